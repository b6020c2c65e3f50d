package com.pribenia.modeling.analysis.reports.monitoring;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Report for one Monitored Object. It splits the object's monitoring indicators into those tied to
 * that object through an objective and those that are not, and renders each group as its own view.
 */
public class MonitoringChart implements AnalysisReportWithContext {

	private static final String CT_NO_DATA_TO_DISPLAY = "~LshNx7Mw6zE0[No Data To Display]"; //$NON-NLS-1$

	private static final String MAE_OBJECTIVE_MONITORED_OBJECT = "~jcd4B4pk6LE0[Monitored Object]"; //$NON-NLS-1$

	private static final String MAE_OBJECTIVE = "~AR65VIXKpW10[Objective]"; //$NON-NLS-1$

	private static final String MAE_MONITORING_INDICATOR = "~R41eu4Ae6jA0[Monitoring Indicator]"; //$NON-NLS-1$

	private static final String MC_MONITORED_OBJECT = "~C51eU2Ae6T70[Monitored Object]"; //$NON-NLS-1$

	private static final String MA_TARGETED_VALUE = "~EY(RW8d3)W50[Targeted Value]"; //$NON-NLS-1$

	private static final String MA_MONITORING_INDICATOR_VALUE = "~E5MPRWsf6X10[Monitoring Indicator Value]"; //$NON-NLS-1$

	/***
	 * Compute Monitoring Chart analysis report on a Monitored Object.
	 */
	@Override
	public ReportContent getReportContent(MegaRoot megaRootObject, Map<String, List<AnalysisParameter>> analysisParameters, Analysis analysis, Object typestep) {

		ReportContent reportContent = new ReportContent(""); //$NON-NLS-1$

		MegaObject mo = null;

		// Get the reference Monitored Object (the last value of all parameters)

		Set<String> keys = analysisParameters.keySet();
		// Every parameter value is cast to MegaObject, and only the last one visited is kept. With
		// several keys, which one that is follows the HashMap's iteration order.
		for (String string : keys)
		{
			List<AnalysisParameter> analysisParameter = analysisParameters.get(string);
			for (AnalysisParameter param : analysisParameter) {
				for (Object mtmp : param.getValues()) {
					mo = (MegaObject) mtmp;
				}
			}
		}

		// Keys in all three maps are indicator identifiers from megaUnnamedField().
		// MonitoringChartViews resolves them back with getObjectFromID.
		Map<String, String> indicators = new HashMap<String, String>();
		Map<String, String> objectives = new HashMap<String, String>();

		Map<String, String> indicatorsUnlinked = new HashMap<String, String>();

		// With no parameter value at all, only a text is returned and neither chart view is added.
		if (mo == null) {
			// No data to display
			Text textNoData = new Text(CT_NO_DATA_TO_DISPLAY, true);
			reportContent.addText(textNoData);

		} else {
			{

				// For an object outside the Monitored Object class the maps stay empty, so both
				// views below fall back to their no-data table.
				boolean flag = (Boolean) mo.getTypeObject().invokeFunction("IsSubClassOf", MC_MONITORED_OBJECT); //$NON-NLS-1$

				if (flag) {

					// Get the Indicators
					MegaCollection mycolind = mo.getCollection(MAE_MONITORING_INDICATOR);

					for (Iterator itind = mycolind.iterator(); itind.hasNext();) {
						MegaObject indtmp = (MegaObject) itind.next();

						boolean found = false;

						// Objectives linked to indicator
						MegaCollection mycolobj = indtmp.getCollection(MAE_OBJECTIVE);

						// An indicator with no objective at all is charted as unlinked.
						if (mycolobj.size() == 0) {
							// indicator not linked
							indicatorsUnlinked.put(indtmp.megaUnnamedField(), indtmp.getProp(MA_MONITORING_INDICATOR_VALUE));
						} else {

							// found stops both loops at the first objective that monitors the
							// reference object, so only that objective's targeted value is kept.
							for (Iterator itobj = mycolobj.iterator(); itobj.hasNext() && !found;) {

								MegaObject objtmp = (MegaObject) itobj.next();

								for (Iterator itobjmo = objtmp.getCollection(MAE_OBJECTIVE_MONITORED_OBJECT).iterator(); itobjmo.hasNext() && !found;) {
									MegaObject momttmp = (MegaObject) itobjmo.next();
									if (momttmp.sameID(mo.getID())) {
										/**
										 * avoid to add several time the same indicator. Avoid to write over an existing value for a Monitored Object without mention that indicator.
										 */
										// That means that the indicator is linked to a Monitored Object of the analysed Monitored Object.
										found = true;
										if (!indicators.containsKey(indtmp.megaUnnamedField())) {
											indicators.put(indtmp.megaUnnamedField(), indtmp.getProp(MA_MONITORING_INDICATOR_VALUE));
										}

										// corresponding objective for this indicator
										objectives.put(indtmp.megaUnnamedField(), objtmp.getProp(MA_TARGETED_VALUE));
									}
								}

							}

							// An indicator whose objectives all monitor other objects is also
							// charted as unlinked; the first value stored for an identifier is
							// kept.
							if (found == false) {
								// none of the linked objectives monitors the reference object
								if (!indicatorsUnlinked.containsKey(indtmp.megaUnnamedField())) {
									indicatorsUnlinked.put(indtmp.megaUnnamedField(), indtmp.getProp(MA_MONITORING_INDICATOR_VALUE));
								}
							}

						}
					}
				}

			}

			{
				// Both views are always added, unlinked first, even when a map is empty; the empty
				// case becomes a table holding the no-data text.
				MonitoringChartViews chartviews = new MonitoringChartViews();
				View viewunlinked =  chartviews.createIndicatorsView(megaRootObject, reportContent, indicatorsUnlinked);
				View viewlinked =  chartviews.createObjectivesIndicatorsView(megaRootObject, reportContent, indicators, objectives);
				viewunlinked.getItemRenderer().addParameter("class", "charttable"); //$NON-NLS-1$ //$NON-NLS-2$
				viewlinked.getItemRenderer().addParameter("class", "charttable"); //$NON-NLS-1$ //$NON-NLS-2$
				reportContent.addView(viewunlinked);
				reportContent.addView(viewlinked);
			}
		}

		return reportContent;
	}

}
