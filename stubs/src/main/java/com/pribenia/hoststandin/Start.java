/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the start, doing the host's part only (load a repository, call the project).
 */
package com.pribenia.hoststandin;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaGenerationContext;
import com.pribenia.modeling.api.util.MegaPropertyPage;
import com.pribenia.modeling.api.util.MegaPropertyPageComponent;
import com.pribenia.modeling.api.util.MegaPropertyPageStandard;

/**
 * <pre>
 * Start &lt;repository.json&gt; report &lt;object id&gt; &lt;HTML|PDF|XLS&gt; &lt;output file&gt;
 * Start &lt;repository.json&gt; macro &lt;class&gt; &lt;method&gt; [argument…]
 * </pre>
 * report: as the host does, AnalysisPlugin.newAnalysisFromMegaInstance(object, false), then
 * Analysis.Generate(format, the generation context, null); the result (a file's path, or the document's
 * text) goes to the output file. macro: calls the public method of that name and number of
 * parameters, on a new instance unless it is static; an argument is passed as: "root" the root, "env"
 * the environment, "context" a new property bag, "null" null, "page:&lt;id&gt;[:&lt;control&gt;[=&lt;value&gt;]]" a
 * property page on that object (that control with that value having the focus; where the parameter is a wizard
 * context, the context of a wizard on that object, its template), a date (yyyy/mm/dd) where the
 * parameter is a Date, ids separated by commas (or none) a selection of these objects where it is a collection, an id
 * (~xxxxxxxxxxxx… or 16 hex digits) that object, "true"/"false" a boolean, a number where the
 * parameter is a number, else the text. A macro of the project (a MegaMacro) gets its data first, as
 * the host hands it. The result is printed.
 */
public final class Start {

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: Start <repository.json> report <object id> <HTML|PDF|XLS> <output file>\n"
					+ "       Start <repository.json> macro <class> <method> [root|env|context|null|page:<id>[:<control>=<value>]|<id>|<value>]...");
			System.exit(2);
		}
		MegaRoot root = Repository.open(args[0]);
		if (args[1].equals("report") && args.length == 5)
			report(root, args[2], args[3], new File(args[4]));
		else if (args[1].equals("macro") && args.length >= 4)
			System.out.println(macro(root, args[2], args[3], java.util.Arrays.copyOfRange(args, 4, args.length)));
		else
			throw new IllegalArgumentException("unknown command: " + String.join(" ", args));
	}

	/** Generates the report of an object (an analysis or report object) in a format, into a file. */
	public static void report(MegaRoot root, String objectId, String format, File output) throws Exception {
		MegaObject object = root.getObjectFromID(objectId);
		if (!object.exists())
			throw new IllegalArgumentException("no object " + objectId + " in the repository");
		Class<?> pluginClass = Class.forName("com.pribenia.modeling.analysis.AnalysisPlugin");
		Object plugin = pluginClass.getDeclaredConstructor().newInstance();
		Object analysis = pluginClass.getMethod("newAnalysisFromMegaInstance", MegaObject.class, boolean.class).invoke(plugin, object, false);
		if (analysis == null)
			throw new IllegalStateException("the analysis could not be made (see errors.log in the work folder)");
		MegaGenerationContext context = new MegaGenerationContext(root.getContextObject("GenerationContext"));
		Object result = analysis.getClass().getMethod("Generate", String.class, MegaGenerationContext.class, Object.class)
				.invoke(analysis, format, context, null);
		File made = result == null ? null : new File(result.toString());
		if (made != null && made.isFile())
			Files.copy(made.toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
		else
			Files.writeString(output.toPath(), result == null ? "" : result.toString(), StandardCharsets.UTF_8);
	}

	/** Calls a hosted entry point by name, as the host calls report callbacks, macros, wizards, commands and pages. */
	public static Object macro(MegaRoot root, String className, String methodName, String... args) throws Exception {
		Class<?> c = Class.forName(className);
		for (Method m : c.getMethods()) {
			if (!m.getName().equals(methodName) || m.getParameterCount() != args.length)
				continue;
			Object[] values = new Object[args.length];
			for (int i = 0; i < args.length; i++)
				values[i] = argument(root, args[i], m.getParameterTypes()[i]);
			Object target = Modifier.isStatic(m.getModifiers()) ? null : HostPages.bind((HostRoot) root, c.getDeclaredConstructor().newInstance());
			return m.invoke(target, values);
		}
		throw new NoSuchMethodException(className + "." + methodName + " with " + args.length + " parameters");
	}

	/** A standard property page on an object, as the parameter takes it (the page's wrapper or the page). */
	private static Object page(MegaRoot root, String spec, Class<?> type) {
		String[] parts = spec.split(":", 2), focus = parts.length > 1 ? parts[1].split("=", 2) : new String[1];
		MegaCOMObject page = HostPages.page((HostObject) root.getObjectFromID(parts[0]), focus[0], focus.length > 1 ? focus[1] : null);
		if (type == com.pribenia.modeling.api.util.MegaWizardContext.class)
			return new com.pribenia.modeling.api.util.MegaWizardContext((MegaCOMObject) ((HostCom) page).call("Cookie", HostPages.META_WIZARD));
		if (MegaPropertyPageComponent.class.isAssignableFrom(type))
			return new MegaPropertyPageStandard(page);
		return type == MegaPropertyPage.class ? new MegaPropertyPage(page) : page;
	}

	private static Object argument(MegaRoot root, String a, Class<?> type) {
		if (a.equals("root"))
			return root;
		if (a.equals("env"))
			return root.currentEnvironment();
		if (a.equals("context"))
			return HostFunctions.bag();
		if (a.equals("null"))
			return null;
		if (a.startsWith("page:"))
			return page(root, a.substring(5), type);
		if (a.equals("true") || a.equals("false"))
			return Boolean.valueOf(a);
		if (type == java.util.Date.class)
			return Repository.date(a);
		if (type == com.pribenia.modeling.api.MegaCollection.class) {
			com.pribenia.modeling.api.MegaCollection c = root.getSelection("");
			for (String id : a.split(","))
				if (!id.isEmpty())
					c.insert(root.getObjectFromID(id));
			return c;
		}
		if (a.matches("~.{12}(\\[[^\\]]*\\])?|[0-9A-Fa-f]{16}") && ((HostRoot) root).repository.idOf(a) != null && (MegaCOMObject.class.isAssignableFrom(type) || type == Object.class))
			return root.getObjectFromID(a);
		if (type == int.class || type == Integer.class)
			return Integer.valueOf(a);
		if (type == double.class || type == Double.class)
			return Double.valueOf(a);
		return a;
	}
}
