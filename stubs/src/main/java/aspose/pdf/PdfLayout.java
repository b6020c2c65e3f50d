// Replaces, for this project, the PDF library the report code was written against (no registry serves it).
package aspose.pdf;

import com.lowagie.text.Annotation;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.FontProvider;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.html.simpleparser.StyleSheet;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.DottedLineSeparator;
import com.lowagie.text.pdf.draw.VerticalPositionMark;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Part of the replacement, for this project, of the PDF library: lays out a {@link Pdf} and writes it
 * through OpenPDF. Sections, paragraphs, tables, images, headers and footers become OpenPDF elements;
 * headings become outline entries, nested by level. A document with a table of contents is laid out
 * twice: the first run finds the page of each heading.
 */
final class PdfLayout extends PdfPageEventHelper {
    private static final float LEADING = 1.2f;
    private static boolean fontsRegistered;

    private final Pdf pdf;
    private final Map<Integer, Integer> knownPages;
    private final Map<String, com.lowagie.text.Image> images;
    private final List<Heading> headings = new ArrayList<>();
    private final Map<Integer, Integer> pages = new HashMap<>();
    private final Deque<Object[]> outlines = new ArrayDeque<>();
    private PdfWriter writer;
    private Section current;
    private Section pageSection;
    private Rectangle pageRect;
    private float pageHeight;

    private record Ctx(float width, Integer align, int page) {
    }

    private record Fmt(String name, float size, int style, java.awt.Color color, boolean unicode) {
        Font font() {
            return PdfLayout.font(name, size, style, color, unicode);
        }
    }

    private record Grid(int cols, int[][] start) {
    }

    private PdfLayout(Pdf pdf, Map<Integer, Integer> knownPages, Map<String, com.lowagie.text.Image> images) {
        this.pdf = pdf;
        this.knownPages = knownPages;
        this.images = images;
    }

    static void write(Pdf pdf, OutputStream out) throws IOException {
        Map<String, com.lowagie.text.Image> images = new HashMap<>();
        Map<Integer, Integer> known = null;
        // Only a document holding a list section is laid out twice in this stub. The first run
        // goes to memory and is thrown away, and its heading pages feed the table of contents of
        // the second run. The image map is shared, so each file is read once.
        if (pdf.sections.list.stream().anyMatch(s -> s instanceof ListSection)) {
            PdfLayout first = new PdfLayout(pdf, null, images);
            first.run(new ByteArrayOutputStream());
            known = first.pages;
        }
        new PdfLayout(pdf, known, images).run(out);
    }

    private void run(OutputStream out) throws IOException {
        for (Section s : pdf.sections) {
            for (Paragraph p : s.paragraphs) {
                if (p instanceof Heading) {
                    headings.add((Heading) p);
                }
            }
        }
        MarginInfo m = pdf.pageSetup.getMargin();
        current = pdf.sections.list.isEmpty() ? null : pdf.sections.list.get(0);
        Document doc = new Document(pageSize(current), m.getLeft(), m.getRight(), m.getTop(), m.getBottom());
        try {
            writer = PdfWriter.getInstance(doc, out);
            writer.setCloseStream(false);
            if (pdf.compressionLevel >= 0) {
                writer.setCompressionLevel(pdf.compressionLevel);
            }
            writer.setPageEvent(this);
            doc.open();
            boolean first = true;
            for (Section s : pdf.sections) {
                Rectangle size = pageSize(s);
                doc.setPageSize(size);
                current = s;
                if (!first && s.newPage) {
                    doc.newPage();
                }
                pageHeight = size.getHeight() - m.getTop() - m.getBottom();
                Ctx ctx = new Ctx(size.getWidth() - m.getLeft() - m.getRight(), null, 0);
                if (s instanceof ListSection && ((ListSection) s).listType == ListType.TableOfContents) {
                    contents(doc, (ListSection) s);
                }
                for (Paragraph p : s.paragraphs) {
                    for (Element e : elements(p, ctx)) {
                        doc.add(e);
                    }
                }
                // an empty section that starts a page still takes it
                if (s.newPage && s.paragraphs.list.isEmpty()) {
                    writer.setPageEmpty(false);
                }
                first = false;
            }
            if (first) {
                writer.setPageEmpty(false);
            }
            doc.close();
        } catch (DocumentException e) {
            throw new IOException(e);
        }
    }

    private Rectangle pageSize(Section s) {
        float w = pdf.pageSetup.getPageWidth();
        float h = pdf.pageSetup.getPageHeight();
        boolean landscape = s != null && s.landscape != null ? s.landscape : pdf.landscape;
        return landscape ? new Rectangle(Math.max(w, h), Math.min(w, h)) : new Rectangle(w, h);
    }

    // ---- page events: headers, footers, heading pages and outline

    @Override
    public void onStartPage(PdfWriter w, Document d) {
        pageSection = current;
        pageRect = new Rectangle(w.getPageSize());
    }

    @Override
    public void onEndPage(PdfWriter w, Document d) {
        if (pageSection == null) {
            return;
        }
        int page = w.getPageNumber();
        boolean odd = page % 2 == 1;
        float left = d.leftMargin();
        float right = pageRect.getWidth() - d.rightMargin();
        float top = pageRect.getHeight();
        // The header and footer bands are fixed in this stub: each is at least 36 points tall and
        // stops 8 points from the page edge. With the default A4 page and 72-point margins, the
        // header spans y 770 to 834 and the footer y 8 to 72.
        band(odd ? pageSection.oddHeader : pageSection.evenHeader, left, top - Math.max(d.topMargin(), 36), right, top - 8, page);
        band(odd ? pageSection.oddFooter : pageSection.evenFooter, left, 8, right, Math.max(d.bottomMargin(), 36), page);
    }

    private void band(HeaderFooter hf, float llx, float lly, float urx, float ury, int page) {
        if (hf == null) {
            return;
        }
        ColumnText ct = new ColumnText(writer.getDirectContent());
        ct.setSimpleColumn(llx, lly, urx, ury);
        for (Paragraph p : hf.paragraphs) {
            for (Element e : elements(p, new Ctx(urx - llx, null, page))) {
                ct.addElement(e);
            }
        }
        try {
            ct.go();
        } catch (DocumentException e) {
            throw new ExceptionConverter(e);
        }
    }

    @Override
    public void onGenericTag(PdfWriter w, Document d, Rectangle rect, String tag) {
        // The tag is "h" plus the heading's index, set in elements. Only the first chunk drawn
        // records a page, so a heading that breaks over two pages keeps its first page for the
        // table of contents and the outline.
        int index = Integer.parseInt(tag.substring(1));
        if (pages.containsKey(index)) {
            return;
        }
        int page = w.getPageNumber();
        pages.put(index, page);
        float top = rect.getTop() + 2;
        w.getDirectContent().localDestination(tag, new PdfDestination(PdfDestination.XYZ, rect.getLeft(), top, 0));
        if (pdf.bookmarked) {
            Heading h = headings.get(index);
            // Entries at the same or a deeper level are popped, so the new entry nests under the
            // nearest shallower one. Headings at levels 1, 2, 2, 1 give: the second level-2
            // heading under the first level-1 heading, and the last level-1 heading at the root.
            while (!outlines.isEmpty() && (Integer) outlines.peek()[0] >= h.level) {
                outlines.pop();
            }
            PdfOutline parent = outlines.isEmpty() ? w.getRootOutline() : (PdfOutline) outlines.peek()[1];
            PdfAction go = PdfAction.gotoLocalPage(page, new PdfDestination(PdfDestination.XYZ, rect.getLeft(), top, 0), w);
            outlines.push(new Object[] {h.level, new PdfOutline(parent, go, title(h), true)});
        }
    }

    // ---- paragraphs

    private List<Element> elements(Paragraph p, Ctx c) {
        if (p instanceof Text) {
            List<Element> out = text((Text) p, c);
            int index = p instanceof Heading ? headings.indexOf(p) : -1;
            if (index >= 0 && !out.isEmpty()) {
                out.get(0).getChunks().forEach(ch -> ((Chunk) ch).setGenericTag("h" + index));
            }
            return out;
        }
        if (p instanceof Image) {
            return image((Image) p, c);
        }
        if (p instanceof Table) {
            return table((Table) p, c);
        }
        return new ArrayList<>();
    }

    private List<Element> text(Text t, Ctx c) {
        List<Element> out = new ArrayList<>();
        Integer align = t.textInfo.alignment != null ? t.textInfo.alignment : c.align();
        com.lowagie.text.Paragraph cur = paragraph(align, t.keptTogether, t.textInfo);
        for (Segment s : t.segments.list) {
            Fmt fmt = fmt(s.textInfo, t.textInfo);
            String url = s.hyperlink == null ? null : s.hyperlink.url;
            if (s.inline != null) {
                com.lowagie.text.Image img = picture(s.inline, c.width());
                if (img != null) {
                    cur.add(link(new Chunk(img, 0, 0, true), url));
                }
            }
            // Only a band context carries a page above 0, so "$p" is replaced only in headers and
            // footers in this stub. Body text keeps "$p" as written.
            String str = s.content == null || c.page() == 0 ? s.content : s.content.replace("$p", String.valueOf(c.page()));
            if (str == null || str.isEmpty()) {
                continue;
            }
            if (!t.html) {
                cur.add(link(new Chunk(str, fmt.font()), url));
                continue;
            }
            List<Element> parsed = html(str, fmt);
            for (int i = 0; i < parsed.size(); i++) {
                Element e = parsed.get(i);
                if (url != null) {
                    e.getChunks().forEach(ch -> ((Chunk) ch).setAnchor(url));
                }
                // the first block goes on with the text before it, the others stand alone
                if (i == 0 && e instanceof Phrase) {
                    cur.addAll((Phrase) e);
                    continue;
                }
                if (!cur.isEmpty()) {
                    out.add(cur);
                }
                cur = paragraph(align, t.keptTogether, t.textInfo);
                if (e instanceof com.lowagie.text.Paragraph && align != null
                        && ((com.lowagie.text.Paragraph) e).getAlignment() == Element.ALIGN_UNDEFINED) {
                    ((com.lowagie.text.Paragraph) e).setAlignment(align);
                }
                out.add(e);
            }
        }
        if (cur.isEmpty() && out.isEmpty()) {
            cur.add(new Chunk("\u00a0", fmt(t.textInfo).font()));
        }
        if (!cur.isEmpty()) {
            out.add(cur);
        }
        return out;
    }

    private com.lowagie.text.Paragraph paragraph(Integer align, boolean keptTogether, TextInfo info) {
        com.lowagie.text.Paragraph p = new com.lowagie.text.Paragraph();
        // OpenPDF leaves out a paragraph kept together whose leading is only a multiple of its font size
        p.setLeading(keptTogether ? fmt(info).size() * LEADING : 0, keptTogether ? 0 : LEADING);
        if (align != null) {
            p.setAlignment(align);
        }
        p.setKeepTogether(keptTogether);
        return p;
    }

    private static Chunk link(Chunk chunk, String url) {
        return url == null ? chunk : chunk.setAnchor(url);
    }

    private List<Element> html(String html, Fmt fmt) {
        Map<String, Object> props = new HashMap<>();
        props.put("font_factory", new FontProvider() {
            @Override
            public boolean isRegistered(String name) {
                return true;
            }

            @Override
            public Font getFont(String name, String encoding, boolean embedded, float size, int style, java.awt.Color color) {
                return font(name == null ? fmt.name() : name, size, style | fmt.style(), color == null ? fmt.color() : color, fmt.unicode());
            }
        });
        StyleSheet style = new StyleSheet();
        style.loadTagStyle("body", "size", fmt.size() + "pt");
        try {
            return HTMLWorker.parseToList(new StringReader(html), style, props);
        } catch (IOException | RuntimeException e) {
            List<Element> out = new ArrayList<>();
            out.add(new Phrase(plain(html), fmt.font()));
            return out;
        }
    }

    /** The text of some HTML: blocks and breaks become new lines, tags go, entities are decoded. */
    private static String plain(String html) {
        String s = html.replaceAll("\\s+", " ").replaceAll("(?i)<br\\s*/?>|</(p|div|li|tr|h\\d)>", "\n");
        return StringEscapeUtils.unescapeHtml(s.replaceAll("<[^>]*>", ""));
    }

    private static String title(Heading h) {
        StringBuilder sb = new StringBuilder();
        for (Segment s : h.segments.list) {
            if (s.content != null) {
                sb.append(h.html ? plain(s.content) : s.content);
            }
        }
        return sb.toString().trim();
    }

    // ---- fonts

    private Fmt fmt(TextInfo... chain) {
        String name = null;
        Float size = null;
        Boolean bold = null;
        Boolean unicode = null;
        Color color = null;
        List<TextInfo> all = new ArrayList<>(List.of(chain));
        all.add(pdf.textInfo);
        for (TextInfo t : all) {
            name = name != null ? name : t.fontName;
            size = size != null ? size : t.fontSize;
            bold = bold != null ? bold : t.bold;
            unicode = unicode != null ? unicode : t.unicode;
            color = color != null ? color : t.color;
        }
        return new Fmt(name, size == null ? 12 : size, Boolean.TRUE.equals(bold) ? Font.BOLD : Font.NORMAL,
                color == null ? null : color.awt, pdf.unicode || Boolean.TRUE.equals(unicode));
    }

    /** A font installed on the system under that name, else Helvetica. */
    static Font font(String name, float size, int style, java.awt.Color color, boolean unicode) {
        if (name != null) {
            synchronized (PdfLayout.class) {
                if (!fontsRegistered) {
                    FontFactory.registerDirectories();
                    fontsRegistered = true;
                }
            }
            try {
                Font f = FontFactory.getFont(name, unicode ? BaseFont.IDENTITY_H : BaseFont.CP1252, BaseFont.EMBEDDED, size, style, color);
                if (f.getBaseFont() != null) {
                    return f;
                }
            } catch (RuntimeException e) {
                // a font that cannot be embedded: Helvetica below
            }
        }
        return new Font(Font.HELVETICA, size, style, color);
    }

    // ---- images

    private com.lowagie.text.Image load(String file) {
        if (file == null) {
            return null;
        }
        if (!images.containsKey(file)) {
            com.lowagie.text.Image img = null;
            try {
                img = com.lowagie.text.Image.getInstance(file);
            } catch (IOException | RuntimeException e) {
                // an image that cannot be read is left out
            }
            images.put(file, img);
        }
        com.lowagie.text.Image img = images.get(file);
        return img == null ? null : com.lowagie.text.Image.getInstance(img);
    }

    /** The image's size before it is fitted in its room. */
    private static float[] size(Image im, com.lowagie.text.Image img) {
        float w = img.getWidth();
        float h = img.getHeight();
        ImageInfo ii = im.imageInfo;
        if (ii.fixWidth > 0 && ii.fixHeight > 0) {
            float k = Math.min(ii.fixWidth / w, ii.fixHeight / h);
            return new float[] {w * k, h * k};
        }
        if (ii.fixWidth > 0) {
            return new float[] {ii.fixWidth, h * ii.fixWidth / w};
        }
        if (ii.fixHeight > 0) {
            return new float[] {w * ii.fixHeight / h, ii.fixHeight};
        }
        float k = im.scale > 0 ? im.scale : 1;
        return new float[] {w * k, h * k};
    }

    private com.lowagie.text.Image picture(Image im, float width) {
        com.lowagie.text.Image img = load(im.imageInfo.file);
        if (img != null) {
            float[] size = size(im, img);
            img.scaleAbsolute(size[0], size[1]);
            // An image is capped at the page's inner height, less 20 points when it has a title.
            // Only an image larger than its room is scaled down.
            float height = pageHeight - (im.imageInfo.title == null ? 0 : 20);
            if (size[0] > width || size[1] > height) {
                img.scaleToFit(width, height);
            }
            if (im.imageInfo.title != null) {
                img.setAlt(im.imageInfo.title);
            }
        }
        return img;
    }

    private List<Element> image(Image im, Ctx c) {
        List<Element> out = new ArrayList<>();
        Integer align = im.imageInfo.alignment != null ? im.imageInfo.alignment : c.align();
        if (im.imageInfo.title != null && !im.imageInfo.title.isEmpty()) {
            out.add(caption(im.imageInfo.title, align));
        }
        com.lowagie.text.Image img = picture(im, c.width());
        if (img != null) {
            img.setAlignment(align == null ? com.lowagie.text.Image.LEFT : align);
            if (im.hyperlink != null && im.hyperlink.url != null) {
                img.setAnnotation(new Annotation(0, 0, 0, 0, im.hyperlink.url));
            }
            out.add(img);
        }
        return out;
    }

    private com.lowagie.text.Paragraph caption(String title, Integer align) {
        com.lowagie.text.Paragraph p = paragraph(align, false, null);
        p.add(new Chunk(title, fmt().font()));
        return p;
    }

    // ---- tables

    private List<Element> table(Table t, Ctx c) {
        List<Element> out = new ArrayList<>();
        List<Row> rows = t.rows.list;
        Grid g = grid(t);
        if (g.cols() == 0) {
            return out;
        }
        float[] widths = widths(t, g, c.width());
        PdfPTable pt = new PdfPTable(g.cols());
        try {
            pt.setTotalWidth(widths);
        } catch (DocumentException e) {
            throw new ExceptionConverter(e);
        }
        pt.setLockedWidth(true);
        pt.setHorizontalAlignment(c.align() == null ? Element.ALIGN_LEFT : c.align());
        pt.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        pt.setHeaderRows(t.firstRowRepeated && rows.size() > 1 ? 1 : 0);
        pt.setKeepTogether(!t.broken);
        for (int r = 0; r < rows.size(); r++) {
            Row row = rows.get(r);
            for (int i = 0; i < row.cells.list.size(); i++) {
                Cell cell = row.cells.list.get(i);
                float width = 0;
                for (int k = g.start()[r][i]; k < g.start()[r][i] + cell.columnsSpan; k++) {
                    width += widths[k];
                }
                pt.addCell(cell(t, row, cell, width, Math.max(1, Math.min(cell.rowSpan, rows.size() - r))));
            }
            pt.completeRow();
        }
        if (t.title != null && !t.title.isEmpty()) {
            out.add(caption(t.title, c.align()));
        }
        out.add(pt);
        return out;
    }

    /** The first column of each cell, the columns held by row spans from above being skipped. */
    private static Grid grid(Table t) {
        List<Row> rows = t.rows.list;
        int[][] start = new int[rows.size()][];
        List<Integer> busy = new ArrayList<>();
        int cols = 0;
        for (int r = 0; r < rows.size(); r++) {
            List<Cell> cells = rows.get(r).cells.list;
            start[r] = new int[cells.size()];
            int col = 0;
            for (int i = 0; i < cells.size(); i++) {
                while (col < busy.size() && busy.get(col) > 0) {
                    col++;
                }
                start[r][i] = col;
                for (int k = col; k < col + cells.get(i).columnsSpan; k++) {
                    while (busy.size() <= k) {
                        busy.add(0);
                    }
                    busy.set(k, Math.max(1, cells.get(i).rowSpan));
                }
                col += cells.get(i).columnsSpan;
            }
            cols = Math.max(cols, col);
            // After each row every count drops by one. A cell with row span 2 holds its columns
            // for the next row, and grid skips those columns there.
            busy.replaceAll(n -> Math.max(0, n - 1));
        }
        return new Grid(cols, start);
    }

    private static float[] padding(Table t) {
        MarginInfo m = t.defaultCellPadding;
        return m == null ? new float[4] : new float[] {m.getLeft(), m.getRight(), m.getTop(), m.getBottom()};
    }

    private static BorderInfo border(Table t, Row row, Cell cell) {
        BorderInfo b = cell.border != null ? cell.border : row.border != null ? row.border : t.defaultCellBorder;
        return b == null || b.sides == 0 || b.width <= 0 ? null : b;
    }

    private PdfPCell cell(Table t, Row row, Cell cell, float width, int rowSpan) {
        PdfPCell pc = new PdfPCell();
        pc.setColspan(cell.columnsSpan);
        pc.setRowspan(rowSpan);
        float[] pad = padding(t);
        pc.setPaddingLeft(pad[0]);
        pc.setPaddingRight(pad[1]);
        pc.setPaddingTop(pad[2]);
        pc.setPaddingBottom(pad[3]);
        BorderInfo b = border(t, row, cell);
        if (b == null) {
            pc.setBorder(Rectangle.NO_BORDER);
        } else {
            pc.setBorder(b.sides);
            pc.setBorderWidth(b.width);
            if (b.color != null) {
                pc.setBorderColor(b.color.awt);
            }
        }
        Color bg = cell.background != null ? cell.background : t.background;
        if (bg != null) {
            pc.setBackgroundColor(bg.awt);
        }
        if (cell.verticalAlignment != null) {
            pc.setVerticalAlignment(cell.verticalAlignment);
        }
        pc.setUseAscender(true);
        Ctx inner = new Ctx(Math.max(1, width - pad[0] - pad[1] - (b == null ? 0 : b.width)), cell.alignment, 0);
        for (Paragraph p : cell.paragraphs) {
            for (Element e : elements(p, inner)) {
                pc.addElement(e);
            }
        }
        return pc;
    }

    /**
     * Column widths: those set on the table first; the others get what their content wants (its
     * widest line) when there is room; else the columns wanting no more than a fair share get it and
     * the others at least their widest word. A table fitted to the window spreads over all the room.
     */
    private float[] widths(Table t, Grid g, float avail) {
        int n = g.cols();
        float[] w = new float[n];
        boolean[] fixed = new boolean[n];
        if (t.columnWidths != null && !t.columnWidths.isBlank()) {
            String[] parts = t.columnWidths.trim().split("\\s+");
            for (int i = 0; i < Math.min(n, parts.length); i++) {
                String p = parts[i];
                fixed[i] = true;
                w[i] = p.endsWith("%") ? avail * Float.parseFloat(p.substring(0, p.length() - 1)) / 100 : Float.parseFloat(p);
            }
        }
        t.columnWidth.forEach((k, v) -> {
            if (k < n) {
                fixed[k] = true;
                w[k] = v;
            }
        });
        float[][] mp = measureColumns(t, g);
        float rest = avail;
        List<Integer> autos = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            if (fixed[i]) {
                rest -= w[i];
            } else {
                autos.add(i);
            }
        }
        rest = Math.max(0, rest);
        float sumPref = 0;
        for (int i : autos) {
            sumPref += mp[1][i];
        }
        if (sumPref <= rest) {
            float spread = t.columnAdjustment == ColumnAdjustmentType.AutoFitToWindow ? rest - sumPref : 0;
            for (int i : autos) {
                w[i] = mp[1][i] + spread * (sumPref > 0 ? mp[1][i] / sumPref : 1f / autos.size());
            }
        } else {
            // columns wanting no more than a fair share get what they want, the others share the rest
            boolean settled = true;
            while (settled && !autos.isEmpty()) {
                settled = false;
                float fair = rest / autos.size();
                for (int k = autos.size() - 1; k >= 0; k--) {
                    int i = autos.get(k);
                    if (mp[1][i] <= fair) {
                        w[i] = mp[1][i];
                        rest -= w[i];
                        autos.remove(k);
                        settled = true;
                    }
                }
            }
            float sumMin = 0;
            sumPref = 0;
            for (int i : autos) {
                sumMin += mp[0][i];
                sumPref += mp[1][i];
            }
            for (int i : autos) {
                // When even the least widths do not fit, each column gets a share of the rest in
                // proportion to its least width. Otherwise it gets its least width plus part of
                // the surplus. Example: sumMin 100, sumPref 300, rest 200; a column with least 40
                // and wanted 100 gets 40 + 60 × 100 / 200 = 70.
                w[i] = sumMin >= rest ? rest * mp[0][i] / sumMin : mp[0][i] + (mp[1][i] - mp[0][i]) * (rest - sumMin) / (sumPref - sumMin);
            }
        }
        float total = 0;
        for (float x : w) {
            total += x;
        }
        for (int i = 0; i < n; i++) {
            // When fixed widths overflow the room, every column is scaled down in proportion, and
            // no column falls below 1 point.
            w[i] = Math.max(1, total > avail ? w[i] * avail / total : w[i]);
        }
        return w;
    }

    /** Least and wanted width of each column, from its cells; a spanning cell shares out what its columns lack. */
    private float[][] measureColumns(Table t, Grid g) {
        float[][] mp = new float[2][g.cols()];
        float[] pad = padding(t);
        for (int pass = 0; pass < 2; pass++) {
            for (int r = 0; r < t.rows.list.size(); r++) {
                Row row = t.rows.list.get(r);
                for (int i = 0; i < row.cells.list.size(); i++) {
                    Cell cell = row.cells.list.get(i);
                    // Pass 0 measures the cells spanning one column. Pass 1 measures the spanning
                    // cells, which then add only what their columns still lack, shared equally
                    // among them.
                    if ((cell.columnsSpan == 1) != (pass == 0)) {
                        continue;
                    }
                    BorderInfo b = border(t, row, cell);
                    float extra = pad[0] + pad[1] + (b == null ? 0 : b.width);
                    float[] m = {0, 0};
                    for (Paragraph p : cell.paragraphs) {
                        float[] pm = measure(p);
                        m[0] = Math.max(m[0], pm[0]);
                        m[1] = Math.max(m[1], pm[1]);
                    }
                    int from = g.start()[r][i];
                    for (int k = 0; k < 2; k++) {
                        float have = 0;
                        for (int c = from; c < from + cell.columnsSpan; c++) {
                            have += mp[k][c];
                        }
                        float lack = (m[k] + extra - have) / cell.columnsSpan;
                        for (int c = from; lack > 0 && c < from + cell.columnsSpan; c++) {
                            mp[k][c] += lack;
                        }
                    }
                }
            }
        }
        return mp;
    }

    private float[] measure(Paragraph p) {
        if (p instanceof Image) {
            com.lowagie.text.Image img = load(((Image) p).imageInfo.file);
            float w = img == null ? 0 : size((Image) p, img)[0];
            return new float[] {w, w};
        }
        if (p instanceof Table) {
            float[][] mp = measureColumns((Table) p, grid((Table) p));
            float[] sum = {0, 0};
            for (int i = 0; i < mp[0].length; i++) {
                sum[0] += mp[0][i];
                sum[1] += mp[1][i];
            }
            return sum;
        }
        if (!(p instanceof Text)) {
            return new float[] {0, 0};
        }
        Text t = (Text) p;
        float min = 0;
        float pref = 0;
        float line = 0;
        for (Segment s : t.segments.list) {
            if (s.inline != null) {
                com.lowagie.text.Image img = load(s.inline.imageInfo.file);
                float w = img == null ? 0 : size(s.inline, img)[0];
                line += w;
                min = Math.max(min, w);
            }
            if (s.content == null) {
                continue;
            }
            Font f = fmt(s.textInfo, t.textInfo).font();
            BaseFont bf = f.getCalculatedBaseFont(false);
            String[] lines = (t.html ? plain(s.content) : s.content).split("\n", -1);
            for (int i = 0; i < lines.length; i++) {
                if (i > 0) {
                    pref = Math.max(pref, line);
                    line = 0;
                }
                line += bf.getWidthPoint(lines[i], f.getSize());
                for (String word : lines[i].split("\\s+")) {
                    min = Math.max(min, bf.getWidthPoint(word, f.getSize()));
                }
            }
        }
        // a little room so that a line measured to fit is not wrapped
        return new float[] {min + 2, Math.max(pref, line) + 2};
    }

    // ---- table of contents

    private void contents(Document doc, ListSection ls) throws DocumentException {
        FormatArray fa = ls.formats;
        for (int i = 0; i < headings.size(); i++) {
            Heading h = headings.get(i);
            if (!h.inList) {
                continue;
            }
            ListLevelFormat lf = fa.levels.length == 0 ? null : fa.levels[Math.max(0, Math.min(h.level - 1, fa.levels.length - 1))];
            Font f = fmt(lf == null ? new TextInfo() : lf.textInfo == null ? new TextInfo() : lf.textInfo).font();
            com.lowagie.text.Paragraph p = paragraph(null, false, null);
            p.setIndentationLeft(lf == null ? 0 : lf.leftMargin);
            p.add(new Chunk(title(h), f).setLocalGoto("h" + i));
            p.add(new Chunk(lf != null && lf.tabLeaderType == TabLeaderType.Dot ? new DottedLineSeparator() : new VerticalPositionMark()));
            Integer page = knownPages == null ? null : knownPages.get(i);
            // A heading with no page from the first run is listed with page 0 in this stub.
            p.add(new Chunk(String.valueOf(page == null ? 0 : page), f).setLocalGoto("h" + i));
            doc.add(p);
        }
    }
}
