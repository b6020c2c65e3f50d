package com.pribenia.modeling.analysis.reports.webregulation;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Report allowing testing of the rules applied to a set of persons 
 */
public class PersonsCheckReport implements AnalysisReportWithContext
{
	static final String CHECKED_OBJECTS  = "FCB801E85524702E";
	static final String REGULATION = "B80EBA59552C751C" ;
	static final String MC_MODELING_REGULATION = "~2aTiN(RM1X80[Modeling Regulation]" ;
	MegaCollection checkedObjectsParam ;
	String regulationIdParam= "" ;
	MegaRoot root=null ;
	ReportContent reportContent=null;
	boolean showPerson=false ;
	int errorLevel=0 ;
	
	// Report icons 
	static final String MP_RULE_OK = "~DfokfLUtKzhA[MP Rule OK]";	
	static final String MP_RULE_ERR ="~KfokQOUtKDnA[MP Rule ERR]" ;
	static final String MP_RULE_WARNNING ="~sUDp2GWuK9MT[MP Rule Warnning]" ;
	static final String MP_RULE_CONSTRUCTION ="~7VDpjIWuKXST[MP Rule Construction]" ;
	static final String MP_METATEST_OK = "~7fokyQUtKHsA[MP MetaTest OK]";	
	static final String MP_METATEST_ERR = "~6eok8mUtK5zA[MP MetaTest ERR]";	
	static final String MA_NAME= "~ZIW(ocanK9e3[Name]" ;
	static final String MAED_CHILD_MODELING_RULE_APPLICATION = "~uHW(IxcnK5n3[ChildModelingRuleApplication]" ;
	
	// Text for the report as it appears in the code templates 
	static final String CT_PERSONS = "~Qdq4Kq3dKnI4[Persons]"; // Persons
	static final String CT_DETAILS = "~dHBnF8IDL1EL[Details]"; // Details
	static final String CT_NOTE = "~q(8Xst9GLnL7[Note of check persons (person groups) report]"; // Note of check persons (person groups)report	
	Image ruleOKItem = new Image(MP_RULE_OK);
	Image ruleERRItem = new Image(MP_RULE_ERR);
	Image ruleWarnningItem = new Image(MP_RULE_WARNNING);
	Image ruleConstructionItem = new Image(MP_RULE_CONSTRUCTION);	
	Image metaTestOKItem = new Image(MP_METATEST_OK);
	Image metaTestERRItem = new Image(MP_METATEST_ERR);

	
	/**
	 * This method generates the report content.<br>
	 * An example of content is given below:<br>
	 * ReportContent reportContent = new ReportContent("Report Example for HTML");<br>
	 * reportContent.addText(new Text("Analysis: "+analysis.getName()));<br>
	 * reportContent.addTextProperty(new TextProperty(analysis, "~Z20000000D60[Short Name]"));<br>
	 * //<br>
	 * Dataset dataset = new Dataset("Test");<br>
	 * Dimension d1 = new Dimension("d1");<br>
	 * d1.setSize(3);<br>
	 * dataset.addDimension(d1);<br>
	 * View view1 = new View(reportContent.addDataset(dataset));<br>
	 * view1.addRenderer("~WCgdfMQqBzc1[table]");<br>
	 * reportContent.addView(view1);<br>
	 * //<br>
	 * Image image1=new Image("~7LyzIqmpGXfk[folder]");<br>
	 * reportContent.addImage(image1);<br>
	 * //<br> 
	 * reportContent.addText(new Text("End of example"));
	 * @param root This parameter provides a reference to MegaRoot.
	 * @param parameters This parameter provides the parameters associated to the current analysis.
	 * @param analysis This parameter provides a reference to the analysis.
	 * @param context This parameter provides a reference to the context.
	 * @return ReportContent
	 */
	public ReportContent getReportContent(	MegaRoot root,
											Map<String, List<AnalysisParameter>> parameters, 
											Analysis analysis, 
											Object context)
	{
		// The helper methods add their datasets to this field, so it must be replaced before any
		// of them runs. Every nested view belongs to this report's dataset list.
		reportContent = new ReportContent("") ;
		this.root=root ;		
		
		// The empty selection must exist before initializeParameters, which inserts the checked
		// objects into it.
		checkedObjectsParam = this.root.getSelection("", new Object[0]);
		initializeParameters(parameters);
		// These Image fields are single instances placed in many cells, so renderer parameters set
		// here apply to every cell that shows them.
		ruleOKItem.getItemRenderer().addParameter("align", "center");
		ruleERRItem.getItemRenderer().addParameter("align", "center");
		metaTestOKItem.getItemRenderer().addParameter("align", "center");
		metaTestERRItem.getItemRenderer().addParameter("align", "center");
		ruleWarnningItem.getItemRenderer().addParameter("align", "center");
		ruleConstructionItem.getItemRenderer().addParameter("align", "center");		
		
		// For each person we need to add in the final dataset following 
		// types of information : 
		// - Name 
		// - Color or Icon of result
		// - Validated rules 
		
		Text blankLine = new Text("<br>",false) ;
		blankLine.isHtml(true) ;
		// Dimension order fixes the coordinate order: the first added is rows, the second is
		// columns.
		Dataset finalDataset = new Dataset("");		
		Dimension dimC = new Dimension("");
		finalDataset.addDimension(dimC);
		Dimension dimR = new Dimension("");		
		finalDataset.addDimension(dimR);
		View finalView = new View(reportContent.addDataset(finalDataset));			
		finalView.addRenderer("~WCgdfMQqBzc1[table]");
		finalView.addParameter("borderWidth", "0");				
		finalView.addParameter("tablewidth", "100%");
		int item = 0; 
		
		Text titleColumn = new Text("<center>" + AnalysisReportToolbox.getCodeTemplate(CT_PERSONS, root) + "</center>", false);
		titleColumn.isHtml(true);
		titleColumn.getItemRenderer().addParameter("columnwidth", "15%");
		dimR.addItem(titleColumn);
	
		Text detailColumn = new Text("<center>" + AnalysisReportToolbox.getCodeTemplate("~zMhm5nCjG9xV[Result]", root) + "</center>", false);
		detailColumn.isHtml(true);
		detailColumn.getItemRenderer().addParameter("columnwidth", "10%");
		dimR.addItem(detailColumn);
		
		Text resultColumn = new Text("<center>" + AnalysisReportToolbox.getCodeTemplate(CT_DETAILS, root) + "</center>", false);
		resultColumn.isHtml(true);
		resultColumn.getItemRenderer().addParameter("columnwidth", "75%");
		dimR.addItem(resultColumn);
		
		Text note = new Text(AnalysisReportToolbox.getCodeTemplate(CT_NOTE, this.root), false);
		reportContent.addText(note);
		
		
		/**************
		 * FOR EACH OF THE OBJECT CHECKED FOR EACH OF THE SELECTED GROUPS OF PERSON 
		 * 	RETRIEVE AND DISPLAY THE INFORMATION  IN DISPLAYED ORDER 
		 */
		if (checkedObjectsParam.size() > 0) {
			for (Iterator<MegaObject> iterator = checkedObjectsParam.iterator(); iterator
					.hasNext();) {
				MegaObject checkedObject = iterator.next();
				// errorLevel and showPerson are instance fields shared across persons. errorLevel
				// is reset before each person, and showPerson after it, on line 188.
				errorLevel=0 ;
				
				// Apply A regulation on current object 
				MegaCollection regulationRef = this.root.getCollection(MC_MODELING_REGULATION, new Object[0]);
				// Objects are looked up by their identifier prefixed with "~".
				MegaObject regulation = regulationRef.get("~" + regulationIdParam);
				MegaObject modRegApplication = (MegaObject) checkedObject.callFunction("~HxuJz)qoK54I[RegulationApply]",new Object[] { regulation });
				String modRegApplicationValidated = null;
				MegaCollection modRuleAppMC = modRegApplication.getCollection("~0GW(EzcnKnn3[ModelingRuleApplication]", new Object[] { "~ZIW(ocanK9e3[Name]" });
				LinkedHashMap<String, ArrayList<MegaObject>> modRegAppByModelingRegulation = classifyModRuleAppByModelingRegulation(modRuleAppMC);	
				View modRuleAppView = modRegAppByModelingRegulationView(modRegAppByModelingRegulation,false,new ArrayList<String>());
				// The applications themselves stay in the map's lists and are released one by one
				// in ruleApplicationResultTable.
				modRuleAppMC.release();				
				regulation.release();
				regulationRef.release();
				modRegApplication.release();
					
				// showPerson and errorLevel are set as side effects while the views are built on
				// line 159, so they must be read only after that call. Only persons with at least
				// one application validated "ERR" get a row, and item counts shown persons only.
				if (showPerson) { // show person only if at least one rule is in ERR 
					item++ ;
					// Cell coordinates are "row,column", 1-based. Column 1 is the name, column 2
					// is the status icon, and column 3 is the nested results view.
					finalDataset.addItem(new MegaObjectProperty(checkedObject.megaUnnamedField(), "~Z20000000D60[Short Name]"),item + ",1");
					// errorLevel ranks the worst failed rule level: 0 no failure, 1 DW, 2 DC, 3
					// DE. Any other value falls back to the OK icon.
					switch (errorLevel) {
					case 0: //OK 
						finalDataset.addItem(ruleOKItem,item + ",2");
						break;
					case 1: //DW
						finalDataset.addItem(ruleWarnningItem,item + ",2");
						break;
					case 2: //DC
						finalDataset.addItem(ruleConstructionItem,item + ",2");
						break;
					case 3: //DE
						finalDataset.addItem(ruleERRItem,item + ",2");
						break;
					default: //OK 
						finalDataset.addItem(ruleOKItem,item + ",2");
						break;
					}		
					finalDataset.addItem(modRuleAppView,item + ",3");
				}
				
				// Release objects once there are no longer needed
				checkedObject.release();	
				showPerson=false ;
			}			
		}
		
		// Create the report dataset 
		dimC.setSize(item);
		dimR.setSize(3);
		reportContent.addView(finalView);
		return reportContent;
	}	
	/**
	 * From the modeling rule applications classified by modeling regulation,
	 * 	builds a view holding, for each existing modeling regulation, the result table 
	 * 	of its modeling rule applications
	 * */
	private View modRegAppByModelingRegulationView(LinkedHashMap<String, ArrayList<MegaObject>> modRuleAppbyModelingRegulation,boolean displayRuleAppIds, ArrayList<String> modRegAppIdsStatusList) {
		ArrayList<MegaObject> modRuleAppList;
		MegaObject regulation ;

		// Modeling Rule Application Result Table 
		Dataset finalDataset = new Dataset("");	
		Dimension dimR = new Dimension("");
		finalDataset.addDimension(dimR);
		// Each regulation gets two rows, and results go only in even rows (2, 4, 6 for three
		// regulations). item advances only for regulations that exist, so rows of missing ones
		// stay at the end, empty.
		dimR.setSize(modRuleAppbyModelingRegulation.size()*2);		
		Dimension dimC = new Dimension("");
		finalDataset.addDimension(dimC);
		dimC.setSize(1); 
		
		View finalView = new View(reportContent.addDataset(finalDataset),true,false);
		finalView.addRenderer("~WCgdfMQqBzc1[table]");
		finalView.addParameter("borderWidth", "0");
		finalView.addParameter("tablewidth", "100%");
		int item=1 ;
		int itemAdded = 1 ;

		for (String regulationId : modRuleAppbyModelingRegulation.keySet()) {
			int row = 2 * item ;
			regulation = root.getCollection(MC_MODELING_REGULATION, new Object[0]).get("~" + regulationId);

			if (regulation.exists()) {
				regulation.release() ;
				modRuleAppList = modRuleAppbyModelingRegulation.get(regulationId);
				View modRuleAppResult = ruleApplicationResultTable(modRuleAppList,displayRuleAppIds,modRegAppIdsStatusList);
				
				// Add view to the row 
				if (modRuleAppList.size() > 0)
					finalDataset.addItem(modRuleAppResult,row + ",1");
				item = item + 1;
				itemAdded = itemAdded + 2 ;
				
			} else {
				regulation.release() ;
				for (MegaObject modRuleApp : modRuleAppbyModelingRegulation.get(regulationId))
					modRuleApp.release();
			}
		}
		return finalView;
	}	
	
	/** From a list of Modeling Rule Applications : 
	 * 		display a table with columns :
	 * 			- result
	 * 			- rule definition
	 * 			- diagnosis or meta test results
	 */
	private View ruleApplicationResultTable(ArrayList<MegaObject> modRegApplications,boolean displayRuleAppIds, ArrayList<String> modRegAppIdsStatusList)
	{
		Dimension dimR = new Dimension("");
		Dimension dimC ; 
		
		// Dimension Columns
		dimC = new Dimension("");
		Dataset modRegApplicationDataset = new Dataset("");
		modRegApplicationDataset.addDimension(dimR);
		modRegApplicationDataset.addDimension(dimC);
		// The row count is unknown until all applications and their children are written, so it is
		// set on line 294 from the item count.
		dimC.setSize(3);		
		
		Text titleColumn = new Text("<center>" + AnalysisReportToolbox.getCodeTemplate("~zMhm5nCjG9xV[Result]", root)+ "</center>", false);
		titleColumn.isHtml(true);
		// The column widths 15% + 35% + 50% sum to 100%.
		titleColumn.getItemRenderer().addParameter("columnwidth", "15%");
		dimC.addItem(titleColumn);
		
		Text detailColumn = new Text("<center>" + AnalysisReportToolbox.getCodeTemplate("~f1rS0PQuBPe3[Rule Definition]", root)+ "</center>", false);
		detailColumn.isHtml(true);
		detailColumn.getItemRenderer().addParameter("columnwidth", "35%"); 		
		dimC.addItem(detailColumn);
		
		Text resultColumn = new Text("<center>" + AnalysisReportToolbox.getCodeTemplate("~o2rSEPQuB5i3[Diagnosis]", root)+ "</center>", false);
		resultColumn.isHtml(true);
		resultColumn.getItemRenderer().addParameter("columnwidth", "50%");
		dimC.addItem(resultColumn);
		
		// Create the report dataset 
		int datasetIndex = reportContent.addDataset(modRegApplicationDataset);
		View modRegApplicationView = new View(datasetIndex);
		modRegApplicationView.addRenderer("~WCgdfMQqBzc1[table]");
	
		modRegApplicationView.addParameter("tablewidth", "100%");
		int item = 1 ;
		// Column 1 : Result icon 
		// Column 2 : Rule Level and Definition or Name
		// Column 3 : Diagnosis or Meta Tests

		/** DISPLAYS ALL THE RESULTS */
		for (Iterator<MegaObject> iterator = modRegApplications.iterator(); iterator.hasNext();) {
			MegaObject currentModRuleApp = iterator.next();
			subModelingRegulationApplication(modRegApplicationDataset,currentModRuleApp,item,displayRuleAppIds,modRegAppIdsStatusList) ;
			// The next free row is derived from the item count, assuming three cells per row. For
			// example, 6 items gives row 3. The division is already integer, so Math.round does
			// not change it.
			item = Math.round(modRegApplicationDataset.getItemCount() / 3) + 1;
			currentModRuleApp.release();
		}		
		dimR.setSize(Math.round(modRegApplicationDataset.getItemCount() / 3));
		return modRegApplicationView;
	}
	
	/** From a list of MetaTests : 
	 * 	Display A TABLE 
	 * 		with column using icon status from validated and test name
	 * */	
	private View metaTestsTable(MegaCollection metaTests,String metaTestLogicalOp,String whenRuleNotValid)
	{
		Dimension dimR;
		Dimension dimC ; 
		int ntests = metaTests.size() ;
		String testValidated ;
		String metaTestName ;
		Dataset mtViewDataset = new Dataset("");
		dimR = new Dimension("");
		mtViewDataset.addDimension(dimR);
		dimR.setSize(ntests);
		dimC = new Dimension("");
		mtViewDataset.addDimension(dimC);
		dimC.setSize(2);
		View metaTestsTableView = new View(reportContent.addDataset(mtViewDataset));
		metaTestsTableView.addRenderer("~WCgdfMQqBzc1[table]");
		metaTestsTableView.addParameter("tablewidth", "100%");		
		int item = 1 ;
		// Column 1 : Meta Test Icon, Column 2 : Meta Test Name
		/** DISPLAYS ALL THE RESULTS */
		for (Iterator<MegaObject> iterator = metaTests.iterator(); iterator.hasNext();) {
			MegaObject currentMetaTest = iterator.next();
			testValidated = currentMetaTest.getProp("~NGW(23cnKzi3[Validated]") ;
			metaTestName = currentMetaTest.getProp("~ZIW(ocanK9e3[Name]") ;	
			// Any value other than "OK" shows the error icon.
			if (testValidated.equals("OK"))
				mtViewDataset.addItem(metaTestOKItem, item + ",1");
			else
				mtViewDataset.addItem(metaTestERRItem, item + ",1");
			mtViewDataset.addItem(new Text(metaTestName, false), item + ",2");
			item = item + 1 ;
			currentMetaTest.release();
		}
		
		// Display Meta Test logical operator and 
		// status of the rule when not valid 
		Dataset mtViewLine2Dataset = new Dataset("");
		dimR = new Dimension("");
		mtViewLine2Dataset.addDimension(dimR);
		// The layout always has three rows: the when-not-valid status, then the logical operator,
		// then the test table.
		dimR.setSize(3);
		dimC = new Dimension("");
		mtViewLine2Dataset.addDimension(dimC);
		dimC.setSize(1); 
		
		View metaTestsTableLine2View = new View(reportContent.addDataset(mtViewLine2Dataset));
		metaTestsTableLine2View.addRenderer("~WCgdfMQqBzc1[table]");
		metaTestsTableLine2View.addParameter("borderWidth", "0");
		
		Text mtLogOperator = new Text("<center><i>"+metaTestLogicalOp+"</i></center>", false);
		mtLogOperator.isHtml(true);
		Text whenNotValidOperator = new Text("<center><i>"+whenRuleNotValid+"</i></center>", false);
		whenNotValidOperator.isHtml(true);
		mtViewLine2Dataset.addItem(whenNotValidOperator, "1,1");		
		// The logical operator only matters with two or more tests, so row 2 stays empty
		// otherwise.
		if (ntests>1)
			mtViewLine2Dataset.addItem(mtLogOperator, "2,1");
		mtViewLine2Dataset.addItem(metaTestsTableView, "3,1");			
		return metaTestsTableLine2View;
	}		
		
	
	/**
	 * Adds a Modeling Rule Application with its status to a table,
	 * then recursively its child Modeling Rule Applications 
	 */
	private void subModelingRegulationApplication(Dataset modRuleApplicationTableData,MegaObject modRuleApplication, int line,boolean displayRuleAppIds, ArrayList<String> modRegAppIdsStatusList) {
		int currentRow; 
		currentRow = line ;

		// A modeling rule application always has a validated property 
		// Set icon and diagnosis depending on validated state
		String validated = modRuleApplication.getProp("~NGW(23cnKzi3[Validated]");
		// The "Display" forms are used for text. The raw rule level on the next line is compared
		// against the DE, DW and DC codes.
		String ruleDescription = (String) modRuleApplication.getProp("~nIW(5ncnKfj3[RuleDescription]", "Display");
		String ruleLevelDisplay = (String) modRuleApplication.getProp("~ruKar5Pu0z20[Rule Level]", "Display");
		String ruleLevel = modRuleApplication.getProp("~ruKar5Pu0z20[Rule Level]");

		Text ruleTitleWithDetails = new Text("", false);
		// Falls back to the rule name when the description is empty.
		if (!ruleDescription.equals("")) {
			ruleTitleWithDetails = new Text("<i>" + ruleLevelDisplay + "</i><br>" + ruleDescription, false);
		} else {
			String ruleName = modRuleApplication.getProp("~ZIW(ocanK9e3[Name]");
			ruleTitleWithDetails = new Text("<i>" +ruleLevelDisplay + "</i><br>"+ruleName, false);				
		}
		ruleTitleWithDetails.isHtml(true) ;		
		modRuleApplicationTableData.addItem(ruleTitleWithDetails,currentRow + ",2");
		
		if (validated.equals("OK")) {
			modRuleApplicationTableData.addItem(ruleOKItem, currentRow + ",1");
			Text diagnosis = new Text("<i>"+(AnalysisReportToolbox.getCodeTemplate("~Z0rSnPQuBvm3[This rule is verified]", root)) + "</i>", false);
			diagnosis.isHtml(true);
			modRuleApplicationTableData.addItem(diagnosis, currentRow + ",3");
			
		} else
			if (validated.equals("ERR")) {
				// An "ERR" whose rule level is not DE, DW or DC still makes the person shown, but
				// it adds no icon and leaves errorLevel unchanged.
				showPerson=true ;
				// DE is the highest rank, so it is assigned outright. DW and DC below only raise
				// errorLevel, so a later, milder failure never lowers it. For example, failures DC
				// then DW leave 2.
				if (ruleLevel.equals("DE")) { 
					errorLevel=3 ;
					modRuleApplicationTableData.addItem(ruleERRItem,currentRow + ",1");
				} else 
					if (ruleLevel.equals("DW")) { 
						if (errorLevel < 1)
							errorLevel=1;
						modRuleApplicationTableData.addItem(ruleWarnningItem, currentRow + ",1");
					} else 
						if (ruleLevel.equals("DC")) { 
							if (errorLevel<2) 
								errorLevel=2;
							modRuleApplicationTableData.addItem(ruleConstructionItem,	currentRow + ",1");
						}	
				if (!ruleLevel.equals("DE") && !ruleLevel.equals("DW") && !ruleLevel.equals("DC"))
					modRuleApplicationTableData.addItem(new Text("", false), currentRow + ",1");
				// This records codes such as "ERRDE". The only caller here passes false, so the
				// list stays empty.
				if (displayRuleAppIds) 
					modRegAppIdsStatusList.add(validated+ruleLevel);
				MegaCollection metaTestCollection = modRuleApplication.getCollection("~5GW(71dnKTo3[MetaTestApplication]", new Object[0]);
				
				// Show the meta test applications if there are some, otherwise the rule diagnostic
				if (metaTestCollection.size() > 0) {					
					// Considering the meta test
					MegaObject modRule = root.getCollection("~blYZhvOu0910[Modeling Rule]", new Object[0])	.get("~" + modRuleApplication.getProp("~DHW(dbanKTd3[Idabs]"));
					String ruleWhenNotValid = (String) modRule.getProp("~vxKaP7Pu0z80[When rule is not valid]", "Display");
					modRule.release();
					String logicalOperator = (String) modRuleApplication.getProp("~jrNreQTN(800[Logical Operator]", "Display");
					View resultTestVW = metaTestsTable(metaTestCollection,logicalOperator,ruleWhenNotValid);
					modRuleApplicationTableData.addItem(resultTestVW,currentRow + ",3");
				} else {
					Text diagnosis = new Text("<i>"+ (String) modRuleApplication.getProp("~rHW(ppcnK1l3[RuleDiagnostic]", "Display")+ "</i>", false);
					diagnosis.isHtml(true);
					modRuleApplicationTableData.addItem(diagnosis,currentRow + ",3");
				}
				// release the MC 
				metaTestCollection.release();
			} // end else ERR
			else {
				modRuleApplicationTableData.addItem(new Text("", false), currentRow + ",1");
				modRuleApplicationTableData.addItem(new Text("", false), currentRow + ",3");
			}

		// Go through the collection of child modRuleApp 
		MegaCollection modRuleAppsChild = modRuleApplication.getCollection(MAED_CHILD_MODELING_RULE_APPLICATION, new Object[0]);

		if (modRuleAppsChild.size() > 0) {
			for (Iterator<MegaObject> chidModRuleAppIter = modRuleAppsChild
					.iterator(); chidModRuleAppIter.hasNext();) {
				MegaObject chidModRuleApp = chidModRuleAppIter
						.next();
				// Children take the rows right after their parent and the rows of earlier siblings'
				// children, in collection order, and each child is walked depth-first.
				subModelingRegulationApplication(modRuleApplicationTableData,
						chidModRuleApp, currentRow + 1,displayRuleAppIds,modRegAppIdsStatusList);
				currentRow = modRuleApplicationTableData.getItemCount() / 3;
			}
		}
		modRuleAppsChild.release();
	}	
	
	/** 
	 * This method classifies the original collection of Modeling Rule Application Context
	 * by modeling regulation
	 * @param modRuleApplicationsToClassify
	 * @return LinkedHashMap<String, ArrayList<MegaObject>> which maps each modeling regulation id 
	 * to its list of Modeling Rule Applications. The selected regulation always comes first. 
	 */
	private LinkedHashMap<String, ArrayList<MegaObject>> classifyModRuleAppByModelingRegulation( MegaCollection modRuleApplicationsToClassify) {
	
		LinkedHashMap<String, ArrayList<MegaObject>> classifiedModeleRuleAppByModelRegulation = new LinkedHashMap<String, ArrayList<MegaObject>>() ;
		
		// Initialize 
		ArrayList<MegaObject> noDepartmentCollection = new ArrayList<MegaObject>(); //  entry for the selected regulation 
		// The selected regulation is inserted first, even before any application is seen, so the
		// LinkedHashMap always iterates it first. Applications that belong to it land in this
		// list.
		classifiedModeleRuleAppByModelRegulation.put(regulationIdParam, noDepartmentCollection) ;
		// For each modeling rule application of the original collection 
		for (Iterator<MegaObject> iterator = modRuleApplicationsToClassify.iterator(); iterator.hasNext();) {
			MegaObject currentModRuleApp = iterator.next();
			
			String modRegulationId = currentModRuleApp.getProp("~1JW(cucnKPm3[Regulation]") ;
			
			// Does the collection of modeling rule application
			// by modeling regulation contains already a modeling regulation id key for current Modeling Rule Application ? 
			
			// CASE 1. MODELING REGULATION ALREADY EXISTS IN THE LIST OF MODELINGREGULATION TO SHOW 
			if (classifiedModeleRuleAppByModelRegulation.containsKey(modRegulationId)) {
				// yes => means it already has been added and the collection of these modeling rule applications
				// has been initalized and exists 
				ArrayList<MegaObject> modeleRuleAppsForModelingRegulation = classifiedModeleRuleAppByModelRegulation.get(modRegulationId); 
				// add current entity Modeling Rule Application in to the collection 
				modeleRuleAppsForModelingRegulation.add(currentModRuleApp) ;
				// update the classified main collection 
				classifiedModeleRuleAppByModelRegulation.put(modRegulationId, modeleRuleAppsForModelingRegulation) ;
			} else 
					// CASE 2. MODELINGREGULAITON DOES NOT EXISTS IN THE LIST OF MODELINGREGULATION TO SHOW 
					if (!classifiedModeleRuleAppByModelRegulation.containsKey(modRegulationId)) {
						// first add the new Modeling Regulation key in the
						ArrayList<MegaObject> modeleRuleAppsForModelingRegulation = new ArrayList<MegaObject>();
						// add current entity i.e ModelRuleApp and update the main collection 
						modeleRuleAppsForModelingRegulation.add(currentModRuleApp) ;
						classifiedModeleRuleAppByModelRegulation.put(modRegulationId, modeleRuleAppsForModelingRegulation) ;
					}
				} // end applications for 
		return classifiedModeleRuleAppByModelRegulation ;
	}
	
	/**
	 * The message is inserted into the HTML as is.
	 */
	public static Text getTitleStyleCell(String p_strMsg) {
		String strContent = "" ;
		// Title 
		strContent = "<center><h3><font color=\"006699\"> <b>"+p_strMsg+"</b></font></h3></center>";
		Text txtContent_l = new Text(strContent,false);
		txtContent_l.isHtml(true);
		return txtContent_l;
	}
	
	/**
	 * isRed picks the red color. Otherwise it uses the same blue as getTitleStyleCell.
	 */
	public static Text getElementsStyleCell(String p_strMsg,boolean isRed) {
		String strContent = "" ;
		String iconcode = "" ;
		
		// Title		
		if (isRed) {	
			strContent = "<h3><font color=\"CC0000\"> <b>" + p_strMsg + "</b></font></h3>";
		} else 
			strContent = "<h3><font color=\"006699\"> <b>" + p_strMsg + "</b></font></h3>";

		Text txtContent_l = new Text(strContent,false);
		txtContent_l.isHtml(true);
		return txtContent_l;
	}	
	/**
	 * Method used to initialize parameters
	 */
	private void initializeParameters(Map<String, List<AnalysisParameter>> parameters)
	{
		 for (String param : parameters.keySet()) {
			 for (AnalysisParameter parameter : parameters.get(param)) {
					// Only the CHECKED_OBJECTS and REGULATION keys are read. Any other parameter
					// is ignored.
					if (param.equals(CHECKED_OBJECTS)) {
						// The raw cast relies on this parameter's values being MegaObjects. Any
						// other element type fails with a ClassCastException inside the loop.
						List<MegaObject> pdObjects = (ArrayList<MegaObject>) (ArrayList) parameter.getValues() ;
						for(MegaObject relSel : pdObjects) { 
							this.checkedObjectsParam.insert(relSel);
						}
					} else if (param.equals(REGULATION)) {
						Iterator<?> valuesIter = parameter.getSimpleValues().iterator() ;
						while (valuesIter.hasNext()) {
							// With several values, the last one wins.
							this.regulationIdParam = (String) ((AnalysisParameter.AnalysisSimpleTypeValue)valuesIter.next()).getValue(); 
						}
					}
				}				
			}
	}
}
