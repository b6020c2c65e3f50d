/*
 * Renders an exchange balance analysis as PDF content, using the Aspose PDF object model to add
 * sections to a document the caller supplies. Generate turns the single dimension of the view's
 * dataset into a capped session selection. It passes that selection to
 * exchangebalanceHTMLRenderer.BuildReportList, which fills a list of BalancedObject entries, and
 * the helper's balanced and unbalanced counters are read later. It then writes a first section
 * with an optional intro, a truncation warning, statistics and a legend, followed by a second
 * section that holds the results table. WriteStatistics and WriteLegend append paragraphs to the
 * first section, while WriteInformationElement and WriteExchangeCollection each fill one nested
 * table inside a cell of the results table.
 */
package com.pribenia.modeling.analysis.exchange;

import aspose.pdf.BorderInfo;
import aspose.pdf.Cell;
import aspose.pdf.Color;
import aspose.pdf.Graph;
import aspose.pdf.Image;
import aspose.pdf.MarginInfo;
import aspose.pdf.Paragraph;
import aspose.pdf.Pdf;
import aspose.pdf.Rectangle;
import aspose.pdf.Row;
import aspose.pdf.Section;
import aspose.pdf.Table;
import aspose.pdf.Text;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares no fields, so all state lives in locals and in the helper renderer created during each
 * Generate call.
 */
public class exchangebalancePDFRenderer implements ViewRenderer {
    /**
     * Returns false without writing anything when arg1 is not a View or when its dataset does not
     * have exactly one dimension. In every other case it returns true, whether it writes the full
     * report, only a "No Exchange" text, or nothing at all. textdocument is cast to Pdf without a
     * check, so it must be one.
     */
    @Override
    public boolean Generate(Object textdocument, ReportContent arg0, Item arg1, MegaCOMObject omoProfile, Object view, MegaRoot session) {
        if (arg1 instanceof View) {
            Dataset ds = arg0.getDataset(((View) arg1).getDatasetId());
            if (ds.getDimensionCount() == 1) {
                Dimension dim = ds.getDimension(0);
                int iLength = dim.getItemCount();
                // Objects are gathered in a session selection so that BuildReportList receives
                // them as one collection. lRet is passed to that call empty and is read only after
                // it returns.
                MegaCollection selection = session.getSelection("", new Object[0]);
                List<BalancedObject> lRet = new ArrayList();
                boolean bMaxObjects = false;
                int iStartIndex = 1;
                int iMaxNbObjects = ExchangeToolbox.getMaxNbObjects(session);
                // bMaxObjects records that the dimension holds more items than the limit allows,
                // which later adds the incomplete-report warning. For example, 120 items with a
                // limit of 100 set it to true.
                if (iLength > ExchangeToolbox.getMaxNbObjects(session)) {
                    bMaxObjects = true;
                }
                // Loading stops at whichever comes first, the item count or the limit. iStartIndex
                // - 1 makes the first index 0, so 120 items with a limit of 100 load indexes 0 to
                // 99.
                for (int i = iStartIndex - 1; i < iLength && i < iMaxNbObjects; i++) {
                    // Each item is cast to MegaObjectProperty and its object identifier is
                    // resolved through the session. An item of any other type throws
                    // ClassCastException.
                    selection.insert(session.getObjectFromID(((MegaObjectProperty) dim.getItem(i)).getObject()));
                }
                // An empty selection skips the whole report and falls through to the last branch,
                // which writes only a configured "No Exchange" text.
                if (selection.size() != 0) {
                    exchangebalanceHTMLRenderer exchangeRen = new exchangebalanceHTMLRenderer();
                    // Both counters are zeroed before BuildReportList, so WriteStatistics, which
                    // later gets the same helper, reads only what this run leaves in them.
                    exchangeRen.iNumOfBalanced = 0;
                    exchangeRen.iNumOfUnbalanced = 0;
                    exchangeRen.BuildReportList(session, selection, lRet);
                    // The first section starts a new portrait page. It receives either the intro,
                    // warning, statistics and legend, or the "No Exchange" text.
                    Section _section = ((Pdf) textdocument).getSections().add();
                    _section.isNewPage(true);
                    _section.isLandscape(false);
                    // The results part is built only when at least one balanced object has
                    // information elements. Objects without any are skipped again when rows are
                    // written.
                    boolean bIsOneInformation = false;
                    for (int i = 0; i < lRet.size(); i++) {
                        if (((BalancedObject) lRet.get(i)).lInformationElement.size() != 0) {
                            bIsOneInformation = true;
                        }
                    }
                    if (bIsOneInformation == true) {
                        // The configured intro value goes through getCodeTemplate before it is
                        // written. An empty value adds no intro paragraph.
                        if (!((View) arg1).getParameterForRenderer("Intro of Report", "~HstyzmMmDbJC[exchangebalance]").equals("")) {
                            Text pdfTxt = new Text();
                            pdfTxt = new Text(AnalysisRenderingToolbox.getCodeTemplate(((View) arg1).getParameterForRenderer("Intro of Report", "~HstyzmMmDbJC[exchangebalance]"), session));
                            _section.getParagraphs().add(pdfTxt);
                        }
                        if (bMaxObjects == true) {
                            // On truncation, a risk icon whose URL is resolved for the profile
                            // comes first. It is followed by the warning template with "%S%"
                            // replaced by the object limit, so a limit of 100 shows 100 in that
                            // place.
                            String sNSName = "risk.gif";
                            String url = AnalysisRenderingToolbox.getResourceURL(sNSName, omoProfile, session);
                            Image pdfImg = new Image(_section);
                            pdfImg.getImageInfo().setFile(url);
                            _section.getParagraphs().add(pdfImg);
                            Text pdfWarningtxt = new Text(AnalysisRenderingToolbox.getCodeTemplate("~VDdP6aMDDL90[Warning the report is not complete]", session).replace("%S%", String.valueOf(ExchangeToolbox.getMaxNbObjects(session))));
                            _section.getParagraphs().add(pdfWarningtxt);
                        }
                        // Statistics and then the legend are appended after the intro and warning,
                        // because each call adds paragraphs to the end of the same section.
                        WriteStatistics(_section, exchangeRen, omoProfile, session);
                        WriteLegend(_section, session, omoProfile);
                        // The results go into a separate section that opens on a new page, so the
                        // table does not continue on the legend's page.
                        Section _secondSection = ((Pdf) textdocument).getSections().add();
                        _secondSection.isNewPage(true);
                        Table _pdfresultsTable = new Table();
                        _secondSection.getParagraphs().add(_pdfresultsTable);
                        // The four columns, at 20%, 20%, 30% and 30% of the width, hold the
                        // balanced object, the information element, the around exchanges and the
                        // inside exchanges. Every row below adds its cells in that order.
                        _pdfresultsTable.setColumnWidths("20% 20% 30% 30%");
                        // Outer cells get a border of width 1. Nested tables use the same border
                        // setting with width 0, so only the outer grid is drawn.
                        _pdfresultsTable.setDefaultCellBorder(new BorderInfo(15, 1.0F));
                        // The header row is repeated on each page the table covers. Each row is
                        // set with isBroken(false) so it is kept whole instead of being split
                        // across pages.
                        _pdfresultsTable.isFirstRowRepeated(true);
                        // Every outer cell gets a padding of 3 on all four sides.
                        MarginInfo margeInfo = new MarginInfo();
                        margeInfo.setBottom(3.0F);
                        margeInfo.setTop(3.0F);
                        margeInfo.setLeft(3.0F);
                        margeInfo.setRight(3.0F);
                        _pdfresultsTable.setDefaultCellPadding(margeInfo);
                        _pdfresultsTable.setTitle(AnalysisRenderingToolbox.getCodeTemplate("~AhC8xvoT9T70[BalanceTableTitle]", session));
                        // A light grey of (220, 220, 220) fills only the four header cells.
                        Color _bkColor = new Color(220, 220, 220);
                        Row hRow = _pdfresultsTable.getRows().add();
                        hRow.isBroken(false);
                        // Header labels are built as content Text items with the flag true and
                        // pass through getItemPDFParagraph like other report items. They are added
                        // in column order.
                        Paragraph _para = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~6fC8FxoT9z90[Balanced Items]", true), session, omoProfile);
                        Cell _curCell = hRow.getCells().add();
                        _curCell.getParagraphs().add(_para);
                        _curCell.setBackgroundColor(_bkColor);
                        _para = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~)KWyL4Gq8b10[Information Elements]", true), session, omoProfile);
                        _curCell = hRow.getCells().add();
                        _curCell.getParagraphs().add(_para);
                        _curCell.setBackgroundColor(_bkColor);
                        _para = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~hhC80zoT99D0[Around Exchanges]", true), session, omoProfile);
                        _curCell = hRow.getCells().add();
                        _curCell.getParagraphs().add(_para);
                        _curCell.setBackgroundColor(_bkColor);
                        _para = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~aeC8OzoT9DF0[Inside Exchanges]", true), session, omoProfile);
                        _curCell = hRow.getCells().add();
                        _curCell.getParagraphs().add(_para);
                        _curCell.setBackgroundColor(_bkColor);
                        // A balanced object with n information elements takes n rows. The first
                        // row holds the spanning object cell plus three element cells, and each
                        // following row holds only three cells because the span already fills its
                        // first column. For example, 3 elements give one row of 4 cells and two
                        // rows of 3.
                        for (int i = 0; i < lRet.size(); i++) {
                            if (((BalancedObject) lRet.get(i)).lInformationElement.size() != 0) {
                                int iCurElntSize = ((BalancedObject) lRet.get(i)).lInformationElement.size();
                                Row fRow = _pdfresultsTable.getRows().add();
                                fRow.isBroken(false);
                                // first column spans every information element row of this balanced object
                                Cell _firstCell = fRow.getCells().add();
                                // The span equals the number of elements, which is also the number
                                // of rows this object adds to the table.
                                _firstCell.setRowSpan(iCurElntSize);
                                // Without a component, the cell shows only the balanced object's
                                // short name. With one, a borderless nested table with no padding
                                // stacks the balanced object's name above the component's name in
                                // two rows.
                                if (((BalancedObject) lRet.get(i)).omoComponent == null) {
                                    Paragraph pdfItemParagraph = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(((BalancedObject) lRet.get(i)).omoBalancedObject.megaField(), "~Z20000000D60[Short Name]", null, session, true, omoProfile);
                                    _firstCell.getParagraphs().add(pdfItemParagraph);
                                } else {
                                    Table _firstSubTable = new Table(_firstCell);
                                    _firstCell.getParagraphs().add(_firstSubTable);
                                    _firstSubTable.setColumnAdjustment(0);
                                    _firstSubTable.setDefaultCellBorder(new BorderInfo(15, 0.0F));
                                    MarginInfo _subTablemargeInfo = new MarginInfo();
                                    _subTablemargeInfo.setBottom(0.0F);
                                    _subTablemargeInfo.setTop(0.0F);
                                    _subTablemargeInfo.setLeft(0.0F);
                                    _subTablemargeInfo.setRight(0.0F);
                                    _firstSubTable.setDefaultCellPadding(_subTablemargeInfo);
                                    Row _subRow = _firstSubTable.getRows().add();
                                    _subRow.isBroken(false);
                                    Cell _subCell = _subRow.getCells().add();
                                    Paragraph pdfItemParagraph = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(((BalancedObject) lRet.get(i)).omoBalancedObject.megaField(), "~Z20000000D60[Short Name]", null, session, true, omoProfile);
                                    _subCell.getParagraphs().add(pdfItemParagraph);
                                    Row _subRow2 = _firstSubTable.getRows().add();
                                    _subRow2.isBroken(false);
                                    Cell _subCell2 = _subRow2.getCells().add();
                                    Paragraph pdfItemParagraph2 = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(((BalancedObject) lRet.get(i)).omoComponent.megaField(), "~Z20000000D60[Short Name]", null, session, true, omoProfile);
                                    _subCell2.getParagraphs().add(pdfItemParagraph2);
                                }
                                // The first information element shares a row with the spanning
                                // cell. The loop further down writes the rest, starting at index
                                // 1.
                                InformationElement ie = (InformationElement) ((BalancedObject) lRet.get(i)).lInformationElement.get(0);
                                // The status image is built from the value that
                                // ExchangeToolbox.WriteInformationElement returns for the
                                // element's status string, and WriteInformationElement draws it in
                                // the element column.
                                com.pribenia.modeling.analysis.content.Image status = new com.pribenia.modeling.analysis.content.Image(ExchangeToolbox.WriteInformationElement(ie.sStatus, omoProfile, session, false), null);
                                // Each of the three element columns gets its own nested table
                                // inside its cell, so the helpers can lay out any number of rows
                                // there without affecting the outer grid.
                                Cell _cell = fRow.getCells().add();
                                Table _subTable = new Table(_cell);
                                _cell.getParagraphs().add(_subTable);
                                WriteInformationElement(_subTable, ie, status, session, omoProfile);
                                _cell = fRow.getCells().add();
                                _subTable = new Table(_cell);
                                _cell.getParagraphs().add(_subTable);
                                WriteExchangeCollection(_subTable, ie, "around", session, omoProfile);
                                _cell = fRow.getCells().add();
                                _subTable = new Table(_cell);
                                _cell.getParagraphs().add(_subTable);
                                WriteExchangeCollection(_subTable, ie, "inside", session, omoProfile);
                                // Rows for the remaining elements repeat the three-cell pattern
                                // and add no first cell.
                                for (int j = 1; j < ((BalancedObject) lRet.get(i)).lInformationElement.size(); j++) {
                                    Row _row = _pdfresultsTable.getRows().add();
                                    _row.isBroken(false);
                                    ie = (InformationElement) ((BalancedObject) lRet.get(i)).lInformationElement.get(j);
                                    status = new com.pribenia.modeling.analysis.content.Image(ExchangeToolbox.WriteInformationElement(ie.sStatus, omoProfile, session, false), null);
                                    _cell = _row.getCells().add();
                                    _subTable = new Table(_cell);
                                    _cell.getParagraphs().add(_subTable);
                                    WriteInformationElement(_subTable, ie, status, session, omoProfile);
                                    _cell = _row.getCells().add();
                                    _subTable = new Table(_cell);
                                    _cell.getParagraphs().add(_subTable);
                                    WriteExchangeCollection(_subTable, ie, "around", session, omoProfile);
                                    _cell = _row.getCells().add();
                                    _subTable = new Table(_cell);
                                    _cell.getParagraphs().add(_subTable);
                                    WriteExchangeCollection(_subTable, ie, "inside", session, omoProfile);
                                }
                            }
                        }
                    } else if (!((View) arg1).getParameterForRenderer("No Exchange", "~HstyzmMmDbJC[exchangebalance]").equals("")) {
                        Text pdfTxt = new Text(AnalysisRenderingToolbox.getCodeTemplate(((View) arg1).getParameterForRenderer("No Exchange", "~HstyzmMmDbJC[exchangebalance]"), session));
                        _section.getParagraphs().add(pdfTxt);
                    }
                } else if (!((View) arg1).getParameterForRenderer("No Exchange", "~HstyzmMmDbJC[exchangebalance]").equals("")) {
                    // Unlike the other sections written here, this one does not force a new page.
                    Section _section = ((Pdf) textdocument).getSections().add();
                    _section.isNewPage(false);
                    Text pdfTxt = new Text(AnalysisRenderingToolbox.getCodeTemplate(((View) arg1).getParameterForRenderer("No Exchange", "~HstyzmMmDbJC[exchangebalance]"), session));
                    _section.getParagraphs().add(pdfTxt);
                }
                // This is reached on every path where a View with a one-dimensional dataset was
                // given, including the paths that write no report.
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Sets up the nested table like the other nested tables, with border width 0 and zero padding,
     * then writes a single row: the status image first, then the information element's short name.
     */
    private void WriteInformationElement(Table _subTable, InformationElement ie, com.pribenia.modeling.analysis.content.Image status, MegaRoot session, MegaCOMObject omoProfile) {
        _subTable.setColumnAdjustment(0);
        _subTable.setDefaultCellBorder(new BorderInfo(15, 0.0F));
        MarginInfo _subTablemargeInfo = new MarginInfo();
        _subTablemargeInfo.setBottom(0.0F);
        _subTablemargeInfo.setTop(0.0F);
        _subTablemargeInfo.setLeft(0.0F);
        _subTablemargeInfo.setRight(0.0F);
        _subTable.setDefaultCellPadding(_subTablemargeInfo);
        Row _row = _subTable.getRows().add();
        _row.isBroken(false);
        Cell _c = _row.getCells().add();
        _c.getParagraphs().add(AnalysisRenderingToolbox.getItemPDFParagraph(status, session, omoProfile));
        _c = _row.getCells().add();
        Paragraph pdfItemParagraph = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(ie.omoInformationElement.megaField(), "~Z20000000D60[Short Name]", null, session, true, omoProfile);
        _c.getParagraphs().add(pdfItemParagraph);
    }

    /**
     * Fills a borderless, unpadded nested table with one row per exchange for the chosen
     * direction. Any sDirection other than "around" or "inside" leaves the table formatted but
     * empty. The In or Out layout of each row follows the status of the IE.
     */
    private void WriteExchangeCollection(Table _subTable, InformationElement ie, String sDirection, MegaRoot session, MegaCOMObject omoProfile) {
        // The formatting is applied before the direction check, so an unknown direction still
        // leaves a formatted table.
        _subTable.setColumnAdjustment(0);
        _subTable.setDefaultCellBorder(new BorderInfo(15, 0.0F));
        MarginInfo _subTablemargeInfo = new MarginInfo();
        _subTablemargeInfo.setBottom(0.0F);
        _subTablemargeInfo.setTop(0.0F);
        _subTablemargeInfo.setLeft(0.0F);
        _subTablemargeInfo.setRight(0.0F);
        _subTable.setDefaultCellPadding(_subTablemargeInfo);
        // A status cannot start with both "In" and "Out", so each exchange adds at most one row,
        // and adds none when its status starts with neither.
        if (sDirection.equals("around")) {
            for (int i = 0; i < ie.lAroundExchanges.size(); i++) {
                Exchange e = (Exchange) ie.lAroundExchanges.get(i);
                Cell _c;
                Row _row;
                // Around rows for an "In" status have four cells: an empty first cell, the first
                // source element, the InAroundBlack arrow, and the exchange name.
                if (ie.sStatus.startsWith("In") == true) {
                    _row = _subTable.getRows().add();
                    _row.isBroken(false);
                    _c = _row.getCells().add();
                    // Only the first source element is shown. An exchange with an empty lSource
                    // throws IndexOutOfBoundsException here.
                    ElementOfExchange elntOfChange = (ElementOfExchange) e.lSource.get(0);
                    _c = _row.getCells().add();
                    Paragraph pdfItemParagraph = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(elntOfChange.omoElementOfExchange.megaField(), "~Z20000000D60[Short Name]", null, session, true, omoProfile);
                    _c.getParagraphs().add(pdfItemParagraph);
                    _c = _row.getCells().add();
                    Paragraph _para = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Image("InAroundBlack.gif", ""), session, omoProfile);
                    _c.getParagraphs().add(_para);
                    _c = _row.getCells().add();
                    pdfItemParagraph = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(e.omoExchange.megaField(), "~Z20000000D60[Short Name]", null, session, true, omoProfile);
                    _c.getParagraphs().add(pdfItemParagraph);
                }
                // Around rows for an "Out" status reverse the order: the exchange name, the
                // OutAroundBlack arrow, an empty third cell, and then the first target element.
                if (ie.sStatus.startsWith("Out") == true) {
                    _row = _subTable.getRows().add();
                    _row.isBroken(false);
                    _c = _row.getCells().add();
                    Paragraph pdfItemParagraph = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(e.omoExchange.megaField(), "~Z20000000D60[Short Name]", null, session, true, omoProfile);
                    _c.getParagraphs().add(pdfItemParagraph);
                    _c = _row.getCells().add();
                    Paragraph _para = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Image("OutAroundBlack.gif", ""), session, omoProfile);
                    _c.getParagraphs().add(_para);
                    _c = _row.getCells().add();
                    // Only the first target element is shown. An empty lTarget throws
                    // IndexOutOfBoundsException here.
                    ElementOfExchange elntOfChange = (ElementOfExchange) e.lTarget.get(0);
                    _c = _row.getCells().add();
                    pdfItemParagraph = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(elntOfChange.omoElementOfExchange.megaField(), "~Z20000000D60[Short Name]", null, session, true, omoProfile);
                    _c.getParagraphs().add(pdfItemParagraph);
                }
            }
        }
        // Inside exchanges place elements the other way round from around ones. Rows for an "In"
        // status show the exchange first and the first target element last. Rows for an "Out"
        // status show the first source element after an empty first cell and the exchange last.
        if (sDirection.equals("inside") == true) {
            for (int i = 0; i < ie.lInsideExchanges.size(); i++) {
                Exchange e = (Exchange) ie.lInsideExchanges.get(i);
                Cell _c;
                Row _row;
                if (ie.sStatus.startsWith("In") == true) {
                    _row = _subTable.getRows().add();
                    _row.isBroken(false);
                    _c = _row.getCells().add();
                    Paragraph pdfItemParagraph = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(e.omoExchange.megaField(), "~Z20000000D60[Short Name]", null, session, true, omoProfile);
                    _c.getParagraphs().add(pdfItemParagraph);
                    _c = _row.getCells().add();
                    Paragraph _para = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Image("InInsideBlack.gif", ""), session, omoProfile);
                    _c.getParagraphs().add(_para);
                    _c = _row.getCells().add();
                    // The cell added just before this line stays empty, so the target element ends
                    // up in the fourth cell.
                    ElementOfExchange elntOfChange = (ElementOfExchange) e.lTarget.get(0);
                    _c = _row.getCells().add();
                    pdfItemParagraph = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(elntOfChange.omoElementOfExchange.megaField(), "~Z20000000D60[Short Name]", null, session, true, omoProfile);
                    _c.getParagraphs().add(pdfItemParagraph);
                }
                if (ie.sStatus.startsWith("Out") == true) {
                    _row = _subTable.getRows().add();
                    _row.isBroken(false);
                    _c = _row.getCells().add();
                    // As with around exchanges, an empty lSource throws IndexOutOfBoundsException.
                    ElementOfExchange elntOfChange = (ElementOfExchange) e.lSource.get(0);
                    _c = _row.getCells().add();
                    Paragraph pdfItemParagraph = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(elntOfChange.omoElementOfExchange.megaField(), "~Z20000000D60[Short Name]", null, session, true, omoProfile);
                    _c.getParagraphs().add(pdfItemParagraph);
                    _c = _row.getCells().add();
                    Paragraph _para = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Image("OutInsideBlack.gif", ""), session, omoProfile);
                    _c.getParagraphs().add(_para);
                    _c = _row.getCells().add();
                    pdfItemParagraph = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(e.omoExchange.megaField(), "~Z20000000D60[Short Name]", null, session, true, omoProfile);
                    _c.getParagraphs().add(pdfItemParagraph);
                }
            }
        }
    }

    /**
     * Writes nothing when both counters are zero. Otherwise it adds a 16 by 16 colored square,
     * then lines built from templates whose "XXX" placeholder is replaced by a count or a
     * percentage.
     */
    private void WriteStatistics(Section _section, exchangebalanceHTMLRenderer exchangeRen, MegaCOMObject UserProfile, MegaRoot session) {
        int _percentage = 0;
        int _percentage2 = 0;
        int _countExchange = 0;
        int _countElnt = 0;
        String sManagedExchange = "";
        String sUnManaged = "";
        String sManagedExchange2 = "";
        String sUnManaged2 = "";
        String sCountUnmanagged = "";
        String sCountManagged = "";
        // The total is the number of exchanges considered. For example, 5 balanced and 3
        // unbalanced give 8.
        int _sum = exchangeRen.iNumOfBalanced + exchangeRen.iNumOfUnbalanced;
        if (_sum != 0) {
            // The balanced share is rounded to the nearest whole percentage and the unbalanced one
            // is the remainder, so the two add up to 100. For example, 2 balanced and 1 unbalanced
            // gives a sum of 3, which shows 67 and 33.
            _percentage = Math.round(exchangeRen.iNumOfBalanced * 100f / _sum);
            _percentage2 = 100 - _percentage;
            // Kept as strings for substitution: sManagedExchange is the total, sManagedExchange2
            // is the balanced percentage, sUnManaged is the unbalanced percentage, sUnManaged2 is
            // the balanced count, and sCountUnmanagged is the unbalanced count.
            sManagedExchange = String.valueOf(_sum);
            sManagedExchange2 = String.valueOf(_percentage);
            sUnManaged = String.valueOf(_percentage2);
            sUnManaged2 = String.valueOf(exchangeRen.iNumOfBalanced);
            sCountUnmanagged = String.valueOf(exchangeRen.iNumOfUnbalanced);
            Color _backColor = new Color("white");
            // ExchangeToolbox chooses the indicator code from the balanced percentage. The
            // background stays white when that code is null or is not seven characters long.
            String sIndiactCode = ExchangeToolbox.GetIndicatorPicture(_percentage, session);
            // indicator code is a "#RRGGBB" color
            if ((sIndiactCode != null) && (sIndiactCode.length() == 7)) {
                // After the leading character is dropped, each pair of hex digits is parsed in
                // base 16, so "#33CC66" gives red 51, green 204 and blue 102. A non-hex digit
                // makes parseShort throw NumberFormatException.
                sIndiactCode = sIndiactCode.substring(1);
                short red = Short.parseShort(sIndiactCode.substring(0, 2), 16);
                short green = Short.parseShort(sIndiactCode.substring(2, 4), 16);
                short blue = Short.parseShort(sIndiactCode.substring(4, 6), 16);
                _backColor = new Color(red, green, blue);
            }
            // The square is a 16 by 16 graph holding one filled rectangle that covers all of it.
            Graph _grahph = new Graph(_section, 16.0F, 16.0F);
            Rectangle _rect1 = new Rectangle(_grahph, 0.0F, 0.0F, 16.0F, 16.0F);
            _rect1.getGraphInfo().setFillColor(_backColor);
            _rect1.getGraphInfo().isFilled(true);
            _grahph.getShapes().add(_rect1);
            _section.getParagraphs().add(_grahph);
            sCountManagged = "";
            // The first line puts the balanced percentage in place of XXX. For 5 of 8, 62.5 rounds
            // to 63.
            sCountManagged = (sCountManagged + AnalysisRenderingToolbox.getCodeTemplate("~VhE3vt0OBX30[XXX% of the exchanges are well balanced]", session));
            sCountManagged = sCountManagged.replace("XXX", sManagedExchange2);
            Text pdfTxt = new Text(sCountManagged);
            _section.getParagraphs().add(pdfTxt);
            // The singular template is used only when the total is exactly 1. Both templates
            // receive the total in place of XXX.
            if (_sum == 1) {
                sCountManagged = "";
                sCountManagged = (sCountManagged + AnalysisRenderingToolbox.getCodeTemplate("~5gE3Jx0OB9G0[XXX exchange is considered.]", session));
                sCountManagged = sCountManagged.replace("XXX", sManagedExchange);
                pdfTxt = new Text(sCountManagged);
                _section.getParagraphs().add(pdfTxt);
            } else {
                sCountManagged = "";
                sCountManagged = (sCountManagged + AnalysisRenderingToolbox.getCodeTemplate("~XeE3Du0OBL60[XXX exchanges are considered.]", session));
                sCountManagged = sCountManagged.replace("XXX", sManagedExchange);
                pdfTxt = new Text(sCountManagged);
                _section.getParagraphs().add(pdfTxt);
            }
            // A balanced line appears only when the balanced count is at least 1. The percentage
            // is appended in parentheses before XXX is replaced, which has no effect on the suffix
            // because it holds only digits and punctuation. With 5 of 8, the line ends with "
            // (63%).".
            if (exchangeRen.iNumOfBalanced == 1) {
                sCountManagged = "";
                sCountManagged = (sCountManagged + AnalysisRenderingToolbox.getCodeTemplate("~2hE3bx0OBrI0[XXX exchange is well balanced]", session));
                sCountManagged = (sCountManagged + (" (" + sManagedExchange2 + "%)."));
                sCountManagged = sCountManagged.replace("XXX", sUnManaged2);
                pdfTxt = new Text(sCountManagged);
                _section.getParagraphs().add(pdfTxt);
            } else if (exchangeRen.iNumOfBalanced > 1) {
                sCountManagged = "";
                sCountManagged = (sCountManagged + AnalysisRenderingToolbox.getCodeTemplate("~TfE3Uu0OB190[XXX exchanges are well balanced]", session));
                sCountManagged = (sCountManagged + (" (" + sManagedExchange2 + "%)."));
                sCountManagged = sCountManagged.replace("XXX", sUnManaged2);
                pdfTxt = new Text(sCountManagged);
                _section.getParagraphs().add(pdfTxt);
            }
            // The unbalanced line follows the same pattern with the unbalanced count and the
            // remainder percentage, so 5 balanced out of 8 shows 3 and 37. Nothing is written when
            // the count is 0.
            if (exchangeRen.iNumOfUnbalanced == 1) {
                sCountManagged = "";
                sCountManagged = (sCountManagged + AnalysisRenderingToolbox.getCodeTemplate("~5eE3zx0OBXL0[XXX exchange isn't well managed]", session));
                sCountManagged = (sCountManagged + (" (" + sUnManaged + "%)."));
                sCountManagged = sCountManagged.replace("XXX", sCountUnmanagged);
                pdfTxt = new Text(sCountManagged);
                _section.getParagraphs().add(pdfTxt);
            } else if (exchangeRen.iNumOfUnbalanced > 1) {
                sCountManagged = "";
                sCountManagged = (sCountManagged + AnalysisRenderingToolbox.getCodeTemplate("~TgE3pu0OBjB0[XXX exchanges aren't well balanced]", session));
                sCountManagged = (sCountManagged + (" (" + sUnManaged + "%)."));
                sCountManagged = sCountManagged.replace("XXX", sCountUnmanagged);
                pdfTxt = new Text(sCountManagged);
                _section.getParagraphs().add(pdfTxt);
            }
        }
    }

    /**
     * Appends a bold legend title and then ten image and caption pairs in a fixed order. Each
     * image URL is resolved through getResourceURL for the profile, and each caption comes from a
     * template.
     */
    private void WriteLegend(Section _section, MegaRoot session, MegaCOMObject omoProfile) {
        String sCurrent = "";
        Text pdfTxt = new Text(AnalysisRenderingToolbox.getCodeTemplate("~1hDuCgEo8HN3[Legend]", session));
        // Only the first text segment of the title is set in bold.
        pdfTxt.getSegments().get_Item(0).getTextInfo().isTrueTypeFontBold(true);
        _section.getParagraphs().add(pdfTxt);
        // The first six pairs use icons that this renderer draws nowhere else in the PDF. They
        // cover In and Out for around, inside, and both together.
        String url = AnalysisRenderingToolbox.getResourceURL("InAround.gif", omoProfile, session);
        Image pdfImg = new Image(_section);
        pdfImg.getImageInfo().setFile(url);
        _section.getParagraphs().add(pdfImg);
        sCurrent = AnalysisRenderingToolbox.getCodeTemplate("~RgC8j(oT9HH0[BalanceLegendInAround]", session);
        pdfTxt = new Text(sCurrent);
        _section.getParagraphs().add(pdfTxt);
        url = AnalysisRenderingToolbox.getResourceURL("InInside.gif", omoProfile, session);
        pdfImg = new Image(_section);
        pdfImg.getImageInfo().setFile(url);
        _section.getParagraphs().add(pdfImg);
        sCurrent = AnalysisRenderingToolbox.getCodeTemplate("~9eC8w)oT9LJ0[BalanceLegendInInside]", session);
        pdfTxt = new Text(sCurrent);
        _section.getParagraphs().add(pdfTxt);
        url = AnalysisRenderingToolbox.getResourceURL("InAroundAndInside.gif", omoProfile, session);
        pdfImg = new Image(_section);
        pdfImg.getImageInfo().setFile(url);
        _section.getParagraphs().add(pdfImg);
        sCurrent = AnalysisRenderingToolbox.getCodeTemplate("~jfC8y0pT9PL0[BalanceLegendInAroundAndInside]", session);
        pdfTxt = new Text(sCurrent);
        _section.getParagraphs().add(pdfTxt);
        url = AnalysisRenderingToolbox.getResourceURL("OutAround.gif", omoProfile, session);
        pdfImg = new Image(_section);
        pdfImg.getImageInfo().setFile(url);
        _section.getParagraphs().add(pdfImg);
        sCurrent = AnalysisRenderingToolbox.getCodeTemplate("~5hC8p1pT9TN0[BalanceLegendOutAround]", session);
        pdfTxt = new Text(sCurrent);
        _section.getParagraphs().add(pdfTxt);
        url = AnalysisRenderingToolbox.getResourceURL("OutInside.gif", omoProfile, session);
        pdfImg = new Image(_section);
        pdfImg.getImageInfo().setFile(url);
        _section.getParagraphs().add(pdfImg);
        sCurrent = AnalysisRenderingToolbox.getCodeTemplate("~NeC8a2pT9XP0[BalanceLegendOutInside]", session);
        pdfTxt = new Text(sCurrent);
        _section.getParagraphs().add(pdfTxt);
        url = AnalysisRenderingToolbox.getResourceURL("OutAroundAndInside.gif", omoProfile, session);
        pdfImg = new Image(_section);
        pdfImg.getImageInfo().setFile(url);
        _section.getParagraphs().add(pdfImg);
        sCurrent = AnalysisRenderingToolbox.getCodeTemplate("~0gC8i3pT9bR0[BalanceLegendOutInsideAndAround]", session);
        pdfTxt = new Text(sCurrent);
        _section.getParagraphs().add(pdfTxt);
        // The last four pairs explain the black arrow images that WriteExchangeCollection places
        // in the results table rows. Their file names must stay in step with that method.
        url = AnalysisRenderingToolbox.getResourceURL("InAroundBlack.gif", omoProfile, session);
        pdfImg = new Image(_section);
        pdfImg.getImageInfo().setFile(url);
        _section.getParagraphs().add(pdfImg);
        sCurrent = AnalysisRenderingToolbox.getCodeTemplate("~ZgC8j7pT9fT0[BalanceLegendInAroundExchange]", session);
        pdfTxt = new Text(sCurrent);
        _section.getParagraphs().add(pdfTxt);
        url = AnalysisRenderingToolbox.getResourceURL("InInsideBlack.gif", omoProfile, session);
        pdfImg = new Image(_section);
        pdfImg.getImageInfo().setFile(url);
        _section.getParagraphs().add(pdfImg);
        sCurrent = AnalysisRenderingToolbox.getCodeTemplate("~DeC8r8pT9jV0[BalanceLegendInInsideExchange]", session);
        pdfTxt = new Text(sCurrent);
        _section.getParagraphs().add(pdfTxt);
        url = AnalysisRenderingToolbox.getResourceURL("OutAroundBlack.gif", omoProfile, session);
        pdfImg = new Image(_section);
        pdfImg.getImageInfo().setFile(url);
        _section.getParagraphs().add(pdfImg);
        sCurrent = AnalysisRenderingToolbox.getCodeTemplate("~ffC8l9pT9nX0[BalanceLegendOutAroundExchange]", session);
        pdfTxt = new Text(sCurrent);
        _section.getParagraphs().add(pdfTxt);
        url = AnalysisRenderingToolbox.getResourceURL("OutInsideBlack.gif", omoProfile, session);
        pdfImg = new Image(_section);
        pdfImg.getImageInfo().setFile(url);
        _section.getParagraphs().add(pdfImg);
        sCurrent = AnalysisRenderingToolbox.getCodeTemplate("~5hC8gApT9rZ0[BalanceLegendOutInsideExchange]", session);
        pdfTxt = new Text(sCurrent);
        _section.getParagraphs().add(pdfTxt);
    }
}
