/*
 * Builds a drill-down report that groups the objects of the entry parameter by the value of a
 * chosen qualitative attribute and charts one number per group as a pie chart, a bar chart or
 * both. getReportContent reads its settings from the parameter map and saves the key ones as
 * DrillDown workstation parameters. It then fills a sorted map of groups, plus a separate list for
 * objects with no value. A total over all groups sets a percentage threshold: groups at or above
 * it get their own chart row with a drill-down link, and smaller ones merge into one Others row.
 * The generation mode then decides whether both charts go into a table dataset or are added side
 * by side.
 */
package com.pribenia.modeling.analysis.reports.drilldown;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class QualitativeReport implements AnalysisReportWithContext
{
  /**
   * Works in a fixed order: settings are read first because the grouping, the totals and the view
   * setup all depend on them. The class has no fields, so nothing is kept between calls except the
   * workstation parameters written below.
   */
  public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object object)
  {
    final ReportContent result = new ReportContent("");
    
    // A non-breaking space, rendered as HTML, is the first text of the report, ahead of any
    // dataset.
    Text emptyText=new Text("&nbsp;",false);
    emptyText.isHtml(true);
    result.addText(emptyText);
    
    MegaObject qualitativeAttribute = null;
    // Stays empty unless a width parameter is given; each view sets its width only when this is
    // non-empty.
    String width = "";

    
    // only the first width parameter is taken into account
    List<AnalysisParameter> widthParameters = parameters.get("2F8E36D152FA7A50");
    if(widthParameters != null && !widthParameters.isEmpty())
    {
      // The loop keeps overwriting, so the last simple value of that first parameter is the one
      // used.
      for(AnalysisSimpleTypeValue val : widthParameters.get(0).getSimpleValues())
      {
        width = val.getValue().toString();
      }
    }
    
    
    // This list is iterated without a null check, so the qualitative attribute parameter must be
    // present.
    List<AnalysisParameter> qualitativeAttributeParameter = parameters.get("3FF4435B51375FF5");
    
    // for each analysis paramater of the Qualitative analysis we get the Qualitative attribute    
    	
    for(AnalysisParameter pa : qualitativeAttributeParameter)
	    {	    	
	      for(MegaObject m : pa.getValues())
	      {
	    	  // The break leaves only the inner loop: each parameter gives its first value, and
	    	  // the last parameter's first value is the one kept.
	    	  qualitativeAttribute=m;
	    	  break;
	      }
	    }	
    
    int maxThreshold=0;
    
    
    List<AnalysisParameter> thresholdParameter = parameters.get("C079C13D515101CB");
    
    
    for(AnalysisParameter pa : thresholdParameter)
    {
      for(AnalysisSimpleTypeValue val : pa.getSimpleValues())
      {
        // Every simple value is parsed in turn, so the last one across all threshold parameters
        // sets the percentage; a non-integer string makes Integer.parseInt throw
        // NumberFormatException.
        maxThreshold=Integer.parseInt(val.getStringValue());
      }
    }
    
//  Get the Computed attribute
    
    MegaObject computedAttribute = null;
    
    // Optional. The report computes a value per group only when this and the computed
    // characteristic below are both set; otherwise it counts objects.
    if (parameters.get("87DE8890528C2C66")!=null)
    {
    	
    	for(AnalysisParameter pa : parameters.get("87DE8890528C2C66"))
    	{
    		for(MegaObject m : pa.getValues())
    		{
    			// No break here, so the last value of the last parameter wins.
    			computedAttribute=m;
    		}
    	}
    }
    
    
    
//    Get the computed characteristic
    
    MegaObject computedCharAttr = null;
    
    // The property of this object is read on each grouped object to get the number that the
    // computed attribute aggregates.
    if (parameters.get("87DE897E528C2CBE")!=null)
    {
    	
    	for(AnalysisParameter pa : parameters.get("87DE897E528C2CBE"))
    	{
    		for(MegaObject m : pa.getValues())
    		{
    			computedCharAttr=m;
    		}
    	}
    }
    
    
    
//    Chart type: 0 = pie and bar, 1 = bar, 2 = pie
    
    	int chartType=0;
    
	// Each parameter's first simple value is parsed and the last parameter decides; a value other
	// than 0, 1 or 2 builds no chart view at all.
	if (parameters.get("D015D64754D930EA")!=null)
	{
	    for (AnalysisParameter pa : parameters.get("D015D64754D930EA"))
	    {
	      for (Iterator<AnalysisSimpleTypeValue> simpleValuesIterator = pa
	                .getSimpleValues().iterator(); simpleValuesIterator.hasNext();)
	        {
	          final AnalysisSimpleTypeValue castedAnalysisSimpleValue = simpleValuesIterator
	                      .next();
	          chartType=Integer.parseInt(castedAnalysisSimpleValue.getStringValue());
	          break;
	        }
	    }
	}
	
	
	
    
    
    
    List<AnalysisParameter> entryObjParam = parameters.get("3FF4413951375A12");    
    
    // Only the first value of the first entry parameter is read here, and only for its class: the
    // class keys the workstation parameters and supplies the class ID in every drill-down link.
    MegaObject entryObject=entryObjParam.get(0).getValues().get(0);
    
    // store the parameters of the QualitativeReport as workstation parameters for the drill down
    root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown", "QUAL"+entryObject.getClassObject().megaUnnamedField(),qualitativeAttribute.megaUnnamedField());
    // The threshold percentage is stored as text, so 10 becomes "10". The two computed entries are
    // written as empty strings when unset, so every key gets a value on each run.
    root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown", "QUAS"+entryObject.getClassObject().megaUnnamedField(),""+maxThreshold);
    if(computedAttribute != null)root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown", "QUAC"+entryObject.getClassObject().megaUnnamedField(),computedAttribute.megaUnnamedField());
    else
    	root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown","QUAC"+entryObject.getClassObject().megaUnnamedField(),"");
    if(computedCharAttr != null)root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown", "QUACC"+entryObject.getClassObject().megaUnnamedField(),computedCharAttr.megaUnnamedField());
    else
        root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown","QUACC"+entryObject.getClassObject().megaUnnamedField(),"");
    
    

    
    // Maps each qualitative value to a flat list of pairs: even indexes hold an object's idAbs,
    // and odd indexes hold its computed value, or "" when counting. Example: two objects valued
    // "High" with heights 4 and 6 give "High" -> [id1, "4", id2, "6"]. The TreeMap keeps the keys
    // sorted, which fixes the order of the chart rows.
    SortedMap<String,List> occurenceList = new TreeMap<String,List>();
    Integer noValueAttr=new Integer(0);
    // Objects whose qualitative value is empty are kept out of the map and stored here in the same
    // id/value pair layout, with noValueAttr counting them.
    List<String> noValuesList=new ArrayList<String>();
    
    for(AnalysisParameter pa : parameters.get("3FF4413951375A12"))
    {
      for(MegaObject m : pa.getValues())
      {
    	// we get the name of the Qualitative attribute value   
    	  String keyList=DrillDownUtilities.getAttributeValue(m,qualitativeAttribute,true);
    	  
    	 // we check if the Qualitative attribute value is empty or already exists in the map 
    	  if (keyList.equals(DrillDownUtilities.CONV_STR_EMPTY))
    	  {
    		// we increment the attribute which counts the number of the elements with no Value of Qualitative attribute 
       		 noValueAttr++;
       		
    		// we put the idabs of all the elements with no value attribute into the list noValuesList
    		  
    		  noValuesList.add(m.getProp("~310000000D00[_idAbs]"));
    		  
    		  if ((computedAttribute!= null) && (computedCharAttr!=null))
    		  {
    			  // An empty property becomes "0.", which Double.parseDouble reads as 0.0, so the
    			  // later parsing of odd entries gets a number for blank values; the two branches
    			  // below use the same substitution.
    			  String maxAttr=m.getProp(computedCharAttr.megaUnnamedField()).equals("")?"0.":m.getProp(computedCharAttr.megaUnnamedField());
    			  noValuesList.add(maxAttr);
    		  }
    		  else noValuesList.add("");
    		   
    	  }
    	  else if(occurenceList.containsKey(keyList))
    	  {
    		  // Get the idabs of the object with the same value for the Qualitative attribute and add it to the List of the map
    		  occurenceList.get(keyList).add(m.getProp("~310000000D00[_idAbs]"));

    		  // Computed part to get the appropriate datas by retrieving the values of the calculated attribute 
    		  if((computedAttribute!=null)&&(computedCharAttr!=null))
    		  {
    			  String maxAttr=m.getProp(computedCharAttr.megaUnnamedField()).equals("")?"0.":m.getProp(computedCharAttr.megaUnnamedField());
        		  occurenceList.get(keyList).add(maxAttr);
    		  }
    		  else occurenceList.get(keyList).add("");
    	  }
    	  else
    	  {	  
    		  // The first object with a new value starts that group's list, so every list in the
    		  // map holds at least one pair.
    		  List<String> newList=new ArrayList<String>();
    		  newList.add(m.getProp("~310000000D00[_idAbs]"));
    			 	  
    		  // Computed part to get the appropriate datas by retrieving the values of the calculated attribute  
    		  if((computedAttribute!=null)&&(computedCharAttr!=null))
    		  {
    			  
    			  String maxAttr=m.getProp(computedCharAttr.megaUnnamedField()).equals("")?"0.":m.getProp(computedCharAttr.megaUnnamedField());
        		  newList.add(maxAttr);
    		  }
    		  else newList.add("");
    		  
    		  occurenceList.put(keyList,newList);
    		  
    	  }
  	
      }
    }   
       
    // We declare the dataset
    Dataset dataset=new Dataset("");
    
   
    // Optional labels: the first simple value of a parameter names the dataset, and if several
    // parameters exist the last one's label is used; the two dimensions below follow the same
    // rule.
    if (parameters.get("DED4DF88529D71C3")!=null)
    {
    	//Get the Label
        for(AnalysisParameter pa : parameters.get("DED4DF88529D71C3"))
        {
          for(Iterator<AnalysisSimpleTypeValue> iter = pa.getSimpleValues().iterator(); iter.hasNext();)
          {
            AnalysisSimpleTypeValue val = iter.next();
            dataset=new Dataset(new Text(val.getStringValue(),false));
            break;
          }
        }
    }
    
    //Create Dimension
    
    //Categories Dimension
    Dimension categoryDimension=new Dimension("");
    
    if (parameters.get("DED4E048529D72FF")!=null)
    {
    	//Get the Label
        for(AnalysisParameter pa : parameters.get("DED4E048529D72FF"))
        {
          for(Iterator<AnalysisSimpleTypeValue> iter = pa.getSimpleValues().iterator(); iter.hasNext();)
          {
            AnalysisSimpleTypeValue val = iter.next();
            categoryDimension=new Dimension(new Text(val.getStringValue(),false));
            break;
          }
        }
    }
    
    Dimension sizeDimension=new Dimension("");
    
    if (parameters.get("DED4E02A529D7270")!=null)
    {
    	//Get the Label
        for(AnalysisParameter pa : parameters.get("DED4E02A529D7270"))
        {
          for(Iterator<AnalysisSimpleTypeValue> iter = pa.getSimpleValues().iterator(); iter.hasNext();)
          {
            AnalysisSimpleTypeValue val = iter.next();
            sizeDimension=new Dimension(new Text(val.getStringValue(),false));
            break;
          }
        }
       
    }
    
    // The size dimension has a single position, so each dataset item is addressed as "row,1".
    sizeDimension.setSize(1);
    
    dataset.addDimension(categoryDimension);
    dataset.addDimension(sizeDimension);
    
    int i;  
    
    //Compute total for Percentage Part
    
    Double total = null;;
    int totalCount = 0;
    // This first pass over the groups only builds the total that the threshold percentage is taken
    // of. The computed attribute's field picks the aggregate, and counting is used when either
    // computed parameter is missing.
    for (String key : occurenceList.keySet())
    {
    	List<String> idAbsList = occurenceList.get(key);
    	
    	if ((computedAttribute!= null) && (computedCharAttr!=null))
    	{
    		
    		if (computedAttribute.megaUnnamedField().equals("~UNCaG4vYITDD[X]")) // Average Computed Attribute
    		{
    			// the total is equal to total+(total within List /size of the List of idAbs)
    			if ( total==null) total= new Double(0.00);
    			
    			if (idAbsList.size()!=0)
    			{
	    			double temp=0.00;
	    			// Starting at index 1 and stepping by 2 reads only the values and skips the
	    			// idAbs entries.
	    			for (i=1; i<idAbsList.size();i+=2)
	    			{
	    				// we add all the values of the max,height or whatever matches to a computed characteristics
             		   
	    				temp +=Double.parseDouble(idAbsList.get(i));
             	   
	    			}
	    			
	    			// size()/2 is the number of objects in the group, so [id1,"4",id2,"6"] adds
	    			// 10/2 = 5 to the total.
	    			total +=(temp/(idAbsList.size()/2));
    			}
    		}
    		else if (computedAttribute.megaUnnamedField().equals("~VKCax7vYInID[X]"))
    		{
    			// Sum Computed Attribute
    			// the total is equal to total + sum of the list of value
    			
    			if (total==null) total= new Double(0.00);
    			
    			
        		   
        		   for (i=1; i<idAbsList.size();i+=2)
        		   {
        			  total +=Double.parseDouble(idAbsList.get(i));
        		   }
    			
    			
    		}
    		else if (computedAttribute.megaUnnamedField().equals("~gMCah8vYIPOD[X]"))
    		{
    			// Minimum Computed Attribute    		
    			// the total is equal to total + sum of the min of each list of values
    			if ( total==null) total= new Double(0.00);
    			
    			// Every group list holds at least one pair, so the minimum is set before it is
    			// added.
    			Double minimum=null;
    			for (i=1; i<idAbsList.size();i+=2)
    			{
    				if (minimum==null)
    				{
    					minimum=Double.parseDouble(idAbsList.get(i));
    				}
    				else
    				{
    					minimum=Math.min(minimum,Double.parseDouble(idAbsList.get(i)));
    					
    				}
    				
    			}
    			
    			total+=minimum;
    		}
    		else
    		{
    			// Maximum Computed Attribute    		
    			// the total is equal to total + sum of the max of each list of value
    			if ( total==null) total= new Double(0.00);
    			
    			// A computed attribute that matches none of the three fields above takes this
    			// maximum branch when building the total.
    			Double maximum=null;
    			for (i=1; i<idAbsList.size();i+=2)
    			{
    				if (maximum==null)
    				{
    					maximum=Double.parseDouble(idAbsList.get(i));
    				}
    				else
    				{
    					maximum=Math.max(maximum,Double.parseDouble(idAbsList.get(i)));
    				}
    				
    			}
    			
    			total+=maximum;
    		}
         	   
    	}
    	else
    	{
    		// Counting adds the number of objects, size/2, so [id1,"",id2,""] adds 2.
    		if ( total==null) total= new Double(0.00);
    		//Count Sum Attribute    		
			// the total is equal to total + size of the list of value
    		total =total+ (idAbsList.size()/2);
    	}
    	
    	
    }
    
    
   
    
    // With no groups the loop never sets total, so it starts from 0 here.
    if (total==null) total =new Double(0.00);
    
    Double noValuesCalc = new Double(0.00);
    // Same computed part for the list noValuesList 
    if (noValueAttr.intValue()>0)
    {
    	// The objects with no value add to the same total. Unlike the loop above, only four fields
    	// are handled here, and any other computed attribute leaves noValuesCalc at 0 and adds
    	// nothing.
    	if ((computedAttribute!= null) && (computedCharAttr!=null))
    	{
    		if ((computedAttribute!= null) && (computedCharAttr!=null) && (computedAttribute.megaUnnamedField().equals("~UNCaG4vYITDD[X]")))
        	{
        		
        		double temp=0.00;    		   
           	   for (i=1; i<noValuesList.size();i+=2)
           	   {
           		   
           		   temp +=Double.parseDouble(noValuesList.get(i));
           	   }
           	  // noValuesCalc keeps this aggregate so the no-value row can later be compared with
           	  // the threshold, not only added to the total.
           	  noValuesCalc=temp/(noValuesList.size()/2);
           	  total =total +noValuesCalc;
        	}
        	else if ((computedAttribute!= null) && (computedCharAttr!=null) && (computedAttribute.megaUnnamedField().equals("~VKCax7vYInID[X]")))
        	{
        	   for (i=1; i<noValuesList.size();i+=2)
        	   {
        		  double value = Double.parseDouble(noValuesList.get(i));
        		  total +=value;
        		  noValuesCalc +=value;
        	   }
        	}
        	else if (computedAttribute!=null && computedCharAttr!=null && computedAttribute.megaUnnamedField().equals("~gMCah8vYIPOD[X]"))
        	{
        		Double minimum=null;
    			for (i=1; i<noValuesList.size();i+=2)
    			{
    				if (minimum==null)
    				{
    					minimum=Double.parseDouble(noValuesList.get(i));
    				}
    				else
    				{
    					minimum=Math.min(minimum,Double.parseDouble(noValuesList.get(i)));
    				}
    				
    			}
    			noValuesCalc=minimum;
    			total+=minimum;
        	}
        	else if (computedAttribute!=null && computedCharAttr!=null && computedAttribute.megaUnnamedField().equals("~rKCaU9vYIvTD[X]"))
        	{
        		Double maximum=null;
    			for (i=1; i<noValuesList.size();i+=2)
    			{
    				if (maximum==null)
    				{
    					maximum=Double.parseDouble(noValuesList.get(i));
    				}
    				else
    				{
    					maximum=Math.max(maximum,Double.parseDouble(noValuesList.get(i)));
    				}
    				
    			}
    			noValuesCalc=maximum;
    			total+=maximum;
        	}
    	   
    	}
    	else
    	{
    		//Count Sum Attribute
    		total +=(noValuesList.size()/2);
    		// noValuesCalc holds the count here. With a computed attribute it holds the computed
    		// value that is compared to the threshold.
    		noValuesCalc=new Double(noValuesList.size()/2);
    	}
	   
    }
    
    
//    End Total Computation
    
    
    // Declare Current threshold and other list elements 

    Double threshold=total*maxThreshold/100;
    
    // The threshold above is maxThreshold percent of the total: a total of 40 with maxThreshold 10
    // gives 4.0, so a group whose value is 3 falls into Others. otherThreshold sums those smaller
    // values, and otherIdList gathers their ids.
    Double otherThreshold=new Double(0.00);
    List<String> otherIdList=new ArrayList<String>();
    
    
    // Row index for the next dataset item. It starts at 1 and advances only when a row of its own
    // is added, so the rows stay consecutive.
    int endedKey=1;

    
    
    // This second pass recomputes each group's value with the same aggregate used for the total
    // and decides which row it goes to.
    for (String key : occurenceList.keySet())
    {
    	List<String> idAbsList = occurenceList.get(key);
    	
    	// Stays null when the computed attribute matches none of the four fields, and is then
    	// treated as 0.
    	Double max=null;
    	
    	if ((computedAttribute!= null) && (computedCharAttr!=null))
    	{
    		if ((computedAttribute!= null) && (computedCharAttr!=null) && (computedAttribute.megaUnnamedField().equals("~UNCaG4vYITDD[X]")))
        	{
        		Double temp=new Double(0.00);
           	   for (i=1; i<idAbsList.size();i+=2)
           	   {
           		   
           		   temp +=Double.parseDouble(idAbsList.get(i));
           	   }
           	   
           	   max=temp/(idAbsList.size()/2);
        	}
        	else if ((computedAttribute!= null) && (computedCharAttr!=null) && (computedAttribute.megaUnnamedField().equals("~VKCax7vYInID[X]")))
        	{
        		max=new Double(0.00);
           	   for (i=1; i<idAbsList.size();i+=2)
           	   {
           		   
           		  max +=Double.parseDouble(idAbsList.get(i));
           	   }
        	}
        	else if ((computedAttribute!= null) && (computedCharAttr!=null) && (computedAttribute.megaUnnamedField().equals("~gMCah8vYIPOD[X]")))
        	{
        		for (i=1; i<idAbsList.size();i+=2)
        		{
        			// The first value seeds the running minimum; the maximum branch below works
        			// the same way.
        			if (max==null) max=Double.parseDouble(idAbsList.get(i));
        			max=Math.min(max,Double.parseDouble(idAbsList.get(i)));
        		}
        	}
        	else if ((computedAttribute!= null) && (computedCharAttr!=null) && (computedAttribute.megaUnnamedField().equals("~rKCaU9vYIvTD[X]")))
        	{
        		for (i=1; i<idAbsList.size();i+=2)
        		{
        			if (max==null) max=Double.parseDouble(idAbsList.get(i));
        			max=Math.max(max,Double.parseDouble(idAbsList.get(i)));
        		}
        	}
    	   
    	}
    	else
    	{
    		//Count Sum Attribute
    		max=Double.parseDouble((idAbsList.size()/2)+"");;
    	}
    	
    	if (max==null) max=new Double(0.00);
    	
       
    	//Labels within threshold are displayed as their own item.
    	if (max >= threshold)
    	{
    		// The group key text is the label for association ends and for attributes whose format
    		// is neither "F" nor "T". Otherwise the label comes from the group's first object,
    		// whose idAbs is at index 0 and is prefixed with "~" to look it up.
    		if(qualitativeAttribute.getClassObject().sameID("~R20000000k10[MetaAssociationEnd]") || (!qualitativeAttribute.getProp("~S10000000n10[MetaAttribute Format]").equals("F") && !qualitativeAttribute.getProp("~S10000000n10[MetaAttribute Format]").equals("T")))
    		{
    		categoryDimension.addItem(new Text(key,false));
    		}
    		else
    		{
    			if (qualitativeAttribute.getClassObject().sameID("~BsUiR9B5iyP0[TaggedValue]"))
    			{
    				// For tagged values the label is the attribute's value read in Display format.
    				categoryDimension.addItem(new Text(root.getObjectFromID("~"+idAbsList.get(0)).getProp(qualitativeAttribute.megaField(), "Display").toString(),false));
    			}
    			else
    			{
    				// For other attributes the attribute value is cast to a MegaObject, and the
    				// label shows that object's Value Name property.
    				categoryDimension.addItem(new MegaObjectProperty(((MegaObject)root.getObjectFromID("~"+idAbsList.get(0)).getAttribute(qualitativeAttribute.megaField()).getAttributeValue(null)).megaField(), "~H3l5fU1F3n80[Value Name]"));
    			}
    		}
    		
    		// Carries the group's count or computed value. The drilldown parameter joins "~", the
    		// entry class ID in string64 form, ":" and the group's ids as returned by
    		// DrillDownUtilities.
    		Value valueItem = new Value(max);
    		
    		//computed part for Drill down    	
    		valueItem.getItemRenderer().addParameter("drilldown","~"+root.currentEnvironment().toolkit().getString64FromID(entryObject.getClassID())+":"+DrillDownUtilities.getHexaIdAbsFromList(idAbsList));
    		
    		
    		// The key puts the value in row endedKey, column 1 of the size dimension, at the same
    		// position as the category item just added.
    		dataset.addItem(valueItem,endedKey+",1");
    		endedKey++;
    		
    		
    	}
    	else
    	{
    		//Labels out of threshold are all aggregated and displayed as "Others".
         		 
     		otherThreshold+=max;
     		// A small group adds its value to the Others sum, and its ids are collected for one
     		// combined drill-down.
     		otherIdList.addAll(DrillDownUtilities.getHexIdAbsFromList(idAbsList));
    		
    	}    	
    	 
    } 
    
    
    // computed part for List with no value of qualitative attribute
    if (noValueAttr.intValue()>0)
    {
    	
    	// The no-value set is tested against the same threshold. When it passes, it becomes a row
    	// after all keyed groups, labelled with DrillDownUtilities.getEmptyString.
    	if (noValuesCalc >= threshold)
		{
    		categoryDimension.addItem(new Text(DrillDownUtilities.getEmptyString(root),false));
    		// The row for objects without a qualitative value shows their count, or their computed
    		// value when a computed attribute is used.
    		Value valueItem = new Value(noValuesCalc.doubleValue());
    		
    		//Computed part for Drill down
    		valueItem.getItemRenderer().addParameter("drilldown","~"+root.currentEnvironment().toolkit().getString64FromID(entryObject.getClassID())+":"+ DrillDownUtilities.getHexaIdAbsFromList(noValuesList));
    		dataset.addItem(valueItem,endedKey+",1");
    		endedKey++;
		}
		else
		{
			//Labels out of threshold are all aggregated and displayed as "Others".
	 		otherThreshold+=noValuesCalc;
	 		otherIdList.addAll( DrillDownUtilities.getHexIdAbsFromList(noValuesList));
		}
    	
    }
    // Others appears only when some group or the no-value set fell below the threshold, and it is
    // always the last row.
    if (otherIdList.size()>0)
    {
    	categoryDimension.addItem(new Text(DrillDownUtilities.getOthersString(root),false));
    	// Its drill-down lists all the collected ids, separated by commas.
    	Value valueItem = new Value(otherThreshold.doubleValue());
    	// Computed part for Drill down
    	valueItem.getItemRenderer().addParameter("drilldown","~"+root.currentEnvironment().toolkit().getString64FromID(entryObject.getClassID())+":"+String.join(",", otherIdList));
	  	dataset.addItem(valueItem,endedKey+",1"); 	
    }

//  Display the result of the threshold data in a pie chart, a bar chart, or both.

    
    Dataset datasetForTable=new Dataset("");    
   
    
    
    // Gets one title item per chart built, pie first and then bar.
    Dimension dimensionForTable=new Dimension("");

    View viewPie=null;
    View viewBar=null;
    
    if ((chartType==0) || (chartType==2))
    {    
	    dimensionForTable.addItem((new Text("~r9uHzUqfID4R[Instant report Pie]",true)));
	    // Each view adds the dataset to the result again, so with chart type 0 the same dataset is
	    // added twice, once for each view.
	    viewPie=new View(result.addDataset(dataset));
	    if (!width.equals(""))viewPie.addParameter("width",width);
	    viewPie.addRenderer("~pEgd7LQqBLM1[piechart]");
	    viewPie.addParameter("sectorstyle", "7");
	    viewPie.addParameter("3Ddepth", "00");
	    viewPie.addParameter("labelformat", "{percent|0}%");
	    viewPie.addParameter("fontsize", "8");
	    
	    
	    // If the parameter is absent the legend format is "{label}". The value "None" sets no
	    // legend format, and any other value is used as given; only each parameter's first value
	    // is read.
	    if (parameters.get("12551327529E34A2")==null)
	    {
	    	viewPie.addParameter("legendformat", "{label}");
	    }
	    else
	    {
	    	for (AnalysisParameter pa : parameters.get("12551327529E34A2"))
		        {
		          for (Iterator<AnalysisSimpleTypeValue> simpleV = pa.getSimpleValues().iterator(); simpleV.hasNext();)
		          {
		            final AnalysisSimpleTypeValue value = simpleV.next();
		            if (!value.getStringValue().equals("None")) 
		            	viewPie.addParameter("legendformat", value.getStringValue());
		            break;
		          }
		        }
	    }
	    
	    // The legend setting is copied from the first simple value of each parameter given.
	    if (parameters.get("A0BAA978529C6611")!=null)
	    {
	    	for (AnalysisParameter pa : parameters.get("A0BAA978529C6611"))
	        {
	          for (Iterator<AnalysisSimpleTypeValue> simpleV = pa.getSimpleValues().iterator(); simpleV.hasNext();)
	          {
	            final AnalysisSimpleTypeValue value = simpleV.next();
	            viewPie.addParameter("legend", value.getStringValue());
	            break;
	          }
	        }
	    }

    }            

    		
    if ((chartType==0) || (chartType==1))
    {    
	    dimensionForTable.addItem((new Text("~x8uHEXqfIT7R[Instant report Bar]",true)));
	    viewBar=new View(result.addDataset(dataset));
	    if (!width.equals(""))viewBar.addParameter("width",width);
	    viewBar.addRenderer("~)Cgd65QqBjF0[barchart]");
	    viewBar.addParameter("3Ddepth", "00");
	    viewBar.addParameter("font", "Arial");
	    viewBar.addParameter("fontsize", "8");
	    viewBar.addParameter("direction", "horizontal");
	    
	    
	    // Bar value labels are shown by default; when the parameter is present they are shown only
	    // if its first value is "Yes".
	    if (parameters.get("DED4E065529D737E")!=null)
	    {
	    	for (AnalysisParameter pa : parameters.get("DED4E065529D737E"))
		        {
		          for (Iterator<AnalysisSimpleTypeValue> simpleV = pa.getSimpleValues().iterator(); simpleV.hasNext();)
		          {
		            final AnalysisSimpleTypeValue value = simpleV.next();
		            if (value.getStringValue().equals("Yes"))viewBar.addParameter("AggregateLabelFormat", "{value}");
		            break;
		          }
		        }
	    }
	    else
	    {
	    	viewBar.addParameter("AggregateLabelFormat", "{value}");
	    }    	
    }            

    datasetForTable.addDimension(dimensionForTable);
    
    // Type 0 puts both views into the table dataset as items "1" and "2", in the same order as the
    // titles in dimensionForTable. Types 1 and 2 add their single view straight to the result.
    switch (chartType)
    {
	    case 0 :
	    	datasetForTable.addItem(viewPie,"1");
	    	datasetForTable.addItem(viewBar,"2");
	    	break;
	    case 1 :
	    	result.addView(viewBar);
	    	break;	    	
	    case 2 :
	    	result.addView(viewPie);
	    	break;
    }
    
    
    // For generation modes 4, 3000 and 3, the type 0 charts are shown through the table dataset
    // with the tab renderer. In other modes they are added directly, bar first and then pie, and
    // the table dataset is not added.
    if ((analysis.getGenerationMode() == 4) || (analysis.getGenerationMode() == 3000) || (analysis.getGenerationMode() == 3))
    {
    	if (chartType==0)
    	{
    		View viewTable = new View(result.addDataset(datasetForTable));
	    	viewTable.addRenderer("~nheZk(ugFLNB[tab]");
	    	result.addView(viewTable);
    	}
    }
    else
    {
    	if (chartType==0)
    	{
    		result.addView(viewBar);
    		result.addView(viewPie);
    	}
    }
    
    // The result holds the opening text, the datasets added by the views and the views chosen
    // above.
    return result;
  }
  
}
