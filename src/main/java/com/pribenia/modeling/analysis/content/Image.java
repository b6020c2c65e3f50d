/*
 * An item that points to an image file with a title, and renders as an image element whose text is
 * the file. It is created either from a file name and title or from a field name alone, and
 * setContent can replace the file later.
 */
package com.pribenia.modeling.analysis.content;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class Image implements Item
	{
	private int level;
	private String coords;
	private String file;
	private String title;
	private boolean isOrderable;
	private boolean isAbsoluteURL;
	private ItemRenderer oItemRenderer;
   private String field;
	
	public Image (String fileName, String sTitle)
		{
		file = null;
		title = null;
		isAbsoluteURL = false;
		oItemRenderer = null;
		field = null;
		file = fileName;
		title = sTitle;
		isOrderable = false;
		}


	/**
	 * Title stays null and the file stays null until setContent sets it; getXML writes the text
	 * null for either value while it is unset.
	 */
	public Image (String fieldName)
	   {
	   file = null;
      title = null;
      isAbsoluteURL = false;
      oItemRenderer = null;
      field = null;
      this.setField(fieldName);
      isOrderable = false;

      }


	/**
	 * Only ever sets the flag to true, and getXML does not read it.
	 */
	public void setIsAbsoluteURL ()
		{
		isAbsoluteURL = true;
		}
	public boolean getIsAbsoluteURL ()
		{
		return (isAbsoluteURL);
		}
   // RETURN THE XML CODE OF THE ITEM
   @JsonIgnore
	public String getXML ()
		{
		StringBuffer sbContent = new StringBuffer("");
		// Example: file "a.png" and title "Logo" give <image title="Logo">a.png</image>.
		sbContent.append("<image title=\"" + title + "\">" + file + "</image>");
		return (sbContent.toString());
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

	public String getFile ()
		{
		return (file);
		}
	public String getTitle ()
		{
		return (title);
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
	      file = s;
	      }
	
	   /**
	    * The renderer is created on the first call and the same instance is returned afterwards,
	    * so settings made through it stay with the item.
	    */
	   @JsonProperty("oItemRenderer")
	public ItemRenderer getItemRenderer ()
		{
		if (oItemRenderer == null)
			{
			oItemRenderer = new ItemRenderer();
			}
		return (oItemRenderer);
		}

	public String getField()
	   {
      return field;
	   }

	public void setField(String field)
	   {
	   this.field = field;
	   }
	}
