/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the host functions that the project's code calls by name, and the COM objects that
 * the host makes by name, with no UI.
 */
package com.pribenia.hoststandin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.util.MegaCollectionScannerContext;
import com.pribenia.modeling.api.util.MegaPropertyPage;
import com.pribenia.modeling.api.util.MegaResources;
import com.pribenia.modeling.api.util.MegaWizardContext;

/**
 * The one place for the host's functions reached by name: {@code invokeFunction}, {@code invokeMethod},
 * {@code invokePropertyGet}, {@code callFunction} and {@code callMethod} on repository objects, the root,
 * collections, the environment, the toolkit and the site. A name written as an id
 * ({@code "~AfLYxbu47b00[WizardRun]"}) is found by its id, any other by its name in any case. To add a
 * function: one {@code on(...)} line below. A name not here throws UnsupportedOperationException.
 */
final class HostFunctions {

	interface Fn {
		Object call(Object self, Object[] args);
	}

	private static final Map<String, Fn> FUNCTIONS = new HashMap<>();

	private static void on(Fn fn, String... names) {
		for (String n : names)
			FUNCTIONS.put(key(n), fn);
	}

	/** A name written as an id ("~AfLYxbu47b00[WizardRun]") as its id, any other in lower case: the key of a function, a property or a control. */
	static String key(Object name) {
		String s = String.valueOf(name);
		return s.startsWith("~") && s.length() >= 13 ? s.substring(1, 13) : s.toLowerCase();
	}

	static {
		// repository objects and the root
		on((s, a) -> ((HostObject) s).isConfidential(), "isConfidential");
		on((s, a) -> classOf(s).repo().isA(classOf(s).id, metaclassOf(s, a[0])), "IsSubClassOf");
		on((s, a) -> classOf(s).repo().isA(metaclassOf(s, a[0]), classOf(s).id), "IsSuperClassOf");
		on((s, a) -> upperClasses(classOf(s)), "upperClasses");
		on((s, a) -> ((HostObject) s).getPath(), "getPath");
		on((s, a) -> a.length > 1 ? ((HostObject) s).getProp(a[0], String.valueOf(a[1])) : ((HostObject) s).getProp(a[0]), "getProp");
		on((s, a) -> objectPicture((HostObject) s, a.length > 0 ? (MegaCOMObject) a[0] : null), "GetObjectPicture");
		// a tree set's or graph set's result has its nodes from its creation (HostSets)
		on((s, a) -> null, "~OlZasAvQUXeS[LoadNodes]", "~61RF8uLYRfV5[LoadNodes]");
		on((s, a) -> objectFromPath((HostObject) s, String.valueOf(a[0])), "getObjectFromPath");
		on((s, a) -> ((HostObject) s).exists(), "exists");
		on((s, a) -> Boolean.TRUE, "isAvailable");
		on((s, a) -> ((HostObject) s).getRoot(), "getRoot");
		on((s, a) -> ((HostObject) s).getCollection(a[0], java.util.Arrays.copyOfRange(a, 1, a.length)), "GetCollection");
		on((s, a) -> contextObject((HostObject) s, a), "ContextObject");
		on((s, a) -> contextObject((HostObject) s, new Object[] { "Component" }), "Component");
		on((s, a) -> lock((HostObject) s), "protection", "~4p)tV1UQ)800[Protection]");
		on((s, a) -> "", "~v5OcIdPPGPUM[Lock]", "~(WYJE7LPG1E5[Unlock]");
		// the rights on an object (root: kind, object, metaclass) or on an attribute of this object: its "UIPermission" text, else all
		on((s, a) -> ((HostObject) (a.length == 3 ? ((HostObject) s).root().getObjectFromID(a[1]) : s)).prop("UIPermission").replaceFirst("^$", "CRUDA"), "~R2mHVReGFP46[GetUIPermission]");
		on((s, a) -> wizard((HostObject) s, a.length > 0 ? a[0] : null), "~AfLYxbu47b00[WizardRun]");
		on((s, a) -> {
			System.out.println("[MessageBox] " + (a.length > 0 ? a[0] : ""));
			return 1;
		}, "MessageBox", "~U7afnoxbAPw0[MessageBox]");
		on((s, a) -> {
			System.out.println("[PropertiesDialog] " + s + " " + (a.length > 0 ? a[0] : ""));
			return null;
		}, "PropertiesDialog");
		on((s, a) -> generationContext(((HostObject) s).root()), "~nl84731DDzvN[GenerationContextMethodCreate]");
		on((s, a) -> notification(((HostObject) s).root(), a), "~xqsP(RP4A9d1[CreateNotification]", "CreateNotification");
		on((s, a) -> ((HostObject) s).root().contextObjects.computeIfAbsent("DispatchJobs", k -> dispatchJobs()), "DispatchJobs");
		on((s, a) -> scheduler(((HostObject) s).root()), "SchedulerClient");
		on((s, a) -> {
			((HostObject) s).setProp("ContextString", a[0], null);
			return null;
		}, "~zdj0fUG4GXRM[SetContextString]");
		on((s, a) -> ((HostObject) s).prop("ContextString"), "~edj0QUG4G9RM[GetContextString]");
		on((s, a) -> excelExport(String.valueOf(a[0]), String.valueOf(a[1]), String.valueOf(a[2]), String.valueOf(a[3]), (MegaCollection) a[4]),
				"~N81HprunFnqN[ExcelExportJava]");
		on((s, a) -> HostDrawing.open((HostObject) s, a), "~JIQd0vPDz800[Drawing]");
		on((s, a) -> cost((HostObject) s, (Date) a[0], (Date) a[1], String.valueOf(a[2]), String.valueOf(a[3])), "~MTKQm0dgFHG2[CostObject]");
		// a panel of the desktop on an object (AddPanel(panel kind, title, …)), with no UI: Show prints its title
		on((s, a) -> new HostCom("Panel", null, false).set("Title", a[1]).on("IconMoniker", b -> null).on("Show", b -> {
			System.out.println("[Panel] " + a[1]);
			return null;
		}), "~2pGyZ5)wCf30[AddPanel]");
		// a tool of the desktop opened with its parameters: there is no desktop, the call is printed
		on((s, a) -> {
			System.out.println("[LaunchParameterizedTool] " + a[0]);
			return "";
		}, "LaunchParameterizedTool");
		on((s, a) -> nextScheduled(String.valueOf(a[0]), (java.util.Date) a[1], (Number) a[3]), "~EM5uQHEcGvTL[ProcessNextScheduledDateTime.Method.Implementation]");
		on((s, a) -> dateTimeToString(a[0], String.valueOf(a[1])), "~qPOxU((5G1V7[DateTimeToString]");
		on((s, a) -> HostCompare.open(((HostObject) s).root(), a.length > 0 ? a[0] : null), "OpenCompareTool");
		on((s, a) -> HostCompare.attributes((HostObject) s, "source"), "AttributeDiffSourceCollect");
		on((s, a) -> HostCompare.attributes((HostObject) s, "target"), "AttributeDiffTargetCollect");
		// modeling rules: whether an object meets a MetaTest, the application of a regulation to an object (HostRegulations)
		on((s, a) -> HostRegulations.test((HostObject) s, a[0]), "TestApply");
		on((s, a) -> HostRegulations.apply((HostObject) s, a[0]), "~HxuJz)qoK54I[RegulationApply]");
		// collections
		on((s, a) -> ((MegaCollection) s).size(), "size", "count");
		// the host's explorer on a collection, with no UI: the names of its objects are printed
		on((s, a) -> {
			StringBuilder names = new StringBuilder("[Explore]");
			for (MegaObject o : (MegaCollection) s)
				names.append(" ").append(o.getProp(Repository.NAME));
			System.out.println(names);
			return null;
		}, "Explore");
		on((s, a) -> ((MegaCollection) s).get(a[0]), "get", "item");
		on((s, a) -> {
			((MegaCollection) s).insert(a[0]);
			return null;
		}, "insert");
		on((s, a) -> ((MegaCollection) s).create(a), "create");
		on((s, a) -> instanceCreator((MegaCollection) s), "~GuX91iYt3z70[InstanceCreator]");
		// a commitment of updates on a collection: the in-memory repository applies updates at once, so unfreeze has nothing left to apply
		on((s, a) -> new HostCom("MegaCommitment", null, false).on("unfreeze", b -> null), "~wBslDRSaO9r2[Commitment.Implementation]");
		// environment, toolkit, site
		on((s, a) -> resources((HostEnvironment) s), "Resources");
		on((s, a) -> ((HostEnvironment) s).root.contextObjects.computeIfAbsent("ESC", k -> sessionCache()), "ESC");
		on((s, a) -> ((HostEnvironment) s).isReadOnlySession(), "IsReadOnlySession");
		on((s, a) -> {
			((HostEnvironment) s).setAsContext();
			return null;
		}, "SetAsContext");
		on((s, a) -> mailSender(((HostEnvironment.Toolkit) s).repository), "MegaMailSender");
		on((s, a) -> localeString(String.valueOf(a[0])), "getlocalestring");
		// currency amounts formatted in the currency of this machine's locale
		on((s, a) -> new HostCom("MegaCurrencyToolkit", null, false).on("format", b -> new HostEnvironment.Money().buildCurrency(((Number) b[0]).doubleValue(), null, null)),
				"currencyToolkit");
		on((s, a) -> htmlToPdf(String.valueOf(a[0]), String.valueOf(a[1])), "HTMLToPDF");
		on((s, a) -> debug(((HostEnvironment.Site) s).environment.repository), "Debug");
		on((s, a) -> {
			System.out.println("[execCmd] " + a[0] + " " + (a.length > 1 ? a[1] : ""));
			return null;
		}, "execCmd");
	}

	static boolean has(String name) {
		return FUNCTIONS.containsKey(key(name));
	}

	static Object call(Object self, String name, Object[] args) {
		Fn fn = FUNCTIONS.get(key(name));
		// a macro of the repository called on an object by its id: its InvokeOnObject(object, arguments…)
		Object macro = fn != null || !(self instanceof HostObject) ? null : ((HostObject) self).root().environment.getMacro(name);
		if (macro != null) {
			Object[] all = new Object[(args == null ? 0 : args.length) + 1];
			all[0] = self;
			System.arraycopy(args == null ? new Object[0] : args, 0, all, 1, all.length - 1);
			return ((HostCom) macro).call("InvokeOnObject", all);
		}
		if (fn == null)
			throw new UnsupportedOperationException("host function " + name + " on " + self.getClass().getSimpleName()
					+ " is not in the host stand-in (add it in HostFunctions)");
		return fn.call(self, args == null ? new Object[0] : args);
	}

	static void put(Object self, String name, Object value, Object[] args) {
		throw new UnsupportedOperationException("host property " + name + " is not in the host stand-in (add it in HostFunctions)");
	}

	/** The metaclasses of which a metaclass is a sub-metaclass, at any depth. */
	private static HostCollection upperClasses(HostObject metaclass) {
		List<HostObject> upper = new ArrayList<>();
		for (Repository.Obj m : metaclass.repo().extent(Repository.METACLASS))
			if (!m.id.equals(metaclass.id) && metaclass.repo().isA(metaclass.id, m.id))
				upper.add(metaclass.root().object(m.id));
		return new HostCollection(metaclass.root(), upper, null, null, null);
	}

	/** The metaclass of an object, or the object itself when it is a metaclass. */
	private static HostObject classOf(Object self) {
		HostObject o = (HostObject) self;
		return o.exists() && Repository.METACLASS.equals(o.obj.metaclass) ? o : (HostObject) o.getClassObject();
	}

	/** The metaclass that an argument names: its id in any form (a Double of getID() too), or its name. */
	private static String metaclassOf(Object self, Object ref) {
		return ref instanceof String ? classOf(self).repo().metaclassOf((String) ref) : classOf(self).repo().idOf(ref);
	}

	/** The picture of an object, the file in standard/ that its "picture" names, else its metaclass's, named by its hex id: with a generation context, copied to its folder (StdFileCopy) and named as there, else its path. */
	private static String objectPicture(HostObject self, MegaCOMObject context) {
		String file = self.prop("picture").isEmpty() ? classOf(self).getProp("~H20000000550[_HexaIdAbs]") + ".gif" : self.prop("picture");
		return context != null ? String.valueOf(context.invokeFunction("StdFileCopy", file)) : new File(new File(self.repo().workFolder, "standard"), file).getPath();
	}

	/** Reads back HostObject.getPath(): "~object", or "~source/~leg/~object" for the object reached through that link. */
	private static MegaObject objectFromPath(HostObject self, String path) {
		String[] parts = path.split("/");
		MegaObject found = self.root().getObjectFromID(parts[parts.length - 1]);
		if (parts.length == 3) {
			MegaObject source = self.root().getObjectFromID(parts[0]);
			found = source.getCollection(parts[1]).get(parts[2]);
		}
		return found;
	}

	/** ContextObject(name) reads, ContextObject(name, value) stores (the value "Nothing" removes) an object kept by name on the root or an object. */
	private static Object contextObject(HostObject self, Object[] a) {
		String name = String.valueOf(a[0]);
		String key = self instanceof HostRoot ? name : "~" + self.id + "\n" + name;
		Map<String, Object> store = self.root().contextObjects;
		if (a.length > 1) {
			if (a[1] == null || "Nothing".equals(a[1]))
				store.remove(key);
			else
				store.put(key, a[1]);
			return null;
		}
		if (name.equals("#Window"))
			store.computeIfAbsent(key, k -> progress());
		return HostCom.wrap(store.get(key));
	}

	/**
	 * CostObject(start, end, nature, type[, …]): the cost of an object over a period, a whole amount: each of its cost lines
	 * (of that Cost Nature and Cost Type when they are given) counts its "Amount" a year for the days of the period within
	 * the line's "Begin Date" and "End Date" (both optional, dates of the repository file).
	 */
	private static Integer cost(HostObject self, Date start, Date end, String nature, String type) {
		double total = 0;
		for (MegaObject line : self.getCollection("~6XLcIdveFzQI[Cost Line]")) {
			if (!nature.isEmpty() && !nature.equals(line.getProp("~rboX4tueFXZI[Cost Nature]")) || !type.isEmpty() && !type.equals(line.getProp("~FcoX8tueFvaI[Cost Type]")))
				continue;
			java.time.LocalDate from = day(start), to = day(end);
			if (!line.getProp("Begin Date").isEmpty() && from.isBefore(day(Repository.date(line.getProp("Begin Date")))))
				from = day(Repository.date(line.getProp("Begin Date")));
			if (!line.getProp("End Date").isEmpty() && to.isAfter(day(Repository.date(line.getProp("End Date")))))
				to = day(Repository.date(line.getProp("End Date")));
			if (!to.isBefore(from))
				total += Double.parseDouble(line.getProp("Amount")) * (java.time.temporal.ChronoUnit.DAYS.between(from, to) + 1) / 365;
		}
		return (int) Math.round(total);
	}

	private static java.time.LocalDate day(Date date) {
		return java.time.LocalDate.ofInstant(date.toInstant(), java.time.ZoneId.systemDefault());
	}

	// ---- COM objects made by name

	/** toolkit.createMegaObject(kind). */
	static Object create(Repository repository, String kind) {
		switch (kind) {
		case "MegaPropBag":
			return bag();
		case "MegaTextStream":
			return textStream();
		case "MegaSupervisionManager":
			return supervisionManager(repository);
		default:
			throw new UnsupportedOperationException("createMegaObject(" + kind + ") is not in the host stand-in (add it in HostFunctions)");
		}
	}

	/** A property bag: Dim(name) declares, invokePropertyPut sets, invokeFunction/invokePropertyGet read. */
	static HostCom bag() {
		HostCom bag = new HostCom("MegaPropBag", null, true);
		return bag.on("Dim", a -> {
			bag.properties.putIfAbsent(String.valueOf(a[0]).toLowerCase(), null);
			return null;
		});
	}

	/** A text file: open(path, mode, encoding) (mode "Append" appends), Write(text), WriteLine(text), Close(). */
	static HostCom textStream() {
		HostCom stream = new HostCom("MegaTextStream", null, false);
		Writer[] out = new Writer[1];
		return stream.on("open", a -> {
			String mode = a.length > 1 ? String.valueOf(a[1]) : "";
			String encoding = a.length > 2 ? String.valueOf(a[2]).replace("UTF8", "UTF-8") : "UTF-8";
			try {
				File file = new File(String.valueOf(a[0]));
				if (file.getParentFile() != null)
					file.getParentFile().mkdirs();
				out[0] = new OutputStreamWriter(new FileOutputStream(file, mode.contains("Append")),
						encoding.equalsIgnoreCase("Unicode") ? StandardCharsets.UTF_16LE : Charset.forName(encoding));
				return Boolean.TRUE;
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}).on("Write", a -> write(out[0], String.valueOf(a[0]))).on("WriteLine", a -> write(out[0], a[0] + "\r\n")).on("Close", a -> {
			try {
				out[0].close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return null;
		});
	}

	private static Object write(Writer out, String text) {
		try {
			out.write(text);
			return null;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The site's "Debug" object: ErrWrite and ExceptionReport append to errors.log, LogWrite to session.log, in the work folder. */
	static HostCom debug(Repository repository) {
		File errors = new File(repository.workFolder, "errors.log"), log = new File(repository.workFolder, "session.log");
		HostCom debug = new HostCom("Debug", null, false).set("ErrorLogFile", errors.getAbsolutePath())
				.set("ErrorLogPath", repository.workFolder.getAbsolutePath());
		return debug.on("ErrWrite", a -> append(errors, a[0])).on("ExceptionReport", a -> append(errors, String.valueOf(a[a.length - 1])))
				.on("LogWrite", a -> append(log, a[0] + "\r\n"));
	}

	private static Object append(File file, Object text) {
		try {
			Files.writeString(file.toPath(), String.valueOf(text), StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			return null;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The mail sender: Subject/Body/Sender/EnableHtml/DialogMode(value), lists Recipients/RecipientsCc/RecipientsBcc/Attachments with Insert; SMTPSend writes the mail to outbox/ in the work folder. */
	static HostCom mailSender(Repository repository) {
		HostCom mail = new HostCom("MegaMailSender", null, false);
		for (String field : new String[] { "Subject", "Body", "Sender", "EnableHtml", "DialogMode" })
			mail.on(field, a -> mail.set(field, a[0]));
		for (String list : new String[] { "Recipients", "RecipientsCc", "RecipientsBcc", "Attachments" }) {
			HostCom items = new HostCom(list, null, false);
			List<String> values = new ArrayList<>();
			items.on("Insert", a -> values.add(String.valueOf(a[0]))).on("Add", a -> values.add(String.valueOf(a[0])));
			mail.set(list + "-values", values).on(list, a -> items);
		}
		return mail.on("SMTPSend", a -> {
			try {
				MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
				if (mail.get("Sender") != null)
					m.setFrom(new InternetAddress(String.valueOf(mail.get("Sender"))));
				Message.RecipientType[] types = { Message.RecipientType.TO, Message.RecipientType.CC, Message.RecipientType.BCC };
				String[] lists = { "Recipients", "RecipientsCc", "RecipientsBcc" };
				for (int i = 0; i < 3; i++)
					for (Object to : (List<?>) mail.get(lists[i] + "-values"))
						m.addRecipients(types[i], String.valueOf(to));
				m.setSubject(String.valueOf(mail.get("Subject")), "UTF-8");
				MimeMultipart parts = new MimeMultipart();
				MimeBodyPart body = new MimeBodyPart();
				body.setText(String.valueOf(mail.get("Body")), "UTF-8", Boolean.TRUE.equals(mail.get("EnableHtml")) ? "html" : "plain");
				parts.addBodyPart(body);
				for (Object file : (List<?>) mail.get("Attachments-values")) {
					MimeBodyPart attachment = new MimeBodyPart();
					attachment.attachFile(String.valueOf(file));
					parts.addBodyPart(attachment);
				}
				m.setContent(parts);
				File outbox = new File(repository.workFolder, "outbox");
				outbox.mkdirs();
				try (OutputStream os = new FileOutputStream(new File(outbox, "mail-" + System.nanoTime() + ".eml"))) {
					m.writeTo(os);
				}
				return Boolean.TRUE;
			} catch (MessagingException | IOException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** CreateNotification(from, subject, body, recipients, objects): writes the notification to outbox/ in the work folder. */
	static Object notification(HostRoot root, Object[] a) {
		StringBuilder b = new StringBuilder("From: " + a[0] + "\r\nSubject: " + a[1]);
		for (int i = 3; i < 5; i++) {
			b.append(i == 3 ? "\r\nTo:" : "\r\nObjects:");
			for (MegaObject o : a[i] == null ? new ArrayList<MegaObject>() : (MegaCollection) a[i])
				b.append(" ").append(o.megaField());
		}
		File outbox = new File(root.repository.workFolder, "outbox");
		outbox.mkdirs();
		return append(new File(outbox, "notification-" + System.nanoTime() + ".txt"), b + "\r\n\r\n" + a[2]);
	}

	/** The jobs to run at the next dispatch: insert(macro id, context), Count, Item(i) = {macro id, context}. */
	static HostCom dispatchJobs() {
		List<String[]> jobs = new ArrayList<>();
		HostCom c = new HostCom("DispatchJobs", null, false);
		return c.on("insert", a -> jobs.add(new String[] { String.valueOf(a[0]), String.valueOf(a[1]) })).on("Count", a -> jobs.size())
				.on("Item", a -> jobs.get(((Number) a[0]).intValue() - 1));
	}

	/**
	 * The scheduler: NewTrigger makes a "System Trigger" object of the repository with its "Scheduled Job";
	 * AddTrigger(trigger, options) sets the trigger "Active" (the scheduler then runs the job's macro).
	 */
	static HostCom scheduler(HostRoot root) {
		Repository r = root.repository;
		HostCom c = new HostCom("SchedulerClient", null, false);
		return c.on("NewTrigger", a -> {
			MegaObject trigger = root.getCollection("System Trigger").create();
			trigger.getCollection(r.legOf("Scheduled Job", r.metaclassOf("System Trigger"))).create();
			return trigger;
		}).on("AddTrigger", a -> {
			((HostObject) a[0]).setProp("Active", "1");
			return Boolean.TRUE;
		});
	}

	/** An instance creator with no UI: Create() makes an object of the collection with the properties put ("Property", attribute, value) and gives its id. */
	static HostCom instanceCreator(MegaCollection collection) {
		HostCom creator = new HostCom("MegaInstanceCreator", null, true);
		return creator.on("Create", a -> {
			MegaObject created = collection.create();
			for (Map.Entry<String, Object> p : creator.properties.entrySet())
				if (p.getKey().startsWith("property\n"))
					created.setProp(p.getKey().substring(9), p.getValue(), null);
			return created.getID();
		});
	}

	/**
	 * The next run of a schedule. The stand-in's schedules are ISO 8601 repeating intervals
	 * ("R[n]/start/period", the period in days or more, or a time): the start at repeat number 0, else the
	 * date given plus the period; there is none more after n runs. Gives NoMoreScheduled,
	 * NextScheduledDateTime and RepeatNumber (the runs made with this one).
	 */
	static HostCom nextScheduled(String expression, java.util.Date current, Number repeat) {
		String[] p = expression.split("/");
		int done = repeat.intValue();
		java.time.ZonedDateTime next = done == 0 ? java.time.ZonedDateTime.parse(p[1])
				: current.toInstant().atZone(java.time.ZoneOffset.UTC).plus(p[2].contains("T") ? java.time.Duration.parse(p[2]) : java.time.Period.parse(p[2]));
		return new HostCom("ScheduledTriggerBase", null, false).set("NoMoreScheduled", p[0].length() > 1 && done >= Integer.parseInt(p[0].substring(1)))
				.set("NextScheduledDateTime", Date.from(next.toInstant())).set("RepeatNumber", (short) (done + 1));
	}

	/** A date (or the repository's text of one) in a format where y M d H h m s S are its fields and "\x" or any other character stands for itself; a format naming UTC gives the time in UTC. */
	static String dateTimeToString(Object date, String format) {
		StringBuilder pattern = new StringBuilder(), literal = new StringBuilder();
		for (int i = 0; i <= format.length(); i++) {
			char c = i < format.length() ? format.charAt(i) : 'y';
			if (c == '\\' && i + 1 < format.length())
				literal.append(format.charAt(++i));
			else if ("yMdHhmsS".indexOf(c) < 0)
				literal.append(c);
			else {
				pattern.append(literal.length() > 0 ? "'" + literal.toString().replace("'", "''") + "'" : "").append(i < format.length() ? c : "");
				literal.setLength(0);
			}
		}
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat(pattern.toString());
		if (format.contains("UTC"))
			f.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		return f.format(date instanceof Date ? (Date) date : Repository.date(String.valueOf(date)));
	}

	/** The supervision manager: EventCreate(name, type, level) gives an event whose Set(json) and Publish() append to supervision.log. */
	static HostCom supervisionManager(Repository repository) {
		File log = new File(repository.workFolder, "supervision.log");
		HostCom manager = new HostCom("MegaSupervisionManager", null, false);
		return manager.on("EventCreate", a -> {
			HostCom event = new HostCom("MegaSupervisionEvent", null, false).set("name", a[0]);
			return event.on("Set", b -> event.set("data", b[0]))
					.on("Publish", b -> append(log, new Date() + " " + event.get("name") + " " + event.get("data") + "\r\n"));
		}).on("EventDestroy", a -> null);
	}

	/** The environment's session cache: Set(key, value), Get(key) (null when absent), Touch(key) (whether the key is held). */
	static HostCom sessionCache() {
		Map<Object, Object> values = new HashMap<>();
		HostCom c = new HostCom("ESC", null, false);
		return c.on("Set", a -> values.put(a[0], a[1])).on("Get", a -> values.get(a[0])).on("Touch", a -> values.containsKey(a[0]));
	}

	/** A progress control with no UI: it keeps its range, position and text, and is never aborted. */
	static HostCom progress() {
		HostCom p = new HostCom("MegaProgressControl", null, true).set("Text", "").set("Status", "").set("Position", 0);
		for (String ignored : new String[] { "Create", "Destroy", "AddIcon", "SubPartEnter", "SubPartLeave", "SetGauge", "Abort" })
			p.on(ignored, a -> null);
		return p.on("SetRange", a -> p.set("Range", a[1])).on("IncrementRange", a -> p.set("Position", (Integer) p.get("Position") + ((Number) a[0]).intValue()))
				.on("IsAborted", a -> Boolean.FALSE).on("IsCancelable", a -> Boolean.FALSE);
	}

	/**
	 * The lock of an object, kept in its "LockedBy" property (a user id): Status 10 free, 30 held by the
	 * current user, 20 held by another (UpdateMessage names that user); Lock takes it unless another
	 * user holds it, Unlock, DestroyLock and RollbackLock free it when the current user holds it.
	 */
	static HostCom lock(HostObject object) {
		String me = object.repo().idOf(object.root().environment.getCurrentUserID());
		HostCom lock = new HostCom("MegaLock", null, false).set("LockDate", new Date()).set("UnlockDate", null).set("DestroyMessage", "");
		lock.on("Status", a -> object.prop("LockedBy").isEmpty() ? 10 : object.prop("LockedBy").equals(me) ? 30 : 20)
				.on("Active", a -> !object.prop("LockedBy").isEmpty())
				.on("LockerID", a -> object.root().getObjectFromID(object.prop("LockedBy")).getID())
				.on("UpdateMessage", a -> object.prop("LockedBy").isEmpty() ? "" : "Locked by "
						+ object.root().getObjectFromID(object.prop("LockedBy")).getProp(Repository.NAME));
		lock.on("Lock", a -> {
			if ((Integer) lock.call("Status") != 20)
				object.setProp("LockedBy", me);
			return (Integer) lock.call("Status") == 30;
		});
		for (String free : new String[] { "Unlock", "DestroyLock", "RollbackLock" })
			lock.on(free, a -> {
				if ((Integer) lock.call("Status") == 30)
					object.setProp("LockedBy", "");
				return (Integer) lock.call("Status") == 10;
			});
		return lock;
	}

	/**
	 * A wizard with no UI: Run() prints the wizard's name, drives the wizard's implementation where the file names one (drive), and
	 * ends (true unless the wizard stayed open or its context was aborted); its
	 * Context holds Template and the properties set. On an object (its template), a Property that its metaclass has
	 * is the template's: a leg is that collection (set: the template is linked to exactly those objects), an attribute
	 * its value; any other is kept in the context.
	 */
	static HostCom wizard(HostObject self, Object wizardId) {
		HostObject template = self instanceof HostRoot ? null : self;
		HostCom context = new HostCom("MegaWizardContext", null, true).set("Abort", false).set("Mode", 0)
				.set("Template", template).set("Wizard", self.root().getObjectFromID(wizardId));
		if (template != null)
			context.on("Property", a -> templateLeg(template, a[0]) != null ? template.getCollection(templateLeg(template, a[0]))
					: templateAttribute(template, a[0]) ? template.prop(a[0]) : context.get("property\n" + key(a[0])))
					.on("put Property", a -> {
						String leg = templateLeg(template, a[0]);
						Object value = a[a.length - 1];
						if (leg == null && templateAttribute(template, a[0]))
							template.setProp(a[0], value instanceof MegaObject ? ((MegaObject) value).megaUnnamedField() : value, null);
						else if (leg == null)
							context.set("property\n" + key(a[0]), value);
						else {
							for (MegaObject linked : template.getCollection(leg))
								linked.remove();
							for (MegaObject o : value instanceof MegaCollection ? (MegaCollection) value : List.of((MegaObject) value))
								template.getCollection(leg).add(o);
						}
						return null;
					});
		HostCom wizard = new HostCom("MegaWizard", null, false).set("Context", context);
		return wizard.on("Run", a -> {
			System.out.println("[Wizard] " + ((HostObject) context.get("Wizard")).prop(Repository.NAME));
			return drive(self, wizardId, context) && !Boolean.TRUE.equals(context.get("Abort"));
		}).on("runModeless", a -> null);
	}

	/**
	 * A wizard whose id is a macro of the file (its implementation; the ids of its pages in order, comma-separated, in its "Pages"
	 * prop) is driven as the host drives it with nobody at the screen, on one instance of the macro with the wizard's context:
	 * OnWizInitialize; then each page in turn that WizPageCheck does not answer 16 (inactive: skipped) is shown, a standard property
	 * page on the wizard's object (HostPages): OnWizNext from the page shown before, OnWizPageInitialize, the page taken as the code
	 * left it; then OnWizBeforeTerminate with the last page shown (null when none) and OnWizTerminate; each step that the
	 * implementation has, until the context is aborted. An out-parameter of 1 from OnWizBeforeTerminate stops the termination:
	 * the wizard stays open with the page's status message, printed, and nobody closes it (false: not terminated).
	 */
	private static boolean drive(HostObject self, Object wizardId, HostCom context) {
		HostRoot root = self.root();
		String id = wizardId == null ? null : root.repository.idOf(wizardId);
		HostCom macro = id == null ? null : (HostCom) root.environment.getMacro("~" + id);
		if (macro == null)
			return true;
		MegaWizardContext wizardContext = new MegaWizardContext(context);
		if (has(macro, "OnWizInitialize", 1))
			macro.call("OnWizInitialize", wizardContext);
		MegaPropertyPage shown = null;
		for (String pageId : root.object(id).prop("Pages").split(","))
			if (!pageId.isEmpty() && !wizardContext.abort()) {
				MegaPropertyPage page = new MegaPropertyPage(HostPages.page(self, null, null).set("GetID", pageId).set("SourceID", pageId));
				Integer[] state = { 0 };
				if (has(macro, "WizPageCheck", 3))
					macro.call("WizPageCheck", wizardContext, page, state);
				if (state[0] == 16)
					continue;
				if (shown != null && has(macro, "OnWizNext", 3))
					macro.call("OnWizNext", wizardContext, shown, page);
				if (!wizardContext.abort() && has(macro, "OnWizPageInitialize", 2))
					macro.call("OnWizPageInitialize", wizardContext, page);
				shown = page;
			}
		Integer[] stop = { 0 };
		if (!wizardContext.abort() && has(macro, "OnWizBeforeTerminate", 3))
			macro.call("OnWizBeforeTerminate", wizardContext, shown, stop);
		if (stop[0] == 1) {
			System.out.println("[StatusMessage] " + (shown == null ? "" : shown.basedObj.invokePropertyGet("StatusMessage")));
			return false;
		}
		if (!wizardContext.abort() && has(macro, "OnWizTerminate", 1))
			macro.call("OnWizTerminate", wizardContext);
		return true;
	}

	/** Whether a macro has that step: its class has the method, or it is a macro whose implementation fails (each call fails). */
	private static boolean has(HostCom macro, String name, int count) {
		return macro.target == null || HostCom.method(macro.target, name, count) != null;
	}

	/** Whether the template's metaclass has the attribute that a property names. */
	private static boolean templateAttribute(HostObject template, Object name) {
		return template.exists() && template.getClassObject().getCollection("Properties").get("~" + template.repo().attributeKey(name)).exists();
	}

	/** The leg of the template's metaclass that a property names, or null. */
	private static String templateLeg(HostObject template, Object name) {
		Repository r = template.repo();
		String leg = template.exists() ? r.legOf(String.valueOf(name), template.obj.metaclass) : null;
		return leg != null && r.legs.containsKey(leg) && r.isA(template.obj.metaclass, r.legs.get(leg).source) ? leg : null;
	}

	/**
	 * The host's Excel export of objects into a worksheet of a workbook file, by a template workbook as the
	 * plug-in's ExportTemplate writes it (the worksheet's column names in its first row, their attributes in
	 * the second, its MetaClass, MetaAssociationEnd and slave MetaClass in the third). The worksheet gets the
	 * column names, then a row for each object, or for a MetaAssociationEnd worksheet for each object linked to
	 * each one through it (read on the link). "Replace" writes a new workbook, "Append" adds the worksheet.
	 */
	static Object excelExport(String template, String file, String mode, String sheetName, MegaCollection objects) {
		try (Workbook t = WorkbookFactory.create(new File(template), null, true)) {
			Sheet parameters = t.getSheet(sheetName);
			Row header = parameters.getRow(0), bindings = parameters.getRow(2);
			List<String> attributes = new ArrayList<>();
			for (org.apache.poi.ss.usermodel.Cell c : parameters.getRow(1) != null ? parameters.getRow(1) : List.<org.apache.poi.ss.usermodel.Cell>of())
				attributes.add(c.getStringCellValue());
			org.apache.poi.ss.usermodel.Cell end = bindings == null ? null : bindings.getCell(1);
			File out = new File(file);
			boolean append = mode.equalsIgnoreCase("Append") && out.length() > 0;
			try (Workbook book = append ? WorkbookFactory.create(new ByteArrayInputStream(Files.readAllBytes(out.toPath())))
					: file.toLowerCase().endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook()) {
				Sheet sheet = book.createSheet(sheetName);
				Row names = sheet.createRow(0);
				for (org.apache.poi.ss.usermodel.Cell c : header != null ? header : List.<org.apache.poi.ss.usermodel.Cell>of())
					names.createCell(c.getColumnIndex()).setCellValue(c.getStringCellValue());
				for (MegaObject o : objects)
					for (MegaObject x : end == null || end.getStringCellValue().isEmpty() ? List.of(o) : o.getCollection("~" + end.getStringCellValue() + "[X]")) {
						Row row = sheet.createRow(sheet.getLastRowNum() + 1);
						for (int i = 0; i < attributes.size(); i++)
							row.createCell(i).setCellValue(x.getProp("~" + attributes.get(i) + "[X]"));
					}
				try (OutputStream os = new FileOutputStream(out)) {
					book.write(os);
				}
			}
			return null;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * HTMLToPDF(page, file): the HTML page laid out on A4 pages into a PDF file, by OpenPDF's HTML parser; scripts and
	 * styles are not shown. A picture in a paragraph stands in the flow of its text, scaled down to the text's width where wider.
	 */
	static Object htmlToPdf(String html, String file) {
		com.lowagie.text.Document document = new com.lowagie.text.Document(com.lowagie.text.PageSize.A4);
		try (OutputStream out = new FileOutputStream(file)) {
			com.lowagie.text.pdf.PdfWriter writer = com.lowagie.text.pdf.PdfWriter.getInstance(document, out);
			document.open();
			writer.setPageEmpty(false);
			String body = html.replaceAll("(?is)<(script|style)\\b.*?</\\1>", "").replaceAll("(?is)<!DOCTYPE[^>]*>", "");
			// a picture that is not there is left out, as a browser leaves it
			java.util.regex.Matcher img = java.util.regex.Pattern.compile("(?is)<img\\b[^>]*?src=\"([^\"]*)\"[^>]*>").matcher(body);
			StringBuffer shown = new StringBuffer();
			while (img.find())
				img.appendReplacement(shown, new File(img.group(1)).canRead() ? "$0" : "");
			body = img.appendTail(shown).toString();
			java.util.List<com.lowagie.text.Element> elements = com.lowagie.text.html.simpleparser.HTMLWorker.parseToList(new java.io.StringReader(body), null);
			inFlow(elements, document.right() - document.left());
			for (com.lowagie.text.Element element : elements)
				document.add(element);
			document.close();
		} catch (IOException e) {
			throw new IllegalStateException("HTMLToPDF " + file, e);
		}
		return null;
	}

	/** The pictures of these elements' phrases as their lines' own: each line as high as its pictures, a picture no wider than the text. */
	@SuppressWarnings("unchecked")
	static void inFlow(java.util.List<com.lowagie.text.Element> elements, float width) {
		for (int i = 0; i < elements.size(); i++)
			if (elements.get(i) instanceof com.lowagie.text.Chunk chunk && chunk.getImage() != null) {
				com.lowagie.text.Image picture = chunk.getImage();
				if (picture.getScaledWidth() > width)
					picture.scaleAbsolute(width, picture.getScaledHeight() * width / picture.getScaledWidth());
				elements.set(i, new com.lowagie.text.Chunk(picture, 0, 0, true));
			} else if (elements.get(i) instanceof java.util.List<?> phrase)
				inFlow((java.util.List<com.lowagie.text.Element>) phrase, width);
	}

	/** The generation context: its folder ("Path") is "generation" in the work folder; pages are named by the object's hex id. */
	static HostCom generationContext(HostRoot root) {
		Repository r = root.repository;
		File folder = new File(r.workFolder, "generation"), standard = new File(r.workFolder, "standard");
		folder.mkdirs();
		standard.mkdirs();
		HostCom c = new HostCom("GenerationContext", null, true).set("Path", folder.getAbsolutePath() + File.separator)
				.set("StdPath", standard.getAbsolutePath() + File.separator).set("StdPathWithoutUserData", standard.getAbsolutePath() + File.separator)
				.set("UserData", "").set("GenerationMode", 0).set("ResultType", "").set("Schedule", false).set("Cache", false)
				.set("Status", 0).set("WebSite", null);
		c.on("HtmlFile", a -> r.hex(r.idOf(a[0])) + ".htm");
		// ObjectURLBuild(…, "resource", file): the URL of a resource, copied from standard/ into the folder;
		// (…, "diagram", "file|options"): the URL of a picture written to StdPathWithoutUserData (standard/)
		c.on("ObjectURLBuild", a -> a.length > 3 && "resource".equals(a[2]) ? c.call("StdFileCopy", a[3])
				: a.length > 3 && "diagram".equals(a[2]) ? new File(standard, String.valueOf(a[3]).split("\\|")[0]).getPath() : c.call("HtmlFile", a[0]));
		c.on("StdFileCopy", a -> {
			File from = new File(standard, String.valueOf(a[0])), to = new File(folder, String.valueOf(a[0]));
			try {
				if (from.isFile() && !to.isFile()) {
					to.getParentFile().mkdirs();
					Files.copy(from.toPath(), to.toPath());
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			return String.valueOf(a[0]);
		});
		c.on("WebSite", a -> null);
		return c;
	}

	/**
	 * The environment's resources. Name(object, format): its Short Name for a "Short…" format, its
	 * GUI name for a "Gui…" one, else its Name; CodeTemplate(id, format): the template's text;
	 * Comment(object, format): its Comment; ScanCollection: each object of the collection handed to the
	 * scanner with a scanner context; workflow…(object, format): the "resources" entry of the file names a
	 * leg (the ids of the linked objects, comma-separated) or an attribute (its value) for that function
	 * and format.
	 */
	static HostCom resources(HostEnvironment env) {
		HostRoot root = env.root;
		Repository r = root.repository;
		HostCom res = new HostCom("Resources", null, false);
		res.on("Name", a -> {
			HostObject o = objectOf(root, a[0]);
			String format = a.length > 1 && a[1] != null ? a[1].toString().toLowerCase() : "";
			String shortName = o.prop(Repository.SHORT_NAME), gui = o.obj == null ? "" : o.obj.props.getOrDefault(Repository.GUI_NAME, "");
			return format.contains("short") && !shortName.isEmpty() ? shortName : format.contains("gui") && !gui.isEmpty() ? gui : o.prop(Repository.NAME);
		});
		res.on("CodeTemplate", a -> {
			HostObject template = objectOf(root, a[0]);
			return template.prop(template.exists() && template.obj.props.containsKey("text") ? "text" : Repository.NAME);
		});
		res.on("Comment", a -> objectOf(root, a[0]).prop(Repository.COMMENT));
		res.on("GUIText", a -> objectOf(root, a[0]).prop(Repository.NAME));
		res.on("GetSystemObjectProp", a -> ((StringBuffer) a[2]).append(objectOf(root, a[0]).prop(a[1])));
		res.on("PrivateProfile", a -> new HostAttribute.HostProfile(objectOf(root, a[0]).prop(a[1])));
		res.on("ScanCollection", a -> {
			MegaCollection items = a[1] instanceof MegaCollection ? (MegaCollection) a[1] : objectOf(root, a[0]).getCollection(a[1]);
			for (MegaObject item : items) {
				HostCom context = new HostCom("MegaCollectionScannerContext", null, false).set("object", item);
				context.on("Property", b -> ((HostObject) item).prop(b[0])).on("TargetProperty", b -> ((HostObject) item).prop(b[0]))
						.on("Abort", b -> context.set("aborted", true));
				((MegaResources.CollectionScanner) a[2]).OnItem(new MegaCollectionScannerContext(context), item.getID());
				if (Boolean.TRUE.equals(context.get("aborted")))
					break;
			}
			return null;
		});
		for (String function : new String[] { "workflowMetaclass", "workflowStatus", "workflowTransition", "workflowParticipant", "workflowCondition", "workflowAction" })
			res.on(function, a -> {
				String target = r.resources.get(Repository.entry(function, a[1]));
				if (target == null)
					throw new UnsupportedOperationException("resources " + function + " " + a[1] + ": no \"resources\" entry in the repository file");
				HostObject o = objectOf(root, a[0]);
				if (!r.legs.containsKey(r.legOf(target)))
					return o.prop(target);
				List<String> ids = new ArrayList<>();
				for (MegaObject linked : o.getCollection(r.legOf(target)))
					ids.add(((HostObject) linked).id);
				return String.join(",", ids);
			});
		return res;
	}

	/** The object that an argument names: an object, a scanner context (its object), or an id in either form. */
	private static HostObject objectOf(HostRoot root, Object o) {
		if (o instanceof MegaCollectionScannerContext)
			o = ((MegaCollectionScannerContext) o).basedObj;
		if (o instanceof HostCom && ((HostCom) o).get("object") != null)
			o = ((HostCom) o).get("object");
		return root.objectOf(o);
	}

	/** Locale strings of this machine, by the names the project's code asks. */
	private static String localeString(String name) {
		switch (name.toLowerCase()) {
		case "currencydecimalseparator":
			return HostEnvironment.Money.separator(true);
		case "currencygroupseparator":
			return HostEnvironment.Money.separator(false);
		case "currencysymbol":
			return new HostEnvironment.Money().getCurrencySymbol(null);
		case "currencypositivepattern":
			return String.valueOf(new HostEnvironment.Money().getCurrencyPositivePattern(null));
		case "windate":
			// the Windows short-date form of this machine's locale: its short date with the year in four digits ("M/d/yyyy", "dd/MM/yyyy")
			return ((java.text.SimpleDateFormat) java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT)).toPattern().replaceAll("y+", "yyyy");
		default:
			throw new UnsupportedOperationException("getlocalestring " + name + " is not in the host stand-in (add it in HostFunctions)");
		}
	}

	/** A palette from the file's "palettes" entry for that palette type: Count, Item(i or color id) with ColorId, DisplayValue, RGBValue. */
	static MegaCOMObject palette(Repository repository, String paletteType) {
		JSONArray colors = repository.palettes.getOrDefault(paletteType, new JSONArray());
		HostCom palette = new HostCom("MegaPalette", null, false);
		return palette.on("Count", a -> colors.length()).on("Item", a -> {
			JSONObject c = null;
			for (int i = 0; i < colors.length(); i++)
				if (a[0] instanceof Number ? i == ((Number) a[0]).intValue() - 1 : colors.getJSONObject(i).optString("id").equals(a[0]))
					c = colors.getJSONObject(i);
			return c == null ? null : new HostCom("MegaPaletteColor", null, false).set("ColorId", c.optString("id"))
					.set("DisplayValue", c.optString("display")).set("RGBValue", c.optInt("rgb"));
		});
	}
}
