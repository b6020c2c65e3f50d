/*
 * Base contract for every wrapped repository object: it exposes a native handle, lifetime calls
 * (release, keep) and invocation of members by name.
 */
package com.pribenia.modeling.api;

public interface MegaCOMObject {
	long Native();
	void release();
	boolean isEmpty();
	boolean isMemberName(String iName);
	void invokeMethod(String pName, Object... pParams);
    Object invokeFunction(String pName, Object... pParams);
    Object invokePropertyGet(String pName, Object... pParams);
    void invokePropertyPut(String pName, Object pValue, Object... pParams);
	void keep();
	void keep(int m);
}
