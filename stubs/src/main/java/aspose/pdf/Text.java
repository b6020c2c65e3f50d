package aspose.pdf;

/**
 * Replaces, for this project, the PDF library's text paragraph: segments laid out as one paragraph.
 * With HTML tags supported, each segment's text is read as HTML.
 */
public class Text extends Paragraph {
    final Segments segments = new Segments();
    final TextInfo textInfo = new TextInfo();
    boolean html;
    boolean keptTogether;

    public Text() {
    }

    public Text(String content) {
        segments.add(content);
    }

    public Text(HeaderFooter headerFooter, String content) {
        this(content);
    }

    public Segments getSegments() {
        return segments;
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    public void setIsHtmlTagSupported(boolean html) {
        this.html = html;
    }

    public void setIsKeptTogether(boolean keptTogether) {
        this.keptTogether = keptTogether;
    }
}
