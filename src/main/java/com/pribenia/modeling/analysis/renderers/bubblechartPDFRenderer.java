/*
 * Draws a bubble chart for a View item with ChartDirector and places it as an image in a new
 * section of an Aspose Pdf document. A dataset with two dimensions gives one bubble per item of
 * the first dimension, reading x, y, size and color from cells "s,1" to "s,4". A dataset with
 * three dimensions gives one scatter layer per category, with x, y and size taken from cells
 * "i,j,1" to "i,j,3". Both paths write the chart to a file in the generation folder and then point
 * the PDF image at that file. Renderer parameters are all looked up with the same renderer
 * identifier string.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.Chart;
import ChartDirector.DrawArea;
import ChartDirector.LegendBox;
import ChartDirector.Mark;
import ChartDirector.ScatterLayer;
import ChartDirector.TextBox;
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
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class bubblechartPDFRenderer implements ViewRenderer
{
	/**
	 * Returns true only after an image has been added to the document, which must be a Pdf; it
	 * returns false for a non-View item, for a dimension count other than 2 or 3, or when the size
	 * checks below fail.
	 */
	@Override
	public boolean Generate(Object document, ReportContent dContent, Item item, MegaCOMObject gRootSubScope, Object view, MegaRoot sRootRoot)
	{
		if (item instanceof View)
		{
			Dataset dataset = dContent.getDataset(((View) item).getDatasetId());

			// generation mode
			short aGenerationVersion = AnalysisRenderingToolbox.getGenerationMode(gRootSubScope);

			/*******************************************************/
			/***** Get common parameters                       *****/
			// shape
			int aShapeID = 7;
			// The shape defaults to 7; a non-numeric value makes parseInt throw
			// NumberFormatException, which is not caught here.
			String aShapeParam = ((View) item).getParameterForRenderer("shape", "~cDgdSDQqBXW0[bubblechart]");
			if (aShapeParam != null && aShapeParam.length() > 0)
				aShapeID = Integer.parseInt(aShapeParam);

			// axes option
			String aAxesParam = ((View) item).getParameterForRenderer("axes", "~cDgdSDQqBXW0[bubblechart]");
			String aAxesValuesParam = ((View) item).getParameterForRenderer("axesvalues", "~cDgdSDQqBXW0[bubblechart]");
			boolean aUseAxes = false;
			// Axes are enabled only when the parameter is exactly "yes".
			if (aAxesParam != null && aAxesParam.length() > 1 && aAxesParam.equals("yes"))
				aUseAxes = true;

			// show legend option
			boolean aShowLegend = true;
			String aShowLegendParam = ((View) item).getParameterForRenderer("showlegend", "~cDgdSDQqBXW0[bubblechart]");
			// The legend stays on for a null parameter and for any value except exactly "no".
			if (aShowLegendParam != null && aShowLegendParam.equals("no"))
				aShowLegend = false;

			/*******************************************************/
			/***** Bubble Chart (2D)                           *****/
			if (dataset.getDimensionCount() == 2)
			{
				// The license is set before any chart object is built.
				AnalysisRenderingToolbox.setChartDirectorLicense(sRootRoot);

				// draw size parameter
				int aImgSize = 600;
				// A width shorter than two characters is ignored, so "800" gives an 800x900 image
				// but "9" keeps the 600 default.
				String aImgSizeParam = ((View) item).getParameterForRenderer("width", "~cDgdSDQqBXW0[bubblechart]");
				if (aImgSizeParam != null && aImgSizeParam.length() > 1)
					aImgSize = Integer.parseInt(aImgSizeParam);

				Dimension dimension1 = dataset.getDimension(0);
				Dimension dimension2 = dataset.getDimension(1);
				// The first dimension supplies the bubbles. Items 0 and 1 of the second dimension
				// title the x and y axes, hence the minimum of two.
				int aNbSeries = dimension1.getItemCount();
				if (dimension2.getItemCount() < 2)
					return false;

				// Create a XYChart object of the requested width, with extra height for the legend
				XYChart c = new XYChart(aImgSize, aImgSize + 100);
				// moves the Y axis to the origin of the X axis
				c.setAxisAtOrigin();
				// Add a title to the y-axis
				c.yAxis().setTitle(AnalysisRenderingToolbox.getItemText(dimension2.getItem(1), sRootRoot));
				// A whole-unit tick step matches the integer positions given to text categories
				// below.
				c.yAxis().setMinTickInc(1);
				// Add a title to the x-axis
				c.xAxis().setTitle(AnalysisRenderingToolbox.getItemText(dimension2.getItem(0), sRootRoot));
				c.xAxis().setMinTickInc(1);
				// Set the plotarea at (80, 40)
				c.setPlotArea(80, 40, aImgSize - 120, aImgSize - 100);
				// Add a line chart layer
				c.addLineLayer2().setLineWidth(2);

				// Find the max value for scaling of the symbols
				double aMaxDS3 = 0;
				// A first pass over the size column (3) finds the largest size, starting from 0,
				// and the smallest positive size. If no size is positive, the minimum stays at
				// MAX_VALUE, which later suppresses the size legend.
				double aMinDS3 = Double.MAX_VALUE;
				for (int s = 1; s <= aNbSeries; s++)
				{
					String aPointLoc = s + "," + 3;
					Item sizeItem = dataset.getItem(aPointLoc);

					if (sizeItem != null && sizeItem instanceof Value)
					{
						// The payload is cast to Double, so a Value that holds another type throws
						// ClassCastException.
						double sizeValue = ((Double) ((Value) sizeItem).getValue()).doubleValue();
						aMaxDS3 = Math.max(aMaxDS3, sizeValue);
						if (sizeValue > 0)
						{
							aMinDS3 = Math.min(aMinDS3, sizeValue);
						}
					}
				}

				double xValMax = 0;
				double yValMax = 0;
				boolean hasSizeASC3 = false;
				boolean hasColor = false;

				// These maps give each distinct text value a 1-based axis position. They are
				// shared by all bubbles, so equal texts land on the same coordinate.
				Map aDS1Map = new HashMap();
				Map aDS2Map = new HashMap();

				// Add one scatter layer per item
				for (int s = 1; s <= aNbSeries; s++)
				{
					// Single-element arrays are used because each bubble becomes its own scatter
					// layer. A missing cell keeps its default: position 0, size 10, blue.
					double[] x = new double[] { 0 };
					double[] y = new double[] { 0 };
					double[] size = new double[] { 10 };
					int color = 0x338cff;

					String currentID_ds1 = s + "," + 1;
					String currentID_ds2 = s + "," + 2;
					String currentID_ds3 = s + "," + 3;
					String currentID_ds4 = s + "," + 4;
					//4th dimension is the color

					String aLb = "x";

					Item xItem = dataset.getItem(currentID_ds1);
					Item yItem = dataset.getItem(currentID_ds2);
					Item sizeItem = dataset.getItem(currentID_ds3);
					Item colorItem = dataset.getItem(currentID_ds4);

					// Cell keys are 1-based while dimension items are 0-based, hence s - 1.
					Item loc = dimension1.getItem(s - 1);

					if (xItem != null)
					{
						if (xItem instanceof Value)
						{
							x[0] = ((Double) ((Value) xItem).getValue()).doubleValue();
							// xValMax tracks the largest x and sets the centre mark and scale when
							// axes are enabled.
							xValMax = Math.max(xValMax, ((Double) ((Value) xItem).getValue()).doubleValue());
						}
						else if (xItem instanceof Text)
						{
							String textResult = AnalysisRenderingToolbox.getText((Text) xItem, sRootRoot, false);
							if (aDS1Map.containsKey(textResult))
								x[0] = (Integer) aDS1Map.get(textResult);
							else
							{
								// A new text gets position map size + 1 and a vertical label mark.
								// For example "A", "B", "A" map to 1, 2, 1 and raise xValMax by 2.
								xValMax += 1.0d;
								int aIntVal = aDS1Map.size();
								x[0] = aIntVal + 1;
								aDS1Map.put(textResult, aIntVal + 1);
								Mark aMark = c.xAxis().addMark(aIntVal + 1, 0, textResult);
								aMark.setFontAngle(90);
								aMark.setMaxWidth(60);
								c.xAxis().setAutoScale(0.0, 0.0, 0);
							}
						}
					}
					if (yItem != null)
					{
						if (yItem instanceof Value)
						{
							y[0] = ((Double) ((Value) yItem).getValue()).doubleValue();
							yValMax = Math.max(yValMax, ((Double) ((Value) yItem).getValue()).doubleValue());
						}
						else if (yItem instanceof Text)
						{
							String textResult = AnalysisRenderingToolbox.getText((Text) yItem, sRootRoot, false);
							if (aDS2Map.containsKey(textResult))
								y[0] = (Integer) aDS2Map.get(textResult);
							else
							{
								yValMax += 1.0d;
								int aIntVal = aDS2Map.size();
								y[0] = aIntVal + 1;
								aDS2Map.put(textResult, aIntVal + 1);
								// Y text categories get the same numbering as x but keep
								// horizontal labels.
								c.yAxis().addMark(aIntVal + 1, 0, textResult).setMaxWidth(60);
								c.yAxis().setAutoScale(0.0, 0.0, 0);
							}
						}
					}
					if (sizeItem != null && (sizeItem) instanceof Value)
					{
						size[0] = ((Double) ((Value) sizeItem).getValue()).doubleValue();
						// One numeric size is enough to enable the size legend.
						hasSizeASC3 = true;
					}

					if (colorItem != null && (colorItem) instanceof Value)
					{
						try
						{
							// An RGB triple is packed as 0xRRGGBB, so {255, 128, 0} gives
							// 0xFF8000.
							short[] RGBColor = (short[]) ((Value) colorItem).getValue();
							color = (RGBColor[0] << 16) + (RGBColor[1] << 8) + RGBColor[2];
						}
						catch (Exception e)
						{
							// not an RGB triple: the value is a ratio mapped to a color
							double sizeColor = ((Double) ((Value) colorItem).getValue()).doubleValue();
							// A ratio is mapped through getColor only for a positive size. If the
							// value is neither a triple nor a Double, the cast in the catch block
							// throws.
							if (size[0] > 0)
							{
								color = getColor(sizeColor);
								hasColor = true;
							}
						}
					}

					String name = AnalysisRenderingToolbox.getItemText(loc, sRootRoot);

					// The default size is 10, so a bubble is skipped only when its size cell is
					// explicitly 0 and it sits at (0, 0).
					if (!(size[0] == 0 & x[0] == 0 & y[0] == 0))
					{
						ScatterLayer layer = c.addScatterLayer(x, y, name, aShapeID, 10, color);
						if (aMaxDS3 > 0)
							layer.setSymbolScale(new double[] { 5 + 50 * (size[0] / aMaxDS3) });
						layer.addExtraField(new String[] { name });
						// The label shows extra field 0, the bubble's name, centred below the
						// symbol.
						layer.setDataLabelFormat("{field0}");
						TextBox XXX = layer.setDataLabelStyle("Arial Bold", 8);
						XXX.setAlignment(Chart.BottomCenter);
						XXX.setMaxWidth(120);
					}
				}

				if (aUseAxes)
				{
					boolean hasSetInternalAxes = false;
					if (aAxesValuesParam != null && aAxesValuesParam.length() > 0)
					{
						// expected syntax is x,y
						String[] aSplit = aAxesValuesParam.split(",");
						// Both values go through parseDouble, so non-numeric text throws. A value
						// that does not split into exactly two parts falls back to the midpoints.
						if (aSplit.length == 2)
						{
							hasSetInternalAxes = true;
							c.xAxis().addMark(Double.parseDouble(aSplit[0]), 0xff0000, "");
							c.yAxis().addMark(Double.parseDouble(aSplit[1]), 0xff0000, "");
						}
					}
					if (!hasSetInternalAxes)
					{
						// Red marks go at half the maxima and the axes are fixed from 0 to the
						// maximum. For example, xValMax 10 puts the mark at 5 on a 0 to 10 scale.
						c.xAxis().addMark(xValMax / 2, 0xff0000, "");
						c.xAxis().setLinearScale(0, xValMax);
						c.yAxis().addMark(yValMax / 2, 0xff0000, "");
						c.yAxis().setLinearScale(0, yValMax);
					}
				}

				if (aShowLegend)
				{
					DrawArea d = c.getDrawArea();
					// A positive minimum size implies aMaxDS3 > 0, so the divisions below are
					// safe.
					if (hasSizeASC3 && aMinDS3 < Double.MAX_VALUE)
					{
						c.addText((1 * aImgSize / 4), aImgSize - 10, AnalysisRenderingToolbox.getItemText(
								dimension2.getItem(2), sRootRoot));
						c.addText((int) Math.round(1.0 * aImgSize / 8.0), aImgSize + 30, "" + aMinDS3);
						c.addText((int) Math.round(2.0 * aImgSize / 8.0), aImgSize + 30, "" + (aMinDS3 + aMaxDS3) / 2.0);
						c.addText((int) Math.round(3.0 * aImgSize / 8.0), aImgSize + 30, "" + aMaxDS3);
						// The radii are 5 + round(min * 25 / max), 5 + round(min * 12.5 / max +
						// 12.5) and 30. For min 10 and max 50 this gives 10, 20 and 30, placed at
						// 1/8, 2/8 and 3/8 of the width.
						d.circle((int) Math.round(1.0 * aImgSize / 8.0), aImgSize + 20, 5 + (int) Math.round(aMinDS3
								* (25.0 / aMaxDS3)), 5 + (int) Math.round(aMinDS3 * (25.0 / aMaxDS3)), 0xcccccc, 0xcccccc);
						d.circle((int) Math.round(2.0 * aImgSize / 8.0), aImgSize + 20, 5 + (int) Math.round(aMinDS3
								* (12.5 / aMaxDS3) + 12.5), 5 + (int) Math.round(aMinDS3 * (12.5 / aMaxDS3) + 12.5), 0xcccccc,
								0xcccccc);
						d.circle((int) Math.round(3.0 * aImgSize / 8.0), aImgSize + 20, 30, 30, 0xcccccc, 0xcccccc);
					}

					if (hasColor)
					{
						c.addText((int) Math.round(3.0 * aImgSize / 4.0) - 20, aImgSize - 10, AnalysisRenderingToolbox.getItemText(
								dimension2.getItem(3), sRootRoot));
						c.addText((int) Math.round(5.0 * aImgSize / 8.0), aImgSize + 30, "0");
						c.addText((int) Math.round(7.0 * aImgSize / 8.0), aImgSize + 30, "1");

						// Ten steps of 0.1 sum to just under 1.0, so 11 swatches are drawn from
						// 5/8 to 7/8 of the width, each shaded by getColor.
						for (double i = 0.0; i <= 1.0; i += .1)
						{
							int sizeColor = getColor(i);
							d.circle((int) Math.round(5.0 * aImgSize / 8.0 + i * (1.0 * aImgSize / 4.0)), aImgSize + 20, 10, 10,
									sizeColor, sizeColor);
						}
					}
				}

				String aBackgroundImage = "";
				String aBackgroundParam = ((View) item).getParameterForRenderer("background", "~cDgdSDQqBXW0[bubblechart]");
				if (aBackgroundParam != null && aBackgroundParam.length() > 1)
				{
					// An empty resource URL leaves the background unset.
					String aBgResource = AnalysisRenderingToolbox.getResourceURL(aBackgroundParam, gRootSubScope, sRootRoot);
					if (!aBgResource.equals(""))
						aBackgroundImage = aBgResource;
				}

				if (aBackgroundImage.length() > 0)
				{
					// The image is placed at the plot area's top-left corner (80, 40) through
					// ChartDirector's embedded-image text markup, with its own z-order setting.
					c.addText(80, 40, "<*img=" + aBackgroundImage + ",width=" + (aImgSize - 120) + ",height=" + (aImgSize - 120)
							+ "*>", "", 8, 0, Chart.TopLeft).setZOrder(0x100);
				}

				// A generated ID keeps the file name unique, and makeChart picks the output format
				// from the .jpg extension.
				String fileName = sRootRoot.currentEnvironment().toolkit()
						.getStringFromID(sRootRoot.currentEnvironment().toolkit().generateID()) + ".jpg";

				File aNewFile2 = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(gRootSubScope, sRootRoot) + fileName);
				// The file stays on disk until the JVM exits.
				aNewFile2.deleteOnExit();
				c.makeChart(aNewFile2.getAbsolutePath());

				Section sect = ((Pdf) document).getSections().add();
				// The chart continues on the current page instead of forcing a page break.
				sect.setIsNewPage(false);

				Image img = new Image(sect);
				String aTitleContent = AnalysisRenderingToolbox.getCodeTemplate(dataset.getCodeTemplateID(), sRootRoot);
				// This path falls back to the title item only on null; the three-dimension path
				// also falls back on an empty string.
				if (aTitleContent == null)
				{
					aTitleContent = AnalysisRenderingToolbox.getItemText(dataset.getTitleItem(), sRootRoot);
				}
				img.getImageInfo().setTitle(aTitleContent);

				img.getImageInfo().setFixWidth((float) 400);
				sect.getParagraphs().add(img);
				img.getImageInfo().setFile(aNewFile2.getAbsolutePath());
				return true;
			}

			/*******************************************************/
			/***** Bubble Chart (3D)                           *****/
			else if (dataset.getDimensionCount() == 3)
			{
				// The three-dimension path draws a fixed 600x400 chart with a side legend.
				AnalysisRenderingToolbox.setChartDirectorLicense(sRootRoot);

				Dimension aCategories = dataset.getDimension(0);
				Dimension dimension2 = dataset.getDimension(1);
				Dimension aSerieset = dataset.getDimension(2);
				int aNbCategories = aCategories.getItemCount();
				int aNbSeries = dimension2.getItemCount();
				int aNbData = aSerieset.getItemCount();
				// The third dimension must hold exactly three entries, used as x, y and size.
				if (aNbData != 3)
					return false;

				// The labels of the scatter layers
				String labels[] = new String[aNbCategories];
				for (int a = 0; a < aNbCategories; a++)
				{
					labels[a] = AnalysisRenderingToolbox.getItemText(aCategories.getItem(a), sRootRoot);
				}

				XYChart c = new XYChart(600, 400);

				String aXDimensionTitle = AnalysisRenderingToolbox.getCodeTemplate(aCategories.getCodeTemplateID(), sRootRoot);
				if (aXDimensionTitle == null || aXDimensionTitle.length() == 0)
					aXDimensionTitle = AnalysisRenderingToolbox.getItemText(aCategories.getTitleItem(), sRootRoot);

				String aYDimensionTitle = AnalysisRenderingToolbox.getCodeTemplate(dimension2.getCodeTemplateID(), sRootRoot);
				if (aYDimensionTitle == null || aYDimensionTitle.length() == 0)
					aYDimensionTitle = AnalysisRenderingToolbox.getItemText(dimension2.getTitleItem(), sRootRoot);

				// Add a title to the y-axis
				c.yAxis().setTitle(aYDimensionTitle);
				c.yAxis().setMinTickInc(1);
				// Add a title to the x axis
				c.xAxis().setTitle(aXDimensionTitle);
				c.xAxis().setMinTickInc(1);
				// Set the plot area at (40, 30) and of size 340 x 340 pixels
				c.setPlotArea(40, 30, 340, 340);

				// Add a vertical legend box at (570, 30)
				LegendBox lb = c.addLegend(570, 30, true, "Arial Bold", 10);
				lb.setMaxWidth(200);
				lb.setAlignment(Chart.TopRight);
				lb.setBackground(Chart.silverColor(), 0xff000000, 1);

				c.addLineLayer2().setLineWidth(2);

				String aColorInfoInput = ((View) item).getParameterForRenderer("colors", "~cDgdSDQqBXW0[bubblechart]");
				String[] SplittedColors = null;
				// Colors are comma-separated hex values, one per category in order, so
				// "ff0000,00ff00" gives red to the first category. Fewer entries than categories
				// makes indexing throw.
				if (aColorInfoInput != null && aColorInfoInput.length() > 1)
					SplittedColors = aColorInfoInput.split(",");
				for (int i = 1; i <= aNbCategories; i++)
				{
					double[][] aData = new double[3][];
					aData[0] = new double[aNbSeries];
					aData[1] = new double[aNbSeries];
					aData[2] = new double[aNbSeries];
					for (int j = 1; j <= aNbSeries; j++)
					{
						for (int m = 1; m <= 3; m++)
						{
							int aColumn = i;
							int aRow = j;
							// Cell keys are 1-based "category,series,field", and field m fills
							// slot m - 1, which holds x, y and then size.
							String aId = aColumn + "," + aRow + "," + m;
							Item cellItem = dataset.getItem(aId);
							aData[m - 1][j - 1] = AnalysisRenderingToolbox.getDoubleValueContent(cellItem, gRootSubScope, sRootRoot);
						}
					}

					if (SplittedColors != null)
					{
						// Fill and edge use the same colour, and setSymbolScale gives each point
						// its own size from the third slot.
						c.addScatterLayer(aData[0], aData[1], labels[i - 1], aShapeID, 9, (int) Long.parseLong(SplittedColors[i - 1],
								16), (int) Long.parseLong(SplittedColors[i - 1], 16)).setSymbolScale(aData[2]);
					}
					else
					{
						// Without a colors parameter, the palette colour for the category index
						// and generation mode is used.
						c.addScatterLayer(aData[0], aData[1], labels[i - 1], aShapeID, 9, AnalysisRenderingToolbox.getHexaColor(i - 1,
								false, aGenerationVersion, sRootRoot), AnalysisRenderingToolbox.getHexaColor(i - 1, false,
								aGenerationVersion, sRootRoot)).setSymbolScale(aData[2]);
					}

				}

				// A PNG is written here instead of the JPEG used by the two-dimension path.
				String fileName = sRootRoot.currentEnvironment().toolkit()
						.getStringFromID(sRootRoot.currentEnvironment().toolkit().generateID()) + ".png";
				File aNewFile2 = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(gRootSubScope, sRootRoot) + fileName);

				aNewFile2.deleteOnExit();

				c.makeChart(aNewFile2.getAbsolutePath());

				Section sect = ((Pdf) document).getSections().add();
				sect.setIsNewPage(false);

				Image img = new Image(sect);

				String aTitleContent = AnalysisRenderingToolbox.getCodeTemplate(dataset.getCodeTemplateID(), sRootRoot);
				if (aTitleContent == null || aTitleContent.length() == 0)
					aTitleContent = AnalysisRenderingToolbox.getItemText(dataset.getTitleItem(), sRootRoot);

				img.getImageInfo().setTitle(aTitleContent);
				img.getImageInfo().setFixWidth((float) 400);
				sect.getParagraphs().add(img);
				img.getImageInfo().setFile(aNewFile2.getAbsolutePath());
				return true;
			}
			else
				return false;
		}
		return false;
	}

	/**
	 * Maps a ratio to a colour running from green (0 gives 0x00FF00) through yellow (0.5) to red
	 * (1 gives 0xFF0000). The top byte is set to 0x80, which ChartDirector reads as partial
	 * transparency.
	 */
	private int getColor(double i)
	{
		int red = (short) (int) Math.round(255 * Math.min(i * 2, 1));
		int green = (short) (int) Math.round(255 * Math.min((1 - i) * 2, 1));
		int sizeColor = (green << 8);
		return (red << 16) + sizeColor + 0x80000000;
	}
}
