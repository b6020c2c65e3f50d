/*
 * Wraps a native collection handle as a MegaCollection that can also be walked with for-each.
 * Lookups, additions, creations and filters go through MegaCollectionJNI. A zero handle becomes
 * null; otherwise the handle is wrapped in a new proxy. The collection is its own iterator and
 * keeps one shared position field starting at 1: iterator() resets it, hasNext() probes the item
 * there, and next() returns that item and advances. Two loops over the same instance therefore
 * move the same position.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaItem;
import com.pribenia.modeling.api.MegaObject;

import java.util.Iterator;

public class MegaCollectionProxy extends MegaItemProxy implements MegaCollection, Iterable<MegaObject>, Iterator<MegaObject> {
	
	// MEMBERS
	
	private int currentMegaObject = 1;
	
	// CONSTRUCTORS

	public MegaCollectionProxy(long pObject) {
		super(pObject);
	}
	
	// METHODS IMPLEMENTATIONS OF MegaCollection INTERFACE
	
	@Override
	public int size() {
		return MegaCollectionJNI.getCount( native_object );
	}
	
	@Override
	public MegaObject get( Object ref) {
		long liObjId = MegaCollectionJNI.getItem( native_object, ref );
        return ( liObjId == 0 ? null : new MegaObjectProxy( liObjId ) );
	}

	@Override
	public MegaObject add( Object pObject ) {
		// The one-argument form sends null as the second native argument.
		long liObjId = MegaCollectionJNI.getAdd( native_object, pObject, null );
        return ( liObjId == 0 ? null : new MegaObjectProxy( liObjId ) );
	}

	@Override
	public MegaObject add( Object ref, Object pObject) {
		long liObjId = MegaCollectionJNI.getAdd( native_object, ref, pObject );
        return ( liObjId == 0 ? null : new MegaObjectProxy( liObjId ) );
	}

	@Override
	public MegaObject create() {
		long liObjId = MegaCollectionJNI.getCreate( native_object, null, null, null, null, null, null );
        return ( liObjId == 0 ? null : new MegaObjectProxy( liObjId ) );
	}

	@Override
	public MegaObject create( Object pGuid ) {
		long liObjId = MegaCollectionJNI.getCreate( native_object, pGuid, null, null, null, null, null );
        return ( liObjId == 0 ? null : new MegaObjectProxy( liObjId ) );
	}

	@Override
	public MegaObject create( Object ... args ) {
		// Arguments are forwarded by position and unused slots are filled with null. For example,
		// create(a, b) calls getCreate(handle, a, b, null, null, null, null).
		long liObjId;
		switch( args.length ) {
		case 0:
			liObjId = MegaCollectionJNI.getCreate( native_object, null, null, null, null, null, null );
			return ( liObjId == 0 ? null : new MegaObjectProxy( liObjId ) );
		case 1:
			liObjId = MegaCollectionJNI.getCreate( native_object, args[0], null, null, null, null, null );
			return ( liObjId == 0 ? null : new MegaObjectProxy( liObjId ) );
		case 2:
			liObjId = MegaCollectionJNI.getCreate( native_object, args[0], args[1], null, null, null, null );
			return ( liObjId == 0 ? null : new MegaObjectProxy( liObjId ) );
		case 3:
			liObjId = MegaCollectionJNI.getCreate( native_object, args[0], args[1], args[2], null, null, null );
			return ( liObjId == 0 ? null : new MegaObjectProxy( liObjId ) );
		case 4:
			liObjId = MegaCollectionJNI.getCreate( native_object, args[0], args[1], args[2], args[3], null, null );
			return ( liObjId == 0 ? null : new MegaObjectProxy( liObjId ) );
		case 5:
			liObjId = MegaCollectionJNI.getCreate( native_object, args[0], args[1], args[2], args[3], args[4], null );
			return ( liObjId == 0 ? null : new MegaObjectProxy( liObjId ) );
		case 6:
			liObjId = MegaCollectionJNI.getCreate( native_object, args[0], args[1], args[2], args[3], args[4], args[5] );
			return ( liObjId == 0 ? null : new MegaObjectProxy( liObjId ) );
		default:
			// More than six arguments does not throw: the exception is only printed, and the
			// method falls through to return null.
			new MegaException( "Invalid number of arguments. Must be between 0 and 6 (currently " + args.length + ")" ).printStackTrace();
		}
		return null;
	}

	@Override
	public void insert(Object pObject) {
		MegaCollectionJNI.Insert( native_object, pObject );
	}

	@Override
	public void remove(Object ref) {
		MegaCollectionJNI.Remove( native_object, ref );
	}

	@Override
	public MegaCollection filter(Object pItemGuid) {
		long loType = MegaCollectionJNI.GetType( native_object, pItemGuid );
		return loType == 0 ? null : new MegaCollectionProxy( loType );
	}

	// ITERATOR POWER
	
	@Override
	public Iterator<MegaObject> iterator() {
		// Resets the shared 1-based position to the first item and hands back this same instance
		// as the iterator.
		currentMegaObject = 1;
		return this;
	}

	@Override
	public boolean hasNext() {
		boolean loRet = false;
		// The int position is boxed to an Integer key for get(). The probe object is released
		// after its exists() check, so next() fetches the same item again as a fresh proxy.
		MegaObject loObj = get( currentMegaObject );
		if ( loObj != null ) {
			loRet = loObj.exists();
			loObj.release();
		}
		return loRet;
	}

	@Override
	public MegaObject next() {
		// The position advances first and the item at the previous position is fetched. For
		// example, with the position at 1 this returns item 1 and leaves the position at 2.
		currentMegaObject++;
		return get( currentMegaObject - 1 );
	}

	@Override
	public void remove() {		
		// Removal through the iterator only prints the exception and leaves the collection
		// unchanged.
		new MegaException ("You can not remove an object into an iterator of a MegaCollection." ).printStackTrace();
	}

	// IMPLEMENTATIONS OF MISSING METHODS

	@Override
	public MegaItem.MegaAdviseToken adviseRegister(MegaItem.MegaAdviseTarget target) {
		// Dispatched by member name through the inherited invokeFunction, and the result is cast
		// to an advise token.
		return (MegaItem.MegaAdviseToken) invokeFunction( "AdviseRegister", target );
	}

	// IMPLEMENTATION OF OBSOLETE METHODS

	@Deprecated
	@Override
	public MegaObject item( Object ref ) {
		return get( ref );
	}

	@Deprecated
	@Override
	public int count() {
		return size();
	}

	@Deprecated
	@Override
	public MegaCollection getType( Object pItemGuid ) {
		return filter( pItemGuid );
	}

}
