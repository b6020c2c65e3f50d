package com.pribenia.modeling.workflowengine.vocabulary;

/**
 * Base metaclass of the repository objects; the counterpart of GenericObjectSystem. As an
 * interface, every field here is implicitly public static final.
 */
public interface GenericObject {
	public static final String ID = "~p20000000E30[Generic Object]";
}
