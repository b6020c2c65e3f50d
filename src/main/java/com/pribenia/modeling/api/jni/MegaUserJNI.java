/*
 * Native calls behind MegaUserProxy, each taking the user object's handle; Functionalities and
 * Profile return handles that the proxy wraps, or zero for none.
 */
package com.pribenia.modeling.api.jni;

public class MegaUserJNI {
	public native static java.lang.String getName(long megaCOMObject);
	public native static java.lang.Object getObjectID(long megaCOMObject);
	public native static long Functionalities(long megaCOMObject);
	public native static int getIsAdministrator(long megaCOMObject);
	public native static long Profile(long megaCOMObject);
	public native static java.lang.String Type(long megaCOMObject);
	public native static java.lang.String GetProp(long megaCOMObject, java.lang.Object varName);
}
