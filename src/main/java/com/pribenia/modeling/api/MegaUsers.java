package com.pribenia.modeling.api;

import java.util.Iterator;

/**
 * A collection of MegaUser. Obtained from a MegaTransaction.
 *
 * @see MegaUser
 */
public interface MegaUsers extends MegaCOMObject, Iterable<MegaUser>, Iterator<MegaUser> {

    /**
     * Accepts a name, an ID or an index, as the parameter of the deprecated item(Object) shows.
     * size() is described as the allowed user count, not as the number of entries in this
     * collection.
     */
    MegaUser get(Object objectOrIndex);

    /**
     * Specifies the maximum user count allowed for the current connection.<br>
     *
     */
    int size();

    /**
     * Returns an iterator over the collection.<br>
     *
     * @return an iterator over the collection.
     */
    @Override
    Iterator<MegaUser> iterator();

    /**
     * Retrieves the specified user.<br>
     *
     * @return the specified user.
     *
     * @deprecated Use {@link #get(Object)} instead.
     */
    @Deprecated
    MegaUser item(Object nameOrIDOrIndex);

    /**
     * Returns the number of users allowed for the current connection.<br>
     *
     * @return the number of users allowed for the current connection.
     *
     * @deprecated Use {@link #size()} instead.
     */
    @Deprecated
    int count();
}
