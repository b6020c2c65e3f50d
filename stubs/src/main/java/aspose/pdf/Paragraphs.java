// Replaces, for this project, the PDF library the report code was written against (no registry serves it).
package aspose.pdf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Replaces, for this project, the PDF library's list of paragraphs of a section, cell or header. */
public class Paragraphs implements Iterable<Paragraph> {
    final List<Paragraph> list = new ArrayList<>();

    public void add(Paragraph paragraph) {
        list.add(paragraph);
    }

    @Override
    public Iterator<Paragraph> iterator() {
        return list.iterator();
    }
}
