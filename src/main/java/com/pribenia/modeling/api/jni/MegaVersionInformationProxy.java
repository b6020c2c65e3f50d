/*
 * Exposes version information through MegaSite.VersionInformation by passing the handle in
 * native_object to the static methods of MegaVersionInformationJNI. The deprecated short names
 * forward to the matching getters, so both spellings give the same result. Compilation mode and
 * release pack number are fetched by name through the inherited invokeFunction instead, then cast
 * to String.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaSite;

public class MegaVersionInformationProxy extends ComObjectProxy
    implements MegaSite.VersionInformation
{
    public MegaVersionInformationProxy(long native_object)
    {
        super(native_object);
    }

    @Override
    public String getName()
    {
        return MegaVersionInformationJNI.Name(native_object);
    }

    @Override
    public int getInternalNumber()
    {
        return MegaVersionInformationJNI.InternalNumber(native_object);
    }

    @Override
    public int getPatchNumber()
    {
        return MegaVersionInformationJNI.PatchNumber(native_object);
    }

    @Override
    public int getReleaseNumber()
    {
        return MegaVersionInformationJNI.ReleaseNumber(native_object);
    }

    @Override
    public String getProp(Object index)
    {
        return MegaVersionInformationJNI.GetProp(native_object, index);
    }

    @Override
    @Deprecated
    public String name()
    {
        return getName();
    }

    @Override
    @Deprecated
    public int internalNumber()
    {
        return getInternalNumber();
    }

    @Override
    @Deprecated
    public int patchNumber()
    {
        return getPatchNumber();
    }

    @Override
    @Deprecated
    public int releaseNumber()
    {
        return getReleaseNumber();
    }

    @Override
    public String getCompilationMode()
    {
        // A result that is not a String makes this cast throw ClassCastException, while a null
        // result comes back as null.
        return (String)invokeFunction("CompilationMode");
    }

    @Override
    public String getReleasePackNumber()
    {
        return (String)invokeFunction("ReleasePackNumber");
    }
}
