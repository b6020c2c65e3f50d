package com.pribenia.modeling.api.jni.test;

import com.pribenia.modeling.api.util.MegaCollectionScannerContext;
import com.pribenia.modeling.api.util.MegaResources;

/**
 * Callback for a collection scan; it prints one line per visited item.
 */
public class MyScanner implements MegaResources.CollectionScanner {

    private MegaResources m_megaResources;

    public MyScanner(MegaResources megaResources)
    {
        this.m_megaResources = megaResources;
    }

    /**
     * The name is resolved from ctxt with the "GuiName" key; item itself is not read.
     */
    @Override
    public void OnItem(MegaCollectionScannerContext ctxt, Object item) {
        // here we want to print out all the name of the items in the list
        // to be more precisely we want to print out there the gui name of the items

        // first we try to get the gui name of the item
        String guiName = m_megaResources.name(ctxt,"GuiName");

        // and then we print them out
        System.out.println("onItem="+guiName);
    }
}
