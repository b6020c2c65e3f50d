/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: a COM object of the host reached by name (property bags, text streams, wizards,
 * progress, locks, the generation context, …), or a Java object of the project handed to the host.
 */
package com.pribenia.hoststandin;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.jni.ComObjectProxy;

/**
 * Answers invokeFunction/invokeMethod/invokePropertyGet by, in turn: its functions (set up in
 * {@link HostFunctions}); the public method of that name of the Java object it wraps; its properties
 * (set by invokePropertyPut, one per name and first argument). An open object (a property bag, a
 * context) answers null for a property never set; the others refuse an unknown name.
 */
public class HostCom extends ComObjectProxy {

	interface Fn {
		Object call(Object[] args);
	}

	final String kind;
	final Object target;
	final boolean open;
	private final Map<String, Fn> functions = new HashMap<>();
	final Map<String, Object> properties = new HashMap<>();

	HostCom(String kind, Object target, boolean open) {
		super(0);
		this.kind = kind;
		this.target = target;
		this.open = open;
	}

	HostCom on(String name, Fn fn) {
		functions.put(name.toLowerCase(), fn);
		return this;
	}

	HostCom set(String name, Object value) {
		properties.put(name.toLowerCase(), value);
		return this;
	}

	Object get(String name) {
		return properties.get(name.toLowerCase());
	}

	/** A value as the host hands it back: plain values and COM objects as they are, any other Java object as a COM object over it. */
	static Object wrap(Object o) {
		if (o == null || o instanceof MegaCOMObject || o instanceof String || o instanceof Number || o instanceof Boolean
				|| o instanceof Character || o instanceof Date || o.getClass().isArray() || o instanceof Enum)
			return o;
		return new HostCom(o.getClass().getSimpleName(), o, false);
	}

	private static String key(String name, Object[] args) {
		if (args == null || args.length == 0)
			return name.toLowerCase();
		String index = String.valueOf(args[0] instanceof HostObject ? "~" + ((HostObject) args[0]).id : args[0]);
		return name.toLowerCase() + "\n" + (index.startsWith("~") && index.length() >= 13 ? index.substring(0, 13) : index);
	}

	Object call(String name, Object... args) {
		Fn fn = functions.get(name.toLowerCase());
		if (fn != null)
			return fn.call(args == null ? new Object[0] : args);
		Method m = target == null ? null : method(target, name, args.length);
		if (m != null) {
			try {
				return wrap(m.invoke(target, arguments(m.getParameterTypes(), args)));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(kind + "." + name, e.getCause() != null ? e.getCause() : e);
			}
		}
		String key = properties.containsKey(key(name, args)) ? key(name, args) : name.toLowerCase();
		if (open || properties.containsKey(key))
			return wrap(properties.get(key));
		throw new UnsupportedOperationException(kind + "." + name + " is not in the host stand-in (add it in HostFunctions)");
	}

	/** A put with indexes comes as (name, index…, value): the value is kept under the name and the first index (a "put" function gets the indexes and the value). */
	void put(String name, Object value, Object... args) {
		Object v = args == null || args.length == 0 ? value : args[args.length - 1];
		Fn fn = functions.get(("put " + name).toLowerCase());
		if (fn != null) {
			Object[] all = new Object[(args == null ? 0 : args.length) + 1];
			all[0] = value;
			System.arraycopy(args == null ? new Object[0] : args, 0, all, 1, all.length - 1);
			fn.call(all);
			return;
		}
		properties.put(key(name, v == value ? null : new Object[] { value }), v);
	}

	/** The public method of that name (in any case) and number of parameters. */
	static Method method(Object target, String name, int count) {
		for (Method m : target.getClass().getMethods())
			if (m.getName().equalsIgnoreCase(name) && m.getParameterCount() == count)
				return m;
		return null;
	}

	/** Arguments for a Java method: numbers to the number type asked, COM objects over Java objects back to these, Java objects to a COM object where one is asked. */
	static Object[] arguments(Class<?>[] types, Object[] args) {
		Object[] out = new Object[types.length];
		for (int i = 0; i < types.length; i++) {
			Object a = args[i];
			Class<?> t = types[i];
			if (a instanceof HostCom && ((HostCom) a).target != null && !t.isInstance(a))
				a = ((HostCom) a).target;
			else if (a != null && !t.isInstance(a) && t.isAssignableFrom(HostCom.class))
				a = wrap(a);
			if (a instanceof Number && (t == int.class || t == Integer.class))
				a = ((Number) a).intValue();
			else if (a instanceof Number && (t == long.class || t == Long.class))
				a = ((Number) a).longValue();
			else if (a instanceof Number && (t == double.class || t == Double.class))
				a = ((Number) a).doubleValue();
			else if (a instanceof String && (t == boolean.class || t == Boolean.class))
				a = Boolean.valueOf((String) a);
			out[i] = a;
		}
		return out;
	}

	@Override
	public Object invokeFunction(String name, Object... args) {
		return call(name, args);
	}

	@Override
	public void invokeMethod(String name, Object... args) {
		call(name, args);
	}

	@Override
	public Object invokePropertyGet(String name, Object... args) {
		return call(name, args);
	}

	@Override
	public void invokePropertyPut(String name, Object value, Object... args) {
		put(name, value, args);
	}

	@Override
	public boolean isMemberName(String name) {
		return functions.containsKey(name.toLowerCase()) || properties.containsKey(name.toLowerCase())
				|| (target != null && java.util.Arrays.stream(target.getClass().getMethods()).anyMatch(m -> m.getName().equalsIgnoreCase(name)));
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
		return kind + (target != null ? "(" + target + ")" : properties.toString());
	}
}
