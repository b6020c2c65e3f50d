/*
 * Declares the native entry points that MegaCurrentEnvironmentProxy calls for the current
 * environment: paths, languages, user settings, sessions, batch updates and compilation and
 * confidentiality state. None has a Java body, so calls throw UnsatisfiedLinkError until a native
 * implementation is linked. The class holds no fields, so every call depends only on the handle
 * and arguments passed in.
 */
package com.pribenia.modeling.api.jni;

import java.util.Date;

/**
 * Static native bindings behind MegaCurrentEnvironmentProxy. Every method takes the native handle
 * as its first argument, _this.
 */
public class MegaCurrentEnvironmentJNI {

	/**
	 * The language, user, profile and role IDs come back as Object, so their runtime type is set
	 * by native code and callers must cast.
	 */
	public static native Object getGetCurrentLanguageID(long _this);
	public static native String getGetCurrentLanguageName(long _this);
	/**
	 * Methods that return long return a native handle. The proxy treats 0 as no object and returns
	 * null rather than wrapping it.
	 */
	public static native long getGetMacro(long _this, String name);
	public static native long getGetRoot(long _this, String type); 	
	public static native String getUserPath(long _this);
	public static native String getWorkingPath(long _this);
	public static native String getPath(long _this);
	public static native long getGetCurrentLanguage(long _this);
	public static native void SetOpenToken(long _this, String token);
	public static native Object getGetCurrentUserID(long _this);
	/**
	 * The proxy wraps this handle as MegaToolkitProxy.
	 */
	public static native long Toolkit(long _this);
	public static native long getGetDatabaseLanguage(long _this);
	public static native long getGetSystemLanguage(long _this);
	public static native boolean getIsSessionOpen(long _this);
	    
	public static native void SetCurrentLanguage(long _this,  Object language);
    public static native Object getGetCurrentProfileID(long _this);
    public static native Object getGetCurrentRoleID(long _this);

    public static native String getEnvironmentWorkingPath(long _this);
    public static native String getMegaUserPath(long _this);
    /**
     * OLDValue is passed through as given, and the proxy's one-argument form sends an empty
     * string.
     */
    public static native String getGetMegaFilePath(long _this, String fileName, Object OLDValue);
    public static native String GetUserParameter(long _this, String section, String name);
    public static native void SetUserParameter(long _this, String section, String name, String value);
    public static native long getOpenBase(long _this, Object logBaseName, Object pass, String dbName);
    public static native String getEnvironmentPath(long _this);
    /**
     * The proxy's site() and getSite() both use this binding.
     */
    public static native long getSite(long _this);
    /**
     * The class keeps no state, so callers must pair EnterBatchUpdate with LeaveBatchUpdate.
     */
    public static native void EnterBatchUpdate(long _this);
    public static native void LeaveBatchUpdate(long _this);
    public static native String GetUserOption(long _this, String section, String name);
    /**
     * The Date is built in native code and is returned to callers unchanged.
     */
    public static native Date ConnectionTime(long _this);
    public static native long GetCompilationLanguage(long _this);
    public static native boolean IsCompiled(long _this);
    public static native boolean IsConfidentialityEnabled(long _this);
    public static native boolean IsConfidentialityActive(long _this);
    /**
     * langId is an Object and reaches native code unchanged.
     */
    public static native boolean IsAvailable(long _this, Object langId);
}
