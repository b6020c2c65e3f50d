/*
 * Wraps a native collection of hot zones, giving its count and its members as DrawingHotZoneProxy
 * objects, and lets it be walked with a for-each loop. The collection is its own Iterator:
 * iterator() resets one shared 1-based position and returns this, so two loops over the same
 * instance at once share that position.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaException;

import java.util.Iterator;

/** @hide */
public class DrawingHotZoneCollectionProxy extends ComObjectProxy implements MegaDrawing.DrawingHotZoneCollection, Iterable<MegaDrawing.DrawingHotZone>, Iterator<MegaDrawing.DrawingHotZone> {
	
	/** Index of the current DrawingHotZone in the collection, used by the iterator*/ 
	private int currentDrawingHotZone = 1;
	
    public DrawingHotZoneCollectionProxy(long inst) {
    	super(inst);
    }

	public int size() {
		return MegaDrawingJNI.CollectionCount(native_object);
	}
    
    public MegaDrawing.DrawingHotZone get(Object Index) {
    	long ptr = MegaDrawingJNI.CollectionHotZone(native_object, Index);
    	// A zero handle from the native side becomes null rather than a proxy wrapping 0.
    	return ptr == 0 ? null : new DrawingHotZoneProxy(ptr);
    }
    
    //iterator implementation
	public Iterator<MegaDrawing.DrawingHotZone> iterator() 
	{
		currentDrawingHotZone=1;
		return this;
	}
    
    public boolean hasNext() 
    {
		// size() asks the native side on every check; with 3 zones, positions 1, 2 and 3 pass and
		// 4 ends the loop.
		return currentDrawingHotZone <= size();
	}

	public MegaDrawing.DrawingHotZone next() 
	{
		// Advances first, then fetches the previous position, so the first call returns get(1);
		// hasNext is not checked here.
		currentDrawingHotZone++;
		return get(currentDrawingHotZone-(1));
	}

    
	public void remove() 
    {
		// Removal is refused by printing an exception's stack trace; nothing is thrown.
		new MegaException(
				"You can not remove a DrawingHotZone into an iterator of a DrawingHotZone collection."
				).printStackTrace();
	}
	
//Deprecated Methods-------------------------------------------------------------------------------
	/**
	 * @deprecated Use {@link #get(Object)} instead
	 */
	@Deprecated
	public MegaDrawing.DrawingHotZone item(Object Index) {
		return get(Index);
	}

	/**
	 * @deprecated Use {@link #size()} instead
	 */
	@Override
	@Deprecated
	public int count() {
		return size();
	}
	
}
