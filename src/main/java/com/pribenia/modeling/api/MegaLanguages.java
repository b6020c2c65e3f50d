package com.pribenia.modeling.api;

import java.util.Iterator;

/**
 * Languages can be walked with for-each or with next(), and get() takes an Object key.
 */
public interface MegaLanguages extends MegaCOMObject, Iterable<MegaLanguage>, Iterator<MegaLanguage> {
    MegaLanguage get(Object p1);
    int size();
    Iterator<MegaLanguage> iterator();
    /** @deprecated */ MegaLanguage item(Object p1);
    /** @deprecated */ int count();
}
