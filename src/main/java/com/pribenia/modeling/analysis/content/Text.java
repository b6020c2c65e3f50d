/*
 * Report item holding either literal text or a code template reference, with an optional link and
 * a title level. getXML writes a code template into a CT attribute and literal text into CDATA,
 * which is the form XmlReportContentHandler reads back. JSON goes through the annotated getters
 * and the JsonCreator constructor. getUID creates an id through the repository toolkit on first
 * call and caches it.
 */
package com.pribenia.modeling.analysis.content;

import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Holds either literal text or, when isCodeTemplate is true, a code template reference that is
 * flagged as HTML.
 */
public class Text implements Item{

	private int level; //hierarchical level of the item (for Item interface)
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private String text;
	@JsonSerialize(include=JsonSerialize.Inclusion.NON_NULL)
	private final String link;
	private String coords;
	private boolean isOrderable;
	private boolean isCodeTemplate;
	/**
	 * Stays empty until getUID generates an id.
	 */
	private String sUID = "";
	private ItemRenderer oItemRenderer = null;
	private boolean isHtml=false;

	
	@JsonProperty("oItemRenderer")
	public ItemRenderer getItemRenderer()
	{
		// Created lazily so callers and Jackson never get null.
		if(oItemRenderer==null)
			oItemRenderer = new ItemRenderer();
		return oItemRenderer;
	}

	@JsonProperty("isCodeTemplate")
	public boolean isCodeTemplate() {
		return isCodeTemplate;
	}

	/**
	 * Used by Jackson to rebuild from text and isCodeTemplate only, so the link comes back empty
	 * and the level comes back as 0.
	 */
	@JsonCreator
	public Text(@JsonProperty("text") String text, @JsonProperty("isCodeTemplate") boolean isCodeTemplate){
		level=0;
		isOrderable = false;
		link="";
		this.text=text;
		this.isCodeTemplate=isCodeTemplate;
		// isHtml is turned on only for code templates. The isHtml(boolean) setter can override it
		// later.
		if (isCodeTemplate) isHtml=true;
	}
	
	public Text(String text, boolean isCodeTemplate, String link){
		this.link=link;
		isOrderable = false;
		level=0;
		this.text=text;
		this.isCodeTemplate=isCodeTemplate;
		if (isCodeTemplate) isHtml=true;
	}
	
	public Text(String text, boolean isCodeTemplate, int level){
		this.level=level;
		isOrderable = false;
		link="";
		this.text=text;
		this.isCodeTemplate=isCodeTemplate;
		if (isCodeTemplate) isHtml=true;
	}
	
	@JsonIgnore
	public String getXML()
	{
		String str = "";
		String strCT = "";
		String strText = "";
		String strLink = "";
		// The title level is written only when it is positive. For example, Text("Intro", false,
		// "") at level 1 gives <text titlelevel="1"><![CDATA[Intro]]></text>.
		if (level >0) str = " titlelevel=\"" + level + "\"";
		// A code template is escaped into an attribute and leaves the element body empty. Literal
		// text goes unescaped into CDATA.
		if (isCodeTemplate)
			strCT = " CT=\"" + StringEscapeUtils.escapeXml(text) + "\"";
		else
			strText = "<![CDATA[" + text + "]]>";
		
		// An empty link writes no link attribute.
		if (link.length() >0) strLink= " link=\"" + StringEscapeUtils.escapeXml(link) + "\"";
		return "<text" + str + strCT + strLink + ">" + strText + "</text>";
	}
	public void setCoords(String sCoords){
		this.coords=sCoords;
	}

	public void setLevel(int level){
		this.level=level;
	}

	public int getLevel() {
		return level;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public String getLink() {
		return link;
	}
	
	public String getCoords() {
		return coords;
	}
	@JsonProperty("isOrderable")
	public boolean isOrderable() {
		return isOrderable;
	}
	public void setOrderable(boolean isOrderable) {
		this.isOrderable = isOrderable;
	}

	/**
	 * This clears isCodeTemplate but leaves isHtml unchanged.
	 */
	public void setContent(String value) {
		text=value;
		isCodeTemplate=false;
	}
	
	public String getUID(MegaRoot root) {
		// The id is generated once. The toolkit and environment are released right after use.
		if (sUID.length() < 1)
		{
			MegaCurrentEnvironment cenv = root.currentEnvironment();
			MegaToolkit oToolkit = cenv.toolkit();
			sUID = oToolkit.getStringFromID(oToolkit.generateID());
			oToolkit.release();
			cenv.release();
		}
		return sUID;
	}
	
	@JsonProperty("isHtml")
	public boolean isHtml()
	{
		return isHtml;
	}
	
	/**
	 * Overrides the value the constructors derive from isCodeTemplate.
	 */
	public void isHtml(boolean isHtml)
	{
		this.isHtml=isHtml;
	}
}
