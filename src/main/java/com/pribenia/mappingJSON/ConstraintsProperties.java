/*
 * Holds one set of property constraints as a mutable bean: a type string, a maximum length kept as
 * text, and five yes/no flags, each read and written through its own getter and setter with no
 * checks.
 */
package com.pribenia.mappingJSON;

public class ConstraintsProperties {
    /**
     * Stays null until setType is called; the setter stores any value, null included.
     */
    private String type;
    /**
     * The flags are primitives, so any flag never set reads as false.
     */
    private boolean mandatory;
    /**
     * Kept as a String, so no number parsing or range check happens here.
     */
    private String maxLength;
    private boolean readOnly;
    private boolean translatable;
    private boolean formattedText;
    private boolean unique;

    public void setType(String value) {
        this.type = value;
    }

    public String getType() {
        return this.type;
    }

    public void setMandatory(boolean value) {
        this.mandatory = value;
    }

    public boolean getMandatory() {
        return this.mandatory;
    }

    public void setMaxLength(String value) {
        this.maxLength = value;
    }

    public String getMaxLength() {
        return this.maxLength;
    }

    public void setReadOnly(boolean value) {
        this.readOnly = value;
    }

    public boolean getReadOnly() {
        return this.readOnly;
    }

    public void setTranslatable(boolean value) {
        this.translatable = value;
    }

    public boolean getTranslatable() {
        return this.translatable;
    }

    public void setFormattedText(boolean value) {
        this.formattedText = value;
    }

    public boolean getFormattedText() {
        return this.formattedText;
    }

    public void setUnique(boolean value) {
        this.unique = value;
    }

    public boolean getUnique() {
        return this.unique;
    }
}
