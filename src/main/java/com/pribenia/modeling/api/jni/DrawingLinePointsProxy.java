package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDrawing;

/**
 * Proxy for a native list of line points addressed by logical index. Each point's abscissa and
 * ordinate are read and written by separate native calls, in millimeters.
 */
public class DrawingLinePointsProxy extends ComObjectProxy implements MegaDrawing.DrawingLinePoints {

    public DrawingLinePointsProxy(long native_object) {
        super(native_object);
    }

    /**
     * Retrieves the abscissa of a point.
     *
     * @param logicalPosition the logical abscissa position.
     * @return the abscissa of the point, as expressed in millimeters.
     */
    @Override
    public int getAbscissa(int logicalPosition) {
        // logicalPosition is forwarded without a range check. Valid indexes and the result for an
        // out-of-range index are decided on the native side.
        return MegaDrawingJNI.LinePointsGetAbscissa(native_object, logicalPosition);
    }

    /**
     * Sets the abscissa of a point, based on the logical point index.
     *
     * @param logicalPosition the logical abscissa position.
     * @param abscissa        the abscissa of the point,
     *                        as expressed in millimeters.
     */
    @Override
    public void setAbscissa(int logicalPosition, int abscissa) {
        // This changes only the x coordinate. Moving a point takes this call and setOrdinate, and
        // between the two calls the point holds the new x with the old y.
        MegaDrawingJNI.LinePointsPutAbscissa(native_object, logicalPosition, abscissa);
    }

    /**
     * Returns the number of elements in the collection of points.
     *
     * @return the number of elements in the collection of points.
     */
    public int getCount() {
        // The count is fetched from the native side on every call and not cached here. Read it
        // again after insertPointBefore or removePoint.
        return MegaDrawingJNI.LinePointsCount(native_object);
    }

    /**
     * Retrieves the ordinate of a point.
     *
     * @param logicalPosition the logical ordinate position.
     * @return the ordinate of the point,
     * as expressed in millimeters.
     */
    @Override
    public int getOrdinate(int logicalPosition) {
        return MegaDrawingJNI.LinePointsGetOrdinate(native_object, logicalPosition);
    }

    /**
     * Sets the ordinate of a point, based on the logical point index.
     *
     * @param logicalPosition the logical ordinate position.
     * @param ordinate        the ordinate of the point,
     *                        as expressed in millimeters.
     */
    @Override
    public void setOrdinate(int logicalPosition, int ordinate) {
        MegaDrawingJNI.LinePointsPutOrdinate(native_object, logicalPosition, ordinate);
    }

    /**
     * Retrieves the abscissa of a point.
     *
     * @param logicalPosition the logical abscissa position.
     * @return the abscissa of the point, as expressed in millimeters.
     */
    @Override
    @Deprecated
    public int abscissa(int logicalPosition) {
        return MegaDrawingJNI.LinePointsGetAbscissa(native_object, logicalPosition);
    }

    /**
     * Sets the abscissa of a point, based on the logical point index.
     *
     * @param logicalPosition the logical abscissa position.
     * @param abscissa        the abscissa of the point,
     *                        as expressed in millimeters.
     */
    @Override
    @Deprecated
    public void abscissa(int logicalPosition, int abscissa) {
        MegaDrawingJNI.LinePointsPutAbscissa(native_object, logicalPosition, abscissa);
    }

    /**
     * Returns the number of elements in the collection of points.
     *
     * @return the number of elements in the collection of points.
     */
    @Override
    @Deprecated
    public int count() {
        return MegaDrawingJNI.LinePointsCount(native_object);
    }

    /**
     * Inserts a point before the specified position.
     *
     * @param logicalPosition the logical position
     * @param abscissa        the abscissa of the point,
     *                        as expressed in millimeters.
     * @param ordinate        the ordinate of the point,
     *                        as expressed in millimeters.
     */
    @Override
    public void insertPointBefore(int logicalPosition, int abscissa, int ordinate) {
        // The position, abscissa and ordinate are forwarded in that order. No range check on
        // logicalPosition is done here.
        MegaDrawingJNI.LinePointsInsertPointBefore(native_object, logicalPosition, abscissa, ordinate);
    }

    /**
     * Retrieves the ordinate of a point (in millimeters).
     *
     * @param logicalPosition the logical ordinate position.
     * @return the ordinate of the point,
     * as expressed in millimeters.
     */
    @Override
    @Deprecated
    public int ordinate(int logicalPosition) {
        return MegaDrawingJNI.LinePointsGetOrdinate(native_object, logicalPosition);
    }

    /**
     * Sets the ordinate of a point, based on the logical point index.
     *
     * @param logicalPosition the logical ordinate position.
     * @param ordinate        the ordinate of the point,
     *                        as expressed in millimeters.
     */
    @Override
    @Deprecated
    public void ordinate(int logicalPosition, int ordinate) {
        MegaDrawingJNI.LinePointsPutOrdinate(native_object, logicalPosition, ordinate);
    }

    /**
     * Removes a point from the collection of points.
     *
     * @param logicalPosition the position of the point
     *                        to remove.
     */
    @Override
    public void removePoint(int logicalPosition) {
        MegaDrawingJNI.LinePointsRemovePoint(native_object, logicalPosition);
    }

}
