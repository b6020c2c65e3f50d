/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the start, doing the host's part only (load a repository, call the project).
 */
package com.pribenia.hoststandin;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicOptionPaneUI;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.jni.MegaDrawingProxy;
import com.pribenia.modeling.api.util.MegaGenerationContext;
import com.pribenia.modeling.api.util.MegaPropertyPage;
import com.pribenia.modeling.api.util.MegaPropertyPageComponent;
import com.pribenia.modeling.api.util.MegaPropertyPageStandard;

/**
 * <pre>
 * Start &lt;repository.json&gt; report &lt;object id&gt; &lt;HTML|PDF|XLS|JSON&gt; &lt;output file&gt; [generation mode]
 * Start &lt;repository.json&gt; xmlreport &lt;file.xml&gt; &lt;HTML|PDF|XLS|JSON&gt; &lt;output file&gt; [generation mode]
 * Start &lt;repository.json&gt; macro &lt;class&gt; &lt;method&gt; [argument…]
 * </pre>
 * report: as the host does, AnalysisPlugin.newAnalysisFromMegaInstance(object, false), then
 * Analysis.Generate(format, the generation context, null); the result (a file's path, or the document's
 * text) goes to the output file. A parameter value of the object whose "comparison" names a second
 * repository file is handed in as the host hands a comparison: the compare tool of this repository with
 * that one. xmlreport: the same for an analysis given as XML (AnalysisPlugin.newAnalysisFromXMLString).
 * The generation mode (GenerationMode of the generation context) is 0 (desktop) unless given (1 web site,
 * 4 web front-end). macro: calls the public method of that name and number of
 * parameters, on a new instance unless it is static (made by its constructor without parameters, else by
 * the one that takes the host's context object, the generation context); an argument is passed as: "root" the root, "env"
 * the environment, "context" a new property bag (where the parameter is a MegaGenerationContext, the generation context
 * that report uses), "null" null, "page:&lt;id&gt;[:&lt;control&gt;[=&lt;value&gt;]]" a
 * property page on that object (that control with that value having the focus; where the parameter is a wizard
 * context, the context of a wizard on that object, its template), "drawing:&lt;id&gt;" that object's drawing,
 * "response:&lt;file&gt;" the host's response to a web request (what is written to it goes to that file, a char a byte), a date
 * (yyyy/mm/dd) where the parameter is a Date, ids separated by commas (or none) a selection of these objects where it
 * is a collection, the texts separated by commas where it is a String[], a new StringBuffer holding the text or a new
 * array of one element (the argument) where it is a StringBuffer or another array (out-parameters, printed after the
 * call as "out &lt;n&gt;: &lt;value&gt;"), an id
 * (~xxxxxxxxxxxx… or 16 hex digits) that object, "true"/"false" a boolean, a number where the
 * parameter is a number, else the text. A macro of the project (a MegaMacro) gets its data first, as
 * the host hands it. The result is printed (a collection as its objects, one a line).
 */
public final class Start {

	static {
		UIManager.put("OptionPaneUI", MessageBox.class.getName());
		UIManager.put(MessageBox.class.getName(), MessageBox.class);
	}

	/** A Swing message dialog that the code opens, printed as "[MessageBox] &lt;message&gt;" as it is made, as the host's message boxes are: nobody is at the screen. */
	public static class MessageBox extends BasicOptionPaneUI {
		public static ComponentUI createUI(JComponent pane) {
			System.out.println("[MessageBox] " + ((JOptionPane) pane).getMessage());
			return new MessageBox();
		}
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: Start <repository.json> report <object id> <HTML|PDF|XLS|JSON> <output file> [mode]\n"
					+ "       Start <repository.json> xmlreport <file.xml> <HTML|PDF|XLS|JSON> <output file> [mode]\n"
					+ "       Start <repository.json> macro <class> <method> [root|env|context|null|page:<id>[:<control>=<value>]|drawing:<id>|response:<file>|<id>|<value>]...");
			System.exit(2);
		}
		MegaRoot root = Repository.open(args[0]);
		if (args[1].matches("report|xmlreport") && (args.length == 5 || args.length == 6)) {
			context(root).invokePropertyPut("GenerationMode", args.length > 5 ? Integer.parseInt(args[5]) : 0);
			if (args[1].equals("report"))
				report(root, args[2], args[3], new File(args[4]));
			else
				xmlReport(root, new File(args[2]), args[3], new File(args[4]));
		} else if (args[1].equals("macro") && args.length >= 4)
			System.out.println(macro(root, args[2], args[3], java.util.Arrays.copyOfRange(args, 4, args.length)));
		else
			throw new IllegalArgumentException("unknown command: " + String.join(" ", args));
	}

	/**
	 * Generates the report of an object (an analysis or report object) in a format, into a file. An object with a
	 * parameter value whose "comparison" names a second repository file is generated as the host generates a
	 * comparison: an analysis of its chapters (AnalysisPlugin.newAnalysisFromReportArray) with the compare tool of
	 * this repository with that one, after CompareAll, as that parameter's value.
	 */
	public static void report(MegaRoot root, String objectId, String format, File output) throws Exception {
		MegaObject object = root.getObjectFromID(objectId);
		if (!object.exists())
			throw new IllegalArgumentException("no object " + objectId + " in the repository");
		Object plugin = plugin(), analysis;
		List<MegaObject> comparisons = new ArrayList<>();
		for (MegaObject value : object.getCollection("~ZzHXMOuE3HQ0[Analysis Parameter Value]"))
			if (!value.getProp("comparison").isEmpty())
				comparisons.add(value);
		if (comparisons.isEmpty())
			analysis = plugin.getClass().getMethod("newAnalysisFromMegaInstance", MegaObject.class, boolean.class).invoke(plugin, object, false);
		else {
			List<String> chapters = new ArrayList<>();
			for (MegaObject chapter : object.getCollection("~sJiRfC8A6Xg0[Analysis Report]"))
				chapters.add(chapter.megaField());
			analysis = plugin.getClass().getMethod("newAnalysisFromReportArray", String[].class, MegaRoot.class).invoke(plugin, chapters.toArray(new String[0]), root);
		}
		for (MegaObject value : comparisons)
			if (analysis != null) {
				MegaCOMObject compare = (MegaCOMObject) root.invokeFunction("OpenCompareTool", value.getProp("comparison"));
				compare.invokeMethod("CompareAll");
				analysis.getClass().getMethod("addCOMParameter", MegaObject.class, MegaCOMObject.class)
						.invoke(analysis, value.getCollection("~d(HXXOuE3rT0[Valuated Analysis Parameter]").get(1), compare);
			}
		generate(root, analysis, format, output);
	}

	/** Generates an analysis given as XML (a studio V2 report) in a format, into a file, as the host does: AnalysisPlugin.newAnalysisFromXMLString, then Generate. */
	public static void xmlReport(MegaRoot root, File xml, String format, File output) throws Exception {
		Object plugin = plugin();
		generate(root, plugin.getClass().getMethod("newAnalysisFromXMLString", MegaRoot.class, String.class)
				.invoke(plugin, root, Files.readString(xml.toPath(), StandardCharsets.UTF_8)), format, output);
	}

	/** A new instance of the host's entry to the report engine (AnalysisPlugin). */
	static Object plugin() throws ReflectiveOperationException {
		return Class.forName("com.pribenia.modeling.analysis.AnalysisPlugin").getDeclaredConstructor().newInstance();
	}

	/** The generation context of the host's generations (the root's "GenerationContext": its folders in the work folder). */
	private static MegaGenerationContext context(MegaRoot root) {
		return new MegaGenerationContext(root.getContextObject("GenerationContext"));
	}

	/** Generates an analysis in a format with the generation context, into a file (the file that it made, or else the document's text). */
	private static void generate(MegaRoot root, Object analysis, String format, File output) throws Exception {
		Object result = generated(root, analysis, format);
		File made = result == null ? null : new File(result.toString());
		if (made != null && made.isFile())
			Files.copy(made.toPath(), output.toPath(), StandardCopyOption.REPLACE_EXISTING);
		else
			Files.writeString(output.toPath(), result == null ? "" : result.toString(), StandardCharsets.UTF_8);
	}

	/** What Analysis.Generate gives for an analysis in a format with the generation context: the path of the file that it made, or the document's text. */
	static Object generated(MegaRoot root, Object analysis, String format) throws ReflectiveOperationException {
		if (analysis == null)
			throw new IllegalStateException("the analysis could not be made (see errors.log in the work folder)");
		return analysis.getClass().getMethod("Generate", String.class, MegaGenerationContext.class, Object.class)
				.invoke(analysis, format, context(root), null);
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
			Object target = Modifier.isStatic(m.getModifiers()) ? null : HostPages.bind((HostRoot) root, instance(root, c));
			Object result = m.invoke(target, values);
			for (int i = 0; i < values.length; i++)
				if (args[i].startsWith("response:"))
					((HostCom) values[i]).call("Close");
				else if (values[i] instanceof StringBuffer || values[i] != null && values[i].getClass().isArray() && !(values[i] instanceof String[])) {
					String value = java.util.Arrays.deepToString(new Object[] { values[i] });
					System.out.println("out " + (i + 1) + ": " + value.substring(1, value.length() - 1));
				}
			return result;
		}
		throw new NoSuchMethodException(className + "." + methodName + " with " + args.length + " parameters");
	}

	/** A new instance of a class: by its constructor without parameters, else by the public one that takes the host's context object. */
	private static Object instance(MegaRoot root, Class<?> c) throws Exception {
		try {
			return c.getDeclaredConstructor().newInstance();
		} catch (NoSuchMethodException e) {
			return c.getConstructor(MegaCOMObject.class).newInstance(root.getContextObject("GenerationContext"));
		}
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
			return type == MegaGenerationContext.class ? context(root) : HostFunctions.bag();
		if (a.equals("null"))
			return null;
		if (a.startsWith("page:"))
			return page(root, a.substring(5), type);
		if (a.startsWith("drawing:"))
			return new MegaDrawingProxy(root.getObjectFromID(a.substring(8)));
		if (a.startsWith("response:")) {
			HostCom response = HostFunctions.textStream();
			response.call("open", a.substring(9), "", "ISO-8859-1");
			return response;
		}
		if (type == StringBuffer.class)
			return new StringBuffer(a);
		if (type == String[].class)
			return a.isEmpty() ? new String[0] : a.split(",");
		if (type.isArray()) {
			Object array = Array.newInstance(type.getComponentType(), 1);
			Array.set(array, 0, argument(root, a, type.getComponentType()));
			return array;
		}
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
