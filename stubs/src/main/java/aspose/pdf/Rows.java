// Replaces, for this project, the PDF library the report code was written against (no registry serves it).
package aspose.pdf;

import java.util.ArrayList;
import java.util.List;

/** Replaces, for this project, the PDF library's list of the rows of a table. */
public class Rows {
    final List<Row> list = new ArrayList<>();

    public Row add() {
        Row row = new Row();
        list.add(row);
        return row;
    }
}
