package com.pribenia.modeling.analysis.gat.dictionary;

import com.pribenia.modeling.api.MegaCollection;

import java.util.List;

/**
 * ArchiMate dictionary: the element types found in a set of diagrams. Its texts are those of an
 * object dictionary that sets none: no title heading, and empty intro and no-object texts.
 */
public class ArchiMateObjectDictionary {

	private List<ArchiMateObject> objects;
	private MegaCollection diagrams;
	private String title = "";
	private String intro = "";
	private String noObjectText = "";
	private boolean writeTitle = false;

	/**
	 * @param objects the element types
	 * @param diagrams the diagrams they were found in
	 */
	public ArchiMateObjectDictionary(List<ArchiMateObject> objects, MegaCollection diagrams) {
		this.objects = objects;
		this.diagrams = diagrams;
	}

	public List<ArchiMateObject> getObjects() {
		return objects;
	}

	public String getTitle() {
		return title;
	}

	public String getIntro() {
		return intro;
	}

	public String getNoObjectText() {
		return noObjectText;
	}

	public boolean isWriteTitle() {
		return writeTitle;
	}
}
