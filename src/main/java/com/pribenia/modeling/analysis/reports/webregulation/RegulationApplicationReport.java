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
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class RegulationApplicationReport.
 */
public class RegulationApplicationReport implements AnalysisReportWithContext {
	
	
	static final String CHECKED_OBJECT = "D232D6B954D42B14"; // Checked object
	static final String REGULATION = "D232D75254D42B7F";  // Regulation

	static final String MC_MODELING_REGULATION = "~2aTiN(RM1X80[Modeling Regulation]"; // MetaClass Modeling Regulation
	MegaObject checkedObjectParam = null;
	String regulationIdParam = "";
	String strcheckedObjectParam = "";
	
	MegaRoot root = null;
	ReportContent reportContent = null;
	// Last row written in the rule application table being built.
	int lastRuleAppRow = 0;
	
	/* Pictures */
	static final String MP_RULE_OK = "~DfokfLUtKzhA[MP Rule OK]"; // OK
	static final String MP_RULE_ERR = "~KfokQOUtKDnA[MP Rule ERR]"; // ERR DE
	static final String MP_RULE_WARNNING = "~sUDp2GWuK9MT[MP Rule Warnning]"; // Warnning DW
	static final String MP_RULE_CONSTRUCTION = "~7VDpjIWuKXST[MP Rule Construction]"; // Construction DC
	static final String MP_METATEST_OK = "~7fokyQUtKHsA[MP MetaTest OK]"; // OK
	static final String MP_METATEST_ERR = "~6eok8mUtK5zA[MP MetaTest ERR]"; // ERR
	
	/* Attributes */
	static final String MA_NAME = "~ZIW(ocanK9e3[Name]"; // Name 
	
	static final String MAED_CHILD_MODELING_RULE_APPLICATION = "~uHW(IxcnK5n3[ChildModelingRuleApplication]";
	
	/* Codes */
	static final String CT_NAME = "~TpUGh9ab6T20[Name]"; // Name
	static final String CT_DIAGNOSIS = "~o2rSEPQuB5i3[Diagnosis]"; // Diagnóstico		
	static final String CT_RESULT = "~zMhm5nCjG9xV[Result]"; // Result
	static final String CT_RULE_DEFENITION = "~f1rS0PQuBPe3[Rule Definition]"; // Rule definition
	static final String CT_RULES_APPLICATION_DETAILS = "~kfokK8TtKXaA[Rules Applications Details]"; // Rules Applications Details	
	
	
	/**
	 * The same Image instance is placed in many cells. A renderer parameter set on it applies to
	 * every cell that uses it.
	 */
	Image ruleOKItem = new Image(MP_RULE_OK);
	Image ruleERRItem = new Image(MP_RULE_ERR);
	Image ruleWarnningItem = new Image(MP_RULE_WARNNING);
	Image ruleConstructionItem = new Image(MP_RULE_CONSTRUCTION);
	Image metaTestOKItem = new Image(MP_METATEST_OK);
	Image metaTestERRItem = new Image(MP_METATEST_ERR);



	/* (non-Javadoc)
	 * @see com.pribenia.modeling.analysis.AnalysisReportWithContext#getReportContent(com.pribenia.modeling.api.MegaRoot, java.util.Map, com.pribenia.modeling.analysis.Analysis, java.lang.Object)
	 */
	@SuppressWarnings("rawtypes")
	public ReportContent getReportContent(
			MegaRoot root_p, 
			Map<String, List<AnalysisParameter>> parameters, 
			Analysis analysis, 
			Object context) {
		
		// A new ReportContent is made on each call. The helper methods add their datasets to this
		// field.
		reportContent = new ReportContent("");
		// This must come before initializeParameters, which resolves the checked object through
		// root.
		root = root_p; // store root for render methods
		
		/* Initialize parameters */		
		initializeParameters(parameters);	
		
		/* Tunning items */
		ruleOKItem.getItemRenderer().addParameter("align", "center");
		// The align parameter is added to the shared images on every report call.
		ruleERRItem.getItemRenderer().addParameter("align", "center");
		metaTestOKItem.getItemRenderer().addParameter("align", "center");
		metaTestERRItem.getItemRenderer().addParameter("align", "center");
		ruleWarnningItem.getItemRenderer().addParameter("align", "center");
		ruleConstructionItem.getItemRenderer().addParameter("align", "center");
		
		/* Texts and lists definition */
		Text lineBreak = new Text("<br>",false);
		// One Text instance is reused as a line break throughout the report.
		lineBreak.isHtml(true);
		Map<String, ArrayList<MegaObject>> modelingObjects = new HashMap<String,ArrayList<MegaObject>>();
		
		/* Obtaining the regulation object */
		if (checkedObjectParam != null) {
			
			String regulation_id = regulationIdParam;
			MegaCollection regulations = root.getCollection(MC_MODELING_REGULATION);
			// The "~" prefix turns the regulation id parameter into a lookup key.
			MegaObject regulation = regulations.get("~"+regulation_id);
			// The RegulationApply function is called on the checked object with the chosen
			// regulation. Rule applications and propagated objects are then read from the result.
			MegaObject activeModReg = (MegaObject) checkedObjectParam.callFunction("~HxuJz)qoK54I[RegulationApply]",new Object[]{regulation});
						
			/* Obtaining the modeling rule application elements */		
			MegaCollection mod_rules_app = activeModReg.getCollection("~0GW(EzcnKnn3[ModelingRuleApplication]",new Object[]{MA_NAME});
			LinkedHashMap<String, ArrayList<MegaObject>> modRegAppByModelingRegulation = classifyModRuleAppByModelingRegulation(mod_rules_app);
			// The property is built from megaField before checkedObjectParam is released below.
			// After that release, only this property and activeModReg are used.
			MegaObjectProperty checkedObjectName = new MegaObjectProperty(checkedObjectParam.megaField(),"~Z20000000D60[Short Name]");

			/* Adding the checked object information */
			reportContent.addText(getTitleStyleCell(escapeHtml(checkedObjectParam.getProp("~210000000900[Name]"))));
			reportContent.addText(lineBreak);
			
			/* Adding the view of results */				
			ArrayList<String> errCodes = new ArrayList<String>();
			// Passing false means no error codes are collected for the top-level view.
			View mod_reg_app_by_mod_reg_view = modRegAppByModelingRegulationView(modRegAppByModelingRegulation, false,errCodes);
			
			/* Garbage Collector */
			mod_rules_app.release();
			regulation.release();
			checkedObjectParam.release();
			
			/* Adding results to the report */
			reportContent.addMegaObject(checkedObjectName);
			reportContent.addText(lineBreak);
			reportContent.addText(lineBreak);
			reportContent.addView(mod_reg_app_by_mod_reg_view);
			
			/* Obtaining the modeling objects controlled by propagation as Rule Functions */
			reportContent.addText(lineBreak);
			
			Text detailed_propagation_text = getElementsStyleCell(AnalysisReportToolbox.getCodeTemplate("~BgokKhXtKf5B[Objects By Propagation]", root), false);
			detailed_propagation_text.isHtml(true);
			reportContent.addText(detailed_propagation_text);
						
			/* Classifying modeling objects controlled by propagation */
			MegaCollection child_controled_objects = activeModReg.getCollection("~FGW(4qanKXf3[ChildControledObject]",new Object[]{MA_NAME});					
					
			for (Iterator iterator = child_controled_objects.iterator(); iterator.hasNext();) {
				MegaObject CO_Actual_Modeling_Object = (MegaObject) iterator.next();

				MegaCollection mod_rules_apps_by_prop = CO_Actual_Modeling_Object.getCollection("~0GW(EzcnKnn3[ModelingRuleApplication]",new Object[]{MA_NAME});
				int nRuleAppByProp = mod_rules_apps_by_prop.size();
				
				// Objects with no rule applications are left out. Every list passed to
				// childControledObjectsView therefore holds only objects with at least one
				// application.
				if (nRuleAppByProp > 0) {
					
					String CO_MetaClass_Name = CO_Actual_Modeling_Object.getProp("~WGW(8yanKDg3[MetaClass]");
					
					// Append to the existing list if this meta-class has already been seen
					if (modelingObjects.containsKey(CO_MetaClass_Name)) {
						
						ArrayList<MegaObject> CO_Objects_list_aux = modelingObjects.get(CO_MetaClass_Name);
						// The list is changed in place. The put only stores the same reference
						// again.
						CO_Objects_list_aux.add(CO_Actual_Modeling_Object);
						modelingObjects.put(CO_MetaClass_Name, CO_Objects_list_aux);
						
					} else {
						
						ArrayList<MegaObject> CO_Objects_list = new ArrayList<MegaObject>();
						CO_Objects_list.add(CO_Actual_Modeling_Object);
						modelingObjects.put(CO_MetaClass_Name, CO_Objects_list);
					}
				} else {
					CO_Actual_Modeling_Object.release();
				}
				
				mod_rules_apps_by_prop.release();
			}
			
			child_controled_objects.release();
			activeModReg.release();
			
			// modelingObjects is a HashMap, so the order of meta-class sections is not defined.
			for (String key:modelingObjects.keySet()) {
				ArrayList<MegaObject> CO_Objects_list = modelingObjects.get(key);
				
				MegaCollection metaclasses = root.getCollection("~P20000000c10[MetaClass]");
				// The MetaClass property value is used as an id. The "~" prefix makes it a lookup
				// key in the collection.
				MegaObject metaclass = metaclasses.get("~"+key);				
								
				Text metaclass_name_text = getElementsStyleCell(escapeHtml(metaclass.getProp("~Z20000000D60[Short Name]")), false);
				metaclass.release();		
				metaclasses.release();
				
				View childControledOvewview = childControledObjectsView(CO_Objects_list);
				reportContent.addText(lineBreak);
				reportContent.addText(metaclass_name_text);							
				reportContent.addText(lineBreak);
				reportContent.addView(childControledOvewview);
			}
		}
				
		return reportContent;				
	}

	/** 
	 * Show the modeling regulation view based on the classified maps by the Modeling Regulation IDs stored in the memory MegaObjectes
	 * @param modRegAppByModelingRegulation rule applications grouped by modeling regulation id
	 * @param render_mpDE_detail whether error codes are collected into errCodes
	 * @param errCodes list receiving the error codes of failed rules
	 * @return the view listing each modeling regulation with its rule applications
	 */
	private View modRegAppByModelingRegulationView(
			LinkedHashMap<String, ArrayList<MegaObject>> modRegAppByModelingRegulation, 
			boolean render_mpDE_detail, 
			ArrayList<String> errCodes
			) {
			
		Dataset ms_Ds = new Dataset("");
		Dimension ms_X = new Dimension("");
		ms_Ds.addDimension(ms_X);
		// Each regulation takes two rows: its name on an odd row and its rule table on the next
		// even row. For example, three regulations give six rows.
		ms_X.setSize(modRegAppByModelingRegulation.size()*2);
		Dimension ms_Y = new Dimension("");
		ms_Ds.addDimension(ms_Y);
		ms_Y.setSize(1);
		
		View mod_reg_app_by_mod_reg_view;
		/* Check if we are going to include MegaObjects inside this view */
		if (render_mpDE_detail) {
			// The dataset is registered with the report in both branches. Only the View
			// constructor differs in detail mode.
			int content_id = reportContent.addDataset(ms_Ds);
			mod_reg_app_by_mod_reg_view = new View(content_id,true,false);
		} else {
			int content_id = reportContent.addDataset(ms_Ds);
			mod_reg_app_by_mod_reg_view = new View(content_id);
		}
		
		mod_reg_app_by_mod_reg_view.addRenderer("~WCgdfMQqBzc1[table]"); //Dataset renderer
		mod_reg_app_by_mod_reg_view.addParameter("borderWidth",("0"));
		mod_reg_app_by_mod_reg_view.addParameter("tablewidth",("100%"));
		
		boolean render_mod_reg_name = true;
		int nRows = 1;
		int nRowsTitle = 1;
		
		/* Backwad Traceability - Iterations by Modeling Regulation */
		for (String modeling_regulation_id : modRegAppByModelingRegulation.keySet()) {
			
			String regulation_key_id = modeling_regulation_id;
			
			// This is the even row under the title row. The first regulation uses rows 1 and 2,
			// the second rows 3 and 4, and so on, because nRows grows by 1 and nRowsTitle by 2 per
			// pass.
			int nReg_App_Rows = nRows*2;
			
			MegaCollection modeling_regulations = root.getCollection(MC_MODELING_REGULATION);
			
			MegaObject modeling_regulation = modeling_regulations.get("~"+regulation_key_id);
			
			Text modeling_Regulation_Name_Cell = getElementsStyleCell(escapeHtml(modeling_regulation.getProp("~Z20000000D60[Short Name]")),render_mod_reg_name);
			
			// Only the first entry, the pre-seeded selected regulation, gets the error colour
			// (CC0000). Every later name gets the normal colour.
			render_mod_reg_name = false;
			modeling_regulation.release();
			modeling_regulations.release();
			
			ArrayList<MegaObject> modeling_regulation_mod_app_list = modRegAppByModelingRegulation.get(modeling_regulation_id);
			
			//For this modeling_regulation build the rule application table
			View rule_application_by_regulation_view = ruleApplicationResultTable(modeling_regulation_mod_app_list,render_mpDE_detail,errCodes);
			
			//Loading dataset on the real report!
			ms_Ds.addItem(modeling_Regulation_Name_Cell, nRowsTitle+","+1);                                      
			
			// An empty list, such as the pre-seeded regulation with no applications, leaves its
			// even row without an item, so only the name is shown.
			if ((modeling_regulation_mod_app_list.size() > 0)) {
				ms_Ds.addItem(rule_application_by_regulation_view, nReg_App_Rows+","+1);
			}
				
			nRows++;
			nRowsTitle+=2;
		}		
		
		return mod_reg_app_by_mod_reg_view;
	}
	
	
	
	/**
	 * Result table to render the status of the modeling objects
	 * @param modeling_object_list modeling objects controlled by propagation
	 * @return the view listing each object with its result and rule application details
	 */
	private View childControledObjectsView(
			ArrayList<MegaObject> modeling_object_list
			) {		
		
		
		Dimension ds_ChildControledObjectsX = new Dimension("");
		Dimension ds_ChildControledObjectsY = new Dimension("");
		Dataset ChildControledObjects = new Dataset("");
		ChildControledObjects.addDimension(ds_ChildControledObjectsX);
		ChildControledObjects.addDimension(ds_ChildControledObjectsY);
		// The row count equals the list size. This works because the caller passes only objects
		// with rule applications, so rowI reaches that size.
		ds_ChildControledObjectsX.setSize(modeling_object_list.size());
		ds_ChildControledObjectsY.setSize(3);
		
		Text child_controled_column_title_mp_state = new Text("<center>"+AnalysisReportToolbox.getCodeTemplate(CT_RESULT, root)+"</center>",false);
		child_controled_column_title_mp_state.isHtml(true);
		child_controled_column_title_mp_state.getItemRenderer().addParameter("columnwidth", "15%");
		ds_ChildControledObjectsY.addItem(child_controled_column_title_mp_state);
		
		Text child_controled_column_title_object_name = new Text("<center>"+AnalysisReportToolbox.getCodeTemplate(CT_NAME, root)+"</center>",false);
		child_controled_column_title_object_name.isHtml(true);
		child_controled_column_title_object_name.getItemRenderer().addParameter("columnwidth", "35%");
		ds_ChildControledObjectsY.addItem(child_controled_column_title_object_name);
		
		
		Text child_controled_column_title_description = new Text("<center>"+AnalysisReportToolbox.getCodeTemplate(CT_DIAGNOSIS, root)+"</center>",false);
		child_controled_column_title_description.isHtml(true);
		child_controled_column_title_description.getItemRenderer().addParameter("columnwidth", "50%");
		ds_ChildControledObjectsY.addItem(child_controled_column_title_description);
		
		int rowI = 1;
		
		for (MegaObject modeling_object : modeling_object_list) {
						
			// Node decorators
			ArrayList<String> ruleErrorCodesByObject = new ArrayList<String>();
			Image image_ok = ruleOKItem;
						
			// Adding a title on the report level
			MegaObject controled_object = root.getObjectFromID(modeling_object.getProp("~DHW(dbanKTd3[Idabs]"));
			MegaObjectProperty ruleProp = new MegaObjectProperty(controled_object.megaField(),"~210000000900[Name]");
			controled_object.release();
			
			MegaCollection modeling_rules_driven_by_property = modeling_object.getCollection("~0GW(EzcnKnn3[ModelingRuleApplication]",new Object[]{MA_NAME});
			
			int nRuleAppByProp = modeling_rules_driven_by_property.size();
			
			if (nRuleAppByProp > 0) {
				
				LinkedHashMap<String, ArrayList<MegaObject>> modRegAppByModelingRegulation = classifyModRuleAppByModelingRegulation(modeling_rules_driven_by_property);
				
				// Garbage collection
				modeling_rules_driven_by_property.release();			
				
				View modeling_rules_by_property = modRegAppByModelingRegulationView(modRegAppByModelingRegulation, true, ruleErrorCodesByObject);
				
				// Precedence is error (DE), then construction (DC), then warning (DW). The codes
				// are built as status plus level, for example "ERR" + "DE" = "ERRDE". With no
				// codes, the OK image set above stays.
				if (ruleErrorCodesByObject.contains("ERRDE")) {
					image_ok = ruleERRItem;
				} else {
					if (ruleErrorCodesByObject.contains("ERRDC")) {
						image_ok = ruleConstructionItem;
					} else {
						if (ruleErrorCodesByObject.contains("ERRDW")) {
							image_ok = ruleWarnningItem;
						} else {
							if (ruleErrorCodesByObject.contains("ERRDC") && ruleErrorCodesByObject.contains("ERRDW")) {
								image_ok = ruleWarnningItem;
							}
						}
					}
				}
				
				ChildControledObjects.addItem(image_ok, rowI+","+"1");	
				ChildControledObjects.addItem(ruleProp, rowI+",2");	
								
				// This is a two-row wrapper: row 1 holds the details caption and row 2 holds the
				// nested regulation view.
				Dataset ds_Tittle = new Dataset("");
				Dimension ds_TittleX = new Dimension("");
				ds_Tittle.addDimension(ds_TittleX);
				ds_TittleX.setSize(2);
				Dimension ds_TittleY = new Dimension("");
				ds_Tittle.addDimension(ds_TittleY);
				ds_TittleY.setSize(1);
				Text text_drivenObject = new Text("<font color=\"006699\">"+AnalysisReportToolbox.getCodeTemplate(CT_RULES_APPLICATION_DETAILS, root)+"</font>",false);
				text_drivenObject.isHtml(true);
				ds_Tittle.addItem(text_drivenObject,"1,1");
				// The dataset is registered before its row 2 item is added.
				View tittleChildControledObjects = new View(reportContent.addDataset(ds_Tittle));
				tittleChildControledObjects.addRenderer("~WCgdfMQqBzc1[table]"); //Dataset renderer
				ds_Tittle.addItem(modeling_rules_by_property,"2,1");			
				tittleChildControledObjects.addParameter("borderWidth",("0"));
				tittleChildControledObjects.addParameter("tablewidth",("100%"));
				
				ChildControledObjects.addItem(tittleChildControledObjects, rowI+",3");
				
				rowI++;
			}
			
			// The objects collected in getReportContent are released here, after their row is
			// built.
			modeling_object.release();
			
		}
		
		
		
		int content_id = reportContent.addDataset(ChildControledObjects);
		View childControledObjects = new View(content_id);				
		childControledObjects.addRenderer("~WCgdfMQqBzc1[table]"); //Dataset renderer
		childControledObjects.addParameter("tablewidth",("100%"));
		
		return childControledObjects;
		
	}
	
	
	
	/**
	 * Result table to render modeling rule applications
	 * @param mod_reg_app_list modeling rule applications to render
	 * @param render_mpDE_detail whether error codes are collected into errCodes
	 * @param errCodes list receiving the error codes of failed rules
	 * @return the view of the rule application table
	 */
	private View ruleApplicationResultTable(
			ArrayList<MegaObject> mod_reg_app_list,
			boolean render_mpDE_detail, 
			ArrayList<String> errCodes
			){	
		
		/* Modeling rules list */
		Dimension ruleAppListX = new Dimension("");
		Dimension ruleAppListY = new Dimension("");				
		Dataset ruleAppListDs = new Dataset("");
		ruleAppListDs.addDimension(ruleAppListX);
		ruleAppListDs.addDimension(ruleAppListY);
		ruleAppListY.setSize(3);
		
		Text rulesAppResultTitle = new Text("<center>"+AnalysisReportToolbox.getCodeTemplate(CT_RESULT, root)+"</center>",false);
		rulesAppResultTitle.isHtml(true);
		rulesAppResultTitle.getItemRenderer().addParameter("columnwidth", "15%");
		ruleAppListY.addItem(rulesAppResultTitle);
		Text rulesAppName = new Text("<center>"+AnalysisReportToolbox.getCodeTemplate(CT_RULE_DEFENITION, root)+"</center>",false);
		rulesAppName.isHtml(true);
		rulesAppName.getItemRenderer().addParameter("columnwidth", "35%");
		ruleAppListY.addItem(rulesAppName);
		Text rulesAppDiagnosis = new Text("<center>"+AnalysisReportToolbox.getCodeTemplate(CT_DIAGNOSIS, root)+"</center>",false);
		rulesAppDiagnosis.isHtml(true);
		rulesAppDiagnosis.getItemRenderer().addParameter("columnwidth", "50%");
		ruleAppListY.addItem(rulesAppDiagnosis);
		int ruleAppListContent = reportContent.addDataset(ruleAppListDs);			
		
		/* Setting datasets visualization */
		View rule_application_view = new View(ruleAppListContent);					
		rule_application_view.addRenderer("~WCgdfMQqBzc1[table]"); //Dataset renderer
		rule_application_view.addParameter("tablewidth",("100%"));
		
		// Initial index for configuration parameters
		int row = 1;
		lastRuleAppRow = 0;
		
		for (MegaObject ma : mod_reg_app_list) {	
			this.subModelingRegulationApplication(ruleAppListDs,ma,row,render_mpDE_detail,errCodes);
			// Next free row, after the last row written for this rule application
			row = lastRuleAppRow+1;
			// Each rule application is released after its row and child rows are written.
			ma.release();
		}
		
		// The row count is the last row written.
		ruleAppListX.setSize(lastRuleAppRow);
		
		return rule_application_view;
	}
	
	
	/**
	 * Table to render the diagnosis elements related to a rule application
	 * @param ms_Tests meta-test applications of the rule application
	 * @param logic_operation logical operator between the tests
	 * @param not_valid_rule_spec text shown when the rule is not valid
	 * @return the view of the meta-test table
	 */
	private View metaTestsTable(
			MegaCollection ms_Tests,
			String logic_operation,
			String not_valid_rule_spec
			) {
		/*** MetaTest table is included */
	
		Dataset mt_List_Ds = new Dataset("");
		Dimension mt_List_X = new Dimension("");
		mt_List_Ds.addDimension(mt_List_X);
		// There is one row per meta-test, with two columns: the status image and the test name.
		int row_size =  ms_Tests.size();
		mt_List_X.setSize(row_size);
		Dimension mt_List_Y = new Dimension("");
		mt_List_Ds.addDimension(mt_List_Y);
		mt_List_Y.setSize(2);
		int mt_List_content = reportContent.addDataset(mt_List_Ds);			
		
		/* Setting datasets visualization */
		View mt_List_view = new View(mt_List_content);
		mt_List_view.addRenderer("~WCgdfMQqBzc1[table]"); //Dataset renderer		
		mt_List_view.addParameter("tablewidth",("100%"));
		
		int mt_List_row = 1;
		
		for (Iterator iterator = ms_Tests.iterator(); iterator.hasNext();) {
			MegaObject mt = (MegaObject) iterator.next();
			
			String test_state = mt.getProp("~NGW(23cnKzi3[Validated]");
			String test_name = mt.getProp("~ZIW(ocanK9e3[Name]");								
		
			// Any state other than "OK" shows the ERR image.
			if (test_state.equals("OK")) {						
				mt_List_Ds.addItem(metaTestOKItem, mt_List_row+",1");
			} else {
				mt_List_Ds.addItem(metaTestERRItem, mt_List_row+",1");
			}
			
			Text mt_name = new Text(test_name,false);
			mt_List_Ds.addItem(mt_name, mt_List_row+",2");
			
			mt_List_row++;
			mt.release();
		}	
		
		Dataset MT_table_Ds = new Dataset("");
		Dimension MT_table_X = new Dimension("");
		MT_table_Ds.addDimension(MT_table_X);
		// The table has three rows: the not-valid text, the logical operator, and the test list.
		MT_table_X.setSize(3);
		Dimension MT_table_Y = new Dimension("");
		MT_table_Ds.addDimension(MT_table_Y);
		MT_table_Y.setSize(1);
		int MT_table_content = reportContent.addDataset(MT_table_Ds);
		View MT_table_view = new View(MT_table_content);
		MT_table_view.addRenderer("~WCgdfMQqBzc1[table]");
		MT_table_view.addParameter("borderWidth",("0"));
		
		Text not_valid_rule_spec_text = new Text("<center><i>"+escapeHtml(not_valid_rule_spec)+"</i></center>",false);
		not_valid_rule_spec_text.isHtml(true);
		
		Text between_tests_operator = new Text("<center><i>"+escapeHtml(logic_operation)+"</i></center>",false);
		between_tests_operator.isHtml(true);
		
		MT_table_Ds.addItem(not_valid_rule_spec_text, "1,1");
		
		// The operator appears only between two or more tests, so with one test row 2 is left
		// empty.
		if (row_size>1) {
			MT_table_Ds.addItem(between_tests_operator, "2,1");
		}
		
		MT_table_Ds.addItem(mt_List_view, "3,1");
		
		return MT_table_view;
		
	}
	
	
	
	/**
	 * Recurrence method to add a new modeling rule application row to the given dataset
	 * @param ru_app_List_Ds dataset receiving the rows
	 * @param modeling_rule_application rule application to render
	 * @param rowIni row of the rule application
	 * @param render_mpDE_detail whether error codes are collected into errCodes
	 * @param errCodes list receiving the error codes of failed rules
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void subModelingRegulationApplication(
			Dataset ru_app_List_Ds, 
			MegaObject modeling_rule_application,
			int rowIni,
			boolean render_mpDE_detail,
			ArrayList<String> errCodes
			) {		
		
		int row = rowIni;
		lastRuleAppRow = Math.max(lastRuleAppRow, row);
					
		String rule_app_validation_status = modeling_rule_application.getProp("~NGW(23cnKzi3[Validated]");								
		// The Display form of the level is shown as text. The raw code from the next line is used
		// in the DE/DW/DC comparisons.
		String rule_app_description_cnt = (String) modeling_rule_application.getProp("~nIW(5ncnKfj3[RuleDescription]","Display");	
		String rule_app_diagnosis_level_cod = (String) modeling_rule_application.getProp("~ruKar5Pu0z20[Rule Level]","Display");
		String rule_app_diagnosis_level_raw = modeling_rule_application.getProp("~ruKar5Pu0z20[Rule Level]");	
								
		String rule_name_text = "";					
		Text rule_application_definition = new Text(rule_name_text,false);					
		
		// If the description is empty, the rule name is shown under the level instead.
		if (!rule_app_description_cnt.equals("")) {
			rule_name_text = "<i>"+escapeHtml(rule_app_diagnosis_level_cod)+"</i><br>"+escapeHtml(rule_app_description_cnt);						
			rule_application_definition = new Text(rule_name_text,false);
		} else {						
			String ma_name = modeling_rule_application.getProp("~ZIW(ocanK9e3[Name]");
			rule_name_text = "<i>"+escapeHtml(rule_app_diagnosis_level_cod)+"</i><br>"+escapeHtml(ma_name);
			rule_application_definition = new Text(rule_name_text,false);
		}					
		
		rule_application_definition.isHtml(true);
		ru_app_List_Ds.addItem(rule_application_definition, row+","+"2");
			
		// A status other than OK or ERR adds only the definition cell, so columns 1 and 3 stay
		// empty for that row.
		if (rule_app_validation_status.equals("OK")) {
			ru_app_List_Ds.addItem(ruleOKItem, row+","+"1");	
			Text rule_application_result = new Text("<i>"+AnalysisReportToolbox.getCodeTemplate(/* Este regla se cumple. */"~Z0rSnPQuBvm3[This rule is verified]", root)+"</i>",false);
			rule_application_result.isHtml(true);
			ru_app_List_Ds.addItem(rule_application_result, row+","+"3");
		} else if (rule_app_validation_status.equals("ERR")) {					
			//If current rule is checked then we put the proper icon
			if (rule_app_diagnosis_level_raw.equals("DE")) {
				ru_app_List_Ds.addItem(ruleERRItem, row+","+"1");	
			} else if (rule_app_diagnosis_level_raw.equals("DW")) {
				ru_app_List_Ds.addItem(ruleWarnningItem, row+","+"1");	
			} else if (rule_app_diagnosis_level_raw.equals("DC")) {
				ru_app_List_Ds.addItem(ruleConstructionItem, row+","+"1");	
			}
			
			/* Hil de Ariadna */
			if (render_mpDE_detail) {
				// Codes are collected only in detail mode. The top-level view passes false, so its
				// errCodes list stays empty.
				String ariadna = rule_app_validation_status+rule_app_diagnosis_level_raw;
				errCodes.add(ariadna);
			}
			
			/* Checking for meta-tests */
			MegaCollection ms_Tests = modeling_rule_application.getCollection("~5GW(71dnKTo3[MetaTestApplication]");
			// With meta-tests, column 3 holds the nested test table. Without them, it holds the
			// rule's diagnostic text.
			if (ms_Tests.size() > 0) {								
				String mr_logical_operation_cnt = (String) modeling_rule_application.getProp("~jrNreQTN(800[Logical Operator]","Display");
				//Getting corresponding modeling rule
				MegaCollection modelingRulesCollection = root.getCollection("~blYZhvOu0910[Modeling Rule]");
				MegaObject modelingRules = modelingRulesCollection.get("~"+modeling_rule_application.getProp("~DHW(dbanKTd3[Idabs]"));
				//Getting the text shown when the rule is not valid
				String not_valid_rule_spec = (String) modelingRules.getProp("~vxKaP7Pu0z80[When rule is not valid]","Display");				
				//Generating table for tests
				View MT_table_view = metaTestsTable(ms_Tests,mr_logical_operation_cnt,not_valid_rule_spec);
				ru_app_List_Ds.addItem(MT_table_view, row+","+"3");		
				
				modelingRules.release();
				modelingRulesCollection.release();
				
			} else {
				//There is no meta-test element
				String rule_application_diagnosis = (String) modeling_rule_application.getProp("~rHW(ppcnK1l3[RuleDiagnostic]","Display");					
				Text rule_application_diagnosis_text = new Text("<i>"+escapeHtml(rule_application_diagnosis)+"</i>",false);
				rule_application_diagnosis_text.isHtml(true);
				ru_app_List_Ds.addItem(rule_application_diagnosis_text, row+","+"3");
			}
								
			ms_Tests.release();
		}
			
		MegaCollection ChildModelingRuleApplication = modeling_rule_application.getCollection("~uHW(IxcnK5n3[ChildModelingRuleApplication]");
			
				if (ChildModelingRuleApplication.size()>0) {
					for (Iterator iterator = ChildModelingRuleApplication.iterator(); iterator.hasNext();) {
						MegaObject child_modeling_rule_app = (MegaObject) iterator.next();
						// Each child goes on the row after the last row written so far, below any
						// rows of earlier children and their descendants.
						subModelingRegulationApplication(ru_app_List_Ds,child_modeling_rule_app,lastRuleAppRow + 1,render_mpDE_detail,errCodes);			
					}
				}
				
				/* ChildModelingRuleApplication garbage collector */
				ChildModelingRuleApplication.release();				
	}
	
	
	/**
	 * Method to classify modeling rule applications by regulation object
	 * @param ms_Mod_Rule_App modeling rule applications to classify
	 * @return rule applications grouped by regulation id, starting with the selected regulation
	 */
	@SuppressWarnings("unchecked")
	private LinkedHashMap<String, ArrayList<MegaObject>> classifyModRuleAppByModelingRegulation(
			MegaCollection ms_Mod_Rule_App){
		
		LinkedHashMap<String, ArrayList<MegaObject>> modRegAppByModelingRegulation = new LinkedHashMap();
		
		/* The selected regulation always comes first */
		ArrayList<MegaObject> noModRegObjects = new ArrayList<MegaObject>();
		
		// The selected regulation is put first with an empty list, so the LinkedHashMap always
		// yields it as the first entry, even when none of its rule applications exist. Other
		// regulations follow in the order they are first met.
		modRegAppByModelingRegulation.put(regulationIdParam, noModRegObjects);			
		
		/* Iterating in modeling rule applications */
		for (Iterator iterator = ms_Mod_Rule_App.iterator(); iterator.hasNext();) {
			MegaObject mod_app = (MegaObject) iterator.next();
			
			// Applications are grouped by their Regulation property value.
			String modeling_regulation_id = mod_app.getProp("~1JW(cucnKPm3[Regulation]"); // Obtaining regulation modeling object							
			ArrayList<MegaObject> modeling_regulation_mod_app_list;
			
			if (modRegAppByModelingRegulation.containsKey(modeling_regulation_id)) {
				
				modeling_regulation_mod_app_list = modRegAppByModelingRegulation.get(modeling_regulation_id);																			
				modeling_regulation_mod_app_list.add(mod_app);
				modRegAppByModelingRegulation.put(modeling_regulation_id, modeling_regulation_mod_app_list);
				
			} else {
				
				if (!modRegAppByModelingRegulation.containsKey(modeling_regulation_id)) {
					modeling_regulation_mod_app_list = new ArrayList<MegaObject>();
					modeling_regulation_mod_app_list.add(mod_app);											
					modRegAppByModelingRegulation.put(modeling_regulation_id, modeling_regulation_mod_app_list);
				}
			}
		}
		return modRegAppByModelingRegulation;
	}

	
	/**
	 * Encode a plain text value for inclusion in HTML content
	 * @param value plain text value
	 * @return the HTML-encoded text
	 */
	private static String escapeHtml(String value) {
		// A null input returns null. A caller that adds the result to a string gets the text
		// "null" in the HTML.
		if (value == null) {
			return null;
		}
		// Each character is copied once. The five HTML-special characters become entities, for
		// example "a<b" becomes "a&lt;b".
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Get a transformed Text object with the required style for titles
	 * @param title_txt title text
	 * @return the styled HTML text
	 */
	public static Text getTitleStyleCell(String title_txt) {
				
		// The title text is inserted as given. Callers escape it first when it comes from object
		// properties.
		String title = 
				"<center><h3><font color=\"006699\"> <b>"+title_txt+"</b></font></h3></center>";
		
		Text title_text = new Text(title,false);
		title_text.isHtml(true);
		
		return title_text;
	}
	
	
	/**
	 * Get a transformed Text object with the required style for any element that is not a title
	 * @param elementName element text
	 * @param errorState whether the error colour is used
	 * @return the styled HTML text
	 */
	public static Text getElementsStyleCell(String elementName, boolean errorState) {
			
		String cell = "";
		
		if (errorState) {
			cell = 
					"<h3><font color=\"CC0000\"> <b>"+elementName+"</b></font></h3>";
		} else {
			cell = 
					"<h3><font color=\"006699\"> <b>"+elementName+"</b></font></h3>";
		}
		
		Text name_text = new Text(cell,false);
		name_text.isHtml(true);
		
		return name_text;
	}
	
	/**
	 * Method to initialize report parameters
	 * @param parameters report parameters by name
	 */
	private void initializeParameters(
			Map<String, List<AnalysisParameter>> parameters) {			
			
			// If a parameter has several values, the last one wins for both the checked object and
			// the regulation id.
			for (String parameterName : parameters.keySet()) {
				List<AnalysisParameter> listOfParams = parameters.get(parameterName);			
				for(AnalysisParameter report_parameter : listOfParams){	
					
					/* Defining Initial Parameters */
					if (parameterName.equals(CHECKED_OBJECT)) {
						for (Iterator iterator = report_parameter.getSimpleValues().iterator(); iterator.hasNext();) {
							AnalysisParameter.AnalysisSimpleTypeValue sv = (AnalysisParameter.AnalysisSimpleTypeValue)iterator.next();
							strcheckedObjectParam = (String)(sv.getValue());
							// The object is resolved at once through root, which must already be
							// set.
							checkedObjectParam = root.getObjectFromID(strcheckedObjectParam);
						}
					} else {
						if (parameterName.equals(REGULATION)) {
							for (Iterator iterator = report_parameter.getSimpleValues().iterator(); iterator.hasNext();) {
								AnalysisParameter.AnalysisSimpleTypeValue sv = (AnalysisParameter.AnalysisSimpleTypeValue)iterator.next();
								regulationIdParam = (String)(sv.getValue());
							}						
						}
					}													
				}			
			}						
		}	

}
