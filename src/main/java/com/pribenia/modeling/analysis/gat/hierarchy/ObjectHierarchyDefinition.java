package com.pribenia.modeling.analysis.gat.hierarchy;

import java.util.ArrayList;
import java.util.List;

/**
 * How the objects of one metaclass are expanded in a hierarchy: the links to their children and the
 * links to their diagrams.
 */
public class ObjectHierarchyDefinition {

	private String metaclassId;
	private List<HierarchyLink> links = new ArrayList<HierarchyLink>();
	private List<HierarchyDiagram> diagrams = new ArrayList<HierarchyDiagram>();

	/**
	 * @param metaclassId metaclass of the objects this definition expands
	 */
	public ObjectHierarchyDefinition(final String metaclassId) {
		this.metaclassId = metaclassId;
	}

	public String getMetaclassId() {
		return metaclassId;
	}

	public void addLink(final HierarchyLink link) {
		links.add(link);
	}

	/**
	 * @return the links in the order they were added
	 */
	public List<HierarchyLink> getLinks() {
		return links;
	}

	public void addDiagram(final HierarchyDiagram diagram) {
		diagrams.add(diagram);
	}

	public List<HierarchyDiagram> getDiagrams() {
		return diagrams;
	}
}
