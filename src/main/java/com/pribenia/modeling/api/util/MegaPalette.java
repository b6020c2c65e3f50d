/*
 * Wraps a COM collection of palette colors and offers lookup by position or by name, plus
 * iteration. The class serves as its own iterator, so every call to iterator() resets the one
 * cursor that all loops over this instance share.
 */
package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;

import java.util.Iterator;

public class MegaPalette implements Iterable<MegaPaletteColor>, Iterator<MegaPaletteColor> {
    public MegaCOMObject basedObj;
    private int currentMegaPaletteColor;

    public MegaPalette(MegaCOMObject aBasedObj) {
        basedObj = aBasedObj;
        currentMegaPaletteColor = 0;
    }

    /**
     * Return the item at index
     *
     * @param index zero-based position of the item
     * @return the item at index
     */
    public MegaPaletteColor get(int index) {
        // Converts the zero-based index to the collection's one-based Item argument; for example,
        // index 0 requests Item 1.
        return new MegaPaletteColor((MegaCOMObject) basedObj.invokeFunction("Item", index + 1));
    }

    public MegaPaletteColor get(String aName) {
        return new MegaPaletteColor((MegaCOMObject) basedObj.invokeFunction("Item", aName));
    }

    /**
     * The count of list
     *
     * @return The count integer
     */
    public int size() {
        return (int) basedObj.invokeFunction("Count");
    }

    @Override
    public boolean hasNext() {
        // Calls Count on every check, so the bound follows the collection's size at that moment.
        return currentMegaPaletteColor < size();
    }

    @Override
    public MegaPaletteColor next() {
        // Advances the cursor before fetching; from cursor 0 it becomes 1 and returns get(0).
        currentMegaPaletteColor++;
        return get(currentMegaPaletteColor - 1);
    }

    @Override
    public Iterator<MegaPaletteColor> iterator() {
        currentMegaPaletteColor = 0;
        return this;
    }
}
