package com.pribenia.modeling.api;

/**
 * <b>MEGA base repository</b>.<br>
 * A MegaRoot is an interface provided by the MEGA API. You never have to create a MegaRoot, you can only retrieve it by using the MegaConnectionFactory.
 * <p>
 * A MegaRoot contains all the metamodel data about objects deleation, creation, attributes management, collections management.
 *
 * @see MegaConnectionFactory
 * @see com.pribenia.modeling.api.jni.ModelObjectProxy
 */
public interface MegaRoot extends MegaObject {

    /**
     * Validates the current transaction.
     */
    void megaCommit();

    /**
     * Cancels the current transaction.
     */
    void megaRollback();

    /**
     * Enables the user to access a function given its path.<br>
     * The path is composed as follows :a string representing the path to the object, and a string identifying the function.<br>
     * The method checks whether the function can actually be entered, i.e. whether the user is allowed to perform this action.
     * <p>
     * If the user is not authorized to perform this action, the method returns an error. Otherwise, it returns a required access code.
     * </p>
     *
     * @param path The path to the object and the string identifying the function
     */
    Object enterPrivilege(String path);

    /**
     * Takes no path or function name, so it cannot say which privilege it leaves. It is the
     * counterpart of enterPrivilege(String) and tryPrivilege(String[]), which both return an
     * access code rather than a boolean.
     */
    void leavePrivilege();

    /**
     * Enables the user to access an function.<br>
     * The function, specified in a string list containing the path to the object, and the function type, is checked
     *
     * @param functionArray The path to the object and the string identifying the function
     */
    Object tryPrivilege(String[] functionArray);

    /**
     * Enables to retrieve an object from its persistent identifier.
     *
     * @param objectID the identifier.
     *
     * @return the object within the current repository.
     */
    MegaObject getObjectFromID(Object objectID);

    /**
     * Displays a value in the Java console.
     *
     * @param value message to display on the Java console.
     */
    void print(Object value);

    /**
     * Retrieves all objects belonging to this universe, whose name matches the specified name, and which are members of the passed-in
     * collection.
     *
     * @param className  the class type to consider.
     * @param parameters the parameters : first is the name of the attributes used in the search query, and, if any, the other parameters
     *                   are the names of one or more collections.
     *
     * @return a list of objects matching the passed-in criteria.
     */
    MegaCollection getSelection(String className, Object... parameters);

    /**
     * Returns the error code set by the last action.
     *
     * @return The error code
     */
    int getExecutionStatus();

    /**
     * Retrieve the current object.
     *
     * @return the current object.
     */
    MegaCurrentEnvironment currentEnvironment();

    /**
     * Set the token for the next session.<br>
     * The format of the string is : [[SERVER][\]DESIGN]PORT,ID,TOKEN
     *
     * @param sToken The description of the token to be used for the next connection
     */
    void setOpenToken(String sToken);

    /**
     * Sets the modifier object (which must be a user) for the current object repository.
     *
     * @param objectUser user object.
     *
     * @return <code>true</code> If operation succeeded.
     */
    boolean setModifier(Object objectUser);

    /**
     * Return the modifier object for the current object repository.
     *
     * @return modifier object
     */
    Object getModifier();

    /**
     * Reads a COM object stored under a name for this repository; the deprecated
     * contextObject(String) points here. Nothing in this interface says what comes back for a name
     * that was never set, so test the result for null and isEmpty() before use.
     */
    MegaCOMObject getContextObject(String name);

    /**
     * Stores a COM object under a name, to be read back with getContextObject(String) using the
     * same name; the deprecated two-argument contextObject points here. The value is typed
     * MegaCOMObject, so plain Java values must be wrapped in a COM object before they can be
     * stored.
     */
    void setContextObject(String name, MegaCOMObject value);

    /**
     * Indicates whether the current object repository is closed or not.
     *
     * @return <code>true</code> if the repository has been closed, <code>false</code> otherwise.
     */
    boolean isClosed();

    /**
     * Closes the current object repository in base.
     */
    void close();

    /**
     * Access the system base root.
     *
     * @return the system base root
     */
    MegaRoot getSystemRoot();

    /**
     * Enables you to access the description of the class corresponding to the specified identifier.
     *
     * @param classID the class identifier
     *
     * @return the class corresponding to the specified identifier.
     */
    MegaObject getClassDescription(Object classID);

    /**
     * Enables you to access the description of the role corresponding to the specified identifier.
     *
     * @param collectionID the role identifier
     *
     * @return the role corresponding to the specified identifier.
     */
    MegaObject getCollectionDescription(Object collectionID);

    /**
     * @deprecated Use {@link #getContextObject(String)}
     */
    @Deprecated
    MegaCOMObject contextObject(String key);

    /**
     * @deprecated Use {@link #setContextObject(String, com.pribenia.modeling.api.MegaCOMObject)}
     */
    @Deprecated
    void contextObject(String key, MegaCOMObject value);

    /**
     * @deprecated Use {@link #isClosed()}
     */
    @Deprecated
    boolean canClose();

}
