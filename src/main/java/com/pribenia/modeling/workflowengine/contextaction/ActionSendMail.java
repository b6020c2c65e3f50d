/*
 * Resolves a workflow mail from the current workflow action's templates and then either sends it
 * or returns it as a serialized parameter. prepareAction and getMailParameter call
 * prepareActionMail with forParameter true, which packs subject, body, format, addresses and
 * attachments into a StringContext string. executeAction either unpacks such a string through
 * execute(MegaRoot, String), or resolves and sends directly through
 * execute(CWrapperWorkflowContextAction, MegaObject). Both paths end in sendMail, which creates
 * one or more MegaMailSender objects. sendSingleMail then fills each sender and sends it over
 * SMTP. The StringContext keys written by prepareActionMail must match the keys that execute reads
 * back.
 */
package com.pribenia.modeling.workflowengine.contextaction;

import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.jni.ComObjectProxy;
import com.pribenia.modeling.api.util.MegaErrorManager;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.modeling.workflowengine.WorkflowUtility;
import com.pribenia.modeling.workflowengine.api.WorkflowProgressManager;
import com.pribenia.modeling.workflowengine.vocabulary.User;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class ActionSendMail
{
	private static final String SECTION_SEND_MAIL = "SendMail";
	/**
	 * Key read from the action's _Parameterization profile under SECTION_SEND_MAIL; only the value
	 * TEXT gives a plain-text body, and any other value is kept as the mail format.
	 */
	private static final String KEY_BODY_MAIL_FORMAT = "BodyMailFormat";
	private static final String VAL_BODY_MAIL_FORMAT_TEXT = "TEXT";
	/**
	 * User-option section holding the WorkflowSendMail switch, the mail format fallback and the
	 * mail language.
	 */
	private static final String SECTION_OPTION_MAIL_FORMAT = "CollaborativeEnvironment";
	private static final String OPTION_MAIL_FORMAT = "WORKFLOW_MAIL_TXT_FORMAT";
	private static final String OPTION_MAIL_LANGUAGE = "LanguageForTeamWorkMail";
	/**
	 * Used both to split address lists and to join them back, so every address string handled here
	 * is semicolon-separated.
	 */
	private static final String SEPARATOR_FOR_MAIL = ";";

	/**
	 * Keys of the serialized mail parameter; prepareActionMail writes them and execute(MegaRoot,
	 * String) reads them back.
	 */
	private static final String PARAMETER_SUBJECT = "Subject";
	private static final String PARAMETER_BODY = "Body";
	private static final String PARAMETER_ENABLEHTML = "EnableHtml";	
	private static final String PARAMETER_MAILFROM = "Sender";
	private static final String PARAMETER_MAILTO = "MailTo";	
	private static final String PARAMETER_MAILCC = "MailCc";
	private static final String PARAMETER_MAILBCC = "MailBcc";	
	private static final String PARAMETER_ATTACHMENT = "Attachment";
	private static final String PARAMETER_SENDMULTIPLEMAILS = "MultipleMails";	

	/**
	 * Returns the serialized mail only when the WorkflowSendMail user option is exactly "1";
	 * otherwise it returns an empty string, and executeAction then has no parameter to decode.
	 */
	public String prepareAction( MegaCOMObject com_wkf_action)
	{
		String	readParameter = "";
		CWrapperWorkflowContextAction CurrentWkfAction = new CWrapperWorkflowContextAction(com_wkf_action);
		MegaRoot currentRoot = CurrentWkfAction.getRoot();
		CurrentWkfAction.setActionRunTime("AD");
				
		if ( currentRoot.currentEnvironment().getUserOption(SECTION_OPTION_MAIL_FORMAT, "WorkflowSendMail").compareTo("1") == 0)
		{
			readParameter = getMailParameter( CurrentWkfAction, null);
		}

		return readParameter;
	}
	
	/**
	 * A non-empty parameter is decoded and sent whatever the user option says; an empty one sends
	 * only when the option is exactly "1". Every path returns an empty string, and
	 * action_input_parameter must not be null because its length is read.
	 */
	public String executeAction( MegaCOMObject com_wkf_action, 
			String action_input_parameter)
	{
		String	result = "";
		CWrapperWorkflowContextAction CurrentWkfAction = new CWrapperWorkflowContextAction(com_wkf_action);
		MegaRoot currentRoot = CurrentWkfAction.getRoot();
		
		if ( action_input_parameter.length() > 0)
		{
			result = execute( currentRoot, action_input_parameter);		
		}
		else if ( currentRoot.currentEnvironment().getUserOption(SECTION_OPTION_MAIL_FORMAT, "WorkflowSendMail").compareTo("1") == 0)
		{
			result = execute( CurrentWkfAction, null);
		}
		
		return result;
	}
	
	/**
	 * Sends using only the root, so it works from a parameter produced earlier by prepareAction
	 * without needing the workflow action again.
	 */
	protected static String execute( MegaRoot workflowRoot, 
			String action_input_parameter)
	{
		String	result = "";
		StringContext currentContext = new StringContext(workflowRoot);
		currentContext.setParameter(action_input_parameter);
		
		String MailSubject = currentContext.getData(PARAMETER_SUBJECT);
		String MailBody = currentContext.getData(PARAMETER_BODY);
		String EnableHtml = currentContext.getData(PARAMETER_ENABLEHTML);
		String MailSender = currentContext.getData(PARAMETER_MAILFROM);
		String MailTo = currentContext.getData(PARAMETER_MAILTO);
		String MailSendMultipleMails = currentContext.getData(PARAMETER_SENDMULTIPLEMAILS);
		String Cc = currentContext.getData(PARAMETER_MAILCC);
		String Bcc = currentContext.getData(PARAMETER_MAILBCC);
		MegaCollection DocumentsToAttached = currentContext.getDataColl(PARAMETER_ATTACHMENT);

		// HTML stays on unless the stored format is exactly TEXT. For example, a stored "TEXT"
		// gives false, while an empty value or any other format name gives true.
		boolean mailBodyHaveHtml = true;
		if ( (EnableHtml.length() > 0) && ( EnableHtml.compareTo(VAL_BODY_MAIL_FORMAT_TEXT) == 0))
		{
			mailBodyHaveHtml = false;
		}
		
		ActionSendMail.sendMail(workflowRoot, MailSubject, MailBody, mailBodyHaveHtml, MailTo, MailSendMultipleMails, Cc, Bcc, MailSender, DocumentsToAttached);
		return result;
	}
	
	/**
	 * Builds a new selection holding only objects that can become mail attachments; objects of any
	 * other type are dropped. An external reference counts only when its first Type is the File
	 * object, and a business document is taken as it is. A dynamic document is replaced by a
	 * static copy created for the mail.
	 */
	protected static MegaCollection getAttachmentDocuments(MegaRoot root, MegaCollection attachmentObjects){
		MegaCollection targetAttachment = root.getSelection(null, new Object[]{});
		// Collections are 1-based here, so the loop runs from 1 to size inclusive.
		for (int i = 1; i <= attachmentObjects.size(); i++){
			MegaObject currentAttachmentObject = attachmentObjects.get(i);
			MegaObject extRefType = currentAttachmentObject.getType(MC_ExternalReference);
			
			if (extRefType.exists()){
				MegaCollection fileTypeCol = extRefType.getCollection("~CaAkFZBsqW10[Type]", new Object[]{});
				// Only the first linked Type is checked, so a reference whose first type is not
				// File is skipped even if a later one is.
				MegaObject fileType = fileTypeCol.get(1);
				if (fileType.exists()){
					if (fileType.sameID("~KqJkFeBsqWK0[File]")){
						targetAttachment.insert(extRefType);
					}
				}
			}else{
				MegaObject businessDocumentType = currentAttachmentObject.getType(MC_BusinessDocument);
				if (businessDocumentType.exists()){
					targetAttachment.insert(businessDocumentType);
				}else
				{
					MegaObject dynamicDocument = currentAttachmentObject.getType(MC_DynamicDocument);
					if (dynamicDocument.exists()){
						// Dynamic documents are attached as a static RTF copy
						MegaObject staticDocumentPattern = root.getCollection(MC_DocumentPattern, new Object[] {}).get(DEFAULT_DOCUMENTPATTERN_COLLABORATION);
						try {
							Object staticDocumentId = dynamicDocument.callFunction("~9Zy9faIVGbdG[SaveAsStatic]", new Object[]{staticDocumentPattern, true, "RTF"});
							// The returned id is looked up in a collection that uses the same
							// identifier as MC_BusinessDocument, so sendSingleMail later resolves
							// the copy through its business-document branch.
							MegaObject result = root.getCollection("~UkPT)TNyFDK5[Document (statique)]", new Object[]{}).get(staticDocumentId);
							if (result.exists()){
								targetAttachment.insert(result);
							}
							
						} catch (Exception e) {
							ErrorLogFormater formater = new ErrorLogFormater();
							formater.openSession(root);
							formater.logError(e);
							formater.closeSession();
						}
					}
				}
			}
		}
		return targetAttachment;
	}
	
	
	
	/**
	 * Resolves and sends in one step, and always returns an empty string because forParameter is
	 * false.
	 */
	protected static String execute( CWrapperWorkflowContextAction CurrentWkfAction, 
			MegaObject CurrentWkfInstance)
	{
		return prepareActionMail( CurrentWkfAction, CurrentWkfInstance, false);	
	}
	
	
	/**
	 * Resolves the mail without sending and returns the serialized StringContext.
	 */
	protected static String getMailParameter( CWrapperWorkflowContextAction CurrentWkfAction, 
			MegaObject CurrentWkfInstance)
	{
		return prepareActionMail( CurrentWkfAction, CurrentWkfInstance, true);
	}

	private static final String MA_MailSubjectTemplate		=		"~H(D0uU0dAnG0[X]";
	private static final String MA_MailBodyTemplate			=		"~8(keFHwFAj70[X]";
	private static final String MA_MailRecipientsTemplate	=		"~qxY(ugFGA190[X]";
	private static final String MA_MailSenderTemplate	   	= 		"~tudkNDn8JHzI[X]";
	private static final String MA_MailCcTemplate	= 				"~JB3nv7T8JHsE[X]";
	private static final String MA_MailBccTemplate	= 			"~jB3nmAT8JPyE[X]";
	private static final String MA_CompletePath				=		"~AxnIPj4V)800[Complete path]";
	private static final String MA_SendMultipleMails 		= 		"~mNnptBTWKbL5[X]";
	private static final String MC_DynamicDocument	= "~siPT4TNyFPH5[Document (dynamique)]";
	private static final String MC_DocumentPattern = "~jAEgv4x8GjsM[Modele de document (statique)]";
	private static final String MC_ExternalReference	  = "~odAkCZBsq400[Reference externe]";
	private static final String MC_VersionOfStaticDocument  = "~AbEujCE8GfyD[Version du document (statique)]";
	private static final String MC_BusinessDocument  = "~UkPT)TNyFDK5[Business Document]";
	private static final String DEFAULT_DOCUMENTPATTERN_COLLABORATION = "~aCZcngPVGfJ1[Collaboration]";
	private static final String CodeTemplate_WorkflowActionOfMailInProgress = "~uDXGQgqJGLrI[Workflow Action of mail in progress]";
	
	
	
	
	/**
	 * Does nothing and returns an empty string unless both the workflow action and the new status
	 * instance exist. Attachments, subject, body format, body, To, the multiple-mails flag, Cc,
	 * Bcc and sender are resolved in that order. Each stage advances the progress bar by one step.
	 */
	protected static String prepareActionMail( CWrapperWorkflowContextAction CurrentWkfAction, 
			MegaObject CurrentWkfInstance, 
			boolean forParameter)
	{
		String result = "";
				
		MegaRoot currentRoot = CurrentWkfAction.getRoot();
		
		MegaObject WorkflowAction = CurrentWkfAction.getWorkflowAction();
		MegaObject WorkflowStatusInstance = CurrentWkfAction.getNewWorkflowStatusInstance();

		if (WorkflowAction.exists() && WorkflowStatusInstance.exists())
		{	
			
			
			
			MegaCollection attachmentDocuments = null;	
			MegaProgressControl progress = null;
			
			WorkflowProgressManager wpm = new WorkflowProgressManager(currentRoot);
			progress = wpm.queryProgressControl();

			// The progress control may be null, so every progress update below is guarded.
			if (progress != null) {
				progress.setRange(0, 9);
				progress.status(currentRoot.currentEnvironment().resources().codeTemplate(CodeTemplate_WorkflowActionOfMailInProgress, "Translatable"));			
			}
			
			
			// When this language option is empty, the translated subject is skipped and only the
			// untranslated template is used.
			String MailLang = currentRoot.currentEnvironment().getUserOption(SECTION_OPTION_MAIL_FORMAT, OPTION_MAIL_LANGUAGE);
			
			// The attachment objects with their context are used both to resolve the attached
			// files and in every replaceTags call, so templates can refer to them.
			List<WorkflowUtility.CItem_AttachmentObject> attachmentObjectsWithContext = WorkflowUtility.getAttachmentObjectsWithContext(CurrentWkfAction);
			MegaCollection attachmentObjects = WorkflowUtility.getAttachmentObjects(currentRoot, attachmentObjectsWithContext);
			
			attachmentDocuments = getAttachmentDocuments(currentRoot, attachmentObjects);

			if (progress != null) {
				progress.incrementRange(1);
			}										

			// Subject and addresses are always resolved in text mode
			boolean subjectAndAddressHTMLMode=false;
			String mailSubject = "";
			String mailBody = "";
			String stringToParse	=	"";
			
			// Tries the subject template translated into MailLang first. If that is empty, or
			// replacing its tags yields nothing, the untranslated template is used with
			// GUILanguage.
			if (MailLang.length() > 0)
			{
				stringToParse = WorkflowAction.getAttribute(MA_MailSubjectTemplate).translate(MailLang).getValue();
				if (stringToParse.length() > 0)
				{
					mailSubject = WorkflowUtility.replaceTags(stringToParse, WorkflowStatusInstance, CurrentWkfInstance, MailLang, attachmentObjectsWithContext, subjectAndAddressHTMLMode, CurrentWkfAction);
				}
			}
			if (mailSubject.length() == 0)
			{
				stringToParse = WorkflowAction.getProp(MA_MailSubjectTemplate);
				if (stringToParse.length() > 0)
				{
					mailSubject = WorkflowUtility.replaceTags(stringToParse, WorkflowStatusInstance, CurrentWkfInstance, "GUILanguage", attachmentObjectsWithContext, subjectAndAddressHTMLMode, CurrentWkfAction);
				}				
			}
			
			if (progress != null) {
				progress.incrementRange(1);
			}
			

			String currentMailFormat = VAL_BODY_MAIL_FORMAT_TEXT;
			boolean mailFormatIsHTMLMode;
						
			// The action's own profile key takes priority over the WORKFLOW_MAIL_TXT_FORMAT user
			// option. For example, an empty key with the option set to TEXT gives text mode. With
			// an empty option, compareTo differs from TEXT, so HTML mode is chosen and
			// currentMailFormat becomes the empty string.
			MegaAttribute currentWorkflowActionParameterization = WorkflowAction.getAttribute("~eIXaJCfyhuJ0[_Parameterization]");
			String mailFormatOfWorkflowAction = currentWorkflowActionParameterization.getAsPrivateProfile().getKeyValue(SECTION_SEND_MAIL, KEY_BODY_MAIL_FORMAT);

			if (mailFormatOfWorkflowAction.length() == 0)
			{
				mailFormatOfWorkflowAction = WorkflowAction.getRoot().currentEnvironment().getUserOption( SECTION_OPTION_MAIL_FORMAT, OPTION_MAIL_FORMAT);
			}
			
			if (mailFormatOfWorkflowAction.compareTo(VAL_BODY_MAIL_FORMAT_TEXT) != 0)
			{
				mailFormatIsHTMLMode = true;
				currentMailFormat = mailFormatOfWorkflowAction;
			}
			else
			{
				mailFormatIsHTMLMode = false;
			}

			if (progress != null) {
				progress.incrementRange(1);
			}
													
			
			String currentLanguageForBodyTag = "";
			
			// The current user's Data Language, if the user object exists, is passed on to choose
			// which body languages are used.
			MegaObject currentUserObject = currentRoot.getCollection(User.ID, new Object[]{}).get(currentRoot.currentEnvironment().getCurrentUserID());
			if (currentUserObject.exists()){
				currentLanguageForBodyTag = currentUserObject.getProp("~D33MKbLxF11J[Data Language]");
			}

			
			// Each returned item pairs a body template with its language id; each one is
			// tag-replaced in its own language and followed by CRLF, so several languages are
			// joined one after another.
			List<WorkflowUtility.CItem_LanguageBodyTag> bodyMails = WorkflowUtility.ActionBodyLanguageTagGet(currentRoot, WorkflowAction, MA_MailBodyTemplate, MailLang, currentLanguageForBodyTag, mailFormatIsHTMLMode);
			
			for ( int index_Items=0; index_Items<bodyMails.size(); index_Items++)
			{
				mailBody += WorkflowUtility.replaceTags( bodyMails.get(index_Items).m_strBodyWithTag, WorkflowStatusInstance, CurrentWkfInstance, bodyMails.get(index_Items).m_strLanguageID, attachmentObjectsWithContext, mailFormatIsHTMLMode, CurrentWkfAction) + "\r\n";
			}
			
			// Falls back to the Neutral body in GUILanguage only when no language item produced
			// any text.
			if (mailBody.length() == 0)
			{
				
				String MailBodyNeutral = WorkflowUtility.WorkflowBodyGet(currentRoot, WorkflowAction.getAttribute(MA_MailBodyTemplate), "~I9o3by0knG00[Neutral]", mailFormatIsHTMLMode);
				if (MailBodyNeutral.length() > 0)
				{
					mailBody = WorkflowUtility.replaceTags(MailBodyNeutral, WorkflowStatusInstance, CurrentWkfInstance, "GUILanguage", attachmentObjectsWithContext, mailFormatIsHTMLMode, CurrentWkfAction);
				}				
			}
						
			if (progress != null) {
				progress.incrementRange(1);
			}										
			
			String Cc = "";
			String Bcc = "";
																			
			
			
			
			
			// Each address template goes through buildMailAddress in text mode, so the result is a
			// semicolon-joined list without duplicates.
			String MailRecipients = buildMailAddress( WorkflowAction.getProp(MA_MailRecipientsTemplate), WorkflowStatusInstance, CurrentWkfInstance, attachmentObjectsWithContext, subjectAndAddressHTMLMode, CurrentWkfAction);
			if (progress != null) {
				progress.incrementRange(1);
			}			
			// The multiple-mails setting goes through the same address builder. sendMail treats
			// only the exact value "0" as a single mail, so an empty template means one mail per
			// recipient.
			String sendMultipleMails = buildMailAddress(WorkflowAction.getProp(MA_SendMultipleMails), WorkflowStatusInstance, CurrentWkfInstance, attachmentObjectsWithContext, subjectAndAddressHTMLMode, CurrentWkfAction);
			if (progress != null) {
				progress.incrementRange(1);
			}							
			Cc = buildMailAddress(WorkflowAction.getProp(MA_MailCcTemplate), WorkflowStatusInstance, CurrentWkfInstance, attachmentObjectsWithContext, subjectAndAddressHTMLMode, CurrentWkfAction);
			if (progress != null) {
				progress.incrementRange(1);
			}										
			Bcc = buildMailAddress(WorkflowAction.getProp(MA_MailBccTemplate), WorkflowStatusInstance, CurrentWkfInstance, attachmentObjectsWithContext, subjectAndAddressHTMLMode, CurrentWkfAction);
			if (progress != null) {
				progress.incrementRange(1);
			}										
			
			String Sender= "";
			Sender = buildMailAddress( WorkflowAction.getProp(MA_MailSenderTemplate), WorkflowStatusInstance, CurrentWkfInstance, attachmentObjectsWithContext, subjectAndAddressHTMLMode, CurrentWkfAction);			
			// Only the first sender address is kept
			if ( Sender.indexOf(SEPARATOR_FOR_MAIL) != -1)
			{
				// For example, "a;b" becomes "a".
				String[]	SenderTable = Sender.split( SEPARATOR_FOR_MAIL);
				if ( SenderTable != null)
				{
					Sender = SenderTable[0];
				}
			}
								
			// When the sender template resolves to nothing, the sender is read from a property of
			// the status instance instead.
			if (Sender.isEmpty())
			{
				Sender = WorkflowStatusInstance.getProp("~f2ROPecdAr20[X]");
			}

			if (progress != null) {
				progress.incrementRange(1);
			}						
			
			
			// In parameter mode nothing is sent; the resolved values are stored under the
			// PARAMETER_ keys and serialized for a later executeAction.
			if (forParameter == true)
			{
				StringContext MailContext = new StringContext(currentRoot);
				
				MailContext.setData(PARAMETER_SUBJECT, mailSubject);
				MailContext.setData(PARAMETER_ENABLEHTML, currentMailFormat);
				MailContext.setData(PARAMETER_BODY, mailBody);
				MailContext.setData(PARAMETER_MAILTO, MailRecipients);
				MailContext.setData(PARAMETER_SENDMULTIPLEMAILS, sendMultipleMails);
				MailContext.setData(PARAMETER_MAILCC, Cc);
				MailContext.setData(PARAMETER_MAILBCC, Bcc);
				MailContext.setData(PARAMETER_MAILFROM,	Sender);
				MailContext.setDataColl(PARAMETER_ATTACHMENT, "", attachmentDocuments);
				
				result =  MailContext.getParameter();
			}
			else
			{
				ActionSendMail.sendMail(currentRoot, mailSubject, mailBody, mailFormatIsHTMLMode, MailRecipients, sendMultipleMails, Cc, Bcc, Sender, attachmentDocuments);
			}
			
			if (progress != null) {
				progress.incrementRange(1);
			}										
			
			// The progress control is released only inside this branch, after the mail has been
			// sent or serialized.
			if (wpm != null) {
				wpm.releaseProgressControl();
			}
			
		}

		return result;
	}
	
	/**
	 * Turns newlines into semicolons, replaces tags in GUILanguage, then splits on semicolons and
	 * rejoins the unique entries. An empty template returns an empty string. For example, "x\nx;y"
	 * becomes "x;x;y" and then x and y once each.
	 */
	private static String buildMailAddress(String adress, MegaObject CurrentWkfInstance, MegaObject CurrentObject, 
			  List<WorkflowUtility.CItem_AttachmentObject> attachmentObjects, Boolean mailFormatIsHTMLMode, CWrapperWorkflowContextAction CurrentWkfAction)	{
				String result = "";
				if (adress.length() > 0)
				{
				result = WorkflowUtility.replaceTags(adress.replace("\n",";"), CurrentWkfInstance, CurrentObject, "GUILanguage", attachmentObjects, mailFormatIsHTMLMode, CurrentWkfAction);
				if (result.length() > 0)
				{
				String[] adresses = result.split(";");
				if (adresses != null){
				result = "";
				// Removes duplicate addresses
				Hashtable adressList = new Hashtable();
				for (int i = 0;i < adresses.length; i++){
				if (!adressList.containsKey(adresses[i])){
					adressList.put(adresses[i], adresses[i]);
				}
				}
					// Hashtable key enumeration does not follow insertion order, so the joined
					// addresses may not keep their order in the template.
					Enumeration recipients = adressList.keys();
					while (recipients.hasMoreElements()){
						if (result.length() > 0){
							result = result + ";";
				}
						result = result + (String)recipients.nextElement();
			}
			
				}
				}
				
			}
			return result;
			}
	
	
	/**
	 * Returns without sending when root, subject, To, Cc, Bcc or sender is null, or when To, Cc
	 * and Bcc are all empty; SendMultipleMails must not be null. Each To address is checked with
	 * InternetAddress.parse in non-strict mode, and one that fails is logged as "Invalid mail" and
	 * not inserted.
	 */
	public static void sendMail(MegaRoot root, String MailSubject, String MailBody, boolean EnableHtml, String MailRecipients, String SendMultipleMails, String Cc, String Bcc, String Sender, MegaCollection DocumentsToAttached)
	{
		if ( (root == null) || (MailSubject == null) || (MailRecipients == null) || (Cc == null) || (Bcc == null) || (Sender == null) || ( (MailRecipients.isEmpty()) && (Cc.isEmpty()) && (Bcc.isEmpty()) ) )
			return;
		String[] Recipients = MailRecipients.split(SEPARATOR_FOR_MAIL);
		if ( Recipients != null)
		{
			// "0" builds a single sender holding every valid To address and sends once. Any other
			// value builds a new sender per To entry, each with the same subject, body, Cc, Bcc
			// and attachments, so "a;b" gives two mails.
			if (SendMultipleMails.equals("0")){
				// If the toolkit returns no sender object, nothing is sent.
				Object MailSender = root.currentEnvironment().toolkit().invokeFunction("MegaMailSender", new Object[]{});
				
				if ( MailSender != null)
				{
					for (String recipient : Recipients){
						Object ToList = ((ComObjectProxy)MailSender).invokeFunction("Recipients", new Object[]{});
						if (ToList != null){
							try {
								InternetAddress.parse(recipient,false);
								((ComObjectProxy)ToList).invokeMethod("Insert",new Object[]{recipient});
							} catch (AddressException e) {
								new MegaErrorManager(root.currentEnvironment().site()).logWrite("Invalid mail: " + recipient);
							}
						}
					}
					sendSingleMail(root, MailSender, MailSubject, MailBody, EnableHtml, Cc, Bcc, Sender, DocumentsToAttached);
				}
			}else{
				// One mail per recipient
				for (String recipient : Recipients)
				{
					// A new sender for each recipient keeps one mail's To list out of the next.
					// After an invalid address is logged, that mail is still sent with only its Cc
					// and Bcc.
					Object MailSender = root.currentEnvironment().toolkit().invokeFunction("MegaMailSender", new Object[]{});
					if (MailSender != null) {
						String singleMail = recipient;
						Object ToList = ((ComObjectProxy)MailSender).invokeFunction("Recipients", new Object[]{});
						if (ToList != null){
							try {
								InternetAddress.parse(singleMail,false);
								((ComObjectProxy)ToList).invokeMethod("Insert",new Object[]{singleMail});
							} catch (AddressException e) {
								new MegaErrorManager(root.currentEnvironment().site()).logWrite("Invalid mail: " + singleMail);
							}
							sendSingleMail(root, MailSender, MailSubject, MailBody, EnableHtml, Cc, Bcc, Sender, DocumentsToAttached);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Fills a prepared sender and sends it. Cc and Bcc entries are checked like the To addresses
	 * and inserted only when they parse. Attachments must not be null, and each one is resolved to
	 * a file path by its type. The send runs with DialogMode set to false, and an SMTP failure is
	 * logged rather than rethrown.
	 */
	public static void sendSingleMail(MegaRoot root, Object MailSender, String MailSubject, String MailBody, boolean EnableHtml,String Cc, String Bcc, String Sender, MegaCollection DocumentsToAttached){
		((ComObjectProxy)MailSender).invokeMethod("Subject", new Object[]{MailSubject});
		((ComObjectProxy)MailSender).invokeMethod("Body", new Object[]{MailBody});
		((ComObjectProxy)MailSender).invokeMethod("EnableHtml", new Object[]{new Boolean(EnableHtml)});
		((ComObjectProxy)MailSender).invokeMethod("Sender", new Object[]{Sender});
		String[] ccRecipients = Cc.split(SEPARATOR_FOR_MAIL);
		if ( ccRecipients != null){
			Object CcList = ((ComObjectProxy)MailSender).invokeFunction("RecipientsCc", new Object[]{});
			if ( CcList != null){
				for (String cc : ccRecipients){
					try {
						InternetAddress.parse(cc,false);
						((ComObjectProxy)CcList).invokeMethod("Insert", new Object[]{cc});
					} catch (AddressException e) {
						new MegaErrorManager(root.currentEnvironment().site()).logWrite("Invalid mail: " + cc);
					}
				}
			}
		}
		
		String[] bccRecipients = Bcc.split(SEPARATOR_FOR_MAIL);
		if (bccRecipients != null){
			Object BccList = ((ComObjectProxy)MailSender).invokeFunction("RecipientsBcc", new Object[]{});
			if ( BccList != null){
				for (String bcc : bccRecipients){
					try {
						InternetAddress.parse(bcc,false);
						((ComObjectProxy)BccList).invokeMethod("Insert", new Object[]{bcc});
					} catch (AddressException e) {
						new MegaErrorManager(root.currentEnvironment().site()).logWrite("Invalid mail: " + bcc);
					}
				}
			}
		}
		
		Object AttachmentsToSend = ((ComObjectProxy)MailSender).invokeFunction("Attachments", new Object[]{});
		// Business documents and versions of static documents give their path through
		// StaticDocumentFilePathGet, and external references through their Complete path property.
		// Other types, and any null or empty path, add no attachment.
		for ( int attachmentsIndex=1; attachmentsIndex <= DocumentsToAttached.size(); attachmentsIndex++){
			String docFilePath = null;
			MegaObject currentAttached = DocumentsToAttached.get(attachmentsIndex);
			MegaObject currentAttachedBusDocType = currentAttached.getType(MC_BusinessDocument);
			if (currentAttachedBusDocType.exists() ){
				try {
					docFilePath = (String)currentAttachedBusDocType.callFunction("~FFopcJjTGnIC[StaticDocumentFilePathGet]", new Object[]{});
				} catch (Exception e) {
					ErrorLogFormater formater = new ErrorLogFormater();
					formater.openSession(root);
					formater.logError(e);
					formater.closeSession();
				}
			}else{
				MegaObject currentAttachedExtRefType = currentAttached.getType(MC_ExternalReference);
				if (currentAttachedExtRefType.exists()){
					docFilePath = DocumentsToAttached.get(attachmentsIndex).getProp(MA_CompletePath);
				}else{
					MegaObject currentAttachedVersionOfStatic = currentAttached.getType(MC_VersionOfStaticDocument);
					if (currentAttachedVersionOfStatic.exists()){
						try {
							docFilePath = (String)currentAttachedVersionOfStatic.callFunction("~FFopcJjTGnIC[StaticDocumentFilePathGet]", new Object[]{});
						} catch (Exception e) {
							 
							ErrorLogFormater formater = new ErrorLogFormater();
							formater.openSession(root);
							formater.logError(e);
							formater.closeSession();
						}
					}
				}
			}
			if ( docFilePath != null && docFilePath.length() > 0){
				((ComObjectProxy)AttachmentsToSend).invokeMethod("Insert", new Object[]{docFilePath});
			}
		}
		
		((ComObjectProxy)MailSender).invokeFunction("DialogMode", new Object[]{new Boolean(false)});
		
		// Errors from SMTPSend are logged and not rethrown, so callers such as sendMail carry on
		// with the next recipient.
		try {
			((ComObjectProxy)MailSender).invokeMethod("SMTPSend",new Object[]{});
		} catch (Exception e) {
			ErrorLogFormater formater = new ErrorLogFormater();
			formater.openSession(root);
			formater.logError(e);
			formater.closeSession();
		}
		
		return;
		
	}
	
}
