/*
 * Builds one HTML page for an analysis by appending markup to a single StringBuffer across a fixed
 * call sequence. StartDocument creates the buffer. StartAnalysis writes the top bar with the
 * title, the action icons and an optional hidden copy of the analysis XML, then opens the content
 * div. StartReport and EndReport are called around each chapter, EndAnalysis closes the content
 * div, and EndDocument returns the text. The Analysis given to StartAnalysis and the id of the
 * hidden XML div are kept in fields and reused by the chapter methods, so StartAnalysis must run
 * before them. getRenderer finds the view renderer class for a rendering type in the repository
 * and creates it by name.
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
import java.util.Iterator;
import java.util.List;

/**
 * Implements the DocumentRenderer callbacks. The buffer is null until StartDocument runs, so any
 * append method called before it fails on that null buffer.
 */
public class HTMLDocumentRenderer implements DocumentRenderer {

	/**
	 * Output buffer. Every StartDocument call replaces it with a new one holding a single newline,
	 * so one instance renders one document at a time.
	 */
	private StringBuffer document = null;
	/**
	 * Analysis being rendered. It stays null until StartAnalysis; while it is null, StartReport
	 * and EndReport write nothing and getRenderer takes the generation mode from the stored
	 * context instead.
	 */
	private Analysis analysis = null;
	/**
	 * Context object from StartDocument, kept only when it is non-null. getRenderer reads the
	 * generation mode from it when no analysis is set.
	 */
	private MegaCOMObject omContext = null;
	/**
	 * Element id of the hidden div holding the analysis XML: "RXML_" plus a generated id, or empty
	 * when no XML string was embedded. StartReport passes it to the XML-based refresh script and
	 * uses it in element ids.
	 */
	private String sRXMLUID = "";

	/**
	 * Closes the naecontent div that each branch of StartAnalysis opens.
	 */
	public void EndAnalysis(Object oContext, Object oOptions) {
		document.append("</div>");
	}

	/**
	 * Returns the accumulated markup. The buffer keeps its content, so a second call returns the
	 * same text.
	 */
	public String EndDocument(Object oContext, Object oOptions) {
		return document.toString();
	}

	/**
	 * Closes the report div opened by StartReport. It writes one closing tag whenever the analysis
	 * has a report title, and nothing before StartAnalysis has set the analysis.
	 */
	public void EndReport(ReportContent cContent, Object oContext, Object oOptions) {
		if (analysis != null) {
			if (analysis.hasReportTitle()) {
				document.append("</div>");
			}
		}
	}

	/**
	 * Writes the top bar and opens the content div. Which icons appear depends on four things:
	 * whether there is a title, a widget or an analysis object; the numeric generation mode; bit 0
	 * of the Report metaclass Permission; and the per-icon visibility flags.
	 */
	public void StartAnalysis(Object oContext, Analysis aAnalysis, Object oOptions) {
		// we get global services from current context
		analysis = aAnalysis;
		// The chapter list is read once and used twice: for the Excel check and for the edit-mode
		// chapter list.
		List lChapters = analysis.getChapters();
		boolean bXLSExport = false;
		
		// The environment is needed only to get the toolkit, so it is released at once. The
		// toolkit stays open until the end of the method.
		MegaCurrentEnvironment tce = analysis.getRoot().currentEnvironment();
		MegaToolkit kit = tce.toolkit();
		tce.release();

		// and we add appropriate export links
		if (analysis.getIconVisibility(Icons.xls.getKey())) {
			// bXLSExport becomes true at the first chapter that offers an Excel export link, and
			// the loop stops there. When the xls icon is hidden the loop is skipped, so the flag
			// stays false.
			for (Iterator iter = lChapters.iterator(); iter.hasNext();) {
				MegaObject oChapter = (MegaObject) iter.next();
				if (AnalysisRenderingToolbox.hasExcelExportLink(oChapter)) {
					bXLSExport = true;
					break;
				}
			}
		}

		// Branch for an analysis that has no title and is not a widget. The bar gets an empty left
		// cell and only action icons on the right. Every other case, titled or widget, goes to the
		// else branch.
		if ((!analysis.hasTitle()) && (!analysis.isWidget())) {
			// case of an analysis without title
			document.append("<table width=\"100%\"><tr><td align=\"left\"><p>&nbsp;</p></td><td align=\"right\">");
			// reference to the XML source of the analysis
			String sRFile = "";
			// sRHexaID stays empty unless an analysis object supplies its absolute hexa ID. The
			// export icons further down appear only while it is empty.
			String sRHexaID = "";
			sRXMLUID = "";
			// bXML records that the analysis has at least one source: an XML string, an XML file
			// or an analysis object. The export icons require it.
			boolean bXML = false;
			if (analysis.getXMLAnalysisString() != null) {
				bXML = true;
				// A newly generated id keeps the hidden div id distinct on the page, for example
				// "RXML_" followed by the toolkit's string form of the new id.
				sRXMLUID = "RXML_" + kit.getStringFromID(kit.generateID());
				// The XML is wrapped in an HTML comment inside a hidden div. replaceAll turns
				// "-->" into "--&gt;" and "--!>" into "--!&gt;", so the XML text cannot end the
				// comment early. For example, "a-->b" is written as "a--&gt;b".
				document.append("<div id=\"" + sRXMLUID + "\" style=\"visibility:hidden;display:none;\"><!--"
						+ analysis.getXMLAnalysisString().replaceAll("--(!?)>", "--$1&gt;") + "--></div>");
			}
			if (analysis.getXMLAnalysisFile() != null) {
				bXML = true;
				// The file path, or empty when unset, becomes the first argument of the save and
				// export scripts.
				sRFile = analysis.getXMLAnalysisFile();
				if (sRFile == null) {
					sRFile = "";
				}
			}
			if (analysis.getAnalysisObject() != null) {
				bXML = true;
				sRHexaID = analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]");
			}
			// This refresh icon reloads the property page. It appears only in generation mode 3
			// and only when the refresh icon is visible.
			if ((analysis.getGenerationMode() == 3) && (analysis.getIconVisibility(Icons.refresh.getKey()))) {
				// refresh

				document.append("&nbsp;<img style=\"cursor:pointer\" title=\""
						+ AnalysisRenderingToolbox.getCodeTemplate(Icons.refresh.getCT(), analysis.getRoot())
						+ "\" onClick=\"refreshPropertyPage();\" src=\""
						+ AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", (MegaCOMObject) oContext,
								analysis.getRoot()) + "\"/>");
			}
			// Save and share icons need all three of: no analysis object, a generation mode other
			// than 0, 1 and 2, and bit 0 of the Report metaclass Permission set.
			if (analysis.getAnalysisObject() == null) {
				if (analysis.getGenerationMode() != 2) {
					if (analysis.getGenerationMode() != 0) {
						if (analysis.getGenerationMode() != 1) {
							// Tests the lowest bit of the Permission short. A value of 3 gives 3 &
							// 1 = 1 and passes; a value of 2 gives 0 and hides both icons.
							if ((((Short) analysis.getRoot().getCollectionDescription("~ezHXsMuE3fG0[Report]").getProp("Permission",
									"Internal")).shortValue() & 1) == 1) {
								// permission bit on the Report metaclass
								// icon edit widget as a report
								if ((analysis.getGenerationMode() == 4) && (analysis.getIconVisibility(Icons.share.getKey()))) {
									// The share-as-widget icon appears only in generation mode 4.
									// It passes the XML file path and the hidden div id to the
									// page script.
									document.append("&nbsp;<img style=\"cursor:pointer\" title=\""
											+ AnalysisRenderingToolbox.getCodeTemplate(Icons.share.getCT(), analysis.getRoot())
											+ "\" onClick=\"NAEWidgetSave('" + sRFile + "','" + sRXMLUID + "')\" src=\""
											+ AnalysisRenderingToolbox.getResourceURL("widgetsaveas.png", (MegaCOMObject) oContext,
													analysis.getRoot()) + "\"/>");
								}
								// and add save link
								if (analysis.getIconVisibility(Icons.save.getKey())) {
									document.append("&nbsp;<img style=\"cursor:pointer\" title=\""
											+ AnalysisRenderingToolbox.getCodeTemplate(Icons.save.getCT(), analysis.getRoot())
											+ "\" onClick=\"NAEReportSave('" + sRFile + "','" + sRXMLUID + "')\" src=\""
											+ AnalysisRenderingToolbox.getResourceURL("reportsaveas.png", (MegaCOMObject) oContext,
													analysis.getRoot()) + "\"/>");
								}
							}
						}
					}
				}
			}
			// Export icons need a generation mode other than 0 and 2, some analysis source (bXML)
			// and an empty sRHexaID. Each format also needs its own flag or visible icon.
			if ((((analysis.getGenerationMode() != 2) && (analysis.getGenerationMode() != 0)) && (bXML))
					&& (sRHexaID.equals(""))) {
				if (bXLSExport) {
					// xls
					document.append("&nbsp;<img style=\"cursor:pointer\" title=\""
							+ AnalysisRenderingToolbox.getCodeTemplate(Icons.xls.getCT(), analysis.getRoot())
							+ "\" onClick=\"NAEReportExport('" + sRHexaID + "','','" + sRFile + "','" + sRXMLUID
							+ "','XLS')\" src=\""
							+ AnalysisRenderingToolbox.getResourceURL("xlsexport.png", (MegaCOMObject) oContext, analysis.getRoot())
							+ "\"/>");
				}
				if (analysis.getIconVisibility(Icons.pdf.getKey())) {
					// pdf
					document.append("&nbsp;<img style=\"cursor:pointer\" title=\""
							+ AnalysisRenderingToolbox.getCodeTemplate(Icons.pdf.getCT(), analysis.getRoot())
							+ "\" onClick=\"NAEReportExport('" + sRHexaID + "','','" + sRFile + "','" + sRXMLUID + "','PDF')\" src=\""
							+ AnalysisRenderingToolbox.getResourceURL("pdfexport.png", (MegaCOMObject) oContext, analysis.getRoot())
							+ "\"/>");
				}
				if (analysis.getIconVisibility(Icons.rtf.getKey())) {
					// rtf
					document.append("&nbsp;<img style=\"cursor:pointer\" title=\""
							+ AnalysisRenderingToolbox.getCodeTemplate(Icons.rtf.getCT(), analysis.getRoot())
							+ "\" onClick=\"NAEReportExport('" + sRHexaID + "','','" + sRFile + "','" + sRXMLUID + "','RTF')\" src=\""
							+ AnalysisRenderingToolbox.getResourceURL("rtfexport.png", (MegaCOMObject) oContext, analysis.getRoot())
							+ "\"/>");
				}
			}
			// Ends the bar table and opens the content div that EndAnalysis closes.
			document.append("</td></tr></table>");
			document.append("<div class=\"naecontent\">");
		} else {
			// we get the template object if any to take care of the report
			// aspects
			if (analysis.getAnalysisObject() != null) {
				// title area
				document.append("<table width=\"100%\" class=\"naetopbar\"><tr><td align=\"left\">");
				// The heading is written only for a non-widget analysis that comes from the
				// repository. Otherwise the left cell stays empty.
				if ((!analysis.isWidget()) && (analysis.isFromRepository())) {
					// editable title when the report is editable
					if (analysis.getAnalysisObject().getProp("~tavGnmb7Lj0K[is Report Editable <System>]").equals("1")) {
						// When the report's editable property equals "1", the short name is
						// rendered with in-place editing. Any other value gives a read-only
						// rendering built from the object's hexa ID and the analysis title.
						document.append("<h1>"
								+ AnalysisRenderingToolbox.getFormatedWithInPlaceEdit(analysis.getAnalysisObject(),
										"~Z20000000D60[Short Name]", (MegaCOMObject) oContext, null, "HTML", "false", false)
								+ "</h1>");
					} else {
						document.append("<h1>"
								+ AnalysisRenderingToolbox.getMegaObjectHTML(analysis.getAnalysisObject().megaField(),
										"~H20000000550[_HexaIdAbs]", analysis.getTitle(), analysis.getRoot(), false, (MegaCOMObject) oContext)
								+ "</h1>");
					}
				}
				// The right cell starts with the note of the analysis template object, placed
				// before the action icons.
				document.append("</td><td align=\"right\">"
						+ AnalysisRenderingToolbox.getReportNoteHTML(analysis.getAnalysisTemplateObject(), (MegaCOMObject) oContext));
				// Same Permission bit 0 test as in the untitled branch. The edit and print icons
				// depend on it.
				if ((((Short) analysis.getRoot().getCollectionDescription("~ezHXsMuE3fG0[Report]").getProp("Permission", "Internal"))
						.shortValue() & 1) == 1) {
					// permission bit on the Report metaclass
					if ((analysis.getGenerationMode() == 4) && (!analysis.isWidget())) {
						if (analysis.getIconVisibility(Icons.edit.getKey())) {
							// chapters listed for edit mode: those without a
							// single macro, or whose macro class can be
							// instantiated

							String sChaptersWithPerimeter = "";
							// Builds a comma-separated list of chapter hexa IDs, with a trailing
							// comma, such as "A1,B2,". The list is passed to the edit-mode script.
							for (Iterator iter2 = lChapters.iterator(); iter2.hasNext();) {
								MegaObject oChapter = (MegaObject) iter2.next();

								// we check macro
								MegaCollection cMacros = (MegaCollection) oChapter.getCollection("~DGiRmC8A6Xh0[Macro]");
								// A chapter with exactly one macro is listed only if that macro's
								// class can be created as an AnyAnalysisReport. Chapters with zero
								// or several macros are always listed. Collections here are
								// indexed from 1.
								if (cMacros.size() == 1) {
									MegaObject oMacro = (MegaObject) cMacros.get(1);
									AnyAnalysisReport xarReport = null;
									try {	
										// the Java class name follows the ':' of the ObjectFactory
										String sJavaClassName = oMacro.getProp("~wQjFw3qYoyA0[_ObjectFactory]").split(":")[1];
										xarReport = (AnyAnalysisReport) AnalysisSingleton.getNamedClass(sJavaClassName.replace('/','.')).newInstance();
										// Runs only if instantiation succeeded. Any exception from
										// the split, the lookup or the creation is swallowed, so
										// that chapter is simply left out.
										sChaptersWithPerimeter += oChapter.getProp("~H20000000550[_HexaIdAbs]") + ",";
									} catch (Exception ex) {
									}
									oMacro.release();
								} else {
									sChaptersWithPerimeter += oChapter.getProp("~H20000000550[_HexaIdAbs]") + ",";
								}
								// The macro and its collection are released on each iteration,
								// whether or not the chapter was listed.
								cMacros.release();
							}
							// No edit icon is written when no chapter qualified.
							if (sChaptersWithPerimeter.length() > 0) {
								document.append("&nbsp;<img style=\"cursor:pointer\" title=\""
										+ AnalysisRenderingToolbox.getCodeTemplate(Icons.edit.getCT(), analysis.getRoot())
										+ "\" onClick=\"NAEswitchEditMode('"
										+ analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]")
										+ "','"
										+ sChaptersWithPerimeter
										+ "');\" src=\""
										+ AnalysisRenderingToolbox.getResourceURL("reporteditmode.png", (MegaCOMObject) oContext,
												analysis.getRoot()) + "\"/>");
							}
						}
					}
					// The print layout icon appears in every generation mode other than 2. It
					// passes the analysis object's hexa ID.
					if ((analysis.getGenerationMode() != 2)) {
						if (analysis.getIconVisibility(Icons.print.getKey())) {
							document.append("&nbsp;<img style=\"cursor:pointer\" title=\""
									+ AnalysisRenderingToolbox.getCodeTemplate(Icons.print.getCT(), analysis.getRoot())
									+ "\" onClick=\"NAEprintEdit('"
									+ analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]")
									+ "');\" src=\""
									+ AnalysisRenderingToolbox.getResourceURL("reportprintconf.png", (MegaCOMObject) oContext,
											analysis.getRoot()) + "\"/>");
						}
					}
				}
				// The refresh action depends on the mode: 3 reloads the property page, 3000
				// reloads the analysis by its hexa ID, and any other mode gets no refresh icon.
				if (analysis.getIconVisibility(Icons.refresh.getKey())) {
					if (analysis.getGenerationMode() == 3) {
						document.append("&nbsp;<img style=\"cursor:pointer\" title=\""
								+ AnalysisRenderingToolbox.getCodeTemplate(Icons.refresh.getCT(), analysis.getRoot())
								+ "\" onClick=\"refreshPropertyPage();\" src=\""
								+ AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", (MegaCOMObject) oContext,
										analysis.getRoot()) + "\"/>");
					} else if (analysis.getGenerationMode() == 3000) {
						document.append("&nbsp;<img style=\"cursor:pointer\" title=\""
								+ AnalysisRenderingToolbox.getCodeTemplate(Icons.refresh.getCT(), analysis.getRoot())
								+ "\" onClick=\"NAEAnalysisReload('"
								+ analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]")
								+ "')\" src=\""
								+ AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", (MegaCOMObject) oContext,
										analysis.getRoot()) + "\"/>");

					}
				}
				// Exports in this branch identify the analysis by its object hexa ID and leave the
				// file and XML div arguments empty. They appear for generation modes other than 0
				// and 2.
				if ((analysis.getGenerationMode() != 2) && (analysis.getGenerationMode() != 0)) {
					if (bXLSExport) {
						// xls
						document.append("&nbsp;<img style=\"cursor:pointer\" title=\""
								+ AnalysisRenderingToolbox.getCodeTemplate(Icons.xls.getCT(), analysis.getRoot())
								+ "\" onClick=\"NAEReportExport('" + analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]")
								+ "','','','','XLS')\" src=\""
								+ AnalysisRenderingToolbox.getResourceURL("xlsexport.png", (MegaCOMObject) oContext, analysis.getRoot())
								+ "\"/>");
					}
					if (analysis.getIconVisibility(Icons.pdf.getKey())) {
						// pdf
						document.append("&nbsp;<img style=\"cursor:pointer\" title=\""
								+ AnalysisRenderingToolbox.getCodeTemplate(Icons.pdf.getCT(), analysis.getRoot())
								+ "\" onClick=\"NAEReportExport('" + analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]")
								+ "','','','','PDF')\" src=\""
								+ AnalysisRenderingToolbox.getResourceURL("pdfexport.png", (MegaCOMObject) oContext, analysis.getRoot())
								+ "\"/>");
					}
					if (analysis.getIconVisibility(Icons.rtf.getKey())) {
						// rtf
						document.append("&nbsp;<img style=\"cursor:pointer\" title=\""
								+ AnalysisRenderingToolbox.getCodeTemplate(Icons.rtf.getCT(), analysis.getRoot())
								+ "\" onClick=\"NAEReportExport('" + analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]")
								+ "','','','','RTF')\" src=\""
								+ AnalysisRenderingToolbox.getResourceURL("rtfexport.png", (MegaCOMObject) oContext, analysis.getRoot())
								+ "\"/>");
					}
				}
				document.append("</td></tr></table>");
				// Non-widget analyses get the template comment at the top of the content div;
				// widgets get only the div.
				if (!analysis.isWidget()) {
					// the note is placed inside the content DIV
					document.append("<div class=\"naecontent\">");
					document.append(analysis.getComment()); // template comment
				} else {
					document.append("<div class=\"naecontent\">");
				}
			} else {
				// title bar for analyses without analysis object
				document.append("<table width=\"100%\" class=\"naetopbar\"><tr><td align=\"left\"><h1>" + analysis.getTitle()
						+ "</h1></td><td align=\"right\">");

				// Reset so that, in this branch, StartReport only sees an id created for this
				// analysis.
				sRXMLUID = "";
				if (analysis.getXMLAnalysisString() != null) {
					sRXMLUID = "RXML_" + kit.getStringFromID(kit.generateID());
					document.append("<div id=\"" + sRXMLUID + "\" style=\"visibility:hidden;display:none;\"><!--"
							+ analysis.getXMLAnalysisString().replaceAll("--(!?)>", "--$1&gt;") + "--></div>");
				}
				// In generation modes 0 and 2 this branch writes no action icons at all.
				if ((analysis.getGenerationMode() != 2) && (analysis.getGenerationMode() != 0)) {
					String sRFile = analysis.getXMLAnalysisFile();
					if (sRFile == null) {
						sRFile = "";
					}
					if ((((Short) analysis.getRoot().getCollectionDescription("~ezHXsMuE3fG0[Report]").getProp("Permission", "Internal"))
							.shortValue() & 1) == 1) {
						// permission bit on the Report metaclass
						if ((analysis.getGenerationMode() == 4) && (analysis.getIconVisibility(Icons.share.getKey()))) {
							document.append("&nbsp;<img style=\"cursor:pointer\" title=\""
									+ AnalysisRenderingToolbox.getCodeTemplate(Icons.share.getCT(), analysis.getRoot())
									+ "\" onClick=\"NAEWidgetSave('" + sRFile + "','" + sRXMLUID + "')\" src=\""
									+ AnalysisRenderingToolbox.getResourceURL("widgetsaveas.png", (MegaCOMObject) oContext,
											analysis.getRoot()) + "\"/>");
						}
						// The save icon is left out in generation mode 1, while the exports below
						// still appear in that mode.
						if (analysis.getGenerationMode() != 1) {
							if (analysis.getIconVisibility(Icons.save.getKey())) {
								// and add save link
								document.append("&nbsp;<img style=\"cursor:pointer\" title=\""
										+ AnalysisRenderingToolbox.getCodeTemplate(Icons.save.getCT(), analysis.getRoot())
										+ "\" onClick=\"NAEReportSave('" + sRFile + "','" + sRXMLUID + "')\" src=\""
										+ AnalysisRenderingToolbox.getResourceURL("reportsaveas.png", (MegaCOMObject) oContext,
												analysis.getRoot()) + "\"/>");
							}
						}
					}

					// Without an analysis object the exports pass an empty hexa ID and rely on the
					// XML file path and the hidden div id instead.
					if (bXLSExport) {
						// xls
						document.append("&nbsp;<img style=\"cursor:pointer\" title=\""
								+ AnalysisRenderingToolbox.getCodeTemplate(Icons.xls.getCT(), analysis.getRoot())
								+ "\" onClick=\"NAEReportExport('','','" + sRFile + "','" + sRXMLUID + "','XLS')\" src=\""
								+ AnalysisRenderingToolbox.getResourceURL("xlsexport.png", (MegaCOMObject) oContext, analysis.getRoot())
								+ "\"/>");
					}
					if (analysis.getIconVisibility(Icons.pdf.getKey())) {
						// pdf
						document.append("&nbsp;<img style=\"cursor:pointer\" title=\""
								+ AnalysisRenderingToolbox.getCodeTemplate(Icons.pdf.getCT(), analysis.getRoot())
								+ "\" onClick=\"NAEReportExport('','','" + sRFile + "','" + sRXMLUID + "','PDF')\" src=\""
								+ AnalysisRenderingToolbox.getResourceURL("pdfexport.png", (MegaCOMObject) oContext, analysis.getRoot())
								+ "\"/>");
					}
					if (analysis.getIconVisibility(Icons.rtf.getKey())) {
						// rtf
						document.append("&nbsp;<img style=\"cursor:pointer\" title=\""
								+ AnalysisRenderingToolbox.getCodeTemplate(Icons.rtf.getCT(), analysis.getRoot())
								+ "\" onClick=\"NAEReportExport('','','" + sRFile + "','" + sRXMLUID + "','RTF')\" src=\""
								+ AnalysisRenderingToolbox.getResourceURL("rtfexport.png", (MegaCOMObject) oContext, analysis.getRoot())
								+ "\"/>");
					}

				}
				// Same closing as the other branches: the bar table ends and the content div opens
				// for EndAnalysis to close.
				document.append("</td></tr></table>");
				document.append("<div class=\"naecontent\">");
			}
		}

		// The toolkit obtained at the start is released only here, after the last generateID call
		// that needs it.
		kit.release();
	}

	/**
	 * Starts a new document and discards any earlier content. The returned object is the same
	 * buffer this renderer keeps appending to.
	 */
	public Object StartDocument(Object oContext, Object oOptions) {
		document = new StringBuffer("\n");
		// we extract context and store it
		if (oContext != null) {
			omContext = (MegaCOMObject) oContext;
		}
		return document;
	}

	/**
	 * Writes a chapter header and opens a report div, or, for single-report widgets, only a date
	 * line and a refresh icon. Does nothing until StartAnalysis has set the analysis.
	 */
	public void StartReport(ReportContent cContent, Object oContext, MegaObject oRelationship, Object oOptions) {
		if (analysis != null) {
			// The relationship hexa ID identifies the chapter in anchors, script arguments and
			// element ids.
			String sRelHexaID = (String) oRelationship.getProp("~H20000000550[_HexaIdAbs]");

			// Analyses with several reports get a full chapter header. A single-report analysis
			// only gets output when it is shown as a widget.
			if (!analysis.isSingleReport) {
				if (analysis.hasReportTitle()) {
					// the chapter title comes from the relationship name when
					// available
					String sR = "";
					// The relationship name is used only for repository analyses, and only when
					// the relationship target exists.
					if (analysis.isFromRepository()) {
						MegaObject oR = (MegaObject) oRelationship.getRelationship();
						if (oR.exists()) {
							sR = oR.getProp("~hXFYOdOKsC00[Name]");
						}
					}

					// otherwise we guess a title from the code template, then
					// from the short name
					if (sR.length() < 1) {
						sR = AnalysisRenderingToolbox.getCodeTemplate(cContent.getCodeTemplateID(), oRelationship.getRoot());
						if (sR.length() < 2) {
							sR = oRelationship.getProp("~Z20000000D60[Short Name]");
						}
					}
					// The number for the next level is prefixed. The same level + 1 sets the
					// heading tag, so level 1 gives an h2.
					sR = analysis.getNumbering(analysis.getLevel() + 1) + sR;
					// For repository analyses oA joins the chapter and analysis hexa IDs; for
					// example, chapter C1 in analysis A9 gives "C1_A9". Otherwise oA is the
					// chapter ID alone.
					String oA = sRelHexaID;
					if (analysis.isFromRepository()) {
						// we complete HEXA ID with the analysis one
						oA += "_" + analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]");
					}
					String sParent = "";
					// This fixed relationship ID gets the analysisinput class on its heading.
					if (sRelHexaID.equals("47D547FB463B0016")) { // we add the
																	// "input
																	// report"
																	// flag
						sParent = " class=\"analysisinput\"";
					}
					// Outside mode 2 the title is an anchor plus a clickable span that calls
					// NAEHide with the chapter ID. In mode 2 it is plain text.
					if (analysis.getGenerationMode() != 2) {
						document.append("<br/><table width=\"100%\"><tr><td align=\"left\"><h" + (analysis.getLevel() + 1) + sParent + "><a name=\""
								+ sRelHexaID + "\"></a><span id=\"SH_" + oA
								+ "\" style=\"cursor:pointer\" onClick=\"NAEHide('"
								+ oRelationship.getProp("~H20000000550[_HexaIdAbs]") + "')\"><img src=\""
								+ AnalysisRenderingToolbox.getResourceURL("analysis_closereport.gif", (MegaCOMObject) oContext,
										oRelationship.getRoot()) + "\"/> " + sR + "</span></h" + (analysis.getLevel() + 1) + ">");
						MegaCurrentEnvironment oEnv = analysis.getRoot().currentEnvironment();
						// The date and duration line is left out when it is null or when
						// isRefreshForced is set.
						String s = analysis.chapterGenerationDateAndDuration(oRelationship, oEnv);
						oEnv.release();
						if (s != null) {
							if (!analysis.isRefreshForced) {
								document.append("<span id=\"GDD_" + oA + "\">" + s + "</span>");
							}
						}
						document.append("</td>");
					} else {
						// plain title, without hide toggle
						document.append("<br/><table width=\"100%\"><tr><td align=\"left\"><h" + (analysis.getLevel() + 1) + sParent + ">" + sR
								+ "</h" + (analysis.getLevel() + 1) + "></td>");
					}
					// second column: chapter note, refresh and configuration
					document.append("<td align=\"right\">");
					// we get user option
					MegaCurrentEnvironment oOptEnv = oRelationship.getRoot().currentEnvironment();
					// A user option value of exactly "1" removes the chapter Excel export link
					// below; any other value keeps it.
					String sOption = oOptEnv.getUserOption("Report", "Remove chapter buttons");
					oOptEnv.release();

					document.append(AnalysisRenderingToolbox.getReportNoteHTML(oRelationship, (MegaCOMObject) oContext));

					// The chapter refresh icon needs a generation mode other than 0, 1 and 2.
					// Repository analyses reload by chapter and analysis hexa ID, except in mode
					// 4; non-repository analyses reload from the hidden XML div.
					if ((analysis.getGenerationMode() != 1) && (analysis.getGenerationMode() != 0)
							&& (analysis.getGenerationMode() != 2)) {
						if ((analysis.getGenerationMode() != 4) && (analysis.isFromRepository())) {
							// refresh icon
							document.append("<img style=\"cursor:pointer\" onClick=\"NAEDisplayReport('" + sRelHexaID + "','"
									+ analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]")
									+ "','true')\" src=\""
									+ AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", (MegaCOMObject) oContext,
											oRelationship.getRoot()) + "\"/>");
						} else if (!analysis.isFromRepository()) {
							// refresh icon
							document.append("<img style=\"cursor:pointer\" onClick=\"NAEDisplayReportFromXML('" + sRXMLUID
									+ "','true')\" src=\""
									+ AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", (MegaCOMObject) oContext,
											oRelationship.getRoot()) + "\"/>");
						}
					}

					// The parametrization markup is always written, whatever the user option says.
					document.append(AnalysisRenderingToolbox.getReportParametrization(oRelationship, analysis.getAnalysisObject(),
							(MegaCOMObject) oContext));

					if (!sOption.equals("1")) {
						document.append(AnalysisRenderingToolbox.getExcelExportLink(oRelationship, analysis, (MegaCOMObject) oContext));
					}
					document.append("</td></tr></table>");

					// chapter comment of an input report
					oOptEnv = oRelationship.getRoot().currentEnvironment();
					// A second user option, also "1" to remove, controls the link comment.
					// Comments are written only for repository analyses.
					sOption = oOptEnv.getUserOption("Report", "Remove chapter comments");
					oOptEnv.release();

					if (!sOption.equals("1")) {
						if (analysis.isFromRepository()) {
							// the link comment is editable when the report is
							if (analysis.getAnalysisObject().getProp("~tavGnmb7Lj0K[is Report Editable <System>]").equals("1")) {
								// The link comment is editable when the report's editable property
								// is "1". Otherwise it is rendered read-only from the relationship
								// path.
								document.append(AnalysisRenderingToolbox.getFormatedLinkCommentWithEdit(oRelationship,
										(MegaCOMObject) oContext, "HTML"));
							} else {
								document.append(AnalysisRenderingToolbox.getMegaObjectHTML((String) oRelationship.invokeFunction("getPath", new Object[0]),
										"~C3cm9FyluS20[Link Comment]", "", analysis.getRoot(), false, (MegaCOMObject) oContext));
							}
						}
					}
					// Opens the report div that EndReport closes. Its RC_ id uses oA.
					document.append("<br/><div class=\"report\" id=\"RC_" + oA + "\">");
				} else {
					// Without report titles, the date, refresh icon and report div are written
					// only when the mode is not 2, a date string exists and refresh is not forced.
					// Their ids use the hidden XML div id instead of the chapter ID.
					if (analysis.getGenerationMode() != 2) {
						// case of XML display with or without setting object
						String s = analysis.chapterGenerationDateAndDuration(oRelationship, analysis.getRoot().currentEnvironment());
						if (s != null) {
							if (!analysis.isRefreshForced) {
								document.append("<span id=\"GDD_" + sRXMLUID + "\">" + s + "</span>");
								// refresh icon
								document.append("<img style=\"cursor:pointer\" onClick=\"NAEDisplayReportFromXML('" + sRXMLUID
										+ "','true')\" src=\""
										+ AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", (MegaCOMObject) oContext,
												oRelationship.getRoot()) + "\"/>");
								document.append("<br/><div class=\"report\" id=\"RC_" + sRXMLUID + "\">");
							}
						}
					}
				}
			} else {
				// we display generation date in case of analysis widget with
				// single report
				if (analysis.isWidget()) {
					// Single-report widget: same conditions as above (mode not 2, a date string,
					// refresh not forced). The ids use oA, built as in the titled case.
					if (analysis.getGenerationMode() != 2) {
						String s = analysis.chapterGenerationDateAndDuration(oRelationship, analysis.getRoot().currentEnvironment());

						if (s != null) {
							if (!analysis.isRefreshForced) {
								String oA = sRelHexaID;
								if (analysis.isFromRepository()) {
									oA += "_" + analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]");
								}
								document.append("<span id=\"GDD_" + oA + "\">" + s + "</span>");
								// refresh icon
								if (analysis.isFromRepository()) {
									document.append("<img style=\"cursor:pointer\" onClick=\"NAEDisplayReport('" + sRelHexaID + "','"
											+ analysis.getAnalysisObject().getProp("~H20000000550[_HexaIdAbs]") + "','true')\" src=\""
											+ AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", (MegaCOMObject) oContext,
													oRelationship.getRoot()) + "\"/>");
								} else {
									document.append("<img style=\"cursor:pointer\" onClick=\"NAEDisplayReportFromXML('" + sRXMLUID
											+ "','true')\" src=\""
											+ AnalysisRenderingToolbox.getResourceURL("roundrefresh.png", (MegaCOMObject) oContext,
													oRelationship.getRoot()) + "\"/>");
								}
								document.append("<br/><div class=\"report\" id=\"RC_" + oA + "\">");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Looks up the rendering type by name, scans its renderers for a matching Output Format code
	 * and creates the implementing class by name. Returns null when the type does not exist, when
	 * no renderer matches, or when creation throws one of the caught exceptions.
	 */
	public ViewRenderer getRenderer(String sRenderingType, MegaRoot root) {
		try {
			MegaCollection cMode = (MegaCollection) root.getCollection("~Lw093IopB9A0[Type de representation graphique]");
			MegaObject oMode = (MegaObject) cMode.get(sRenderingType);
			// The type collection is released right after the lookup. oMode is released before
			// each return statement in the try.
			cMode.release();

			if (oMode.exists()) {
				// now we process renderers
				MegaCollection cRenderers = (MegaCollection) oMode.getCollection("~(w09qTopBLj0[Renderer]");

				// The generation mode comes from the analysis if one is set, otherwise from the
				// context kept by StartDocument, otherwise it defaults to 3.
				short iRenderingMode = 3;
				if (analysis != null) {
					iRenderingMode = analysis.getGenerationMode();
				} else {
					if (omContext != null) {
						iRenderingMode = AnalysisRenderingToolbox.getGenerationMode(omContext);
					}
				}

				String sJavaClassName = "";
				// Only mode 4 with isUseExtJs true first looks for a renderer with Output Format
				// "D". If none is found, control falls through to the "H" search below.
				if (iRenderingMode == 4) {
					if (AnalysisRenderingToolbox.isUseExtJs(root)) {
						// we try to instantiate ExtJs related renderer
						for (int i = 1; i <= cRenderers.size(); i++) {
							MegaObject oRenderer = (MegaObject) cRenderers.get(i);
							String sType = (String) oRenderer.getProp("~ou09XIopB1I0[Output Format]", "Internal");
							if (sType.equals("D")) {
								// we found the one we need to pipe object with
								MegaCollection cClasses = oRenderer.getCollection("~su09pMopB1X0[implemented by]"); // get
																													// java
																													// class
								MegaObject oClass = (MegaObject) cClasses.get(1);
								// the Java class name follows the ':' of the ObjectFactory
								sJavaClassName = oClass.getProp("~wQjFw3qYoyA0[_ObjectFactory]").split(":")[1];
								oClass.release();
								cClasses.release();
								oRenderer.release();

								cRenderers.release();
								oMode.release();

								// The first matching renderer is used; later entries are not
								// examined.
								return (ViewRenderer) AnalysisSingleton.getNamedClass(sJavaClassName.replace('/','.')).newInstance();
							}
							oRenderer.release();
						}
					}

				}

				// default renderer
				for (int i = 1; i <= cRenderers.size(); i++) {
					MegaObject oRenderer = (MegaObject) cRenderers.get(i);
					String sType = (String) oRenderer.getProp("~ou09XIopB1I0[Output Format]", "Internal");
					if (sType.equals("H")) {
						// we found the one we need to pipe object with
						MegaCollection cClasses = oRenderer.getCollection("~su09pMopB1X0[implemented by]"); // get
																											// java
																											// class
						MegaObject oClass = (MegaObject) cClasses.get(1);
						// the Java class name follows the ':' of the ObjectFactory
						sJavaClassName = oClass.getProp("~wQjFw3qYoyA0[_ObjectFactory]").split(":")[1];
						oClass.release();
						cClasses.release();
						oRenderer.release();
						cRenderers.release();
						oMode.release();
						return (ViewRenderer) AnalysisSingleton.getNamedClass(sJavaClassName.replace('/','.')).newInstance();
					}
					oRenderer.release();

				}
				// Reached only when no "H" renderer was found; the method then returns null.
				cRenderers.release();
			}
			oMode.release();
			return null;
		} catch (InstantiationException | IllegalAccessException | SecurityException | IllegalArgumentException | InvocationTargetException e) {
			return null;
		}
	}

	/**
	 * <h3>Icons</h3>
	 * <p>
	 * Enum to manage icons : icon internal name in current analysis object, and
	 * code template id for message display on mouse pointer hovering
	 * </p>
	 */
	private enum Icons {
		/**
		 * refresh icon
		 * 
		 */
		refresh("REFRESH", "~dt7KP7crI5v9[Refresh]"),

		/**
		 * pdf icon
		 * 
		 */
		pdf("PDF", "~IgoxBUlSAbZ0[Export PDF]"),

		/**
		 * rtf icon
		 * 
		 */
		rtf("RTF", "~4hoxIUlSAHc0[Export RTF]"),

		/**
		 * xls icon
		 * 
		 */
		xls("XLS", "~mmYD0kJHFfHP[Excel]"),

		/**
		 * save report as icon
		 */
		save("SAVE", "~1q7KaCcrIr5A[save as report] "),

		/**
		 * share as widget icon
		 */
		share("SHARE", "~cq7KuAcrI1)9[share as widget]"),

		/**
		 * edit report icon
		 * 
		 */
		edit("EDIT", "~GWtSVCQ0L1V7[Edit Report]"),

		/**
		 * print layout icon
		 */
		print("PRINT", "~qRmhQ5h7Lr4T[Edit print layout]");

		/**
		 * Key passed to getIconVisibility to decide whether the icon is drawn.
		 */
		private String key;
		/**
		 * Code template id that getCodeTemplate turns into the icon's title text.
		 */
		private String ct;

		private Icons(String key, String ct) {
			this.key = key;
			this.ct = ct;
		}

		/**
		 * get key name in current analysis
		 * 
		 * @return key name
		 */
		public String getKey() {
			return this.key;
		}

		/**
		 * get Code template id
		 * 
		 * @return Code template id
		 */
		public String getCT() {
			return this.ct;
		}
	}
}
