/*
 * Renders a one-dimension analysis dataset as an interactive Gantt chart by writing HTML, CSS and
 * JavaScript into the caller's StringBuffer. Generate walks each row of the dataset's single
 * dimension. It turns the row's renderer parameters and its date-pair cell into a task, milestone
 * or grouping-row object inside a JavaScript `tasks` literal. It then appends the zoom buttons,
 * the chart divs, styles, a locale script, the tasks, templates, configuration and event handlers.
 * Helper methods supply the CSS, the one-row synthesis layer and the zoom-scale functions; these
 * functions are injected as a separate head script so they exist before the chart script calls
 * them. Finally, each `gantt.` reference in the buffer is rewritten to the chart's own instance
 * variable.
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
 * Stateless apart from the start zoom field; the output is plain text, so ordering inside the
 * buffer is what makes the generated script work.
 */
public class HTMLGanttHTMLRenderer implements ViewRenderer{

	/**
	 * Constant names are compared with the row renderer's "type" parameter through toString, so
	 * the parameter must spell a constant exactly, case included.
	 */
	public enum Type {OneRowForAllPeriods, OneRowForAllMilestones, OneRowForAllElements, Period, Milestone, Link, EmptyRow};
	
	/**
	 * Zoom level from 1 (day) to 10 (five years) used for the initial scale; Generate resets it on
	 * each call before reading parameters.
	 */
	private int iStartZoomValue = 8;
	/**
	 * Returns true after writing the chart, or false without writing anything when item is not a
	 * View or its dataset has a dimension count other than one. buffer must be a StringBuffer
	 * because it is cast on every append, and content must hold the dataset named by the view.
	 */
	@Override
	public boolean Generate(java.lang.Object buffer, ReportContent content, Item item, MegaCOMObject object, Object options, MegaRoot root)
	{
		if (item instanceof View) 
	    {
			// The view only names its dataset by ID; the actual rows and cells come from the
			// report content.
			Dataset set = content.getDataset(((View)item).getDatasetId());
			// Each dimension item is one Gantt row, and its single cell holds the dates, so
			// multi-dimension datasets are not handled here.
			if (set.getDimensionCount() == 1) 
			{
				
				// The mode is read once and decides two later choices: where the locale script is
				// loaded from and whether interactive event handlers are attached.
				short iGenerationMode = AnalysisRenderingToolbox.getGenerationMode(object);
				
				Dimension firstDim = set.getDimension(0);
	            int nbRows = firstDim.getItemCount();
	            
	            // unique chart ID
	            String strGGID = ((View)item).getParameterForRenderer("chartID", "~(7MbPUfbLHNU[HTMLgantt]");
	            
	           	// Without a chartID parameter a fresh toolkit ID is turned into a string and
	           	// prefixed with "gantt_". Because strGGID becomes part of JavaScript variable and
	           	// function names, a supplied chartID must also be usable in an identifier.
	           	if ((strGGID == null) || (strGGID.length() == 0)) 
	        	{
	           		strGGID = "gantt_" + root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());

	        	}
	           	// The div name retrieval
	           	String div_name = "chart_" + strGGID;
	            
	           	// The locale's date pattern is lowercased so that it can match the lowercase
	           	// patterns tested in getDateFormat.
	           	String strDateFormatType = (String) root.currentEnvironment().toolkit().invokeFunction("getlocalestring", new Object[]{"windate"});
	            strDateFormatType = strDateFormatType.toLowerCase();
	            
	            // The earliest start and latest end seen across all rows; they later set the
	            // default visible range of the chart.
	            Date firstPeriodDate = null;
	            Date lastPeriodDate = null;
	            // Set when any task row has side text; each flag widens the default range by one
	            // more year on that side.
	            boolean bHasLeftSideText = false;
	            boolean bHasRightSideText = false;
	            
	            //Data (periods)
	            String strAllTasks = "";
		        // Builds a JavaScript object literal with a data array of rows and a links array,
		        // later appended as the tasks variable and passed to parse.
		        strAllTasks += "var tasks = {\n";
		        strAllTasks += "data:[\n";
		        
		        //First declare all the elements
	            for (int iDimensionItemIndex = 0; iDimensionItemIndex < nbRows; iDimensionItemIndex++) 
		        {
	                // Every item in the first dimension is expected to be a MegaObjectProperty;
	                // its item renderer carries the per-row parameters read below.
	                MegaObjectProperty prop = (MegaObjectProperty) firstDim.getItem(iDimensionItemIndex);
	               	// Cells are addressed by a "row,column" string with 1-based indices and the
	               	// single data column 1, so the third item (index 2) reads cell "3,1".
	               	Item cur = set.getItem((iDimensionItemIndex+1) + "," + (1));
	               	
	               	// Object menus stay on unless the row's objectmenu parameter is exactly "no";
	               	// any other value, or none, leaves them enabled.
	               	boolean bAllowMenu = true;
	            	String objectMenuParam = prop.getItemRenderer().getParameter("objectmenu");
	            	if ((objectMenuParam != null) && (objectMenuParam.equals("no"))) 
	            	{
	            		bAllowMenu = false;
	            	}
	    	    	
	               	
	               	// Period rows become ordinary tasks with start and end dates, progress,
	               	// tooltip and side-text fields.
	               	if (prop.getItemRenderer().getParameter("type").equals(Type.Period.toString()))
	               	{
	               		strAllTasks += "{";
	               		String strTaskID = "";
	               		String strName = "";
	               		MegaObject obj = null;
	               		
	               		// With an empty object ID no repository lookup happens, so the task ID and
	               		// name stay empty unless the id and name parameters supply them.
	               		if (!(prop.getObject().equals(""))) 
		               	{
	           			 obj = root.getObjectFromID(prop.getObject());
	           			 strTaskID = obj.getProp("~H20000000550[_HexaIdAbs]");
	           			 strName = obj.getProp("~Z20000000D60[Short Name]");
		               	}
	               		
	               		// An explicit id parameter overrides the object's hexadecimal ID; links
	               		// and parent references elsewhere must use whichever value ends up here.
	               		String id = prop.getItemRenderer().getParameter("id");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
	              			strTaskID = id;
	               		}
	               		strAllTasks += "id:" + "\"" + strTaskID + "\",\n";
	              		
	              		id = prop.getItemRenderer().getParameter("name");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
	              			strName = id;
	               		}
	              		
               			// Escaping depends on the path: menu-wrapped names are JavaScript-escaped,
               			// and repository names without a name parameter are HTML- and then
               			// JavaScript-escaped by escapeTaskText. Rows without an object keep the
               			// name as set.
               			if (!(prop.getObject().equals(""))) 
	               		{
	              			if (bAllowMenu) 
	        	       		{
	              				strName = StringEscapeUtils.escapeJavaScript(AnalysisRenderingToolbox.wrapWithMenu(strName, object, obj));
	        	       		}
	              			else if ((id == null) || (id.length() == 0)) 
	              			{
	              				strName = escapeTaskText(strName);
	              			}
	               		}
	              		
	              		strAllTasks += "text:" + "\"" + strName + "\",\n";

	              		// The textingrid value shows in the grid column when the view enables it;
	              		// without the parameter the grid shows the same text as the bar.
	              		id = prop.getItemRenderer().getParameter("textingrid");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
		               		if (!(prop.getObject().equals(""))) 
		               		{
		              			if (bAllowMenu) 
		        	       		{
		              				id = StringEscapeUtils.escapeJavaScript(AnalysisRenderingToolbox.wrapWithMenu(id, object, obj));
		        	       		}
		               		}

	              			strAllTasks += "textingrid:" + "\"" + id + "\",\n";
	               		}
	              		else
	              		{
	              			strAllTasks += "textingrid:" + "\"" + strName + "\",\n";
	               		}
	              		
	              		id = prop.getItemRenderer().getParameter("progress");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
	              			strAllTasks += "progress:" + "\"" + id + "\",\n";
	               		}

	              		id = prop.getItemRenderer().getParameter("tooltipformat");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
	              			strAllTasks += "tooltipformat:" + "\"" + StringEscapeUtils.escapeJavaScript(id) + "\",\n";
	               		}

	              		id = prop.getItemRenderer().getParameter("tooltiptext");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
	              			strAllTasks += "tooltiptext:" + "\"" + StringEscapeUtils.escapeJavaScript(id) + "\",\n";
	               		}
	              		
	              		// Only Value cells carry dates; a row whose cell is of another Item type
	              		// gets no start_date or end_date.
	              		if (cur instanceof Value) 
	               		{
	               			Value curV = (Value)cur;
		                   	java.lang.Object value = curV.getValue ();
		                   	// The value is cast to a Date array holding the start at index 0 and
		                   	// the end at index 1; the end may be null.
		                   	Date lstDate[] = (Date[])value;
		                   	Date dateStart = lstDate[0];
		                   	Date dateEnd = lstDate[1];
		                   	// Keeps the minimum start over all rows, so firstPeriodDate is the
		                   	// earliest start after the loop.
		                   	if ((firstPeriodDate == null) || (dateStart.before(firstPeriodDate)))
		                   	{
		                   		firstPeriodDate = dateStart;
		                   	}
		                   	// Null ends are skipped, so the latest end only considers rows that
		                   	// have one.
		                   	if ((dateEnd != null) && ((lastPeriodDate == null) || (lastPeriodDate.before(dateEnd))))
		                   	{
		                   		lastPeriodDate = dateEnd;
		                   	}
		                   	// Dates are written as dd/MM/yyyy text, two-digit day and month and a
		                   	// four-digit year, by convertDateToDDMMYYYYString.
		                   	strAllTasks += "start_date:" + "\"" + convertDateToDDMMYYYYString(dateStart) + "\",\n";
		                   	if (dateEnd != null) 
		                   	{
		                   		strAllTasks += "end_date:" + "\"" + convertDateToDDMMYYYYString(dateEnd) + "\",\n";
		                   	}
		                   	else
		                   	{
			              		// Without an end date the task length comes from the duration
			              		// parameter. It is parsed as a Double, so "3" is written as
			              		// "duration:3.0", and a non-numeric value throws
			              		// NumberFormatException.
			              		id = prop.getItemRenderer().getParameter("duration");
			               		if ((id != null) && (id.length() > 0)) 
			                   	{
			               			Double dDuration = Double.valueOf(id);
			               			strAllTasks += "duration:" + dDuration + ",\n";
			                   	}
			               	}
	               		}

	                   	
	              		// Parsed as a Double, so a parameter of "50" is emitted as
	              		// "progress:50.0".
	              		id = prop.getItemRenderer().getParameter("progress");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
	              			Double dProgress = Double.valueOf(id);
	              			strAllTasks += "progress:" + dProgress + ",\n";
	               		}
	              		
	              		// open and readonly are inserted without quotes, so their values must
	              		// already be JavaScript literals such as true or false.
	              		id = prop.getItemRenderer().getParameter("open");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
	              			strAllTasks += "open:" + id + ",\n";
	               		}

	              		id = prop.getItemRenderer().getParameter("readonly");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
	              			strAllTasks += "readonly:" + id + ",\n";
	               		}
	              		
	              		// The colour goes out in single quotes as any CSS colour text the
	              		// parameter holds.
	              		String color = prop.getItemRenderer().getParameter("color");
		               	if ((color != null) && (color.length() > 0) && (!color.equals(""))) 
		               	{
		               		strAllTasks += "color:'" + color + "',\n";
				       	}
	              		

	              		// The parent value must equal the id written for another row for the chart
	              		// to nest this task under it.
	              		id = prop.getItemRenderer().getParameter("parent");
		               	if ((id != null) && (id.length() > 0) && (!id.equals(""))) 
		               	{
		               		strAllTasks += "parent:" + "\"" + id + "\"" + ",\n";
				       	}

		               	// An empty style is still written so the task_class template always finds
		               	// a string on the task.
		               	id = prop.getItemRenderer().getParameter("style");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
	              			strAllTasks += "style:" + "\"" + id + "\"" + ",\n";
	               		}
	              		else
	              		{
	              			strAllTasks += "style:" + "\"\",\n";
	               		}

		               	id = prop.getItemRenderer().getParameter("megatype");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
	              			strAllTasks += "megatype:" + "\"" + id + "\"" + ",\n";
	               		}
	              		else
	              		{
	              			strAllTasks += "megatype:" + "\"\",\n";
	               		}

	              		// Only the exact value "no" is kept; any other value becomes an empty
	              		// string, which the synthesis layer treats as included.
	              		id = prop.getItemRenderer().getParameter("insynthesis");
		               	if ((id != null) && (id.equals("no"))) 
		               	{
		               		strAllTasks += "insynthesis:" + "\"no\""  + ",\n";
				       	}
		               	else
		               	{
		               		strAllTasks += "insynthesis:" + "\"\""  + ",\n";
		               	}

	              		// Side text is JavaScript-escaped for the string literal, and its presence
	              		// widens the default start range by another year.
	              		id = prop.getItemRenderer().getParameter("leftside_text");
	               		if ((id != null) && (id.length() > 0)) 
	                   	{
	               			bHasLeftSideText = true;
	               			strAllTasks += "leftside_text:" + "\"" + StringEscapeUtils.escapeJavaScript(id) + "\"" + ",\n";
	                   	}
	              		
	              		id = prop.getItemRenderer().getParameter("rightside_text");
	               		if ((id != null) && (id.length() > 0)) 
	                   	{
	               			bHasRightSideText = true;
	               			strAllTasks += "rightside_text:" + "\"" + StringEscapeUtils.escapeJavaScript(id) + "\"" + ",\n";
	                   	}
	               		
	                   	// 	Gantt chart type
	               		strAllTasks += "type:" + "gantt.config.types.task";
	    	               	
	               		// The type entry above has no trailing comma, so it must stay the last
	               		// property before this closing brace.
	               		strAllTasks += "}\n";
	               	}
	               	else if (prop.getItemRenderer().getParameter("type").equals(Type.Milestone.toString()))
	               	{
	               		// Unlike period rows, milestones always look up their object, so a
	               		// milestone row needs a valid object ID.
	               		MegaObject obj = root.getObjectFromID(prop.getObject());
	               		strAllTasks += "{";
	               		
	               		String taskID = obj.getProp("~H20000000550[_HexaIdAbs]");
	               		String id = prop.getItemRenderer().getParameter("id");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
	              			taskID = id;
	               		}
	               		strAllTasks += "id:" + "\"" + taskID + "\",\n";
	               		
	               		String strName = obj.getProp("~Z20000000D60[Short Name]");
	              		id = prop.getItemRenderer().getParameter("name");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
	              			strName = id;
	               		}
	              		// The same escaping rules as for periods apply, but without the
	              		// empty-object check, since a milestone always has an object.
	              		if (bAllowMenu) 
        	       		{
	              			strName = StringEscapeUtils.escapeJavaScript(AnalysisRenderingToolbox.wrapWithMenu(strName, object, obj));
        	       		}
	              		else if ((id == null) || (id.length() == 0)) 
	              		{
	              			strName = escapeTaskText(strName);
	              		}
	              		
	              		strAllTasks += "text:" + "\"" + strName + "\",\n";

	              		// Milestones have no separate textingrid parameter; the grid shows the bar
	              		// text.
	              		strAllTasks += "textingrid:" + "\"" + strName + "\",\n";

	              		id = prop.getItemRenderer().getParameter("tooltiptext");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
	              			strAllTasks += "tooltiptext:" + "\"" + StringEscapeUtils.escapeJavaScript(id) + "\",\n";
	               		}

	              		id = prop.getItemRenderer().getParameter("tooltipformat");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
	              			strAllTasks += "tooltipformat:" + "\"" + StringEscapeUtils.escapeJavaScript(id) + "\",\n";
	               		}
	               		
	              		// A milestone has only a start date, which feeds both the earliest and
	              		// latest bounds, so a single milestone alone still gives the chart a
	              		// range.
	              		if (cur instanceof Value) 
	               		{
	               			Value curV = (Value)cur;
		                   	java.lang.Object value = curV.getValue ();
		                   	Date lstDate[] = (Date[])value;
		                   	Date dateStart = lstDate[0];
		                   	if ((firstPeriodDate == null) || (dateStart.before(firstPeriodDate)))
		                   	{
		                   		firstPeriodDate = dateStart;
		                   	}
		                   	if ((lastPeriodDate == null) || (lastPeriodDate.before(dateStart)))
		                   	{
		                   		lastPeriodDate = dateStart;
		                   	}

		                   	strAllTasks += "start_date:" + "\"" + convertDateToDDMMYYYYString(dateStart) + "\",\n";
	               		}
	              		
	              		id = prop.getItemRenderer().getParameter("parent");
		               	if ((id != null) && (id.length() > 0) && (!id.equals(""))) 
		               	{
		               		strAllTasks += "parent:" + "\"" + id + "\"" + ",\n";
				       	}

		               	id = prop.getItemRenderer().getParameter("style");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
	              			strAllTasks += "style:" + "\"" + id  + "\"" + ",\n";
	               		}
	              		else
	              		{
	              			strAllTasks += "style:" + "\"\",\n";
	               		}

	              		id = prop.getItemRenderer().getParameter("insynthesis");
		               	if ((id != null) && (id.equals("no"))) 
		               	{
		               		strAllTasks += "insynthesis:" + "\"no\""  + ",\n";
				       	}
		               	else
		               	{
		               		strAllTasks += "insynthesis:" + "\"\""  + ",\n";
		               	}
		               	
		               	id = prop.getItemRenderer().getParameter("open");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
	              			strAllTasks += "open:" + id + ",\n";
	               		}

	              		id = prop.getItemRenderer().getParameter("readonly");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
	              			strAllTasks += "readonly:" + id + ",\n";
	               		}
	              		
		               	id = prop.getItemRenderer().getParameter("megatype");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
	              			strAllTasks += "megatype:" + "\"" + id + "\"" + ",\n";
	               		}
	              		else
	              		{
	              			strAllTasks += "megatype:" + "\"\",\n";
	               		}

	               		// 	Gantt chart type
	               		strAllTasks += "type:" + "gantt.config.types.milestone" + "\n";
	    	       		strAllTasks += "}\n";
	               	}
	               	else if ((prop.getItemRenderer().getParameter("type").equals(Type.EmptyRow.toString())) ||
	            		   (prop.getItemRenderer().getParameter("type").equals(Type.OneRowForAllPeriods.toString())) ||
	               		   (prop.getItemRenderer().getParameter("type").equals(Type.OneRowForAllMilestones.toString())) ||
	               		   (prop.getItemRenderer().getParameter("type").equals(Type.OneRowForAllElements.toString())))
	               	{
	               		// Grouping and empty rows carry identity, text, parent, insynthesis and
	               		// open, but no dates, style or progress.
	               		strAllTasks += "{";
	               		String strTaskID = "";
	               		String strName = "";
	               		MegaObject obj = null;
	               		
	               		if (!(prop.getObject().equals(""))) 
		               	{
	           			 obj = root.getObjectFromID(prop.getObject());
	           			 strTaskID = obj.getProp("~H20000000550[_HexaIdAbs]");
	           			 strName = obj.getProp("~Z20000000D60[Short Name]");
		               	}
	               		
	              		String id = prop.getItemRenderer().getParameter("id");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
	              			strTaskID = id;
	               		}
	               		strAllTasks += "id:" + "\"" + strTaskID + "\",\n";
	               		
	              		id = prop.getItemRenderer().getParameter("name");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
	              			strName = id;
	               		}
	              		
               			if (!(prop.getObject().equals(""))) 
	               		{
	              			if (bAllowMenu) 
	        	       		{
	              				strName = StringEscapeUtils.escapeJavaScript(AnalysisRenderingToolbox.wrapWithMenu(strName, object, obj));
	        	       		}
	              			else if ((id == null) || (id.length() == 0)) 
	              			{
	              				strName = escapeTaskText(strName);
	              			}
	               		}

	               		strAllTasks += "text:" + "\"" + strName + "\",\n";

	               		strAllTasks += "textingrid:" + "\"" + strName + "\",\n";
	               		
	               		id = prop.getItemRenderer().getParameter("parent");
		               	if ((id != null) && (id.length() > 0) && (!id.equals(""))) 
		               	{
		               		strAllTasks += "parent:" + "\"" + id + "\"" + ",\n";
				       	}
	              		
	              		id = prop.getItemRenderer().getParameter("insynthesis");
		               	if ((id != null) && (id.equals("no"))) 
		               	{
		               		strAllTasks += "insynthesis:" + "\"no\""  + ",\n";
				       	}
		               	else
		               	{
		               		strAllTasks += "insynthesis:" + "\"\""  + ",\n";
		               	}

	              		id = prop.getItemRenderer().getParameter("open");
	              		if ((id != null) && (id.length() > 0)) 
	               		{
	              			strAllTasks += "open:" + id + ",\n";
	               		}

	               		// The parameter picks the custom type name registered later in the script;
	               		// OneRowForAllElements shares the onerowformilestones type, so it renders
	               		// like the milestone synthesis row.
	               		if (prop.getItemRenderer().getParameter("type").equals(Type.EmptyRow.toString())) 
		               	{
	               			strAllTasks += "type:" + "gantt.config.types.emptyrow" + "\n";
		               	}
	               		else if (prop.getItemRenderer().getParameter("type").equals(Type.OneRowForAllPeriods.toString())) 
	               		{
	               			strAllTasks += "type:" + "gantt.config.types.onerow" + "\n";
	               		}
	               		else if (prop.getItemRenderer().getParameter("type").equals(Type.OneRowForAllMilestones.toString())) 
	               		{
	               			strAllTasks += "type:" + "gantt.config.types.onerowformilestones" + "\n";
	               		}
	               		else if (prop.getItemRenderer().getParameter("type").equals(Type.OneRowForAllElements.toString())) 
	               		{
	               			strAllTasks += "type:" + "gantt.config.types.onerowformilestones" + "\n";
	               		}
	    	       		strAllTasks += "}\n";
	               	}
	            
	               
	            	// Commas go only between row objects, so the last row closes the data array
	            	// without a trailing comma.
	            	if (iDimensionItemIndex < (nbRows - 1)) 
	               	{
	            		strAllTasks += ",\n";
	               	}
	               	else
	               	{
	               		strAllTasks += "\n";
	               	}
		        }
	            strAllTasks += "],\n";
		        
		        //Now we generate the links
		        strAllTasks += "links:[\n";
	            
		      	// The links parameter lists links separated by ":", each as
		      	// "id,source,target,type", for example "l1,t1,t2,0".
		      	String strLinks = ((View)item).getParameterForRenderer("links", "~(7MbPUfbLHNU[HTMLgantt]");
		        if ((strLinks != null) && (!strLinks.equals("")))
				{
					String arrLinks[] = strLinks.split(":");
					for(int iLinksIndex = 0; iLinksIndex < arrLinks.length; iLinksIndex++)
					{
						String arrLinkParameters[] = arrLinks[iLinksIndex].split(",");
						// Entries that do not split into exactly four comma-separated fields
						// produce no link.
						if (arrLinkParameters.length == 4) 
						{
							strAllTasks += "{\n";
							strAllTasks += "id:" + "'" + arrLinkParameters[0] + "'" + ",\n";
							strAllTasks += "source:" + "'" + arrLinkParameters[1] + "'" + ",\n";
							strAllTasks += "target:" + "'" + arrLinkParameters[2] + "'" + ",\n";
							// The link type is emitted unquoted, so it must be a numeric or other
							// JavaScript literal.
							strAllTasks += "type:" + arrLinkParameters[3] + "\n";
							// Whether a comma follows depends on the entry's position in the full
							// list, not on how many entries were accepted.
							if (iLinksIndex < (arrLinks.length - 1)) 
			            	{
								strAllTasks += "},\n";
			               	}
			               	else
			               	{
			               		strAllTasks += "}\n";
			               	}
						}
					}
		        }
		        strAllTasks += "]\n";
		        strAllTasks += "};\n";
		        
		        // Hide / show
		        AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer)buffer, (View)item, set, object);
		    	
		    	// Appended as raw HTML before the zoom controls and chart, followed by a line
		    	// break.
		    	String dataAboveGanttChart = ((View)item).getParameterForRenderer("dataAboveGanttChart", "~(7MbPUfbLHNU[HTMLgantt]");
		      	if ((dataAboveGanttChart != null) && (dataAboveGanttChart.length() > 0))
				{
		      		((StringBuffer)buffer).append(dataAboveGanttChart);
		    		((StringBuffer)buffer).append("<br/>");
				}

	
		    	//The div has to be inserted
		    	String strZoomButtons = "";
		        // The button tooltips are localized names taken from the environment's resources.
		        String strZoomIn = root.currentEnvironment().resources().name("~qBs4ATXmLPQO[Zoom in]", "GuiShortName");
		        String strZoomOut = root.currentEnvironment().resources().name("~f8s4LTXmL1TO[Zoom out]", "GuiShortName");

		        strZoomButtons += "<table align=\"left\"><tr>";
		        strZoomButtons += "<td align=\"left\">";
		    	// Zoom in passes '-1', which moves toward finer scales such as days, and zoom out
		    	// passes '+1'; the handler is defined in the injected head script and named with
		    	// the chart ID.
		    	strZoomButtons += "<img onclick=\"" + "setNewScale" + strGGID + "('-1')" + "\" src=\"" + 
		    				AnalysisRenderingToolbox.getResourceURL("gantt_zoomin.png", object, root)
		    					+ "\" title=\"" + strZoomIn + "\"" + " />";
		    	strZoomButtons += "</td>";
		        
		    	strZoomButtons += "<td align=\"left\">";
		    	strZoomButtons += "<img onclick=\"" + "setNewScale" + strGGID + "('+1')" + "\" src=\"" +
		    				AnalysisRenderingToolbox.getResourceURL("gantt_zoomout.png", object, root)
		    					+ "\" title=\"" + strZoomOut + "\"" + " />";
		    	strZoomButtons += "</td>";
		        // After the buttons come a zoomdiv_<id> div that shows the current scale name and
		        // the chart_<id> div, 400px high, that init draws into.
		        strZoomButtons += "</tr></table>";
		    	((StringBuffer)buffer).append(strZoomButtons);

		    	((StringBuffer)buffer).append("<br/>");
		    	
		    	((StringBuffer)buffer).append("<div id=\"zoomdiv_" + strGGID + "\"></div>\n");

		    	((StringBuffer)buffer).append("<br/>\n");
		    	
		    	((StringBuffer)buffer).append("<div  id=\""+ div_name +"\" style='width:100%; height:400px;'></div>\n");

		    	// Appended as raw HTML after the chart container.
		    	String dataUnderGanttChart = ((View)item).getParameterForRenderer("dataUnderGanttChart", "~(7MbPUfbLHNU[HTMLgantt]");
		      	if ((dataUnderGanttChart != null) && (dataUnderGanttChart.length() > 0))
				{
		      		((StringBuffer)buffer).append(dataUnderGanttChart);
		    		((StringBuffer)buffer).append("<br/>");
				}
		    	
		    	// The fixed CSS from getCSSStyle is written first so that the view's own style
		    	// parameter can override it later in the same style block.
		    	String strStyle = "";
		    	strStyle = getCSSStyle();
		    	((StringBuffer)buffer).append("<style type=\"text/css\">\n");
				((StringBuffer)buffer).append(strStyle);
				strStyle = ((View)item).getParameterForRenderer("style", "~(7MbPUfbLHNU[HTMLgantt]");
				if ((strStyle != null) && (strStyle.length() > 0))
				{
					((StringBuffer)buffer).append(strStyle);
				}
				((StringBuffer)buffer).append("</style>\n");
				
				// The current language ID, converted to a string, selects one dhtmlxgantt locale
				// script, and any unlisted ID falls back to locale.js.
				String strLocalefile = "dhtmlxgantt/";
		        Object strLangueID = root.currentEnvironment().getCurrentLanguageID();

		        switch(root.currentEnvironment().toolkit().getStringFromID(strLangueID)) 
		        {
			        case "5DC05E192E990DA3": strLocalefile += "locale_fr.js";break;
			        case "60726098356C0006": strLocalefile += "locale_es.js";break;
			        case "496E4BF33D2C0211": strLocalefile += "locale_de.js";break;
			        case "C2E8C4023295001E": strLocalefile += "locale_it.js";break;
			        case "1BE01BFA2EC10001": strLocalefile += "locale.js";break;
			        case "819E84423C3C0061": strLocalefile += "locale_nl.js";break;
		            default: strLocalefile += "locale.js";break;
		        }

		        String strLocaleURI = "";
		    	// Modes 1 and 4 load the locale from a relative ./script/ path; every other mode
		    	// asks the toolbox for a resource URL.
		    	if (iGenerationMode == 1)
		        {
		    		strLocaleURI = "./script/";
		    		strLocaleURI += strLocalefile;
		        }
		    	else if (iGenerationMode == 4)
		    	{
		    		strLocaleURI = "./script/";
		    		strLocaleURI += strLocalefile;
		    	}
		    	else
		    	{
		    		strLocaleURI = AnalysisRenderingToolbox.getResourceURL(strLocalefile, object, root);
		    	}
		    	((StringBuffer)buffer).append("<script src=\"" + strLocaleURI + "\" charset=\"utf-8\" type=\"text/javascript\" ></script>\n");
				((StringBuffer)buffer).append("<script type=\"text/javascript\" language=\"javascript\">\n");
				
				// Functions the buttons and later code call by name are gathered here. They are
				// escaped into a string literal and set as the text of a new script element
				// appended to the head, which makes them global.
				String strFunction = "";
				// The capital-G Gantt factory call is left alone by the case-sensitive "gantt."
				// rewrite at the end, while later lowercase references are redirected to this
				// variable.
				strFunction += "var " + strGGID + " = Gantt.getGanttInstance(); \n";
				// When set, the described object ID becomes a global string named after the chart
				// for use by handler code.
				String strDescribedObjectParamID = ((View)item).getParameterForRenderer("describedobjectID", "~(7MbPUfbLHNU[HTMLgantt]");
				if ((strDescribedObjectParamID != null) && (strDescribedObjectParamID.length() > 0))
	    		{	
					strFunction += "var " + strGGID + "_Described_Object" +  " = " + "'" +  strDescribedObjectParamID + "'; \n";
	    		}
				
				// Reset so that a value chosen by auto-zoom in an earlier call does not carry into
				// this chart.
				iStartZoomValue = 8;
				String strStartZoomValue = ((View)item).getParameterForRenderer("startzoom", "~(7MbPUfbLHNU[HTMLgantt]");
				if ((strStartZoomValue != null) && (strStartZoomValue.length() > 0))
	    		{	
					// A non-numeric startzoom throws NumberFormatException; a number outside 1 to
					// 10 matches no scale case and changes nothing.
					iStartZoomValue = Integer.parseInt(strStartZoomValue);
	    		}
				// setScaleConfig is called here before its declaration, which getJSForScaleChanges
				// appends below. This works because both sit in the same script and JavaScript
				// hoists function declarations.
				strFunction += "setScaleConfig" + strGGID + "(" + iStartZoomValue + "); \n";
				
				// This global holds the current zoom level that setNewScale increments or
				// decrements.
				strFunction += "var currentZoomValue" + strGGID + " = " + iStartZoomValue + "; \n";
				
				strFunction += "document.getElementById(\"zoomdiv_" + strGGID + "\").innerHTML = getScaleConfigName" + strGGID + "(currentZoomValue" + strGGID + "); \n";
					
				strFunction += getJSToDisplayOneLine();
				
				// The zoom helpers receive the locale date pattern for axis labels and the chart
				// ID to keep their names unique.
				strFunction += getJSForScaleChanges(root, strDateFormatType, strGGID);
				
				((StringBuffer)buffer).append("var scrptVar = document.createElement('script');\n");
				((StringBuffer)buffer).append("scrptVar.setAttribute('type', 'text/javascript');\n");
				((StringBuffer)buffer).append("scrptVar.setAttribute('language', 'javascript');\n");
				((StringBuffer)buffer).append("scrptVar.text = \"" + StringEscapeUtils.escapeJavaScript(strFunction) + "\";\n");
				((StringBuffer)buffer).append("document.getElementsByTagName('head')[0].appendChild(scrptVar);\n");

				((StringBuffer)buffer).append("gantt.config.types[\"emptyrow\"] = \"emptyrow\";\n");
				((StringBuffer)buffer).append("gantt.locale.labels[\"type_emptyrow\"] = \"Empty Row\";\n");
				
				((StringBuffer)buffer).append("gantt.config.types[\"onerow\"] = \"onerow\";\n");
				((StringBuffer)buffer).append("gantt.locale.labels[\"type_onerow\"] = \"One Row\";\n");
				
				((StringBuffer)buffer).append("gantt.config.types[\"onerowformilestones\"] = \"onerowformilestones\";\n");
				((StringBuffer)buffer).append("gantt.locale.labels[\"type_onerowformilestones\"] = \"One Row for Milestones\";\n");

				((StringBuffer)buffer).append(strAllTasks);

				((StringBuffer)buffer).append("gantt.templates.leftside_text = function(start, end, task){\n");
				((StringBuffer)buffer).append("  var formatFunc = gantt.date.date_to_str('" + 
											getDateFormat(strDateFormatType, "") + "'); \n");
				((StringBuffer)buffer).append("  var result = \"\"; \n");
				((StringBuffer)buffer).append("  if(task.type == gantt.config.types.task){ \n");
				((StringBuffer)buffer).append("    if ((task.leftside_text != null) && (task.leftside_text != undefined) && (task.leftside_text != \"\")){ \n");
				((StringBuffer)buffer).append("      result = task.leftside_text; \n");
				((StringBuffer)buffer).append("      result = result.replace(\"{%PeriodStart}\",formatFunc(start)); \n");
				((StringBuffer)buffer).append("    } \n");
				((StringBuffer)buffer).append("  } \n");
				((StringBuffer)buffer).append("  return result;\n");
				((StringBuffer)buffer).append("};\n");

				((StringBuffer)buffer).append("gantt.templates.rightside_text = function(start, end, task){\n");
				((StringBuffer)buffer).append("  var formatFunc = gantt.date.date_to_str('" + 
											getDateFormat(strDateFormatType, "") + "'); \n");
				((StringBuffer)buffer).append("  var result = \"\"; \n");
				((StringBuffer)buffer).append("  if(task.type == gantt.config.types.task){ \n");
				((StringBuffer)buffer).append("    if ((task.rightside_text != null) && (task.rightside_text != undefined) && (task.rightside_text != \"\")){ \n");
				((StringBuffer)buffer).append("      result = task.rightside_text; \n");
				((StringBuffer)buffer).append("      result = result.replace(\"{%PeriodEnd}\",formatFunc(end)); \n");
				((StringBuffer)buffer).append("    } \n");
				((StringBuffer)buffer).append("  } \n");
				((StringBuffer)buffer).append("  else if(task.type == gantt.config.types.milestone){ \n");
				((StringBuffer)buffer).append("    result = task.text; \n");
				((StringBuffer)buffer).append("  } \n");
				((StringBuffer)buffer).append("  return result;\n");
				((StringBuffer)buffer).append("};\n");
				
				// An explicit start_date parameter wins over the data; only strings of exactly 10
				// characters, such as dd/mm/yyyy, are accepted.
				Calendar dateStartCalendar = null;
				String strStartDate = ((View)item).getParameterForRenderer("start_date", "~(7MbPUfbLHNU[HTMLgantt]");
				// Calendar months are zero-based, as in the JavaScript Date constructor, so the
				// month field is passed through unchanged.
				if ((strStartDate != null) && (strStartDate.length() == 10))
	    		{	
					dateStartCalendar = convertStringToCalendar(strStartDate);
				    ((StringBuffer)buffer).append("gantt.config.start_date = new Date(" + dateStartCalendar.get(Calendar.YEAR) +
				    				"," + dateStartCalendar.get(Calendar.MONTH) +
				    				"," + dateStartCalendar.get(Calendar.DAY_OF_MONTH) + ");\n");
	    		}
				else if (firstPeriodDate != null)
				{
					// Without a parameter the start is the earliest data date moved back one year,
					// or two years when any task has left-side text; day and month are kept.
					dateStartCalendar = Calendar.getInstance();
					dateStartCalendar.setTime(firstPeriodDate);
					dateStartCalendar.add(Calendar.YEAR, -1);
					if (bHasLeftSideText) 
					{
						dateStartCalendar.add(Calendar.YEAR, -1);
					}

		            ((StringBuffer)buffer).append("gantt.config.start_date = new Date(" + dateStartCalendar.get(Calendar.YEAR) +
					    				"," + dateStartCalendar.get(Calendar.MONTH) +
					    				"," + dateStartCalendar.get(Calendar.DAY_OF_MONTH) + ");\n");
				}
				
				// The end bound follows the same rule: a 10-character end_date parameter,
				// otherwise the latest data date.
				Calendar dateEndCalendar = null;
				String strEndDate = ((View)item).getParameterForRenderer("end_date", "~(7MbPUfbLHNU[HTMLgantt]");
				if ((strEndDate != null) && (strEndDate.length() == 10))
	    		{	
					dateEndCalendar = convertStringToCalendar(strEndDate);
				    ((StringBuffer)buffer).append("gantt.config.end_date = new Date(" + dateEndCalendar.get(Calendar.YEAR) +
		    				"," + dateEndCalendar.get(Calendar.MONTH) +
		    				"," + dateEndCalendar.get(Calendar.DAY_OF_MONTH) + ");\n");
	    		}
				else if (lastPeriodDate != null)
				{
					// The latest date is moved forward two years, or three when any task has
					// right-side text.
					dateEndCalendar = Calendar.getInstance();
					dateEndCalendar.setTime(lastPeriodDate);
					dateEndCalendar.add(Calendar.YEAR, 2);
					if (bHasRightSideText) 
					{
						dateEndCalendar.add(Calendar.YEAR, 1);
					}
					
		            ((StringBuffer)buffer).append("gantt.config.end_date = new Date(" + dateEndCalendar.get(Calendar.YEAR) +
					    				"," + dateEndCalendar.get(Calendar.MONTH) +
					    				"," + dateEndCalendar.get(Calendar.DAY_OF_MONTH) + ");\n");
				}

				// Auto-zoom runs only when no startzoom was given and both bounds exist; it
				// replaces the scale set in the injected script.
				if ((dateStartCalendar != null) && (dateEndCalendar != null) && ((strStartZoomValue == null) || (strStartZoomValue.length() == 0))) 
				{
					// Whole days between the bounds, with months counted as 30 days and years as
					// 365. For example, a 4-year data range padded by one and two years spans
					// about 2556 days, so nbYear is 7.
					long diff = dateEndCalendar.getTimeInMillis() - dateStartCalendar.getTimeInMillis();
					long nbDays = diff / (1000 * 60 * 60 * 24);
					
					long nbMonth = nbDays/30;
					long nbYear = nbDays/365;
					
					// Thresholds: more than 15 years gives 10, 6 to 15 years gives 9, 1 to 5 years
					// gives 8, 16 to 364 days gives 4, 8 to 15 days gives 2, and 7 or fewer gives
					// 1. The 7-year example picks 9, the two-year scale.
					if (nbYear > 15) 
					{
						iStartZoomValue = 10;
					}
					else if (nbYear > 5) 
					{
						iStartZoomValue = 9;
					}
					else if (nbYear > 0) 
					{
						iStartZoomValue = 8;
					}
					else if (nbMonth > 0) 
					{
						iStartZoomValue = 4;
					}
					else if (nbDays > 15) 
					{
						iStartZoomValue = 4;
					}
					else if (nbDays > 7) 
					{
						iStartZoomValue = 2;
					}
					else
					{
						iStartZoomValue = 1;
					}
					((StringBuffer)buffer).append("setScaleConfig" + strGGID + "(" + iStartZoomValue + "); currentZoomValue" + strGGID + " = " + iStartZoomValue + "; document.getElementById(\"zoomdiv_" + strGGID + "\").innerHTML = getScaleConfigName" + strGGID + "(currentZoomValue" + strGGID + "); \n");
				}
				
				//The templates
				((StringBuffer)buffer).append("gantt.templates.task_class = function(start, end, task){ \n");
				((StringBuffer)buffer).append("  if(task.type == gantt.config.types.emptyrow){ \n");
				((StringBuffer)buffer).append("    return \"emptyrow_task\"; \n");
				((StringBuffer)buffer).append("  } \n");
				((StringBuffer)buffer).append("  else if (task.type == gantt.config.types.task){ \n");
				((StringBuffer)buffer).append("    return task.style; \n");
				((StringBuffer)buffer).append("  } \n");
				((StringBuffer)buffer).append("  else if (task.type == gantt.config.types.milestone){ \n");
				((StringBuffer)buffer).append("    return task.style; \n");
				((StringBuffer)buffer).append("  } \n");
				((StringBuffer)buffer).append("  return \"\"; \n");
				((StringBuffer)buffer).append("}; \n");
				
				((StringBuffer)buffer).append("gantt.templates.task_text = function(start, end, task){ \n");
				((StringBuffer)buffer).append("  if((task.type == gantt.config.types.emptyrow) || " +
									"(task.type == gantt.config.types.onerowformilestones) || " +
									"(task.type == gantt.config.types.onerow)){ \n");
				((StringBuffer)buffer).append("    return \"\"; \n");
				((StringBuffer)buffer).append("  } \n");
				((StringBuffer)buffer).append("  return task.text; \n");
				((StringBuffer)buffer).append("}; \n");

				//Date highlight
				String strDateHighlightIDParam = ((View)item).getParameterForRenderer("datehighlight", "~(7MbPUfbLHNU[HTMLgantt]");
				// When datehighlight is set, scale cells and task cells both take their CSS class
				// from one generated getHighlightClass function.
				if ((strDateHighlightIDParam != null) && (strDateHighlightIDParam.length() > 0))
				{
					((StringBuffer)buffer).append("gantt.templates.scale_cell_class = function(date){\n");
					((StringBuffer)buffer).append("  return getHighlightClass(date);\n");
					((StringBuffer)buffer).append("}\n");
					
					((StringBuffer)buffer).append("gantt.templates.task_cell_class = function(item,date){\n");
					((StringBuffer)buffer).append("  return getHighlightClass(date);\n");
					((StringBuffer)buffer).append("}\n");
					
					((StringBuffer)buffer).append("function getHighlightClass(date){\n");
					// Entries are separated by "##", and each entry is
					// "day/month/year&_&cssClass".
					String arrDateHighlight[] = strDateHighlightIDParam.split("##");
					for(String s : arrDateHighlight)
					{
						String arrParam[] = s.split("&_&");
						if (arrParam.length == 2) 
						{
							// The date parts are pasted as numbers into the comparison; the month
							// is compared with getMonth()+1 because the parameter month is
							// 1-based. Entries without exactly two parts are skipped.
							String strDate[] = arrParam[0].split("/");
							((StringBuffer)buffer).append("  if((date.getDate() == " + strDate[0] + ") && ((date.getMonth()+1) == " + strDate[1] + ") && (date.getFullYear() == " + strDate[2] + ")){\n");
							((StringBuffer)buffer).append("    return '" + arrParam[1] + "';\n");
							((StringBuffer)buffer).append("  }\n");
						}
					}
					((StringBuffer)buffer).append("};\n");
				}
				//Markers
				String strMarkersParam = ((View)item).getParameterForRenderer("markers", "~(7MbPUfbLHNU[HTMLgantt]");
				// Markers use "##" between entries and "&_&" inside them, as
				// "day/month/year&_&cssClass&_&text".
				if ((strMarkersParam != null) && (strMarkersParam.length() > 0))
				{
					// Counts only accepted markers, giving each one its own date0, date1 and so on
					// variable in the script.
					int markerIndex = 0;
					((StringBuffer)buffer).append("  var formatmarkerDateFunc = gantt.date.date_to_str('" + getDateFormat(strDateFormatType, "") + "'); \n");
					// One formatter, built from the locale pattern, formats each marker's date for
					// its tooltip title.
					String arrMarker[] = strMarkersParam.split("##");
					for(String s : arrMarker)
					{
						String arrParam[] = s.split("&_&");
						if (arrParam.length == 3) 
						{
							// The month is reduced by one for the JavaScript Date constructor, so
							// "15/03/yyyy" becomes new Date(yyyy,2,15).
							String arrDate[] = arrParam[0].split("/");
							((StringBuffer)buffer).append("var date"+ +markerIndex+ "= new Date(" + arrDate[2] + "," + (Integer.valueOf(arrDate[1])-1) + "," + arrDate[0] + ");\n");
							((StringBuffer)buffer).append("gantt.addMarker({\n");
							((StringBuffer)buffer).append("  start_date: date"+ markerIndex +",\n");
							((StringBuffer)buffer).append("  css: '" + arrParam[1] + "',\n");
							((StringBuffer)buffer).append("  text: '" + arrParam[2] + "',\n");
							((StringBuffer)buffer).append("  title: '" + arrParam[2] + " '+" + "formatmarkerDateFunc(date" + markerIndex +  ")\n");
							((StringBuffer)buffer).append("});\n");
			                // The marker text appears both as its label and, followed by the
			                // formatted date, as its title.
			                markerIndex++;
						}
					}
				}
				
				//The columns
		        String strFirstColumnName = ((View)item).getParameterForRenderer("treecolumnname", "~(7MbPUfbLHNU[HTMLgantt]");
		        // Only a missing parameter falls back to the localized Name label; an empty string
		        // keeps an empty header.
		        if (strFirstColumnName == null) 
				{
					strFirstColumnName = AnalysisRenderingToolbox.getCodeTemplate("~TpUGh9ab6T20[Name]", root);
		        }
				
				((StringBuffer)buffer).append("gantt.config.columns=[ \n");
				// The tree column shows the bar text unless the view's textingrid parameter is
				// "yes", in which case it shows each row's textingrid.
				String strColDemonstration = "text";
				String strTextInGrid = ((View)item).getParameterForRenderer("textingrid", "~(7MbPUfbLHNU[HTMLgantt]");
				if ((strTextInGrid != null) && (strTextInGrid.equals("yes"))) 
				{
					strColDemonstration = "textingrid";
				}
				((StringBuffer)buffer).append("  {name:\""+ strColDemonstration +"\", label:\""+ strFirstColumnName +"\",  tree:true, width:\"*\", resize:true} \n");
				
				// Extra columns come as "name,label" pairs separated by ":". Each accepted pair is
				// appended with a leading comma after the tree column, and the name must match a
				// task property.
				String strColumnsParam = ((View)item).getParameterForRenderer("columns", "~(7MbPUfbLHNU[HTMLgantt]");
				if ((strColumnsParam != null) && (strColumnsParam.length() > 0))
				{
					String arrColumns[] = strColumnsParam.split(":");
					for(String s : arrColumns)
					{
						String arrParam[] = s.split(",");
						// Pairs without exactly two comma-separated fields are skipped.
						if (arrParam.length == 2) 
						{
							((StringBuffer)buffer).append(",{name:\""+ arrParam[0] +"\", label:\""+ arrParam[1] +"\", resize:true} \n");
						}
					}
				}
				
				((StringBuffer)buffer).append("]; \n");
				
				//The tooltip
				((StringBuffer)buffer).append("gantt.templates.tooltip_date_format=function (date){ \n");
				((StringBuffer)buffer).append("var formatFunc = gantt.date.date_to_str('" + getDateFormat(strDateFormatType, "") + "'); \n");
				((StringBuffer)buffer).append("return formatFunc(date); \n");
				((StringBuffer)buffer).append("}; \n");
				((StringBuffer)buffer).append("gantt.templates.tooltip_text = function(start,end,task){ \n");
				((StringBuffer)buffer).append("  var formatFunc = gantt.date.date_to_str('" + getDateFormat(strDateFormatType, "") + "'); \n");
				((StringBuffer)buffer).append("  if((task.type == gantt.config.types.milestone) || (task.type == gantt.config.types.task)){ \n");
				((StringBuffer)buffer).append("    var result = \"\"; \n");
				((StringBuffer)buffer).append("    if ((task.tooltipformat != null) && (task.tooltipformat != undefined) && (task.tooltipformat != \"\")){ \n");
				((StringBuffer)buffer).append("      result = task.tooltipformat; \n");
				((StringBuffer)buffer).append("      result = result.replace(\"{%Name}\",task.text); \n");
				((StringBuffer)buffer).append("      result = result.replace(\"{%Textingrid}\",task.textingrid); \n");
				((StringBuffer)buffer).append("      result = result.replace(\"{%StartDate}\",formatFunc(start)); \n");
				((StringBuffer)buffer).append("      result = result.replace(\"{%EndDate}\",formatFunc(end)); \n");
				((StringBuffer)buffer).append("      result = result.replace(\"{%Duration}\",task.duration); \n");
				((StringBuffer)buffer).append("      if ((task.tooltiptext != null) && (task.tooltiptext != undefined) && (task.tooltiptext != \"\")) \n");
				((StringBuffer)buffer).append("      { \n");
				((StringBuffer)buffer).append("        result = result.replace(\"{%CustomText}\",task.tooltiptext); \n");
				((StringBuffer)buffer).append("      } \n");
				((StringBuffer)buffer).append("    } \n");
				((StringBuffer)buffer).append("    return result; \n");
				((StringBuffer)buffer).append("  } \n");
				((StringBuffer)buffer).append("}; \n");

				
					
				// The readonly value is written as a raw JavaScript expression, for example true.
				String readOnly = ((View)item).getParameterForRenderer("readonly", "~(7MbPUfbLHNU[HTMLgantt]");
				if ((readOnly != null) && (readOnly.length() > 0))
				{
					((StringBuffer)buffer).append("gantt.config.readonly = " + readOnly + "; \n");
				}
				((StringBuffer)buffer).append("gantt.config.show_errors = false; \n");
				((StringBuffer)buffer).append("gantt.config.drag_links = false; \n");
				((StringBuffer)buffer).append("gantt.config.autosize = \"y\"; \n");
				((StringBuffer)buffer).append("gantt.config.drag_progress = false; \n");
				
				((StringBuffer)buffer).append("gantt.init(\"" + div_name + "\"); \n");
				((StringBuffer)buffer).append("gantt.parse (tasks); \n");

				// Modes 0 and 2 get no event handlers. In all other modes the lightbox and link
				// editing are blocked by handlers returning false, and optional custom handlers
				// are added.
				if ((iGenerationMode != 2) && (iGenerationMode != 0)) 
				{
					String strFunction1 = "";

					((StringBuffer)buffer).append("gantt.attachEvent(\"onBeforeLightbox\", function(id) { \n");
					((StringBuffer)buffer).append("  return false; \n");
					((StringBuffer)buffer).append("}); \n");

					((StringBuffer)buffer).append("gantt.attachEvent(\"onBeforeLinkAdd\", function(id, link) { \n");
					((StringBuffer)buffer).append("  return false; \n");
					((StringBuffer)buffer).append("}); \n");
					((StringBuffer)buffer).append("gantt.attachEvent(\"onBeforeLinkDelete\", function(id, item) { \n");
					((StringBuffer)buffer).append("  return false; \n");
					((StringBuffer)buffer).append("}); \n");
					((StringBuffer)buffer).append("gantt.attachEvent(\"onLinkDblClick\", function(id, e) { \n");
					((StringBuffer)buffer).append("  return false; \n");
					((StringBuffer)buffer).append("}); \n");
					
					
					//onTaskClick
					String onTaskClick = ((View)item).getParameterForRenderer("onTaskClick", "~(7MbPUfbLHNU[HTMLgantt]");
					// Handler bodies from view parameters are pasted raw inside a function with
					// fixed parameter names, here id and e, so the body must use those names.
					if ((onTaskClick != null) && (onTaskClick.length() > 0))
					{
						((StringBuffer)buffer).append("gantt.attachEvent(\"onTaskClick\", function(id, e) { \n");
						((StringBuffer)buffer).append(onTaskClick);
						((StringBuffer)buffer).append("}); \n");
					}

					//onAfterTaskDrag
					String onAfterTaskDrag = ((View)item).getParameterForRenderer("onAfterTaskDrag", "~(7MbPUfbLHNU[HTMLgantt]");
					if ((onAfterTaskDrag != null) && (onAfterTaskDrag.length() > 0))
					{
						((StringBuffer)buffer).append("gantt.attachEvent(\"onAfterTaskDrag\", function(id, mode, e) { \n");
						((StringBuffer)buffer).append(onAfterTaskDrag);
						((StringBuffer)buffer).append("}); \n");
					}

					//onBeforeTaskMove
					String onBeforeTaskMove = ((View)item).getParameterForRenderer("onBeforeTaskMove", "~(7MbPUfbLHNU[HTMLgantt]");
					if ((onBeforeTaskMove != null) && (onBeforeTaskMove.length() > 0))
					{
						((StringBuffer)buffer).append("gantt.attachEvent(\"onBeforeTaskMove\", function(sid,tindex,parent) { \n");
						((StringBuffer)buffer).append(onBeforeTaskMove);
						((StringBuffer)buffer).append("}); \n");
					}

					//onAfterTaskMove
					String onAfterTaskMove = ((View)item).getParameterForRenderer("onAfterTaskMove", "~(7MbPUfbLHNU[HTMLgantt]");
					if ((onAfterTaskMove != null) && (onAfterTaskMove.length() > 0))
					{
						((StringBuffer)buffer).append("gantt.attachEvent(\"onAfterTaskMove\", function(sid,tindex,parent) { \n");
						((StringBuffer)buffer).append(onAfterTaskMove);
						((StringBuffer)buffer).append("}); \n");
					}

					//onBeforeTaskUpdate
					String onBeforeTaskUpdate = ((View)item).getParameterForRenderer("onBeforeTaskUpdate", "~(7MbPUfbLHNU[HTMLgantt]");
					if ((onBeforeTaskUpdate != null) && (onBeforeTaskUpdate.length() > 0))
					{
						((StringBuffer)buffer).append("gantt.attachEvent(\"onBeforeTaskUpdate\", function(id, item) { \n");
						((StringBuffer)buffer).append(onBeforeTaskUpdate);
						((StringBuffer)buffer).append("}); \n");
					}

					//onAfterTaskUpdate
					String onAfterTaskUpdate = ((View)item).getParameterForRenderer("onAfterTaskUpdate", "~(7MbPUfbLHNU[HTMLgantt]");
					if ((onAfterTaskUpdate != null) && (onAfterTaskUpdate.length() > 0))
					{
						((StringBuffer)buffer).append("gantt.attachEvent(\"onAfterTaskUpdate\", function(id, item) { \n");
						((StringBuffer)buffer).append(onAfterTaskUpdate);
						((StringBuffer)buffer).append("}); \n");
					}
				}
				
				((StringBuffer)buffer).append("</script>\n");
		        
			    // Every "gantt." reference in the buffer is redirected to this chart's own instance
		        String strOldRef = "gantt.";
		        // The chart's instance variable replaces the shared gantt object wherever the
		        // generated code refers to it.
		        String strNewRef = strGGID+".";
		        
		        // The scan starts at the beginning of the buffer, so it also covers anything
		        // appended before this call. The escaped head script text keeps "gantt."
		        // unchanged, so its references are redirected too, while "gantt_" class names and
		        // "dhtmlxgantt/" paths do not match.
		        int iStartRefIndex = ((StringBuffer)buffer).indexOf(strOldRef);
		        while(iStartRefIndex!=-1){
		        	((StringBuffer)buffer).replace(iStartRefIndex,iStartRefIndex + strOldRef.length(), strNewRef);
		        	// The search resumes after the inserted text, so a chart ID ending in "gantt"
		        	// cannot be matched again and loop forever.
		        	iStartRefIndex = iStartRefIndex + strNewRef.length();
		        	iStartRefIndex = ((StringBuffer)buffer).indexOf(strOldRef,iStartRefIndex);
		        }
				
				// Closes the show/hide wrapper opened by getShowHideStart before any chart markup,
				// so the two calls must stay paired.
				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)buffer, (View)item);
				// Success means the full chart was written; callers use false to try another
				// renderer or output.
				return true;
			}	
		}
		return false;
	}
	
	
	/**
	 * HTML escaping runs first and JavaScript escaping second, so a name like a"b becomes
	 * a&quot;b, which then needs no JavaScript escape inside the quoted text field.
	 */
	private static String escapeTaskText(String text)
	{
		return StringEscapeUtils.escapeJavaScript(StringEscapeUtils.escapeHtml(text));
	}
	
	/**
	 * Returns CSS rules for the custom row types and general task text; Generate writes them
	 * before any view-supplied style.
	 */
	private String getCSSStyle()
	{
		String strStyle = "";
		
		//Style for the empty rows
    	strStyle += ".emptyrow_task{\n";
    	// Empty rows get a zero-opacity white bar without border, so the row keeps its height but
    	// shows nothing.
    	strStyle += "  border:0px;\n";
    	strStyle += "  opacity:0.0;\n";
    	strStyle += "  color:#FFFFFF;\n";
    	strStyle += "  background:#FFFFFF;\n";
    	strStyle += "}\n";

    	strStyle += ".emptyrow_task .gantt_task_progress{\n";
    	strStyle += "}\n";

    	//Style for one row per period
    	strStyle += ".onerow_task{\n";
    	// These classes are given to the boxes the synthesis layer draws inside a one-row parent.
    	strStyle += "box-sizing: border-box;\n";
    	strStyle += "margin-top: 2px;\n";
    	strStyle += "position: absolute;\n";
    	strStyle += "z-index: 1;\n";
    	strStyle += "color:#000000;\n";
    	strStyle += "text-align: center;\n";
    	strStyle += "font-size: 12px;\n";
    	strStyle += "}\n";

    	//Style for milestones included in one row
    	strStyle += ".onerowformilestones_task{\n";
    	strStyle += "box-sizing: border-box;\n";
    	strStyle += "margin-top: 2px;\n";
    	strStyle += "position: absolute;\n";
    	strStyle += "z-index: 1;\n";
    	strStyle += "color:#000000;\n";
    	strStyle += "text-align: center;\n";
    	strStyle += "font-size: 12px;\n";
    	strStyle += "}\n";
    	
    	//Style for the task lines
    	strStyle += ".gantt_task_line{\n";
    	// Plain task lines are white with a white border; per-task style classes are expected to
    	// supply visible colours.
    	strStyle += "border:#FFFFFF;\n";
    	strStyle += "background-color:#FFFFFF;\n";
    	strStyle += "}\n";
    	
		//General style
		//Text style of  the all the elements in the chart edit this class to change the font
		strStyle += ".gantt_task_content {\n";
		strStyle += "font-size: 12px;\n";
		strStyle += "color: #000000;\n";
		strStyle += "width: 100%;\n";
		strStyle += "top: 0;\n";
		strStyle += "position: absolute;\n";
		strStyle += "white-space: nowrap;\n";
		strStyle += "text-align: center;\n";
		strStyle += "}\n";
		
		// Collapsed task lines shrink to 4px and fade to a quarter opacity, and collapsed project
		// content is hidden.
		strStyle += ".gantt_task_line.task-collapsed{\n";
		strStyle += "height: 4px;\n";
		strStyle += "opacity: 0.25;\n";
		strStyle += "}\n";
		strStyle += ".gantt_task_line.gantt_project.task-collapsed .gantt_task_content{\n";
	    strStyle += "display: none;\n";
	    strStyle += "}\n";
		// Rows marked task-parent by the grid_row_class template show their grid text in bold.
		strStyle += ".gantt_row.task-parent{\n";
		strStyle += "font-weight: bold;\n";
		strStyle += "}\n";

		return strStyle;
	}
	
	/**
	 * Returns script that draws the children of one-row synthesis parents inside the parent's own
	 * timeline row.
	 */
	private String getJSToDisplayOneLine()
    {
    	String strFunction = "";
    	
    	// Builds an absolutely positioned div from pixel sizes; line-height equals height so
    	// single-line text is vertically centred.
    	strFunction += "function createBox(sizes, class_name){\n";
    	strFunction += "  var box = document.createElement('div');\n";
    	strFunction += "  box.style.cssText = [\n";
    	strFunction += "    \"height:\" + sizes.height + \"px\",\n";
    	strFunction += "    \"line-height:\" + sizes.height + \"px\",\n";
    	strFunction += "    \"width:\" + sizes.width + \"px\",\n";
    	strFunction += "    \"top:\" + sizes.top + 'px',\n";
    	strFunction += "    \"left:\" + sizes.left + \"px\",\n";
    	strFunction += "    \"position:absolute\"\n";
    	strFunction += "  ].join(\";\");\n";
    	strFunction += "  box.className = class_name;\n";
    	strFunction += "  return box;\n";
    	strFunction += "}\n";

    	// One function serves both grid rows and task bars, marking synthesis parents that have
    	// children. task_class is assigned again later by Generate's main script, which runs after
    	// this injected one.
    	strFunction += "gantt.templates.grid_row_class = gantt.templates.task_class = function(start, end, task){";
    	strFunction += "  var css = [];\n";
    	strFunction += "  if (((task.type == gantt.config.types.onerowformilestones) || (task.type == gantt.config.types.onerow)) && (gantt.hasChild(task.id))) {\n";
    	strFunction += "    css.push(\"task-parent\");\n";
    	strFunction += "  }\n";
    	strFunction += "  return css.join(\" \");\n";
    	strFunction += "};\n";
    	
    	// The layer returns a container element only for onerow and onerowformilestones rows with
    	// children, and false for all other rows.
    	strFunction += "var layer_id_Synthesis = gantt.addTaskLayer(function show_hidden(task) {\n";
    	strFunction += "  if (((task.type == gantt.config.types.onerowformilestones) || (task.type == gantt.config.types.onerow)) && (gantt.hasChild(task.id))) {\n";
    	// Child boxes are 5 pixels shorter than a row and all share the parent's top position.
    	strFunction += "    var sub_height = gantt.config.row_height - 5,\n";
    	strFunction += "    el = document.createElement('div'),\n";
    	strFunction += "    sizes = gantt.getTaskPosition(task);\n";
    	strFunction += "    var sub_tasks = gantt.getChildren(task.id);\n";
    	strFunction += "    var child_el;\n";
    	strFunction += "    for (var i = 0; i < sub_tasks.length; i++){\n";
    	strFunction += "      var child = gantt.getTask(sub_tasks[i]);\n";
    	strFunction += "      var child_sizes = gantt.getTaskPosition(child);\n";
        // Children whose insynthesis is "no" are left out of the parent's row but still appear on
        // their own rows.
        strFunction += "      if(child.insynthesis != \"no\"){;\n";
    	strFunction += "      var strStyle = \"\";\n";
    	// Period children get task-line styling and milestone synthesis children get milestone
    	// styling, each followed by the child's own style class.
    	strFunction += "      if (task.type == gantt.config.types.onerow) {\n";
    	strFunction += "        strStyle = \"onerow_task gantt_task_line\" + \" \" + child.style;\n";
    	strFunction += "      }\n";
    	strFunction += "      else if (task.type == gantt.config.types.onerowformilestones)\n";
    	strFunction += "      {\n";
    	strFunction += "        strStyle = \"onerowformilestones_task \" + \"gantt_milestone\" + \" \" + child.style + \" \" ;\n";
    	strFunction += "      }\n";
    	// Each box takes its horizontal position and width from the child's own bar, so children
    	// appear in the parent row at their real dates.
    	strFunction += "      child_el = createBox({\n";
    	strFunction += "        height: sub_height,\n";
    	strFunction += "        top:sizes.top,\n";
    	strFunction += "        left:child_sizes.left,\n";
    	strFunction += "        width: child_sizes.width\n";
    	strFunction += "      }, strStyle);\n";
    	// The child's text is inserted as HTML, so the menu wrapping or escaping done when the row
    	// was built is what shows here.
    	strFunction += "      child_el.innerHTML =  child.text;\n";
    	strFunction += "      el.appendChild(child_el);\n";
    	strFunction += "    }\n";
    	strFunction += "    }\n";
    	strFunction += "    return el;\n";
    	strFunction += "  }\n";
    	strFunction += "  return false;\n";
    	strFunction += "});\n";
    	
    	return strFunction;
    }
    
    /**
     * Returns the zoom script: setScaleConfig<id> for levels 1 to 10, setNewScale<id> for the
     * buttons and getScaleConfigName<id> for the label.
     */
    private String getJSForScaleChanges(MegaRoot root, String strDateFormatType, String strGGID)
    {
		String strFunction = "";
		
		// Each case sets the scale unit, step, header format and height; values outside 1 to 10
		// leave the configuration unchanged.
		strFunction += "function setScaleConfig" + strGGID + "(value){ \n";
		strFunction += "  switch (value) { \n";
				
    	//Day
		strFunction += "    case 1: \n";
		// Day scale with 80px minimum columns, using the locale's day-level format from
		// getDateFormat.
		strFunction += "      gantt.config.scale_unit = \"day\"; \n";
		strFunction += "      gantt.config.step = 1; \n";
		strFunction += "      gantt.config.date_scale = \"" + getDateFormat(strDateFormatType, "day") + "\"; \n";
		strFunction += "      gantt.config.min_column_width = 80; \n";
		strFunction += "      gantt.config.subscales = []; \n";
		strFunction += "      gantt.config.scale_height = 30; \n";
		// Clearing the template lets the date_scale format apply again after a week or multi-year
		// case installed a custom template.
		strFunction += "      gantt.templates.date_scale = null; \n";
		strFunction += "      break; \n";
		
		//Week scale
    	strFunction += "    case 2: \n";
		
		// Week headers show a range: a week starting on day D is labelled from D to D plus 6 days.
		strFunction += "      var weekScaleTemplate = function(date){ \n";
	    strFunction += "        var dateToStr = gantt.date.date_to_str(\"%d %M\"); \n";
	    strFunction += "        var endDate = gantt.date.add(gantt.date.add(date, 1, \"week\"), -1, \"day\"); \n";
	    strFunction += "        return dateToStr(date) + ' - ' + dateToStr(endDate); \n";
	    strFunction += "      }; \n";
		
    	strFunction += "      gantt.config.scale_unit = \"week\"; \n";
		strFunction += "      gantt.config.step = 1; \n";
		strFunction += "      gantt.templates.date_scale = weekScaleTemplate; \n";
		strFunction += "      gantt.config.subscales = [ \n";
		strFunction += "      ]; \n";
		strFunction += "      gantt.config.scale_height = 30; \n";
		strFunction += "      break; \n";
		
		//Two Week scale
    	strFunction += "    case 3: \n";
		
		// With two-week steps the label's end is 13 days after the start.
		strFunction += "      var weekScaleTemplate = function(date){ \n";
	    strFunction += "        var dateToStr = gantt.date.date_to_str(\"%d %M\"); \n";
	    strFunction += "        var endDate = gantt.date.add(gantt.date.add(date, 2, \"week\"), -1, \"day\"); \n";
	    strFunction += "        return dateToStr(date) + ' - ' + dateToStr(endDate); \n";
	    strFunction += "      }; \n";
		
    	strFunction += "      gantt.config.scale_unit = \"week\"; \n";
		strFunction += "      gantt.config.step = 2; \n";
		strFunction += "      gantt.templates.date_scale = weekScaleTemplate; \n";
		strFunction += "      gantt.config.subscales = [ \n";
		strFunction += "      ]; \n";
		strFunction += "      gantt.config.scale_height = 30; \n";
		strFunction += "      break; \n";
		
		//Month
    	strFunction += "    case 4: \n";
		// Month levels 4 to 7 differ only in step: 1, 2, 3 or 6 months per column, each at least
		// 90px wide.
		strFunction += "      gantt.config.scale_unit = \"month\"; \n";
		strFunction += "      gantt.config.step = 1; \n";
		strFunction += "      gantt.config.date_scale = \"" + getDateFormat(strDateFormatType, "month") + "\"; \n";
		strFunction += "      gantt.config.min_column_width = 90; \n";
		strFunction += "      gantt.config.subscales = [ \n";
		strFunction += "      ]; \n";
		strFunction += "      gantt.config.scale_height = 30; \n";
		strFunction += "      gantt.templates.date_scale = null; \n";
		strFunction += "      break; \n";
		
		//2 months 
    	strFunction += "    case 5: \n";
		strFunction += "      gantt.config.scale_unit = \"month\"; \n";
		strFunction += "      gantt.config.step = 2; \n";
		strFunction += "      gantt.config.date_scale = \"" + getDateFormat(strDateFormatType, "month") + "\"; \n";
		strFunction += "      gantt.config.min_column_width = 90; \n";
		strFunction += "      gantt.config.subscales = [ \n";
		strFunction += "      ]; \n";
		strFunction += "      gantt.config.scale_height = 30; \n";
		strFunction += "      gantt.templates.date_scale = null; \n";
		strFunction += "      break; \n";
		
		//3 months 
    	strFunction += "    case 6: \n";
		strFunction += "      gantt.config.scale_unit = \"month\"; \n";
		strFunction += "      gantt.config.step = 3; \n";
		strFunction += "      gantt.config.date_scale = \"" + getDateFormat(strDateFormatType, "month") + "\"; \n";
		strFunction += "      gantt.config.min_column_width = 90; \n";
		strFunction += "      gantt.config.subscales = [ \n";
		strFunction += "      ]; \n";
		strFunction += "      gantt.config.scale_height = 30; \n";
		strFunction += "      gantt.templates.date_scale = null; \n";
		strFunction += "      break; \n";
		
		//6 months 
    	strFunction += "    case 7: \n";
		strFunction += "      gantt.config.scale_unit = \"month\"; \n";
		strFunction += "      gantt.config.step = 6; \n";
		strFunction += "      gantt.config.date_scale = \"" + getDateFormat(strDateFormatType, "month") + "\"; \n";
		strFunction += "      gantt.config.min_column_width = 90; \n";
		strFunction += "      gantt.config.subscales = [ \n";
		strFunction += "      ]; \n";
		strFunction += "      gantt.config.scale_height = 30; \n";
		strFunction += "      gantt.templates.date_scale = null; \n";
		strFunction += "      break; \n";
		
    	//Year
    	strFunction += "    case 8: \n";
    	// The plain year scale shows four-digit years and clears any range template.
    	strFunction += "      gantt.config.scale_unit = \"year\"; \n";
		strFunction += "      gantt.config.step = 1; \n";
		strFunction += "      gantt.config.date_scale = \"%Y\"; \n";
		strFunction += "      gantt.config.scale_height = 30; \n";
		strFunction += "      gantt.templates.date_scale = null; \n";
		strFunction += "      gantt.config.subscales = [ \n";
		strFunction += "      ]; \n";
		strFunction += "      break; \n";
		
		//2 years
    	strFunction += "    case 9: \n";
    	// Two-year columns are labelled from the start year to the next year, so a column starting
    	// in year Y reads "Y - Y+1".
    	strFunction += "      var yearScaleTemplate = function(date){ \n";
	    strFunction += "        var dateToStr = gantt.date.date_to_str(\"%Y\"); \n";
	    strFunction += "        var endDate = gantt.date.add(date, 1, \"year\"); \n";
	    strFunction += "        return dateToStr(date) + ' - ' + dateToStr(endDate); \n";
	    strFunction += "      }; \n";
    	strFunction += "      gantt.config.scale_unit = \"year\"; \n";
		strFunction += "      gantt.config.step = 2; \n";
		strFunction += "      gantt.config.date_scale = \"%Y\"; \n";
		strFunction += "      gantt.config.scale_height = 30; \n";
		strFunction += "      gantt.templates.date_scale = yearScaleTemplate; \n";
		strFunction += "      gantt.config.subscales = [ \n";
	    strFunction += "      ]; \n";
		strFunction += "      break; \n";
		
		//5 years
    	strFunction += "    case 10: \n";

    	// Five-year columns add four years, so a column starting in Y reads "Y - Y+4", covering
    	// five years inclusive.
    	strFunction += "      var yearScaleTemplate = function(date){ \n";
	    strFunction += "        var dateToStr = gantt.date.date_to_str(\"%Y\"); \n";
	    strFunction += "        var endDate = gantt.date.add(date, 4, \"year\"); \n";
	    strFunction += "        return dateToStr(date) + ' - ' + dateToStr(endDate); \n";
	    strFunction += "      }; \n";
    	strFunction += "      gantt.config.scale_unit = \"year\"; \n";
		strFunction += "      gantt.config.step = 5; \n";
		strFunction += "      gantt.config.date_scale = \"%Y\"; \n";
		strFunction += "      gantt.config.scale_height = 30; \n";
		strFunction += "      gantt.templates.date_scale = yearScaleTemplate; \n";
		strFunction += "      gantt.config.subscales = [ \n";
	    strFunction += "      ]; \n";
		strFunction += "      break; \n";
		
		
		strFunction += "  } \n";
		strFunction += "} \n";

	
		// Steps the zoom by one within 1 to 10, reapplies the scale, redraws the chart and updates
		// the scale label.
		strFunction += "var setNewScale" + strGGID + " = function(zoom) { \n";
		strFunction += "  if((zoom == '+1') && (currentZoomValue" + strGGID + "<10)){currentZoomValue" + strGGID + "++;} \n";
		strFunction += "  if((zoom == '-1') && (currentZoomValue" + strGGID + ">1)){currentZoomValue" + strGGID + "--;} \n";
		strFunction += "  setScaleConfig" + strGGID + "(currentZoomValue" + strGGID + "); \n";
		strFunction += "  gantt.render(); \n";
		strFunction += "  document.getElementById(\"zoomdiv_" + strGGID + "\").innerHTML = getScaleConfigName" + strGGID + "(currentZoomValue" + strGGID + "); \n";
		strFunction += "}; \n";

		strFunction += "function getScaleConfigName" + strGGID + "(value){ \n";
		// Localized words are looked up at generation time and embedded as literals, so the label
		// follows the generating environment's language.
		strFunction += "  var zoom = \"" + root.currentEnvironment().resources().name("~tCK7LA2tLLeQ[Zoom on:]", "GuiShortName") + "\"; \n";
	    strFunction += "  switch (value) { \n";
		strFunction += "    case 1: \n";
		strFunction += "      return zoom + \" " + root.currentEnvironment().resources().name("~WEK73B2tLzxQ[day]", "GuiShortName") + "\";\n";
		strFunction += "      break; \n";
	    strFunction += "    case 2: \n";
		strFunction += "      return zoom + \" " + root.currentEnvironment().resources().name("~9FK75B2tLP(Q[week]", "GuiShortName") + "\";\n";
		strFunction += "      break; \n";
	    strFunction += "    case 3: \n";
		strFunction += "      return zoom + \" " + root.currentEnvironment().resources().name("~pFK77B2tLr0R[2 weeks]", "GuiShortName") + "\";\n";
		strFunction += "      break; \n";
	    strFunction += "    case 4: \n";
		strFunction += "      return zoom + \" " + root.currentEnvironment().resources().name("~gDK7VA2tLvgQ[month]", "GuiShortName") + "\";\n";
		strFunction += "      break; \n";
		strFunction += "    case 5: \n";
		strFunction += "      return zoom + \" " + root.currentEnvironment().resources().name("~MEK7aA2tLLjQ[2 months]", "GuiShortName") + "\";\n";
		strFunction += "      break; \n";
		strFunction += "    case 6: \n";
		strFunction += "      return zoom + \" " + root.currentEnvironment().resources().name("~0FK7dA2tLnlQ[3 months]", "GuiShortName") + "\";\n";
		strFunction += "      break; \n";
		strFunction += "    case 7: \n";
		strFunction += "      return zoom + \" " + root.currentEnvironment().resources().name("~hFK7gA2tLDoQ[6 months]", "GuiShortName") + "\";\n";
		strFunction += "      break; \n";
		strFunction += "    case 8: \n";
		strFunction += "      return zoom + \" " + root.currentEnvironment().resources().name("~YCK7wA2tLfqQ[year]", "GuiShortName") + "\";\n";
		strFunction += "      break; \n";
		strFunction += "    case 9: \n";
		strFunction += "      return zoom + \" " + root.currentEnvironment().resources().name("~DDK7(A2tL5tQ[2 years]", "GuiShortName") + "\";\n";
		strFunction += "      break; \n";
		strFunction += "    case 10: \n";
		strFunction += "      return zoom + \" " + root.currentEnvironment().resources().name("~sDK70B2tLXvQ[5 years]", "GuiShortName") + "\";\n";
		strFunction += "      break; \n";
		strFunction += "  } \n";
		strFunction += "} \n";
		
		return strFunction;
    }
    
	/**
	 * Parses "day/month/year"; fewer than three parts throws ArrayIndexOutOfBoundsException, and
	 * the time of day stays at the current time.
	 */
	public Calendar convertStringToCalendar(String strDate)
    {
    	String strInterv[] = strDate.split("/");
    	Calendar curDate = Calendar.getInstance();
    	curDate.set(Calendar.DATE, Integer.parseInt(strInterv[0]));
    	// The month is made zero-based, so "05/03/yyyy" sets MONTH to 2.
    	curDate.set(Calendar.MONTH, Integer.parseInt(strInterv[1])-1);
    	curDate.set(Calendar.YEAR, Integer.parseInt(strInterv[2]));
    	return curDate;
    }
	
	/**
	 * Formats with the default time zone, giving a two-digit day and month and a four-digit year
	 * separated by slashes.
	 */
	public String convertDateToDDMMYYYYString(Date curDate)
    {
		String Result = "";
    	Calendar custom = Calendar.getInstance();
    	custom.setTime(curDate);
    	
    	SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
    	Result = df.format(custom.getTime());
    	return Result;
    }
    
	
	/**
	 * Maps a lowercase locale date pattern and a level ("" for a full date, "month" or "day") to a
	 * gantt date_to_str format string.
	 */
	public static String getDateFormat(String iLocale, String strLevel)
    {
		// Unknown locales and unknown levels fall back to day/month/year, so "yyyy.mm.dd" with
		// level "month" yields "%d/%m/%Y".
		String strAxisFormat = "%d/%m/%Y";
		// Month-first locales write full dates as "%m/%d/%Y" and day headers as "%M %d %Y".
		if (iLocale.equals("m/d/yyyy")) 
		{
			if (strLevel.equals("")) 
			{
				strAxisFormat = "%m/%d/%Y";
			}
			if (strLevel.equals("month")) 
			{
				strAxisFormat = "%F %Y";
			}
			if (strLevel.equals("day")) 
			{
				strAxisFormat = "%M %d %Y";
			}
		}
		else if (iLocale.equals("mm/dd/yyyy")) 
		{
			if (strLevel.equals("")) 
			{
				strAxisFormat = "%m/%d/%Y";
			}
			if (strLevel.equals("month")) 
			{
				strAxisFormat = "%F %Y";
			}
			if (strLevel.equals("day")) 
			{
				strAxisFormat = "%M %d %Y";
			}
		}
		else if (iLocale.equals("d/m/yyyy")) 
		{
			// Day-first locales keep day before month, for example "%d %M %Y" for day headers.
			if (strLevel.equals("")) 
			{
				strAxisFormat = "%d/%m/%Y";
			}
			if (strLevel.equals("month")) 
			{
				strAxisFormat = "%F %Y";
			}
			if (strLevel.equals("day")) 
			{
				strAxisFormat = "%d %M %Y";
			}
		}
		else if (iLocale.equals("dd/mm/yyyy")) 
		{
			if (strLevel.equals("")) 
			{
				strAxisFormat = "%d/%m/%Y";
			}
			if (strLevel.equals("month")) 
			{
				strAxisFormat = "%F %Y";
			}
			if (strLevel.equals("day")) 
			{
				strAxisFormat = "%d %M %Y";
			}
		}
		else if (iLocale.equals("yyyy/mm/dd")) 
		{
			if (strLevel.equals("")) 
			{
				strAxisFormat = "%Y/%m/%d";
			}
			if (strLevel.equals("month")) 
			{
				strAxisFormat = "%Y %F";
			}
			if (strLevel.equals("day")) 
			{
				strAxisFormat = "%M %d %Y";
			}
		}
		else if (iLocale.equals("yyyy/m/d")) 
		{
			if (strLevel.equals("")) 
			{
				strAxisFormat = "%Y/%m/%d";
			}
			if (strLevel.equals("month")) 
			{
				strAxisFormat = "%Y %F";
			}
			if (strLevel.equals("day")) 
			{
				strAxisFormat = "%M %d %Y";
			}
		}
		return strAxisFormat;
    }
	
}
