package aspose.pdf;

/** Replaces, for this project, the PDF library's hyperlink: a web link on a text segment or an image. */
public class Hyperlink {
    String url;

    public void setUrl(String url) {
        this.url = url;
    }
}
