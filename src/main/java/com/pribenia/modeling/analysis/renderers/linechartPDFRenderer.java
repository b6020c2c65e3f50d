/*
 * Draws a line chart from a View's two-dimensional dataset and places it as an image in an Aspose
 * PDF document. Generate reads the view's renderer parameters and uses one dimension as the x-axis
 * labels and the other as the series, swapping them when the axes are inverted. It fills one line
 * per series from dataset cells keyed by 1-based indexes. Parameters on each series item can
 * override its color, line width, markers and label format, or move it to a second y-axis. The
 * chart is written to a PNG in the analysis generation folder, and that file is attached to a new
 * section of the Pdf passed as code.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.Chart;
import ChartDirector.DataSet;
import ChartDirector.LegendBox;
import ChartDirector.LineLayer;
import ChartDirector.Mark;
import ChartDirector.PlotArea;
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
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.io.File;

public class linechartPDFRenderer implements ViewRenderer
{
	/**
	 * code must be the Pdf being built. The cast to Pdf happens only at the end, after the PNG has
	 * already been written. Returns true only when a chart was added.
	 */
	@Override
	public boolean Generate(Object code,ReportContent content,Item item,MegaCOMObject objectAnalysis, Object optional, MegaRoot root)
	{
	  	if (item instanceof View)
		{
		  	Dataset dataset=content.getDataset(((View)item).getDatasetId());
		  	// Only datasets with exactly two dimensions are charted. Dimension 0 normally supplies
		  	// the x labels and dimension 1 the series.
		  	if (dataset.getDimensionCount()==2)
		  	{
		  		// The generation mode read here is used later only by the default color lookup,
		  		// for series with no other color source.
		  		AnalysisRenderingToolbox.setChartDirectorLicense(root);
		  		short generationMode=AnalysisRenderingToolbox.getGenerationMode(objectAnalysis);

 
				// For fontangle, what matters for layout is only whether a value is present. Any
				// non-empty value reserves 60 pixels of plot height for rotated labels, while the
				// parsed number sets the actual angle.
				String hasFontAngle=	((View)item).getParameterForRenderer("fontangle","~vFgdPIQqBj51[linechart]");
				String hasDataLabelFormat=	((View)item).getParameterForRenderer("DataLabelFormat","~vFgdPIQqBj51[linechart]");
				
				String markers=	((View)item).getParameterForRenderer("markers","~vFgdPIQqBj51[linechart]");
				boolean displayMarkers=false;
				// Markers and truncation switch on only for the exact text "true". Any other
				// value, including a different letter case, leaves them off.
				if (markers!=null && markers.equals("true"))
				{
					displayMarkers=true;
				}
		  		String truncate=	((View)item).getParameterForRenderer("truncate","~vFgdPIQqBj51[linechart]");
				boolean truncatetext=false;
				if (truncate!=null && truncate.equals("true"))
				{
					truncatetext=true;
				}
				
				String font="Arial Bold";
				int fontsize=10;
				String selectedfont=	((View)item).getParameterForRenderer("font","~vFgdPIQqBj51[linechart]");
				String selectedfontsize=	((View)item).getParameterForRenderer("fontsize","~vFgdPIQqBj51[linechart]");
				if (selectedfont!=null && selectedfont.length()>1)
					font=selectedfont;
				
				if (selectedfontsize!=null && selectedfontsize.length()>0)
					fontsize=Integer.parseInt(selectedfontsize);
				
				String fontcolor="";
				String selectfontcolor=	((View)item).getParameterForRenderer("fontcolor","~vFgdPIQqBj51[linechart]");
				if (selectfontcolor!=null && selectfontcolor.length()>0)
					fontcolor=selectfontcolor;

				
				double scale=1;
				String scaleGraphValues=	((View)item).getParameterForRenderer("scale","~vFgdPIQqBj51[linechart]");
				if (scaleGraphValues!=null && scaleGraphValues.length()>0)
				{
					// The scale parameter is a power-of-ten exponent. For example, "3" gives 10^3
					// = 1000, so a raw value of 2500 plots as 2.5. A non-numeric value throws
					// NumberFormatException.
					scale=Math.pow(10,Integer.parseInt(scaleGraphValues));
				}
				
				double scaleY2=1;
				String scaleGraphValues2=	((View)item).getParameterForRenderer("scaleY2","~vFgdPIQqBj51[linechart]");
				if (scaleGraphValues2!=null && scaleGraphValues2.length()>0)
				{
					// Same exponent rule as scale, but it divides only the series routed to the
					// second y-axis.
					scaleY2=Math.pow(10,Integer.parseInt(scaleGraphValues2));
				}
				
				String milestones=	((View)item).getParameterForRenderer("milestones","~vFgdPIQqBj51[linechart]");

				
				String showlegend=	((View)item).getParameterForRenderer("showlegend","~vFgdPIQqBj51[linechart]");
		        
		
				Dimension horizontal=dataset.getDimension(0);
				Dimension vertical=dataset.getDimension(1);
				
		        String invAxes=	((View)item).getParameterForRenderer("invertaxes","~vFgdPIQqBj51[linechart]");
		        boolean invertaxis=false;
		        // Only the exact value "yes" swaps the dimensions. The dataset cell keys built
		        // below still follow the dataset's own dimension order.
		        if (invAxes!=null && invAxes.equals("yes"))
		        {
		        	invertaxis=true;
					horizontal=dataset.getDimension(1);
					vertical=dataset.getDimension(0);
		        }
		        
				int datapointcount=horizontal.getItemCount();
				int graphcount=vertical.getItemCount();
		
		
				// Each horizontal item's text becomes an x-axis label. The same array is searched
				// later when matching milestones.
				String[] labels = new String[datapointcount];
				for (int i=0;i<datapointcount;i++)
				{
				 	int elementIndex=i;
					Item comment=horizontal.getItem(elementIndex);
					labels[i]=AnalysisRenderingToolbox.getItemText(comment,root);
				}
	
		        
	            Boolean showLegend = true;     
	            // The legend is shown unless the value is exactly "no".
	            if (showlegend!=null && showlegend.equals("no"))
	             {
	               showLegend = false;
	             }

				String displaylegend=	((View)item).getParameterForRenderer("legend","~vFgdPIQqBj51[linechart]");
				int additionalheight=0;
				int numberofrowslegend=0;
				if (displaylegend!=null)
				{
					// Only "bottom" changes the layout. It grows the chart height by 24 pixels per
					// series, so 3 series give 260 + 72 = 332. The legend box position set further
					// down does not change.
					if (displaylegend.equals("bottom"))
					{
						numberofrowslegend=1;
						additionalheight=24*graphcount;
					}
				}
				
		
		
				boolean showaxes=true;
				String vaxes=	((View)item).getParameterForRenderer("showaxes","~vFgdPIQqBj51[linechart]");
				if (vaxes!=null)
				{
					if (vaxes.equals("no"))
						showaxes=false;
				}
		
				
				//Color palette handling
				MegaObject colorPaletteObject=null;
				String palette=	((View)item).getParameterForRenderer("seriescolorpalette","~vFgdPIQqBj51[linechart]");
				if (palette!=null && palette.length()>0)
				{
					 // The palette is looked up by "~" plus the parameter value. Whether it exists
					 // is checked only when series colors are chosen.
					 colorPaletteObject=root.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]",new Object[0]).get("~"+palette);
				}
		
	
		        XYChart c = new XYChart(600, 260+additionalheight); 
		        if (!fontcolor.equals(""))
		        	c.getLegend().setFontColor((int)(Long.parseLong(fontcolor,16)));
		
		        
		        // Each axis title prefers the dimension's code template text and falls back to the
		        // text of its title item.
		        String xtitle=AnalysisRenderingToolbox.getCodeTemplate(horizontal.getCodeTemplateID(),root);
		        if (xtitle==null || xtitle.length()==0)
		        {
		        	xtitle=AnalysisRenderingToolbox.getItemText(horizontal.getTitleItem(),root);
		        }
		        
		        String ytitle=AnalysisRenderingToolbox.getCodeTemplate(vertical.getCodeTemplateID(),root);
		        if (ytitle==null || ytitle.length()==0)
		        {
		        	ytitle=AnalysisRenderingToolbox.getItemText(vertical.getTitleItem(),root);
		        }
	 
				// When a scale is active, the unit is appended to the title. For example, "Cost"
				// becomes "Cost (%scale%)", and the placeholder is then replaced by getScaleUnit
				// for the exponent. An empty title becomes the unit alone.
				if (scale!=1)
				{
					if (ytitle==null || ytitle.length()==0)
					{
						ytitle="%scale%";
					}
					else
						ytitle=ytitle+" (%scale%)";
					ytitle=ytitle.replace("%scale%",AnalysisRenderingToolbox.getScaleUnit(root,scaleGraphValues));
				}
				c.yAxis().setTitle(ytitle); 
				c.yAxis().setMinTickInc(1);
				if (!fontcolor.equals(""))
					c.yAxis().setLabelStyle().setFontColor((int)(Long.parseLong(fontcolor,16)));
				
				c.xAxis().setTitle(xtitle);
				if (!showaxes)
				{
					c.xAxis().setColors(Chart.Transparent);
				}
				if (!fontcolor.equals(""))
					c.xAxis().setLabelStyle().setFontColor((int)(Long.parseLong(fontcolor,16)));
				
			
		      
				// Labels wrap at 70 pixels wide. With truncate on, they are also cut at that
				// width.
				TextBox labelBox=c.xAxis().setLabels(labels); 
				labelBox.setMaxWidth(70);
				if (truncatetext)
				{
					labelBox.setTruncate(70);
				}				

				if (milestones!=null && milestones.length()>0)
				{
					String[] items=milestones.split(",");
					for (String milestone:items)
					{
						// A milestone entry is "label" or "label:comment", and entries shorter
						// than 3 characters are skipped. Only the first x label equal to the part
						// before the colon gets a red mark at its index. For example, "Q2:Launch"
						// with labels Q1, Q2, Q3 marks index 1 with "Launch". Any split other than
						// exactly two parts gives an empty comment.
						if (milestone.length()>=3)
						{
							String[] milestoneParts=milestone.split(":");
							boolean fnd=false;
							for (int i=0;i<datapointcount && !fnd;i++)
							{
								String mylabel=labels[i];
								if (milestoneParts[0].equals(mylabel))
								{
									String comment=null;
									Mark milestoneMark=null;
									if (milestoneParts.length==2)
									{
										comment=milestoneParts[1];
										 milestoneMark=c.xAxis().addMark(i, 0xFF0000, comment); 
									}
									else
									{
										comment="";
										 milestoneMark=c.xAxis().addMark(i, 0xFF0000,comment); 
									}
									milestoneMark.setAlignment(Chart.BottomRight);
									fnd=true;
								}
							}
						}
					}
				}
				  
			
				// Extra vertical space reserved for rotated labels
				int angle=0;
				if (hasFontAngle!=null && hasFontAngle.length()>0)
				{
					int fontangle=Integer.parseInt(hasFontAngle);
					angle=60;
			      	labelBox.setFontAngle(fontangle); 
				}
			

				if (showLegend)
				{
		        
		        	// The legend is anchored at the top right of point (570, 30), with a maximum
		        	// width of 200.
		        	LegendBox b=c.addLegend(570, 30, true, "Arial Bold", 10); 
		        	b.setMaxWidth(200);
		        	b.setAlignment(Chart.TopRight);
		        	b.setBackground(Chart.silverColor(),Chart.Transparent,1);
				}

	          	
	            
	            // One line layer holds every series. Width 2 is the default, and a series' own
	            // linewidth overrides it.
	            LineLayer layer=c.addLineLayer2();

           
				if (!fontcolor.equals(""))
				layer.setDataLabelStyle().setFontColor((int)(Long.parseLong(fontcolor,16)));
				

				layer.setLineWidth(2);
				if (hasDataLabelFormat!=null && hasDataLabelFormat.length()>0)
				{
					layer.setDataLabelFormat(hasDataLabelFormat);
				}
 

				String colors=	((View)item).getParameterForRenderer("colors","~vFgdPIQqBj51[linechart]");
				String[] thecolors = null;
				if (colors!=null && colors.length()>1)
				{
					thecolors = colors.split(",");
				}
				
				boolean usesecondaxis=false;
				
				boolean activateCurrencyFormattingY1=false;
				boolean activateCurrencyFormattingY2=false;
				
				// Tracks the largest plotted value after scaling across all series, including
				// second-axis series. It drives the default y maximum and the plot-area margins.
				double maxvalue=Double.MIN_VALUE;
				Object currency=null;
				for (int j=0;j<graphcount;j++)
				{
				 	int graphidinloop=j;
					double[] stickData =  new double[datapointcount]; 
					
					boolean currencyperserie=false;
					
					Item serieItem=vertical.getItem(graphidinloop);
					
					String secondaxis="";
					if (serieItem!=null)
					{
						secondaxis=serieItem.getItemRenderer().getParameter("AxisY2");
					}
					
					
					for (int i=0;i<datapointcount;i++)
					{
					 	int elementIndex=i;
						Item close=null;
						// Cell keys are 1-based "row,column" in the dataset's own dimension order.
						// Point 0 of series 2 is "1,3", or "3,1" when the axes are inverted.
						if (!invertaxis) close= dataset.getItem(elementIndex+1+","+(graphidinloop+1));
						else close= dataset.getItem((graphidinloop+1)+","+(elementIndex+1));
						
						// A missing cell comes back as the 1.7E308 default. That sentinel is left
						// unscaled and kept out of maxvalue so it stays recognizable. Second-axis
						// series divide by scaleY2 and all others by scale.
						stickData[i]=(Double)AnalysisRenderingToolbox.getDoubleValueContent(close, objectAnalysis, root, 1.7E308);
						if (secondaxis!=null && secondaxis.length()>0)
						{
							if (stickData[i]!=1.7E308)
								stickData[i]=stickData[i]/scaleY2;
						}
						else if (stickData[i]!=1.7E308)
						{
							stickData[i]=stickData[i]/scale;
						}
						
						// A Value whose content is an Object[] with Boolean true at index 2 marks
						// the series as currency. If the array has 4 elements, index 3 gives the
						// currency, and only the first one found across all series is kept.
						if (close instanceof Value && !currencyperserie)
						{
							
							if (((Value) close).getType().equals(Object[].class))
							{
								Boolean cur=(Boolean)(((Object[])(((Value)close).getValue()))[2]);
								if (cur)
								{
									currencyperserie=true;
									if (currency==null&&  (((Object[])(((Value)close).getValue()))).length==4)
										currency=(((Object[])(((Value)close).getValue()))[3]);
								}
							}
						}
						
						if (stickData[i]!=1.7E308)
							maxvalue=Math.max(maxvalue,stickData[i]);

					}
				
					String name=AnalysisRenderingToolbox.getItemText(serieItem,root);
				  
			        DataSet dataSet =null;
					boolean handled=false;
					// Color precedence is: the series' own hex seriescolor, then palette entry j
					// if the palette exists, then the colors list, then the toolbox default for
					// index j and the generation mode. Every branch assigns dataSet, so it is
					// non-null below.
					if (serieItem!=null)
					{
						long color=0;
						String seriesColor=serieItem.getItemRenderer().getParameter("seriescolor");
						if (seriesColor!=null && seriesColor.length()>0)
						{
							color=Long.parseLong(seriesColor,16);
							
							dataSet=layer.addDataSet(stickData, (int)(color), name);
							handled=true;
						}
					}
					
					if (!handled && colorPaletteObject!=null && colorPaletteObject.exists())
					{
						long color=AnalysisRenderingToolbox.getHexaColorFromPalette(j, colorPaletteObject); 
						dataSet=layer.addDataSet(stickData, (int)(color), name);
						handled=true;
					}
					
					if (!handled)
					{
						if (thecolors!=null)
						{
							// The colors list is indexed by series number, and used again from
							// its start when there are more series than entries.
							int color=(int) Long.parseLong(thecolors[j % thecolors.length], 16);
							dataSet=layer.addDataSet(stickData, color, name);
						}
						else
						{
							int color=AnalysisRenderingToolbox.getHexaColor(j, false, generationMode,root);
							dataSet=layer.addDataSet(stickData, color, name);
						}
					}

				   	boolean seriesMarkers=false;
				   	if (serieItem!=null)
					{
				   		String lineWidthParam=serieItem.getItemRenderer().getParameter("linewidth");
						if (lineWidthParam!=null && lineWidthParam.length()>0)
						{
							dataSet.setLineWidth(Integer.parseInt(lineWidthParam));
						}	
						
						String markersParam=serieItem.getItemRenderer().getParameter("markers");
						if (markersParam!=null)
						{
							if (markersParam.equals("true"))
							{
								seriesMarkers=true;
							}
						}
					}

				   	// Markers are drawn when the view-wide flag or the series' own markers
				   	// parameter is "true". The default shape cycles through the five shapes by
				   	// series index, so series 5 uses the circle again.
				   	if (displayMarkers || seriesMarkers)
				   	{
						int shapeCrossSymbol=Chart.CrossShape(0.2);
				   	
						int shapes[] = {
								Chart.CircleSymbol,
								shapeCrossSymbol,
								Chart.DiamondSymbol,
								Chart.SquareSymbol,
								Chart.TriangleSymbol,
					  };  
					      
		                int shape=shapes[j % shapes.length];

				   		if (serieItem!=null)
						{
					   		String markersStyle=serieItem.getItemRenderer().getParameter("markersstyle");
							if (markersStyle!=null && markersStyle.length()>0)
							{
								// A two-letter markersstyle code overrides the cycled shape. An
								// unrecognized code falls back to the circle.
								switch (markersStyle)
								{
									case "CI" : shape=Chart.CircleSymbol;break;
									case "CR" : shape=Chart.CrossShape(0.2);break;
									case "DI" : shape=Chart.DiamondSymbol;break;
									case "SQ" : shape=Chart.SquareSymbol;break;
									case "TR" : shape=Chart.TriangleSymbol;break;
									default:shape=Chart.CircleSymbol;
								}
							}
						}

			        
			          	dataSet.setDataSymbol(shape);

				   	}

		          	
		          	if (serieItem!=null)
					{
		          		String labelFormatParam=serieItem.getItemRenderer().getParameter("DataLabelFormat");
						if (labelFormatParam!=null && labelFormatParam.length()>0)
						{
							dataSet.setDataLabelFormat(labelFormatParam);
						}

						// A non-empty AxisY2 value both routes the series to the second axis and
						// becomes that axis's title, with the scale unit appended after a space.
						// Each second-axis series sets the title again, so the last one wins.
						if (secondaxis!=null && secondaxis.length()>0)
						{
							dataSet.setUseYAxis2();

							if (scaleY2!=1)
							{
								String unit="%scale%";
								unit=AnalysisRenderingToolbox.getScaleUnit(root,scaleGraphValues2);
								
								secondaxis=secondaxis+" "+(unit);
								
							}
							
							
							c.yAxis2().setTitle(secondaxis); 
							if (!showaxes)
							{
								c.yAxis2().setColors(Chart.Transparent);
							}
							if (!fontcolor.equals(""))
								c.yAxis2().setLabelStyle().setFontColor((int)(Long.parseLong(fontcolor,16)));
							
			              	
				              String maxvalue2=	((View)item).getParameterForRenderer("maximumY2","~vFgdPIQqBj51[linechart]");
				      		  if (maxvalue2!=null && maxvalue2.length()>0)
				      		  {
				            	// maximumY2 is a raw value divided by scaleY2, so 5000 with
				            	// scaleY2 = 1000 becomes 5. The Y2 minimum is fixed at 0.
				            	c.yAxis2().setLinearScale(0, Double.parseDouble(maxvalue2)/scaleY2);
				            	
				      		  }

				      		  usesecondaxis=true;
				      		  
				      		  if (currencyperserie)
				      			  activateCurrencyFormattingY2=true;

						}
					}

		          	
		          	// A currency series not on the second axis turns on currency for Y1.
		          	if (currencyperserie && (secondaxis==null || secondaxis.length()==0))
		          		activateCurrencyFormattingY1=true;
				}
								
				int min=0;
				String minValue=	((View)item).getParameterForRenderer("minimum","~vFgdPIQqBj51[linechart]");
				if (minValue!=null && minValue.length()>0)
				{
					// The Y1 minimum is parsed as an integer and defaults to 0.
					min=Integer.parseInt(minValue);
				}
				
				// By default the top of the axis sits 10% above the largest value, so 200 gives
				// 220. An explicit maximum is raw and is divided by scale, like the plotted
				// values.
				double max=maxvalue*1.1;
				String maxValue=	((View)item).getParameterForRenderer("maximum","~vFgdPIQqBj51[linechart]");
				if (maxValue!=null && maxValue.length()>0)
				{
					max=Double.parseDouble(maxValue);
					max=max/scale;
				}
				
				
		        c.yAxis().setLinearScale(min,max);
				if (!showaxes)
				{
					c.yAxis().setColors(Chart.Transparent);
				}

				
				if (activateCurrencyFormattingY1 || activateCurrencyFormattingY2)
				{
					// One currency format, built from the first currency found, serves both axes.
					String currencyformat=AnalysisRenderingToolbox.getChartDirectorCurrencyString(root,currency);
					if (activateCurrencyFormattingY1)
		          		c.yAxis().setLabelFormat(currencyformat);
					if (activateCurrencyFormattingY2)
		          		c.yAxis2().setLabelFormat(currencyformat);
				}
				



				int h=340;
				
			
				if (usesecondaxis)
				{
					// The plot width shrinks by 5 pixels per character of maxvalue's text. With
					// maxvalue 1234.5 ("1234.5", 6 characters), pleft = 50 and the width is 340 −
					// 50 = 290. With a second axis, h = 340 − 40 = 300 and the width is 250.
					h=h-(10+Double.toString(maxvalue).length()*5);
				}

				
				int pleft=20+Double.toString(maxvalue).length()*5;
				
			
				PlotArea p=null;
				if (showaxes)
					p=c.setPlotArea(pleft, 30, h-pleft, 180-angle);
				else
					p=c.setPlotArea(pleft, 30, h-pleft, 180-angle,Chart.Transparent,-1,Chart.Transparent);
				
				String displayGrid=	((View)item).getParameterForRenderer("displaygrid","~vFgdPIQqBj51[linechart]");
				// The grid is hidden only for the exact value "no".
				if (displayGrid!=null && displayGrid.equals("no"))
					p.setGridColor(Chart.Transparent);
				
				
				// A freshly generated ID names the PNG, so each chart gets its own file.
				// deleteOnExit only schedules removal at normal JVM exit, so the path handed to
				// the image remains on disk for the rest of the run.
				String random=root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
				String filename=random+".png";

		        File f=new File((AnalysisRenderingToolbox.getGenerationFolderWrite(objectAnalysis,root))+filename);
				f.deleteOnExit();
				c.makeChart(f.getAbsolutePath());
			
			
		  		// The chart goes into a new section that does not start a new page. The image is
		  		// fixed at 400 wide and titled from the dataset's code template or its title item.
		  		Section section=((Pdf)code).getSections().add();
		  		section.setIsNewPage(false);
		  		Image image=new Image(section);
		  		
		  		String title=AnalysisRenderingToolbox.getCodeTemplate(dataset.getCodeTemplateID(),root);
		        if (title==null || title.length()==0)
		        {
		        	title= AnalysisRenderingToolbox.getItemText(dataset.getTitleItem(),root);
		        }
	            
		  		image.getImageInfo().setTitle(title);
		  		
		  		image.getImageInfo().setFixWidth(400);
		  		
		  		section.getParagraphs().add(image);
		  		image.getImageInfo().setFile(f.getAbsolutePath());
			  	
		  		return true;
		  	}
		
		}

		// Reached for any item that is not a View, or a dataset without exactly two dimensions.
		// The document is left unchanged.
		return false;
	}
}
