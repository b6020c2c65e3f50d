// Replaces, for this project, the PDF library the report code was written against (no registry serves it).
package com.aspose.pdf.facades;

import com.lowagie.text.pdf.BaseFont;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Replaces, for this project, the PDF library's formatted text of a stamp: lines of text (HTML
 * entities decoded) in Helvetica 10, measured so that callers can place them.
 */
public class FormattedText {
    static final float SIZE = 10;
    static final float LEADING = 12;
    final List<String> lines = new ArrayList<>();

    public FormattedText(String text) {
        addNewLineText(text);
    }

    public void addNewLineText(String text) {
        lines.add(StringEscapeUtils.unescapeHtml(text == null ? "" : text));
    }

    public float getTextWidth() {
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, font().getWidthPoint(line, SIZE));
        }
        return width;
    }

    public float getTextHeight() {
        return lines.size() * LEADING;
    }

    static BaseFont font() {
        try {
            return BaseFont.createFont(BaseFont.HELVETICA, BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
