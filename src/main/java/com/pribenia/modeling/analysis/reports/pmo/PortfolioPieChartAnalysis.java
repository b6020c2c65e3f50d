/*
 * Builds a report of pie charts that show how each selected tagged value is spread over a set of
 * initiatives and sub-portfolios. getReportContent resets the shared fields, then currentObject
 * reads the parameters: depth, sector and percent settings, the tags to chart, and objects that
 * filterInitiatives expands into selectedInitiatives. rtfReport or htmlReport then builds one pie
 * per tag. That layout reads both lists through getProp and the fill methods, so currentObject
 * must run first. setTechParam reads the column field, so each layout sets column before its first
 * view.
 */
package com.pribenia.modeling.analysis.reports.pmo;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PortfolioPieChartAnalysis implements AnalysisReportWithContext {

	/**
	 * Type identifiers that getProp and filterInitiatives test with getType(...).exists() to tell
	 * an object's kind.
	 */
	private final String idPortfolio = "~8A8iK3B1ETM6[Portfolio]";
	private final String idInitiative = "~rpv6Fon2ErGB[Initiative]";
	private final String idTaggedValue = "~BsUiR9B5iyP0[TaggedValue]";
	private final String idInitiativeGroup = "~ai5O1KS7EjTN[Initiative Group]";
	
	/**
	 * Parameter keys that currentObject matches to set depth, sector and percent.
	 */
	private final String idDepth = "D387E2AB4E653233";
	private final String idSector = "D387E48C4E6532F5";
	private final String idPercent = "D387E31D4E65328A";
	/**
	 * Attribute read from a portfolio's criterion when a sub-portfolio stands in the initiative
	 * list.
	 */
	private final String aggregatedValue="~btbsFwjUF9YL[Aggregated Value]";
	
	public static final String MAE_SubPortfolio = "~YrbsDojUFLAL[Portfolio.Sub Portfolio]";
	public static final String MAE_UpperPortfolio = "~XrbsDojUFHAL[Portfolio.Upper Portfolio]";
	public static final String MAE_Critertion = "~snv6Jrn2EXiB[Portfolio.Critertion]";
	public static final String MAE_InitiativeOwned = "~Ynv6pon2EPLB[Portfolio.Initiative owned]";
	public static final String MAE_FolderOfPortfolios = "~PA8iSTB1ET(6[Portfolio.Folder of Portfolios]";
	public static final String MAE_InitiativeGroupOwned = "~yl5O9NS7Eb(N[Portfolio.Initiative Group Owned]";
	
	public static String idRoadMap = "~tJOoZhyZFnzG[Roadmap]";
	public static final String MAE_InitiativeRoadMap = "~C4WJZBbbF5bK[Roadmap.Initiative]";
	
	/**
	 * Tags to chart and objects to chart them over, both refilled on every getReportContent call.
	 */
	private List<MegaObject> selectedTaggs;
	private List<MegaObject> selectedInitiatives;
	
	/**
	 * Parameter key whose object values are the tags to chart, and not objects to expand.
	 */
	private final String parameterPies = "6728694F4E536083";
	
	/**
	 * Chart settings passed to every pie by setTechParam, plus the table grid size used by
	 * htmlReport.
	 */
	private String depth = "50";
	private String sector = "";
	private boolean percent = false;
	private int column = 1;
	private int Line = 1;
	private int selectedColumnNbr = 2;
	
	private ReportContent reportContent;
	
	
	@Override
	public ReportContent getReportContent(MegaRoot megaRoot, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object userData) {
		reportContent = new ReportContent("");
		// Mode 2 gives a sequential layout with one view after another; every other mode gives the
		// HTML table grid.
		short generationMode = AnalysisRenderingToolbox.getGenerationMode(analysis.getMegaContext());
		// The lists and the depth, sector and percent settings are reset on each call, so an
		// absent parameter falls back to its default.
		selectedInitiatives=new ArrayList<MegaObject>();
		selectedTaggs=new ArrayList<MegaObject>();
		depth = "50";
		sector = "";
		percent = false;
		currentObject(megaRoot, parameters);
		
		if (generationMode == 2) {
			rtfReport();
		}
		else {
			htmlReport();
		}
		return reportContent;
	}

	
	private void rtfReport() {
		// A single column makes setTechParam pick the wide 800 setting for every pie.
		column = 1;
		for(MegaObject tagg : selectedTaggs) {
			Dataset Dataset = new Dataset("");
			Dimension d = new Dimension("");
			Dataset.addDimension(d);
			// test if tag is Enumeration or Percentage or normal
			if (isTagEnum(tagg) || isTagPercent(tagg)) {
				// Enumeration and percentage tags get only their name as a heading, because their
				// slices are shares and not summed amounts.
				reportContent.addMegaObject(new MegaObjectProperty(tagg.megaUnnamedField(), "~Z20000000D60[Short Name]"));
				fillValueOfSpecialTag(tagg, Dataset, d);	
			} else {
				double somme = 0.0;
				for(MegaObject initiative : selectedInitiatives) {
					try {
						// Values that do not parse as numbers, including empty ones, are left out
						// of the total.
						somme += Double.parseDouble(getProp(initiative, tagg));
					} catch (NumberFormatException ne) {
					}
				}
				String name = tagg.getProp("~Z20000000D60[Short Name]") + " : "+somme	;
				reportContent.addText(new Text(name,false));
				fillValueOfTag(tagg, Dataset, d);	
			}
			View view = new View(reportContent.addDataset(Dataset));
			view.addRenderer("~pEgd7LQqBLM1[piechart]");
			reportContent.addView(view);
			setTechParam(view);
		}
	}


	private double fillValueOfSpecialTag(MegaObject tagg, Dataset Dataset, Dimension d) {	
		if(isTagEnum(tagg)) {
			return valueOfEnumTag(tagg, Dataset, d);
		} else if (isTagPercent(tagg)) {
			return valueOfTagPercent(tagg, Dataset, d);
		}
		return 0;
	}

	
	private double valueOfTagPercent(MegaObject tagg, Dataset Dataset, Dimension d) {
		double somme = 0.0;
		for(MegaObject initiative : selectedInitiatives) {
			try {
				// The first pass sums the parseable values, and the second pass turns each one
				// into its share of that sum.
				double value = Double.parseDouble(getProp(initiative, tagg));
				somme += value;
			} catch (NumberFormatException ne) {					
			}
		}
		// A zero sum gives no slices, as in fillValueOfTag.
		if (somme == 0.0)
			return somme;
		// Item keys count only parsed values, so each dataset key stays paired with the matching
		// dimension entry. With values 20, 30 and 50 the items are 20, 30 and 50 percent.
		int i = 1;
		for(MegaObject initiative : selectedInitiatives) {
			try {
				double value = Double.parseDouble(getProp(initiative, tagg));
				value = value/somme;
				Dataset.addItem(new Value(value*100), String.valueOf(i) );
				d.addItem( new MegaObjectProperty(initiative.megaUnnamedField(), "~Z20000000D60[Short Name]") );
				i++;
			} catch (NumberFormatException ne) {
			}
		}
		return somme;
	}

	
	private double valueOfEnumTag(MegaObject tagg, Dataset Dataset, Dimension d) {
		double somme = 0.0;
		String p = "";
		int i;
		Map<String, Double> hash = new HashMap<String, Double>();
		// Enumeration values are ordered by short name, so the slices come out in that order.
		MegaCollection col = tagg.getCollection(
				"~uGZC89p5ua00[_ParameterValue]" , 
				new Object[]  {
				"order" , "~Z20000000D60[Short Name]"
			}
		);
		// The divisor for each slice is the number of enumeration values, not the number of
		// initiatives.
		int count = col.size();
		for(Iterator it = col.iterator(); it.hasNext();) {					
			MegaObject tagval = (MegaObject) it.next();
			hash.put(tagval.megaUnnamedField(), 0.0);
		}
	
		// Each initiative adds 1 to the enumeration value whose internal value equals its
		// property. Empty properties and unmatched values add nothing.
		i=1;
		for(MegaObject initiative : selectedInitiatives) {
			 p = getProp(initiative, tagg);
			if(!p.equals("")) {
				for(Iterator it = col.iterator(); it.hasNext();) {					
					MegaObject tagval = (MegaObject) it.next();
					String inval = tagval.getProp("~L20000000L50[Internal Value]");
					if (inval.equals(p) && hash.get(tagval.megaUnnamedField()) != null ) {
						
						double val = hash.get(tagval.megaUnnamedField());
						val=val+1.0;	
						hash.put(tagval.megaUnnamedField(), val);
					}
				} 
			}
		}	
		
		// creating items for pie chart
		for(Iterator i2 = col.iterator(); i2.hasNext();) {	
			MegaObject tagval = (MegaObject) i2.next();
			double value = hash.get(tagval.megaUnnamedField());
			// With 3 enumeration values and counts 2, 1 and 0, the items are about 66.7, 33.3 and
			// 0. An empty collection skips this loop, so count is never used as a divisor.
			value = value/count;
			Dataset.addItem(new Value(value*100), String.valueOf(i) );
			d.addItem( new MegaObjectProperty(tagval.megaUnnamedField(), "~Z20000000D60[Short Name]") );
			i++;
		}
		// somme is never changed here, so the result is always 0.0.
		return somme;
	}
	

	private double fillValueOfTag(MegaObject tagg, Dataset Dataset, Dimension d) {
		double somme = 0.0;
		int i;
		boolean foundNegatif = false;
		
		for(MegaObject initiative : selectedInitiatives) {
			try {
				double value = Double.parseDouble(getProp(initiative, tagg));
				if (value < 0.0) {
					foundNegatif = true;
				}
				somme += value;
			} catch (NumberFormatException ne) {					
			}
		}
		
		// Slices are drawn only when every parsed value is non-negative and the total is non-zero.
		// Values 10 and 30 give 25 and 75 percent, while any negative value gives an empty pie.
		// The total is returned either way for use in the title.
		if (foundNegatif == false && somme != 0.0) {
			i=1;
			for(MegaObject initiative : selectedInitiatives) {
				try {
					double value = Double.parseDouble(getProp(initiative, tagg));
					value = value/somme;
					Dataset.addItem(new Value(value*100), String.valueOf(i) );
					d.addItem( new MegaObjectProperty(initiative.megaUnnamedField(), "~Z20000000D60[Short Name]") );
					i++;
				} catch (NumberFormatException ne) {
				}
			}
		}
		return somme;
	}
	
	
	private void htmlReport() {
		
		// filling column and raw to determine table size
		if(selectedTaggs.size()<=selectedColumnNbr) {
			column=selectedTaggs.size();
			Line = 2;
		} else {
			column = selectedColumnNbr;
			// Each row of tags takes two table rows, one for the text and one for the pie. With 5
			// tags and 2 columns, 5/2 rounded up gives 3 rows of tags, so 6 rows.
			Line = 2 * ((selectedTaggs.size() + selectedColumnNbr - 1) / selectedColumnNbr);
		}

		// creating dataset to use in table 
		Dataset Dataset = new Dataset("");
		Dimension d1 = new Dimension("");
		Dimension d2 = new Dimension("");
		Dataset.addDimension(d1);
		Dataset.addDimension(d2);
		d1.setSize(Line);
		d2.setSize(column);
		View view1 = new View(reportContent.addDataset(Dataset));
		reportContent.addView(view1);
		view1.addRenderer("~WCgdfMQqBzc1[table]");

		// creating item for table
		// I: text <TAGGNAME : SOMME>
		// II: pie chart, in the row below the text
		
		int nbrView=1;
		// nbrView: table row of the tag's text
		//          the pie chart goes in row nbrView+1
		
		int linePosition=1;
		// linePosition: table column of the current tag

		for(MegaObject tagg : selectedTaggs) {
			// creating dataset for pie chart
			Dataset Data = new Dataset("");
			Dimension d = new Dimension("");
			double somme = 0.0;
			Data.addDimension(d);			
			
			View view = new View(reportContent.addDataset(Data));
			view.addRenderer("~pEgd7LQqBLM1[piechart]");
			setTechParam(view);
			
			// The pie goes one row below its text. With 3 tags in 2 columns, tag 1 goes to 1,1 and
			// 2,1, tag 2 to 1,2 and 2,2, and tag 3 to 3,1 and 4,1.
			Dataset.addItem(view, Integer.toString(nbrView+1)+","+linePosition );

			String title = "";
			if(isTagEnum(tagg) || isTagPercent(tagg)) {
				fillValueOfSpecialTag(tagg, Data, d);
				title = tagg.getProp("~Z20000000D60[Short Name]");
			} else {
				somme = fillValueOfTag(tagg, Data, d);					
				// Only plain numeric tags show their total in the title.
				title = tagg.getProp("~Z20000000D60[Short Name]") + " : "+somme;;
			} 
			
			// creating items for text part
			Dataset.addItem(new Text(title, false), Integer.toString(nbrView)+","+linePosition);
		
			// After the last column of a row, the column index restarts at 1 (0 here, then
			// incremented) and the text row moves down two rows.
			if(linePosition%selectedColumnNbr == 0 ) {
				linePosition=0;
				nbrView = nbrView+2;
			}
			linePosition++;
		}
	}
	
	
	private boolean isTagEnum(MegaObject tagg) {
		// A format of "T" or "F" is treated as an enumeration. The format attribute is read for
		// each check, and getProp and the fill methods repeat these checks for every initiative.
		if ( tagg.getProp("~S10000000n10[MetaAttribute Format]").equals("T") || tagg.getProp("~S10000000n10[MetaAttribute Format]").equals("F") ) {
			return true;
		}
		return false;
	}
	
	
	private boolean isTagPercent(MegaObject tagg) {
		if ( tagg.getProp("~S10000000n10[MetaAttribute Format]").equals("P") ) {
				return true;
		}
		return false;
	}


	/**
	 * Returns the tag's value for one list entry as a string, and "0" for any entry that is
	 * neither an initiative nor a portfolio carrying that tag as a criterion.
	 */
	private String getProp(MegaObject initiative, MegaObject tagg) {
		try {
			if (initiative.getType(this.idInitiative).exists()) {
				if(isTagEnum(tagg)) {
					return initiative.getProp(tagg.megaUnnamedField());					
				} else if (isTagPercent(tagg)) {
					// Percentage tags are read in "ASCII" format, so the text can be passed to
					// Double.parseDouble.
					return (String) initiative.getProp(tagg.megaUnnamedField(),"ASCII");
				} else {
					return initiative.getProp(tagg.megaUnnamedField());
				}
			} else if (initiative.getType(this.idPortfolio).exists()
					&& initiative.getCollection(
							this.MAE_Critertion,
							new Object[0]
						).get(tagg.megaUnnamedField()).exists()) {
				String v = initiative.getCollection(
					this.MAE_Critertion,
					new Object[0]
				).get(tagg.megaUnnamedField()).getProp(this.aggregatedValue);
				
				// An empty aggregated value counts as zero, so the portfolio still gets a slice.
				if(v.equals(""))
					 v="0";
				return v;
			} 
			else return "0";
		} catch (NumberFormatException ne) {			
			return "0";
		}
	}

	
	private void setTechParam(View view) {
		// Column counts other than 1 or 2 add no width or font size, so the renderer's own
		// defaults apply.
		switch(column) {
		case 1:
			view.addParameter("width", "800");
			view.addParameter("fontsize", "10");
			break;
		case 2:
			view.addParameter("width", "500");
			view.addParameter("fontsize", "7");
			break;
		}
	
		// fixed parameters
		view.addParameter("3Ddepth", this.depth);
		view.addParameter("explodesector", this.sector);
		// The percent setting decides whether each legend label also shows its percentage.
		if(this.percent) {
			view.addParameter("legendformat", "{label}:{percent}%");
		}else {
			view.addParameter("legendformat", "{label}");
		}		
		view.addParameter("sectorstyle", "6");
		view.addParameter("colors", "");
	}

	
	private void currentObject(MegaRoot megaRoot, Map<String, List<AnalysisParameter>> map) {	
		// For the depth, sector and percent keys, break leaves the loop over that key's parameters
		// after the first one. The object loop below never runs for those keys.
		for(String key : map.keySet()) {
			for(AnalysisParameter parameters : map.get(key)) {
				
				if (key.equals(this.idDepth)) {
					for(AnalysisParameter.AnalysisSimpleTypeValue p : parameters.getSimpleValues()) {
						this.depth=String.valueOf(p.getValue());
					}
					break;
				} 
				
				if (key.equals(this.idSector)) {
					for(AnalysisParameter.AnalysisSimpleTypeValue p : parameters.getSimpleValues()) {
						int i;
						this.sector=String.valueOf(p.getValue());
						// A non-negative sector n becomes n-1, so 3 becomes 2. A negative value
						// becomes empty, and an empty value stays empty.
						if(!this.sector.equals("")) {
							i=Integer.parseInt(this.sector);
							if(i>=0) {
								i=i-1;
								this.sector=String.valueOf(i);							
							}
							else {
								this.sector="";
							}
						}
					}
					break;
				} 
				
				if (key.equals(this.idPercent)) {
					for(AnalysisParameter.AnalysisSimpleTypeValue p : parameters.getSimpleValues()) {
						// The value is cast to Boolean, so this key must carry a boolean.
						this.percent = (Boolean) p.getValue();
					}
					break;
				} 

				for(Iterator i = parameters.getValues().iterator(); i.hasNext();) {
					MegaObject temp = (MegaObject) i.next();
					
					// The tag is looked up from the root collection for every value, though only
					// the pies key uses it.
					MegaObject tagg = megaRoot.getCollection(
							idTaggedValue, 
							new Object[0]).get(temp.megaField()
					);
					if (key.equals(this.parameterPies)) {
						selectedTaggs.add(tagg);
				
					} else {
						// Every key other than the settings keys and the pies key is treated as a
						// source of objects to chart over.
						filterInitiatives(megaRoot, temp);
					}
				}	
			}		
		}
	}
	
	private void filterInitiatives(MegaRoot megaRoot, MegaObject temp) {
		// The type checks run in this order, and only the first matching branch runs for an
		// object.
		if (temp.getType(this.idPortfolio).exists()) {
			MegaCollection initiativOwned = temp.getCollection("~Ynv6pon2EPLB[Initiative owned]",new Object[]{"order" , "~Z20000000D60[Short Name]"});
			for(Iterator i = initiativOwned.iterator(); i.hasNext();) {
				MegaObject initiative = (MegaObject) i.next();
				// Owned initiatives are added without a duplicate check, so an initiative reached
				// through two sources appears twice.
				selectedInitiatives.add(initiative);
			}
			MegaCollection subportfolios = temp.getCollection(MAE_SubPortfolio,new Object[0]);
			for(Iterator i = subportfolios.iterator(); i.hasNext();) {
				MegaObject subportfolio = (MegaObject) i.next();
				// Only sub-portfolios are checked against the list before adding, which keeps a
				// sub-portfolio reached twice to a single slice.
				if( !contains(subportfolio) )
					selectedInitiatives.add(subportfolio);
			}
		} else if (temp.getType(this.idInitiativeGroup).exists()) {								
			MegaCollection initiativesGroupOwned = temp.getCollection("~jl5OIPS7Ez4O[Initiative]",new Object[] {"order" , "~Z20000000D60[Short Name]"});
			for(Iterator i2 = initiativesGroupOwned.iterator(); i2.hasNext();) {
				MegaObject aGroupIntiative = (MegaObject) i2.next();
				selectedInitiatives.add(aGroupIntiative);
			}

		} else if (temp.getType(PortfolioBubbleAnalysis.idRoadMap).exists()) {
			MegaCollection col = temp.getCollection(PortfolioPieChartAnalysis.MAE_InitiativeRoadMap,
					new Object[] {"order" , "~Z20000000D60[Short Name]"});
			for(Iterator it = col.iterator(); it.hasNext();) {
				MegaObject obj = (MegaObject) it.next();
				selectedInitiatives.add(obj);
			}
		} else if (temp.getType(this.idInitiative).exists()) {
			// A selected initiative is looked up again from the root collection by its field
			// before it is added.
			selectedInitiatives.add(megaRoot.getCollection(idInitiative,new Object[0]).get(temp.megaField()));	
		}
	}
	
	
	/**
	 * Linear scan that compares by ID through sameID, not by object reference.
	 */
	private boolean contains(MegaObject p) {
		for (MegaObject i : selectedInitiatives) {
			if (i.sameID(p.getID())) {
				return true;
			}
		}
		return false;
	}
	
}
