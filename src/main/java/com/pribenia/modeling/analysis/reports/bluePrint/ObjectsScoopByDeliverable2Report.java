/*
 * Builds a two-column table of the IT services and databases that belong to both a selected
 * project and a selected application, including applications linked to it through Aggregation of
 * at any depth. Each object's short name sits beside its deliverable text for that project. The
 * project and application are resolved into fields first, and the two queries and the row filler
 * read those fields, so currentObjectsID must run before them. Services fill the first rows and
 * databases continue the numbering. The view offers both a table and a list renderer, and on error
 * the partial content is returned after logging.
 */
package com.pribenia.modeling.analysis.reports.bluePrint;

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

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ObjectsScoopByDeliverable2Report implements AnalysisReport {

	/**
	 * Set by currentObjectsID on each getReportContent call and read by the query builders and
	 * addItems, so an instance keeps the last request's selection between calls.
	 */
	private MegaObject oProject;
	private MegaObject oApplication;	
	
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> sessionParameters, Object request) {

		ReportContent	 		reportContent 	= new ReportContent("");
		Dataset 		 		dataSet 		= new Dataset(""); 
		Dimension 		 		xAxis 			= new Dimension(""); 
		Dimension 		 		yAxis 			= new Dimension("");

		try {

			currentObjectsID(root, sessionParameters);
			MegaCollection 		services 	= getServices(root);
			MegaCollection 		db 			= getDataBase(root);

			// The x axis is sized one above the number of rows filled, e.g. 2 services and 3
			// databases size it to 6 while rows 1 to 5 are used.
			int nbLines = services.size() + db.size() + 1;
			xAxis.setSize( nbLines );
			yAxis.setSize(2);

			// The two y-axis header texts; column 1 receives the short name and column 2 the
			// deliverable.
			yAxis.addItem(new Text("~wn4mA4C0EfmI[Code Template]", true));
			yAxis.addItem(new Text("~wp4m85C0EnqI[Code Template]", true));

			dataSet.addDimension(xAxis);
			dataSet.addDimension(yAxis);

			int nIndex = 0;

			// nIndex carries across both calls, so database rows start right after the last
			// service row.
			nIndex = addItems(dataSet, services, nIndex);
			nIndex = addItems(dataSet, db, nIndex);
			
			int nNum = reportContent.addDataset(dataSet);
			View view = new View(nNum);
			view.addRenderer("~WCgdfMQqBzc1[table]");
			view.addRenderer("~YEgdzIQqB1E1[list]");
			reportContent.addView(view);

		}catch (Exception e) {
			ErrorLogFormater errFormater = new ErrorLogFormater();
			errFormater.openSession(root);
			errFormater.addSessionInfo("Component", "(Java) New Analysis Engine: Requirements by Services : getReportContent");
			errFormater.logMessage("Report generation failed:");			
			errFormater.logError(e);
			errFormater.closeSession();
		}
		return reportContent;
	}

	/**
	 * Increments the row counter before writing, so rows start at 1, e.g. starting from 0 with two
	 * services writes rows 1 and 2 and returns 2. Column 1 gets the short name. Column 2 gets the
	 * html-formatted Livrable attribute of the link to the selected project, and nothing is
	 * written there when no such link exists.
	 */
	private int addItems(Dataset dataSet, MegaCollection services, int nIndex) {

		for (Iterator<MegaObject> servicesIt = services.iterator() ; servicesIt.hasNext() ; ) {
			MegaObject oService = servicesIt.next();
			nIndex++;
			dataSet.addItem(new MegaObjectProperty(oService.megaField(), "Short Name"), nIndex+","+1);
			MegaCollection cProjects = oService.getCollection("~CrUiWCB5iC92[Projet]", new Object[]{-1, "order"});
			for (Iterator<MegaObject> iterator2 = cProjects.iterator(); iterator2.hasNext();) {
				MegaObject oServiceProj = iterator2.next();
				// Deliverable text is taken from the link to the selected project only
				if(oServiceProj.megaField().equals(oProject.megaField())){
					Text cProjectItem = new Text(oServiceProj.getAttribute("~16BBpZ3HyaF0[Livrable]").getFormated("html", ""), false);
					cProjectItem.isHtml(true);
					dataSet.addItem(cProjectItem , nIndex+","+2);
				}
			}
		}
		return nIndex;
	}

	/**
	 * Databases of the selected application or of applications aggregated under it, kept only when
	 * linked to the selected project.
	 */
	private MegaCollection getDataBase(MegaRoot root) {
		return root.getSelection( 
				"Select [Application] Into @Applications Where [Aggregation of] Deeply = \""+oApplication.megaUnnamedField()+ "\" Or [Name] = \""+oApplication.megaUnnamedField()+ "\" "
				+ "Select [Database] Into @DB Where ([Application] in @Applications) "
				+ "Select [Database] From @DB where [Project] = \""+oProject.megaUnnamedField()+ "\" "
				);
	}

	/**
	 * Same application set as getDataBase; keeps IT services defined by one of those applications
	 * and linked to the selected project.
	 */
	private MegaCollection getServices(MegaRoot root) {
		return root.getSelection( 
				"Select [Application] Into @Applications Where [Aggregation of] Deeply = \""+oApplication.megaUnnamedField()+ "\" Or [Name] = \""+oApplication.megaUnnamedField()+ "\" "
				+ "Select [IT Service] Where ([Defining-Application] in @Applications ) And [Project] = \""+oProject.megaUnnamedField()+ "\" "
				);
	}

	/**
	 * Sorts every selected value by its class, whatever the parameter key: the last Project seen
	 * gives the project id and the last Application seen gives the application id, and other
	 * classes are ignored. Both ids are then resolved to objects through the root collections.
	 */
	private void currentObjectsID(MegaRoot root, Map<String, List<AnalysisParameter>> sessionParameters) {

		String idProject = null;
		String idApplication = null;
		for (Iterator<String> iterator = sessionParameters.keySet().iterator(); iterator.hasNext();) {
			String param = iterator.next();
			List<AnalysisParameter> analysisParams = sessionParameters.get(param);
			for (Iterator<AnalysisParameter> iterator2 = analysisParams.iterator(); iterator2.hasNext();) {
				AnalysisParameter analysisParameter = iterator2.next();
				for (MegaObject megaObject : analysisParameter.getValues()) {
					MegaObject oClass = megaObject.getClassObject();
					boolean bProject = oClass.sameID("~qekPESs3iG30[Project]");
					boolean bApplication = oClass.sameID("~MrUiM9B5iyM0[Application]");
					if(bProject){
						idProject = megaObject.megaField();						
					} else if(bApplication ){
						idApplication = megaObject.megaField();
					}
				}
			}
		}
		oProject = root.getCollection("~qekPESs3iG30[Project]").get(idProject);
		oApplication = root.getCollection("~MrUiM9B5iyM0[Application]").get(idApplication);
	}

}
