package com.pribenia.modeling.analysis;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaRoot;

/**
 * Report class that answers calls made back from a generated report page (NAECallback in the
 * page's script), relayed by the host.
 */
public interface AnalysisCallback {
	public String Callback(MegaRoot root, String sValue, MegaCollection collection1, MegaCollection collection2, Object callbackData);
}
