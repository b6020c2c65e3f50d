/*
 * Adapts a native profile collection to MegaProfiles and also acts as its own Iterator. get
 * fetches one item at a time, wrapping the returned handle in a MegaProfileProxy or yielding null
 * for zero. hasNext asks the native side for a fresh count on every call. iterator() resets the
 * cursor and returns this instance, so every loop over the same instance shares one cursor.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaProfile;
import com.pribenia.modeling.api.MegaProfiles;

import java.util.Iterator;

/**
 * Proxy implementation for the MegaProfiles collection
 */
public class MegaProfilesProxy extends ComObjectProxy implements MegaProfiles, Iterable<MegaProfile>, Iterator<MegaProfile> {
    /**
     * Next 1-based index to return. With a count of 3, next returns items 1, 2 and 3, and hasNext
     * turns false once this reaches 4.
     */
    private int currentMegaProfile;
    public MegaProfilesProxy (long pointer) {
        super (pointer);
        this.currentMegaProfile = 1;
    }
    
    public MegaProfile get (Object index) {
        // Call the function
        long profilesEnum = MegaProfilesJNI.getItem(this.native_object, index);
        if (profilesEnum == 0) {
            return null;
        }
        return new MegaProfileProxy(profilesEnum);
    }

    public int size () {
        return MegaProfilesJNI.getCount(this.native_object);
    }
    
    public Iterator<MegaProfile> iterator () {
        this.currentMegaProfile = 1;
        return this;
    }
    
    public boolean hasNext () {
        return (this.currentMegaProfile <= this.size ());
    }
    
    public MegaProfile next () {
        this.currentMegaProfile++;
        return this.get (this.currentMegaProfile - 1);
    }
    
    public void remove () {
        (new MegaException ("You can not remove a MegaProfile into an iterator of a MegaProfiles collection.")).printStackTrace ();
    }
    
    /**
     * @deprecated
      * @see #get(Object)
     */
    public MegaProfile item (Object index) {
        return get (index);
    }
    
    /**
     * @deprecated
      * @see #size()
     */
    public int count () {
        return size ();
    }
}
