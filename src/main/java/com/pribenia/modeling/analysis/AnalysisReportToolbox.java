package com.pribenia.modeling.analysis;

import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.io.StringReader;

import org.xml.sax.InputSource;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * This class gathers high level methods that provide assistance to the developer in
 * the code generation of analysis report generators.
 */
public class AnalysisReportToolbox {
  /**
   * Code to be used with ostSetRequestedDeliverable, when the deliverable type
   * is not specified.
   */
  public static final short cNotSpecifiedDeliverable = (short) -1;
  
  /**
   * Code to be used with ostSetRequestedDeliverable, when the deliverable type
   * is html (not dynamic).
   */
  public static final short cHtmlDeliverable = (short) 0;
  
  /**
   * Code to be used with ostSetRequestedDeliverable, when the deliverable type
   * is dynamic html.
   */
  @Deprecated
  public static final short cDynamicHtmlDeliverable = (short) 1; // same value as advisor deliverable
  
  /**
   * Code to be used with ostSetRequestedDeliverable, when the deliverable type
   * is Advisor Designer.
   */
  public static final short cAdvisorDeliverable = (short) 1;
  
  /**
   * Code to be used with ostSetRequestedDeliverable, when the deliverable type
   * is rtf.
   */
  public static final short cRtfDeliverable = (short) 2;

  /**
   * Code to be used with ostSetRequestedDeliverable, when the deliverable type
   * is property page.
   */
  public static final short cPropertyPageDeliverable = (short) 3;

  /**
   * Code to be used with ostSetRequestedDeliverable, when the deliverable type
   * is "anywhere": this decision must be made by the analysis engine.
   */
  public static final short cAnywhereDeliverable = (short) 4;
  
  /**
   * Code to be used with ostSetRequestedDeliverable, when the deliverable type
   * is WebFolio starting page.
   */
  public static final short cStartingPageDeliverable = (short) 3000;

  /**
     * Report runtime name of areachart tag */
  public final static String rAreaChart = "~9Cgd5)PqBX40[areachart]"; //$NON-NLS-1$

  /**
     * Report runtime name of the barchart tag */
  public final static String rBarChart = "~)Cgd65QqBjF0[barchart]"; //$NON-NLS-1$

  /**
     * Report runtime name of the bubblechart tag */
  public final static String rBubbleChart = "~cDgdSDQqBXW0[bubblechart]"; //$NON-NLS-1$

  /**
     * Report runtime name of the diagrams tag */
  public final static String rDiagrams = "~EFgd7GQqBHi0[diagrams]"; //$NON-NLS-1$

  /**
     * Report runtime name of dynamicgantt tag */
  public final static String rDynamicGantt = "~BCgdoRQqBv02[dynamicgantt]"; //$NON-NLS-1$

  /**
     * Report runtime name of HTMLgantt tag */
  public final static String rHTMLGantt = "~(7MbPUfbLHNU[HTMLgantt]"; //$NON-NLS-1$

  /**
     * Report runtime name of the ganttchart tag */
  public final static String rGanttChart = "~6DgdqHQqBvy0[ganttchart]"; //$NON-NLS-1$

  /**
     * Report runtime name of illustratingdiagrams tag */
  public final static String rIllustratingDiagrams = "~8EgdxGQqBbq0[illustratingdiagrams]"; //$NON-NLS-1$

  /**
     * Report runtime name of linechart tag */
  public final static String rLineChart = "~vFgdPIQqBj51[linechart]"; //$NON-NLS-1$

  /**
     * Report runtime name of list tag */
  public final static String rList = "~YEgdzIQqB1E1[list]"; //$NON-NLS-1$

  /**
     * Report runtime name of piechart tag */
  public final static String rPieChart = "~pEgd7LQqBLM1[piechart]"; //$NON-NLS-1$

    /**
         * Report runtime name of radarchart tag
         */
  public final static String rRadarChart = "~xDgdAMQqBfU1[radarchart]"; //$NON-NLS-1$

  /**
     * Report runtime name of table tag */
  public final static String rTable = "~WCgdfMQqBzc1[table]"; //$NON-NLS-1$

  /**
     * Report runtime name of the tree tag */
  public final static String rTree = "~IFgdENQqBnl1[tree]"; //$NON-NLS-1$

  /**
     * Report runtime name of verticaltexttable tag */
  public final static String rVerticalTextTable = "~1FgdsOQqB5u1[verticaltexttable]"; //$NON-NLS-1$

  /**
   * Report runtime name of the toc tag */
  public final static String rTableOfContents = "~Ch4WLE8fCXl0[toc]"; //$NON-NLS-1$

  /**
   * Report runtime name of the analysis tag */
  public final static String rAnalysis = "~eh4WBG8fCnv0[analysis]"; //$NON-NLS-1$

    /**
     * Report runtime name of the exchange balance tag
     */
    public final static String rExchangeBalance = "~HstyzmMmDbJC[exchangebalance]"; //$NON-NLS-1$

    /**
     * Report runtime name of the tab tag
     */
    public final static String rTab = "~nheZk(ugFLNB[tab]"; //$NON-NLS-1$

      /**
         * Report runtime name of the gauge tag
         */
        public final static String rGauge = "~ZNVQgkMEIvx9[gauge]"; //$NON-NLS-1$

  /**
   * Returns the code template identified by the given id.
   *
   * @param codeTemplateId
   *            the code template id
   * @param root
   *            the current root
   * @return the code template provided by AnalysisRenderingToolbox.
   */
  public static String getCodeTemplate(String codeTemplateId, MegaRoot root) {
    // Delegates to AnalysisRenderingToolbox, so both toolboxes return the same template for the
    // same id and root.
    return AnalysisRenderingToolbox.getCodeTemplate(codeTemplateId, root);
  }

  /**
   * Builds a ReportContent object from the input xml report.
   *
   * @param xmlReportContent
   *            - the XML representation of the report
   * @param root
   *            - the root
   * @return ReportContent - the built report, or an empty report if the XML could not be read
   */
  public static ReportContent loadReportContentFromXML(String xmlReportContent, MegaRoot root) {
    // Every failure, from parser setup or from malformed XML, is caught below. The caller always
    // gets a ReportContent and never an exception.
    try {
      XmlReportContentHandler xmlReportContentParser = new XmlReportContentHandler();
      SAXParserFactory xmlParserFactory = SAXParserFactory.newInstance();
      // external entities are never resolved while reading report content
      xmlParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
      xmlParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
      // The features must be set on the factory before the parser is created, because a parser
      // takes the factory settings at creation time.
      SAXParser xmlParser = xmlParserFactory.newSAXParser();
      // The handler builds the report while the SAX events arrive, so its content is only complete
      // once parse returns.
      xmlParser.parse(new InputSource(new StringReader(xmlReportContent)), xmlReportContentParser);
      // Only reached when the whole document was parsed without an exception.
      return xmlReportContentParser.getReportContent();
    } catch (Exception e) {
      // The log session is tied to the caller's root and must be closed after the messages are
      // written.
      ErrorLogFormater olf = new ErrorLogFormater();
      olf.openSession(root);
      olf.addSessionInfo("Component", "(Java) New Analysis Engine: AnalysisReportToolbox: loadReportContentFromXML"); //$NON-NLS-1$ //$NON-NLS-2$
      olf.logMessage("Failed to build ReportContent from XML import:"); //$NON-NLS-1$
      // toString gives the exception type and message as a readable line ahead of the logged stack
      // trace.
      olf.logMessage(e.toString());
      olf.logError(e);
      olf.closeSession();
    }
    // Fallback after a logged failure: a report built from an empty string, so callers get a
    // non-null object whatever the input was.
    return new ReportContent(""); //$NON-NLS-1$
  }
}
