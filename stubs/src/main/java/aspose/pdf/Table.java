// Replaces, for this project, the PDF library the report code was written against (no registry serves it).
package aspose.pdf;

import java.util.HashMap;
import java.util.Map;

/**
 * Replaces, for this project, the PDF library's table. Column widths come from the widths set
 * ("20% 80%" or points), else from the content (see {@link ColumnAdjustmentType}). The first row
 * can repeat on each page; a table that is not broken is kept on one page when it fits. The title
 * is printed above the table.
 */
public class Table extends Paragraph {
    final Rows rows = new Rows();
    final Map<Integer, Float> columnWidth = new HashMap<>();
    String columnWidths;
    int columnAdjustment;
    BorderInfo defaultCellBorder;
    MarginInfo defaultCellPadding;
    Color background;
    boolean firstRowRepeated;
    boolean broken = true;
    String title;

    public Table() {
    }

    public Table(Section section) {
    }

    public Table(Cell cell) {
    }

    public Rows getRows() {
        return rows;
    }

    public void setIsFirstRowRepeated(boolean repeated) {
        firstRowRepeated = repeated;
    }

    public void isFirstRowRepeated(boolean repeated) {
        firstRowRepeated = repeated;
    }

    public void setBackgroundColor(Color background) {
        this.background = background;
    }

    public void setColumnAdjustment(int columnAdjustment) {
        this.columnAdjustment = columnAdjustment;
    }

    public void setColumnWidth(int column, float width) {
        columnWidth.put(column, width);
    }

    public void setColumnWidths(String widths) {
        columnWidths = widths;
    }

    public void setDefaultCellBorder(BorderInfo border) {
        defaultCellBorder = border;
    }

    public void setDefaultCellPadding(MarginInfo padding) {
        defaultCellPadding = padding;
    }

    public void setIsBroken(boolean broken) {
        this.broken = broken;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
