/*
 * Declares the static native entry points behind MegaEnvironmentProxy, each taking the
 * environment's native reference as its first argument. Methods returning long hand back native
 * references for the current language, databases, users, transactions, functionalities, languages,
 * profiles, site or compilation language, which the proxy wraps in new objects, treating 0 as
 * none. The others return plain strings, ints or booleans.
 */
package com.pribenia.modeling.api.jni;

public class MegaEnvironmentJNI {
    public static native String getName(long i_nativeRef);

    public static native String getPath(long i_nativeRef);

    public static native String getCurrentAdministrator(long i_nativeRef);

    public static native void setCurrentAdministrator(long i_nativeRef,
            java.lang.String i_administrator);

    public static native long getCurrentLanguage(long i_nativeRef);

    /**
     * The language is received as a Java Object rather than as a native reference.
     */
    public static native void setCurrentLanguage(long i_nativeRef,
            java.lang.Object i_language);

    public static native void setCurrentPassword(long i_nativeRef,
            java.lang.String i_password);

    public static native long Databases(long i_nativeRef);

    public static native long Users(long i_nativeRef);

    public static native long Transactions(long i_nativeRef);

    public static native void Unreference(long i_nativeRef);

    /**
     * Takes the language as an Object plus an option string; the proxy passes an empty option for
     * its one-argument compile.
     */
    public static native void Compile(long i_nativeRef,
            java.lang.Object i_language, java.lang.String i_option);

    public static native boolean getIsAccessible(long i_nativeRef);

    public static native String getUserPath(long i_nativeRef);

    public static native long Functionalities(long i_nativeRef);

    public static native void IdentificationQuery(long i_nativeRef);

    public static native int UserGraphCompile(long i_nativeRef,
            java.lang.String i_file);

    public static native long Languages(long i_nativeRef);

    public static native boolean getIsIdentificationAvailable(long i_nativeRef);

    public static native String GetProp(long i_nativeRef,
            java.lang.Object i_name);

    public static native long Profiles(long i_nativeRef);

    public static native long Site(long i_nativeRef);

    public static native long CompilationLanguage(long i_nativeRef);

    public static native boolean IsCompiled(long i_nativeRef);
}
