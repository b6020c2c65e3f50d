package aspose.pdf;

/**
 * Replaces, for this project, the PDF library's vertical alignment constants (the value is
 * OpenPDF's {@code Element.ALIGN_BOTTOM}).
 */
public final class VerticalAlignmentType {
    public static final int Bottom = 6;

    private VerticalAlignmentType() {
    }
}
