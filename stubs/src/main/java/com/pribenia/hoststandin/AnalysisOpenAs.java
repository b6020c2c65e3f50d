/*
 * Stand-in for the host (the modeling platform that loads this plug-in), for this project's runs and tests.
 * Not the host's code: the host's macro "Analysis.OpenAs.Macro", which makes a report object's document as a
 * file (OpenAnalysisAs, ExportAnalysis) for AnalysisPlugin.GenerateStream; bound to its macro id in the
 * repository file.
 */
package com.pribenia.hoststandin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringReader;

import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.rtf.RTFEditorKit;

import com.pribenia.modeling.api.MegaObject;

/** The documents are made by the project's engine (AnalysisPlugin, reached by name) in the generation folder of the work folder. */
public class AnalysisOpenAs {

	/** The report object's document in a format of the engine (PDF): AnalysisPlugin.newAnalysisFromMegaInstance, then Generate, as the start's report; the file's path. */
	public String OpenAnalysisAs(MegaObject report, String format) throws ReflectiveOperationException {
		Object plugin = Start.plugin();
		Object analysis = plugin.getClass().getMethod("newAnalysisFromMegaInstance", MegaObject.class, boolean.class).invoke(plugin, report, false);
		return (String) Start.generated(report.getRoot(), analysis, format);
	}

	/**
	 * The report object's export (RTF): the page of AnalysisPlugin.GeneratePDFAnalysisFromMegaInstance (made with the
	 * export macro's context), its text and emphasis written as RTF by the JDK's editor kits; the file's path.
	 */
	public String ExportAnalysis(MegaObject report, String format) throws Exception {
		Object plugin = Start.plugin();
		String page = (String) plugin.getClass().getMethod("GeneratePDFAnalysisFromMegaInstance", MegaObject.class).invoke(plugin, report);
		HTMLEditorKit html = new HTMLEditorKit();
		Document document = html.createDefaultDocument();
		html.read(new StringReader(page), document, 0);
		File file = new File(String.valueOf(report.getRoot().getContextObject("GenerationContext").invokePropertyGet("Path")),
				report.getProp("~H20000000550[_HexaIdAbs]") + "." + format.toLowerCase());
		try (OutputStream out = new FileOutputStream(file)) {
			new RTFEditorKit().write(out, document, 0, document.getLength());
		}
		return file.getPath();
	}
}
