/*
 * Renders an exchange-compliance view into an Aspose PDF document. Generate reads the view's
 * single-dimension dataset and loads up to a configured maximum of objects into a selection. An
 * exchangecomplianceHTMLRenderer then builds the list of Exchange entries from that selection.
 * Generate writes an intro, an optional truncation warning, statistics and a legend into one
 * section, then a landscape section holding the main compliance table. The renderer's counters and
 * upward flag are zeroed before BuildReportList and read by WriteStatistics and WriteLegend only
 * after it, so that order must be kept; the private helpers fill borderless sub-tables placed
 * inside cells of the main table.
 */
package com.pribenia.modeling.analysis.exchange;

import aspose.pdf.BorderInfo;
import aspose.pdf.BorderSide;
import aspose.pdf.Cell;
import aspose.pdf.Color;
import aspose.pdf.ColumnAdjustmentType;
import aspose.pdf.Image;
import aspose.pdf.MarginInfo;
import aspose.pdf.Paragraph;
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
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.List;

public class exchangecompliancePDFRenderer
  implements ViewRenderer
{
  /**
   * Returns true whenever the item is a View whose dataset has exactly one dimension, even when
   * nothing but a message, or nothing at all, is written; it returns false for any other item or
   * dimension count, leaving the PDF untouched.
   */
  public boolean Generate(Object pdfReport, ReportContent content, Item item, MegaCOMObject macro, Object printer, MegaRoot mega)
  {
    if ((item instanceof View)) {
      Dataset dataset = content.getDataset(((View)item).getDatasetId());
      if (dataset.getDimensionCount() == 1) {
        Dimension dimension = dataset.getDimension(0);
        int nbAssociations = dimension.getItemCount();
        // Starts from an empty selection that the loop below fills with the objects listed in the
        // dimension.
        MegaCollection associations = mega.getSelection("", new Object[0]);

        // The cap is read once for the loop, and again for the truncation test and the warning
        // text. Example: 250 items with a cap of 200 stops the loop at j = 200, sets isTruncated,
        // and the warning later shows 200.
        int maxNb = ExchangeToolbox.getMaxNbObjects(mega);
        boolean isTruncated = false;
        if (nbAssociations > ExchangeToolbox.getMaxNbObjects(mega))
          isTruncated = true;
        for (int j = 0; (j < nbAssociations) && (j < maxNb); j++) {
          // Each dimension item is cast to MegaObjectProperty, so the dimension must hold only
          // such items; the object is then resolved by its ID.
          MegaObjectProperty objProperty = (MegaObjectProperty)dimension.getItem(j);
          MegaObject assoc = mega.getObjectFromID(objProperty.getObject());
          associations.insert(assoc);
        }

        // Receives the Exchange entries built by the HTML renderer; nothing is rendered from it
        // when the selection is empty.
        List lReport = new ArrayList();
        if (associations.size() != 0) {
           // The HTML renderer serves only to build the report list and carry the OK, missing and
           // unexpected counts and the upward flag; these are reset explicitly before the build.
           exchangecomplianceHTMLRenderer renderer = new exchangecomplianceHTMLRenderer();
           renderer.iNumOfOK = 0;
           renderer.iNumOfMissing = 0;
           renderer.iNumOfUnexpected = 0;
           renderer.bHasUpwardInformationElement = false;

           renderer.BuildReportList(mega, associations, lReport);

           Section section = ((Pdf)pdfReport).getSections().add();
           section.setIsNewPage(false);

           // True when at least one exchange has an information element to display; exchanges
           // without any produce no table rows.
           boolean IsThereOneObject = false;
           for (int n = 0; n < lReport.size(); n++) {
             if (((Exchange)lReport.get(n)).lInfElemDisplay.size() != 0)
               IsThereOneObject = true;
           }
           if (IsThereOneObject == true) {
              // The intro is written only when its parameter is non-empty, followed by an empty
              // Text that acts as a blank spacer line.
              if (!((View)item).getParameter("Intro of Report").equals("")) {
                Text title = new Text();
                title = new Text(AnalysisRenderingToolbox.getCodeTemplate(((View)item).getParameter("Intro of Report"), mega));
                section.getParagraphs().add(title);
                section.getParagraphs().add(new Text(""));
              }

              if (isTruncated == true) {
                // The warning icon and message appear only when the dimension held more items than
                // the cap; %S% in the message is replaced by the cap value.
                String warningPicture = AnalysisRenderingToolbox.getResourceURL("risk.gif", macro, mega);
                Image imgWarning = new Image(section);
                imgWarning.getImageInfo().setFile(warningPicture);
                section.getParagraphs().add(imgWarning);
                Text warningText = new Text(AnalysisRenderingToolbox.getCodeTemplate("~VDdP6aMDDL90[Warning the report is not complete]", mega).replace("%S%", String.valueOf(ExchangeToolbox.getMaxNbObjects(mega))));
                section.getParagraphs().add(warningText);
              }

              // Statistics and legend go in the first, portrait section, each followed by a blank
              // Text spacer.
              WriteStatistics(section, renderer, macro, mega);
              section.getParagraphs().add(new Text(""));
              WriteLegend(section, renderer, mega, macro);
              section.getParagraphs().add(new Text(""));

              // The main table gets its own section starting on a new landscape page; the variable
              // is reassigned, so later writes go to this section.
              section = ((Pdf)pdfReport).getSections().add();
              section.setIsNewPage(true);
              section.setIsLandscape(true);

              Table tableau = new Table();
              section.getParagraphs().add(tableau);

              // Columns fit the page width, every cell gets a 1-point border, and the header row
              // repeats on each page the table spans.
              tableau.setColumnAdjustment(ColumnAdjustmentType.AutoFitToWindow);
              tableau.setDefaultCellBorder(new BorderInfo(BorderSide.All.getValue(), 1.0F));
              tableau.setIsFirstRowRepeated(true);

              MarginInfo MargeInfos = new MarginInfo();
              MargeInfos.setBottom(3.0F);
              MargeInfos.setTop(3.0F);
              MargeInfos.setLeft(3.0F);
              MargeInfos.setRight(3.0F);
              tableau.setDefaultCellPadding(MargeInfos);
              tableau.setTitle(AnalysisRenderingToolbox.getCodeTemplate("~AfDu7ZEo8LC3[Exchange Compliance]", mega));

              Row line = null;
              Cell col = null;
              // The five header cells share a light gray background, and their order (expected
              // exchange, sources, targets, information elements, effective exchanges) must match
              // the order in which data cells are added for each exchange.
              Color cellsColor = new Color((short)220, (short)220, (short)220);
              line = tableau.getRows().add();
              line.setIsBroken(false);
              Paragraph para = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~BecwEoUR9T80[Expected Exchanges]", true), mega, macro);
              col = line.getCells().add();
              col.getParagraphs().add(para);
              col.setBackgroundColor(cellsColor);
              para = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~Cz(d7WQ99zf0[Sources]", true), mega, macro);
              col = line.getCells().add();
              col.getParagraphs().add(para);
              col.setBackgroundColor(cellsColor);
              para = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~Fy(d5YQ99Hk0[Targets]", true), mega, macro);
              col = line.getCells().add();
              col.getParagraphs().add(para);
              col.setBackgroundColor(cellsColor);
              para = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~)KWyL4Gq8b10[Information Elements]", true), mega, macro);
              col = line.getCells().add();
              col.getParagraphs().add(para);
              col.setBackgroundColor(cellsColor);
              para = AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~iecwGuUR9DI0[Effective Exchanges]", true), mega, macro);
              col = line.getCells().add();
              col.getParagraphs().add(para);
              col.setBackgroundColor(cellsColor);

              // Each exchange with displayable information elements takes `space` rows. Example:
              // three elements give one row with five cells, the first three spanning three rows,
              // then two rows with only the two right-hand cells.
              for (int n = 0; n < lReport.size(); n++) {
                if (((Exchange)lReport.get(n)).lInfElemDisplay.size() != 0)
                {
                  int space = ((Exchange)lReport.get(n)).lInfElemDisplay.size();

                  line = tableau.getRows().add();
                  line.setIsBroken(false);
                  col = line.getCells().add();
                  col.setRowSpan(space);

                  // An Interaction that has a Protocol is shown as a nested table built from the
                  // exchange and the Protocol collection's element at index 1; every other
                  // exchange is shown by its short name.
                  if (ExchangeToolbox.IsFromType(((Exchange)lReport.get(n)).omoExchange, "~Lgyxo)(ivy00[Interaction]")) {
                    if (((Exchange)lReport.get(n)).omoExchange.getCollection("~Jm3zgI)ivWL0[Protocol]", new Object[0]).size() != 0)
                    {
                      Table table = new Table(col);
                      col.getParagraphs().add(table);
                      ExchangeToolbox.getPDFTableObjAndObjBetweenBrackets(table, ((Exchange)lReport.get(n)).omoExchange, (((Exchange)lReport.get(n)).omoExchange.getCollection("~Jm3zgI)ivWL0[Protocol]", new Object[0]).get(1)), mega, macro);
                    }
                    else {
                      col.getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(((Exchange)lReport.get(n)).omoExchange.megaField(), "~Z20000000D60[Short Name]", null, mega, true, macro));
                    }

                  }
                  else
                  {
                    col.getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(((Exchange)lReport.get(n)).omoExchange.megaField(), "~Z20000000D60[Short Name]", null, mega, true, macro));
                  }

                  // Only the first source and first target of each exchange are shown; an empty
                  // list leaves its cell empty.
                  col = line.getCells().add();
                  // The source cell spans the same rows as the exchange cell, so later rows of
                  // this exchange add no cell for this column.
                  col.setRowSpan(space);
                  if (((Exchange)lReport.get(n)).lSource.size() != 0) {
                  ElementOfExchange source = ((Exchange)lReport.get(n)).lSource.get(0);
                  // A source component that has a used object is shown together with that object
                  // in a nested table; otherwise only the component's short name appears.
                  if (ExchangeToolbox.getUsedObjectFromComponent(source.omoElementOfExchange) != null) {
                    Table table = new Table(col);
                    col.getParagraphs().add(table);
                    ExchangeToolbox.getPDFTableObjAndObjBetweenBrackets(table, source.omoElementOfExchange, ExchangeToolbox.getUsedObjectFromComponent(source.omoElementOfExchange), mega, macro);
                  } else {
                    col.getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(source.omoElementOfExchange.megaField(), "~Z20000000D60[Short Name]", null, mega, true, macro));
                  }
                  }

                  col = line.getCells().add();
                  // The target column follows the same span and display rule as the source column.
                  col.setRowSpan(space);
                  if (((Exchange)lReport.get(n)).lTarget.size() != 0) {
                  ElementOfExchange target = ((Exchange)lReport.get(n)).lTarget.get(0);
                  if (ExchangeToolbox.getUsedObjectFromComponent(target.omoElementOfExchange) != null) {
                    Table table = new Table(col);
                    col.getParagraphs().add(table);
                    ExchangeToolbox.getPDFTableObjAndObjBetweenBrackets(table, target.omoElementOfExchange, ExchangeToolbox.getUsedObjectFromComponent(target.omoElementOfExchange), mega, macro);
                  } else {
                    col.getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(target.omoElementOfExchange.megaField(), "~Z20000000D60[Short Name]", null, mega, true, macro));
                  }
                  }

                  // The first information element shares the row holding the three spanning cells,
                  // so its cells land in the fourth and fifth columns.
                  InformationElement infFirst = ((Exchange)lReport.get(n)).lInfElemDisplay.get(0);
                  String targetComplianceImg = ExchangeToolbox.getComplianceImage(infFirst.sContentState, macro, mega, false);
                  com.pribenia.modeling.analysis.content.Image complianceImg = new com.pribenia.modeling.analysis.content.Image(targetComplianceImg, null);
                  com.pribenia.modeling.analysis.content.Image upwardImg = null;
                  // An upward element gets a second icon, obtained by passing its direction
                  // instead of its state to getComplianceImage; otherwise upwardImg stays null and
                  // no third cell is added.
                  if (infFirst.sContentDirection.equals("upward")) {
                    targetComplianceImg = ExchangeToolbox.getComplianceImage(infFirst.sContentDirection, macro, mega, false);
                    upwardImg = new com.pribenia.modeling.analysis.content.Image(targetComplianceImg, null);
                  }
                  col = line.getCells().add();
                  Table table = new Table(col);
                  col.getParagraphs().add(table);
                  WriteInformationElement(table, infFirst, complianceImg, upwardImg, mega, macro);

                  col = line.getCells().add();
                  table = new Table(col);
                  col.getParagraphs().add(table);
                  WriteEffectiveExchangeCollection(table, infFirst, mega, macro);

                  // The remaining elements start at index 1, each on a new row holding only the
                  // information-element and effective-exchange cells, because the first three
                  // columns are covered by the row spans.
                  for (int i = 1; i < ((Exchange)lReport.get(n)).lInfElemDisplay.size(); i++) {
                    line = tableau.getRows().add();
                    line.setIsBroken(false);
                    InformationElement infElem = ((Exchange)lReport.get(n)).lInfElemDisplay.get(i);

                    targetComplianceImg = ExchangeToolbox.getComplianceImage(infElem.sContentState, macro, mega, false);
                    complianceImg = new com.pribenia.modeling.analysis.content.Image(targetComplianceImg, null);
                    // Reset for each element so that an upward icon from the previous element
                    // cannot carry over.
                    upwardImg = null;
                    if (infElem.sContentDirection.equals("upward")) {
                      targetComplianceImg = ExchangeToolbox.getComplianceImage(infElem.sContentDirection, macro, mega, false);
                      upwardImg = new com.pribenia.modeling.analysis.content.Image(targetComplianceImg, null);
                    }
                    col = line.getCells().add();
                    table = new Table(col);
                    col.getParagraphs().add(table);
                    WriteInformationElement(table, infElem, complianceImg, upwardImg, mega, macro);

                    col = line.getCells().add();
                    table = new Table(col);
                    col.getParagraphs().add(table);
                    WriteEffectiveExchangeCollection(table, infElem, mega, macro);
                  }
                }
              }
           } else {
             // Reached when every exchange has no element to display; the No Exchange parameter
             // text is written into the section already added, without the non-empty check used in
             // the other branch.
             Text title = new Text();
             title = new Text(AnalysisRenderingToolbox.getCodeTemplate(((View)item).getParameter("No Exchange"), mega));
             section.getParagraphs().add(title);
           }
        } else {
          // With an empty selection a section is added only when the No Exchange parameter is
          // non-empty, so an empty parameter leaves the PDF unchanged for this view.
          if (!((View)item).getParameter("No Exchange").equals("")) {
            Section section = ((Pdf)pdfReport).getSections().add();
            section.setIsNewPage(false);
            Text title = new Text();
            title = new Text(AnalysisRenderingToolbox.getCodeTemplate(((View)item).getParameter("No Exchange"), mega));
            section.getParagraphs().add(title);
          }
        }
        return true;
      }
    }
    return false;
  }

  /**
   * Writes one borderless, zero-padding row into the given table: compliance icon, information
   * element short name, and the upward icon as a third cell only when one was supplied.
   */
  private void WriteInformationElement(Table infElemTable, InformationElement inf, com.pribenia.modeling.analysis.content.Image complianceImg, com.pribenia.modeling.analysis.content.Image upwardImg, MegaRoot mega, MegaCOMObject macro)
  {
     infElemTable.setColumnAdjustment(ColumnAdjustmentType.AutoFitToContent);
     infElemTable.setDefaultCellBorder(new BorderInfo(BorderSide.All.getValue(), 0.0F));

     MarginInfo MargeInfos = new MarginInfo();
     MargeInfos.setBottom(0.0F);
     MargeInfos.setTop(0.0F);
     MargeInfos.setLeft(0.0F);
     MargeInfos.setRight(0.0F);
     infElemTable.setDefaultCellPadding(MargeInfos);

     Row line = null;
     Cell col = null;

     line = infElemTable.getRows().add();
    line.setIsBroken(false);
     col = line.getCells().add();
     col.getParagraphs().add(AnalysisRenderingToolbox.getItemPDFParagraph(complianceImg, mega, macro));

     col = line.getCells().add();
     col.getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(inf.omoInformationElement.megaField(), "~Z20000000D60[Short Name]", null, mega, true, macro));

     if (upwardImg != null) {
       col = line.getCells().add();
       col.getParagraphs().add(AnalysisRenderingToolbox.getItemPDFParagraph(upwardImg, mega, macro));
     }
  }

  /**
   * Adds one row per effective exchange of the element, with three cells: source (with its In
   * object), exchange short name, and target (with its In object). An empty list leaves the table
   * without rows.
   */
  private void WriteEffectiveExchangeCollection(Table effExchangeTable, InformationElement inf, MegaRoot mega, MegaCOMObject macro) {
    effExchangeTable.setColumnAdjustment(ColumnAdjustmentType.AutoFitToContent);
    effExchangeTable.setDefaultCellBorder(new BorderInfo(BorderSide.All.getValue(), 0.0F));

    MarginInfo MargeInfos = new MarginInfo();
    MargeInfos.setBottom(0.0F);
    MargeInfos.setTop(0.0F);
    MargeInfos.setLeft(0.0F);
    MargeInfos.setRight(0.0F);
    effExchangeTable.setDefaultCellPadding(MargeInfos);

    for (int n = 0; n < inf.lContentEffectiveExchanges.size(); n++) {
      Exchange exch = inf.lContentEffectiveExchanges.get(n);
      Cell col = null;
      Row line = effExchangeTable.getRows().add();
      line.setIsBroken(false);
      col = line.getCells().add();
      Table exchTable = new Table(col);
      col.getParagraphs().add(exchTable);
      // Each effective exchange must have at least one source and one target; only the first of
      // each is shown.
      ElementOfExchange sourceOfExch = exch.lSource.get(0);
      // Both branches behave alike: a null In object makes WriteSourceAndIn write just the source
      // row.
      if (exch.omoInSource != null)
        WriteSourceAndIn(exchTable, sourceOfExch.omoElementOfExchange, exch.omoInSource, mega, macro);
      else {
        WriteSourceAndIn(exchTable, sourceOfExch.omoElementOfExchange, null, mega, macro);
      }

      col = line.getCells().add();
      col.getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(exch.omoExchange.megaField(), "~Z20000000D60[Short Name]", null, mega, true, macro));

      col = line.getCells().add();
      exchTable = new Table(col);
      col.getParagraphs().add(exchTable);
      ElementOfExchange targetOfExch = exch.lTarget.get(0);
      if (exch.omoInTarget != null)
        WriteSourceAndIn(exchTable, targetOfExch.omoElementOfExchange, exch.omoInTarget, mega, macro);
      else
        WriteSourceAndIn(exchTable, targetOfExch.omoElementOfExchange, null, mega, macro);
    }
  }

  /**
   * Fills a borderless table with the element's short name on a first single-cell row and, when an
   * In object is given, a second row holding an "In" label cell and that object's short name.
   */
  private void WriteSourceAndIn(Table SourceTable, MegaObject SourceOfExchange, MegaObject InSourceOfExchange, MegaRoot mega, MegaCOMObject macro)
  {
    SourceTable.setColumnAdjustment(ColumnAdjustmentType.AutoFitToContent);
    SourceTable.setDefaultCellBorder(new BorderInfo(BorderSide.All.getValue(), 0.0F));

    MarginInfo MargeInfos = new MarginInfo();
    MargeInfos.setBottom(0.0F);
    MargeInfos.setTop(0.0F);
    MargeInfos.setLeft(0.0F);
    MargeInfos.setRight(0.0F);
    SourceTable.setDefaultCellPadding(MargeInfos);

    Cell col = null;
    Row line = SourceTable.getRows().add();
    line.setIsBroken(false);
    col = line.getCells().add();
    col.getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(SourceOfExchange.megaField(), "~Z20000000D60[Short Name]", null, mega, true, macro));
    if (InSourceOfExchange != null) {
      line = SourceTable.getRows().add();
      line.setIsBroken(false);
      col = line.getCells().add();
      col.getParagraphs().add(AnalysisRenderingToolbox.getItemPDFParagraph(new com.pribenia.modeling.analysis.content.Text("~N)IdFyPz9z10[In]", true), mega, macro));
      col = line.getCells().add();
      col.getParagraphs().add(AnalysisRenderingToolbox.getMegaObjectPDFParagraph(InSourceOfExchange.megaField(), "~Z20000000D60[Short Name]", null, mega, true, macro));
    }
  }

  /**
   * Writes the compliance statistics into the section and returns the last line built, or an empty
   * string when all counts are zero; Generate ignores the return value.
   */
  private String WriteStatistics(Section section, exchangecomplianceHTMLRenderer renderer, MegaCOMObject macro, MegaRoot mega) {
    int nPercentOk = 0;
    int nPercentMissing = 0;
    int nPercentUnexpected = 0;
    int nPercentTotal = 0;

    String strTotal = "";
    String strOK = "";
    String strMissing = "";
    String strUnexpected = "";

    String strPercentTotal = "";
    String strPercentOk = "";
    String strPercentMissing = "";
    String strPercentUnexpected = "";

    String strLine = "";

    // With a total of zero nothing at all is written, not even the indicator picture.
    int nTotal = renderer.iNumOfOK + renderer.iNumOfMissing + renderer.iNumOfUnexpected;
    if (nTotal != 0) {
      // The integer product is divided before Math.round sees it, so percentages truncate.
      // Example: 1 OK, 2 missing, 0 unexpected gives a total of 3 and 33, 66 and 0 percent,
      // summing to 99.
      nPercentOk = Math.round(renderer.iNumOfOK * 100 / nTotal);
      nPercentMissing = Math.round(renderer.iNumOfMissing * 100 / nTotal);
      nPercentUnexpected = Math.round(renderer.iNumOfUnexpected * 100 / nTotal);

      strTotal = String.valueOf(nTotal);
      strOK = String.valueOf(renderer.iNumOfOK);
      strMissing = String.valueOf(renderer.iNumOfMissing);
      strUnexpected = String.valueOf(renderer.iNumOfUnexpected);

      strPercentOk = String.valueOf(nPercentOk);
      strPercentMissing = String.valueOf(nPercentMissing);
      strPercentUnexpected = String.valueOf(nPercentUnexpected);

      // The indicator picture is chosen from the OK percentage alone.
      String statusPicture = ExchangeToolbox.GetIndicatorPicture(nPercentOk, macro, mega, false);
      String picture = AnalysisRenderingToolbox.getResourceURL(statusPicture, macro, mega);
      Image imgStatus = new Image(section);
      imgStatus.getImageInfo().setFile(picture);
      section.getParagraphs().add(imgStatus);

      strLine = AnalysisRenderingToolbox.getCodeTemplate("~5HYPWY6OBX00[XXX% of the exchanges are compliant]", mega);
      strLine = strLine.replace("XXX", strPercentOk);
      Text line = new Text(strLine);
      section.getParagraphs().add(line);

      // A total of exactly 1 uses the singular template, any other total the plural one; XXX is
      // replaced by the count.
      if (nTotal == 1) {
        strLine = AnalysisRenderingToolbox.getCodeTemplate("~5gE3Jx0OB9G0[XXX exchange is considered.]", mega);
        strLine = strLine.replace("XXX", strTotal);
        line = new Text(strLine);
      } else {
        strLine = AnalysisRenderingToolbox.getCodeTemplate("~XeE3Du0OBL60[XXX exchanges are considered.]", mega);
        strLine = strLine.replace("XXX", strTotal);
        line = new Text(strLine);
      }
      section.getParagraphs().add(line);

      // Each category line is written only for a count of 1 (singular) or more (plural), so a zero
      // category is omitted. The percentage is appended after the template, e.g. "2 exchanges are
      // OK (66%).", before XXX is replaced.
      if (renderer.iNumOfOK == 1) {
        strLine = AnalysisRenderingToolbox.getCodeTemplate("~JHYP(b6OBT30[XXX exchange is OK]", mega) + " (" + strPercentOk + "%).";
        strLine = strLine.replace("XXX", strOK);
        line = new Text(strLine);
        section.getParagraphs().add(line);
      } else if (renderer.iNumOfOK > 1) {
        strLine = AnalysisRenderingToolbox.getCodeTemplate("~KIYPKc6OB960[XXX exchanges are OK]", mega) + " (" + strPercentOk + "%).";
        strLine = strLine.replace("XXX", strOK);
        line = new Text(strLine);
        section.getParagraphs().add(line);
      }

      // Missing exchanges follow the same singular, plural or omitted rule.
      if (renderer.iNumOfMissing == 1) {
        strLine = AnalysisRenderingToolbox.getCodeTemplate("~KJYPfc6OBr80[XXX exchange is missing]", mega) + " (" + strPercentMissing + "%).";
        strLine = strLine.replace("XXX", strMissing);
        line = new Text(strLine);
        section.getParagraphs().add(line);
      } else if (renderer.iNumOfMissing > 1) {
        strLine = AnalysisRenderingToolbox.getCodeTemplate("~CGYPsc6OBXB0[XXX exchanges are missing]", mega) + " (" + strPercentMissing + "%).";
        strLine = strLine.replace("XXX", strMissing);
        line = new Text(strLine);
        section.getParagraphs().add(line);
      }

      // Unexpected exchanges follow the same rule, and their line becomes the return value when
      // written.
      if (renderer.iNumOfUnexpected == 1) {
        strLine = AnalysisRenderingToolbox.getCodeTemplate("~3HYP2d6OBDE0[XXX exchange is unexpected]", mega) + " (" + strPercentUnexpected + "%).";
        strLine = strLine.replace("XXX", strUnexpected);
        line = new Text(strLine);
        section.getParagraphs().add(line);
      } else if (renderer.iNumOfUnexpected > 1) {
        strLine = AnalysisRenderingToolbox.getCodeTemplate("~wHYPDd6OBvG0[XXX exchanges are unexpected]", mega) + " (" + strPercentUnexpected + "%).";
        strLine = strLine.replace("XXX", strUnexpected);
        line = new Text(strLine);
        section.getParagraphs().add(line);
      }
    }
    return strLine;
  }

  /**
   * Writes a bold Legend title, then icon-and-label pairs for OK, Missing and Not Expected. The
   * Upward Information Element pair is added only when the renderer's upward flag is set. grayDot
   * is reused to hold each icon's resource URL.
   */
  private void WriteLegend(Section section, exchangecomplianceHTMLRenderer renderer, MegaRoot mega, MegaCOMObject macro) {
    String targetComplianceImg = "";
    Text title = new Text(AnalysisRenderingToolbox.getCodeTemplate("~1hDuCgEo8HN3[Legend]", mega));
    // Only the first text segment is made bold, which covers the whole title when the template
    // yields a single segment.
    title.getSegments().getSegment(0).getTextInfo().setIsTrueTypeFontBold(true);
    section.getParagraphs().add(title);

    String grayDot = AnalysisRenderingToolbox.getResourceURL("check_green.gif", macro, mega);
    Image iImgObj = new Image(section);
    iImgObj.getImageInfo().setFile(grayDot);
    section.getParagraphs().add(iImgObj);
    String strLine = AnalysisRenderingToolbox.getCodeTemplate("~AgDuwcEo81H3[OK]", mega);
    Text line = new Text(strLine);
    section.getParagraphs().add(line);

    grayDot = AnalysisRenderingToolbox.getResourceURL("check_lightblue.gif", macro, mega);
    iImgObj = new Image(section);
    iImgObj.getImageInfo().setFile(grayDot);
    section.getParagraphs().add(iImgObj);
    strLine = AnalysisRenderingToolbox.getCodeTemplate("~ohDu0eEo85J3[Missing]", mega);
    line = new Text(strLine);
    section.getParagraphs().add(line);

    grayDot = AnalysisRenderingToolbox.getResourceURL("question_mark.gif", macro, mega);
    iImgObj = new Image(section);
    iImgObj.getImageInfo().setFile(grayDot);
    section.getParagraphs().add(iImgObj);
    strLine = AnalysisRenderingToolbox.getCodeTemplate("~wfDucfEo8DL3[Not Expected]", mega);
    line = new Text(strLine);
    section.getParagraphs().add(line);


    // The flag is read here, after BuildReportList has run, so the upward entry depends on the
    // report just built.
    if (renderer.bHasUpwardInformationElement == true) {
      grayDot = AnalysisRenderingToolbox.getResourceURL("upcontent.gif", macro, mega);
      iImgObj = new Image(section);
      iImgObj.getImageInfo().setFile(grayDot);
      section.getParagraphs().add(iImgObj);
      strLine = AnalysisRenderingToolbox.getCodeTemplate("~JgDugUEo8n23[Upward Information Element]", mega);
      line = new Text(strLine);
      section.getParagraphs().add(line);
    }
  }
}
