/*
 * Builds one cost tree view per object passed in the analysis parameters, whatever the object's
 * type. For each value, setDates first stores a window in startDate and endDate, and for a
 * Portfolio a slice value. getReportContent then passes those fields, with the object and its
 * deployed objects, to the view factory. The window comes from End life date or Study dates when
 * present, otherwise from the current year, and dateConvertor cuts dates to the start of their
 * day. All views share one ReportContent, returned even after an exception.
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
import java.util.List;
import java.util.Map;

public class StandardCostByNatureTree implements AnalysisReportWithContext {
	/**
	 * Written by setDates before each view. For an object of none of the handled types they keep
	 * the previous value's window, or this instance's creation time if none has been set.
	 */
	private Date startDate = new Date();
	private Date endDate = new Date();
	/**
	 * Passed to every tree view but changed only for a Portfolio, so other objects get whatever a
	 * portfolio last set on this instance, or 12 at first.
	 */
	private int slice = 12;

	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object handle) {
		ErrorLogFormater errorLogFormater = new ErrorLogFormater();
		errorLogFormater.openSession(root);
		errorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: ObjectStoryReport: getReportContent");
		ReportContent content = new ReportContent("");
		try {

			CostViewFactory viewFactory = new CostViewFactory(root);

			for (String paramName : parameters.keySet()) {
				List<AnalysisParameter> params = parameters.get(paramName);
				for (AnalysisParameter parameter : params) {
					List<MegaObject> paramValues = (ArrayList<MegaObject>) (ArrayList) parameter.getValues();
					for (MegaObject paramValue : paramValues) {
						// Must run before the view is built so the fields hold this value's
						// window.
						setDates(paramValue);
						// The selection is taken from the object's own root and holds the object
						// plus its Deployed Object collection, for every type.
						MegaCollection selection = paramValue.getRoot().getSelection("", new Object[0]);
						selection.insert(paramValue);
						selection.insert(paramValue.getCollection("~FyXOrgMZFD84[Deployed Object]", new Object[0]));
						content.addView(viewFactory.GetTreeView(content, slice, selection, startDate, endDate, false));
					}
				}
			}

		} catch (Exception e)
		{
			// On any exception the error is logged and the session closed; views added so far stay
			// in the returned content.
			errorLogFormater.logMessage("Report generation failed:");
			errorLogFormater.logMessage(e.toString());
			errorLogFormater.logError(e);
			errorLogFormater.closeSession();

		}
		return content;
	}

	/**
	 * Chooses the window by type; other types leave all three fields as they were.
	 */
	public void setDates(MegaObject object) {
		// Application or Deployment
		if (object.getType("~MrUiM9B5iyM0[Application]").getID() != null || object.getType("~x)XO7rMZFXj4[Application Deployment]").getID() != null)
		{
			// With an object life and an End life date, the window ends at 23:59:59 on that date,
			// so the whole last day counts.
			if (object.getCollection("~II(G0eKbFTiT[Object Life]", new Object[0]).size() > 0
					&& object.getProp("~ka7faPybFjfP[End life date]", "Internal") != null) {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.DAY_OF_YEAR, 1);
				cal.set(Calendar.HOUR_OF_DAY, 12);
				cal.set(Calendar.MINUTE, 0);
				cal.set(Calendar.SECOND, 0);
				this.startDate = cal.getTime();
				this.endDate = dateConvertor((Date) object.getProp("~ka7faPybFjfP[End life date]", "Internal"), null);
				// dateConvertor returns midnight of the End life date, which is then moved to
				// 23:59:59 of that day.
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
				// Field 1 is Calendar.YEAR, and the lenient Calendar reads day 0 as the previous
				// month's last day. With current year Y this gives noon 1 January Y to noon 31
				// December Y+4.
				cal.add(1, 5);
				cal.set(Calendar.DAY_OF_MONTH, 0);
				this.endDate = cal.getTime();
			}

			// Portfolio
		} else if (object.getType("~8A8iK3B1ETM6[Portfolio]").getID() != null) {
			// An empty study date on either side falls back to the same five-year window.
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
			// Both ends sit at noon, so rounding the day count absorbs any daylight-saving hour.
			// Up to 365 days gives 1, up to 730 gives 2, up to 1460 gives 6, beyond that 12; the
			// default window of 1825 or 1826 days gives 12.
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
			// Unlike the table report, a business process or line gets a five-year window: from 1
			// January of the current year at the current time of day to the same time on 31
			// December four years later.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.DAY_OF_YEAR, 1);
			this.startDate = cal.getTime();
			cal.add(1, 5);
			cal.set(Calendar.DAY_OF_MONTH, 0);
			this.endDate = cal.getTime();
		}
	}

	/**
	 * The yyyyMMdd round trip in the default time zone yields midnight of the given day. On a
	 * ParseException it returns oldDate, or null after printing the stack trace, since every
	 * caller passes null.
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
