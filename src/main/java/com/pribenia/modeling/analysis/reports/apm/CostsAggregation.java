/*
 * Builds a report for one portfolio taken from the context: a table of its study start and end
 * dates, then a tree-rendered cost table. The starting objects come from a context parameter. When
 * none are given, they come from an extraction path from the portfolio through its initiatives and
 * sub-portfolios to Application elements. getReportContent adds one top-level row per starting
 * object, and insertVersions and insertDeployments add nested rows beneath it. All three write
 * into the shared costDataset and costDimension and advance the shared rowIndex. Each helper
 * returns a subtotal array that its caller adds into its own row.
 */
package com.pribenia.modeling.analysis.reports.apm;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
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
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CostsAggregation implements com.pribenia.modeling.analysis.AnalysisReportWithContext{
	
	/**
	 * Read once from the portfolio in getReportContent and passed as the period to every
	 * CostObject call, so the helpers must run after both are set.
	 */
	private Object StartDate ;
	private Object EndDate ;
	private Dataset costDataset;
	private Dimension costDimension;
	/**
	 * Next free row of the cost tree, starting at 1; getReportContent and both helpers increment
	 * it once per row they add.
	 */
	private int rowIndex;
	private MegaRoot root;
	/**
	 * The order of these tagged-value objects fixes the cost columns: column 1 is the overall cost
	 * and column k+1 the k-th element, and every subtotal array uses index k for that same
	 * element.
	 */
	private MegaCollection ocTVs;
	/**
	 * Portfolio read from the context; filterInits keeps only initiatives owned by it.
	 */
	private MegaObject oPortfolio;

	
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> context,
			Analysis analysis, Object out) {
		
		this.root=root;
		
		
		ReportContent reportContent = new ReportContent("");
		
		// Takes the first value of the first parameter under this key; an absent key or empty list
		// throws here, before any content is built.
		oPortfolio = context.get("D65ED74B4FAC2880").get(0).getValues().get(0);
		
		Dataset dataset = new Dataset("");
		int datasetRef = reportContent.addDataset(dataset);
		View view = new View(datasetRef);
		reportContent.addView(view);
		
		Dimension dimension1 = new Dimension("");
		dataset.addDimension(dimension1);
		Dimension dimension2 = new Dimension("");
		dataset.addDimension(dimension2);
		view.addRenderer("~WCgdfMQqBzc1[table]");
		dimension1.addItem(new MegaObjectProperty("~trbs5dnUFzJM[Study Start Date]", "~Z20000000D60[Short Name]",false,null));
		dimension1.addItem(new MegaObjectProperty("~VsbsJdnUFbLM[Study End Date]", "~Z20000000D60[Short Name]",false,null));
		// Cells are addressed as "row,column": the start date goes to row 1 and the end date to
		// row 2, both in column 1, matching the two row items above.
		dataset.addItem(new MegaObjectProperty(oPortfolio.megaUnnamedField(),"~trbs5dnUFzJM[Study Start Date]"),"1" + "," + "1");
		dataset.addItem(new MegaObjectProperty(oPortfolio.megaUnnamedField(),"~VsbsJdnUFbLM[Study End Date]"),"2" + "," + "1");
		
		// The column dimension gets no items, so its size is set explicitly to the single column
		// used above.
		dimension2.setSize(1);
		
		reportContent.addText(new Text(" ", false));
		
		root.currentEnvironment().toolkit();
		MegaCollection ocObjects = this.root.getSelection("");
		ocObjects.insert(oPortfolio);
		// Values are read in internal form and handed unchanged to CostObject.
		StartDate =	 oPortfolio.getProp("~trbs5dnUFzJM[Study Start Date]", "Internal");
		EndDate = oPortfolio.getProp("~VsbsJdnUFbLM[Study End Date]", "Internal");
		
		MegaCollection ocSot = this.root.getSelection("");
		ocTVs = this.root.getSelection("");
		
		List<AnalysisParameter> listStartObj = context.get("D65ED7694FAC2898");
		if (listStartObj !=null) {
			for (AnalysisParameter currentParam : listStartObj) {
				// getValues is recast through a raw ArrayList so its elements can be iterated as
				// MegaObject.
				ArrayList<MegaObject> listVal = (ArrayList<MegaObject>) (ArrayList) currentParam.getValues();
				for (MegaObject OApplication : listVal) {
					ocSot.insert(OApplication);
				}
			}
		}
		
		List<AnalysisParameter> listTVfield = context.get("A2DEA7E34FBC40DD");
		if (listTVfield !=null) {
			for (AnalysisParameter currentParam : listTVfield) {
				ArrayList<MegaObject> listVal = (ArrayList<MegaObject>) (ArrayList) currentParam.getValues();
				for (MegaObject ocTV : listVal) {
					ocTVs.insert(ocTV);
				}
			}
		}
		
		// Only when the context supplied no starting objects is the list derived from the
		// portfolio placed in ocObjects.
		if (ocSot.size() == 0) {
			ExtractionPath extractPath=new ExtractionPath();
			extractPath.initExtractionPath(this.root, null);
			extractPath.addPathItem("~8A8iK3B1ETM6[Portfolio]", "~Ynv6pon2EPLB[Initiative owned]", false, true);
			extractPath.addPathItem("~8A8iK3B1ETM6[Portfolio]", "~YrbsDojUFLAL[Sub Portfolio]", false, true);
			MegaCollection selected_ocMetaClass = this.root.getSelection("");
			selected_ocMetaClass.insert(this.root.getCollection("~P20000000c10[MetaClass]").get("~MrUiM9B5iyM0[Application]"));
			// The last step only reaches targets of the Application metaclass selected above.
			extractPath.addPathItemWithFilter("~rpv6Fon2ErGB[Initiative]","~Mpv6Mpn2ETQB[Element with Initiative]", true, false, selected_ocMetaClass);
			
			ocSot = extractPath.extractDataFromPath(ocObjects, false);
		}
		
		/*******************Cost Container************************/
		this.costDataset = new Dataset("");
		View costView = new View(reportContent.addDataset(costDataset));
		reportContent.addView(costView);
		costDimension = new Dimension("");
		costDataset.addDimension(costDimension);
		Dimension PerCost = new Dimension("");
		costDataset.addDimension(PerCost);
		// Column headers: a fixed cost label first, then one column per tagged value in ocTVs
		// order.
		PerCost.addItem(new Text("~G10(lW)fF9J2[APM Cost]", true));
		for (Iterator<MegaObject> iter_VTs = ocTVs.iterator(); iter_VTs.hasNext(); ) {
			MegaObject oTV = iter_VTs.next();
			PerCost.addItem(new MegaObjectProperty(oTV.megaUnnamedField(), "~Z20000000D60[Short Name]"));
		}
		costView.addRenderer("~IFgdENQqBnl1[tree]");
		/******************Cost Calculation*************************/
		//Build Tree
		rowIndex = 1; //index of dimension lines
		Integer i;
		for (Iterator<MegaObject> iter_Obj = ocSot.iterator(); iter_Obj.hasNext(); ) {
			i = 1; //index of dimension columns
			MegaObject Obj = iter_Obj.next();
			// The row is remembered because the helpers below add child rows and move rowIndex
			// before this row's cells are filled.
			int saveRow = rowIndex;
			// The integer is the tree level: 1 for starting objects, and each helper passes i+1 to
			// the children it adds.
			costDimension.addItem(new MegaObjectProperty(Obj.megaUnnamedField(), "~Z20000000D60[Short Name]"),i);
			rowIndex ++;
			
			// Versions are inserted before deployments, so their rows come first under this
			// object; each call returns an array of size ocTVs.size()+1.
			double[] stringSubVer = insertVersions (Obj, i+1);
			double[] stringSubDep = insertDeployments (Obj, i+1);
			
			//Fill dataset
			double Cost = (Integer)Obj.callFunction("~MTKQm0dgFHG2[CostObject]", new Object[] {StartDate, EndDate, "", ""})+stringSubVer[0]+stringSubDep[0];
			costDataset.addItem(formatCurrency(Cost),saveRow + "," +"1");
			i = 1; //reset dimension index
			for (Iterator<MegaObject> iter_VTs = ocTVs.iterator(); iter_VTs.hasNext(); ) {
				MegaObject oTV = iter_VTs.next();
				MegaCollection stringInits = filterInits (Obj.getCollection("~Lpv6Mpn2EPQB[Initiative]"));
				// A cell is written only when exactly one initiative of this portfolio is linked;
				// with none, the cell stays empty and the child subtotals for that column do not
				// appear on this row.
				if(stringInits.size()==1 ){
					try {
						// The initiative's tagged value is truncated to an int before the child
						// subtotals at the same index are added.
						double subCost = ((Double)stringInits.get(1).getProp(oTV.megaUnnamedField(), "Internal")).intValue()+stringSubVer[i]+stringSubDep[i];
						costDataset.addItem(formatCurrency(subCost),saveRow + "," +(i+1));
					}
					catch(Exception e) {
						ErrorLogFormater logVT = new ErrorLogFormater();
						logVT.openSession(this.root);
						logVT.addSessionInfo("Component", "(Java) Report: CostsAggregation");
						logVT.logMessage("No tagged value [" + oTV.megaField() + "] on initiative ["+stringInits.get(1).megaField()+"] :");
						logVT.logError(e);
						logVT.closeSession();
					}
				} else {
					if(stringInits.size()>1 ){
						costDataset.addItem( new Text("ERROR: more than one initiative in portfolio for this application.",false),saveRow + "," +(i+1));
					}
				}
				i ++;
			}
		}

		return reportContent;
	}
	
	/**
	 * Returns a new selection of the given initiatives whose owner-portfolio collection has
	 * exactly one element, and that element is oPortfolio; initiatives with several owners are
	 * dropped even if oPortfolio is among them.
	 */
	private MegaCollection filterInits (MegaCollection stringInit) {
		MegaCollection stringfilteredInits = root.getSelection("");
		for (Iterator<MegaObject> iter_Init = stringInit.iterator(); iter_Init.hasNext(); ) {
			MegaObject oInit = iter_Init.next();
			MegaCollection stringPort = oInit.getCollection("~Xnv6pon2ELLB[Owner Portfolio]");
			if(stringPort.size()==1 && stringPort.get(1).sameID(oPortfolio.megaUnnamedField())) {
				stringfilteredInits.insert(oInit);
			}
		}
		return stringfilteredInits;
	}
	
	
	
	
/**
 * Adds one row at level i for each deployed application of Obj, with its CostObject cost in column
 * 1 and, for each tagged value, the value from its single portfolio initiative. Returns the sums:
 * index 0 totals the deployment costs, and index k totals the k-th tagged value over all
 * deployments. This helper does not recurse.
 */
private double[] insertDeployments (MegaObject Obj, int i) {
	
	Obj.getRoot().currentEnvironment().toolkit();
	MegaCollection ListDep = Obj.getCollection("~F9jxGA)gFPRN[Deployed Application]");
	//Calculate subtotal
	double[] subTotal = new double [ocTVs.size()+1];
	for (int ia = 0; ia <= ocTVs.size(); ia++) {
		subTotal [ia] = 0;
	}
	int iTVs;
	Integer iles;
	for (Iterator<MegaObject> iter_Dep = ListDep.iterator(); iter_Dep.hasNext(); ) {
		MegaObject oDep = iter_Dep.next();
		// Cells are written at rowIndex itself, which is only increased after every cell of this
		// deployment is placed.
		costDimension.addItem(new MegaObjectProperty(oDep.megaUnnamedField(), "~Z20000000D60[Short Name]"),i);
		iles = (Integer)oDep.callFunction("~MTKQm0dgFHG2[CostObject]", new Object[] {StartDate, EndDate, "", ""});
		subTotal[0] = subTotal[0] + iles;
		costDataset.addItem(formatCurrency(iles),rowIndex + "," +"1");
		iTVs = 1;
		for (Iterator<MegaObject> iter_VTs = ocTVs.iterator(); iter_VTs.hasNext(); ) {
			MegaObject oTV = iter_VTs.next();
			MegaCollection stringInitsInst = oDep.getCollection("~Lpv6Mpn2EPQB[Initiative]");
			
			MegaCollection stringInits = filterInits(stringInitsInst);
			if(stringInits.size()==1 ){
				try {
					iles = ((Double)stringInits.get(1).getProp(oTV.megaUnnamedField(), "Internal")).intValue();
					costDataset.addItem(formatCurrency(iles),rowIndex + "," +(iTVs+1));
					// Only values that were actually read reach the subtotal; skipped or failed
					// cells add nothing.
					subTotal[iTVs]=subTotal[iTVs] + iles;
				}
				catch(Exception e) {
					ErrorLogFormater logVT = new ErrorLogFormater();
					logVT.openSession(this.root);
					logVT.addSessionInfo("Component", "(Java) Report: CostsAggregation");
					logVT.logMessage("No tagged value [" + oTV.megaField() + "] on initiative ["+stringInits.get(1).megaField()+"] :");
					logVT.logError(e);
					logVT.closeSession();
				}
			} else {
				if(stringInits.size()>1 ){
					costDataset.addItem( new Text("ERROR: more than one initiative in portfolio for this application.",false),rowIndex + "," +(iTVs+1));
				}
			}
			
			iTVs ++ ;
		}
		rowIndex ++;
	}
	return subTotal;
}

/**
 * Adds a row at level i for each Application reached through Obj's varied side variations,
 * recursing into that variant's own versions and deployments at level i+1. Index 0 of the result
 * sums each variant's CostObject cost and nested totals. Index k sums the nested k-th tagged-value
 * totals and, when a variant has exactly one portfolio initiative, that initiative's value.
 */
private double[] insertVersions (MegaObject Obj, int i) {
	
	Obj.getRoot().currentEnvironment().toolkit();
	MegaCollection ListSiv = Obj.getCollection("~tXAXOUeI6n90[Varied Side Variation]");
	//Calculate subtotal
	double[] subTotal = new double [ocTVs.size()+1];
	for (int ia = 0; ia <= ocTVs.size(); ia++) {
		subTotal [ia] = 0;
	}
	int iTVs; //index of tagged values in dimension
	Integer iles; //int value for fill-up
	for (Iterator itr = ListSiv.iterator(); itr.hasNext();) {
		MegaObject Siv = (MegaObject) itr.next();
		Iterator iterApp = Siv.getCollection("~NWAXSxeI65F0[Variant Object]").filter("~MrUiM9B5iyM0[Application]").iterator();
		while (iterApp.hasNext()) {
			MegaObject oVer = (MegaObject) iterApp.next();
			
			int saveRow = rowIndex;
			costDimension.addItem(new MegaObjectProperty(oVer.megaUnnamedField(), "~Z20000000D60[Short Name]"),i);
			rowIndex ++;
			
			double[] stringVer = insertVersions (oVer,i+1);
			double[] stringDep = insertDeployments (oVer,i+1);
			// Nested totals from both recursive calls; the variant's own cost is added below.
			double verCost = stringVer[0] + stringDep[0];
			iles = (Integer)oVer.callFunction("~MTKQm0dgFHG2[CostObject]", new Object[] {StartDate, EndDate, "", ""});
			verCost = verCost + iles;
			subTotal[0] = subTotal[0] + verCost;
			//Fill dataset
			costDataset.addItem(formatCurrency(verCost),saveRow + "," +"1");
			iTVs = 1;
			for (Iterator<MegaObject> iter_VTs = ocTVs.iterator(); iter_VTs.hasNext(); ) {
				MegaObject oTV = iter_VTs.next();
				double verTV = stringVer[iTVs]+ stringDep[iTVs];
				// Nested tagged-value totals reach the subtotal whatever the initiative count,
				// while the row cell below is written only when there is exactly one initiative.
				subTotal[iTVs] = subTotal[iTVs] + verTV;
				
				MegaCollection stringInitsInst = oVer.getCollection("~Lpv6Mpn2EPQB[Initiative]");
				//Display version initiatives cost
				MegaCollection stringInits = filterInits(stringInitsInst);
				if(stringInits.size()==1 ){
					try {
						iles = ((Double)stringInits.get(1).getProp(oTV.megaUnnamedField(), "Internal")).intValue();
						subTotal[iTVs] = subTotal[iTVs]+ iles;
						// The cell shows the nested totals plus this variant's own value; for
						// example, nested 30 and own 20 give 50.
						costDataset.addItem(formatCurrency(verTV + iles),saveRow + "," +(iTVs+1));
					}
					catch(Exception e) {
						ErrorLogFormater logVT = new ErrorLogFormater();
						logVT.openSession(this.root);
						logVT.addSessionInfo("Component", "(Java) Report: CostsAggregation");
						logVT.logMessage("No tagged value [" + oTV.megaField() + "] on initiative ["+stringInits.get(1).megaField()+"] :");
						logVT.logError(e);
						logVT.closeSession();
					}
				} else {
					if(stringInits.size()>1 ){
						costDataset.addItem( new Text("ERROR: more than one initiative in portfolio for this application.",false),saveRow + "," +(iTVs+1));
					}
				}
					
				iTVs ++ ;
			}
		}
	}
	return subTotal;
}
	
	/**
	 * Every cost cell goes through here, so changing these Value flags changes all cost cells at
	 * once.
	 */
	public Value formatCurrency(double iles){
		return new Value(iles,false,true);
	}

}
