/*
 * Builds a hierarchy report of artifact composition for the architectures and artifacts chosen in
 * the analysis scope. getReportContent gathers the scoped architectures into one collection. It
 * then either walks each architecture's root artifacts or, when artifacts are scoped, reduces them
 * to the topmost ones with getRootObjects before handing them to HierarchyReportContent.
 * initHierarchy supplies the GlobalHierarchyDefinition used in both cases. Errors are logged
 * through ErrorLogFormater, and whatever content was built up to that point is returned.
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

/**
 * Generates Composition of Artifact as Hierarchy.
 */
public class SV1ArtifactCompositionHierarchy implements AnalysisReportWithContext {
	
	/**
	 * Scope lists are read by fixed keys, and a missing artifact list selects the per-architecture
	 * branch. The log session opened here is closed in finally whether or not generation throws. A
	 * failure therefore yields the partly filled content rather than an exception.
	 */
	@SuppressWarnings("unchecked")
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> p_scope, Analysis p_analysis, Object p_selection) {
		ErrorLogFormater formater = new ErrorLogFormater();
		formater.openSession(root);
		formater.addSessionInfo("Component", "(Java) New Analysis Engine: SV1ArtifactCompositionHierarchy: getReportContent");
		ReportContent reportContent = new ReportContent("");
		try {
			List<AnalysisParameter> scopeArtifact = p_scope.get("EB9FF4084DAB9427");
			List<AnalysisParameter> scopeArchitecture = p_scope.get("EE4706ED4DA8385D");
			// roots and in start from empty-query selections and grow by insert. roots collects
			// the scoped artifacts and in collects the scoped architectures.
			MegaCollection roots = root.getSelection("");
			MegaCollection in = root.getSelection("");
			root.getSelection("~P2p0eDn)9nv1[Artifact]", new Object[] { "~Z20000000D60[Short Name]" });
			GlobalHierarchyDefinition hierachy = initHierarchy();
			
			for (AnalysisParameter ap_ArchitectureParameter : scopeArchitecture) {
				ArrayList<MegaObject> list = ap_ArchitectureParameter.getValues();
				for (MegaObject mega : list) {
					in.insert(mega);
				}
			}
						
			boolean hasIntroDiagram = false;
			// Collections are 1-based, so get(2) exists only when two or more architectures are
			// scoped. Only then is each architecture's name written before its content; with one
			// architecture no name appears.
			if (in.get(2).exists()) {
				hasIntroDiagram = true;
			}

			if (scopeArtifact == null) {

				for (Iterator<MegaObject> iter = in.iterator(); iter.hasNext();) {
					MegaObject current = iter.next();
					
					if (hasIntroDiagram) {
						reportContent.addMegaObject(new MegaObjectProperty(current.megaUnnamedField(), "~Z20000000D60[Short Name]"));
					}
					MegaCollection col = current.getCollection("~ieQVQ(d7AH80[Root Artifacts (EAF)]", new Object[] { "~Z20000000D60[Short Name]" });
					HierarchyReportContent hierarchyCTX = new HierarchyReportContent(root, hierachy, reportContent, p_analysis);
					// reportContent is replaced by the returned content, and the next iteration's
					// HierarchyReportContent is built around that value. Each architecture's
					// hierarchy is therefore added after the previous one.
					reportContent = hierarchyCTX.generateReportContent(col, null);
				}
			}

			else {
				// With scoped artifacts, all architecture names are listed first and a single
				// hierarchy follows for the combined artifact set, rather than one hierarchy per
				// architecture.
				if (hasIntroDiagram) {
					for (Iterator<MegaObject> iter = in.iterator(); iter.hasNext();) {
						MegaObject current = iter.next();
						reportContent.addMegaObject(new MegaObjectProperty(current.megaUnnamedField(), "~Z20000000D60[Short Name]"));
						reportContent.addText(new Text("", false));
					}
				}
				for (AnalysisParameter ap_ArtifactParameter : scopeArtifact) {
					ArrayList<MegaObject> list = ap_ArtifactParameter.getValues();
					for (MegaObject mega : list) {
						roots.insert(mega);
					}
				}

				// Without this step, a scoped artifact that belongs to another scoped artifact
				// would appear both as a root and inside its owner's branch.
				MegaCollection rootObjects = getRootObjects(root, roots);
				HierarchyReportContent hierarchyCTX = new HierarchyReportContent(root, hierachy, reportContent, p_analysis);
				reportContent = hierarchyCTX.generateReportContent(rootObjects, null);
			}
		} catch (Exception e) {
			formater.logMessage("Report generation failed:");
			formater.logMessage(e.toString());
			formater.logError(e);
		} finally {
			formater.closeSession();
		}

		return reportContent;
	}

	/**
	 * Only linkChild is added to the Artifact definition. linkArtUsed is passed into linkChild's
	 * constructor, so the used-artifact link is reached only through the owned-component link. The
	 * same definition is shared by every HierarchyReportContent in the report.
	 */
	private GlobalHierarchyDefinition initHierarchy() {

		GlobalHierarchyDefinition hierachy = new GlobalHierarchyDefinition();
		hierachy.setIntroTxt("~cp(VBkvcAzL4[The following table shows the structure of the artifacts.]");
		hierachy.setNoObjectTxt("~tN1E9wLbAXD3[No artifact has been retrieved in the architecture.]");
		
		hierachy.setIntroDiagramTxt("~pp(VxlvcAnV4[The following diagram shows the artifacts.]");
		hierachy.setIntroDiagramsTxt("~8n(VXmvcAbY4[The following diagrams show the artifacts.]");

		ObjectHierarchyDefinition objHierarchy = new ObjectHierarchyDefinition("~P2p0eDn)9nv1[Artifact]");

		HierarchyLink linkArtUsed = new HierarchyLink("~s0p0hHn)9H32[Artifact Used]");
		HierarchyLink linkChild = new HierarchyLink("~f0p0nEn)9D(1[Owned Artifact Component]", linkArtUsed);

		linkChild.setIntroTxt("~PvjTytee9r81[NAF - Capability Composition Layout]");
		linkChild.setTitleTxt("~5Hu41eXv9fb2[Composition]");
		objHierarchy.addLink(linkChild);

		hierachy.addHierarchyDefinition(objHierarchy);

		return hierachy;
	}

	/**
	 * Returns the scoped artifacts that do not belong to another scoped artifact. For each
	 * artifact, an ExtractionPath goes through its User Artifact Component link and then the
	 * components' Owner Artifact link. Example: with roots {A, B}, where B's path yields A, B is
	 * dropped because A is in roots, and only A is returned.
	 */
	private MegaCollection getRootObjects(MegaRoot root, MegaCollection roots) {

		MegaCollection col = root.getSelection("~p20000000E30[Generic Object]", new Object[] { "~Z20000000D60[Short Name]" });
		for (Iterator<MegaObject> iter = roots.iterator(); iter.hasNext();) {
			MegaObject current = iter.next();
			MegaCollection temp = root.getSelection("");
			// The path is rebuilt for every artifact. Its two items apply in order: first the link
			// from the artifact, then the link from the components reached.
			ExtractionPath artPath = new ExtractionPath();
			artPath.initExtractionPath(root, null);
			artPath.addPathItem("~P2p0eDn)9nv1[Artifact]", "~r0p0hHn)9D32[User Artifact Component]", true, true);
			artPath.addPathItem("~X3p0IEn)9fx1[Artifact Component]", "~e0p0nEn)99(1[Owner Artifact]", true, true);

			// extractDataFromPath takes a collection, so the single artifact is wrapped in one.
			MegaCollection outPar = root.getSelection("");
			outPar.insert(current);

			MegaCollection resPar = artPath.extractDataFromPath(outPar, false);
			temp.insert(resPar);

			// Keep the artifact unless one of its owner artifacts is itself in the input
			if (!temp.get(1).exists()) {
				col.insert(current);
			} else {
				boolean toAdd = true;
				while (toAdd && temp.hasNext()) {
					MegaObject child = temp.next();
					// roots is looked up by the owner's identifier. The first match clears toAdd,
					// which ends the loop early.
					if (roots.get(child.megaUnnamedField()).exists())
						toAdd = false;
				}
				if (toAdd) {
					col.insert(current);
				}
			}
		}

		return col;
	}

}
