/*
 * Builds one stacked bar chart of tag values per selected initiative. getReportContent resets the
 * lists and the chart options to their defaults. currentObject then reads depth, bar shape,
 * orientation, the tags and the initiative sources from the parameters. setTechParam applies those
 * options to the single view, and each value is read through getProp and parsed as a double before
 * it is placed in the dataset.
 */
package com.pribenia.modeling.analysis.reports.pmo;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PortfolioStackedBarAnalysis implements AnalysisReport
  {
    private final String idPortfolio = "~8A8iK3B1ETM6[Portfolio]";
    private final String idInitiative = "~rpv6Fon2ErGB[Initiative]";
    private final String idTaggedValue = "~BsUiR9B5iyP0[TaggedValue]";
    private final String idInitiativeGroup = "~ai5O1KS7EjTN[Initiative Group]";
    /**
     * Parameter keys read in currentObject: idDepth, idBarShape and idHorizontal carry single
     * simple values and parameterBars the tags, while objects under any other key are initiative
     * sources.
     */
    private final String idDepth = "D387DA004E652DA9";
    private final String idBarShape = "D387DCC04E652E75";
    private final String idHorizontal = "C85ECB394E545E11";
    /**
     * Chart option defaults, restored at the start of each getReportContent call so options from a
     * previous report don't leak into the next one.
     */
    private String depth ="10";
    private String barShape  = "2";
    private boolean horizontal  = false;
    private final String parameterBars = "57C358EF4E523DC3";
    private final String aggregatedValue = "~btbsFwjUF9YL[Aggregated Value]";
    public static final String MAE_SubPortfolio = "~YrbsDojUFLAL[Portfolio.Sub Portfolio]";
    public static final String MAE_UpperPortfolio = "~XrbsDojUFHAL[Portfolio.Upper Portfolio]";
    public static final String MAE_Critertion = "~snv6Jrn2EXiB[Portfolio.Critertion]";
    public static final String MAE_InitiativeOwned = "~Ynv6pon2EPLB[Portfolio.Initiative owned]";
    public static final String MAE_FolderOfPortfolios = "~PA8iSTB1ET(6[Portfolio.Folder of Portfolios]";
    public static final String MAE_InitiativeGroupOwned = "~yl5O9NS7Eb(N[Portfolio.Initiative Group Owned]";
    public static String idRoadMap = "~tJOoZhyZFnzG[Roadmap]";
    public static final String MAE_InitiativeRoadMap = "~C4WJZBbbF5bK[Roadmap.Initiative]";
    private List<MegaObject> selectedTaggs;
    private List<MegaObject> selectedInitiatives;
        
    public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> currentParameters, Object context)
    {
      ReportContent report = new ReportContent("");
      
      selectedInitiatives = new ArrayList<MegaObject>();
      selectedTaggs = new ArrayList<MegaObject>();
      depth = "10";
      barShape = "2";
      horizontal = false;

      // Must run before the dataset is filled, since it sets the lists and the options that
      // setTechParam reads.
      this.currentObject(root,currentParameters);

      // One dataset: the first dimension is the initiatives and the second the tags, with each
      // value keyed "initiativeIndex,tagIndex". For 2 initiatives and 3 tags the keys are 1,1 1,2
      // 1,3 then 2,1 2,2 2,3, the reverse of the radar report's tag-first order.
      Dataset dataset = new Dataset("");
      Dimension dimInitiative = new Dimension("");
      Dimension dimTA = new Dimension("");
      dataset.addDimension(dimInitiative);
      dataset.addDimension(dimTA);
      View view = new View(report.addDataset(dataset));
      
      //Barcharts view
      report.addView(view); 
      
      this.setTechParam(view);
      
      // Tag labels are added once, up front, in the same order the inner loop visits the tags.
      for(MegaObject tag : this.selectedTaggs)
      {
    	   dimTA.addItem(new MegaObjectProperty(tag.megaUnnamedField(),"~Z20000000D60[Short Name]"));
      }
      int cpt = 1;
      int cpt2=1;
      for(MegaObject initiative : this.selectedInitiatives)
      {
    	int cpt3 =1;
        for(MegaObject tag : this.selectedTaggs){
    	  try{
    		   // Negative values are passed through unchanged. A value that fails to parse is
    		   // logged and its cell left empty.
    		   dataset.addItem(new Value(Double.parseDouble(this.getProp(initiative, tag))),Integer.toString(cpt)+","+Integer.toString(cpt3));
    	  } catch (NumberFormatException nfe)
 	      {  System.out.println("Error : "+nfe.getMessage());
      	}
    	  // keep the value aligned with its tag in the dimension
    	  cpt3++;
      }
        // The initiative label is added after its values; cpt and the label count advance
        // together, so keys stay matched to dimension items.
        dimInitiative.addItem(new MegaObjectProperty(initiative.megaUnnamedField(),"~Z20000000D60[Short Name]"));
        cpt++;
      }
      
	 return report;
  }
    
    /**
     * 3D depth and bar shape come from the parameters as strings, and the direction from the
     * horizontal flag. The font angle, stacked mode and 800 width are fixed.
     */
    private void setTechParam(View view)
    {
    	  view.addRenderer("~)Cgd65QqBjF0[barchart]"); 
    	  if (horizontal)
        	  view.addParameter("direction", "horizontal");
    	  else
    	      view.addParameter("direction", "vertical");
    	  view.addParameter("fontangle", "45");
          view.addParameter("3Ddepth", depth);
          view.addParameter("stacked", "yes");
          view.addParameter("barshape", barShape );
          view.addParameter("width","800");
          view.addParameter("colors", "");
    
    	  
    }
      
    /**
     * Each simple-option key takes the last simple value of its first parameter only, because the
     * break leaves the parameter loop. Depth and bar shape are stored through String.valueOf, and
     * the horizontal flag through a cast to Boolean.
     */
    private void currentObject(MegaRoot root, Map<String, List<AnalysisParameter>> currentParameters)
    {
     MegaObject tempTag;
     
      for (String id : currentParameters.keySet())
      {
    	  for (com.pribenia.modeling.analysis.AnalysisParameter currentParameter : currentParameters.get(id)) 
	      {    
          if(id.equals(this.idDepth)){
        	  for (Iterator it = currentParameter.getSimpleValues().iterator(); it.hasNext(); ) {
                  com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue value = (com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue)it.next();
                  this.depth = String.valueOf(value.getValue());
               	}
        	  break;
          }
          if(id.equals(this.idBarShape)){
        	  for (Iterator it = currentParameter.getSimpleValues().iterator(); it.hasNext(); ) {
                  com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue value = (com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue)it.next();
                  this.barShape = String.valueOf(value.getValue());
               	}
        	  break;
          }
          if(id.equals(this.idHorizontal)){
        	  for (Iterator it = currentParameter.getSimpleValues().iterator(); it.hasNext(); ) {
                  com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue value = (com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue)it.next();
                  this.horizontal = (Boolean)value.getValue();
        	  }
        	  break;
          }

              // Remaining keys carry objects. Those under parameterBars are looked up as tagged
              // values and fill the tag dimension; all others are expanded by filterInitiatives.
              for (MegaObject current : currentParameter.getValues())
               {
            	 tempTag = root.getCollection(idTaggedValue).get(current.megaField());
                     if (id.equals(this.parameterBars))
                	 {
                	   this.selectedTaggs.add(tempTag);
                	 }
                     else
                	   this.filterInitiatives(root, current);
               }
    	  }
       }
    }
    
    private boolean isTagEnum(MegaObject tag)
    {
      if ( !tag.getProp("~S10000000n10[MetaAttribute Format]").equals("T") && !tag.getProp("~S10000000n10[MetaAttribute Format]").equals("F") )
       {
               return false;
       }
       return true;
  	}
  
    private boolean isTagPercent(MegaObject tag)
    {
              if ( tag.getProp("~S10000000n10[MetaAttribute Format]").equals("P") )
             {
               return true;
             }
              return false;
    		}
    
    /***
     * Get The value of a property in case of the object <source> is an Initiative or a Portfolio.
     * 
     * @param source : Object in which the property is searched
     * @param tag : the tagged value whose value is read
     * @return the value as a String. Depending on the tag's format, the 
     * result value is converted in String 
     *   
     */
    private String getProp(MegaObject source, MegaObject tag)
    {
    	String value;
    	try
    	{
    	  // Initiatives are read directly, with percent tags read in the ASCII format. Portfolios
    	  // use the aggregated value of the criterion matching the tag, with an empty value read
    	  // as 0, and any other object scores 0.
    	  if (source.getType(this.idInitiative).exists())
    	  {
           if (this.isTagEnum(tag))
           {
        	 return source.getProp(tag.megaUnnamedField());
       	   }
           else
           if (this.isTagPercent(tag))
           {
        	Object prop = source.getProp(tag.megaUnnamedField(),"ASCII");
            return (String)prop; 
           }
           else
           {
           return source.getProp(tag.megaUnnamedField());
           }
       	  }
    	  else
    	  if (source.getType(this.idPortfolio).exists() && source.getCollection(this.MAE_Critertion).get(tag.megaUnnamedField()).exists())
    	  {
    	   MegaObject temp = source.getCollection(this.MAE_Critertion).get(tag.megaUnnamedField());
    	   value = temp.getProp(this.aggregatedValue);
    	   if(value.equals("")){value="0";}
      	   return value;
    	  }
    	  else
           return "0";
       } catch (NumberFormatException nfe)
    	{
      	}
    	return "0";
    }
    
    /**
     * Portfolios give their owned initiatives plus sub portfolios not yet listed. Initiative
     * groups and roadmaps give their initiatives in short-name order, and a single initiative is
     * fetched again from the root's initiative collection.
     */
    private void filterInitiatives(MegaRoot root , MegaObject source)
     {
       MegaObject temp;
       
     if(source.getType(this.idPortfolio).exists())
       {
        // Owned initiatives are appended without a duplicate check; only sub portfolios below are
        // checked.
        for(Iterator<?> i = source.getCollection("~Ynv6pon2EPLB[Initiative owned]",new Object[]{"order", "~Z20000000D60[Short Name]"}).iterator();i.hasNext();)
        {
          temp = (MegaObject)i.next();
          this.selectedInitiatives.add(temp);
        }
        for(Iterator<?> i = source.getCollection(this.MAE_SubPortfolio).iterator();i.hasNext();)
        {
          temp = (MegaObject)i.next();     
	    	if (!this.contains(temp))
	    	{
	    		this.selectedInitiatives.add(temp);
	    	}
	    	
        }

       }
     else if(source.getType(this.idInitiativeGroup).exists())
      {
        for(Iterator<?> i = source.getCollection("~jl5OIPS7Ez4O[Initiative]",new Object[]{"order", "~Z20000000D60[Short Name]"}).iterator();i.hasNext();)
        {
          temp = (MegaObject)i.next();
          this.selectedInitiatives.add(temp);
        }
      }
       else if (source.getType(PortfolioBubbleAnalysis.idRoadMap).exists())
       {
    	 for(Iterator<?> i = source.getCollection(MAE_InitiativeRoadMap,new Object[]{"order", "~Z20000000D60[Short Name]"}).iterator();i.hasNext();)
         {
           temp = (MegaObject)i.next();
           this.selectedInitiatives.add(temp);
         } 
       }
       else if (source.getType(this.idInitiative).exists()) this.selectedInitiatives.add(root.getCollection(this.idInitiative).get(source.megaField()));
       
     }
     
    /**
     * Matches by ID with sameID; it is used only to skip sub portfolios that are already listed.
     */
    private boolean contains(MegaObject temp)
    {
	    	for(MegaObject id : this.selectedInitiatives){
	    		if (id.sameID(temp.getID()))
	    		{
	    			return true;
	    		}
	    	}
	    	return false;
    }
  }
