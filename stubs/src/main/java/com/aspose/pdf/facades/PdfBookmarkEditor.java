// Replaces, for this project, the PDF library the report code was written against (no registry serves it).
package com.aspose.pdf.facades;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.SimpleBookmark;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Replaces, for this project, the PDF library's bookmark editor: reads the outline of a PDF and
 * writes the PDF again (possibly to the same file) with its outline deleted and/or added to, through
 * OpenPDF.
 */
public class PdfBookmarkEditor {
    private PdfReader reader;
    private Bookmarks all;
    private boolean deleted;
    private final Bookmarks created = new Bookmarks();

    /** The file is read whole, so that it can be saved over. */
    public void bindPdf(String file) throws IOException {
        reader = new PdfReader(Files.readAllBytes(Paths.get(file)));
        all = new Bookmarks();
        List<Map<String, Object>> outline = SimpleBookmark.getBookmarkList(reader);
        if (outline != null) {
            read(outline, 1, null);
        }
    }

    private void read(List<Map<String, Object>> entries, int level, Bookmark parent) {
        for (Map<String, Object> entry : entries) {
            Bookmark b = new Bookmark(entry, level);
            all.list.add(b);
            if (parent != null) {
                parent.children.list.add(b);
            }
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> kids = (List<Map<String, Object>>) entry.get("Kids");
            if (kids != null) {
                read(kids, level + 1, b);
            }
        }
    }

    /** Every bookmark, parents before their children. */
    public Bookmarks extractBookmarks() {
        Bookmarks copy = new Bookmarks();
        copy.list.addAll(all.list);
        return copy;
    }

    /** The children of a bookmark. */
    public Bookmarks extractBookmarks(Bookmark parent) {
        Bookmarks copy = new Bookmarks();
        copy.list.addAll(parent.children.list);
        return copy;
    }

    public void deleteBookmarks() {
        deleted = true;
        created.list.clear();
    }

    /** Adds a top bookmark, with its children, to the outline saved. */
    public void createBookmarks(Bookmark bookmark) {
        created.list.add(bookmark);
    }

    public void save(String file) throws IOException {
        List<Map<String, Object>> outline = new ArrayList<>();
        if (!deleted) {
            for (Bookmark b : all) {
                if (b.level == 1) {
                    outline.add(b.source);
                }
            }
        }
        outline.addAll(created.toOutlines());
        try (OutputStream out = new FileOutputStream(file)) {
            PdfStamper stamper = new PdfStamper(reader, out);
            stamper.setOutlines(outline);
            stamper.close();
        } catch (DocumentException e) {
            throw new IOException(e);
        }
    }

    public void close() {
        if (reader != null) {
            reader.close();
        }
    }
}
