package com.pribenia.modeling.analysis.gat.hierarchy;

/**
 * Column of a hierarchy: a property (or, as a collection, the objects of a link) of the objects of
 * one metaclass.
 */
public class HierarchyProperty {

	private String megaField;
	private String metaclassFilterField = "";
	private String title = "";
	private boolean isCollection = false;
	private boolean isLinkProperty = false;

	/**
	 * @param megaField the property, or the link when the column is a collection
	 */
	public HierarchyProperty(final String megaField) {
		this.megaField = megaField;
	}

	public String getMegaField() {
		return megaField;
	}

	/**
	 * @return metaclass of the objects that get a value in this column
	 */
	public String getMetaclassFilterField() {
		return metaclassFilterField;
	}

	public void setMetaclassFilterField(final String metaclassFilterField) {
		this.metaclassFilterField = metaclassFilterField;
	}

	/**
	 * @return code template of the column header; when empty the header is the property's name
	 */
	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	/**
	 * @return true when the column lists the objects linked through the field
	 */
	public boolean getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(final boolean isCollection) {
		this.isCollection = isCollection;
	}

	/**
	 * @return true when the property is read on the link that leads to the object
	 */
	public boolean getIsLinkProperty() {
		return isLinkProperty;
	}
}
