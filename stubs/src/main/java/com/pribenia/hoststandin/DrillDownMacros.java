/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the host's macros that the drill-down wizards call when they initialise
 * ("Breakdown report getComputation", "BreakDown report - compute characteristics", "GetQueryWithMetaclassSource",
 * "Drilldown tridimensional getColorsGroup"); each bound to its macro id in the repository file.
 */
package com.pribenia.hoststandin;

import java.util.Arrays;
import java.util.List;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/** The choices that the qualitative, matrix and tridimensional wizards offer, computed from the repository. */
public class DrillDownMacros {

	/** The aggregation operators that the qualitative report computes: Average, Sum, Minimum, Maximum. */
	private static final String[] OPERATORS = { "~UNCaG4vYITDD[Average]", "~VKCax7vYInID[Sum]", "~gMCah8vYIPOD[Minimum]", "~rKCaU9vYIvTD[Maximum]" };
	/** The formats of a quantitative attribute: double, short, long, number. */
	private static final List<String> NUMBERS = Arrays.asList("9", "S", "L", "F");
	private static final String QUERY = "~aHXaGCfyhuF0[Query]", QUERY_METACLASS = "~5IXaHCfyhqH0[MetaClass]";
	private static final String COLOURS = "~LOTx87GkEjmT[Property Literal Value]", RGB = "~i30000000nA0[RGBColor]";

	/** The operators among the code templates of the repository, in that order. */
	public MegaCollection getComputation(MegaRoot root) {
		MegaCollection operators = root.getSelection("");
		for (String id : OPERATORS)
			if (root.getObjectFromID(id).exists())
				operators.insert(root.getObjectFromID(id));
		return operators;
	}

	/** The attributes of a metaclass that can be computed: those of a quantitative format. */
	public MegaCollection getComputeCharacteristics(MegaObject metaclass) {
		MegaCollection characteristics = metaclass.getRoot().getSelection("");
		for (MegaObject attribute : metaclass.getCollection("MainProperties"))
			if (NUMBERS.contains(attribute.getProp("Format")))
				characteristics.insert(attribute);
		return characteristics;
	}

	/** The queries whose source metaclass (their MetaClass) is that metaclass. */
	public MegaCollection GetQueryWithMetaclassSource(MegaRoot root, String metaclass) {
		MegaCollection queries = root.getSelection("");
		for (MegaObject query : root.getCollection(QUERY))
			if (query.getCollection(QUERY_METACLASS).get(metaclass).exists())
				queries.insert(query);
		return queries;
	}

	/**
	 * The colour groups (objects whose Property Literal Values have an RGBColor) that colour a grid of nX by nY
	 * cells as the tridimensional report reads them: at least nX×nY colours (one a cell when there are as many,
	 * else a gradient of the first three, which needs three), or three (a gradient, which fits any grid).
	 */
	public MegaCollection GetColorsGroup(MegaRoot root, int nX, int nY) {
		MegaCollection groups = root.getSelection("");
		for (String id : ((HostRoot) root).repository.objects.keySet()) {
			MegaObject group = ((HostRoot) root).object(id);
			int colours = 0;
			for (MegaObject value : group.getCollection(COLOURS))
				colours += value.getProp(RGB).isEmpty() ? 0 : 1;
			if (colours == 3 || colours == nX * nY || colours > 3 && colours > nX * nY)
				groups.insert(group);
		}
		return groups;
	}
}
