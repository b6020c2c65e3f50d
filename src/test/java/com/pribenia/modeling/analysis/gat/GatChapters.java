package com.pribenia.modeling.analysis.gat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.gat.dictionary.ArchiMateDictionaryDataSet;
import com.pribenia.modeling.analysis.gat.dictionary.ArchiMateObject;
import com.pribenia.modeling.analysis.gat.dictionary.ArchiMateObjectDictionary;
import com.pribenia.modeling.analysis.gat.dictionary.DictionaryDataSet;
import com.pribenia.modeling.analysis.gat.dictionary.DictionaryLink;
import com.pribenia.modeling.analysis.gat.dictionary.ObjectDictionary;
import com.pribenia.modeling.analysis.gat.hierarchy.GlobalHierarchyDefinition;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyLink;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyReportContent;
import com.pribenia.modeling.analysis.gat.hierarchy.ObjectHierarchyDefinition;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * The chapter macros of the studio repository's architecture report. They build their content as the
 * dictionary and hierarchy report classes of part 006 do (those are the callers of the gat classes in the
 * host, and are not in the build yet): from the applications chosen as the report's parameter.
 */
public class GatChapters {

	static final String SUPPORTED_CAPABILITY = "~StSuppCap001[Supported Capability]", PARENT_CAPABILITY = "~StParCap0001[Parent Capability]";
	static final String CAPABILITY = "~IcfsZhjW9T90[Capability]";

	/** The parameter values of the analysis, as the report classes read them. */
	static MegaCollection applications(MegaRoot root, Map<String, List<AnalysisParameter>> parameters) {
		MegaCollection applications = root.getSelection("~MrUiM9B5iyM0[Application]", "~Z20000000D60[Short Name]");
		for (List<AnalysisParameter> values : parameters.values())
			for (AnalysisParameter parameter : values)
				for (MegaObject application : parameter.getValues())
					applications.insert(application);
		return applications;
	}

	/** An object dictionary of the applications: their cost, the capabilities they support, and through them their parent capabilities. */
	public static class Dictionary implements AnalysisReportWithContext {
		@Override
		public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object context) {
			ReportContent content = new ReportContent("");
			ObjectDictionary dictionary = new ObjectDictionary(applications(root, parameters));
			dictionary.setTitle("Applications");
			dictionary.addProperty("~StCost000001[Cost]");
			dictionary.addLink(new DictionaryLink(SUPPORTED_CAPABILITY));
			DictionaryLink parents = new DictionaryLink(PARENT_CAPABILITY);
			parents.setTitle("Parent capabilities");
			dictionary.addIndirectLink(SUPPORTED_CAPABILITY, parents);
			new DictionaryDataSet(root, dictionary, content, analysis).generateDataset();
			return content;
		}
	}

	/** An ArchiMate dictionary of the applications, following a path of links (supported capabilities, then their parents) to the element types that the diagram type adds. */
	public static class ArchiMate implements AnalysisReportWithContext {
		@Override
		public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object context) {
			ReportContent content = new ReportContent("");
			List<ArchiMateObject> objects = new ArrayList<>();
			for (MegaObject application : applications(root, parameters)) {
				ArchiMateObject object = new ArchiMateObject(application);
				object.getIndirectLinks().add(new String[] { SUPPORTED_CAPABILITY, PARENT_CAPABILITY });
				objects.add(object);
			}
			MegaCollection diagrams = root.getSelection("~KekPBSs3iS10[Diagram]");
			new ArchiMateDictionaryDataSet(root, new ArchiMateObjectDictionary(objects, diagrams), content)
					.generateDataset(root.getObjectFromID("~StDgType0001[Capability map diagram]"));
			return content;
		}
	}

	/** A hierarchy of the capabilities that the applications support: from those with no parent among them (an extraction path finds the parents), down their sub-capabilities. */
	public static class Hierarchy implements AnalysisReportWithContext {
		@Override
		public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object context) {
			MegaCollection capabilities = root.getSelection("");
			for (MegaObject application : applications(root, parameters))
				capabilities.insert(application.getCollection(SUPPORTED_CAPABILITY));
			MegaCollection tops = root.getSelection(CAPABILITY, "~Z20000000D60[Short Name]");
			for (MegaObject capability : capabilities) {
				ExtractionPath path = new ExtractionPath();
				path.initExtractionPath(root, null);
				path.addPathItem(CAPABILITY, PARENT_CAPABILITY, true, true);
				MegaCollection one = root.getSelection("");
				one.insert(capability);
				MegaCollection parents = path.extractDataFromPath(one, true);
				MegaObject top = parents.get(parents.size());
				if (!tops.get(top.getID()).exists())
					tops.insert(top);
			}
			GlobalHierarchyDefinition definition = new GlobalHierarchyDefinition();
			definition.setIntroTxt("Capability hierarchy");
			ObjectHierarchyDefinition ofCapabilities = new ObjectHierarchyDefinition(CAPABILITY);
			ofCapabilities.addLink(new HierarchyLink("~StSubCap0001[Sub Capability]"));
			definition.addHierarchyDefinition(ofCapabilities);
			return new HierarchyReportContent(root, definition, new ReportContent(""), analysis).generateReportContent(tops, null);
		}
	}
}
