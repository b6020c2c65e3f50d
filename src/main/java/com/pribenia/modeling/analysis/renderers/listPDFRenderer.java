/*
 * Writes the items of a View's dataset into a new PDF section as a borderless table, one row per
 * item, in dataset order. Unless the bullets parameter is "no", each row starts with a narrow " -
 * " cell. Each item's text cell comes from the toolbox's paragraph builder.
 */
package com.pribenia.modeling.analysis.renderers;

import aspose.pdf.BorderInfo;
import aspose.pdf.BorderSide;
import aspose.pdf.Paragraph;
import aspose.pdf.Pdf;
import aspose.pdf.Row;
import aspose.pdf.Section;
import aspose.pdf.Table;
import aspose.pdf.Text;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

public class listPDFRenderer implements ViewRenderer
{
	@Override
	public boolean Generate(Object code,ReportContent content,Item item,MegaCOMObject objectAnalysis, Object optional, MegaRoot root)
	{
	  	if (item instanceof View)
		{
		  	// code must be the Pdf being built. The renderer returns false without output for any
		  	// item that is not a View.
		  	Dataset dataset=content.getDataset(((View)item).getDatasetId());
		  
		  	
		  	
		  	String bullets=	((View)item).getParameterForRenderer("bullets","~YEgdzIQqB1E1[list]");
		  	
		  	boolean displayBullets=true;
		  	if (bullets.equals("no"))
		  	{
		  		displayBullets=false;
		  	}
		  	
		  	// A new section without a page break keeps the list flowing after earlier content.
		  	Section section=((Pdf)code).getSections().add();
		  	section.setIsNewPage(false);


		    Table table = new Table();
		    table.setIsBroken(false);
		    
		 
		    // A zero-width border on all sides makes every cell borderless, and the bullet column
		    // is fixed at 10 wide.
		    BorderInfo info=new BorderInfo(BorderSide.All.getValue(), .0f);
		    table.setDefaultCellBorder(info);
		    if (displayBullets)
		    	table.setColumnWidth(0,10f );


		  	for (int i=0;i<dataset.getItemCount();i++)
		  	{
				Item comment=dataset.getItem(i);
		    	
				Row row = table.getRows().add();
	    	    if (!displayBullets)
	    	    {
	    	    	
	    	    }
	    	    else
	    	    	row.getCells().add(" - ");
	    	    
			  	   
				
				
			  	Paragraph paragraph=AnalysisRenderingToolbox.getItemPDFParagraph(comment,root, objectAnalysis);
			  	
			  	// When no paragraph is built, the row keeps only its bullet cell, or stays empty
			  	// without bullets.
			  	if (paragraph!=null)
			  		row.getCells().add().getParagraphs().add(paragraph);

				
		  	}
		  	
		  	section.getParagraphs().add(table);
		  	// A blank Text after the table separates it from whatever follows in the section.
		  	section.getParagraphs().add(new Text(" "));

		  	
		  	
		  	return true;
		}

		return false;
	}
}
