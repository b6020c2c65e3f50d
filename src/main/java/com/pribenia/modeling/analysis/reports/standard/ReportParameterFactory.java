/*
 * Static helpers that read report parameters from a map of identifiers to parameter lists, and run
 * a query whose placeholders are filled from two objects. getListObjects and getParamObject pick
 * values by map key. getSelectionMultiParamsQuery rewrites the query text and uses isSubClassOf to
 * decide which of the two objects fills each placeholder.
 */
package com.pribenia.modeling.analysis.reports.standard;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReportParameterFactory
{

	/**
	 * Gathers every value of each parameter under key hexaParameter into a new selection. An
	 * absent key yields an empty selection.
	 */
	public static MegaCollection getListObjects(MegaRoot _mega,Map<String, List<AnalysisParameter>> p_mapParameters, String hexaParameter)
	{
		MegaCollection listObjects = _mega.getSelection("",new Object[0]);
		for (String megaIdentifier : p_mapParameters.keySet()) 
		{
			List<AnalysisParameter> parameter = p_mapParameters.get(megaIdentifier);
			for (AnalysisParameter analysisParameter : parameter) 
			{
				if(megaIdentifier.equals(hexaParameter))  
				{
					for (MegaObject oObject : (ArrayList<MegaObject>) (ArrayList) analysisParameter.getValues()) 
					{
						
						listObjects.insert(oObject);
					}
				}
				
				
			}
		}
		return listObjects;
	}

	/**
	 * Returns the last value of the last parameter under p_Parameter, cast to MegaObject, or null
	 * when the key is missing or has no values.
	 */
	public static MegaObject getParamObject(Map<String, List<AnalysisParameter>> p_mapParameters, String p_Parameter)
	{
		MegaObject outputObj = null;
		for (String megaIdentifier : p_mapParameters.keySet()) 
		{
			List<AnalysisParameter> lstParameters = p_mapParameters.get(megaIdentifier);
			for (AnalysisParameter oAnalysisParameter : lstParameters) 
			{				
				if(megaIdentifier.equals(p_Parameter))  
				{
					for (Object oObject : oAnalysisParameter.getValues()) 
					{
						outputObj = (MegaObject) oObject;
					}
					
				}
			}
		}
		return outputObj;
	}
	
	public static MegaCollection getSelectionMultiParamsQuery(MegaRoot _mega, MegaObject objParam, MegaObject fObj, MegaObject cObj)
	{
		//Replacing parameters values by objects oid
		MegaCollection colObjects = _mega.getSelection("",new Object[0]);
		// With a null query object, the empty selection is returned and no query runs.
		if(objParam != null)
		{
			String query = objParam.getProp("~ZIXaICfyheJ0[_Select]");
			MegaCollection colParams = objParam.getCollection("~fr2tZ3UHxq10[Parameter]", new Object[0]);
			for (MegaObject interObj : colParams) {
				
					
					// Placeholder token as it appears in the select text, built from the
					// parameter's absolute identifier and quoted short name. Every occurrence of
					// it is replaced.
					String oidParam = "&~"+interObj.getProp("~310000000D00[Absolute Identifier]")
							+"{V}["+"\""+interObj.getProp("~Z20000000D60[Short Name]")+"\"]";
					MegaCollection connectedMetaClasses = interObj.getCollection("~rt2tqCUHxK50[MetaClass]", new Object[0]);
					// Only the first connected metaclass types the parameter. If it does not
					// exist, the placeholder stays in the query.
					MegaObject dataClass = connectedMetaClasses.get(1);
					if(dataClass.exists())
					{
						String oidParamClass = dataClass.megaUnnamedField();
					
					
					// fObj fills the token when its class equals or descends from the parameter's
					// metaclass; otherwise cObj does. Either way the token becomes the chosen
					// object's field in quotes.
					if(isSubClassOf(fObj.getClassObject().megaUnnamedField(),oidParamClass,_mega)) {
						query = query.replace(oidParam, "\""+fObj.megaUnnamedField()+"\"");
					} else {
						query = query.replace(oidParam, "\""+cObj.megaUnnamedField()+"\"");
					}
					}
					
				}
			colObjects = _mega.getSelection(query,new Object[0]);
		}
		return colObjects;
	}
	
	/**
	 * True when the identifiers are equal; otherwise asks the description of megaObjDataClass
	 * whether it IsSubClassOf megaObjDataSubClass. The description is released after the check in
	 * both cases.
	 */
	public static boolean isSubClassOf(String megaObjDataClass, String megaObjDataSubClass, MegaRoot _megaRoot) {
		boolean result = false;

		MegaObject o = _megaRoot.getCollectionDescription(megaObjDataClass);
		result = (megaObjDataClass.equals(megaObjDataSubClass) || (Boolean) o.invokeFunction("IsSubClassOf", new Object[] { megaObjDataSubClass }));
		o.release();

		return result;
	}

	public static void deleteSemiColon(StringBuffer buffer) {
		
		// Removes one trailing comma, if present. An empty buffer also matches, because both sides
		// are -1, and deleteCharAt then throws, so callers pass non-empty text.
		if(buffer.toString().lastIndexOf(",")==buffer.toString().length()-1){
			buffer.deleteCharAt(buffer.length()-1);
		}
	}
	/**
     * Get the content of a code template
     * @param strTmplName
     * 						name of the code template
     * @return the content of a code template
     */
    public static String getCodeTemplate(String strTmplName, MegaRoot _mcRoot) {
        String strRes = "";
        // Null or empty names return "" without a lookup.
        if (strTmplName == null) {
            return strRes;
        }
        if (strTmplName.length() == 0) {
            return strRes;
        }
        strRes = _mcRoot.currentEnvironment().resources().codeTemplate(strTmplName, "");
        // A missing or empty template is logged in a session opened and closed around the message,
        // and "" is returned.
        if (strRes == null || strRes.length() == 0) {
            strRes = "";
            //error
            ErrorLogFormater oLog = new ErrorLogFormater();
            oLog.openSession(_mcRoot);
            oLog.logMessage("Code template [" + strTmplName + "] not found or empty.");
            oLog.closeSession();
        }
        return strRes;
    }

}
