package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;

/**
 * This is a wrapper around a CAO MPC PROPERTY page.
 *
 */
public class MegaPropertyPage {

    /**
     * CAO MPC PROPERTY page.
     */
    public MegaCOMObject basedObj;

    /**
     * Creates a new instance of PropertyPage.
     * @param basedObj CAO MPC PROPERTY page, Interface of the Component Automation Object (MPC)
     */
    public MegaPropertyPage(MegaCOMObject basedObj) {
        this.basedObj = basedObj;
    }

    /**
     * Returns the name of the page.
     * @return Name of the page
     */
    public String name() {
        // These identity values are fetched with invokeFunction. The flags and positions below are
        // read with invokePropertyGet.
        return (String) basedObj.invokeFunction("Name");
    }

    /**
     * Page identifier.
     * @return Page identifier.
     */
    public String getID() {
        return (String) basedObj.invokeFunction("GetID");
    }

    /**
     * Returns the ID of the parent page.
     * @return ID of the parent page.
     */
    public String parentID() {
        return (String) basedObj.invokeFunction("ParentID");
    }

    /**
     * The name of the page as it must appear in the property sheet.
     * @return The GUI name the page.
     */
    public String getGUIName() {
        return (String) basedObj.invokeFunction("GUIName");
    }

    /**
     * Determines whether the page in question must be presented as a page or tab.
     * @return true, if it must be presented as a tab;false, if this page is not a tab
     */
    public boolean isTab() {
        // Unboxed directly, so a null property value throws NullPointerException. The same holds
        // for Visible, Default, Order and Level.
        return ((Boolean) basedObj.invokePropertyGet("IsTab")).booleanValue();
    }

    /**
     * Indicates whether the page is visible.
     * @return true, if it is visible; false, if it is not
     */
    public boolean isVisible() {
        return ((Boolean) basedObj.invokePropertyGet("Visible")).booleanValue();
    }

    /**
     * Default page of the tab section.
     * @return true - the default page; false - the page that is not default
     */
    public boolean isDefault() {
        return ((Boolean) basedObj.invokePropertyGet("Default")).booleanValue();
    }

    /**
     * Returns the position of the page in the property sheet.
     * @return The position of the page in the property sheet.
     */
    public int order() {
        return ((Integer) basedObj.invokePropertyGet("Order")).intValue();
    }

    /**
     * Returns the position of the page, relative to the parent page.
     * @return The position of the page, relative to the parent page.
     */
    public int level() {
        return ((Integer) basedObj.invokePropertyGet("Level")).intValue();
    }

    /**
     * Unique identifier of the component.
     * @return GUID of the component of the page, if it has one
     */
    public Object typeID() {
        // Returned uncast, because the value is only present when the page has one.
        return basedObj.invokePropertyGet("TypeID");
    }

    /**
     * Special features of the page (based on type).
     * @return ICC of the page, if it has one
     */
    public Object sourceID() {
        return basedObj.invokePropertyGet("SourceID");
    }

    /**
     * Its component is the property page component.
     * @return Its components, if it has one
     */
    public MegaPropertyPageComponent component() {
        MegaCOMObject megaRet = (MegaCOMObject) basedObj.invokePropertyGet("Component");
        // null when the page has no component. Otherwise a new wrapper is made around the same COM
        // object on every call.
        return megaRet == null ? null : new MegaPropertyPageComponent(megaRet);
    }

}
