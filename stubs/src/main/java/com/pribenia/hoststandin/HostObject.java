/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: a repository object of the in-memory repository, seen through the API's MegaObject.
 */
package com.pribenia.hoststandin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.jni.MegaObjectProxy;
import com.pribenia.hoststandin.Repository.Link;
import com.pribenia.hoststandin.Repository.Obj;

/**
 * An object, or an object that does not exist ({@code obj == null}, {@code exists()} false). An object
 * that a collection reached through a link carries that link: its properties (such as Order) read and
 * write the link's first, and {@code remove()} cuts it. Its own handle stays 0 (release and isEmpty are
 * answered here); Native() hands out its handle in HostNatives, for the API code that binds a proxy to it.
 */
public class HostObject extends MegaObjectProxy {

	private final HostRoot root;
	final Obj obj;
	final Link via;
	final String id;
	/** The description collections "~7fs9P58ig1fC[Properties]" and "~AFOAad2a8b30[MainProperties]", as the project's code writes them. */
	private static final String PROPERTIES = "7fs9P58ig1fC", MAIN_PROPERTIES = "AFOAad2a8b30";

	HostObject(HostRoot root, Obj obj, Link via, String id) {
		super(0);
		this.root = root;
		this.obj = obj;
		this.via = via;
		this.id = obj != null ? obj.id : id;
	}

	HostRoot root() {
		return root != null ? root : (HostRoot) this;
	}

	Repository repo() {
		return root().repository;
	}

	// ---- identity

	/** Null for an object that is not in the repository (a failed getType, a get that found nothing): callers test getID() != null. */
	@Override
	public Object getID() {
		return id == null || obj == null ? null : repo().toDouble(id);
	}

	@Override
	public Object getClassID() {
		return obj == null || obj.metaclass == null ? null : repo().toDouble(obj.metaclass);
	}

	@Override
	public Object getTypeID() {
		return getClassID();
	}

	@Override
	public boolean exists() {
		return obj != null && !obj.deleted;
	}

	@Override
	public boolean sameID(Object other) {
		return id != null && id.equals(repo().idOf(other));
	}

	@Override
	public String megaField() {
		return "~" + fieldId() + "[" + getProp(Repository.NAME) + "]";
	}

	@Override
	public String megaUnnamedField() {
		return "~" + fieldId() + "[X]";
	}

	/** Its fields name it by its Absolute Identifier: its id, or the id that it was created with in a collection where another object has that id (HostCollection.create). */
	private String fieldId() {
		return obj == null ? id : obj.props.getOrDefault(Repository.ID_ABS, id);
	}

	/** "~object" or, for an object reached through a link, "~source/~leg/~object" (read back by getObjectFromPath). */
	@Override
	public String getPath() {
		return via == null ? "~" + id : "~" + via.source.id + "/~" + via.leg + "/~" + id;
	}

	@Override
	public boolean isConfidential() {
		String c = prop("confidential");
		return c.equalsIgnoreCase("true") || c.equals("1");
	}

	// ---- type

	@Override
	public MegaObject getClassObject() {
		return obj == null ? root().object(null) : root().object(obj.metaclass);
	}

	@Override
	public MegaObject getTypeObject() {
		return getClassObject();
	}

	/** This object seen as metaclass mc: itself when its metaclass is mc or a sub-metaclass of it, else an object that does not exist. */
	@Override
	public MegaObject getType(Object mc) {
		if (mc == null || mc.toString().isEmpty())
			return this;
		String m = mc instanceof MegaObject ? repo().idOf(mc) : repo().metaclassOf(mc.toString());
		return exists() && repo().isA(obj.metaclass, m) ? this : new HostObject(root(), null, null, id);
	}

	@Override
	public MegaObject getType() {
		return this;
	}

	// ---- properties

	/** The text of an attribute: the link's first, then the computed ones (a macro's GetAttributeValue for an attribute the file gives a "macro"), then the object's (an unset GUI name or Short Name is the Name, an unset Name the Short Name); "" when unset. */
	String prop(Object key) {
		Repository r = repo();
		String k = r.attributeKey(key);
		if (via != null && via.props.containsKey(k))
			return via.props.get(k);
		if (id != null && k.equals(Repository.HEXA_ID_ABS))
			return r.hex(id);
		if (id != null && k.equals(Repository.ID_ABS))
			return obj != null ? obj.props.getOrDefault(k, id) : id;
		if (obj == null)
			return "";
		if (r.computed.containsKey(k)) {
			StringBuffer value = new StringBuffer();
			((HostCom) root().environment.getMacro("~" + r.computed.get(k))).call("GetAttributeValue", this, r.toDouble(k), value);
			return value.toString();
		}
		if ((k.equals(Repository.GUI_NAME) || k.equals(Repository.SHORT_NAME)) && !obj.props.containsKey(k))
			k = Repository.NAME;
		else if (k.equals(Repository.NAME) && !obj.props.containsKey(k))
			k = Repository.SHORT_NAME;
		return obj.props.getOrDefault(k, "");
	}

	/**
	 * Any format (Internal, Display, External, ASCII, Physical, in any case) gives the one text that the repository
	 * keeps, but a boolean attribute in Internal format gives a Boolean (true for "1" or "true"), a short one a Short,
	 * a long one an Integer (0 when unset), a date one a Date and a double one a Double (null when unset), an enumerated one
	 * in Display format the name of its value, and "Permission" in Internal format the rights of its "UIPermission" text
	 * (else all) as a Short mask: C 1, R 2, U 4, D 8, A 16.
	 */
	@Override
	public Object getProp(Object key, String format) {
		String text = prop(key);
		if ("internal".equalsIgnoreCase(format) && "Permission".equals(key)) {
			String rights = prop("UIPermission").replaceFirst("^$", "CRUDA");
			short mask = 0;
			for (int i = 0; i < 5; i++)
				if (rights.indexOf("CRUDA".charAt(i)) >= 0)
					mask |= 1 << i;
			return mask;
		}
		String k = repo().attributeKey(key);
		if ("internal".equalsIgnoreCase(format))
			switch (repo().attributeTypes.getOrDefault(k, "")) {
			case "1":
				return text.equals("1") || text.equalsIgnoreCase("true");
			case "S":
				return Short.valueOf(text.isEmpty() ? "0" : text);
			case "L":
				return Integer.valueOf(text.isEmpty() ? "0" : text);
			case "D":
				return text.isEmpty() ? null : Repository.date(text);
			case "F":
				return text.isEmpty() ? null : Double.valueOf(text);
			}
		if ("display".equalsIgnoreCase(format))
			for (Object v : repo().attributeValues.getOrDefault(k, new org.json.JSONArray()))
				if (((org.json.JSONObject) v).optString("internal").equals(text))
					return ((org.json.JSONObject) v).optString("name");
		return text;
	}

	@Override
	public String getProp(Object key) {
		return prop(key);
	}

	/** A Double in the Physical format (or for the absolute identifier) is an id, kept as its 12-character form; a Date is kept as the repository's date text. */
	@Override
	public void setProp(Object key, Object value, String format) {
		Repository r = repo();
		String k = r.attributeKey(key);
		// an id (a Double, or an id text) set to _IdAbs, in Physical format, or in ASCII format is kept in its 12-character form
		boolean id = value instanceof Double && (k.equals(Repository.ID_ABS) || "Physical".equalsIgnoreCase(format)) || "ASCII".equalsIgnoreCase(format) && r.idOf(value) != null;
		String v = value == null ? "" : id ? r.idOf(value) : value instanceof java.util.Date ? Repository.dateText((java.util.Date) value) : value.toString();
		if (via != null && (via.props.containsKey(k) || k.equals(Repository.ORDER) || r.legs.containsKey(via.leg) && r.legs.get(via.leg).attributes.contains(k)))
			via.props.put(k, v);
		else if (obj != null)
			obj.props.put(k, v);
	}

	@Override
	public void setProp(Object key, String value) {
		setProp(key, value, null);
	}

	@Override
	public MegaAttribute getAttribute(Object key) {
		return new HostAttribute(this, key);
	}

	// ---- links

	/**
	 * The objects linked through a leg (id or name), each carrying its link; "Description" is the
	 * object's description (its metaclass, or itself for a metaclass or leg); "Properties" and
	 * "MainProperties" the attributes that a metaclass lists (a leg: its target metaclass), "Collections" its legs. A leg that the file
	 * gives a "macro" is computed: the macro's FillSelectionCollection(this, leg id, collection) fills
	 * it. A query object (one with a _Select text) gives the result of its text, this object being its @Source.
	 * Sorted by the attributes among args (a negative number before an attribute sorts it downwards).
	 */
	@Override
	public MegaCollection getCollection(Object leg, Object... args) {
		Repository r = repo();
		List<HostObject> items = new ArrayList<>();
		String name = Repository.label(String.valueOf(leg));
		String legId = leg instanceof MegaObject || leg instanceof Double ? r.idOf(leg)
				: r.legOf(String.valueOf(leg), obj == null ? null : obj.metaclass);
		// the description collections, unless the object's metaclass declares a leg of that id (a list view's AttributeControl)
		if ((PROPERTIES.equals(legId) || MAIN_PROPERTIES.equals(legId)) && !(obj != null && r.legs.containsKey(legId) && r.isA(obj.metaclass, r.legs.get(legId).source))) {
			legId = null;
			name = "properties";
		}
		Repository.Leg computed = legId == null ? null : r.legs.get(legId);
		Obj query = legId == null ? null : r.objects.get(legId);
		if (obj != null && query != null && query.props.containsKey(Repository.SELECT)) {
			items.addAll(new Query(root(), query.props.get(Repository.SELECT), obj).run());
			sort(items, args);
			return new HostCollection(root(), items, null, null, null);
		}
		if (obj != null && computed != null && computed.macro != null) {
			HostCollection buffer = new HostCollection(root(), items, null, legId, null);
			((HostCom) root().environment.getMacro("~" + computed.macro)).call("FillSelectionCollection", this, r.toDouble(legId), buffer);
			return buffer;
		}
		if (obj != null && HostSets.DATASET_ROWS.equals(legId))
			return new HostCollection(root(), HostSets.rows(this), null, null, null);
		if (obj != null && HostSets.TREESET_CREATE.equals(legId))
			return new HostCollection(root(), HostSets.treeResult(this), null, null, null);
		if (obj != null && HostSets.GRAPHSET_CREATE.equals(legId))
			return new HostCollection(root(), HostSets.graphResult(this), null, null, null);
		if (obj != null) {
			boolean description = Repository.METACLASS.equals(obj.metaclass) || Repository.LEG.equals(obj.metaclass);
			if (legId == null && name.equals("description"))
				items.add(description ? this : (HostObject) getClassObject());
			else if (legId == null && (name.equals("properties") || name.equals("mainproperties")))
				for (String a : attributesOf(Repository.LEG.equals(obj.metaclass) && r.legs.containsKey(obj.id) ? r.objects.get(r.legs.get(obj.id).target) : obj, new ArrayList<>()))
					items.add(root().object(a));
			else if (legId == null && name.equals("collections")) {
				for (Repository.Leg g : r.legs.values())
					if (r.isA(obj.id, g.source))
						items.add(root().object(g.id));
			} else
				for (Link l : obj.links)
					if (l.leg.equals(legId))
						items.add(new HostObject(root(), l.target, l, null));
		}
		sort(items, args);
		return new HostCollection(root(), items, this, legId != null && r.legs.containsKey(legId) ? legId : null, null);
	}

	/** The attributes that a metaclass and its super-metaclasses list. */
	private List<String> attributesOf(Obj metaclass, List<String> out) {
		out.addAll(metaclass.attributes);
		for (String s : metaclass.supers)
			if (repo().objects.containsKey(s))
				attributesOf(repo().objects.get(s), out);
		return out;
	}

	/** Sorts by the attributes named in args; a number sets the direction of the attributes after it (negative: downwards). */
	static void sort(List<HostObject> items, Object[] args) {
		Comparator<HostObject> order = null;
		int direction = 1;
		for (Object a : args == null ? new Object[0] : args) {
			if (a instanceof Number) {
				direction = ((Number) a).doubleValue() < 0 ? -1 : 1;
			} else if (a instanceof String && !((String) a).isEmpty() && !((String) a).startsWith("@")) {
				int d = direction;
				Comparator<HostObject> c = (x, y) -> d * compare(x.prop(a), y.prop(a));
				order = order == null ? c : order.thenComparing(c);
			}
		}
		if (order != null)
			items.sort(order);
	}

	static int compare(String a, String b) {
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareToIgnoreCase(b);
		}
	}

	@Override
	public MegaObject getTarget() {
		return via == null ? this : new HostObject(root(), via.target, null, null);
	}

	@Override
	public MegaObject getRelationship() {
		return this;
	}

	@Override
	public MegaObject getSource() {
		return via == null ? this : new HostObject(root(), via.source, null, null);
	}

	/** Cuts the link through which this object was reached. */
	@Override
	public void remove() {
		if (via != null)
			repo().unlink(via);
	}

	@Override
	public void delete(String options) {
		if (obj != null)
			repo().delete(obj);
	}

	@Override
	public Object item() {
		return this;
	}

	@Override
	public MegaRoot getRoot() {
		return root();
	}

	@Override
	public MegaObject toMegaObject() {
		return this;
	}

	// ---- by name (HostFunctions)

	@Override
	public Object callFunction(Object name, Object... args) {
		return HostFunctions.call(this, String.valueOf(name), args);
	}

	@Override
	public void callMethod(Object name, Object... args) {
		HostFunctions.call(this, String.valueOf(name), args);
	}

	@Override
	public Object invokeFunction(String name, Object... args) {
		return HostFunctions.call(this, name, args);
	}

	@Override
	public void invokeMethod(String name, Object... args) {
		HostFunctions.call(this, name, args);
	}

	@Override
	public Object invokePropertyGet(String name, Object... args) {
		return HostFunctions.call(this, name, args);
	}

	@Override
	public void invokePropertyPut(String name, Object value, Object... args) {
		HostFunctions.put(this, name, value, args);
	}

	@Override
	public boolean isMemberName(String name) {
		return HostFunctions.has(name);
	}

	// ---- no native object behind it

	/** The handle under which the stand-in's native side (HostNatives) knows this object. */
	@Override
	public long Native() {
		return HostNatives.handle(this);
	}

	/** An empty reference: an object that does not exist. */
	@Override
	public boolean isEmpty() {
		return obj == null;
	}

	@Override
	public void release() {
	}

	@Override
	public void keep() {
	}

	@Override
	public void keep(int permanent) {
	}

	@Override
	public String toString() {
		return exists() ? megaField() : "~" + id + "[does not exist]";
	}
}
