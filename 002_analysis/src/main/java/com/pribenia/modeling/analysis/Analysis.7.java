package com.pribenia.modeling.analysis;
import com.pribenia.modeling.analysis.documentrenderers.HTMLDocumentRenderer;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaGenerationContext;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * This class is used to generate analysis objects.
 */
public class Analysis
{
    /** Mega repository manager to get Mega objects */
    private MegaRoot root = null;

    /** Stores the comment */
    private String comment;

    /** Is the report single to be generated */
    public final boolean isSingleReport;

    /**
     * Selects the hidden-div output instead of an inline script in mode 4 with ExtJs.
     */
    private boolean isToolReport = false;

    /** The Analysis object to be generated */
    private MegaObject analysisObject = null;

    /** Stores HTML or XML output of the document generation */
    private Object document;

    /**
     * Generation mode defines what is the purpose of the generation
     */
    private short generationMode = 3000;

    /** The MegaGenerationContext is used to call macros */
    private MegaGenerationContext megaContext = null;

    /** Is the report from repository or composition */
    private boolean isFromRepository = true;

    /** The level of the report */
    private int level = 1;

    /** Is chapter numbered */
    private boolean isNumbered = true;

    /** Has chapters a title */
    private boolean hasTitle = true;

    /** Has report a title */
    protected boolean hasReportTitle = true;

    /**
     * Is report refresh forced (Used to regenerate a resport even is it's already generated while force refresh is off)
     */
    public boolean isRefreshForced = false;

    /**
     * When set, the expand button is not written.
     */
    private boolean isWidget = false;

    // If ToolReport refreshed then refresh all chapters associated.
    private boolean bIsRefreshReportChapter = false;

    // Is Clickable disabled. Click will not be able to qualitfy for display
    public boolean isNotClickable = false;

    /**
     * Appends one chapter to document, which must hold a StringBuffer: a heading of level+1 (level
     * 2 gives <h3>), the chapter buttons, the comment, the "RC_" container filled on the client,
     * and an optional auto-open script.
     */
    private void asyncReportHTML(MegaObject child)
    {

        String analysisInput = "";

        String childID = child.getProp("~H20000000550[_HexaIdAbs]");
        String analysisID = analysisObject.getProp("~H20000000550[_HexaIdAbs]");

        // Only this one chapter ID adds the "analysisinput" class to its heading.
        if (childID.equals("47D547FB463B0016"))
        {
            analysisInput = " class=\"analysisinput\"";
        }

        MegaObject report = null;

        // The Report link is looked up by the analysis object's unnamed field. Without such a
        // link, report stays null and the "report not linked" branch is taken.
        MegaObject ro = child.getCollection("~rJiRfC8A6Tg0[Report]", new Object[0]).get(
            analysisObject.megaUnnamedField());

        if (ro != null && ro.exists())
        {
            report = ro.getRelationship();
        }
        List<MegaObject> analysischapters = getChapters();
        boolean isDefaultOpen = bIsOpenedByDefault(report);
        boolean illEdit = this.isReportInEditMode();

        // A single chapter ignores edit mode, so the only chapter still opens on its own.
        if (illEdit && analysischapters.size() == 1)
        {
            illEdit = false;
        }

        // Auto-open needs both the report's open-by-default flag and no edit mode.
        // Non-short-circuit & gives the same result here because both operands are already
        // computed booleans.
        boolean isAutoOpen = isDefaultOpen & !illEdit;

        MegaCurrentEnvironment env = this.root.currentEnvironment();
        MegaCollection analysisMacroCollection = this.root.getCollection("~PRjF04qYoSC0[Macro]", new Object[0]);
        MegaObject MegaContext = analysisMacroCollection.get("~gu3rWUjw4D70[Html Complete Analysis]");
        // Only the collection is released here. The macro object taken from it is used later and
        // released at the end of the method.
        analysisMacroCollection.release();

        String AutoOpen = "";
        // The child and analysis IDs together keep element ids unique per pair; for child X and
        // analysis Y, the heading span is "SH_X_Y" and the content container is "RC_X_Y".
        String reportID = childID + "_" + analysisID;
        // Mode 1 needs a complete JavaScript call for an onclick attribute. Every other mode gets
        // a data-onclick attribute whose comma-separated fields are, in order: child ID, analysis
        // ID, false, width, height, true, report component ID. In mode 1 without a WebSite result,
        // AutoOpen stays empty.
        if (generationMode == 1)
        {
            if (this.megaContext.invokeFunction("WebSite", new Object[0]) != null)
            {
                AutoOpen = "NAEDisplayReport('" + childID + "','" + analysisID + "','"
                    + this.megaContext.invokeFunction("ObjectURLBuild",
                        new Object[] {
                            ((MegaObject) this.megaContext.invokeFunction("WebSite", new Object[0])).getID(),
                            MegaContext.getID(), "standalone", "" }) + "','" + getWidth() + "','" + getHeight()
                    + "','true'" + ");";
            }
        }
        else
        {
            AutoOpen = "data-onclick=\"" + childID + "," + analysisID + ",false," + getWidth() + "," + getHeight()
                + ",true," + getReportCmpId() + "\"";
        }

        // The heading, the open button and the chapter buttons are written only when there are
        // several chapters. A single chapter gets only its comment and the content container.
        if (analysischapters.size() > 1)
        {
            ((StringBuffer) document).append("<table><tr><td style=\"width:fit-content;\" align=\"left\"><h" + (this.level + 1)
                + analysisInput + "><a name=\"" + childID + "\"></a>");
            String shortName = child.getProp("~hXFYOdOKsC00[_GUIName]");

            // If chapter title is not defined use shortnam
            if (shortName.length() == 0)
            {
                shortName = child.getProp("~Z20000000D60[Short Name]");
            }

            // Title priority is report name, then GUI name, then short name. The report name is
            // used only for repository reports with an existing linked report and a non-empty
            // name.
            if (isFromRepository() && report != null && report.exists())
            {
                // Use the report name when it is defined
                String RepTitle = report.getProp("~hXFYOdOKsC00[Name]");
                if (RepTitle.length() > 0)
                {
                    shortName = RepTitle;
                }

                // In mode 4 with an editable analysis, the open button and the name are separate
                // spans. The name span's data-onclick carries reportID and the report path for
                // renaming.
                if (generationMode == 1)
                {
                    ((StringBuffer) document).append("<span id=\"SH_" + reportID + "\" style=\"cursor:pointer\" onclick=\"" + AutoOpen
                        + "\"><img src=\""
                        + AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", megaContext, root)
                        + "\"/> " + getNumbering(this.level + 1)
                        + StringEscapeUtils.escapeHtml(shortName) + "</span>");
                }
                else if (getAnalysisObject().getProp("~tavGnmb7Lj0K[is Report Editable <System>]").equals("1")
                    && generationMode == 4)
                {
                    // Open button then full chapter name
                    ((StringBuffer) document).append("<span class=\"naeDisplayReport\" id=\"SH_" + reportID
                        + "\" style=\"cursor:pointer\" " + AutoOpen + "><img src=\""
                        + AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", megaContext, root)
                        + "\"/></span>" + getNumbering(this.level + 1));

                    ((StringBuffer) document).append("<span class=\"naeEditReportChapterName\" id=\"SH_SIEZ_" + reportID
                        + "\" style=\"cursor:pointer\" data-onclick=\"" + reportID + ","
                        + report.invokeFunction("getPath", new Object[0]) + "\">"
                        + StringEscapeUtils.escapeHtml(shortName) + "</span>");
                }
                else
                {
                    ((StringBuffer) document).append("<span class=\"naeDisplayReport\" id=\"SH_" + reportID
                        + "\" style=\"cursor:pointer\" " + AutoOpen + "><img src=\""
                        + AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", megaContext, root)
                        + "\"/> " + getNumbering(this.level + 1)
                        + StringEscapeUtils.escapeHtml(shortName) + "</span>");
                }
            }
            else
            { // report not linked

                if (generationMode == 1)
                {
                    ((StringBuffer) document).append("<span id=\"SH_" + reportID + "\" style=\"cursor:pointer\" onclick=\"" + AutoOpen
                        + "\"><img src=\""
                        + AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", megaContext, root)
                        + "\"/> " + getNumbering(this.level + 1)
                        + StringEscapeUtils.escapeHtml(shortName) + "</span>");
                }
                else
                {

                    ((StringBuffer) document).append("<span class=\"naeDisplayReport\" id=\"SH_" + reportID
                        + "\" style=\"cursor:pointer\" " + AutoOpen + "><img src=\""
                        + AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", megaContext, root)
                        + "\"/> " + getNumbering(this.level + 1)
                        + StringEscapeUtils.escapeHtml(shortName) + "</span>");
                }
            }

            ((StringBuffer) document).append("</h" + (this.level + 1) + ">");

            // ////////////////////////////////////////////////////////////////////////////
            // Begin : add chapter buttons.
            // This section holds the buttons like Excel export, and notes

            ((StringBuffer) document).append("</td>");

            // The value "1" for this user option hides the Excel export link. The note and
            // parametrization are still written.
            String removeChapterButton = env.getUserOption("Report", "Remove chapter buttons");

            // Mode 2 never gets the buttons cell.
            if (generationMode != 2)
            {

                if (!isNotClickable)
                {

                    ((StringBuffer) document).append("<td align=\"left\" style=\"padding-top: 5px; padding-left: 5px;\""
                        + " class=\"naebuttons\">"
                        + AnalysisRenderingToolbox.getReportNoteHTML(child, megaContext));

                    ((StringBuffer) document).append(AnalysisRenderingToolbox.getReportParametrization(child, analysisObject,
                        megaContext));
                    if (!removeChapterButton.equals("1"))
                    {
                        ((StringBuffer) document).append("&nbsp;"
                            + AnalysisRenderingToolbox.getExcelExportLink(child, this, megaContext) + "</td>");
                    }
                }
            }
            ((StringBuffer) document).append("</tr></table>");

            // end : add chapter buttons
            // ////////////////////////////////////////////////////////////////////////////
        }

        boolean removeChapterComments = env.getUserOption("Report", "Remove chapter comments").equals("1");
        if (!removeChapterComments && isFromRepository())
        {
            if (analysisObject.getProp("~tavGnmb7Lj0K[is Report Editable <System>]").equals("1"))
            {
                ((StringBuffer) document).append(AnalysisRenderingToolbox.getFormatedLinkCommentWithEdit(child, getMegaContext(),
                    "HTML"));
            }
            else
            {
                // A break separates the comment only for a single chapter whose stored comment is
                // real text (not empty and not "&nbsp;"). The comment field must be non-null by
                // this point.
                if (this.comment.length() > 0 && !this.comment.equals("&nbsp;") && analysischapters.size() == 1)
                {
                    ((StringBuffer) document).append("<br/>");
                }

                String chapter = (String) child.invokeFunction("getPath", new Object[0]);
                ((StringBuffer) document)
                    .append(AnalysisRenderingToolbox.getMegaObjectHTML(chapter, "~C3cm9FyluS20[Link Comment]", null,
                        this.root, false, this.megaContext));
            }

        }

        // Reports built from compositions show no chapter comment, only a line break.
        if (!isFromRepository())
        {
            ((StringBuffer) document).append("<br/>");
        }

        ((StringBuffer) document).append("<div class=\"report\" id=\"RC_" + reportID + "\">&nbsp;</div>");

        if (isAutoOpen)
        {

            // Auto-open scripts are written only for modes 3000, 3 and 4, and for mode 1 when a
            // WebSite exists. Any other mode, such as 0 or 2, leaves the container closed.
            if (generationMode == 3000
                || generationMode == 3
                || generationMode == 4)
            {
                if (generationMode == 4
                    && AnalysisRenderingToolbox.isUseExtJs(root))
                {

                    // Tool reports get a hidden div instead of a script. The parameters sit inside
                    // an HTML comment, separated by "##", and the third field is always empty.
                    if (!this.isToolReport())
                    {
                        ((StringBuffer) document).append("<script type=\"text/javascript\">");
                        ((StringBuffer) document).append(AnalysisRenderingToolbox.writeExtJsInitFunc("NAEDisplayReport('" + childID
                            + "', '" + analysisID + "','','" + getWidth() + "','" + getHeight() + "','false');"));
                        ((StringBuffer) document).append("</script>");
                    }
                    else
                    {
                        ((StringBuffer) document).append("<div id=\"displayReport_" + childID + "_" + analysisID
                            + "\" style=\"visibility:hidden;display:none;\">" + "<!--" + childID + "##" + analysisID
                            + "##" + ("") + "##" + getWidth() + "##" + getHeight() + "##" + getReportCmpId() + "##"
                            + "false" + "--></div>");
                    }
                }
                else
                {

                    ((StringBuffer) document).append("<script type=\"text/javascript\">NAEDisplayReport('" + childID + "', '"
                        + analysisID + "','','" + getWidth() + "','" + getHeight() + "','false');</script>");
                }

            }
            else if (generationMode == 1)
            {
                if (this.megaContext.invokeFunction("WebSite", new Object[0]) != null)
                {
                    ((StringBuffer) document).append("<script type=\"text/javascript\">NAEDisplayReport('" + childID + "', '"
                        + analysisID + "','"
                        + this.megaContext.invokeFunction("ObjectURLBuild",
                            new Object[] {
                                ((MegaObject) this.megaContext.invokeFunction("WebSite", new Object[0])).getID(),
                                MegaContext.getID(), "standalone", "" }) + "','" + getWidth() + "','" + getHeight()
                        + "','false');</script>");
                }

            }

        }

        // These releases must stay after the mode 1 branches above, because MegaContext is still
        // used there to build the object URL.
        MegaContext.release();
        env.release();
    }

    /**
     * Same layout as asyncReportHTML, but the client loads the chapter through
     * NAEDisplayReportFromXML with the template chapter, template and edition IDs.
     */
    private void asyncXMLReportHTML(MegaObject child)
    {

        String analysisInput = "";
        String childID = child.getProp("~H20000000550[_HexaIdAbs]");

        if (childID.equals("47D547FB463B0016"))
        {
            analysisInput = " class=\"analysisinput\"";
        }

        List<MegaObject> analysischapters = getChapters();

        // autoOpen starts true, so only edit mode with several chapters can turn it off.
        boolean autoOpen = true;
        boolean illEdit = this.isReportInEditMode();

        if (illEdit && analysischapters.size() == 1)
        {
            illEdit = false;
        }

        autoOpen = (autoOpen & !illEdit);

        MegaCurrentEnvironment env = root.currentEnvironment();

        String AutoOpen = "";
        // Unlike the HTML variant, the ids use the child ID alone, so "SH_", "RC_" and the expand
        // button parameters all key on childID.
        String reportID = childID;

        // The last chapter supplies the template chapter ID, so getChapters() must not be empty
        // here, or get(-1) throws IndexOutOfBoundsException.
        String templateChapterID = "RXML_"
            + analysischapters.get(analysischapters.size() - 1).getProp("~H20000000550[_HexaIdAbs]");

        String templateID = "";

        // A template object takes precedence. When it is absent or has no ID, the ID is derived
        // from the chapters, as for analyses built from composition elements.
        if (getAnalysisTemplateObject() != null && getAnalysisTemplateObject().exists())
        {
            templateID = getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]");
        }

        // The case of Analysis objects built from elements of analysis compositions
        if (templateID.equals(""))
        {
            templateID = getTemplateObjectID(analysischapters);
        }

        String editionID = "";
        // Without an edition object, editionID stays empty and is passed on as an empty field.
        if (this.getAnalysisEditionObject() != null)
        {
            editionID = getAnalysisEditionObject().getProp("~H20000000550[_HexaIdAbs]");
        }

        if (generationMode == 1)
        {
            if (megaContext.invokeFunction("WebSite", new Object[0]) != null)
            {
                AutoOpen = "NAEDisplayReportFromXML('" + templateChapterID + "','" + childID + "','" + editionID
                    + "','" + templateID + "','" + "false" + "','" + getWidth() + "','" + getHeight() + "','"
                    + AnalysisRenderingToolbox.getCodeTemplate("~ecfAPGeSIDLC[Please wait]", child.getRoot())
                    + "','" + "true" + "');";
            }

        }
        else
        {

            AutoOpen = "data-onclick=\"" + templateChapterID + "," + childID + "," + editionID + "," + templateID
                + "," + isForceRefresh() + "," + getWidth() + "," + getHeight() + ","
                + AnalysisRenderingToolbox.getCodeTemplate("~ecfAPGeSIDLC[Please wait]", child.getRoot()) + ","
                + "true" + "," + getReportCmpId() + "\"";
        }

        // A leading break separates this chapter from the previous one only when there are several
        // chapters.
        if (analysischapters.size() > 1)
        {
            ((StringBuffer) document).append("<br/>");
        }

        ((StringBuffer) document).append("<table width=\"100%\"><tr><td align=\"left\"><h" + (this.level + 1) + analysisInput
            + "><a name=\"" + childID + "\"></a>");

        String shortName = child.getProp("~hXFYOdOKsC00[_GUIName]");

        // If chapter title is not defined use shortnam
        if (shortName.length() == 0)
        {
            shortName = child.getProp("~Z20000000D60[Short Name]");
        }

        // The title span is written only for a non-single report with several chapters and the
        // report title enabled. Otherwise the heading element is left empty.
        if (!isSingleReport && analysischapters.size() > 1 && hasReportTitle())
        {
            if (generationMode == 1)
            {
                ((StringBuffer) document).append("<span id=\"SH_" + reportID + "\" style=\"cursor:pointer\" onclick=\"" + AutoOpen
                    + "\"><img src=\""
                    + AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", megaContext, root)
                    + "\"/> " + getNumbering(this.level + 1) + StringEscapeUtils.escapeHtml(shortName) + "</span>");
            }
            else
            {
                ((StringBuffer) document).append("<span class=\"naeDisplayReportFromXML\" id=\"SH_" + reportID
                    + "\" style=\"cursor:pointer\" " + AutoOpen + "><img src=\""
                    + AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", megaContext, root)
                    + "\"/> " + getNumbering(this.level + 1) + StringEscapeUtils.escapeHtml(shortName) + "</span>");
            }

        }
        ((StringBuffer) document).append("</h" + (this.level + 1) + ">");

        // ////////////////////////////////////////////////////////////////////////////
        // Begin : add chapter buttons.
        // This section holds the buttons like Excel export, and notes

        ((StringBuffer) document).append("</td>");
        // Buttons are only shown when the chapter has no generation date or a refresh is requested
        boolean isChapterGen = false;
        // The chapter buttons are skipped when the chapter already has a generation date. A forced
        // refresh or a refreshed tool report (bIsRefreshReportChapter) brings them back.
        if (chapterGenerationDateAndDuration(child, this.getRoot().currentEnvironment()) != null
            && !isRefreshForced && !this.bIsRefreshReportChapter)
        {
            isChapterGen = true;
        }

        if (!isChapterGen)
        {
            String removeChapterButton = env.getUserOption("Report", "Remove chapter buttons");
            String excelExportLink = AnalysisRenderingToolbox.getExcelExportLink(child, this, megaContext);
            if (generationMode != 2 && !isNotClickable)
            {
                // Both the note and the Excel link need the user option not set to "1" and a
                // non-empty export link. Otherwise the buttons cell is left out entirely.
                if (!removeChapterButton.equals("1") && !excelExportLink.equals(""))
                {
                    ((StringBuffer) document).append("<td align=\"right\" class=\"naebuttons\">"
                        + AnalysisRenderingToolbox.getReportNoteHTML(child, megaContext));

                    ((StringBuffer) document).append("&nbsp;" + AnalysisRenderingToolbox.getExcelExportLink(child, this, megaContext)
                        + "</td>");
                }
            }
        }

        // Add expand button
        if (!isWidget() && analysischapters.size() > 1
            && getGenerationMode() != 2
            && getGenerationMode() != 0 && !isNotClickable)
        {
            ((StringBuffer) document).append("<td align=\"right\" class=\"naebuttons\">");
            // The expand parameters point at the ids written elsewhere: expandElId is the "RC_"
            // container and openId is the "SH_" heading span. Changing one of those ids means
            // changing it here too.
            String param = "{\"expandElId\": \"RC_" + reportID + "\", \"buttonElId\": \"expandButton_" + reportID
                + "\", \"fireEvent\": true, \"reportCmpId\":\"" + getReportCmpId() + "\", \"openId\":\"SH_"
                + reportID + "\"}";

            // The tooltip text comes from the fullscreen icon's code template.
            String title = AnalysisRenderingToolbox.getCodeTemplate(HTMLDocumentRenderer.Icons.fullscreen.getCT(), this.getRoot());

            ((StringBuffer) document).append("<img id=\"expandButton" + reportID
                + "\" style=\"cursor:pointer;width:16px;height:16px;\" title=\"" + title
                + "\" class=\"naeExpandButtonChapter\" data-onclick='"
                + StringEscapeUtils.escapeJava(param)
                + "' style=\"cursor:pointer\"  src=\""
                + AnalysisRenderingToolbox.getResourceURL("reportexpandbutton.png", this.getMegaContext(), this.getRoot())
                + "\"/>");

            ((StringBuffer) document).append("</td>");
        }
        // end : add expand button

        ((StringBuffer) document).append("</tr></table>");

        // end : add chapter buttons
        // ////////////////////////////////////////////////////////////////////////////

        ((StringBuffer) document).append("<div class=\"report\" id=\"RC_" + reportID + "\">&nbsp;</div>");

        if (autoOpen)
        {

            if (generationMode == 3000
                || generationMode == 3
                || generationMode == 4)
            {
                if (generationMode == 4
                    && AnalysisRenderingToolbox.isUseExtJs(root))
                {

                    // Tool reports get a hidden div instead of a script. Its HTML comment holds
                    // the same arguments as the script call, separated by "##", with the report
                    // component ID appended last.
                    if (!this.isToolReport())
                    {
                        ((StringBuffer) document).append("<script type=\"text/javascript\">");
                        ((StringBuffer) document).append(AnalysisRenderingToolbox.writeExtJsInitFunc("NAEDisplayReportFromXML('"
                            + templateChapterID + "','" + childID + "','" + editionID + "','" + templateID + "','"
                            + isForceRefresh() + "','" + getWidth() + "','" + getHeight() + "','"
                            + AnalysisRenderingToolbox.getCodeTemplate("~ecfAPGeSIDLC[Please wait]",
                                child.getRoot())
                            + "','" + "false" + "');"));
                        ((StringBuffer) document).append("</script>");
                    }
                    else
                    {
                        ((StringBuffer) document)
                            .append("<div id=\"extjsInitFunc_" + reportID
                                + "\" style=\"visibility:hidden;display:none;\">" + "<!--"
                                + templateChapterID + "##" + childID + "##" + editionID + "##" + templateID
                                + "##" + isForceRefresh() + "##" + getWidth() + "##" + getHeight() + "##"
                                + AnalysisRenderingToolbox.getCodeTemplate("~ecfAPGeSIDLC[Please wait]",
                                    child.getRoot())
                                + "##" + "false" + "##" + getReportCmpId() + "--></div>");
                    }
                }
                else
                {

                    ((StringBuffer) document).append("<script type=\"text/javascript\">NAEDisplayReportFromXML('"
                        + templateChapterID
                        + "','"
                        + childID
                        + "','"
                        + editionID
                        + "','"
                        + templateID
                        + "','"
                        + isForceRefresh()
                        + "','"
                        + getWidth()
                        + "','"
                        + getHeight()
                        + "','"
                        + AnalysisRenderingToolbox.getCodeTemplate("~ecfAPGeSIDLC[Please wait]", child.getRoot())
                        + "','" + "false" + "');</script>");
                }

            }
            else if (generationMode == 1)
            {
                if (megaContext.invokeFunction("WebSite", new Object[0]) != null)
                {
                    ((StringBuffer) document).append("<script type=\"text/javascript\">NAEDisplayReportFromXML('"
                        + templateChapterID + "','" + childID + "','" + editionID + "','" + templateID + "','"
                        + isForceRefresh() + "','" + getWidth() + "','" + getHeight() + "','"
                        + AnalysisRenderingToolbox.getCodeTemplate("~ecfAPGeSIDLC[Please wait]", child.getRoot())
                        + "','" + "false" + "');</script>");
                }

            }

        }

        env.release();
    }

    private boolean isDeliverable(MegaObject analysis)
    {
        // Composition reports are always deliverable. Repository reports depend on the per-mode
        // property checked below.
        if (isFromRepository == true)
        {

            String depLabel = "";
            // Modes 1 and 4 share the web property, and 3000 and any unlisted mode fall back to
            // the default property. For example, mode 2 is deliverable only when the Word property
            // equals "Y"; any other value, including empty, means not deliverable.
            switch (this.generationMode)
            {
            case -1:
                depLabel = "~qG0WuEut3D50[Mega Reporting]";
                break;

            case 0:
                depLabel = "~MqkRQTtI3fb0[Html Reporting]";
                break;

            case 4:
                depLabel = "~kskRTStI3zY0[Web Reporting]";
                break;
            case 1:
                depLabel = "~kskRTStI3zY0[Web Reporting]";
                break;

            case 2:
                depLabel = "~utkRFTtI3Ta0[Word Reporting]";
                break;
            case 3000:
                depLabel = "~qG0WuEut3D50[Mega Reporting]";
                break;
            default:
                depLabel = "~qG0WuEut3D50[Mega Reporting]";
                break;
            }

            if (analysis.getProp(depLabel).equals("Y"))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            return true;
        }
    }

    public String DesktopGenerate()
    {

        return this.Generate("HTML", null, null);
    }

    public String BookGenerate(MegaGenerationContext context, int level, int index)
    {
        // These settings stay on the instance and also affect later Generate calls. For example,
        // level 2 gives chapter headings of <h3>.
        this.level = level;
        this.isNumbered = false;
        this.hasTitle = false;
        return this.Generate("HTML", context, null);
    }

    /**
     * Function used to generate document for the Export PDF function.
     * 
     * @return a string containing the HTML page of the generated document.
     */
    public String PDFGenerate()
    {

        // The export macro serves as the generation context and is released right after Generate,
        // so it must not be kept beyond this call.
        MegaGenerationContext localMegaContextToSet = (MegaGenerationContext) root.currentEnvironment().getMacro(
            "~beoxG)kSA590[Analysis.Export.Macro]");

        String partialHTMLPage = this.Generate("HTML", localMegaContextToSet, null);

        localMegaContextToSet.release();

        // Generate returns only body content, so this wraps it in a full page. The stylesheet path
        // comes from the environment, and the head is closed when BODY is appended.
        String htmlPage = "<HTML>"
            + "  <HEAD>"
            + "    <META http-equiv=\"MSThemeCompatible\" content=\"yes\">"
            + "   <LINK rel=\"STYLESHEET\""
            + " href=\"" + root.currentEnvironment().getMegaFilePath("anls_all_rtf.css", null)
            + "\" type=\"text/css\" />";

        // Accumulate our result
        StringBuilder result = new StringBuilder(htmlPage);
        result.append("</HEAD><BODY class=\"nae\">");

        result.append("\n");
        result.append(partialHTMLPage);
        result.append("</body></html>");

        return result.toString();
    }

}
