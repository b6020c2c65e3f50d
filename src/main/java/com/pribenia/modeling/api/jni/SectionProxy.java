package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaPrivateProfile;

/**
 * Wraps one section of a private profile; reads and writes go directly to the native object with
 * no caching on the Java side.
 */
public class SectionProxy extends ComObjectProxy implements MegaPrivateProfile.Section
{
    public SectionProxy(long native_object)
    {
        super(native_object);
    }

    /**
     * <p>Returns a section's name.
     * </p><pre>
     * System.out.print("\nName: ");
     * System.out.print(section.getName());
     * System.out.print("\n[");
     * for(MegaPrivateProfile.Key k : section.getKeys()) {
     *     System.out.print(k.getName());
     *     System.out.print("=\"");
     *     System.out.print(section.getKeyValue(k.getName()));
     *     System.out.print("\"\n");
     * }
     * System.out.print("]\n");
     * </pre>
     */
    @Override
    public String getName()
    {
        return MegaPrivateProfileJNI.SectionGetName(native_object);
    }

    /**
     * <p>Accesses a key (variable).
     * </p><pre>key: Key name (type string)
     * </pre>
     * <p>If a value is associated with this key as a string, return this value (type string).
     * If no value is associated with this key, return an empty value (type empty in VBA).
     * </p>
     */
    @Override
    public String getKeyValue(String key)
    {
        return MegaPrivateProfileJNI.SectionGetString(native_object, key);
    }

    /**
     * <p>Associates a value with a key.
     * </p><pre>key:   Key name (type string)
     * value: New value as a string (type string)
     * </pre>
     * <p>If the key exists, its value is changed.
     * If it does not exist, it is added, associated with the given value.
     * </p>
     */
    @Override
    public void setKeyValue(String key, String value)
    {
        MegaPrivateProfileJNI.SectionSetString(native_object, key, value);
    }

    /**
     * <p>Returns the variables from the section.
     * </p>
     */
    @Override
    public MegaPrivateProfile.Keys getKeys()
    {
        // The native side returns 0 when it has no key collection; this is reported as null, so
        // callers must check before iterating.
        long keys_native = MegaPrivateProfileJNI.SectionKeys(native_object);
        if (keys_native == 0) {
            return null;
        }
        return new KeysProxy(keys_native);
    }

    ////////////////
    // Deprecated //
    ////////////////

    @Override
    @Deprecated
    public String name()
    {
        // The deprecated names below delegate to getName, getKeyValue, setKeyValue and getKeys, so
        // any change to those also applies here.
        return getName();
    }

    @Override
    @Deprecated
    public String getString(String key)
    {
        return getKeyValue(key);
    }

    @Override
    @Deprecated
    public void setString(String key, String value)
    {
        setKeyValue(key, value);
    }

    @Override
    @Deprecated
    public MegaPrivateProfile.Keys keys()
    {
        return getKeys();
    }

}
