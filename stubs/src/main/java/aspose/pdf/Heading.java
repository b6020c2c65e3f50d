package aspose.pdf;

/**
 * Replaces, for this project, the PDF library's heading: a text with a level (1 is the top). A
 * bookmarked document gets an outline entry for each heading, nested by level; a heading in the list
 * is listed by the table of contents.
 */
public class Heading extends Text {
    final int level;
    boolean inList;

    public Heading(Pdf pdf, Section section, int level) {
        this.level = level;
    }

    public void setIsInList(boolean inList) {
        this.inList = inList;
    }

    public void isInList(boolean inList) {
        this.inList = inList;
    }
}
