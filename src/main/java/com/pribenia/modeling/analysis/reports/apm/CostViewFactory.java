/*
 * Builds cost report views (a stacked bar chart, period and tree tables) from the cost figures of
 * applications and related objects. The constructor loads the cost natures once, and their order
 * sets the column order in every view. Each view splits the date range into chunks of
 * iMonthRange_p months. For each chunk and nature it calls the CostObject function on each object,
 * optionally weighting by a business line or process contribution key. It then lays the figures
 * out in a two-dimension Dataset addressed by "row,column" strings starting at 1.
 */
package com.pribenia.modeling.analysis.reports.apm;

import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CostViewFactory {
	public static final String APPLICATION_ID = "~MrUiM9B5iyM0[Application]";
	public static final String APPLICATION_DEPLOYMENT_ID = "~x)XO7rMZFXj4[Application Deployment]";
	public static final String BUSINESS_LINE_ID = "~KGqbmkPPGrEJ[Business Line]";
	public static final String BUSINESS_PROCESS_ID = "~pj)grmQ9pG90[Business Process]";
	public static final String PORTFOLIO_ID = "~8A8iK3B1ETM6[Portfolio]";

	public static final String APPLICATIONS_FROM_PORTFOLIO_QUERY = "~daMSzftBHHh8[APM - Get Applications From Portfolio]";
	public static final String APPLICATION_DEPLOYMENTS_FROM_PORTFOLIO_QUERY = "~h13pMpSEHnzP[APM - Get Application Deployment From Portfolio]";
	public static final String APPLICATION_BUSINESS_LINE_METAASSOCIATION_END = "~ZGqb11QPG5MK[Application]";

	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000; the long literal on the last factor makes the final
	 * product a long.
	 */
	public static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000L;

	/**
	 * Maps each cost nature's internal value to its display name, in the order the metamodel
	 * collection returns them; the cost loops iterate this map, so it drives both which natures
	 * are costed and the column order.
	 */
	private Map<String, String> costNature = new LinkedHashMap<String, String>();

	/**
	 * Pairs a row or group label with its ordered costs: either a period label with costs per
	 * nature name, or a nature name with costs per period label, depending on which builder
	 * created it.
	 */
	private class CostInformation {
		private String szIndex;
		private Map<String, Double> costlines;

		public CostInformation(String szIndex, Map<String, Double> costlines) {
			super();
			this.setSzIndex(szIndex);
			this.setCostlines(costlines);
		}

		public String getSzIndex() {
			return szIndex;
		}

		public void setSzIndex(String szIndex) {
			this.szIndex = szIndex;
		}

		public Map<String, Double> getCostlines() {
			return costlines;
		}

		public void setCostlines(Map<String, Double> costlines) {
			this.costlines = costlines;
		}
	};

	/**
	 * Loads the natures eagerly, so a root whose Cost Nature attribute lacks values yields views
	 * with no nature columns; setCostNature can replace the map later.
	 */
	public CostViewFactory(final MegaRoot root_p) {
		costNature = this.getCostNatures(root_p);
	}

	private Map<String, String> getCostNatures(final MegaRoot root_p) {
		Map<String, String> nature_obj = new LinkedHashMap<String, String>();

		// Try to retrieve the MetaAttribute by ID
		MegaCollection oMetaAttributes = root_p.getCollection("~O20000000Y10[MetaAttribute]");
		MegaObject oCostType = oMetaAttributes.get("~rboX4tueFXZI[Cost Nature]"); // Cost Nature

		MegaCollection oMetaAttributesValues = oCostType.getCollection("~(0000000C830[MetaAttributeValue]");
		Iterator itMetaAttributesValues = oMetaAttributesValues.iterator();

		while (itMetaAttributesValues.hasNext()) {
			MegaObject oMetaAttValue = (MegaObject) itMetaAttributesValues.next();
			String szMetaAttValues = oMetaAttValue.getProp("~L20000000L50[Internal Value]");
			String szMetaAttValueName = oMetaAttValue.getProp("~H3l5fU1F3n80[Value Name]");

			// A repeated internal value overwrites the earlier name while keeping its first
			// position in the LinkedHashMap.
			nature_obj.put(szMetaAttValues, szMetaAttValueName);

		}

		return nature_obj;
	}

	/**
	 * Sums, per nature, the CostObject result of every object in applications_p for the interval
	 * date1_p to date2_p, returning a map from nature display name to total. With a business line
	 * or process, each cost is scaled by that object's contribution key percentage.
	 */
	private Map<String, Double> costByNature(MegaCollection applications_p, Date date1_p, Date date2_p,
			MegaObject businessLine_p, Integer iLotNumber_p) {
		Map<String, Double> mapResult_obj = new LinkedHashMap<String, Double>();

		for (String szNature : this.costNature.keySet()) {
			double dCost = 0.0D;
			// Reset to full weight for each nature; it is only replaced when an Application-type
			// object is met, so any non-application objects before the first application are
			// counted at 100%.
			double dPercentage = 1.00D;
			for (Iterator it = applications_p.iterator(); it.hasNext();) {
				MegaObject application = (MegaObject) it.next();
				if (businessLine_p != null) {
					String szKey = "";
					// Defaults to an empty selection; it only becomes the assigned-application
					// collection when businessLine_p is a Business Line or a Business Process.
					MegaCollection appFrom = applications_p.getRoot().getSelection("");
					if (businessLine_p.getType(BUSINESS_LINE_ID).exists()) {
						appFrom = businessLine_p.getCollection(APPLICATION_BUSINESS_LINE_METAASSOCIATION_END);
						szKey = "~cqfcnkv8HzDK[Cost Contribution Key]";
					} else if (businessLine_p.getType(BUSINESS_PROCESS_ID).exists()) {
						appFrom = businessLine_p.getCollection("~i4n)MzlZpO00[Application]");
						szKey = "~wdTPcZMsI1(O[Cost Contribution key Business Process]";
					}
					// Only Application-typed objects recompute the weight; other objects keep the
					// weight left by the previous iteration.
					if (application.getType(APPLICATION_ID).getID() != null) {
						if (appFrom.get(application).exists()) {
							try {
								// A missing or non-numeric key throws and is caught, giving a
								// weight of 0; for example a key of "25" becomes 25 / 100 = 0.25.
								dPercentage = Double.parseDouble(appFrom.get(application).getProp(szKey));
							} catch (Exception e) {
								dPercentage = 0.0D;
							}
							dPercentage = dPercentage / 100D;
						} else {
							// An application not assigned to the business line contributes nothing;
							// its deployed objects that follow it use this same weight.
							dPercentage = 0.0D;
						}
					}
					// CostObject returns an Integer, so the cost is whole before weighting: a cost
					// of 200 with weight 0.25 adds 50.0 to dCost. Both dates are moved to noon,
					// and the lot number is passed as the last argument.
					Double d = new Double(((Integer) application.callFunction("~MTKQm0dgFHG2[CostObject]",
							new Object[] { temporize(date1_p), temporize(date2_p), szNature, "", iLotNumber_p }))
									.intValue());
					d = d * dPercentage;
					dCost = dCost + d;
				} else {
					Double d = new Double(((Integer) application.callFunction("~MTKQm0dgFHG2[CostObject]",
							new Object[] { temporize(date1_p), temporize(date2_p), szNature, "", iLotNumber_p }))
									.intValue());
					dCost = dCost + d;
				}
			}
			// Keyed by display name, so two natures with the same name leave only the later total
			// in the result.
			mapResult_obj.put(this.costNature.get(szNature), dCost);
		}

		return mapResult_obj;
	}

	/**
	 * Computes one nature's cost for a single object per month chunk, keyed by the chunk's
	 * starting month label, for use as a nature row with period columns.
	 */
	private Map<String, Double> costByPeriode(MegaObject app_p, String szNature_p, int iMonthRange_p, Date date1_p,
			Date date2_p) {
		Map<String, Double> costByPeriode = new LinkedHashMap<String, Double>();
		// A chunk spans the start month plus iMonthRange further months. For example, an input of
		// 3 advances 2 months, so a chunk starting in month M ends on the last day of month M+2.
		int iMonthRange = iMonthRange_p - 1;
		SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
		Calendar calendar = Calendar.getInstance();

		// Taking Up date1 into current month
		// to get the period
		calendar.setTime(date1_p);
		// Snapping to the 1st makes the first chunk cover the whole of date1_p's month, so costs
		// before date1_p in that month are included.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		Date start = calendar.getTime();

		Date end = date2_p;
		Date current = start;

		calendar.setTime(current);
		calendar.add(Calendar.MONTH, iMonthRange);
		// getActualMaximum picks the true month length, so a chunk ending in February stops on the
		// 28th or 29th.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		current = calendar.getTime();

		// The calendar is left one day past the chunk end, on the 1st of the next chunk's start
		// month. The loop reads it as the next start before moving it on again.
		calendar.add(Calendar.DAY_OF_MONTH, 1);

		// Chunk number, passed to CostObject as the lot number argument; it counts from 1 in step
		// with the periods.
		int iptr = 1;
		do {
			// the last chunk of months only covers the remaining months
			if (current.after(end))
				current = end;
			Double d = new Double(((Integer) app_p.callFunction("~MTKQm0dgFHG2[CostObject]",
					new Object[] { temporize(start), temporize(current), szNature_p, "", new Integer(iptr) }))
							.intValue());
			// The label uses the default locale's short month and the year. A chunk is recorded
			// even if the clamped end precedes its start, since the do-while runs its first pass
			// unconditionally.
			costByPeriode.put(sdf.format(start), d);

			// Shifts the window: the pending 1st-of-month becomes the new start, the calendar
			// jumps to the last day of the chunk's final month, then moves one day on for the
			// following chunk.
			current = calendar.getTime();
			calendar.add(Calendar.MONTH, iMonthRange);
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			start = current;
			current = calendar.getTime();
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			iptr++;
		} while (start.before(end));
		return costByPeriode;
	}

	/**
	 * Uses the same month chunking as costByPeriode, but costs a whole collection per chunk
	 * through costByNature, producing one entry per period with costs per nature name. The loop
	 * also runs when the next start equals date2_p, adding a chunk from that date to itself.
	 */
	private List<CostInformation> getCostInformationByPeriod(int iMonthRange_p, MegaCollection applications_p,
			Date date1_p, Date date2_p, MegaObject businessLine_p) {
		int iMonthRange = iMonthRange_p - 1;
		List<CostInformation> costInformations = new ArrayList<CostInformation>();
		SimpleDateFormat sdf = new SimpleDateFormat("MMM yyyy");
		Calendar calendar = Calendar.getInstance();

		// Taking Up date1 into current month
		// to get the period
		calendar.setTime(date1_p);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		Date start = calendar.getTime();

		Date end = date2_p;
		Date current = start;

		calendar.setTime(current);
		calendar.add(Calendar.MONTH, iMonthRange);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		current = calendar.getTime();

		calendar.add(Calendar.DAY_OF_MONTH, 1);

		int iptr = 1;
		do {
			// the last chunk of months only covers the remaining months
			if (current.after(end))
				current = end;
			// The clamped current is the inclusive chunk end passed to costByNature, and iptr
			// becomes its lot number.
			costInformations.add(
					new CostInformation(sdf.format(start), costByNature(applications_p, start, current, businessLine_p, new Integer(iptr))));
			current = calendar.getTime();
			calendar.add(Calendar.MONTH, iMonthRange);
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			start = current;
			current = calendar.getTime();
			calendar.add(Calendar.DAY_OF_MONTH, 1);
			iptr++;
		} while (start.before(end) || start.equals(end));

		return costInformations;
	}

	/**
	 * Turns the period layout around for one object: one entry per nature, labelled with its
	 * display name, holding costs per period label from costByPeriode.
	 */
	private List<CostInformation> getCostInformationByNature(int iMonthRange_p, MegaObject app_p, Date date1_p,
			Date date2_p) {
		List<CostInformation> costInformations = new ArrayList<CostInformation>();
		for (String szNature : this.costNature.keySet()) {
			costInformations.add(new CostInformation(this.costNature.get(szNature),
					costByPeriode(app_p, szNature, iMonthRange_p, date1_p, date2_p)));
		}
		return costInformations;
	}

	/**
	 * Costs each object of the collection on its own, keyed by its megaField. Each object is
	 * placed in a fresh selection so costByNature sums only that object, plus its deployed objects
	 * when requested.
	 */
	private Map<String, List<CostInformation>> getFullCostInformationByPeriod(int iMonthRange_p,
			MegaCollection applications, Date date1_p, Date date2_p, MegaObject businessLine_p,
			boolean bDeployedObject_p) {
		Map<String, List<CostInformation>> costInformation = new LinkedHashMap<String, List<CostInformation>>();

		for (Iterator it = applications.iterator(); it.hasNext();) {
			MegaObject application = (MegaObject) it.next();
			MegaCollection coll = applications.getRoot().getSelection("");
			// The application is inserted first, so in costByNature it is met before its deployed
			// objects and its contribution weight carries over to them.
			coll.insert(application);
			if (bDeployedObject_p && application.getType(APPLICATION_ID).getID() != null)
				coll.insert(application.getCollection("~FyXOrgMZFD84[Deployed Object]"));
			// A repeated megaField overwrites the earlier object's results while keeping its first
			// position.
			costInformation.put(application.megaField(),
					getCostInformationByPeriod(iMonthRange_p, coll, date1_p, date2_p, businessLine_p));
		}

		return costInformation;
	}

	/**
	 * Per-object version of getCostInformationByNature, keyed by megaField, with no business line
	 * weighting or deployed objects.
	 */
	private Map<String, List<CostInformation>> getFullCostInformationByNature(int iMonthRange_p,
			MegaCollection applications, Date date1_p, Date date2_p) {
		Map<String, List<CostInformation>> costInformation = new LinkedHashMap<String, List<CostInformation>>();

		for (Iterator it = applications.iterator(); it.hasNext();) {
			MegaObject application = (MegaObject) it.next();

			costInformation.put(application.megaField(),
					getCostInformationByNature(iMonthRange_p, application, date1_p, date2_p));
		}

		return costInformation;
	}

	/**
	 * Rows are periods and columns are natures, filled from getCostInformationByPeriod over the
	 * whole collection. The bar renderer stacks each row's nature costs into one bar per period.
	 */
	public View GetStackBarView(ReportContent parentContent, int iMonthRange_p, MegaCollection applications_p,
			Date date1_p, Date date2_p, MegaObject businessLine_p) {
		Dataset dataset = new Dataset("");
		Dimension dimension1 = new Dimension("");
		Dimension dimension2 = new Dimension("");

		dataset.addDimension(dimension1);
		dataset.addDimension(dimension2);
		int icounter1 = 1;
		boolean bColNameFlag = true;

		List<CostInformation> costInformations = this.getCostInformationByPeriod(iMonthRange_p, applications_p, date1_p,
				date2_p, businessLine_p);

		// Every period's map holds the same nature names in the same order, since costByNature
		// walks costNature each time. That is why column headers are taken from the first row
		// only.
		for (CostInformation costInformation : costInformations) {
			dimension1.addItem(new Text(costInformation.getSzIndex(), false));

			int icounter2 = 1;
			for (String szNature : costInformation.getCostlines().keySet()) {

				dataset.addItem(new Value(new Double(costInformation.getCostlines().get(szNature)).doubleValue()),
						icounter1 + "," + icounter2);
				if (bColNameFlag)
					dimension2.addItem(new Text(szNature, false));
				icounter2++;
			}
			bColNameFlag = false;
			icounter1++;
		}

		View chart = new com.pribenia.modeling.analysis.content.View(parentContent.addDataset(dataset));
		chart.addRenderer("~)Cgd65QqBjF0[barchart]");
		chart.addParameter("3Ddepth", "00");
		chart.addParameter("stacked", "yes");
		chart.addParameter("sectorstyle", "6");
		chart.addParameter("font", "Arial");
		chart.addParameter("fontsize", "8");
		chart.addParameter("softlighting", "6");
		chart.addParameter("fontangle", "45");
		return chart;
	}

	/**
	 * Period-by-nature table over the whole collection without weighting. It appends a Total
	 * column to each row and a final Total row of per-nature sums plus the grand total.
	 */
	public View GetTableView(ReportContent parentContent, int iMonthRange_p, MegaCollection applications_p,
			Date date1_p, Date date2_p) {
		Dataset dataset = new Dataset("");
		Dimension dimension1 = new Dimension("");
		Dimension dimension2 = new Dimension("");

		dataset.addDimension(dimension1);
		dataset.addDimension(dimension2);
		List<CostInformation> costInformations = this.getCostInformationByPeriod(iMonthRange_p, applications_p, date1_p,
				date2_p, null);
		int icounter1 = 1;
		boolean bColNameFlag = true;

		Map<String, Double> totalCostNature_map = new LinkedHashMap<String, Double>();

		for (Iterator it1 = costInformations.iterator(); it1.hasNext();) {
			CostInformation costInformation = (CostInformation) it1.next();
			Text oText = new Text("<b>" + costInformation.getSzIndex() + "</b>", false);
			oText.isHtml(true);
			dimension1.addItem(oText);

			int icounter2 = 1;
			int idtotalCost = 0;
			for (Iterator it2 = costInformation.getCostlines().keySet().iterator(); it2.hasNext();) {
				String szCostNat = (String) it2.next();
				// Costs are truncated to int before summing. For example, 10.7 and 5.6 are shown
				// as 10 and 5 with a row total of 15.
				int idCost = costInformation.getCostlines().get(szCostNat).intValue();
				idtotalCost += idCost;
				dataset.addItem(this.formatCurrency(new Double(idCost)), icounter1 + "," + icounter2);

				if (bColNameFlag) {
					Text oText1 = new Text("<b>" + szCostNat + "</b>", false);
					oText1.isHtml(true);
					dimension2.addItem(oText1);
					// The first row seeds the running per-nature totals; later rows add to them,
					// relying on all rows sharing the same nature keys.
					totalCostNature_map.put(szCostNat, new Double(idCost));
				} else {
					totalCostNature_map.put(szCostNat,
							new Double(totalCostNature_map.get(szCostNat).intValue() + idCost));
				}

				icounter2++;
			}
			// After the inner loop icounter2 is one past the last nature, so the row total lands
			// in the extra Total column.
			dataset.addItem(this.formatCurrency(new Double(idtotalCost)), icounter1 + "," + icounter2);
			if (bColNameFlag) {
				Text oText1 = new Text("<b>Total</b>", false);
				oText1.isHtml(true);
				dimension2.addItem(oText1);
			}
			bColNameFlag = false;
			icounter1++;
		}

		// icounter1 already points past the last period row, so the grand-total row is appended at
		// the bottom.
		Text oTextTotal = new Text("<b>Total</b>", false);
		oTextTotal.isHtml(true);
		dimension1.addItem(oTextTotal);
		int icounter2 = 1;
		int idtotalCost = 0;
		for (Iterator it2 = totalCostNature_map.keySet().iterator(); it2.hasNext();) {
			String szCostNat = (String) it2.next();
			int idCost = totalCostNature_map.get(szCostNat).intValue();
			idtotalCost += idCost;
			dataset.addItem(this.formatCurrency(totalCostNature_map.get(szCostNat)),
					icounter1 + "," + icounter2);
			icounter2++;
		}
		dataset.addItem(this.formatCurrency(new Double(idtotalCost)), icounter1 + "," + icounter2);
		View view = new com.pribenia.modeling.analysis.content.View(parentContent.addDataset(dataset));
		view.addRenderer("~WCgdfMQqBzc1[table]");
		view.addParameter("3Ddepth", "00");
		view.addParameter("sectorstyle", "6");
		view.addParameter("font", "Arial");
		view.addParameter("fontsize", "8");
		view.addParameter("softlighting", "6");
		return view;
	}

	/**
	 * Builds a two-level tree: a level-1 row per object showing its subtotals, followed by its
	 * level-2 child rows. When bOnPeriod_p is true the children are natures with period columns;
	 * otherwise they are periods with nature columns.
	 */
	public View GetTreeView(ReportContent parentContent, int iMonthRange_p, MegaCollection applications_p, Date date1_p,
			Date date2_p, boolean bOnPeriod_p) {
		Dataset dataset = new Dataset("");
		Dimension dimension1 = new Dimension("");
		Dimension dimension2 = new Dimension("");

		dataset.addDimension(dimension1);
		dataset.addDimension(dimension2);

		Map<String, List<CostInformation>> costsInformations_map = null;
		if (bOnPeriod_p)
			costsInformations_map = getFullCostInformationByNature(iMonthRange_p, applications_p, date1_p, date2_p);
		else
			costsInformations_map = getFullCostInformationByPeriod(iMonthRange_p, applications_p, date1_p, date2_p,
					null, false);

		// Body

		int icounter1 = 1;
		boolean bColNameFlag = true;

		Map<String, Double> totalCostNature_map = new LinkedHashMap<String, Double>();

		for (String szKey : costsInformations_map.keySet()) {
			// application Deployment Lines
			dimension1.addItem(new MegaObjectProperty(szKey, "~Z20000000D60[Short Name]"), 1);
			Map<String, Double> subtotalCost_map = new LinkedHashMap<String, Double>();
			List<CostInformation> costInformations = costsInformations_map.get(szKey);
			// The object's row index is reserved now and filled after its children are done. For
			// example, with two children the object takes row 1, its children rows 2 and 3, and
			// the next object row 4.
			int idapplicationDepIndex = icounter1;
			icounter1++;
			// Periode Lines
			for (Iterator it1 = costInformations.iterator(); it1.hasNext();) {

				CostInformation costInformation = (CostInformation) it1.next();
				dimension1.addItem(new Text(costInformation.getSzIndex(), false), 2);

				int icounter2 = 1;
				int idtotalCost = 0;
				for (Iterator it2 = costInformation.getCostlines().keySet().iterator(); it2.hasNext();) {
					String szCostNat = (String) it2.next();
					int idCost = costInformation.getCostlines().get(szCostNat).intValue();
					idtotalCost += idCost;
					dataset.addItem(this.formatCurrency(idCost), icounter1 + "," + icounter2);

					// Cost Nature Columns
					if (bColNameFlag) {
						Text oText1 = new Text("<b>" + szCostNat + "</b>", false);
						oText1.isHtml(true);
						dimension2.addItem(oText1);
					}

					// application Deployment sub total
					if (subtotalCost_map.get(szCostNat) != null) {
						subtotalCost_map.put(szCostNat,
								new Double(subtotalCost_map.get(szCostNat).intValue() + idCost));
					} else {
						subtotalCost_map.put(szCostNat, new Double(idCost));
					}

					icounter2++;

				} // Cost Nature Column
				dataset.addItem(this.formatCurrency(idtotalCost), icounter1 + "," + icounter2);
				icounter1++;
				// name of Total Column
				if (bColNameFlag) {
					Text oText1 = new Text("<b>Total</b>", false);
					oText1.isHtml(true);
					dimension2.addItem(oText1);
				}
				bColNameFlag = false;

			} // Periode Lines

			// placing sub Total Cost in the
			// Application Deployment Line.
			int icounter2 = 1;
			int idtotalCost = 0;
			for (Iterator it1 = subtotalCost_map.keySet().iterator(); it1.hasNext();) {
				String szCostNat = (String) it1.next();
				int idCost = subtotalCost_map.get(szCostNat).intValue();
				idtotalCost = idtotalCost + idCost;
				// Writes the subtotals back into the object's reserved row now that all its
				// children are summed.
				dataset.addItem(this.formatCurrency(subtotalCost_map.get(szCostNat)),
						idapplicationDepIndex + "," + icounter2);

				// total by Cost Natures
				if (totalCostNature_map.get(szCostNat) != null) {
					totalCostNature_map.put(szCostNat, new Double(
							totalCostNature_map.get(szCostNat).intValue() + subtotalCost_map.get(szCostNat).intValue()));
				} else {
					totalCostNature_map.put(szCostNat, new Double(subtotalCost_map.get(szCostNat).intValue()));
				}
				icounter2++;

			}

			dataset.addItem(this.formatCurrency(idtotalCost), idapplicationDepIndex + "," + icounter2);

		}

		// Total Cost of All Application Deployments
		int icounter2 = 1;
		int idtotalCost = 0;
		Text oTextTotal = new Text("<b>Total</b>", false);
		oTextTotal.isHtml(true);
		// Level 1 keeps the grand total at the same depth as the object rows, and icounter1 now
		// points past the last child row.
		dimension1.addItem(oTextTotal, 1);
		for (Iterator it2 = totalCostNature_map.keySet().iterator(); it2.hasNext();) {
			String szCostNat = (String) it2.next();
			int idCost = totalCostNature_map.get(szCostNat).intValue();
			idtotalCost = idtotalCost + idCost;
			dataset.addItem(this.formatCurrency(totalCostNature_map.get(szCostNat)),
					icounter1 + "," + icounter2);
			icounter2++;
		}
		dataset.addItem(this.formatCurrency(idtotalCost), icounter1 + "," + icounter2);

		View view = new com.pribenia.modeling.analysis.content.View(parentContent.addDataset(dataset));
		view.addRenderer("~IFgdENQqBnl1[tree]");
		view.addParameter("3Ddepth", "00");
		view.addParameter("sectorstyle", "6");
		view.addParameter("font", "Arial");
		view.addParameter("fontsize", "8");
		view.addParameter("softlighting", "6");
		return view;
	}

	/**
	 * Table with one row per object, one column per period holding the sum of all nature costs,
	 * and a Total column. When businessLine_p is set, a leading column shows the object's
	 * contribution key with a "%" suffix, and costs are weighted by that key.
	 */
	public View GetCostByPeriodTableView(ReportContent parentContent, int iMonthRange_p, MegaCollection applications_p,
			Date date1_p, Date date2_p, MegaObject businessLine_p, boolean bDeployedObject_p) {

		// Holds the assignments read for the percentage column; the key attribute chosen must
		// match the one costByNature uses for weighting.
		MegaCollection assignedApplication_col = applications_p.getRoot().getSelection("");
		String szKey = "";
		if (businessLine_p != null) {
			if (businessLine_p.getType(BUSINESS_LINE_ID).exists()) {
				assignedApplication_col = businessLine_p.getCollection(APPLICATION_BUSINESS_LINE_METAASSOCIATION_END);
				szKey = "~cqfcnkv8HzDK[Cost Contribution Key]";
			} else if (businessLine_p.getType(BUSINESS_PROCESS_ID).exists()) {
				assignedApplication_col = businessLine_p.getCollection("~i4n)MzlZpO00[Application]");
				szKey = "~wdTPcZMsI1(O[Cost Contribution key Business Process]";
			}
		}

		Dataset dataset = new Dataset("");
		Dimension dimension1 = new Dimension("");
		Dimension dimension2 = new Dimension("");

		dataset.addDimension(dimension1);
		dataset.addDimension(dimension2);

		Map<String, List<CostInformation>> costsInformations_map = null;
		costsInformations_map = getFullCostInformationByPeriod(iMonthRange_p, applications_p, date1_p, date2_p,
				businessLine_p, bDeployedObject_p);

		int icounter1 = 1;
		boolean bColNameFlag = true;

		Map<String, Double> totalCostPeriod_map = new LinkedHashMap<String, Double>();

		for (Iterator it = costsInformations_map.keySet().iterator(); it.hasNext();) {

			String szKey1 = (String) it.next();
			dimension1.addItem(new MegaObjectProperty(szKey1, "~Z20000000D60[Short Name]"));
			int icounter2 = 1;
			if (businessLine_p != null) {
				if (bColNameFlag)
					dimension2.addItem(new Text("", false));
				for (Iterator it2 = assignedApplication_col.iterator(); it2.hasNext();) {
					MegaObject oAssignment = (MegaObject) it2.next();
					// The assignment is matched to the row by comparing megaField strings without
					// regard to case; an object with no matching assignment leaves that cell
					// unset.
					if (oAssignment.megaField().equalsIgnoreCase(szKey1))
						dataset.addItem(new Text(oAssignment.getProp(szKey) + "%", false), icounter1 + "," + icounter2);
				}

				// Always advanced, so period columns start at column 2 whether or not a percentage
				// was written.
				icounter2++;
			}

			int itotal = 0;

			for (Iterator it1 = costsInformations_map.get(szKey1).iterator(); it1.hasNext();) {
				CostInformation costInformation = (CostInformation) it1.next();
				double dPeriodeTotal = 0.0D;

				for (Iterator it2 = costInformation.getCostlines().keySet().iterator(); it2.hasNext();) {
					String szNature = (String) it2.next();

					dPeriodeTotal = dPeriodeTotal + costInformation.getCostlines().get(szNature);
				}

				if (totalCostPeriod_map.get(costInformation.getSzIndex()) == null)
					totalCostPeriod_map.put(costInformation.getSzIndex(), new Double(dPeriodeTotal));
				else
					totalCostPeriod_map.put(costInformation.getSzIndex(),
							new Double(totalCostPeriod_map.get(costInformation.getSzIndex()).intValue() + dPeriodeTotal));

				dataset.addItem(this.formatCurrency(dPeriodeTotal), icounter1 + "," + icounter2);
				// Truncates after each addition, so the row's Total can be lower than the sum of
				// the displayed period values.
				itotal = (int) (itotal + dPeriodeTotal);
				// Period Columns
				if (bColNameFlag) {
					Text oText1 = new Text("<b>" + costInformation.getSzIndex() + "</b>", false);
					oText1.isHtml(true);
					dimension2.addItem(oText1);
				}

				icounter2++;
			}
			dataset.addItem(this.formatCurrency(new Double(itotal)), icounter1 + "," + icounter2);
			if (bColNameFlag) {
				Text oText1 = new Text("<b>Total</b>", false);
				oText1.isHtml(true);
				dimension2.addItem(oText1);
			}
			icounter1++;
			bColNameFlag = false;
		}

		Text oTextTotal = new Text("<b>Total</b>", false);
		oTextTotal.isHtml(true);
		dimension1.addItem(oTextTotal);
		int icounter2 = 1;
		// Skips the percentage column so the period totals line up under their headers.
		if (businessLine_p != null)
			icounter2++;

		int idtotalCost = 0;
		for (Iterator it2 = totalCostPeriod_map.keySet().iterator(); it2.hasNext();) {
			String szPeriode = (String) it2.next();
			int idCost = totalCostPeriod_map.get(szPeriode).intValue();
			idtotalCost = idtotalCost + idCost;
			dataset.addItem(this.formatCurrency(totalCostPeriod_map.get(szPeriode)),
					icounter1 + "," + icounter2);
			icounter2++;
		}
		dataset.addItem(this.formatCurrency(new Double(idtotalCost)), icounter1 + "," + icounter2);
		View view = new com.pribenia.modeling.analysis.content.View(parentContent.addDataset(dataset));
		view.addRenderer("~WCgdfMQqBzc1[table]");
		view.addParameter("3Ddepth", "00");
		view.addParameter("sectorstyle", "6");
		view.addParameter("font", "Arial");
		view.addParameter("fontsize", "8");
		view.addParameter("softlighting", "6");
		return view;
	}

	public Map<String, String> getCostNature() {
		return costNature;
	}

	public void setCostNature(Map<String, String> costNature) {
		this.costNature = costNature;
	}

	/**
	 * Wraps the value in a Value with the second flag false and the third flag true; the
	 * int-taking calls widen to double.
	 */
	public Value formatCurrency(final double dVal_p) {
		return new Value(dVal_p, false, true);
	}

	/**
	 * Sets the time of the given date to 12:00:00, as expected by the cost
	 * functions.
	 * 
	 * @param d the date to adjust, may be null
	 * @return the date at 12:00:00, or null when d is null
	 */
	public Date temporize(final Date d) {
		if (d != null) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(d);
			calendar.set(Calendar.HOUR_OF_DAY, 12);
			calendar.set(Calendar.MINUTE, 0);
			// Milliseconds are not reset, so the result keeps whatever milliseconds the input date
			// had.
			calendar.set(Calendar.SECOND, 0);
			return calendar.getTime();
		}
		return d;
	}

}
