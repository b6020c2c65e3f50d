/*
 * Builds an exchange-balance report of artifacts for each scoped architecture. getReportContent
 * collects the scoped artifacts and architectures. For each architecture it writes the name
 * through ExchangeToolbox, then adds either a no-artifact text or a one-dimension Dataset of
 * artifacts. The Dataset is paired with a View that carries intro and no-exchange texts and names
 * a renderer. Failures are logged through ErrorLogFormater, and the content built so far is
 * returned.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.exchange.ExchangeToolbox;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Generates the artifact exchange balance report.
 */

public class SV1ArtifactExchangeBalance implements AnalysisReportWithContext {
	/**
	 * scopeArtifact may be null, and that choice picks the branch below. The log session is closed
	 * in finally on every path.
	 */
	@SuppressWarnings("unchecked")
	public ReportContent getReportContent(MegaRoot p_root, Map<String, List<AnalysisParameter>> p_scope, Analysis p_analysis, Object p_selection) {
		ErrorLogFormater formater = new ErrorLogFormater();
		formater.openSession(p_root);
		formater.addSessionInfo("Component", "(Java) New Analysis Engine: SV1ArtifactExchangeBalance: getReportContent");
		ReportContent reportContent = new ReportContent("");
		try {
			List<AnalysisParameter> scopeArtifact = p_scope.get("EB9FF4084DAB9427");
			List<AnalysisParameter> scopeArchitecture = p_scope.get("EE4706ED4DA8385D");

			// Empty-query selections used as growable collections, filled by insert below.
			MegaCollection scopeArtifacts = p_root.getSelection("");
			MegaCollection scopeArchitecture_before = p_root.getSelection("");

			if (scopeArtifact != null) {
				for (AnalysisParameter ap_ArtifactParameter : scopeArtifact) {
					ArrayList<MegaObject> list = ap_ArtifactParameter.getValues();
					for (MegaObject mega : list) {
						scopeArtifacts.insert(mega);
					}
				}
			}

			for (AnalysisParameter ap_ArchitectureParameter : scopeArchitecture) {
				ArrayList<MegaObject> list = ap_ArchitectureParameter.getValues();
				for (MegaObject mega : list) {
					scopeArchitecture_before.insert(mega);
				}
			}

			// With no artifact scope, each architecture's own artifacts are reached through its
			// all-artifacts link.
			if (scopeArtifact == null) {
				// Collections are 1-based, so i runs from 1 to size inclusive; with three
				// architectures it visits 1, 2 and 3.
				for (int i = 1; i <= scopeArchitecture_before.size(); i++) {
					MegaObject current = scopeArchitecture_before.get(i);

					ExchangeToolbox.WriteArchitectureNameInReport(reportContent, scopeArchitecture_before, current);
					// Reset for each architecture so the dataset holds only this architecture's
					// artifacts; without the reset, artifacts would pile up across architectures.
					scopeArtifacts = p_root.getSelection("");
					scopeArtifacts.insert(current.getCollection("~FbEV7FO0AHL0[NAF - All Artifacts]", new Object[] { "~Z20000000D60[Short Name]" }));
					if (scopeArtifacts.size() == 0) {
						// adds the no artifact message
						reportContent.addText(new Text("~tN1E9wLbAXD3[No artifact has been retrieved in the architecture.]", true));
					} else {
						Dataset dataset = new Dataset("");
						Dimension dim = new Dimension("");
						dataset.addDimension(dim);

						// One dimension item per artifact, in collection order. Each item pairs
						// the artifact's field with the short-name property.
						for (int j = 1; j <= scopeArtifacts.size(); j++) {
							dim.addItem(new MegaObjectProperty(scopeArtifacts.get(Integer.valueOf(j)).megaField(), "~Z20000000D60[Short Name]"));
						}

						// addDataset returns the id the View uses to refer to the dataset, so the
						// dataset must be added before the view is built.
						int idDataset = reportContent.addDataset(dataset);
						View view = new View(idDataset);

						// adds the intro message
						view.addParameter("Intro of Report", "~ysjkc(hSB9G0[Artifact Balance Exchange Intro]");

						// adds the no exchanged message
						view.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");

						// adds a renderer name
						view.addRenderer("~HstyzmMmDbJC[exchangebalance]");

						// add the view in the report content
						reportContent.addView(view);

					}
				}
			} else {
				// With scoped artifacts, the same artifact set is used for every architecture.
				// Each architecture therefore gets an identical dataset under its own name.
				for (int i = 1; i <= scopeArchitecture_before.size(); i++) {

					MegaObject current = scopeArchitecture_before.get(i);

					ExchangeToolbox.WriteArchitectureNameInReport(reportContent, scopeArchitecture_before, current);
					// Reached only when every artifact parameter had an empty value list; the
					// message then repeats for each architecture.
					if (scopeArtifacts.size() == 0) {
						// adds the no artifact message
						reportContent.addText(new Text("~tN1E9wLbAXD3[No artifact has been retrieved in the architecture.]", true));
					} else {
						Dataset dataset = new Dataset("");

						Dimension dim = new Dimension("");
						dataset.addDimension(dim);

						for (int j = 1; j <= scopeArtifacts.size(); j++) {
							dim.addItem(new MegaObjectProperty(scopeArtifacts.get(Integer.valueOf(j)).megaField(), "~Z20000000D60[Short Name]"));
						}

						int idDataset = reportContent.addDataset(dataset);

						View view = new View(idDataset);

						// adds the intro message
						view.addParameter("Intro of Report", "~ysjkc(hSB9G0[Artifact Balance Exchange Intro]");

						// adds the no exchanged message
						view.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");

						// adds a renderer name
						view.addRenderer("~HstyzmMmDbJC[exchangebalance]");

						// add the view in the report content
						reportContent.addView(view);
					}
				}
			}
		} catch (Exception e) {
			formater.logMessage("Report generation failed:");
			formater.logMessage(e.toString());
			formater.logError(e);
		} finally {
			formater.closeSession();
		}
		return reportContent;
	}
}
