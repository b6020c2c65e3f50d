package aspose.pdf;

/**
 * Replaces, for this project, the PDF library's list section: a table of contents listing every
 * heading that is in the list, indented by level, with its page number.
 */
public class ListSection extends Section {
    final FormatArray formats = new FormatArray();
    int listType;

    public ListSection(Pdf pdf) {
    }

    public FormatArray getListFormatArray() {
        return formats;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }
}
