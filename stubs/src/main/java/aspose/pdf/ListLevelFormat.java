package aspose.pdf;

/** Replaces, for this project, the PDF library's format of one level of a list section. */
public class ListLevelFormat {
    float leftMargin;
    int tabLeaderType;
    TextInfo textInfo;

    public void setLeftMargin(float leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setTabLeaderType(int tabLeaderType) {
        this.tabLeaderType = tabLeaderType;
    }

    public void setTextInfo(TextInfo textInfo) {
        this.textInfo = textInfo;
    }
}
