/*
 * Builds a cost table for each selected Portfolio, covering its applications, their deployed
 * objects and its application deployments. getReportContent calls setDates on every parameter
 * object first. setDates stores the time window and, for Portfolios, the slice count in instance
 * fields that GetTableView then reads, so setDates must run before each view is made. Objects that
 * are not Portfolios still change those fields but produce no view. dateConvertor strips the time
 * of day from dates read from the model.
 */
package com.pribenia.modeling.analysis.reports.apm.application;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.reports.apm.CostViewFactory;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PortfolioCostByNature implements AnalysisReportWithContext {

	/**
	 * These fields are shared between setDates and getReportContent; they keep their values
	 * between objects and between calls on the same instance.
	 */
	private Date startDate;
	private Date endDate;

	private int slice;
	
	/**
	 * These defaults hold until the first setDates call: both dates are the time of construction
	 * and slice is 12.
	 */
	public PortfolioCostByNature() {
		startDate = new Date();		
		endDate = new Date();
		slice = 12;
	}
	

	public ReportContent getReportContent(MegaRoot root,
			Map<String, List<AnalysisParameter>> parameters, Analysis analysis,
			Object context) {

			ErrorLogFormater Errorlogformatter = new ErrorLogFormater();
			Errorlogformatter.openSession(root);
			Errorlogformatter.addSessionInfo("Component", "(Java) New Analysis Engine: ObjectStoryReport: getReportContent");

		ReportContent content = new ReportContent("");

		try {

			CostViewFactory 	costView = new CostViewFactory(root);
			MegaCollection selected;
			for (String key : parameters.keySet()) {
				List<AnalysisParameter> list = parameters.get(key);
				for (AnalysisParameter param : list) {

					for (MegaObject obj : (ArrayList<MegaObject>) (ArrayList) param.getValues()) {
						setDates(obj);
						
						if (obj.getType("~8A8iK3B1ETM6[Portfolio]").getID() != null) {
							// A fresh selection is made per Portfolio and filled with the deployed
							// objects of each application, then the applications, then the
							// portfolio's application deployments.
							selected = root.getSelection("",new Object[0]);
							MegaCollection applicationCollection = obj.getCollection("~daMSzftBHHh8[APM - Get Applications From Portfolio]", new Object[0]);
							for (Iterator iterator = applicationCollection.iterator(); iterator.hasNext();) {
								MegaObject application = (MegaObject) iterator.next();
								MegaCollection deployedCollection = application.getCollection("~FyXOrgMZFD84[Deployed Object]", new Object[0]);
								selected.insert(deployedCollection);
							}
							selected.insert(applicationCollection);
							selected.insert(obj.getCollection("~h13pMpSEHnzP[APM - Get Application Deployment From Portfolio]", new Object[0]));
							
							View newView = costView.GetTableView(content,slice,selected,startDate,endDate);
							content.addView(newView);
						}
					}
				}
			}
		} catch (Exception e) {
			Errorlogformatter.logMessage("Report generation failed:");
			Errorlogformatter.logMessage(e.toString());
			Errorlogformatter.logError(e);			
			Errorlogformatter.closeSession();
		}

		return content;

	}
	
	/**
	 * Calendar fields are set through their numeric constants: 1 YEAR, 5 DAY_OF_MONTH, 6
	 * DAY_OF_YEAR, 11 HOUR_OF_DAY, 12 MINUTE, 13 SECOND. An object of none of the handled kinds
	 * leaves the dates and slice untouched.
	 */
	public void setDates(MegaObject parentObj) {
		Calendar calendar;
        // date for Application & Application Deployment

        if ((parentObj.getType("~MrUiM9B5iyM0[Application]").getID() != null)
				      || (parentObj.getType("~x)XO7rMZFXj4[Application Deployment]").getID() != null)) {     
			                
			if (parentObj.getCollection("~II(G0eKbFTiT[Object Life]", new Object[0]).size() > 0
					&& parentObj.getProp("~ka7faPybFjfP[End life date]","Internal") != null) {
				// The window runs from noon on 1 January of the current year to 23:59:59 on the
				// End life date, whose time of day dateConvertor has cleared first.
				calendar = Calendar.getInstance();
				calendar.set(6, 1);
				calendar.set(11, 12);
				calendar.set(12, 0);
				calendar.set(13, 0);
				startDate = calendar.getTime();
				// The End life date is known to be set here.
				endDate = dateConvertor((Date) parentObj.getProp("~ka7faPybFjfP[End life date]","Internal"), null);
				calendar.setTime(endDate);
				calendar.set(11, 23);
				calendar.set(12, 59);
				calendar.set(13, 59);
				endDate = calendar.getTime();
			} 
			else {
				calendar = Calendar.getInstance();
				calendar.set(6, 1);
				calendar.set(6, 1);
				calendar.set(11, 12);
				calendar.set(12, 0);
				calendar.set(13, 0);
				startDate = calendar.getTime();
				calendar.setTime(startDate);
				calendar.add(1, 5);
				// A lenient Calendar treats day 0 as the day before the 1st. Starting from noon
				// on 1 January of year Y, adding 5 years gives noon on 31 December of Y+4.
				calendar.set(5, 0);
				endDate = calendar.getTime();
			}
        }
        else  if (parentObj.getType("~pj)grmQ9pG90[Business Process]").getID() != null
				       || parentObj.getType("~KGqbmkPPGrEJ[Business Line]").getID() != null) {

			// Only DAY_OF_YEAR is set, so the start keeps the current time of day; start and end
			// are the same instant here.
			calendar = Calendar.getInstance();
			calendar.set(6, 1);
			startDate = calendar.getTime();
			endDate = startDate;
			
		}
        else  if (parentObj.getType("~8A8iK3B1ETM6[Portfolio]").getID() != null) {
        	// If either Study date is empty, the code falls back to the default five-year window
        	// starting at noon on 1 January.
        	if (parentObj.getProp("~trbs5dnUFzJM[Study Start Date]").equals("") || parentObj.getProp("~VsbsJdnUFbLM[Study End Date]",
        	              "Internal").equals("")) {			
        		calendar = Calendar.getInstance();
        		calendar.set(6, 1);
        		calendar.set(11, 12);
        		calendar.set(12, 0);
        		calendar.set(13, 0);
        		startDate = calendar.getTime();
        		calendar.setTime(startDate);
        		calendar.add(1, 5);
        		calendar.set(5, 0);
        		endDate = calendar.getTime();
        	} 
        	else {
        		// Both Study dates are cut to the day and moved to noon, so the day difference
        		// below comes out as a whole number of days.
        		calendar = Calendar.getInstance();
        		startDate = (Date) parentObj.getProp("~trbs5dnUFzJM[Study Start Date]","Internal");
        		startDate = dateConvertor(startDate, null);
        		calendar.setTime(startDate);
        		calendar.set(11, 12);
        		calendar.set(12, 0);
        		calendar.set(13, 0);
        		startDate = calendar.getTime();

        		endDate = (Date) parentObj.getProp("~VsbsJdnUFbLM[Study End Date]","Internal");
        		endDate = dateConvertor(endDate, null);
        		calendar.setTime(endDate);
        		calendar.set(11, 12);
        		calendar.set(12, 0);
        		calendar.set(13, 0);
        		endDate = calendar.getTime();
        	}
        	
			// Days are rounded rather than truncated, so a one-hour daylight-saving shift does not
			// lose a day. Example: the default window, from noon 1 January to noon 31 December
			// four years later, is about 1825 days, which is above 1460 and gives slice 12; a
			// 200-day study gives 1.
			long difference = Math.round((endDate.getTime() - startDate.getTime()) / 86400000D);
			if (difference <= 365) {
				slice = 1;
			} 
			else if (difference <= 730) {
				slice = 2;
			} 
			else if (difference <= 1460) {
				slice = 6;
			} else {
				slice = 12;
			}
			
        }
        
	}

	/**
	 * Formats d as yyyyMMdd and parses it back with the same formatter, yielding midnight of that
	 * day in the default time zone. A parse failure returns newDefaultDate, or null when that is
	 * null; every caller here passes null.
	 */
	private Date dateConvertor(Date d, Date newDefaultDate) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String date = format.format(d);
		Date newDate = null;
		try {
			newDate = format.parse(date);
		} catch (ParseException e) {
			if (newDefaultDate == null) {
				e.printStackTrace();
			} 
			else {
				newDate = newDefaultDate;
			}
		}
		return newDate;
	}

}
