package aspose.pdf;

/**
 * Replaces, for this project, the PDF library's text format. Only the values that were set count:
 * a segment's format overrides its text's, which overrides the document's.
 */
public class TextInfo {
    String fontName;
    Float fontSize;
    Boolean bold;
    Boolean unicode;
    Color color;
    Integer alignment;

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public void setFontSize(float fontSize) {
        this.fontSize = fontSize;
    }

    public void setIsTrueTypeFontBold(boolean bold) {
        this.bold = bold;
    }

    public void setIsUnicode(boolean unicode) {
        this.unicode = unicode;
    }

    public void isUnicode(boolean unicode) {
        this.unicode = unicode;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }
}
