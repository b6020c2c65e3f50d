/*
 * Holds one analysis result as a set of dimensions plus items placed at coordinate strings, and
 * renders it as a dataset XML element. Items are kept twice: in insertion order in itemEntries,
 * which drives counting, lookup by position and XML output, and by coordinates in items, which
 * serves lookups by coords. addItem and addItems write both collections under the instance lock.
 * An entry is either one Item or an Item array, and the getItem lookups reduce an array to its
 * first element.
 */
package com.pribenia.modeling.analysis.content;

import com.pribenia.modeling.analysis.reportgantt.ExtractionPathItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonSubTypes.Type;
import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.annotate.JsonTypeInfo.As;

public class Dataset
	{
    /**
     * Jackson creator: only codeTemplateID is read from JSON, the callback starts empty and there
     * is no title item.
     */
    @JsonCreator
	public Dataset (@JsonProperty("codeTemplateID")
	   String codeTemplateID)
		{
		this.codeTemplateID = codeTemplateID;
		this.callbackID = "";
      this.iTitle = null;
		}

	/**
	 * codeTemplateID stays null here, so getXML writes title="null".
	 */
	public Dataset (Item oTitleItem)
		{
		this.codeTemplateID = null;
		this.callbackID = "";
      this.iTitle = oTitleItem;
		}

	private final String codeTemplateID;
	private String callbackID;
	private final ArrayList<Dimension> dimensions = new ArrayList<Dimension>();
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = As.WRAPPER_ARRAY, property = "items")
    @JsonSubTypes({
      @Type(value = View.class, name = "View"),
      @Type(value = Value.class, name = "Value"),
      @Type(value = Text.class, name = "Text"),
      @Type(value = MegaObjectProperty.class, name = "MegaObjectProperty"),
      @Type(value = Image.class, name = "Image"),
      @Type(value = ExtractionPathItem.class, name = "ExtractionPathItem") })
	private final Map<String, Object> items = new ConcurrentHashMap<String, Object>();

    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = As.WRAPPER_ARRAY, property = "itemEntries")
    @JsonSubTypes({
      @Type(value = View.class, name = "View"),
      @Type(value = Value.class, name = "Value"),
      @Type(value = Text.class, name = "Text"),
      @Type(value = MegaObjectProperty.class, name = "MegaObjectProperty"),
      @Type(value = Image.class, name = "Image"),
      @Type(value = ExtractionPathItem.class, name = "ExtractionPathItem") })
   private final List<Object> itemEntries = new ArrayList<Object>();

    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = As.WRAPPER_OBJECT, property = "iTitle")
    @JsonSubTypes({
      @Type(value = View.class, name = "View"),
      @Type(value = Value.class, name = "Value"),
      @Type(value = Text.class, name = "Text"),
      @Type(value = MegaObjectProperty.class, name = "MegaObjectProperty"),
      @Type(value = Image.class, name = "Image"),
      @Type(value = ExtractionPathItem.class, name = "ExtractionPathItem") })
   private final Item iTitle;

	public void addDimension (Dimension dim)
		{
		dimensions.add(dim);
		}

	// RETURN THE XML CODE OF THE DATA
   @JsonIgnore
	public String getXML (int dimensionalityMax)
		{
		StringBuffer sbContent = new StringBuffer("");
		// The id attribute takes the dimensionalityMax argument rather than a stored value. The
		// callback attribute appears only after setCallback has given a non-empty ID.
		sbContent.append("<dataset title=\"" + getCodeTemplateID() + "\" id=\"" + dimensionalityMax + "\"");
		if (getCallbackID().length() > 0)
		   {
			sbContent.append(" callback=\"" + getCallbackID() + "\"");
		   }
		sbContent.append(">");
		// DIMENSION
		for (int i = 0; i < getDimensionCount(); i++)
			{
			Dimension sDimension = getDimension(i);
			sbContent.append(sDimension.getXML());
			}
		// ITEMS
		for (int i = 0; i < getItemCount(); i++)
			{
			// For an entry added by addItems, only the first element is written, under the coords
			// shared by the whole group.
			Item oItem = getItem(i);
			if (oItem != null)
				{
				sbContent.append("<item coords=\"" + oItem.getCoords() + "\">" + oItem.getXML() + "</item>");
				}
			}
		sbContent.append("</dataset>");
		return (sbContent.toString());
		}

	// ADD THE ITEM TO THE DATA THE DATA
	public synchronized void addItem (Item item, String coords)
		{
		// The map rejects a null key, so coords must be non-null. A second item at the same coords
		// replaces the first in the map, but both stay in itemEntries and so both appear in the
		// XML.
		item.setCoords(coords);
      itemEntries.add(item);
		this.items.put(coords, item);
		}
	public synchronized void addItems (Item[] item, String coords)
		{
		for (Item oItem:item)
		   {
			oItem.setCoords(coords);
		   }
      // The whole array is stored as one entry, so getItemCount counts it once.
      itemEntries.add(item);
		this.items.put(coords, item);
		}

	public void setCallback (String callbackFunction)
		{
		this.callbackID = callbackFunction;
		}


	// DIMENSION
	   public Dimension getDimension (int pos)
		{
		return (this.dimensions.get(pos));
		}
    @JsonIgnore
	public int getDimensionCount ()
		{
		return (this.dimensions.size());
		}

	// ITEMS
	   @JsonIgnore
	public int getItemCount ()
		{
		return (this.itemEntries.size());
		}
	   /**
	    * Returns null for a position at or past the end, or for a null entry, while a negative
	    * position throws. An array entry yields its element 0, so the array must be non-empty.
	    */
	   public Item getItem (int pos)
	      {
	      Object oItems = null;
	      if (pos < this.itemEntries.size())
	         {
	         oItems =this.itemEntries.get(pos);
	         }
	      if (oItems == null)
	         {
	         return(null);
	         }
	      else
	         {
	         if (oItems instanceof Item)
	            {
	            return((Item)oItems);
	            }
	         else
	            {
	            Item[] sItems = (Item[]) oItems;
	            return sItems[0];
	            }
	         }
	      }
      /**
       * Returns the raw entry, either an Item or an Item array, and throws for any position out of
       * range.
       */
      public Object getItems (int pos)
         {
         return this.itemEntries.get(pos);
         }
      
	/**
	 * Where several entries shared the same coords, the one from the latest addItem or addItems
	 * call is returned.
	 */
	public Item getItem (String coords)
		{
		Object oItems = this.items.get(coords);
		if (oItems == null)
		   {
		   return(null);
		   }
	   else
	      {
	      if (oItems instanceof Item)
	         {
	         return((Item)oItems);
	         }
	      else
	         {
	         Item[] sItems = (Item[]) oItems;
	         return sItems[0];
	         }
	      }
		}
	public Object getItems (String coords)
	   {
      return this.items.get(coords);
	   }
	   // ANALYSIS ID
	   public String getCodeTemplateID()
	   {
      return codeTemplateID;
	   }
	   //  TITLE
	   public Item getTitleItem()
	   {
	   return iTitle;
	   }
      // CALLBACK ID
	   public String getCallbackID()
      {
      return callbackID;
      }
	}
