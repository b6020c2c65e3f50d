package aspose.pdf;

/** Replaces, for this project, the PDF library's per-level formats of a list section (level 1 is index 0). */
public class FormatArray {
    ListLevelFormat[] levels = new ListLevelFormat[0];

    public void setLength(int length) {
        levels = java.util.Arrays.copyOf(levels, length);
    }

    public void setListLevelFormat(int index, ListLevelFormat format) {
        levels[index] = format;
    }
}
