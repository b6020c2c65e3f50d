/*
 * Holds static state shared by the action plan reports. currentObject resets the date, group and
 * scale parameters, chooses the parameter ids that match the analysis template, and reads each
 * supplied parameter. It then collects action plans, and any taken from libraries must pass
 * isInGroup and isInPeriod. Those filters, getHistoryScale and the setTechParam helpers read the
 * fields that currentObject set, so currentObject must run first for each report. The fields are
 * static, so they are shared across report runs rather than kept per instance.
 */
package com.pribenia.modeling.analysis.reports.actionplan;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReportParameterFactory 
{
	private static final String idLibrary = "~Q4YSV5O8za40[Library]";
	private static final String idActionPlan = "~60XGQBKfE9qO[Action Plan]";
	private static final String idEffectiveBeginPlan = "~esbTu)OfEbWK[Effective Begin Date]";
	private static final String idRealEndPlan = "~ktbT40PfE9aK[Real End Date]";
	private static final String idGroup = "~BRPTax9uEfjD[Owner Entity]";
	
	/**
	 * setParameters compares these template ids with the _HexaIdAbs of the analysis template to
	 * choose the begin date, end date and entity parameter ids.
	 */
	private static final String idTemplateFollowUp = "782289B44EF84080";
	private static final String idTemplateGantt = "12A415334F30368F";
	private static final String idTemplateProgress = "E91AEA8D4F500D1C";
	
	/**
	 * These ids are assigned only when the template matches one of the three known ids. They are
	 * never reset, so an unmatched template keeps the ids from the previous call.
	 */
	private static String idHexaEndDate = "";
	private static String idHexaBeginDate = "";
	private static String idHexaEntity = "";
	/**
	 * The scale parameter id does not change with the template.
	 */
	private static String idHexaScale = "940696534F695A08";

	private static Date beginDateParameter;
	private static Date endDateParameter;
	private static MegaObject groupParameter;
	/**
	 * Stays 0 when no scale parameter is given or its value is empty.
	 */
	private static int HistoryScale;
	
	/**
	 * Fixed settings read by the pie, bar and table helpers.
	 */
	private static String depth = "20";
	private static String sector = "1";
	private static boolean percent = false;
	private static String shape = "7";
	private static boolean horizontal = false;
	
	private static short iContext;
	
	static List<MegaObject> currentObject(MegaRoot megaRoot, Map<String, List<AnalysisParameter>> idtoparameters, Analysis instance)
	{
		List<MegaObject> libAP = new ArrayList<MegaObject>();
		
		// The reset has to happen before the loop, or dates, group and scale from the previous
		// report would stay in effect when this report omits them.
		setParameters(instance);

 		iContext = AnalysisRenderingToolbox.getGenerationMode(instance.getMegaContext());//To check batch/interactive mode of report generation
		
		for (String paramId : idtoparameters.keySet())
		{
      		List<AnalysisParameter> params = idtoparameters.get(paramId);			
      		
      		for (AnalysisParameter param : params)
			{
      			// For a recognised key only the first AnalysisParameter in its list is read,
      			// because of the break, and within it the last value wins. For example, begin date
      			// values d1 then d2 leave beginDateParameter equal to d2.
      			if (paramId.equals(idHexaBeginDate))
      			{
      				for (AnalysisSimpleTypeValue valueObject : param.getSimpleValues())
      				{
      					beginDateParameter = (Date) valueObject.getValue();
      				}
      				break;
      			}
      			else if (paramId.equals(idHexaEndDate))
      			{
      				for (AnalysisSimpleTypeValue valueObject : param.getSimpleValues())
      				{
      					endDateParameter = (Date) valueObject.getValue();
      				}
      				break;
      			}
      			else if (paramId.equals(idHexaEntity))
      			{
      				for (MegaObject valueObject : param.getValues())
      				{
      					// Keeps the result of getType() on the last value given.
      					groupParameter = valueObject.getType();
      				}
      				break;
      			}
      			else if (paramId.equals(idHexaScale))
      			{
      				for (AnalysisSimpleTypeValue valueObject : param.getSimpleValues())
      				{
      					String val = String.valueOf(valueObject.getValue());
      					// An empty value leaves the scale at 0, while text that is not an integer
      					// makes parseInt throw NumberFormatException.
      					if (!val.equals(""))
      					HistoryScale = Integer.parseInt(val);
      				}
      				break;
      			}	      			
      			else
      			{
      				// Any other key is taken to hold selected objects. A selected action plan is
      				// added directly, with no group or period filter, and no duplicate check is
      				// made.
      				for (MegaObject valueObject : param.getValues())
      				{
      					if (valueObject.getType(idActionPlan).exists())
      					{
      						libAP.add(megaRoot.getCollection(idActionPlan).get(valueObject.megaField()));
      					}
      					else if (valueObject.getType(idLibrary).exists())
      					{
      						// Library members are walked in short-name order, so plans taken from
      						// a library are added in that order.
      						MegaCollection libraries = valueObject.getCollection("~uYUyJ9nA8LW0[Owned Library Element]", "order", "~Z20000000D60[Short Name]");
      						Iterator<MegaObject> iterator = libraries.iterator();
      						while (iterator.hasNext())
      						{
      							MegaObject lib = iterator.next();
      							// The && short-circuits, so the group and period checks run only
      							// on members that are action plans.
      							if (lib.getType(idActionPlan).exists() && isInGroup(lib) && isInPeriod(lib))
      								libAP.add(lib.getType(idActionPlan));
      						}
      					}
      				}
      			}
 			}
		}
		
		return libAP;
		
	}
	

	/**
	 * Clears the parameters that currentObject fills, then picks the parameter ids for the current
	 * template.
	 */
	private static void setParameters(Analysis instance) 
	{
		beginDateParameter = null;
		endDateParameter = null;
		groupParameter = null;
		HistoryScale = 0;
			
        String idp = instance.getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]");
        
		if (idp.equals(idTemplateFollowUp))		
		{
			idHexaEndDate = "9406952D4F69595D";
			idHexaBeginDate = "940695174F69591A";
			idHexaEntity = "940695524F69599F";
		}
		else if (idp.equals(idTemplateGantt))
		{
			idHexaEndDate = "30584AA64F6B2549";
			idHexaBeginDate = "30584A944F6B2507";
			idHexaEntity = "30584AB64F6B258B";
		}
		else if (idp.equals(idTemplateProgress))
		{
			idHexaEndDate = "30584B314F6B2625";
			idHexaBeginDate = "30584B0F4F6B25D9";
			idHexaEntity = "30584B454F6B2674";
		}
				
	}
	
	public static int getHistoryScale() 
	{
		return HistoryScale;
	}

	/**
	 * Decides whether a plan falls inside the date parameters. Both bounds are inclusive: the
	 * effective begin date must be on or after the begin parameter, and the real end date must be
	 * absent or on or before the end parameter. A plan with no begin date is always accepted, and
	 * so is every plan when neither bound is set. For example, with begin set to 1 March, a plan
	 * beginning on 1 March passes, but if it ends after a given end bound it fails.
	 */
	static boolean isInPeriod(MegaObject object)
	{
		Date historyProgressDate = null;
		Date realEndPlanDate = null;
		
		// The property is first read as a string to test for emptiness, and only then read in
		// INTERNAL form and cast to Date.
		if (!object.getType(idActionPlan).getProp(idEffectiveBeginPlan).equals(""))			
        	historyProgressDate = (Date) object.getType(idActionPlan).getProp(idEffectiveBeginPlan, "INTERNAL");
        if (!object.getType(idActionPlan).getProp(idRealEndPlan).equals(""))			
        	realEndPlanDate = (Date) object.getType(idActionPlan).getProp(idRealEndPlan, "INTERNAL");
        
        if (historyProgressDate == null)
        	return true;
        else if (beginDateParameter == null && endDateParameter == null)
        	return true;
        else if (beginDateParameter != null && endDateParameter == null)
        {
        	if (historyProgressDate.after(beginDateParameter) || historyProgressDate.equals(beginDateParameter))
        		return true;
        	else return false;
        }
        else if (beginDateParameter == null && endDateParameter != null)
        {
        	if (realEndPlanDate == null || realEndPlanDate.before(endDateParameter) || realEndPlanDate.equals(endDateParameter))
        		return true;
        	else return false;
        }
        else if (beginDateParameter != null && endDateParameter != null)
        {
        	if ((historyProgressDate.after(beginDateParameter) || historyProgressDate.equals(beginDateParameter)) && 
        		(realEndPlanDate == null || realEndPlanDate.before(endDateParameter) || realEndPlanDate.equals(endDateParameter)))
        		return true;
        	else return false;
        }
        return false;
	}
		
		
	/**
	 * With no group parameter every plan passes. Otherwise the plan's owner entity id must be
	 * non-empty and resolve to an object with the same ID as groupParameter, so a plan without an
	 * owner is excluded.
	 */
	static boolean isInGroup(MegaObject object)
	{
		if (groupParameter != null)
		{
			MegaRoot megaRoot = object.getRoot();
			String idGroupObject = object.getType(idActionPlan).getProp(idGroup);
			if (!"".equals(idGroupObject))
			{
				MegaObject group = megaRoot.getObjectFromID(idGroupObject);					
				if (groupParameter.sameID(group.getID()))
					return true;
			}
			return false;
		}
        return true;
	}


	/**
	 * The width, font size and depth depend on whether the generation mode equals 4. The exploded
	 * sector is added only when nbrCount is at least 2.
	 */
	static void setTechParamPie(View pie, int nbrCount)
	{
		if (iContext ==  4)
		{	
			pie.addParameter("width", "450");
			pie.addParameter("fontsize", "6");
			pie.addParameter("3Ddepth", "10");
		}
		else
		{
			pie.addParameter("width", "400");
			pie.addParameter("fontsize", "10");
			pie.addParameter("3Ddepth", "20");
		}
		if (nbrCount >= 2)
			pie.addParameter("explodesector", sector);
		// percent is false, so the legend format used is {label}.
		if (percent)
			pie.addParameter("legendformat", "{label}:{percent}%");
		else pie.addParameter("legendformat", "{label}");
		pie.addParameter("sectorstyle", "6");
		pie.addParameter("colors", "00c41414,0000cc00,00019bbe");	
	}
	
	/**
	 * The width depends on the generation mode. Because horizontal is false, the direction is
	 * vertical.
	 */
	static void setTechParamBar(View bar)
	{
		if (iContext == 4)
		{	
			bar.addParameter("width", "500");
		}
		else
		{
			bar.addParameter("width", "650");
		}
		bar.addParameter("barshape", shape);
		bar.addParameter("fontangle", "45");
		if (!horizontal)
			bar.addParameter("direction", "vertical");
		else bar.addParameter("direction", "horizontal");
		bar.addParameter("sectorstyle", "6");
		bar.addParameter("colors", "00c41414,0000cc00,00019bbe");
	}
	
	/**
	 * Fixed settings that do not depend on the generation mode; the format shows each value with
	 * no decimals followed by a percent sign.
	 */
	static void setTechParamLine(View lineHL)
	{
		lineHL.addParameter("width", "1000");
		lineHL.addParameter("3Ddepth", "10");
		lineHL.addParameter("fontangle", "45");
		lineHL.addParameter("colors", "00c41414,0000cc00,00019bbe");
		lineHL.addParameter("sgrid", "grid");
		lineHL.addParameter("symbol", "1"); 
		lineHL.addParameter("format", "{value|0}%");
		
	}
		
	static void setTechParamTable(View table)
	{
		table.addParameter("color", "FFE4E1");
		table.addParameter("3Ddepth", depth);
		table.addParameter("", "");
    }
  
	/**
	 * Fixed Gantt settings that do not depend on the generation mode.
	 */
	static void setTechParamGantt(View gantt)
	{
		gantt.addParameter("width", "1200");
		gantt.addParameter("datestyle", "francophone");
		gantt.addParameter("colors", "80fb0000,8000e000");
		gantt.addParameter("legend", "bottom");
	}

}
