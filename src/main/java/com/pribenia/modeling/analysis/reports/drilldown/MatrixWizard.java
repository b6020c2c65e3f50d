/*
 * Drives the matrix report's wizard page. OnWizInitialize fills the template: it loads the
 * objects, puts the association ends together with the classes returned by the
 * GetQueryWithMetaclassSource macro into QuantitativeAttributes, and preselects a link. That link
 * comes from the stored MATRIX_ASSOC value, or else the first gathered entry, and its attributes
 * are loaded when it is an association end. OnCommand acts only on control codes 9, 0x300, 8 and
 * 1. A change in the links control reloads the attribute list and resets the stored attribute, and
 * the report area is then refreshed.
 */
package com.pribenia.modeling.analysis.reports.drilldown;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaPropertyPageStandard;
import com.pribenia.modeling.api.util.MegaWizardContext;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.Iterator;

public class MatrixWizard implements MegaPropertyPageStandard.PageConnectionPoint{

	
	@Override
	public void OnCommand(MegaPropertyPageStandard propertypage,	int control, int code) {

		MegaRoot root = propertypage.getRoot();
		MegaObject listObj;
		MegaObject megaConnection;
		MegaCollection megaCollectionattribute;
		
		// Any other control code returns before the template or any control is touched.
		if (!((control == 9) || (control == 0x300) || (control == 8) || (control == 1))) return;
				
		listObj = (MegaObject) propertypage.basedObj.invokeFunction("template"); //getTemplateTowork
		megaCollectionattribute = listObj.getCollection("~rmLz5el)FDMD[ListFromReport.ListContent]");	
		// The identifier of this object, the first Description of the first ListContent item's
		// class, names the MATRIX_ATT parameter cleared below.
		megaConnection =  root.getClassDescription(megaCollectionattribute.get(1).getTypeID()).getCollection("Description").get(1);
		
		// Reload the attribute list when the selected link changes
		if((propertypage.currentControl().getProp("ItemName")).equals("links")){
			// Only an association end offers attributes; any other target just empties the
			// Attributes list.
			if(root.getObjectFromID(propertypage.currentControl().getProp("targetId")).getClassObject().sameID("~R20000000k10[MetaAssociationEnd]")){
				megaCollectionattribute = DrillDownUtilities.getAttributesOfMetaAssociationEnd("~"+(propertypage.currentControl().getProp("targetId")),root);
				DrillDownUtilities.clearMegaCollection(listObj.getCollection("~CUexLCV9Hb84[ListFromReport.Attributes]"));
				listObj.getCollection("~CUexLCV9Hb84[ListFromReport.Attributes]").insert(megaCollectionattribute);
				// Clearing both the Attribute property and the stored MATRIX_ATT keeps the next
				// OnWizInitialize from restoring an attribute of the previous link.
				listObj.setProp("~sjE0oHWDHTrD[ListFromReport.Attribute]", "");
				root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown","MATRIX_ATT"+megaConnection.megaUnnamedField(),"");
			}else {
				DrillDownUtilities.clearMegaCollection(listObj.getCollection("~CUexLCV9Hb84[ListFromReport.Attributes]"));
			}
			
			// The attribute control is refreshed before the whole page so that it shows the
			// reloaded list.
			final MegaCOMObject ctrl = (MegaCOMObject) propertypage.content().invokeFunction("Search", "attribute");
 			ctrl.invokeMethod("Refresh" , true);
			
			propertypage.Refresh(true);
		}
		
		if ((control == 9) || (control == 0x300) || (control == 8) || (control == 1)){
			final MegaCOMObject reportAreaCtrl = (MegaCOMObject) propertypage.content().invokeFunction("Search", "reportarea");
			reportAreaCtrl.invokeMethod("Refresh" , true);
		}
		 
	}
	

	@Override
	public void OnWizInitialize(MegaWizardContext wizardCtx) {
		
		MegaObject listObj;
		final MegaRoot root = wizardCtx.template().getRoot();
		MegaCollection MetaAssEnd;
		try {
			//Set the concerned objects in the template
			listObj = DrillDownUtilities.loadObjectsCollection(wizardCtx);
			//Get ALL AssociationEnd and Association on the parents
			MetaAssEnd = DrillDownUtilities.getMetaAssociationEnd(listObj, root);
			
			// Clear the field QuantitativeAttributes of the Template
			DrillDownUtilities.clearMegaCollection(wizardCtx.template().getCollection("~8KfFbCaTHbPR[ListFromReport.QuantitativeAttributes]"));
			
				
			MegaCollection relatedClass;
			// The classes returned by this macro for the ListContent item's class are appended
			// after the association ends, so they become choices in the same list.
			MegaCOMObject macro = (MegaCOMObject) root.currentEnvironment().getMacro("~RNdTvQN2KPa7[GetQueryWithMetaclassSource]");
			relatedClass = (MegaCollection) macro.invokeFunction("GetQueryWithMetaclassSource", root,
					wizardCtx.template().getCollection("~rmLz5el)FDMD[ListFromReport.ListContent]")
															.get(1).getClassObject().megaUnnamedField());
 
			for (Iterator it = relatedClass.iterator(); it.hasNext();)
			{	
				MegaObject o = (MegaObject) it.next();
				MetaAssEnd.insert(o);
				
			}
			
			wizardCtx.template().getCollection("~8KfFbCaTHbPR[ListFromReport.QuantitativeAttributes]").insert(MetaAssEnd);
			
			// set the property
			 String val = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "MATRIX_ASSOC"+ listObj.megaUnnamedField());			 
			 // Falls back to the first gathered entry when nothing, or an empty value, is stored
			 // for this list's class.
			 if((val ==null) || "".equals(val)) val = MetaAssEnd.get(1).megaUnnamedField();
			wizardCtx.template().setProp("~RpXBb03KHT4L[ListFromReport.AttributeS]",val) ;
			
			
			// get the attribute of the MetaAssociation End
			MegaCollection attributesMetaAssEnd ;
 			// Default init
 			if(root.getObjectFromID(val).getClassObject().sameID("~R20000000k10[MetaAssociationEnd]")) {
 				attributesMetaAssEnd = DrillDownUtilities.getAttributesOfMetaAssociationEnd(val,root);
 			} else {
 				// Otherwise the Attributes list is refilled from root.getSelection instead of
 				// association-end attributes.
 				attributesMetaAssEnd = root.getSelection("");
 			}
 				
 				
			DrillDownUtilities.clearMegaCollection(wizardCtx.template().getCollection("~CUexLCV9Hb84[ListFromReport.Attributes]"));
			wizardCtx.template().getCollection("~CUexLCV9Hb84[ListFromReport.Attributes]").insert(attributesMetaAssEnd);
 
			String attributeId = root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "MATRIX_ATT"+listObj.megaUnnamedField());
			// Null is mapped to "" so setProp always receives a string.
			if (attributeId == null) attributeId = "";
			wizardCtx.template().setProp("~sjE0oHWDHTrD[ListFromReport.Attribute]",attributeId) ;
	
			
			
		} catch (Exception e) {
			// Errors are logged with this component name, and the template keeps whatever was
			// filled before the failure.
			ErrorLogFormater elf = new ErrorLogFormater();
			elf.openSession(root);
			elf.addSessionInfo("Component", "MatrixWizard: OnWizInitialize");
			elf.logError(e);
			elf.closeSession();
		}
	}

}
