package com.pribenia.modeling.analysis.gat.hierarchy;

/**
 * Link from an object of a hierarchy level to its children. A direct link reaches the children at
 * once; an indirect link reaches intermediate objects first, then the children through its sub-link.
 * Each step may keep only the objects of a metaclass.
 */
public class HierarchyLink {

	private String linkId;
	private HierarchyLink subLink = null;
	private String metaclassFilterId = "";
	private String introTxt = "";
	private String titleTxt = "";

	/**
	 * Direct link.
	 * 
	 * @param linkId link to follow
	 */
	public HierarchyLink(final String linkId) {
		this.linkId = linkId;
	}

	/**
	 * Indirect link.
	 * 
	 * @param linkId link from the object to the intermediate objects
	 * @param subLink link from the intermediate objects to the children
	 */
	public HierarchyLink(final String linkId, final HierarchyLink subLink) {
		this.linkId = linkId;
		this.subLink = subLink;
	}

	public String getLinkId() {
		return linkId;
	}

	public HierarchyLink getSubLink() {
		return subLink;
	}

	/**
	 * @return true when the children are reached through a sub-link
	 */
	public boolean getIsIndirect() {
		return null != subLink;
	}

	public String getMetaclassFilterId() {
		return metaclassFilterId;
	}

	/**
	 * @param metaclassFilterId metaclass of the objects kept at this step, "" to keep all
	 */
	public void setMetaclassFilterId(final String metaclassFilterId) {
		this.metaclassFilterId = metaclassFilterId;
	}

	/**
	 * @return code template shown beside an intermediate object that has the child's name; %S% is the parent's name
	 */
	public String getIntroTxt() {
		return introTxt;
	}

	public void setIntroTxt(final String introTxt) {
		this.introTxt = introTxt;
	}

	/**
	 * @return code template titling the values of the intermediate object
	 */
	public String getTitleTxt() {
		return titleTxt;
	}

	public void setTitleTxt(final String titleTxt) {
		this.titleTxt = titleTxt;
	}
}
