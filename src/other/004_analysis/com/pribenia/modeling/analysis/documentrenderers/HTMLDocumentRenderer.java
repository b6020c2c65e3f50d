/*
 * Builds one HTML page as text in a shared StringBuffer: StartDocument creates the buffer,
 * StartAnalysis writes a top bar of buttons and opens a naecontent div, and each
 * StartReport/EndReport pair wraps a chapter in a titled "report" div. EndAnalysis closes the
 * naecontent div and EndDocument returns the text, so StartDocument must come first or every
 * append fails on a null buffer. The analysis stored by StartAnalysis drives which buttons and
 * headings appear, through its generation mode, its icon visibility flags and a permission bit
 * read from the repository. getRenderer picks a ViewRenderer class for a display type by the
 * renderer's output format, using the same generation mode.
 */
package com.pribenia.modeling.analysis.documentrenderers;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnyAnalysisReport;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * This renderer outputs the Analysis components in HTML.
 *
 */
public class HTMLDocumentRenderer implements DocumentRenderer
{
    /*
     * Enum listing all the button icons of the analysis with their parametrization
     * String and their CT ID
     *
     */
    private enum Icons
    {
        /**
         * Each constant pairs the key checked with analysis.getIconVisibility and the code
         * template id whose text becomes the button's tooltip.
         */
        refresh("REFRESH","~dt7KP7crI5v9[Refresh]"),        //refresh
        pdf("PDF","~IgoxBUlSAbZ0[Export PDF]"),             //pdf
        rtf("RTF","~4hoxIUlSAHc0[Export RTF]"),             //rtf
        xls("XLS","~mmYD0kJHFfHP[Excel]"),                  //xls
        save("SAVE","~1q7KaCcrIr5A[save as report] "),      //save
        share("SHARE","~cq7KuAcrI1)9[share as widget]"),    //share
        edit("EDIT","~GWtSVCQ0L1V7[Edit Report]"),          //edit
        print("PRINT","~qRmhQ5h7Lr4T[Edit print layout]");  //print

        /**
         * key is looked up with getIconVisibility and ct is passed to getCodeTemplate, always on
         * the same constant, so a button is shown and titled from one entry.
         */
        private String key;
        private String ct;

        Icons(String key, String ct) { this.key = key; this.ct = ct; }

        public String  getKey() { return key; }
        public String  getCT()  {return ct;}
    };

    /**
     * Created by StartDocument and appended to by every other rendering method, so the page is
     * only complete once EndDocument is reached.
     */
    private StringBuffer    document = null;
    /**
     * Set by StartAnalysis and read later by StartReport, EndReport and getRenderer; while it is
     * null, StartReport and EndReport write nothing.
     */
    private Analysis        analysis = null;
    /**
     * Kept only from a non-null StartDocument context, and used by getRenderer to get the
     * generation mode when no analysis has been set yet.
     */
    private MegaCOMObject   omContext = null;

    /**
     * Closes the content div at the end of the analysis.
     * (non-Javadoc)
     * @see com.pribenia.modeling.analysis.DocumentRenderer#EndAnalysis(java.lang.Object, java.lang.Object)
     */
    public void EndAnalysis(Object _context, Object _options)
    {
        // Closes the naecontent div that each of the three branches of StartAnalysis opens, so it
        // must be called once after StartAnalysis.
        document.append("</div>");
    }

    /**
     * Returns the HTML page as string
     * (non-Javadoc)
     * @see com.pribenia.modeling.analysis.DocumentRenderer#EndDocument(java.lang.Object, java.lang.Object)
     */
    public String EndDocument(Object _context, Object _options)
    {
        // The text includes whatever was appended up to this call; later appends still go to the
        // same buffer.
        return document.toString();
    }

    /**
     * Creates the end of chapter.
     * (non-Javadoc)
     * @see com.pribenia.modeling.analysis.DocumentRenderer#EndReport(com.pribenia.modeling.analysis.content.ReportContent, java.lang.Object, java.lang.Object)
     */
    public void EndReport(ReportContent _content, Object _context, Object _options)
    {
        // Uses the same test as StartReport, so the "report" div is closed only when StartReport
        // opened it; changing one condition without the other unbalances the page.
        if (analysis != null && analysis.isSingleReport == false && analysis.hasReportTitle()==true)
        {
            document.append("</div>");
        }
    }

    /**
     * @param _context the analysis context
     * @param _analysis the analysis specifications
     * @param _options the analysis specific parameters
     * Creates the header of the output page. It dumps the title and the icons buttons if necessary.
     * If there is no title and the analysis is not a widget, print buttons on the top right.
     * If there is an analysis object, prints buttons close to the title.
     * (non-Javadoc)
     * @see com.pribenia.modeling.analysis.DocumentRenderer#StartAnalysis(java.lang.Object, com.pribenia.modeling.analysis.Analysis, java.lang.Object)
     */
    public void StartAnalysis(Object _context, Analysis _analysis, Object _options)
    {
        // Stored first because the later StartReport, EndReport and getRenderer calls read this
        // field.
        analysis = _analysis;

        List<MegaObject> chapters = analysis.getChapters();
        boolean xlsExportRequired = false;

        // The environment is released at once, but the toolkit is kept until the end of the method
        // because it generates the hidden div ids.
        MegaCurrentEnvironment ce = analysis.getRoot().currentEnvironment();
        MegaToolkit toolkit = ce.toolkit();
        ce.release();

        // The chapters are scanned only if the XLS icon is visible, and the loop stops at the
        // first chapter with an Excel export link; with no such chapter the flag stays false and
        // no XLS button is written in any branch.
        if ( analysis.getIconVisibility(Icons.xls.getKey()) == true )
        {
            for( MegaObject chapter : chapters )
            {
                xlsExportRequired = AnalysisRenderingToolbox.hasExcelExportLink(chapter);

                if ( xlsExportRequired == true )
                {
                    break;
                }
            }

        }

        // Three layouts: no title and not a widget gives a bare button row; otherwise an analysis
        // object gives a title linked to that object; otherwise the plain title is shown. A widget
        // with no title and no analysis object therefore takes the last branch.
        if ( (analysis.hasTitle() == false) && (analysis.isWidget() == false) )
        {
            document.append("<table width=\"100%\"><tr><td align=\"left\"><p>&nbsp;</p></td><td align=\"right\">");

            String analysisXMLDivID = "";
            String fileName = "";
            String analysisTemplateId = "";
            boolean displayExports = false;

            // Rewriting "-->" to "--&gt;" and "--!>" to "--!&gt;" keeps the embedded XML from
            // ending the HTML comment early; the div id is what the save and export buttons
            // receive.
            if ( analysis.getXMLAnalysisString() != null )
            {
                displayExports = true;
                analysisXMLDivID = "RXML_" + toolkit.getStringFromID(toolkit.generateID());
                //store the xml in a comment within a hidden div
                document.append("<div id=\""+analysisXMLDivID+"\" style=\"visibility:hidden;display:none;\"><!--"+ analysis.getXMLAnalysisString().replaceAll("--(!?)>", "--$1&gt;") +"--></div>");
            }

            // The file name is escaped for a single-quoted JavaScript argument, since it is placed
            // inside onClick handlers.
            if ( analysis.getXMLAnalysisFile() != null )
            {
                displayExports = true;
                fileName = analysis.getXMLAnalysisFile();
                if ( fileName == null )
                {
                    fileName = "";
                }
                fileName = toJsString(fileName);
            }

            // Any non-empty id read here keeps the export buttons below from being written,
            // because they require analysisTemplateId to be "".
            if ( analysis.getAnalysisObject() != null )
            {
                displayExports = true;
                analysisTemplateId = analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]");
            }

            // This refresh button reloads the property page and appears only in generation mode 3.
            if ( (analysis.getGenerationMode() == 3) && (analysis.getIconVisibility(Icons.refresh.getKey()) == true) )
            {
                //add the refresh button
                document.append("&nbsp;<img style=\"cursor:pointer\" title=\""+AnalysisRenderingToolbox.getCodeTemplate(Icons.refresh.getCT(), analysis.getRoot())+"\" onClick=\"refreshPropertyPage();\" src=\""+ AnalysisRenderingToolbox.getResourceURL("roundrefresh.png",(MegaCOMObject)_context, analysis.getRoot()) +"\"/>");
            }

            // Save buttons need no analysis object, a mode other than 0, 1 or 2, and the lowest
            // bit of the Report permission value set. For example, a value of 3 gives 3&1=1 and
            // shows them, while 2 gives 0; the byte cast keeps that low bit unchanged.
            if ( (analysis.getAnalysisObject() == null) && (analysis.getGenerationMode() != 2) && (analysis.getGenerationMode() != 0) &&
                 (analysis.getGenerationMode() != 1) && ( ((byte)((Short)(analysis.getRoot().getCollectionDescription("~ezHXsMuE3fG0[Report]").getProp("Permission","Internal"))).shortValue()&(1)) == (1) ) )
            {
                // The widget button needs mode 4 as well, so in mode 3 only the report save button
                // can appear.
                if ( (analysis.getGenerationMode() == 4) && ( analysis.getIconVisibility(Icons.share.getKey()) == true ) )
                {
                    //add the save as widget button
                    document.append("&nbsp;<img style=\"cursor:pointer\" title=\""+AnalysisRenderingToolbox.getCodeTemplate(Icons.share.getCT(), analysis.getRoot())+"\" onClick=\"NAEWidgetSave('"+fileName+"','"+analysisXMLDivID+"')\" src=\""+ AnalysisRenderingToolbox.getResourceURL("widgetsaveas.png",(MegaCOMObject)_context, analysis.getRoot()) +"\"/>");
                }

                // Both buttons pass the escaped file name and the hidden div id, which are "" when
                // the analysis has no file or no XML string.
                if ( analysis.getIconVisibility(Icons.save.getKey()) == true )
                {
                //add the save as report button
                document.append("&nbsp;<img style=\"cursor:pointer\" title=\""+AnalysisRenderingToolbox.getCodeTemplate(Icons.save.getCT(), analysis.getRoot())+"\" onClick=\"NAEReportSave('"+ fileName + "','" + analysisXMLDivID + "')\" src=\""+ AnalysisRenderingToolbox.getResourceURL("reportsaveas.png",(MegaCOMObject)_context, analysis.getRoot()) +"\"/>");
                }
            }

            // Exports need an XML string, file or analysis object, a mode other than 0 or 2, and
            // an empty template id, so the NAEReportExport calls here always pass "" as their
            // first argument.
            if ( (analysis.getGenerationMode() != 2) && (analysis.getGenerationMode() != 0) && (displayExports == true) && (analysisTemplateId.equals("")) )
            {
                //add buttons to this report
                if ( xlsExportRequired == true )
                {
                    //add the xls export button
                    document.append("&nbsp;<img style=\"cursor:pointer\" title=\""+AnalysisRenderingToolbox.getCodeTemplate(Icons.xls.getCT(), analysis.getRoot())+"\" onClick=\"NAEReportExport('" + analysisTemplateId + "','','" + fileName + "','" + analysisXMLDivID + "','XLS')\" src=\""+ AnalysisRenderingToolbox.getResourceURL("xlsexport.png",(MegaCOMObject)_context, analysis.getRoot()) +"\"/>");
                }

                if ( analysis.getIconVisibility(Icons.pdf.getKey()) == true )
                {
                    //add the pdf button
                    document.append("&nbsp;<img style=\"cursor:pointer\" title=\""+AnalysisRenderingToolbox.getCodeTemplate(Icons.pdf.getCT(), analysis.getRoot())+"\" onClick=\"NAEReportExport('" + analysisTemplateId + "','','" + fileName + "','" + analysisXMLDivID + "','PDF')\" src=\""+ AnalysisRenderingToolbox.getResourceURL("pdfexport.png",(MegaCOMObject)_context, analysis.getRoot()) +"\"/>");
                }


                if ( analysis.getIconVisibility(Icons.rtf.getKey()) == true )
                {
                    //add the rtf button
                    document.append("&nbsp;<img style=\"cursor:pointer\" title=\""+AnalysisRenderingToolbox.getCodeTemplate(Icons.rtf.getCT(), analysis.getRoot())+"\" onClick=\"NAEReportExport('" + analysisTemplateId + "','','" + fileName + "','" + analysisXMLDivID + "','RTF')\" src=\""+ AnalysisRenderingToolbox.getResourceURL("rtfexport.png",(MegaCOMObject)_context, analysis.getRoot()) +"\"/>");
                }
            }
            // Both the table and the naecontent div are written even when no button qualifies,
            // keeping the div that EndAnalysis closes.
            document.append("</td></tr></table>");

            //in the meantime, open the content div
            document.append("<div class=\"naecontent\">");
        }
        else if ( analysis.getAnalysisObject() != null )
        {
            // The analysis object's title link is left out for widgets, but the report note and
            // buttons are still written.
            document.append("<table width=\"100%\" class=\"naetopbar\"><tr><td align=\"left\">");
            if ( analysis.isWidget() == false )
            {
                document.append("<h1>" + AnalysisRenderingToolbox.getMegaObjectHTML(analysis.getAnalysisObject().megaField(),"~H20000000550[_HexaIdAbs]",analysis.getTitle(),analysis.getRoot(),false,(MegaCOMObject)_context) + "</h1>");
            }

            document.append("</td><td align=\"right\">"+ AnalysisRenderingToolbox.getReportNoteHTML(analysis.getAnalysisTemplateObject(),(MegaCOMObject)_context));

            // Edit and print buttons share the same low-bit permission test used for saving.
            if ( ( ((byte)((Short)(analysis.getRoot().getCollectionDescription("~ezHXsMuE3fG0[Report]").getProp("Permission","Internal"))).shortValue()&(1)) ) == (1) )
            {
                // The edit button collects the chapters that can be edited into editableIds; it is
                // written only in mode 4, outside widgets, when the edit icon is visible.
                if ( (analysis.getGenerationMode() == 4) && (analysis.isWidget() == false) && ( analysis.getIconVisibility(Icons.edit.getKey()) == true ) )
                {
                    //check whether we can edit this analysis
                    String editableIds = "";
                    MegaObject macro;
                    MegaCollection macros;
                    AnyAnalysisReport r;

                    for( MegaObject chapter : chapters )
                    {
                        // Collection indexes start at 1 here, as macros.get(1) and the 1-based
                        // loops elsewhere show.
                        macros = chapter.getCollection("~DGiRmC8A6Xh0[Macro]");

                        //we can edit if the report is monoline
                        if ( macros.size() == 1 )
                        {
                            r = null;
                            macro = macros.get(1);

                            try
                            {
                                // The class name is the factory text after the first colon with
                                // slashes turned into dots; for example "x:com/a/B" gives
                                // "com.a.B". Any failure to load or create it is caught and the
                                // chapter is left out.
                                r = (AnyAnalysisReport) AnalysisSingleton.getNamedClass(macro.getProp("~wQjFw3qYoyA0[_ObjectFactory]").split(":")[1].replace('/', '.')).newInstance();

                                if ( r != null )
                                {
                                    editableIds = editableIds + chapter.getProp("~H20000000550[_HexaIdAbs]") + ",";
                                }
                            }
                            catch (Exception e)
                            {
                                //DO NOT KEEP THE REPORT - IF IT IS NOT A JAVA REPORT IT CANNOT BE EDITED
                            }

                            macro.release();
                        }
                        else
                        {
                            // A chapter whose macro count is not 1, including 0, is added without
                            // any class check.
                            editableIds = editableIds + chapter.getProp("~H20000000550[_HexaIdAbs]") + ",";
                        }

                        macros.release();
                    }

                    // The list ends with a comma, for example "A1,B2,", and is passed as is to
                    // NAEswitchEditMode with the analysis object id.
                    if ( editableIds.length() > 0 )
                    {
                        //add the edit button
                        document.append("&nbsp;<img style=\"cursor:pointer\" title=\""+AnalysisRenderingToolbox.getCodeTemplate(Icons.edit.getCT(), analysis.getRoot())+"\" onClick=\"NAEswitchEditMode('" + analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]") + "','" + editableIds + "');\" src=\""+ AnalysisRenderingToolbox.getResourceURL("reporteditmode.png",(MegaCOMObject)_context, analysis.getRoot()) +"\"/>");
                    }
                }

                // The print layout button is hidden only in mode 2, unlike the other buttons that
                // also exclude mode 0.
                if ( (analysis.getGenerationMode() != 2) && (analysis.getIconVisibility(Icons.print.getKey()) == true ) )
                {
                    //add button print edit layout of the template object
                    document.append("&nbsp;<img style=\"cursor:pointer\" title=\""+AnalysisRenderingToolbox.getCodeTemplate(Icons.print.getCT(), analysis.getRoot())+"\" onClick=\"NAEprintEdit('" + analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]") + "');\" src=\"" + AnalysisRenderingToolbox.getResourceURL("reportprintconf.png",(MegaCOMObject)_context, analysis.getRoot()) + "\"/>");
                }
            }

            // With the refresh icon visible, mode 3 refreshes the property page and mode 3000
            // reloads the analysis through its object id; other modes get no button.
            if ( analysis.getIconVisibility(Icons.refresh.getKey()) == true )
            {
                if ( analysis.getGenerationMode() == 3 )
                {

                        //add the refresh button
                        document.append("&nbsp;<img style=\"cursor:pointer\" title=\""+AnalysisRenderingToolbox.getCodeTemplate(Icons.refresh.getCT(), analysis.getRoot())+"\" onClick=\"refreshPropertyPage();\" src=\""+ AnalysisRenderingToolbox.getResourceURL("roundrefresh.png",(MegaCOMObject)_context, analysis.getRoot()) +"\"/>");

                }
                else if ( analysis.getGenerationMode() == 3000 )
                {
                    //add the reload button
                    document.append("&nbsp;<img style=\"cursor:pointer\" title=\""+AnalysisRenderingToolbox.getCodeTemplate(Icons.refresh.getCT(), analysis.getRoot())+"\" onClick=\"NAEAnalysisReload('" + analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]") + "')\" src=\""+ AnalysisRenderingToolbox.getResourceURL("roundrefresh.png",(MegaCOMObject)_context, analysis.getRoot()) +"\"/>");
                }
            }

            // Here exports identify the analysis by its object id and pass empty file name and div
            // id, since this branch writes no hidden XML div.
            if ( (analysis.getGenerationMode() != 2) && (analysis.getGenerationMode() != 0) )
            {
                if ( xlsExportRequired == true )
                {
                    //add the xls export button
                    document.append("&nbsp;<img style=\"cursor:pointer\" title=\""+AnalysisRenderingToolbox.getCodeTemplate(Icons.xls.getCT(), analysis.getRoot())+"\" onClick=\"NAEReportExport('" + analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]") + "','','','','XLS')\" src=\""+ AnalysisRenderingToolbox.getResourceURL("xlsexport.png",(MegaCOMObject)_context, analysis.getRoot()) +"\"/>");
                }

                if ( analysis.getIconVisibility(Icons.pdf.getKey()) == true )
                {
                    //add the pdf button
                    document.append("&nbsp;<img style=\"cursor:pointer\" title=\""+AnalysisRenderingToolbox.getCodeTemplate(Icons.pdf.getCT(), analysis.getRoot())+"\" onClick=\"NAEReportExport('" + analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]") + "','','','','PDF')\" src=\""+ AnalysisRenderingToolbox.getResourceURL("pdfexport.png",(MegaCOMObject)_context, analysis.getRoot()) +"\"/>");
                }

                if ( analysis.getIconVisibility(Icons.rtf.getKey()) == true )
                {
                    //add the rtf button
                    document.append("&nbsp;<img style=\"cursor:pointer\" title=\""+AnalysisRenderingToolbox.getCodeTemplate(Icons.rtf.getCT(), analysis.getRoot())+"\" onClick=\"NAEReportExport('" + analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]") + "','','','','RTF')\" src=\""+ AnalysisRenderingToolbox.getResourceURL("rtfexport.png",(MegaCOMObject)_context, analysis.getRoot()) +"\"/>");
                }
            }

            document.append("</td></tr></table>");

            //in the meantime, open the content div
            document.append("<div class=\"naecontent\">");

            // The analysis comment is appended inside the content div, and widgets skip it.
            if ( analysis.isWidget() == false )
            {
                document.append(analysis.getComment());
            }
        }
        else
        {
            // The title is placed in the h1 as text from getTitle, with no link.
            document.append("<table width=\"100%\" class=\"naetopbar\"><tr><td align=\"left\"><h1>" + analysis.getTitle() + "</h1></td><td align=\"right\">");

            String analysisXMLDivID = "";
            String fileName = "";

            if ( analysis.getXMLAnalysisString() != null )
            {
                analysisXMLDivID = "RXML_" + toolkit.getStringFromID(toolkit.generateID());
                //store the xml in a comment within a hidden div
                document.append("<div id=\""+analysisXMLDivID+"\" style=\"visibility:hidden;display:none;\"><!--"+ analysis.getXMLAnalysisString().replaceAll("--(!?)>", "--$1&gt;") +"--></div>");
            }

            // In modes 0 and 2 neither save nor export buttons are written and fileName stays "".
            if ( (analysis.getGenerationMode() != 2) && (analysis.getGenerationMode() != 0) )
            {
                fileName = analysis.getXMLAnalysisFile();

                if ( fileName == null )
                {
                    fileName = "";
                }

                fileName = toJsString(fileName);

                // Same low-bit permission test as the other branches.
                if ( ( ((byte)((Short)(analysis.getRoot().getCollectionDescription("~ezHXsMuE3fG0[Report]").getProp("Permission","Internal"))).shortValue()&(1)) ) == (1) )
                {
                    if ( (analysis.getGenerationMode() == 4) && ( analysis.getIconVisibility(Icons.share.getKey()) == true ) )
                    {
                        //add the save as widget button
                        document.append("&nbsp;<img style=\"cursor:pointer\" title=\""+AnalysisRenderingToolbox.getCodeTemplate(Icons.share.getCT(), analysis.getRoot())+"\" onClick=\"NAEWidgetSave('" + fileName + "','" + analysisXMLDivID + "')\" src=\""+ AnalysisRenderingToolbox.getResourceURL("widgetsaveas.png",(MegaCOMObject)_context, analysis.getRoot()) +"\"/>");
                    }

                    // Unlike the first branch, the report save button here is also allowed in mode
                    // 3000 and any mode other than 0, 1 and 2.
                    if ( (analysis.getGenerationMode() != 1) && ( analysis.getIconVisibility(Icons.save.getKey()) == true ) )
                    {
                        //add the save as report button
                        document.append("&nbsp;<img style=\"cursor:pointer\" title=\""+AnalysisRenderingToolbox.getCodeTemplate(Icons.save.getCT(), analysis.getRoot())+"\" onClick=\"NAEReportSave('" + fileName + "','" + analysisXMLDivID + "')\" src=\""+ AnalysisRenderingToolbox.getResourceURL("reportsaveas.png",(MegaCOMObject)_context, analysis.getRoot()) +"\"/>");
                    }
                }

                // Without an analysis object, the exports pass "" as the template id and rely on
                // the file name and hidden div id.
                if ( xlsExportRequired == true )
                {
                    //add the xls export button
                    document.append("&nbsp;<img style=\"cursor:pointer\" title=\""+AnalysisRenderingToolbox.getCodeTemplate(Icons.xls.getCT(), analysis.getRoot())+"\" onClick=\"NAEReportExport('','','" + fileName + "','" + analysisXMLDivID + "','XLS')\" src=\""+ AnalysisRenderingToolbox.getResourceURL("xlsexport.png",(MegaCOMObject)_context, analysis.getRoot()) +"\"/>");
                }

                if ( analysis.getIconVisibility(Icons.pdf.getKey()) == true )
                {
                    //add the pdf button
                    document.append("&nbsp;<img style=\"cursor:pointer\" title=\""+AnalysisRenderingToolbox.getCodeTemplate(Icons.pdf.getCT(), analysis.getRoot())+"\" onClick=\"NAEReportExport('','','" + fileName + "','" + analysisXMLDivID + "','PDF')\" src=\""+ AnalysisRenderingToolbox.getResourceURL("pdfexport.png",(MegaCOMObject)_context, analysis.getRoot()) +"\"/>");
                }

                if ( analysis.getIconVisibility(Icons.rtf.getKey()) == true )
                {
                    //add the rtf button
                    document.append("&nbsp;<img style=\"cursor:pointer\" title=\""+AnalysisRenderingToolbox.getCodeTemplate(Icons.rtf.getCT(), analysis.getRoot())+"\" onClick=\"NAEReportExport('','','" + fileName + "','" + analysisXMLDivID + "','RTF')\" src=\""+ AnalysisRenderingToolbox.getResourceURL("rtfexport.png",(MegaCOMObject)_context, analysis.getRoot()) +"\"/>");
                }
            }

            document.append("</td></tr></table>");

            //in the meantime, open the content div
            document.append("<div class=\"naecontent\">");
        }

        // Released only after all branches, since the first and third use it to generate div ids.
        toolkit.release();
    }

    /**
     * This method initializes the output HTML page
     * (non-Javadoc)
     *
     */
    public Object StartDocument(Object _context, Object _options)
    {
        // Each call replaces the buffer, so any earlier page text is dropped; the same buffer
        // object is returned.
        document = new StringBuffer("\n");

        // A null context leaves any context stored by an earlier call in place.
        if ( _context != null )
        {
            this.omContext = (MegaCOMObject)_context;
        }

        return document;
    }

    /**
     * Creates the header of each chapter.
     * (non-Javadoc)
     * @param _content the content object
     * @param _context the report context
     * @param _options the report parameters
     */
    public void StartReport(ReportContent _content, Object _context, MegaObject _reportTemplateObject, Object _options)
    {
        // Chapter headers are written only with an analysis set, outside single report mode, and
        // when report titles are enabled; the single report path writes nothing.
        if ( analysis != null )
        {
            if ( analysis.isSingleReport == false )
            {
                if ( analysis.hasReportTitle() )
                {
                    // A code template text shorter than 2 characters, such as "" or one letter, is
                    // replaced by the report's short name.
                    String title = AnalysisRenderingToolbox.getCodeTemplate(_content.getCodeTemplateID(), _reportTemplateObject.getRoot());

                    if ( title.length() < 2 )
                    {
                        title = _reportTemplateObject.getProp("~Z20000000D60[Short Name]");
                    }

                    // The numbering prefix and the heading level both come from level+1; for
                    // example level 1 gives an h2.
                    title = analysis.getNumbering(analysis.getLevel()+1) + title;

                    String id = _reportTemplateObject.getProp("~H20000000550[_HexaIdAbs]");
                    String scripid = id;

                    // For a repository analysis the analysis object id is appended, so the SH_
                    // span and RC_ div ids take the form report id, underscore, analysis id.
                    if ( analysis.isFromRepository() == true )
                        scripid += "_" + analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]");

                    String specifCSS ="";
                    // Only this one report id gets the analysisinput class on its heading.
                    if ( id.equals("47D547FB463B0016") )
                    {
                        //inputs
                        specifCSS =" class=\"analysisinput\"";
                    }

                    // Outside mode 2 the heading carries an anchor and a clickable span that calls
                    // NAEHide; in mode 2 it is plain text.
                    if (analysis.getGenerationMode() != 2)
                    {
                        document.append("<br/><table width=\"100%\"><tr><td align=\"left\"><h"+ (analysis.getLevel()+1) + specifCSS + "><a name=\"" + id + "\"></a><span id=\"SH_" + scripid + "\" style=\"cursor:pointer\" onClick=\"NAEHide('" + _reportTemplateObject.getProp("~H20000000550[_HexaIdAbs]") + "')\"><img src=\""+AnalysisRenderingToolbox.getResourceURL("analysis_closereport.gif",(MegaCOMObject)_context, _reportTemplateObject.getRoot())+"\"/> " + title + "</span></h" + (analysis.getLevel()+1) + "></td>");
                    }
                    else
                    {
                        document.append("<br/><table width=\"100%\"><tr><td align=\"left\"><h"+ (analysis.getLevel()+1)+ specifCSS + ">" + title + "</h" + (analysis.getLevel()+1) + "></td>");
                    }

                    document.append("<td align=\"right\">");
                    // The user option is read before the note and parametrization are written, but
                    // only controls the Excel link below.
                    MegaCurrentEnvironment hideEnv = _reportTemplateObject.getRoot().currentEnvironment();
                    String hideButtons = hideEnv.getUserOption("Report","Remove chapter buttons");
                    hideEnv.release();

                    document.append(AnalysisRenderingToolbox.getReportNoteHTML(_reportTemplateObject,(MegaCOMObject)_context));

                    // The chapter refresh button needs a repository analysis and a mode other than
                    // 0, 1, 2 and 4.
                    if ( (analysis.getGenerationMode() != 1) && (analysis.getGenerationMode() != 4) && (analysis.isFromRepository()==true) && (analysis.getGenerationMode() != 0) && (analysis.getGenerationMode() != 2) )
                    {
                        //add a refresh chapter button
                        document.append("<img style=\"cursor:pointer\" onClick=\"NAEDisplayReport('" + _reportTemplateObject.getProp("~H20000000550[_HexaIdAbs]") + "','" + analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]") + "','true')\" src=\""+AnalysisRenderingToolbox.getResourceURL("roundrefresh.png",(MegaCOMObject)_context, _reportTemplateObject.getRoot())+"\"/>");
                    }

                    document.append(AnalysisRenderingToolbox.getReportParametrization(_reportTemplateObject,analysis.getAnalysisObject(),(MegaCOMObject)_context));

                    // Only the value "1" hides the Excel link; the parametrization above is
                    // written either way.
                    if ( hideButtons.equals("1") == false)
                    {
                        document.append(AnalysisRenderingToolbox.getExcelExportLink(_reportTemplateObject,analysis,(MegaCOMObject)_context));
                    }

                    document.append("</td></tr></table>");

                    MegaCurrentEnvironment commentEnv = _reportTemplateObject.getRoot().currentEnvironment();
                    // Only the value "1" removes the chapter comment.
                    String removeCommentBehaviour = commentEnv.getUserOption("Report", "Remove chapter comments");
                    commentEnv.release();

                    if ( removeCommentBehaviour.equals("1") == false )
                    {
                        document.append(AnalysisRenderingToolbox.getFormatedLinkCommentWithEdit(_reportTemplateObject, analysis.getMegaContext(), "HTML"));
                    }

                    //in the meantime, open the content div
                    document.append("<br/><div class=\"report\" id=\"RC_" + scripid + "\">");
                }
            }
            else
            {
                if ( analysis.isWidget() == true )
                {
                }
            }
        }
    }

    /**
     * Encodes a value for use inside a single-quoted JavaScript string literal
     * placed in an HTML attribute.
     */
    private static String toJsString(String _value)
    {
        // Callers replace a null file name with "" first, since length() would throw on null.
        StringBuilder sb = new StringBuilder(_value.length());
        for ( char c : _value.toCharArray() )
        {
            switch ( c )
            {
                case '\\': sb.append("\\\\"); break;
                // Quotes, angle brackets and ampersands become hex escapes, so for example a'b
                // becomes a\x27b and the value cannot close the quoted argument or the onClick
                // attribute.
                case '\'': sb.append("\\x27"); break;
                case '"':  sb.append("\\x22"); break;
                case '<':  sb.append("\\x3C"); break;
                case '>':  sb.append("\\x3E"); break;
                case '&':  sb.append("\\x26"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                default:   sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public ViewRenderer getRenderer(String _viewRenderingType, MegaRoot _root)
    {
        try
        {
            // The display type is looked up by the given name, and a type that does not exist
            // yields null.
            MegaCollection displayTypes = _root.getCollection("~Lw093IopB9A0[Type de representation graphique]");
            MegaObject type = displayTypes.get(_viewRenderingType);
            displayTypes.release();

            if ( type.exists() == true )
            {
                MegaCollection renderers = type.getCollection("~(w09qTopBLj0[Renderer]");
                // Mode 3 is used when neither an analysis nor a stored context is available; a set
                // analysis takes priority over the context.
                short generationMode = 3;

                if ( this.analysis != null )
                {
                    generationMode = this.analysis.getGenerationMode();
                }
                else if ( this.omContext != null )
                {
                    generationMode = AnalysisRenderingToolbox.getGenerationMode(this.omContext);
                }

                // In mode 4 with ExtJs enabled, a renderer with output format "D" is searched
                // first; if none matches, the "H" search below still runs.
                if ( (generationMode == 4) && (AnalysisRenderingToolbox.isUseExtJs(_root) == true) )
                {
                    MegaObject renderer;
                    MegaCollection classes;
                    MegaObject javaClass;

                    //if we are in widget mode, there is a specific javascript renderer for the HTML output
                    for( int i=1 ; i<=renderers.size() ; i++ )
                    {
                        renderer = renderers.get(i);

                        // The first matching renderer wins and its first implementing class is
                        // instantiated.
                        if ( ((String)renderer.getProp("~ou09XIopB1I0[Output Format]","Internal")).equals("D") == true )
                        {
                            classes = renderer.getCollection("~su09pMopB1X0[implemented by]");
                            javaClass = classes.get(1);
                            // The factory text after the first colon, with slashes turned into
                            // dots, names the class to load; every COM object is released before
                            // returning.
                            String className = javaClass.getProp("~wQjFw3qYoyA0[_ObjectFactory]").split(":")[1].replace('/', '.');
                            javaClass.release();
                            classes.release();
                            renderer.release();
                            renderers.release();
                            type.release();

                            return (ViewRenderer)AnalysisSingleton.getNamedClass(className).newInstance();
                        }

                        renderer.release();
                    }
                }

                //fall back rendering mode
                MegaObject renderer;
                MegaCollection classes;
                MegaObject javaClass;

                // Fallback search for the first renderer with output format "H".
                for( int i=1 ; i<=renderers.size() ; i++ )
                {
                    renderer = renderers.get(i);

                    if ( ((String)renderer.getProp("~ou09XIopB1I0[Output Format]","Internal")).equals("H") == true )
                    {
                        classes = renderer.getCollection("~su09pMopB1X0[implemented by]");
                        javaClass = classes.get(1);

                        String className = javaClass.getProp("~wQjFw3qYoyA0[_ObjectFactory]").split(":")[1].replace('/', '.');
                        javaClass.release();
                        classes.release();
                        renderer.release();
                        renderers.release();
                        type.release();

                        return (ViewRenderer)AnalysisSingleton.getNamedClass(className).newInstance();
                    }

                    renderer.release();
                }

                // Reached when no renderer matched; the type is released just below whether or not
                // it exists.
                renderers.release();
            }

            type.release();

            // Null means no matching display type or renderer, and callers must handle it.
            return null;
        }
        catch ( InstantiationException | IllegalAccessException | SecurityException | IllegalArgumentException | InvocationTargetException e )
        {
            // Instantiation and reflection failures of these listed kinds also give null instead
            // of an exception.
            return null;
        }
    }
}
