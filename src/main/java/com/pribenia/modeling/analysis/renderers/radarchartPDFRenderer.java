package com.pribenia.modeling.analysis.renderers;

import ChartDirector.Chart;
import ChartDirector.LegendBox;
import ChartDirector.PolarChart;
import ChartDirector.TextBox;

import aspose.pdf.Image;
import aspose.pdf.Pdf;
import aspose.pdf.Section;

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

import java.io.File;

/**
 * This class is responsible for generating an corresponding rendering for a
 * view of type radarchart in PDF
 *
 */
public class radarchartPDFRenderer implements ViewRenderer {
    /**
     * Method to generating rendered content for a View
     *
     */
    @Override
    public boolean Generate(Object documentHandle, ReportContent content, Item view, MegaCOMObject metamodelElement,
            Object renderingContext, MegaRoot myMacro) {
        // Only a View whose dataset has exactly two dimensions is drawn; false signals that
        // nothing was rendered.
        if (!(view instanceof View))
            return false;
        Dataset dataset = content.getDataset(((View) view).getDatasetId());
        if (dataset.getDimensionCount() != 2)
            return false;

        // The license is applied before the PolarChart is constructed.
        AnalysisRenderingToolbox.setChartDirectorLicense(myMacro);
        short generationMode = AnalysisRenderingToolbox.getGenerationMode(metamodelElement);

        // No width parameter is read here, so all sizes below derive from 600.
        int graphicWidth = 600;

        Dimension dimXAxis = dataset.getDimension(0);
        Dimension dimYAxis = dataset.getDimension(1);
        // Only "yes" swaps the dimensions; bInvert also reverses the dataset key order used in the
        // series loop.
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
        for (int axis = 0; axis < nbAxis; axis++) {
            Item item = dimXAxis.getItem(axis);
            // Each spoke label is the text of the corresponding item in the spoke dimension, in
            // dimension order.
            sLabels[axis] = AnalysisRenderingToolbox.getItemText(item, myMacro);
        }

        boolean bLegend = true;
        String strParamShowLegend = ((View) view).getParameterForRenderer("showlegend",
                "~xDgdAMQqBfU1[radarchart]");
        // The legend is suppressed only by the exact value "no".
        if (strParamShowLegend != null && strParamShowLegend.equals("no"))
            bLegend = false;

        boolean bLegendBottom = false;
        int imageHeight = 0;
        String strParamLegend = ((View) view).getParameterForRenderer("legend",
                "~xDgdAMQqBfU1[radarchart]");
        if (strParamLegend != null) {
            // A bottom legend adds 24 pixels per series below the fixed 400-pixel plot region: 5
            // series make the chart 600 x 520.
            if (strParamLegend.equals("bottom")) {
                bLegendBottom = true;
                imageHeight = 24 * nbSeries;
            }
        }

        // Create a PolarChart object of size 600 x 400 pixels, plus room for a bottom legend
        PolarChart c;
        // The plot is always centered at (200, 200) with radius 109 and background color 0xffffff,
        // whatever the legend position.
        c = new PolarChart(graphicWidth, imageHeight + 400);
        c.setPlotArea((int) (graphicWidth / 3.0), (int) (graphicWidth / 3.0), (int) (graphicWidth / 5.5), 0xffffff);

        // Add a legend box, either below the chart or at the top right
        if (bLegend) {
            if (bLegendBottom) {
                // The bottom legend sits at y=400, directly under the base chart height set above.
                LegendBox b = c.addLegend2(20, 400, -2, "Arial Bold", 10);
                b.setMaxWidth(graphicWidth - 50);
                b.setBackground(Chart.silverColor(), -16777216, 1);
            } else {
                // The right legend starts at x=550 with a maximum width of 170 (600/3 - 30).
                LegendBox b = c.addLegend(graphicWidth - 50, 30, true, "Arial Bold", 10);
                b.setMaxWidth((int) (graphicWidth / 3.0) - 30);
                b.setAlignment(9);
                b.setBackground(Chart.silverColor(), -16777216, 1);
            }
        }

        String[] colors = null;
        String sItemColor = ((View) view).getParameterForRenderer("colors", "~xDgdAMQqBfU1[radarchart]");
        // Comma-separated hex RGB values are applied by series index and parsed in base 16, so
        // "00ff00" becomes 65280.
        if (sItemColor != null && sItemColor.length() > 1)
            colors = sItemColor.split(",");

        MegaObject colorPalette = null;
        String strColorPalette = ((View) view).getParameterForRenderer("seriescolorpalette",
                "~xDgdAMQqBfU1[radarchart]");
        if (strColorPalette != null && strColorPalette.length() > 0) {
            // The palette object is fetched by "~" plus the parameter value and used only when
            // exists() is true.
            colorPalette = myMacro.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]").get("~" + strColorPalette);
        }

        String strLineWidth = ((View) view).getParameterForRenderer("linewidth",
                "~xDgdAMQqBfU1[radarchart]");
        int lineWidth = 1;
        if (strLineWidth != null && strLineWidth.length() > 0) {
            // The default width is 1; zero or a negative value skips the line layers, and
            // non-numeric text throws NumberFormatException.
            lineWidth = Integer.parseInt(strLineWidth);
        }
        String strHideArea = ((View) view).getParameterForRenderer("hidearea", "~xDgdAMQqBfU1[radarchart]");
        boolean bHideArea = false;
        // Any value of at least two characters except "false" turns area layers off.
        if (strHideArea != null && strHideArea.length() > 1) {
            if (!strHideArea.equals("false"))
                bHideArea = true;
        }

        for (int series = 0; series < nbSeries; series = series + 1) {
            double[] data = new double[nbAxis];
            for (int axis = 0; axis < nbAxis; axis++) {
                Item item = null;
                // Keys are "spoke,series" counted from 1, so spoke 0 of series 1 reads "1,2", or
                // "2,1" when inverted.
                if (!bInvert)
                    item = dataset.getItem((axis + 1) + "," + (series + 1));
                else
                    item = dataset.getItem((series + 1) + "," + (axis + 1));
                data[axis] = AnalysisRenderingToolbox.getDoubleValueContent(item, metamodelElement,
                        myMacro);
            }
            if (bHideArea == false) {
                // Color precedence is an existing palette, then a listed color within range, then
                // the default color for the series index. The area layer gets the legend label,
                // and the line layer drawn over it gets none.
                if (colorPalette != null && colorPalette.exists()) {
                    c.addAreaLayer(data, AnalysisRenderingToolbox.getHexaColorFromPalette(series, colorPalette),
                            AnalysisRenderingToolbox.getItemText(dimYAxis.getItem(series), myMacro));
                } else if (colors != null && series < colors.length)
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
                    // Without areas, the line layer holds the legend label, so a line width of 0
                    // or less leaves the series invisible.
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
        // Labels wrap at 85 pixels and use a font size of 7.5 (600/80).
        t.setMaxWidth(graphicWidth / 7);
        t.setFontSize(graphicWidth / 80.0);

        // The file name comes from a newly generated ID, avoiding clashes between charts.
        String strImageFileName = (myMacro.currentEnvironment().toolkit())
                .getStringFromID(myMacro.currentEnvironment().toolkit().generateID()) + ".png";
        File imgFile = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(metamodelElement, myMacro)
                + strImageFileName);
        // The PNG has to stay on disk until the PDF is saved, so it is removed only at JVM exit
        // rather than right away.
        imgFile.deleteOnExit();
        c.makeChart(imgFile.getAbsolutePath());
        Pdf pdfDocument = (Pdf) documentHandle;
        // The new section does not start a new page, so the chart follows the preceding content.
        Section s = pdfDocument.getSections().add();
        s.setIsNewPage(false);
        Image imgMyText = new Image(s);
        // When no code template text is found (null or empty), the dataset title item's text
        // becomes the image title.
        String codeTemplate = AnalysisRenderingToolbox.getCodeTemplate(dataset.getCodeTemplateID(), myMacro);
        if (codeTemplate == null || codeTemplate.length() == 0) {
            codeTemplate = AnalysisRenderingToolbox.getItemText(dataset.getTitleItem(), myMacro);
        }
        imgMyText.getImageInfo().setTitle(codeTemplate);
        // The image is fixed at 400 wide on the page, independent of the 600-pixel chart width.
        imgMyText.getImageInfo().setFixWidth(400);
        s.getParagraphs().add(imgMyText);
        // The file path is assigned after the image is added to the section, and the image reads
        // from the PNG written above.
        imgMyText.getImageInfo().setFile(imgFile.getAbsolutePath());
        return true;
    }
}
