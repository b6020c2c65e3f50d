/*
 * Wraps one COM palette color object, and each getter calls a named function on it with no
 * caching.
 */
package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;

public class MegaPaletteColor {
    public MegaCOMObject basedObj;

    public MegaPaletteColor(MegaCOMObject aBasedObj) {
        basedObj = aBasedObj;
    }

    public String getColorId() {
        return (String) basedObj.invokeFunction("ColorId");
    }

    public int getInternalValue() {
        // The cast unboxes the result, so the RGBValue call must return an Integer.
        return (int) basedObj.invokeFunction("RGBValue");
    }

    public String getDisplayValue() {
        return (String) basedObj.invokeFunction("DisplayValue");
    }
}
