/*
 * For each selected business line, produces a cost-by-period table of its applications through
 * CostViewFactory. setDates first stores start and end dates in instance fields according to the
 * selected object's type. For a business line, the end date is then pushed out to the latest
 * end-of-life date among its applications. Because the dates live in fields, setDates must run
 * before each table is built. Objects of other types set no view.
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
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BusinessLineCostOfApplicationsAndDeployments implements AnalysisReportWithContext {
	/**
	 * Both default to the instant the report object was created, and setDates overwrites them.
	 */
	private Date startDate  = new Date();
	private Date endDate    = new Date();
	private int slice = 12;

	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> queryParameters, Analysis analysis, Object contextElement){
		//INITIATE LOGS
		MegaObject z;
		ErrorLogFormater logFormater = new ErrorLogFormater();
		logFormater.openSession(root);
		logFormater.addSessionInfo("Component","(Java) New Analysis Engine: ObjectStoryReport: getReportContent");
		ReportContent reportContent = new ReportContent("");
		try{
			CostViewFactory cVF = new CostViewFactory(root);
			//BROWSE ALL SELECTED OBJECTS
			for(String s:queryParameters.keySet()){
				for(AnalysisParameter p:queryParameters.get(s)){
					for(Object z1:p.getValues()){
						z=(MegaObject)z1;		
						// Must come before the end-of-life scan, because for a business line it
						// resets the end date to the start of the year.
						setDates(z);
						//APPLICATION COLLECTION/OBJECT WILL INSERT APPLICATION
						if(z.getType("~KGqbmkPPGrEJ[Business Line]").getID()!=null){
							MegaCollection colRelationEndAll = root.getSelection("");
							colRelationEndAll.insert(z.getCollection("~ZGqb11QPG5MK[Application]"));
							for(Iterator i = colRelationEndAll.iterator(); i.hasNext();){
								MegaObject app = (MegaObject)i.next();
								// Applications with no end-of-life date, or one that falls before
								// the current end, leave the end unchanged. Example: the range
								// starts on January 1 and one application ends three years later,
								// so the end moves to that date.
								Date endLifeDate = (Date) app.getProp("~ka7faPybFjfP[End life date]", "Internal");
								if(endLifeDate != null && endLifeDate.after(this.endDate))
									this.endDate = endLifeDate;
							}
							// Receives the content, the collected applications, the date range and
							// the business line, and its view is added separately on the next
							// line.
							View cost = cVF.GetCostByPeriodTableView(reportContent,12,colRelationEndAll,this.startDate,this.endDate,z,true);
							reportContent.addView(cost);
						}
					}
				}
			}
		}catch(Exception e) {
			logFormater.logMessage("Report generation failed:");
			logFormater.logMessage(e.toString());
			logFormater.logError(e);
			logFormater.closeSession();
		}
		return reportContent;
	}
	public void setDates(MegaObject obj){
		// Applications and deployments go to the else branch, and portfolios, business processes
		// and business lines are handled here; any other type leaves the dates and slice
		// unchanged.
		if(!(obj.getType("~MrUiM9B5iyM0[Application]").getID()!=null) && !(obj.getType("~x)XO7rMZFXj4[Application Deployment]").getID()!=null)){
			if(obj.getType("~8A8iK3B1ETM6[Portfolio]").getID()!=null){
				// Both study dates must be non-empty, otherwise the default five-year window below
				// is used.
				if(!obj.getProp("~trbs5dnUFzJM[Study Start Date]").equals("") && !obj.getProp("~VsbsJdnUFbLM[Study End Date]","Internal").equals("")){
					Date initialStartDate = (Date) obj.getProp("~trbs5dnUFzJM[Study Start Date]", "Internal");	
					this.startDate = this.dateConvertor(initialStartDate, null);
					Calendar nowDate = Calendar.getInstance();
					Date initialEndDate = (Date) obj.getProp("~VsbsJdnUFbLM[Study End Date]", "Internal");
					// The end is truncated to midnight and then moved to 23:59:59 of that same
					// day, so the whole last day is covered.
					this.endDate = this.dateConvertor(initialEndDate, null);
					nowDate.setTime(this.endDate);
					nowDate.set(Calendar.HOUR, 23);
					nowDate.set(Calendar.MINUTE, 59);
					nowDate.set(Calendar.SECOND, 59);
					this.endDate = nowDate.getTime();
				}
				else{
					Calendar nowDate = Calendar.getInstance();
					// Default window: from January 1 of the current year at midnight to December
					// 1, four years later, at 23:59:59, by adding five years and subtracting one
					// month.
					nowDate.set(Calendar.DAY_OF_YEAR,1);
					this.startDate = this.dateConvertor(nowDate.getTime(), null);
					nowDate.add(Calendar.YEAR,5);
					nowDate.add(Calendar.MONTH,-1);
					nowDate.set(Calendar.HOUR_OF_DAY, 23);
					nowDate.set(Calendar.MINUTE, 59);
					nowDate.set(Calendar.SECOND, 59);
					this.endDate = nowDate.getTime();
				}
				long diff = this.endDate.getTime() - this.startDate.getTime();
				// The rounded span in days picks the slice. Example: a 500-day study gives 2, a
				// 1,000-day study gives 6, and the default window of about 1,795 days gives 12.
				long days = Math.round((diff / (1000.0*60*60*24)));
				if(days<=365)
					this.slice = 1;
				else if(days >365 && days <= 730)
					this.slice = 2;
				else if(days > 730 && days <= 1460)
					this.slice = 6;
				else
					this.slice = 12;
				
			}else if(obj.getType("~pj)grmQ9pG90[Business Process]").getID()!=null || obj.getType("~KGqbmkPPGrEJ[Business Line]").getID()!=null){
				Calendar nowDate = Calendar.getInstance();
				nowDate.set(Calendar.DAY_OF_YEAR,1);
				// The start is January 1 of the current year at the current time of day, without
				// truncation, and the end equals it, so the range is empty until application
				// end-of-life dates widen it.
				this.startDate = nowDate.getTime();
				this.endDate = this.startDate;
			}
		}else{
			// Needs at least one object-life entry and an end-of-life date; the range then runs
			// from January 1 of the current year to 23:59:59 on the end-of-life day, and otherwise
			// the default window applies.
			if(obj.getCollection("~II(G0eKbFTiT[Object Life]").size()>0 && obj.getProp("~ka7faPybFjfP[End life date]", "Internal")!=null){
				Calendar nowDate = Calendar.getInstance();
				nowDate.set(Calendar.DAY_OF_YEAR,1);
				this.startDate = this.dateConvertor(nowDate.getTime(), null);
				Date initialEndDate = (Date) obj.getProp("~ka7faPybFjfP[End life date]", "Internal");
				this.endDate = this.dateConvertor(initialEndDate, null);
				nowDate.setTime(this.endDate);
				nowDate.set(Calendar.HOUR, 23);
				nowDate.set(Calendar.MINUTE, 59);
				nowDate.set(Calendar.SECOND, 59);
				this.endDate = nowDate.getTime();
			}else{
				Calendar nowDate = Calendar.getInstance();
				nowDate.set(Calendar.DAY_OF_YEAR,1);
				this.startDate = this.dateConvertor(nowDate.getTime(), null);
				nowDate.add(Calendar.YEAR,5);
				nowDate.add(Calendar.MONTH,-1);
				nowDate.set(Calendar.HOUR_OF_DAY, 23);
				nowDate.set(Calendar.MINUTE, 59);
				nowDate.set(Calendar.SECOND, 59);
				this.endDate = nowDate.getTime();
			}
		}
	}
	/**
	 * Truncates to midnight in the default time zone by formatting as yyyyMMdd and parsing back,
	 * so a 14:30 time comes back at 00:00 on the same day. If parsing fails, defaultDate is
	 * returned, or null after a stack trace when defaultDate is null, as every caller here passes.
	 */
	private Date dateConvertor(Date date,Date defaultDate){
		Date convertedDate = null;
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
		String time=sdf2.format(date);
		try {
			convertedDate = sdf2.parse(time);
		} catch (ParseException e) {
			if(defaultDate==null)
				e.printStackTrace();
			else
				convertedDate = defaultDate;
		}
		return convertedDate;
	}

}
