/*
 * One marked matrix cell: service index, interface index and check kind.
 */
package com.pribenia.modeling.analysis.reports.bluePrint;

class MatrixPosition {
	protected int x;
	protected int y;
	protected boolean doubleCheck;

	MatrixPosition(int i, int j, boolean dCheck){
		x = i;
		y = j;
		doubleCheck = dCheck;
	}
}
