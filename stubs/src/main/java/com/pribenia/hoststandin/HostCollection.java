/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: a collection of the in-memory repository, seen through the API's MegaCollection.
 */
package com.pribenia.hoststandin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.jni.MegaCollectionProxy;
import com.pribenia.hoststandin.Repository.Obj;

/**
 * A 1-based list of objects. A collection of an object's leg ({@code owner} and {@code leg} set) makes and
 * cuts links on add, create and remove; a selection ({@code getSelection}) only holds what is inserted.
 * It is its own Iterator too (hasNext/next on the collection itself).
 */
public class HostCollection extends MegaCollectionProxy {

	private final HostRoot root;
	final List<HostObject> items;
	private final HostObject owner;
	private final String leg, metaclass;
	private int cursor;

	HostCollection(HostRoot root, List<HostObject> items, HostObject owner, String leg, String metaclass) {
		super(0);
		this.root = root;
		this.items = items;
		this.owner = owner;
		this.leg = leg;
		this.metaclass = metaclass;
	}

	/** A deleted object leaves every collection that holds it (collections are live to deletion). */
	@Override
	public int size() {
		items.removeIf(o -> o.obj != null && o.obj.deleted);
		return items.size();
	}

	@Override
	public int count() {
		return size();
	}

	/** By 1-based index (an Integer), by object, by id in either form, or else by name; an object that does not exist when none is found. */
	@Override
	public MegaObject get(Object key) {
		if (key instanceof Integer || key instanceof Short || key instanceof Long) {
			int i = ((Number) key).intValue();
			return i >= 1 && i <= size() ? items.get(i - 1) : new HostObject(root, null, null, null);
		}
		String id = root.repository.idOf(key);
		for (HostObject o : items)
			if (id != null ? id.equals(o.id) : o.prop(Repository.NAME).equals(String.valueOf(key)))
				return o;
		return new HostObject(root, null, null, id);
	}

	@Override
	public MegaObject item(Object key) {
		return get(key);
	}

	/** Adds an existing object; in a leg's collection, links it to the owner, once: an object that the owner already links there is that link. */
	@Override
	public MegaObject add(Object key) {
		HostObject o = root.objectOf(key);
		Repository.Link linked = null;
		if (owner != null && leg != null && o.exists()) {
			Obj target = o.obj;
			linked = owner.obj.links.stream().filter(l -> l.leg.equals(leg) && l.target == target).findFirst().orElse(null);
			o = new HostObject(root, target, linked != null ? linked : root.repository.link(owner.obj, leg, target, new HashMap<>()), null);
		}
		String id = o.id;
		if (linked == null || items.stream().noneMatch(x -> id.equals(x.id)))
			items.add(o);
		return o;
	}

	@Override
	public MegaObject add(Object key, Object type) {
		return add(key);
	}

	/** Adds an object, or every object of a collection, with no link; a collection holds an object once. */
	@Override
	public void insert(Object key) {
		for (HostObject o : key instanceof HostCollection ? ((HostCollection) key).items
				: List.of(root.objectOf(key)))
			if (o.id == null || items.stream().noneMatch(x -> o.id.equals(x.id)))
				items.add(o);
	}

	/** Removes an object; in a leg's collection, cuts its link to the owner. */
	@Override
	public void remove(Object key) {
		MegaObject found = get(key);
		if (found.exists() && owner != null && leg != null)
			found.remove();
		items.remove(found);
	}

	/**
	 * Creates an object of the collection's metaclass (a leg's target metaclass); in a leg's collection,
	 * links it to the owner. One argument is its id (an id in either form; the id of an existing object
	 * gives a new object that keeps it as its Absolute Identifier) or its name; two are an attribute and its value.
	 */
	@Override
	public MegaObject create(Object... params) {
		Repository r = root.repository;
		String mc = leg != null ? r.legs.get(leg).target : metaclass;
		boolean pair = params.length == 2;
		String id = params.length == 1 && (params[0] instanceof Double || r.idOf(String.valueOf(params[0])) != null) ? r.idOf(params[0]) : null;
		Obj o = r.create(mc, id != null && r.objects.containsKey(id) ? null : id);
		if (id != null && !o.id.equals(id))
			o.props.put(Repository.ID_ABS, id);
		if (params.length == 1 && id == null && params[0] != null)
			o.props.put(Repository.NAME, params[0].toString());
		HostObject created = new HostObject(root, o, owner != null && leg != null ? r.link(owner.obj, leg, o, new HashMap<>()) : null, null);
		if (pair)
			created.setProp(params[0], params[1], null);
		items.add(created);
		return created;
	}

	@Override
	public MegaObject create(Object key) {
		return create(new Object[] { key });
	}

	@Override
	public MegaObject create() {
		return create(new Object[0]);
	}

	/** The objects whose metaclass is mc or one of its sub-metaclasses. */
	@Override
	public MegaCollection filter(Object mc) {
		String m = root.repository.metaclassOf(String.valueOf(mc));
		List<HostObject> kept = new ArrayList<>();
		for (HostObject o : items)
			if (o.exists() && root.repository.isA(o.obj.metaclass, m))
				kept.add(o);
		return new HostCollection(root, kept, null, null, m);
	}

	@Override
	public MegaCollection getType(Object mc) {
		return filter(mc);
	}

	@Override
	public Iterator<MegaObject> iterator() {
		size();
		return new ArrayList<MegaObject>(items).iterator();
	}

	@Override
	public boolean hasNext() {
		return cursor < size();
	}

	@Override
	public MegaObject next() {
		return items.get(cursor++);
	}

	@Override
	public MegaRoot getRoot() {
		return root;
	}

	@Override
	public MegaObject getSource() {
		return owner;
	}

	@Override
	public Object getTypeID() {
		String t = leg != null ? leg : metaclass;
		return t == null ? null : root.repository.toDouble(t);
	}

	/** The leg's description (TargetClassID, …) or the metaclass. */
	@Override
	public MegaObject getTypeObject() {
		return root.object(leg != null ? leg : metaclass);
	}

	@Override
	public MegaCollection toMegaCollection() {
		return this;
	}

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

	/** The handle under which the stand-in's native side (HostNatives) knows this object. */
	@Override
	public long Native() {
		return HostNatives.handle(this);
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	/** Its objects (id and name), one a line, as the start prints a collection that a call returns. */
	@Override
	public String toString() {
		size();
		return String.join("\n", items.stream().map(String::valueOf).toList());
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
}
