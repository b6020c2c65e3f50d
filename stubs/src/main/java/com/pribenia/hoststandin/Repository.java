/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the in-memory repository that the stand-in's objects read and write, filled from a
 * JSON repository file (format in the README), with the conversions between the two forms of an id.
 */
package com.pribenia.hoststandin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * Every metaclass, leg, attribute, code template, macro and object of the file is an {@link Obj}; links
 * join two objects through a leg and its opposite leg and share one map of link properties.
 * An id is kept in its 12-character form (the one written {@code ~IcfsZhjW9T90[Capability]}); its
 * other form is 16 hex digits, the 64 bits of the {@code Double} that {@code getID()} returns.
 */
public final class Repository {

	/** Metaclasses and attributes of the host's metamodel, by the ids the project's code writes. */
	static final String METACLASS = "P20000000c10", LEG = "R20000000k10", ATTRIBUTE = "O20000000Y10", ATTRIBUTE_VALUE = "(0000000C830";
	static final String VALUE_NAME = "H3l5fU1F3n80", INTERNAL_VALUE = "L20000000L50";
	static final String NAME = "210000000900", SHORT_NAME = "Z20000000D60", COMMENT = "f10000000b20", ORDER = "410000000H00";
	static final String HEXA_ID_ABS = "H20000000550", ID_ABS = "310000000D00", GUI_NAME = "hXFYOdOKsC00", SELECT = "ZIXaICfyheJ0";

	static final class Obj {
		final String id;
		String metaclass;
		final Map<String, String> props = new HashMap<>();
		final List<Link> links = new ArrayList<>();
		final List<String> supers = new ArrayList<>(), attributes = new ArrayList<>();
		String javaClass;
		/** The "drawing" entry of a diagram (HostDrawing), or null. */
		JSONObject drawing;
		boolean deleted;

		Obj(String id, String metaclass) {
			this.id = id;
			this.metaclass = metaclass;
		}
	}

	static final class Link {
		final String leg;
		final Obj source, target;
		final Map<String, String> props;
		Link opposite;

		Link(String leg, Obj source, Obj target, Map<String, String> props) {
			this.leg = leg;
			this.source = source;
			this.target = target;
			this.props = props;
		}
	}

	static final class Leg {
		final String id, source, target;
		String opposite, macro;
		/** The attributes of its links (set on a link, they stay on the link); shared with the opposite leg. */
		List<String> attributes = new ArrayList<>();

		Leg(String id, String source, String target) {
			this.id = id;
			this.source = source;
			this.target = target;
		}
	}

	final Map<String, Obj> objects = new LinkedHashMap<>();
	final Map<String, Leg> legs = new HashMap<>();
	final Map<String, String> metaclassByName = new HashMap<>(), attributeByName = new HashMap<>();
	final Map<String, List<String>> legsByName = new HashMap<>();
	/** Computed attributes: the macro whose GetAttributeValue gives the value, by attribute. */
	final Map<String, String> computed = new HashMap<>();
	/** Metaclasses whose objects the code makes for one call (descriptions, results): the root gives a new empty collection of them. */
	final Set<String> temporary = new HashSet<>();
	final Map<String, String> userOptions = new HashMap<>(), workstationParameters = new HashMap<>(), resources = new HashMap<>();
	final Map<String, JSONArray> attributeValues = new HashMap<>(), palettes = new HashMap<>();
	/**
	 * The type (MetaAttribute Type) that the file gives an attribute, which its internal format reads (HostObject.getProp):
	 * "1" boolean, "S" short, "L" long, "D" a date and time (kept as "yyyy/MM/dd HH:mm:ss"), "F" double.
	 */
	final Map<String, String> attributeTypes = new HashMap<>();
	/** Read by idOf unlocked while bits() adds to them: the host answers the engine's threads at once (StudioReport's cells). */
	private final Map<String, Long> bitsById = new java.util.concurrent.ConcurrentHashMap<>();
	private final Map<Long, String> idByBits = new java.util.concurrent.ConcurrentHashMap<>();
	private long generated;
	Obj repositoryObject;
	/** The stand-in's own report palette object (defaultPalettes), which the file does not hold; null where it holds one. */
	Obj defaultPalette;
	String currentUser, currentLanguage, currentProfile;
	File workFolder;
	JSONObject site;

	/** Loads a repository file (a path, or else a class-path resource) and returns its root. */
	public static MegaRoot open(String pathOrResource) throws IOException {
		File file = new File(pathOrResource);
		String text;
		if (file.isFile()) {
			text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
		} else {
			try (InputStream in = Repository.class.getClassLoader().getResourceAsStream(pathOrResource.replaceFirst("^/", ""))) {
				if (in == null)
					throw new IOException("No repository file " + pathOrResource);
				text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		}
		HostNatives.load();
		Repository repository = new Repository();
		repository.load(new JSONObject(text));
		return new HostRoot(repository);
	}

	private void load(JSONObject json) {
		for (String[] builtIn : new String[][] { { METACLASS, "MetaClass" }, { LEG, "MetaAssociationEnd" }, { ATTRIBUTE, "MetaAttribute" }, { ATTRIBUTE_VALUE, "MetaAttributeValue" } })
			declare(METACLASS, builtIn[0], null, builtIn[1], metaclassByName);
		for (String[] builtIn : new String[][] { { NAME, "Name" }, { SHORT_NAME, "Short Name" }, { COMMENT, "Comment" }, { ORDER, "Order" }, { SELECT, "_Select" } })
			declare(ATTRIBUTE, builtIn[0], null, builtIn[1], attributeByName);
		for (Object o : json.optJSONArray("attributes", new JSONArray())) {
			JSONObject a = (JSONObject) o;
			Obj attribute = declare(ATTRIBUTE, a.getString("id"), a.optString("hex", null), a.getString("name"), attributeByName);
			if (a.has("values"))
				attributeValues.put(attribute.id, a.getJSONArray("values"));
			// a value given an id is a MetaAttributeValue object too, linked to its attribute (its collection of that metaclass's id)
			for (Object v : a.optJSONArray("values", new JSONArray()))
				if (((JSONObject) v).has("id")) {
					Obj value = declareObject(new JSONObject().put("id", ((JSONObject) v).getString("id")).put("metaclass", "~" + ATTRIBUTE_VALUE));
					value.props.put(VALUE_NAME, ((JSONObject) v).optString("name"));
					value.props.put(INTERNAL_VALUE, ((JSONObject) v).optString("internal"));
					link(attribute, ATTRIBUTE_VALUE, value, new HashMap<>());
				}
			if (a.has("macro"))
				computed.put(attribute.id, idOf(a.getString("macro")));
			if (a.has("type"))
				attributeTypes.put(attribute.id, a.optString("type"));
		}
		JSONArray metaclasses = json.optJSONArray("metaclasses", new JSONArray());
		for (Object o : metaclasses) {
			JSONObject m = (JSONObject) o;
			declare(METACLASS, m.getString("id"), m.optString("hex", null), m.getString("name"), metaclassByName);
		}
		for (Object o : metaclasses) {
			JSONObject m = (JSONObject) o;
			Obj mc = objects.get(idOf(m.getString("id")));
			mc.props.put("targetclassid", mc.id);
			if (m.optBoolean("temporary"))
				temporary.add(mc.id);
			for (Object s : m.optJSONArray("supers", new JSONArray()))
				mc.supers.add(metaclassOf(s.toString()));
			for (Object a : m.optJSONArray("attributes", new JSONArray()))
				mc.attributes.add(attributeKey(a.toString()));
			for (Object l : m.optJSONArray("legs", new JSONArray())) {
				JSONObject leg = (JSONObject) l;
				String source = idOf(m.getString("id")), target = idOf(leg.getString("target"));
				Leg there = declareLeg(leg.getString("id"), leg.optString("hex", null), leg.getString("name"), source, target);
				there.macro = leg.has("macro") ? idOf(leg.getString("macro")) : null;
				for (Object a : leg.optJSONArray("attributes", new JSONArray()))
					there.attributes.add(attributeKey(a.toString()));
				JSONObject op = leg.optJSONObject("opposite");
				if (op != null) {
					Leg back = declareLeg(op.getString("id"), op.optString("hex", null), op.getString("name"), target, source);
					there.opposite = back.id;
					back.attributes = there.attributes;
					back.opposite = there.id;
				}
			}
		}
		for (Object o : json.optJSONArray("codeTemplates", new JSONArray())) {
			JSONObject t = (JSONObject) o;
			Obj template = declareObject(t);
			template.props.put("text", t.optString("text"));
		}
		for (Object o : json.optJSONArray("macros", new JSONArray()))
			declareObject((JSONObject) o).javaClass = ((JSONObject) o).getString("class");
		JSONArray objs = json.optJSONArray("objects", new JSONArray());
		for (Object o : objs)
			declareObject((JSONObject) o);
		for (Object o : objs) {
			JSONObject j = (JSONObject) o;
			Obj source = objects.get(idOf(j.getString("id")));
			for (Object l : j.optJSONArray("links", new JSONArray())) {
				JSONObject link = (JSONObject) l;
				Obj target = objects.get(idOf(link.getString("target")));
				if (target == null)
					throw new IllegalArgumentException("Link to unknown object " + link.getString("target"));
				Map<String, String> props = new HashMap<>();
				JSONObject p = link.optJSONObject("props");
				if (p != null)
					for (String k : p.keySet())
						props.put(attributeKey(k), p.get(k).toString());
				link(source, legOf(link.getString("leg"), source.metaclass), target, props);
			}
		}
		repositoryObject = new Obj(idOf(json.optString("id", "~" + id64(0x4010000000000000L))), null);
		repositoryObject.props.put(NAME, json.optString("name", "Repository"));
		currentUser = idOf(json.optString("currentUser", "")) ;
		currentLanguage = idOf(json.optString("currentLanguage", ""));
		currentProfile = idOf(json.optString("currentProfile", ""));
		settings(json.optJSONObject("userOptions", new JSONObject()), userOptions);
		settings(json.optJSONObject("workstationParameters", new JSONObject()), workstationParameters);
		JSONObject res = json.optJSONObject("resources", new JSONObject());
		for (String function : res.keySet())
			for (String format : res.getJSONObject(function).keySet())
				resources.put(entry(function, format), res.getJSONObject(function).getString(format));
		JSONObject pal = json.optJSONObject("palettes", new JSONObject());
		for (String type : pal.keySet())
			palettes.put(idOf(type), pal.getJSONArray(type));
		defaultPalettes();
		site = json.optJSONObject("site", new JSONObject());
		workFolder = new File(json.optString("workFolder", new File(System.getProperty("java.io.tmpdir"), "hoststandin").getPath()));
		workFolder.mkdirs();
		// every id of the file converts back from its 64 bits, whichever repository read it first
		for (String id : new ArrayList<>(objects.keySet()))
			bits(id);
	}

	/** The report palette type, and the report palette that the rendering toolbox reads (a Color Palette object), by the ids the code writes. */
	static final String REPORT_PALETTE_TYPE = "hblSOtP(Kj(K", REPORT_PALETTE = "t4Jkhch)KrcA", COLOR_PALETTE = "eiLa7G9zKTXG", PALETTE_COLOR = "djLavR9zKn5I";
	/** The stand-in's report palette colours (RGB), for a file that names none. */
	private static final int[] DEFAULT_COLORS = { 0x3cb7e0, 0xff9a33, 0x00b050, 0x9966cc, 0xe04b4b, 0xffd633, 0x2f5597, 0x7f7f7f };

	/**
	 * The report palettes, which the host always has: where the file names none, the stand-in's default colours (ids
	 * StdColor0001…) as the colours of the report palette type, and as the report palette object, whose "Color" legs
	 * (ordered) lead to its colours, each a long attribute of the palette holding the colour in Windows order (BGR).
	 */
	private void defaultPalettes() {
		JSONArray colors = new JSONArray();
		Obj palette = null;
		if (!objects.containsKey(REPORT_PALETTE)) {
			if (!objects.containsKey(COLOR_PALETTE))
				declare(METACLASS, "~" + COLOR_PALETTE, null, "Color Palette", metaclassByName);
			palette = defaultPalette = new Obj(REPORT_PALETTE, COLOR_PALETTE);
			palette.props.put(NAME, "Report palette");
			objects.put(REPORT_PALETTE, palette);
		}
		for (int i = 0; i < DEFAULT_COLORS.length; i++) {
			int rgb = DEFAULT_COLORS[i];
			String id = String.format("StdColor%04d", i + 1);
			colors.put(new JSONObject().put("id", "~" + id).put("display", String.format("#%06x", rgb)).put("rgb", rgb));
			if (palette == null)
				continue;
			declare(ATTRIBUTE, "~" + id, null, String.format("Color %d", i + 1), new HashMap<>());
			attributeTypes.put(id, "L");
			palette.props.put(id, String.valueOf((rgb & 0xFF) << 16 | rgb & 0xFF00 | rgb >> 16));
			link(palette, PALETTE_COLOR, objects.get(id), new HashMap<>(Map.of(ORDER, String.valueOf(i + 1))));
		}
		palettes.putIfAbsent(REPORT_PALETTE_TYPE, colors);
	}

	/** Settings of the file by section ({"section": {"key": value}}), read into a map by entry(section, key). */
	private static void settings(JSONObject sections, Map<String, String> into) {
		for (String section : sections.keySet())
			for (String key : sections.getJSONObject(section).keySet())
				into.put(entry(section, key), sections.getJSONObject(section).get(key).toString());
	}

	/** The key of a setting in a section (a user option, a workstation parameter, a resource by function and format): both in any case. */
	static String entry(String section, Object key) {
		return (section + "\n" + key).toLowerCase();
	}

	private Obj declare(String metaclass, String id, String hex, String name, Map<String, String> byName) {
		String key = register(id, hex);
		Obj o = objects.computeIfAbsent(key, k -> new Obj(k, metaclass));
		o.props.put(NAME, name);
		byName.put(name.toLowerCase(), key);
		return o;
	}

	private Leg declareLeg(String id, String hex, String name, String source, String target) {
		Obj o = declare(LEG, id, hex, name, new HashMap<>());
		Leg leg = legs.computeIfAbsent(o.id, k -> new Leg(k, source, target));
		o.props.put("targetclassid", target);
		o.props.put("sourceclassid", source);
		legsByName.computeIfAbsent(name.toLowerCase(), k -> new ArrayList<>()).add(o.id);
		return leg;
	}

	private Obj declareObject(JSONObject j) {
		String key = register(j.getString("id"), j.optString("hex", null));
		Obj o = new Obj(key, metaclassOf(j.optString("metaclass", "")));
		if (j.has("name"))
			o.props.put(NAME, j.getString("name"));
		JSONObject p = j.optJSONObject("props");
		if (p != null)
			for (String k : p.keySet())
				o.props.put(attributeKey(k), p.get(k).toString());
		o.drawing = j.optJSONObject("drawing");
		objects.put(key, o);
		return o;
	}

	/** Links source to target through leg, and target to source through the opposite leg, sharing the link properties. */
	Link link(Obj source, String leg, Obj target, Map<String, String> props) {
		Link there = new Link(leg, source, target, props);
		source.links.add(there);
		Leg l = legs.get(leg);
		if (l != null && l.opposite != null) {
			Link back = new Link(l.opposite, target, source, props);
			back.opposite = there;
			there.opposite = back;
			target.links.add(back);
		}
		return there;
	}

	void unlink(Link link) {
		link.source.links.remove(link);
		if (link.opposite != null)
			link.target.links.remove(link.opposite);
	}

	Obj create(String metaclass, String id) {
		Obj o = new Obj(id != null ? id : id64(nextBits()), metaclass);
		objects.put(o.id, o);
		return o;
	}

	void delete(Obj o) {
		o.deleted = true;
		objects.remove(o.id);
		for (Link l : new ArrayList<>(o.links))
			unlink(l);
	}

	/** Every object of metaclass mc and of its sub-metaclasses, in the order of the file. */
	List<Obj> extent(String mc) {
		List<Obj> out = new ArrayList<>();
		for (Obj o : objects.values())
			if (isA(o.metaclass, mc))
				out.add(o);
		return out;
	}

	/** Whether metaclass mc is target or one of its sub-metaclasses. */
	boolean isA(String mc, String target) {
		if (mc == null || target == null)
			return false;
		if (mc.equals(target))
			return true;
		Obj m = objects.get(mc);
		if (m != null)
			for (String s : m.supers)
				if (isA(s, target))
					return true;
		return false;
	}

	/** The text of a date as the repository keeps it, "yyyy/MM/dd HH:mm:ss". */
	static String dateText(java.util.Date date) {
		return new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date);
	}

	/** A date of the repository: "yyyy/MM/dd HH:mm:ss", or "yyyy/MM/dd" (midnight). */
	static java.util.Date date(String text) {
		try {
			return new java.text.SimpleDateFormat(text.length() > 10 ? "yyyy/MM/dd HH:mm:ss" : "yyyy/MM/dd").parse(text);
		} catch (java.text.ParseException e) {
			throw new IllegalArgumentException("not a date of the repository: " + text, e);
		}
	}

	// ---- ids

	/** The 12-character id that a reference names: "~xxxxxxxxxxxx[label]", 16 hex digits, a known 12-character id (an object's or one converted), or null. */
	String idOf(String ref) {
		if (ref == null)
			return null;
		String s = ref.trim();
		if (s.startsWith("~") && s.length() >= 13)
			return s.substring(1, 13);
		if (s.matches("[0-9A-Fa-f]{16}"))
			return id64(Long.parseUnsignedLong(s, 16));
		if (s.length() == 12 && (bitsById.containsKey(s) || objects.containsKey(s)))
			return s;
		return null;
	}

	/** The 12-character id of any id value: an id string, a Double of getID(), a stand-in object (also one that does not exist), an object of the API's proxies, or null. */
	String idOf(Object ref) {
		if (ref instanceof HostObject)
			return ((HostObject) ref).id;
		if (ref instanceof MegaObject)
			return idOf(((MegaObject) ref).getID());
		if (ref instanceof Double)
			return id64(Double.doubleToRawLongBits((Double) ref));
		if (ref instanceof Long)
			return id64((Long) ref);
		return ref == null ? null : idOf(ref.toString());
	}

	/** A metaclass, leg or attribute reference (id or name) as its 12-character id. */
	String metaclassOf(String ref) {
		String id = idOf(ref);
		return id != null ? id : metaclassByName.get(label(ref));
	}

	String legOf(String ref) {
		return legOf(ref, null);
	}

	/** A leg by id, or by name: the one whose source metaclass fits metaclass, else the first of that name. */
	String legOf(String ref, String metaclass) {
		String id = idOf(ref);
		List<String> named = legsByName.get(label(ref));
		if (id != null || named == null)
			return id;
		for (String leg : named)
			if (isA(metaclass, legs.get(leg).source))
				return leg;
		return named.get(0);
	}

	/** The key under which an attribute is stored: its id, or its lower-case name when the file does not declare it. */
	String attributeKey(Object ref) {
		String id = idOf(ref);
		if (id != null)
			return id;
		String name = label(String.valueOf(ref));
		return attributeByName.getOrDefault(name, name);
	}

	/** "[Name]" or "Name" as "name". */
	static String label(String ref) {
		String s = ref.trim();
		if (s.startsWith("[") && s.endsWith("]"))
			s = s.substring(1, s.length() - 1);
		return s.toLowerCase();
	}

	private String register(String id, String hex) {
		String key = idOf(id);
		if (key == null)
			key = id.trim();
		if (hex != null && !bitsById.containsKey(key)) {
			long bits = Long.parseUnsignedLong(hex, 16);
			bitsById.put(key, bits);
			idByBits.put(bits, key);
		}
		return key;
	}

	private static final String DIGITS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz()";

	/**
	 * The 64 bits of a 12-character id: those listed in the file, else a hash of the characters
	 * (kept, so that the reverse conversion finds the id again).
	 */
	synchronized long bits(String id) {
		Long bits = bitsById.get(id);
		if (bits == null) {
			if (id.endsWith("-")) {
				bits = 0L;
				for (int i = 0; i < 11; i++)
					bits = (bits << 6) | DIGITS.indexOf(id.charAt(i));
			} else {
				long h = 0xcbf29ce484222325L;
				for (char c : id.toCharArray())
					h = (h ^ c) * 0x100000001b3L;
				bits = (h & 0x7FF0000000000000L) == 0x7FF0000000000000L ? h ^ 0x0010000000000000L : h;
			}
			bitsById.put(id, bits);
			idByBits.putIfAbsent(bits, id);
		}
		return bits;
	}

	/** The 12-character id of 64 bits: the one listed in the file, else 11 base-64 digits and a "-". */
	synchronized String id64(long bits) {
		String id = idByBits.get(bits);
		if (id == null) {
			StringBuilder b = new StringBuilder("-");
			for (int i = 0; i < 11; i++, bits >>>= 6)
				b.insert(0, DIGITS.charAt((int) (bits & 63)));
			id = b.toString();
		}
		return id;
	}

	Double toDouble(String id) {
		return Double.longBitsToDouble(bits(id));
	}

	String hex(String id) {
		return String.format("%016X", bits(id));
	}

	/** A new id (an exponent of 0x400 keeps the Double finite). */
	long nextBits() {
		return 0x4000000000000000L | (System.nanoTime() & 0xFFFFFFFFFFL) << 12 | (++generated & 0xFFF);
	}
}
