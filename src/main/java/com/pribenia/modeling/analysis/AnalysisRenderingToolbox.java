/*
 * Static helpers that turn report content into HTML strings, PDF paragraphs and spreadsheet cells,
 * together with colour, chart, image map and script helpers. Most output markup depends on
 * getGenerationMode, which reads the GenerationMode of the context and gives 3000 when there is no
 * context; that value picks output folders, URL building and menu markup. Shared static state is
 * the palette, pie order and style sheet name cached by checkColorPalette, the PDF font name and
 * the ExtJs option cache in iIsExt. Most methods fetch repository COM objects and release them on
 * each return path, so a new early return must release what it already holds.
 */
package com.pribenia.modeling.analysis;

import ChartDirector.DrawArea;
import ChartDirector.TTFText;

import aspose.pdf.AlignmentType;
import aspose.pdf.Hyperlink;
import aspose.pdf.Image;
import aspose.pdf.Paragraph;
import aspose.pdf.Segment;
import aspose.pdf.Text;

import com.aspose.cells.Cell;
import com.aspose.cells.Chart;
import com.aspose.cells.ChartCollection;
import com.aspose.cells.ChartFrame;
import com.aspose.cells.Color;
import com.aspose.cells.DataLabels;
import com.aspose.cells.Legend;
import com.aspose.cells.Series;
import com.aspose.cells.SeriesCollection;
import com.aspose.cells.Style;
import com.aspose.cells.Worksheet;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.analysis.documentrenderers.HTMLDocumentRenderer;
import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrency;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaServiceBuilder;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.modeling.api.util.MegaCurrencyToolkit;
import com.pribenia.modeling.api.util.MegaResources;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.pribenia.toolkit.liblic.Licenses;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

/**
 * Miscellaneous Methods for HTML and PDF rendering
 */
public class AnalysisRenderingToolbox {
	// PDF Specific data
	public static String font = "";
	/**
	 * User parameter value from which the cached palette was last built. It stays null until the
	 * first checkColorPalette call, and any change to the parameter makes the next call rebuild
	 * the palette.
	 */
	public static String currentPaletteOption = null;
	/**
	 * Palette colours as 0xRRGGBB ints in the palette's Order. getHexaColor reads them with a
	 * modulo, so an index past the end wraps around.
	 */
	public static int[] currentColorPalette = null;
	/**
	 * Palette indexes used for pie charts. It is null unless the palette settings list at least
	 * two comma-separated numbers.
	 */
	public static int[] currentPieOrder = null;
	/**
	 * Style sheet file name. It keeps this default until checkColorPalette finds the named style
	 * sheet, and getVerticalTextImageURL compares it to pick its text and background colours.
	 */
	public static String currentSpecificCss = "anls_all_dtpx.css";
    /**
     * Code template id whose text becomes the tooltip of the chapter parametrization button built
     * by getReportParametrization.
     */
    private static final String CT_REPORT_PARAMETRIZATION = "~Sy69vJIyI1SQ[Parametrize chapter]";

	/**
	 * GetGenerationFolderWrite
	 */
	public static String getGenerationFolderWrite(MegaCOMObject megaContext, MegaRoot megaRoot) {
		// Returns a folder, ending in a separator, where generated images are written.
		// getGenerationFolderRead must branch the same way, because it returns the path or URL
		// from which the page reads the same file back.
		short iGenerationMode = AnalysisRenderingToolbox.getGenerationMode(megaContext);

		if (iGenerationMode == 0) {
            // In mode 0, a null WebSite result means there is no site being generated, so images
            // go to the mega.tmp folder under the JVM temporary directory.
            Object webSite = megaContext.invokeFunction("WebSite", new Object[] {});
            if( webSite == null ) {
				// The mkdir result is not checked, and an existing folder is reused as it is.
				File mega_tmp = new File(System.getProperty("java.io.tmpdir"), "mega.tmp");
				if (!mega_tmp.exists())
					mega_tmp.mkdir();

				return mega_tmp.getAbsolutePath()+File.separator;
			}

			// With a site, the folder is the context Path ("./" when null), then the user
			// parameter PathGenImage, then a backslash. For example, Path "C:\out" and parameter
			// "img" give "C:\out\img\".
			Object envpath = megaContext.invokePropertyGet("Path", new Object[] {});
			return 	( envpath == null ? "./" : envpath+"\\")+
			         megaRoot.currentEnvironment().getUserParameter("WebGenerator", "PathGenImage")+
					 "\\";
		}
		else if (iGenerationMode == 1) {
            // Modes 1 and 4 ask the context for its standard path with the arguments 0 and false,
            // and the result is cast to String.
            return (String) megaContext.invokePropertyGet("StdPathWithoutUserData", new Object[]{0, false});
        }
        else if (iGenerationMode == 4) {
            return (String) megaContext.invokePropertyGet("StdPathWithoutUserData", new Object[]{0, false});
        }

		// Every other mode, including 3000 when there is no context, writes to mega.tmp in the
		// temporary directory.
		File mega_tmp = new File(System.getProperty("java.io.tmpdir"), "mega.tmp");
		if (!mega_tmp.exists())
			mega_tmp.mkdir();
		return mega_tmp.getAbsolutePath()+File.separator;
	}

    /**
	 * GetGenerationFolderRead
	 */
	public static String getGenerationFolderRead(MegaCOMObject megaContext, MegaRoot megaRoot, String fileName) {
		// Gives the read-side counterpart of getGenerationFolderWrite for fileName, so a file
		// written there can be referenced from the generated page.
		short iGenerationMode = AnalysisRenderingToolbox.getGenerationMode(megaContext);

		// Lecture du fichier
		if (iGenerationMode == 0) {
            Object webSite = megaContext.invokeFunction("WebSite", new Object[] {});
            if( webSite == null ) {
				File mega_tmp = new File(System.getProperty("java.io.tmpdir"), "mega.tmp");
				if (!mega_tmp.exists())
					mega_tmp.mkdir();

				// This branch joins with "/", while the fallback at the end of the method joins
				// with File.separator.
				return mega_tmp.getAbsolutePath()+"/"+fileName;
			}

			// With a site, the result is relative one folder up: "../" + PathGenImage + "/" +
			// fileName, for example "../img/a.png".
			return "../"+megaRoot.currentEnvironment().getUserParameter("WebGenerator", "PathGenImage")+"/"+fileName;
		}

		else if (iGenerationMode == 1) {
            // Modes 1 and 4 return a URL built by the context's ObjectURLBuild function, with kind
            // "diagram" and the file name suffixed by "|takeuserdata-no".
            return (String) megaContext.invokeFunction("ObjectURLBuild", new Object[]{"0000000000000000", "0000000000000000", "diagram", fileName + "|takeuserdata-no"});
		}
        else if (iGenerationMode == 4) {
            return (String) megaContext.invokeFunction("ObjectURLBuild", new Object[]{"0000000000000000", "0000000000000000", "diagram", fileName + "|takeuserdata-no"});
        }
        else {
			File mega_tmp = new File(System.getProperty("java.io.tmpdir"), "mega.tmp");
			if (!mega_tmp.exists())
				mega_tmp.mkdir();

			return mega_tmp.getAbsolutePath()+File.separator+fileName;
		}
	}

	/**
	 * The comparison is an exact class match, so a subclass of HTMLDocumentRenderer returns false.
	 */
	public static boolean isHTMLDocumentRendering(Analysis analysis) {
		return analysis.getDr().getClass().equals(HTMLDocumentRenderer.class);
	}

	// General purpose rendering methods
	public static String getCodeTemplate(String codeTemplate, MegaRoot root) {
		// Resolves a code template id to its text through the environment resources. A null or
		// empty id returns "" without touching the environment.
		if( codeTemplate == null )
			return "";

		if( codeTemplate.length() == 0 )
			return "";

		MegaCurrentEnvironment m_currentEnv = root.currentEnvironment();
		MegaResources m_resources = m_currentEnv.resources();

		String ret = m_resources.codeTemplate(codeTemplate, "");

		// Both the resources COM object and the environment are released before the result is
		// checked, since only the returned string is still needed.
		m_resources.basedObj.release();

		m_currentEnv.release();

		// A missing template and an empty one both give "" and a log entry, so callers cannot tell
		// them apart.
		if( ret == null || ret.length() == 0) {
			ErrorLogFormater errlog = new ErrorLogFormater();

			errlog.openSession(root);
			errlog.addSessionInfo("Component", "Java Analysis Engine: AnalysisRenderingToolbox: getCodeTemplate");
			errlog.logMessage("Code template [" + codeTemplate + "] not found or empty.");
			errlog.closeSession();

			return "";
		}

		return ret;
	}
			
	/**
	 * Builds the HTML for one property of a repository object. A confidential object gives
	 * "xxxxxx", an unavailable one gives " ", and a missing one gives "[Object Not Found]" plus a
	 * log entry. Otherwise the property text, or sOverrideName, is wrapped by wrapWithMenu. It is
	 * preceded by the object icon when bHasIcon is set, or by a value picture or colour square
	 * when the property value maps to a MegaObject.
	 */
	public static String getMegaObjectHTML(String sMegaObject, String sMegaProperty, String sOverrideName, MegaRoot megaRoot, boolean bHasIcon, MegaCOMObject megaContext) {
		String sText = "";
		MegaAttribute attribute = null;
		boolean bHasOption = AnalysisRenderingToolbox.getHasFontOption(megaRoot);

		// sMegaObject is first looked up as a path. Only when that object does not exist is it
		// read again as an id.
		MegaObject megaObject = (MegaObject)(megaRoot.invokeFunction("getObjectFromPath", new Object[] { sMegaObject }));
		if (megaObject.exists() == false)
			megaObject = (megaRoot.getObjectFromID(sMegaObject));

		if (megaObject.exists()) {
			// Confidentiality is checked before availability and before any formatting, so nothing
			// of a confidential object reaches the output.
			if( ((Boolean)megaObject.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})) ) {
				megaObject.release();
				return "xxxxxx";
			}

			if( !((Boolean)megaObject.invokePropertyGet("isAvailable", new Object[] {})) ) {
				megaObject.release();
				return " ";
			}

			MegaCOMObject attributevalue = null;

			// With an override name the property is never read, so attributevalue stays null and
			// no colour square or picture is added.
			if (sOverrideName != null)
				sText = sOverrideName;
			else {
				attribute = megaObject.getAttribute(sMegaProperty);

				// The font option decides whether formatting keeps fonts (empty option) or strips
				// them ("NOFONT").
				if (bHasOption)
					sText = attribute.getFormated("~LQDYO58M6tmC[HTML]", "");
				else
					sText = attribute.getFormated("~LQDYO58M6tmC[HTML]", "NOFONT");

				// The internal value of the property is mapped to its attribute value. When that
				// comes back as a MegaObject, it drives the picture or colour prefix below.
				attributevalue = (attribute.getAttributeValue(megaObject.getProp(sMegaProperty, "Internal")));
				attribute.release();
				attribute = null;
			}

			// Empty text becomes eight non-breaking spaces, so the menu span or link still has
			// some width.
			if (sText.equals("")) {
				sText = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
			}

			String sSrcReturnText = AnalysisRenderingToolbox.wrapWithMenu(sText, megaContext, megaObject);

			// The icon branch returns before the attribute value is inspected, so an icon and a
			// colour square never appear together here.
			if (bHasIcon) {
				String sPicturePath = AnalysisRenderingToolbox.getObjectIconURL(megaObject, megaContext);

				megaObject.release();
				megaObject = null;

				return "<img src=\"" + sPicturePath + "\"/>&nbsp;" + sSrcReturnText; 
			}
			else {
				if (attributevalue != null && attributevalue instanceof MegaObject) {
					MegaRoot objectRoot = megaObject.getRoot();
					MegaCollection collMetaAttributeValues = (objectRoot.getCollection("~a20000000I20[MetaAttributeValue]", new Object[] {}));

					// The megaUnnamedField of the value object is the key used to fetch the
					// matching entry from the MetaAttributeValue collection.
					MegaObject metaAttributeValue = (collMetaAttributeValues.get(((MegaObject)attributevalue).megaUnnamedField()));

					collMetaAttributeValues.release();
					objectRoot.release();

					String sRGBColor = (String)(metaAttributeValue.getProp("~i30000000nA0[RGBColor]", "External"));
					String sPictureColor = "";
					String sColor = "";
					MegaObject metaPicture;
					MegaCollection collMetaPictures = (metaAttributeValue.getCollection("~6G4Kz2r7ty00[MetaPicture]", new Object[] {}));

					// A picture wins over a colour. With at least one MetaPicture, the first one
					// becomes an inline img (collections are 1-based). Only when there are no
					// pictures is a 16px square built from RGBColor.
					if (collMetaPictures.size() >= 1) {
						metaPicture = (collMetaPictures.get(1));
						sPictureColor = "<img src=\"" + AnalysisRenderingToolbox.getObjectIconURL(metaPicture, megaContext) + "\"/>&nbsp;";
						metaPicture.release();
						metaPicture = null;
					}
					else {
						// RGBColor is used as a String of known length, so this branch needs the
						// property to return text.
						if (sRGBColor.length() > 0)
							sColor = "<div style=\"background-color:" + sRGBColor + ";width:16px;height:16px;float:left;\"></div>&nbsp;";
					}

					collMetaPictures.release();
					collMetaPictures = null;
					attributevalue.release();
					attributevalue = null;
					metaAttributeValue.release();
					metaAttributeValue = null;
					megaObject.release();
					return sColor + sPictureColor + sSrcReturnText;
				}
				else {
					megaObject.release();
					return sSrcReturnText;
				}
			}
		}
		else {
			megaObject.release();
			ErrorLogFormater logErr = new ErrorLogFormater();
			logErr.openSession(megaRoot);
			logErr.addSessionInfo("Component","Java Report Engine: AnalysisRenderingToolbox: getMegaObjectHTML");
			logErr.logMessage("Mega Object [" + sMegaObject + "] does not exist.");
			logErr.closeSession();
			return "[Object Not Found]";
		}
	}

	/**
	 * Decides whether formatted HTML keeps font markup. Without a current Analysis in
	 * AnalysisSingleton, the result is false. In modes 0 and 1 the flag is the WebSite property
	 * equal to "1". In other modes it is read from the analysis object, and only when the analysis
	 * comes from the repository.
	 */
	private static boolean getHasFontOption(MegaRoot megaRoot) {
		boolean bHasOption = false;
		Analysis analysisContext = AnalysisSingleton.getAnalysis();

		if (analysisContext != null) {
			MegaCOMObject megaContext = analysisContext.getMegaContext();
			short iGenerationMode = AnalysisRenderingToolbox.getGenerationMode(megaContext);

			if (iGenerationMode == 1 || iGenerationMode == 0) {
				MegaObject webSite = (MegaObject)(megaContext.invokeFunction("WebSite", new Object[] {}));

				if (webSite != null && (webSite.getProp("~dtSKhA5V)410[RTF font enabled]")).equals("1"))
					bHasOption = true;
			}
			else {
				if(analysisContext.isFromRepository()) {
					MegaObject analysisObj = analysisContext.getAnalysisObject();
					if(analysisObj.getProp("~dtSKhA5V)410[RTF font enabled]").equals("1")) {
						bHasOption = true;
					}
				}
			}
		}
		return bHasOption;
	}

	/**
	 * PDF counterpart of getMegaObjectHTML, returning an Aspose Text. A confidential object gives
	 * "xxxxxx" and a missing one gives "[Object Not Found]", but an unavailable object gives null,
	 * so callers must accept a null paragraph. With an icon whose file can be read, the result is
	 * an inline image followed by the name; otherwise it is the formatted text passed through
	 * getHtmlForPdf.
	 */
	public static Paragraph getMegaObjectPDFParagraph(String sMegaObject, String sMegaProperty, String sOverrideName, MegaRoot megaRoot, boolean bHasIcon, MegaCOMObject megaContext) {
		boolean bHasOption = getHasFontOption(megaRoot);
		String sText = "";
		Text text;

		MegaObject megaObject = (MegaObject)(megaRoot.invokeFunction("getObjectFromPath", new Object[] { sMegaObject }));
		if (megaObject.exists() == false)
			megaObject = (megaRoot.getObjectFromID(sMegaObject));

		if (megaObject.exists()) {
			if( ((Boolean)megaObject.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})) ) {
				megaObject.release();
				return new Text("xxxxxx");
			}

			if( !((Boolean)megaObject.invokePropertyGet("isAvailable", new Object[] {})) ) {
				megaObject.release();
				return null;
			}

			if (sOverrideName != null)
				sText = sOverrideName;
			else {
				if (bHasOption)
					sText = megaObject.getAttribute(sMegaProperty).getFormated("~LQDYO58M6tmC[HTML]", "");
				else
					sText = megaObject.getAttribute(sMegaProperty).getFormated("~LQDYO58M6tmC[HTML]", "NOFONT");
			}

			// Empty text becomes two plain spaces, since the PDF text is not built from HTML
			// entities at this point.
			if (sText.equals("")) {
				sText = "  ";
			}

			if (bHasIcon) {
				String sPicturePath = AnalysisRenderingToolbox.getObjectIconURL(megaObject, megaContext);

				// The icon path is used as a local file. Unless it exists and is readable, the
				// failure is logged and the method falls through to the text-only paragraph.
				File FP = new File(sPicturePath);
				if (FP != null && FP.exists() && FP.canRead()) {
					text = new Text();
					text.getTextInfo().setFontName(font);
					text.getTextInfo().setIsUnicode(true);

					Image img = new Image();
					img.getImageInfo().setFile(sPicturePath);

					// Icon followed by the formatted name
					text.getSegments().add("").setInlineParagraph(img);
					// The second segment uses FIELD formatting rather than HTML, so the icon
					// variant carries no markup. It starts with a space to separate the name from
					// the image.
					text.getSegments().add(" " + (sOverrideName != null ? sOverrideName : megaObject.getAttribute(sMegaProperty).getFormated("~iUA8S3YgxG00[FIELD]", "")));
					((Segment)text.getSegments().get(1)).getTextInfo().setFontName(font);
					((Segment)text.getSegments().get(1)).getTextInfo().setIsUnicode(true);

				    megaObject.release();
					return text;
				}
				else {
					ErrorLogFormater logErr = new ErrorLogFormater();
					logErr.openSession(megaRoot);
					logErr.addSessionInfo("Component","Java Report Engine: AnalysisRenderingToolbox: getMegaObjectPDFParagraph");
					logErr.logMessage("Could not read image " + sPicturePath + " for object " + megaObject.megaField() + ". Exists: " + FP.exists() + ". Readable: " + FP.canRead());
					logErr.closeSession();
				}
			}

			// getHtmlForPdf turns entities and div tags into forms the PDF HTML support accepts
			// and escapes "&". Left alignment and HTML tag support are then set on the result.
			text = new Text(getHtmlForPdf(sText));
			text.getTextInfo().setAlignment(AlignmentType.Left);
			text.setIsHtmlTagSupported(true);
			((Segment)text.getSegments().get(0)).getTextInfo().setFontName(font);
			((Segment)text.getSegments().get(0)).getTextInfo().setIsUnicode(true);
			// Marks the paragraph to be kept together in the PDF layout.
			text.setIsKeptTogether(true);

		    megaObject.release();
			return text;
		}
		else {
			megaObject.release();
			ErrorLogFormater logErr = new ErrorLogFormater();
			logErr.openSession(megaRoot);
			logErr.addSessionInfo("Component","Java Report Engine: AnalysisRenderingToolbox: getMegaObjectPDFParagraph");
			logErr.logMessage("Mega Object [" + sMegaObject + "] does not exist.");
			logErr.closeSession();
			return new Text("[Object Not Found]");
		}
	}

	/**
	 * Vertical variant used for rotated headers. With an icon, the text is drawn into a rotated
	 * image by getVerticalTextImageURL and stacked with the icon image. Without an icon, a plain
	 * horizontal Text is returned. Unlike getMegaObjectPDFParagraph, an unavailable object gives
	 * eight spaces rather than null.
	 */
	private static Paragraph getMegaObjectVerticalPDFParagraph(String sMegaObject, String sMegaProperty,
			String sOverrideName, MegaRoot megaRoot, boolean bHasIcon, MegaCOMObject megaContext, Boolean bField) {
		String sText = "";
		Image img;

		MegaObject megaObject = (MegaObject)(megaRoot.invokeFunction("getObjectFromPath", new Object[] { sMegaObject }));
		if (megaObject.exists() == false)
			megaObject = (megaRoot.getObjectFromID(sMegaObject));

		if (megaObject.exists()) {
			if( ((Boolean)megaObject.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})) ) {
				megaObject.release();
				return new Text("xxxxxx");
			}

			if( !((Boolean)megaObject.invokePropertyGet("isAvailable", new Object[] {})) ) {
				megaObject.release();
				return new Text("        ");
			}

			// Text comes from FIELD formatting, so it has no HTML before being drawn into an
			// image.
			if (sOverrideName != null)
				sText = sOverrideName;
			else {
				sText = megaObject.getAttribute(sMegaProperty).getFormated("~iUA8S3YgxG00[FIELD]", "");
			}

			if (sText.equals("")) {
				sText = "        ";
			}

			if (bHasIcon) {
				String sPicturePath = AnalysisRenderingToolbox.getObjectIconURL(megaObject, megaContext);

				img = new Image();

				// getVerticalTextImageURL writes a new image file and returns the read path, or ""
				// when writing failed; that value is handed to setFile as it is.
				img.getImageInfo().setFile(AnalysisRenderingToolbox.getVerticalTextImageURL(sText, megaRoot, megaContext));

				Image imgIcon = new Image();
				imgIcon.getImageInfo().setFile(sPicturePath);

				Text text = new Text();
				// When bField is false, the order is icon, line break, text image. When bField is
				// true, the text image comes first and the icon below it.
				if (!bField) {
					text.getSegments().add("").setInlineParagraph(imgIcon);
					text.getSegments().add("\n");
					text.getSegments().add("").setInlineParagraph(img);
				}
				else {
					text.getSegments().add("").setInlineParagraph(img);
					text.getSegments().add("\n");
					text.getSegments().add("").setInlineParagraph(imgIcon);
				}

				megaObject.release();
				return text;
			}
			else {			
				Text text = new Text(sText);
				text.setIsHtmlTagSupported(true);
 				((Segment)text.getSegments().get(0)).getTextInfo().setFontName(font);
				((Segment)text.getSegments().get(0)).getTextInfo().setIsUnicode(true);
				megaObject.release();
				return text;
			}
		}
		else {
			megaObject.release();
			ErrorLogFormater logErr = new ErrorLogFormater();
			logErr.openSession(megaRoot);
			logErr.addSessionInfo("Component","Java Report Engine: AnalysisRenderingToolbox: getMegaObjectVerticalPDFParagraph");
			logErr.logMessage("Mega Object [" + sMegaObject + "] does not exist.");
			logErr.closeSession();
			return new Text("[Object Not Found]");
		}
	}

	/**
	 * Asks the object for its picture through GetObjectPicture. The context is passed only in
	 * modes 0, 1 and 4, so the result fits that generation. Otherwise, or with a null context, no
	 * argument is passed; getItemHTML relies on this to get a path it can open for sizing.
	 */
	public static String getObjectIconURL(MegaObject megaObject, MegaCOMObject megaContext) {
		String sGraphicalNotation;

		if (megaContext != null) {
			short nGenerationMode = AnalysisRenderingToolbox.getGenerationMode(megaContext);

			if (nGenerationMode == 1 || nGenerationMode == 4 || nGenerationMode == 0)
				sGraphicalNotation = (String)(megaObject.callFunction("GetObjectPicture", new Object[] { megaContext }));
			else
				sGraphicalNotation = (String)(megaObject.callFunction("GetObjectPicture", new Object[] { }));
		}
		else {
			sGraphicalNotation = (String)(megaObject.callFunction("GetObjectPicture", new Object[] { }));
		}
		return sGraphicalNotation;
	}

	/**
	 * Reads the context's GenerationMode as a short. It returns 3000 when there is no context or
	 * the property returns null. A failing property read falls back to calling GenerationMode as a
	 * function, and if that fails as well the result is 2.
	 */
	public static short getGenerationMode(MegaCOMObject megaContext) {
		short nGenerationMode = 3000;
		if (megaContext != null) {
			Object result;

			try {
				result = megaContext.invokePropertyGet("GenerationMode", new Object[] {});

				// The property may come back as a Short or an Integer. Any other type fails the
				// Integer cast, and the outer catch then tries the function form. For example, an
				// Integer 4 gives 4.
				if (result != null) {
					if (result instanceof Short) {
						nGenerationMode = ((Short)result).shortValue();
					}
					else {
						nGenerationMode = (short)(((Integer)result).intValue());
					}
				}
			}
			catch (Exception e) {
				// The function form only accepts a Short; any other result type makes the method
				// return 2.
				try {
					result = megaContext.invokeFunction("GenerationMode", new Object[] {});

					if (result != null)
						nGenerationMode = ((Short)result).shortValue();
				}
				catch (Exception ee) {
					nGenerationMode = 2;
				}
			}
		}
		return nGenerationMode;
	}

	/**
	 * HTML variant of the vertical header text. The text is the raw getProp value, not formatted
	 * HTML. It is rendered into an image, wrapped with the object menu, and then placed above or
	 * below the icon according to bField. Confidential and unavailable objects are also returned
	 * as images, of "xxxxxx" and of spaces.
	 */
	public static String getMegaObjectVerticalHTML(String sMegaObject, String sMegaProperty, String sOverrideName, MegaRoot megaRoot, boolean bHasIcon, MegaCOMObject megaContext, Boolean bField) {
		String sText = "";

		MegaObject megaObject = (MegaObject)(megaRoot.invokeFunction("getObjectFromPath", new Object[] { sMegaObject }));
		if (megaObject.exists() == false)
			megaObject = (megaRoot.getObjectFromID(sMegaObject));

		if (megaObject.exists()) {
			if( ((Boolean)megaObject.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})) ) {
				megaObject.release();
				return AnalysisRenderingToolbox.getVerticalTextImage("xxxxxx", megaRoot, megaContext);
			}

			if( !((Boolean)megaObject.invokePropertyGet("isAvailable", new Object[] {})) ) {
				megaObject.release();
				return AnalysisRenderingToolbox.getVerticalTextImage("        ", megaRoot, megaContext);
			}

			if (sOverrideName != null)
				sText = sOverrideName;
			else {
				sText = megaObject.getProp(sMegaProperty);
			}

			if (sText.equals("")) {
				sText = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
			}

			// Transformation of the text into image
			sText = AnalysisRenderingToolbox.getVerticalTextImage(sText, megaRoot, megaContext);
			
			// Wrap the image so that it displays a contextual menu
			sText = AnalysisRenderingToolbox.wrapWithMenu(sText, megaContext, megaObject);

			// The icon URL is computed before the object is released. bField false puts the icon
			// on top; true puts the text image in a div above the icon.
			if (bHasIcon) {
				String sPicturePath = AnalysisRenderingToolbox.getObjectIconURL(megaObject, megaContext);

				megaObject.release();
				megaObject = null;
				if (bField == false)
					return "<img src=\"" + sPicturePath + "\"/><br/>" + sText; 
				else
					return "<div>" + sText + "</div><img src=\"" + sPicturePath + "\"/><br/>"; 
			}
			else {
				megaObject.release();
				return sText;
			}
		}
		else {
			megaObject.release();
			ErrorLogFormater logErr = new ErrorLogFormater();
			logErr.openSession(megaRoot);
			logErr.addSessionInfo("Component","Java Report Engine: AnalysisRenderingToolbox: getMegaObjectHTML");
			logErr.logMessage("Mega Object [" + sMegaObject + "] does not exist.");
			logErr.closeSession();
			return "[Object Not Found]";
		}
	}
	
	/**
	 * Wraps sText in markup that opens the object's menu, chosen by generation mode. In modes 0
	 * and 1 it is a link to the object's generated page, or a span when there is none. Mode 4 uses
	 * a span calling openAnywhereContextualMenu. Every other mode uses a span calling
	 * NAEopenMegaObjectMenu with the hexadecimal absolute id.
	 */
	public static String wrapWithMenu(String sText, MegaCOMObject megaContext, MegaObject megaObject) {
		String sSrcReturnText = "";
		short nGenerationMode = AnalysisRenderingToolbox.getGenerationMode(megaContext);
		
		// The menu key is the absolute identifier and the class id in string64 form joined by a
		// dot, for example "abc.def". Root, environment and toolkit are released as soon as that
		// key is built.
		String sSrcHref = megaObject.getProp("~310000000D00[Absolute Identifier]");		
		MegaRoot megaRoot = megaObject.getRoot();
		MegaCurrentEnvironment megaCurrentEnvironment = megaRoot.currentEnvironment();
		MegaToolkit megaToolkit = megaCurrentEnvironment.toolkit();
		String classStr64 = megaToolkit.getString64FromID(megaObject.getClassID());
		megaToolkit.release();
		megaCurrentEnvironment.release();
		megaRoot.release();		

		if (nGenerationMode == 1 || nGenerationMode == 0)
		{
			String sRef = "";
			// HtmlFile returns "" when the site has no page for the object; the test below then
			// emits a span with the same extcontext attribute instead of a link.
			String sLink = (String)megaContext.invokeFunction("HtmlFile", new Object[] {megaObject, 2});

			sSrcReturnText = " extcontext = \"contextmenu|" + sSrcHref+"."+ classStr64 + "\"";
			
			if (sLink.equals(""))
				sRef = "<span " + sSrcReturnText + ">" + sText + "</span>";
			else
				sRef = "<a href=\"" + sLink + "\" target=\"_top\" " + sSrcReturnText + ">" + sText + "</a>";

			sSrcReturnText = sRef;
		}
		else if (nGenerationMode != 4)
		{
			// This markup passes the object by its hexadecimal absolute id; modes 0, 1 and 4 use
			// the absolute identifier with the class id instead.
			sSrcReturnText = "<SPAN LANGUAGE=\"javascript\" STYLE=\"cursor:hand\" onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';\" " + 
							 "onmouseout=\"style.color=''; style.backgroundColor='';\" " +
				 			 "oncontextMenu=\"NAEopenMegaObjectMenu(external.getroot, '" + megaObject.getProp("~H20000000550[_HexaIdAbs]") +"');\">" + sText+"</SPAN>";
		}
		else
		{
			sSrcReturnText = "<span style=\"cursor:hand\" onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';\" " + 
							 "onmouseout=\"style.color=''; style.backgroundColor='';\" " +
							 "onContextMenu=\"openAnywhereContextualMenu(event, ['" + sSrcHref+"."+ classStr64 + "']);\">" + sText+"</span>";
		}
		return sSrcReturnText;
	}

	/**
	 * Plain-text variant with the same lookup and guards as getMegaObjectHTML. It returns the raw
	 * property value, with eight spaces for an unavailable object or an empty value and no markup
	 * of any kind.
	 */
	public static String getMegaObjectText(String sMegaObject, String sMegaProperty, String sOverrideName, MegaRoot megaRoot) {
		String sText = "";

		MegaObject megaObject = (MegaObject)(megaRoot.invokeFunction("getObjectFromPath", new Object[] { sMegaObject }));
		if (megaObject.exists() == false)
			megaObject = (megaRoot.getObjectFromID(sMegaObject));

		if (megaObject.exists()) {
			if( ((Boolean)megaObject.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})) ) {
				megaObject.release();
				return "xxxxxx";
			}

			if( !((Boolean)megaObject.invokePropertyGet("isAvailable", new Object[] {})) ) {
				megaObject.release();
				return "        ";
			}

			if (sOverrideName != null)
				sText = sOverrideName;
			else {
				sText = megaObject.getProp(sMegaProperty);
			}

			if (sText.equals("")) {
				sText = "        ";
			}
			megaObject.release();
			return sText;
		}
		else {
			megaObject.release();
			ErrorLogFormater logErr = new ErrorLogFormater();
			logErr.openSession(megaRoot);
			logErr.addSessionInfo("Component","Java Report Engine: AnalysisRenderingToolbox: getMegaObjectText");
			logErr.logMessage("Mega Object [" + sMegaObject + "] does not exist.");
			logErr.closeSession();
			return "[Object Not Found]";
		}
	}

	/**
	 * Renders a Value by the class tag from getType(). Date[] becomes "start - end" through
	 * Date.toString. Short[] becomes a colour div. Object[] becomes a number with percent or
	 * currency formatting. Boolean becomes a yes or no image. Anything else becomes right-aligned
	 * toString text.
	 */
	public static String getHTMLValueContent(Value val, MegaCOMObject megaContext, MegaRoot megaRoot) {
		if (val.getType().equals(Date[].class)) {
			Date[] d = (Date[])(val.getValue());

			return d[0]+" - "+d[1];
		}
		else if (val.getType().equals(Short[].class)) {
			// The value holds red, green and blue in slots 0 to 2, which getHexStringFromRGB turns
			// into a "#rrggbb" background.
			short[] rgb = (short[])(val.getValue());

			return "<div style=\"background: "+getHexStringFromRGB(rgb)+"\"></div>";
		}
		else if (val.getType().equals(Object[].class)) {
			// Object[] layout: [0] is the number, [1] the percent flag, [2] the currency flag, and
			// an optional [3] is passed to buildCurrency. Percent is tested first, so {12.5, true,
			// false} gives "12.5%".
			Object[] values = (Object[])(val.getValue());

			if ((Boolean)(values[1])) {
				return values[0]+"%";
			}
			else if ((Boolean)(values[2])) {
				// With four slots, the environment currency formats the amount using slot 3. With
				// fewer, the toolkit's default currency formatting is used.
				if (values.length == 4) {
					MegaCurrentEnvironment m_currentEnv = megaRoot.currentEnvironment();
					MegaCurrency currency = m_currentEnv.getCurrency();

					return "<div align=\"right\">"+currency.getFormatedCurrency(currency.buildCurrency(((Double)values[0]).doubleValue(), values[3], null))+"</div>";
				}
				else {
					MegaCurrentEnvironment m_currentEnv = megaRoot.currentEnvironment();
					MegaToolkit toolkitObject = m_currentEnv.toolkit();
					MegaCurrencyToolkit currencyToolkit = new MegaCurrencyToolkit(toolkitObject);
					return "<div align=\"right\">"+currencyToolkit.format(((Double)values[0]).doubleValue())+"</div>";
				}
			}
			else {
				// When neither flag is set, slot 0 is cast to String, so in that case it must
				// already hold text.
				return (String)values[0];
			}
		}
		else if (val.getType().equals(Boolean.class)) {
			// Booleans become icons whose URL comes from getResourceURL, so they follow the same
			// mode rules as other resources.
			boolean bValue = ((Boolean)(val.getValue())).booleanValue();

			if (bValue == true) {
				return "<img style=\"align:center\" src=\"" + AnalysisRenderingToolbox.getResourceURL("analysis_testyes.gif", megaContext, megaRoot) + "\">";
			}
			else {
				return "<img style=\"align:center\" src=\"" + AnalysisRenderingToolbox.getResourceURL("analysis_testno.gif", megaContext, megaRoot) + "\">";
			}
		}
		else {
			return "<div align=\"right\">"+val.getValue().toString()+"</div>";
		}
	}

	/**
	 * Unwraps the general form with 0.0 as the default.
	 */
	public static double getDoubleValueContent(Item item, MegaCOMObject megaContext, MegaRoot megaRoot) {
		return ((Double)getDoubleValueContent(item, megaContext, megaRoot, Double.valueOf(0))).doubleValue();
	}
	
	/**
	 * Extracts a number for charts. The default is returned for a null item, dates, colours and
	 * booleans, items that are neither Value nor MegaObjectProperty, and confidential, unavailable
	 * or missing objects. It is also returned when a property value is not numeric.
	 */
	public static Object getDoubleValueContent(Item item, MegaCOMObject megaContext, MegaRoot megaRoot, Object def) {
		Value val;
		
		if (item != null) {
			if (item instanceof Value) {
				val = (Value)item;

				if (val.getType().equals(Date[].class)) {
					return def;
				}
				else if (val.getType().equals(Short[].class)) {
					return def;
				}
				else if (val.getType().equals(Object[].class)) {
					// For Object[] values, slot 0 is the number and is read as a Double, whatever
					// the percent and currency flags say.
					Object[] values = (Object[])(val.getValue());
	
					return ((Double)(values[0])).doubleValue();
				}
				else if (val.getType().equals(Boolean.class)) {
					return def;
				}
				else if (val.getType().equals(Integer.class)) {
					// Integer, Short and Float values are widened to double, so 3 becomes 3.0. Any
					// other tag is cast to Double.
					return Integer.valueOf(((Integer)val.getValue()).intValue()).doubleValue();
				}
				else if (val.getType().equals(Short.class)) {
					return ((Short)val.getValue()).doubleValue();
				}
				else if (val.getType().equals(Float.class)) {
					return ((Float)val.getValue()).doubleValue();
				}
				else if (val.getType().equals(Date.class)) {
					return def;
				}
				else {
					return ((Double)(val.getValue())).doubleValue();
				}
			}
			else if (item instanceof MegaObjectProperty) {
				MegaObjectProperty megaObjProp = (MegaObjectProperty)item;
	
				String sText = megaObjProp.getObject();
	
				// The property object is found by id only; there is no path lookup here, unlike
				// getMegaObjectHTML.
				MegaObject megaObject = (megaRoot.getObjectFromID(sText));
				if (megaObject.exists()) {	
					if( ((Boolean)megaObject.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})) ) {
						megaObject.release();
						return def;
					}
		
					if( !((Boolean)megaObject.invokePropertyGet("isAvailable", new Object[] {})) ) {
						megaObject.release();
						return def;
					}
	
					MegaAttribute attribute = (megaObject.getAttribute(megaObjProp.getProperty()));
					Object oValue = attribute.getValue("Internal");
					// A numeric property value is returned in its own boxed type (Double, Float,
					// Integer or Short), not converted to Double.
					if (oValue != null) {
						if (oValue instanceof Double)
							return oValue;
						else if (oValue instanceof Float)
							return oValue;
						else if (oValue instanceof Integer)
							return oValue;
						else if (oValue instanceof Short)
							return oValue;
					}
					attribute.release();
					attribute = null;
				}
			}
		}
		return def;
	}
	
	/**
	 * PDF variant of getHTMLValueContent with the same type dispatch. A colour becomes an HTML div
	 * Text, and a Boolean becomes an Image rather than a Text. Currency amounts and the fallback
	 * toString are right-aligned, while percent and plain text stay left-aligned.
	 */
	private static Paragraph getPDFValueContent(Value val, MegaCOMObject megaContext, MegaRoot megaRoot) {
		String sValue = "";
		boolean bRightAlign = false;
		Text text;

		if (val.getType().equals(Date[].class)) {
			Date[] d = (Date[])(val.getValue());

			sValue = d[0]+" - "+d[1];
		}
		else if (val.getType().equals(Short[].class)) {
			short[] rgb = (short[])(val.getValue());

			text = new Text("<div style=\"background: "+getHexStringFromRGB(rgb)+"\"></div>");
			text.setIsHtmlTagSupported(true);
			((Segment)text.getSegments().get(0)).getTextInfo().setFontName(font);
			((Segment)text.getSegments().get(0)).getTextInfo().setIsUnicode(true);
			return text;
		}
		else if (val.getType().equals(Object[].class)) {
			Object[] values = (Object[])(val.getValue());

			if ((Boolean)(values[1])) {
				sValue = values[0]+"%";
			}
			else if ((Boolean)(values[2])) {
				if (values.length == 4) {
					MegaCurrentEnvironment m_currentEnv = megaRoot.currentEnvironment();
					MegaCurrency currency = m_currentEnv.getCurrency();

					sValue = currency.getFormatedCurrency(currency.buildCurrency(((Double)values[0]).doubleValue(), values[3], null));
				}
				else {
					MegaCurrentEnvironment m_currentEnv = megaRoot.currentEnvironment();
					MegaToolkit toolkitObject = m_currentEnv.toolkit();
					MegaCurrencyToolkit currencyToolkit = new MegaCurrencyToolkit(toolkitObject);
					sValue = currencyToolkit.format(((Double)values[0]).doubleValue());
				}
				// Only the currency branch sets right alignment; a percent result stays
				// left-aligned.
				bRightAlign = true;
			}
			else {
				sValue = (String)values[0];
			}
		}
		else if (val.getType().equals(Boolean.class)) {
			boolean bValue = ((Boolean)(val.getValue())).booleanValue();

			Image img = new Image();

			if (bValue == true) {
				img.getImageInfo().setFile(AnalysisRenderingToolbox.getResourceURL("analysis_testyes.gif", megaContext, megaRoot));
			}
			else {
				img.getImageInfo().setFile(AnalysisRenderingToolbox.getResourceURL("analysis_testno.gif", megaContext, megaRoot));
			}
			return img;
		}
		else {
			sValue = val.getValue().toString();
			bRightAlign = true;
		}

		text = new Text(sValue);
		if (bRightAlign == true)
			text.getTextInfo().setAlignment(AlignmentType.Right);
		((Segment)text.getSegments().get(0)).getTextInfo().setFontName(font);
		((Segment)text.getSegments().get(0)).getTextInfo().setIsUnicode(true);
		return text;
	}

	/**
	 * OR-ing with 0x100 forces three hex digits, and substring(1) drops the leading 1, leaving two
	 * digits with a leading zero. For example, 5 gives 0x105, then "105", then "05", so {255, 5,
	 * 0} gives "#ff0500".
	 */
	private static String getHexStringFromRGB(short[] rgb) {
		String sHexRed = Integer.toHexString(0x100 | rgb[0]).substring(1);
		String sHexGreen = Integer.toHexString(0x100 | rgb[1]).substring(1);
		String sHexBlue = Integer.toHexString(0x100 | rgb[2]).substring(1);
		
		return "#" + sHexRed + sHexGreen + sHexBlue;
	}
	
	/**
	 * Splits a colour whose lowest byte is red and third byte is blue. For example, 65280 (0xFF00)
	 * gives blue 0, green 255 and red 0, which is "#00ff00".
	 */
	public static String getHexStringFromRGBLong(long lRGB) {
		short[] rgb = new short[4];
		rgb[2] = (short)(lRGB / (256 * 256));
		rgb[1] = (short)((lRGB - rgb[2] * (256 * 256)) / (256));
		rgb[0] = (short)(lRGB - rgb[2] * (256 * 256) - rgb[1] * (256));

		return getHexStringFromRGB(rgb);
	}

	public static int getIntColorFromLong(String argb) {
		// The decimal string is parsed and rewritten in hex, padded to six digits, and its first
		// and last byte pairs are swapped. For example, "255" becomes "ff", then "0000ff", then
		// "ff0000", which is 16711680. Only the first six hex digits are used.
		String sHexaRGB = java.lang.Long.toHexString(java.lang.Long.parseLong(argb));
		
		while (sHexaRGB.length() < 6) {
			sHexaRGB = "0" + sHexaRGB;
		}
	
		String sHexaBGR = sHexaRGB.substring(4,6) + sHexaRGB.substring(2,4) + sHexaRGB.substring(0,2);
		return (int)(java.lang.Long.parseLong(sHexaBGR, 16));
	}

	/**
	 * Reads the size of the first image in a file through an ImageIO reader chosen by the file
	 * suffix. A missing extension, a suffix with no reader, or service or class loading errors all
	 * end in an IOException.
	 */
	protected static Dimension getImageDimension(File input) throws IOException {
		int pos = input.getName().lastIndexOf(".");
		if (pos == -1)
			throw new IOException("No extension for file: " + input.getAbsolutePath());
		String suffix = input.getName().substring(pos + 1);
		try {
			Iterator iter = ImageIO.getImageReadersBySuffix(suffix);
			if(iter.hasNext()) {
				try {
					ImageReader reader = (ImageReader)iter.next();
					ImageInputStream stream = new FileImageInputStream(input);
					try {
						reader.setInput(stream);
						int width = reader.getWidth(reader.getMinIndex());
						int height = reader.getHeight(reader.getMinIndex());
						return new Dimension(width, height);
					} finally {
						// The reader is disposed and the stream closed even when reading the size
						// fails.
						reader.dispose();
						stream.close();
					}
				} catch (ServiceConfigurationError e) {
					throw new IOException("Could not manage file: "+input.getAbsolutePath()+": "+e);
				}
			}
		} catch (ServiceConfigurationError e) {
			throw new IOException("Could not manage file: "+input.getAbsolutePath()+": "+e);
		} catch (java.lang.NoClassDefFoundError e) {
			throw new IOException("Could not manage file: "+input.getAbsolutePath()+": "+e);
		}

			// Reached only when no reader is registered for the suffix.
			throw new IOException("Not a known image file: " + input.getAbsolutePath());

	}
	
	/**
	 * Main HTML dispatcher for a content item, by runtime class. Properties go through the edit or
	 * plain helpers. Text is resolved, escaped unless it is HTML, and linked when it has a link.
	 * Value and Image have their own renderers, and BlankItem gives "". View and unknown classes
	 * give bracketed marker text, and a null item gives "".
	 */
	public static String getItemHTML(Item item, MegaRoot megaRoot, MegaCOMObject megaContext) {
		String sResult = "";
		
		if (item != null) {
			if (item instanceof MegaObjectProperty) {
				// The editable flag is tested before the in-place flag, so an item with both uses
				// getFormatedWithEdit.
				if (((MegaObjectProperty)item).isEditable()) {
					MegaObject megaObj = (megaRoot.getObjectFromID(((MegaObjectProperty)item).getObject()));
					sResult = getFormatedWithEdit(megaObj, ((MegaObjectProperty)item).getProperty(), megaContext, ((MegaObjectProperty)item).getPropertyPageClsId(), "", "HTML", "");
					megaObj.release();
				}
				else if (((MegaObjectProperty)item).isInPlaceEditable()){
					MegaObject megaObj = (megaRoot.getObjectFromID(((MegaObjectProperty)item).getObject()));
					sResult = getFormatedWithInPlaceEdit(megaObj, ((MegaObjectProperty)item).getProperty(), megaContext, "", "", "",((MegaObjectProperty)item).isHasIcon());
					megaObj.release();
				}
				else {
					sResult = AnalysisRenderingToolbox.getMegaObjectHTML(((MegaObjectProperty)item).getObject(), ((MegaObjectProperty)item).getProperty(), ((MegaObjectProperty)item).getName(), megaRoot, ((MegaObjectProperty)item).isHasIcon(), megaContext);
				}
			}
			else if (item instanceof com.pribenia.modeling.analysis.content.Text) {
				// getText is called without replacement, so the text is raw. It is escaped
				// afterwards only when the item is not HTML.
				sResult = getText((com.pribenia.modeling.analysis.content.Text)item, megaRoot, false);
				
				if (!((com.pribenia.modeling.analysis.content.Text)item).isHtml()) {
			        sResult = StringEscapeUtils.escapeHtml(sResult);
				}
				
				String sLink;
				// A non-empty link wraps the already escaped text in an anchor that opens in a new
				// window.
				if ((sLink = ((com.pribenia.modeling.analysis.content.Text)item).getLink()).length() > 0) {
					sResult = "<a href=\"" + sLink + "\" target=\"_blank\">" + sResult + "</a>";
				} 
			}
			else if (item instanceof View) {
				sResult = "[UNHANDLED TYPE: This is a view in a view, should not end up here]";
			}
			else if (item instanceof Value) {
				sResult = AnalysisRenderingToolbox.getHTMLValueContent((Value)item, megaContext, megaRoot);
			}
			else if (item instanceof com.pribenia.modeling.analysis.content.Image) {				
				String prefix = "";
				String postfix = "";
				String displayURL;
				String sizeURL;
				
				// The renderer's align parameter wraps the image in a div with that text-align. A
				// null or empty parameter adds no wrapper.
				String align = item.getItemRenderer().getParameter("align");
				
				if (align != null && align.length() > 0) {
					prefix ="<div style=\"text-align:" + align +"\">";
					postfix = "</div>";
				}
				
				// An absolute URL serves both to display and to size the image. An object field
				// uses the object picture, and otherwise the file is a resource. Display URLs are
				// resolved with the context; size URLs without it, to get a local file that can be
				// opened.
				if (((com.pribenia.modeling.analysis.content.Image)item).getIsAbsoluteURL()) {
					sizeURL = displayURL = ((com.pribenia.modeling.analysis.content.Image)item).getFile();
				}
				else {			
					String objectIDAbs = ((com.pribenia.modeling.analysis.content.Image)item).getField();
					
					if (objectIDAbs != null) {
						MegaObject itemObject = megaRoot.getObjectFromID(objectIDAbs);
						displayURL = AnalysisRenderingToolbox.getObjectIconURL(itemObject, megaContext);
						sizeURL = AnalysisRenderingToolbox.getObjectIconURL(itemObject, null);
					    itemObject.release();
					}
					else {
						displayURL = AnalysisRenderingToolbox.getResourceURL(((com.pribenia.modeling.analysis.content.Image)item).getFile(), megaContext, megaRoot);
						sizeURL = AnalysisRenderingToolbox.getResourceURL(((com.pribenia.modeling.analysis.content.Image)item).getFile(), null, megaRoot);
					}
				}		
				
				// In generation mode 2, wide images are scaled down to 600 pixels
				if (AnalysisRenderingToolbox.getGenerationMode(megaContext) == 2) {
					try {
						Dimension dim = AnalysisRenderingToolbox.getImageDimension((new File(sizeURL)));
						float nWidth;
						float nHeight;
				
				        // Example: a 1200x800 image is shown at width 600 and height 800 ×
				        // (600/1200) = 400. Narrower images keep their own size.
				        float nNewWidth = (float)dim.width;
				        float nNewHeight = (float)dim.height;
		
		                if (nNewWidth > 600) {
		                        nWidth = 600;
		                } else {
		                	nWidth = nNewWidth;
		                }
		
		                nHeight = nNewHeight * (nWidth / nNewWidth);
		                	
			            return prefix+"<img height=\""+nHeight+"\" width=\""+nWidth+"\" alt=\"" + StringEscapeUtils.escapeHtml(((com.pribenia.modeling.analysis.content.Image)item).getTitle()) + "\" src=\"" +
										displayURL +	 "\"/>"+postfix;
					} catch (java.io.IOException e) {
						// A size that cannot be read is only logged; the image then falls through
						// to the unsized img tag below.
						ErrorLogFormater logErr = new ErrorLogFormater();
						logErr.openSession(megaRoot);
						logErr.addSessionInfo("Component", "Java Report Engine: AnalysisRenderingToolbox: getItemHTML");
						logErr.logMessage("Warning: Could not resize image " + displayURL);
						logErr.logError(e);
						logErr.closeSession();
					}
				}
				
				return prefix+"<img alt=\"" + StringEscapeUtils.escapeHtml(((com.pribenia.modeling.analysis.content.Image)item).getTitle()) + "\" src=\"" +
											   displayURL +	 "\"/>"+postfix;
			}
			else if (item instanceof BlankItem) {
				return "";
			}
			else {
				sResult = "[UNHANDLED TYPE: Unknown]";
			}
		}
		else {
			sResult = "";
		}
		return sResult;
	}

	/**
	 * PDF dispatcher for a content item. It returns null for a null item and for a View. Text
	 * becomes a Text, with an optional icon and hyperlink. Images are scaled to at most 400 wide,
	 * and unknown classes give a single-space Text.
	 */
	public static Paragraph getItemPDFParagraph(Item item, MegaRoot megaRoot, MegaCOMObject megaContext) {
		Paragraph returnValue = null;
		Text text;
		String sImageURL;
		
		if (item != null) {
			if (item instanceof MegaObjectProperty)
				returnValue = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(((MegaObjectProperty)item).getObject(), ((MegaObjectProperty)item).getProperty(), ((MegaObjectProperty)item).getName(), megaRoot, ((MegaObjectProperty)item).isHasIcon(), megaContext);
			else if (item instanceof com.pribenia.modeling.analysis.content.Text) {
				// For PDF, getText receives isHtml as bReplace, so HTML text passes through
				// getHtmlForPdf while plain text stays raw.
				Segment seg = new Segment(getText((com.pribenia.modeling.analysis.content.Text)item, megaRoot, ((com.pribenia.modeling.analysis.content.Text)item).isHtml()));
				seg.getTextInfo().setFontName(font);
				seg.getTextInfo().setIsUnicode(true);
				
				String sLink;
				if ((sLink = ((com.pribenia.modeling.analysis.content.Text)item).getLink()).length() > 0) {
					Hyperlink hyperlink = new Hyperlink();
					hyperlink.setUrl(sLink);
					seg.setHyperlink(hyperlink);
				} 

				text = new Text("");
				String icon = item.getItemRenderer().getParameter("icon");
				
				// The icon parameter must be longer than two characters to be used; its image is
				// placed inline before the text with a space between.
				if (icon != null && icon.length() > 2) {
					sImageURL = AnalysisRenderingToolbox.getResourceURL(icon, megaContext, megaRoot);

					Image img = new Image();
		            img.getImageInfo().setFile(sImageURL);
					
					text.getSegments().add("").setInlineParagraph(img);
					text.getSegments().add(" ");
				}
				
				text.getSegments().add(seg);
				
				// HTML tag support is switched on only for HTML texts, matching the replacement
				// done by getText above.
				if (((com.pribenia.modeling.analysis.content.Text)item).isHtml()) {
					text.setIsHtmlTagSupported(true);
				}
				else {
					text.setIsHtmlTagSupported(false);
				}
				
				returnValue = text;
			}
			else if (item instanceof View) {
			}
			else if (item instanceof Value) {
				returnValue = AnalysisRenderingToolbox.getPDFValueContent((Value)item, megaContext, megaRoot);
			}
			else if (item instanceof com.pribenia.modeling.analysis.content.Image) {
				text = new Text();

				if (((com.pribenia.modeling.analysis.content.Image)item).getIsAbsoluteURL()) {
					sImageURL = ((com.pribenia.modeling.analysis.content.Image)item).getFile();
				}
				else {
					String objectIDAbs = ((com.pribenia.modeling.analysis.content.Image)item).getField();
					
					if (objectIDAbs != null) {
						MegaObject itemObject = (megaRoot.getObjectFromID(objectIDAbs));
						
						sImageURL = AnalysisRenderingToolbox.getObjectIconURL(itemObject, megaContext);
						itemObject.release();
						itemObject = null;
					}
					else
						sImageURL = AnalysisRenderingToolbox.getResourceURL(((com.pribenia.modeling.analysis.content.Image)item).getFile(), megaContext, megaRoot);
				}
				
				try {
					Dimension dim = AnalysisRenderingToolbox.getImageDimension((new File(sImageURL)));
					float nWidth;

                    Image img;

		            // Example: an 800-pixel-wide image gets the scale 400/800 = 0.5, and a
		            // 300-pixel one keeps 1.0.
		            nWidth = (float)dim.width;

		            if (nWidth > 400) {
                        nWidth = 400;
		            }

					// The image is added as an inline segment before its file and scale are set;
					// the same object is filled in afterwards.
					img = new Image();
	                text.getSegments().add("").setInlineParagraph(img);
	                img.getImageInfo().setFile(sImageURL);
	                img.setImageScale(nWidth / dim.width);
	                img = null;

	                returnValue = text;
					text = null;
				} catch (java.io.IOException e) {
					ErrorLogFormater logErr = new ErrorLogFormater();
					logErr.openSession(megaRoot);
					logErr.addSessionInfo("Component", "(Java) Report Engine: AnalysisRenderingToolbox: getItemPDFParagraph");
					logErr.logMessage("Could not load image " + sImageURL);
					logErr.logError(e);
					logErr.closeSession();
					// If the size cannot be read, the empty Text is returned, so the image is left
					// out but the paragraph is not null.
					returnValue = text;
				}
			}
			else {
				returnValue = new Text(" ");
			}
		}
		return returnValue;
	}

	/**
	 * Returns the item text, resolving code templates first. With bReplace the text goes through
	 * getHtmlForPdf, which turns null or empty into "&nbsp;". Without it, a null text becomes " ".
	 */
	public static String getText(com.pribenia.modeling.analysis.content.Text iText, MegaRoot megaRoot, boolean bReplace) {
		String sText;

		if (iText.isCodeTemplate())
			sText = getCodeTemplate(iText.getText(), megaRoot);
		else
			sText = iText.getText();
		
		if (bReplace)
			return AnalysisRenderingToolbox.getHtmlForPdf(sText);
		if (sText == null) {
    	    sText = " ";	
		}
		return sText;
	}

	/**
	 * Prepares HTML for the PDF text renderer. The replacement order matters: known entities
	 * become plain characters first, "<div" becomes "<br/><span", and every "&" is escaped last.
	 * For example, "a&nbsp;b & c" gives "a b &amp; c". Null or empty input gives "&nbsp;".
	 */
	static String getHtmlForPdf(String sText) {
		if (sText != null && sText.length() > 0)
			return sText.replace("·\t", "  - ").replace("\r\n", "").replace("\t"," ").replace("&nbsp;", " ").replace("&#160;", " ").replace("&rsquo;","'").replace("&lsquo;","'").replace("&#39;","'").replace("&ndash;", "-").replace("<div", "<br/><span").replace("</div>", "</span>").replace("&","&amp;");
		else
			return "&nbsp;";
	}
	
	/**
	 * Resolves a resource file name to a path or URL for the output. Names of zero or one
	 * character give "".
	 */
	public static String getResourceURL(String sHref, MegaCOMObject megaContext, MegaRoot megaRoot) {
		String sSrcReturnText = "";

		if (sHref.length() > 1) {
			short nGenerationMode = 3000;
			if (megaContext != null) {
				Object result;
				
				try {
					// The mode is read here directly as any Number. Errors are swallowed, so the
					// mode stays 3000 and the local-path branch is used.
					result = megaContext.invokePropertyGet("GenerationMode", new Object[] {});
					if (result != null)
						nGenerationMode = ((Number)result).shortValue();
				}
				catch(Exception e) {
				}

				// Mode 0 copies the resource into the site through StdFileCopy and returns the
				// standard path joined with the copied file name.
				if (nGenerationMode == 0)
				{
					String sDestination = (String)( megaContext.invokePropertyGet("StdPath", new Object[] { 1, false }));
					return sDestination + megaContext.invokeFunction("StdFileCopy", new Object[] { sHref, "", ""});
				}
				else if (nGenerationMode == 1)
				{
		            // Modes 1 and 4 get a URL of kind "resource" built by the context.
		            return (String) megaContext.invokeFunction("ObjectURLBuild", new Object[]{"0000000000000000", "0000000000000000", "resource", sHref});
				}
	            else if (nGenerationMode == 4)
	            {
	                return (String) megaContext.invokeFunction("ObjectURLBuild", new Object[]{"0000000000000000", "0000000000000000", "resource", sHref});
	            }
			}
			// Other modes, and any call without a context, use the local file path given by the
			// environment.
			MegaCurrentEnvironment m_currentEnv = megaRoot.currentEnvironment();
			sSrcReturnText = m_currentEnv.getMegaFilePath(sHref, null);
			// replaceAll takes regular expressions, so this doubles each backslash: "C:\a\b.gif"
			// becomes "C:\\a\\b.gif".
			sSrcReturnText = sSrcReturnText.replaceAll("\\\\", "\\\\\\\\");
			m_currentEnv.release();
		}
		return sSrcReturnText;
	}

	/**
	 * Overload without report content, which lets a show/hide view get its toggle.
	 */
	public static void getShowHideStart(MegaRoot megaRoot, StringBuffer sBuffer, View view, Dataset dSet, MegaCOMObject megaContext) {
		getShowHideStart(megaRoot, sBuffer, null, view, dSet, megaContext);
	}

	/**
	 * Same as above; when the report content is not clickable, a show/hide view gets no toggle and
	 * its content is shown, as in generation mode 2.
	 */
	public static void getShowHideStart(MegaRoot megaRoot, StringBuffer sBuffer, ReportContent content, View view, Dataset dSet, MegaCOMObject megaContext) {

		// Opens a view's section in sBuffer. getShowHideEnd closes the div opened here, so each
		// call must be paired with one end call for the same view. A newly generated id ties the
		// SH_ toggle span to the RC_ content div.
		MegaCurrentEnvironment currentEnv = megaRoot.currentEnvironment();
		MegaToolkit toolkitObject = currentEnv.toolkit();

		String sIDRC;

		sIDRC = toolkitObject.getStringFromID(toolkitObject.generateID());

		toolkitObject.release();
		currentEnv.release();		

		String ctt;

		// The title is the dataset's code template text, or the HTML of its title item when that
		// text is empty.
		ctt = getCodeTemplate(dSet.getCodeTemplateID(), megaRoot);

		if ( ctt == null || ctt.length() == 0)
		{
			ctt = AnalysisRenderingToolbox.getItemHTML(dSet.getTitleItem(), megaRoot, megaContext);
		}

		if ( view.isShowHide() ) {
			// A toggle is written only outside mode 2 and when the content is clickable. A view
			// visible by default starts open with a hide call and the close icon; otherwise it
			// starts hidden with a show call and the open icon.
			if ( AnalysisRenderingToolbox.getGenerationMode(megaContext) != 2 && (content == null || !content.isNotClickable()) ) {
				sBuffer.append("<span id=\"SH_"+sIDRC+"\" style=\"cursor:pointer\" onClick=\"");

				if ( view.isVisibleByDefault() ) {
					sBuffer.append("NAEHide('"+sIDRC+"')\"><img src=\"" + AnalysisRenderingToolbox.getResourceURL("analysis_closereport.gif", megaContext, megaRoot) + "\"/></span>&nbsp;"+ctt+"<div style=\"visibility:visible;display:block;\"");
				}
				else {
					sBuffer.append("NAEShow('"+sIDRC+"')\"><img src=\"" + AnalysisRenderingToolbox.getResourceURL("analysis_openreport.gif", megaContext, megaRoot) + "\"/></span>&nbsp;"+ctt+"<div style=\"visibility:hidden;display:none;\"");
				}

				sBuffer.append(" id=\"RC_"+sIDRC+"\">");
			}
			else {
				// Without a toggle, a title is written only when it has more than one character,
				// but a div is always opened so getShowHideEnd has one to close.
				if (ctt.length() > 1)
					sBuffer.append("<p>"+ctt+"</p><div>");
				else
					sBuffer.append("<div>");
			}
		}
		else {
			// A view that is not show/hide gets only a title paragraph and no div, which matches
			// getShowHideEnd appending nothing for it.
			if (ctt.length() > 1)
				sBuffer.append("<p class=\"charttitle\">"+ctt+"</p>");
		}
	}

	public static void getShowHideEnd(StringBuffer sBuffer, View view) {
		if ( view.isShowHide() ) {
			sBuffer.append("</div>");
		}
	}

	/**
	 * Vertical HTML for header items. Text and Value items become rotated images, and images are
	 * always resolved as resources, with no object or absolute URL handling. A null item gives "",
	 * and View or unknown classes give a bracketed marker.
	 */
	public static String getVerticalItemHTML(Item item, MegaRoot megaRoot, MegaCOMObject megaContext, Boolean bField) {
		String sResult = "";

		if (item != null) {
			if (item instanceof MegaObjectProperty)
				return AnalysisRenderingToolbox.getMegaObjectVerticalHTML(((MegaObjectProperty)item).getObject(), ((MegaObjectProperty)item).getProperty(), ((MegaObjectProperty)item).getName(), megaRoot, ((MegaObjectProperty)item).isHasIcon(), megaContext, bField);
			else if (item instanceof com.pribenia.modeling.analysis.content.Text) {
				String sLink;
				if ((sLink = ((com.pribenia.modeling.analysis.content.Text)item).getLink()).length() > 0) {
					return "<p><a href=\"" + sLink + "\">" + AnalysisRenderingToolbox.getVerticalTextImage(getText((com.pribenia.modeling.analysis.content.Text)item, megaRoot, false), megaRoot, megaContext) + "</a></p>";
				}
				else
					return "<p>" + AnalysisRenderingToolbox.getVerticalTextImage(getText((com.pribenia.modeling.analysis.content.Text)item, megaRoot, false), megaRoot, megaContext) + "</p>";
			}
			else if (item instanceof View) {
				sResult = "[UNHANDLED TYPE: This is a view in a view, should not end up here]";
			}
			else if (item instanceof Value) {
				// HTML tags are stripped from the value before drawing, so '<div
				// align="right">42</div>' is drawn as "42".
				return AnalysisRenderingToolbox.getVerticalTextImage(AnalysisRenderingToolbox.getHTMLValueContent((Value)item, megaContext, megaRoot).replaceAll("<[^>]*>", ""), megaRoot, megaContext);
			}
			else if (item instanceof com.pribenia.modeling.analysis.content.Image) {
				return "<img alt=\"" + StringEscapeUtils.escapeHtml(((com.pribenia.modeling.analysis.content.Image)item).getTitle()) + "\" src=\"" + AnalysisRenderingToolbox.getResourceURL(((com.pribenia.modeling.analysis.content.Image)item).getFile(), megaContext, megaRoot) + "\"/>";
			}
			else if (item instanceof BlankItem) {
				return "";
			}
			else {
				sResult = "[UNHANDLED TYPE: Unknown]";
			}
		}
		else {
			sResult = "";
		}
		return sResult;
	}

	/**
	 * Vertical PDF variant. Text and Value items become Image paragraphs drawn by
	 * getVerticalTextImageURL, and a Text link becomes a hyperlink on the image. A null item, a
	 * View or an unknown class gives null.
	 */
	public static Paragraph getVerticalItemPDFParagraph(Item item, MegaRoot megaRoot, MegaCOMObject megaContext, Boolean bField) {
		Paragraph returnValue = null;
		String sFile;
		Image img;

		if (item != null) {
			if (item instanceof MegaObjectProperty)
				returnValue = AnalysisRenderingToolbox.getMegaObjectVerticalPDFParagraph(((MegaObjectProperty)item).getObject(), ((MegaObjectProperty)item).getProperty(), ((MegaObjectProperty)item).getName(), megaRoot, ((MegaObjectProperty)item).isHasIcon(), megaContext, bField);
			else if (item instanceof com.pribenia.modeling.analysis.content.Text) {
				sFile = AnalysisRenderingToolbox.getVerticalTextImageURL(AnalysisRenderingToolbox.getText((com.pribenia.modeling.analysis.content.Text)item, megaRoot, false), megaRoot, megaContext);

				img = new Image();
				img.getImageInfo().setFile(sFile);

				String sLink;
				if ((sLink = ((com.pribenia.modeling.analysis.content.Text)item).getLink()).length() > 0) {
					Hyperlink hyperlink = new Hyperlink();
					hyperlink.setUrl(sLink);
					img.setHyperlink(hyperlink);
				}
				returnValue = img;
			}
			else if (item instanceof View) {
			}
			else if (item instanceof Value) {
				sFile = AnalysisRenderingToolbox.getVerticalTextImageURL(AnalysisRenderingToolbox.getHTMLValueContent((Value)item, megaContext, megaRoot), megaRoot, megaContext);

				img = new Image();
				img.getImageInfo().setFile(sFile);

				returnValue = img;
			}
			else if (item instanceof com.pribenia.modeling.analysis.content.Image) {
				img = new Image();
				img.getImageInfo().setTitle(((com.pribenia.modeling.analysis.content.Image)item).getTitle());
				img.getImageInfo().setFile(AnalysisRenderingToolbox.getResourceURL(((com.pribenia.modeling.analysis.content.Image)item).getFile(), megaContext, megaRoot));
				returnValue = img;
			}
		}
		return returnValue;
	}

	/**
	 * Returns an img tag for the rotated text, with the text as alt, or the text itself when the
	 * image could not be written.
	 */
	public static String getVerticalTextImage(String sText, MegaRoot megaRoot, MegaCOMObject megaContext) {
		String sHtmlText = "";
		String sImage = AnalysisRenderingToolbox.getVerticalTextImageURL(sText, megaRoot, megaContext);
		
		if (sImage.length() > 0)
			sHtmlText = "<img alt=\""+sText+"\" src=\"" + sImage + "\"></img>";
		else
			sHtmlText = sText;
		
		return sHtmlText;
	}
	
	/**
	 * Draws the text rotated 90 degrees into a ChartDirector DrawArea and shrinks the canvas to
	 * the text. It writes the result under a new generated file name in the write folder and
	 * returns the matching read path, or "" when writing fails. The license is set on every call,
	 * before the DrawArea is created.
	 */
	public static String getVerticalTextImageURL(String sText, MegaRoot megaRoot, MegaCOMObject megaContext) {
        setChartDirectorLicense(megaRoot);
		
		DrawArea d = new DrawArea();
		String sImageFormat = "";
		short nGenerationMode = AnalysisRenderingToolbox.getGenerationMode(megaContext);
		
		// In mode 4 the colours depend on the style sheet. With the v1r3 sheet, white is the
		// background and is made transparent, and the text is black. Otherwise the background is
		// 0x54b3, also made transparent, and the text is white.
		if (nGenerationMode == 4) {
			if (currentSpecificCss.equals("anls_all_dtpx_v1r3.css")) {
				d.setSize(100, 1000, 0xffffff); 		
				d.setTransparentColor(0xffffff);
			}
			else {
				d.setSize(100, 1000, 0x54b3); 			
				d.setTransparentColor(0x54b3);
			}
			sImageFormat = "png";

		}
		else if(nGenerationMode != 2) {
			d.setSize(100, 1000); 
			d.setTransparentColor(0xffffff);
			sImageFormat = "png";
		}
		else {
			// Mode 2 uses a grey background with no transparent colour (-1) and writes a jpg
			// rather than a png.
			d.setSize(100, 1000, 0xdcdcdc); 
			d.setTransparentColor(-1);
			sImageFormat = "jpg"; 
		}
		
		// The text is 10-point Arial at an angle of 90 degrees, drawn at the origin before the
		// canvas is resized.
		TTFText t = d.text(sText, "Arial", 0, 10, 0, 90, false);
		if (nGenerationMode == 4 && !currentSpecificCss.equals("anls_all_dtpx_v1r3.css"))
			t.draw(0, 0, 0xffffff);
		else
			t.draw(0, 0, 0x000000);
		// The canvas starts at 100x1000 so the text fits, then is cut to the text width and its
		// height plus 5 pixels.
		d.setSize(t.getWidth(), t.getHeight() + 5);
		
		MegaCurrentEnvironment megaCurrentEnvironment = megaRoot.currentEnvironment();
		MegaToolkit megaToolkit = megaCurrentEnvironment.toolkit();
		// Each call writes a new file named from a freshly generated id, so images are never
		// overwritten or reused.
		String sFileName = megaToolkit.getStringFromID(megaToolkit.generateID())+"."+sImageFormat;
		megaToolkit.release();
		megaCurrentEnvironment.release();

		if( d.out(AnalysisRenderingToolbox.getGenerationFolderWrite(megaContext, megaRoot)+sFileName) )
			return AnalysisRenderingToolbox.getGenerationFolderRead(megaContext, megaRoot, sFileName);
		else
			return "";
	}
	
	/**
	 * Plain text of an item. It returns null for a null item or a BlankItem. Values give their
	 * toString and images their title, while View and unknown classes give bracketed marker text.
	 */
	public static String getItemText(Item item, MegaRoot megaRoot) {
		
		if (item != null) {
			if (item instanceof MegaObjectProperty) {
				return AnalysisRenderingToolbox.getMegaObjectText(((MegaObjectProperty)item).getObject(), ((MegaObjectProperty)item).getProperty(), ((MegaObjectProperty)item).getName(), megaRoot);
			}
			else if (item instanceof com.pribenia.modeling.analysis.content.Text) {
				return AnalysisRenderingToolbox.getText((com.pribenia.modeling.analysis.content.Text)item, megaRoot, false);
			}
			else if (item instanceof View) {
				return "[UNHANDLED TYPE: View as plain text]";
			}
			else if (item instanceof Value) {
				return ((Value)item).getValue().toString();
			}
			else if (item instanceof com.pribenia.modeling.analysis.content.Image) {
				return ((com.pribenia.modeling.analysis.content.Image)item).getTitle();
			}
			else if (item instanceof BlankItem) {
                return null;
            }
			return "[UNHANDLED TYPE: Unknown]";
		}
		return null;
	}

	/**
	 * Refreshes the palette cache, then picks a colour by index modulo the palette length. With
	 * pie order, the index is first mapped through currentPieOrder. For example, with pie order
	 * {3,1,4} and iColor 4, 4 % 3 = 1, so pie order slot 1 holds 1 and palette colour 1 is used.
	 */
	public static int getHexaColor(int iColor, boolean bUsePieOrder, short nGenerationMode, MegaRoot megaRoot) {
		checkColorPalette(nGenerationMode, megaRoot);

		// An empty palette makes the modulo throw ArithmeticException.
		if (bUsePieOrder == true && currentPieOrder != null)
			return currentColorPalette[currentPieOrder[(iColor) % (currentPieOrder.length)] % (currentColorPalette.length)];
		else
			return currentColorPalette[(iColor) % (currentColorPalette.length)];
	}

	/**
	 * Pads the hex form to six digits: 0xFF gives "00000ff", and its last six characters are
	 * "0000ff".
	 */
	public static String getHexaXLSColor(int iColor, boolean bUsePieOrder, short nGenerationMode, MegaRoot megaRoot) {
		String color = "00000"+java.lang.Integer.toHexString(getHexaColor(iColor, bUsePieOrder, nGenerationMode, megaRoot));
		return color.substring(color.length() - 6);
	}

	public static String getHTMLColor(int iColor, boolean bUsePieOrder, short nGenerationMode, MegaRoot megaRoot) {
		return "#"+getHexaXLSColor(iColor, bUsePieOrder, nGenerationMode, megaRoot);
	}

	/**
	 * Palette colour for the generation mode of the analysis being generated.
	 */
	public static int getHexaColor(int iColor, boolean bUsePieOrder, MegaRoot megaRoot) {
		// Uses the generation mode of the running analysis rather than one passed in.
		return getHexaColor(iColor, bUsePieOrder, getCurrentGenerationMode(), megaRoot);
	}

	public static String getHTMLColor(int iColor, boolean bUsePieOrder, MegaRoot megaRoot) {
		return getHTMLColor(iColor, bUsePieOrder, getCurrentGenerationMode(), megaRoot);
	}

	/**
	 * Generation mode of the analysis being generated, 3000 when there is none.
	 */
	private static short getCurrentGenerationMode() {
		// Without a running analysis, getGenerationMode(null) gives 3000.
		Analysis analysisContext = AnalysisSingleton.getAnalysis();
		if (analysisContext != null)
			return analysisContext.getGenerationMode();
		return getGenerationMode(null);
	}

	/**
	 * Rebuilds the shared palette cache only when the style sheet user parameter differs from the
	 * one of the last build. The mode is consulted only during a rebuild, so a later call with
	 * another mode and the same parameter keeps the cached palette. The method is synchronized so
	 * two threads do not rebuild the shared arrays at the same time.
	 */
	synchronized static void checkColorPalette(short nGenerationMode, MegaRoot megaRoot) {
		MegaCurrentEnvironment environment = megaRoot.currentEnvironment();
		String sOption = ((environment).getUserParameter("Anywhere", "Hopex Style Sheet"));
		
		if (currentPaletteOption == null || sOption.equals(currentPaletteOption) == false) {
			// The option is recorded before the build, so if the build throws, later calls with
			// the same option skip rebuilding.
			currentPaletteOption = sOption;
			MegaObject styleSheetObject;
			MegaObject megaObjectWorkingPalette = null;
			
			// In modes 4 and 2, outside Windows mode, the first report palette of the named style
			// sheet is used. Every other case, or a style sheet without palettes, falls back to
			// the fixed palette below.
			if (((nGenerationMode == 4) || (nGenerationMode == 2)) && !environment.isWindowsMode()) {
				MegaCollection colStyleSheets = megaRoot.getCollection("~)Nb5gYnxKz3K[HOPEX Style Sheet]", new Object[] {});

				styleSheetObject = colStyleSheets.get("~"+currentPaletteOption);

				if (styleSheetObject.exists()) {
					MegaCollection reportPalettesCollection = styleSheetObject.getCollection("~xh8XWQ8(KvM3[HOPEX Report Palette]", new Object[] {});
					if (reportPalettesCollection.size() > 0)
						megaObjectWorkingPalette = reportPalettesCollection.get(1);
				}
			}

			if (megaObjectWorkingPalette == null) {
				MegaCollection colLibraries = megaRoot.getCollection("~eiLa7G9zKTXG[HOPEX Color Palette]", new Object[] {});
				megaObjectWorkingPalette = colLibraries.get("~t4Jkhch)KrcA[HOPEX V1R2 Windows Front-End Report Palette Colors]");
			}		
		
			// Colours are read in their Order. Each colour value is a property of the palette
			// keyed by the colour object's id.
			MegaCollection colColors = megaObjectWorkingPalette.getCollection("~djLavR9zKn5I[Color]", new Object[]{"~410000000H00[Order]"});

			currentColorPalette = new int[colColors.size()];
		
			int i = 0;
			for (Iterator colIt = colColors.iterator();colIt.hasNext();) {
				MegaObject colorObj = (MegaObject)colIt.next();
				int iWinColor = ((Integer)megaObjectWorkingPalette.getProp(colorObj.getID(), "Internal")).intValue();
		
				// Converts the stored BGR value to RGB by swapping the low and high bytes:
				// 0x0000FF becomes 0xFF0000.
				currentColorPalette[i] = ((iWinColor & 0xFF) << 16) + (iWinColor & 0xFF00) + ((iWinColor & 0xFF0000) >> 16);		
				i++;
			}

			// The pie order comes from the SpecificOrders section, key Pie, of the palette's
			// settings, as a comma-separated list of palette indexes.
			MegaAttribute prvSettingAttr = megaObjectWorkingPalette.getAttribute("~T000)))yNHQC[_Settings]"); 
			String sPie = prvSettingAttr.getAsPrivateProfile().getKeyValue("SpecificOrders", "Pie");
			currentPieOrder = null;

			if (sPie != null) {
				String[] sParts = sPie.split(",");
				// A single entry leaves currentPieOrder null. Parts that are not integers make
				// parseInt throw NumberFormatException.
				if (sParts.length > 1) {
					currentPieOrder = new int[sParts.length];

					int j = 0;
					for (String sPart : sParts) {
						currentPieOrder[j] = java.lang.Integer.parseInt(sPart); 
						j++;
					}
				}
			}

			// The CSS name becomes the style sheet's report style sheet name plus ".css". When the
			// style sheet is not found, the previous name stays.
			styleSheetObject = megaRoot.getCollection("~)Nb5gYnxKz3K[HOPEX Style Sheet]", new Object[] {}).get("~"+currentPaletteOption);
			if (styleSheetObject.exists())
				currentSpecificCss = styleSheetObject.getProp("~BKb55bnxKzAK[Report Style Sheet Name]") + ".css";			
		}
	}

	/**
	 * Same BGR-to-RGB conversion as checkColorPalette, for a given palette and without caching, so
	 * the collection is read on every call. An empty palette makes the modulo throw
	 * ArithmeticException.
	 */
	public static int getHexaColorFromPalette(int iColor, MegaObject megaObjectPalette) {
		MegaCollection colColors = megaObjectPalette.getCollection("~djLavR9zKn5I[Color]", new Object[]{"~410000000H00[Order]"});

		int[] aColors = new int[colColors.size()];
	
		int i = 0;
		for (Iterator colIt = colColors.iterator();colIt.hasNext();) {
			MegaObject colorObj = (MegaObject)colIt.next();
			int iWinColor = ((Integer)megaObjectPalette.getProp(colorObj.getID(), "Internal")).intValue();
	
			aColors[i] = ((iWinColor & 0xFF) << 16) + (iWinColor & 0xFF00) + ((iWinColor & 0xFF0000) >> 16);		
			i++;
		}

		return aColors[(iColor) % (aColors.length)];
	}
	
	public static String getHexaColorStringFromPalette(int iColor, MegaObject megaObjectPalette) {
		int iColorPalette = getHexaColorFromPalette(iColor, megaObjectPalette);
	
		// Left-pads the hex form to six digits before adding "#", as getHexaXLSColor does.
		String color = "00000"+java.lang.Integer.toHexString(iColorPalette);
		return "#"+color.substring(color.length() - 6);
	}
	
	/**
	 * Concatenates the formatted comments of the object's system notes, in Order, whose type has
	 * one specific hexadecimal id; notes of other types are skipped. A null collection gives "".
	 */
	public static String getReportNote(MegaObject megaObject, MegaCOMObject megaContext) {
		MegaCollection noteCollection = megaObject.getCollection("~naxR(M7SAjH0[System note]", new Object[]{"~410000000H00[Order]"});
		
		if (noteCollection != null) {
			String sResultNote = "";

			// Traitement collection le ~naxR(M7SAjH0[System note]
			for (int i=1;i<=noteCollection.size();i++) {
				MegaObject note = noteCollection.get(i);
				MegaCollection noteTypeCollection = note.getCollection("~ZUtQSI7m05B0[_Type", new Object[]{});
				
				// Traitement collection le ~ZUtQSI7m05B0[_Type
				for (int j=1;j<=noteTypeCollection.size();j++) {
					MegaObject noteType = noteTypeCollection.get(j);

                    // A note is kept when any of its types matches, so a note carrying that type
                    // twice would be appended twice.
                    if (noteType.getProp("~H20000000550[_HexaIdAbs]").equals("F232357D429709E6"))
					    sResultNote += getFormatedComment(note, megaContext);
					
					noteType.release();
					noteType = null;
				}
				
				noteTypeCollection.release();
				noteTypeCollection = null;
			}
			noteCollection.release();
			noteCollection = null;
			
			return sResultNote;
		}
		else {
			return "";
		}
	}

	public static String getFormatedComment(MegaObject megaObject, MegaCOMObject megaContext) {
		return getFormatedProperty(megaObject, "~f10000000b20[Comment]");
	}

	/**
	 * Read-only formatted property with the usual confidentiality and availability guards. The
	 * edit helpers fall back to it when a property is not updatable.
	 */
	protected static String getFormatedProperty(MegaObject megaObject, String sMegaProperty) {
		MegaRoot root = megaObject.getRoot();
		boolean bHasOption = AnalysisRenderingToolbox.getHasFontOption(root);
		root.release();

		if( ((Boolean)megaObject.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})) ) {
			return "xxxxxx";
		}

		if( !((Boolean)megaObject.invokePropertyGet("isAvailable", new Object[] {})) ) {
			return "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
		}

		MegaAttribute attribute = megaObject.getAttribute(sMegaProperty);
		String sText = "";
	
		if (bHasOption)
			sText = attribute.getFormated("~LQDYO58M6tmC[HTML]", "");
		else
			sText = attribute.getFormated("~LQDYO58M6tmC[HTML]", "NOFONT");
	
		attribute.release();
		attribute = null;
		
		return sText;
	}
	
	/**
	 * In-place edit of the Comment property, with an "add a comment" code template text as the
	 * placeholder for an empty value. sCodeTemplate is passed on as the format type, so a "-R"
	 * suffix there drops the outer div.
	 */
	public static String getFormatedCommentWithEdit(MegaObject megaObject, MegaCOMObject megaContext, String sCodeTemplate) {
		if (megaObject != null) {
			MegaRoot root = megaObject.getRoot();
			String sCT = getCodeTemplate("~i0ugntUeCHZ0[Analysis - Add a comment]", root);
			root.release();
			
			return AnalysisRenderingToolbox.getFormatedWithInPlaceEdit(megaObject, "~f10000000b20[Comment]", megaContext, sCT, sCodeTemplate, "", false);
		}
		else 
			return "";
	}
	
	/**
	 * Same as getFormatedCommentWithEdit for the Link Comment of the relationship the object was
	 * reached through. It returns "" when there is no such link.
	 */
	public static String getFormatedLinkCommentWithEdit(MegaObject megaObject, MegaCOMObject megaContext, String sCodeTemplate) {
		MegaObject linkObject = megaObject.getRelationship();
		
		if (linkObject != null && linkObject.getID() != null) {
			MegaRoot root = megaObject.getRoot();
			String sCT = getCodeTemplate("~73ugouUeCre0[Analysis - add a comment for this report]", root);
			root.release();
			String sResult = AnalysisRenderingToolbox.getFormatedWithInPlaceEdit(linkObject, "~C3cm9FyluS20[Link Comment]", megaContext, sCT, sCodeTemplate, "", false);
			linkObject.release();
			
			return sResult;
		}
		else
			return "";
	}

    /**
     * Web Generation mode : Fills a DIV tag for later dynamical edition
     *
     * @param megaObject        The object from which the property will be displayed
     * @param sMegaProperty     The property actually displayed
     * @param sOverrideName     Text displayed when the property is empty
     * @param sFormatType       Must start with "HTML" for the DIV to be generated; with "HTML-R" the DIV tag itself won't be generated.
     * @param sInPlaceEdition   "true" or "false" forces the font option, otherwise it depends on the engine settings
     */
    @Deprecated
	public static String getFormatedWithEdit(MegaObject megaObject, String sMegaProperty, MegaCOMObject megaContext, String sPropertyPageClsId, String sOverrideName, String sFormatType, String sInPlaceEdition) {
		// The default is overwritten in every branch below; "true" and "false" force the option,
		// and anything else asks getHasFontOption.
		boolean bHasOption = true;	
		
		if (sInPlaceEdition.equals("true"))
			bHasOption = true;
		else if (sInPlaceEdition.equals("false"))
			bHasOption = false;
		else {
			MegaRoot m_root = megaObject.getRoot();
			bHasOption = AnalysisRenderingToolbox.getHasFontOption(m_root); 
			m_root.release();
		}
		
		// Object not available or confidential
		if ( ((Boolean)megaObject.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})) )
			return "xxxxxx";

		if ( !((Boolean)megaObject.invokePropertyGet("isAvailable", new Object[] {})) )
			return "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
				
		// WFQuery is asked on the source object when it exists, and on the object itself
		// otherwise. bObjectRelease keeps the caller's object from being released.
		MegaObject source = megaObject.getSource();

		boolean bObjectRelease=true;
		if(!source.exists()) {
			source.release();
			source=megaObject;
			bObjectRelease=false;
		}
		
		// Cool way to test if the property is updatable...
		String sWFQueryResult="";
		sWFQueryResult = (String)source.callFunction("~R2mHVReGFP46[WFQuery]", new Object[]{sMegaProperty} );
		
		if(bObjectRelease) source.release();

		// Without "U" in the WFQuery result, the property is shown read-only through
		// getFormatedProperty, with no edit markup.
		if(!sWFQueryResult.contains("U"))
            return getFormatedProperty(megaObject, sMegaProperty);

		MegaAttribute attribute = megaObject.getAttribute(sMegaProperty);
		String sRes = "";
	
		if (bHasOption)
			sRes = attribute.getFormated("~LQDYO58M6tmC[HTML]", "");
		else
			sRes = attribute.getFormated("~LQDYO58M6tmC[HTML]", "NOFONT");

		// Add color square if object is coloured
		String sColor = "";
		// Unlike the in-place variant, a value picture is put before the text here, and the colour
		// square is also added in the non-empty branch, so both can appear.
		MegaCOMObject attributevalue =	(attribute.getAttributeValue(megaObject.getProp(sMegaProperty, "Internal")));
		if (attributevalue != null && attributevalue instanceof MegaObject) {
			MegaRoot objectRoot = megaObject.getRoot();
			MegaCollection collMetaAttributeValues = (objectRoot.getCollection("~a20000000I20[MetaAttributeValue]", new Object[] {}));

			MegaObject metaAttributeValue = (collMetaAttributeValues.get(((MegaObject)attributevalue).megaUnnamedField()));

			objectRoot.release();
			collMetaAttributeValues.release();

			String sRGBColor = (String)(metaAttributeValue.getProp("~i30000000nA0[RGBColor]", "External"));
			String sPictureColor = "";
			
			MegaObject metaPicture;
			MegaCollection collMetaPictures = (metaAttributeValue.getCollection("~6G4Kz2r7ty00[MetaPicture]", new Object[] {}));

			if (collMetaPictures.size() >= 1) {
				metaPicture = (collMetaPictures.get(1));
				sPictureColor = "<img src=\"" + AnalysisRenderingToolbox.getObjectIconURL(metaPicture, megaContext) + "\"/>&nbsp;";
				metaPicture.release();
				metaPicture = null;
			}

			if (sRGBColor.length() > 0)
				sColor = "<div style=\"background-color:" + sRGBColor + ";width:16px;height:16px;float:left;\"></div>&nbsp;";

			collMetaPictures.release();
			collMetaPictures = null;
			attributevalue.release();
			attributevalue = null;
			metaAttributeValue.release();
			metaAttributeValue = null;

			sRes = sPictureColor + sRes;
		}

		attribute.release();
		attribute = null;

		// Edit markup is added only for format types starting with "HTML", only in modes 3, 3000
		// and 4, and only when the Protection status is 10, 30 or 40. Every other case returns the
		// formatted text as it is.
		if(sFormatType.startsWith("HTML")) {
			short nGenerationMode = AnalysisRenderingToolbox.getGenerationMode(megaContext);

			if (!(nGenerationMode == 3 ||
				   nGenerationMode == 3000 ||
				   nGenerationMode == 4)) {
				return sRes;
			}		
			int propertyStatus = 0;
			
			// Checking if property can be edited (installed, under control, protected)
			MegaCOMObject mo_protection = (MegaCOMObject)megaObject.callFunction("~4p)tV1UQ)800[Protection]", new Object[] {});
			propertyStatus = (Integer) mo_protection.invokePropertyGet("Status", new Object[]{});
			mo_protection.release();
			
			// Only for "installed" object
			if ( propertyStatus != 10 && propertyStatus != 30 && propertyStatus != 40 )
				return sRes;

			MegaRoot megaRoot = megaObject.getRoot();		

			// Build title... shortname
			MegaObject megaObj = megaRoot.getObjectFromID(sMegaProperty);
			// The title shows the property's short name, or the class name of the object when that
			// property page id is given.
			String sShortName = megaObj.getProp("~Z20000000D60[Nom court]");
			if ("{242E224F-45AE-007B-FFFF-FFFFFFFFFFFF}".equals(sPropertyPageClsId))
				sShortName = megaObject.getClassObject().getProp("Name");
		
			// Checking code template
			String sCT = getCodeTemplate("~cW4W3PFv8HV1[Click here to edit property]",megaRoot);
		
			// The Comment and Link Comment properties get a default property page id when none is
			// given or it is shorter than 20 characters.
			if (sMegaProperty.equals("~f10000000b20[Comment]") || sMegaProperty.equals("~C3cm9FyluS20[Link Comment]")) {
				if ( sPropertyPageClsId == null || sPropertyPageClsId.length() < 20 )
					// Comment GUID
					sPropertyPageClsId = "{6A2568FA-37B9-001B-FFFF-FFFFFFFFFFFF}";
			}

			// The div id is "MO_" + object path + "_" + property. Its click handler opens the
			// property page with the path, page id, property, override name and font option.
			String sDIV = "";

			// Only open the div if we don't need and LR.
			if ( !sFormatType.endsWith("-R") )
				sDIV = "<div id=\"MO_" + megaObject.invokeFunction("getPath", new Object[] { }) + "_" + sMegaProperty + "\" title='" + 
							  sCT + " " + sShortName + "' onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';\" " +
							  "onmouseout=\"style.color=''; style.backgroundColor='';\" style='cursor:hand;' " +
							  "onclick='PropertyPageWithActivePageAndRefresh(\"" + megaObject.invokeFunction("getPath", new Object[] { }) + "\", \"" + sPropertyPageClsId + "\",\"" + sMegaProperty + "\",\""+sOverrideName+"\",\""+bHasOption+"\")'>";	
		
			if (sRes.length() == 0) {
				sRes = sDIV + "<div style=\"color:#434343;font-size:12px;\" onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';style.cursor='hand';\" onmouseout=\"style.color='#434343'; style.backgroundColor='';\">";
			
				if(sOverrideName != null && sOverrideName.length() > 0) {
					sRes += sOverrideName;	
				}
				else if ("{242E224F-45AE-007B-FFFF-FFFFFFFFFFFF}".equals(sPropertyPageClsId))
					sRes += "["+sCT+" "+sShortName+"]";
			 	else
					sRes += "["+getCodeTemplate("~B0uganUeC9Q0[Analysis - Add]",megaRoot)+" "+sShortName+"]";

				sRes+="</div>";
			}
			else {
				sRes = sDIV + sColor + sRes;
			}
				
			// The closing tag is added only when the opening div was written, so "-R" callers
			// supply their own div.
			if ( !sFormatType.endsWith("-R") )
				sRes += "</div>";

			megaObj.release();
			
			megaRoot.release();

			// Line feeds and carriage returns become spaces, so the returned markup holds no line
			// breaks.
			return sRes.replace("\n", " ").replace("\r"," "); 
		}
		else {
			return sRes;
		}
	}

	/**
	 * Generation of HTML code for dynamic edition of some properties
	 * @param megaObject				Mega Object
	 * @param sMegaProperty				Property to display and edit
	 * @param megaContext				Generation context
	 * @param sOverrideName				Text displayed when the property is empty
	 * @param sFormatType				If it ends with "-R", no div tag will be generated
	 * @param sInPlaceEdition			"true" or "false" forces the font option, otherwise it depends on the engine settings
	 * @param bHasIcon					Force the display of the object icon
	 */
    public static String getFormatedWithInPlaceEdit(MegaObject megaObject, String sMegaProperty, MegaCOMObject megaContext, String sOverrideName, String sFormatType, String sInPlaceEdition, boolean bHasIcon) {
		// Builds the in-place edit markup whose click calls NAEInPlaceEditAndRefresh. After the
		// read-only checks, every return path wraps the result with wrapWithMenu when bHasIcon is
		// set, and megaRoot is released on each path.
		MegaRoot megaRoot = megaObject.getRoot();
		boolean bHasOption = true;	

		if (sInPlaceEdition.equals("true"))
			bHasOption = true;
		else if (sInPlaceEdition.equals("false"))
			bHasOption = false;
		else {
			bHasOption = AnalysisRenderingToolbox.getHasFontOption(megaRoot); 
		}

		if( ((Boolean)megaObject.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})) ) {
			megaRoot.release();
			return "xxxxxx";
		}

		if( !((Boolean)megaObject.invokePropertyGet("isAvailable", new Object[] {})) ) {
			megaRoot.release();
			return "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
		}

		// WFQuery is asked on the source object when it exists, and on the object itself
		// otherwise.
		MegaObject source = megaObject.getSource();
		
	    if (!source.exists()) {
	    	source = megaObject;
	    }

	    String sWFQueryResult = (String)source.callFunction("~R2mHVReGFP46[WFQuery]", new Object[]{sMegaProperty} );

		// Without "U" in the WFQuery result, the property is shown read-only, without icon or
		// menu.
		if (!sWFQueryResult.contains("U")) {
			megaRoot.release();
			return getFormatedProperty(megaObject, sMegaProperty);
		}

		MegaAttribute attribute = megaObject.getAttribute(sMegaProperty);
		String sRes = "";

		if (bHasOption)
			sRes = attribute.getFormated("~LQDYO58M6tmC[HTML]", "");
		else
			sRes = attribute.getFormated("~LQDYO58M6tmC[HTML]", "NOFONT");

		// Add color square if object is coloured
		String sColor = "";
		// When the value maps to a MegaObject, its picture goes before the text, and the colour
		// square is used only when there is no picture. The object icon is added only when the
		// value is not such an object.
		MegaCOMObject attributevalue = (attribute.getAttributeValue(megaObject.getProp(sMegaProperty, "Internal")));
		if (attributevalue != null && attributevalue instanceof MegaObject) {
			MegaCollection collMetaAttributeValues = (megaRoot.getCollection("~a20000000I20[MetaAttributeValue]", new Object[] {}));
			MegaObject metaAttributeValue = (collMetaAttributeValues.get(((MegaObject) attributevalue).megaUnnamedField()));
			collMetaAttributeValues.release();

			String sRGBColor = (String) (metaAttributeValue.getProp("~i30000000nA0[RGBColor]", "External"));
			String sPictureColor = "";

			MegaObject metaPicture;
			MegaCollection collMetaPictures = (metaAttributeValue.getCollection("~6G4Kz2r7ty00[MetaPicture]", new Object[] {}));

			if (collMetaPictures.size() >= 1) {
				metaPicture = (collMetaPictures.get(1));
				sPictureColor = "<img src=\"" + AnalysisRenderingToolbox.getObjectIconURL(metaPicture, megaContext) + "\"/>&nbsp;";
				metaPicture.release();
				metaPicture = null;
			}
			else {
				if (sRGBColor.length() > 0)
					sColor = "<div style=\"background-color:" + sRGBColor + ";width:16px;height:16px;float:left;\"></div>&nbsp;";
			}

			collMetaPictures.release();
			collMetaPictures = null;
			attributevalue.release();
			attributevalue = null;
			metaAttributeValue.release();
			metaAttributeValue = null;

			sRes = sPictureColor + sRes;
		}
		else if (bHasIcon) {
			String sPicturePath = AnalysisRenderingToolbox.getObjectIconURL(megaObject, megaContext);
			sRes = "<img src=\"" + sPicturePath + "\"/>&nbsp;" + sRes; 
		}

		attribute.release();
		attribute = null;

		short nGenerationMode = AnalysisRenderingToolbox.getGenerationMode(megaContext);

		// Outside modes 3, 3000 and 4 no edit div is written, but the menu wrapping still applies.
		if (!(nGenerationMode == 3 || nGenerationMode == 3000 || nGenerationMode == 4)) {
			if (bHasIcon)
				sRes = wrapWithMenu(sRes, megaContext, megaObject);
			megaRoot.release();
			return sRes;
		}
		int propertyStatus = 0;

		// Checking if property can be edited (installed, under control, protected)
		MegaCOMObject mo_protection = (MegaCOMObject) megaObject.callFunction("~4p)tV1UQ)800[Protection]", new Object[] {});
		// Only statuses 10, 30 and 40 get the edit div; any other status returns the plain
		// formatted text.
		propertyStatus = (Integer) mo_protection.invokePropertyGet("Status", new Object[] {});
		mo_protection.release();

			// Only for "installed" object
			if (propertyStatus != 10 && propertyStatus != 30 && propertyStatus != 40) {
			if (bHasIcon)
				sRes = wrapWithMenu(sRes, megaContext, megaObject);
			megaRoot.release();
			return sRes;
		}
		
		// Build title... shortname
		MegaObject mo = megaRoot.getObjectFromID(sMegaProperty);
		String sShortName = mo.getProp("~Z20000000D60[Nom court]");
		mo.release();
		mo = null;
		
		// Checking code template
		String sCT = getCodeTemplate("~cW4W3PFv8HV1[Click here to edit property]", megaRoot);
		
		String sDIV = "";
		
		// Only open the div if we don't need and LR.
		if ( !sFormatType.endsWith("-R") ) {
			// The click handler receives the event, the object path, the property and the font and
			// icon flags as strings.
			sDIV = "<div id=\"MO_" + megaObject.invokeFunction("getPath", new Object[] {}) + "_" + sMegaProperty + "\" title='" + sCT + " " + sShortName + "' "
					+ "onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';\" onmouseout=\"style.color=''; style.backgroundColor='';\" style='cursor:hand;' "
					+ "onclick='NAEInPlaceEditAndRefresh(event,\"" + megaObject.invokeFunction("getPath", new Object[] {}) + "\",\"" + sMegaProperty + "\",\"" + bHasOption
					+ "\",\"" + bHasIcon + "\")'>";
		}

		// An empty value becomes a placeholder with the override name, or "[<add template> <short
		// name>]".
		if (sRes.length() == 0) {
			sRes = sDIV + "<div style=\"color:#434343;font-size:12px;\" onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';style.cursor='hand';\" "
					+ "onmouseout=\"style.color='#434343'; style.backgroundColor='';\">";

			if (sOverrideName != null && sOverrideName.length() > 0) {
				sRes += sOverrideName;
			}
			else {
				sRes += "[" + getCodeTemplate("~B0uganUeC9Q0[Analysis - Add]", megaRoot) + " " + sShortName + "]";
			}

			sRes += "</div>";
		}
		else {
			sRes = sDIV + sColor + sRes;
		}	

		if (!sFormatType.endsWith("-R")) {
			sRes += "</div>";
		}
		megaRoot.release();
		// The menu wraps the whole edit div, so the context menu and the click edit share one
		// element.
		if (bHasIcon)
			sRes = wrapWithMenu(sRes, megaContext, megaObject);

		return sRes.replace("\n", " ").replace("\r", " ");
	}

    @Deprecated
    public static String getFormatedWithInPlaceEdit(MegaObject megaObject, String sMegaProperty, MegaCOMObject megaContext, String sOverrideName, String sFormatType, String sInPlaceEdition) {
        // Kept for callers that predate the icon flag; it never shows the icon.
        return getFormatedWithInPlaceEdit(megaObject, sMegaProperty, megaContext, sOverrideName, sFormatType, sInPlaceEdition, false);
    }

	public static void setChartDirectorLicense(MegaRoot megaRoot) {
        // Called before each ChartDirector DrawArea is created.
        Licenses.setChartDirectorLicense(megaRoot); 
    }
	

	public static String getDiagramMap(MegaObject sourceObject, MegaCOMObject megaContext, String sDiagramAbsId) {
		// Builds the map from the drawing of the given object.
		return getDiagramMap(MegaServiceBuilder.getDrawingOf(sourceObject), megaContext, sDiagramAbsId);
	}

	public static String getDiagramMap(MegaDrawing drawing, MegaCOMObject megaContext, String sDiagramAbsId) {
		// Builds an HTML MAP for a diagram image. Each available, non-confidential drawing object
		// becomes a rect AREA, and each hot zone in its text fields becomes a polygon AREA, each
		// with a title and a mode-specific behaviour. The megaRoot of the drawing supplies the
		// generated ids.
		MegaRoot megaRoot = drawing.getRoot();

		// DATA
		double doubleOffSetLeft;
		double doubleOffSetTop;

		// The Map
		String sMapAreas;

		// Preparation des offsets
		doubleOffSetLeft = (double) (drawing.left()) * 24 / 360;
		// Drawing units are converted by ×24/360 and shifted by the drawing's own left and top, so
		// map coordinates start at the image origin. For example, a left of 3600 gives 240.
		doubleOffSetTop = (double) (drawing.top()) * 24 / 360; 

		// Initialization of the map
		sMapAreas = "<MAP name=\"" + sDiagramAbsId + "\">";

		MegaObject megaDrawingObject = null;
		MegaDrawing.DrawingObjectCollection coll = null;
        MegaDrawing.DrawingObject mPlanObj = null;
		MegaDrawing.DrawingItemCollection collDrawingText = null;
        MegaDrawing.DrawingItem mText = null;
        MegaDrawing.DrawingHotZoneCollection collHotZone = null;
        MegaDrawing.DrawingHotZone mHotZone = null;

		coll = drawing.drawingObjects();

		// SortByZ returns 1-based indexes into the collection, ordered by z-order comparison.
		int nColl_Count = coll.size();
		int[] aOrderedZOrder = new int[nColl_Count];

		// Tri selon la Z-order
		aOrderedZOrder = AnalysisRenderingToolbox.SortByZ(coll, nColl_Count);

		// The sorted array is read from its end, and browsers use the first AREA that matches a
		// point, so this order decides which overlapping area wins.
		for (int i = nColl_Count; i >= 1; i--) {
			mPlanObj = coll.get(aOrderedZOrder[i-1]);
			
			megaDrawingObject = mPlanObj.repositoryObject();

			// Si objet dispo et non confidentiel
			if (((Boolean)megaDrawingObject.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})) == false && ((Boolean)megaDrawingObject.invokePropertyGet("isAvailable", new Object[] {})) == true) {
			
				// One generated id per drawing object is shared by its hot zones and its own area.
				String stringID = megaRoot.currentEnvironment().toolkit().getStringFromID(megaRoot.currentEnvironment().toolkit().generateID());

				// Text fields are fetched with GetCollection and cast; a null collection means the
				// object has none, and only its rectangle is written.
				collDrawingText = (MegaDrawing.DrawingItemCollection) mPlanObj.GetCollection("ModeOcc_TextFields");

				if (collDrawingText != null) {
					// Traitement des TEXTES
					for (int j = 1; j <= collDrawingText.size(); j++) {
                        mText = collDrawingText.get(j);
					
						collHotZone = (MegaDrawing.DrawingHotZoneCollection) mText.GetCollection("DrwText_HotZones");
					
						if (collHotZone != null) {
							// Traitement des Hot Zones
							for (int k = 1; k <= collHotZone.size(); k++) {
								mHotZone = collHotZone.get(k);
								// Hot zone areas are appended before the object's rectangle, so
								// within one object the zones take precedence.
								sMapAreas += getHotZoneArea(megaContext, mHotZone, doubleOffSetLeft, doubleOffSetTop, stringID);
							}
						}
					}
				}
				sMapAreas += getDrawingObjectArea(megaContext, megaDrawingObject, mPlanObj, doubleOffSetLeft, doubleOffSetTop, stringID);
			}
		}
		sMapAreas += "</MAP>";

		return sMapAreas;
	}

	private static String getDrawingObjectArea(MegaCOMObject megaContext, MegaObject megaDrawingObject, MegaDrawing.DrawingObject mPlanObj, double doubleOffSetLeft, double doubleOffSetTop, String stringID) { 
		String sAreaDrawingObject;
		double d1;
		
		// Coordinates are left, top, right, bottom, each converted by ×24/360, offset and rounded.
		// For example, a right of 7200 with a left offset of 240 gives 480 − 240 = 240.
		sAreaDrawingObject = "<AREA shape=\"rect\" coords=\"";

		// Prise en compte des offset
		d1 = (double) (mPlanObj.left()) * 24 / 360;
		sAreaDrawingObject += Math.round(d1 - doubleOffSetLeft) + ", ";
		
		d1 = (double) (mPlanObj.top()) * 24 / 360;
		sAreaDrawingObject += Math.round(d1 - doubleOffSetTop) + ", ";
		
		d1 = (double) (mPlanObj.right()) * 24 / 360;
		sAreaDrawingObject += Math.round(d1 - doubleOffSetLeft) + ", ";
		
		d1 = (double) (mPlanObj.bottom()) * 24 / 360;
		sAreaDrawingObject += Math.round(d1 - doubleOffSetTop) + "\"";

		// Property: Title
		String sComment = megaDrawingObject.getProp("ShortName") + " " + megaDrawingObject.getAttribute("~l20000000z60[Comment Header]").getFormated("~LQDYO58M6tmC[HTML]", "REMOVETAG");

		if (sComment.equals(""))
			sComment = "-";

		// The title is escaped for the attribute; it joins the short name and the comment header
		// with tags removed.
		sAreaDrawingObject += " title=\"" + StringEscapeUtils.escapeHtml(sComment) + "\" ";

		// Action : Navigation ou Menu Contextuel
		sAreaDrawingObject += GetSpecificBehavior(megaContext, megaDrawingObject, stringID);

		sAreaDrawingObject += "></AREA>";
		return sAreaDrawingObject;
	}

	private static String GetSpecificBehavior(MegaCOMObject megaContext, MegaObject megaDrawingObject, String stringID) {
		//navigation : navigue selon le type d'objet
		//contextmenu : ouvre le menu contextuel sur l'objet

		String sAreaOption = "";											
		// Mode 0 gives a link when the site has a page. Mode 1 adds the menu key, an Id carrying
		// the generated id and an "a" attribute with the short name. Modes 3 and 3000 open the
		// object menu by hexadecimal id, mode 4 opens the menu by path, and other modes add
		// nothing.
		switch (getGenerationMode(megaContext)) {
		    case 0:
			    String sLink = (String)megaContext.invokeFunction("HtmlFile", new Object[] {megaDrawingObject, 2});
				if (!sLink.equals(""))
					sAreaOption = "href=\"" + sLink + "\" target=\"_top\"";
				break;
		    case 1:
			    // In mode 1 the absolute identifier passes through TransformId before use in the
			    // menu key and the Id attribute.
			    String sSrcHref = TransformId(megaDrawingObject.getProp("~310000000D00[Absolute Identifier]"));
			    sLink = (String)megaContext.invokeFunction("HtmlFile", new Object[] {megaDrawingObject, 2});

				if (!sLink.equals("")) {
					sAreaOption = "href=\"" + sLink + "\" target=\"_top\"";
				    sAreaOption += " extcontext = \"contextmenu|" + sSrcHref+"\"";
				}
			    
			    sAreaOption +=  " Id = \"contextmenu|" + sSrcHref + "|" + stringID + "\"";
			    sAreaOption +=  " a = \"" + StringEscapeUtils.escapeHtml(megaDrawingObject.getProp("ShortName")) + "\"";
			    break;
			case 3:
	            sAreaOption = "onclick=\"NAEopenMegaObjectMenu(external.getroot, '" + megaDrawingObject.getProp("~H20000000550[_HexaIdAbs]") + "');\"";
			    break;
			case 4:
	            sAreaOption = "onclick=\"openAnywhereContextualMenu(event, ['"+ megaDrawingObject.invokeFunction("getPath", new Object[0]) + "']);\"";
	            break;
			case 3000:
				sAreaOption = "onclick=\"NAEopenMegaObjectMenu(external.getroot, '" + megaDrawingObject.getProp("~H20000000550[_HexaIdAbs]") + "');\"";
			    break;
			default:
			    break;
		}
		return sAreaOption;
	}
	
	private static String TransformId(String sId) {
		// Replaces "(" with "_" and ")" with "-", so "a(b)c" becomes "a_b-c".
		String sStrTemplate = sId.replace("(", "_");
		sStrTemplate = sStrTemplate.replace(")", "-");
		return sStrTemplate;
	}

	private static String getHotZoneArea(MegaCOMObject megaContext, MegaDrawing.DrawingHotZone mHotZone, double doubleOffSetLeft, double doubleOffSetTop, String stringID) {
		String sHotZone;
		String sAreaOption;
		double doubleTmp;
		
		MegaObject megaObject = null;
		MegaDrawing.DrawingLinePoints mPoint = null;	
		
		if (mHotZone != null) {
			// A hot zone becomes a polygon AREA whose coordinates are its point list; a null zone
			// gives "".
			sHotZone = "<AREA shape=\"polygon\" coords=\"";

			megaObject = (MegaObject) mHotZone.GetProp("MegaObject");
		
			mPoint = (MegaDrawing.DrawingLinePoints) mHotZone.GetProp("Area");
			
			String sSeparator = "";
			// The separator keeps a leading comma out. For example, points (3600,0) and (7200,360)
			// with zero offsets give "240,0,480,24".
			for (int t = 0; t < mPoint.count(); t++) {
				doubleTmp = (double) (mPoint.abscissa(t)) * 24 / 360 - doubleOffSetLeft;
				sHotZone += sSeparator + Math.round(doubleTmp) + ",";
		
				doubleTmp = (double) (mPoint.ordinate(t)) * 24 / 360 - doubleOffSetTop;
				sHotZone += Math.round(doubleTmp);
		
				sSeparator = ",";
			}

			// Property: Title
			String sComment = megaObject.getProp("ShortName") + " " + megaObject.getAttribute("~l20000000z60[Comment Header]").getFormated("~LQDYO58M6tmC[HTML]", "REMOVETAG");
			// The title is the short name plus the comment header without tags, escaped for the
			// attribute.
			sHotZone += "\" title=\"" + StringEscapeUtils.escapeHtml(sComment) + "\" ";

			// Action : Navigation ou Menu Contextuel
			sAreaOption = GetSpecificBehavior(megaContext, megaObject, stringID);
			
			sHotZone += sAreaOption;	
		
			sHotZone += "></AREA>";
			
			return sHotZone;
		}
		return "";
	}
	
	 // Return a collection sorted by ZOrder the index of the objects in the drawingObjectCollection 
	public static int[] SortByZ(MegaDrawing.DrawingObjectCollection mDrawingObjectColl, int length) {
		// if more than 1 element
		if (length > 1) {
            MegaDrawing.DrawingItem mZO;
            // Insertion sort of 1-based indexes, with object i compared against the indexes
            // already placed. A zOrderCompare result of 1 moves i in front of the one compared.
            // For example, if object 2 compares as 1 against object 1 and object 3 does not
            // against object 1, the result is [2,1,3].
            int[] aCollOrdered = new int[length];
	
			// Init the first value
            mZO = mDrawingObjectColl.get(2).drawingItem();
            mDrawingObjectColl.get(1).drawingItem().zOrderCompare(mZO);

			for (int i = 1; i <= length; i++) {
				if (i == 1)
					aCollOrdered[0] = i;
				else {
					// j starts at the count already placed. It moves down while the comparison
					// result is 1, and stops at 0, the front of the array.
					int j = i - 1;
					mZO = mDrawingObjectColl.get(aCollOrdered[j - 1]).drawingItem();

					// si le Z Order est superieur
				int nZOResult = mDrawingObjectColl.get(i).drawingItem().zOrderCompare(mZO);

					// alors on remonte l'objet dans la collection
					while (j > 0 && nZOResult == 1) {
						--j;
						if (j > 0) {
							mZO = mDrawingObjectColl.get(aCollOrdered[j - 1]).drawingItem();
							nZOResult = mDrawingObjectColl.get(i).drawingItem().zOrderCompare(mZO);
						}
					}

					// Insertion de l'index de l'object a l'index j du tableau aCollOrdered
					InsertInTabAtPlace(aCollOrdered, j, i - 1);
				}
			}
			return aCollOrdered;
		} else // 1 object or less
		{
			// Default init
			int[] aCollOrdered = new int[1];
			// With one object or none, the result is {1}. getDiagramMap does not read it when the
			// collection is empty.
			aCollOrdered[0] = 1;
			return aCollOrdered;
		}
	}

	// Insert a new index at it's correct place in the tabToChange using the index parameter
	// index: the place where we need to insert the new value
	// toInsert: the new index we have to insert here
	private static void InsertInTabAtPlace(int[] tabToChange, int index, int toInsert) {
		// Shifts the entries from index up to toInsert − 1 one slot right and writes toInsert + 1,
		// the 1-based index, at index. For example, [2,1,_] with index 0 and toInsert 2 becomes
		// [3,2,1].
		int i;
		
		// Shift all the value one step right
		for (i = toInsert; i > index; i--)
			tabToChange[i] = tabToChange[i - 1];

		// Insert the new Index in the right place
		tabToChange[i] = toInsert + 1;
	}

	/**
	 * Get the report's note as an HTML tooltip if possible
	 * 
	 * @param analysesObject Mega object of an analyses
	 */
	public static String getReportNoteHTML(MegaObject analysesObject, MegaCOMObject megaContext) {
		// Help-icon tooltip carrying the object's comment and notes. It gives "" for a null
		// object, when the "Remove help buttons" option is "1", in mode 2, or when there is no
		// text.
		if (analysesObject != null) {
			MegaRoot m_root = analysesObject.getRoot();
			MegaCurrentEnvironment m_currentEnv = m_root.currentEnvironment();

			String sUserOptionHideHelpButton = m_currentEnv.getUserOption("Report", "Remove help buttons");
			// No notes when help buttons are removed or in generation mode 2
			if(sUserOptionHideHelpButton.equals("1") || getGenerationMode(megaContext)==2) {
				m_currentEnv.release();
				m_root.release();
				return "";
			}

			// Tooltip generation
			String sText = ""; 
									
			// The comment and the notes are concatenated, and any non-empty result produces the
			// tooltip.
			sText = getFormatedComment(analysesObject, megaContext) + getReportNote(analysesObject, megaContext);
			
			// Wrapping in a HTML tooltip
			// If there is at least 1 line of comment/note, get the tooltip
			if (sText.length() > 0) {
				String sPictureNote = "<a href=\"javascript:\" class=\"tt\"><img src=\"" + AnalysisRenderingToolbox.getResourceURL("help.png", megaContext, m_root) + "\"/><span class=\"tooltip\"><span class=\"middle\">" + sText + "</span></span></a>&nbsp;";

				m_currentEnv.release();
				m_root.release();
				return sPictureNote;
			}
			m_currentEnv.release();
			m_root.release();
		}

		return "";
	}

	/**
	 * The comment and the notes of a report object, as HTML; "" for no object.
	 */
	public static String getReportNoteAndComment(MegaObject analysesObject, MegaCOMObject megaContext) {
		// Unlike getReportNoteHTML, this ignores the help-button option and the generation mode.
		if (analysesObject == null)
			return "";
		return getFormatedComment(analysesObject, megaContext) + getReportNote(analysesObject, megaContext);
	}

	/**
	 * Wraps a note text in the same HTML tooltip as getReportNoteHTML(MegaObject, MegaCOMObject):
	 * "" for an empty text, when help buttons are removed or in generation mode 2.
	 */
	public static String getReportNoteHTML(String sText, MegaRoot m_root, MegaCOMObject megaContext) {
		MegaCurrentEnvironment m_currentEnv = m_root.currentEnvironment();
		String sUserOptionHideHelpButton = m_currentEnv.getUserOption("Report", "Remove help buttons");
		m_currentEnv.release();
		// Same conditions as the object variant; the text is inserted as HTML as it is.
		if (sText == null || sText.length() == 0 || sUserOptionHideHelpButton.equals("1") || getGenerationMode(megaContext) == 2)
			return "";
		return "<a href=\"javascript:\" class=\"tt\"><img src=\"" + AnalysisRenderingToolbox.getResourceURL("help.png", megaContext, m_root) + "\"/><span class=\"tooltip\"><span class=\"middle\">" + sText + "</span></span></a>&nbsp;";
	}

	/**
	 * Tell it the object is compatible with excel 
	 * 
	 * @param analysesObject Mega object of an analyses
	 */
	public static boolean hasExcelExportLink(MegaObject analysesObject) {
		// True when the object is flagged as compatible and has zero or several macros. With
		// exactly one macro, it is true only if the class named by the macro's _ObjectFactory
		// loads and instantiates as an AnyAnalysisReport.
		boolean bHasExcelExportLink = false;
		
		if (analysesObject != null) {
			if (((Boolean)analysesObject.getProp("~Zfq3b)WnGfiD[Is compatible with Excel]", "Internal")).booleanValue()) {
				MegaCollection macroCollection = analysesObject.getCollection("~DGiRmC8A6Xh0[Macro]", new Object[] {});
				if (macroCollection.size() != 1) {
					return true;
				}
				else {
					MegaObject macroObject = (macroCollection.get(1));
					
					// Check that the report class can be instantiated
					try {
						// The class name is the part after the first ":" with "/" turned into ".",
						// so "x:com/a/B" gives "com.a.B". A missing colon, an unknown class or a
						// failed cast all end in the catch below, and the result stays false.
						AnyAnalysisReport re = (AnyAnalysisReport)AnalysisSingleton.getNamedClass((macroObject.getProp("~wQjFw3qYoyA0[_ObjectFactory]")).split(":")[1].replace('/', '.')).newInstance();
						bHasExcelExportLink = true;
					}
					catch(Exception e) {
					}
					
					macroObject.release();
					macroObject = null;
				}

				macroCollection.release();
				macroCollection = null;
			}
		}
		return bHasExcelExportLink;
	}

	/**
	 * Generate a Excel Export link
	 * 
	 * @param analysesObject Mega object of an analyses
	 * @param analysesContext Run time context of an analyses
	 */
	public static String getExcelExportLink(MegaObject analysesObject, Analysis analysesContext, MegaCOMObject megaContext) {
		// The export button is offered only when the object, the analysis and its object all
		// exist, and the generation mode is not 0, 1 or 2.
		if (analysesObject != null && analysesContext != null && analysesContext.getAnalysisObject() != null) {	
			short nGeneratinMode = AnalysisRenderingToolbox.getGenerationMode(megaContext);
			if (!(nGeneratinMode == 2 || nGeneratinMode == 1 || nGeneratinMode == 0)) {
				if (AnalysisRenderingToolbox.hasExcelExportLink(analysesObject)) {
					MegaRoot m_root = analysesObject.getRoot();
				
					// The click passes the hexadecimal ids of the report object and of the
					// analysis object.
					String sExportLink = "<img style=\"cursor:pointer\" onClick=\"NAEExportToXLS('"+analysesObject.getProp("~H20000000550[_HexaIdAbs]")+"','"+analysesContext.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]")+"')\" src=\"" + AnalysisRenderingToolbox.getResourceURL("xlsexport.png", megaContext, m_root) + "\"/>&nbsp;";

					m_root.release();
		            
					return sExportLink;
				}
			}
		}
		return "";
	}

	/**
	 * Generate the chapter parametrization button
	 * 
	 * @param chapterObject Mega object of a report chapter
	 * @param reportObject Mega object of a report
	 */
	public static String getReportParametrization(MegaObject chapterObject, MegaObject reportObject, MegaCOMObject megaContext) {
		// The button is added only in modes 3, 4 and 3000, and only when the chapter has at least
		// one parameter.
		if (chapterObject != null && reportObject != null) {	
            short nGeneratinMode = AnalysisRenderingToolbox.getGenerationMode(megaContext);
			if (nGeneratinMode == 4 ||
				nGeneratinMode == 3 ||
				nGeneratinMode == 3000) {
				String sChapterObjectID = chapterObject.getProp("~H20000000550[_HexaIdAbs]");
				String sReportObjectID = reportObject.getProp("~H20000000550[_HexaIdAbs]");
				
				MegaCollection parametrizesCollection = chapterObject.getCollection("~h86Vi8uIEfDB[Report Chapter Parameter]", new Object[]{});
				if (parametrizesCollection.size() > 0) {
					MegaRoot m_root = chapterObject.getRoot();
					String sReportButton = "&nbsp;<img title=\"" + AnalysisRenderingToolbox.getCodeTemplate(CT_REPORT_PARAMETRIZATION, reportObject.getRoot()) + "\" style=\"cursor:pointer\" onClick=\"NAEOpenParametrization('"+sReportObjectID+"','"+sChapterObjectID+"')\" src=\"" + AnalysisRenderingToolbox.getResourceURL("roundparam.gif", megaContext, m_root) + "\"> ";
					m_root.release();
					parametrizesCollection.release();
					return sReportButton;
				}
				parametrizesCollection.release();parametrizesCollection = null;
			}
		}
		return "";
	}
	
	/**
	 * Size in pixels of a diagram fitted to an A4 printable area of 17000 by 24700 hundredths of a
	 * millimetre, keeping its aspect ratio.
	 */
	public static long[] GetPixelDiagramSizeForA4(MegaDrawing diagramOrPlan) {
		// resultat en pixel

		// A4: défaut
		// mise à l'échelle du diag si > A4
		long nResultWidth = 0;
		long nResultHeight = 0;

		long nDiagInTwipWidth;  // dimension du diag en TWIP
		long nDiagInTwipHeight; // dimension du diag en TWIP
		long nDiagInHMMWidth;
		long nDiagInHMMHeight;

		long nA4page_inHMMWidth = 17000;
		long nA4page_inHMMHeight = 24700;

		double nRatioWidth;
		double nRatioHeight;

		// la valeur issue du diagram en TWIP
		nDiagInTwipWidth = diagramOrPlan.drawingBoundWidth();
		// Bounds in twips are converted to hundredths of a millimetre by ×2540/1440.
		nDiagInTwipHeight = diagramOrPlan.drawingBoundHeight();

		// conversion en HMM
		nDiagInHMMWidth = (nDiagInTwipWidth * 2540 / 1440);
		nDiagInHMMHeight = (nDiagInTwipHeight * 2540 / 1440);

		// je compare mes tailles
		if (nA4page_inHMMWidth < nDiagInHMMWidth || nA4page_inHMMHeight < nDiagInHMMHeight) {
			// si le diag est + grand
			nRatioWidth = (double) nDiagInHMMWidth / (double) nA4page_inHMMWidth;
			// The larger ratio decides which side is set to the A4 limit. For example, 28800 by
			// 14400 twips is 50800 by 25400, the width ratio wins, and the size becomes 17000 by
			// about 8500.
			nRatioHeight = (double) nDiagInHMMHeight / (double) nA4page_inHMMHeight;

			if (nRatioWidth >= nRatioHeight) {
				nResultWidth = nA4page_inHMMWidth;
				nResultHeight = (long) (nDiagInHMMHeight / nRatioWidth);
			} else {
				nResultHeight = nA4page_inHMMHeight;
				nResultWidth = (long) (nDiagInHMMWidth / nRatioHeight);
			}
		}

		// Conversion to pixel
		// 1 TWIP équivaut à 1/1440 pouce
		nResultWidth = nResultWidth * 1440 / 2540 / 15;
		// Hundredths of a millimetre go back to twips and then to pixels at 15 twips each, so the
		// example gives about 642 by 321 pixels. When the diagram already fits A4, both results
		// stay 0 and {0,0} is returned.
		nResultHeight = nResultHeight * 1440 / 2540 / 15;

        return new long[] {nResultWidth,nResultHeight};
	}

	public static void SaveAsPicture(MegaDrawing megaDiagramOrPlan, String sFilePath) {
		// Rendering is delegated to a method of a macro from the environment.
		MegaCOMObject mo_plugin = (MegaCOMObject)megaDiagramOrPlan.getRoot().currentEnvironment().getMacro("~eCS)MulbEfYH[Confidential Analysis Plugin]");
		mo_plugin.invokeMethod("SaveAsPicture", new Object[] {megaDiagramOrPlan, sFilePath});
	}

	/**
	 * Saves the picture like SaveAsPicture and returns its size as "height:width" in tenths of a
	 * millimetre (at 96 pixels an inch), as its caller reads it, or "" when the saved file cannot be
	 * read as an image.
	 */
	public static String SaveAsPictureEx(MegaDrawing megaDiagramOrPlan, String sFilePath) {
		SaveAsPicture(megaDiagramOrPlan, sFilePath);
		try {
			Dimension dimension = getImageDimension(new File(sFilePath));
			// For example, an image 192 pixels high gives 192 × 2540 / 96 = 5080.
			return Math.round(dimension.height * 2540 / 96.0) + ":" + Math.round(dimension.width * 2540 / 96.0);
		}
		catch (IOException e) {
			return "";
		}
	}

	public static void SaveAsPictureCropping(MegaDrawing megaDiagramOrPlan, String sFilePath, int iLeft, int iTop, int iRight, int iBottom) {
		// Same macro as SaveAsPicture, with crop bounds passed through unchanged.
		MegaCOMObject mo_plugin = (MegaCOMObject)megaDiagramOrPlan.getRoot().currentEnvironment().getMacro("~eCS)MulbEfYH[Confidential Analysis Plugin]");
		mo_plugin.invokeMethod("SaveAsPictureCropping", new Object[] {megaDiagramOrPlan, sFilePath, iLeft, iTop, iRight, iBottom});
	}
	
	private static String escapeUnicode(String input) {
        StringBuffer b = new StringBuffer();
        int len = input.length();
        for (int i = 0; i < len; i++) {
           char c = input.charAt(i);
           // Each character above 127 becomes a decimal numeric reference, so "é" (233) gives
           // "&#233;". Characters outside the basic plane give one reference per UTF-16 unit.
           if (c > 127) {
              b.append("&#");
              b.append(java.lang.Integer.toString(c, 10));
              b.append(';');
           }
           else {
              b.append(c);
           }
        }
        return b.toString();
    }
	
	// Truncate the sheet name to 28 chars and remove the special char.
	public static String getFeuilleName(String sName) {
		// Builds a sheet name. The name plus Analysis.chapterName is used when their combined
		// length is under 28. Otherwise the chapter name alone is used, cut to 28 characters when
		// needed. A null or empty name also leads to the chapter name alone.
		String sAnalysisName = " ";
		String _sName = (sName != null) ? sName : "";

		if (_sName != null && !_sName.equalsIgnoreCase("") && (_sName.length()+Analysis.chapterName.length()) < 28) {			
			_sName = removeSpecialCharExcel(_sName + Analysis.chapterName);
			return _sName;
		} else if (Analysis.chapterName.length() >= 28) {						
			// In this branch the given name is dropped, not shortened.
			return removeSpecialCharExcel(Analysis.chapterName.substring(0, 28)); 
		} else {			
			return removeSpecialCharExcel(Analysis.chapterName);
		}
	}
	
	// Delete the prohibited carater and replace by a space 
	private static String removeSpecialCharExcel(String sName) {
		
		// Each of * [ ] \ / ? becomes a space, so the name keeps its length.
		String _sName = sName;
		_sName = _sName.replace("*", " ");
		_sName = _sName.replace("[", " ");
		_sName = _sName.replace("]", " ");
		_sName = _sName.replace("\\", " ");
		_sName = _sName.replace("/", " ");
		_sName = _sName.replace("?", " ");		
		return _sName;
	}
	
	/**
	 * Writes an object property into a spreadsheet cell. A confidential object gives "xxxxxx", and
	 * an unavailable one leaves the cell unchanged. An override name is written as text. Otherwise
	 * the value is typed by the property's MetaAttribute type letter.
	 */
	public static Cell getMegaObjectXLS(Cell cell, String sMegaObject, String sMegaProperty, String sOverrideName, MegaRoot megaRoot, boolean bHasIcon, MegaCOMObject megaContext) {

		com.aspose.cells.Style st = new Style();		
		st.getFont().setName("Times New Roman"); 
		String sText = ""; 
		// As elsewhere, the object is looked up by path first and then by id.
		MegaObject megaObject = (MegaObject)(megaRoot.invokeFunction("getObjectFromPath", new Object[] { sMegaObject }));
		
		if (megaObject.exists() == false)
			megaObject = (megaRoot.getObjectFromID(sMegaObject));

			if( ((Boolean)megaObject.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})) ) {
				cell.putValue("xxxxxx");				
				megaObject.release();
				return cell;
			}

			if( !((Boolean)megaObject.invokePropertyGet("isAvailable", new Object[] {})) ) {
				megaObject.release();
				return cell;
			}
			
			if (sOverrideName != null) {
				cell.setValue(sOverrideName); 
				cell.setStyle(st);
			} else {
				// The MetaAttribute is looked up by the property id; when it does not exist, the
				// cell is left as it was.
				MegaObject oAttrObject = megaRoot.getCollection("~O20000000Y10[MetaAttribute]", new Object[]{}).get(sMegaProperty);
				if(oAttrObject.exists()) {
					String sType = oAttrObject.getProp("~Q10000000f10[MetaAttribute Type]");

					String sHtml = megaObject.getAttribute(sMegaProperty).getFormated("~LQDYO58M6tmC[HTML]", "NOFONT");
					st.setTextWrapped(true);		
					cell.setStyle(st);
					// The formatted HTML is parsed into the cell with "<br/>" turned into " \n",
					// so line breaks show with wrapping on. The cell text is then read back and
					// unescaped.
					cell.setHtmlString(sHtml.replace("<br/>"," \n"));					
					sText = StringEscapeUtils.unescapeHtml(cell.getValue().toString());
					// Type "D" gets a dd/mm/yyyy style, with the text written as it is.
					if (sType.equalsIgnoreCase("D")) { 
						st.setCustom("dd/mm/yyyy");						
						cell.setStyle(st);
						cell.putValue(sText);						
					} else if (sType.equalsIgnoreCase("F") || sType.equalsIgnoreCase("L") || sType.equalsIgnoreCase("S")) {
						// Types F, L and S are written with the conversion flag so the library can
						// store a number, with number format 9 when the text contains "%" and 2
						// otherwise.
						if (sText.contains("%")) {													
							st.setNumber(9);
							cell.putValue(sText, true);							
							cell.setStyle(st);
						} else {									
							st.setNumber(2);							
							cell.putValue(sText, true);							
							cell.setStyle(st);
						}					
					} else if (sType.equalsIgnoreCase("1")) {
						// Type "1" becomes a boolean that is true when the text contains "1".
						if (sText.contains("1")) {
							cell.putValue(true);
						} else {
							cell.putValue(false);
						}
					} else {				
						cell.putValue(sText);
						cell.setStyle(st);				
					}
					// Empty text is replaced by a single space.
					if(sText.equals(""))
					{
					  String	 sName = "  ";																	
					   cell.putValue( " ");
					  
					   cell.setStyle(st);
						}
				}
				oAttrObject.release();
				
			}			
			megaObject.release();			
			return cell;
	}
	
	
	// Put the content of the value into the cell
	private static Cell getXLSValueContent(Cell cell, Value val, MegaCOMObject megaContext, MegaRoot megaRoot) {
		
		// Writes a Value into a cell by its class tag. A colour fills the cell (pattern 1) without
		// a value. A Date[] becomes "start - end" text in dd/MM/yyyy form. Object[] gives percent
		// text, a currency number or the raw value. Date and Double get their own styles, Integer
		// and Boolean are written as they are, and anything else is text written with the
		// conversion flag.
		String sValue = "";
		com.aspose.cells.Style st = new com.aspose.cells.Style();		
		st.getFont().setName("Times New Roman");

		if (val.getType().equals(Short[].class)) {
			short[] rgb = (short[])(val.getValue());
			st.setForegroundColor(Color.fromArgb(rgb[0], rgb[1],rgb[2]));
			st.setPattern(1);
			cell.setStyle(st); 
			return cell;
		} else if (val.getType().equals(Date[].class)) {
			Date[] d = (Date[])(val.getValue());			
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
			st.setCustom("dd/mm/yyyy");          			
			cell.setStyle(st);
			cell.putValue(df.format(d[0])+" - "+df.format(d[1]));			
			return cell;
		} else if (val.getType().equals(Object[].class)) {
			st.setHorizontalAlignment(8);
			Object[] values = (Object[])(val.getValue());
			// The percent flag is tested before the currency flag, as in the HTML and PDF
			// renderers.
			if ((Boolean)(values[1])) {
				sValue = values[0]+"%";			
				st.setNumber(9);
				cell.putValue(sValue);
				cell.setStyle(st);
				return cell;
			} else if ((Boolean)(values[2])) {
				st.setNumber(4);
				cell.putValue(values[0]);
				cell.setStyle(st);
				return cell;
			} else {
				sValue = ((Double)values[0]).toString();
				st.setNumber(4);
				cell.putValue(val.getValue());
				cell.setStyle(st);
				return cell;
			}
		} else if (val.getType().equals(Date.class)) {			
			st.setCustom("dd/mm/yyyy"); 
			cell.setStyle(st);			
			cell.putValue(val.getValue());
			return cell;
		} else if (val.getType().equals(Double.class)) {
            st.setHorizontalAlignment(8);
			st.setNumber(4);
			cell.setStyle(st);			
			cell.putValue(val.getValue());
			return cell;
		} else if (val.getType().equals(Integer.class)) {
			st.setHorizontalAlignment(8);
			cell.putValue(val.getValue());
			return cell;
		} else if (val.getType().equals(Boolean.class)) {	
			cell.putValue(val.getValue());
			return cell;
		}  else {
			sValue = val.getValue().toString();
			cell.putValue(sValue, true);
			cell.setStyle(st);	
			return cell;
		}
	}
	
	// Same purpose of getPDFParagraphe, but with the XLS API
	/**
	 * Arranges the object and value of an item to prepare for its installation in a xls cell
	 * @param worksheet, the module which represents the Analysis, where we will create the cells and render the items of the retrieved view
	 * @param cell, the cell where the item is to be inserted
	 * @param item, the item to be inserted 
	 * @param megaRoot
	 * @param megaContext, indicates in which particular way to save the create xls
	 * @return  the cell populated whith the created item.
	 */
	public static Cell getItemXLS(Worksheet worksheet, Cell cell, Item item, MegaRoot megaRoot, MegaCOMObject megaContext) {
		// An empty value is written for a null item; images and unknown classes give a single
		// space.
		String sLink;
		
		if (item != null) {
			com.aspose.cells.Style st = new Style();		
			st.getFont().setName("Times New Roman");
			
			if (item instanceof MegaObjectProperty) {
				return AnalysisRenderingToolbox.getMegaObjectXLS(cell, ((MegaObjectProperty)item).getObject(), ((MegaObjectProperty)item).getProperty(), ((MegaObjectProperty)item).getName(), megaRoot, ((MegaObjectProperty)item).isHasIcon(), megaContext);
			} else if (item instanceof com.pribenia.modeling.analysis.content.Text) {
				// A non-empty link becomes a hyperlink over this one cell (a 1×1 area at its row
				// and column).
				if ((sLink = ((com.pribenia.modeling.analysis.content.Text)item).getLink()).length() > 0) {
					worksheet.getHyperlinks().add(cell.getRow(),cell.getColumn(), 1, 1,sLink);					
				} 				 				
				if (((com.pribenia.modeling.analysis.content.Text)item).isHtml()) {
					st.setTextWrapped(true);					
					// HTML text has a leading quote doubled by checkSimpleQuote and "<br/>" turned
					// into line breaks. It is parsed as HTML, and the plain result is then
					// unescaped and written back with conversion.
					cell.setHtmlString(checkSimpleQuote(getText((com.pribenia.modeling.analysis.content.Text)item, megaRoot, false)).replace("<br/>"," \n"));
					cell.putValue(StringEscapeUtils.unescapeHtml(cell.getValue().toString()), true); 
					cell.setStyle(st);					
				} else {	
					try{						
						// Plain text is typed by setFromStringToTypeValue; any exception falls
						// back to writing the text as it is.
						setFromStringToTypeValue(cell, checkSimpleQuote(getText((com.pribenia.modeling.analysis.content.Text)item, megaRoot, false)));
					} catch (Exception e){
						cell.putValue(checkSimpleQuote(getText((com.pribenia.modeling.analysis.content.Text)item, megaRoot, false)));
					}
					cell.setStyle(st); 
				}	
				return cell;				
			} else if (item instanceof View) {
				return cell;
			} else if (item instanceof Value) {	
				return getXLSValueContent(cell, (Value)item, megaContext, megaRoot);						
			} else if (item instanceof com.pribenia.modeling.analysis.content.Image) {
				// Images are not embedded in the sheet; the cell gets a space.
				cell.putValue(" ");
				return cell;
			} else { 
				cell.putValue(" ");				
			}
		} else {
			cell.putValue("");		
		}	
		return cell;
	}
	
	public static short[] getColorChart(int iColor, String[] argb, short[] pixel , boolean bUsePieOrder, short nGenerationMode, MegaRoot megaRoot) {
		// Fills pixel[0..2] with red, green and blue. They come from argb[iColor] when the index
		// is in range and the entry has at least six characters. They come from the palette when
		// argb is null or the index is past its end.
		String colorH ="";
		if (argb != null && iColor < argb.length) {				
			// A null or shorter entry leaves pixel unchanged. A valid entry is cut to its last six
			// hex digits, which are also written back into argb. For example, "FF336699" becomes
			// "336699", giving 51, 102, 153.
			if (argb[iColor] != null && argb[iColor].length() >= 6) {					
				colorH=argb[iColor];
				colorH=colorH.substring(colorH.length()-6,colorH.length());					
				argb[iColor]=colorH;
				pixel[0]=java.lang.Short.parseShort(colorH.substring(0,2),16);
				pixel[1]=java.lang.Short.parseShort(colorH.substring(2,4),16);
				pixel[2]=java.lang.Short.parseShort(colorH.substring(4,6),16);
			}
		} else {		
			
			// The palette colour is computed three times, once per channel, each call rechecking
			// the palette cache.
			pixel[0]=java.lang.Short.parseShort(AnalysisRenderingToolbox.getHexaXLSColor(iColor, bUsePieOrder, nGenerationMode, megaRoot).substring(0,2),16);
			pixel[1]=java.lang.Short.parseShort(AnalysisRenderingToolbox.getHexaXLSColor(iColor, bUsePieOrder, nGenerationMode, megaRoot).substring(2,4),16);
			pixel[2]=java.lang.Short.parseShort(AnalysisRenderingToolbox.getHexaXLSColor(iColor, bUsePieOrder, nGenerationMode, megaRoot).substring(4,6),16);
		}
		return pixel;
	}
	
	// set some common properties to the chart
	/**
	 * Sets some common parameters to the chart
	 * @param chart, the chart to set
	 * @param iChartWidth, the width of the new chart
	 * @param sCatAxisTitle, the label of the CategoryAxis
	 * @param sValueAxisTitle, the label of the ValueAxis
	 * @param b3d, is 3d or not
	 * @param bLegendNotAvailable, if false, the chart size is set from the width
	 * @param bDontDisplayLegend, hides the legend
	 * @return  the chart with some common parameters set.
	 */
	public static Chart setStdParameters(Chart chart, int iChartWidth, String sCatAxisTitle, String sValueAxisTitle, Boolean b3d, boolean bLegendNotAvailable, boolean bDontDisplayLegend, MegaRoot megaRoot) {
		chart.setRightAngleAxes(true);
		// The height is set to half the width, so 600 gives 300. Both are left alone when
		// bLegendNotAvailable is true.
		if (!bLegendNotAvailable){
			chart.getChartObject().setWidth(iChartWidth);
			chart.getChartObject().setHeight(iChartWidth/2);
		}

		String sAxisTitleCAt;
		String sAxisTitleVal;

		// A null or empty axis title becomes a single space.
		if (sCatAxisTitle != null && !sCatAxisTitle.equalsIgnoreCase(""))
			sAxisTitleCAt = sCatAxisTitle;
		else 
			sAxisTitleCAt = " ";

		if (sValueAxisTitle != null && !sValueAxisTitle.equalsIgnoreCase(""))
			sAxisTitleVal = sValueAxisTitle;
		else 
			sAxisTitleVal = " ";

		chart.getCategoryAxis().getTitle().setText(sAxisTitleCAt);
		chart.getValueAxis().getTitle().setText(sAxisTitleVal);
		
		
    	// XLS format: reset the position of axis titles
 	    String isXlsf = megaRoot.currentEnvironment().getUserOption("Report", "ExcelFormat");		
 	    // With the "XLS" format option, both axis titles are moved back to position 0.
 	    if(isXlsf != null && isXlsf.equalsIgnoreCase("XLS")) {	
 	    	chart.getCategoryAxis().getTitle().setX(0);	   	    	
 	    	chart.getCategoryAxis().getTitle().setY(0);
 	    	chart.getValueAxis().getTitle().setX(0);
 	    	chart.getValueAxis().getTitle().setY(0);
 	   }

		// Major gridlines are light grey (191) with 0.5 transparency, on a white plot area.
		chart.getValueAxis().getMajorGridLines().setTransparency(0.5);
		chart.getValueAxis().getMajorGridLines().setColor(Color.fromArgb(191, 191, 191));

		chart.getPlotArea().getArea().setForegroundColor(Color.getWhite());

		// 3D charts also get a white floor and walls.
		if (b3d) {
	      	chart.getFloor().setForegroundColor(Color.getWhite());
	      	chart.getWalls().setForegroundColor(Color.getWhite());
		}

		chart.getCategoryAxis().setTickLabelPosition(1);
		if (bDontDisplayLegend)
			chart.setShowLegend(false);

		return chart;
	}
	
	public static Legend setChartLegend(Legend legend, String sLegendFontName, String sLegendFontSize, String sLegendColor) {
		// Defaults are 10-point bold text on a grey (217) area. A non-empty font name or size
		// overrides them, and a size that is not an integer throws NumberFormatException.
		int nLegendSize=10;
		String sLegendName="Arial Bold";
		Color legendColor = Color.fromArgb(217, 217, 217);

		legend.setPosition(3);				
		legend.getTextFont().setSize(nLegendSize);
		legend.getTextFont().setName(sLegendName);
		legend.getTextFont().setBold(true);
		legend.getArea().setForegroundColor(legendColor);
        if (sLegendFontName != null && !sLegendFontName.equalsIgnoreCase("")) 
            legend.getTextFont().setName(sLegendFontName);
        if (sLegendFontSize != null && !sLegendFontSize.equalsIgnoreCase("")) { 
            nLegendSize=java.lang.Integer.parseInt(sLegendFontSize);
            legend.getTextFont().setSize(nLegendSize);
        }		
		// Set the legend color if possible
		if (sLegendColor != null) {
			// The colour is used only when it is exactly six hex characters: "FF0000" gives 255,
			// 0, 0. Anything else keeps the grey.
			if (sLegendColor.length() == 6) {
				short r=java.lang.Short.parseShort(sLegendColor.substring(0,2),16);
				short g=java.lang.Short.parseShort(sLegendColor.substring(2,4),16);
				short b=java.lang.Short.parseShort(sLegendColor.substring(4,6),16);
				legendColor = Color.fromArgb(r, g, b);				
			}
		}
		legend.getArea().setForegroundColor(legendColor);
		return legend;
	}
	
	public static int getBarChartType(ChartCollection chartColl, boolean _3dObjectProp, String stackedprop, int sheet, String format) {		
		// Adds a chart and returns its index in the collection. The type code depends on the 3D
		// flag, on stacked being "yes", and, for 2D, on format being "00". sheet, 0, 35 and 20 are
		// passed on as the chart's placement.
		if(_3dObjectProp){									
			if (stackedprop!= null && stackedprop.length() > 1 && stackedprop.equals("yes")){
				return chartColl.add(10, sheet, 0, 35, 20);	
			}else{						
				return chartColl.add(9, sheet, 0, 35, 20);			
			}
		} else {		
			if (stackedprop!= null && stackedprop.length() > 1 && stackedprop.equals("yes")) {		
				if (format != null && format.equals("00"))
					return chartColl.add(15, sheet, 0, 35, 20);
				else
					return chartColl.add(19, sheet, 0, 35, 20);
			} else {		
				if (format != null && format.equals("00"))
					return chartColl.add(14, sheet, 0, 35, 20);
				else
					return chartColl.add(18, sheet, 0, 35, 20);
			}
		}
	}
	
	public static int getBarShape(String format) {		
		// The format is parsed as an integer, so "07" gives 7 and shape 3; every other number
		// gives 0, and null or empty also gives 0. Text that is not a number throws
		// NumberFormatException.
		int barshape=0;
		if (format != null && format.length()>0){									
			int nformat=java.lang.Integer.parseInt(format);					
			if(nformat==7)
				barshape=3; 			
			else if (nformat==1)
				barshape=0;
			else
				barshape=0;
		}
		return barshape;
	}

	public static Chart setPieParameters(Chart chart, String sPieCurrentSlice, String sSliceAngle) {
		try {
			String extractingslice = sPieCurrentSlice;

			// A negative slice index is ignored. An index at or past the point count explodes the
			// last point instead, by 15.
			if (extractingslice != null && extractingslice.length()>0) {
				int n = java.lang.Integer.parseInt(extractingslice);		
				if(n>=0) {
				if (n >= chart.getNSeries().get(0).getPoints().getCount())
					chart.getNSeries().get(0).getPoints().get(chart.getNSeries().get(0).getPoints().getCount()-1).setExplosion(15);
				else 
					chart.getNSeries().get(0).getPoints().get(n).setExplosion(15);
				}
			}


			String firstslice = sSliceAngle;
			if (firstslice != null && firstslice.length() > 0) {
				// The first slice angle is applied from its integer text; a parse failure ends in
				// the catch, which returns the chart with the changes made so far.
				int z = java.lang.Integer.parseInt(firstslice);
				chart.getNSeries().get(0).setFirstSliceAngle((short)z);		
			}
			
		} catch(Exception e) {
			return chart;
		}
		
		return chart;
	}
	
	public static Chart setDatalabels(Chart chart, int nSerieCount, String dataLabelItem, MegaRoot megaRoot) {
		try {
			// Labels are set on the series at index nSerieCount, and each word present in
			// dataLabelItem switches on one part. For example, "label,percent" shows the category
			// name and the percentage.
			DataLabels datalabels = chart.getNSeries().get(nSerieCount).getDataLabels();
			datalabels.setPosition(3); 
			datalabels.getFont().setSize(8);

			if (dataLabelItem.contains("label"))
				datalabels.setShowCategoryName(true);
			if (dataLabelItem.contains("value"))
				datalabels.setShowValue(true);
			if (dataLabelItem.contains("percent"))
				datalabels.setShowPercentage(true);
		} catch (Exception e) {
			// Any error, including a null dataLabelItem or a missing series, is logged and the
			// chart returned.
			ErrorLogFormater errorLog = new ErrorLogFormater();
			errorLog.openSession(megaRoot);
			errorLog.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
			errorLog.logMessage("XLS Warnings");
			errorLog.logMessage("Analysis generation failed:");
			errorLog.logError(e);
			errorLog.closeSession();
			return chart;
		}
		return chart;
	}
	
	public static Chart set3DParameters(Chart chart, String isX, String isY, MegaRoot megaRoot) {		
		return chart;
	}
	
	public static double[] calMaxMin(double[] nDoubles, int nRowsCount, MegaRoot megaRoot, Dataset dSet, boolean isXYValues) {
		try {
			// Scans rows 1 to nRowsCount of one column for Value items and writes the smallest
			// positive value to nDoubles[0] and the largest value to nDoubles[1]. The max starts
			// at 0, so all-negative data gives 0, and no positive value leaves the min at
			// Double.MAX_VALUE.
			double nMin = Double.MAX_VALUE;
			double nMax = 0d;
			
			// XY data reads column 3; other data reads column 1. Keys have the form "row,column",
			// for example "2,3".
			if (isXYValues) {	
				double nXValue = 0;
				nMax = 0;
				for (int i = 1; i <= nRowsCount; i++) {
					Item item = dSet.getItem(i + "," + 3);
					if (item instanceof Value) {
						nXValue = (Double)((Value)item).getValue();
						nMax = Math.max(nMax, nXValue);
						// Only positive values count for the minimum. For example, 4, −2 and 10
						// give min 4 and max 10.
						if (nXValue > 0)
							nMin = Math.min(nMin, nXValue);	
					}	
				}
			} else {
				double nValue = 0;
				nMax = 0;
 				for (int i = 1; i <= nRowsCount; i++) {
					Item item = dSet.getItem(i + "," + 1);
					if (item instanceof Value) {
						nValue = (Double)((Value)item).getValue();
						nMax = Math.max(nMax, nValue);
						if (nValue > 0) 
							nMin = Math.min(nMin, nValue);
					}	
				}
			}
			// The results are written only after the scan, so a failure leaves nDoubles untouched.
			nDoubles[0] = nMin;
			nDoubles[1] = nMax;
			return nDoubles;
		} catch (Exception e) {
			// A value that is not a Double fails the cast, which is logged before nDoubles is
			// returned.
			ErrorLogFormater errorLog = new ErrorLogFormater();
			errorLog.openSession(megaRoot);
			errorLog.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
			errorLog.logMessage("XLS Warnings");
			errorLog.logMessage("Analysis generation failed:");
			errorLog.logError(e);
			errorLog.closeSession();
			return nDoubles;
		}
	}
	
	public static Chart setBubbleSizeLegend(Chart chart, MegaRoot megaRoot, double[] nSize, double[] nYColor, int chartHeight, String sTitleForLegend) {

		try {

			// Legend bubbles sit at x = s, 2s and 3s, where s is nSize[0], on a flat line at y 0.
			// Their sizes are the min, midpoint and max of nYColor, so {2,10} gives 2, 6 and 10.
			String xlegend = "{"+nSize[0]+","+(nSize[0]*2d)+","+(nSize[0]*3d)+"}";
			String ylegend = "{0,0,0}";
			String sizelegend = "{"+nYColor[0]+","+((nYColor[0]+nYColor[1])/2d)+","+nYColor[1]+"}";

			SeriesCollection sCount = chart.getNSeries();
			sCount.add("{1,2,3,4}", true);
			sCount.get(0).getArea().setTransparency(0.1);
			sCount = chart.getNSeries();
			// The second series added becomes a bubble series (type 13), and its index from add is
			// used to fetch it.
			Series serie = sCount.get(sCount.add("{3,9,15}", true));	
			serie.setType(13); 

			// An empty title falls back to the bubble size legend code template.
			if (sTitleForLegend != null && !sTitleForLegend.equalsIgnoreCase(""))
				chart.getTitle().setText(sTitleForLegend);
			else
				chart.getTitle().setText(megaRoot.currentEnvironment().resources().codeTemplate("~jPSl)xRmGb(C[Bubble Size Legend]","")); //Bubble size legend
		
			serie.setXValues(xlegend);
			serie.setValues(ylegend);
			serie.setBubbleSizes(sizelegend);
			serie.setBubbleScale(200);
 
			chart.getValueAxis().setVisible(false);
			chart.getCategoryAxis().setVisible(false);
			chart.getValueAxis().getMajorGridLines().setVisible(false);

			chart.getPlotArea().getArea().setForegroundColor(Color.getWhite());
			chart.setShowLegend(false);
			chart.getPlotArea().getBorder().setVisible(false);
			chart.getPlotArea().setAutoScaleFont(false);			
			// The height in points grows with the chart, for example 72 + 2000/20 = 172.
			chart.getChartObject().setHeightPt(72+(chartHeight/20));
			
			DataLabels dLabels = null;
			DecimalFormat df = null;
			for (int i =0; i<3 ;i++) {
				serie.getPoints().get(i).getArea().setForegroundColor(Color.getGray());
				dLabels = serie.getPoints().get(i).getDataLabels();
				dLabels.setPosition(5);
				dLabels.setShowBubbleSize(true);
				dLabels.getTextFont().setSize(7);
				// Labels show one decimal: 2 gives "2.0" and the midpoint 6 gives "6.0".
				df = new DecimalFormat("########.0");
				if (i==0)
					dLabels.setText(df.format(nYColor[0]));
				else if (i==1) {
					double nChartDoubleColor = (nYColor[0]+nYColor[1])/2d;
					dLabels.setText(df.format(nChartDoubleColor));
				} else if (i==2)
					dLabels.setText(df.format(nYColor[1]));
			}
			
		} catch (Exception e) {
			ErrorLogFormater errorLog = new ErrorLogFormater();
			errorLog.openSession(megaRoot);
			errorLog.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
			errorLog.logMessage("XLS Warnings");
			errorLog.logMessage("Analysis generation failed:");
			errorLog.logError(e);
			errorLog.closeSession();
			return chart;
		}
		return chart;
	}
	
	public static Chart setColorLegend(Chart chart, MegaRoot megaRoot, String sTitleForLegend, int chartHeight) {

		try {
			
			// Eleven equal bubbles along x from 1 to 6 in steps of 0.5 at y 0 form a colour scale.
			String xlegend = "{1,1.5,2,2.5,3,3.5,4,4.5,5,5.5,6}";
			String ylegend = "{0,0,0,0,0,0,0,0,0,0,0}";
			String sizelegend = "{9,9,9,9,9,9,9,9,9,9,9}";

			SeriesCollection sCount = chart.getNSeries();
			sCount.add("{1,2,3,4,5}", true);
			sCount.get(0).getArea().setTransparency(0.1);
			chart.getTitle().setText("Legend");
			sCount = chart.getNSeries();
			Series serie = sCount.get(sCount.add("{1,2,3,9,15}", true));	
			// The second series added becomes a bubble series (type 12).
			serie.setType(12); 

			if (sTitleForLegend != null && !sTitleForLegend.equalsIgnoreCase(""))
				chart.getTitle().setText(sTitleForLegend);
			else
				chart.getTitle().setText(megaRoot.currentEnvironment().resources().codeTemplate("~XRSl5zRmGL1D[Bubble Color Legend]",""));

			serie.setXValues(xlegend);
			serie.setValues(ylegend);
			serie.setBubbleSizes(sizelegend);
			serie.setBubbleScale(200);
 
			chart.getValueAxis().setVisible(false);
			chart.getCategoryAxis().setVisible(false);
			chart.getValueAxis().getMajorGridLines().setVisible(false);

			chart.getPlotArea().getArea().setForegroundColor(Color.getWhite());
			chart.setShowLegend(false);
			chart.getPlotArea().getBorder().setVisible(false);
			System.out.println (chart.getChartObject().getHeight());
			chart.getPlotArea().setAutoScaleFont(false);			
			chart.getChartObject().setHeightPt(72+(chartHeight/20));
			
			DataLabels dLabels = null;
			int r, g = 0;
			// Only the first and last bubbles get labels, with the texts "0" and "1".
			Integer[] position = {0,10};
			
			for (int i = 0; i <position.length;i++) {
				dLabels = serie.getPoints().get(position[i]).getDataLabels();
				dLabels.setPosition(5);
				dLabels.setShowBubbleSize(true);
				dLabels.getTextFont().setSize(8);
				dLabels.getTextFont().setBold(true);
				dLabels.setShowPercentage(true);
				dLabels.setText(String.valueOf(i));
			}
			
			int j = 0;
			// Adding 0.1 ten times gives 0.9999999999999999, which is still under 1, so the loop
			// runs eleven times, one per bubble.
			for (double i = 0; i <= 1; i += 0.1) {
				// Red is 255 × min(2i, 1) and green is 255 × min(2(1 − i), 1). So i = 0 is green
				// (0,255,0), 0.5 is yellow (255,255,0), and 1 is red (255,0,0).
				r = (short)Math.round(255 * Math.min(i * 2, 1));
				g = (short)Math.round(255 * Math.min((1 - i) * 2, 1));
				serie.getPoints().get(j).getArea().setForegroundColor(Color.fromArgb(r, g, 0));
				serie.getPoints().get(j).getArea().setTransparency(0.5);
				j++;
			}
			
		} catch (Exception e) {
			ErrorLogFormater errorLog = new ErrorLogFormater();
			errorLog.openSession(megaRoot);
			errorLog.addSessionInfo("Component", "(Java) New Analysis Engine: Analysis: Generate");
			errorLog.logMessage("XLS Warnings");
			errorLog.logMessage("Analysis generation failed:");
			errorLog.logError(e);
			errorLog.closeSession();
			return chart;
		}
		return chart;
	}
	
	/**
	 * insert values into Excel types the strings are datas with types like Integer, Double, percent and others 
	 * @param cell, the cell into which the data is inserted
	 * @param value, the string value to be inserted into the cell.
	 */
	private static void setFromStringToTypeValue(Cell cell, String value) {
		
			// Types the text in a fixed order: date, then integer, then double, then percent, then
			// plain text. A date or a percent is written as the original string with a date or
			// percent style.
			if (getDate(value) != null) { 
				com.aspose.cells.Style st = cell.getStyle();								
				st.setCustom("dd/mm/yyyy" );
				cell.setStyle(st);
				cell.putValue(value);	
			}else if (getInteger(value) != null) {
				// An integer is tried before a double, so "12" is stored as 12 and "12.5" as 12.5.
				cell.putValue(getInteger(value));				
			}else if (getDouble(value) != null) {
				cell.putValue(getDouble(value));				
			}else if (getPercent(value) != null) {
				com.aspose.cells.Style st = cell.getStyle();				
				st.setNumber(9);
				cell.setStyle(st);
				cell.putValue(value);
			}else { 
				cell.putValue(value);
			}
	}
	
	/**
	 * get the Date and store it 
	 * @param value, the Date string to get the date into from this string.
	 * @return the Date object.
	 */
	private static Date getDate(String value) {
		// Tries dd/MM/yyyy and then yyyy/MM/dd, returning null when neither fits. DateFormat.parse
		// reads from the start of the text without requiring the whole of it, so text that begins
		// like a date counts as one.
		Date date = null;
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat df2 = new SimpleDateFormat("yyyy/MM/dd");
		try {
			date = df.parse(value);
		} catch (ParseException e) {
			try {
				date = df2.parse(value);
			} catch (ParseException e1) {				
				e1.printStackTrace();
			}
		}		
		return date;
	}
	
	/**
	 * get the Integer and store it 
	 * @param value, the Integer string to get the Integer value into from this string.
	 * @return the Integer object.
	 */
	private static Integer getInteger(String value) {		
		try{
			// Out-of-range text such as "3000000000" fails here and is then tried as a double.
			return Integer.parseInt(value);
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * get the Double and store it 
	 * @param value, the Double string to get the Double value into from this string.
	 * @return the Double object.
	 */
	private static Double getDouble(String value) {
		
		try{
			// Double.valueOf also accepts forms such as "1e3" and "NaN".
			return java.lang.Double.valueOf(value);
		} catch (Exception e){
		}
		return null;
	}
	
	/**
	 * get the percent string and store it 
	 * @param value, the percent string to be stored as a percentage.
	 * @return the string.
	 */
	private static String getPercent(String value) {
			try {
				boolean ret = false;
				if(value.length() > 0) {
					// The text counts as a percent only when its first "%" is its last character.
					// "50%" qualifies, "5%0" does not, and "%" alone does.
					for (int i = 0; i < value.length(); i++) {
						if(i == value.length() - 1) {
							if(value.substring(i, i + 1).equals("%")) {
								ret = true;
								break;
							}							
						} else {
							if(value.substring(i, i + 1).equals("%")) {
								break;
							}
						}
					}
				}			
				if(ret) 
					return value;
				else 
					return null;				
			} catch (Exception e) {
			}			
		return null;
	}
	
	/**
	 * Build Java script for drilldown started from chart in different modes
	 *
	 * @param sInstance		Id of the instance started on drilldown
	 * @param sWizardId		Id of a wizard of starting workflow
	 * @param sToWebObject	Switch target object in case of Hopex Web Front-End
	 * @return Java script string
	 */
	public static String buildDrillDownJavascript(MegaRoot megaRoot, String sInstance, String sWizardId, String sToWebObject) {
		String strWizard = "emLzral)FTID";
				
		// Builds the NAEDrillDown call only when an instance id is given. The wizard argument is
		// the default id unless sWizardId names an existing wizard, whose absolute id is used.
		if (sInstance != null && sInstance.length() > 0) {
			if (sWizardId != null && sWizardId.length() > 0) {
				MegaObject wizard = (megaRoot.getCollection("~DutIllKV5X40[MetaWizard]", new Object[]{}).get(sWizardId));
				if (wizard.exists())
					strWizard = wizard.getProp("~310000000D00[_idAbs]");
			}
			return "NAEDrillDown('" + sInstance + "','" + strWizard + "','" + sToWebObject + "');";
		}
		return "";
	}
	
	/**
	 * Build Java script for drilldown started from chart in different modes
	 *
	 * @param sInstance		Id of the instance started on drilldown
	 * @param sWizardId		Id of a wizard of starting workflow
	 * @param sToWebObject	Switch target object in case of Hopex Web Front-End
	 * @return Java script string
	 */
	public static String buildDrillDownJavascriptExt(MegaRoot megaRoot, String sInstance, String sWizardId, String sToWebObject) {
		// Always builds the script. sInstance is inserted as a JavaScript expression, not as a
		// quoted string, and the call runs only when Ext.isEmpty is false for it.
		String strWizard = "emLzral)FTID";
		
		if (sWizardId != null && sWizardId.length() > 0) {
			MegaObject wizard = (megaRoot.getCollection("~DutIllKV5X40[MetaWizard]", new Object[]{}).get(sWizardId));
			if (wizard.exists())
				strWizard = wizard.getProp("~310000000D00[_idAbs]");
		}
		
		String strExtJs = 	
			"var sInstance =" + sInstance + ";\n" +
			" if (!Ext.isEmpty(sInstance)){ NAEDrillDown(sInstance, '" +  strWizard + "','" + sToWebObject + "');\n}";
		
		return strExtJs;
	}
	
	public static String getChartDirectorCurrencyString(MegaRoot megaRoot, Object oCostValue) {
		// Builds a ChartDirector label format: the symbol with a space before "{value|GD-}", or
		// after it for positive patterns 1 and 3. G and D are the group and decimal separators.
		// For example, "$" with "," and "." and pattern 0 gives "$ {value|,.-}".
		MegaCurrentEnvironment megaCurrentEnvironment = megaRoot.currentEnvironment();
	    MegaToolkit toolkitObject = megaCurrentEnvironment.toolkit();

	    MegaCurrency currency = megaCurrentEnvironment.getCurrency();
	    // Locale strings give the defaults; a cost value replaces the symbol and the positive
	    // pattern with those of its currency.
	    String sCurrencySymbol = (String)(toolkitObject.invokeFunction("getlocalestring", new Object[]{"CurrencySymbol"}));
	    if (oCostValue != null)
	    	sCurrencySymbol = currency.getCurrencySymbol(oCostValue);

	    String sCurrencyDecimal = (String)toolkitObject.invokeFunction("getlocalestring", new Object[]{"CurrencyDecimalSeparator"});
	    // Only the first character of each separator is used; an empty locale string would make
	    // substring throw.
	    sCurrencyDecimal = sCurrencyDecimal.substring(0, 1);

	    String sCurrencyGroup = (String)toolkitObject.invokeFunction("getlocalestring", new Object[]{"CurrencyGroupSeparator"});
	    sCurrencyGroup = sCurrencyGroup.substring(0, 1);
    
	    int bPreCurrSymb = 1;
	    int nPositivePattern = java.lang.Integer.parseInt((String)toolkitObject.invokeFunction("getlocalestring", new Object[]{"CurrencyPositivePattern"}));
        if (oCostValue != null)
        	nPositivePattern = currency.getCurrencyPositivePattern(oCostValue).shortValue();
        // Patterns 1 and 3 put the symbol after the value
        if (nPositivePattern == 1 || nPositivePattern == 3)
        	bPreCurrSymb = 0;

	    toolkitObject.release();
	    megaCurrentEnvironment.release();      
    
	    return (( (bPreCurrSymb==1)?sCurrencySymbol+ " " : "")+"{value|"+sCurrencyGroup+sCurrencyDecimal+"-}"+((bPreCurrSymb==1)?"":(" "+sCurrencySymbol)));
	}

	
	public static String getChartDirectorCurrencyString(MegaRoot megaRoot) {
		return getChartDirectorCurrencyString(megaRoot, null);
	}
	
	/**
	 * Doubles a leading simple quote so that it is kept in the cell
	 *
	 * @param sValue the value to write
	 * @return the value, with a simple quote added if it starts with one.
	 */
	private static String checkSimpleQuote(String sValue) {
		String sNewValue = sValue;
		
		// For example, "'abc" becomes "''abc".
		if(sNewValue.length() >= 1 && sNewValue.indexOf("'") == 0) {
			sNewValue = "'"+sNewValue;
		}
		
		return sNewValue;
	}
	
	/**
	 * Cache for isUseExtJs: 0 means not read yet, 1 on and −1 off. It is static, so the option
	 * read first holds for every later call in the JVM.
	 */
	private static int iIsExt=0;
	/**
	 * Checks if the "Use ExtJS" user option is set (the result is cached)
	 *
	 * @param megaRoot 
	 * @return true if they do.
	 */
	public static boolean isUseExtJs(MegaRoot megaRoot) { 
		if(iIsExt==0) {
			MegaCurrentEnvironment megaCurrentEnvironment = megaRoot.currentEnvironment();	
			// The option counts as set only when it is exactly "1".
			boolean bIsExt = megaCurrentEnvironment.getUserOption("Report", "Use ExtJS").equals("1");		
			megaCurrentEnvironment.release();
			if(bIsExt)
				iIsExt=1;
			else
				iIsExt=-1;
			return bIsExt;
		}
		else if(iIsExt==-1) return false;
		return true;
	}
	
	/**
	 * parse the format and replace it by the relevant value
	 *
	 * @param sText, string to parse 
	 * @param sType, for example percent, value ...
	 * @param sColId str[0, 50] The name of the data column, which corresponds to a field name in your data.
	 * @return the formatted string.
	 */
	public static String replaceValueFormatFieldExt(String sText, String sType, String sColId) { 
		// Replaces the "{<type>...}" placeholder found first with a JavaScript expression on
		// storeItem.get('<column>'). The quotes close and reopen the string literal around it.
		String sFormatted=sText;

		Integer iPos=sFormatted.indexOf("{"+sType);
		if(iPos>=0) {
			Integer iPosSeparator=sFormatted.indexOf("|",iPos);
			Integer iPosEnd=sFormatted.indexOf("}",iPos);
			
			String sNbDigits="0";
			
			if(iPosEnd>iPos) {	
				String sFormat=sFormatted.substring(iPos, iPosEnd+1);
				// With "|n", the value is rounded to n decimals. For example, "{value|2}" with
				// column "data" gives "'+ Math.round(Math.pow(10,2) *
				// storeItem.get('data'))/Math.pow(10,2) +'".
				if(iPosSeparator>iPos) {
					sNbDigits=sFormatted.substring(iPosSeparator+1, iPosEnd);
					if(sNbDigits.length()>0) {					
						// replace changes every identical copy of the placeholder text, not only
						// the one found.
						sFormatted=sFormatted.replace(sFormat, "\'+ Math.round(Math.pow(10,"+sNbDigits+") * storeItem.get(\'"+sColId+"\'))/Math.pow(10,"+sNbDigits+") +\'");
						return sFormatted;
					}
				}
				
				// Without digits, percent is rounded to an integer and other types are used
				// unrounded.
				if(sType.equals("percent") ) {				 					
					sFormatted=sFormatted.replace(sFormat, "\'+ Math.round(storeItem.get(\'"+sColId+"\')) +\'");
				} else
					sFormatted=sFormatted.replace(sFormat, "\'+ storeItem.get(\'"+sColId+"\') +\'");					
			}
		}	
		return sFormatted;
	}
	
	/**
	 * parse the format and replace it by the relevant value (format is available on the name)
	 *
	 * @param sText, string to parse
	 * @return the formatted string.
	 */
	public static String replaceFormatFieldExt(String sText) {
		String sFormatted = sText;		
		// Newlines are first turned into string breaks, then escapeJava escapes the text; the
		// inserted newline becomes the two characters backslash and n inside the JavaScript
		// literal.
		sFormatted=StringEscapeUtils.escapeJava(sFormatted.replaceAll("\n", "\'+\'\n\'+\'"));		
		sFormatted=replaceValueFormatFieldExt(sFormatted, "value", "data");
		sFormatted=replaceValueFormatFieldExt(sFormatted, "percent", "percent");
		
		//do some replacement of existing format
		sFormatted=sFormatted.replace("{label}","\'+ storeItem.get(\'name\') +\'");
		// For example, "{label}: {percent}%" becomes "''+ storeItem.get('name') +': '+
		// Math.round(storeItem.get('percent')) +'%'".
		sFormatted=sFormatted.replace("{dataSetName}", "\'+ storeItem.get(\'name\') +\'"); 
		sFormatted=sFormatted.replace("{sector}", "\'+ index +\'");
		sFormatted=sFormatted.replace("{dataSet}", "\'+ index +\'");
		sFormatted = "\'"+sFormatted+"\'";		
		
		return sFormatted;
	}	
	
	/**
	 * parse the format and replace it by the relevant value with more complex end of string
	 *
	 * @param sText, string to parse 
	 * @param sType, for example percent, value ...
	 * @param sField str[0, 50] The name of the data column, which corresponds to a field name in your data.
	 * @return the formatted string.
	 */
	public static String replaceValueFormat2FieldExt(String sText, String sType, String sField) { 
		// Like replaceValueFormatFieldExt, but it reads item.storeItem.get(<field>) with the field
		// as an unquoted JavaScript variable, and it rounds every type. "{percent}" therefore
		// gives Math.round(Math.pow(10,0) * …)/Math.pow(10,0).
		String sFormatted=sText;

		Integer iPos=sFormatted.indexOf("{"+sType);
		if(iPos>=0) {
			Integer iPosSeparator=sFormatted.indexOf("|",iPos);
			Integer iPosEnd=sFormatted.indexOf("}",iPos);
			
			String sNbDigits="0";
			
			if(iPosEnd>iPos) {	
				String sFormat=sFormatted.substring(iPos, iPosEnd+1);
				if(iPosSeparator>iPos) {
					sNbDigits=sFormatted.substring(iPosSeparator+1, iPosEnd);
					if(sNbDigits.length()>0) {
						sFormatted=sFormatted.replace(sFormat, "\'+ Math.round(Math.pow(10,"+sNbDigits+") * item.storeItem.get("+sField+"))/Math.pow(10,"+sNbDigits+") +\'");
						return sFormatted;
					}
				}				
				sFormatted=sFormatted.replace(sFormat, "\'+ Math.round(Math.pow(10,"+sNbDigits+") * item.storeItem.get("+sField+"))/Math.pow(10,"+sNbDigits+") +\'");				
			}
		}	
		return sFormatted;
	}
	
	/**
	 * parse the format and replace it by the relevant value (format is available on the name) with more complex end of string
	 *
	 * @param sText, string to parse
	 * @return the formatted string.
	 */
	public static String replaceFormat2FieldExt(String sText) {
		String sFormatted = sText;
		
		// Value reads strDataY and percent reads strPercentY. Unlike replaceFormatFieldExt, there
		// is no newline handling or escaping.
		sFormatted=replaceValueFormat2FieldExt(sText, "value", "strDataY");		
		sFormatted=replaceValueFormat2FieldExt(sFormatted, "percent", "strPercentY");
		
		//do some replacement of existing format
		sFormatted=sFormatted.replace("{label}","\'+ item.storeItem.get(\'name\') +\'"); 
		sFormatted=sFormatted.replace("{dataSetName}", "\'+ item.storeItem.get(\'name\') +\'");

		sFormatted = "\'"+sFormatted+"\'";		
		return sFormatted;
	}
	
	public static String getScaleUnit(MegaRoot megaRoot, String nScale) {
		String sScaleUnitName = "";
		// Scale "2", "3", "6", "9" and "12" map to the short names of the hundreds through
		// trillions resources; any other text gives "". Switching on a null String throws
		// NullPointerException.
		switch (nScale){
			case "3" : 
				sScaleUnitName = megaRoot.currentEnvironment().resources().name("~0RcLLUboK9CE[Thousands]", "guiShortName");
				break;
			case "6" : 
				sScaleUnitName = megaRoot.currentEnvironment().resources().name("~ZRcLTUboKrDE[Millions]", "guiShortName");
				break;
			case "2" : 
				sScaleUnitName = megaRoot.currentEnvironment().resources().name("~VQcLFUboKTAE[Hundreds]", "guiShortName");
				break;
			case "9" : 
				sScaleUnitName = megaRoot.currentEnvironment().resources().name("~AOcLfUboKXFE[Billions]", "guiShortName");
				break;
			case "12" : 
				sScaleUnitName = megaRoot.currentEnvironment().resources().name("~gOcLjUboKDHE[Trillions]", "guiShortName");
				break;
			}
		return sScaleUnitName;

	}
	
	public static boolean isDataVolumeLimitedForDisplay(MegaRoot megaRoot, MegaCOMObject megaContext) {
		boolean checkLimit = true;				
		short nGenerationMode = AnalysisRenderingToolbox.getGenerationMode(megaContext);
		MegaCurrentEnvironment currentEnv = null;
		String limitVal = null;

		currentEnv = megaRoot.currentEnvironment();				
		// Limiting stays on unless the Debug option DeactivateReportLimit is exactly "1"; the
		// context does not affect the result.
		limitVal = currentEnv.getUserOption("Debug", "DeactivateReportLimit");
		if (limitVal.equals("1")){
			checkLimit = false;
		}
		return checkLimit;
	}
	
	public static boolean isDataVolumeLimitedForDisplay(MegaRoot megaRoot) {
		return isDataVolumeLimitedForDisplay(megaRoot, null);
	}

	public static String getLimitedDisplayText(MegaRoot megaRoot, int newRowCount) {
		String text = getCodeTemplate("~oEgS2PwBLDgZ[Warning - display limited number of elements]", megaRoot); 
		// The template's "%S%" marker is replaced by the row count, for example 100.
		text = text.replace("%S%", "" +newRowCount);
		
		return text;
	}
	/**
	 * Use to not take more dimension than the data to display
	 *
	 * @param nDimension 
	 * @param nRowsCount 
	 * @return the max dimension.
	 */
	public static int getDimensionSize(int nDimension, int nRowsCount, Dataset dSet) {
		int nReturnValue = nDimension;
		
 		// Raises nDimension to the highest of columns 1 to 4 that holds a Value in any row, and
 		// never lowers it. For example, 1 with a Value in column 3 of some row gives 3.
 		for (int i = 1; i <= nRowsCount; i++) {
			Item item = dSet.getItem(i + "," + 1);
			Item item2 = dSet.getItem(i + "," + 2);
			Item item3 = dSet.getItem(i + "," + 3);
			Item item4 = dSet.getItem(i + "," + 4);
			if (item instanceof Value && nReturnValue < 1) {
				nReturnValue = 1;
			}
			if (item2 instanceof Value && nReturnValue < 2) {
				nReturnValue = 2;
			}
			if (item3 instanceof Value && nReturnValue < 3){
				nReturnValue = 3;
			}
			if (item4 instanceof Value && nReturnValue < 4) {
				nReturnValue = 4;
			}   
		}
		
		return nReturnValue;
	}
	
	static String getSpecificCss(MegaRoot megaRoot) {		
		// Returns the name cached by checkColorPalette, or the default before the first palette
		// build.
		return currentSpecificCss;
		
	}

	// Font of the charts and report tables written for the web front-end
	public static String getDefaultFont() {
		return "Roboto";
	}

	// Font size in pixels that goes with getDefaultFont
	public static int getDefaultFontSize() {
		return 12;
	}

	/**
	 * Script run once the ExtJs framework is ready.
	 */
	public static String writeExtJsInitFunc(String sScript) {
		return "Ext.onReady(function () {" + sScript + "});";
	}

	/**
	 * Script that hands a chart description to the client script of the report page, once ExtJs
	 * is ready. The JSON comes escaped as the content of a JavaScript string literal. "</" is
	 * written as "<\/", the same string in the literal, so a "</script>" in the data cannot end
	 * the script block the call stands in.
	 */
	public static String writeExtJsChartsJs(String sEscapedJson) {
		return writeExtJsInitFunc("NAEDisplayChart(\"" + sEscapedJson.replace("</", "<\\/") + "\");");
	}

	/**
	 * Text that can stand inside an HTML comment: "--" and a final "-" are written with a
	 * JavaScript string escape, which the reader of the comment undoes with the rest of the
	 * escaped string.
	 */
	public static String encodeHTMLComment(String sText) {
		if (sText == null)
			return "";
		String sResult = sText.replace("--", "-\\u002d");
		if (sResult.endsWith("-"))
			sResult = sResult.substring(0, sResult.length() - 1) + "\\u002d";
		return sResult;
	}

	/**
	 * Adds one entry (text, icon URL, script run on click) to the items of a button menu.
	 */
	public static void addButtonInMenuString(ObjectMapper mapper, ArrayNode items, String sText, String sIconURL, String sScript) {
		ObjectNode item = mapper.createObjectNode();
		item.put("text", sText);
		item.put("icon", sIconURL);
		item.put("handler", sScript);
		items.add(item);
	}

	/**
	 * Script that builds a button menu from its JSON description (id of the placeholder element,
	 * tooltip, items), given escaped as the content of a JavaScript string literal.
	 */
	public static String getButtonMenuString(String sEscapedJson) {
		return "<script type=\"text/javascript\">" + writeExtJsInitFunc("NAEButtonMenu(\"" + sEscapedJson + "\");") + "</script>";
	}

	/**
	 * Click script that shows the properties of an object in the web front-end, "" without an
	 * identifier.
	 */
	public static String buildCurrentPropertiesScript(String sAbsoluteIdentifier) {
		if (sAbsoluteIdentifier == null || sAbsoluteIdentifier.length() == 0)
			return "";
		// The identifier is escaped for JavaScript, so quotes in it cannot end the string literal.
		return "NAEShowProperties('" + StringEscapeUtils.escapeJavaScript(sAbsoluteIdentifier) + "');";
	}

	/**
	 * Click script that opens the page generated for an object in a web site (generation mode 0),
	 * "" when the site has no page for it.
	 */
	public static String buildObjectPageScript(MegaObject megaObject, MegaCOMObject megaContext) {
		String sLink = (String)megaContext.invokeFunction("HtmlFile", new Object[] {megaObject, 2});
		if (sLink == null || sLink.length() == 0)
			return "";
		// The link is escaped for JavaScript and opens in the top window, replacing any frames.
		return "window.top.location.href='" + StringEscapeUtils.escapeJavaScript(sLink) + "';";
	}

	/**
	 * RGB colour of a MetaAttributeValue or literal value ("#RRGGBB"), "" when it has none.
	 */
	public static String getColorForMAV(MegaObject mavObject) {
		if (mavObject == null || !mavObject.exists())
			return "";
		String sRgbColor = (String)mavObject.getProp("~i30000000nA0[RGBColor]", "External");
		// An RGBColor of one character or less counts as no colour.
		if (sRgbColor == null || sRgbColor.length() <= 1)
			return "";
		return sRgbColor;
	}

	/**
	 * Colour of the series that gathers the objects without a value.
	 */
	public static String getEmptySeriesColor(MegaRoot megaRoot) {
		return "#D3D3D3";
	}

	/**
	 * HTML message shown in place of a report or view without data: sMessage, or the standard
	 * "No Data To Display" text when it is null, under sTitle when one is given.
	 */
	public static String getEmptyReportMessage(MegaRoot megaRoot, MegaCOMObject megaContext, String sTitle, String sMessage) {
		if (sMessage == null)
			sMessage = getCodeTemplate("~LshNx7Mw6zE0[No Data To Display]", megaRoot);
		// Title and message are inserted as HTML, so callers pass text that is already safe to
		// show as markup.
		StringBuffer sBuffer = new StringBuffer("<div class=\"naeemptyreport\">");
		if (sTitle != null && sTitle.length() > 0)
			sBuffer.append("<p class=\"charttitle\">" + sTitle + "</p>");
		sBuffer.append("<p>" + sMessage + "</p></div>");
		return sBuffer.toString();
	}

	/**
	 * Adds the empty report message to a report content, as an HTML text.
	 */
	public static void addEmptyReportMessage(MegaRoot megaRoot, MegaCOMObject megaContext, ReportContent content, String sTitle, String sMessage) {
		com.pribenia.modeling.analysis.content.Text text = new com.pribenia.modeling.analysis.content.Text(getEmptyReportMessage(megaRoot, megaContext, sTitle, sMessage), false);
		// The text is marked as HTML so getItemHTML does not escape the message markup.
		text.isHtml(true);
		content.addText(text);
	}

	/**
	 * HTML shown in place of a report whose generation failed.
	 */
	public static String buildReportErrorMessage(MegaRoot megaRoot, MegaCOMObject megaContext, String sMessage) {
		return "<div class=\"naereporterror\"><p style=\"color:#C00000\">" + sMessage + "</p></div>";
	}
}
