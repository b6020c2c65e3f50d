// Replaces, for this project, the PDF library the report code was written against (no registry serves it).
package com.aspose.pdf.facades;

import com.lowagie.text.pdf.PdfReader;

import java.io.IOException;
import java.io.InputStream;

/** Replaces, for this project, the PDF library's file information: page count and page sizes of a PDF, read through OpenPDF. */
public class PdfFileInfo {
    private final PdfReader reader;

    public PdfFileInfo(String file) throws IOException {
        reader = new PdfReader(file);
    }

    public PdfFileInfo(InputStream in) throws IOException {
        reader = new PdfReader(in);
    }

    public int getNumberOfPages() {
        return reader.getNumberOfPages();
    }

    /** Width of a page (first is 1) as shown, in points. */
    public float getPageWidth(int page) {
        return reader.getPageSizeWithRotation(page).getWidth();
    }

    public float getPageHeight(int page) {
        return reader.getPageSizeWithRotation(page).getHeight();
    }
}
