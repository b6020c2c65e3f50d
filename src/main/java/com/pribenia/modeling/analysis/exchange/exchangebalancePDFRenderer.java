/*
 * Renders an exchange balance view into an Aspose PDF document. The view's single-dimension
 * dataset becomes a selection of repository objects, capped at a configured maximum, which
 * exchangebalanceHTMLRenderer.BuildReportList turns into a list of BalancedObject entries; that
 * renderer's balanced and unbalanced counters are read afterwards. Generate then writes an intro
 * section holding the optional intro text, a limit warning, the statistics from WriteStatistics
 * and the icon legend from WriteLegend. A new section follows with a four-column table, where each
 * row pairs one information element with nested tables built by WriteInformationElement and
 * WriteExchangeCollection. When nothing is selected, or no entry has information elements, only a
 * configured No Exchange message is written.
 */
package com.pribenia.modeling.analysis.exchange;

import aspose.pdf.BorderInfo;
import aspose.pdf.BorderSide;
import aspose.pdf.Color;
import aspose.pdf.ColumnAdjustmentType;
import aspose.pdf.Image;
import aspose.pdf.MarginInfo;
import aspose.pdf.Pdf;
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
 * Holds no fields; each Generate call builds its own selection, report list and sections, so
 * nothing is carried from one document to the next.
 */
public class exchangebalancePDFRenderer implements ViewRenderer {
  /**
   * Returns false without touching the document when item is not a View or its dataset does not
   * have exactly one dimension. In every other case it returns true, even when only a message or
   * nothing at all was written. document is cast to aspose.pdf.Pdf without a check.
   */
  @Override
  public boolean Generate(java.lang.Object document, ReportContent content, Item item, MegaCOMObject outputFile,
      Object rendererContext, MegaRoot currentRoot) {
    // Check that the item is a view
    if (item instanceof View) {
      // Get the data associated to the view
      Dataset dataset = content.getDataset(((View) item).getDatasetId());

      // Check that the dataset has only one dimension
      if (dataset.getDimensionCount() == 1) {
        // Each item of this dimension is cast to MegaObjectProperty in the loop below, so any
        // other item type throws there.
        Dimension dim = dataset.getDimension(0);
        int cEx = dim.getItemCount();

        // The dataset's objects are inserted into this selection of the root, and the selection is
        // what BuildReportList analyses.
        MegaCollection megaCol = currentRoot.getSelection("");
        List<BalancedObject> reportList = new ArrayList<BalancedObject>();

        boolean bMaxNumberReached = false;
        boolean bLimitReached = false;
        // The limit caps how many objects are analysed; bLimitReached only records that the
        // dataset had more items, so the report can warn that it is incomplete.
        int cMaxNbObjects = ExchangeToolbox.getMaxNbObjects(currentRoot);
        if (cEx > ExchangeToolbox.getMaxNbObjects(currentRoot)) {
          bLimitReached = true;
        }

        // Stops at whichever is smaller, the item count or the limit. For example, 250 items with
        // a limit of 200 inserts the first 200 and leaves the rest out of the report.
        for (int numberElement = 0; (numberElement < cEx) && (numberElement < cMaxNbObjects); numberElement++) {
          MegaObjectProperty element = (MegaObjectProperty) dim.getItem(numberElement);

          // Get the object from its identifier and add it to the selection
          megaCol.insert(currentRoot.getObjectFromID(element.getObject()));
        }

        // An empty selection skips the analysis entirely and falls to the No Exchange branch at
        // the end.
        if (megaCol.size() != 0) {
          exchangebalanceHTMLRenderer balanceRenderer = new exchangebalanceHTMLRenderer();
          // The counters are zeroed before BuildReportList runs, and WriteStatistics reads
          // whatever values they hold afterwards to compute the percentages.
          balanceRenderer.iNumOfBalanced = 0;
          balanceRenderer.iNumOfUnbalanced = 0;

          // Build the exchange balance report
          balanceRenderer.BuildReportList(currentRoot, megaCol, reportList);

          // The intro section always starts on a new portrait page, whether it ends up holding the
          // report intro or the No Exchange text.
          Section introSection = ((Pdf) document).getSections().add();
          introSection.setIsNewPage(true);
          introSection.setIsLandscape(false);

          // The report body is written only if at least one balanced object has information
          // elements. Otherwise only the "No Exchange" text goes into introSection.
          boolean bAppendReport = false;
          // The loop does not stop early; a single entry with information elements is enough to
          // set the flag.
          for (int numberBalancedObject = 0; numberBalancedObject < reportList.size(); numberBalancedObject++) {
            if ((reportList.get(numberBalancedObject)).lInformationElement.size() != 0) {
              bAppendReport = true;
            }
          }

          if (bAppendReport == true) {
            String introOfReport = ((View) item).getParameterForRenderer("Intro of Report",
                "~HstyzmMmDbJC[exchangebalance]");

            // An empty parameter suppresses the intro; otherwise the parameter value is resolved
            // through getCodeTemplate before being written, followed by an empty Text as spacing.
            if (!introOfReport.equals("")) {
              Text introOfReportMessage = new Text();
              introOfReportMessage = new Text(AnalysisRenderingToolbox.getCodeTemplate(
                  ((View) item).getParameterForRenderer("Intro of Report", "~HstyzmMmDbJC[exchangebalance]"),
                  currentRoot));
              introSection.getParagraphs().add(introOfReportMessage);

              Text introOfReportMessageBlankLine = new Text("");
              introSection.getParagraphs().add(introOfReportMessageBlankLine);
            }

            // The warning icon and text appear only when the dataset exceeded the limit. %S% in
            // the template is replaced by the limit, so the reader sees how many objects were
            // kept.
            if (bLimitReached == true) {
              // The risk icon is resolved as a resource URL for the output file and added before
              // the warning text.
              String RiskIconURL = AnalysisRenderingToolbox.getResourceURL("risk.gif", outputFile, currentRoot);
              Image RiskIcon = new Image(introSection);
              RiskIcon.getImageInfo().setFile(RiskIconURL);
              introSection.getParagraphs().add(RiskIcon);

              Text WarningNotComplete = new Text(AnalysisRenderingToolbox.getCodeTemplate(
                  "~VDdP6aMDDL90[Warning the report is not complete]", currentRoot)
                  .replace("%S%", String.valueOf(ExchangeToolbox.getMaxNbObjects(currentRoot))));
              introSection.getParagraphs().add(WarningNotComplete);

            }

            // Statistics come before the legend, each followed by an empty Text as a spacer;
            // WriteStatistics writes nothing when both counters are zero.
            WriteStatistics(introSection, balanceRenderer, outputFile, currentRoot);
            Text blankLine = new Text("");
            introSection.getParagraphs().add(blankLine);

            WriteLegend(introSection, currentRoot, outputFile);
            Text blankLineAgain = new Text("");
            introSection.getParagraphs().add(blankLineAgain);

            // Add a section in the document
            Section section = ((Pdf) document).getSections().add();

            // The balance table gets its own section, so it starts on a fresh page after the intro
            // and legend.
            section.setIsNewPage(true);
            // Create the table
            Table table = new Table();

            // Add the table in the paragraphs collection of the section
            section.getParagraphs().add(table);

            // Set the columns width
            table.setColumnWidths("20% 20% 30% 30%");
            // The four widths add up to 100% and match the four header cells below: balanced item,
            // information element, around exchanges, inside exchanges. Outer cells get a border of
            // width 1 on all sides, while every nested table sets its own borders to 0.
            table.setDefaultCellBorder(new BorderInfo(BorderSide.All.getValue(), 1));
            // Repeats the header row on every page the table spans.
            table.setIsFirstRowRepeated(true);
            // Set the cell padding
            MarginInfo marginInfo = new MarginInfo();
            marginInfo.setBottom(3);
            marginInfo.setTop(3);
            marginInfo.setLeft(3);
            marginInfo.setRight(3);
            table.setDefaultCellPadding(marginInfo);

            // Set the title of the table
            table.setTitle(AnalysisRenderingToolbox.getCodeTemplate("~AhC8xvoT9T70[BalanceTableTitle]", currentRoot));

            Color lightgrey = new Color((short) 220, (short) 220, (short) 220);

            // Header row of four grey cells whose labels come from code templates via
            // getItemPDFParagraph. IsBroken false keeps a row from being split across pages, and
            // the same setting is used for every row in this file.
            Row R = table.getRows().add();
            R.setIsBroken(false);
            aspose.pdf.Paragraph p;
            com.pribenia.modeling.analysis.content.Text t;

            t = new com.pribenia.modeling.analysis.content.Text("~6fC8FxoT9z90[Balanced Items]", true);
            p = AnalysisRenderingToolbox.getItemPDFParagraph(t, currentRoot, outputFile);
            aspose.pdf.Cell cl = R.getCells().add();
            cl.getParagraphs().add(p);
            cl.setBackgroundColor(lightgrey);

            t = new com.pribenia.modeling.analysis.content.Text("~)KWyL4Gq8b10[Information Elements]", true);
            p = AnalysisRenderingToolbox.getItemPDFParagraph(t, currentRoot, outputFile);
            cl = R.getCells().add();
            cl.getParagraphs().add(p);
            cl.setBackgroundColor(lightgrey);

            t = new com.pribenia.modeling.analysis.content.Text("~hhC80zoT99D0[Around Exchanges]", true);
            p = AnalysisRenderingToolbox.getItemPDFParagraph(t, currentRoot, outputFile);
            cl = R.getCells().add();
            cl.getParagraphs().add(p);
            cl.setBackgroundColor(lightgrey);

            t = new com.pribenia.modeling.analysis.content.Text("~aeC8OzoT9DF0[Inside Exchanges]", true);
            p = AnalysisRenderingToolbox.getItemPDFParagraph(t, currentRoot, outputFile);
            cl = R.getCells().add();
            cl.getParagraphs().add(p);
            cl.setBackgroundColor(lightgrey);

            // Only entries with at least one information element produce rows; the rest are
            // skipped here, which is why the flag computed earlier decides whether the table
            // appears at all.
            for (int numberBalancedObject = 0; numberBalancedObject < reportList.size(); numberBalancedObject++) {
              if ((reportList.get(numberBalancedObject)).lInformationElement.size() != 0) {
                int numberExchanges = (reportList.get(numberBalancedObject)).lInformationElement.size();
                R = table.getRows().add();
                R.setIsBroken(false);
                cl = R.getCells().add();
                // The first cell spans one row per information element. With three IEs, this row
                // gets four cells and the loop below adds two rows of three cells each, since the
                // spanned first column is already occupied.
                cl.setRowSpan(numberExchanges);
                Table cellTable;

                // Without a component the cell holds only the balanced object's short name. With
                // one, a borderless nested table stacks the balanced object's name above the
                // component's name.
                if ((reportList.get(numberBalancedObject)).omoComponent == null) {
                  aspose.pdf.Paragraph para = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(
                      (reportList.get(numberBalancedObject)).omoBalancedObject.megaField(),
                      "~Z20000000D60[Short Name]", null, currentRoot, true, outputFile);
                  cl.getParagraphs().add(para);
                } else {
                  // Zero padding and zero borders let the nested table sit inside the outer cell's
                  // own border without adding lines or space.
                  cellTable = new Table(cl);
                  cl.getParagraphs().add(cellTable);
                  cellTable.setColumnAdjustment(ColumnAdjustmentType.AutoFitToContent);
                  cellTable.setDefaultCellBorder(new BorderInfo(BorderSide.All.getValue(), 0));
                  MarginInfo demiMarginInfo = new MarginInfo();
                  demiMarginInfo.setBottom(0);
                  demiMarginInfo.setTop(0);
                  demiMarginInfo.setLeft(0);
                  demiMarginInfo.setRight(0);
                  cellTable.setDefaultCellPadding(demiMarginInfo);
                  Row RS = cellTable.getRows().add();
                  RS.setIsBroken(false);
                  cl = RS.getCells().add();
                  aspose.pdf.Paragraph para = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(
                      (reportList.get(numberBalancedObject)).omoBalancedObject.megaField(),
                      "~Z20000000D60[Short Name]", null, currentRoot, true, outputFile);
                  cl.getParagraphs().add(para);

                  RS = cellTable.getRows().add();
                  RS.setIsBroken(false);
                  cl = RS.getCells().add();
                  para = AnalysisRenderingToolbox.getMegaObjectPDFParagraph(
                      (reportList.get(numberBalancedObject)).omoComponent.megaField(), "~Z20000000D60[Short Name]",
                      null, currentRoot, true, outputFile);
                  cl.getParagraphs().add(para);
                }

                // The first IE shares the row that holds the spanning balanced-object cell, and
                // the remaining IEs get rows of their own in the loop below. Its icon comes from
                // the value ExchangeToolbox.WriteInformationElement returns for its status.
                InformationElement informationElementItem = (reportList.get(numberBalancedObject)).lInformationElement
                    .get(0);
                com.pribenia.modeling.analysis.content.Image IconInformationElement = new com.pribenia.modeling.analysis.content.Image(
                    ExchangeToolbox.WriteInformationElement(informationElementItem.sStatus, outputFile, currentRoot,
                        false),
                    null);

                // Each of the three remaining cells hosts its own nested table, which is added to
                // the cell first and then filled by the Write methods.
                cl = R.getCells().add();
                cellTable = new Table(cl);
                cl.getParagraphs().add(cellTable);
                WriteInformationElement(cellTable, informationElementItem, IconInformationElement, currentRoot, outputFile);

                cl = R.getCells().add();
                cellTable = new Table(cl);
                cl.getParagraphs().add(cellTable);
                WriteExchangeCollection(cellTable, informationElementItem, "around", currentRoot, outputFile);

                cl = R.getCells().add();
                cellTable = new Table(cl);
                cl.getParagraphs().add(cellTable);

                WriteExchangeCollection(cellTable, informationElementItem, "inside", currentRoot, outputFile);

                // Starts at 1 because index 0 was written on the row above; each of these rows has
                // three cells because the first column is covered by the row span.
                for (int l = 1; l < (reportList.get(numberBalancedObject)).lInformationElement.size(); l++) {
                  R = table.getRows().add();
                  R.setIsBroken(false);
                  informationElementItem = (reportList.get(numberBalancedObject)).lInformationElement.get(l);
                  IconInformationElement = new com.pribenia.modeling.analysis.content.Image(
                      ExchangeToolbox.WriteInformationElement(informationElementItem.sStatus, outputFile, currentRoot,
                          false),
                      null);

                  cl = R.getCells().add();
                  cellTable = new Table(cl);
                  cl.getParagraphs().add(cellTable);
                  WriteInformationElement(cellTable, informationElementItem, IconInformationElement, currentRoot, outputFile);

                  cl = R.getCells().add();
                  cellTable = new Table(cl);
                  cl.getParagraphs().add(cellTable);
                  WriteExchangeCollection(cellTable, informationElementItem, "around", currentRoot, outputFile);

                  cl = R.getCells().add();
                  cellTable = new Table(cl);
                  cl.getParagraphs().add(cellTable);
                  WriteExchangeCollection(cellTable, informationElementItem, "inside", currentRoot, outputFile);
                }
              }
            }
          } else {
            // Same lookup as the intro: an empty parameter adds nothing, so the intro section
            // stays empty.
            String noExchangeOfReport = ((View) item).getParameterForRenderer("No Exchange",
                "~HstyzmMmDbJC[exchangebalance]");
            if (!noExchangeOfReport.equals("")) {
              Text noExchangeOfReportMessage = new Text();
              noExchangeOfReportMessage = new Text(AnalysisRenderingToolbox.getCodeTemplate(
                  ((View) item).getParameterForRenderer("No Exchange", "~HstyzmMmDbJC[exchangebalance]"),
                  currentRoot));
              introSection.getParagraphs().add(noExchangeOfReportMessage);
            }
          }
        } else {
          // Reached when the selection is empty. The message goes in its own section that does not
          // force a new page, and no section at all is added if the parameter is empty.
          String noExchangeOfReport = ((View) item).getParameterForRenderer("No Exchange",
              "~HstyzmMmDbJC[exchangebalance]");
          if (!noExchangeOfReport.equals("")) {
            Section noExchangeSection = ((Pdf) document).getSections().add();
            noExchangeSection.setIsNewPage(false);

            Text noExchangeOfReportMessage = new Text();
            noExchangeOfReportMessage = new Text(AnalysisRenderingToolbox.getCodeTemplate(
                ((View) item).getParameterForRenderer("No Exchange", "~HstyzmMmDbJC[exchangebalance]"), currentRoot));
            noExchangeSection.getParagraphs().add(noExchangeOfReportMessage);
          }
        }

        return true;
      }
    }

    return false;
  }

  /**
   * Fills itemTable with one borderless, unpadded row of two cells: the status icon built by the
   * caller, then the information element's short name. The caller creates itemTable inside an
   * outer cell and adds it there before this call.
   */
  private void WriteInformationElement(Table itemTable, InformationElement informationElementItem,
      com.pribenia.modeling.analysis.content.Image IconInformationElement, MegaRoot currentRoot,
      MegaCOMObject outputFile) {
    itemTable.setColumnAdjustment(ColumnAdjustmentType.AutoFitToContent);
    itemTable.setDefaultCellBorder(new BorderInfo(BorderSide.All.getValue(), 0));
    MarginInfo marginInfo = new MarginInfo();
    marginInfo.setBottom(0);
    marginInfo.setTop(0);
    marginInfo.setLeft(0);
    marginInfo.setRight(0);
    itemTable.setDefaultCellPadding(marginInfo);

    Row R = itemTable.getRows().add();
    R.setIsBroken(false);

    aspose.pdf.Cell cl = R.getCells().add();
    cl.getParagraphs().add(AnalysisRenderingToolbox.getItemPDFParagraph(IconInformationElement, currentRoot, outputFile));

    cl = R.getCells().add();
    cl.getParagraphs()
        .add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(
            informationElementItem.omoInformationElement.megaField(), "~Z20000000D60[Short Name]", null, currentRoot,
            true, outputFile));
  }

  /**
   * Lists one row per exchange of the requested side. type must be "around" or "inside"; any
   * other value leaves the table empty. The In or Out direction of each row follows the status
   * of the IE.
   */
  private void WriteExchangeCollection(Table itemTable, InformationElement informationElementItem, String type,
      MegaRoot currentRoot, MegaCOMObject outputFile) {
    // Uses the same borderless, unpadded setup as WriteInformationElement, so the nested rows line
    // up inside the outer cell.
    itemTable.setColumnAdjustment(ColumnAdjustmentType.AutoFitToContent);
    itemTable.setDefaultCellBorder(new BorderInfo(BorderSide.All.getValue(), 0));
    MarginInfo marginInfo = new MarginInfo();
    marginInfo.setBottom(0);
    marginInfo.setTop(0);
    marginInfo.setLeft(0);
    marginInfo.setRight(0);
    itemTable.setDefaultCellPadding(marginInfo);

    // Each row has four cells with one left empty, and the layout depends on direction. An around
    // exchange with an In status reads blank, source elements, InAroundBlack icon, exchange name;
    // with an Out status it reads exchange name, OutAroundBlack icon, blank, target elements. A
    // status starting with neither prefix adds no row for that exchange, and at most one branch
    // can match.
    if (type.equals("around")) {
      for (int exchange = 0; exchange < informationElementItem.lAroundExchanges.size(); exchange++) {
        Exchange exchangeItem = (informationElementItem.lAroundExchanges).get(exchange);
        if (informationElementItem.sStatus.startsWith("In")) {
          Row R = itemTable.getRows().add();
          R.setIsBroken(false);
          // The first cell is left empty so the sources sit in the second column; each source
          // element is added as a separate paragraph of that one cell.
          aspose.pdf.Cell cl = R.getCells().add();
          cl = R.getCells().add();
          for (ElementOfExchange Element : exchangeItem.lSource)
            cl.getParagraphs()
            .add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(
                Element.omoElementOfExchange.megaField(), "~Z20000000D60[Short Name]", null, currentRoot,
                true, outputFile));
          cl = R.getCells().add();
          aspose.pdf.Paragraph p = AnalysisRenderingToolbox.getItemPDFParagraph(
              new com.pribenia.modeling.analysis.content.Image("InAroundBlack.gif", ""), currentRoot, outputFile);
          cl.getParagraphs().add(p);
          cl = R.getCells().add();
          cl.getParagraphs()
          .add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(
              exchangeItem.omoExchange.megaField(), "~Z20000000D60[Short Name]", null, currentRoot,
              true, outputFile));
        }
        if (informationElementItem.sStatus.startsWith("Out")) {
          Row R = itemTable.getRows().add();
          R.setIsBroken(false);
          aspose.pdf.Cell cl = R.getCells().add();
          cl.getParagraphs()
          .add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(
              exchangeItem.omoExchange.megaField(), "~Z20000000D60[Short Name]", null, currentRoot,
              true, outputFile));
          cl = R.getCells().add();
          aspose.pdf.Paragraph p = AnalysisRenderingToolbox.getItemPDFParagraph(
              new com.pribenia.modeling.analysis.content.Image("OutAroundBlack.gif", ""), currentRoot, outputFile);
          cl.getParagraphs().add(p);
          // The third cell stays empty and the targets fill the fourth, each as its own paragraph.
          cl = R.getCells().add();
          cl = R.getCells().add();
          for (ElementOfExchange Element : exchangeItem.lTarget)
            cl.getParagraphs()
            .add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(
                Element.omoElementOfExchange.megaField(), "~Z20000000D60[Short Name]", null, currentRoot,
                true, outputFile));
        }
      }
    }

    // Inside exchanges mirror the around layout with the directions swapped. An In status gives
    // exchange name, InInsideBlack icon, blank, targets; an Out status gives blank, sources,
    // OutInsideBlack icon, exchange name.
    if (type.equals("inside")) {
      for (int exchange = 0; exchange < informationElementItem.lInsideExchanges.size(); exchange++) {
        Exchange exchangeItem = (informationElementItem.lInsideExchanges).get(exchange);
        if (informationElementItem.sStatus.startsWith("In")) {
          Row R = itemTable.getRows().add();
          R.setIsBroken(false);
          aspose.pdf.Cell cl = R.getCells().add();
          cl.getParagraphs()
          .add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(
              exchangeItem.omoExchange.megaField(), "~Z20000000D60[Short Name]", null, currentRoot,
              true, outputFile));
          cl = R.getCells().add();
          aspose.pdf.Paragraph p = AnalysisRenderingToolbox.getItemPDFParagraph(
              new com.pribenia.modeling.analysis.content.Image("InInsideBlack.gif", ""), currentRoot, outputFile);
          cl.getParagraphs().add(p);
          cl = R.getCells().add();
          cl = R.getCells().add();
          for (ElementOfExchange Element : exchangeItem.lTarget)
            cl.getParagraphs()
            .add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(
                Element.omoElementOfExchange.megaField(), "~Z20000000D60[Short Name]", null, currentRoot,
                true, outputFile));
        }
        if (informationElementItem.sStatus.startsWith("Out")) {
          Row R = itemTable.getRows().add();
          R.setIsBroken(false);
          aspose.pdf.Cell cl = R.getCells().add();
          cl = R.getCells().add();
          for (ElementOfExchange Element : exchangeItem.lSource)
            cl.getParagraphs()
            .add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(
                Element.omoElementOfExchange.megaField(), "~Z20000000D60[Short Name]", null, currentRoot,
                true, outputFile));
          cl = R.getCells().add();
          aspose.pdf.Paragraph p = AnalysisRenderingToolbox.getItemPDFParagraph(
              new com.pribenia.modeling.analysis.content.Image("OutInsideBlack.gif", ""), currentRoot, outputFile);
          cl.getParagraphs().add(p);
          cl = R.getCells().add();
          cl.getParagraphs()
          .add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(
              exchangeItem.omoExchange.megaField(), "~Z20000000D60[Short Name]", null, currentRoot,
              true, outputFile));
        }
      }
    }
  }

  /**
   * Writes the indicator image and the summary sentences into section from the two counters of
   * balanceRenderer, and writes nothing when their sum is zero. Each sentence picks a singular or
   * plural template from its count. A balanced or unbalanced count of zero omits that sentence.
   */
  private void WriteStatistics(Section section, exchangebalanceHTMLRenderer balanceRenderer, MegaCOMObject outputFile,
      MegaRoot currentRoot) {
    // The total considered is balanced plus unbalanced; for example, counts of 2 and 1 give 3.
    int iNumOfExchanges = balanceRenderer.iNumOfBalanced + balanceRenderer.iNumOfUnbalanced;
    // Write the statistics of the balanced exchanges
    int iStabilityRatio = 0, NumOfBalanced = 0, NumOfUnBalanced = 0;
    String Ratio = "", sNumOfExchanges = "", UnBalancedExchanges = "";
    Text StabilityText, ConsideredText, BalancedText, UnbalancedText, StatisticsText5, StatisticsText6;
    if (iNumOfExchanges != 0) {

      NumOfBalanced = balanceRenderer.iNumOfBalanced;
      // The divide is done in float so that Math.round rounds to the nearest whole percentage. For
      // example, 2 balanced out of 3 gives 67.
      iStabilityRatio = Math.round((NumOfBalanced * 100f) / iNumOfExchanges);

      NumOfUnBalanced = balanceRenderer.iNumOfUnbalanced;
      // This is the remainder of the balanced percentage, so the two percentages add up to 100. For
      // example, 1 unbalanced out of 3 gives 33, next to 67 balanced.
      int iNumOfUnbalancedExchanges = 100 - iStabilityRatio;

      sNumOfExchanges = String.valueOf(iNumOfExchanges);
      Ratio = String.valueOf(iStabilityRatio);
      UnBalancedExchanges = String.valueOf(iNumOfUnbalancedExchanges);

      String sBalancedExchanges = String.valueOf(balanceRenderer.iNumOfBalanced);
      String sUnBalancedExchanges = String.valueOf(balanceRenderer.iNumOfUnbalanced);

      // The indicator picture is chosen from the rounded balanced percentage.
      String filepath = ExchangeToolbox.GetIndicatorPicture(iStabilityRatio, outputFile, currentRoot, false);
      // The name returned by GetIndicatorPicture is turned into a resource URL for the output
      // file, and the image is pointed at that URL.
      Image image = new Image(section);
      image.getImageInfo().setFile(
          AnalysisRenderingToolbox.getResourceURL(filepath, outputFile, currentRoot));
      section.getParagraphs().add(image);

      // Stability percentage
      StabilityText = new Text(
          AnalysisRenderingToolbox.getCodeTemplate("~VhE3vt0OBX30[XXX% of the exchanges are well balanced]",
              currentRoot).replace("XXX", Ratio));
      section.getParagraphs().add(StabilityText);

      // Only exactly one exchange uses the singular template; a total of zero cannot reach this
      // point.
      if (iNumOfExchanges == 1) {
        ConsideredText = new Text(
            AnalysisRenderingToolbox.getCodeTemplate("~5gE3Jx0OB9G0[XXX exchange is considered.]", currentRoot)
            .replace("XXX", sNumOfExchanges));
        section.getParagraphs().add(ConsideredText);
      } else {
        ConsideredText = new Text(
            AnalysisRenderingToolbox.getCodeTemplate("~XeE3Du0OBL60[XXX exchanges are considered.]", currentRoot)
            .replace("XXX", sNumOfExchanges));
        section.getParagraphs().add(ConsideredText);
      }

      // The rounded percentage is appended in parentheses after the template text. For example, 2
      // balanced of 3 gives the plural sentence followed by (67%).
      if (balanceRenderer.iNumOfBalanced == 1) {
        BalancedText = new Text(
            AnalysisRenderingToolbox.getCodeTemplate("~2hE3bx0OBrI0[XXX exchange is well balanced]", currentRoot)
            .replace("XXX", sBalancedExchanges)
            + " (" + Ratio + "%).");
        section.getParagraphs().add(BalancedText);
      } else if (balanceRenderer.iNumOfBalanced > 1) {
        BalancedText = new Text(
            AnalysisRenderingToolbox.getCodeTemplate("~TfE3Uu0OB190[XXX exchanges are well balanced]", currentRoot)
            .replace("XXX", sBalancedExchanges)
            + " (" + Ratio + "%).");
        section.getParagraphs().add(BalancedText);
      }

      // The unbalanced share shown is the remainder from 100, not a separate rounding, so 1 of 3
      // shows (33%).
      if (balanceRenderer.iNumOfUnbalanced == 1) {
        UnbalancedText = new Text(
            AnalysisRenderingToolbox.getCodeTemplate("~5eE3zx0OBXL0[XXX exchange isn't well managed]", currentRoot)
            .replace("XXX", sUnBalancedExchanges)
            + " (" + UnBalancedExchanges + "%).");
        section.getParagraphs().add(UnbalancedText);
      } else if (balanceRenderer.iNumOfUnbalanced > 1) {
        UnbalancedText = new Text(
            AnalysisRenderingToolbox.getCodeTemplate("~TgE3pu0OBjB0[XXX exchanges aren't well balanced]",
                currentRoot).replace("XXX", sUnBalancedExchanges)
            + " (" + UnBalancedExchanges + "%).");
        section.getParagraphs().add(UnbalancedText);
      }

    }
  }

  /**
   * Writes a bold Legend heading, then image and text pairs explaining each icon. The first six
   * pairs cover in and out combinations of around and inside exchanges; after an empty line, four
   * more cover the black icons. Each text comes from a code template and each image URL from
   * getResourceURL for the output file.
   */
  private void WriteLegend(Section section, MegaRoot currentRoot, MegaCOMObject outputFile) {
    String message = "";
    Text introOfReportMessage = new Text(AnalysisRenderingToolbox.getCodeTemplate("~1hDuCgEo8HN3[Legend]", currentRoot));
    // Bolds segment 0, the one holding the heading text passed to the constructor.
    introOfReportMessage.getSegments().getSegment(0).getTextInfo().setIsTrueTypeFontBold(true);
    section.getParagraphs().add(introOfReportMessage);

    String ConstructorCodeTemplate, ExchangeIllustrationURL;
    Text Constructor1var;
    Image Illustration;

    // in around exchanges
    ExchangeIllustrationURL = AnalysisRenderingToolbox.getResourceURL("InAround.gif", outputFile, currentRoot);
    Illustration = new Image(section);
    Illustration.getImageInfo().setFile(ExchangeIllustrationURL);
    section.getParagraphs().add(Illustration);

    ConstructorCodeTemplate = AnalysisRenderingToolbox.getCodeTemplate("~RgC8j(oT9HH0[BalanceLegendInAround]",
        currentRoot);
    Constructor1var = new Text(ConstructorCodeTemplate);
    section.getParagraphs().add(Constructor1var);

    // in inside exchanges
    ExchangeIllustrationURL = AnalysisRenderingToolbox.getResourceURL("InInside.gif", outputFile, currentRoot);
    Illustration = new Image(section);
    Illustration.getImageInfo().setFile(ExchangeIllustrationURL);
    section.getParagraphs().add(Illustration);

    ConstructorCodeTemplate = AnalysisRenderingToolbox.getCodeTemplate("~9eC8w)oT9LJ0[BalanceLegendInInside]",
        currentRoot);
    Constructor1var = new Text(ConstructorCodeTemplate);
    section.getParagraphs().add(Constructor1var);

    // in inside and around exchanges
    ExchangeIllustrationURL = AnalysisRenderingToolbox.getResourceURL("InAroundAndInside.gif", outputFile,
        currentRoot);
    Illustration = new Image(section);
    Illustration.getImageInfo().setFile(ExchangeIllustrationURL);
    section.getParagraphs().add(Illustration);

    ConstructorCodeTemplate = AnalysisRenderingToolbox.getCodeTemplate("~jfC8y0pT9PL0[BalanceLegendInAroundAndInside]",
        currentRoot);
    Constructor1var = new Text(ConstructorCodeTemplate);
    section.getParagraphs().add(Constructor1var);

    // out around exchanges
    ExchangeIllustrationURL = AnalysisRenderingToolbox.getResourceURL("OutAround.gif", outputFile, currentRoot);
    Illustration = new Image(section);
    Illustration.getImageInfo().setFile(ExchangeIllustrationURL);
    section.getParagraphs().add(Illustration);

    ConstructorCodeTemplate = AnalysisRenderingToolbox.getCodeTemplate("~5hC8p1pT9TN0[BalanceLegendOutAround]",
        currentRoot);
    Constructor1var = new Text(ConstructorCodeTemplate);
    section.getParagraphs().add(Constructor1var);

    // out inside exchanges
    ExchangeIllustrationURL = AnalysisRenderingToolbox.getResourceURL("OutInside.gif", outputFile, currentRoot);
    Illustration = new Image(section);
    Illustration.getImageInfo().setFile(ExchangeIllustrationURL);
    section.getParagraphs().add(Illustration);

    ConstructorCodeTemplate = AnalysisRenderingToolbox.getCodeTemplate("~NeC8a2pT9XP0[BalanceLegendOutInside]",
        currentRoot);
    Constructor1var = new Text(ConstructorCodeTemplate);
    section.getParagraphs().add(Constructor1var);

    // out inside and around exchanges
    ExchangeIllustrationURL = AnalysisRenderingToolbox.getResourceURL("OutAroundAndInside.gif", outputFile,
        currentRoot);
    Illustration = new Image(section);
    Illustration.getImageInfo().setFile(ExchangeIllustrationURL);
    section.getParagraphs().add(Illustration);

    ConstructorCodeTemplate = AnalysisRenderingToolbox
        .getCodeTemplate("~0gC8i3pT9bR0[BalanceLegendOutInsideAndAround]", currentRoot);
    Constructor1var = new Text(ConstructorCodeTemplate);
    section.getParagraphs().add(Constructor1var);

    // The empty Text separates the summary icons above from the black exchange-row icons below.
    Text NewLine = new Text("");
    section.getParagraphs().add(NewLine);

    // in around exchanges
    ExchangeIllustrationURL = AnalysisRenderingToolbox.getResourceURL("InAroundBlack.gif", outputFile, currentRoot);
    // These black icons are the same files WriteExchangeCollection puts in the direction column of
    // each exchange row.
    Illustration = new Image(section);
    Illustration.getImageInfo().setFile(ExchangeIllustrationURL);
    section.getParagraphs().add(Illustration);

    ConstructorCodeTemplate = AnalysisRenderingToolbox.getCodeTemplate("~ZgC8j7pT9fT0[BalanceLegendInAroundExchange]",
        currentRoot);
    Constructor1var = new Text(ConstructorCodeTemplate);
    section.getParagraphs().add(Constructor1var);

    // in inside exchanges
    ExchangeIllustrationURL = AnalysisRenderingToolbox.getResourceURL("InInsideBlack.gif", outputFile, currentRoot);
    Illustration = new Image(section);
    Illustration.getImageInfo().setFile(ExchangeIllustrationURL);
    section.getParagraphs().add(Illustration);

    ConstructorCodeTemplate = AnalysisRenderingToolbox.getCodeTemplate("~DeC8r8pT9jV0[BalanceLegendInInsideExchange]",
        currentRoot);
    Constructor1var = new Text(ConstructorCodeTemplate);
    section.getParagraphs().add(Constructor1var);

    // out around exchanges
    ExchangeIllustrationURL = AnalysisRenderingToolbox.getResourceURL("OutAroundBlack.gif", outputFile,
        currentRoot);
    Illustration = new Image(section);
    Illustration.getImageInfo().setFile(ExchangeIllustrationURL);
    section.getParagraphs().add(Illustration);

    ConstructorCodeTemplate = AnalysisRenderingToolbox.getCodeTemplate("~ffC8l9pT9nX0[BalanceLegendOutAroundExchange]",
        currentRoot);
    Constructor1var = new Text(ConstructorCodeTemplate);
    section.getParagraphs().add(Constructor1var);

    // out inside exchanges
    ExchangeIllustrationURL = AnalysisRenderingToolbox.getResourceURL("OutInsideBlack.gif", outputFile,
        currentRoot);
    Illustration = new Image(section);
    Illustration.getImageInfo().setFile(ExchangeIllustrationURL);
    section.getParagraphs().add(Illustration);

    ConstructorCodeTemplate = AnalysisRenderingToolbox.getCodeTemplate("~5hC8gApT9rZ0[BalanceLegendOutInsideExchange]",
        currentRoot);
    Constructor1var = new Text(ConstructorCodeTemplate);
    section.getParagraphs().add(Constructor1var);

  }
}
