/*
 * Renders a two-dimensional dataset as an ExtJS radar chart. Generate reads the view's renderer
 * parameters, builds a Jackson JSON configuration and appends HTML plus a script to the
 * StringBuffer passed as OUTPUT. One dataset dimension supplies the data records and the other
 * supplies the series, and an option swaps them. The JSON holds one series object per dimension 2
 * item and one record per dimension 1 item, with fields value1..N, valuename1..N and drilldown1..N
 * numbered to match the series index. It also holds a single axis scaled to the largest value, an
 * optional legend and a comma-separated colour list.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.json.CommonJson;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 *
 * EXTJS radar chart Renderer
 */
public class radarchartEXTJSRenderer implements ViewRenderer {

    /**
     * Cap on dimension 1 items rendered when the root reports limited display volume; the extra
     * items are dropped and a notice is appended under the chart.
     */
    private int iMaxDisplayedtemsDim1 = 2200; // maximum number of individual data
    // elements  to be rendered per
    // dimension 1 of the datatable

    @Override
    public boolean Generate(Object OUTPUT /*StringBuffer*/,
            ReportContent content /* Report on which the generation is done */,
            Item item /* Item corresponding */,
            MegaCOMObject comObject,
            Object EXTRANEOUS,
            MegaRoot rootMega /* MegaRootObject to be used*/) {
        // Returns false before writing anything unless the item is a View whose dataset has
        // exactly two dimensions; once past these checks it writes to OUTPUT and returns true.
        if (!(item instanceof View)) {
            return false;
        }
        Dataset dts = content.getDataset(((View) item).getDatasetId());
        if (dts.getDimensionCount() != 2) {
            return false;
        }

        // The mode is reused below: mode 4 enables per-cell drilldown, and the mode is passed to
        // the toolbox colour fallback. The "static" flag at the end comes from a second call
        // compared with 0.
        short iLocalMode = AnalysisRenderingToolbox.getGenerationMode(comObject);
        content.setUsesFramework(0);

        String sDrillDownBehavior = ((View) item).getParameterForRenderer("drilldownaction", "~ZNVQgkMEIvx9[gauge]");
        String sDrillDownWindowMode = ((View) item).getParameterForRenderer("drilldownbehavior", "~ZNVQgkMEIvx9[gauge]");

        // get width
        String sWidth = ((View) item).getParameterForRenderer("width",
                "~xDgdAMQqBfU1[radarchart]");
        int iWidth = 600; // default width
        // A width string needs at least two characters to be parsed; a non-numeric value throws
        // NumberFormatException, as do the other integer parameters below.
        if (sWidth != null && sWidth.length() > 1) {
            iWidth = Integer.parseInt(sWidth);
        }

        // get minimum width
        int iMinWidth = 200;
        String sMinWidth = ((View) item).getParameterForRenderer("minWidth",
                "~xDgdAMQqBfU1[radarchart]");
        if (sMinWidth != null && sMinWidth.length() > 0) {
            iMinWidth = Integer.parseInt(sMinWidth);
        }

        // get maximum width
        int iMaxWidth = 750;
        // After this the width is clamped into [min, max]. With the defaults 200 and 750, a width
        // of 900 becomes 750 and 100 becomes 200. If min exceeds max, max wins.
        String sMaxWidth = ((View) item).getParameterForRenderer("maxWidth",
                "~xDgdAMQqBfU1[radarchart]");
        if (sMaxWidth != null && sMaxWidth.length() > 0) {
            iMaxWidth = Integer.parseInt(sMaxWidth);
        }

        // bind width to minimum and maximum
        iWidth = Math.min(Math.max(iMinWidth, iWidth), iMaxWidth);

        // Get line width
        String sLineWidth = ((View) item).getParameterForRenderer("linewidth",
                "~xDgdAMQqBfU1[radarchart]");
        int iLineWidth = 2; // default width
        if (sLineWidth != null && sLineWidth.length() > 0) {
            iLineWidth = Integer.parseInt(sLineWidth);
        }

        // Hide area (false by default)
        String sHideArea = ((View) item).getParameterForRenderer("hidearea",
                "~xDgdAMQqBfU1[radarchart]");
        boolean bHideArea = false;
        // Only the exact string "true" hides the area; any other value leaves it shown.
        if (sHideArea != null && sHideArea.equals("true")) {
            bHideArea = true;
        }

        int bShowLegend = 1; // show legend by default
        // Get legend option
        String sShowLegend = ((View) item).getParameterForRenderer("showlegend",
                "~xDgdAMQqBfU1[radarchart]");

        // Only "no" hides the legend; this flag also selects the default height formula below.
        if (sShowLegend != null && sShowLegend.equals("no")) {
            bShowLegend = 0;
        }

        // legend position (bottom / right)
        String sLegend = ((View) item).getParameterForRenderer("legend",
                "~xDgdAMQqBfU1[radarchart]");
        int iLegendBottom = 0;
        // Only "bottom" sets the bottom flag. An empty value becomes "right", and any other
        // non-null value is passed on unchanged as the legend position with the flag left at 0.
        if (sLegend != null) {
            if (sLegend.equals("bottom")) {
                iLegendBottom = 1;
            } else if (sLegend.equals("")) {
                sLegend = "right";
                iLegendBottom = 0;
            }
        }

        // get palette
        MegaObject oPalette = null;
        String sPalette = ((View) item).getParameterForRenderer(
                "seriescolorpalette", "~xDgdAMQqBfU1[radarchart]");
        // The palette is looked up by its identifier prefixed with "~"; both colour passes use it
        // only when exists() is true.
        if (sPalette != null && sPalette.length() > 0) {
            MegaCollection cPalettes =
                    rootMega.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]");
            oPalette = cPalettes.get("~" + sPalette);
            cPalettes.release();
        }

        // get font properties
        String sFont = AnalysisRenderingToolbox.getDefaultFont();
        int iFontSize = AnalysisRenderingToolbox.getDefaultFontSize();

        String sFontName = ((View) item).getParameterForRenderer("font",
                "~xDgdAMQqBfU1[radarchart]");
        String sFontSize = ((View) item).getParameterForRenderer("fontsize",
                "~xDgdAMQqBfU1[radarchart]");

        // A font name needs at least two characters to replace the toolbox default, whereas any
        // non-empty size is parsed.
        if (sFontName != null && sFontName.length() > 1) {
            sFont = sFontName;
        }
        if (sFontSize != null && sFontSize.length() > 0) {
            iFontSize = Integer.parseInt(sFontSize);
        }

        // get font color
        String sFontColor = "";
        String sFontColorHTML = "";

        String sShowHideHeaderFontColor = ((View) item).getParameterForRenderer(
                "fontcolor", "~)Cgd65QqBjF0[barchart]");

        // The colour gets a "#" prefix and is reused for data labels, axis labels and, as a CSS
        // color declaration, the title.
        if (sShowHideHeaderFontColor != null
                && sShowHideHeaderFontColor.length() > 0) {
            sFontColor = "#" + sShowHideHeaderFontColor;
            sFontColorHTML = sFontColor;
        }

        // get title
        String sChartTitle = ((View) item).getParameterForRenderer("charttitle",
                "~xDgdAMQqBfU1[radarchart]");
        // The title goes straight to OUTPUT as a centred paragraph, ahead of the show/hide start
        // markup. Its font size is two pixels larger than the chart font.
        if (sChartTitle != null && sChartTitle.length() > 0) {
            if (!sFontColorHTML.equals("")) {
                sFontColorHTML = "color:" +
                        sFontColorHTML +
                        "; ";
            }
            String sTitle =
                    "<p style=\"text-align:center; " + sFontColorHTML +
                    "font-family:" + sFont +
                    "; font-size:" + (iFontSize + 2) +
                    "px; \">" + sChartTitle + "</p>";
            ((StringBuffer) OUTPUT).append(sTitle);
        }


        Dimension iDimension1, iDimension2;

        iDimension1 = dts.getDimension(0);
        iDimension2 = dts.getDimension(1);

        // check if needs to inverse series / categories
        String sInvertAxes = ((View) item).getParameterForRenderer("invertaxes",
                "~xDgdAMQqBfU1[radarchart]");
        int bInvertAxes = 0;
        // Inverting swaps which dimension feeds records and which feeds series. The cell lookup
        // below swaps its indexes too, so each value still comes from the same dataset cell.
        if (sInvertAxes != null && sInvertAxes.equals("yes")) {
            bInvertAxes = 1;
            iDimension1 = dts.getDimension(1);
            iDimension2 = dts.getDimension(0);
        }

        int iDim1Size = iDimension1.getItemCount();
        int iDim2Size = iDimension2.getItemCount();
        String sContent = "";
        // The cap applies only to records and is taken after any swap. The notice is built from
        // the capped record count times the series count, for example 2200 × 3 = 6600.
        if (AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(rootMega)) {
            if (iDim1Size > this.iMaxDisplayedtemsDim1) {
                iDim1Size = this.iMaxDisplayedtemsDim1;
                sContent =
                        AnalysisRenderingToolbox.getLimitedDisplayText(rootMega,
                        this.iMaxDisplayedtemsDim1 * iDim2Size);
            }
        }

        // get colors
        String sColors = ((View) item).getParameterForRenderer("colors",
                "~xDgdAMQqBfU1[radarchart]");
        String[] sColorArray = null;
        // A one-character value is ignored; otherwise entries are split on commas without
        // trimming.
        if (sColors != null && sColors.length() > 1) {
            sColorArray = sColors.split(",");
        }

        ObjectMapper jsonMapper = CommonJson.getJSONObjectMapper();
        ObjectNode jsonData = jsonMapper.createObjectNode();

        // Create Graphic ID
        StringBuilder graphicID = new StringBuilder("chart_");
        // A freshly generated identifier makes the element id unique. The same string names the
        // div, the script tag and ElementID in the JSON, which ties the script to its container.
        String sGUID =
                rootMega.currentEnvironment().toolkit().getStringFromID(
                rootMega.currentEnvironment().toolkit().generateID());
        graphicID.append(sGUID);

        jsonData.put("ElementID", graphicID.toString());

        // set the width
        jsonData.put("width", iWidth);


        // in case dimension needs to be changed according to container's dimensions
        String sWidthResize = ((View) item).getParameterForRenderer(
                "widthResize", "~xDgdAMQqBfU1[radarchart]");
        // Resize flags are written only when switched off with "no"; otherwise the keys are
        // absent.
        if (sWidthResize != null && sWidthResize.equals("no")) {
            jsonData.put("widthResize", false);
        }
        String sHeightResize =
                ((View) item).getParameterForRenderer("heightResize",
                "~xDgdAMQqBfU1[radarchart]");
        if (sHeightResize != null && sHeightResize.equals("no")) {
            jsonData.put("heightResize", false);
        }

        jsonData.put("minWidth", iMinWidth);
        jsonData.put("maxWidth", iMaxWidth);

        jsonData.put("animate", true);
        jsonData.put("shadow", false);

        // get height
        String sHeight = ((View) item).getParameterForRenderer("height",
                "~xDgdAMQqBfU1[radarchart]");
        // Without an explicit height, the height derives from the clamped width. With width 600, a
        // shown right legend gives 600/2 = 300, while a bottom legend or a hidden legend gives
        // 2*600/3 = 400.
        if (sHeight != null && sHeight.length() > 0) {
            jsonData.put("height", Integer.parseInt(sHeight));
        } // default height
        else {
            int iCalculatedHeight = iWidth;
            if (bShowLegend != 0 && iLegendBottom == 0) { // if right legend, allow more space horizontally
                iCalculatedHeight = iCalculatedHeight / 2;
            } else {
                iCalculatedHeight = 2 * iCalculatedHeight / 3;
            }
            jsonData.put("height", iCalculatedHeight);
        }

        // Series are numbered from 1, so series i reads the fields value i, valuename i and
        // drilldown i of every record.
        ArrayNode jseries = jsonMapper.createArrayNode();
        // one serie per element of dimension 2

        for (int i = 1; i <= iDim2Size; i++) {
            ObjectNode jserie = jsonMapper.createObjectNode();
            jserie.put("type", "radar");
            jserie.put("hideArea", bHideArea);

            String sTitle = AnalysisRenderingToolbox.getItemText(iDimension2.getItem(i - 1), rootMega);
            if (sTitle != null && sTitle.length() > 0) {
                jserie.put("title", sTitle);
            }

            // Set Data label
            ObjectNode jDataLabel = jsonMapper.createObjectNode();
            jDataLabel.put("font", sFont);
            jDataLabel.put("fontSize", iFontSize);
            if (!sFontColor.equals("")) {
                jDataLabel.put("color", sFontColor);
            }
            jserie.put("label", jDataLabel);


            // Get Series Colors

            boolean bColorDone = false;
            String sColorHexa = "";
            // Colour precedence for a series is: the palette entry at its index if it has more
            // than one character, else the colors parameter, else a toolbox default by index. With
            // three listed colours, the fifth series uses entry (5-1) % 3 = 1.
            if (oPalette != null && oPalette.exists()) {

                sColorHexa =
                        AnalysisRenderingToolbox.getHexaColorStringFromPalette((i - 1),
                        oPalette);
                if (sColorHexa != null && sColorHexa.length() > 1) {
                    bColorDone = true;
                }
            }
            if (!bColorDone && sColorArray != null) {
                // Entries longer than six characters keep only their last six, so "FF00A0B0"
                // becomes "#00A0B0".
                sColorHexa = sColorArray[((i - 1) % sColorArray.length)];
                int iLength = sColorHexa.length();
                if (iLength > 6) {
                    sColorHexa = sColorHexa.substring(iLength - 6, iLength);
                }
                sColorHexa = "#" + sColorHexa;
            } else if (!bColorDone) {
                sColorHexa =
                        AnalysisRenderingToolbox.getHTMLColor(i - 1, false, iLocalMode, rootMega);
            }
            jserie.put("color", sColorHexa);
            // The line width goes into the JSON as a string, not a number.
            jserie.put("lineWidth", Integer.toString(iLineWidth));

            // The generated JavaScript reads record field drilldown i, which the data loop fills
            // per cell, so series and record numbering must stay aligned.
            String sDrillDownJs = AnalysisRenderingToolbox.buildDrillDownJavascriptExt(rootMega, "item.record.data[\"drilldown" +
                    i + "\"]", sDrillDownBehavior, sDrillDownWindowMode);

            jserie.put("drilldown", sDrillDownJs);
            jseries.add(jserie);
        }
        jsonData.put("series", jseries);


        // add value name object
        Map aValuesNames = new HashMap();
        // populate aValuesNames array
        for (int k = 0; k < iDim2Size; k++) {
            if (iDimension2.getItem(k) != null) {
                // valuesname holds pairs separated by "::", each written as value#_#label.
                // "1#_#Low::2#_#High" on series item 0 stores keys "0_1" and "0_2". A pair without
                // "#_#", or with a non-integer value, throws.
                String sValuesName = iDimension2.getItem(k).getItemRenderer().getParameter("valuesname");
                if (sValuesName != null && sValuesName.length() > 0) {
                    String[] sFirstSplit = sValuesName.split("::");
                    for (String sValuePair : sFirstSplit) {
                        String[] sSecondSplit = sValuePair.split("#_#");
                        int iValue = Integer.parseInt(sSecondSplit[0]);
                        aValuesNames.put(k + "_" + iValue, sSecondSplit[1]);
                    }
                }
            }
        }


        // Add Data

        ArrayNode jData = jsonMapper.createArrayNode();
        // Tracks the largest cell value for the axis maximum; because it starts at 0, the result
        // is never below 0.
        double dLocalMax = 0;
        for (int i = 0; i < iDim1Size; i++) {
            ObjectNode jRecord = jsonMapper.createObjectNode();

            String sTitle = AnalysisRenderingToolbox.getItemText(iDimension1.getItem(i), rootMega);
            if (sTitle != null && sTitle.length() > 0) {
                jRecord.put("name", sTitle);
            } else {
                jRecord.put("name", "");
            }
            for (int j = 0; j < iDim2Size; j++) {
                Double someData;
                Item lItem = null;
                if (bInvertAxes == 0) {
                    // Dataset cells are addressed by 1-based "row,column" strings in the dataset's
                    // own dimension order.
                    lItem = dts.getItem((i + 1) + "," + (j + 1));
                } else {
                    lItem = dts.getItem((j + 1) + "," + (i + 1));
                }

                someData = AnalysisRenderingToolbox.getDoubleValueContent(lItem, comObject, rootMega);
                if (someData >= dLocalMax) {
                    dLocalMax = someData;
                }
                // The display text is the valuesname label for the truncated integer, else the
                // integer form of a whole value, else the full double. With the labels above, 2.0
                // and also 2.5 show "High", while 3.0 shows "3".
                jRecord.put("value" + (j + 1), someData);

                // manage valuesname content
                if (aValuesNames.containsKey(j + "_" + someData.intValue())) {
                    jRecord.put("valuename" + (j + 1),
                            (String) aValuesNames.get(j + "_" + someData.intValue()));
                } else if (someData == Math.floor(someData)) {
                    jRecord.put("valuename" + (j + 1),
                            "" + someData.intValue());
                } else {
                    jRecord.put("valuename" + (j + 1), "" + someData);
                }

                // Per-cell drilldown is written only in mode 4, and only strings longer than eight
                // characters count. A single such cell turns on the chart-level drilldown flag.
                // Every other case stores an empty string, so each record keeps all its drilldown
                // fields.
                if (iLocalMode == 4) {
                    String sDrillDown = lItem.getItemRenderer().getParameter("drilldown");
                    if (sDrillDown != null && sDrillDown.length() > 8) {
                        jsonData.put("drilldown", true);
                        jRecord.put("drilldown" + (j + 1), sDrillDown);
                    } else {
                        jRecord.put("drilldown" + (j + 1), "");
                    }
                } else {
                    jRecord.put("drilldown" + (j + 1), "");
                }
            }
            jData.add(jRecord);
        }
        jsonData.put("data", jData);

        // add axis
        ArrayNode jAxis = jsonMapper.createArrayNode();
        ObjectNode jAxe = jsonMapper.createObjectNode();

        ObjectNode jLabel = jsonMapper.createObjectNode();
        jLabel.put("font", sFont);
        jLabel.put("fontSize", iFontSize);
        if (!sFontColor.equals("")) {
            jLabel.put("color", sFontColor);
        }
        jAxe.put("label", jLabel);

        jAxe.put("minimum", 0);
        // An all-zero or all-negative dataset gets maximum 1 so that the axis minimum and maximum
        // differ.
        if (dLocalMax != 0) {
            jAxe.put("maximum", dLocalMax);
        } else {
            jAxe.put("maximum", 1);
        }


        jAxis.add(jAxe);
        jsonData.put("axes", jAxis);



        // Legend
        if (bShowLegend != 0) {

            ObjectNode jLegend = jsonMapper.createObjectNode();
            jLegend.put("position", sLegend);
            jLegend.put("font", sFont);
            jLegend.put("fontSize", iFontSize);

            // The legend frame key is written only when switched off with "no".
            String sLegendFrame = ((View) item).getParameterForRenderer(
                    "legendframe", "~xDgdAMQqBfU1[radarchart]");

            if (sLegendFrame != null && sLegendFrame.equals("no")) {
                jLegend.put("legendframe", false);
            }
            jsonData.put("legend", jLegend);
        }


        // Colors

        String sColorsList = "";

        // This second colour pass builds the comma-separated "colors" string in series order.
        // Between the palette and the colors parameter it adds one step: a dimension 2 item that
        // is a MegaObjectProperty uses its attribute value's colour when that colour is longer
        // than one character.
        MegaCollection collMAV =
                rootMega.getCollection("~a20000000I20[MetaAttributeValue]");

        for (int k = 1; k <= iDim2Size; k++) {
            // is there something to get from dimension2 items ?
            if (k != 1) {
                sColorsList += ",";
            }
            Item oDim2Item = iDimension2.getItem(k - 1);
            boolean bColorDone = false;
            if (oPalette != null && oPalette.exists()) {
                String sColorHexa =
                        AnalysisRenderingToolbox.getHexaColorStringFromPalette((k - 1),
                        oPalette);
                if (sColorHexa != null && sColorHexa.length() > 1) {
                    sColorsList += sColorHexa;
                    bColorDone = true;
                }
            }

            if (!bColorDone) {

                if (oDim2Item instanceof MegaObjectProperty) {

                    MegaObject oMav =
                            collMAV.get(((MegaObjectProperty) oDim2Item).getObject());
                    if (oMav.exists()) {
                        String mavColor =
                                AnalysisRenderingToolbox.getColorForMAV(oMav);

                        if (mavColor != null && mavColor.length() > 1) {
                            sColorsList += mavColor;
                            bColorDone = true;
                        }
                    }
                    // Released once per property item, whether or not it exists.
                    oMav.release();
                }
                if (!bColorDone) {
                    if (sColorArray != null) {
                        String sColor = sColorArray[(k - 1) % sColorArray.length];
                        if (sColor.length() > 6) {
                            sColor = sColor.substring(sColor.length() - 6);
                        }
                        sColorsList += "#" + sColor;
                    } else {
                        sColorsList +=
                                AnalysisRenderingToolbox.getHTMLColor(k - 1,
                                false, iLocalMode, rootMega); // Horizontal = false
                    }
                }
            }
        }


        // The palette is released only here because both colour passes above read it.
        collMAV.release();
        if (oPalette != null) {
            oPalette.release();
        }

        if (!sColorsList.equals("")) {
            jsonData.put("colors", sColorsList);
        }

        // static is true when the generation mode is 0.
        jsonData.put("static", (AnalysisRenderingToolbox.getGenerationMode(comObject) == 0));
        // end of colors

        // Conclusion
        AnalysisRenderingToolbox.getShowHideStart(rootMega, (StringBuffer) OUTPUT,
                content, (View) item, dts, comObject);

        ((StringBuffer) OUTPUT).append("<div id=\"" + graphicID.toString() +
                "\"></div>");
        ((StringBuffer) OUTPUT).append(
                "\n<script id=\"extjs" + graphicID.toString() + "_sprite\" type=\"text/javascript\">\n");
        // The JSON is escaped with Java string rules before writeExtJsChartsJs wraps it in script
        // code inside the tag opened above.
        String sJsonData = StringEscapeUtils.escapeJava(jsonData.toString());
        ((StringBuffer) OUTPUT).append(
                AnalysisRenderingToolbox.writeExtJsChartsJs(sJsonData));
        ((StringBuffer) OUTPUT).append("</script>\n");

        // The volume notice is emitted only when records were capped, and it stays inside the
        // show/hide wrapper.
        if (!sContent.equals("")) {
            ((StringBuffer) OUTPUT).append("<span>");
            ((StringBuffer) OUTPUT).append("<br/>");
            ((StringBuffer) OUTPUT).append(sContent);
            ((StringBuffer) OUTPUT).append("<br/>");
            ((StringBuffer) OUTPUT).append("</span>\n");
        }

        // Closes the wrapper opened by getShowHideStart, so the chart div, script and notice sit
        // between the two calls.
        AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) OUTPUT, (View) item);
        return true;
    }
}
