package aspose.pdf;

/**
 * Replaces, for this project, the PDF library's page header or footer. Its paragraphs are drawn in
 * the page margin of every page of the sections that use it; "$p" in their text is the page number.
 */
public class HeaderFooter {
    final Paragraphs paragraphs = new Paragraphs();

    public Paragraphs getParagraphs() {
        return paragraphs;
    }
}
