/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the session's environment, toolkit, site, language and currency, with no UI.
 */
package com.pribenia.hoststandin;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCurrency;
import com.pribenia.modeling.api.MegaLanguage;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaSite;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.modeling.api.jni.ComObjectProxy;
import com.pribenia.modeling.api.jni.MegaCurrencyProxy;
import com.pribenia.modeling.api.jni.MegaCurrentEnvironmentProxy;
import com.pribenia.modeling.api.jni.MegaLanguageProxy;
import com.pribenia.modeling.api.jni.MegaSiteProxy;
import com.pribenia.modeling.api.jni.MegaToolkitProxy;
import com.pribenia.modeling.api.jni.MegaVersionInformationProxy;
import com.pribenia.modeling.api.util.MegaPalette;

/**
 * The environment of the repository file: its current user, language and profile, user options,
 * macros (a macro names the Java class that implements it), and a work folder on this machine that
 * stands for the environment's, the site's and the generation's folders.
 */
public class HostEnvironment extends MegaCurrentEnvironmentProxy {

	final HostRoot root;
	final Repository repository;
	final Toolkit toolkit;
	final Site site;

	HostEnvironment(HostRoot root) {
		super(0);
		this.root = root;
		this.repository = root.repository;
		this.toolkit = new Toolkit(repository);
		this.site = new Site(this);
	}

	private Double id(String id) {
		return id == null ? null : repository.toDouble(id);
	}

	@Override
	public Object getCurrentUserID() {
		return id(repository.currentUser);
	}

	@Override
	public Double getCurrentUserNumID() {
		return (Double) getCurrentUserID();
	}

	@Override
	public Object getCurrentProfileID() {
		return id(repository.currentProfile);
	}

	@Override
	public Object getCurrentRoleID() {
		return id(repository.currentProfile);
	}

	@Override
	public Object getCurrentLanguageID() {
		return id(repository.currentLanguage);
	}

	@Override
	public String getCurrentLanguageName() {
		return getCurrentLanguage().getName();
	}

	@Override
	public MegaLanguage getCurrentLanguage() {
		return new Language(root.object(repository.currentLanguage));
	}

	/**
	 * The macro of that id, as a COM object over a new instance of the Java class it names (with its data, HostPages.bind); null when
	 * there is none. A class that can't be loaded gives what the host gives for a macro whose implementation fails: a macro that has
	 * no member, each call of which fails.
	 */
	@Override
	public Object getMacro(String id) {
		Repository.Obj macro = repository.objects.get(repository.idOf(id));
		if (macro == null || macro.javaClass == null)
			return null;
		try {
			return HostCom.wrap(HostPages.bind(root, Class.forName(macro.javaClass).getDeclaredConstructor().newInstance()));
		} catch (ReflectiveOperationException | LinkageError e) {
			return new HostCom("Macro", null, false) {
				@Override
				Object call(String name, Object... args) {
					throw new IllegalStateException("macro " + id + ": " + name + " fails, its implementation " + macro.javaClass + " can't be loaded", e);
				}
			};
		}
	}

	@Override
	public String getUserOption(String section, String key) {
		return repository.userOptions.getOrDefault(Repository.entry(section, key), "");
	}

	@Override
	public String getUserParameter(String section, String key) {
		return getUserOption(section, key);
	}

	@Override
	public void setUserParameter(String section, String key, String value) {
		repository.userOptions.put(Repository.entry(section, key), value);
	}

	@Override
	public String getPath() {
		return repository.workFolder.getAbsolutePath();
	}

	@Override
	public String getEnvironmentPath() {
		return getPath();
	}

	@Override
	public String getUserPath() {
		return new File(repository.workFolder, "user").getAbsolutePath();
	}

	/** A file of the site's standard web files, under "standard" in the work folder. */
	@Override
	public String getMegaFilePath(String name, Object language) {
		return new File(new File(repository.workFolder, "standard"), name).getAbsolutePath();
	}

	@Override
	public String getMegaFilePath(String name) {
		return getMegaFilePath(name, null);
	}

	@Override
	public boolean isAvailable(Object invariant) {
		return true;
	}

	@Override
	public boolean isWindowsMode() {
		return false;
	}

	@Override
	public boolean isReadOnlySession() {
		return false;
	}

	@Override
	public void setAsContext() {
	}

	@Override
	public MegaToolkit toolkit() {
		return toolkit;
	}

	@Override
	public MegaSite site() {
		return site;
	}

	@Override
	public MegaCOMObject getContext() {
		return HostFunctions.bag();
	}

	@Override
	public MegaObject currentSharedWorkArea() {
		return root.object(null);
	}

	@Override
	public MegaCurrency getCurrency() {
		return new Money();
	}

	/** The colors that the file lists under "palettes" for that palette type. */
	@Override
	public MegaPalette getCurrentPaletteColors(String paletteType) {
		return new MegaPalette(HostFunctions.palette(repository, repository.idOf(paletteType)));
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

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void release() {
	}

	/** Conversions between the two forms of an id, new ids, workstation parameters and the objects made by name. */
	public static class Toolkit extends MegaToolkitProxy {
		final Repository repository;

		Toolkit(Repository repository) {
			super(0);
			this.repository = repository;
		}

		private String key(Object id) {
			// an object's path ("~source/~leg/~object", as getPath gives) names the object it ends at, as getObjectFromID reads it
			if (id instanceof String && ((String) id).contains("/"))
				id = ((String) id).substring(((String) id).lastIndexOf('/') + 1);
			return repository.idOf(id);
		}

		/** The 16 hex digits of an id. */
		@Override
		public String getStringFromID(Object id) {
			return repository.hex(key(id));
		}

		/** The 12-character form of an id. */
		@Override
		public String getString64FromID(Object id) {
			return key(id);
		}

		@Override
		public Object getIDFromString(String id) {
			String k = repository.idOf(id);
			return k == null ? null : repository.toDouble(k);
		}

		@Override
		public Object generateID() {
			return repository.toDouble(repository.id64(repository.nextBits()));
		}

		@Override
		public boolean sameID(Object first, Object second) {
			String a = key(first);
			return a != null && a.equals(key(second));
		}

		@Override
		public String fieldID(Object id) {
			return "~" + key(id) + "[X]";
		}

		@Override
		public Object createMegaObject(Object kind) {
			return HostFunctions.create(repository, String.valueOf(kind));
		}

		@Override
		public ComObjectProxy getMegaTextStream() {
			return (ComObjectProxy) createMegaObject("MegaTextStream");
		}

		@Override
		public MegaCOMObject getMegaPropBag() {
			return (MegaCOMObject) createMegaObject("MegaPropBag");
		}

		@Override
		public String getWorkstationParameter(String section, String key) {
			return repository.workstationParameters.getOrDefault(Repository.entry(section, key), "");
		}

		@Override
		public void setWorkstationParameter(String section, String key, String value) {
			repository.workstationParameters.put(Repository.entry(section, key), value);
		}

		/** The text of the RTF (groups of destinations, control words and braces dropped), as HTML. */
		@Override
		public String convertRTFToHTML(MegaLanguage language, String rtf) {
			return html(rtf);
		}

		/** RTF or plain text as HTML: RTF gives its text, special characters are escaped, line ends become breaks. */
		static String html(String rtf) {
			String text = rtf == null ? "" : rtf;
			if (text.trim().startsWith("{\\rtf"))
				text = text.replaceAll("\\{\\\\\\*[^{}]*\\}", "").replaceAll("\\{\\\\(fonttbl|colortbl|stylesheet)(\\{[^{}]*\\}|[^{}])*\\}", "")
						.replaceAll("\\\\par[d]?\\s?", "\n").replaceAll("\\\\'([0-9a-fA-F]{2})", "\u0000$1").replaceAll("\\\\[a-z]+-?\\d* ?", "")
						.replaceAll("[{}]", "").trim();
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == '\u0000') {
					c = (char) Integer.parseInt(text.substring(i + 1, i + 3), 16);
					i += 2;
				}
				b.append(c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '&' ? "&amp;" : c == '\n' ? "<br/>" : String.valueOf(c));
			}
			return b.toString();
		}

		/** format "" or "date": the short date of this machine's locale; else a java.text.SimpleDateFormat pattern. */
		@Override
		public String getDateFormat(Date date, String format) {
			return (format == null || format.isEmpty() || format.equals("date") ? DateFormat.getDateInstance(DateFormat.SHORT) : new SimpleDateFormat(format)).format(date);
		}

		/** A command of the host's desktop (such as printing a file), with no UI: printed, and nothing is returned. */
		@Override
		public String executeCmd(String command, String arguments) {
			System.out.println("[executeCmd] " + command + " " + arguments);
			return "";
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
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void release() {
		}
	}

	/** The site: the "site" entry of the file (company, version) and the work folder; its "Debug" object writes the error log. */
	public static class Site extends MegaSiteProxy {
		final HostEnvironment environment;
		private final JSONObject json;

		Site(HostEnvironment environment) {
			super(0);
			this.environment = environment;
			this.json = environment.repository.site;
		}

		@Override
		public String getCompanyName() {
			return json.optString("company", "");
		}

		@Override
		public String getPath() {
			return environment.getPath();
		}

		@Override
		public String getStandardPath() {
			return new File(environment.repository.workFolder, "standard").getAbsolutePath();
		}

		@Override
		public String getUserPath() {
			return environment.getUserPath();
		}

		@Override
		public MegaLanguage getLanguage() {
			return environment.getCurrentLanguage();
		}

		@Override
		public MegaToolkit toolkit() {
			return environment.toolkit;
		}

		@Override
		public VersionInformation getVersionInformation() {
			return new MegaVersionInformationProxy(0) {
				@Override
				public String getName() {
					return json.optString("version", "host stand-in");
				}

				@Override
				public int getReleaseNumber() {
					return json.optInt("release", 0);
				}

				@Override
				public int getPatchNumber() {
					return json.optInt("patch", 0);
				}

				@Override
				public String getProp(Object key) {
					return json.optString(String.valueOf(key), "");
				}
			};
		}

		@Override
		public Object invokePropertyGet(String name, Object... args) {
			return HostFunctions.call(this, name, args);
		}

		@Override
		public Object invokeFunction(String name, Object... args) {
			return HostFunctions.call(this, name, args);
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void release() {
		}
	}

	/** The current language: a language object of the file (its Name, and "LocaleID" or else 1033). */
	static class Language extends MegaLanguageProxy {
		private final HostObject language;

		Language(HostObject language) {
			super(0);
			this.language = language;
		}

		@Override
		public String getName() {
			return language.exists() ? language.prop(Repository.NAME) : "English";
		}

		@Override
		public Object getObjectID() {
			return language.getID();
		}

		/** The language's COM functions are those of its object (getProp). */
		@Override
		public Object invokeFunction(String name, Object... args) {
			return language.invokeFunction(name, args);
		}

		@Override
		public int getLocaleID() {
			String id = language.prop("LocaleID");
			return id.isEmpty() ? 1033 : Integer.parseInt(id);
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void release() {
		}
	}

	/** Amounts in the currency of this machine's locale. */
	static class Money extends MegaCurrencyProxy {
		Money() {
			super(0);
		}

		@Override
		public String getCurrencySymbol(Object locale) {
			// the currency of the locale's number format: the generic sign when the locale names no country
			return NumberFormat.getCurrencyInstance().getCurrency().getSymbol();
		}

		@Override
		public Short getCurrencyPositivePattern(Object locale) {
			String p = ((java.text.DecimalFormat) NumberFormat.getCurrencyInstance()).toPattern().split(";")[0];
			return (short) (p.startsWith("\u00a4") ? (p.startsWith("\u00a4 ") ? 2 : 0) : (p.endsWith(" \u00a4") ? 3 : 1));
		}

		@Override
		public String buildCurrency(double amount, Object locale, Date date) {
			return NumberFormat.getCurrencyInstance().format(amount);
		}

		@Override
		public String getFormatedCurrency(String amount) {
			return NumberFormat.getCurrencyInstance().format(Double.parseDouble(amount));
		}

		static String separator(boolean decimal) {
			DecimalFormatSymbols s = DecimalFormatSymbols.getInstance();
			return String.valueOf(decimal ? s.getMonetaryDecimalSeparator() : s.getGroupingSeparator());
		}

		@Override
		public boolean isEmpty() {
			return false;
		}

		@Override
		public void release() {
		}
	}
}
