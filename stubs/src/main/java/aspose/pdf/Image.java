package aspose.pdf;

/**
 * Replaces, for this project, the PDF library's image paragraph. With a fixed width and height the
 * image fits in that box; with one of them the other follows the image's ratio; else the scale
 * applies. An image never exceeds the room it is given. The title is a caption above it.
 */
public class Image extends Paragraph {
    final ImageInfo imageInfo = new ImageInfo();
    Hyperlink hyperlink;
    float scale;

    public Image() {
    }

    public Image(Section section) {
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    public void setHyperlink(Hyperlink hyperlink) {
        this.hyperlink = hyperlink;
    }

    public void setImageHeight(float height) {
        imageInfo.fixHeight = height;
    }

    public void setImageScale(float scale) {
        this.scale = scale;
    }
}
