package aspose.pdf;

/**
 * Replaces, for this project, the PDF library's horizontal alignment constants. The values are
 * those of OpenPDF's {@code Element.ALIGN_*}, which does the layout.
 */
public final class AlignmentType {
    public static final int Left = 0;
    public static final int Center = 1;
    public static final int Right = 2;

    private AlignmentType() {
    }
}
