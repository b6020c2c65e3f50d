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
 * OV6c - Operational Event Trace DICTIONARY 
 * 
 * Report displays dictionaries of the organizational processes, operations and interaction
 * scenarios of the architecture(s).
 * 
 * Organizational process list
 *  Description
 *  Organizational process used
 *  Owned operations
 *  
 * Operation list
 *  Description
 *  Called organizational processes
 * 
 * Interaction scenario list
 *  Description
 *  Owned instances
 *  Owned message instances
 */
public class OV6cOperationalEventTraceDictionary implements AnalysisReportWithContext {
  /* (non-Javadoc)
   * @see com.pribenia.modeling.analysis.AnalysisReportWithContext#getReportContent(com.pribenia.modeling.api.MegaRoot, java.util.Map, com.pribenia.modeling.analysis.Analysis, java.lang.Object)
   */
  @Override
	public ReportContent getReportContent(
		MegaRoot a_mrRoot, Map<String, List<AnalysisParameter>> a_mapParameters, Analysis a_pAnalysis, Object a_oContext) 
	{
		// The report is built by appending to this content, so the order of the calls in
		// writeObjectDictionary is the order of the output.
		ReportContent rcContent=new ReportContent("");
					
		// These collections receive the objects passed as parameters. writeObjectDictionary treats
		// empty org-process, operation and scenario collections as a request to pull everything from
		// each architecture.
		MegaCollection mclArchitectures=a_mrRoot.getSelection("~MtM3j)mX9zO0[Architectural Description]",new Object[]{"~Z20000000D60[Short Name]"});
		MegaCollection moclOrgProcesses=a_mrRoot.getSelection("~gsUiU9B5iiR0[Organizational Process]",new Object[]{"~Z20000000D60[Short Name]"});
		MegaCollection moclOperations=a_mrRoot.getSelection("~OsUiS9B5iiQ0[Operation]",new Object[]{"~Z20000000D60[Short Name]"});
		MegaCollection moclScenarios=a_mrRoot.getSelection("~P2zmFOC56TD0[Interaction Scenario]",new Object[]{"~Z20000000D60[Short Name]"});
				    
		
		//retrieving the parameters selected by the user in collection of objects
		Iterator<String> it=a_mapParameters.keySet().iterator();
		// Every parameter key is scanned, and each object is routed by its own class, not by the
		// parameter that carried it, so one parameter may feed several collections.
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
					else if(mobj.getType(null).getClassObject().sameID("B1EDB25E2C1401BB")) //org process
					{
						moclOrgProcesses.insert(mobj);						
					}
					else if(mobj.getType(null).getClassObject().sameID("B1EDB25C2C1401AB")) //operation
					{
						moclOperations.insert(mobj);						
					}
					else if(mobj.getType(null).getClassObject().sameID("C3D0C60F461400D7")) //interaction scenario
					{
						moclScenarios.insert(mobj);						
					}
				}
			}						
		}	    		    
		
    // Which layout is written depends only on whether the org-process, operation and scenario
    // collections are empty; architectures only supply headings and the implicit scope.
    writeObjectDictionary(a_mrRoot,mclArchitectures,moclOrgProcesses,moclOperations,moclScenarios,rcContent,a_pAnalysis);
		
		return rcContent;
	}
    
  
  
  /**
   * Sets up ODER1, the org-process list, with sections for description, sub-processes used and
   * owned operations. Each section has its own intro, title and empty-list text.
   */
  private void initObjectDictionary1(ObjectDictionary a_odODER1)
  {
    a_odODER1.setIntro("~ZImKGf6(8na1[Organizational Process Intro]");
    a_odODER1.setTitle("~XGmKodA(81vN[Organizational Process List]");
    a_odODER1.setNoObjectText("~WSQohkS(8Ppm[No Op]");    
    a_odODER1.setWriteTitle(true);
    
    DictionaryLink dlLink;
    
    //description
    dlLink=new DictionaryLink("~jsUi3DB5i0T2[Description]");     
    a_odODER1.addLink(dlLink);
    
    //sub org processes
    dlLink=new DictionaryLink("~j(UB8D3C9fv0[Organizational Process Used]");    
    dlLink.setIntro("~CJmK1P6(8bO1[Sub Organizational Process Intro]");
    dlLink.setTitle("~fHmKxoA(8H(X[Sub Organizational Process List]");
    dlLink.setNoObj("~QHmKgN6(8zM1[No sub Organizational Process]");    
    a_odODER1.addLink(dlLink);
    
    //operation        
    dlLink=new DictionaryLink("~btpE28rzyOE0[Owned Operation]");    
    dlLink.setIntro("~gJmKAS6(8rT1[Operation List Intro for org-process]");
    dlLink.setTitle("~s0UTYcOc9HD0[Sub Operations]");
    dlLink.setNoObj("~)HmKuQ6(8LS1[No Operation for org-process]");    
    a_odODER1.addLink(dlLink);
  }
  
  /**
   * Sets up ODER2, the operation list, with description and called org processes.
   */
  private void initObjectDictionary2(ObjectDictionary a_odODER2)
  {  
    a_odODER2.setIntro("~P1UTsfOc95I0[Operation List Intro]");
    a_odODER2.setTitle("~AGmK2oA(8vxX[Operation List]");
    a_odODER2.setNoObjectText("~h3UTfeOc91G0[No operation]");    
    a_odODER2.setWriteTitle(true);
    
    DictionaryLink dlLink;
    
    //description
    dlLink=new DictionaryLink("~0rUi3CB5iKw1[Description]");     
    a_odODER2.addLink(dlLink);
    
    //called org processes
    dlLink=new DictionaryLink("~4WqtTA(C8DE0[Called Organizational Process]");    
    dlLink.setIntro("~LT08jTYfAfA0[Called Org-Processes List Intro from Operation]");
    dlLink.setTitle("~FS08DVYfADG0[Called Org-Processes List]");
    dlLink.setNoObj("~1U08sVYfAnK0[No Called Org-Process]");        
    a_odODER2.addLink(dlLink);
  }
  
  /**
   * Sets up ODER3, the interaction scenario list. Besides its links it shows two object properties
   * directly, the view type and the comment.
   */
  private void initObjectDictionary3(ObjectDictionary a_odODER3)
  {
    a_odODER3.setIntro("~hydmYJSNAjf0[The following table lists the interaction scenarios retrieved in the architecture.]");
    a_odODER3.setTitle("~vydmzZSNAPe1[Interaction Scenarios]");
    a_odODER3.setNoObjectText("~m(dmYISNA1c0[No interaction scenario has been retrieved in the architecture.]");    
    a_odODER3.setWriteTitle(true);
    
    a_odODER3.addProperty("~KRRqd(meDHsG[DoDAF 2.0 Object View Type]");    
    a_odODER3.addProperty("~f10000000b20[Comment]");
    
    DictionaryLink dlLink;
    
    //description
    dlLink=new DictionaryLink("~H0(yusF56vI0[Description]");     
    a_odODER3.addLink(dlLink);
    
    //instances
    dlLink=new DictionaryLink("~Udd6AnnE6H60[Owned Object]");    
    dlLink.setIntro("~RzdmoLSNAbp0[The following table lists the instances owned by the current interaction scenario.]");
    dlLink.setTitle("~2zdm)SSNAzK1[Instances]");
    dlLink.setNoObj("~5)dmiKSNAfk0[The current interaction scenario has no instance.]");
    a_odODER3.addLink(dlLink);
    
    //message instances
    dlLink=new DictionaryLink("~Nbd68inE6120[Owned Message Instance]");
    dlLink.setIntro("~4(dmROSNATB1[The following table lists the message instances owned by the current interaction scenario.]");
    dlLink.setTitle("~j(dmTTSNAnP1[Message Instances]");
    dlLink.setNoObj("~1(dmiMSNAH21[The current interaction scenario has no message instance.]");
    a_odODER3.addLink(dlLink);
  }
  /**
   * Writes the dictionaries in one of two modes. If no org process, operation or scenario was given, each
   * architecture gets its own ODER1, ODER2 and ODER3 built from its contents. Otherwise the given
   * objects are written once, after a heading for every architecture. With no architectures in
   * implicit mode nothing is written.
   */
  private void writeObjectDictionary(MegaRoot a_mrRoot,MegaCollection a_moclArchitectures, MegaCollection a_moclOrganizationalProcess, MegaCollection a_moclOperations, MegaCollection a_moclScenarios,  
      ReportContent a_rcContent,Analysis a_pAnalysis)
  {
    /** separator text written between report parts */ 
    Text nullText = new Text("<br/>",false);
    // One Text instance is appended as the separator every time it is needed.
    nullText.isHtml(true);
    
    /**collection of organizational process (ODER1) */
    MegaCollection moclOrgProc=a_mrRoot.getSelection("~gsUiU9B5iiR0[Organizational Process]",new Object[]{"~Z20000000D60[Short Name]"});
    /**collection of operation (ODER2) */
    MegaCollection moclOper=a_mrRoot.getSelection("~OsUiS9B5iiQ0[Operation]",new Object[]{"~Z20000000D60[Short Name]"});
    /**collection of interaction scenarios (ODER3) */
    MegaCollection moclOperInfoExch=a_mrRoot.getSelection("~P2zmFOC56TD0[Interaction Scenario]",new Object[]{"~Z20000000D60[Short Name]"});
    
    /** decide from where the objects will be fetched */
    
    if (a_moclOrganizationalProcess.size() == 0 && a_moclOperations.size() == 0 && a_moclScenarios.size() == 0)
    {
      //implicit case, all scopes are empty
      Iterator<MegaObject> moclArchIt = a_moclArchitectures.iterator();
      
      while(moclArchIt.hasNext())
      {
        // The selections below are created anew on each pass so that one architecture's
        // dictionaries never contain another architecture's objects.
        MegaObject mobjArchitec = moclArchIt.next();
        
        //use to recuperate all elements that be in EdmMegaCollection instead in architecture directly
        MegaCollection moclArchOrgProc = a_mrRoot.getSelection("~gsUiU9B5iiR0[Organizational Process]",new Object[]{"~Z20000000D60[Short Name]"});
        MegaCollection moclArchOper = a_mrRoot.getSelection("~OsUiS9B5iiQ0[Operation]",new Object[]{"~Z20000000D60[Short Name]"});
        MegaCollection moclArchInteractScen = a_mrRoot.getSelection("~P2zmFOC56TD0[Interaction Scenario]",new Object[]{"~Z20000000D60[Short Name]"});
        
        //init: add to collection (ODER1) all organisational processes that exist in architecture
        MegaCollection moclAllOrgProc=mobjArchitec.getCollection("~U8CSkt7OALj0[All Organizational Processes (EAF)]",new Object[]{"~Z20000000D60[Short Name]"});									       
        
        //for each Organizational Process of the architecture, put it in a collection that need for ODER1 dictionary
        Iterator<MegaObject> moInteriorCollection = moclAllOrgProc.iterator();
        while(moInteriorCollection.hasNext())
        {
          MegaObject oProcCurrent = moInteriorCollection.next();
          moclArchOrgProc.insert(oProcCurrent);
          
          //use to recuperate operations with organizational processes (for ODER2)
          MegaCollection moclCurrentOperations = oProcCurrent.getCollection("~btpE28rzyOE0[Owned Operation]",new Object[]{"~Z20000000D60[Short Name]"});
          
          // Operations are reached only as owned operations of the architecture's org processes,
          // so an operation that no such process owns does not appear in ODER2.
          Iterator<MegaObject> moIntern = moclCurrentOperations.iterator();
          while(moIntern.hasNext())
          {
            MegaObject oOperationCurrent = moIntern.next();
            moclArchOper.insert(oOperationCurrent);
          }
        } 
        //init: add to collection (ODER3) all interaction scenario that exist in architecture
        MegaCollection moclAllInrtactScen = mobjArchitec.getCollection("~d)rXWaQhDbI5[DoDAF2 - All Operational Interaction Scenarios]",new Object[]{"~Z20000000D60[Short Name]"});
      
        //for each interaction scenario of the architecture, put it in the collection that need for ODER3 dictionary
        Iterator<MegaObject> moItInrtScenario = moclAllInrtactScen.iterator();
        while(moItInrtScenario.hasNext())
        {
          MegaObject oInrtScenar = moItInrtScenario.next();
          moclArchInteractScen.insert(oInrtScenar);
        }
        // With a single architecture no heading is written. With several, each block of three
        // dictionaries is preceded by its architecture's name.
        if(a_moclArchitectures.size() > 1)
          a_rcContent.addMegaObject(new MegaObjectProperty(mobjArchitec.megaUnnamedField(),"~Z20000000D60[Short Name]"));
        
        //write ODER1
        ObjectDictionary odODER1=new ObjectDictionary(moclArchOrgProc);
        initObjectDictionary1(odODER1);
        new DictionaryDataSet(a_mrRoot,odODER1,a_rcContent, a_pAnalysis).generateDataset();
        
        //write ODER2
        ObjectDictionary odODER2=new ObjectDictionary(moclArchOper);
        initObjectDictionary2(odODER2);
        new DictionaryDataSet(a_mrRoot,odODER2,a_rcContent, a_pAnalysis).generateDataset();
        
        //write ODER3
        ObjectDictionary odODER3=new ObjectDictionary(moclArchInteractScen);
        initObjectDictionary3(odODER3);
        new DictionaryDataSet(a_mrRoot,odODER3,a_rcContent, a_pAnalysis).generateDataset();      
        
        // The separator closes each architecture's block.
        a_rcContent.addText(nullText);
      }
    }
    else
    {   
     //copy only the organizational processes that have an ID (ODER1)
     Iterator<MegaObject> moclOrgProcIt = a_moclOrganizationalProcess.iterator();
     while(moclOrgProcIt.hasNext())
     {
       MegaObject mobjOrgProc = moclOrgProcIt.next();
       // An object is kept only if its type, seen as Organizational Process, has an ID; other
       // objects in the given collection are skipped.
       if(mobjOrgProc.getType("~gsUiU9B5iiR0[Organizational Process]").getID() != null)
         moclOrgProc.insert(mobjOrgProc);
     }
     
     //copy the specified operations (ODER2)
     moclOper.insert(a_moclOperations);
     
     //copy the specified interaction scenarios (ODER3)
     Iterator<MegaObject> moclScenarioIt = a_moclScenarios.iterator();
     while(moclScenarioIt.hasNext())
     {
       MegaObject mobjScenario = moclScenarioIt.next();
       // Scenarios are copied as given, with no type filter.
       moclOperInfoExch.insert(mobjScenario);
     }
     
     // In this mode every architecture heading is written before the dictionaries, even when there
     // is only one architecture.
     Iterator<MegaObject> moclArchIt = a_moclArchitectures.iterator();
     
     while(moclArchIt.hasNext())
     {
       MegaObject mobjArchitec = moclArchIt.next();
       /**for customisation, include the architecture in report */
       a_rcContent.addMegaObject(new MegaObjectProperty(mobjArchitec.megaField(),"~Z20000000D60[Short Name]"));
       
       a_rcContent.addText(nullText);
     }

     //write ODER1
     ObjectDictionary odODER1=new ObjectDictionary(moclOrgProc);
     initObjectDictionary1(odODER1);
     new DictionaryDataSet(a_mrRoot,odODER1,a_rcContent, a_pAnalysis).generateDataset();
     
     //write ODER2
     ObjectDictionary odODER2=new ObjectDictionary(moclOper);
     initObjectDictionary2(odODER2);
     new DictionaryDataSet(a_mrRoot,odODER2,a_rcContent, a_pAnalysis).generateDataset();
     
     //write ODER3
     ObjectDictionary odODER3=new ObjectDictionary(moclOperInfoExch);
     initObjectDictionary3(odODER3);
     new DictionaryDataSet(a_mrRoot,odODER3,a_rcContent, a_pAnalysis).generateDataset();      
     
     a_rcContent.addText(nullText);
    }
  }
}
