package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.jni.MegaObjectProxy;

/**
 * Property page GUID defines the component. Each unique GUID defines a type of component.
 *
 */
public class MegaPropertyPageComponent {

    /**
     * CAO MPC PROPERTY page component.
     */
    public MegaCOMObject basedObj;

    /**
     * Creates a new instance of PropertyPageComponent
     * @param basedObj CAO MPC PROPERTY page component
     */
    public MegaPropertyPageComponent(MegaCOMObject basedObj) {
        this.basedObj = basedObj;
    }

    /**
     * Returns whether or not the verb is supported by the component.
     * @param verbName Name of verb to be queried
     * @return true if the verb is supported; false, otherwise
     */
    public boolean queryVerb(String verbName) {
        return ((Boolean) basedObj.invokePropertyGet("QueryVerb", verbName)).booleanValue();
    }

    /**
     * The object target of the component.
     * @return Object target of the component.
     */
    public MegaObject content() {
        MegaObjectProxy result = null;
        MegaCOMObject megaRet = (MegaCOMObject) basedObj.invokePropertyGet("Content");
        // Both a null object and a zero native pointer mean no content. The proxy starts empty and
        // is then cast onto that native pointer.
        if (megaRet != null && megaRet.Native() != 0L) {
            MegaObjectProxy proxy = new MegaObjectProxy(0L);
            proxy.nativeCast(megaRet.Native());
            // A proxy that is still empty after the cast also gives null, so callers never receive
            // an empty object.
            if (!proxy.isEmpty()) {
                result = proxy;
            }
        }
        return result;
    }

    /**
     * Converts the current page in standard page.
     * @return Component converted to standard page, or null if it does not support "CurrentSelectedItem".
     */
    public MegaPropertyPageStandard toMegaPropertyPageStandard() {
        MegaPropertyPageStandard toRet = null;
        // Returns null unless the component supports this verb. The standard wrapper shares the
        // same basedObj, and no new COM object is created.
        if (this.queryVerb("CurrentSelectedItem")) {
            toRet = new MegaPropertyPageStandard(basedObj);
        }
        return toRet;
    }

}
