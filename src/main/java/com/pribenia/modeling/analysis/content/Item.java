package com.pribenia.modeling.analysis.content;

/**
 * One element of a report content (text, view, image, value, property, blank item): what the
 * renderers and the XML/JSON writers need of every element.
 */
public interface Item
	{
	// RETURN THE XML CODE OF THE ITEM
	public String getXML();

	public void setCoords(String coords);

	// RETURN THE COORDINATE OF THE ITEM
	public String getCoords();

	public void setLevel(int level);

	public int getLevel();

	public boolean isOrderable();

	public void setOrderable(boolean b);

	public void setContent(String s);

	public ItemRenderer getItemRenderer();
	}
