package aspose.pdf;

/** Replaces, for this project, the PDF library's text segment: a run of text, an inline image or both, with its own format and link. */
public class Segment {
    final String content;
    final TextInfo textInfo = new TextInfo();
    Hyperlink hyperlink;
    Image inline;

    public Segment(String content) {
        this.content = content;
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    public void setHyperlink(Hyperlink hyperlink) {
        this.hyperlink = hyperlink;
    }

    public void setInlineParagraph(Image image) {
        inline = image;
    }
}
