/*
 * For a dataset with one dimension whose items are objects, collects the diagrams reached through
 * each object's class, draws each distinct diagram once as a PNG and appends HTML for it to the
 * StringBuffer output. Each object's dataset value is stored as a short array in a map keyed by
 * the object's absolute hex ID, and that map is given to the DiagramProcessor used for every
 * drawing. When the render mode is 2, each diagram is a plain A4-sized image under its name.
 * Otherwise it is a hidden block with an image map, shown by clicking an icon. All output sits
 * inside the toolbox's show/hide wrapper.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.DiagramProcessor;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaServiceBuilder;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class illustratingdiagramsHTMLRenderer implements ViewRenderer {

  @Override
  public boolean Generate(Object output, ReportContent report, Item view, MegaCOMObject component, Object generationMode, MegaRoot root) {

    if (view instanceof View) {
      int datasetId = ((View)view).getDatasetId();
      Dataset myDS = report.getDataset(datasetId);
      if (myDS.getDimensionCount() != 1)
         return false;

      AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer)output, (View)view, myDS, component);

      Dimension currentD = myDS.getDimension(0);

      Map<String,MegaObject> objectsMap = new HashMap<String,MegaObject>();
      Map<String,Integer> objectsCount = new HashMap<String,Integer>();
      Map<String, short[]> objColorsValues = new HashMap<String, short[]>();
      // The map is filled in the item loop below, before any drawing is requested through the
      // processor.
      DiagramProcessor processor = new DiagramProcessor(objColorsValues);

      String ElementMapID="";
      short renderMode = AnalysisRenderingToolbox.getGenerationMode(component);
      for (int i = 0; i < currentD.getItemCount(); i++) {
        MegaObject currentObj = root.getObjectFromID(((MegaObjectProperty)currentD.getItem(i)).getObject());
        // Values are keyed by the 1-based item position as a string, so item 0 pairs with value
        // "1". A missing value leaves that object without a color entry.
        Value currentValue = (Value)myDS.getItem(""+(i+1));
        if (currentValue != null)
          objColorsValues.put((String) currentObj.getProp("~H20000000550[_HexaIdAbs]"),
                              (short[]) currentValue.getValue());
        // Only objects whose class has a non-empty collection here are searched. The first entry
        // of that collection, and its first linked entry, choose which of the object's collections
        // holds the diagrams.
        MegaCollection classTypes = root.getObjectFromID(currentObj.getClassID()).getCollection("~k100L1mwPHQC[DiagramTypeObject]");
        if ((classTypes != null) && !classTypes.isEmpty()) {
        MegaCollection diagramType = classTypes.item(1).getCollection("~E000L1WYQHQC[_ModelLeg]");
        if (!diagramType.isEmpty()) {
          MegaCollection diagrams = currentObj.getCollection(diagramType.item(1).megaField());
          // Collections are read by index from 1 to count.
          for (int j =1; j<=diagrams.count(); j++) {
            MegaObject diag = diagrams.item(j);
            String megaField = diag.megaField();
            // count each diagram, keeping its first occurrence
            if (objectsMap.containsKey(megaField))
              objectsCount.put(megaField, (objectsCount.get(megaField))+1);
            else {
              // A diagram reached from several objects is stored once, under its megaField, with
              // the object that first reached it.
              objectsCount.put(megaField, 1);
              objectsMap.put(megaField, diag);
            }
          }
        }
        }
      }


      // HashMap iteration order is unspecified, so diagrams are emitted in no fixed order.
      for (MegaObject diag : (Collection<MegaObject>) objectsMap.values()) {

        // Every drawing uses the same processor, and so the same color map.
        MegaDrawing myDrawing = MegaServiceBuilder.getDrawingOf(diag, processor);
        // build an image as a PNG into the output folder

        String temporyImageID = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());

        String diagramImageName = temporyImageID + ".png";

        // The PNG is written before either HTML form refers to it.
        AnalysisRenderingToolbox.SaveAsPicture(myDrawing, AnalysisRenderingToolbox.getGenerationFolderWrite(component, root)+diagramImageName);

        // in this generation mode, return a direct image link sized for an A4 page
        if (renderMode == 2) {
          // retrieve the diagram size for an A4 page
          long[] features = AnalysisRenderingToolbox.GetPixelDiagramSizeForA4(myDrawing);
          // The first two entries of the returned array are read as the displayed width and height
          // in pixels.
          long pageWidth = features[0];
          long pageHeight = features[1];

          ((StringBuffer)output).append("<p>" + AnalysisRenderingToolbox.getMegaObjectHTML(diag.megaField(),"~210000000900[Name]", null, root, true, component) + "</p><p align=\"center\"><img width=\""+pageWidth+"px\" height=\""+pageHeight+"px\" src=\""+AnalysisRenderingToolbox.getGenerationFolderRead(component, root, diagramImageName)+"\"/></p>");
          // This skips the image map and the hidden block used in the other mode.
          continue;
        }


        // A second generated ID names the image map, and the img tag's usemap points at it. The
        // SH_ and RC_ element IDs combine the image ID with the dataset ID, so NAEShow can find
        // the hidden block for this diagram.
        String temporyMapID = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
        // get the corresponding image map
        String diagramMapId = AnalysisRenderingToolbox.getDiagramMap(diag, component, temporyMapID);

        ((StringBuffer)output).append("<p><span id=\"SH_"+temporyImageID+"_"+datasetId+"\" style=\"cursor:pointer\" onClick=\"");
        ((StringBuffer)output).append("NAEShow('"+temporyImageID+"_"+datasetId+"')\"><img src=\""+AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", component, root)+"\"/></span>&nbsp;"
                                      + AnalysisRenderingToolbox.getMegaObjectHTML(diag.megaField(),"~210000000900[Name]", null, root, true, component) + "<div style=\"visibility:hidden;display:none;\"");

        ((StringBuffer)output).append(" id=\"RC_"+temporyImageID+"_"+datasetId+"\"><br/>");

        // the rest is the image map to embed
        ((StringBuffer) output).append(diagramMapId + "<img usemap=\"#" + temporyMapID + "\" src=\""
                + AnalysisRenderingToolbox.getGenerationFolderRead(component, root, diagramImageName) + "\"/></div></p>");
      }

      ((StringBuffer)output).append("</tbody></table>");

      // This closes the wrapper opened by getShowHideStart at the start of the method.
      AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)output, (View)view);

      return true;

    }
    return false;
  }


}
