/*
 * Builds a matrix report whose lines are the selected organizational processes and whose columns
 * are the selected functional processes followed by the selected functional activities.
 * loadParameters sorts the selected objects into three collections by metaclass and fills the
 * contextualization map, keyed by the organizational object's megaUnnamedField, an underscore,
 * then the functional object's. getReportContent reloads that state on every call and records one
 * position for each line and column pair. It then puts a tree view in each cell that has a
 * contextualization, showing the link and its implementation contexts. getTreeView and
 * getMegaObjectInCollection read the map, so loadParameters must have run before them.
 */
package com.pribenia.modeling.analysis.reports.bpmn;

import com.pribenia.modeling.analysis.AnalysisCallback;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ContextualizationMatrixReport implements AnalysisReport, AnalysisCallback {
	   
    /**
     * Each holds the selected objects of one metaclass; only loadParameters fills them, and it
     * replaces them on every call.
     */
    MegaCollection organizationalProcesses;
    MegaCollection functionalProcesses;
    MegaCollection functionalActivities;
    
    /**
     * Maps "orgField_functionalField" to the contextualization found for that pair; an
     * organizational process with field A and an activity with field B are stored under "A_B".
     */
    HashMap<String,MegaObject> contextualization;
	
	// organizational Process 
	final String idMcOrganizationalProcess="~gsUiU9B5iiR0[Organizational Process]";
	
	// functional Process 
	final String idMcFunctionalProcess="~(C8hQrA481B0[Functional Process]";
	
	// functional Activity 
	final String idMcFunctionalActivity="~ThXPLe61za91[Functional Activity]";

	  
    @Override
    public String Callback(MegaRoot root, String name, MegaCollection input,
            MegaCollection output, Object userData) {
 

        return null;
    }
    
    /**
     * Uses the same key format as getContextualization, first argument then second; returns null
     * when either argument is null or the pair has no entry.
     */
    private MegaObject getMegaObjectInCollection( MegaObject processToComplete ,MegaObject process)
    {
    	
   	  MegaObject processs=null;
   	  
	   if(processToComplete !=null && process !=null)
     	{	
	      processs=contextualization.get(processToComplete.megaUnnamedField()+"_"+process.megaUnnamedField());
   	  }
   		
  
    	
       return processs;
    }
    
    /**
     * Scans the collection, comparing IDs through the environment toolkit, and stops at the first
     * match; returns false without scanning when the process is null or does not exist. Every
     * element is cast to MegaObject.
     */
    protected boolean isMegaObjectInCollection( MegaObject process , MegaCollection collection)
    {
   	  boolean res=false;
   	 
   	  
   	  if(process !=null && process.exists())
   	  	for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
   	  		Object ch = iterator.next();
   	  		
  			if (process.getRoot().currentEnvironment().toolkit().sameID( process.getID(),((MegaObject)ch).getID()) ) 
  		   	  	  {
  		   	  		  res=true;
  		   	  		  break;
  		   	  	  } 
  		   	  
  		}
      return res;
    }

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.analysis.AnalysisReport#loadParameters(com.pribenia.modeling.api.MegaRoot, java.util.Map)
	 */
	public void loadParameters(MegaRoot root, 
			Map<String, List<AnalysisParameter>> parameters) {

		
		// New selections and a new map replace the earlier ones, so objects from a previous call
		// are not carried over.
		organizationalProcesses= root.getSelection("", new Object[0]);  
		functionalProcesses= root.getSelection("", new Object[0]);  
		functionalActivities= root.getSelection("", new Object[0]);  
        contextualization=new HashMap<String,MegaObject>();

        Iterator<String> context = parameters.keySet().iterator();
        List<AnalysisParameter> list;
 
        // Every parameter list under every context key is scanned; each value's metaclass decides
        // which collection receives it, and values of any other metaclass are dropped.
        while (context.hasNext()) {
               String contextName = context.next();
               list = parameters.get(contextName);

               for (AnalysisParameter analysisParameter : list) {
            	   ArrayList<MegaObject> megaObjects=(ArrayList<MegaObject>) (ArrayList) analysisParameter.getValues();

            	   for(MegaObject objetParent: megaObjects) {
            		   MegaObject objetParentClassObject=objetParent.getClassObject();
            		   
            		   if (objetParentClassObject.sameID(idMcOrganizationalProcess))
            			   organizationalProcesses.insert(objetParent);
            		   else if (objetParentClassObject.sameID(idMcFunctionalProcess))
            			   functionalProcesses.insert(objetParent);
            		   else if (objetParentClassObject.sameID(idMcFunctionalActivity))
            			   functionalActivities.insert(objetParent);
            	   }
            	   
            	   
               }   
               
        }
        // Functional process pairs are merged first, then functional activity pairs; both share
        // one map, so a later put with an equal key replaces the earlier entry.
        HashMap<String,MegaObject> contextualizationFP= getContextualization(root, organizationalProcesses, functionalProcesses, "FunctionalProcess");
        contextualization.putAll(contextualizationFP);
        HashMap<String,MegaObject> contextualizationFA= getContextualization(root, organizationalProcesses, functionalActivities, "FunctionalActivity");
        contextualization.putAll(contextualizationFA); 

	}
	
    /**
     * Runs one query for each column and line pair, asking for contextualizations that implement
     * the line object and are implemented by the column object. When several match, each is put
     * under the same key, so the last one iterated is kept; pairs with no match get no entry.
     */
    protected HashMap<String,MegaObject> getContextualization (MegaRoot root,MegaCollection columnCollection, MegaCollection lineCollection, String what)
	{
		HashMap<String,MegaObject> res=new HashMap<String,MegaObject>();
		
		for (Iterator iterator = columnCollection.iterator(); iterator.hasNext();) {
			MegaObject organizationalProcess = (MegaObject) iterator.next();
		
			for (Iterator iterator2 = lineCollection.iterator(); iterator2.hasNext();) {
				MegaObject functionalThing = (MegaObject) iterator2.next();
				
				String criteria="";
				
				// A what value ending in "FunctionalProcess" queries the functional process link;
				// anything else, for example "FunctionalActivity", queries the functional activity
				// link.
				if (what.endsWith("FunctionalProcess"))
					criteria="Select [Contextualization] Where [Implemented Functional Process] = '" + functionalThing.megaUnnamedField() + "' ";
				else
					criteria="Select [Contextualization] Where [Implemented Functional Activity] = '" + functionalThing.megaUnnamedField() + "' ";
				
				// The organizational condition is appended to both forms of the query.
				criteria=criteria + "And  [Implementing Organizational Process] = '"+ organizationalProcess.megaUnnamedField() + "'" ;

				//get matching contextualisation		
				MegaCollection contextualisationList= root.getSelection(criteria, new Object[0]);
		 		
				for (Iterator iterator3 = contextualisationList.iterator(); iterator3.hasNext();)
				{	
					MegaObject contextualisation = (MegaObject) iterator3.next();
					res.put(organizationalProcess.megaUnnamedField() + "_" + functionalThing.megaUnnamedField(), contextualisation);
				}
			}
		}
		return res;
	}
    

	/**
	 * Returns null when the contextualization has no implementation context, which lets
	 * getTreeView show the contextualization alone. Otherwise it builds a one-column table with
	 * one line per context.
	 */
	private View getContextsView(MegaRoot root, ReportContent report, MegaObject contextualisation) {
		 View view = null;
		
		  
		 
		 String criteria="";
		 
		 criteria="Select [Implementation Context] Where [Implemented Context] = '" + contextualisation.megaUnnamedField() + "' ";    
		 MegaCollection implementationContext= root.getSelection(criteria, new Object[0]);
		 
	     if(implementationContext.size() > 0){
	         Dataset dataset = new Dataset("");
	         Dimension lines = new Dimension("");
	         Dimension columns = new Dimension("");
	         lines.setSize(implementationContext.size());
	         columns.setSize(1);
	         dataset.addDimension(lines);
	         dataset.addDimension(columns);
	         
	         // Items are addressed "line,column" from 1, so line is incremented before use: three
	         // contexts go to "1,1", "2,1" and "3,1".
	         int line=0;

	             for (Iterator iterator3 = implementationContext.iterator(); iterator3
						.hasNext();) {
					MegaObject context = (MegaObject) iterator3.next();
					line++;
			         
					// The drilldown parameter is the metaclass prefix followed by the context's
					// megaUnnamedField.
					StringBuffer sb= new StringBuffer("~BP(ex(wD9Pj0[Implementation Context]:");
					sb.append(context.megaUnnamedField());
					
					MegaObjectProperty item=new MegaObjectProperty(context.megaUnnamedField(), "Short Name");
			        item.getItemRenderer().addParameter("drilldown",sb.toString());			        

			        dataset.addItem(item,""+line+"," + 1 );

				}
	         
	         int ref = report.addDataset(dataset);
	         view = new View(ref);
	         view.addRenderer("~WCgdfMQqBzc1[table]");//$NON-NLS-1$
	         view.addParameter("borderWidth","0");//$NON-NLS-1$ //$NON-NLS-2$
	         view.addParameter("bgcolor","FFFFFF");//$NON-NLS-1$ //$NON-NLS-2$

	     }
	     return view;
	}

	/**
	 * Builds a one-cell table at "1,1" holding the contextualization's short name with a drilldown
	 * to it.
	 */
	private View getContextualisationView(ReportContent report, MegaObject contextualisation) {

		 Dataset dataset = new Dataset("");
         Dimension lines = new Dimension("");
         Dimension columns = new Dimension("");
         lines.setSize(1);
         columns.setSize(1);
         dataset.addDimension(lines);
         dataset.addDimension(columns);
         
         
    
		StringBuffer sb= new StringBuffer("~ZO(ej(wD9nh0[Contextualization]:");
		sb.append(contextualisation.megaUnnamedField());
		

		MegaObjectProperty item=new MegaObjectProperty(contextualisation.megaUnnamedField(), "Short Name");
        item.getItemRenderer().addParameter("drilldown",sb.toString());	        
             
         
        dataset.addItem(item, "1,1" );                  
                    
         int ref = report.addDataset(dataset);
         View view = new View(ref);
         view.addRenderer("~WCgdfMQqBzc1[table]");//$NON-NLS-1$
         view.addParameter("borderWidth","0");//$NON-NLS-1$ //$NON-NLS-2$
         view.addParameter("bgcolor","FFFFFF");//$NON-NLS-1$ //$NON-NLS-2$
 return view;
}
	

	/**
	 * Returns null when the pair has no contextualization, so the caller leaves that cell blank.
	 * With no implementation context the single contextualization table is returned; otherwise
	 * both tables are stacked as two lines of a one-column tree dataset.
	 */
	protected View getTreeView(MegaRoot root, ReportContent report, MatrixPosition process )
	{
		View res=null;
		
		MegaObject contextualisation=getMegaObjectInCollection(process.getColumnObject(),process.getLineObject());

		if (contextualisation != null )
			{
			  
            View view1 = getContextualisationView(report,contextualisation);
            View view2=getContextsView(root, report, contextualisation);
            if (view2==null)
            	res=view1;
            else
            {
            	// stack both views in a single-column tree
            	Dataset dataset = new Dataset("");
       	     
            	Dimension lines = new Dimension("");
            	Dimension columns = new Dimension("");
     
            	// a single column
                columns.setSize(1);
            	dataset.addDimension(lines);
            	dataset.addDimension(columns);
            	int line=0;

             	// Each line gets a blank text header and the line number is pre-incremented, so
             	// view1 lands at "1,1" and view2 at "2,1".
             	lines.addItem(new Text("",false),++line);
             	dataset.addItem(view1,""+line+","+1);
             	lines.addItem(new Text("",false),++line);
             	dataset.addItem(view2,""+line+","+1);
            	
            	int ref2 = report.addDataset(dataset);
            	View view = new View(ref2);
            	view.addRenderer("~IFgdENQqBnl1[tree]"); //$NON-NLS-1$
            	
            	res=view;
            }
 
 	
			}
		return res;
	}
		
	

	/**
	 * Loads parameters, sizes the dimensions, records positions, adds headers, fills cells and
	 * then adds one view. Any exception is logged and the report is still returned, possibly
	 * without its view.
	 */
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Object userData) {
		 ReportContent report = new ReportContent("");//$NON-NLS-1$
         Dataset dataset = new Dataset("");//$NON-NLS-1$
        
         Dimension columns_processUsedForMarket = new Dimension("");//$NON-NLS-1$
         Dimension lines_market = new Dimension("");//$NON-NLS-1$
		try {
			// Both branches call loadParameters, which dispatches to the subclass override when
			// one exists.
			if(this instanceof BPContextualizationMatrixReport)	
				BPContextualizationMatrixReport.class.cast(this).loadParameters(root, parameters);
			else			
				loadParameters(root, parameters);
	 		
			// The column count is functional processes plus functional activities, matching the
			// two inner loops that advance one shared column index.
			columns_processUsedForMarket.setSize(functionalProcesses.size() + functionalActivities.size());
			lines_market.setSize(organizationalProcesses.size());
				
		     dataset.addDimension(lines_market);
		     dataset.addDimension(columns_processUsedForMarket);

	         int line=0;
              
             // One position for each line and column pair, flagged true when the map holds a
             // contextualization for it; 2 organizational processes and 3 columns give 6
             // positions.
             List<MatrixPosition> list= new ArrayList<MatrixPosition>();
  		 

			 //loop on current processes
			 for (Iterator iterator2 = organizationalProcesses.iterator(); iterator2
						.hasNext();) {
					MegaObject processUsedForTheMarket = (MegaObject) iterator2.next();

					lines_market.addItem(new MegaObjectProperty(processUsedForTheMarket.megaUnnamedField(),"Short Name"));
					
					int column=0;
					for (Iterator iterator3 = functionalProcesses.iterator(); iterator3
							.hasNext();) {
						MegaObject processToComplete = (MegaObject) iterator3.next();
						
						
						
						if (contextualization.get(processUsedForTheMarket.megaUnnamedField() + "_" + processToComplete.megaUnnamedField())!= null)
	     	      			{	
	     	      				list.add(new MatrixPosition(line,column,true, processUsedForTheMarket, processToComplete,1));
	     	      			}
	     	      		else
	     	      				{	
	     	      					list.add(new MatrixPosition(line,column,false, processUsedForTheMarket, processToComplete,1));
	     	      				}
						column++;
					}
					
                    for (Iterator iterator4 = functionalActivities.iterator(); iterator4
							.hasNext();) {
						MegaObject processToComplete = (MegaObject) iterator4.next();
					      
						if (contextualization.get(processUsedForTheMarket.megaUnnamedField() + "_" + processToComplete.megaUnnamedField())!= null)
	     	      			{	
	     	      				list.add(new MatrixPosition(line,column,true, processUsedForTheMarket, processToComplete,1));
	     	      			}
	     	      		else
	     	      				{	
	     	      					list.add(new MatrixPosition(line,column,false, processUsedForTheMarket, processToComplete,1));
	     	      				}
						column++;
					}		
                        
                    line++;
				}

   	     // Column headers are added in the same order as the column index: functional processes
   	     // first, then functional activities.
   	     for (Iterator iterator3 = functionalProcesses.iterator(); iterator3
					.hasNext();) {
				MegaObject columnFunctionalProcess = (MegaObject) iterator3.next();
	           columns_processUsedForMarket.addItem(new MegaObjectProperty(columnFunctionalProcess.megaUnnamedField(),"Short Name"));
           }
				

        for (Iterator iterator4 = functionalActivities.iterator(); iterator4
				.hasNext();) {
			MegaObject columnFunctionalActivity = (MegaObject) iterator4.next();
		      
	        columns_processUsedForMarket.addItem(new MegaObjectProperty(columnFunctionalActivity.megaUnnamedField(),"Short Name"));
		}
		
	 	 // building each cross between processes to complete 
   	     for (MatrixPosition matrixPosition : list) {
   	    	  // Only positions for which getTreeView returns a view get a cell.
   	    	  if (matrixPosition != null)
   	    	  {
   	    		  View view=getTreeView(root, report, matrixPosition);
   	    	       	 
    	       	if (view !=null)
    	       	{
    	       		 view.addRenderer("~IFgdENQqBnl1[tree]");
    	       		// Cell addresses are 1-based, so a position with x 0 and y 2 goes to "1,3".
    	       		dataset.addItem(view, 1 + matrixPosition.x +"," +(matrixPosition.y+1));
    	       	}
   	    		 
   	    	  }
          }
           
         int ref = report.addDataset(dataset);
         View view = new View(ref);
         view.addRenderer("~1FgdsOQqB5u1[verticaltexttable]");
         report.addView(view); 
         
		} catch (Exception e) {
            // Opens a log session on the root, records the component, the message and the
            // exception, then closes the session.
            ErrorLogFormater lc = new ErrorLogFormater();
            lc.openSession(root);
            lc.addSessionInfo("Component", "(Java) BPMN : [functionalprocess x  Market] / [Business Process functionalprocess X Market] Matrix : getReportContent");	        	 //$NON-NLS-1$

            lc.logMessage("Report generation failed:"); //$NON-NLS-1$
            lc.logError(e);
            lc.closeSession();
		}       
		
		return report;
	}

}
