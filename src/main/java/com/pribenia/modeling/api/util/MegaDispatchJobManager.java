package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * MegaDispatchJobManager class. DispatchJobManager methods and properties.
 */
public class MegaDispatchJobManager {
	public MegaCOMObject basedObj;

	/**
	 * Constructor.
	 * 
	 * @param obj MegaCOMObject
	 */
	public MegaDispatchJobManager(MegaCOMObject obj) {
		this.basedObj = obj;
	}

	/**
	 * Constructor.
	 * 
	 * @param obj MegaRoot
	 */
	public MegaDispatchJobManager(MegaRoot obj) {
		// Obtained through the root's DispatchJobs function. The result must be a MegaCOMObject.
		this.basedObj = (MegaCOMObject) obj.invokeFunction("DispatchJobs");
	}

	/**
	 * Inserts an object ID in the Job queue.
	 * 
	 * @param strType type of object to execute job on (ClassId)
	 * @param strObjId unique ID of object to execute job on.
	 */
	public void insert(String strType, String strObjId) {
		// The queue is held by the COM side; only the type and the ID are passed.
		this.basedObj.invokeMethod("Insert", strType, strObjId);
	}

	/**
	 * Removes an object ID from the Job queue.
	 * 
	 * @param strType type of object to execute job on (ClassId)
	 * @param strObjId unique ID of object to execute job on.
	 */
	public void remove(String strType, String strObjId) {
		// Takes the same type and ID pair that was given to insert.
		this.basedObj.invokeMethod("Remove", strType, strObjId);
	}
}
