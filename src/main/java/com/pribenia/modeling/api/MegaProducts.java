package com.pribenia.modeling.api;

import java.util.Iterator;

/**
 * An array of product.
 * Allow user to manage array like they would with Collection.
 */
public interface MegaProducts extends MegaCOMObject, Iterable<MegaProduct>, Iterator<MegaProduct> {
    /**
     * Products can be walked with for-each or with next(); get() takes an Object key.
     */
    MegaProduct get(Object index);
    int size();
    Iterator<MegaProduct> iterator();
}
