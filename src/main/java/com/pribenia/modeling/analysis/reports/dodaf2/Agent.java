/*
 * Pairs one repository agent object with a list of its service ports, created empty.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.modeling.api.MegaObject;

import java.util.ArrayList;
import java.util.List;

class Agent {
	public MegaObject omoAgent;
	public List<ServicePort> lServicePortArray;

	public Agent(MegaObject aoAgent) {
		this.omoAgent = aoAgent;
		lServicePortArray = new ArrayList<ServicePort>();
	}

}
