/*
 * Builds report content for a book-like repository object. getReportContent reads the book,
 * root-book and report-chapter parameters, and processCaseChooser picks a handler by the object's
 * type. Each handler appends texts, datasets and views to the shared ReportContent in rc. Books,
 * book chapters and report chapters recurse through loopParagraphs and loopElements, which call
 * processCaseChooser again for each non-confidential child. When a root book arrives in mode 0 or
 * 1, menu mode replaces that recursion with link lists, previous/up/next links and a left table of
 * contents built by getSubToc. Instance fields carry the root, analysis, mode, root book and cycle
 * path between calls, so getReportContent must run first.
 */
package com.pribenia.modeling.analysis.reports;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BookReport implements AnalysisReportWithContext {
	/**
	 * Repository identifiers given to getCollection, getType and getObjectFromID to reach the
	 * metaclasses and associations linking books, book parts, paragraphs, analyses and report
	 * chapters.
	 */
	private static final String cMaeReportChapterReport = "~rJiRfC8A6Tg0[Rapport]";
	private static final String cMcReportChapter = "~EJiRKC8A6Lf0[Chapitre de rapport]";
	private static final String cMaeReportChapter = "~sJiRfC8A6Xg0[Chapitre de rapport]";
	private static final String cMcBookPartElement = "~N77FFppj5D20[Element de section de livre]";
	private static final String cMaeBookPartElementBookPart = "~r31(ofFp9fc0[Parent Book Part]";
	private static final String cMcTopic = "~Z7w2xzGh5fR0[Paragraphe de livre]";
	private static final String cMcBook = "~3wX0D9Gd5930[Livre]";
	private static final String cMcBookPart = "~p11()eFp9jX0[Section de livre]";
	private static final String cMcBookChapter = "~ZwX0W9Gd5z30[Chapitre de livre]";
	private static final String cMcAnalysis = "~ezHXsMuE3fG0[Analyse]";
	private static final String cMcBookParagraph = "~Z7w2xzGh5fR0[Book Paragraph]";
	private static final String cMaBookParagraphItemType = "~N9WEUgJ5FvOK[Book Paragraph Item Type]";
	private static final String cMaBookParagraphItemComment = "~f10000000b20[Comment]";

	/**
	 * Output being built; a fresh ReportContent replaces it on each getReportContent call, and
	 * every process and loop method appends to it.
	 */
	private ReportContent rc;
	private MegaRoot oRoot;
	private Analysis oAnalysis;
	private static final String cMaeBookPartTopic = "~IhsUps7v9190[Paragraphe de livre]";
	private static final String cMaeBookParagraphBookParagraphItem = "~zBLVIx73FrWT[Book Paragraph Item]";
	private static final String cMaeBookPartBookPartElement = "~s31(ofFp9jc0[Element de section de livre]";
	/**
	 * Generation mode copied from the analysis. Branches test 0, 1, 2, 3, 3000 and 4; mode 0
	 * produces HTML file links with a bookid query, other modes produce links carrying userdata.
	 */
	private short iGenMode;

	/**
	 * Keeps the table-of-contents view to one per instance; getReportContent does not reset it.
	 */
	private boolean isTocProcessed = false;
	/**
	 * Menu mode flag, set only when the root book parameter holds one non-null value in mode 0 or
	 * 1. It makes loopElements emit link lists and navigation instead of recursing, and makes
	 * getReportContent append the left table of contents.
	 */
	private boolean bReplaceChildsByMenu = false;
	/**
	 * Keys of the parameter map read by getReportContent.
	 */
	private static final String cBookParam = "804A81C04CA40083";  // Book
	private static final String cRootBookParam = "EA40EB2A4CE40041";  // Root Book
	private static final String cReportChapterParam = "3428350C4DAC4C9A";  // RC
	/**
	 * Anchor for the bookid or rootbookid part of every URL and for isInRootBook; falls back to
	 * the processed object when no root book parameter applies.
	 */
	private MegaObject oRootBook;
	/**
	 * Context whose HtmlFile function returns the page URL of an object.
	 */
	private MegaCOMObject oGenerationContext;
	private static final String cMaName = "~Z20000000D60[Short Name]";

	/**
	 * Unnamed fields of the books and book chapters on the current recursion path; finding an
	 * entry again on re-entry means the object contains itself.
	 */
	private List<String> oParents =  new ArrayList<String>();
	/**
	 * Book value kept when a report chapter is processed in its place; processReportChapter puts
	 * its name into the analysis view dataset.
	 */
	private MegaObject moReport;
	private String cMaMetaClass = "~P20000000c10[MetaClass]";
	private String cMaBookParagraphItem = "~4ALVYw73FLST[Book Paragraph Item]";
	/**
	 * Whether the paragraph item metaclass exists in the repository, read once per call so
	 * processBookParagraph renders items only when it does.
	 */
	private Boolean paragraphItemExists;

	/**
	 * Entry point. Each parameter counts only when the map holds exactly one AnalysisParameter for
	 * its key and that parameter holds exactly one value; otherwise it is ignored. Without a
	 * usable book value nothing is processed and the empty rc is returned.
	 */
	@Override
	public ReportContent getReportContent(MegaRoot iRoot, Map<String,List<AnalysisParameter>> iAnalysisParameters, Analysis iAnalysis, Object iContext) {
		// Must be set before any processBookParagraph call, because the paragraph item loop is
		// guarded by it.
		paragraphItemExists = iRoot.getCollection(cMaMetaClass).get(cMaBookParagraphItem).exists();
		rc = new ReportContent("");
		oRoot = iRoot;
		oAnalysis = iAnalysis;
		iGenMode = iAnalysis.getGenerationMode();
		oGenerationContext = iAnalysis.getMegaContext();
		
		// Lowered by one because processCaseChooser adds one before dispatching. For example, an
		// analysis level of 2 gives 1 here, and the book handler then receives 2 and prints the
		// book name as a heading.
		int iActualLevel = oAnalysis.getLevel() - 1;

		List<AnalysisParameter> iObjectsRootBook = null;
		MegaObject oRootBookTemp;
		iObjectsRootBook = iAnalysisParameters.get(cRootBookParam);
		// The root book only applies in modes 0 and 1; in other modes menu mode stays off and
		// oRootBook later falls back to the processed object.
		if (iObjectsRootBook != null &&  iObjectsRootBook.size() == 1 && ( iGenMode == 1 || iGenMode == 0)) {
			List<?> iRootBook = iObjectsRootBook.get(0).getValues();
			if (iRootBook.size() == 1) {
				oRootBookTemp = (MegaObject)iRootBook.get(0);
				if (oRootBookTemp != null) {
					bReplaceChildsByMenu = true;
					oRootBook = oRootBookTemp;
				}
			}
		}

		List<AnalysisParameter> iObjectsReportChapter = null;
		MegaObject oReportChapterTemp;
		boolean bReportChapter = false;
		MegaObject oReportChapter = null;
		iObjectsReportChapter = iAnalysisParameters.get(cReportChapterParam);
		if (iObjectsReportChapter != null &&  iObjectsReportChapter.size() == 1) {
			List<?> iReportChapter = iObjectsReportChapter.get(0).getValues();
			if (iReportChapter.size() == 1) {
				oReportChapterTemp = (MegaObject)iReportChapter.get(0);
				// Unlike the root book, the report chapter must also exist in the repository
				// before it is used.
				if (oReportChapterTemp != null && oReportChapterTemp.exists()) {
					bReportChapter = true;
					oReportChapter = oReportChapterTemp;
				}
			}
		}

		List<AnalysisParameter> iObjects = null;
		MegaObject oObject;
		iObjects = iAnalysisParameters.get(cBookParam);
		if (iObjects != null &&  iObjects.size() == 1) {
			List<?> iBook = iObjects.get(0).getValues();
			if (iBook.size() == 1) {
				oObject = (MegaObject)iBook.get(0);
				if (oObject != null) {
					// With a valid report chapter, the chapter becomes the processed object and
					// the book value moves to moReport for the analysis view's dataset.
					if (bReportChapter) {
						moReport = oObject;
						oObject = oReportChapter;
					}
					// Covers both a missing root book parameter and a root book object without an
					// identifier.
					if (oRootBook == null || oRootBook.getID() == null) {
						oRootBook = oObject;
					}

					if (bReplaceChildsByMenu) {
						addToC(oObject);
					}
					processCaseChooser(oObject, iActualLevel);
					// Appended after all body content, since its markup first closes the page's
					// open divs.
					if (bReplaceChildsByMenu) {
						// generate left toc
						Text oNextText = new Text(getLeftAdvisorToc(oObject), false);
						oNextText.isHtml(true);
						rc.addText(oNextText);
					}
				}
			}
		}

		return rc;
	}

	/**
	 * Adds an empty dataset rendered as a table of contents, followed by a line break. This
	 * happens at most once per instance and only when the mode is not 2 and menu mode is off.
	 */
	private void addToC(MegaObject iObject) {
		if (isTocProcessed == false) {
			if  (iGenMode != 2 && bReplaceChildsByMenu == false) {
				// create ToC
				Dataset oNextDataset = new Dataset("");
				View oNextView = new View(rc.addDataset(oNextDataset));
				oNextView.addRenderer("~Ch4WLE8fCXl0[toc]");
				rc.addView(oNextView);

				// add blank line
				Text oNextText = new Text("<br/>", false);
				oNextText.isHtml(true);
				rc.addText(oNextText);
				isTocProcessed = true;
			}
		}
	}

	/**
	 * Builds the left menu HTML. The prefix closes five open divs and opens the internalmenu div,
	 * so the result must follow the page body. For each root book it emits a link to the book,
	 * then one item per child element of its book part, each followed by the getSubToc fragment.
	 * That fragment is non-empty only on the branch leading to iObject. Example: root book R holds
	 * parts P1 and P2 and iObject lies in P2; only P2's item carries a nested list.
	 */
	private String getLeftAdvisorToc(MegaObject iObject) {

		String cLeftToc = "</div></div></div></div></div><div class='internalmenu'>";

		boolean iGoOn = false;

		for (MegaObject oRootBook : this.getRootBooks(iObject)) {
			cLeftToc += "<ul><li><a href=\"" + this.getBookPartURL(oRootBook, null) + "\">" + this.getBookPartName(oRootBook) + "</a></li><ul>";

			// Loop on root's chapters
			MegaObject oBookPart =  oRoot.getCollection(cMcBookPart).get(oRootBook); // For rootbook value in parameter		
			if (oBookPart != null && oBookPart.getID() != null) {
				String[] sAttributes = { "~410000000H00[Ordre]",
						"~210000000900[Nom]",
						"~H20000000550[_HexaIdAbs]" };

				MegaCollection cElements = oBookPart.getCollection(cMaeBookPartBookPartElement, sAttributes);

				if (cElements.size() > 0) {
					// These collections are indexed from 1, so the loop runs from 1 to size
					// inclusive.
					for (int i = 1 ; i <= cElements.size() ; i++) {
						boolean iIsParent = false;
						// Marks the element that is the current object, so its own children are
						// listed even though none of them matches.
						if (cElements.get(i).sameID(iObject.getID())) { iIsParent = true; }
						cLeftToc += "<li><a href=\"" + this.getBookPartURL(cElements.get(Integer.valueOf(i)), oBookPart) + "\">" + this.getBookPartName(cElements.get(Integer.valueOf(i))) + "</a>" + 
								getSubToc(cElements.get(Integer.valueOf(i)), iObject, iIsParent) + "</li>";
					}
				}
			}
			// Each root book closes two lists and one div, so several root books produce several
			// div closings.
			cLeftToc += "</ul></ul></div>";
		}
		return cLeftToc;
	}

	/**
	 * In mode 0, collects the object itself when it is a book plus every book ancestor reached
	 * through parent book parts. In other modes, returns only oRootBook.
	 */
	private List<MegaObject> getRootBooks(MegaObject iObject) {
		List<MegaObject> oRootBooks = new ArrayList<MegaObject>();

		if (iGenMode == 0) {
			// get all parents up to root book
			if (iObject.getType(cMcBook).getID() != null) { oRootBooks.add(iObject); }
			addParentBooks(oRootBooks, iObject);
		} else {
			oRootBooks.add(oRootBook);
		}

		return oRootBooks;
	}

	/**
	 * Climbs recursively through every parent book part and adds those that are books. Parents
	 * that are not books are still climbed through, and an ancestor reached by two paths is
	 * visited once per path.
	 */
	private void addParentBooks(List<MegaObject> iList, MegaObject iObject) {
		MegaCollection cParent = oRoot.getCollection(cMcBookPartElement)
				.get(iObject)
				.getCollection(cMaeBookPartElementBookPart);
		MegaObject oIdParent;
		for (Iterator itParents = cParent.iterator() ; itParents.hasNext() ; ) {
			oIdParent = (MegaObject)itParents.next();
			if (oIdParent.getType(cMcBook).getID() != null) { iList.add(oIdParent); }
			this.addParentBooks(iList, oIdParent);
		}   		
	}

	/**
	 * Returns the nested list for one element, or an empty string when the element is not the
	 * current one (iIsParent) and no descendant matched iObject. An analysis element lists its
	 * report chapters; a book part lists its elements and recurses into each. Example: part P
	 * holds A and B, and iObject is a child of B. A's sub-call returns empty and B's returns its
	 * list, so P's list is kept, showing A and B with only B expanded.
	 */
	private String getSubToc(MegaObject iBook, MegaObject iObject, boolean iIsParent) { // display element
		boolean iGoOn = false;
		String cToc = "<ul>";

		// It's an analyse !!!
		// **********************
		MegaObject oAnalysis = oRoot.getCollection(cMcAnalysis).get(iBook);
		if (oAnalysis != null && oAnalysis.getID() != null) { // When action is on chapters of a root analyse
			String[] sAttributes = { "~410000000H00[Ordre]",
					"~210000000900[Nom]",
					"~H20000000550[_HexaIdAbs]" };

			MegaCollection cChapters = oAnalysis.getCollection(cMaeReportChapter, sAttributes);
			MegaObject oChapter;
			String cUrl, cLink;

			for (Iterator itChapters = cChapters.iterator() ; itChapters.hasNext() ; ) {
				oChapter = (MegaObject)itChapters.next();

				// Mode 0 links to the chapter's own HTML file with the root book id in the query.
				// The URL ends with a quote plus a target attribute, so the caller's closing quote
				// ends the target value. Other modes link to the root book's file with the
				// analysis and report ids in userdata.
				if (iGenMode == 0) {  // turn into HTML
					cUrl = (String) oGenerationContext.invokeFunction("HtmlFile", new Object[] { oChapter, 2 });

					// if oRootBook set always redirect root book elements
					cUrl += ("?bookid=" + oRootBook.getProp("~H20000000550[_HexaIdAbs]"));
					cLink = cUrl + "\" target=\"_top";
				} else { // protocol
					String cRootBook = ("&userdata=rootbookid-" + oRootBook.getProp("~H20000000550[_HexaIdAbs]"));
					cRootBook += (";analysisid-" + oAnalysis.getProp("~H20000000550[_HexaIdAbs]"));
					cRootBook += (";reportid-" + oChapter.getProp("~H20000000550[_HexaIdAbs]"));
					cLink = (String) oGenerationContext.invokeFunction("HtmlFile", new Object[] { oRootBook, 2 });
					cLink += cRootBook;
				}
				// A matching chapter keeps the list, so the chapters of the current analysis stay
				// visible.
				if (oChapter.sameID(iObject.getID())) { iGoOn = true; }
				cToc += "<li><a href=\"" + cLink + "\">" + this.getBookPartName(oChapter) +"</a></li>";
			}
		} else {

			// It's a book part !!!
			// **********************

			MegaObject oBookPart =  oRoot.getCollection(cMcBookPart).get(iBook);
			if (oBookPart != null && oBookPart.getID() != null) {
				String[] sAttributes = { "~410000000H00[Ordre]",
						"~210000000900[Nom]",
						"~H20000000550[_HexaIdAbs]" };

				MegaCollection cElements = oBookPart.getCollection(cMaeBookPartBookPartElement, sAttributes);

				MegaObject oElement;

				for (Iterator itElements = cElements.iterator() ; itElements.hasNext() ; ) {
					oElement = (MegaObject)itElements.next();
					boolean iParentElement = false;

					if (oElement.sameID(iObject.getID())) { iGoOn = true; iParentElement = true; }

					cToc += "<li><a href=\"" + this.getBookPartURL(oElement, oBookPart) + "\">" + this.getBookPartName(oElement) + "</a>";

					String cSubToc = this.getSubToc(oElement, iObject, iParentElement);
					// Any non-empty sub-list means the current object lies below, so this level is
					// kept too.
					if (cSubToc.length() > 0) { iGoOn = true; }
					cToc += cSubToc+"</li>";
				}
			}
		}
		cToc += "</ul>";

		if (iGoOn || iIsParent) {
			return cToc;
		} else {
			return "";
		}
	}
	
	/**
	 * Checks types in a fixed order: book, paragraph, book chapter, analysis, then anything else
	 * as a report chapter; the first match wins. Each handler receives the level plus one, so
	 * depth grows by one per step.
	 */
	private void processCaseChooser(MegaObject iObject, int iActualLevel) {
		if (iObject.getType(cMcBook).getID() != null) {
			processBook(iObject, iActualLevel + 1);
		} else if (iObject.getType(cMcTopic).getID() != null) {
			processBookParagraph(iObject, iActualLevel + 1);
		} else if (iObject.getType(cMcBookChapter).getID() != null) {
			processBookChapter(iObject, iActualLevel + 1);
		} else if (iObject.getType(cMcAnalysis).getID() != null) {
			processAnalysis(iObject, iActualLevel + 1);
		} else {
			// Normal Report
			processReportChapter(iObject, iActualLevel + 1);
		}
	}

	/**
	 * Adds an analysis view whose dataset holds moReport's name, passing the chapter as a
	 * parameter. It therefore relies on moReport, which getReportContent sets only when a valid
	 * report chapter was given. In mode 1 a closing div follows, then the child elements are
	 * looped at the same level.
	 */
	private void processReportChapter(MegaObject iObject, int iActualLevel) {
		Dataset oNextDataset = new Dataset("");
		Dimension oNextDimension = new Dimension("");
		oNextDataset.addDimension(oNextDimension);
		oNextDimension.addItem(new MegaObjectProperty(moReport.megaUnnamedField(), cMaName));

		View oNextView = new View(rc.addDataset(oNextDataset));
		oNextView.addRenderer("~eh4WBG8fCnv0[analysis]");
		oNextView.addParameter("level", iActualLevel + "");
		oNextView.addParameter("numbering", oAnalysis.getNumbering());
		oNextView.addParameter("chapter", iObject.megaUnnamedField());
		rc.addView(oNextView);

		if (iGenMode == 1)  {
			// Close div
			Text oNextText = new Text("</div>", false);
			oNextText.isHtml(true);
			rc.addText(oNextText);
		}
		
		// Loop itroot active paragraphs and child books
		loopElements(iObject, iActualLevel);
	}
	
	/**
	 * Outside menu mode, adds the title at this level, the formatted comment and the edit link
	 * (skipped in mode 2). It then adds an analysis view whose dataset holds the analysis name. In
	 * menu mode nothing is rendered here; loopElements builds the chapter menu instead.
	 */
	private void processAnalysis(MegaObject iObject, int iActualLevel) {
		// Loop all its elements
		if (bReplaceChildsByMenu == false) {
			if  (iGenMode != 2) {
				// Add the title
				Text oNextText = new Text((String)iObject.getProp(cMaName, "Display"), false, iActualLevel);
				rc.addText(oNextText);

				// Add the comment and edition link
				oNextText = new Text(AnalysisRenderingToolbox.getFormatedComment(iObject, oAnalysis.getMegaContext()), false);
				oNextText.isHtml(true);
				rc.addText(oNextText);
				oNextText = new Text(AnalysisRenderingToolbox.getFormatedLinkCommentWithEdit(iObject, oAnalysis.getMegaContext(), "HTML"), false);
				oNextText.isHtml(true);
				rc.addText(oNextText);
			}

			// Add the content - to use a "level" parameter with view
			Dataset oNextDataset = new Dataset("");
			Dimension oNextDimension = new Dimension("");
			oNextDataset.addDimension(oNextDimension);
			oNextDimension.addItem(new MegaObjectProperty(iObject.megaUnnamedField(), cMaName));

			View oNextView = new View(rc.addDataset(oNextDataset));
			oNextView.addRenderer("~eh4WBG8fCnv0[analysis]");
			oNextView.addParameter("level", iActualLevel + "");
			oNextView.addParameter("numbering", oAnalysis.getNumbering());
			rc.addView(oNextView);
		} else {
			// Loop itroot active paragraphs and child books
			loopElements(iObject, iActualLevel);
		}
	}
	
	/**
	 * Adds the table of contents outside menu mode, adds the name as a heading below the top
	 * level, then renders paragraphs before child elements. The object is pushed on oParents
	 * before recursing and removed afterwards. A book met twice on one path goes to
	 * manageRecursivity, while the same book under two separate branches renders in both. Example:
	 * A contains B which contains A is reported at the second A; A holding B and C, each holding
	 * D, renders D twice.
	 */
	private void processBook(MegaObject iObject, int iActualLevel) {
		// Test presence of toc and generate it if needed
		if (bReplaceChildsByMenu == false) {
			addToC(iObject);
		}

		// Add as bookmark
		if (iActualLevel > 1) {
			// add book name
			Text oNextText = new Text((String)iObject.getProp(cMaName, "Display"), false, iActualLevel);
			rc.addText(oNextText);
		}

        if (oParents.contains(iObject.megaUnnamedField())) { this.manageRecursivity(iObject); }
        else {
			// add to parents in order to check cycles
    		oParents.add(iObject.megaUnnamedField());
    		
			// Loop itroot active paragraphs and child books
			this.loopParagraphs(iObject, iActualLevel);
			loopElements(iObject, iActualLevel);
			
			// remove from parents in order to authorize circulars on other books
			oParents.remove(iObject.megaUnnamedField());
        }
	}

	/**
	 * Same traversal and cycle check as processBook, but without the table of contents; the
	 * heading is also skipped in menu mode.
	 */
	private void processBookChapter(MegaObject iObject, int iActualLevel) {
		// Add as bookmark
		if (bReplaceChildsByMenu == false && iActualLevel > 1) {
			// add book name
			Text oNextText = new Text((String)iObject.getProp(cMaName, "Display"), false, iActualLevel);
			rc.addText(oNextText);
		}

        if (oParents.contains(iObject.megaUnnamedField())) { this.manageRecursivity(iObject); }
        else {
			// add to parents in order to check cycles
    		oParents.add(iObject.megaUnnamedField());
    		
			// Loop itroot active paragraphs and child books
			this.loopParagraphs(iObject, iActualLevel);
			this.loopElements(iObject, iActualLevel);
			
			// remove from parents in order to authorize circulars on other books
			oParents.remove(iObject.megaUnnamedField());
        }
	}
	
    /**
     * Puts the recursivity message text into the report and writes the error to the log. The
     * session must be opened before info and message are added, and closed afterwards.
     */
    private void manageRecursivity(MegaObject iObject) {
		Text oNextText = new Text("~tsFpTsC(CfWD[Recursivity error]", true);
		rc.addText(oNextText);

		ErrorLogFormater oManager = new ErrorLogFormater();	
		oManager.openSession(oRoot);
		oManager.addSessionInfo("Component", "(Java) BookReport: manageRecursivity");
		oManager.logMessage("ERROR: This book or book chapter ["+iObject.megaField()+"] is a member of itself. You should correct the modeling of your book, then try generating it again.");
		oManager.closeSession();
    }
	
	/**
	 * Renders one paragraph item as HTML inside a clickable div that opens its comment property
	 * page, with iNum as the ordinal passed to that page. The item type, matched exactly and
	 * case-sensitively, decides the wrapping; other types keep the formatted comment unchanged.
	 */
	private void processBookParagraphItem(MegaObject iObject, int iNum) {
		String cNextParaItem = iObject.getAttribute(cMaBookParagraphItemComment).getFormated("HTML","");

		String cParaItemType;
		cParaItemType = iObject.getProp(cMaBookParagraphItemType);

		if  (cParaItemType.equals("StepIntro")) {
		}

		// Manage list with dd, dt
		if (cParaItemType.equals("Current in List")) {
			// A dd element wraps the item so it renders as a definition-list entry.
			cNextParaItem = "<dd>"+cNextParaItem+"</dd>";
		}

		if (cParaItemType.equals("OL")) {
		}
		if  (cParaItemType.equals("UL") || cParaItemType.equals("UL2") || cParaItemType.equals("ARROW")) 
		{
			String cStart=""; String cEnd="";
			if (cParaItemType.equals("UL")) 	{cStart="<li>"; cEnd="</li>";}
			if (cParaItemType.equals("UL2")) 	{cStart="<dd><li>"; cEnd="</li></dd>";}
			if (cParaItemType.equals("ARROW"))	{
				// Backslashes in the file path are doubled because cStart becomes part of a
				// replaceAll replacement string, where a single backslash acts as an escape.
				String cPath = oRoot.currentEnvironment().getMegaFilePath("arrow.png", null).replaceAll("\\\\","\\\\\\\\");
				cStart="<li style=\"list-style-image : url("+cPath+")\">"; cEnd="</li>";
			}
		    // Puts cStart right after each opening div tag and cEnd before each closing div, all
		    // inside one ul. Example: with UL, "<div x>a</div>" becomes "<ul><div
		    // x><li>a</li></div></ul>".
		    cNextParaItem = "<ul>"+cNextParaItem.replaceAll("(<div[^>]*>)", "$1"+cStart);
		    cNextParaItem = cNextParaItem.replaceAll("</div>", cEnd+"</div>");
		    cNextParaItem += "</ul>";
		}
		if  (cParaItemType.equals("SAMPLE")) 
		{
			// Change font family to CORDIA
			cNextParaItem = cNextParaItem.replaceAll("font face=\"[^\"]*\"","font face=\"CordiaUPC\"");
		}
		if  (cParaItemType.equals("IMG")) 
		{
		}
		
		if  (cParaItemType.equals("TABLE")) 
		{
		}
		// Each of these types places an icon file, found in the environment, in a left cell beside
		// the content; Important also frames the content in a bordered div before building the
		// table.
		if  (cParaItemType.equals("Definition") || cParaItemType.equals("Trick") || cParaItemType.equals("Compatibility") || cParaItemType.equals("Warning") || cParaItemType.equals("NOTE") || cParaItemType.equals("Important")) 
		{
			String cImg = ""; 
			if  (cParaItemType.equals("Definition")) 			{	cImg="definition.png";}
			if  (cParaItemType.equals("Trick")) 				{	cImg="trick.png";}
			if  (cParaItemType.equals("Compatibility")) 		{	cImg="compatibility.png";}
			if  (cParaItemType.equals("Warning")) 				{	cImg="warning.png";}
			if  (cParaItemType.equals("NOTE")) 					{	cImg="note.png";}	
			if  (cParaItemType.equals("Important")) 			{	cImg="important.png"; cNextParaItem="<div style=\"border: 1px black solid;border-left-width:5px;background-color: #c9a2a2;\">"+cNextParaItem+"</div>";}
			String cPath = oRoot.currentEnvironment().getMegaFilePath(cImg, null).replaceAll("\\\\","\\\\\\\\");
			cImg = "<img src =\""+cPath+"\">";
			cNextParaItem="<table><tr><td valign=\"top\">"+cImg+"</td><td>"+cNextParaItem+"</td></tr></table>";
		}
			
		String cNextParaItemDiv;
		// The element id and the onclick call both use the item's path, and iNum is passed as the
		// last argument.
		cNextParaItemDiv = 
				"<div id=\"PARA_ITEM_"+(String)iObject.invokeFunction("getPath")+"_~f10000000b20[Comment]" + "\" " +
				"onclick='PropertyPageWithActivePageAndRefreshForParagraphItem(\""+(String)iObject.invokeFunction("getPath")+"\", \"{014BFA6B-4F0F-765E-FFFF-FFFFFFFFFFFF}\",\"~f10000000b20[Comment]\",\"\",\""+iNum+"\")' " +
				"style='cursor:hand' onmouseout=\"style.color=''; style.backgroundColor='';\" " +
				"onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';\" " +
				"title=\"Click here to edit: Paragraph Item\">"+ cNextParaItem+"</div>";
		
		Text oNextText = new Text(cNextParaItemDiv, false);
		oNextText.isHtml(true);
	    rc.addText(oNextText);
	}
	
	/**
	 * Emits the paragraph comment, then its diagrams, external references and cited objects. In
	 * modes 3, 3000 and 4 it adds an edition panel; paragraph items follow when their metaclass
	 * exists. oForEdition collects the paragraph and every object rendered from it, so the panel
	 * can show lock and note details for each.
	 */
	private void processBookParagraph(MegaObject iObject, int iActualLevel) {
		String cObjectID = iObject.megaUnnamedField();

		List<MegaObject> oForEdition = new ArrayList<MegaObject>();
		oForEdition.add(iObject);
		// In mode 1 the comment sits inside an editable div whose occId is the paragraph's path,
		// and the div is closed right after it.
		if  (iGenMode == 1) {
			// For each paragraph a new word object
			Object cId = iObject.invokeFunction("getPath");
			Text oNextText = new Text("<div class=\"book-editable\" occId=\""+cId+"\"><p>", false);
			oNextText.isHtml(true);
			rc.addText(oNextText);
		}
		rc.addMegaObject(new MegaObjectProperty(cObjectID, "~f10000000b20[Comment]", "{242E224F-45AE-007B-FFFF-FFFFFFFFFFFF}"));

		if  (iGenMode == 1) {
			// Close div
			Text oNextText = new Text("</p></div>", false);
			oNextText.isHtml(true);
			rc.addText(oNextText);
		}
			
		// Search for concerning diagrams (must be available)
		Dataset oNextDataset = new Dataset("");
		Dimension oNextDimension = new Dimension("");
		oNextDataset.addDimension(oNextDimension);
		MegaObject oDiagram;

		// Only diagrams that exist, are not confidential at user level and report isAvailable are
		// rendered and added to oForEdition along with their drawing objects.
		for (Iterator itDiagram = iObject.getCollection("~BjUJ25rl5n70[Diagramme inclu]",
	    		new Object[] { "~410000000H00[Order]",
							   "~210000000900[Name]",
							   "~H20000000550[_HexaIdAbs]" }).iterator(); itDiagram.hasNext(); ) {
			oDiagram = (MegaObject)itDiagram.next();
			
			if (oDiagram.exists() && 
				(Boolean)oDiagram.invokeFunction("isConfidential", "USERLEVEL") == false &&
				(Boolean)oDiagram.invokePropertyGet("isAvailable")) {
					oNextDimension.addItem(new MegaObjectProperty(oDiagram.megaUnnamedField(), ""));
					oForEdition.add(oDiagram);
					this.addDrawingObjects(oDiagram, oForEdition);
			}
		}

		for (Iterator itDiagram = iObject.getCollection("~UKfkwiB48980[Diagramme systeme inclu]",
	    		new Object[] { "~410000000H00[Order]",
							   "~210000000900[Name]",
							   "~H20000000550[_HexaIdAbs]" }).iterator(); itDiagram.hasNext(); ) {
			oDiagram = (MegaObject)itDiagram.next();
			
			if (oDiagram.exists() && 
				(Boolean)oDiagram.invokeFunction("isConfidential", "USERLEVEL") == false &&
				(Boolean)oDiagram.invokePropertyGet("isAvailable")) {
					oNextDimension.addItem(new MegaObjectProperty(oDiagram.megaUnnamedField(), ""));
					oForEdition.add(oDiagram);
					this.addDrawingObjects(oDiagram, oForEdition);
			}
		}

		// Generate diagrams
		View oNextView = new View(rc.addDataset(oNextDataset));
		oNextView.addRenderer("~EFgd7GQqBHi0[diagrams]");
		oNextView.addParameter("showComment", "true");
		rc.addView(oNextView);
		
		// Include external links (external reference)
		MegaCollection cItems = iObject.getCollection("~EIckztx16b60[Reference externe incluse]",
	    		new Object[] { "~410000000H00[Order]",
							   "~210000000900[Name]",
							   "~H20000000550[_HexaIdAbs]" });
		if (cItems.size() > 0) {
			MegaObject oItem;
			String cName, cLinkPath;
		
			Dataset oImageDataset = new Dataset("");
			Dataset oLinkDataset = new Dataset("");
			int iImages = 1;
			int iLinks = 1;
			
			// Images and links use separate 1-based counters as dataset keys. Example: items png,
			// doc, jpg give the images keys 1 and 2 and the link key 1.
			for (int i = 1 ; i <= cItems.size() ; i++) {
				oItem = cItems.get(i);

				if ((Boolean)oItem.invokeFunction("isConfidential", "USERLEVEL") == false) {
						oForEdition.add(oItem);

						String cType = oItem.getProp("~TvWvcgkGyi50[Extension]");
						cName = (String)oItem.getProp("~AxnIPj4V)800[Chemin complet]", "display");
						
						// Modes 0, 1 and 4 build an object URL through the generation context;
						// other modes use the full path attribute directly.
						if (iGenMode == 1 || iGenMode == 0 ||iGenMode == 4) {
							cLinkPath = (String)oAnalysis.getMegaContext().invokeFunction("ObjectURLBuild", 
									new Object[] {
								oItem.getID(), "0000000000000000", "externalReference", cName });
						} else {
							cLinkPath = oItem.getProp("~AxnIPj4V)800[Chemin complet]");
						}
						// The extension test is exact and case-sensitive; any other value becomes
						// a named link.
						if (cType.equals("bmp") || cType.equals("jpg") || cType.equals("png") || cType.equals("gif") || cType.equals("tif")) {
							Image oImage= new Image(cLinkPath, cLinkPath);
							oImage.setIsAbsoluteURL();
							oImageDataset.addItem(oImage, iImages + "");
							iImages++;
						} else {						
							oLinkDataset.addItem(new Text((String)oItem.getProp("Name", "display"), false, cLinkPath), iLinks + "");
							iLinks++;
						}
				}
			}
				// Both views are added whenever the paragraph has external references, even if all
				// of them were confidential and both datasets are empty.
				View ocView = new View(rc.addDataset(oLinkDataset));
				ocView.addRenderer("~YEgdzIQqB1E1[list]");
				rc.addView(ocView);

				ocView = new View(rc.addDataset(oImageDataset));
				ocView.addRenderer("~YEgdzIQqB1E1[list]");
				ocView.addParameter("bullets", "no");
				rc.addView(ocView);
		}
		
		// Include citations (cited objects)
		MegaCollection cOb = iObject.getCollection("~(4rDbV3v5570[Objet cite]",
	    		new Object[] { "~410000000H00[Order]",
							   "~210000000900[Name]",
							   "~H20000000550[_HexaIdAbs]" });
		MegaCollection cSystemOb = iObject.getCollection("~kCvJa2rU6T90[Objet systeme cite]",
	    		new Object[] { "~410000000H00[Order]",
							   "~210000000900[Name]",
							   "~H20000000550[_HexaIdAbs]" });
		// Cited objects and cited system objects share one table.
		if (cOb.size() + cSystemOb.size() > 0) {
			// add footnotes title
			String cTitle = iObject.getProp("~uh8cfZf26L00[Titre de la liste d'objets]");
			if (cTitle.length() > 0) {
				rc.addMegaObject(new MegaObjectProperty(iObject.megaUnnamedField(), "~uh8cfZf26L00[Titre de la liste d'objets]"));
			}
			
		    // Create footnote table
		    MegaObject oNextObject;

		    // Uses two dimensions: rows, sized later to the number of objects, and two columns for
		    // name and comment. Items are keyed "row,column". Example: two cited objects and one
		    // system object fill rows 1 to 3, and the first dimension gets size 3.
		    Dataset oNextDataset2 = new Dataset("");
			Dimension oNextDimension2 = new Dimension("");
			oNextDataset2.addDimension(oNextDimension2);
			Dimension oNextDimension3 = new Dimension("");
			oNextDataset2.addDimension(oNextDimension3);
			oNextDimension3.setSize(2);
			oNextDimension3.addItem(new MegaObjectProperty(cMaName, "Name", false, null));
			oNextDimension3.addItem(new MegaObjectProperty("~f10000000b20[Commentaire]", "Name", false, null));
			int iIndex = 1;
			
			// discriminate notes / citations
			if (cOb.size() > 0) {
				for (int i1 = 1 ; i1 <= cOb.size() ; i1++) {
					oNextObject = cOb.get(i1);
					oForEdition.add(oNextObject);

					oNextDataset2.addItem(new MegaObjectProperty(oNextObject.megaUnnamedField(), cMaName), iIndex + ",1");
					oNextDataset2.addItem(new MegaObjectProperty(oNextObject.megaUnnamedField(), "~f10000000b20[Commentaire]", false, null), iIndex + ",2");
					iIndex++;
				}
			}
			if (cSystemOb.size() > 0) {
				for (int i2 = 1 ; i2 <= cSystemOb.size() ; i2++) {
					oNextObject = cSystemOb.get(i2);
					oForEdition.add(oNextObject);	

					oNextDataset2.addItem(new MegaObjectProperty(oNextObject.megaUnnamedField(), cMaName), iIndex + ",1");
					oNextDataset2.addItem(new MegaObjectProperty(oNextObject.megaUnnamedField(), "~f10000000b20[Commentaire]", false, null), iIndex + ",2");
					iIndex++;
				}
			}

			// set size
			oNextDimension2.setSize(iIndex - 1);

			View oNextView2 = new View(rc.addDataset(oNextDataset2));
			oNextView2.addRenderer("~WCgdfMQqBzc1[table]");
			rc.addView(oNextView2);
		}
		// The panel is built only when the workflow query on the comment contains U. oForEdition
		// always holds at least the paragraph, so its size check passes whenever the other
		// conditions do.
		if ((iGenMode == 3 || iGenMode == 3000 || iGenMode == 4) &&
				((String)iObject.callFunction("~R2mHVReGFP46[WFQuery]", "~f10000000b20[Comment]")).contains("U") &&
				oForEdition.size() > 0) { 
			String cNote = "</p><div style=\"background-color: #ffffcc; border-color: #ffff2d;border-width:1px;border-style:solid;\"><ul>";
			for (MegaObject oObj : oForEdition) {
				if (oObj.getID() != null) {
					
					// compute locked objects
					MegaObject oClass = oObj.getType(null);
					// A status of 20 or 50 adds a line filled from the template with the class
					// name, object name, locker name and lock date, formatted as day/month/year
					// and time.
					int iStatus = (Integer)((MegaCOMObject)oClass.callFunction("~4p)tV1UQ)800[Protection]")).invokePropertyGet("Status");
					
					if (iStatus == 20 || iStatus == 50) {
				    	String cTemplate = AnalysisReportToolbox.getCodeTemplate("~949vGRUpATC0[Object is being modified]", oRoot);
				    	Object cLocker = ((MegaCOMObject)oClass.callFunction("~4p)tV1UQ)800[Protection]")).invokePropertyGet("LockerId");
				    	Date cDate = (Date)((MegaCOMObject)oClass.callFunction("~4p)tV1UQ)800[Protection]")).invokePropertyGet("LockDate");
				    	SimpleDateFormat formatter = new SimpleDateFormat ("dd/MM/yyyy HH:mm:ss");
				        String LockDate = formatter.format(cDate);
				
				    	cTemplate = cTemplate.replace("%class%", encodeHtml(oClass.getTypeObject().getProp("Name")));
				    	cTemplate = cTemplate.replace("%object%", encodeHtml(oClass.getProp("Name")));
				    	cTemplate = cTemplate.replace("%user%", encodeHtml(oRoot.getObjectFromID(cLocker).getProp("Name")));
				    	cTemplate = cTemplate.replace("%date%", LockDate);
				
				    	cNote += "<li><font size=\"1\"><b>["+encodeHtml(oClass.getProp("Name"))+"]</b> "+cTemplate+"</font></li>";
					}
					
					
					// Notes are listed only for objects whose metaclass has Element with Note
					// among its upper classes. Each note shows its modifier, modification date,
					// the object name and its comment with an edit link.
					if (((MegaCollection)oRoot.getClassDescription(oClass.getClassID()).invokePropertyGet("upperClasses")).get("~zVq4ffHF9f90[Element with Note]").getID() != null) { // There should be some support for note
						MegaCollection cIds = oClass.getCollection("~(Vq4OhHF9jI0[Note]", new Object[] {"~410000000H00[Order]"});
						if (cIds != null) {
							for (int i = 1; i <= cIds.size(); i++) {
								if (cIds.get(i).getID() != null) {
									cNote += "<li><font size=\"1\"><b>" + encodeHtml(cIds.get(Integer.valueOf(i)).getProp("~c10000000P20[Modifier Name]")) + 
											"</b> " + encodeHtml((String)cIds.get(Integer.valueOf(i)).getProp("~610000000P00[Modification Date]", "display")) + 
											"<br/>" + encodeHtml(oClass.getProp(cMaName)); 
									cNote += AnalysisRenderingToolbox.getFormatedCommentWithEdit(cIds.get(Integer.valueOf(i)), oGenerationContext, "HTML");
									cNote += "</font></li>";
									
								}
							}
						}
					}
				}
			}
				
			// Add creation note in case of use of evolved mode
			cNote += this.getFormatedCreation(iObject, "~(Vq4OhHF9jI0[Note]");

			// cNote opened with a closing p, so reopening p here keeps the surrounding paragraph
			// markup balanced.
			cNote += "</ul></div><p>";
			Text oNextText = new Text(cNote, false); 
			oNextText.isHtml(true);
			rc.addText(oNextText);
		}

		// Runs last, so items follow the diagrams, links, citations and edition panel.
		if (paragraphItemExists)
		{
			// should create a div for each paragraph's ITEM (between paragraph's begin AND end)
			this.loopParagraphItems(iObject, iActualLevel + 1);
		}
	}
	// ******************************************************************
	  private String getFormatedCreation(MegaObject origin, String relation) {

		    // Builds a list entry that, when clicked, creates a new object linked through
		    // relation. It closes the caller's open ul and opens a new one whose id carries the
		    // origin and the relation; the caller's closing ul then ends it. The label is the add
		    // template followed by the relation's name.
		    String out = "";
		    out += "</ul><ul id=\"MONEW_" + origin.megaUnnamedField() + "_" + relation +"\">";
		    out += "<li style=\"color:#2256a4\" onClick=\"NAECreateLinkedObjectAndUpdate('" + origin.megaUnnamedField() + "','" +relation+ "','~f10000000b20[Comment]')\" onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';style.cursor='hand';\" onmouseout=\"style.color='#2256a4'; style.backgroundColor='';\">";
		    String cTemplate = AnalysisRenderingToolbox.getCodeTemplate("~B0uganUeC9Q0[Analysis - Add]", oRoot);
		    out += "[" + cTemplate + " " + oRoot.getObjectFromID(relation).getProp(cMaName) + "]</li>";
		    return out;
		}

	/**
	 * Works only in modes 3, 3000 and 4. It finds the meta attribute value whose internal value
	 * matches the diagram's Nature, or System Nature for system diagrams. It then walks that
	 * value's diagram types, parameters, type objects, link ends, associations and association
	 * ends. For each end other than the link end being walked, every object linked to the diagram
	 * through that end is added to oTarget. Nothing is added when no value matches.
	 */
	private void addDrawingObjects(MegaObject iObject, List<MegaObject> oTarget) {
		if (iGenMode == 3 || iGenMode == 3000 || iGenMode == 4) {
			MegaObject oDrawingMetaObject = null;
			if (iObject.getID() != null) {
				MegaObject oType = iObject.getType("~KekPBSs3iS10[Diagram]");
				String cMetaObject = "";

				if (oType.getID() != null) {
					cMetaObject = iObject.getProp("~PekPCSs3ii10[Nature]");
					MegaCollection oMetaObjects = oRoot.getObjectFromID("~PekPCSs3ii10[Nature]")
							.getCollection("~(0000000C830[MetaAttributeValue]");
					if (oMetaObjects != null) {
						for (int m = 1 ; m <= oMetaObjects.size() ; m++) {
							MegaObject oM = oMetaObjects.get(m);
							// The first value whose internal value equals the diagram's is taken.
							if (oM.getID() != null && oM.getProp("~L20000000L50[Internal Value]").equals(cMetaObject)) {
								oDrawingMetaObject  = oM;
								break;
							}
						}
					}
				} else {
					oType = iObject.getType("~U20000000w10[System Diagram]");
					if (oType.getID() != null) {
						cMetaObject = iObject.getProp("~9hscXPAHxu30[_SystemNature]");
						MegaCollection oMetaObjects = oRoot.getObjectFromID("~9hscXPAHxu30[_SystemNature]")
								.getCollection("~(0000000C830[MetaAttributeValue]");
						if (oMetaObjects != null) {
							for (int m = 1 ; m <= oMetaObjects.size() ; m++) {
								MegaObject oM = oMetaObjects.get(m);
								if (oM.getID() != null && oM.getProp("~L20000000L50[Internal Value]").equals(cMetaObject)) {
									oDrawingMetaObject  = oM;
									break;
								}
							}
						}
					}
				}
			}
			
			if (oDrawingMetaObject != null) {
				MegaCollection oTypes = oDrawingMetaObject.getCollection("~6Qe)xG2OxW00[DiagramType]");
				if (oTypes != null) {
					for (int t = 1 ; t <= oTypes.size() ; t++) {
						if (oTypes.get(t).getID() != null) {
							MegaCollection oParams = oTypes.get(t).getCollection("~I300L1mkZxQC[DiagramTypeParam]");
							if (oParams != null) {
								for (int p = 1 ; p <= oParams.size() ; p++) {
									MegaCollection oTypeObjects = oParams.get(p).getCollection("~y200L1GEPHQC[DiagramTypeObject]");
									if (oTypeObjects != null) {
										for (int go = 1 ; go <= oTypeObjects.size() ; go++) {
											MegaCollection oLinks = oTypeObjects.get(go).getCollection("~E000L1WYQHQC[DiagramTypeLinkEnd]");
											if (oLinks != null) {
												for (int l = 1 ; l <= oLinks.size() ; l++) {
													MegaCollection oSourceLinks = oLinks.get(l).getCollection("~d00000008y10[MetaAssociation]");
													if (oSourceLinks != null) {
														for (int sl = 1 ; sl <= oSourceLinks.size() ; sl++) {
															MegaCollection oSources = oSourceLinks.get(sl).getCollection("~h0000000Cy10[MetaAssociationEnd]");
															if (oSources != null) {
																for (int ms = 1 ; ms <= oSources.size() ; ms++) {
																	if (oSources.get(ms).sameID(oLinks.get(l).getID()) == false) {
																		// source is not the calling End => instances are candidate for addition
																		MegaCollection oRelatedObjects = 
																				iObject.getCollection(oSources.get(ms).megaUnnamedField());
																		if (oRelatedObjects != null) {
																			Iterator it = oRelatedObjects.iterator();
																			MegaObject oRO;
																			while (it.hasNext()) {
																				oRO = (MegaObject)it.next();
																				if (oRO.getID() != null) {
																					oTarget.add(oRO);
																				}
																			}
																		}
																	}
																}	
															}
														}	
													}
												}												
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Renders each non-confidential paragraph of a book part one level deeper; objects that are
	 * not book parts produce nothing.
	 */
	private void loopParagraphs(MegaObject iObject, int iActualLevel) {
		MegaObject oBookPart =  oRoot.getCollection(cMcBookPart).get(iObject); // For book value in parameter		
		if (oBookPart != null && oBookPart.getID() != null) {
			MegaCollection cParagraphs =  oBookPart.getCollection(cMaeBookPartTopic,
		    		new Object[] { "~410000000H00[Ordre]",
							       "~210000000900[Nom]",
							       "~H20000000550[_HexaIdAbs]" });
			
			if (cParagraphs.size() > 0) {
				Iterator iParas = cParagraphs.iterator();
				while (iParas.hasNext()) {
					MegaObject oItemObject = (MegaObject)iParas.next();
					if ((Boolean)oItemObject.invokeFunction("isConfidential", "USERLEVEL") == false) {
						this.processBookParagraph(oItemObject, iActualLevel + 1);
					}
				}
			}
		}
	}
	
	/**
	 * Renders the non-confidential items of a paragraph in order. iNum starts at 1 and grows only
	 * after an OL item, so items UL, OL, OL, UL receive 1, 1, 2, 3.
	 */
	private void loopParagraphItems(MegaObject iObject, int iActualLevel) {
		MegaObject oTopic =  oRoot.getCollection(cMcBookParagraph).get(iObject); // For Paragraph value in parameter		
		if (oTopic != null && oTopic.getID() != null) {
			MegaCollection cParagraphItems =  oTopic.getCollection(cMaeBookParagraphBookParagraphItem,
		    		new Object[] { "~410000000H00[Ordre]",
							       "~210000000900[Nom]",
							       "~H20000000550[_HexaIdAbs]" });
			if (0 < cParagraphItems.size()) {
				Iterator iParaItems = cParagraphItems.iterator();

				int iNum = 1;
				while (iParaItems.hasNext()) { // while there is some more paraItems
					MegaObject oItemObject = (MegaObject)iParaItems.next();
					if ((Boolean)oItemObject.invokeFunction("isConfidential", "USERLEVEL") == false) {
						this.processBookParagraphItem(oItemObject, iNum);
						
						// Update the item's num for the next OL processing
						Object cParaItemType  = oItemObject.getAttribute(cMaBookParagraphItemType).getValue();
						if (cParaItemType.equals("OL")) {	iNum++; }
					}
				}
			}
		}
	}
	
	/**
	 * Outside menu mode, recurses into each non-confidential element at the same level. In menu
	 * mode, it lists links to the elements, and to the report chapters when the object is also an
	 * analysis, in one numbered dataset. For an object that is not a book part, it lists the
	 * chapters of an analysis, or switches oBookPart to the report chapter. Menu mode then adds a
	 * rule plus previous, up and next links computed from oBookPart.
	 */
	private void loopElements(MegaObject iObject, int iActualLevel) {
		MegaObject oBookPart;
		oBookPart =  oRoot.getCollection(cMcBookPart).get(iObject); // For book value in parameter		
		if (oBookPart != null && oBookPart.getID() != null) {
			String[] sAttributes = { "~410000000H00[Ordre]",
		    					 "~210000000900[Nom]",
		    					 "~H20000000550[_HexaIdAbs]" };
			
			MegaCollection cElements = oBookPart.getCollection(cMaeBookPartBookPartElement, sAttributes);

			if (bReplaceChildsByMenu) { // Display menu
				// add the first element of chapters
				MegaObject oElement;
				Dataset oNextDataset = new Dataset("");

				// iBook starts at 1 and ends one past the number of links, so the dimension size
				// is iBook - 1 and nothing is shown when it stays 1.
				int iBook = 1;
				for (Iterator itElements = cElements.iterator() ; itElements.hasNext() ; ) {
					oElement = (MegaObject)itElements.next();
					if ((Boolean)oElement.invokeFunction("isConfidential", "USERLEVEL") == false) {
						String cUrl = getBookPartURL(oElement, oBookPart);

						oNextDataset.addItem(new Text((String)oElement.getProp("Name", "display"), false, cUrl), iBook  + "");
						iBook++;
					}
				}

				// display the report chapters if any
				MegaObject oAnalysis = oRoot.getCollection(cMcAnalysis).get(iObject);
	
				if (oAnalysis != null && oAnalysis.exists() == true) {
					// add report chapter
					MegaCollection cChapters = oAnalysis.getCollection(cMaeReportChapter, sAttributes);
					MegaObject oChapter;
					for (Iterator itChapters = cChapters.iterator() ; itChapters.hasNext() ; ) {
						oChapter = (MegaObject)itChapters.next();
						if ((Boolean)oChapter.invokeFunction("isConfidential", "USERLEVEL") == false) {
							String cUrl;
							if (iGenMode == 0) {  // turn into HTML
								cUrl = (String) oGenerationContext.invokeFunction("HtmlFile", new Object[] { oChapter, 2 });
								// if oRootBook set always redirect root book elements
								cUrl += ("?bookid=" + oRootBook.getProp("~H20000000550[_HexaIdAbs]"));
								cUrl += ("\" target=\"_top");
							} else { // protocol
								String cRootBook = ("&userdata=rootbookid-" + oRootBook.getProp("~H20000000550[_HexaIdAbs]"));
								cRootBook += (";analysisid-" + oBookPart.getProp("~H20000000550[_HexaIdAbs]"));
								cRootBook += (";reportid-" + oChapter.getProp("~H20000000550[_HexaIdAbs]"));
								cUrl = (String) oGenerationContext.invokeFunction("HtmlFile", new Object[] { oRootBook, 2 });
								cUrl += cRootBook;
							}
							oNextDataset.addItem(new Text((String)oChapter.getProp("Name", "display"), false, cUrl), iBook  + "");
							iBook++;
						}
					}
				}
				
				if (iBook > 1) {
					Dimension oNextDimension = new Dimension("");
					oNextDimension.setSize(iBook - 1);
					oNextDataset.addDimension(oNextDimension);
					View oNextView = new View(rc.addDataset(oNextDataset));
					oNextView.addRenderer("~YEgdzIQqB1E1[list]");
					// The rule text is added before the view, so it appears above the list.
					Text oNextText = new Text("<hr/>", false);
					oNextText.isHtml(true);
					rc.addText(oNextText);
					rc.addView(oNextView);
				}
				
			} else {
				MegaObject oObject;
				for (Iterator itObjects = cElements.iterator() ; itObjects.hasNext() ; ) {
					oObject = (MegaObject)itObjects.next();
					if ((Boolean)oObject.invokeFunction("isConfidential", "USERLEVEL") == false) {
						this.processCaseChooser(oObject, iActualLevel);
					}
				}
			}
		} else { // when no book is present, try to see if loading only one report
			if (bReplaceChildsByMenu) { // then add the first element of chapters

				// oBookPart is reused so that the navigation links at the end work on the analysis
				// or report chapter.
				oBookPart = oRoot.getCollection(cMcAnalysis).get(iObject);	
				if (oBookPart != null) {
					if(oBookPart.exists() == false) {
						oBookPart = oRoot.getCollection(cMcReportChapter).get(iObject);
					} else {
						// add report chapter
						MegaCollection cChapters = oBookPart.getCollection(cMaeReportChapter,
								new Object[] { "~410000000H00[Ordre]",
										"~210000000900[Nom]",
										"~H20000000550[_HexaIdAbs]" });
						MegaObject oChapter;
						Dataset oNextDataset = new Dataset("");

						int iBook = 1;
						for (Iterator itChapters = cChapters.iterator() ; itChapters.hasNext() ; ) {
							oChapter = (MegaObject)itChapters.next();
							if ((Boolean)oChapter.invokeFunction("isConfidential", "USERLEVEL") == false) {
								String cUrl = getBookPartURL(oChapter, oBookPart);

								oNextDataset.addItem(new Text((String)oChapter.getProp("Name", "display"), false, cUrl), iBook  + "");
								iBook++;
							}
						}
						if (iBook > 1) {
							Dimension oNextDimension = new Dimension("");
							oNextDimension.setSize(iBook - 1);
							oNextDataset.addDimension(oNextDimension);
							View oNextView = new View(rc.addDataset(oNextDataset));
							oNextView.addRenderer("~YEgdzIQqB1E1[list]");
							Text oNextText = new Text("<hr/>", false);
							oNextText.isHtml(true);
							rc.addText(oNextText);
							rc.addView(oNextView);
						}
					}
				}				
			}
		}
		if (bReplaceChildsByMenu) {
			Text oNextText = new Text("<hr/>", false);
			oNextText.isHtml(true);
			rc.addText(oNextText);

			// add navigation links (previous, next, up)
			String cPrev = this.getPreviousBookPart(oBookPart);
			String cup = this.getUpperBookPart(oBookPart);
			String cNext = this.getNextBookPart(oBookPart);

			// The table appears only when at least one of the three links is non-empty.
			if (cPrev.length() + cup.length() + cNext.length() > 0) {
				Text oNText = new Text("<table width=\"100%\"><tr><td align=\"left\" width=\"33%\">"+cPrev+"</td><td align=\"center\" width=\"33%\">"+
						cup+"</td><td align=\"right\" width=\"33%\">"+cNext+"</td></tr></table><hr>", false);
				oNText.isHtml(true);
				rc.addText(oNText);
			}			
		}
	}

	/**
	 * Returns a link to the element after iObject among its parent's elements, or an empty string.
	 * The parent must hold more than two elements. Example with three: iObject at position 2 links
	 * to position 3, and at position 3 gives nothing.
	 */
	private String getNextBookPart(MegaObject iObject) {
		// get parent
		MegaObject oParent = oRoot.getCollection(cMcBookPart).get(this.getParentBookPart(iObject));

		MegaObject oObject = null;
		if (oParent != null && oParent.exists()) {
			// found the position of this element and return the next if any
			MegaCollection cElements = oParent.getCollection(cMaeBookPartBookPartElement,
					new Object[] { "~410000000H00[Order]",
					"~210000000900[Name]",
					"~H20000000550[_HexaIdAbs]" });

			if (cElements != null && cElements.size() > 2) {
				for (int i = 1; i <= cElements.size() ; i++) {
					if (cElements.get(i).sameID(iObject.getID()) && i+1 <= cElements.size()) {
						oObject = cElements.get(i+1);
						break;
					}
				}
			}
		}

		String cBook = "";
		if (oObject != null) {
			cBook = "<a href=\""+getBookPartURL(oObject, oParent)+"\">"+this.getBookPartName(oObject)+"</a>";
		}
		return cBook;
	}

	/**
	 * Returns a link to the element before iObject, or an empty string. A match counts only when
	 * the previous index is above 1, and the parent must hold more than two elements. Example with
	 * three: iObject at position 3 links to position 2, and at position 2 gives nothing.
	 */
	private String getPreviousBookPart(MegaObject iObject) {
		// get parent
		MegaObject oParent = oRoot.getCollection(cMcBookPart).get(this.getParentBookPart(iObject));

		MegaObject oObject = null;
		if (oParent != null && oParent.exists()) {
			// found the position of this element and return the previous if any
			MegaCollection cElements = oParent.getCollection(cMaeBookPartBookPartElement,
					new Object[] { "~410000000H00[Order]",
					"~210000000900[Name]",
					"~H20000000550[_HexaIdAbs]" });
			if (cElements != null && cElements.size() > 2) {
				for (int i = 1; i <= cElements.size() ; i++) {
					if (cElements.get(i).sameID(iObject.getID()) && i-1 > 1) {
						oObject = cElements.get(i-1);
						break;
					}
				}
			}
		}

		String cBook = "";
		if (oObject != null) {
			cBook = "<a href=\""+getBookPartURL(oObject, oParent)+"\">"+this.getBookPartName(oObject)+"</a>";
		}
		return cBook;
	}

	/**
	 * Links to the parent with no parent argument, so getBookPartURL takes its analysis or plain
	 * branch.
	 */
	private String getUpperBookPart(MegaObject iObject) {
		MegaObject oObject = this.getParentBookPart(iObject);
		String cBook = "";
		if (oObject != null && oObject.exists()) {			
			// produce link			
			cBook = "<a href=\""+this.getBookPartURL(oObject, null)+"\">"+getBookPartName(oObject)+"</a>";
		}
		return cBook;
	}

	/**
	 * Confidential objects show a fixed mask instead of their name; all other names are
	 * HTML-escaped.
	 */
	private String getBookPartName(MegaObject iObject) {
		// compute element
		String cString;

		if ((Boolean)iObject.invokeFunction("isConfidential", "USERLEVEL") == false) {
			cString = encodeHtml((String)iObject.getProp("Name", "display"));
		} else {
			cString = "xxxxxx"; // string protegee or something like this must be used here
		}
		return cString;
	}

	/**
	 * Returns null for null input.
	 */
	private static String encodeHtml(String iText) {
		if (iText == null) { return null; }
		// The & replacement must run first. Otherwise the entities made by the later replacements
		// would be escaped again, for example < would become &amp;lt;.
		return iText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}


	/**
	 * Finds the parent of a book part element, or the report of a report chapter. A single parent
	 * is used directly; among several, the first lying in the root book's tree is chosen. Returns
	 * null when none qualifies or the object is neither kind.
	 */
	private MegaObject getParentBookPart(MegaObject iObject) {
		MegaCollection cParents;
		MegaObject oPar = null;

		MegaObject oCurBook = oRoot.getCollection(cMcBookPartElement).get(iObject);
		if (oCurBook.exists()) {
			cParents = oCurBook.getCollection(cMaeBookPartElementBookPart);

			if (cParents != null && cParents.size() > 0) {
				if (cParents.size() == 1) {
					oPar =cParents.get(1);	
				} else {
					for (int c = 1; c <= cParents.size() ; c++) {
						MegaObject oP = cParents.get(c);
						if (isInRootBook(oP)) { oPar = oP; break; }
					}
				}
			}
		} else {
			oCurBook = oRoot.getCollection(cMcReportChapter).get(iObject);
			if (oCurBook.exists()) {
				cParents = oCurBook.getCollection(cMaeReportChapterReport);
				
				if (cParents != null && cParents.size() > 0) {
					if (cParents.size() == 1) {
						oPar = cParents.get(1);	
					} else {
						for (int c = 1 ; c <= cParents.size() ; c++) {
							MegaObject oP = cParents.get(c);
							if (isInRootBook(oP)) { oPar = oP; break; }
						}
					}
				}
			}
		}
		return oPar;
	}

	/**
	 * True when iObject is the root book, or when any chain of parent book parts reaches it;
	 * climbs recursively through every parent.
	 */
	private boolean isInRootBook(MegaObject iObject) {
		if (iObject.sameID(oRootBook.getID())){ return true; }

		// loop on elements
		MegaObject oCurBook = oRoot.getCollection(cMcBookPartElement).get(iObject);
		if (oCurBook.exists()) {
			MegaCollection cParents = oCurBook.getCollection(cMaeBookPartElementBookPart);

			if (cParents != null && cParents.size() > 0) {
				for (int c=1; c <= cParents.size(); c++) {
					MegaObject oP = cParents.get(c);
					if (isInRootBook(oP)) { return true; }
				}
			}
		}
		return false;
	}

	/**
	 * Mode 0 returns the object's own HTML file with a bookid query, plus a trailing quote and
	 * target attribute that the caller's closing quote completes. Other modes link analyses and
	 * report chapters through the root book's file, with the ids in userdata; report chapters need
	 * iParent for the analysis id. Any other object links to its own file with only the root book
	 * id.
	 */
	private String getBookPartURL(MegaObject iObject, MegaObject iParent) { // iParent when ever iObject is a report chapter
		String cUrl;
		MegaObject oUrlo = iObject;		

		if (iGenMode == 0) {  // turn into HTML
			cUrl = (String) oGenerationContext.invokeFunction("HtmlFile", new Object[] { iObject, 2 });
			cUrl += ("?bookid=" + oRootBook.getProp("~H20000000550[_HexaIdAbs]"));
			cUrl += ("\" target=\"_top");
		} else { // protocol
			String cAnalyse = "";
			MegaObject oTyp = iObject.getType(cMcAnalysis);

			// if oRootBook set always redirect root book elements
			if (oTyp.getID() != null) {
				oUrlo = oRootBook;
				cAnalyse = ("&userdata=rootbookid-" + oRootBook.getProp("~H20000000550[_HexaIdAbs]"));
				cAnalyse += (";analysisid-" + iObject.getProp("~H20000000550[_HexaIdAbs]"));
			} else if (iObject.getType(cMcReportChapter).getID() != null) {
				oUrlo = oRootBook;
				cAnalyse = ("&userdata=rootbookid-" + oRootBook.getProp("~H20000000550[_HexaIdAbs]"));
				cAnalyse += (";analysisid-" + iParent.getProp("~H20000000550[_HexaIdAbs]") + ";reportid-" + iObject.getProp("~H20000000550[_HexaIdAbs]"));
			} else {
				cAnalyse = ("&userdata=rootbookid-" + oRootBook.getProp("~H20000000550[_HexaIdAbs]"));
			}
			
			cUrl = (String) oGenerationContext.invokeFunction("HtmlFile", new Object[] { oUrlo, 2 });
			cUrl += cAnalyse;
		}
		return cUrl;
	}
}
