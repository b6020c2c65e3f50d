/*
 * Renders a one- or two-dimensional dataset view as a ChartDirector pie chart PNG, then appends an
 * HTML image tag and image map to the caller's StringBuffer. Generate reads the renderer
 * parameters of the view and takes labels and attribute colours from the first dimension. It reads
 * one value per row, using column 1 when the dataset is 2D, and configures size, legend, 3D,
 * angle, explode and labels. It then colours sectors by precedence, writes the image under a
 * generated unique name and wraps the markup in show/hide start and end calls.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.Chart;
import ChartDirector.LegendBox;
import ChartDirector.PieChart;
import ChartDirector.TextBox;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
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

/**
 * Holds no fields; every value lives in locals of Generate, so one instance can serve many views.
 */
public class piechartHTMLRenderer implements ViewRenderer {

	/**
	 * Returns false for a non-View item or an unsupported dimension count, and true once markup
	 * has been appended. Numeric parameters go through parseInt, parseLong or parseDouble
	 * unguarded, so a non-numeric value throws instead of falling back to a default.
	 */
	@Override
	public boolean Generate(Object bufferRenderState, ReportContent oRep,
			Item oCurElement, MegaCOMObject oAnalysis, Object oNeed,
			MegaRoot mRoot) {

		boolean bRet = false;

		if (oCurElement instanceof View) {

			Dataset dts = oRep.getDataset(((View) oCurElement).getDatasetId());
			// Only 1D and 2D datasets are drawn; any other count returns before the license or the
			// chart is touched.
			if (dts.getDimensionCount() != 1 && dts.getDimensionCount() != 2)
				return false;

			// In 2D, only the first column of each row is used as the sector value; the other
			// columns are ignored.
			boolean bIs2D = dts.getDimensionCount() == 2;

			AnalysisRenderingToolbox.setChartDirectorLicense(mRoot);
			short iGenerationMode = AnalysisRenderingToolbox
					.getGenerationMode(oAnalysis);

			String width = ((View) oCurElement).getParameterForRenderer(
					"width", "~pEgd7LQqBLM1[piechart]");
			int w = 600;
			// The length check needs at least two characters, so a single-digit width keeps the
			// default 600, while "800" gives 800.
			if (width != null && width.length() > 1)
				w = Integer.parseInt(width);

			String sTabFontColor = "";
			String spcFontColor = ((View) oCurElement).getParameterForRenderer(
					"fontcolor", "~pEgd7LQqBLM1[piechart]");
			if (spcFontColor != null && spcFontColor.length() > 0)
				sTabFontColor = spcFontColor;

			MegaObject seriesColorPalette = null;
			String spcSeriesColorPalette = ((View) oCurElement)
					.getParameterForRenderer("seriescolorpalette",
							"~pEgd7LQqBLM1[piechart]");
			if (spcSeriesColorPalette != null
					&& spcSeriesColorPalette.length() > 0) {
				MegaCollection colorPalettesMCol = mRoot.getCollection(
						"~eiLa7G9zKTXG[HOPEX Color Palette]", new Object[0]);
				// Palette objects are looked up by their id, prefixed with "~".
				seriesColorPalette = colorPalettesMCol.get("~"
						+ spcSeriesColorPalette);
				colorPalettesMCol.release();
			}

			String sDrillDownAction = ((View) oCurElement)
					.getParameterForRenderer("drilldownaction",
							"~pEgd7LQqBLM1[piechart]");
			String sDrillDownbehavior = ((View) oCurElement)
					.getParameterForRenderer("drilldownbehavior",
							"~pEgd7LQqBLM1[piechart]");

			// The first dimension supplies the iteration count, the legend texts and the per-item
			// attribute colours.
			Dimension Ligne = dts.getDimension(0);
			int iCount = Ligne.getItemCount();

			String[] aTextLegendes = new String[iCount];
			String[] aValForColor = new String[iCount];
			String sRBGColor;
			String sRBGColorTemp;

			// Set when at least one label is non-empty; together with a side legend, it selects
			// the narrower pie layout.
			boolean bIsThereMCV = false;
			int iMaxSizeForLabel = 0;

			MegaCollection mColAttValues = mRoot.getCollection(
					"~a20000000I20[MetaAttributeValue]", new Object[0]);

			for (int i3 = 0; i3 < iCount; i3++) {
				Item val = Ligne.getItem(i3);

				aTextLegendes[i3] = AnalysisRenderingToolbox.getItemText(val,
						mRoot);
				if (aTextLegendes[i3] != null && aTextLegendes[i3].length() > 0)
					bIsThereMCV = true;
				if (aTextLegendes[i3] != null)
					iMaxSizeForLabel = Math.max(iMaxSizeForLabel,
							aTextLegendes[i3].length());
				aValForColor[i3] = null;
				// For property-backed items, the RGBColor of the matching attribute value is kept
				// as a sector colour candidate.
				if (val instanceof MegaObjectProperty) {
					MegaObject mtV = mColAttValues
							.get(((MegaObjectProperty) val).getObject());
					if (mtV.exists()) {
						sRBGColorTemp = (String) mtV.getProp(
								"~i30000000nA0[RGBColor]", "External");
						if (sRBGColorTemp != null && sRBGColorTemp.length() > 1) {
							// Drops the first character, so a value such as "#FF8800" becomes
							// "FF8800", which is parsed later as hex.
							sRBGColor = sRBGColorTemp.substring(1);
							aValForColor[i3] = sRBGColor;
						}
					}
					// Released whether or not the object exists.
					mtV.release();
				}

			}
			mColAttValues.release();
			int fontSize = 10;
			String spcFontSize = ((View) oCurElement).getParameterForRenderer(
					"fontsize", "~pEgd7LQqBLM1[piechart]");
			if (spcFontSize != null && spcFontSize.length() > 0)
				fontSize = Integer.parseInt(spcFontSize);

			boolean bShowLegend = true;
			String spcShowLegend = ((View) oCurElement).getParameterForRenderer(
					"showlegend", "~pEgd7LQqBLM1[piechart]");
			if (spcShowLegend != null && spcShowLegend.equals("no"))
				bShowLegend = false;

			int iHeigthAdded = 0;
			boolean LegendIsBottom = false;
			String spcLegend = ((View) oCurElement).getParameterForRenderer(
					"legend", "~pEgd7LQqBLM1[piechart]");
			if (spcLegend != null && spcLegend.equals("bottom")) {
				// A bottom legend reserves 24 pixels per item, so 5 items add 120 pixels.
				iHeigthAdded = 24 * iCount;
				LegendIsBottom = true;
			}

			// Height estimate with integer division on label length: font 10, 5 items and a
			// 45-character label give 1+45/20=3, and 50+10*1.5*5*3=275.
			int iChartFullHeight = 50 + (int) (fontSize
					* 1.5
					* iCount
					*
					(1 + iMaxSizeForLabel / 20));

			PieChart Principal;
			// With w=600 and a side legend, height is max(400, 275)=400, the centre is (200,200)
			// and the radius is 181-40=141. Otherwise the canvas is 600 square, centred at
			// (300,300), with radius 272-40=232.
			if (bShowLegend && bIsThereMCV && LegendIsBottom == false) {
				Principal = new PieChart(w, iHeigthAdded
						+ Math.max((int) ((double) w / 1.5), iChartFullHeight));
				Principal.setPieSize((int) ((double) w / 3), (int) ((double) w / 3),
						((int) ((double) w / 3.3)) - 40);
			} else {
				Principal = new PieChart(w, iHeigthAdded + w);
				Principal.setPieSize((int) ((double) w / 2), (int) ((double) w / 2),
						((int) ((double) w / 2.2)) - 40);
			}

			Principal.setTransparentColor(0xffffff);
			if (sTabFontColor.equals("") == false) {

				// Parsing through Long allows eight-digit hex values that overflow
				// Integer.parseInt; the cast keeps the low 32 bits.
				Principal.getLegend().setFontColor(
						(int) Long.parseLong(sTabFontColor, 16));
			}

			String pcFont = "Arial Bold";
			// Despite its name, this is the legend background colour: silver by default, or
			// legendbgcolor with '#' removed.
			int pcFontColor = Chart.silverColor();
			String pcLegendFormat = "{label}: {percent}%";
			// The default single-space format leaves sector labels blank unless labelformat is
			// set.
			String pcLabelFormat = " ";
			// -1 disables label hiding; see the threshold loop below.
			double dHideLabel = -1;

			String spcFont = ((View) oCurElement).getParameterForRenderer(
					"font", "~pEgd7LQqBLM1[piechart]");
			String spcLegendbgcolor = ((View) oCurElement)
					.getParameterForRenderer("legendbgcolor",
							"~pEgd7LQqBLM1[piechart]");
			String spcLegendFormat = ((View) oCurElement)
					.getParameterForRenderer("legendformat",
							"~pEgd7LQqBLM1[piechart]");
			String spcLabelFormat = ((View) oCurElement)
					.getParameterForRenderer("labelformat",
							"~pEgd7LQqBLM1[piechart]");
			String spcHideLabel = ((View) oCurElement).getParameterForRenderer(
					"hidelabel", "~pEgd7LQqBLM1[piechart]");
			String spcExplodeSector = ((View) oCurElement)
					.getParameterForRenderer("explodesector",
							"~pEgd7LQqBLM1[piechart]");

			if (spcFont != null && spcFont.length() > 1)
				pcFont = spcFont;
			if (spcLegendbgcolor != null && spcLegendbgcolor.length() > 1)
				pcFontColor = (int) Long.parseLong(
						spcLegendbgcolor.replace("#", ""), 16);

			if (spcLegendFormat != null && spcLegendFormat.length() > 0)
				pcLegendFormat = spcLegendFormat;
			if (spcLabelFormat != null && spcLabelFormat.length() > 0)
				pcLabelFormat = spcLabelFormat;
			if (spcHideLabel != null && spcHideLabel.length() > 0)
				dHideLabel = Double.parseDouble(spcHideLabel);

			LegendBox lgb;
			if (bShowLegend) {
				if (LegendIsBottom) {
					// A bottom legend starts at y=w, below the square pie area of the non-side
					// layout.
					lgb = Principal.addLegend2(20, w, -2, pcFont,
							fontSize);
					lgb.setText(pcLegendFormat);
					lgb.setMaxWidth(w - 50);
					lgb.setBackground(pcFontColor, 0xff000000, 1);
				} else {
					// A side legend sits near the right edge, with its width capped at w/3-30 to
					// fit beside the pie.
					lgb = Principal.addLegend(w - 50, 30, true, pcFont,
							fontSize);
					lgb.setText(pcLegendFormat);
					lgb.setMaxWidth((int) ((double) w / 3) - 30);
					lgb.setAlignment(9);
					lgb.setBackground(pcFontColor, 0xff000000, 1);
				}
			}

			double aDoubleValues[] = new double[iCount];
			String[] aDrillDownStrings = new String[iCount];
			// Stays true unless some value is strictly positive, so all-zero or all-negative data
			// counts as empty.
			boolean bSumIsZero = true;

			boolean bDrillDown = false;

			for (int i2 = 0; i2 < iCount; i2++) {

				String sPathItem = "" + (i2 + 1);
				if (bIs2D) {
					sPathItem = sPathItem + "," + 1;
				}
				Item oItem = dts.getItem(sPathItem);

				aDoubleValues[i2] = AnalysisRenderingToolbox
						.getDoubleValueContent(oItem, oAnalysis, mRoot);
				if (aDoubleValues[i2] > 0)
					bSumIsZero = false;
				aDrillDownStrings[i2] = "";

				// Drill-down links are collected only in generation mode 4, and only from
				// drilldown strings longer than 8 characters.
				if (oItem != null && iGenerationMode == 4) {
					String spcDrillDownContents = oItem.getItemRenderer()
							.getParameter("drilldown");
					if (spcDrillDownContents != null
							&& spcDrillDownContents.length() > 8) {

						bDrillDown = true;
						aDrillDownStrings[i2] = spcDrillDownContents;
					}

				}

			}

			String sTab3Ddepth = ((View) oCurElement).getParameterForRenderer(
					"3Ddepth", "~pEgd7LQqBLM1[piechart]");
			String sTab3Dangle = ((View) oCurElement).getParameterForRenderer(
					"3Dangle", "~pEgd7LQqBLM1[piechart]");
			// 3D is applied only for a positive depth; the angle is optional.
			if (sTab3Ddepth != null && sTab3Ddepth.length() > 0) {
				int i3Ddepth = Integer.parseInt(sTab3Ddepth);
				if (i3Ddepth > 0) {
					if (sTab3Dangle != null && sTab3Dangle.length() > 0) {
						Principal.set3D(i3Ddepth, Integer.parseInt(sTab3Dangle));
					} else {
						Principal.set3D(i3Ddepth);
					}
				}
			}

			String sTabStartAngle = ((View) oCurElement)
					.getParameterForRenderer("startangle",
							"~pEgd7LQqBLM1[piechart]");
			// As with width, a single-character angle is ignored: "5" is skipped, while "45" is
			// applied.
			if (sTabStartAngle != null && sTabStartAngle.length() > 1)
				Principal
						.setStartAngle(Integer.parseInt(sTabStartAngle));

			String sTabSectorStyle = ((View) oCurElement)
					.getParameterForRenderer("sectorstyle",
							"~pEgd7LQqBLM1[piechart]");
			if (sTabSectorStyle != null && sTabSectorStyle.length() > 0)
				Principal.setSectorStyle(Integer
						.parseInt(sTabSectorStyle));

			if (spcExplodeSector != null && spcExplodeSector.length() > 0) {
				int iExplodeSector = Integer.parseInt(spcExplodeSector);
				// A negative explodesector index leaves every sector unexploded.
				if (iExplodeSector >= 0)
					Principal.setExplode(iExplodeSector);
			}

			// In the empty case, iCount drops to 1, so the label and colour loops below touch only
			// the placeholder sector.
			if (bSumIsZero == false) {
				Principal.setData(aDoubleValues, aTextLegendes);
			} else {
				// no positive value: draw a single empty sector with a placeholder label
				iCount = 1;
				Principal
						.setData(
								new double[] { 0.0 },
								new String[] { AnalysisReportToolbox
										.getCodeTemplate(
												"~Diib5ZfRHH4J[DrillDown Empty]",
												mRoot) });
			}

			// Each sector's drill-down string becomes extra field 0, which the image map's
			// {field0} placeholder substitutes per sector.
			Principal.addExtraField(aDrillDownStrings);

			Principal.setLabelFormat(pcLabelFormat);
			// Sectors whose value is at or below the threshold get a blank label; for example,
			// hidelabel "2" blanks values 0, 1.5 and 2.
			if (bSumIsZero == false && dHideLabel > -1) {
				for (int i2 = 0; i2 < iCount; i2++) {
					if (aDoubleValues[i2] <= dHideLabel) {
						Principal.sector(i2).setLabelFormat(" ");
					}
				}
			}
			TextBox textab = Principal.setLabelStyle(pcFont, fontSize);
			if (sTabFontColor.equals("") == false)
				textab.setFontColor((int) Long.parseLong(sTabFontColor, 16));

			// Colour precedence for each sector is: the item's seriescolor, then the palette, then
			// the colors list or the generated default. The attribute RGBColor overrides the last
			// two but is never applied when a palette exists.
			for (int i3 = 0; i3 < iCount; i3++) {
				Boolean bColorFound = false;
				Item oItem = Ligne.getItem(i3);
				if (oItem != null) {
					String str = oItem.getItemRenderer().getParameter(
							"seriescolor");

					if (str != null && str.length() > 0) {
						Principal.sector(i3).setColor(
								(int) Long.parseLong(str, 16));
						bColorFound = true;
					}
				}

				if (bColorFound == false) {
					if (seriesColorPalette != null
							&& seriesColorPalette.exists()) {
						int iSeriesColor = AnalysisRenderingToolbox
								.getHexaColorFromPalette(i3,
										seriesColorPalette);
						Principal.sector(i3).setColor(iSeriesColor);
					} else {
						String spcCouleursGlobales = ((View) oCurElement)
								.getParameterForRenderer("colors",
										"~pEgd7LQqBLM1[piechart]");

						if (spcCouleursGlobales != null
								&& spcCouleursGlobales.length() > 1) {
							String[] sCouleurs = spcCouleursGlobales.split(",");
							// Colours are matched by position; sectors beyond the list keep
							// ChartDirector's default colour.
							if (i3 < Math.min(sCouleurs.length, iCount)) {
								Principal.sector(i3).setColor(
										(int) Long
												.parseLong(sCouleurs[i3], 16));
							}
						} else {
							Principal.sector(i3).setColor(
									AnalysisRenderingToolbox.getHexaColor(i3,
											true, iGenerationMode, mRoot));
						}

						if (aValForColor[i3] != null)
							Principal.sector(i3).setColor(
									(int) Long.parseLong(aValForColor[i3], 16));

					}

				}

			}

			if (seriesColorPalette != null)
				seriesColorPalette.release();

			// A generated unique id names both the PNG and the map, so several charts on one page
			// do not collide.
			String sUniq = mRoot.currentEnvironment().toolkit()
					.getStringFromID(mRoot.currentEnvironment().toolkit().generateID());
			String sFullChartName = sUniq + ".png";
			Principal.makeChart(AnalysisRenderingToolbox.getGenerationFolderWrite(oAnalysis,
					mRoot) + sFullChartName);
			String sHtml = "";
			// Without any drill-down link, the map is emitted empty and the image is not
			// clickable.
			if (bDrillDown)
				sHtml = Principal.getHTMLImageMap("", " ",
						"onclick=\""
								+ AnalysisRenderingToolbox
										.buildDrillDownJavascript(mRoot,
												"{field0}", sDrillDownAction,
												sDrillDownbehavior)
								+ "\" style=\"cursor:pointer;\"");

			// Show/hide start and end calls bracket the image and map markup appended in between.
			AnalysisRenderingToolbox.getShowHideStart(mRoot, (StringBuffer) bufferRenderState,
					(View) oCurElement, dts, oAnalysis);
			((StringBuffer) bufferRenderState).append("<p><img src=\""
					+ AnalysisRenderingToolbox.getGenerationFolderRead(
							oAnalysis, mRoot, sFullChartName) + "\" usemap=\"#map" + sUniq + "\"/></p>");
			((StringBuffer) bufferRenderState).append("<map name=\"map"
					+ sUniq + "\">" + sHtml + "</map>");
			AnalysisRenderingToolbox.getShowHideEnd(((StringBuffer) bufferRenderState),
					(View) oCurElement);
			bRet = true;

		}
		return (bRet);
	}
}
