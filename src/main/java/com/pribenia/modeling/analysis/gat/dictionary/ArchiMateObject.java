package com.pribenia.modeling.analysis.gat.dictionary;

import com.pribenia.modeling.api.MegaObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An element type of an ArchiMate dictionary with the links to follow from it: direct links (one
 * link each) and indirect links (paths of links).
 */
public class ArchiMateObject {

	private MegaObject object;
	private List<String> links = new ArrayList<String>();
	private List<String[]> indirectLinks = new ArrayList<String[]>();

	public ArchiMateObject(MegaObject object) {
		this.object = object;
	}

	public MegaObject getObject() {
		return object;
	}

	public void addLink(String link) {
		links.add(link);
	}

	/**
	 * @return the direct links; the list may be changed
	 */
	public List<String> getLinks() {
		return links;
	}

	/**
	 * @return the indirect links, each a path of links; the list may be changed
	 */
	public List<String[]> getIndirectLinks() {
		return indirectLinks;
	}
}
