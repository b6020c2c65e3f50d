/*
 * Renders a single-dimension dataset view into an HTML buffer as pictures of the diagrams attached
 * to the dataset's objects. Generate first walks every object of the dimension. It stores each
 * object's dataset value under the object's hex id in a map handed to the DiagramProcessor, and
 * gathers the distinct diagrams reached through the object class's diagram type and model leg.
 * Only after that pass is each distinct diagram drawn and saved as a PNG, then emitted as a sized
 * image in mode 2 or as a collapsible block with an image map otherwise, all between the toolbox's
 * show/hide start and end markup.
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

import java.util.HashMap;
import java.util.Map;

public class illustratingdiagramsHTMLRenderer implements ViewRenderer {
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public boolean Generate(Object prout, ReportContent content, Item item, MegaCOMObject generationParams, Object documentParams, MegaRoot root) {
    if (item instanceof View) {
      final View viewItem = (View) item;
      final int datasetId = viewItem.getDatasetId();
      final Dataset dataset = content.getDataset(datasetId);
      // Returning here, before getShowHideStart, leaves the buffer untouched so no unbalanced
      // show/hide markup is produced.
      if (dataset.getDimensionCount() != 1) {
        return false;
      }

      AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer) prout, content, (View) item, dataset, generationParams);

      // Check if we should show the graphic by default or not.
      String showByDefault_str = viewItem.getParameterForRenderer("showByDefault", "~8EgdxGQqBbq0[illustratingdiagrams]");
      boolean showByDefault;
      // Null or strings of two characters or fewer mean hidden; longer strings show the block only
      // when exactly "true", so "True" gives false.
      if (showByDefault_str == null || showByDefault_str.length() <= 2) {
        showByDefault = false;
      } else {
        showByDefault = showByDefault_str.equals("true");
      }

      String reportCmpId = "";
      // A missing reportCmpId stays empty, so data-onclick then ends with a bare comma, e.g.
      // "abc_3,".
      String reportCmpIdTmp = viewItem.getParameterForRenderer("reportCmpId", "~8EgdxGQqBbq0[illustratingdiagrams]");
      if (reportCmpIdTmp != null) {
        reportCmpId = reportCmpIdTmp;
      }

      final Dimension firstDimension = dataset.getDimension(0);
      // The diagrams found, by id, and their number of occurrences
      final Map<String, MegaObject> mapFirstObjects = new HashMap<String, MegaObject>();
      final Map<String, Integer> mCount = new HashMap<String, Integer>();
      // Keyed by hex id, holding the short array values; it must be complete before the drawing
      // loop below, because diagRenderer was built over this same map.
      final Map valuesMap = new HashMap();
      final DiagramProcessor diagRenderer = new DiagramProcessor(valuesMap);

      String fileName;

      final short generationMode = AnalysisRenderingToolbox.getGenerationMode(generationParams);
      for (int i = 0; i < firstDimension.getItemCount(); i++) {
        MegaObjectProperty itemobj = (MegaObjectProperty) firstDimension.getItem(i);
        MegaObject currentObject = root.getObjectFromID(itemobj.getObject());
        Value value = (Value) dataset.getItem("" + (i + 1));
        if (value != null) {
          // Objects without a dataset value get no entry in the map.
          valuesMap.put(currentObject.getProp("~H20000000550[_HexaIdAbs]"), (short[]) value.getValue()); // Value in dataset start at Index 1
        }

        // Only the first diagram type of the object's class and its first model leg are used;
        // these collections are indexed from 1.
        MegaCollection res = root.getObjectFromID(currentObject.getClassID()).getCollection("~k100L1mwPHQC[DiagramTypeObject]");
        if (res != null && !res.isEmpty()) {
          MegaCollection modelLegs = res.item(1).getCollection("~E000L1WYQHQC[_ModelLeg]");
          if (!modelLegs.isEmpty()) {
            MegaCollection diagrams = currentObject.getCollection(modelLegs.item(1).megaField());
            for (int diag = 1; diag <= diagrams.count(); diag++) {
              MegaObject currentdiagram = diagrams.item(diag);
              final String diagramId = currentdiagram.megaField();
              final String associatedObjectId = diagramId;
              // Keeping only the first object per diagram id makes each shared diagram drawn once;
              // a diagram reached from two objects ends with a count of 2.
              if (mapFirstObjects.containsKey(diagramId)) {
                mCount.put(associatedObjectId, mCount.get(associatedObjectId) + 1);
              } else {
                mCount.put(associatedObjectId, 1);
                mapFirstObjects.put(associatedObjectId, currentdiagram);
              }
            }
          }
        }
      }

      // Values come out in HashMap order, so diagrams are not emitted in dataset order.
      for (MegaObject diagram : mapFirstObjects.values()) {
        final MegaDrawing picDrawing = MegaServiceBuilder.getDrawingOf(diagram, diagRenderer);
        // The generated id names the PNG file and also suffixes the SH_ and RC_ element ids, which
        // keeps those ids distinct per diagram; the datasetId is appended as well.
        String tmpfile = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
        fileName = tmpfile + ".png";
        AnalysisRenderingToolbox.SaveAsPicture(picDrawing, AnalysisRenderingToolbox.getGenerationFolderWrite(generationParams, root) + fileName);

        // Mode 2 writes a plain image scaled to A4 pixel size, with no toggle and no image map.
        if (generationMode == 2) {
          long[] sizes = AnalysisRenderingToolbox.GetPixelDiagramSizeForA4(picDrawing);
          long width = sizes[0];
          long height = sizes[1];

          ((StringBuffer) prout).append("<p>" + AnalysisRenderingToolbox.getMegaObjectHTML(diagram.megaField(), "~210000000900[Name]", null, root, true, generationParams)
              + "</p><p align=\"center\"><img width=\"" + width + "px\" height=\"" + height + "px\" src=\"" + AnalysisRenderingToolbox.getGenerationFolderRead(generationParams, root, fileName) + "\"/></p>");
        } else {
          // A second generated id names the image map, so the img usemap matches the map returned
          // by getDiagramMap.
          String fileName2 = root.currentEnvironment().toolkit().getStringFromID(root.currentEnvironment().toolkit().generateID());
          String diagramMap = AnalysisRenderingToolbox.getDiagramMap(picDrawing, generationParams, fileName2);
          ((StringBuffer) prout).append("<p><span id=\"SH_" + tmpfile + "_" + datasetId + "\" style=\"cursor:pointer\" ");
          // Shown by default pairs the close icon with a visible div; otherwise the open icon goes
          // with a hidden div. data-onclick carries the block id and reportCmpId.
          if (showByDefault) {
            ((StringBuffer) prout).append(" class=\"naeHide\" data-onclick=\"" + tmpfile + "_" + datasetId + "," + reportCmpId + "\"><img src=\""
                + AnalysisRenderingToolbox.getResourceURL("analysis_closereport.gif", generationParams, root)
                + "\"/></span>&nbsp;"
                + AnalysisRenderingToolbox.getMegaObjectHTML(diagram.megaField(), "~210000000900[Name]", null, root, true, generationParams)
                + "<div style=\"visibility:visible;display:block;\"");
          } else {
            ((StringBuffer) prout).append(" class=\"naeShow\" data-onclick=\"" + tmpfile + "_" + datasetId + "," + reportCmpId + "\"><img src=\""
                + AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", generationParams, root)
                + "\"/></span>&nbsp;"
                + AnalysisRenderingToolbox.getMegaObjectHTML(diagram.megaField(), "~210000000900[Name]", null, root, true, generationParams)
                + "<div style=\"visibility:hidden;display:none;\"");
          }
          ((StringBuffer) prout).append(" id=\"RC_" + tmpfile + "_" + datasetId + "\"><br/>");
          ((StringBuffer) prout).append(diagramMap + "<img usemap=\"#" + fileName2 + "\" src=\"" + AnalysisRenderingToolbox.getGenerationFolderRead(generationParams, root, fileName) + "\"/></div></p>");
        }
      }
      // Closes the markup opened by getShowHideStart, which is reached only when that start was
      // written.
      AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) prout, (View) item);
    } else {
      return false;
    }
    return true;
  }
}
