package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaItem;

public class MegaCollectionJNI {

    /**
     * Returned handles are 0 when there is no result. getCreate takes up to six optional
     * arguments, with null in the unused slots.
     */
    public static native long getItem(long pObj, Object arg0);

    public static native int getCount(long pObj);

    public static native long getAdd(long pObj, Object arg0, Object arg1);

    public static native long getCreate(long pObj, Object arg0, Object arg1,
	    Object arg2, Object arg3, Object arg4, Object arg5);

    public static native void Insert(long pObj, Object arg0);

    public static native void Remove(long pObj, Object arg0);

    public static native long GetType(long pObj, Object arg0);
    
    public static native long adviseRegister( long pObj, MegaItem.MegaAdviseTarget pTarget );
    
}
