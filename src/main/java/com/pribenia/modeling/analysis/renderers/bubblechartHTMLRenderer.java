package com.pribenia.modeling.analysis.renderers;

import ChartDirector.Chart;
import ChartDirector.DrawArea;
import ChartDirector.LegendBox;
import ChartDirector.Mark;
import ChartDirector.ScatterLayer;
import ChartDirector.TextBox;
import ChartDirector.XYChart;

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

import java.util.HashMap;
import java.util.Map;

/**
 * Renders a View's dataset as a ChartDirector bubble chart PNG and writes the HTML that shows it.
 * A two-dimension dataset gives one bubble per row. A three-dimension dataset gives one bubble
 * series per first-dimension item.
 */
public class bubblechartHTMLRenderer implements ViewRenderer {

	/**
	 * Gets the color for a value in interval [0, 1].
	 * Goes from green (0) through yellow (0.5) to red (1), half transparent.
	 * @param percent , value between 0 and 1
	 * @return the color int
	 */
	private int getColor(double percent) {
		short red = (short) Math.round(255 * Math.min(2 * percent, 1));
		short green =  (short) Math.round(255 * Math.min(2 * (1 - percent), 1));
		// Integer.MIN_VALUE sets the top byte to 0x80, which ChartDirector reads as half
		// transparent. The channels never overlap, so addition acts like OR. Example: 0.25 gives
		// red 128, green 255, so 0x8080FF00.
		return Integer.MIN_VALUE + (red << 16) + (green << 8);
	}

	/**
	 * Writes a PNG into the generation folder and the matching HTML into output, which must be a
	 * StringBuffer. Returns false, writing nothing, when the item is not a View, the dataset does
	 * not have 2 or 3 dimensions, or the dimension checks fail.
	 */
	@Override
	public boolean Generate(Object output, // StringBuffer
			ReportContent content, // Report content (data set etc)
			Item view, // Current View for which we are generating the image
			MegaCOMObject form, // Current form to generate
			Object forwordInput,
			MegaRoot root) // Mega Root
	{
		// Get the current dataset using the content.getDataset method, passing the dataset ID to get the current dataset
		if (view instanceof View) {
			Dataset dataset = content.getDataset(((View) view).getDatasetId());

			// get the generation mode
			short generationMode = AnalysisRenderingToolbox.getGenerationMode(form);

			// Read parameters from view first
			String p  = ((View) view).getParameterForRenderer("shape", "~cDgdSDQqBXW0[bubblechart]");
			// A non-empty shape parameter must be an integer, or parseInt throws
			// NumberFormatException. The 3-dimension branch uses the same shape.
			int shape = 7; // default shape
			if( p != null && p.length()>0)
				shape = Integer.parseInt(p);

			String axes  = ((View) view).getParameterForRenderer("axes", "~cDgdSDQqBXW0[bubblechart]"); // x,y axes to display the limits
			String axesValues  = ((View) view).getParameterForRenderer("axesvalues", "~cDgdSDQqBXW0[bubblechart]");

			boolean xyaxes = false;
			if (axes != null && axes.length()>1 && axes.equals("yes")) {
				// axes displayed
				xyaxes = true;
			}

			boolean showlegend = true;
			p = ((View) view).getParameterForRenderer("showlegend", "~cDgdSDQqBXW0[bubblechart]"); // legend.
			// Only the exact value "no" hides the legend; null or any other value keeps it.
			if (p != null && p.equals("no")) {
				// legend hidden
				showlegend = false;
			}

			//=================== BUBBLE GRAPH with 2 dimensions
			if (dataset.getDimensionCount() == 2) {
				// Set the ChartDirector license
				AnalysisRenderingToolbox.setChartDirectorLicense(root);

				// First, let's read the parameters stored in the view and transform them to Java types

				p  = ((View) view).getParameterForRenderer("width", "~cDgdSDQqBXW0[bubblechart]");
				int size = 600; // default size is large chart
				// A width of one character is ignored and the default of 600 is kept.
				if( p != null && p.length()>1)
					size = Integer.parseInt(p);

				// drill down
				String ddactiontype = ((View) view).getParameterForRenderer("drilldownaction", "~cDgdSDQqBXW0[bubblechart]"); 
				String drilldowntype = ((View) view).getParameterForRenderer("drilldownbehavior", "~cDgdSDQqBXW0[bubblechart]"); 

				// === Next, let's get the main dimensions, characteristics and items to display

				Dimension dimX = dataset.getDimension(0);
				Dimension dimY = dataset.getDimension(1);

				int itemCount = dimX.getItemCount();
				// dimY items title the data columns: item 0 for X, 1 for Y, 2 for size and 3 for
				// color. Items 0 and 1 are always read below, so at least two are required.
				if (dimY.getItemCount() < 2) {
					return false;
				}

				// ==== Let's start creating the graph
				XYChart c = new XYChart(size,  size+100);
				c.setTransparentColor(0xffffff);
				c.setAxisAtOrigin();
				c.yAxis().setTitle(AnalysisRenderingToolbox.getItemText(dimY.getItem(1), root));
				c.yAxis().setMinTickInc(1); // No decimal points

				c.xAxis().setTitle(AnalysisRenderingToolbox.getItemText(dimY.getItem(0), root));
				c.xAxis().setMinTickInc(1); // No decimal points

				c.setPlotArea(80, 40, size-120, size-100);
				// set the line size to 2 pixels

				c.addLineLayer2().setLineWidth(2);


				// Store the values to get min and max for scale
				double itemMaxValueS = 0, itemMinValueS = Double.MAX_VALUE;
				// Check for find out min and max size values
				boolean hasdrill = false;
				// Pre-scan of column 3 (size) so each bubble can be scaled against the largest
				// size. The minimum ignores zero and negative sizes. Dataset keys are "row,column"
				// with 1-based rows.
				for (int i = 1; i<=itemCount; i++) {
					Item itemS = dataset.getItem(i+","+(3));
					if (itemS != null && itemS instanceof Value) {
						double valS = Double.parseDouble(((Value)itemS).getValue().toString());
						itemMaxValueS = Math.max(itemMaxValueS, valS);
						if (valS > 0)
							itemMinValueS = Math.min(itemMinValueS, valS);
					}
				}

				double itemMaxX = 0;
				double itemMaxY = 0;

				boolean hassize = false;
				boolean hascol = false;

				// keep mapping between string values and position on the axis
				Map<String, Integer> xTexts = new HashMap<String, Integer>();
				Map<String, Integer> yTexts = new HashMap<String, Integer>();

				// Get dimension X (dimension no 0) items and their values
				for (int i = 1; i<=itemCount; i++) {

					// -------- Let's define the axes values (X and Y) with labels and a size (S)
					// -------- Xvalue, Yvalue, Radius, Color + more labels
					// adds a new series with the data
					double[] valuesX = new double[] { 0 };
					double[] valuesY = new double[] { 0 };
					double[] valuesSize = new double[] {10}; // default symbol size
					int valuesColor =   0x339fff; // default color
					String labels = "x";

					Item itemX = dataset.getItem(i+","+(1));
					Item itemY = dataset.getItem(i+","+(2));
					Item itemS = dataset.getItem(i+","+(3));
					Item itemC = dataset.getItem(i+","+(4));
					Item itemDim = dimX.getItem(i-1);	
					if (itemX != null) {
						if (itemX instanceof Value) {
							valuesX = new double[] { Double.parseDouble(((Value)itemX).getValue().toString())};
							// Store the value to calculate X axis
							itemMaxX = Math.max(itemMaxX, valuesX[0]);
						}
						else if (itemX instanceof Text) {
							// We get the text, to push it to the map of String -> Position in the axis
							String txt = AnalysisRenderingToolbox.getText((Text) itemX, root, false);
							// Text coordinates get positions 1, 2, 3… in first-seen order, and
							// repeated texts reuse their position. The axis maximum grows by one
							// per new text so the last mark stays inside the scale.
							if (xTexts.containsKey(txt)) {
								valuesX = new double[] { xTexts.get(txt) };
							}
							else {
								itemMaxX++;
								int pos = xTexts.size()+1;
								valuesX = new double[] { pos };
								xTexts.put(txt, pos);

								// Adjust the X axis with Mark
								Mark m = c.xAxis().addMark(pos, 0x000000 , txt);
								m.setFontAngle(90);
								m.setMaxWidth(60);
								// Zero margins keep the text marks at the axis ends instead of
								// padded ones.
								c.xAxis().setAutoScale(0, 0, 0);
							}
						}
					}
					if (itemY != null) {
						if (itemY instanceof Value) {
							valuesY = new double[] { Double.parseDouble(((Value)itemY).getValue().toString())};
							// Store the value to calculate Y axis
							itemMaxY = Math.max(itemMaxY, valuesY[0]);
						}
						else if (itemY instanceof Text) {
							// We get the text, to push it to the map of String -> Position in the axis
							String txt = AnalysisRenderingToolbox.getText((Text) itemY, root, false);
							if (yTexts.containsKey(txt)) {
								valuesY = new double[] { yTexts.get(txt) };
							}
							else {
								itemMaxY++;
								int pos = yTexts.size()+1;
								valuesY = new double[] { pos };
								yTexts.put(txt, pos);

								// Adjust the Y axis with Mark
								Mark m = c.yAxis().addMark(pos, 0x000000, txt);
								m.setMaxWidth(60);
								c.yAxis().setAutoScale(0, 0, 0);
							}
						}
					}
					if (itemS != null) {
						if (itemS instanceof Value) {
							hassize = true;
							valuesSize = new double[] { Double.parseDouble(((Value)itemS).getValue().toString())};
						}
					}
					if (itemC != null) {
						if (itemC instanceof Value) {
							try {
								// try to get the inner color if any
								short[] col = (short[])((Value)itemC).getValue(); 
								// A short[] value is taken as RGB. Any other value fails the cast
								// and lands in the catch below, where it is read as a 0–1 ratio
								// for getColor.
								valuesColor = ( col[0]<<16  ) + ( col[1]<<8 ) + col[2];
							}
							catch (Exception ee) {
								// get the value and calculate the color
								double val = Double.parseDouble(((Value)itemC).getValue().toString());
								// valuesSize already holds this row's size, because column 3 is
								// read before column 4. Without a size column the default 10 is
								// non-zero, so the ratio color still applies.
								if (valuesSize[0] > 0) {
									// ie do that only if not zero value
									valuesColor = getColor(val);
									hascol = true;
								}
							}
						}
					}
					labels =  AnalysisRenderingToolbox.getItemText(itemDim, root);

					// Add the layer if there is something in i
					if (valuesSize[0] != 0 || valuesX[0] != 0 || valuesY[0] != 0) {
						ScatterLayer xnew = c.addScatterLayer(valuesX, valuesY, labels, shape, 10,  valuesColor);
						// Scale the symbol size relative to the largest size value
						if (itemMaxValueS > 0)
							xnew.setSymbolScale(new double[] { 5 +  50 *  (valuesSize[0] / itemMaxValueS) });
						// define the content of the map area using extra fields (field0)
						xnew.addExtraField(new String[] {labels});
						// Use the first extra field as the data label
						xnew.setDataLabelFormat("{field0}");
						TextBox t1 = xnew.setDataLabelStyle("Arial Bold", 8);
						t1.setAlignment(Chart.BottomCenter);
						t1.setMaxWidth(120);

						// Only generation mode 4 gets drill-down URLs and the clickable image map.
						if (generationMode == 4) {
							String url = itemDim.getItemRenderer().getParameter("drilldown");
							if (url != null && url.length() > 8) {
								hasdrill = true;

								xnew.addExtraField(new String[] {url});
							}
						}
					}
				}

				if (xyaxes) {

					boolean hasvalues = false;
					if (axesValues != null && axesValues.length()>0) {
						String[] values = axesValues.split(",");
						// axesvalues must be "x,y" with two numbers, or it is ignored and the
						// midpoints are used.
						if (values.length == 2) {
							hasvalues = true;
							c.xAxis().addMark(Double.parseDouble(values[0]), 0xff0000, "");
							c.yAxis().addMark(Double.parseDouble(values[1]), 0xff0000, "");
						}
					}		

					if (!hasvalues) {
						// Example: a largest X of 10 puts the red mark at 5 and fixes the scale at
						// 0–10, overriding the text-mark autoscale.
						c.xAxis().addMark(itemMaxX/2.0, 0xff0000, "");
						c.xAxis().setLinearScale(0, itemMaxX+0);
						c.yAxis().addMark(itemMaxY/2.0, 0xff0000, "");
						c.yAxis().setLinearScale(0, itemMaxY+0);
					}
				}

				// ================ NOW for the legend part of the view !
				if (showlegend) {

					DrawArea d = c.getDrawArea();

					//first legend for bubble size
					if (hassize && itemMaxValueS > 0) {
						c.addText(size/4, size-10, AnalysisRenderingToolbox.getItemText(dimY.getItem(2), root));
						c.addText((int)Math.round(1.0*size/8.0), size+30, ""+itemMinValueS);
						c.addText((int)Math.round(2.0*size/8.0), size+30, ""+ (itemMinValueS + itemMaxValueS)/2);
						c.addText((int)Math.round(3.0*size/8.0), size+30, ""+itemMaxValueS);

						// Radii step from min to max. Example: min 10, max 40 gives 5 +
						// round(6.25) = 11, then 5 + round(15.625) = 21, then 30.
						d.circle((int)Math.round(1.0*size/8.0), size+20, 5 +(int)Math.round(itemMinValueS * (25.0/itemMaxValueS)), 5 +(int)Math.round(itemMinValueS * (25.0/itemMaxValueS)), 0xcccccc, 0xcccccc);
						d.circle((int)Math.round(2.0*size/8.0), size+20, 5 + (int)Math.round(itemMinValueS * (12.5/itemMaxValueS) + 12.5), 5 +(int)Math.round(itemMinValueS * (12.5/itemMaxValueS) + 12.5), 0xcccccc, 0xcccccc);
						d.circle((int)Math.round(3.0*size/8.0), size+20, 30, 30, 0xcccccc, 0xcccccc);
					}

					if (hascol) {
						c.addText((int)Math.round(3.0*size/4.0)-20, size-10, AnalysisRenderingToolbox.getItemText(dimY.getItem(3), root));
						c.addText((int)Math.round(5.0*size/8.0), size+30, "0");
						c.addText((int)Math.round(7.0*size/8.0), size+30, "1");

						// Adding 0.1 ten times ends at about 0.9999999999999999, so eleven dots
						// are drawn. With size 600 they run from x=375 to x=525, 15 pixels apart.
						for (double i = 0.0; i <= 1; i=i+0.1) {
							// begin at point 5/8 and finish at 7/8
							int c1 = getColor(i);
							d.circle((int)Math.round(5.0 * size / 8 + (size/4.0 * i)), size+20, 10, 10, c1, c1);
						}
					}
				}

				// Next, look for background image to include in the view
				p =  ((View) view).getParameterForRenderer("background",  "~cDgdSDQqBXW0[bubblechart]");
				if (p != null && p.length() > 1) {
					String url = AnalysisRenderingToolbox.getResourceURL(p, form, root);
					if (! url.equals("")) {
						TextBox cb = c.addText(80, 40, "<*img="+url+",width="+(size-120)+",height="+(size-120)+"*>", "", 8, 0x000000, Chart.TopLeft);
						cb.setZOrder(256);
					}
				}
				// A generated ID gives a distinct file name and image-map name, so several charts
				// on one page do not share a usemap target.
				String ext = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID()) ;
				String fileName = ext + ".png";
				c.makeChart(AnalysisRenderingToolbox.getGenerationFolderWrite(form,  root) + fileName);

				// Finally add the image map for drill down
				String maps = "";
				if (generationMode == 4 && hasdrill) {
					maps = c.getHTMLImageMap("", " ","onclick=\"" + AnalysisRenderingToolbox.buildDrillDownJavascript(root , "{dsdiField1}", ddactiontype, drilldowntype) + "\" style=\"cursor:pointer;\"");
				}

				AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer)output, (View) view, dataset, form);
				((StringBuffer)output).append("<p><img src=\""+AnalysisRenderingToolbox.getGenerationFolderRead(form,  root, fileName)+"\" usemap=\"#map"+ext+"\"/></p>");     
				//opening <map> element
				((StringBuffer)output).append("<map name=\"map"+ext+"\">"+maps+"</map>"); 
				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)output, (View) view);

				// Done, return true for successfull generation of this view
				return true;
			}

			//=================== BUBBLE REPORT with 3 dimensions
			else if (dataset.getDimensionCount() == 3) {
				// Set the ChartDirector license
				AnalysisRenderingToolbox.setChartDirectorLicense(root);

				// First, let's read the parameters stored in the view and transform them to Java types
				p  = ((View) view).getParameterForRenderer("width", "~cDgdSDQqBXW0[bubblechart]");
				int size = 600; // default size is large chart
				if( p != null && p.length()>1)
					size = Integer.parseInt(p);

				// === Next, let's get the main dimensions, characteristics and items to display

				Dimension dimX = dataset.getDimension(0);
				Dimension dimY = dataset.getDimension(1);
				Dimension dimZ = dataset.getDimension(2);

				int nx = dimX.getItemCount();
				int ny = dimY.getItemCount(); // number of values per series
				// The third dimension must hold exactly three items: X, Y and bubble size, in that
				// order.
				if (dimZ.getItemCount() != 3) {
					return false; // this is not normal...
				}

				String[] categories = new String[nx];
				for (int x = 0; x< nx; x++) {
					categories[x] = AnalysisRenderingToolbox.getItemText(dimX.getItem(x), root); // get the legend which is the dimX item name, multilingual
				}

				// ==== Let's start creating the graph
				XYChart c = new XYChart(size,  (int)(size/1.5));
				c.setTransparentColor(0xffffff);

				String xtitleLabel = AnalysisRenderingToolbox.getCodeTemplate(dimX.getCodeTemplateID(), root);
				if (xtitleLabel== null || xtitleLabel.length() == 0)
					xtitleLabel = AnalysisRenderingToolbox.getItemText(dimX.getTitleItem(), root);

				String ytitleLabel = AnalysisRenderingToolbox.getCodeTemplate(dimY.getCodeTemplateID(), root);
				if (ytitleLabel== null || ytitleLabel.length() == 0)
					ytitleLabel = AnalysisRenderingToolbox.getItemText(dimY.getTitleItem(), root);

				// get real values for the fields
				ytitleLabel = AnalysisRenderingToolbox.getCodeTemplate(ytitleLabel, root);
				xtitleLabel = AnalysisRenderingToolbox.getCodeTemplate(xtitleLabel, root);

				c.yAxis().setTitle(ytitleLabel);
				c.yAxis().setMinTickInc(1); // No decimal points

				c.xAxis().setTitle(xtitleLabel);
				c.xAxis().setMinTickInc(1); // No decimal points

				c.setPlotArea(40, 30, (int)(size/1.5)-40, (int)(size/2.3)-60);

				LegendBox b = c.addLegend(size-30, 30, true, "Arial Bold", 10);
				b.setMaxWidth((int)(size/3.0)-40);
				b.setAlignment(Chart.TopRight);
				b.setBackground(Chart.silverColor(), 0xff000000, 1); // transparent border

				// set the line size to 2 pixels
				c.addLineLayer2().setLineWidth(2);

				// Get colors if they exist
				p  = ((View) view).getParameterForRenderer("colors", "~cDgdSDQqBXW0[bubblechart]"); // Colors in HEXA format separated by comma
				String[] cls = null;
				// The colors parameter needs one hex entry per dimX item, in item order.
				// Long.parseLong allows values above 0x7fffffff, such as ones with an alpha byte,
				// before the cast to int.
				if (p != null && p.length() >1) {
					cls = p.split(",");
				}

				// Get the data for each serie
				for (int x =1; x <=nx; x++) {
					double[][] series = new  double[3][];
					series[0] = new double[ny]; // X values
					series[1] = new double[ny]; // Y values
					series[2] = new double[ny]; // bubble sizes

					for (int y =1; y <=ny; y++) {
						for (int z =1; z<= 3; z++) {
							Item itemCoord = dataset.getItem(x+","+(y)+","+z);		
							series[z-1][y-1] =  AnalysisRenderingToolbox.getDoubleValueContent(itemCoord, form, root);
						}
					}

					if (cls != null) {
						c.addScatterLayer(series[0], series[1], categories[x-1], shape, 9, (int)Long.parseLong(cls[x-1], 16), (int)Long.parseLong(cls[x-1], 16)).setSymbolScale(series[2]);
					}
					else {
						c.addScatterLayer(series[0], series[1], categories[x-1], shape, 9, AnalysisRenderingToolbox.getHexaColor(x-1, false, generationMode, root), AnalysisRenderingToolbox.getHexaColor(x-1, false, generationMode, root)).setSymbolScale(series[2]);
					}
				}

				// Now just write to the dar folder and insert the image in the output string
				String fileName = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID()) + ".png";
				c.makeChart(AnalysisRenderingToolbox.getGenerationFolderWrite(form,  root) + fileName);
				// to display the graph in HTML we add it to the buffer
				AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer)output, (View) view, dataset, form);
				((StringBuffer)output).append("<p><img src=\""+AnalysisRenderingToolbox.getGenerationFolderRead(form,  root, fileName)+"\"/></p>");
				AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)output, (View) view);
				// Done, return true for successfull generation of this view
				return true;
			}
		}

		// Nothing generated for this view
		return false;
	}
}
