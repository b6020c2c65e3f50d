/*
 * Renders a view over a two-dimension dataset as a line chart. The single Generate method reads
 * the view's renderer parameters and builds one JSON configuration tree with Jackson, holding
 * axes, series, data rows, legend and currency settings. It appends to a shared StringBuffer an
 * optional HTML title, a placeholder span, optional legend CSS, a script that hands the escaped
 * JSON to the toolkit's chart writer, and an optional truncation notice. Dimension one supplies
 * the X categories and dimension two the series, unless axes are inverted. Several passes walk the
 * same cell grid and depend on flags set by earlier passes, so the order of the loops matters.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCurrency;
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
 * Its only state is the two display limits below, which Generate reads and never changes.
 */
public class linechartEXTJSRenderer
        implements ViewRenderer {
    /**
     * Category cap used when the display volume is limited. Single-series charts are capped on
     * this alone; multi-series charts use it as the upper bound on categories.
     */
    private int iMaxDisplayedtemsDim1 = 7000;

    /**
     * Cap on category-times-series cells for multi-series charts under volume limiting. It is also
     * the number passed to the truncation text in that case.
     */
    private int iMaxDisplayedtemsTotal = 20000;

    /**
     * Returns false and writes nothing when the item is not a View or its dataset does not have
     * exactly two dimensions. Otherwise it appends the chart markup to oResult and returns true;
     * oResult must be a StringBuffer because every write casts it. Numeric parameters go through
     * Integer, Long and Double parsing, so a non-numeric width, height, font size, scale, spacing
     * or limit throws NumberFormatException, possibly after the title has already been appended.
     */
    public boolean Generate(Object oResult, ReportContent report, Item ItemToRender, MegaCOMObject objectForItem, Object ItemRendererContext, MegaRoot goRoot) {
        if (!(ItemToRender instanceof View)) {
            return false;
        }

        // Exactly two dimensions are needed because cells are addressed below by "i,j" keys that
        // hold one 1-based index per dimension.
        Dataset dataset = report.getDataset(((View) ItemToRender).getDatasetId());
        if (dataset.getDimensionCount() != 2) {
            return false;
        }

        AnalysisRenderingToolbox.setChartDirectorLicense(goRoot);

        // The generation mode is compared with fixed numbers later: only mode 4 collects
        // drill-down ids, and mode 0 is reported to the script as a static chart.
        short GenerationMode = AnalysisRenderingToolbox.getGenerationMode(objectForItem);

        report.setUsesFramework(0);

        // Every renderer parameter is read as a string under the same renderer key. A null or
        // too-short result counts as unset, and the default set beside it applies.
        String SWidth = ((View) ItemToRender).getParameterForRenderer("width", "~vFgdPIQqBj51[linechart]");

        String SHeight = ((View) ItemToRender).getParameterForRenderer("height", "~vFgdPIQqBj51[linechart]");

        String SFontAngle = ((View) ItemToRender).getParameterForRenderer("fontangle", "~vFgdPIQqBj51[linechart]");

        String SChartTitle = ((View) ItemToRender).getParameterForRenderer("charttitle", "~vFgdPIQqBj51[linechart]");

        String SMarkers = ((View) ItemToRender).getParameterForRenderer("markers", "~vFgdPIQqBj51[linechart]");
        // Only the exact string "true" turns markers on for every series; a series can still
        // enable its own markers later.
        boolean displayMarkers = false;
        if ((SMarkers != null) && (SMarkers.equals("true"))) {
            displayMarkers = true;
        }

        String SDataLabelFormat = ((View) ItemToRender).getParameterForRenderer("DataLabelFormat", "~vFgdPIQqBj51[linechart]");

        // A non-empty global data label format disables animation. It is also each series' default
        // format unless that series sets its own.
        boolean HasDataLabelFormat = false;
        if ((SDataLabelFormat != null) && (SDataLabelFormat.length() > 0)) {
            HasDataLabelFormat = true;
        }
        // The default width is 600 pixels. The value needs at least two characters to be parsed,
        // so a one-character width is ignored.
        int view_dim_x = 600;

        if ((SWidth != null) && (SWidth.length() > 1)) {
            view_dim_x = Integer.parseInt(SWidth);
        }

        // Toolkit font defaults apply unless the view overrides them. The font name needs two or
        // more characters, while the size needs only one.
        String AxisFontface = AnalysisRenderingToolbox.getDefaultFont();
        int AxisFontSize = AnalysisRenderingToolbox.getDefaultFontSize();
        String TmpFontface = ((View) ItemToRender).getParameterForRenderer("font", "~vFgdPIQqBj51[linechart]");

        String TmpFontSize = ((View) ItemToRender).getParameterForRenderer("fontsize", "~vFgdPIQqBj51[linechart]");
        if ((TmpFontface != null) && (TmpFontface.length() > 1)) {
            AxisFontface = TmpFontface;
        }
        if ((TmpFontSize != null) && (TmpFontSize.length() > 0)) {
            AxisFontSize = Integer.parseInt(TmpFontSize);
        }
        // Both colors stay empty when no font color is set. Every label node below treats an empty
        // color as "write no color property".
        String FontHTMLColor = "";
        String ChartTitleFontHTMLColor = "";

        String SFontColor = ((View) ItemToRender).getParameterForRenderer("fontcolor", "~vFgdPIQqBj51[linechart]");
        if ((SFontColor != null) && (SFontColor.length() > 0)) {
            FontHTMLColor = "#" + SFontColor;
            ChartTitleFontHTMLColor = FontHTMLColor;
        }

        // The title goes into the output at once as a centered HTML paragraph, ahead of the chart
        // span, in the axis font two pixels larger. Each inserted piece is HTML-escaped. With
        // fontcolor ff0000 the style gains "color:#ff0000; ".
        if ((SChartTitle != null) && (SChartTitle.length() > 0)) {
            if (!ChartTitleFontHTMLColor.equals("")) {
                ChartTitleFontHTMLColor = "color:" + ChartTitleFontHTMLColor + "; ";
            }
            String title = "<p style=\"text-align:center; " + StringEscapeUtils.escapeHtml(ChartTitleFontHTMLColor) + "font-family:" + StringEscapeUtils.escapeHtml(AxisFontface) + "; font-size:" + (AxisFontSize + 2) + "px; \">" + StringEscapeUtils.escapeHtml(SChartTitle) + "</p>";
            ((StringBuffer) oResult).append(title);
        }

        // The scale parameter is a power-of-ten exponent: 3 gives a divisor of 1000, so a cell of
        // 2500 is plotted as 2.5 on the Y axis and the axis maximum is divided the same way.
        double scale = 1;
        String SScale = ((View) ItemToRender).getParameterForRenderer("scale", "~vFgdPIQqBj51[linechart]");
        if ((SScale != null) && (SScale.length() > 0)) {
            scale = Math.pow(10, Integer.parseInt(SScale));
        }

        // The same exponent rule applies only to series flagged for the secondary axis and to the
        // explicit Y2 maximum.
        double scaleY2 = 1;
        String SScaleY2 = ((View) ItemToRender).getParameterForRenderer("scaleY2", "~vFgdPIQqBj51[linechart]");
        if ((SScaleY2 != null) && (SScaleY2.length() > 0)) {
            scaleY2 = Math.pow(10, Integer.parseInt(SScaleY2));
        }

        String SColors = ((View) ItemToRender).getParameterForRenderer("colors", "~vFgdPIQqBj51[linechart]");

        String[] CDColors = null;

        // Comma-separated hex colors, later reused cyclically by series number; a one-character
        // string is ignored.
        if ((SColors != null) && (SColors.length() > 1)) {
            CDColors = SColors.split(",");
        }

        // Select-zoom is on unless the value is exactly "no", whereas pan-zoom is off unless it is
        // exactly "yes".
        boolean SelectZoomEnabled = true;
        String STmp = ((View) ItemToRender).getParameterForRenderer("selectzoom", "~vFgdPIQqBj51[linechart]");
        if ((STmp != null) && (STmp.equals("no"))) {
            SelectZoomEnabled = false;
        }

        boolean MouseUsagePlotArea = false;
        STmp = ((View) ItemToRender).getParameterForRenderer("panzoom", "~vFgdPIQqBj51[linechart]");
        if ((STmp != null) && (STmp.equals("yes"))) {
            MouseUsagePlotArea = true;
        }

        String DrillDownAction = ((View) ItemToRender).getParameterForRenderer("drilldownaction", "~vFgdPIQqBj51[linechart]");
        String DrillDownDisplay = ((View) ItemToRender).getParameterForRenderer("drilldownbehavior", "~vFgdPIQqBj51[linechart]");

        Dimension Dim1 = dataset.getDimension(0);
        Dimension Dim2 = dataset.getDimension(1);

        // Inverting swaps which dimension gives the categories and which gives the series. Every
        // cell lookup below swaps its key parts to match, so the dataset key order stays dimension
        // 0 first.
        boolean BlnInvertAxes = false;
        STmp = ((View) ItemToRender).getParameterForRenderer("invertaxes", "~vFgdPIQqBj51[linechart]");
        if ((STmp != null) && (STmp.equals("yes"))) {
            BlnInvertAxes = true;
            Dim1 = dataset.getDimension(1);
            Dim2 = dataset.getDimension(0);
        }

        // Horizontal grid lines default on and vertical ones default off; each flips only on the
        // exact opposite word.
        boolean displayHorizontalGridLines = true;
        String SHorizontalGridLines = ((View) ItemToRender).getParameterForRenderer("hgridlines", "~vFgdPIQqBj51[linechart]");
        if ((SHorizontalGridLines != null) && (SHorizontalGridLines.equals("no"))) {
            displayHorizontalGridLines = false;
        }

        boolean displayVerticalGridLines = false;
        String SVerticalGridLines = ((View) ItemToRender).getParameterForRenderer("vgridlines", "~vFgdPIQqBj51[linechart]");
        if ((SVerticalGridLines != null) && (SVerticalGridLines.equals("yes"))) {
            displayVerticalGridLines = true;
        }

        // Zero means no spacing was given. Otherwise the Y maximum divided by this spacing sets
        // the number of major ticks further down.
        long STickScale = 0;
        String STickDensity = ((View) ItemToRender).getParameterForRenderer("hgridlinesspacing", "~vFgdPIQqBj51[linechart]");
        if ((STickDensity != null) && (STickDensity.length() > 0)) {
            STickScale = Long.valueOf(STickDensity);
        }

        // These counts come after any inversion, and from here on they bound every loop, so
        // truncation below also limits milestones, series and data rows.
        int dim1_count = Dim1.getItemCount();
        int dim2_count = Dim2.getItemCount();

        String DisplayLimitedToNItems = "";

        // With one series only the category count is capped: 9000 categories become 7000. With
        // several series the cap applies only when the product exceeds the total limit. Example:
        // 100 categories and 300 series give 30000 cells, which keeps 100 categories and cuts the
        // series to 200.
        if (AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(goRoot)) {
            if (dim2_count == 1) {
                if (dim1_count > iMaxDisplayedtemsDim1) {
                    dim1_count = iMaxDisplayedtemsDim1;
                    DisplayLimitedToNItems = AnalysisRenderingToolbox.getLimitedDisplayText(goRoot, iMaxDisplayedtemsDim1);
                }
            } else {
                if ((dim1_count * dim2_count) > iMaxDisplayedtemsTotal) {
                    dim1_count = Math.min(dim1_count, iMaxDisplayedtemsDim1);
                    // Integer division keeps the cells within the total, e.g. 20000 / 7000 = 2
                    // gives 7000 categories and 2 series, 14000 cells.
                    dim2_count = iMaxDisplayedtemsTotal / dim1_count;
                    DisplayLimitedToNItems = AnalysisRenderingToolbox.getLimitedDisplayText(goRoot, iMaxDisplayedtemsTotal);
                }
            }
        }

        boolean showLegend = true;
        String SShowLegend = ((View) ItemToRender).getParameterForRenderer("showlegend", "~vFgdPIQqBj51[linechart]");
        if ((SShowLegend != null) && (SShowLegend.equals("no"))) {
            showLegend = false;
        }

        // "bottom" is the only position recognized for height and CSS decisions. An empty value
        // becomes "right", any other value is passed through to the legend node unchanged, and
        // null stays null.
        boolean SLegendAtBottom = false;
        String SLegend = ((View) ItemToRender).getParameterForRenderer("legend", "~vFgdPIQqBj51[linechart]");
        if (SLegend != null) {
            if (SLegend.equals("bottom")) {
                SLegendAtBottom = true;
            } else {
                if (SLegend.equals("")) {
                    SLegend = "right";
                    SLegendAtBottom = false;
                }
            }
        }

        // A named palette is looked up in a root collection by prefixing the name with "~". It is
        // consulted later only when the lookup returned an object that exists.
        MegaObject colorPalette = null;
        String SSeriesColorPaletteName = ((View) ItemToRender).getParameterForRenderer("seriescolorpalette", "~vFgdPIQqBj51[linechart]");
        if ((SSeriesColorPaletteName != null) && (SSeriesColorPaletteName.length() > 0)) {
            colorPalette = goRoot.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]").get("~" + SSeriesColorPaletteName);
        }

        boolean BlnHasDrillDown = false;

        // Every node below is built from this one mapper, and mainNode is serialized only once at
        // the end.
        ObjectMapper mapper = CommonJson.getJSONObjectMapper();

        //Main node
        ObjectNode mainNode = mapper.createObjectNode();

        //Chart id
        String chartElementId = "chart_" + goRoot.currentEnvironment().toolkit().getStringFromID(goRoot.currentEnvironment().toolkit().generateID());
        // The freshly generated id gives this call its own element id, used both for the
        // placeholder span and for the script tag id.
        mainNode.put("ElementID", chartElementId);

        //Default properties
        //Chart dimensions
        mainNode.put("width", view_dim_x);
        // Resize flags are written only as false, and only on an exact "no"; otherwise the key is
        // absent from the JSON.
        STmp = ((View) ItemToRender).getParameterForRenderer("widthResize", "~vFgdPIQqBj51[linechart]");
        if ((STmp != null) && (STmp.equals("no"))) {
            mainNode.put("widthResize", false);
        }
        STmp = ((View) ItemToRender).getParameterForRenderer("heightResize", "~vFgdPIQqBj51[linechart]");
        if ((STmp != null) && (STmp.equals("no"))) {
            mainNode.put("heightResize", false);
        }

        //Panzoom
        if (MouseUsagePlotArea) {
            mainNode.put("panzoom", true);
        }

        //Selectzoom and resetzoom
        if (SelectZoomEnabled && !report.isNotClickable()) {
            // Select-zoom also requires a clickable report. The reset button label is the
            // localized short name of a resource.
            mainNode.put("selectzoom", true);
            mainNode.put("resetzoom", goRoot.currentEnvironment().resources().name("~9LhuZNk0QrLC[Reset zoom]", "GuiShortName"));
        }

        //Animations are disabled when a data label format is set
        if (HasDataLabelFormat) {
            mainNode.put("animate", false);
        } else {
            mainNode.put("animate", true);
        }

        //Axes properties
        //Dimension1 - Axe X
        //Dimension2 - Axe Y
        String Dim1Title = AnalysisRenderingToolbox.getCodeTemplate(Dim1.getCodeTemplateID(), goRoot);
        // Axis titles fall back in order: the dimension's code template text, then its title item
        // text. An explicit axis-title parameter then overrides both. Under inversion the titles
        // follow the swapped dimensions.
        if ((Dim1Title == null) || (Dim1Title.length() == 0)) {
            Dim1Title = AnalysisRenderingToolbox.getItemText(Dim1.getTitleItem(), goRoot);
        }

        STmp = ((View) ItemToRender).getParameterForRenderer("xaxistitle", "~vFgdPIQqBj51[linechart]");
        if ((STmp != null) && (STmp.length() > 0)) {
            Dim1Title = STmp;
        }

        String Dim2Title = AnalysisRenderingToolbox.getCodeTemplate(Dim2.getCodeTemplateID(), goRoot);
        if ((Dim2Title == null) || (Dim2Title.length() == 0)) {
            Dim2Title = AnalysisRenderingToolbox.getItemText(Dim2.getTitleItem(), goRoot);
        }

        STmp = ((View) ItemToRender).getParameterForRenderer("yaxistitle", "~vFgdPIQqBj51[linechart]"); //$NON-NLS-1$
        if ((STmp != null) && (STmp.length() > 0)) {
            Dim2Title = STmp; //$NON-NLS-1$
        }

        // When scaled, the unit text for the exponent replaces the placeholder. A title "Cost"
        // becomes "Cost (unit)", and an empty title becomes the bare unit text.
        if (scale != 1) {
            if ((Dim2Title == null) || (Dim2Title.length() == 0)) {
                Dim2Title = "%scale%";
            } else {
                Dim2Title = Dim2Title + " (%scale%)";
            }
            Dim2Title = Dim2Title.replace("%scale%", AnalysisRenderingToolbox.getScaleUnit(goRoot, SScale));
        }

        // Milestones are comma-separated "category:label" pairs. A pair is kept only when its part
        // before the colon equals a displayed category's text, so categories cut by the volume
        // limit cannot carry milestones. "Q1:" or "Q1x" splits into one chunk and gets an empty
        // label, and a later pair for the same category overwrites an earlier one.
        String Milestones = ((View) ItemToRender).getParameterForRenderer("milestones", "~vFgdPIQqBj51[linechart]");
        boolean HasMilestones = false;
        Map<String, String> MapMilestones = new HashMap<>();
        if ((Milestones != null) && (Milestones.length() > 0)) {
            HasMilestones = true;
            String[] items = Milestones.split(",");
            for (String item : items) {
                if (item.length() >= 3) // a:b is at least three characters long
                {
                    String[] chunks = item.split(":");
                    boolean found = false;
                    // The search stops at the first matching category, and categories with empty
                    // text are never matched.
                    for (int j = 0; (j < dim1_count) && (!found); j++) {
                        Item Item = Dim1.getItem(j);
                        String ItemNameString = AnalysisRenderingToolbox.getItemText(Item, goRoot);
                        if ((ItemNameString != null) && (ItemNameString.length() > 0)) {
                            if (chunks[0].equals(ItemNameString)) {
                                if (chunks.length == 2) {
                                    MapMilestones.put(ItemNameString, chunks[1]);
                                } else {
                                    MapMilestones.put(ItemNameString, "");
                                }
                                found = true;
                            }
                        }
                    }
                }
            }
        }

        // HasMilestones is set by any non-empty parameter, so an empty array can be written when
        // nothing matched. Entries come out in HashMap order, not parameter order.
        if (HasMilestones) {
            ArrayNode milestones = mapper.createArrayNode();
            for (Map.Entry<String, String> entry : MapMilestones.entrySet()) {
                ObjectNode milestone = mapper.createObjectNode();
                milestone.put("XValueName", entry.getKey()); //X value name of the series
                milestone.put("milestoneName", entry.getValue()); //Series title
                milestones.add(milestone);
            }
            mainNode.put("milestones", milestones);
        }

        //Get the currency series to be used by the plugin
        List<Integer> currencySeries = new ArrayList<>(); //Currency series on Y2
        List<Integer> currencySeriesY2 = new ArrayList<>(); //Series on Y2
        // Set only by currency cells of series on Y2; CurrencyOnDim2 covers the other series.
        boolean CurrencyOnDim2 = false;
        boolean CurrencyOnY2 = false;
        boolean currencyAtEnd = true; //Done if a currency is used
        Object SQuantityCurrencyCode = null;
        MegaCurrency MCurrency = null;
        boolean HasY2 = false;
        String SAxisY2Name = "";
        // First pass over every displayed cell. It finds which series belong to Y2, whether
        // currency cells sit on Y or Y2, the first currency code and whether any drill-down id
        // exists. Series numbers are 1-based to match the cell keys.
        for (int i = 0; i < dim1_count; i++) {
            for (int j = 0; j < dim2_count; j++) {
                boolean DisplayCurrency = false;

                Item item;
                if (!BlnInvertAxes) {
                    // Keys are 1-based: category index 0 and series index 2 give "1,3", and with
                    // inverted axes "3,1".
                    item = dataset.getItem((i + 1) + "," + (j + 1));
                } else {
                    item = dataset.getItem((j + 1) + "," + (i + 1));
                }
                if (item != null) {
                    //Y2 series
                    boolean TmpAxisY2 = false;
                    // Y2 membership is a per-series renderer parameter whose value also becomes
                    // the Y2 axis title. When several series set it, the one met last in the loop
                    // gives the title.
                    Item item_dim2 = Dim2.getItem(j);
                    if (item_dim2 != null) {
                        String SAxisY2Param = item_dim2.getItemRenderer().getParameter("AxisY2");
                        if ((SAxisY2Param != null) && (SAxisY2Param.length() > 0)) {
                            SAxisY2Name = SAxisY2Param;
                            TmpAxisY2 = true;
                            HasY2 = true;
                            mainNode.put("Y2", true);
                            // A Y2 series is visited once per category, so this check keeps it in
                            // the list only once.
                            if (!currencySeriesY2.contains(j + 1)) {
                                currencySeriesY2.add(j + 1);
                            }
                        }
                    }

                    //Retrieve the currency (index 2: display flag, index 3: currency code)
                    if (item instanceof Value) {
                        if (((Value) item).getType().equals(Object[].class)) {
                            if ((Boolean) ((Object[]) ((Value) item).getValue())[2]) {
                                DisplayCurrency = true;
                                // Only the first code is kept, and only from four-element values
                                // whose display flag is set.
                                if ((SQuantityCurrencyCode == null) && (((Object[]) ((Value) item).getValue()).length == 4)) {
                                    SQuantityCurrencyCode = ((Object[]) ((Value) item).getValue())[3];
                                }
                            }
                        }
                    }

                    //DRILLDOWN
                    if (GenerationMode == 4) {
                        String sIdAbs = item.getItemRenderer().getParameter("drilldown");
                        // An id counts as a drill-down only when longer than 8 characters; the
                        // data pass applies the same test.
                        if ((sIdAbs != null) && (sIdAbs.length() > 8)) {
                            BlnHasDrillDown = true;
                            mainNode.put("drilldown", true);
                        }
                    }

                    //If Y2 currency series
                    if (TmpAxisY2 && DisplayCurrency) {
                        // currencySeries may hold a series number several times, once per currency
                        // cell; it is only used for contains checks.
                        CurrencyOnY2 = true;
                        currencySeries.add(j + 1);
                    }
                    // Currency cells of series on the Y axis set CurrencyOnDim2.
                    if (DisplayCurrency && !TmpAxisY2) {
                        CurrencyOnDim2 = true;
                    }
                }
            }
        }

        //Series order: series not on Y2 first, then Y2 series
        List<Integer> seriesOrder = new ArrayList<>();
        // Example: with 4 series where series 2 is on Y2, the order is 1, 3, 4, 2. The series
        // nodes follow this order, while data keys keep the original series numbers so the two
        // still match.
        for (int j = 0; j < dim2_count; j++) {
            if (!currencySeriesY2.contains(j + 1)) {
                seriesOrder.add(j + 1);
            }
        }
        for (int k = 0; k < currencySeriesY2.size(); k++) {
            seriesOrder.add(currencySeriesY2.get(k));
        }

        //Axes node
        ArrayNode axes = mapper.createArrayNode();

        //Axe Y
        ObjectNode axeY = mapper.createObjectNode();
        axeY.put("axe", "Y"); //Axe of the series

        //Title
        if (Dim2Title != null) {
            axeY.put("title", Dim2Title);
        }

        //Grid
        boolean displayDimension2GridLines = true;
        // The Y grid shows only when neither displaygrid nor hgridlines is "no".
        STmp = ((View) ItemToRender).getParameterForRenderer("displaygrid", "~vFgdPIQqBj51[linechart]");
        if ((STmp != null) && (STmp.equals("no"))) {
            displayDimension2GridLines = false;
        }

        if (displayDimension2GridLines && displayHorizontalGridLines) {
            axeY.put("grid", true);
        } else {
            axeY.put("grid", false);
        }

        //Get the max value
        boolean HasNegativeValues = false;
        double DTmpVal;
        double maxValue = 0;
        // Second pass: the largest cell value over all displayed series, Y2 included, divided by
        // the Y scale. It starts at 0, so an all-negative chart keeps a maximum of 0. A negative
        // value anywhere clears the zero minimum for both Y and Y2.
        for (int i = 0; i < dim1_count; i++) {
            for (int j = 0; j < seriesOrder.size(); j++) {
                int Jtmp = seriesOrder.get(j) - 1;
                Item item;
                if (!BlnInvertAxes) {
                    item = dataset.getItem((i + 1) + "," + (Jtmp + 1));
                } else {
                    item = dataset.getItem((Jtmp + 1) + "," + (i + 1));
                }

                DTmpVal = AnalysisRenderingToolbox.getDoubleValueContent(item, objectForItem, goRoot);
                if (DTmpVal < 0) {
                    HasNegativeValues = true;
                }

                maxValue = Math.max(maxValue, DTmpVal);
            }
        }
        // Example: a largest cell of 8000 with scale exponent 3 becomes 8.
        maxValue = maxValue / scale;

        // Small maxima up to 10 pin the axis top and use one major step per unit, so a max of 8
        // gives 8 steps. A zero maximum skips this.
        if ((maxValue <= 10) && (maxValue != 0)) {
            axeY.put("maximum", maxValue);
            axeY.put("majorTickSteps", maxValue);
            axeY.put("minorTickSteps", 0);
        }

        // An explicit maximum is divided by the Y scale like the data. It replaces the computed
        // value for the tick spacing below and turns constrain off.
        STmp = ((View) ItemToRender).getParameterForRenderer("maximum", "~vFgdPIQqBj51[linechart]");
        if ((STmp != null) && (STmp.length() > 0)) {
            maxValue = Double.parseDouble(STmp) / scale;
            axeY.put("maximum", maxValue);
            axeY.put("constrain", false);
        }
        // The minimum is 0 only when no value was negative. An explicit minimum overrides it; it
        // is parsed as an integer and is not scaled.
        if (!HasNegativeValues) {
            axeY.put("minimum", 0);
        }

        STmp = ((View) ItemToRender).getParameterForRenderer("minimum", "~vFgdPIQqBj51[linechart]");
        if ((STmp != null) && (STmp.length() > 0)) {
            axeY.put("minimum", Integer.parseInt(STmp));
        }

        // Example: max 500 with spacing 50 gives 10 major steps. A spacing that would give more
        // than 100 steps is ignored, which keeps any steps set by the small-maximum rule.
        if ((STickScale != 0) && (((maxValue / STickScale) <= 100))) {
            axeY.put("majorTickSteps", maxValue / STickScale);
            axeY.put("minorTickSteps", 0);
        }

        //Label
        ObjectNode axeYLabel = mapper.createObjectNode();
        // The same font, size and optional color are repeated for the Y, X and Y2 labels, the
        // series labels and the legend.
        axeYLabel.put("font", AxisFontface);
        axeYLabel.put("fontSize", AxisFontSize);
        if (!FontHTMLColor.equals("")) {
            axeYLabel.put("color", FontHTMLColor);
        }
        axeY.put("label", axeYLabel);

        //isCurrencyAxe
        if (CurrencyOnDim2) {
            // Reflects only currency cells of series not on Y2.
            axeY.put("isCurrencyAxe", true);
        } else {
            axeY.put("isCurrencyAxe", false);
        }

        // Axes are added in the order Y, X, then Y2 when present.
        axes.add(axeY);

        //Axe X
        ObjectNode axeX = mapper.createObjectNode();
        axeX.put("axe", "X"); //Axe of the series

        //Grid
        if (!displayVerticalGridLines) {
            axeX.put("grid", false);
        } else {
            axeX.put("grid", true);
        }

        //Title
        if (Dim1Title != null) {
            axeX.put("title", Dim1Title);
        }

        //Label
        ObjectNode axeXLabel = mapper.createObjectNode();
        axeXLabel.put("font", AxisFontface);
        axeXLabel.put("fontSize", AxisFontSize);
        if (!FontHTMLColor.equals("")) {
            axeXLabel.put("color", FontHTMLColor);
        }
        if ((SFontAngle != null) && (SFontAngle.length() > 0)) {
            // The angle is negated, so a fontangle of 45 is sent as -45.
            axeXLabel.put("fontAngle", -1 * Integer.parseInt(SFontAngle));
        }
        axeX.put("label", axeXLabel);

        axes.add(axeX);

        //Y2 axis
        if (HasY2) {
            // Y2 has no grid and no automatic maximum; its minimum follows the same negative-value
            // check as Y.
            ObjectNode axeY2 = mapper.createObjectNode();
            axeY2.put("axe", "Y2"); //Axe of the series

            //isCurrencyAxe
            if (CurrencyOnY2) {
                axeY2.put("isCurrencyAxe", true);
            } else {
                axeY2.put("isCurrencyAxe", false);
            }

            //Scale
            if (scaleY2 != 1) {
                // The unit text is appended to the title taken from the series' AxisY2 parameter.
                SAxisY2Name = SAxisY2Name + " (%scale%)";
                SAxisY2Name = SAxisY2Name.replace("%scale%", AnalysisRenderingToolbox.getScaleUnit(goRoot, SScaleY2));
            }
            axeY2.put("title", SAxisY2Name);

            //Grid
            axeY2.put("grid", false);

            //MIN value
            if (!HasNegativeValues) {
                axeY2.put("minimum", 0);
            }

            //MAX value
            STmp = ((View) ItemToRender).getParameterForRenderer("maximumY2", "~vFgdPIQqBj51[linechart]");
            if ((STmp != null) && (STmp.length() > 0)) {
                // The explicit Y2 maximum is divided by the Y2 scale, not the Y scale.
                axeY2.put("maximum", Double.parseDouble(STmp) / scaleY2);
                axeY2.put("constrain", false);
            }

            //Label
            ObjectNode axeY2Label = mapper.createObjectNode();
            axeY2Label.put("font", AxisFontface);
            axeY2Label.put("fontSize", AxisFontSize);
            if (!FontHTMLColor.equals("")) {
                axeY2Label.put("color", FontHTMLColor);
            }
            axeY2.put("label", axeY2Label);

            axes.add(axeY2);
        }
        mainNode.put("axes", axes);

        //series node
        ArrayNode series = mapper.createArrayNode();
        // One series node per entry of seriesOrder, so Y series come first and Y2 series last.
        for (int j = 0; j < seriesOrder.size(); j++) {
            int currentSeries = seriesOrder.get(j);
            Item item_dim2 = Dim2.getItem((currentSeries - 1));

            String DLabelFormat = SDataLabelFormat;
            String TmpFormat = "";

            //If format exists for the current series, it will replace global format
            boolean HasDataLabelFormat_Local = HasDataLabelFormat;
            if (item_dim2 != null) {
                TmpFormat = item_dim2.getItemRenderer().getParameter("DataLabelFormat");
            }
            if ((TmpFormat != null) && (TmpFormat.length() > 0)) {
                DLabelFormat = TmpFormat;
                HasDataLabelFormat_Local = true;
            }

            //Determine the series color
            boolean seriesColorDefined = false;
            // Color priority: the series' own seriescolor, then the palette entry at the series
            // index, then the colors parameter cycled by index, then the toolkit color for the
            // index. With colors "aa0000,00bb00", series 3 takes aa0000.
            String seriesColor = "";
            if (item_dim2 != null) {
                String SHXAColor = item_dim2.getItemRenderer().getParameter("seriescolor");
                if ((SHXAColor != null) && (SHXAColor.length() > 0)) {
                    seriesColor = "#" + SHXAColor;
                    seriesColorDefined = true;
                }
            }
            if (!seriesColorDefined) {
                if ((colorPalette != null) && colorPalette.exists()) {
                    String hexaColorStringFromPalette = AnalysisRenderingToolbox.getHexaColorStringFromPalette(currentSeries - 1, colorPalette);
                    if ((hexaColorStringFromPalette != null) && (hexaColorStringFromPalette.length() > 1)) {
                        seriesColor = hexaColorStringFromPalette;
                        seriesColorDefined = true;
                    }
                }
            }
            if (!seriesColorDefined) {
                if (CDColors != null) {
                    // Only the last six characters are kept, so "0xff8800" becomes "#ff8800".
                    String colorHexa = CDColors[(currentSeries - 1) % CDColors.length];
                    Integer l = colorHexa.length();
                    if (l > 6) {
                        colorHexa = colorHexa.substring(l - 6, l);
                    }
                    seriesColor = "#" + colorHexa;
                } else {
                    seriesColor = AnalysisRenderingToolbox.getHTMLColor(currentSeries - 1, false, GenerationMode, goRoot);
                }
            }

            // The line width stays a string; it defaults to "2" and is overridden by the series'
            // linewidth parameter.
            String lineWith = "2";
            boolean displayMarkers_Local = false;

            ObjectNode seriesNode = mapper.createObjectNode();
            seriesNode.put("type", "line"); //Type of the series

            //Axe
            if (!currencySeriesY2.contains(currentSeries)) {
                // The axis comes from the Y2 membership list, while the currency flag below comes
                // from the list of Y2 currency series. A series on Y is therefore never flagged as
                // a currency series.
                seriesNode.put("axe", "Y");
            } else {
                seriesNode.put("axe", "Y2");
            }

            //isCurrencySeries
            if (!currencySeries.contains(currentSeries)) {
                seriesNode.put("isCurrencySeries", false);
            } else {
                seriesNode.put("isCurrencySeries", true);
            }

            if (item_dim2 != null) {
                String TmpLWith = item_dim2.getItemRenderer().getParameter("linewidth");
                if ((TmpLWith != null) && (TmpLWith.length() > 0)) {
                    lineWith = TmpLWith;
                }

                String markers = item_dim2.getItemRenderer().getParameter("markers");
                if ((markers != null) && (markers.equals("true"))) {
                    displayMarkers_Local = true;
                }
            }

            if (!seriesColor.equals("")) {
                seriesNode.put("color", seriesColor); //Color of the series
            }

            seriesNode.put("lineWidth", lineWith); //Line with of the series
            seriesNode.put("showInLegend", true); //Display or not the series in legend
            // Markers show when enabled globally or for this series.
            if (!displayMarkers && !displayMarkers_Local) {
                seriesNode.put("showMarkers", false); //Display or not markers for this series
            } else {
                if (displayMarkers || displayMarkers_Local) {
                    seriesNode.put("showMarkers", true); //Display or not markers for this series

                    String markerType;
                    String MarkersStyle[] = {"circle", "cross", "diamond", "square", "triangle"};
                    // The default shape cycles by series number: series 1 circle, 2 cross, 3
                    // diamond, 4 square, 5 triangle, 6 circle again. A series markersstyle code
                    // overrides it, and unknown codes fall back to circle.
                    markerType = MarkersStyle[(currentSeries - 1) % MarkersStyle.length];
                    if (item_dim2 != null) {
                        String TmpMarkerStyle = item_dim2.getItemRenderer().getParameter("markersstyle");
                        if ((TmpMarkerStyle != null) && (TmpMarkerStyle.length() > 0)) {
                            switch (TmpMarkerStyle) {
                                case "CI":
                                    markerType = "circle";
                                    break;
                                case "CR":
                                    markerType = "cross";
                                    break;
                                case "SQ":
                                    markerType = "square";
                                    break;
                                case "DI":
                                    markerType = "diamond";
                                    break;
                                case "TR":
                                    markerType = "triangle";
                                    break;
                                default:
                                    markerType = "circle";
                                    break;
                            }
                        }
                    }
                    seriesNode.put("markerStyle", markerType);
                }
            }

            if ((DLabelFormat != null) && (DLabelFormat.length() > 0)) {
                seriesNode.put("dataLabelFormat", DLabelFormat);
            }

            //Label
            ObjectNode seriesLabel = mapper.createObjectNode();
            seriesLabel.put("font", AxisFontface);
            seriesLabel.put("fontSize", AxisFontSize);
            if (!FontHTMLColor.equals("")) {
                seriesLabel.put("color", FontHTMLColor);
            }
            seriesNode.put("label", seriesLabel);

            // A series whose text is empty gets no title key.
            String nameSeries = AnalysisRenderingToolbox.getItemText(Dim2.getItem(currentSeries - 1), goRoot); //$NON-NLS-1$
            if (nameSeries != null && nameSeries.length() > 0) {
                seriesNode.put("title", nameSeries);
            }

            //DRILLDOWN
            if (BlnHasDrillDown) {
                // The script reads the row field "idabs" followed by the series number, which is
                // the key the data pass fills for each cell.
                seriesNode.put("drilldown", AnalysisRenderingToolbox.buildDrillDownJavascriptExt(goRoot, "item.record.data[\"idabs" + currentSeries + "\"]", DrillDownAction, DrillDownDisplay));
            }

            series.add(seriesNode);
        }
        mainNode.put("series", series);

        //Data node
        boolean seenNonEmptyDim1 = false;
        // Third pass: one row per category with a "name" key and one numeric key per original
        // series number. Y2 values are divided by the Y2 scale and the rest by the Y scale.
        // Example: series 2 on Y2 with exponent 2 and cell 450 stores "2": 4.5.
        Double MinValueY2 = 0d;
        Double MaxValueY2 = 0d;
        ArrayNode data = mapper.createArrayNode(); //Data for the dimension value
        for (int i = 0; i < dim1_count; i++) {
            ObjectNode line = mapper.createObjectNode();

            Item item_dim1 = Dim1.getItem(i);
            String nameDim1 = AnalysisRenderingToolbox.getItemText(item_dim1, goRoot);

            //Dimension name
            if ((nameDim1 != null) && (nameDim1.length() > 0)) {
                // Without any non-empty category text the legend is hidden, and the default height
                // is not grown for a side legend.
                seenNonEmptyDim1 = true;
                line.put("name", nameDim1);
            } else {
                line.put("name", "");
            }

            //Values
            for (int j = 0; j < seriesOrder.size(); j++) {
                int Jtmp = seriesOrder.get(j) - 1;

                Item item;
                if (!BlnInvertAxes) {
                    item = dataset.getItem((i + 1) + "," + (Jtmp + 1));
                } else {
                    item = dataset.getItem((Jtmp + 1) + "," + (i + 1));
                }
                // A missing cell leaves its series key out of that row.
                if (item != null) {
                    Double TmpValue = AnalysisRenderingToolbox.getDoubleValueContent(item, objectForItem, goRoot);

                    // Y2 series
                    Item item_dim2 = Dim2.getItem(Jtmp);
                    String SAxisY2Name_Local = "";
                    boolean TmpAxisY2_Local = false;
                    if (item_dim2 != null) {
                        SAxisY2Name_Local = item_dim2.getItemRenderer().getParameter("AxisY2");
                        if ((SAxisY2Name_Local != null) && (SAxisY2Name_Local.length() > 0)) {
                            TmpAxisY2_Local = true;
                            TmpValue = TmpValue / scaleY2;
                            MinValueY2 = Double.min(TmpValue, MinValueY2);
                            MaxValueY2 = Double.max(TmpValue, MaxValueY2);
                            line.put("" + (Jtmp + 1), TmpValue);
                        }
                    }

                    if (!TmpAxisY2_Local) {
                        TmpValue = TmpValue / scale;
                        line.put("" + (Jtmp + 1), TmpValue);
                    }

                    //Retrieve the currency code
                    if (item instanceof Value) {
                        if (((Value) item).getType().equals(Object[].class)) {
                            if ((Boolean) ((Object[]) ((Value) item).getValue())[2]) {
                                // Same rule as the first pass: the first four-element currency
                                // value with its display flag set fixes the code.
                                if ((SQuantityCurrencyCode == null) && (((Object[]) ((Value) item).getValue()).length == 4)) {
                                    SQuantityCurrencyCode = ((Object[]) ((Value) item).getValue())[3];
                                }
                            }
                        }
                    }

                    //DRILLDOWN
                    if (BlnHasDrillDown) {
                        // Rows get drill-down ids only in mode 4 and only when the first pass
                        // found an id. Present cells without a valid id get an empty string.
                        if (GenerationMode == 4) {
                            String sIdAbs = item.getItemRenderer().getParameter("drilldown");
                            if ((sIdAbs != null) && (sIdAbs.length() > 8)) {
                                line.put("idabs" + (Jtmp + 1), sIdAbs);
                            } else {
                                line.put("idabs" + (Jtmp + 1), "");
                            }
                        }
                    }
                }
            }
            data.add(line);
        }
        mainNode.put("data", data);

        // Labels for the two scales are added only when a Y2 axis exists.
        if (HasY2 == true) {
            String LeftScale = AnalysisRenderingToolbox.getCodeTemplate("~gwMn21GYSzJ4[Left scale:]", goRoot);
            String RightScale = AnalysisRenderingToolbox.getCodeTemplate("~tvMnv0GYSLH4[Right scale:]", goRoot);
            mainNode.put("Y1Text", LeftScale);
            mainNode.put("Y2Text", RightScale);
        }

        int DecimalsQuantity = 0;
        // Precision is first read from the locale's currency pattern string, then from the
        // currency object for the found code when one exists. The final number also drives
        // currencyAtEnd.
        if (CurrencyOnDim2 || CurrencyOnY2) {
            DecimalsQuantity = Integer.parseInt((String) goRoot.currentEnvironment().toolkit().invokeFunction("getlocalestring", "CurrencyPositivePattern"));
            mainNode.put("currencyPrecision", DecimalsQuantity);

            if (SQuantityCurrencyCode != null) {
                MCurrency = goRoot.currentEnvironment().getCurrency();
                DecimalsQuantity = MCurrency.getCurrencyPositivePattern(SQuantityCurrencyCode).shortValue();
                mainNode.put("currencyPrecision", DecimalsQuantity);
            }

            // Pattern values 1 and 3 put the symbol after the amount and keep currencyAtEnd true;
            // any other value turns it off.
            if ((DecimalsQuantity != 1) && (DecimalsQuantity != 3)) {
                currencyAtEnd = false;
            }
        }
        mainNode.put("currencyAtEnd", currencyAtEnd);

        // An explicit height wins. Otherwise the height is width / 1.5 (600 gives 400), grown for
        // a side legend to about 2.1 font heights per series: font 12 gives 25 pixels each, so 20
        // series need 500.
        if ((SHeight != null) && (SHeight.length() > 0)) {
            mainNode.put("height", Integer.parseInt(SHeight));
        } else {
            int view_dim_y = (int) (view_dim_x / 1.5);
            if (seenNonEmptyDim1 && !SLegendAtBottom) {
                view_dim_y = Math.max((int) (AxisFontSize * 2.1) * dim2_count, view_dim_y);
            }
            mainNode.put("height", view_dim_y);
        }

        //Axes
        String SShowAxes = ((View) ItemToRender).getParameterForRenderer("showaxes", "~vFgdPIQqBj51[linechart]");
        // showAxes is written only when turned off.
        if ((SShowAxes != null) && (SShowAxes.equals("no"))) {
            mainNode.put("showAxes", false);
        }

        // A comma-joined color list for every displayed series in original series order, not
        // seriesOrder. It uses a similar priority but skips the palette and keeps the colors
        // entries untrimmed. Example: two series with no colors give two toolkit colors joined by
        // a comma.
        String ColorsList = "";

        for (int j = 1; j <= dim2_count; j++) {
            if (j != 1) {
                ColorsList = ColorsList.concat(",");
            }
            int JJCounter = j - 1;
            Item item_dim2 = Dim2.getItem(JJCounter);
            String SHXAColor = "";
            boolean seriesColorDefined = false;

            if (item_dim2 != null) {
                SHXAColor = item_dim2.getItemRenderer().getParameter("seriescolor");
                if ((SHXAColor != null) && (SHXAColor.length() > 0)) {
                    ColorsList = ColorsList.concat("#").concat(SHXAColor); //$NON-NLS-1$
                    seriesColorDefined = true;
                }
            }

            if (!seriesColorDefined) {
                if (CDColors != null) {
                    ColorsList = ColorsList.concat("#").concat(CDColors[JJCounter % CDColors.length]); //$NON-NLS-1$
                } else {
                    SHXAColor = AnalysisRenderingToolbox.getHTMLColor(j - 1, false, GenerationMode, goRoot);
                    ColorsList = ColorsList.concat(SHXAColor);
                }
            }
        }
        if (!ColorsList.equals("")) {
            mainNode.put("colors", ColorsList);
        }

        String SLegendFrame = null;
        // The legend needs showlegend not "no" and some non-empty category text. legendframe is
        // read only then, so SLegendFrame stays null otherwise and no frame CSS is written.
        if (showLegend && seenNonEmptyDim1) {
            mainNode.put("showLegend", true);
            ObjectNode legend = mapper.createObjectNode();
            legend.put("position", SLegend);
            legend.put("font", AxisFontface);
            legend.put("fontSize", AxisFontSize);
            if (!FontHTMLColor.equals("")) {
                legend.put("color", FontHTMLColor);
            }
            SLegendFrame = ((View) ItemToRender).getParameterForRenderer("legendframe", "~vFgdPIQqBj51[linechart]");
            if ((SLegendFrame != null) && (SLegendFrame.equals("no"))) {
                legend.put("legendFrame", false);
            } else {
                legend.put("legendFrame", true);
            }
            mainNode.put("legend", legend);
        } else {
            mainNode.put("showLegend", false);
        }

        ///////////////////////////////
        //Currency parameters
        String CurrencyGroupSeparator = ((String) goRoot.currentEnvironment().toolkit().invokeFunction("getlocalestring", "CurrencyGroupSeparator")).substring(0, 1);
        // Only the first character of each locale string is used, so an empty locale string throws
        // StringIndexOutOfBoundsException.
        String CurrencyDecimalSeparator = ((String) goRoot.currentEnvironment().toolkit().invokeFunction("getlocalestring", "CurrencyDecimalSeparator")).substring(0, 1);

        mainNode.put("thousandSeparator", CurrencyGroupSeparator);
        mainNode.put("decimalSeparator", CurrencyDecimalSeparator);

        String currencySign = "";
        // MCurrency is set only when a currency cell exists and a code was found; otherwise the
        // locale's currency symbol is used.
        if ((SQuantityCurrencyCode != null) && (MCurrency != null)) {
            currencySign = MCurrency.getCurrencySymbol(SQuantityCurrencyCode);
        } else {
            currencySign = (String) goRoot.currentEnvironment().toolkit().invokeFunction("getlocalestring", "CurrencySymbol");
        }
        mainNode.put("currencySign", currencySign);
        mainNode.put("currencyAtEnd", currencyAtEnd);
        // static is true only for generation mode 0.
        mainNode.put("static", AnalysisRenderingToolbox.getGenerationMode(objectForItem) == 0);
        ///////////////////////////////////

        AnalysisRenderingToolbox.getShowHideStart(goRoot, (StringBuffer) oResult, report, (View) ItemToRender, dataset, objectForItem);
        ((StringBuffer) oResult).append("<span id=\"" + chartElementId + "\"></span>");

        //css Maker
        if ((SLegendFrame != null) && (SLegendFrame.equals("no"))) {
            ((StringBuffer) oResult).append("<style>");
            // Side legends are vertical and bottom legends horizontal, so the frame-removal CSS
            // targets the matching legend class.
            if (!SLegendAtBottom) {
                ((StringBuffer) oResult).append(".x-legend-vertical .x-legend-item:first-child {");
                ((StringBuffer) oResult).append("    border-top: 0;");
                ((StringBuffer) oResult).append("    border-left: 0;");
                ((StringBuffer) oResult).append("    border-right: 0;");
                ((StringBuffer) oResult).append("    border-bottom: 0;");
                ((StringBuffer) oResult).append("}");
                ((StringBuffer) oResult).append(".x-legend-vertical .x-legend-item {");
                ((StringBuffer) oResult).append("    border-top: 0;");
                ((StringBuffer) oResult).append("    border-left: 0;");
                ((StringBuffer) oResult).append("    border-right: 0;");
                ((StringBuffer) oResult).append("    border-bottom: 0;");
                ((StringBuffer) oResult).append("}");
            } else {
                ((StringBuffer) oResult).append(".x-legend-horizontal .x-legend-item:first-child {");
                ((StringBuffer) oResult).append("    border-top: 0;");
                ((StringBuffer) oResult).append("    border-left: 0;");
                ((StringBuffer) oResult).append("    border-right: 0;");
                ((StringBuffer) oResult).append("    border-bottom: 0;");
                ((StringBuffer) oResult).append("}");
                ((StringBuffer) oResult).append(".x-legend-horizontal .x-legend-item {");
                ((StringBuffer) oResult).append("    border-top: 0;");
                ((StringBuffer) oResult).append("    border-left: 0;");
                ((StringBuffer) oResult).append("    border-right: 0;");
                ((StringBuffer) oResult).append("    border-bottom: 0;");
                ((StringBuffer) oResult).append("}");
            }
            ((StringBuffer) oResult).append("</style>");
        }

        //EXTJS generation script
        ((StringBuffer) oResult).append("\n<script id=\"extjs" + chartElementId + "\" type=\"text/javascript\">\n");
        // The JSON text is Java-escaped, so its quotes and backslashes are escaped before the
        // toolkit wraps it into the chart script.
        String jsonString = StringEscapeUtils.escapeJava(mainNode.toString());
        ((StringBuffer) oResult).append(AnalysisRenderingToolbox.writeExtJsChartsJs(jsonString));
        ((StringBuffer) oResult).append("</script>\n");

        // The truncation notice follows the script only when the volume limit cut categories or
        // series.
        if (!DisplayLimitedToNItems.equals("")) {
            ((StringBuffer) oResult).append("<span>");
            ((StringBuffer) oResult).append("<br/>");
            ((StringBuffer) oResult).append(DisplayLimitedToNItems);
            ((StringBuffer) oResult).append("<br/>");
            ((StringBuffer) oResult).append("</span>\n");
        }

        // Paired with the show/hide start call written before the span, so the whole chart output
        // sits between the two.
        AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) oResult, (View) ItemToRender);

        return true;
    }
}
