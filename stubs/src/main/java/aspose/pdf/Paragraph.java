package aspose.pdf;

/**
 * Replaces, for this project, the PDF library's paragraph: the base of what a section, cell or
 * header holds ({@link Text}, {@link Heading}, {@link Table}, {@link Image}). Nothing is laid out
 * before {@link Pdf#save}, so a paragraph may be moved from one document to another.
 */
public abstract class Paragraph {
}
