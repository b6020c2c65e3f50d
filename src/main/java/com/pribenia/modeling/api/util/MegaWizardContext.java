package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;

/**
 * Wraps the context of a creation/modification wizard and gives access to
 * its properties.
 */
public class MegaWizardContext {
    /**
     * This field is public and mutable, and reassigning it redirects every accessor to another
     * object.
     */
    public MegaCOMObject basedObj;

    /**
     * The reference is stored without a null check. Every accessor forwards to it, so a null here
     * fails on first use.
     */
    public MegaWizardContext(MegaCOMObject megaCOMObject) {
        this.basedObj = megaCOMObject;
    }

    public MegaObject template() {
        return (MegaObject) this.basedObj.invokePropertyGet("Template");
    }

    public Object kindID() {
        return this.basedObj.invokePropertyGet("KindID");
    }

    public void kindID(Object pValue) {
        this.basedObj.invokePropertyPut("KindID", pValue);
    }

    public Object sourceID() {
        return this.basedObj.invokePropertyGet("SourceID");
    }

    public void sourceID(Object pValue) {
        this.basedObj.invokePropertyPut("SourceID", pValue);
    }

    public Object targetID() {
        return this.basedObj.invokePropertyGet("TargetID");
    }

    public void targetID(Object pValue) {
        this.basedObj.invokePropertyPut("TargetID", pValue);
    }

    /*
     * Type id of the parent of the object you are going to set
     */
    public Object parentTypeID() {
        return this.basedObj.invokePropertyGet("ParentTypeID");
    }

    public void parentTypeID(Object pValue) {
        this.basedObj.invokePropertyPut("ParentTypeID", pValue);
    }

    /*
     * Id of the parent of the object you are going to set
     */
    public Object parentID() {
        return this.basedObj.invokePropertyGet("ParentID");
    }

    public void parentID(Object pValue) {
        this.basedObj.invokePropertyPut("ParentID", pValue);
    }

    /*
     * Name of the object you are going to set
     */
    public String name() {
        return (String) this.basedObj.invokePropertyGet("Name");
    }

    public void name(String pValue) {
        this.basedObj.invokePropertyPut("Name", pValue);
    }

    /*
     * The mode of the context, a combination of flag values.
     */
    public int mode() {
        // This unboxes the result, so a null or non-Integer value throws instead of returning a
        // default.
        return ((Integer) this.basedObj.invokePropertyGet("Mode")).intValue();
    }

    public void mode(int pValue) {
        this.basedObj.invokePropertyPut("Mode", new Integer(pValue));
    }

    /*
     * The id of the reused object if it exist one
     */
    public Object reusedID() {
        return this.basedObj.invokePropertyGet("ReusedID");
    }

    public void reusedID(Object pValue) {
        this.basedObj.invokePropertyPut("ReusedID", pValue);
    }

    /*
     * In the case of nested contexts, returns the context of the parent.
     */
    public MegaWizardContext parentManager() {
        // A new wrapper is built on every call, so this never returns null, even when there is no
        // parent context. A null parent is only noticed when a later accessor is called on the
        // returned wrapper.
        return new MegaWizardContext((MegaCOMObject) this.basedObj.invokePropertyGet("ParentManager"));
    }

    /*
     * Gets/Sets the abort flag of the wizard
     */
    public boolean abort() {
        // This unboxes the result, so a null or non-Boolean value throws at this call.
        return ((Boolean) this.basedObj.invokePropertyGet("Abort")).booleanValue();
    }

    public void abort(boolean pValue) {
        this.basedObj.invokePropertyPut("Abort", new Boolean(pValue));
    }

    public Object cookieDescription() {
        return this.basedObj.invokePropertyGet("CookieDescription");
    }

    public void cookieDescription(Object pValue) {
        this.basedObj.invokePropertyPut("CookieDescription", pValue);
    }

    public MegaObject cookieObject() {
        // This is invoked as a function rather than read as a property, unlike the other getters.
        // Its result is cast to MegaObject.
        return (MegaObject) this.basedObj.invokeFunction("CookieObject");
    }

    /*
     * Allows you to hide or show the main help page
     */
    public boolean hideMainHelp() {
        return ((Boolean) this.basedObj.invokePropertyGet("HideMainHelp")).booleanValue();
    }

    public void hideMainHelp(boolean pValue) {
        this.basedObj.invokePropertyPut("HideMainHelp", new Boolean(pValue));
    }

    /*
     * Gets/Sets the title of the main help page
     */
    public String mainHelpTitle() {
        return (String) this.basedObj.invokePropertyGet("MainHelpTitle");
    }

    public void mainHelpTitle(String pValue) {
        this.basedObj.invokePropertyPut("MainHelpTitle", pValue);
    }

    /*
     * Gets/Sets the text of the main help page
     */
    public String mainHelpBody() {
        return (String) this.basedObj.invokePropertyGet("MainHelpBody");
    }

    public void mainHelpBody(String pValue) {
        this.basedObj.invokePropertyPut("MainHelpBody", pValue);
    }

    /*
     * Gets/Sets the adding caption of the wizard.
     */
    public String addingCaption() {
        return (String) this.basedObj.invokePropertyGet("AddingCaption");
    }

    public void addingCaption(String pValue) {
        this.basedObj.invokePropertyPut("AddingCaption", pValue);
    }

    /*
     * Gets/Sets the caption of the creation/modification wizard.
     */
    public String wizardCaption() {
        return (String) this.basedObj.invokePropertyGet("WizardCaption");
    }

    public void wizardCaption(String pValue) {
        this.basedObj.invokePropertyPut("WizardCaption", pValue);
    }

    /*
     * Gets/Sets the value of a property of the context.
     */
    public Object property(Object property) {
        return this.basedObj.invokePropertyGet("Property", property);
    }

    public void property(Object property, Object pValue) {
        this.basedObj.invokePropertyPut("Property", property, pValue);
    }

    /*
     * Getting the value of the flag pSubName of the property
     */
    public boolean propertyFlag(Object pIndex, String pSubName) {
        // This uses the same "Property" name as property(), with an extra sub name argument. The
        // result must be a Boolean, or the cast fails.
        return ((Boolean) this.basedObj.invokePropertyGet("Property", pIndex, pSubName)).booleanValue();
    }

    public void propertyFlag(Object pIndex, String pSubName, boolean pValue) {
        this.basedObj.invokePropertyPut("Property", pIndex, pSubName, new Boolean(pValue));
    }

    /*
     * Getting all the flags of the property (empty sub name)
     */
    public int propertyFlags(Object pIndex) {
        // The empty sub name selects all flags of the property at once as an int. A named sub name
        // in propertyFlag reads a single flag as a boolean.
        return ((Integer) this.basedObj.invokePropertyGet("Property", pIndex, "")).intValue();
    }

    public void propertyFlags(Object pIndex, int pValue) {
        this.basedObj.invokePropertyPut("Property", pIndex, "", new Integer(pValue));
    }

    /*
     * Gets/Sets the object stored as value of the property
     */
    public void propertyAsObject(Object pIndex, Object pValue) {
        // The "AsObject" sub name stores an object rather than a plain value. Read it back with
        // propertyAsObject(pIndex) and the same index.
        this.basedObj.invokePropertyPut("Property", pIndex, "AsObject", pValue);
    }

    public Object propertyAsObject(Object pIndex) {
        return this.basedObj.invokePropertyGet("Property", pIndex, "AsObject");
    }

    /*
     * Adds an apply button with the given caption and description.
     */
    public void addApplyButton(String pCaption, String pDescription) {
        this.basedObj.invokeMethod("AddApplyButton", pCaption, pDescription);
    }

    /**
     * This is read-only, as there is no matching setter. It gives the caption of the apply button
     * that was pressed.
     */
    public String pushedApplyButton() {
        return (String) this.basedObj.invokePropertyGet("PushedApplyButton");
    }
}
