package com.aspose.pdf.facades;

/**
 * Replaces, for this project, the PDF library's stamp: a text or an image put at an origin (lower
 * left corner, in points from the page's lower left corner) on chosen pages (all when none are
 * chosen), turned, with an opacity, over or under the page content. {@link PdfFileStamp} draws it.
 */
public class Stamp {
    FormattedText text;
    String image;
    float imageWidth;
    float imageHeight;
    float x;
    float y;
    float rotation;
    float opacity = 1;
    int[] pages;
    boolean background;

    public void bindLogo(FormattedText text) {
        this.text = text;
    }

    public void bindImage(String file) {
        image = file;
    }

    public void setImageSize(float width, float height) {
        imageWidth = width;
        imageHeight = height;
    }

    public void setOrigin(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Degrees, counter-clockwise. */
    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /** 0 (invisible) to 1 (opaque). */
    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setPages(int[] pages) {
        this.pages = pages;
    }

    public void setBackground(boolean background) {
        this.background = background;
    }
}
