/*
 * For each selected object that is an application, rebuilds a diagram under its description
 * collection from a template object fetched by identifier. Any existing description whose short
 * name matches the template's is deleted first. A new one is then created with that short name,
 * its nature is set from the template's internal value, and the new diagram and the application
 * are handed to a post-creation macro. Each rebuilt diagram also gets a placeholder dataset and a
 * view drawn by the diagrams renderer. Exceptions are logged, and the content built up to that
 * point is returned.
 */
package com.pribenia.modeling.analysis.reports.apm.application;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApplicationEnvironmentReport implements AnalysisReportWithContext{

	/**
	 * An object counts as an application when getType with this identifier yields a non-null ID.
	 */
	public static final String APPLICATION_ID = "~MrUiM9B5iyM0[Application]";
	public static final String SHORT_NAME_ATTR = "~Z20000000D60[Short Name]";

	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> queryParameters, Analysis analysis, Object contextElement){
		//INITIATE LOGS
		MegaObject z,selectedApplication;
		MegaCollection colObj;
		ErrorLogFormater logFormater = new ErrorLogFormater();
		logFormater.openSession(root);
		logFormater.addSessionInfo("Component","(Java) New Analysis Engine: ObjectStoryReport: getReportContent");
		// Starts empty, so if no value is an application or the template is missing, the result
		// has no datasets or views.
		ReportContent reportContent = new ReportContent("");
		try{
			//BROWSE ALL SELECTED OBJECTS
			for(String s:queryParameters.keySet()){
				for(AnalysisParameter p:queryParameters.get(s)){
					for(Object z1:p.getValues()){
						// A parameter value that is not a MegaObject throws ClassCastException
						// here, which ends processing of every remaining value through the catch
						// below.
						z=(MegaObject)z1;
						//DIFFERENT OBJECT TYPES
						if(z.getType(APPLICATION_ID).getID()!=null){
							MegaObject megaDiagram = root.getObjectFromID("~()TXvU8oFDCW[Application Environment Report]");
							// Without the template, nothing is created for this application and no
							// view is added.
							if(megaDiagram.exists()) {
								colObj = z.getCollection("~Zk)gumQ9p4C0[Description]");

								// Removing every case-insensitive short-name match means a rerun
								// replaces the diagram instead of adding a second one with the
								// same name.
								for (Iterator it = colObj.iterator(); it.hasNext();) {
									MegaObject m = (MegaObject) it.next();
									if (m.getProp(SHORT_NAME_ATTR).equalsIgnoreCase(megaDiagram.getProp(SHORT_NAME_ATTR))) {
										m.remove();
									}
								}
								// The collection is fetched again after the removals, and the new
								// diagram takes the template's short name.
								selectedApplication = z.getCollection("~Zk)gumQ9p4C0[Description]").create(megaDiagram.getProp(SHORT_NAME_ATTR));
								selectedApplication.setProp("~PekPCSs3ii10[Nature]", megaDiagram.getProp("~L20000000L50[Internal Value]"));
								MegaCOMObject macro = (MegaCOMObject) root.currentEnvironment().getMacro("~8)TXAR8oFr7W[Application Environment Report <APM>.PostCreation Macro]");
								// The macro gets the new diagram first and the application second,
								// and it runs before the dataset that references the diagram is
								// built.
								macro.invokeFunction("DiagramPostCreationRun", new Object[]{selectedApplication, z});
								//Dummy Data is only being used for Generation
								Dataset dataset = new Dataset("~LshNx7Mw6zE0[No Data To Display]");
								Dimension dimension = new Dimension("");
								dataset.addDimension(dimension);
								MegaObjectProperty mop = new MegaObjectProperty(selectedApplication.megaField(),"");
								dimension.addItem(mop);
								// The returned index is what binds the view below to this dataset.
								int datasetIndex = reportContent.addDataset(dataset);

								View view = new View(datasetIndex);
								view.addRenderer("~EFgd7GQqBHi0[diagrams]");
								reportContent.addView(view);
							}
						}
					}
				}
			}
		}catch(Exception e) {
			// Views added for earlier applications remain in the returned content.
			logFormater.logMessage("Report generation failed:");
			logFormater.logMessage(e.toString());
			logFormater.logError(e);
			logFormater.closeSession();
		}
		return reportContent;
	}
}
