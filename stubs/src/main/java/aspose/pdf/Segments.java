// Replaces, for this project, the PDF library the report code was written against (no registry serves it).
package aspose.pdf;

import java.util.ArrayList;
import java.util.List;

/** Replaces, for this project, the PDF library's list of the segments of a text (first is 0). */
public class Segments {
    final List<Segment> list = new ArrayList<>();

    public Segment add(String content) {
        Segment segment = new Segment(content);
        list.add(segment);
        return segment;
    }

    public void add(Segment segment) {
        list.add(segment);
    }

    public void add(int index, Segment segment) {
        list.add(index, segment);
    }

    public Object get(int index) {
        return list.get(index);
    }

    public Segment getSegment(int index) {
        return list.get(index);
    }
}
