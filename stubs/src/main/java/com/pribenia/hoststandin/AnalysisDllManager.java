/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the host's macro "Analysis - dllManager", of which the code asks a builder of an
 * analysis's XML (newXmlAnalysisBuilder); bound to its macro id in the repository file.
 */
package com.pribenia.hoststandin;

/** The builder is the project's own XmlAnalysisBuilder, reached by name as the host reaches the project. */
public class AnalysisDllManager {

	/**
	 * A new XmlAnalysisBuilder. Its addAnalysisParameterValue is also taken with three arguments (the parameter,
	 * a text, the value), as the host's builder is called; the text, empty where the code calls it, is not read.
	 */
	public Object newXmlAnalysisBuilder() throws ReflectiveOperationException {
		HostCom plain = (HostCom) HostCom.wrap(Class.forName("com.pribenia.modeling.analysis.XmlAnalysisBuilder").getDeclaredConstructor().newInstance());
		return new HostCom(plain.kind, plain.target, false).on("addAnalysisParameterValue", a -> plain.call("addAnalysisParameterValue", a[0], a[a.length - 1]));
	}
}
