package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;

/**
 * Generic wrapper template of the mega COM Object 'basedObj' 
 *
 */
public abstract class MegaGenericWrapper {
	/**
	 * Subclass constructors assign this, and release() needs it to be non-null.
	 */
	public MegaCOMObject basedObj;
	
	/**
	 * Releases the wrapped COM object.
	 */
    public void release ()
	{
		basedObj.release ();
	}
}
