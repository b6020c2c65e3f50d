package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaToolkit;

/**
 * Insertion et consultation d'une collection de propriétés de toute nature.
 * 
 * Ce tool utilise Visual Basic Script pour évaluer des expressions contenues dans une chaîne de caractères. 
 * Cette chaîne de caractères doit respecter la syntaxe de Visual Basic Script.
 *
 */
public class MegaPropertyBag {

    /**
     * MegaPropertyBag tool.
     */
    public MegaCOMObject basedObj;

    /**
     * Creates a new instance of PropertyBag.
     * @param basedObj wrapped MegaPropertyBag created by MegaToolkit
     */
    public MegaPropertyBag(MegaCOMObject basedObj) {
        this.basedObj = basedObj;
    }

    /**
     * Creates a new instance of PropertyBag.
     * @param toolkit root MegaToolkit
     */
    public MegaPropertyBag(MegaToolkit toolkit) {
        // Creates a fresh "MegaPropBag" tool through the toolkit. The result is cast, so a
        // different type throws ClassCastException.
        this.basedObj = (MegaCOMObject) toolkit.createMegaObject("MegaPropBag");
    }

    /**
     * Retrieves the item with the specified index key corresponding to the Index parameter.<br>
     * <b>Deprecated by get()</b>
     * @param myObject Index key
     * @return Value of the item corresponding to the index key
     * @see #get(Object)
     */
    @Deprecated
    public Object item(Object myObject) {
        // Same "Item" call as get, kept for older callers.
        return basedObj.invokeFunction("Item", myObject);
    }

    /**
     * Returns the index key value corresponding to the Index parameter.
     * @param indexKey Index key
     * @return Value of the item corresponding to the index key
     */
    public Object get(Object indexKey) {
        return basedObj.invokeFunction("Item", indexKey);
    }

    /**
     * Creates a transitional variable.
     * @param string Name of the transient variable to be created
     */
    public void dim(String string) {
        basedObj.invokeMethod("Dim", string);
    }

    /**
     * Counts the number of items contained in the collection.
     * @return The number of items in the collection
     */
    public int count() {
        // Unboxed directly, so a null result throws NullPointerException.
        return ((Integer) basedObj.invokeFunction("Count")).intValue();
    }

    /**
     * Determines whether the variables used in Visual Basic Script are explicit or implicit.
     * @return Indicating whether the variables used in PropertyBag are explicit or implicit
     */
    public boolean explicit() {
        return ((Boolean) basedObj.invokeFunction("Explicit")).booleanValue();
    }

    /**
     * Determines whether the variables used in Visual Basic Script are explicit.
     * @param explicit true - explicit, false - implicit
     */
    public void explicit(boolean explicit) {
        // Same COM name as the getter, with the value passed as an argument to set it.
        basedObj.invokeMethod("Explicit", new Boolean(explicit));
    }

    /**
     * Execute a Visual Basic script command.
     * @param expression Commands To execute in Visual Basic Script
     * @return The result of executing the string expression
     */
    public String execute(String expression) {
        // The result is cast to String, so Execute must return a string or null. evaluate returns
        // the raw value instead.
        return (String) basedObj.invokeFunction("Execute", expression);
    }

    /**
     * Execute a Visual Basic script command with an external object.
     * @param expression Commands To execute in Visual Basic Script
     * @param bag External object to be included during the script evaluation
     * @param bagName Name of the external object for use in the script
     * @return The result of executing the string expression
     */
    public String execute(String expression, Object bag, String bagName) {
        // The bag object becomes visible to the script under the name bagName.
        return (String) basedObj.invokeFunction("Execute", expression, bag, bagName);
    }

    /**
     * Evaluate a script expression.
     * @param expression Expression in Visual Basic Script to evaluates
     * @return The result of evaluating the expression
     */
    public Object evaluate(String expression) {
        return basedObj.invokeFunction("Evaluate", expression);
    }

    /**
     * Evaluate a Visual Basic Script expression including an external object.
     * @param expression Expression in Visual Basic Script to evaluates
     * @param bag External object to be included during the script evaluation
     * @param bagName Name of the external object for use in the script
     * @return The result of evaluating the expression
     */
    public Object evaluate(String expression, Object bag, String bagName) {
        return basedObj.invokeFunction("Evaluate", expression, bag, bagName);
    }

    /**
     * Provides the number of Fields contained by the control.
     * @return The number of fields contained by the control
     */
    public int fieldCount() {
        return ((Integer) basedObj.invokeFunction("FieldCount")).intValue();
    }

    /**
     * Returns the value contained in the requested field.
     * @param index Field number
     * @return Value contained in the requested field.
     */
    public Object fieldValue(int index) {
        // The field number is passed unchanged, with no range check here.
        return basedObj.invokeFunction("FieldValue", new Integer(index));
    }

    /**
     * Returns the name of the requested field.
     * @param index Field number
     * @return The name of the requested field.
     */
    public String fieldParam(int index) {
        return (String)basedObj.invokeFunction("FieldParam", new Integer(index));
    }

    /**
     * Returns the id of the requested field.
     * @param index Field number
     * @return The id of the requested field.
     */
    public Object fieldIDParam(int index) {
        // Same "FieldParam" call as fieldParam, plus an extra argument of 1 to get the id instead
        // of the name. The result is returned uncast.
        return basedObj.invokeFunction("FieldParam", new Integer(index), new Integer(1));
    }

    /**
     * Returns an option of the query association.
     * @return specific field name.
     */
    public String fieldOption() {
        return (String) basedObj.invokeFunction("FieldOption");
    }

}
