/*
 * Builds a two-column table report from selected libraries and subject areas. getReportContent
 * reads two object lists and two flags from the parameter map. When both lists are empty, it
 * returns only a message. Otherwise it loads localized titles into static fields and writes one
 * colored row per library. It then hands each subject area in that library, followed by each
 * directly selected subject area, to ReportParameterFactory.addItemForTableView, which returns the
 * updated row counter. Finally it sizes the table and attaches the view.
 */
package com.pribenia.modeling.analysis.reports.informationarchitecture;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataGlossary implements AnalysisReportWithContext {
  /**
   * Set from the input on every call and used for selections, metaclass lookups and code
   * templates.
   */
  MegaRoot root;
  private MegaCollection listOfLibraries;
  private MegaCollection listOfSubjectArea;
  /**
   * Both flags default to false and are passed unchanged to every addItemForTableView call.
   */
  private boolean exampleOption = false;
  private boolean showIconType = false;
  
  /**
   * Keys that pick each report parameter out of the map given to getReportContent.
   */
  private static String STR_PARAMHEXAIDABS_LIBRARIES   = "54A55655524C2DCB";
  private static String STR_PARAMHEXAIDABS_SUBJECT_AREA  = "54A556A6524C2E1D";
  private static String STR_PARAMHEXAIDABS_EXAMPLE_OPTION = "9B449CBE524E5BB5";
  private static String STR_PARAMHEXAIDABS_SHOW_ICON_TYPE = "4FD7516A5553744A";
  
  /**
   * Collection read from each library; it can hold any packaged element, which is why subject
   * areas are filtered out of it below.
   */
  private static String MAE_LIBRARY_SUBJECTAREA         = "~XI(ov(ir7nK0[Packaged Element]";
  
  /**
   * Next table row number; it starts at 0 when the object is built and is not reset inside
   * getReportContent.
   */
  public int iLine = 0;
  
  /**
   * Static titles are filled only on the data branch, from localized code templates or metaclass
   * short names; being static, they are shared by every instance.
   */
  public static String strTitleComponentOf = "";
  public static String strTitleSynonyms = "";
  public static String strTitleHypernyms = "";
  public static String strTitleHyponyms = "";
  public static String strTitleConcept = "";
  public static String strTitleConceptType = "";
  public static String strTitleExamples = "";
  public static String strTitleArchProduct = "";
  
  public static String strTitleState="";
  public static String strTitleStates="";
  public static String strTitleRepresentationType="";
  public static String strTitlePeriodType="";
  public static String strTitleEvent="";
  public static String strTitleComponent="";
  public static String strTitleStateOf="";
  public static String strTitleConceptLifeCycle="";
  public static String strTitleThroughComp="";
  public static String strTitleLifCycleOf="";
  
  public static String strTitleType="";
  public static String strTitlePresence="";
  public static String strTitleCardinality="";
  public static String strTitleOptional="";
  public static String strTitleAlways="";


  private ReportContent reportContent;
  
  public MegaCOMObject megaContext;
  

  public ReportContent getReportContent(MegaRoot inputRoot, Map<String, List<AnalysisParameter>>map, Analysis inputAnalysis, Object inputObj) {
    root = inputRoot; 
    // Context taken from the analysis and handed to the row builder with every subject area.
    megaContext = inputAnalysis.getMegaContext();
    
    reportContent = new ReportContent("");
    
    this.listOfLibraries = root.getSelection("");
    this.listOfSubjectArea = root.getSelection("");
    
    listOfLibraries = ReportParameterFactory.getListObjects(root, map, 
    													STR_PARAMHEXAIDABS_LIBRARIES);
    
    listOfSubjectArea = ReportParameterFactory.getListObjects(root, map, 
			STR_PARAMHEXAIDABS_SUBJECT_AREA);
    
    exampleOption = ReportParameterFactory.getOptionParameter(map,
    					STR_PARAMHEXAIDABS_EXAMPLE_OPTION);
    
    showIconType = ReportParameterFactory.getOptionParameter(map,
			STR_PARAMHEXAIDABS_SHOW_ICON_TYPE);
    
    // The dataset has one row and one column dimension; their sizes are set only after all rows
    // have been written.
    Dataset dataset = new Dataset("");
    Dimension rowDimension = new Dimension("");
    Dimension colDimension = new Dimension("");

    dataset.addDimension(rowDimension);
    dataset.addDimension(colDimension);

    int idDataSet = reportContent.addDataset(dataset);
    View view = new View(idDataSet);
    view.addRenderer("~WCgdfMQqBzc1[table]");
    view.addParameter("tablewidth", "100%");
    
    // With neither libraries nor subject areas selected, the report holds only a message and no
    // table view.
    if (listOfLibraries.size() <= 0 && listOfSubjectArea.size() <= 0) {
		  Text noReportingData = new Text("~ECFeBCwlFrbO[No data to be displayed]", true);
  	      reportContent.addText(noReportingData);
  	      
		} else {
			strTitleComponentOf = ReportParameterFactory.getCodeTemplate("~RIkLN3M4K1PD[Component of]", root);
			strTitleSynonyms = ReportParameterFactory.getCodeTemplate("~k6i)002FIDiV[Synonyms]", root);
			strTitleHypernyms = ReportParameterFactory.getCodeTemplate("~lUZK6B53JvNC[Hypernyms]", root);
			strTitleHyponyms = ReportParameterFactory.getCodeTemplate("~5TZKIC53JTSC[Hyponyms]", root);
			// Metaclass titles come from each metaclass's Short Name property rather than from a
			// code template.
			strTitleConceptType = root.getCollection("~P20000000c10[MetaClass]").get("~hJWRTUdxCj20[Concept Type]")
				    								.getProp("~Z20000000D60[Short Name]");
			strTitleConcept = root.getCollection("~P20000000c10[MetaClass]").get("~bP1xsuEA4DD0[Concept]")
					.getProp("~Z20000000D60[Short Name]");
			strTitleExamples = ReportParameterFactory.getCodeTemplate("~(BWiK4yUIH95[Examples]", root);
			strTitleArchProduct = ReportParameterFactory.getCodeTemplate("~bSZKyD53JnZC[Defined Architecture Products]", root);
			strTitleStates = ReportParameterFactory.getCodeTemplate("~A8Wi(2yUIX)4[States]", root);
			strTitleState = ReportParameterFactory.getCodeTemplate("~JnCgLfB3Jja9[State]", root);
			strTitleRepresentationType = root.getCollection("~P20000000c10[MetaClass]").get("~vA741TNeK91U[Representation Type]")
					.getProp("~Z20000000D60[Short Name]");
			strTitlePeriodType = root.getCollection("~P20000000c10[MetaClass]").get("~1drC73H1GXQO[Period Type]")
					.getProp("~Z20000000D60[Short Name]");
			strTitleEvent = ReportParameterFactory.getCodeTemplate("~2pCgxfB3JHf9[Event]", root);
			strTitleComponent = ReportParameterFactory.getCodeTemplate("~HVZKUF53JPeC[Component]", root);
			strTitleStateOf = ReportParameterFactory.getCodeTemplate("~7TZKCG53JriC[State of]", root);
			strTitleConceptLifeCycle = ReportParameterFactory.getCodeTemplate("~hAkrrCl7JrTV[Concept Life Cycle]", root);
			strTitleThroughComp = ReportParameterFactory.getCodeTemplate("~o0Ez0vm3JrKO[Through Component]", root);
			strTitleLifCycleOf = ReportParameterFactory.getCodeTemplate("~FOU8sAo7J94V[Life Cycle Of]", root);
			
			strTitleType = ReportParameterFactory.getCodeTemplate("~aUZKXd73JrID[Type]", root);
			strTitlePresence = ReportParameterFactory.getCodeTemplate("~0VZKlo73JXND[Presence]", root);
			strTitleCardinality = ReportParameterFactory.getCodeTemplate("~tSZKVp73JzRD[Cardinality]", root);
			strTitleOptional = ReportParameterFactory.getCodeTemplate("~(2EzLPm3JrCO[Optional]", root);
			strTitleAlways = ReportParameterFactory.getCodeTemplate("~RRU8hPp7J9qV[Always]", root);
	
			
			
			Item idPropertyItem;
			Item nameItem;

			String strLibrName;
			String strComment;

			MegaObject mLibrary;
			MegaObject mSubjectArea;

			// fill table with element(s)
			for (Iterator iLib = listOfLibraries.iterator(); iLib.hasNext();) {
				mLibrary= (MegaObject) iLib.next();

				strLibrName = "";
				// The comment is read in display format and shown in column 2 as plain text.
				strComment = (String) mLibrary.getProp("~f10000000b20[Comment]", "display");

				// library row: short name and comment
				// libName(id) | Comment
				idPropertyItem = new MegaObjectProperty(mLibrary.megaUnnamedField(), "~Z20000000D60[Short Name]");
				nameItem = new Text(strComment, false);
				// Both cells of a library row get the same color parameter, so library rows stand
				// apart from subject area rows.
				idPropertyItem.getItemRenderer().addParameter("color", "FFBC79");
				nameItem.getItemRenderer().addParameter("color", "FFBC79");

				// add cell to the browser
				iLine++;
				// Cell keys are "row,column" strings; with iLine at 3, the two cells are keyed
				// "3,1" and "3,2".
				dataset.addItem(idPropertyItem, iLine + ",1");
				dataset.addItem(nameItem, iLine + ",2");

				
				// An empty selection that gathers only this library's subject areas before any of
				// their rows are written.
				MegaCollection listSortSACurrentLib = root.getSelection("");
				MegaCollection listSubAreaInLibrary;
				
				// keep only the packaged elements that are subject areas
				listSubAreaInLibrary = mLibrary.getCollection(MAE_LIBRARY_SUBJECTAREA);
				for (Iterator iSubAr = listSubAreaInLibrary.iterator(); iSubAr.hasNext();) {
					mSubjectArea= (MegaObject) iSubAr.next();
					// The typed view exists only when the packaged element is a subject area;
					// other elements are skipped but still released.
					if (mSubjectArea.getType("~DP1xhuEA4PC0[Subject Area]").exists())
						listSortSACurrentLib.insert(mSubjectArea);
					mSubjectArea.release();
				}
				
				// The library is released only after its packaged elements have been read.
				mLibrary.release();

				//iterate on list
				for (Iterator iSubAr = listSortSACurrentLib.iterator(); iSubAr.hasNext();) {
					mSubjectArea= (MegaObject) iSubAr.next();

					// The builder takes the current counter and returns the new one, so rows stay
					// consecutive. Subject areas found in a library are passed through getType(),
					// while directly selected ones below are passed as they are.
					iLine = ReportParameterFactory.addItemForTableView(root, megaContext, dataset, 
							iLine, mSubjectArea.getType(), exampleOption, showIconType);
					
					mSubjectArea.release();
				}
			}
			
			// Directly selected subject areas are written after all library rows.
			for (Iterator iSubAr = this.listOfSubjectArea.iterator(); iSubAr.hasNext();) {
				mSubjectArea= (MegaObject) iSubAr.next();

				iLine = ReportParameterFactory.addItemForTableView(root, megaContext, dataset, 
						iLine, mSubjectArea, exampleOption, showIconType);
				
				mSubjectArea.release();
			}
			
			
			// The row size equals the last row number used; on a fresh instance, one library with
			// no subject areas gives a table of one row by two columns.
			rowDimension.setSize(iLine);
			colDimension.setSize(2);
			
			// The table view is attached only on this branch, after both dimensions are sized.
			reportContent.addView(view); // tableView
		}
    
    return reportContent;
  }

}
