/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the host's macro "APM - SOIA Convergence Tools", a product check that the APM reports
 * (ApplicationList, ApplicationPositioning) make before they take Application Systems in; bound to its macro
 * id in the repository file.
 */
package com.pribenia.hoststandin;

import com.pribenia.modeling.api.MegaRoot;

/** The check stays in force: the product is not available here, so the reports list Applications alone. */
public class ConvergenceTools {

	public boolean isAvailable(MegaRoot root) {
		return false;
	}
}
