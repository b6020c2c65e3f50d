/*
 * A placeholder item that meets the Item contract but carries no content: getXML always returns an
 * empty blankitem element, and the field and content setters discard their input. Only the level,
 * the coords, the orderable flag and a renderer that is built on first request hold state.
 */
package com.pribenia.modeling.analysis.content;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class BlankItem implements Item
	{
	private int level;
	private String coords;
	private boolean isOrderable;
	private ItemRenderer oItemRenderer = null;
	   private String field = null;

	public BlankItem()
		{

		}

	// RETURN THE XML CODE OF THE ITEM
   @JsonIgnore
	public String getXML()
		{
		StringBuffer sbContent = new StringBuffer("");
		sbContent.append("<blankitem ></blankitem>");
		return (sbContent.toString());
		}

	public void setCoords(String coords)
		{
		this.coords = coords;
		}

	public void setLevel(int level)
		{
		this.level = level;
		}

	public int getLevel()
		{
		return (level);
		}

	// RETURN THE COORDINANTE OF THE ITEM
	public String getCoords()
		{
		return (coords);
		}

	@JsonProperty("isOrderable")
    public boolean isOrderable()
		{
		return (isOrderable);
		}
	public void setOrderable(boolean b)
		{
		isOrderable = b;
		}
   /**
    * Both setters ignore their argument, so field stays null and a blank item never holds content.
    */
   public void setField(String s) {}
   public void setContent(String s) {}
   
    @JsonProperty("oItemRenderer")
	public ItemRenderer getItemRenderer()
		{
		if (oItemRenderer == null)
			{
			oItemRenderer = new ItemRenderer();
			}
		return (oItemRenderer);
		}
	}
