/*
 * Renders one two-dimensional dataset view as an HTML table and appends the markup to the
 * StringBuffer passed as the output object. Generate reads the view's renderer parameters first,
 * then writes the table in a fixed order: the show/hide wrapper, the colgroup, the thead with an
 * optional title row and column titles, one tbody row per row item, the optional bottom aggregate
 * rows, an optional limit note, and the closing wrapper. A list of covered cell keys carries row
 * and column spans from one cell to the next. Cells that hold views are drawn by other renderers
 * into a scratch buffer. Running sub totals per column and end totals per row are updated while
 * the cells are written. getFont builds the opening FONT tags used for the header, cell and total
 * text.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.DocumentRenderer;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.documentrenderers.AnalysisSingleton;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * A specific view renderer
 *
 */
public class tableHTMLRenderer implements ViewRenderer {
	
    /** The total maximum number of items that can be displayed in one table */
    private int iMaxDisplayedtemsTotal = 3600;
    
	/**
	 * Does no set-up; apart from the display limit field, all state used while rendering lives in
	 * local variables of Generate.
	 */
	public tableHTMLRenderer() {

	}

	/**
	 * The output object is cast to StringBuffer throughout, so callers must pass one. Returns
	 * false without writing anything when the item is not a View or its dataset does not have
	 * exactly two dimensions. Otherwise it writes the whole table and returns true. Renderer
	 * parameters are all read through the view with the same second argument, and integer
	 * parameters go through Integer.parseInt, so a non-numeric value throws out of this method.
	 */
	public boolean Generate(Object pXMLSpellObj,
			ReportContent pContent,
			Item pItem,
			MegaCOMObject pCOMAdapter,
			Object pDebugInfo,
			MegaRoot pRoot) {
		
		// Only View items carry a dataset id and renderer parameters; any other Item falls through
		// to the final return false.
		if (pItem instanceof View) {
			View lView = (View)pItem;
			
			// The dataset comes from the shared report content. Its two dimensions supply the row
			// and column items, and its keyed cells supply the data.
			Dataset lDataset = pContent.getDataset(lView.getDatasetId());
			
			// two dimensions only
			if(lDataset.getDimensionCount() != 2)
				return false;
			
			// The generation mode is branched on further down. Mode 4 changes the default header
			// color and enables drill-down clicks. Modes 0, 1 and 2 suppress callback cells. Mode
			// 2 stops nested view rendering at the first renderer that succeeds.
			short lGenerationMode = AnalysisRenderingToolbox.getGenerationMode(pCOMAdapter); 
	        
			// table header
	        AnalysisRenderingToolbox.getShowHideStart(pRoot, (StringBuffer)pXMLSpellObj, (View)pItem, lDataset, pCOMAdapter);
			
			// table identification
			MegaCurrentEnvironment lEnvi = pRoot.currentEnvironment();
			// The toolkit and environment obtained here are released just before the successful
			// return.
			MegaToolkit lToolkit = lEnvi.toolkit();
			// A newly generated ID forms the table id "T_<id>". The sort arrows in the header and
			// the callback cell ids are built from it.
			String lTableID = lToolkit.getStringFromID(lToolkit.generateID());
			// The callback id is only tested for length later on: a non-empty value, outside modes
			// 0, 1 and 2, turns every drawn cell into a NAECallback click target.
			String lCB = lDataset.getCallbackID();
			
			// Set to 1 only when the verticaltext parameter is exactly "true". The column titles
			// then use the vertical item HTML instead of the normal one.
			int nTransVertical = 0;
			
			// vertical header ?
		    String lValue = lView.getParameterForRenderer("verticaltext", "~WCgdfMQqBzc1[table]");
			// The test is case-sensitive, so "True" or "yes" keeps horizontal column titles.
			if (null != lValue && lValue.equals("true")) {
				nTransVertical = 1;
			}

			// default header background color
			String lDefaultHeaderColor = "DCDCDC";
			// The gray default is replaced only in mode 4. There, the name of the current specific
			// stylesheet chooses between white and a blue header background.
			if (lGenerationMode == 4) {
			    if (AnalysisRenderingToolbox.currentSpecificCss.equals("anls_all_dtpx_v1r3.css")) 
			    	lDefaultHeaderColor="FFFFFF";
			    else
			    	lDefaultHeaderColor="0054B3";
			}
							
           	// border width
			String lBorderWidth = lView.getParameterForRenderer("borderWidth", "~WCgdfMQqBzc1[table]");
	        
           	// sub total / total
			String lBottomLine = lView.getParameterForRenderer("bottomline", "~WCgdfMQqBzc1[table]");
			// bottomline adds footer rows under the table, and endcol adds extra columns on the
			// right. Both hold comma-separated aggregate names.
			String lEndCol = lView.getParameterForRenderer("endcol", "~WCgdfMQqBzc1[table]");
			String[] lBottomLineTab = null;
			String[] lEndColTab = null;
			// A value of two characters or fewer is ignored. Otherwise it is split on commas
			// without trimming; for example "sum,max" yields two aggregates, while "sum, max"
			// yields " max", which matches none of sum, avg, max or min.
			if (null != lBottomLine && lBottomLine.length() > 2) {
				lBottomLineTab = lBottomLine.split(",");
			}
			if (null != lEndCol && lEndCol.length() > 2) {
				lEndColTab = lEndCol.split(",");
			}

			// border color
			String lBorderColor = "";
			// The border color needs at least two characters. It becomes a CSS fragment that is
			// substituted into the per-cell border style when a column gives no color of its own.
			String lValBorderColor = lView.getParameterForRenderer("bordercolor", "~WCgdfMQqBzc1[table]");
			if (null != lValBorderColor && lValBorderColor.length()>1)
				lBorderColor = " border-color=#" + lValBorderColor + ";";
			
			String lBorderHeaderColor = "";
			// The header border color is baked directly into the header style string, unlike the
			// cell border color, which is filled in per cell.
			String lValBorderHeaderColor = lView.getParameterForRenderer("borderheadercolor", "~WCgdfMQqBzc1[table]");
			if (null != lValBorderHeaderColor && lValBorderHeaderColor.length()>1)
				lBorderHeaderColor = " border-color=#" + lValBorderHeaderColor + ";";
			
			String lBorderTab = "";
			// The cell border style keeps the literal placeholder %ThisBorderColor%, which each
			// cell replaces with its column's border color or the table's. When borderWidth is
			// empty, this string stays empty, so neither color ever reaches the cells.
			if (null != lBorderWidth && lBorderWidth.length() > 0)
				lBorderTab = " style=\"border-width:"+ Integer.parseInt(lBorderWidth) +"px;" + "%ThisBorderColor%" + "\"";
			
			String lBorderTabHeader = "";
			// Header cells and the thead use this style with the header border color already in
			// place. It is also empty when no border width is set.
			if (null != lBorderWidth && lBorderWidth.length() > 0)
				lBorderTabHeader = " style=\"border-width:"+ Integer.parseInt(lBorderWidth) +"px;" + lBorderHeaderColor + "\"";
				
			// width
			String lTableWidth = "";
			// The variable is reused to read tablewidth, which is copied verbatim into the width
			// attribute (for example "100%" or "600").
			lValBorderColor = lView.getParameterForRenderer("tablewidth", "~WCgdfMQqBzc1[table]");
			if (null != lValBorderColor && lValBorderColor.length()>0)
				lTableWidth = " width=\"" + lValBorderColor + "\"";
			
			// drill down
			String lDDap = lView.getParameterForRenderer("drilldownaction", "~WCgdfMQqBzc1[table]");
			// Both drill-down parameters are only used in mode 4. They are passed with each cell's
			// own drilldown value to buildDrillDownJavascript.
			String lDDb  = lView.getParameterForRenderer("drilldownbehavior", "~WCgdfMQqBzc1[table]");
			
			// cell param
			String lTabWidthCol= lView.getParameterForRenderer("columnwidth", "~WCgdfMQqBzc1[table]");
			String lTabHeightRow= lView.getParameterForRenderer("rowheight", "~WCgdfMQqBzc1[table]");
			
			// "ffffff" is the last step in the cell background chain: cell, column, row,
			// backgroundcolor, then this color parameter.
			String lColor= lView.getParameterForRenderer("color", "~WCgdfMQqBzc1[table]");
			if (null == lColor || lColor.length() == 0)
				lColor = "ffffff";
			
			// The table-wide alignment is the last step in the cell alignment chain: cell, column,
			// row, then this value, which defaults to "left".
			String lCellAlign= lView.getParameterForRenderer("align", "~WCgdfMQqBzc1[table]");
			if (null == lCellAlign || lCellAlign.length() == 0)
				lCellAlign = "left";

			// font
			String lFont= "";
			// A font size of 0 means "not set" for getFont, so an absent size parameter adds no
			// SIZE attribute.
			int    lFontSize=0;
			String lFontHeader= "";
			int    lFontSizeHeader=0;
			// A font face needs at least two characters to count, while a size only needs to be
			// non-empty before parsing.
			String lValFont= lView.getParameterForRenderer("tablefont", "~WCgdfMQqBzc1[table]");
			String lValFontSize= lView.getParameterForRenderer("tablefontsize", "~WCgdfMQqBzc1[table]");
			if (null != lValFont && lValFont.length()>1)
				lFont = lValFont;
			if (null != lValFontSize && lValFontSize.length()>0)
				lFontSize = Integer.parseInt(lValFontSize);

			lValFont= lView.getParameterForRenderer("headerfont", "~WCgdfMQqBzc1[table]");
			lValFontSize= lView.getParameterForRenderer("headerfontsize", "~WCgdfMQqBzc1[table]");
			if (null != lValFont && lValFont.length()>1)
				lFontHeader = lValFont;
			if (null != lValFontSize && lValFontSize.length()>0)
				lFontSizeHeader = Integer.parseInt(lValFontSize);
		    // The header font uses the table font as its base and the header face and size as
		    // overrides. It is an empty string when none of the four is set, and the later FONT
		    // closing tags are only written when it is not empty.
		    String lHeaderFont = getFont(lFont, lFontSize, lFontHeader, lFontSizeHeader);

		    // background color
		    String lBackground = "";
		    // The backgroundcolor parameter needs at least two characters. It sits between the row
		    // color and the color parameter in the cell background chain.
		    lValFont= lView.getParameterForRenderer("backgroundcolor", "~WCgdfMQqBzc1[table]");
			if (null != lValFont && lValFont.length()>1)
				lBackground = lValFont;
			
			// table border type
			String lTabBorderType = "";
			lValFont= lView.getParameterForRenderer("tableborder", "~WCgdfMQqBzc1[table]");
			if (null != lValFont && lValFont.length()>0)
			{
			    // Four short codes map to CSS border styles: SO to solid, DOT to dotted, DA to
			    // dashed and DOU to double. Any other code leaves the table without a border-style
			    // attribute. The null check above keeps the string switch from throwing.
			    switch (lValFont) {
			    
                    case "SO":
                        lTabBorderType = " style=\"border-style: solid\"";
                        break;

                    case "DOT":
                        lTabBorderType = " style=\"border-style: dotted\"";
                        break;

                    case "DA":
                        lTabBorderType = " style=\"border-style: dashed\"";
                        break;

                    case "DOU":
                        lTabBorderType = " style=\"border-style: double\"";
                        break;

					default:
						break;
				}
			}
			
            ((StringBuffer)pXMLSpellObj).append ("<table id=\"T_" + lTableID + "\"" + lTableWidth + lTabBorderType + ">");

            /* Getting bounds of dataset */
            Dimension lRowDim = lDataset.getDimension(0); 
            // By default dimension 0 supplies the rows and dimension 1 the columns.
            Dimension lColDim = lDataset.getDimension(1);
            boolean lbInverted = false;

            String lInvertAxes = lView.getParameterForRenderer("invertaxes", "~WCgdfMQqBzc1[table]");
            // Only the exact value "yes" swaps the axes. lbInverted also reverses the order of the
            // cell keys and swaps each cell's rowspan and colspan parameters further down, so the
            // dataset's keys stay in their own dimension order.
            if (null != lInvertAxes && lInvertAxes.equals("yes"))
            {
                lbInverted = true;
                lRowDim = lDataset.getDimension(1); 
                lColDim = lDataset.getDimension(0);
            }
            
            // These counts drive every loop below and may be reduced by the display limit. The
            // bottom-line averages divide by the final row count.
            int lRowCount = lRowDim.getItemCount();
            int lColCount = lColDim.getItemCount();

            String notes = "";
            // The limit applies only when the toolbox reports that data volume is limited for this
            // root and adapter, and only when the full grid exceeds the field value of 3600 cells.
            if (AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(pRoot, pCOMAdapter))
            {
                /* Limitation of display */
                if (lRowCount * lColCount > iMaxDisplayedtemsTotal)
                {
                    // With a limit of 3600 the square-root bound is 60. For example, 100 rows by
                    // 100 columns exceeds 60 on both axes and is cut to 60 by 60.
                    if (lRowCount > (int)Math.sqrt(iMaxDisplayedtemsTotal) && lColCount > (int)Math.sqrt(iMaxDisplayedtemsTotal) ) {
                        lRowCount = (int)Math.sqrt(iMaxDisplayedtemsTotal);
                        lColCount = (int)Math.sqrt(iMaxDisplayedtemsTotal);
                    }
                    else {
                        // When only one axis is large, the other keeps its size and the large one
                        // is cut so the product stays within 3600. For example, 100 rows by 40
                        // columns becomes 3600/40 = 90 rows.
                        if (lRowCount > (int)Math.sqrt(iMaxDisplayedtemsTotal)) {
                            lRowCount = iMaxDisplayedtemsTotal / lColCount;
                        }
                        else {
                            // The column axis is reduced here. For example, 50 rows by 200 columns
                            // becomes 3600/50 = 72 columns. This branch is also reached when
                            // neither count exceeds 60, which cannot happen, because a product
                            // above 3600 needs one factor above 60.
                            lColCount = iMaxDisplayedtemsTotal / lRowCount;
                        }       
                    }
                    // The limit text is kept until the table is closed and is then appended after
                    // it.
                    notes = AnalysisRenderingToolbox.getLimitedDisplayText(pRoot, iMaxDisplayedtemsTotal);
                }                   
            }
			
            /* Show column titles ? default = yes */
            boolean lbShowColumnTitles = true;
            // Only the exact value "no" hides the column title row. Hiding it also moves column
            // widths from the title cells to the col elements.
            lValFont = lView.getParameterForRenderer("showcolumntitles", "~WCgdfMQqBzc1[table]");
            if (null != lValFont && lValFont.length()>0 && lValFont.equals("no"))
            	lbShowColumnTitles = false;
            
            /* Cols parameters */
            ((StringBuffer)pXMLSpellObj).append ("<colgroup>");
            ((StringBuffer)pXMLSpellObj).append ("<col />");
            // The colgroup begins with one bare col for the row header column, then has one col
            // per displayed data column. A null column item gives a bare col.
            for (int ii=0; ii < lColCount; ii++)
            {
                Item lColHeaderItem = lColDim.getItem(ii); 
                String lColParam = "";
                String lColBorderParam = "";
                if (null != lColHeaderItem) {
                	// Column width is written on the col element only when there is no title row,
                	// because otherwise the width goes on each title cell.
                	if (!lbShowColumnTitles)
                	{
	                	// Column width
	                	lValFont = lColHeaderItem.getItemRenderer().getParameter("columnwidth");
	                	if (null == lValFont || lValFont.length()==0) {
	                		lValFont = lTabWidthCol;
	                	}
                	    if ( null != lValFont && lValFont.length()>0)
                	    	lColParam = " width=\"" + lValFont + "\"";
                    }
                    
	                // Column border type
	                lValFont = lColHeaderItem.getItemRenderer().getParameter("tableborder");
	                if ( null != lValFont && lValFont.length()>0)
					{
					    // Uses the same code-to-style mapping as the table border. An unknown code
					    // adds no style to the col.
					    switch (lValFont) {
					    
		                    case "SO":
		                        lColBorderParam = " style=\"border-style: solid\"";
		                        break;
	
		                    case "DOT":
		                        lColBorderParam = " style=\"border-style: dotted\"";
		                        break;
	
		                    case "DA":
		                        lColBorderParam = " style=\"border-style: dashed\"";
		                        break;
	
		                    case "DOU":
		                        lColBorderParam = " style=\"border-style: double\"";
		                        break;
	
							default:
								break;
						}
					}
                }
                ((StringBuffer)pXMLSpellObj).append ("<col" + lColParam + lColBorderParam + " />");
            }
            ((StringBuffer)pXMLSpellObj).append ("</colgroup>");
            
            // head part of the table
            ((StringBuffer)pXMLSpellObj).append ("<thead class=\"nae\"" + lBorderTabHeader + ">");
            
            /* Show title ? default = yes */
            boolean lbShowTitle = true;
            // Only the exact value "no" suppresses the title row. An empty tabletitle also
            // suppresses it.
            lValFont = lView.getParameterForRenderer("showtitle", "~WCgdfMQqBzc1[table]");
            if (null != lValFont && lValFont.length()>0 && lValFont.equals("no"))
            	lbShowTitle = false;

            if (lbShowTitle) {
            	// The title is written unescaped after an empty corner cell. Its colspan equals
            	// the displayed data column count, so any end columns are not covered by it.
            	lValFont = lView.getParameterForRenderer("tabletitle", "~WCgdfMQqBzc1[table]");
	            if (null != lValFont && lValFont.length()>0) {
	                ((StringBuffer)pXMLSpellObj).append ("<tr><th class=\"empty\"></th><th class=\"naetitle\" colspan=\"" + lColCount + "\"><b>" + lValFont + "</b></th></tr>");
	            }
            }
            
            /* Header row colum titles */
            if (lbShowColumnTitles)
            {
                // lVertId is declared outside the column loop and never cleared. Once an
                // icon-first vertical title sets it, every later title cell in the row carries it
                // too.
                String lVertId = "";
                ((StringBuffer)pXMLSpellObj).append("<tr><th class=\"empty\"></th>");
    
                // Writes one title cell per displayed data column, after an empty corner cell
                // above the row headers.
                for(int x = 0; x < lColCount; x++){
    
                    Item lColHeaderItem = lColDim.getItem(x); 
                    String lTmpCol;
                    if (nTransVertical==1)
                    {
                        // The "Icon before Text" parameter must be exactly "Yes" to request the
                        // icon-first vertical variant, which also aligns the title cell to the
                        // bottom.
                        if(((View)pItem).getParameterForRenderer("Icon before Text","~WCgdfMQqBzc1[table]").equals("Yes")){
                            lTmpCol = AnalysisRenderingToolbox.getVerticalItemHTML(lColHeaderItem, pRoot, pCOMAdapter, true);
                            lVertId = "style=\"vertical-align:bottom;\"";
                        }
                        else{
                            lTmpCol = AnalysisRenderingToolbox.getVerticalItemHTML(lColHeaderItem, pRoot, pCOMAdapter, false);
                        }
                    }
    
                    else
                    {
                        // Without vertical text, the title uses the same item HTML helper as row
                        // headers and plain cells.
                        lTmpCol = AnalysisRenderingToolbox.getItemHTML(lColHeaderItem, pRoot, pCOMAdapter);
                    }
                    
                    // header cell width
                    String lTabWidthHeader = "";
                    String lTabBackColorHeader = "";
                    String lTabAlignHeader = "";
                    // For a null column item, the width, alignment and background stay empty, so
                    // the title cell gets an empty align and no bgcolor.
                    if (null != lColHeaderItem) {
                     // Width chain: the column item's columnwidth, then the table's columnwidth.
                     // Either one becomes a width attribute.
                     lValFont = lColHeaderItem.getItemRenderer().getParameter("columnwidth");
                    	if (null == lValFont || lValFont.length()==0) {
                    		lValFont = lTabWidthCol;
                    	}
                    	if (null != lValFont && lValFont.length() > 0)
                            lTabWidthHeader = " width=\"" + lValFont + "\"";
                        // Title alignment chain: the column item's colheaderalign, then the
                        // view's, then "left".
                        lTabAlignHeader = lColHeaderItem.getItemRenderer().getParameter("colheaderalign");
                        if (null == lTabAlignHeader || lTabAlignHeader.length()==0) {
                            lTabAlignHeader = lView.getParameterForRenderer("colheaderalign","~WCgdfMQqBzc1[table]");
                            if (null == lTabAlignHeader || lTabAlignHeader.length()==0)
                            	lTabAlignHeader = "left";
                        }
                        // Title background chain: the column item's colheadercolor, then the
                        // view's, then the default header color chosen earlier. A non-null column
                        // item therefore always gets a bgcolor.
                        lValFont = lColHeaderItem.getItemRenderer().getParameter("colheadercolor");
                        if (null != lValFont && lValFont.length()>0) {
                            lTabBackColorHeader = " bgcolor=\"#" + lValFont + "\"";
                        }
                        else
                        {
                            lValFont = lView.getParameterForRenderer("colheadercolor", "~WCgdfMQqBzc1[table]");
                            if (null == lValFont || lValFont.length()==0)
                            	lValFont = lDefaultHeaderColor;
                            lTabBackColorHeader = " bgcolor=\"#" + lValFont + "\"";
                        }
                    }
    
                    // An empty title HTML string gives a plain empty th without the header font,
                    // which is why the FONT closing tag below checks the same length.
                    if(lTmpCol.length() >= 1){
                        ((StringBuffer)pXMLSpellObj).append("<th class=\"nae\" align=\"" + lTabAlignHeader + "\"" + lBorderTabHeader + lTabWidthHeader + lVertId + lTabBackColorHeader + ">" + lHeaderFont + lTmpCol);
                    }
                    else
                    {
                        ((StringBuffer)pXMLSpellObj).append("<th class=\"empty\">");
                    }
                    if(null != lColHeaderItem){
                        // A sort arrow is added when the item reports itself orderable, or when
                        // the column item or the view sets sortablecol to exactly "true". Its
                        // index x+1 is 1-based because position 0 is the row header column; for
                        // example, the third data column calls NAEsortTable with 3.
                        String lSortable = lColHeaderItem.getItemRenderer().getParameter("sortablecol");
                        String lSortablePage = lView.getParameterForRenderer("sortablecol", "~WCgdfMQqBzc1[table]");
                        if((lColHeaderItem.isOrderable()) || 
                       	    (((null != lSortable) && lSortable.equals("true"))) || ((null != lSortablePage) && lSortablePage.equals("true"))){
                            String sortFunction = "<span id=\"T_" + lTableID + "_C_" + (x+1) + "\" style=\"cursor:pointer;\" onClick=\"NAEsortTable('T_" + lTableID + "', " + (x+1) + ", 0, false)\">^</span>";
                            ((StringBuffer)pXMLSpellObj).append(sortFunction);
                        }
                    }
    
                    // The FONT tag is closed only when it was opened, which means both a non-empty
                    // header font and non-empty title HTML.
                    if (!lHeaderFont.equals("") && lTmpCol.length() >= 1) 
                    {
    					((StringBuffer)pXMLSpellObj).append("</FONT>");
                    }
    
                    ((StringBuffer)pXMLSpellObj).append("</th>");
                }
                
                // Writes one extra title cell per end-column aggregate, in the order given by
                // endcol. The text comes from a code template looked up for sum, avg, max or min.
                // An unrecognised name passes null to the lookup.
                if (null != lEndColTab)
                {
	                for (String lValue4 : lEndColTab) {
	                	String lEndTitle = null;
	                    switch (lValue4) {
	                    case "sum":
	                    	lEndTitle = "~ymfTyXtYIXL0[Table - Sum]";
	                    	break;
	                    case "avg":
	                    	lEndTitle = "~QpfT5ZtYIrQ0[Table - Average]";
	                    	break;
	                    case "max":
	                    	lEndTitle = "~cnfTzZtYI1W0[Table - Max]";
	                    	break;
	                    case "min":
	                    	lEndTitle = "~jpfTmatYIDb0[Table - Min] ";
	                    	break;
	                    default:
	                        break;
	                    }
	                    ((StringBuffer)pXMLSpellObj).append("<th class=\"nae\">");
	                    ((StringBuffer)pXMLSpellObj).append(lHeaderFont);
	                    ((StringBuffer)pXMLSpellObj).append(AnalysisRenderingToolbox.getCodeTemplate(lEndTitle, pRoot));
	                    if (!lHeaderFont.equals("")) 
	                    {
	    					((StringBuffer)pXMLSpellObj).append("</FONT>");
	                    }
	                    ((StringBuffer)pXMLSpellObj).append("</th>");
	                }
                }
                ((StringBuffer)pXMLSpellObj).append("</tr></thead>");
            }
            else
            {
                ((StringBuffer)pXMLSpellObj).append("</thead>");
            }

            ((StringBuffer)pXMLSpellObj).append("<tbody>");
            
            // keys of the cells already covered by a span
            List<String> lDoublons = new ArrayList<String>();

            // Holds one row per bottom-line aggregate and one slot per displayed column. Sums and
            // averages start at 0. Maximums start at -Double.MAX_VALUE and minimums at
            // Double.MAX_VALUE, so the first real value replaces them. Unknown names keep Java's
            // default of 0.
            double[][] lSubTot = null;
            if (null != lBottomLineTab)
            {
            	 lSubTot = new double[lBottomLineTab.length][lColCount];
            	 int j = 0;
                 for (String lValue3 : lBottomLineTab) {
	                 for (int x = 0; x < lColCount; x++) {
	                	switch (lValue3) {
						    case "sum": case "avg": lSubTot[j][x] = 0;
						    	break;
	                    	case "max": lSubTot[j][x] = -Double.MAX_VALUE;
	                    		break;
						    case "min": lSubTot[j][x] = Double.MAX_VALUE;
						    	break;
	                        default: break;
	                    }
	                 }
	                 j++;
                 }
            }
            // Each logical row can produce several physical tr elements when its row item sets
            // rowspan. Only rows that end up showing something are copied into the output.
            for(int y = 0; y < lRowCount; y++){
                
                // computing of the end col
                double[] lEndTot = null;
                // End totals are reset once per logical row, using the same seeds as the sub
                // totals: 0, -Double.MAX_VALUE or Double.MAX_VALUE depending on the aggregate.
                if (null != lEndColTab)
                {
                	lEndTot = new double[lEndColTab.length];
                	int i = 0;
	                for (String lValue4 : lEndColTab) {
	                    // The aggregate name is first mapped to a numeric type and then used to
	                    // seed the slot. An unknown name keeps type -1 and leaves the slot at 0.
	                    int lType = -1;
	                    switch (lValue4) {
	                    case "sum":
	                        lType = 0;
	                        break;
	
	                    case "avg":
	                        lType = 1;
	                        break;
	
	                    case "max":
	                        lType = 2;
	                        break;

	                    case "min":
	                        lType = 3;
	                        break;

						default:
							break;
					}
	                switch (lType) {
					    case 0: case 1: lEndTot[i] = 0;
						    break;
					    case 2: lEndTot[i] = -Double.MAX_VALUE;
							break;
					    case 3: lEndTot[i] = Double.MAX_VALUE;
							break;
						default:
		                    break;
	                }
	                i++;
                 }
                }

                // The row item may be null. In that case all row-level parameters stay null or
                // empty, and the row header HTML is built from null.
                Item lRowItem = lRowDim.getItem(y);

                String lRowColor = null;
                String lRowCellHeight = null;
                String lRowCellAlign = null;				/* align parameter */
                String lRowTabBackColorHeader = "";		/* header color parameter */
                String lRowAlignHeader = "";				/* header align parameter */
                
                // Spanned rows param
                int lRowSpan = 1;
                
                // Row-level color, alignment and height come from the row item's renderer. They
                // sit between column-level and table-level values in the cell fallback chains.
                if (null != lRowItem) {
                    lRowColor= lRowItem.getItemRenderer().getParameter("color");
                    lRowCellAlign= lRowItem.getItemRenderer().getParameter("align");
                    lRowCellHeight= lRowItem.getItemRenderer().getParameter("rowheight");
                    lRowTabBackColorHeader = lRowItem.getItemRenderer().getParameter("rowheadercolor");
                    lRowAlignHeader = lRowItem.getItemRenderer().getParameter("rowheaderalign");
                    // Row header alignment chain: the row item's rowheaderalign, then the view's,
                    // then "left".
                    if (null == lRowAlignHeader || lRowAlignHeader.length()==0) {
                    	lRowAlignHeader = lView.getParameterForRenderer("rowheaderalign","~WCgdfMQqBzc1[table]");
                        if (null == lRowAlignHeader || lRowAlignHeader.length()==0)
                            lRowAlignHeader = "left";
                    }
                    
                    // computing of the shared rows                    
                    lValFont= lRowItem.getItemRenderer().getParameter("rowspan");
                    // A row item rowspan of, say, "3" makes this row emit three physical tr
                    // elements. The header cell is written once with rowspan 3. A non-numeric
                    // value throws NumberFormatException.
                    if (null != lValFont && lValFont.length() > 0)
                    	lRowSpan = Integer.parseInt(lValFont);
                }
                // nRowSpan runs from 1 to lRowSpan. Only the first pass builds the row header
                // HTML, so later passes take the empty-header branch and skip the header cell that
                // the first pass spans over them.
                for (int nRowSpan=1; nRowSpan<=lRowSpan; nRowSpan++) {    
                    // Row header value
                    String lRowTmp = "";
                    if (nRowSpan==1) {
                        lRowTmp = AnalysisRenderingToolbox.getItemHTML(lRowItem, pRoot, pCOMAdapter);
                    }
                    
                    // Each physical row is built in its own buffer and only copied to the output
                    // when lbDisplayRow ends up true.
                    StringBuffer lsLine = new StringBuffer("");
                    
                    // Row height
                    String lRowHeightAttr = "";
                    // The fallback is written back into lRowCellHeight, so later physical rows of
                    // the same logical row reuse the resolved height.
                    if (null == lRowCellHeight || lRowCellHeight.length()==0)
                    	lRowCellHeight = lTabHeightRow;
                    
                    if ( null != lRowCellHeight && lRowCellHeight.length() > 0) {
                        lRowHeightAttr = " height=\"" + lRowCellHeight + "\"";
                    }
                    
                    // header row background color
                    String lRowHeaderBgColor = "";
                    // Row header background chain: the row item's rowheadercolor, then the view's,
                    // then the default header color. The header cell therefore always has a
                    // bgcolor.
                    if (null != lRowTabBackColorHeader && lRowTabBackColorHeader.length()> 0) {
                        lRowHeaderBgColor = " bgcolor=\"#" + lRowTabBackColorHeader + "\"";
                    }
                    else
                    {
                        lRowTabBackColorHeader= lView.getParameterForRenderer("rowheadercolor","~WCgdfMQqBzc1[table]");
                        if (null != lRowTabBackColorHeader && lRowTabBackColorHeader.length()> 0) {
                            lRowHeaderBgColor = " bgcolor=\"#" + lRowTabBackColorHeader + "\"";
                        }
                        else 
                        {
                            lRowHeaderBgColor = " bgcolor=\"#" + lDefaultHeaderColor + "\"";
                        }
                    }
                    
                    // A row is written only if something in it is visible: a non-empty row header,
                    // a follow-on physical row of a spanned row, or a cell whose content or nested
                    // view produced output.
                    boolean lbDisplayRow = false;
                    if (lRowTmp.length() >= 1) {
                        lsLine.append("<tr><th class=\"nae\" align=\"" + lRowAlignHeader + "\"" + lBorderTabHeader + lRowHeightAttr + lRowHeaderBgColor + " rowspan=\"" + lRowSpan + "\">" );
                        lsLine.append(lHeaderFont);
                        lsLine.append(lRowTmp);
                        if (!lHeaderFont.equals("")) 
						{
	    					lsLine.append("</FONT>");
						}
                        lsLine.append("</th>");
                        lbDisplayRow = true;
                    }
                    else
                    {
                        // On the first pass, an empty header still needs a placeholder cell to
                        // keep the columns aligned. Later passes omit it because the first pass's
                        // header already spans them, and those passes are always kept.
                        lsLine.append("<tr>");
                        if (nRowSpan == 1) {
                            lsLine.append("<th class=\"empty\"></th>");
                        } 
                        else {
                            lbDisplayRow = true;
                        }
                    }
                    
                    // Data cells
                    for(int x = 0; x < lColCount; x++){
                        
                        // check if this cell as not been yet displayed
                        String lsKey = (y+1) + "," + (x+1);
                        // Cell keys are 1-based "row,column" in the dataset's own order. For y=0
                        // and x=2 the key is "1,3", or "3,1" when the axes are inverted, which
                        // matches the order of the swapped dimensions.
                        if (lbInverted) {
                        	lsKey= (x+1) + "," + (y+1);
                        }
                        // Cells already covered by an earlier span are skipped. When the row
                        // itself is spanned, the list is bypassed, and such rows also record
                        // nothing in it.
                        if (!lDoublons.contains(lsKey) || lRowSpan>1) 
                        {
	                        
	                        String lCellClass = "nae";
	                        
							int nThisRowSpan=1;
			                int nCellColSpan = 1;
	                        
	                        // The dataset returns a single Item, an Item array holding one item
	                        // per physical row of a spanned row, or something else, which is drawn
	                        // as an empty cell.
	                        Object lObj = lDataset.getItems(lsKey);
	                        boolean lbDisplayCellItem = false;
	                        Item lCellItem = null;
	                        // A single item is drawn only on the first physical row and spans them
	                        // all. Here nThisRowSpan = lRowSpan - 1 + 1 = lRowSpan.
	                        if (lObj instanceof Item) {
	                        	if (nRowSpan==1) {
	                        		lCellItem = (Item)lObj;
	                        		nThisRowSpan = lRowSpan - nRowSpan + 1;
	                        		lbDisplayCellItem = true;
	                        	}
	                            
	                        }
	                        else
	                        {
	                        	if (lObj instanceof Item[]) 
	                        	{
	                        		Item[] lTabItem = (Item[])lObj;
	                        		// With lRowSpan 3 and two items: pass 1 draws item 0 with
	                        		// rowspan 1, and pass 2 draws item 1 with rowspan 3-2+1 = 2,
	                        		// covering pass 3. Pass 3 finds nRowSpan greater than the
	                        		// length and draws nothing. An empty array draws one empty
	                        		// cell on pass 1.
	                        		if (nRowSpan<lTabItem.length) {
	                        			lCellItem = lTabItem[nRowSpan-1];
	                            		lbDisplayCellItem = true;
	                        		}
	                        		else {
		                        		if (nRowSpan==lTabItem.length) {
		                        			lCellItem = lTabItem[nRowSpan-1];
		                        			nThisRowSpan = lRowSpan - nRowSpan + 1;
		                            		lbDisplayCellItem = true;
		                        		}
		                        		else {
			                        		if (nRowSpan>1) {
			                        			lbDisplayCellItem = false;
			                        		}
			                        		else {
			                        			lbDisplayCellItem = true;
			                        		} 
		                        		}                             		
	                        		}	
	                        	}
	                        	else {
	                        		// For a missing or non-item cell value, one empty cell
	                        		// spanning every physical row is drawn on the first pass, and
	                        		// nothing is drawn on later passes.
	                        		if (nRowSpan==1) {
		                                lbDisplayCellItem = true;
		                                nThisRowSpan = lRowSpan - nRowSpan + 1;
	                        		}
	                        		else {
	                        			lbDisplayCellItem = false;
	                        		}
	                        	}
	                        }
	                        
	                        String lFinalColor = null;
	                        String lFinalAlign = null;				/* align parameter */
	                        String lDrillDownCell = "";
	                        String lDrillDownStyle= "";
	                        
	                        String lCallBackParameter = "";
	                        String lFontFinal = "";
	                        
	                        // The column item for this cell supplies column-level font, color,
	                        // alignment and border color. It also supplies the column object for
	                        // callbacks.
	                        Item lCellHeaderItem = lColDim.getItem(x);
	                        	                        
	                        if (lbDisplayCellItem) {
		
		                        String lTabBorderParam = "";
		                        // A cell with an item resolves its attributes from the cell item
		                        // first. Without an item, only column, row and table values apply.
		                        if (null != lCellItem) {
		                            
		                            String lColColor = null;
		                            String lColCellAlign = null;				/* align parameter */
		                            String lColBorderTabParam = null;
		                            
			                        String lColFontCell = "";
			                        int	   lColFontSizeCell = 0;
			                        
			                        // Column font face needs at least two characters, and size 0
			                        // means unset. A non-numeric columnfontsize throws.
			                        if (null != lCellHeaderItem) {
	                                    String lValColFont= lCellHeaderItem.getItemRenderer().getParameter("columnfont");
	                                    String lValColFontSize= lCellHeaderItem.getItemRenderer().getParameter("columnfontsize");
	                                    if (null != lValColFont && lValColFont.length()>1)
	                                    	lColFontCell = lValColFont;
	                                    if (null != lValColFontSize && lValColFontSize.length()>0)
	                                    	lColFontSizeCell = Integer.parseInt(lValColFontSize);
	                                    
	                                    lColColor = lCellHeaderItem.getItemRenderer().getParameter("color");
	                                    lColCellAlign= lCellHeaderItem.getItemRenderer().getParameter("align");
	                                    lColBorderTabParam= lCellHeaderItem.getItemRenderer().getParameter("columnbordercolor");
	                                }
			                        
			                        // Fills the border placeholder with the column's border color
			                        // when it has at least two characters, otherwise with the
			                        // table border color. If no border width is set, the template
			                        // is empty and the result stays empty.
			                        if (null != lColBorderTabParam && lColBorderTabParam.length()>1)
			                        	lTabBorderParam = lBorderTab.replace("%ThisBorderColor%", " border-color=#" + lColBorderTabParam + ";");	
			                        else
			                        	lTabBorderParam = lBorderTab.replace("%ThisBorderColor%", lBorderColor);
			                        
			                        // The cell font uses the table font as its base and the column
			                        // font as its override, so one column can change face or size
			                        // on its own.
			                        lFontFinal = getFont(lFont, lFontSize, lColFontCell, lColFontSizeCell);
		
		                            // callbackdata is passed unescaped as the last argument of
		                            // NAECallback when callback cells are in use.
		                            lCallBackParameter = lCellItem.getItemRenderer().getParameter("callbackdata");
		                            
		                            // Background chain: cell color, column color, row color,
		                            // backgroundcolor, then the color parameter (default
		                            // "ffffff"). Each step is used only when the previous one is
		                            // null or empty.
		                            lFinalColor = lCellItem.getItemRenderer().getParameter("color");
		                            if (null == lFinalColor || lFinalColor.length()==0) {
		                            	lFinalColor = lColColor;
		                                if (null == lFinalColor || lFinalColor.length()==0) {
		                                	lFinalColor = lRowColor;
		                                	if (null == lFinalColor || lFinalColor.length()==0) {
		                                		lFinalColor = lBackground;
			                                	if (null == lFinalColor || lFinalColor.length()==0) {
			                                		lFinalColor = lColor;
			                                	}
		                                	}
		                                }
		                            }
		                            
		                            // Alignment chain: cell align, column align, row align, then
		                            // the table align, which defaults to "left".
		                            lFinalAlign= lCellItem.getItemRenderer().getParameter("align");
		                            if (null == lFinalAlign || lFinalAlign.length()==0) {
		                            	lFinalAlign = lColCellAlign;
		                                if (null == lFinalAlign || lFinalAlign.length()==0) {
		                                	lFinalAlign = lRowCellAlign;
		                                	if (null == lFinalAlign || lFinalAlign.length()==0)
		                                		lFinalAlign = lCellAlign;
		                                }
		                            }
		                            
		                            String lRowSpanParam= "";
		                            String lColSpanParam= "";		
		                            // When the axes are inverted, the cell's own colspan drives
		                            // the HTML rowspan and its rowspan drives the HTML colspan,
		                            // because the cell item was defined against the unswapped
		                            // axes.
		                            if (!lbInverted)
		                            {
		                            	lRowSpanParam= lCellItem.getItemRenderer().getParameter("rowspan");
		                            	lColSpanParam= lCellItem.getItemRenderer().getParameter("colspan");
		                            }
		                            else
		                            {
		                            	lRowSpanParam= lCellItem.getItemRenderer().getParameter("colspan");
		                            	lColSpanParam= lCellItem.getItemRenderer().getParameter("rowspan");
		                            }
		                            lCellClass = lCellItem.getItemRenderer().getParameter("class");
									// Drill-down is only wired in mode 4, and only for a drilldown
									// value longer than eight characters. The click handler comes
									// from the toolbox and the pointer cursor is added to the
									// inline style.
									if (lGenerationMode == 4) {
			                            String lDS = lCellItem.getItemRenderer().getParameter("drilldown");
			                            if (null != lDS && lDS.length() > 8)
			                            {
			                                lDrillDownCell = " onClick=\"" + AnalysisRenderingToolbox.buildDrillDownJavascript (pRoot, lDS, lDDap, lDDb) + "\"";
			                                lDrillDownStyle= "cursor:pointer; ";
			                            }
									}
		                            
		                            if (lCellClass.length()<1)
		                                lCellClass = "nae";
							
		                            // An empty span parameter keeps the value chosen earlier: the
		                            // physical-row span for rowspan, and 1 for colspan.
		                            if (lRowSpanParam.length() > 0)
		                            	nThisRowSpan = Integer.parseInt(lRowSpanParam);
					                if ( lColSpanParam.length() > 0)
					                	nCellColSpan = Integer.parseInt(lColSpanParam);
					                
					                /* Record the cells covered by this span */
					                if (lRowSpan<=1)
					                {
					                	for (int sp_x = 1; sp_x<=nThisRowSpan; sp_x++) {
					                		for (int sp_y = 1; sp_y<=nCellColSpan; sp_y++) {
					                			if (!lbInverted) {
					                				lDoublons.add ((y+sp_x) + "," + (x+sp_y));
					                			}
					                			else {
					                				lDoublons.add ((x+sp_y) + "," + (y+sp_x));
					                			}
					                		}
					                	}
					                }
		                        }
		                        else {
		                            // An empty cell skips the cell level of the background chain
		                            // and starts at the column color. Its border always uses the
		                            // table border color.
		                            if (null != lCellHeaderItem) {
		                                lFinalColor= lCellHeaderItem.getItemRenderer().getParameter("color");
		                            }
		                            if (null == lFinalColor || lFinalColor.length()==0) {
		                            	lFinalColor = lRowColor;
		                                if (null == lFinalColor || lFinalColor.length()==0) {
		                                	lFinalColor = lBackground;
		                                	if (null == lFinalColor || lFinalColor.length()==0) {
		                                		lFinalColor = lColor;
		                                    }
		                                }
		                            }
		                            lTabBorderParam = lBorderTab.replace("%ThisBorderColor%", lBorderColor);
		                        }
	
	                            // Any color shorter than six characters is replaced with white, so
	                            // a three-digit shorthand such as "fff" also becomes "ffffff".
	                            if (null == lFinalColor || lFinalColor.length() < 6) {
	                                lFinalColor = "ffffff";
	                            }
	
		                    // Callback cells are used when a callback id exists and the mode is
		                    // not 0, 1 or 2. They get an id "C_<table>_<y>_<x>" with 0-based
		                    // indexes, unlike the 1-based sort index. The background goes into the
		                    // inline style, and the drill-down attributes are not used.
		                    if (lCB.length() > 0 && lGenerationMode != 1 && lGenerationMode != 0 && lGenerationMode != 2){
			                            
	                        	String lColObject = "";
		                    	String lRowObject = "";
								// Row and column objects are passed to the callback only when
								// their items are MegaObjectProperty instances; otherwise empty
								// strings are passed.
								if (lRowItem instanceof MegaObjectProperty)
								{
									lRowObject = ((MegaObjectProperty)lRowItem).getObject();
								}
								if (lCellHeaderItem instanceof MegaObjectProperty)
								{
									lColObject = ((MegaObjectProperty)lCellHeaderItem).getObject();
								}
			                    lsLine.append("<td align=\"" + lFinalAlign + "\" colspan=" + nCellColSpan + " rowspan=" + nThisRowSpan + " class=\"" + lCellClass + "\"" + lTabBorderParam + " id=\"C_" + lTableID + "_" + y +"_" + x  + "\" style=\"cursor:pointer; background-color:#" + lFinalColor + ";\" onClick=\"NAECallback('" + lCB + "', 'C_" + lTableID + "_" + y +"_" + x  + "','" + lColObject + "','" + lRowObject + "','" + lCallBackParameter + "')\">");
	                        }
	                        else {
	                        	
			                    // Non-callback cells use a bgcolor attribute plus the drill-down
			                    // cursor and onClick, which are both empty unless drill-down was
			                    // set in mode 4.
			                    lsLine.append("<td align=\"" + lFinalAlign + "\" colspan=" + nCellColSpan + " rowspan=" + nThisRowSpan + " class=\"" + lCellClass + "\"" + lTabBorderParam + " style=\"" + lDrillDownStyle + "\" bgcolor=\"#" + lFinalColor + "\"" + lDrillDownCell + ">");
	                        }
	
		                        // A cell that holds a view is drawn by the renderers registered
		                        // for that view in the current mode. Their output goes to a
		                        // scratch buffer that is copied into the row only when at least
		                        // one renderer succeeds.
		                        if (lCellItem instanceof View){
		                            boolean lbOK = false;
		                            ArrayList<String> lRendererNames = ((View)lCellItem).getOrderedRenderers(lGenerationMode);
		                            int i = 0;
		                            
		                            StringBuffer lTmpXMLSpellObj = new StringBuffer ("");
	                        		DocumentRenderer lDocument;
		                            try
		                            {
		                        		// The HTML document renderer is created by reflection
		                        		// through AnalysisSingleton and started with the same
		                        		// adapter and debug info. It then supplies each named
		                        		// renderer. Any exception in this block is logged below
		                        		// and rendering continues with the next cell.
		                        		lDocument = (DocumentRenderer) AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.documentrenderers.HTMLDocumentRenderer").newInstance() ;
										lDocument.StartDocument (pCOMAdapter, pDebugInfo);
		                            	lbOK = false;
		                            	// result of the last renderer that was called
		                            	boolean lbMultiple = false;
		                            	// nNumVue numbers the tab panels from 1. lCompoID is a
		                            	// newly generated ID that prefixes the menu div "<id>_M"
		                            	// and each panel div "<id>_<n>".
		                            	int nNumVue = 1;
		                            	String lNameConcat = "";
		        	                    String lCompoID = lToolkit.getStringFromID(lToolkit.generateID());
		                            	// Outside mode 2, every listed renderer is tried and each
		                            	// successful one gets its own panel, so a view can appear
		                            	// as several tabbed alternatives.
		                            	if (lGenerationMode != 2) 
		                            	{                                        		
		                            		while (i < lRendererNames.size())
		                                    {
		                            			String lRendererName = lRendererNames.get(i);
				                                ViewRenderer lRen;
				                                lRen = lDocument.getRenderer(lRendererName, pRoot);

				                                if (lRen != null) {
				                                   String lTmpStyle = ((View)lCellItem).getChartdentifier();
				                                   // lbMultiple holds the result of the previous
				                                   // renderer. After a success, the next attempt opens
				                                   // a fresh panel div. Before anything has succeeded,
				                                   // each attempt writes the menu div and the first
				                                   // panel div. A non-empty chart identifier adds an
				                                   // inner span.
				                                   if (lbMultiple){
			                                		   lTmpXMLSpellObj.append("<div id=\"" + lCompoID + "_" + nNumVue + "\">");
			                                		   if (lTmpStyle.equals("")==false)
			                                			   lTmpXMLSpellObj.append("<span id=\"" + lTmpStyle + "\">");
			                                	   }
				                                   else {
				                                	   if (lbOK==false) {
					                                	   lTmpXMLSpellObj.append("<div id=\"" + lCompoID + "_M\" class=\"NAEtabmenu\"></div>" +
					                                			   				"<div id=\"" + lCompoID + "_" + nNumVue + "\">");
						                                   if (lTmpStyle.equals("")==false)
						                                	   lTmpXMLSpellObj.append("<span id=\"" + lTmpStyle + "\">");
				                                	   }
				                                   }
		        
				                                   // Nested renderers receive the scratch buffer and
				                                   // the cell's view under the same Generate contract
				                                   // as this method, with the same content, adapter,
				                                   // debug info and root.
				                                   lbMultiple = lRen.Generate(lTmpXMLSpellObj, pContent, lCellItem, pCOMAdapter, pDebugInfo, pRoot);
		
				                                   // On success the span and panel are closed and the
				                                   // panel counter advances. The renderer name is
				                                   // looked up in a root collection, and its name
				                                   // property plus "|" is appended to the tab label
				                                   // list. Both COM objects are released.
				                                   if (lbMultiple){
			                                		   
			                                		   if (lTmpStyle.equals("")==false)
			                                			   lTmpXMLSpellObj.append("</span>");
				                                	   lTmpXMLSpellObj.append("</div>");
			                                		   
			                                		   nNumVue++;
		                                	        	
		                                	        	MegaCollection lRepColl = pRoot.getCollection("~Lw093IopB9A0[Type de representation graphique]");
		                                	        	MegaObject lRep = lRepColl.get(lRendererName);
		                                	        	lNameConcat = lNameConcat + lRep.getProp("~210000000900[Nom]") + "|";
		                                	        	lRep.release();
		                                	        	lRepColl.release();
		                                	        }
				                                   lbOK = lbOK || lbMultiple;
		                                        
		                                		}
		                                		i++;
		                                	}
		                                	// nNumVue starts at 1 and grows per success, so a
		                                	// value above 2 means at least two panels. For three
		                                	// successes, nNumVue is 4 and the script calls
		                                	// NAEmanageTabs with the component id, 3 and "a|b|c|".
		                                	// In mode 4 with ExtJs, the call is deferred with
		                                	// Ext.onReady.
		                                	if (nNumVue > 2)
		                                	{
				                                if(lGenerationMode == 4 && AnalysisRenderingToolbox.isUseExtJs (pRoot)) {
				                                	lTmpXMLSpellObj.append("<script type=\"text/javascript\">Ext.onReady(function () {NAEmanageTabs('" + lCompoID +"'," + (nNumVue-1) + ",'" + lNameConcat + "');});</script>");
				                                }
				                                else {
				                                	lTmpXMLSpellObj.append("<script type=\"text/javascript\">NAEmanageTabs('" + lCompoID +"'," + (nNumVue-1) + ",'" + lNameConcat + "');</script>");
				                                }
		                                	}
		                                	// The scratch buffer is copied into the row only when
		                                	// some renderer succeeded, which also makes the row
		                                	// visible.
		                                	if (lbOK) {
						                        lbDisplayRow = true;
						                        lsLine.append (lTmpXMLSpellObj);
		                            		}
		                            	}
		                            	else 
		                            	{	
			                        		// In mode 2, renderers are tried in order until one
			                        		// succeeds. Its output is copied straight into the row
			                        		// without panel divs, menu or tab script.
			                        		while ((lbOK == false) && (i < lRendererNames.size()))
			                        		{
				                                ViewRenderer lRen;
				                                lRen = lDocument.getRenderer(lRendererNames.get(i), pRoot);
				                                
				                                if (lRen != null) {
				                                    lbOK = lRen.Generate(lTmpXMLSpellObj, pContent, lCellItem, pCOMAdapter, pDebugInfo, pRoot);
				                                    if (lbOK) {
				                                        lbDisplayRow = true;
				            		                    lsLine.append (lTmpXMLSpellObj);
				                                    }
				                                }
				                                i++;
			                        		}
		                            	}
		                            }
		                            catch (Exception e) {
		                        		// Failures are written to the error log session with a
		                        		// component label. lbOK keeps whatever value it had, so a
		                        		// failure before any success leads to the error text
		                        		// below.
		                        		ErrorLogFormater lFormater = new ErrorLogFormater();
		                                lFormater.openSession(pRoot);
		                                lFormater.addSessionInfo("Component", "Report Engine: tableHTMLRenderer");
		                                lFormater.logError(e);
		                                lFormater.closeSession();
		                            }     
		                            // When no renderer succeeded, the cell shows a fixed error
		                            // text instead of staying empty.
		                            if (lbOK == false)
		                            {	
		                            	lsLine.append("[ERROR: No renderer for this view in a view!]");
		                            }	
		                            lsLine.append("</td>");
		                        }
		                        else
		                        {
		                        	// Plain cells, including those with no item at all, wrap the
		                        	// item HTML in the resolved cell font. Only HTML longer than
		                        	// one character marks the row as visible.
		                        	lsLine.append(lFontFinal);
		                            String lItemHTML = AnalysisRenderingToolbox.getItemHTML(lCellItem, pRoot, pCOMAdapter);
		                            if(null != lItemHTML && lItemHTML.length()>1) {lbDisplayRow = true;}
		                            lsLine.append(lItemHTML);
		                            if (!lFontFinal.equals("")) 
		            				{
		            					lsLine.append("</FONT>");
		            				}
		                            lsLine.append("</td>");
		                            
		                            // Every plain cell drawn here feeds its numeric value into
		                            // both kinds of aggregate, including cells with no item.
		                            // Spanned-over and skipped positions contribute nothing.
		                            double lValContent = AnalysisRenderingToolbox.getDoubleValueContent(lCellItem, pCOMAdapter, pRoot);
		
									// Sub totals are kept per column index x across all rows. For
									// example, values 2 and 5 give sum 7, max 5 and min 2, and the
									// average is only divided out when the footer is written.
									if (null != lBottomLineTab)
									{
										int j = 0;
									     for (String lValue3 : lBottomLineTab) {
									         int lType = -1;
									     	 switch (lValue3) {
													case "sum": lType = 0;
														break;
													case "avg": lType = 1;
														break;
													case "max": lType = 2;
														break;
													case "min": lType = 3;
														break;
			
													default: break;
											 }
		                                     switch (lType) {
		                                     case 0: case 1: lSubTot[j][x] += lValContent;		                                     
		                                         break;
	
		                                     case 2: lSubTot[j][x] = Math.max(lValContent, lSubTot[j][x]);
		                                         break;
		                                         
		                                     case 3:lSubTot[j][x] = Math.min(lValContent, lSubTot[j][x]);
                                             break;
		                                     default: break;
											 }
										      j++;
										 }
									}
		                            
		                            // End totals are kept per aggregate for the current logical
		                            // row and are written after the row's last data cell.
		                            if (null != lEndColTab)
		                            {
		                            	int i = 0;
				                        for (String lValue4 : lEndColTab) {
				                            int lType = -1;
				                            switch (lValue4) {
				                            case "sum":lType = 0;
				                                     break;
		
				                            case "avg":lType = 1;
				                                     break;
		
				                            case "max":lType = 2;
				                                     break;
				                                     
				                            case "min":lType = 3;
		                                             break;
		
													default: break;
											}
			                                switch (lType) {
											     case 0: case 1: lEndTot[i] += lValContent;
												         break;
			
											     case 2: 
											             lEndTot[i] = Math.max(lValContent, lEndTot[i]);
												         break;
							                     case 3: 
                                                         lEndTot[i] = Math.min(lValContent, lEndTot[i]);
                                                         break;
												default: break;
			                                }
			                                i++;
		                                 }
		                            }
		                        }
		                    }
                        }
                    }
                    
                    // End columns are appended to every physical row, using the row-wide totals
                    // accumulated so far. Their font is the table font with no override.
                    if (null != lEndColTab)
                    {
                        String lFont1 = getFont(lFont, lFontSize, "", 0);
                        
	                    int i = 0;
	                    for (String lValue4 : lEndColTab) {
	                        // The average divides by the displayed column count, not by the number
	                        // of cells actually drawn. For example, values 3, 4 and 5 in three
	                        // columns give 12/3 = 4.0.
	                        if (lValue4.equals("avg")) {
								lEndTot[i] /= lColCount;
	                        }
	                    
	                        // A max or min that no cell ever changed is still at its seed of plus
	                        // or minus Double.MAX_VALUE and is shown as an empty cell. Real values
	                        // are appended with Java's double formatting, so 7 is written as 7.0.
	                        if(-Double.MAX_VALUE<lEndTot[i] && lEndTot[i] < Double.MAX_VALUE){
                                lsLine.append("<th class=\"nae\" style=\"text-align:right\">");
                                lsLine.append(lFont1);
                                lsLine.append(lEndTot[i]);
                                if (!lFont1.equals("")) 
				                {
	                        		lsLine.append("</FONT>");
				                }
                                lsLine.append("</th>");
                            }
                            else
                            {
                                lsLine.append("<th class=\"nae\" style=\"text-align:right\"></th>");
                            }
	                        i++;
                        }
                    }
                    
                    // Rows with nothing visible are dropped entirely, including their row header
                    // placeholder and end columns.
                    if(lbDisplayRow){
                    	lsLine.append("</tr>");
                    	((StringBuffer)pXMLSpellObj).append(lsLine);
       				}
                }
            }
            
            // Writes one footer row per bottom-line aggregate, in the order given, each with a
            // code-template title followed by one cell per displayed column.
            if (null != lBottomLineTab)
            {
            	int j = 0;
                for (String lValue3 : lBottomLineTab) {
        			((StringBuffer)pXMLSpellObj).append("<tr>");
    				String lBottomTitle = null;
                    switch (lValue3) {
                    case "sum":lBottomTitle = "~ymfTyXtYIXL0[Table - Sum]";
                        break;
                    case "avg":lBottomTitle = "~QpfT5ZtYIrQ0[Table - Average]";
                        break;
                    case "max":lBottomTitle = "~cnfTzZtYI1W0[Table - Max]";
                        break;
                    case "min":lBottomTitle = "~jpfTmatYIDb0[Table - Min] ";
                        break;

					default: break;
				}
                ((StringBuffer)pXMLSpellObj).append("<th class=\"nae\">");
        		((StringBuffer)pXMLSpellObj).append(lHeaderFont);
                ((StringBuffer)pXMLSpellObj).append(AnalysisRenderingToolbox.getCodeTemplate(lBottomTitle, pRoot));
			    if (!lHeaderFont.equals("")) 
                {
					((StringBuffer)pXMLSpellObj).append("</FONT>");
                }
        		((StringBuffer)pXMLSpellObj).append("</th>");
        		
			    // Each footer cell uses the table font with the view-level columnfont and
			    // columnfontsize as overrides. These are read only when the column item exists;
			    // the column item's own font is not used here.
			    for (int i=0; i<lColCount; i++)
			    {
			        String		lColFontCell = "";
			        int			lColFontSizeCell = 0;
			        
			        Item lCellHeaderItem = lColDim.getItem(i);
			        if (null != lCellHeaderItem) {
						String lValColFont= lView.getParameterForRenderer("columnfont","~WCgdfMQqBzc1[table]");
						String lValColFontSize= lView.getParameterForRenderer("columnfontsize","~WCgdfMQqBzc1[table]");
						
						if (null != lValColFont && lValColFont.length()>1)
							lColFontCell = lValColFont;
						if (null != lValColFontSize && lValColFontSize.length()>0)
							lColFontSizeCell = Integer.parseInt(lValColFontSize);
			        }
			        
            		String lColFont1 = getFont(lFont, lFontSize, lColFontCell, lColFontSizeCell);
            		
            		// Averages divide each column sum by the displayed row count, so a sum of 12
            		// over 4 rows gives 3.0. Empty cells also counted toward the sum.
            		if (lValue3.equals("avg")) {
						lSubTot[j][i] = lSubTot[j][i] / lRowCount;
            		}
					
					// As with end columns, an untouched max or min seed gives an empty cell
					// instead of a huge number.
					if(-Double.MAX_VALUE < lSubTot[j][i] && lSubTot[j][i] < Double.MAX_VALUE){
	                    ((StringBuffer)pXMLSpellObj).append("<th class=\"nae\" style=\"text-align:right\">");
	                    ((StringBuffer)pXMLSpellObj).append(lColFont1);
	                    ((StringBuffer)pXMLSpellObj).append(lSubTot[j][i]);
	                    if (!lColFont1.equals("")) 
		                {
			        		((StringBuffer)pXMLSpellObj).append("</FONT>");
		                }
		                ((StringBuffer)pXMLSpellObj).append("</th>");
	                }
	                else {
	                    ((StringBuffer)pXMLSpellObj).append("<th class=\"nae\" style=\"text-align:right\"></th>");
	                }
               		
                }
			    ((StringBuffer)pXMLSpellObj).append("</tr>");
			    j++;
        	}
            }
            ((StringBuffer)pXMLSpellObj).append("</tbody></table>");
			// The limit note is only set when the display limit actually cut rows or columns. It
			// follows the closed table inside its own span.
			if (! notes.equals("")) 
		    {
				((StringBuffer)pXMLSpellObj).append("<span>");
				((StringBuffer)pXMLSpellObj).append("<br/>");
				((StringBuffer)pXMLSpellObj).append(notes);
				((StringBuffer)pXMLSpellObj).append("<br/>");
				((StringBuffer)pXMLSpellObj).append("</span>\n");
		    }
			
            // Closes the show/hide wrapper that getShowHideStart opened before the table.
            AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)pXMLSpellObj, (View)pItem);
            
            // Releases the toolkit and environment taken at the start. Paths that return false
            // earlier never obtained them.
            lToolkit.release();
            lEnvi.release();	
			return true;
		}
		// Items that are not views are left for other renderers.
		return false;
	}

    /**
     * Builds the opening FONT tag; the local face and size take precedence over the cell ones.
     * Returns an empty string when no face and no size is given.
     */
    private String getFont(String sCellFont, int iCellFontSize, String sLocalFont, int iLocalFontSize)
    {
        String lsFont = "";
        // Both face arguments must be non-null because equals is called on them. Callers pass ""
        // and 0 for "not set".
        if ( !sCellFont.equals("") || !sLocalFont.equals("") || iCellFontSize != 0 || iLocalFontSize != 0)
        {
            lsFont += "<FONT ";                     
            // For example, getFont("Arial", 0, "", 3) yields "<FONT FACE="Arial" SIZE=3>". Here
            // the face falls back to the first argument because the local face is empty, and the
            // size comes from the local argument.
            if (!sLocalFont.equals(""))
            	lsFont += "FACE=\"" + sLocalFont + "\" ";
            else if (!sCellFont.equals(""))
            	lsFont += "FACE=\"" + sCellFont + "\" ";

            
            if (iLocalFontSize != 0)
            	lsFont += "SIZE=" + iLocalFontSize;
            else if (iCellFontSize != 0)
            	lsFont += "SIZE=" + iCellFontSize;
            
            // A tag with a face but no size ends with a space before ">". When no argument is set,
            // the method returns "" and callers skip the matching closing tag.
            lsFont += ">";
        }
        return lsFont;
    }
    
}
