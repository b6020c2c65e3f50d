/*
 * Wraps a native section collection as MegaPrivateProfile.Sections, using MegaPrivateProfileJNI to
 * add, count and fetch sections and wrapping each returned handle in a SectionProxy. The proxy is
 * also its own Iterable and Iterator, walking 1-based indices from 1 to size().
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaPrivateProfile;

import java.util.Iterator;

public class SectionsProxy extends ComObjectProxy
        implements  MegaPrivateProfile.Sections,
                    Iterable<MegaPrivateProfile.Section>,
                    Iterator<MegaPrivateProfile.Section>
{
    public SectionsProxy(long native_object)
    {
        super(native_object);
    }

    @Override
    public MegaPrivateProfile.Section add(String section)
    {
        // A zero handle means the native add produced no section, and the caller gets null.
        long section_native = MegaPrivateProfileJNI.SectionsAdd(native_object, section);
        if (section_native == 0) {
            return null;
        }
        return new SectionProxy(section_native);
    }

    @Override
    public int size()
    {
        return MegaPrivateProfileJNI.SectionsCount(native_object);
    }

    @Override
    public MegaPrivateProfile.Section get(Object index)
    {
        long section_native = MegaPrivateProfileJNI.SectionsItem(native_object, index);
        if (section_native == 0) {
            return null;
        }
        return new SectionProxy(section_native);
    }

    /**
     * Shared cursor: iterator() returns this object and resets the cursor to 1, so two loops over
     * one Sections object interfere with each other.
     */
    private int currentSection = 1;
    @Override
    public Iterator<MegaPrivateProfile.Section> iterator()
    {
        currentSection = 1;
        return this;
    }

    @Override
    public boolean hasNext()
    {
        // size() is asked of the native side on every check, so the bound follows the current
        // native count rather than a count taken when the loop began.
        return currentSection <= this.size();
    }

    @Override
    public MegaPrivateProfile.Section next()
    {
        currentSection++;
        return this.get(currentSection - 1);
    }

    @Override
    public void remove()
    {
        // Removal is not supported: a MegaException is built and its stack trace printed, but
        // nothing is thrown and the loop carries on.
        new MegaException("You can not remove a Section into an iterator of a Sections collection.").printStackTrace();
    }

    ////////////////
    // Deprecated //
    ////////////////

    @Override
    @Deprecated
    public MegaPrivateProfile.Section item(Object objectSpec)
    {
        return get(objectSpec);
    }

    @Override
    @Deprecated
    public int count()
    {
        return size();
    }
}
