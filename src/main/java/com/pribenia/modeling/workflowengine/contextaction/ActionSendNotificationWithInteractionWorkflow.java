package com.pribenia.modeling.workflowengine.contextaction;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.object.CWorkflowInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowObject;

/**
 * The same flow as the mail variant, but for notifications. There is no check of the
 * WorkflowSendMail option and no progress display.
 */
public class ActionSendNotificationWithInteractionWorkflow
{

//----------------------------------------------------------------------------
//----------------------------------------------------------------------------
public String prepareAction(MegaCOMObject clientMacro) throws MegaException
{
	// Queues one notification parameter per target status instance according to Execution Kind. It
	// always returns an empty string.
	String stReturn = "";
	CWrapperWorkflowContextAction wrapperWorkflowContextAction = new CWrapperWorkflowContextAction(clientMacro);
	// Called before any check, so it holds even when nothing is queued.
	wrapperWorkflowContextAction.desactivateExecuteAction();
		MegaRoot root = wrapperWorkflowContextAction.getRoot(); // Recuperation du MegaRoot

	    if (root.exists())
	    {
	         // recuperation de l'action en cours
	         MegaObject workflowAction = wrapperWorkflowContextAction.getWorkflowAction();

	         if(workflowAction.exists())
	         {
                // Search MACRO in action of leg : Implementation For Workflow Interaction
                Object oMacroImplLeg = CWorkflowObject.getMacroAboutLeg(workflowAction, "~X)Rdz8g5Fv)G[Implementation For Workflow Interaction]");

      			if(oMacroImplLeg != null)
      			{
      	      		// message de retour
      	      		String message = "";

      	      		// recuperation de l'instance en cours de traitement
			         	MegaCollection oWorkflowInstancesCollection = root.getSelection("~p20000000E30[Generic Object]");

					    // recuperation de la cible du processus d'interaction
					    message = (String) ((MegaCOMObject)oMacroImplLeg).invokeFunction("getWorkflowInstanceTarget", new Object[] { clientMacro, oWorkflowInstancesCollection });

						// recuperation du type d'envoie (dynamique ou planifier)
						String stExecutionKind = workflowAction.getProp("~faHN(D65Fn)S[Execution Kind]");

						// MegaCollection indices run from 1 to size.
						int nbWorkflowInstancesCollection = oWorkflowInstancesCollection.size();
						if(nbWorkflowInstancesCollection == 0 && !message.isEmpty())
						{
							wrapperWorkflowContextAction.setErrMessage(message);
						}
						for(int i=1;i<=nbWorkflowInstancesCollection;++i)
						{
	            			MegaObject workflowStatusInstance = GetWorkflowStatusInstance(oWorkflowInstancesCollection.get(i)); // get current status instance

	            			// recuperation des parametres d'envoi pour l'instance de processus instancie
	            			String stParameters = ActionSendNotification.getNotificationParameter(wrapperWorkflowContextAction, workflowStatusInstance);

	            			// Any Execution Kind other than "D", "S" or "P" queues nothing for
	            			// this target.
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

	            			// on ne prendra en compte que la premier cible à traiter par la macro d'interaction
	 		        		if(!message.isEmpty())
	 		        		{
	 		        			// A non-empty macro message limits the queue to the first target
	 		        			// and becomes the action's error.
	 		        			wrapperWorkflowContextAction.setErrMessage(message);
	 		        			break;
	 		        		}
						}
      			}
	         }
	    }
	return stReturn;

}


  	//----------------------------------------------------------------------------
  	//----------------------------------------------------------------------------
	public String executeAction(MegaCOMObject clientMacro, String parameter)
  	{
 	 	// A non-empty parameter is a packed notification and is sent directly. An empty one
 	 	// resolves targets and sends now.
 	 	String stReturn = ""; // reponse : si != "" il y a une erreur

 		CWrapperWorkflowContextAction wrapperWorkflowContextAction = new CWrapperWorkflowContextAction(clientMacro);

 	 	 	MegaRoot root = wrapperWorkflowContextAction.getRoot(); // Recuperation du MegaRoot

 	 	 	if (root.exists())
 	     	{
 		         // verification de la valeur du param command
 	 	 		if(parameter.length() > 0)
 		         {        // is command exist

 		        	 // appel de la fonction d'execution de la notification
 		        	 stReturn = ActionSendNotification.execute(root, parameter);
 		         }
 		         else
 		         {

 		        	 // recuperation de l'action en cours
 		        	 MegaObject workflowAction = wrapperWorkflowContextAction.getWorkflowAction();

 		        	 if(workflowAction.exists())
 		        	 {
	                     // Search MACRO in action of leg : Implementation For Workflow Interaction
	                     Object oMacroImplLeg = CWorkflowObject.getMacroAboutLeg(workflowAction, "~X)Rdz8g5Fv)G[Implementation For Workflow Interaction]");
	      			     if(oMacroImplLeg != null)
	      			     {
      	                	MegaCollection oWorkflowInstancesCollection = root.getSelection("~p20000000E30[Generic Object]"); //No I18N

 		        			// recuperation de la cible du processus d'interaction
  						    stReturn = (String) ((MegaCOMObject)oMacroImplLeg).invokeFunction("getWorkflowInstanceTarget", new Object[] { clientMacro, oWorkflowInstancesCollection });


  						    // si aucune cible n'a ete retrouver dans le getWorkflowInstanceTarget de la macro d'interaction on continue le traitement
  						    if(stReturn.isEmpty())
  						    {
  	        					// Reached only when the macro returned an empty message.
  	        					int nbWorkflowInstancesCollection = oWorkflowInstancesCollection.size();
  	        					for(int i=1;i<=nbWorkflowInstancesCollection;++i)
  	        					{
  	        						MegaObject workflowStatusInstance = GetWorkflowStatusInstance(oWorkflowInstancesCollection.get(Integer.valueOf(i))); // get current status instance

  	        						// appel du traitement de la notification pour l'instance
  	        						stReturn = ActionSendNotification.execute(wrapperWorkflowContextAction, workflowStatusInstance);

  	        						// arret au premier retour en erreur
	 	 	 		        		if(!stReturn.isEmpty())
	 		        				{
	 		        					// The first non-empty result stops the loop and is
	 		        					// returned, so later targets get no notification.
	 		        					break;
	 		        				}
	        					}
	        				}
						}
 		        	 }
 		         }
 	     	}

 	 	return stReturn;
	}

 	//----------------------------------------------------------------------------
 	//----------------------------------------------------------------------------
 	private MegaObject GetWorkflowStatusInstance(MegaObject instance)
 	{
 	    // Returns the owned status without a next status, or null if none qualifies.
 	    MegaObject instanceStatus = null;

 	 	CWorkflowInstance wkfInstance = new CWorkflowInstance(instance);

 	 	boolean isTypeSystem = wkfInstance.isTypeSystem();

		String colWorkflowInstanceOwnedStatusPath = null;
 		String colWorkflowStatusNextInstance = null;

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
 		// Sorted on Order with the -1 flag. The first qualifying status in this order is returned.
 		MegaCollection colWorkflowInstanceStatus = instance.getCollection(colWorkflowInstanceOwnedStatusPath,
                                                      new Object[] { -1, "~410000000H00[Order]" }); //$NON-NLS-1$
 		int nbColWorkflowInstanceStatus = colWorkflowInstanceStatus.size();
 	 	for(int j=1;j<=nbColWorkflowInstanceStatus;j++)
 	 	{
 	 		MegaCollection nextWkfStatusesInstances = colWorkflowInstanceStatus.get(j).getCollection(colWorkflowStatusNextInstance);
 	 		// Tested with exists(), so an empty next-status collection means this status is
 	 		// current.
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
