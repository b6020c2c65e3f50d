/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the native side of the API's JNI classes. The library that the build makes from
 * stubs/native/jnibridge.py (one C function per native method of the *JNI classes) hands every call to
 * call() below, which answers it with the stand-in's objects.
 */
package com.pribenia.hoststandin;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.LongFunction;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.jni.ComObjectProxy;

/**
 * A table of handles: each stand-in object that crosses the boundary gets a nonzero handle (its
 * {@code Native()}), and the API's proxies built on that handle reach it again here. Each proxy on a
 * handle holds it (NativeCast, AddRef, a handle returned to a proxy); Release and ExplicitRelease let go,
 * and a handle that nothing holds leaves the table (the object gets a new one when it crosses again).
 * A call on a handle goes to its object by the COM name that the JNI method encodes: a public method of
 * the object whose name matches a tail of the JNI name, in any case ({@code getGetID} → {@code getID},
 * {@code SectionsItem} → {@code item}, {@code ItemPutBrush} → {@code setBrush}), with trailing null
 * arguments dropped as needed; else the object's by-name dispatch ({@code invokeFunction}).
 */
public final class HostNatives {

	private static final Map<Long, Object> OBJECTS = new HashMap<>();
	private static final Map<Object, Long> HANDLES = new IdentityHashMap<>();
	private static final Map<Long, Integer> HOLDS = new HashMap<>();
	private static final String API_JNI = "com.pribenia.modeling.api.jni";
	private static final Object NONE = new Object();
	private static long last = 0x4853000000L;
	private static boolean loaded;

	private HostNatives() {
	}

	/** Loads the library that the build makes (target/native/libhoststandin.so, or the file that -Dhoststandin.native names). */
	static synchronized void load() {
		if (loaded)
			return;
		File library;
		try {
			File classes = new File(HostNatives.class.getProtectionDomain().getCodeSource().getLocation().toURI());
			library = new File(System.getProperty("hoststandin.native", new File(classes.getParentFile(), "native/libhoststandin.so").getPath()));
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		if (!library.isFile())
			throw new IllegalStateException("the host stand-in's native library is not built: " + library + " (mvn generate-sources makes it)");
		System.load(library.getAbsolutePath());
		loaded = true;
	}

	/** The handle of a stand-in object (a new one the first time). */
	static synchronized long handle(Object o) {
		Long h = HANDLES.get(o);
		if (h == null) {
			h = ++last;
			HANDLES.put(o, h);
			OBJECTS.put(h, o);
		}
		return h;
	}

	/** The object of a handle, or null. */
	static synchronized Object object(long h) {
		return OBJECTS.get(h);
	}

	private static synchronized void hold(long h, int n) {
		if (!OBJECTS.containsKey(h))
			return;
		int count = HOLDS.getOrDefault(h, 0) + n;
		if (count > 0) {
			HOLDS.put(h, count);
		} else {
			HOLDS.remove(h);
			HANDLES.remove(OBJECTS.remove(h));
		}
	}

	/** A proxy of the API on a stand-in object, as the host hands its objects to Java; null for null. */
	static <T> T proxy(Object o, LongFunction<T> proxy) {
		if (o == null)
			return null;
		long h = handleOf(o);
		hold(h, 1);
		return proxy.apply(h);
	}

	/** The handle of a value: that of a proxy on a handle, else the value's own. */
	private static long handleOf(Object o) {
		if (o instanceof ComObjectProxy && object(((ComObjectProxy) o).nativeObject()) != null)
			return ((ComObjectProxy) o).nativeObject();
		return handle(o);
	}

	/** A proxy on a handle stands for the handle's object, where that object is of the proxy's API types too. */
	private static Object unwrap(Object o) {
		Object target = o instanceof ComObjectProxy ? object(((ComObjectProxy) o).nativeObject()) : null;
		if (target == null)
			return o;
		for (Class<?> api : o.getClass().getInterfaces())
			if (!api.isInstance(target))
				return o;
		return target;
	}

	/** A long argument after the first is a handle: null for 0, the object of a known handle, else the number. */
	private static Object handleArgument(long h) {
		Object o = object(h);
		return h == 0 ? null : o != null ? o : Long.valueOf(h);
	}

	private static Object target(long h, String jni, String method) {
		Object o = object(h);
		if (o == null)
			throw new IllegalStateException(jni + "." + method + " on handle " + h + ": no host object behind it"
					+ (h == 0 ? " (a stand-in object that does not answer this member itself)" : " (released)"));
		return o;
	}

	/** The one entry of the native library: the call of a *JNI native method, its JNI descriptor and its arguments (primitives boxed). */
	public static Object call(String jni, String method, String descriptor, Object[] args) {
		List<Character> kinds = kinds(descriptor);
		Object[] in = new Object[Math.max(0, args.length - 1)];
		for (int i = 0; i < in.length; i++)
			in[i] = kinds.get(i + 1) == 'J' ? handleArgument((Long) args[i + 1]) : unwrap(args[i + 1]);
		Object result;
		if (jni.equals("MappModuleJNI"))
			result = module(method, args, in);
		else {
			long h = (Long) args[0];
			Object target = target(h, jni, method);
			result = invoke(target, candidates(method), in);
			if (result == NONE)
				result = byName(target, jni, method, in);
		}
		return result(result, descriptor.substring(descriptor.indexOf(')') + 1), jni + "." + method);
	}

	private static Object module(String method, Object[] args, Object[] in) {
		long h = args.length > 0 && args[0] instanceof Long ? (Long) args[0] : 0;
		switch (method) {
		case "Initialize":
		case "LeaveScope":
			return null;
		case "EnterScope":
			return 0;
		case "AddRef":
			hold(h, 1);
			return null;
		case "Release":
		case "ExplicitRelease":
			hold(h, -1);
			return null;
		case "ExplicitKeep":
			return h;
		case "NativeCast":
			if (object(h) == null)
				return 0L;
			hold(h, 1);
			return h;
		case "IsMemberName":
			Object t = target(h, "MappModuleJNI", method);
			return answersByName(t) ? ((MegaCOMObject) t).isMemberName((String) in[0]) : !methods(t, (String) in[0]).isEmpty();
		case "InvokeMethod":
		case "InvokeFunction":
		case "InvokePropertyGet":
		case "InvokePropertyPut":
			Object target = target(h, "MappModuleJNI", method);
			String name = (String) in[0];
			Object[] rest = trim(Arrays.copyOfRange(in, 1, in.length));
			if (answersByName(target)) {
				MegaCOMObject com = (MegaCOMObject) target;
				if (method.equals("InvokeMethod"))
					com.invokeMethod(name, rest);
				else if (method.equals("InvokePropertyPut"))
					com.invokePropertyPut(name, rest.length > 0 ? rest[0] : null, rest.length > 1 ? Arrays.copyOfRange(rest, 1, rest.length) : new Object[0]);
				else
					return method.equals("InvokeFunction") ? com.invokeFunction(name, rest) : com.invokePropertyGet(name, rest);
				return null;
			}
			Object r = invoke(target, List.of(method.equals("InvokePropertyPut") ? "set" + name : name), rest);
			if (r == NONE)
				throw new UnsupportedOperationException(name + " on " + target.getClass().getSimpleName() + " is not in the host stand-in");
			return r;
		default:
			throw new UnsupportedOperationException("MappModuleJNI." + method + " is not in the host stand-in (repositories open with Repository.open)");
		}
	}

	/** No method of the object fits: its by-name dispatch, as the host answers a member that it has no entry for. */
	private static Object byName(Object target, String jni, String method, Object[] in) {
		if (!answersByName(target))
			throw new UnsupportedOperationException(jni + "." + method + " on " + target.getClass().getSimpleName() + " is not in the host stand-in");
		Object[] args = trim(in);
		if ((method.equals("getCallFunction") || method.equals("CallMethod")) && args.length > 0)
			return ((MegaCOMObject) target).invokeFunction(String.valueOf(args[0]), Arrays.copyOfRange(args, 1, args.length));
		String name = method.startsWith("get") && method.length() > 3 && Character.isUpperCase(method.charAt(3)) ? method.substring(3) : method;
		return ((MegaCOMObject) target).invokeFunction(name, args);
	}

	/** Whether the object answers invokeFunction itself (a stand-in object), not through the proxy's natives. */
	private static boolean answersByName(Object o) {
		try {
			return o instanceof MegaCOMObject
					&& !o.getClass().getMethod("invokeFunction", String.class, Object[].class).getDeclaringClass().getName().startsWith(API_JNI);
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	/** The tails of a JNI method name at its word starts, longest first, each also as a getter (and "Put…" as "set…"). */
	static List<String> candidates(String method) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < method.length(); i++) {
			if (i > 0 && !(Character.isUpperCase(method.charAt(i)) && !Character.isUpperCase(method.charAt(i - 1))))
				continue;
			String tail = method.substring(i);
			out.add(tail);
			if (tail.startsWith("Put"))
				out.add("set" + tail.substring(3));
			else if (!tail.matches("(get|Get|set|Set|is|Is)[A-Z].*"))
				out.add("get" + tail);
		}
		return out;
	}

	/** The public methods of the stand-in object of that name (any case); not those that only the API's proxies declare. */
	private static List<Method> methods(Object target, String name) {
		List<Method> out = new ArrayList<>();
		for (Method m : target.getClass().getMethods()) {
			String owner = m.getDeclaringClass().getName();
			if (m.getName().equalsIgnoreCase(name) && !owner.startsWith(API_JNI) && m.getDeclaringClass() != Object.class)
				out.add(m);
		}
		return out;
	}

	/** Calls the first method that fits a candidate name and the arguments (trailing nulls dropped first); NONE when none fits. */
	private static Object invoke(Object target, List<String> names, Object[] args) {
		int trimmed = trim(args).length;
		for (String name : names) {
			List<Method> found = methods(target, name);
			for (int n = trimmed; n <= args.length; n++)
				for (Method m : found) {
					Object[] values = fit(m, Arrays.copyOf(args, n));
					if (values == null)
						continue;
					try {
						return m.invoke(target, values);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					} catch (InvocationTargetException e) {
						throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
								: new IllegalStateException(name + " on " + target.getClass().getSimpleName(), e.getCause());
					}
				}
		}
		return NONE;
	}

	/** The arguments as the method's parameters take them (varargs packed), or null when they do not fit. */
	private static Object[] fit(Method m, Object[] args) {
		Class<?>[] types = m.getParameterTypes();
		int fixed = m.isVarArgs() ? types.length - 1 : types.length;
		if (m.isVarArgs() ? args.length < fixed : args.length != fixed)
			return null;
		Object[] out = new Object[types.length];
		for (int i = 0; i < fixed; i++)
			if ((out[i] = convert(types[i], args[i])) == NONE)
				return null;
		if (m.isVarArgs()) {
			Class<?> component = types[fixed].getComponentType();
			Object rest = Array.newInstance(component, args.length - fixed);
			for (int i = fixed; i < args.length; i++) {
				Object v = convert(component, args[i]);
				if (v == NONE)
					return null;
				Array.set(rest, i - fixed, v);
			}
			out[fixed] = rest;
		}
		return out;
	}

	private static Object convert(Class<?> type, Object v) {
		if (v == null)
			return type.isPrimitive() ? NONE : null;
		if (v instanceof Number && (type == int.class || type == Integer.class))
			return ((Number) v).intValue();
		if (v instanceof Number && (type == long.class || type == Long.class))
			return ((Number) v).longValue();
		if (v instanceof Number && (type == short.class || type == Short.class))
			return ((Number) v).shortValue();
		if (v instanceof Number && (type == double.class || type == Double.class))
			return ((Number) v).doubleValue();
		if (v instanceof Number && (type == float.class || type == Float.class))
			return ((Number) v).floatValue();
		if (v instanceof Boolean && type == boolean.class)
			return v;
		return type.isInstance(v) ? v : NONE;
	}

	private static Object[] trim(Object[] args) {
		int n = args.length;
		while (n > 0 && args[n - 1] == null)
			n--;
		return Arrays.copyOf(args, n);
	}

	/** The first letter of each parameter's descriptor ('J' for a long, which is a handle after the first). */
	private static List<Character> kinds(String descriptor) {
		List<Character> out = new ArrayList<>();
		for (int i = 1; descriptor.charAt(i) != ')'; i++) {
			out.add(descriptor.charAt(i));
			while (descriptor.charAt(i) == '[')
				i++;
			if (descriptor.charAt(i) == 'L')
				i = descriptor.indexOf(';', i);
		}
		return out;
	}

	/** A result as the native method declares it: an object as its handle for a long, numbers and booleans boxed, objects of the declared class. */
	private static Object result(Object r, String type, String call) {
		switch (type.charAt(0)) {
		case 'V':
			return null;
		case 'J':
			if (r == null || r instanceof Long)
				return r == null ? 0L : r;
			long h = handleOf(r);
			hold(h, 1);
			return h;
		case 'Z':
			return r instanceof Number ? ((Number) r).doubleValue() != 0 : Boolean.TRUE.equals(r);
		case 'C':
			return r == null ? Character.valueOf('\0') : (Character) r;
		case 'L':
			if (r == null || type.equals("Ljava/lang/Object;"))
				return r;
			if (type.equals("Ljava/lang/String;"))
				return r.toString();
			try {
				return Class.forName(type.substring(1, type.length() - 1).replace('/', '.')).cast(r);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(call, e);
			}
		case '[':
			return r;
		default:
			return r == null ? 0 : r instanceof Boolean ? ((Boolean) r ? 1 : 0) : (Number) r;
		}
	}
}
