/*
 * Counts action plans by their status code and builds a chart dataset from the totals. The
 * constructor does all the work: levelCount adds one to a per-status counter for each plan, then
 * statusChart writes one row for each status whose count is non-zero. Rows follow a fixed status
 * order, and each row holds its count in the single column. The counters and the dataset are
 * instance fields, so each instance describes only the list it was built with.
 */
package com.pribenia.modeling.analysis.reports.actionplan;

import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.api.MegaObject;

import java.util.List;

public class StatusView 
{

	/**
	 * levelCount matches this property against short codes, while the status ids below are used
	 * only to label rows.
	 */
	private final String idStatus = "~vsbTSXOfEXyH[Action Plan Status]";
	private final String idTobesubmitted = "~7qbTeXOfEb0I[actionPlanStatus - To be submitted]";
	private final String idTobevalidated = "~xtbTeYOfErBI[actionPlanStatus - To be validated]";		
	private final String idTobereviewed = "~UBMittRDHTaI[actionPlanStatus - To be reviewed]";		
	private final String idTobesentout = "~eBMiIeRDHj3I[actionPlanStatus - To be sent-out]";		
	private final String idTobestarted = "~usbTTYOfEL8I[actionPlanStatus - To be started]";
	private final String idInprogress = "~8tbTCZOfELMI[actionPlanStatus - In progress]";
	private final String idCompleted = "~NAMiZjRDHX9I[actionPlanStatus - Completed]";		
	private final String idClosed = "~3sbT)YOfErII[actionPlanStatus - Closed]";
	private final String idCancelled = "~)qbTqYOfELFI[actionPlanStatus - Cancelled]";
	private final String idRejected = "~Vki)y6mOHfnI[actionPlanStatus - Rejected]";
	
	private int nbrTobesubmitted = 0;
	private int nbrTobevalidated = 0;
	private int nbrTobereviewed = 0;
	private int nbrTobesentout = 0;
	private int nbrTobestarted = 0;
	private int nbrInprogress = 0;
	private int nbrCompleted = 0;
	private int nbrClosed = 0;
	private int nbrCancelled = 0;
	private int nbrRejected = 0;
	
	/**
	 * Filled once during construction, and getDataSet returns this same object.
	 */
	private Dataset dataSet = new Dataset("");
		
	public Dataset getDataSet() {
		return dataSet;
	}



	public StatusView(List<MegaObject> actionplanList)
	{
		statusChart(actionplanList);
	}
	
	private void statusChart(List<MegaObject> actionplanList)
	{
		// Row numbers start at 1 and increase only for statuses that are present, so rows stay
		// contiguous. For example, 3 plans coded D and 2 coded IP give row 1 for To be submitted
		// at key 1,1 with value 3, and row 2 for In progress at key 2,1 with value 2.
		int currentline = 1;
		Dimension line = new Dimension("");
		Dimension columnDim = new Dimension("");
		// The row dimension is added first, so each cell key is written as row,column.
		dataSet.addDimension(line);
		dataSet.addDimension(columnDim);
		columnDim.setSize(1);
		
		for (MegaObject actionPlan : actionplanList)			
		{
			this.levelCount(actionPlan);						
		}
		
		if (nbrTobesubmitted != 0)
		{
			// Each row is labelled by the Value Name property of the status id.
			line.addItem(new MegaObjectProperty(idTobesubmitted, "~H3l5fU1F3n80[Value Name]"));
			dataSet.addItem(new Value(nbrTobesubmitted), currentline+","+1);
			currentline++;
		}
		if (nbrTobevalidated != 0)
		{
			line.addItem(new MegaObjectProperty(idTobevalidated, "~H3l5fU1F3n80[Value Name]"));
			dataSet.addItem(new Value(nbrTobevalidated), currentline+","+1);
			currentline++;
		}
		if (nbrTobereviewed != 0)
		{
			line.addItem(new MegaObjectProperty(idTobereviewed, "~H3l5fU1F3n80[Value Name]"));
			dataSet.addItem(new Value(nbrTobereviewed), currentline+","+1);
			currentline++;
		}
		if (nbrTobesentout != 0)
		{
			line.addItem(new MegaObjectProperty(idTobesentout, "~H3l5fU1F3n80[Value Name]"));
			dataSet.addItem(new Value(nbrTobesentout), currentline+","+1);
			currentline++;
		}
		if (nbrTobestarted != 0)
		{
			line.addItem(new MegaObjectProperty(idTobestarted, "~H3l5fU1F3n80[Value Name]"));
			dataSet.addItem(new Value(nbrTobestarted), currentline+","+1);
			currentline++;
		}
		if (nbrInprogress != 0)
		{
			line.addItem(new MegaObjectProperty(idInprogress, "~H3l5fU1F3n80[Value Name]"));
			dataSet.addItem(new Value(nbrInprogress), currentline+","+1);
			currentline++;
		}
		if (nbrCompleted != 0)
		{
			line.addItem(new MegaObjectProperty(idCompleted, "~H3l5fU1F3n80[Value Name]"));
			dataSet.addItem(new Value(nbrCompleted), currentline+","+1);
			currentline++;
		}
		if (nbrClosed != 0)
		{
			line.addItem(new MegaObjectProperty(idClosed, "~H3l5fU1F3n80[Value Name]"));
			dataSet.addItem(new Value(nbrClosed), currentline+","+1);
			currentline++;
		}
		if (nbrCancelled != 0)
		{
			line.addItem(new MegaObjectProperty(idCancelled, "~H3l5fU1F3n80[Value Name]"));
			dataSet.addItem(new Value(nbrCancelled), currentline+","+1);
			currentline++;
		}
		if (nbrRejected != 0)
		{
			line.addItem(new MegaObjectProperty(idRejected, "~H3l5fU1F3n80[Value Name]"));
			dataSet.addItem(new Value(nbrRejected), currentline+","+1);
			currentline++;
		}
	}
	
	/**
	 * A plan whose status matches none of the ten codes, including an empty status, is counted
	 * nowhere and does not appear in the dataset. An empty list yields a dataset with its two
	 * dimensions but no items.
	 */
	private void levelCount(MegaObject actionPlan)
	{
		if (actionPlan.getProp(idStatus).equals("D"))
			nbrTobesubmitted++;
		else if (actionPlan.getProp(idStatus).equals("AV"))
			nbrTobevalidated++;
		else if (actionPlan.getProp(idStatus).equals("RV"))
			nbrTobereviewed++;
		else if (actionPlan.getProp(idStatus).equals("AS"))
			nbrTobesentout++;
		else if (actionPlan.getProp(idStatus).equals("AO"))
			nbrTobestarted++;
		else if (actionPlan.getProp(idStatus).equals("IP"))
			nbrInprogress++;
		else if (actionPlan.getProp(idStatus).equals("CM"))
			nbrCompleted++;
		else if (actionPlan.getProp(idStatus).equals("CL"))
			nbrClosed++;
		else if (actionPlan.getProp(idStatus).equals("CA"))
			nbrCancelled++;
		else if (actionPlan.getProp(idStatus).equals("R"))
			nbrRejected++;
	}
	
}
