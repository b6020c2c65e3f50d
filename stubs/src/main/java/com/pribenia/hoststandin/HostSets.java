/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the report studio's data sources, which the host computes from their definitions in the
 * repository: the rows of a report data set, the nodes of a tree set, the nodes and links of a graph set.
 */
package com.pribenia.hoststandin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.pribenia.hoststandin.Repository.Link;
import com.pribenia.hoststandin.Repository.Obj;

/**
 * A report data set (an instance of a Report DataSet Definition) gives its rows through
 * "DataSubSetCreateNoSortQuery". The definition's structure lists its items: collections and properties.
 * A collection with no parent collection holds the objects of its Target MetaClass, or those that the data
 * set links through its Populating Collection Parameter; a collection with a parent holds the objects that
 * the parent's object reaches through its Populating MetaAssociationEnd. There is a row for each
 * combination of these objects (a parent object whose child collection is empty gives one row where the
 * child is empty). A row gives, for a collection item, the id of its object, and for a property item, the
 * value of its MetaAttribute on the object of its parent collection.
 * <p>
 * A tree set (an instance of a TreeSet Definition, which it names through "TreeSet Definition") gives
 * through "TreeSetCreate" a result whose "TreeSet Node"s are the nodes of the definition's collections (its
 * "TreeSet Collection" legs): the objects of a collection's Target MetaClass, those that the tree set links
 * through its TreeSet Collection Provider when that is a Meta Collection Parameter, or below a node those
 * that its object reaches through the provider when that is a MetaAssociationEnd; each node has
 * as "TreeSet Node Child"s the nodes of the collection's "Sub TreeSet Collection"s (a collection may be its
 * own sub-collection; a branch stops at an object already above it). A node is its object (same id, its
 * attributes) seen as a node of that collection ("TreeSet Collection", "IsFolder" N, "IsVisible" Y).
 * <p>
 * A graph set (an instance of a GraphSet Blueprint, which it names through "GraphSet Definition") gives
 * through "GraphSetCreate" a result whose "GraphSet Node"s are the objects of the Target MetaClass of each of
 * the blueprint's "GraphSet Node Definition"s, and whose "GraphSet Link"s join, for each of its "GraphSet Arc
 * Definition"s, each node of its "Master" node definition to each node of its "Slave" node definition that the
 * master's object reaches through the arc definition's MetaAssociationEnd. A node is its object (same id,
 * its attributes) with its node definitions and its links, and the value of each GraphSet Field Definition of
 * its node definitions (the field's MetaAttribute on the object).
 */
final class HostSets {

	static final String DATASET_ROWS = "HAEykNlBUvjS";
	private static final String DEFINITION = "rLU9sCZtKLx6", STRUCTURE = "NMU9ZfYtKHh6", ITEM = "pjlXeYArK5LA", PARENT = "E9ZyIBVzKHRQ";
	private static final String BY_LEG = "fjlXcsArK9qA", TARGET_METACLASS = "tllXvtArKrtA", BY_PARAMETER = "Y8J9GoowKrx4", ATTRIBUTE = "DesjBwSxK5HG";
	private static final String COLLECTION_ITEM = "yklXYXArK5EA";
	static final String TREESET_CREATE = "yKUkJpxKT1mN";
	private static final String TREE_DEFINITION = "j9yPLys7TviT", TREE_PROVIDER = "qyd0fOW9TvwK", TREE_TARGET_METACLASS = "tLd(Xxl8TzoU";
	private static final String COLLECTION_PARAMETER = "ItdgOnxbRfv2";
	private static final String TREE_NODE = "8LUkGByKTX0O", TREE_NODE_CHILD = "YLUkGByKT92O", NODE_COLLECTION = "Zj)04HmCULu1", IS_FOLDER = "qD3ZFnR7UfSP";
	private static final String IS_VISIBLE = "P4sRARNETvM1", IS_TRUNCATED = "0GD95LYNUjy5";
	static final String GRAPHSET_CREATE = "zSbwyy(QRvPR";
	private static final String GRAPH_DEFINITION = "lVw0GhmnRXHC", GRAPH_NODE = "Lh9N(8MQR1nQ", GRAPH_LINK = "bg9NpBMQRjoQ", NODE_DEFINITION = "Fx)ZjAPoRHvI";
	private static final String ARC_DEFINITION = "S2yS6m7oRfcM", MASTER = "lh9NRaMQRPqQ", SLAVE = "Ue9NmaMQR1sQ", FIELD = "KCpamXvgRbyT", FIELD_ATTRIBUTE = "3V0JjtahRP)D";
	private static final String GRAPH_TRUNCATED = "2gYu4HkeUf35";

	private HostSets() {
	}

	/** The objects linked from an object through a leg, in the order of the links. */
	static List<Obj> linked(Obj from, String leg) {
		List<Obj> out = new ArrayList<>();
		if (from != null)
			for (Link l : from.links)
				if (l.leg.equals(leg))
					out.add(l.target);
		return out;
	}

	private static Obj first(Obj from, String leg) {
		List<Obj> found = linked(from, leg);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The id of the first object linked through a leg, "" when there is none. */
	private static String firstId(Obj from, String leg) {
		Obj first = first(from, leg);
		return first == null ? "" : first.id;
	}

	/** The rows of a report data set. */
	static List<HostObject> rows(HostObject dataSet) {
		Repository r = dataSet.repo();
		Obj structure = first(first(dataSet.obj, DEFINITION), STRUCTURE);
		List<Obj> items = linked(structure, ITEM);
		List<Map<String, Obj>> rows = new ArrayList<>();
		rows.add(new LinkedHashMap<>());
		for (Obj item : items)
			if (r.isA(item.metaclass, COLLECTION_ITEM) && first(item, PARENT) == null)
				rows = join(dataSet, items, item, rows);
		List<HostObject> out = new ArrayList<>();
		for (Map<String, Obj> row : rows) {
			Obj o = new Obj(r.id64(r.nextBits()), structure.id);
			for (Obj item : items) {
				Obj of = row.get(r.isA(item.metaclass, COLLECTION_ITEM) ? item.id : firstId(item, PARENT));
				if (of != null)
					o.props.put(item.id, r.isA(item.metaclass, COLLECTION_ITEM) ? of.id
							: new HostObject(dataSet.root(), of, null, null).prop(firstId(item, ATTRIBUTE)));
			}
			out.add(new HostObject(dataSet.root(), o, null, null));
		}
		return out;
	}

	/** Each row with each object of a collection (or once with none), then with the collections below it. */
	private static List<Map<String, Obj>> join(HostObject dataSet, List<Obj> items, Obj collection, List<Map<String, Obj>> rows) {
		Obj parent = first(collection, PARENT), metaclass = first(collection, TARGET_METACLASS), parameter = first(collection, BY_PARAMETER);
		List<Map<String, Obj>> out = new ArrayList<>();
		for (Map<String, Obj> row : rows) {
			List<Obj> objects = new ArrayList<>();
			if (parent != null)
				objects = linked(row.get(parent.id), firstId(collection, BY_LEG));
			else if (parameter != null)
				objects = linked(dataSet.obj, parameter.id);
			else if (metaclass != null)
				objects = dataSet.repo().extent(metaclass.id);
			if (objects.isEmpty())
				out.add(row);
			for (Obj o : objects) {
				Map<String, Obj> more = new LinkedHashMap<>(row);
				more.put(collection.id, o);
				out.add(more);
			}
		}
		for (Obj item : items)
			if (first(item, PARENT) == collection && dataSet.repo().isA(item.metaclass, COLLECTION_ITEM))
				out = join(dataSet, items, item, out);
		return out;
	}

	/** The result of a tree set: a new object whose TreeSet Nodes are the nodes of the definition's first collections. */
	static List<HostObject> treeResult(HostObject treeSet) {
		Repository r = treeSet.repo();
		Obj result = new Obj(r.id64(r.nextBits()), null);
		result.props.put(IS_TRUNCATED, "0");
		Obj definition = first(treeSet.obj, TREE_DEFINITION);
		for (Obj collection : linked(definition, r.legOf("TreeSet Collection", definition == null ? null : definition.metaclass)))
			for (Obj o : collectionObjects(r, treeSet.obj, collection, null))
				result.links.add(new Link(TREE_NODE, result, treeNode(r, treeSet.obj, collection, o, new ArrayList<>()), new LinkedHashMap<>()));
		return new ArrayList<>(List.of(new HostObject(treeSet.root(), result, null, null)));
	}

	/** The objects of a tree set collection: those of its Target MetaClass, those of the tree set's parameter, or those that the parent's object reaches. */
	private static List<Obj> collectionObjects(Repository r, Obj treeSet, Obj collection, Obj parent) {
		Obj provider = first(collection, TREE_PROVIDER), metaclass = first(collection, TREE_TARGET_METACLASS);
		if (provider != null)
			return linked(r.isA(provider.metaclass, COLLECTION_PARAMETER) ? treeSet : parent, provider.id);
		return metaclass == null ? new ArrayList<>() : r.extent(metaclass.id);
	}

	/** The node of an object in a collection, with the nodes of the sub-collections below it (none for an object already above). */
	private static Obj treeNode(Repository r, Obj treeSet, Obj collection, Obj object, List<Obj> above) {
		Obj node = new Obj(object.id, object.metaclass);
		node.props.putAll(object.props);
		node.props.put(NODE_COLLECTION, collection.id);
		node.props.put(IS_FOLDER, "N");
		node.props.put(IS_VISIBLE, "Y");
		List<Obj> path = new ArrayList<>(above);
		path.add(object);
		for (Obj sub : linked(collection, r.legOf("Sub TreeSet Collection", collection.metaclass)))
			for (Obj o : collectionObjects(r, treeSet, sub, object))
				if (!path.contains(o))
					node.links.add(new Link(TREE_NODE_CHILD, node, treeNode(r, treeSet, sub, o, path), new LinkedHashMap<>()));
		return node;
	}

	/** The result of a graph set: a new object with its GraphSet Nodes and GraphSet Links. */
	static List<HostObject> graphResult(HostObject graphSet) {
		Repository r = graphSet.repo();
		Obj result = new Obj(r.id64(r.nextBits()), null), blueprint = first(graphSet.obj, GRAPH_DEFINITION);
		result.props.put(GRAPH_TRUNCATED, "0");
		String mc = blueprint == null ? null : blueprint.metaclass;
		Map<Obj, Map<Obj, Obj>> nodes = new LinkedHashMap<>();
		for (Obj definition : linked(blueprint, r.legOf("GraphSet Node Definition", mc))) {
			Map<Obj, Obj> ofDefinition = new LinkedHashMap<>();
			for (Obj o : collectionObjects(r, graphSet.obj, definition, null)) {
				Obj node = new Obj(o.id, o.metaclass);
				node.props.putAll(o.props);
				node.links.add(new Link(NODE_DEFINITION, node, definition, new LinkedHashMap<>()));
				for (Obj field : linked(definition, FIELD))
					node.props.put(field.id, new HostObject(graphSet.root(), o, null, null).prop(firstId(field, FIELD_ATTRIBUTE)));
				ofDefinition.put(o, node);
				result.links.add(new Link(GRAPH_NODE, result, node, new LinkedHashMap<>()));
			}
			nodes.put(definition, ofDefinition);
		}
		for (Obj arc : linked(blueprint, r.legOf("GraphSet Arc Definition", mc))) {
			Map<Obj, Obj> masters = nodes.getOrDefault(first(arc, MASTER), Map.of()), slaves = nodes.getOrDefault(first(arc, SLAVE), Map.of());
			for (Map.Entry<Obj, Obj> master : masters.entrySet())
				for (Obj o : linked(master.getKey(), firstId(arc, r.legOf("MetaAssociationEnd", arc.metaclass))))
					if (slaves.containsKey(o)) {
						Obj link = new Obj(r.id64(r.nextBits()), null);
						link.links.add(new Link(MASTER, link, master.getValue(), new LinkedHashMap<>()));
						link.links.add(new Link(SLAVE, link, slaves.get(o), new LinkedHashMap<>()));
						link.links.add(new Link(ARC_DEFINITION, link, arc, new LinkedHashMap<>()));
						for (Obj node : List.of(master.getValue(), slaves.get(o)))
							node.links.add(new Link(GRAPH_LINK, node, link, new LinkedHashMap<>()));
						result.links.add(new Link(GRAPH_LINK, result, link, new LinkedHashMap<>()));
					}
		}
		return new ArrayList<>(List.of(new HostObject(graphSet.root(), result, null, null)));
	}
}
