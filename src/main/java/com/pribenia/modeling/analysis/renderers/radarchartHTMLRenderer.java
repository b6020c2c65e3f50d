/*
 * Draws a radar (polar) chart as a PNG from a two-dimensional dataset and appends an HTML image
 * tag for it to the StringBuffer document. Renderer parameters read from the View set the chart
 * width, whether the axes are swapped, where the legend goes, series colors, line width and
 * whether areas are hidden. One dimension supplies the spoke labels and the other supplies one
 * series per item. Each series value is fetched from the dataset by a "spoke,series" key. The
 * chart is written under a generated file name in the write folder and referenced through the read
 * folder.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.Chart;
import ChartDirector.LegendBox;
import ChartDirector.PolarChart;
import ChartDirector.TextBox;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * This class is responsible for generating an corresponding rendering for a
 * view of type radarchart in HTML
 *
 */
public class radarchartHTMLRenderer implements ViewRenderer {
    /**
     * Method to generating rendered content for a View
     *
     */
    @Override
    public boolean Generate(Object documentHandle, ReportContent content, Item view, MegaCOMObject metamodelElement,
            Object renderingContext, MegaRoot myMacro) {
        // Returning false means nothing was rendered: only a View whose dataset has exactly two
        // dimensions is drawn.
        if (!(view instanceof View))
            return false;
        Dataset dataset = content.getDataset(((View) view).getDatasetId());
        if (dataset.getDimensionCount() != 2)
            return false;

        // The ChartDirector license is set before any chart object is created.
        AnalysisRenderingToolbox.setChartDirectorLicense(myMacro);
        short generationMode = AnalysisRenderingToolbox.getGenerationMode(metamodelElement);

        int graphicWidth = 600;
        // Width defaults to 600 and is replaced only when the parameter text is longer than one
        // character; non-numeric text makes Integer.parseInt throw NumberFormatException.
        String strParamWidth = ((View) view).getParameterForRenderer("width", "~xDgdAMQqBfU1[radarchart]");
        if (strParamWidth != null && strParamWidth.length() > 1)
            graphicWidth = Integer.parseInt(strParamWidth);

        Dimension dimXAxis = dataset.getDimension(0);
        Dimension dimYAxis = dataset.getDimension(1);
        // Only the exact value "yes" swaps the dimensions, so dimension 1 gives the spokes and
        // dimension 0 the series; bInvert also reverses the dataset key order further down.
        String strInvert = ((View) view).getParameterForRenderer("invertaxes",
                "~xDgdAMQqBfU1[radarchart]");
        boolean bInvert = false;
        if (strInvert != null) {
            if (strInvert.equals("yes")) {
                bInvert = true;
                dimXAxis = dataset.getDimension(1);
                dimYAxis = dataset.getDimension(0);
            }
        }

        // Number of spokes and number of series
        int nbAxis = dimXAxis.getItemCount();
        int nbSeries = dimYAxis.getItemCount();

        String sLabels[] = new String[nbAxis];
        boolean bAnyText = false;
        // Labels are kept even when null; bAnyText becomes true as soon as any spoke label is
        // non-empty, and it later decides whether the legend gets room on the right.
        for (int axis = 0; axis < nbAxis; axis++) {
            Item item = dimXAxis.getItem(axis);
            String t = AnalysisRenderingToolbox.getItemText(item, myMacro);
            if (t != null) {
                if (t.length() > 0)
                    bAnyText = true;
            }
            sLabels[axis] = t;
        }

        boolean bLegend = true;
        String strParamShowLegend = ((View) view).getParameterForRenderer("showlegend",
                "~xDgdAMQqBfU1[radarchart]");
        // The legend is shown unless the parameter is exactly "no".
        if (strParamShowLegend != null && strParamShowLegend.equals("no"))
            bLegend = false;

        boolean bLegendBottom = false;
        int imageHeight = 0;
        String strParamLegend = ((View) view).getParameterForRenderer("legend",
                "~xDgdAMQqBfU1[radarchart]");
        if (strParamLegend != null) {
            // A bottom legend adds 24 pixels of height per series: with 3 series at width 600 the
            // chart is 600 x (72 + 400) = 600 x 472.
            if (strParamLegend.equals("bottom")) {
                bLegendBottom = true;
                imageHeight = 24 * nbSeries;
            }
        }

        // Create a PolarChart object sized from the configured width
        PolarChart c;
        // The right-hand layout applies only when the legend is on, some spoke label has text and
        // the legend is not at the bottom. At width 600 it centers the plot at (200, 200) with
        // radius 109, while the other branch centers it at (300, 200) with radius 150.
        if (bLegend && bAnyText && !bLegendBottom) {
            c = new PolarChart(graphicWidth, imageHeight + (int) (graphicWidth / 1.5));
            // Leave room on the right for the legend
            c.setPlotArea((int) (graphicWidth / 3.0), (int) (graphicWidth / 3.0), (int) (graphicWidth / 5.5));
        } else {
            c = new PolarChart(graphicWidth, imageHeight + (int) (graphicWidth / 1.5));
            // Center the plot area horizontally
            c.setPlotArea((int) (graphicWidth / 2.0), (int) (graphicWidth / 3.0), (int) (graphicWidth / 4.0));
        }
        // Pixels of color 0xffffff become transparent in the output image.
        c.setTransparentColor(0xffffff);
        // Add a legend box, either below the chart or at the top right
        if (bLegend) {
            if (bLegendBottom) {
                // The bottom legend starts at x=20 and y=graphicWidth/1.5, which is 400 for width
                // 600, just below the plot region; imageHeight supplies that extra space.
                LegendBox b = c.addLegend2(20, (int) (graphicWidth / 1.5), -2, "Arial Bold", 10);
                b.setMaxWidth(graphicWidth - 50);
                b.setBackground(Chart.silverColor(), -16777216, 1);
            } else {
                // The right legend is anchored at x=graphicWidth-50 with a maximum width of
                // graphicWidth/3-30, giving x=550 and a maximum width of 170 for width 600.
                LegendBox b = c.addLegend(graphicWidth - 50, 30, true, "Arial Bold", 10);
                b.setMaxWidth((int) (graphicWidth / 3.0) - 30);
                b.setAlignment(9);
                b.setBackground(Chart.silverColor(), -16777216, 1);
            }
        }

        String[] colors = null;
        String sItemColor = ((View) view).getParameterForRenderer("colors", "~xDgdAMQqBfU1[radarchart]");
        // Colors are comma-separated hex RGB values, each parsed in base 16 for the series at the
        // same index: "ff0000,0000ff" gives 16711680 for series 0 and 255 for series 1.
        if (sItemColor != null && sItemColor.length() > 1)
            colors = sItemColor.split(",");

        MegaObject colorPalette = null;
        String strColorPalette = ((View) view).getParameterForRenderer("seriescolorpalette",
                "~xDgdAMQqBfU1[radarchart]");
        // The palette is looked up with "~" prefixed to the parameter value, and it is used only
        // if the returned object exists.
        if (strColorPalette != null && strColorPalette.length() > 0) {
            colorPalette = myMacro.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]").get("~" + strColorPalette);
        }

        String strLineWidth = ((View) view).getParameterForRenderer("linewidth",
                "~xDgdAMQqBfU1[radarchart]");
        int lineWidth = 1;
        if (strLineWidth != null && strLineWidth.length() > 0) {
            // Line width defaults to 1; a value of 0 or less suppresses every line layer below.
            lineWidth = Integer.parseInt(strLineWidth);
        }
        String strHideArea = ((View) view).getParameterForRenderer("hidearea", "~xDgdAMQqBfU1[radarchart]");
        boolean bHideArea = false;
        // Any value of two or more characters other than "false" hides the area layers.
        if (strHideArea != null && strHideArea.length() > 1) {
            if (!strHideArea.equals("false"))
                bHideArea = true;
        }

        for (int series = 0; series < nbSeries; series = series + 1) {
            double[] data = new double[nbAxis];
            for (int axis = 0; axis < nbAxis; axis++) {
                Item item = null;
                // Dataset keys are 1-based as "spoke,series": spoke index 1 of series index 2
                // reads "2,3", or "3,2" when the axes are inverted.
                if (!bInvert)
                    item = dataset.getItem((axis + 1) + "," + (series + 1));
                else
                    item = dataset.getItem((series + 1) + "," + (axis + 1));
                data[axis] = AnalysisRenderingToolbox.getDoubleValueContent(item, metamodelElement,
                        myMacro);
            }
            // Colors are chosen in priority order: a palette that exists, then a listed color when
            // the series index is within the list, then the default color for that index. The area
            // layer carries the legend name, and the line layer drawn on top of it is unnamed.
            if (bHideArea == false) {
                if (colorPalette != null && colorPalette.exists())
                    c.addAreaLayer(data, AnalysisRenderingToolbox.getHexaColorFromPalette(series, colorPalette),
                            AnalysisRenderingToolbox.getItemText(dimYAxis.getItem(series), myMacro));
                else if (colors != null && series < colors.length)
                    c.addAreaLayer(data, (int) Long.parseLong(colors[series], 16),
                            AnalysisRenderingToolbox.getItemText(dimYAxis.getItem(series), myMacro));
                else
                    c.addAreaLayer(data,
                            AnalysisRenderingToolbox.getHexaColor(series, false, generationMode, myMacro),
                            AnalysisRenderingToolbox.getItemText(dimYAxis.getItem(series), myMacro));
                if (lineWidth > 0) {
                    if (colorPalette != null && colorPalette.exists()) {
                        c.addLineLayer(data,
                                AnalysisRenderingToolbox.getHexaColorFromPalette(series, colorPalette))
                                .setLineWidth(lineWidth);
                    } else if (colors != null && series < colors.length) {
                        c.addLineLayer(data, (int) Long.parseLong(colors[series], 16))
                                .setLineWidth(lineWidth);
                    } else {
                        c.addLineLayer(data,
                                AnalysisRenderingToolbox.getHexaColor(series, false, generationMode, myMacro))
                                .setLineWidth(lineWidth);
                    }
                }
            } else {
                // Area hidden: the line layer carries the legend entry
                if (lineWidth > 0) {
                    // With areas hidden, the named line layer is the series' only layer, so a line
                    // width of 0 or less leaves the series undrawn and out of the legend.
                    if (colorPalette != null && colorPalette.exists()) {
                        c.addLineLayer(data,
                                AnalysisRenderingToolbox.getHexaColorFromPalette(series, colorPalette),
                                AnalysisRenderingToolbox.getItemText(dimYAxis.getItem(series), myMacro))
                                .setLineWidth(lineWidth);
                    } else if (colors != null && series < colors.length) {
                        c.addLineLayer(data, (int) Long.parseLong(colors[series], 16),
                                AnalysisRenderingToolbox.getItemText(dimYAxis.getItem(series), myMacro))
                                .setLineWidth(lineWidth);
                    } else {
                        c.addLineLayer(data,
                                AnalysisRenderingToolbox.getHexaColor(series, false, generationMode, myMacro),
                                AnalysisRenderingToolbox.getItemText(dimYAxis.getItem(series), myMacro))
                                .setLineWidth(lineWidth);
                    }
                }
            }
        }
        // Set the angular (spoke) labels
        TextBox t = c.angularAxis().setLabels(sLabels);
        // Spoke labels scale with width: at 600 they wrap at 85 pixels and use a font size of 7.5.
        t.setMaxWidth(graphicWidth / 7);
        t.setFontSize(graphicWidth / 80.0);

        // A freshly generated ID names the PNG, so each render writes a distinct file.
        String strImageFileName = (myMacro.currentEnvironment().toolkit())
                .getStringFromID(myMacro.currentEnvironment().toolkit().generateID()) + ".png";
        c.makeChart(
                AnalysisRenderingToolbox.getGenerationFolderWrite(metamodelElement, myMacro) + strImageFileName);

        // documentHandle must be a StringBuffer. The img tag points to the read-side path of the
        // file written above and sits between the show/hide start and end markup.
        AnalysisRenderingToolbox.getShowHideStart(myMacro, (StringBuffer) documentHandle, (View) view, dataset,
                metamodelElement);

        ((StringBuffer) documentHandle).append("<p><img src=\""
                + AnalysisRenderingToolbox.getGenerationFolderRead(metamodelElement, myMacro, strImageFileName)
                + "\"/></p>");

        AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) documentHandle, (View) view);
        return true;
    }
}
