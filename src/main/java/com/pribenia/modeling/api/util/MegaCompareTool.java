package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaRoot;

/**
 * MegaCompareTool class. CompareTool methods and properties.
 */
public class MegaCompareTool {
	/**
	 * Member.
	 */
	public MegaCOMObject basedObj;

	/**
	 * Constructor from MegaRoot.
	 * 
	 * @param anyTarget specifies the target to compare the active Metamodel to. Can have one of the following
	 *          values :
	 *          <ul>
	 *          <li>Empty : it looks for the first opened root
	 *          <li>
	 *          <ul>
	 *          <li>(can be Root, EnvironmentInfo object or String where String = short, long or physical
	 *          path)
	 *          </ul>
	 *          </ul>
	 */
	public MegaCompareTool(com.pribenia.modeling.api.MegaRoot obj, Object anyTarget) {
		// The returned object holds the comparison until close() is called.
		this.basedObj = (MegaCOMObject) obj.invokeFunction("OpenCompareTool", anyTarget);
	}

	/**
	 * Constructor from MegaRoot.
	 * 
	 * @param strTarget Open a root with its path
	 */
	public MegaCompareTool(MegaRoot obj, String strTarget) {
		// Same call as above, with the target given as a path string.
		this.basedObj = (MegaCOMObject) obj.invokeFunction("OpenCompareTool", strTarget);
	}

	/**
	 * Constructor from MegaCOMObject.
	 * 
	 * @param obj MegaCOMObject
	 */
	public MegaCompareTool(MegaCOMObject obj) {
		this.basedObj = obj;
	}

	/**
	 * Constructor from MegaRoot.
	 * 
	 * @param vSource the collection which the objects are related to.
	 * @param vTarget can have one of the following values :
	 *          <ul>
	 *          <li>Empty : it looks for the first opened root
	 *          <li>
	 *          <ul>
	 *          <li>(can be Root, EnvironmentInfo object or String where String = short, long or physical
	 *          path)
	 *          </ul>
	 *          </ul>
	 * @param mirror perimeter definer 
	 */
	public MegaCompareTool(com.pribenia.modeling.api.MegaRoot root, Object vSource, Object vTarget, String mirror) {
		// The extended call also passes the source collection and the mirror perimeter definer.
		this.basedObj = (MegaCOMObject) root.invokeFunction("OpenCompareToolEx", vSource, vTarget, mirror);
	}

	/**
	 * Close the current comparison and release everything.
	 */
	public void close() {
		// basedObj is not cleared here. The wrapper must not be used after close().
		this.basedObj.invokeMethod("Close");
	}

	/**
	 * Compares all the objects of the source repository to their eventually related objects of the target.
	 */
	public void compareAll() {
		// Compares the whole source against the target. compareObjects below limits the comparison
		// to a given collection.
		this.basedObj.invokeMethod("CompareAll");
	}

	/**
	 * Compares the given objects of the source repository to their eventually related objects of the target.
	 * 
	 * @param comparedObjects the collection of the compared objects.
	 */
	public void compareObjects(MegaCollection comparedObjects) {
		this.basedObj.invokeMethod("CompareObjects", comparedObjects);
	}

	/**
	 * Define the option for the output generation.
	 * 
	 * @param key the key
	 * @param value the value
	 */
	public void setGenerateOutputOption(String key, boolean value) {
		// Both overloads send their value under the same method name. The COM side receives either
		// a boolean or a string, depending on which overload is called.
		this.basedObj.invokeMethod("SetGenerateOutputOption", key, value);
	}

	/**
	 * Define the option for the output generation.
	 * 
	 * @param key the key
	 * @param value the value
	 */
	public void setGenerateOutputOption(String key, String value) {
		this.basedObj.invokeMethod("SetGenerateOutputOption", key, value);
	}

	/**
	 * Reset the options of the output generation.
	 */
	public void resetGenerateOutputOptions() {
		// Clears every option set through setGenerateOutputOption.
		this.basedObj.invokeMethod("ResetGenerateOutputOptions");
	}

	/**
	 * Generate the result file.
	 * 
	 * @param strTemplateFileName Template definition file
	 * @param strResultFileName Path of the file that contains the report.
	 */
	public void generateOutput(String strTemplateFileName, String strResultFileName) {
		this.basedObj.invokeMethod("GenerateOutput", strTemplateFileName, strResultFileName);
	}

	/**
	 * Determines if the comparison process has to stop when a confidential object has been found. If set to
	 * false, the found confidential objects will be listed.
	 */
	public boolean continueOnConfidential() {
		// Unboxing throws a NullPointerException if the property returns null.
		return (Boolean) this.basedObj.invokePropertyGet("ContinueOnConfidential");
	}

	/**
	 * Defines the default continueOnConfidential value.
	 * 
	 * @param value continueOnConfidential value
	 */
	public void continueOnConfidential(boolean value) {
		// Sets the property that the getter above reads.
		this.basedObj.invokePropertyPut("ContinueOnConfidential", value);
	}

	/**
	 * The root perimeter of the comparison mission. By default with oPerimeter = Empty, the perimeter of the
	 * opened root is set.
	 * 
	 * @param oPerimeter (MegaCollection) the root perimeter.
	 */
	public void perimeter(Object oPerimeter) {
		// The setter goes through invokeMethod, while the getter reads the same name through
		// invokePropertyGet.
		this.basedObj.invokeMethod("Perimeter", oPerimeter);
	}

	/**
	 * The root perimeter of the comparison mission. By default with oPerimeter = Empty, the perimeter of the
	 * opened root is set.
	 */
	public Object perimeter() {
		return this.basedObj.invokePropertyGet("Perimeter");
	}

	/**
	 * If set to True, at least one comparison operation has been done on at least one confidential object.
	 */
	public boolean foundConfidential() {
		// Unboxing throws a NullPointerException if the property returns null.
		return (Boolean) this.basedObj.invokePropertyGet("FoundConfidential");
	}

	/**
	 * Collection of the differences between the two repositories.
	 */
	public MegaCollection getDiffResultCollection() {
		return (MegaCollection) this.basedObj.invokeFunction("GetDiffResultCollection");
	}

	/**
	 * Synchronize the roots.
	 */
	public String align() {
		return (String) this.basedObj.invokeFunction("Align");
	}

	/**
	 * Commit the current modified of the source in the target.
	 */
	public void commit() {
		this.basedObj.invokeMethod("Commit");
	}

	/**
	 * Rollback.
	 */
	public void rollback() {
		this.basedObj.invokeMethod("Rollback");
	}

	/**
	 * Source Root.
	 */
	public MegaRoot getRootSource(){
		return (MegaRoot) this.basedObj.invokeFunction("GetRootSource");
	}

	/**
	 * Target Root.
	 */
	public MegaRoot getRootTarget(){
		return (MegaRoot) this.basedObj.invokeFunction("GetRootTarget");
	}

	/**
	 * Statistics.
	 */
	public ICompareStatistics getStatistics() {
		// Each call wraps a new statistics object, which the caller releases through release().
		MegaCOMObject obj = (MegaCOMObject) this.basedObj.invokeFunction("GetStatistics");
		return new MegaCompareStatistics(obj);
	}

	/**
	 * MegaCompareStatistics class.
	 */
	public class MegaCompareStatistics implements ICompareStatistics {
		/**
		 * Package-private, unlike basedObj in the other wrappers.
		 */
		MegaCOMObject basedObj;

		/**
		 * The private constructor means only getStatistics creates instances.
		 */
		private MegaCompareStatistics(MegaCOMObject obj) {
			this.basedObj = obj;
		}

		/**
		 * Returns the collection of the metaclass concerned by the comparison mission.
		 */
		@Override
		public MegaCollection getMetaClassComparedCollection() {
			return (MegaCollection) this.basedObj.invokeFunction("GetMetaClassComparedCollection");
		}

		/**
		 * Returns the number of the compared objects of a metaclass
		 * 
		 * @param vMetaClassId the ID of the metaclass
		 */
		@Override
		public Integer getComparedCountFromMetaClassId(Object vMetaClassId) {
			return (Integer) this.basedObj.invokeFunction("GetComparedCountFromMetaClassId", vMetaClassId);
		}

		/**
		 * Call this function if you do not need the object anymore.
		 */
		@Override
		public void release() {
			// The null check makes release idempotent. Later calls to the getters throw a
			// NullPointerException.
			if (null != this.basedObj) {
				this.basedObj.release();
				this.basedObj = null;
			}
		}
	}
}
