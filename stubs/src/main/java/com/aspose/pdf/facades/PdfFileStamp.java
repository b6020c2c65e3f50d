// Replaces, for this project, the PDF library the report code was written against (no registry serves it).
package com.aspose.pdf.facades;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfGState;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Replaces, for this project, the PDF library's file stamper: on {@link #close()} the PDF read is
 * written to the output with its stamps drawn (through OpenPDF). The output stream stays open.
 */
public class PdfFileStamp {
    private final PdfReader reader;
    private final OutputStream out;
    private final List<Stamp> stamps = new ArrayList<>();

    public PdfFileStamp(InputStream in, OutputStream out) throws IOException {
        reader = new PdfReader(in);
        this.out = out;
    }

    public void addStamp(Stamp stamp) {
        stamps.add(stamp);
    }

    public void close() throws IOException {
        try {
            PdfStamper stamper = new PdfStamper(reader, out);
            stamper.getWriter().setCloseStream(false);
            for (Stamp stamp : stamps) {
                int[] pages = stamp.pages;
                if (pages == null) {
                    pages = new int[reader.getNumberOfPages()];
                    for (int i = 0; i < pages.length; i++) {
                        pages[i] = i + 1;
                    }
                }
                for (int page : pages) {
                    if (page >= 1 && page <= reader.getNumberOfPages()) {
                        draw(stamp, stamp.background ? stamper.getUnderContent(page) : stamper.getOverContent(page));
                    }
                }
            }
            stamper.close();
        } catch (DocumentException e) {
            throw new IOException(e);
        } finally {
            reader.close();
        }
    }

    private static void draw(Stamp stamp, PdfContentByte cb) throws IOException, DocumentException {
        cb.saveState();
        if (stamp.opacity < 1) {
            PdfGState state = new PdfGState();
            state.setFillOpacity(stamp.opacity);
            state.setStrokeOpacity(stamp.opacity);
            cb.setGState(state);
        }
        double angle = Math.toRadians(stamp.rotation);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        cb.concatCTM(cos, sin, -sin, cos, stamp.x, stamp.y);
        if (stamp.image != null) {
            Image img = Image.getInstance(stamp.image);
            float w = stamp.imageWidth > 0 ? stamp.imageWidth : img.getWidth();
            float h = stamp.imageHeight > 0 ? stamp.imageHeight : img.getHeight();
            cb.addImage(img, w, 0, 0, h, 0, 0);
        } else if (stamp.text != null) {
            // Every text stamp is drawn here in one font and size, FormattedText.font() and
            // FormattedText.SIZE, and in the content's default fill colour, whatever font, size or
            // colour its FormattedText was made with. In the library, a FormattedText carries its
            // own font, size and colour, and the stamp is drawn with those.
            BaseFont font = FormattedText.font();
            List<String> lines = stamp.text.lines;
            cb.beginText();
            cb.setFontAndSize(font, FormattedText.SIZE);
            for (int i = 0; i < lines.size(); i++) {
                // the first line on top, the last one's descent on the origin
                float base = (lines.size() - 1 - i) * FormattedText.LEADING - font.getFontDescriptor(BaseFont.DESCENT, FormattedText.SIZE);
                cb.setTextMatrix(0, base);
                cb.showText(lines.get(i));
            }
            cb.endText();
        }
        cb.restoreState();
    }
}
