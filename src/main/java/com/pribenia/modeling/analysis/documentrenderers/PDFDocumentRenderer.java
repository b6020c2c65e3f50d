/*
 * Builds a PDF with the Aspose PDF library from the report engine's callbacks. StartDocument
 * creates the Pdf object, so it must run before StartAnalysis. StartAnalysis sets page size,
 * margins and font, and adds the analysis title and an optional table of contents. StartReport
 * adds a numbered heading and comments for each report, and getRenderer finds the view renderer
 * class configured for PDF output. EndDocument saves the document as a file in the generation
 * folder and returns the path, while EndDocumentAsByte returns the bytes; both delete image files
 * written under that folder. The document, analysis, root and font fields are shared across these
 * calls, and EndDocument clears the first three.
 */
package com.pribenia.modeling.analysis.documentrenderers;

import aspose.pdf.Color;
import aspose.pdf.FormatArray;
import aspose.pdf.Heading;
import aspose.pdf.Image;
import aspose.pdf.ListLevelFormat;
import aspose.pdf.ListSection;
import aspose.pdf.ListType;
import aspose.pdf.Pdf;
import aspose.pdf.Section;
import aspose.pdf.Segment;
import aspose.pdf.TabLeaderType;
import aspose.pdf.Text;
import aspose.pdf.TextInfo;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.pribenia.toolkit.liblic.Licenses;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Locale;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * PDF Document Renderer
 *
 */
public class PDFDocumentRenderer implements DocumentRenderer {

	/**
	 * Created by StartDocument and set to null by EndDocument, so reusing the instance needs
	 * another StartDocument call.
	 */
	private Pdf document;
	private Analysis analysis;
	private MegaRoot root;
	/**
	 * Font family chosen in StartAnalysis and applied to every heading and text segment added
	 * later.
	 */
	private String font;

	/**
	 * Conversion factor between millimeters and points PDF
	 */
	private static double dMMToPoints = (72. / 25.4);

	@Override
	public void EndAnalysis(final Object output, final Object comObject) {
	}

	@Override
	public String EndDocument(final Object output, final Object comObject) {
		this.document.SetUnicode();
		final String directory = AnalysisRenderingToolbox.getGenerationFolderWrite((MegaCOMObject) output, this.root);
		// Orientation is read only for analyses stored in the repository, and only when the
		// property is one character long. "L" makes the document and every existing section
		// landscape, and any other single character makes them portrait. Any other value leaves
		// the sections as they are.
		if ((this.analysis != null) && this.analysis.isFromRepository()) {
			String strPageOrientation = (String) this.analysis.getAnalysisObject()
					.getProp("~7TRXYzu9LnbG[Page orientation]", "Internal");
			if ((strPageOrientation != null) && (strPageOrientation.length() == 1)) {
				final boolean blnLandscapeReport;
				if (strPageOrientation.equals("L")) {
					blnLandscapeReport = true;
				} else {
					blnLandscapeReport = false;
				}
				// General variable report
				this.document.setIsLandscape(blnLandscapeReport);
				// Page variable
				for (final Object oSection : this.document.getSections()) {
					((Section) oSection).setIsLandscape(blnLandscapeReport);
				}
			}
		}

		// The file name is a newly generated id converted to a string, so each call writes a new
		// file in the generation folder.
		final String fileName = directory + this.root.currentEnvironment().toolkit()
				.getStringFromID(this.root.currentEnvironment().toolkit().generateID()) + ".pdf";

		this.document.save(fileName);

		// Images are removed only after save has written the document. Only image files whose path
		// contains the generation folder are deleted, and a failed delete is logged without
		// stopping the method.
		for (final Object oPage : this.document.getSections()) {
			for (final Object oSection : ((Section) oPage).getParagraphs()) {
				if (oSection instanceof Image) {
					final String strLocalImageFullPath = ((Image) oSection).getImageInfo().getFile();
					if (strLocalImageFullPath.contains(directory)) {
						final File oFile = new File(strLocalImageFullPath);
						final boolean isFileDeleted = oFile.delete();
						if (!isFileDeleted) {
							ErrorLogFormater tmpErrorLog = new ErrorLogFormater();
							tmpErrorLog.openSession(this.root);
							tmpErrorLog.addSessionInfo("Component", "Report Engine: PDFDocumentRenderer: EndDocument");
							tmpErrorLog.logMessage("Could not delete temp file: " + oFile.getAbsolutePath());
							tmpErrorLog.closeSession();
						}
					}
				}
			}
		}

		// With these fields cleared, neither end method can run again until StartDocument is
		// called.
		this.root = null;
		this.analysis = null;
		this.document = null;

		return fileName;
	}

	/**
	 * Unlike EndDocument, this ignores page orientation, writes no PDF file and leaves the fields
	 * set. If save throws an IOException, the error is logged and whatever bytes were written,
	 * possibly none, are returned.
	 */
	public byte[] EndDocumentAsByte(final Object output, final Object comObject) {
		this.document.SetUnicode();
		final ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			this.document.save(os);
		} catch (final IOException e) {
			ErrorLogFormater tmpErrorLog = new ErrorLogFormater();
			tmpErrorLog.openSession(this.root);
			tmpErrorLog.addSessionInfo("Component", "Report Engine: PDFDocumentRenderer: EndDocumentAsByte");
			tmpErrorLog.logError(e);
			tmpErrorLog.closeSession();
		}
		final String directory = AnalysisRenderingToolbox.getGenerationFolderWrite((MegaCOMObject) output, this.root);
		for (final Object oPage : this.document.getSections()) {
			for (final Object oSection : ((Section) oPage).getParagraphs()) {
				if (oSection instanceof Image) {
					final String strLocalImageFullPath = ((Image) oSection).getImageInfo().getFile();
					if (strLocalImageFullPath.contains(directory)) {
						final File oFile = new File(strLocalImageFullPath);
						final boolean isFileDeleted = oFile.delete();
						if (!isFileDeleted) {
							ErrorLogFormater tmpErrorLog = new ErrorLogFormater();
							tmpErrorLog.openSession(this.root);
							tmpErrorLog.addSessionInfo("Component",
									"Report Engine: PDFDocumentRenderer: EndDocumentAsByte");
							tmpErrorLog.logMessage("Could not delete temp file: " + oFile.getAbsolutePath());
							tmpErrorLog.closeSession();
						}
					}
				}
			}
		}
		return os.toByteArray();
	}

	@Override
	public void EndReport(final ReportContent currentReport, final Object output, final Object comObject) {
	}

	@Override
	public void StartAnalysis(final Object output, final Analysis anAnalysis, final Object extendedModel) {
		// Analysis for which we make the document
		this.analysis = anAnalysis;
		// root
		this.root = this.analysis.getRoot();
		final MegaCurrentEnvironment currentEnvironment = this.root.currentEnvironment();
		// The paper size comes from the analysis object when it is stored in the repository, and
		// from the user's Report option when that value is null or empty.
		String strPaperSize = null;
		if (this.analysis.isFromRepository()) {
			strPaperSize = (String) this.analysis.getAnalysisObject()
					.getProp("~gtRfAXw8LDn2[Page format]", "Internal");
		}
		if ((strPaperSize == null) || (strPaperSize.length() == 0)) {
			strPaperSize = currentEnvironment.getUserOption("Report", "Paper size");
		}
		// A4 format
		float A4_Width = 595;
		float A4_height = 842;
		// Current preference
		if ((strPaperSize != null) && (strPaperSize.length() > 1)) {
			switch (strPaperSize) {
			case "A3":
				A4_Width = 842;
				A4_height = 1190;
				break;
			case "A4":
				A4_Width = 595;
				A4_height = 842;
				break;
			case "A5":
				A4_Width = 421;
				A4_height = 595;
				break;
			case "B5":
				A4_Width = 501;
				A4_height = 709;
				break;
			case "Letter":
				A4_Width = 612;
				A4_height = 792;
				break;
			case "Legal":
				A4_Width = 612;
				A4_height = 1008;
				break;
			case "Ledger":
				A4_Width = 1224;
				A4_height = 792;
				break;
			default:
			}
		}

		// Explicit paper sizes and margins from the analysis are in millimeters and override the
		// named size; a value of -1 or lower keeps the default. Example: 210 mm times 72/25.4
		// gives about 595.3 points. Margin indexes 0 to 3 are left, right, top and bottom.
		final float[] fPaperSize = this.analysis.getPaper();
		final float[] fPaperMargin = this.analysis.getMargins();
		if (fPaperSize[0] > -1) {
			A4_Width = (float) (fPaperSize[0] * PDFDocumentRenderer.dMMToPoints);
		}
		if (fPaperSize[1] > -1) {
			A4_height = (float) (fPaperSize[1] * PDFDocumentRenderer.dMMToPoints);
		}
		if (fPaperMargin[0] > -1) {
			// Margins are set on this.document, so StartDocument must already have created it.
			this.document.getPageSetup().getMargin().setLeft((float) (fPaperMargin[0] * PDFDocumentRenderer.dMMToPoints));
		}
		if (fPaperMargin[1] > -1) {
			this.document.getPageSetup().getMargin()
					.setRight((float) (fPaperMargin[1] * PDFDocumentRenderer.dMMToPoints));
		}
		if (fPaperMargin[2] > -1) {
			this.document.getPageSetup().getMargin().setTop((float) (fPaperMargin[2] * PDFDocumentRenderer.dMMToPoints));
		}
		if (fPaperMargin[3] > -1) {
			this.document.getPageSetup().getMargin()
					.setBottom((float) (fPaperMargin[3] * PDFDocumentRenderer.dMMToPoints));
		}

		this.document.getPageSetup().setPageWidth(A4_Width);
		this.document.getPageSetup().setPageHeight(A4_height);

		// Définition de la font (pour unicode lisible en francais, allemand...)
		final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		// The locale is built from the ISO 639 language name of the user's current language.
		final Locale LocalePdf = new Locale(
				(String) currentEnvironment.getCurrentLanguage().invokeFunction("getProp", "ISO639LANGNAME"));
		currentEnvironment.release();

		// Keeps the last installed font family that can display the language's own name, but stops
		// early at Times New Roman, Meiryo or Arial if one of them qualifies. If no family
		// qualifies, the font field keeps its previous value.
		final String[] allFonts = ge.getAvailableFontFamilyNames(LocalePdf);
		for (String specificFont : allFonts) {
			if (Font.decode(specificFont).canDisplayUpTo(LocalePdf.getDisplayLanguage(LocalePdf)) == -1) {
				font = specificFont;
				if ((specificFont.equals("Times New Roman")) || (specificFont.equals("Meiryo"))
						|| (specificFont.equals("Arial"))) {
					break;
				}
			}
		}

		// Written to a static field of the toolbox, so every user of that class sees this choice.
		AnalysisRenderingToolbox.font = font;

		this.document.getTextInfo().setFontName(this.font);
		this.document.getTextInfo().setIsUnicode(true);

		// Aspose PDF license
		Licenses.setAsposePdfLicense(this.root);

		// The title section starts a new page. Its heading size is 24 minus 4 per level, with a
		// floor of 12, so level 1 gives 20 and level 3 or deeper gives 12.
		if (this.analysis.hasTitle()) {
			final Section page = this.document.getSections().add();
			page.setIsNewPage(true);
			final Heading heading = new Heading(this.document, page, this.analysis.getLevel());
			heading.getTextInfo().setFontName(this.font);
			heading.getTextInfo().setIsUnicode(true);
			final Segment headingSegment = new Segment(this.analysis.getTitle());
			headingSegment.getTextInfo().setFontName(this.font);
			headingSegment.getTextInfo().setIsUnicode(true);
			heading.getSegments().add(headingSegment);
			heading.setIsInList(true);
			heading.getTextInfo().setFontSize(Math.max(24 - (4 * this.analysis.getLevel()), 12));
			heading.getTextInfo().setIsTrueTypeFontBold(true);
			heading.getTextInfo().setColor(new Color((short) 54, (short) 95, (short) 145));
			page.getParagraphs().add(new Text(" "));

			page.getParagraphs().add(heading);

			// The comment is HTML-unescaped and then rendered with HTML tag support; the font is
			// set on its first segment.
			final Text commentText = new Text(StringEscapeUtils.unescapeHtml(this.analysis.getComment()));
			commentText.setIsHtmlTagSupported(true);
			((Segment) commentText.getSegments().get(0)).getTextInfo().setFontName(this.font);
			((Segment) commentText.getSegments().get(0)).getTextInfo().setIsUnicode(true);
			page.getParagraphs().add(commentText);

			// Gestion de la table des matières
			if (!this.analysis.isSlave()) {
				// A table of contents is added only for analyses that are not slaves, and a
				// repository analysis can turn it off with its Display table of contents property.
				boolean boolWithTOC = true;
				if (this.analysis.isFromRepository()) {
					boolWithTOC = (Boolean) this.analysis.getAnalysisObject()
							.getProp("~NtRfzNy8LbY4[Display table of contents]", "Internal");
				}
				if (boolWithTOC == true) {
					final ListSection pageTitle = new ListSection(this.document);
					pageTitle.setIsNewPage(true);
					pageTitle.setListType(ListType.TableOfContents);

					final FormatArray fa = pageTitle.getListFormatArray();

					fa.setLength(20);

					final TextInfo textInfo = new TextInfo();
					textInfo.setFontSize(12);
					textInfo.setIsUnicode(true);
					textInfo.setFontName(this.font);

					// Twenty list levels, each indented 7 points more than the one before (level 3
					// starts at 21), with dot leaders. This matches the FormatArray length set
					// just above.
					for (int i = 0; i < 20; i++) {
						final ListLevelFormat lvlFormat = new ListLevelFormat();
						lvlFormat.setLeftMargin(i * 7);
						lvlFormat.setTabLeaderType(TabLeaderType.Dot);
						lvlFormat.setTextInfo(textInfo);
						final int currentLevel = i;
						fa.setListLevelFormat(currentLevel, lvlFormat);
					}
					this.document.getSections().add(pageTitle);
					// The section after the table of contents stays on the same page and holds a
					// blank line.
					final Section pageAfterToc = this.document.getSections().add();
					pageAfterToc.setIsNewPage(false);
					pageAfterToc.getParagraphs().add(new Text(" "));
				}
			}
		}

	}

	@Override
	public Object StartDocument(final Object output, final Object comObject) {

		// Bookmarks are turned on and compression is set to level 0.
		this.document = new Pdf();
		this.document.setIsBookmarked(true);
		this.document.setCompressionLevel(0);

		return this.document;
	}

	@Override
	public void StartReport(final ReportContent currentReport, final Object output, final MegaObject report,
			final Object comObject) {

		// Nothing is added for a report when the analysis has no report title.
		if (this.analysis.hasReportTitle()) {

			String strReportName = AnalysisRenderingToolbox.getCodeTemplate(currentReport.getCodeTemplateID(),
					report.getRoot());
			// A code-template name shorter than two characters is replaced by the report's short
			// name.
			if (strReportName.length() < 2) {
				strReportName = report.getProp("~Z20000000D60[Short Name]");
			}
			// The numbering prefix and heading level are one below the analysis, so reports nest
			// under its title. For example, an analysis at level 1 gives report headings of size
			// 16.
			final String strNumeroteReportName = this.analysis.getNumbering(this.analysis.getLevel() + 1)
					+ strReportName;

			final Section page = this.document.getSections().add();
			// Reports of a slave analysis stay on the current page; otherwise each report starts a
			// new page.
			if (this.analysis.isSlave()) {
				page.setIsNewPage(false);
			} else {
				page.setIsNewPage(true);
			}
			final Heading heading = new Heading(this.document, page, this.analysis.getLevel() + 1);
			heading.getTextInfo().setFontName(this.font);
			heading.getTextInfo().setIsUnicode(true);
			final Segment headingSegment = new Segment(strNumeroteReportName);
			headingSegment.getTextInfo().setFontName(this.font);
			headingSegment.getTextInfo().setIsUnicode(true);
			heading.getSegments().add(headingSegment);
			heading.setIsInList(true);
			heading.getTextInfo().setFontSize(Math.max(24 - (4 * (this.analysis.getLevel() + 1)), 12));
			heading.getTextInfo().setIsTrueTypeFontBold(true);
			heading.getTextInfo().setColor(new Color((short) 54, (short) 95, (short) 145));

			page.getParagraphs().add(heading);

			final Text commentText = new Text(StringEscapeUtils
					.unescapeHtml(AnalysisRenderingToolbox.getFormatedComment(report, this.analysis.getMegaContext())));
			commentText.setIsHtmlTagSupported(true);
			commentText.getTextInfo().setFontSize(12);
			((Segment) commentText.getSegments().get(0)).getTextInfo().setFontName(this.font);
			((Segment) commentText.getSegments().get(0)).getTextInfo().setIsUnicode(true);
			page.getParagraphs().add(commentText);

			// The link comment is fetched with the "PDF" format argument and added after the
			// report comment, with the same font setup.
			final Text linkCommentText = new Text(StringEscapeUtils
					.unescapeHtml(AnalysisRenderingToolbox.getFormatedLinkCommentWithEdit(report, this.analysis.getMegaContext(), "PDF")));
			linkCommentText.setIsHtmlTagSupported(true);
			linkCommentText.getTextInfo().setFontSize(12);
			((Segment) linkCommentText.getSegments().get(0)).getTextInfo().setFontName(this.font);
			((Segment) linkCommentText.getSegments().get(0)).getTextInfo().setIsUnicode(true);
			page.getParagraphs().add(linkCommentText);
		}

	}

	@Override
	public ViewRenderer getRenderer(final String rendererId, final MegaRoot root) {
		ViewRenderer rendererRacine = null;
		// Stores the root passed in; the end methods later use it for the generation folder and
		// for error logging.
		this.root = root;
		try {

			final MegaCollection collRenderers = this.root
					.getCollection("~Lw093IopB9A0[Type de representation graphique]");
			final MegaObject rendererTypeRendered = collRenderers.get(rendererId);
			collRenderers.release();
			if (rendererTypeRendered.exists()) {
				final MegaCollection collRendererInstance = rendererTypeRendered
						.getCollection("~(w09qTopBLj0[Renderer]");
				// The renderer collection is 1-based. The first renderer whose Output Format is
				// "P" is used and the loop stops there.
				for (int i = 1; i <= collRendererInstance.size(); i++) {
					final MegaObject renderer = collRendererInstance.get(i);
					// "P" is the PDF output format
					if (((String) renderer.getProp("~ou09XIopB1I0[Output Format]", "Internal"))
							.equals("P")) {
						final MegaCollection dirImpl = renderer.getCollection("~su09pMopB1X0[implemented by]");
						final MegaObject rendererRacineInstance = dirImpl.get(1);
						// The class name is the second colon-separated part of the factory string,
						// with slashes turned into dots; for example "x:com/a/B" gives "com.a.B".
						String strClassName = (rendererRacineInstance.getProp("~wQjFw3qYoyA0[_ObjectFactory]"))
								.split(":")[1];
						strClassName = strClassName.replace('/', '.');

						rendererRacineInstance.release();
						dirImpl.release();
						renderer.release();

						// The class is looked up by name and created through its no-argument
						// constructor. This is the only path that returns a renderer; every other
						// path returns null.
						rendererRacine = (ViewRenderer) AnalysisSingleton.getNamedClass(strClassName).newInstance();
						break;
					}
					renderer.release();
				}
				collRendererInstance.release();
			}
			rendererTypeRendered.release();
		} catch (InstantiationException | IllegalAccessException | SecurityException | IllegalArgumentException
				| InvocationTargetException e) {
			// the renderer could not be instantiated: no renderer is returned
			ErrorLogFormater tmpErrorLog = new ErrorLogFormater();
			// If instantiation or reflection fails, the exception is logged and null is returned.
			tmpErrorLog.openSession(this.root);
			tmpErrorLog.addSessionInfo("Component", "Report Engine: PDFDocumentRenderer: getRenderer");
			tmpErrorLog.logError(e);
			tmpErrorLog.closeSession();
		}
		return rendererRacine;
	}

}
