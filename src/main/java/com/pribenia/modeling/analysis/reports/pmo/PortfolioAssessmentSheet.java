package com.pribenia.modeling.analysis.reports.pmo;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
* Assessement Sheet :
* 
* The user select a portfolio and Tagged values to have a view like "excel feuille de tableau" (Portfolio/Initiatives/Tagged Values). The portfolios and the initiatives are ordered by short name.
* The report content is displayed with the tree renderer.
* 
* !!Each portfolio hold its tagged value: A User can calculate or assess the tagged values for any portfolio (Main portfolio, Sub portfolios, Folder of portfolios).
*
*/

public class PortfolioAssessmentSheet implements AnalysisReport {

	private final String idPortfolio = "~8A8iK3B1ETM6[Portfolio]";
	private final String idInitiative = "~rpv6Fon2ErGB[Initiative]";
	private final String idTaggedValue = "~BsUiR9B5iyP0[TaggedValue]";
	private final String idInitiativeGroup = "~ai5O1KS7EjTN[Initiative Group]";
	private final String idDepth = "D387DA004E652DA9";
	private final String idBarShape = "D387DCC04E652E75";
	private final String idHorizontal = "C85ECB394E545E11";
	
	public static final String MAE_SubPortfolio= "~YrbsDojUFLAL[Portfolio.Sub Portfolio]";
	public static final String MAE_UpperPortfolio= "~XrbsDojUFHAL[Portfolio.Upper Portfolio]";
	public static final String MAE_Critertion= "~snv6Jrn2EXiB[Portfolio.Critertion]";
	public static final String MAE_InitiativeOwned= "~Ynv6pon2EPLB[Portfolio.Initiative owned]";
	public static final String MAE_FolderOfPortfolios= "~PA8iSTB1ET(6[Portfolio.Folder of Portfolios]";
	public static final String MAE_InitiativeGroupOwned= "~yl5O9NS7Eb(N[Portfolio.Initiative Group Owned]";
	
	private String depth = "10";
	private String barShape="2";
	private boolean horizontal = false;
	
	private final String creterialistparameter = "55EB74264F7C6B3A";
	private final String aggregatedValue = "~btbsFwjUF9YL[Aggregated Value]";
	private final String aggregationMacro = "~KsbsVvjUF5WL[Aggregation Macro]";
	private final String aggregationPolicy = "~qsbs5sjUFvFL[Aggregation Policy]";

	private List<MegaObject> selectedTaggs;
	private MegaObject selectedportfolio ; 
	private Dimension dim1;
	/**
	 * Next dataset row; row 1 holds the header. It must move in step with every item added to
	 * dim1, so that "row,column" positions match the tree rows.
	 */
	private int level =1; //level in the Dim1

	@Override
	public ReportContent getReportContent(MegaRoot root,
			Map<String, List<AnalysisParameter>> chosenParameters,
			Object paramerter) {

		dim1 = new Dimension("");
		Dimension dim2 = new Dimension("");
		
		Dataset resultsDataset = new Dataset("");
		ReportContent reportContent = new ReportContent("");
		this.selectedTaggs = new ArrayList<MegaObject>() ;
		// Must run before the column size is set, because it fills selectedTaggs and
		// selectedportfolio.
		currentObject(root, chosenParameters);
		
		dim2.setSize(this.selectedTaggs.size()); // set the Dim2 size
		int i=1; //column counter
		for (MegaObject TagObject : selectedTaggs) { //Header line with the tagged value names
			String shortname = TagObject.getProp("~Z20000000D60[Short Name]");
			String stringResult = "<font color=\"blue\"> <b>" + shortname + "</b></font>";
			Text obj = new Text(stringResult,false);
			obj.isHtml(true);
			resultsDataset.addItem(obj, "1,"+i); //Set the position of the text item in dataset Dim2: Y=1, X=1,2,3, ...
			i++;
		}
		//Result table header
		dim1.addItem(new Text("Sub Portfolio (Initiatives) \\  Creterion",false), level);
		level++;
		
			//loop through the folder list
		browsePortfolios(resultsDataset, selectedportfolio.getCollection(MAE_SubPortfolio,"order", "~Z20000000D60[Short Name]"),1);
		//add the initiatives of the main portfolio
		MegaCollection initiativesCol = selectedportfolio.getCollection(MAE_InitiativeOwned,"order", "~Z20000000D60[Short Name]");
		for (Object initiativeObj : initiativesCol)
		{
			dim1.addItem(new MegaObjectProperty(((MegaObject)initiativeObj).megaField(), "~Z20000000D60[Short Name]"), 1);
			int j=1; //column counter 
			for (MegaObject TagObject : selectedTaggs) { //Fill values by initiative and tagged value
				// getProp returns "0" for an empty value, so a cell is written for every selected
				// tag.
				if(!getProp((MegaObject)initiativeObj, TagObject).equals("")){
					double value  = Double.parseDouble(getProp((MegaObject)initiativeObj, TagObject));
					resultsDataset.addItem(new Value(value), ""+level+","+j); //Set the position of the value item in dataset Dim2: Y = 2 ,3 ,4...., X=1,2,3...
				}
				 	j++;
			}
			level++;
		}
		
		int k=1;
		//Folder name or Portfolio name : total of aggregated values
		dim1.addItem(new Text("Total",false), 1);
		for (MegaObject TagObject : selectedTaggs) {
			// The Total row shows the main portfolio's stored aggregated value for each criterion.
			// A cell stays empty when there is no criterion link or its value is empty.
			MegaObject PortfolioCriterion = selectedportfolio.getCollection(MAE_Critertion).get(TagObject.megaUnnamedField());
			if (PortfolioCriterion.exists()){
				if(!PortfolioCriterion.getProp(aggregatedValue).equals("")){
					double value = Double.parseDouble(PortfolioCriterion.getProp(aggregatedValue));
					resultsDataset.addItem(new Value(value),""+level+","+k);
				}
			}
			k++;
		}
		
		resultsDataset.addDimension(dim1);
		resultsDataset.addDimension(dim2);
		View mView = new View(reportContent.addDataset(resultsDataset));
		mView.addRenderer("~IFgdENQqBnl1[tree]");// the id of the 'tree' renderer
		reportContent.addView(mView);
		return reportContent;
	}

	/**
	 * Walks depth first; dimLevel is the tree depth and level is the dataset row. A value that is
	 * not a number ends the walk of this collection at that point, and rows already added stay.
	 */
	private void browsePortfolios(Dataset dataset, MegaCollection sourcePortfolio, int dimLevel){
		try{
		for(Object portfolioObj : sourcePortfolio){//folder
			//put the folder name
				dim1.addItem(new MegaObjectProperty(((MegaObject)portfolioObj).megaField(), "~Z20000000D60[Short Name]"), dimLevel);
				int k=1;
				for (MegaObject TagObject : selectedTaggs) { // Fill the aggregated values of this portfolio
					MegaObject PortfolioCriterion = ((MegaObject)portfolioObj).getCollection(MAE_Critertion).get(TagObject.megaUnnamedField());
					if (PortfolioCriterion.exists()){
						if(!PortfolioCriterion.getProp(aggregatedValue).equals("")){
							double value = Double.parseDouble(PortfolioCriterion.getProp(aggregatedValue));
							// Column k follows the order of selectedTaggs, which matches the
							// header columns.
							dataset.addItem(new Value(value),""+level+","+k);
						}
					}
					k++;
				}
				
				// Moved after the portfolio row so that its initiatives take the following rows.
				level++;
			
				for(Object init : ((MegaObject)portfolioObj).getCollection(MAE_InitiativeOwned,"order", "~Z20000000D60[Short Name]")){// the initiatives of this portfolio
					//put the initiative
					dim1.addItem(new MegaObjectProperty(((MegaObject)init).megaField(), "~Z20000000D60[Short Name]"), dimLevel+1);
					int j=1; //Fill the chart values by folder/init/tagged values
					for (MegaObject TagObject : selectedTaggs) { //Fill values by initiative and tagged value
						if(!getProp((MegaObject)init, TagObject).equals("")){
								double value  = Double.parseDouble(getProp((MegaObject)init, TagObject));
								dataset.addItem(new Value(value), ""+level+","+j);
							}
						j++;
					}
					level++;
				}
				MegaCollection subFolderPortfolios = ((MegaObject)portfolioObj).getCollection(MAE_SubPortfolio);
				// Nested sub portfolios are taken in collection order, without sorting by short
				// name.
				browsePortfolios(dataset, subFolderPortfolios, dimLevel+1);// the sub folders
			}
		}
		catch (NumberFormatException e) {
			level++; // the item already added to dim1 still takes its dataset row
		}
	}
	
	/**
	 * Enumerated formats are read in internal form and percent in "ASCII". An empty result becomes
	 * "0".
	 */
	private String getProp(MegaObject obj, MegaObject tag){
		
		String sValue ="";
		try{
			
			if(isTagEnum(tag))
				sValue = obj.getProp(tag.megaUnnamedField());
			else if(isTagPercent(tag))
				sValue = (String) obj.getProp(tag.megaUnnamedField(), "ASCII");
			else
				sValue = obj.getProp(tag.megaUnnamedField());
		
		}
		catch (NumberFormatException e) {
		}
		if(!sValue.equals("")){
			return sValue;
		}
		else	
			return "0";
	}

	private boolean isTagEnum (MegaObject tagObj)
	{
		if(tagObj.getProp("~S10000000n10[MetaAttribute Format]").equals("T") ||
				tagObj.getProp("~S10000000n10[MetaAttribute Format]").equals("F")){
	
			return true;
		}
		else return false;
	}
	private boolean isTagPercent (MegaObject tagObj)
	{
		if(tagObj.getProp("~S10000000n10[MetaAttribute Format]").equals("P")){
	
			return true;
		}
		else return false;
	}
	/**
	 * Depth, bar shape and horizontal keep the last simple value of their first parameter. Values
	 * of the criteria list parameter are added as tagged values, and values of any other key set
	 * the selected portfolio, the last one winning.
	 */
	private void currentObject(MegaRoot root, Map<String, List<AnalysisParameter>> chosenParameters){
		
		for (String key : chosenParameters.keySet())
		{
			List<AnalysisParameter> parameters = chosenParameters.get(key);	
			for (AnalysisParameter aParameter : parameters)
			{
				
				if (key.equals(this.idDepth)){
					
					for (AnalysisParameter.AnalysisSimpleTypeValue simpleValue : aParameter.getSimpleValues())
						this.depth = String.valueOf(simpleValue.getValue());
					break;
				}
				
				if (key.equals(this.idBarShape)){
					
					for (AnalysisParameter.AnalysisSimpleTypeValue simpleValue : aParameter.getSimpleValues())
						this.barShape = String.valueOf(simpleValue.getValue());
					break;
				}
				
				if (key.equals(this.idHorizontal)){
					
					for (AnalysisParameter.AnalysisSimpleTypeValue simpleValue : aParameter.getSimpleValues())
						this.horizontal = (Boolean) simpleValue.getValue();
					break;
				}
		
				// Parameter values are expected to be MegaObject instances.
				for (MegaObject object : (ArrayList<MegaObject>) (ArrayList) aParameter.getValues())
				{
					MegaObject currentTag = root.getCollection(this.idTaggedValue).get(object.megaField());		
					if (key.equals(this.creterialistparameter))
						this.selectedTaggs.add(currentTag);	
					else
						this.selectedportfolio = object;
				}
			}
		}
	}


}
