/*
 * Holds a matrix cell's x and y coordinates, an integer type and a list of path-item lists seeded
 * with the constructor's path.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.extraction.PathItem;
import java.util.ArrayList;
import java.util.List;

class MatrixPosition{
	protected int x;
	protected int y;
	protected int iType;
	protected List<List<PathItem>> lPathItemArray;
	
	MatrixPosition(int x, int y, int iType, List<PathItem> lPathItem){
		this.x = x;
		this.y = y;
		this.iType = iType;
		
		lPathItemArray = new ArrayList<List<PathItem>>();
		lPathItemArray.add(lPathItem);
	}

}
