/*
 * Turns each object passed in the parameters into one row of a four-column dataset, and shows that
 * dataset as a bubble chart and as a table. getReportContent gathers the objects and reads three
 * numeric properties of each through property2Dbl. getRiskLevel supplies the fourth column from
 * the risks linked to the object. It also appends each risk's identifier to a buffer owned by the
 * caller, which the caller trims and uses as that cell's drilldown string.
 */
package com.pribenia.modeling.analysis.reports.businessstrategy;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CapabilityCostAnalysis implements AnalysisReport
{
	/**
	 * Prefix of the risk column's drilldown string; a colon and a comma-separated list of risk
	 * identifiers follow it.
	 */
	private static final String MC_RISK = "~W5faeGPxySL0[Risk]";
	/**
	 * Prefix of the drilldown string shared by the name cell and the first three value cells; a
	 * colon and the object's identifier follow it.
	 */
	private static final String MC_CAPABILITY = "~IcfsZhjW9T90[Capability]";

	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> params, Object userDataContainer)
	{
		ReportContent reportContent = new ReportContent("");
		
		//collect the objects of all parameters, whatever their object type
		List<MegaObject> selection = new ArrayList<MegaObject>();
		// Every parameter list is flattened whatever its key, so an object given twice yields two
		// rows.
		for (String objectTypeKey : params.keySet())
		{
			List<AnalysisParameter> aps = params.get(objectTypeKey);
			for (AnalysisParameter ap : aps)
				for(MegaObject object : (ArrayList<MegaObject>) (ArrayList) ap.getValues())
					selection.add(object);
		}
		
		//construction of the dataset
		Dataset ds = new Dataset("");
		Dimension xDimension = new Dimension("");
		ds.addDimension(xDimension);
		Dimension yDimension = new Dimension("");
		ds.addDimension(yDimension);
		
		//column header
		yDimension.addItem(new Text("~K8FhArSY9XO1[Financial Master Plan X Name]", true)); //$NON-NLS-1$
		yDimension.addItem(new Text("~38FhArSY9TN1[Financial Master Plan Y Name]", true)); //$NON-NLS-1$
		yDimension.addItem(new Text("~fAFhP3TY9bu1[Financial Master Plan Size Name]", true)); //$NON-NLS-1$
		yDimension.addItem(new Text("~IBFhn3TY9fv1[Financial Master Plan Colour Name]", true)); //$NON-NLS-1$
		
		// Rows are numbered from 1 and cells are keyed "row,column", so the cost of the second
		// object goes to "2,3".
		int rowIdx = 1;
		for (MegaObject capability : selection) {
			//1: x dimension
			StringBuffer valuesUnnamedFields = new StringBuffer(MC_RISK +":"); //$NON-NLS-1$
			StringBuffer drillButtons = new StringBuffer(MC_CAPABILITY +":"); //$NON-NLS-1$
			drillButtons.append(capability.megaUnnamedField());
			
			Item rowItem = new MegaObjectProperty(capability.megaUnnamedField(), "~Z20000000D60[Short Name]"); //$NON-NLS-1$
			rowItem.getItemRenderer().addParameter("drilldown", drillButtons.toString()); //$NON-NLS-1$
			xDimension.addItem(rowItem);
			//column 1: ROI
			Value valueItem = new Value(property2Dbl(capability, "~Ut12AcZQ9np1[ROI Percentage]")); //$NON-NLS-1$
			valueItem.getItemRenderer().addParameter("drilldown", drillButtons.toString()); //$NON-NLS-1$
			ds.addItem(valueItem, rowIdx + "," + 1); //$NON-NLS-1$
			//column 2: revenue
			valueItem = new Value(property2Dbl(capability, "~)s12(bZQ9bo1[Revenue]")); //$NON-NLS-1$			
			valueItem.getItemRenderer().addParameter("drilldown", drillButtons.toString()); //$NON-NLS-1$
			ds.addItem(valueItem, rowIdx + "," + 2); //$NON-NLS-1$
			//column 3: cost
			valueItem = new Value(property2Dbl(capability, "~7s12PbZQ9Pn1[Cost]")); //$NON-NLS-1$
			valueItem.getItemRenderer().addParameter("drilldown", drillButtons.toString()); //$NON-NLS-1$
			ds.addItem(valueItem, rowIdx + "," + 3); //$NON-NLS-1$
			//column 4: Risk
			valueItem = new Value(getRiskLevel(capability, valuesUnnamedFields));
			// getRiskLevel leaves a comma after each risk, so removing the last character turns
			// "prefix:a,b," into "prefix:a,b"; with no risks it removes the colon, leaving only
			// the prefix.
			valuesUnnamedFields.deleteCharAt(valuesUnnamedFields.length()-1);
			valueItem.getItemRenderer().addParameter("drilldown", valuesUnnamedFields.toString()); //$NON-NLS-1$

			ds.addItem(valueItem, rowIdx + "," + 4); //$NON-NLS-1$
			rowIdx++;
		}
		
		// Both views refer to this same dataset through the index returned here.
		int dsIdx = reportContent.addDataset(ds);
		
		View tableView = new View(dsIdx);
		tableView.addRenderer("~WCgdfMQqBzc1[table]"); //$NON-NLS-1$
		
		//create bubbleview
		View bubbleView = new View(dsIdx);
		bubbleView.addRenderer("~cDgdSDQqBXW0[bubblechart]"); //$NON-NLS-1$
		
		//add views in the reporContent
		reportContent.addView(bubbleView);
		reportContent.addView(tableView);
		
		return reportContent;
	}
	
	/**
	 * Returns the mean over linked risks of likelihood/40 times absolute risk/10, rounded to two
	 * decimals; an empty property counts as 0.5. E.g. likelihoods 20 and 40 with absolute risk 5
	 * each give 0.25 and 0.5, mean 0.375, returned as 0.38.
	 */
	private double getRiskLevel(MegaObject capability, StringBuffer valuesUnnamedField) {
		MegaRoot root = capability.getRoot();
		//we first look for risks having capability in their "element at risk" meta-assoc
		
		//1: create a path to the risks
		ExtractionPath path = new ExtractionPath();
		path.initExtractionPath(root, null);
		path.addPathItem( "~zr6G03KE9v40[Element at Risk]", "~st6GC8KE9b70[Risk]", true, false); //$NON-NLS-1$ //$NON-NLS-2$
		//2: create collection in which we iterate
		MegaCollection fromObjects = root.getSelection("", new Object[]{}); //$NON-NLS-1$
		fromObjects.insert(capability);
		//3: extract	
		MegaCollection risks = path.extractDataFromPath(fromObjects, false);

		//iterate on risks to extract likelihood and impact
		double result = 0;
		Iterator iter = risks.iterator();
		while (iter.hasNext()) {
			MegaObject risk = (MegaObject)iter.next();
			double dRiskLike = 0.5;
			if (!risk.getProp("~e5faWLPxyKY0[Likelihood]").equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
				dRiskLike = property2Dbl(risk, "~e5faWLPxyKY0[Likelihood]")/40; //$NON-NLS-1$
			}
			
			double dRiskAbsBenefits = 0.5;
			if (!risk.getProp("~6ThWLC9v4nJ0[Absolute Risk]").equals("")) { //$NON-NLS-1$ //$NON-NLS-2$
				dRiskAbsBenefits = property2Dbl(risk, "~6ThWLC9v4nJ0[Absolute Risk]")/10; //$NON-NLS-1$
			}
			result = result + dRiskLike*dRiskAbsBenefits;
			valuesUnnamedField.append(risk.megaUnnamedField()+","); //$NON-NLS-1$
		}
		// With no risks the result stays 0 and the division by the count is skipped; risks whose
		// products are all 0 also give 0.
		if (result != 0) {
			result = (double)(Math.round((result/risks.size())*100))/100;
		}
		return result;
	}

	/**
	 * Returns 0 for a null or empty value; otherwise it strips percent signs and turns commas into
	 * decimal points, so "12,5%" becomes 12.5. Text still not numeric, such as "1,234.5" becoming
	 * "1.234.5", makes parseDouble throw NumberFormatException.
	 */
	private double property2Dbl(MegaObject object , String pptUnnamedField) {
		double result = 0;
		String sValue = object.getProp(pptUnnamedField);
		if((sValue == null) || (sValue.equals("")))
			return result;
		sValue = sValue.replace("%", ""); //$NON-NLS-1$ //$NON-NLS-2$
		sValue = sValue.replace(",", "."); //$NON-NLS-1$ //$NON-NLS-2$
		result = Double.parseDouble(sValue);
		return result;
	}
}
