package com.pribenia.modeling.api;

import java.util.Iterator;

/**
 * Manages the databases used by a MEGA hypermodel
 */

public interface MegaDatabases extends MegaCOMObject, Iterable<MegaDatabase>, Iterator<MegaDatabase> {
    /**
     * Returns the database specified by a name or by a one based index in the list.
     */
    MegaDatabase get(Object iKey);
    /**
     * Returns the database count.
     */
    int size();
    /**
     * Creates a database. If no server name is provided, the default database vector value is
     * implicitely used.
     */
    MegaDatabase create(String iPath, String iFormat, String iServer);
    /**
     * Sets a server.
     */
    MegaDatabase reference(String server);
    /**
     * @deprecated
     */
    MegaDatabase item(Object iKey);
    /**
     * @deprecated
     */
    int count();
    /**
     * Databases can be walked with for-each or with next() on this object directly. With the
     * one-based index, get(1) is the first database.
     */
    Iterator<MegaDatabase> iterator();
}
