/*
 * Holds four independent sides as floats, each zero until its setter runs.
 */
package aspose.pdf;

/** Replaces, for this project, the PDF library's margins and paddings, in points. */
public class MarginInfo {
    private float left;
    private float right;
    private float top;
    private float bottom;

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }
}
