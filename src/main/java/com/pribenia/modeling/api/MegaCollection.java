/*
 * Keyed collection of repository objects that is both Iterable and Iterator, so callers can use
 * for-each or step with hasNext and next, and can add, create, insert, remove and filter members
 * by key.
 */
package com.pribenia.modeling.api;

import java.util.Iterator;

public interface MegaCollection extends MegaItem, Iterable<MegaObject>, Iterator<MegaObject> {
	int size();
	MegaObject get(Object iKey);
	MegaObject add(Object iKey, Object iType);
	MegaObject add(Object iKey);
	MegaObject create();
	MegaObject create(Object iKey);
    MegaObject create(Object... iParams);
	void insert(Object iKey);
	void remove(Object iKey);
	MegaCollection filter(Object iKey);
	Iterator<MegaObject> iterator();
	/** @deprecated */ MegaObject item(Object iKey);
	/** @deprecated */ int count();
	/** @deprecated */ MegaCollection getType(Object iKey);
	MegaItem.MegaAdviseToken adviseRegister(MegaItem.MegaAdviseTarget target);
}
