package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaErrorManager;

/**
 * <p>
 * From <b>Strategy Guide</b>, Java program allow to generate reports for <b>View2 objects</b>.
 * <ul>
 * <li>Generation of a view of type <b>Value</b>
 * </ul>
 */
public class StudioReportV2Value {
	
	public static final String strMCQuery = "~aHXaGCfyhuF0[Query]";
	public static final String strMCCodeTemplate = "~W42uX0Uuz000[_Code Template]";
	public static final String strMAECollectionType = "~KOTxwFGkELDU[Collection Type]";
	public static final String strMAttIdAbs = "~310000000D00[Absolute Identifier]";
	
	public static final String strGauge = "Gauge";
	public static final String strKeyValues = "Values";
	public static final String strKeyMinValue = "Min";
	public static final String strKeyMaxValue = "Max";
	public static final String strKeyValueComputation = "ValueComputation";
	public static final String strKeyDrillDown = "DrillDown";
	public static final String strKeySpecificDrillDown = "DrillDownValues";
	public static final String strKeyTooltipText = "TooltipText";
	public static final String strKeyColors = "Colors";
	public static final String strKeyDisplayGaugeAsValue = "DisplayGaugeAsValue";
	public static final String strKeyDisplayValueInText = "DisplayValueInText";
	/**
	 * These are the accepted values of the ValueComputation key. Anything else falls back to
	 * Default.
	 */
	public static final String strValueSubstrFromMax = "substracted from max";
	public static final String strValueAddedToMin = "added to min";
	public static final String strValueDefault = "default";
	public static final String strValueYes = "yes";
	public static final String strValueNo = "no";
	
	public static final String strDefaultTooltipText = "~qhf3Vz0BVn(P[Report - Gauge Default Tooltip]";
	
	/**
	 * Enum to choose the desired type of computation for the value of the Gauge
	 */
	public enum Computation {
		Default,
		AddedToMin,
		SubstrFromMax
	}
	
	/**
	 * Method charging a GUI ReportValueView to generate byte stream given that view
	 * @param p_oRoot Current Root of generation
	 * @param p_oContent Current Report Content
	 * @param p_rReportContentSimpleOrGroup Current Report Container Simple or Group who contains the view
	 * @param p_oValueItem Value view to generate
	 * @param p_strDivID Current DIV ID (if no generation for exploration)
	 * @param p_oContext Current Context
	 * @param p_strGenerationMode Current Generation Mode
	 * @return Ontology View of generated Gauge
	 * @throws Exception
	 */
	static final View buildReportValueView(MegaRoot p_oRoot, ReportContent p_oContent, 
			StudioReportV2.ReportContainerSimpleOrGroup p_rReportContentSimpleOrGroup, ReportValueView p_oValueItem, String p_strDivID
			,MegaCOMObject p_oContext, String p_strGenerationMode ) throws Exception {
		
		// The text fallback applies only in Windows mode with a nonzero generation mode. Any other
		// case builds the view.
		short type = AnalysisRenderingToolbox.getGenerationMode(p_oContext);
		
		if (p_oRoot.currentEnvironment().isWindowsMode()== true && type!=0)
			// Not in exploration mode, display exception as text
			p_oContent.addText( new Text("~BjECj9JzRnH9[This feature is not available in windows frontend]", true) );
		else {
			// Set the static report context
			StudioReportV2Tree.m_context = p_oContext;
			
			View oReportValue = null;

			// In all mode, add the object in the reportContainer 
			if ( (p_rReportContentSimpleOrGroup!=null) && (!p_rReportContentSimpleOrGroup.getIsForRefresh()) )
				p_rReportContentSimpleOrGroup.addViewObjectForContainerSimple(p_oValueItem);
		
			View oTempReportValue = null;
		
			//Building the Value view -> Gauge
			oTempReportValue = buildValueView(p_oRoot, p_oContent, p_oValueItem);
			int iWidth = 0;
			if( p_rReportContentSimpleOrGroup != null)
				iWidth = p_rReportContentSimpleOrGroup.getMaxWidthOfEachElement();
			
			// In presentation-table mode the gauge is wrapped in a borderless 1x1 table whose only
			// cell, (1,1), holds the gauge view.
			if (StudioReportV2.putInPresentationTable(p_strGenerationMode)){
			
				// Add a div to enclose the element
				if (iWidth != 0)
					oTempReportValue.addParameter("width", iWidth+"");
				StudioReportV2.setPadding(p_rReportContentSimpleOrGroup, oTempReportValue, true, false);
			
				//Insert into a table
				Dataset oDataSetCol = new Dataset("");
				Dimension oDimension = new Dimension("");
				oDimension.setSize(1);
				oDataSetCol.addDimension(oDimension);
				oDimension = new Dimension("");
				oDimension.setSize(1);
				oDataSetCol.addDimension(oDimension);
				oReportValue = new View(p_oContent.addDataset(oDataSetCol));
				oReportValue.setEditable(false);
				oReportValue.addRenderer("~WCgdfMQqBzc1[table]");
				oReportValue.addParameter("borderWidth", "0");
			
				oReportValue.addParameter("tabledivid", StudioReportV2.getDivID(p_oValueItem));
				// p_strDivID must not be null. An empty one adds an empty tabledivstyle.
				if (p_strDivID.equals("") ) oReportValue.addParameter("tabledivstyle", "");
				oDataSetCol.addItem(oTempReportValue, "1,1");			
			
			}else{
				oReportValue = oTempReportValue;
			}
					
			// When registered with a container, the view goes to the container and the method
			// returns null. The caller gets the view only when there is no container or on
			// refresh.
			if ((p_rReportContentSimpleOrGroup != null) && (!p_rReportContentSimpleOrGroup.getIsForRefresh()) ) {
			// In "Explorer" mode we can dynamically refresh HTML Report
				// In "SVG" mode report is static then only table without filter
				p_rReportContentSimpleOrGroup.addViewForContainerSimple(oReportValue);
				if (type == 2 || type == 0) 
					p_rReportContentSimpleOrGroup.addHTMLFilterForView(null);
				else
					p_rReportContentSimpleOrGroup.addHTMLFilterForView(null);
			}else{
				return oReportValue;
			}
		}// End Not Windows or exploration mode
		return null;
	}
	
	private static double getCollectionSize(MegaRoot p_oRoot, String p_strQuery) {
		MegaCollection oCollection = p_oRoot.getCollection(p_strQuery);
		try {
			return oCollection.size();
		} finally {
			oCollection.release();
		}
	}
	
	/**
	 * Builds the gauge view. The value, min and max are the sizes of the collections their queries
	 * return.
	 */
	static final View buildValueView(MegaRoot p_oRoot, ReportContent p_oContent, ReportValueView p_oReportValueView ){
		// Create the data set
		Dataset oDataSet = new Dataset(""); 
		View oReportValue = new View(p_oContent.addDataset(oDataSet));
		// Max Value of the gauge
		Double dMaxValue = 0.0;
		
		// Create the dimension
		Dimension oDimension = new Dimension("");
		oDimension.setSize(1);
		oDataSet.addDimension(oDimension);
		
		oReportValue.addParameter("title", p_oReportValueView.getName());
		
		// Compute the current value of the gauge
		double dCurrentValue = getCollectionSize(p_oRoot, p_oReportValueView.getValueQuery().megaUnnamedField());
		
		// Compute the min value of the gauge (default = 0)
		Double dMinValue = 0.0;
		// Min stays 0 when no min query exists.
		if (p_oReportValueView.getMinValueQuery() != null && p_oReportValueView.getMinValueQuery().exists()){		
			dMinValue = getCollectionSize(p_oRoot, p_oReportValueView.getMinValueQuery().megaUnnamedField());
		}
		// Compute the max value of the gauge
		if (p_oReportValueView.getMaxValueQuery() != null && p_oReportValueView.getMaxValueQuery().exists()){	
			dMaxValue = getCollectionSize(p_oRoot, p_oReportValueView.getMaxValueQuery().megaUnnamedField());
		}
		else{
			// Without a max query, the max is the size of the value query's first collection type.
			// It stays 0 if that does not exist.
			MegaObject oCollectionType = p_oReportValueView.getValueQuery().getCollection(strMAECollectionType).get(1);
			if(oCollectionType.exists()){
				dMaxValue = getCollectionSize(p_oRoot, oCollectionType.megaUnnamedField());
			}
		}
		
		// Gauge or a value to an object
		boolean displayValue = p_oReportValueView.isDisplayGaugeAsValue();
		
		// Value computation if necessary
		switch(p_oReportValueView.getComputation()){
			case Default:
				break;
			// Example: min 2, value 5, max 6 gives 6. With max 0 (no max source), any non-negative
			// result is clamped to 0.
			case AddedToMin:
				dCurrentValue = Math.min((dMinValue+dCurrentValue), dMaxValue);
				break;
			// Example: max 10, value 3 gives 7. The result never drops below 0.
			case SubstrFromMax:
				dCurrentValue = Math.max((dMaxValue-dCurrentValue), 0);
				break;
		}
		
		// Compute the current result of the gauge in percentage
		double dPercentageValue = (dMaxValue==0.0) ? 0.0 : ((100*dCurrentValue)/dMaxValue);
		
		// The percentage for 7 of 10 is 70.0. It is 0 when max is 0, and Default computation can
		// push it above 100.
		Value oValueResult = null;
		// true draws the raw value on a min..max scale, both truncated to int. false draws the
		// percentage on a 0..100 scale.
		if (displayValue){
			oValueResult = new Value(dCurrentValue);
			// Fill the data set with the current value of the gauge
			oDataSet.addItem(oValueResult, "1");
			// Set the min and max scales of the gauge
			oReportValue.addParameter("minimum", dMinValue.intValue()+"");
			oReportValue.addParameter("scale", dMaxValue.intValue()+"");
			
			if(p_oReportValueView.isDisplayValueInText()){
				oReportValue.addParameter("valueInText", dCurrentValue+"");
			}
		}
		else{
			oValueResult = new Value(dPercentageValue);
			oReportValue.addParameter("valueInPercent", "yes");
			// Fill the data set with the current value of the gauge
			oDataSet.addItem(oValueResult, "1");
			
			// The text shows the raw value even when the gauge shows the percentage.
			if(p_oReportValueView.isDisplayValueInText()){
				oReportValue.addParameter("valueInText", dCurrentValue+"");
			}
			
			oReportValue.addParameter("scale", "100");
		}
		
		// Should we draw drill down on the Gauge
		if(p_oReportValueView.isDrillDown()){
			// A specific drill-down query overrides the value query as the drill-down target.
			// Either one passes its Absolute Identifier.
			if (p_oReportValueView.getSpecificDrillDown() != null && p_oReportValueView.getSpecificDrillDown().exists()){
				oValueResult.getItemRenderer()
					.addParameter("drilldown", p_oReportValueView.getSpecificDrillDown().getProp(strMAttIdAbs));
			}
			else{
				oValueResult.getItemRenderer()
					.addParameter("drilldown", p_oReportValueView.getValueQuery().getProp(strMAttIdAbs));
			}
		}
		
		// Tooltip text generation, using the specific tooltip or the default one
		String strTooltipText = "";
		if (p_oReportValueView.getTooltipText() != null && p_oReportValueView.getTooltipText().exists()){
			strTooltipText = p_oRoot.currentEnvironment().resources().codeTemplate(p_oReportValueView.getTooltipText().megaUnnamedField(), "defaultgui");
		}
		else{
			strTooltipText = p_oRoot.currentEnvironment().resources().codeTemplate(strDefaultTooltipText, "defaultgui");
		}		
		
		// Placeholders become the double's text, such as 7.0 and 70.0. That text holds no $ or
		// backslash, so replaceAll inserts it literally.
		strTooltipText = strTooltipText.replaceAll("#VALUE#", dCurrentValue+"");
		strTooltipText = strTooltipText.replaceAll("#PERCENT#", dPercentageValue+"");
		oReportValue.getItemRenderer().addParameter("tooltipText", strTooltipText);
		
		// Zones are set only when Colors is set. MAX is replaced by the integer max only in value
		// mode.
		if (!p_oReportValueView.getColors().equals("")){
			String strZones = StudioReportV2Data.getColorZonesForGauge(p_oReportValueView.getColors(), dMaxValue.intValue(), displayValue);
			if (displayValue){
				strZones = strZones.replace("MAX", dMaxValue.intValue()+"");
			}
			oReportValue.addParameter("zones", strZones);
		}
		oReportValue.addRenderer("~ZNVQgkMEIvx9[gauge]");
		oReportValue.addParameter("id",p_oReportValueView.getReportReusableContentId());
		
		return oReportValue;
	}
	
	/**
	 * Settings of one Value view, read once from its MegaObject. Defaults apply when the Gauge
	 * section or a key is missing.
	 */
	public static class ReportValueView extends StudioReportV2.ReportReusableContent{
		
		private MegaObject m_mgobjReportValueView = null;
		
		private MegaObject m_mgobjValueQuery = null;
		private MegaObject m_mgobjMinValueQuery = null;
		private MegaObject m_mgobjMaxValueQuery = null;
		
		private boolean m_bDrillDown = true;
		private MegaObject m_mgobjTooltipText = null;
		private boolean m_bDisplayGaugeAsValue = true;
		private boolean m_bDisplayValueInText = false;// if true display the value in the middle of the gauge else nothing
		private Computation m_Computation = Computation.Default;
		private MegaObject m_mgobjSpecificDrillDown = null;
		private String m_strTitle = "";
		private String m_strColors = "";
		
		public ReportValueView ( final MegaObject p_mgobjReportValueView ) throws Exception{	
			
			MegaRoot oRoot = p_mgobjReportValueView.getRoot();
			
			this.m_tContent = StudioReportV2.TypeOfReusableContent.VALUE;
		
			this.m_strReportReusableContentId = p_mgobjReportValueView.getProp("~H20000000550[_HexaIdAbs]");
			this.m_strReportReusableContentName = p_mgobjReportValueView.getProp("~hXFYOdOKsC00[_GUIName]");
		
			this.m_mgobjReportValueView = p_mgobjReportValueView;
			
			// The first Report Data Source is the value query. Without one, the error is reported
			// and the constructor fails, so a view never exists without a value query.
			try{
				this.m_mgobjValueQuery = this.m_mgobjReportValueView.getCollection("~SIR8cLpEMD6E[Report Data Source]").get(1).getType(null);
			}catch (Exception e){
				String strMsg = "Value View  "+p_mgobjReportValueView.megaField()+"  has no Query defined as Report DataSource.";
				MegaException oException = new MegaException(strMsg, MegaException.Mode.APPLICATIF);
				oException.setStackTrace(e.getStackTrace());
				MegaErrorManager.getErrorManager(oRoot).exceptionReport(oException);
				throw new Exception(strMsg);
			}
			
			// The gauge title is the value query's _GUIName, not the view's.
			this.m_strTitle = this.m_mgobjValueQuery.getProp("~hXFYOdOKsC00[_GUIName]");
			
			MegaPrivateProfile oSettings = this.m_mgobjReportValueView.getAttribute("~T000)))yNHQC[_Settings]").getAsPrivateProfile();
			
			if (oSettings != null){
				MegaPrivateProfile.Section oSectionGauge = oSettings.getSections().get(strGauge);
				if (oSectionGauge != null){
					MegaCollection oMCQuery = oRoot.getCollection(strMCQuery);
					MegaCollection oMCCodeTemplate = oRoot.getCollection(strMCCodeTemplate);
				
					String strKey = "";
					// To get the max value query
					strKey = oSectionGauge.getKeyValue(strKeyMaxValue);
					// Blank keys leave the optional queries null. Readers check for null and
					// exists() before use.
					if (!strKey.equals("")){
						this.m_mgobjMaxValueQuery = oMCQuery.get(strKey);
					}
					// To get the min value query
					strKey = oSectionGauge.getKeyValue(strKeyMinValue);
					if (!strKey.equals("")){
						this.m_mgobjMinValueQuery = oMCQuery.get(strKey);
					}
				
					// To get the computation value
					strKey = oSectionGauge.getKeyValue(strKeyValueComputation);
					// Unknown or blank values map to Default.
					switch(strKey){
						case strValueSubstrFromMax:
							this.m_Computation = Computation.SubstrFromMax;
							break;
						case strValueAddedToMin:
							this.m_Computation = Computation.AddedToMin;
							break;
						case strValueDefault:
						default:
							this.m_Computation = Computation.Default;
							break;
					
					}
				
					// To get the drilldown value (yes or no)
					strKey = oSectionGauge.getKeyValue(strKeyDrillDown);
					// Only "no" disables drill-down. Any other value, blank included, keeps it on.
					switch(strKey){
						case strValueNo:
							this.m_bDrillDown = false;
							break;
						case strValueYes:
						default:
							this.m_bDrillDown = true;
							break;
					}
				
					// To get the specific drill down value
					strKey = oSectionGauge.getKeyValue(strKeySpecificDrillDown);
					if (!strKey.equals("")){
						this.m_mgobjSpecificDrillDown = oMCQuery.get(strKey);
					}
				
					// To get the tooltip text template
					strKey = oSectionGauge.getKeyValue(strKeyTooltipText);
					if (!strKey.equals("")){
						this.m_mgobjTooltipText = oMCCodeTemplate.get(strKey);
					}
				
					// To get the display value as gauge or value
					strKey = oSectionGauge.getKeyValue(strKeyDisplayGaugeAsValue);
					if(!strKey.equals("")){
						// Only "1" means true and any other non-empty value means false. A blank
						// value keeps the default true.
						this.m_bDisplayGaugeAsValue = strKey.equals("1") ? true : false;
					}
				
					// To get the display value in text setting
					strKey = oSectionGauge.getKeyValue(strKeyDisplayValueInText);
					if(!strKey.equals("")){
						// A blank value keeps the default false.
						this.m_bDisplayValueInText = strKey.equals("1") ? true : false;
					}
				
					// To get the Colors value 
					this.m_strColors = oSectionGauge.getKeyValue(strKeyColors);
				
					// Both collections are released only after all lookups and are not used
					// afterwards.
					oMCQuery.release();
					oMCCodeTemplate.release();
				}
			}
		}
		
		public boolean isDisplayValueInText(){return this.m_bDisplayValueInText;}
		public String getName(){return this.m_strTitle;}
		public MegaObject getValueQuery(){return this.m_mgobjValueQuery;}
		public MegaObject getMinValueQuery(){return this.m_mgobjMinValueQuery;}
		public MegaObject getMaxValueQuery(){return this.m_mgobjMaxValueQuery;}
		public boolean isDisplayGaugeAsValue(){return this.m_bDisplayGaugeAsValue;}
		public Computation getComputation(){return this.m_Computation;}
		public boolean isDrillDown(){return this.m_bDrillDown;}
		public MegaObject getSpecificDrillDown(){return this.m_mgobjSpecificDrillDown;}
		public MegaObject getTooltipText(){return this.m_mgobjTooltipText;}
		public String getColors(){return this.m_strColors;}
	}
}
