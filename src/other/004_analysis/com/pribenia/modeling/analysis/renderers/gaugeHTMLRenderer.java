/*
 * Draws a half-circle ChartDirector meter for a view whose dataset has exactly one dimension,
 * saves it as a PNG in the generation folder and appends an img tag for it to the StringBuffer
 * output, inside the toolbox's show/hide wrapper. Unlike the PDF renderer, the width comes from a
 * parameter and the zone entries are not trimmed. Returns false for an item that is not a View or
 * a dataset without exactly one dimension.
 */
package com.pribenia.modeling.analysis.renderers;

import ChartDirector.AngularMeter;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;

public class gaugeHTMLRenderer implements ViewRenderer {

    @Override
    public boolean Generate(Object output, ReportContent report, Item view, MegaCOMObject component, Object generationMode, MegaRoot root) {

    if (view instanceof View) {
      Dataset myDS = report.getDataset(((View)view).getDatasetId());
      if (myDS.getDimensionCount() != 1)
         return false;

      AnalysisRenderingToolbox.setChartDirectorLicense(root);

      int width=600;
      // The meter geometry follows the width: for 800, the image is 800 by 400, centered at (400,
      // 380) with radius 380.
      String tWidth = ((View)view).getParameterForRenderer("width", "~ZNVQgkMEIvx9[gauge]");
      if ((tWidth != null)&&(tWidth.length()>0))
        width=Integer.parseInt(tWidth);

      String tScale = "";
      tScale = ((View)view).getParameterForRenderer("scale", "~ZNVQgkMEIvx9[gauge]");
      int scale=100;
      if ((tScale != null)&&(tScale.length()>0))
        scale=Integer.parseInt(tScale);

      int value=0;
      Double tVal = AnalysisRenderingToolbox.getDoubleValueContent(myDS.getItem(0), component, root);
      if (tVal > 0)
        value = (int) tVal.longValue();
      String Title = "";
      String tTitle = ((View)view).getParameterForRenderer("title", "~ZNVQgkMEIvx9[gauge]");

      if (tTitle != null)
            Title = tTitle;
      String zones="";
      zones=((View)view).getParameterForRenderer("zones", "~ZNVQgkMEIvx9[gauge]");

 AngularMeter chart = new AngularMeter(width, width/2);
    // half-circle meter
    chart.setMeter(width/2, width/2-20, width/2-20, -90, 90);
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
    if ((zones != null) && (zones.length() > 3)) {
	    // This runs only when zones is longer than three characters. Entries are split without
	    // trimming, so a space before a number makes parseInt throw.
	    String[] temp = zones.split(",");
	    for (String tval : temp) {
	    	String[] part = tval.split(":");
	    	int fromFigure = Integer.parseInt(part[0]);
	    	int toFigure = Integer.parseInt(part[2]);
	    	long colo = Long.parseLong(part[1], 16)
;
	    	// The hex color, for example "00ff00" giving 0x00ff00, fills a wedge from the center
	    	// to the rim between the from and to values.
	    	chart.addZone(fromFigure, toFigure, 0, width/2-20, (int)colo);
	    }
    }


    MegaCurrentEnvironment env = root.currentEnvironment();
    MegaToolkit tk = env.toolkit();
    String tempImageName = tk.getStringFromID(tk.generateID());
    // The toolkit and then the environment are released once the ID string is taken; neither is
    // used after this point.
    tk.release();
    env.release();

    String imageName = tempImageName + ".png";
    // The chart is written to the generation folder's write path, while the img tag reaches the
    // same file name through getGenerationFolderRead.
    chart.makeChart(AnalysisRenderingToolbox.getGenerationFolderWrite(component, root)+imageName);

    AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer)output, (View)view, myDS, component);

    // the rest is the image to embed
    ((StringBuffer)output).append("<p>"
    		+ "<img src=\""+AnalysisRenderingToolbox.getGenerationFolderRead(component, root, imageName)+"\"/></p>");


    AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)output, (View)view);
      return true;
    }
    return false;
  }



}
