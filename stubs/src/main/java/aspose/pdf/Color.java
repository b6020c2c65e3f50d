package aspose.pdf;

/** Replaces, for this project, the PDF library's RGB colour. */
public class Color {
    final java.awt.Color awt;

    public Color(int red, int green, int blue) {
        awt = new java.awt.Color(red, green, blue);
    }
}
