/*
 * Fills the quantitative drill-down wizard template and keeps its selected-attributes collection
 * in step with the report list. OnWizInitialize builds the selection of valid extra attributes and
 * inserts the main attribute's quantitative attributes into the template. OnCommand, for command
 * group 1, reads the list's current view as JSON, adds or removes each listed object from the
 * selected attributes, then refreshes the report area.
 */
package com.pribenia.modeling.analysis.reports.drilldown;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaPropertyPageStandard;
import com.pribenia.modeling.api.util.MegaWizardContext;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import com.pribenia.toolkit.json.CommonJson;

import java.util.Iterator;

import org.codehaus.jackson.JsonNode;

public class QuantitativeWizard implements MegaPropertyPageStandard.PageConnectionPoint{

	@Override
	public void OnWizInitialize(MegaWizardContext pContext) {
		
		final MegaRoot root = pContext.template().getRoot();

		try { 
			MegaObject mainAtt = DrillDownUtilities.loadObjectsCollection(pContext);
			String extraAttribute = pContext.template().getProp("~NKta9FfTHveN[ListFromReport.ExtraAtts]");
			MegaCollection selection = root.getSelection("", new Object[0]);
			// Identifiers are separated by '#' and resolved with a '~' prefix; only existing ones
			// that isExtraAtts accepts enter the selection.
			String[] extraAttributesIds = extraAttribute.split("#");
			
			for (String element : extraAttributesIds) {
				MegaObject att = root.getObjectFromID("~" + element);
				if(att.exists() && DrillDownUtilities.isExtraAtts(pContext.template().getCollection("~rmLz5el)FDMD[ListFromReport.ListContent]", new Object[0]).get(1), mainAtt, att)) {
						selection.insert(att);
				}
			}
			
			MegaCollection quantitativeAttributes = DrillDownUtilities.getQuantitativeAttributes(mainAtt, selection);
			String quantitativeReportSetting;
			pContext.template().getCollection("~CUexLCV9Hb84[ListFromReport.Attributes]", new Object[0]).insert(quantitativeAttributes);
			quantitativeReportSetting = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "QUAN" + mainAtt.megaUnnamedField());
			// A stored setting shorter than eight characters falls back to the quantitative
			// attribute at index 1.
			if (quantitativeReportSetting == null || quantitativeReportSetting.length() < 8) {
				quantitativeReportSetting = quantitativeAttributes.get(1).megaUnnamedField();
			}
		}
		catch (Exception exception) {
			final ErrorLogFormater formatter = new ErrorLogFormater();
			formatter.openSession(root);
			formatter.addSessionInfo("Component", "QuantitativeWizard: OnWizInitialize");
			formatter.logError(exception);
			formatter.closeSession();
		} 
	}
	public void OnCommand(final MegaPropertyPageStandard caller, final int cmdGroup, final int cmdID) {
		if (cmdGroup == 1) {
			MegaRoot root = caller.getRoot();
			MegaCOMObject list = ((MegaCOMObject)caller.currentControl().callFunction("Component", new Object[0]));
			try {
				// The component returns a JSON string whose content array holds one element per
				// listed object, each with an id, a classId and an optional isSelected flag; if
				// content is missing, the loop runs zero times.
				String jsonReportContent = (String)list.invokeFunction("Fetch", new Object[] {"{\"currentView\":true}"});
				JsonNode jsonNode = CommonJson.getJSONObjectMapper().readValue(jsonReportContent, JsonNode.class);
				JsonNode content = jsonNode.path("content");
				Iterator<JsonNode> iter = content.getElements();
				MegaObject template = (MegaObject)caller.basedObj.invokeFunction("template", new Object[0]);
				MegaCollection selectedAttributesList = template.getCollection("~Dp02NZmKH1WD[ListFromReport.SelectedAttributes]", new Object[0]);
				while (iter.hasNext()) {
					JsonNode nodeElement = iter.next();
					String nodeId = nodeElement.get("id").getTextValue();
					String nodeClass = nodeElement.get("classId").getTextValue();
					JsonNode nodeSelected =  nodeElement.get("isSelected");
					// A missing isSelected flag counts as not selected, so that object is removed
					// if it is present.
					boolean selected = false;
					if (nodeSelected != null) {
						selected = nodeSelected.getBooleanValue();
					}
					MegaObject nodeMegaObject = root.getCollection("~" + nodeClass, new Object[0]).get("~" + nodeId);
					// The existence checks keep the collection free of duplicates and skip
					// removing objects that are not in it.
					if (selected == true) {
						if (!selectedAttributesList.get(nodeMegaObject.getID()).exists()) {
							selectedAttributesList.add(nodeMegaObject);
						}
					} else {
						if (selectedAttributesList.get(nodeMegaObject.getID()).exists()) {
							selectedAttributesList.remove(nodeMegaObject);
						}
					}
				} 
			} catch (Exception exception) {
				// A parse or lookup failure is logged, and the report area below is still
				// refreshed.
				final ErrorLogFormater formatter = new ErrorLogFormater();
				formatter.openSession(root);
				formatter.addSessionInfo("Component", "QuantitativeWizard: OnCommand");
				formatter.logError(exception);
				formatter.closeSession();
			} 
			((MegaCOMObject)caller.content().invokeFunction("Search", new Object[] { "reportarea" }))
			.invokeMethod("Refresh", new Object[] { Boolean.valueOf(true) });
			
		}
	}
}
