package aspose.pdf;

/**
 * Replaces, for this project, the PDF library's border sides. The values are OpenPDF's border bits
 * (top 1, bottom 2, left 4, right 8).
 */
public enum BorderSide {
    None(0), All(15);

    private final int value;

    BorderSide(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
