/*
 * Presents a native collection of environments as MegaEnvironments and also as its own Iterable
 * and Iterator. Lookups return new MegaEnvironmentProxy objects, or null for a 0 reference.
 * Iteration walks 1-based positions through get, keeping the index in this one object.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaEnvironment;
import com.pribenia.modeling.api.MegaEnvironments;

public class MegaEnvironmentsProxy extends ComObjectProxy implements
		MegaEnvironments, java.lang.Iterable<MegaEnvironment>,
		java.util.Iterator<MegaEnvironment> {

	/**
	 * used for MegaEnvironments as Iterator and Iterable: keep the index of the next
	 * object to return
	 */
	private int currentMegaEnvironment = 1;

	public MegaEnvironmentsProxy(long i_nativeObject) {
		super(i_nativeObject);
	}

	public MegaEnvironment get(java.lang.Object index) {
		long result = MegaEnvironmentsJNI.getItem(native_object, index);
		if (result == 0)
			return null;
		return new MegaEnvironmentProxy(result);
	}

	public int size() {
		return MegaEnvironmentsJNI.getCount(native_object);
	}

	public MegaEnvironment reference(
            java.lang.String i_prize) {
		long result = MegaEnvironmentsJNI.Reference(native_object, i_prize);
		if (result == 0)
			return null;
		return new MegaEnvironmentProxy(result);
	}

	public MegaEnvironment create(java.lang.String i_code,
            java.lang.String i_administrator) {
		long result = MegaEnvironmentsJNI.Create(native_object, i_code,
                i_administrator);
		if (result == 0)
			return null;
		return new MegaEnvironmentProxy(result);
	}

	public java.util.Iterator<MegaEnvironment> iterator() {
		// Resets the shared index and returns this object, so starting a second loop restarts any
		// loop already running on the same proxy.
		currentMegaEnvironment = 1;
		return this;
	}

	public boolean hasNext() {
		// size() is asked again on every call, and the bound is inclusive because positions start
		// at 1.
		return currentMegaEnvironment <= size();
	}

	public MegaEnvironment next() {
		// With two environments, next() returns get(1) and moves the index to 2, then returns
		// get(2) and moves it to 3, after which hasNext sees 3 > 2 and stops.
		currentMegaEnvironment++;
		return get(currentMegaEnvironment - 1);
	}

	public void remove() {
		(new com.pribenia.modeling.api.MegaException(
				"You can not remove a MegaEnvironment into an iterator of a MegaEnvironments collection."))
				.printStackTrace();
	}

    /********************* Deprecated method *********************/

    @Deprecated
    public com.pribenia.modeling.api.MegaEnvironment item(final java.lang.Object
            i_index) {
		return get(i_index);
	}

    @Deprecated
    public int count() {
        return size();
    }
}
