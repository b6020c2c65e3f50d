/*
 * Indexed, iterable list of MegaProfile items, usable with for-each or by direct hasNext and next
 * calls.
 */
package com.pribenia.modeling.api;

import java.util.Iterator;

public interface MegaProfiles extends MegaCOMObject, Iterable<MegaProfile>, Iterator<MegaProfile> {
    MegaProfile get(Object index);
    int size();
    Iterator<MegaProfile> iterator();
    /** @deprecated */ MegaProfile item(Object index);
    /** @deprecated */ int count();
}
