/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: an attribute of a repository object, and its text read as a private profile.
 */
package com.pribenia.hoststandin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.jni.KeyProxy;
import com.pribenia.modeling.api.jni.KeysProxy;
import com.pribenia.modeling.api.jni.MegaAttributeProxy;
import com.pribenia.modeling.api.jni.MegaPrivateProfileProxy;
import com.pribenia.modeling.api.jni.SectionProxy;
import com.pribenia.modeling.api.jni.SectionsProxy;

/** The value of one attribute of one object (one language: translate gives the same attribute). */
public class HostAttribute extends MegaAttributeProxy {

	private final HostObject object;
	private final Object key;

	HostAttribute(HostObject object, Object key) {
		super(0);
		this.object = object;
		this.key = key;
	}

	@Override
	public String getValue() {
		return object.prop(key);
	}

	/** The value in a format, as HostObject.getProp gives it (Internal: typed by the attribute's type). */
	@Override
	public Object getValue(String format) {
		return object.getProp(key, format);
	}

	@Override
	public String value() {
		return getValue();
	}

	@Override
	public Object value(String format) {
		return getValue(format);
	}

	@Override
	public void setValue(String value) {
		object.setProp(key, value);
	}

	/** A value tested for this attribute of the object: refused (an error, as the host raises) when the object's metaclass has no such attribute. */
	@Override
	public String testValue(Object value, String language) {
		if (!object.getClassObject().getCollection("Properties").get("~" + object.repo().attributeKey(key)).exists())
			throw new IllegalArgumentException("~" + object.repo().attributeKey(key) + " is not an attribute of " + object.getClassObject());
		return String.valueOf(value);
	}

	/**
	 * The value in an output format: HTML (named or "~LQDYO58M6tmC[HTML]") gives RTF converted, HTML as
	 * it is and text escaped; ANSI gives the text with no RTF or tags; any other the value. The option
	 * "REMOVETAG" drops the tags.
	 */
	@Override
	public String getFormated(String format, String options) {
		String v = getValue(), f = format == null ? "" : format.toUpperCase();
		if (v.trim().startsWith("{\\rtf") || (f.contains("HTML") && !v.trim().startsWith("<")))
			v = HostEnvironment.Toolkit.html(v);
		if (f.contains("ANSI") || (options != null && options.toUpperCase().contains("REMOVETAG")))
			v = v.replaceAll("<br/>", "\n").replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
		return v;
	}

	@Override
	public String getFormated(String format, String options, Object language) {
		return getFormated(format, options);
	}

	@Override
	public MegaAttribute translate(Object language) {
		return this;
	}

	@Override
	public MegaObject getDescriptionObject() {
		return object.root().object(object.repo().attributeKey(key));
	}

	/**
	 * The value object of an enumerated attribute for an internal value (null: the object's value): the
	 * MetaAttributeValue object of the attribute's description whose Internal Value it is, else from the
	 * "values" of the attribute in the file: Name, Color, Picture; null for another value.
	 */
	@Override
	public MegaCOMObject getAttributeValue(Object internal) {
		for (MegaObject v : getDescriptionObject().getCollection("~(0000000C830[MetaAttributeValue]"))
			if (((HostObject) v).prop("~L20000000L50[Internal Value]").equals(internal == null ? getValue() : String.valueOf(internal)))
				return v;
		JSONArray values = object.repo().attributeValues.getOrDefault(object.repo().attributeKey(key), new JSONArray());
		for (Object o : values) {
			JSONObject v = (JSONObject) o;
			if (v.optString("internal").equals(String.valueOf(internal)))
				return new HostCom("MegaAttributeValue", null, false).set("Name", v.optString("name")).set("Color", v.optString("color"))
						.set("Picture", v.optString("picture"));
		}
		return null;
	}

	@Override
	public MegaPrivateProfile getAsPrivateProfile() {
		return new HostProfile(getValue());
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void release() {
	}

	/** A text of "[Section]" lines and "key=value" lines, read as a private profile (names in any case). */
	static class HostProfile extends MegaPrivateProfileProxy {
		final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

		HostProfile(String text) {
			super(0);
			Map<String, String> current = null;
			for (String line : text.split("\r?\n")) {
				String l = line.trim();
				if (l.startsWith("[") && l.endsWith("]"))
					sections.put(l.substring(1, l.length() - 1), current = new LinkedHashMap<>());
				else if (current != null && l.contains("="))
					current.put(l.substring(0, l.indexOf('=')).trim(), l.substring(l.indexOf('=') + 1).trim());
			}
		}

		/** The value of a name in any case (a key of a section, a section of the profile), or null. */
		static <V> V find(Map<String, V> map, String name) {
			for (Map.Entry<String, V> e : map.entrySet())
				if (e.getKey().equalsIgnoreCase(name))
					return e.getValue();
			return null;
		}

		Map<String, String> section(String name) {
			return find(sections, name);
		}

		@Override
		public String getKeyValue(String section, String key) {
			Map<String, String> s = section(section);
			String v = s == null ? null : find(s, key);
			return v == null ? "" : v;
		}

		@Override
		public String getString(String section, String key) {
			return getKeyValue(section, key);
		}

		@Override
		public void setKeyValue(String section, String key, String value) {
			if (section(section) == null)
				sections.put(section, new LinkedHashMap<>());
			section(section).put(key, value);
		}

		@Override
		public Sections getSections() {
			List<Section> list = new ArrayList<>();
			for (String name : sections.keySet())
				list.add(new HostSection(this, name));
			return new HostSections(list);
		}

		@Override
		public Sections sections() {
			return getSections();
		}

		/** The handle under which the stand-in's native side (HostNatives) knows this profile. */
		@Override
		public long Native() {
			return HostNatives.handle(this);
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void release() {
		}
	}

	static class HostSections extends SectionsProxy {
		private final List<MegaPrivateProfile.Section> list;
		private int cursor;

		HostSections(List<MegaPrivateProfile.Section> list) {
			super(0);
			this.list = list;
		}

		/** By 1-based index, or by name; null when there is none. */
		@Override
		public MegaPrivateProfile.Section get(Object index) {
			if (index instanceof Number)
				return ((Number) index).intValue() >= 1 && ((Number) index).intValue() <= list.size() ? list.get(((Number) index).intValue() - 1) : null;
			for (MegaPrivateProfile.Section s : list)
				if (s.getName().equalsIgnoreCase(String.valueOf(index)))
					return s;
			return null;
		}

		@Override
		public MegaPrivateProfile.Section item(Object index) {
			return get(index);
		}

		@Override
		public int size() {
			return list.size();
		}

		@Override
		public int count() {
			return size();
		}

		@Override
		public Iterator<MegaPrivateProfile.Section> iterator() {
			return list.iterator();
		}

		@Override
		public boolean hasNext() {
			return cursor < list.size();
		}

		@Override
		public MegaPrivateProfile.Section next() {
			return list.get(cursor++);
		}
	}

	static class HostSection extends SectionProxy {
		private final HostProfile profile;
		private final String name;

		HostSection(HostProfile profile, String name) {
			super(0);
			this.profile = profile;
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String name() {
			return name;
		}

		@Override
		public String getKeyValue(String key) {
			return profile.getKeyValue(name, key);
		}

		@Override
		public String getString(String key) {
			return getKeyValue(key);
		}

		@Override
		public MegaPrivateProfile.Keys getKeys() {
			List<MegaPrivateProfile.Key> keys = new ArrayList<>();
			for (Map.Entry<String, String> e : profile.section(name).entrySet())
				keys.add(new KeyProxy(0) {
					@Override
					public String getName() {
						return e.getKey();
					}

					@Override
					public String getValue() {
						return e.getValue();
					}
				});
			return new KeysProxy(0) {
				@Override
				public Iterator<MegaPrivateProfile.Key> iterator() {
					return keys.iterator();
				}

				@Override
				public int size() {
					return keys.size();
				}
			};
		}
	}
}
