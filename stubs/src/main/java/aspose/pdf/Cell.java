/*
 * Setters only store values; alignment, vertical alignment, background and border stay null until
 * set.
 */
package aspose.pdf;

/** Replaces, for this project, the PDF library's table cell: paragraphs (nested tables too), spans, border, colours and alignment. */
public class Cell {
    final Paragraphs paragraphs = new Paragraphs();
    Integer alignment;
    Integer verticalAlignment;
    Color background;
    BorderInfo border;
    int columnsSpan = 1;
    int rowSpan = 1;

    Cell() {
    }

    public Paragraphs getParagraphs() {
        return paragraphs;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    public void setBackgroundColor(Color background) {
        this.background = background;
    }

    public void setBorder(BorderInfo border) {
        this.border = border;
    }

    public void setColumnsSpan(int columnsSpan) {
        this.columnsSpan = columnsSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }
}
