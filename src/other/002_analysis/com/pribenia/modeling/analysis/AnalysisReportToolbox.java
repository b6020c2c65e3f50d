package com.pribenia.modeling.analysis;

import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.pribenia.toolkit.xmlparser.CommonXML;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * It exposes some of the rendering toolbox functions in JAVA routine.
 * 
 */
public class AnalysisReportToolbox
{	
	/** 
	 * Specifies that the referenced deliverable code is not specified yet (cannot be used for a deliverable reference) 
	 */
	public static final short cNotSpecifiedDeliverable = -1;
	
	/** 
	 * Specifies a deliverable for HTML rendering. 
	 */
	public static final short cHtmlDeliverable = 0;
	
	/** 
	 * Specifies a deliverable for dynamic HTML rendering (deprecated) 
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static final short cDynamicHtmlDeliverable = 1;
	
	/** 
	 * Specifies a deliverable for MEGA Advisor rendering. 
	 */
	public static final short cAdvisorDeliverable = 1;
	
	/** 
	 * Specifies a deliverable for RTF rendering. 
	 */
	public static final short cRtfDeliverable = 2;
	
	/** 
	 * Specifies a deliverable for property page rendering. 
	 */
	public static final short cPropertyPageDeliverable = 3;
	
	/** 
	 * Specifies a deliverable for rendering anywhere.
	 */
	public static final short cAnywhereDeliverable = 4;
	
	/** 
	 * Specifies the starting page of an execution.
	 */
	public static final short cStartingPageDeliverable = 3000;
	
	/**
	 * Retrieve the template code in charge of rendering the input repository object.
	 * 
	 * @param rInput <code>String</code> Identifier of a repository object.
	 * @return <code>String</code> Code for the template to be used for rendering the input object.
	 */
	public static String getCodeTemplate(String rInput, MegaRoot oRoot)
	{
		
		// Delegates unchanged to AnalysisRenderingToolbox, with the same root passed along for the
		// lookup.
		return AnalysisRenderingToolbox.getCodeTemplate(rInput,oRoot);
	}
	
	/** Repository identifier for template areachart */
	public static final String rAreaChart = "~9Cgd5)PqBX40[areachart]";
	/** Repository identifier for template barchart */
	public static final String rBarChart = "~)Cgd65QqBjF0[barchart]";  
	/** Repository identifier for template bubblechart */
	public static final String rBubbleChart = "~cDgdSDQqBXW0[bubblechart]"; 
	/** Repository identifier for template diagrams */
	public static final String rDiagrams = "~EFgd7GQqBHi0[diagrams]"; 
	/** Repository identifier for dynamic gantt */ 
	public static final String rDynamicGantt = "~BCgdoRQqBv02[dynamicgantt]";    
	/** Repository identifier for template HTMLgantt */ 
	public static final String rHTMLGantt = "~(7MbPUfbLHNU[HTMLgantt]"; 
	/** Repository identifier for template ganttchart */
	public static final String rGanttChart = "~6DgdqHQqBvy0[ganttchart]"; 
	/** Repository identifier for template illustratingdiagrams */
	public static final String rIllustratingDiagrams = "~8EgdxGQqBbq0[illustratingdiagrams]";   
	/** Repository identifier for template linechart */
	public static final String rLineChart = "~vFgdPIQqBj51[linechart]";  
	/** Repository identifier for template list */
	public static final String rList = "~YEgdzIQqB1E1[list]";   
	/** Repository identifier for template piechart */
	public static final String rPieChart = "~pEgd7LQqBLM1[piechart]";   
	/** Repository identifier for template radarchart */
	public static final String rRadarChart = "~xDgdAMQqBfU1[radarchart]";    
	/** Repository identifier for template table */
	public static final String rTable = "~WCgdfMQqBzc1[table]";  
	/** Repository identifier for template tree */
	public static final String rTree = "~IFgdENQqBnl1[tree]";   
	/** Repository identifier for template verticaltexttable */
	public static final String rVerticalTextTable = "~1FgdsOQqB5u1[verticaltexttable]";   
	/** Repository identifier for template toc */
	public static final String rTableOfContents = "~Ch4WLE8fCXl0[toc]"; 	
	/** Repository identifier for template analysis */
	public static final String rAnalysis = "~eh4WBG8fCnv0[analysis]";
	/** Repository identifier for template exchangebalance */
	public static final String rExchangeBalance = "~HstyzmMmDbJC[exchangebalance]";
	/** Repository identifier for template tab */
	public static final String rTab 			= "~nheZk(ugFLNB[tab]";
	/** Repository identifier for template Gauge */
	public static final String rGauge 			= "~ZNVQgkMEIvx9[gauge]";
	/** Repository identifier for template Dendrogram */
	public static final String rDendrogram		= "~FsQuNJUXOXHK[dendrogram]";
	/** Repository identifier for template Wordcloud */
	public static final String rWordcloud		= "~olz5ZXHtOLnE[wordcloud]";
	/** Repository identifier for template Geo */
	public static final String rGeo				= "~kywDaY31QjvS[geo]";
	/** Repository identifier for template Graph Chart for EXT.JS renderer */
	public static final String rGraphChartEXTJSRenderer = "~AO7C4ApvQPnL[graphchart]";
	/** Repository identifier for template Box In Box */
	public static final String rBoxInBox		= "~b0w37X1PSjER[boxinbox]";
	/** Repository identifier for template Treemap */
	public static final String rTreemap			= "~fB0Rto6YTD4C[treemap]";
	/** Repository identifier for template Chord Diagram */
	public static final String rChordDiagram	= "~POlWxEuSU95G[chorddiagram]";
	/** Repository identifier for template Diagram Comparison */
	public static final String rDiagramComparison	= "~0ocTha7mWni3[diagramComparison]";
	/** Repository identifier for template Bow Tie */
	public static final String rBowTie	= "~HWJ3sd1HYfTF[bowtie]";
	
	
	/**
	 * Method to create Java Model Document from an XML reporting content 
	 * 
	 * @param xmlInput the xml reporting content string
	 * @param root the root pointer
	 * @return the {@link ReportContent} representing the input xml report
	 */
	public static ReportContent loadReportContentFromXML(String xmlInput, MegaRoot root)
	{
		// Any failure while parsing is logged and turned into an empty report, so callers always
		// get a non-null ReportContent and never see the exception.
		try
		{
			// get parser
			XmlReportContentHandler oXmlReportContentHandler = new XmlReportContentHandler();
			// The parser is created against the given root, so the root must be valid before
			// parsing starts.
			CommonXML.SAX.Parser oParser = CommonXML.SAX.Parser.createInstance(root);
			// A null xmlInput fails here when its bytes are read, which takes the catch
			// path and returns an empty report.
			oParser.parse(new ByteArrayInputStream(xmlInput.getBytes(StandardCharsets.UTF_8)), oXmlReportContentHandler);
			// The handler has collected the whole document by the time parse returns, so its
			// report is complete at this point.
			return oXmlReportContentHandler.getReportContent();
		}
		catch(Exception e)
		{
			// Each failure opens its own log session on the root and closes it before returning,
			// so no session stays open.
			ErrorLogFormater logger = new ErrorLogFormater();
			logger.openSession(root);
			logger.addSessionInfo("Component",
					"(Java) New Analysis Engine: AnalysisReportToolbox: loadReportContentFromXML");
			// The short exception text is logged first, and then the full error with its details.
			logger.logMessage("Failed to build ReportContent from XML import:");
			logger.logMessage(e.toString());
			logger.logError(e);
			logger.closeSession();
			// Failed input gives the same kind of result as an empty report, so callers can tell
			// the two apart only from the log.
			return new ReportContent("");
		}
	}
}
