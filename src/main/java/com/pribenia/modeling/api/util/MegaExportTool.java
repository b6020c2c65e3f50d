package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * @description Allow to export dependencies of a metamodel object (such as
 *              diagram symbols, attributes value or occurrences attachments)
 */
public class MegaExportTool {

	/**
	 * Each constructor call opens a new export tool from the root.
	 */
	public MegaCOMObject basedObj;

	public MegaExportTool(MegaRoot root) {
		basedObj = (MegaCOMObject) root.invokeFunction("OpenExportTool");
	}

	/**
	 * get transfer propagate
	 * 
	 * @return
	 */
	public boolean propagate() {
		// Unboxing a null property value throws NullPointerException, here and in the other
		// boolean getters.
		return (Boolean) basedObj.invokePropertyGet("Propagate");
	}

	/**
	 * set transfer propagate
	 * 
	 * @param data
	 * 
	 */
	public void propagate(boolean data) {
		basedObj.invokePropertyPut("Propagate", data);
	}

	/**
	 * get transfer object
	 * 
	 * @return
	 */
	public boolean transferedObject() {
		return (Boolean) basedObj.invokePropertyGet("TransferedObject");
	}

	/**
	 * set transfer object
	 * 
	 * @param data
	 * 
	 */
	public void transferedObject(boolean data) {
		basedObj.invokePropertyPut("TransferedObject", data);
	}

	/**
	 * get export format
	 * 
	 * @return
	 */
	public String format() {
		return (String) basedObj.invokePropertyGet("Format");
	}

	/**
	 * set export format
	 * 
	 * @param format
	 * 
	 */
	public void format(String format) {
		basedObj.invokeMethod("Format", format);
	}

	/**
	 * set transfer perimeter ( notion of GUID or name )
	 * 
	 * @param data
	 *            perimeter list
	 */
	public void perimeter(Object data) {
		basedObj.invokeMethod("Perimeter", data);
	}

	/**
	 * get transfer perimeter ( notion of GUID or name )
	 * 
	 * @return perimeter list
	 */
	public Object perimeter() {
		// The perimeter comes back untyped, so the caller casts it.
		return basedObj.invokePropertyGet("Perimeter");
	}

	/**
	 * Export specified items only, do not generate error on missing items if
	 * true
	 * 
	 * @return
	 */
	public boolean continueOnConfidential() {
		return (Boolean) basedObj.invokePropertyGet("ContinueOnConfidential");
	}

	/**
	 * Export specified items only, do not generate error on missing items if
	 * true
	 * 
	 * @param data
	 */
	public void continueOnConfidential(boolean data) {
		basedObj.invokePropertyPut("ContinueOnConfidential", data);
	}

	/**
	 * true if one or more item is missing
	 * 
	 * @return
	 */
	public boolean foundConfidential() {
		return (Boolean) basedObj.invokePropertyGet("FoundConfidential");
	}

	/**
	 * define an &lt;Object&gt; or &lt;Occurrence&gt;, path of the file to generate (without the
	 * extension)
	 * 
	 * @param obj
	 * @param path
	 */
	public void Export(MegaObject obj, String path) {
		// Both overloads forward to the same Export member; only the type of the first argument
		// differs.
		basedObj.invokeMethod("Export", obj, path);
	}

	public void Export(MegaCollection col, String path) {
		basedObj.invokeMethod("Export", col, path);
	}

}
