package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.util.MegaDebugLivingInstances;
import com.pribenia.modeling.api.util.MegaManageLivingInstances;

/**
 * This is the base class for all generated JNI concrete COM Interface objects. It provides the methods to manage the ComObject
 * life-cycle.
 */
public class ComObjectProxy implements MegaCOMObject {
    /**
     * Zero means there is no native object. release() and finalize() set it to zero, and isEmpty()
     * tests it.
     */
    protected long native_object;

    /**
     * Registers the pointer with the debug tracker and this proxy with the reference manager.
     * release(), finalize() and keep() remove the pointer from the debug tracker.
     */
    public ComObjectProxy(long C_Object) {
        native_object = C_Object;
        MegaDebugLivingInstances.addInstance(C_Object);
        MegaManageLivingInstances.addReference(this);
    }

    /**
     * Does nothing. Native references change only through keep(), release() and nativeCast().
     */
    public void addRef() {
    }

    @Override
    public void keep() {
        // Unregistered first, because the value ExplicitKeep returns replaces native_object, and
        // the old pointer would otherwise stay in the debug tracker.
        MegaDebugLivingInstances.removeInstance(native_object);
        native_object = MappModuleJNI.ExplicitKeep(native_object, 0);
    }

    @Override
    public void keep(int permanent) {
        MegaDebugLivingInstances.removeInstance(native_object);
        native_object = MappModuleJNI.ExplicitKeep(native_object, permanent);
    }

    @Override
    public long Native() {
        return native_object;
    }

    @Override
    public void release() {
        // The zero check makes release repeatable: a second call, or finalize() afterwards, finds
        // zero and does nothing.
        if (native_object != 0) {
            MappModuleJNI.ExplicitRelease(native_object);
            MegaDebugLivingInstances.removeInstance(native_object);
            native_object = 0;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Frees the pointer when release() was never called, using Release rather than
        // ExplicitRelease.
        if (native_object != 0) {
            // Faire un Release de notre COMObject.
            MappModuleJNI.Release(native_object);
            MegaDebugLivingInstances.removeInstance(native_object);
            native_object = 0;
        }
    }

    /*
     * Return the internal state of the JNI pointer to check object emptiness.
     */
    @Override
    public boolean isEmpty() {
        return native_object == 0;
    }

    /**
     * Returns a reference on the internal native object - used when you know that you will send this object as a parameter to the
     * GATL.
     *
     * @return a reference on the internal native object.
     */
    public long nativeObject() {
        // Returns the same value as Native().
        return native_object;
    }

    /**
     * Re-cast this object using new native object - dereferencing the older native object and substituting a new one. Carefully use
     * that as it will release previous implementation.
     *
     * @param newNativeObject the object
     */
    public void nativeCast(long newNativeObject) {
        // tiens, release de mon objet natif actuel...
        release();
        // je ne récupère pas de nouvelle référence du nouvel objet car on fait du cast et non de la polymorphie.
        native_object = MappModuleJNI.NativeCast(newNativeObject, this.getClass());
        // m^me mécanisme de debbug que dans le constructeur avec un seul paramètre de type long.
        MegaDebugLivingInstances.addInstance(newNativeObject);
        // Registered again, as in the constructor, since the proxy now holds a new pointer.
        MegaManageLivingInstances.addReference(this);
    }

    @Override
    public boolean isMemberName(String name) {
        return MappModuleJNI.IsMemberName(native_object, name);
    }

    @Override
    public void invokeMethod(String name, Object... oa) {
        // Six native slots, filled in order and padded with null: two arguments go as oa[0],
        // oa[1], null, null, null, null. Arguments past the sixth are not forwarded.
        switch (oa.length) {
            case 0:
                MappModuleJNI.InvokeMethod(native_object, name, null, null, null, null, null, null);
                break;
            case 1:
                MappModuleJNI.InvokeMethod(native_object, name, oa[0], null, null, null, null, null);
                break;
            case 2:
                MappModuleJNI.InvokeMethod(native_object, name, oa[0], oa[1], null, null, null, null);
                break;
            case 3:
                MappModuleJNI.InvokeMethod(native_object, name, oa[0], oa[1], oa[2], null, null, null);
                break;
            case 4:
                MappModuleJNI.InvokeMethod(native_object, name, oa[0], oa[1], oa[2], oa[3], null, null);
                break;
            case 5:
                MappModuleJNI.InvokeMethod(native_object, name, oa[0], oa[1], oa[2], oa[3], oa[4], null);
                break;
            default:
                MappModuleJNI.InvokeMethod(native_object, name, oa[0], oa[1], oa[2], oa[3], oa[4], oa[5]);
                break;
        }
    }

    @Override
    public Object invokeFunction(String name, Object... oa) {
        // Same padding as invokeMethod; only the first six arguments are passed.
        switch (oa.length) {
            case 0:
                return MappModuleJNI.InvokeFunction(native_object, name, null, null, null, null, null, null);
            case 1:
                return MappModuleJNI.InvokeFunction(native_object, name, oa[0], null, null, null, null, null);
            case 2:
                return MappModuleJNI.InvokeFunction(native_object, name, oa[0], oa[1], null, null, null, null);
            case 3:
                return MappModuleJNI.InvokeFunction(native_object, name, oa[0], oa[1], oa[2], null, null, null);
            case 4:
                return MappModuleJNI.InvokeFunction(native_object, name, oa[0], oa[1], oa[2], oa[3], null, null);
            case 5:
                return MappModuleJNI.InvokeFunction(native_object, name, oa[0], oa[1], oa[2], oa[3], oa[4], null);
            default:
                return MappModuleJNI.InvokeFunction(native_object, name, oa[0], oa[1], oa[2], oa[3], oa[4], oa[5]);
        }
    }

    @Override
    public Object invokePropertyGet(String name, Object... oa) {
        // Same padding as invokeMethod; only the first six arguments are passed.
        switch (oa.length) {
            case 0:
                return MappModuleJNI.InvokePropertyGet(native_object, name, null, null, null, null, null, null);
            case 1:
                return MappModuleJNI.InvokePropertyGet(native_object, name, oa[0], null, null, null, null, null);
            case 2:
                return MappModuleJNI.InvokePropertyGet(native_object, name, oa[0], oa[1], null, null, null, null);
            case 3:
                return MappModuleJNI.InvokePropertyGet(native_object, name, oa[0], oa[1], oa[2], null, null, null);
            case 4:
                return MappModuleJNI.InvokePropertyGet(native_object, name, oa[0], oa[1], oa[2], oa[3], null, null);
            case 5:
                return MappModuleJNI.InvokePropertyGet(native_object, name, oa[0], oa[1], oa[2], oa[3], oa[4], null);
            default:
                return MappModuleJNI.InvokePropertyGet(native_object, name, oa[0], oa[1], oa[2], oa[3], oa[4], oa[5]);
        }
    }

    @Override
    public void invokePropertyPut(String name, Object value, Object... oa) {
        // value takes one of the six slots, so only five extra arguments fit; any past the fifth
        // are not passed.
        switch (oa.length) {
            case 0:
                MappModuleJNI.InvokePropertyPut(native_object, name, value, null, null, null, null, null);
                break;
            case 1:
                MappModuleJNI.InvokePropertyPut(native_object, name, value, oa[0], null, null, null, null);
                break;
            case 2:
                MappModuleJNI.InvokePropertyPut(native_object, name, value, oa[0], oa[1], null, null, null);
                break;
            case 3:
                MappModuleJNI.InvokePropertyPut(native_object, name, value, oa[0], oa[1], oa[2], null, null);
                break;
            case 4:
                MappModuleJNI.InvokePropertyPut(native_object, name, value, oa[0], oa[1], oa[2], oa[3], null);
                break;
            default:
                MappModuleJNI.InvokePropertyPut(native_object, name, value, oa[0], oa[1], oa[2], oa[3], oa[4]);
                break;
        }
    }

    /**
     * Passes null as the class, unlike nativeCast(long), and leaves native_object unchanged; the
     * cast pointer is only returned.
     */
    public long nativeCast() {
        return MappModuleJNI.NativeCast(native_object, null);
    }
}
