/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the root of the in-memory repository, seen through the API's MegaRoot.
 */
package com.pribenia.hoststandin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.hoststandin.Repository.Obj;

/** The repository as an object (its Name is the repository's name) and the entry to its objects. */
public class HostRoot extends HostObject implements MegaRoot {

	final Repository repository;
	final HostEnvironment environment;
	/** Objects stored by name: getContextObject/setContextObject, and "ContextObject" on an object ("~id\nname"). */
	final Map<String, Object> contextObjects = new HashMap<>();
	private Object modifier;

	HostRoot(Repository repository) {
		super(null, repository.repositoryObject, null, null);
		this.repository = repository;
		this.environment = new HostEnvironment(this);
	}

	/** The object of an id (12-character form), or an object that does not exist. */
	HostObject object(String id) {
		return new HostObject(this, id == null ? null : repository.objects.get(id), null, id);
	}

	/** An object handed in as it is (with the link it was reached through), else the object of an id or a path. */
	HostObject objectOf(Object ref) {
		return ref instanceof HostObject ? (HostObject) ref : (HostObject) getObjectFromID(ref);
	}

	/** Every object of metaclass mc and of its sub-metaclasses, in the order of the file. */
	List<HostObject> extent(String mc) {
		List<HostObject> out = new ArrayList<>();
		for (Obj o : repository.extent(mc))
			out.add(new HostObject(this, o, null, null));
		return out;
	}

	/** An id, or an object's path (getPath, as the code keeps it in its report items): that object. A "/" within an id's label ("~xxxxxxxxxxxx[Hogs/Mules]") makes no path. */
	@Override
	public MegaObject getObjectFromID(Object id) {
		if (id instanceof String && ((String) id).replaceAll("\\[[^\\]]*\\]", "").contains("/"))
			return (MegaObject) invokeFunction("getObjectFromPath", id);
		return object(repository.idOf(id));
	}

	/**
	 * "" or null: an empty selection to fill with insert; a query text ("Select …"): its result; else a
	 * metaclass (id or name): an empty selection of that metaclass, to fill with insert (the callers
	 * insert into it; root.getCollection gives all the objects of a metaclass). Sorted by the attributes among params.
	 */
	@Override
	public MegaCollection getSelection(String query, Object... params) {
		List<HostObject> items = new ArrayList<>();
		String mc = null;
		if (query != null && query.trim().regionMatches(true, 0, "select", 0, 6))
			items = new Query(this, query, params).run();
		else if (query != null && !query.trim().isEmpty())
			mc = repository.metaclassOf(query);
		sort(items, params);
		return new HostCollection(this, items, null, null, mc);
	}

	/** On the root, a metaclass (id or name) gives all its objects (a temporary metaclass: a new empty collection). */
	@Override
	public MegaCollection getCollection(Object key, Object... args) {
		String mc = repository.metaclassOf(String.valueOf(key));
		Obj m = mc == null ? null : repository.objects.get(mc);
		if (m == null || !Repository.METACLASS.equals(m.metaclass))
			return super.getCollection(key, args);
		List<HostObject> items = repository.temporary.contains(mc) ? new ArrayList<>() : extent(mc);
		sort(items, args);
		return new HostCollection(this, items, null, null, mc);
	}

	@Override
	public MegaCurrentEnvironment currentEnvironment() {
		return environment;
	}

	@Override
	public boolean setModifier(Object user) {
		modifier = user;
		return true;
	}

	@Override
	public Object getModifier() {
		return modifier;
	}

	/** A stored object; "GenerationContext" (its folder is on this machine) and "#Window" (a progress control) are made on first use. */
	@Override
	public MegaCOMObject getContextObject(String name) {
		if (name.equals("GenerationContext"))
			contextObjects.computeIfAbsent(name, n -> HostFunctions.generationContext(this));
		if (name.equals("#Window"))
			contextObjects.computeIfAbsent(name, n -> HostFunctions.progress());
		return (MegaCOMObject) HostCom.wrap(contextObjects.get(name));
	}

	@Override
	public void setContextObject(String name, MegaCOMObject value) {
		contextObjects.put(name, value);
	}

	@Override
	public MegaCOMObject contextObject(String name) {
		return getContextObject(name);
	}

	@Override
	public void contextObject(String name, MegaCOMObject value) {
		setContextObject(name, value);
	}

	@Override
	public MegaObject getClassDescription(Object classId) {
		return object(classId instanceof Double ? repository.idOf(classId) : repository.metaclassOf(String.valueOf(classId)));
	}

	@Override
	public MegaObject getCollectionDescription(Object legId) {
		return object(legId instanceof Double ? repository.idOf(legId) : repository.legOf(String.valueOf(legId)));
	}

	@Override
	public MegaRoot getRoot() {
		return this;
	}

	// ---- members that the project's code does not call

	private static UnsupportedOperationException notInStandIn() {
		return new UnsupportedOperationException("not in the host stand-in: the project's code does not call it");
	}

	@Override
	public void megaCommit() {
		throw notInStandIn();
	}

	@Override
	public void megaRollback() {
		throw notInStandIn();
	}

	@Override
	public Object enterPrivilege(String path) {
		throw notInStandIn();
	}

	@Override
	public void leavePrivilege() {
		throw notInStandIn();
	}

	@Override
	public Object tryPrivilege(String[] functions) {
		throw notInStandIn();
	}

	@Override
	public void print(Object value) {
		throw notInStandIn();
	}

	@Override
	public int getExecutionStatus() {
		throw notInStandIn();
	}

	@Override
	public void setOpenToken(String token) {
		throw notInStandIn();
	}

	@Override
	public boolean isClosed() {
		throw notInStandIn();
	}

	@Override
	public void close() {
		throw notInStandIn();
	}

	@Override
	public MegaRoot getSystemRoot() {
		throw notInStandIn();
	}

	@Override
	public boolean canClose() {
		throw notInStandIn();
	}
}
