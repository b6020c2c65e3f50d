/*
 * Groups the items of one dimension of a dataset and renders them as a dimension XML element,
 * wrapping each item with an optional level attribute. A declared size stands in for the item
 * count while no items have been added. getXML also writes that size as an attribute when it is
 * positive.
 */
package com.pribenia.modeling.analysis.content;

import com.pribenia.modeling.analysis.reportgantt.ExtractionPathItem;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonSubTypes.Type;
import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.annotate.JsonTypeInfo.As;

/**
 * The is the Object that contains all the items of the same definition
 * 
 *         for example: a Immeuble object will correspond to a dimension , the
 *         dimension will contains all the sub item of the Immeuble
 * 
 */
public class Dimension
	{
    /**
     * Jackson creator: only codeTemplateID comes from JSON, and the dimension starts with an empty
     * item list, size 0 and no title.
     */
    @JsonCreator
	public Dimension (@JsonProperty("codeTemplateID")
	   String codeTemplateID)
		{
		this.codeTemplateID = codeTemplateID;
		this.items = new ArrayList<Item>();
		this.size = 0;
      this.iTitle = null;
		}

	public Dimension (Item oTitleItem)
		{
		this.codeTemplateID = null;
		this.items = new ArrayList<Item>();
		this.size = 0;
	   this.iTitle = oTitleItem;
		}

	private final String codeTemplateID;
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = As.WRAPPER_ARRAY, property = "items")
    @JsonSubTypes({
      @Type(value = View.class, name = "View"),
      @Type(value = Value.class, name = "Value"),
      @Type(value = Text.class, name = "Text"),
      @Type(value = MegaObjectProperty.class, name = "MegaObjectProperty"),
      @Type(value = Image.class, name = "Image"),
      @Type(value = ExtractionPathItem.class, name = "ExtractionPathItem") })
	private final ArrayList<Item> items;
	/**
	 * Declared item count, used by getItemCount only while the list is empty, and written by
	 * getXML when it is above zero.
	 */
	private int size;
    @JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = As.WRAPPER_OBJECT, property = "iTitle")
    @JsonSubTypes({
      @Type(value = View.class, name = "View"),
      @Type(value = Value.class, name = "Value"),
      @Type(value = Text.class, name = "Text"),
      @Type(value = MegaObjectProperty.class, name = "MegaObjectProperty"),
      @Type(value = Image.class, name = "Image"),
      @Type(value = ExtractionPathItem.class, name = "ExtractionPathItem") })
	private final Item iTitle;

	public void addItem (Item item)
		{
		this.items.add(item);
		}

	public void setSize (int size)
		{
		this.size = size;
		}

   @JsonIgnore
	public String getXML ()
		{
		StringBuffer sbSize = new StringBuffer("<dimension");
		if (size > 0)
			{
			sbSize.append(" size=\"" + size + "\"");
			}
		// codeTemplateID is concatenated as it stands, so a dimension built from a title item gets
		// title="null".
		sbSize.append(" title=\"" + codeTemplateID + "\">");
		// ITEMS
		for (Item item:items)
			{
			StringBuffer levelstr = new StringBuffer("");
			// A level of 0 or below, which is the default for an item never given a level, writes
			// no attribute; a level of 2 writes level="2".
			if (item.getLevel() > 0)
				{
				levelstr.append(" level=\"" + item.getLevel() + "\"");
				}
			sbSize.append("<item" + levelstr + ">" + item.getXML() + "</item>");
			}
		sbSize.append("</dimension>");
		return (sbSize.toString());
		}

	   public String getCodeTemplateID ()
	   {
      return codeTemplateID;
	   }

      @JsonProperty("iTitle")
	   public Item getTitleItem ()
	   {
	   return iTitle;
	   }

	/**
	 * Stores the level on the item object itself, where getXML reads it back.
	 */
	public void addItem (Item item, int level)
		{
		item.setLevel(level);
		this.items.add(item);
		}

	/**
	 * Returns null instead of throwing for a position past the end.
	 */
	public Item getItem (int pos)
		{
		if (pos < this.items.size())
			{
			return this.items.get(pos);
			}
		else
			{
			return (null);
			}
		}

	@JsonIgnore
	public int getItemCount ()
		{
		// Example: setSize(5) with no items gives 5, and once two items are added it gives 2
		// whatever the size is.
		if (items.size() == 0)
			{
			return (size);
			}
		else
			{
			return (items.size());
			}
		}
	}
