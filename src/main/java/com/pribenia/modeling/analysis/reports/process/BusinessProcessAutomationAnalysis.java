package com.pribenia.modeling.analysis.reports.process;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * This report shows how pairs of operations are connected. 
 * It consists of an overview and a list of pair of operations. 
 * <br/>
 * <br/>
 * Its attributes are:
 * <br/>
 * <br><b>Source operation</b> : an operation in the scope
 * <br><b>Target operation</b> : an operation in the scope
 * <br><b>Diagram List</b> : a link to details of the relationship
 */
public class BusinessProcessAutomationAnalysis implements AnalysisReport {

    /**
     * Metaclass identifiers used as type tests, collection filters and extraction path start
     * classes. ApplicationScopID is matched against the scope keys to tell service scopes from
     * operation scopes.
     */
    final String OrgUnitID = "~QrUiM9B5iCN0[Org-Unit]"; 
    final String OrganizationalProcessID = "~gsUiU9B5iiR0[Organizational Process]"; 
    final String BusinessProcessID = "~pj)grmQ9pG90[Business Process]"; 
    final String ActivityID = "~ThXPLe61za91[Functional Activity]"; 
    final String OperationID = "~OsUiS9B5iiQ0[Operation]"; 
    final String FolderOfBusinessProcessesID = "~qISjjDiM1Ls2[Folder of Business Processes]"; 
	final String FolderofOrgUnitsID = "~WXxmpsCV1Lw0[Folder of Org-Units]"; 
	final String FolderOfOrganizationalProcessesID = "~Z39Zq3fP1n90[Folder of Organizational Processes]"; 
	final String ITServicesID = "~TsUiT9B5iyQ0[IT Service]"; 
	final String ApplicationScopID = "~QXd3Emnl5PA0[Application Scope]"; 
	
	/**
	 * Services the analysis is limited to. It is filled by applyScope and stays empty when no
	 * application scope is given, in which case every service counts as in scope.
	 */
	MegaCollection cScopServices;
	/**
	 * Services already visited by servicesAreCommunicating. It is reset for each operation pair so
	 * the recursive search cannot loop on cyclic message links.
	 */
	MegaCollection ocServiceSeen;
	MegaCollection cAllITServices;
	
	public BusinessProcessAutomationAnalysis() {
	}

	/* (non-Javadoc)
	 * @see com.pribenia.modeling.analysis.AnalysisReport#getReportContent(com.pribenia.modeling.api.MegaRoot, java.util.Map, java.lang.Object)
	 */
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> scope, Object parameter) {
		// Per-call state is rebuilt here, so a previous report run leaves nothing behind in this
		// one.
		cScopServices  = root.getSelection("");
		ocServiceSeen  = root.getSelection("");
		cAllITServices = root.getCollection(ITServicesID);
		
		/* Error message log */
		ErrorLogFormater log = new ErrorLogFormater();
		log.openSession(root);
		log.addSessionInfo("Component", "(Java) New Analysis Engine: BusinessProcessAutomation: getReportContent");
	
		// Create empty report content
		ReportContent content = new ReportContent("");
		
		// Scope entries keyed by Application Scope only restrict services, and every other key
		// contributes operations. Key order does not matter because the service scope is read only
		// later, when pairs are compared.
		MegaCollection scopeOperations = root.getSelection("");
		for (String mClassId: scope.keySet()) {
			// Both sides go through getIDFromString, so the resolved identifiers are compared
			// rather than the raw key strings.
			if (root.currentEnvironment().toolkit().getIDFromString(mClassId).equals(root.currentEnvironment().toolkit().getIDFromString(ApplicationScopID))) {
				applyScope(root, scope, mClassId);
			} else {
				scopeOperations.insert(getAllOperations(root, scope, mClassId));
				
			}
		}
		
		try {
			int actualRow = 0;
			Dataset overviewDataset = new Dataset("");
			
			/* Build Columns dimension */
			Dimension csSourceTarget = new Dimension("");
			/* Fixed 3 columns */
			csSourceTarget.setSize(3);
			// Column headers of the overview: source, target and the nested diagram list.
			Item sourceItem = new Text (("~GftUekdx6H00[Source Operation]"), true);
			Item targetItem = new Text (("~hgtU3ldx6H40[Target Operation]"), true);
			Item goDiagram = new Text (("~rVdN45Mr6160[Analysis - Diagram List]"), true);
			
			sourceItem.setOrderable(true);
			targetItem.setOrderable(true);
			goDiagram.setOrderable(false);
			csSourceTarget.addItem(sourceItem);
			csSourceTarget.addItem(targetItem);
			csSourceTarget.addItem(goDiagram);
			
			// Every ordered pair is tried, including an operation with itself, and collections are
			// indexed from 1. For example, 10 operations give 100 calls to compareTwoOperations,
			// and A to B and B to A are separate rows.
			for (int i = 1; i <= scopeOperations.size(); i++) {
				MegaObject sourceOperation = scopeOperations.get(i);
				for (int j = 1; j <= scopeOperations.size(); j++) {
					MegaObject targetOperation = scopeOperations.get(j);
					int communicationResult = compareTwoOperations(root, sourceOperation, targetOperation);
					// Only result 1 produces a row: pairs whose operations communicate while their
					// supporting services are not found communicating. Results 0 and 2 are both
					// left out.
					if (communicationResult == 1) {

						
						// Incremented before use so overview rows are numbered from 1, matching
						// the "row,column" keys below.
						actualRow++;	
						
						/* Dataset Diagrams Details */
						Dataset dDiagramsDetails = new Dataset(""); 
						Dimension rsDiagram = new Dimension("");
						Dimension csOperationInDiag = new Dimension("");
						csOperationInDiag.setSize(1);
						Item nameO = new Text (("~heA(h01F8bS0[Name]"), true);
						csOperationInDiag.addItem(nameO);
						dDiagramsDetails.addDimension(rsDiagram);
						dDiagramsDetails.addDimension(csOperationInDiag);
						// Row keys of the diagram dataset also start at 1.
						int idxRowOperationInDiag = 1;	
						
						MegaCollection  diagramList = root.getSelection("");
						
						// The diagrams of both operations are merged into one list for this row.
						diagramList.insert(sourceOperation.getCollection("~FqUi2EB5i4)2[Operation-In-Diagram]"));
						diagramList.insert(targetOperation.getCollection("~FqUi2EB5i4)2[Operation-In-Diagram]"));
						
						for (Iterator<MegaObject> iteratorDiagram = diagramList.iterator() ; iteratorDiagram.hasNext();) {
							MegaObject diag = iteratorDiagram.next();
							
							MegaObjectProperty operationDiag = new MegaObjectProperty(diag.megaField(), "~210000000900[Name]");
							dDiagramsDetails.addItem(operationDiag, idxRowOperationInDiag + ",1");
							idxRowOperationInDiag++;							
						}
						
						// The counter ends one past the last row written. With 3 diagrams it ends
						// at 4 and the dimension size is 3, and with no diagrams the size is 0.
						rsDiagram.setSize(idxRowOperationInDiag - 1);
						
						// The index is needed to build the view. This view is not added to the
						// content as a top-level view but is placed in the third cell of the
						// overview row.
						int idxDiags = content.addDataset(dDiagramsDetails);	
						/* Define a value Object for the icon part */
						Value iconForDiag = new Value((short)200,(short)0,(short)0);
						dDiagramsDetails.addItem(iconForDiag, "1");
						View diagsView = new View(idxDiags, true, false);
						diagsView.addRenderer("~WCgdfMQqBzc1[table]");						
						
						/* Dataset Overview */
						MegaObjectProperty sourceOperationName = new MegaObjectProperty(sourceOperation.megaField(), "~Z20000000D60[Short Name]");
						overviewDataset.addItem(sourceOperationName, actualRow + ",1");

					
						
						MegaObjectProperty targetOperationName = new MegaObjectProperty(targetOperation.megaField(), "~Z20000000D60[Short Name]");
						overviewDataset.addItem(targetOperationName, actualRow + ",2");
										
				        // Link the row to the diagram details view
						overviewDataset.addItem(diagsView, actualRow + ",3");
					}
				}
			}
			
			/* Build Rows dimension */
			Dimension rsOverviewDetails = new Dimension(""); 
	        // Sized only after the loop, since the number of listed pairs is known only then. It
	        // is 0 when no pair qualifies.
	        rsOverviewDetails.setSize(actualRow);
			/* Build Columns dimension */
	        overviewDataset.addDimension(rsOverviewDetails);	        
	        overviewDataset.addDimension(csSourceTarget);
	        // The overview dataset is added after all per-row diagram datasets, so its index is
	        // the highest one.
	        int idxOverview = content.addDataset(overviewDataset);
			View overviewView = new View(idxOverview, false, true);
			overviewView.addRenderer("~WCgdfMQqBzc1[table]");
			
			content.addView(overviewView);

			
		}
		catch (Exception exception) {
			// On failure, the content built up to this point is still returned to the caller.
			log.logMessage("Report generation failed:");
			log.logError(exception);
			log.closeSession();
		}
		
		// Return the generated report
		return content;
	}

	/**
	 * Each parameter of an Application Scope entry is turned into a selection, and the services
	 * found from it are added to the service scope. Parameters without values add nothing.
	 */
	private void applyScope (MegaRoot root, Map<String, List<AnalysisParameter>> scope, String mClassId) {
		List<AnalysisParameter> scopeparams = scope.get(mClassId);
		for (AnalysisParameter param: scopeparams) {
			MegaCollection operationScope = root.getSelection("");
			// The cast to ArrayList is checked at run time but the element type is not, so a value
			// that is not a MegaObject fails only when read in the loop.
			ArrayList<MegaObject> moParam = (ArrayList<MegaObject>) (ArrayList) param.getValues();
			for (MegaObject mo: moParam) {
				operationScope.insert(mo);
			}
			BusinessProcessAutomationAnalysisUtilities analysisUtilities = new BusinessProcessAutomationAnalysisUtilities(operationScope);
			if (!operationScope.isEmpty()) {
				cScopServices.insert(analysisUtilities.allServices());
			}
		}
	}
	/**
	 * Collects the operations reachable from every object given under one scope key. Folder types
	 * are tested before the Operation type and the generic fallback, so a folder is always
	 * expanded through its own path rather than through extractOperations.
	 */
	private MegaCollection getAllOperations(MegaRoot root, Map<String, List<AnalysisParameter>> scope, String mClassID) {
		MegaCollection oAllBusinessProcesses = root.getSelection("");
		List<AnalysisParameter> scopeparams = scope.get(mClassID);
		
		for (Iterator<AnalysisParameter> iteratorParams = scopeparams.iterator() ; iteratorParams.hasNext();) {
			AnalysisParameter param = iteratorParams.next();
			ArrayList<MegaObject> moParam = (ArrayList<MegaObject>) (ArrayList) param.getValues();
			for (Iterator<MegaObject> iteratorMegaObject = moParam.iterator() ; iteratorMegaObject.hasNext();) {
				MegaObject mo = iteratorMegaObject.next();
				
				// 1st case: Folder of Business Processes
				if (mo.getType(FolderOfBusinessProcessesID).exists()) {
					MegaCollection allBusinesProcesseFromFolder = extractAllBusinessProcessesFromFolder(root, mo);
					
					for (Iterator<MegaObject> iteratorBusinessProcess = allBusinesProcesseFromFolder.iterator() ; iteratorBusinessProcess.hasNext();) {
						MegaObject megaBusinessProcess = iteratorBusinessProcess.next();
						
						MegaCollection oSelBusiProcesses = extractOperations(root, megaBusinessProcess);
						oAllBusinessProcesses.insert(oSelBusiProcesses);						
					}
				} else if (mo.getType(FolderOfOrganizationalProcessesID).exists()) {
					MegaCollection allOrgProcessesFromFolder = extractAllOrganizationalProcessesFromFolder(root, mo);
					
					
					for (Iterator<MegaObject> iteratorSinglOrgUnit = allOrgProcessesFromFolder.iterator() ; iteratorSinglOrgUnit.hasNext();) {
						MegaObject megaSingleOrgUnit = iteratorSinglOrgUnit.next();	
						
						MegaCollection oSelBusiProcesses = extractOperations(root, megaSingleOrgUnit);
						oAllBusinessProcesses.insert(oSelBusiProcesses);
					}					
				} else if (mo.getType(FolderofOrgUnitsID).exists()) {
					MegaCollection allOrgUnitsFromFolder = extractAllOrgUnitFromFolder(root, mo);
					
					for (Iterator<MegaObject> iteratorSinglOrgUnit = allOrgUnitsFromFolder.iterator() ; iteratorSinglOrgUnit.hasNext();) {
						MegaObject megaSingleOrgUnit = iteratorSinglOrgUnit.next();	
						
						MegaCollection oSelBusiProcesses = extractOperations(root, megaSingleOrgUnit);
						oAllBusinessProcesses.insert(oSelBusiProcesses);
					}
					
				} else if (mo.getType(OperationID).exists()) {
					// An operation given directly is kept as is, without looking at its
					// components.
					oAllBusinessProcesses.insert(mo);
				}else {
					// extract the operations reachable from the object
					MegaCollection oSelBusiProcesses = extractOperations(root, mo);
					oAllBusinessProcesses.insert(oSelBusiProcesses);
				} 
			}
		}
		return oAllBusinessProcesses;
	}

	
	/**
	 * It extract all Business Processes from a given folder.
	 * 
	 * @param root
	 * @param megaFolderOfBusinessProcesses
	 * @return MegaCollection of Business Processes
	 */
	public MegaCollection extractAllBusinessProcessesFromFolder(MegaRoot root, MegaObject megaFolderOfBusinessProcesses) {
		// Both items start at the folder class: sub folders are walked to reach nested folders,
		// and the referenced processes are collected from every folder reached.
		ExtractionPath ep = new ExtractionPath();
		ep.initExtractionPath(root, null);
		
		
		ep.addPathItem(FolderOfBusinessProcessesID, "~iK4nlRiM11z0[Sub Folder]", false, true);
		ep.addPathItem(FolderOfBusinessProcessesID, "~yL4n5WiM1T01[Referenced Business Process]", true, true);
		
		MegaCollection startingCollection = root.getSelection("");
		startingCollection.insert(megaFolderOfBusinessProcesses);
		MegaCollection cOrganizationalProcesses = ep.extractDataFromPath(startingCollection, false);
		
		// The starting folder is merged into the result and then removed by the class filter, so
		// only Business Processes are returned. A folder without processes yields an empty
		// collection.
		startingCollection.insert(cOrganizationalProcesses);
		return startingCollection.filter(BusinessProcessID);
	}
	
	/**
	 * It extract all Org-Units from a given folder.
	 * 
	 * @param root
	 * @param megaFolderOfOrgUnits
	 * @return MegaCollection of Org-Units
	 */
	public MegaCollection extractAllOrgUnitFromFolder(MegaRoot root, MegaObject megaFolderOfOrgUnits) {
		ExtractionPath ep = new ExtractionPath();
		ep.initExtractionPath(root, null);
		
		ep.addPathItem(FolderofOrgUnitsID, "~tWxmt8DV11l1[Sub Folder]", false, true);
		ep.addPathItem(FolderofOrgUnitsID, "~KZxmT8DV1XQ1[Referenced Org-Unit]", true, true);
		
		MegaCollection startingCollection = root.getSelection("");
		startingCollection.insert(megaFolderOfOrgUnits);
		MegaCollection cOrganizationalProcesses = ep.extractDataFromPath(startingCollection, false);
		
		// Same merge and filter as for business process folders, keeping only Org-Units.
		startingCollection.insert(cOrganizationalProcesses);
		return startingCollection.filter(OrgUnitID);
	}
	
	/**
	 * It extract all Organizational Processes from a given folder.
	 * 
	 * @param root
	 * @param megaFolderOfOrgnaizationalProcesses
	 * @return MegaCollection of Organizational Processes
	 */
	public MegaCollection extractAllOrganizationalProcessesFromFolder(MegaRoot root, MegaObject megaFolderOfOrgnaizationalProcesses) {
		ExtractionPath ep = new ExtractionPath();
		ep.initExtractionPath(root, null);
		
		ep.addPathItem(FolderOfOrganizationalProcessesID, "~v29ZL9fP1rW0[Sub Folder]", false, true);
		ep.addPathItem(FolderOfOrganizationalProcessesID, "~809ZZ8fP1zO0[Referenced Organizational Process]", true, true);
		
		MegaCollection startingCollection = root.getSelection("");
		startingCollection.insert(megaFolderOfOrgnaizationalProcesses);
		MegaCollection cOrganizationalProcesses = ep.extractDataFromPath(startingCollection, false);
		
		// Same merge and filter, keeping only Organizational Processes.
		startingCollection.insert(cOrganizationalProcesses);
		return startingCollection.filter(OrganizationalProcessID);
	}
	
	/**
	 * It extracts all Operations from a megaObject (Org-Unit, Organizational Process, Business Process, Functional Activity).
	 * <br>It extracts all Operations having lots of businesses links because any Org-Unit, ... can be added as children
	 * in the scope.
	 * 
	 * @param root 
	 * @param godep the extraction starting point
	 * @return MegaCollection of Operations
	 */
	public MegaCollection extractOperations(MegaRoot root, MegaObject godep) {
		// Each path item is declared for the class it starts from, so one path serves any of the
		// starting classes. The items that lead back to the same classes let processes, activities
		// and Org-Units nest to any depth.
		ExtractionPath ep = new ExtractionPath();
		ep.initExtractionPath(root, null);

		ep.addPathItem(OrgUnitID, "~dqUitAB5imD1[Operation]", true, false);
		ep.addPathItem(OrgUnitID, "~rtUioAB5iyA1[Component]", false, true);
		
		ep.addPathItem(OrganizationalProcessID, "~QzUBSC3C9Dt0[Owned Organizational Process]", false, true);
		
		ep.addPathItem(BusinessProcessID, "~8l)gvmQ9pKE0[Component]", false, true);
		ep.addPathItem(BusinessProcessID, "~YfXPLe61zqH1[Functional Activity]", false, true);
		ep.addPathItem(BusinessProcessID, "~MfXPLe61z4H1[Owned Activity]", false, true);
		ep.addPathItem(BusinessProcessID, "~6R65VIXKpG10[Organizational Process]", false, true);
		ep.addPathItem(BusinessProcessID, "~)k)gvmQ9pmD0[Operation]", true, false);
		
		ep.addPathItem(OrganizationalProcessID, "~KqUiuEB5iuR3[Component]", false, true);
		ep.addPathItem(OrganizationalProcessID, "~prUiaCB5iOB2[Operation]", true, false);
		ep.addPathItem(OrganizationalProcessID, "~btpE28rzyOE0[Owned Operation]", true, false);
		ep.addPathItem(OrganizationalProcessID, "~j(UB8D3C9fv0[Organizational Process Used]", false, true);
		
		ep.addPathItem(ActivityID, "~PeXPLe61zKD1[Operation]", true, false);
		ep.addPathItem(ActivityID, "~ohXPLe61zqQ1[Sub-Activity]", false, true);
		ep.addPathItem(ActivityID, "~nJbw75mHz8U1[Used Activity]", false, true);
		ep.addPathItem(ActivityID, "~xNWY8v81zK50[Organizational Process]", false, true);
		
		
		MegaCollection startingCollection = root.getSelection("");
		startingCollection.insert(godep);
		MegaCollection cOrganizationalProcesses = ep.extractDataFromPath(startingCollection, false);
		
		// The starting object stays in the set before filtering, so an Operation passed in is
		// returned as well.
		startingCollection.insert(cOrganizationalProcesses);
		return startingCollection.filter(OperationID);
	}	
	/**
	 * Identifies the services which are linked to the operation, directly or through
	 * the systems it uses, together with the services found from its events or results
	 * and from the content it exchanges.
	 * 
	 * @param root
	 * @param oOperationToCheck
	 * @param receiving
	 *                          <li>false - services from events, received message flows and previous sequence flows are considered</li>
	 *                          <li><b>true</b> - services from results, sent message flows and next sequence flows are considered</li>
	 *
	 * @return
	 */
	public MegaCollection servicesSupportingOperation (MegaRoot root, MegaObject oOperationToCheck, boolean receiving){
		MegaCollection ocServices = root.getSelection("");
		
		// Services linked directly, or through system specifications that are IT Services, are
		// taken regardless of the service scope. Only the services found from results and events
		// are limited to it.
		ocServices.insert(oOperationToCheck.getCollection("~kqUiTCB5iW72[IT Service]"));
		MegaCollection ocSystems = oOperationToCheck.getCollection("~ZU6QXRtH9jk0[System Used]");
		for (Iterator<MegaObject> itSystems = ocSystems.iterator(); itSystems.hasNext();) {
			MegaObject objSystem = itSystems.next();
			MegaCollection ocSystemSpecifications = objSystem.getCollection("~Pwm8UMFE9DL0[System Specification]");
			for (Iterator<MegaObject> itSysSpecifications = ocSystemSpecifications.iterator(); itSysSpecifications.hasNext();) {
				MegaObject objSystemSpec = itSysSpecifications.next();
				if (objSystemSpec.getType("~TsUiT9B5iyQ0[IT Service]").exists()) {
					ocServices.insert(objSystemSpec);
				}
			}
		}	
		
        // true is used for the target operation of a pair and false for the source operation.
        if (receiving) {            
            // extract target services from the results of the operation
            MegaCollection ocResults = oOperationToCheck.getCollection("~4rUiYEB5iGG3[Result]");
            MegaCollection ocServiceTmp;
            for(Iterator<MegaObject> itCurResults = ocResults.iterator();itCurResults.hasNext();) {
                MegaObject oCurResult = itCurResults.next();
                // With an empty service scope, every target service of the result is accepted;
                // otherwise only the ones in scope are.
                if (cScopServices.size() > 0) {
                    ocServiceTmp = oCurResult.getCollection("~ga2cnavklGR0[Target-Service]");
                    for (Iterator<MegaObject> itCurService=ocServiceTmp.iterator(); itCurService.hasNext();) {
                        MegaObject oCurService = itCurService.next();
                        if (cScopServices.get(oCurService).exists()) {
                            ocServices.insert(oCurService);
                        }
                    }
                } else {
                    ocServices.insert(oCurResult.getCollection("~ga2cnavklGR0[Target-Service]"));
                }
            }
        
            // collect the content of the sent messages and of the next sequence flows
            MegaCollection ocContent = root.getSelection(""); 
            MegaCollection ocMessageFlows = oOperationToCheck.getCollection("~sSsPXacD9z50[Sent Message Flow]");
            
            for (Iterator<MegaObject> itCurMessageFlow=ocMessageFlows.iterator(); itCurMessageFlow.hasNext();) {
            	MegaObject objCurMessageFlow = itCurMessageFlow.next();
            	ocContent.insert(objCurMessageFlow.getCollection("~zVsPGacD9T30[Content]"));
            }
            
            MegaCollection ocSequenceFlows = oOperationToCheck.getCollection("~1sV6luHL75O0[Next Sequence Flow]");
            for (Iterator<MegaObject> itCurFlows=ocSequenceFlows.iterator(); itCurFlows.hasNext();) {
            	MegaObject objCurSequenseFlow = itCurFlows.next();

            	MegaCollection ocDataObjects = objCurSequenseFlow.getCollection("~7V6QhatH95y0[Data Object]");
            	
            	for (Iterator<MegaObject> itCurDataObject = ocDataObjects.iterator(); itCurDataObject.hasNext();) {
            		MegaObject objCurDataObject = itCurDataObject.next();
            	
            		ocContent.insert(objCurDataObject.getCollection("~J90kGezH9bX1[Content]"));
            	}
            }
            	
            // if no content can be identified between the operations
            // there is nor reason to further extract services from
            // the events in order to verify if operations are communicating
            if (ocContent.size() > 0) {
                // Every IT Service in the repository is tested against the collected content, so
                // this is the costly step, and it is skipped when no content was found.
                ocServices.insert(servicesAreCommunicatingWithCentent(root, cAllITServices, ocContent, receiving));
            }
            
        } else {
            MegaCollection ocEvents = oOperationToCheck.getCollection("~UtUiYDB5i4k2[Event]");
            MegaCollection ocServiceTmp;
            for(Iterator<MegaObject> itCurEvent = ocEvents.iterator();itCurEvent.hasNext();) {
                MegaObject oCurEvent = itCurEvent.next();
                if (cScopServices.size() > 0) {
                    ocServiceTmp = oCurEvent.getCollection("~Ka2cmavklyP0[Source-Service]");
                    for (Iterator<MegaObject> itCurService=ocServiceTmp.iterator(); itCurService.hasNext();) {
                        MegaObject oCurService = itCurService.next();
                        if (cScopServices.get(oCurService).exists()) {
                            ocServices.insert(oCurService);
                        }
                    }
                } else {
                    ocServices.insert(oCurEvent.getCollection("~Ka2cmavklyP0[Source-Service]"));
                }
            }
            
            // collect the content of the received messages and of the previous sequence flows
            MegaCollection ocContent = root.getSelection(""); 
            MegaCollection ocMessageFlows = oOperationToCheck.getCollection("~jSsP7dcD91B0[Received Message Flow]");
            
            for (Iterator<MegaObject> itCurMessageFlow=ocMessageFlows.iterator(); itCurMessageFlow.hasNext();) {
            	MegaObject objCurMessageFlow = itCurMessageFlow.next();
            	ocContent.insert(objCurMessageFlow.getCollection("~zVsPGacD9T30[Content]"));
            }
            
            MegaCollection ocSequenceFlows = oOperationToCheck.getCollection("~kqV6ztHL75M0[Previous Sequence flow]");
            for (Iterator<MegaObject> itCurFlows=ocSequenceFlows.iterator(); itCurFlows.hasNext();) {
            	MegaObject objCurSequenseFlow = itCurFlows.next();

            	MegaCollection ocDataObjects = objCurSequenseFlow.getCollection("~7V6QhatH95y0[Data Object]");
            	
            	for (Iterator<MegaObject> itCurDataObject = ocDataObjects.iterator(); itCurDataObject.hasNext();) {
            		MegaObject objCurDataObject = itCurDataObject.next();
            	
            		ocContent.insert(objCurDataObject.getCollection("~J90kGezH9bX1[Content]"));
            	}
            }
            	
            // if no content can be identified between the operations
            // there is nor reason to further extract services from
            // the events in order to verify if operations are communicating
            if (ocContent.size() > 0) {
                ocServices.insert(servicesAreCommunicatingWithCentent(root, cAllITServices, ocContent, receiving));
            }
            
        }
        
        return ocServices;
	}
	
	/**
	 * Identifies whether one of the service to check is communicating with our
	 * content.
	 * 
	 * @param root
	 * @param ocServicesToCheck    - service collection to check 
	 * @param ocCommunicatingContent - comunicating content collection
	 * @param receiving            - true to check received message flows, false to check sent ones
	 * @return
	 */
	public MegaCollection servicesAreCommunicatingWithCentent(MegaRoot root, MegaCollection ocServicesToCheck, MegaCollection ocCommunicatingContent, boolean receiving) {
		// Collects the services from ocServicesToCheck whose message flows or messages carry any
		// of the given content, matched by ID.
		MegaCollection ocServicesAreComming = root.getSelection("");
		int iComFound;
		String sMessageFilter = "";
		String sMessageSide = "";
		// receiving selects both the message flow link and the message side, so the two checks
		// always look in the same direction.
		if (receiving) {
			sMessageFilter = "~jSsP7dcD91B0[Received Message Flow]";
			sMessageSide = "~ma2cnavkleR0[Message Received]";
		} else {
			sMessageFilter = "~sSsPXacD9z50[Sent Message Flow]";
			sMessageSide = "~Qa2cmavklKQ0[Message Sent]";
		}
		for(Iterator<MegaObject> itCurService = ocServicesToCheck.iterator();itCurService.hasNext();) {
			MegaObject objCurService = itCurService.next();
	        iComFound=0;    
	        MegaCollection ocMessageFlows = objCurService.getCollection(sMessageFilter);
	          
	        for (Iterator<MegaObject> itCurMessageFlow=ocMessageFlows.iterator(); itCurMessageFlow.hasNext();) {
	        	MegaObject objCurMessageFlow = itCurMessageFlow.next();
	        	
	        	MegaCollection ocContent = objCurMessageFlow.getCollection("~zVsPGacD9T30[Content]");
	        	
	        	for (Iterator<MegaObject> itCurContent = ocContent.iterator(); itCurContent.hasNext();) {
	        		MegaObject objCurContent = itCurContent.next();
	        		if(ocCommunicatingContent.get(objCurContent.getID()).exists()) {
	        			iComFound=1;
	        			break;
	        		}
	        	}
	        
	          	// Service found communication
	           	if (iComFound == 1) {
	           		break;
	           	}
	            
	          }
	          // Service found communication through a message flow: record it and go on
	          if (iComFound == 1) {
	              // A match through a message flow records this service and the scan goes on with
	              // the remaining services. A match found through messages below is handled the
	              // same way.
	              ocServicesAreComming.insert(objCurService);
	              continue;
	          }
	          
	          // We get here if no communication was found through the message flows
	          MegaCollection ocMessagesSent = objCurService.getCollection(sMessageSide);
	          for (Iterator<MegaObject> itCurMessage=ocMessagesSent.iterator(); itCurMessage.hasNext();) {
	        	  MegaObject oCurMessage = itCurMessage.next();
	              
	              MegaCollection ocContent = oCurMessage.getCollection("~E8bwYfEhwyP0[Content]");
	              
	              for (Iterator<MegaObject> itCurContent = ocContent.iterator(); itCurContent.hasNext();) {
	            	  MegaObject objCurContent = itCurContent.next();
	            	  
	            	  if(ocCommunicatingContent.get(objCurContent.getID()).exists()) {
	            		  iComFound = 1;
	            		  break;
	            	  }
	              }
	              // Service found communication
	              if (iComFound == 1) {
	                  break;
	              }
	          }
	          // Service found communication
	          if (iComFound == 1) {
	              ocServicesAreComming.insert(objCurService);
	              continue;
	          }
		}
		return ocServicesAreComming;
	}
		
	/**
	 * Identifies if two services are communicating. Therefore it will be searched to connected services
	 * of services.  If some named services shall be checked it can get additioanl identified with
	 * the third parameter.
	 * 
	 * @param root
	 * @param oServiceToCheck
	 * @param ocServiceSearched
	 * @return
	 */
	public boolean servicesAreCommunicating(MegaRoot root, MegaObject oServiceToCheck, MegaCollection ocServiceSearched) {
	  // Depth-first search from oServiceToCheck, first over sent messages and then over sent
	  // message flow targets. It returns true as soon as a service of ocServiceSearched is
	  // reached.
	  boolean bServicesAreCommunicating = false;
	    
	  // A service already seen during this pair check is not searched again, which stops cycles.
	  // It also means a service reached once through one source service is not explored again for
	  // another source service.
	  if (ocServiceSeen.get(oServiceToCheck.getID()).exists()) {
		  return bServicesAreCommunicating;
	  }
	    
	  // memorize that curent service has been checked
	  ocServiceSeen.insert(oServiceToCheck);
	  
	  MegaCollection ocMessageSent = oServiceToCheck.getCollection("~Qa2cmavklKQ0[Message-Sent]");
	  for (Iterator<MegaObject> itCurMessageSent=ocMessageSent.iterator(); itCurMessageSent.hasNext();) {
		  MegaObject oCurMessageSent = itCurMessageSent.next();
	    	
		  MegaCollection ocReceivers = oCurMessageSent.getCollection("~ga2cnavklGR0[Target-Service]");
		    
		  for(Iterator<MegaObject> itCurService = ocReceivers.iterator(); itCurService.hasNext();) {
			  // The scope test comes before the match test, so with a non-empty service scope a
			  // searched service outside it is never matched.
			  MegaObject objCurService = itCurService.next();
			  
		      
		      // if we have a valid scope of analysis for services, we limit our study to this scope
		      if ((cScopServices.size() > 0) && !(cScopServices.get(objCurService).exists())) {
		          continue;
		      }
		      
		      // check if we have the service to search for
		      if (ocServiceSearched.get(objCurService.getID()).exists()) {
		    	  bServicesAreCommunicating=true;
		          break;
		      } else {
		          bServicesAreCommunicating = servicesAreCommunicating(root, objCurService, ocServiceSearched);
		          if (bServicesAreCommunicating) {
		              break;
		          }
		      }
	    		
		  }
		  if (bServicesAreCommunicating) {
			  break;
		  }
      }
      
	  // if services are not communicating, check the targets of the sent message flows
      if (!bServicesAreCommunicating) {
          // Message flows are walked only when the message links found nothing.
          MegaCollection ocCurMessageFlow = oServiceToCheck.getCollection("~sSsPXacD9z50[Sent Message Flow]");
          
          for (Iterator<MegaObject> itCurMessageFlow=ocCurMessageFlow.iterator();itCurMessageFlow.hasNext();) {
              MegaObject oCurMessageFlow = itCurMessageFlow.next();
        	  
              MegaCollection ocTargetElements = oCurMessageFlow.getCollection("~kSsP7dcD95B0[Target Element]");
              
              for (Iterator<MegaObject> itCurTargetElement=ocTargetElements.iterator(); itCurTargetElement.hasNext();) {
            	  MegaObject oCurTarget = itCurTargetElement.next();
                  
                  // if we have a valid scope of analysis for services, 
                  // we limit ourself to this scope
                  if ((cScopServices.size() > 0) && !(cScopServices.get(oCurTarget).exists())) {
                      continue;
                  }
                  
                  // check if we have the service to search for
                  if (ocServiceSearched.get(oCurTarget.getID()).exists()) {
                	  bServicesAreCommunicating=true;
                      break;
                  } else {
                      bServicesAreCommunicating = servicesAreCommunicating(root, oCurTarget, ocServiceSearched);
                      if (bServicesAreCommunicating) {
                          break;
                      }
                  }
              }
              
              if (bServicesAreCommunicating) {
                  break;
              }
          }
      }
      
      return bServicesAreCommunicating;
	}
	
	/**
	 * 0 means the operations are not linked, 1 that they are linked, and 2 that they are linked
	 * and their supporting services are also found communicating. The service search runs only for
	 * linked pairs.
	 */
	public int compareTwoOperations(MegaRoot root, MegaObject sourceOperation, MegaObject targetOperation) {
		int comparison = 0; 
		// 0 no link between them
		//1: communicating 
		//2: servicesCommunicating
		if (isOperationCommunicating(sourceOperation, targetOperation)) {
			comparison = 1;
			if (servicesSupportingOperationAreCommunicating(root, sourceOperation, targetOperation)) {
				comparison = 2;
			}
						
		}
		return comparison;
	}
	
	/**
	 * Tests in order: results that trigger the target as an event, next conditions whose sent
	 * messages trigger it, direct successors of next sequence flows, and successors one step past
	 * a gateway or event. The first hit returns true.
	 */
	public boolean isOperationCommunicating(MegaObject sourceOperation, MegaObject targetOperation) {
		boolean oprationCommunicating = false;
		// check the events
		MegaCollection events = sourceOperation.getCollection("~4rUiYEB5iGG3[Result]");
		Iterator<MegaObject> itEvents = events.iterator();
		while (itEvents.hasNext()) {
			MegaObject event = itEvents.next();
			if (isInCollection(targetOperation, event.getCollection("~QtUiYDB5iqj2[Event]"))) {
				oprationCommunicating = true;
				return oprationCommunicating;
			}
		}
			
		// check the conditions
		MegaCollection conditions = sourceOperation.getCollection("~9rUijDB5i0q2[Next Condition]");
		Iterator<MegaObject> itConditions = conditions.iterator();
		while (itConditions.hasNext()) {

			MegaObject condition = itConditions.next();
			MegaCollection messageSentCollection = condition.getCollection("~SqUiFDB5i8Z2[Message Sent]");
			Iterator<MegaObject> itMessagesSent = messageSentCollection.iterator();
			while (itMessagesSent.hasNext()) {
				MegaObject messageSent = itMessagesSent.next();
				if (isInCollection(targetOperation, messageSent.getCollection("~QtUiYDB5iqj2[Event]"))) {
					oprationCommunicating = true;
					return oprationCommunicating;
				}
			}
		}
		
		//Check the sequence flows
		MegaCollection sequenceFlows = sourceOperation.getCollection("~1sV6luHL75O0[Next Sequence Flow]");
		Iterator<MegaObject> itsequenceFlows = sequenceFlows.iterator();
		while (itsequenceFlows.hasNext()) {
			MegaObject sequenceFlow = itsequenceFlows.next();
			MegaCollection successorsCollection = sequenceFlow.getCollection("~jqV6ztHL71M0[Successor]");
			
			if (isInCollection (targetOperation, successorsCollection)) {
				oprationCommunicating = true;
				return oprationCommunicating;
			}
		}
		
		// Check one level further through gateways and events
		itsequenceFlows = sequenceFlows.iterator();
		// A fresh iterator is taken above because the earlier loop consumed the first one.
		while (itsequenceFlows.hasNext()) {
			MegaObject sequenceFlow = itsequenceFlows.next();
			MegaCollection successorsCollection = sequenceFlow.getCollection("~jqV6ztHL71M0[Successor]");
		
			for (Iterator<MegaObject> iteratorSuccessors = successorsCollection.iterator(); iteratorSuccessors.hasNext();) {
				MegaObject nextSuccessor = iteratorSuccessors.next();

				// The successor is reloaded from the root by ID so its class ID can be compared
				// with the gateway and event classes.
				MegaObject element = successorsCollection.getRoot().getObjectFromID(nextSuccessor.getID());
				// Only gateways and events are crossed, and only one level deep. An operation
				// reached through two such elements in a row is not found.
				if  (! (element.getRoot().currentEnvironment().toolkit().sameID(element.getClassID(), "~GGQqWDjB95F0[Gateway]") || 
						element.getRoot().currentEnvironment().toolkit().sameID(element.getClassID(), "~DX4rZajG7jQ0[Event]"))) {
					continue;
				}
				MegaCollection nextSequenceFlowsCollection = element.getCollection("~1sV6luHL75O0[Next Sequence Flow]");
				for (Iterator<MegaObject> iteratorCurSeqFlows = nextSequenceFlowsCollection.iterator();iteratorCurSeqFlows.hasNext();) {
					MegaObject nextSequenceFlow = iteratorCurSeqFlows.next();
					
					MegaCollection successorsNextCollection = nextSequenceFlow.getCollection("~jqV6ztHL71M0[Successor]");
					
					if (isInCollection (targetOperation, successorsNextCollection)) {
						oprationCommunicating = true;
						return oprationCommunicating;
					}
				}
			}
		}

		return oprationCommunicating;
	}
	
	/**
	 * Identifies whether services which are supporting operations are directly
	 * or indirectly in communication. Indirectly further services that are even
	 * related to them are also considered.
	 * 
	 * @param root
	 * @param sourceOperation
	 * @param targetOperation
	 * @return
	 */
	public boolean servicesSupportingOperationAreCommunicating (MegaRoot root, MegaObject sourceOperation, MegaObject targetOperation) {
		boolean bServicesAreCommnunicating = false;
		
		// one of the first services is communicating with one of them of the second list
        ocServiceSeen = root.getSelection("");
        
        // ocServiceSeen is reset just above for every pair, so visited services from a previous
        // pair do not block this search. The source side uses events and received content, and the
        // target side uses results and sent content.
        MegaCollection ocSourceServices = servicesSupportingOperation(root, sourceOperation, false);
        MegaCollection ocTargetServices = servicesSupportingOperation(root, targetOperation, true);
        
        for (Iterator<MegaObject> itCurSourceService=ocSourceServices.iterator(); itCurSourceService.hasNext();) {
            MegaObject oCurSourceService = itCurSourceService.next();
            
            bServicesAreCommnunicating = servicesAreCommunicating(root, oCurSourceService, ocTargetServices);
            if (bServicesAreCommnunicating) {
            	break;
            }
        }
        
        return bServicesAreCommnunicating;
	}
	

	
	/**
	 * Checks if a MegaObject is in a collection
	 */
	public boolean isInCollection(MegaObject megaObject, MegaCollection megaCollection) {
		// Linear scan by ID over the 1-based collection. An empty collection returns false.
		for (int i=1;i<=megaCollection.size();i++) {
			if (megaCollection.get(i).getID().equals(megaObject.getID())){
				return true;
			}
		}
		return false;
	}
	
	
}
