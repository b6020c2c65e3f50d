package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaItem;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.jni.MegaItemProxy;
import com.pribenia.modeling.api.jni.MegaObjectProxy;
import com.pribenia.modeling.api.jni.MegaRootProxy;

/**
 * This is a wrapper around a CAO MPC PROPERTY page with standard architecture.
 *
 */
public class MegaPropertyPageStandard extends MegaPropertyPageComponent {

    /**
     * Creates a new instance of PropertyPageStandard.
     * @param basedObj CAO MPC PROPERTY page component
     */
    public MegaPropertyPageStandard(MegaCOMObject basedObj) {
        super(basedObj);
    }

    /**
     * Defines whether the page is transactional.
     * @return true - the page is transactional; false - the page is not transactional
     */
    public boolean getTransactional() {
        return ((Boolean) basedObj.invokePropertyGet("Transactional")).booleanValue();
    }

    /**
     * Defines whether the page is transactional.
     * @param transactional true - the page is transactional; false - the page is not transactional
     */
    public void setTransactional(boolean transactional) {
        // The boolean is boxed and written as a property. The getter reads the same property.
        basedObj.invokePropertyPut("Transactional", transactional);
    }

    /**
     * Refreshes the contents of the page.
     * @param params refresh flag passed to the page
     */
    public void Refresh(boolean params) {
        basedObj.invokeMethod("Refresh", params);
    }

    /**
     * Root on which the property sheet was actually opened.
     * @return The Root on which the property sheet was actually opened.
     */
    public MegaRoot getRoot() {
        // Follows the same pattern as content(): a null object, a zero pointer or an empty proxy
        // all give null.
        MegaRootProxy result = null;
        MegaCOMObject megaRet = (MegaCOMObject) basedObj.invokePropertyGet("GetRoot");
        if (megaRet != null && megaRet.Native() != 0L) {
            MegaRootProxy proxy = new MegaRootProxy(0L);
            proxy.nativeCast(megaRet.Native());
            if (!proxy.isEmpty()) {
                result = proxy;
            }
        }
        return result;
    }

    /**
     * The item with the focus in the page.
     * @return the item with the focus in the page.
     */
    public MegaObject currentControl() {
        MegaObjectProxy result = null;
        MegaCOMObject megaRet = (MegaCOMObject) basedObj.invokePropertyGet("CurrentControl");
        if (megaRet != null && megaRet.Native() != 0L) {
            MegaObjectProxy proxy = new MegaObjectProxy(0L);
            proxy.nativeCast(megaRet.Native());
            if (!proxy.isEmpty()) {
                result = proxy;
            }
        }
        return result;
    }

    /**
     * Identifier of the page.
     * @return Identifier of the page.
     */
    public String getID() {
        // Read as a property here, while MegaPropertyPage.getID calls "GetID" as a function.
        return (String) basedObj.invokePropertyGet("GetID");
    }

    /**
     * Returns the ID of the page.
     * @return The ID of the page.
     */
    public Object getPageID() {
        return basedObj.invokePropertyGet("GetPageID");
    }

    /**
     * Identifies the selected object in the page.
     * @return The selected object in the page.
     */
    public MegaItem currentSelectedItem() {
        MegaItemProxy result = null;
        // A null object, a zero pointer or an empty proxy all give null. The property name is
        // passed exactly as written.
        MegaCOMObject megaRet = (MegaCOMObject) basedObj.invokePropertyGet("currentSelectedItem");
        if (megaRet != null && megaRet.Native() != 0L) {
            MegaItemProxy proxy = new MegaItemProxy(0L);
            proxy.nativeCast(megaRet.Native());
            if (!proxy.isEmpty()) {
                result = proxy;
            }
        }
        return result;
    }

    /**
     * Modifies the state of the data of the page.
     * @param params The new state of the data of the page.
     */
    public void setModify(boolean params) {
        basedObj.invokeMethod("SetModify", params);
    }

    /**
     * Modifies the name of a default button.
     * 
     * @param strNameError
     *            Resource or plain text.
     * @param buttonType
     *            Type of the button
     */
    public void setButton(String strNameError, String buttonType) {
        basedObj.invokeMethod("SetButton", strNameError, buttonType);
    }

    /**
     * Returns the text of the status bar.
     * @return The text of the status bar.
     */
    public String getStatusMessage() {
        return (String) basedObj.invokePropertyGet("StatusMessage");
    }

    /**
     * Modifies the text of the status bar.
     * @param params The text of the status bar.
     */
    public void setStatusMessage(String params) {
        // Written as a property, the same property that getStatusMessage reads.
        basedObj.invokePropertyPut("StatusMessage", params);
    }

    /**
     * Enables the validation of the page.
     * @return actual status for validation page, true(enable) or false(disable)
     */
    public boolean getActiveValidation() {
        return ((Boolean) basedObj.invokePropertyGet("ActiveValidation")).booleanValue();
    }

    /**
     * Defines whether the page validate.
     * @param params true(enable) or false(disable)
     */
    public void setActiveValidation(boolean params) {
        basedObj.invokePropertyPut("ActiveValidation", params);
    }

    /**
     * Gets a control of the component.
     * @param nameCookie Search name of the control.
     * @return COM interface of the control.
     */
    public MegaCOMObject getCookie(Object nameCookie) {
        // Returns the raw COM interface of the control. The two-argument overload wraps it as a
        // MegaObject instead.
        return (MegaCOMObject) basedObj.invokePropertyGet("Cookie", nameCookie);
    }

    /**
     * Gets a control of the component as a MegaObject.
     * @param nameCookie Search name of the control.
     * @param param optional if you want the object (not cadObject).
     * @return The control as a MegaObject, or null.
     * @see #getCookie(Object)
     */
    public MegaObject getCookie(Object nameCookie, Object param) {
        MegaObjectProxy result = null;
        // The extra param is forwarded to "Cookie". The result follows the null, zero pointer or
        // empty proxy rule, returning null.
        MegaCOMObject megaRet = (MegaCOMObject) basedObj.invokePropertyGet("Cookie", nameCookie, param);
        if (megaRet != null && megaRet.Native() != 0L) {
            MegaObjectProxy proxy = new MegaObjectProxy(0L);
            proxy.nativeCast(megaRet.Native());
            if (!proxy.isEmpty()) {
                result = proxy;
            }
        }
        return result;
    }

    /**
     * Connects to the MPC PROPERTY PAGE interface.
     * @param PageConnectionPoint PageConnectionPoint
     * @return identifier of the connection point
     */
    public long connect(PageConnectionPoint PageConnectionPoint) {
        // Stays 0 when Connect returns nothing. A non-null result must be a Long, or the cast
        // fails.
        long result = 0;
        Object megaRet = basedObj.invokeFunction("Connect", PageConnectionPoint);
        if (megaRet != null) {
            result = ((Long) megaRet).longValue();
        }
        return result;
    }

    /**
     * Disconnection.
     * @param idToDisconnect id to disconnect
     */
    public void disconnect(long idToDisconnect) {
        // Expects the id returned by connect.
        basedObj.invokeMethod("Disconnect", idToDisconnect);
    }

    /**
     * Search
     * Searches for the {@link MegaObject} according to the COOKIE name.
     * 
     * @param strCookieName Corresponds to cookie name
     * @return The MegaObject object corresponding to the requested cookie, or null.
     */
    public MegaObject getControl(String strCookieName) {
        MegaObjectProxy result = null;
        
        // Uses the "Search" function instead of the "Cookie" property, with the same null rule for
        // the result.
        MegaCOMObject megaRet = (MegaCOMObject) basedObj.invokeFunction("Search", strCookieName);
        
        if (megaRet != null && megaRet.Native() != 0L) {
            MegaObjectProxy proxy = new MegaObjectProxy(0L);
            proxy.nativeCast(megaRet.Native());
            if (!proxy.isEmpty()) {
                result = proxy;
            }
        }
        return result;
    }

    /**
     * A kind of interface of Megatool PageConnectionPoint.
     *
     */
    public interface PageConnectionPoint {

        /**
         * Updates command.
         * @param PageStandard the current page standard.
         */
        void OnCommand(MegaPropertyPageStandard PageStandard, int a, int b);

        /**
         * Initializes the wizard page.
         * @param context the context of the wizard.
         */
        void OnWizInitialize(MegaWizardContext context) throws MegaException;
    }

}
