/*
 * Renders a two-dimensional dataset view as an Aspose PDF table in a new section of the caller's
 * document. Anything else returns false, so a caller can try another renderer. Generate first
 * reads every layout option from the view's renderer parameters. It then adds rows in a fixed
 * order: an optional title row, an optional column-title row, one or more rows per item of the
 * first displayed dimension, and optional bottom-line summary rows. End-column and bottom-line
 * aggregates are accumulated while data cells are added, so their cells can only be written after
 * the values they summarise. A shared list of covered "row,column" keys stops cells hidden under
 * earlier spans from being drawn twice.
 */
package com.pribenia.modeling.analysis.renderers;

import aspose.pdf.AlignmentType;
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
import aspose.pdf.Table;
import aspose.pdf.Text;
import aspose.pdf.VerticalAlignmentType;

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
import java.util.List;

/**
 * Stateless apart from the display cap below, so one instance can render several views in turn;
 * nested views create their own renderers through a document renderer rather than reusing this
 * one.
 */
public class tablePDFRenderer implements ViewRenderer{
	/**
	 * Upper bound on data cells drawn when the toolbox reports that display volume is limited; its
	 * square root (60) is the per-axis cap used when both axes are too large.
	 */
	private int iMaxDisplayedtemsTotal = 3600;
	
	/**
	 * Returns true only after a table has been added to a new section. The nested-view loop
	 * further down relies on this result to decide whether a renderer produced content. The
	 * document generator must be a Pdf.
	 */
	@Override
	public boolean Generate(Object objDocumentGenerator, ReportContent reportContent, 
			 Item Content, MegaCOMObject itemInstance, Object objHTMLWriter, MegaRoot root  ) {
				
		// Only views are rendered; any other item is declined without touching the document.
		if (!(Content instanceof View)) {
			return false;
		}
		int i;
		int j;

		
		Item item;
		View view = (View) Content;
		// The dataset is found through the view's dataset id, and all cell contents are looked up
		// in it by "row,column" keys.
		Dataset dataset = reportContent.getDataset(view.getDatasetId());
		
		
		
		// Only datasets with exactly two dimensions are rendered; any other count falls through to
		// the final return false without adding a section.
		if (dataset.getDimensionCount() == 2) {

	    	// The generation mode is used only later, to pick the renderer preference order for
	    	// nested views inside cells.
	    	short generationMode       = AnalysisRenderingToolbox.getGenerationMode(itemInstance);
	    	
			// Default grey for header, label and aggregate cells; the darker grey below is used
			// only for the title row.
			Color rgbGrayDefault =        new Color((short)220,(short)220,(short)220);
			Color rgbGrayTitle =          new Color((short)186,(short)186,(short)186);
			
			
	        Pdf pdfDoc =                  ((Pdf)objDocumentGenerator);
	    	
	        // A fresh section is added for every table, so each view starts its own block in the
	        // document.
	        Section section =              pdfDoc.getSections().add();
			Table table =                 new Table(section);
			
	        // Only the exact value "landscape" starts a new landscape page; every other value,
	        // including an empty one, keeps the table on the current page.
	        String orientation =          view.getParameterForRenderer("orientation","~WCgdfMQqBzc1[table]");		
	        if (orientation.equals("landscape")) { 
	        	section.setIsNewPage(true); 
	            section.setIsLandscape(true);
	        }
	        else {
	            section.setIsNewPage(false);	                        	
	        }		
			
			// The table is attached to the section before it is filled; rows added later still end
			// up inside it.
			section.getParagraphs().add(table);
		   
			// Columns are sized to their content, so no column widths are computed here.
			table.setColumnAdjustment(ColumnAdjustmentType.AutoFitToContent); 			
			
			boolean bDisplayTitle =       true;
			boolean bDisplayColumnTitles= true;
			boolean bVerticalTitles =     false;

			float fBorderWidth =          1;
			
			String sTableTitle =          "";
			
			String sAlign =               "";
			
			String sOption =              "";
			String sEndCol =              "";
			String sBottomLine =          "";

			String sBgColor =             "";
			String sTableFont =           "";
			String sTableFontSize =       "";
			String sBorderColor =         "";
			
	        // The same string variable is reused for several switches; only the literal "no" turns
	        // the title off, and a missing or empty value keeps the default.
	        sTableTitle = view.getParameterForRenderer("showtitle","~WCgdfMQqBzc1[table]");
	        if (sTableTitle != null  && sTableTitle.length() > 0)
	        {
	  		   if (sTableTitle.equals("no")) {bDisplayTitle =  false;}
	        }		
			
	        sTableTitle = view.getParameterForRenderer("showcolumntitles","~WCgdfMQqBzc1[table]");
	        if (sTableTitle != null  && sTableTitle.length() > 0)
	        {
	  		   if (sTableTitle.equals("no")) {bDisplayColumnTitles= false;}
	        }		     
	        
	        // Vertical column titles are enabled only by the exact string "true".
	        sTableTitle = view.getParameterForRenderer("verticaltext","~WCgdfMQqBzc1[table]");
	        if (sTableTitle != null  &&  sTableTitle.equals("true"))
	        {
	  		   bVerticalTitles= true;
	        }		        
	        
	        
			// Any non-empty borderWidth value, whatever it says, sets the border width to 0; with
			// no value the width stays 1.
			String sBorder = 			   view.getParameterForRenderer("borderWidth","~WCgdfMQqBzc1[table]");
			if (sBorder != null  &&  sBorder.length() > 0)
			{
				fBorderWidth= 0;
			}
			
	        // The view-level alignment is the last fallback in the cell alignment cascade and
	        // defaults to "left".
	        sAlign = 			           view.getParameterForRenderer("align","~WCgdfMQqBzc1[table]");
	        if (sAlign == null  ||  sAlign.length() == 0) {sAlign = "left";}

	        sBottomLine = 			       view.getParameterForRenderer("bottomline","~WCgdfMQqBzc1[table]");
	        sEndCol = 			           view.getParameterForRenderer("endcol","~WCgdfMQqBzc1[table]");

	        
	        String[] aBottomLine =        null;
	        String[] aEndCol =            null;

	        // A value needs more than two characters to be split, so a single function name such
	        // as "sum" is used, while "a,b" is ignored. Each comma-separated entry later produces
	        // one end column (endcol) or one summary row (bottomline).
	        if (sBottomLine != null  &&  sBottomLine.length() > 2) {
	        	aBottomLine= sBottomLine.split(",");
	        }
	        if (sEndCol != null  &&  sEndCol.length() > 2) {
	        	aEndCol= sEndCol.split(",");
	        }
	        
	        
	        
	        sBgColor = 			           view.getParameterForRenderer("backgroundcolor","~WCgdfMQqBzc1[table]");
	        // Colours are six hex digits RRGGBB; for example "FF8000" gives red 255, green 128,
	        // blue 0. Non-hex digits make Short.parseShort throw NumberFormatException, which is
	        // not caught here.
	        if (sBgColor != null  &&  sBgColor.length() == 6) {
	        	
                short shRed =    Short.parseShort(sBgColor.substring(0,2),16);    	
                short shGreen =  Short.parseShort(sBgColor.substring(2,4),16);    	
                short shBlue =   Short.parseShort(sBgColor.substring(4,6),16);

                table.setBackgroundColor(new Color(shRed,shGreen,shBlue));
	        }

	        
	        sTableFont =               view.getParameterForRenderer("tablefont","~WCgdfMQqBzc1[table]");
	        sTableFontSize =           view.getParameterForRenderer("tablefontsize","~WCgdfMQqBzc1[table]");
	        
	        
	        // Zero size and empty name mean that the title text keeps its default font.
	        int        iTemplateFontSize = 0;
	        
	        String     sTemplateFontName = "";
	        
	        Object     objTemplateItem =   null;

	        
	        // A font name needs at least two characters to be used.
	        if (sTableFont != null  &&  sTableFont.length() > 1) {
	        	sTemplateFontName =        sTableFont;
	        }

	        if (sTableFontSize != null  &&  sTableFontSize.length() > 0) {
	    		// A non-numeric size makes Integer.parseInt throw, which ends generation with an
	    		// exception.
	    		iTemplateFontSize =        Integer.parseInt(sTableFontSize);
	        }
	        
	        

			BorderInfo bi =            null;
			
	        // The default cell border is built once, with the colour if one is given, and with the
	        // width chosen above in both cases.
	        sBorderColor = 			           view.getParameterForRenderer("bordercolor","~WCgdfMQqBzc1[table]");
	        if (sBorderColor != null  &&  sBorderColor.length() == 6) {
	        	
                short shRed =    Short.parseShort(sBorderColor.substring(0,2),16);    	
                short shGreen =  Short.parseShort(sBorderColor.substring(2,4),16);    	
                short shBlue =   Short.parseShort(sBorderColor.substring(4,6),16);
                 
    			bi =			      new BorderInfo(BorderSide.All.getValue(),fBorderWidth,new Color(shRed,shGreen,shBlue));                	

	        }
	        else {
    			bi =			      new BorderInfo(BorderSide.All.getValue(),fBorderWidth);        	
	        }
			

			table.setDefaultCellBorder(bi);
			// The first row, whichever of the title or column-title rows is present, is repeated
			// at the top of each page the table spans.
			table.setIsFirstRowRepeated(true); 
			MarginInfo margin =                        new MarginInfo();
			margin.setBottom(5);
			margin.setTop(5);
			margin.setLeft(5);
			margin.setRight(5);
			table.setDefaultCellPadding(margin);
			
            
			// The table's title property takes the dataset's code template text, falling back to
			// the text of the dataset's title item; this is separate from the visible title row
			// built below.
			sTableTitle =              AnalysisRenderingToolbox.getCodeTemplate(dataset.getCodeTemplateID(),root);
			if (sTableTitle == null  ||  sTableTitle.length() == 0)
			{
			   sTableTitle =           AnalysisRenderingToolbox.getItemText(dataset.getTitleItem(),root);
			}
			table.setTitle(sTableTitle);
			
			
			// oDimension0 supplies the table rows and oDimension the columns; invertaxes swaps
			// them.
			Dimension oDimension0 =       dataset.getDimension(0);
			Dimension oDimension =        dataset.getDimension(1);
			

			sOption= view.getParameterForRenderer("invertaxes","~WCgdfMQqBzc1[table]");
			
			boolean bInvertAxes =         false;
			// With inverted axes, dataset keys are still built as
			// "first-dimension,second-dimension", which is why the index strings below are swapped
			// too.
			if (sOption != null  &&  sOption.equals("yes"))
			{
				bInvertAxes =             true;
				
				oDimension0 =             dataset.getDimension(1);
	    		oDimension =              dataset.getDimension(0);							
			}
			
			int displayedRows =           oDimension0.getItemCount();
			int displayedCols =           oDimension.getItemCount();
			String warningDisplay =       "";
			
			
			// The cap applies only when the toolbox reports limited display and rows times columns
			// exceeds the cap. For example, 100 by 80 exceeds 60 on both axes and becomes 60 by
			// 60. With 500 rows and 10 columns only rows exceed 60, so rows become 3600/10 = 360.
			// With 40 rows and 200 columns, columns become 3600/40 = 90.
			if (AnalysisRenderingToolbox.isDataVolumeLimitedForDisplay(root, itemInstance) && displayedRows*displayedCols > iMaxDisplayedtemsTotal) {
				int DimensionSize = (int)Math.sqrt(iMaxDisplayedtemsTotal);
				if(displayedRows > DimensionSize && displayedCols > DimensionSize) {
					displayedRows = DimensionSize;
					displayedCols = DimensionSize;
				} else if(displayedRows > DimensionSize) {
					displayedRows = iMaxDisplayedtemsTotal/displayedCols;
				} else {
					displayedCols = iMaxDisplayedtemsTotal/displayedRows;
				}
				// The warning text is kept and printed under the table at the end.
				warningDisplay = AnalysisRenderingToolbox.getLimitedDisplayText(root,iMaxDisplayedtemsTotal);
			}
			
			int iDimension0Size =         displayedRows;	

			int iColumns =                displayedCols;

			boolean noHeader =            false;
			
			// A null first item in the row dimension means there is no row-title column, so no
			// leading blank or label cell is added to any row.
			if (oDimension0.getItem(0) == null)
			{
				noHeader =                true;
			}

			String sDefaultColor =        view.getParameterForRenderer("color","~WCgdfMQqBzc1[table]");
			
	        // A visible title row is added only when showtitle is not "no" and tabletitle has
	        // text.
	        sTableTitle = view.getParameterForRenderer("tabletitle","~WCgdfMQqBzc1[table]");
	        if (bDisplayTitle &&  sTableTitle != null  && sTableTitle.length() > 0)
	        {
				Row row = table.getRows().add(); 
				
	        	row.setIsBroken(false);
			   if (!noHeader)
			   {
				  // When there is a row-title column, a borderless blank cell fills it so the
				  // title starts above the first data column.
				  row.getCells().add().setBorder(new BorderInfo(BorderSide.None.getValue(),0));	        	
			   }
			   
		       Cell cell =                row.getCells().add();

		        Text    tText =            new Text(sTableTitle);
		        // The title is bold, and it takes the table font name and size only when those
		        // were given.
		        tText.getTextInfo().setIsTrueTypeFontBold(true);
		        
		        if (!sTemplateFontName.equals("")) {tText.getTextInfo().setFontName(sTemplateFontName);}
		        if (iTemplateFontSize != 0)        {tText.getTextInfo().setFontSize(iTemplateFontSize);}
		        
		        cell.getParagraphs().add(tText);
	        	
	        	cell.setBackgroundColor(rgbGrayTitle);
	        	
	        	// The span covers the displayed columns and any end columns.
	        	cell.setColumnsSpan(iColumns + (aEndCol != null ? aEndCol.length : 0));
	        	
				
	        }	        
			
						
						
		         
			/////////////////////////////////////////////////////////////////////////////
			/////////// AFFICHAGE D'UNE LIGNE DE TITRES DE COLONNES /////////////////////
			/////////////////////////////////////////////////////////////////////////////
						
			if (bDisplayColumnTitles)
			{			
				// The column-title row comes right after the optional title row.
				Row row = table.getRows().add();
				
				String sBorderHeaderColor =view.getParameterForRenderer("borderheadercolor","~WCgdfMQqBzc1[table]");
				
                // A six-digit borderheadercolor sets the border of the whole header row; otherwise
                // the table default border applies.
                if (sBorderHeaderColor != null  &&  sBorderHeaderColor.length() == 6) {
					
	                short shRed =    Short.parseShort(sBorderHeaderColor.substring(0,2),16);    	
	                short shGreen =  Short.parseShort(sBorderHeaderColor.substring(2,4),16);    	
	                short shBlue =   Short.parseShort(sBorderHeaderColor.substring(4,6),16);				
				   
	   			   row.setBorder(new BorderInfo(BorderSide.All.getValue(),new Color(shRed,shGreen,shBlue)));
	   			
	   			}
				
				
	        	// Rows are kept whole, not split across a page break; every row added below is set
	        	// the same way.
	        	row.setIsBroken(false);
							
				if (!noHeader) 
				{
					row.getCells().add().setBorder(new BorderInfo(BorderSide.None.getValue(),0));     				
				}
				
				/////// BOUCLE SUR LES COLONNES, AFIN D'AFFICHER LES TITRES //////////////////////
						
				for (i= 0; i < iColumns; i++)
					 {
						// One header cell is added per displayed column, so the header lines up
						// with the data columns even when the dimension has more items than are
						// displayed.
						Item oItemColumnHeader =        oDimension.getItem(i);
						
						Paragraph paraColumnHeader =    null;
						
						if (bVerticalTitles)
						{
				           // Only the exact value "Yes" asks the toolbox for a paragraph with the
				           // icon before the text.
				           String sIconBeforeText = 	view.getParameterForRenderer("Icon before Text","~WCgdfMQqBzc1[table]");
	       
				           if (sIconBeforeText.equals("Yes")) {
				        	  
				              paraColumnHeader =        AnalysisRenderingToolbox.getVerticalItemPDFParagraph(oItemColumnHeader,root,itemInstance, true);
				           }
				           else {
				              paraColumnHeader =        AnalysisRenderingToolbox.getVerticalItemPDFParagraph(oItemColumnHeader,root,itemInstance, false);           
				           }
						  
						}
						else {
						   paraColumnHeader =            AnalysisRenderingToolbox.getItemPDFParagraph(oItemColumnHeader,root,itemInstance);	
						}
						
			        	// A null paragraph still adds a borderless blank cell, so the header keeps
			        	// one cell per column.
			        	if (paraColumnHeader != null)
			        	{
							Cell cell =                   row.getCells().add();
							cell.getParagraphs().add(paraColumnHeader);
						   
				           String sIconBeforeText = 	view.getParameterForRenderer("Icon before Text","~WCgdfMQqBzc1[table]");
				           
				           // With icons before text, header contents are aligned to the cell
				           // bottom.
				           if (sIconBeforeText.equals("Yes")) {
				              cell.setVerticalAlignment(VerticalAlignmentType.Bottom);
				           }

							// The header colour comes from the column item's colheadercolor, then
							// the view's colheadercolor; anything not six characters long leaves
							// the default grey.
							Color rgbColumnHeaderBgColor =rgbGrayDefault;
							String sHeaderColor = "";
						   if (oItemColumnHeader != null) {
							 sHeaderColor= oItemColumnHeader.getItemRenderer().getParameter("colheadercolor");
						   }		
				           if (sHeaderColor == null || sHeaderColor.length() == 0) {
				        	   sHeaderColor= view.getParameterForRenderer("colheadercolor","~WCgdfMQqBzc1[table]");
				           }
								
				           if (sHeaderColor.length() == 6) {

				               short shRed =    Short.parseShort(sHeaderColor.substring(0,2),16);    	
				               short shGreen =  Short.parseShort(sHeaderColor.substring(2,4),16);    	
				               short shBlue =   Short.parseShort(sHeaderColor.substring(4,6),16);		
				        	
				        	   rgbColumnHeaderBgColor =  new Color(shRed,shGreen,shBlue);
				        	   cell.setBackgroundColor(rgbColumnHeaderBgColor);
				           }	
				           else {
				        	   cell.setBackgroundColor(rgbGrayDefault);
				           }
						   
						   // Header alignment comes from the column item first, then the view.
						   // "center" and "right" are honoured, and any other non-empty value
						   // aligns left.
						   String sHeaderAlign = "";

						   sHeaderAlign= oItemColumnHeader.getItemRenderer().getParameter("colheaderalign");
				           if (sHeaderAlign == null || sHeaderAlign.length() == 0) {
				        	   sHeaderAlign= view.getParameterForRenderer("colheaderalign","~WCgdfMQqBzc1[table]");
				           }
					       if (sHeaderAlign.length() > 0)
                           {
					    	   switch (sHeaderAlign)
					    	   {
				                   case "center": {cell.setAlignment(AlignmentType.Center);break;}
				                   case "right":  {cell.setAlignment(AlignmentType.Right); break;}
				                   
				                   default:       {cell.setAlignment(AlignmentType.Left);  break;}
					    	   }
                           }

						   
						   
			        	}
			        	else
			        	{
			        		row.getCells().add().setBorder(new BorderInfo(BorderSide.None.getValue(),0));     				
			        	}
					 }
				
				// One label cell is added per end-column function, after the last displayed
				// column, matching the aggregate cells written at the end of each data row.
				if (aEndCol != null)
				{
		        	   for (int iUserFunction = 0;iUserFunction<aEndCol.length;iUserFunction++)
		        	   {
		        		  String sLabelTemplate= null;
		        		  
		        		  // Unknown function names leave the template null, and that null is
		        		  // passed on to getCodeTemplate.
		        		  switch (aEndCol[iUserFunction])
		        		  {
		                    case "sum":{sLabelTemplate= "~ymfTyXtYIXL0[Table - Sum]";break;}
		                    case "avg":{sLabelTemplate= "~QpfT5ZtYIrQ0[Table - Average]";break;}
		                    case "max":{sLabelTemplate= "~cnfTzZtYI1W0[Table - Max]";break;}
		                    case "min":{sLabelTemplate= "~jpfTmatYIDb0[Table - Min] ";break;}				    		    				    		   
		        		  }
		        		  
		        		  Cell cell =                        row.getCells().add();
		        		  cell.getParagraphs().add(new Text(AnalysisRenderingToolbox.getCodeTemplate(sLabelTemplate, root)));
		        		  cell.setBackgroundColor(rgbGrayDefault);
		        	   }
				}
			}
			
			// cells already covered by the row/column span of a previous cell
			List<String> aList =               new ArrayList<>();
			
			int iRowCount =                    0;
			
			double[][] aColFunctionsDef =      null;
			

			// The bottom-line accumulators hold one row per function and one slot per displayed
			// column. Sum and average start at 0, max at -Double.MAX_VALUE and min at
			// Double.MAX_VALUE, so the first value replaces the seed. Unknown names keep Java's
			// default 0.
			if (aBottomLine != null) {
				aColFunctionsDef =             new double[aBottomLine.length][iColumns];
				
				iRowCount =                    0;
				for (String sFunction : aBottomLine)
				{
					
					for (i= 0; i < iColumns; i++)
					{
						switch (sFunction)
						{
						case "sum":
                        case "avg": {aColFunctionsDef[iRowCount][i] = 0; break;}
						   
                        case "max": {aColFunctionsDef[iRowCount][i] = -Double.MAX_VALUE; break;}
                        case "min": {aColFunctionsDef[iRowCount][i] = Double.MAX_VALUE; break;}
						}
						
					}
					iRowCount++;
				}
			}
			
			// Each displayed item of the row dimension yields iRowRepeat table rows; data cells,
			// spans and aggregates are handled inside that repeat loop.
			for (i = 0; i < iDimension0Size; i++)
			{			
				double[] aColFunctions =       null;
				
				// End-column accumulators are per row. They are seeded here the same way as the
				// bottom-line ones, and reset again after each repeat is written.
				if (aEndCol != null) {
					aColFunctions =            new double[aEndCol.length];
					
					iRowCount =                0;
					for (String sFunction : aEndCol)
					{
						int iEnum= -1;

						switch (sFunction)
						{
                            case "sum":{iEnum= 0;break;}
                            case "avg":{iEnum= 1;break;}
                            case "max":{iEnum= 2;break;}
                            case "min":{iEnum= 3;break;}				    		    				    		   
						}

						switch (iEnum)
						{
						case 0:
                        case 1: {aColFunctions[iRowCount] = 0; break;}
						   
                        case 2: {aColFunctions[iRowCount] = -Double.MAX_VALUE; break;}
                        case 3: {aColFunctions[iRowCount] = Double.MAX_VALUE; break;}
						}
						iRowCount++;
					}
				}
				Paragraph paraRowTitle =       null;
				Row row;
				Cell cell;

									
				item =                         oDimension0.getItem(i);
				
				// The row item's "rowspan" parameter sets how many table rows this item occupies;
				// a non-numeric value throws from Integer.parseInt.
				int iRowRepeat =               1;
				if (item != null) {
					String sRepeat = item.getItemRenderer().getParameter("rowspan");
					if (sRepeat != null  &&  sRepeat.length() > 0) {
						iRowRepeat= Integer.parseInt(sRepeat);
					}
				}
				
				// Only the first repeat gets the row title, as one cell spanning all repeats;
				// later repeats omit that cell because the span already covers it.
				for (int rr = 1;rr<=iRowRepeat;rr++)
				{
				
				paraRowTitle =                 null;

				if (rr == 1)
				{
				   paraRowTitle =              AnalysisRenderingToolbox.getItemPDFParagraph(item,root,itemInstance);
				}

			    row =                          table.getRows().add();
			    
	        	row.setIsBroken(false);
			    
				if (!noHeader)
				{
			    
				if (paraRowTitle != null)
				{
					cell =                      row.getCells().add();
					cell.getParagraphs().add(paraRowTitle);
					cell.setRowSpan(iRowRepeat);
					
			        // The row header colour comes from the row item, then the view's
			        // rowheadercolor, else default grey. The same item-then-view order is used for
			        // alignment just below.
			        String sRowHeaderColor =    item.getItemRenderer().getParameter("rowheadercolor");

					Color rgbRawHeaderBgColor = rgbGrayDefault;

			           if (sRowHeaderColor == null || sRowHeaderColor.length() == 0) {
			        	   sRowHeaderColor= view.getParameterForRenderer("rowheadercolor","~WCgdfMQqBzc1[table]");
			           }
							
			           if (sRowHeaderColor.length() == 6) {
			        	   
			               short shRed =    Short.parseShort(sRowHeaderColor.substring(0,2),16);    	
			               short shGreen =  Short.parseShort(sRowHeaderColor.substring(2,4),16);    	
			               short shBlue =   Short.parseShort(sRowHeaderColor.substring(4,6),16);		
			        	
			        	   rgbRawHeaderBgColor =  new Color(shRed,shGreen,shBlue);
			           }
			           cell.setBackgroundColor(rgbRawHeaderBgColor);
					   
					    String sRowHeaderAlign = item.getItemRenderer().getParameter("rowheaderalign");

						   if (sRowHeaderAlign == null || sRowHeaderAlign.length() == 0) {
							   sRowHeaderAlign= view.getParameterForRenderer("rowheaderalign","~WCgdfMQqBzc1[table]");
						   }
						   if (sRowHeaderAlign.length() > 0)
                           {
                               switch (sRowHeaderAlign)
                               {
                        	   case "center": {cell.setAlignment(AlignmentType.Center);break;}
                               case "right":  {cell.setAlignment(AlignmentType.Right); break;}
                        	   default:       {cell.setAlignment(AlignmentType.Left); break;}
			    		    			                   
                               }
                          }
					   
					   
				}
				else if(rr == 1)
				{
	        	   	row.getCells().add().setBorder(new BorderInfo(BorderSide.None.getValue(),0));
				}
				}
				
								
				// Row-level colour and alignment are only the third fallback for each data cell,
				// after the data item and the column item.
				String sColorRow = null;
				
				String sAlignRow = null;

				if (item != null)
				{
					sColorRow= item.getItemRenderer().getParameter("color");
					sAlignRow= item.getItemRenderer().getParameter("align");
				}
			    			    
			    for (j= 0; j < iColumns; j++)
			    {
			    	
			        // Dataset keys are 1-based "row,column", so the first data cell is "1,1". With
			        // inverted axes the loop's i and j are swapped back to the dataset's order.
			        String sIndex =           (i + 1) + "," + (j + 1);

			        if (bInvertAxes)
			        {
			           sIndex= (j + 1) + "," + (i + 1);
			        }
			        
			        // Cells already covered by an earlier span are skipped; repeated rows bypass
			        // this check because they never record covered keys.
			        if (!aList.contains(sIndex)  ||  iRowRepeat > 1) 
			        {

			           String     sColorCell =           "";
				   
			           String     sColorCol =            null;
			           String     sColorData =           null;
				   
			           String     sAlignCell =           null;
			           String     sAlignCol =            null;
			           String     sAlignData =           null;

			           boolean    bAddData =             true;
			           
			           int        iRowSpan =              1;
			           int        iColSpan =              1;
				   
			           Item objData =                    null;
			           Item[] aObjData =                 null;
			           Object valueItem =                null;
			           
			           // The dataset value may be one Item, an Item array or something else. In a
			           // repeated row, a single Item is drawn on the first repeat, spanning every
			           // repeat.
			           valueItem =                       dataset.getItems(sIndex);
				   
			           if (valueItem instanceof Item) {
			        	   if (rr == 1)
			        	   {
			        		   objData =            (Item)valueItem;
			        		   iRowSpan=            iRowRepeat - rr + 1;
			        	   }
			        	   else
			        	   {
			        		   bAddData =           false;
			        	   }
			           }
			           else if (valueItem instanceof Item[]) {
			        	   // Array items fill repeats in order, and the last one spans the rest.
			        	   // For example, with 3 repeats and 2 items, repeat 1 shows item 0,
			        	   // repeat 2 shows item 1 with row span 3-2+1 = 2, and repeat 3 adds
			        	   // nothing.
			        	   aObjData =                     (Item[])valueItem;

			        	   if (rr < aObjData.length) {
			        		   objData =            aObjData[rr - 1];
			        	   }
			        	   else if(rr == aObjData.length){
			        		 objData =              aObjData[rr - 1];
			        		 iRowSpan=              iRowRepeat - rr + 1;
			        	   }
			        	   else if (rr > 1) {
			        		   bAddData=                false;
			        	   }
			           }
			           else if (rr == 1){
			        	   iRowSpan=                iRowRepeat - rr + 1;
			           }
			           else {
			        	   bAddData=                false;
			           }
			           
			           if (bAddData)
			           {
			        	Item oItemColHeader =           oDimension.getItem(j);
			        	           
			        	           
					    Paragraph para =           null;
						
						String sBorderColumnColor = null;
						
						if (objData != null)
						{										
						   if (oItemColHeader != null) {
							sBorderColumnColor =       oItemColHeader.getItemRenderer().getParameter("columnbordercolor");

						    sColorCol = oItemColHeader.getItemRenderer().getParameter("color");
						    sAlignCol = oItemColHeader.getItemRenderer().getParameter("align");
						   }
						   sColorData = objData.getItemRenderer().getParameter("color");
						   sAlignData = objData.getItemRenderer().getParameter("align");
						
						   // Cell colour falls back from the data item to the column item, to the
						   // row item, to the view's "color" parameter. Alignment below follows
						   // the same order, ending at the view alignment.
						   sColorCell= sColorData;
						   
						   if (sColorCell == null  ||  sColorCell.length() == 0) {
							   sColorCell= sColorCol;
							   if (sColorCell == null  ||  sColorCell.length() == 0) {
							      sColorCell= sColorRow;
								  if (sColorCell == null  ||  sColorCell.length() == 0) {
							         sColorCell= sDefaultColor;
								  }								
							   }
						   }
						   
						   sAlignCell= sAlignData;
						   
				           if (sAlignCell == null) {sAlignCell= "";}
				           if (sAlignCell.length() == 0) {
				        	 sAlignCell= sAlignCol;
				        	 if (sAlignCell == null) {sAlignCell= "";}
				        	 if (sAlignCell.length() == 0) {
				                 sAlignCell= sAlignRow;
				                 if (sAlignCell == null) {sAlignCell= "";}
				                 if (sAlignCell.length() == 0) {sAlignCell= sAlign;}								 
				        	}
				           }						   
						   
						   String sRowSpan;
						   String sColSpan;
						   // With inverted axes the item's rowspan and colspan parameters are
						   // swapped, so spans follow the displayed orientation. A non-empty value
						   // replaces the span set for repeated rows.
						   if (!bInvertAxes) {
						      sRowSpan= objData.getItemRenderer().getParameter("rowspan");
						      sColSpan= objData.getItemRenderer().getParameter("colspan");
						   }
						   else {
						      sRowSpan= objData.getItemRenderer().getParameter("colspan");
						      sColSpan= objData.getItemRenderer().getParameter("rowspan");						   
						   }
						   if (sRowSpan.length() > 0) {iRowSpan= Integer.parseInt(sRowSpan);}
						   if (sColSpan.length() > 0) {iColSpan= Integer.parseInt(sColSpan);}
						   
						   // In rows that are not repeated, every key the span covers is recorded,
						   // including the cell's own key. For example, a 2 by 2 span at i=0, j=0
						   // records "1,1", "1,2", "2,1" and "2,2", so the next row skips its
						   // first two columns.
						   if (iRowRepeat <= 1)
						   {
							   for (int r=1;r<=iRowSpan;r++)
							   {
								   for (int rc=1;rc<=iColSpan;rc++)
								   {
								      if (!bInvertAxes) {aList.add((i+r)+","+(j+rc));}
								      else {aList.add((j+rc)+","+(i+r));}
								   }
							   }							   
						   }
						}
						
						// The cell is added even when there is no data item, so every displayed
						// column keeps a cell unless a span covers it.
						cell =                     row.getCells().add();	
						
						cell.setRowSpan(iRowSpan);
						cell.setColumnsSpan(iColSpan);
						

						if (sAlignCell != null && sAlignCell.length() > 0) {
	                       switch (sAlignCell)
	                       {
	                    	   case "center": {cell.setAlignment(AlignmentType.Center);break;}
	                    	   case "right": {cell.setAlignment(AlignmentType.Right); break;}					    		    				    		   
	                    	   default:      {cell.setAlignment(AlignmentType.Left); break;}	
	                       }
	                    }
	                   // A six-digit columnbordercolor on the column item overrides this cell's
	                   // border.
	                   if (sBorderColumnColor != null  &&  sBorderColumnColor.length() == 6) {
	                	   
		                   short shRed =    Short.parseShort(sBorderColumnColor.substring(0,2),16);    	
		                   short shGreen =  Short.parseShort(sBorderColumnColor.substring(2,4),16);    	
		                   short shBlue =   Short.parseShort(sBorderColumnColor.substring(4,6),16);			                	   
		                	   
			    		   cell.setBorder(new BorderInfo(BorderSide.All.getValue(),new Color(shRed,shGreen,shBlue)));
					              
		                   }	
						
						
						if (sColorCell.length() == 6) {

			                short shRed =    Short.parseShort(sColorCell.substring(0,2),16);    	
			                short shGreen =  Short.parseShort(sColorCell.substring(2,4),16);    	
			                short shBlue =   Short.parseShort(sColorCell.substring(4,6),16);			                	   
			        	
				    	   cell.setBackgroundColor(new Color(shRed,shGreen,shBlue));
				              
			            }	
				    	   
				    	   // A nested view is tried with each renderer in preference order for the
				    	   // generation mode. The loop stops at the first renderer whose Generate
				    	   // returns true. Paragraphs from the first section of the scratch
				    	   // document are moved into the cell only when it returns true.
				    	   if (objData instanceof View) {
				    		  
				    		  // The renderer is created by class name through AnalysisSingleton.
				    		  // Any exception while creating it or rendering leaves the cell
				    		  // without nested content and does not stop the table.
				    		  boolean bContentFound =                false;
							  int iPosRenderer = 0;
							  ViewRenderer renderer = null;
							  ArrayList <String> aRendererPreferences = ((View)objData).getOrderedRenderers(generationMode);

							  try
							  {
								  DocumentRenderer docRenderer= (DocumentRenderer)AnalysisSingleton.getNamedClass("com.pribenia.modeling.analysis.documentrenderers.PDFDocumentRenderer").newInstance();
								  
								  while (!bContentFound && iPosRenderer < aRendererPreferences.size())
			              	      {
			              	        	renderer = docRenderer.getRenderer(aRendererPreferences.get(iPosRenderer),root);
				                        	
			            		        if(renderer != null) {
			            		           // the nested view is rendered in its own document, then its paragraphs are moved into the cell
			            		           Pdf pdfCell =  new Pdf();
			            		    	   // A fresh Pdf is made for each attempt, so a renderer
			            		    	   // that returns false leaves nothing behind for the next
			            		    	   // one.
			            		    	   bContentFound= renderer.Generate(pdfCell,reportContent,objData,itemInstance,objHTMLWriter,root);
			            		    	   
			            		    	   if (bContentFound) {
			            		    	   for( Object par : pdfCell.getSections().getSection(0).getParagraphs()) {
			            		    		   
			            		    		   cell.getParagraphs().add((Paragraph)par);
			            		    	   }
			            		    	   }
			            		       }
				                        	
			              	           iPosRenderer++;				              	        	              	        	
			              	      }
							  }
							  catch (Exception e)
							  {
								  // a nested view that cannot be rendered leaves the cell empty
							  }
				    	   }
				    	   else {
				              // A plain item gets its paragraph from the toolbox. Only items that
				              // yield a paragraph contribute to the aggregates, so empty and
				              // nested-view cells are not counted.
				              para =                     AnalysisRenderingToolbox.getItemPDFParagraph(objData,root,itemInstance);							   

				              if (para != null)
				              {
				            	 cell.getParagraphs().add(para);
						
							      double dItemValue = 0;
							      dItemValue =     AnalysisRenderingToolbox.getDoubleValueContent(objData,itemInstance,root);
			    	   
			                   	   // For each bottom-line function, this column's slot adds the
			                   	   // value for sum and average, or keeps the larger or smaller
			                   	   // value for max and min.
			                   	   if (aBottomLine != null) {
									 iRowCount= 0;
									 for (String sFunction : aBottomLine) {
										 int iEnum= -1;

			        		             switch (sFunction)
			        		             {
			                               case "sum":{iEnum= 0;break;}
			                               case "avg":{iEnum= 1;break;}
			                               case "max":{iEnum= 2;break;}
			                               case "min":{iEnum= 3;break;}				    		    				    		   
			        		             }

			        		             switch (iEnum)
			        		             {
			        		             case 0:
			                             case 1: {
										    aColFunctionsDef[iRowCount][j] = aColFunctionsDef[iRowCount][j] + dItemValue;
										    break;
			        		             }
										   
			                             case 2: {
										    aColFunctionsDef[iRowCount][j] = Math.max(dItemValue, aColFunctionsDef[iRowCount][j]);
										    break;
			                             }
			                             case 3: {
										    aColFunctionsDef[iRowCount][j] = Math.min(dItemValue, aColFunctionsDef[iRowCount][j]);
										    break;
			                             }
									     }

										  iRowCount++;
									 }
			        		   }

			        		   // The same accumulation runs across this row's columns for each
			        		   // end-column function.
			        		   if (aEndCol != null) {

									 iRowCount= 0;
									 for (String sFunction : aEndCol)
									 {
										 int iEnum= -1;

			        		             switch (sFunction)
			        		             {
			                               case "sum":{iEnum= 0;break;}
			                               case "avg":{iEnum= 1;break;}
			                               case "max":{iEnum= 2;break;}
			                               case "min":{iEnum= 3;break;}				    		    				    		   
			        		             }

			        		             switch (iEnum)
			        		             {
			        		             case 0:
			                             case 1: {
										    aColFunctions[iRowCount] = aColFunctions[iRowCount] + dItemValue;
										    break;
			        		             }
										   
			                             case 2: {
										    aColFunctions[iRowCount] = Math.max(dItemValue, aColFunctions[iRowCount]);
										    break;
			                             }
			                             case 3: {
										    aColFunctions[iRowCount] = Math.min(dItemValue, aColFunctions[iRowCount]);
										    break;
			                             }
									     }
													
										     iRowCount++;
									 }

								}						    
				              }
				    	   }
			        	  }				   
			          }
			    }
			          
			          // After the columns of one repeat, one cell per end function is written and
			          // its accumulator reset. Average divides by the number of displayed columns,
			          // not by the values counted: values 2 and 4 in a 4-column row give 6/4 =
			          // 1.5.
			          if (aEndCol != null)
			          {
	        		   iRowCount =                        0;
	        		   
	        		   for (String sFunction : aEndCol)
	        		   {
	        			  if (sFunction.equals("avg")) {aColFunctions[iRowCount] = aColFunctions[iRowCount] / iColumns;}
	        			  
	        			  cell =                      row.getCells().add();
	        			  
	        			  Text tText;
	        			  
	        			   // A max or min that saw no value still holds its seed, and that seed
	        			   // fails this strict range check, so the cell is left blank instead of
	        			   // showing Double.MAX_VALUE.
	        			   if (-Double.MAX_VALUE < aColFunctions[iRowCount] && aColFunctions[iRowCount] < Double.MAX_VALUE) {
	        				   tText=           new Text(""+aColFunctions[iRowCount]);
	        				   		 
	        			   }
	        			   else  {
	        				   tText=           new Text("");
	        			   }
	        			  
	        			  tText.getTextInfo().setAlignment(AlignmentType.Right);
	        			  cell.getParagraphs().add(tText);		        			 
	        			  cell.setBackgroundColor(rgbGrayDefault);
	        			  
	        			  // The accumulator starts again for the next repeat of this row.
	        			  switch (sFunction)
	        			  {
	        			    case "sum":
	        			    case "avg": {aColFunctions[iRowCount] = 0; break;}
	        			    case "max": {aColFunctions[iRowCount] = -Double.MAX_VALUE; break;}
	        			    case "min": {aColFunctions[iRowCount] = Double.MAX_VALUE; break;}
	        			  }
	        			  iRowCount++;
	        		   } 
			          }
				}
			}
			
			// Each bottom-line function adds a row: a label cell in the row-title column when there is one, one
			// result per displayed column, and blank cells under the end columns.
			if (aBottomLine != null)
			{
			   // The bottom-line accumulators are indexed in the same order as aBottomLine, so
			   // this counter walks them in step with the loop.
			   iRowCount =                        0;
				
			   for (String sFunction : aBottomLine)
			   {
					Row row =                      table.getRows().add();
			    
	        	    row.setIsBroken(false);
	        	    
	        	    String sLabelTemplate =        null;
					
				   switch (sFunction)
				   {
                       case "sum": {sLabelTemplate = "~ymfTyXtYIXL0[Table - Sum]"; break;}
                       case "avg": {sLabelTemplate = "~QpfT5ZtYIrQ0[Table - Average]"; break;}
                       case "max": {sLabelTemplate = "~cnfTzZtYI1W0[Table - Max]"; break;}
                       case "min": {sLabelTemplate = "~jpfTmatYIDb0[Table - Min] "; break;}				    		    				    		   
				   }
				   
				   
        		   Cell cell;
        		   // The label cell sits in the row-title column, so it is added only when that
        		   // column exists.
        		   if (!noHeader)
        		   {
        		   cell =                         row.getCells().add();
        		   cell.getParagraphs().add(new Text(AnalysisRenderingToolbox.getCodeTemplate(sLabelTemplate, root)));
        		   cell.setBackgroundColor(rgbGrayDefault);
        		   }
    			   
        		   for (j = 0; j < iColumns; j++)
        		   {
        			  // Bottom-line averages divide by the number of displayed rows, whether or
        			  // not every row contributed a value to this column.
        			  if (sFunction.equals("avg")) {aColFunctionsDef[iRowCount][j] = aColFunctionsDef[iRowCount][j] / iDimension0Size;}
        			  cell =                      row.getCells().add();
        			  Text tText;
        			  // The same strict range check leaves an untouched max or min seed blank.
        			  if (-Double.MAX_VALUE < aColFunctionsDef[iRowCount][j] && aColFunctionsDef[iRowCount][j] < Double.MAX_VALUE) {
        				tText =                 new Text(""+aColFunctionsDef[iRowCount][j]);		    		            	  
        			  }
        			  else {
        				tText =                 new Text("");		    		            							      				
        			  }
        			  tText.getTextInfo().setAlignment(AlignmentType.Right);		    		      		      
        			  cell.getParagraphs().add(tText);
        			  cell.setBackgroundColor(rgbGrayDefault);
        		   } 
        		   if (aEndCol != null)
        		   {
        		     // Borderless blank cells fill the end-column positions, so summary rows keep
        		     // the same cell count as data rows.
        		     for (String s : aEndCol)
        		     {
        			   row.getCells().add().setBorder(new BorderInfo(BorderSide.None.getValue(),0));     				   
        		     }
        		   }
        		   iRowCount++;
			   }
			}
			
			// A single space paragraph separates the table from what follows. When the volume cap
			// was applied, the warning is added between empty paragraphs.
			Text text =               new Text(" ");
			section.getParagraphs().add(text);
		    if(!warningDisplay.equals("")) {
		        text =                 new Text(warningDisplay);
		        section.getParagraphs().add(new Text(""));
		        section.getParagraphs().add(text);
		        section.getParagraphs().add(new Text(""));
		    }
			return true;
		}

		// Reached only when the dataset does not have exactly two dimensions; nothing has been
		// added to the document.
		return false;
	}
}
