/*
 * Builds radar-chart report content for initiatives, scored against selected tagged values.
 * getReportContent clears the per-call lists, and currentObject reads the parameters into
 * selectedTaggs, selectedInitiatives and the multiRadar flag. One renderer is then chosen: a
 * single combined radar, one radar per initiative for RTF output, or an HTML table of radars.
 * Every renderer reads each score through getProp, parses it as a double and stores negatives as
 * 0. setTechParam sizes each chart from the column field, so each renderer sets column before
 * calling it; column and line keep their values between calls.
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
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PortfolioRadarAnalysis implements AnalysisReportWithContext
  {
    private final String idPortfolio = "~8A8iK3B1ETM6[Portfolio]";
    private final String idInitiative = "~rpv6Fon2ErGB[Initiative]";
    private final String idTaggedValue = "~BsUiR9B5iyP0[TaggedValue]";
    private final String idInitiativeGroup = "~ai5O1KS7EjTN[Initiative Group]";
    /**
     * Parameter keys matched in currentObject: idMultiRadar carries the Boolean switch and
     * parameterRadar the tags to plot, while objects under any other key are treated as initiative
     * sources.
     */
    private final String idMultiRadar = "B21DE2CE4E6895C2";
    private final String parameterRadar = "C022C1084E532DD0";
    private final String aggregatedValue = "~btbsFwjUF9YL[Aggregated Value]";
    private List<MegaObject> selectedTaggs;
    public static final String MAE_SubPortfolio = "~YrbsDojUFLAL[Portfolio.Sub Portfolio]";
    public static final String MAE_UpperPortfolio = "~XrbsDojUFHAL[Portfolio.Upper Portfolio]";
    public static final String MAE_Critertion = "~snv6Jrn2EXiB[Portfolio.Critertion]";
    public static final String MAE_InitiativeOwned = "~Ynv6pon2EPLB[Portfolio.Initiative owned]";
    public static final String MAE_FolderOfPortfolios = "~PA8iSTB1ET(6[Portfolio.Folder of Portfolios]";
    public static final String MAE_InitiativeGroupOwned = "~yl5O9NS7Eb(N[Portfolio.Initiative Group Owned]";
    public static String idRoadMap = "~tJOoZhyZFnzG[Roadmap]";
    public static final String MAE_InitiativeRoadMap = "~C4WJZBbbF5bK[Roadmap.Initiative]";
    private List<MegaObject> selectedInitiatives;
    private boolean multiRadar = false;
    /**
     * Grid shape computed by htmlReport; column is also read by setTechParam to pick chart width
     * and 3D depth.
     */
    private int column = 1;
    private int line = 1;
    /**
     * Maximum charts per HTML table row; htmlReport wraps to a new pair of rows after this many.
     */
    private int selectedColumnNbr = 2;
    
    public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> currentParameters, Analysis analysis, Object context)
    {
      ReportContent report;
      short mode;
      
      mode = AnalysisRenderingToolbox.getGenerationMode(analysis.getMegaContext());
      
      report = new ReportContent("");
      
   	  // Fresh lists on each call, so selections from a previous report don't carry over.
   	  selectedInitiatives = new ArrayList<MegaObject>();
      selectedTaggs = new ArrayList<MegaObject>();
      // without the multi-radar parameter the report falls back to one radar an initiative
      multiRadar = false;
      // Must run before rendering, since it fills both lists and may set multiRadar.
      this.currentObject(root,currentParameters);
      if (this.multiRadar)
    	  this.MultiRadarReport(report);
      else
    	  // generation mode 2 is RTF
    	  if (mode == 2)
    		  this.rtfReport(report);
    	  else
    		  this.htmlReport(report);
      
      return report;
    }
    
    /**
     * Draws every initiative on one radar. A single dataset has the tags as its first dimension
     * and the initiatives as its second, with each cell keyed "tagIndex,initiativeIndex", both
     * 1-based. With 3 tags and 2 initiatives the keys run 1,1 2,1 3,1 then 1,2 2,2 3,2.
     */
    private void MultiRadarReport(ReportContent report){
		Dataset dataset;
		Dimension dimTA;
		Dimension dimI;
		double val;
		 
		// Forces the 800-wide, depth-50 branch of setTechParam.
		this.column  = 1;
		dataset = new Dataset("");

		dimTA = new Dimension("");
		dimI = new Dimension("");
		dataset.addDimension(dimTA);
		dataset.addDimension(dimI);
		View view = new View(report.addDataset(dataset));
		view.addRenderer("~xDgdAMQqBfU1[radarchart]");
		report.addView(view); 
		view.addParameter("hidearea","true");
		view.addParameter("linewidth", "3");
		
		this.setTechParam(view);
		
		dimTA.setSize(this.selectedTaggs.size());
		dimI.setSize(this.selectedInitiatives.size());
		for(MegaObject tag : this.selectedTaggs)
		{
		   dimTA.addItem(new MegaObjectProperty(tag.megaField(),"~Z20000000D60[Short Name]"));
		}
		int cpt = 1;
		int cpt2=1;
		for(MegaObject initiative : this.selectedInitiatives)
	      {
			int cpt3 = 1;
			dimI.addItem(new MegaObjectProperty(initiative.megaField(),"~Z20000000D60[Short Name]"));
			for(MegaObject tag : this.selectedTaggs){
	    	try{
	    		
	    		val = 0.0;
	    		// A value that fails to parse is logged and its cell left empty, while the tag
	    		// counter still advances.
	    		val =  Double.parseDouble(this.getProp(initiative, tag));
		    	if ( val < 0.0 ){
		    		dataset.addItem(new Value(0.0),Integer.toString(cpt3)+","+Integer.toString(cpt2) );
				}else
				{
					dataset.addItem(new Value(val),Integer.toString(cpt3)+","+Integer.toString(cpt2));
				}   
	    	} catch (NumberFormatException nfe)
		    { 
	    		System.out.println("Error : "+nfe.getMessage());
	    	}
	    	// keep the value aligned with its tag in the dimension
	    	cpt3++;
		}
			cpt2++;
	      }
	}
    
    /**
     * For each initiative, emits its short name followed by its own radar view, so the RTF output
     * is a sequence of name and chart pairs.
     */
    private void rtfReport(ReportContent report)
    {
      Dataset dataset;
      Dimension dimTA;
      Dimension dimI;
      double val;
       
      this.column  = 1;
      for(MegaObject initiative : this.selectedInitiatives)
      {
      dataset = new Dataset("");

	    dimTA = new Dimension("");
	    dimI = new Dimension("");
	    dataset.addDimension(dimTA);
	    dataset.addDimension(dimI);
      report.addMegaObject(new MegaObjectProperty(initiative.megaUnnamedField(),"~Z20000000D60[Short Name]"));
	      View view = new View(report.addDataset(dataset));
	      view.addRenderer("~xDgdAMQqBfU1[radarchart]");
	    report.addView(view); 
	      
	    this.setTechParam(view);
     
	      dimI.setSize(1);
	      dimTA.setSize(1);
	      int cpt = 1;
	      int cpt2=1;
	      for(MegaObject tag : this.selectedTaggs)
	      {
	    	try{
	    		
	    		val = 0.0;
	    		// Parsing happens before the tag is added to the dimension. A tag whose value
	    		// fails to parse is left out of this chart entirely, and cpt counts only the tags
	    		// that succeeded, so keys stay matched to dimension items.
	    		val =  Double.parseDouble(this.getProp(initiative, tag));
		    	dimTA.addItem(new MegaObjectProperty(tag.megaField(),"~Z20000000D60[Short Name]"));
		    	if ( val < 0.0 ){
		    		dataset.addItem(new Value(0.0),Integer.toString(cpt)+","+Integer.toString(cpt2) );
				}else
				{
					dataset.addItem(new Value(val),Integer.toString(cpt)+","+Integer.toString(cpt2));
				}   
		    	cpt++;
	    	} catch (NumberFormatException nfe)
		    { 
	    		System.out.println("Error : "+nfe.getMessage());
	    	}
	      }
	      

	     
       }
    }
    
    /**
     * Lays out one radar per initiative in a table. Each initiative takes two cells in the same
     * column: its name at row cpt3 and its chart at row cpt3+1, with cpt2 as the 1-based column.
     */
    private void htmlReport(ReportContent report)
    {
      Dataset dsTable;
      Dimension dimL;
      Dimension dimC;
      int cpt2, cpt3;
      double val;
      
	    // With two or fewer initiatives, one row pair holds them all. With none, column becomes 0
	    // and setTechParam adds no width or depth.
	    if (this.selectedInitiatives.size() <= this.selectedColumnNbr )
	    {
	    	this.column = this.selectedInitiatives.size();
	    	this.line = 2;
	    }else
	    {
	    	this.column = this.selectedColumnNbr;
	    	// Each initiative takes two table rows, its name above its chart. With 5 initiatives
	    	// and 2 columns, 5 / 2 rounded up gives 3 row groups, which is 6
	    	// rows.
	    	this.line = 2 * ((this.selectedInitiatives.size() + this.selectedColumnNbr - 1) / this.selectedColumnNbr);
	    }
	      
	      //Table dataset and view
	      dsTable = new Dataset("");
	      dimL = new Dimension("");
	      dimC = new Dimension("");
	      dsTable.addDimension(dimL);
	      dsTable.addDimension(dimC);
	      dimL.setSize(this.line);
	      dimC.setSize(this.column);
	      View viewTable = new View(report.addDataset(dsTable)); 
	      report.addView(viewTable);
	      viewTable.addRenderer("~WCgdfMQqBzc1[table]");

	      cpt2 = 1;
	      cpt3 = 1;
	      
	      for(MegaObject initiative : this.selectedInitiatives)
	      {
	      Dataset ds = new Dataset("");

	      Dimension dim = new Dimension("");
	      Dimension dim2 = new Dimension("");
	      ds.addDimension(dim);
	      ds.addDimension(dim2);
	   		    
		      //Radar chart view
		      View view = new View(report.addDataset(ds));
		      // This chart view is registered as a dataset but never passed to report.addView; it
		      // is placed only as an item of the table dataset below.
		      view.addRenderer("~xDgdAMQqBfU1[radarchart]");
		      
		      this.setTechParam(view);
	       
		      dim2.setSize(1);
		      dim.setSize(1);
		      
		      // The chart cell sits one row below the name cell, which is written after the tag
		      // loop.
		      dsTable.addItem(view,Integer.toString(cpt3+1)+","+cpt2);      
		      int cpt = 1;
		      for(MegaObject tag : this.selectedTaggs)
		      {
		    	 try
		    	 {
		    		 val = 0.0;
		    		 // As in rtfReport, a tag whose value fails to parse is dropped from this
		    		 // initiative's chart, and cpt advances only on success.
		    		 val =  Double.parseDouble(this.getProp(initiative, tag));
		    		 dim.addItem(new MegaObjectProperty(tag.megaField(),"~Z20000000D60[Short Name]"));
		    		 if ( val < 0.0 )
		    		 {
		    			 ds.addItem(new Value(0.0),Integer.toString(cpt)+",1" );
		    		 }
		    		 else
		    		 {
		    			 ds.addItem(new Value(val),Integer.toString(cpt)+",1");
		    		 }   
		    		 cpt++;
		    	 } 
		    	 catch (NumberFormatException nfe) 
		    	 {
		    		 System.out.println("Error : "+nfe.getMessage());
		    	 }
		      }
		   dsTable.addItem(new MegaObjectProperty(initiative.megaUnnamedField(),"~Z20000000D60[Short Name]"),Integer.toString(cpt3)+","+cpt2);
		   // After the last column, cpt2 is set to 0 so the increment below brings it back to 1,
		   // and the row moves down two. With 3 initiatives and 2 columns, A fills rows 1-2 of
		   // column 1, B rows 1-2 of column 2, and C rows 3-4 of column 1.
		   if ( cpt2 % this.selectedColumnNbr == 0 )
	      {
		    cpt2 = 0;
	        cpt3 = cpt3 +2;
	      }
		 
		   cpt2 = cpt2 +1;  
	      }


    }
    
    /**
     * Only column values 1 and 2 set width and 3D depth; any other value leaves the renderer's
     * defaults. The sector style and the empty colors list are set on every chart.
     */
    private void setTechParam(View view)
    {
    	switch (this.column)
        {
          case 1 :
            view.addParameter("width","800");
            view.addParameter("3Ddepth", "50");
            break;
          case 2 :
              view.addParameter("width","500");
              view.addParameter("3Ddepth", "30");
              break;
        }

        view.addParameter("sectorstyle", "6");
        view.addParameter("colors", "");
    }
    
    /**
     * Walks parameter keys in the map's iteration order, so the order of selectedInitiatives
     * follows that order and then each collection's own order.
     */
    private void currentObject(MegaRoot root, Map<String, List<AnalysisParameter>> currentParameters)
    {
     MegaObject temp;
     
      for (String id : currentParameters.keySet())
      {
        for (com.pribenia.modeling.analysis.AnalysisParameter currentParameter : currentParameters.get(id)) 
        {    
          // For the multi-radar key the last simple value wins, cast to Boolean. The break then
          // stops after the first parameter under that key.
          if(id.equals(this.idMultiRadar)){
        	  for (Iterator it = currentParameter.getSimpleValues().iterator(); it.hasNext(); ) {
                  com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue value = (com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue)it.next();
                  this.multiRadar = (Boolean)value.getValue();
        	  }
        	  break;
          }
 		  
          for (MegaObject current : currentParameter.getValues())
           {
             // Each object is looked up among the root's tagged values by its field. That lookup
             // is kept only under the radar key; under other keys the raw object is passed to
             // filterInitiatives instead.
             temp = root.getCollection(idTaggedValue).get(current.megaField());
             if (id.equals(this.parameterRadar)){
            	 this.selectedTaggs.add(temp);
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
    	  // Initiatives hold the tag value directly. Percent-format tags are read with the ASCII
    	  // format and cast to String, and every other format uses the plain read. Callers parse
    	  // the result as a double and log a value that is not numeric.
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
  	       // Portfolios are scored by the criterion linked to the same tag, using its aggregated
  	       // value, with an empty value read as 0.
  	       MegaObject temp = source.getCollection(this.MAE_Critertion).get(tag.megaUnnamedField());
    	   value = temp.getProp(this.aggregatedValue);
  	       if(value.equals("")){value="0";}
    	   return value;
    	  }
    	  else
           return "0";
       }
       catch (NumberFormatException nfe)
       {
       }
    	// Any other object type, or a portfolio without that criterion, scores 0.
    	return "0";
    }
    
    /**
     * Expands one parameter object into entries of selectedInitiatives. The first matching type
     * wins, and objects of any other type add nothing.
     */
    private void filterInitiatives(MegaRoot root, MegaObject source)
     {
       MegaObject temp;
       
      if(source.getType(this.idPortfolio).exists())
       {
        // Owned initiatives are appended in short-name order without a duplicate check, so a
        // portfolio given twice contributes them twice.
        for(Iterator<?> i = source.getCollection("~Ynv6pon2EPLB[Initiative owned]",new Object[]{"order", "~Z20000000D60[Short Name]"}).iterator();i.hasNext();)
        {
          temp = (MegaObject)i.next();
          this.selectedInitiatives.add(temp);
        }
        // Sub portfolios become entries themselves, added only when their ID is not already in the
        // list. getProp then scores them from their aggregated criteria.
        for(Iterator<?> i = source.getCollection(this.MAE_SubPortfolio).iterator();i.hasNext();)
        {
          temp = (MegaObject)i.next();     
	    	if (!this.contains(temp))
	    	{
	    		this.selectedInitiatives.add(temp);
	    	}
	    	
         }
       }
      else 
     	 if(source.getType(this.idInitiativeGroup).exists())
      {
        for(Iterator<?> i = source.getCollection("~jl5OIPS7Ez4O[Initiative]",new Object[]{"order", "~Z20000000D60[Short Name]"}).iterator();i.hasNext();)
        {
          temp = (MegaObject)i.next();
          this.selectedInitiatives.add(temp);
        }
      }
       else if (source.getType(PortfolioBubbleAnalysis.idRoadMap).exists())
       {
    	 // The roadmap type ID is taken from PortfolioBubbleAnalysis rather than this class's own
    	 // idRoadMap field.
    	 for(Iterator<?> i = source.getCollection(MAE_InitiativeRoadMap,new Object[]{"order", "~Z20000000D60[Short Name]"}).iterator();i.hasNext();)
         {
           temp = (MegaObject)i.next();
           this.selectedInitiatives.add(temp);
         } 
       }
      else 
	    	if (source.getType(this.idInitiative).exists()) 
	    		  this.selectedInitiatives.add(root.getCollection(this.idInitiative).get(source.megaField()));
	    }
    
    /***
     * Return if the object's id is contained on the <selectedInitiatives>
     * 
     * @param temp : object contains in the potential treated resource
     * @return true if <temp> is contains in the list of treated resource 
     *   
     */
    private boolean contains(MegaObject temp)
    {
	    	// Linear scan comparing IDs with sameID, so each check costs one pass over the list.
	    	for(MegaObject id : this.selectedInitiatives){
	    		if (id.sameID(temp.getID()))
	    		{
	    			return true;
	    		}
	    	}
	    	return false;
    }
  }
