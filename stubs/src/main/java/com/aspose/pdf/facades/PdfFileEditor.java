// Replaces, for this project, the PDF library the report code was written against (no registry serves it).
package com.aspose.pdf.facades;

import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Replaces, for this project, the PDF library's file editor: writes a new PDF made of pages copied
 * (through OpenPDF) from the PDFs read. Pages count from 1. Each call answers whether it succeeded;
 * the streams stay open.
 */
public class PdfFileEditor {

    /** The pages of the first PDF, then those of the second. */
    public boolean concatenate(InputStream first, InputStream second, OutputStream out) {
        try {
            PdfReader a = new PdfReader(first);
            PdfReader b = new PdfReader(second);
            List<Object[]> pages = new ArrayList<>();
            range(pages, a, 1, a.getNumberOfPages());
            range(pages, b, 1, b.getNumberOfPages());
            return write(pages, out);
        } catch (Exception e) {
            return false;
        }
    }

    /** The given pages of the PDF, in that order. */
    public boolean extract(InputStream in, int[] pageNumbers, OutputStream out) {
        try {
            PdfReader reader = new PdfReader(in);
            List<Object[]> pages = new ArrayList<>();
            for (int page : pageNumbers) {
                range(pages, reader, page, page);
            }
            return write(pages, out);
        } catch (Exception e) {
            return false;
        }
    }

    /** The PDF with pages from to to of the other one put after its page position (0 puts them first). */
    public boolean insert(InputStream in, int position, InputStream other, int from, int to, OutputStream out) {
        try {
            PdfReader reader = new PdfReader(in);
            PdfReader inserted = new PdfReader(other);
            List<Object[]> pages = new ArrayList<>();
            range(pages, reader, 1, position);
            range(pages, inserted, from, to);
            range(pages, reader, position + 1, reader.getNumberOfPages());
            return write(pages, out);
        } catch (Exception e) {
            return false;
        }
    }

    private static void range(List<Object[]> pages, PdfReader reader, int from, int to) {
        for (int page = from; page <= to; page++) {
            pages.add(new Object[] {reader, page});
        }
    }

    private static boolean write(List<Object[]> pages, OutputStream out) throws Exception {
        Document doc = new Document();
        PdfCopy copy = new PdfCopy(doc, out);
        copy.setCloseStream(false);
        doc.open();
        for (Object[] page : pages) {
            copy.addPage(copy.getImportedPage((PdfReader) page[0], (Integer) page[1]));
        }
        doc.close();
        out.flush();
        return true;
    }
}
