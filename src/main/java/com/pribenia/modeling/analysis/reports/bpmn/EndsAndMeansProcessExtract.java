/*
 * Resolves the process and application collections for an ends-and-means report from the selected
 * analysis parameters and navigates the links between them. loadParameters fills both collections
 * once, sorting selected objects by metaclass, and when one side has no selection it derives that
 * side from the other through queries. getOmcType1 and getOmcType2 trigger that load, while
 * getProcesses and getApplications only return what has been loaded. The From methods take a
 * single object and return related objects together with their hierarchies.
 */
package com.pribenia.modeling.analysis.reports.bpmn;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EndsAndMeansProcessExtract {

    protected MegaRoot root;
    protected Map<String, List<AnalysisParameter>> parameters;
	
	

	public EndsAndMeansProcessExtract(MegaRoot root,
			Map<String, List<AnalysisParameter>> parameters) {
		super();
		this.root = root;
		this.parameters = parameters;
	}

	MegaCollection applications;
       
MegaCollection processes;
 
	/**
	 * Returns null until loadParameters has run.
	 */
	public MegaCollection getProcesses() {
		return processes;
	}
	
	
   
	public MegaCollection getApplications() {
		return applications;
	}
	
   
	/**
	 * Merges two query results: applications linked through the process's own link, chosen by
	 * whether it is a Business or an Organizational Process, and applications whose System Used
	 * has the process as using element or as owner element.
	 */
	private MegaCollection collectApplications( MegaObject process)
	   {
		  MegaCollection res= root.getSelection("", new Object[0]);
		  
		  String criteria="";
		  String criteria2="";
		  
		  MegaObject metaClassLocalName=process.getClassObject();
	
		  if (metaClassLocalName.sameID("~pj)grmQ9pG90[Business Process]"))
		  criteria=
		           "Select [Application] Where [" + "Business Process" + "] = \"" +  process.megaUnnamedField() + "\"" +
		           "\r\n "
		           ;
		  else	if (metaClassLocalName.sameID("~gsUiU9B5iiR0[Organizational Process]"))
		      criteria=
		          "Select [Application] Where [" + "Organizational Process" + "] = \"" +  process.megaUnnamedField()  + "\"" +
		          "\r\n "
		          ;	  
		      
		  criteria2=
          "Select [Application] Where [" + "System Used" + "].[" + "Element Using a System" + "] = \"" +  process.megaUnnamedField()  + "\"" + "or [" + "System Used" + "].[" + "Owner Element" + "] = \"" +  process.megaUnnamedField() + "\"" +
          "\r\n "
          ;	  
	  
	      res.insert( process.getRoot().getSelection(criteria, new Object[0]));
                                       
	      res.insert( process.getRoot().getSelection(criteria2, new Object[0]));
	      
	      return res;
	}
  

   /**
    * Merges the Organizational Processes and the Business Processes linked to the application into
    * one collection.
    */
   private MegaCollection collectProcesses( MegaObject application)
   {
	  MegaCollection res= root.getSelection("", new Object[0]);
	  
	  String criteria="";
	  String criteria2="";
	  
	  criteria=
           "Select [Organizational Process] Where [" + "Application" + "] = \"" +  application.megaUnnamedField()  + "\"" +
           "\r\n "
           ;
	      
	  criteria2=
       "Select [Business Process] Where [" + "Application" + "] = \"" +  application.megaUnnamedField()  + "\"" +
       "\r\n "
       ;	  
	  
      res.insert( application.getRoot().getSelection(criteria, new Object[0]));
                                       
      res.insert( application.getRoot().getSelection(criteria2, new Object[0]));
      
      return res;
   }
   
   
	/**
	 * Loads parameters if they are not yet loaded, then returns the shared collection.
	 */
	protected MegaCollection getOmcType1() {
		
		loadParameters();
		
		return processes;
	}

	protected MegaCollection getOmcType2() {
		
		loadParameters();
		
		return applications;
	}
	
	
	/**
	 * Runs its body only while both collections are null; since both are assigned together, later
	 * calls do nothing and callers always get the same collections.
	 */
	protected void loadParameters() {

		if (applications==null && processes==null)
		{
		  applications= root.getSelection("", new Object[0]);
		  processes= root.getSelection("", new Object[0]);
	
	        Iterator<String> context = parameters.keySet().iterator();
	        List<AnalysisParameter> list;
	 
	        while (context.hasNext()) {
	               String contextName = context.next();
	               list = parameters.get(contextName);
	 
	               // Business and Organizational Processes both go to processes; objects of any
	               // other metaclass are dropped.
	               for (AnalysisParameter analysisParameter : list) {
	            	   ArrayList<MegaObject> megaObjects = (ArrayList<MegaObject>) (ArrayList) analysisParameter.getValues();
	
	            	   for (MegaObject objetParent : megaObjects) {
	            		   MegaObject objetParentClassObject = objetParent.getClassObject();
	            		  
	            		   if (objetParentClassObject.sameID("~MrUiM9B5iyM0[Application]"))
	            			      applications.insert(objetParent);
	            		   else if (objetParentClassObject.sameID("~pj)grmQ9pG90[Business Process]"))
	            		   {
	            			   processes.insert(objetParent);
	            		   }
	            		   else if (objetParentClassObject.sameID("~gsUiU9B5iiR0[Organizational Process]"))
	            		   {	   
	            			   processes.insert(objetParent);
	            		   }
	            		      	   
	            	   }
	               }
	        	
	        	
	        }
	        
	          // Derivation runs one way at most: if only processes were selected, applications are
	          // collected from them and the processes check below then sees a non-empty
	          // collection. If nothing was selected, both loops iterate nothing.
	          if (applications.size() ==0 )
	          {
	        	  for (Iterator iterator = processes.iterator(); iterator.hasNext();) {
				    	MegaObject process = (MegaObject) iterator.next();
				     	
				    	applications.insert(collectApplications(process));
	        	  }
	          }
	          
	          if (processes.size() ==0)
	          {	
	        	   for (Iterator iterator = applications.iterator(); iterator.hasNext();) {
	    			    	MegaObject application = (MegaObject) iterator.next();
	    			     	
	    			     	processes.insert(collectProcesses(application));
	        	   }
	          }
	          
	          
	          
		}
	}

	
	/**
	 * @param process: process class object type 
	 * @param application: application object
	 * @return a collection type 2 or type them self 
	 */
	protected MegaCollection getOmcType2From1And2(MegaObject process, MegaObject application)
	{
		// Walks the process's applications through sub-processes. Any application other than the
		// given one contributes its whole hierarchy. The given application's hierarchy children
		// are added only when it is not directly linked to the process, or when it is reached by
		// path.
		MegaCollection left_collection=process.getRoot().getSelection("", new Object[0]);
        MegaCollection left_collection_type_2=process.getRoot().getSelection("", new Object[0]);

		MegaObject metaClassLocalName=process.getClassObject();
		  
		  if (metaClassLocalName.sameID("~pj)grmQ9pG90[Business Process]"))// Business Process
		  {	
		     left_collection=process.getCollection("~rN)nIxCPELeO[Applications of a Business Process (through Sub-Business Processes and Sub-Organizational Processes)]", new Object[0]);
			 
		  }
		  else if (metaClassLocalName.sameID("~gsUiU9B5iiR0[Organizational Process]"))
		  {
		     left_collection=process.getCollection("~964tM(WPEPTF[Applications of a Organizational Process (through Sub-Organizational Processes)]", new Object[0]);
		  }
		 
		  
	     // add the application hierarchies of the process applications
           
		  Iterator<MegaObject> itApp  = left_collection.iterator();
		  
		  while (itApp.hasNext()) {
			 MegaObject left = itApp.next();
			  
			 if ( left.sameID(application.getID()))
			 {					  
				 int decalage=0;
				 
				 Iterator<MegaObject> itAppChildren  = left.getCollection("~c54tGmUPEzrE[Hierarchy of Application]", new Object[0]).iterator();
				 while (itAppChildren.hasNext()) {
					 MegaObject child = itAppChildren.next();
					 
					 // test starts false because this branch is entered only when left matches the
					 // application; the checks below depend only on the process and the
					 // application, so every child gets the same outcome.
					 boolean test= !left.sameID(application.getID());
					 
					 if (!test)
					 { 
					 	// keep the child only if the application is not directly linked to the process
					 	if (metaClassLocalName.sameID("~pj)grmQ9pG90[Business Process]"))
					 	{	
					 		// test becomes true when the application is not in the process's
					 		// direct Application link.
					 		test= !process.getCollection("~i4n)MzlZpO00[Application]", new Object[0]).get(application).exists();
					 	}
					 	else if (metaClassLocalName.sameID("~gsUiU9B5iiR0[Organizational Process]"))
					 	{
					 		test= !process.getCollection("~VsUis9B5iSf0[Application]", new Object[0]).get(application).exists();
					 	}		
					 }	
					 
					 // Reached only when the application is directly linked; test then becomes
					 // true if the by-path collection contains it.
					 if (!test)
					 { 
					 	// otherwise keep it if the application is reached by path
					 	if (metaClassLocalName.sameID("~pj)grmQ9pG90[Business Process]"))
					 	  test= process.getCollection("~GhjvCUUQEXcV[Applications (by path) of a Business Process (through Sub-Business Processes and Sub-Organizational Processes)]", new Object[0]).get(application).exists();
					 	else if (metaClassLocalName.sameID("~gsUiU9B5iiR0[Organizational Process]"))
						 	test= process.getCollection("~HhjvjVUQETmV[Applications (by path) of a Organizational Process (through Sub-Organizational Processes)]", new Object[0]).get(application).exists();  
					 }	 
					  
					 
					 
					 if (test)
					 {	 
						  decalage++;
						  left_collection_type_2.insert(child);
					 }	  
					  
				 }
				 
			 }	 
			  else
			  {
				  // Other applications contribute their full hierarchy without any check.
				  left_collection_type_2.insert(left.getCollection("~c54tGmUPEzrE[Hierarchy of Application]", new Object[0]));
			  } 
				
		}
					 
		return left_collection_type_2;
	}
	


	/**
	 * @param object : application
	 * @return the organizational and business processes of the application, with their hierarchies
	 */
	protected MegaCollection getOmcType1From2(MegaObject object)
	{
		// For each Organizational Process and each Business Process of the application, reached
		// through sub-applications, inserts that process's hierarchy; both kinds end up in one
		// collection.
		MegaCollection left_collection_type_1=object.getRoot().getSelection("", new Object[0]);
		MegaCollection left_collection_type_2=object.getRoot().getSelection("", new Object[0]);
		
		for (Iterator iterator = object.getCollection("~874t1zTPEzPE[Organizational Processes of an Application (through Sub-Application)]", new Object[0]).iterator(); iterator.hasNext();) {
			MegaObject organizationalProcess = (MegaObject) iterator.next();
			left_collection_type_1.insert(organizationalProcess.getCollection("~G44twmUPEzzE[Hierarchy of Organizational Process]", new Object[0]));
		}
		
		
		for (Iterator iterator = object.getCollection("~Q54tw2UPEPhE[Business Processes of an Application (through Sub-Application)]", new Object[0]).iterator(); iterator.hasNext();) {
			MegaObject businessProcess = (MegaObject) iterator.next();
			left_collection_type_1.insert(businessProcess.getCollection("~v64tZmUPEzvE[Hierarchy of Business Process]", new Object[0]));
		}
		
		
		
		return left_collection_type_1;
	}
	
	


	/**
	 * @param object
	 * @return a collection of applications (sub-application are insert)
	 */
	protected MegaCollection getOmcType2From1(MegaObject object)
	{
		// Picks the process's applications through sub-processes according to its metaclass, then
		// inserts each application's hierarchy into the result.
		MegaCollection left_collection_type_1=object.getRoot().getSelection("", new Object[0]);
		MegaCollection left_collection_type_2=object.getRoot().getSelection("", new Object[0]);
		
		MegaObject metaClassLocalName=object.getClassObject();
		  
		  if (metaClassLocalName.sameID("~pj)grmQ9pG90[Business Process]"))// Business Process
		  {	
		     left_collection_type_1=object.getCollection("~rN)nIxCPELeO[Applications of a Business Process (through Sub-Business Processes and Sub-Organizational Processes)]", new Object[0]);
		  }
		  else if (metaClassLocalName.sameID("~gsUiU9B5iiR0[Organizational Process]"))
		  {
		     left_collection_type_1=object.getCollection("~964tM(WPEPTF[Applications of a Organizational Process (through Sub-Organizational Processes)]", new Object[0]);
		  }
		 
		 	 
		 
		 Iterator<MegaObject> appIt1  = left_collection_type_1.iterator();
		 
		 while (appIt1.hasNext()) {
			 MegaObject app = appIt1.next();
			 left_collection_type_2.insert(app.getCollection("~c54tGmUPEzrE[Hierarchy of Application]", new Object[0]));

		 }
					 
		return left_collection_type_2;
	}
}
