package com.pribenia.modeling.workflowengine;

import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.contextaction.CWrapperWorkflowContextAction;
import com.pribenia.modeling.workflowengine.contextaction.WorkflowContextAction;
import com.pribenia.modeling.workflowengine.contextcondition.CWrapperWorkflowContextCondition;
import com.pribenia.modeling.workflowengine.contextcondition.WorkflowContextCondition;
import com.pribenia.modeling.workflowengine.contextengine.CWrapperWorkflowContextEngine;
import com.pribenia.modeling.workflowengine.contextengine.WorkflowContextEngine;
import com.pribenia.modeling.workflowengine.contextparticipant.CWrapperWorkflowContextParticipant;
import com.pribenia.modeling.workflowengine.contextparticipant.WorkflowContextParticipant;
import com.pribenia.modeling.workflowengine.object.CWorkflowCollection;
import com.pribenia.modeling.workflowengine.object.CWorkflowDefinition;
import com.pribenia.modeling.workflowengine.object.CWorkflowInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowParticipant;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatus;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransition;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransitionInstance;
import com.pribenia.modeling.workflowengine.vocabulary.CodeTemplate;
import com.pribenia.modeling.workflowengine.vocabulary.Macro;
import com.pribenia.modeling.workflowengine.vocabulary.MetaClass;
import com.pribenia.modeling.workflowengine.vocabulary.Query;
import com.pribenia.modeling.workflowengine.vocabulary.User;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowParticipant;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowTransition;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowTransitionAttachmentMotive;
import com.pribenia.modeling.workflowengine.wrapper.CWrapperWorkflowContext;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

public class WorkflowUtility{

	private static final String MC_MetaPropertyPage = "aJuQgkMgt000";
	private static final String MC_DesktopContainerAffinity = "xS(6QpnNFPsB";

	/**
	 * "Workflow=Target" in a tag switches evaluation from the context object to the target object.
	 */
	private static final String TAG_WORKFLOWINTERACTION = "Workflow";
	private static final String TAG_WORKFLOWINTERACTION_TARGET = "Target";
	private static final String TAG_WORKFLOWATTACHMENT = "Attachment";

	private static final String HOPEX_TOOL_DOCUMENT = "LA)RAINPGnHP";
	private static final String HOPEX_PARAM_DOCUMENTOBJECT = "LB)R72OPGDLP";
	private static final String HOPEX_TOOL_PROPERTYPAGE = "Sj(3hVHpEXUN";
	private static final String HOPEX_PARAM_DEFAULTOBJECT = "VHRbsTkZFLvH";
	private static final String HOPEX_PARAM_PROPERTYPAGEOBJECT = "i0qiYKRUFncB";
	/**
	 * Placeholders in URL edit modes, replaced by the URL object's absolute identifier and by its
	 * metaclass's identifier.
	 */
	private static final String HOPEX_PARAMETER_VALUE = "<Value>";
	private static final String HOPEX_PARAMETER_VALUEMETACLASS = "<ValueMetaClass>";

	private static final String CodeTemplate_ExecutionOfMacrofailed = "~(4cTNmNXGLgM[Execution of Macro failed]";
	public static final String MA_CreationDate = "~510000000L00[Creation Date]";
	public static final String MA_RefersToTaggedValue = "~RqUiF9B5iiJ0[Refers-To]";
	public static final String MA_EMail = "~Sy64inney0Y5[E-mail]";
	public static final String MailSeparatorRecipient = ";";			// To separate different mail recipient addresses

	static final String MODE_GUI_LOCAL_NAME = "GuiLocalName";
	static final String MODE_GUI_SHORT_NAME = "GUIShortName";
	static final String MODE_TRANSLATABLE = "Translatable";
	static final String MODE_UNTRANSLATABLE = "UnTranslatable";

	// Kind of tag
	public static enum TagContextKind{NONE, TAGGEDVALUES, ATTACHEDOBJECTS, NEXTTRANSITIONS};
	
	// Tag context
	private class TagContext
	{
		/**
		 * For Begin/End blocks, megaObject is reset to each collection item before the block
		 * template is expanded.
		 */
		public MegaObject megaObject;
		public TagContextKind tagContextKind; 
	}

	// Field tag structure
	private static class FieldTag
	{
		/**
		 * One name=value field of a tag, trimmed when '=' is present.
		 */
		private String m_strName;
		private String m_strValue;

		//************************** FieldTag() **************************
		public FieldTag(String p_strName, String p_strValue)
		{
			m_strName = p_strName;
			m_strValue = p_strValue;
		}
		
		//************************** getName() **************************
		public String getName()
		{
			return m_strName;
		}
		
		//************************** getValue() **************************
		public String getValue()
		{
			return m_strValue;
		}
	};

	// Object with attachment context
	public static class CItem_AttachmentObject
	{
		/**
		 * m_strContext is the absolute identifier of the motive, macro or query that produced the
		 * object.
		 */
		public MegaObject m_mgobjObject;
		public String m_strContext;

		//************************** CItem_AttachmentObject() **************************
		public CItem_AttachmentObject(MegaObject p_mgobjObject, String p_strContext)
		{
			m_mgobjObject = p_mgobjObject;
			m_strContext = p_strContext;
		}
	}
	
	// Body with language
	public static class CItem_LanguageBodyTag
	{
		public String m_strLanguageID;
		public String m_strBodyWithTag;

		//************************** CItem_LanguageBodyTag() **************************
		public CItem_LanguageBodyTag(String p_strLanguageID, String p_strBodyWithTag)
		{
			m_strLanguageID = p_strLanguageID;
			m_strBodyWithTag = p_strBodyWithTag;
		}
	}
	
	//************************** isMegaObjectValid() **************************
	/**
	 * To test if MegaObject associated to a MegaField is valid <BR/>
	 * 
	 * @param	p_mgobjObject						MegaObject to test
	 * 
	 * @return	boolean								Valid
	 */
	public static boolean isMegaObjectValid(MegaObject p_mgobjObject)
	{
		// The null test comes first so that exists() is never called on null.
		return ( (p_mgobjObject != null) && (p_mgobjObject.exists()));
	}

	//************************** convertIntToString() **************************
	/**
	 * To transform date int to string <BR/>
	 * 
	 * @param	p_iValue							Integer value
	 * 
	 * @return	String								String for integer
	 */
	private static String convertIntToString(int p_iValue)
	{
		String strResult = null;
		
		// Pads to two digits: 7 gives "07" and 12 gives "12".
		if (p_iValue < 10)
		{
			strResult = "0" + p_iValue;
		}
		else
		{
			strResult = "" + p_iValue;
		}
		return strResult;
	}

	//************************** setNameForWorkflowInstance() **************************
	/**
	 * To set name for workflow instance <BR/>
	 * 
	 * @param	p_mgobjWorkflowInstance					MegaObject of Workflow Instance
	 * 
	 * @return	void
	 */
	public static void setNameForWorkflowInstance(MegaObject p_mgobjWorkflowInstance)
	{
		MegaObject mgobjWorkflowDefinition = null;
		// System and base workflow objects reach related objects through different relationships.
		// This split recurs throughout the class.
		if (new CWorkflowInstance(p_mgobjWorkflowInstance).isTypeSystem())
		{
			mgobjWorkflowDefinition = p_mgobjWorkflowInstance.getCollection("~LltuDLkv9HX0[Workflow Instance.Workflow Definition]").get(1);
		}
		else
		{
			mgobjWorkflowDefinition = p_mgobjWorkflowInstance.getCollection("~wxc2S2YqJ9tB[Workflow Definition]").get(1);
		}
		
		if (mgobjWorkflowDefinition.exists())
		{
			GregorianCalendar gcalCurrent = new GregorianCalendar();
			int iCurrentYear = gcalCurrent.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so 1 is added.
			int iCurrentMonth = gcalCurrent.get(Calendar.MONTH) + 1;
			int iCurrentDay = gcalCurrent.get(Calendar.DAY_OF_MONTH);
			int iCurrentHour = gcalCurrent.get(Calendar.HOUR_OF_DAY);
			int iCurrentMinute = gcalCurrent.get(Calendar.MINUTE);
			int iCurrentSecond = gcalCurrent.get(Calendar.SECOND);

			// The name becomes "<definition name> - yyyy/MM/dd HH:mm:ss" in local time. If the
			// definition is missing, the name is left unchanged.
			p_mgobjWorkflowInstance.setProp("~Z20000000D60[X]", mgobjWorkflowDefinition.getProp("~Z20000000D60[X]") + 
					" - " +
					iCurrentYear + "/" + 
					convertIntToString(iCurrentMonth) + "/" + convertIntToString(iCurrentDay) + " " + 
					convertIntToString(iCurrentHour) + ":" + convertIntToString(iCurrentMinute) + ":" + convertIntToString(iCurrentSecond)); 
		}
	}

	//************************** getFirstTag() **************************
	/**
	 * To extract fist tag in body <BR/>
	 * 
	 * @param	p_strBody							Body
	 * 
	 * @return	String								Tag text
	 */
	private static String getFirstTag(String p_strBody)
	{
		int iStartTag = -1;
		int iEndTag = -1;
		String strResult = "";

		if (p_strBody != null)
		{
			// Finds the first "[@" and the first "@]" anywhere in the body, not the first "@]"
			// after the opener.
			iStartTag = p_strBody.indexOf("[@");

			if (iStartTag > -1)
			{
				iEndTag = p_strBody.indexOf("@]");
				// Returns "" when the closer is missing or lies before the opener's content. An
				// empty tag "[@@]" also gives "". Every caller stops scanning on "", so any tags
				// after that point stay as written.
				if (iEndTag >= (iStartTag + 2))
				{
					strResult = p_strBody.substring(iStartTag + 2, iEndTag);
				}
			}
		}
		return strResult;
	}

	//************************** addTagObject() **************************
	/**
	 * To add tag object to collection <BR/>
	 * 
	 * @param	p_strTag					Tag string
	 * @param	p_mgcollObjects				Collection of objects can be filled
	 * @param	p_mgobjContext				Context object
	 * @param	p_mgobjTargetObject			Target object 
	 * 
	 * @return	void
	 */
	private static void addTagObject(String p_strTag, MegaCollection p_mgcollObjects, MegaObject p_mgobjContext, MegaObject p_mgobjTargetObject) throws MegaException
	{
		// Does nothing unless the tag, context and collection are all given.
		if( (p_strTag != null) && (p_mgobjContext != null) && (p_mgcollObjects != null) )
		{
			FieldTag ftgFirstTag = null;
			String strWorkflowInteraction = null;
			String strTransition = null;
			MegaRoot mgrRoot = null;
			MegaObject mgobjWorkflowInstance = null;
			MegaObject mgobjTransition = null;
			MegaObject mgobjLastStatus = null;
			MegaObject mgobjTargetObject = p_mgobjContext;

			// Check if target is specified
			strWorkflowInteraction = getValueForFieldTag(TAG_WORKFLOWINTERACTION, p_strTag);
			if( (strWorkflowInteraction != null) && (strWorkflowInteraction.compareTo(TAG_WORKFLOWINTERACTION_TARGET) == 0) && (p_mgobjTargetObject != null) )
			{
				// Target object
				mgobjTargetObject = p_mgobjTargetObject;
			}

			ftgFirstTag = null;
			mgobjTransition = null;
			mgobjLastStatus = null;
			mgobjWorkflowInstance = null;

			// A status in a parallel branch reaches its workflow instance through the upper
			// parallel status instance. Otherwise the instance is linked to the status directly.
			if (new CWorkflowStatusInstance(mgobjTargetObject).isTypeSystem())
			{
				// Object context
				mgobjWorkflowInstance = mgobjTargetObject.getCollection("~DwIbsLf0C570[Upper Parallel Workflow Status Instance System]").get(1);
			}
			else
			{
				// Object context
				mgobjWorkflowInstance = mgobjTargetObject.getCollection("~t6uIzabqJbxT[Upper Parallel Workflow Status Instance Base]").get(1);
			}

			if (mgobjWorkflowInstance.exists())
			{
				if (new CWorkflowStatusInstance(mgobjWorkflowInstance).isTypeSystem())
				{
					// Object context
					mgobjWorkflowInstance = mgobjWorkflowInstance.getCollection("~dvLwaVVv9rW2[Workflow Status Instance.Workflow Instance]").get(1);
				}
				else
				{
					// Object context
					mgobjWorkflowInstance = mgobjWorkflowInstance.getCollection("~txc2pUYqJjKD[Workflow Instance Base]").get(1);
				}
			}
			else
			{
				if (new CWorkflowStatusInstance(mgobjTargetObject).isTypeSystem())
				{
					// Object context
					mgobjWorkflowInstance = mgobjTargetObject.getCollection("~dvLwaVVv9rW2[Workflow Status Instance.Workflow Instance]").get(1);
				}
				else
				{
					// Object context
					mgobjWorkflowInstance = mgobjTargetObject.getCollection("~txc2pUYqJjKD[Workflow Instance Base]").get(1);
				}
			}

			// Without a workflow instance, nothing is added and only a trace is written.
			if (!mgobjWorkflowInstance.exists())
			{
				addTraceStringMessage(p_mgobjContext, "addTagObject", "Workflow Instance not found");
			}
			else
			{
				// Get mega root
				mgrRoot = mgobjWorkflowInstance.getRoot();

				// Status instance
				mgobjLastStatus = mgobjTargetObject;

				// Check if there is a transition specified
				strTransition = getValueForFieldTag("Transition", p_strTag);
				// Same transition rule as in getTagValue: a Transition field selects the latest
				// status that this transition triggered.
				if (strTransition != null)
				{
					mgobjTransition = mgrRoot.getCollection(WorkflowTransition.ID).get(strTransition);
					if (isMegaObjectValid(mgobjTransition))
					{
						// Get workflow status instance related to Context (last operated)
						mgobjLastStatus = getLastStatus(mgobjWorkflowInstance, mgobjTransition);
					}
				}
				else
				{
					mgobjTransition = getTriggeringTransition(mgobjTargetObject);
				}

				// Supported names are User, Macro, PreviousTransitionTriggerer, Participant and
				// NextTransitionAllowedUsers. Any other name adds nothing.
				ftgFirstTag = getFirstFieldTag(p_strTag);
				if (ftgFirstTag.getName().compareTo("User") == 0)
				{
					// User
					MegaObject mgobjUser = mgrRoot.getCollection(User.ID).get(ftgFirstTag.getValue());
					if (isMegaObjectValid(mgobjUser))
					{
						// Insert into collection
						p_mgcollObjects.insert(mgobjUser);
					}
					ftgFirstTag = null;
				}
				else if (ftgFirstTag.getName().compareTo("Macro") == 0)
				{
					// Macro
					String strMacroName = ftgFirstTag.getValue();
					Object objMacro = mgrRoot.currentEnvironment().getMacro(strMacroName);

					String strFunctionName = getValueForFieldTag("Function", p_strTag);
					// A Macro tag adds objects only when it has a Function field. The function
					// receives the status instance and must return a MegaCollection.
					if (strFunctionName != null)
					{
						// Compute objects with function
						MegaCollection mgcollResult = (MegaCollection)((MegaCOMObject)objMacro).invokeFunction(strFunctionName, new Object[]{mgobjLastStatus});

						// Append
						if (mgcollResult != null)
						{
							p_mgcollObjects.insert(mgcollResult);
							mgcollResult = null;
						}
					}
					ftgFirstTag = null;
				}
				else if (ftgFirstTag.getName().compareTo("PreviousTransitionTriggerer") == 0)
				{
					// Previous Transaction Triggerer
					MegaObject mgobjLastTransition = null;
					MegaObject mgobjLocalLastStatus = null;

					mgobjLastTransition = mgrRoot.getCollection(WorkflowTransition.ID).get(ftgFirstTag.getValue());
					if (isMegaObjectValid(mgobjLastTransition))
					{
						// Get last status related to Context (last operated)
						mgobjLocalLastStatus = getLastStatus(mgobjWorkflowInstance, mgobjLastTransition);
						if (isMegaObjectValid(mgobjLocalLastStatus))
						{
							MegaObject mgobjLastActivator = null;
							if (new CWorkflowStatusInstance(mgobjLocalLastStatus).isTypeSystem())
							{
								// Activator
								mgobjLastActivator = mgobjLocalLastStatus.getCollection("~8uLwMWVv9jd2[Workflow Status Instance.Activator]").get(1);
							}
							else
							{
								// Activator
								mgobjLastActivator = mgobjLocalLastStatus.getCollection("~q6uIXuaqJPkR[Activator]").get(1);
							}
							
							// A missing activator is traced, then passed to insert all the same.
							if (!mgobjLastActivator.exists())
							{
								addTraceStringMessage(mgobjLocalLastStatus, "addTagObject", "Activator not found");
							}

							// Insert into collection
							p_mgcollObjects.insert(mgobjLastActivator);
							mgobjLastActivator = null;
						}
					}
					ftgFirstTag = null;
				}
				else if (ftgFirstTag.getName().compareTo("Participant") == 0)
				{
					// Workflow Participant
					MegaObject mgobjWorkflowParticipant = mgrRoot.getCollection(WorkflowParticipant.ID).get(ftgFirstTag.getValue());
					if(isMegaObjectValid(mgobjWorkflowParticipant))
					{
						// User list
						MegaCollection mgcollUsers = null;
						
						// Get participants from transition
						WorkflowEngineUtility enginUtility = new WorkflowEngineUtility();
						
						// An invalid transition is passed as null so that users are resolved from
						// the triggering transition alone.
						if (isMegaObjectValid(mgobjTransition))
						{
							mgcollUsers = enginUtility.getAllUserForTransition(getTriggeringTransition(mgobjLastStatus), mgobjTransition, mgobjWorkflowParticipant, mgobjWorkflowInstance);
						}
						else
						{
							mgcollUsers = enginUtility.getAllUserForTransition(getTriggeringTransition(mgobjLastStatus), null, mgobjWorkflowParticipant, mgobjWorkflowInstance);
						}
						
						if (mgcollUsers != null)
						{
							// Add
							p_mgcollObjects.insert(mgcollUsers);
							mgcollUsers = null;
						}
					}
					mgobjWorkflowParticipant = null;
					ftgFirstTag = null;
				}
				else if (ftgFirstTag.getName().compareTo("NextTransitionAllowedUsers") == 0)
				{
					// User of a specific transition
					String strTransaction = ftgFirstTag.getValue();
					// "AllTransitions" collects the users of every next transition instance. Any
					// other value names a single transition.
					if (strTransaction.compareTo("AllTransitions") == 0)
					{
						// All user of all transition
						MegaCollection mgcollNextTransitions = null;

						if (new CWorkflowStatusInstance(mgobjLastStatus).isTypeSystem())
						{
							// Next tansition
							mgcollNextTransitions = mgobjLastStatus.getCollection("~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]");
						}
						else
						{
							// Next tansition
							mgcollNextTransitions = mgobjLastStatus.getCollection("~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]");
						}
						
						for (int iCptNextTansition = 1; iCptNextTansition <= mgcollNextTransitions.size(); iCptNextTansition  ++)
						{
							MegaObject mgobjCurrenTransitionInstance = mgcollNextTransitions.get(iCptNextTansition);
							CWorkflowTransitionInstance trsinstance = new CWorkflowTransitionInstance(mgobjCurrenTransitionInstance);
							MegaCollection mgcollAllowUsers = trsinstance.getUsers();
							
							// Add user
							p_mgcollObjects.insert(mgcollAllowUsers);
							
							mgobjCurrenTransitionInstance.release();
							trsinstance = null;
							mgcollAllowUsers = null;
						}
						mgcollNextTransitions.release();
						mgcollNextTransitions = null;
					}
					else
					{
						// Specific transition
						MegaObject mgobjNextTransition = mgrRoot.getCollection(WorkflowTransition.ID).get(strTransaction);
						if (isMegaObjectValid(mgobjNextTransition))
						{
							WorkflowEngineUtility enginUtility = new WorkflowEngineUtility();
							MegaCollection mgcollTriggers = enginUtility.getTrigeringUsersForTransition(mgobjNextTransition, mgobjWorkflowInstance);
							if (mgcollTriggers != null)
							{
								// Add user
								p_mgcollObjects.insert(mgcollTriggers);

								mgcollTriggers = null;
							}
							enginUtility = null;
						}
					}
					ftgFirstTag = null;
				}
			}
		}
	}
	
	//************************** buildUrlTag()**************************
	/**
	 * To build a URL tag <BR/>
	 * 
	 * @param	p_mgrMegaRoot						Mega root
	 * @param	p_strTag							Tag object
	 * @param	p_cwwfctaActionContext				Context
	 * @param	p_blnIsHTML							Is support HTML tag
	 * @param	p_objLanguageCode					Language
	 * 
	 * @return	String								URL
	 */
	private static String buildUrlTag(MegaRoot p_mgrMegaRoot, String p_strTag, CWrapperWorkflowContextAction p_cwwfctaActionContext, boolean p_blnIsHTML, Object p_objLanguageCode) throws MegaException
	{
		String strResult = "";

		// Tag content with Parameter
		String strTmpTagContent = p_strTag;
		
		// Replace escaped chars by special chars
		strTmpTagContent = strTmpTagContent.replace("&lt;", "<").replace("&gt;", ">");
		
		// Parameter
		int iParameter = strTmpTagContent.indexOf("Parameter=");
		String strParamter = "";
		String strEditMode = "";
		
		// Everything after "Parameter=", commas included, is taken raw and cut off before the
		// other fields are parsed. Parameter must therefore be the last field.
		if (iParameter >= 0)
		{
			String strParameterValue = strTmpTagContent.substring(iParameter + "Parameter=".length());
			// A parameter starting with "Tool=" replaces the whole computed edit mode. Any other
			// parameter is appended to it.
			if (strParameterValue.indexOf("Tool=") == 0)
			{
				strEditMode = strParameterValue;
			}
			else
			{
				strParamter = strParameterValue;
			}
			// On recupere la partie sans la chaine parametre 
			strTmpTagContent = strTmpTagContent.substring(0, iParameter);
		}
		
		// ID absolu
		MegaObject mgobjRootObject = null;
		String strIDAbs = getValueForFieldTag("IdAbs", strTmpTagContent);		
		// The URL object is chosen in this order: IdAbs, then Query, then Macro, then a "Subject"
		// mention.
		if (strIDAbs != null)
		{
			mgobjRootObject = p_mgrMegaRoot.getObjectFromID(strIDAbs);
		}
		else
		{
			String strMetaRef = getValueForFieldTag("Query", strTmpTagContent);
			
			if (strMetaRef != null)
			{
				// Application : determination du metaref en resultat d'une requete
				MegaObject mgobjObjectContext = p_cwwfctaActionContext.getWorkflowSubject();
				// A Query is run on the workflow subject when it exists; otherwise it is run from
				// the root. The first result is used.
				if (mgobjObjectContext.exists())
				{
					MegaCollection mgcollRoots = mgobjObjectContext.getCollection(strMetaRef);
					mgobjRootObject = mgcollRoots.get(1);
				}
				else
				{
					// Find root by query (in environnement)
					MegaCollection mgcollRoots = p_mgrMegaRoot.getCollection(strMetaRef);
					mgobjRootObject = mgcollRoots.get(1);
				}
			}
			else
			{
				String strMacroName = getValueForFieldTag("Macro", strTmpTagContent);
				if (strMacroName != null)
				{
					MegaObject mgobjMacro = p_mgrMegaRoot.getCollection(Macro.ID).get(strMacroName);
					if (mgobjMacro.exists())
					{
						Object objMegaMacro = p_mgrMegaRoot.currentEnvironment().getMacro(mgobjMacro.megaField());
						if (objMegaMacro != null)
						{
							// The macro's getUrlObject receives the action context. Failures are
							// logged, and the URL is then built with no object.
							try
							{
								// Compute object with function
								mgobjRootObject = (MegaObject)((MegaCOMObject) objMegaMacro).invokeFunction("getUrlObject", new Object[]{ p_cwwfctaActionContext });
							}
							catch (Exception excError)
							{
								ErrorLogFormater elfErrorLog = new ErrorLogFormater();
								elfErrorLog.openSession(p_mgrMegaRoot);
								elfErrorLog.logError(excError);
								elfErrorLog.closeSession();
							}
						}
					}
				}
				else
				{
					// Default, the root object
					if (strTmpTagContent.contains("Subject"))
					{
						// Any occurrence of "Subject" in the remaining tag text selects the
						// workflow subject, even inside another field's value.
						MegaObject mgobjObjectContext = p_cwwfctaActionContext.getWorkflowSubject();
						if (mgobjObjectContext.exists())
						{
							mgobjRootObject = mgobjObjectContext;
						}
					}
				}
			}
		}
		
		String strRootID = "";
		String strMetaRootID = "";
		// Without an existing object, both identifiers stay "", and the placeholders are replaced
		// by "".
		if ((mgobjRootObject != null) && (mgobjRootObject.exists()))
		{
			// Get object id
			strRootID = mgobjRootObject.getProp("~310000000D00[Absolute Identifier]");
			
			MegaObject mgobjMetaRoot = p_mgrMegaRoot.getCollection(MetaClass.ID).get(mgobjRootObject.getType().getClassID());
			if (mgobjMetaRoot.exists())
			{
				// Root MetaRef object
				strMetaRootID = mgobjMetaRoot.getProp("~310000000D00[Absolute Identifier]");
			}
		}
		
		// Edit mode (property page by default)
		if (strEditMode.length() == 0)
		{
			// Reached only when no raw "Tool=" parameter was given. Unknown Tool names fall back
			// to the property page.
			String strEditModeSpecific = null;
			String strTool = getValueForFieldTag("Tool", strTmpTagContent);
			if (strTool != null)
			{
				if (strTool.compareTo("PropertyPage") == 0)
				{
					strEditModeSpecific = HOPEX_TOOL_PROPERTYPAGE;
				}
				else if (strTool.compareTo("Document") == 0)
				{
					strEditModeSpecific = HOPEX_TOOL_DOCUMENT;
				}
			}
			if (strEditModeSpecific == null)
			{
				// Default edit mode is property page
				strEditModeSpecific = HOPEX_TOOL_PROPERTYPAGE;
			}
			
			strEditMode = "Tool=" + strEditModeSpecific;
			// Parameters
			if (strEditModeSpecific.compareTo(HOPEX_TOOL_PROPERTYPAGE) == 0)
			{
				// Builds
				// "Tool=<tool>,Param=<param>,ParamValue=<Value>,ParamValueMetaclass=<ValueMetaClass>".
				// The placeholders are filled in after the object is known.
				strEditMode += ",Param=" + HOPEX_PARAM_DEFAULTOBJECT + ",ParamValue=" + HOPEX_PARAMETER_VALUE + ",ParamValueMetaclass=" + HOPEX_PARAMETER_VALUEMETACLASS;
				// Property page
				String strEditModeSpecificPropertyPage = getValueForFieldTag("PropertyPage", strTmpTagContent);
				if (strEditModeSpecificPropertyPage != null)
				{
					// A PropertyPage field adds a second parameter naming that page. It is ignored
					// if the page is not found.
					MegaObject mgobjMetaPropertyPage = p_mgrMegaRoot.getCollection("~" + MC_MetaPropertyPage).get(strEditModeSpecificPropertyPage);
					if (mgobjMetaPropertyPage.exists())
					{
						// Parameter
						strEditMode += ",Param=" + HOPEX_PARAM_PROPERTYPAGEOBJECT;
						strEditMode += ",ParamValue=" + mgobjMetaPropertyPage.getProp("~310000000D00[Absolute Identifier]");
						// Parameter value type						
						strEditMode += ",ParamValueMetaclass=" + MC_MetaPropertyPage;
					}
				}
			}
			else if (strEditModeSpecific.compareTo(HOPEX_TOOL_DOCUMENT) == 0)
			{
				strEditMode += ",Param=" + HOPEX_PARAM_DOCUMENTOBJECT + ",ParamValue=" + HOPEX_PARAMETER_VALUE + ",ParamValueMetaclass=" + HOPEX_PARAMETER_VALUEMETACLASS;
			}

			String strAffinity = getValueForFieldTag("Affinity", strTmpTagContent);
			if (strAffinity != null)
			{
				MegaObject mgobjMetaAffinity = p_mgrMegaRoot.getCollection("~" + MC_DesktopContainerAffinity).get(strAffinity);
				if (mgobjMetaAffinity.exists())
				{
					// Affinity
					strEditMode += ",Affinity=" + mgobjMetaAffinity.getProp("~H20000000550[_HexaIdAbs]");
				}
			}
		}

		// Substitution of Value by Root Id and Metaclass Id if need
		strEditMode = (strEditMode + strParamter).replace(HOPEX_PARAMETER_VALUE, strRootID);
		strEditMode = strEditMode.replace(HOPEX_PARAMETER_VALUEMETACLASS, strMetaRootID);

		// Parameters
		
		// Environment
		String strEnvironment = getValueForFieldTag("Environment", strTmpTagContent);
		// Environment and database default to those of the current session.
		if (strEnvironment == null)
		{
			strEnvironment = p_mgrMegaRoot.currentEnvironment().getPath();
		}
		
		// Database
		String strDatabase = getValueForFieldTag("Database", strTmpTagContent);
		if (strDatabase == null)
		{
			strDatabase = p_mgrMegaRoot.getProp("~Z20000000D60[Short Name]");
		}
		
		// Application
		String strAppName = "";
		String strAppID = getValueForFieldTag("Application", strTmpTagContent);				
		if (strAppID != null)
		{
			MegaObject mgobjApp = p_mgrMegaRoot.getCollection("~cQcLO0diEjnH[MEGA Application]").get(strAppID);
			if (mgobjApp.exists())
			{
				strAppName = mgobjApp.getProp("~Z20000000D60[Short Name]");
			}
		}
		
		// Desktop
		String strDesktopID = "";
		String strDesktopAbsID = getValueForFieldTag("Desktop", strTmpTagContent);
		if (strDesktopAbsID != null)
		{
			MegaObject mgobjDesktop = p_mgrMegaRoot.getCollection("~081)dx)dEzUC[Desktop]").get(strDesktopAbsID);
			if (mgobjDesktop.exists())
			{
				strDesktopID = mgobjDesktop.getProp("~310000000D00[Absolute Identifier]");
			}
		}
		
		// Profile
		String strProfileID = "";
		String strProfileAbsID = getValueForFieldTag("Profile", strTmpTagContent);
		if (strProfileAbsID != null)
		{
			MegaObject mgobjProfile = p_mgrMegaRoot.getCollection("~c20000000Q20[Profil]").get(strProfileAbsID);
			if (mgobjProfile.exists())
			{
				strProfileID = mgobjProfile.getProp("~310000000D00[Absolute Identifier]");
			}
		}
		
		// Role
		String strRoleID = "";
		String strRoleAbsID = getValueForFieldTag("Role", strTmpTagContent);
		if (strRoleAbsID != null)
		{
			MegaObject mgobjRole = p_mgrMegaRoot.getCollection("~230000000A40[Person Role]").get(strRoleAbsID);
			if (mgobjRole.exists())
			{
				strRoleID = mgobjRole.getProp("~310000000D00[Absolute Identifier]");
				// Role so get profile
				if (strProfileID.length() == 0)
				{
					// A role supplies its first profile only when no Profile field already gave
					// one.
					MegaObject mgobjProfile = mgobjRole.getCollection("~N2000000Ci80[Profil]").get(1);
					if (mgobjProfile.exists())
					{
						strProfileID = mgobjProfile.getProp("~310000000D00[Absolute Identifier]");
					}
				}
			}
		}
		
		// Role and profile identifiers are passed as one concatenated argument, either of which
		// may be "".
		String strRoleProfile = strRoleID + strProfileID;
		String strUrlForDesktop = "";
		// If DesktopURLBuild fails, the URL stays "".
		try
		{
			// Get the object url
			strUrlForDesktop = (String) p_mgrMegaRoot.invokePropertyGet("DesktopURLBuild", new Object[]{ strEditMode, strEnvironment, strDatabase, strAppName, strDesktopID, strRoleProfile });
		}
		catch(Exception eException)
		{
			// Manage impossible to get URL
			ErrorLogFormater elfErrorLog = new ErrorLogFormater();
			elfErrorLog.openSession(p_mgrMegaRoot);
			elfErrorLog.logError(eException);
			elfErrorLog.closeSession();
		}
		String strNameTagAbsID = getValueForFieldTag("Name", strTmpTagContent);
		String strDisplayName = null;
		// A Name naming a code template uses its text. Otherwise, if Name identifies an attribute
		// of the URL object, that attribute's value is used when it is not empty. In every other
		// case the raw Name value is used.
		if (strNameTagAbsID != null)
		{
			MegaObject mgobjCodeTemplate = p_mgrMegaRoot.getCollection(CodeTemplate.ID).get(strNameTagAbsID);
			if (mgobjCodeTemplate.exists())
			{
				strDisplayName = getCodeTemplateValue(mgobjCodeTemplate, p_blnIsHTML, p_objLanguageCode);
			}
			else if (isMegaObjectValid(mgobjRootObject))
			{
				// Check if the id is associated to an attribute
				MegaObject mgobjCurrentAttribut = p_mgrMegaRoot.getObjectFromID(strNameTagAbsID);
				if (mgobjCurrentAttribut.exists())
				{
					// To check is the attribue is not empty, can't retreive the attribute content of hyperlink
					if (!mgobjRootObject.getAttribute(strNameTagAbsID).isEmpty())
					{
						strDisplayName = mgobjRootObject.getProp(strNameTagAbsID);
					}
				}
			}

			if (strDisplayName == null)
			{
				strDisplayName = strNameTagAbsID;
			}
		}
		
		// Without a Name field, the URL itself is the link text.
		if (strDisplayName == null)
		{
			strDisplayName = strUrlForDesktop;
		}

		// In text mode the URL is quoted so that spaces do not split it.
		if (p_blnIsHTML == true)
		{
			strResult = "<A HREF=\"" + strUrlForDesktop + "\">" + strDisplayName + "</A>";
		}
		else
		{
			// Add "" to manage URL with space
			strResult = "\"" + strUrlForDesktop + "\"";
		}
		
		return strResult;
	}
	
	//************************** getAttributeValue() **************************
	/**
	 * To get attribute value, translated when a language is given <BR/>
	 * 
	 * @param	p_mgobjObject					Object
	 * @param	p_objAttributeName				Attribute
	 * @param	p_blnHTML						HTML
	 * @param	p_strLanguageCode				LanguageCode
	 * 
	 * @return	String							The string to get
	 */
	public static String getAttributeValue(MegaObject p_mgobjObject, Object p_objAttributeName, boolean p_blnHTML, Object p_strLanguageCode)
	{
		String strValue = "";

		// Si la langue est specifiee dans le template
		MegaAttribute mgattAttribute = p_mgobjObject.getAttribute(p_objAttributeName);
		// The translation is used only when a language is given and the attribute has
		// translations.
		if ((p_strLanguageCode != null) && (mgattAttribute.getDescriptionObject().getCollection("Translations").size() != 0))
		{
			if (p_blnHTML)
			{
				strValue = mgattAttribute.translate(p_strLanguageCode).getFormated("~LQDYO58M6tmC[HTML]", "");
			}
			else
			{
				strValue = mgattAttribute.translate(p_strLanguageCode).getValue();
			}
		}

		// An empty or missing translation falls back to the untranslated value: HTML-formatted in
		// HTML mode, display form otherwise.
		if (strValue.length() == 0)
		{
			if (p_blnHTML)
			{
				strValue = mgattAttribute.getFormated("~LQDYO58M6tmC[HTML]", "");
			}
			else
			{
				strValue = p_mgobjObject.getProp(p_objAttributeName, "DISPLAY").toString();
			}
		}

		return strValue;
	}
	
	//************************** getCodeTemplateValue() **************************
	/**
	 * To get code template value <BR/>
	 * 
	 * @param	p_mgobjCodeTemplate				Code template
	 * @param	p_blnHTML						Html support
	 * @param	p_objLanguageCode				Language
	 * 
	 * @return	String							Value
	 */
	public static String getCodeTemplateValue(MegaObject p_mgobjCodeTemplate, boolean p_blnHTML, Object p_objLanguageCode)
	{
		String strResult = "";
		if (p_blnHTML)
		{
			// HTML format
			strResult = p_mgobjCodeTemplate.getAttribute("~a39BPM4U(8f0[X]").translate(p_objLanguageCode).getFormated("~LQDYO58M6tmC[HTML]", "");
		}
		else
		{
			// Simple value
			strResult = p_mgobjCodeTemplate.getAttribute("~a39BPM4U(8f0[X]").translate(p_objLanguageCode).getValue("DISPLAY").toString();
		}
		// If the first template text is empty, the second attribute is read in the same language.
		if (strResult.length() == 0)
		{
			strResult = p_mgobjCodeTemplate.getAttribute("~X52u0HUuzu10[X]").translate(p_objLanguageCode).getValue();
		}
		return strResult;
	}
	
	//************************** getTagValue() **************************
	/**
	 * To get preference tag value <BR/>
	 * 
	 * @param	p_strTag									Tag
	 * @param	p_mgobjContext								Context
	 * @param	p_mgobjTargetObject							Target
	 * @param	p_TagContext								Tag context
	 * @param	p_objLanguageCode							Language
	 * @param	p_blnHTML									Support HTML
	 * @param	p_cwwfctaActionContext						Action context
	 * 
	 * @return	String										Value
	 */
	private static String getTagValue(String p_strTag, MegaObject p_mgobjContext, MegaObject p_mgobjTargetObject, TagContext p_TagContext, Object p_objLanguageCode, boolean p_blnHTML, CWrapperWorkflowContextAction p_cwwfctaActionContext) throws MegaException
	{
		String strResult = "";

		if ( (p_strTag != null) && (p_mgobjContext != null) )
		{
			FieldTag ftgFirstTag = null;
			// Where to interpret tag
			String strWorkflowInteraction = null;
			// Object context where tag is interpreted
			MegaObject mgobjObjectContext = p_mgobjContext;
			MegaRoot mgrRoot = null;

			// Transition
			MegaObject mgobjWorkflowInstance = null;
			MegaObject mgobjTransition = null;
			MegaObject mgobjLastStatus = null;
			
			// Check if target is specified
			strWorkflowInteraction = getValueForFieldTag(TAG_WORKFLOWINTERACTION, p_strTag);
			// "Workflow=Target" evaluates the tag against the target object when one is given;
			// otherwise the context object is used.
			if( (strWorkflowInteraction != null) &&
				(strWorkflowInteraction.compareTo(TAG_WORKFLOWINTERACTION_TARGET) == 0) &&
				 (p_mgobjTargetObject != null) )
			{
				// Target object
				mgobjObjectContext = p_mgobjTargetObject;
			}

			// The root and the workflow instance are taken from the chosen object, which may be
			// the target.
			mgrRoot = mgobjObjectContext.getRoot();

			if (new CWorkflowStatusInstance(mgobjObjectContext).isTypeSystem())
			{
				// Object context
				mgobjWorkflowInstance = mgobjObjectContext.getCollection("~dvLwaVVv9rW2[Workflow Status Instance.Workflow Instance]").get(1);
			}
			else
			{
				// Object context
				mgobjWorkflowInstance = mgobjObjectContext.getCollection("~txc2pUYqJjKD[Workflow Instance Base]").get(1);
			}
			
			// A missing workflow instance is only traced. The tags that need it then yield ""
			// through their validity checks.
			if (!mgobjWorkflowInstance.exists())
			{
				addTraceStringMessage(mgobjObjectContext, "getTagValue", "Workflow Instance from Status Instance not found");
			}

			// Status instance
			mgobjLastStatus = mgobjObjectContext;

			// Check if there is a transition specified
			String strTransition =  getValueForFieldTag("Transition", p_strTag);
			// A Transition field rebinds the status to the latest instance that this transition
			// triggered (see getLastStatus). Without it, the transition is the one that triggered
			// the context object. An unknown transition name leaves the status bound to the
			// context object.
			if (strTransition != null)
			{
				mgobjTransition = mgrRoot.getCollection(WorkflowTransition.ID).get(strTransition);
				if (isMegaObjectValid(mgobjTransition))
				{
					// Get workflow status instance related to Context (last operated)
					mgobjLastStatus = getLastStatus(mgobjWorkflowInstance, mgobjTransition);
				}
			}
			else
			{
				mgobjTransition = getTriggeringTransition(mgobjObjectContext);
			}

			// Dispatch on the first field's name. Every handled branch nulls ftgFirstTag so that
			// the second chain below is skipped.
			ftgFirstTag = getFirstFieldTag(p_strTag);
			if (ftgFirstTag.getName().compareTo("TransitionName") == 0)
			{
				if (isMegaObjectValid(mgobjTransition))
				{
					// Name of triggering transition object in workflow action object context .
					strResult = getAttributeValue(mgobjTransition, "~Z20000000D60[Short Name]", p_blnHTML, p_objLanguageCode);
				}
				ftgFirstTag = null;
			}
			else if (ftgFirstTag.getName().compareTo("Activator") == 0)
			{
				if (isMegaObjectValid(mgobjLastStatus))
				{
					WorkflowEngineUtility enginUtility = new WorkflowEngineUtility();
					String strActivator = enginUtility.getNameActivatorForStatusInstance(mgobjLastStatus);
					if (strActivator != null)
					{
						strResult = strActivator;
					}
					enginUtility = null;
				}
				ftgFirstTag = null;
			}
			else if (ftgFirstTag.getName().compareTo("StatusInstanceName") == 0)
			{
				if (isMegaObjectValid(mgobjLastStatus))
				{
					// A null language returns the untranslated value. StatusInstanceName, Comment
					// and WorkflowInstanceName are never translated.
					strResult = getAttributeValue(mgobjLastStatus, "~Z20000000D60[Short Name]", p_blnHTML, null);
				}
				ftgFirstTag = null;
			}
			else if (ftgFirstTag.getName().compareTo("StatusName") == 0)
			{
				if (isMegaObjectValid(mgobjLastStatus))
				{
					MegaObject mgobjStatus = null;

					if (new CWorkflowStatusInstance(mgobjLastStatus).isTypeSystem())
					{
						// Name of current status object in workflow action object context.
						mgobjStatus = mgobjLastStatus.getCollection("~yituPRkv9r(0[Workflow Status Instance.Workflow Status]").get(1);
					}
					else
					{
						// Name of current status object in workflow action object context.
						mgobjStatus = mgobjLastStatus.getCollection("~d7uI8naqJPFR[Workflow Status]").get(1);
					}
					
					if (mgobjStatus.exists())
					{
						strResult = getAttributeValue(mgobjStatus, "~Z20000000D60[Short Name]", p_blnHTML, p_objLanguageCode);
					}
				}
				ftgFirstTag = null;
			}
			else if (ftgFirstTag.getName().compareTo("Date") == 0)
			{
				if (isMegaObjectValid(mgobjLastStatus))
				{
					// Get workflow status instance
					String strFormat = getValueForFieldTag("Format", p_strTag);
					String strDateFormat = "";
					if (strFormat != null)
					{
						// Get preference format
						MegaObject mgobjCodTemplate = mgrRoot.getCollection(CodeTemplate.ID).get(strFormat);
						if (mgobjCodTemplate.exists())
						{
							strDateFormat = mgrRoot.currentEnvironment().resources().codeTemplate(mgobjCodTemplate.getID(), "DefaultGui");
						}
						else
						{
							strDateFormat = strFormat;
						}
					}
					// Falls back to this format when Format is absent or names a template that
					// resolves to "". A Format value that is not a template name is passed through
					// as the literal format.
					if (strDateFormat.length() == 0)
					{
						strDateFormat = "yyyy/MM/dd HH:mm:ss G\\MT";
					}
					// The creation date is read in its physical form, so that DateTimeToString
					// applies the format itself.
					Object objParametersCollection[] = { mgobjLastStatus.getProp(MA_CreationDate, "Physical") , strDateFormat};
					Object objResult = mgrRoot.callFunction("~qPOxU((5G1V7[DateTimeToString]", objParametersCollection);
					strResult = (String) objResult;
				}
				ftgFirstTag = null;
			}
			else if (ftgFirstTag.getName().compareTo("Comment") == 0)
			{
				if (isMegaObjectValid(mgobjLastStatus))
				{
					// Comment of workflow action
					strResult = getAttributeValue(mgobjLastStatus, "~f10000000b20[X]", p_blnHTML, null);
				}
				ftgFirstTag = null;
			}
			else if (ftgFirstTag.getName().compareTo("WorkflowInstanceName") == 0)
			{
				if (isMegaObjectValid(mgobjWorkflowInstance))
				{
					strResult = getAttributeValue(mgobjWorkflowInstance, "~Z20000000D60[Short Name]", p_blnHTML, null);
				}
				ftgFirstTag = null;
			}
			else if (ftgFirstTag.getName().compareTo("WorkflowName") == 0)
			{
				if (isMegaObjectValid(mgobjWorkflowInstance))
				{
					MegaObject mgobjWorkflowDefinition = null;

					if (new CWorkflowInstance(mgobjWorkflowInstance).isTypeSystem())
					{
						// name of workflow definition object in workflow action object context.
						mgobjWorkflowDefinition = mgobjWorkflowInstance.getCollection("~LltuDLkv9HX0[Workflow Instance.Workflow Definition]").get(1);
					}
					else
					{
						// name of workflow definition object in workflow action object context.
						mgobjWorkflowDefinition = mgobjWorkflowInstance.getCollection("~wxc2S2YqJ9tB[Workflow Definition]").get(1);
					}
					
					if (mgobjWorkflowDefinition.exists())
					{
						strResult = getAttributeValue(mgobjWorkflowDefinition, "~210000000900[Name]", p_blnHTML, p_objLanguageCode);
					}
				}
				ftgFirstTag = null;
			}
			else if (ftgFirstTag.getName().compareTo("WorkflowSubjectProperty") == 0)
			{
				if (isMegaObjectValid(mgobjWorkflowInstance))
				{
					CWorkflowInstance wkfWorkflowInstance = new CWorkflowInstance(mgobjWorkflowInstance);
					MegaObject mgobjSubject = wkfWorkflowInstance.getWorkflowSubject();
					if (mgobjSubject.exists())
					{
						// Check if field tag is mega class
						String strFormulaProperty = ftgFirstTag.getValue();
						if (strFormulaProperty.compareTo("MegaField") == 0)
						{
							strResult = mgobjSubject.megaField();
						}
						else
						{
							// Check if object currentlu exist
							MegaObject mgobjTester = mgrRoot.getObjectFromID(strFormulaProperty);
							if (mgobjTester.exists())
							{
								strResult = getAttributeValue(mgobjSubject, strFormulaProperty, p_blnHTML, p_objLanguageCode);
							}
						}
					}
				}
				ftgFirstTag = null;
			}
			else if (ftgFirstTag.getName().compareTo("Macro") == 0)
			{
				// Macro
				
				String strMacroName = ftgFirstTag.getValue();
				Object objMacro = mgrRoot.currentEnvironment().getMacro(strMacroName);

				// With a Function field, the function receives the status instance. Otherwise,
				// getBody receives the action context and the Parameter value, or "" when there is
				// no Parameter.
				String strFunctionName = getValueForFieldTag("Function", p_strTag);
				// Check when function is defined to get attachment objects
				if (strFunctionName != null)
				{
					// Compute body with function
					strResult = (String) ((MegaCOMObject)objMacro).invokeFunction(strFunctionName, new Object[]{mgobjLastStatus});
				}
				else
				{
					// Compute body with function
					String strParam = getValueForFieldTag("Parameter", p_strTag);
					if (strParam == null)
					{
						strParam = "";
					}

					strResult = (String) ((MegaCOMObject)objMacro).invokeFunction("getBody", new Object[]{p_cwwfctaActionContext, strParam});
				}
				
				ftgFirstTag = null;
			}
			else if (ftgFirstTag.getName().compareTo("TaggedValue") == 0)
			{
				// Tagged value
				String strTaggedValue = ftgFirstTag.getValue();
				if (strTaggedValue != null)
				{
					// Find the tagged value
					MegaObject mgobjTaggedValueMetaAttribute = mgobjLastStatus.getCollection("~bx4Cmypt9ry0[Tagged Value]").get(strTaggedValue);
					// A name that is not a tagged value of the status is read as a plain property
					// of the status.
					if (mgobjTaggedValueMetaAttribute.exists())
					{
						strResult = getAttributeValue(mgobjLastStatus, mgobjTaggedValueMetaAttribute.getID(), p_blnHTML, null);
					}
					else
					{
						strResult = mgobjLastStatus.getProp(strTaggedValue, "DISPLAY").toString();
					}
				}
				ftgFirstTag = null;
			}
			else if (ftgFirstTag.getName().compareTo("TaggedValueProperty") == 0)
			{
				// Check the current tag content
				if ( (p_TagContext != null) && (p_TagContext.tagContextKind == TagContextKind.TAGGEDVALUES) )
				{
					// Output regarding first field of tag
					String strTaggedValueProperty = ftgFirstTag.getValue();
					// The TaggedValueProperty, AttachedObjectProperty and NextTransitionProperty
					// tags give "" unless they sit inside a block of the matching kind. Inside
					// one, megaObject is the current item.
					if (strTaggedValueProperty.compareTo("Name") == 0)
					{
						// Name of Tagged Value object
						strResult = getAttributeValue(p_TagContext.megaObject, "~210000000900[Name]", p_blnHTML, p_objLanguageCode);
					}
					else if (strTaggedValueProperty.compareTo("Value") == 0)
					{
						// Value property object
						strResult = getAttributeValue(mgobjLastStatus, p_TagContext.megaObject.getID(), p_blnHTML, null);
					}
				}
				ftgFirstTag = null;
			}
			else if (ftgFirstTag.getName().compareTo("AttachedObjectProperty") == 0)
			{
				// Check the current tag content
				if ( (p_TagContext != null) && (p_TagContext.tagContextKind == TagContextKind.ATTACHEDOBJECTS) )
				{
					// Output regarding first field of tag
					String strObjectProperty = ftgFirstTag.getValue();
					// Type of the attached object
					MegaObject mgobjTypeAttachedObject = p_TagContext.megaObject.getType(null);
					if (strObjectProperty.compareTo("MegaField") == 0)
					{
						strResult = mgobjTypeAttachedObject.megaField();
					}
					else
					{
						strResult = getAttributeValue(mgobjTypeAttachedObject, strObjectProperty, p_blnHTML, p_objLanguageCode);
					}
				}
				ftgFirstTag = null;
			}
			// Second dispatch chain. The earlier branches handle display values; these mostly
			// produce mail addresses or links.
			if (ftgFirstTag != null)
			{
				if (ftgFirstTag.getName().compareTo("NextTransitionProperty") == 0)
				{
					// Check the current tag content
					if ( (p_TagContext != null) && (p_TagContext.tagContextKind == TagContextKind.NEXTTRANSITIONS) )
					{
						// Output regarding first field of tag
						String strNextTransitionProperty = ftgFirstTag.getValue();
						if (strNextTransitionProperty.compareTo("MegaField") == 0)
						{
							// MegaField
							strResult = p_TagContext.megaObject.megaField();
						}
						else
						{
							strResult = getAttributeValue(p_TagContext.megaObject, strNextTransitionProperty, p_blnHTML, p_objLanguageCode);
						}
					}
					ftgFirstTag = null;
				}
				else if (ftgFirstTag.getName().compareTo("Participant") == 0)
				{
					// Workflow Participant
					MegaObject mgobjWorkflowParticipant = mgrRoot.getCollection(WorkflowParticipant.ID).get(ftgFirstTag.getValue());
					if(isMegaObjectValid(mgobjWorkflowParticipant))
					{
						// User list
						MegaCollection mgcollUsers = null;
						
						// Get participants from transition
						WorkflowEngineUtility enginUtility = new WorkflowEngineUtility();
						if (isMegaObjectValid(mgobjTransition))
						{
							mgcollUsers = enginUtility.getAllUserForTransition(getTriggeringTransition(mgobjLastStatus), mgobjTransition, mgobjWorkflowParticipant, mgobjWorkflowInstance);
						}
						else
						{
							mgcollUsers = enginUtility.getAllUserForTransition(getTriggeringTransition(mgobjLastStatus), null, mgobjWorkflowParticipant, mgobjWorkflowInstance);
						}
						
						if (mgcollUsers != null)
						{
							// Add
							String strMails = "";
							// Addresses are joined with MailSeparatorRecipient, so two users give
							// "mail1;mail2".
							for (int iIndexUser = 1; iIndexUser <= mgcollUsers.size(); iIndexUser++)
							{
								if (iIndexUser > 1)
								{
									strMails += MailSeparatorRecipient;
								}
								strMails += mgcollUsers.get(Integer.valueOf(iIndexUser)).getProp(MA_EMail);
							}
							strResult = strMails;
						}
					}
					ftgFirstTag = null;
					mgobjWorkflowParticipant = null;
				}
				else if (ftgFirstTag.getName().compareTo("User") == 0)
				{
					// User
					MegaObject mgobjUser = mgrRoot.getCollection(User.ID).get(ftgFirstTag.getValue());
					if (isMegaObjectValid(mgobjUser))
					{
						// Add
						strResult = mgobjUser.getProp(MA_EMail);
					}
					ftgFirstTag = null;
				}
				else if (ftgFirstTag.getName().compareTo("PreviousTransitionTriggerer") == 0)
				{
					// Previous Transaction Triggerer
					MegaObject mgobjLastTransition = null;
					MegaObject mgobjContext = null;

					mgobjLastTransition = mgrRoot.getCollection(WorkflowTransition.ID).get(ftgFirstTag.getValue());
					// Get last status related to Context (last operated)
					mgobjContext = getLastStatus(mgobjWorkflowInstance, mgobjLastTransition);
					// When the transition is not found in the status history, the result does not
					// exist and the value stays "".
					if (mgobjContext.exists())
					{
						// To convert to mail
						strResult = getMailActivatorForStatusInstance(mgobjContext);
					}
					ftgFirstTag = null;
					mgobjLastTransition = null;
					mgobjContext = null;
				}
				else if (ftgFirstTag.getName().compareTo("NextTransitionAllowedUsers") == 0)
				{
					// User of a specific transition
					String strTransaction = ftgFirstTag.getValue();
					if (strTransaction.compareTo("AllTransitions") == 0)
					{
						// All user of all transition
						MegaCollection mgcollNextTransitions = null;

						if (new CWorkflowStatusInstance(mgobjLastStatus).isTypeSystem())
						{
							// Next tansition
							mgcollNextTransitions = mgobjLastStatus.getCollection("~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]");
						}
						else
						{
							// Next tansition
							mgcollNextTransitions = mgobjLastStatus.getCollection("~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]");
						}
						
						// A separator goes before each transition after the first and before each
						// user after the first in the same transition.
						if (mgcollNextTransitions != null)
						{
							// Manage multiple users
							String strMails = "";
							for (int iCptNextTansition = 1; iCptNextTansition <= mgcollNextTransitions.size(); iCptNextTansition  ++)
							{
								if (iCptNextTansition > 1)
								{
									strMails += MailSeparatorRecipient;
								}
								MegaObject mgobjCurrenTransitionInstance = mgcollNextTransitions.get(Integer.valueOf(iCptNextTansition));
								CWorkflowTransitionInstance trsinstance = new CWorkflowTransitionInstance(mgobjCurrenTransitionInstance);
								MegaCollection mgcollAllowUsers = trsinstance.getUsers();
								if (mgcollAllowUsers != null)
								{
									for (int iCptallowUser = 1; iCptallowUser <= mgcollAllowUsers.size(); iCptallowUser ++)
									{
										if (iCptallowUser > 1)
										{
											strMails += MailSeparatorRecipient;
										}
										MegaObject mgobjUser = mgcollAllowUsers.get(Integer.valueOf(iCptallowUser));
										strMails += mgobjUser.getProp(MA_EMail);
									}
								}
							}
							strResult = strMails;
						}
					}
					else
					{
						// Specific transition
						MegaObject mgobjNextTransition = mgrRoot.getCollection(WorkflowTransition.ID).get(ftgFirstTag.getValue());
						if (isMegaObjectValid(mgobjNextTransition))
						{
							WorkflowEngineUtility enginUtility = new WorkflowEngineUtility();
							MegaCollection mgcollTriggers = enginUtility.getTrigeringUsersForTransition(mgobjNextTransition, mgobjWorkflowInstance);
							if (mgcollTriggers != null)
							{
								// Manage multiple users
								String strMails = "";
								for (int iIndexTrigger = 1; iIndexTrigger <= mgcollTriggers.size(); iIndexTrigger++)
								{
									if (iIndexTrigger > 1)
									{
										strMails += MailSeparatorRecipient;
									}
									strMails += mgcollTriggers.get(Integer.valueOf(iIndexTrigger)).getProp(MA_EMail);
								}
								strResult = strMails;
							}
						}
					}
					ftgFirstTag = null;
				}
				else if (ftgFirstTag.getName().compareTo("Url") == 0)
				{
					// URL
					if (p_cwwfctaActionContext != null)
					{
						// A Url tag needs an action context; without one it expands to "".
						strResult = buildUrlTag(mgrRoot, p_strTag, p_cwwfctaActionContext, p_blnHTML, p_objLanguageCode);
					}
					ftgFirstTag = null;
				}
				else if (ftgFirstTag.getName().compareTo("CodeTemplate") == 0)
				{
					// Name abs or short
					String strCodeTemplateValue = ftgFirstTag.getValue();
					MegaObject mgobjCodeTemplate = mgrRoot.getCollection(CodeTemplate.ID).get(strCodeTemplateValue);
					if (mgobjCodeTemplate.exists())
					{
						strResult = getCodeTemplateValue(mgobjCodeTemplate, p_blnHTML, p_objLanguageCode);
					}
					ftgFirstTag = null;
				}
				else if (ftgFirstTag.getName().compareTo("DisplayName") == 0)
				{
					// Name abs or short
					String strObjectAbsID = ftgFirstTag.getValue();
					MegaObject mgobjObject = mgrRoot.getObjectFromID(strObjectAbsID);
					if (mgobjObject.exists())
					{
						strResult = mgobjObject.getAttribute("~Z20000000D60[Short Name]").translate(p_objLanguageCode).getValue();
					}
					ftgFirstTag = null;
				}
				else if (ftgFirstTag.getName().compareTo("CurrentUser") == 0)
				{
					// Current User (one who operate the transition)
					strResult = p_mgobjContext.getProp("~f2ROPecdAr20[X]");
					ftgFirstTag = null;
				}
				else if (ftgFirstTag.getName().compareTo("DefaultSMTPSenderAddress") == 0)
				{
					// SMTP sender address
					strResult = mgrRoot.currentEnvironment().getUserOption("Mail", "SMTPDefaultSendingAddress");
					ftgFirstTag = null;
				}
			}
		}

		return strResult;
	}
	
	//************************** getFirstFieldTag() **************************
	/**
	 * To get first field tag <BR/>
	 * 
	 * @param	p_strTagText									Tag text
	 * 
	 * @return	FieldTag										Field tag
	 */
	private static FieldTag getFirstFieldTag(String p_strTagText)
	{
		// Only the text before the first comma counts, split at its first '='. For example,
		// "User=U1,Workflow=Target" gives name "User" and value "U1". Without '=', the whole field
		// is the untrimmed name and the value is "".
		int iPos = -1;
		FieldTag ftgResult = null;
		String strText = null;

		// First field
		if ((iPos = p_strTagText.indexOf(',')) < 0)
		{
			strText = p_strTagText;
		}
		else
		{
			strText = p_strTagText.substring(0, iPos);
		}

		if ((iPos = strText.indexOf('=')) < 0)
		{
			ftgResult = new FieldTag(strText, "");
		}
		else
		{
			ftgResult = new FieldTag(strText.substring(0, iPos).trim(), strText.substring(iPos + 1).trim());
		}

		return ftgResult;
	}

	//************************** getValueForFieldTag() **************************
	/**
	 * To get preference tag value <BR/>
	 * 
	 * @param	p_strFieldTag									Tag field
	 * @param	p_strTagText									Tag text
	 * 
	 * @return	String											Value
	 */
	public static String getValueForFieldTag(String p_strFieldTag, String p_strTagText) throws MegaException
	{
		// Scans the comma-separated fields from left to right and returns the value of the first
		// field whose name matches, ignoring case. It returns null when no field has that name. A
		// field written without '=' yields "". For example, "Macro=M, function = f" with
		// "Function" gives "f". Nothing escapes commas, so a value can never contain one.
		int iPosStart = 0;
		int iPosEnd = 0;
		String strText = null;
		String strResult = null;
		boolean blnTrouve = false;

		// First field
		do
		{
			// The last field is trimmed as a whole. Earlier fields are trimmed only after the
			// name/value split, which has the same effect on names and values.
			if ((iPosEnd = p_strTagText.indexOf(',', iPosStart)) < 0)
			{
				strText = p_strTagText.substring(iPosStart).trim();
				blnTrouve = true;
			}
			else
			{
				strText = p_strTagText.substring(iPosStart, iPosEnd);
				iPosStart = iPosEnd + 1;
			}

			// Find pos in current
			int iPosEqual = strText.indexOf('=');
			String strName = null;
			String strValue = null;

			if (iPosEqual < 0)
			{
				strName = strText;
				strValue = "";
			}
			else
			{
				strName = strText.substring(0, iPosEqual).trim();
				strValue = strText.substring(iPosEqual + 1).trim();
			}
			// Find
			if (strName.compareToIgnoreCase(p_strFieldTag) == 0)
			{
				strResult = strValue;
				// The first match ends the loop, so a later duplicate of the same field is
				// ignored.
				blnTrouve = true;
			}
		} while (!blnTrouve);
		
		return strResult;
	}

	//************************** replaceTagsUntilEndTag() **************************
	/**
	 * To update body until end tag comming <BR/>
	 * 
	 * @param	p_strBody										Body string
	 * @param	p_mgobjContext									Context object
	 * @param	p_mgobjTargetObject								Target object
	 * @param	p_strBeginTag									Begin tag
	 * @param	p_strEndTag										End tag
	 * @param	p_TagContext									Tag's context
	 * @param	p_objLanguageCode								Language
	 * @param	p_lstAttachmentObjects							Attachments
	 * @param	p_blnHTML										Support HTML
	 * @param	p_cwwfctaActionContext							Action context
	 * 
	 * @return	String											String updated
	 */
	private static String replaceTagsUntilEndTag(String p_strBody, MegaObject p_mgobjContext, MegaObject p_mgobjTargetObject, String p_strBeginTag, String p_strEndTag, TagContext p_TagContext, Object p_objLanguageCode, List<CItem_AttachmentObject> p_lstAttachmentObjects, boolean p_blnHTML, CWrapperWorkflowContextAction p_cwwfctaActionContext) throws MegaException
	{
		String strResult = null;

		// Where to interpret tag
		String strWorkflowInteraction = null;
		// Object context where tag is interpreted
		MegaObject mgobjObjectContext = p_mgobjContext;

		strResult = p_strBody;
		
		// Check if target is specified
		strWorkflowInteraction = getValueForFieldTag(TAG_WORKFLOWINTERACTION, p_strBeginTag);
		if ((strWorkflowInteraction != null) && (strWorkflowInteraction.compareTo(TAG_WORKFLOWINTERACTION_TARGET) == 0) && (p_mgobjTargetObject != null) )
		{
			// Target object
			mgobjObjectContext = p_mgobjTargetObject;
		}

		// The begin marker must match the full tag text, fields included. The end marker is the
		// bare end name.
		String strSearchBegin = "[@" + p_strBeginTag + "@]";
		String strSearchEnd = "[@" + p_strEndTag + "@]";
		int iLenBegin = strSearchBegin.length();
		int iLenEnd = strSearchEnd.length();

		int iPosBegin = -1;
		int iPosEnd = -1;

		iPosBegin = strResult.indexOf(strSearchBegin);
		if (iPosBegin > -1)
		{
			String strBodyToUpdate = "";

			// Collects the block template expanded once per item. It stays "" when the collection
			// is null or empty, and then the whole block disappears from the body.
			String strNewBody = "";
			// Collection to update 
			MegaCollection mgcollItemsToUpdate = null;

			// NONE has no case, so the collection stays null and the block is removed.
			switch(p_TagContext.tagContextKind)
			{
				case TAGGEDVALUES:
					MegaObject mgobjWorkflowInstance = null;
					if (new CWorkflowStatusInstance(mgobjObjectContext).isTypeSystem())
					{
						// Get workflow instance from object context
						mgobjWorkflowInstance = mgobjObjectContext.getCollection("~dvLwaVVv9rW2[Workflow Status Instance.Workflow Instance]").get(1);
					}
					else
					{
						// Get workflow instance from object context
						mgobjWorkflowInstance = mgobjObjectContext.getCollection("~txc2pUYqJjKD[Workflow Instance Base]").get(1);
					}
					
					if (!mgobjWorkflowInstance.exists())
					{
						addTraceStringMessage(mgobjObjectContext, "replaceTagsUntilEndTag", "Workflow Instance from Workflow Status Instance not found");
					}
					
					// All tagged values collection
					WorkflowEngine wkfWorkflowEngine = new WorkflowEngine();
					// For tagged values, the items are the properties of the context or target
					// status instance.
					mgcollItemsToUpdate = wkfWorkflowEngine.getPropertiesForStatusInstance(mgobjObjectContext);
					wkfWorkflowEngine = null;
					break;
				case ATTACHEDOBJECTS:
					// Without an attachment list, the collection stays null and the block is
					// removed.
					if (p_lstAttachmentObjects != null)
					{
						// Attachment is matched with contains() against each item's context
						// identifier. One filter value can therefore list several identifiers, and
						// an absent filter keeps every attachment.
						String strContext = getValueForFieldTag(TAG_WORKFLOWATTACHMENT, p_strBeginTag);
						mgcollItemsToUpdate = mgobjObjectContext.getRoot().getSelection(null);
						
						for (int iCptAttachment = 0; iCptAttachment < p_lstAttachmentObjects.size(); iCptAttachment ++)
						{
							boolean blnFilterIncluded = true; 
							// If filter is specified
							if (strContext != null)
							{
								blnFilterIncluded = strContext.contains(p_lstAttachmentObjects.get(iCptAttachment).m_strContext);
							}
							
							if (blnFilterIncluded)
							{
								CItem_AttachmentObject itmAttachment = p_lstAttachmentObjects.get(iCptAttachment);
								mgcollItemsToUpdate.insert(itmAttachment.m_mgobjObject);
							}
						}
					}
					break;
				case NEXTTRANSITIONS:
					WorkflowEngine wkfEngine =  null;

					if (new CWorkflowStatusInstance(mgobjObjectContext).isTypeSystem())
					{
						// Get workflow instance from object context
						mgobjWorkflowInstance = mgobjObjectContext.getCollection("~dvLwaVVv9rW2[Workflow Status Instance.Workflow Instance]").get(1);
					}
					else
					{
						// Get workflow instance from object context
						mgobjWorkflowInstance = mgobjObjectContext.getCollection("~txc2pUYqJjKD[Workflow Instance Base]").get(1);
					}
					
					if (!mgobjWorkflowInstance.exists())
					{
						addTraceStringMessage(mgobjObjectContext, "replaceTagsUntilEndTag", "Workflow Instance from Workflow Status Instance not found");
					}
					
					wkfEngine =  new WorkflowEngine();
					// For next transitions, the items come from the workflow instance, not from
					// the status instance.
					mgcollItemsToUpdate = wkfEngine.getNextTransactionToTrigger(mgobjWorkflowInstance, true);
					break;
			}
			// Manage end tag
			iPosEnd = strResult.indexOf(strSearchEnd); 
			// The end marker is searched from the start of the body. It counts only if it lies
			// after the begin marker; otherwise the whole remainder becomes the template.
			if (iPosEnd >= (iPosBegin + iLenBegin) )
			{
				// Get last item content as model
				strBodyToUpdate = strResult.substring(iPosBegin + iLenBegin, iPosEnd);
			}
			else
			{
				// With no usable end marker, everything after the begin marker is taken as the
				// template. That text is also dropped from the output after expansion.
				strBodyToUpdate = strResult.substring(iPosBegin + iLenBegin);
			}

			// Check the collection is not empty
			if (mgcollItemsToUpdate != null)
			{
				// Manage current tagged value
				for (int iIndexItem = 1; iIndexItem <= mgcollItemsToUpdate.size(); iIndexItem ++)
				{
					// Compute and add the current body
					p_TagContext.megaObject = mgcollItemsToUpdate.get(iIndexItem);

					// Body updated with the new tagged value
					strNewBody += replaceTagsWithContext(strBodyToUpdate, p_mgobjContext, p_mgobjTargetObject, p_TagContext, p_objLanguageCode, p_lstAttachmentObjects, p_blnHTML, p_cwwfctaActionContext);
				}
			}

			// Process last iteration
			if (iPosEnd >= (iPosBegin + iLenBegin) )
			{
				// Update body with begin, new body with tagged value and end of body
				strResult = strResult.substring(0, iPosBegin) + strNewBody + strResult.substring(iPosEnd + iLenEnd);
			}
			else
			{
				// Here the body is cut at the begin marker, and only the expanded items follow it.
				strResult = strResult.substring(0, iPosBegin) + strNewBody;
			}
		}

		return strResult;
	}

	//************************** replaceTags() **************************
	/**
	 * To update tag in body string <BR/>
	 * 
	 * @param	p_strBody					Body
	 * @param	p_mgobjContext				Context
	 * @param	p_mgobjTargetObject			Target
	 * @param	p_objLanguageCode			Language
	 * @param	p_lstAttachmentObjects		Attachments
	 * @param	p_blnHTML					Support HTML
	 * @param	p_cwwfctaActionContext		Action context
	 * 
	 * @return	String						String updated
	 */
	public static String replaceTags(String p_strBody, MegaObject p_mgobjContext, MegaObject p_mgobjTargetObject, Object p_objLanguageCode, List<CItem_AttachmentObject> p_lstAttachmentObjects, boolean p_blnHTML, CWrapperWorkflowContextAction p_cwwfctaActionContext)
	{
		// Top-level expansion, with no block context.
		return replaceTagsWithContext(p_strBody, p_mgobjContext, p_mgobjTargetObject, null, p_objLanguageCode, p_lstAttachmentObjects, p_blnHTML, p_cwwfctaActionContext);
	}
	
	//************************** SimplifyFieldGet() **************************
	/**
	 * Simplification of field get by removing "GET" function. (ie: Get(MetaAttribute(Description)==>==>Description))
	 *
	 * @param p_strXmlElement		XML Element
	 *
	 * @return						Formula stripped
	 */
	private static String SimplifyFieldGet(String p_strXmlElement)
	{
		// Keeps the name and '=' and replaces the value with the 13 characters starting at its
		// first '~'. That is a tilde plus a 12-character identifier, the form used across this
		// class. For example, "Name=Get(~abcdefghijkl[X])" becomes "Name=~abcdefghijkl". The value
		// must hold 13 characters from the tilde, or substring throws.
		String strReplace = p_strXmlElement;

		// If value assigned
		int iIndexOf = p_strXmlElement.indexOf('=');
		if (iIndexOf >= 0)
		{
			String strTemp = p_strXmlElement.substring(iIndexOf + 1);
			int iTilde = strTemp.indexOf("~");
			if (iTilde >= 0)
			{
				// Truncate to remove Get...
				strReplace = p_strXmlElement.substring(0, iIndexOf) + '=' + strTemp.substring(iTilde, iTilde + 13);
			}
		}

		return strReplace;
	}

	//************************** WorkflowBodyGet() **************************
	/**
	 * Getting workflow action body in the right language
	 *
	 * @param p_mgrMegaRoot			Mega root
	 * @param p_mgattBody				Attribute to get
	 * @param p_strLanguage			Language to use
	 * @param p_blnHTML				HTML mode
	 *
	 * @return						Translated attribute
	 */
	static public String WorkflowBodyGet(MegaRoot p_mgrMegaRoot, MegaAttribute p_mgattBody, String p_strLanguage, boolean p_blnHTML)
	{
		String strResult = "";

		// HTML mode reads the RTF form, cleans the tags, and only then converts the result to
		// HTML.
		if (p_blnHTML)
		{
			// HTML format
			strResult = p_mgattBody.translate(p_strLanguage).getFormated("~g3TCfAJnyq00[RTF]", "");

			// Correction of action body with field Get tags
			if (!strResult.isEmpty())
			{
				// Tag separator
				int iStart = strResult.indexOf("[@");
				int iEnd = strResult.indexOf("@]");

				// Loop on begin of fields
				while ( (iStart >= 0) && (iEnd >= 0) )
				{
					// Original tag content
					String strTagContent = strResult.substring(iStart, iEnd + 2);

					// Only tags containing '~' are rewritten, each field separately, from after
					// "[@" to before "@]".
					if (strTagContent.indexOf("~") >= 0)
					{
						String strTagLast = "[@";
						// Simplify each field of the tag
						int iFromIndex = 2;
						int iPosComma = strTagContent.indexOf(",");
						while (iPosComma >= 0)
						{
							// Current substring from last position
							String strTagField = strTagContent.substring(iFromIndex, iPosComma);
							strTagField = SimplifyFieldGet(strTagField);
							strTagLast += strTagField + ",";

							iFromIndex = iPosComma + 1;
							iPosComma = strTagContent.indexOf(",", iFromIndex);
						}
						// The last field has no trailing comma and ends before the closing "@]".
						String strTagField = strTagContent.substring(iFromIndex, strTagContent.length() - 2);
						strTagField = SimplifyFieldGet(strTagField);
						strTagLast += strTagField + "@]";
						// Replace string
						strResult = strResult.replace(strTagContent, strTagLast);

						// Position for next start
						iEnd = iStart + strTagLast.length() - 2;
					}

					// Loop for next begin of tag
					iStart = strResult.indexOf("[@", iEnd + 2);

					if (iStart >= 0)
					{
						iEnd = strResult.indexOf("@]", iStart + 2);
					}
				}

				// The conversion uses the session's current language, not p_strLanguage.
				strResult = p_mgrMegaRoot.currentEnvironment().toolkit().convertRTFToHTML(p_mgrMegaRoot.currentEnvironment().getCurrentLanguage(), strResult);
			}
		}
		else
		{
			// Text mode returns the ASCII value of the translation, with no tag cleanup.
			strResult = p_mgattBody.translate(p_strLanguage).getValue("ASCII").toString();
		}

		return strResult;
	}

	//************************** ActionBodyLanguagesTagGet() **************************
	/**
	 * To get body with tag by languages
	 *
	 * @param p_mgrMegaRoot			Mega root (for owner)
	 * @param p_mgobjWorkflow		Workflow definition
	 * @param p_strAttributeName	Attribute name if multiple attributes possible
	 *
	 * @return						Collection of object with body and language code
	 */
	static public List<CItem_LanguageBodyTag> ActionBodyLanguagesTagGet(MegaRoot p_mgrMegaRoot, MegaObject p_mgobjWorkflow, String p_strAttributeName)
	{
		// Always HTML. Languages whose body is empty are left out, so the list can be empty.
		List<CItem_LanguageBodyTag> lstTranslations = new ArrayList<CItem_LanguageBodyTag>();

		// Is HTML needed
		boolean blnHtml = true;
		// Attribute value
		MegaAttribute mgattActionBody = p_mgobjWorkflow.getAttribute(p_strAttributeName);
		MegaObject mgobjAttributeDesc = mgattActionBody.getDescriptionObject();
		MegaCollection mgcollTranslationLanguages = mgobjAttributeDesc.getCollection("Translations");
		for (int iIndexLanguage=1; iIndexLanguage<=mgcollTranslationLanguages.size(); iIndexLanguage++)
		{
			String strCurrentLanguage = mgcollTranslationLanguages.get(iIndexLanguage).getProp("LanguageID");
			// Get body translation
			String strResult = WorkflowBodyGet(p_mgrMegaRoot, mgattActionBody, strCurrentLanguage, blnHtml);

			// Add length
			if (strResult.length() > 0)
			{
				// Add language result
				lstTranslations.add(new CItem_LanguageBodyTag(strCurrentLanguage, strResult));
			}
		}

		return lstTranslations;
	}

	//************************** ActionBodyLanguageTagGet() **************************
	/**
	 * To get body with tag regarding NLS resource
	 *
	 * @param p_mgrMegaRoot		Mega root (for owner)
	 * @param p_mgobjWorkflow	Workflow definition
	 * @param p_strAttributeName	Attribute name for body
	 * @param p_strLanguage		Language to get
	 * @param p_strDefaultLanguage		Default language if needed
	 * @param p_blnHTML			HTML mode
	 *
	 * @return					Collection of object with body and language code
	 */
	static public List<CItem_LanguageBodyTag> ActionBodyLanguageTagGet(MegaRoot p_mgrMegaRoot, MegaObject p_mgobjWorkflow, String p_strAttributeName, String p_strLanguage, String p_strDefaultLanguage, boolean p_blnHTML)
	{
		List<CItem_LanguageBodyTag> lstTranslations = new ArrayList<CItem_LanguageBodyTag>();

		// Get attribute value
		MegaAttribute mgattActionBody = p_mgobjWorkflow.getAttribute(p_strAttributeName);

		MegaObject mgobjAttributeDesc = mgattActionBody.getDescriptionObject();
		MegaCollection mgcollTranslationLanguages = mgobjAttributeDesc.getCollection("Translations");
		// Language
		int iIndexLanguage = 0;
		// The requested language is added first and the default second, so index 0 is the
		// preferred body. The default is skipped when it equals the requested language or is "".
		// An empty requested language yields only the default.
		if (p_strLanguage.length() > 0)
		{
			// Find matching presented language
			for (iIndexLanguage = 1; iIndexLanguage <= mgcollTranslationLanguages.size(); iIndexLanguage++)
			{
				// Language to check
				String strCurrentLang = mgcollTranslationLanguages.get(iIndexLanguage).getProp("LanguageID");
				// Present language
				if (strCurrentLang.compareTo(p_strLanguage) == 0)
				{
					// Translation language
					String strResult = WorkflowBodyGet(p_mgrMegaRoot, mgattActionBody, strCurrentLang, p_blnHTML);
					if (strResult.length() > 0)
					{
						// Add language result
						lstTranslations.add(new CItem_LanguageBodyTag(strCurrentLang, strResult));
					}
				}
			}
		}

		// Default language
		if ((p_strDefaultLanguage.compareTo(p_strLanguage) != 0) && (p_strDefaultLanguage.length() > 0))
		{
			// Find matching presented language
			for (iIndexLanguage = 1; iIndexLanguage <= mgcollTranslationLanguages.size(); iIndexLanguage++)
			{
				// Language to check
				String strCurrentLang = mgcollTranslationLanguages.get(iIndexLanguage).getProp("LanguageID");
				// Present language
				if (strCurrentLang.compareTo(p_strDefaultLanguage) == 0)
				{
					// Translation language
					String strResult = WorkflowBodyGet(p_mgrMegaRoot, mgattActionBody, strCurrentLang, p_blnHTML);
					if (strResult.length() > 0)
					{
						// Add language result
						lstTranslations.add(new CItem_LanguageBodyTag(strCurrentLang, strResult));
					}
				}
			}
		}

		return lstTranslations;
	}

	//************************** WorkflowActionBodyToHtmlGet() **************************
	/**
	 * To get document to HTML value of body by language
	 *
	 * @param p_mgobjWorkflow	Workflow context
	 * @param p_strAttributeName	Attribute name for body
	 * @param p_strLanguage		Language to get
	 *
	 * @return					HTML for body
	 */
	public String WorkflowActionBodyToHtmlGet(MegaObject p_mgobjWorkflow, String p_strAttributeName, String p_strLanguage)
	{
		String strResult = "";

		MegaRoot mgrRoot = p_mgobjWorkflow.getRoot();
		MegaAttribute mgattActionBody = p_mgobjWorkflow.getAttribute(p_strAttributeName);
		// Always HTML mode, so tag fields are simplified as in WorkflowBodyGet.
		strResult = WorkflowBodyGet(mgrRoot, mgattActionBody, p_strLanguage, true);

		return strResult;
	}

	//************************** replaceTagsWithContext() **************************
	/**
	 * To update string with tagged values <BR/>
	 * 
	 * @param	p_strBody										Body string
	 * @param	p_mgobjContext									Context object
	 * @param	p_mgobjTargetObject								Target object
	 * @param	p_TagContext									Tag's context
	 * @param	p_objLanguageCode								Language
	 * @param	p_lstAttachmentObjects							Attachments
	 * @param	p_blnHTML										Support HTML
	 * @param	p_cwwfctaActionContext							Action context
	 * 
	 * @return	String											String updated
	 */
	private static String replaceTagsWithContext(String p_strBody, MegaObject p_mgobjContext, MegaObject p_mgobjTargetObject, TagContext p_TagContext, Object p_objLanguageCode, List<CItem_AttachmentObject> p_lstAttachmentObjects, boolean p_blnHTML, CWrapperWorkflowContextAction p_cwwfctaActionContext)
	{
		// Expansion loop. Each pass takes the first tag, replaces every identical occurrence of
		// it, then rescans from the start. A value that itself contains a tag is therefore
		// expanded on a later pass.
		String strResult = p_strBody;
		if (strResult != null)
		{
			// Any exception ends expansion and is logged. The body is returned with the tags replaced
			// so far and the rest left in place.
			try
			{
				String strTag = getFirstTag(strResult);
				// Find
				while ((strTag != null) && (strTag.length() > 0))
				{
					// BeginAllTaggedValues and BeginAllNextTransitions must be the whole tag text.
					// BeginAllAttachedObjects is tested on its first field name only, so it can
					// carry extra fields such as an Attachment filter.
					if (strTag.compareTo("BeginAllTaggedValues") == 0)
					{
						// Case of all objects tagged value nedd sub body to be updated
						TagContext TagContext = (new WorkflowUtility()).new TagContext();
						TagContext.tagContextKind = TagContextKind.TAGGEDVALUES;

						// Tagged value to replace text
						strResult = replaceTagsUntilEndTag(strResult, p_mgobjContext, p_mgobjTargetObject, strTag, "EndAllTaggedValues", TagContext, p_objLanguageCode, p_lstAttachmentObjects, p_blnHTML, p_cwwfctaActionContext);
					}
					else if (strTag.compareTo("BeginAllNextTransitions") == 0)
					{
						// Case of all next transitions tagged value nedd sub body to be updated
						TagContext TagContext = (new WorkflowUtility()).new TagContext();
						TagContext.tagContextKind = TagContextKind.NEXTTRANSITIONS;

						// Transtion to replace
						strResult = replaceTagsUntilEndTag(strResult, p_mgobjContext, p_mgobjTargetObject, strTag, "EndAllNextTransitions", TagContext, p_objLanguageCode, p_lstAttachmentObjects, p_blnHTML, p_cwwfctaActionContext);
					}
					else
					{
						// Case of all objects tagged value nedd sub body to be updated
						FieldTag Tag = getFirstFieldTag(strTag);
						// Case sensitive
						if (Tag.getName().compareTo("BeginAllAttachedObjects") == 0)
						{
							TagContext TagContext = (new WorkflowUtility()).new TagContext();
							TagContext.tagContextKind = TagContextKind.ATTACHEDOBJECTS;

							// Attached objects to replace
							strResult = replaceTagsUntilEndTag(strResult, p_mgobjContext, p_mgobjTargetObject, strTag, "EndAllAttachedObjects", TagContext, p_objLanguageCode, p_lstAttachmentObjects, p_blnHTML, p_cwwfctaActionContext);
						}
						else
						{
							// Unknown tag names come back as "" and are removed from the body.
							// p_TagContext is null outside a Begin/End block.
							String strTagValue = getTagValue(strTag, p_mgobjContext, p_mgobjTargetObject, p_TagContext, p_objLanguageCode, p_blnHTML, p_cwwfctaActionContext);
							if (strTagValue != null)
							{
								// Remplacement
								strResult = strResult.replace("[@" + strTag + "@]", strTagValue);
							}
							else
							{
								// A null value ends the loop and leaves this tag and all later
								// ones unexpanded.
								strTag = null;
							}
						}
					}
					if (strTag != null)
					{
						strTag = getFirstTag(strResult);
					}
				}
			}
			catch (Exception exception)
			{
				if (p_mgobjContext != null)
				{
					ErrorLogFormater errLog = new ErrorLogFormater();
					errLog.openSession(p_mgobjContext.getRoot());
					errLog.logError(exception);
					errLog.closeSession();
				}
			}
		}

		return strResult;
	}

	//************************** replaceTags() **************************
	/**
	 * To update tag in body string <BR/>
	 * 
	 * @param	p_strBody										Body string
	 * @param	p_cwwfWorkflow									Workflow
	 * @param	p_mgobjContext									Context
	 * @param	p_cwwstStatus									Status
	 * @param	p_objLanguageCode								Language
	 * 
	 * @return	String											String updated
	 */
	public static String replaceTags(String p_strBody, CWorkflowDefinition p_cwwfWorkflow, MegaObject p_mgobjContext, CWorkflowStatus p_cwwstStatus, Object p_objLanguageCode)
	{
		// Handles only WorkflowName, WorkflowSubjectProperty and StatusName, compared on the whole
		// tag text. Any other tag, including one with fields, is replaced by "".
		String strResult = p_strBody;
		if (strResult != null)
		{
			try
			{
				String strTag = getFirstTag(strResult);
				// Find
				while ((strTag != null) && (strTag.length() > 0))
				{
					String strTagValue = "";
					if (strTag.compareTo("WorkflowName") == 0)
					{
						// Name of workflow definition object in workflow action object context.
						strTagValue = p_cwwfWorkflow.getName();
					}
					else if (strTag.compareTo("WorkflowSubjectProperty") == 0)
					{
						// To read the subject
						strTagValue = p_mgobjContext.getAttribute("~210000000900[Name]").translate(p_objLanguageCode).getValue();
					}
					else if (strTag.compareTo("StatusName") == 0)
					{
						// Name to current status in workflow action object context.
						strTagValue = p_cwwstStatus.getName();
					}
					// Remplacement
					strResult = strResult.replace("[@" + strTag + "@]", strTagValue);
					// A tag whose value re-creates that same tag would be found again on the next
					// pass.
					strTag = getFirstTag(strResult);
				}
			}
			catch (Exception exception)
			{
				if (p_mgobjContext != null)
				{
					ErrorLogFormater errLog = new ErrorLogFormater();
					errLog.openSession(p_mgobjContext.getRoot());
					errLog.logError(exception);
					errLog.closeSession();
				}
			}
		}

		return strResult;
	}
	
	//************************** getEmptyMegaObject() **************************
	/**
	 * To create an empty MegaObject from MegaRoot <BR/>
	 * An empty MegaObject can be required as parameter or to init MegaObject 
	 * 
	 * @param	p_mgrRoot						MegaRoot
	 * 
	 * @return	MegaObject						MegaObject
	 */
	static public MegaObject getEmptyMegaObject(MegaRoot p_mgrRoot)
	{
		return p_mgrRoot.getObjectFromID("");
	}	

	//************************** getObjectTags() **************************
	/**
	 * To extract objects from tags <BR/>
	 * 
	 * @param	p_strBody										Body
	 * @param	p_mgobjContext									Context
	 * @param	p_mgobjTargetObject								Target
	 * 
	 * @return	MegaCollection									Collection
	 */
	public static MegaCollection getObjectTags(String p_strBody, MegaObject p_mgobjContext, MegaObject p_mgobjTargetObject)
	{
		String strResult = p_strBody;
		MegaCollection mgcollResult = null;

		// If context exist
		if (p_mgobjContext != null)
		{
			// The result is null when no context is given.
			mgcollResult = p_mgobjContext.getRoot().getSelection("");
		}

		
		if (strResult != null)
		{
			try
			{
				String strTag = getFirstTag(strResult);
				// Find
				while ((strTag != null) && (strTag.length() > 0))
				{
					// Each distinct tag is processed once; its occurrences are then all removed,
					// so repeats add nothing more.
					addTagObject(strTag, mgcollResult, p_mgobjContext, p_mgobjTargetObject);
					// Remplacement
					strResult = strResult.replace("[@" + strTag + "@]", "");
					strTag = getFirstTag(strResult);
				}
			}
			catch (Exception exception)
			{
				// On error the collection is returned as filled so far.
				MegaRoot mgrMegaRoot = p_mgobjContext.getRoot();
				ErrorLogFormater errLog = new ErrorLogFormater();
	     		errLog.openSession(mgrMegaRoot);
	     		errLog.logError(exception);
	     		errLog.closeSession();
			} 
		}

		return mgcollResult;
	}

	//****************** getTriggeringTransition() *********************
	/**
	 * To get triggering transition for status instance
	 * 
	 * @param	p_mgobjCurrentStatusInstance		Current status instance
	 * 
	 * @return      MegaObject                          Transition
	 */
	public static MegaObject getTriggeringTransition(MegaObject p_mgobjCurrentStatusInstance)
	{
		MegaObject mgobjResult = null;

		// Transtion ID
		String strTransitionID = p_mgobjCurrentStatusInstance.getProp("~86RZwwedAf10[X]");
		// The property holds the identifier without its leading '~', so '~' is added to form the
		// lookup key.
		mgobjResult = p_mgobjCurrentStatusInstance.getRoot().getCollection(WorkflowTransition.ID).get("~" + strTransitionID);

		return mgobjResult;
	}

	//****************** getInitialStatusInstance() **********************
	/**
	 * To get initial status instance
	 * 
	 * @param	p_mgobjProcessInstance		Process instance
	 * 
	 * @return		MegaObject					Status instance
	 */
	public static MegaObject getInitialStatusInstance(MegaObject p_mgobjProcessInstance)
	{
		MegaObject mgobjResult = null;
		MegaObject mgobjWorkflowStatus = null;

		// Initial status attribute
		MegaAttribute mgattInitialStatusInstance = p_mgobjProcessInstance.getAttribute("~dcuUxkt0Cv10[Initial Workflow Status Instance]");

		// Collection order by Order
		MegaCollection mgcollOwnedStatusInstance = null;
		
		if (new CWorkflowInstance(p_mgobjProcessInstance).isTypeSystem())
		{
			// Status instances
			mgcollOwnedStatusInstance = p_mgobjProcessInstance.getCollection("~evLwaVVv9vW2[Workflow Instance.Owned Status Instance]",
					new Object[]{"~410000000H00[Order]" } );
		}
		else
		{
			// Status instances
			mgcollOwnedStatusInstance = p_mgobjProcessInstance.getCollection("~uxc2pUYqJnKD[Owned Status Instance Base]",
					new Object[]{"~410000000H00[Order]" } );
		}
		
		// Tries the stored initial status instance first. The collection is ordered by Order.
		mgobjResult = mgcollOwnedStatusInstance.get(mgattInitialStatusInstance.getValue("PHYSICAL"));
		
		if (!mgobjResult.exists())
		{
			// Iterator
			int iSize = mgcollOwnedStatusInstance.size();
			// Current statsus instance
			MegaObject mgobjCurrentStatus = null;
			
			// No break, so when several statuses are marked "I", the last in Order wins. If none
			// is, the non-existing lookup result is returned.
			for (int iIterator = 1; iIterator <= iSize; iIterator++)
			{
				// Current object
				mgobjCurrentStatus = mgcollOwnedStatusInstance.get(iIterator);
				
				if (new CWorkflowStatusInstance(mgobjCurrentStatus).isTypeSystem())
				{
					// Get initial status instance
					mgobjWorkflowStatus = mgobjCurrentStatus.getCollection("~yituPRkv9r(0[Workflow Status Instance.Workflow Status]").get(1);
				}
				else
				{
					// Get initial status instance
					mgobjWorkflowStatus = mgobjCurrentStatus.getCollection("~d7uI8naqJPFR[Workflow Status]").get(1);
				}
	
				if (mgobjWorkflowStatus.getProp("~8HiwY6Fp9z(0[X]").compareTo("I") == 0)
				{
					mgobjResult = mgobjCurrentStatus;
				}
			}
		}
		
		return mgobjResult;
	}

	//*************** getAllUserForStatusInstance ***************
	/**
	 * To get users of the next transitions of a status instance <BR/>
	 * 
	 * @param		p_mgobjCurrentStatusInstance		Status instance
	 * 
	 * @return		MegaCollection						Users
	 */
	public static MegaCollection getAllUserForStatusInstance(MegaObject p_mgobjCurrentStatusInstance) throws MegaException
	{
		MegaCollection mgcollResult = null;

		if (p_mgobjCurrentStatusInstance != null)
		{
			// New result
			mgcollResult = p_mgobjCurrentStatusInstance.getRoot().getSelection(User.ID);

			CWorkflowStatusInstance wfCurrentStatusInstance = new CWorkflowStatusInstance(p_mgobjCurrentStatusInstance);
			// With multiple participation, the result is the union of the next users of every
			// lower parallel status instance.
			if (wfCurrentStatusInstance.isParticipationMultiple())
			{
				// Get lower dependencies (as to be closed)
				CWorkflowCollection colNextWfStatusIntance = wfCurrentStatusInstance.getLowerParallelWorkflowStatusInstance();
				// Next status
				CWorkflowStatusInstance wfTempStatusInstance = null;
				// Iterator status instance
				int i = 0;
				int iMax = colNextWfStatusIntance.count();

				for (i = 1; i<=iMax; i++)
				{
					// Get lower status instance
					wfTempStatusInstance = (CWorkflowStatusInstance)colNextWfStatusIntance.item(i);
					mgcollResult.insert(wfTempStatusInstance.getNextUsers());
				}
			}
			else
			{
				// Next transition by status instance and workflow instance
				MegaCollection mgcollNextTransitionUser = null;
				// Otherwise it is the union of the users of each next transition instance.
				if (new CWorkflowStatusInstance(p_mgobjCurrentStatusInstance).isTypeSystem())
				{
					// Next transition user
					mgcollNextTransitionUser = p_mgobjCurrentStatusInstance.getCollection("~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]");
				}
				else
				{
					// Next transition user
					mgcollNextTransitionUser = p_mgobjCurrentStatusInstance.getCollection("~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]");
				}

				// Checj the collection is not empty
				if ( (mgcollNextTransitionUser != null) && (mgcollNextTransitionUser.size() > 0) )
				{
					// For each transition instance from status instance
					for (int iIndexTrInstance = 1; iIndexTrInstance <= mgcollNextTransitionUser.size(); iIndexTrInstance++)
					{
						MegaObject mgobjCurrenTransitionInstance = mgcollNextTransitionUser.get(iIndexTrInstance);
						CWorkflowTransitionInstance trsinstance = new CWorkflowTransitionInstance(mgobjCurrenTransitionInstance);
						MegaCollection mgcollAllowUsers = trsinstance.getUsers();
						if ( (mgcollAllowUsers != null) && (mgcollAllowUsers.size() > 0) )
						{
							mgcollResult.insert(mgcollAllowUsers);
						}
					}
				}

				mgcollNextTransitionUser = null;
			}

			wfCurrentStatusInstance = null;
		}

		return mgcollResult;
	}

	//****************** getCurrentStatusInstance() *********************
	/**
	 * To get current status instance
	 * 
	 * @param	p_mgobjProcessInstance		Process instance
	 * 
	 * @return		MegaObject					Current status instance
	 */
	public static MegaObject getCurrentStatusInstance(MegaObject p_mgobjProcessInstance) throws MegaException
	{
		MegaObject mgobjResult = null;

		if (p_mgobjProcessInstance.exists())
		{
			boolean blnIsSystem = false;

			if (new CWorkflowInstance(p_mgobjProcessInstance).isTypeSystem())
			{
				blnIsSystem = true;
			}

			// Walks forward from the initial status and follows only the first next instance at
			// each step.
			mgobjResult = getInitialStatusInstance(p_mgobjProcessInstance);
			if (mgobjResult.exists())
			{
				boolean blnToSkip = false;
				do
				{
					// Next status
					MegaObject mgobjNextStatusInstance = null;
					if (blnIsSystem)
					{
						mgobjNextStatusInstance = mgobjResult.getCollection("~VyFfoLAx9130[Workflow Status Instance.Next Workflow Status Instance]").get(1);
					}
					else
					{
						mgobjNextStatusInstance = mgobjResult.getCollection("~r4uI5WbqJ5dT[Next Workflow Status Instance Base]").get(1);
					}
					
					if ( !mgobjNextStatusInstance.exists() )
					{
						blnToSkip = true;
					}
					else
					{
						// Next status in progress
						if (mgobjNextStatusInstance.getProp("~Dl)PstMpBvk0[Workflow Status Instance State]").compareTo("AP") == 0)
						{
							// A next status in state "AP" is entered only if the current user is
							// among its users and is an activator of one of its lower parallel
							// instances. Otherwise the walk stops at the status before it.
							MegaCollection mgcollUsersForStatus = getAllUserForStatusInstance(mgobjNextStatusInstance);

							// Get user group
							MegaObject mgobjRealUser = mgcollUsersForStatus.get(p_mgobjProcessInstance.getRoot().currentEnvironment().getCurrentUserID());
							// Activator
							// Get lower dependencies (as to be closed)
							boolean blnGoodActivator = false;
							CWorkflowStatusInstance wfCurrentStatusInstance = new CWorkflowStatusInstance(mgobjNextStatusInstance);
							CWorkflowCollection colLowerStatusIntance = wfCurrentStatusInstance.getLowerParallelWorkflowStatusInstance();
							// Iterator status instance
							int iMax = colLowerStatusIntance.count();

							// Stops at the first lower instance where the current user is an
							// activator.
							for (int i = 1; i<=iMax && blnGoodActivator == false; i++)
							{
								// Get lower status instance
								CWorkflowStatusInstance wfTempStatusInstance = (CWorkflowStatusInstance)colLowerStatusIntance.item(i);
								MegaObject mgobjRealActivator = wfTempStatusInstance.getActivators().get(p_mgobjProcessInstance.getRoot().currentEnvironment().getCurrentUserID());
								if ( mgobjRealActivator.exists() )
								{
									blnGoodActivator = true;
								}									
							}

							// If user is authorised
							if ( mgobjRealUser.exists() && (blnGoodActivator == true))
							{
								// Set next step
								mgobjResult = mgobjNextStatusInstance;
							}
							else
							{
								blnToSkip = true;
							}
						}
						else
						{
							// Next status
							mgobjResult = mgobjNextStatusInstance;
						}
					}
				} while (!blnToSkip);
			}
		}
		else
		{
			// A non-existing process instance is returned unchanged.
			mgobjResult = p_mgobjProcessInstance;
		}

		return mgobjResult;
	}

	//****************** getLastStatus() *********************
	/**
	 * To get last status instance related to a specific transition
	 * 
	 * @param	p_mgobjProcessInstance			Process instance
	 * @param	p_mgobjTransition				Transition
	 * 
	 * @return	MegaObject						Last status
	 */
	public static MegaObject getLastStatus(MegaObject p_mgobjProcessInstance, MegaObject p_mgobjTransition) throws MegaException
	{
		MegaObject mgobjResult = null;

		if (p_mgobjProcessInstance.exists())
		{
			boolean blnFound = false;
			MegaObject mgobjTriggeringTransition = null;
			
			// Walks backward from the current status to the latest instance triggered by
			// p_mgobjTransition. If none matches, the non-existing end of the chain is returned,
			// and callers check exists().
			mgobjResult = getCurrentStatusInstance(p_mgobjProcessInstance);
			while (mgobjResult.exists() && blnFound == false)
			{
				mgobjTriggeringTransition = getTriggeringTransition(mgobjResult);
				if (p_mgobjTransition.sameID(mgobjTriggeringTransition.getID()))
				{
					blnFound = true;
				}
				
				if (blnFound == false)
				{
					if (new CWorkflowStatusInstance(mgobjResult).isTypeSystem())
					{
						// Previous status
						mgobjResult = mgobjResult.getCollection("~WyFfoLAx9530[Workflow Status Instance.Previous Workflow Status Instance]").get(1);
					}
					else
					{
						// Previous status
						mgobjResult = mgobjResult.getCollection("~q4uI5WbqJ1dT[Previous Workflow Status Instance Base]").get(1);
					}
				}
			}
		}
		else
		{
			mgobjResult = p_mgobjProcessInstance;
		}

		return mgobjResult;
	}

	//************** getMailActivatorForStatusInstance() **************
	/**
	 * To get activator mail address from status instace
	 * 
	 * @param	p_mgobjStatusInstance		Status Instance
	 * 
	 * @return	String						Activator
	 */
	public static String getMailActivatorForStatusInstance(MegaObject p_mgobjStatusInstance)
	{
		String strResult = "";
		if (p_mgobjStatusInstance.exists())
		{
			// The stored value is used first; the activator's e-mail is read only when it is "".
			strResult = p_mgobjStatusInstance.getProp("~f2ROPecdAr20[X]", "Physical").toString();

			if (strResult.length() == 0)
			{
				// Activator
				MegaObject mgobjActivatorUser = null;
				if (new CWorkflowStatusInstance(p_mgobjStatusInstance).isTypeSystem())
				{
					// Activator
					mgobjActivatorUser = p_mgobjStatusInstance.getCollection("~8uLwMWVv9jd2[Workflow Status Instance.Activator]").get(1);
				}
				else
				{
					// Activator
					mgobjActivatorUser = p_mgobjStatusInstance.getCollection("~q6uIXuaqJPkR[Activator]").get(1);
				}
				
				if (!mgobjActivatorUser.exists())
				{
					addTraceStringMessage(p_mgobjStatusInstance, "getMailActivatorForStatusInstance", "Activator from Status Instance not found");
				}
				else
				{
					strResult = mgobjActivatorUser.getProp(MA_EMail);
				}
			}
		}
		
		return strResult;
	}

	//***************** getAttachmentObjectsWithContext() **************
	/**
	 * To get attachments from action context <BR/>
	 * 
	 * @param	p_cwwfctaActionContext				Action context
	 * 
	 * @return	List<CItem_AttachmentObject>		Attachment objects with context
	 */
	public static List<CItem_AttachmentObject> getAttachmentObjectsWithContext(CWrapperWorkflowContextAction p_cwwfctaActionContext)
	{
		List<CItem_AttachmentObject> lstResult = new ArrayList<CItem_AttachmentObject>();
		MegaObject mgobjAlternateTarget = null;
		MegaRoot mgrMegaRoot = p_cwwfctaActionContext.getRoot();

		MegaObject mgobjProcessInstance = p_cwwfctaActionContext.getNewWorkflowStatusInstance();
		MegaObject mgobjPostAction = p_cwwfctaActionContext.getWorkflowAction();
		// Attachments are gathered only when both the new status instance and the action exist;
		// otherwise the list is empty.
		if (mgobjProcessInstance.exists() && mgobjPostAction.exists())
		{
			MegaCollection mgcollAttachments = mgobjPostAction.getCollection("~NxtHmp4KGrH6[Attachment]");
			for (int iIndexAttachment = 1; iIndexAttachment <= mgcollAttachments.size() ; iIndexAttachment++)
			{
				// Get attachment if there is no object use case
				MegaObject mgobjCurrentAttachment = mgcollAttachments.get(iIndexAttachment);
				// An attachment is one of three kinds, tried in order: a motive naming a
				// relationship on the new status instance, then a macro, then a query.
				MegaObject mgobjTypeAttachment = mgobjCurrentAttachment.getType(WorkflowTransitionAttachmentMotive.ID);
				if (mgobjTypeAttachment.exists())
				{
					// Context of attachment present to filter attached objects
					String strContext = mgobjTypeAttachment.getProp("~310000000D00[Absolute Identifier]");

					// Candidat : get attachment from process instance
					MegaCollection mgcollAttachedObjects = mgobjProcessInstance.getCollection(mgobjTypeAttachment.getID());
					for (int iLoopAttachedObject = 1; iLoopAttachedObject <= mgcollAttachedObjects.size(); iLoopAttachedObject ++)
					{
						MegaObject mgobjCurrentAttachedObject = mgcollAttachedObjects.get(iLoopAttachedObject);
						// Each object keeps the absolute identifier of its source. The Attachment
						// filter of BeginAllAttachedObjects matches on it.
						lstResult.add(new CItem_AttachmentObject(mgobjCurrentAttachedObject, strContext));
						mgobjCurrentAttachedObject = null;
					}
					mgcollAttachedObjects = null;
				}
				else
				{
					// Compute the macro
					MegaObject mgobjMacroAttachment = mgobjCurrentAttachment.getType(Macro.ID);
					// The macro's getAttachments fills the given collection. Errors are logged,
					// and this attachment then contributes nothing.
					if (mgobjMacroAttachment.exists())
					{
						// Get macro definition
						Object objMacro = mgrMegaRoot.currentEnvironment().getMacro(mgobjMacroAttachment.megaField());

						if (objMacro != null)
						{
							try
							{
								// Collection of objects
								MegaCollection mgcollObjects = mgrMegaRoot.getSelection(null);

								// Get attachments with method
								((MegaCOMObject)objMacro).invokeMethod("getAttachments", new Object[]{ p_cwwfctaActionContext, mgcollObjects });
								// Conext for the current workflow attaachment
								String strContext = mgobjMacroAttachment.getProp("~310000000D00[Absolute Identifier]");

								for (int iLoopAttachedObject = 1; iLoopAttachedObject <= mgcollObjects.size(); iLoopAttachedObject ++)
								{
									MegaObject mgobjCurrentAttachedObject = mgcollObjects.get(iLoopAttachedObject);
									lstResult.add(new CItem_AttachmentObject(mgobjCurrentAttachedObject, strContext));
									mgobjCurrentAttachedObject = null;
								}
							}
							catch (Exception excError)
							{
								ErrorLogFormater elfErrorLog = new ErrorLogFormater();
								elfErrorLog.openSession(mgrMegaRoot);
								elfErrorLog.logError(excError);
								elfErrorLog.closeSession();
							}
						}
					}
					else
					{
						// Compute the query
						MegaObject mgobjQueryAttachment = mgobjCurrentAttachment.getType(Query.ID);
						// A query runs on the workflow subject when it exists; otherwise it runs
						// from the root.
						if (mgobjQueryAttachment.exists())
						{
							// Objects found by query
							MegaCollection mgcollRefObjects = null;
							// Get associated object to compute attachment with query
							mgobjAlternateTarget = p_cwwfctaActionContext.getWorkflowSubject();
							// Target object
							if (mgobjAlternateTarget.exists())
							{
								// Find root by query (on object)
								mgcollRefObjects = mgobjAlternateTarget.getCollection(mgobjQueryAttachment.getID());
							}
							else
							{
								// Find root by query (in environnement)
								mgcollRefObjects = mgrMegaRoot.getCollection(mgobjQueryAttachment.getID());
							}

							if (mgcollRefObjects != null)
							{
								// Id absolute of Query attachment
								String strQueryAbs = mgobjQueryAttachment.getProp("~310000000D00[Absolute Identifier]");
								for (int iLoopAttachedObject = 1; iLoopAttachedObject <= mgcollRefObjects.size(); iLoopAttachedObject ++)
								{
									MegaObject mgobjCurrentAttachedObject = mgcollRefObjects.get(iLoopAttachedObject);
									lstResult.add( new CItem_AttachmentObject(mgobjCurrentAttachedObject, strQueryAbs) );
								}
								mgcollRefObjects = null;
							}
						}
					}
				}
			}
			mgcollAttachments = null;
		}

		return lstResult;
	}

	//***************** getAttachmentObjects() **************
	/**
	 * To get attchment from list <BR/>
	 * 
	 * @param	p_mgrMegaRoot								MegaRoot
	 * @param	p_lstAttachmentObjects						Objects list
	 * 
	 * @return	MegaCollection								Attachments
	 */
	public static MegaCollection getAttachmentObjects(MegaRoot p_mgrMegaRoot, List<CItem_AttachmentObject> p_lstAttachmentObjects)
	{
		MegaCollection mgcollResult = p_mgrMegaRoot.getSelection(null);

		// Source contexts are dropped; only the objects are kept.
		for (int iCpt = 0; iCpt < p_lstAttachmentObjects.size(); iCpt ++)
		{
			mgcollResult.insert((p_lstAttachmentObjects.get(iCpt)).m_mgobjObject);
		}
		
		return mgcollResult;
	}

	//***************** getErrMessageForMacro() **************
	/**
	 * To get error message format for macro exception <BR/>
	 * 
	 * @param	p_mgrMegaRoot						MegaRoot
	 * @param	p_mgobjMacro						Macro
	 * @param	p_strMethod							Method
	 * 
	 * @return	String								Format for error
	 */
	public static String getErrMessageForMacro(MegaRoot p_mgrMegaRoot, MegaObject p_mgobjMacro, String p_strMethod)
	{
		// Fills the %Method% and %Macro% placeholders of the translatable template.
		return p_mgrMegaRoot.currentEnvironment().resources().codeTemplate(WorkflowUtility.CodeTemplate_ExecutionOfMacrofailed, "Translatable").replace("%Method%", p_strMethod).replace("%Macro%", p_mgobjMacro.getProp("~210000000900[Name]"));
	}

	//***************** getWorkflowContextAction() **************
	/**
	 * To get ggetWorkflowContextAction from Workflow context and object <BR/>
	 * 
	 * @param	p_mgobjObjectContext						Object
	 * @param	p_wfctWorkflowContext						Workflow context
	 * 
	 * @return	CWrapperWorkflowContextAction				Action context
	 */
	public static CWrapperWorkflowContextAction getWorkflowContextAction(MegaObject p_mgobjObjectContext, CWrapperWorkflowContext p_wfctWorkflowContext)
	{
		return new CWrapperWorkflowContextAction(new WorkflowContextAction(p_mgobjObjectContext, p_wfctWorkflowContext));
	}

	//***************** getWorkflowContextCondition() **************
	/**
	 * To get workflow context condition from workflow context <BR/>
	 * 
	 * @param	p_wfctWorkflowContext					Workflow context
	 * @param	p_mgobjCurrentObject					Current object
	 * 
	 * @return	CWrapperWorkflowContextCondition		Condition context
	 */
	public static CWrapperWorkflowContextCondition getWorkflowContextCondition(CWrapperWorkflowContext p_wfctWorkflowContext, MegaObject p_mgobjCurrentObject)
	{
		return new CWrapperWorkflowContextCondition(new WorkflowContextCondition(p_wfctWorkflowContext, p_mgobjCurrentObject));
	}

	//***************** getWorkflowContextCondition() **************
	/**
	 * To get workflow condition withn object and status instance <BR/>
	 * 
	 * @param	p_wfctWorkflowContext					Workflow context
	 * @param	p_mgobjCurrentObject					Object
	 * @param	p_mgobjCurrentStatus					Status instance
	 * 
	 * @return	CWrapperWorkflowContextCondition		Condition context
	 */
	public static CWrapperWorkflowContextCondition getWorkflowContextCondition(CWrapperWorkflowContext p_wfctWorkflowContext, MegaObject p_mgobjCurrentObject, MegaObject p_mgobjCurrentStatus)
	{
		return new CWrapperWorkflowContextCondition(new WorkflowContextCondition(p_wfctWorkflowContext, p_mgobjCurrentObject, p_mgobjCurrentStatus));
	}

	//***************** getWorkflowContextParticipant() **************
	/**
	 * To get workflow participant context ffrom participant and transition <BR/>
	 * 
	 * @param	p_cwfparParticipant							Workflow participant
	 * @param	p_cwwfctrTransition							Workflow transition
	 * @param	p_wfctWorkflowContext						Workflow context
	 * 
	 * @return	CWrapperWorkflowContextParticipant			Workflow context
	 */
	public static CWrapperWorkflowContextParticipant getWorkflowContextParticipant(CWorkflowParticipant p_cwfparParticipant, CWorkflowTransition p_cwwfctrTransition, CWrapperWorkflowContext p_wfctWorkflowContext)
	{
		return new CWrapperWorkflowContextParticipant(new WorkflowContextParticipant(p_cwfparParticipant, p_cwwfctrTransition, p_wfctWorkflowContext));
	}

	//***************** getWorkflowContextEngine() **************
	/**
	 * To get workflow engine context <BR/>
	 * 
	 * @param	p_wfctWorkflowContext					Workflow context
	 * 
	 * @return	CWrapperWorkflowContextEngine			Engine context
	 */
	public static CWrapperWorkflowContextEngine getWorkflowContextEngine(CWrapperWorkflowContext p_wfctWorkflowContext)
	{
		return new CWrapperWorkflowContextEngine(new WorkflowContextEngine(p_wfctWorkflowContext));
	}
	
	//****************** isObjectAvailableForUIPermission() **********************
	/**
	 * To checl if object is available for UIPermission test
	 * 
	 * @param	p_mgrMegaRoot		MegaRoot
	 * @param	p_strRIGTH			Right "R" "U" "A" "M"
	 * @param	p_strObject			Object
	 * 
	 * @return	boolean to test the right of the object
	 */
	static public boolean isObjectAvailableForUIPermission(MegaRoot p_mgrMegaRoot, String p_strRIGTH, String p_strObject)
	{
		boolean blnResult = false;

		String strReadable = (String) p_mgrMegaRoot.callFunction("~R2mHVReGFP46[GetUIPermission]", new Object[]{"TOOLGENERIC", p_strRIGTH, p_strObject} );
		// True only when the returned string contains "A". A null result counts as false.
		if( (strReadable != null) && (strReadable.contains("A")) )
		{
			blnResult = true;
		}
		
		return blnResult;
	}

	//***************** getPersonsAssignedForTransition() **************
	/**
	 * To get persons assigned for transition from transition instance <BR/>
	 * 
	 * @param	p_mgobjTransitionInstance			Transition instance
	 * 
	 * @return	MegaCollection						Users assigned
	 */
	public static MegaCollection getPersonsAssignedForTransition(MegaObject p_mgobjTransitionInstance) throws MegaException
	{
		MegaCollection mgcollResult = p_mgobjTransitionInstance.getRoot().getSelection("");
		
		getPersonsAssignedForTransitionCommon(p_mgobjTransitionInstance, mgcollResult, null);
		
		return mgcollResult;
	}
	
	//***************** getPersonsAssignedForTransitionString() **************
	/**
	 * To get persons assigned for transition from transition instance as a string <BR/>
	 * 
	 * @param	p_mgobjTransitionInstance			Transition instance
	 * 
	 * @return	StringBuffer						Users assigned, separated by "$"
	 */
	public static StringBuffer getPersonsAssignedForTransitionString(MegaObject p_mgobjTransitionInstance) throws MegaException
	{
		StringBuffer strBufferResult = new StringBuffer();							
		getPersonsAssignedForTransitionCommon(p_mgobjTransitionInstance, null, strBufferResult);
		
		return strBufferResult;
	}
	
	//***************** getPersonsAssignedForTransitionCommon() **************
	/**
	 * To get persons assigned for transition from transition instance <BR/>
	 * Users are added to the collection if given, otherwise to the buffer
	 * 
	 * @param	p_mgobjTransitionInstance			Transition instance
	 * @param	p_mgcollResult						Collection to fill
	 * @param	p_strBufferResult					Buffer to fill
	 * 
	 * @return	MegaCollection						Users assigned
	 */
	public static MegaCollection getPersonsAssignedForTransitionCommon(MegaObject p_mgobjTransitionInstance, MegaCollection p_mgcollResult, StringBuffer p_strBufferResult) throws MegaException
	{
		// Users are inserted into p_mgcollResult when it is given; otherwise their GUIDs are
		// appended to p_strBufferResult, which must then be non-null.
		MegaRoot mgrRoot = p_mgobjTransitionInstance.getRoot();
		MegaCollection mgcollUsers = mgrRoot.getSelection("");
		if (p_mgcollResult != null)	
		{
			mgcollUsers = mgrRoot.getCollection(User.ID);
		}
		
		// Manage multiple transition 
		CWorkflowTransitionInstance trsinstance = new CWorkflowTransitionInstance(p_mgobjTransitionInstance);

		MegaObject mgobjWorkflowStatusInstance = null;
		// System and base transition instances reach their status instance through different
		// relationships.
		if (trsinstance.isTypeSystem())
		{
			mgobjWorkflowStatusInstance = p_mgobjTransitionInstance.getCollection("~avLwsqVv9zQ3[Workflow Next Transition.Workflow Status Instance]").get(1);
		}
		else
		{
			mgobjWorkflowStatusInstance = p_mgobjTransitionInstance.getCollection("~C4uI31bqJTHS[Workflow Status Instance Base]").get(1);
		}
		
		// Add user only in parallel multiple workflow is considered
		if (trsinstance.getWorkflowTransition() != null && 
				trsinstance.getWorkflowTransition().getMegaObject().exists() && 
				(trsinstance.getWorkflowTransition().isParticipationMultiple() ||
							mgobjWorkflowStatusInstance.getProp("~sSyZpbw1Cvs0[Multiple Transition Triggering / Workflow Status Instance]").equals("Y")) &&
							mgobjWorkflowStatusInstance.exists())
		{

			// Parallel case: the users assigned to the same transition on each lower status
			// instance are added before the instance's own users.
			CWorkflowTransition wfTransition = trsinstance.getWorkflowTransition();

			// Get lower dependencies (as to be closed)
			CWorkflowCollection colLowerStatusIntance = new CWorkflowStatusInstance(mgobjWorkflowStatusInstance).getLowerParallelWorkflowStatusInstance();
			// Iterator status instance
			int i = 1;
			int iMax = colLowerStatusIntance.count();

			for (i = 1; i<=iMax; i++)
			{
				// Get lower status instance
				CWorkflowTransitionInstance wftransInst = ((CWorkflowStatusInstance) colLowerStatusIntance.item(i)).getNextTransition(wfTransition);

				if (wftransInst != null)
				{
					// Get section of users assigned for transition
					MegaPrivateProfile mgprvProfileAttribute = wftransInst.getMegaObject().getAttribute("~pCAtrcUGHDO0[X]").getAsPrivateProfile();
					MegaPrivateProfile.Section mgsctUserSection = mgprvProfileAttribute.getSections().get("UsersAssignedForTransition");
					boolean blnEndFor = false;
					if (mgsctUserSection != null)
					{
						// If there are users
						int iCounter = 0;
						// Keys are read as User1, User2, and so on, stopping at the first missing
						// or empty key. A gap in the numbering hides every later user.
						while (!blnEndFor)
						{
							// Next user
							iCounter++;
							String strGUID = mgsctUserSection.getKeyValue("User" + iCounter);
							if ( (strGUID != null) && !strGUID.isEmpty())
							{
								if (p_mgcollResult != null)
								{
									// Get user
									MegaObject mgobjUser = mgcollUsers.get('~' + strGUID);
									if (mgobjUser.exists())
									{
										p_mgcollResult.insert(mgobjUser);
									}
									mgobjUser.release();
								}
								else
								{
									// Buffer form is each GUID followed by "$". For example, two
									// users give "g1$g2$".
									p_strBufferResult.append(strGUID + "$");
								}
							}
							else
							{
								blnEndFor = true;
							}
						}
						mgsctUserSection = null;
					}
					mgprvProfileAttribute = null;
				}
			}
		}

		// Get section of users assigned for transition
		MegaAttribute mgattProfile = p_mgobjTransitionInstance.getAttribute("~pCAtrcUGHDO0[X]");
		MegaPrivateProfile mgprvProfileAttribute = mgattProfile.getAsPrivateProfile();
		MegaPrivateProfile.Section mgsctUserSection = mgprvProfileAttribute.getSections().get("UsersAssignedForTransition");
		boolean blnEndFor = false;
		if (mgsctUserSection != null)
		{
			// If there are users
			int iCounter = 0;
			while (!blnEndFor)
			{
				// Next user
				iCounter++;
				String strGUID = mgsctUserSection.getKeyValue("User" + iCounter);
				if ( (strGUID != null) && !strGUID.isEmpty() )
				{
					if (p_mgcollResult != null)
					{
						// Get user
						MegaObject mgobjUser = mgcollUsers.get('~' + strGUID);
						if (mgobjUser.exists())
						{
							p_mgcollResult.insert(mgobjUser);
						}
						mgobjUser.release();
					}
					else
					{
						p_strBufferResult.append(strGUID + "$");
					}
				}
				else
				{
					blnEndFor = true;
				}
			}
		}
		else
		{
			// The older relationship is read only when there is no assignment section and the
			// instance is of the system type.
			if (new CWorkflowTransitionInstance(p_mgobjTransitionInstance).isTypeSystem())
			{
				if (p_mgcollResult != null)
				{
					// Deprecated add
					p_mgcollResult.insert(p_mgobjTransitionInstance.getCollection("~8xLw)hVv9v43[Workflow Next Transition.Allowed User - Deprecated]"));
				}
				else
				{
					// Get deprecated relationship
					MegaCollection mcolUsersAssigned_old = p_mgobjTransitionInstance.getCollection("~8xLw)hVv9v43[Workflow Next Transition.Allowed User - Deprecated]");
					Iterator itUsers = mcolUsersAssigned_old.iterator();
					while (itUsers.hasNext())
					{
						MegaObject mgobj = (MegaObject) itUsers.next();
						p_strBufferResult.append(mgobj.getProp("~310000000D00[X]") + "$");
					}
				}
			}
		}
		mgrRoot.release();
		mgrRoot = null;
		
		mgcollUsers.release();
		mgcollUsers = null;
		
		return p_mgcollResult;
	}
	
	//***************** getActivatorParticipantsFromTransitionInstance() **************
	/**
	 * To get workflow participant (activator) from transition instance and user <BR/>
	 * 
	 * @param	p_mgobjTransitionInstance					Transition instance
	 * @param	p_mgobjUser									Selected user
	 * 
	 * @return	MegaCollection								Workflow participants (activators)
	 */
	public static MegaCollection getActivatorParticipantsFromTransitionInstance(MegaObject p_mgobjTransitionInstance, MegaObject p_mgobjUser)
	{
		MegaRoot mgrRoot = p_mgobjTransitionInstance.getRoot();
		MegaCollection mgcollResult = mgrRoot.getSelection("");
		MegaCollection mgcollAllParticipants  = mgrRoot.getCollection(WorkflowParticipant.ID);
		
		// Get section
		MegaAttribute mgattProfile = p_mgobjTransitionInstance.getAttribute("~pCAtrcUGHDO0[X]");
		MegaPrivateProfile mgprvProfileAttribute = mgattProfile.getAsPrivateProfile();
		MegaPrivateProfile.Section mgsctUserSection = mgprvProfileAttribute.getSections().get("UsersAssignedForTransition");
		// Get target GUID
		String strUserGUID = p_mgobjUser.getProp("~310000000D00[X]");
		
		// The keys "User<n>" and "participant<n>" share the same index n. All entries are scanned,
		// so a user listed twice contributes both participant lists.
		boolean blnEndFor = false;
		if (mgsctUserSection != null)
		{
			// If there are users
			int iCounter = 0;
			// All participants can be found
			while (!blnEndFor)
			{
				// Next user
				iCounter++;
				String strGUID = mgsctUserSection.getKeyValue("User" + iCounter);
				
				if ( (strGUID != null) && !strGUID.isEmpty() )
				{
					// CHeck the GUID is the target one
					if (strGUID.equals(strUserGUID))
					{
						// Participants list
						String strParticipants = mgsctUserSection.getKeyValue("participant" + iCounter);
						// Participants are comma-separated identifiers without '~'. For example,
						// "p1,p2" looks up "~p1" and "~p2".
						if ( (strParticipants != null) && !strParticipants.isEmpty() )
						{
							// Analyze the participants
							String[] lstParticipant = strParticipants.split(",");
							for (String strParticipant : lstParticipant) 
							{
								MegaObject mgobjParticipant = mgcollAllParticipants.get('~'+strParticipant);
								if (mgobjParticipant.exists())
								{
									mgcollResult.insert(mgobjParticipant);
								}	
								mgobjParticipant.release(); 
							}
						}
					}
				}
				else
				{
					blnEndFor = true;
				}
			}
		}
		mgrRoot.release();
		mgrRoot = null;
		mgcollAllParticipants = null;
		
		return mgcollResult;
	}
	
	//***************** getActivatorParticipantsFromStatusInstance() **************
	/**
	 * To get workflow participant (activator) from status instance, user and current workflow instance <BR/>
	 * 
	 * @param	p_mgobjStatusInstance						Status instance
	 * @param	p_mgobjUser									Selected user
	 * 
	 * @return	MegaCollection								Workflow participants (activators)
	 */
	public static MegaCollection getActivatorParticipantsFromStatusInstance(MegaObject p_mgobjStatusInstance, MegaObject p_mgobjUser) throws MegaException
	{
		// Current mega root
		MegaRoot mgrRoot = p_mgobjStatusInstance.getRoot();
		
		// Init result
		MegaCollection mgcollResult = mgrRoot.getSelection(WorkflowParticipant.ID, new Object[]{"~Z20000000D60[Short Name]" });
		// Current status
		CWorkflowStatusInstance wfCurrentStatus = new CWorkflowStatusInstance(p_mgobjStatusInstance);
		// Current Transition
		CWorkflowTransition wfTriggeringTransition = wfCurrentStatus.getTriggeringTransition();
		// Without a triggering transition, the result is the empty sorted selection.
		if (wfTriggeringTransition.getMegaObject().exists())
		{
			// All next transition instance for user (only for the current user)
			MegaCollection mgcollNextTrigger = mgrRoot.getSelection("");
			CWorkflowStatusInstance wfPrevStatus = wfCurrentStatus.getPreviousWorkflowStatusInstance();
			
			// Transition instances are taken from the previous status's lower parallel instances.
			// When there are none, the previous status's own instance is used.
			if (wfPrevStatus != null)
			{
				// Get lower dependencies (as to be closed) regarding previous status
				CWorkflowCollection colLowerStatus = wfPrevStatus.getLowerParallelWorkflowStatusInstance();
				// Iterator status instance
				int iIndexStatus = 1;
				int iMax = colLowerStatus.count();
				if (iMax >= 1)
				{
					for (iIndexStatus = 1; iIndexStatus <= iMax; iIndexStatus ++)
					{
						CWorkflowTransitionInstance wftransInst = ((CWorkflowStatusInstance) colLowerStatus.item(iIndexStatus)).getNextTransition(wfTriggeringTransition);
						if (wftransInst != null)
						{
							mgcollNextTrigger.insert(wftransInst.getMegaObject());
						}	
					}
				}
				else
				{
					// Single transition instance
					CWorkflowTransitionInstance wftransInst = wfPrevStatus.getNextTransition(wfTriggeringTransition);
					if (wftransInst != null)
					{
						mgcollNextTrigger.insert(wftransInst.getMegaObject());
					}
				}

				// For each transition instance, we can find the activators
				Iterator itTransitions = mgcollNextTrigger.iterator();
				while (itTransitions.hasNext())
				{
					MegaObject mgobjCurrentTransition = (MegaObject) itTransitions.next();
					MegaCollection mgcollCurrentParticipant = getActivatorParticipantsFromTransitionInstance(mgobjCurrentTransition, p_mgobjUser);	
					Iterator itParticipants = mgcollCurrentParticipant.iterator();
					while (itParticipants.hasNext())
					{
						MegaObject mgobjCurrentParticipant = (MegaObject) itParticipants.next();
						// Participants already in the result are skipped, so each appears once.
						if (!mgcollResult.get(mgobjCurrentParticipant.getID()).exists())
						{
							mgcollResult.insert(mgobjCurrentParticipant);
						}
					}
				}
			}	
			wfPrevStatus = null;
			mgcollNextTrigger = null;
			wfTriggeringTransition = null;
		}
		wfCurrentStatus = null;
		
		return mgcollResult;
	}

	//***************** addTraceStringMessage() **************
	/**
	 * To add a trace message string
	 * 
	 * @param	p_mgobjObject						Object
	 * @param	p_strFromMethod						From method
	 * @param	p_strProperties						Properties
	 * 
	 * @return	void								Nothing
	 */
	public static void addTraceStringMessage(MegaObject p_mgobjObject, String p_strFromMethod, String p_strProperties)
	{
		MegaRoot mgrRoot = p_mgobjObject.getRoot();
		// The message reads "<date> - <method> - <megaField> : <text>".
		String strMessage = new Date().toString() + " - "
				.concat(p_strFromMethod + " - ")
				.concat(p_mgobjObject.megaField())
				.concat(" : " + p_strProperties);
		
		// Manage errors				     		
 		ErrorLogFormater errLog = new ErrorLogFormater();
 		errLog.openSession(mgrRoot);
 		errLog.logMessage(strMessage);
 		errLog.closeSession();
	}
}
