/*
 * Produces a dictionary report of artifacts for the scoped architectures, and also serves as the
 * drawing plugin for that dictionary. getReportContent sorts every scoped value into architectures
 * or artifacts by its class object. writeObjectDictionary then builds ObjectDictionary instances,
 * each configured by initObjectDictionary, and renders each one through DictionaryDataSet into the
 * same ReportContent. insertDiagram and OnLoadDrawing decide whether a drawing is inserted and how
 * it is opened.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.gat.dictionary.DictionaryDataSet;
import com.pribenia.modeling.analysis.gat.dictionary.DictionaryLink;
import com.pribenia.modeling.analysis.gat.dictionary.ObjectDictionary;
import com.pribenia.modeling.analysis.gat.hierarchy.InsertableDrawingPlugin;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * SV-1 Artifact Dictionary
 */
public class SV1ArtifactDictionary implements AnalysisReportWithContext, InsertableDrawingPlugin {

	/**
	 * Scope keys are not read by name; every list under every key is scanned. Values whose class
	 * object matches neither of the two IDs are ignored. A value matching the first ID is never
	 * tested against the second.
	 */
	@SuppressWarnings("unchecked")
	public ReportContent getReportContent(MegaRoot p_root, Map<String, List<AnalysisParameter>> scope, Analysis p_analysis, Object p_context) {
		
		ReportContent reportContent = new ReportContent("");

		// Both collections start from typed selections and grow by insert. The size of
		// scopeArtifacts later decides which branch writeObjectDictionary takes.
		MegaCollection scopeArchitecture = p_root.getSelection("~MtM3j)mX9zO0[Architectural Description]", new Object[] { "~Z20000000D60[Short Name]" });
		MegaCollection scopeArtifacts = p_root.getSelection("~P2p0eDn)9nv1[Artifact]", new Object[] { "~Z20000000D60[Short Name]" });

		for (String key : scope.keySet()) {
				for (AnalysisParameter ap_param : scope.get(key)) {
					ArrayList<MegaObject> list = ap_param.getValues();
					for (MegaObject mega : list) {
						if (mega.getType(null).getClassObject().sameID("0D6D0FED4987018F")) {
							scopeArchitecture.insert(mega);
						} else {
							if (mega.getType(null).getClassObject().sameID("0330136849FF079C")) {
								scopeArtifacts.insert(mega);
							}
						}
					}
				}
			}

			// The link passed here is followed from each architecture only when no artifacts are
			// scoped.
			writeObjectDictionary(p_root, "~FbEV7FO0AHL0[All Artifacts (EAF)]", scopeArchitecture, scopeArtifacts, reportContent, p_analysis);

			return reportContent;
	}

		/**
		 * Applies the same configuration to every dictionary. Direct links go in through addLink.
		 * A cross-reference link built on its own is attached only as the second leg of
		 * addIndirectLink, and the DictionaryLink returned by that call is what gets configured.
		 * Several links get empty intro, title or no-object strings.
		 */
		private void initObjectDictionary(ObjectDictionary objDict) {

		objDict.setIntro("~6L1E2vLbAv63[The following table lists the artifacts of the architecture.]");
		objDict.setTitle("~iM1EhvLbAjA3[Artifacts]");
		objDict.setNoObjectText("~tN1E9wLbAXD3[No artifact has been retrieved in the architecture.]");
		// Records this class's name; the class implements insertDiagram and OnLoadDrawing below.
		objDict.setPlugin(this.getClass().getName());

		DictionaryLink linkDescription = new DictionaryLink("~MezKOCQ0AfT2[Description]");
		linkDescription.setIntro("");
		linkDescription.setTitle("");
		linkDescription.setNoObj("");
		objDict.addLink(linkDescription);

		DictionaryLink linkProperties = new DictionaryLink("~2aEmZ4TcCrt0[Inherited Properties]");
		linkProperties.setIntro("~Qp(VYkxcAnG8[The following table lists the Artifact properties.]");
		linkProperties.setTitle("~cn(VFlxcAjM8[Properties] ");
		linkProperties.setNoObj("");
		objDict.addLink(linkProperties);

		
		DictionaryLink linkInXRefArtifactUsed = new DictionaryLink("~s0p0hHn)9H32[Artifact Used]");
		linkInXRefArtifactUsed.setIntro("~om(VyYvcA1e3[The following table lists all Artifacts Used.]");
		linkInXRefArtifactUsed.setTitle("~oo(VqZvcAXi3[Artifacts Used]");
		linkInXRefArtifactUsed.setNoObj("");
		
		DictionaryLink linkIndArtifactUsed = objDict.addIndirectLink("~f0p0nEn)9D(1[Owned Artifact Component]", linkInXRefArtifactUsed);
		linkIndArtifactUsed.setIntro("(As in %S%)");
		linkIndArtifactUsed.setTitle("~5Hu41eXv9fb2[Composition]");
		linkIndArtifactUsed.setNoObj("");

		DictionaryLink linkInXRefApplication = new DictionaryLink("~F2p01On)9LF2[Hosted Application]");
		linkInXRefApplication.setIntro("~po(VEcvcAro3[The following table lists Hosted Applications.]");
		linkInXRefApplication.setTitle("~Wo(VIdvcAPz3[Hosted Applications]");
		linkInXRefApplication.setNoObj("");
		
		DictionaryLink linkIndApplication = objDict.addIndirectLink("~T0p0sJn)9192[Owned Application Host]",linkInXRefApplication);
		linkIndApplication.setIntro("");
		linkIndApplication.setTitle("~5Hu41eXv9fb2[Composition]");
		linkIndApplication.setNoObj("");

		// The service-point and request-point links follow the same endpoint link. Only the
		// metaclass filter differs, so each table keeps one kind of endpoint.
		DictionaryLink linkServicePoints = new DictionaryLink("~zqv6P0YBADT0[Owned Interaction Endpoint]");
		linkServicePoints.setIntro("~zo(VE8vcAHS2[The following table lists the service points]");
		linkServicePoints.setTitle("~1n(VO9vcAvV2[Service Points]");
		linkServicePoints.setNoObj("");
		linkServicePoints.setMetaclassFilter("~qtv62qXBALA0[Service Point]");
		objDict.addLink(linkServicePoints);

		DictionaryLink linkSerPtSpec = new DictionaryLink("~76V9UgYBAzY0[Service Point Specification]");
		linkSerPtSpec.setIntro("~(n(VG6vcAHG2[The following table lists the Service Point Specifications.]");
		linkSerPtSpec.setTitle("~Cn(V97vcAbP2[Service Point Specifications]");
		linkSerPtSpec.setNoObj("");
		
		// The indirect specification links reuse that endpoint link with the matching filter.
		// Specifications are thus reached only through endpoints of the same kind.
		DictionaryLink linkIndSerPtSpec = objDict.addIndirectLink("~zqv6P0YBADT0[Owned Interaction Endpoint]",linkSerPtSpec);
		linkIndSerPtSpec.setIntro("");
		linkIndSerPtSpec.setTitle("~1n(VO9vcAvV2[Service Points]");
		linkIndSerPtSpec.setNoObj("");
		linkIndSerPtSpec.setMetaclassFilter("~qtv62qXBALA0[Service Point]");

		DictionaryLink linkReqPts = new DictionaryLink("~zqv6P0YBADT0[Owned Interaction Endpoint]");
		linkReqPts.setIntro("~UhhbZl9kAjm0[The following table lists the request points]");
		linkReqPts.setTitle("~bo(V1AvcAXZ2[Request Points] ");
		linkReqPts.setNoObj("");
		linkReqPts.setMetaclassFilter("~cqv6TqXBAnB0[Request Point]");
		objDict.addLink(linkReqPts);
		
		
		DictionaryLink linkReqPtSpec = new DictionaryLink("~o4V9EiYBAbc0[Request Point Specification]");
		linkReqPtSpec.setIntro("~am(V5BvcADd2[The following table lists the Request Point Specifications.]");
		linkReqPtSpec.setTitle("~jp(VVBvcA5o2[Request Point Specifications]");
		linkReqPtSpec.setNoObj("");
		
		DictionaryLink linkIndReqPtSpec = objDict.addIndirectLink("~zqv6P0YBADT0[Owned Interaction Endpoint]",linkReqPtSpec);
		linkIndReqPtSpec.setIntro("");
		linkIndReqPtSpec.setTitle("~bo(V1AvcAXZ2[Request Points] ");
		linkIndReqPtSpec.setNoObj("");
		linkIndReqPtSpec.setMetaclassFilter("~cqv6TqXBAnB0[Request Point]");
	}

	/**
	 * Chooses between two layouts by scopeArtifacts.size(). With no scoped artifacts, each
	 * architecture gets its own dictionary of the artifacts reached through link. That dictionary
	 * is preceded by the architecture's name only when more than one architecture is scoped: two
	 * architectures give two named tables, one gives an unnamed table. Otherwise every
	 * architecture name is written, each followed by the separator, and a single dictionary covers
	 * all scoped artifacts.
	 */
	private void writeObjectDictionary(MegaRoot p_root, String link, MegaCollection scopeArchitecture, MegaCollection scopeArtifacts, ReportContent reportContent, Analysis analysis) {

		MegaRoot root = p_root;
		// An HTML line break, reused after every dataset and every listed architecture name.
		Text seperator = new Text("<br/>", false);
		seperator.isHtml(true);
		
		root.getSelection("~P2p0eDn)9nv1[Artifact]", new Object[] { "~Z20000000D60[Short Name]" });

		// if no artifacts scoped will display all artifacts from every scoped architectures
		if (scopeArtifacts.size() == 0) {
			for (Iterator<MegaObject> iter = scopeArchitecture.iterator(); iter.hasNext();) {
				MegaObject current = iter.next();
				// A fresh collection for each architecture keeps one architecture's artifacts out
				// of the next one's table.
				MegaCollection inputObjects = root.getSelection("~P2p0eDn)9nv1[Artifact]", new Object[] { "~Z20000000D60[Short Name]" });

				for (Iterator<MegaObject> i = current.getCollection(link, new Object[] { "~Z20000000D60[Short Name]" }).iterator(); i.hasNext();) {
					MegaObject megaObj = i.next();
					inputObjects.insert(megaObj);
				}

				ObjectDictionary objDict = new ObjectDictionary(inputObjects);

				initObjectDictionary(objDict);

				if (scopeArchitecture.size() > 1) {
					reportContent.addMegaObject(new MegaObjectProperty(current.megaUnnamedField(), "~Z20000000D60[Short Name]"));
				}

				DictionaryDataSet dd = new DictionaryDataSet(p_root, objDict, reportContent, analysis);
				dd.generateDataset();
				reportContent.addText(seperator);
			}
		} else {
			// One dictionary is configured once and rendered once, after all architecture names.
			ObjectDictionary objDict = new ObjectDictionary(scopeArtifacts);
			initObjectDictionary(objDict);
			for (Iterator<MegaObject> iter = scopeArchitecture.iterator(); iter.hasNext();) {
				MegaObject current = iter.next();

				reportContent.addMegaObject(new MegaObjectProperty(current.megaField(), "~Z20000000D60[Short Name]"));
				reportContent.addText(seperator);
			}

			DictionaryDataSet dd = new DictionaryDataSet(p_root, objDict, reportContent, analysis);
			dd.generateDataset();
			reportContent.addText(seperator);
		}
	}

	/**
	 * Conditionnally inserts the diagram in the report
	 * 
	 * @return true if the diagram must be inserted.
	 */
	public boolean insertDiagram(MegaObject p_repObj) {

		// get(1) is the first element of a 1-based collection. The result is true only when the
		// object has at least one element in its Interaction collection, and false when that
		// collection is empty.
		MegaCollection coll = p_repObj.getCollection("~7m3zgI)ivmK0[Interaction]",new Object[] { "" });

		return coll.get(1).exists();
	}

	/**
	 * Lets you define how the diagram must be opened.
	 * 
	 * @param p_drawing
	 *            the mega drawing
	 */
	public void OnLoadDrawing(MegaDrawing p_drawing) {
		// Turns off the view plan named by this identifier; no other drawing setting is changed
		// here.
		p_drawing.viewPlanVisibility("~nfsv2p(EArE0[COM - Communications]", false);
	}

	 
}
