package com.pribenia.modeling.analysis;

import aspose.pdf.Heading;
import aspose.pdf.Pdf;
import aspose.pdf.Section;
import aspose.pdf.Segment;
import com.aspose.pdf.facades.PdfFileInfo;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaGenerationContext;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.StringEscapeUtils;

public class Analysis {
    private List<MegaObject> reports;
    private MegaRoot root = null;
    public final boolean isSingleReport;
    private boolean isAsynchronous;
    private MegaObject analysisObject = null;
    private Object document;
    /**
     * Generation modes 0, 1 and 2 change how titles and buttons are rendered. The default 3000
     * matches none of them.
     */
    private short generationMode = 3000;
    private MegaGenerationContext megaContext = null;
    private boolean isFromRepository = true;
    private String xmlContent;
    private String xmlFile;
    private int level = 1;
    protected boolean hasReportTitle = true;
    /**
     * One entry per generated PDF whose pages fill placeholder sections of the main document, in
     * insertion order.
     */
    private List<PageSetToSwap> lPagesToSwap = new ArrayList<>();
    private boolean isSlave = false;
    /**
     * Every PDF generated for a report or sub-analysis is recorded here, including ones whose page
     * count could not be read.
     */
    private List<File> lTempFiles = new ArrayList<>();

    /**
     * Formats whole seconds as hours, minutes and seconds. Fractions are truncated, and anything
     * under one second reads "1 s". For example, 3725.9 gives "1 H 2 m 5 s", and 59 gives "59 s".
     * Zero hours or minutes are omitted.
     */
    public static String calculateGenerationTime(Double duration) {
        StringBuilder builder = new StringBuilder();
        if (duration < 1.0) {
            builder.append("1 s");
        } else {
            long totalSeconds = duration.longValue();
            long hours = TimeUnit.SECONDS.toHours(totalSeconds);
            long minutes = TimeUnit.SECONDS.toMinutes(totalSeconds)
                    - TimeUnit.HOURS.toMinutes(TimeUnit.SECONDS.toHours(totalSeconds));
            long seconds = TimeUnit.SECONDS.toSeconds(totalSeconds)
                    - TimeUnit.MINUTES.toSeconds(TimeUnit.SECONDS.toMinutes(totalSeconds));
            if (hours > 0L) {
                builder.append(hours).append(" H ");
            }
            if (minutes > 0L) {
                builder.append(minutes).append(" m ");
            }
            builder.append(seconds).append(" s");
        }
        return builder.toString();
    }

    /**
     * Appends each sub-analysis listed in the view's dataset to the PDF document. Each one gets a
     * heading plus placeholder pages for its separately generated PDF.
     */
    private boolean insertAnalysis(ReportContent content, View view) {
        Dataset dataset = content.getDataset(view.getDatasetId());
        // Only a dataset with exactly one dimension is expanded. Any other shape inserts nothing
        // and still returns true.
        if (dataset.getDimensionCount() == 1) {
            Dimension dimension = dataset.getDimension(0);
            for (int i = 0; i < dimension.getItemCount(); i++) {
                Item item = dimension.getItem(i);
                if (item instanceof MegaObjectProperty) {
                    MegaObject oSubAnalysis = this.root.getObjectFromID(((MegaObjectProperty) item).getObject());
                    Analysis subAnalysis = new Analysis(oSubAnalysis, false);
                    String sLevel = view.getParameterForRenderer("level", "~eh4WBG8fCnv0[analysis]");
                    int iLevel = this.level + 1;
                    // An empty "level" parameter keeps the sub-analysis at its own level, and only
                    // the title numbering uses parent level + 1. A non-empty value must be a plain
                    // integer, or parseInt throws.
                    if (sLevel.length() > 0) {
                        iLevel = Integer.parseInt(sLevel);
                        subAnalysis.setLevel(iLevel);
                    }
                    String sTitle = getNumbering(iLevel)
                            + StringEscapeUtils.unescapeHtml(oSubAnalysis.getProp("~Z20000000D60[Short Name]"));
                    subAnalysis.setTitleToShow(sTitle);
                    // As a slave, the sub-analysis starts its first report section on the current
                    // page and puts its own escaped title above its first report.
                    subAnalysis.isSlave = true;
                    String sNumbering = view.getParameterForRenderer("numbering", "~eh4WBG8fCnv0[analysis]");
                    if (sNumbering.length() > 0) {
                        subAnalysis.setNumbering(sNumbering);
                    }
                    String sGeneratedFile = subAnalysis.Generate("PDF", this.megaContext, "");
                    Pdf pdfDocument = (Pdf) this.document;
                    Section section = pdfDocument.getSections().add();
                    Heading heading = new Heading((Pdf) this.document, section, iLevel);
                    Segment segment = new Segment(AnalysisRenderingToolbox.getHtmlForPdf(sTitle));
                    heading.getSegments().add(segment);
                    heading.isInList(true);
                    section.getParagraphs().add(heading);
                    File file = new File(sGeneratedFile);
                    // The file is registered before it is opened, so it is tracked even if opening
                    // or reading fails.
                    this.lTempFiles.add(file);
                    try {
                        FileInputStream stream = new FileInputStream(file);
                        int numberOfPages = new PdfFileInfo(stream).getNumberOfPages();
                        // Placeholder pages, later swapped with the pages of the generated sub-analysis PDF
                        for (int page = 1; page <= numberOfPages; page++) {
                            Section pageSection = pdfDocument.getSections().add();
                            if (page < numberOfPages) {
                                pageSection.isNewPage(true);
                            } else {
                                pageSection.isNewPage(false);
                                pageSection.getParagraphs()
                                        .add(new aspose.pdf.Text("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n_\n"));
                            }
                        }
                        // The page count recorded here must equal the number of placeholder
                        // sections just added, or later swapping would misalign pages.
                        this.lPagesToSwap.add(new PageSetToSwap(file, sTitle, numberOfPages));
                        stream.close();
                    } catch (Exception e) {
                        ErrorLogFormater formater = new ErrorLogFormater();
                        formater.openSession(this.root);
                        formater.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: insertAnalysis");
                        formater.logMessage("Error while opening converted PDF (" + file.getAbsolutePath()
                                + ") for sub-analysis " + sTitle + " :");
                        formater.logError(e);
                        formater.closeSession();
                        // A failure on one sub-analysis stops the loop, and the remaining items
                        // are not inserted.
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void setXMLAnalysisString(String xmlContent) {
        this.xmlContent = xmlContent;
    }

    public String getXMLAnalysisString() {
        return this.xmlContent;
    }

    public void setXMLAnalysisFile(String xmlFile) {
        this.xmlFile = xmlFile;
    }

    public String getXMLAnalysisFile() {
        return this.xmlFile;
    }

    /**
     * Picks the source in a fixed order: the stored analysis id, then the XML string, then the XML
     * file. It returns null when all three are null or empty. The caller owns the returned object
     * and must release it.
     */
    private MegaCOMObject getVBAnalysis() {
        MegaCurrentEnvironment environment = this.root.currentEnvironment();
        MegaCOMObject dllManager = (MegaCOMObject) environment.getMacro("~gxWZy7hZ4zC0[Analysis - dllManager]");
        MegaCOMObject vbAnalysis = null;
        if (this.getAnalysisId() != null && !this.getAnalysisId().equals("")) {
            MegaCollection collection = this.root.getCollection("~ezHXsMuE3fG0[Rapport]", new Object[0]);
            MegaObject oReport = collection.get(this.getAnalysisId());
            collection.release();
            vbAnalysis = (MegaCOMObject) dllManager.invokeFunction("newMegaAnalysis",
                    new Object[]{oReport, this.megaContext});
            oReport.release();
        } else if (this.xmlContent != null && !this.xmlContent.equals("")) {
            vbAnalysis = (MegaCOMObject) dllManager.invokeFunction("newXmlAnalysisFromString",
                    new Object[]{this.root, this.xmlContent, this.megaContext});
        } else if (this.xmlFile != null && !this.xmlFile.equals("")) {
            vbAnalysis = (MegaCOMObject) dllManager.invokeFunction("newXmlAnalysis",
                    new Object[]{this.root, this.xmlFile, this.megaContext});
        }
        dllManager.release();
        environment.release();
        return vbAnalysis;
    }

    public MegaCOMObject getVBAnalysisParameter(MegaObject oParameter) {
        return (MegaCOMObject) this.getVBAnalysis().invokeFunction("getParameterValues", new Object[]{oParameter});
    }

    private void renderMacroWithVB(MegaObject oReport, String sFormat, int iIndex) {
        MegaCollection macros = oReport.getCollection("~DGiRmC8A6Xh0[Macro]", new Object[0]);
        // Only the first macro of the report is used, since the collection index starts at 1.
        MegaObject oMacro = macros.get(1);
        String sMacroField = oMacro.megaField();
        oMacro.release();
        macros.release();
        MegaCurrentEnvironment environment = this.root.currentEnvironment();
        MegaCOMObject macro = (MegaCOMObject) environment.getMacro(sMacroField);
        environment.release();
        MegaCOMObject vbAnalysis = this.getVBAnalysis();
        MegaCOMObject generationContext = null;
        // With no analysis object, no HTML is inserted for this report.
        if (vbAnalysis != null) {
            // If both generator calls fail, the chapter is still inserted with empty HTML.
            String sHtml = "";
            try {
                sHtml = (String) macro.invokeFunction("IReportGenerator_getAnalysisReport",
                        new Object[]{this.root, vbAnalysis});
            } catch (Exception e) {
                // Fall back to the older report generator interface
                try {
                    MegaCollection reportCollection = this.root.getCollection("~ezHXsMuE3fG0[Rapport]", new Object[0]);
                    MegaObject oAnalysis = reportCollection.get(this.getAnalysisId());
                    reportCollection.release();
                    generationContext = (MegaCOMObject) vbAnalysis.invokePropertyGet("GenerationContext", new Object[0]);
                    sHtml = (String) macro.invokeFunction("IAnalysisReportGenerator_AnalysisReport",
                            new Object[]{this.root, oAnalysis, generationContext});
                    oAnalysis.release();
                } catch (Exception e1) {
                    ErrorLogFormater formater = new ErrorLogFormater();
                    formater.openSession(this.root);
                    formater.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: renderMacroWithVB");
                    formater.logMessage("Execution of the AnalysisReport function of macro [" + sMacroField + "] failed.");
                    formater.logError(e);
                    formater.logError(e1);
                    formater.closeSession();
                }
            }
            // The chapter title is rendered separately, so leading titles produced by the macro are removed
            if (sHtml.startsWith("<h1>")) {
                int start = sHtml.indexOf("<h1>");
                if (start > -1) {
                    int end = sHtml.indexOf("</h1>", start);
                    if (end > -1 && end > start) {
                        // Because the HTML starts with the tag, start is 0 and the substring end
                        // equals the index past "</h1>". replace then removes every copy of that
                        // exact heading, not only the first.
                        sHtml = sHtml.replace(sHtml.substring(start, end + "</h1>".length() - start), "");
                    }
                }
            }
            if (sHtml.startsWith("<h2>")) {
                int start = sHtml.indexOf("<h2>");
                if (start > -1) {
                    int end = sHtml.indexOf("</h2>", start);
                    if (end > -1 && end > start) {
                        sHtml = sHtml.replace(sHtml.substring(start, end + "</h2>".length() - start), "");
                    }
                }
            }
            if (sHtml.startsWith("<br/>")) {
                sHtml = sHtml.replaceFirst("<br/>", "");
            }
            if (sHtml.startsWith("<hr>")) {
                sHtml = sHtml.replaceFirst("<hr>", "");
            }
            this.insertHTMLintoFinalFormat(oReport, sHtml, iIndex, sFormat, true);
            if (generationContext != null) {
                generationContext.release();
            }
            vbAnalysis.release();
        }
        macro.release();
    }

    /**
     * A StringBuffer document receives HTML and a Pdf document receives sections. The chapter
     * heading is always one level below this analysis.
     */
    private void insertHTMLintoFinalFormat(MegaObject oReport, String sHtml, int iIndex, String sFormat, boolean bFromMacro) {
        if (this.document instanceof StringBuffer) {
            // Chapter titles appear only for synchronous, multi-report generations that want
            // report titles.
            if (!this.isAsynchronous && !this.isSingleReport && this.hasReportTitle) {
                boolean bShowTitle = true;
                // HTML produced by a macro, with no analysis object and the default display mode,
                // gets no title.
                if (this.getAnalysisObject() == null && sFormat.equals("HTML")
                        && this.getMode().equals(DisplayMode.Default) && bFromMacro) {
                    bShowTitle = false;
                }
                if (bShowTitle) {
                    String sName = oReport.getProp("~hXFYOdOKsC00[_GUIName]");
                    if (sName.length() == 0) {
                        sName = oReport.getProp("~Z20000000D60[Short Name]");
                    }
                    String sReportId = oReport.getProp("~H20000000550[_HexaIdAbs]");
                    String sSectionId = sReportId;
                    // From a repository, the section id pairs the report id with the analysis id,
                    // so the same report in two analyses gets distinct ids.
                    if (this.isFromRepository()) {
                        sSectionId = sSectionId + "_" + this.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]");
                    }
                    String sClass = "";
                    if (sReportId.equals("47D547FB463B0016")) {
                        sClass = " class=\"analysisinput\"";
                    }
                    // Mode 2 writes a plain heading without the clickable collapse toggle.
                    if (this.generationMode != 2) {
                        ((StringBuffer) this.document)
                                .append("<br/><table width=\"100%\"><tr><td align=\"left\"><h" + (this.level + 1) + sClass
                                + "><a name=\"" + sReportId + "\"></a><span class=\"naeHide\" id=\"SH_" + sSectionId
                                + "\" style=\"cursor:pointer\" data-onclick=\"" + sSectionId + "," + this.getReportCmpId()
                                + "\"><img src=\""
                                + AnalysisRenderingToolbox.getResourceURL("analysis_closereport.gif", this.megaContext, this.root)
                                + "\"/> " + this.getNumbering(this.level + 1) + sName + "</span></h" + (this.level + 1) + "></td>");
                    } else {
                        ((StringBuffer) this.document)
                                .append("<br/><table width=\"100%\"><tr><td align=\"left\"><h" + (this.level + 1) + sClass + ">"
                                + this.getNumbering(this.level + 1) + sName + "</h" + (this.level + 1) + "></td>");
                    }
                    ((StringBuffer) this.document).append("<td align=\"right\" class=\"naebuttons\">");
                    String sRemoveButtons = this.root.currentEnvironment().getUserOption("Report", "Remove chapter buttons");
                    ((StringBuffer) this.document)
                            .append(AnalysisRenderingToolbox.getReportNoteHTML(oReport, this.megaContext));
                    // The refresh button is left out for generation modes 0, 1 and 2, and outside
                    // a repository.
                    if (this.isFromRepository && this.generationMode != 1 && this.generationMode != 0 && this.generationMode != 2) {
                        ((StringBuffer) this.document)
                                .append("&nbsp;<img class=\"naeDisplayReport\" style=\"cursor:pointer\" data-onclick=\""
                                + sReportId + "," + this.analysisObject.getProp("~H20000000550[_HexaIdAbs]") + ",true,"
                                + this.getWidth() + "," + this.getHeight() + ",true," + this.getReportCmpId() + "\" src=\""
                                + AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", this.megaContext,
                                oReport.getRoot()) + "\"/>");
                    }
                    // The Excel export link is hidden only when the user option is exactly "1".
                    if (!sRemoveButtons.equals("1")) {
                        ((StringBuffer) this.document)
                                .append("&nbsp;"
                                + AnalysisRenderingToolbox.getExcelExportLink(oReport, this, this.megaContext));
                    }
                    ((StringBuffer) this.document).append("</td></tr></table><p><br/>");
                    // Editable comments need three things: the option not set to "1", a repository
                    // source, and an editable report.
                    if (!this.root.currentEnvironment().getUserOption("Report", "Remove chapter comments").equals("1")
                            && this.isFromRepository()
                            && this.analysisObject.getProp("~tavGnmb7Lj0K[is Report Editable <System>]").equals("1")) {
                        ((StringBuffer) this.document)
                                .append(AnalysisRenderingToolbox.getFormatedLinkCommentWithEdit(oReport,
                                this.getMegaContext(), "HTML"));
                    }
                    ((StringBuffer) this.document).append("</p><br/><div class=\"report\" id=\"RC_" + sSectionId + "\">");
                }
            }
            ((StringBuffer) this.document).append(sHtml);
            if (!this.isAsynchronous && !this.isSingleReport) {
                ((StringBuffer) this.document).append("</div>");
            }
        } else if (this.document instanceof Pdf) {
            Pdf pdfDocument = (Pdf) this.document;
            Section section = pdfDocument.getSections().add();
            String sTitle = this.getNumbering(this.level + 1)
                    + StringEscapeUtils.unescapeHtml(oReport.getProp("~Z20000000D60[Short Name]"));
            Heading heading = new Heading((Pdf) this.document, section, this.level + 1);
            Segment segment = new Segment(AnalysisRenderingToolbox.getHtmlForPdf(sTitle));
            heading.getSegments().add(segment);
            heading.getTextInfo().setFontName(AnalysisRenderingToolbox.font);
            heading.getTextInfo().isUnicode(true);
            heading.isInList(true);
            section.getParagraphs().add(heading);
            // A slave analysis continues on the current page. A top-level one starts each report
            // on a new page.
            if (this.isSlave) {
                section.isNewPage(false);
            } else {
                section.isNewPage(true);
            }
            String sPage = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"  \"http://www.w3.org/TR/html4/loose.dtd\">"
                    + "<HTML>  <HEAD>    <META http-equiv=\"MSThemeCompatible\" content=\"yes\">   ";
            sPage = sPage + "<LINK rel=\"STYLESHEET\" href=\""
                    + this.root.currentEnvironment().getMegaFilePath("anls_all_rtf.css", null) + "\" type=\"text/css\" />";
            sPage = sPage + "</HEAD><BODY class=\"nae\">\n";
            if (!this.isAsynchronous && !this.isSingleReport && this.hasReportTitle) {
                String sReportId = oReport.getProp("~H20000000550[_HexaIdAbs]");
                String sClass = "";
                if (sReportId.equals("47D547FB463B0016")) {
                    sClass = " class=\"analysisinput\"";
                }
                // The sub-analysis title is written once, above its first report only.
                if (this.isFromRepository() && iIndex == 1 && this.isSlave) {
                    String sEscapedTitle = this.getEscapedTitle();
                    sPage = sPage + "<h" + this.level + ">" + sEscapedTitle + "</h" + this.level + ">";
                }
                sPage = sPage + "<table width=\"100%\"><tr><td align=\"left\"><h" + (this.level + 1) + sClass + ">" + sTitle + "</h"
                        + (this.level + 1) + "></td>";
                sPage = sPage + "<td align=\"right\" class=\"naebuttons\">"
                        + AnalysisRenderingToolbox.getReportNoteHTML(oReport, this.megaContext);
                sPage = sPage + "</td></tr></table><p><br/>"
                        + AnalysisRenderingToolbox.getFormatedComment(oReport, this.getMegaContext()) + "<br/>"
                        + AnalysisRenderingToolbox.getFormatedLinkCommentWithEdit(oReport, this.getMegaContext(), "HTML")
                        + "</p><br/><div class=\"report\">";
            }
            sPage = sPage + sHtml;
            sPage = sPage + "</body></html>";
            // The temporary PDF is named from a freshly generated id, so each report gets its own
            // file.
            File file = new File(AnalysisRenderingToolbox.getGenerationFolderWrite(this.megaContext, this.root)
                    + this.root.currentEnvironment().toolkit()
                    .getStringFromID(this.root.currentEnvironment().toolkit().generateID()) + ".pdf");
            this.lTempFiles.add(file);
            this.root.currentEnvironment().toolkit().invokeFunction("HTMLToPDF", new Object[]{sPage, file.getAbsolutePath()});
            new AnalysisPlugin().cleanupFromHTML(sPage);
            try {
                FileInputStream stream = new FileInputStream(file);
                int numberOfPages = new PdfFileInfo(stream).getNumberOfPages();
                // Reserve one section per additional page of the converted PDF
                if (numberOfPages > 1) {
                    // The first page of the converted PDF is matched by the heading section added
                    // above, so only pages 2 and up need a new section. A 3-page PDF adds 2
                    // sections; a 1-page PDF adds none.
                    for (int page = 2; page <= numberOfPages; page++) {
                        pdfDocument.getSections().add();
                    }
                }
                this.lPagesToSwap.add(new PageSetToSwap(file, sTitle, numberOfPages));
                stream.close();
            } catch (Exception e) {
                ErrorLogFormater formater = new ErrorLogFormater();
                formater.openSession(this.root);
                formater.addSessionInfo("Component", "Java Report Engine: Analysis: insertHTMLintoFinalFormat");
                formater.logMessage("Error while opening converted PDF (" + file.getAbsolutePath() + ") for report :");
                formater.logError(e);
                formater.closeSession();
            }
        } else {
            this.getNumbering(this.level + 1);
        }
    }

    /**
     * A lone report is always opened. Otherwise the report's own setting decides, and a null or
     * deleted report stays closed.
     */
    private boolean bIsOpenedByDefault(MegaObject oReport) {
        boolean bOpened = false;
        if (this.reports.size() == 1) {
            bOpened = true;
        } else if (oReport != null && oReport.exists()) {
            bOpened = (Boolean) oReport.getProp("~PrVnG2TVF9II[Open Report At Validation]", "Internal");
        }
        return bOpened;
    }

    /**
     * With an analysis id, editability comes from the stored report's flag being "1". Otherwise it
     * needs both an edition object and an existing template.
     */
    private boolean isReportInEditMode() {
        boolean bEditMode = false;
        if (this.getAnalysisId() != null && !this.getAnalysisId().equals("")) {
            MegaCollection collection = this.root.getCollection("~ezHXsMuE3fG0[Report]", new Object[0]);
            MegaObject oReport = collection.get(this.getAnalysisId());
            if (oReport.getProp("~tavGnmb7Lj0K[is Report Editable <System>]").equals("1")) {
                bEditMode = true;
            }
        } else if (this.getAnalysisEditionObject() != null && this.getAnalysisTemplateObject() != null && this.getAnalysisTemplateObject().exists()) {
            bEditMode = isVirtualReportEditable(this.getAnalysisEditionObject(), this.getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]"));
        }

        return bEditMode;
    }

    /**
     * Records a generated PDF file, the title its pages were placed under, and its page count.
     * iStart is not set by the constructor and stays 0 until assigned.
     */
    private static class PageSetToSwap {
        public File oFile;
        public String sStart;
        public int iStart;
        public int iNum;

        public PageSetToSwap(File file, String start, int num) {
            this.oFile = file;
            this.sStart = start;
            this.iNum = num;
        }
    }

    public static enum DisplayMode {
        Default,
        Widget,
        Tile
    }
}
