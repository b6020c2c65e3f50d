/*
 * Builds a protocol hierarchy report from two parameter lists looked up by fixed keys. Protocol
 * values are gathered first. Without the architecture parameter, one hierarchy is generated per
 * protocol from its root service definitions. With it, getRootObjects reduces the architecture
 * values to those with no related object among the other values, and a single hierarchy is
 * generated from them. initHierarchy builds the one GlobalHierarchyDefinition that every call
 * shares. Each HierarchyReportContent result replaces lReportContent, so each later call receives
 * the output of the previous one.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.gat.hierarchy.GlobalHierarchyDefinition;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyLink;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyReportContent;
import com.pribenia.modeling.analysis.gat.hierarchy.ObjectHierarchyDefinition;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SVCV2OperationalServiceDefinitionHierarchy implements
		AnalysisReportWithContext {

	@SuppressWarnings("unchecked")
	@Override
	public ReportContent getReportContent(MegaRoot root,
			Map<String, List<AnalysisParameter>> lParameters,
			Analysis analysis, Object context) {
		// The log session opened here is closed in the finally block on every path.
		ErrorLogFormater lErrorLog = new ErrorLogFormater();
		lErrorLog.openSession(root);
		lErrorLog.addSessionInfo("Component",
				"(Java) New Analysis Engine: SVCV2OperationalServiceDefinitionHierarchy: getReportContent");
		ReportContent lReportContent = new ReportContent("");
		try {
			/** AnalysisParameter */
			List<AnalysisParameter> lParamArch = lParameters
					.get("00ED15FC4EEB4347");

			List<AnalysisParameter> lParamProt = lParameters
					.get("00ED15D64EEB4327");
			/** Values Collection */
			MegaCollection lProtValuesSubCol = root.getSelection("",
					new Object[] {});
			MegaCollection lTempProtCol = root.getSelection("",
					new Object[] {});
			root.getSelection(
					"~6pWx)vU6vq00[Protocol]",
					new Object[] { "~Z20000000D60[Short Name]" });

			// Built once and reused for every hierarchy generated in this call.
			GlobalHierarchyDefinition lGHD = initHierarchy();

			Iterator<AnalysisParameter> lIt = lParamProt.iterator();
			while (lIt.hasNext()) {
				AnalysisParameter lParam = lIt.next();
				ArrayList<MegaObject> lValues = lParam.getValues();
				for (MegaObject lValue : lValues) {
					lTempProtCol.insert(lValue);
				}
			}

			boolean isMultiple = false;
			// An item at position 2 is taken to mean several protocols, and only then are protocol
			// short names written as headings.
			if (lTempProtCol.get(2).exists())
				isMultiple = true;

			if (lParamArch == null) {
				Iterator<MegaObject> lItProt = lTempProtCol.iterator();
				while (lItProt.hasNext()) {
					MegaObject lProt = lItProt.next();
					if (isMultiple)
						lReportContent.addMegaObject(new MegaObjectProperty(
								lProt.megaUnnamedField(),"~Z20000000D60[Short Name]"));
					// Per-protocol case: the roots of this protocol's operational service
					// definitions become the starting objects of its hierarchy.
					MegaCollection lRootServDef = lProt
							.getCollection(
									"~kcThNjxpEzgI[Root Service Definition - Operational (Service Viewpoint)]",
									new Object[] { "~Z20000000D60[Short Name]" });
					lReportContent = new HierarchyReportContent(root, lGHD,
							lReportContent, analysis).generateReportContent(
							lRootServDef, null);
				}
			} else {
				// In the architecture case, all protocol headings are written first, each followed
				// by an empty Text, and a single hierarchy comes after them.
				if (isMultiple)
					for (MegaObject lValue : lTempProtCol) {
						lReportContent.addMegaObject(new MegaObjectProperty(
								lValue.megaUnnamedField(),"~Z20000000D60[Short Name]"));
						lReportContent.addText(new Text("", false));
					}
				lIt = lParamArch.iterator();
				while (lIt.hasNext()) {
					AnalysisParameter lParam = lIt.next();
					ArrayList<MegaObject> lValues = lParam.getValues();
					for (MegaObject lValue : lValues) {
						lProtValuesSubCol.insert(lValue);
					}
				}

				// Only values with no related object among the other values become roots, so a
				// nested object appears under its ancestor rather than again at the top level.
				MegaCollection lProtArchSubCol = getRootObjects(root, lProtValuesSubCol);

				lReportContent = new HierarchyReportContent(root, lGHD,
						lReportContent, analysis).generateReportContent(
						lProtArchSubCol, null);
			}
		} catch (Exception e) {
			lErrorLog.logMessage("Report generation failed:");
			lErrorLog.logMessage(e.toString());
			lErrorLog.logError(e);
		} finally {
			lErrorLog.closeSession();
		}

		return lReportContent;
	}

	/**
	 * Defines the hierarchy texts and how it expands: each Protocol node branches through
	 * Sub-Protocol and through Owned Interaction.
	 */
	private GlobalHierarchyDefinition initHierarchy() {
		GlobalHierarchyDefinition lGHD = new GlobalHierarchyDefinition();
		lGHD.setIntroTxt("~Rpxd1piYA9H3[The following table shows the hierarchy of the protocols.]");
		lGHD.setNoObjectTxt("~imxdbpiYAzJ3[No protocol has been retrieved in the architecture.]");
		lGHD.setIntroDiagramTxt("~PpxdrqiYAjP3[The following diagram shows the protocols hierarchies.]");
		lGHD.setIntroDiagramsTxt("~0nxdlriYAXS3[The following diagrams show the protocols hierarchies.]");

		ObjectHierarchyDefinition lOHD = new ObjectHierarchyDefinition(
				"~6pWx)vU6vq00[Protocol]");
		lOHD.addLink(new HierarchyLink(
				"~bTkgc2xCv0X0[Sub-Protocol]"));

		// lHL is given to lHLInter as its child rather than being added to lOHD, so the Protocol
		// link is followed from each owned interaction.
		HierarchyLink lHL = new HierarchyLink("~Jm3zgI)ivWL0[Protocol]");
		HierarchyLink lHLInter = new HierarchyLink(
				"~6YBMwuQ88b13[Owned Interaction]", lHL);
		lHLInter.setIntroTxt("~PvjTytee9r81[NAF - Capability Composition Layout]");
		lHLInter.setTitleTxt("~keRxJvkuBb10[Interaction]");
		lOHD.addLink(lHLInter);

		lGHD.addHierarchyDefinition(lOHD);
		return lGHD;
	}

	/**
	 * Returns the members of lSubBound for which nothing reached along the extraction path is also
	 * in lSubBound. For example, with values A and B where B's path reaches A, only A is returned;
	 * with A alone, A is kept.
	 */
	private MegaCollection getRootObjects(MegaRoot root,
			MegaCollection lSubBound) {
		MegaCollection lRootObj = root.getSelection(
				"~p20000000E30[Generic Object]",
				new Object[] { "~Z20000000D60[Short Name]" });

		Iterator<MegaObject> lItSubBound = lSubBound.iterator();
		while (lItSubBound.hasNext()) {
			MegaObject lSubBoundObj = lItSubBound.next();

			MegaCollection lSubBoundExtract = root.getSelection("", new Object[]{});
			// A fresh path is built for each object. It follows Parent Protocol and Interaction
			// from Protocol, then Owner Protocol from Interaction.
			ExtractionPath lEP = new ExtractionPath();
			lEP.initExtractionPath(root, null);
			lEP.addPathItem("~6pWx)vU6vq00[Protocol]","~aTkgc2xCvyW0[Parent Protocol]", true,
					true);
			lEP.addPathItem("~6pWx)vU6vq00[Protocol]", "~Im3zgI)ivSL0[Interaction]",
					false, true);
			lEP.addPathItem("~Lgyxo)(ivy00[Interaction]",
					"~BZRvfOEsvu00[Owner Protocol]", true, true);
			// extractDataFromPath works on a collection, so the single object is wrapped in one.
			MegaCollection lCol = root.getSelection("", new Object[]{});
			lCol.insert(lSubBoundObj);
			lSubBoundExtract.insert(lEP.extractDataFromPath(lCol, false));

			// If the path reaches nothing, the object is a root straight away.
			if (!lSubBoundExtract.get(1).exists())
				lRootObj.insert(lSubBoundObj);
			else {
				boolean isNotRoot = true;
				// Stops at the first reached object that is also in lSubBound; only that case
				// excludes the object.
				while (isNotRoot && (lSubBoundExtract.hasNext())) {
					MegaObject lBoundExtract = lSubBoundExtract.next();
					// lSubBound is searched by the reached object's identifier field.
					if (lSubBound.get(lBoundExtract.megaUnnamedField()).exists()) {
						isNotRoot = false;
					}
				}
				if (isNotRoot)
					lRootObj.insert(lSubBoundObj);
			}
		}

		return lRootObj;
	}
}
