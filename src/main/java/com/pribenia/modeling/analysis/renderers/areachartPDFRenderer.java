package com.pribenia.modeling.analysis.renderers;

import ChartDirector.Chart;
import ChartDirector.LegendBox;
import ChartDirector.LineLayer;
import ChartDirector.XYChart;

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
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.io.File;

/**
 * Renders a two-dimension dataset as an area chart PNG and adds it as an image to a new section of
 * the Pdf passed as the response.
 */
public class areachartPDFRenderer implements ViewRenderer {

	public boolean Generate(Object response_buffer, ReportContent content, Item contentItem, MegaCOMObject user, Object options, MegaRoot megaRoot) {
		// test the parameters
		if (!(contentItem instanceof View)) {
			return false;
		}
		final Dataset dataset = content.getDataset(((View) contentItem).getDatasetId());

		// must have 2 dimensions for areachart chart
		if (dataset.getDimensionCount() != 2) {
			return false;
		}

		AnalysisRenderingToolbox.setChartDirectorLicense(megaRoot);

		final short lGenerationMode = AnalysisRenderingToolbox.getGenerationMode(user);

		// check the dimension 0
		final Dimension dim0 = dataset.getDimension(0);
		final Dimension dim1 = dataset.getDimension(1);

		final int dim0ItemCount = dim0.getItemCount();
		final int dim1ItemCount = dim1.getItemCount();

		final String[] labels = new String[dim0ItemCount];

		for (int i1 = 0; i1 < dim0ItemCount; i1++) {
			labels[i1] = AnalysisRenderingToolbox.getItemText(dim0.getItem(i1), megaRoot);
		}

		// The size is fixed and matches the HTML renderer's default: a width of 600 and a height
		// of 600 / 2.3, truncated to 260.
		final XYChart lChart = new XYChart(600, 260);

		String lTitleDim0 = AnalysisRenderingToolbox.getCodeTemplate(dim0.getCodeTemplateID(), megaRoot);
		if (lTitleDim0 == null || lTitleDim0.length() == 0) {
			lTitleDim0 = AnalysisRenderingToolbox.getItemText(dim0.getTitleItem(), megaRoot);
		}

		String lTitleDim1 = AnalysisRenderingToolbox.getCodeTemplate(dim1.getCodeTemplateID(), megaRoot);
		if (lTitleDim1 == null || lTitleDim1.length() == 0) {
			lTitleDim1 = AnalysisRenderingToolbox.getItemText(dim1.getTitleItem(), megaRoot);
		}

		lChart.yAxis().setTitle(lTitleDim1);
		lChart.xAxis().setTitle(lTitleDim0);

		lChart.xAxis().setLabels(labels);

		// The legend is always drawn. The plot area is 340 x 180, and the legend sits
		// right-aligned at x 570 with a maximum width of 200.
		lChart.setPlotArea(40, 30, 340, 180);

		final LegendBox lLegend = lChart.addLegend(570, 30, true, "Arial Bold", 10);
		lLegend.setMaxWidth(200);
		lLegend.setAlignment(Chart.TopRight);

		lLegend.setBackground(Chart.silverColor(), 0xff000000, 1);

		final LineLayer layer = lChart.addLineLayer2();
		layer.setLineWidth(2);

		// check for the optionnal "colors" parameters
		final String param_colors = (((View) contentItem).getParameterForRenderer("colors", "~9Cgd5)PqBX40[areachart]"));
		String[] colors_values = null;
		if (param_colors != null && param_colors.length() > 1) {
			colors_values = param_colors.split(",");
		}

		// If a Color pqlette is defined, give it priority over all the colors
		MegaObject colorPallette = null;
		final String lColorPalletteId = ((View) contentItem).getParameterForRenderer("seriescolorpalette", "~9Cgd5)PqBX40[areachart]");
		if (lColorPalletteId != null && lColorPalletteId.length() > 0) {
			final MegaCollection allColorPallete = megaRoot.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]", new Object[0]);
			colorPallette = allColorPallete.get("~" + lColorPalletteId);
		}

		// Series run from 1 because dataset cell keys are 1-based "x,y" strings, while dimension
		// items are read 0-based.
		for (int dim1Index = 1; dim1Index <= dim1ItemCount; dim1Index++) {
			// load the Y axis values

			final double[] value = new double[dim0ItemCount];

			for (int x = 1; x <= dim0ItemCount; x++) {
				// get the double value for the item(x, dim1Index)
				value[x - 1] = AnalysisRenderingToolbox.getDoubleValueContent(dataset.getItem(x + "," + dim1Index), user, megaRoot);
			}

			// get the name
			final String series_name = AnalysisRenderingToolbox.getItemText(dim1.getItem(dim1Index - 1), megaRoot);

			// The color source is picked in this order: the item's own seriescolor, then the
			// palette, then the "colors" list, then the default color table.
			boolean colorcalculated = false;

			// try to read the series color from the item renderer attached to the dim1Index item
			// if there is one defined, launch the layer
			final Item dim1Item = dim1.getItem(dim1Index - 1);
			if (dim1Item != null) {
				final String series_color_param = dim1Item.getItemRenderer().getParameter("seriescolor");
				if (series_color_param != null && series_color_param.length() > 0) {
					// gets the value from the string
					int series_color = 0x0;
					// Parsed as a long and then cast, so 8-digit hex values with the top bit set
					// still fit in an int.
					series_color = (int) Long.parseLong(series_color_param, 16);
					lChart.addAreaLayer(value, series_color, series_name, 3);
					colorcalculated = true;
				}
			}

			// if the color has not been calculated using the color pallette
			// if a valid color pallette is defined, use it
			if (colorcalculated == false && colorPallette != null && colorPallette.exists() == true) {
				final int series_color = AnalysisRenderingToolbox.getHexaColorFromPalette(dim1Index, colorPallette);
				lChart.addAreaLayer(value, series_color, series_name, 3);
				colorcalculated = true;
			}

			// otherwise use the optional color string, or the default color table
			if (colorcalculated == false) {
				if (colors_values != null && dim1Index <= colors_values.length) {
					// The "colors" list gives one hex entry per series, in series order; series
					// beyond its end use the default color table.
					lChart.addAreaLayer(value, (int) Long.parseLong(colors_values[dim1Index - 1], 16), series_name, 3);
				} else {
					lChart.addAreaLayer(value, AnalysisRenderingToolbox.getHexaColor(dim1Index - 1, false, lGenerationMode, megaRoot), series_name, 3);
				}
			}
		}

		// produce the chart
		final String filename = megaRoot.currentEnvironment().toolkit().getStringFromID(megaRoot.currentEnvironment().toolkit().generateID()) + ".png";
		final File imgfile = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(user, megaRoot) + filename);
		// the chart file is deleted when the java process ends
		imgfile.deleteOnExit();

		lChart.makeChart(imgfile.getAbsolutePath());

		// The response buffer must be an aspose Pdf, otherwise this cast throws
		// ClassCastException.
		final Pdf lPDFDoc = (Pdf) response_buffer;
		final Section section = lPDFDoc.getSections().add();

		// The chart continues on the current page instead of starting a new one.
		section.setIsNewPage(false);
		final Image img = new Image(section);

		String lImgTitle = AnalysisRenderingToolbox.getCodeTemplate(dataset.getCodeTemplateID(), megaRoot);
		if (lImgTitle == null || lImgTitle.length() == 0) {
			lImgTitle = AnalysisRenderingToolbox.getItemText(dataset.getTitleItem(), megaRoot);
		}

		img.getImageInfo().setTitle(lImgTitle);
		// The 600-pixel-wide chart is shown at a fixed width of 400 in the document.
		img.getImageInfo().setFixWidth(400);

		section.getParagraphs().add(img);
		img.getImageInfo().setFile(imgfile.getAbsolutePath());

		return true;
	}

}
