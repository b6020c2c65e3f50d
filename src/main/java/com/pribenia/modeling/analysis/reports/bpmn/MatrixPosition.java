/*
 * Stores one matrix cell: its column and line indexes, the objects heading that column and line,
 * an integer type tag and a doubleCheck flag, all fixed by the constructor.
 */
package com.pribenia.modeling.analysis.reports.bpmn;

import com.pribenia.modeling.api.MegaObject;

class MatrixPosition {
    //X is column, Y is line

    protected int x;
    protected int y;
    protected int typeObject;
    protected boolean doubleCheck;
    protected MegaObject columnObject;
    protected MegaObject lineObject;

    /**
     * The omcType1 argument becomes the column object and omcItem the line object.
     */
    MatrixPosition(int x, int y, boolean doubleCheck, MegaObject omcType1,
                   MegaObject omcItem, int typeObject) {
        this.x = x;
        this.y = y;
        this.doubleCheck = doubleCheck;
        this.columnObject = omcType1;
        this.lineObject = omcItem;
        this.typeObject = typeObject;
    }

    public MegaObject getColumnObject() {
        return this.columnObject;
    }

    public MegaObject getLineObject() {
        return this.lineObject;
    }
}
