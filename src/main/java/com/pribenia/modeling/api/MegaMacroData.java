/*
 * Macro identifiers, a property bag and an initialisation string.
 */
package com.pribenia.modeling.api;

import com.pribenia.modeling.api.util.MegaPropertyBag;

public interface MegaMacroData {
	Double getId();
	Double getServiceId();
	MegaPropertyBag getBag();
	String initString();
}
