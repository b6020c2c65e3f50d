/*
 * Builds the functional process hierarchy report from the selected hierarchy models and optional
 * architectures. getReportContent gathers the selections, builds one hierarchy definition with
 * initHierarchy, and passes root objects to HierarchyReportContent, which appends to and returns
 * the content. When architectures are given, getRootObjects first keeps only the selected objects
 * that have no selected parent. Any exception is logged to the error session, and whatever content
 * was built so far is returned.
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
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyDiagram;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyLink;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyReportContent;
import com.pribenia.modeling.analysis.gat.hierarchy.ObjectHierarchyDefinition;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * OV-05a - Operational Activity Composition Hierarchy
 * 
 * Displays the hierarchy of Functional Processes and Functional Activities,
 * with an FPTD diagram for the functional processes.
 */
public class OV5aOperationalActivityCompositionHierarchy implements AnalysisReportWithContext {
	/**
	 * Builds the content of the OV5aOperationalActivityCompositionHierarchy
	 * report.
	 */
	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object context) {
		// The session is closed on both the normal path and the catch path, so every exit through
		// the try closes it once.
		ErrorLogFormater err = new ErrorLogFormater();
		err.openSession(root);
		err.addSessionInfo("Component", "(Java) New Analysis Engine: OV5aOperationalActivityCompositionHierarchy: getReportContent");
		ReportContent content = new ReportContent("");

		try{

			int showObjectsNames = 0;

			// The map key is the parameter identifier, and each parameter can carry several
			// objects. A null architecture list selects the model-only branch below.
			List<AnalysisParameter> architecturesParameters = parameters.get("405B6DA54DC98C15");
			List<AnalysisParameter> selectedHierachymodelsParameters = parameters.get("42E945324DB14060");
			MegaCollection architecturesCollec = root.getSelection("", new Object[] {});
			MegaCollection selectedHierachymodelsCollec = root.getSelection("", new Object[] {});
			MegaCollection last = root.getSelection("", new Object[] { "~Z20000000D60[Short Name]" });

			// One definition serves every call to HierarchyReportContent, both per model and for
			// the architectures.
			GlobalHierarchyDefinition objH = initHierarchy();

			//Collect the selected hierarchy models
			for (AnalysisParameter param : selectedHierachymodelsParameters) {
				for (MegaObject o : param.getValues()) {
					selectedHierachymodelsCollec.insert(o);
				}
			}

			//Show the model names only when more than one model is selected
			MegaObject secondModel = selectedHierachymodelsCollec.get(2);
			// Collection positions start at 1, so position 2 exists only when at least two models
			// were selected. For example, with two models the flag becomes 1 and each model's name
			// is written before its hierarchy.
			if(secondModel.exists()){
				showObjectsNames = 1;
			} else{
				showObjectsNames = 0;
			}

			//No architecture selected: use the root processes of each hierarchy model
			if (architecturesParameters == null) {

				for (Iterator i = selectedHierachymodelsCollec.iterator(); i.hasNext();) {
					MegaObject hierarchyModel = (MegaObject) i.next();

					if (showObjectsNames == 1){
						content.addMegaObject(new MegaObjectProperty(hierarchyModel.megaUnnamedField(), "~Z20000000D60[Short Name]"));
					}

					MegaCollection rootProcesses = hierarchyModel.getCollection("~kweHznKdAbI0[Root Functional Processes (EAF)]", new Object[] { "~Z20000000D60[Short Name]" });
					// generateReportContent receives the current content and returns the content
					// to keep. Reassigning it lets each model's hierarchy follow the previous one.
					content = new HierarchyReportContent(root, objH, content, analysis).generateReportContent(rootProcesses, null);

				}
			}
			// architecture
			else {
				// Here model names are listed together, each followed by an empty text, before a
				// single hierarchy for all selected architectures.
				if (showObjectsNames == 1){
					for (Iterator i = selectedHierachymodelsCollec.iterator(); i.hasNext();) {
						MegaObject hierarchyModel = (MegaObject) i.next();

						content.addMegaObject(new MegaObjectProperty(hierarchyModel.megaUnnamedField(), "~Z20000000D60[Short Name]"));
						content.addText(new Text("", false));
					}
				}

				for (AnalysisParameter param : architecturesParameters) {
					for (MegaObject o : param.getValues()) {
						architecturesCollec.insert(o);
					}
				}
				// Only objects with no parent in the selection become tree roots. A selected child
				// is then expected to appear beneath its selected parent rather than as a separate
				// tree.
				last = getRootObjects(root, architecturesCollec);
				content = new HierarchyReportContent(root, objH, content, analysis).generateReportContent(last, null);
			}
			err.closeSession();
		}
		catch (Exception e){
			err.logMessage("Report generation failed:"); 
			err.logMessage(e.toString());
			err.logError(e);
			err.closeSession();         
		}

		return content;
	}

	/**
	 * Set the hierarchy to be printed by the {@link GlobalHierarchyDefinition}
	 * to print this report's objects hierarchies.
	 * 
	 * @return an instance of GlobalHierarchyDefinition
	 */
	private GlobalHierarchyDefinition initHierarchy() {
		GlobalHierarchyDefinition objH = new GlobalHierarchyDefinition();
		objH.setIntroTxt("~JyF2kQHYA9t0[The following table shows the hierarchy of the functional processes.]");
		objH.setNoObjectTxt("~A(F2uRHYAzv0[No functional process has been retrieved in the architecture.]");
		objH.setIntroDiagramTxt("~2yF2ZSHYAj(0[The following diagram shows the functional processes hierarchies.]");
		objH.setIntroDiagramsTxt("~R)F26VHYA121[The following diagrams show the functional processes hierarchies.]");

		// Processes expand into the processes they use and the activities they own. Activities
		// expand into the processes they call, so the tree alternates between the two classes.
		ObjectHierarchyDefinition objHR = new ObjectHierarchyDefinition("~(C8hQrA481B0[Functional Process]");
		objHR.addLink(new HierarchyLink("~EyUBoO3C9r01[Functional Process Used]"));
		objHR.addLink(new HierarchyLink("~iE8hRsA48rD0[Owned Functional Activity]"));
		// Adds the FPTD description diagram for processes.
		objHR.addDiagram(new HierarchyDiagram("~5y4veGl58Pb0[Description]","FPTD"));
		objH.addHierarchyDefinition(objHR);

		ObjectHierarchyDefinition objF = new ObjectHierarchyDefinition("~ThXPLe61za91[Functional Activity]");
		objF.addLink(new HierarchyLink("~pWqtgR(C8zh0[Called Functional Process]"));
		objH.addHierarchyDefinition(objF);
		return objH;
	}


	/**
	 * Retrieve root objects of the given collection.
	 * 
	 * @param root
	 *            a megaRoot
	 * @param last
	 *            the collection of objects on which is based the search
	 * @return a MegaCollection of root objects
	 */
	private MegaCollection getRootObjects(MegaRoot root, MegaCollection last) {
		// Each object is tested on its own against the whole input collection. Result order
		// follows the input order.
		MegaCollection toReturn = root.getSelection("~p20000000E30[Generic Object]", new Object[] { "~Z20000000D60[Short Name]" });
		for (Iterator i = last.iterator(); i.hasNext();) {
			MegaObject obj = (MegaObject) i.next();
			MegaCollection coll = root.getSelection("", new Object[] {});
			// The path follows the links opposite to those in initHierarchy, user process,
			// conducted activity and owner process, so it reaches the objects above obj.
			ExtractionPath ep = new ExtractionPath();
			ep.initExtractionPath(root, null);
			ep.addPathItem("~(C8hQrA481B0[Functional Process]", "~DyUBoO3C9n01[User Functional Process]", true, true);
			ep.addPathItem("~(C8hQrA481B0[Functional Process]", "~oWqtgR(C8vh0[Conducted Activity]", true, true);
			ep.addPathItem("~ThXPLe61za91[Functional Activity]", "~hE8hRsA48nD0[Owner Functional Process]", true, true);
			MegaCollection startObjects = root.getSelection("", new Object[] {});
			startObjects.insert(obj);
			// Starts from obj alone, so coll holds only obj's parents.
			coll.insert(ep.extractDataFromPath(startObjects, false));

			//An object is a root if none of its parents belongs to the given collection
			if (coll.get(1).exists()) {
				// b stays true until a parent is found in last. For example, with last = {P, A}
				// and A owned by P, A's parents include P, so A is dropped while P is kept.
				boolean b = true;
				while (b && coll.hasNext()) {
					if (last.get(coll.next().megaUnnamedField()).exists()) {
						b = false;
					}
				}
				if (b) {
					toReturn.insert(obj);
				}
			}else {
				// An object with no parent at all is always a root.
				toReturn.insert(obj);
			}
		}

		return toReturn;
	}
}
