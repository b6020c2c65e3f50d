package com.pribenia.modeling.api;

import java.util.Iterator;

/**
 * A list of transactions in the current repository.
 */
public interface MegaTransactions extends MegaCOMObject, Iterable<MegaTransaction>, Iterator<MegaTransaction> {

    /**
     * Retrieves the specified transaction.<br>
     *
     * @return a MegaTransaction containing the specified transaction.
     *
     *         <b>Example:</b><br>
     *         <i>MsgBox Mega.Transactions.Item("10ABF752-4C5A-0006-1760-9D86C0A8656B").name</i>
     *         <p>
     *         This example displays the transaction name context.
     *         </p>
     */
    MegaTransaction get(Object objectOrIndex);

    /**
     * Returns the number of transactions in the current database.
     *
     * @return the number of the transactions in the current database.
     */
    int size();

    /**
     * Adds the specified transaction to the current database.
     *
     * @return the transaction added to the current database and whose name is name. if Mega_ID is specified or if a transaction
     *         having the same activity identifier already exists, then the database is not changed
     *
     */
    MegaTransaction create(Object MegaID, Object name);

    /**
     * Returns a reference of the iterator over the transaction collection.
     *
     * @return a reference of the iterator over the transaction collection.
     */
    @Override
    Iterator<MegaTransaction> iterator();

    /**
     * Retrieves the specified transaction.<br>
     *
     * @return a MegaTransaction containing the specified transaction.
     *
     * @deprecated Use {@link #get(Object)}
     */
    @Deprecated
    MegaTransaction item(Object objectOrIndex);

    /**
     * Returns the number of transactions in the current database.
     *
     * @return the number of the transactions in the current database.
     *
     * @deprecated Use {@link #size()}
     */
    @Deprecated
    int count();

    /**
     * Returns the mode as a String; no code list is given here. This type is both Iterable and
     * Iterator, so it has its own hasNext() and next() besides iterator(); use one route per loop.
     * create(Object, Object) leaves the database unchanged when an ID is given or when a
     * transaction with the same activity identifier exists.
     */
    String getTransactionMode();

}
