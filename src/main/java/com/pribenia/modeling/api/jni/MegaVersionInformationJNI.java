/*
 * Declares the native entry points that read a name, version numbers and named properties from a
 * native object address.
 */
package com.pribenia.modeling.api.jni;

public class MegaVersionInformationJNI
{
    public native static String Name(long cAddr);
    public native static int InternalNumber(long cAddr);
    public native static int PatchNumber(long cAddr);
    public native static int ReleaseNumber(long cAddr);
    public native static String GetProp(long cAddr, Object name);
}
