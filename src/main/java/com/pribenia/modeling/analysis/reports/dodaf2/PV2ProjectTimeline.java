package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds the project timeline report as Gantt chart views. Without the root project parameter,
 * each selected project gets its own view of its root projects. With that parameter, one view
 * covers its projects that have no selected parent.
 */
public class PV2ProjectTimeline implements AnalysisReport {

	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> paramsPerId, Object analysisContext) {
		ErrorLogFormater logger = new ErrorLogFormater();
		logger.openSession(root);
		logger.addSessionInfo("Component", "(Java) New Analysis Engine: PV2ProjectTimeline: getReportContent");
		ReportContent rc = new ReportContent("");

//		get parameters
		try{
			//true when several projects have been selected
			boolean bStartFromProject = false;

			//initialize parameters
			List<AnalysisParameter> p_RootProject = paramsPerId.get("991699A04DE74089");
			List<AnalysisParameter> p_Project = paramsPerId.get("3DF941094DB10FFE");
			List<AnalysisParameter> p_SLines = paramsPerId.get("772178864E2D5E1E");
			MegaCollection selectedParents = root.getSelection("");
			MegaCollection selectedProjects = root.getSelection("");
			// Sublines are shown by default when the parameter is absent.
			Boolean blnSLines = true;

			//project selection with short names (result unused)
			root.getSelection("~qekPESs3iG30[Project]", "~Z20000000D60[Short Name]");

			//get Sublines parameter
			if (p_SLines != null) {
				List<AnalysisParameter> apl_SLines = p_SLines;
				for (Iterator<AnalysisParameter> iterator = apl_SLines.iterator(); iterator.hasNext();) {
					AnalysisParameter analysisParameter = iterator.next();

			        // The double cast turns the untyped list into typed values. When several
			        // values are given, the last one wins.
			        for (Iterator<AnalysisParameter.AnalysisSimpleTypeValue> iterator2 = ((ArrayList<AnalysisParameter.AnalysisSimpleTypeValue>) (ArrayList) analysisParameter.getSimpleValues()).iterator(); iterator2.hasNext();) {
						AnalysisParameter.AnalysisSimpleTypeValue val = iterator2.next();
						Boolean isSynchronized = (Boolean) val.getValue();
						blnSLines = isSynchronized;
			        }
				}
			}

			//selected projects by the user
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

			//test if more than one project has been selected
			if (selectedProjects.get(2).exists()) {
				bStartFromProject = true;
			}


			if (p_RootProject==null) {
				//Loop through each project selected
				for (Iterator<MegaObject> iterator = selectedProjects.iterator(); iterator.hasNext();) {
					MegaObject thisProject = iterator.next();

					if (bStartFromProject) {
						//add project shortname as title
						rc.addMegaObject(new MegaObjectProperty(thisProject.megaUnnamedField(),"~Z20000000D60[Short Name]"));
					}

					MegaCollection parentProjects = null;

					//get the root projects of the current project
					parentProjects = thisProject.getCollection("~vJouk1)cATA2[Root Projects (EAF)]", "~Z20000000D60[Short Name]");

					//generate Dataset
					Dataset ds = new Dataset("");

					//add dimension for projects
					Dimension dim = new Dimension("");
					ds.addDimension(dim);

					// Indexes run from 1 to size inclusive. Each selected project gets its own
					// dataset and view holding its root projects.
					for (int i=1; i<=parentProjects.size(); i++) {
						MegaObject proj = parentProjects.get(i);
						dim.addItem(new MegaObjectProperty(proj.megaField(),"~Z20000000D60[Short Name]"));
					}

					//add dataset
					int datasetId = rc.addDataset(ds);
					
					//user parameter
					View view = new View(datasetId);
					// The renderer receives the sublines choice as the text Yes or No.
					if (blnSLines) {
						view.addParameter("Display of Sublines", "Yes");
					} else {
						view.addParameter("Display of Sublines", "No");
					}

					//define built-in renderer
					view.addRenderer("~Uhluou)9EPr1[projectganttchart]");
					rc.addView(view);
				}

			} else {
				// In this branch all titles come first, each followed by an empty text. A single
				// chart follows them.
				if (bStartFromProject) {
					for (Iterator<MegaObject> prog = selectedProjects.iterator(); prog.hasNext();) {
						MegaObject thisProject = prog.next();

						//add project shortname as title
						rc.addMegaObject(new MegaObjectProperty(thisProject.megaUnnamedField(),"~Z20000000D60[Short Name]"));

						//add empty text to adjust output format
						Text linebreak = new Text("",false);
						rc.addText(linebreak);

					}
				}

				List<AnalysisParameter> l_SelectedProjects = p_RootProject;
				// The chart comes from the root project parameter here, while the project
				// parameter only supplies the titles.
				for (Iterator<AnalysisParameter> iterator = l_SelectedProjects.iterator(); iterator.hasNext();) {
					AnalysisParameter analysisParameter = iterator.next();
					ArrayList<MegaObject> alMegaObjects = analysisParameter.getValues();
					for (Iterator<MegaObject> it = alMegaObjects.iterator(); it.hasNext();) {
						MegaObject megaObject = it.next();
						selectedParents.insert(megaObject);
					}
				}

				//keep only the projects without a selected parent project
				MegaCollection rootObjects = getRootObjects(root, selectedParents);

				//generate Dataset
				Dataset ds = new Dataset("");

				//add dimension for projects
				Dimension dim = new Dimension("");
				ds.addDimension(dim);

				// One dataset and one view cover all root objects together.
				for (int i=1; i<= rootObjects.size(); i++) {
					//add project as dimension item
					MegaObject obj = rootObjects.get(i);
					dim.addItem(new MegaObjectProperty(obj.megaField(),"~Z20000000D60[Short Name]"));
				}

				//add dataset
				int datasetId = rc.addDataset(ds);

				//user parameter
				View view = new View(datasetId);
				if (blnSLines) {
					view.addParameter("Display of Sublines", "Yes");
				} else {
					view.addParameter("Display of Sublines", "No");
				}
				
				//define built-in renderer
				view.addRenderer("~Uhluou)9EPr1[projectganttchart]");
				rc.addView(view);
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
	 * Returns the list of all projects which do not have any parent project
	 * in the list of selected projects
	 * @param root
	 * @param allProjects = list of projects
	 * @return the list of root objects
	 */
	private MegaCollection getRootObjects(MegaRoot root, MegaCollection allProjects) {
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
				while (isRoot &&  parents.hasNext()) {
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
