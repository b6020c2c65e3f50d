package aspose.pdf;

/** Replaces, for this project, the PDF library's tab leaders (the fill before a page number). */
public final class TabLeaderType {
    public static final int Dot = 1;

    private TabLeaderType() {
    }
}
