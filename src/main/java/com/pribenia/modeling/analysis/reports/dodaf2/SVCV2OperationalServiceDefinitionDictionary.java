/*
 * Builds a dictionary report of operational service definitions from the analysis parameters.
 * getReportContent sorts each parameter value by its type into an architecture collection or a
 * protocol collection. writeObjectDictionary then chooses what to list: each architecture's
 * service definitions when no protocol was given, otherwise the protocols themselves.
 * initObjectDictionary gives every ObjectDictionary the same intro, title, empty-list text and
 * link columns before DictionaryDataSet writes it into the shared ReportContent. Failures are
 * logged, the log session is closed in all cases, and the content built so far is returned.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.gat.dictionary.DictionaryDataSet;
import com.pribenia.modeling.analysis.gat.dictionary.DictionaryLink;
import com.pribenia.modeling.analysis.gat.dictionary.ObjectDictionary;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields. Each call builds its own log session, collections and report content, so
 * nothing carries over between calls.
 */
public class SVCV2OperationalServiceDefinitionDictionary implements
		AnalysisReportWithContext {

	@Override
	public ReportContent getReportContent(MegaRoot root,
			Map<String, List<AnalysisParameter>> lParameters,
			Analysis analysis, Object context) {
		// The session is opened before the try so that the finally block can close it whatever
		// happens inside.
		ErrorLogFormater lErrorLog = new ErrorLogFormater();
		lErrorLog.openSession(root);
		lErrorLog.addSessionInfo("Component",
				"(Java) New Analysis Engine: SVCV2OperationalServiceDefinitionDictionary: getReportContent");
		ReportContent lReportContent = new ReportContent("");

		try {

			// These two selections are the targets for the parameter values sorted below, and both
			// are created with the Short Name argument.
			MegaCollection lArchitectures = root.getSelection(
					"~MtM3j)mX9zO0[Architectural Description]",
					new Object[] { "~Z20000000D60[Short Name]" });
			MegaCollection lProtocols = root.getSelection("~6pWx)vU6vq00[Protocol]",
					new Object[] { "~Z20000000D60[Short Name]" });

			// Parameter keys play no part, because only each value's type decides where it goes. A
			// value that is neither type is dropped, and an empty map leaves both collections as
			// created above.
			for (String lKey : lParameters.keySet()) {
				List<AnalysisParameter> lList = lParameters.get(lKey);
				Iterator<AnalysisParameter> lIt = lList.iterator();
				while (lIt.hasNext()) {
					AnalysisParameter lParam = lIt.next();
					ArrayList<MegaObject> lValues = lParam.getValues();
					for (MegaObject lValue : lValues) {
						// The architecture test runs first, so a value that passes both type tests
						// goes only into lArchitectures.
						if (lValue.getType("~MtM3j)mX9zO0[Architectural Description]").exists())
							lArchitectures.insert(lValue);
						else if (lValue.getType("~6pWx)vU6vq00[Protocol]").exists())
							lProtocols.insert(lValue);
					}
				}
			}

			// Any exception from here or from the sorting loop is caught below, so the caller
			// still receives the partly filled lReportContent.
			writeObjectDictionary(root, lArchitectures, lProtocols, lReportContent, analysis);

		} catch (Exception e) {
			lErrorLog.logMessage("Report generation failed:");
			lErrorLog.logMessage(e.toString());
			lErrorLog.logError(e);
		} finally {
			lErrorLog.closeSession();
		}
		return lReportContent;
	}

	/**
	 * Sets up the dictionary columns and is called for each new ObjectDictionary, so every block
	 * has the same layout. Links are added in this order: description, initiator roles,
	 * contributor roles, outcomes, service joint actions, operation joint actions.
	 */
	private void initObjectDictionary(ObjectDictionary lOD) {
		lOD.setIntro("~4vw7KlZmEnFN[Service Definition Intro]");
		lOD.setTitle("~qvw7nlZmEvGN[Service Definition List]");
		lOD.setNoObjectText("~Gww7xlZmE1IN[No Service Definition]");

		lOD.addLink(new DictionaryLink("~kTkgc2xCvaX0[Description]"));

		DictionaryLink lksLink = new DictionaryLink("~MZBMKvL88bg0[Initiator Interaction Gate]");
		lksLink.setIntro("~vxw79WZmEz7N[Initiator Roles (Consumers) Intro]");
		lksLink.setTitle("~nvw7yUZmEL4N[Initiator Roles (Consumers) List]");
		lksLink.setNoObj("~aprXvD9lAvT4[No Owned Role]");
		lOD.addLink(lksLink);
		DictionaryLink lkyLink = new DictionaryLink("~Pxw7KwYmE5UM[contributor roles from a service definition]");
		lkyLink.setIntro("~Mxw7vVZmEr6N[Contributor Roles (Providers) Intro]");
		lkyLink.setTitle("~kww7ZVZmEj5N[Contributor Roles (Providers) List]");
		lkyLink.setNoObj("~aprXvD9lAvT4[No Owned Role]");
		lOD.addLink(lkyLink);
		DictionaryLink lplLink = new DictionaryLink("~Qk1(Kl)iEvMI[Delivered Work Product]");
		lplLink.setIntro("~quw7HUZmED3N[Work Product Intro]");
		lplLink.setTitle("~Luw74UZmE52N[Work Product List]");
		lplLink.setNoObj("");
		// addIndirectLink combines the Owned Outcome hop with lplLink, and the link it returns
		// receives the texts set next. lplLink is never passed to addLink directly.
		DictionaryLink lindirectLink = lOD.addIndirectLink("~oj1(bn)iEHRI[Owned Outcome]",
				lplLink);
		lindirectLink.setIntro("");
		lindirectLink.setTitle("~)CZ5DzHmEXnO[Owned Outcomes]");
		lindirectLink.setNoObj("");

		// Both joint-action links follow Owned Joint Action and show the same three properties.
		// Only the metaclass filter at the end of each block sorts them into a Service section and
		// an Operation section.
		DictionaryLink lServiceJointActionLink = new DictionaryLink("~0gjT7eNNBPG0[Owned Joint Action]");
		lServiceJointActionLink.addProperty("~j9Wv6wfNB5x1[Joint Action Specification]");
		lServiceJointActionLink.addProperty("~HoskspE1CDJ1[Service Joint Action - Source Played Role]");
		lServiceJointActionLink.addProperty("~3oskV5F1CPh1[Service Joint Action - Target Played Role]");
		lServiceJointActionLink.setIntro("~bvw7M0cmELRN[Service Joint Action Intro]");
		lServiceJointActionLink.setTitle("~7vw7A0cmEDQN[Service Joint Action List]");
		lServiceJointActionLink.setNoObj("");
		lServiceJointActionLink.setMetaclassFilter("~XBWv)(fNBj(1[Service Joint Action]");
		lOD.addLink(lServiceJointActionLink);

		DictionaryLink lOperationJointActionLink = new DictionaryLink("~0gjT7eNNBPG0[Owned Joint Action]");
		lOperationJointActionLink.addProperty("~j9Wv6wfNB5x1[Joint Action Specification]");
		lOperationJointActionLink.addProperty("~HoskspE1CDJ1[Service Joint Action - Source Played Role]");
		lOperationJointActionLink.addProperty("~3oskV5F1CPh1[Service Joint Action - Target Played Role]");
		lOperationJointActionLink.setIntro("");
		lOperationJointActionLink.setTitle("~ouw7eQcmEX(N[Operation Joint Actions List]");
		lOperationJointActionLink.setNoObj("");
		lOperationJointActionLink.setMetaclassFilter("~WCoMj)MNBbP1[Operation Joint Action]");
		lOD.addLink(lOperationJointActionLink);

	}

	/**
	 * Writes one dictionary block per architecture when lProtocols is empty, otherwise a single
	 * block over all protocols. Each block is followed by an HTML line break.
	 */
	private void writeObjectDictionary(MegaRoot root, MegaCollection lArchitectures,
			MegaCollection lProtocols, ReportContent lReportContent, Analysis analysis) {
		// This one HTML separator instance is reused for every break added in this method.
		Text lSeparatorText = new Text("<br/>", false);
		lSeparatorText.isHtml(true);

		boolean isMultiple = false;
		// An item at position 2 marks the multi-architecture case, which adds a short-name heading
		// for each architecture.
		if (lArchitectures.get(2).exists())
			isMultiple = true;

		// With no protocol selected, each architecture's own service definitions make up its
		// dictionary block.
		if (lProtocols.size() == 0) {
			Iterator<MegaObject> lIt = lArchitectures.iterator();
			while (lIt.hasNext()) {
				MegaObject lOV = lIt.next();

				MegaCollection lAllServDef = lOV.getCollection(
						"~tbTh4jxpEjeI[All Service Definition - Operational (Service Viewpoint)]",
						new Object[] { "~Z20000000D60[Short Name]" });

				ObjectDictionary lOD = new ObjectDictionary(lAllServDef);
				initObjectDictionary(lOD);
				if (isMultiple) {
					lReportContent.addMegaObject(new MegaObjectProperty(lOV.megaUnnamedField(),
							"~Z20000000D60[Short Name]"));
					lReportContent.addText(lSeparatorText);
				}
				new DictionaryDataSet(root, lOD, lReportContent, analysis).generateDataset();
				lReportContent.addText(lSeparatorText);
			}
		} else {
			// When protocols are selected and there are several architectures, the architecture
			// names are still written as headings, but only lProtocols feeds the dictionary.
			if (isMultiple) {
				Iterator<MegaObject> lIt = lArchitectures.iterator();
				while (lIt.hasNext()) {
					MegaObject lOV = lIt.next();
					lReportContent.addMegaObject(new MegaObjectProperty(lOV.megaField(),
							"~Z20000000D60[Short Name]"));
					lReportContent.addText(lSeparatorText);
				}
			}
			ObjectDictionary lOD = new ObjectDictionary(lProtocols);
			initObjectDictionary(lOD);
			new DictionaryDataSet(root, lOD, lReportContent, analysis).generateDataset();
			lReportContent.addText(lSeparatorText);
		}
	}

}
