package aspose.pdf;

/** Replaces, for this project, the PDF library's cell border: sides (see {@link BorderSide}), width and colour. */
public class BorderInfo {
    final int sides;
    final float width;
    final Color color;

    public BorderInfo(int sides, float width) {
        this(sides, width, null);
    }

    public BorderInfo(int sides, Color color) {
        this(sides, 1f, color);
    }

    public BorderInfo(int sides, float width, Color color) {
        this.sides = sides;
        this.width = width;
        this.color = color;
    }
}
