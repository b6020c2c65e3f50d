// Replaces, for this project, the PDF library the report code was written against (no registry serves it).
package com.aspose.pdf.facades;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Replaces, for this project, the PDF library's list of bookmarks (first is 0). */
public class Bookmarks implements Iterable<Bookmark> {
    final List<Bookmark> list = new ArrayList<>();

    public Bookmark get_Item(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    public void removeAt(int index) {
        list.remove(index);
    }

    @Override
    public Iterator<Bookmark> iterator() {
        return list.iterator();
    }

    List<Map<String, Object>> toOutlines() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Bookmark b : list) {
            out.add(b.toOutline());
        }
        return out;
    }
}
