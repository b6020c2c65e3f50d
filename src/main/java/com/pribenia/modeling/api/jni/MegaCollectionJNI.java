/*
 * Declares the native collection functions, each taking the collection's native handle first.
 * getItem, getAdd, getCreate and GetType return handles of native objects, which
 * MegaCollectionProxy wraps and maps to null when zero. getCreate takes six optional arguments.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaItem;

public class MegaCollectionJNI {

    public static native long getItem(long pObj, Object key);

    public static native int getCount(long pObj);

    public static native long getAdd(long pObj, Object key, Object type);

    public static native long getCreate(long pObj, Object data1, Object data2,
	    Object data3, Object data4, Object data5, Object data6);

    public static native void Insert(long pObj, Object object);

    public static native void Remove(long pObj, Object object);

    public static native long GetType(long pObj, Object type);
    
    public static native long adviseRegister( long pObj, MegaItem.MegaAdviseTarget pTarget );
    
}
