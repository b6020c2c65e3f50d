/*
 * Gathers the rows and columns of an organizational-process RACI matrix into inherited
 * collections. loadParameters reads the chosen organizational processes and a depth level from the
 * analysis parameters. It passes them to getSubProcesses, which runs one multi-statement query per
 * process, and sorts what comes back into organizational processes and operations. getOrgUnit then
 * collects the org-units tied to every organizational process, including those just added. Each
 * call to loadParameters replaces the three collections.
 */
package com.pribenia.modeling.analysis.reports.bpmn;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OrgProcessRaciMatrixReport extends	RaciManagementReport {
	/**
	 * Depth of the sub-process expansion; 1 to 3 pick a fixed number of steps and any other value
	 * picks the four-step query.
	 */
	int iLevel = 1;

	@Override
	public void loadParameters(MegaRoot mgRoot, Map<String, List<AnalysisParameter>> paramList) {
		// Each collection is replaced with a fresh selection so a repeated call does not keep
		// objects from the previous one.
		orgUnits = mgRoot.getSelection("");
		operations = mgRoot.getSelection("");
		organizationProcesses = mgRoot.getSelection("");
		iLevel = 1;

		Set<String> keySet = paramList.keySet();
		// Values from every parameter list are pooled; the key they came under does not matter.
		for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			List<AnalysisParameter> params = paramList.get(key);
			for (AnalysisParameter analysisParameter : params) {

				ArrayList<MegaObject> in_obj = analysisParameter.getValues();
				for (MegaObject megaObject : in_obj) {
					// Only organizational processes are kept from the object values; objects of
					// any other class are ignored.
					if (megaObject.getClassObject().sameID(
							this.idMcOrganizationalProcess)) {
						organizationProcesses.insert(megaObject);
					}
				}

				ArrayList<AnalysisSimpleTypeValue> in_int = analysisParameter
						.getSimpleValues();
				// Every simple value overwrites iLevel, so the last one read wins: values 2 then 3
				// leave iLevel at 3. A value whose text is not an integer makes parseInt throw
				// NumberFormatException.
				for (AnalysisSimpleTypeValue int_obj : in_int) {
					iLevel = Integer.parseInt("" + int_obj.getValue());
				}
			}
		}

		// The expansion reads organizationProcesses before the loop below adds to it, so only the
		// chosen processes are expanded.
		MegaCollection omcSubProcesses = getSubProcesses(mgRoot, iLevel,
				organizationProcesses);

		for (Iterator<?> iterator = omcSubProcesses.iterator(); iterator
				.hasNext();) {
			MegaObject megaProcess = (MegaObject) iterator.next();
			// Results are sorted by class; anything that is neither an organizational process nor
			// an operation is dropped.
			if (megaProcess.getClassObject().sameID(
					this.idMcOrganizationalProcess)) {
				organizationProcesses.insert(megaProcess);
			} else if (megaProcess.getClassObject().sameID(
					this.idMcOperation)) {
				operations.insert(megaProcess);
			}
		}

		// Runs after the merge so the org-units of the added sub-processes are collected as well.
		orgUnits = getOrgUnit(mgRoot, organizationProcesses);

	}

	/**
	 * Builds one query script per organizational process and gathers everything each script
	 * selects into a single collection. Each script fills named sets step by step. Step n selects
	 * the processes linked to those of step n-1 as user, as owner or as owner of a conducted
	 * operation, plus the operations they own. The last Select combines all the sets.
	 */
	private MegaCollection getSubProcesses(final MegaRoot mgRoot,
			final int iLevel, final MegaCollection omcOrgProcesses) {
		MegaCollection omcSubProcesses = mgRoot.getSelection("");
		MegaCollection omcOperations;
		for (Iterator<?> iterator = omcOrgProcesses.iterator(); iterator
				.hasNext();) {
			MegaObject megaOrgProcess = (MegaObject) iterator.next();
			String szQuery = "";

			// Case 1 stops after one step, case 2 after two and case 3 after three; for example,
			// iLevel 2 builds @OrgProcesses1 and @Operations1 from this process, then
			// @OrgProcesses2 and @Operations2 from @OrgProcesses1.
			switch (iLevel) {
			case 1:
				szQuery = "Select [Organizational Process] Into @OrgProcesses1 Where";
				szQuery += "  [User Organizational Process] = '" + megaOrgProcess.megaUnnamedField() + "' ";
				szQuery += "Or [Owner Organizational Process] = '" + megaOrgProcess.megaUnnamedField() + "' ";
				szQuery += "Or [Conducted Operation].[Owner Organizational Process] = '" + megaOrgProcess.megaUnnamedField() + "' ";
				// The Name clause puts the starting process itself into @OrgProcesses1, so it is
				// part of the combined set.
				szQuery += "\nOr Name = '" + megaOrgProcess.megaUnnamedField() + "' ";
				szQuery += "\nSelect [Operation] Into @Operations1 Where [Owner Organizational Process] = '" + megaOrgProcess.megaUnnamedField() + "'";

				szQuery += "\nSelect [BPMN Activity] From @OrgProcesses1 Or @Operations1";
				break;
			case 2:
				szQuery = "Select [Organizational Process] Into @OrgProcesses1 Where";
				szQuery += "  [User Organizational Process] = '" + megaOrgProcess.megaUnnamedField() + "' ";
				szQuery += "Or [Owner Organizational Process] = '" + megaOrgProcess.megaUnnamedField() + "' ";
				szQuery += "Or [Conducted Operation].[Owner Organizational Process] = '" + megaOrgProcess.megaUnnamedField() + "' ";
				szQuery += "Or Name = '" + megaOrgProcess.megaUnnamedField() + "' ";
				szQuery += "\nSelect [Operation] Into @Operations1 Where [Owner Organizational Process] = '" + megaOrgProcess.megaUnnamedField() + "' ";

				szQuery += "\nSelect [Organizational Process] Into @OrgProcesses2 Where";
				szQuery += "  ([User Organizational Process] in @OrgProcesses1) ";
				szQuery += "Or ([Owner Organizational Process] in @OrgProcesses1) ";
				szQuery += "Or ([Conducted Operation].[Owner Organizational Process] in @OrgProcesses1)";
				szQuery += "\nSelect [Operation] Into @Operations2 Where [Owner Organizational Process] in @OrgProcesses1";

				szQuery += "\nSelect [BPMN Activity] From @OrgProcesses1 Or @Operations1 Or @OrgProcesses2 Or @Operations2";
				break;
			case 3:
				szQuery = "" + szQuery + "Select [Organizational Process] Into @OrgProcesses1 Where";
				szQuery += "  [User Organizational Process] = '" + megaOrgProcess.megaUnnamedField() + "' ";
				szQuery += "Or [Owner Organizational Process] = '" + megaOrgProcess.megaUnnamedField() + "' "
						+ "Or [Conducted Operation].[Owner Organizational Process] = '" + megaOrgProcess.megaUnnamedField() + "' ";
				szQuery += "Or Name = '" + megaOrgProcess.megaUnnamedField() + "' ";

				szQuery += "\nSelect [Operation] Into @Operations1 Where [Owner Organizational Process] = '" + megaOrgProcess.megaUnnamedField() + "'";

				szQuery += "\nSelect [Organizational Process] Into @OrgProcesses2 Where";
				szQuery += "  ([User Organizational Process] in @OrgProcesses1) ";
				szQuery += "Or ([Owner Organizational Process] in @OrgProcesses1) ";
				szQuery += "Or ([Conducted Operation].[Owner Organizational Process] in @OrgProcesses1)";
				szQuery += "\nSelect [Operation] Into @Operations2 Where [Owner Organizational Process] in @OrgProcesses1";

				szQuery += "\nSelect [Organizational Process] Into @OrgProcesses3 Where";
				szQuery += "  ([User Organizational Process] in @OrgProcesses2) ";
				szQuery += "Or ([Owner Organizational Process] in @OrgProcesses2) ";
				szQuery += "Or ([Conducted Operation].[Owner Organizational Process] in @OrgProcesses2)";
				szQuery += "\nSelect [Operation] Into @Operations3 Where [Owner Organizational Process] in @OrgProcesses2";

				szQuery += "\nSelect [BPMN Activity] From @OrgProcesses1 Or @Operations1 Or @OrgProcesses2 Or @Operations2 Or @OrgProcesses3 Or @Operations3";
				break;
			// Any level other than 1, 2 or 3, including 0, negatives and 4 or more, gets four
			// steps; the fourth uses Deeply in for the process links while its operations use
			// plain in.
			default:
				szQuery = "Select [Organizational Process] Into @OrgProcesses1 Where";
				szQuery += "  [User Organizational Process] = '" + megaOrgProcess.megaUnnamedField() + "' ";
				szQuery += "Or [Owner Organizational Process] = '" + megaOrgProcess.megaUnnamedField() + "' Or ";
				szQuery += "[Conducted Operation].[Owner Organizational Process] = '" + megaOrgProcess.megaUnnamedField() + "' ";
				szQuery += "Or Name = '" + megaOrgProcess.megaUnnamedField() + "'";
				szQuery += "\nSelect [Operation] Into @Operations1 Where [Owner Organizational Process] = '" + megaOrgProcess.megaUnnamedField() + "'";

				szQuery += "\nSelect [Organizational Process] Into @OrgProcesses2 Where";
				szQuery += "  ([User Organizational Process] in @OrgProcesses1) ";
				szQuery += "Or ([Owner Organizational Process] in @OrgProcesses1) Or ";
				szQuery += "([Conducted Operation].[Owner Organizational Process] in @OrgProcesses1)";
				szQuery += "\nSelect [Operation] Into @Operations2 Where [Owner Organizational Process] in @OrgProcesses1";

				szQuery += "\nSelect [Organizational Process] Into @OrgProcesses3 Where";
				szQuery += "  ([User Organizational Process] in @OrgProcesses2) ";
				szQuery += "Or ([Owner Organizational Process] in @OrgProcesses2) Or ";
				szQuery += "([Conducted Operation].[Owner Organizational Process] in @OrgProcesses2)";
				szQuery += "\nSelect [Operation] Into @Operations3 Where [Owner Organizational Process] in @OrgProcesses2";

				szQuery += "\nSelect [Organizational Process] Into @OrgProcesses4 Where";
				szQuery += "  ([User Organizational Process] Deeply in @OrgProcesses3) ";
				szQuery += "Or ([Owner Organizational Process] Deeply in @OrgProcesses3) ";
				szQuery += "Or ([Conducted Operation].[Owner Organizational Process] Deeply  in @OrgProcesses3)";
				szQuery += "\nSelect [Operation] Into @Operations4 Where [Owner Organizational Process] in @OrgProcesses3";

				szQuery += "\nSelect [BPMN Activity] From @OrgProcesses1 Or @Operations1 Or @OrgProcesses2 Or @Operations2 Or @OrgProcesses3 Or @Operations3 Or @OrgProcesses4 Or @Operations4";
				break;
			}
			// The megaUnnamedField value is spliced into the query between single quotes, so the
			// text is built anew for each process and run separately; results from all processes
			// go into the one collection.
			omcOperations = mgRoot.getSelection(szQuery);
			for (Iterator<?> iterator2 = omcOperations.iterator(); iterator2
					.hasNext();) {
				MegaObject megaObject = (MegaObject) iterator2.next();
				omcSubProcesses.insert(megaObject);
			}
		}
		return omcSubProcesses;
	}

	/**
	 * Collects the org-units linked to each given process from two sources: the process's Org-Unit
	 * collection, and a query for org-units whose assigned participant is internal to it. A list
	 * of megaUnnamedField values keeps each org-unit once across both sources and all processes,
	 * so one found through both routes is added the first time only.
	 */
	protected MegaCollection getOrgUnit(MegaRoot mgRoot,
			MegaCollection omcOrgProcesses) {
		MegaCollection omcOrgUnits = mgRoot.getSelection("");
		List<String> insertedList = new ArrayList<String>();

		String szQuery = "";
		for (Iterator<?> iterator = omcOrgProcesses.iterator(); iterator
				.hasNext();) {
			MegaObject megaOrgProcess = (MegaObject) iterator.next();

			MegaCollection omcAssignedParticipants = megaOrgProcess.getType(
					"").getCollection("~je(xpTF3nmQ0[Org-Unit]");
			for (Iterator<?> iterator2 = omcAssignedParticipants.iterator(); iterator2
					.hasNext();) {
				MegaObject megaOrgUnit = (MegaObject) iterator2.next();
				if (!insertedList.contains(megaOrgUnit.megaUnnamedField())) {
					insertedList.add(megaOrgUnit.megaUnnamedField());
					omcOrgUnits.add(megaOrgUnit);
				}
			}

			// The second source matches the process by its megaUnnamedField value placed between
			// single quotes.
			szQuery = "Select [Org-Unit] Where [Assigned Participant].[Is Internal to] = '" + megaOrgProcess.megaUnnamedField()+"'";
			omcAssignedParticipants = mgRoot.getSelection(szQuery);
			for (Iterator<?> iterator2 = omcAssignedParticipants.iterator(); iterator2
					.hasNext();) {
				MegaObject megaOrgUnit = (MegaObject) iterator2.next();
				if (!insertedList.contains(megaOrgUnit.megaUnnamedField())) {
					insertedList.add(megaOrgUnit.megaUnnamedField());
					omcOrgUnits.add(megaOrgUnit);
				}
			}
		}
		return omcOrgUnits;
	}
}
