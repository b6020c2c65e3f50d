package com.pribenia.modeling.workflowengine.contextaction;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaProgressControl;
import com.pribenia.modeling.workflowengine.api.WorkflowProgressManager;
import com.pribenia.modeling.workflowengine.object.CWorkflowInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowObject;

/**
 * Context action that sends mail for each workflow instance returned by the interaction macro
 * linked to the current action's leg. prepareAction queues mail parameters, and executeAction
 * sends them.
 */
public class ActionSendMailWithInteractionWorkflow
{
	/**
	 * Works only when the CollaborativeEnvironment/WorkflowSendMail user option is exactly "1". It
	 * always returns an empty string, and any message from the interaction macro is reported
	 * through setErrMessage.
	 */
	public String prepareAction(MegaCOMObject clientMacro) throws MegaException
	{
		String stReturn = "";
		CWrapperWorkflowContextAction wrapperWorkflowContextAction = new CWrapperWorkflowContextAction(clientMacro);
			// Called first, before any check, so this holds on every path of the method, including
			// when the option is off.
			wrapperWorkflowContextAction.desactivateExecuteAction();

			wrapperWorkflowContextAction.setActionRunTime("AD");

			MegaRoot root = wrapperWorkflowContextAction.getRoot(); // Recuperation du MegaRoot

		    if (root.exists())
		    {
				// Check availability of the option
			    if(root.currentEnvironment().getUserOption("CollaborativeEnvironment", "WorkflowSendMail").compareTo("1") == 0)
			    {
			         // recuperation de l'action en cours
			         MegaObject workflowAction = wrapperWorkflowContextAction.getWorkflowAction();
     		         MegaObject workflowInstance = wrapperWorkflowContextAction.getWorkflowDefinition();

     		         if(workflowAction.exists() && workflowInstance.exists())
				      {
		                // Search MACRO in action of leg : Implementation For Workflow Interaction
		                Object oMacroImplLeg = CWorkflowObject.getMacroAboutLeg(workflowAction, "~X)Rdz8g5Fv)G[Implementation For Workflow Interaction]");

		                if(oMacroImplLeg != null)
		                {
				        	Object oRequester = null;
				        	Object oArguments = null;

				            // message de retour
				            String message = "";

				            WorkflowProgressManager progressManager;
							progressManager = new WorkflowProgressManager(root);
							MegaProgressControl progressControl = progressManager.queryProgressControl();
							// There are two equal sub-parts: the lookup of the targets, then the
							// loop over them.
							progressControl.setRange(0, 2);            // 0 2

							progressControl.enterSubPart(1);
				            // This starts as an empty selection. The macro's
				            // getWorkflowInstanceTarget fills it and returns a message string.
				            MegaCollection oWorkflowInstancesCollection = root.getSelection("~p20000000E30[Generic Object]"); //No I18N

				            // recuperation des instances de cible à traiter par la macro d'interaction du processus
				            message = (String) ((MegaCOMObject)oMacroImplLeg).invokeFunction("getWorkflowInstanceTarget", new Object[] { clientMacro, oWorkflowInstancesCollection });
			                progressControl.leaveSubPart();

				            progressControl.enterSubPart(1);

				            // MegaCollection indices run from 1 to size, so the loop goes from 1
				            // to n inclusive.
				            int nbWorkflowInstancesCollection = oWorkflowInstancesCollection.size();
				            // parcours des instances de processus ( instance de target ) à traiter par le traitement en mode envoi de mail

				            progressControl.setRange(0, nbWorkflowInstancesCollection);
				            // Read once for all targets. "D" queues a job, "S" a scheduled action
				            // and "P" a public action; any other value queues nothing.
				            String stExecutionKind = workflowAction.getProp("~faHN(D65Fn)S[Execution Kind]");
				            if(nbWorkflowInstancesCollection == 0 && !message.isEmpty())
				            {
				            	wrapperWorkflowContextAction.setErrMessage(message);
				            }
				            for (int i = 1; i <= nbWorkflowInstancesCollection; ++i)
				            {
			            		progressControl.enterSubPart(1);

				            	// The current status instance can be null when no owned status
				            	// lacks a next status.
				            	MegaObject workflowStatusInstance = GetWorkflowStatusInstance(oWorkflowInstancesCollection.get(i)); // get current status instance
				            	// appel du traitement en cours d'analyse de l'action en mode envoi de mail

				            	String  stParameters = ActionSendMail.getMailParameter(wrapperWorkflowContextAction, workflowStatusInstance);
				            	if(stExecutionKind.compareTo("D") == 0)
				            	{        // is dynamic workflow ?
									WorkflowActionAddJob.Add(wrapperWorkflowContextAction, stParameters);
								}
								else if(stExecutionKind.compareTo("S") == 0)
								{
  		 	 	 	 	 	 	    WorkflowActionScheduled.Add(wrapperWorkflowContextAction, stParameters);
	 	 	 	 	 	 	 	}
	 	 	 	 	 	 	 	else if(stExecutionKind.compareTo("P") == 0)
								{
		 	 		 			   	WorkflowActionInPublic.Add(wrapperWorkflowContextAction, stParameters);
		 	 		 			}

				            	// on ne prendra en compte que la premier cible à traiter par la macro d'interaction du process d'envoi du mail !
				            	if(!message.isEmpty())
				            	{
				            		// If the macro returned a non-empty message, only the first
				            		// target gets queued. The loop then stops and the message
				            		// becomes the action's error.
				            		wrapperWorkflowContextAction.setErrMessage(message);
				            		progressControl.leaveSubPart();
				            		break;
				            	}
			            		progressControl.leaveSubPart();
				            }
		                    progressControl.leaveSubPart();
				            progressManager.releaseProgressControl();	// release the progress control
						}
					}
				}
		    }
		return stReturn;
	}

  	/**
  	 * A non-empty parameter is a mail command built earlier and is sent directly. An empty one
  	 * makes the targets resolve and mail get sent now. A non-empty return means an error.
  	 */
  	public String executeAction(MegaCOMObject clientMacro, String parameter)
  	{
		String stReturn = ""; // reponse : si != "" il y a une erreur

		CWrapperWorkflowContextAction wrapperWorkflowContextAction = new CWrapperWorkflowContextAction(clientMacro);

 	 	 	MegaRoot root = wrapperWorkflowContextAction.getRoot(); // Recuperation du MegaRoot

 	 	 	if (root.exists())
 	     	{
 		         // verification de la valeur du param command

 	 	 		if(parameter.length() > 0)
 		         {        // is command exist

 		        	 // appel de la fonction d'execution du mail
 		        	 stReturn = ActionSendMail.execute(root, parameter);
 		         }
 		         else
 		         {

 		        	 // recuperation de l'action en cours
 		        	 MegaObject workflowAction = wrapperWorkflowContextAction.getWorkflowAction();

 		        	 if(workflowAction.exists())
 		        	 {
 		        		// Check availability of the option
					    if(root.currentEnvironment().getUserOption("CollaborativeEnvironment", "WorkflowSendMail").compareTo("1") == 0)
					    {
					    	 // Search MACRO in action of leg : Implementation For Workflow Interaction
			                 Object oMacroImplLeg = CWorkflowObject.getMacroAboutLeg(workflowAction, "~X)Rdz8g5Fv)G[Implementation For Workflow Interaction]");

		 	 			     // Without an interaction macro nothing is sent and an empty string is
		 	 			     // returned.
		 	 			     if(oMacroImplLeg != null)
		 	 			     {
		 	 			    	MegaProgressControl progressControl = new MegaProgressControl(root);
		 						progressControl.setRange(0, 2);
		 						progressControl.enterSubPart(1);

		 						MegaCollection oWorkflowInstancesCollection = root.getSelection("~p20000000E30[Generic Object]"); //No I18N

					            // recuperation des instances de cible à traiter par la macro d'interaction du processus
					            stReturn = (String) ((MegaCOMObject)oMacroImplLeg).invokeFunction("getWorkflowInstanceTarget", new Object[] { clientMacro, oWorkflowInstancesCollection });

					            // stReturn holds the macro's message. If it is non-empty, no mail
					            // is sent and that message is returned.
					            progressControl.leaveSubPart();

					            // si aucune cible n'a ete retrouver dans le getWorkflowInstanceTarget de la macro d'interaction on continue le traitement

					            if(stReturn.isEmpty())
					            {
					            	progressControl.enterSubPart(1);

					            	int nbWorkflowInstancesCollection = oWorkflowInstancesCollection.size();
					            	// parcours des instances de processus ( instance de target ) à traiter par le traitement en mode envoi de mail
					            	progressControl.setRange(0, nbWorkflowInstancesCollection);
					            	// stReturn is overwritten on every pass, so it holds the
					            	// result of the last instance only.
					            	for(int i=1;i<=nbWorkflowInstancesCollection;++i)
					            	{
		           						progressControl.enterSubPart(1);

					            		MegaObject workflowStatusInstance = GetWorkflowStatusInstance(oWorkflowInstancesCollection.get(Integer.valueOf(i))); // get current status instance

					            		// appel du traitement en cours d'analyse de l'action en mode envoi de mail
				        				stReturn = ActionSendMail.execute(wrapperWorkflowContextAction, workflowStatusInstance);

		           						progressControl.leaveSubPart();
					            	}
		                            progressControl.leaveSubPart();
					            }
		 	 			     }
 		        		}
 		        	 }
 		         }
 	     	}

		return stReturn;
	}

	/**
	 * Returns the owned status instance that has no next status, taken as the current one. Returns
	 * null when the instance owns no status or every status has a next one.
	 */
	private MegaObject GetWorkflowStatusInstance(MegaObject instance)
	{
 	    MegaObject instanceStatus = null;
 	 	CWorkflowInstance wkfInstance = new CWorkflowInstance(instance);
 	 	boolean isTypeSystem = wkfInstance.isTypeSystem();

		String colWorkflowInstanceOwnedStatusPath = null;
 		String colWorkflowStatusNextInstance = null;
 		// System-type instances and other instances reach their statuses through different
 		// collection paths.
 		if (isTypeSystem)
 		{   // Type Workflow Instance System
 			colWorkflowInstanceOwnedStatusPath = "~evLwaVVv9vW2[Workflow Instance.Owned Status Instance]";
 			colWorkflowStatusNextInstance = "~VyFfoLAx9130[Workflow Status Instance.Next Workflow Status Instance]"; //$NON-NLS-1$
 		}
 		else
 		{
 			colWorkflowInstanceOwnedStatusPath = "~uxc2pUYqJnKD[Owned Status Instance Base]";
 			colWorkflowStatusNextInstance = "~r4uI5WbqJ5dT[Next Workflow Status Instance Base]"; //$NON-NLS-1$
		}
 		// Sorted on Order with the -1 flag. The first status without a successor in this order is
 		// the one returned.
 		MegaCollection colWorkflowInstanceStatus = instance.getCollection(colWorkflowInstanceOwnedStatusPath,
                                                      new Object[] { -1, "~410000000H00[Order]" }); //$NON-NLS-1$
 		int nbColWorkflowInstanceStatus = colWorkflowInstanceStatus.size();
 	 	for(int j=1;j<=nbColWorkflowInstanceStatus;j++)
 	 	{
 	 		MegaCollection nextWkfStatusesInstances = colWorkflowInstanceStatus.get(j).getCollection(colWorkflowStatusNextInstance);
 	 		// The result is tested with exists() and not against null, so an empty next-status
 	 		// collection counts as "no next status".
 	 		MegaObject nextWkfStatus = nextWkfStatusesInstances.get(1);

 	 		// the current status is the one without a next status
 	 		if(!nextWkfStatus.exists()) {
 	 		    instanceStatus = colWorkflowInstanceStatus.get(j);
 	 		    break;
 	 		}
 	 	}
 	 	return instanceStatus;
 	}
}
