/*
 * Wraps a native colour matrix handle and forwards each MegaDrawing.ColorMatrix call to the
 * matching static MegaDrawingJNI function, passing the inherited native_object handle.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDrawing;

/**
 * Proxy for a native color matrix of the drawing module.
 */
public class ColorMatrixProxy extends ComObjectProxy implements MegaDrawing.ColorMatrix {

    /**
     * The ComObjectProxy constructor stores the handle and registers it with the living-instance
     * trackers.
     */
    public ColorMatrixProxy(long nativeObject) {
        super(nativeObject);
    }

    @Override
    public void flush() {
        MegaDrawingJNI.ColorMatrixFlush(native_object);
    }

    @Override
    public void grayscaleMatrix() {
        MegaDrawingJNI.ColorMatrixGrayscaleMatrix(native_object);
    }

    @Override
    public void initialize() {
        MegaDrawingJNI.ColorMatrixInitialize(native_object);
    }

    @Override
    public void targetColorSet(short nTargetRed, short nTargetGreen, short nTargetBlue) {
        MegaDrawingJNI.ColorMatrixTargetColorSet(native_object, nTargetRed, nTargetGreen, nTargetBlue);
    }

    /**
     * Reads cell (nI, nJ) natively; the overload below writes fValue into that same cell.
     */
    @Override
    public float m(short nI, short nJ) {
        return MegaDrawingJNI.ColorMatrixGetm(native_object, nI, nJ);
    }

    @Override
    public void m(short nI, short nJ, float fValue) {
        MegaDrawingJNI.ColorMatrixPutm(native_object, nI, nJ, fValue);
    }

}
