package com.pribenia.modeling.api;

import java.util.Iterator;

/**
 * Manages the MEGA environments used in a session
 */

public interface MegaEnvironments extends MegaCOMObject, Iterable<MegaEnvironment>, Iterator<MegaEnvironment> {
    /**
     * Returns an MEGA_ENVIRONMENT item either by its position in the collection or by its name.
     */
    MegaEnvironment get(Object iKey);
    /**
     * Returns the MEGA_ENVIRONMENTS collection count.
     */
    int size();
    /**
     * Opens an existing environment.
     */
    MegaEnvironment reference(String server);
    /**
     * Creates a new environment.
     */
    MegaEnvironment create(String code, String administrator);
    /**
     * @deprecated
     */
    MegaEnvironment item(Object iKey);
    /**
     * @deprecated
     */
    int count();
	/**
	 * Environments can be walked with for-each or with next() directly. get() takes its position
	 * or name as an Object.
	 */
	Iterator<MegaEnvironment> iterator();
}
