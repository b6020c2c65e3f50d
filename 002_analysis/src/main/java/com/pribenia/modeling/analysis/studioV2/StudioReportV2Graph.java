package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.List;

public class StudioReportV2Graph
{
/**
 * Returns the built view only when there is no container or the container is refreshing. Otherwise
 * it hands the view to the container and returns null. It also returns null in the Windows case
 * and when no links are found.
 */
static final View buildReportGraphView(MegaRoot root, ReportContent report, StudioReportV2.TypeOfContainerWithoutView[] containerSimpleViews,
                                       StringBuffer arrayUsedObjects, StudioReportV2.ReportContainerSimpleOrGroup container, String filterPrefix,
                                       ReportGraphView reportGraphView, MegaObject callerFrom, MegaObject callerTo, String specificRootWhenDrilling,
                                       String specificConnector, MegaCOMObject connectorObject, String presentationMode) throws Exception
  {
    short svgDisplay = AnalysisRenderingToolbox.getGenerationMode(connectorObject);
    if ((root.currentEnvironment().isWindowsMode()) && (svgDisplay != 0))
    {
      report.addText(new Text("~BjECj9JzRnH9[This feature is not available in windows frontend]", true));
      return null;
    }
    // The view object is registered before anything is computed, so it stays registered even if
    // the method later returns null for empty results.
    if ((container != null) && (!container.getIsForRefresh())) {
      container.addViewObjectForContainerSimple(reportGraphView);
    }
    String filterRootOid = "";
    String filterConnectorOidAndRootOid = "";
    String filterRootOidAndConnectorOidAndCallerToOid;
    // specificRootWhenDrilling must not be null; an empty string means this is not a drill-down.
    if (specificRootWhenDrilling.equals(""))
    {
      filterConnectorOidAndRootOid = filterPrefix + "Y_Y";
      if (container != null)
      {
        if (container.getIsForRefresh()) {
          filterRootOid = "";
        } else {
          filterRootOid = container.getDisplayedContainerFilters(containerSimpleViews, arrayUsedObjects);
        }
      }
      // For example, prefix "P" with container filters "abc" gives "PY_Yabc". Without a container,
      // or on refresh, it is just "PY_Y".
      filterRootOidAndConnectorOidAndCallerToOid = filterConnectorOidAndRootOid + filterRootOid;
    }
    else
    {
      // when drilling, the filter key is the second "##"-separated field
      String[] fields = specificRootWhenDrilling.split("##", -1);
      // specificRootWhenDrilling must contain at least one "##", or this index fails. The -1 limit
      // keeps empty fields, so "a##" yields "", and "x##P_Yk##z" yields "P_Yk".
      filterRootOidAndConnectorOidAndCallerToOid = fields[1];
    }
    GraphSetComputer graphSetComputer = new GraphSetComputer(root, reportGraphView, filterRootOidAndConnectorOidAndCallerToOid, report, callerFrom,
                                                             callerTo, specificConnector, specificRootWhenDrilling,
                                                             connectorObject);

    List<GraphSetLink> graphSetLinks = new ArrayList<>();
    List<MegaObject> rootObjects = new ArrayList<>();
    List<MegaObject> nodeObjects = new ArrayList<>();

    // filled by getGraphSetValues; [0] == 1 when the node count limit was reached
    int[] limitInfo = { 0, 0, 0 };
    graphSetComputer.getGraphSetValues(connectorObject, graphSetLinks, rootObjects, nodeObjects, limitInfo);


    View toolboxFilter = null;

    // The filter toolbox is built only outside drilling, and only when the generation mode is
    // neither 0 nor 2.
    if ((specificRootWhenDrilling.equals("")) && (svgDisplay != ((short)2)) &&
        (svgDisplay != ((short)0)))
    {
      if (StudioReportV2Toolbox.isExtJSDisplay(root)) {
        // This flag is always false here, because this branch runs only when not drilling.
        toolboxFilter = StudioReportV2Toolbox.getExtJSHTML(root, connectorObject, reportGraphView, report, !specificRootWhenDrilling.equals(""), graphSetComputer
                                                                                                                                                      .getReportFilters(), filterRootOidAndConnectorOidAndCallerToOid, container, rootObjects, nodeObjects, null);
      } else {
        toolboxFilter = StudioReportV2Toolbox.getFilterHTML(root, connectorObject, report, graphSetComputer.getReportFilters(), filterRootOidAndConnectorOidAndCallerToOid, container, null);
      }
    }
    // The limit message is added before the empty check, so it still appears when no links are
    // returned.
    if (limitInfo[0] == 1)
    {
      String limitationMessage = buildNodeCountLimitMessage(root, limitInfo[1], limitInfo[2]);
      Text limitationText = new Text(limitationMessage, false);
      limitationText.isHtml(true);
      report.addText(limitationText);
    }
    if (graphSetLinks.size() == 0)
    {
      AnalysisRenderingToolbox.addEmptyReportMessage(root, connectorObject, report, null, null);
      return null;
    }
    // This is always 1 in this method.
    int contentType = 1;


    View myView = buildGraphSetView(root, report, reportGraphView, specificConnector, graphSetLinks, contentType);
    if (graphSetComputer.getReportFilters().size() > 0) {
      myView.addParameter("useSpecificDivForButtons", "yes");
    }
    int dim = 0;
    if (container != null) {
      dim = container.getMaxWidthOfEachElement();
    }
    if (StudioReportV2.putInPresentationTable(presentationMode))
    {
      // A width of 0 means no maximum width, so no width parameter is set.
      if (dim != 0) {
        myView.addParameter("width", dim + "");
      }
      // The first padding flag is true only when there is no filter toolbox.
      if (toolboxFilter == null) {
        StudioReportV2.setPadding(container, myView, true, false);
      } else {
        StudioReportV2.setPadding(container, myView, false, false);
      }
      // This builds a 1x1 table whose single cell "1,1" holds the graph view.
      Dataset dataset = new Dataset("");
      Dimension dimension = new Dimension("");
      dimension.setSize(1);
      dataset.addDimension(dimension);

      Dimension dimension2 = new Dimension("");
      dimension2.setSize(1);
      dataset.addDimension(dimension2);

      View myView2 = new View(report.addDataset(dataset));
      myView2.setEditable(false);
      myView2.addRenderer("~WCgdfMQqBzc1[table]");
      myView2.addParameter("borderWidth", "0");

      myView2.addParameter("tabledivid", StudioReportV2.getDivID(reportGraphView));
      if (specificRootWhenDrilling.equals("")) {
        myView2.addParameter("tabledivstyle", "");
      }
      dataset.addItem(myView, "1,1");

      // Without a container, or on refresh, the caller receives the table wrapper directly instead
      // of the container.
      if ((container == null) || (container.getIsForRefresh())) {
        return myView2;
      }
      container.addViewForContainerSimple(myView2);
      // This is the same mode test as when the toolbox was built, so the toolbox may still be null
      // when drilling. Every view added to the container is paired with one filter entry, possibly
      // null.
      if ((svgDisplay != ((short)2)) &&
          (svgDisplay != ((short)0))) {
        container.addHTMLFilterForView(toolboxFilter);
      } else {
        container.addHTMLFilterForView(null);
      }
    }
    else
    {
      if ((container == null) || (container.getIsForRefresh())) {
        return myView;
      }
      container.addViewForContainerSimple(myView);
      container.addHTMLFilterForView(null);
    }

    rootObjects.clear();
    nodeObjects.clear();

    // the view has been handed over to the container
    return null;
  }
  
  
  public static final String strMAttShortName = "~Z20000000D60[Short Name]";
  
  public static final String strGraph3DIllustration = "~dynd71ABT5F2[3D Illustration]";
  public static final String strGraphDefaultIllustration = "~Z)ndi3ABTPW2[Default Illustration]";

  public static final String strMCReportGraphSetDefinition = "~ZHniVIROR9u2[GraphSet Definition]";

  public static final String strMCReportGraphSet = "~ITbw(q(QRHBR[GraphSet]";

  public static final String strMCGraphSetNodeDefinition = "~YJniMLRORX43[GraphSet Node Definition]";

  public static final String strMCGraphSetFieldDefinition = "~PDpaZWvgRjrT[GraphSet Field Definition]";

  public static final String strMAEReportGraphLayer = "~ptOhovAnRnlV[Report Graph Layer]";
  
  public static final String strMAEGraphSetSubSet = "~h(9stTVqRHe5[GraphSet Logical Group]";
  
  public static final String strMAReportGraphViewVisibility = "~LsOhZ3BnRb2W[Report GraphView Visibility]";
  public static final String strMAEReportGraphNode = "~ZPosSBkqRnqA[Report Graph Node]";
  public static final String strMAEGraphSetNodeDescription = "~HRos1CkqRHvA[GraphSet Node Description]";
  public static final String strMAEGraphSetProperty = "~i)9sRWVqRzn5[GraphSet Property]";
  public static final String strMAEReportGraphArc = "~lQoslDkqRD0B[Report Graph Arc]";
  public static final String strMAEGraphSetAssociation = "~qa)6L1oqRb4D[GraphSet Association]";
  public static final String strMAEGraphSetFieldDefinition = "~KCpamXvgRbyT[GraphSet Field Definition]";

  public static final String strMAELLinkGraphSetLink = "~bg9NpBMQRjoQ[GraphSet Link]";
  public static final String strMAELinkGraphSetArcDefinition = "~S2yS6m7oRfcM[GraphSet Arc Definition]";
  public static final String strMAELinkGraphSetSubSet = "~Hg9NL8MQRPlQ[GraphSet Logical Group]";
  public static final String strMAELinkMaster = "~lh9NRaMQRPqQ[Master]";
  public static final String strMAELinkSlave = "~Ue9NmaMQR1sQ[Slave]";

  public static final String strMAIsGraphSetRoot = "~IHniAYRORzd3[IsGraphSetRoot]";


  public static final String strMAEGraphSetNodeDefinition = "~Fx)ZjAPoRHvI[GraphSet Node Definition]";
  public static final String strMAttIsTruncated = "~2gYu4HkeUf35[IsTruncated]";
  public static final String strMAttNodesLimit = "~sfYuzGkeUL35[Nodes limit]";
  public static final String strMAttArcsLimit = "~0gYu4HkeUX35[Arcs limit]";

}
