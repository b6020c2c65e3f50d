/*
 * Builds the three inputs of a RACI matrix centred on organizational units: the selected org-units
 * widened down their aggregation tree, the organizational processes they hold or take part in, and
 * the operations tied to either. loadParameters drives the flow. It first sorts the parameter
 * values into org-units and an aggregation depth, then calls getSubOrg, getOrgProcess and
 * getOperations in that order, each returning a fresh collection. The results land in the
 * inherited orgUnits, organizationProcesses and operations fields.
 */
package com.pribenia.modeling.analysis.reports.bpmn;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrgUnitRaciMatrixReport extends RaciManagementReport{
	/**
	 * Aggregation depth used by getSubOrg; loadParameters resets it to 1, so a run with no simple
	 * value expands one level.
	 */
	int iLevel = 1;
	
	@Override
	public void loadParameters(MegaRoot root,
			Map<String, List<AnalysisParameter>> parameters) {

		// Start each load from empty selections so objects from an earlier call are not carried
		// into this report.
		orgUnits = root.getSelection("");
		operations = root.getSelection("");
		organizationProcesses = root.getSelection("");
		iLevel = 1;
		
		for (Iterator iterator = parameters.keySet().iterator(); iterator
				.hasNext();) {

			String key = (String) iterator.next();
			List<AnalysisParameter> params = parameters.get(key);

			for (AnalysisParameter analysisParameter : params) {

				for (MegaObject val : (ArrayList<MegaObject>) (ArrayList) analysisParameter.getValues()) {

					// check if the MegaObject is an organizational unit
					if (val.getClassObject().sameID("~QrUiM9B5iCN0[Org-Unit]"))
						orgUnits.insert(val);

				}
				
				//Process simple type values to get the aggregation level
				for (AnalysisParameter.AnalysisSimpleTypeValue val : (ArrayList<AnalysisParameter.AnalysisSimpleTypeValue>) (ArrayList) analysisParameter.getSimpleValues()) {
					// Each simple value overwrites the level, so with several values the last one
					// read wins; "3" gives iLevel 3, while text that is not a whole number makes
					// parseInt throw NumberFormatException out of loadParameters.
					iLevel = Integer.parseInt(val.getValue()+"");
				}

			}
		}
		
		
		//Add the children org-units
		MegaCollection subOrgUnits = getSubOrg(root, iLevel, orgUnits);
		// Descendants are merged only after getSubOrg has finished, so its loop over orgUnits
		// never sees the collection growing.
		for (Iterator iterator2 = subOrgUnits.iterator(); iterator2.hasNext();) {
			MegaObject org = (MegaObject) iterator2.next();
			orgUnits.insert(org);
		}
		
		// Processes must be found before operations, because getOperations also collects the
		// operations owned by each of these processes.
		organizationProcesses = getOrgProcess(root, orgUnits);
		operations = getOperations(root,orgUnits,organizationProcesses);
	}
	
	
	/**
	 * Get children org-units
	 */
	private MegaCollection getSubOrg (MegaRoot root, int level, MegaCollection orgUnits){
		
		// Gathers results for all selected units; each query also matches the unit itself through
		// its Name clause, so the seed units come back too.
		MegaCollection subAggregation = root.getSelection("");
		for (Iterator iterator = orgUnits.iterator(); iterator.hasNext();) {
			MegaObject orgUnit = (MegaObject) iterator.next();

			String query ="";
			String level1 = "";
			String level2 = "";
			String level3 = "";
			
		    // The level sets how far [Aggregation of] is followed: 1 gives the unit and its direct
		    // sub-units, 2 and 3 chain one @Level set per step, and any other value, such as 0, a
		    // negative number or 4, falls back to Deeply over the whole hierarchy. For example,
		    // level 2 for unit U puts U and its children in @Level1, their children in @Level2,
		    // and returns both sets.
		    switch(level)
		    {
		      case 1 :
		    	query = "Select [Org-Unit]" + " Where " + " [Aggregation of] = " + "'"
						+ orgUnit.megaUnnamedField() + "'" + " Or Name = "
						+ "'" + orgUnit.megaUnnamedField() + "'";
		        break; 
		      case 2 :
		    	level1 = "Select [Org-Unit] Into @Level1 Where  [Aggregation of] = '" + orgUnit.megaUnnamedField()+ "' Or Name = '" + orgUnit.megaUnnamedField()+ "'";
		    	level2 = level1 + "\nSelect [Org-Unit] Into @Level2 Where  [Aggregation of] in @Level1";
		    	query = level2 + "\nSelect [Org-Unit] From @Level1 Or @Level2";
		    	break;
		      case 3 :
		    	level1 = "Select [Org-Unit] Into @Level1 Where  [Aggregation of] = '" +  orgUnit.megaUnnamedField()+ "' Or Name = '" + orgUnit.megaUnnamedField()+ "'";
				level2 = level1 + "\nSelect [Org-Unit] Into @Level2 Where  [Aggregation of] in @Level1";
				level3 = level2 + "\nSelect [Org-Unit] Into @Level3 Where  [Aggregation of] in @Level2";
				query = level3 + "\nSelect [Org-Unit] From @Level1 Or @Level2 Or @Level3";
		    	break;
		      default :
		    	query = "Select [Org-Unit]" + " Where " + " [Aggregation of] Deeply = " + "'"
				+ orgUnit.megaUnnamedField() + "'" + " Or Name = "
				+ "'" + orgUnit.megaUnnamedField() + "'";
		    }
			
			MegaCollection subitems = root.getSelection(query);
			for (Iterator iterator2 = subitems.iterator(); iterator2.hasNext();) {
				MegaObject subitem = (MegaObject) iterator2.next();
				
					subAggregation.insert(subitem);
			}
		}
		
		return subAggregation;
	}
	
	/**
	 * Get org processes from org-units
	 */
	private MegaCollection getOrgProcess (MegaRoot root, MegaCollection orgUnits){
	
		MegaCollection organizationProcesses = root.getSelection("");
		// Holds the megaUnnamedField strings of processes already added, so a process reached
		// through both sources, or through two org-units, is added once.
		ArrayList visitedOrganizationProcess = new ArrayList();		
		
		for (Iterator iterator = orgUnits.iterator(); iterator.hasNext();) {
			String operationQuery = "";;
			MegaObject orgUnit = (MegaObject) iterator.next();

			// First source: processes linked directly to the org-unit through its Organizational
			// Process collection.
			MegaCollection childPartipants = orgUnit.getType("").getCollection("~ge(xpTF3naQ0[Organizational Process]");
			for (Iterator iterator2 = childPartipants.iterator(); iterator2.hasNext();) {
				MegaObject process = (MegaObject) iterator2.next();
				if (! visitedOrganizationProcess.contains(process.megaUnnamedField())){
					visitedOrganizationProcess.add(process.megaUnnamedField());
					organizationProcesses.add(process);
				}
			}
			
			//Get organizational processes in which the org-unit participates
			operationQuery = "Select [Organizational Process] Where [Participant].[Assignment]:[Org-Unit] = '"
					+ orgUnit.megaUnnamedField() + "'";
		
			MegaCollection calledOperations = root.getSelection(operationQuery);
			for (Iterator iterator2 = calledOperations.iterator(); iterator2.hasNext();) {
				MegaObject process = (MegaObject) iterator2.next();
				if (! visitedOrganizationProcess.contains(process.megaUnnamedField())){
					visitedOrganizationProcess.add(process.megaUnnamedField());
					organizationProcesses.add(process);
				}
			}
		}	
		
		return organizationProcesses;
	}
	

	
	/**
	 * Get operations from org-units and from organizational processes
	 * @param root       : the MegaRoot
	 * @param orgUnits : Collection of org-units 
	 * @param organizationProcesses : Collection of organizational processes 
	 * @return           : Collection of operations, without duplicates
	 */
	private MegaCollection getOperations (MegaRoot root, MegaCollection orgUnits, MegaCollection organizationProcesses){
		
		MegaCollection operations = root.getSelection("");
		// One visited list covers all three sources below, so an operation already found under an
		// org-unit is skipped when a process also owns it.
		ArrayList visitedOperation = new ArrayList();		
		
		for (Iterator iterator = orgUnits.iterator(); iterator.hasNext();) {
			String operationQuery = "";;
			MegaObject orgUnit = (MegaObject) iterator.next();

			MegaCollection childPartipants = orgUnit.getType("").getCollection("~dqUitAB5imD1[Operation]");
			for (Iterator iterator2 = childPartipants.iterator(); iterator2.hasNext();) {
				MegaObject operation = (MegaObject) iterator2.next();
				if (!visitedOperation.contains(operation.megaUnnamedField())){
					visitedOperation.add(operation.megaUnnamedField());
					operations.add(operation);
				}
			}
			
			//Get operations in which the org-unit participates
			operationQuery = "Select [Operation] Where [Participant].[Assignment]:[Org-Unit] = '"
					+ orgUnit.megaUnnamedField() + "'";
		
			MegaCollection calledOperations = root.getSelection(operationQuery);
			for (Iterator iterator2 = calledOperations.iterator(); iterator2.hasNext();) {
				MegaObject operation = (MegaObject) iterator2.next();
				if (!visitedOperation.contains(operation.megaUnnamedField())){
					visitedOperation.add(operation.megaUnnamedField());
					operations.add(operation);
				}
			}
		}
		
		// Third source: operations owned by each process from getOrgProcess, reaching beyond
		// operations tied to the org-units themselves.
		for (Iterator iterator = organizationProcesses.iterator(); iterator.hasNext();) {

			MegaObject process = (MegaObject) iterator.next();
			String query = "Select [Operation] Where [Owner Organizational Process] = " + "'" + process.megaUnnamedField()+ "'";
			// get operations owned by the process
			MegaCollection owners = root.getSelection(query);

			for (Iterator iterator2 = owners.iterator(); iterator2.hasNext();) {
				MegaObject operation = (MegaObject) iterator2.next();
				if (!visitedOperation.contains(operation.megaUnnamedField())){
					visitedOperation.add(operation.megaUnnamedField());
					operations.add(operation);
				}
			}
		}
		
		return operations;
	}

}
