/*
 * Indexed, iterable list of MegaLanguage items, usable with for-each or by direct hasNext and next
 * calls.
 */
package com.pribenia.modeling.api;

import java.util.Iterator;

public interface MegaLanguages extends MegaCOMObject, Iterable<MegaLanguage>, Iterator<MegaLanguage> {
    MegaLanguage get(Object index);
    int size();
    Iterator<MegaLanguage> iterator();
    /** @deprecated */ MegaLanguage item(Object index);
    /** @deprecated */ int count();
}
