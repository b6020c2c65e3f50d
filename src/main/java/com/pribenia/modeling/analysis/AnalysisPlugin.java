package com.pribenia.modeling.analysis;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaGenerationContext;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

/**
 * This is the plugin entry point for building analyses and page headers. Every factory here
 * catches its own failures, logs them in a fresh session, and returns null or "" instead of
 * throwing.
 */
public class AnalysisPlugin {
	/**
	 * These are indexes into the params array of getCssJsEx, not identifiers of anything else.
	 */
	public final static int EXTJS = 0;
	public final static int DHTMLXGANTT = 1;
	public final static int REACT = 2;
	public final static int BOOTSTRAP = 3;
	
	
	public void SaveAsPicture (MegaDrawing Drawing, String FileName) {
		Drawing.saveAsPicture(FileName, 1, 0, 0, 0, 0, 0);
	}

	public void SaveAsPictureCropping (MegaDrawing Drawing, String FileName, int top, int left, int width, int height ) {
		Drawing.saveAsPictureCropping(FileName, 1, 0, 0, 0, 0, left, top, left + width, top + height, 0);
	}
	
	@Deprecated
	public String getFormatedProperty(MegaObject MegaObject,
			String PropertyId, String model, String AnsiModel,
			String TimeClassifiers) {
		return AnalysisRenderingToolbox.getFormatedWithEdit(MegaObject, PropertyId,
				MegaObject.getRoot().getContextObject(
						"GenerationContext"), model,
				AnsiModel, "HTML-R", TimeClassifiers);
	}

	public String getFormatedWithInPlaceEdit(MegaObject MegaObject,
			String PropertyId, String model, String AnsiModel,
			boolean RichContent) {
		// Unlike getFormatedWithEdit, this helper takes "HTML-R" before AnsiModel, so argument
		// order differs between the two.
		return AnalysisRenderingToolbox.getFormatedWithInPlaceEdit (MegaObject, PropertyId,
				MegaObject.getRoot().getContextObject(
						"GenerationContext"), model,
				"HTML-R", AnsiModel, RichContent);
	}
	
	// keeps the parser from resolving external entities and external DTDs
	private static void disableExternalEntities(SAXParserFactory spf) throws Exception {
		spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}
	
	/** 
	 * treat a mega object as a parameter for a new analysis
	 * 
	 * @param MegaInstance element that will be treated as a parameter for the analysis
	 * @param bAddNavigation true if in navigation mode (option)
	 * @return the created analysis object, or null on failure
	 * 
	 */
	public Analysis newAnalysisFromMegaInstance(MegaObject MegaInstance,
			boolean bAddNavigation) {
		try {		
			return new Analysis(MegaInstance
					, bAddNavigation);
		} catch (Exception e) {
			ErrorLogFormater log = new ErrorLogFormater ();	
			log.openSession(MegaInstance.getRoot());
			log.addSessionInfo("Component","(Java) New Analysis Engine: AnalysisPlugin: newAnalysisFromMegaInstance");
			log.logMessage("Analysis creation failed:");
			log.logError(e);
			log.closeSession();
			
		}
		return null;
	}
	/**
	 * create a new empty analysis
	 * 
	 * @param Root root object
	 * 
	 * @return the new empty analysis, or null on failure
	 */
	public Analysis newAnalysis (MegaRoot Root) {
		try {
			return new Analysis(Root);
		} catch (Exception e) {
			ErrorLogFormater log = new ErrorLogFormater ();	
			log.openSession(Root);
			log.addSessionInfo("Component","(Java) New Analysis Engine: AnalysisPlugin: newAnalysis");
			log.logMessage("Analysis creation failed:");
			log.logError(e);
			log.closeSession();			
		}
		return null;
	}

	/** 
	 * treat a mega object as a parameter for a new analysis and generate it directly as PDF
	 * 
	 * @param MegaInstance element that will be treated as a parameter for the analysis
	 * @return the result of the PDF generation
	 * 
	 */
	public String GeneratePDFAnalysisFromMegaInstance(MegaObject MegaInstance) {
		Analysis thisAnalysis = newAnalysisFromMegaInstance(MegaInstance, false);
		return thisAnalysis == null ? null : thisAnalysis.PDFGenerate();
	}	
	
	/** 
	 * treat a MegaInstance as parameter for a new analysis report
	 * 
	 * @param MegaInstance element that will be treated as a parameter for the analysis
	 * @param ReportChapter the chapter to be used for report generation
	 * @return the analysis object, or null on failure
	 * 
	 */	
	public Analysis newAnalysisReportFromMegaInstance(
			MegaObject MegaInstance, MegaObject ReportChapter) {
		try {	
			return new Analysis(
					MegaInstance, ReportChapter);
		} catch (Exception e) {
			ErrorLogFormater log = new ErrorLogFormater ();	
			log.openSession(MegaInstance.getRoot() );
			log.addSessionInfo("Component","(Java) New Analysis Engine: AnalysisPlugin: newAnalysisReportFromMegaInstance");
			log.logMessage("Analysis creation failed:");
			// The exception text is logged once as a message and again through logError.
			log.logMessage(e.toString());
			log.logError(e);
			log.closeSession();
		}
		return null;
	}
	/**
	 * gets the framework version of the report type described by an XML string
	 * @param Root  : current Root
	 * @param XMLSTring  : The XMLString to be tested.
	 * 
	 * @return the framework version, or an empty string on failure
	 */
	public String getTypeOfXmlString (MegaRoot Root, String XMLSTring){
		try {
			StringBuffer FrameworkVersion = new StringBuffer("");			
			XmlChooserHandler thisHandler = new XmlChooserHandler(FrameworkVersion);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			disableExternalEntities(spf);
			SAXParser parser;
			parser = spf.newSAXParser();
			StringReader thisreader = new StringReader(XMLSTring);
			InputSource mySource = new InputSource(thisreader);
			// InputSource ignores the encoding when a character stream is supplied, so this has no
			// effect for a StringReader.
			mySource.setEncoding("ISO-8859-15");
			parser.parse(mySource, thisHandler);
			MegaCollection thisCol = Root.getCollection("~G)HXXNuE3TK0[Rapport type]");
			// The handler writes the report type id into FrameworkVersion during parsing, so the
			// lookup must follow parse.
			MegaObject thisType = thisCol.get(FrameworkVersion.toString());
			String thisVersion = (String)thisType.getProp("~6KLGX74oBj30[Framework version]", "Internal");			
			thisType.release();
			thisCol.release();
			return thisVersion;
		} catch (Exception e) {
			ErrorLogFormater log = new ErrorLogFormater ();
			log.openSession(Root);
			log.addSessionInfo("Component","(Java) Report Engine: AnalysisPlugin: getTypeOfXmlString");
			// The full XML text is copied into the log message.
			log.logMessage("Report type identification failed ["+XMLSTring+"] :");
			log.logMessage(e.toString());
			log.logError(e);
			log.closeSession();
		}
		return "";	
	}

	/**
	 * gets the framework version of the report type described by an XML file
	 * @param Root  : current Root
	 * @param COMObject  : current generation context
	 * @param BaseName Basename of the XML File
	 * 
	 * @return the framework version, or an empty string on failure
	 */
	public String getTypeOfXmlFile (MegaRoot Root, MegaCOMObject COMObject, String BaseName){
		try {			
			StringBuffer FrameworkVersion = new StringBuffer("");			
			XmlChooserHandler thisHandler = new XmlChooserHandler(FrameworkVersion);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			disableExternalEntities(spf);
			SAXParser parser;
			parser = spf.newSAXParser();
			InputSource mySource = new InputSource(new FileInputStream(AnalysisRenderingToolbox.getGenerationFolderWrite(COMObject, Root) + BaseName+".xml"));
			// With a byte stream, this encoding overrides any declaration inside the file.
			mySource.setEncoding("ISO-8859-15");
			parser.parse(mySource, thisHandler);
			MegaCollection thisCol = Root.getCollection("~G)HXXNuE3TK0[Rapport type]");
			MegaObject thisType = thisCol.get(FrameworkVersion.toString());
			String thisVersion = (String)thisType.getProp("~6KLGX74oBj30[Framework version]", "Internal");			
			thisType.release();
			thisCol.release();
			return thisVersion;
		} catch (Exception e) {
			ErrorLogFormater log = new ErrorLogFormater ();
			log.openSession(Root);
			log.addSessionInfo("Component","(Java) Report Engine: AnalysisPlugin: getTypeOfXmlFile");
			log.logMessage("Report type identification failed ["+BaseName+"] :");
			log.logError(e);
			log.closeSession();
		}
		return "";
	}

	/**
	 * create a report analysis from an xml string
	 * 
	 * @param Root current Root
	 * @param XMLRaport : an xml string assumed to be valid for report generation, containing the lay out of the report.
	 * @param IDCollChpt : chapter identifiers passed to the XML handler
	 * @return Analysis for current report, or null on failure
	 * 
	 */	
	public Analysis newAnalysisReportFromXMLString (MegaRoot Root, String XMLRaport, String IDCollChpt){
		try {
			Analysis thisGenerator = new Analysis(Root);
			XmlAnalysisHandler thisHandler = new XmlAnalysisHandler(thisGenerator, Root, IDCollChpt	);

			SAXParserFactory spf = SAXParserFactory.newInstance();
			disableExternalEntities(spf);
			SAXParser parser;
			parser = spf.newSAXParser();
			StringReader thisreader = new StringReader(XMLRaport);
			InputSource mySource = new InputSource(thisreader);
			mySource.setEncoding("ISO-8859-15");
			parser.parse(mySource, thisHandler);
			// The raw text is stored only after a successful parse. On failure no analysis is
			// returned.
			thisGenerator.setXMLAnalysisString(XMLRaport);
			// This is set after parsing, so it replaces whatever the handler may have set.
			thisGenerator.hasReportTitle = false;
			return thisGenerator;
		} catch (Exception e) {
			ErrorLogFormater log = new ErrorLogFormater ();
			log.openSession(Root);
			log.addSessionInfo("Component","(Java) Report Engine: AnalysisPlugin: newAnalysisReportFromXMLString");
			log.logMessage("Report creation failed [" + XMLRaport +"] :");
			log.logMessage(e.toString());
			log.logError(e);
			log.closeSession();		
		}
		return null;
	}
	

	/**
	 * create an Analysis from xml file. Returns null if something goes wrong
	 * 
	 * @param Root
	 *            the present Root object
	 * @param COMObject
	 *            the current Generation Context
	 * @param BaseName
	 *            base name of the xml file in the generation folder
	 * @return the new analysis
	 */
	public Analysis newAnalysisFromXMLFile(MegaRoot Root, MegaCOMObject COMObject, String BaseName) {
		try {
			Analysis thisGenerator = new Analysis(Root);
			XmlAnalysisHandler thisHandler = new XmlAnalysisHandler(thisGenerator, Root);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			disableExternalEntities(spf);
			SAXParser parser;
			parser = spf.newSAXParser();			
			InputSource mySource = new InputSource(new FileInputStream(AnalysisRenderingToolbox.getGenerationFolderWrite(COMObject, Root) + BaseName+".xml"));
			mySource.setEncoding("ISO-8859-15");
			parser.parse(mySource, thisHandler);
			// Only the base name is stored, not the resolved path.
			thisGenerator.setXMLAnalysisFile(BaseName);
			return thisGenerator;
		} catch (Exception e) {
			ErrorLogFormater log = new ErrorLogFormater ();	
			log.openSession(Root);
			log.addSessionInfo("Component","(Java) New Analysis Engine: AnalysisPlugin: newAnalysisFromXMLFile");
			log.logMessage("Analysis creation failed:");
			log.logError(e);
			log.closeSession();
		}
		return null;
	}
	/**
	 * created an analysis from an xml file.
	 * 
	 * @param Root
	 *            the present Root object
	 * @param COMObject
	 *            the current Generation Context
	 * @param FileName
	 *            path of the xml file, or a 16-character base name in the generation folder
	 * @return the new analysis, or null on failure
	 */
	public Analysis newAnalysisFromXMLFileWithPath (MegaRoot Root, MegaCOMObject COMObject, String FileName) {
		try {
			// A name of exactly 16 characters is taken as a base name in the generation folder,
			// with ".xml" appended. Any other length is opened as a path.
			if ( FileName.length() == 16 ) { 
				return newAnalysisFromXMLFile (Root, COMObject, FileName) ;
			}

			Analysis thisGenerator = new Analysis(Root);
			XmlAnalysisHandler thisHandler = new XmlAnalysisHandler(thisGenerator, Root);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			disableExternalEntities(spf);
			SAXParser parser;
			parser = spf.newSAXParser();			
			InputSource mySource = new InputSource(new FileInputStream(FileName));
			mySource.setEncoding("ISO-8859-15");
			parser.parse(mySource, thisHandler);
			// The file is read a second time, as ISO-8859-15 text like the parse. It becomes null
			// when the file is empty or unreadable.
			thisGenerator.setXMLAnalysisString(readFileAsString(FileName, Root));			
			return thisGenerator;
			
		} catch (Exception e) {
			ErrorLogFormater log = new ErrorLogFormater ();	
			log.openSession(Root);
			log.addSessionInfo("Component","(Java) New Analysis Engine: AnalysisPlugin: newAnalysisFromXMLFileWithPath");
			log.logMessage("Analysis creation failed:");
			log.logError(e);
			log.closeSession();
		}
		return null;
	}	
	
	private static String readFileAsString(String filePath, MegaRoot Root) {
	    // The buffer is sized from the file length at call time, and a single read fills it. A
	    // missing file gives length 0; its open then fails, is logged, and the method returns
	    // null.
	    byte[] buffer = new byte[(int) new File(filePath).length()];
	    int f = 0;
	    FileInputStream s = null;
	    try {
	        s = new FileInputStream(filePath);
	        f = s.read(buffer);
	    }
	    catch ( IOException e ) {
			ErrorLogFormater log = new ErrorLogFormater ();	
			log.openSession(Root);
			log.addSessionInfo("Component","(Java) New Analysis Engine: AnalysisPlugin: readFileAsString");
			log.logMessage("Could not read file " + filePath);
			log.logError(e);
			log.closeSession();			
	    }
	    finally {
	    	if ( s != null ) {
		    	try { s.close(); } 
		        catch ( IOException e ) {
					ErrorLogFormater log = new ErrorLogFormater ();	
					log.openSession(Root);
					log.addSessionInfo("Component","(Java) New Analysis Engine: AnalysisPlugin: readFileAsString");
					log.logMessage("Could not close file " + filePath);
					log.logError(e);
					log.closeSession();					
		        } 
	    	}
		}
	    	  
	    try {
	        // A read of zero or fewer bytes, such as from an empty file, yields null rather than
	        // "".
	        return f <= 0 ? null : new String(buffer,"ISO-8859-15");

	    } catch (UnsupportedEncodingException e) {
			ErrorLogFormater log = new ErrorLogFormater ();	
			log.openSession(Root);
			log.addSessionInfo("Component","Java Report Engine: AnalysisPlugin: readFileAsString");
			log.logMessage("Could not return string from buffer");
			log.logError(e);
			log.closeSession();	 	   
	    }
	    return null;
	}


	/**
	 * create an Analysis from xml string. Returns null if something goes wrong
	 * 
	 * @param Root
	 *            the present Root object
	 * @param XMLString
	 *            the parameter for this new analysis
	 * @return the new analysis
	 */
	public Analysis newAnalysisFromXMLString (MegaRoot Root, String XMLString){
		try {
			Analysis thisGenerator = new Analysis(Root);
			XmlAnalysisHandler thisHandler = new XmlAnalysisHandler(thisGenerator, Root);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			disableExternalEntities(spf);
			SAXParser parser;
			parser = spf.newSAXParser();
			StringReader thisreader = new StringReader(XMLString);
			InputSource mySource = new InputSource(thisreader);
			mySource.setEncoding("ISO-8859-15");
			parser.parse(mySource, thisHandler);
			thisGenerator.setXMLAnalysisString(XMLString);
			return thisGenerator;
		} catch (Exception e) {
			ErrorLogFormater log = new ErrorLogFormater ();
			log.openSession(Root);
			log.addSessionInfo("Component","(Java) Report Engine: AnalysisPlugin: newAnalysisFromXMLString");
			log.logMessage("Report creation failed [" + XMLString +"] :");
			log.logMessage(e.toString());
			log.logError(e);
			log.closeSession();		
		}
		return null;
	}
	
	/**
	 * Generates an Analysis restricted to a single chapter, marked for chapter refresh.
	 * @param Root
	 * @param ChapterID
	 * @param XMLString
	 * @return the new analysis, or null on failure
	 */
	public Analysis newAnalysisFromXMLStringForSingleChapter (MegaRoot Root, String ChapterID, String XMLString){
		try {
			Analysis thisGenerator = new Analysis(Root);
			XmlAnalysisHandler thisHandler = new XmlAnalysisHandler(thisGenerator, Root);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			disableExternalEntities(spf);
			SAXParser parser;
			parser = spf.newSAXParser();
			StringReader thisreader = new StringReader(XMLString);
			InputSource mySource = new InputSource(thisreader);
			mySource.setEncoding("ISO-8859-15");
			parser.parse(mySource, thisHandler);
			thisGenerator.setXMLAnalysisString(XMLString);
			// The reset runs after parsing and before the single chapter is added.
			thisGenerator.resetReport();
			MegaCollection thisCol = Root.getCollection("~EJiRKC8A6Lf0[Chapitre de rapport]");
			
			// A null or empty ChapterID leaves the analysis with no chapter added here.
			if ( ChapterID!=null && !ChapterID.equals("")) {
				thisGenerator.addReport(thisCol.get(Root.currentEnvironment().toolkit().getIDFromString(ChapterID) ));
			}
			thisCol.release();
			
			thisGenerator.isRefreshReportChapter(true);
			return thisGenerator;
		} catch (Exception e) {
			ErrorLogFormater log = new ErrorLogFormater ();
			log.openSession(Root);
			log.addSessionInfo("Component","(Java) Report Engine: AnalysisPlugin: newAnalysisFromXMLString");
			log.logMessage("Report creation failed [" + XMLString +"] :");
			log.logMessage(e.toString());
			log.logError(e);
			log.closeSession();		
		}
		return null;
	}		
	/**
	 * create analysis from a comma separated list of report chapter ids
	 * 
	 * @param reportIDs
	 * @param Root
	 * @return the new analysis, or null on failure
	 */
	public Analysis newAnalysisFromReportString (String reportIDs, MegaRoot Root) {
		try {
			// split keeps the surrounding spaces, so "a, b" looks up " b". Trailing empty entries
			// are dropped, so "a,b," gives two ids, and "" gives one empty id.
			return newAnalysisFromReportArray (reportIDs.split(","), Root);
		} catch (Exception e) {
			ErrorLogFormater log = new ErrorLogFormater ();	
			log.openSession(Root);
			log.addSessionInfo("Component","(Java) New Analysis Engine: AnalysisPlugin: newAnalysisFromReportString");
			log.logMessage("Analysis creation failed:");
			log.logError(e);
			log.closeSession();					
		}
		return null;	
	}
	
	/** create analysis from an array of report chapter id
	 * 
	 * @param reportIDArray
	 * 			Array of String described report chapter identifiers
	 * @param Root
	 * 			current Root
	 * @return
	 * 			the new analysis report object 
	 * 
	 */
	public Analysis newAnalysisFromReportArray (String[] reportIDArray, MegaRoot Root){		
		try {
			// The analysis receives the chapters in input order.
			ArrayList thisColReport = new ArrayList();
			MegaCollection thisCol = Root.getCollection("~EJiRKC8A6Lf0[Chapitre de rapport]");
			// Order and duplicates of the input ids are kept.
			for (String thisID :reportIDArray ) {
				thisColReport.add(thisCol.get(thisID));
			}
			// The chapters already fetched stay in the list after the collection is released.
			thisCol.release();
			return new Analysis(thisColReport, Root);	
		} catch (Exception e) {
			ErrorLogFormater log = new ErrorLogFormater ();	
			log.openSession(Root);
			log.addSessionInfo("Component","(Java) New Analysis Engine: AnalysisPlugin: newAnalysisFromReportArray");
			log.logMessage("Analysis creation failed:");
			log.logError(e);
			log.closeSession();					
		}
		return null;
	}
  
	
	/** generate PDF analysis from a template selection and an asset
	 * 
	 * @param Object
	 * 			Mega asset Object related to this PDF generation
	 * @param ReportTypeId
	 * 			Report type (template) to be used in this generation
	 * @return
	 * 			PDF file path and name
	 * 
	 */
	public String GeneratePDFAnalysisFromTemplate(MegaObject Object, String ReportTypeId){
		MegaRoot Root = Object.getRoot();

		try {
			MegaCollection thisCol = Root.getCollection("~G)HXXNuE3TK0[Rapport type]");
			// Only the last 16 characters are used as the report type id, so the id may carry a
			// prefix. A value shorter than 16 characters throws here, which is logged, and null is
			// returned.
			MegaObject thisReportType = thisCol.get(ReportTypeId.substring(ReportTypeId.length()-16, ReportTypeId.length()));
			ArrayList thisColReport = new ArrayList();			
			MegaCollection thisGeneratorCol = thisReportType.getCollection("~yaoX6l8A6rC0[Available Analysis Report Generator]", "~410000000H00[Order]", "~Z20000000D60[Short Name]");
			MegaCOMObject thisMacro = (MegaCOMObject)Root.currentEnvironment().getMacro( "~gxWZy7hZ4zC0[Analysis - dllManager]");
			MegaCOMObject thisXmlAnalysisBuilder = (MegaCOMObject)thisMacro.invokeFunction("newXmlAnalysisBuilder");
			thisXmlAnalysisBuilder.invokeMethod("setAnalysisType", ReportTypeId);
			// The collection is 1-based and sorted by Order, then Short Name. The analysis and the
			// builder receive the generators in the same order.
			for (int i = 1; i <= thisGeneratorCol.size() ; i++) {
				thisColReport.add(thisGeneratorCol.get(Integer.valueOf(i)));
				thisXmlAnalysisBuilder.invokeMethod("addReportGenerator", thisGeneratorCol.get(i).getProp("~H20000000550[_HexaIdAbs]"));				
			}			
			MegaCollection thisParamCol = thisReportType.getCollection("~lyHXAOuE3nN0[Parametre d'une analyse type]", "~410000000H00[Order]", "~Z20000000D60[Short Name]");
			// Only the first parameter in Order is bound to the asset. Any other parameters of the
			// report type are not set.
			MegaObject thisParam = thisParamCol.get(1);
			Analysis thisAnalysis = new Analysis(thisColReport, Root) ;	
			// The parameter is set on the analysis and on the builder, so both carry the same
			// asset value.
			thisAnalysis.addParameter(thisParam, Object);
			thisXmlAnalysisBuilder.invokeMethod("addAnalysisParameterValue", thisParam.getProp("~H20000000550[_HexaIdAbs]") , "" , Object);
			// The XML is taken from the builder only after all generators and the parameter have
			// been added.
			thisAnalysis.setXMLAnalysisString((String) thisXmlAnalysisBuilder.invokePropertyGet("xmlAnalysis"));
			thisXmlAnalysisBuilder.release();
			thisMacro.release();
			thisParam.release();
			thisParamCol.release();
			thisGeneratorCol.release();
			thisReportType.release();
			thisCol.release();	
			return thisAnalysis.PDFGenerate();
		} catch (Exception e) {
			ErrorLogFormater log = new ErrorLogFormater ();	
			log.openSession(Root);
			log.addSessionInfo("Component","(Java) New Analysis Engine: AnalysisPlugin: GenerateAnalysisFromTemplate");
			log.logMessage("Analysis creation failed:");
			log.logError(e);
			log.closeSession();					
		}
		return null;
	} 
  
	/**
	 * Get HTML generation cascading style sheet and java script files header
	 * strings
	 * 
	 * @param PluginContext
	 *            current root
	 * @param GenerationContext
	 *            Represents HTML generation context
	 * @return text to be inserted in <head> </head> section
	 */
	public String getCssJs(MegaRoot PluginContext,
			MegaCOMObject GenerationContext) {
		return getCssJsEx(PluginContext, GenerationContext, null,null);
	}
	
	private static String convertStreamToString(java.io.InputStream is) {
	    // The "\\A" delimiter makes the whole stream one token. An empty stream yields "".
	    java.util.Scanner s = new java.util.Scanner(is, "UTF-8").useDelimiter("\\A");
	    String retVal = s.hasNext() ? s.next() : "";
	    s.close();
	    return retVal;
	}
	
	/**
	 * Get HTML generation cascading style sheet and java script files header
	 * strings
	 * 
	 * @param PluginContext
	 *            current root
	 * @param GenerationContext
	 *            Represents HTML generation context
	 * @param reporttemplate
	 *            report template whose scripts and style sheets are added, may be null
	 * @param params
	 *            library switches indexed by EXTJS, DHTMLXGANTT and BOOTSTRAP, may be null
	 * @return text to be inserted in <head> </head> section
	 */
	protected static String getCssJsEx(MegaRoot PluginContext,
			MegaCOMObject GenerationContext, MegaObject reporttemplate, boolean[] params) {
		
		short GenerationMode = AnalysisRenderingToolbox
				.getGenerationMode(GenerationContext);
		StringBuffer thisStringBuffer = new StringBuffer();
		boolean UseExtJS = AnalysisRenderingToolbox.isUseExtJs(PluginContext);
		// Without params, Gantt and Bootstrap default to on and Ext JS follows isUseExtJs.
		boolean UseGantt = true;
		boolean UseBootStrap = true;
		if ( params != null ) {
			// The array must hold at least 4 entries, since BOOTSTRAP is index 3. REACT is not
			// read here.
			UseExtJS = params[EXTJS]; UseGantt = params[DHTMLXGANTT]; UseBootStrap = params[BOOTSTRAP];
		}
		if (GenerationMode == 1) {
			// ADVISOR
			Object CurrentWebSite = GenerationContext
					.invokeFunction("WebSite");
			if (CurrentWebSite == null) {
				ErrorLogFormater log = new ErrorLogFormater ();
				log.openSession(PluginContext);
				log.addSessionInfo("Component", "(Java) Report Engine: AnalysisPlugin: getCssJs");
				log.logMessage("Error: Advisor Context with no Website!");
				log.closeSession();				
				// With no website, nothing is emitted, and the report template scripts and styles
				// are skipped as well.
				return "";
			}
			thisStringBuffer.append("<head>");
			addCss(
					thisStringBuffer,
					AnalysisRenderingToolbox.getResourceURL(
							"anls_all_advr.css", GenerationContext,
							PluginContext));				
			String GenerationContextUserData = "";
			if ( GenerationContext instanceof MegaGenerationContext) {
				GenerationContextUserData = ((MegaGenerationContext) GenerationContext).UserData();
				// Debug scripts are added only when the user data contains "debug=true". That text
				// is 10 characters, so the length test always holds when it matches.
				if (GenerationContextUserData != null && GenerationContextUserData.length() > 9 &&  GenerationContextUserData.contains("debug=true")) {					
					addJs(thisStringBuffer, "./mega/script/webi.js");
					addJs(thisStringBuffer, "./mega/script/advisorasync.js");
					addJs(thisStringBuffer, "./mega/script/analysisscript.js");
					addJs(thisStringBuffer, "./mega/script/anls.js");
					addJs(thisStringBuffer, "./mega/script/analysisscript_dynamicwebspecific.js");
				}
			}			
			if ( UseGantt) {
				addJs(thisStringBuffer, "./script/dhtmlxgantt/dhtmlxgantt.js");
				addJs(thisStringBuffer, "./script/dhtmlxgantt/dhtmlxgantt_tooltip.js");
				addJs(thisStringBuffer, "./script/dhtmlxgantt/dhtmlxgantt_marker.js");
			}
			thisStringBuffer.append("</head>");				
			// Only this mode opens <head> and <body> itself. The other modes return bare tags for
			// the caller to place.
			thisStringBuffer.append("<body class=\"nae\">");		
		
		} else if (GenerationMode == 4) {			
			AnalysisRenderingToolbox.checkColorPalette(GenerationMode, PluginContext);
			// inline the Ext JS microloader
			if ( UseExtJS) {	
				// The resource is looked up from the classpath root. If it is missing, the error
				// is logged and the rest of the header is still built without the microloader.
				InputStream inputStream = AnalysisPlugin.class.getResourceAsStream("/bootstrap.js.resj");
				if ( inputStream != null) {
					String contentFile = convertStreamToString(inputStream);
					try { inputStream.close(); } 
			        catch ( IOException e ) {
						ErrorLogFormater log = new ErrorLogFormater ();	
						log.openSession(PluginContext);
						log.addSessionInfo("Component","(Java) Report Engine: AnalysisPlugin: getCssJsEx");
						log.logMessage("Error: Unable to close InputStream bootstrap.js.resj");
						log.logError(e);
						log.closeSession();	
			        }
					thisStringBuffer.append("<script id=\"microloader\" data-app=\"297939e2-7109-4c54-a521-5841e1dc2a2a\" type=\"text/javascript\">");
					// This preamble must come before the file content so that Ext.manifest is set
					// when the microloader runs.
					thisStringBuffer.append("var Ext = Ext || {};" );
					thisStringBuffer.append("var desktopProfile = parent.Ext.manifest.profile;");
					// The manifest name comes from the parent frame's profile, cut at its last
					// hyphen. For example "modern-phone" gives "webreports-modern.json". The page
					// therefore needs a parent window with Ext already loaded.
					thisStringBuffer.append("var webreportsManifest = \"webreports-\" + desktopProfile.substring(0,desktopProfile.lastIndexOf(\"-\")) + \".json\";");
					thisStringBuffer.append("var webreportsPath = \"script/webreports/\";");
					thisStringBuffer.append("Ext.manifest = webreportsPath + webreportsManifest;");			
					thisStringBuffer.append(contentFile);
				    thisStringBuffer.append("</script>");
				} else {
					ErrorLogFormater log = new ErrorLogFormater ();	
					log.openSession(PluginContext);
					log.addSessionInfo("Component","(Java) Report Engine: AnalysisPlugin: getCssJsEx");
					log.logMessage("Error: Bootstrap.js.resj not found in mj_anls.jar");
					log.closeSession();	 					
				}
			}
			addCss(thisStringBuffer,
					AnalysisRenderingToolbox.getResourceURL(AnalysisRenderingToolbox.getSpecificCss(PluginContext),
							GenerationContext, PluginContext));			
			if (UseGantt) {
				addCss(thisStringBuffer,
						AnalysisRenderingToolbox.getResourceURL(
								"dhtmlxgantt.css", GenerationContext,
								PluginContext));
				addJs(thisStringBuffer, "./script/dhtmlxgantt/dhtmlxgantt.js");
				addJs(thisStringBuffer, "./script/dhtmlxgantt/dhtmlxgantt_tooltip.js");
				addJs(thisStringBuffer, "./script/dhtmlxgantt/dhtmlxgantt_marker.js");
			}
			if ( UseBootStrap ) {
				addJs(thisStringBuffer, "./script/jquery/jquery.min.js");
				addJs(thisStringBuffer, "./script/bootstrap/bootstrap.min.js");				
			}
			// Without Ext JS, the report scripts are loaded as plain files instead of through the
			// microloader.
			if ( !UseExtJS ) {
				addJs(thisStringBuffer, "script/webreports/anls.js");
				addJs(thisStringBuffer, "script/webreports/webi.js");
				addJs(thisStringBuffer, "script/webreports/advisorasync.js");
				addJs(thisStringBuffer, "script/webreports/analysisscript.js");
				addJs(thisStringBuffer, "script/webreports/analysisscript_dynamicwebspecific.js");			
			}
			thisStringBuffer.append("<script type=\"text/javascript\">");
			thisStringBuffer.append("window.editContentImgSrc = \"" + AnalysisRenderingToolbox.getResourceURL("reportedit_content.png",GenerationContext,PluginContext) + "\"; \n");
			thisStringBuffer.append("window.editStyleImgSrc = \"" + AnalysisRenderingToolbox.getResourceURL("reportedit_style.png",GenerationContext,PluginContext) + "\";");			
			thisStringBuffer.append("window.loadingStudioImgSrc = \"" + AnalysisRenderingToolbox.getResourceURL("loading_studio.gif",GenerationContext,PluginContext) + "\";");			
			thisStringBuffer.append("</script>");
		} else if (GenerationMode == 0) {
			addJs(
					thisStringBuffer,
					AnalysisRenderingToolbox
							.getResourceURL("analysisScript.js",
									GenerationContext, PluginContext));
			addJs(thisStringBuffer, AnalysisRenderingToolbox.getResourceURL(
					"webi.js", GenerationContext, PluginContext));
			if (UseGantt) {
				addJs(thisStringBuffer, AnalysisRenderingToolbox.getResourceURL(
					"dhtmlxgantt/dhtmlxgantt.js",GenerationContext, PluginContext));
				addJs(thisStringBuffer, AnalysisRenderingToolbox.getResourceURL(
					"dhtmlxgantt/dhtmlxgantt_tooltip.js",GenerationContext,PluginContext));
				addJs(thisStringBuffer, AnalysisRenderingToolbox.getResourceURL(
					"dhtmlxgantt/dhtmlxgantt_marker.js",GenerationContext,PluginContext));
			}
			if (UseBootStrap) {
				addJs(thisStringBuffer, "./script/jquery/jquery.min.js");
				// Both the minified and full jQuery files are added in this mode.
				addJs(thisStringBuffer, "./script/jquery/jquery.js");
				addJs(thisStringBuffer, "./script/bootstrap/bootstrap.min.js");				
			}
		} else if (GenerationMode == 2) {
			addCss(
					thisStringBuffer,
					AnalysisRenderingToolbox.getResourceURL(
							"anls_all_rtf.css", GenerationContext,
							PluginContext));
		} else {
			addJs(
					thisStringBuffer,
					AnalysisRenderingToolbox
							.getResourceURL("analysisScript.js",
									GenerationContext, PluginContext));
			// Mode 3 gets the property-page script. Any other mode reaching this branch gets the
			// desktop one.
			if (GenerationMode == 3) {
				addJs(thisStringBuffer,
						AnalysisRenderingToolbox
								.getResourceURL(
										"analysisScript_PropertyPageSpecific.js",
										GenerationContext, PluginContext));
			} else {
				addJs(thisStringBuffer,
						AnalysisRenderingToolbox
								.getResourceURL(
										"analysisScript_DesktopSpecific.js",
										GenerationContext, PluginContext));
			}
			addJs(thisStringBuffer, AnalysisRenderingToolbox.getResourceURL(
					"webi.js", GenerationContext, PluginContext));
			addJs(thisStringBuffer,
					AnalysisRenderingToolbox.getResourceURL(
							"analysisscript_masterplanwizard.js",
							GenerationContext, PluginContext));
			addCss(thisStringBuffer, AnalysisRenderingToolbox.getResourceURL(
					"anls_all.css", GenerationContext, PluginContext));
			if (UseGantt) {
				addCss(thisStringBuffer, AnalysisRenderingToolbox.getResourceURL(
						"dhtmlxgantt.css", GenerationContext, PluginContext));
				addJs(thisStringBuffer, AnalysisRenderingToolbox.getResourceURL(
						"dhtmlxgantt/dhtmlxgantt.js", GenerationContext,
						PluginContext));
				addJs(thisStringBuffer, AnalysisRenderingToolbox.getResourceURL(
						"dhtmlxgantt/dhtmlxgantt_tooltip.js",
						GenerationContext, PluginContext));
				addJs(thisStringBuffer, AnalysisRenderingToolbox.getResourceURL(
						"dhtmlxgantt/dhtmlxgantt_marker.js", GenerationContext,
						PluginContext));
			}
			addJs(thisStringBuffer, AnalysisRenderingToolbox.getResourceURL(
					"analysis/anls.js", GenerationContext, PluginContext));
		}

		// process specific resource for this report
		if (reporttemplate != null && reporttemplate.exists()) {
			MegaCollection reportTemplateJSCol = reporttemplate
					.getCollection("~1Dt2ZrmNAXg0[Report Template Scripts]");
			for (MegaObject thisReportJSObject : reportTemplateJSCol) {
				String localPath = thisReportJSObject.getProp("~MFt2NsmNAXm0[Analysis Template Js]");				
				// An empty or missing path property falls back to the object's Name.
				if (localPath == null || localPath.length() == 0)
					localPath = thisReportJSObject.getProp("~210000000900[Name]");
				addJs(thisStringBuffer, AnalysisRenderingToolbox
						.getResourceURL(localPath,GenerationContext, PluginContext));
			}
			MegaCollection reportTemplateCSSCol = reporttemplate.getCollection("~0Ct2emmNALA0[Report Template Style Sheets]");
			for (MegaObject thisReportCSSObject : reportTemplateCSSCol) {
				String localPath = thisReportCSSObject.getProp("~4Ct2OomNAXJ0[Analysis Templace CSS]");
				if (localPath == null || localPath.length() == 0)
					localPath = thisReportCSSObject.getProp("~210000000900[Name]");
				addCss(thisStringBuffer, AnalysisRenderingToolbox.getResourceURL(localPath,
						GenerationContext, PluginContext));
			}
		}
		return thisStringBuffer.toString();
	}
	
	private static void addJs(StringBuffer strBuffer, String scriptName ) {
		// Each call appends exactly one tag. The call order is the order in the header.
		strBuffer.append("<script src=\"" + scriptName +"\" type=\"text/javascript\"></script>");
	}

	private static void addCss(StringBuffer strBuffer, String stylesheetName ) {
		strBuffer.append("<link rel=\"STYLESHEET\" href=\"" + stylesheetName +"\" type=\"text/css\">");
	}
	
	
	public String getResourceURL(String Filename,
			MegaCOMObject COMObject, MegaRoot Root) {
		return AnalysisRenderingToolbox.getResourceURL(Filename, COMObject,
				Root);
	}
	
	public String getReportNoteHTML(MegaObject Object,
			MegaCOMObject COMObject) {
		return AnalysisRenderingToolbox.getReportNoteHTML(Object, COMObject);
	}
	/**
	 * delete temp resources associated with this html
	 * 
	 * @param ChapterHTMLString
	 * 
	 */
	public void cleanupFromHTML(String ChapterHTMLString) {
		try {
		  int bookmark = 0; int location = 0;
		  String ImagePath= "";
		  while ( location!=-1 ) {
			  location = ChapterHTMLString.indexOf("src=\"", bookmark);
			  // The closing quote is looked for from 5 characters into the value, and its position
			  // is where the next src=" search begins.
			  bookmark = ChapterHTMLString.indexOf("\"",location+10);			  
			  ImagePath = ChapterHTMLString.substring(location+5, bookmark).replace("file:///", "").replace("\\" , "/").replace("//","/");
			  // Only paths longer than 30 characters are checked, and the 8 characters ending 21
			  // before the end must read "mega.tmp" in any case. For a 40-character path that is
			  // characters 11 to 18, followed by exactly 21 more.
			  if ( ImagePath.length() > 30 && ImagePath.substring(ImagePath.length()-29,ImagePath.length()-21).toLowerCase().equals("mega.tmp")	) {
					  File thisImage = new File(ImagePath);
					  thisImage.delete();			  
			  }
		}
		} catch (Exception e) {}
	}
	
	/**
	 * get user data from the query String
	 * 
	 * @param underlyingUrl
	 * 
	 */
    public String getUserData (String underlyingUrl) {
        String userData = "";
        String[] parts = underlyingUrl.split("&");
        // Without any '&', the whole string is returned unchanged, prefix included: "userdata=abc"
        // gives "userdata=abc". Otherwise the first part starting with "userdata=" wins:
        // "a=1&userdata=x=y" gives "x=y". The value is not URL-decoded.
        if (parts.length == 1) {
            userData = underlyingUrl;
        } else {
            final String arg = "userdata=";
            for (String part : parts) {
                if (part.startsWith(arg)) {
                    userData = part.substring(arg.length());
                    break;
                }
            }
        }
        return userData;
    }
    
    public XmlAnalysisBuilder getXmlAnalysisBuilder() {
    	return new XmlAnalysisBuilder();
    }


	/**
	 * Generates Analysis Stream
	 * 
	 * @param MyObject
	 *            Mega Object to be processed
	 * @param GenerationContext
	 *            Advisor Context
	 * @param Extension
	 *            target extension
	 * @param PrintResponse
	 *            COM response the file content is written to
	 */
	public void GenerateStream(MegaObject MyObject,
			MegaCOMObject GenerationContext, String Extension,
			MegaCOMObject PrintResponse) {
		MegaRoot Root = MyObject.getRoot();
		MegaCOMObject thisMacro = (MegaCOMObject) Root.currentEnvironment()
				.getMacro("~jQHj3NBfCf70[Analysis.OpenAs.Macro]");		
		String fileName = "";
		FileInputStream input = null;
		try {
			// The cache is turned off before the file is produced.
			GenerationContext.invokePropertyPut("Cache", 0);
			// The comparison is case sensitive. Any other extension leaves fileName empty, so the
			// open below fails, is logged as file not found, and nothing is written.
			if (Extension.equals("PDF")) {
				fileName = (String) thisMacro.invokeFunction("OpenAnalysisAs",
						MyObject, "PDF");
				GenerationContext.invokePropertyPut("ResultType",
						"application/pdf");
			} else if (Extension.equals("RTF")) {
				fileName = (String) thisMacro.invokeFunction("ExportAnalysis",
						MyObject, "RTF");
				GenerationContext.invokePropertyPut("ResultType",
						"application/msword");
			}
			File thisFile = new File(fileName);
			input = new FileInputStream(thisFile);
			byte[] buffer = new byte[(int) thisFile.length()];
			int fileReadResult = input.read(buffer);
			// An empty file writes nothing to the response.
			if (fileReadResult > 0) {
				String output = new String(buffer, "ISO-8859-1");
				PrintResponse.invokeFunction("Write", output);
			}
		} catch (FileNotFoundException e) {
			ErrorLogFormater log = new ErrorLogFormater ();	
			log.openSession(Root);
			log.addSessionInfo("Component", "Java Report Engine: AnalysisPlugin: GenerateStream");
			log.logMessage("Error: File Not Found: " + fileName);
			log.logError(e);
			log.closeSession();				
		} catch (IOException e) {
			ErrorLogFormater log = new ErrorLogFormater ();	
			log.openSession(Root);
			log.addSessionInfo("Component", "Java Report Engine: AnalysisPlugin: GenerateStream");
			log.logMessage("Error: Reading File Failed: " + fileName);
			log.logError(e);
			log.closeSession();				
		} catch (Exception e) {
			ErrorLogFormater log = new ErrorLogFormater ();	
			log.openSession(Root);
			log.addSessionInfo("Component", "Java Report Engine: AnalysisPlugin: GenerateStream");
			log.logMessage("Unknown Error transmitting " + fileName);
			log.logError(e);
			log.closeSession();				
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					ErrorLogFormater log = new ErrorLogFormater ();	
					log.openSession(Root);
					log.addSessionInfo("Component", "Java Report Engine: AnalysisPlugin: GenerateStream");
					log.logMessage("Error: Closing File Failed: " + fileName);
					log.logError(e);
					log.closeSession();				
				}
			}
			if (thisMacro != null) {
				thisMacro.release();
			}
		}
	}	


}
