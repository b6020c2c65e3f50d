/*
 * Colours a drawing as it loads: each drawing object whose repository object's absolute hex ID is
 * a key in the supplied map is tinted to that RGB triple, and every other object with a colour
 * matrix is made grayscale.
 */
package com.pribenia.modeling.analysis;

import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.Map;

public class DiagramProcessor implements MegaDrawing.DrawingPlugin {
	/**
	 * Arrays are read as red, green, blue at indexes 0 to 2.
	 */
	private final Map<String, short[]> diagramMap;
	
	public DiagramProcessor(Map<String, short[]> diagramColorMap)
	{
		diagramMap = diagramColorMap;
	}
	
	@Override
	public void OnLoadDrawing(MegaDrawing drawing)
	{
		try{
			MegaDrawing.DrawingObjectCollection dobs = drawing.drawingObjects();
			
			for (int i = 1; i <= dobs.count(); i++)
			{
				MegaDrawing.DrawingObject d = dobs.item(i);
				String objectID = d.repositoryObject().getProp("~H20000000550[_HexaIdAbs]");
				
				MegaDrawing.ColorMatrix colorMatrix = d.drawingItem().colorMatrix();   	
				if (colorMatrix != null)
				{
					if (diagramMap.containsKey(objectID))
					{
						short[] rgb = diagramMap.get(objectID);
						colorMatrix.targetColorSet(rgb[0], rgb[1], rgb[2]);
						colorMatrix.flush();
					}
					else
					{
						colorMatrix.grayscaleMatrix();
						colorMatrix.flush();
					}
				}
			}
			
		}
		catch(Exception ex)
		{
			// Any failure stops colouring the remaining objects and is written to the error log in
			// one session opened on the drawing's root.
			ErrorLogFormater err = new ErrorLogFormater();
			err.openSession(drawing.getRoot());
			err.addSessionInfo("Component", "(Java) New Analysis Engine: DiagramProcessor: onLoadDrawing");
			err.logMessage("Diagram coloring failure:");
			//Write out the trace into the error log
			err.logError(ex);
			err.closeSession();
		}
	}
}
