package aspose.pdf;

/**
 * Replaces, for this project, the PDF library's table row. Its cells go into the columns left free
 * by the row spans of the rows above. A row's border applies to its cells that have none.
 */
public class Row {
    final Cells cells = new Cells();
    BorderInfo border;

    Row() {
    }

    public Cells getCells() {
        return cells;
    }

    public void setBorder(BorderInfo border) {
        this.border = border;
    }

    /** Rows are never split across pages unless taller than a page, so this changes nothing. */
    public void setIsBroken(boolean broken) {
    }

    /** Same as {@link #setIsBroken(boolean)}. */
    public void isBroken(boolean broken) {
    }
}
