package com.pribenia.modeling.analysis.gat.dictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * A link of a dictionary: for each object, the objects reached through it are listed in a chapter
 * table (or shown as diagrams), under the link's title and intro code templates. An indirect link
 * reaches intermediate objects first, then the listed objects through its chained link.
 */
public class DictionaryLink {

	private String sLink;
	private DictionaryLink cLink = null;
	private boolean indirect = false;
	private String title = "";
	private String intro = "";
	private String noObj = "";
	private String metaclassFilter = "";
	private List<String> properties = new ArrayList<String>();

	/**
	 * @param sLink the link to follow
	 */
	public DictionaryLink(String sLink) {
		this.sLink = sLink;
	}

	/**
	 * Indirect link, made by ObjectDictionary.addIndirectLink
	 */
	DictionaryLink(String sLink, DictionaryLink cLink) {
		this.sLink = sLink;
		this.cLink = cLink;
		this.indirect = true;
	}

	public String getsLink() {
		return sLink;
	}

	/**
	 * @return the link followed from the intermediate objects of an indirect link
	 */
	public DictionaryLink getcLink() {
		return cLink;
	}

	public boolean isIndirect() {
		return indirect;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	/**
	 * @return text written when no object is reached, "" for none
	 */
	public String getNoObj() {
		return noObj;
	}

	public void setNoObj(String noObj) {
		this.noObj = noObj;
	}

	/**
	 * @return metaclass of the reached objects that are kept, "" to keep all
	 */
	public String getMetaclassFilter() {
		return metaclassFilter;
	}

	public void setMetaclassFilter(String metaclassFilter) {
		this.metaclassFilter = metaclassFilter;
	}

	/**
	 * Adds a column: a property of the reached objects, or a link whose objects are listed
	 */
	public void addProperty(String property) {
		properties.add(property);
	}

	/**
	 * @return the columns in the order they were added; when empty, the comment is shown
	 */
	public List<String> getProperties() {
		return properties;
	}
}
