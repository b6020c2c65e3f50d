/*
 * Wraps a native transaction collection and acts as its own iterator. get and create turn returned
 * handles into MegaTransactionProxy objects, or null for zero, and size asks the native side for
 * the count. Iteration walks indexes from 1 to that count through get, using one cursor field
 * shared by every iterator the collection hands out.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaTransaction;
import com.pribenia.modeling.api.MegaTransactions;

import java.util.Iterator;

public class MegaTransactionsProxy extends ComObjectProxy implements MegaTransactions, Iterable<MegaTransaction>, Iterator<MegaTransaction>
{
	public MegaTransactionsProxy(long nativeObj)
	{
		super(nativeObj);
	}

    /**
     * One-based cursor that holds the index the next call to next will fetch; iterator() resets it
     * to 1.
     */
    private int currentMegaTransaction = 1;

	public MegaTransaction get(java.lang.Object objectOrIndex) 
	{
		long result = MegaTransactionsJNI.getItem(native_object, objectOrIndex);
		return result == 0 ? null : new MegaTransactionProxy(result);
	}
	public int size() 
	{
		return MegaTransactionsJNI.getCount(native_object);
	}
	public MegaTransaction create(java.lang.Object megaID, java.lang.Object name) 
	{
		long result = MegaTransactionsJNI.Create(native_object, megaID, name);
		return result == 0 ? null : new MegaTransactionProxy(result);
	}
	public java.lang.String getTransactionMode() 
	{
		return (java.lang.String)this.invokePropertyGet("TransactionMode");
	}
    
	public Iterator<MegaTransaction> iterator()
	{
		currentMegaTransaction = 1;
		return this;
	}

	public boolean hasNext()
	{
		return currentMegaTransaction <= this.size();
	}

	/**
	 * Advances the cursor first and then fetches the previous index: with the cursor at 1, it
	 * becomes 2 and get(1) is returned.
	 */
	public MegaTransaction next()
	{
		currentMegaTransaction++;
		return this.get(currentMegaTransaction - 1);
	}

	public void remove()
	{
		(new MegaException("You can not remove a MegaTransaction into an iterator of a MegaTransactions collection.")).printStackTrace();
	}

	/**
	 * @deprecated Use get() instead.
	 */
	@Deprecated
	public MegaTransaction item(java.lang.Object objectOrIndex) 
	{
		return this.get(objectOrIndex);
	}

	/**
	 * @deprecated Use size() instead.
	 */
	@Deprecated
	public int count() 
	{
		return this.size();
	}
}
