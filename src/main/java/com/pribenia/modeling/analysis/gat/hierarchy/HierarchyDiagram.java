package com.pribenia.modeling.analysis.gat.hierarchy;

/**
 * Diagrams of a hierarchy level: those reached through a link whose Nature is the given one.
 */
public class HierarchyDiagram {

	private String link;
	private String nature;

	/**
	 * @param link link from the object to its diagrams
	 * @param nature Nature value of the diagrams to keep
	 */
	public HierarchyDiagram(final String link, final String nature) {
		this.link = link;
		this.nature = nature;
	}

	public String getLink() {
		return link;
	}

	public String getNature() {
		return nature;
	}
}
