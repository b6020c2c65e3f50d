/*
 * Recolors a drawing as it loads, using a map from a repository object's absolute hex id to a
 * three-part colour. Each drawing object whose id is a key gets that colour applied to its
 * sub-items, and every other object is turned grayscale. The map is given at construction and is
 * only read. An exception stops the pass and is written to the error log.
 */
package com.pribenia.modeling.analysis;

import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.Iterator;
import java.util.Map;

public class DiagramProcessor implements MegaDrawing.DrawingPlugin
{
	private final Map<String, short[]> diagramMap;
	
	public DiagramProcessor(Map<String, short[]> diagramMap)
	{
		this.diagramMap = diagramMap;
	}
	
	  public void OnLoadDrawing(MegaDrawing drawing)
	  {
		try
	    {
	      for (Iterator objectIterator = drawing.getDrawingObjects().iterator(); objectIterator.hasNext();)
	      {
	        MegaDrawing.DrawingObject obj = (MegaDrawing.DrawingObject)objectIterator.next();
	        // The lookup key is this property's value, so map keys must be stored in the same
	        // form.
	        String ref = obj.getRepositoryObject().getProp("~H20000000550[_HexaIdAbs]");
	        MegaDrawing.DrawingItem item = obj.getDrawingItem();
	        if(diagramMap.containsKey(ref))
	        {
	        	// Only indexes 0, 1 and 2 are read, as the red, green and blue arguments of
	        	// targetColorSet.
	        	final short[] rgb = diagramMap.get(ref);
	        	for (Iterator subItemIterator = item.getSubDrawingItems().iterator(); subItemIterator.hasNext();)
	            {
	              MegaDrawing.DrawingItem di = (MegaDrawing.DrawingItem)subItemIterator.next();
	              // Sub-items drawn as ModeObjAttribute keep their own colours.
	              if (!di.getDrawClassName().equals("ModeObjAttribute"))
	              {	
	            	  
	                MegaDrawing.ColorMatrix cm = di.getColorMatrix();
	                if (cm != null)
	                {
	                  cm.targetColorSet(rgb[0], rgb[1], rgb[2]);
	                  // Each change is flushed right away so it is applied to that item.
	                  cm.flush();
	                }
	              }
	            }
	        }
	        else
	        {
	        	// Unmatched objects are grayed on the whole item, not on its sub-items.
	        	MegaDrawing.ColorMatrix cm = item.getColorMatrix();
	            if (cm != null)
	            {
	              cm.grayscaleMatrix();
	              cm.flush();
	            }
	        }
	      }
	    }
	    catch (Exception e)
	    {
	    	// A failure on one object skips all the objects after it, while colours already
	    	// flushed remain.
	    	ErrorLogFormater logger = new ErrorLogFormater();
			logger.openSession(drawing.getRoot());
			logger.addSessionInfo("Component",
					"(Java) New Analysis Engine: DiagramProcessor: onLoadDrawing");
			logger.logMessage("Diagram coloring failure:");
			logger.logError(e);
			logger.closeSession();
	    }
	  }
}
