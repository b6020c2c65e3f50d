/*
 * A user profile: name, ID, its functionalities and users, plus a property read.
 */
package com.pribenia.modeling.api;

public interface MegaProfile extends MegaCOMObject {
    String getName();
    Object getID();
    MegaFunctionalities getFunctionalities();
    MegaUsers getUsers();
    /** @deprecated */ String name();
    /** @deprecated */ Object objectID();
    /** @deprecated */ MegaFunctionalities functionalities();
    /** @deprecated */ MegaUsers users();

	/**
	 * Unlike other getProp methods, this one takes no property name.
	 */
	String getProp();
}
