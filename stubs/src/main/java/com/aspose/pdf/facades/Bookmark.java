// Replaces, for this project, the PDF library the report code was written against (no registry serves it).
package com.aspose.pdf.facades;

import java.util.HashMap;
import java.util.Map;

/**
 * Replaces, for this project, the PDF library's bookmark (outline entry): its title, level (1 for
 * the top entries), destination (the number of the page it opens) and children.
 */
public class Bookmark {
    final String title;
    final int level;
    final String destination;
    final Map<String, Object> source;
    final Bookmarks children = new Bookmarks();
    int pageNumber;

    Bookmark(Map<String, Object> source, int level) {
        this.source = source;
        this.level = level;
        title = String.valueOf(source.getOrDefault("Title", ""));
        Object page = source.get("Page");
        destination = page == null ? "" : page.toString().trim().split("\\s+")[0];
    }

    public String getTitle() {
        return title;
    }

    public int getLevel() {
        return level;
    }

    public String getDestination() {
        return destination;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setChildItem(Bookmarks children) {
        if (children != this.children) {
            this.children.list.clear();
            this.children.list.addAll(children.list);
        }
    }

    /** The outline entry to write: as read, sent to the page set if there is one; with the children. */
    Map<String, Object> toOutline() {
        Map<String, Object> map = new HashMap<>(source);
        map.remove("Kids");
        if (pageNumber > 0 && !String.valueOf(pageNumber).equals(destination)) {
            map.remove("Named");
            map.put("Action", "GoTo");
            map.put("Page", pageNumber + " Fit");
        }
        if (children.size() > 0) {
            map.put("Kids", children.toOutlines());
        }
        return map;
    }
}
