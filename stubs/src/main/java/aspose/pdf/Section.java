package aspose.pdf;

/**
 * Replaces, for this project, the PDF library's section: paragraphs that start on a new page
 * (unless told not to; an empty one still takes a page), in portrait or landscape, with odd and
 * even headers and footers.
 */
public class Section {
    final Paragraphs paragraphs = new Paragraphs();
    boolean newPage = true;
    Boolean landscape;
    HeaderFooter oddHeader;
    HeaderFooter evenHeader;
    HeaderFooter oddFooter;
    HeaderFooter evenFooter;

    Section() {
    }

    public Paragraphs getParagraphs() {
        return paragraphs;
    }

    public void setIsNewPage(boolean newPage) {
        this.newPage = newPage;
    }

    public void isNewPage(boolean newPage) {
        this.newPage = newPage;
    }

    public void setIsLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    public void setOddHeader(HeaderFooter header) {
        oddHeader = header;
    }

    public void setEvenHeader(HeaderFooter header) {
        evenHeader = header;
    }

    public void setOddFooter(HeaderFooter footer) {
        oddFooter = footer;
    }

    public void setEvenFooter(HeaderFooter footer) {
        evenFooter = footer;
    }
}
