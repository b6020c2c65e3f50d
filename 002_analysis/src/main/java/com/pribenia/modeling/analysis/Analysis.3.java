package com.pribenia.modeling.analysis;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ItemRenderer;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.renderers.tableHTMLRenderer;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Analysis {
    private MegaRoot root = null;

    /**
     * Describes one renderer parameter. The scope codes "A", "V" and "I" select whether it applies
     * to the view, the items or both. Format "B" marks values handled as object IDs and written
     * with the "external" flag.
     */
    public static class ParameterDataForReportEdition
    {
        public String m_strScope = "";
        public String m_strFormat = "";
        public String m_strHexa = "";
        public String m_strDimToUse = "";
        public String m_strTechnicalName = "";
        public String m_strMegaField = "";
        public String m_strDefaultValue = "";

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
    }

    /**
     * State shared by one report edition: parameter definitions keyed by renderer and by
     * megaField, the target informal collections, and the flags that choose between report values
     * and template copying.
     */
    public static class DataForReportEdition
    {
        public MegaRoot m_mgRoot = null;
        public HashMap<String, MegaCollection> m_mgcolParameters = null;
        public HashMap<String, ParameterDataForReportEdition> m_mParameterData = null;
        public List<String> m_lForceParameters = null; // Forced parameters: each hexa ID is followed by its value
        public MegaCollection m_mgcolRendererTypes = null;
        public MegaCollection m_mgcolTemplateObjectInformalCollection = null;
        public MegaCollection m_mgcolInformalCollection = null;
        public com.pribenia.modeling.analysis.content.ReportContent m_reportContent = null;
        public MegaObject m_mgobjAnalysisReport = null;
        public String m_strReportChapterID = "";
        public String m_strTemplateObjectID = "";
        public String m_strCTSeries = "";
        public String m_strCTNameOfDataSet = "";
        public boolean m_bIsReportEditable;
        public boolean m_bIsWidget;
        public boolean m_bCopyParamFromReportTemplate;
        public boolean m_bIsReadOnlySession;
        public boolean m_bIsReportInEditMode;
        public boolean m_bReportAlreadyEdited;
        public boolean m_bIsOpenedByDefault;
        public boolean m_bBuildFromFilter;
        public boolean m_isDataVolumeLimitedForDisplay;
        public int m_iMaxDisplayedtemsTotal;

        public  DataForReportEdition(	MegaRoot mgRoot,
                                        MegaObject mgobjAnalysisReport,
                                        MegaCollection mgcolInformalCollection,
                                        com.pribenia.modeling.analysis.content.ReportContent reportContent,
                                        String strReportChapterID,
                                        String strTemplateObjectID,
                                        boolean bIsReportEditable,
                                        boolean bIsWidget,
                                        boolean bCopyParamFromReportTemplate,
                                        boolean bIsReadOnlySession,
                                        boolean bIsReportInEditMode,
                                        boolean bReportAlreadyEdited,
                                        boolean bIsOpenedByDefault,
                                        boolean bBuildFromFilter,
                                        MegaCollection mgcolTemplateObjectInformalCollection,
                                        List<String> lForceParameters
                                     )
        {
            m_mgRoot = mgRoot;
            // Code templates are resolved once here and reused for every item name built in
            // buildData.
            m_strCTSeries = AnalysisRenderingToolbox.getCodeTemplate("~ECaKiCL5LX6A[series]", m_mgRoot);
            m_strCTNameOfDataSet = AnalysisRenderingToolbox.getCodeTemplate("~vH4Qc2eDL5)A[Name of DataSet]", m_mgRoot);
            m_mgcolTemplateObjectInformalCollection = mgcolTemplateObjectInformalCollection;

            m_mgcolParameters = new HashMap<String, MegaCollection>();
            m_mParameterData = new HashMap<String, ParameterDataForReportEdition>();
            m_mgcolRendererTypes = m_mgRoot.getCollection("~Lw093IopB9A0[RendererType]", new Object[] {});
            m_strReportChapterID = strReportChapterID;
            m_strTemplateObjectID = strTemplateObjectID;
            m_mgobjAnalysisReport = mgobjAnalysisReport;
            m_mgcolInformalCollection = mgcolInformalCollection;
            m_reportContent = reportContent;
            m_bIsReportEditable = bIsReportEditable;
            m_bIsWidget = bIsWidget;
            m_bCopyParamFromReportTemplate = bCopyParamFromReportTemplate;
            m_bIsReadOnlySession = bIsReadOnlySession;
            m_bIsReportInEditMode = bIsReportInEditMode;
            m_bReportAlreadyEdited = bReportAlreadyEdited;
            m_bIsOpenedByDefault = bIsOpenedByDefault;
            m_bBuildFromFilter = bBuildFromFilter;
            m_isDataVolumeLimitedForDisplay = AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(m_mgRoot);
            // Copies the static limit at construction, so later changes to it do not affect this
            // instance.
            m_iMaxDisplayedtemsTotal = tableHTMLRenderer.iMaxDisplayedtemsTotal;
            m_lForceParameters = lForceParameters;
        }
    }

    /**
     * Returns true only when the "ReportEditable" section holds the value "1" under the template
     * ID key. A missing section gives false. Both the section and the profile are released before
     * returning.
     */
    public static boolean isVirtualReportEditable(MegaObject mgObjInformalObject, String strTemplateObjectID)
    {
        boolean bSuccess = false;

        MegaPrivateProfile priPrivate = mgObjInformalObject.getAttribute("~dzKwedUCMXsR[_Report Edition Parameterization]").getAsPrivateProfile();
        MegaPrivateProfile.Section mgSection = priPrivate.getSections().get("ReportEditable");
        if (mgSection != null) {
            String strValue = mgSection.getKeyValue(strTemplateObjectID);
            if (strValue.equals("1")) {
                bSuccess = true;
            }
            mgSection.release();
        }
        priPrivate.release();

        return bSuccess;
    }

    /**
     * Same lookup as isVirtualReportEditable, but the key is the template ID followed by "_Init".
     */
    public static boolean isReportAlreadyEdited(MegaObject mgObjInformalObject, String strTemplateObjectID)
    {
        boolean bSuccess = false;

        MegaPrivateProfile priPrivate = mgObjInformalObject.getAttribute("~dzKwedUCMXsR[_Report Edition Parameterization]").getAsPrivateProfile();
        MegaPrivateProfile.Section mgSection = priPrivate.getSections().get("ReportEditable");
        if (mgSection != null) {
            String strValue = mgSection.getKeyValue(strTemplateObjectID + "_Init");
            if (strValue.equals("1")) {
                bSuccess = true;
            }
            mgSection.release();
        }
        priPrivate.release();

        return bSuccess;
    }

    /**
     * Builds the informal objects that hold renderer parameters for report edition. It creates one
     * object for the view and then one for each item of every non-excluded dimension of the View's
     * dataset. itemRefObject must be a View, and m_mgcolParameters must contain strRendererKey.
     */
    public void buildData(MegaRoot mgRoot, DataForReportEdition dfre, MegaToolkit tkt, Item itemRefObject, String strRendererKey, int iDatasetIndex,
                          String strChartdentifier, String strRenderingType, String strExcludedDims, HashMap<String, String> mapInReportInitInformationData)
    {
        String strInitialNameOfCurrentView = "";
        // With no title item, the view name stays empty.
        Item itemTitleItem = dfre.m_reportContent.getDataset(iDatasetIndex).getTitleItem();
        if (itemTitleItem != null) {
            strInitialNameOfCurrentView = getStringWithoutTags(AnalysisRenderingToolbox.getItemText(itemTitleItem, mgRoot));
        }

        // Get all fields linked to this renderer type
        MegaCollection mgcolAllParametersForTheRendererType = dfre.m_mgcolParameters.get(strRendererKey);
        // The parameter loops run from 1 to size, matching the collection's 1-based get.
        int ppParameters = mgcolAllParametersForTheRendererType.size();

        // Create the informal objects containing the current parameters values of the renderer

        // Create the informal object
        MegaObject mgObjNewInformalObject = null;
        // Each informal object gets a freshly generated ID.
        String strID = tkt.getStringFromID(tkt.generateID());
        mgObjNewInformalObject = dfre.m_mgcolInformalCollection.create(strID);

        // RendererType Dataset ID
        mgObjNewInformalObject.setProp("~BTCezUQ(KHyR[RendererType Dataset ID]", strChartdentifier);

        // RendererType
        mgObjNewInformalObject.setProp("~y34gpzQ(KfqM[RendererType]", strRenderingType);

        // ReportTemplate ID
        mgObjNewInformalObject.setProp("~yiKbyx9AMvWD[ReportTemplateID]", dfre.m_strTemplateObjectID);

        // Name of current view
        mgObjNewInformalObject.setProp("~nCaKHkL5LrHA[NameOfCurrentView]", strInitialNameOfCurrentView);

        // First: fill the parameters from the values set in the report or forced
        if (dfre.m_bCopyParamFromReportTemplate == false) {
            for(int ppParam = 1; ppParam <= ppParameters; ppParam++) {
                MegaObject mgObjParam = mgcolAllParametersForTheRendererType.get(ppParam);
                ParameterDataForReportEdition pfre = dfre.m_mParameterData.get(mgObjParam.megaField());
                // Only megaField() is needed from the parameter object, so it is released at once.
                // The collection must hold an entry for every megaField in m_mParameterData.
                mgObjParam.release();

                if (pfre.m_strScope.equals("A") || pfre.m_strScope.equals("V")) { // Parameters for analysis or for view and analysis
                    String strTechnicalName = pfre.m_strTechnicalName;
                    if (strTechnicalName.equals("")) {
                        continue; // parameter without technical name
                    }

                    String strParameterExternalValue = ((View) itemRefObject).getSetInReportParameterForRenderer(strTechnicalName, strRendererKey);
                    String strForcedParameterExternalValue = "";
                    // m_lForceParameters is a flat list of pairs, each hexa ID followed by its
                    // value, so the value sits at the next index. For example, with
                    // ["H1","10","H2","red"] the hexa "H2" is at index 2 and its value "red" at
                    // index 3. Only the first occurrence of a hexa is used, and the list must not
                    // be null.
                    int forcedParameterExternalValueIndex = dfre.m_lForceParameters.indexOf(pfre.m_strHexa);
                    if (forcedParameterExternalValueIndex >-1) {
                        strForcedParameterExternalValue = dfre.m_lForceParameters.get(forcedParameterExternalValueIndex+1);
                    }
                    if (strParameterExternalValue.equals("") && strForcedParameterExternalValue.equals(""))
                    {
                        // No external value defined for the parameter
                    }
                    else
                    {
                        // A value set in the report on the View takes precedence over a forced
                        // value. The forced value is used only when the report gives none.
                        if (!strParameterExternalValue.equals("")) {
                            strForcedParameterExternalValue = strParameterExternalValue;
                        }

                        try {
                            String strTemp = "";

                            // If value is an ID
                            if (pfre.m_strFormat.equals("B") && strForcedParameterExternalValue.equals("") == false) {
                                String strExternalValue = "external";
                                strTemp = "#" + strForcedParameterExternalValue;

                                mgObjNewInformalObject.setProp(pfre.m_strMegaField, strForcedParameterExternalValue, strExternalValue);
                            }
                            else {
                                mgObjNewInformalObject.setProp(pfre.m_strMegaField, strForcedParameterExternalValue);
                            }
                        } catch (Exception e) {
                            String strDefaultValue = pfre.m_strDefaultValue;
                            if (!strDefaultValue.equals("")) {
                                mgObjNewInformalObject.setProp(pfre.m_strMegaField, strDefaultValue);
                            }
                        }
                    }
                }
            }
        }
        // Otherwise, copy the parameters from the first matching informal object of the report template
        else {
            if (getAnalysisId() != null && !getAnalysisId().equals("")) {
                String strReportEditionParameterization = dfre.m_mgobjAnalysisReport.getProp("~dzKwedUCMXsR[_Report Edition Parameterization]");
                String strInitFileParsedKey = dfre.m_strTemplateObjectID + "_Init" + "=";
                // The "<templateID>_Init=1" line is appended only when the key is not already
                // present, so repeated builds do not duplicate it.
                if (!strReportEditionParameterization.contains(strInitFileParsedKey)) {
                    String tagsRemoved = strReportEditionParameterization;
                    tagsRemoved = tagsRemoved + "\n" + dfre.m_strTemplateObjectID + "_Init" + "=" + "1" + "\n";
                    dfre.m_mgobjAnalysisReport.setProp("~dzKwedUCMXsR[_Report Edition Parameterization]", tagsRemoved);
                }
            }

            MegaCollection mgcolTemplateObjectInformalCollection = dfre.m_mgcolTemplateObjectInformalCollection;
            if (mgcolTemplateObjectInformalCollection != null) {
                Iterator iterTemplate = mgcolTemplateObjectInformalCollection.iterator();
                while (iterTemplate.hasNext()) {
                    MegaObject mgObjTemplateInformalObject = (MegaObject) iterTemplate.next();
                    String strRT = "~yiKbyx9AMvWD[ReportTemplateID]";
                    if (mgObjTemplateInformalObject.getProp(strRT).equals(dfre.m_strTemplateObjectID)) {
                        String strDatasetIdProp = "~BTCezUQ(KHyR[RendererType Dataset ID]";
                        if (mgObjTemplateInformalObject.getProp(strDatasetIdProp).equals(strChartdentifier)) {

                            for(int ppParam = 1; ppParam <= ppParameters; ppParam++) {
                                MegaObject mgObjParam = mgcolAllParametersForTheRendererType.get(ppParam);
                                ParameterDataForReportEdition pfre = dfre.m_mParameterData.get(mgObjParam.megaField());
                                mgObjParam.release();

                                if (pfre.m_strScope.equals("A") || pfre.m_strScope.equals("V")) { // Parameters for analysis or for view and analysis
                                    String strTemp = "";
                                    String strParamValue = mgObjTemplateInformalObject.getProp(pfre.m_strMegaField);

                                    if (pfre.m_strFormat.equals("B") && mgObjTemplateInformalObject.getProp(pfre.m_strMegaField).equals("") == false) {
                                        mgObjNewInformalObject.setProp(pfre.m_strMegaField, strParamValue, "external");

                                        // strip the object ID sign
                                        if (strParamValue.startsWith("#")) {
                                            strParamValue = strParamValue.substring(1);
                                        }
                                    }
                                    else {
                                        mgObjNewInformalObject.setProp(pfre.m_strMegaField, strParamValue);
                                    }

                                    String strTechnicalName = pfre.m_strTechnicalName;
                                    ((View) itemRefObject).addParameter(strTechnicalName, strParamValue);
                                    ((View) itemRefObject).setReportAnalysis(dfre.m_mgobjAnalysisReport);
                                    ((View) itemRefObject).setChartdentifier(strChartdentifier);
                                }
                            }
                            // Only the first template object that matches both the template ID and
                            // the dataset ID is copied.
                            break;
                        }
                    }
                }
            }
        }
        // Second: define the parameters of each item of the view's dataset,
        // dimension by dimension, skipping the excluded dimensions

        int g_iGlobalNumber = 0;

        // The dataset is looked up by the View's own dataset ID, not by iDatasetIndex, which is
        // used only for the title.
        Dataset currDataset = dfre.m_reportContent.getDataset(((View)itemRefObject).getDatasetId());
        // Loop on all the dimensions of the curdataSet (selected dataset not all the datasets)
        int iDimensionsNumber = currDataset.getDimensionCount();
        for (int iDim = 0; iDim < iDimensionsNumber; iDim++) {
            Dimension currDim = currDataset.getDimension(iDim);
            int iColNumber = currDim.getItemCount();

            // Excluded dimensions are written as indexes between "$|$" delimiters, so "$|$1$|$"
            // excludes dimension 1 but not 11 or 21. An excluded dimension gets no informal
            // objects, and g_iGlobalNumber is not advanced for it.
            if (strExcludedDims.contains("$|$" + iDim + "$|$")) {
                iColNumber = 0;
            }

            // Loop on all the items of the current dimension
            for (int iCol = 0; iCol < iColNumber; iCol++) {
                // Counts items across all non-excluded dimensions, starting at 1. It numbers the
                // default series names, e.g. "<series> 3" for the third item.
                g_iGlobalNumber++;


                MegaObject megaObj = null;
                Item currItem = currDim.getItem(iCol);
                // Per-item ID in the form "<dataset id>_<dim>_<col>", for example "C1_0_2" for the
                // third item of the first dimension. Template informal objects are matched against
                // this exact string.
                String strChartID = strChartdentifier + "_" + iDim + "_" + iCol;

                String strInitialSerieName = dfre.m_strCTSeries + " " + g_iGlobalNumber;
                String strInitialItemName = "";
                ItemRenderer currentRenderer = null;
                if (currItem != null) {
                    currentRenderer = currItem.getItemRenderer();
                }
                else if (dfre.m_bCopyParamFromReportTemplate == true) {
                    // No item here: add a blank one to hold the parameters copied from the template
                    currDim.addItem(new BlankItem());
                    currItem = currDim.getItem(iCol);
                    currentRenderer = currItem.getItemRenderer();
                }

                String strInitialItemName2Test = "";
                strInitialItemName2Test = getStringWithoutTags(AnalysisRenderingToolbox.getItemText(currDim.getItem(iCol), root));

                // The series name is the fallback when the item is missing or its text is empty
                // after tags are removed.
                if (currItem != null && strInitialItemName2Test != null && strInitialItemName2Test.length() > 0) {
                    strInitialItemName = strInitialItemName2Test;
                }
                else {
                    strInitialItemName = strInitialSerieName;
                }

                strID = tkt.getStringFromID(tkt.generateID());
                megaObj = dfre.m_mgcolInformalCollection.create(strID);

                // Title
                megaObj.setProp("~znvmMXmzKTWR[]", strInitialItemName);

                // Dataset ID + iDim + iCol
                megaObj.setProp("~BTCezUQ(KHyR[RendererType Dataset ID]", strChartID);

                // RendererType
                megaObj.setProp("~y34gpzQ(KfqM[RendererType]", strRenderingType);

                // ReportTemplate ID
                megaObj.setProp("~yiKbyx9AMvWD[ReportTemplateID]", dfre.m_strTemplateObjectID);

                // Name of current view
                String strNameOfCurrentView = "";
                // The dataset-name code template has %DS% and %IN% placeholders. If the template
                // were "%DS% - %IN%", a view "Sales" and an item "Q1" would give "Sales - Q1".
                if (strInitialNameOfCurrentView.equals("") == false && strInitialItemName.equals("") == false) {
                    strNameOfCurrentView = dfre.m_strCTNameOfDataSet.replace("%DS%", strInitialNameOfCurrentView).replace("%IN%", strInitialItemName);
                }
                else if (strInitialItemName.equals("") == false) {
                    strNameOfCurrentView = strInitialItemName;
                }
                else if (strInitialNameOfCurrentView.equals("") == false) {
                    strNameOfCurrentView = strInitialNameOfCurrentView;
                }
                megaObj.setProp("~nCaKHkL5LrHA[NameOfCurrentView]", strNameOfCurrentView);

                // Get all the parameters that are linked to renderer type
                for(int ppParam = 1; ppParam <= ppParameters; ppParam++) {
                    MegaObject mgObjParam = mgcolAllParametersForTheRendererType.get(ppParam);
                    ParameterDataForReportEdition pfre = dfre.m_mParameterData.get(mgObjParam.megaField());
                    mgObjParam.release();

                    // Item-level objects take scopes "A" and "I", while the view-level object
                    // takes "A" and "V". So a scope "A" parameter is written at both levels.
                    if (pfre.m_strScope.equals("A") || pfre.m_strScope.equals("I")) { // Parameters for item and for analysis and items
                        Boolean bCtnParamFromInitFile = false;
                        // The init information is keyed by parameter hexa. No entry or an empty
                        // entry means the parameter applies to every dimension. Otherwise it
                        // applies only to the dimensions listed in "$|$n$|$" form.
                        String strInReportInitInformationData = mapInReportInitInformationData.get(pfre.m_strHexa);
                        if (strInReportInitInformationData == null || strInReportInitInformationData.equals("")
                                || strInReportInitInformationData.contains("$|$" + iDim + "$|$"))  {
                            bCtnParamFromInitFile = true;
                        }

                        if (bCtnParamFromInitFile == true)  {

                            // Copy the parameter from the first matching informal object of the report template
                            boolean bParamInitialized = false;
                            // A matching template object takes precedence. When none matches,
                            // bParamInitialized stays false and the value falls back to the item
                            // renderer's own setting.
                            if (dfre.m_bCopyParamFromReportTemplate) {
                                MegaCollection mgcolTemplateObjectInformalCollection = dfre.m_mgcolTemplateObjectInformalCollection;
                                if (mgcolTemplateObjectInformalCollection != null) {
                                    Iterator iterTemplate = mgcolTemplateObjectInformalCollection.iterator();
                                    while (iterTemplate.hasNext()) {
                                        MegaObject mgObjTemplateInformalObject = (MegaObject) iterTemplate.next();
                                        String strRT = "~yiKbyx9AMvWD[ReportTemplateID]";
                                        if (mgObjTemplateInformalObject.getProp(strRT).equals(dfre.m_strTemplateObjectID)) {
                                            String strDatasetIdProp = "~BTCezUQ(KHyR[RendererType Dataset ID]";
                                            if (mgObjTemplateInformalObject.getProp(strDatasetIdProp).equals(strChartID)) {
                                                bParamInitialized = true;

                                                String strTemp = "";
                                                String strParamValue = mgObjTemplateInformalObject.getProp(pfre.m_strMegaField);

                                                if (pfre.m_strFormat.equals("B") && mgObjTemplateInformalObject.getProp(pfre.m_strMegaField).equals("") == false) {
                                                    megaObj.setProp(pfre.m_strMegaField, strParamValue, "external");

                                                    // strip the object ID sign
                                                    if (strParamValue.startsWith("#")) {
                                                        strParamValue = strParamValue.substring(1);
                                                    }
                                                }
                                                else {
                                                    megaObj.setProp(pfre.m_strMegaField, strParamValue);
                                                }

                                                String strTechnicalName = pfre.m_strTechnicalName;
                                                currentRenderer.addParameter(strTechnicalName, strParamValue);
                                                currentRenderer.setRendererType(strRendererKey);
                                                currentRenderer.setItemInChartdentifier(strChartID);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // If parameter is not initialized yet
                            if (bParamInitialized == false) {
                                String strTechnicalName = pfre.m_strTechnicalName;
                                if (strTechnicalName.equals("")) {
                                    // Skips only this parameter, not the rest of the item.
                                    continue; // parameter without technical name
                                }

                                // Check whether the item has its own renderer properties
                                String strParameterExternalValue = "";
                                if (currentRenderer != null) {
                                    strParameterExternalValue = currentRenderer.getSetInReportParameterForItemRenderer(strTechnicalName);
                                }
                                if (strParameterExternalValue.equals(""))
                                {
                                    // No external value defined for the parameter
                                }
                                else
                                {
                                    try {
                                        String strTemp = "";

                                        // If value is an ID
                                        if (pfre.m_strFormat.equals("B") && strParameterExternalValue.equals("") == false) {
                                            String strExternalValue = "external";
                                            strTemp = "#" + strParameterExternalValue;

                                            // In this path the ID is written with a leading "#"
                                            // added to the renderer value.
                                            megaObj.setProp(pfre.m_strMegaField, strTemp, strExternalValue);
                                        }
                                        else {
                                            megaObj.setProp(pfre.m_strMegaField, strParameterExternalValue);
                                        }

                                    } catch (Exception e) {
                                        String strDefaultValue = pfre.m_strDefaultValue;
                                        if (!strDefaultValue.equals("")) {
                                            megaObj.setProp(pfre.m_strMegaField, strDefaultValue);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
