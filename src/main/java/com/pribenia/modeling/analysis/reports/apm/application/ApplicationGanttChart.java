/*
 * Builds one Gantt view per selected object from the periods of validity of objects related to it.
 * The related objects depend on the value's type: application, application deployment, portfolio,
 * site or server, org-unit or technology. Every period of those objects becomes one short-name
 * item in a new single-dimension dataset. Each dataset gets its own view with fixed conflict and
 * object-story parameters and the dynamic gantt renderer. A value of any other type still yields a
 * view, backed by an empty dataset. Errors are logged and the partial content is returned.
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
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ApplicationGanttChart implements AnalysisReportWithContext {

	/**
	 * Read from an application deployment, and only its first element is used.
	 */
	private static final String DEPLOYABLE_OBJECT_META_ASSOCIATION_END = "~GyXOrgMZFH84[Deployable Object]";
	/**
	 * Read from an application directly, and also from the type of a deployment's first deployable
	 * object.
	 */
	public static final String USED_TECHNOLOGY_MAE_ASSOCIATION_END = "~Y0jEH34gIzhJ[Used Technology]";
	public static final String APPLICATION_ID = "~MrUiM9B5iyM0[Application]";
	public static final String APPLICATION_DEPLOYMENT_ID = "~x)XO7rMZFXj4[Application Deployment]";
	public static final String BUSINESS_LINE_ID = "~KGqbmkPPGrEJ[Business Line]";
	public static final String BUSINESS_PROCESS_ID = "~pj)grmQ9pG90[Business Process]";
	public static final String PORTFOLIO_ID = "~8A8iK3B1ETM6[Portfolio]";
	public static final String SITE_ID = "~5tUiX9B5iCT0[Site]";
	public static final String SERVER_ID = "~dXqsNtTBHnW1[Server <Deployed>]";
	public static final String ORGUNIT_ID = "~QrUiM9B5iCN0[Org-Unit]";
	public static final String TECHNOLOGY_ID = "~FN8AHc2gITnL[Technology]";
	public static final String OBJEC_LIFE_METAASSOCIATIONEND= "~II(G0eKbFTiT[Object Life]";
	/**
	 * These queries are run as collections of the selected object through getCollection.
	 */
	public static final String APPLICATIONS_FROM_PORTFOLIO_QUERY = "~daMSzftBHHh8[APM - Get Applications From Portfolio]";
	public static final String INITIATIVES_FROM_PORTFOLIO_QUERY = "~j4uC1drhHfK5[APM - Get Initiatives From Portfolio]";
	public static final String APPLICATION_DEPLOYMENTS_FROM_PORTFOLIO_QUERY = "~h13pMpSEHnzP[APM - Get Application Deployment From Portfolio]";
	public static final String APPLICATION_DEPLOYMENT_FROM_SITE_OR_SERVER_QUERY = "~WEjpdFjHH98B[APM - Get Deployed Application of Site or Server]";
	public static final String DEPLOYED_TECHNOLOGY_FROM_SITE_OR_SERVER = "~7DjpwPkHH9OB[APM - Get Deployed Technology of Site or Server]";

	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> queryParameters, Analysis analysis, Object contextElement){
		//INITIATE LOGS
		MegaObject z;
		ErrorLogFormater logFormater = new ErrorLogFormater();
		logFormater.openSession(root);
		logFormater.addSessionInfo("Component","(Java) New Analysis Engine: ObjectStoryReport: getReportContent");
		ReportContent reportContent = new ReportContent("");
		try{
			//BROWSE ALL SELECTED OBJECTS
			for(String s:queryParameters.keySet()){
				for(AnalysisParameter p:queryParameters.get(s)){
					for(Object z1:p.getValues()){
						z=(MegaObject)z1;
						//DIFFERENT OBJECT TYPES		
						Dataset ds= new Dataset("");
						Dimension dim = new Dimension("");
						ds.addDimension(dim);
						// Both selections start empty for each value: the first gathers the
						// related objects and the second gathers their periods, and inserting a
						// collection adds its members.
						MegaCollection colRelationEndAll = root.getSelection("");
						MegaCollection periodCol = root.getSelection("");
						// The type tests run in this order and the first match wins, so an object
						// that matches several types is handled only by the earliest branch.
						if(z.getType(APPLICATION_ID).getID()!=null){
							colRelationEndAll.insert(z);
							// The application inserts itself so that its own periods appear next
							// to those of its deployed objects and used technologies.
							colRelationEndAll.insert(z.getCollection("~FyXOrgMZFD84[Deployed Object]"));
							colRelationEndAll.insert(z.getCollection(USED_TECHNOLOGY_MAE_ASSOCIATION_END));
						}else if(z.getType(APPLICATION_DEPLOYMENT_ID).getID()!=null){
							root.getSelection("");
							MegaCollection deplObjColl =z.getCollection(DEPLOYABLE_OBJECT_META_ASSOCIATION_END);
							int i=0;
							// Collections are indexed from 1 here, as with get(1) and the loop
							// that reads periods; each get(1) is guarded by n>0 so it only runs on
							// a non-empty collection.
							int n=deplObjColl.size();
							if(n>0)
								colRelationEndAll.insert(deplObjColl.get(1));
 							colRelationEndAll.insert(z);
 							colRelationEndAll.insert(z.getCollection("~sFjpeyiHHnvA[APM - Get Deployment Context From Application Deployment]"));
							root.getSelection("");
							if(n>0)
								colRelationEndAll.insert(deplObjColl.get(1).getType().getCollection(USED_TECHNOLOGY_MAE_ASSOCIATION_END));
 							root.getSelection("");
 							root.getSelection("");
 							MegaCollection deplObjColl2 =z.getCollection("~jbcS1FNZFrIL[Deployment Support]");
							// If the first supporting object is itself a deployed server it is
							// included, otherwise the servers reached from its type are included.
							if(deplObjColl2.size()>0){
								MegaObject server = deplObjColl2.get(1);
								if(server.getType(SERVER_ID).getID()!=null)
									colRelationEndAll.insert(server);
								else
									colRelationEndAll.insert(server.getType().getCollection("~1nTFyu3UlS00[Server]"));
							}
						}else if(z.getType(PORTFOLIO_ID).getID()!=null){
							// An internal type of "T" selects initiatives, and any other value
							// selects applications plus deployments; the portfolio itself is not
							// inserted, so its own periods are not shown.
							if(z.getProp("~XqRLVWr8HLzJ[Portfolio Type]","internal").equals("T")){
								colRelationEndAll.insert(z.getCollection(INITIATIVES_FROM_PORTFOLIO_QUERY));
							}else{
								colRelationEndAll.insert(z.getCollection(APPLICATIONS_FROM_PORTFOLIO_QUERY));
								colRelationEndAll.insert(z.getCollection(APPLICATION_DEPLOYMENTS_FROM_PORTFOLIO_QUERY));
							}
						}else if(z.getType(SITE_ID).getID()!=null || z.getType(SERVER_ID).getID()!=null){
							//site/deployed server
							colRelationEndAll.insert(z.getCollection(APPLICATION_DEPLOYMENT_FROM_SITE_OR_SERVER_QUERY));
							colRelationEndAll.insert(z.getCollection(DEPLOYED_TECHNOLOGY_FROM_SITE_OR_SERVER));
						}else if(z.getType(ORGUNIT_ID).getID()!=null){
							colRelationEndAll.insert(z);
							// The org-unit is always included, and an internal type of "V" adds
							// technologies instead of the org-unit's applications.
							if(z.getProp("~XpFbeKfOn400[Org-Unit Type]","internal").equals("V")){
								colRelationEndAll.insert(z.getCollection("~2L8Asc2gILsL[Technology]"));
							}else{
								colRelationEndAll.insert(z.getCollection("~REtURYECH57E[APM - Get Applications For Org-Unit]"));
							}
						}else if (z.getType(TECHNOLOGY_ID).getID() != null) {
							colRelationEndAll.insert(z);
							colRelationEndAll.insert(z.getCollection("~94APxvM3GDuE[Application]"));
						}
						//COLLECT THE PERIODS OF VALIDITY OF ALL RELATED OBJECTS
						for(Iterator i=colRelationEndAll.iterator();i.hasNext();){
							MegaObject t=(MegaObject)i.next();
							periodCol.insert(t.getCollection("~YChrYpDo4ri0[Period Of Validity]"));
						}
						for(int j=1;j<=periodCol.size();j++){
							MegaObject period = periodCol.get(j);
							// Each item points at a period's field with its short-name property,
							// in the order the periods were collected.
							MegaObjectProperty mop = new MegaObjectProperty(period.megaField(), "~Z20000000D60[Short Name]");
							dim.addItem(mop);
						}
						int datasetIndex = reportContent.addDataset(ds);
						View view = new View(datasetIndex);

						//Add Display of Conflicts Parameter
						view.addParameter("Display of Conflicts","No");
						view.addParameter("Object Story", "Yes");

						// The timeline parameter is added only when the selected object's class
						// matches the object-story class identifier.
						if(z.getType(null).getClassObject().sameID("~C)p4hjNaF9eC[Object Story]")){
							view.addParameter("Object Story Timeline","Yes");
						}
						view.addRenderer("~BCgdoRQqBv02[dynamicgantt]");
						reportContent.addView(view);
					}
				}
			}
		}catch(Exception e) {
			// Views already added for earlier values remain in the returned content.
			logFormater.logMessage("Report generation failed:");
			logFormater.logMessage(e.toString());
			logFormater.logError(e);
			logFormater.closeSession();
		}
		return reportContent;
	}
}
