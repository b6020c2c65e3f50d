/*
 * Wraps a native user collection and acts as its own iterator, walking indexes 1 to size() through
 * get, which yields a MegaUserProxy or null for a zero handle. iterator() resets the one shared
 * cursor and returns this collection itself.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaUser;
import com.pribenia.modeling.api.MegaUsers;

import java.util.Iterator;

public class MegaUsersProxy extends ComObjectProxy implements MegaUsers, Iterable<MegaUser>, Iterator<MegaUser>
{
	public MegaUsersProxy(long nativeObj)
	{
		super(nativeObj);
	}

    private int currentMegaUser = 1;

	public MegaUser get(java.lang.Object objectOrIndex) 
	{
		long result = MegaUsersJNI.getItem(native_object, objectOrIndex);
		return result == 0 ? null : new MegaUserProxy(result);
	}
	public int size() 
	{
		return MegaUsersJNI.getCount(native_object);
	}
    
	public Iterator<MegaUser> iterator()
	{
		currentMegaUser = 1;
		return this;
	}

	public boolean hasNext()
	{
		return currentMegaUser <= this.size();
	}

	/**
	 * Moves the cursor on and then fetches the index it held, so the first call returns get(1).
	 */
	public MegaUser next()
	{
		currentMegaUser++;
		return this.get(currentMegaUser - 1);
	}

	public void remove()
	{
		(new MegaException("You can not remove a MegaUser into an iterator of a MegaUsers collection.")).printStackTrace();
	}

	/**
	 * @deprecated Use size() instead.
	 */
	@Deprecated
	public int count() 
	{
		return this.size();
	}
	/**
	 * Not deprecated here, unlike count, and does the same as get.
	 */
	public MegaUser item(java.lang.Object nameOrIDOrIndex) 
	{
		return this.get(nameOrIDOrIndex);
	}
}
