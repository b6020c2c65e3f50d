package com.pribenia.modeling.analysis;

import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * The Class AnalysisFieldParser.
 * Resolves URL and HTML fields of MEGA analysis types into rendered object HTML.
 */
public class AnalysisFieldParser implements MegaAttribute.URLFieldParser,MegaAttribute.HtmlFieldParser {
	
	/**
	 * The mega context.
	 */
	private MegaCOMObject megaContext = null;
	
	/**
	 * Instantiates a new analysis field parser.
	 *
	 * @param megaContext the mega context
	 */
	public AnalysisFieldParser(MegaCOMObject megaContext){
		this.megaContext = megaContext;
		
	}
	 
	 /* (non-Javadoc)
 	 * @see com.pribenia.modeling.api.MegaAttribute.URLFieldParser#MegaURLFieldGet(java.lang.Object, java.lang.String, java.lang.String, com.pribenia.modeling.api.MegaObject, java.lang.Object, java.lang.String)
 	 */
	 public String MegaURLFieldGet(Object megaId, String URL_template, String attrName, MegaObject aMega, Object Filter, String MethodSignature){
		 String html = "";
		// Returns an empty string when aMega is null or has no ID. megaId is resolved in aMega's
		// own root, not through megaContext.
		if(aMega!=null && aMega.getID()!=null){
			MegaRoot mr = aMega.getRoot();
			MegaObject diagTO = mr.getObjectFromID(megaId);
			if(diagTO!=null && diagTO.getID()!=null){
				 // Only a resolved object gets its HTML wrapped in the "###[[" and "]]###"
				 // markers; the empty result carries no markers.
				 html = "###[["+AnalysisRenderingToolbox.getMegaObjectHTML(diagTO.megaField(), "~Z20000000D60[Short Name]", null,mr,false,megaContext)+"]]###";
			}
		 }
		 return html;
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.api.MegaAttribute.HtmlFieldParser#MegaCustomHtmlFieldGet(java.lang.Object, java.lang.String, java.lang.String, com.pribenia.modeling.api.MegaObject, java.lang.Object, java.lang.String)
	 */
	public String MegaCustomHtmlFieldGet(Object megaId, String htmlTemplate, String attrName, MegaObject aMega, Object Filter, String MethodSignature){
		return null;
	}

	
}
