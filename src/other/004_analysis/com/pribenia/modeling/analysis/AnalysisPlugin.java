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
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * AnalysisPlugin is mainly a library of tool methods provided to the user in order for him to get
 * specific behaviour that may be useful. The methods of this class can be called
 * from scripts with a simple expression like :
 * macro.invokeFunction (<name_of_function>, parameterslist);
 * Note that the scripting language is case sensitive.
 * 
 */
public class AnalysisPlugin {

	/**
	 * The method will save the drawing as a picture for Drawing object passed.
	 *
	 * @param drawing
	 * @param outputFile
	 */
	public void SaveAsPicture(MegaDrawing drawing, String outputFile) {
		// Scripts call methods of this class by name, with case counting, so names such as
		// SaveAsPicture must keep their exact spelling.
		drawing.saveAsPicture(outputFile, 1, 0, 0, 0, 0, 0);
	}

	/**
	 * The method saves the drawing 'as picture' for Drawing object passed and
	 * also crop the drawing with give x,y; w and h size.
	 *
	 * @param drawing
	 * @param outputFile
	 * @param x
	 * @param y
	 * @param w
	 * @param h
	 */
	public void SaveAsPictureCropping(MegaDrawing drawing, String outputFile, int x, int y, int w, int h) {
		// The six trailing values are the same as those used by SaveAsPicture, so both methods
		// produce the picture the same way.
		drawing.saveAsPictureCropping(outputFile, x, y, w, h, 1, 0, 0, 0, 0, 0);
	}

	/**
	 * Retrieve formated property for Mega Object
	 *
	 * @param megaObject
	 * @param id
	 * @param defaultValue
	 * @param head
	 * @param edit
	 * @return String : Formatted Property Value
	 */
	@Deprecated
	public String getFormatedProperty(MegaObject megaObject, String id, String defaultValue, String head, String edit) {

		// Uses the same "GenerationContext" object and "HTML-R" format as
		// getFormatedWithInPlaceEdit.
		return AnalysisRenderingToolbox.getFormatedWithEdit(megaObject, id, megaObject.getRoot().getContextObject("GenerationContext"), defaultValue, head, "HTML-R", edit);
	}

	/**
	 * Retrieve formated property for Mega Object
	 *
	 * @param megaObject
	 * @param id
	 * @param defaultValue
	 * @param style
	 * @param inPlaceEdit
	 * @return String : Formatted Property Value
	 */
	public String getFormatedWithInPlaceEdit(MegaObject megaObject, String id, String defaultValue, String style, boolean inPlaceEdit) {
		return AnalysisRenderingToolbox.getFormatedWithInPlaceEdit(megaObject, id, megaObject.getRoot().getContextObject("GenerationContext"), defaultValue, "HTML-R", style, inPlaceEdit);
	}

	/**
	 * Create a new Analysis from a Mega analysis object
	 *
	 * @param megaObject
	 *            - Mega analysis object
	 * @param doWait
	 * @return Analysis - created object
	 */
	public Analysis newAnalysisFromMegaInstance(MegaObject megaObject, boolean doWait) {
		try {
			return new Analysis(megaObject, doWait);
		} catch (Exception e) {
			// As in every factory here, a failure is logged and null is returned instead of being
			// thrown, so callers must check for null.
			ErrorLogFormater eF = new ErrorLogFormater();
			eF.openSession(megaObject.getRoot());
			eF.addSessionInfo("Component", "(Java) New Analysis Engine: AnalysisPlugin: newAnalysisFromMegaInstance");
			eF.logMessage("Analysis creation failed:");
			eF.logError(e);
			eF.closeSession();
			return null;
		}

	}

	public Analysis newAnalysis(MegaRoot root) {
		try {
			return new Analysis(root);
		} catch (Exception e) {
			ErrorLogFormater eF = new ErrorLogFormater();
			eF.openSession(root);
			eF.addSessionInfo("Component", "(Java) New Analysis Engine: AnalysisPlugin: newAnalysis");
			eF.logMessage("Analysis creation failed:");
			eF.logError(e);
			eF.closeSession();
			return null;
		}
	}

	/**
	 * Produce a Report from a Mega Analysis
	 *
	 * @param megaAnalysis
	 * @return Url - path of generated Report
	 */
	public String GeneratePDFAnalysisFromMegaInstance(MegaObject megaAnalysis) {
		Analysis analysis = newAnalysisFromMegaInstance(megaAnalysis, false);
		return analysis == null ? null : analysis.PDFGenerate();
	}

	/**
	 * create a Analysis (with only one report) to allow generation of Report
	 * associated to the 'Analyse type'
	 *
	 * @param megaObject
	 *            - Report to be converted into Analysis
	 * @param megaAnalysis
	 *            - target analysis
	 * @return Analysis
	 */
	@SuppressWarnings("unchecked")
	public Analysis newAnalysisReportFromMegaInstance(MegaObject megaObject, MegaObject megaAnalysis) {
		try {
			return new Analysis(megaObject, megaAnalysis);
		} catch (Exception e) {
			ErrorLogFormater eF = new ErrorLogFormater();
			eF.openSession(megaObject.getRoot());
			eF.addSessionInfo("Component", "(Java) New Analysis Engine: AnalysisPlugin: newAnalysisReportFromMegaInstance");
			eF.logMessage("Analysis creation failed:");
			eF.logMessage(e.toString());
			eF.logError(e);
			eF.closeSession();
			return null;
		}
	}

	/**
	 * Create a SAX parser that does not resolve external entities
	 *
	 * @return SAXParser
	 */
	private static SAXParser newSaxParser() throws ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Both external entity features are turned off, so entity references to outside files or
		// URLs are not loaded while parsing. Every parse in this class gets its parser here.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return factory.newSAXParser();
	}

	/**
	 * Get Type of report from an XML string
	 *
	 * @param megaRoot
	 * @param sXmlReport
	 *            - XML content
	 * @return String : Report's internal type
	 */
	@SuppressWarnings("unchecked")
	public String getTypeOfXmlString(MegaRoot megaRoot, String sXmlReport) {
		// open stream for report
		// SAX parsing
		try {
			StringBuffer typeDeclaration = new StringBuffer("");
			XmlChooserHandler saxHandler = new XmlChooserHandler(typeDeclaration);
			SAXParser sax = newSaxParser();
			java.io.StringReader sReader = new java.io.StringReader(sXmlReport);
			InputSource xmlInput = new InputSource(sReader);
			// Here the input is a character stream, which SAX reads as already decoded text, so
			// this encoding has no effect on it.
			xmlInput.setEncoding("ISO-8859-15");
			sax.parse(xmlInput, saxHandler);
			MegaCollection mc = megaRoot.getCollection("~G)HXXNuE3TK0[Rapport type]");
			// The handler has filled typeDeclaration during the parse, and that text is the key
			// into the report type collection.
			MegaObject mo = mc.get(typeDeclaration.toString());
			String analysisName = (String) mo.getProp("~6KLGX74oBj30[Framework version]", "Internal");
			// The object is released before its collection. Any failure in this block is logged
			// together with the whole XML and gives "".
			mo.release();
			mc.release();
			return analysisName;

		} catch (Exception e) {
			ErrorLogFormater eF = new ErrorLogFormater();
			eF.openSession(megaRoot);
			eF.addSessionInfo("Component", "(Java) Report Engine: AnalysisPlugin: getTypeOfXmlString");
			eF.logMessage("Report type identification failed [" + sXmlReport + "] :");
			eF.logMessage(e.toString());
			eF.logError(e);
			eF.closeSession();
			return "";
		}
	}

	/**
	 * Get Type of report from an XML file
	 *
	 * @param megaRoot
	 * @param outMain
	 * @param sXmlReport
	 *            - XML file name in the generation folder
	 * @return String - Report's internal type
	 */
	@SuppressWarnings("unchecked")
	public String getTypeOfXmlFile(MegaRoot megaRoot, MegaCOMObject outMain, String sXmlReport) {
		// open stream for report
		// SAX parsing
		try {
			StringBuffer typeDeclaration = new StringBuffer("");
			XmlChooserHandler saxHandler = new XmlChooserHandler(typeDeclaration);
			SAXParser sax = newSaxParser();
			// The name is appended directly to the generation folder, with no separator added, and
			// ".xml" is added at the end. For example, "abc" gives <folder>abc.xml.
			InputSource xmlInput = new InputSource(new java.io.FileInputStream(AnalysisRenderingToolbox.getGenerationFolderWrite(outMain, megaRoot) + sXmlReport + ".xml"));
			// Here the input is a byte stream, so the parser decodes the file as ISO-8859-15.
			xmlInput.setEncoding("ISO-8859-15");
			sax.parse(xmlInput, saxHandler);
			MegaCollection mc = megaRoot.getCollection("~G)HXXNuE3TK0[Rapport type]");
			MegaObject mo = mc.get(typeDeclaration.toString());
			String analysisName = (String) mo.getProp("~6KLGX74oBj30[Framework version]", "Internal");
			mo.release();
			mc.release();
			return analysisName;

		} catch (Exception e) {
			ErrorLogFormater eF = new ErrorLogFormater();
			eF.openSession(megaRoot);
			eF.addSessionInfo("Component", "(Java) Report Engine: AnalysisPlugin: getTypeOfXmlFile");
			eF.logMessage("Report type identification failed [" + sXmlReport + "] :");
			eF.logError(e);
			eF.closeSession();
			return "";
		}
	}

	/**
	 * Create a new Analysis from an XML string
	 *
	 * @param megaRoot
	 * @param sXmlReport
	 * @param sTitle
	 * @return Analysis
	 */
	public Analysis newAnalysisReportFromXMLString(MegaRoot megaRoot, String sXmlReport, String sTitle) {
		// open stream for report
		// SAX parsing
		try {
			Analysis currentAnalysis = new Analysis(megaRoot);
			XmlAnalysisHandler saxHandler = new XmlAnalysisHandler(currentAnalysis, megaRoot, sTitle);
			SAXParser sax = newSaxParser();
			java.io.StringReader sReader = new java.io.StringReader(sXmlReport);
			InputSource xmlInput = new InputSource(sReader);
			xmlInput.setEncoding("ISO-8859-15");
			sax.parse(xmlInput, saxHandler);
			// The source string is stored only after a parse that did not throw. A failed parse
			// returns null and keeps nothing.
			currentAnalysis.setXMLAnalysisString(sXmlReport);
			// Manually declared 'Report Title' - Discard 'Report Title' in
			// frameworks
			currentAnalysis.hasReportTitle = false;
			return currentAnalysis;

		} catch (Exception e) {
			ErrorLogFormater eF = new ErrorLogFormater();
			eF.openSession(megaRoot);
			eF.addSessionInfo("Component", "(Java) Report Engine: AnalysisPlugin: newAnalysisReportFromXMLString");
			eF.logMessage("Report creation failed [" + sXmlReport + "] :");
			eF.logMessage(e.toString());
			eF.logError(e);
			eF.closeSession();
			return null;
		}
	}

	/**
	 * Create a new Analysis from a XML File
	 *
	 * @param megaRoot
	 * @param outMain
	 * @param sXmlFile
	 * @return Analysis
	 */
	@SuppressWarnings("unchecked")
	public Analysis newAnalysisFromXMLFile(MegaRoot megaRoot, MegaCOMObject outMain, String sXmlFile) {
		// open stream for report
		// SAX parsing
		try {
			Analysis currentAnalysis = new Analysis(megaRoot);
			XmlAnalysisHandler saxHandler = new XmlAnalysisHandler(currentAnalysis, megaRoot);
			SAXParser sax = newSaxParser();
			InputSource xmlInput = new InputSource(new FileInputStream(AnalysisRenderingToolbox.getGenerationFolderWrite(outMain, megaRoot) + sXmlFile
					+ ".xml"));
			xmlInput.setEncoding("ISO-8859-15");
			sax.parse(xmlInput, saxHandler);
			currentAnalysis.setXMLAnalysisFile(sXmlFile);
			return currentAnalysis;

		} catch (Exception e) {
			ErrorLogFormater eF = new ErrorLogFormater();
			eF.openSession(megaRoot);
			eF.addSessionInfo("Component", "(Java) New Analysis Engine: AnalysisPlugin: newAnalysisFromXMLFile");
			eF.logMessage("Analysis creation failed:");
			eF.logError(e);
			eF.closeSession();
			return null;
		}
	}

	/**
	 * Create a new Analysis from a path to an XML File
	 *
	 * @param megaRoot
	 * @param outMain
	 * @param sXmlFile
	 * @return Analysis
	 */
	@SuppressWarnings("unchecked")
	public Analysis newAnalysisFromXMLFileWithPath(MegaRoot megaRoot, MegaCOMObject outMain, String sXmlFile) {
		// open stream for report
		// SAX parsing
		try {
			// if path of xmlAnalysis is just the name of a generated XMLFile
			// then load it
			if (sXmlFile.length() == 16) {
				return newAnalysisFromXMLFile(megaRoot, outMain, sXmlFile);
			}

			Analysis currentAnalysis = new Analysis(megaRoot);
			XmlAnalysisHandler saxHandler = new XmlAnalysisHandler(currentAnalysis, megaRoot);
			SAXParser sax = newSaxParser();

			InputSource xmlInput = new InputSource(new FileInputStream(sXmlFile));

			xmlInput.setEncoding("ISO-8859-15");
			sax.parse(xmlInput, saxHandler);
			// The file is read a second time here and decoded as ISO-8859-15, the same encoding
			// used for the parse.
			currentAnalysis.setXMLAnalysisString(readFileAsString(sXmlFile));
			return currentAnalysis;

		} catch (Exception e) {
			ErrorLogFormater eF = new ErrorLogFormater();
			eF.openSession(megaRoot);
			eF.addSessionInfo("Component", "(Java) New Analysis Engine: AnalysisPlugin: newAnalysisFromXMLFileWithPath");
			eF.logMessage("Analysis creation failed:");
			eF.logError(e);
			eF.closeSession();
			return null;
		}
	}

	private static String readFileAsString(String filePath) throws java.io.IOException {
		// The buffer size comes from the file length cast to int.
		byte[] buffer = new byte[(int) new File(filePath).length()];
		FileInputStream f = new FileInputStream(filePath);
		f.read(buffer);
		f.close();
		return new String(buffer, "ISO-8859-15");
	}

	/**
	 * Create a new Analysis from a XML String built from the framework API
	 *
	 * @param megaRoot
	 * @param sXmlReport
	 * @return Analysis
	 */
	public Analysis newAnalysisFromXMLString(MegaRoot megaRoot, String sXmlReport) {
		// open stream for report
		// SAX parsing
		try {
			Analysis currentAnalysis = new Analysis(megaRoot);
			XmlAnalysisHandler saxHandler = new XmlAnalysisHandler(currentAnalysis, megaRoot);
			SAXParser sax = newSaxParser();
			java.io.StringReader sReader = new java.io.StringReader(sXmlReport);
			InputSource xmlInput = new InputSource(sReader);
			xmlInput.setEncoding("ISO-8859-15");
			sax.parse(xmlInput, saxHandler);
			currentAnalysis.setXMLAnalysisString(sXmlReport);
			return currentAnalysis;

		} catch (Exception e) {
			ErrorLogFormater eF = new ErrorLogFormater();
			eF.openSession(megaRoot);
			eF.addSessionInfo("Component", "(Java) Report Engine: AnalysisPlugin: newAnalysisFromXMLString");
			eF.logMessage("Report creation failed [" + sXmlReport + "] :");
			eF.logMessage(e.toString());
			eF.logError(e);
			eF.closeSession();
			return null;
		}
	}

	/**
	 * Create a new Analysis from a string
	 *
	 * @param reportIdString
	 * @param megaRoot
	 * @return Analysis
	 */
	public Analysis newAnalysisFromReportString(String reportIdString, MegaRoot megaRoot) {
		try {
			// Splitting on "," keeps surrounding spaces, so "a, b" looks up " b". Trailing empty
			// pieces are dropped, so "a,b," gives two ids.
			return newAnalysisFromReportArray(reportIdString.split(","), megaRoot);
		} catch (Exception e) {
			ErrorLogFormater eF = new ErrorLogFormater();
			eF.openSession(megaRoot);
			eF.addSessionInfo("Component", "(Java) New Analysis Engine: AnalysisPlugin: newAnalysisFromReportString");
			eF.logMessage("Analysis creation failed:");
			eF.logError(e);
			eF.closeSession();
			return null;
		}
	}

	/**
	 * Create a Analysis based on a Analysis type
	 *
	 * @param megaObject
	 * @param id
	 * @return String - path of generated PDF
	 */

	@SuppressWarnings("unchecked")
	public String GeneratePDFAnalysisFromTemplate(MegaObject megaObject, String id) {
		MegaRoot root = megaObject.getRoot();
		MegaCollection mc = null;
		MegaObject mo = null;
		MegaCollection megaCollection = null;
		MegaCOMObject managerInstance = null;
		MegaCOMObject modelingObject = null;
		MegaCollection megaCollection2 = null;
		MegaObject mo2 = null;
		try {
			// Get Analysis type
			mc = root.getCollection("~G)HXXNuE3TK0[Rapport type]");
			// Only the last 16 characters of id are used to find the Analysis type. For a
			// 20-character id that is substring(4, 20). The full id is still passed to
			// setAnalysisType.
			mo = mc.get(id.substring(id.length() - 16, id.length()));

			// Get managed generators
			ArrayList<MegaObject> managedGenerators = new ArrayList<MegaObject>();

			// Get available report generators
			megaCollection =
					mo.getCollection("~yaoX6l8A6rC0[Available Analysis Report Generator]", new Object[] { "~410000000H00[Order]",
							"~Z20000000D60[Short Name]" });

			managerInstance = (MegaCOMObject) root.currentEnvironment().getMacro("~gxWZy7hZ4zC0[Analysis - dllManager]");
			modelingObject = (MegaCOMObject) managerInstance.invokeFunction("newXmlAnalysisBuilder", new Object[] {});
			modelingObject.invokeMethod("setAnalysisType", new Object[] { id });

			// Collection positions start at 1, so the loop runs from 1 to size inclusive. Each
			// generator goes into managedGenerators and into the builder in the same order, which
			// keeps the two lists aligned.
			for (int j = 1; j <= megaCollection.size(); j++) {
				managedGenerators.add((MegaObject) megaCollection.get(Integer.valueOf(j)));
				modelingObject.invokeMethod("addReportGenerator", new Object[] { megaCollection.get(j).getProp("~H20000000550[_HexaIdAbs]") });
			}

			// Calculate parameters needed
			megaCollection2 = mo.getCollection("~lyHXAOuE3nN0[Parametre d'une analyse type]", new Object[] { "~410000000H00[Order]",
					"~Z20000000D60[Short Name]" });

			// Only the first parameter of the Analysis type is bound, and megaObject is its value
			// for both the Analysis and the builder.
			mo2 = megaCollection2.get(1);

			Analysis analysis = new Analysis(managedGenerators, root);
			analysis.addParameter(mo2, megaObject);

			modelingObject.invokeMethod("addAnalysisParameterValue", new Object[] { mo2.getProp("~H20000000550[_HexaIdAbs]"), "", megaObject });
			analysis.setXMLAnalysisString((String) modelingObject.invokePropertyGet("xmlAnalysis", new Object[] {}));

			// The builder and collections are released once the PDF has been generated. It uses
			// the XML string already copied into the analysis.
			return analysis.PDFGenerate();
		} catch (Exception e) {
			ErrorLogFormater eF = new ErrorLogFormater();
			eF.openSession(root);
			eF.addSessionInfo("Component", "(Java) New Analysis Engine: AnalysisPlugin: GenerateAnalysisFromTemplate");
			eF.logMessage("Analysis creation failed:");
			eF.logError(e);
			eF.closeSession();
			return null;
		} finally {
			if (mo2 != null)
				mo2.release();
			if (megaCollection2 != null)
				megaCollection2.release();
			if (modelingObject != null)
				modelingObject.release();
			if (managerInstance != null)
				managerInstance.release();
			if (megaCollection != null)
				megaCollection.release();
			if (mo != null)
				mo.release();
			if (mc != null)
				mc.release();
		}
	}

	/**
	 * Create a new Analysis from a set of Mega report ID
	 *
	 * @param reportIdArray
	 * @param root
	 * @return Analysis
	 */
	@SuppressWarnings("unchecked")
	public Analysis newAnalysisFromReportArray(String[] reportIdArray, MegaRoot root) {

		try {
			ArrayList<MegaObject> managedGenerators = new ArrayList<MegaObject>();
			MegaCollection mc = root.getCollection("~EJiRKC8A6Lf0[Chapitre de rapport]");

			// Generators keep the order of the array, and a repeated id is added again each time.
			for (String reportId : reportIdArray) {
				managedGenerators.add(mc.get(reportId));
			}
			// The collection is released before the Analysis is built; the objects already taken
			// from it stay in the list.
			mc.release();
			return new Analysis(managedGenerators, root);
		} catch (Exception e) {
			ErrorLogFormater eF = new ErrorLogFormater();
			eF.openSession(root);
			eF.addSessionInfo("Component", "(Java) New Analysis Engine: AnalysisPlugin: newAnalysisFromReportArray");
			eF.logMessage("Analysis creation failed:");
			eF.logError(e);
			eF.closeSession();
			return null;
		}
	}

	/**
	 * Return needed Java Script and CSS path to include in .asp files (Only
	 * needed for ASP files)
	 *
	 * @param megaRoot
	 * @param outMain
	 * @return String "<head>"...'</body>'
	 */
	public String getCssJs(MegaRoot megaRoot, MegaCOMObject outMain) {
		// "Advisor Context"
		short gfxContext = AnalysisRenderingToolbox.getGenerationMode(outMain);
		boolean useFilter = megaRoot.currentEnvironment().getUserOption("Filter", "13621B9355C262B0").equals("1");
		int ai = 1;

		// Mode 1 needs a WebSite. Without one, the error is logged and "" is returned.
		if (gfxContext == 1) {
			if (outMain.invokeFunction("WebSite", new Object[] {}) != null) {

				String results = "<head>" + "<LINK REL=\"STYLESHEET\" TYPE=\"text/css\" HREF=\""
						+ AnalysisRenderingToolbox.getResourceURL("anls_all_advr.css", outMain, megaRoot) + "\" />";

				if (outMain instanceof MegaGenerationContext) {
					String aContext = ((MegaGenerationContext) outMain).UserData();
					// The debug scripts are added only when UserData contains "debug=true". That
					// already needs at least 10 characters, which the length check allows.
					if (aContext != null && aContext.length() > 9 && aContext.contains("debug=true")) {
						results += "<script type=\"text/javascript\" src=\"./mega/script/webi.js\" ></script>";
						results += "<script type=\"text/javascript\" src=\"./mega/script/advisorasync.js\" ></script>";
						results += "<script type=\"text/javascript\" src=\"./mega/script/analysisscript.js\" ></script>";
						results += "<script type=\"text/javascript\" src=\"./mega/script/anls.js\" ></script>";
						results += "<script type=\"text/javascript\" src=\"./mega/script/analysisscript_dynamicwebspecific.js\" ></script>";

					}
				}
				results += "<script type=\"text/javascript\" src=\"./script/dhtmlxgantt/dhtmlxgantt.js\" ></script>";
				results += "<script type=\"text/javascript\" src=\"./script/dhtmlxgantt/dhtmlxgantt_tooltip.js\" ></script>";
				results += "<script type=\"text/javascript\" src=\"./script/dhtmlxgantt/dhtmlxgantt_marker.js\" ></script>";
				results += "<script type=\"text/javascript\" src=\"./script/AnyGantt/js/AnyGantt.js\" ></script>";
				// The result opens a body element, so the caller supplies the page content and the
				// closing tags.
				results += "</head><body class=\"nae\">";
				return results;
			} else {
				ErrorLogFormater eF = new ErrorLogFormater();
				eF.openSession(megaRoot);
				eF.addSessionInfo("Component", "(Java) Report Engine: AnalysisPlugin: getCssJs");
				eF.logMessage("Error: Advisor Context with no Website!");
				eF.closeSession();

				return "";
			}
		} else if (gfxContext == 4) {
			String results = "";
			String sUrlExtJS = "";
			String sUrlExtJSDebug = "";

			if (AnalysisRenderingToolbox.isUseExtJs(megaRoot)) {
				sUrlExtJS = (String) outMain.invokePropertyGet("PageTypeUrl", new Object[] { "extjs", "" });
				sUrlExtJSDebug = "";
				// In Debug, EXTJSDebug is set
				sUrlExtJSDebug = (String) outMain.invokePropertyGet("PageTypeUrl", new Object[] { "extjsdebug", "" });
				// A null debug suffix becomes "", so the script loaded is plain ext-all.js. Any
				// other suffix is placed between "ext-all" and ".js".
				sUrlExtJSDebug = sUrlExtJSDebug == null ? "" : sUrlExtJSDebug;
				results += "<link id=\"theme\" rel=\"stylesheet\" type=\"text/css\" href=\"" + sUrlExtJS + "/resources/css/ext-all.css\"/>";
			}
			AnalysisRenderingToolbox.checkColorPalette(gfxContext, megaRoot);
			String sPath = AnalysisRenderingToolbox.getSpecificCss(megaRoot);
			results +=
					"<LINK rel=\"STYLESHEET\" href=\"" + AnalysisRenderingToolbox.getResourceURL(sPath, outMain, megaRoot)
							+ "\" type=\"text/css\" />";
			// ai is fixed at 1 above, so the gantt stylesheet is always added.
			if (ai != 0) {
				results +=
						"<LINK rel=\"STYLESHEET\" href=\"" + AnalysisRenderingToolbox.getResourceURL("dhtmlxgantt.css", outMain, megaRoot)
								+ "\" type=\"text/css\" />";
			}
			results += "<script src=\"script/mega/analysis/anls.js\" type=\"text/javascript\"></script>";
			results += "<script src=\"script/mega/analysis/webi.js\" type=\"text/javascript\"></script>";
			results += "<script src=\"script/mega/analysis/advisorasync.js\" type=\"text/javascript\"></script>";
			results += "<script src=\"script/mega/analysis/analysisscript.js\" type=\"text/javascript\"></script>";
			results += "<script src=\"script/mega/analysis/analysisscript_dynamicwebspecific.js\" type=\"text/javascript\"></script>";
			results += "<script src=\"./script/dhtmlxgantt/dhtmlxgantt.js\" type=\"text/javascript\"></script>";
			results += "<script src=\"./script/dhtmlxgantt/dhtmlxgantt_tooltip.js\" type=\"text/javascript\" ></script>";
			results += "<script src=\"./script/dhtmlxgantt/dhtmlxgantt_marker.js\" type=\"text/javascript\" ></script>";
			results += "<script src=\"script/AnyGantt/js/AnyGantt.js\" type=\"text/javascript\"></script>";
			results += "<script src=\"script/swfobject/swfobject.js\" type=\"text/javascript\"></script>";
			// These window globals are defined before the ExtJS script is added, at the very end.
			results += "<script type=\"text/javascript\">";
			results += "window.editContentImgSrc = \"" + AnalysisRenderingToolbox.getResourceURL("reportedit_content.png", outMain, megaRoot)
					+ "\"; \n";
			results += "window.editStyleImgSrc = \"" + AnalysisRenderingToolbox.getResourceURL("reportedit_style.png", outMain, megaRoot) + "\";";
			results += "</script>";
			if (AnalysisRenderingToolbox.isUseExtJs(megaRoot)) {
				results +=
						"<script type=\"text/javascript\" src=\"" + sUrlExtJS + "/ext-all" + sUrlExtJSDebug + ".js\"></script>";
			}

			return results;

		} else {

			// Outside modes 1 and 4, every resource goes through getResourceURL instead of fixed
			// relative script paths.
			String results = "" + "<LINK rel=\"STYLESHEET\" href=\""
					+ AnalysisRenderingToolbox.getResourceURL("anls_all.css", outMain, megaRoot) + "\" type=\"text/css\" />";
			if (ai != 0) {
				results +=
						"<LINK rel=\"STYLESHEET\" href=\"" + AnalysisRenderingToolbox.getResourceURL("dhtmlxgantt.css", outMain, megaRoot)
								+ "\" type=\"text/css\" />";
			}
			results +=
					"<script src=\"" + AnalysisRenderingToolbox.getResourceURL("analysis/anls.js", outMain, megaRoot)
							+ "\" type=\"text/javascript\"></script>";

			results +=
					"<script src=\"" + AnalysisRenderingToolbox.getResourceURL("dhtmlxgantt/dhtmlxgantt.js", outMain, megaRoot)
								+ "\" type=\"text/javascript\"></script>";

			results +=
					"<script src=\""
							+ AnalysisRenderingToolbox.getResourceURL("dhtmlxgantt/dhtmlxgantt_tooltip.js", outMain, megaRoot)
								+ "\" type=\"text/javascript\"></script>";

			results +=
					"<script src=\""
							+ AnalysisRenderingToolbox.getResourceURL("dhtmlxgantt/dhtmlxgantt_marker.js", outMain, megaRoot)
								+ "\" type=\"text/javascript\"></script>";

			results +=
					"<script src=\"" + AnalysisRenderingToolbox.getResourceURL("AnyGantt/js/AnyGantt.js", outMain, megaRoot)
						+ "\" type=\"text/javascript\"></script>";

			results +=
					"<script src=\"" + AnalysisRenderingToolbox.getResourceURL("swfobject/swfobject.js", outMain, megaRoot)
							+ "\" type=\"text/javascript\"></script>";

			return results;
		}
	}

	/**
	 * Return URL of a resource
	 *
	 * @param fileName
	 * @param outMain
	 * @param root
	 * @return String : Path to resource (GIF or JavaScript)
	 */
	public String getResourceURL(String fileName, MegaCOMObject outMain, MegaRoot root) {
		return AnalysisRenderingToolbox.getResourceURL(fileName, outMain, root);
	}

	/**
	 * Return HTML string related to Mega Note (used in .asp only)
	 *
	 * @param megaObject
	 * @param out
	 *            - COM DLL Object
	 * @return String : HTML string related to Mega Note
	 */
	public String getReportNoteHTML(MegaObject megaObject, MegaCOMObject out) {
		return AnalysisRenderingToolbox.getReportNoteHTML(megaObject, out);
	}

	/**
	 * Clean TMP file created for Mega RTF pictures from HTML file
	 *
	 * @param HTML
	 */
	public void cleanupFromHTML(String HTML) {
		// Mega pictures are associated with file stored in the temp folder of
		// the server and have to be deleted after the RTF/PDF
		// generation......
		try {
			int oldPos = 0;
			int pos = 0;
			String path = "";
			// The scan ends when no further src=" is found. Any exception also ends it without a
			// report, and files not yet reached stay in place.
			while (!(oldPos == -1)) {
				oldPos = HTML.indexOf("src=\"", pos);
				pos = HTML.indexOf("\"", oldPos + 10);
				path = HTML.substring(oldPos + 5, pos).replace("file:///", "").replace("\\", "/").replace("//", "/");
				if (path.length() > 30) {
					// Keeps only paths whose eight characters ending 21 before the end read
					// "mega.tmp" in any case. For a 40-character path that is characters 11 to 18,
					// with the last 21 characters after them. Paths of 30 characters or fewer are
					// never deleted.
					if (path.substring(path.length() - 29, path.length() - 21).toLowerCase().equals("mega.tmp")) {
						(new File(path)).delete();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Return an instance of XmlAnalysisBuilder
	 *
	 * @return - XmlAnalysisBuilder : can be used to customize an analysis
	 */
	public XmlAnalysisBuilder getXmlAnalysisBuilder() {
		return new XmlAnalysisBuilder();
	}

	/**
	 * Generate and stream the analysis in the given format (RTF, PDF)
	 *
	 * @param analysisMegaObject
	 * @param resp
	 * @param sFormat
	 * @param output
	 */
	@SuppressWarnings("unchecked")
	public void GenerateStream(MegaObject analysisMegaObject, MegaCOMObject resp, String sFormat, MegaCOMObject output) {

		MegaRoot root = analysisMegaObject.getRoot();
		MegaCOMObject macro =
				(MegaCOMObject) root.currentEnvironment().getMacro("~jQHj3NBfCf70[Analysis.OpenAs.Macro]");
		String sFileName = "";
		try {
			// Caching is switched off before the content type is set and the file is written.
			resp.invokePropertyPut("Cache", 0, new Object[] {});
			// Only the exact strings "PDF" and "RTF" are handled, and case matters. Any other
			// format leaves no file name, so the open below fails into the file-not-found branch.
			if (sFormat.equals("PDF")) {
				sFileName = (String) macro.invokeFunction("OpenAnalysisAs", new Object[] { analysisMegaObject, "PDF" });
				resp.invokePropertyPut("ResultType", "application/pdf", new Object[] {});
			} else if (sFormat.equals("RTF")) {
				sFileName = (String) macro.invokeFunction("ExportAnalysis", new Object[] { analysisMegaObject, "RTF" });
				resp.invokePropertyPut("ResultType", "application/msword", new Object[] {});
			}
			FileInputStream fis;
			File toSend = new File(sFileName);
			fis = new FileInputStream(toSend);
			try {
				byte[] b = new byte[(int) toSend.length()];
				fis.read(b);
				// The whole file is read into one buffer sized from its length. It is then turned into
				// text one char per byte (ISO-8859-1) before being written out.
				output.invokeFunction("Write", new Object[] { new String(b, "ISO-8859-1") });
			} finally {
				fis.close();
			}
		} catch (FileNotFoundException e) {
			ErrorLogFormater eF = new ErrorLogFormater();
			eF.openSession(root);
			eF.addSessionInfo("Component", "Java Report Engine: AnalysisPlugin: GenerateStream");
			eF.logMessage("Error: File Not Found: " + sFileName);
			eF.logError(e);
			eF.closeSession();

		} catch (IOException e) {

			ErrorLogFormater eF = new ErrorLogFormater();
			eF.openSession(root);
			eF.addSessionInfo("Component", "Java Report Engine: AnalysisPlugin: GenerateStream");
			eF.logMessage("Error: Reading File Failed: " + sFileName);
			eF.logError(e);
			eF.closeSession();

		} catch (Exception e) {

			ErrorLogFormater eF = new ErrorLogFormater();
			eF.openSession(root);
			eF.addSessionInfo("Component", "Java Report Engine: AnalysisPlugin: GenerateStream");
			eF.logMessage("Unknown Error transmitting " + sFileName);
			eF.logError(e);
			eF.closeSession();
		} finally {
			if (macro != null)
				macro.release();
		}
	}
}
