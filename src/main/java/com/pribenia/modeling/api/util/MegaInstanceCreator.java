package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaRoot;

/**
 * 
 * a JavaInstance Creator
 *
 */
public class MegaInstanceCreator extends MegaWizardContext {

	/**
	 * basedObj is inherited from MegaWizardContext.
	 */
	public MegaInstanceCreator(MegaCOMObject obj) {
		super(obj);
	}

	public MegaInstanceCreator(MegaCollection collection) {
		// The creator is obtained through a function on the collection. A result that is not a
		// MegaCOMObject throws ClassCastException.
		super((MegaCOMObject) collection
				.callFunction("~GuX91iYt3z70[InstanceCreator]"));
	}

	/**
	 * Actual instance creation
	 * 
	 * @return
	 */
	public Object create() {
		// The new instance comes back untyped, so callers cast it.
		return basedObj.invokeFunction("Create");
	}

	/**
	 * The site root
	 * 
	 * @return
	 */
	public MegaRoot getRoot() {
		return (MegaRoot) basedObj.invokePropertyGet("GetRoot");
	}

	/**
	 * The created instance class ID
	 * 
	 * @return
	 */
	public Object classID() {
		return basedObj.invokePropertyGet("ClassID");
	}

	/**
	 * To be used at creation time in order to trigger a page at initial
	 * activation
	 * 
	 * @param instance
	 * @param page
	 */
	public void addTriger(Object instance, String page) {
		basedObj.invokeMethod("AddTrigger", instance, page);
	}

	/**
	 * To be used at creation time by computer search in order to define an
	 * initial page for next activation
	 * 
	 * @param instance
	 * @param page
	 */
	public void addPage(Object instance, String page) {
		basedObj.invokeMethod("AddPage", instance, page);
	}
}
