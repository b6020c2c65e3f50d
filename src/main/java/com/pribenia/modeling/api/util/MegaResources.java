package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.jni.MegaPrivateProfileProxy;

/**
 * MegaResources interface.  
 * Object to access resources or other site functions useful to better handle config files, MQL queries...
 *
 */
public class MegaResources extends MegaGenericWrapper{

	/**
	 * Wraps a resources COM object the caller already holds.
	 */
	public MegaResources(MegaCOMObject object) {
		basedObj = object;
	}
	
	public MegaResources(MegaCurrentEnvironment env)
	{
		// Gets the resources object from the environment. The cast fails if the call returns
		// anything other than a MegaCOMObject.
		basedObj = (MegaCOMObject)env.invokeFunction("Resources");
	}
	
	/**
	 * Name - Returns the logical, physical or various types of other name for different types of resource objects.\n
	 * Most of the time, these names are for internal references.
	 * @param Obj : Object to get name
	 * @param Format : Format of the resulting string.
	 * @return The Format String associated to the object.
	 */
	public String name (Object Obj, String Format)
	{
		// The result is cast to String, so a non-string result throws ClassCastException.
		return (String) basedObj.invokeFunction("Name", Obj, Format);
	}
	
	/**
	 * Formats names enumeration.
	 *
	 */
	public interface NameFormat {
		/**
		 * Logical name.
		 */
        String name = null;
        /**
         * Localized name.
         */
        String localName = "LocalName";
        /**
         * Short name.
         */
        String shortName = "ShortName";
        /**
         * Abbreviation.
         */
        String abbreviation = "Abbreviation";
        /**
         * Name displayed in the interface.
         */
        String guiName = "GuiName";
        /**
         * Local name displayed in the interface.
         */
        String guiLocalName = "GuiLocalName";
        /**
         * Short name displayed in the interface.
         */
        String guiShortName = "GuiShortName";
        /**
         * Abbreviation displayed in the interface.
         */
        String guiAbbreviation = "GuiAbbreviation";
        /**
         * Direct line with the logical name.
         */
        String directName = "DirectName";
        /**
         * Direct line with the localized name.
         */
        String directLocalName = "DirectLocalName";
        /**
         * Direct line with the short name.
         */
        String directShortName = "DirectShortName";
        /**
         * Direct line with the abbreviation.
         */
        String directAbbreviation = "DirectAbbreviation";
        /**
         * Direct line with the name displayed in the interface.
         */
        String directGuiName = "DirectGuiName";
        /**
         * Direct line with the local name displayed in the interface.
         */
        String directGuiLocalName = "DirectGuiLocalName";
        /**
         * Direct line with the short name displayed in the interface.
         */
        String directGuiShortName = "DirectGuiShortName";
        /**
         * Direct line with the abbreviation displayed in the interface.
         */
        String directGuiAbbreviation = "DirectGuiAbbreviation";
	}
	
	/**
	 * CodeTemplate - For a user type, returns either the generation template for the code, or the template for the 'standard' assistance.
	 * @param Obj : Object Characteristic.
	 * @param Format : Format of the resulting string.
	 * @return The Format String associated to the object.
	 */
	public String codeTemplate (Object Obj, String Format)
	{
	    // Pass a CodeTemplateFormat value as Format.
	    return (String) basedObj.invokeFunction ("CodeTemplate", Obj, Format);
	}
	
	/**
	 * Formats General Template enumeration.
	 *
	 */
	public interface CodeTemplateFormat {
		/**
		 * null is passed as the format to get the standard template.
		 */
		String standard = null;
		String defaultStandard = "Default";
		String gui = "Gui";
		String defaultgui = "DefaultGui";
		String translated = "Translatable";
		String defaulttranslated = "DefaultTranslatable";		
	}
	
	/**
	 * Comment - Comments, descriptions and aides for resource objects.
	 * @param Obj : Object to get comment
	 * @param Format : Format of the resulting string.
	 * @return The Format String associated to the object.
	 */
	public String comment (Object Obj, String Format)
	{
	    // Pass a CommentFormat value as Format.
	    return (String) basedObj.invokeFunction ("Comment", Obj, Format);
	}
	
	/**
	 * Formats General Comment enumeration.
	 *
	 */
	public interface CommentFormat {
		/**
		 * null is passed as the format to get the standard comment.
		 */
		String standard = null;
		String gui = "GuiText";
		String ansi = "AnsiText";
	}
	
	/**
	 * GUIText - Returns the GUI text of the object.
	 * @param Obj : Object to get GUI text
	 * @param Format : Format of the resulting string.
	 * @return The Format String associated to the object.
	 */
	public String guiText (Object Obj, String Format)
	{
	    return (String) basedObj.invokeFunction ("GUIText", Obj, Format);
	}
	
	/**
	 * PrivateProfile. For the user type, returns the private profile associated with this type.
	 * @param object : object to get private profile
	 * @param Format : format of the resulting string
	 * @return The private profile associated with the type, or null if it does not find any.
	 */
	public MegaPrivateProfile profile (Object object,String Format)
	{
		// Returns null when the call yields null, a zero native handle, or an empty proxy.
		MegaPrivateProfileProxy res = null;
		MegaCOMObject prof = (MegaCOMObject)basedObj.invokeFunction ("PrivateProfile", object, Format);
		if (prof != null && prof.Native () != 0) {
			// The proxy is built on handle 0 and then bound to the returned object's native
			// handle.
			MegaPrivateProfileProxy r = new MegaPrivateProfileProxy (0);
			r.nativeCast (prof.Native ());
			if (!r.isEmpty ()) {
				res = r;
			}
		}
		return res;
	}
	
	/**
	 * LinkPrivateProfile - For a user type, returns the private profile associated with this type.
	 * @param parent : parent object to get private profile
	 * @param Format : format of the resulting string
	 * @return The private profile associated with the type, or null if it does not find any. 
	 */
	public MegaPrivateProfile linkprofile (MegaCOMObject parent,String Format)
	{
		// Same null rules as profile: a null result, a zero handle or an empty proxy gives null.
		MegaPrivateProfileProxy res = null;
		MegaCOMObject prof = (MegaCOMObject)basedObj.invokeFunction ("LinkPrivateProfile", parent, Format);
		if (prof != null && prof.Native () != 0) {
			MegaPrivateProfileProxy r = new MegaPrivateProfileProxy (0);
			r.nativeCast (prof.Native ());
			if (!r.isEmpty ()) {
				res = r;
			}
		}
		return res;
    }
	
	/**
	 * ScanCollection - Execute processing on the elements of a collection.
	 * @param ctx Context for callbacks
	 * @param cllObjs Collection to scan
	 * @param adpScan Class to execution on scanning
	 * @param mode : Scan mode (see CollectionScanMode)
	 * @param format : Format of the resulting string
	 * 
	 */
	public void scanCollection(Object ctx, Object cllObjs, CollectionScanner adpScan, int mode, String format)
	{
		// The argument order differs from this method's: null fills the fourth slot, and format
		// comes before mode.
		basedObj.invokeMethod ( "ScanCollection", ctx, cllObjs, adpScan, null, format, mode);
	};
	
	/**
	 * Format when scanning collection.
	 */
	public interface CollectionScanMode                                     
	{                                   
		/**
		 * Bit flags with distinct powers of two, combined with OR, e.g. synchrone | ordered = 0x11
		 * = 17.
		 */
		int synchrone = 0x01;                   // Synchronous scanning.
		int parallel = 0x02;                    // Parallel scanning.
		int asynchrone = 0x04;                  // Asynchronous scanning.
		int once = 0x08;                        // Scan once.
		int ordered = 0x10;                     // Scan the items in order.
	};
	
	/**
	 * Callback invoked while scanning a collection.
	 */
	public interface CollectionScanner
	{
		/**
		 * Called for the items of the scanned collection.
		 * @param context scan context
		 * @param item scanned item
		 */
		public void OnItem(MegaCollectionScannerContext context, Object item);
	};
	
	/**
	 * WorkflowMetaclass -  for its workflow-enabled object
	 * @param Obj : object
	 * @param Format : Format of the resulting string.
	 * @return The Format String associated to the object.
	 */
	public String workflowMetaclass (Object Obj, String Format)
	{
	    // Pass a workflowMetaclassFormat value as Format.
	    return (String) basedObj.invokeFunction ("workflowMetaclass", Obj, Format);
	}
	
	/**
	 * Formats Workflow Metaclass enumeration.
	 *
	 */
	public interface workflowMetaclassFormat {
		String WorkflowDefinitionCollection = "WorkflowDefinitionCollection";
	}
	
	/**
	 * WorkflowStatus - for its workflow state
	 * @param Obj : object
	 * @param Format : Format of the resulting string.
	 * @return The Format String associated to the object.
	 */
	public String workflowStatus (Object Obj, String Format)
	{
	    // Pass a workflowStatusFormat value as Format.
	    return (String) basedObj.invokeFunction ("workflowStatus", Obj, Format);
	}
	
	/**
	 * Formats Workflow Status enumeration.
	 *
	 */
	public interface workflowStatusFormat {
		String WorkflowTransitionCollection = "WorkflowTransitionCollection";
		String Type = "Type";
	}
	
	/**
	 * WorkflowTransition - for its workflow transition
	 * @param Obj : object
	 * @param Format : Format of the resulting string.
	 * @return The Format String associated to the object.
	 */
	public String workflowTransition (Object Obj, String Format)
	{
	    // Pass a value from the nested workflowTransition interface as Format.
	    return (String) basedObj.invokeFunction ("workflowTransition", Obj, Format);
	}
	
	/**
	 * Formats Workflow Transition enumeration.
	 *
	 */
	public interface workflowTransition {
		/**
		 * This interface shares its name with the method above. A nested type and a method can
		 * share a name in Java, so both coexist.
		 */
		String WorkflowStatusCollection = "WorkflowStatusCollection";
		String WorkflowActionCollection = "WorkflowActionCollection";
		String WorkflowConditionCollection = "WorkflowConditionCollection";
		String WorkflowAttachmentMotiveCollection = "WorkflowAttachmentMotiveCollection";
		String TaggedValueCollection = "TaggedValueCollection";
		String WorkflowParticipantCollection = "WorkflowParticipantCollection";
		String MultipleTransitionTriggering = "MultipleTransitionTriggering";
		String UserSelectionMode = "UserSelectionMode";
		String MassTransition = "MassTransition";
	}
	
	/**
	 * WorkflowParticipant - for its workflow participant
	 * @param Obj : object
	 * @param Format : Format of the resulting string.
	 * @return The Format String associated to the object.
	 */
	public String workflowParticipant (Object Obj, String Format)
	{
	    // Pass a workflowParticipantFormat value as Format.
	    return (String) basedObj.invokeFunction ("workflowParticipant", Obj, Format);
	}
	
	/**
	 * Formats Workflow Participant enumeration.
	 *
	 */
	public interface workflowParticipantFormat {
		String BusinessRoleCollection = "BusinessRoleCollection";
		String ProfileCollection = "ProfileCollection";
		String PersonSystemCollection = "PersonSystemCollection";
		String MacroCollection = "MacroCollection";
		String AllUsers = "AllUsers";
	}
	
	/**
	 * WorkflowCondition - for its workflow condition
	 * @param Obj : object
	 * @param Format : Format of the resulting string.
	 * @return The Format String associated to the object.
	 */
	public String workflowCondition (Object Obj, String Format)
	{
	    // Pass a value from the nested workflowCondition interface as Format.
	    return (String) basedObj.invokeFunction ("workflowCondition", Obj, Format);
	}
	
	/**
	 * Formats Workflow Condition enumeration.
	 *
	 */
	public interface workflowCondition {
		String ImplementationMacroCollection = "ImplementationMacroCollection";
		String WorkflowInteractionImplementationCollection = "WorkflowInteractionImplementationCollection";
	}
	
	/**
	 * WorkflowAction - for its workflow action
	 * @param Obj : object
	 * @param Format : Format of the resulting string.
	 * @return The Format String associated to the object.
	 */
	public String workflowAction (Object Obj, String Format)
	{
	    // Pass a value from the nested workflowAction interface as Format.
	    return (String) basedObj.invokeFunction ("workflowAction", Obj, Format);
	}
	
	/**
	 * Formats Workflow Action enumeration.
	 *
	 */
	public interface workflowAction {
		String ConditionOfTransitionCollection = "ConditionOfTransitionCollection";
		String ConditionofSchedulingCollection = "ConditionofSchedulingCollection";
		String ReferencedateCalculationCollection = "ReferencedateCalculationCollection";
		String WorkflowInteractionImplementationCollection = "WorkflowInteractionImplementationCollection";
		String AttachmentQueryCollection = "AttachmentQueryCollection";
		String AttachmentMacroCollection = "AttachmentMacroCollection";
		String AttachmentWorkflowTransitionAttachmentMotiveCollection = "AttachmentWorkflowTransitionAttachmentMotiveCollection";
	}
	
}
