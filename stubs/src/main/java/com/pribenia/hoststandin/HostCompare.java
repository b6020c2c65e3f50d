/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the host's comparison of this repository (the source) with another one (the target),
 * as OpenCompareTool gives it.
 */
package com.pribenia.hoststandin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.pribenia.hoststandin.Repository.Obj;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

/**
 * Objects of the two repositories are matched by id: one found only in the source is a creation
 * (Difference 1), one whose attributes differ an update (2), one found only in the target a deletion (3,
 * seen by CompareAll only). Each difference is an object of kind "DiffObj" with the metaclass, the names of
 * the two objects and the target repository's name; its attribute differences are collected on each side
 * (AttributeDiffSourceCollect, AttributeDiffTargetCollect). Only objects of the model are compared, not
 * those of the metamodel.
 */
final class HostCompare {

	static final String KIND = "3SqlLqFEEPoF", DIFFERENCE = "ZApdg(vjEX67", TARGET = "CVJie9xjEzg5", OBJECT_1 = "ASJi1AxjEHj5", OBJECT_2 = "BTJiGAxjELm5";
	static final String SOURCE_CLASS = "jSqlClcDEzIF", TARGET_CLASS = "ETqlBtcDEzKF", SOURCE_AVAILABLE = ")TqlXLHEEn3G", TARGET_AVAILABLE = "PUqliLHEEj4G";

	/** OpenCompareTool(target): the target is another root or a repository file. */
	static HostCom open(HostRoot source, Object target) {
		HostRoot other;
		try {
			other = target instanceof HostRoot ? (HostRoot) target : (HostRoot) Repository.open(String.valueOf(target));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		List<HostObject> differences = new ArrayList<>();
		Map<String, Integer> compared = new LinkedHashMap<>();
		HostCom tool = new HostCom("MegaCompareTool", null, false);
		tool.on("CompareAll", a -> compare(source, other, model(source.repository, source.repository.objects.values()), true, differences, compared));
		tool.on("CompareObjects", a -> {
			List<Obj> objects = new ArrayList<>();
			for (MegaObject o : (MegaCollection) a[0])
				objects.add(((HostObject) o).obj);
			return compare(source, other, model(source.repository, objects), false, differences, compared);
		});
		tool.on("GetDiffResultCollection", a -> new HostCollection(source, new ArrayList<>(differences), null, null, null));
		tool.on("GetStatistics", a -> {
			List<HostObject> metaclasses = new ArrayList<>();
			for (String mc : compared.keySet())
				metaclasses.add(source.object(mc));
			HostCom statistics = new HostCom("MegaCompareStatistics", null, false);
			return statistics.on("GetMetaClassComparedCollection", b -> new HostCollection(source, metaclasses, null, null, null))
					.on("GetComparedCountFromMetaClassId", b -> compared.getOrDefault(source.repository.idOf(b[0]), 0));
		});
		return tool.on("Close", a -> null);
	}

	/** The objects of the model that the repository file holds among these (not metaclasses, legs, attributes, macros or code templates, nor the stand-in's default palette). */
	private static List<Obj> model(Repository repository, Iterable<Obj> objects) {
		List<Obj> out = new ArrayList<>();
		for (Obj o : objects)
			if (o.metaclass != null && !o.metaclass.equals(Repository.METACLASS) && !o.metaclass.equals(Repository.LEG) && !o.metaclass.equals(Repository.ATTRIBUTE) && o != repository.defaultPalette)
				out.add(o);
		return out;
	}

	private static Object compare(HostRoot source, HostRoot target, List<Obj> objects, boolean all, List<HostObject> differences, Map<String, Integer> compared) {
		for (Obj o : objects) {
			Obj t = held(target.repository, o.id);
			compared.merge(o.metaclass, 1, Integer::sum);
			Set<String> changed = new LinkedHashSet<>();
			for (String k : t == null ? o.props.keySet() : union(o.props.keySet(), t.props.keySet()))
				if (t == null || !o.props.getOrDefault(k, "").equals(t.props.getOrDefault(k, "")))
					changed.add(k);
			if (t == null || !changed.isEmpty())
				differences.add(difference(source, target, o, t, changed));
		}
		if (all)
			for (Obj t : model(target.repository, target.repository.objects.values()))
				if (held(source.repository, t.id) == null)
					differences.add(difference(source, target, null, t, t.props.keySet()));
		return null;
	}

	/** The object of this id that the repository file holds (not the stand-in's default palette), or null. */
	private static Obj held(Repository repository, String id) {
		Obj o = repository.objects.get(id);
		return o == repository.defaultPalette ? null : o;
	}

	private static Set<String> union(Set<String> a, Set<String> b) {
		Set<String> u = new LinkedHashSet<>(a);
		u.addAll(b);
		return u;
	}

	/** A difference: its attributes kept on the difference as "source\n" or "target\n" followed by the attribute. */
	private static HostObject difference(HostRoot source, HostRoot target, Obj o, Obj t, Set<String> attributes) {
		Obj d = new Obj(source.repository.id64(source.repository.nextBits()), null);
		String metaclass = o != null ? o.metaclass : t.metaclass;
		d.props.put(KIND, "DiffObj");
		d.props.put(DIFFERENCE, o == null ? "3" : t == null ? "1" : "2");
		d.props.put(SOURCE_CLASS, metaclass);
		d.props.put(TARGET_CLASS, metaclass);
		d.props.put(TARGET, target.repository.repositoryObject.props.get(Repository.NAME));
		d.props.put(OBJECT_1, o == null ? "" : o.props.getOrDefault(Repository.NAME, ""));
		d.props.put(OBJECT_2, t == null ? "" : t.props.getOrDefault(Repository.NAME, ""));
		d.props.put(SOURCE_AVAILABLE, o == null ? "0" : "1");
		d.props.put(TARGET_AVAILABLE, t == null ? "0" : "1");
		for (String k : attributes) {
			if (o != null)
				d.props.put("source\n" + k, o.props.getOrDefault(k, ""));
			if (t != null)
				d.props.put("target\n" + k, t.props.getOrDefault(k, ""));
		}
		return new HostObject(source, d, null, null);
	}

	/** The attribute differences of one side of a difference: Count, Item(i) with Description (the attribute) and Value. */
	static HostCom attributes(HostObject difference, String side) {
		List<HostCom> items = new ArrayList<>();
		for (Map.Entry<String, String> e : difference.obj.props.entrySet())
			if (e.getKey().startsWith(side + "\n")) {
				HostObject attribute = difference.root().object(e.getKey().substring(side.length() + 1));
				items.add(new HostCom("MegaCompareAttDiff", null, false).on("Description", a -> attribute).on("Value", a -> e.getValue()));
			}
		HostCom collection = new HostCom("MegaCompareCollAttDiff", null, false);
		return collection.on("Count", a -> items.size()).on("Item", a -> items.get(((Number) a[0]).intValue() - 1));
	}
}
