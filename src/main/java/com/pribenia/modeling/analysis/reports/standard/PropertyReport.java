/*
 * Builds a table whose columns are the instances of a chosen metaclass and whose rows are chosen
 * meta attributes; each cell holds that attribute's display value on that instance. The metaclass
 * comes from currentObject, which scans every parameter value for one whose class matches the
 * metaclass identifier. The attributes come from getMetaAttributeLegAttribute. Without a matching
 * metaclass, the instance list is an empty selection and the table has no instance columns.
 */
package com.pribenia.modeling.analysis.reports.standard;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PropertyReport implements AnalysisReportWithContext {

	MegaRoot _mega = null;
	private MegaObject targetMetaClass;
	private MegaCollection metaAttributes;
	private MegaCollection instancesofMetaClass;
	private static String hexaMetaAttributesParameter = "217624F451470ECD";
	 private ReportContent _content;
	 

	@Override
	public  ReportContent getReportContent(MegaRoot p_mcRoot, Map<String, List<AnalysisParameter>> p_mapParameters, Analysis p_oAnalysis, Object p_reserved) {
		_mega=p_mcRoot;
		_content=new ReportContent("");
		metaAttributes=_mega.getSelection("",new Object[0]);
		 
	    
		short shortGenerationMode=AnalysisRenderingToolbox.getGenerationMode(p_oAnalysis.getMegaContext());
		targetMetaClass=currentObject(p_mapParameters,"~P20000000c10[MetaClass]");
		metaAttributes = getMetaAttributeLegAttribute(_mega, p_mapParameters,hexaMetaAttributesParameter);
		if(targetMetaClass!=null){
		// The metaclass's field names the collection that supplies the instances.
		instancesofMetaClass = _mega.getCollection(targetMetaClass.megaUnnamedField(),new Object[0]);
		}
		else{
		instancesofMetaClass = _mega.getSelection("",new Object[0]);
		}
				Dataset dSET=new Dataset("");
				Dimension dCols=new Dimension("");
				Dimension dRows=new Dimension("");
				dSET.addDimension(dCols);
				// Columns are the first dimension, so cell keys read "instance,attribute": the
				// second instance's value for the first attribute goes to "2,1".
				dSET.addDimension(dRows);
				
				
				
				View view=new View(_content.addDataset(dSET));
				view.addRenderer("~WCgdfMQqBzc1[table]");
				
				dCols.setSize(instancesofMetaClass.size()+1);
				dRows.setSize(metaAttributes.size()+1);
			
				int j=1;
				
				
				for(MegaObject objItem:instancesofMetaClass)
				{
					dCols.addItem(new MegaObjectProperty(objItem.megaUnnamedField(),"~Z20000000D60["+"Short Name"+"]"));
				}
				
				for(MegaObject objItem : metaAttributes)
				{
					int k=1;
					dRows.addItem(new MegaObjectProperty(objItem.megaUnnamedField(), "~Z20000000D60["+"Short Name"+"]"));
						for(MegaObject objInstance : instancesofMetaClass)
						{
							String value = "";
							try{
							// Any exception thrown by getAttribute, testValue, getProp or the
							// String cast is caught. The cell then shows the fallback text, so
							// every cell gets an entry.
							objInstance.getAttribute(objItem.megaField()).testValue("", "external");
								value=(String) objInstance.getProp(objItem.megaUnnamedField(),"display");
							}
								catch(Exception e){
									value = "Not MetaAttribute For Selected MetaClass";
								}
							dSET.addItem(new Text(value, false), k+","+j);
							k++;
							
							
						}
					j++;
				}
				if(shortGenerationMode!=2)
				{
				  _content.addView(view);
					
				}
				else
				{
					  _content.addView(view);
				}
		return _content ;
	}

	
	 /**
	  * Returns the last value, across all parameter entries regardless of key, whose class has the
	  * given identifier. Returns null when none matches.
	  */
	 private static MegaObject currentObject(Map<String, List<AnalysisParameter>> p_mapParameters,
             String classIdParam){
		 MegaObject res=null;
		 for (String megaIdentifier : p_mapParameters.keySet()) 
			{
				List<AnalysisParameter> parameter = p_mapParameters.get(megaIdentifier);
				for (AnalysisParameter analysisParameter : parameter) 
				{
					for (MegaObject oObject : (ArrayList<MegaObject>) (ArrayList) analysisParameter.getValues()) 
					{
						if(oObject.getClassObject().sameID(classIdParam)){
							res=oObject;
						}	
					}
					
				}
				}			
		return res;
	}
	
	
	/**
	 * Collects, in map iteration order, every value of the entries whose key equals hexaParameter
	 * into a fresh selection. With no such key the result is empty.
	 */
	private static MegaCollection getMetaAttributeLegAttribute(MegaRoot _mega,Map<String, List<AnalysisParameter>> p_mapParameters, String hexaParameter) {
		MegaCollection listObjects = _mega.getSelection("",new Object[0]);
		for (String megaIdentifier : p_mapParameters.keySet()) 
		{
			List<AnalysisParameter> parameter = p_mapParameters.get(megaIdentifier);
			for (AnalysisParameter analysisParameter : parameter) 
			{
				for (MegaObject oObject : (ArrayList<MegaObject>) (ArrayList) analysisParameter.getValues()) 
				{
					if(megaIdentifier.equals(hexaParameter))  
					{
								
						listObjects.insert(oObject);
					}
				}
			}
		}
		return listObjects;
	}


}
