package com.pribenia.modeling.analysis.documentrenderers;

import com.pribenia.modeling.analysis.Analysis;

import java.lang.reflect.InvocationTargetException;

/**
 * Holds the analysis being generated (set by Analysis when it starts, read by the renderers) and
 * loads the classes named in the repository (report macros, document and view renderers,
 * drawing plugins).
 */
public class AnalysisSingleton {
	private static Analysis analysis = null;

	private AnalysisSingleton() {
	}

	public static void setAnalysis(Analysis a) {
		analysis = a;
	}

	public static Analysis getAnalysis() {
		return analysis;
	}

	/**
	 * Loads a class from its fully qualified name (callers turn a "x:com/a/B" object factory into
	 * "com.a.B"), through this plug-in's class loader, then the thread's context class loader.
	 * A name that neither knows is reported as an InvocationTargetException holding the
	 * ClassNotFoundException, which the callers catch with the instantiation failures.
	 */
	public static Class<?> getNamedClass(String sClassName) throws InvocationTargetException {
		String sName = sClassName;
		try {
			return Class.forName(sName, true, AnalysisSingleton.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			if (cl != null) {
				try {
					return Class.forName(sName, true, cl);
				} catch (ClassNotFoundException e2) {
					// reported below
				}
			}
			throw new InvocationTargetException(e, "Class not found: " + sName);
		}
	}
}
