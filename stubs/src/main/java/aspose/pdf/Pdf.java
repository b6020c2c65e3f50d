// Replaces, for this project, the PDF library the report code was written against (no registry serves it).
package aspose.pdf;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Replaces, for this project, the PDF library's document: sections of paragraphs, page setup and
 * default text format. Nothing is laid out until {@link #save}, which writes a real PDF through
 * OpenPDF (see {@link PdfLayout}).
 */
public class Pdf {
    final Sections sections = new Sections();
    final PageSetup pageSetup = new PageSetup();
    final TextInfo textInfo = new TextInfo();
    boolean bookmarked;
    boolean landscape;
    boolean unicode;
    int compressionLevel = -1;

    public Sections getSections() {
        return sections;
    }

    public PageSetup getPageSetup() {
        return pageSetup;
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    /** Text is then written with Unicode fonts wherever the font allows. */
    public void SetUnicode() {
        unicode = true;
    }

    public void setIsBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public void setIsLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    /** 0 (none) to 9 (best). */
    public void setCompressionLevel(int level) {
        compressionLevel = level;
    }

    public void save(String file) {
        try (OutputStream out = new FileOutputStream(file)) {
            save(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save(OutputStream out) throws IOException {
        PdfLayout.write(this, out);
    }
}
