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
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyProperty;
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
 * Builds the project hierarchy report. Without the root project parameter, each selected project
 * gets its own hierarchy built from its root projects. With that parameter, one hierarchy is built
 * from its projects that have no selected parent.
 */
public class PV1ProjectHierarchy implements AnalysisReportWithContext {

	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> paramsPerId,
			Analysis analysis, Object analysisContext) {
		ErrorLogFormater logger = new ErrorLogFormater();
		logger.openSession(root);
		logger.addSessionInfo("Component", "(Java) New Analysis Engine: PV1ProjectHierarchy: getReportContent");
		ReportContent rc = new ReportContent("");

		//get parameters
		try {
			// true when several projects have been selected
			boolean bStartFromProject = false;

			// initialize parameters
			List<AnalysisParameter> p_RootProject = paramsPerId.get("473924014DB93FC3");
			List<AnalysisParameter> p_Project = paramsPerId.get("3DF93FA64DB10FDD");
			MegaCollection selectedParents = root.getSelection("");
			MegaCollection selectedProjects = root.getSelection("");

			// project selection with short names (result unused)
			root.getSelection("~qekPESs3iG30[Project]", "~Z20000000D60[Short Name]");

			HierarchyReportContent hrc = null;

			// get hierarchy definition for the generalized report content
			GlobalHierarchyDefinition ghd = initHierarchy();

			// selected projects by the user
			List<AnalysisParameter> apl_Project = p_Project;
			// Every value of every project parameter entry is merged into one collection. The
			// project parameter is read without a null check.
			for (Iterator<AnalysisParameter> iterator = apl_Project.iterator(); iterator.hasNext();) {
				AnalysisParameter analysisParameter = iterator.next();
				ArrayList<MegaObject> alMegaObjects = analysisParameter.getValues();
				for (Iterator<MegaObject> it = alMegaObjects.iterator(); it.hasNext();) {
					MegaObject megaObject = it.next();
					selectedProjects.insert(megaObject);
				}
			}

			// test if more than one project has been selected
			if (selectedProjects.get(2).exists()) {
				bStartFromProject = true;
			}

			if (p_RootProject == null) {
				//Loop through each project selected
				for (Iterator<MegaObject> iterator = selectedProjects.iterator(); iterator.hasNext();) {
					MegaObject thisProject = iterator.next();

					// if needed add current object to report content
					if (bStartFromProject) {
						//add project shortname as title
						rc.addMegaObject(new MegaObjectProperty(thisProject.megaUnnamedField(),
								"~Z20000000D60[Short Name]"));
					}

					MegaCollection parentProjects = null;

					// get the root projects of the current project
					parentProjects = thisProject.getCollection(
							"~vJouk1)cATA2[Root Projects (EAF)]", "~Z20000000D60[Short Name]");

					// set current object
					hrc = new HierarchyReportContent(root, ghd, rc, analysis);
					// generate report content
					rc = hrc.generateReportContent(parentProjects, null);
				}

			} else {
				// In this branch all titles come first, each followed by an empty text. A single
				// combined hierarchy follows them.
				if (bStartFromProject) {

					for (Iterator<MegaObject> prog = selectedProjects.iterator(); prog.hasNext();) {
						MegaObject thisProject = prog.next();

						//add project shortname as title
						rc.addMegaObject(new MegaObjectProperty(thisProject.megaUnnamedField(),
								"~Z20000000D60[Short Name]"));

						// add empty text to adjust output format
						Text linebreak = new Text("", false);
						rc.addText(linebreak);
					}
				}

				List<AnalysisParameter> l_SelectedProjects = p_RootProject;
				// The hierarchy comes from the root project parameter here, while the project
				// parameter only supplies the titles above.
				for (Iterator<AnalysisParameter> iterator = l_SelectedProjects.iterator(); iterator.hasNext();) {
					AnalysisParameter analysisParameter = iterator.next();
					ArrayList<MegaObject> alMegaObjects = analysisParameter.getValues();
					for (Iterator<MegaObject> it = alMegaObjects.iterator(); it.hasNext();) {
						MegaObject megaObject = it.next();
						selectedParents.insert(megaObject);
					}
				}

				// keep only the projects without a selected parent project
				MegaCollection rootObjects = getRootObjects(root, selectedParents);

				// generate the report content
				hrc = new HierarchyReportContent(root, ghd, rc, analysis);
				rc = hrc.generateReportContent(rootObjects, null);
			}
		}

		catch (Exception e) {
			// Errors are logged and not rethrown, so the caller still receives the content built
			// before the failure.
			logger.logMessage("Report generation failed:");
			logger.logMessage(e.toString());
			logger.logError(e);
		} finally {
			logger.closeSession();
		}
		return rc;
	}
	
	/**
	 * The initHierarchy method initializes the generalized hierarchy definition
	 * 
	 * @return the initialized generalized hierarchy definition
	 */
	private GlobalHierarchyDefinition initHierarchy() {
		// Each Project node lists its participants under Assigned Persons, expands through its
		// project steps and produced deliverables, and shows its project diagrams.
		GlobalHierarchyDefinition ghd = new GlobalHierarchyDefinition();
		ghd.setIntroTxt("~anL2fnmv9bL0[Project Node Tree table]");
		ghd.setNoObjectTxt("~zoL2Zlmv9f30[no projects node]");
		ghd.setIntroDiagramTxt("~voL2lmmv9bE0[Project Node Diagram]");
		ghd.setIntroDiagramsTxt("~8mL25nmv95I0[Project Node Diagrams]");

		HierarchyProperty hr = new HierarchyProperty("~r4LkCnhu)800[Project - Participant]");
		hr.setIsCollection(true);
		hr.setTitle("~h(qYkAvxDXVN[Assigned Persons]");
		ghd.addProperties(hr);
		hr.setMetaclassFilterField("~qekPESs3iG30[Project]");// metaclass filter for this one

		ObjectHierarchyDefinition ohdProject = new ObjectHierarchyDefinition("~qekPESs3iG30[Project]");

		// for Project
		HierarchyLink newLink = new HierarchyLink("~GfkPESs3i050[Project Step]");
		ohdProject.addLink(newLink);
		newLink = new HierarchyLink("~nBvK8K5a95T1[Produced Deliverable]");
		ohdProject.addLink(newLink);

		//project diagrams	
		HierarchyDiagram hd = new HierarchyDiagram("~QfmdmyPftO00[Project Diagram]", "PROJ_C");
		ohdProject.addDiagram(hd);

		//end "for Project"

		ghd.addHierarchyDefinition(ohdProject);

		return ghd;
	}
	
	/**
	 * Returns the list of all projects which do not have any parent project
	 * in the list of selected projects
	 * @param root
	 * @param allProjects = list of projects
	 * @return the list of root objects
	 */
	private MegaCollection getRootObjects(MegaRoot root, MegaCollection allProjects) {
		// Typed as generic objects so it can receive any of the given projects.
		MegaCollection rootProjects = root.getSelection("~p20000000E30[Generic Object]", "~Z20000000D60[Short Name]");
		for (Iterator<MegaObject> iterator = allProjects.iterator(); iterator.hasNext();) {
			MegaObject project = iterator.next();
			MegaCollection parents = root.getSelection("");
			// The parent path is rebuilt for each project and run on a one-item collection, so the
			// extracted parents belong to this project alone.
			ExtractionPath epPath = new ExtractionPath();
			epPath.initExtractionPath(root, null);
			epPath.addPathItem("~qekPESs3iG30[Project]","~CfkPESs3im40[Parent Project]",true, true);
			MegaCollection mcProjectCollection = root.getSelection("");
			mcProjectCollection.insert(project);
			MegaCollection mcParent = epPath.extractDataFromPath(mcProjectCollection , false);
			parents.insert(mcParent);

			// No first item means the project has no parent project, so it is a root.
			if (!parents.get(1).exists()) {
				//the project is a root project
				rootProjects.insert(project);
			} else {
				//we loop through the list of parents
				boolean isRoot = true;
				// Stops at the first parent found among the given projects. Example: giving A and
				// its child B keeps only A; giving B alone keeps B.
				while (isRoot && parents.hasNext()) {
					MegaObject thisProj = parents.next();
					//if one single parent is in the list of selected projects,
					//then we know this is not a root
					if (allProjects.get(thisProj.megaUnnamedField()).exists()) {
						isRoot = false;
					}
				}

				//if none of the parents related to the current project is in the list of projects
				if (isRoot) {
					rootProjects.insert(project);
				}
			}
		}
		return rootProjects;
	}
}
