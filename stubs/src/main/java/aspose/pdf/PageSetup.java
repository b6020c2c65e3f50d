package aspose.pdf;

/** Replaces, for this project, the PDF library's page setup: page size (A4 by default) and margins, in points. */
public class PageSetup {
    private float pageWidth = 595;
    private float pageHeight = 842;
    private final MarginInfo margin = new MarginInfo();

    PageSetup() {
        margin.setLeft(72);
        margin.setRight(72);
        margin.setTop(72);
        margin.setBottom(72);
    }

    public MarginInfo getMargin() {
        return margin;
    }

    public float getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(float pageWidth) {
        this.pageWidth = pageWidth;
    }

    public float getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(float pageHeight) {
        this.pageHeight = pageHeight;
    }
}
