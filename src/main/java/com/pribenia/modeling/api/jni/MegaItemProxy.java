/*
 * Base proxy for a native item handle, and MegaObjectProxy extends it. Each getter forwards
 * native_object to a static MegaItemJNI call, and calls that return a handle wrap it in a new
 * proxy or give null when it is zero. Variadic method and function calls are packed into the six
 * fixed argument slots of the native signature. The to... methods look at the same native object
 * as a collection, object or root by casting it into a freshly built proxy.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaItem;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

public class MegaItemProxy extends ComObjectProxy implements MegaItem{
	
		public MegaItemProxy(long nativeObject) {
			super(nativeObject);
		}

		@Override
		public MegaRoot getRoot() {
			long nativeObjectHandle = MegaItemJNI.getGetRoot(native_object);
			// A zero root handle means there is no root, so null is returned rather than a proxy.
			return nativeObjectHandle==0?null:new MegaRootProxy(nativeObjectHandle);
		}

		@Override
		public Object getTypeID() {			
			return MegaItemJNI.getGetTypeID(native_object);
		}

		@Override
		public String getNature(String iNature) {			
			return MegaItemJNI.getGetNature(native_object, iNature);
		}

		@Override
		public MegaObject getSource() {
			long nativeObjectHandle = MegaItemJNI.getGetSource(native_object);
			return nativeObjectHandle==0?null:new MegaObjectProxy(nativeObjectHandle);
		}

		@Override
		public Object getMethodID(Object methodName) {			
			return MegaItemJNI.getGetMethodID(native_object, methodName);
		}

		@Override
		public void callMethod(Object methodID, Object... args) {
			// Copies the variadic arguments into the six native slots in order and sets the rest
			// to null: callMethod(id, "a", "b") sends "a", "b" and then four nulls. With more than
			// six arguments the default branch passes only the first six.
			switch(args.length){
			case 0:
				MegaItemJNI.CallMethod(native_object, methodID, null, null, null, null, null, null);
				break;
			case 1:
				MegaItemJNI.CallMethod(native_object, methodID, args[0], null, null, null, null, null);
				break;
			case 2:	
				MegaItemJNI.CallMethod(native_object, methodID, args[0], args[1], null, null, null, null);
				break;
			case 3:	
				MegaItemJNI.CallMethod(native_object, methodID, args[0], args[1], args[2], null, null, null);
				break;
			case 4:
				MegaItemJNI.CallMethod(native_object, methodID, args[0], args[1], args[2], args[3], null, null);
				break;
			case 5:
				MegaItemJNI.CallMethod(native_object, methodID, args[0], args[1], args[2], args[3], args[4], null);
				break;				
			default:
				MegaItemJNI.CallMethod(native_object, methodID, args[0], args[1], args[2], args[3], args[4], args[5]);
				break;	
			}
		}

		@Override
		public Object callFunction(Object methodID, Object... args) {
			// Packs arguments exactly as callMethod does, including dropping any past the sixth,
			// and returns whatever the native call yields.
			switch(args.length){
			case 0:
				return MegaItemJNI.getCallFunction(native_object, methodID, null, null, null, null, null, null);
			case 1:
				return MegaItemJNI.getCallFunction(native_object, methodID, args[0], null, null, null, null, null);
			case 2:	
				return MegaItemJNI.getCallFunction(native_object, methodID, args[0], args[1], null, null, null, null);
			case 3:	
				return MegaItemJNI.getCallFunction(native_object, methodID, args[0], args[1], args[2], null, null, null);
			case 4:
				return MegaItemJNI.getCallFunction(native_object, methodID, args[0], args[1], args[2], args[3], null, null);
			case 5:
				return MegaItemJNI.getCallFunction(native_object, methodID, args[0], args[1], args[2], args[3], args[4], null);				
			default:
				return MegaItemJNI.getCallFunction(native_object, methodID, args[0], args[1], args[2], args[3], args[4], args[5]);
			}
		}

		@Override
		public void setDefault(String value) {
			MegaItemJNI.SetDefault(native_object, value);			
		}
		@Override
		public MegaObject getTypeObject() {
			// Calls the MegaObjectJNI type-object entry with this item's handle and maps a zero
			// handle to null.
			long typeObjectHandle = MegaObjectJNI.GetTypeObject(native_object);
			return typeObjectHandle == 0?null:new MegaObjectProxy(typeObjectHandle);
		}

		@Override
		public MegaCollection toMegaCollection()
		{
			// Starts from a proxy built with handle 0 and lets nativeCast attach it to this item's
			// native object. sup is returned whatever nativeCast does, so the result is never
			// null.
			MegaCollectionProxy sup=new MegaCollectionProxy(0);
			sup.nativeCast(this.Native());
			return sup;
		}
		@Override
		public MegaObject toMegaObject()
		{
			// Same cast pattern as toMegaCollection, giving a MegaObjectProxy view of this native
			// object.
			MegaObjectProxy sup=new MegaObjectProxy(0);
			sup.nativeCast(this.Native());
			return sup;
		}
		@Override
		public MegaRoot toMegaRoot()
		{
			// Same cast pattern, giving a MegaRootProxy view.
			MegaRootProxy sup=new MegaRootProxy(0);
			sup.nativeCast(this.Native());
			return sup;
		}
	}
