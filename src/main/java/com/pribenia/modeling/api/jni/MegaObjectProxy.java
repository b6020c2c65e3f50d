/*
 * Extends MegaItemProxy for a repository object handle, adding identity, properties, relations,
 * collections, confidentiality and removal. Nearly every method passes native_object to a static
 * MegaObjectJNI call. Handle results become new MegaObjectProxy, MegaAttributeProxy or
 * MegaCollectionProxy instances, or null when the handle is zero. Path and existence have no
 * native entry here and are asked of the host by name through invokeFunction and
 * invokePropertyGet.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

public class MegaObjectProxy extends MegaItemProxy implements MegaObject{
	
	public MegaObjectProxy(long nativeObject) {
		super(nativeObject);
	}


	@Override
	public Object item(){
		return MegaObjectJNI.getItem(native_object);
	}


	@Override
	public Object getID(){
		return MegaObjectJNI.getGetID(native_object);
	}

	@Override
	public Object getClassID(){
		return MegaObjectJNI.getGetClassID(native_object);
	}

	@Override
	public String getPath(){
		// No native getter exists for the path: it is asked of the host by name.
		return (String) invokeFunction("getPath");
	}

	@Override
	public void remove(){
		MegaObjectJNI.Remove(native_object);
	}

	@Override
	public void delete(String options){
		MegaObjectJNI.Delete(native_object, options);
	}

	@Override
	public MegaObject getTarget(){
		long nativeObjectHandle = MegaObjectJNI.getGetTarget(native_object);
		// A zero target handle becomes null rather than a proxy around handle 0.
		return nativeObjectHandle==0?null:new MegaObjectProxy(nativeObjectHandle);
	}

	@Override
	public MegaObject getRelationship(){
		long nativeObjectHandle = MegaObjectJNI.getGetRelationship(native_object);
		return nativeObjectHandle==0?null:new MegaObjectProxy(nativeObjectHandle);
	}

	@Override
	public Object getPropID(Object prop){
		return MegaObjectJNI.getGetPropID(native_object, prop);
	}

	@Override
	public Object getCollectionID(Object collection){
		return MegaObjectJNI.getGetCollectionID(native_object, collection);
	}

	@Override
	public MegaObject getType(Object type){
		long nativeObjectHandle = MegaObjectJNI.getGetType(native_object, type);
		return nativeObjectHandle==0?null:new MegaObjectProxy(nativeObjectHandle);
	}

	@Override
	public MegaObject getType(){
		// Delegates to getType(Object) with an empty string, which reaches the native call as is.
		return getType("");
	}	

	@Override
	public Object getProp(Object prop, String localization){
		return MegaObjectJNI.getGetProp(native_object, prop, localization);
	}


	@Override
	public String getProp(Object prop){
		// Passes a null localization and converts the result with toString, so a Double comes back
		// as its decimal text. A null native result throws NullPointerException here.
		return MegaObjectJNI.getGetProp(native_object, prop, null).toString();
	}

	@Override
	public MegaAttribute getAttribute(Object attribute){
		long nativeObjectHandle = MegaObjectJNI.getAttribute(native_object, attribute);
		// A non-zero handle is wrapped as MegaAttributeProxy, not MegaObjectProxy.
		return nativeObjectHandle==0?null:new MegaAttributeProxy(nativeObjectHandle);
	}


	@Override
	public void setProp(Object prop, Object value, String localization){
		MegaObjectJNI.SetProp(native_object, prop, value, localization);
	}

	@Override
	public void setProp(Object prop, String value){
		// Same native setter as the three-argument form, with localization fixed to null.
		MegaObjectJNI.SetProp(native_object, prop, value, null);
	}


	@Override
	public MegaCollection getCollection(Object collectionID, Object... args){
		long nativeObjectHandle = 0;
		// Packs the variadic arguments into six slots exactly as MegaItemProxy.callMethod does:
		// unused slots are null and anything past the sixth is dropped. Every branch assigns the
		// handle, and zero maps to null below.
		switch(args.length){
		case 0:
			nativeObjectHandle = MegaObjectJNI.getGetCollection(native_object, collectionID, null, null, null, null, null, null);
			break;
		case 1:
			nativeObjectHandle = MegaObjectJNI.getGetCollection(native_object, collectionID, args[0], null, null, null, null, null);
			break;
		case 2:	
			nativeObjectHandle = MegaObjectJNI.getGetCollection(native_object, collectionID, args[0], args[1], null, null, null, null);
			break;
		case 3:	
			nativeObjectHandle = MegaObjectJNI.getGetCollection(native_object, collectionID, args[0], args[1], args[2], null, null, null);
			break;
		case 4:
			nativeObjectHandle = MegaObjectJNI.getGetCollection(native_object, collectionID, args[0], args[1], args[2], args[3], null, null);
			break;
		case 5:
			nativeObjectHandle = MegaObjectJNI.getGetCollection(native_object, collectionID, args[0], args[1], args[2], args[3], args[4], null);
			break;				
		default:
			nativeObjectHandle = MegaObjectJNI.getGetCollection(native_object, collectionID, args[0], args[1], args[2], args[3], args[4], args[5]);
			break;
		}
		return nativeObjectHandle==0?null:new MegaCollectionProxy(nativeObjectHandle);
	}
	@Override
	public MegaObject getClassObject(){
		long nativeObjectHandle = MegaObjectJNI.GetClassObject(native_object);
		return nativeObjectHandle==0?null:new MegaObjectProxy(nativeObjectHandle);
	}


	@Override
	public boolean isConfidential(){
		return MegaObjectJNI.IsConfidential(native_object);
	}


	@Override
	public String megaField(){
		return MegaObjectJNI.MegaField(native_object);
	}


	@Override
	public String megaUnnamedField(){
		return MegaObjectJNI.MegaUnnamedField(native_object);
	}


	@Override
	public boolean sameID(Object obj){
		return MegaObjectJNI.SameID(native_object, obj);
	}


	@Override
	public boolean exists()
	{
		// The result is cast and unboxed, so a non-Boolean result throws ClassCastException and a
		// null result throws NullPointerException.
		return (Boolean)invokePropertyGet("exists");		
	}


	@Override
	public Object get() {
		// Same value as item(), so both names reach the one native getItem call.
		return item();
	}


}
