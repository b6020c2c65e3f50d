package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.modeling.api.MegaObject;

 /*
  *  intermediate description used to build the path
  */
class PathItem {
	/**
	 * megaObject source (with this object we have to find the associations)
	 */
	public MegaObject omoSource;

	/**
	 * this object will be kept in the collection
	 */
	public MegaObject omoMegaObject;
	/**
	 * the id of the association end (between the two objects) to use
	 */
	public String sMetaAssociationEndId;
	
	/**
	 * Stores the three arguments as given. Nothing is checked, so any of them may be null.
	 */
	public PathItem( MegaObject aSource , MegaObject aObject , String aMetaAssociationEndId ) {
		omoSource = aSource;
		omoMegaObject = aObject;
		sMetaAssociationEndId = aMetaAssociationEndId;
	}
	
}
