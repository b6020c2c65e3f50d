package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.gat.dictionary.DictionaryDataSet;
import com.pribenia.modeling.analysis.gat.dictionary.DictionaryLink;
import com.pribenia.modeling.analysis.gat.dictionary.ObjectDictionary;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * PV1 - PROJECT DICTIONARY 
 * 
 * Report displays a dictionary of the projects of the architecture(s).
 * 
 * Project list
 *  Project diagram
 *  Sub-projects
 *  Produced deliverables
 */
public class PV1ProjectDictionary implements AnalysisReportWithContext {
  /* (non-Javadoc)
   * @see com.pribenia.modeling.analysis.AnalysisReportWithContext#getReportContent(com.pribenia.modeling.api.MegaRoot, java.util.Map, com.pribenia.modeling.analysis.Analysis, java.lang.Object)
   */
  @Override
	public ReportContent getReportContent(
		MegaRoot a_mrRoot, Map<String, List<AnalysisParameter>> a_mapParameters, Analysis a_pAnalysis, Object a_oContext) 
	{
		// Output order follows the order of the appends made in writeObjectDictionary.
		ReportContent rcContent=new ReportContent("");
					
		MegaCollection mclArchitectures=a_mrRoot.getSelection("~MtM3j)mX9zO0[Architectural Description]",new Object[]{"~Z20000000D60[Short Name]"});
		MegaCollection mclProjects=a_mrRoot.getSelection("~qekPESs3iG30[Project]",new Object[]{"~Z20000000D60[Short Name]"});
		
		//retrieving the parameters selected by the user in collection of objects
		Iterator<String> it=a_mapParameters.keySet().iterator();
		// Objects are routed by their class ID. Architectures and projects are kept, and anything
		// else is dropped.
		while(it.hasNext())
		{
			String strParameterKeyPrefix=it.next();
			List<AnalysisParameter> lsParams=a_mapParameters.get(strParameterKeyPrefix);
			
			//the loop below depends on the content of the parameters, not so good...
			Iterator<AnalysisParameter> itParams=lsParams.iterator();
			while(itParams.hasNext())
			{
				AnalysisParameter apParam=itParams.next();
				
				@SuppressWarnings("unchecked")
				ArrayList<MegaObject> arrValues=apParam.getValues();
				Iterator<MegaObject> itValues=arrValues.iterator();
				while(itValues.hasNext())
				{
					MegaObject mobj=itValues.next();
					
					//checking the class of the object instead of casting blindly
					if(mobj.getType(null).getClassObject().sameID("0D6D0FED4987018F")) //architecture
					{
						mclArchitectures.insert(mobj);
					}
					else if(mobj.getType(null).getClassObject().sameID("66EA670E2C0F0034")) //project
					{
						mclProjects.insert(mobj);
					}
				}
			}						
		}
		
		// The collection name used to fetch every project of an architecture when no project was
		// given.
		String strCollJobLinkSpecification="~HJouAU(cAvc1[All Projects (EAF)]";
		writeObjectDictionary(a_mrRoot,strCollJobLinkSpecification,mclArchitectures,mclProjects,rcContent, a_pAnalysis);
		
		return rcContent;
	}
  
  /**
   * Configures the project dictionary with diagram, sub-project and produced-deliverable sections.
   * The intro and empty-list texts are left empty.
   */
  private void initObjectDictionary(ObjectDictionary a_odODER)
  {
  	a_odODER.setIntro("");
  	a_odODER.setTitle("~ooL2)nmv95P0[Project nodes list]");
  	a_odODER.setNoObjectText("");
  	DictionaryLink dlLink;
  	
  	//Diagram
  	dlLink=new DictionaryLink("~QfmdmyPftO00[Project Diagram]");
  	a_odODER.addLink(dlLink);  
  	
  	//children project
  	dlLink=new DictionaryLink("~GfkPESs3i050[Project Step]");
  	dlLink.setIntro("~NmL2(lmv9b70[sub-project list intro]");
  	dlLink.setTitle("~gnL2Ommv95B0[sub-Project nodes]");
  	dlLink.setNoObj("");
  	a_odODER.addLink(dlLink);
  	
  	//produced deliverables
  	dlLink=new DictionaryLink("~nBvK8K5a95T1[Produced Deliverable]");
  	dlLink.setIntro("~jXvJKR7w95W2[Projects Delivrables intro]");
  	dlLink.setTitle("~JZvJ9Q7w9DR2[Projects Deliverables]");
  	dlLink.setNoObj("");  	
  	a_odODER.addLink(dlLink);
  }
  
  /**
   * Implicit mode runs when no project was given: each architecture gets its own dictionary built
   * from a_strCollJobLinksAllSpecifications. Otherwise a single dictionary of the given projects
   * follows all the architecture headings.
   */
  private void writeObjectDictionary(MegaRoot a_mrRoot,String a_strCollJobLinksAllSpecifications, MegaCollection a_moclArchitectures, MegaCollection a_moclSpecifiedProjects, 
  		ReportContent a_rcContent,Analysis a_pAnalysis)
  {
  		/**separator text written between report parts */ 
	    Text nullText = new Text("<br/>",false);
	    nullText.isHtml(true);
	    
	    /**collection of project (PV1) */
	    a_mrRoot.getSelection("~qekPESs3iG30[Project]",new Object[]{"~Z20000000D60[Short Name]"});
	   
	    /** decide from where the projects will be fetched */
	    if (a_moclSpecifiedProjects.size()==0)
      {
  		    //implicit case, scope is empty    		
    		  Iterator<MegaObject> moclArchIt = a_moclArchitectures.iterator();
        
	        while(moclArchIt.hasNext())
	        {
	    		    // A new selection per architecture keeps each dictionary limited to that
	    		    // architecture's projects.
	    		    MegaObject mobjArchitec = moclArchIt.next();
              
		    			//use to recuperate all elements that be in Collection instead in architecture directly
		    			MegaCollection moclProj = a_mrRoot.getSelection("~qekPESs3iG30[Project]",new Object[]{"~Z20000000D60[Short Name]"});
	    			    
		    			//init: add to collection (PV1) all projects that exist in architecture
				      MegaCollection moclProt=mobjArchitec.getCollection(a_strCollJobLinksAllSpecifications,new Object[]{"~Z20000000D60[Short Name]"});
						    
				      Iterator<MegaObject> moIntProject = moclProt.iterator();
				      
				      while(moIntProject.hasNext())
				      {
				        MegaObject oProject = moIntProject.next();
				        moclProj.insert(oProject);
				      }
						
							//write PV1 (Project dictionary)
				      ObjectDictionary odManagCollectPoint=new ObjectDictionary(moclProj);
				      initObjectDictionary(odManagCollectPoint);
				      
				      // A heading is written only when several architectures are reported.
				      if(a_moclArchitectures.size() > 1)
				      a_rcContent.addMegaObject(new MegaObjectProperty(mobjArchitec.megaUnnamedField(),"~Z20000000D60[Short Name]"));
				    
				      new DictionaryDataSet(a_mrRoot,odManagCollectPoint,a_rcContent, a_pAnalysis).generateDataset();
				      
				      // The separator closes each architecture's block.
				      a_rcContent.addText(nullText);
        }
      }
	    else
	    {
		    // The dictionary of given projects is built once and written after the headings of all
		    // architectures, whatever their number.
		    Iterator<MegaObject> moclArchIt = a_moclArchitectures.iterator();
		    
		    //write PV1 (Project dictionary) with the specified projects
	      ObjectDictionary odODER=new ObjectDictionary(a_moclSpecifiedProjects);
	      initObjectDictionary(odODER);
	      
	      while(moclArchIt.hasNext())
	      {
	        MegaObject mobjArchitec = moclArchIt.next();
		        
	        /**for customisation, include the architecture in report */
	        a_rcContent.addMegaObject(new MegaObjectProperty(mobjArchitec.megaField(),"~Z20000000D60[Short Name]"));
	        
	        a_rcContent.addText(nullText);
	      }
	      
	      // The given projects appear once, not once per architecture.
	      new DictionaryDataSet(a_mrRoot,odODER,a_rcContent, a_pAnalysis).generateDataset();
	      a_rcContent.addText(nullText);
	    }	    
  }
}
