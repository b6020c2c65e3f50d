/*
 * Static helpers that turn graph links into report groupings and display strings, and that build
 * report filter scripts and temporary graph sets. The two grouping methods fill a map that the
 * caller creates, with one list of links per key and key parts joined by the "#_#" tag, so
 * repeated calls add to the same map. removeSortCharacters strips everything up to the first such
 * tag. The tooltip and name builders wrap a label with picture and menu values taken from a link's
 * internal field maps for a chosen side. The filter builder writes JavaScript into a report
 * filter, and buildVirtualReportGraphSet creates a template graph set filled from encoded object
 * and property strings.
 */
package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Every method here is static and works only on its arguments; the nested GraphSetComputer is the
 * only holder of state.
 */
public class StudioReportV2Graph
{

    /**
     * Cuts at the first "#_#" only, so "001#_#Alpha" gives "Alpha" and "a#_#b#_#c" gives "b#_#c".
     * Text without the tag comes back unchanged, and a null argument throws on indexOf.
     */
    public static String removeSortCharacters(String in)
    { //Remove the sort prefix ending with the tag "#_#" in order to retrieve the value alone
        String out = in;
        int pos = out.indexOf("#_#");
        if (pos > -1)
        {
            // Adding 3 skips the three characters of the tag itself.
            out = out.substring(pos + 3);
        }
        return out;
    } // -- removeSortCharacters --


    //  This function groups the link under the grouping object when this object is a master or slave
    //  of one of the elements of its path.
    public static void groupByObject (MegaRoot _mgRoot /*in*/, GraphSetLink _theArcsMgr /*in*/, MegaObject _mgobjGroupedByObject /*in*/, HashMap<String, List<GraphSetLink>> onArcMgrByTypeMgr /*out*/)
    {
        if (_theArcsMgr.getGraphPathElementArc().size() > 0)
        {
            // The group object's ID comes from the link itself; _mgobjGroupedByObject only
            // supplies the first part of the key.
            MegaObject mgobjGroupObject = _mgRoot.getObjectFromID(_theArcsMgr.getArcGroupObjectOrField());
            if (mgobjGroupObject.exists())
            {
                List<GraphSetLink>graphPathElementArc = _theArcsMgr.getGraphPathElementArc();
                int nSz = graphPathElementArc.size();
                boolean bFound = false;
                // Master definitions are not searched on the first path element and slave
                // definitions are not searched on the last. With three elements, masters are
                // checked at indexes 1 and 2 and slaves at 0 and 1. The first hit ends the search.
                for (int i = 0; i < nSz ; i++)
                {
                    GraphSetLink theArcsMgrBis = graphPathElementArc.get(i);
                    if ((i != 0) && theArcsMgrBis.getGraphSetNodeDefinitionMaster().get(mgobjGroupObject.getID()).exists())
                    {
                        bFound = true;
                        break;
                    }
                    if ((i != nSz - 1) && theArcsMgrBis.getGraphSetNodeDefinitionSlave().get(mgobjGroupObject.getID()).exists())
                    {
                        bFound = true;
                        break;
                    }
                }
                if (bFound)
                {
                    // The key is the grouping object's field, the tag, then the group object's
                    // field, so removeSortCharacters on the key yields the group object's field.
                    String strKey =_mgobjGroupedByObject.megaUnnamedField() + "#_#" + mgobjGroupObject.megaUnnamedField();
                    // The first link under a key creates its list and later links with the same
                    // key are appended, so each list keeps the order in which links were grouped.
                    if (onArcMgrByTypeMgr.containsKey(strKey))
                    {
                        onArcMgrByTypeMgr.get(strKey).add(_theArcsMgr);
                    }
                    else
                    {
                        List<GraphSetLink> newListArcMgr = new ArrayList<GraphSetLink>();
                        newListArcMgr.add(_theArcsMgr);
                        onArcMgrByTypeMgr.put(strKey, newListArcMgr);
                    }
                }
            }
        }
    }

    //  This function groups the link under the value of the given field, searched on the arc,
    //  then on the master, slave and arc levels of the elements of its path.
    public static void groupByField (MegaRoot _mgRoot /*in*/, GraphSetLink _theArcsMgr /*in*/, MegaObject _mgobjGraphSet /*in*/, MegaObject _mgFieldID /*in*/, HashMap<String, List<GraphSetLink>> onArcMgrByTypeMgr /*out*/)
    { //retrieving the arc level

        // The link's own arc fields are tried first. The search moves on to the path elements only
        // if the field is missing there or its value is empty.
        if (_theArcsMgr.getFieldsArc().containsKey(_mgFieldID.megaField()))
        {
            // retrieving the type of item of this field
            StudioReportV2.TypeOfItem enumTypeOfItem = _theArcsMgr.getFieldsArcTypeOfItem().get(_mgFieldID.megaField());
            // The info string holds parts separated by "##", and its first part is the ID of the
            // property field object used in the key. The limit of -1 keeps trailing empty parts,
            // but only part 0 is read.
            MegaObject mgobjTempoPropertyField = _mgRoot.getObjectFromID(_theArcsMgr.getArcInfos(_mgFieldID.megaField()).split("##", -1)[0]);
            String strPictureName = "";
            String strValue = _theArcsMgr.getFieldsArc().get(_mgFieldID.megaField());
            if (enumTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM))
            {
                // A picture name is taken only for ENUM values that have a "PIC_" entry. Otherwise
                // that part stays empty and the key ends with the tag.
                if (_theArcsMgr.getFieldsArcInternal().containsKey("PIC_" +_mgFieldID.megaField()))
                {
                    strPictureName = _theArcsMgr.getFieldsArcInternal().get("PIC_" +_mgFieldID.megaField());
                }
            }
            if (!strValue.equals(""))
            {
                // The key has five parts: graph set field, value, type of item, property field and
                // picture. For example, value Red, type ENUM and picture pic1 give
                // G#_#Red#_#ENUM#_#P#_#pic1, where G and P are the two unnamed fields.
                // removeSortCharacters on that key would leave Red#_#ENUM#_#P#_#pic1.
                String strKey = _mgobjGraphSet.megaUnnamedField() + "#_#" + strValue + "#_#" + enumTypeOfItem.toString() + "#_#" + mgobjTempoPropertyField.megaUnnamedField() + "#_#" + strPictureName;
                mgobjTempoPropertyField.release();
                if (onArcMgrByTypeMgr.containsKey(strKey))
                {
                    onArcMgrByTypeMgr.get(strKey).add(_theArcsMgr);
                }
                else
                {
                    List<GraphSetLink> newListArcMgr = new ArrayList<GraphSetLink>();
                    newListArcMgr.add(_theArcsMgr);
                    onArcMgrByTypeMgr.put(strKey, newListArcMgr);
                }
                // Returning here skips the path search, so a non-empty value at the link's own arc
                // level always takes precedence over path values.
                return;
            }
        }


        //retrieving the master, slave and arc levels
        List<GraphSetLink>graphPathElementArc = _theArcsMgr.getGraphPathElementArc();
        int nSz = graphPathElementArc.size();
        // Path elements are scanned in order, and within each one the master, slave and arc levels
        // are tried in that order. The first non-empty value groups the link and returns. As in
        // groupByObject, masters are skipped on the first element and slaves on the last.
        for (int i = 0; i < nSz; i++)
        {
            GraphSetLink theArcsMgrBis = graphPathElementArc.get(i);
            // calculating the value and type of item of this field//master
            if ((i != 0) && theArcsMgrBis.getFieldsMaster().containsKey(_mgFieldID.megaField()))
            {
                // retrieving the type of item of this field
                StudioReportV2.TypeOfItem enumTypeOfItem = theArcsMgrBis.getFieldsMasterTypeOfItem().get(_mgFieldID.megaField());
                MegaObject mgobjTempoPropertyField = _mgRoot.getObjectFromID(theArcsMgrBis.getMasterInfos(_mgFieldID.megaField()).split("##", -1)[0]);
                String strPictureName = "";
                String strValue = theArcsMgrBis.getFieldsMaster().get(_mgFieldID.megaField());
                if (enumTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM))
                {
                    if (theArcsMgrBis.getFieldsMasterInternal().containsKey("PIC_" +_mgFieldID.megaField()))
                    {
                        strPictureName = theArcsMgrBis.getFieldsMasterInternal().get("PIC_" +_mgFieldID.megaField());
                    }
                }
                if (!strValue.equals(""))
                {
                    String strKey = _mgobjGraphSet.megaUnnamedField() + "#_#" + strValue + "#_#" + enumTypeOfItem.toString() + "#_#" + mgobjTempoPropertyField.megaUnnamedField() + "#_#" + strPictureName;
                    mgobjTempoPropertyField.release();
                    if (onArcMgrByTypeMgr.containsKey(strKey))
                    {
                        // The outer link _theArcsMgr is grouped, not the path element where the
                        // value was found.
                        onArcMgrByTypeMgr.get(strKey).add(_theArcsMgr);
                    }
                    else
                    {
                        List<GraphSetLink> newListArcMgr = new ArrayList<GraphSetLink>();
                        newListArcMgr.add(_theArcsMgr);
                        onArcMgrByTypeMgr.put(strKey, newListArcMgr);
                    }
                    return;
                }
            }
            // calculating the value and type of item of this field//slave
            if ((i != nSz - 1) && theArcsMgrBis.getFieldsSlave().containsKey(_mgFieldID.megaField()))
            {
                // retrieving the type of item of this field
                StudioReportV2.TypeOfItem enumTypeOfItem = theArcsMgrBis.getFieldsSlaveTypeOfItem().get(_mgFieldID.megaField());
                MegaObject mgobjTempoPropertyField = _mgRoot.getObjectFromID(theArcsMgrBis.getSlaveInfos(_mgFieldID.megaField()).split("##", -1)[0]);
                String strPictureName = "";
                String strValue = theArcsMgrBis.getFieldsSlave().get(_mgFieldID.megaField());
                if (enumTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM))
                {
                    if (theArcsMgrBis.getFieldsSlaveInternal().containsKey("PIC_" +_mgFieldID.megaField()))
                    {
                        strPictureName = theArcsMgrBis.getFieldsSlaveInternal().get("PIC_" +_mgFieldID.megaField());
                    }
                }
                if (!strValue.equals(""))
                {
                    String strKey = _mgobjGraphSet.megaUnnamedField() + "#_#" + strValue + "#_#" + enumTypeOfItem.toString() + "#_#" + mgobjTempoPropertyField.megaUnnamedField() + "#_#" + strPictureName;
                    mgobjTempoPropertyField.release();
                    if (onArcMgrByTypeMgr.containsKey(strKey))
                    {
                        onArcMgrByTypeMgr.get(strKey).add(_theArcsMgr);
                    }
                    else
                    {
                        List<GraphSetLink> newListArcMgr = new ArrayList<GraphSetLink>();
                        newListArcMgr.add(_theArcsMgr);
                        onArcMgrByTypeMgr.put(strKey, newListArcMgr);
                    }
                    return;
                }
            }
            // calculating the value and type of item of this field//arc
            if (theArcsMgrBis.getFieldsArc().containsKey(_mgFieldID.megaField()))
            {
                // retrieving the type of item of this field
                StudioReportV2.TypeOfItem enumTypeOfItem = theArcsMgrBis.getFieldsArcTypeOfItem().get(_mgFieldID.megaField());
                MegaObject mgobjTempoPropertyField = _mgRoot.getObjectFromID(theArcsMgrBis.getArcInfos(_mgFieldID.megaField()).split("##", -1)[0]);
                String strPictureName = "";
                String strValue = theArcsMgrBis.getFieldsArc().get(_mgFieldID.megaField());
                if (enumTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM))
                {
                    if (theArcsMgrBis.getFieldsArcInternal().containsKey("PIC_" +_mgFieldID.megaField()))
                    {
                        strPictureName = theArcsMgrBis.getFieldsArcInternal().get("PIC_" +_mgFieldID.megaField());
                    }
                }
                if (!strValue.equals(""))
                {
                    String strKey = _mgobjGraphSet.megaUnnamedField() + "#_#" + strValue + "#_#" + enumTypeOfItem.toString() + "#_#" + mgobjTempoPropertyField.megaUnnamedField() + "#_#" + strPictureName;
                    mgobjTempoPropertyField.release();
                    if (onArcMgrByTypeMgr.containsKey(strKey))
                    {
                        onArcMgrByTypeMgr.get(strKey).add(_theArcsMgr);
                    }
                    else
                    {
                        List<GraphSetLink> newListArcMgr = new ArrayList<GraphSetLink>();
                        newListArcMgr.add(_theArcsMgr);
                        onArcMgrByTypeMgr.put(strKey, newListArcMgr);
                    }
                    return;
                }
            }
        }
        // This point is reached when no level holds a non-empty value for the field, so the link
        // is added under no key.
        return;
    } // -- groupByField --

    // this function provides the content of the tooltip for a given arcmgr and field
    public static String getTooltipString(StudioReportV2.TypeOfItem pi_enumTypeOfItem, GraphSetLink pi_objTheArcsMgr, String pi_strToolTip, String pi_strFieldID, String side)
    {
        // The text comes back unchanged unless the chosen side's internal map has a matching
        // entry. When it does, the text is wrapped as an HTML img built from the "PIC_" entry,
        // followed by a span holding a non-breaking space and the text. Types other than ENUM and
        // OBJECT, and sides other than master, slave and arc, also return the text unchanged. A
        // null side throws, as switching on a null String does.
        String strToolTip = pi_strToolTip;
        if (pi_enumTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM))
        {
            // ENUM values need a "PIC_" entry for the field. For example, PIC_F set to p.png with
            // text High gives an img with src p.png followed by a span containing &nbsp;High.
            switch(side)
            {
                case "master":
                    if (pi_objTheArcsMgr.getFieldsMasterInternal().containsKey("PIC_" + pi_strFieldID))
                        strToolTip = "<img src=\"" + pi_objTheArcsMgr.getFieldsMasterInternal().get("PIC_" + pi_strFieldID)+ "\" style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;"+ pi_strToolTip+ "</span>";
                    break;
                case "slave":
                    if (pi_objTheArcsMgr.getFieldsSlaveInternal().containsKey("PIC_" + pi_strFieldID))
                        strToolTip = "<img src=\""+ pi_objTheArcsMgr.getFieldsSlaveInternal().get("PIC_" + pi_strFieldID)+ "\" style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;"+ pi_strToolTip+ "</span>";
                    break;
                case "arc":
                    if (pi_objTheArcsMgr.getFieldsArcInternal().containsKey("PIC_" + pi_strFieldID))
                        strToolTip = "<img src=\"" + pi_objTheArcsMgr.getFieldsArcInternal().get("PIC_" + pi_strFieldID)+ "\" style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;"+ pi_strToolTip+ "</span>";
                    break;
            }

        }
        else if (pi_enumTypeOfItem.equals(StudioReportV2.TypeOfItem.OBJECT))
        {
            // OBJECT values are gated on the "MENU_" entry, but the image still uses the "PIC_"
            // entry of the same map.
            switch(side)
            {
                case "master":
                    if (pi_objTheArcsMgr.getFieldsMasterInternal().containsKey("MENU_" + pi_strFieldID))
                        strToolTip = "<img src=\"" + pi_objTheArcsMgr.getFieldsMasterInternal().get("PIC_" + pi_strFieldID)+ "\" style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;"+ pi_strToolTip+ "</span>";
                    break;
                case "slave":
                    if (pi_objTheArcsMgr.getFieldsSlaveInternal().containsKey("MENU_" + pi_strFieldID))
                        strToolTip = "<img src=\"" + pi_objTheArcsMgr.getFieldsSlaveInternal().get("PIC_" + pi_strFieldID)+ "\" style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;"+ pi_strToolTip+ "</span>";
                    break;
                case "arc":
                    if (pi_objTheArcsMgr.getFieldsArcInternal().containsKey("MENU_" + pi_strFieldID))
                        strToolTip = "<img src=\"" + pi_objTheArcsMgr.getFieldsArcInternal().get("PIC_" + pi_strFieldID)+ "\" style=\"vertical-align:middle;\" /><span style=\"vertical-align:middle;\">&nbsp;"+ pi_strToolTip+ "</span>";
                    break;
            }

        }
        return strToolTip;
    } // -- getTooltipString --

    // this function provides the content of the name for a given arcmgr and field
    public static String getNameString (StudioReportV2.TypeOfItem pi_enumTypeOfItem, GraphSetLink pi_objTheArcsMgr, String pi_strToolTip, String pi_strFieldID, String side, boolean tooltipforheader)
    {
        // Follows the same lookup rules as getTooltipString but produces tag markup instead of
        // HTML. The picture goes inside <IMG></IMG>, and the original text is appended only when
        // tooltipforheader is true. For example, ENUM on the master side with PIC_F set to p.png
        // and text High gives <IMG>p.png</IMG> with the flag false, and <IMG>p.png</IMG>High with
        // it true.
        String strToolTip = pi_strToolTip;
        if (pi_enumTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM))
        {
            switch(side)
            {
                case "master":
                    if (pi_objTheArcsMgr.getFieldsMasterInternal().containsKey("PIC_" + pi_strFieldID))
                        strToolTip = "<IMG>" + pi_objTheArcsMgr.getFieldsMasterInternal().get("PIC_" + pi_strFieldID)+ "</IMG>"+(tooltipforheader?strToolTip:"");
                    break;
                case "slave":
                    if (pi_objTheArcsMgr.getFieldsSlaveInternal().containsKey("PIC_" + pi_strFieldID))
                        strToolTip = "<IMG>" + pi_objTheArcsMgr.getFieldsSlaveInternal().get("PIC_" + pi_strFieldID)+ "</IMG>"+(tooltipforheader?strToolTip:"");
                    break;
                case "arc":
                    if (pi_objTheArcsMgr.getFieldsArcInternal().containsKey("PIC_" + pi_strFieldID))
                        strToolTip = "<IMG>" + pi_objTheArcsMgr.getFieldsArcInternal().get("PIC_" + pi_strFieldID)+ "</IMG>"+(tooltipforheader?strToolTip:"");
                    break;
            }

        }
        else if (pi_enumTypeOfItem.equals(StudioReportV2.TypeOfItem.OBJECT))
        {
            // OBJECT values also put the "MENU_" entry inside <MENU></MENU> ahead of the picture,
            // giving menu, then picture, then the optional text.
            switch(side)
            {
                case "master":
                    if (pi_objTheArcsMgr.getFieldsMasterInternal().containsKey("MENU_" + pi_strFieldID))
                        strToolTip = "<MENU>"+pi_objTheArcsMgr.getFieldsMasterInternal().get("MENU_" + pi_strFieldID)+"</MENU><IMG>"+pi_objTheArcsMgr.getFieldsMasterInternal().get("PIC_" + pi_strFieldID)+ "</IMG>"+(tooltipforheader?strToolTip:"");
                    break;
                case "slave":
                    if (pi_objTheArcsMgr.getFieldsSlaveInternal().containsKey("MENU_" + pi_strFieldID))
                        strToolTip = "<MENU>"+pi_objTheArcsMgr.getFieldsSlaveInternal().get("MENU_" + pi_strFieldID)+"</MENU><IMG>"+pi_objTheArcsMgr.getFieldsSlaveInternal().get("PIC_" + pi_strFieldID)+ "</IMG>"+(tooltipforheader?strToolTip:"");
                    break;
                case "arc":
                    if (pi_objTheArcsMgr.getFieldsArcInternal().containsKey("MENU_" + pi_strFieldID))
                        strToolTip = "<MENU>"+pi_objTheArcsMgr.getFieldsArcInternal().get("MENU_" + pi_strFieldID)+"</MENU><IMG>"+pi_objTheArcsMgr.getFieldsArcInternal().get("PIC_" + pi_strFieldID)+ "</IMG>"+(tooltipforheader?strToolTip:"");
                    break;
            }

        }
        return strToolTip;
    } // -- getNameString --

    /**
     * Holds the state of one graph set computation: the repository root, the graph set, its field,
     * a virtual flag, its report filters and its graph view. The fields start as null, empty or
     * false, and being private they are reachable only from code inside StudioReportV2Graph.
     */
    public static class GraphSetComputer
    {
        private MegaRoot m_mgRoot = null;
        private MegaObject m_mgobjGraphSet;

        private String m_strMegaField = "";
        private boolean m_bIsVirtual = false;

        private List<StudioReportV2Toolbox.ReportFilter> m_lReportFilter = new ArrayList<StudioReportV2Toolbox.ReportFilter>();
        private ReportGraphView m_jvobjReportGraphView = null;
    };


    /**
     * Turns the visible layers of a report graph view into a checkbox-group filter for the report
     * tool and stores the resulting JavaScript in the report filter. This overwrites the filter's
     * script and sets its HTML script to a single space. pi_bIsHDPOD chooses between launching the
     * tool at once and wiring click handlers.
     */
    public static void buildVirtualReportGraphSetLayerFilter(StudioReportV2Toolbox.ReportFilter pio_Report, ReportGraphView jvobj, MegaCOMObject pi_mgcomGraphSet, MegaRoot pi_mgRoot, boolean pi_bIsHDPOD) {
        pio_Report.setTypeOfItem(StudioReportV2Toolbox.ReportFilter.TypeOfItemToolbox.COLLECTION);

        StringBuffer sbFilterCode = new StringBuffer();

        // Opens the JavaScript object literal filterN, where N is the filter ID, with id
        // filterdataN. The same N also names the data variable and the clickable page elements
        // below, so all of them must share it.
        sbFilterCode.append("var filter"+pio_Report.getReportFilterID()+" = {");
        sbFilterCode.append("    \"id\": \"filterdata"+pio_Report.getReportFilterID()+"\"");
        sbFilterCode.append("    ,\"labelStyle\": \"font-weight: normal; font-family: Roboto; font-size: 12px;\"");
        sbFilterCode.append("    ,\"isDisabled\": false");
        sbFilterCode.append("    ,\"interval\": 3000");
        sbFilterCode.append("    ,\"immediateUpdate\": true");
        sbFilterCode.append(",");

        boolean bIsSelectionPartial = false;
        HashMap<String, String> reportGraphLayersByFields = new HashMap<>();
        // Layers whose visibility is exactly "N" are dropped. The map is keyed by layer name, so
        // when two visible layers share a name only the later one's field is kept.
        for (ReportGraphLayer reportGraphLayer : jvobj.getReportGraphLayers(true))
        {
            if (!reportGraphLayer.getVisibility().equals("N"))
                reportGraphLayersByFields.put(reportGraphLayer.getReportGraphLayerName(), reportGraphLayer.getReportGraphLayerField());
        }
        ArrayList<String> reportGraphLayersNames = new ArrayList<>(reportGraphLayersByFields.keySet());
        // Sorting the names puts the checkboxes in alphabetical order, independent of HashMap
        // order.
        Collections.sort(reportGraphLayersNames);

        sbFilterCode.append("    \"attributeType\": \"checkboxGroup\",");
        sbFilterCode.append("    \"title\": \""+pio_Report.getReportFilterName()+"\",");

        sbFilterCode.append("    \"conditions\": [{");
        sbFilterCode.append("        \"operator\": \"checkboxGroup\",");
        sbFilterCode.append("        \"text\": \"\",");
        sbFilterCode.append("        \"value\": [");

        // isFirst stays false until the first entry is written, so commas appear only between
        // entries.
        boolean isFirst = false;
        for (String reportGraphSetName : reportGraphLayersNames)
        {
            if (!isFirst)
                isFirst = true;
            else sbFilterCode.append(",");
            sbFilterCode.append("{");
            // internal carries the layer's field and external carries the displayed layer name.
            sbFilterCode.append("            \"internal\":\"" + reportGraphLayersByFields.get(reportGraphSetName) + "\"");
            sbFilterCode.append("            ,\"external\":\"" + reportGraphSetName + "\"");
            sbFilterCode.append("}");
        }
        sbFilterCode.append("                   ]");
        sbFilterCode.append("          ,\"defaultValues\": [");

        isFirst = false;
        // Default values are the report's collected objects whose unnamed field equals a visible
        // layer's field; other objects are skipped. The selection counts as partial when there is
        // no collection or when its size differs from the number of visible layers, for example 2
        // selected out of 3 layers.
        if (pio_Report.getColObjects() != null)
        {
            if (pio_Report.getColObjects().size() != reportGraphLayersByFields.size())
            {
                bIsSelectionPartial = true;
            }
            int nEnd = pio_Report.getColObjects().size();
            // Indexes run from 1 to size inclusive.
            for (int i = 1; i <= nEnd; i++)
            {
                MegaObject reportGraphSet = pio_Report.getColObjects().get(i);
                String strVal = reportGraphSet.megaUnnamedField();
                if (reportGraphLayersByFields.containsValue(strVal))
                {
                    if (!isFirst)
                        isFirst = true;
                    else sbFilterCode.append(",");
                    sbFilterCode.append("{");
                    sbFilterCode.append("            \"defaultValue\":\"" + strVal + "\"");
                    sbFilterCode.append("}");

                }
            }
        }
        else
        {
            bIsSelectionPartial = true;
        }

        // Closes the defaultValues array and the single condition, and then the following lines
        // close the conditions array and the whole object.
        sbFilterCode.append("                             ]");
        sbFilterCode.append("}");



        sbFilterCode.append("]");

        sbFilterCode.append("};\n");

        boolean isFacet = true;
        //for HDPOD, the filter is different: it should only call the launch of the selector
        String strDataSets = pio_Report.computeBindedContentsAndDataSets();

        // The data string joins, with commas, true, the bound data sets, the content and data
        // source, and COLLECTION; isFacet is always true at this point.
        String strDataToDisplay = isFacet+","+strDataSets+","+pio_Report.getContentAndDataSource()+",COLLECTION";
        // The data string is wrapped as a JavaScript declaration, escaped with escapeJavaScript,
        // and injected through a new script element in the page head, so filterdataN exists as a
        // global when the tool runs.
        String strFilterAsVar = "var filterdata"+pio_Report.getReportFilterID()+" = "+"\""+strDataToDisplay+"\";\n";

        sbFilterCode.append("var scrptVar = document.createElement(\"script\");\n");
        sbFilterCode.append("scrptVar.setAttribute(\"type\", \"text/javascript\");\n");
        sbFilterCode.append("scrptVar.setAttribute(\"language\", \"javascript\");\n");
        sbFilterCode.append("scrptVar.text = \""+StringEscapeUtils.escapeJavaScript(strFilterAsVar)+"\";\n");
        sbFilterCode.append("document.getElementsByTagName(\"head\")[0].appendChild(scrptVar);\n");

        // Outside HDPOD the report tool is launched right away, with filterN as the filter and
        // studioreport_updateRenderingData as the callback.
        if (!pi_bIsHDPOD)
        {
            sbFilterCode.append("  parent.mega_global_launchReportTool(\"\", "+"filter"+pio_Report.getReportFilterID()+",studioreport_updateRenderingData);");
        }
        else
        {
            String strIcon = "";

            String strImageURL = AnalysisRenderingToolbox.getResourceURL("report_filter_white.png", pi_mgcomGraphSet, pi_mgRoot);

            strIcon += "var filterImage = document.getElementById(\"FilterClickImage"+pio_Report.getReportFilterID()+"\");\n";

            // The filter icon is shown only when the selection is partial; when every layer is
            // selected, the image source is emptied.
            if (!bIsSelectionPartial)
            {
                strIcon += " filterImage.src = \"\";";
            }
            else
            {
                strIcon += " filterImage.src = \"" + strImageURL + "\";";
            }

            // The image, the FilterClickN span and the FilterClickHDPODN element each open the
            // same tool on click. All three elements must exist on the page, because setting
            // onclick on a missing element fails in the browser.
            strIcon += "filterImage.onclick = function(){parent.mega_global_launchReportTool(\"\", "+"filter"+pio_Report.getReportFilterID()+",studioreport_updateRenderingData);};\n";

            strIcon += "var filterSpan = document.getElementById(\"FilterClick"+pio_Report.getReportFilterID()+"\");\n";
            strIcon += "filterSpan.onclick = function(){parent.mega_global_launchReportTool(\"\", "+"filter"+pio_Report.getReportFilterID()+",studioreport_updateRenderingData);};\n";

            strIcon += "var filterHDPOD = document.getElementById(\"FilterClickHDPOD"+pio_Report.getReportFilterID()+"\");\n";
            strIcon += "filterHDPOD.onclick = function(){parent.mega_global_launchReportTool(\"\", "+"filter"+pio_Report.getReportFilterID()+",studioreport_updateRenderingData);};\n";
            sbFilterCode.append(strIcon);

        }

        pio_Report.setExtJSScript(sbFilterCode.toString());
        pio_Report.setHTMLScript(" ");
    }

    /**
     * Creates a template graph set from a GraphSet Definition given by an ID string, links the
     * definition as its blueprint, and then fills it from two encoded strings. The literal "empty"
     * in either string skips that part. Both strings must be non-null, since they are compared
     * with equals.
     */
    public static MegaObject buildVirtualReportGraphSet(MegaRoot pi_mgRoot, String pi_strGraphSetDefinitionID, String pi_strObjects, String pi_strBinds)
    {
        // The definition is looked up in a root collection using the ID converted by the toolkit.
        // The template is created through the definition's collection and then taken as a specific
        // type.
        MegaObject mgobjGraphSetDefinition = pi_mgRoot.getCollection("~ZHniVIROR9u2[GraphSet Definition]").get(pi_mgRoot.currentEnvironment().toolkit().getIDFromString(pi_strGraphSetDefinitionID));
        MegaObject mgobjGraphSetTemp = ((MegaObject)mgobjGraphSetDefinition.getCollection("~kVw0GhmnRTHC[GraphSet]").invokeFunction("createTemplate")).getType("~ITbw(q(QRHBR[GraphSet]");
        mgobjGraphSetTemp.getCollection("~lVw0GhmnRXHC[GraphSet Blueprint]").add(mgobjGraphSetDefinition);

        if (!pi_strObjects.equals("empty"))
        {
            // Entries are joined by "_End_", and each entry is a field object ID, then "_Val_",
            // then selected object IDs joined by ":". For example, A_Val_x:y_End_B_Val_z adds x
            // and y to the collection named by A's field, and z to the collection named by B's
            // field.
            String[] lObjectField = pi_strObjects.split("_End_");
            for (String strObjectField : lObjectField)
            {
                if (!strObjectField.equals(""))
                {
                    String[] lObjects = strObjectField.split("_Val_");
                    // Entries that do not split into exactly two parts are ignored, and so are IDs
                    // whose objects do not exist.
                    if (lObjects.length == 2)
                    {
                        MegaObject mgobjTempoObject = pi_mgRoot.getObjectFromID(pi_mgRoot.currentEnvironment().toolkit().getIDFromString(lObjects[0]));
                        if (mgobjTempoObject.exists())
                        {
                            String[] lSelectedObject = lObjects[1].split(":");
                            for (String strSelectedObjectID : lSelectedObject)
                            {
                                MegaObject mgobjSelectedObject = pi_mgRoot.getObjectFromID(pi_mgRoot.currentEnvironment().toolkit().getIDFromString(strSelectedObjectID));
                                if (mgobjSelectedObject.exists())
                                {
                                    try
                                    {
                                        // A failed add is swallowed, so one bad object does not
                                        // stop the rest from being added.
                                        mgobjGraphSetTemp.getCollection(mgobjTempoObject.megaField()).add(mgobjSelectedObject);
                                    }
                                    catch (Exception ex)
                                    {
                                        // ignored: the object is skipped
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        if (!pi_strBinds.equals("empty"))
        {
            // Bind entries use the same format but carry one value each, which is set as the
            // property named by the bind object's field. For example, K_Val_on sets K's field to
            // on. The whole text after "_Val_" is used, colons included.
            String[] lBindField = pi_strBinds.split("_End_");
            for (String strBindField : lBindField)
            {
                if (!strBindField.equals(""))
                {
                    String[] lBinds = strBindField.split("_Val_");
                    if (lBinds.length == 2)
                    {
                        MegaObject mgobjTempoBind = pi_mgRoot.getObjectFromID(pi_mgRoot.currentEnvironment().toolkit().getIDFromString(lBinds[0]));
                        if (mgobjTempoBind.exists())
                        {
                            String strBindToSet = lBinds[1];
                            try
                            {
                                // A failing setProp skips only this property, and the remaining
                                // entries are still processed.
                                mgobjGraphSetTemp.setProp(mgobjTempoBind.megaField(), strBindToSet);
                            }
                            catch (Exception ex)
                            {
                                // ignored: the value is skipped
                            }

                        }
                    }
                }
            }
        }
        // The template is returned even when no object or property was added to it.
        return mgobjGraphSetTemp;
    }
}
