package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.studio.StudioExtendedCollection;

/**
 * Test data: the compute macro of a studio report cell (repository content that a modeler writes), giving
 * the number of objects the cell's inputs bring (the services of a project).
 */
public class ServiceCount {

	public Object Compute(StudioExtendedCollection objects, Object properties) {
		return objects.m_mc.size();
	}
}
