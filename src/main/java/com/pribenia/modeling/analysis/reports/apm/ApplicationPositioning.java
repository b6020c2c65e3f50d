/*
 * Builds an application positioning report from study dates, a portfolio-based extraction and
 * optional filters, all supplied as analysis parameters. getReportContent reads the dates,
 * extracts the applications (and application systems when the convergence library says so)
 * reachable from the chosen object, narrows them by any filters, and then calls
 * contructReportHTML. That method costs every object over the study period and groups the objects
 * by three scores. It then fills a 10 by 6 grid with counts and cost shares, and appends per-group
 * sections (generation mode 2 only), the unevaluated group and totals. Fields carry state between
 * these steps, so the order of calls matters.
 */
package com.pribenia.modeling.analysis.reports.apm;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Instances hold per-run state in fields that every getReportContent call overwrites, so one
 * instance should not build two reports at the same time.
 */
public class ApplicationPositioning implements AnalysisReportWithContext {

	private ReportContent reportContent;
	private MegaRoot root;
	private MegaCollection ocPortfolioApplications;
	private MegaCollection ocFilters;
	/**
	 * Generation mode taken from the analysis; only the value 2 changes the output, in
	 * makeAppsView and contructReportHTML.
	 */
	private short iContext;
	/**
	 * Cost per extracted object over the study period, keyed by megaUnnamedField; filled by
	 * BuildCosts and read by the cost and application views.
	 */
	private Map<String, Integer> lCosts;
	private double dTotalCosts;
	/**
	 * Start and end dates are kept in their internal form and passed unchanged to the CostObject
	 * function for every costed object.
	 */
	private Object StartDate;
	private Object EndDate;
	/**
	 * Colour of the per-group headings written by constructReportPDF_RTF.
	 */
	private String subtitleColor="00a0b0";
	
	/**
	 * Generate Report's content from the input parameters
	 * 
	 * @return The report Content. Will be given to a view for rendering
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> prms, Analysis analysis, Object userData) {
		// A fresh content object per call, so content from an earlier run never leaks into this
		// one.
		reportContent = new ReportContent("");

		//Init
		iContext = analysis.getGenerationMode();
		this.root = root;
		MegaObject mo_firstObj;
		MegaCollection ocSelection = this.root.getSelection("");
		
		//Date
		mo_firstObj = prms.get("884C89764FA212E9").get(0).getValues().get(0);
		// The internal form feeds the cost calculations, while the display form of the same
		// attributes is what the table below shows.
		StartDate = mo_firstObj.getProp("~trbs5dnUFzJM[Study Start Date]", "Internal");
		EndDate = mo_firstObj.getProp("~VsbsJdnUFbLM[Study End Date]", "Internal");

		//What Was Choosen
		Dataset ds32 = new Dataset("");
		int iDTSet32 = reportContent.addDataset(ds32);
		View view32 = new View(iDTSet32);
		reportContent.addView(view32);
		Dimension dm_main = new Dimension("");
		ds32.addDimension(dm_main);
		Dimension dm_main2 = new Dimension("");
		ds32.addDimension(dm_main2);
		// Two-cell table of the study dates: the first dimension holds the attribute short names
		// as headers, and the values sit at "1,1" and "2,1" along it.
		view32.addRenderer("~WCgdfMQqBzc1[table]");
		dm_main.addItem(new Text(this.
				root.getCollection("~O20000000Y10[MetaAttribute]").get("~trbs5dnUFzJM[Study Start Date]").getProp("~Z20000000D60[Short Name]"),false));
		dm_main.addItem(new Text(this.
				root.getCollection("~O20000000Y10[MetaAttribute]").get("~VsbsJdnUFbLM[Study End Date]").getProp("~Z20000000D60[Short Name]"),false));
		ds32.addItem(new Text(mo_firstObj.getProp("~trbs5dnUFzJM[Study Start Date]", "Display").toString(),false), "1,1");
		ds32.addItem(new Text(mo_firstObj.getProp("~VsbsJdnUFbLM[Study End Date]", "Display").toString(),false), "2,1");
		dm_main2.setSize(1);
		reportContent.addText(new Text(" ",false));
		//Extract Path	
		ocSelection.insert(mo_firstObj);
		ExtractionPath epath = new ExtractionPath();
		epath.initExtractionPath(this.root, null);
		// The path walks from a portfolio through owned initiatives and sub portfolios, then from
		// initiatives to their elements, keeping only elements whose metaclass is in ocApp.
		epath.addPathItem("~8A8iK3B1ETM6[Portfolio]", "~Ynv6pon2EPLB[Initiative owned]",false,true);
		epath.addPathItem("~8A8iK3B1ETM6[Portfolio]", "~YrbsDojUFLAL[Sub Portfolio]",false,true);
		MegaCollection ocApp = this.root.getSelection(""); 
		ocApp.insert(this.root.getCollection("~P20000000c10[MetaClass]").get("~MrUiM9B5iyM0[Application]"));
		// Application systems join the metaclass filter only when the convergence library reports
		// itself available; otherwise only applications are extracted.
		if(ApplicationPositioning.isAvailable(this.root))
		{
			ocApp.insert(this.root.getCollection("~P20000000c10[MetaClass]").get("~Gs57AhIZFbWF[Application System]"));
		}
		epath.addPathItemWithFilter("~rpv6Fon2ErGB[Initiative]","~Mpv6Mpn2ETQB[Element with Initiative]",true,false , ocApp);
		// The extracted collection becomes the population for every count, percentage and cost in
		// the rest of the report.
		this.ocPortfolioApplications = epath.extractDataFromPath(ocSelection,
				false);
		//Filters
		ocFilters = this.root.getSelection("");
		// Every value of every parameter under the filter key is gathered into one selection; when
		// there is no such parameter, the selection stays empty.
		List<AnalysisParameter> lFilters = (prms.get("A259A2984FAA6202")); //Filter
		if(lFilters!=null)
		{
			for(Iterator<AnalysisParameter> iter = lFilters.iterator(); iter.hasNext();) {
				AnalysisParameter mo = iter.next();
				for(Iterator<MegaObject> iterator = mo.getValues().iterator(); iterator.hasNext();) {
					MegaObject mo_check = iterator.next();
					ocFilters.insert(mo_check);
				}
			}

		}
		// With no filters the extraction result is kept as it is, so an empty filter never empties
		// the report.
		if(ocFilters.size()>0)
		{
			this.ocPortfolioApplications = ApplicationList.filterBy(this.root, this.ocPortfolioApplications, this.ocFilters);
		}

		// contructReportHTML writes into this field, after the table of the study dates added above.
		contructReportHTML(root, prms, analysis, userData);
		return reportContent;
	}

	/**
	 * Sums each object's cost into dTotalCosts and records it in lCosts, so it must run after
	 * ocPortfolioApplications is final and before any cost or application view is made.
	 */
	private void BuildCosts()
	{
		this.dTotalCosts = 0.0;
		this.lCosts      = new HashMap<String, Integer>();
		for(Iterator<MegaObject> iter = this.ocPortfolioApplications.iterator();iter.hasNext();)
		{
			MegaObject mo_temp = iter.next();
			int iCost = 0;
			// Applications add their own CostObject result, while application systems use the
			// recursive getApplicationSystemCost; both then add their deployment costs, and any
			// object of another type counts as 0.
			if (mo_temp.getType("~MrUiM9B5iyM0[Application]").exists())
			{
				//Add Deployment if application
				iCost = ((Integer)mo_temp.callFunction("~MTKQm0dgFHG2[CostObject]",StartDate,EndDate,"","")).intValue()+this.getAppDeploymentCosts(mo_temp);
			}
			else if (mo_temp.getType("~Gs57AhIZFbWF[Application System]").exists())
			{
				//Add Deployment if application system
				iCost = (int) getApplicationSystemCost(mo_temp, (Date)this.StartDate, (Date)this.EndDate, "", "", 0) + this.getAppDeploymentCosts(mo_temp);
			}
			this.dTotalCosts+= iCost;
			// The key matches the lookups in makeCostsView, makeTotalCostsView and makeAppsView,
			// which all use megaUnnamedField.
			this.lCosts.put(mo_temp.megaUnnamedField(), iCost);
		}
	}
	
	/**
	 * Adds the CostObject results over the study dates for the deployments of an application or
	 * the installations of an application system; an object of another type gives 0.
	 */
	private int getAppDeploymentCosts (MegaObject mo_app)
	{
		int iCost = 0;
		MegaCollection mc_deployed = root.getSelection("");
		if(mo_app.getType("~MrUiM9B5iyM0[Application]").exists())
		{
			//Application
			mc_deployed.insert(mo_app.getCollection("~F9jxGA)gFPRN[Deployed Application]"));
		}
		else if (mo_app.getType("~Gs57AhIZFbWF[Application System]").exists())
		{
			//Application System
			mc_deployed.insert(mo_app.getCollection("~339oEpypJnqO[Application System Installation]"));
		}
		// For example, two deployments costing 300 and 200 add 500 to the object's own cost in
		// BuildCosts.
		for(Iterator<MegaObject> it = mc_deployed.iterator(); it.hasNext();)
		{
			MegaObject mo_temp = it.next();
			iCost+=((Integer)mo_temp.callFunction("~MTKQm0dgFHG2[CostObject]",StartDate,EndDate,"","")).intValue();
		}
		return iCost;
	}

	/**
	 * Returns " - " for a missing or empty group; otherwise it fills the cost template with the
	 * group total (XX) and its rounded share of dTotalCosts (YY).
	 */
	private Text makeCostsView(ArrayList<MegaObject> ar_mo){
		if(ar_mo==null || ar_mo.size()<=0)
		{
			return new Text(" - ",false);
		}
		double dcost = 0.0;
		for(Iterator<MegaObject> iter = ar_mo.iterator(); iter.hasNext();)
		{
			MegaObject mo_temp = iter.next();

			// Objects missing from lCosts count as 0 rather than failing.
			Integer iddd = this.lCosts.get(mo_temp.megaUnnamedField());
			int id = iddd != null ? iddd : 0;
			dcost+=(id);
		}
		// For example, a group costing 2500 out of a total of 10000 gives XX "2500" and YY "25".
		// If the total is 0 the division gives NaN, which Math.round turns into 0.
		return new Text(AnalysisReportToolbox.getCodeTemplate("~jcTyg9)fFvt4[APM - Costs]",this.root).replace("XX", ""+formatDouble(dcost)).replace("YY", ""+formatDouble(Math.round((dcost*100.0/this.dTotalCosts)))), false);
	}

	/**
	 * Adds the costs of every object in every group, including the unevaluated "X" group. Every
	 * extracted object falls in exactly one group, so this matches dTotalCosts.
	 */
	private Text makeTotalCostsView(Collection<ArrayList<MegaObject>> col_ar_mo){
		double dcost = 0.0;
		for(Iterator<ArrayList<MegaObject>> it = col_ar_mo.iterator(); it.hasNext();)
		{
			ArrayList<MegaObject> ar_mo = it.next();
			for(Iterator<MegaObject> iter = ar_mo.iterator(); iter.hasNext();)
			{
				MegaObject mo_temp = iter.next();

				Integer iddd = this.lCosts.get(mo_temp.megaUnnamedField());
				int id = iddd != null ? iddd : 0;
				dcost+=(id);
			}			
		}
		// The share is fixed at "100" because this is the whole population.
		return new Text(AnalysisReportToolbox.getCodeTemplate("~jcTyg9)fFvt4[APM - Costs]",this.root).replace("XX", ""+formatDouble(dcost)).replace("YY", "100"), false);
	}
	
	/**
	 * Builds a two-cell table: a count line with the group's share of all extracted objects, and
	 * under it a nested table listing each object's short name and cost. Returns " - " for a
	 * missing or empty group.
	 */
	private Item makeAppsView(ArrayList<MegaObject> ar_mo, boolean isUniversalExport)
	{
		if(ar_mo==null || ar_mo.size()<=0)
		{
			return new Text(" - ",false);
		}
		//Get number of applications in this View

		Dataset ds35 = new Dataset("");
		Dimension dm_majs5 = new Dimension("");
		ds35.addDimension(dm_majs5);
		dm_majs5.setSize(2);
		Dimension dm_majs6 = new Dimension("");
		ds35.addDimension(dm_majs6);
		dm_majs6.setSize(1);
		// For example, 3 objects out of 12 give XX "3" and YY "25" (3 * 100.0 / 12 = 25.0,
		// rounded).
		Text txt11 = new Text(AnalysisReportToolbox.getCodeTemplate("~Yo1sJZzfFvzB[APM - Applications]",this.root).replace("XX", ""+ar_mo.size()).replace("YY",""+Math.round((ar_mo.size()*100.0/this.ocPortfolioApplications.size()))),false);
		ds35.addItem(txt11, "1,1");
		int iDTSet35 = reportContent.addDataset(ds35);
		View view35 = new View(iDTSet35);
		view35.addRenderer("~WCgdfMQqBzc1[table]");

		//Enlist Applications
		Dataset ds36 = new Dataset("");
		Dimension dm_map30 = new Dimension("");
		ds36.addDimension(dm_map30);
		// One row per object plus the header items on the second dimension; rows are numbered from
		// 1 in iteration order.
		dm_map30.setSize(ar_mo.size());
		Dimension dm_map31 = new Dimension("");
		ds36.addDimension(dm_map31);
		dm_map31.addItem(new MegaObjectProperty("~MrUiM9B5iyM0[Application]","~Z20000000D60[Short Name]"));
		dm_map31.addItem(new Text("~G10(lW)fF9J2[APM Cost]",true));

		int iRow = 1;
		for(Iterator<MegaObject> iter = ar_mo.iterator();iter.hasNext();)
		{
			MegaObject mo_app = iter.next();
			//Application Name
			ds36.addItem(new MegaObjectProperty(mo_app.megaUnnamedField(), "~Z20000000D60[Short Name]"), iRow +",1");
			//Cost
			String AppCost = "<div align=\"right\">" + formatDouble(lCosts.get(mo_app.megaUnnamedField())) + "</div>";
			Text txt_Cost = new Text(AppCost,false);
			txt_Cost.isHtml(true);
			ds36.addItem(txt_Cost, iRow+",2");
			iRow++;
		}		
		// Both datasets are registered with the report content, but view35 is not added as a view
		// here; the caller decides where it is placed.
		int iDTSet36 = reportContent.addDataset(ds36);
		View view36 = new View(iDTSet36,true,false);
		view36.addRenderer("~WCgdfMQqBzc1[table]");
		ds35.addItem(view36,"2,1");

		view35.addParameter("borderWidth", "0");
		
		// In mode 2 a caller passing true gets only the count text, so the grid cell stays
		// compact; passing false always gives the full nested table.
		if(this.iContext == 2)
		{
			return (isUniversalExport ? txt11 : view35);
		}
		return view35;
	}
	
	 /**
	  * The pattern has no grouping and no fraction digits, so values are rounded to whole numbers
	  * with DecimalFormat's default half-even rounding: 1234.5 becomes "1234" and 1235.5 becomes
	  * "1236".
	  */
	 private static String formatDouble(double dble) {
		    DecimalFormat df1 = new DecimalFormat("0.0");
		    df1.setMaximumFractionDigits(0);
		    df1.setMinimumFractionDigits(0);
		    df1.setDecimalSeparatorAlwaysShown(false);
		    return (df1.format(dble));
	 }
	
	/**
	 * Builds the positioning grid, groups the objects, then fills the cells. In mode 2 it appends
	 * per-group sections, and it always ends with the unevaluated group and the totals. It relies
	 * on ocPortfolioApplications already being set by getReportContent.
	 */
	@SuppressWarnings("unchecked")
	private void contructReportHTML(MegaRoot root, Map<String, List<AnalysisParameter>> prms, Analysis analysis, Object userData){
		//HTML Table
		Dataset ds1 = new Dataset("");
		int iDTSet1 = reportContent.addDataset(ds1);
		View view1 = new View(iDTSet1);
		reportContent.addView(view1);

		//Dimension
		Dimension dm1 = new Dimension("");
		ds1.addDimension(dm1);
		Dimension dm2 = new Dimension("");
		ds1.addDimension(dm2);

		//Prepare View
		view1.addRenderer("~WCgdfMQqBzc1[table]");


		view1.addParameter("orientation", "landscape");
		view1.addParameter("tablewidth", "100%");
		//HTML Table Makeup
		dm1.setSize(10);
		dm2.setSize(6);
		Text txt5 = new Text("",false); //Empty Cell
		txt5.getItemRenderer().addParameter("rowspan", "2");
		txt5.getItemRenderer().addParameter("colspan", "2");
		// The same empty Text instance fills both corners of the grid that span 2 by 2.
		ds1.addItem(txt5, "1,1");
		ds1.addItem(txt5, "9,1");

		MegaObjectProperty functionalSupport = new MegaObjectProperty("~xt0Q)I7DHnh4[Functional Support/APM]","~Z20000000D60[Short Name]");
		functionalSupport.getItemRenderer().addParameter("rowspan", "6");

		functionalSupport.getItemRenderer().addParameter("color", "cccccc");
		// The functional support heading spans entries 3 to 8 of the first dimension, beside the
		// Good and Poor labels that split those entries into 3 to 5 and 6 to 8.
		ds1.addItem(functionalSupport, "3,1");

		MegaObjectProperty businessValue = new MegaObjectProperty("~Is0QDI7DHLe4[Business Value/APM]","~Z20000000D60[Short Name]");
		businessValue.getItemRenderer().addParameter("colspan", "4");

		businessValue.getItemRenderer().addParameter("color", "cccccc");
		ds1.addItem(businessValue, "1,3");

		MegaObjectProperty technicalEfficiency = new MegaObjectProperty("~qr0QhJ7DHXm4[Technical Efficiency/APM]","~Z20000000D60[Short Name]");
		technicalEfficiency.getItemRenderer().addParameter("colspan", "4");

		technicalEfficiency.getItemRenderer().addParameter("color", "cccccc");
		ds1.addItem(technicalEfficiency, "10,3");
		Text txt4 = new Text("~eWziGGxfFLeN[APM - Low]",true);
		txt4.getItemRenderer().addParameter("colspan", "2");

		txt4.getItemRenderer().addParameter("color", "cccccc");
		// The Low label covers columns 3 and 4 and the High label covers columns 5 and 6 under the
		// business value heading.
		ds1.addItem(txt4, "2,3");
		Text txt6 = new Text("~8XziRGxfFffN[APM - High]",true);
		txt6.getItemRenderer().addParameter("colspan", "2");

		txt6.getItemRenderer().addParameter("color", "cccccc");
		ds1.addItem(txt6, "2,5");
		//Legend
		Text txt10 = new Text("~dXzieGxfFngN[APM - Good]",true);

		txt10.getItemRenderer().addParameter("color", "cccccc");
		// Entry 9 is the technical efficiency legend: Poor sits above the columns whose key ends
		// in "f" (3 and 5) and Good above those ending in "t" (4 and 6).
		ds1.addItem(txt10, "9,4"); //Low
		ds1.addItem(txt10, "9,6"); //High
		Text txt11 = new Text("~0YzilGxfFvhN[APM - Poor]",true);

		txt11.getItemRenderer().addParameter("color", "cccccc");
		ds1.addItem(txt11, "9,3"); //Low
		ds1.addItem(txt11, "9,5"); //High
		//Positioning
		Text txt7 = new Text("~dXzieGxfFngN[APM - Good]",true);
		txt7.getItemRenderer().addParameter("color", "cccccc");

		txt7.getItemRenderer().addParameter("rowspan", "3");
		// Good covers entries 3 to 5, where the functional support letter is "t", and Poor covers
		// entries 6 to 8, where it is "f".
		ds1.addItem(txt7, "3,2");
		Text txt8 = new Text("~0YzilGxfFvhN[APM - Poor]",true);
		txt8.getItemRenderer().addParameter("color", "cccccc");
		txt8.getItemRenderer().addParameter("rowspan", "3");
		ds1.addItem(txt8, "6,2");


		//At first I need to know quantity per group
		Map<String, ArrayList<MegaObject>> lMaps = new HashMap<String, ArrayList<MegaObject>>();
		// Costs are built here, before any makeCostsView call reads lCosts or dTotalCosts.
		BuildCosts();
		for(Iterator<MegaObject> iter_temp = this.ocPortfolioApplications.iterator(); iter_temp.hasNext();){
			MegaObject mo_temp = iter_temp.next();
			String sSupport = (String) mo_temp.getProp("~xt0Q)I7DHnh4[Functional Support/APM]", "Internal");
			// A one-character internal value is parsed as an integer, and greater than 2 gives
			// "t", otherwise "f": "3" becomes "t" and "2" becomes "f". Any other length gives
			// "XX", and a single non-digit character makes parseInt throw.
			sSupport = (sSupport.length()==1 ? (Integer.parseInt(sSupport) > 2 ? "t":"f") : "XX");
			
			String sBusiness = (String) mo_temp.getProp("~Is0QDI7DHLe4[Business Value/APM]", "Internal");
			sBusiness = (sBusiness.length()==1 ? (Integer.parseInt(sBusiness) > 2 ? "t":"f") : "XX");
			
			String sTechnic = (String) mo_temp.getProp("~qr0QhJ7DHXm4[Technical Efficiency/APM]", "Internal");
			sTechnic = (sTechnic.length()==1 ? (Integer.parseInt(sTechnic) > 2 ? "t":"f") : "XX");

			// Letters are ordered functional support, business value, technical efficiency; for
			// example, scores 4, 1 and 2 give "tff".
			String sTotal = sSupport+sBusiness+sTechnic;
			// Three single letters give length 3; any "XX" pushes the length to at least 4, so
			// every object missing a score lands in the "X" group.
			if(sTotal.length()>3)
			{sTotal="X";}
			// Each key maps to the list of its objects in extraction order; a group with no
			// objects has no entry and later reads as null.
			if(lMaps.containsKey(sTotal))
			{
				//Already have a submap
				ArrayList<MegaObject> ar_Maps = lMaps.get(sTotal);
				ar_Maps.add(mo_temp);
			}
			else
			{
				//New Item
				ArrayList<MegaObject> ar_Maps = new ArrayList<MegaObject>();
				ar_Maps.add(mo_temp);
				lMaps.put(sTotal, ar_Maps);
			}
		}

		//Fill Content of HTML Table
		Text txt9 = new Text("~dYzi4HxfF1jN[APM - ElimFreeze]",true);
		txt9.getItemRenderer().addParameter("color", "dfdfdf");
		// Each group uses three consecutive entries in one column: label, applications, costs.
		// Support "t" groups use entries 3 to 5 and support "f" groups use 6 to 8, while the
		// column follows the business and technical letters (ff 3, ft 4, tf 5, tt 6).
		ds1.addItem(txt9, "3,3");

		// Passing true keeps the grid cells to the count text in mode 2, while the full lists
		// appear in the sections added by constructReportPDF_RTF.
		ds1.addItem(makeAppsView(lMaps.get("tff"),true), "4,3");
		ds1.addItem(makeCostsView(lMaps.get("tff")), "5,3");

		txt9 = new Text("~6ZziHHxfF9kN[APM - Eliminate]",true);
		txt9.getItemRenderer().addParameter("color", "dfdfdf");
		ds1.addItem(txt9, "6,3");
		ds1.addItem(makeAppsView(lMaps.get("fff"),true), "7,3");
		ds1.addItem(makeCostsView(lMaps.get("fff")), "8,3");
		
		txt9 = new Text("~cZziVHxfFHlN[APM - ElimFreezeIncrease]",true);
		txt9.getItemRenderer().addParameter("color", "dfdfdf");
		ds1.addItem(txt9, "3,4");
		ds1.addItem(makeAppsView(lMaps.get("tft"),true), "4,4");
		ds1.addItem(makeCostsView(lMaps.get("tft")), "5,4");

		txt9 = new Text("~6WziiHxfFPmN[APM - ElimIncrease]",true);
		txt9.getItemRenderer().addParameter("color", "dfdfdf");
		ds1.addItem(txt9, "6,4");
		ds1.addItem(makeAppsView(lMaps.get("fft"),true), "7,4");
		ds1.addItem(makeCostsView(lMaps.get("fft")), "8,4");

		txt9 = new Text("~cWziwHxfFXnN[APM - Renovate]",true);
		txt9.getItemRenderer().addParameter("color", "dfdfdf");
		ds1.addItem(txt9, "3,5");
		ds1.addItem(makeAppsView(lMaps.get("ttf"),true), "4,5");
		ds1.addItem(makeCostsView(lMaps.get("ttf")), "5,5");

		txt9 = new Text("~2Xzi4IxfFfoN[APM - Replace]",true);
		txt9.getItemRenderer().addParameter("color", "dfdfdf");
		ds1.addItem(txt9, "6,5");
		ds1.addItem(makeAppsView(lMaps.get("ftf"),true), "7,5");
		ds1.addItem(makeCostsView(lMaps.get("ftf")), "8,5");

		txt9 = new Text("~SXziCIxfFnpN[APM - Maintain]",true);
		txt9.getItemRenderer().addParameter("color", "dfdfdf");
		ds1.addItem(txt9, "3,6");
		ds1.addItem(makeAppsView(lMaps.get("ttt"),true), "4,6");
		ds1.addItem(makeCostsView(lMaps.get("ttt")), "5,6");
		
		txt9 = new Text("~tXziLIxfFvqN[APM - Enhance]",true);
		txt9.getItemRenderer().addParameter("color", "dfdfdf");
		ds1.addItem(txt9, "6,6");
		ds1.addItem(makeAppsView(lMaps.get("ftt"),true), "7,6");
		ds1.addItem(makeCostsView(lMaps.get("ftt")), "8,6");

		//Now, if this is rtf or pdf, I need to expand	
		if(this.iContext == 2)
		{
			constructReportPDF_RTF(lMaps);

		}
		//Write Unevaluated Applications (if any)
		reportContent.addText(new Text("~lp1sCXzfF9xB[APM - Unevaluated]",true));
		// makeAppsView gives a View for a non-empty group and a " - " Text when no object lacks a
		// score, so both types are handled.
		Item itm15a = makeAppsView(lMaps.get("X"), false);
		if (itm15a instanceof View)
		{
			this.reportContent.addView((View)itm15a);
		}
		else if (itm15a instanceof Text)
		{
			this.reportContent.addText((Text)itm15a);
		}
		reportContent.addText(makeCostsView(lMaps.get("X")));
		
		
		//Total
		reportContent.addText(new Text("~FdSc7(fgFTzT[APM - Total]",true));
		// The total count always shows a share of "100", and it includes the unevaluated objects.
		reportContent.addText(new Text(AnalysisReportToolbox.getCodeTemplate("~Yo1sJZzfFvzB[APM - Applications]",this.root).replace("XX", ""+this.ocPortfolioApplications.size()).replace("YY","100"),false));
		reportContent.addText(makeTotalCostsView(lMaps.values()));

	}

	/**
	 * For each of the eight scored groups, adds a coloured heading and a two-cell table holding
	 * the full application list and the cost line, in the same group order as the grid.
	 */
	private void constructReportPDF_RTF(Map<String, ArrayList<MegaObject>> lMaps)
	{
		//ElimFreeze
		Text text14 = new Text("~dYzi4HxfF1jN[APM - ElimFreeze]",true);
		text14.getItemRenderer().addParameter("color", subtitleColor);
		reportContent.addText(text14);

		Dataset dms14 = new Dataset("");
		Dimension dm_dms2 = new Dimension("");
		Dimension dm_dms3 = new Dimension("");
		dms14.addDimension(dm_dms2);
		dms14.addDimension(dm_dms3);
		dm_dms2.setSize(2);
		dm_dms3.setSize(1);
		// Passing false forces the full nested table even in mode 2.
		dms14.addItem(makeAppsView(lMaps.get("tff"), false), "1,1");
		dms14.addItem(makeCostsView(lMaps.get("tff")), "2,1");
		int iDTSet14 = reportContent.addDataset(dms14);
		View view14 = new View(iDTSet14);
		view14.addRenderer("~WCgdfMQqBzc1[table]");
		reportContent.addView(view14);
		
		//Eliminate
		Text text15 = new Text("~6ZziHHxfF9kN[APM - Eliminate]",true);
		text15.getItemRenderer().addParameter("color", subtitleColor);
		reportContent.addText(text15);

		Dataset ds15 = new Dataset("");
		Dimension dm_ds15a = new Dimension("");
		Dimension dm_ds15b = new Dimension("");
		ds15.addDimension(dm_ds15a);
		ds15.addDimension(dm_ds15b);
		dm_ds15a.setSize(2);
		dm_ds15b.setSize(1);
		ds15.addItem(makeAppsView(lMaps.get("fff"), false), "1,1");
		ds15.addItem(makeCostsView(lMaps.get("fff")), "2,1");
		int iDTset15 = reportContent.addDataset(ds15);
		View view15 = new View(iDTset15);
		view15.addRenderer("~WCgdfMQqBzc1[table]");
		reportContent.addView(view15);
		
		//ElimFreezeIncrease
		Text text16 = new Text("~cZziVHxfFHlN[APM - ElimFreezeIncrease]",true);
		text16.getItemRenderer().addParameter("color", subtitleColor);
		reportContent.addText(text16);

		Dataset ds16 = new Dataset("");
		Dimension dm_ds16a = new Dimension("");
		Dimension dm_ds16b = new Dimension("");
		ds16.addDimension(dm_ds16a);
		ds16.addDimension(dm_ds16b);
		dm_ds16a.setSize(2);
		dm_ds16b.setSize(1);
		ds16.addItem(makeAppsView(lMaps.get("tft"), false), "1,1");
		ds16.addItem(makeCostsView(lMaps.get("tft")), "2,1");
		int iDTset16 = reportContent.addDataset(ds16);
		View view16 = new View(iDTset16);
		view16.addRenderer("~WCgdfMQqBzc1[table]");
		reportContent.addView(view16);
		
		//ElimIncrease
		Text text17 = new Text("~6WziiHxfFPmN[APM - ElimIncrease]",true);
		text17.getItemRenderer().addParameter("color", subtitleColor);
		reportContent.addText(text17);
		Dataset ds17 = new Dataset("");
		Dimension dm_ds17a = new Dimension("");
		Dimension dm_ds17b = new Dimension("");
		ds17.addDimension(dm_ds17a);
		ds17.addDimension(dm_ds17b);
		dm_ds17a.setSize(2);
		dm_ds17b.setSize(1);
		ds17.addItem(makeAppsView(lMaps.get("fft"), false), "1,1");
		ds17.addItem(makeCostsView(lMaps.get("fft")), "2,1");
		int iDTset17 = reportContent.addDataset(ds17);
		View view17 = new View(iDTset17);
		view17.addRenderer("~WCgdfMQqBzc1[table]");
		reportContent.addView(view17);
		
		//Renovate
		Text text18 = new Text("~cWziwHxfFXnN[APM - Renovate]",true);
		text18.getItemRenderer().addParameter("color", subtitleColor);
		reportContent.addText(text18);		
		Dataset ds18 = new Dataset("");
		Dimension dm_ds18a = new Dimension("");
		Dimension dm_ds18b = new Dimension("");
		ds18.addDimension(dm_ds18a);
		ds18.addDimension(dm_ds18b);
		dm_ds18a.setSize(2);
		dm_ds18b.setSize(1);
		ds18.addItem(makeAppsView(lMaps.get("ttf"), false), "1,1");
		ds18.addItem(makeCostsView(lMaps.get("ttf")), "2,1");
		int iDTset18 = reportContent.addDataset(ds18);
		View view18 = new View(iDTset18);
		view18.addRenderer("~WCgdfMQqBzc1[table]");
		reportContent.addView(view18);
		
		//Replace
		Text text19 = new Text("~2Xzi4IxfFfoN[APM - Replace]",true);
		text19.getItemRenderer().addParameter("color", subtitleColor);
		reportContent.addText(text19);
		Dataset ds19 = new Dataset("");
		Dimension dm_ds19a = new Dimension("");
		Dimension dm_ds19b = new Dimension("");
		ds19.addDimension(dm_ds19a);
		ds19.addDimension(dm_ds19b);
		dm_ds19a.setSize(2);
		dm_ds19b.setSize(1);
		ds19.addItem(makeAppsView(lMaps.get("ftf"), false), "1,1");
		ds19.addItem(makeCostsView(lMaps.get("ftf")), "2,1");
		int iDTset19 = reportContent.addDataset(ds19);
		View view19 = new View(iDTset19);
		view19.addRenderer("~WCgdfMQqBzc1[table]");
		reportContent.addView(view19);
		
		//Maintain
		Text text20 = new Text("~SXziCIxfFnpN[APM - Maintain]",true);
		text20.getItemRenderer().addParameter("color", subtitleColor);
		reportContent.addText(text20);
		Dataset ds20 = new Dataset("");
		Dimension dm_ds20a = new Dimension("");
		Dimension dm_ds20b = new Dimension("");
		ds20.addDimension(dm_ds20a);
		ds20.addDimension(dm_ds20b);
		dm_ds20a.setSize(2);
		dm_ds20b.setSize(1);
		ds20.addItem(makeAppsView(lMaps.get("ttt"), false), "1,1");
		ds20.addItem(makeCostsView(lMaps.get("ttt")), "2,1");
		int iDTset20 = reportContent.addDataset(ds20);
		View view20 = new View(iDTset20);
		view20.addRenderer("~WCgdfMQqBzc1[table]");
		reportContent.addView(view20);
		
		//Enhance
		Text text21 = new Text("~tXziLIxfFvqN[APM - Enhance]",true);
		text21.getItemRenderer().addParameter("color", subtitleColor);
		reportContent.addText(text21);
		Dataset ds21 = new Dataset("");
		Dimension dm_ds21a = new Dimension("");
		Dimension dm_ds21b = new Dimension("");
		ds21.addDimension(dm_ds21a);
		ds21.addDimension(dm_ds21b);
		dm_ds21a.setSize(2);
		dm_ds21b.setSize(1);
		ds21.addItem(makeAppsView(lMaps.get("ftt"), false), "1,1");
		ds21.addItem(makeCostsView(lMaps.get("ftt")), "2,1");
		int iDTset21 = reportContent.addDataset(ds21);
		View view21 = new View(iDTset21);
		view21.addRenderer("~WCgdfMQqBzc1[table]");
		reportContent.addView(view21);
		
	}
	
	  /**
	   * Cost of an application system: its own CostObject result, plus a percentage share of the
	   * applications used by its owned components, plus the full recursive cost of each
	   * application architecture it uses. For example, an own cost of 1000 and one component with
	   * key 25 using an application costing 400 give 1000 + 0.25 * 400 = 1100.
	   */
	  public static double getApplicationSystemCost(MegaObject myApplicationSys, Date startStudy, Date endStudy, String returnUnit, String discountRate, int numberAlreadyTreated) {
		    int nbAppCost = ((Integer)myApplicationSys.callFunction("~MTKQm0dgFHG2[CostObject]", new Object[] { startStudy, endStudy, returnUnit, discountRate })).intValue();
		    double contributionCost = 0.0D + Double.valueOf(nbAppCost).doubleValue();
		    
		    MegaCollection ownedComponents = myApplicationSys.getCollection("~Ut57OQJZFT7H[Owned Component]");
		    for (Iterator<MegaObject> iter = ownedComponents.iterator(); iter.hasNext(); ) {
		      MegaObject my_key = iter.next();
			  MegaCollection component_appUsed = my_key.getCollection("~mObg2lxyC171[Application Used]");
			  // Only the item at index 1 of the used-application collection is costed for each
			  // component.
			  MegaObject myApplication = component_appUsed.get(1);
		      // The key property is a percentage, so it is scaled by 0.01 before weighting the
		      // application's cost.
		      double my_contrib = 0.01d * Double.valueOf(my_key.getProp("~Z2d5tzawJvBN[APM Cost Contribution Key Component]")).doubleValue();	      
		      if (myApplication.exists())
		      {
		        int appCost = ((Integer)myApplication.callFunction("~MTKQm0dgFHG2[CostObject]", new Object[] { startStudy, endStudy, returnUnit, discountRate })).intValue();
		        contributionCost += my_contrib * Double.valueOf(appCost).doubleValue(); 
		      }
		    }
		    ownedComponents.release();
		    		    
		    // Each used architecture is costed with this same method, so nested systems add their
		    // whole recursive cost; a cycle among architectures would not end.
		    MegaCollection composingElements = myApplicationSys.getCollection("~Wt57C2JZFvOG[Owned Application Architecture Use]");
		    for (Iterator<MegaObject> iter2 = composingElements.iterator(); iter2.hasNext(); ) {
		      MegaObject my_key2 = iter2.next();
			   MegaCollection component_architecUsed = my_key2.getCollection("~wt57w4JZFbVG[Application Architecture Used]");
			   MegaObject myAppArch = component_architecUsed.get(1);
		      if (myAppArch.exists())
		      {
		        contributionCost += getApplicationSystemCost(myAppArch, startStudy, endStudy, returnUnit, discountRate, numberAlreadyTreated);
		      }
		    }
		    
		    composingElements.release();
		    return contributionCost;
		  }	
	  /**
	   * Asks the convergence tools macro whether it is available, passing the root. The answer
	   * decides whether application systems are extracted along with applications.
	   */
	  public static boolean isAvailable(MegaRoot root)
	  {
	    MegaCOMObject theLibrary = (MegaCOMObject)root.currentEnvironment().getMacro("~7f5MAhryJvSN[APM - SOIA Convergence Tools]");
	    boolean isAvailable = ((Boolean)theLibrary.invokeFunction("isAvailable", new Object[] { root })).booleanValue();
	    
	    return isAvailable;
	  }	
}
