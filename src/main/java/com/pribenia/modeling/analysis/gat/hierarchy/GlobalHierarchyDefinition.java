package com.pribenia.modeling.analysis.gat.hierarchy;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition of a hierarchy report: how each metaclass is expanded, the property columns, the code
 * templates of its texts and the library write mode.
 */
public class GlobalHierarchyDefinition {

	private List<ObjectHierarchyDefinition> objectHierarchyDefinitions = new ArrayList<ObjectHierarchyDefinition>();
	private List<HierarchyProperty> properties = new ArrayList<HierarchyProperty>();
	private String introTxt = "";
	private String noObjectTxt = "";
	private String introDiagramTxt = "";
	private String introDiagramsTxt = "";
	private String noDiagramTxt = "";
	private String diagramPlugin = null;
	/**
	 * 0: children are written whatever their library; 1: only those of the parent's library; 2 and
	 * 3: also those of a library the parent's library accesses (2) or is accessed by (3).
	 */
	private int writeMode = 0;

	public void addHierarchyDefinition(final ObjectHierarchyDefinition objectHierarchyDefinition) {
		objectHierarchyDefinitions.add(objectHierarchyDefinition);
	}

	public List<ObjectHierarchyDefinition> getObjectHierarchyDefinitions() {
		return objectHierarchyDefinitions;
	}

	public void addProperties(final HierarchyProperty property) {
		properties.add(property);
	}

	public List<HierarchyProperty> getProperties() {
		return properties;
	}

	public String getIntroTxt() {
		return introTxt;
	}

	public void setIntroTxt(final String introTxt) {
		this.introTxt = introTxt;
	}

	public String getNoObjectTxt() {
		return noObjectTxt;
	}

	public void setNoObjectTxt(final String noObjectTxt) {
		this.noObjectTxt = noObjectTxt;
	}

	/**
	 * @return text introducing the diagrams when there is one
	 */
	public String getIntroDiagramTxt() {
		return introDiagramTxt;
	}

	public void setIntroDiagramTxt(final String introDiagramTxt) {
		this.introDiagramTxt = introDiagramTxt;
	}

	/**
	 * @return text introducing the diagrams when there are several
	 */
	public String getIntroDiagramsTxt() {
		return introDiagramsTxt;
	}

	public void setIntroDiagramsTxt(final String introDiagramsTxt) {
		this.introDiagramsTxt = introDiagramsTxt;
	}

	public String getNoDiagramTxt() {
		return noDiagramTxt;
	}

	public void setNoDiagramTxt(final String noDiagramTxt) {
		this.noDiagramTxt = noDiagramTxt;
	}

	/**
	 * @return class name of the InsertableDrawingPlugin that filters the diagrams, null for none
	 */
	public String getDiagramPlugin() {
		return diagramPlugin;
	}

	public int getWriteMode() {
		return writeMode;
	}

	public void setWriteMode(final int writeMode) {
		this.writeMode = writeMode;
	}
}
