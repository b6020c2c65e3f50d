/*
 * Turns a two-dimensional dataset view into an HTML table and appends it to the StringBuffer
 * passed as oOut. Generate first reads the renderer parameters of the view. It then writes, in
 * order, the show/hide opening, an optional div, the table tag, a colgroup, a thead with title,
 * column-name and extra header lines, a tbody with one or more tr per row item, optional total
 * rows, and the closing tags. Styles resolve through cell, column, row and table parameters, using
 * getFont, getAutomaticTextColor and getMetaPicture as shared helpers. Cells holding a View are
 * rendered by other ViewRenderers into their own buffer and then inserted.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A class to generate a HTML Table.
 * <br/> This renderer can export vertical (right angle) HTML text
 * <br/> This renderer can export icons before the text of properties
 * <br/> This renderer can export views inside table cells
 * <br/> This renderer can export total lines and total columns
 */
@SuppressWarnings("restriction")
public class tableHTMLRenderer implements ViewRenderer
{

  /**
   * Cap on body cells (rows times columns) kept when the root reports a volume-limited display. It
   * is public, static and not final, so one value is shared by all instances and calls. Its square
   * root, truncated, gives the per-side cap: 5000 yields 70.
   */
  public static int iMaxDisplayedtemsTotal = 5000;

  /**
   * Render the view
   */
  @Override
  public boolean Generate(Object oOut,
                          ReportContent reportContent,
                          Item item,
                          MegaCOMObject reportFilterObject,
                          Object oParams,
                          MegaRoot root)
  {
    //---------------------------
    // Input data consistency test
    if (!(item instanceof View)) return false;
    // The instanceof test just above guarantees this cast; for any other item Generate returns
    // false before writing anything.
    View view = (View) item;

    // The table is built only from this dataset. Its two dimensions give the row and column items,
    // and cell items are fetched by "row,column" string keys.
    Dataset dataset = reportContent.getDataset(view.getDatasetId());
    // Only two dimensions are supported
    int dimension = dataset.getDimensionCount();
    // This return also happens before any output is written, which the nested-view code in this
    // class relies on when it tries renderers in turn and keeps only those returning true.
    if (dimension != 2) return false;

    // Get table parameters
    short generationMode = AnalysisRenderingToolbox.getGenerationMode(reportFilterObject);
    
    // Opens the show/hide wrapper; getShowHideEnd closes it just before the final return, and no
    // return lies between the two. oOut is cast to StringBuffer here and at every append, so
    // another output type raises ClassCastException.
    AnalysisRenderingToolbox.getShowHideStart(root, (StringBuffer) oOut, reportContent, (View) item, dataset, reportFilterObject);

    // Generate table unique identifier
    MegaCurrentEnvironment currentContext = root.currentEnvironment();
    // The toolkit and the environment are released at the end of Generate, after their last use
    // for nested-view div ids.
    MegaToolkit tk = currentContext.toolkit();
    // A generated id rendered as a string gives this table a per-call suffix. It is used in the
    // table id T_<id>, the sort spans T_<id>_C_<n> and the cell ids C_<id>_<row>_<col>, which
    // NAEsortTable and NAECallback receive to locate elements.
    String encodedInt = tk.getStringFromID(tk.generateID());

    // Get table callback function, if any
    String sTableCallbackFunction = dataset.getCallbackID();
    
    // Read only when a cell sets colorfromobject, to map an attribute value to a color; released
    // at the end of Generate.
    MegaCollection chartColorCollection = root.getCollection("~a20000000I20[MetaAttributeValue]");

    //---------------------------
    // Preload parameterization data
    
    // Display table vertical
    String sParameter = view.getParameterForRenderer("verticaltext", "~WCgdfMQqBzc1[table]");
    // Table-wide switch for vertical column titles; it must be exactly "true". A column item can
    // still opt out with its own verticaltext=false.
    boolean bIsVerticalText = false;
    if (sParameter != null && sParameter.equals("true"))
      bIsVerticalText = true;
    
    // Border thickness, as defined by the parameterization of the table view, if available
    String sBorderWidth = view.getParameterForRenderer("borderWidth", "~WCgdfMQqBzc1[table]");
    // Total lines below the columns
    String sOptionBottomLine = view.getParameterForRenderer("bottomline", "~WCgdfMQqBzc1[table]");
    // Total columns after the lines
    String sOptionEndcol = view.getParameterForRenderer("endcol", "~WCgdfMQqBzc1[table]");
    String[] arrayOption = null;
    String[] arrayEndCol = null;
    // Values of two characters or fewer are ignored, and a null array switches totals off. Each
    // comma-separated entry adds one total: "sum,max" gives two total rows under the body, and
    // each cell of a total row holds one column's total.
    if (sOptionBottomLine != null && sOptionBottomLine.length() > 2)
      arrayOption = sOptionBottomLine.split(",");
    // Same rule for end columns: "sum,avg" adds two header cells after the column names and two
    // computed cells at the end of each body line.
    if (sOptionEndcol != null && sOptionEndcol.length() > 2)
      arrayEndCol = sOptionEndcol.split(",");
    // Border color, as defined by the parameterization of the table view, if available
    String sThisBorderColor = "";
    sParameter = view.getParameterForRenderer("bordercolor", "~WCgdfMQqBzc1[table]");
    // Colors are given without the leading #, which is added here; values shorter than two
    // characters are ignored. The result later replaces the %ThisBorderColor% placeholder in body
    // cell borders.
    if (sParameter != null && sParameter.length() > 1)
      sThisBorderColor = " border-color:#"+sParameter+";";
    // Border color of the header
    String sColHeaBorderColor = "";
    // Used only inside sColHeaderBorder, which is built only when borderWidth is set, so a header
    // border color alone has no effect.
    sParameter = view.getParameterForRenderer("borderheader" +"color", "~WCgdfMQqBzc1[table]");
    if (sParameter != null && sParameter.length() > 1)
      sColHeaBorderColor = " border-color:#"+sParameter+"; ";
    
    
    // Border thickness of cells and column headers
    String sThisBorder = "";
    String sColHeaderBorder = "";
    int iShowBorder = 1;
    // With no borderWidth the border strings stay empty and iShowBorder stays 1, so the table gets
    // the visible class; a width of 0 selects nae-table-invisible. sThisBorder keeps the
    // %ThisBorderColor% placeholder so each cell can substitute its column color or the table
    // color. A non-numeric width raises NumberFormatException after the show/hide opening has been
    // written.
    if (sBorderWidth != null && sBorderWidth.length() > 0)
    {
      iShowBorder = Integer.parseInt(sBorderWidth);
      sThisBorder = " border-width:"+iShowBorder+"px;"+ "%ThisBorderColor%";
      sColHeaderBorder = " border-width:"+iShowBorder+"px; "+sColHeaBorderColor+" ";
    }
    
    // Table drill down parameters, as defined by the parameterization of the table view, if available
    String sDrillDownAdditionSearchCriteria = view.getParameterForRenderer("drilldownaction", "~WCgdfMQqBzc1[table]");
    // Both drill-down values are passed, together with each cell's own drilldown parameter, to
    // buildDrillDownJavascript when generationMode is 4.
    String sDrillDownBehaviour = view.getParameterForRenderer("drilldownbehavior", "~WCgdfMQqBzc1[table]");
  
    // Column width, as defined by the parameterization of the table view, if available
    String sColumnWidth = view.getParameterForRenderer("columnwidth", "~WCgdfMQqBzc1[table]");
    // Row height, as defined by the parameterization of the table view, if available
    String sRowHeight = view.getParameterForRenderer("rowheight", "~WCgdfMQqBzc1[table]");
    
    // Table alignment, as defined by the parameterization of the table view, if available
    String sTAlign = "";
    sParameter = view.getParameterForRenderer("align", "~WCgdfMQqBzc1[table]");
    if (sParameter != null && sParameter.length() > 0)
    {
      // Written as an HTML align attribute on the table tag; for example, align=center gives
      // align="center".
      sTAlign = " align=\""+sParameter+"\" ";
    }
    
    // The normal face and size style body cells and totals, and they are the defaults that the
    // header pair overrides for header and row-title cells. An empty face and size 0 mean unset
    // for getFont; non-numeric sizes raise NumberFormatException.
    String NormalFontFace = "";
    int NormalFontSize = 0;
    String BoldFontFace = "";
    int BoldFontSize = 0;
    sParameter = view.getParameterForRenderer("tablefont", "~WCgdfMQqBzc1[table]");
    String parameterFontSize = view.getParameterForRenderer("tablefontsize", "~WCgdfMQqBzc1[table]");
    if (sParameter != null && sParameter.length() > 0)
      NormalFontFace = sParameter;
    if (parameterFontSize != null && parameterFontSize.length() > 0)
      NormalFontSize = Integer.parseInt(parameterFontSize);
    
    
    // The header face, size and headerfontcolor feed only sOpenFont.
    sParameter = view.getParameterForRenderer("headerfont", "~WCgdfMQqBzc1[table]");
    parameterFontSize = view.getParameterForRenderer("headerfontsize", "~WCgdfMQqBzc1[table]");
    String FontColor = view.getParameterForRenderer("headerfontcolor", "~WCgdfMQqBzc1[table]");
    if (sParameter != null && sParameter.length() > 0)
      BoldFontFace = sParameter;
    if (parameterFontSize != null && parameterFontSize.length() > 0)
      BoldFontSize = Integer.parseInt(parameterFontSize);
    
    // sOpenFont is the opening FONT tag for column names, row titles, row header cells and total
    // titles. Each place that appends it appends </FONT> only when it is non-empty, so tags stay
    // balanced. Header values win over table values: tablefont Arial with headerfontsize 3 gives
    // <FONT FACE="Arial" SIZE=3>.
    String sOpenFont = getFont(NormalFontFace, NormalFontSize, BoldFontFace, BoldFontSize, FontColor);
    
    
    // Table background color, as defined by the parameterization of the table view, if available
    String sBackgroundColor = "";
    String colorFormat = "";
    sParameter = view.getParameterForRenderer("backgroundcolor", "~WCgdfMQqBzc1[table]");
    if (sParameter != null && sParameter.length() > 0)
    {
      // The raw hex value is kept because it is reused as the last fallback for cell and
      // column-header backgrounds, while colorFormat is the ready CSS fragment for the table
      // style.
      sBackgroundColor = sParameter;
      colorFormat = " background-color:#"+sBackgroundColor+";";
    }

    // Object display, as defined by the parameterization of the table view, if available. Default is IT
    String sObjectDisplay = "IT";
    // Last fallback after the cell, row and column objectdisplay values. The cell switch
    // recognises TO, IO and IT; any other value is handled like IT.
    sParameter = view.getParameterForRenderer("objectdisplay", "~WCgdfMQqBzc1[table]");
    if (sParameter != null && sParameter.length() > 0)
      sObjectDisplay = sParameter;

    // Get cell picture, if any exists
    MegaObject oCellPicture = null;
    sParameter = view.getParameterForRenderer("cellpicture", "~WCgdfMQqBzc1[table]");
    // Last fallback in the row, column, cell, table order of pictures used for cell icons; the id
    // gets a ~ prefix before the lookup, as in getMetaPicture.
    if (sParameter != null && sParameter.length() > 0)
      oCellPicture = root.getCollection("~VkKHULaDr400[MetaPicture]").get("~"+sParameter);

    // Table style parameter css3
    String sTableStyle = " style=\"";
    // Border style
    String borderStyle = "";
    sParameter = view.getParameterForRenderer("tableborder", "~WCgdfMQqBzc1[table]");
    if (sParameter != null && sParameter.length() > 0)
    {
      // Codes map to CSS border styles: DOT dotted, DA dashed, SO solid, DOU double; any other
      // non-empty code gives solid. borderStyle stays separate because body cells use it when
      // their column sets no tableborder.
      switch (sParameter)
      {
        case "DOT": borderStyle = " border-"+"style: dotted;"; break;
        case "DA": borderStyle = " border-"+"style: dashed;"; break;
        case "SO": borderStyle = " border-"+"style: solid;"; break;
        case "DOU": borderStyle = " border-"+"style: double;"; break;
        default: borderStyle = " border-"+"style: solid;"; break;
      }
      sTableStyle = sTableStyle + borderStyle;
    }
    // Table width
    sParameter = view.getParameterForRenderer("tablewidth", "~WCgdfMQqBzc1[table]");
    if (sParameter != null && sParameter.length() > 0)
      sTableStyle = sTableStyle + "width: "+sParameter+";";
    // Border radius
    String sBorderRadius = view.getParameterForRenderer("borderradius", "~WCgdfMQqBzc1[table]");
    if (sBorderRadius != null && sBorderRadius.length() > 0)
      sTableStyle = sTableStyle + "border-radius: "+sBorderRadius+";";
    // Border style (inset, outset)
    sParameter = view.getParameterForRenderer("borderradiusstyle", "~WCgdfMQqBzc1[table]");
    if (sParameter != null && sParameter.length() > 0)
      sTableStyle = sTableStyle + "border: "+sParameter+";";
    // Border collapse style
    sParameter = view.getParameterForRenderer("bordercollapse", "~WCgdfMQqBzc1[table]");
    if (sParameter != null && sParameter.length() > 0)
      sTableStyle = sTableStyle + "border-collapse: "+sParameter+";";
    // Table Float Style
    sParameter = view.getParameterForRenderer("float", "~WCgdfMQqBzc1[table]");
    if (sParameter != null && sParameter.length() > 0)
      sTableStyle = sTableStyle + "float: "+sParameter+";";
    // Closes the style attribute, opened as style=", after the background color. Each fragment
    // ends with a semicolon so they join into one declaration list, e.g. style=" border-style:
    // dotted;width: 80%;".
    sTableStyle = sTableStyle + colorFormat+"\"";

    
    // Table id CSS
    String sTableId = view.getParameterForRenderer("tabledivid", "~WCgdfMQqBzc1[table]");
    // The wrapping div is written only for a non-empty tabledivid; the same test near the end
    // writes the closing </div>.
    if (sTableId != null && sTableId.equals("") == false)
    {
      ((StringBuffer) oOut).append("<div id=\""+sTableId+"\"; ");
      String sDiv = view.getParameterForRenderer("tabledivstyle", "~WCgdfMQqBzc1[table]");
      if (sDiv != null && sDiv.length() > 0)
        ((StringBuffer) oOut).append(" style=\""+sDiv+"\"");
      ((StringBuffer) oOut).append(">");
    }
    
    // Hide by default ? Default is false
    boolean bHideByDefault = false;
    sParameter = view.getParameterForRenderer("invisible", "~WCgdfMQqBzc1[table]");
    // Only the exact value "yes" counts; it only affects the CSS class chosen below.
    if (sParameter != null && sParameter.equals("yes"))
      bHideByDefault = true;
    
    // The invisible class is used when the border width is 0 or the table is hidden by default;
    // otherwise the visible class is used.
    String sClass = "";
    // Hide table borders when no border or hidden by default
    if (iShowBorder == 0 || bHideByDefault == true)
      sClass = "class=\"nae-table-invisible\"";
    else
        sClass = "class=\"nae-table-visible\"";
    // Start table content
    ((StringBuffer) oOut).append("<table "+sClass+" id=\"T_"+encodedInt+"\""+sTAlign+sTableStyle+">");

    // Get table boundaries, along each dimension
    Dimension oCol = dataset.getDimension(0);
    // In the default orientation oCol supplies the body rows (counted by iColSize) and oLine
    // supplies the table columns (counted by iLineSize), despite the names.
    Dimension oLine = dataset.getDimension(1);
    
    // Invert line and columns
    boolean bInvert = false;
    sParameter = view.getParameterForRenderer("invertaxes", "~WCgdfMQqBzc1[table]");
    if (sParameter != null && sParameter.equals("yes"))
    {
      // Swapping the dimensions is not enough on its own. bInvert also swaps the coordinates of
      // every dataset key and the rowspan/colspan parameters of cells below.
      bInvert = true;
      oCol = dataset.getDimension(1);
      oLine = dataset.getDimension(0);
    }
    
    int iColSize = oCol.getItemCount();
    // Both counts may shrink under the volume limit, and iColSize also under linelimit; the loops
    // below use these counts, not the dimension sizes.
    int iLineSize = oLine.getItemCount();

    // Check if hidden column
    List aColHidden = new ArrayList();
    // Hidden columns are stored by zero-based column index, boxed to Integer, so later contains(i)
    // calls match. The colgroup, header lines, body cells and totals all skip these indexes.
    for (int i = 0; i < iLineSize; i++)
    {
      Item ITitleCol = oLine.getItem(i);
      if (ITitleCol != null)
      {
        String HiddenColumn = ITitleCol.getItemRenderer().getParameter("hiddencolumn");
        if (HiddenColumn != null && HiddenColumn.equals("yes"))
          aColHidden.add(i);
      }
    }
    
    //--------------
    // Compute limited displayed data
    String sLimitedText = "";
    boolean limitedPMTView = AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(root);
    if (limitedPMTView && iColSize*iLineSize > iMaxDisplayedtemsTotal)
    {
      // When the cell count passes the cap, both sides become 70 if both exceed 70; otherwise only
      // the longer side is cut to the cap divided by the other. Example: 200 rows by 30 columns is
      // 6000 cells; only rows exceed 70, so iColSize becomes 5000/30 = 166, giving 4980 cells.
      int total = (int)Math.sqrt(iMaxDisplayedtemsTotal);
      if(iColSize > total && iLineSize > total)
      {
        iColSize = total;
        iLineSize = total;
      }
      else if(iColSize > total)
      {
        iColSize = iMaxDisplayedtemsTotal/iLineSize;
      }
      else
      {
        iLineSize = iMaxDisplayedtemsTotal/iColSize;
      }
      // A non-empty sLimitedText is what makes the notice span appear after the table.
      sLimitedText = AnalysisRenderingToolbox.getLimitedDisplayText(root, iMaxDisplayedtemsTotal);
    }
    
    // Read number of line limit
    sParameter = view.getParameterForRenderer("linelimit", "~WCgdfMQqBzc1[table]");
    if (sParameter != null && sParameter.length() > 0)
    {
      // Despite its name, linelimit caps body rows (iColSize) and only lowers the count: a limit
      // of 10 on 25 rows gives 10, while a limit of 40 changes nothing.
      int iColLimit = Integer.parseInt(sParameter);
      if (iColLimit < iColSize)
        iColSize = iColLimit;
    }

    // Number of header lines above the columns
    int iColLineNumber = 0;
    // Number of extra header lines; line j reads headercolj and verticaltextj from each column
    // item.
    sParameter = view.getParameterForRenderer("headercolnum", "~WCgdfMQqBzc1[table]");
    if (sParameter != null && sParameter.length() > 0)
      iColLineNumber = Integer.parseInt(sParameter);
    
    // Number of header columns before the rows
    int iRowColNumber = 0;
    // Number of extra row header cells per body line, read from headerrow1..n of the row items.
    // When non-zero, data cells are written with rowspan 1, and the row loop jumps over the row
    // items a spanning row item covered.
    sParameter = view.getParameterForRenderer("headerrownum", "~WCgdfMQqBzc1[table]");
    if (sParameter != null && sParameter.length() > 0)
      iRowColNumber = Integer.parseInt(sParameter);

    // Whether to show column titles. Default is show them
    boolean bShowColumnTitle = true;
    sParameter = view.getParameterForRenderer("showcolumntitles", "~WCgdfMQqBzc1[table]");
    if (sParameter != null && sParameter.length() > 0)
    {
      // Only the exact value "no" hides the column names. That also drops the end-column titles,
      // the row-titles line and the extra header lines, leaving only the title rows in thead.
      if (sParameter.equals("no"))
        bShowColumnTitle = false;
    }
    
    //---------------------------
    // Set columns width
    ((StringBuffer) oOut).append("<colgroup>");
    // Set width of the top left column
    ((StringBuffer) oOut).append("<col />");
    // Set width for the row header columns
    for (int i = 0; i < iRowColNumber; i++)
      ((StringBuffer) oOut).append("<col />");
    // Set width for the columns
    for (int i = 0; i < iLineSize; i++)
    {
      // Hidden columns get no col element, so the colgroup matches the visible cells. Each col
      // combines the header border width, the width (column columnwidth, else table columnwidth)
      // and the column border style.
      if (!aColHidden.contains(i))
      {
        Item ITitleCol = oLine.getItem(i);
        // default width
        String sColWidth = "";
        String sBorderType = "";
        if (ITitleCol != null)
        {
          String sParamWidth = ITitleCol.getItemRenderer().getParameter("columnwidth");
          // Default CSS style
          if (sParamWidth == null || sParamWidth.length() == 0)
            sParamWidth = sColumnWidth;

          if (sParamWidth != null && sParamWidth.length() > 0)
            sColWidth = " width: "+sParamWidth+"; ";
          
          // Border
          String MatBorderType = ITitleCol.getItemRenderer().getParameter("tableborder");
          if (MatBorderType != null && MatBorderType.length() > 0)
          {
            // Same code table as the table tableborder switch; a column without tableborder adds
            // no border-style to its col.
            switch (MatBorderType)
            {
              case "DOT": sBorderType = " border-"+"style: dotted;"; break;
              case "DA": sBorderType = " border-"+"style: dashed;"; break;
              case "SO": sBorderType = " border-"+"style: solid;"; break;
              case "DOU": sBorderType = " border-"+"style: double;"; break;
              default: sBorderType = " border-"+"style: solid;"; break;
            }
          }
        }
        ((StringBuffer) oOut).append("<col style=\""+sColHeaderBorder+sColWidth+sBorderType+ "\""+ " />");
      }
    }    
    ((StringBuffer) oOut).append("</colgroup>");
    //---------------------------

    // Table Header
    ((StringBuffer) oOut).append("<thead class=\"nae\" style=\""+sColHeaderBorder+"\""+">");

    // Add title
    boolean bShowTitle = true;
    sParameter = view.getParameterForRenderer("showtitle", "~WCgdfMQqBzc1[table]");
    if (sParameter != null && sParameter.length() > 0)
    {
      // Only the exact value "no" suppresses the title row; the row is also skipped when
      // tabletitle is empty.
      if (sParameter.equals("no"))
        bShowTitle = false;
    }
    if (bShowTitle)
    {
      sParameter = view.getParameterForRenderer("tabletitle", "~WCgdfMQqBzc1[table]");
      if (sParameter != null && sParameter.length() > 0)
      {
        String TitleFontFace = "";
        int TitleFontSize = 0;
        String TitleFontColor = "";
        String TitleFontFaceTemp = view.getParameterForRenderer("titlefont", "~WCgdfMQqBzc1[table]");
        String TitleFontSizeTemp = view.getParameterForRenderer("titlefontsize", "~WCgdfMQqBzc1[table]");
        if (TitleFontFaceTemp != null && TitleFontFaceTemp.length() > 0)
          TitleFontFace = TitleFontFaceTemp;
        
        if (TitleFontSizeTemp != null && TitleFontSizeTemp.length() > 0)
          TitleFontSize = Integer.parseInt(TitleFontSizeTemp);
        TitleFontColor = view.getParameterForRenderer("titletextcolor", "~WCgdfMQqBzc1[table]");
        
        // The title font uses only its own face and size, so with both unset getFont returns an
        // empty string and no FONT tag is written. The title color goes on the tr as a CSS color
        // instead.
        String sOpenTitleFont = getFont("", 0, TitleFontFace, TitleFontSize, "");
    
        ((StringBuffer) oOut).append("<tr");
        if (TitleFontColor != null && TitleFontColor.length() > 0)
          ((StringBuffer) oOut).append(" style=\"color: #"+TitleFontColor+";\"");
        ((StringBuffer) oOut).append(">");
        ((StringBuffer) oOut).append("<th class=\"empty\"></th>"+"<th class=\"naetitle\" ");
        ((StringBuffer) oOut).append("colspan=\""+iLineSize+"\">");
        ((StringBuffer) oOut).append(sOpenTitleFont);
        ((StringBuffer) oOut).append(sParameter);
        // Closes FONT only when one was opened.
        if (!sOpenTitleFont.equals("")) 
            ((StringBuffer) oOut).append("</FONT>");
        
        
        ((StringBuffer) oOut).append("</th></tr>");
        
      }
    }
    
    // Generic title for the columns, if any
    boolean bShowColumnTitles = false;
    String sTitlesColumn = "";
    sParameter = view.getParameterForRenderer("columntitles", "~WCgdfMQqBzc1[table]");
    if (sParameter != null && sParameter.length() > 0)
    {
      // A non-empty columntitles text is written as one header cell spanning iLineSize columns,
      // after empty cells for the corner and the row header columns.
      bShowColumnTitles = true;
      sTitlesColumn = sParameter;
    }
    
    // Add column title
    if(bShowColumnTitles)
    {
      ((StringBuffer) oOut).append("<tr>");
      ((StringBuffer) oOut).append("<th class=\"empty\"></th>");
      for (int i = 0; i < iRowColNumber; i++)
        ((StringBuffer) oOut).append("<th class=\"empty\"></th>");
      ((StringBuffer) oOut).append("<th class=\"nae\" ");
      ((StringBuffer) oOut).append("colspan=\""+iLineSize+"\">");
      ((StringBuffer) oOut).append(sTitlesColumn);
      ((StringBuffer) oOut).append("</th></tr>");
    }
    
    // Titles of the row header columns, separated by #_#
    String sMaxColumTitle = null;
    boolean useMaxColumTitle = false;
    sParameter = view.getParameterForRenderer("rowtitles", "~WCgdfMQqBzc1[table]");
    // Labels for the row header columns, separated by "#_#": "Region#_#Country" gives two header
    // cells. With no extra header lines they form a line after the column names; otherwise they
    // replace the corner cells of the last extra header line.
    sMaxColumTitle = sParameter;
    if (sParameter != null && sParameter.length() > 0)
    {
      useMaxColumTitle = true;
    }
    
    // Compute the simple table property (no cell spans over several cells)
    boolean simpleTable = true;
    // Scanning starts at dataset item index 1. Any item with a rowspan or colspan other than empty
    // or "1", or any entry holding more than one Item, clears simpleTable. Sort icons are written
    // only while it stays true.
    for (int l=1; l < dataset.getItemCount(); l++)
    {
      Object o = dataset.getItems(l);
      Item columnItem = null;
      if (o instanceof Item)
      {
        columnItem = (Item)o;
        String rowSpan = columnItem.getItemRenderer().getParameter("rowspan");
        String colSpan = columnItem.getItemRenderer().getParameter("colspan");
        if (rowSpan != null && rowSpan.equals("") == false && rowSpan.equals("1") == false)
        {
          simpleTable = false;
          break;
        }
        else if (simpleTable == true && colSpan != null && colSpan.equals("") == false && colSpan.equals("1") == false)
        {
          simpleTable = false;
          break;
        }
      }
      else if (o != null && o instanceof Item[])
      {
        Item[] columnItems = (Item[])o;
        if (columnItems.length > 1)
        {
          simpleTable = false;
          break;
        }
      }
    }
    
    // Write column names
    if (bShowColumnTitle)
    {
      // Sorting disabled by the view parameterization
      if(view.getParameterForRenderer("sortablecol", "~WCgdfMQqBzc1[table]").equals("false")) 
      {
        // The view's sortablecol=false removes every sort icon by clearing simpleTable, which only
        // the header sort checks read after this point.
        simpleTable = false;
      }
      
      // Compute the first column header
      Item firstRowItem = oCol.getItem(0);
      Item secondRowItem = oCol.getItem(1);
      
      // The corner gets a sort icon for client column 0 only when the first two row items exist,
      // are not BlankItem and the table is simple; otherwise it is an empty header cell. Data
      // column i is passed to NAEsortTable as i+1.
      if (firstRowItem != null && !(firstRowItem instanceof BlankItem) && secondRowItem != null && !(secondRowItem instanceof BlankItem) && simpleTable) 
      {
        ((StringBuffer) oOut).append("<tr>");
        ((StringBuffer) oOut).append("<th><span id=\"T_"+encodedInt+"_C_"+(0)+"\" style=\"cursor:pointer;\" onClick=\"NAEsortTable('T_"+encodedInt+"', "+0+", 0, false)\"><img src=\""+ AnalysisRenderingToolbox.getResourceURL("sort_asc.gif", reportFilterObject, root) +"\"/></span></th>");
      }
      else
      {
        ((StringBuffer) oOut).append("<tr>");
        ((StringBuffer) oOut).append("<th class=\"empty\"></th>");
        
      }
      // Empty cells above the row header columns
      for (int i = 0; i < iRowColNumber; i++)
        ((StringBuffer) oOut).append("<th class=\"empty\"></th>");
      
      // Format data
      for (int i = 0; i < iLineSize; i++)
      {
        if (!aColHidden.contains(i))
        {
          // Get column name
          Item ITitleCol = oLine.getItem(i);
          // Defaults to true so that only an explicit "false" on the column turns vertical text
          // off; it matters only when the table verticaltext is true.
          boolean bVerticalTitle = true;
          String sColOnClick = "";
          String sColCursor = "";
          if (ITitleCol != null)
          {
            sParameter = ITitleCol.getItemRenderer().getParameter("verticaltext");
            if (sParameter != null)
            {
              if (sParameter.equals("false"))
                bVerticalTitle = false;
              else if (sParameter.equals("true"))
                bVerticalTitle = true;
            }
            // Hyperlink on the object of the column title
            if (ITitleCol instanceof MegaObjectProperty && generationMode == 4)
            {
              // In generationMode 4, a column title bound to an object gets an onClick and a
              // pointer cursor, but only when the object exists and the toolbox returns a
              // non-empty script.
              MegaObject currentMegaObj = root.getObjectFromID(((MegaObjectProperty)ITitleCol).getObject());
              String onClickInsert = "";
              if (currentMegaObj.exists())
                onClickInsert = AnalysisRenderingToolbox.buildCurrentPropertiesScript(currentMegaObj.getProp("~310000000D00[Absolute Identifier]"));
              
              if (onClickInsert.equals("") == false)
              {
                sColOnClick = " onClick=\""+onClickInsert+"\"";
                sColCursor = " cursor:pointer; ";
              }
            }
          }
          
          // Title to display
          String verticalAlign = "";
          String sTitleCol;
          if (bIsVerticalText && bVerticalTitle)
          {
            // The parameter name contains spaces and must equal "Yes" exactly; the icon-first
            // variant also aligns the header to the bottom.
            if (view.getParameterForRenderer("Icon before Text", "~WCgdfMQqBzc1[table]").equals("Yes"))
            {
              sTitleCol = AnalysisRenderingToolbox.getVerticalItemHTML(ITitleCol, root, reportFilterObject, true);
              verticalAlign = "vertical-align:bottom; ";
            }
            else
              sTitleCol = AnalysisRenderingToolbox.getVerticalItemHTML(ITitleCol, root, reportFilterObject, false);
          }
          else
            sTitleCol = AnalysisRenderingToolbox.getItemHTML(ITitleCol, root, reportFilterObject);
          
          // Column width
          String sColWidth = "";
          // Background Color of the column header
          String colColorFormat = "";
          // Align Column
          String sColAlign = "";
          // Vertical Align Column
          String sColVAlign = "";
          // Padding to the column
          String padding = "";
          // Stays 1 when the column item is null or sets no colspan.
          int colspan_value_from_col = 1;
          
          if (ITitleCol != null) 
          {
            //Get the span value from the cols to maintain the correct sizing of the columns
            String colspan_value = ITitleCol.getItemRenderer().getParameter("colspan");
            // A column item with colspan n yields one th with colspan n. The loop index then jumps
            // by n-1, so the next n-1 column items get no cell: colspan 3 at i=2 writes one cell
            // and resumes at i=5. Non-numeric values raise NumberFormatException.
            if (colspan_value != null && colspan_value.length() > 0)
              colspan_value_from_col = Integer.valueOf(colspan_value);
            
            //increase the column index in order to maintain the proper number of columns
            i = i + colspan_value_from_col - 1;
  
            String sParamWidth = ITitleCol.getItemRenderer().getParameter("columnwidth");
            // Default CSS Style
            if (sParamWidth == null || sParamWidth.length() == 0)
              sParamWidth = sColumnWidth;
            
            // Width comes from the column columnwidth, else the table columnwidth; with neither
            // set, no width is written.
            if (sParamWidth != null && sParamWidth.length() > 0)
              sColWidth = "width: "+sParamWidth+";";
            
            // Col Align
            sParameter = ITitleCol.getItemRenderer().getParameter("colheaderalign");
            if (sParameter != null && sParameter.length() > 0)
              sColAlign = "text-align:" + sParameter + "; ";
            else
            {
              // Default CSS alignment
              sColAlign = view.getParameterForRenderer("colheaderalign", "~WCgdfMQqBzc1[table]");
              if (sColAlign != null && sColAlign.length() > 0)
                sColAlign = "text-align:" + sColAlign + "; ";
            }
            
            // Col Vertical Align
            sParameter = ITitleCol.getItemRenderer().getParameter("colheadervalign");
            if (sParameter != null && sParameter.length() > 0)
              sColVAlign = "vertical-align:"+ sParameter + "; ";
            else
            {
              // Default CSS alignment
              sColVAlign = view.getParameterForRenderer("colheadervalign", "~WCgdfMQqBzc1[table]");
              if (sColVAlign != null && sColVAlign.length() > 0)
                sColVAlign = "vertical-align:"+ sColVAlign + "; ";
            }
            
            // Column header color, default is the table background color
            sParameter = ITitleCol.getItemRenderer().getParameter("colheadercolor");
            // Header background order: column colheadercolor, then table colheadercolor, then the
            // table backgroundcolor.
            if (sParameter != null && sParameter.length() > 0)
              colColorFormat = " background-color:#"+sParameter+"; ";
            else
            {
              String defaultColor = view.getParameterForRenderer("colheadercolor", "~WCgdfMQqBzc1[table]");
              if (defaultColor != null && defaultColor.length() > 0)
                colColorFormat = " background-color:#"+defaultColor+"; ";
              else if (colorFormat != null && colorFormat.length() > 0)
                colColorFormat = " background-color:#"+sBackgroundColor+"; ";
            }
            
            // Padding to the column(s)
            sParameter = ITitleCol.getItemRenderer().getParameter("padding");
            if (sParameter != null && sParameter.length() > 0)
              padding = " padding:"+sParameter+"; ";
          }
  
          // Check if column is actually empty
          if (sTitleCol.length() >= 1)
          {
            String strColorAutomatic = "";
            if (!colColorFormat.equals(""))
            {
              // getAutomaticTextColor finds the # inside the CSS fragment, so "
              // background-color:#336699; " works directly and yields white text. The color
              // declaration is placed before the background in the style.
              strColorAutomatic = getAutomaticTextColor(colColorFormat);
            }
            
            // Apply specific style in title line if row titles are displayed
            if (iColLineNumber == 0 && sMaxColumTitle != null && useMaxColumTitle)
            {
              ((StringBuffer) oOut).append("<th rowspan=\""+1+"\""+"colspan=\""+colspan_value_from_col+"\" class=\"nae\""+" style=\" "+verticalAlign+sColAlign+sColVAlign+padding+sColCursor+sColWidth+strColorAutomatic+colColorFormat+"border-bottom: 0px solid transparent; "+"\""+sColOnClick+">" + sOpenFont + sTitleCol);
            }
            else
            {
              ((StringBuffer) oOut).append("<th rowspan=\""+1+"\""+"colspan=\""+colspan_value_from_col+"\" class=\"nae\""+" style=\" "+verticalAlign+sColAlign+sColVAlign+padding+sColCursor+sColWidth+sColHeaderBorder+strColorAutomatic+colColorFormat+ "\"" +sColOnClick+">" + sOpenFont + sTitleCol);
            }
          }
          else
            ((StringBuffer) oOut).append("<th class=\"empty\" style=\" "+sColWidth+ "\"" + ">");

          // Sort image for sortable columns
           if (ITitleCol != null)
           {
              String sOrderable = ITitleCol.getItemRenderer().getParameter("sortablecol");
              String sParameterSortableHeader = view.getParameterForRenderer("sortablecol", "~WCgdfMQqBzc1[table]");
              boolean isOrdreable = ITitleCol.isOrderable();
              // The column is sortable when the item reports isOrderable, the column sortablecol
              // is "true", or the table sortablecol is "true", and only while simpleTable is true.
              if ((isOrdreable || sOrderable != null && sOrderable.equals("true") || sParameterSortableHeader != null  && sParameterSortableHeader.equals("true")) && simpleTable)
              {
                // check if there is some metaassociationend after
                boolean hasMeta = false;
                // Looks at the value at key 1,(i+1), the first body row of this column. If it is
                // an Object[], its element 2 is cast to Boolean and passed to NAEsortTable as the
                // last argument; otherwise false is passed.
                Item getSubTitle = dataset.getItem("1"+","+(i+1));
                if (getSubTitle instanceof Value)
                {
                  Object oValue = ((Value)getSubTitle).getValue();
                  if (oValue instanceof Object[])
                    hasMeta = (Boolean)((Object[]) oValue)[2];
                }
                
                ((StringBuffer) oOut).append("<span id=\"T_"+encodedInt+"_C_"+(i+1)+"\" style=\"cursor:pointer;\" onClick=\"NAEsortTable('T_"+encodedInt+"', "+(i+1)+", 0, false,"+hasMeta+")\"><img src=\""+ AnalysisRenderingToolbox.getResourceURL("sort_asc.gif", reportFilterObject, root) +"\"/></span>");
              }
          }
          if(!sOpenFont.equals("") && sTitleCol.length() >= 1)
          ((StringBuffer) oOut).append("</FONT>");
          
          ((StringBuffer) oOut).append("</th>");
        }
      }

    //---------------------------
    // Format new columns
    if (arrayEndCol != null)
    {
      for (String sEndCol : arrayEndCol)
      {
        String strCodeTemplate = null;
        switch (sEndCol)
        {
          // Each known option selects a code template whose text becomes the header. An unknown
          // option still writes a header cell, with a null template name.
          case "sum": strCodeTemplate = "~ymfTyXtYIXL0[Table - Sum]"; break;
          case "avg": strCodeTemplate = "~QpfT5ZtYIrQ0[Table - Average]"; break;
          case "max": strCodeTemplate = "~cnfTzZtYI1W0[Table - Max]"; break;
          case "min": strCodeTemplate = "~jpfTmatYIDb0[Table - Min] "; break;
          default: break;
        }
        // Add specific Title
        String rowSpan = "";
        // When the row-titles line follows, end-column titles span it with rowspan 2.
        if (useMaxColumTitle)
          rowSpan = "rowspan=\"2\"";
        
        ((StringBuffer) oOut).append("<th class=\"nae\" id=\"endcol\" "+rowSpan+">");
        ((StringBuffer) oOut).append(sOpenFont);
        ((StringBuffer) oOut).append(AnalysisRenderingToolbox.getCodeTemplate(strCodeTemplate, root));
        
        if(!sOpenFont.equals(""))
        ((StringBuffer) oOut).append("</FONT>");
        
        ((StringBuffer) oOut).append("</th>");
      }
    }
    //---------------------------
    
    ((StringBuffer) oOut).append("</tr>");

    // Titles of the row header columns
    if (iColLineNumber == 0 && sMaxColumTitle != null && useMaxColumTitle)
    {
      // Each label becomes one header cell; these cells follow the closed column-name tr.
      String arMaxColName[] = sMaxColumTitle.split("#_#");
      for (String maxColName : arMaxColName)
      {
        ((StringBuffer) oOut).append("<th class=\"nae\">"+maxColName+"</th>");
      }
      // One empty cell per column index fills the rest of this line. With border-top removed here
      // and border-bottom removed on the column names above, the two lines look joined.
      for (int i = 1; i <= iLineSize; i++)
      {
        ((StringBuffer) oOut).append("<th class=\"nae\" style=\" border-top: 0px solid transparent; \"></th>");
      }
    }
    

    // Additional header lines above the columns
    for (int j = 1; j <= iColLineNumber; j++)
    {
      ((StringBuffer) oOut).append("<tr>");

      // On the last extra line the row titles replace the corner and row header cells; other lines
      // get empty cells there.
      if (sMaxColumTitle != null && useMaxColumTitle && j == iColLineNumber)
      {
        String arMaxColName[] = sMaxColumTitle.split("#_#");
        for (String maxColName : arMaxColName)
        {
          ((StringBuffer) oOut).append("<th class=\"nae\">"+maxColName+"</th>");
        }
      }
      else
      {
        ((StringBuffer) oOut).append("<th class=\"empty\"></th>");
        for (int i = 0; i < iRowColNumber; i++)
          ((StringBuffer) oOut).append("<th class=\"empty\"></th>");
      }
      for (int i = 0; i < iLineSize; i++)
      {
        if (!aColHidden.contains(i))
        {
          // Get column name
          Item ITitleCol = oLine.getItem(i);
          boolean bVerticalTitle = true;
          String sTitleCol = "";
          String sColWidth = "";
          String sColAlign = "";
          String sColVAlign = "";
          String sColOver = "";
          String padding = "";
          if (ITitleCol != null)
          {
            // Line j reads its own parameters, suffixed with the 1-based line number, e.g.
            // headercol2 and verticaltext2 on the second extra line.
            sParameter = ITitleCol.getItemRenderer().getParameter("verticaltext"+j);
            if (sParameter != null && sParameter.equals("false"))
              bVerticalTitle = false;
            sTitleCol = ITitleCol.getItemRenderer().getParameter("headercol"+j);
            sColWidth = ITitleCol.getItemRenderer().getParameter("columnwidth");
            sColAlign = ITitleCol.getItemRenderer().getParameter("colheaderalign");
            sColVAlign = ITitleCol.getItemRenderer().getParameter("colheadervalign");
            sColOver = ITitleCol.getItemRenderer().getParameter("colheadercolor");
            padding = ITitleCol.getItemRenderer().getParameter("padding");
          }

          // Parse Title Header Parameters: title#_#colspan
          String[] arParams = sTitleCol.split("#_#");
          // headercolj must be title#_#span: "Q1#_#3" gives one cell titled Q1 spanning three
          // columns and skips the next two column items. A missing value, one without the
          // separator, or a non-numeric span raises an exception here. So every column not covered
          // by a span needs the parameter on each extra line.
          int iColspan = Integer.valueOf(arParams[1]);
          i = i + iColspan - 1;
          
          String sColHeaderOnClick = "";
          String sColHeaderCursor = "";
          Item multiObject = null;
          // A title starting with ~ is treated as an object reference shown through a
          // MegaObjectProperty, clickable in generationMode 4 when the object exists; any other
          // title becomes plain Text.
          if (arParams[0].startsWith("~"))
          {
            multiObject = new MegaObjectProperty(arParams[0], "~Z20000000D60[Short Name]");
            if(generationMode == 4)
            {
              //check whether the name has to be displayed as a hyperlink (update the onClick parameter)
              MegaObject currentMegaObj = root.getObjectFromID(((MegaObjectProperty)multiObject).getObject());
              String onClickInsert = "";
              if (currentMegaObj.exists())
              {
                onClickInsert = AnalysisRenderingToolbox.buildCurrentPropertiesScript(currentMegaObj.getProp("~310000000D00[Absolute Identifier]"));
              }
              
              if (onClickInsert.equals("") == false)
              {
                sColHeaderOnClick = " onClick=\""+onClickInsert+"\"";
                sColHeaderCursor = " cursor:pointer; ";
              }
            }
          }
          else
          {
            multiObject = new Text(arParams[0], false);
          }
          
          String verticalAlign = "";
          String sContentHTML;
          // Title to display
          if (bIsVerticalText && bVerticalTitle)
          {
            if (view.getParameterForRenderer("Icon before Text", "~WCgdfMQqBzc1[table]").equals("Yes"))
            {
              sContentHTML = AnalysisRenderingToolbox.getVerticalItemHTML(multiObject, root, reportFilterObject, true);
              verticalAlign = "vertical-align:bottom; ";
            }
            else
              sContentHTML = AnalysisRenderingToolbox.getVerticalItemHTML(multiObject, root, reportFilterObject, false);
          }
          else
          {
            sContentHTML = AnalysisRenderingToolbox.getItemHTML(multiObject, root, reportFilterObject);
          }
          
          // get the width parameter
          String CellWidthParameter = "";
          String CellBackColorParameter = "";
          String CellPadding = "";
          // Unlike the column-name line, the width here is an HTML width attribute, and the
          // background has no table-background fallback.
          if (sColWidth == null || sColWidth.length() == 0)
            sColWidth = sColumnWidth;
          if (sColWidth != null && sColWidth.length() > 0)
            CellWidthParameter = " width=\""+sColWidth+"\"";
          
          // get the alignment parameter
          String CellAligneParameter;
          if (sColAlign != null && sColAlign.length() > 0)
            CellAligneParameter = "text-align:" + sColAlign + "; ";
          else
          {
            // Default CSS alignment
            CellAligneParameter = view.getParameterForRenderer("colheaderalign", "~WCgdfMQqBzc1[table]");
            if (CellAligneParameter != null && CellAligneParameter.length() > 0)
              CellAligneParameter = "text-align:" + CellAligneParameter + "; ";
          }
          
          // get the vertical align parameter
          String VertCellAlignParameter;
          if (sColVAlign != null && sColVAlign.length() > 0)
            VertCellAlignParameter = "vertical-align:" + sColVAlign + "; ";
          else
          {
            // Default CSS alignment
            VertCellAlignParameter = view.getParameterForRenderer("colheadervalign", "~WCgdfMQqBzc1[table]");
            if (VertCellAlignParameter != null && VertCellAlignParameter.length() > 0)
              VertCellAlignParameter = "vertical-align:" + VertCellAlignParameter + "; ";
          }
          
          // get the background color parameter
          if (sColOver != null && sColOver.length() > 0)
            CellBackColorParameter = " background-color:#"+sColOver+"; ";
          else
          {
            sParameter = view.getParameterForRenderer("colheadercolor", "~WCgdfMQqBzc1[table]");
            if (sParameter != null && sParameter.length() > 0)
              CellBackColorParameter = " background-color:#"+sParameter+"; ";
          }

          // get the padding parameter
          if (padding != null && padding.length() > 0)
            CellPadding = " padding:"+padding+ "; ";

          // Check if column is actually empty
          if (sContentHTML.length() >= 1)
          {
            String strColorAutomatic = "";
            if (!CellBackColorParameter.equals(""))
            {
              strColorAutomatic = getAutomaticTextColor(CellBackColorParameter);
            }
            
            ((StringBuffer) oOut).append("<th colspan=\""+iColspan+"\" class=\"nae\""+CellWidthParameter+" style=\" "+verticalAlign+CellAligneParameter+VertCellAlignParameter+CellPadding+sColHeaderBorder+strColorAutomatic+CellBackColorParameter+sColHeaderCursor + "\" " + sColHeaderOnClick + ">" + sOpenFont + sContentHTML);
          }
          else
            ((StringBuffer) oOut).append("<th class=\"empty\""+CellWidthParameter+">");

          // Same guard as the opening: FONT is closed only when sOpenFont was written with
          // content.
          if(!sOpenFont.equals("") && sContentHTML.length() >= 1)
            ((StringBuffer) oOut).append("</FONT>");
          // Close table column
          ((StringBuffer) oOut).append("</th>");
        }
        
      }

      
      //---------------------------
      // Format new columns
      if (arrayEndCol != null)
      {
        // The end-column titles are repeated on each extra header line, without the rowspan used
        // on the column-name line.
        for (String sEndCol : arrayEndCol)
        {
          String strCodeTemplate = null;
          switch (sEndCol)
          {
            case "sum": strCodeTemplate = "~ymfTyXtYIXL0[Table - Sum]"; break;
            case "avg": strCodeTemplate = "~QpfT5ZtYIrQ0[Table - Average]"; break;
            case "max": strCodeTemplate = "~cnfTzZtYI1W0[Table - Max]"; break;
            case "min": strCodeTemplate = "~jpfTmatYIDb0[Table - Min] "; break;
            default: break;
          }
          // Add specific Title
          ((StringBuffer) oOut).append("<th class=\"nae\" id=\"endcol\" >");
          ((StringBuffer) oOut).append(sOpenFont);
          ((StringBuffer) oOut).append(AnalysisRenderingToolbox.getCodeTemplate(strCodeTemplate, root));
          
          if(!sOpenFont.equals(""))
          ((StringBuffer) oOut).append("</FONT>");
          
          ((StringBuffer) oOut).append("</th>");
        }
      }
      //---------------------------
      ((StringBuffer) oOut).append("</tr>");

    } 
      ((StringBuffer) oOut).append("</thead>");
    }else
      ((StringBuffer) oOut).append("</thead>");
    //---------------------------
    // Format table content
    ((StringBuffer) oOut).append("<tbody>");

    // Cells already covered by a spanning cell
    List aColSpan = new ArrayList();
    
    // Initialize Column Total table value
    double[][] arCurrentCol = null;
    if (arrayOption != null)
    {
      // One accumulator per total option and column index, sized iLineSize after any limit. sum
      // and avg start at 0, max at -Double.MAX_VALUE and min at Double.MAX_VALUE. A max or min
      // that never receives a value keeps its start value and prints as an empty cell; unknown
      // options stay 0.
      arCurrentCol = new double[arrayOption.length][iLineSize];
      int iOption = 0;
      for (String sOption : arrayOption)
      {
        for (int i = 0; i < iLineSize; i++)
        {
          if (!aColHidden.contains(i))
          {
            switch (sOption)
            {
              case "sum":
              case "avg": arCurrentCol[iOption][i] = 0; break;
              case "max": arCurrentCol[iOption][i] = -Double.MAX_VALUE; break;
              case "min": arCurrentCol[iOption][i] = Double.MAX_VALUE; break;
              default: break;  
            }
          }
        }
        iOption++;
      }
    }
    
    // Fill the table lines
    for (int j = 0; j < iColSize; j++)
    {
      // Initialize Line Total table value
      double[] arCurrentLine = null;
      if (arrayEndCol != null)
      {
        // Row accumulators are created afresh for every row item, with the same start values as
        // the column ones.
        arCurrentLine = new double[arrayEndCol.length];
        int iOption = 0;
        for (String sOption : arrayEndCol)
        {
          switch (sOption)
          {
            case "sum":
            case "avg": arCurrentLine[iOption] = 0; break;
            case "max": arCurrentLine[iOption] = -Double.MAX_VALUE; break;
            case "min": arCurrentLine[iOption] = Double.MAX_VALUE; break;
            default: break;  
          }
          iOption++;
        }
      }
      // Get row title
      Item ITitleRow = oCol.getItem(j);
      // Number of lines covered by the row
      int iLineNumber = 1;
      // Row color
      String sColor = null;
      // These values come from the row item and are shared by every line of the row and every cell
      // in it.
      String sRowItemHeight = null;
      String sRowAlign = null;
      String sRowBackColor = "";
      String sRowColOver = "";
      String sColHeader = "";
      String sColHeadVAlign = "";
      String sRowObjectDisplay = "";
      String sPadding = "";
      //for object picture
      MegaObject oRowPicture = null;
      String sRowOnClick = "";
      String sRowCursor = "";
      boolean bRowBold = false;
      if (ITitleRow != null) 
      {
        // Row-level values: color is the third fallback for cell backgrounds, align the third for
        // cell alignment, and objectdisplay the second for object display. A row picture comes
        // first among pictures.
        sColor = ITitleRow.getItemRenderer().getParameter("color");
        sRowAlign = ITitleRow.getItemRenderer().getParameter("align");
        sRowItemHeight = ITitleRow.getItemRenderer().getParameter("rowheight");
        sRowColOver = ITitleRow.getItemRenderer().getParameter("rowheadercolor");
        String sRowHeaderAlign = ITitleRow.getItemRenderer().getParameter("rowheaderalign");
        String sRowHeaderVAlign = ITitleRow.getItemRenderer().getParameter("rowheadervalign");
        sRowObjectDisplay = ITitleRow.getItemRenderer().getParameter("objectdisplay");
        //Add cell picture
        String oOCellPicture = ITitleRow.getItemRenderer().getParameter("cellpicture");
        // getMetaPicture adds the ~ prefix and releases its collection.
        if (oOCellPicture != null && oOCellPicture.length() > 0)
          oRowPicture = getMetaPicture(root, oOCellPicture);
        
        if (sRowHeaderAlign != null && sRowHeaderAlign.length() > 0)
          sColHeader = "text-align:" + sRowHeaderAlign + "; ";
        else
        {
          // Default CSS alignment
          sColHeader = view.getParameterForRenderer("rowheaderalign", "~WCgdfMQqBzc1[table]");
          if (sColHeader != null && sColHeader.length() > 0)
            sColHeader = "text-align:"+ sColHeader + "; ";
        }

        if (sRowHeaderVAlign != null && sRowHeaderVAlign.length() > 0)
          sColHeadVAlign = "vertical-align:" + sRowHeaderVAlign + "; ";
        else
        {
          // Default CSS alignment
          sColHeadVAlign = view.getParameterForRenderer("rowheadervalign", "~WCgdfMQqBzc1[table]");
          if (sColHeadVAlign != null && sColHeadVAlign.length() > 0)
            sColHeadVAlign = "vertical-align:"+sColHeadVAlign + "; ";
        }
        
        // Check if row span
        String rowspan_value = ITitleRow.getItemRenderer().getParameter("rowspan");
        if (rowspan_value != null && rowspan_value.length() > 0)
        {
          // rowspan n on a row item makes the inner loop write up to n tr lines for it, with the
          // row title cell spanning all n. When headerrownum is non-zero, the outer loop then
          // skips the next n-1 row items; otherwise they are still visited. Non-numeric values
          // raise NumberFormatException.
          iLineNumber = Integer.parseInt(rowspan_value);
        }
        
        String BoldFont = ITitleRow.getItemRenderer().getParameter("bold");
        if(BoldFont != null && BoldFont.equals("yes"))
        {
          // Row bold wraps the content of each data cell of the row in b tags; the row title is
          // not affected.
          bRowBold = true;
        }
        
        //Add padding to the row title cells
        sParameter = ITitleRow.getItemRenderer().getParameter("padding");
        if (sParameter != null && sParameter.length() > 0)
          sPadding = " padding:"+sParameter+ "; ";

        // Hyperlink on the object of the row title
        if (ITitleRow instanceof MegaObjectProperty && generationMode == 4)
        {
          MegaObject currentMegaObj = root.getObjectFromID(((MegaObjectProperty)ITitleRow).getObject());
          String onClickInsert = "";
          if (currentMegaObj.exists())
          {
            onClickInsert = AnalysisRenderingToolbox.buildCurrentPropertiesScript(currentMegaObj.getProp("~310000000D00[Absolute Identifier]"));
          }
          
          if (onClickInsert.equals("") == false)
          {
            sRowOnClick = " onClick=\""+onClickInsert+"\"";
            sRowCursor = " cursor:pointer; ";
          }
        }
      }

      // Allocate as many row as specified in parameters
      for (int i = 1; i <= iLineNumber; i++)
      {
        String macVerticaltext = "";
        if (i == 1)
          macVerticaltext = AnalysisRenderingToolbox.getItemHTML(ITitleRow, root, reportFilterObject);
        
        StringBuffer sMatrix = new StringBuffer("");
        String sHeight = "";
        
        // Falls back to the table rowheight. Since the variable is reassigned, later lines of the
        // same row reuse the resolved value.
        if (sRowItemHeight == null || sRowItemHeight.length() == 0)
          sRowItemHeight = sRowHeight;
        
        if (sRowItemHeight != null && sRowItemHeight.length() > 0)
          sHeight = " height=\""+sRowItemHeight+"\"";
        
        if (sRowColOver != null && sRowColOver.length() > 0)
          sRowBackColor = " background-color:#"+sRowColOver+"; ";
        else
        { 
          // The table rowheadercolor is consulted only when the row item sets none.
          sRowColOver = view.getParameterForRenderer("rowheadercolor", "~WCgdfMQqBzc1[table]");
          if (sRowColOver != null && sRowColOver.length() > 0)
            sRowBackColor = " background-color:#"+sRowColOver+"; ";
        }
  
        // Actually write down row name, if title is actually provided
        boolean bWriteLine = false;
        // bWriteLine decides whether this tr reaches the output. It becomes true for a row title,
        // a continuation line, a cell with content longer than one character,
        // displayemptycell=yes, or a rendered nested view. A first line with no title and only
        // empty cells is dropped.
        if (macVerticaltext.length() >= 1)
        {
          String strColorAutomatic = "";
          if (!sRowBackColor.equals(""))
          {
            // The row title text color follows the row header background; without a background, no
            // color is written.
            strColorAutomatic = getAutomaticTextColor(sRowBackColor);
          }
          
          sMatrix.append("<tr>");
          // The title cell carries rowspan iLineNumber so it covers every line of the row item.
          sMatrix.append("<th class=\"nae\"" + sHeight + " style=\" "+ sColHeader+sColHeadVAlign +sPadding+sColHeaderBorder+strColorAutomatic+sRowBackColor+sRowCursor+"\" "+" rowspan=\""+iLineNumber+"\""+sRowOnClick+ ">");
          sMatrix.append(sOpenFont);
          sMatrix.append(macVerticaltext);
          
          if(!sOpenFont.equals("") )
            sMatrix.append("</FONT>");
          
          sMatrix.append("</th>");
          bWriteLine = true;
        }
        else
        {
          sMatrix.append("<tr>");
          // An untitled first line still needs a corner placeholder. Continuation lines get none
          // because the title cell above spans into them.
          if (i == 1)
            sMatrix.append("<th class=\"empty\"></th>");
          else
            bWriteLine = true;
        }
        
        // Additional row header columns
        for (int m = 1; m <= iRowColNumber; m++)
        {
          // Line i of the row reads its headerrowm value from row item j+i-1, so each line of a
          // spanned row can supply its own header cells. Empty values and values starting with
          // "skip" produce no cell.
          Item ILineTitleRow = oCol.getItem(j + i - 1);
          if (ILineTitleRow != null)
          {
            String CellResultHTML = ILineTitleRow.getItemRenderer().getParameter("headerrow"+m);
            if (CellResultHTML != null && CellResultHTML.equals("") != true && CellResultHTML.startsWith("skip") == false)
            {
              // title#_#rowspan
              String[] arRowParams = CellResultHTML.split("#_#");
              // A value without the #_# separator has no arRowParams[1] and raises
              // ArrayIndexOutOfBoundsException. A non-numeric span raises NumberFormatException.
              int iRowspan = Integer.valueOf(arRowParams[1]);
              String sRowHeaderOnClick = "";
              String sRowHeaderCursor = "";
              Item oMegaObj = null;
              // Same rule as for extra header titles: a leading ~ means an object reference,
              // clickable in generationMode 4, otherwise plain text.
              if (arRowParams[0].startsWith("~"))
              {
                oMegaObj = new MegaObjectProperty(arRowParams[0], "~Z20000000D60[Short Name]");
                if(generationMode == 4)
                {
                  MegaObject currentMegaObj = root.getObjectFromID(((MegaObjectProperty)oMegaObj).getObject());
                  String onClickInsert_pro = "";
                  if (currentMegaObj.exists())
                  {
                    onClickInsert_pro = AnalysisRenderingToolbox.buildCurrentPropertiesScript(currentMegaObj.getProp("~310000000D00[Absolute Identifier]"));
                  }
                  
                  if (onClickInsert_pro.equals("") == false)
                  {
                    sRowHeaderOnClick = " onClick=\""+onClickInsert_pro+"\"";
                    sRowHeaderCursor = " cursor:pointer; ";
                  }
                }
              }
              else
              {
                oMegaObj = new Text(arRowParams[0], false);
              }
              
              String strColorAutomatic = "";
              if (!sRowBackColor.equals(""))
              {
                strColorAutomatic = getAutomaticTextColor(sRowBackColor);
              }
              
              // The rowspan comes from the title#_#rowspan value, so "North#_#2" writes a header
              // cell spanning two lines.
              sMatrix.append("<th class=\"nae\""+sHeight+" style=\" "+sColHeader+sColHeadVAlign+sPadding+sColHeaderBorder+strColorAutomatic+sRowBackColor+sRowHeaderCursor+"\""+" rowspan=\""+iRowspan+"\" "+sRowHeaderOnClick+">");
              sMatrix.append(sOpenFont);
              sMatrix.append(AnalysisRenderingToolbox.getItemHTML(oMegaObj, root, reportFilterObject));
              
              if(!sOpenFont.equals("") )
                sMatrix.append("</FONT>");
              
              sMatrix.append("</th>");
            }
          }
        }
        
        // All columns
        for (int c=0;c < iLineSize; c++)
        {
          // Check hidden column
          if (!aColHidden.contains(c))
          {
            // Value identifier in dataset
            String sKey = (j+1)+","+(c+1);
            // Dataset keys are 1-based "row,column" strings: body row j=0, column c=2 reads "1,3",
            // or "3,1" when axes are inverted.
            if (bInvert)
              sKey = (c+1)+","+(j+1);
  
            // Skip cells covered by a spanning cell
            if (!aColSpan.contains(sKey) || iLineNumber > 1)
            {
              // Keys already recorded by an earlier spanning cell are skipped, except when the row
              // item spans several lines; there, the per-line rules below decide instead.
              int iCellRowSpan = 1;
              int iCellColSpan = 1;
              Object oCellResult = dataset.getItems(sKey);
              Item oCellRes = null;
              boolean bContinue = true;
              
              if (oCellResult instanceof Item)
              {
                if (i == 1)
                {
                  oCellRes = (Item) oCellResult;
                  iCellRowSpan = iLineNumber - i + 1;
                }
                else if (iRowColNumber == 0)
                  bContinue = false;
                else
                  oCellRes = (Item) dataset.getItems(bInvert ? (c+1)+","+(j+i-1+1) : (j+i-1+1)+","+(c+1));
              }
              else if (oCellResult instanceof Item[])
              {
                Item[] arCellResToSwitch = (Item[]) oCellResult;
                if (i < arCellResToSwitch.length)
                  oCellRes = arCellResToSwitch[i-1];
                else if (i == arCellResToSwitch.length)
                {
                  oCellRes = arCellResToSwitch[i-1];
                  iCellRowSpan = iLineNumber - i + 1;
                }
                else if (i > 1)
                  bContinue = false;
              }
              else
              {
                if (i == 1)
                  iCellRowSpan = iLineNumber - i + 1;
                else
                  bContinue = false;
              }
              
              // Initialization
              String sCellColor = null;
              String sCellAlign = null;
              String sCellVAlign = "";
              String sColBackColor = null;
              String sCallbackData = "";
              String sDrillOnClick = "";
              String sDrillCursor = "";
              String sCellClass = "nae";
              String sCellFont = "";
              String sCellTextColor = "";
              String sCellFontSize = "";
              String sCellPadding = "";
              String sCellBorderRadius = "";
              String sColObjectDisplay = "";
              String sCellObjectDisplay = "";
              String sCellDivId = "";
              MegaObject oColPicture = null;
              MegaObject oCellItemPicture = null;
              boolean bColBold = false;
              boolean bCellBold = false;
              Item ITitleCol = oLine.getItem(c);
              
              // When bContinue is false, this line writes no cell for the key.
              if (bContinue)
              {
                String sCellBorder;
                if (oCellRes != null)
                {
                  String sColColor = null;
                  String sColAlign = null;
                  String sColBorderColor = null;
                  String sColFontFace = "";
                  int iColFontSize = 0;
                  String sColBorderType = "";
                  // Column-level values: color is the second fallback for the cell background and
                  // align the second for alignment. columnbackgroundcolor later overrides the
                  // resolved background outright.
                  if (ITitleCol != null)
                  {
                    sColColor = ITitleCol.getItemRenderer().getParameter("color");
                    sColAlign = ITitleCol.getItemRenderer().getParameter("align");
                    sColBorderColor = ITitleCol.getItemRenderer().getParameter("columnbordercolor");
                    sColBackColor = ITitleCol.getItemRenderer().getParameter("columnbackgroundcolor");
                    sColObjectDisplay = ITitleCol.getItemRenderer().getParameter("objectdisplay");
                    sParameter = ITitleCol.getItemRenderer().getParameter("cellpicture");
                    if (sParameter != null && sParameter.length() > 0)
                      oColPicture = getMetaPicture(root, sParameter);
                    String columnFontFace = ITitleCol.getItemRenderer().getParameter("columnfont");
                    String columnFontSize = ITitleCol.getItemRenderer().getParameter("columnfontsize");
                    if (columnFontFace != null && columnFontFace.length() > 1)
                      sColFontFace = columnFontFace;
                    if (columnFontSize != null && columnFontSize.length() > 0)
                      iColFontSize = Integer.parseInt(columnFontSize);
                    sParameter = ITitleCol.getItemRenderer().getParameter("bold");
                    if (sParameter != null && sParameter.equals("yes"))
                      bColBold = true;
                    sParameter = ITitleCol.getItemRenderer().getParameter("tableborder");
                    if (sParameter != null && sParameter.length() > 0)
                    {
                      // Same code table as the table tableborder switch.
                      switch (sParameter)
                      {
                        case "DOT": sColBorderType = " border-"+"style: dotted;"; break;
                        case "DA": sColBorderType = " border-"+"style: dashed;"; break;
                        case "SO": sColBorderType = " border-"+"style: solid;"; break;
                        case "DOU": sColBorderType = " border-"+"style: double;"; break;
                        default: sColBorderType = " border-"+"style: solid;"; break;
                      }
                    }
                  }
                  // Border style: column, then table, then solid
                  String sCellBorderType = " border-style: solid;";
                  if (!sColBorderType.equals(""))
                    sCellBorderType = sColBorderType;
                  else if (!borderStyle.equals(""))
                    sCellBorderType = borderStyle;
                  
                  if (sColBorderColor != null && sColBorderColor.length() > 1)
                  {
                    String sColBorderColorFormat = " border-color:#"+sColBorderColor+";";
                    // sThisBorder is declared outside the row and column loops. A value assigned
                    // here is kept for every later cell.
                    if (sThisBorder.equals(""))
                      sThisBorder = " border-width:1px; "+"%ThisBorderColor%";
                    // The placeholder is replaced per cell, so a column border color wins over the
                    // table bordercolor. Width 2 and column color FF0000 give " border-width:2px;
                    // border-color:#FF0000;" after the border style.
                    sCellBorder = sCellBorderType + sThisBorder.replace("%ThisBorderColor%", sColBorderColorFormat);
                  }
                  else
                  {
                    // A table bordercolor without borderWidth still gets a 1px width; with neither
                    // set, only the border style is written.
                    if (sThisBorder.equals("") && !sThisBorderColor.equals(""))
                      sThisBorder = " border-width:1px; %ThisBorderColor%";
                    sCellBorder = sCellBorderType + sThisBorder.replace("%ThisBorderColor%", sThisBorderColor);
                  }
                  // Column face and size override the table font for the cell text; no color is
                  // set here.
                  sCellFont = getFont(NormalFontFace, NormalFontSize, sColFontFace, iColFontSize, "");
                  sCallbackData = oCellRes.getItemRenderer().getParameter("callbackdata");
                  sCellColor = oCellRes.getItemRenderer().getParameter("color");
                  sParameter = oCellRes.getItemRenderer().getParameter("padding");
                  if (sParameter != null && sParameter.length() > 0)
                    sCellPadding = " padding:"+sParameter+"; ";
                  sCellDivId = oCellRes.getItemRenderer().getParameter("tabledivid");
                  sParameter = oCellRes.getItemRenderer().getParameter("cellpicture");
                  if (sParameter != null && sParameter.length() > 0)
                    oCellItemPicture = getMetaPicture(root, sParameter);
                  sCellObjectDisplay = oCellRes.getItemRenderer().getParameter("objectdisplay");
                  
                  // Cell color taken from the attribute value of the object
                  if (oCellRes instanceof MegaObjectProperty)
                  {
                    sParameter = oCellRes.getItemRenderer().getParameter("colorfromobject");
                    if (sParameter != null && sParameter.equals("yes"))
                    {
                      // colorfromobject looks up the object's value for the cell's property and
                      // maps that attribute value through the chart color collection. It then
                      // drops the first character of the result so it fits the #-less form used
                      // for sCellColor. A missing object, an empty property or a non-object value
                      // keeps the earlier color.
                      MegaObject currentMegaObj = root.getObjectFromID(((MegaObjectProperty)oCellRes).getObject());
                      if (currentMegaObj.exists())
                      {
                        String sProperty = ((MegaObjectProperty)oCellRes).getProperty();
                        if (sProperty.length() > 0)
                        {
                          MegaCOMObject attributeValue = currentMegaObj.getAttribute(sProperty).getAttributeValue(currentMegaObj.getProp(sProperty, "Internal"));
                          if (attributeValue != null && attributeValue instanceof MegaObject)
                          {
                            String colorForMAV = AnalysisRenderingToolbox.getColorForMAV(chartColorCollection.get(((MegaObject)attributeValue).megaUnnamedField()));
                            if (!colorForMAV.equals(""))
                              sCellColor = colorForMAV.substring(1);
                          }
                        }
                      }
                    }
                  }
                  sParameter = oCellRes.getItemRenderer().getParameter("celltextcolor");
                  if (sParameter != null && sParameter.length() > 0)
                    sCellTextColor = "color:#"+sParameter+"; ";
                  sCellFontSize = "";
                  sParameter = oCellRes.getItemRenderer().getParameter("cellfontsize");
                  if (sParameter != null && sParameter.length() > 0)
                    sCellFontSize = "font-size:"+sParameter+"; ";
                  
                  // Cell color: cell, then column, then row, then table
                  if (sCellColor == null || sCellColor.length() == 0)
                  {
                    sCellColor = sColColor;
                    if (sCellColor == null || sCellColor.length() == 0)
                    {
                      sCellColor = sColor;
                      // The table background is used as the last fallback only when the table has
                      // no borderradius.
                      if ((sBorderRadius == null || sBorderRadius.length() == 0) && (sCellColor == null || sCellColor.length() == 0))
                        sCellColor = sBackgroundColor;
                    }
                  }
                  // Cell alignment: cell, then column, then row
                  sCellAlign = oCellRes.getItemRenderer().getParameter("align");
                  if (sCellAlign == null || sCellAlign.length() == 0)
                  {
                    sCellAlign = sColAlign;
                    if (sCellAlign == null || sCellAlign.length() == 0)
                    {
                      sCellAlign = sRowAlign;
                      if (sCellAlign == null || sCellAlign.length() == 0)
                        sCellAlign = "";
                    }
                  }
                  sParameter = oCellRes.getItemRenderer().getParameter("valign");
                  if (sParameter != null && sParameter.length() > 0)
                    sCellVAlign = " vertical-align:"+sParameter+"; ";
                  sParameter = oCellRes.getItemRenderer().getParameter("bold");
                  if (sParameter != null && sParameter.equals("yes"))
                    bCellBold = true;
                  
                  String sRowSpanParam;
                  String sColSpanParam;
                  // Under inverted axes the cell's rowspan is read from colspan and vice versa,
                  // matching the swapped keys.
                  if (!bInvert)
                  {
                    sRowSpanParam = oCellRes.getItemRenderer().getParameter("rowspan");
                    sColSpanParam = oCellRes.getItemRenderer().getParameter("colspan");
                  }
                  else
                  {
                    sRowSpanParam = oCellRes.getItemRenderer().getParameter("colspan");
                    sColSpanParam = oCellRes.getItemRenderer().getParameter("rowspan");
                  }
                  sCellClass = oCellRes.getItemRenderer().getParameter("class");
                  
                  // Drill down or hyperlink on the object
                  if (generationMode == 4)
                  {
                    String sDrill = oCellRes.getItemRenderer().getParameter("drilldown");
                    // Drill-down needs a value longer than 8 characters and takes precedence over
                    // the object properties link. Both are built only in generationMode 4.
                    if (sDrill != null && sDrill.length() > 8)
                    {
                      sDrillOnClick = " onClick=\""+AnalysisRenderingToolbox.buildDrillDownJavascript(root, sDrill, sDrillDownAdditionSearchCriteria, sDrillDownBehaviour)+"\"";
                      sDrillCursor = "cursor:pointer; ";
                    }
                    else if (oCellRes instanceof MegaObjectProperty)
                    {
                      MegaObject currentMegaObj = root.getObjectFromID(((MegaObjectProperty)oCellRes).getObject());
                      String onClickInsert = "";
                      if (currentMegaObj.exists())
                        onClickInsert = AnalysisRenderingToolbox.buildCurrentPropertiesScript(currentMegaObj.getProp("~310000000D00[Absolute Identifier]"));
                      if (!onClickInsert.equals(""))
                      {
                        sDrillOnClick = " onClick=\""+onClickInsert+"\"";
                        sDrillCursor = "cursor:pointer; ";
                      }
                    }
                  }
                  sParameter = oCellRes.getItemRenderer().getParameter("borderradius");
                  if (sParameter != null && sParameter.length() > 0)
                    sCellBorderRadius = sCellBorderRadius + "border-radius: "+sParameter+";";
                  sParameter = oCellRes.getItemRenderer().getParameter("borderradiusstyle");
                  if (sParameter != null && sParameter.length() > 0)
                    sCellBorderRadius = sCellBorderRadius + "border: "+sParameter+";";
                  sParameter = oCellRes.getItemRenderer().getParameter("bordercollapse");
                  if (sParameter != null && sParameter.length() > 0)
                    sCellBorderRadius = sCellBorderRadius + "border-collapse: "+sParameter+";";
                  if (sCellClass.length() < 1)
                    sCellClass = "nae";
                  // Cell rowspan and colspan parameters override the span derived from the row
                  // layout; a cell with rowspan 2 on a single-line row gets rowspan 2.
                  if (sRowSpanParam.length() > 0)
                    iCellRowSpan = Integer.parseInt(sRowSpanParam);
                  if (sColSpanParam.length() > 0)
                    iCellColSpan = Integer.parseInt(sColSpanParam);
                  
                  // Remember the cells covered by this cell
                  if (iLineNumber <= 1)
                  {
                    // Covered keys are recorded only when the row item spans one line. They
                    // include the cell's own key and every key under its span: a cell at j=0, c=1
                    // with colspan 2 adds "1,2" and "1,3", so column c=2 of this row is skipped.
                    for (int r = 1; r <= iCellRowSpan; r++)
                    {
                      for (int s = 1; s <= iCellColSpan; s++)
                      {
                        if (!bInvert)
                          aColSpan.add((j+r)+","+(c+s));
                        else
                          aColSpan.add((c+s)+","+(j+r));
                      }
                    }
                  }
                }
                else
                {
                  String sColBorderType = "";
                  if (ITitleCol != null)
                  {
                    sCellColor = ITitleCol.getItemRenderer().getParameter("color");
                    sParameter = ITitleCol.getItemRenderer().getParameter("tableborder");
                    if (sParameter != null && sParameter.length() > 0)
                    {
                      switch (sParameter)
                      {
                        case "DOT": sColBorderType = " border-"+"style: dotted;"; break;
                        case "DA": sColBorderType = " border-"+"style: dashed;"; break;
                        case "SO": sColBorderType = " border-"+"style: solid;"; break;
                        case "DOU": sColBorderType = " border-"+"style: double;"; break;
                        default: sColBorderType = " border-"+"style: solid;"; break;
                      }
                    }
                  }
                  if (sCellColor == null || sCellColor.length() == 0)
                  {
                    sCellColor = sColor;
                    if ((sBorderRadius == null || sBorderRadius.length() == 0) && (sCellColor == null || sCellColor.length() == 0))
                      sCellColor = sBackgroundColor;
                  }
                  if (sThisBorder.equals("") && !sThisBorderColor.equals(""))
                    sThisBorder = " border-width:1px; %ThisBorderColor%";
                  String sCellBorderType = "";
                  if (!sColBorderType.equals(""))
                    sCellBorderType = sColBorderType;
                  else if (!borderStyle.equals(""))
                    sCellBorderType = borderStyle;
                  sCellBorder = sCellBorderType + sThisBorder.replace("%ThisBorderColor%", sThisBorderColor);
                }
                
                if (sCellAlign != null && sCellAlign.length() > 0)
                  sCellAlign = " text-align:"+sCellAlign+"; ";
                
                // Rowspan is not written when row header columns are used
                int iOutRowSpan = iCellRowSpan;
                // With row header columns, each line is its own tr of single-line cells, so data
                // cells get rowspan 1.
                if (iRowColNumber > 0)
                  iOutRowSpan = 1;
                
                // A table callback makes each cell clickable through NAECallback, passing the
                // callback id, the cell id, the column and row object ids and the cell's
                // callbackdata. This does not happen in generationMode 0, 1 or 2, and this branch
                // ignores drill-down links and tabledivid.
                if (sTableCallbackFunction.length() > 0 && generationMode != 1 && generationMode != 0 && generationMode != 2)
                {
                  String sRowObjectId = "";
                  String sColObjectId = "";
                  if (ITitleRow instanceof MegaObjectProperty)
                    sRowObjectId = ((MegaObjectProperty)ITitleRow).getObject();
                  if (ITitleCol instanceof MegaObjectProperty)
                    sColObjectId = ((MegaObjectProperty)ITitleCol).getObject();
                  String BackColorParameter = "";
                  if (sCellColor != null && !sCellColor.equals(""))
                    BackColorParameter = " background-color:#"+sCellColor+"; ";
                  String sCellBackColor;
                  // columnbackgroundcolor on the column overrides the background resolved from the
                  // cell, column, row and table.
                  if (sColBackColor != null && sColBackColor.length() > 0)
                    sCellBackColor = " background-color:#"+sColBackColor+"; ";
                  else
                    sCellBackColor = BackColorParameter;
                  // An automatic text color is chosen only when there is no explicit
                  // celltextcolor; a # is added because sCellColor is stored without it.
                  if (sCellTextColor.equals("") && sCellColor != null && !sCellColor.equals(""))
                    sCellTextColor = getAutomaticTextColor("#"+sCellColor);
                  sMatrix.append("<td colspan="+iCellColSpan+" rowspan="+iOutRowSpan+" class=\""+sCellClass+"\" id=\"C_"+encodedInt+"_"+j+"_"+c+"\" style=\"cursor:pointer; "+sCellAlign+sCellVAlign+sCellBackColor+sCellTextColor+sCellFontSize+sCellPadding+sCellBorderRadius+sCellBorder+"\" onClick=\"NAECallback('"+sTableCallbackFunction+"', 'C_"+encodedInt+"_"+j+"_"+c+"','"+sColObjectId+"','"+sRowObjectId+"','"+sCallbackData+"')\">");
                }
                else
                {
                  String BackColorParameter = "";
                  if (sCellColor != null && !sCellColor.equals(""))
                    BackColorParameter = " background-color:#"+sCellColor+"; ";
                  String sCellBackColor;
                  if (sColBackColor != null && sColBackColor.length() > 0)
                    sCellBackColor = " background-color:#"+sColBackColor+"; ";
                  else
                    sCellBackColor = BackColorParameter;
                  if (sCellTextColor.equals("") && sCellColor != null && !sCellColor.equals(""))
                    sCellTextColor = getAutomaticTextColor("#"+sCellColor);
                  // Cell ids default to C_<table>_<j>_<c> with zero-based indexes; the cell's
                  // tabledivid replaces it.
                  String CellID = "C_"+encodedInt+"_"+j+"_"+c;
                  if (sCellDivId != null && !sCellDivId.equals(""))
                    CellID = sCellDivId;
                  sMatrix.append("<td colspan="+iCellColSpan+" rowspan="+iOutRowSpan+" class=\""+sCellClass+"\" id=\""+CellID+"\" style=\""+sCellAlign+sCellVAlign+sDrillCursor+sCellBorderRadius+sCellBorder+sCellBackColor+sCellTextColor+sCellFontSize+sCellPadding+"\" "+sDrillOnClick+">");
                }
                
                // Get cell value
                if (oCellRes instanceof View)
                {
                  // View in a view
                  boolean bNoCase = false;
                  View vue = (View) oCellRes;
                  // The nested view lists its renderer names for the current mode. They are tried
                  // in that order, writing into oItemBuffer, which reaches the row only after a
                  // success.
                  ArrayList orderedRenderers = vue.getOrderedRenderers(generationMode);
                  int iRenderer = 0;
                  StringBuffer oItemBuffer = new StringBuffer("");
  
                  // Building renderer
                  try
                  {
                    Class renderclass = AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.documentrenderers.HTMLDocumentRenderer");
                    // The document renderer is created by reflection from a class name and started
                    // before use. Any exception is logged below and leaves the error text in the
                    // cell.
                    DocumentRenderer doc = (DocumentRenderer)renderclass.newInstance();
                    
                    doc.StartDocument(reportFilterObject, oParams);
                    boolean isMultipleTab = false;
                    int tbpres = 1;
                    String strOMModePresList = "";
                    
                    // A separate generated id names the tab menu and tab divs of this nested view,
                    // distinct from the table id.
                    String divID = tk.getStringFromID(tk.generateID());
                    
                    // Outside generationMode 2, every renderer runs and each success becomes a
                    // numbered tab div. In mode 2, only the first renderer that succeeds is kept.
                    if(generationMode != 2)
                    {
                      // One tab per renderer
                      for (; iRenderer < orderedRenderers.size(); iRenderer++)
                      {
                        String render = (String) orderedRenderers.get(iRenderer);
                        ViewRenderer renderer = doc.getRenderer(render, root);
                        if (renderer != null)
                        {
                          // When the nested view has a chart identifier, an empty span with that
                          // id is written inside the opened tab div.
                          String sChartId = vue.getChartdentifier();
                          // A tab div is opened before a renderer runs when the previous renderer
                          // succeeded, or before the first renderer, which also writes the
                          // NAEtabmenu div. After a success followed by a failure, later renderers
                          // get no div opened.
                          if (isMultipleTab)
                          {
                            oItemBuffer.append("<div id=\""+divID+"_"+tbpres+"\">");
                            if (!sChartId.equals(""))
                            {
                              oItemBuffer.append("<span id=\""+sChartId+"\">");
                              oItemBuffer.append("</span>");
                            }
                          }
                          else if (!bNoCase)
                          {
                            oItemBuffer.append("<div id=\""+divID+"_M\" class=\"NAEtabmenu\"></div><div id=\""+divID+"_"+tbpres+"\">");
                            if (!sChartId.equals(""))
                            {
                              oItemBuffer.append("<span id=\""+sChartId+"\">");
                              oItemBuffer.append("</span>");
                            }
                          }
                          
                          isMultipleTab = renderer.Generate(oItemBuffer, reportContent, oCellRes, reportFilterObject, oParams, root);
                          if (isMultipleTab)
                          {
                            oItemBuffer.append("</div>");
                            tbpres++;
                            
                            MegaCollection presentationcol = root.getCollection("~Lw093IopB9A0[Type de representation graphique]");
                            MegaObject pres = presentationcol.get(render);
                            // Each success closes its div, increments tbpres and appends the
                            // renderer's presentation name plus "|". Two successes give tbpres 3
                            // and NAEmanageTabs(div, 2, "A|B|").
                            strOMModePresList = strOMModePresList + pres.getProp("~210000000900[Nom]")+"|";
                            pres.release();
                            presentationcol.release();
                          }
                          bNoCase = bNoCase || isMultipleTab;
                        }
                      }
                      
                      // The tab script is written only for two or more successful renderers. In
                      // generationMode 4 with ExtJs in use, it is wrapped by the ExtJs init
                      // function.
                      if (tbpres > 2)
                      {
                        if (generationMode == 4 && AnalysisRenderingToolbox.isUseExtJs(root))
                        {
                          oItemBuffer.append("<script type=\"text/javascript\">");
                          oItemBuffer.append(AnalysisRenderingToolbox.writeExtJsInitFunc("NAEmanageTabs('"+divID+"',"+(tbpres-1)+",'"+strOMModePresList+"');"));
                          oItemBuffer.append("</script>");
                        }
                        else
                          oItemBuffer.append("<script type=\"text/javascript\">NAEmanageTabs('"+divID+"',"+(tbpres-1)+",'"+strOMModePresList+"');</script>");
                      }
                      
                      if (bNoCase)
                      {
                        bWriteLine = true;
                        sMatrix.append(oItemBuffer);
                      }
                    }
                    else
                    {
                      // Only the first renderer that succeeds
                      for (; !bNoCase && iRenderer < orderedRenderers.size(); iRenderer++)
                      {
                        ViewRenderer renderer = doc.getRenderer((String) orderedRenderers.get(iRenderer), root);
                        if (renderer != null)
                        {
                          // Setting bNoCase ends the loop at the first renderer returning true.
                          bNoCase = renderer.Generate(oItemBuffer, reportContent, oCellRes, reportFilterObject, oParams, root);
                          if (bNoCase)
                          {
                            bWriteLine = true;
                            sMatrix.append(oItemBuffer);
                          }
                        }
                      }
                    }
                  }
                  catch (Exception e)
                  {
                    // Errors are logged under the component name and the cell is still closed, so
                    // the rest of the table renders.
                    ErrorLogFormater logger = new ErrorLogFormater();
                    logger.openSession(root);
                    logger.addSessionInfo("Component", "Report Engine: tableHTMLRenderer");                      
                    logger.logError(e);
                    logger.closeSession();
                  }
                  // Without any successful renderer, the cell shows a fixed error text.
                  if (!bNoCase)
                    sMatrix.append("[ERROR: No renderer for this view in a view!]");
  
                  sMatrix.append("</td>");
                }
                else
                {
                  sMatrix.append(sCellFont);
                  String sCellHTML = "";
                  // Picture: row, then column, then cell, then table
                  MegaObject oPicture = oRowPicture;
                  if (oPicture == null)
                  {
                    oPicture = oColPicture;
                    if (oPicture == null)
                    {
                      oPicture = oCellItemPicture;
                      if (oPicture == null)                                   
                        oPicture = oCellPicture;
                    }
                  }
                  
                  // Object display: cell, then row, then column, then table
                  if (sCellObjectDisplay == null || sCellObjectDisplay.length() == 0)
                  {
                    sCellObjectDisplay = sRowObjectDisplay;
                    if (sCellObjectDisplay == null || sCellObjectDisplay.length() == 0)
                    {
                      sCellObjectDisplay = sColObjectDisplay;
                      if (sCellObjectDisplay == null || sCellObjectDisplay.length() == 0)
                        sCellObjectDisplay = sObjectDisplay;
                    }
                  }
                  
                  if (oCellRes instanceof MegaObjectProperty)
                  {
                    boolean bObjectExists = true;
                    // The object is looked up by path first, then by id; when neither exists, the
                    // cell is left empty.
                    MegaObject oTemplateObj_ = (MegaObject) root.invokeFunction("getObjectFromPath", new Object[] { ((MegaObjectProperty)oCellRes).getObject() });
                    if (oTemplateObj_.exists() == false)
                    {                  
                      oTemplateObj_ = root.getObjectFromID(((MegaObjectProperty)oCellRes).getObject());
                      if (oTemplateObj_.exists() == false)
                        bObjectExists = false;
                    }
        
                    if (bObjectExists)
                    {
                      MegaObject oType = oTemplateObj_.getType(null);
                      // TO writes text without menu or icon. IO writes the chosen picture at 16 by
                      // 16, else the item's own icon with an empty name. IT writes the picture and
                      // text with a menu, else text with the object's icon, unless the property is
                      // empty or its value is itself an object.
                      switch (sCellObjectDisplay)
                      {
                        case "TO":
                          ((MegaObjectProperty)oCellRes).hasMenu(false);
                          ((MegaObjectProperty)oCellRes).hasIcon(false);
                          sCellHTML = AnalysisRenderingToolbox.getItemHTML(oCellRes, root, reportFilterObject);
                          break;
                        case "IO":
                          if (oPicture != null && oPicture.exists())
                          {
                            String sCellIconId = AnalysisRenderingToolbox.getObjectIconURL(oPicture, reportFilterObject);
                            sCellHTML = "<img src=\""+sCellIconId +"\" width=\"16\" height=\"16\" />";
                            break;
                          }
                          ((MegaObjectProperty)oCellRes).hasIcon(true);
                          ((MegaObjectProperty)oCellRes).setName("");
                          sCellHTML = AnalysisRenderingToolbox.getItemHTML(oCellRes, root, reportFilterObject);
                          break;
                        case "IT":
                        default:
                        {
                          if (oPicture != null && oPicture.exists())
                          {
                            String sCellIconId = AnalysisRenderingToolbox.getObjectIconURL(oPicture, reportFilterObject);
                            ((MegaObjectProperty)oCellRes).hasMenu(true);
                            ((MegaObjectProperty)oCellRes).hasIcon(false);
                            String objectTitle = AnalysisRenderingToolbox.getItemHTML(oCellRes, root, reportFilterObject);
                            sCellHTML = "<img src=\""+sCellIconId +"\" width=\"16\" height=\"16\" />&nbsp;"+ objectTitle;
                            break;
                          }
                          // No icon when the property value is itself an object
                          boolean bIsHasIcon = true;
                          if(((MegaObjectProperty)oCellRes).getProperty().equals("") == false)
                          {
                            // The property's value is read through the object's type; when it
                            // resolves to a MegaObject, the icon is dropped.
                            MegaAttribute basicLink = oType.getAttribute(((MegaObjectProperty)oCellRes).getProperty());
                            MegaCOMObject realLinkedE = basicLink.getAttributeValue(oType.getProp(((MegaObjectProperty)oCellRes).getProperty(), "Internal"));
                            if (realLinkedE != null && realLinkedE instanceof MegaObject)
                            {
                              bIsHasIcon = false;
                            }
                            basicLink.release();
                          }
                          else
                            bIsHasIcon = false;
        
                          ((MegaObjectProperty)oCellRes).hasIcon(bIsHasIcon);
                          sCellHTML = AnalysisRenderingToolbox.getItemHTML(oCellRes, root, reportFilterObject);
                          break;
                        }
                      }
                      oType.release();
                    }
                    else
                      sCellHTML = "";
                  }
                  else if (item instanceof Image)
                  {
                    if(oPicture != null && oPicture.exists())
                    {
                      String sCellIconId = AnalysisRenderingToolbox.getObjectIconURL(oPicture, reportFilterObject);
                      sCellHTML = "<img src=\""+sCellIconId +"\" width=\"16\" height=\"16\"  />";
                    }              
                  }
                  else
                  {
                    switch (sCellObjectDisplay)
                    {
                      case "TO":
                      {
                        // Text only: remove the icon
                        sCellHTML = AnalysisRenderingToolbox.getItemHTML(oCellRes, root, reportFilterObject);
                        // Text-only removes the first img tag and everything before it: "<img
                        // src=a>Name" becomes "Name".
                        if (sCellHTML.contains("<img"))
                        {
                          int iImg= sCellHTML.indexOf("<img");
                          int iEndImg = sCellHTML.indexOf(">", iImg);
                          if (iImg > -1 && iEndImg > -1)
                            sCellHTML = sCellHTML.substring(iEndImg+1);
                        }
                        break;
                      }
                      case "IO":
                      {
                        // Icon only
                        if(oPicture != null && oPicture.exists())
                        {
                          String sCellIconId = AnalysisRenderingToolbox.getObjectIconURL(oPicture, reportFilterObject);
                          sCellHTML = "<img src=\""+sCellIconId +"\" width=\"16\" height=\"16\" />";
                          break;
                        }
                        sCellHTML = AnalysisRenderingToolbox.getItemHTML(oCellRes, root, reportFilterObject);
                        // Icon-only keeps just the first img tag of the item's HTML; HTML without
                        // one is kept whole.
                        if (sCellHTML.contains("<img"))
                        {
                          int iImg= sCellHTML.indexOf("<img");
                          int iEndImg = sCellHTML.indexOf(">", iImg);
                          if (iImg > -1 && iEndImg > -1)
                            sCellHTML = sCellHTML.substring(iImg, iEndImg+1);
                        }
                        break;
                      }
                      case "IT":
                      default:
                      {
                        // Icon and text
                        if(oPicture != null && oPicture.exists())
                        {
                          String sCellIconId = AnalysisRenderingToolbox.getObjectIconURL(oPicture, reportFilterObject);
                          String ItemHTML = AnalysisRenderingToolbox.getItemHTML(oCellRes, root, reportFilterObject);
                          // With a picture, the item's own first img tag is removed. When the HTML
                          // holds a div, the picture is inserted after the first >: "<div
                          // class=x><img src=a>Name</div>" becomes "<div class=x><img src=pic
                          // .../>&nbsp;Name</div>". Without a div, the picture is prefixed.
                          if (ItemHTML.contains("<img"))
                          {
                            int iImg= ItemHTML.indexOf("<img");
                            String sIMGClosingTag = ">";
                            int iEndImg = ItemHTML.indexOf(sIMGClosingTag, iImg);
                            if (iImg > -1 && iEndImg > -1)
                              ItemHTML = ItemHTML.substring(0,iImg)+ItemHTML.substring(iEndImg+sIMGClosingTag.length());
                          }
                          
                          if (ItemHTML.contains("<div"))
                          {
                            int iDivEndImg = ItemHTML.indexOf(">");
                            if (iDivEndImg > -1)
                              sCellHTML = ItemHTML.substring(0, iDivEndImg+1) + "<img src=\""+ sCellIconId +"\" width=\"16\" height=\"16\" />&nbsp;" + ItemHTML.substring(iDivEndImg+1);
                            break;
                          }
                          sCellHTML = "<img src=\""+ sCellIconId +"\" width=\"16\" height=\"16\" />&nbsp;" + ItemHTML;
                          break;
                        }
                        sCellHTML = AnalysisRenderingToolbox.getItemHTML(oCellRes, root, reportFilterObject);
                        break;
                      }
                    }
                  }
  
                  // Do not skip lines with cell content
                  if (sCellHTML != null && sCellHTML.length() > 1)
                    bWriteLine = true;
                  
                  // A cell keeps its line only when its HTML is longer than one character, or when
                  // displayemptycell is "yes".
                  if (oCellRes != null)
                  {
                    String sValue = oCellRes.getItemRenderer().getParameter("displayemptycell");
                    if (sValue != null && sValue.equals("yes"))
                      bWriteLine = true;
                  }
  
                  // Get cell bold state
                  if (bRowBold || bColBold || bCellBold)
                    sMatrix.append("<b>");
  
                  // Bold applies when the row, the column or the cell sets bold to "yes".
                  sMatrix.append(sCellHTML);
                  
                  if (bRowBold || bColBold || bCellBold)
                    sMatrix.append("</b>");
                    
                  // sCellFont was opened before the content, so FONT is closed here only when it
                  // is non-empty.
                  if(!sCellFont.equals(""))
                    sMatrix.append("</FONT>");
                  
                  sMatrix.append("</td>");
                  
                  // Computing Column Total
                  double dTempValueLine = AnalysisRenderingToolbox.getDoubleValueContent(oCellRes, reportFilterObject, root);
                  // The cell's numeric value from getDoubleValueContent is folded into each column
                  // total and row total. Nested-view cells, span-skipped cells and lines without a
                  // cell add nothing; for max and min, Math.max and Math.min keep the extreme.
                  if (arCurrentCol != null && arrayOption != null)
                  {
                    int iOption = 0;
                    for (String sOption : arrayOption)
                    {
                      switch (sOption)
                      {
                        case "sum":
                        case "avg":
                          arCurrentCol[iOption][c] += dTempValueLine;
                          break;
                        case "max":
                          arCurrentCol[iOption][c] = Math.max(dTempValueLine, arCurrentCol[iOption][c]);
                          break;
                        case "min":
                          arCurrentCol[iOption][c] = Math.min(dTempValueLine, arCurrentCol[iOption][c]);
                          break;
                        default: break;
                      }
                      iOption++;
                    }
                  }
                  // Computing Line Total
                  if (arCurrentLine != null && arrayEndCol != null)
                  {
                    int iOption = 0;
                    for (String sOption : arrayEndCol)
                    {
                      switch (sOption)
                      {
                        case "sum":
                        case "avg":
                          arCurrentLine[iOption] += dTempValueLine;
                          break;
                        case "max":
                          arCurrentLine[iOption] = Math.max(dTempValueLine, arCurrentLine[iOption]);
                          break;
                        case "min":
                          arCurrentLine[iOption] = Math.min(dTempValueLine, arCurrentLine[iOption]);
                          break;
                        default: break;
                      }
                      iOption++;
                    }
                  }
                }
              }
            }
          }
        }
        
        //---------------------------
        // Format line totals
        if (arCurrentLine != null && arrayEndCol != null)
        {
          // Row totals use only the table font.
          String sFont = getFont(NormalFontFace, NormalFontSize, "", 0, "");
          int iSum = 0;
          // avg divides the row sum by the number of visible columns, not by the number of cells
          // that held values: a sum of 12 over 4 visible columns gives 3.
          int iVisibleCols = 0;
          for (int h = 0; h < iLineSize; h++)
            if (!aColHidden.contains(h))
              iVisibleCols++;
          for (String sEndCol : arrayEndCol)
          {
            // Computing average
            if (sEndCol.equals("avg"))
              arCurrentLine[iSum] = arCurrentLine[iSum] / iVisibleCols;
            
            // A max or min total that never received a value still holds its start value and
            // prints an empty cell.
            if (-Double.MAX_VALUE < arCurrentLine[iSum] && arCurrentLine[iSum] < Double.MAX_VALUE)
            {
              String sColSize = "";
              if (sColumnWidth != null && sColumnWidth.length() > 0)
                sColSize = " width: "+sColumnWidth+";";
              sMatrix.append("<th class=\"nae\" style=\"text-align:right;"+sColSize+"\">");
              sMatrix.append(sFont);
              Double currentValue = arCurrentLine[iSum];
              // Whole numbers print without decimals, e.g. 12.0 as 12; other values use Java's
              // default double form, e.g. 2.5.
              if(currentValue % 1 == 0)
                sMatrix.append(currentValue.intValue());
              else
                sMatrix.append(currentValue);
            
              if(!sFont.equals("")) 
                sMatrix.append("</FONT>");
            
              sMatrix.append("</th>");
            }
            else
              sMatrix.append("<th class=\"nae\" style=\"text-align:right\"></th>");
            iSum++;
          }
        }
        //---------------------------
        
        if (bWriteLine)
        {
          // The tr is closed and copied to the output only when bWriteLine is true; otherwise the
          // line's buffer is discarded.
          sMatrix.append("</tr>");
          ((StringBuffer) oOut).append(sMatrix);
        }
      }
      
      // Skip the lines covered by the row header
      if (iRowColNumber != 0)
        j = j + iLineNumber - 1;
    }
    
    //---------------------------
    //Write each line for Column total
    if (arCurrentCol != null && arrayOption != null)
    {
      // One total row per option, titled from the same code templates as the end columns.
      int iOption = 0;
      for (String sOption : arrayOption)
      {
        // Add title
        ((StringBuffer) oOut).append("<tr>");
        String strCodeTemplate = null;
        switch (sOption)
        {
          case "sum": strCodeTemplate = "~ymfTyXtYIXL0[Table - Sum]"; break;
          case "avg": strCodeTemplate = "~QpfT5ZtYIrQ0[Table - Average]"; break;
          case "max": strCodeTemplate = "~cnfTzZtYI1W0[Table - Max]"; break;
          case "min": strCodeTemplate = "~jpfTmatYIDb0[Table - Min] "; break;
          default: break;
        }
        // Add specific Title
        ((StringBuffer) oOut).append("<th class=\"nae\" id=\"endline_"+iOption+"\">");
        
        ((StringBuffer) oOut).append(sOpenFont);
        ((StringBuffer) oOut).append(AnalysisRenderingToolbox.getCodeTemplate(strCodeTemplate, root));
        
        if(!sOpenFont.equals("")) 
        ((StringBuffer) oOut).append("</FONT>");
        
        
        ((StringBuffer) oOut).append("</th>");
        
        // Write column total
        for (int c = 0;c < iLineSize;c++)
        {
          // Check hidden column
          if (!aColHidden.contains(c))
          {
            String sColFontFace = "";
            int iColFontSize = 0;
            
            Item ITitleCol = oLine.getItem(c); 
            if (ITitleCol != null)
            {
              // Reads the table columnfont and columnfontsize, not the column item's own, and only
              // when the column item exists.
              String columnFontFace = view.getParameterForRenderer("columnfont", "~WCgdfMQqBzc1[table]");
              String columnFontSize = view.getParameterForRenderer("columnfontsize", "~WCgdfMQqBzc1[table]");
              if (columnFontFace != null && columnFontFace.length() > 1)
                sColFontFace = columnFontFace;
                
              if (columnFontSize != null && columnFontSize.length() > 0)
                iColFontSize = Integer.parseInt(columnFontSize);
            }
            
            String sFont = getFont(sColFontFace, iColFontSize, "", 0, "");
            
            // Computing average
            if (sOption.equals("avg"))
              arCurrentCol[iOption][c] = arCurrentCol[iOption][c] / iColSize;
            
            // avg has just divided each column sum by iColSize, the body row count after limits,
            // so a sum of 30 over 10 rows gives 3. As with row totals, a max or min that never
            // received a value prints an empty cell.
            if (-Double.MAX_VALUE < arCurrentCol[iOption][c] && arCurrentCol[iOption][c] < Double.MAX_VALUE)
            {
              ((StringBuffer) oOut).append("<th class=\"nae\" style=\"text-align:right\">");
              ((StringBuffer) oOut).append(sFont);
              Double currentValue = arCurrentCol[iOption][c];
              if(currentValue % 1 == 0)
              {
                int intCurrentValue=currentValue.intValue();
                ((StringBuffer) oOut).append(intCurrentValue);        
              }
              else
              {
                ((StringBuffer) oOut).append(currentValue);        
              }
              
              if(!sFont.equals(""))
              ((StringBuffer) oOut).append("</FONT>");
              
              ((StringBuffer) oOut).append("</th>");
              
            }
            else
              ((StringBuffer) oOut).append("<th class=\"nae\" style=\"text-align:right\"></th>");
          }
        }
        ((StringBuffer) oOut).append("</tr>");
        iOption++;
      }
    }
    //---------------------------
    ((StringBuffer) oOut).append("</tbody></table>");
    // Same test as when the div was opened, so the div closes only if it was opened.
    if (sTableId != null && sTableId.equals("") == false)
    {
      ((StringBuffer) oOut).append("</div>");
    }
    
    //display the limitation content when the total cell count exceeds the defined threshold
    if (sLimitedText.equals("") == false)
    {
      ((StringBuffer) oOut).append("<span>");
      ((StringBuffer) oOut).append("<br/>");
      ((StringBuffer) oOut).append(sLimitedText);
      ((StringBuffer) oOut).append("<br/>");
      ((StringBuffer) oOut).append("</span>\n");
    }
    
    // Closes the show/hide wrapper opened at the start, then releases the collection, toolkit and
    // environment used during this call.
    AnalysisRenderingToolbox.getShowHideEnd((StringBuffer) oOut, (View) item);
    chartColorCollection.release();
    tk.release();
    currentContext.release();
    // Finished
    return true;
  }  
  /** The MetaPicture of the given id; the collection it is read from is released. */
  private static MegaObject getMetaPicture(MegaRoot root, String pictureId)
  {
    MegaCollection colPictures = root.getCollection("~VkKHULaDr400[MetaPicture]");
    // The ~ prefix is added here, so callers pass the bare id read from parameters. The picture is
    // returned after its collection is released; callers check exists() before using it.
    MegaObject picture = colPictures.get("~"+pictureId);
    colPictures.release();
    return picture;
  }

  /**
   * Return the most visible color (white or black) according to the background color
   * @param strColor style text containing the background color as #RRGGBB
   * @return the text color style
   */
  private String getAutomaticTextColor(String strColor)
  {
    // Black is the default when the input is empty, holds no #, or has fewer than six characters
    // after the #.
    String strColorAutomatic = "#000000";
    if (strColor.equals("") == false)
    {
      String strHex = "";
      int iHashIndex = strColor.indexOf("#");
      if (iHashIndex > -1)
      {
        strColor = strColor.substring(iHashIndex);
        if (strColor.length() >= 7)
        {
          // Only the six hex digits after the first # are read, so trailing text such as "; " is
          // ignored; a non-hex character raises NumberFormatException.
          strHex = strColor.substring(0,7);
          strHex = strHex.replaceFirst("#","");
          int iCommonColor = Integer.parseInt(strHex, 16);
          //Extracting RED, Green and Blue values
          Color cColor = new Color(iCommonColor);
          //Luminance formula L=0.299*R + 0.587*Gr + 0.114*B --> [0-255]
          double iLuminance = (0.299*cColor.getRed() + (0.587*cColor.getGreen() + 0.114*cColor.getBlue())); 
          // Luminance above 186 gives black text, otherwise white. #336699 gives 0.299*51 +
          // 0.587*102 + 0.114*153 ≈ 92.6, so white; #FFFF00 gives about 225.9, so black.
          if (iLuminance > 186)
            strColorAutomatic = "#000000";
          else
            strColorAutomatic = "#FFFFFF";
        }
      }
    }
    // The result is a complete CSS declaration with surrounding spaces, ready to be concatenated
    // into a style attribute.
    return " color:"+strColorAutomatic+"; ";
  }
  
  /**
   * Return the font tag for table view according to the chart style
   * @param defaultFontFace font face used when fontFace is empty
   * @param defaultFontSize font size used when fontSize is 0
   * @param fontFace font face
   * @param fontSize font size
   * @param fontcolor font color without #
   * @return the opening FONT tag, or an empty string when no font parameter is set
   */
  private String getFont(String defaultFontFace, int defaultFontSize, String fontFace, int fontSize, String fontcolor)
  {
    String sFont = "";
    // Returns an empty string only when both faces, both sizes and the color are unset; otherwise
    // the non-default value wins. ("Arial", 0, "", 2, "") gives <FONT FACE="Arial" SIZE=2>.
    if(!(defaultFontFace.equals("") && fontFace.equals("") 
      && defaultFontSize==0 && fontSize==0 && fontcolor.equals("")))
    {
      sFont += "<FONT ";
      if(!fontFace.equals("")) 
        sFont += "FACE=\""+ fontFace + "\" ";
      else if(!defaultFontFace.equals("")) 
        sFont += "FACE=\""+ defaultFontFace + "\" ";
      
      // Sizes are written unquoted right after the face, and the color starts with its own space.
      // Face "Arial", size 3 and color 336699 give <FONT FACE="Arial" SIZE=3 COLOR="#336699">.
      if(fontSize != 0) 
        sFont += "SIZE=" + fontSize;
      else if(defaultFontSize != 0) 
        sFont += "SIZE=" + defaultFontSize;
      
      if(!fontcolor.equals("")) 
        sFont += " COLOR=\"#"+ fontcolor+ "\"";
      sFont += ">";
    }
    return sFont;
  }
}
