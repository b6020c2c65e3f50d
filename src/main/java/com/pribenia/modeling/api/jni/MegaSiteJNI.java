/*
 * Declares the static native calls behind MegaSiteProxy, each taking the site's native handle
 * first. The calls that return String give site names, paths and host details directly. The calls
 * that return long give handles, which the proxy wraps in environment, functionality, language,
 * version or toolkit proxies, treating zero as absent.
 */
package com.pribenia.modeling.api.jni;

public class MegaSiteJNI {
	
	/**
	 * Read by both getUserName and the deprecated name() in MegaSiteProxy.
	 */
	public static native String Name(long nativeObject_);

	public static native String CompanyName(long nativeObject_);

	public static native String Path(long nativeObject_);

	public static native String InstallationPath(long nativeObject_);

	public static native String ExeFilePath(long nativeObject_);

	public static native String ConfigurationPath(long nativeObject_);

	public static native String StandardPath(long nativeObject_);

	public static native String UserPath(long nativeObject_);

	public static native String LocalApplicationDataPath(long nativeObject_);

	public static native String ProfileFileName(long nativeObject_);

	public static native String WorkStationConfigurationFileName(long nativeObject_);

	public static native long Environments(long nativeObject_);

	public static native long Functionalities(long nativeObject_);

	public static native long Language(long nativeObject_);

	public static native long VersionInformation(long nativeObject_);

	public static native long Toolkit(long nativeObject_);

	public static native String HostComputerName(long nativeObject_);

	public static native String HostComputerID(long nativeObject_);

	public static native String ProcessID(long nativeObject_);
	
	/**
	 * The int argument arrives unchanged from MegaSiteProxy.getProductName.
	 */
	public static native String ProductName(long nativeObject_,int alone);
	
	public static native boolean IsAvailable(long nativeObject_,Object id);
	
	public static native String getSKeyValidate(long nativeObject_);
}
