/*
 * Holds one repository object reference for report content, together with the property it shows,
 * display flags and layout data (coords, level). The constructors differ only in which flags they
 * set, and coords, level, name and the other flags can be changed later through setters. getXML
 * writes the state as a single megaobject element and is kept out of JSON. The flag getters are
 * exposed to JSON under explicit property names. The item renderer is created on first request and
 * then reused.
 */
package com.pribenia.modeling.analysis.content;

import org.apache.commons.lang.StringEscapeUtils;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class MegaObjectProperty implements Item
{

	private String property;
	private int level;
	private boolean hasIcon = false;
	/**
	 * Defaults to true, and only the five-argument constructor or hasMenu(boolean) turn it off.
	 */
	private boolean hasMenu = true;
	private String name;
	private String coords;
	private String object;

	private boolean isOrderable;

	public int getLevel()
	{

		return this.level;
	}
	

	public String getCoords()
	{

		return this.coords;
	}

	public String getObject()
	{

		return this.object;
	}
	
	public String getProperty()
	{

		return this.property;
	}

	public String getName()
	{

		return this.name;
	}

	@JsonProperty(value = "hasIcon")
	public boolean isHasIcon()
	{

		return this.hasIcon;
	}

	@JsonProperty(value = "hasMenu")
	public boolean isHasMenu()
	{

		return this.hasMenu;
	}
	
	

	

	
	
	

	public MegaObjectProperty()
	{

	}
	
	public MegaObjectProperty(String sObject, String sProperty)
	{

		this.hasIcon = false;
		this.object = sObject;
		this.property = sProperty;
		this.isOrderable = false;
		
	}

	public MegaObjectProperty(String sObject, String sProperty, boolean bHasIcon, String sName)
	{

		this.hasIcon = bHasIcon;
		this.object = sObject;
		this.name = sName;
		this.isOrderable = false;
		this.property = sProperty;
	}

	public MegaObjectProperty(String sObject, String sProperty, boolean bHasIcon, boolean bHasMenu, String sName)
	{

		this.hasIcon = bHasIcon;
		this.hasMenu = bHasMenu;
		this.object = sObject;
		this.name = sName;
		this.isOrderable = false;
		this.property = sProperty;
	}
	
	private boolean isEditable = false;
	private boolean isInPlaceEditable = false;
	/**
	 * Stays "" unless the three-String constructor receives a non-null id, and reaches output only
	 * while isEditable is true.
	 */
	private String sPropPageId = "";
	
	/**
	 * This is the only constructor that sets isEditable, which makes getXML emit a propertypage
	 * attribute and getPropertyPageClsId return the id.
	 */
	public MegaObjectProperty(String sObject, String sProperty, String sPropPageId)
	{

		this.hasIcon = false;
		this.object = sObject;
		this.property = sProperty;
		this.isOrderable = false;

		this.isEditable = true;
		
		if (sPropPageId != null)
		{
			this.sPropPageId = sPropPageId;
		}
		
	}
	
	public MegaObjectProperty(String sObject, String sProperty, boolean bInPlaceEditable)
	{

		this.hasIcon = false;
		this.object = sObject;
		this.property = sProperty;
		this.isOrderable = false;

		this.isInPlaceEditable = bInPlaceEditable;
		
	}
	
	public MegaObjectProperty(String sObject, String sProperty, boolean bInPlaceEditable, boolean hasIcon)
	{

		// Reset here, then overwritten by the hasIcon argument further down, so the argument
		// decides the final value.
		this.hasIcon = false;
		this.object = sObject;
		this.property = sProperty;
		this.isOrderable = false;

		this.isInPlaceEditable = bInPlaceEditable;
		
		this.hasIcon = hasIcon;
		
	}
	

	/**
	 * Property, name, page id and object text are XML-escaped, but hasMenu, orderable, coords and
	 * level are not written. For example, property "P", hasIcon false, name "A&B" and not editable
	 * gives <megaobject property="P" hasIcon="false" substitutingName="A&amp;B">obj</megaobject>.
	 * A null name leaves out substitutingName.
	 */
	@JsonIgnore
	public String getXML()
	{
		String xml = "";
	
		String nameElement = "";
		if (this.name != null)
		{
			nameElement = " substitutingName=\"" + StringEscapeUtils.escapeXml(this.name) + "\"";
		}
		
		String propPageElement = "";
		if(this.isEditable)
		{
			propPageElement = " propertypage=\"" + StringEscapeUtils.escapeXml(this.sPropPageId) + "\"";
		}
		
		xml = "<megaobject property=\"" + StringEscapeUtils.escapeXml(this.property) + "\" hasIcon=\"" + this.hasIcon + "\"" + nameElement + propPageElement + ">" + StringEscapeUtils.escapeXml(this.object) + "</megaobject>";
		
		return xml;
	}

	public void setCoords(String sCoords)
	{

		this.coords = sCoords;
	}

	public void setLevel(int level)
	{

		this.level = level;
	}

	@JsonProperty(value = "isOrderable")
	public boolean isOrderable()
	{

		return this.isOrderable;
	}

	public void setOrderable(boolean bOrderable)
	{

		this.isOrderable = bOrderable;
	}

	/**
	 * Replaces the object reference that getXML writes as the element text.
	 */
	public void setContent(String oObject)
	{

		this.object = oObject;
	}

	public void setName(String sName)
	{

		this.name = sName;
	}

	public void hasIcon(boolean hasIcon)
	{

		this.hasIcon = hasIcon;
	}
	
	public void hasMenu(boolean hasMenu)
	{

		this.hasMenu = hasMenu;
	}

	@JsonProperty(value = "isEditable")
	public boolean isEditable()
	{
		return this.isEditable;
	}
	
	@JsonProperty(value = "isInPlaceEditable")
	public boolean isInPlaceEditable()
	{
		return this.isInPlaceEditable;
	}
	
	/**
	 * Non-editable instances report "" whatever sPropPageId holds.
	 */
	@JsonProperty(value = "sPropPageId")
	public String getPropertyPageClsId()
	{
		if(this.isEditable)
			return this.sPropPageId;
		else
			return "";
	}
	
	/**
	 * Stays null until getItemRenderer is first called, and the same instance is returned
	 * afterwards.
	 */
	private ItemRenderer oItemRenderer = null;
	
	@JsonProperty(value = "oItemRenderer")
	public ItemRenderer getItemRenderer()
	{
		if(this.oItemRenderer == null)
		{
			oItemRenderer = new ItemRenderer();
		}
		return oItemRenderer;	
	}
	
}
