/*
 * Builds a cost report for each object passed in the analysis parameters, adding one table view
 * for each Application, Application Deployment, Portfolio, Business Process or Business Line, and
 * nothing for values of any other type. For each value, getReportContent first calls setDates.
 * That call stores the reporting window in startDate and endDate and, for a Portfolio, a slice
 * value, and the branch that follows reads those fields. The window comes from the object's End
 * life date or Study dates when present, otherwise from the current year. dateConvertor cuts a
 * date to the start of its day. All views go into one ReportContent, which is returned even when
 * generation stops on an exception.
 */
package com.pribenia.modeling.analysis.reports.apm.application;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.ReportContent;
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

public class StandardCostByNatureTable implements AnalysisReportWithContext {
	/**
	 * Reporting window written by setDates and read by getReportContent. Because these are
	 * instance fields, a value of an unhandled type leaves the window of the previous value in
	 * place.
	 */
	private Date startDate = new Date();
	private Date endDate = new Date();
	/**
	 * Changed by setDates only for a Portfolio, and that branch is the only one here that reads
	 * it; the other views pass a fixed 12.
	 */
	private int slice = 12;

	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object handle) {
		ErrorLogFormater errorLogFormater = new ErrorLogFormater();
		errorLogFormater.openSession(root);
		errorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: ObjectStoryReport: getReportContent");
		ReportContent content = new ReportContent("");
		try {

			CostViewFactory viewFactory = new CostViewFactory(root);

			// Every list in the map is walked and every value in it handled in turn, so views are
			// added in the map's iteration order and then in list order.
			for (String paramName : parameters.keySet()) {
				List<AnalysisParameter> params = parameters.get(paramName);
				for (AnalysisParameter parameter : params) {
					// The double cast relabels the raw value list without checking it. A value of
					// another class fails with a ClassCastException in the loop below, which the
					// handler at the end catches.
					List<MegaObject> paramValues = (ArrayList<MegaObject>) (ArrayList) parameter.getValues();
					for (MegaObject paramValue : paramValues) {
						// Must come first, because the branch below passes startDate, endDate and
						// slice to the view factory as this call leaves them.
						setDates(paramValue);

						// Application
						if (paramValue.getType("~MrUiM9B5iyM0[Application]").getID() != null) {
							// An application is reported with the objects deployed from it, in a
							// fresh selection from the root, using a fixed 12 rather than slice.
							MegaCollection selection = root.getSelection("", new Object[0]);
							selection.insert(paramValue);
							selection.insert(paramValue.getCollection("~FyXOrgMZFD84[Deployed Object]", new Object[0]));
							content.addView(viewFactory.GetTableView(content, 12, selection, startDate, endDate));

							// Deployment
						} else if (paramValue.getType("~x)XO7rMZFXj4[Application Deployment]").getID() != null) {
							// A deployment is reported alone, without any Deployed Object
							// collection.
							MegaCollection selection = root.getSelection("", new Object[0]);
							selection.insert(paramValue);
							content.addView(viewFactory.GetTableView(content, 12, selection, startDate, endDate));

							// Portfolio
						} else if (paramValue.getType("~8A8iK3B1ETM6[Portfolio]").getID() != null) {
							MegaCollection selection = root.getSelection("", new Object[0]);
							// Applications are inserted one at a time and the deployments as a
							// whole collection; the portfolio object itself is not in the
							// selection.
							MegaCollection appairListFromPortfolio = paramValue.getCollection("~daMSzftBHHh8[APM - Get Applications From Portfolio]", new Object[0]);
							for (Iterator appList = appairListFromPortfolio.iterator(); appList.hasNext();) {
								MegaObject currentObject = (MegaObject) appList.next();
								selection.insert(currentObject);
							}
							selection.insert(paramValue.getCollection("~h13pMpSEHnzP[APM - Get Application Deployment From Portfolio]", new Object[0]));
							// Only this branch passes slice, which setDates derived from the study
							// window, and true as the last flag.
							content.addView(viewFactory.GetCostByPeriodTableView(content, slice, selection, startDate, endDate, null, true));

							// Business Process
						} else if (paramValue.getType("~pj)grmQ9pG90[Business Process]").getID() != null) {
							MegaCollection selection = root.getSelection("", new Object[0]);
							// Only the process's applications go into the selection, not the
							// process itself.
							MegaCollection tmpSel = paramValue.getCollection("~eRE(BclFHDD9[APM - Get Applications From Business Process]", new Object[0]);
							selection.insert(tmpSel);
							// For this type setDates makes endDate equal to startDate, so the
							// window grows to the latest End life date among the applications.
							// Those without that date are skipped.
							for (Iterator it1 = selection.iterator(); it1.hasNext();) {
								MegaObject currentObject = (MegaObject) it1.next();
								Date tmpDate = (Date) currentObject.getProp("~ka7faPybFjfP[End life date]", "Internal");
								if (tmpDate != null && tmpDate.after(endDate))
								{
									endDate = tmpDate;
								}
							}
							// Passes null where the Business Line branch passes the line object.
							content.addView(viewFactory.GetCostByPeriodTableView(content, 12, selection, startDate, endDate, null, false));

							// Business Line
						} else if (paramValue.getType("~KGqbmkPPGrEJ[Business Line]").getID() != null) {
							MegaCollection selection = root.getSelection("", new Object[0]);
							// Built like the process branch, but the applications come from the
							// line's Application collection, and the line itself is passed to the
							// view.
							MegaCollection tmpSel = paramValue.getCollection("~ZGqb11QPG5MK[Application]", new Object[0]);
							selection.insert(tmpSel);
							for (Iterator it1 = selection.iterator(); it1.hasNext();) {
								MegaObject currentObject = (MegaObject) it1.next();
								Date tmpDate = (Date) currentObject.getProp("~ka7faPybFjfP[End life date]", "Internal");
								if (tmpDate != null && tmpDate.after(endDate))
								{
									endDate = tmpDate;
								}
							}
							content.addView(viewFactory.GetCostByPeriodTableView(content, 12, selection, startDate, endDate, paramValue, false));
						}
					}
				}
			}

		} catch (Exception e)
		{
			// On any exception the message and stack trace are logged and the session closed;
			// views added before the failure stay in the returned content.
			errorLogFormater.logMessage("Report generation failed:");
			errorLogFormater.logMessage(e.toString());
			errorLogFormater.logError(e);
			errorLogFormater.closeSession();

		}
		return content;
	}

	/**
	 * Picks the window by the object's type. An object of none of the five types leaves startDate,
	 * endDate and slice untouched.
	 */
	public void setDates(MegaObject object) {
		// Application or Deployment
		if (object.getType("~MrUiM9B5iyM0[Application]").getID() != null || object.getType("~x)XO7rMZFXj4[Application Deployment]").getID() != null)
		{
			// With an object life and an End life date, the window runs from noon on 1 January of
			// the current year to 23:59:59 on the End life date, so the whole last day is included.
			if (object.getCollection("~II(G0eKbFTiT[Object Life]", new Object[0]).size() > 0
					&& object.getProp("~ka7faPybFjfP[End life date]", "Internal") != null) {
				// Milliseconds are not reset here, so startDate keeps those of the current time.
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.DAY_OF_YEAR, 1);
				cal.set(Calendar.HOUR_OF_DAY, 12);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				this.startDate = cal.getTime();
				// dateConvertor drops the time of day, which lets the next lines set 23:59:59 on
				// that same day.
				this.endDate = dateConvertor((Date) object.getProp("~ka7faPybFjfP[End life date]", "Internal"), null);
				cal.setTime(this.endDate);
				cal.set(Calendar.HOUR_OF_DAY, 23);
				cal.set(Calendar.MINUTE, 59);
				cal.set(Calendar.SECOND, 59);
				this.endDate = cal.getTime();
			} else {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.DAY_OF_YEAR, 1);
				cal.set(Calendar.DAY_OF_YEAR, 1);
				cal.set(Calendar.HOUR_OF_DAY, 12);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				this.startDate = cal.getTime();
				cal.setTime(this.startDate);
				// Field 1 is Calendar.YEAR, and the lenient Calendar reads day 0 as the last day
				// of the month before. With current year Y, the window goes from noon 1 January Y,
				// to noon 1 January Y+5, to a final end of noon 31 December Y+4.
				cal.add(1, 5);
				cal.set(Calendar.DAY_OF_MONTH, 0);
				this.endDate = cal.getTime();
			}

			// Portfolio
		} else if (object.getType("~8A8iK3B1ETM6[Portfolio]").getID() != null) {
			// If either study date is empty, the portfolio gets the same five-year default window
			// as above. The start date is read without the Internal format and the end date with
			// it.
			if ((object.getProp("~trbs5dnUFzJM[Study Start Date]").equals("")) || (object.getProp("~VsbsJdnUFbLM[Study End Date]", "Internal").equals("")))
			{
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.DAY_OF_YEAR, 1);
				cal.set(Calendar.HOUR_OF_DAY, 12);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				this.startDate = cal.getTime();
				cal.setTime(this.startDate);
				cal.add(1, 5);
				cal.set(Calendar.DAY_OF_MONTH, 0);
				this.endDate = cal.getTime();
			} else
			{
				Calendar cal = Calendar.getInstance();
				// Both study dates are cut to their day and set to noon, so the span between them
				// is a whole number of days.
				this.startDate = dateConvertor((Date) object.getProp("~trbs5dnUFzJM[Study Start Date]", "Internal"), null);
				cal.setTime(this.startDate);
				cal.set(Calendar.HOUR_OF_DAY, 12);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				this.startDate = cal.getTime();
				this.endDate = dateConvertor((Date) object.getProp("~VsbsJdnUFbLM[Study End Date]", "Internal"), null);
				cal.setTime(this.endDate);
				cal.set(Calendar.HOUR_OF_DAY, 12);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				this.endDate = cal.getTime();
			}
			// Milliseconds become days, and rounding absorbs an hour gained or lost to daylight
			// saving. Example: a study from 1 January to 31 December of a non-leap year gives 364,
			// so slice 1. The five-year default gives 1825 or 1826, so slice 12.
			long diffDays = Math.round((this.endDate.getTime() - this.startDate.getTime()) / 86400000.0);
			if (diffDays <= 365)
				slice = 1;
			else if (diffDays <= 730)
				slice = 2;
			else if (diffDays <= 1460)
				slice = 6;
			else
				slice = 12;

			// Business Process, Business Line
		} else if ((object.getType("~pj)grmQ9pG90[Business Process]").getID() != null) || (object.getType("~KGqbmkPPGrEJ[Business Line]").getID() != null))
		{
			// Start is 1 January of the current year at the current time of day, and endDate is
			// that same instant; getReportContent then pushes endDate out to the applications'
			// latest End life date.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DAY_OF_YEAR, 1);
			this.startDate = cal.getTime();
			this.endDate = this.startDate;
		}
	}

	/**
	 * Formats the date as yyyyMMdd and parses it back in the default time zone, which gives
	 * midnight at the start of that day. On a ParseException it returns oldDate; if oldDate is
	 * null, as every caller here passes, it prints the stack trace and returns null.
	 */
	private Date dateConvertor(Date endDate, Date oldDate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		String date = sdf.format(endDate);
		Date newEndDate = null;
		try {
			newEndDate = sdf.parse(date);
		} catch (ParseException e) {
			if (oldDate == null) {
				e.printStackTrace();
			} else {
				newEndDate = oldDate;
			}
		}

		return newEndDate;
	}
}
