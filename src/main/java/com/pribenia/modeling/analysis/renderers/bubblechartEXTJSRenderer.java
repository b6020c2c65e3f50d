/*
 * Renders a dataset with exactly two dimensions as an ExtJS scatter chart and appends the HTML and
 * script to a StringBuffer. Generate reads every renderer parameter of the View first. It then
 * scans the rows once to find the size range and the rows to skip, and a second time to build one
 * JSON point per row of the first dimension, whose columns 1 to 4 hold X, Y, size and color. Text
 * X or Y values become 1-based category positions, and the axes, tick steps and bounds are derived
 * from these positions or from the numeric data. Optional size and color legends are written as
 * small extra charts; the color legend turns a 0 to 1 ratio into a hex color through getColor and
 * getHexFromRGB.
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
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.json.CommonJson;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Rendering Bubble Chart generator.
 */
public class bubblechartEXTJSRenderer implements ViewRenderer {
    /**
     * Row cap for the first dimension. It applies only when the platform reports the data volume
     * as limited for display; later rows are not read, and a notice is appended below the chart.
     */
    private int iMaxDisplayedtemsDim1 = 250;

    /**
     * Generates Bubble Chart
     * 
     * @see com.pribenia.modeling.analysis.ViewRenderer#Generate(java.lang.Object, com.pribenia.modeling.analysis.content.ReportContent,
     *      com.pribenia.modeling.analysis.content.Item, com.pribenia.modeling.api.MegaCOMObject, java.lang.Object, com.pribenia.modeling.api.MegaRoot)
     */
    @Override
    public boolean Generate(Object resultObject, ReportContent content, Item contentRoot, MegaCOMObject reportObject, Object analysisDefinitionObject,
            MegaRoot root) {
        // Only a View carries a dataset id and renderer parameters, so any other item returns
        // false before anything is written to the output.
        if (!(contentRoot instanceof View)) {
            return false;
        }

        // The caller must pass a StringBuffer as resultObject; every piece of HTML and script is
        // appended to it, and any other type fails this cast.
        StringBuffer output = (StringBuffer) resultObject;

        Dataset mainDataSet = content.getDataset(((View) contentRoot).getDatasetId());

        // Mode 4 enables per-point drill-down and property-page scripts, and mode 0 marks every
        // emitted chart as static.
        short generationMode = AnalysisRenderingToolbox.getGenerationMode(reportObject);

        // No framework is used
        content.setUsesFramework(0);

        // One Jackson mapper builds all JSON nodes for the main chart and both legends.
        ObjectMapper jackson2 = CommonJson.getJSONObjectMapper();

        // All renderer parameters are read here, before the dimension check, so a malformed
        // numeric value throws NumberFormatException even for datasets that are rejected later.
        String strShape = ((View) contentRoot).getParameterForRenderer("shape", "~cDgdSDQqBXW0[bubblechart]");
        int shapeNumber = 7;
        // Codes 1, 2 and 3 give square, diamond and triangle in the switch below; 7, the default,
        // and any other number give a circle. A non-numeric value throws.
        if ((strShape != null && strShape.length() > 0)) {
            shapeNumber = Integer.parseInt(strShape);
        }

        String seriesShape = "circle";

        String showwAxes = ((View) contentRoot).getParameterForRenderer("axes", "~cDgdSDQqBXW0[bubblechart]");
        String strcenterValues = ((View) contentRoot).getParameterForRenderer("axesvalues", "~cDgdSDQqBXW0[bubblechart]");

        boolean drawAxes = false;
        // Axes are drawn only for the exact value "yes"; the length test rejects null and
        // one-character strings before the comparison.
        if (showwAxes != null && (showwAxes.length() > 1)) {
            if (showwAxes.equals("yes")) {
                drawAxes = true;
            }
        }

        boolean hasCenterValue = false;
        String[] centerValues = null;
        // Expects "x,y", for example "50,20" for a centre at X 50 and Y 20. Any other number of
        // comma-separated parts is ignored, and the centre then falls back to half of each axis
        // extent.
        if ((strcenterValues != null && strcenterValues.length() > 0)) {
            centerValues = strcenterValues.split(",");
            if (centerValues.length == 2) {
                hasCenterValue = true;
            }
        }

        double maximumX = 0;
        String strmaximumX = ((View) contentRoot).getParameterForRenderer("maximumX", "~cDgdSDQqBXW0[bubblechart]");
        if ((strmaximumX != null && strmaximumX.length() > 0)) {
            // A value of 0 or below counts as unset, because the axis-maximum checks below only
            // use maximumX when it is greater than 0.
            maximumX = Double.parseDouble(strmaximumX);
        }

        double maximumY = 0;
        String strmaximumY = ((View) contentRoot).getParameterForRenderer("maximumY", "~cDgdSDQqBXW0[bubblechart]");
        if ((strmaximumY != null && strmaximumY.length() > 0)) {
            maximumY = Double.parseDouble(strmaximumY);
        }

        double minimumX = 0;
        boolean hasMinimumX = false;
        String strminimumX = ((View) contentRoot).getParameterForRenderer("minimumX", "~cDgdSDQqBXW0[bubblechart]");
        if ((strminimumX != null && strminimumX.length() > 0)) {
            // Unlike the maxima, any supplied minimum, 0 included, is flagged. The axis then gets
            // an explicit minimum, and points with a smaller numeric X are dropped.
            minimumX = Double.parseDouble(strminimumX);
            hasMinimumX = true;
        }

        double minimumY = 0;
        boolean hasMinimumY = false;
        String strminimumY = ((View) contentRoot).getParameterForRenderer("minimumY", "~cDgdSDQqBXW0[bubblechart]");
        if ((strminimumY != null && strminimumY.length() > 0)) {
            // Same rule as the X minimum: a numeric Y below this value drops its point.
            minimumY = Double.parseDouble(strminimumY);
            hasMinimumY = true;
        }

        // The parameter is a percentage: the default 50 becomes 0.5 and "80" becomes 0.8. A value
        // outside 0 to 100 is passed on unscaled.
        double opacity = 50.0;
        String strOpacity = ((View) contentRoot).getParameterForRenderer("opacity", "~cDgdSDQqBXW0[bubblechart]");
        if ((strOpacity != null && strOpacity.length() > 0)) {
            opacity = Double.valueOf(strOpacity);
        }
        if (opacity >= 0 && opacity <= 100) {
            opacity = opacity / 100.0;
        }

        // Points collected in the main pass. maxValueX and maxValueY start at 0 unless a fixed
        // order below sets them to its label count.
        ArrayNode jsonData = jackson2.createArrayNode();
        double maxValueX = 0;
        double maxValueY = 0;

        // Position-to-label maps, filled either from a configured order below or as labels are met
        // in the data. They later become the textValues list of each text axis.
        Map<Integer, String> indexToXValues = new HashMap<Integer, String>();
        Map<Integer, String> indexToYValues = new HashMap<Integer, String>();
        HashMap<String, Integer> mapValuesX = null;
        String strXValuesOrder = ((View) contentRoot).getParameterForRenderer("XValuesOrder", "~cDgdSDQqBXW0[bubblechart]");
        // A "::"-separated list fixes the order of text X values. For example, "Low::Mid::High"
        // maps Low to 1, Mid to 2 and High to 3, and sets the X range to 1..3 with maxValueX 3.
        if ((strXValuesOrder != null) && (strXValuesOrder.length() > 0)) {
            mapValuesX = new HashMap<String, Integer>();
            String[] orders = strXValuesOrder.split("::");
            minimumX = 1;
            maximumX = orders.length;
            hasMinimumX = true;
            int counter = 1;
            for (String order : orders) {
                mapValuesX.put(order, counter);
                indexToXValues.put(counter, order);
                counter++;
            }
            // counter ends one past the last label, so this equals the label count.
            maxValueX = counter - 1;
        }

        HashMap<String, Integer> mapValuesY = null;
        String strYValuesOrder = ((View) contentRoot).getParameterForRenderer("YValuesOrder", "~cDgdSDQqBXW0[bubblechart]");
        // Same as the X order, for text Y values; it also sets minimumY to 1 and maximumY to the
        // number of labels.
        if ((strYValuesOrder != null) && (strYValuesOrder.length() > 0)) {
            mapValuesY = new HashMap<String, Integer>();
            String[] orders = strYValuesOrder.split("::");
            minimumY = 1;
            maximumY = orders.length;
            hasMinimumY = true;
            int counter = 1;
            for (String order : orders) {
                mapValuesY.put(order, counter);
                indexToYValues.put(counter, order);
                counter++;
            }
            maxValueY = counter - 1;
        }

        // Bubble color
        String bubbleColor = "";
        String strBubbleC = ((View) contentRoot).getParameterForRenderer("bubblescolor", "~cDgdSDQqBXW0[bubblechart]");
        if ((strBubbleC != null && strBubbleC.length() > 0)) {
            // Given without a leading hash, so "FF8800" becomes "#FF8800". It replaces the
            // palette's first color for points that have no color column.
            bubbleColor = "#" + strBubbleC;
        }

        // Legend display
        boolean showLegend = true;
        String strShowLegend = ((View) contentRoot).getParameterForRenderer("showlegend", "~cDgdSDQqBXW0[bubblechart]");
        // Only the exact value "no" turns this off. It governs only the size and color legend
        // charts; the main chart's own showLegend flag depends on whether any point has a name.
        if ((strShowLegend != null) && strShowLegend.equals("no")) {
            showLegend = false;
        }

        long hGridLinesSpacing = 0;
        String strhGridLinesSpacing = ((View) contentRoot).getParameterForRenderer("hgridlinesspacing", "~cDgdSDQqBXW0[bubblechart]");
        if ((strhGridLinesSpacing != null && strhGridLinesSpacing.length() > 0)) {
            // Spacing of horizontal grid lines in Y units. At 0, tick placement falls to the
            // default headroom rules below. A non-integer string throws NumberFormatException.
            hGridLinesSpacing = Long.valueOf(strhGridLinesSpacing);
        }

        long vGridLinesSpacing = 0;
        String strvGridLinesSpacing = ((View) contentRoot).getParameterForRenderer("vgridlinesspacing", "~cDgdSDQqBXW0[bubblechart]");
        if ((strvGridLinesSpacing != null && strvGridLinesSpacing.length() > 0)) {
            // Same as the horizontal spacing, applied to the X axis.
            vGridLinesSpacing = Long.valueOf(strvGridLinesSpacing);
        }

        switch (shapeNumber) {
        case (1):
            seriesShape = "square";
            break;
        case (2):
            seriesShape = "diamond";
            break;
        case (3):
            seriesShape = "triangle";
            break;
        case (7):
            seriesShape = "circle";
            break;
        default:
            seriesShape = "circle";
            break;
        }

        // Get labels parameter
        String strEtiquettes = ((View) contentRoot).getParameterForRenderer("labeldisplay", "~cDgdSDQqBXW0[bubblechart]");
        // Passed to the chart config as it stands; the options panel below reacts only to "all"
        // and "no".
        String showLabels = "all";
        if (strEtiquettes != null && strEtiquettes.length() > 0) {
            showLabels = strEtiquettes;
        }

        // Get truncation length parameter
        String strTrunc = ((View) contentRoot).getParameterForRenderer("truncation", "~cDgdSDQqBXW0[bubblechart]");
        Integer truncationLenght = 15;
        if ((strTrunc != null && strTrunc.length() > 0)) {
            // Maximum label length sent to the chart, 15 by default. It also sets the starting
            // value of the label-length slider, whose range is 0 to 50.
            truncationLenght = Integer.parseInt(strTrunc);
        }

        // Get labelappearance parameter
        String strApp = ((View) contentRoot).getParameterForRenderer("labelappearance", "~cDgdSDQqBXW0[bubblechart]");
        String labelappearance = "normal";
        if (strApp != null && strApp.length() > 0) {
            labelappearance = strApp;
        }

        String font = AnalysisRenderingToolbox.getDefaultFont();
        int fontSize = AnalysisRenderingToolbox.getDefaultFontSize();

        String strFont = ((View) contentRoot).getParameterForRenderer("font", "~cDgdSDQqBXW0[bubblechart]");
        String strFontSize = ((View) contentRoot).getParameterForRenderer("fontsize", "~cDgdSDQqBXW0[bubblechart]");
        // A one-character font name is ignored like an empty one, and the toolbox default stays.
        if ((strFont != null && strFont.length() > 1)) {
            font = strFont;
        }

        if ((strFontSize != null && strFontSize.length() > 0)) {
            // A non-numeric font size throws NumberFormatException.
            fontSize = Integer.parseInt(strFontSize);
        }

        // check nb dim is acceptable
        if (mainDataSet.getDimensionCount() == 2) {

            // The second dimension lists the measures in the order X, Y, size and color, as the
            // axis titles and legend captions read below show. The license is set before any chart
            // output is produced.
            AnalysisRenderingToolbox.setChartDirectorLicense(root);
            // TODO : use the size of the content
            int width = 600;
            // This width parameter only feeds the default height computed further down; the config
            // width is always 600.
            String strWidth = ((View) contentRoot).getParameterForRenderer("width", "~cDgdSDQqBXW0[bubblechart]");

            // Both are passed unchanged to buildDrillDownJavascript for each point that has a
            // drill-down parameter.
            String drillDownAction = ((View) contentRoot).getParameterForRenderer("drilldownaction", "~cDgdSDQqBXW0[bubblechart]");
            String drillDownBehavior = ((View) contentRoot).getParameterForRenderer("drilldownbehavior", "~cDgdSDQqBXW0[bubblechart]");

            Dimension dim = mainDataSet.getDimension(0);
            Dimension dim2 = mainDataSet.getDimension(1);

            int viewSizeDim1 = dim.getItemCount();
            // At least two measures, X and Y, are required. With fewer, the method returns false
            // before anything is appended.
            if (dim2.getItemCount() < 2)
                return false;

            String limitedDisplayText = "";

            // For example, 400 rows with limiting on are cut to the first 250, and the notice text
            // is kept for the end of the output.
            if (AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(root) && viewSizeDim1 > iMaxDisplayedtemsDim1) {
                viewSizeDim1 = iMaxDisplayedtemsDim1;
                limitedDisplayText = AnalysisRenderingToolbox.getLimitedDisplayText(root, iMaxDisplayedtemsDim1);
            }

            // Running size range for the size legend. maxSize starts at 0, and minSize only takes
            // strictly positive sizes, so sizes 0, 4 and 10 give minSize 4 and maxSize 10.
            double maxSize = 0;
            double minSize = Double.MAX_VALUE;
            List<Integer> elementstoIgnore = new ArrayList<Integer>();
            // Cells are addressed by 1-based keys "row,column", where column 1 holds X, 2 holds Y,
            // 3 size and 4 color.
            for (int i = 1; i <= viewSizeDim1; i++) {
                boolean addX = true;
                boolean addY = true;

                // Labels
                Item itemDim1 = mainDataSet.getItem(i + "," + 1);
                if ((itemDim1 != null) && (itemDim1 instanceof Text)) {
                    String dataString = AnalysisRenderingToolbox.getText((Text) itemDim1, root, false);
                    // A text cell that reads "[Empty]" or nothing counts as no value for that
                    // axis. A numeric or missing cell keeps the flag true.
                    if (dataString.equals("[Empty]") || dataString.equals("")) {
                        addX = false;
                    }
                }

                // The Y cell gets the same emptiness test.
                itemDim1 = mainDataSet.getItem(i + "," + 2);
                if ((itemDim1 != null) && (itemDim1 instanceof Text)) {
                    String dataString = AnalysisRenderingToolbox.getText((Text) itemDim1, root, false);
                    if (dataString.equals("[Empty]") || dataString.equals("")) {
                        addY = false;
                    }
                }

                itemDim1 = mainDataSet.getItem(i + "," + 3);
                if ((itemDim1 != null) && (itemDim1 instanceof Value)) {
                    // Rows with neither an X nor a Y label are recorded here and skipped in the
                    // main pass, and their sizes stay out of the legend range. A row without a
                    // numeric size cell is never recorded, whatever its labels.
                    if (!addX && !addY) {
                        elementstoIgnore.add(i);
                    } else {
                        // The size is read through its string form, so any numeric Value type
                        // works; a non-numeric string throws NumberFormatException.
                        String sizeText = ((Value) itemDim1).getValue().toString();
                        double sizeValue = Double.parseDouble(sizeText);
                        maxSize = Math.max(maxSize, sizeValue);
                        if (sizeValue > 0) {
                            minSize = Math.min(minSize, sizeValue);
                        }
                    }
                }
            }
            // Every size is divided by this before it reaches the JSON; at 1 the values pass
            // through unchanged.
            double divider = 1;

            ObjectNode config = jackson2.createObjectNode();
            String graphTitle = ((View) contentRoot).getParameterForRenderer("charttitle", "~cDgdSDQqBXW0[bubblechart]");
            if ((graphTitle != null) && (graphTitle.length() > 0)) {
                // The font name and the title go straight into markup, so both are HTML-escaped.
                // The title is drawn 2px larger than the chart font, for example 14px for font
                // size 12.
                String titleTag = "<p style=\"text-align:center; font-family:" + StringEscapeUtils.escapeHtml(font) + "; font-size:" + (fontSize + 2) + "px; \">";
                output.append(titleTag + StringEscapeUtils.escapeHtml(graphTitle) + "</p>");
            }

            // Default axis titles are the captions of the first two measures; non-empty xaxistitle
            // or yaxistitle parameters replace them.
            String titleXAxis = AnalysisRenderingToolbox.getItemText(dim2.getItem(0), root);
            String titleYAxis = AnalysisRenderingToolbox.getItemText(dim2.getItem(1), root);
            String tmp = ((View) contentRoot).getParameterForRenderer("xaxistitle", "~cDgdSDQqBXW0[bubblechart]");
            if ((tmp != null) && (tmp.length() > 0)) {
                titleXAxis = tmp;
            }

            tmp = ((View) contentRoot).getParameterForRenderer("yaxistitle", "~cDgdSDQqBXW0[bubblechart]");
            if ((tmp != null) && (tmp.length() > 0)) {
                titleYAxis = tmp;
            }

            boolean showhGrid = true;
            tmp = ((View) contentRoot).getParameterForRenderer("hgridlines", "~cDgdSDQqBXW0[bubblechart]");
            // Grid lines stay on unless the parameter is exactly "no"; the same holds for vertical
            // lines.
            if ((tmp != null) && tmp.equals("no")) {
                showhGrid = false;
            }
            boolean showvGrid = true;
            tmp = ((View) contentRoot).getParameterForRenderer("vgridlines", "~cDgdSDQqBXW0[bubblechart]");
            if ((tmp != null) && tmp.equals("no")) {
                showvGrid = false;
            }

            // A freshly generated id ties together the placeholder div, the options controls and
            // the script tag. Each legend gets its own id in the same way.
            String chartId = "chart_" + root.currentEnvironment().toolkit().getStringFromID((root.currentEnvironment().toolkit().generateID()));
            config.put("ElementID", chartId);
            config.put("type", "scatter");
            config.put("width", width);
            // Sent as a string, for example "0.5".
            config.put("opacity", "" + opacity);
            config.put("tooltip", true);
            config.put("placeLabels", true);
            config.put("font", font);
            config.put("fontSize", fontSize);
            config.put("showlabels", showLabels);
            config.put("labelappearance", labelappearance);
            config.put("truncation", truncationLenght);

            // Zoom and its reset button are offered only when the content is clickable.
            if (!content.isNotClickable()) {
                config.put("zoom", true);
                config.put("resetzoom", root.currentEnvironment().resources().name("~9LhuZNk0QrLC[Reset zoom]", "GuiShortName"));
                config.put("resetzoomURL", AnalysisRenderingToolbox.getResourceURL("zoom-reset.png", reportObject, root));
            }

            tmp = ((View) contentRoot).getParameterForRenderer("height", "~cDgdSDQqBXW0[bubblechart]");
            // An explicit height wins. Otherwise a width parameter of at least two characters
            // gives two thirds of it, so "900" gives 600; with neither, the height is 400. A
            // non-numeric value throws.
            if ((tmp != null) && (tmp.length() > 0)) {
                config.put("height", Integer.parseInt(tmp));
            } else {
                int height = 400;
                if ((strWidth != null) && (strWidth.length() > 1)) {
                    height = 2 * Integer.parseInt(strWidth) / 3;
                }
                config.put("height", height);
            }

            tmp = ((View) contentRoot).getParameterForRenderer("heightResize", "~cDgdSDQqBXW0[bubblechart]");
            // The heightResize key is written only for "no" and is left out otherwise.
            if ((tmp != null) && tmp.equals("no")) {
                config.put("heightResize", false);
            }

            String background = ((View) contentRoot).getParameterForRenderer("background", "~cDgdSDQqBXW0[bubblechart]");
            // The background is a resource name resolved to a URL, and an empty URL leaves
            // backgroundImage out.
            if ((background != null) && (background.length() > 1)) {
                tmp = AnalysisRenderingToolbox.getResourceURL(background, reportObject, root);
                if (!tmp.equals("")) {
                    config.put("backgroundImage", tmp);
                }
            }

            // Flags set while points are built: dispDrillDown once any item has a drill-down,
            // showName when any point has a name, size when a row in the main pass has a numeric
            // size cell, and colorValues when a ratio color has been applied.
            boolean dispDrillDown = false;

            boolean showName = false;
            boolean size = false;
            boolean colorValues = false;

            // Palette color 0 is the fallback for points without a color column, unless
            // bubblescolor was given.
            String defaultBubblesColors = AnalysisRenderingToolbox.getHTMLColor(0, false, root);
            if (bubbleColor.length() > 0 ) {
                defaultBubblesColors = bubbleColor; 
            }

            // Label-to-position maps used when no fixed order is configured. Positions start at 1
            // and follow first appearance.
            Map<String, Integer> labelToIndexX = new HashMap<String, Integer>();
            Map<String, Integer> labelToIndexY = new HashMap<String, Integer>();

            // Set once any row has a text value on that axis; they select the label-based tick
            // settings further down.
            boolean axeXHasLabel = false;
            boolean axeYHasLabel = false;

            // No axes values
            double axeXeExtent = 0;
            // Extent and centre are computed only when axes are drawn; otherwise they stay 0 and
            // no centreValues are sent.
            double axeYExtent = 0;
            double centerXvalue = 0;
            double centerYvalue = 0;

            if (drawAxes) {

                Map<String, Integer> axeXLabels = new HashMap<String, Integer>();
                Map<String, Integer> axeYLabels = new HashMap<String, Integer>();
                axeXeExtent = 0;
                axeYExtent = 0;

                // Extent of each axis is the largest numeric value or, for text, the number of
                // distinct labels other than "[Empty]". For example, X labels A, B, A and C give
                // an extent of 3 and a default centre of 1.5.
                for (int i = 0; i < viewSizeDim1; i++) {
                    // Items
                    if (mainDataSet.getItem((i + 1) + "," + 1) != null) {
                        Item itemDim1 = mainDataSet.getItem((i + 1) + "," + 1);
                        if (itemDim1 != null) {
                            if (itemDim1 instanceof Value) {
                                double xValue = (double) ((Value) itemDim1).getValue();
                                axeXeExtent = Math.max(axeXeExtent, xValue);
                            } else if (itemDim1 instanceof Text) {
                                String name = AnalysisRenderingToolbox.getText((Text) itemDim1, root, false);
                                // A label already seen, or "[Empty]", adds nothing to the extent.
                                if (!name.equals("[Empty]") && !axeXLabels.containsKey(name)) {
                                    axeXLabels.put(name, axeXLabels.size() + 1);
                                    axeXeExtent += 1;
                                }
                            }
                        }

                        // Items
                        Item itemDim2 = mainDataSet.getItem((i + 1) + "," + 2);
                        if (itemDim2 != null) {
                            if (itemDim2 instanceof Value) {
                                double ValueY = (double) ((Value) itemDim2).getValue();
                                axeYExtent = Math.max(axeYExtent, ValueY);
                            } else if (itemDim2 instanceof Text) {
                                String name = AnalysisRenderingToolbox.getText((Text) itemDim2, root, false);
                                // Same distinct-label count for the Y axis.
                                if (!name.equals("[Empty]") && !axeYLabels.containsKey(name)) {
                                    axeYLabels.put(name, axeYLabels.size() + 1);
                                    axeYExtent += 1;
                                }
                            }
                        }
                    }

                }

                // A positive maximum parameter replaces the computed extent, which also moves the
                // default centre; for example, maximumY 10 gives a centre Y of 5.
                if (maximumY > 0) {
                    axeYExtent = maximumY;
                }

                if (maximumX > 0) {
                    axeXeExtent = maximumX;
                }

                // get center
                if (hasCenterValue && (centerValues != null)) {
                    // Explicit centre values are used as given. A non-numeric part throws
                    // NumberFormatException.
                    centerXvalue = Double.parseDouble(centerValues[0]);
                    centerYvalue = Double.parseDouble(centerValues[1]);
                } else {
                    // Without explicit values, the centre is the midpoint between 0 and each
                    // extent.
                    centerXvalue = axeXeExtent / 2;
                    centerYvalue = axeYExtent / 2;
                }
            }
            ///////////////////////////////////////////////////////////////////
            boolean firstDimIsTextAxeX = false;
            boolean firstDimIsTextAxeY = false;

            // Pre-scan, only in mode 4. The first item whose drilldown parameter is longer than 8
            // characters marks the whole chart as drill-down, so points without one later get an
            // empty drilldown string.
            for (int i = 0; i < viewSizeDim1; i++) {
                // DRILL DOWN

                if (generationMode == 4) {
                    Item itemDim1 = dim.getItem((i + 1 - 1));
                    String drillDown = itemDim1.getItemRenderer().getParameter("drilldown");
                    if ((drillDown != null) && (drillDown.length() > 8) && (generationMode == 4)) {
                        dispDrillDown = true;
                        config.put("drilldown", true);
                        break;
                    }
                }

            }
            // Main pass: builds one point per row whose X cell exists and which the first pass did
            // not mark. X, Y, size, color and, in mode 4, scripts are filled in, and addElement
            // decides at the end whether the point is kept.
            for (int i = 0; i < viewSizeDim1; i++) {
                if ((mainDataSet.getItem((i + 1) + "," + 1) != null) && !elementstoIgnore.contains(i + 1)) {
                    Boolean addElement = true;

                    ObjectNode elem = jackson2.createObjectNode();

                    // The point name is the caption of the first-dimension item. A single
                    // non-empty name is enough to switch the main chart's legend on.
                    String name = AnalysisRenderingToolbox.getItemText(dim.getItem(i), root);

                    if ((name != null) && (name.length() > 0)) {
                        showName = true;
                        elem.put("name", name);
                    } else {
                        elem.put("name", "");
                    }

                    Item itemDim1 = mainDataSet.getItem((i + 1) + "," + 1);
                    if (itemDim1 != null) {
                        if (itemDim1 instanceof Value) {
                            double xValue = (double) ((Value) itemDim1).getValue();
                            // A numeric X is kept as it is, but once a minimum is set, a smaller
                            // value drops the point, for example X 2 with minimumX 5.
                            elem.put("XAxeValue", xValue);
                            // intialization flags
                            if (hasMinimumX == true) {
                                if (xValue < minimumX) {
                                    addElement = false;
                                }
                            }

                            // Tracks the largest numeric X for the axis maximum and grid steps. It
                            // runs even for points that are dropped later.
                            maxValueX = Math.max(maxValueX, xValue);
                        } else if (itemDim1 instanceof Text) {
                            // A text X turns the X axis into a category axis. The label is
                            // replaced by an integer position, and the text itself goes into
                            // XAxeName.
                            axeXHasLabel = true;
                            firstDimIsTextAxeX = true;
                            String dataString = AnalysisRenderingToolbox.getText((Text) itemDim1, root, false);
                            if (dataString.equals("") || dataString.equals("[Empty]")) {
                                addElement = false;
                            } else {
                                if (mapValuesX == null) {
                                    if (dataString.equals("[Empty]")) {
                                    } else {
                                        // Without a configured order, labels get positions in
                                        // order of first appearance: B, A, B give B=1, A=2 and B=1
                                        // again, and maxValueX grows by one for each new label.
                                        // The axis minimum becomes 1.
                                        minimumX = 1;
                                        hasMinimumX = true;
                                        if (labelToIndexX.containsKey(dataString)) {
                                            elem.put("XAxeValue", labelToIndexX.get(dataString));
                                            elem.put("XAxeName", dataString);
                                        } else {
                                            int index = labelToIndexX.size() + 1;
                                            elem.put("XAxeValue", index);
                                            elem.put("XAxeName", dataString);
                                            labelToIndexX.put(dataString, index);
                                            indexToXValues.put(index, dataString);
                                            maxValueX += 1;
                                        }
                                    }
                                } else if (mapValuesX.containsKey(dataString)) {
                                    // With a configured order, a listed label takes its position
                                    // from that list. A label that is not listed gets no
                                    // XAxeValue, and the point is still kept.
                                    elem.put("XAxeValue", mapValuesX.get(dataString));
                                    elem.put("XAxeName", dataString);
                                }
                            }
                        }
                    }

                    itemDim1 = mainDataSet.getItem((i + 1) + "," + 2);
                    if (itemDim1 != null) {
                        if (itemDim1 instanceof Value) {
                            double yValue = (double) ((Value) itemDim1).getValue();
                            // Numeric Y follows the same rules as numeric X, including the drop
                            // below a set minimum.
                            elem.put("YAxeValue", yValue);

                            // intialization flags
                            if (hasMinimumY == true) {
                                if (yValue < minimumY) {
                                    addElement = false;
                                }
                            }
                            maxValueY = Math.max(maxValueY, yValue);
                        } else if (itemDim1 instanceof Text) {
                            axeYHasLabel = true;
                            firstDimIsTextAxeY = true;
                            String dataString = AnalysisRenderingToolbox.getText((Text) itemDim1, root, false);
                            if (dataString.equals("") || dataString.equals("[Empty]")) {
                                addElement = false;
                            } else {
                                // Unlike X, the Y minimum is set to 1 for every non-empty label,
                                // whether or not a fixed order is configured.
                                minimumY = 1;
                                hasMinimumY = true;

                                // Same first-appearance numbering as X when no Y order is given;
                                // otherwise a listed label takes its configured position.
                                if (mapValuesY == null) {
                                    if (labelToIndexY.containsKey(dataString)) {
                                        elem.put("YAxeValue", labelToIndexY.get(dataString));
                                        elem.put("YAxeName", dataString);
                                    } else {
                                        int index = labelToIndexY.size() + 1;
                                        elem.put("YAxeValue", index);
                                        elem.put("YAxeName", dataString);
                                        labelToIndexY.put(dataString, index);
                                        indexToYValues.put(index, dataString);
                                        maxValueY += 1;
                                    }
                                } else if (mapValuesY.containsKey(dataString)) {
                                    elem.put("YAxeValue", mapValuesY.get(dataString));
                                    elem.put("YAxeName", dataString);
                                }
                            }
                        }
                    }

                    // Size Values
                    Double isSize = 0.0;
                    // Size comes from column 3 and is divided by divider. isSize stays 0 when the
                    // cell is missing, and that also stops a ratio color from being applied below.
                    itemDim1 = mainDataSet.getItem((i + 1) + "," + 3);
                    if ((itemDim1 != null) && (itemDim1 instanceof Value)) {
                        String sizeText = ((Value) itemDim1).getValue().toString();
                        Double sizeValue = Double.parseDouble(sizeText);
                        size = true;
                        isSize = sizeValue / divider;
                        elem.put("size", isSize);
                    }

                    // Color Values
                    itemDim1 = mainDataSet.getItem((i + 1) + "," + 4);
                    if ((itemDim1 != null) && (itemDim1 instanceof Value)) {

                        try {
                            // A short[] color is read as red, green and blue, and each part is
                            // written as two hex digits; for example {255, 8, 0} gives "#ff0800".
                            short[] data = (short[]) ((Value) itemDim1).getValue();
                            String colorR = Integer.toHexString(data[0]);
                            String colorG = Integer.toHexString(data[1]);
                            String colorB = Integer.toHexString(data[2]);
                            // Values under 16 produce a single hex digit, so a zero is prefixed to
                            // keep the full six digits.
                            if (colorR.length() == 1) {
                                colorR = "0".concat(colorR);
                            }
                            if (colorG.length() == 1) {
                                colorG = "0".concat(colorG);
                            }
                            if (colorB.length() == 1) {
                                colorB = "0".concat(colorB);
                            }
                            // Concatenated in red, green, blue order, giving a standard #rrggbb
                            // string.
                            elem.put("color", "#".concat(colorR).concat(colorG).concat(colorB));
                        } catch (Exception e) {
                            // This branch runs when the color cell is not a short[]. The value is
                            // then parsed as a number and mapped through getColor, whose scale runs
                            // from 0 to 1. A non-numeric value throws here, outside the try. No
                            // color is set when the size is 0 or absent, and colorValues then
                            // stays false.
                            String colorText = ((Value) itemDim1).getValue().toString();
                            double colorRatio = Double.parseDouble(colorText);
                            if (isSize > 0) {
                                String valueToUse = this.getColor(colorRatio);
                                elem.put("color", valueToUse);
                                colorValues = true;
                            }

                        }
                    } else {
                        // Rows with no Value in the color column use the default bubble color.
                        elem.put("color", defaultBubblesColors);
                    }

                    // This is the same first-dimension item the name came from. Its renderer holds
                    // the per-point drilldown and tooltipText parameters.
                    itemDim1 = dim.getItem((i + 1 - 1));
                    if (generationMode == 4) {
                        String drillDown = itemDim1.getItemRenderer().getParameter("drilldown");
                        // A parameter longer than 8 characters is turned into a script, and single
                        // quotes are swapped for double quotes before it goes into the JSON.
                        if ((drillDown != null) && (drillDown.length() > 8)) {
                            drillDown = AnalysisRenderingToolbox.buildDrillDownJavascript(root, drillDown, drillDownAction, drillDownBehavior);
                            drillDown = drillDown.replace("'", "\"");
                        } else {
                            // When the chart has drill-down, a point without one gets an empty
                            // string instead of its raw short or missing value.
                            if (dispDrillDown) {
                                drillDown = "";
                            }
                        }
                        // In mode 4, every point carries a drilldown entry.
                        elem.put("drilldown", drillDown);

                        if (((drillDown == null) || (drillDown.equals("")))) {
                            // A point without a drill-down script falls back to the property page
                            // of the object the item refers to, if that object exists. The config
                            // proppage flag is set once any point has one.
                            if (itemDim1 instanceof MegaObjectProperty) {
                                MegaObject obj = root.getObjectFromID(((MegaObjectProperty) itemDim1).getObject());
                                String propPage = "";
                                if (obj.exists()) {
                                    propPage = AnalysisRenderingToolbox
                                            .buildCurrentPropertiesScript(obj.getProp("~310000000D00[Absolute Identifier]"));
                                }
                                if (!propPage.equals("")) {
                                    elem.put("proppage", propPage);
                                    config.put("proppage", true);
                                }
                            }
                        }

                        // Optional per-point tooltip text, copied as it stands.
                        String helpTextStr = itemDim1.getItemRenderer().getParameter("tooltipText");
                        if ((helpTextStr != null) && (helpTextStr.length() > 0)) {
                            elem.put("tooltipText", helpTextStr);
                        }
                    }

                    // A dropped point has still added its labels to the position maps and raised
                    // maxValueX or maxValueY.
                    if (addElement) {
                        jsonData.add(elem);
                    }
                }
            }

            config.put("data", jsonData);

            if (drawAxes) {
                // Centre values are sent only when axes are drawn.
                ObjectNode centerValuesJsonArray = jackson2.createObjectNode();
                centerValuesJsonArray.put("XCenterValue", centerXvalue);
                centerValuesJsonArray.put("YCenterValue", centerYvalue);
                config.put("centerValues", centerValuesJsonArray);
            }

            // Series shapes
            ArrayNode jsonSeries = jackson2.createArrayNode();
            // A single series carries the shape chosen from the shape parameter, and every point
            // uses it.
            ObjectNode shapesJsonObj = jackson2.createObjectNode();
            shapesJsonObj.put("shape", seriesShape);

            jsonSeries.add(shapesJsonObj);

            config.put("series", jsonSeries);

            // chart axes
            ArrayNode jsonAxes = jackson2.createArrayNode();
            ObjectNode axesJsonObj = jackson2.createObjectNode();

            // Y Axis
            axesJsonObj.put("axe", "Y");
            // The Y axis goes into the axes array first, then X.
            axesJsonObj.put("isTextAxe", firstDimIsTextAxeY);

            if (firstDimIsTextAxeY) {
                ArrayNode textAxisValues = jackson2.createArrayNode();
                // Each label becomes a single-key object that maps its position to its text, for
                // example [{"1":"Low"},{"2":"High"}]. The loop runs from 1 to n, so the array is
                // in axis order.
                for (int i = 1; i <= indexToYValues.size(); i++) {
                    ObjectNode textAxisJsonObj = jackson2.createObjectNode();
                    textAxisJsonObj.put("" + i, indexToYValues.get(i));
                    textAxisValues.add(textAxisJsonObj);
                }
                axesJsonObj.put("textValues", textAxisValues);
            }

            if (titleYAxis != null) {
                axesJsonObj.put("title", titleYAxis);
            }

            if (showhGrid == false) {
                axesJsonObj.put("grid", false);
            } else {
                axesJsonObj.put("grid", true);
            }

            if (axeYHasLabel == true) {
                // For a label axis with a fixed order, the tick steps are one less than the label
                // count, so 3 labels give 2 steps. Otherwise they are the number of labels met
                // plus one.
                if ((maximumY > 0) && (strYValuesOrder != null) && (strYValuesOrder.length() > 0)) {
                    axesJsonObj.put("majorTickSteps", maximumY - 1);
                    axesJsonObj.put("minorTickSteps", 0);
                } else {
                    axesJsonObj.put("majorTickSteps", labelToIndexY.size() + 1);
                    axesJsonObj.put("minorTickSteps", 0);
                }
            } else if (hGridLinesSpacing != 0 && ((maxValueY / hGridLinesSpacing) <= 100)) {
                // 10 % max value added
                maxValueY += ((maxValueY * 10) / 100);
                // The padded maximum is rounded up to a whole number of spacings. For example, max
                // 45 with spacing 10 gives 49.5, then 5 steps and a maximum of 50. The branch is
                // skipped when it would need more than 100 steps.
                Double nbSteps = maxValueY / hGridLinesSpacing;
                // An exact multiple keeps its quotient: max 50 pads to 55, and with spacing 11
                // that is exactly 5 steps, so the maximum stays 55.
                if (Double.compare((maxValueY / hGridLinesSpacing), nbSteps.intValue()) != 0) {
                    nbSteps = nbSteps.intValue() + 1.0;
                    maxValueY = nbSteps * hGridLinesSpacing;
                }

                // nbSteps is sent as a double, for example 5.0.
                axesJsonObj.put("majorTickSteps", nbSteps);
                axesJsonObj.put("minorTickSteps", 0);
            } else {
                // Without a spacing, small maxima get one unit of headroom, so 8 becomes 9, and
                // larger ones get 10%, so 40 becomes 44.
                if (maxValueY <= 10) {
                    maxValueY += 1;
                } else {
                    maxValueY += ((maxValueY * 10) / 100);
                }
            }

            // The minimum is explicit only when a parameter, a configured order or a text value
            // has set it.
            if (hasMinimumY) {
                axesJsonObj.put("minimum", minimumY);
            }

            // The maximum comes, in priority order, from the drawn-axes extent, then a positive
            // maximum parameter, then the padded data maximum.
            if (drawAxes) {
                axesJsonObj.put("maximum", axeYExtent);
            } else if (maximumY > 0) {
                axesJsonObj.put("maximum", maximumY);
            } else {
                axesJsonObj.put("maximum", maxValueY);
            }
            jsonAxes.add(axesJsonObj);

            // X Axis
            axesJsonObj = jackson2.createObjectNode();
            // The X axis mirrors Y, except that numeric X gets no headroom. With spacing 10, max
            // 45 gives 4.5, so 5 steps and a maximum of 50 directly; with no spacing, the maximum
            // stays at the data value.
            axesJsonObj.put("axe", "X");
            axesJsonObj.put("isTextAxe", firstDimIsTextAxeX);

            if (firstDimIsTextAxeX) {
                ArrayNode textAxisValues = jackson2.createArrayNode();
                for (int i = 1; i <= indexToXValues.size(); i++) {
                    ObjectNode textAxisJsonObj = jackson2.createObjectNode();
                    textAxisJsonObj.put("" + i, indexToXValues.get(i));
                    textAxisValues.add(textAxisJsonObj);
                }
                axesJsonObj.put("textValues", textAxisValues);
            }

            if (titleXAxis != null) {
                axesJsonObj.put("title", titleXAxis);
            }

            if (showvGrid == false) {
                axesJsonObj.put("grid", false);
            } else {
                axesJsonObj.put("grid", true);
            }

            if (axeXHasLabel == true) {
                if ((maximumX > 0) && (strXValuesOrder != null) && (strXValuesOrder.length() > 0)) {
                    // Same tick rule as Y: a fixed order of 4 labels gives 3 steps.
                    axesJsonObj.put("majorTickSteps", maximumX - 1);
                    axesJsonObj.put("minorTickSteps", 0);
                } else {
                    axesJsonObj.put("majorTickSteps", labelToIndexX.size() + 1);
                    axesJsonObj.put("minorTickSteps", 0);
                }
            } else if (vGridLinesSpacing != 0 && ((maxValueX / vGridLinesSpacing) <= 100)) {
                Double nbSteps = maxValueX / vGridLinesSpacing;
                if (Double.compare((maxValueX / vGridLinesSpacing), nbSteps.intValue()) != 0) {
                    nbSteps = nbSteps.intValue() + 1.0;
                    maxValueX = nbSteps * vGridLinesSpacing;
                }
                axesJsonObj.put("majorTickSteps", nbSteps);
                axesJsonObj.put("minorTickSteps", 0);
            }

            if (hasMinimumX) {
                axesJsonObj.put("minimum", minimumX);
            }

            // Same priority as Y: drawn-axes extent, then maximum parameter, then maxValueX.
            if (drawAxes) {
                axesJsonObj.put("maximum", axeXeExtent);
            } else if (maximumX > 0) {
                axesJsonObj.put("maximum", maximumX);
            } else {
                axesJsonObj.put("maximum", maxValueX);
            }
            jsonAxes.add(axesJsonObj);

            // set axe to config
            config.put("axes", jsonAxes);

            // The main chart's legend depends only on whether some point has a name, not on the
            // showlegend parameter.
            if (showName) {
                config.put("showLegend", true);
            } else {
                config.put("showLegend", false);
            }

            // Opens the show/hide wrapper. getShowHideEnd closes it just before the method returns
            // true, so every early return comes before this call.
            AnalysisRenderingToolbox.getShowHideStart(root, output, content, (View) contentRoot, mainDataSet, reportObject);

            // Empty placeholder that the chart script draws into, found through chartId.
            output.append("<div style=\"display:block;\" id=\"" + chartId + "\"></div>");

            // Print the graph options button with all options
            // Checkbox for interactive report
            String interactiveReport = "";
            String strInteractiveReport = ((View) contentRoot).getParameterForRenderer("ir", "~cDgdSDQqBXW0[bubblechart]");
            String displayLabels = "";
            // A label checkbox is added only when ir is "yes". It is checked for labeldisplay
            // "all" and unchecked for "no"; any other value writes the surrounding table with no
            // checkbox.
            if ((strInteractiveReport != null) && strInteractiveReport.equals("yes")) {
                displayLabels = root.currentEnvironment().resources().name("~d)HIlFwERzDU[Display Labels]", "GuiShortName");
                interactiveReport += "<table style=\"display:inline;\">";
                interactiveReport += "<tr>";
                interactiveReport += "<td>";
                interactiveReport += "<span class=\"hide_alone_nodes\">";
                if (showLabels.equals("no")) {
                    interactiveReport += "<input type=\"checkbox\" id=\"CBL_" + chartId + "\">" + "<span class=\"label_hideAloneNodes\">" + displayLabels + "</span>";
                } else if (showLabels.equals("all")) {
                    interactiveReport += "<input type=\"checkbox\" checked id=\"CBL_" + chartId + "\">" + "<span class=\"label_hideAloneNodes\">" + displayLabels + "</span>";
                }
                interactiveReport += "</span>";
                interactiveReport += "</td>";
                interactiveReport += "</tr>";
                interactiveReport += "</table>";
            }

            // Options panel: an icon and a title, then a hidden div that holds the optional
            // checkbox and a label-length slider. Element ids carry chartId as a suffix.
            String optionsTitle = "";
            optionsTitle += "<div align=\"right\"><table><tr>";
            optionsTitle += "<td class=\"noselect\" style=\"padding:0px;\">";
            // default icon is data icon
            optionsTitle += "<img style=\"width:16px;height:16px;\" id='clickable_label" + chartId + "' src=\""
                    + AnalysisRenderingToolbox.getResourceURL("optionsgroup.ico", reportObject, root) + "\">&nbsp;";
            optionsTitle += "<span id=\"label_options\">" + AnalysisRenderingToolbox.getCodeTemplate("~yot7F0YARfq8[ Options Title]", root) + "</span>";
            optionsTitle += "<div class='graph-options' id='graph-options" + chartId + "' style=\"display:none; height:auto; width:auto;\">";
            optionsTitle += (interactiveReport.equals("")) ? "" : interactiveReport;
            optionsTitle += "<table style=\"display:inline;\">";
            optionsTitle += "<tr>";
            optionsTitle += "<td>";
            optionsTitle += "<span class=\"span_label_length\">"
                    + AnalysisRenderingToolbox.getCodeTemplate("~Oot752YAR1x8[Graph Renderer Label Length Of Label]", root);
            optionsTitle += "</span>";
            optionsTitle += "</td>";
            optionsTitle += "</tr>";
            optionsTitle += "<tr>";
            optionsTitle += "<td>";
            optionsTitle += "<span class='slider_container_label_length'>";
            // The slider starts at the truncation length; a value above 50 is still written as the
            // starting value.
            optionsTitle += "<input type='range' min='0' max='50' value='" + truncationLenght + "' step=\"1\" class='slider' id='Label_Length_" + chartId + "'>";
            optionsTitle += "</span>";
            optionsTitle += "</td>";
            optionsTitle += "</tr>";
            optionsTitle += "</table>";
            optionsTitle += "</div>";

            optionsTitle += "</td>";
            optionsTitle += "</tr></table></div>";
            output.append(optionsTitle);

            // Mode 0 marks the chart as static, and each legend gets the same flag.
            config.put("static", (generationMode == 0));

            // The JSON text is escaped with Java string rules, so quotes and backslashes are
            // backslash-escaped before it goes to writeExtJsChartsJs, whose result is placed
            // inside the script tag.
            String jsonString = StringEscapeUtils.escapeJava(config.toString());

            // The script id is the chart id prefixed with "extjs".
            output.append("\n<script id=\"extjs" + chartId + "\" type=\"text/javascript\">\n");
            output.append(AnalysisRenderingToolbox.writeExtJsChartsJs(jsonString));
            output.append("</script>\n");

            // if data slice were ignored due to display limit
            // => add a message
            if (!limitedDisplayText.equals("")) {
                // Written only when rows were cut by the display limit.
                output.append("<span>");
                output.append("<br/>");
                output.append(limitedDisplayText);
                output.append("<br/>");
                output.append("</span>\n");

            }

            // The size legend needs both the showlegend parameter and at least one numeric size
            // cell from the main pass.
            if (showLegend && size) {
                // Generating an array with the sizes
                int sizeLegendWidth = 300;
                int sizeLegendHeight = 70;

                // A separate 300 by 70 scatter chart with hidden 0..10 axes and neither tooltip
                // nor zoom.
                String sizelegChartId = "chart_" + root.currentEnvironment().toolkit().getStringFromID((root.currentEnvironment().toolkit().generateID()));
                ObjectNode sizelegJsonObj = jackson2.createObjectNode();
                sizelegJsonObj.put("ElementID", sizelegChartId);
                sizelegJsonObj.put("type", "scatter");
                sizelegJsonObj.put("tooltip", false);
                sizelegJsonObj.put("width", sizeLegendWidth);
                sizelegJsonObj.put("height", sizeLegendHeight);

                sizelegJsonObj.put("font", font);
                sizelegJsonObj.put("fontSize", fontSize);

                sizelegJsonObj.put("zoom", false);

                ArrayNode sizelegJsonAxes = jackson2.createArrayNode();
                ObjectNode sizelegAxesJsonObj = jackson2.createObjectNode();

                // X-axes XAxis
                sizelegAxesJsonObj.put("axe", "X");
                sizelegAxesJsonObj.put("isTextAxe", false);
                sizelegAxesJsonObj.put("grid", false);
                sizelegAxesJsonObj.put("hidden", true);
                sizelegAxesJsonObj.put("minimum", 0);
                sizelegAxesJsonObj.put("maximum", 10);
                sizelegJsonAxes.add(sizelegAxesJsonObj);

                // Y axes
                sizelegAxesJsonObj = jackson2.createObjectNode();
                sizelegAxesJsonObj.put("axe", "Y");
                sizelegAxesJsonObj.put("isTextAxe", false);
                sizelegAxesJsonObj.put("grid", false);
                sizelegAxesJsonObj.put("hidden", true);
                sizelegAxesJsonObj.put("minimum", 0);
                sizelegAxesJsonObj.put("maximum", 10);
                sizelegJsonAxes.add(sizelegAxesJsonObj);

                sizelegJsonObj.put("axes", sizelegJsonAxes);

                // Series shapes
                ArrayNode sizelegJsonSeries = jackson2.createArrayNode();
                ObjectNode sizelegShapesJsonObj = jackson2.createObjectNode();
                sizelegShapesJsonObj.put("shape", "circle");

                sizelegJsonSeries.add(sizelegShapesJsonObj);
                sizelegJsonObj.put("series", sizelegJsonSeries);

                // points of legend
                ArrayNode jsonArraySize = jackson2.createArrayNode();
                // No positive size was seen, so the legend starts at 0 rather than
                // Double.MAX_VALUE.
                if (minSize == Double.MAX_VALUE) {
                    minSize = 0;
                }
                // Labels use US number formatting, so 1234.5 gives "1,234.5". Up to three grey
                // circles stand at X 1, 4 and 7 on Y 5, for the minimum, the midpoint and the
                // maximum.
                String lab0 = "" + NumberFormat.getNumberInstance(Locale.US).format(minSize);
                String lab1 = "" + NumberFormat.getNumberInstance(Locale.US).format((minSize + maxSize) / 2);
                String lab2 = "" + NumberFormat.getNumberInstance(Locale.US).format(maxSize);

                ObjectNode jsonSerie = jackson2.createObjectNode();
                jsonSerie.put("name", lab0);
                jsonSerie.put("size", minSize / divider);
                jsonSerie.put("XAxeValue", 1);
                jsonSerie.put("YAxeValue", 5);
                jsonSerie.put("color", "#CCCCCC");
                jsonArraySize.add(jsonSerie);
                // A point is skipped when its label equals the previous one. Sizes 4 and 10 give
                // labels "4", "7" and "10", while a minimum and maximum of 5 give a single point.
                if (!lab1.equals(lab0)) {
                    ObjectNode jsonSerie2 = jackson2.createObjectNode();
                    jsonSerie2.put("name", "" + lab1);
                    jsonSerie2.put("size", (minSize + maxSize) / (2 * divider));
                    jsonSerie2.put("XAxeValue", 4);
                    jsonSerie2.put("YAxeValue", 5);
                    jsonSerie2.put("color", "#CCCCCC");
                    jsonArraySize.add(jsonSerie2);
                }
                if (!lab2.equals(lab1)) {
                    ObjectNode jsonSerie2 = jackson2.createObjectNode();
                    jsonSerie2.put("name", lab2);
                    jsonSerie2.put("size", maxSize / divider);
                    jsonSerie2.put("XAxeValue", 7);
                    jsonSerie2.put("YAxeValue", 5);
                    jsonSerie2.put("color", "#CCCCCC");
                    jsonArraySize.add(jsonSerie2);
                }
                sizelegJsonObj.put("data", jsonArraySize);

                output.append("<br/>\n");
                // Caption of the third measure, shown above the size legend.
                String Zfield = AnalysisRenderingToolbox.getItemText(dim2.getItem(2), root);
                if (Zfield != null) {
                    output.append("<span/>");
                    output.append(StringEscapeUtils.escapeHtml(Zfield));
                    output.append("</span>\n");
                }

                // Placeholder for the size legend chart, followed by its own script tag.
                output.append("<span style=\"display:block;\" id=\"" + sizelegChartId + "\"/></span>\n");
                output.append("\n<script id=\"extjs" + sizelegChartId + "\" type=\"text/javascript\">\n");

                sizelegJsonObj.put("static", (generationMode == 0));
                jsonString = StringEscapeUtils.escapeJava(sizelegJsonObj.toString());
                output.append(AnalysisRenderingToolbox.writeExtJsChartsJs(jsonString));
                output.append("</script>\n");
            }

            // The color legend appears only when some point's color came from a numeric ratio and
            // the showlegend parameter allows it.
            if (showLegend && colorValues) {

                int colorLegendWidth = 300;
                int colorLegendHeight = 70;

                String colorChartId = "chart_" + root.currentEnvironment().toolkit().getStringFromID((root.currentEnvironment().toolkit().generateID()));
                ObjectNode colorLegendJsonObj = jackson2.createObjectNode();
                colorLegendJsonObj.put("ElementID", colorChartId);
                colorLegendJsonObj.put("type", "scatter");
                colorLegendJsonObj.put("width", colorLegendWidth);
                colorLegendJsonObj.put("height", colorLegendHeight);
                colorLegendJsonObj.put("tooltip", false);
                colorLegendJsonObj.put("font", font);
                colorLegendJsonObj.put("fontSize", fontSize);
                colorLegendJsonObj.put("zoom", false);
                // Uses the same opacity string as the main chart, so the swatches are drawn with
                // the points' transparency.
                colorLegendJsonObj.put("opacity", "" + opacity);

                ArrayNode colorLegendJsonAxes = jackson2.createArrayNode();
                ObjectNode colorLegendAxesJsonObj = jackson2.createObjectNode();

                // XAxis
                colorLegendAxesJsonObj.put("axe", "X");
                colorLegendAxesJsonObj.put("isTextAxe", false);
                colorLegendAxesJsonObj.put("grid", false);
                colorLegendAxesJsonObj.put("hidden", true);
                // The hidden X axis runs from -1 to 2, so the swatches at 0 to 1 sit in its middle
                // third; the Y axis has no bounds set.
                colorLegendAxesJsonObj.put("minimum", -1);
                colorLegendAxesJsonObj.put("maximum", 2);
                colorLegendJsonAxes.add(colorLegendAxesJsonObj);

                // Y axes
                colorLegendAxesJsonObj = jackson2.createObjectNode();
                colorLegendAxesJsonObj.put("axe", "Y");
                colorLegendAxesJsonObj.put("isTextAxe", false);
                colorLegendAxesJsonObj.put("grid", false);
                colorLegendAxesJsonObj.put("hidden", true);
                colorLegendJsonAxes.add(colorLegendAxesJsonObj);

                colorLegendJsonObj.put("axes", colorLegendJsonAxes);

                // Series shapes
                ArrayNode colorLegendJsonSeries = jackson2.createArrayNode();
                ObjectNode shapesJsonObj2 = jackson2.createObjectNode();
                shapesJsonObj2.put("shape", "circle");

                colorLegendJsonSeries.add(shapesJsonObj2);
                colorLegendJsonObj.put("series", colorLegendJsonSeries);

                // points of legend
                ArrayNode jsonArrayColor = jackson2.createArrayNode();
                // Eleven swatches at 0, 0.1, ..., 1.0, colored through getColor.
                for (int i = 0; i <= 10; i++) {
                    ObjectNode jsonSerie = jackson2.createObjectNode();
                    double colorValue = i / 10.0;

                    // Only the two ends are labelled, "0" and "1"; i / 10.0 gives exactly 0.0 and
                    // 1.0 there, so the exact comparisons match.
                    if (Double.compare(colorValue, 0) == 0) {
                        jsonSerie.put("name", "0");
                    } else if (Double.compare(colorValue, 1) == 0) {
                        jsonSerie.put("name", "1");
                    } else {
                        jsonSerie.put("name", "");
                    }

                    jsonSerie.put("size", 10);
                    jsonSerie.put("YAxeValue", 1);
                    jsonSerie.put("XAxeValue", colorValue);
                    jsonSerie.put("color", this.getColor(colorValue));

                    jsonArrayColor.add(jsonSerie);
                }

                colorLegendJsonObj.put("data", jsonArrayColor);

                // Caption of the fourth measure, shown above the color legend.
                String Yfield = AnalysisRenderingToolbox.getItemText(dim2.getItem(3), root);

                if (Yfield != null) {
                    output.append("<span>");
                    output.append(StringEscapeUtils.escapeHtml(Yfield));
                    output.append("</span>\n");
                }

                output.append("<span style=\"display:block;\" id=\"" + colorChartId + "\"/></span>\n");
                output.append("\n<script id=\"extjs" + colorChartId + "\" type=\"text/javascript\">\n");
                colorLegendJsonObj.put("static", (generationMode == 0));
                jsonString = StringEscapeUtils.escapeJava(colorLegendJsonObj.toString());
                output.append(AnalysisRenderingToolbox.writeExtJsChartsJs(jsonString));
                output.append("</script>\n");
                output.append("");
            }

            // Closes the wrapper opened by getShowHideStart.
            AnalysisRenderingToolbox.getShowHideEnd(output, (View) contentRoot);
            return true;

        } else if (mainDataSet.getDimensionCount() == 3) {

        } else {
            // Any dimension count other than 2 or 3 returns false with nothing written.
            return false;
        }

        // Reached only from the three-dimension branch, which renders nothing.
        return false;
    }

    // This method return a color in format readable by ExtJS
    // magnitude is value between 0 and 1
    private String getColor(double magnitude) {
        // Red is fixed at 128; only green and blue vary with the magnitude.
        int r = 128;

        // Green falls and blue rises as magnitude goes from 0 to 1. At 0, g=255 and b=0. At 0.5,
        // both are 255. At 1, g=0 and b=255. A magnitude below 0 or above 1 takes the color of
        // the nearer end.
        short g = (short) ((int) Math.round(255 * Math.max(0, Math.min((1.0 - magnitude) * 2, 1))));
        // For 0.25, g is min(1.5, 1) x 255 = 255 and b is 0.5 x 255 = 127.5, rounded to 128, which
        // gives "#80ff80".
        short b = (short) ((int) Math.round(255 * Math.max(0, Math.min((magnitude) * 2, 1))));

        return getHexFromRGB(r, g, b);
    }

    private String getHexFromRGB(int red, int green, int blue) {
        String hex = "";

        // Color receives the arguments as blue, green, red, so the first two hex digits come from
        // blue and the last two from red. getColor(1) passes 128, 0, 255 and yields "#ff0080".
        Color myColor = new Color(blue, green, red);
        // getRGB puts the alpha in the top byte, and the mask keeps only the 24 color bits.
        int rgb = myColor.getRGB() & 0xffffff;
        hex = Integer.toHexString(rgb);

        // pad to six hex digits
        while (hex.length() < 6) {
            // toHexString drops leading zeros, so getColor(0), which gives 0x00ff80, first yields
            // "ff80" and is padded to "00ff80".
            hex = "0" + hex;
        }

        // The result is a "#rrggbb" string ready for the ExtJS config.
        hex = "#" + hex;
        return hex;
    }
}
