package com.pribenia.modeling.analysis.reportgantt;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.extraction.PathItem;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ItemRenderer;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * An extraction path placed in a report content as an item: a Gantt report puts it in a dimension,
 * and its renderer extracts from each object of the report the occurrences that the path reaches.
 */
public class ExtractionPathItem extends ExtractionPath implements Item {
	private int level;
	private String coords;
	private boolean isOrderable;
	private ItemRenderer oItemRenderer = null;

	public ExtractionPathItem() {
	}

	@JsonIgnore
	public String getXML() {
		return "<extractionpath></extractionpath>";
	}

	/**
	 * The path items refer to repository objects, so they are left out of the saved content.
	 */
	@Override
	@JsonIgnore
	public List<PathItem> getPathItem() {
		return super.getPathItem();
	}

	public void setCoords(String coords) {
		this.coords = coords;
	}

	public String getCoords() {
		return coords;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	@JsonProperty("isOrderable")
	public boolean isOrderable() {
		return isOrderable;
	}

	public void setOrderable(boolean b) {
		isOrderable = b;
	}

	/**
	 * An extraction path holds no text content.
	 */
	public void setContent(String s) {
	}

	@JsonProperty("oItemRenderer")
	public ItemRenderer getItemRenderer() {
		if (oItemRenderer == null) {
			oItemRenderer = new ItemRenderer();
		}
		return oItemRenderer;
	}
}
