/*
 * Builds a two-dimensional table of per-resource, per-month workload for a report. createTableView
 * sets up a dataset with a row dimension and a column dimension and loads month names from a code
 * template; createView then fills the cells. Cells are addressed by "row,column" strings. Rows 1
 * and 2 are headers that setTitles writes from the first resource's month keys, each resource gets
 * a row from row 3 on, and a last row holds per-month and overall sums gathered in a
 * LinkedHashMap. Each month and the total take three columns: planned days, workable minus
 * planned, and workable days.
 */
package com.pribenia.modeling.analysis.reports.supervision.resourceworkload;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.reports.supervision.SupervisionMethodToolBox;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.LinkedHashMap;
import java.util.Map;

public class ResourceAnalysisView 
{
	/**
	 * createTableView sets these fields on each call, and createView, setTitles and setColor read
	 * them, so those helpers only work after it has run.
	 */
	private Dataset _dataset;
	private MegaRoot mgRoot;
	private Dimension _dimension1;
	private Dimension _dimension2;
	/**
	 * Month names split from a comma-separated code template; setTitles indexes this array by
	 * month number minus one.
	 */
	private String[] months;


	public View createTableView(MegaRoot _mgroot,ReportContent reportContent,Map<String, Map<String, ResourceInfo>> resourceData)
	{
		mgRoot	= _mgroot;
		_dataset = new Dataset("");
		_dimension1 = new Dimension("");
		_dimension2 = new Dimension("");
		_dataset.addDimension(_dimension1);
		_dataset.addDimension(_dimension2);
		// Row count is two header rows, one row per resource and one totals row, so 4 resources
		// give 7 rows.
		_dimension1.setSize(resourceData.size() + 3);

		View view = new View(reportContent.addDataset(_dataset));
		view.addRenderer("~WCgdfMQqBzc1[table]");
		
		//Get Months array
		months	=	AnalysisReportToolbox.getCodeTemplate("~s)uBr)oUJT)J[Months]", mgRoot).split(",");
		// Months must be loaded before createView, because setTitles reads them. A template
		// without exactly 12 entries is only logged, and the table is still built with whatever
		// names it holds.
		if(months.length == 12)
			for (String month : months) {
				String  paddedMonth = month + " ";
			}
		else
		{
			// The error goes through one session on the same ErrorLogFormater, opened, filled,
			// logged and closed in that order.
			ErrorLogFormater errorLog = new ErrorLogFormater();
			errorLog.openSession(_mgroot);
			errorLog.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Analysis");
			errorLog.logMessage("The code template ~aatueCYEH1j8[Months] must have the correct format of Months" );
			errorLog.closeSession();
		}

		// With no resources, the only item is the message added to the column dimension, and no
		// cells are filled; the row dimension still has size 3.
		if (resourceData.size()> 0)
		{
			createView(resourceData);

		}
		else 
			_dimension2.addItem(SupervisionMethodToolBox.getText("~b7SKzarWJj47[No Selected Resource]",true, mgRoot));
		return view;

	}

	// create the table that shows the monthly assigned, available and workable days per resource, with totals
	
	private void createView(Map<String, Map<String, ResourceInfo>> resourceData)
	{
		// Marks the first resource, whose month keys become the column headers through setTitles.
		boolean first = true;
		int rowsIndex = 1;
		// These labels land in cells 1,1 and 2,1, the same cells that setTitles writes next.
		_dataset.addItem( SupervisionMethodToolBox.getText( "~Z(uBT)oUJnxJ[Month]",true ,mgRoot),"1,"+ rowsIndex);
		_dataset.addItem(SupervisionMethodToolBox.getText("~s)uBgcpUJT3K[Resources]",true,mgRoot), "2,"+ rowsIndex);
		rowsIndex = 3;
		int columnsIndex = 1;
		// Holds sums per month key, in first-insertion order, plus a "Total" entry. Each value is
		// a new ResourceInfo, so adding into it leaves the input map's objects unchanged.
		Map<String, ResourceInfo> _dynamicTotal = new LinkedHashMap<String,ResourceInfo>();
		for(String key: resourceData.keySet())
		{
			//Resource label shown in the first column
			String preData = "";

			// The label is the part after the colon
			String[] tempParts = key.split(":");
			// For example, "x:Label" gives "Label"; a key with no colon, or with more than one,
			// leaves the label empty.
			if(tempParts.length==2) 
				preData = tempParts[1];

			// Row sums across this resource's months, written into the three total columns after
			// the month blocks.
			int _totalPlannedDays = 0;
			double  _totalWrkblDays = 0;
			Map<String, ResourceInfo> tempRow = resourceData.get(key);
			if(first)
			{
				setTitles(tempRow);
				first = false;
			}

			// Each resource row restarts at column 1, and the columns advance by three per month
			// in the order the map yields the month keys.
			columnsIndex = 1;
			_dataset.addItem( new Text(preData,false),rowsIndex+","+columnsIndex);
			columnsIndex++;				
			for(String sKey:tempRow.keySet())
			{
				ResourceInfo resourcInfo = tempRow.get(sKey);
	
				Text temText = getCentredText(resourcInfo.getPlannedDays()+"");
			
				// Only a non-empty task list turns the planned-days cell into a drill-down; the
				// parameter value is the task template id, a colon, then the tasks.
				if (resourcInfo.getPlannedTasks() !=null && !resourcInfo.getPlannedTasks().equals(""))
				{
					StringBuffer drillDown = new StringBuffer("~Jy79ZuLFJT2E[Planned Task]"+":");
					drillDown.append(resourcInfo.getPlannedTasks());
					temText.getItemRenderer().addParameter("drilldown", drillDown.toString());
	
				}
					
				_dataset.addItem(temText,rowsIndex+","+columnsIndex);
				_totalPlannedDays+= resourcInfo.getPlannedDays();
				columnsIndex++;

				// The middle cell of the block is workable minus planned: 18 workable and 20
				// planned give -2.0, which setColor colors as negative. setColor also adds the
				// cell to the dataset.
				double difference = resourcInfo.getWorkableDays()-resourcInfo.getPlannedDays();
				Text tempText =	getCentredText(difference+"");	
				setColor(difference,tempText, rowsIndex, columnsIndex,false);
				columnsIndex++;
				
				_dataset.addItem(getCentredText(resourcInfo.getWorkableDays()+""),rowsIndex+","+columnsIndex);
				_totalWrkblDays+= resourcInfo.getWorkableDays();
				columnsIndex++;

				ResourceInfo 	dynamicDaysInfo;
				// The first resource creates the month's entry, and later resources add their days
				// to it.
				if(_dynamicTotal.get(sKey)!=null)
				{
					dynamicDaysInfo = _dynamicTotal.get(sKey);
					dynamicDaysInfo.setPlannedDays(resourcInfo.getPlannedDays()+ dynamicDaysInfo.getPlannedDays());
					dynamicDaysInfo.setWorkableDays(resourcInfo.getWorkableDays()+ dynamicDaysInfo.getWorkableDays());
				}	
				else
				{
					dynamicDaysInfo = new ResourceInfo();
					dynamicDaysInfo.setPlannedDays(resourcInfo.getPlannedDays());
					dynamicDaysInfo.setWorkableDays(resourcInfo.getWorkableDays());
				}
				_dynamicTotal.put(sKey, dynamicDaysInfo);

			}
			// These three cells follow the last month block, so with 12 months they are columns 38
			// to 40.
			Text tempText = getCentredText(_totalPlannedDays+"");
			tempText.getItemRenderer().addParameter("color", "E8E6DE");
			_dataset.addItem(tempText,rowsIndex+","+columnsIndex);

			//Get Total diff
			columnsIndex++;
			// Passing true as the last argument gives a zero row difference the total background
			// as well.
			double diffTotal = _totalWrkblDays-_totalPlannedDays;
			tempText = getCentredText(diffTotal+"");
			setColor(diffTotal,tempText, rowsIndex, columnsIndex,true);
			
			columnsIndex++;
			tempText = getCentredText(_totalWrkblDays+"");
			tempText.getItemRenderer().addParameter("color", "E8E6DE");
			_dataset.addItem(tempText,rowsIndex+","+columnsIndex);

			ResourceInfo 	totalDaysInfo;
			// The "Total" key accumulates every resource's row sums. It is inserted after the
			// first resource's month keys, so it comes last when the totals row iterates.
			if(_dynamicTotal.get("Total")!=null)
			{
				totalDaysInfo = _dynamicTotal.get("Total");
				totalDaysInfo.setPlannedDays(_totalPlannedDays+ totalDaysInfo.getPlannedDays());
				totalDaysInfo.setWorkableDays(_totalWrkblDays+ totalDaysInfo.getWorkableDays());
			}
			else
			{
				totalDaysInfo = new ResourceInfo();
				totalDaysInfo.setPlannedDays(_totalPlannedDays);
				totalDaysInfo.setWorkableDays(_totalWrkblDays);
			}
			_dynamicTotal.put("Total", totalDaysInfo);
			
			rowsIndex++;
		} 

		// The totals row sits below the last resource row, since rowsIndex was already advanced,
		// and its cells start at column 2 to line up with the first month block.
		columnsIndex = 2;
		Text tempText = new Text("",false);
		tempText.getItemRenderer().addParameter("color", "E8E6DE");
		_dataset.addItem(tempText, rowsIndex+",1");	
		
		// Iterates the month entries, then "Total", writing the same three-cell pattern as the
		// resource rows.
		for(ResourceInfo info:_dynamicTotal.values())
		{
			tempText = getCentredText(info.getPlannedDays()+"");
			tempText.getItemRenderer().addParameter("color", "E8E6DE");
			_dataset.addItem(tempText,rowsIndex+","+columnsIndex);
			columnsIndex++;

			double difference = info.getWorkableDays() - info.getPlannedDays();
			tempText = getCentredText(difference+"");
			setColor(difference,tempText, rowsIndex, columnsIndex,false);
			columnsIndex++;
			
			tempText = getCentredText(info.getWorkableDays()+"");
			tempText.getItemRenderer().addParameter("color", "E8E6DE");
			_dataset.addItem(tempText, rowsIndex+","+columnsIndex);
			columnsIndex++;
		}
	}

	/**
	 * Writes the two header rows. Each month key must start with a 1-based month number before a
	 * dash, so "3-..." reads months[2]. A non-numeric number throws; a number with no name in
	 * the template is shown as the number itself.
	 */
	private void setTitles(Map<String,ResourceInfo> tempRow)
	{
		int columnsIndex = 2;

		_dataset.addItem( getText( "~Z(uBT)oUJnxJ[Month]",true ,mgRoot),"1,1");

		_dataset.addItem(getText("~s)uBgcpUJT3K[Resources]",true,mgRoot), "2,1");

		for(String key:tempRow.keySet())
		{
			String[] tempParts = key.split("-");
			String preData = "";
			int monthIndex = Integer.valueOf(tempParts[0])-1;
			preData = (monthIndex >= 0 && monthIndex < months.length) ? months[monthIndex] : null;
			if(preData == null)
				preData = tempParts[0];
			
			Text temText = getText( preData,false,mgRoot);
			// colspan 3 lets the month name in row 1 cover the three sub-headers beneath it in row
			// 2.
			temText.getItemRenderer().addParameter("colspan", "3");
			_dataset.addItem(temText, "1,"+columnsIndex);
			_dataset.addItem(getText("~NzuBAppUJL7K[All Assigned days]",true,mgRoot),"2," + columnsIndex );
			
			columnsIndex++;
			_dataset.addItem(getText("~l(uBdppUJ1BK[Available days]",true,mgRoot),"2," + columnsIndex );
			columnsIndex++;
			
			_dataset.addItem(getText("~FyuBBqpUJjEK[Work schedule days]",true,mgRoot),"2," + columnsIndex );
			columnsIndex++;
		}

		Text temText = getText( "~)PCS2NATJLkD[Total]",true,mgRoot);
		temText.getItemRenderer().addParameter("colspan", "3");
		_dataset.addItem(temText, "1,"+columnsIndex);
		_dataset.addItem(getText("~NzuBAppUJL7K[All Assigned days]",true,mgRoot),"2," + columnsIndex );
		
		columnsIndex++;
		_dataset.addItem(getText("~l(uBdppUJ1BK[Available days]",true,mgRoot),"2," + columnsIndex );
		columnsIndex++;
		_dataset.addItem(getText("~FyuBBqpUJjEK[Work schedule days]",true,mgRoot),"2," + columnsIndex );
		
		
		// The size ends at the last total column: m month keys give 3m + 4 columns, so 12 months
		// give 40.
		_dimension2.setSize(columnsIndex);
	}

	private Text getCentredText(String text)
	{
		// The text is wrapped in centering tags and flagged as HTML to match the markup it now
		// holds.
		text = "<center> "+ text+" </center>";
		Text _myText		=	 new Text(text,false);
		_myText.isHtml(true);
		return _myText;

	}
	
	/**
	 * Header cell: when template is true, the label is first resolved as a code template;
	 * otherwise it is used as is. In either case it is wrapped in white, bold, centred HTML and
	 * given a background color parameter.
	 */
	private Text getText(String label, boolean template, MegaRoot mgRoot)
	{
		String txt = label;
		if(template)
			txt = AnalysisRenderingToolbox.getCodeTemplate(label, mgRoot);
		txt =	"<font color=\"White\"><b><center> "+txt+" </center></b></font>";
		Text _myText		=	 new Text(txt, false);
		_myText.isHtml(true);
		_myText.getItemRenderer().addParameter("color","000099");
		return _myText;
	}
	//Format text color by the sign of the day difference
	private void setColor(double hours,Text text, int rowsIndex,int columnsIndex, boolean total)
	{
		// Every branch adds the cell to the dataset; only the color parameter differs, with
		// distinct colors for negative and positive values.
		if(hours<0)
		{
			text.getItemRenderer().addParameter("color","C70000");
			_dataset.addItem(text,rowsIndex+","+columnsIndex);		
		}
		else if(hours>0)
		{
			text.getItemRenderer().addParameter("color","458C39");
			_dataset.addItem(text,rowsIndex+","+columnsIndex);		
		}
		//Zero difference: only total cells get a background color
		else 
		{
			if(total)
			{
				text.getItemRenderer().addParameter("color", "E8E6DE");
				_dataset.addItem(text,rowsIndex+","+columnsIndex);	
			}
			else
			{
				_dataset.addItem(text,rowsIndex+","+columnsIndex);	
			}
		}

	}
}
