/*
 * Renders a two-dimensional dataset view as an Aspose PDF table in a new section of the Pdf passed
 * as output. Dimension 1 supplies the header columns, and dimension 0 supplies the rows, each
 * indented by its level. Every label and value cell is filled by generateSubView. Nested views are
 * rendered into a scratch Pdf by renderers from the PDF document renderer, and the paragraphs of
 * its first section are moved into the cell. Generate returns false when the item is not a View or
 * the dataset does not have exactly two dimensions.
 */
package com.pribenia.modeling.analysis.renderers;

import aspose.pdf.BorderInfo;
import aspose.pdf.BorderSide;
import aspose.pdf.Cell;
import aspose.pdf.Color;
import aspose.pdf.ColumnAdjustmentType;
import aspose.pdf.MarginInfo;
import aspose.pdf.Paragraph;
import aspose.pdf.Pdf;
import aspose.pdf.Row;
import aspose.pdf.Section;
import aspose.pdf.Segment;
import aspose.pdf.Table;
import aspose.pdf.Text;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;

public class treePDFRenderer
  implements ViewRenderer
{
  public boolean Generate(Object output, ReportContent content, Item item, MegaCOMObject analysis, Object resources, MegaRoot root)
  {
    if ((item instanceof View))
    {
      Dataset dataset = content.getDataset(((View)item).getDatasetId());
      if (dataset.getDimensionCount() == 2)
      {
        short generationMode = AnalysisRenderingToolbox.getGenerationMode(analysis);

        // Light grey fill for the column headers and the row-label cells.
        Color mainColor = new Color((short)220, (short)220, (short)220);

        Section section = ((Pdf)output).getSections().add();
        Table table = new Table(section);

        // Only the exact value "landscape" starts a new landscape page; any other value keeps the
        // table flowing on the current page.
        String landsapeForPDF = ((View)item).getParameterForRenderer("orientation", "~IFgdENQqBnl1[tree]");
        if (landsapeForPDF.equals("landscape"))
        {
          section.setIsNewPage(true);
          section.setIsLandscape(true);
        }
        else
        {
          section.setIsNewPage(false);
        }
        section.getParagraphs().add(table);

        table.setColumnAdjustment(ColumnAdjustmentType.AutoFitToContent);

        table.setDefaultCellBorder(new BorderInfo(BorderSide.All.getValue(), 1.0F));

        // Repeats the first row added on each page: the title row when there is one, otherwise the
        // column header row.
        table.setIsFirstRowRepeated(true);

        MarginInfo cellPadding = new MarginInfo();
        cellPadding.setBottom(5.0F);
        cellPadding.setTop(5.0F);
        cellPadding.setLeft(5.0F);
        cellPadding.setRight(5.0F);
        table.setDefaultCellPadding(cellPadding);

        // The code template text wins; the dataset's title item is used only when the template
        // gives null or an empty string.
        String templateID = dataset.getCodeTemplateID();
        String title = AnalysisRenderingToolbox.getCodeTemplate(templateID, root);
        if ((title == null) || (title.length() == 0))
          title = AnalysisRenderingToolbox.getItemText(dataset.getTitleItem(), root);
        table.setTitle(title);

        Dimension dimensionLine = dataset.getDimension(0);
        Dimension dimensionColumn = dataset.getDimension(1);

        Color cellStyle = new Color((short)186, (short)186, (short)186);

        // The title row pairs a borderless empty cell above the row-label column with a bold grey
        // cell spanning every data column.
        String tableTitle = ((View)item).getParameterForRenderer("tabletitle", "~IFgdENQqBnl1[tree]");
        if ((tableTitle != null) && (tableTitle.length() > 0))
        {
          Row tableTitleRow = table.getRows().add();
          tableTitleRow.setIsBroken(false);
          Cell voidCell = tableTitleRow.getCells().add();
          voidCell.setBorder(new BorderInfo(BorderSide.None.getValue(), 0.0F));
          Cell mergeCell = tableTitleRow.getCells().add();
          Text tableText = new Text(tableTitle);
          tableText.getTextInfo().setIsTrueTypeFontBold(true);
          mergeCell.getParagraphs().add(tableText);
          mergeCell.setBackgroundColor(cellStyle);
          mergeCell.setColumnsSpan(dimensionColumn.getItemCount());
        }

        Row mainHeaderRow = table.getRows().add();
        Cell beforeDefaultCell = mainHeaderRow.getCells().add();
        // HTML tags are enabled so the non-breaking-space entities give the empty corner cell some
        // width instead of printing literally.
        Text textBeforeDefaultCell = new Text("&nbsp;&nbsp;");
        textBeforeDefaultCell.setIsHtmlTagSupported(true);
        beforeDefaultCell.getParagraphs().add(textBeforeDefaultCell);

        beforeDefaultCell.setBorder(new BorderInfo(BorderSide.None.getValue(), 0.0F));
        // A null header paragraph still adds a borderless cell, so data columns stay aligned with
        // their headers.
        for (int i = 0; i < dimensionColumn.getItemCount(); i++)
        {
          Paragraph p = AnalysisRenderingToolbox.getItemPDFParagraph(dimensionColumn.getItem(i), root, analysis);
          if (p != null)
          {
            Cell currentCell = mainHeaderRow.getCells().add();
            currentCell.getParagraphs().add(p);
            currentCell.setBackgroundColor(mainColor);
          }
          else {
            Cell currentCell = mainHeaderRow.getCells().add();
            currentCell.setBorder(new BorderInfo(BorderSide.None.getValue(), 0.0F));
          }
        }

        for (int i = 0; i < dimensionLine.getItemCount(); i++)
        {
          Item rowItem = dimensionLine.getItem(i);

          int level = rowItem.getLevel();
          Row rowLine = table.getRows().add();

          Cell currentCell = rowLine.getCells().add();
          currentCell.setBackgroundColor(mainColor);

          String spaceBefore = "";

          // Levels 0 and 1 get no indent, level 2 gets 3 spaces, level 3 gets 7 and level 4 gets
          // 11: four spaces per level above 2 plus three.
          if (level > 0)
          {
            for (int k = 2; k < level; k++)
              spaceBefore = spaceBefore + "    ";
            if (level > 1) {
              spaceBefore = spaceBefore + "   ";
            }
          }

          generateSubView(content, rowItem, analysis, resources, root, generationMode, currentCell, spaceBefore);

          for (int j = 0; j < dimensionColumn.getItemCount(); j++)
          {
            Cell currentValuesCell = rowLine.getCells().add();
            // The int addition runs before the string concatenation, so the key is 1-based: row 0,
            // column 2 gives "1,3".
            Item crItem = dataset.getItem(i + 1 + "," + (j + 1));
            String cellColor = "";

            if (crItem != null)
            {
              cellColor = crItem.getItemRenderer().getParameter("color");
            }

            // Read as RRGGBB hex, so "FF8000" gives 255, 128, 0; an empty value or one of any
            // other length leaves the default background.
            if (cellColor.length() == 6)
            {
              int crRed = Short.parseShort(cellColor.substring(0, 2), 16);
              int crGreen = Short.parseShort(cellColor.substring(2, 4), 16);
              int crBlue = Short.parseShort(cellColor.substring(4, 6), 16);
              currentValuesCell.setBackgroundColor(new Color((short)crRed, (short)crGreen, (short)crBlue));
            }

            generateSubView(content, crItem, analysis, resources, root, generationMode, currentValuesCell, "");
          }

        }

        section.getParagraphs().add(new Text(""));
        return true;
      }
      return false;
    }
    return false;
  }

  /**
   * For a View, tries the renderers in the order given for this generation mode and stops at the
   * first whose Generate returns true. Each attempt gets a fresh Pdf, and the paragraphs of its
   * first section are copied into the cell. An exception from one renderer moves on to the next.
   * An exception while loading the PDF document renderer leaves the cell empty. Any other item
   * becomes a single paragraph.
   */
  private void generateSubView(ReportContent content, Item item, MegaCOMObject analysis, Object resource, MegaRoot root, short generationMode, Cell currentCell, String spaceBefore)
  {
    if ((item instanceof View))
    {
      boolean bRendered = false;
      ArrayList validRenderers = ((View)item).getOrderedRenderers(generationMode);
      int i = 0;
      try
      {
        DocumentRenderer rendererInterface = (DocumentRenderer)AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.documentrenderers.PDFDocumentRenderer").newInstance();
        for (; (!bRendered) && (i < validRenderers.size()); i++)
        {
          ViewRenderer renderer = rendererInterface.getRenderer((String)validRenderers.get(i), root);
          if (renderer != null)
          {
            try
            {
              Pdf pdf = new Pdf();
              bRendered = renderer.Generate(pdf, content, item, analysis, resource, root);
              for (Object p : pdf.getSections().getSection(0).getParagraphs()) {
                currentCell.getParagraphs().add((Paragraph)p);
              }
            }
            catch (Exception e) {
            }
          }
        }
      }
      catch (Exception e) {
      }
    }
    else {
      Paragraph currentParagraph = AnalysisRenderingToolbox.getItemPDFParagraph(item, root, analysis);
      if (currentParagraph != null)
      {
        // Only Text paragraphs take the indent, as a leading segment, so row labels of other
        // paragraph types are not indented.
        if ((currentParagraph instanceof Text)) {
          ((Text)currentParagraph).getSegments().add(0, new Segment(spaceBefore));
        }
        currentCell.getParagraphs().add(currentParagraph);
      }
    }
  }
}
