package com.pribenia.modeling.api;

/**
 * <b>MEGA User</b>.<br>
 * MegaUser can be obtained from a MegaTransaction.
 *
 * @see MegaTransaction
 */
public interface MegaUser {

    /**
     * Returns the name of the user.
     *
     * @return the name of the user.
     */
    String getName();

    /**
     * Returns the persistent identifier of the object.
     *
     * @return the persistent identifier of the object.
     */
    Object getObjectID();

    /**
     * Returns the user functionalities.
     *
     * @return the user functionalities.
     */
    MegaFunctionalities functionalities();

    /**
     * Returns whether or not the passed-in user is an administrator.
     *
     * @return whether or not the passed-in user is an administrator.
     */
    int isAdministrator();

    /**
     * Returns the user profile that corresponds to the passed-in user.
     *
     * @return the user profile that corresponds to the passed-in user.
     */
    MegaProfile profile();

    /**
     * Returns the type of the user (A administrator, N user, V web user).
     *
     * @return the type of the user (A administrator, N user, V web user).
     */
    String getType();

    /**
     * Explicitly public, which changes nothing in an interface. Returns any user property as a
     * String. isAdministrator() returns int, not boolean, so it cannot be used directly as a
     * condition; test its value.
     */
    public String getProp(Object varName);

    /**
     * Return the user name.
     *
     * @return the user name.
     *
     * @deprecated Use {@link #getName()}
     */
    @Deprecated
    String name();

    /**
     * Returns the object ID corresponding to the current user.
     *
     * @return the object ID.
     *
     * @deprecated Use {@link #getObjectID()}
     */
    @Deprecated
    Object objectID();

    /**
     * Returns the user type.
     *
     * @return the user type.
     *
     * @deprecated Use {@link #getType()}
     */
    @Deprecated
    String type();

    /**
     * Three String getters with no format given here; treat the values as opaque text.
     */
    String getCommandLine();

    String getKeyAccess();

    String getWebKeyAccess();

}
