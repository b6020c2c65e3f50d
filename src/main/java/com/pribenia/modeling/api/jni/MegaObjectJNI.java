/*
 * Static native entry points for a repository object handle, called by MegaObjectProxy. They cover
 * identity, removal and deletion, relations, property and collection ids and values, type and
 * class objects, fields, confidentiality and id comparison. Relations, types, attributes and
 * collections come back as long handles that the proxy wraps or maps to null when zero.
 */
package com.pribenia.modeling.api.jni;

public class MegaObjectJNI {
	public static native Object getItem(long nativeObjectHandle);
	public static native Object getGetID(long nativeObjectHandle);
	public static native Object getGetClassID(long nativeObjectHandle);
	public static native void Remove(long nativeObjectHandle);
	public static native void Delete(long nativeObjectHandle, String options);
	public static native long getGetTarget(long nativeObjectHandle);	
	public static native long getGetRelationship(long nativeObjectHandle);	
	public static native Object getGetPropID(long nativeObjectHandle, Object prop);
	public static native Object getGetCollectionID(long nativeObjectHandle, Object collection);
	/**
	 * MegaObjectProxy.getType() calls this with an empty string as the type argument.
	 */
	public static native long getGetType(long nativeObjectHandle, Object type);
	/**
	 * localization may be null: the proxy's one-argument getProp passes null here.
	 */
	public static native Object getGetProp(long nativeObjectHandle, Object prop, String localization);
	public static native long getAttribute(long nativeObjectHandle, Object attribute);
	/**
	 * localization is null when the two-argument MegaObjectProxy.setProp is used.
	 */
	public static native void SetProp(long nativeObjectHandle, Object prop, Object value, String localization);
	/**
	 * Six fixed data slots, filled in order by MegaObjectProxy.getCollection with nulls for the
	 * unused ones.
	 */
	public static native long getGetCollection(long nativeObjectHandle, Object collectionID, Object data1, Object data2, Object data3, Object data4, Object data5, Object data6);
	/**
	 * MegaItemProxy.getTypeObject also calls this with a plain item's handle.
	 */
	public static native long GetTypeObject(long nativeObjectHandle);
	public static native long GetClassObject(long nativeObjectHandle);
	public static native String MegaField(long nativeObjectHandle);
	public static native String MegaUnnamedField(long nativeObjectHandle);
	public static native boolean IsConfidential(long nativeObjectHandle);
	public static native boolean SameID(long nativeObjectHandle, Object id);
}
