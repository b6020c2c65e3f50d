/*
 * Fills the qualitative drill-down wizard template when it opens and refreshes its controls when
 * commands arrive. OnWizInitialize collects the main attribute and the valid extra attributes,
 * then fills the attribute, qualitative and quantitative collections through DrillDownUtilities.
 * It then restores earlier choices from workstation parameters keyed by the main attribute.
 * OnCommand reacts to the computeCharacteristics control by setting or clearing the template's
 * qualitative attribute, then refreshes the report area.
 */
package com.pribenia.modeling.analysis.reports.drilldown;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaPropertyPageStandard;
import com.pribenia.modeling.api.util.MegaWizardContext;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

public class QualitativeWizard implements MegaPropertyPageStandard.PageConnectionPoint{

	@Override
	public void OnWizInitialize(MegaWizardContext pContext) {
		
		final MegaRoot root = pContext.template().getRoot();

		try { 
			MegaObject mainAtt = DrillDownUtilities.loadObjectsCollection(pContext);
			String extraAttribute = pContext.template().getProp("~NKta9FfTHveN[ListFromReport.ExtraAtts]");
			MegaCollection selection = root.getSelection("", new Object[0]);
			// The extra attribute property holds identifiers joined by '#', so "A#B" yields two
			// candidates, each resolved with a '~' prefix; a null property makes split throw, and
			// the catch below logs it.
			String[] extraAttributesIds = extraAttribute.split("#");
			
			for (String element : extraAttributesIds) {
				MegaObject att = root.getObjectFromID("~" + element);
				// A candidate joins the selection only if it exists and isExtraAtts accepts it
				// against the list content item at index 1 and the main attribute.
				if(att.exists() && DrillDownUtilities.isExtraAtts(pContext.template().getCollection("~rmLz5el)FDMD[ListFromReport.ListContent]", new Object[0]).get(1), mainAtt, att)) {
					selection.insert(att);
				}
			}
			
			MegaCollection qualitativeAttributes = DrillDownUtilities.getQualitativeAttributes(mainAtt, true, selection);
			// Each target collection is cleared before insertion, so a repeated initialization
			// does not stack new results on old ones.
			DrillDownUtilities.clearMegaCollection(pContext.template().getCollection("~CUexLCV9Hb84[ListFromReport.Attributes]", new Object[0]));
			pContext.template().getCollection("~CUexLCV9Hb84[ListFromReport.Attributes]", new Object[0]).insert(qualitativeAttributes);
			MegaCollection qualitativeAssociationAttributes = DrillDownUtilities.getComputes(root);
			DrillDownUtilities.clearMegaCollection(pContext.template().getCollection("~CFaAIgoZIbOE[ListFromReport.QualitativeAttributes]", new Object[0]));
			pContext.template().getCollection("~CFaAIgoZIbOE[ListFromReport.QualitativeAttributes]", new Object[0]).insert(qualitativeAssociationAttributes);
			MegaCollection quantitativeAssociationAttributes = DrillDownUtilities.getComputeCharacteristics(mainAtt,root);
			DrillDownUtilities.clearMegaCollection(pContext.template().getCollection("~8KfFbCaTHbPR[ListFromReport.QuantitativeAttributes]", new Object[0]));			
			pContext.template().getCollection("~8KfFbCaTHbPR[ListFromReport.QuantitativeAttributes]", new Object[0]).insert(quantitativeAssociationAttributes);
			// Each main attribute keeps its own saved settings because every key is a prefix plus
			// that attribute's megaUnnamedField.
			String qualitativeReportSetting = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "QUAL" + mainAtt.megaUnnamedField());
			String qualitativeThreshold = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "QUAS" + mainAtt.megaUnnamedField());
			String atts = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "QUACC" + mainAtt.megaUnnamedField());
			String att  = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "QUAC" + mainAtt.megaUnnamedField());
			
			// A stored value shorter than eight characters counts as absent and is replaced by the
			// qualitative attribute at index 1; the threshold falls back to "2", and the two
			// attribute strings fall back to empty.
			if (qualitativeReportSetting == null || qualitativeReportSetting.length() < 8) {
				
				qualitativeReportSetting = qualitativeAttributes.get(1).megaUnnamedField();
			}
			if (qualitativeThreshold == null || qualitativeThreshold.length() < 1) {
				
				qualitativeThreshold = "2";
			}
			if (atts == null) {
				
				atts = "";
			}
			if (att == null) {
				
				att  = "";
			}
			
			pContext.template().setProp("~RpXBb03KHT4L[ListFromReport.AttributeS]", atts);
			pContext.template().setProp("~PCaAmgoZIXRE[ListFromReport.QualitativeAttribute]", att);
			pContext.template().setProp("~sjE0oHWDHTrD[ListFromReport.Attribute]", qualitativeReportSetting);
			pContext.template().setProp("~)kgOpD6KHnxV[ListFromReport.Seuil]", qualitativeThreshold); 
		}
		catch (Exception exception) {
			// Any failure is logged instead of propagating, and the template keeps whatever was
			// set before the failure.
			final ErrorLogFormater formatter = new ErrorLogFormater();
			formatter.openSession(root);
			formatter.addSessionInfo("Component", "QualitativeWizard: OnWizInitialize");
			formatter.logError(exception);
			formatter.closeSession();
		} 
	}

	public void OnCommand(final MegaPropertyPageStandard caller, final int cmdGroup, final int cmdID) {
		// Only these command groups, or group 512 with command 4, are handled.
		if (cmdGroup == 9            || 
    			cmdGroup == 1    || 
    			(cmdGroup == 512 && cmdID == 4)) {
			// The report area refresh after this block runs for every handled command, whichever
			// control is current.
			if (caller.currentControl().getProp("ItemName").equals("computeCharacteristics")) {
				MegaObject template = (MegaObject)caller.basedObj.invokeFunction("template", new Object[0]);
				String previousAttribute = template.getProp("~PCaAmgoZIXRE[ListFromReport.QualitativeAttribute]");
				String currentAttribute = null;
				// The '~' prefix turns an empty control value into exactly "~", which takes the
				// else branch that clears the qualitative attribute.
				currentAttribute = "~" + caller.currentControl().getProp("value");
				if (!"~".equals(currentAttribute) && currentAttribute != null) {
					if ("".equals(currentAttribute) || currentAttribute == null) {
						//Nothing
					} else if ("".equals(previousAttribute) || previousAttribute == null) {
						// A non-empty value sets this fixed identifier only when no qualitative
						// attribute was stored before; if one is already stored, nothing changes.
						template.setProp("~PCaAmgoZIXRE[ListFromReport.QualitativeAttribute]", "~VKCax7vYInID");
						((MegaCOMObject)caller.content().invokeFunction("Search", new Object[] {"compute"})).invokeMethod("Refresh", new Object[] {true});
						caller.Refresh(true);
					}
				} else {
					template.setProp("~PCaAmgoZIXRE[ListFromReport.QualitativeAttribute]", "");
					((MegaCOMObject)caller.content().invokeFunction("Search", new Object[] {"compute"})).invokeMethod("Refresh", new Object[] {true});
					caller.Refresh(true);
				}
			}
			((MegaCOMObject)caller.content().invokeFunction("Search", new Object[] {"reportarea"})).invokeMethod("Refresh", new Object[] {true});
		} 
	}
}
