/*
 * Builds a workflow notification (subject, body, sender, recipients and attached objects) from the
 * current workflow action and its new status instance, then either packs it into a parameter
 * string or creates it at once through the root's CreateNotification method. prepareAction and
 * getNotificationParameter run the build with getParameterOnly set and return the packed string.
 * executeAction decodes a non-empty parameter with StringContext and creates the notification from
 * it; with an empty parameter it builds and creates the notification directly. Writing and reading
 * use the same field names, so both sides must stay in step.
 */
package com.pribenia.modeling.workflowengine.contextaction;

import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.modeling.workflowengine.WorkflowUtility;
import com.pribenia.modeling.workflowengine.api.WorkflowProgressManager;

import java.util.List;

public class ActionSendNotification
{
  /**
   * Both separators have the same value. A per-language subject or body is laid out as "1" +
   * separator, then "~" + language id + separator + text + separator for each language; one
   * language L with text T gives "1$|$~L$|$T$|$".
   */
  private static final String BODY_SEPARATOR    = "$|$";
  private static final String SUBJECT_SEPARATOR = "$|$";

  /**
   * Field names written into StringContext by prepareActionNotification and read back by
   * execute(root, parameter); renaming only one side breaks the round trip.
   */
  static private final String PARAMETER_SUBJECT = "Subject";
  static private final String PARAMETER_BODY    = "Body";
  static private final String PARAMETER_FROM    = "From";
  static private final String PARAMETER_TO      = "To";
  static private final String PARAMETER_ASSOCIATE_OBJECT = "Object";

  /**
   * Attribute identifiers on the workflow action holding the subject, body and recipient templates
   * whose tags are resolved during the build.
   */
  private static final String MA_NotificationSubjectTemplate         = "~t(D04V0dAPI0[X]";
  private static final String MA_NotificationBodyTemplate            = "~OykexGwFAz10[X]";
  private static final String MA_NotificationRecipientsTemplate      = "~CvY(7hFGAbD0[X]";

  private final static String CodeTemplate_WorkflowActionOfNotificationInProgress = "~NEXGggqJGHsI[Workflow Action of notification in progress]";

  //----------------------------------------------------------------------------
  //----------------------------------------------------------------------------
 	public String prepareAction(MegaCOMObject clientMacro)
  	{
 		// No explicit status instance is passed, so tag replacement gets null as the extra
 		// instance; the wrapper's new status instance is still read inside the build.
 		return getNotificationParameter(new CWrapperWorkflowContextAction(clientMacro), null);
	}

  	//----------------------------------------------------------------------------
  	//----------------------------------------------------------------------------
  	public String executeAction(MegaCOMObject clientMacro, String parameter)
  	{
		String stReturn = ""; // reponse : si != "" il y a une erreur

		CWrapperWorkflowContextAction wrapperWorkflowContextAction = new CWrapperWorkflowContextAction(clientMacro);

 	 	 	MegaRoot root = wrapperWorkflowContextAction.getRoot(); // Recuperation du MegaRoot

 	 	 	if (root.exists())
 	     	{
 		         // verification de la valeur du param command
 	 	 		if(parameter.length() > 0)
 		         {        //'is command exist
 		             // A non-empty parameter is taken as a string packed earlier by
 		             // getNotificationParameter, so the notification is created without reading
 		             // the workflow context again.
 		             stReturn = execute(root, parameter);
 		         }
 		         else
 		         {
 		        	 // An empty parameter means nothing was prepared; the notification is built
 		        	 // and created straight from the current context.
 		        	 stReturn = execute(wrapperWorkflowContextAction, null);
 		         }
 	     	}

		return stReturn;
	}

 	//----------------------------------------------------------------------------
 	//----------------------------------------------------------------------------
	protected static String execute(CWrapperWorkflowContextAction wrapperWorkflowContextAction, MegaObject instance)
	{
		return prepareActionNotification(wrapperWorkflowContextAction, instance, false);
	}

 	//----------------------------------------------------------------------------
 	//----------------------------------------------------------------------------
	protected static String execute(MegaRoot root, String parameter)
	{
		// All five values come only from the packed string, and the method returns an empty string
		// whatever CreateNotification does.
		String Subject = "";
		String Body = "";
		String From = "";
		MegaCollection oRecipients = null;
		MegaCollection associateObjectCollection = null;

		// parcours des sections de la command
		StringContext stringcontext = new StringContext(root);
        stringcontext.setParameter(parameter);

        Subject = stringcontext.getData(PARAMETER_SUBJECT);
        Body = stringcontext.getData(PARAMETER_BODY);
        From = stringcontext.getData(PARAMETER_FROM);

        // To (PARAMETER_TO) : recuperation d'une collection de destinataires
        oRecipients = stringcontext.getDataColl(PARAMETER_TO);
        associateObjectCollection = stringcontext.getDataColl(PARAMETER_ASSOCIATE_OBJECT);

      // Arguments go in the same order as the direct call in prepareActionNotification: sender,
      // subject, body, recipients, associated objects.
      root.callMethod("CreateNotification", new Object[]{From, Subject, Body, oRecipients, associateObjectCollection});
		return "";
	}

	public static String getNotificationParameter(CWrapperWorkflowContextAction wrapperWorkflowContextAction, MegaObject instance) 
	{
		return prepareActionNotification(wrapperWorkflowContextAction, instance, true);
	}
	
	/**
	 * Builds the notification; returns its parameter string when getParameterOnly is set,
	 * otherwise creates the notification directly and returns an empty string.
	 */
	protected static String prepareActionNotification(CWrapperWorkflowContextAction wrapperWorkflowContextAction, MegaObject instance, boolean getParameterOnly) 
	{
		String stReturn = "";

		MegaRoot root = wrapperWorkflowContextAction.getRoot(); // Recuperation du MegaRoot

		// recuperation de l'action en cours
		MegaObject oWorkflowAction = wrapperWorkflowContextAction.getWorkflowAction();
		// The new status instance is the source of tag values and of the From property.
		MegaObject oWorkflowInstance = wrapperWorkflowContextAction.getNewWorkflowStatusInstance();
		MegaObject oWorkflow = wrapperWorkflowContextAction.getWorkflowSubject();

		// If the action or the status instance is missing, nothing is built and an empty string is
		// returned, which executeAction passes back as success and parameter mode as an empty
		// parameter.
		if (oWorkflowAction.exists() && oWorkflowInstance.exists())
		{
			Object oRequester = null;
			Object oArguments = null;

			WorkflowProgressManager progressManager;
			progressManager = new WorkflowProgressManager(root);
			MegaProgressControl progressControl = progressManager.queryProgressControl();
			// The range is advanced by one after each of the six stages: attachments, subject,
			// body, recipients, sender and output.
			progressControl.setRange(1, 6); // 0-6

			progressControl.status(root.currentEnvironment().resources().codeTemplate(CodeTemplate_WorkflowActionOfNotificationInProgress, "Translatable"));

			// The attachment list is kept and passed to every replaceTags call so tags can refer
			// to attached objects.
			List<WorkflowUtility.CItem_AttachmentObject> listWSI = WorkflowUtility.getAttachmentObjectsWithContext(wrapperWorkflowContextAction);
			MegaCollection associatedObjectCollection = WorkflowUtility.getAttachmentObjects(root, listWSI);

			// When the action's "Join the subject" property is "1", the workflow subject is added
			// to the associated objects, if it exists.
			boolean isJoinTheSubject = oWorkflowAction.getProp("~CU9GBa4SGPpQ[Join the subject]").compareTo("1") == 0; // No I18N
			if (isJoinTheSubject)
			{
				if (oWorkflow.exists())
				{
					associatedObjectCollection.add(oWorkflow);
				}
			}

			progressControl.incrementRange(1);	// 1-2

			String stSubjectEachLanguage = "";
			boolean isEachLanguage = false;

			// Get Subject
			// Per language
			MegaAttribute oPropSubject = oWorkflowAction.getAttribute(MA_NotificationSubjectTemplate);
			// Each translation of the subject attribute's description supplies a language id;
			// languages whose template or resolved text is empty are skipped, so the "1" header
			// appears only once some language yields text.
			MegaCollection subjectTranslationsColl = oPropSubject.getDescriptionObject().getCollection( "Translations" );
			for (int i = 1; i <= subjectTranslationsColl.size(); ++i)
			{
				String stLanguageID = subjectTranslationsColl.get(i).getProp("LanguageID");
				String bodyTemplateWithTag = WorkflowUtility.WorkflowBodyGet(root, oPropSubject, stLanguageID, false);
				if (bodyTemplateWithTag.length() > 0)
				{
					String stSubjectEachLanguageTemp = WorkflowUtility.replaceTags(bodyTemplateWithTag, oWorkflowInstance, instance, stLanguageID, listWSI, isEachLanguage, wrapperWorkflowContextAction);
					if (stSubjectEachLanguageTemp.length() > 0)
					{
						if (stSubjectEachLanguage.length() == 0)
						{
							// ajout du separateur
							stSubjectEachLanguage = "1" + SUBJECT_SEPARATOR;
						}

						// ajout du subject final
						stSubjectEachLanguage += "~" + stLanguageID + SUBJECT_SEPARATOR + stSubjectEachLanguageTemp + SUBJECT_SEPARATOR;
					}
				}
			}

			// Base
			if (stSubjectEachLanguage.length() == 0)
			{
				// parameter isEachLanguage = false
				String stSubjectEachLanguageTemp = oWorkflowAction.getProp(MA_NotificationSubjectTemplate);
				// Fallback: the raw subject template is resolved in the GUI language with
				// isEachLanguage false, giving a plain string with no separators.
				if (stSubjectEachLanguageTemp.length() > 0)
				{
					// parameter isEachLanguage = false
					stSubjectEachLanguage = WorkflowUtility.replaceTags(stSubjectEachLanguageTemp, oWorkflowInstance, instance, "GUILanguage", listWSI, isEachLanguage, wrapperWorkflowContextAction); // No I18N
				}
			}

			if (stSubjectEachLanguage.length() > 0)
			{
				// Line breaks are stripped from the subject in both the per-language and plain
				// forms.
				stSubjectEachLanguage = stSubjectEachLanguage.replace("\r\n", "");
			}

			progressControl.incrementRange(1);	// 2-3

			// Get Body
			// per language
			List<WorkflowUtility.CItem_LanguageBodyTag> oTemplateBodyColl;
			// Each entry of the returned list carries a language id and its body template with
			// tags.
			oTemplateBodyColl = WorkflowUtility.ActionBodyLanguagesTagGet(root, oWorkflowAction, MA_NotificationBodyTemplate);

			String stBodyEachLanguage = "";
			// The body is resolved with isEachLanguage true, while the subject is always resolved
			// with it false.
			isEachLanguage = true;
			for (int i = 0; i < oTemplateBodyColl.size(); ++i)
			{
				// Unlike the subject loop, every body language is appended, even when its resolved
				// text is empty.
				if (stBodyEachLanguage.length() == 0)
				{
					// ajout du separateur
					stBodyEachLanguage = "1" + BODY_SEPARATOR;
				}

				// ajout du body final
				String stLanguageID = oTemplateBodyColl.get(i).m_strLanguageID;
				String stBodyEachLanguageTemp = oTemplateBodyColl.get(i).m_strBodyWithTag;
				stBodyEachLanguageTemp = WorkflowUtility.replaceTags(stBodyEachLanguageTemp, oWorkflowInstance, instance, stLanguageID, listWSI, isEachLanguage, wrapperWorkflowContextAction);

				stBodyEachLanguage += "~" + stLanguageID + BODY_SEPARATOR + stBodyEachLanguageTemp + BODY_SEPARATOR;
			}

			// Base
			if (stBodyEachLanguage.length() == 0)
			{
				// Fallback used only when no language entries exist: the plain body template
				// resolved in the GUI language.
				stBodyEachLanguage = oWorkflowAction.getProp(MA_NotificationBodyTemplate);
				if (stBodyEachLanguage.length() > 0)
				{
					stBodyEachLanguage = WorkflowUtility.replaceTags(stBodyEachLanguage, oWorkflowInstance, instance, "GUILanguage", listWSI, isEachLanguage, wrapperWorkflowContextAction); // No I18N
				}
			}

			progressControl.incrementRange(1);	//3-4

			// Get Recipients (Objects Attach)
			MegaCollection colObjectRecipients = WorkflowUtility.getObjectTags(oWorkflowAction.getProp(MA_NotificationRecipientsTemplate), oWorkflowInstance, instance);
			// Recipients are objects resolved from the recipient template against the status
			// instance and the extra instance.
			progressControl.incrementRange(1);	//4-5

			// recuperer le nom du From de la notification en cours de creation
			String from = oWorkflowInstance.getProp("~TCh8TDYbAXE0[X]");
			// The sender is read from the status instance, not from the action.
			progressControl.incrementRange(1);	//5-6

			// In parameter mode the collections are stored through setDataColl so execute(root,
			// parameter) can rebuild them with getDataColl.
			if (getParameterOnly)
			{
				// creation du StringContext pour la creation du parametre
				StringContext stringcontext = new StringContext(root);

				// ajout des champs Subject, Body et From
				stringcontext.setData(ActionSendNotification.PARAMETER_SUBJECT, stSubjectEachLanguage);
				stringcontext.setData(ActionSendNotification.PARAMETER_BODY, stBodyEachLanguage);
				stringcontext.setData(ActionSendNotification.PARAMETER_FROM, from);

				// ajout des destinataires pour le champ To
				stringcontext.setDataColl(ActionSendNotification.PARAMETER_TO, "", colObjectRecipients);

				// ajout des objets associes
				stringcontext.setDataColl(ActionSendNotification.PARAMETER_ASSOCIATE_OBJECT, "", associatedObjectCollection);

				// recuperation du parametre
				stReturn = stringcontext.getParameter();
			}
			else
			{
				// Direct mode creates the notification now, and the method returns an empty
				// string.
				root.callMethod("~xqsP(RP4A9d1[CreateNotification]", new Object[]{from, stSubjectEachLanguage, stBodyEachLanguage, colObjectRecipients, associatedObjectCollection}); // No I18N
			}
			progressControl.incrementRange(1);	//6

			// The progress control is released only on this path; when the guard at the top fails,
			// none was acquired.
			progressManager.releaseProgressControl();	// release the progress control
		}


		return stReturn;
	}
}
