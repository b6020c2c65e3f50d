package com.pribenia.modeling.analysis.content;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Holds the template parameters of an item and resolves per-report overrides from the report
 * analysis's personalisation lines.
 */
public class ItemRenderer
	{
	private Map<String, String> oParameters;
	/**
	 * While this is null, getParameter returns template values only.
	 */
	private MegaObject mgobjReportAnalysis = null;
	private String strItemInChartIdentifier = "";
	private String strRendererType = "";


	@JsonCreator
    public ItemRenderer ()
		{
		oParameters = new HashMap<String, String>();
		}

	public void addParameter (String strParamName, String strValue)
		{
		oParameters.put(strParamName, strValue);
		}

	/**
	 * The template parameters, by name.
	 */
	@JsonIgnore
	public Map<String, String> getParameters ()
		{
		return oParameters;
		}

	/**
	 * Copies into this renderer all the template parameters of another one.
	 */
	public void copyParameters (ItemRenderer source)
		{
		oParameters.putAll(source.oParameters);
		}

	/**
	 * Copies into this renderer the template parameters of another one named in a comma-separated
	 * list; names the other one lacks are left as they are.
	 */
	public void copySomeParameters (ItemRenderer source, String strParameterNames)
		{
		for (String strName : strParameterNames.split(","))
			{
			if (source.oParameters.containsKey(strName))
				{
				oParameters.put(strName, source.oParameters.get(strName));
				}
			}
		}

	public void setReportAnalysis (MegaObject mgobjReportAnalysis)
		{
		this.mgobjReportAnalysis = mgobjReportAnalysis;
		}

	public void setItemInChartdentifier (String strItemInChartIDentifier)
		{
		this.strItemInChartIdentifier = strItemInChartIDentifier; 
		}

	public void setRendererType (String strRendererType)
		{
		this.strRendererType = strRendererType;
		}
	
	public String getItemInChartdentifier ()
		{
		return strItemInChartIdentifier;
		}

	
	/**
	 * Returns only the template value, or "" when it is absent. Personalisation lines are never
	 * consulted here.
	 */
	public String getSetInReportParameterForItemRenderer (String strParameterName)
		{
		if (oParameters.containsKey(strParameterName))
			{
			return oParameters.get(strParameterName);
			}
		else
			{
			return "";
			}
		}
	// If the parameter exists in the Personalization tab, then it returns the parameter set in the personalization tab
		// else, returns the parameter set in the template
	public String getParameter(String strParameterName)
	   {
	   String strParamValue = "";
	   StringBuffer strsbParameterUniqueNameInReportParameter = new StringBuffer("");
	   StringBuffer strsbParameterFieldUseIsDisplayFieldOrRealField = new StringBuffer("");
	   boolean lFound = false;
	   
		// Without a report analysis, or with an empty personalisation collection, only the
		// template value below can apply.
		if (mgobjReportAnalysis != null)
			{
			// get the collection for the parameters set in the Personalisation tab
			if (mgobjReportAnalysis.getCollection("~d5zSUn7xKXTC[]", new Object[] {}).size() != 0)
				{
				// retrieve the field holding the unique name of the parameter and how that field is read
				View.getRendererTypeParamFieldFromKey(mgobjReportAnalysis.getRoot(), strRendererType, strParameterName, strsbParameterUniqueNameInReportParameter, strsbParameterFieldUseIsDisplayFieldOrRealField);
				// An empty unique name means the renderer type maps no field for this parameter,
				// so the template value is used.
				if (!strsbParameterUniqueNameInReportParameter.toString().equals(""))
					{
					MegaCollection mgcPersonalisations = mgobjReportAnalysis.getCollection("~d5zSUn7xKXTC[]", new Object[] {});
					int nSizePersonalisationTab = mgcPersonalisations.size();
					// Indices run from 1 through the collection size inclusive.
					int nIndexPersonalisation = 1;
					while (nIndexPersonalisation <= nSizePersonalisationTab && !lFound)
						{
						MegaObject mgoPersonalisation = mgcPersonalisations.get(nIndexPersonalisation);
						String strRendererTypeDatasetIDInPersonalisationTabForCurrentRank = mgoPersonalisation.getProp("~BTCezUQ(KHyR[RendererType Dataset ID]");

						// If renderer type identifier playing in not the same: forget this line of the personalization tab
						if (!strItemInChartIdentifier.equals(strRendererTypeDatasetIDInPersonalisationTabForCurrentRank))
							{
							++nIndexPersonalisation;
							continue; 
							}
						else
							{
							// Once a line matches, the template fallback is skipped, even if the
							// property read yields an empty value.
							lFound = true;
							// "B" means the field is read through its display value, otherwise the real value is read
							if (strsbParameterFieldUseIsDisplayFieldOrRealField.toString().equals("B"))
								{
								// The display value has its first "#" removed.
								strParamValue = ((String)mgoPersonalisation.getProp(strsbParameterUniqueNameInReportParameter.toString(), "display")).replaceFirst("#", "");
								}
							else 
								{
								strParamValue = mgoPersonalisation.getProp(strsbParameterUniqueNameInReportParameter.toString());
								}
								
							break; // only the first matching line is used
							}
						}
					}
				}
			}
				
		// Personalization tab doesn't contain the ParameterFieldName, so we return the default parameter value
		if (lFound == false && oParameters.containsKey(strParameterName))
		   {
		   // Template value. If neither source has the parameter, the result stays "".
		   strParamValue = oParameters.get(strParameterName);
		   }
		return strParamValue;
		}
	}
