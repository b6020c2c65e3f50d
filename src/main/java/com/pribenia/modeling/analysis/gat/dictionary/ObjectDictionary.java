package com.pribenia.modeling.analysis.gat.dictionary;

import com.pribenia.modeling.api.MegaCollection;

import java.util.ArrayList;
import java.util.List;

/**
 * Definition of an object dictionary: the objects, the columns of their table, the links that give
 * one chapter table per object, the link to global diagrams, the code templates of its texts and
 * the drawing plugin (class name) that filters the diagrams.
 */
public class ObjectDictionary {

	private MegaCollection objects;
	private String title = "";
	private String intro = "";
	private String noObjectText = "";
	private String plugin = "";
	private boolean writeTitle = false;
	private List<String> properties = new ArrayList<String>();
	private List<DictionaryLink> links = new ArrayList<DictionaryLink>();
	private DictionaryLink globalDiagramLink = null;

	/**
	 * @param objects the objects of the dictionary
	 */
	public ObjectDictionary(MegaCollection objects) {
		this.objects = objects;
	}

	public MegaCollection getObjects() {
		return objects;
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

	public String getNoObjectText() {
		return noObjectText;
	}

	public void setNoObjectText(String noObjectText) {
		this.noObjectText = noObjectText;
	}

	/**
	 * @return class name of the InsertableDrawingPlugin, "" for none
	 */
	public String getPlugin() {
		return plugin;
	}

	public void setPlugin(String plugin) {
		this.plugin = plugin;
	}

	/**
	 * @return true when the title is written as a heading above the dictionary
	 */
	public boolean isWriteTitle() {
		return writeTitle;
	}

	public void setWriteTitle(boolean writeTitle) {
		this.writeTitle = writeTitle;
	}

	/**
	 * Adds a column of the object table: a property, or a link whose objects are listed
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

	public void addLink(DictionaryLink link) {
		links.add(link);
	}

	/**
	 * Adds an indirect link: the intermediate objects are reached through sLink, then the listed
	 * objects through cLink.
	 * 
	 * @return the indirect link, whose title, intro, no-object text and filter apply to the
	 *         intermediate objects
	 */
	public DictionaryLink addIndirectLink(String sLink, DictionaryLink cLink) {
		DictionaryLink link = new DictionaryLink(sLink, cLink);
		links.add(link);
		return link;
	}

	/**
	 * @return the links, direct and indirect, in the order they were added
	 */
	public List<DictionaryLink> getLinks() {
		return links;
	}

	/**
	 * @return link from the objects to the diagrams shown after the table, null for none
	 */
	public DictionaryLink getGlobalDiagramLink() {
		return globalDiagramLink;
	}

	public void setGlobalDiagramLink(DictionaryLink globalDiagramLink) {
		this.globalDiagramLink = globalDiagramLink;
	}
}
