/*
 * Builds a tabular snapshot of the evolution plans passed under one analysis parameter, showing
 * for each chosen date which extracted items fall in each plan and in which lifecycle state.
 * getReportContent runs only when the user option "Filter" equals "0". It collects the plans and
 * dates, has a server macro recompute the dates of writable plans, defines an extraction path of
 * metaclass-to-link steps, releases the macro, and hands plans, dates and path to
 * BuildSnapshotReport. That method lets the Gantt HTML renderer compute time intervals for all
 * extracted objects. It then emits, per plan and per date, a title and either a two-row item/state
 * table or a "nothing to show" text. convertDateToDDMMYYYYString provides the date strings used
 * both as titles and in the interval tests.
 */
package com.pribenia.modeling.analysis.reports.itplanning;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.reportgantt.ExtractionPathItem;
import com.pribenia.modeling.analysis.reportgantt.ObjectInTimeInterval;
import com.pribenia.modeling.analysis.reportgantt.reportganttHTMLRenderer;
import com.pribenia.modeling.analysis.reports.GanttChartReport;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.sun.org.apache.xerces.internal.dom.DOMImplementationImpl;
import org.w3c.dom.Document;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FunctionalitiesSnapshot implements AnalysisReportWithContext {
	/**
	 * On success this returns the content built by BuildSnapshotReport. When the option check
	 * fails or an exception is caught, it returns the empty ReportContent created below.
	 * theReportContext is not read.
	 */
	public ReportContent getReportContent(MegaRoot root,
			Map<String, List<AnalysisParameter>> params, Analysis theAnalysis,
			Object theReportContext) {
		String param_code;
		List<AnalysisParameter> column_params;
		
		ErrorLogFormater ls = new ErrorLogFormater();
		ls.openSession(root);			
		ls.addSessionInfo("Component","(Java) New Analysis Engine: FunctionalitiesSnapshot: getReportContent");

		ReportContent c = new ReportContent("");
		boolean shouldProcess = false;
		// Any option value other than "0" leads to the else branch, which only logs a message.
		if(root.currentEnvironment().getUserOption("Filter", "F282F5D04D0158E2").compareToIgnoreCase("0") == 0)
			shouldProcess = true;

		MegaCOMObject theServerHook = null;
		try {
			if(shouldProcess)
			{	
				// retrieve target
				param_code = "D04BD11F4E645A58" ;// Evolution Plan
				column_params = params.get(param_code);
				
				// get parameter
				param_code = "D04BD0DA4E6458F9" ; // Date Parameter
				// The date parameter may be absent; a null list is skipped below, which leaves
				// dates empty and makes BuildSnapshotReport return empty content.
				List<AnalysisParameter> date_params = params.get(param_code);
				
				// Build content
			    theServerHook = (MegaCOMObject) root.currentEnvironment().getMacro("~HkoGtVKPC9Z0[date computation for master plan]");

				//get selected instances of TargetMetaClass
				MegaCollection Mc = null;
				// The selection starts on the evolution-plan metaclass, and every value of every
				// plan parameter is then inserted. A null column_params makes the loop throw, and
				// the outer catch handles it.
				Mc = root.getSelection("~EAi7e82o5T50[Plan d'evolution]", new Object[] {"~Z20000000D60[Short Name]"} );
				for (AnalysisParameter aParameter : column_params) {
					ArrayList all_projects = (ArrayList) aParameter.getValues();
					for (MegaObject obiProject : (ArrayList<MegaObject>)all_projects) {
						Mc.insert(obiProject);
					}
				}
				
				//get dates
				List<Date> dates = new ArrayList<Date>();
				Date d = null;
				if(null != date_params)
				{
					for(AnalysisParameter param : date_params)
					{
						// Each simple value is cast to Date; a value of another type throws and
						// ends in the outer catch.
						List<AnalysisParameter.AnalysisSimpleTypeValue> vals = (ArrayList) param.getSimpleValues();
						for(AnalysisParameter.AnalysisSimpleTypeValue obj : vals)
						{
							d = (Date)obj.getValue();
							dates.add(d);
						}
					}
				}
				
				//computing dates
				boolean	bReadOnly=false;
				MegaObject	obiMP=null;
				short nMode = AnalysisRenderingToolbox.getGenerationMode(theAnalysis.getMegaContext());
				for (Iterator its=Mc.iterator();its.hasNext();)
				{
					obiMP =(MegaObject)its.next();
					// Read-only plans, and generation modes 1 and 2, are not recomputed; for the
					// rest, a failure on one plan is logged and the loop continues.
					bReadOnly = GanttChartReport.isMasterPlanInReadOnlyMode(obiMP);
					// generation modes 1 and 2 leave the dates untouched
					if(false == bReadOnly && nMode != 1 && nMode != 2)
					{
						try{	
							theServerHook.invokeMethod("DatesComputing",new Object[] {obiMP});
						}
						catch (Exception e1)
						{
							ls.logMessage("Dates Computing failed:");
							ls.logMessage(e1.toString());
							ls.logError(e1);
						}
					}
				}
	
		        // The path item is initialised against root before steps are added. Each step
		        // pairs a starting metaclass with a link to follow; the Functionality links pass
		        // true, false instead of the local defaults.
		        ExtractionPathItem rootPathItem = new ExtractionPathItem();  
		        rootPathItem.initExtractionPath( root ,null);
		        boolean bConsiderAbsent = false;
		        boolean bComputeItAsOwner = true;		    

		         //load predefined paths
		         rootPathItem.addPathItem("~TsUiT9B5iyQ0[IT Service]" , "~huOK7E5Au810[Component]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~MrUiM9B5iyM0[Application]","~msUikEB5iGM3[Component]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~P2p0eDn)9nv1[Artifact]","~f0p0nEn)9D(1[Owned Artifact Component]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~X3p0IEn)9fx1[Artifact Component] ","~s0p0hHn)9H32[Artifact Used]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~P2p0eDn)9nv1[Artifact]","~T0p0sJn)9192[Owned Application Host]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~v3p0iJn)9P72[Application Host] ","~F2p01On)9LF2[Hosted Application]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~Y4zR017Y9560[Resource Architecture]","~H7zR)67Y9zO0[Owned Architecture Element] ",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~kgzKivQ0AvW3[Architecture Use]","~7gzKRyQ0ATZ3[Resource Architecture Used]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~IgzKewM0A101[Physical Asset]","~SezKuxM0Af31[Deployed Artifact]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~MrUiM9B5iyM0[Application]", "~GucoDji9pS60[Functionality]", true, false);
		         rootPathItem.addPathItem("~MrUiM9B5iyM0[Application]" , "~mi54NLnHzCj0[Application within Internal Architecture]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~MrUiM9B5iyM0[Application]", "~qR4y1b1a)K90[Service within Internal Architecture]",bConsiderAbsent,bComputeItAsOwner);
				 rootPathItem.addPathItem("~MrUiM9B5iyM0[Application]","~vxeokQE569R0[Owned Use Case]",bConsiderAbsent,bComputeItAsOwner);
				 rootPathItem.addPathItem("~l8rEljZmoG00[Use Case] ","~v)F4wSotpms2[Functionality]", true, false);
				 rootPathItem.addPathItem("~l8rEljZmoG00[Use Case] ","~lwG0w5GtoO10[Uses Use Case]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~TsUiT9B5iyQ0[IT Service]", "~tj54AQnHzOk0[Service within Internal Architecture]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~TsUiT9B5iyQ0[IT Service]" ,"~MvcoHji9paA0[Functionality]", true, false);
		         rootPathItem.addPathItem("~TsUiT9B5iyQ0[IT Service]", "~Yueo8RE565S0[Owned Use Case]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~l8rEljZmoG00[Use Case] ","~v)F4wSotpms2[Functionality]", true, false);
		         rootPathItem.addPathItem("~l8rEljZmoG00[Use Case] ","~lwG0w5GtoO10[Uses Use Case]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~TsUiT9B5iyQ0[IT Service]", "~hqUiTCB5iK72[Operation]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~OsUiS9B5iiQ0[Operation]", "~qucoGji9pW80[Functionality] ", true, false);
		         rootPathItem.addPathItem("~TsUiT9B5iyQ0[IT Service]", "~(4ORSxcC9be0[Assigned Participant]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~eNC4(5X18P30[Participant]", "~vzUBMz2C9vL0[BPMN Element]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~OsUiS9B5iiQ0[Operation]","~qucoGji9pW80[Functionality]", true, false);
		         rootPathItem.addPathItem("~MrUiM9B5iyM0[Application]","~7vGF2CqYzuU0[Performed Operation]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~OsUiS9B5iiQ0[Operation]", "~qucoGji9pW80[Functionality] ", true, false);
		         rootPathItem.addPathItem("~MrUiM9B5iyM0[Application]", "~(4ORSxcC9be0[Assigned Participant]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~eNC4(5X18P30[Participant]", "~vzUBMz2C9vL0[BPMN Element]",bConsiderAbsent,bComputeItAsOwner);
		         rootPathItem.addPathItem("~OsUiS9B5iiQ0[Operation]","~qucoGji9pW80[Functionality]", true, false); 
	
				// The hook is released and set to null before BuildSnapshotReport runs, so an
				// exception thrown there reaches the catch with a null hook and the release is not
				// repeated.
				theServerHook.release();
				theServerHook = null;
				c = BuildSnapshotReport(Mc, dates, rootPathItem);
				ls.closeSession();
			}
			else
			{
				ls.logMessage("Report generation failed: new flash gantt component is not available");
				ls.closeSession();
			}
		}
		catch (Exception e)
		{
			if (theServerHook != null)
				theServerHook.release();
			ls.logMessage("Report generation failed:");
			ls.logMessage(e.toString());
			ls.logError(e);
			ls.closeSession();
		}
	
		return c;
	}
	
	/**
	 * For each plan in Mc, the content gets the plan's short name. Then, for each date, it gets a
	 * title text, a dataset, either a table view or a "nothing to show" text, and an HTML line
	 * break. Plans come in Mc's order and dates in list order.
	 */
	static ReportContent BuildSnapshotReport(MegaCollection Mc, List<Date> dates, ExtractionPathItem theExtractionPath) 
	{
		ReportContent context = new ReportContent("");

		MegaRoot mgaRoot = Mc.getRoot();
		reportganttHTMLRenderer er = new reportganttHTMLRenderer();
		
		// With no plans or no dates, empty content is returned before the Gantt computation is
		// run.
		if( ( 0 == Mc.size() ) || 
			( 0 == dates.size() )		
		  )
			return context;
		
		// buildGanttReport receives this fresh document, but the snapshot afterwards reads only
		// the interval list it fills, not the document.
		Document theDoc = DOMImplementationImpl.getDOMImplementation().createDocument(null,null,null);

		//get time interval
		List<ObjectInTimeInterval> listGatypeIntervals = new ArrayList<ObjectInTimeInterval>();
		// One call computes intervals for all plans together; the loops below select each plan's
		// intervals by comparing IDs and skip entries whose m_bConsider is false.
		er.buildGanttReport(false,null,theDoc,mgaRoot,Mc,theExtractionPath,listGatypeIntervals,mgaRoot.getSelection("", new Object[] {} ));
		Object sMasterPlanID=null;
     	Iterator<ObjectInTimeInterval> it=null;
     	MegaObject obiState=null;
     	for (Iterator<MegaObject> itMC=Mc.iterator();itMC.hasNext();)
     	{
     		MegaObject obiMC = itMC.next();	
     		// The plan's short name goes into the content as a heading before its per-date blocks.
     		MegaObjectProperty mop = new MegaObjectProperty(obiMC.megaField(),"~Z20000000D60[Short Name]", true, null);
     		context.addMegaObject(mop);
     		sMasterPlanID= obiMC.getID();
     		for (int j=0;j<dates.size();j++)
     		{
     			// Each date is formatted once, and the same dd/MM/yyyy string serves as the
     			// heading and as the comparison value for every interval.
     			String sDate = convertDateToDDMMYYYYString(dates.get(j));
     			Text objTitle = new Text(sDate, false);
     			context.addText(objTitle);
     			Dataset dset = new Dataset(""); 

     			Dimension dim_columns = new Dimension("");
     			Dimension dim_rows = new Dimension("");
     			// The row dimension has two rows: row 1 holds item names and row 2 their states,
     			// labelled by the two Text items added just below.
     			dim_rows.setSize(2);

     			dset.addDimension(dim_columns);
     			dset.addDimension(dim_rows);

     			dim_rows.addItem(new Text("~t(0y33VPED)N[Item]", true));
     			dim_rows.addItem(new Text("~ly0yL2VPEbvN[State]", true));

     			boolean bValidDataset=false;
     			// iIndex is the next free column and starts at 1. Cell keys are "column,row", so
     			// the third kept interval writes its item to "3,1" and its state to "3,2".
     			int	iIndex=1;
     			for (it=listGatypeIntervals.iterator();it.hasNext();)
     	    	{
     	    		ObjectInTimeInterval gatypeIndex = it.next();
     	    		if(false==gatypeIndex.getMasterPlan().sameID(sMasterPlanID) || !gatypeIndex.m_bConsider)
     	    		{
     	    			continue;
     	    		}
     	    		
     	     		// Using the renderer's comparisons on the formatted strings, an interval is
     	     		// kept when its start is equal to or before sDate and sDate is equal to or
     	     		// before its end, so both bounds count as inside.
     	     		if((er.isDateEqual(gatypeIndex.m_sStartDate,sDate) || er.isDateBefore(gatypeIndex.m_sStartDate,sDate))
     					&& (er.isDateEqual(gatypeIndex.m_sEndDate,sDate) || er.isDateBefore(sDate,gatypeIndex.m_sEndDate)))
     	       		{
     	       				// Intervals in the unknown state take no column and do not make the
     	       				// dataset valid.
     	       				if(false==gatypeIndex.m_sState.equals(reportganttHTMLRenderer.State.unknown))
     	       				{
     	       					bValidDataset=true;
     						 	dset.addItem(new MegaObjectProperty(gatypeIndex.m_oObject.megaField(),"~Z20000000D60[Short Name]", true, null),iIndex+","+1);
     						 	// obiState is reset for each kept interval, so the state of the
     						 	// previous interval is never carried over.
     						 	obiState=null;
     	         				// Production and maintenance both map to the Production object.
     	         				// Any state other than these, preparation, retirement and unknown
     	         				// leaves obiState null, so that column gets an item cell but no
     	         				// state cell.
     	         				if(gatypeIndex.m_sState.equals(reportganttHTMLRenderer.State.production)||gatypeIndex.m_sState.equals(reportganttHTMLRenderer.State.maintenance))
     	         				{
     	         					obiState=mgaRoot.getObjectFromID("~FrZxkvJH9D(1[Production]"); //$NON-NLS-1$
     	         				}
     	         				else if (gatypeIndex.m_sState.equals(reportganttHTMLRenderer.State.preparation))
     	         				{
     	         					obiState=mgaRoot.getObjectFromID("~MqZxJvJH9Ly1[Preparation]"); //$NON-NLS-1$
     	         				}
     	         				else if(gatypeIndex.m_sState.equals(reportganttHTMLRenderer.State.retirement))
     	         				{
     	         					obiState=mgaRoot.getObjectFromID("~arZxsvJH91)1[Retirement]"); //$NON-NLS-1$
     	         				}
     	         				if(null!=obiState)
     	         				{
     	         					dset.addItem(new Text(obiState.getProp("~Z20000000D60[Short Name]"),false),iIndex+","+2);
     	         				}
     						 	iIndex++;
     	       				}
     					}
     	    	}

     			// After the loop, iIndex is one past the last used column: two kept intervals
     			// leave iIndex at 3 and a size of 2, and none leaves a size of 0.
     			dim_columns.setSize(iIndex - 1);

     			// The dataset is registered even when it is empty; a view is attached only if at
     			// least one interval was kept.
     			int nDatasetIndex = context.addDataset(dset);

     			View view = new View(nDatasetIndex);
     			view.addRenderer("~WCgdfMQqBzc1[table]");
     			if(bValidDataset)
     				context.addView(view);
     			else
     			{
     				Text msgError=new Text("~N9CSo6Ng8510[nothing to show]", true);
     				context.addText(msgError);
     			}
				// A raw HTML line break closes each date block and separates it from the next
				// title.
				Text objBR = new Text("<br/>", false);
				objBR.isHtml(true);

				context.addText(objBR);
     		}			

     	}
		
		return context;
	}
	/**
	 * Formats the date with day and month padded to two digits and a four-digit year, separated by
	 * slashes, in the default time zone; the seventh day of the ninth month gives "07/09/"
	 * followed by the year. The Calendar round trip returns the same instant, so the result
	 * matches formatting dateToConvert directly.
	 */
	static String convertDateToDDMMYYYYString(Date dateToConvert) 
	{
		String strResult="";
		Calendar theCal = Calendar.getInstance();
		theCal.setTime(dateToConvert);

		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");

		String dateString = formatter.format(theCal.getTime());

	
		return dateString;
	}
	
}
