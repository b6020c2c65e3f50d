/*
 * Builds one HTML page in a StringBuffer through a fixed order of callbacks: StartDocument creates
 * the buffer, StartAnalysis writes the page header, the action buttons and an opening content
 * container, StartReport and EndReport wrap each chapter, EndAnalysis closes the container and
 * EndDocument returns the text. The fields are the state these calls share. StartDocument must run
 * first because the buffer is null until then. StartAnalysis must precede the chapter callbacks
 * because it stores the analysis and the hidden XML container ID that StartReport reuses.
 * getRenderer is separate: it chooses and instantiates a view renderer class for a graphical
 * representation type by its output format.
 */
package com.pribenia.modeling.analysis.documentrenderers;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.toolkit.json.CommonJson;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * This class generates HTML output
 */
public class HTMLDocumentRenderer implements DocumentRenderer {
   /**
    * Toolbar actions the renderer can emit. Each constant pairs a key, which is passed to
    * analysis.getIconVisibility to decide whether the button appears, with a code template ID,
    * which is resolved through AnalysisRenderingToolbox.getCodeTemplate into the button's tooltip
    * text.
    */
   public enum Icons {
      refresh( "REFRESH", "~dt7KP7crI5v9[Refresh]" ), pdf( "PDF", "~IgoxBUlSAbZ0[Export PDF]" ),
      rtf( "RTF", "~4hoxIUlSAHc0[Export RTF]" ), xls( "XLS", "~mmYD0kJHFfHP[Excel]" ),
      save( "SAVE", "~1q7KaCcrIr5A[save as report] " ), share( "SHARE", "~cq7KuAcrI1)9[share as widget]" ),
      share_v2( "SHARE_V2", "~sSQBYZpnMbhS[share as widget v2]" ), edit( "EDIT", "~GWtSVCQ0L1V7[Edit Report]" ),
      print( "PRINT", "~qRmhQ5h7Lr4T[Edit print layout]" ), save_view( "SAVE_VIEW", "~DNEgicQmMvh5[save as view]" ),
      save_v2( "SAVE_V2", "~lLEgDeQmMvl5[save as report v2]" ), browser_print( "BROWSER_PRINT", "~HjP4C91hO1)K[eport]" ),
      fullscreen( "FULLSCREEN", "~6LiGbg4rSvW4[Expand]" );

      /**
       * Visibility key handed to Analysis.getIconVisibility; the same key can therefore switch a
       * button on or off in every header layout written by StartAnalysis.
       */
      private String key;
      /**
       * Code template ID resolved against the repository root to give the localized title
       * attribute of the button image and the label of its menu entry.
       */
      private String ct;

      Icons( final String _key, final String _ct ) {
         this.key = _key;
         this.ct = _ct;
      }

      public String getKey() {
         return this.key;
      }

      public String getCT() {
         return this.ct;
      }
   }

   /**
    * Output buffer shared by all callbacks. It stays null until StartDocument runs, so any append
    * before that throws a NullPointerException. StartDocument hands the same object to its caller,
    * so appends made later show up in what the caller holds.
    */
   private StringBuffer document = null;
   /**
    * Set by StartAnalysis. While it is null, StartReport and EndReport write nothing, and
    * getRenderer falls back to the COM context to find the generation mode.
    */
   private Analysis analysis = null;
   /**
    * Context kept from StartDocument, and only when that call got a non-null value. getRenderer
    * reads it to get the generation mode when no analysis has been stored yet.
    */
   private MegaCOMObject omContext = null;
   /**
    * ID of the hidden div that holds the analysis XML, built as "RXML_" plus the hex ID of the
    * last chapter. The inline JavaScript calls pass it so the page can find the XML. StartReport
    * also uses it for refresh calls and for an RC_ container ID. StartAnalysis resets it to an
    * empty string in the branches that may write the div, so a value from an earlier analysis is
    * not reused.
    */
   private String sRXMLUID = "";

   /**
    * The analysis XML as it is kept inside an HTML comment: the ">" of a comment terminator in it
    * is written as &gt;, so that the comment ends only after the XML.
    */
   private static String inComment( final String xml ) {
      // The regex matches "--" followed by an optional "!" and ">". The captured "!" is put back,
      // so "a-->b" becomes "a--&gt;b" and "a--!>b" becomes "a--!&gt;b". Text without either
      // sequence is returned unchanged.
      return xml.replaceAll( "--(!?)>", "--$1&gt;" );
   }

   @Override
   public void EndAnalysis( final Object comContext, final Object options ) {
      // Appends one closing div for the content container that StartAnalysis opens in the branches
      // that write one. The chapter containers are already closed by then because EndReport runs
      // for each chapter.
      this.document.append( "</div>" );
   }

   @Override
   public String EndDocument( final Object comContext, final Object options ) {
      // Returns the accumulated text without clearing the buffer, so a second call returns the
      // same page unless StartDocument has created a new buffer.
      return this.document.toString();
   }

   @Override
   public void EndReport( final ReportContent content, final Object comContext, final Object options ) {
      // Mirrors the divs that StartReport opened for the chapter. With report titles, StartReport
      // opened a single RC_ report div, so one closing tag is written.
      if (this.analysis != null) {
         if (this.analysis.hasReportTitle()) {
            this.document.append( "</div>" );
         } else if (this.analysis.getGenerationMode() != 2) {
            this.document.append( "</div>" );
            // Without report titles a multi-report chapter also opened its own RC_ container.
            if (!this.analysis.isSingleReport && !this.analysis.isRefreshForced) {
               this.document.append( "</div>" );
            }
         }
      }
   }

   @Override
   public void StartAnalysis( final Object comContext, final Analysis analysis, final Object options ) {
      // Stored first because the rest of this method and the later StartReport, EndReport and
      // getRenderer calls all read it.
      this.analysis = analysis;

      // Raw list whose elements are cast to MegaObject wherever they are read. Several branches
      // below take the last element to build IDs, and that works only when the list is not empty.
      final List chapters = this.analysis.getChapters();
      boolean asXls = false;
      boolean asPdf = false;
      boolean asRtf = false;
      boolean isInstantV2 = false;
      boolean hasVirtual = false;
      // Stays true unless the analysis is a single Instant Report V2 chapter with exactly one
      // container holding exactly one graph view. In that case the XLS, PDF and RTF buttons and
      // the edit button of the untitled header are left out.
      boolean exportAllowed = true;

      // The environment and the toolkit are released at the end of this method. The toolkit
      // supplies the unique IDs that tie each header to its content div.
      final MegaCurrentEnvironment environment = analysis.getRoot().currentEnvironment();
      final MegaToolkit toolkit = environment.toolkit();

      // Check if there are chapters with an Excel export link.
      if (this.analysis.getIconVisibility( Icons.xls.getKey() )) {
         for (Iterator iter = chapters.iterator(); iter.hasNext();) {
            MegaObject chapter = (MegaObject) iter.next();
            if (AnalysisRenderingToolbox.hasExcelExportLink( chapter )) {
               asXls = true;
               break;
            }
         }
      }
      // Check if there are PDF enabled applications.

      if (this.analysis.getIconVisibility( Icons.pdf.getKey() )) {
         // Same first-match scan for PDF: the chapter property is read in its internal format as a
         // Boolean and unboxed, so one true value is enough to offer the PDF button.
         for (Iterator iter = chapters.iterator(); iter.hasNext();) {
            MegaObject chapter = (MegaObject) iter.next();
            if (((Boolean) chapter.getProp( "~pTN)s)2jOjvC[le with PDF]", "Internal" ))) {
               asPdf = true;
               break;
            }
         }
      }
      // Check if there are RTF enabled applications.

      if (this.analysis.getIconVisibility( Icons.rtf.getKey() )) {
         // RTF counterpart of the PDF scan, using the chapter's RTF-enabled property.
         for (Iterator iter = chapters.iterator(); iter.hasNext();) {
            MegaObject chapter = (MegaObject) iter.next();
            if (((Boolean) chapter.getProp( "~1UN)v23jOL(C[le with RTF]", "Internal" ))) {
               asRtf = true;
               break;
            }
         }
      }

      // The analysis is treated as Instant Report V2 only when it has exactly one chapter and that
      // chapter has the Instant Report V2 ID. With two chapters, even if one of them has that ID,
      // this branch is skipped and only the virtual-set test below can set the flag.
      if ((chapters.size() == 1) && (((MegaObject) chapters.get( 0 )).sameID( "~cLXt2yTgMT83[Instant Report V2]" ))) {
         isInstantV2 = true;
         // The container map is copied into a list so that its only value can be read. Export
         // stays allowed when there are two containers, or one container with two graph views.
         if ((this.analysis.getAllReportContainerSimpleOrGroupXML().size() == 1) &&
            (((StudioReportV2XML.ReportContainerSimpleOrGroupXML) new ArrayList( this.analysis.getAllReportContainerSimpleOrGroupXML().values() ).get( 0 )).m_mReportGraphViewXML.size() == 1)) {
            exportAllowed = false;
         }
      }
      else if (((this.analysis.getAnalysisObject() == null) && (this.analysis.getAllVirtualDataSetXML().size() > 0)) || (this.analysis.getAllVirtualGraphSetXML().size() > 0) ||
         (this.analysis.getAllVirtualTreeSetXML().size() > 0)) {
         isInstantV2 = true;
         hasVirtual = true;
      }

      // Hex ID of the edition object, or empty. It is passed as the last argument of the save and
      // share JavaScript calls and as the first argument of the edit-mode call in the untitled
      // header.
      String editionId = "";

      if (this.analysis.getAnalysisEditionObject() != null) {
         editionId = this.analysis.getAnalysisEditionObject().getProp( "~H20000000550[_HexaIdAbs]" );
      }

      String tooltipGenerationDate = "";
      // Compute the right date and time.
      final int iChapterCount = chapters.size();

      // The generation date is computed only when there is at least one chapter and the mode is
      // neither 2 nor 0. Otherwise tooltipGenerationDate stays empty, which removes every GDD_
      // date span below and the date row of widgets.
      if (iChapterCount != 0 && this.analysis.getGenerationMode() != 2 && this.analysis.getGenerationMode() != 0) {
         // Parallel arrays indexed by chapter position. getChapterDateDuration fills slot k with
         // that chapter's date and duration.
         final long[] dCardinalDate = new long[iChapterCount];
         final double[] dCardinalDur = new double[iChapterCount];

         for (int k = 0; k < iChapterCount; k++) {
            final MegaObject myChapter = (MegaObject) chapters.get( k );
            this.analysis.getChapterDateDuration( myChapter, dCardinalDur, dCardinalDate, k );
         }

         // Compute the more recent date.
         int iMax = 0;
         // Finds the index of the latest date. Math.max(d, x) == x holds when x >= d, so on ties
         // the later chapter wins. For example, dates [5, 9, 9] give iMax = 2. The long dates are
         // widened to double for the comparison.
         double dSecondTime = 0;
         for (int k = 0; k < iChapterCount; k++) {
            if (Math.max( dSecondTime, dCardinalDate[k] ) == dCardinalDate[k]) {
               dSecondTime = dCardinalDate[k];
               iMax = k;
            }
         }
         // A latest date of 0 means that no chapter has a date, so no tooltip is formatted.
         // Otherwise the date and duration of that one chapter are formatted.
         if (dCardinalDate[iMax] != 0.0) {
            tooltipGenerationDate = this.analysis.formatGenerationDateAndDuration( this.analysis.getRoot().currentEnvironment(), dCardinalDur[iMax], dCardinalDate[iMax] );
         }
      }

      // First of three layouts: an analysis with no title that is not a widget. The else-if covers
      // a title or widget that has an analysis object, and the final else covers a title or widget
      // without one. In this layout the toolbar is built twice in parallel: as raw img tags in
      // buttons for Windows mode, and as JSON items for the drop-down menu used otherwise.
      if (!this.analysis.hasTitle() && !this.analysis.isWidget()) {
         final StringBuffer buttons = new StringBuffer( "" );
         String xmlDiv = "";
         String xmlFile = "";
         String analysisId = "";
         final ObjectMapper mapper = CommonJson.getJSONObjectMapper();
         final ObjectNode menuButtons = mapper.createObjectNode();
         final ArrayNode items = mapper.createArrayNode();
         this.sRXMLUID = "";
         // Records whether the analysis came from an XML string, an XML file or a repository
         // object. The export buttons below need at least one of these.
         boolean hasSource = false;

         // Reading the last chapter requires a non-empty chapter list. The hidden div is only
         // built here and is written later at a position that depends on the layout. The HTML
         // comment around it keeps the XML from rendering.
         if (this.analysis.getXMLAnalysisString() != null) {
            hasSource = true;
            this.sRXMLUID = "RXML_" + ((MegaObject) chapters.get( chapters.size() - 1 )).getProp( "~H20000000550[_HexaIdAbs]" );
            xmlDiv = "<div id=\"" + this.sRXMLUID + "\" style=\"visibility:hidden;display:none;\"><!--" + inComment( this.analysis.getXMLAnalysisString() ) + "--></div>";
         }
         // When a file is present its path is passed to the save, share and export calls;
         // otherwise those calls get an empty first argument.
         if (this.analysis.getXMLAnalysisFile() != null) {
            hasSource = true;
            xmlFile = this.analysis.getXMLAnalysisFile();
            if (xmlFile == null) {
               xmlFile = "";
            }
         }
         // analysisId is non-empty only when a repository object exists. The export block below
         // requires it to be empty, so repository analyses get no export buttons in this layout.
         if (this.analysis.getAnalysisObject() != null) {
            hasSource = true;
            analysisId = this.analysis.getAnalysisObject().getProp( "~H20000000550[_HexaIdAbs]" );
         }

         // Editing and saving are offered only when there is no analysis object, the mode is not
         // 2, 0 or 1, and bit 0 of the Report collection's Permission value is set. For example,
         // Permission 5 (binary 101) passes and 4 (binary 100) does not.
         if ((this.analysis.getAnalysisObject() == null) && (this.analysis.getGenerationMode() != 2) && (this.analysis.getGenerationMode() != 0)
            && (this.analysis.getGenerationMode() != 1)
            && (((Short) this.analysis.getRoot().getCollectionDescription( "~ezHXsMuE3fG0[Report]" ).getProp( "Permission", "Internal" )).shortValue() & 1) == 1) {

            // The edit button needs mode 4, a visible edit icon and allowed export; the widget
            // test repeats a condition that already holds in this layout.
            if ((this.analysis.getGenerationMode() == 4) && !this.analysis.isWidget() && this.analysis.getIconVisibility( Icons.edit.getKey() ) && exportAllowed) {
               String sMacroIDList = "";
               String sTemplateID = "";
               // Builds a comma-terminated list of chapter hex IDs and takes the report template
               // of the first chapter that has one. For chapters A and B the list is "A,B,", with
               // the trailing comma kept.
               for (Iterator iter = chapters.iterator(); iter.hasNext();) {
                  final MegaObject myChapter = (MegaObject) iter.next();
                  final MegaCollection oMacroList = myChapter.getCollection( "~DGiRmC8A6Xh0[Macro]", new Object[] {} );

                  if (oMacroList.size() == 1) {
                     // Collections are indexed from 1, as the loops in getRenderer also show.
                     // Inside the try, an exception while reading the chapter skips the rest of
                     // that chapter's work, so it may be left out of the list.
                     final MegaObject oMCO = oMacroList.get( 1 );
                     try {
                        sMacroIDList = sMacroIDList.concat( myChapter.getProp( "~H20000000550[_HexaIdAbs]" ) ).concat( "," );
                        if (sTemplateID.equals( "" )) {
                           final MegaObject oTemplate = myChapter.getCollection( "~xaoX6l8A6nC0[Report Template]", new Object[] {} ).get( 1 );
                           if (oTemplate.exists()) {
                              sTemplateID = oTemplate.getProp( "~H20000000550[_HexaIdAbs]" );
                           }
                        }
                     } catch (final Exception e) {
                        // Errors while reading the chapter are ignored.
                     }
                     oMCO.release();
                  } else {
                     // A chapter with zero or several macros is added the same way, without the
                     // try, so a failure here ends StartAnalysis.
                     sMacroIDList = sMacroIDList.concat( myChapter.getProp( "~H20000000550[_HexaIdAbs]" ) ).concat( "," );
                     if (sTemplateID.equals( "" )) {
                        final MegaObject oTemplate = myChapter.getCollection( "~xaoX6l8A6nC0[Report Template]", new Object[] {} ).get( 1 );
                        if (oTemplate.exists()) {
                           sTemplateID = oTemplate.getProp( "~H20000000550[_HexaIdAbs]" );
                        }
                     }
                  }
                  // Each macro collection is released after use, whichever branch ran.
                  oMacroList.release();
               }
               // A template chosen on the analysis replaces the one found on the chapters. The
               // button appears only when an edition object exists, because its call is keyed by
               // editionId.
               if (sMacroIDList.length() > 0) {
                  if (this.analysis.getAnalysisTemplateObject() != null && this.analysis.getAnalysisTemplateObject().exists()) {
                     sTemplateID = this.analysis.getAnalysisTemplateObject().getProp( "~H20000000550[_HexaIdAbs]" );
                  }
                  if (this.analysis.getAnalysisEditionObject() != null) {
                     buttons.append( "<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.edit.getCT(), this.analysis.getRoot() ) + "\" onClick=\"NAEswitchEditMode('" + editionId + "','"
                        + sMacroIDList + "','" + sTemplateID + "');\" src=\"" + AnalysisRenderingToolbox.getResourceURL( "reporteditmode.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
                     AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.edit.getCT(), this.analysis.getRoot() ),
                        AnalysisRenderingToolbox.getResourceURL( "reporteditmode.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                        "NAEswitchEditMode('" + editionId + "','" + sMacroIDList + "','" + sTemplateID + "');" );
                  }
               }
            }

            // Share buttons need mode 4 and either a single report or at most one chapter. The V1
            // and V2 variants depend on isInstantV2 in opposite ways, so at most one of them is
            // written.
            if ((this.analysis.getGenerationMode() == 4) && (this.analysis.isSingleReport || this.analysis.getChapters().size() <= 1)) {
               if (this.analysis.getIconVisibility( Icons.share.getKey() ) && !isInstantV2) {
                  // Each button is written twice: as an inline img for Windows mode and as a menu
                  // item through addButtonInMenuString. The JavaScript call must stay the same in
                  // both copies.
                  buttons.append( "<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.share.getCT(), this.analysis.getRoot() ) + "\" onClick=\"NAEWidgetSave('" + xmlFile + "','"
                     + this.sRXMLUID + "','" + editionId + "')\" src=\"" + AnalysisRenderingToolbox.getResourceURL( "widgetsaveas.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
                  AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.share.getCT(), this.analysis.getRoot() ),
                     AnalysisRenderingToolbox.getResourceURL( "widgetsaveas.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                     "NAEWidgetSave('" + xmlFile + "','" + this.sRXMLUID + "','" + editionId + "');" );
               }
               if (this.analysis.getIconVisibility( Icons.share_v2.getKey() ) && isInstantV2) {
                  buttons.append( "<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.share_v2.getCT(), this.analysis.getRoot() ) + "\" onClick=\"NAEReportV2SaveAs('W','"
                     + this.sRXMLUID + "','" + editionId + "')\" src=\"" + AnalysisRenderingToolbox.getResourceURL( "widgetsaveas.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
                  AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.share_v2.getCT(), this.analysis.getRoot() ),
                     AnalysisRenderingToolbox.getResourceURL( "widgetsaveas.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                     "NAEReportV2SaveAs('W','" + this.sRXMLUID + "','" + editionId + "');" );
               }
            }
            // Save as report, in the V1 form that takes the XML file, container ID and edition ID.
            if (this.analysis.getIconVisibility( Icons.save.getKey() ) && !isInstantV2) {
               buttons.append( "<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.save.getCT(), this.analysis.getRoot() ) + "\" onClick=\"NAEReportSave('" + xmlFile + "','"
                  + this.sRXMLUID + "','" + editionId + "')\" src=\"" + AnalysisRenderingToolbox.getResourceURL( "reportsaveas.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
               AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.save.getCT(), this.analysis.getRoot() ),
                  AnalysisRenderingToolbox.getResourceURL( "reportsaveas.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                  "NAEReportSave('" + xmlFile + "','" + this.sRXMLUID + "','" + editionId + "');" );
            }
            // The V2 save passes 'R' as its first argument; the share and save-as-view variants
            // pass 'W' and 'V' to the same function.
            if (this.analysis.getIconVisibility( Icons.save_v2.getKey() ) && isInstantV2) {
               buttons.append( "<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.save_v2.getCT(), this.analysis.getRoot() ) + "\" onClick=\"NAEReportV2SaveAs('R','"
                  + this.sRXMLUID + "','" + editionId + "')\" src=\"" + AnalysisRenderingToolbox.getResourceURL( "reportsaveas.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
               AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.save_v2.getCT(), this.analysis.getRoot() ),
                  AnalysisRenderingToolbox.getResourceURL( "reportsaveas.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                  "NAEReportV2SaveAs('R','" + this.sRXMLUID + "','" + editionId + "');" );
            }
            // Save as view is left out when the V2 detection came from virtual sets.
            if (this.analysis.getIconVisibility( Icons.save_view.getKey() ) && isInstantV2 && !hasVirtual) {
               buttons.append( "<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.save_view.getCT(), this.analysis.getRoot() ) + "\" onClick=\"NAEReportV2SaveAs('V','"
                  + this.sRXMLUID + "','" + editionId + "')\" src=\"" + AnalysisRenderingToolbox.getResourceURL( "reportsaveasview.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
               AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.save_view.getCT(), this.analysis.getRoot() ),
                  AnalysisRenderingToolbox.getResourceURL( "reportsaveasview.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                  "NAEReportV2SaveAs('V','" + this.sRXMLUID + "','" + editionId + "');" );
            }
         } // end permission test

         // Exports and browser print need a mode other than 2 or 0, some analysis source, and no
         // repository object. Because analysisId is empty whenever this block runs, the inline
         // calls and the menu calls get the same arguments.
         if ((this.analysis.getGenerationMode() != 2) && (this.analysis.getGenerationMode() != 0) && hasSource && analysisId.equals( "" )) {
            // Each export button needs its format to be enabled on some chapter (checked at the
            // top) and export to be allowed.
            if (asXls && exportAllowed) {
               buttons.append( "<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.xls.getCT(), this.analysis.getRoot() ) + "\" onClick=\"NAEReportExport('" + analysisId + "','','"
                  + xmlFile + "','" + this.sRXMLUID + "','XLS')\" src=\"" + AnalysisRenderingToolbox.getResourceURL( "xlsexport.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
               AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.xls.getCT(), this.analysis.getRoot() ),
                  AnalysisRenderingToolbox.getResourceURL( "xlsexport.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                  "NAEReportExport('','','" + xmlFile + "','" + this.sRXMLUID + "','XLS');" );
            }
            if (asPdf && exportAllowed) {
               buttons.append( "<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.pdf.getCT(), this.analysis.getRoot() ) + "\" onClick=\"NAEReportExport('" + analysisId + "','','"
                  + xmlFile + "','" + this.sRXMLUID + "','PDF')\" src=\"" + AnalysisRenderingToolbox.getResourceURL( "pdfexport.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
               AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.pdf.getCT(), this.analysis.getRoot() ),
                  AnalysisRenderingToolbox.getResourceURL( "pdfexport.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                  "NAEReportExport('','','" + xmlFile + "','" + this.sRXMLUID + "','PDF');" );
            }
            if (asRtf && exportAllowed) {
               buttons.append( "<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.rtf.getCT(), this.analysis.getRoot() ) + "\" onClick=\"NAEReportExport('" + analysisId + "','','"
                  + xmlFile + "','" + this.sRXMLUID + "','RTF')\" src=\"" + AnalysisRenderingToolbox.getResourceURL( "rtfexport.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
               AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.rtf.getCT(), this.analysis.getRoot() ),
                  AnalysisRenderingToolbox.getResourceURL( "rtfexport.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                  "NAEReportExport('','','" + xmlFile + "','" + this.sRXMLUID + "','RTF');" );
            }
            // Browser Button.
            if (this.analysis.getIconVisibility( Icons.browser_print.getKey() )
               && ((this.analysis.getAnalysisTemplateObject() == null) || (!this.analysis.getAnalysisTemplateObject().exists())
                  || (((String) this.analysis.getAnalysisTemplateObject().getProp( "~7lP48X3hOD4L[int button]", "Internal" )).equals( "Y" )))) {
               buttons.append( "<img  title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.browser_print.getCT(), this.analysis.getRoot() ) + "\" onClick=\"window.print();\" src=\""
                  + AnalysisRenderingToolbox.getResourceURL( "browserprint.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
               AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.browser_print.getCT(), this.analysis.getRoot() ),
                  AnalysisRenderingToolbox.getResourceURL( "browserprint.png", (MegaCOMObject) comContext, this.analysis.getRoot() ), "window.print();" );
            }
         }

         // A single generated ID links the fixed header div, headerRepTitle<ID>, to the content
         // div, content<ID>. The positioning script relies on this pairing.
         final String divId = toolkit.getStringFromID( toolkit.generateID() );

         // With a repository object, only a simple right-aligned table is written, and only when
         // there are buttons and the analysis is clickable. In that case the hidden XML div is
         // written into it.
         if (this.analysis.getAnalysisObject() != null) {
            if ((buttons.length() != 0) && !this.analysis.isNotClickable) {
               this.document.append( "<table width=\"100%\"><tr><td align=\"left\"><p>&nbsp;</p></td><td align=\"right\">" );
               this.document.append( xmlDiv );
               // Windows mode gets the raw img tags. Otherwise an empty placeholder div is written
               // and the JSON menu (items, id, tooltip) is escaped for a JavaScript string and
               // handed to getButtonMenuString, which builds the menu into that div.
               if (environment.isWindowsMode()) {
                  this.document.append( buttons );
               } else {
                  final String buttonMenuId = "ButtonMenu"
                     + analysis.getRoot().currentEnvironment().toolkit().getStringFromID( analysis.getRoot().currentEnvironment().toolkit().generateID() );
                  this.document.append( "<div id=\"" + buttonMenuId + "\"></div>" );
                  menuButtons.put( "items", items );
                  menuButtons.put( "id", buttonMenuId );
                  menuButtons.put( "tooltip", analysis.getRoot().currentEnvironment().resources().name( "~iB1dOkRAU5r4[More]", "guiShortName" ) );

                  final String sScript = StringEscapeUtils.escapeJavaScript( menuButtons.toString() );
                  this.document.append( AnalysisRenderingToolbox.getButtonMenuString( sScript ) );
               }
               this.document.append( "</td></tr></table>" );
            }
         } else if ((this.analysis.getGenerationMode() != 0) && !this.analysis.getMode().equals( Analysis.DisplayMode.Tile )
            && !this.analysis.getMode().equals( Analysis.DisplayMode.Widget ) && !this.analysis.isJavaInVB()) {
            // This javascript places the content below the fixed header div.
            final String cssScriptFunction = "$(document).ready(function() {\r\n"
               + "var contentPlacement = $('#headerRepTitle" + divId + "').position().top + $('#headerRepTitle" + divId + "').height();\r\n"
               + "$('#content" + divId + "').css('margin-top',contentPlacement);\r\n" + "});";

            // Tile, Widget and Java-in-VB displays, and mode 0, get no header. Otherwise the
            // layout script is added to the document head through a created script element. When
            // the document is ready it sets the content's top margin to the header's top plus its
            // height, so the fixed header does not cover the first lines.
            this.document.append( "<script type=\"text/javascript\" language=\"javascript\">\n" );
            this.document.append( "var scrptVar = document.createElement(\"script\");\n" );
            this.document.append( "scrptVar.setAttribute(\"type\", \"text/javascript\");\n" );
            this.document.append( "scrptVar.setAttribute(\"language\", \"javascript\");\n" );
            // escapeJavaScript is needed because the function text, including its quotes and CRLF
            // line breaks, becomes the content of a double-quoted JavaScript string.
            this.document.append( "scrptVar.text = \"" + StringEscapeUtils.escapeJavaScript( cssScriptFunction ) + "\";\n" );
            this.document.append( "document.getElementsByTagName(\"head\")[0].appendChild(scrptVar);\n" );
            this.document.append( "</script>\n" );

            // Fixed 30px header whose negative margin of the same size pulls it up over the space
            // the script reserves below it. z-index 1000 keeps it above the scrolling report.
            this.document.append( "<div id=\"headerRepTitle" + divId + "\" style=\"position:fixed; z-index:1000; "
               + "width:100%; height: 30px; margin:-30px auto; background-color:white; "
               + "-webkit-box-sizing: border-box; -moz-box-sizing: border-box; -ms-box-sizing: border-box; box-sizing: border-box;\">" );
            // The refresh action reloads every chapter from the hidden XML in turn. With two
            // chapters, onClick holds two NAEDisplayReportFromXML calls separated by ';'. The
            // edition and template IDs are read again in each pass but have the same value for
            // every chapter.
            String refreshChapter = "";
            for (int idx = 0; idx < iChapterCount; idx++) {
               String chapterId = ((MegaObject) chapters.get( idx )).getProp( "~H20000000550[_HexaIdAbs]" );
               // Edition object Id
               String chapterEditionId = "";
               if (this.analysis.getAnalysisEditionObject() != null) {
                  chapterEditionId = this.analysis.getAnalysisEditionObject().getProp( "~H20000000550[_HexaIdAbs]" );
               }
               String templateId = "";
               if (this.analysis.getAnalysisTemplateObject() != null && this.analysis.getAnalysisTemplateObject().exists()) {
                  templateId = this.analysis.getAnalysisTemplateObject().getProp( "~H20000000550[_HexaIdAbs]" );
               }

               refreshChapter +=
                  "NAEDisplayReportFromXML('" + this.sRXMLUID + "','" + chapterId + "','" + chapterEditionId + "','" + templateId + "','true','" + this.analysis.getWidth() + "','"
                     + this.analysis.getHeight() + "','"
                     + AnalysisRenderingToolbox.getCodeTemplate( "~ecfAPGeSIDLC[Please wait]", this.analysis.getRoot() ) + "','true');";
            }

            // Top bar row: an optional date cell, a refresh cell, and a cell that holds the
            // toolbar and the hidden XML div.
            this.document.append( "<table width=\"100%\" class=\"naetopbar\"><tr>" );

            // The date is shown only when one was computed and the data is not forced. The 10% and
            // 88% cells give way to a single 98% cell when there is no date.
            if ((!tooltipGenerationDate.equals( "" )) && (!this.analysis.isRefreshForced)) {
               this.document.append( "<td width=\"10%\" align=\"right\">" );
               this.document.append( "<td width=\"88%\" style=\"padding-right:10px;\" align=\"right\"><span id=\"GDD_"
                  + ((MegaObject) chapters.get( chapters.size() - 1 )).getProp( "~H20000000550[_HexaIdAbs]" ) + "\"" + ">" + tooltipGenerationDate + "</span></td>" );
            } else {
               // No date in case of forced data.
               this.document.append( "<td width=\"98%\" align=\"right\">" );
            }

            // Add the refresh button always in case.
            this.document.append( "<td width=\"1%\" align=\"right\">" );
            // The refresh icon is written whenever this header is, even when the toolbar is empty.
            this.document.append( "<img style=\"cursor:pointer\" onClick=\"" + refreshChapter + "\" src=\""
               + AnalysisRenderingToolbox.getResourceURL( "roundrefresh.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
            this.document.append( "</td>" );
            // Windows mode leaves this cell without a width because the inline icons need room;
            // the drop-down menu needs only 1%.
            if (environment.isWindowsMode()) {
               this.document.append( "<td  align=\"right\">" );
            } else {
               this.document.append( "<td width=\"1%\" align=\"right\">" );
            }

            this.document.append( "<td  align=\"right\">" );

            // Toolbar output is the same as in the repository-object case above, except that the
            // menu is placed in a span and gets offset "min" instead of "max".
            if ((buttons.length() != 0) && (!this.analysis.isNotClickable && !this.analysis.isWidget())) {
               if (environment.isWindowsMode()) {
                  this.document.append( buttons );
               } else {
                  final String buttonMenuId = "ButtonMenu"
                     + analysis.getRoot().currentEnvironment().toolkit().getStringFromID( analysis.getRoot().currentEnvironment().toolkit().generateID() );
                  this.document.append( "<span id=\"" + buttonMenuId + "\"></span>" );
                  menuButtons.put( "items", items );
                  menuButtons.put( "id", buttonMenuId );
                  menuButtons.put( "tooltip", analysis.getRoot().currentEnvironment().resources().name( "~iB1dOkRAU5r4[More]", "guiShortName" ) );
                  menuButtons.put( "offset", "min" );

                  final String sScript = StringEscapeUtils.escapeJavaScript( menuButtons.toString() );
                  this.document.append( AnalysisRenderingToolbox.getButtonMenuString( sScript ) );
               }
            }
            // The hidden XML div sits in the header's last cell, which keeps it within this page
            // for the JavaScript calls that look it up by sRXMLUID.
            this.document.append( xmlDiv );
            this.document.append( "</td>" );
            this.document.append( "</tr></table>" );
            this.document.append( "</div>" );
         }
         // The content div gets the naecontent class only when at least one button was built; with
         // no buttons, class="" is written. Non-clickable analyses also get 5px padding. This div
         // stays open until EndAnalysis.
         String sContentClass = "";
         if (buttons.length() != 0) {
            sContentClass = "naecontent";
         }
         if (this.analysis.isNotClickable) {
            this.document.append( "<div id=\"content" + divId + "\" class=\"" + sContentClass + "\" style=\"padding: 5px 5px 5px 5px;\">" );
         } else {
            this.document.append( "<div id=\"content" + divId + "\" class=\"" + sContentClass + "\">" );
         }
      } else if (this.analysis.getAnalysisObject() != null) {
         // Reached for titled or widget analyses that have a repository object. Mode 2 writes a
         // plain top bar: an h1 title for non-widget analyses from the repository, then the
         // template's note. It then opens the content div and, for non-widgets, writes the
         // analysis comment.
         if (this.analysis.getGenerationMode() == 2) {
            this.document.append( "<table width=\"100%\" class=\"naetopbar\"><tr><td align=\"left\">" );

            if ((!this.analysis.isWidget()) && (this.analysis.isFromRepository())) {
               // When the editable flag equals "1", the title is written as an in-place editable
               // short name; otherwise it is a link to the object, built from its hex ID and the
               // escaped title.
               if (this.analysis.getAnalysisObject().getProp( "~tavGnmb7Lj0K[is Report Editable <System>]" ).equals( "1" )) {
                  this.document.append( "<h1>" + AnalysisRenderingToolbox.getFormatedWithInPlaceEdit( this.analysis.getAnalysisObject(), "~Z20000000D60[Short Name]", (MegaCOMObject) comContext, null,
                     "HTML", "false", false ) + "</h1>" );
               } else {
                  this.document.append( "<h1>" + AnalysisRenderingToolbox.getMegaObjectHTML( this.analysis.getAnalysisObject().megaField(), "~H20000000550[_HexaIdAbs]", this.analysis.getEscapedTitle(),
                     this.analysis.getRoot(), false, (MegaCOMObject) comContext ) + "</h1>" );
               }
            }
            this.document.append( "</td><td align=\"right\" class=\"naebuttons\">" + AnalysisRenderingToolbox.getReportNoteHTML( this.analysis.getAnalysisTemplateObject(), (MegaCOMObject) comContext ) );
            this.document.append( "</td></tr></table>" );
            this.document.append( "<div class=\"naecontent\">" );
            if (!this.analysis.isWidget()) {
               this.document.append( this.analysis.getComment() );
            }

         } else {

            // In mode 0 no note is read and the header is always written. In the other modes the
            // template note is read first, and the header is written only for non-widgets.
            String reportNote = "";
            boolean bContentisDisplayed = false;
            if (this.analysis.getGenerationMode() == 0) {
               bContentisDisplayed = true;
            } else {
               // If there is only one chapter then we can try to combine the report note into one popup and display it only once.
               reportNote = AnalysisRenderingToolbox.getReportNoteAndComment( this.analysis.getAnalysisTemplateObject(), (MegaCOMObject) comContext );

               // With exactly one chapter, the template note and the chapter note are joined by a
               // newline only when both are non-empty. For example, "A" and "B" give "A\nB", while
               // "" and "B" give "B". Both are rendered in one popup, and an empty result is
               // written as nothing.
               if (chapters.size() == 1) {
                  final String chapterNote = AnalysisRenderingToolbox.getReportNoteAndComment( (MegaObject) chapters.get( 0 ), (MegaCOMObject) comContext );

                  if (!reportNote.equals( "" ) && !chapterNote.equals( "" )) {
                     reportNote = reportNote.concat( "\n" );
                  }

                  reportNote = reportNote.concat( chapterNote );
                  if (!reportNote.equals( "" )) {
                     reportNote = AnalysisRenderingToolbox.getReportNoteHTML( reportNote, analysis.getRoot(), (MegaCOMObject) comContext );
                  }
               } else {
                  if (!reportNote.equals( "" )) {
                     reportNote = AnalysisRenderingToolbox.getReportNoteHTML( reportNote, analysis.getRoot(), (MegaCOMObject) comContext );
                  }
               }
               if (!this.analysis.isWidget()) {
                  bContentisDisplayed = true;
               }
            }

            // Each header gets its own menu JSON and its own button buffer, so nothing is carried
            // over from other layouts.
            if (bContentisDisplayed) {
               final ObjectMapper mapper = CommonJson.getJSONObjectMapper();
               final ObjectNode menuButtons = mapper.createObjectNode();
               final ArrayNode items = mapper.createArrayNode();
               final StringBuffer buttons = new StringBuffer();
               final String divId = analysis.getRoot().currentEnvironment().toolkit().getStringFromID( analysis.getRoot().currentEnvironment().toolkit().generateID() );

               // Mode 0 header: the linked title only, without fixed positioning, refresh or
               // buttons.
               if (this.analysis.getGenerationMode() == 0) {
                  this.document.append( "<div id=\"headerRepTitle" + divId + "\">" );
                  this.document.append( "<table class=\"naetopbar\"><tr>" );
                  this.document.append( "<td>" );
                  this.document.append( "<h1>"
                     + AnalysisRenderingToolbox.getMegaObjectHTML( this.analysis.getAnalysisObject().megaField(), "~H20000000550[_HexaIdAbs]", this.analysis.getEscapedTitle(), this.analysis.getRoot(), false,
                        (MegaCOMObject) comContext ) + "</h1>" );
                  this.document.append( "</td>" );
                  this.document.append( "</tr></table>" );
                  this.document.append( "</div>" );
               } else {
                  // This javascript places the content below the fixed header div.
                  final String cssScriptFunction = "$(document).ready(function() {\r\n"
                     + "var contentPlacement = $('#headerRepTitle" + divId + "').position().top + $('#headerRepTitle" + divId + "').height();\r\n"
                     + "$('#content" + divId + "').css('margin-top',contentPlacement);\r\n" + "});";

                  this.document.append( "<script type=\"text/javascript\" language=\"javascript\">\n" );
                  this.document.append( "var scrptVar = document.createElement(\"script\");\n" );
                  this.document.append( "scrptVar.setAttribute(\"type\", \"text/javascript\");\n" );
                  this.document.append( "scrptVar.setAttribute(\"language\", \"javascript\");\n" );
                  this.document.append( "scrptVar.text = \"" + StringEscapeUtils.escapeJavaScript( cssScriptFunction ) + "\";\n" );
                  this.document.append( "document.getElementsByTagName(\"head\")[0].appendChild(scrptVar);\n" );
                  this.document.append( "</script>\n" );

                  // A repository non-widget header holds the title row, so it doubles to 60px. The
                  // negative margin always equals the height so that the layout script can place
                  // the content directly below it.
                  int headerHeight = 30;
                  if (this.analysis.isFromRepository() && !this.analysis.isWidget()) {
                     headerHeight = 60;
                  }
                  this.document.append( "<div id=\"headerRepTitle" + divId + "\" style=\"border-bottom: 1px solid #00457E; position:fixed; z-index:1000; "
                     + "width:99%; height: " + headerHeight + "px; margin:-" + headerHeight + "px auto; margin-left: 5px; background-color:white; "
                     + "-webkit-box-sizing: border-box; -moz-box-sizing: border-box; -ms-box-sizing: border-box; box-sizing: border-box;\">" );
                  this.document.append( "<table width=\"100%\" class=\"naetopbar\"><tr>" );

                  if (this.analysis.isFromRepository() && !this.analysis.isWidget()) {
                     this.document.append( "<td id=\"reportName" + divId + "\" " );
                     if (this.analysis.getGenerationMode() == 0) {
                        this.document.append( " style=\"padding-top:16px;\" " );
                     }
                     this.document.append( " align=\"left\">" );
                     String titleHtml;
                     String titleText;
                     // Two copies of the title are kept. titleHtml is displayed, possibly editable
                     // or linked. titleText is the plain escaped text that the hidden h1 uses to
                     // measure the width it needs.
                     if (this.analysis.getAnalysisObject().getProp( "~tavGnmb7Lj0K[is Report Editable <System>]" ).equals( "1" )) {
                        titleHtml = AnalysisRenderingToolbox.getFormatedWithInPlaceEdit( this.analysis.getAnalysisObject(), "~Z20000000D60[Short Name]", (MegaCOMObject) comContext, null,
                           "HTML", "false", false );
                        titleText = StringEscapeUtils.escapeHtml( this.analysis.getAnalysisObject().getProp( "~Z20000000D60[Short Name]" ) );
                     } else {
                        titleHtml = AnalysisRenderingToolbox.getMegaObjectHTML( this.analysis.getAnalysisObject().megaField(), "~H20000000550[_HexaIdAbs]", this.analysis.getEscapedTitle(),
                           this.analysis.getRoot(), false, (MegaCOMObject) comContext );
                        titleText = this.analysis.getEscapedTitle();
                     }
                     this.document.append( "<h1 id=\"reportNameH1" + divId + "\" style=\"border-bottom:0px; width:0px;\" >" + titleHtml + "</h1>" );
                     // The hidden h1 uses the fixed ID tempColumnWidth, without the divId suffix,
                     // because computeHeader looks it up by that exact ID.
                     this.document.append( "<h1 id=\"tempColumnWidth\" style=\"display:none; border-bottom:0px;\" >" + titleText + "</h1>" );

                     // Sizes the title column from the width of the hidden title copy.
                     String headerScript = "function computeHeader() {" + "  $(document).ready(function() {"
                        + "    var tempSpan = $('#tempColumnWidth');"
                        + "    tempSpan.css('width', ((navigator.userAgent.indexOf(\"Firefox\") > -1) ? '-moz-fit-content' : 'fit-content'));"
                        + "    var columnWidth = tempSpan.width() + 5;"
                        + "    $('#reportName" + divId + "').css('width', columnWidth + \"px\");"
                        + "    $('#reportNameH1" + divId + "').css('width', columnWidth + \"px\");"
                        + "  });" + "}" + "computeHeader();";
                     // Outside Windows mode the width is computed again on each resize. Assigning
                     // window.onresize replaces any handler set earlier through that property.
                     if (!analysis.getRoot().currentEnvironment().isWindowsMode()) {
                        headerScript = headerScript + "window.onresize = computeHeader;";
                     }
                     this.document.append( "<script type=\"text/javascript\" language=\"javascript\">\n" );
                     this.document.append( "var scrptVar = document.createElement(\"script\");\n" );
                     this.document.append( "scrptVar.setAttribute(\"type\", \"text/javascript\");\n" );
                     this.document.append( "scrptVar.setAttribute(\"language\", \"javascript\");\n" );
                     this.document.append( "scrptVar.text = \"" + StringEscapeUtils.escapeJavaScript( headerScript ) + "\";\n" );
                     this.document.append( "document.getElementsByTagName(\"head\")[0].appendChild(scrptVar);\n" );
                     this.document.append( "</script>\n" );
                     this.document.append( "</td>" );
                  }

                  // Note cell; the optional date cell follows under the same conditions as in the
                  // untitled header.
                  this.document.append( "<td align=\"left\" style=\"padding-top: 7px;\" class=\"naebuttons\">" + reportNote );
                  if (!tooltipGenerationDate.equals( "" ) && !this.analysis.isRefreshForced) {
                     this.document.append( "<td style=\"padding-right:10px;\" align=\"right\"><span id=\"GDD_"
                        + this.analysis.getAnalysisObject().getProp( "~H20000000550[_HexaIdAbs]" ) + "\"" + ">" + tooltipGenerationDate + "</span></td>" );
                  }
                  // #WIDTHTOTAL# and #WIDTH# are placeholders because the number of icons is known
                  // only after every button has been built. They are replaced further down.
                  this.document.append( "<td style=\"width:#WIDTHTOTAL#;\" align=\"right\"><table><tr>" );

                  // The refresh icon reruns NAEDisplayReport for each chapter with the analysis
                  // hex ID. It is not written for widgets, modes 2 and 0, or non-clickable
                  // analyses. The inner null test always passes in this branch.
                  if (!this.analysis.isWidget() && (this.analysis.getGenerationMode() != 2) && (this.analysis.getGenerationMode() != 0) && !this.analysis.isNotClickable) {
                     String refreshChapter = "";
                     for (int idx = 0; idx < iChapterCount; idx++) {
                        if (this.analysis.getAnalysisObject() != null) {
                           final String chapterId = ((MegaObject) chapters.get( idx )).getProp( "~H20000000550[_HexaIdAbs]" );
                           final String analysisId = this.analysis.getAnalysisObject().getProp( "~H20000000550[_HexaIdAbs]" );
                           refreshChapter += "NAEDisplayReport('" + chapterId + "','" + analysisId + "','true','" + this.analysis.getWidth() + "','" + this.analysis.getHeight() + "','true');";
                        }
                     }
                     // This icon takes its resource URL from the analysis's own context, not from
                     // comContext.
                     this.document.append( "<td style=\"width:20px;\" align=\"right\"><img style=\"cursor:pointer\" onClick=\"" + refreshChapter + "\" src=\""
                        + AnalysisRenderingToolbox.getResourceURL( "roundrefresh.png", this.analysis.getMegaContext(), this.analysis.getRoot() ) + "\"/></td>" );
                  }

                  this.document.append( "<td style=\"width:#WIDTH#;\" align=\"right\" class=\"naebuttons\">" );
                  // Each icon written below adds 20px. This total sizes the button cell in Windows
                  // mode.
                  int iconsWidth = 0;

                  // Same Report permission bit as in the untitled layout. Edit, share and
                  // print-layout need it; refresh and exports do not.
                  if ((((Short) this.analysis.getRoot().getCollectionDescription( "~ezHXsMuE3fG0[Report]" ).getProp( "Permission", "Internal" )).shortValue() & 1) == 1) {
                     if ((this.analysis.getGenerationMode() == 4) && !this.analysis.isWidget()) {
                        if (this.analysis.getIconVisibility( Icons.edit.getKey() )) {
                           String sMacroIDList = "";
                           String sTemplateID = "";
                           // Same chapter macro and template collection as in the untitled header.
                           for (Iterator iter = chapters.iterator(); iter.hasNext();) {
                              final MegaObject myChapter = (MegaObject) iter.next();
                              final MegaCollection oMacroList = myChapter.getCollection( "~DGiRmC8A6Xh0[Macro]", new Object[] {} );

                              if (oMacroList.size() == 1) {
                                 final MegaObject oMCO = oMacroList.get( 1 );
                                 try {
                                    sMacroIDList = sMacroIDList.concat( myChapter.getProp( "~H20000000550[_HexaIdAbs]" ) ).concat( "," );
                                    if (sTemplateID.equals( "" )) {
                                       final MegaObject oTemplate = myChapter.getCollection( "~xaoX6l8A6nC0[Report Template]", new Object[] {} ).get( 1 );
                                       if (oTemplate.exists()) {
                                          sTemplateID = oTemplate.getProp( "~H20000000550[_HexaIdAbs]" );
                                       }
                                    }
                                 } catch (final Exception e) {
                                    // Errors while reading the chapter are ignored.
                                 }
                                 oMCO.release();
                              } else {
                                 sMacroIDList = sMacroIDList.concat( myChapter.getProp( "~H20000000550[_HexaIdAbs]" ) ).concat( "," );
                                 if (sTemplateID.equals( "" )) {
                                    final MegaObject oTemplate = myChapter.getCollection( "~xaoX6l8A6nC0[Report Template]", new Object[] {} ).get( 1 );
                                    if (oTemplate.exists()) {
                                       sTemplateID = oTemplate.getProp( "~H20000000550[_HexaIdAbs]" );
                                    }
                                 }
                              }
                              oMacroList.release();
                           }
                           if (sMacroIDList.length() > 0) {
                              if (this.analysis.getAnalysisTemplateObject() != null && this.analysis.getAnalysisTemplateObject().exists()) {
                                 sTemplateID = this.analysis.getAnalysisTemplateObject().getProp( "~H20000000550[_HexaIdAbs]" );
                              }
                              // Edit is offered when the analysis object exists and the chosen
                              // template is not the one ID excluded here, or whenever an edition
                              // object exists. Unlike the untitled header, the call is keyed by
                              // the analysis object's hex ID.
                              if ((this.analysis.getAnalysisObject() != null && this.analysis.getAnalysisObject().exists() && !sTemplateID.equals( "F941FA1255AB39D2" ))
                                 || this.analysis.getAnalysisEditionObject() != null) {
                                 buttons.append( "<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.edit.getCT(), this.analysis.getRoot() ) + "\" onClick=\"NAEswitchEditMode('"
                                    + this.analysis.getAnalysisObject().getProp( "~H20000000550[_HexaIdAbs]" ) + "','" + sMacroIDList + "','" + sTemplateID + "');\" src=\""
                                    + AnalysisRenderingToolbox.getResourceURL( "reporteditmode.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
                                 AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.edit.getCT(), this.analysis.getRoot() ),
                                    AnalysisRenderingToolbox.getResourceURL( "reporteditmode.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                                    "NAEswitchEditMode('" + this.analysis.getAnalysisObject().getProp( "~H20000000550[_HexaIdAbs]" ) + "','" + sMacroIDList + "','" + sTemplateID + "');" );
                                 iconsWidth += 20;
                              }
                           }
                        }
                        final String analysisId = this.analysis.getAnalysisObject().getProp( "~H20000000550[_HexaIdAbs]" );
                        // The repository variant of share passes empty file and container
                        // arguments and the analysis hex ID as the third one.
                        if (this.analysis.getIconVisibility( Icons.share.getKey() ) && (this.analysis.isSingleReport || this.analysis.getChapters().size() <= 1)) {
                           buttons.append( "<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.share.getCT(), this.analysis.getRoot() ) + "\" onClick=\"NAEWidgetSave('','"
                              + "','" + analysisId + "')\" src=\""
                              + AnalysisRenderingToolbox.getResourceURL( "widgetsaveas.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
                           AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.share.getCT(), this.analysis.getRoot() ),
                              AnalysisRenderingToolbox.getResourceURL( "widgetsaveas.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                              "NAEWidgetSave('','','" + analysisId + "');" );
                           iconsWidth += 20;
                        }
                     }
                     // The print-layout button needs PDF to be enabled on some chapter and a mode
                     // other than 2.
                     if (asPdf && (this.analysis.getGenerationMode() != 2) && this.analysis.getIconVisibility( Icons.print.getKey() )) {
                        buttons.append( "<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.print.getCT(), this.analysis.getRoot() ) + "\" onClick=\"NAEprintEdit('"
                           + this.analysis.getAnalysisObject().getProp( "~H20000000550[_HexaIdAbs]" ) + "');\" src=\""
                           + AnalysisRenderingToolbox.getResourceURL( "reportprintconf.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
                        AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.print.getCT(), this.analysis.getRoot() ),
                           AnalysisRenderingToolbox.getResourceURL( "reportprintconf.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                           "NAEprintEdit('" + this.analysis.getAnalysisObject().getProp( "~H20000000550[_HexaIdAbs]" ) + "');" );
                        iconsWidth += 20;
                     }
                  }

                  // The reload button appears only in mode 3000 and only when the refresh icon is
                  // visible.
                  if (this.analysis.getIconVisibility( Icons.refresh.getKey() ) && (this.analysis.getGenerationMode() == 3000)) {
                     buttons.append( "<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.refresh.getCT(), this.analysis.getRoot() ) + "\" onClick=\"NAEAnalysisReload('"
                        + this.analysis.getAnalysisObject().getProp( "~H20000000550[_HexaIdAbs]" ) + "')\" src=\""
                        + AnalysisRenderingToolbox.getResourceURL( "roundrefresh.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
                     AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.refresh.getCT(), this.analysis.getRoot() ),
                        AnalysisRenderingToolbox.getResourceURL( "roundrefresh.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                        "NAEAnalysisReload('" + this.analysis.getAnalysisObject().getProp( "~H20000000550[_HexaIdAbs]" ) + "');" );
                     iconsWidth += 20;
                  }

                  // Repository exports pass the analysis hex ID and leave the file and XML
                  // arguments empty. They are not subject to exportAllowed.
                  if ((this.analysis.getGenerationMode() != 2) && (this.analysis.getGenerationMode() != 0)) {
                     if (asXls) {
                        buttons.append( "<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.xls.getCT(), this.analysis.getRoot() ) + "\" onClick=\"NAEReportExport('"
                           + this.analysis.getAnalysisObject().getProp( "~H20000000550[_HexaIdAbs]" ) + "','','','','XLS')\" src=\""
                           + AnalysisRenderingToolbox.getResourceURL( "xlsexport.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
                        AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.xls.getCT(), this.analysis.getRoot() ),
                           AnalysisRenderingToolbox.getResourceURL( "xlsexport.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                           "NAEReportExport('" + this.analysis.getAnalysisObject().getProp( "~H20000000550[_HexaIdAbs]" ) + "','','','','XLS');" );
                        iconsWidth += 20;
                     }
                     if (asPdf) {
                        buttons.append( "<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.pdf.getCT(), this.analysis.getRoot() ) + "\" onClick=\"NAEReportExport('"
                           + this.analysis.getAnalysisObject().getProp( "~H20000000550[_HexaIdAbs]" ) + "','','','','PDF')\" src=\""
                           + AnalysisRenderingToolbox.getResourceURL( "pdfexport.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
                        AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.pdf.getCT(), this.analysis.getRoot() ),
                           AnalysisRenderingToolbox.getResourceURL( "pdfexport.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                           "NAEReportExport('" + this.analysis.getAnalysisObject().getProp( "~H20000000550[_HexaIdAbs]" ) + "','','','','PDF');" );
                        iconsWidth += 20;
                     }
                     if (asRtf) {
                        buttons.append( "<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.rtf.getCT(), this.analysis.getRoot() ) + "\" onClick=\"NAEReportExport('"
                           + this.analysis.getAnalysisObject().getProp( "~H20000000550[_HexaIdAbs]" ) + "','','','','RTF')\" src=\""
                           + AnalysisRenderingToolbox.getResourceURL( "rtfexport.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
                        AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.rtf.getCT(), this.analysis.getRoot() ),
                           AnalysisRenderingToolbox.getResourceURL( "rtfexport.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                           "NAEReportExport('" + this.analysis.getAnalysisObject().getProp( "~H20000000550[_HexaIdAbs]" ) + "','','','','RTF');" );
                        iconsWidth += 20;
                     }
                     // Browser Button.
                     if (this.analysis.getIconVisibility( Icons.browser_print.getKey() )
                        && ((this.analysis.getAnalysisTemplateObject() == null) || (!this.analysis.getAnalysisTemplateObject().exists())
                           || (((String) this.analysis.getAnalysisTemplateObject().getProp( "~7lP48X3hOD4L[int button]", "Internal" )).equals( "Y" )))) {
                        buttons.append( "<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.browser_print.getCT(), this.analysis.getRoot() ) + "\" onClick=\"window.print();\" src=\""
                           + AnalysisRenderingToolbox.getResourceURL( "browserprint.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
                        AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.browser_print.getCT(), this.analysis.getRoot() ),
                           AnalysisRenderingToolbox.getResourceURL( "browserprint.png", (MegaCOMObject) comContext, this.analysis.getRoot() ), "window.print();" );
                        iconsWidth += 20;
                     }
                  }

                  // Widgets get no toolbar here even when icons were counted; the placeholders are
                  // still replaced below.
                  if (!this.analysis.isWidget()) {
                     if (environment.isWindowsMode()) {
                        this.document.append( "<span>" + buttons.toString() + "</span>" );
                     } else {
                        final String buttonMenuId = "ButtonMenu"
                           + analysis.getRoot().currentEnvironment().toolkit().getStringFromID( analysis.getRoot().currentEnvironment().toolkit().generateID() );
                        this.document.append( "<span id=\"" + buttonMenuId + "\"></span>" );
                        menuButtons.put( "items", items );
                        menuButtons.put( "id", buttonMenuId );
                        menuButtons.put( "tooltip", analysis.getRoot().currentEnvironment().resources().name( "~iB1dOkRAU5r4[More]", "guiShortName" ) );
                        menuButtons.put( "offset", "max" );

                        final String sScript = StringEscapeUtils.escapeJavaScript( menuButtons.toString() );
                        this.document.append( AnalysisRenderingToolbox.getButtonMenuString( sScript ) );
                     }
                  }

                  // Replace the width placeholders now that the number of icons is known.
                  final String widthTag = "#WIDTH#";
                  // lastIndexOf finds the placeholders just written by this call. In Windows mode,
                  // three icons give #WIDTH# = 60px and #WIDTHTOTAL# = 80px: iconsWidth + 20 is
                  // added as integers before "px" is appended. The drop-down menu needs fixed
                  // widths of 40px and 60px.
                  final int widthPos = this.document.lastIndexOf( widthTag );
                  final String totalWidthTag = "#WIDTHTOTAL#";
                  final int totalWidthPos = this.document.lastIndexOf( totalWidthTag );
                  if (environment.isWindowsMode()) {
                     if (widthPos != -1) {
                        this.document.replace( widthPos, widthPos + widthTag.length(), iconsWidth + "px" );
                     }
                     if (totalWidthPos != -1) {
                        this.document.replace( totalWidthPos, totalWidthPos + totalWidthTag.length(), iconsWidth + 20 + "px" );
                     }
                  } else {
                     if (widthPos != -1) {
                        this.document.replace( widthPos, widthPos + widthTag.length(), "40px" );
                     }
                     if (totalWidthPos != -1) {
                        this.document.replace( totalWidthPos, totalWidthPos + totalWidthTag.length(), "60px" );
                     }
                  }
                  this.document.append( "</td>" );
                  this.document.append( "</tr></td></table>" );
                  this.document.append( "</tr></table>" );
                  this.document.append( "</div>" );
               }
               // Opens the content div, which stays open until EndAnalysis, and writes the
               // analysis comment for non-widgets.
               this.document.append( "<div id=\"content" + divId + "\" class=\"naecontent\" style=\"padding-top: 10px;\">" );
               if (!this.analysis.isWidget()) {
                  this.document.append( this.analysis.getComment() );
               }
            } else if ((this.analysis.isWidget()) && (!tooltipGenerationDate.equals( "" )) && (this.analysis.isRefreshForced == false)) {
               // A widget in a mode other than 0 with a generation date and unforced data gets
               // only a date and refresh row. No content div is opened on this path.
               this.document.append( "<table width=\"100%\" class=\"\"><tr>" );
               String refreshChapter = "";
               for (int idx = 0; idx < iChapterCount; idx++) {
                  if (this.analysis.getAnalysisObject() != null) {
                     final String chapterId = ((MegaObject) chapters.get( idx )).getProp( "~H20000000550[_HexaIdAbs]" );
                     final String analysisId = this.analysis.getAnalysisObject().getProp( "~H20000000550[_HexaIdAbs]" );
                     // The date span is written once, on the first pass, with ID GDD_ plus the
                     // analysis hex ID.
                     if (idx == 0) {
                        this.document.append( "<td style=\"\" align=\"right\"><span id=\"GDD_" + analysisId + "\"" + ">" + tooltipGenerationDate + "</span></td>" );
                     }
                     refreshChapter += "NAEDisplayReport('" + chapterId + "','" + analysisId + "','true','" + this.analysis.getWidth() + "','" + this.analysis.getHeight() + "','true');";
                  }
               }
               this.document.append( "<td style=\"width:20px;\" align=\"right\"><img style=\"cursor:pointer\" onClick=\"" + refreshChapter + "\" src=\""
                  + AnalysisRenderingToolbox.getResourceURL( "roundrefresh.png", this.analysis.getMegaContext(), this.analysis.getRoot() ) + "\"/></td>" );
               this.document.append( "</tr></table>" );
            }
         }
      } else {
         // Titled analyses and widgets without a repository object.
         boolean displayTitle = true;
         // A widget whose report title is missing, empty or just &nbsp; gets no header at all.
         if ((this.analysis.isWidget()) && (!this.analysis.hasReportTitle() || this.analysis.getTitle().length() <= 0 || this.analysis.getTitle().equals( "&nbsp;" ))) {
            displayTitle = false;
         }
         if (displayTitle) {
            final String divId = analysis.getRoot().currentEnvironment().toolkit().getStringFromID( analysis.getRoot().currentEnvironment().toolkit().generateID() );

            // The mode 0 header shows the escaped title and the template note, without positioning
            // script or buttons.
            if (this.analysis.getGenerationMode() == 0) {
               this.document.append( "<div id=\"headerRepTitle" + divId + "\">" );
               this.document.append( "<table class=\"naetopbar\"><tr>" );
               this.document.append( "<td>" );
               this.document.append( "<h1>" + this.analysis.getEscapedTitle() + "</h1>" );
               this.document.append( "</td>" );
               this.document.append( "<td style=\"padding-left: 0px;\" class=\"naebuttons\">" + AnalysisRenderingToolbox.getReportNoteHTML( this.analysis.getAnalysisTemplateObject(), (MegaCOMObject) comContext ) );
               this.document.append( "</td>" );
               this.document.append( "</tr></table>" );
               this.document.append( "</div>" );
               this.document.append( "<div id=\"content" + divId + "\" class=\"naecontent\">" );
            } else {
               // This javascript places the content below the fixed header div.
               final String cssScriptFunction = "$(document).ready(function() {\r\n"
                  + "var contentPlacement = $('#headerRepTitle" + divId + "').position().top + $('#headerRepTitle" + divId + "').height();\r\n"
                  + "$('#content" + divId + "').css('margin-top',contentPlacement);\r\n" + "});";

               this.document.append( "<script type=\"text/javascript\" language=\"javascript\">\n" );
               this.document.append( "var scrptVar = document.createElement(\"script\");\n" );
               this.document.append( "scrptVar.setAttribute(\"type\", \"text/javascript\");\n" );
               this.document.append( "scrptVar.setAttribute(\"language\", \"javascript\");\n" );
               this.document.append( "scrptVar.text = \"" + StringEscapeUtils.escapeJavaScript( cssScriptFunction ) + "\";\n" );
               this.document.append( "document.getElementsByTagName(\"head\")[0].appendChild(scrptVar);\n" );
               this.document.append( "</script>\n" );
               // Fixed 60px header, positioned below by the same ready-time script as in the other
               // layouts.
               this.document.append( "<div id=\"headerRepTitle" + divId + "\" style=\"border-bottom: 1px solid #00457E; position:fixed; z-index:1000; "
                  + "width:99%; height: 60px; margin:-60px auto; margin-left: 5px; background-color:white; "
                  + "-webkit-box-sizing: border-box; -moz-box-sizing: border-box; -ms-box-sizing: border-box; box-sizing: border-box;\">" );
               this.document.append( "<table width=\"100%\" class=\"naetopbar\"><tr><td id=\"reportName" + divId + "\" align=\"left\">" );

               // The title is written only when it is set, non-empty and not just &nbsp;.
               if ((this.analysis.hasReportTitle()) && (this.analysis.getTitle().length() > 0) && (!this.analysis.getTitle().equals( "&nbsp;" ))) {
                  this.document.append( "<h1 style=\"border-bottom:0px;\">" + this.analysis.getEscapedTitle() + "</h1>" );
               }

               this.document.append( "</td><td align=\"right\" class=\"naebuttons\">" );

               final ObjectMapper mapper = CommonJson.getJSONObjectMapper();
               final ObjectNode menuButtons = mapper.createObjectNode();
               final ArrayNode items = mapper.createArrayNode();
               final StringBuffer exportIcons = new StringBuffer();

               // Reset so that StartReport never uses a container ID from an earlier analysis when
               // this one has no XML string.
               this.sRXMLUID = "";

               if (this.analysis.getXMLAnalysisString() != null) {
                  this.sRXMLUID = "RXML_" + ((MegaObject) chapters.get( chapters.size() - 1 )).getProp( "~H20000000550[_HexaIdAbs]" );

                  // Re-escape the analysis title inside the XML.
                  String sRXMLString = this.analysis.getXMLAnalysisString();
                  // Only the first AnalysisTitle element is rewritten. The end tag is searched
                  // from the start tag, so a closing tag that appears earlier in the XML is
                  // ignored. Without both tags the XML is kept as it is.
                  final int titleStart = sRXMLString.indexOf( "<AnalysisTitle>" );
                  if (titleStart > -1) {
                     final int titleEnd = sRXMLString.indexOf( "</AnalysisTitle>", titleStart );
                     if ((titleEnd > -1) && (titleEnd > titleStart)) {
                        final String title = sRXMLString.substring( titleStart + new String( "<AnalysisTitle>" ).length(), titleEnd );
                        // Only the title text inside the tag is replaced. Unescaping before escaping keeps
                        // the result stable: a"b becomes a\"b, and a title already stored as a\"b
                        // is unescaped first, so it also stays a\"b.
                        sRXMLString = sRXMLString.substring( 0, titleStart + new String( "<AnalysisTitle>" ).length() )
                           + StringEscapeUtils.escapeJava( StringEscapeUtils.unescapeJava( title ) ) + sRXMLString.substring( titleEnd );
                     }
                  }

                  // In this layout the hidden XML div is written straight into the header's button
                  // cell.
                  this.document.append( "<div id=\"" + this.sRXMLUID + "\" style=\"visibility:hidden;display:none;\"><!--" + inComment( sRXMLString ) + "--></div>" );
               }

               // In mode 2 no buttons are built, although the menu container may still be written
               // below with an empty item list.
               if (this.analysis.getGenerationMode() != 2) {
                  String xmlFile = this.analysis.getXMLAnalysisFile();
                  if (xmlFile == null) {
                     xmlFile = "";
                  }
                  // Share and save buttons need the Report permission bit and a non-widget
                  // analysis.
                  if ((((Short) this.analysis.getRoot().getCollectionDescription( "~ezHXsMuE3fG0[Report]" ).getProp( "Permission", "Internal" )).shortValue() & 1) == 1
                     && !this.analysis.isWidget()) {
                     // The share rules are the same as in the untitled header: mode 4 and a single
                     // report or at most one chapter, with V1 or V2 chosen by isInstantV2.
                     if ((this.analysis.getGenerationMode() == 4) && (this.analysis.isSingleReport || this.analysis.getChapters().size() <= 1)) {
                        if (this.analysis.getIconVisibility( Icons.share.getKey() )) {
                           if (isInstantV2 == false) {
                              exportIcons.append( "<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.share.getCT(), this.analysis.getRoot() ) + "\" onClick=\"NAEWidgetSave('"
                                 + xmlFile + "','" + this.sRXMLUID + "','" + editionId + "')\" src=\"" + AnalysisRenderingToolbox.getResourceURL( "widgetsaveas.png", (MegaCOMObject) comContext, this.analysis.getRoot() )
                                 + "\"/>" );
                              AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.share.getCT(), this.analysis.getRoot() ),
                                 AnalysisRenderingToolbox.getResourceURL( "widgetsaveas.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                                 "NAEWidgetSave('" + xmlFile + "','" + this.sRXMLUID + "','" + editionId + "');" );
                           }
                        }
                        // V2 code for widget insertion here.

                        if (this.analysis.getIconVisibility( Icons.share_v2.getKey() )) {
                           if (isInstantV2 == true) {

                              exportIcons.append( "<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.share_v2.getCT(), this.analysis.getRoot() ) + "\" onClick=\"NAEReportV2SaveAs('W','"
                                 + this.sRXMLUID + "','" + editionId + "')\" src=\"" + AnalysisRenderingToolbox.getResourceURL( "widgetsaveas.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
                              AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.share_v2.getCT(), this.analysis.getRoot() ),
                                 AnalysisRenderingToolbox.getResourceURL( "widgetsaveas.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                                 "NAEReportV2SaveAs('W','" + this.sRXMLUID + "','" + editionId + "');" );

                           }
                        }
                     }

                     // Mode 1 still allows sharing but not saving.
                     if (this.analysis.getGenerationMode() != 1) {
                        // Save icon visible ?
                        if (this.analysis.getIconVisibility( Icons.save.getKey() )) {
                           if (isInstantV2 == false) {

                              exportIcons.append( "<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.save.getCT(), this.analysis.getRoot() ) + "\" onClick=\""
                                 + "NAEReportSave('" + xmlFile + "','" + this.sRXMLUID + "','" + editionId + "')" + "\" src=\""
                                 + AnalysisRenderingToolbox.getResourceURL( "reportsaveas.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
                              AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.save.getCT(), this.analysis.getRoot() ),
                                 AnalysisRenderingToolbox.getResourceURL( "reportsaveas.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                                 "NAEReportSave('" + xmlFile + "','" + this.sRXMLUID + "','" + editionId + "');" );
                           }
                        }
                        // V2 code for report insertion here.
                        if (this.analysis.getIconVisibility( Icons.save_v2.getKey() )) {
                           if (isInstantV2 == true) {

                              exportIcons.append( "<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.save_v2.getCT(), this.analysis.getRoot() ) + "\" onClick=\"NAEReportV2SaveAs('R','"
                                 + this.sRXMLUID + "','" + editionId + "')\" src=\"" + AnalysisRenderingToolbox.getResourceURL( "reportsaveas.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
                              AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.save_v2.getCT(), this.analysis.getRoot() ),
                                 AnalysisRenderingToolbox.getResourceURL( "reportsaveas.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                                 "NAEReportV2SaveAs('R','" + this.sRXMLUID + "','" + editionId + "');" );

                           }
                        }
                        if (this.analysis.getIconVisibility( Icons.save_view.getKey() )) {
                           if (isInstantV2 == true) {
                              if (hasVirtual == false) {
                                 exportIcons.append( "<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.save_view.getCT(), this.analysis.getRoot() ) + "\" onClick=\"NAEReportV2SaveAs('V','"
                                    + this.sRXMLUID + "','" + editionId + "')\" src=\"" + AnalysisRenderingToolbox.getResourceURL( "reportsaveasview.png", (MegaCOMObject) comContext, this.analysis.getRoot() )
                                    + "\"/>" );
                                 AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.save_view.getCT(), this.analysis.getRoot() ),
                                    AnalysisRenderingToolbox.getResourceURL( "reportsaveasview.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                                    "NAEReportV2SaveAs('V','" + this.sRXMLUID + "','" + editionId + "');" );
                              }
                           }
                        }
                     }
                  } // end permission test

                  // Export and print buttons sit outside the permission test, so they depend only
                  // on the chapter scans, exportAllowed and the template's print setting.
                  if (asXls && exportAllowed) {
                     exportIcons.append( "<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.xls.getCT(), this.analysis.getRoot() ) + "\" onClick=\"" + "NAEReportExport('','','" + xmlFile
                        + "','" + this.sRXMLUID + "','XLS')" + "\" src=\"" + AnalysisRenderingToolbox.getResourceURL( "xlsexport.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
                     AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.xls.getCT(), this.analysis.getRoot() ),
                        AnalysisRenderingToolbox.getResourceURL( "xlsexport.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                        "NAEReportExport('','','" + xmlFile + "','" + this.sRXMLUID + "','XLS');" );
                  }

                  if (asPdf && exportAllowed) {
                     exportIcons.append( "<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.pdf.getCT(), this.analysis.getRoot() ) + "\" onClick=\"" + "NAEReportExport('','','" + xmlFile
                        + "','" + this.sRXMLUID + "','PDF')" + "\" src=\"" + AnalysisRenderingToolbox.getResourceURL( "pdfexport.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
                     AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.pdf.getCT(), this.analysis.getRoot() ),
                        AnalysisRenderingToolbox.getResourceURL( "pdfexport.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                        "NAEReportExport('','','" + xmlFile + "','" + this.sRXMLUID + "','PDF');" );
                  }

                  if (asRtf && exportAllowed) {
                     exportIcons.append( "<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.rtf.getCT(), this.analysis.getRoot() ) + "\" onClick=\"" + "NAEReportExport('','','" + xmlFile
                        + "','" + this.sRXMLUID + "','RTF')" + "\" src=\"" + AnalysisRenderingToolbox.getResourceURL( "rtfexport.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
                     AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.rtf.getCT(), this.analysis.getRoot() ),
                        AnalysisRenderingToolbox.getResourceURL( "rtfexport.png", (MegaCOMObject) comContext, this.analysis.getRoot() ),
                        "NAEReportExport('','','" + xmlFile + "','" + this.sRXMLUID + "','RTF');" );
                  }

                  // Browser Button.
                  if (this.analysis.getIconVisibility( Icons.browser_print.getKey() )) {
                     // The print button needs no template, a template that does not exist, or a
                     // template whose button property equals "Y".
                     if ((this.analysis.getAnalysisTemplateObject() == null) || (!this.analysis.getAnalysisTemplateObject().exists()) ||
                        (((String) this.analysis.getAnalysisTemplateObject().getProp( "~7lP48X3hOD4L[int button]", "Internal" )).equals( "Y" ))) {
                        exportIcons.append( "<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate( Icons.browser_print.getCT(), this.analysis.getRoot() ) + "\" onClick=\"window.print();\" src=\""
                           + AnalysisRenderingToolbox.getResourceURL( "browserprint.png", (MegaCOMObject) comContext, this.analysis.getRoot() ) + "\"/>" );
                        AnalysisRenderingToolbox.addButtonInMenuString( mapper, items, AnalysisRenderingToolbox.getCodeTemplate( Icons.browser_print.getCT(), this.analysis.getRoot() ),
                           AnalysisRenderingToolbox.getResourceURL( "browserprint.png", (MegaCOMObject) comContext, this.analysis.getRoot() ), "window.print();" );
                     }
                  } // print
               } // End Generation Mode

               // Windows mode writes the raw icons and other modes write the menu. Widgets get
               // neither, even though the icons were built.
               if (!this.analysis.isWidget()) {
                  if (environment.isWindowsMode()) {
                     this.document.append( exportIcons.toString() );
                  } else {
                     final String buttonMenuId = "ButtonMenu"
                        + analysis.getRoot().currentEnvironment().toolkit().getStringFromID( analysis.getRoot().currentEnvironment().toolkit().generateID() );
                     this.document.append( "<div id=\"" + buttonMenuId + "\"></div>" );
                     menuButtons.put( "items", items );
                     menuButtons.put( "id", buttonMenuId );
                     menuButtons.put( "tooltip", analysis.getRoot().currentEnvironment().resources().name( "~iB1dOkRAU5r4[More]", "guiShortName" ) );
                     menuButtons.put( "offset", "max" );

                     final String sScript = StringEscapeUtils.escapeJavaScript( menuButtons.toString() );
                     this.document.append( AnalysisRenderingToolbox.getButtonMenuString( sScript ) );
                  }
               }
               // Closes the header cell, table and fixed header div, then opens the content div
               // that EndAnalysis closes.
               this.document.append( "</td>" );
               this.document.append( "</tr></table>" );
               this.document.append( "</div>" );
               this.document.append( "<div id=\"content" + divId + "\" class=\"naecontent\" style=\"padding-top: 10px;\">" );
            }
         } else {
            // Widget without a title: a date row is written only when a date exists and the data
            // is not forced, and it also carries the hidden XML and a refresh icon.
            if ((this.analysis.isWidget()) && (!tooltipGenerationDate.equals( "" )) && (this.analysis.isRefreshForced == false)) {
               // Display the date of the last generation in widgets.
               this.document.append( "<table width=\"100%\" class=\"\"><tr>" );
               this.document.append( "<td style=\"\" align=\"right\"><span id=\"GDD_" + ((MegaObject) chapters.get( chapters.size() - 1 )).getProp( "~H20000000550[_HexaIdAbs]" ) + "\"" + ">"
                  + tooltipGenerationDate + "</span></td>" );
               // Reset here too so that the following StartReport calls see only this analysis's
               // container ID.
               this.sRXMLUID = "";
               if (this.analysis.getXMLAnalysisString() != null) {
                  this.sRXMLUID = "RXML_" + ((MegaObject) chapters.get( chapters.size() - 1 )).getProp( "~H20000000550[_HexaIdAbs]" );

                  // Re-escape the analysis title inside the XML.
                  String sRXMLString = this.analysis.getXMLAnalysisString();
                  // Same first-AnalysisTitle rewrite as in the titled header.
                  final int titleStart = sRXMLString.indexOf( "<AnalysisTitle>" );
                  if (titleStart > -1) {
                     final int titleEnd = sRXMLString.indexOf( "</AnalysisTitle>", titleStart );
                     if ((titleEnd > -1) && (titleEnd > titleStart)) {
                        final String title = sRXMLString.substring( titleStart + new String( "<AnalysisTitle>" ).length(), titleEnd );
                        sRXMLString = sRXMLString.substring( 0, titleStart + new String( "<AnalysisTitle>" ).length() )
                           + StringEscapeUtils.escapeJava( StringEscapeUtils.unescapeJava( title ) ) + sRXMLString.substring( titleEnd );
                     }
                  }

                  this.document.append( "<div id=\"" + this.sRXMLUID + "\" style=\"visibility:hidden;display:none;\"><!--" + inComment( sRXMLString ) + "--></div>" );
               }
               // Same per-chapter chain of NAEDisplayReportFromXML calls as in the untitled
               // header.
               String refreshChapter = "";
               for (int idx = 0; idx < iChapterCount; idx++) {
                  String chapterId = ((MegaObject) chapters.get( idx )).getProp( "~H20000000550[_HexaIdAbs]" );
                  String chapterEditionId = "";
                  if (this.analysis.getAnalysisEditionObject() != null) {
                     chapterEditionId = this.analysis.getAnalysisEditionObject().getProp( "~H20000000550[_HexaIdAbs]" );
                  }
                  // Template Id
                  String templateId = "";
                  if (this.analysis.getAnalysisTemplateObject() != null && this.analysis.getAnalysisTemplateObject().exists()) {
                     templateId = this.analysis.getAnalysisTemplateObject().getProp( "~H20000000550[_HexaIdAbs]" );
                  }

                  refreshChapter +=
                     "NAEDisplayReportFromXML('" + this.sRXMLUID + "','" + chapterId + "','" + chapterEditionId + "','" + templateId + "','true','" + this.analysis.getWidth() + "','" + this.analysis.getHeight() + "','"
                        + AnalysisRenderingToolbox.getCodeTemplate( "~ecfAPGeSIDLC[Please wait]", this.analysis.getRoot() ) + "','true');";
               }

               this.document.append( "<td style=\"width:20px;\" align=\"right\"><img style=\"cursor:pointer\""
                  + " onClick=\"" + refreshChapter + "\""
                  + " src=\"" + AnalysisRenderingToolbox.getResourceURL( "roundrefresh.png", this.analysis.getMegaContext(), this.analysis.getRoot() ) + "\"/></td>" );
               this.document.append( "</tr></table>" );
            }
            // Opened whether or not the date row was written; EndAnalysis closes it.
            this.document.append( "<div class=\"naecontent\">" );
         }
      }
      // Released once here; both objects were taken at the start of the method.
      environment.release();
      toolkit.release();
   }

   @Override
   public Object StartDocument( final Object comContext, final Object options ) {
      // Each call replaces the buffer, which starts with a newline. The returned object is the
      // live buffer that later callbacks append to.
      this.document = new StringBuffer( "\n" );
      // A null context leaves the previous omContext in place.
      if (comContext != null) {
         this.omContext = (MegaCOMObject) comContext;
      }

      return this.document;
   }

   @Override
   public void StartReport( final ReportContent content, final Object comContext, final MegaObject chapter, final Object options ) {
      // Chapter output depends on the analysis stored by StartAnalysis, so nothing is written
      // before that call.
      if (this.analysis != null) {
         // The chapter hex ID is used as its anchor name, in the SCR_ and RC_ element IDs and in
         // refresh calls.
         final String chapID = chapter.getProp( "~H20000000550[_HexaIdAbs]" );

         // Multi-report analyses either write a titled heading row with a container or, without
         // titles, only containers. A single report writes a container only for widgets.
         if (!this.analysis.isSingleReport) {
            if (this.analysis.hasReportTitle()) {

               String title = "";

               // Title lookup order: the relationship's name for repository analyses; the
               // content's code template text when it has at least 2 characters; the chapter's GUI
               // name; and finally its short name. For example, a one-character template text
               // falls through to the GUI name.
               if (this.analysis.isFromRepository()) {
                  // Use the current chapter because it can come from a parametrized application.
                  final MegaObject chapterRss = chapter.getRelationship();
                  if (chapterRss.exists()) {
                     title = chapterRss.getProp( "~hXFYOdOKsC00[Name]" );
                  }
               }
               if (title.length() < 1) {
                  title = AnalysisRenderingToolbox.getCodeTemplate( content.getCodeTemplateID(), chapter.getRoot() );
                  if (title.length() < 2) {
                     title = chapter.getProp( "~hXFYOdOKsC00[_GUIName]" );
                     if (title.length() == 0) {
                        title = chapter.getProp( "~Z20000000D60[Short Name]" );
                     }
                  }
                }

                // The chapter number for the next level is prepended to the HTML-escaped title. An
                // analysis at level 1 writes h2 headings.
                final String reportName = this.analysis.getNumbering( this.analysis.getLevel() + 1 ) + StringEscapeUtils.escapeHtml( title );

                // Container identifiers depend on the chapter and on the analysis object.
                String containerRldIdentifier = chapID;
                if (this.analysis.isFromRepository()) {
                   containerRldIdentifier += "_" + this.analysis.getAnalysisObject().getProp( "~H20000000550[_HexaIdAbs]" );
                }

                String sInputTemplate = "";
                // Input reports get their own style.
                if (chapID.equals( "47D547FB463B0016" )) {
                   sInputTemplate = " class=\"analysisinput\"";
                }

                // Outside mode 2 the heading is a clickable span that hides the container, with an
                // anchor named after the chapter and an empty SCR_ span after it, floated right
                // when the analysis is not clickable. Mode 2 writes a plain heading after a line
                // break.
                if (this.analysis.getGenerationMode() != 2) {
                   this.document.append(
                      "<table width=\"100%\"><tr><td align=\"left\"><h" + (this.analysis.getLevel() + 1) + sInputTemplate + "><a name=\"" + chapID + "\"></a><span id=\"SH_" + containerRldIdentifier
                         + "\" style=\"cursor:pointer\" onClick=\"NAEHide('" + containerRldIdentifier + "')\"><img src=\""
                         + AnalysisRenderingToolbox.getResourceURL( "analysis_closereport.gif", (MegaCOMObject) comContext, chapter.getRoot() ) + "\"/> " + reportName + "</span></h"
                         + (this.analysis.getLevel() + 1) + ">" );
                   
                   String style = "";
                   if (this.analysis.isNotClickable) {
                      style = " style=\"float: right;\"";
                   }
                   this.document.append( "<span id=\"SCR_" + chapID + "\"" + style + ">" );
                   this.document.append( "</span>" );
                   this.document.append( "</td>" );
                } else {
                   this.document.append( "<br/><table width=\"100%\"><tr><td align=\"left\"><h" + (this.analysis.getLevel() + 1) + sInputTemplate + ">" + reportName + "</h"
                      + (this.analysis.getLevel() + 1) + "></td>" );
                }
                this.document.append( "<td align=\"right\">" );

                // This option removes the chapter export buttons.
                final MegaCurrentEnvironment chapterEnvironment = chapter.getRoot().currentEnvironment();
                // Both options are read as strings before the environment is released. Only the
                // value "1" has an effect: it removes the chapter's Excel link or its comment
                // area.
                final String writeDirectlyButtons = chapterEnvironment.getUserOption( "Report", "Remove chapter buttons" );
                final String removeComments = chapterEnvironment.getUserOption( "Report", "Remove chapter comments" );
                chapterEnvironment.release();

                // The chapter note is written into the right-hand cell, before the refresh icon
                // and the export link.
                this.document.append( AnalysisRenderingToolbox.getReportNoteHTML( chapter, (MegaCOMObject) comContext ) );

                // Refresh icon.
                if ((this.analysis.getGenerationMode() != 1) &&
                   (this.analysis.getGenerationMode() != 0) && (this.analysis.getGenerationMode() != 2)) {
                   if (!this.analysis.isNotClickable) {
                    // Repository analyses outside mode 4 refresh through NAEDisplayReport.
                    // Non-repository analyses refresh from the hidden XML. Repository analyses in
                    // mode 4 get no chapter refresh icon.
                    if ((this.analysis.getGenerationMode() != 4) && this.analysis.isFromRepository()) {
                        this.document.append( "<img style=\"cursor:pointer\" onClick=\"NAEDisplayReport('" + chapID + "','"
                           + this.analysis.getAnalysisObject().getProp( "~H20000000550[_HexaIdAbs]" ) + "','true','" + this.analysis.getWidth() + "','" + this.analysis.getHeight() + "','true')"
                           + "\" src=\"" + AnalysisRenderingToolbox.getResourceURL( "roundrefresh.png", (MegaCOMObject) comContext, chapter.getRoot() ) + "\"/>" );
                    } else if (!this.analysis.isFromRepository()) {
                        final List oChapters = this.analysis.getChapters();
                        String sMacroIDList = "";
                        String sTemplateID = "";

                        // Template is the user's choice, otherwise the first one found on the chapters.
                        if (this.analysis.getAnalysisTemplateObject() != null && this.analysis.getAnalysisTemplateObject().exists()) {
                           sTemplateID = this.analysis.getAnalysisTemplateObject().getProp( "~H20000000550[_HexaIdAbs]" );
                        }

                        if (sTemplateID.equals( "" )) {
                           for (Iterator iter = oChapters.iterator(); iter.hasNext();) {
                              final MegaObject myChapter = (MegaObject) iter.next();

                              final MegaCollection oMacroList = myChapter.getCollection( "~DGiRmC8A6Xh0[Macro]", new Object[] {} );

                              // A read error in a one-macro chapter is ignored and the loop moves
                              // on to the next chapter.
                              if (oMacroList.size() == 1) {
                                 final MegaObject oMCO = oMacroList.get( 1 );
                                 try {
                                    sMacroIDList = sMacroIDList.concat( myChapter.getProp( "~H20000000550[_HexaIdAbs]" ) ).concat( "," );
                                    if (sTemplateID.equals( "" )) {
                                       final MegaCollection oTemplateList = myChapter.getCollection( "~xaoX6l8A6nC0[Report Template]", new Object[] {} );
                                       final MegaObject oTemplate = oTemplateList.get( 1 );
                                       if (oTemplate.exists()) {
                                          sTemplateID = oTemplate.getProp( "~H20000000550[_HexaIdAbs]" );
                                       }
                                    }
                                 } catch (final Exception e) {
                                    // Errors while reading the chapter are ignored.
                                 }
                                 oMCO.release();
                              } else {
                                 sMacroIDList = sMacroIDList.concat( myChapter.getProp( "~H20000000550[_HexaIdAbs]" ) ).concat( "," );
                                 if (sTemplateID.equals( "" )) {
                                    final MegaCollection oTemplateList = myChapter.getCollection( "~xaoX6l8A6nC0[Report Template]", new Object[] {} );
                                    final MegaObject oTemplate = oTemplateList.get( 1 );
                                    if (oTemplate.exists()) {
                                       sTemplateID = oTemplate.getProp( "~H20000000550[_HexaIdAbs]" );
                                    }
                                 }
                              }
                           }
                        }
                        final String sEditionID = (this.analysis.getAnalysisEditionObject() != null) ? this.analysis.getAnalysisEditionObject().getProp( "~H20000000550[_HexaIdAbs]" ) : "";
                        // Depends on sRXMLUID from StartAnalysis: if no XML string was embedded,
                        // the call receives an empty container ID.
                        this.document.append( "<img style=\"cursor:pointer\" onClick=\"NAEDisplayReportFromXML('" + this.sRXMLUID + "','" + chapID + "','" + sEditionID + "','" + sTemplateID + "','true','"
                           + this.analysis.getWidth() + "','" + this.analysis.getHeight() + "','"
                           + AnalysisRenderingToolbox.getCodeTemplate( "~ecfAPGeSIDLC[Please wait]", chapter.getRoot() ) + "','true')\" src=\""
                           + AnalysisRenderingToolbox.getResourceURL( "roundrefresh.png", (MegaCOMObject) comContext, chapter.getRoot() ) + "\"/>" );
                     }
                  }
                }

                // Export Excel if necessary.
                this.document.append( AnalysisRenderingToolbox.getReportParametrization( chapter, this.analysis.getAnalysisObject(), (MegaCOMObject) comContext ) );
                
                if (!writeDirectlyButtons.equals( "1" )) {
                    this.document.append( AnalysisRenderingToolbox.getExcelExportLink( chapter, this.analysis, (MegaCOMObject) comContext ) );
                }

                this.document.append( "</td></tr></table>" );

                if (!removeComments.equals( "1" )) {

                    // The editable comment area needs both a repository analysis and the editable
                    // flag set to "1" on the analysis object.
                    if (this.analysis.isFromRepository() && this.analysis.getAnalysisObject().getProp( "~tavGnmb7Lj0K[is Report Editable <System>]" ).equals( "1" )) {
                        // Adds an editable comment area under the chapter title.
                        this.document.append( AnalysisRenderingToolbox.getFormatedLinkCommentWithEdit( chapter, (MegaCOMObject) comContext, "HTML" ) );
                    }
                } // end remove chapter comment option display

                // Opens the report container that EndReport closes. It uses the same container ID
                // as the hide toggle.
                this.document.append( "<br/><div class=\"report\" id=\"RC_" + containerRldIdentifier + "\">" );
            } else {
               // Without titles, and outside mode 2 and forced refreshes, two containers are
               // opened: RC_ with the chapter ID, and inside it an RC_ report div with the XML
               // container ID, which is just "RC_" when there is no XML. EndReport closes both for
               // multi-report analyses.
               if ((this.analysis.getGenerationMode() != 2) && !this.analysis.isRefreshForced) {
                  this.document.append( "<div id=\"RC_" + chapID + "\">" );
                  // The empty SCR_ span is written only when this is not a chapter refresh,
                  // floated right when the analysis is not clickable.
                  if (!this.analysis.isRefreshReportChapter() ) {
                     String style = "";
                     if (this.analysis.isNotClickable) {
                        style = " style=\"float: right;\"";
                     }
                     this.document.append( "<span id=\"SCR_" + chapID + "\"" + style + ">" );
                     this.document.append( "</span>" );
                  }

                  this.document.append( "<br/><div class=\"report\" id=\"RC_" + this.sRXMLUID + "\">" );
               }
            }

         } else {
            // Case where we have only one report produced. We are in a widget.
            if ((this.analysis.isWidget()) && (this.analysis.getGenerationMode() != 2) && !this.analysis.isRefreshForced) {

               // A single report opens a container only for a widget outside mode 2 whose data is
               // not forced, with the same chapter and analysis ID rule as the titled path;
               // EndReport closes it.
               String containerRldIdentifier = chapID;
               if (this.analysis.isFromRepository()) {
                  containerRldIdentifier += "_" + this.analysis.getAnalysisObject().getProp( "~H20000000550[_HexaIdAbs]" );
               }

               this.document.append( "<br/><div class=\"report\" id=\"RC_" + containerRldIdentifier + "\">" );
            }
         }
      }
   }

   @Override
   public ViewRenderer getRenderer( final String sRepresentationID, final MegaRoot root ) {
      try {
         // Representation types are read from the root and looked up by the given ID. The
         // collection is released as soon as the lookup returns.
         MegaCollection representation = root.getCollection( "~Lw093IopB9A0[Type de representation graphique]", new Object[] {} );

         MegaObject renderingType = representation.get( sRepresentationID );
         representation.release();

         if (renderingType.exists()) {
            MegaCollection rendererMegaColl = renderingType.getCollection( "~(w09qTopBLj0[Renderer]", new Object[] {} );

            // The generation mode comes from the stored analysis when there is one, otherwise from
            // the kept context, and otherwise defaults to 3, which skips the "D" search below.
            short iDuplicationMode = 3;
            if (this.analysis != null) {
               iDuplicationMode = this.analysis.getGenerationMode();
            } else if (this.omContext != null) {
               iDuplicationMode = AnalysisRenderingToolbox.getGenerationMode( this.omContext );
            }

            // Case where the version is instant report.
            if (((iDuplicationMode == 4) || (iDuplicationMode == 0)) && AnalysisRenderingToolbox.isUseExtJs( root )) {

               // In modes 4 and 0 with ExtJs enabled, the first renderer whose output format is
               // "D" wins. If none is found, the "H" search runs next. Indexes run from 1 to size.
               for (int k = 1; k <= rendererMegaColl.size(); k++) {
                  MegaObject anOutput = rendererMegaColl.get( k );
                  if (((String) anOutput.getProp( "~ou09XIopB1I0[Output Format]", "Internal" )).equals( "D" )) {
                     MegaCollection implementByColl = anOutput.getCollection( "~su09pMopB1X0[implemented by]", new Object[] {} );
                     MegaObject anImpl = implementByColl.get( 1 );
                     // The factory value is split on ":" and its second part has slashes turned
                     // into dots, so "x:com/foo/Bar" gives "com.foo.Bar". A value without ":"
                     // throws ArrayIndexOutOfBoundsException, which is not among the caught types
                     // and therefore propagates.
                     String sFactory = (anImpl.getProp( "~wQjFw3qYoyA0[_ObjectFactory]" ).split( ":" ))[1].replace( '/', '.' );
                     // Every repository handle taken on this path is released before the instance
                     // is created, because the method returns here.
                     anImpl.release();
                     implementByColl.release();
                     anOutput.release();
                     rendererMegaColl.release();
                     renderingType.release();

                     // Creates the renderer from the resolved class name. The reflection failures
                     // listed in the catch make the method return null.
                     return (ViewRenderer) AnalysisSingleton.getNamedClass( sFactory ).newInstance();
                  }
                  anOutput.release();
               }
            } // instant report

            // Default search: the first renderer whose output format is "H", again with index 1
            // first.
            for (int k = 1; k <= rendererMegaColl.size(); k++) {
               MegaObject anOutput = rendererMegaColl.get( k );
               if (((String) anOutput.getProp( "~ou09XIopB1I0[Output Format]", "Internal" )).equals( "H" )) {
                  MegaCollection implementByColl = anOutput.getCollection( "~su09pMopB1X0[implemented by]", new Object[] {} );
                  MegaObject anImpl = implementByColl.get( 1 );
                  String sFactory = (anImpl.getProp( "~wQjFw3qYoyA0[_ObjectFactory]" ).split( ":" ))[1].replace( '/', '.' );
                  anImpl.release();
                  implementByColl.release();
                  anOutput.release();
                  rendererMegaColl.release();
                  renderingType.release();

                  return (ViewRenderer) AnalysisSingleton.getNamedClass( sFactory ).newInstance();
               }
               anOutput.release();
            }
            // No renderer had an "H" format, so the collection is released and the method returns
            // null.
            rendererMegaColl.release();
         }
         renderingType.release();

         // Null also covers an unknown representation ID; callers must handle a missing renderer.
         return null;
      } catch (InstantiationException | IllegalAccessException | SecurityException | IllegalArgumentException | InvocationTargetException e) {
         // Instantiation and access failures are turned into a null result rather than an
         // exception.
         return null;
      }
   }

}
