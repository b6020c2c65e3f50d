package com.pribenia.modeling.api;

/**
 * Provides access to a {@link MegaObject} attribute.  Every value stored in the 
 * Repository has an associated language identifier.
 *
 */

public interface MegaAttribute extends MegaCOMObject {
    /**
     * Each constant is a distinct single bit (bits 20, 24 and 7), so they can be combined with |
     * and tested one at a time, e.g. (getStatus() & StatusBit.empty) != 0.
     */
    public interface StatusBit {
        static final int empty                  = 1 << 20; // attribute is empty (this status is set when instance of attribute has been created)
        static final int defaultValue           = 1 << 24; // attribute value has been created with default value
        static final int confidential           = 1 << 7; // attribute value is protected and confidential
    };
    
    /**
     * Returns a security attribute or the value of an additional characteristic that is defined at language level.
     *
     * @param identifier The security attribute (for instance, "ATTR_PRIV") or the UUID or name of an internal field (for instance, "ATTR.SYNTAX").
     * 
     * @return Security attribute or additional characteristic value.
     */
    MegaCOMObject getAttributeValue(
        Object identifier);

    /**
     * Returns an attribute value depending on the current language.
     *
     * @return String value of the attribute, in the current session language.
     */
    String getValue();

    /**
     * Returns an attribute value depending on the current language.
     *
     * @return Value of the attribute, in the current session language.
     */
    Object getValue(
        String valueFormat);

    /**
     * @deprecated
     */
    Object value(
        String valueFormat);

    /**
     * Returns an attribute value depending on the current language.
     *
     * @return String value of the attribute, in the current session language.
     * @deprecated
     */
    String value();

    /**
     * Sets an attribute value.
     *
     * @param iString New value of the attribute.
     */
    void setValue(
        String iString);

    /**
     * Sets an attribute value depending on the current language.
     *
     * @param language  Language of the value.
     * @param newValue  New attribute value.
     */
    void setValue(
        Object language,
        String newValue);

    /**
     * Returns the attribute text type.
     *
     * @return {@link MegaLanguage} item which provides information about the attribute value.
     */
    Object getTextType();

    /**
     * @deprecated
     */
    Object textType();

    /**
     * Returns the {@link MegaObject} to which the description belongs.
     *
     * @return Description of the attribute value.
     */
    MegaObject getDescriptionObject();

    /**
     * @deprecated
     */
    MegaObject descriptionObject();

    /**
     * Propagates an {@link MegaObject} description in another language from a source description.
     *
     * @param language  Optional language to set object description in.
     *
     * @return MegaAttribute description object.
     */
    MegaAttribute translate(
        Object language);

    /**
     * Returns the attribute status. A status can be composite and must therefore
     * be tested with a mask.
     *
     * @return Status value.
     */
    int getStatus();

    /**
     * @deprecated
     */
    int status();

    /**
     * Returns the {@link MegaObject} to which a description belongs.  For example,
     * if the description of an object instance has the same content as that
     * of the description of the parent object instance, the method returns a
     * reference to the parent instance.
     *
     * @return Description of the parent (if parent and description are the same).
     */
    MegaObject getSourceObject();

    /**
     * @deprecated
     */
    MegaObject sourceObject();

    /**
     * Validates a literal value based on the text format and returns one of the following:
     *  a valid string conversion, null (in case of error), or a shortened conversion
     *  in ASCII mode only.
     *
     * @param language        MegaLanguage.
     * @param inputValue      String to test.
     *
     * @return String representing the literal value.
     */
    String testValue(Object language, String inputValue);

    /**
     * Validates a literal value based on the text format and returns one of the following:
     *  a valid string conversion, null (in case of error), or a shortened conversion
     *  in ASCII mode only.
     *
     * @param inputValue  String to test.
     *
     * @return String representing the literal value.
     */
    String testValue(String inputValue);

    /**
     * Returns a formatted value for predefined text types.
     *
     * @param inputValue    Predefined text type.
     * @param outputFormat  Output format.
     *
     * @return String result.
     */
    public String getFormated(String inputValue, String outputFormat);

    /**
     * Returns a formatted value for predefined text types.
     *
     * @param inputValue    Predefined text type.
     * @param outputFormat  Output format.
     * @param language      Language.
     *
     * @return String result.
     */
    public String getFormated(String inputValue, String outputFormat, Object language);
    
    /**
     * Casts this interface to an extended one : MegaPrivateProfile
     * @return the private profile view of this attribute
     */
    MegaPrivateProfile getAsPrivateProfile();
    
    /**
     * Constant strings for the outputFormat arguments of getFormated and of the field parsers. rtf
     * and ansi share the same leading identifier and differ only in the bracketed suffix, so
     * compare whole strings, never prefixes.
     */
    interface OutputFormat {
      static final String field = "~iUA8S3YgxG00[FIELD]";
      static final String html  = "~LQDYO58M6tmC[HTML]";
      static final String rtf   = "~g3TCfAJnyq00[RTF]";
      static final String ansi  = "~g3TCfAJnyq00[RTF (v 3.0)]";
    }
    
    /**
     * Constant strings for valueFormat arguments, such as those of getValue(String) and the field
     * parsers. Unlike the OutputFormat values, they are plain upper-case words with no identifier
     * prefix.
     */
    interface ValueFormat {
      static final String ascii       = "ASCII";
      static final String external    = "EXTERNAL";
      static final String display     = "DISPLAY";
      static final String internal    = "INTERNAL";
      static final String physical    = "PHYSICAL";
      static final String physicalAscii    = "PHYSICALASCII";
    }
    
    /**
     * Callback interface for custom code. It receives the session, value format, raw input value,
     * owning object, language and output format, and returns the URL text as a String.
     */
    interface URLFieldParser {
        // returns the URL away
        public String MegaURLFieldGet(Object session, String valueFormat, String inputValue, MegaObject inputObject, Object language, String outputFormat);
    }
    /**
     * Same parameter list as URLFieldParser; the implementation returns RTF text.
     */
    interface RTFFieldParser {
        // returns the RTF away
        public String MegaRTFFieldGet(Object session, String valueFormat, String inputValue, MegaObject inputObject, Object language, String outputFormat);
    }
    /**
     * Same parameter list as URLFieldParser; the implementation returns an HTML string.
     */
    interface HtmlFieldParser {
        // returns the HTML string away
        public String MegaCustomHtmlFieldGet(Object session, String valueFormat, String inputValue, MegaObject inputObject, Object language, String outputFormat);
    }
    
    /**
     * The GUI language and root language are returned typed as MegaAttribute, not as MegaLanguage.
     */
    public MegaAttribute getGUILanguage();
    public MegaAttribute getRootLanguage();
}
