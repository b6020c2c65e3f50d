package aspose.pdf;

/** Replaces, for this project, the PDF library's list section types. */
public final class ListType {
    public static final int TableOfContents = 1;

    private ListType() {
    }
}
