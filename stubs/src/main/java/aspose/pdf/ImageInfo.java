package aspose.pdf;

/** Replaces, for this project, the PDF library's image settings: file or URL, caption, fixed size and alignment. */
public class ImageInfo {
    String file;
    String title;
    float fixWidth;
    float fixHeight;
    Integer alignment;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFixWidth(float fixWidth) {
        this.fixWidth = fixWidth;
    }

    public void setFixHeight(float fixHeight) {
        this.fixHeight = fixHeight;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }
}
