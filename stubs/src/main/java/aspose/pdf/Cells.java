// Replaces, for this project, the PDF library the report code was written against (no registry serves it).
package aspose.pdf;

import java.util.ArrayList;
import java.util.List;

/** Replaces, for this project, the PDF library's list of the cells of a row. */
public class Cells {
    final List<Cell> list = new ArrayList<>();

    public Cell add() {
        Cell cell = new Cell();
        list.add(cell);
        return cell;
    }

    public Cell add(String content) {
        Cell cell = add();
        cell.paragraphs.add(new Text(content));
        return cell;
    }
}
