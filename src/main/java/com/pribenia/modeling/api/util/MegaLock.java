package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;

import java.util.Date;

/**
 * 
 * An MEGA Repository Item Lock
 *
 */
public class MegaLock {

	// ------------------------------------------------------------------------------------------------------------------
	// Constants.
	// ------------------------------------------------------------------------------------------------------------------
	/**
	 * Lock : free
	 */
	final static public int STATUS_FREE = 10;

	/**
	 * Lock : locked
	 */
	final static public int STATUS_LOCKED = 20;

	/**
	 * Lock status : locked by user
	 */
	final static public int STATUS_USER_LOCKED = 30;

	/**
	 * Lock status : unlocked by user
	 */
	final static public int STATUS_USER_UNLOCKED = 40;

	/**
	 * Lock status : unlocked by user but not committed
	 */
	final static public int STATUS_USER_NOT_UNLOCKED = 50;

	/**
	 * Lock : protected
	 */
	final static public int STATUS_PROTECTED = 100;

	/**
	 * The STATUS_ codes are spaced 10 apart, with PROTECTED at 100, so compare status() to them by
	 * equality.
	 */
	public MegaCOMObject basedObj;

	public MegaLock(MegaCOMObject obj) {
		basedObj = obj;
	}

	public MegaLock(MegaObject obj) {
		// The identifier string is passed unchanged to callFunction. A result that is not a
		// MegaCOMObject makes the cast throw.
		basedObj = (MegaCOMObject) obj.callFunction("~4p)tV1UQ)800[Protection]");
	}

	public boolean active() {
		return (Boolean) basedObj.invokePropertyGet("Active");
	}

	/**
	 * Status - Get Status value.
	 * 
	 * @return Status value.
	 */
	public int status() {
		return (Integer) basedObj.invokePropertyGet("Status");
	}

	public Object lockerID() {
		return basedObj.invokePropertyGet("LockerID");
	}

	public Date lockDate() {
		// A null property value yields null here, whereas the boolean and int getters throw
		// NullPointerException when unboxing null.
		return (Date) basedObj.invokePropertyGet("LockDate");
	}

	public Date unlockDate() {
		return (Date) basedObj.invokePropertyGet("UnlockDate");
	}

	public boolean unlock() {
		// Lock, unlock, destroy and rollback all go through property reads, so each call issues a
		// new request to the wrapped object.
		return (Boolean) basedObj.invokePropertyGet("Unlock");
	}

	public boolean destroyLock() {
		return (Boolean) basedObj.invokePropertyGet("DestroyLock");
	}

	public boolean rollbackLock() {
		return (Boolean) basedObj.invokePropertyGet("RollbackLock");
	}

	public boolean lock() {
		return (Boolean) basedObj.invokePropertyGet("Lock");
	}

	/**
	 * Status - Get last destruction message (a string supposed translatable).
	 * 
	 * @return translatable string.
	 */
	public String destroyMessage() {
		return (String) basedObj.invokePropertyGet("DestroyMessage");
	}

	/**
	 * Status - Get last modification/destruction message (a string supposed
	 * translatable).
	 * 
	 * @return translatable string.
	 */
	public String updateMessage() {
		return (String) basedObj.invokePropertyGet("UpdateMessage");
	}
}
