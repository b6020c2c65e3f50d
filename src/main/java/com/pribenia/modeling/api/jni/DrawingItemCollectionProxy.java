package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaException;

import java.util.Iterator;

/** @hide */
public class DrawingItemCollectionProxy extends ComObjectProxy implements MegaDrawing.DrawingItemCollection, Iterable<MegaDrawing.DrawingItem>, Iterator<MegaDrawing.DrawingItem> {

    
	
	/** Index of the current DrawingItem in the collection, used by the iterator*/
	private int currentDrawingItem = 1;
	
    public DrawingItemCollectionProxy(long inst) {
    	super(inst);
    }

	public int size() {
		return MegaDrawingJNI.CollectionCount(native_object);
	}
    
    public MegaDrawing.DrawingItem get(Object Index) {
    	long ptr = MegaDrawingJNI.CollectionItem(native_object, Index);
    	return ptr == 0 ? null : new DrawingItemProxy(ptr);
    }

	
	//iterator implementation
	public Iterator<MegaDrawing.DrawingItem> iterator() 
	{
		// Each loop gets its own position, so loops over the same collection do not disturb each other.
		return new Iterator<MegaDrawing.DrawingItem>() {
			private int currentDrawingItem = 1;
			public boolean hasNext() { return currentDrawingItem<=size(); }
			public MegaDrawing.DrawingItem next() { return get(currentDrawingItem++); }
			public void remove() { DrawingItemCollectionProxy.this.remove(); }
		};
	}

	public boolean hasNext() 
	{
		// Positions are 1-based, and size() is read from native code on each check, so the bound
		// tracks the live count.
		return currentDrawingItem<=size();
	}

	public MegaDrawing.DrawingItem next() 
	{
		currentDrawingItem++;
		// The counter advances first, then the old position is fetched. Starting from 1, the first
		// call returns get(1) and leaves the counter at 2.
		return get(currentDrawingItem-(1));
	}

	public void remove() 
	{
		new MegaException(
				"You can not remove a DrawingItem into an iterator of a DrawingItems collection."
		).printStackTrace();
	} 
	
//Deprecated Methods	
	/**
	 * @deprecated Use {@link #size()} instead
	 */
	@Override
	@Deprecated
	public int count() {
		return size(); 
	}
	
	/**
	 * Same as {@link #get(Object)}
	 */
	public MegaDrawing.DrawingItem item(Object Index) {
		return get(Index);
	}
	
}
