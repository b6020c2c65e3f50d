package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * The MegaProgressControl object displays a progress box.
 * This is a wrapper around the MegaProgress MegaTool.
 *
 */
public class MegaProgressControl {

    /**
     * MegaProgress MegaTool.
     */
    public MegaCOMObject basedObj;

    /**
     * Creates a new instance of ProgressControl.
     * @param basedObj MegaProgress MegaTool
     */
    public MegaProgressControl(MegaCOMObject basedObj) {
        this.basedObj = basedObj;
    }

    /**
     * Creates a new instance of ProgressControl.
     * @param toolkit Mega root providing the "#Window" context object.
     */
    public MegaProgressControl(MegaRoot toolkit) {
        // Wraps the root's "#Window" context object instead of a given MegaProgress tool.
        this.basedObj = toolkit.getContextObject("#Window");
    }

    /**
     * Creates the progress box.
     */
    public void create() {
        // Create and destroy are separate COM calls, so the caller must pair them.
        basedObj.invokeMethod("Create");
    }

    /**
     * Destroys the progress box created by {@link #create()}.
     */
    public void destroy() {
        basedObj.invokeMethod("Destroy");
    }

    /**
     * Determines whether is cancelable.
     * @return true - can be abort; false - canot be abort
     */
    public boolean isCancelable() {
        // Unboxed directly, so a null result throws NullPointerException.
        return ((Boolean) basedObj.invokeFunction("IsCancelable")).booleanValue();
    }

    /**
     * Determines whether sets the cancelable flag.
     * @param booleanValue <code>true</code> sets cancelable flag on; <code>false</code> sets off
     */
    public void setCancelableFlag(boolean booleanValue) {
        // Same COM name as the getter, with the value passed as an argument to set it.
        basedObj.invokeMethod("IsCancelable", new Boolean(booleanValue));
    }

    /**
     * Interrupts the progress box.
     */
    public void abort() {
        basedObj.invokeMethod("Abort");
    }

    /**
     * Determines whether is aborted.
     * @return <code>true</code> when the user has clicked the Cancel button in the box, or <code>false</code> if otherwise
     */
    public boolean isAborted() {
        return ((Boolean) basedObj.invokeFunction("IsAborted")).booleanValue();
    }

    /**
     * Sets the abort flag.
     * @param booleanValue <code>true</code> sets abort flag on; <code>false</code> sets off
     */
    public void setAbortFlag(boolean booleanValue) {
        // Same "Abort" name as abort(), but the boolean argument sets the flag.
        basedObj.invokeMethod("Abort", new Boolean(booleanValue));
    }

    /**
     * Returns the text shown in the progress box.
     * @return Currently displayed text
     */
    public String text() {
        return (String) basedObj.invokeFunction("Text");
    }

    /**
     * Sets the text of the progress box.
     * @param text Sets the text of the progress box.
     */
    public void text(String text) {
        // Getters read through invokeFunction, while setters write with invokePropertyPut.
        basedObj.invokePropertyPut("Text", text);
    }

    /**
     * Returns the status text.
     * @return Currently displayed text
     */
    public String status() {
        return (String) basedObj.invokeFunction("Status");
    }

    /**
     * Sets the status text.
     * @param status Status text
     */
    public void status(String status) {
        basedObj.invokePropertyPut("Status", status);
    }

    /**
     * Sets progress box bounds.
     * @param minimumValue The minimum value in the progress box.
     * @param maximumValue The maximum value in the progress box.
     */
    public void setRange(int minimumValue, int maximumValue) {
        // Gauge positions given to setGauge are read within these bounds. MegaProgressLoopControl
        // uses 0 to 100.
        basedObj.invokeMethod("SetRange", new Integer(minimumValue), new Integer(maximumValue));
    }

    /**
     * Sets the current position of the thumb.
     * @param integerValue The position
     */
    public void setGauge(int integerValue) {
        basedObj.invokeMethod("SetGauge", new Integer(integerValue));
    }

    /**
     * Increments the progress box range.
     * @param integerValue The value by which you add to the current maximum value of the box
     */
    public void incrementRange(int integerValue) {
        // Adds to the current maximum rather than replacing the range.
        basedObj.invokeMethod("IncrementRange", new Integer(integerValue));
    }

    /**
     * Declares progress subparts entry.
     * @param integerValue The length of the segment concerned.
     */
    public void enterSubPart(int integerValue) {
        // Pairs with leaveSubPart, which must follow for each entry.
        basedObj.invokeMethod("SubPartEnter", new Integer(integerValue));
    }

    /**
     * Declares progress subparts output.
     */
    public void leaveSubPart() {
        basedObj.invokeMethod("SubPartLeave");
    }

    /**
     * Adds icon to progress box.
     * @param icon The icon in question
     * @param integerValue The icon ID.
     */
    public void addIcon(Object icon, int integerValue) {
        basedObj.invokeMethod("AddIcon", icon, new Integer(integerValue));
    }

}
