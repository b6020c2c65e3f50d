/*
 * A single repository object: it reads and writes properties and attributes by name or ID, lists
 * related collections, and is removed or deleted.
 */
package com.pribenia.modeling.api;

public interface MegaObject extends MegaItem {
	Object item();
	Object get();
	Object getID();
	Object getClassID();
	MegaObject getClassObject();
	void remove();
	void delete(String parameters);
	MegaObject getTarget();
	MegaObject getRelationship();
	Object getPropID(Object pName);
	Object getCollectionID(Object pName);
	MegaObject getType(Object pID);
	MegaObject getType();
	/**
	 * The overload with a parameters string returns an Object, and the one-argument form returns a
	 * String.
	 */
	Object getProp(Object pName, String pParameters);
	String getProp(Object pName);
	void setProp(Object pName, Object pValue, String pParameters);
	/**
	 * The parameterless setter takes only a String value, and the three-argument form accepts any
	 * Object plus parameters.
	 */
	void setProp(Object pName, String pValue);
	MegaAttribute getAttribute(Object pName);
	MegaCollection getCollection(Object pName, Object...pParameters);
	String megaField();
	String megaUnnamedField();
	boolean isConfidential();
	boolean sameID(Object iID);
	boolean exists();
}
