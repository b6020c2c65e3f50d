/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the post-creation macro of the host's diagram type "Application Environment Report",
 * which fills a diagram just created to describe an object; bound to its macro id in the repository file.
 */
package com.pribenia.hoststandin;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pribenia.modeling.api.MegaObject;

/** The host lays out the described object with its environment; here the drawing gets the described object alone, as one box. */
public class DiagramPostCreation {

	public void DiagramPostCreationRun(MegaObject diagram, MegaObject described) {
		JSONObject box = new JSONObject().put("object", "~" + ((HostObject) described).id).put("left", 0).put("top", 0).put("right", 3000).put("bottom", 1500);
		((HostObject) diagram).obj.drawing = new JSONObject().put("items", new JSONArray().put(box));
	}
}
