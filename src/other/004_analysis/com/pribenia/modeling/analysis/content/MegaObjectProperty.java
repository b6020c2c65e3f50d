/*
 * An item that names a property of an object and renders it as a megaobject element, with optional
 * substituting-name and property-page attributes. Each constructor decides which flags are set:
 * the icon, editable with a property page, or in-place editable. getXML passes every value it
 * writes through escapeXml before concatenating it.
 */
package com.pribenia.modeling.analysis.content;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class MegaObjectProperty implements Item
	{
	private int level;
	private String coords;
	private String object;
	private String property;
	private String name;
	private boolean hasIcon = false;
	private boolean isOrderable;
	private boolean isEditable = false;
	private boolean isInPlaceEditable = false;
	private String sPropPageId = "";
	private ItemRenderer oItemRenderer = null;
	
	   
	   
      	public MegaObjectProperty()
	{
	}

	public String getProperty()
		{
		return property;
		}

	public String getName()
		{
		return name;
		}
	@JsonProperty("hasIcon")
    public boolean isHasIcon()
		{
		return hasIcon;
		}

	/**
	 * The only constructor that turns the icon on by default; the name stays null, so getXML
	 * writes no substitutingName attribute.
	 */
	public MegaObjectProperty (String object, String propertyName)
		{
		this.hasIcon = true;
		this.object = object;
		this.property = propertyName;
		isOrderable = false;
		}

	public MegaObjectProperty (String MegaObjectID, String propertyName, boolean bHasIcon, String substitutingName)
		{
		this.hasIcon = bHasIcon;
		this.object = MegaObjectID;
		this.name = substitutingName;
		isOrderable = false;
		this.property = propertyName;
		}
	/**
	 * Marks the item editable, which makes getXML write the propertypage attribute and
	 * getPropertyPageClsId return the page. A null page ID leaves it as an empty string.
	 */
	public MegaObjectProperty (String MegaObjectID, String propertyName, String propPageId)
	   {
	   this.hasIcon = false;
      this.object = MegaObjectID;
      this.property = propertyName;
      isOrderable = false;
	   isEditable = true;
      if (propPageId != null) sPropPageId = propPageId;
	   }
	   
   public MegaObjectProperty (String MegaObjectID, String propertyName, boolean bInPlaceEditable)
	   {
      this.hasIcon = false;
      this.object = MegaObjectID;
      this.property = propertyName;
      isOrderable = false;
      isInPlaceEditable = bInPlaceEditable;
	   }
	   
   public MegaObjectProperty (String MegaObjectID, String propertyName, boolean bInPlaceEditable, boolean hasIconOnEditableField)
      {
      // hasIcon is first cleared and then replaced, so the last argument alone decides it.
      this.hasIcon = false;
      this.object = MegaObjectID;
      this.property = propertyName;
      isOrderable = false;
      isInPlaceEditable = bInPlaceEditable;
      this.hasIcon = hasIconOnEditableField;
      }
   
   
	// RETURN THE XML CODE OF THE ITEM
	@JsonIgnore
	public String getXML ()
		{
		String substitutingName = "";
		String propertypage =  "";
		// Example: property "a<b", object "x", no name, not editable and no icon give <megaobject
		// property="a&lt;b" hasIcon="false">x</megaobject>.
		if (name != null)
			{
			substitutingName = " substitutingName=\"" + escapeXml(name) + "\"";
			}
		if (isEditable)
		   {
			propertypage =  " propertypage=\"" + escapeXml(sPropPageId) + "\"";
		   }
		// Property and object are XML-escaped, and null appears as "null". hasIcon is
		// written as "true" or "false".
		return ("<megaobject property=\"" + escapeXml(property) + "\" hasIcon=\"" + hasIcon + "\"" + substitutingName + propertypage + ">" + escapeXml(object) + "</megaobject>");
		}

	private static String escapeXml (String s)
		{
		if (s == null)
			{
			return ("null");
			}
		// The ampersand is replaced first so that entities added by the later replacements are not
		// escaped again: "&<" becomes "&amp;&lt;", whereas replacing it last would turn &lt; into
		// &amp;lt;.
		return (s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;"));
		}

	public void setCoords (String coords)
		{
		this.coords = coords;
		}

	public void setLevel (int level)
		{
		this.level = level;
		}

	public int getLevel ()
		{
		return (level);
		}

	// RETURN THE COORDINANTE OF THE ITEM
	public String getCoords ()
		{
		return (coords);
		}

	public String getObject ()
		{
		return (object);
		}

	@JsonProperty("isOrderable")
	public boolean isOrderable ()
		{
		return (isOrderable);
		}
	
	public void setOrderable (boolean b)
		{
		isOrderable = b;
		}
	  public void setContent (String s)
	      {
	      object = s;
	      }
	  @JsonProperty("isEditable")
	  public boolean isEditable()
	     {
      return isEditable;
	     }
	   
	  @JsonProperty("isInPlaceEditable")
	  public boolean isInPlaceEditable()
	  {
    return isInPlaceEditable;
	  }

	  @JsonProperty("sPropPageId")
	  public String getPropertyPageClsId()
	  {
     // The page ID is reported only for editable items; any other item gets an empty string.
     if (isEditable)
        {
        return sPropPageId; 
        }
     else
        {
        return(""); 
        }
	  }
	   @JsonProperty("oItemRenderer")
		public ItemRenderer getItemRenderer ()
			{
			// Built on the first call and reused afterwards, as in the other item types.
			if (oItemRenderer == null)
				{
				oItemRenderer = new ItemRenderer();
				}
			return (oItemRenderer);
			}

	}
