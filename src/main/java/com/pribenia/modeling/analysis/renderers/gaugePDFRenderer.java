/*
 * Draws a half-circle ChartDirector meter for a view whose dataset has exactly one dimension,
 * saves it as a PNG in the generation folder and adds it as an image paragraph to the Aspose Pdf
 * passed as output. Scale, title and colored zones come from the view's renderer parameters, and
 * the pointer value comes from the dataset's first item. Returns false when the item is not a View
 * or the dataset does not have one dimension, and true once the image has been added.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.AngularMeter;

import aspose.pdf.Image;
import aspose.pdf.Pdf;
import aspose.pdf.Section;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

import java.io.File;

/**
 * Renders a single-dimension dataset as a gauge image in a PDF document.
 */
public class gaugePDFRenderer implements ViewRenderer {

  @Override
  public boolean Generate(Object output,
                          ReportContent report,
                          Item view,
                          MegaCOMObject component,
                          Object generationMode,
                          MegaRoot root) {

    if (view instanceof View) {
      Dataset myDS = report.getDataset(((View)view).getDatasetId());
      if (myDS.getDimensionCount() != 1)
         return false;

      AnalysisRenderingToolbox.setChartDirectorLicense(root);
      int width=600;

      String tScale = "";
      // A missing or empty scale keeps 100; any other text must parse as an int, or
      // Integer.parseInt throws NumberFormatException out of Generate.
      tScale = ((View)view).getParameterForRenderer("scale", "~ZNVQgkMEIvx9[gauge]");
      int scale=100;
      if ((tScale != null)&&(tScale.length()>0))
        scale=Integer.parseInt(tScale);

        int value=0;
      Double tVal = AnalysisRenderingToolbox.getDoubleValueContent(myDS.getItem(0), component, root);
      // Only positive values are kept, truncated toward zero, so 42.9 shows as 42; zero and
      // negative values show as 0.
      if (tVal > 0)
        value = (int) tVal.longValue();
      String Title = "";
      String tTitle = ((View)view).getParameterForRenderer("title", "~ZNVQgkMEIvx9[gauge]");

      if (tTitle != null)
            Title = tTitle;
      String zones="";
      zones=((View)view).getParameterForRenderer("zones", "~ZNVQgkMEIvx9[gauge]");

 // The width is fixed at 600, so the image is 600 by 300 and the meter is centered at (300, 280)
 // with radius 280, spanning -90 to 90 degrees.
 AngularMeter chart = new AngularMeter(width, width/2);
    // half-circle meter
    chart.setMeter(width/2, width/2-20, width/2-20, -90, 90);
    // White pixels are written as transparent.
    chart.setTransparentColor(0xffffff);
    // set the scale

    chart.setScale(0, scale, scale/5, scale/10, scale/20);

    // title and value label, using 12 point Arial Bold font
    chart.addText(
    		width/2, 
    		width/4, Title+"\r\n"+value, "Arial Bold", 12, -65534, 5);

    // Add a meter pointer at the value position
    chart.addPointer(value, 0, 0);

    // process the zones, each given as from:color:to
    if ((zones != null) && (zones.trim().length() > 0)) {
	    // Entries are not checked for their number of parts, so every entry must be from:color:to.
	    String[] zoneEntries = zones.split(",");
	    for (String tval : zoneEntries) {
	    	String[] part = tval.trim().split(":");
	    	int fromFigure = Integer.parseInt(part[0]);
	    	int toFigure = Integer.parseInt(part[2]);
	    	// The color is parsed as hex, so "ff0000" gives 0xff0000. Each zone fills a wedge from
	    	// the center (radius 0) to radius 280, between its from and to values.
	    	long colo = Long.parseLong(part[1], 16)
;
	    	chart.addZone(fromFigure, toFigure, 0, width/2-20, (int)colo);

	    }
    }


    // The image name is a generated ID followed by .png.
    String imageName = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID()) + ".png";
    File f = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(component, root) + imageName);
    // The PNG is deleted when the JVM exits. The Pdf image below only records the PNG's path
    // through setFile.
    f.deleteOnExit();
    chart.makeChart(f.getAbsolutePath());


    // output must be an Aspose Pdf. The new section continues on the current page instead of
    // starting a new one.
    Section section = ((Pdf)output).getSections().add();
    section.setIsNewPage(false);
    Image image = new Image(section);
    String caption = AnalysisRenderingToolbox.getCodeTemplate(myDS.getCodeTemplateID(), root);
    // [if the caption is not defined] use the main chart title as a title
    if ((caption == null) || (caption.length()==0))
      caption = AnalysisRenderingToolbox.getItemText(myDS.getTitleItem(), root);
    image.getImageInfo().setTitle(caption);
    // The 600-pixel chart is placed at a fixed width of 400.
    image.getImageInfo().setFixWidth(400);
    section.getParagraphs().add(image);
    image.getImageInfo().setFile(f.getAbsolutePath());
      return true;
    }
    return false;
  }



}
