package com.pribenia.modeling.analysis.studio;

import com.pribenia.modeling.api.MegaCollection;

/**
 * The collection handed to the Compute macro of a studio report cell. The macro reads the input
 * objects through it and may return it, or set it as drill-down, to give back a collection.
 */
public class StudioExtendedCollection {
	/**
	 * The wrapped collection; public so that a macro reaches it as a property
	 */
	public MegaCollection m_mc;

	public StudioExtendedCollection(MegaCollection mc) {
		m_mc = mc;
	}

	/**
	 * Returns the wrapped collection
	 */
	public MegaCollection getInternalColl() {
		return m_mc;
	}
}
