/*
 * Adapts the EndsAndMeans report to processes and applications by handing every collection lookup
 * and the parameter load to one EndsAndMeansProcessExtract.
 */
package com.pribenia.modeling.analysis.reports.bpmn;

import com.pribenia.modeling.analysis.reports.businessstrategy.EndsAndMeans;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

/**
 * Type 1 is processes and type 2 is applications. The level and extract-mode arguments are ignored; all
 * lookups go to the extractor.
 */
public class EndsAndMeansProcess extends EndsAndMeans {

	EndsAndMeansProcessExtract extractor;
	
	/**
	 * Created on first use from the inherited root and parameters and then reused, so every lookup
	 * shares the collections it loads once.
	 */
	protected EndsAndMeansProcessExtract getExtractor()
	{
	  if (extractor==null)
	    extractor=new EndsAndMeansProcessExtract(root, parameters);
	  return extractor;	
	}
	
	
	@Override
	protected MegaCollection getOmcType1(String level) {
		return getExtractor().getOmcType1();
	}

	@Override
	protected MegaCollection getOmcType2(String level) {
		return getExtractor().getOmcType2();
	}


	@Override
	protected MegaCollection getOmcType1From2(String level, MegaObject objetType2, int extractMode) {
		return getExtractor().getOmcType1From2(objetType2);
	}
	
	@Override
	protected MegaCollection getOmcType2From1(String level, MegaObject objetType1, int extractMode) {
		return getExtractor().getOmcType2From1(objetType1);
	}

	@Override
	protected void loadParameters() {
		getExtractor().loadParameters();
		
	}

	/**
	 * Both metaclass getters ignore level and return a fixed identifier.
	 */
	@Override
	protected String setMetaClass2(String level) 
	{
		return "~MrUiM9B5iyM0[Application]";
	}
	
	@Override
	protected String setMetaClass1(String level) 
	{
    	return "~w)UB063C99h0[BPMN Process]";
	}
	
}
