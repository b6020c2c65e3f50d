package aspose.pdf;

/**
 * Replaces, for this project, the PDF library's table column adjustment constants: fit the columns
 * to their content (the table may stay narrower than the page), or spread them over the width.
 */
public final class ColumnAdjustmentType {
    public static final int AutoFitToContent = 0;
    public static final int AutoFitToWindow = 1;

    private ColumnAdjustmentType() {
    }
}
