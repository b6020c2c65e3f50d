/*
 * Licensed product descriptor with identifiers, names, a nature code and availability checks.
 */
package com.pribenia.modeling.api;

/**
 * Interface Product.
 */
public interface MegaProduct {
    Object getId();
    int getProductId();
    String getName();
    String getAbbreviation();
    int getNature();
    boolean isAvailable();
    boolean isAloneAvailable();
    String getDisplayName();
}
