/*
 * Recolors a drawing when it loads. Each drawing object whose repository object's property value
 * is a key in the supplied map is tinted with that entry's colors, and every other object is
 * turned to grayscale. An exception stops the pass and is logged against the drawing's root.
 */
package com.pribenia.modeling.analysis;

import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.Map;

public class DiagramProcessor implements MegaDrawing.DrawingPlugin {
  private final Map<String,short[]> diagramMap;

  public DiagramProcessor(Map<String,short[]> diagramMap) {
    this.diagramMap = diagramMap;
  }

  @Override
  public void OnLoadDrawing(MegaDrawing drawing) {
    try {
      MegaDrawing.DrawingObjectCollection drawingObjects = drawing.drawingObjects();
      // The drawing object collection is indexed from 1 to count inclusive.
      for(int i= 1;i <= drawingObjects.count();i ++){
        MegaDrawing.DrawingObject drawingObject =  drawingObjects.item(i);
        String idAbs = drawingObject.repositoryObject().getProp("~H20000000550[_HexaIdAbs]"); //$NON-NLS-1$
        MegaDrawing.ColorMatrix colorMatrix = drawingObject.drawingItem().colorMatrix();
        if (this.diagramMap.containsKey(idAbs))
        {
          // Each mapped array needs at least three entries, and the first three are passed to
          // targetColorSet in order.
          short[] colors=diagramMap.get(idAbs);
          colorMatrix.targetColorSet(colors[0],colors[1],colors[2]);
          // Each change is applied by calling flush right after it is set.
          colorMatrix.flush();
        }
        else{
          colorMatrix.grayscaleMatrix();
          colorMatrix.flush();
        }
      }
    } catch (Exception e) {
      ErrorLogFormater olf = new ErrorLogFormater();
      olf.openSession(drawing.getRoot());
      olf.addSessionInfo("Component", "(Java) New Analysis Engine: DiagramProcessor: onLoadDrawing"); //$NON-NLS-1$ //$NON-NLS-2$
      olf.logMessage("Diagram coloring failure:"); //$NON-NLS-1$
      olf.logError(e);
      olf.closeSession();
    }

  }
}
