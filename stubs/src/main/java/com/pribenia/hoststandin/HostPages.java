/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: what the host hands to a property page, a wizard page and a macro (the page and its
 * controls, the macro's data), with no UI.
 */
package com.pribenia.hoststandin;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.util.MegaMacro;
import com.pribenia.hoststandin.Repository.Obj;

final class HostPages {

	/** The cookie of the wizard that shows a page: its context. */
	static final String META_WIZARD = "~DutIllKV5X40[Meta Wizard]";

	private HostPages() {
	}

	/**
	 * A standard property page on an object. GetRoot is the object's root; Content and Component are
	 * the page itself; template (a wizard page's) is the object; Search(name) and Cookie(name) give the page's controls by name (made on first
	 * use), the Meta Wizard cookie being the context of a wizard on the object (its Template, and its
	 * CookieObject: an object outside the repository whose properties keep the wizard's cookies);
	 * CurrentControl is the control named focus (its ItemName), with that Value, or null; a focus that names a
	 * repository object is that object, a list view's description (see listView), the value being the button pushed. Refresh,
	 * SetModify and SetButton show nothing; StatusMessage, Transactional and ActiveValidation are kept;
	 * Connect keeps the connection point (connection 1) until Disconnect.
	 */
	static HostCom page(HostObject object, String focus, String value) {
		HostCom page = new HostCom("MegaPropertyPage", null, true);
		Map<String, HostCom> controls = new HashMap<>();
		HostObject cookies = new HostObject(object.root(), new Obj(object.repo().id64(object.repo().nextBits()), null), null, null);
		controls.put(HostFunctions.key(META_WIZARD), ((HostCom) HostFunctions.wizard(object, null).get("Context")).on("CookieObject", a -> cookies));
		Object[] status = { "" };
		page.on("GetRoot", a -> object.root()).on("Content", a -> page).on("Component", a -> page).on("QueryVerb", a -> true).on("template", a -> object)
				.on("Search", a -> controls.computeIfAbsent(HostFunctions.key(a[0]), k -> control(String.valueOf(a[0]))))
				.on("Cookie", a -> controls.computeIfAbsent(HostFunctions.key(a[0]), k -> control(String.valueOf(a[0]))))
				.on("Refresh", a -> null).on("SetModify", a -> null).on("SetButton", a -> null)
				.on("StatusMessage", a -> status[0]).on("put StatusMessage", a -> status[0] = a[0])
				.on("Connect", a -> {
					page.set("Connection", a[0]);
					return 1L;
				}).on("Disconnect", a -> page.set("Connection", null));
		HostObject described = focus == null ? null : (HostObject) object.root().getObjectFromID(focus);
		if (described != null && described.exists()) {
			page.set("CurrentControl", described);
			object.root().contextObjects.put("~" + described.id + "\nComponent", listView(described, object, value));
		} else if (focus != null)
			page.set("CurrentControl", controls.computeIfAbsent(HostFunctions.key(focus), k -> control(focus)).set("Value", value));
		return page;
	}

	/**
	 * The list view of a page, that a repository object describes (the page's focus control when it names one):
	 * the page object's objects through the leg that its ListLeg names, shown in the columns of its
	 * AttributeControl (SourceID: the attribute shown). GetCollection is that collection; PushedButton the button
	 * pushed (the focus value); Fetch(options) the list as its page passes it, JSON: "hdr" with the "total" and
	 * the "columns" ("id": the SourceID), "content" with a row for each object ("id", "classId": its metaclass, "image": "" (no icons here),
	 * "isSelected": false, and the text of each column under the column's id).
	 */
	static HostCom listView(HostObject description, HostObject source, Object pushed) {
		HostCom list = new HostCom("ListView", null, false);
		return list.on("GetCollection", a -> source.getCollection(description.prop("ListLeg")))
				.on("PushedButton", a -> pushed == null ? null : source.repo().toDouble(source.repo().idOf(pushed.toString())))
				.on("Fetch", a -> {
					JSONArray columns = new JSONArray(), content = new JSONArray();
					for (MegaObject c : description.getCollection("AttributeControl"))
						columns.put(new JSONObject().put("id", ((HostObject) c).prop("SourceID")).put("image", false));
					for (MegaObject o : source.getCollection(description.prop("ListLeg"))) {
						HostObject row = (HostObject) o;
						JSONObject r = new JSONObject().put("id", row.id).put("classId", row.obj.metaclass).put("image", "").put("isSelected", false);
						for (int i = 0; i < columns.length(); i++)
							r.put(columns.getJSONObject(i).getString("id"), row.prop("~" + columns.getJSONObject(i).getString("id") + "[X]"));
						content.put(r);
					}
					JSONObject header = new JSONObject().put("total", content.length()).put("columns", columns);
					return new JSONObject().put("hdr", header).put("content", content).toString();
				});
	}

	/** A control of a page: its ItemName, and the values set on it, read back as properties and by GetProp(name) ("" when unset). */
	private static HostCom control(String name) {
		HostCom control = new HostCom("Control", null, true).set("ItemName", name);
		return control.on("GetProp", a -> control.get(String.valueOf(a[0])) == null ? "" : control.get(String.valueOf(a[0]))).on("Refresh", a -> null);
	}

	/**
	 * Hands a macro instance its data, as the host does before it calls a macro of the project: a
	 * MegaMacro gets "MegaMacroData" with GetID (the macro of the file that names its class),
	 * ServiceID and InitString (that macro's props), GetBag (a new property bag). The export macro
	 * (ExportContext) stands on a generation context of the root.
	 */
	static Object bind(HostRoot root, Object instance) {
		if (instance instanceof ExportContext)
			return ((ExportContext) instance).on(root);
		if (!(instance instanceof MegaMacro))
			return instance;
		Repository r = root.repository;
		HostObject macro = root.object(null);
		for (Obj o : r.objects.values())
			if (instance.getClass().getName().equals(o.javaClass))
				macro = root.object(o.id);
		String service = r.idOf(macro.prop("ServiceID"));
		HostCom data = new HostCom("MegaMacroData", null, false).set("GetID", macro.exists() ? macro.getID() : null)
				.set("ServiceID", service == null ? null : r.toDouble(service)).set("InitString", macro.prop("InitString"))
				.set("GetBag", HostFunctions.bag());
		((MegaMacro) instance).macroGlobals__set("MegaMacroData", data);
		return instance;
	}
}
