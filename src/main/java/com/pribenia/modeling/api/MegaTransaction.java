package com.pribenia.modeling.api;

import java.util.Date;

/**
 * A transaction.
 * <p>
 * A connection to a database is performed through a transaction. A transaction is considered valid as long as the transaction has
 * not been aborted, either explicitly or by a timeout.
 * </p>
 */
public interface MegaTransaction extends MegaCOMObject {

    /**
     * Returns or sets the transaction name.
     */
    String getName();

    /**
     * Returns the persistent identifier of the transaction.
     */
    Object getObjectID();

    /**
     * Returns the user associated with the transaction.
     */
    MegaUser getOwnedUser();

    /**
     * Returns the hostname of this transaction.
     */
    String getHostName();

    /**
     * Returns the database concerned by the transaction.
     */
    MegaDatabase getOwnedDatabase();

    /**
     * Returns the status of the current transaction.
     *
     * @param openingModeActivityName the opening mode activity name among:
     *                                <ul>
     *                                <li><b>A</b>: Active</li>
     *                                <li><b>I</b>: Inactive</li>
     *                                </ul>
     */
    String getActivity(String openingModeActivityName);

    /**
     * Returns the type of transaction.
     *
     * @param openingModeTypeName the opening mode type name among:
     *                            <ul>
     *                            <li><b>"2"</b>: Private Repository</li>
     *                            <li><b>"3"</b>: Public Repository</li>
     *                            <li><b>"R"</b>: Reference Repository</li>
     *                            </ul>
     */
    String getType(String openingModeTypeName);

    /**
     * Returns the database opening mode.
     *
     * @param openingModeLibName the opening mode name among:
     *                           <ul>
     *                           <li><b>"N"</b>: Transaction accessing a recent database without update modification (opening mode =
     *                           Read-Only).</li>
     *                           <li><b>"O"</b>: Transaction accessing a recent database (opening mode = Read-Only).</li>
     *                           <li><b>"C"</b>: Transaction accessing a new publishing database creation.</li>
     *                           <li><b>"X"</b>: No transaction associated.</li>
     *                           <li><b>"R"</b>: Transaction refreshing a recent database</li>
     *                           </ul>
     */
    String getOpeningMode(String openingModeLibName);

    /**
     * Returns the date and time at which the transaction was created.
     */
    Date getCreationDate();

    /**
     * Returns the last date and time at which the transaction was.
     */
    Date getLastConnectionDate();

    /**
     * Returns the date and time the persistent transaction was last used
     */
    Date getLastValidationDate();

    /**
     * Cancels the transaction.<br>
     * Aborting a transaction can require lots of system resources and must be used with care, for instance when a network failure has
     * occured.
     *
     * @throws MegaError if a Mega error occurs.
     */
    void abort();

    /**
     * Cancels the transaction.
     *
     * @param transactionName the name of the transaction to abort.
     */
    void abort(String transactionName);

    /**
     * Dispatches this MegaTransaction to refresh the identifiers.
     *
     * @throws MegaError if a Mega error appears, or if we try to dispatch a new repository.
     */
    void dispatch();

    /**
     * Dispatches a specific MegaTransaction to refresh the identifiers.
     *
     * @param transactionName the name of the transaction to dispatch.
     */
    void dispatch(String transactionName);

    /**
     * Refreshes this MegaTransaction with new data fetched from the database.
     *
     * @throws MegaError if a Mega error appears, or if we try to refresh a new repository.
     */
    void refresh();

    /**
     * Refreshes a specific MegaTransaction with new data fetched from the database.
     *
     * @param transactionName the name of the transaction to refresh.
     */
    void refresh(String transactionName);

    /**
     * Checks the transaction.
     *
     * @throws MegaError if a Mega error appears.
     */
    int check(String networkID);

    /**
     * Checks the transaction.
     *
     * @param networkID the checked network ID.
     * @param attributeName the name of the attribute to be checked in the network.
     */
    int check(String networkID, String attributeName);

    /**
     * Returns the code of the transaction.
     */
    String getCode();

    /**
     * Invokes the password query.
     *
     * @return <code>true</code> if the action has been successfully performed, <code>false</code> otherwise.
     */
    boolean passwordQuery();

    /**
     * Indicates whether or not a connection can be established to this database with a login and a password.<br>
     *
     * @return <code>true</code> if success, <code>false</code> otherwise.
     */
    boolean isIdentificationAvailable();

    /**
     * Returns the state number of the transaction.
     */
    int getStateNumber();

    /**
     * Returns the state number of the transaction.
     *
     * @deprecated Use {@link #getStateNumber()}
     */
    @Deprecated
    int stateNumber();

    /**
     * Sets the password directly on the transaction. passwordQuery() is the interactive route and
     * reports whether it succeeded; this method returns nothing, so success is not reported here.
     * isIdentificationAvailable() tells whether this database accepts a login and a password at
     * all, so check it before setting one.
     */
    void setPassword(String password);

    /**
     * Reads a transaction property by identifier and returns it as a String, for values that have
     * no typed getter. Dates read this way arrive as text, unlike getCreationDate(),
     * getLastConnectionDate() and getLastValidationDate(), which return Date. getOpeningMode,
     * getActivity and getType also return String codes such as "R" or "3"; compare them with
     * equals, not ==.
     */
    String getProp(Object id);

    /**
     * Return the transaction name.
     *
     * @return the transaction name.
     *
     * @deprecated Use {@link #getName()}
     */
    @Deprecated
    String name();

    /**
     * Returns the object ID corresponding to the current transaction.
     *
     * @return the object ID.
     *
     * @deprecated Use {@link #getObjectID()}
     */
    @Deprecated
    Object objectID();

    /**
     * Returns the user associated to the transaction.
     *
     * @return the user associated..
     *
     * @deprecated Use {@link #getOwnedUser()}
     */
    @Deprecated
    MegaUser user();

    /**
     * Returns the database associated to the transaction.
     *
     * @return the database associated to the transaction.
     *
     * @deprecated Use {@link #getOwnedDatabase()}
     */
    @Deprecated
    MegaDatabase database();

    /**
     * Returns the transaction activity.<br>
     *
     * @return the transaction activity.
     *
     * @deprecated Use {@link #getActivity(String)}
     */
    @Deprecated
    String activity(String openingModeActivityName);

    /**
     * Returns the transaction type.<br>
     *
     * @return the transaction type.
     *
     * @deprecated Use {@link #getType(String)}
     */
    @Deprecated
    String type(String openingModeTypeName);

    /**
     * Returns the data base open mode corresponding to the current transaction.
     * <p>
     * The open mode can be : <br>
     * <ul>
     * <li><b>N</b> : transaction to access to an old data base in modification forbidden mode (opening mode = Read-Only).</li>
     * <li><b>O</b> : transaction to access to an old data base (opening mode = Read-Only).</li>
     * <li><b>C</b> : transaction to create a new data base published.</li>
     * <li><b>X</b> : not an open transaction.</li>
     * <li><b>R</b> : transaction to access in update mode to an old data base already open in reader mode.</li>
     * </ul>
     *
     * @return the transaction's open mode
     *
     * @deprecated Use {@link #getOpeningMode(String)}
     */
    @Deprecated
    String openMode(String openingModeLibName);

    /**
     * Returns the transaction creation date.<br>
     *
     * @return the transaction creation date.
     *
     * @deprecated Use {@link #getCreationDate()}
     */
    @Deprecated
    Date creationDate();

    /**
     * Returns the transaction's last connection date.
     *
     * @return the transaction's last connection date.
     *
     * @deprecated Use {@link #getLastConnectionDate()}
     */
    @Deprecated
    Date lastConnectionDate();

    /**
     * Returns the transaction code.
     *
     * @return the code optionaly specified at transaction creation.
     *
     * @deprecated Use {@link #getCode()}
     */
    @Deprecated
    String code();

    /**
     * Returns the date of the last check of the data base corresponding to the current transaction.
     *
     * @return the date.
     *
     * @deprecated Use {@link #getLastValidationDate()}
     */
    @Deprecated
    Date lastValidationDate();

    /**
     * Returns the name of the IP host from which the current transaction has been opened.
     * <p>
     * For a transaction opened locally, the natural host will be returned.
     * </p>
     *
     * @return the name of the IP host from which the current transaction has been opened..
     *
     * @deprecated Use {@link #getHostName()}
     */
    @Deprecated
    String hostName();

}
