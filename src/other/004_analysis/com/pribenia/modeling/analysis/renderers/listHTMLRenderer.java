/*
 * Appends a View's dataset items as HTML to the StringBuffer passed as code, between the toolbox's
 * show/hide opening and closing markup. With the bullets parameter "no", each item becomes its own
 * paragraph. Otherwise all items go into one unordered list with the "nae" class.
 */
package com.pribenia.modeling.analysis.renderers;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.ViewRenderer;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

public class listHTMLRenderer implements ViewRenderer
{
	@Override
	public boolean Generate(Object code,ReportContent content,Item item,MegaCOMObject objectAnalysis, Object optional, MegaRoot root)
	{
	  	if (item instanceof View)
		{
		  	Dataset dataset=content.getDataset(((View)item).getDatasetId());
		  
		    // This opening must come before any item markup, and the getShowHideEnd call at the
		    // end must follow the list so the wrapper encloses it.
		    AnalysisRenderingToolbox.getShowHideStart(root,(StringBuffer)code,(View)item,dataset,objectAnalysis);

		  	String bullets=	((View)item).getParameterForRenderer("bullets","~YEgdzIQqB1E1[list]");
		  	boolean displayBullets=true;
		  	// Bullets are on unless the value is exactly "no".
		  	if (bullets.equals("no"))
		  	{
		  		displayBullets=false;
		  	}

			if (!displayBullets)
		  	{
		  		for (int i=0;i<dataset.getItemCount();i++)
		  		{
					Item comment=(Item)dataset.getItem(i);
					((StringBuffer)code).append("<p>");
					((StringBuffer)code).append(AnalysisRenderingToolbox.getItemHTML(comment,root,objectAnalysis));
					((StringBuffer)code).append("</p>");
		  		}
		  	}
		  	else
		  	{
				((StringBuffer)code).append("<ul class=\"nae\">");
					
		    
		  			
				for (int i=0;i<dataset.getItemCount();i++)
		  		{
					((StringBuffer)code).append("<li>");
					Item comment=(Item)dataset.getItem(i);
					((StringBuffer)code).append(AnalysisRenderingToolbox.getItemHTML(comment,root,objectAnalysis));
					((StringBuffer)code).append("</li>");
		  		}
				
				((StringBuffer)code).append("</ul>");
		  	}
		  	

		  	
		    AnalysisRenderingToolbox.getShowHideEnd((StringBuffer)code,(View)item);

		  	return true;
		}

		// Any item that is not a View leaves the buffer untouched.
		return false;
	}
}
