package com.pribenia.modeling.analysis;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ItemRenderer;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

public class Analysis {

	private MegaRoot root = null;
	
	private boolean isToolReport = false;
	
	private DocumentRenderer dr;
	
	private short generationMode = 3000;
	
	private int iHeight = 0;
	private int iMaxWidth = 750;

	public enum DisplayMode {
		Default,
		Widget,
		Tile
	}
	
	// Contains the information of a parameter of an analysis report
	public static class ParameterDataForReportEdition 
	{
		public String m_strScope = "";							// scope
		public String m_strFormat = "";							// format of the parameter attribute
        public String m_strHexa = "";							// _HexaIdAbs
        public String m_strDimToUse = "";						// $|$ <dim1> $|$ <dim2> $|$
        public String m_strTechnicalName = "";					// Technical renderer parameter name
        public String m_strMegaField = "";						// raw mega field containing value
        public String m_strDefaultValue = "";			// For a given parameter, "internal" default value

        public ParameterDataForReportEdition(String strScope, String strFormat, String strHexa, String strDimToUse, String strTechnicalName, String strMegaField, String strDefaultValue)
        {
        	m_strScope = strScope;								
        	m_strFormat = strFormat;
    		m_strHexa = strHexa;
    		m_strDimToUse = strDimToUse;
    		m_strTechnicalName = strTechnicalName;
    		m_strMegaField = strMegaField;
    		m_strDefaultValue = strDefaultValue;
        }
	};

	/**
	 * Sets the edition parameters of a view for a renderer type, then handles the views of its dataset
	 */
	public void buildReportEditionContent(MegaRoot root, DataForReportEdition ras, MegaCollection mgcolChartsDisplays, Item item, String strRendererType, ReportContent	rc, String format, MegaToolkit tk, StringBuffer sbChartByDataset) throws Exception
	{
		String				strRendererID = ((MegaObject)ras.m_mgcolRendererTypes.get(strRendererType)).getProp("~H20000000550[_HexaIdAbs]");
		boolean				bIsReportEditable = ras.m_bIsReportEditable;
		MegaCollection		mgColParameters = null;
		MegaObject			mgReportChartParameterized = null;
		MegaObject 			mgobjAnalysisReport = ras.m_mgobjAnalysisReport;
		String 				strParameterScope = "";
		String				strParameterHexaID = "";   // Contains the hexa of the parameter (needed to find information about parameters to force)

		int iNbParameters = 0;
		int iDataSetIndex = 0;
		MegaObject 			mgLinkedChartParameterizedObject = null;
		int iNbCharts = 0;
		
		iDataSetIndex = ((View) item).getDatasetId();

		((View) item).addParameter("reportCmpId", getReportCmpId());
		
		// identifier of the chart for this renderer and the target dataset
		String strRendererChartdentifier = "RendererID_"+ ras.m_strReportChapterID + "_" + strRendererID + "_"+iDataSetIndex;
		
			if (mgobjAnalysisReport != null)
		{
			/* Concerning the management of dimensions to display
			 * 
			 */
			String strDimsToHide = "$|$";

			// Bar, line and radar types
			if ( strRendererType.equals("~)Cgd65QqBjF0[barchart]") ||  strRendererType.equals("~vFgdPIQqBj51[linechart]") || strRendererType.equals("~xDgdAMQqBfU1[radarchart]") )
			{
				String strRow = "0";
				strDimsToHide += strRow + "$|$";		
			}
			
			if ( strRendererType.equals("~pEgd7LQqBLM1[piechart]") || strRendererType.equals("~cDgdSDQqBXW0[bubblechart]") )
			{
				String strRow = "1";	
				strDimsToHide += strRow + "$|$";			
			}

			
			// Get the associated parameters for the renderer type
			if (ras.m_mgcolParameters.containsKey(strRendererType))
			{
				mgColParameters = ((MegaCollection)ras.m_mgcolParameters.get(strRendererType));
				
			}
			else
			{
				// The parameter collection of a renderer type is fetched once and cached in ras
				// for later views of the same type.
				mgColParameters = ((MegaObject)ras.m_mgcolRendererTypes.get(strRendererType)).getCollection("~UAWjddhnIDzM[RenderType Parameter]",new Object[] {});
				ras.m_mgcolParameters.put(strRendererType, mgColParameters);
			}
			iNbParameters = mgColParameters.size();

			// Each chart identifier is edited only once per sbChartByDataset. It is appended with
			// a "#_#" separator, so later calls for the same renderer and dataset, including
			// nested ones, skip this block.
			if (((View) item).isEditable() && iNbParameters>0 && sbChartByDataset.indexOf(strRendererChartdentifier)==-1)
			{
				 sbChartByDataset.append("#_#"+strRendererChartdentifier);
				
				 HashMap dimensionsByParameters = new HashMap();
					 
				// Scope of parameters are set as a map for later use
				for (Iterator iter = mgColParameters.iterator(); iter.hasNext();) 
				{					
					MegaObject parameter=(MegaObject)iter.next();
					
					String strParameter =  parameter.megaField();
					String strMGFormat = "";
					String strDimToUse = "";

					// Parameter data is cached by megaField. Scope "A" counts for both the dataset
					// and item loops, "V" only for the dataset loop, and "I" only for the item
					// loop.
					if (!ras.m_mParameterData.containsKey(strParameter))
					{
						 strParameterScope = parameter.getProp("~NZ6RUIdPI9)H[RendererType Scope]");
						 strParameterHexaID = parameter.getProp("~H20000000550[_HexaIdAbs]");
						 
						// parameter applied accross dims or along dims: read information about dimensions to use
						if ( strParameterScope.equals("A") || strParameterScope.equals("I") )
						{
							strDimToUse =  getDimensionsToUse(parameter);
							if (!strDimToUse.equals(""))
							{
								dimensionsByParameters.put(strParameterHexaID, strDimToUse);
							}
						}
						ras.m_mParameterData.put(strParameter,new ParameterDataForReportEdition(strParameterScope,
																						 parameter.getProp("~S10000000n10[MetaAttribute Format]"),
																						 strParameterHexaID,
																						 strDimToUse,
																						 parameter.getProp("~kPNleL(qIL8H[Technical RendererType Parameter Name]"),
																						 strParameter,
																						 parameter.getProp("~o20000000970[Default Internal Value]")));
					}
					else 
					{
						strParameterScope = ((ParameterDataForReportEdition)ras.m_mParameterData.get(strParameter)).m_strScope;
						strParameterHexaID = ((ParameterDataForReportEdition)ras.m_mParameterData.get(strParameter)).m_strHexa;
					}

					// The parameter object is released here. It is fetched again by index when the
					// values are applied below.
					parameter.release();
				}
				
				
				((View) item).setReportAnalysis(mgobjAnalysisReport);
				((View) item).setChartdentifier(strRendererChartdentifier);
				
				// try to match an existing parameterization: correpsond to the chart of the current renderer of the 
				// current dataset
				boolean bFoundParameterization = false;
				iNbCharts = mgcolChartsDisplays.size();
				// MegaCollection indices run from 1 to size. Non-matching objects are released,
				// and the match is kept until it is released after the dataset parameters are set.
				for (int i=1; i<=iNbCharts && bFoundParameterization==false; i++)
				{
					mgLinkedChartParameterizedObject = mgcolChartsDisplays.get(i);
					if (mgLinkedChartParameterizedObject.getProp("~BTCezUQ(KHyR[RendererType Dataset ID]").equals(strRendererChartdentifier))
					{
						mgReportChartParameterized = mgLinkedChartParameterizedObject;
						bFoundParameterization = true;
					}
					else
					{
						mgLinkedChartParameterizedObject.release();
					}
				}
				
				
				String strTechDimName="";
				Item headerItem = rc.getDataset(iDataSetIndex).getTitleItem();
				if (headerItem != null)
				{
					strTechDimName = AnalysisRenderingToolbox.getItemText(headerItem, this.root);
					
					// removing tags
					Pattern pat = Pattern.compile("<.+?>");
					if ( (strTechDimName!=null) && (strTechDimName.length()!=0))
					{
						// This strips markup from the title, so "<b>Sales</b>" becomes "Sales".
						strTechDimName = pat.matcher(strTechDimName).replaceAll("");
					}
				}
				
				boolean bBuildViewData4MW = false;
				// A default parameterization is built only for an existing report that is editable
				// or copied from a template, has no saved chart for this identifier, is not built
				// from a filter, and is not in a read-only session.
				if (mgobjAnalysisReport.exists() &&
					(bIsReportEditable || ras.m_bCopyParamFromReportTemplate) &&
					bFoundParameterization==false &&
					ras.m_bBuildFromFilter==false &&
					ras.m_bIsReadOnlySession==false)
				{
					bBuildViewData4MW = true;
				}
				
				// Widgets never build a parameterization.
				if (ras.m_bIsWidget){bBuildViewData4MW = false;}
				
				if (bBuildViewData4MW==true)
				{
					Dataset dataSet = rc.getDataset(((View) item).getDatasetId());
					
					int iDimensionsCount = dataSet.getDimensionCount(); 
					int iDimItems=0;
					for (int j=0; j<iDimensionsCount; j++)  
					{
						Dimension dim = dataSet.getDimension(j);
						
						iDimItems= dim.getItemCount();
				
						// The index is matched with delimiters on both sides, so a hidden
						// dimension gets zero items and none of its renderers is set up.
						if (strDimsToHide.contains("$|$"+j+"$|$"))
						{
							iDimItems =0;
						}
						for (int k=0; k<iDimItems; k++) 
						{
							Item dataEntry = dim.getItem(k);
							String itemChartdentifier = strRendererChartdentifier+"_"+j+"_"+k;
							
							// Empty position needs to be filled to enable subsequent filling of the renderer
							if (dataEntry == null)
							{
								Item emptyItem = new BlankItem();
								dim.addItem(emptyItem);
								dataEntry= dim.getItem(k);
							}
							ItemRenderer renderer = dataEntry.getItemRenderer();
							renderer.setRendererType(strRendererType);
							renderer.setItemInChartdentifier(itemChartdentifier);

						}	
					}	
					
					// no parameters are generated when the report is opened by default outside edit mode
					// and not copied from a template
					boolean bGenerateParameters = true;
					if (ras.m_bIsOpenedByDefault && ras.m_bIsReportInEditMode==false && ras.m_bCopyParamFromReportTemplate==false)
					{
						bGenerateParameters = false;
					}
				
					// if some parameters are to be forced, they are always generated
					if (ras.m_lForceParameters.size()>0)
					{
						bGenerateParameters = true;
					}
					
					// generating default set of parameters
					if (bGenerateParameters)
					{
						buildData(root, ras, tk, item, strRendererType, iDataSetIndex, strRendererChartdentifier,  strRendererID, strDimsToHide, dimensionsByParameters);
						
						// in case of specified parameters to force, the report is marked as already edited
						// so that the forced values are applied below
						if (ras.m_lForceParameters.size()>0)
						{
							// The list is cleared once buildData has run. The report is then
							// flagged as edited, so the block below applies the stored values.
							ras.m_lForceParameters.clear();

							ras.m_bReportAlreadyEdited = true;

							// set the param in Init mode for the derivated template
							String strPref =  mgobjAnalysisReport.getProp("~dzKwedUCMXsR[_Report Edition Parameterization]")+"\n"+ras.m_strTemplateObjectID+"_Init"+"="+"1"+"\n";
							// This appends a line such as "\nT1_Init=1\n" to the existing
							// parameterization text, where T1 is the template object ID.
							mgobjAnalysisReport.setProp("~dzKwedUCMXsR[_Report Edition Parameterization]", strPref);


							// The collection is re-read so that the chart object just created by
							// buildData can be found.
							mgcolChartsDisplays = mgobjAnalysisReport.getCollection("~d5zSUn7xKXTC[]",new Object[] {});
							iNbCharts = mgcolChartsDisplays.size();
							for (int i=1; i<=iNbCharts && bFoundParameterization==false; i++)
							{
								mgLinkedChartParameterizedObject = mgcolChartsDisplays.get(i);
								if (mgLinkedChartParameterizedObject.getProp("~BTCezUQ(KHyR[RendererType Dataset ID]").equals(strRendererChartdentifier))
								{
									mgReportChartParameterized = mgLinkedChartParameterizedObject;
									bFoundParameterization = true;
								}
							}
						}
					}		
				}
				
				// update the renderer to transmit the parameters for a view of the dataset with the dataset
				if (bFoundParameterization && ras.m_bReportAlreadyEdited)
				{
					String strProp="";
					Dataset dataSet = rc.getDataset(((View) item).getDatasetId());

					int iDimensionsCount = dataSet.getDimensionCount(); 
					int iDimItems=0;
					
					/*
					 * 1. Setting parameters for dataset
					 */
					if (mgReportChartParameterized != null)
					{
						for (int j=1; j<=iNbParameters; j++)
						{
							MegaObject mgobjCurrentInstance= ((MegaObject) mgColParameters.get(j));
							ParameterDataForReportEdition paramData = (ParameterDataForReportEdition) ras.m_mParameterData.get(mgobjCurrentInstance.megaField()); 
							
							mgobjCurrentInstance.release();
										
							// Dataset and view scopes concerned
							if ( paramData.m_strScope.equals("A") || paramData.m_strScope.equals("V"))
							{
								String strParamName = paramData.m_strTechnicalName;
								String strMgTech = paramData.m_strMegaField;
		
								if (strParamName.equals("")==false)
								{
									// width: stored value, else the value set in the report
									if (strParamName.equals("width"))
									{
										strProp = (String)mgReportChartParameterized.getProp(strMgTech);
										if (!strProp.equals(""))
										{		
											((View) item).addParameter(strParamName, strProp);
										}
										else {
											// set the pre fixed value
											String strWidth = ((View) item).getSetInReportParameterForRenderer(strParamName,strRendererType) ; 
											if (!strWidth.equals(""))
											{										
												mgReportChartParameterized.setProp(strMgTech, strWidth);
												((View) item).addParameter(strParamName, strWidth);
											}
										}
									}
									else
									{
										
										String strFormat = paramData.m_strFormat;
										String strIDForced = "";
										// if the parameter needs to be forced, the new forced value is set 
										// before setting the parameter in the dataset
										int iToForceIndex = ras.m_lForceParameters.indexOf(paramData.m_strHexa);
										
										if (iToForceIndex>-1)
										{
											// m_lForceParameters is a flat list of pairs: a
											// parameter hexa is followed by its forced value at
											// the next index.
											strIDForced = (String)ras.m_lForceParameters.get(iToForceIndex+1); // has to be forced
											// Values in format "B" are stored with a leading "#"
											// in external form. They are read back in display form
											// with the first "#" removed, so "#X1" reaches the
											// renderer as "X1".
											if (strFormat.equals("B") && !(strIDForced.equals(""))){
												strIDForced = "#"+strIDForced;
												mgReportChartParameterized.setProp(paramData.m_strMegaField, strIDForced,"external");
											}
											else{												
												mgReportChartParameterized.setProp(paramData.m_strMegaField, strIDForced);
											}
										}
										
										if (strFormat.equals("B"))
										{
											strIDForced = (String)mgReportChartParameterized.getProp(strMgTech,"display");
											if (!(strIDForced.equals("")))
											{
												// removing the ID tag "#"
												strIDForced = strIDForced.replaceFirst("#", "");
												
												((View) item).addParameter(strParamName, strIDForced);
											}
										}
										else
										{
											strProp = (String)mgReportChartParameterized.getProp(strMgTech);
											if (!strProp.equals(""))
											{										
												((View) item).addParameter(strParamName, strProp);
											}
										}
									}
								}	
							}
						}	
						
						mgReportChartParameterized.release();
					}
					
					/*
					 * 2. Setting parameters for views
					 */
					for (int j=0; j<iDimensionsCount; j++)  
					{
						Dimension dim = dataSet.getDimension(j);
						
						iDimItems= dim.getItemCount();
						
						if (strDimsToHide.contains("$|$"+j+"$|$"))
						{
							iDimItems =0;
						}

						// limiting the number of items on which modeling is done
						if (ras.m_isDataVolumeLimitedForDisplay && iDimItems > ras.m_iMaxDisplayedtemsTotal)
						{
							iDimItems = ras.m_iMaxDisplayedtemsTotal;
						}
					
						for (int k=0; k<iDimItems; k++) 
						{
							Item dataEntry = dim.getItem(k);
							String itemChartdentifier = strRendererChartdentifier+"_"+j+"_"+k;
							
							// Empty position needs to be filled to enable subsequent filling of the renderer
							if (dataEntry == null)
							{
								Item emptyItem = new BlankItem();
								dim.addItem(emptyItem);
								dataEntry= dim.getItem(k);
							}
							ItemRenderer renderer = dataEntry.getItemRenderer();
							renderer.setRendererType(strRendererType);
							renderer.setItemInChartdentifier(itemChartdentifier);
							
							mgReportChartParameterized = null;
							int iFoundItem = 0;
							// Each item looks up its own saved chart object by its item
							// identifier.
							for (int l=1; l<=iNbCharts && iFoundItem==0;l++)
							{
								mgLinkedChartParameterizedObject = mgcolChartsDisplays.get(l);
								if (mgLinkedChartParameterizedObject.getProp("~BTCezUQ(KHyR[RendererType Dataset ID]").equals(itemChartdentifier))
								{
									iFoundItem = 1;
									mgReportChartParameterized = mgLinkedChartParameterizedObject;
								}
								else
								{
									mgLinkedChartParameterizedObject.release();
								}
							}
							
							if (mgReportChartParameterized != null)
							{
								String sParam = "";
								String sParamName;
								String strMgTech;
								String strFormat="";
								for (int m=1; m<=iNbParameters; m++)
								{									
									MegaObject mgobjCurrentInstance=((MegaObject) mgColParameters.get(m));
									
									ParameterDataForReportEdition paramData = (ParameterDataForReportEdition) ras.m_mParameterData.get(mgobjCurrentInstance.megaField()); 
									mgobjCurrentInstance.release();
									
									strMgTech = paramData.m_strMegaField;
								
									// dimension and itemscopes concerned
									if ( paramData.m_strScope.equals("A") || paramData.m_strScope.equals("I"))
									{
										// specified dimension to use 
										boolean bCredentialValued = true;
										// A parameter with configured dimensions is applied only
										// to those dimensions. With no entry or an empty entry it
										// applies to all of them.
										sParam = (String)dimensionsByParameters.get(paramData.m_strHexa);
										if (sParam != null && (sParam.equals("")==false))
										{
											if (sParam.contains("$|$"+j+"$|$")==false)
											{
												bCredentialValued = false;
											}
										}
										
										if (bCredentialValued)
										{
											
											sParamName = paramData.m_strTechnicalName;
	
											if (sParamName.equals("")==false)
											{
												strFormat = paramData.m_strFormat;
		
												if (strFormat.equals("B")){
													sParam = (String)mgReportChartParameterized.getProp(strMgTech, "display");
													if (!(sParam.equals(""))){
														sParam = sParam.replaceFirst("#", "");
														renderer.addParameter(sParamName, sParam);
													}
												}
												else{
		
													sParam = (String)mgReportChartParameterized.getProp(strMgTech);
													if (!(sParam.equals(""))){
		
														renderer.addParameter(sParamName, sParam);
													}
												}
											}
										}
									}
								}
								mgReportChartParameterized.release();
							}
						}	
					}	
				}
			}
		}
		
		// rendition of views and subsequent datasets
		EditViewsInViews(root, ras, mgcolChartsDisplays, rc.getDataset(((View) item).getDatasetId()), format, rc, tk, sbChartByDataset);
		
	}
	
	/**
	 * Computes the rendition of view elements
	 */
	public void EditViewsInViews(MegaRoot root, DataForReportEdition ras,  MegaCollection mgcolChartsDisplays, Dataset dataset, String format, ReportContent rc, MegaToolkit tk, StringBuffer sbChartByDataset) 
		throws Exception {
	
		boolean bComputeEnds = false;
		boolean bWidth = true;
		int iCursor = 0;
		
		// With two dimensions and more than one item in the second, no explicit width is set. In
		// Default mode, widthResize is set to "no" instead.
		if (dataset.getDimensionCount() == 2 && dataset.getDimension(1).getItemCount() > 1)
		{
			bWidth=false;
		}

		// Items are read by increasing cursor, and the scan stops at the first null item. A gap
		// therefore ends the walk.
		while (bComputeEnds == false) {
			Item item = dataset.getItem(iCursor);
			if (item == null)
			{
				bComputeEnds = true;
			}
			else
			{
				if (item instanceof View) {					
					
				
					((View) item).addParameter("reportCmpId", getReportCmpId());
					
					// which renderer(s) are associated to the item (the engine will try
					// to render them following the order)
					List renderers = ((View) item).getOrderedRenderers(generationMode);
					int i_renderer = 0;
					
					// Views are edited only for the HTML and PDF formats.
					if (format.equals("HTML") || format.equals("PDF")){
						while (i_renderer < renderers.size()) {
	
							// Renderers are tried in the view's order. A renderer that dr cannot
							// resolve is skipped.
							String renderer = (String) renderers.get(i_renderer);
	
							i_renderer++;
								
							/* no need to render the view if no specified view */
							if (dr.getRenderer(renderer, root) == null)
								continue;
							else {
								Item itV;
								// The item is re-read at its coordinates. If the result is a View
								// it is edited; otherwise the original item is used.
								itV = dataset.getItem(item.getCoords());
	
								if (itV != null && itV instanceof View) {
									((View) itV).addParameter("reportCmpId", getReportCmpId());
									
									// This recurses through EditViewsInViews into the view's own
									// dataset, so nested views are handled depth-first before the
									// width and height are set here.
									buildReportEditionContent(root, ras, mgcolChartsDisplays, itV, renderer, rc, format, tk, sbChartByDataset);
									
									boolean widthEncoded = false;
									if (getWidth() != 0) {
										String width = ((View) itV).getParameterForRenderer("width", renderer);
										if (width == null || width.equals("")){
											// was not already set
											if (!bWidth){
												if (getMode().equals(DisplayMode.Default)){
													widthEncoded = true;
													((View) itV).addParameter("widthResize", "no");
												}
											}
											else{
												// The bubble chart width is capped at iMaxWidth: a
												// width of 900 gives 750, and 600 stays 600.
												if (renderer.equals("~cDgdSDQqBXW0[bubblechart]")){//bubblechart
													// only for bubble chart
													if (getWidth() >= iMaxWidth){
														((View) itV).addParameter("width", iMaxWidth+"");
													}
													else{
														((View) itV).addParameter("width", getWidth()+"");
													}
												}
												else{
													((View) itV).addParameter("width", getWidth() + "");
												}
											}
										}
										else{
											if (getMode().equals(DisplayMode.Default)){
												widthEncoded = true;
												((View) itV).addParameter("widthResize", "no");
											}
										}
									}
									else {	
										// When the width is 0, a tool report sets widthResize to
										// "no" only when bWidth is false. Other reports always set
										// it.
										if (isToolReport()){
											if (!bWidth){
												((View) itV).addParameter("widthResize", "no");
											}
										}
										else{
											((View) itV).addParameter("widthResize", "no");
										}
									}
	
									String height = ((View) itV).getParameterForRenderer("height", renderer);
									// Once a width was already present or widthResize was set, the
									// height is left alone. A default height is applied only in
									// Default mode, only for the listed renderer types, and only
									// when the height is nonzero.
									if ( (height == null || height.equals("")) && widthEncoded == false){
										if (getHeight() != 0 && getMode().equals(DisplayMode.Default) && 
												(renderer.equals("~pEgd7LQqBLM1[piechart]") || renderer.equals("~xDgdAMQqBfU1[radarchart]") || renderer.equals("~ZNVQgkMEIvx9[gauge]")
												 || renderer.equals("~cDgdSDQqBXW0[bubblechart]") || renderer.equals("~FsQuNJUXOXHK[dendrogram]") || renderer.equals("~olz5ZXHtOLnE[wordcloud]")
												 || renderer.equals("~)Cgd65QqBjF0[barchart]") || renderer.equals("~vFgdPIQqBj51[linechart]") || renderer.equals("~AO7C4ApvQPnL[graphchart]")
													|| renderer.equals("~b0w37X1PSjER[boxinbox]"))){
												((View) itV).addParameter("height", iHeight + "");
										}
									}
	                                
									// In Default mode, height resizing is always turned off.
									if (getMode().equals(DisplayMode.Default)){
										((View) itV).addParameter("heightResize", "no");
									}
								}
								else {

									buildReportEditionContent(root, ras, mgcolChartsDisplays, item, renderer, rc, format, tk, sbChartByDataset);
									
									boolean widthEncoded = false;
									if (getWidth() != 0) {	
										String width = ((View) item).getParameterForRenderer("width", renderer);
										if (width == null || width.equals(""))
										{
											if (renderer.equals("~cDgdSDQqBXW0[bubblechart]")){//bubblechart
												// only for bubble chart
												
													
												if (getWidth() >= iMaxWidth){
													((View) item).addParameter("width", iMaxWidth+"");
												}
												else{
													((View) item).addParameter("width", getWidth() + "");
												}
											}
											else{
												((View) item).addParameter("width", getWidth() + "");
											}
										}	
										else
										{
											// A width that is already set keeps the default height
											// from being applied.
											widthEncoded = true;
										}
									}							
								
									String height = ((View) item).getParameterForRenderer("height", renderer);
									if ( (height == null || height.equals("")) && widthEncoded == false){
	
										if (getHeight() != 0 && getMode().equals(DisplayMode.Default) && 
												(renderer.equals("~pEgd7LQqBLM1[piechart]") || renderer.equals("~xDgdAMQqBfU1[radarchart]") || renderer.equals("~ZNVQgkMEIvx9[gauge]")
												 || renderer.equals("~cDgdSDQqBXW0[bubblechart]") || renderer.equals("~FsQuNJUXOXHK[dendrogram]") || renderer.equals("~olz5ZXHtOLnE[wordcloud]")
												 || renderer.equals("~)Cgd65QqBjF0[barchart]") || renderer.equals("~vFgdPIQqBj51[linechart]") || renderer.equals("~AO7C4ApvQPnL[graphchart]")
													|| renderer.equals("~b0w37X1PSjER[boxinbox]"))){
	                                            
											((View) item).addParameter("height", iHeight + "");
										}
									}
									if (getMode().equals(DisplayMode.Default)){
										((View) item).addParameter("heightResize", "no");
									}
								}
							}
						}
					}
				}
			}
			iCursor++;
		}

		return;
	}
	
	/**
	 * For a given scope parameter, gives the dimensions to which it applies (if no parameter, means all dims)
	 */
	public String getDimensionsToUse(MegaObject mgParam)
	{
		StringBuffer sbDimCommaList = new StringBuffer("");
		
		/*
		 *  RETURNS CONFIGURED DIMENSIONS (zero-based):
		  	$|$0$|$1$|$2$|$...
		 */
		
        MegaAttribute mgAtt = (MegaAttribute) mgParam.getAttribute("~eIXaJCfyhuJ0[_Parameterization]");       
        MegaPrivateProfile mgParamInfoProfile = mgAtt.getAsPrivateProfile();
        MegaPrivateProfile.Sections mgSects = mgParamInfoProfile.getSections();
        
        MegaPrivateProfile.Section mySect = mgSects.get("ApplyOnlyToDim");
        String sDims = "";
        String sDim = "";
		// With no ApplyOnlyToDim section the result is "", which the caller treats as applying to
		// every dimension. A section without a "dim" value gives "$|$", which is not empty, so the
		// item loop matches it against no dimension.
		if (mySect != null)
		{
			sbDimCommaList.append("$|$");
			sDims = mySect.getKeyValue("dim");
			if (sDims != null && sDims.length()>0)
			{
		        String[] sa = sDims.split(",");			          
				for(String s : sa){
					// The configured dimensions are one-based and are returned zero-based, so
					// "1,3" gives "$|$0$|$2$|$". Each entry must parse as an integer, so an entry
					// with a space, such as " 2", throws NumberFormatException.
					sDim = String.valueOf(Integer.valueOf(s).intValue()-1);
					sbDimCommaList.append(sDim + "$|$");
				}
			}
			mySect.release();
		}

		
		// Objects are released in the reverse order of their acquisition.
		mgSects.release();
		mgParamInfoProfile.release();
		mgAtt.release();
		return sbDimCommaList.toString();
		
	}
}
