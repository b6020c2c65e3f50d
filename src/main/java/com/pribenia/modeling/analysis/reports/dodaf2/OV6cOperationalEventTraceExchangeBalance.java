/*
 * Builds an exchange-balance report for each architecture passed as a parameter. Org processes
 * come from the parameter list when that key is present, and the same set is then repeated under
 * every architecture. When the key is absent, each architecture's own org processes are gathered
 * afresh. For each architecture the code writes its name, then either a no-org-process text or a
 * one-dimension dataset of org processes with a view drawn by the exchangebalance renderer.
 * Failures are logged and whatever content was built so far is returned.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.exchange.ExchangeToolbox;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * OV6c - Operational Event Trace on Exchange Balance 
 * 
 * Organizational Process:
 * 
 * Criteria:
 * - Organizational Processes given as parameter. If none, use All Organizational Processes of the Architecture (EAF)
 * - The exchange balance of the organizational processes is rendered by the exchangebalance renderer
 */
public class OV6cOperationalEventTraceExchangeBalance implements AnalysisReportWithContext {   
  /* (non-Javadoc)
   * @see com.pribenia.modeling.analysis.AnalysisReportWithContext#getReportContent(com.pribenia.modeling.api.MegaRoot, java.util.Map, com.pribenia.modeling.analysis.Analysis, java.lang.Object)
   */
  @Override
	public ReportContent getReportContent(
		MegaRoot a_mrRoot, Map<String, List<AnalysisParameter>> a_mapParameters, Analysis a_pAnalysis, Object a_oContext) 
	{
    // The logging session opened here is closed in the finally block, so it ends whether
    // generation succeeds or throws.
    ErrorLogFormater elf = new ErrorLogFormater();
    elf.openSession(a_mrRoot); 
    elf.addSessionInfo("Component" , "(Java) New Analysis Engine: OV6cOperationalEventTraceExchangeBalance: getReportContent");
    
		ReportContent rcContent=new ReportContent("");
					
		try{
			// Parameters are looked up by fixed keys, so a missing org-process key yields null,
			// and that null is what selects the per-architecture mode below.
			List<AnalysisParameter> listOneParameter=a_mapParameters.get("D325BCC34DBF44C7"); //Organizational Processes
			List<AnalysisParameter> listArchitectures=a_mapParameters.get("42E945A74DB140CC"); //one or more Architectures
			
			// Selections created with an empty type serve as untyped accumulators for objects of
			// any class.
			MegaCollection mclOrganizationalProcess=a_mrRoot.getSelection("",new Object[0]);
			MegaCollection mclArchitectures=a_mrRoot.getSelection("",new Object[0]);
	    
			if (listOneParameter != null)
	    {
    		//for all org process declared in entry, put in into a selection
        for (AnalysisParameter ap : listOneParameter)
        {
          @SuppressWarnings("unchecked")
          ArrayList<MegaObject> srcValues = ap.getValues();
          for (MegaObject mo : srcValues)
          {
            mclOrganizationalProcess.insert(mo);
          }
        }
	    }			
	    
	    for (AnalysisParameter ap : listArchitectures)
	    {
	    	@SuppressWarnings("unchecked")
	    	ArrayList<MegaObject> srcValues = ap.getValues();
	    	for (MegaObject mo : srcValues)
	    	{
	    		mclArchitectures.insert(mo);
	    	}
	    }
			
	    // The mode depends on whether the key exists, not on its values: a present but empty list
	    // takes the else branch and writes the no-org-process text under every architecture.
	    if(listOneParameter == null)
	    {	
        // for each architecture put in dataset its organizational processes
        for (int itArch = 1; itArch <= mclArchitectures.size(); itArch++)
    		{
        	// Collections are indexed from 1 up to size inclusive, so two architectures give
        	// get(1) then get(2).
        	MegaObject mobjArch = mclArchitectures.get(itArch);
          ExchangeToolbox.WriteArchitectureNameInReport(rcContent, mclArchitectures, mobjArch);          
          // The architecture's org processes are added to a collection that is emptied for each
          // architecture.
          mclOrganizationalProcess=a_mrRoot.getSelection("",new Object[0]);
          // The whole collection is inserted in one call rather than object by object.
          mclOrganizationalProcess.insert(mobjArch.getCollection("~U8CSkt7OALj0[All Organizational Processes (EAF)]",new Object[]{"~Z20000000D60[Short Name]"}));	
          
          if(mclOrganizationalProcess.size() == 0)
          {
            rcContent.addText(new Text("~ugC8gJpT9nE1[No Org Process]", true));
          }
          else
          {
        		// Each section gets its own dataset holding one dimension, whose items are the org
        		// processes in collection order.
        		Dataset dsDataset=new Dataset("");
        		Dimension dimension=new Dimension("");
            dsDataset.addDimension(dimension);
        		for (int itOrg = 1; itOrg <= mclOrganizationalProcess.size(); itOrg++)
        		{
              MegaObject mobjOrg = mclOrganizationalProcess.get(Integer.valueOf(itOrg));
              dimension.addItem(new MegaObjectProperty(mobjOrg.megaField(),"~Z20000000D60[Short Name]"));				
        		}

            // The index returned by addDataset is what binds the view to this dataset, so the
            // dataset must be added before the view is built.
            int iNumDataset= rcContent.addDataset(dsDataset);
            
            View vEntryPointView = new View(iNumDataset);
      	    vEntryPointView.addParameter("Intro of Report","~eeC8SOpT9TI1[Org Process Exchange Balance Intro]");
      	    vEntryPointView.addParameter("No Exchange","~1oZ3ND1)AT80[No exchange to display]");
            // The two parameters above supply the intro text and the text shown when the renderer
            // has no exchange to display.
            vEntryPointView.addRenderer("~HstyzmMmDbJC[exchangebalance]");
            
            rcContent.addView(vEntryPointView);  
          }
    		}
	    }else
	    {
	    	// for each architecture put in dataset a specific set of Organizational Processes
        for (int itArch = 1; itArch <= mclArchitectures.size(); itArch++)
        {
      	  MegaObject mobjArch = mclArchitectures.get(itArch);
          ExchangeToolbox.WriteArchitectureNameInReport(rcContent, mclArchitectures, mobjArch);
          
          // This is the shared parameter collection, unchanged between iterations, so every
          // architecture shows the same processes.
          if(mclOrganizationalProcess.size() == 0)
          {
            rcContent.addText(new Text("~ugC8gJpT9nE1[No Org Process]", true));
          }
          else
          {
          	Dataset dsDataset=new Dataset("");
          	Dimension dimension=new Dimension("");
          	dsDataset.addDimension(dimension);
          	for (int itOrg = 1; itOrg <= mclOrganizationalProcess.size(); itOrg++)
          	{
              MegaObject mobjOrg = mclOrganizationalProcess.get(Integer.valueOf(itOrg));
              dimension.addItem(new MegaObjectProperty(mobjOrg.megaField(),"~Z20000000D60[Short Name]"));
          	}
  
          	int iNumDataset= rcContent.addDataset(dsDataset);
              
            View vEntryPointView = new View(iNumDataset);
            vEntryPointView.addParameter("Intro of Report","~eeC8SOpT9TI1[Org Process Exchange Balance Intro]");
            vEntryPointView.addParameter("No Exchange","~1oZ3ND1)AT80[No exchange to display]");
            vEntryPointView.addRenderer("~HstyzmMmDbJC[exchangebalance]");
            
            rcContent.addView(vEntryPointView);
          }
        }
	    }
		}catch (Exception e)
		{
  		// Any exception ends generation early and is only logged, not rethrown, so the caller
  		// receives the partially filled content.
  		elf.logMessage("Report generation failed:");
  		elf.logMessage(e.toString());
  		elf.logError(e);
		}finally
		{
  		elf.closeSession();
		}
		return rcContent;
	}
}
