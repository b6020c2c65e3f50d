/*
 * Turns a View over a one-dimension dataset into HTML: zoom buttons, a chart div, CSS and inline
 * JavaScript that fills a gantt instance for this chart. Generate walks the dimension's items and
 * turns each row's renderer parameters and dated Value into one object of a tasks literal. Along
 * the way it tracks the earliest and latest dates, which frame the timeline and choose a starting
 * zoom level kept in iStartZoomValue. The private helpers return CSS and script text that Generate
 * splices in, and getDateFormat maps the user's date pattern to gantt format tokens. Last, each
 * "gantt." in the buffer is rewritten to the chart id.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * HTML Gantt Renderer:
 * This renderer creates the HTML Gantt chart javascript to present project planning.
 * The meta-model structure provides data to create the javascript variable
 * that contains information about planning (Period, Milestone, ...)
 */
public class HTMLGanttHTMLRenderer implements ViewRenderer {
	
	//To identify what kind of element type to display in gantt chart
	public enum Type {
		//Row for all Periods: we have one line only to display periods and onthis line we display all the periods 
	    OneRowForAllPeriods,
	    //Row for all Milestones: we have one line only to display milestone and onthis line we display all the Milestone 
	    OneRowForAllMilestones,
	    //Row for all Elements: we have one line only to display object List and on this line we display all the Object 
	    OneRowForAllElements,
		//Period: display period on row and this row contain only one period
		Period, 
		//Milestone: display milestone on row and this row contain only one milestone
		Milestone,
		//Link: display link between two elements ( details Period or Milestone )
		Link,
		//display empty row 
		EmptyRow
		};
	//iStartZoomValue: to set Initial Zoom Value 
	// case start date & end date are filled, we need to calculate zoom accordingly
	//else year is the default zoom value used to display element in gantt chart
	private int iStartZoomValue = 8;
	/**
	 * Main method Renderer used to generate the Gantt Chart
	 * @param ioContent where result is done (StringBuffer normally)
	 * @param iContent a tree data content containing the information of the report to generate
	 * @param iItem the item in content to render in the current call
	 * @param iCurrentObject current MOTL element selected to generate the view
	 * @param iCurrentMode mode used to render item
	 */
	@Override
	public boolean Generate(Object ioContent, ReportContent iContent, Item iItem, MegaCOMObject iCurrentObject, Object iCurrentMode, MegaRoot iRoot) {
		
		// Only a View is rendered, and only when its dataset has exactly one dimension; in every
		// other case nothing is appended and the method falls through to return false.
		if(iItem instanceof View) {
			
			// Get dataset to be given to renderer
			Dataset lDataset = iContent.getDataset(((View)iItem).getDatasetId());
			// Each item of dimension 0 becomes one gantt row. Its dates are read from the dataset
			// cell for that row in column 1, so the loop index and the cell key must stay in step.
			if(lDataset.getDimensionCount()==1 ) {
				// The generation mode is used twice below. Modes 1 and 4 load the locale script
				// from a relative "./script/" path, and any mode other than 0 and 2 gets the
				// editing-blocking events and the user-defined event handlers.
				short ldwGenerationMode = AnalysisRenderingToolbox.getGenerationMode(iCurrentObject);
				Dimension lDimension = lDataset.getDimension(0);
				int lDimensionCount = lDimension.getItemCount() ;
				// Get Id of current Object to differentiate HTML Id variables between several gantt diagram displayed on a same HTML page.
				String lsChartID = ((View)iItem).getParameterForRenderer("chartID","~(7MbPUfbLHNU[HTMLgantt]");
				// set default ID value
				if(lsChartID==null || lsChartID.length()==0) {
					// Without a chartID parameter a freshly generated id is used. This keeps the
					// names derived from it distinct for each chart on the same page: the instance
					// variable, the zoom functions, the zoom counter and the zoom and chart div
					// ids.
					lsChartID = "chartID_" + iRoot.currentEnvironment().toolkit().getStringFromID(iRoot.currentEnvironment().toolkit().generateID());
				}
				// Set Chart Div ID with ID passed as parameter
				String sDivID = "chart_" + lsChartID;
				// Get current User format date
				String presentationDateResource = (String)iRoot.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[] { "windate" }) ;
				// The pattern is lower-cased because getDateFormat matches lower-case patterns
				// such as "dd/mm/yyyy" and rewrites runs of "y", "m" and "d" case-sensitively.
				String sCurrentUserDateFormat = presentationDateResource.toLowerCase() ;

				// reset initial Zoom to its default value (year) for this render
				iStartZoomValue = 8;
				// to Calculate start and end date that contain all periods 
				Date minDate = null;
				// minDate and maxDate start null and are widened only by Period and Milestone rows
				// whose cell holds a Value. If none does, both stay null and no default start or
				// end date is written unless the start_date or end_date parameter supplies one.
				Date maxDate = null;
				// boolean value to address left and right text case
				// if true we need to extend start date and/or end date to fit left text and/or right text 
				int iAddExtraTimeLineToStartForBankLeftTestDisplay = 0;
				// These flags only ever hold 0 or 1. One Period with side text is enough to set
				// them for the whole chart, and each set flag later adds one extra year at that
				// side of the default timeline.
				int iAddExtraTimeLineToEndForBankRightTestDisplay  = 0;
				//To set data in gantt chart, we need to create 
				// Datasource variable
				// links variable
				//we need to access data with order structure and to know the type
				//each line is present in row
				String sHTMLLine = new String() ;
				// sHTMLLine builds the JS literal "var tasks = {data:[...], links:[...]};". It is
				// appended inside the page script after the custom row types are registered and is
				// passed to gantt.parse once the chart is initialised.
				sHTMLLine += "var " + "tasks" + " = {\n";
				// tasks variable data
				sHTMLLine += "data:[\n";
				
				//loop on all dataset by row , check type of element and display it in the correct Gantt style (Period, Milestone, ...)
				for (int iLineNumber=0; iLineNumber < lDimensionCount; iLineNumber++) {
					// Every dimension item is cast to MegaObjectProperty because its object id and
					// its item renderer parameters drive everything written for the row.
					MegaObjectProperty lItem = (MegaObjectProperty)lDimension.getItem(iLineNumber);
					// Cell keys are "row,column" with 1-based rows, so loop index 0 reads cell
					// "1,1" and index 4 reads "5,1".
					Item lItemDataset = lDataset.getItem(Integer.toString(iLineNumber+1) + "," + Integer.toString(1));
					
					//Check if Object has object menu
					String sShowObjectMenu = lItem.getItemRenderer().getParameter("objectmenu");
					// The object menu stays on unless the "objectmenu" parameter is exactly "no";
					// a missing parameter or any other text keeps it.
					boolean bShowObjectMenu = true;
					if(sShowObjectMenu!=null) {
						if(sShowObjectMenu.equals("no")) {
							bShowObjectMenu = false;
						}
					}
					
					//Write Periods in Gantt Diagram
					if (lItem.getItemRenderer().getParameter("type").equals(Type.Period.toString())) {
						// Each row is emitted as one brace-enclosed object whose keys end in
						// ",\n". The type key comes last with no comma, so the object literal
						// stays well-formed.
						sHTMLLine += "{";
						MegaObject currentCell = null;
						String sPeriodID = "";
						String sName = "";
						// An empty object id means the row has no backing object. In that case id
						// and text come only from the "id" and "name" parameters and default to
						// empty strings.
						if(lItem.getObject().equals("") == false) {
							currentCell = iRoot.getObjectFromID(lItem.getObject());
							// The object's properties give the default id and display name;
							// non-empty "id" and "name" parameters replace them below.
							sPeriodID = currentCell.getProp("~H20000000550[_HexaIdAbs]");
							sName = currentCell.getProp("~Z20000000D60[Short Name]");
						}
						//check if ID exists
						String sID = lItem.getItemRenderer().getParameter("id");
						if((sID != null) && (sID.length() > 0)) {
							// This id is what "parent" parameters of other rows and the source and
							// target fields of the links parameter must refer to.
							sPeriodID = sID;
						}
						sHTMLLine += "id:" + "\"" + sPeriodID + "\",\n";
						String sPeriodName = lItem.getItemRenderer().getParameter("name");
						if((sPeriodName != null) && (sPeriodName.length() > 0)) {
							sName = sPeriodName;
						}
						// The escaping depends on where the name came from. A menu-wrapped name is
						// only JS-escaped, so whatever wrapWithMenu returns reaches the page as
						// is. A name from the "name" parameter is also only JS-escaped, so any
						// markup in it is kept. A name read from the object is HTML-escaped and
						// then JS-escaped. Each result sits between double quotes in the literal.
						if(!lItem.getObject().equals("") && bShowObjectMenu) {
							sName = StringEscapeUtils.escapeJavaScript(AnalysisRenderingToolbox.wrapWithMenu(sName, iCurrentObject, currentCell));
						}
						else if((sPeriodName != null) && (sPeriodName.length() > 0)) {
							sName = StringEscapeUtils.escapeJavaScript(sName);
						}
						else {
							sName = StringEscapeUtils.escapeJavaScript(StringEscapeUtils.escapeHtml(sName));
						}
						// The text later shows in the grid column "text" and inside bars through
						// task_text. The one-row layer also assigns it as innerHTML, so the
						// escaping chosen above decides what markup is rendered.
						sHTMLLine += "text:" + "\"" + sName + "\",\n";
						
						//check if ToolTipFormat exists
						String sToolTipFormat = lItem.getItemRenderer().getParameter("tooltipformat");
						if((sToolTipFormat != null) && (sToolTipFormat.length() > 0)) {
							// Tooltip format and text are JS-escaped because they sit between
							// double quotes. The tooltip_text template substitutes {%Name},
							// {%StartDate}, {%EndDate}, {%Duration} and {%CustomText} into the
							// format when the tooltip is shown.
							sHTMLLine += "tooltipformat:" + "\"" + StringEscapeUtils.escapeJavaScript(sToolTipFormat) + "\",\n";
						}
						//check if ToolTipText exists
						String sToolTipText = lItem.getItemRenderer().getParameter("tooltiptext");
						if((sToolTipText != null) && (sToolTipText.length() > 0)) {
							sHTMLLine += "tooltiptext:" + "\"" + StringEscapeUtils.escapeJavaScript(sToolTipText) + "\",\n";
						}
						
						if(lItemDataset instanceof Value){ 
							// A Period cell holds a Date array: index 0 is the start and index 1
							// is the end, which may be null.
							Date[] valuesTable = (Date[]) ((Value)lItemDataset).getValue();
							Date PeriodStartDate = valuesTable[0];
							Date PeriodEndDate   = valuesTable[1];
							// minDate keeps the earliest start seen so far. maxDate only considers
							// non-null ends, so an open-ended Period widens the timeline on its
							// start side only.
							if((minDate == null) || (PeriodStartDate.before(minDate))) {
								minDate = PeriodStartDate;
							}
							if((PeriodEndDate != null) && ((maxDate == null) || (maxDate.before(PeriodEndDate)))){
								maxDate = PeriodEndDate;
							}
							// Dates are written as dd/MM/yyyy text through
							// convertDateToDDMMYYYYString.
							sHTMLLine += "start_date:" + "\"" + convertDateToDDMMYYYYString(PeriodStartDate) + "\",\n";
							if(PeriodEndDate!=null){
								// An end date takes precedence. The duration parameter is
								// consulted only when the end is null, so a row never carries
								// both.
								sHTMLLine += "end_date:" + "\"" + convertDateToDDMMYYYYString(PeriodEndDate) + "\",\n";
							}
							else {
								//check if Duration is filled
								String sDuration = lItem.getItemRenderer().getParameter("duration");
								if((sDuration != null) && (sDuration.length() > 0)) {
									// Double.valueOf throws NumberFormatException on non-numeric
									// text. A valid value prints in Java's double form, so "3" is
									// written as "duration:3.0".
									Double dDuration = Double.valueOf(sDuration);
									sHTMLLine += "duration:"+dDuration+",\n" ;
								}
							}
						}
						
						//check if Progress is filled
						String sProgress = lItem.getItemRenderer().getParameter("progress");
						if((sProgress != null) && (sProgress.length() > 0)) {
							// Progress goes through the same Double parsing, so "0.5" becomes
							// "progress:0.5" and non-numeric text throws.
							Double dProgress = Double.valueOf(sProgress);
							sHTMLLine += "progress:"+dProgress+",\n" ;
						}
						//check if Open is filled
						String sOpen = lItem.getItemRenderer().getParameter("open");
						if((sOpen != null) && (sOpen.length() > 0)) {
							// open and readonly are written unquoted, so the parameter text must
							// itself be a valid JS value such as true or false.
							sHTMLLine += "open:"+sOpen+",\n" ;
						}
						//check if readonly is filled
						String sReadOnly = lItem.getItemRenderer().getParameter("readonly");
						if((sReadOnly != null) && (sReadOnly.length() > 0)) {
							sHTMLLine += "readonly:"+sReadOnly+",\n" ;
						}
						//check if Color is filled
						String sColor = lItem.getItemRenderer().getParameter("color");
						if((sColor != null) && (sColor.length() > 0) && (!sColor.equals(""))) {
							// The colour is written between single quotes as given, for example
							// "red" becomes color:'red'.
							sHTMLLine += "color:" + "\'" + sColor + "\',\n";
						}
						//check if Parent is filled
						String sParent = lItem.getItemRenderer().getParameter("parent");
						if((sParent != null) && (sParent.length() > 0) && (!sParent.equals(""))) {
							// parent must match another row's id as written above. Rows of the
							// one-row types use their children to draw combined bars.
							sHTMLLine += "parent:" + "\"" + sParent + "\"" + ",\n";
						}
						//check if Style exists
						String sStyle = lItem.getItemRenderer().getParameter("style");
						if((sStyle != null) && (sStyle.length() > 0)) {
							sHTMLLine += "style:" + "\"" + sStyle + "\"" + ",\n";
						} else {
							// style and megatype are always written, defaulting to an empty
							// string. This lets task_class and the one-row layer read task.style
							// without getting undefined, which string concatenation in the layer
							// would otherwise turn into the text "undefined".
							sHTMLLine += "style:\"\",\n";
						}
						//check if MegaType exists
						String sMegaType = lItem.getItemRenderer().getParameter("megatype");
						if((sMegaType != null) && (sMegaType.length() > 0)) {
							sHTMLLine += "megatype:" + "\"" + sMegaType + "\"" + ",\n";
						} else {
							sHTMLLine += "megatype:\"\",\n";
						}
						//check if LeftSide_Text exists
						String sLeftSide_Text = lItem.getItemRenderer().getParameter("leftside_text");
						if((sLeftSide_Text != null) && (sLeftSide_Text.length() > 0)) {
							sHTMLLine += "leftside_text:" + "\"" + StringEscapeUtils.escapeJavaScript(sLeftSide_Text) + "\"" + ",\n";
							// The flag is set but never cleared inside the loop, so any one Period
							// with left text shifts the default start of the whole chart.
							iAddExtraTimeLineToStartForBankLeftTestDisplay = 1;
						}
						//check if RightSide_Text exists
						String sRightSide_Text = lItem.getItemRenderer().getParameter("rightside_text");
						if((sRightSide_Text != null) && (sRightSide_Text.length() > 0)) {
							sHTMLLine += "rightside_text:" + "\"" + StringEscapeUtils.escapeJavaScript(sRightSide_Text) + "\"" + ",\n";
							iAddExtraTimeLineToEndForBankRightTestDisplay = 1;
						}
						//Write type
						sHTMLLine += "type:" + "gantt.config.types.task";
						sHTMLLine += "}\n";
					}
					//Write Milestone in Gantt Diagram
					else if (lItem.getItemRenderer().getParameter("type").equals(Type.Milestone.toString())) {
						// Unlike Period rows, a Milestone row always looks up its object, so its
						// id and short name are the defaults that the parameters may replace.
						MegaObject currentCell = iRoot.getObjectFromID(lItem.getObject());
						
						sHTMLLine += "{";
						String sMilestoneID = currentCell.getProp("~H20000000550[_HexaIdAbs]");	
						String sMilestoneIDFromUI = lItem.getItemRenderer().getParameter("id");
						if((sMilestoneIDFromUI != null) && (sMilestoneIDFromUI.length() > 0)) {
							sMilestoneID = sMilestoneIDFromUI;
						}
						sHTMLLine += "id:" + "\"" + sMilestoneID + "\",\n";
						String sMilestoneName = currentCell.getProp("~Z20000000D60[Short Name]");
						String sMilestoneNameFromUI = lItem.getItemRenderer().getParameter("name");
						if((sMilestoneNameFromUI != null) && (sMilestoneNameFromUI.length() > 0)) {
							sMilestoneName = sMilestoneNameFromUI;
						}
						// Menu wrapping here depends only on the objectmenu flag, since a
						// Milestone row always has a backing object.
						if(bShowObjectMenu) {
							sMilestoneName = StringEscapeUtils.escapeJavaScript(AnalysisRenderingToolbox.wrapWithMenu(sMilestoneName, iCurrentObject, currentCell));
						}
						else if((sMilestoneNameFromUI != null) && (sMilestoneNameFromUI.length() > 0)) {
							sMilestoneName = StringEscapeUtils.escapeJavaScript(sMilestoneName);
						}
						else {
							sMilestoneName = StringEscapeUtils.escapeJavaScript(StringEscapeUtils.escapeHtml(sMilestoneName));
						}
						sHTMLLine += "text:" + "\"" + sMilestoneName + "\",\n";
						//check if ToolTipText exists
						String sToolTipText = lItem.getItemRenderer().getParameter("tooltiptext");
						if((sToolTipText != null) && (sToolTipText.length() > 0)) {
							sHTMLLine += "tooltiptext:" + "\"" + StringEscapeUtils.escapeJavaScript(sToolTipText) + "\",\n";
						}
						//check if ToolTipFormatexists
						String sToolTipFormat = lItem.getItemRenderer().getParameter("tooltipformat");
						if((sToolTipFormat != null) && (sToolTipFormat.length() > 0)) {
							sHTMLLine += "tooltipformat:" + "\"" + StringEscapeUtils.escapeJavaScript(sToolTipFormat) + "\",\n";
						}
						// Only index 0 of the Date array is used. That single date can move both
						// minDate and maxDate, and no end date or duration is written.
						if(lItemDataset instanceof Value){ 
							Date[] valuesTable = (Date[]) ((Value)lItemDataset).getValue();
							Date MilestoneDate = valuesTable[0];
							if((minDate == null) || (MilestoneDate.before(minDate))) {
								minDate = MilestoneDate;
							}
							if((maxDate == null) || (maxDate.before(MilestoneDate))){
								maxDate = MilestoneDate;
							}
							sHTMLLine += "start_date:" + "\"" + convertDateToDDMMYYYYString(MilestoneDate) + "\",\n";
								
						}
						//check if Parent exists
						String sParent = lItem.getItemRenderer().getParameter("parent");
						if((sParent != null) && (sParent.length() > 0) && (!sParent.equals(""))) {
							sHTMLLine += "parent:" + "\"" + sParent + "\"" + ",\n";
						}
						//check if Style exists
						String sStyle = lItem.getItemRenderer().getParameter("style");
						if((sStyle != null) && (sStyle.length() > 0)) {
							sHTMLLine += "style:" + "\"" + sStyle + "\"" + ",\n";
						} else {
							sHTMLLine += "style:\"\",\n";
						}	
						//check if Open is filled
						String sOpen = lItem.getItemRenderer().getParameter("open");
						if((sOpen != null) && (sOpen.length() > 0)) {
							sHTMLLine += "open:"+sOpen+",\n" ;
						}
						//check if readonly is filled
						String sReadOnly = lItem.getItemRenderer().getParameter("readonly");
						if((sReadOnly != null) && (sReadOnly.length() > 0)) {
							sHTMLLine += "readonly:"+sReadOnly+",\n" ;
						}
						//check if MegaType exists
						String sMegaType = lItem.getItemRenderer().getParameter("megatype");
						if((sMegaType != null) && (sMegaType.length() > 0)) {
							sHTMLLine += "megatype:" + "\"" + sMegaType + "\"" + ",\n";
						} else {
							sHTMLLine += "megatype:\"\",\n";
						}	
						//Write type
						sHTMLLine += "type:" + "gantt.config.types.milestone" + "\n";
						sHTMLLine += "}\n";
					}
					//Write new empty row in Gantt Diagram
					else if (lItem.getItemRenderer().getParameter("type").equals(Type.EmptyRow.toString()) ||
							 lItem.getItemRenderer().getParameter("type").equals(Type.OneRowForAllPeriods.toString()) ||
		               		 lItem.getItemRenderer().getParameter("type").equals(Type.OneRowForAllMilestones.toString()) ||
		               		 lItem.getItemRenderer().getParameter("type").equals(Type.OneRowForAllElements.toString())){
						// EmptyRow and the three OneRowFor* types share this branch and carry only
						// id, text, parent and open, with no dates. The layer built by
						// getJSToDisplayOneLine draws the children of onerow and
						// onerowformilestones rows on the parent's own line.
						sHTMLLine += "{";
						MegaObject currentCell = null;
						String sID = "";
						String sName = "";
						if(lItem.getObject().equals("") == false) {
							currentCell = iRoot.getObjectFromID(lItem.getObject());
							sID = currentCell.getProp("~H20000000550[_HexaIdAbs]");
							sName = currentCell.getProp("~Z20000000D60[Short Name]");
						}
						// check if has ID has been set in parameter
						String sIDFromUI = lItem.getItemRenderer().getParameter("id");
						if((sIDFromUI != null) && (sIDFromUI.length() > 0)) {
							sID = sIDFromUI;
						}
						sHTMLLine += "id:" + "\"" + sID + "\",\n";
						// check if has Name has been set in parameter
						String sNameFromUI = lItem.getItemRenderer().getParameter("name");
						if((sNameFromUI != null) && (sNameFromUI.length() > 0)) {
							sName = sNameFromUI;
						}
						// The same three escaping paths as for Period rows apply: menu-wrapped,
						// name from the parameter, or name from the object.
						if(!lItem.getObject().equals("") && bShowObjectMenu) {
							sName = StringEscapeUtils.escapeJavaScript(AnalysisRenderingToolbox.wrapWithMenu(sName, iCurrentObject, currentCell));
						}
						else if((sNameFromUI != null) && (sNameFromUI.length() > 0)) {
							sName = StringEscapeUtils.escapeJavaScript(sName);
						}
						else {
							sName = StringEscapeUtils.escapeJavaScript(StringEscapeUtils.escapeHtml(sName));
						}
						sHTMLLine += "text:" + "\"" + sName + "\",\n";
						//check if Parent exists
						String sParent = lItem.getItemRenderer().getParameter("parent");
						if((sParent != null) && (sParent.length() > 0) && (!sParent.equals(""))) {
							sHTMLLine += "parent:" + "\"" + sParent + "\"" + ",\n";
						}
						//check if Open is filled
						String sOpen = lItem.getItemRenderer().getParameter("open");
						if((sOpen != null) && (sOpen.length() > 0)) {
							sHTMLLine += "open:"+sOpen+",\n" ;
						}
						//Write type line according to the row type
						if (lItem.getItemRenderer().getParameter("type").equals(Type.EmptyRow.toString())){ 
							//Write type
							sHTMLLine += "type:" + "gantt.config.types.emptyrow" + "\n";
						}
						else if (lItem.getItemRenderer().getParameter("type").equals(Type.OneRowForAllPeriods.toString())){
							//Write type
							sHTMLLine += "type:" + "gantt.config.types.onerow" + "\n";
						}
						else if (lItem.getItemRenderer().getParameter("type").equals(Type.OneRowForAllMilestones.toString())){
							//Write type
							sHTMLLine += "type:" + "gantt.config.types.onerowformilestones" + "\n";
						}
						else if (lItem.getItemRenderer().getParameter("type").equals(Type.OneRowForAllElements.toString())){
							//Write type
							sHTMLLine += "type:" + "gantt.config.types.onerowformilestones" + "\n";
						}
						// A row whose type matches none of the branches writes no object, yet the
						// separator logic after each iteration still runs.
						sHTMLLine += "}\n";
					}
					//Manage next line in Datasource variable
					if(iLineNumber < lDimensionCount-1) sHTMLLine += ",\n";
					else sHTMLLine += "\n";
				}
				// finish data dataset Variables
				sHTMLLine += "],\n";
				//Write Links Section
				sHTMLLine += "links:[\n";
				// Write Link Items
				String sLinks = ((View)iItem).getParameterForRenderer("links","~(7MbPUfbLHNU[HTMLgantt]");
				// The links parameter holds entries "id,source,target,type" separated by ":". For
				// example "L1,A,B,0:L2,B,C,0" yields two link objects from row A to B and from B
				// to C.
				if((sLinks != null) && (sLinks.equals("") == false)) {
					//id,source,target,type:id,source,target,type:...
					String[] sLinkItems = sLinks.split(":");
					for(int iCurrentLinkItem=0; iCurrentLinkItem<sLinkItems.length; iCurrentLinkItem++) {
						String[] sLinkItem = sLinkItems[iCurrentLinkItem].split(",");
						// Entries without exactly four comma-separated fields are skipped and
						// produce no object.
						if(sLinkItem.length == 4) {
							sHTMLLine += "{\n";
							sHTMLLine += "id:'" + sLinkItem[0] + "',\n";
							sHTMLLine += "source:'" + sLinkItem[1] + "',\n";
							sHTMLLine += "target:'" + sLinkItem[2] + "',\n";
							// The link type is written unquoted, so it must be a JS number or
							// expression. Ids, sources and targets go between single quotes.
							sHTMLLine += "type:" + sLinkItem[3] + ",\n";
							// to check if this row is not end of links to display new line
							if(iCurrentLinkItem < sLinkItems.length-1) {
								// A comma follows every entry except the last one in the split
								// list.
								sHTMLLine += "},\n";
							}
							else {
								sHTMLLine += "}\n";
							}
						}
					}
				}
				// Finish structure
				sHTMLLine += "]\n";
				// This closes the tasks literal; it is appended to the page later, after the
				// custom type registrations it refers to.
				sHTMLLine += "};\n";
				// Write HTML Elements
				AnalysisRenderingToolbox.getShowHideStart(iRoot, (StringBuffer)ioContent, (View)iItem, lDataset, iCurrentObject); 
				// add Text zone Above Gantt Chart
				String sDataAboveGanttChart = ((View)iItem).getParameterForRenderer("dataAboveGanttChart","~(7MbPUfbLHNU[HTMLgantt]");
				// Text above the chart is appended to the HTML as given, followed by a line break.
				if((sDataAboveGanttChart != null) && (sDataAboveGanttChart.length() > 0)) {
					((StringBuffer)ioContent).append(sDataAboveGanttChart);
					((StringBuffer)ioContent).append("<br/>");
				}
				//Zoom Label
				String sZoomLabel = "";
				// Localised labels are used as the title attributes of the two zoom images.
				String ZoomLabel = iRoot.currentEnvironment().resources().name("~qBs4ATXmLPQO[Zoom in]",  "GuiShortName");
				String UnZoomLabel = iRoot.currentEnvironment().resources().name("~f8s4LTXmL1TO[Zoom out]",  "GuiShortName");
				//ZoomLabel
				sZoomLabel += "<table align=\"left\"><tr>";
				sZoomLabel += "<td align=\"left\">";
				// The onclick calls <chartID>_setNewScale. This matches the name that setNewScale
				// receives from the renaming applied to the script text below. '-1' moves to a
				// finer scale, that is a lower level number, and '+1' to a coarser one.
				sZoomLabel += "<img onclick=\"" + lsChartID + "_setNewScale('-1')\" src=\"" + AnalysisRenderingToolbox.getResourceURL("gantt_zoomin.png", iCurrentObject, iRoot) + "\" title=\"" + ZoomLabel + "\"" + " />";
				sZoomLabel += "</td>";
				//UnZoomLabel
				sZoomLabel += "<td align=\"left\">";
				// The zoom-out button passes '+1'; setNewScale stops at level 10.
				sZoomLabel += "<img onclick=\"" + lsChartID + "_setNewScale('+1')\" src=\"" + AnalysisRenderingToolbox.getResourceURL("gantt_zoomout.png", iCurrentObject, iRoot) + "\" title=\"" + UnZoomLabel + "\"" + " />";
				sZoomLabel += "</td>";
				sZoomLabel += "</tr></table>";
				((StringBuffer)ioContent).append(sZoomLabel);
				((StringBuffer)ioContent).append("<br/>");
				((StringBuffer)ioContent).append("<div  id=\"zoomdiv_" + lsChartID + "\"></div>\n");
				((StringBuffer)ioContent).append("<br/>\n");
				// HTML Gantt Chart
				((StringBuffer)ioContent).append("<div  id=\"" + sDivID + "\" style='width:100%; height:400px;'></div>\n");
				// add Text zone Under Gantt Chart
				String sDataUnderGanttChart = ((View)iItem).getParameterForRenderer("dataUnderGanttChart","~(7MbPUfbLHNU[HTMLgantt]");
				if((sDataUnderGanttChart != null) && (sDataUnderGanttChart.length() > 0)) {
					((StringBuffer)ioContent).append(sDataUnderGanttChart);
					((StringBuffer)ioContent).append("<br/>");
				}
				//JavaScript Section
				//CSS Part
				((StringBuffer)ioContent).append("<style type=\"text/css\">\n");
				((StringBuffer)ioContent).append(getCSSStyle());
				// Add Style defined in UI of Gantt
				String sStyles = ((View)iItem).getParameterForRenderer("style","~(7MbPUfbLHNU[HTMLgantt]");
				// The user's style parameter is appended after the built-in CSS in the same style
				// element, so its rules come later in the cascade than the defaults.
				if((sStyles != null) && (sStyles.length() > 0)) {
					((StringBuffer)ioContent).append(sStyles);
				}	
				((StringBuffer)ioContent).append("</style>\n");

				//*********************************************************************************************************************
				//Script Section
				String sScriptLocalePath = "dhtmlxgantt/";
				// The current language id is converted to a string and mapped to one of the
				// dhtmlxgantt locale script files. Any id not listed falls back to locale.js.
				Object languageID = iRoot.currentEnvironment().getCurrentLanguageID();
                String localeName = iRoot.currentEnvironment().toolkit().getStringFromID(languageID);
                switch(localeName) {
                    case "1BE01BFA2EC10001":
                    	sScriptLocalePath += "locale.js";
                        break;
                    case "5DC05E192E990DA3":
                    	sScriptLocalePath += "locale_fr.js";
                        break;
                    case "C2E8C4023295001E":
                    	sScriptLocalePath += "locale_it.js";
                        break;
                    case "819E84423C3C0061":
                    	sScriptLocalePath += "locale_nl.js";
                        break;
                    case "60726098356C0006":
                    	sScriptLocalePath += "locale_es.js";
                        break;
                    case "496E4BF33D2C0211":
                    	sScriptLocalePath += "locale_de.js";
                        break;
                    default:
                    	sScriptLocalePath += "locale.js";
                        break;
                }
                String sScriptPath = null;
                // Modes 1 and 4 reference the locale script relative to the page. Every other mode
                // asks AnalysisRenderingToolbox for a resource URL.
                if (ldwGenerationMode == (short) 1) {
                    sScriptPath = "./script/" + sScriptLocalePath;
                } else if (ldwGenerationMode == (short) 4) {
                    sScriptPath = "./script/" + sScriptLocalePath;
                } else {
                    sScriptPath = AnalysisRenderingToolbox.getResourceURL(sScriptLocalePath, iCurrentObject, iRoot);    
                }
                ((StringBuffer) ioContent).append("<script src=" + "\"" + sScriptPath + "\" charset=\"utf-8\" type=\"text/javascript\" ></script>\n");
				
				((StringBuffer)ioContent).append("<script type=\"text/javascript\" language=\"javascript\">\n");
				//Get gantt instance
				String sScript = "";
				// The instance variable takes the chart id as its name. Every lower-case "gantt."
				// appended later is rewritten to that name by the loop near the end, while
				// "Gantt.getGanttInstance" keeps its capital and is left alone.
				sScript += "var " + lsChartID + " = Gantt.getGanttInstance(); \n";
				// The script text built next calls setScaleConfig with iStartZoomValue while it
				// still holds the default 8. It then prefixes setScaleConfig, setNewScale,
				// currentZoomValue and the "zoomdiv" id with the chart id, and runs as a script
				// element appended to the head. getScaleConfigName and createBox are not prefixed.
				String sDescribedObjectID = ((View)iItem).getParameterForRenderer("describedobjectID","~(7MbPUfbLHNU[HTMLgantt]");
				if((sDescribedObjectID != null) && (sDescribedObjectID.length() > 0)) {
					sScript += "var " + lsChartID + "_Described_Object" + " = " + "\'" + sDescribedObjectID + "\'; \n";
				}
				//Set Scale Config Values
				sScript += "setScaleConfig(" + iStartZoomValue + "); \n";
				//Set current Zoom Value to default Zoom Value
				sScript += "var currentZoomValue = " + iStartZoomValue + "; \n";
				//Set Display Zoom Value
				sScript += "document.getElementById(\"zoomdiv\").innerHTML = getScaleConfigName(currentZoomValue); \n";
				//Display periods on One Line
				sScript += getJSToDisplayOneLine();		
				// Add function that manage Scalechange
				sScript += getJSForScaleChanges(iRoot, sCurrentUserDateFormat);
				// bind zoom functions, counter and zoom div to this chart
				sScript = sScript.replace("setScaleConfig(", lsChartID + "_setScaleConfig(").replace("setNewScale", lsChartID + "_setNewScale").replace("currentZoomValue", lsChartID + "_currentZoomValue").replace("\"zoomdiv\"", "\"zoomdiv_" + lsChartID + "\"");
				//write JS in Gantt chart
				((StringBuffer)ioContent).append("var scrptVar = document.createElement('script');\n");
				((StringBuffer)ioContent).append("scrptVar.setAttribute('type', 'text/javascript');\n");
				((StringBuffer)ioContent).append("scrptVar.setAttribute('language', 'javascript');\n");
				((StringBuffer)ioContent).append("scrptVar.text = \"" + StringEscapeUtils.escapeJavaScript(sScript) + "\";\n");
				((StringBuffer)ioContent).append("document.getElementsByTagName('head')[0].appendChild(scrptVar);\n");
				//Add Empty Row Type
				((StringBuffer)ioContent).append("gantt.config.types[\"emptyrow\"] = \"emptyrow\";\n");
				((StringBuffer)ioContent).append("gantt.locale.labels[\"type_emptyrow\"] = \"Empty Row\";\n");
				//Add One Row For All Periods Type
				((StringBuffer)ioContent).append("gantt.config.types[\"onerow\"] = \"onerow\";\n");
				((StringBuffer)ioContent).append("gantt.locale.labels[\"type_onerow\"] = \"One Row\";\n");
				//Add One Row For All Milestones Type
				((StringBuffer)ioContent).append("gantt.config.types[\"onerowformilestones\"] = \"onerowformilestones\";\n");
				((StringBuffer)ioContent).append("gantt.locale.labels[\"type_onerowformilestones\"] = \"One Row for Milestones\";\n");
				//Write tasks and links data
				((StringBuffer)ioContent).append(sHTMLLine);
				//Left Side Text
				((StringBuffer)ioContent).append("gantt.templates.leftside_text = function(start, end, task){\n");
				((StringBuffer)ioContent).append("  var formatFunc = gantt.date.date_to_str('" + getDateFormat(sCurrentUserDateFormat,"") + "'); \n");
				((StringBuffer)ioContent).append("  var result = \"\"; \n");
				((StringBuffer)ioContent).append("  if(task.type == gantt.config.types.task){ \n");
				((StringBuffer)ioContent).append("    if ((task.leftside_text != null) && (task.leftside_text != undefined) && (task.leftside_text != \"\")){ \n");
				((StringBuffer)ioContent).append("      result = task.leftside_text; \n");
				((StringBuffer)ioContent).append("      result = result.replace(\"{%PeriodStart}\",formatFunc(start)); \n");
				((StringBuffer)ioContent).append("    } \n");
				((StringBuffer)ioContent).append("  } \n");
				((StringBuffer)ioContent).append("  return result;\n");
				((StringBuffer)ioContent).append("};\n");

				//Right Side Text
				((StringBuffer)ioContent).append("gantt.templates.rightside_text = function(start, end, task){\n");
				((StringBuffer)ioContent).append("  var formatFunc = gantt.date.date_to_str(\'" + getDateFormat(sCurrentUserDateFormat,"") + "\'); \n");
				((StringBuffer)ioContent).append("  var result = \"\"; \n");
				((StringBuffer)ioContent).append("  if(task.type == gantt.config.types.task){ \n");
				((StringBuffer)ioContent).append("    if ((task.rightside_text != null) && (task.rightside_text != undefined) && (task.rightside_text != \"\")){ \n");
				((StringBuffer)ioContent).append("      result = task.rightside_text; \n");
				((StringBuffer)ioContent).append("      result = result.replace(\"{%PeriodEnd}\",formatFunc(end)); \n");
				((StringBuffer)ioContent).append("    } \n");
				((StringBuffer)ioContent).append("  } \n");
				((StringBuffer)ioContent).append("  else if(task.type == gantt.config.types.milestone){ \n");
				((StringBuffer)ioContent).append("    result = task.text; \n");
				((StringBuffer)ioContent).append("  } \n");
				((StringBuffer)ioContent).append("  return result;\n");
				((StringBuffer)ioContent).append("};\n");
				
				
				//check if start_date has been set in UI
				Calendar sCalendarStartDate = null ;
				// The start_date parameter is only used when it is exactly 10 characters, the
				// length of dd/mm/yyyy. Calendar.MONTH is zero-based like the month argument of
				// the JS Date constructor, so the month is written without adjustment.
				String sStartDate = ((View)iItem).getParameterForRenderer("start_date","~(7MbPUfbLHNU[HTMLgantt]");
				if((sStartDate != null) && (sStartDate.length() == 10)) {
					sCalendarStartDate = convertStringToCalendar(sStartDate) ;
					((StringBuffer)ioContent).append("gantt.config.start_date = new Date(" + sCalendarStartDate.get(Calendar.YEAR) + "," + sCalendarStartDate.get(Calendar.MONTH) + "," + sCalendarStartDate.get(Calendar.DAY_OF_MONTH)  + ");\n");
				} 
				else if(minDate != null) {
					// Without a start_date parameter the start is the earliest date moved back one
					// year, or two years when any Period has left text, leaving room for text
					// drawn left of the bars.
					sCalendarStartDate = Calendar.getInstance(); 
					sCalendarStartDate.setTime(minDate);
					// to set start date one year before
					sCalendarStartDate.add(Calendar.YEAR, -1) ;
					//case iAddExtraTimeLineToStartForBankLeftTestDisplay is true
					//we need to directly increase startDate value
					if (iAddExtraTimeLineToStartForBankLeftTestDisplay==1) {
						sCalendarStartDate.add(Calendar.YEAR, -1) ;
					}
					((StringBuffer)ioContent).append("gantt.config.start_date = new Date(" + sCalendarStartDate.get(Calendar.YEAR) + "," + sCalendarStartDate.get(Calendar.MONTH) + "," + sCalendarStartDate.get(Calendar.DAY_OF_MONTH) + ");\n");
				}
				//check if end_date has been set in UI
				Calendar sCalendarEndDate = null ;
				// The end_date parameter follows the same 10-character dd/mm/yyyy rule as
				// start_date.
				String sEndDate = ((View)iItem).getParameterForRenderer("end_date","~(7MbPUfbLHNU[HTMLgantt]");
				if((sEndDate != null) && (sEndDate.length() == 10)) {
					sCalendarEndDate = convertStringToCalendar(sEndDate) ;
					((StringBuffer)ioContent).append("gantt.config.end_date = new Date(" + sCalendarEndDate.get(Calendar.YEAR) + "," + sCalendarEndDate.get(Calendar.MONTH) + "," + sCalendarEndDate.get(Calendar.DAY_OF_MONTH) + ");\n");
				} 
				else if(maxDate != null) {
					// Without an end_date parameter the end is the latest date moved forward two
					// years, or three with right text. For example, a latest date in year N gives
					// an end in year N+2 on the same month and day.
					sCalendarEndDate = Calendar.getInstance(); 
					sCalendarEndDate.setTime(maxDate);
					// to set end date two years later
					sCalendarEndDate.add(Calendar.YEAR, 2) ;
					//case iAddExtraTimeLineToEndForBankRightTestDisplay is true
					//we need to directly increase endDate value
					if (iAddExtraTimeLineToEndForBankRightTestDisplay==1) {
						sCalendarEndDate.add(Calendar.YEAR, 1) ;
					}
					((StringBuffer)ioContent).append("gantt.config.end_date = new Date(" + sCalendarEndDate.get(Calendar.YEAR) + "," + sCalendarEndDate.get(Calendar.MONTH) + "," + sCalendarEndDate.get(Calendar.DAY_OF_MONTH) + ");\n");
				}
				// The zoom level is recomputed only when both ends are known. The result is
				// applied by an extra call appended here, which already spells the chart-prefixed
				// names because it lies outside the renamed script text. The day count is the
				// millisecond difference divided by 86,400,000 and truncated.
				if( (sCalendarStartDate!=null) && (sCalendarEndDate!=null ) ){
					// Start of Calc setup initial Zoom value
					long sNumberOfDays = (sCalendarEndDate.getTimeInMillis() - sCalendarStartDate.getTimeInMillis())/(1000*60*60*24);
					// Month and year counts use integer division by 30 and 365. For example, 400
					// days gives 1 year and level 8, 40 days gives 0 years and 1 month and level
					// 4, 20 days gives level 4 through the day test, 10 days gives level 2 and 5
					// days gives level 1. With the default padding the span is at least three
					// years, so level 8 or more.
					long sNumberOfMonth = sNumberOfDays/30;
					long sNumberOfYears = sNumberOfDays/365;	
					// Levels map to setScaleConfig cases: more than 15 years gives 10 (five-year
					// steps), 6 to 15 years gives 9 (two-year steps), and 1 to 5 years gives 8
					// (yearly).
					if(sNumberOfYears > 15) {
						iStartZoomValue = 10;
					}
					else if(sNumberOfYears > 5) {
						iStartZoomValue = 9;
					}
					else if(sNumberOfYears > 0) {
						iStartZoomValue = 8;
					}
					else if(sNumberOfMonth > 0) {
						iStartZoomValue = 4;
					}
					else if(sNumberOfDays > 15) {
						iStartZoomValue = 4;
					}
					else if(sNumberOfDays > 7) {
						iStartZoomValue = 2;
					}
					else {
						iStartZoomValue = 1;
					}
					// End of Calc setup initial Zoom value
					((StringBuffer)ioContent).append(lsChartID + "_setScaleConfig(" + iStartZoomValue + "); " + lsChartID + "_currentZoomValue = " + iStartZoomValue + "; document.getElementById(\"zoomdiv_" + lsChartID + "\").innerHTML = getScaleConfigName(" + lsChartID + "_currentZoomValue); \n");
				}
				// gantt.templates.task_class
				((StringBuffer)ioContent).append("gantt.templates.task_class = function(start, end, task){ \n");
				((StringBuffer)ioContent).append("  if(task.type == gantt.config.types.emptyrow){ \n");
				((StringBuffer)ioContent).append("    return \"emptyrow_task\"; \n");
				((StringBuffer)ioContent).append("  } \n");
				((StringBuffer)ioContent).append("  else if (task.type == gantt.config.types.task){ \n");
				((StringBuffer)ioContent).append("    return task.style; \n");
				((StringBuffer)ioContent).append("  } \n");
				((StringBuffer)ioContent).append("  else if (task.type == gantt.config.types.milestone){ \n");
				((StringBuffer)ioContent).append("    return task.style; \n");
				((StringBuffer)ioContent).append("  } \n");
				((StringBuffer)ioContent).append("  return \"\"; \n");
				((StringBuffer)ioContent).append("}; \n");
				
				((StringBuffer)ioContent).append("gantt.templates.task_text = function(start, end, task){ \n");
				((StringBuffer)ioContent).append("  if((task.type == gantt.config.types.emptyrow) || (task.type == gantt.config.types.onerowformilestones) || (task.type == gantt.config.types.onerow)){ \n");
				((StringBuffer)ioContent).append("    return \"\"; \n");
				((StringBuffer)ioContent).append("  } \n");
				((StringBuffer)ioContent).append("  return task.text; \n");
				((StringBuffer)ioContent).append("}; \n");
				//Highlight Scale cell
				String sDateHighLight = ((View)iItem).getParameterForRenderer("datehighlight","~(7MbPUfbLHNU[HTMLgantt]");
				// The datehighlight parameter holds entries "dd/mm/yyyy&_&Class" joined by "##".
				// One JS function is generated with one if per entry and is used for both scale
				// cells and task cells. When no entry matches, the function returns undefined,
				// which adds no class.
				if((sDateHighLight != null) && (sDateHighLight.length() > 0)) {
					//dd/mm/yyyy&_&Class##dd/mm/yyyy&_&Class
					((StringBuffer)ioContent).append("gantt.templates.scale_cell_class = function(date){\n");
					((StringBuffer)ioContent).append("  return getHighlightClass(date);\n");
					((StringBuffer)ioContent).append("}\n");
					((StringBuffer)ioContent).append("gantt.templates.task_cell_class = function(item,date){\n");
					((StringBuffer)ioContent).append("  return getHighlightClass(date);\n");
					((StringBuffer)ioContent).append("}\n");
					((StringBuffer)ioContent).append("function getHighlightClass(date){\n");
					//get date to highlite one by one
					String[] sDatesToHighlite = sDateHighLight.split("##");
					//loop on all dates to be highlited
					for (String sDateToHighlite : sDatesToHighlite) {
						// An entry with parts "5", "7" and a year yields a test of getDate()==5
						// and getMonth()+1==7. The date parts are inserted as JS numbers and the
						// class between single quotes.
						String[] sDateAndClass = sDateToHighlite.split("&_&");
						// Entries that do not split into exactly a date and a class are skipped.
						if(sDateAndClass.length == 2) {
							//sDateAndClass[0] => dd/mm/yyyy
							//sDateAndClass[1] => Class
							String[] sDatesItem = sDateAndClass[0].split("/");
							((StringBuffer)ioContent).append("  if((date.getDate() == " + sDatesItem[0] + ") && ((date.getMonth()+1) == " + sDatesItem[1] + ") && (date.getFullYear() == " + sDatesItem[2] + ")){\n");
							((StringBuffer)ioContent).append("    return '" + sDateAndClass[1] + "';\n");
							((StringBuffer)ioContent).append("  }\n");
						}
					}
					//Still in function
					((StringBuffer)ioContent).append("};\n");
				}
				//Markers
				String sMarkers = ((View)iItem).getParameterForRenderer("markers","~(7MbPUfbLHNU[HTMLgantt]");
				// The markers parameter holds entries "dd/mm/yyyy&_&Class&_&Text" joined by "##".
				// Each entry adds one gantt marker, titled with its text and the date in the
				// user's format.
				if((sMarkers != null) && (sMarkers.length() > 0)) {
					int iMarkerVarName = 0;
					((StringBuffer)ioContent).append("  var formatmarkerDateFunc = gantt.date.date_to_str('" + getDateFormat(sCurrentUserDateFormat,"") + "'); \n");
					//dd/mm/yyyy&_&Class&_&Text##dd/mm/yyyy&_&Class&_&Text
					//get markers one by one
					String[] sDatesToHighlite = sMarkers.split("##");
					//loop on all markers
					for (String sDateToHighlite : sDatesToHighlite) {
						String[] sDateAndClass = sDateToHighlite.split("&_&");
						// The month part is reduced by one through Integer.valueOf to suit the
						// zero-based JS month, and a non-numeric month throws
						// NumberFormatException. Entries without exactly three parts are skipped.
						if(sDateAndClass.length == 3) {
							//sDateAndClass[0] => dd/mm/yyyy
							//sDateAndClass[1] => Class
							//sDateAndClass[2] => Text
							String[] sDate = sDateAndClass[0].split("/");
							((StringBuffer)ioContent).append("var date" + iMarkerVarName + "= " + "new Date(" + sDate[2] + "," +((Integer.valueOf(sDate[1])).intValue()-1) + "," + sDate[0] + ");\n");
							((StringBuffer)ioContent).append("gantt.addMarker({\n");
							((StringBuffer)ioContent).append("  start_date: date" + iMarkerVarName + ",\n");
							((StringBuffer)ioContent).append("  css: '" + sDateAndClass[1]+ "',\n");
							((StringBuffer)ioContent).append("  text: '" + sDateAndClass[2]+ "',\n");
							((StringBuffer)ioContent).append("  title: '" + sDateAndClass[2]+ " '+" + "formatmarkerDateFunc(date" + iMarkerVarName + ")\n");
							((StringBuffer)ioContent).append("});\n");
							// The counter gives each marker its own dateN variable, starting at
							// date0 and counting only entries that were written.
							iMarkerVarName++;
						}
					}
				}
				
				//Tree ColumnHeaderName
				String sTreeColumnName = ((View)iItem).getParameterForRenderer("treecolumnname","~(7MbPUfbLHNU[HTMLgantt]");
				// Only a missing parameter falls back to the template label; an empty string is
				// kept and gives an empty header.
				if(sTreeColumnName==null) {
					sTreeColumnName = AnalysisRenderingToolbox.getCodeTemplate("~TpUGh9ab6T20[Name]",iRoot);
				}
				((StringBuffer)ioContent).append("gantt.config.columns=[ \n");
				((StringBuffer)ioContent).append("  {name:\"text\", label:\"" + sTreeColumnName + "\",  tree:true, width:\"*\", resize:true} \n");
				// The columns parameter holds entries "name,label" separated by ":". Each entry
				// with exactly two fields adds a resizable column after the tree column, whose
				// name is the task property to show.
				String sColumns = ((View)iItem).getParameterForRenderer("columns","~(7MbPUfbLHNU[HTMLgantt]");
				//check columns
				if((sColumns != null) && (sColumns.length() > 0)) {
					// to get columns line by line
					String[] sColumnsLigne = sColumns.split(":");
					for(String sColumnLigne : sColumnsLigne) {
						String[] sColumnElement = sColumnLigne.split(",");
						if(sColumnElement.length == 2) {
							((StringBuffer)ioContent).append(",{name:\""+sColumnElement[0]+"\", label:\""+sColumnElement[1]+"\", resize:true} \n");
						}
					}
				}
				((StringBuffer)ioContent).append("]; \n");
				((StringBuffer)ioContent).append("gantt.templates.tooltip_date_format=function (date){ \n");
				((StringBuffer)ioContent).append("var formatFunc = gantt.date.date_to_str('" + getDateFormat(sCurrentUserDateFormat,"") + "'); \n");
				((StringBuffer)ioContent).append("return formatFunc(date); \n");
				((StringBuffer)ioContent).append("}; \n");
				((StringBuffer)ioContent).append("gantt.templates.tooltip_text = function(start,end,task){ \n");
				((StringBuffer)ioContent).append("  var formatFunc = gantt.date.date_to_str('" + getDateFormat(sCurrentUserDateFormat,"") + "'); \n");
				((StringBuffer)ioContent).append("  if((task.type == gantt.config.types.milestone) || (task.type == gantt.config.types.task)){ \n");
				((StringBuffer)ioContent).append("    var result = \"\"; \n");
				((StringBuffer)ioContent).append("    if ((task.tooltipformat != null) && (task.tooltipformat != undefined) && (task.tooltipformat != \"\")){ \n");
				((StringBuffer)ioContent).append("      result = task.tooltipformat; \n");
				((StringBuffer)ioContent).append("      result = result.replace(\"{%Name}\",task.text); \n");
				((StringBuffer)ioContent).append("      result = result.replace(\"{%StartDate}\",formatFunc(start)); \n");
				((StringBuffer)ioContent).append("      result = result.replace(\"{%EndDate}\",formatFunc(end)); \n");
				((StringBuffer)ioContent).append("      result = result.replace(\"{%Duration}\",task.duration); \n");
				((StringBuffer)ioContent).append("      if ((task.tooltiptext != null) && (task.tooltiptext != undefined) && (task.tooltiptext != \"\")) \n");
				((StringBuffer)ioContent).append("      { \n");
				((StringBuffer)ioContent).append("        result = result.replace(\"{%CustomText}\",task.tooltiptext); \n");
				((StringBuffer)ioContent).append("      } \n");
				((StringBuffer)ioContent).append("    } \n");
				((StringBuffer)ioContent).append("    return result; \n");
				((StringBuffer)ioContent).append("  } \n");
				((StringBuffer)ioContent).append("}; \n");
				// Disable or not the Edition
				String sReadOnlyEdition = ((View)iItem).getParameterForRenderer("readonly","~(7MbPUfbLHNU[HTMLgantt]");
				// The readonly parameter is written unquoted, so it must be a JS value such as
				// true.
				if((sReadOnlyEdition != null) && (sReadOnlyEdition.length() > 0)) {
					((StringBuffer)ioContent).append("gantt.config.readonly = " + sReadOnlyEdition + "; \n");
				}
				((StringBuffer)ioContent).append("gantt.config.show_errors = false; \n");
				((StringBuffer)ioContent).append("gantt.config.drag_links = false; \n");
				((StringBuffer)ioContent).append("gantt.config.autosize = \"y\"; \n");
				((StringBuffer)ioContent).append("gantt.config.drag_progress = false; \n");
				((StringBuffer)ioContent).append("gantt.init(\"" + sDivID + "\"); \n");
				((StringBuffer)ioContent).append("gantt.parse (tasks); \n");
				
				// Disable lightbox and link edition, then add user defined scripts events
				if((ldwGenerationMode != (short)2) && ( ldwGenerationMode != (short)0)) {
					((StringBuffer)ioContent).append("gantt.attachEvent(\"onBeforeLightbox\", function(id) { \n");
					((StringBuffer)ioContent).append("  return false; \n");
					((StringBuffer)ioContent).append("}); \n");
					((StringBuffer)ioContent).append("gantt.attachEvent(\"onBeforeLinkAdd\", function(id, link) { \n");
					((StringBuffer)ioContent).append("  return false; \n");
					((StringBuffer)ioContent).append("}); \n");
					((StringBuffer)ioContent).append("gantt.attachEvent(\"onBeforeLinkDelete\", function(id, item) { \n");
					((StringBuffer)ioContent).append("  return false; \n");
					((StringBuffer)ioContent).append("}); \n"); 
					((StringBuffer)ioContent).append("gantt.attachEvent(\"onLinkDblClick\", function(id, e) { \n");
					((StringBuffer)ioContent).append("  return false; \n");
					((StringBuffer)ioContent).append("}); \n");
					// add user defined scripts events
					String sOnTaskClickEvent = ((View)iItem).getParameterForRenderer("onTaskClick","~(7MbPUfbLHNU[HTMLgantt]");
					// Each user event parameter is inserted as the body of the handler function,
					// which can use the parameter names declared here, for example id and e for
					// onTaskClick. The handlers above block the lightbox and link add, delete and
					// double-click by returning false.
					if((sOnTaskClickEvent != null) && (sOnTaskClickEvent.length() > 0)) {
						((StringBuffer)ioContent).append("gantt.attachEvent(\"onTaskClick\", function(id, e) { \n");
						((StringBuffer)ioContent).append(sOnTaskClickEvent);
						((StringBuffer)ioContent).append("}); \n");
					}
					// add user defined scripts events
					String sOnAfterTaskDrag = ((View)iItem).getParameterForRenderer("onAfterTaskDrag","~(7MbPUfbLHNU[HTMLgantt]");
					if((sOnAfterTaskDrag != null) && (sOnAfterTaskDrag.length() > 0)) {
						((StringBuffer)ioContent).append("gantt.attachEvent(\"onAfterTaskDrag\", function(id, mode, e) { \n");
						((StringBuffer)ioContent).append(sOnAfterTaskDrag);
						((StringBuffer)ioContent).append("}); \n");
					}	
					// add user defined scripts events
					String sOnBeforeTaskMove = ((View)iItem).getParameterForRenderer("onBeforeTaskMove","~(7MbPUfbLHNU[HTMLgantt]");
					if((sOnBeforeTaskMove != null) && (sOnBeforeTaskMove.length() > 0)) {
						((StringBuffer)ioContent).append("gantt.attachEvent(\"onBeforeTaskMove\", function(sid,tindex,parent) { \n");
						((StringBuffer)ioContent).append(sOnBeforeTaskMove);
						((StringBuffer)ioContent).append("}); \n");
					}	
					// add user defined scripts events
					String sOnAfterTaskMove = ((View)iItem).getParameterForRenderer("onAfterTaskMove","~(7MbPUfbLHNU[HTMLgantt]");
					if((sOnAfterTaskMove != null) && (sOnAfterTaskMove.length() > 0)) {
						((StringBuffer)ioContent).append("gantt.attachEvent(\"onAfterTaskMove\", function(sid,tindex,parent) { \n");
						((StringBuffer)ioContent).append(sOnAfterTaskMove);
						((StringBuffer)ioContent).append("}); \n");
					}	
					// add user defined scripts events
					String sOnBeforeTaskUpdate = ((View)iItem).getParameterForRenderer("onBeforeTaskUpdate","~(7MbPUfbLHNU[HTMLgantt]");
					if((sOnBeforeTaskUpdate != null) && (sOnBeforeTaskUpdate.length() > 0)) {
						((StringBuffer)ioContent).append("gantt.attachEvent(\"onBeforeTaskUpdate\", function(id, item) { \n");
						((StringBuffer)ioContent).append(sOnBeforeTaskUpdate);
						((StringBuffer)ioContent).append("}); \n");
					}
					// add user defined scripts events
					String sOnAfterTaskUpdate = ((View)iItem).getParameterForRenderer("onAfterTaskUpdate","~(7MbPUfbLHNU[HTMLgantt]");
					if((sOnAfterTaskUpdate != null) && (sOnAfterTaskUpdate.length() > 0)) {
						((StringBuffer)ioContent).append("gantt.attachEvent(\"onAfterTaskUpdate\", function(id, item) { \n");
						((StringBuffer)ioContent).append(sOnAfterTaskUpdate);
						((StringBuffer)ioContent).append("}); \n");
					}
				}
				((StringBuffer)ioContent).append("</script>\n");
				//******************************************************************
				// bind the generated code to this chart's gantt instance
				String sSearch = "gantt.";
				// Each "gantt." in the buffer becomes "<chartID>.". After a replacement at
				// position p the search resumes at p plus the replacement's length, so the
				// inserted chart id is never searched again. This also reaches the escaped script
				// text and the "gantt.config.types" references in the tasks literal. For example
				// "gantt.init" becomes "chartID_X.init".
				String sReplace = lsChartID + ".";
				//replace all by id + "."
				int iStringPos;
				for(iStringPos = ((StringBuffer)ioContent).indexOf(sSearch) ;
					iStringPos != -1;
					iStringPos = ((StringBuffer)ioContent).indexOf(sSearch, (iStringPos+sReplace.length()))
					) {
					// replace
					((StringBuffer)ioContent).replace(iStringPos,iStringPos+sSearch.length(),sReplace);
				}
				// The closing part of the show/hide wrapper is appended after the renaming, so
				// that loop does not touch it.
				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)ioContent, (View)iItem);
				return true;
			}
		} // end if(iItem instanceof View)
		// Reached for any item that is not a View and for a View whose dataset does not have
		// exactly one dimension.
		return false;
	}
	/**
	 * Fixed CSS for the classes the generated script uses. emptyrow_task, the class task_class
	 * gives to empty rows, makes a bar fully transparent. onerow_task and onerowformilestones_task
	 * style the boxes drawn by the one-row layer. gantt_task_line gives plain bars a white border
	 * and background, and task-parent puts one-row parent rows in bold in the grid.
	 */
	private String getCSSStyle() {
		String sHTMLLine = new String() ;
		// CSS Style to display empty row
		sHTMLLine += ".emptyrow_task" + "{\n";
		sHTMLLine += "  border:0px;\n";
		sHTMLLine += "  opacity:0.0;\n";
		sHTMLLine += "  color:#FFFFFF;\n";
		sHTMLLine += "  background:#FFFFFF;\n";
		sHTMLLine += "}\n";
		sHTMLLine += ".emptyrow_task .gantt_task_progress" + "{\n";
		sHTMLLine += "}\n";
		// CSS Style to display Rows for periods
		sHTMLLine += ".onerow_task" + "{\n";
		sHTMLLine += "box-sizing: border-box;\n";
		// Put the bar bit lower relative to each row.
		sHTMLLine += "margin-top: 2px;\n";
		sHTMLLine += "position: absolute;\n";
		sHTMLLine += "z-index: 1;\n";
		// font color setup to display text correctly
		sHTMLLine += "color:#000000;\n";
		// text align center
		sHTMLLine += "text-align: center;\n";
		sHTMLLine += "font-size: 12px;\n";
		sHTMLLine += "}\n";
		// CSS Style to display Rows for Milestone
		sHTMLLine += ".onerowformilestones_task" + "{\n";
		sHTMLLine += "box-sizing: border-box;\n";
		// Put the bar bit lower relative to each row.
		sHTMLLine += "margin-top: 2px;\n";
		sHTMLLine += "position: absolute;\n";
		sHTMLLine += "z-index: 1;\n";
		// font color setup to display text correctly
		sHTMLLine += "color:#000000;\n";
		// text align center
		sHTMLLine += "text-align: center;\n";
		sHTMLLine += "font-size: 12px;\n";
		sHTMLLine += "}\n";
		// Gantt Line setup
		sHTMLLine += ".gantt_task_line" + "{\n";
		sHTMLLine += "border:#FFFFFF;\n";
		// background of the line
		sHTMLLine += "background-color:#FFFFFF;\n";
		sHTMLLine += "}\n";
		// CSS setup
		sHTMLLine += ".gantt_task_content" + " {\n";
		sHTMLLine += "font-size: 12px;\n"; // text font size
		sHTMLLine += "color: #000000;\n"; // text color
		sHTMLLine += "width: 100%;\n";  // width setup to 100%
		sHTMLLine += "top: 0;\n" ;
		sHTMLLine += "position: absolute;\n" ;
		// to avoid carriage return if we have WhiteSpace character in text displayed
		sHTMLLine += "white-space: nowrap;\n";
		// text align center
		sHTMLLine += "text-align: center;\n";
		sHTMLLine += "}\n";
		
		// CSS Style for collapsed task lines
		sHTMLLine += ".gantt_task_line.task-collapsed" + "{\n";
		sHTMLLine += "height: 4px;\n";
		sHTMLLine += "opacity: 0.25;\n";
		sHTMLLine += "}\n";
		// CSS Style to hidden content and not display it to improve scroll
		sHTMLLine += ".gantt_task_line.gantt_project.task-collapsed .gantt_task_content" + "{\n";
		sHTMLLine += "display: none;\n";
		sHTMLLine += "}\n";
		// CSS style to set text Bold on Left Tree
		sHTMLLine += ".gantt_row.task-parent" + "{\n";
		sHTMLLine += "font-weight: bold;\n";
		sHTMLLine += "}\n";
		return sHTMLLine;
	}
	/**
	 * Returns the script for the two one-row types. createBox makes an absolutely positioned div.
	 * A task layer then draws every child of a onerow or onerowformilestones row as a box on the
	 * parent's line. Because the outer page script later assigns task_class again, only
	 * grid_row_class keeps the function set here.
	 */
	private String getJSToDisplayOneLine() {
		String sHTMLLine = new String() ;
		//function to draw one box
		sHTMLLine += "function createBox(sizes, class_name){\n";
		sHTMLLine += "  var box = document.createElement('div');\n";
		sHTMLLine += "  box.style.cssText = [\n";
		sHTMLLine += "    \"height:\" + sizes.height + \"px\",\n";
		sHTMLLine += "    \"line-height:\" + sizes.height + \"px\",\n";
		sHTMLLine += "    \"width:\" + sizes.width + \"px\",\n";
		sHTMLLine += "    \"top:\" + sizes.top + 'px',\n";
		sHTMLLine += "    \"left:\" + sizes.left + \"px\",\n";
		sHTMLLine += "    \"position:absolute\"\n";
		sHTMLLine += "  ].join(\";\");\n";
		sHTMLLine += "  box.className = class_name;\n";
		sHTMLLine += "  return box;\n";
		sHTMLLine += "}\n";

		// Both templates return "task-parent" only for a one-row row that has children; other rows
		// get an empty class string.
		sHTMLLine += "gantt.templates.grid_row_class = gantt.templates.task_class = function(start, end, task){";
		sHTMLLine += "  var css = [];\n";
		sHTMLLine += "  if (((task.type == gantt.config.types.onerowformilestones) || (task.type == gantt.config.types.onerow)) && (gantt.hasChild(task.id))) {\n";
		sHTMLLine += "    css.push(\"task-parent\");\n";
		sHTMLLine += "  }\n";
		sHTMLLine += "  return css.join(\" \");\n";
		sHTMLLine += "};\n";
			
		sHTMLLine += "var layer_id_Summary = gantt.addTaskLayer(function show_hidden(task) {\n";
		
		// Only one-row rows with children get a layer element, and returning false draws nothing
		// extra for any other task.
		sHTMLLine += "  if (((task.type == gantt.config.types.onerowformilestones) || (task.type == gantt.config.types.onerow)) && (gantt.hasChild(task.id))) {\n";
		// Boxes are 5 pixels shorter than the row height and share the parent's top, while left
		// and width come from each child's own dates. This lines all children up side by side on
		// the parent's line.
		sHTMLLine += "    var sub_height = gantt.config.row_height - 5,\n";
		sHTMLLine += "    el = document.createElement('div'),\n";
		sHTMLLine += "    sizes = gantt.getTaskPosition(task);\n";
		
		sHTMLLine += "    var sub_tasks = gantt.getChildren(task.id);\n";
		sHTMLLine += "    var child_el;\n";
		sHTMLLine += "    for (var i = 0; i < sub_tasks.length; i++){\n";
		sHTMLLine += "      var child = gantt.getTask(sub_tasks[i]);\n";
		sHTMLLine += "      var child_sizes = gantt.getTaskPosition(child);\n";
		sHTMLLine += "      var strStyle = \"\";\n";
		// A child of a onerow parent is styled as a task line and a child of a onerowformilestones
		// parent as a milestone; the child's own style class is added in both cases.
		sHTMLLine += "      if (task.type == gantt.config.types.onerow) {\n";
		sHTMLLine += "        strStyle = \"onerow_task gantt_task_line\" + \" \" + child.style;\n";
		sHTMLLine += "      }\n";
		sHTMLLine += "      else if (task.type == gantt.config.types.onerowformilestones)\n";
		sHTMLLine += "      {\n";
		sHTMLLine += "        strStyle = \"onerowformilestones_task \" + \"gantt_milestone\" + \" \" + child.style + \" \" ;\n";
		sHTMLLine += "      }\n";
		sHTMLLine += "      child_el = createBox({\n";
		sHTMLLine += "        height: sub_height,\n";
		sHTMLLine += "        top:sizes.top,\n";
		sHTMLLine += "        left:child_sizes.left,\n";
		sHTMLLine += "        width: child_sizes.width\n";
		sHTMLLine += "      }, strStyle);\n";
		// The child's text is set as innerHTML, so any menu markup left unescaped when the rows
		// were built renders as HTML here.
		sHTMLLine += "      child_el.innerHTML =  child.text;\n";
		sHTMLLine += "      el.appendChild(child_el);\n";
		sHTMLLine += "    }\n";
		sHTMLLine += "    return el;\n";
		sHTMLLine += "  }\n";
		sHTMLLine += "  return false;\n";
		sHTMLLine += "});\n";
		
		return sHTMLLine;
	}
	/**
	 * Returns three JS pieces. setScaleConfig switches the scale between ten levels: day, week, 2
	 * weeks, month, 2, 3 and 6 months, year, 2 years and 5 years. setNewScale moves the level by
	 * one within 1 to 10 and re-renders. getScaleConfigName builds the localised label shown in
	 * the zoom div.
	 */
	private String getJSForScaleChanges(MegaRoot iRoot, String iCurrentDateFormat) {
		String sHTMLLine = new String() ;
		// function to set ScaleConfig Values 
		sHTMLLine += "function setScaleConfig(value){ \n";
		sHTMLLine += "  switch (value) { \n";
		sHTMLLine += "    case 1: \n"; //day
		sHTMLLine += "      gantt.config.scale_unit = \"day\"; \n";
		sHTMLLine += "      gantt.config.step = 1; \n";
		// Only levels 1 and 4 to 7 set min_column_width (80 for days, 90 for months). Other levels
		// keep whatever value was set last.
		sHTMLLine += "      gantt.config.date_scale = \"" + getDateFormat(iCurrentDateFormat,"day") + "\"; \n";
		sHTMLLine += "      gantt.config.min_column_width = 80; \n";
		sHTMLLine += "      gantt.config.subscales = []; \n";
		sHTMLLine += "      gantt.config.scale_height = 30; \n";
		sHTMLLine += "      gantt.templates.date_scale = null; \n";
		sHTMLLine += "      break; \n";
		sHTMLLine += "    case 2: \n"; //week
		sHTMLLine += "      var weekScaleTemplate = function(date){ \n";
		sHTMLLine += "        var dateToStr = gantt.date.date_to_str(\"%d %M\"); \n";
		// A week cell label runs from its start to one week later minus one day, so it covers 7
		// days; level 3 adds two weeks for a 14-day span.
		sHTMLLine += "        var endDate = gantt.date.add(gantt.date.add(date, 1, \"week\"), -1, \"day\"); \n";
		sHTMLLine += "        return dateToStr(date) + ' - ' + dateToStr(endDate); \n";
		sHTMLLine += "      }; \n";
		sHTMLLine += "      gantt.config.scale_unit = \"week\"; \n";
		sHTMLLine += "      gantt.config.step = 1; \n";
		sHTMLLine += "      gantt.templates.date_scale = weekScaleTemplate; \n";
		sHTMLLine += "      gantt.config.subscales = [ \n";
		sHTMLLine += "      ]; \n";
		sHTMLLine += "      gantt.config.scale_height = 30; \n";
		sHTMLLine += "      break; \n";
		sHTMLLine += "    case 3: \n"; //2 weeks
		sHTMLLine += "      var weekScaleTemplate = function(date){ \n";
		sHTMLLine += "        var dateToStr = gantt.date.date_to_str(\"%d %M\"); \n";
		sHTMLLine += "        var endDate = gantt.date.add(gantt.date.add(date, 2, \"week\"), -1, \"day\"); \n";
		sHTMLLine += "        return dateToStr(date) + ' - ' + dateToStr(endDate); \n";
		sHTMLLine += "      }; \n";
		sHTMLLine += "      gantt.config.scale_unit = \"week\"; \n";
		sHTMLLine += "      gantt.config.step = 2; \n";
		sHTMLLine += "      gantt.templates.date_scale = weekScaleTemplate; \n";
		sHTMLLine += "      gantt.config.subscales = [ \n";
		sHTMLLine += "      ]; \n";
		sHTMLLine += "      gantt.config.scale_height = 30; \n";
		sHTMLLine += "      break; \n";
		
		sHTMLLine += "    case 4: \n"; //month
		sHTMLLine += "      gantt.config.scale_unit = \"month\"; \n";
		sHTMLLine += "      gantt.config.step = 1; \n";
		sHTMLLine += "      gantt.config.date_scale = \"" + getDateFormat(iCurrentDateFormat,"month") + "\"; \n";
		sHTMLLine += "      gantt.config.min_column_width = 90; \n";
		sHTMLLine += "      gantt.config.subscales = [ \n";
		sHTMLLine += "      ]; \n";
		sHTMLLine += "      gantt.config.scale_height = 30; \n";
		sHTMLLine += "      gantt.templates.date_scale = null; \n";
		sHTMLLine += "      break; \n";
		sHTMLLine += "    case 5: \n"; //2 months
		sHTMLLine += "      gantt.config.scale_unit = \"month\"; \n";
		sHTMLLine += "      gantt.config.step = 2; \n";
		sHTMLLine += "      gantt.config.date_scale = \"" + getDateFormat(iCurrentDateFormat,"month") + "\"; \n";
		sHTMLLine += "      gantt.config.min_column_width = 90; \n";
		sHTMLLine += "      gantt.config.subscales = [ \n";
		sHTMLLine += "      ]; \n";
		sHTMLLine += "      gantt.config.scale_height = 30; \n";
		sHTMLLine += "      gantt.templates.date_scale = null; \n";
		sHTMLLine += "      break; \n";
		sHTMLLine += "    case 6: \n"; //3 months
		sHTMLLine += "      gantt.config.scale_unit = \"month\"; \n";
		sHTMLLine += "      gantt.config.step = 3; \n";
		sHTMLLine += "      gantt.config.date_scale = \"" + getDateFormat(iCurrentDateFormat,"month") + "\"; \n";
		sHTMLLine += "      gantt.config.min_column_width = 90; \n";
		sHTMLLine += "      gantt.config.subscales = [ \n";
		sHTMLLine += "      ]; \n";
		sHTMLLine += "      gantt.config.scale_height = 30; \n";
		sHTMLLine += "      gantt.templates.date_scale = null; \n";
		sHTMLLine += "      break; \n";
		sHTMLLine += "    case 7: \n"; //6 months
		sHTMLLine += "      gantt.config.scale_unit = \"month\"; \n";
		sHTMLLine += "      gantt.config.step = 6; \n";
		sHTMLLine += "      gantt.config.date_scale = \"" + getDateFormat(iCurrentDateFormat,"month") + "\"; \n";
		sHTMLLine += "      gantt.config.min_column_width = 90; \n";
		sHTMLLine += "      gantt.config.subscales = [ \n";
		sHTMLLine += "      ]; \n";
		sHTMLLine += "      gantt.config.scale_height = 30; \n";
		sHTMLLine += "      gantt.templates.date_scale = null; \n";
		sHTMLLine += "      break; \n";
		sHTMLLine += "    case 8: \n"; //year
		sHTMLLine += "      gantt.config.scale_unit = \"year\"; \n";
		sHTMLLine += "      gantt.config.step = 1; \n";
		// Levels 2, 3, 9 and 10 install a label template, while the other levels reset date_scale
		// to null so the date_scale format string is used instead.
		sHTMLLine += "      gantt.config.date_scale = \"%Y\"; \n";
		sHTMLLine += "      gantt.config.scale_height = 30; \n";
		sHTMLLine += "      gantt.templates.date_scale = null; \n";
		sHTMLLine += "      gantt.config.subscales = [ \n";
		sHTMLLine += "      ]; \n";
		sHTMLLine += "      break; \n";
		sHTMLLine += "    case 9: \n"; //2 years
		sHTMLLine += "      var yearScaleTemplate = function(date){ \n";
		sHTMLLine += "        var dateToStr = gantt.date.date_to_str(\"%Y\"); \n";
		// In two-year steps the label shows the start year and the next one. At level 10 the label
		// adds four years, so a five-year cell starting in year N reads "N - N+4".
		sHTMLLine += "        var endDate = gantt.date.add(date, 1, \"year\"); \n";
		sHTMLLine += "        return dateToStr(date) + ' - ' + dateToStr(endDate); \n";
		sHTMLLine += "      }; \n";
		sHTMLLine += "      gantt.config.scale_unit = \"year\"; \n";
		sHTMLLine += "      gantt.config.step = 2; \n";
		sHTMLLine += "      gantt.config.date_scale = \"%Y\"; \n";
		sHTMLLine += "      gantt.config.scale_height = 30; \n";
		sHTMLLine += "      gantt.templates.date_scale = yearScaleTemplate; \n";
		sHTMLLine += "      gantt.config.subscales = [ \n";
		sHTMLLine += "      ]; \n";
		sHTMLLine += "      break; \n";
		
		sHTMLLine += "    case 10: \n"; //5 years
		sHTMLLine += "      var yearScaleTemplate = function(date){ \n";
		sHTMLLine += "        var dateToStr = gantt.date.date_to_str(\"%Y\"); \n";
		sHTMLLine += "        var endDate = gantt.date.add(date, 4, \"year\"); \n";
		sHTMLLine += "        return dateToStr(date) + ' - ' + dateToStr(endDate); \n";
		sHTMLLine += "      }; \n";
		sHTMLLine += "      gantt.config.scale_unit = \"year\"; \n";
		sHTMLLine += "      gantt.config.step = 5; \n";
		sHTMLLine += "      gantt.config.date_scale = \"%Y\"; \n";
		sHTMLLine += "      gantt.config.scale_height = 30; \n";
		sHTMLLine += "      gantt.templates.date_scale = yearScaleTemplate; \n";
		sHTMLLine += "      gantt.config.subscales = [ \n";
		sHTMLLine += "      ]; \n";
		sHTMLLine += "      break; \n";
		
		
		sHTMLLine += "  } \n";
		sHTMLLine += "} \n";		
		//function to change current value zoom
		sHTMLLine += "var setNewScale = function(zoom) { \n";
		// The level is clamped to 1 to 10. A '+1' at level 10 leaves it unchanged, but the scale
		// is still re-applied, re-rendered and relabelled.
		sHTMLLine += "  if((zoom == '+1') && (currentZoomValue<10)){currentZoomValue++;} \n";
		sHTMLLine += "  if((zoom == '-1') && (currentZoomValue>1)){currentZoomValue--;} \n";
		sHTMLLine += "  setScaleConfig(currentZoomValue); \n";
		sHTMLLine += "  gantt.render(); \n";
		sHTMLLine += "  document.getElementById(\"zoomdiv\").innerHTML = getScaleConfigName(currentZoomValue); \n";
		sHTMLLine += "}; \n";
		// function to get ScaleConfig Name to be used in UI ( Zoom : day, ... )
		sHTMLLine += "function getScaleConfigName(value){ \n";
		// The localised "Zoom on:" prefix is joined with a space to the level name, and a value
		// outside 1 to 10 returns undefined.
		sHTMLLine += "  var zoom = \"" + iRoot.currentEnvironment().resources().name("~tCK7LA2tLLeQ[Zoom on:]",  "GuiShortName") + "\"; \n";
		sHTMLLine += "  switch (value) { \n";
		sHTMLLine += "    case 1: \n"; //day
		sHTMLLine += "      return zoom + \" "+ iRoot.currentEnvironment().resources().name("~WEK73B2tLzxQ[day]",  "GuiShortName") + "\";\n";
		sHTMLLine += "      break; \n";
		sHTMLLine += "    case 2: \n"; //1 week
		sHTMLLine += "      return zoom + \" "+ iRoot.currentEnvironment().resources().name("~9FK75B2tLP(Q[week]",  "GuiShortName") + "\";\n";
		sHTMLLine += "      break; \n";
		sHTMLLine += "    case 3: \n"; //2 weeks
		sHTMLLine += "      return zoom + \" "+ iRoot.currentEnvironment().resources().name("~pFK77B2tLr0R[2 weeks]",  "GuiShortName") + "\";\n";
		sHTMLLine += "      break; \n";
		sHTMLLine += "    case 4: \n"; //month
		sHTMLLine += "      return zoom + \" "+ iRoot.currentEnvironment().resources().name("~gDK7VA2tLvgQ[month]",  "GuiShortName") + "\";\n";
		sHTMLLine += "      break; \n";
		sHTMLLine += "    case 5: \n"; //2 months
		sHTMLLine += "      return zoom + \" "+ iRoot.currentEnvironment().resources().name("~MEK7aA2tLLjQ[2 months]",  "GuiShortName") + "\";\n";
		sHTMLLine += "      break; \n";
		sHTMLLine += "    case 6: \n"; //3 months
		sHTMLLine += "      return zoom + \" "+ iRoot.currentEnvironment().resources().name("~0FK7dA2tLnlQ[3 months]",  "GuiShortName") + "\";\n";
		sHTMLLine += "      break; \n";
		sHTMLLine += "    case 7: \n"; //6 months
		sHTMLLine += "      return zoom + \" "+ iRoot.currentEnvironment().resources().name("~hFK7gA2tLDoQ[6 months]",  "GuiShortName") + "\";\n";
		sHTMLLine += "      break; \n";
		sHTMLLine += "    case 8: \n"; //1 year
		sHTMLLine += "      return zoom + \" "+ iRoot.currentEnvironment().resources().name("~YCK7wA2tLfqQ[year]",  "GuiShortName") + "\";\n";
		sHTMLLine += "      break; \n";
		sHTMLLine += "    case 9: \n"; //2 years
		sHTMLLine += "      return zoom + \" "+ iRoot.currentEnvironment().resources().name("~DDK7(A2tL5tQ[2 years]",  "GuiShortName") + "\";\n";
		sHTMLLine += "      break; \n";
		sHTMLLine += "    case 10: \n"; //5 years
		sHTMLLine += "      return zoom + \" "+ iRoot.currentEnvironment().resources().name("~sDK70B2tLXvQ[5 years]",  "GuiShortName") + "\";\n";
		sHTMLLine += "      break; \n";
		sHTMLLine += "  } \n";
		sHTMLLine += "} \n";
		return sHTMLLine;
	}
	/**
	 * to create a new Calendar from a Known date
	 * @param convertDateString : date with format dd/MM/yyyy
	 * @return Calendar created
	 */
	public Calendar convertStringToCalendar(String convertDateString){
		// Expects day, month and year separated by "/". Missing parts or non-numeric text throw.
		// The fields are set on a Calendar for the current moment, so the time of day is the time
		// of the call.
		String[] sDate = convertDateString.split("/");
		Calendar sCalendarDate = Calendar.getInstance();
		sCalendarDate.set(Calendar.DAY_OF_MONTH,Integer.parseInt(sDate[0]));
		// jan value = 0
		sCalendarDate.set(Calendar.MONTH,Integer.parseInt(sDate[1])-1); 
		sCalendarDate.set(Calendar.YEAR,Integer.parseInt(sDate[2]));
		return sCalendarDate;
	}
	/**
	 * convert a date value into a String Date with format dd/MM/yyyy
	 * @param date to convert
	 * @return String format dd/MM/yyyy
	 */
	public String convertDateToDDMMYYYYString(Date date){
		// A new SimpleDateFormat is created on each call and formats in the default time zone. The
		// Calendar round trip returns the same instant, so only the format step shapes the result.
		String result = "";
		Calendar sCalendarDate = Calendar.getInstance();
		sCalendarDate.setTime(date);
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		result = sdf.format(sCalendarDate.getTime());
		return result;
	}
	/**
	 * Returns a gantt date format for mode "", "month" or "day". By default month gives "%F %Y"
	 * and day gives "%d %M %Y". Otherwise runs of y, m and d become %Y, %m and %d, so "dd.mm.yyyy"
	 * gives "%d.%m.%Y". The six listed patterns then override: month-first patterns give "%M %d
	 * %Y" for day, and year-first ones give "%Y %F" for month.
	 */
	public static String getDateFormat(String iDateFormat, String mode) {
		String result = mode.equals("month") ? "%F %Y" : mode.equals("day") ? "%d %M %Y" : iDateFormat.replaceAll("y+", "%Y").replaceAll("m+", "%m").replaceAll("d+", "%d");
		if(iDateFormat.equals("m/d/yyyy")){
			if(mode.equals("")){
				result = "%m/%d/%Y";
			}
			if(mode.equals("month")){
				result = "%F %Y";
			}
			if(mode.equals("day")){
				result = "%M %d %Y";
			}
		}
		else if(iDateFormat.equals("mm/dd/yyyy")){
			if(mode.equals("")){
				result = "%m/%d/%Y";
			}
			if(mode.equals("month")){
				result = "%F %Y";
			}
			if(mode.equals("day")){
				result = "%M %d %Y";
			}
		}
		else if(iDateFormat.equals("d/m/yyyy")){
			if(mode.equals("")){
				result = "%d/%m/%Y";
			}
			if(mode.equals("month")){
				result = "%F %Y";
			}
			if(mode.equals("day")){
				result = "%d %M %Y";
			}
		}
		else if(iDateFormat.equals("dd/mm/yyyy")){
			if(mode.equals("")){
				result = "%d/%m/%Y";
			}
			if(mode.equals("month")){
				result = "%F %Y";
			}
			if(mode.equals("day")){
				result = "%d %M %Y";
			}
		}
		else if(iDateFormat.equals("yyyy/mm/dd")){
			if(mode.equals("")){
				result = "%Y/%m/%d";
			}
			if(mode.equals("month")){
				result = "%Y %F";
			}
			if(mode.equals("day")){
				result = "%M %d %Y";
			}
		}
		else if(iDateFormat.equals("yyyy/m/d")){
			if(mode.equals("")){
				result = "%Y/%m/%d";
			}
			if(mode.equals("month")){
				result = "%Y %F";
			}
			if(mode.equals("day")){
				result = "%M %d %Y";
			}
		}
		return result;
	}
}
