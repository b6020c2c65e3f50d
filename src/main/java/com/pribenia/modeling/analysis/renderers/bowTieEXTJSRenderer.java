/*
 * Generates the HTML and JSON for a client-side bow-tie chart from the first dimension of a View's
 * dataset. It reads renderer parameters for truncation, size, spacing, unfolding, ids and
 * drilldown, then walks the dimension items in order, building NodeItem trees through a map from
 * level to the latest node seen at that level. Level-1 nodes become left or right roots, and
 * dendrogramEXTJSRenderer.treatNodeItem serializes each root into the dataLeft or dataRight array.
 * The output is a container div, an optional script, a hidden JSON copy and an optional limit
 * notice, all between the show/hide wrappers. The unescaped JSON is also stored on the content.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.json.CommonJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Renders the first dataset dimension as a bow tie. Items before the first level-1 repeat of the
 * first item's name form the left tree, and that repeat and everything after it form the right tree.
 */
public class bowTieEXTJSRenderer implements ViewRenderer {
    /**
     * Caps how many dimension items are read, but only when the root reports a data volume limit
     * for display; the constructor sets it to 30000.
     */
    private int iMaxDisplayedtemsDim1; // -- max number of items in dim 1 that will be displayed

    public bowTieEXTJSRenderer(){
        iMaxDisplayedtemsDim1=30000;
    }


    /**
     * Returns true only for a View whose dataset has at least one dimension; in every other case
     * it writes nothing and returns false.
     */
    public boolean Generate(Object oOutBuffer, ReportContent content, Item item, MegaCOMObject mage, Object oAnalysis, MegaRoot root)
    {
        if ((item instanceof View))
        {
            Dataset dataset = content.getDataset(((View)item).getDatasetId());
            if (dataset.getDimensionCount() > 0)
            {
                content.setUsesFramework(0);
                ObjectMapper mapper =  CommonJson.getJSONObjectMapper();
                short generationMode = AnalysisRenderingToolbox.getGenerationMode(mage);

                // Every renderer parameter in this method is read with the same renderer
                // identifier, so they all come from one parameter set.
                String drilldownAction = ((View)item).getParameterForRenderer("drilldownaction" , "~HWJ3sd1HYfTF[bowtie]");
                String drilldownBehavior = ((View)item).getParameterForRenderer("drilldownbehavior" , "~HWJ3sd1HYfTF[bowtie]");


                String strTruncation = ((View)item).getParameterForRenderer("truncation" , "~HWJ3sd1HYfTF[bowtie]");
                // Truncation defaults to 30 when the parameter is absent or empty.
                Integer truncateWSize = new Integer(30);
                if ((strTruncation != null) && (strTruncation.length() > 0)) truncateWSize = Integer.parseInt(strTruncation);
                // Zero means no unfold limit: every node is marked expanded further down.
                int unfoldLevel=0;
                String sunfoldLevel =((View)item).getParameterForRenderer("unfoldlevel", "~HWJ3sd1HYfTF[bowtie]");
                if ((sunfoldLevel != null) && (sunfoldLevel.length() > 0)){
                    unfoldLevel = Integer.parseInt(sunfoldLevel);
                }
                ObjectNode jsondata = mapper.createObjectNode();
                jsondata.put("truncation", truncateWSize);
                // Zoom controls and their label and icon are added only when the content is
                // clickable.
                if (!content.isNotClickable())
                {
                    jsondata.put("zoom", true);
                    jsondata.put("resetzoom",root.currentEnvironment().resources().name("~9LhuZNk0QrLC[Reset zoom]", "GuiShortName"));
                    jsondata.put("resetzoomURL", AnalysisRenderingToolbox.getResourceURL("zoom-reset.png", mage, root));
                }
                String expandAll = ((View)item).getParameterForRenderer("expandAll" , "~HWJ3sd1HYfTF[bowtie]");
                if ((expandAll!=null) && (expandAll.length()>0)){
                    // The key is written only when the parameter is set; Boolean.parseBoolean
                    // gives true only for "true", ignoring case.
                    jsondata.put("expandAll", Boolean.parseBoolean(expandAll));
                }

                // Width, height and node spacing default to 800, 600 and 80 and are always
                // written, given or not.
                int width = 800;
                String strWidth = ((View)item).getParameterForRenderer("width" , "~HWJ3sd1HYfTF[bowtie]");
                if ((strWidth != null) && (strWidth.length() > 0)) width = Integer.parseInt(strWidth);
                jsondata.put("width", width);

                int height = 600;
                String strHeight = ((View)item).getParameterForRenderer("height" , "~HWJ3sd1HYfTF[bowtie]");
                if ((strHeight != null) && (strHeight.length() > 0)) height = Integer.parseInt(strHeight);
                jsondata.put("height", height);

                int nodeSpacing = 80;
                String strNodeSpacing = ((View)item).getParameterForRenderer("nodeSpacing" , "~HWJ3sd1HYfTF[bowtie]");
                if ((strNodeSpacing != null) && (strNodeSpacing.length() > 0)) nodeSpacing = Integer.parseInt(strNodeSpacing);
                jsondata.put("nodeSpacing", nodeSpacing);

                String heightResize = ((View)item).getParameterForRenderer("heightResize" , "~HWJ3sd1HYfTF[bowtie]");
                // Only the value "no" writes heightResize (as false); any other value leaves the
                // key absent.
                if ((heightResize!=null) && (heightResize.equals("no")))
                    jsondata.put("heightResize", false);


                Dimension dimtDimensionDefinition = dataset.getDimension(0);



                jsondata.put("type", "bowtie");
                String divId="";
                // The same divId names the container div, the script element and the hidden JSON
                // div, so the script can find both.
                String newDivId=((View)item).getParameterForRenderer("id" , "~HWJ3sd1HYfTF[bowtie]");
                if ((newDivId!=null) &&(newDivId.length()>0)){
                    divId=newDivId;
                }else{
                    divId = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
                }
                jsondata.put("ElementID", divId);
                List<dendrogramEXTJSRenderer.NodeItem> leftNodeList = new ArrayList<dendrogramEXTJSRenderer.NodeItem>(); // Store the list of NodeItems for left side
                List<dendrogramEXTJSRenderer.NodeItem> rightNodeList = new ArrayList<dendrogramEXTJSRenderer.NodeItem>(); // Store the list of NodeItems for right side

                // Holds the most recent node at each level. A level-n item is attached to the
                // level n-1 entry, so for levels 1, 2, 3, 2 the second level-2 node becomes a
                // child of the level-1 node.
                Map<Integer,dendrogramEXTJSRenderer.NodeItem> mapLevels = new HashMap<Integer,dendrogramEXTJSRenderer.NodeItem>();

                int iNbDimItems = dimtDimensionDefinition.getItemCount();
                String strLimitDisplay="";
                // When the cap applies, only the first iMaxDisplayedtemsDim1 items are read, and
                // the non-empty notice text is appended after the chart.
                if (AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(root) && (iNbDimItems>iMaxDisplayedtemsDim1)) {
                    iNbDimItems = iMaxDisplayedtemsDim1;
                    strLimitDisplay=AnalysisRenderingToolbox.getLimitedDisplayText(root, iMaxDisplayedtemsDim1);
                }

                String masterNodeName="";
                boolean isLeft = true;
                // Create the Json Nodes left data
                ArrayNode left = mapper.createArrayNode();
                // Create the Json Nodes right data
                ArrayNode right = mapper.createArrayNode();
                for (int dim1It = 0; dim1It < iNbDimItems; dim1It++) {
                    Item dim1Item = dimtDimensionDefinition.getItem(dim1It);
                    int iLevel = dim1Item.getLevel();
                    ObjectNode Nd = mapper.createObjectNode();

                    String strClassId = "";
                    // Defaults to empty, so Text items keep an empty menu key; object items
                    // overwrite it with "objectId.classId".
                    Nd.put("contextualmenu", ""); //$NON-NLS-1$
                    String strObjectId = "";
                    String strName = "";
                    MegaObject nodeObject = null;
                    String dynOverloadedImage ="";
                    if ((dim1Item instanceof MegaObjectProperty)) {
                        strName = AnalysisRenderingToolbox.getItemText(dim1Item, root);

                        String dynReplaceId = dim1Item.getItemRenderer().getParameter("replace");

                        // A "replace" parameter swaps in the object with that id, wrapped as
                        // "~id[]", instead of the item's own object.
                        if ((dynReplaceId != null) && (dynReplaceId.length() > 0))
                        {
                            strObjectId = dynReplaceId;
                            nodeObject = root.getObjectFromID("~" + strObjectId + "[]");
                            strClassId = root.currentEnvironment().toolkit().getString64FromID(nodeObject.getClassID());
                        }
                        else
                        {
                            nodeObject = root.getObjectFromID(((MegaObjectProperty)dim1Item).getObject());
                            // Without a replacement, the absolute identifier property serves as
                            // the object id for the menu and the property page.
                            strObjectId = nodeObject.getProp("~310000000D00[Absolute Identifier]");
                            strClassId = root.currentEnvironment().toolkit().getString64FromID(nodeObject.getClassID());
                        }
                        Nd.put("contextualmenu", strObjectId + "." + strClassId);

                        String strImageURL = "";
                        dynOverloadedImage = dim1Item.getItemRenderer().getParameter("overloadedImage");
                        if ((dynOverloadedImage != null) && (dynOverloadedImage.length() > 0))
                        {
                            // Overloaded images beginning "./" or "#" are used as written; other
                            // values are resolved as resource URLs, and without an override the
                            // object's icon is used.
                            if ((dynOverloadedImage.startsWith("./")) || (dynOverloadedImage.startsWith("#")))
                                strImageURL = dynOverloadedImage;
                            else strImageURL = AnalysisRenderingToolbox.getResourceURL(dynOverloadedImage, mage, root);
                        }
                        else {
                            strImageURL = AnalysisRenderingToolbox.getObjectIconURL(nodeObject, mage);
                        }
                        Nd.put("image", strImageURL);
                    }
                    else if ((dim1Item instanceof Text)) {
                        strName = AnalysisRenderingToolbox.getItemText(dim1Item, root);
                        dynOverloadedImage = dim1Item.getItemRenderer().getParameter("overloadedImage");
                        if ((dynOverloadedImage != null) && (dynOverloadedImage.length() > 0)) {
                            // Text items get an image only from an overloaded image, which is
                            // always resolved as a resource URL.
                            Nd.put("image", AnalysisRenderingToolbox.getResourceURL(dynOverloadedImage, mage, root));
                        }

                    }

                    Nd.put("name", strName);
                    // The first item's name is the master. From the next level-1 item with the same
                    // name onward, items go to the right side. The level map is cleared so right-hand
                    // items cannot attach to left-hand parents.
                    if (dim1It==0) masterNodeName= strName;
                    else{
                        // Only the first qualifying repeat switches sides, because isLeft never
                        // becomes true again. For names A(1), B(2), A(1), C(2): the left root A
                        // holds B, and the right root A holds C.
                        if (isLeft && iLevel == 1 && masterNodeName.equals(strName)){
                            isLeft = false;
                            //reset level map
                            mapLevels= new HashMap<Integer,dendrogramEXTJSRenderer.NodeItem>();
                        }
                    }

                    // The tooltip title defaults to the node name and is replaced only by a
                    // non-empty "tooltipTitle".
                    Nd.put("tooltipTitle", strName);
                    String toolTipTitle = dim1Item.getItemRenderer().getParameter("tooltipTitle");
                    if ((toolTipTitle != null) && (toolTipTitle.length() > 0))
                    {
                        Nd.put("tooltipTitle", toolTipTitle);
                    }
                    String toolTipData= dim1Item.getItemRenderer().getParameter("tooltipData");
                    if ((toolTipData != null) && (toolTipData.length() > 0))
                    {
                        Nd.put("tooltipData", toolTipData);
                    }


                    String dynDrildown="";
                    // Mode 0 attaches a property-page script to object nodes. Mode 4 uses
                    // drilldown when possible and otherwise a property-page id. Other modes add
                    // neither.
                    if (generationMode == 0) {
                        if (nodeObject != null){
                            Nd.put("proppage", AnalysisRenderingToolbox.buildObjectPageScript(nodeObject, mage));
                            jsondata.put("proppage", true);
                        }
                    }
                    else
                    if (generationMode == 4) {
                        String dynDrildownParam = dim1Item.getItemRenderer().getParameter("drilldown");
                        // Only drilldown parameters longer than eight characters build a script;
                        // shorter ones leave the node's drilldown empty.
                        if ((dynDrildownParam != null) && (dynDrildownParam.length() > 8)){
                            dynDrildown=AnalysisRenderingToolbox.buildDrillDownJavascriptExt(root, dynDrildownParam, drilldownAction, drilldownBehavior);
                            jsondata.put("drilldown", true);
                        }
                        Nd.put("drilldown", dynDrildown);
                        if (dynDrildown.equals("")){
                            // Without a drilldown, the property page falls back to strObjectId,
                            // which stays empty for Text items.
                            Nd.put("proppage", strObjectId);
                            jsondata.put("proppage", true);
                        }
                    }

                    String dynStyleC = "";

                    dynStyleC = dim1Item.getItemRenderer().getParameter("color");
                    if ((dynStyleC != null) && (dynStyleC.length() > 0))
                    {
                        // Colors are given without the hash: a "color" of "ff0000" becomes
                        // "#ff0000". Thickness is passed through unchanged.
                        Nd.put("color", "#" + dynStyleC);
                    }
                    dynStyleC = dim1Item.getItemRenderer().getParameter("stroke");
                    if ((dynStyleC != null) && (dynStyleC.length() > 0))
                    {
                        Nd.put("stroke", "#" + dynStyleC);
                    }

                    dynStyleC = dim1Item.getItemRenderer().getParameter("thickness");
                    if ((dynStyleC != null) && (dynStyleC.length() > 0))
                    {
                        Nd.put("thickness", dynStyleC);
                    }
                    dynStyleC = dim1Item.getItemRenderer().getParameter("dasharray");
                    if ((dynStyleC != null) && (dynStyleC.equals("true")))
                    {
                        Nd.put("dasharray", true);
                    }

                    boolean bForceUnfold= false;
                    String dynForceUnfold=dim1Item.getItemRenderer().getParameter("forceunfold");
                    if ((dynForceUnfold!=null) && dynForceUnfold.equals("true")){
                        bForceUnfold=true;
                    }
                    // With unfoldLevel 2, level-1 nodes are expanded and nodes at level 2 or
                    // deeper are collapsed, unless "forceunfold" is "true" on that item.
                    if (unfoldLevel==0){
                        Nd.put("expanded", true);
                    }
                    else {
                        if (iLevel>=unfoldLevel && !bForceUnfold){
                            Nd.put("expanded", false);
                        }else
                            Nd.put("expanded", true);
                    }
                    dendrogramEXTJSRenderer.NodeItem nodeItem = new dendrogramEXTJSRenderer.NodeItem(Nd);

                    // Registering the node before attaching it lets later deeper items find it as
                    // their parent. It also replaces the previous node at this level, so later
                    // items attach to the newest sibling.
                    mapLevels.put(iLevel,nodeItem);


                    if (iLevel == 1) {

                        if (isLeft) leftNodeList.add(nodeItem);
                        else rightNodeList.add(nodeItem);

                    }
                    else  mapLevels.get(iLevel - 1).nodeList.add(nodeItem);

                    if (nodeObject != null) {
                        // Everything needed from the object has been read by this point, and it is
                        // not used again in this iteration.
                        nodeObject.release();
                    }
                }
                // Each root is serialized together with its nested children into its side's JSON
                // array.
                for (dendrogramEXTJSRenderer.NodeItem nodeL : leftNodeList)
                    dendrogramEXTJSRenderer.treatNodeItem(mapper, nodeL, left);


                for (dendrogramEXTJSRenderer.NodeItem nodeR : rightNodeList)
                    dendrogramEXTJSRenderer.treatNodeItem(mapper, nodeR, right);

                jsondata.put("dataLeft", left);
                jsondata.put("dataRight", right);
                // The chart markup is placed between getShowHideStart here and getShowHideEnd at
                // the end.
                AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer)oOutBuffer, content, (View)item, dataset, mage);
                ((StringBuffer)oOutBuffer).append("<div id=\"" + divId + "\"></div>");
                ((StringBuffer)oOutBuffer).append("<br/>");
                // The chart is marked static exactly when the generation mode is 0.
                jsondata.put("static", AnalysisRenderingToolbox.getGenerationMode(mage) == 0);
                String jsonReportContent=jsondata.toString();
                // The content keeps the raw JSON. The Java-escaped form is what goes into the
                // script and the hidden comment.
                content.setReportData(jsonReportContent);
                String jsonReport = StringEscapeUtils.escapeJava(jsonReportContent)	;

                String reportCmpId="";
                // A non-empty "reportCmpId" suppresses the inline script below; the hidden JSON
                // div is written either way.
                String dynReportCmpId = ((View)item).getParameterForRenderer("reportCmpId",  "~HWJ3sd1HYfTF[bowtie]");
                if (dynReportCmpId!=null) {
                    reportCmpId=dynReportCmpId;
                }

                if (reportCmpId.equals("")){
                    ((StringBuffer)oOutBuffer).append("\n<script id=\"extjs"+divId+"\" type=\"text/javascript\">\n");
                    ((StringBuffer)oOutBuffer).append(AnalysisRenderingToolbox.writeExtJsChartsJs(jsonReport));
                    ((StringBuffer)oOutBuffer).append("</script>\n");
                }
                ((StringBuffer)oOutBuffer).append("<div id=\"extjschartJSON_"+ divId + "\" style=\"visibility:hidden;display:none;\"><!--" + AnalysisRenderingToolbox.encodeHTMLComment(jsonReport) + "--></div>");
                // The notice is written only when the item cap cut the dimension short.
                if  (!strLimitDisplay.equals("")){
                    ((StringBuffer)oOutBuffer).append("<span>");
                    ((StringBuffer)oOutBuffer).append("<br/>");
                    ((StringBuffer)oOutBuffer).append(strLimitDisplay);
                    ((StringBuffer)oOutBuffer).append("<br/>");
                    ((StringBuffer)oOutBuffer).append("</span>\n");
                }
                AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)oOutBuffer, (View)item);
                return true;
            }

        }
        return false;
    }

}
