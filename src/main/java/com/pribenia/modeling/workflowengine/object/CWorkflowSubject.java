/*
 * Wraps a workflow subject object and manages two sets of statuses: its current statuses, held
 * through one association, and its parallel statuses, held through another. Both association ends
 * are chosen by testing whether the object's type is a subclass of Workflow Subject or of Workflow
 * Subject System. Both collections are loaded lazily into fields, and each add or remove sets the
 * matching field back to null so the next read reloads it. The participant checks first look for a
 * current status whose flag attribute equals "1" and read the User1, User2, ... list in its
 * WorkflowInformation profile section. When no current status is flagged, they use the flagged
 * parallel status instead.
 */
package com.pribenia.modeling.workflowengine.object;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.WorkflowUtility;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowDefinition;
import com.pribenia.modeling.workflowengine.vocabulary.WorkflowStatus;

/**
 * This class contains methods/properties common to Workflow Subject and Workflow System Subject.
 */
public class CWorkflowSubject extends CWorkflowObject
{
	/**
	 * Variable to store current statuses of the workflow subject
	 */
	private CWorkflowCollection m_ojcolCurrentWorkflowStatus = null;
	/**
	 * Variable to store current parallel statuses of the workflow subject
	 */
	private MegaCollection m_mgcolCurrentWorkflowParallelStatus = null;
	/**
	 * Repository root taken from the wrapped object. It stays null with the no-argument
	 * constructor, yet getCurrentStatusForMultipleTransition,
	 * GetAllWorkflowInstancesFromWorkflowSubject and getWorkflowDefinitionCollection read it.
	 */
	private MegaRoot m_mgRoot = null;
	
	public CWorkflowSubject()
	{

	}
	
	public CWorkflowSubject(MegaObject mgobj)
	{
		super(mgobj);
		this.m_mgRoot = mgobj.getRoot();
	}
	
	/**
	 * Wraps the current-status association on first use and reuses it until a mutating method
	 * nulls the field. It throws MegaException through GetMetaAssociationEndToWorkflowStatus when
	 * the type is neither subject kind.
	 */
	protected CWorkflowCollection getCurrentStatus() throws MegaException
	{
		if (this.m_ojcolCurrentWorkflowStatus == null)
		{
			this.m_ojcolCurrentWorkflowStatus = new CWorkflowStatusCollection(getMegaObject().getCollection(GetMetaAssociationEndToWorkflowStatus()));
		}
		return this.m_ojcolCurrentWorkflowStatus;
	}
	
	/**
	 * Loads the parallel-status collection through getCollectionOfWorkflowParallelStatus on first
	 * use and caches it the same way.
	 */
	protected MegaCollection getCurrentParallelStatus() throws MegaException
	{
		if (this.m_mgcolCurrentWorkflowParallelStatus == null)
		{
			this.m_mgcolCurrentWorkflowParallelStatus = getCollectionOfWorkflowParallelStatus(getMegaObject());
		}
		return this.m_mgcolCurrentWorkflowParallelStatus;
	}
	
	/**
	 * Add the current status.
	 * @param ojobjWorkflowStatus
	 * @param infomation define for a multiple user task.
	 * @param isCurrentStatus to be added as the current.
	 * @throws MegaException
	 */
	public void addCurrentStatus(CWorkflowStatus ojobjWorkflowStatus,String infomation,boolean isCurrentStatus) throws MegaException
	{
     // Links the given status to this subject through the current-status association; the object
     // returned by add receives the properties set below.
     MegaObject mgobjNewStatus = 
         this.getMegaObject().getCollection(this.GetMetaAssociationEndToWorkflowStatus()).add(ojobjWorkflowStatus.getMegaObject());
   		
		// isParticipantForCurrentStatus later reads this attribute as a private profile and
		// expects a WorkflowInformation section with User1, User2, ... keys.
		mgobjNewStatus.setProp("~TckhG(hW5zU0[X]",infomation);
		if (isCurrentStatus) mgobjNewStatus.setProp("~6kSdFxvCFDFF[X]","1");

		// Clears the cache so that getCurrentStatus reloads and sees the new link.
		m_ojcolCurrentWorkflowStatus = null;
	}
	
	/**
	 * Creates a new parallel status under this subject and stores the assigned persons as
	 * profile-style text. The created object is returned so the caller can later pass it to
	 * removeCurrentStatusForMultipleTransition.
	 */
	protected MegaObject addCurrentStatusForMultipleTransition(MegaCollection mgcolAssignissPersons,boolean isCurrentStatus) throws MegaException
	{
		MegaCollection mgobjCollection = this.getMegaObject().getCollection(this.GetMetaAssociationEndToWorkflowParallelStatus());
		MegaObject mgobjNewStatus = mgobjCollection.create();
		
		String sValue = "";
		// Builds text in private profile layout. For two persons the value is
		// "[WorkflowInformation]", then "User1=<v1>" and "User2=<v2>", each line ending in CRLF,
		// where each <v> is that person's ~310000000D00 property.
		sValue += "[WorkflowInformation]" + "\r\n"; 

		int iValue = mgcolAssignissPersons.size();
		// Collection indices are 1-based, so the loop runs from 1 to size; an empty collection
		// yields only the section header.
		for(int i=1;i<=iValue;i++){
			MegaObject mgobjUser = mgcolAssignissPersons.get(i);
			sValue += "User" + i + "=" + mgobjUser.getProp("~310000000D00[X]") + "\r\n";
		}
   		
		mgobjNewStatus.setProp("~eIXaJCfyhuJ0[X]", sValue);
		if (isCurrentStatus) mgobjNewStatus.setProp("~6kSdFxvCFDFF[X]","1");

		m_mgcolCurrentWorkflowParallelStatus = null;
		return mgobjNewStatus ;
        
	}
	

	/**
	 * Removes the given status from the current statuses, or deletes the matching parallel status.
	 * @param mgobjWorkflowStatus
	 * @throws MegaException
	 */
	public void removeCurrentStatus(MegaObject mgobjWorkflowStatus) throws MegaException
	{
		// Looks for the status among the current-status links by ID. If it is not there, the
		// method searches the parallel statuses for one whose stored current-status reference
		// resolves to the same status, and deletes the first match.
		MegaObject mgobjStatus = 
			this.getMegaObject().getCollection(this.GetMetaAssociationEndToWorkflowStatus()).get(mgobjWorkflowStatus.getID());
		if (!mgobjStatus.exists())
		{
			mgobjStatus = null;
			for(int i=1;i<=getCurrentParallelStatus().size();i++)
			{
				MegaObject mgobjWPS = getCurrentParallelStatus().get(i);
				
				Boolean bFound = false;
				// The stored reference is prefixed with "~" and resolved in the Workflow Status
				// collection before the IDs are compared.
				if (mgobjWorkflowStatus.sameID(
					mgobjWPS.getRoot().getCollection(WorkflowStatus.ID).get(
						"~" + mgobjWPS.getProp("~2NaRYvdOHzL7[Workflow Current Status]")).getID()))
				{
					bFound = true;
				}
				if (bFound)
				{
					// Deletes the parallel status object itself rather than unlinking it, then
					// drops the cached collection.
					mgobjWPS.delete(null);
					m_mgcolCurrentWorkflowParallelStatus = null;
					
					break;
				}
			}
		}
		else
			mgobjStatus.remove();
		// Reset in both branches so that the next getCurrentStatus reloads.
		m_ojcolCurrentWorkflowStatus = null;
		
	}
	/**
	 * Removes the given status from the current statuses.
	 * @param ojobjWorkflowStatus
	 * @throws MegaException
	 */
	public void removeCurrentStatus(CWorkflowStatus ojobjWorkflowStatus) throws MegaException
	{
		// Unlike the MegaObject overload, this searches only the current-status links; a status
		// not linked there is ignored.
		MegaObject mgobjStatus = 
			this.getMegaObject().getCollection(this.GetMetaAssociationEndToWorkflowStatus()).get(ojobjWorkflowStatus.getMegaObject().getID());
		if (mgobjStatus.exists())
		{
			mgobjStatus.remove();
		}
		m_ojcolCurrentWorkflowStatus = null;
		
	}
	
	/**
	 * Deletes the object returned by addCurrentStatusForMultipleTransition and clears both caches.
	 */
	protected void removeCurrentStatusForMultipleTransition(MegaObject mgobjCreatedStatus)
	{
		mgobjCreatedStatus.delete(null);
		m_ojcolCurrentWorkflowStatus = null;
		m_mgcolCurrentWorkflowParallelStatus = null;
		
	}
	
	/**
	 * @param mgobjConnectedUser
	 * @param mgobjParallelStatus
	 * @return The previous status if the user is an assigned person not linked to the parallel status, otherwise the current status
	 */
	public MegaObject getCurrentStatusForMultipleTransition(MegaObject mgobjConnectedUser,MegaObject mgobjParallelStatus) 
	{
		MegaObject mgobjCreatedStatus = null;
		MegaCollection colSubstitute = CWorkflowInstance.getPersonsAssignedForWorkflowParallelStatus(mgobjParallelStatus);
		Boolean isAssigned = colSubstitute.get(mgobjConnectedUser).exists();
		Boolean isPrepressentive = false;

		// The class of the parallel status decides which association is checked for the user.
		// isParticipantForCurrentParallelStatus makes the matching choice, keyed on another class
		// ID.
		if (mgobjParallelStatus.getType(null).getClassObject().sameID("~08DpKvCDF58F[X]"))
		{
			isPrepressentive = mgobjParallelStatus.getCollection("~TADp1(CDFvkF[Person]").get(mgobjConnectedUser).exists();
		}
		else
		{
			isPrepressentive = mgobjParallelStatus.getCollection("~37uIiKcqJDiV[X]").get(mgobjConnectedUser).exists();
		}
		
		if (isAssigned && !isPrepressentive)
		{
			// The property value is prefixed with "~" and looked up in the Workflow Status
			// collection through the root captured at construction.
			mgobjCreatedStatus = m_mgRoot.getCollection(WorkflowStatus.ID).get("~" + mgobjParallelStatus.getProp("~qLaREvdOHLI7[Workflow Previous Status]"));
		}
		else
		{
			mgobjCreatedStatus = m_mgRoot.getCollection(WorkflowStatus.ID).get("~" + mgobjParallelStatus.getProp("~2NaRYvdOHzL7[Workflow Current Status]"));
		}
		return mgobjCreatedStatus;
		
	}

	
	/**
	 * @return true if the connected user is a participant of the current status
	 * @param mgobjConnectedUser
	 * @throws MegaException
	 */
	public boolean	isParticipantForCurrentStatus(MegaObject mgobjConnectedUser) throws MegaException
	{
		// Scans every current status and keeps the last one whose flag is "1"; the user's
		// ~310000000D00 value is then searched for in that status's user list.
		boolean bFound=false;
		CWorkflowStatus wfCurrentStatus = null;

		int iNbStatus = 0;
		iNbStatus = this.getCurrentStatus().count().intValue();
		int iIndex = 0;
		for (iIndex = 1;iIndex <=iNbStatus;iIndex++)
		{
			CWorkflowStatus wfStatus = (CWorkflowStatus)this.getCurrentStatus().item(iIndex);
			MegaObject mgobjStatus = wfStatus.getMegaObject();
			if (mgobjStatus.getProp("~6kSdFxvCFDFF[X]").compareTo("1") == 0)
			{
				wfCurrentStatus = wfStatus ;
			}
		}
		// With no flagged current status, the answer comes from the flagged parallel status
		// instead.
		if (wfCurrentStatus != null)
		{
			// Reads the same attribute that addCurrentStatus writes, parsed as a private profile.
			MegaPrivateProfile mgPP = wfCurrentStatus.getMegaObject().getAttribute("~TckhG(hW5zU0[X]").getAsPrivateProfile();
			MegaPrivateProfile.Section mgSection = mgPP.getSections().get("WorkflowInformation");
			if (mgSection != null )
			{
				iIndex = 1;
				// The search walks User1, User2, ... until it finds a match or a missing or empty
				// key. With User1=a and User2=b, a user whose value is b matches on the second
				// pass; a user with value c stops at the missing User3 and returns false.
				while (!bFound)
				{
					String sKey="User"+iIndex;
					String sUser = mgSection.getKeyValue(sKey);
					if (sUser == null || sUser.isEmpty())
					{
						 break;
					}
					
					if (sUser.compareTo(mgobjConnectedUser.getProp("~310000000D00[X]"))== 0)
					{
						bFound = true;
						break;
					}
					
					iIndex++;
				}
			}
		}
		else
		{
			bFound = isParticipantForCurrentParallelStatus(mgobjConnectedUser);
		}
		return bFound;
		
	}
	
	/**
	 * @return true if the connected user is a participant of the current parallel status
	 * @param mgobjConnectedUser
	 * @throws MegaException
	 */
	public boolean	isParticipantForCurrentParallelStatus(MegaObject mgobjConnectedUser) throws MegaException
	{
		boolean bFound = false;
		MegaObject ojobjWorkflowParallelCurrentStatus = null;
		Boolean isMultipleTransition = false;
		MegaCollection ojcolPersons = null;
		Boolean bProtcted = false;

		int iNbStatus = 0;
		// Keeps the last parallel status whose flag is "1"; if none is flagged, the method returns
		// false.
		iNbStatus = this.getCurrentParallelStatus().size();
		int iIndex = 0;
		for (iIndex = 1;iIndex <=iNbStatus;iIndex++)
		{
			MegaObject mgobjStatus = this.getCurrentParallelStatus().get(iIndex);
			if (mgobjStatus.getProp("~6kSdFxvCFDFF[X]").compareTo("1") == 0)
			{
				ojobjWorkflowParallelCurrentStatus = mgobjStatus ;
			}
		}
		if (ojobjWorkflowParallelCurrentStatus != null)
		{
			// Parallel statuses of class ~b6uI9AcqJnKV check one association for the second group
			// of persons; all other classes check the other association.
			if (ojobjWorkflowParallelCurrentStatus.getType(null).getClassObject().sameID("~b6uI9AcqJnKV[X]"))
			{
				isMultipleTransition = true;
			}
			ojcolPersons = CWorkflowInstance.getPersonsAssignedForWorkflowParallelStatus(ojobjWorkflowParallelCurrentStatus);
			MegaObject mgobjPerson = ojcolPersons.get(mgobjConnectedUser);
			if (mgobjPerson.exists())
			{
				Boolean isPrepressentive = false;
				if (isMultipleTransition )
				{
					isPrepressentive = ojobjWorkflowParallelCurrentStatus.getCollection("~37uIiKcqJDiV[X]").get(mgobjPerson).exists();
				}
				else
				{
					isPrepressentive = ojobjWorkflowParallelCurrentStatus.getCollection("~TADp1(CDFvkF[Person]").get(mgobjPerson).exists();
				}
				// An assigned user who is not in the second group counts as a participant at once,
				// through bProtcted and the else branch below.
				if (!isPrepressentive)
					bProtcted = true;
			}
			
			// Otherwise, each assigned person who is in the second group has the User list in its
			// own profile attribute searched. The loop stops at the first list that contains the
			// connected user's value.
			if (!bProtcted)
			{
				for(int i=1;i<=ojcolPersons.size();i++)
				{
					MegaObject ojobjPerson = ojcolPersons.get(i);
					Boolean isPrepressentive = false;
					if (isMultipleTransition )
					{
						isPrepressentive = ojobjWorkflowParallelCurrentStatus.getCollection("~37uIiKcqJDiV[X]").get(ojobjPerson).exists();
					}
					else
					{
						isPrepressentive = ojobjWorkflowParallelCurrentStatus.getCollection("~TADp1(CDFvkF[Person]").get(ojobjPerson).exists();
					}
				
					if (isPrepressentive)
					{
						MegaPrivateProfile mgPP = ojobjPerson.getAttribute("~TckhG(hW5zU0[X]").getAsPrivateProfile();
						MegaPrivateProfile.Section mgSection = mgPP.getSections().get("WorkflowInformation");
						if (mgSection != null )
						{
							// Reusing iIndex here is harmless because the status loop above has
							// already finished.
							iIndex = 1;
							while (!bFound)
							{
								String sKey="User"+iIndex;
								String sUser = mgSection.getKeyValue(sKey);
								if (sUser == null || sUser.isEmpty())
								{
									break;
								}
					        
								if (sUser.compareTo(mgobjConnectedUser.getProp("~310000000D00[X]"))== 0)
								{
									bFound = true;
									break;
								}
					        
								iIndex++;
							}
						}
					}
					if (bFound)
					{
						break;
					}
				}
			}
			else
			{
				bFound = true;
			}
			
		}
		return bFound;
		
	}
	
	/**
	 * Returns the instance association end for the given object's type, or an empty string when
	 * the type is neither subject kind.
	 */
	public String GetMetaAssociationEndToWorkflowInstance(MegaObject mgobjWorkflowObject)
	{
		String sMetaAssociationEnd = "";
		if((Boolean)mgobjWorkflowObject.getTypeObject().invokeFunction("IsSubClassOf", new Object[]{"~jvLwCZVv9bo2[Workflow Subject]"}))
		{
			sMetaAssociationEnd = "~qvc2AGYqJTdC[Workflow Subject.Workflow Instance]"; 
		}
		else if((Boolean)mgobjWorkflowObject.getTypeObject().invokeFunction("IsSubClassOf", new Object[]{"~FQTx8(GkEDo2[Workflow Subject System]"}))
		{
			sMetaAssociationEnd = "~(RTxp0HkEP(2[Workflow Instance]"; 
		}
		
		return sMetaAssociationEnd;
	}
	public MegaCollection GetAllWorkflowInstancesFromWorkflowSubject()
	{
		// Instances are inserted into a selection sorted on Creation Date. A Workflow Subject
		// inserts from two associations, a Workflow Subject System from one, and other types
		// insert nothing.
		MegaCollection mgcolWF = m_mgRoot.getSelection("",new Object[]{"~510000000L00[Creation Date]"});
		if((Boolean)megaObject.getTypeObject().invokeFunction("IsSubClassOf", new Object[]{"~jvLwCZVv9bo2[Workflow Subject]"}))
		{
			mgcolWF.insert(megaObject.getCollection("~rxLwpZVv9fu2[Workflow Subject.Workflow Instance]",new Object[]{"~510000000L00[Creation Date]"})); 
			mgcolWF.insert(megaObject.getCollection("~qvc2AGYqJTdC[Workflow Subject.Workflow Instance]",new Object[]{"~510000000L00[Creation Date]"})); 
		}
		else if((Boolean)megaObject.getTypeObject().invokeFunction("IsSubClassOf", new Object[]{"~FQTx8(GkEDo2[Workflow Subject System]"}))
		{
			mgcolWF.insert(megaObject.getCollection("~(RTxp0HkEP(2[Workflow Instance]",new Object[]{"~510000000L00[Creation Date]"})); 
		}

		return mgcolWF;
	}
	

	/**
	 * Unlike GetMetaAssociationEndToWorkflowInstance, an unsupported type throws, so
	 * getCurrentStatus, addCurrentStatus and both removeCurrentStatus overloads fail for such
	 * objects.
	 */
	public String GetMetaAssociationEndToWorkflowStatus() throws MegaException
	{
		String sMetaAssociationEnd = "";
		if((Boolean)getMegaObject().getTypeObject().invokeFunction("IsSubClassOf", new Object[]{"~jvLwCZVv9bo2[Workflow Subject]"}))
		{
			sMetaAssociationEnd = "~zWRN)L64FjfI[Workflow Status]";
		}
		else if((Boolean)getMegaObject().getTypeObject().invokeFunction("IsSubClassOf", new Object[]{"~FQTx8(GkEDo2[Workflow Subject System]"}))
		{
			sMetaAssociationEnd = "~QYRNCM64FjkI[Workflow Status]"; 
		}
		else
		{
			throw new MegaException("The current status is supported only for a matter of workflow"); 	 				
		}
		return sMetaAssociationEnd;
	}
	public String GetMetaAssociationEndToWorkflowParallelStatus() throws MegaException
	{
		String sMetaAssociationEnd = "";
		if((Boolean)getMegaObject().getTypeObject().invokeFunction("IsSubClassOf", new Object[]{"~jvLwCZVv9bo2[Workflow Subject]"}))
		{
			sMetaAssociationEnd = "~P9DpexCDFHaF[X]";
		}
		else if((Boolean)getMegaObject().getTypeObject().invokeFunction("IsSubClassOf", new Object[]{"~FQTx8(GkEDo2[Workflow Subject System]"}))
		{
			sMetaAssociationEnd = "~37uIPGcqJXTV[X]";
		}
		else
		{
			throw new MegaException("The current status is supported only for a matter of workflow"); 	 				
		}
		return sMetaAssociationEnd;
	}
	/**
	 * The type test uses the wrapped object, but the collection is read from the argument. For a
	 * system subject, an empty first association falls back to a second one; for other types, the
	 * initial root selection is returned.
	 */
	public MegaCollection getCollectionOfWorkflowParallelStatus(MegaObject mgobjWorkflowSubject)
	{
		MegaCollection mgcolWorkflow= mgobjWorkflowSubject.getRoot().getSelection("");
		if((Boolean)getMegaObject().getTypeObject().invokeFunction("IsSubClassOf", new Object[]{"~jvLwCZVv9bo2[Workflow Subject]"}))
		{
			mgcolWorkflow = mgobjWorkflowSubject.getCollection("~P9DpexCDFHaF[X]");
		}
		else if((Boolean)getMegaObject().getTypeObject().invokeFunction("IsSubClassOf", new Object[]{"~FQTx8(GkEDo2[Workflow Subject System]"}))
		{
			mgcolWorkflow = mgobjWorkflowSubject.getCollection("~37uIPGcqJXTV[X]");
			if (mgcolWorkflow.size() == 0)
			{
				mgcolWorkflow = mgobjWorkflowSubject.getCollection("~fBDpYyCDFbfF[X]");
			}
		}
		return mgcolWorkflow;
	}
	
	public CWorkflowDefinitionCollection getWorkflowDefinitionCollection()
	{
		CWorkflowDefinitionCollection ojcolWorkflowDefinitions = new CWorkflowDefinitionCollection(m_mgRoot);
		
		// Builds the metaclass from the TargetClassID of the first Description item of the wrapped
		// object's class. Only the definitions that
		// WorkflowUtility.isObjectAvailableForUIPermission accepts are kept.
		CMetaclass ojobjMC = new CMetaclass(m_mgRoot,(getMegaObject().getClassObject().getCollection("Description").get(1).getProp("TargetClassID")));
		CWorkflowDefinitionCollection ojcolWF = ojobjMC.getWorkflowDefinition();
		for(int i=1;i<=ojcolWF.count();i++)
		{
			CWorkflowDefinition ojobjWF = (CWorkflowDefinition)ojcolWF.item(i);
			if (WorkflowUtility.isObjectAvailableForUIPermission(m_mgRoot,"~" + ojobjWF.getMegaObjectID(),WorkflowDefinition.ID) )
			{
				ojcolWorkflowDefinitions.add(ojobjWF);
			}
		}
		return ojcolWorkflowDefinitions;
		
	}
	
}
