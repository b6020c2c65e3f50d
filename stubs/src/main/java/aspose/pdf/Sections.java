// Replaces, for this project, the PDF library the report code was written against (no registry serves it).
package aspose.pdf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Replaces, for this project, the PDF library's list of the sections of a document (first is 0). */
public class Sections implements Iterable<Section> {
    final List<Section> list = new ArrayList<>();

    public Section add() {
        Section section = new Section();
        list.add(section);
        return section;
    }

    public void add(Section section) {
        list.add(section);
    }

    public Section getSection(int index) {
        return list.get(index);
    }

    @Override
    public Iterator<Section> iterator() {
        return list.iterator();
    }
}
