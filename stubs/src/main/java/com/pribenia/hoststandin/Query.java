/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: an evaluator of the query texts that the project's code hands to getSelection.
 */
package com.pribenia.hoststandin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.pribenia.hoststandin.Repository.Obj;

/**
 * The query forms that the project writes, one statement or several in a row, the last one giving the
 * result:
 * <pre>
 * Select class [From @var [Or @var …]] [Into @var] [Where condition]
 * condition: condition Or condition | condition And condition | Not condition | ( condition )
 *          | path [Deeply] [= | &lt;&gt; | &lt; | &gt; | &lt;= | &gt;= | Like | In] value  (no operator means =)
 *          | path Null | path  (alone: a linked object, or a text, exists)
 * path:  item(.item)*, each item an id (~xxxxxxxxxxxx, a {S}/{P}/{A} tag and a [label] allowed) or a [Name],
 *        a leg, or last an attribute; ":class" after a leg keeps the objects of that class
 * value: "text" | 'text' | number | @var | (@var Or @var …) | an id | Null
 * </pre>
 * A query object (an object with a _Select text) asked as the collection of an object runs its text with
 * that object in @Source.
 * A leg compared with a value holds when a linked object is that object (an id, or a name) or belongs
 * to @var; Deeply follows the leg again from the linked objects. An attribute compares its text; [Name]
 * compared with an id holds for that object.
 */
final class Query {

	private static final Pattern TOKEN = Pattern.compile(
			"\\s*(~.{12}(?:\\{[A-Za-z]\\})?(?:\\[[^\\]]*\\])?|\\[[^\\]]*\\]|\"[^\"]*\"|'[^']*'|@\\w+|<>|!=|<=|>=|[=<>().:,]|[-+]?\\d+(?:\\.\\d+)?|[A-Za-z_]\\w*)");

	private final HostRoot root;
	private final Repository r;
	private final List<String> tokens = new ArrayList<>();
	private final Map<String, List<Obj>> variables = new HashMap<>();
	private int at;

	Query(HostRoot root, String text, Object[] params) {
		this(root, text, (Obj) null);
	}

	/** A query asked as the collection of an object (source): the object is @Source. */
	Query(HostRoot root, String text, Obj source) {
		this.root = root;
		this.r = root.repository;
		if (source != null)
			variables.put("@source", List.of(source));
		Matcher m = TOKEN.matcher(text);
		int end = 0;
		while (m.find() && m.start() == end) {
			tokens.add(m.group(1));
			end = m.end();
		}
		if (!text.substring(end).trim().isEmpty())
			throw new IllegalArgumentException("query: cannot read \"" + text.substring(end).trim() + "\" in " + text);
	}

	List<HostObject> run() {
		List<Obj> result = new ArrayList<>();
		while (at < tokens.size())
			result = statement();
		List<HostObject> out = new ArrayList<>();
		for (Obj o : result)
			out.add(new HostObject(root, o, null, null));
		return out;
	}

	private boolean word(String w) {
		if (at < tokens.size() && tokens.get(at).equalsIgnoreCase(w)) {
			at++;
			return true;
		}
		return false;
	}

	private String next() {
		if (at >= tokens.size())
			throw new IllegalArgumentException("query: ends too early");
		return tokens.get(at++);
	}

	private List<Obj> statement() {
		if (!word("Select"))
			throw new IllegalArgumentException("query: Select expected at " + next());
		String mc = r.metaclassOf(next());
		List<Obj> from = null;
		String into = null;
		while (true) {
			if (word("From"))
				from = union();
			else if (word("Into"))
				into = next().toLowerCase();
			else
				break;
		}
		List<Obj> candidates = new ArrayList<>();
		for (Obj o : from != null ? from : new ArrayList<>(r.objects.values()))
			if (r.isA(o.metaclass, mc) && (from == null || !candidates.contains(o)))
				candidates.add(o);
		if (word("Where")) {
			int start = at;
			List<Obj> kept = new ArrayList<>();
			for (Obj o : candidates) {
				at = start;
				if (or(o))
					kept.add(o);
			}
			if (candidates.isEmpty())
				or(null);
			candidates = kept;
		}
		if (into != null)
			variables.put(into, candidates);
		return candidates;
	}

	// Each level reads its tokens whatever the object (o null: only reads), so that every object leaves the reader at the same place.

	private boolean or(Obj o) {
		boolean v = and(o);
		while (word("Or"))
			v |= and(o);
		return v;
	}

	private boolean and(Obj o) {
		boolean v = not(o);
		while (word("And"))
			v &= not(o);
		return v;
	}

	private boolean not(Obj o) {
		if (word("Not"))
			return !not(o);
		if (word("(")) {
			boolean v = or(o);
			word(")");
			return v;
		}
		return predicate(o);
	}

	private boolean predicate(Obj o) {
		Set<Obj> objects = new LinkedHashSet<>();
		if (o != null)
			objects.add(o);
		String attribute = null;
		String lastLeg = null;
		do {
			String item = next();
			String leg = legOf(item, objects);
			if (leg != null) {
				objects = follow(objects, leg);
				lastLeg = leg;
			} else {
				attribute = item;
			}
			if (word(":")) {
				String mc = r.metaclassOf(next());
				objects.removeIf(x -> !r.isA(x.metaclass, mc));
			}
		} while (attribute == null && word("."));
		if (word("Deeply") && lastLeg != null)
			for (Set<Obj> add = objects; !add.isEmpty();) {
				Set<Obj> more = follow(add, lastLeg);
				more.removeAll(objects);
				objects.addAll(more);
				add = more;
			}
		if (word("Null"))
			return empty(objects, attribute);
		if (at == tokens.size() || tokens.get(at).matches("\\)|(?i)and|(?i)or"))
			return !empty(objects, attribute);
		String op = "=";
		if (at < tokens.size() && tokens.get(at).matches("=|<>|!=|<|>|<=|>=|(?i)like|(?i)in"))
			op = next().toLowerCase();
		String value = next();
		if (value.equalsIgnoreCase("Null"))
			return op.equals("=") == empty(objects, attribute);
		List<Obj> among = null;
		if (value.startsWith("@") || value.equals("(")) {
			at--;
			among = union();
		}
		String v = value.startsWith("\"") || value.startsWith("'") ? value.substring(1, value.length() - 1) : value;
		String id = among == null ? r.idOf(v) : null;
		if (attribute == null || (id != null && r.attributeKey(attribute).equals(Repository.NAME))) {
			boolean found = false;
			for (Obj x : objects)
				found |= among != null ? among.contains(x) : id != null ? x.id.equals(id) : x.props.getOrDefault(Repository.NAME, "").equalsIgnoreCase(v);
			return op.equals("<>") || op.equals("!=") ? !found : found;
		}
		boolean any = false;
		for (Obj x : objects)
			any |= compare(text(x, attribute), op, v, id);
		return any;
	}

	/** The objects of "@var", "@var Or @var …" or "(@var Or @var …)". */
	private List<Obj> union() {
		boolean parenthesis = word("(");
		Set<Obj> objects = new LinkedHashSet<>();
		do
			objects.addAll(variables.getOrDefault(next().toLowerCase(), List.of()));
		while (at + 1 < tokens.size() && tokens.get(at + 1).startsWith("@") && word("Or"));
		if (parenthesis)
			word(")");
		return new ArrayList<>(objects);
	}

	/** No linked object, or no object with a text for the attribute. */
	private boolean empty(Set<Obj> objects, String attribute) {
		for (Obj x : objects)
			if (attribute == null || !text(x, attribute).isEmpty())
				return false;
		return true;
	}

	private static boolean compare(String a, String op, String v, String id) {
		switch (op) {
		case "=":
		case "in":
			return a.equalsIgnoreCase(v) || (id != null && (a.equals(id) || a.startsWith("~") && a.length() >= 13 && a.substring(1, 13).equals(id)));
		case "<>":
		case "!=":
			return !a.equalsIgnoreCase(v);
		case "like":
			return a.toLowerCase().matches(Pattern.quote(v.toLowerCase()).replace("*", "\\E.*\\Q").replace("%", "\\E.*\\Q"));
		case "<":
			return HostObject.compare(a, v) < 0;
		case ">":
			return HostObject.compare(a, v) > 0;
		case "<=":
			return HostObject.compare(a, v) <= 0;
		default:
			return HostObject.compare(a, v) >= 0;
		}
	}

	private String text(Obj x, String attribute) {
		return new HostObject(root, x, null, null).prop(attribute);
	}

	/** The leg that an item names, for the objects at hand (a name: the one whose source metaclass fits), or null for an attribute. */
	private String legOf(String item, Set<Obj> objects) {
		String id = r.idOf(item);
		if (id != null)
			return r.legs.containsKey(id) || item.matches("~.{12}\\{P\\}.*") ? id : null;
		return r.legOf(item, objects.isEmpty() ? null : objects.iterator().next().metaclass);
	}

	private static Set<Obj> follow(Set<Obj> objects, String leg) {
		Set<Obj> out = new LinkedHashSet<>();
		for (Obj x : objects)
			out.addAll(HostSets.linked(x, leg));
		return out;
	}
}
