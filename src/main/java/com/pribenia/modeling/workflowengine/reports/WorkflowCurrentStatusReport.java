/*
 * Builds a report for one workflow status instance that lists each assigned user with the workflow
 * transitions that user can trigger next. getReportContent takes the status object from the
 * parameter list and gathers next transition instances. It reads them from the object itself, or,
 * when multiple transition triggering is "Y", from each of its lower parallel status instances.
 * The system/base type picks which collection names are read. Users of those instances are grouped
 * into AssignedUser entries, sorted by short name, and written to a two-column table whose second
 * column nests a one-column table of transitions per user.
 */
package com.pribenia.modeling.workflowengine.reports;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.workflowengine.object.CWorkflowStatusInstance;
import com.pribenia.modeling.workflowengine.object.CWorkflowTransitionInstance;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WorkflowCurrentStatusReport implements AnalysisReportWithContext {

	/**
	 * Pairs one user with a collection of transition definitions, created as a selection from the
	 * user's root so entries can be looked up by ID before insertion.
	 */
	private class AssignedUser {
		private MegaObject m_mgobjUser = null;
		private MegaCollection m_mgcTransitions;

		public AssignedUser(MegaObject p_mgobjUser) {
			m_mgobjUser = p_mgobjUser;
			m_mgcTransitions = m_mgobjUser.getRoot().getSelection(
					"~x2(oqnym9HC0[Workflow Transition]", new Object[] {"~Z20000000D60[Short Name]"});
		}

		/**
		 * Inserts only when the lookup by ID yields a non-existent object, so a definition reached
		 * through several transition instances appears once in the user's cell.
		 */
		public void addTransition(MegaObject p_mgobjTransition) {
			// Check if exists
			if (!m_mgcTransitions.get(p_mgobjTransition.getID()).exists()) {
				m_mgcTransitions.insert(p_mgobjTransition);
			}
		}
		
		public MegaObject getUser(){
			return m_mgobjUser;
		}

		public MegaCollection getTransitions() {
			return m_mgcTransitions;
		}
	}

	@Override
	public ReportContent getReportContent(MegaRoot p_mgroot, Map<String, List<AnalysisParameter>> p_hmParameter,
			Analysis p_analysReference, Object p_javaContext) {
		// open a logging session

		ErrorLogFormater reportLogFormater = new ErrorLogFormater();

		reportLogFormater.openSession(p_mgroot);

		reportLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: WorkflowCurrentStatusReport: getReportContent");

		// create the empty report
		ReportContent reportContent = new ReportContent("");

		// Any exception raised while building is logged here, and the partly filled reportContent
		// is still returned, so the caller never receives the exception.
		try {

			// check the parameter
			List<AnalysisParameter> lReportParameters = p_hmParameter.get("6F66761D514C3BCF");

			// The loop keeps the first value of the last parameter in the list; with an empty list
			// mgobjParameter stays null and an empty report is returned.
			MegaObject mgobjParameter = null;
			for (AnalysisParameter param : lReportParameters) {
				mgobjParameter = param.getValues().get(0);
			}

			if (mgobjParameter != null) {

				// Create the workflow status instance
				boolean bIsSystem = false;
				CWorkflowStatusInstance macroWorkflowStatusInstance = new CWorkflowStatusInstance(mgobjParameter);

				// This flag chooses between the system and base collection names in every later
				// branch, so the transition lookup and the definition lookup stay consistent.
				bIsSystem = macroWorkflowStatusInstance.isTypeSystem();

				List<AssignedUser> lstAssignedUsers = new ArrayList<WorkflowCurrentStatusReport.AssignedUser>();

				// Get the next transition instances
				MegaCollection mgcTransitionsInstances = p_mgroot.getSelection("", new Object[] {});

				// Only the exact value "Y" turns on parallel mode; any other value takes the
				// direct path and reads the next transitions of the parameter object itself.
				if (!mgobjParameter
						.getProp("~sSyZpbw1Cvs0[Multiple Transition Triggering / Workflow Status Instance]").equals("Y")) {

					// Get the information from the workflow status
					if (bIsSystem) {
						mgcTransitionsInstances.insert(mgobjParameter.getCollection(
								"~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]", new Object[] {}));
					} else {
						mgcTransitionsInstances
								.insert(mgobjParameter
										.getCollection(
												"~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]",
												new Object[] {}));
					}
				} else {

					// Get the information from the workflow status
					String sCollName = "";
					// In parallel mode the next transitions of every lower parallel status
					// instance are merged into one collection instead of those of the parameter
					// object.
					String sNextWorkflowTransitionInstance = "";
					if (bIsSystem) {
						sCollName = "~EwIbsLf0C970[Lower Parallel Workflow Status Instance System]";
						sNextWorkflowTransitionInstance = "~bvLwsqVv91R3[Workflow Status Instance.Next Transition For user]";
					} else {
						sCollName = "~u6uIzabqJfxT[Lower Parallel Workflow Status Instance Base]";
						sNextWorkflowTransitionInstance = "~D4uI31bqJXHS[Next Workflow Transition Instance Base For User]";
					}

					// Get all the lower parallel elements
					for (Iterator iteratorWorkflowStatusInstance = mgobjParameter.getCollection(sCollName, new Object[] {})
							.iterator(); iteratorWorkflowStatusInstance.hasNext();) {
						MegaObject mgobjLowerWorkflowStatusInstance = (MegaObject) iteratorWorkflowStatusInstance.next();
						MegaCollection mgcLowerNextTransitions = mgobjLowerWorkflowStatusInstance.getCollection(
								sNextWorkflowTransitionInstance, new Object[] {});
						for (Iterator iteratorNextWorkflowTransitions = mgcLowerNextTransitions.iterator(); iteratorNextWorkflowTransitions
								.hasNext();) {
							MegaObject mgobjNextTransition = (MegaObject) iteratorNextWorkflowTransitions.next();
							mgcTransitionsInstances.insert(mgobjNextTransition);
						}
					}
				}

				// Add transitions to known users and add new users
				for (Iterator iteratorNextTransitions = mgcTransitionsInstances.iterator(); iteratorNextTransitions
						.hasNext();) {
					MegaObject mgobjNextTransitionInstance = (MegaObject) iteratorNextTransitions.next();

					// Get the assigned users
					CWorkflowTransitionInstance cwti = new CWorkflowTransitionInstance(mgobjNextTransitionInstance);

					MegaCollection mgcUsers = cwti.getUsers();

					// Each user of each transition instance is matched by ID with a linear scan of
					// the list; a match adds this transition's definition to that entry, otherwise
					// a new entry is created.
					for (Iterator iteratorUsers = mgcUsers.iterator(); iteratorUsers.hasNext();) {
						MegaObject mgobjUser = (MegaObject) iteratorUsers.next();
						boolean bMatchingUserExist = false;

						for (AssignedUser assignedUser : lstAssignedUsers) {

							if (assignedUser.getUser().sameID(mgobjUser.getID())) {
								// Get the transition instance

								MegaObject mgobjTransitionDefinition = null;
								if (bIsSystem) {
									// Collections are indexed from 1 here (the fill loop below
									// also starts at 1), so only the first linked transition
									// definition is used, and a non-existent result is skipped by
									// exists().
									mgobjTransitionDefinition = mgobjNextTransitionInstance.getCollection(
											"~3bPKbTrv9fs0[Workflow Next Transition.Transition Definition]",
											new Object[] {}).get(1);
								} else {
									mgobjTransitionDefinition = mgobjNextTransitionInstance.getCollection(
											"~G4uINsbqJ9RU[Workflow Transition]", new Object[] {}).get(1);
								}

								if (mgobjTransitionDefinition.exists()) {
									assignedUser.addTransition(mgobjTransitionDefinition);
								}
								// Set even when no definition exists, so a known user never gets a
								// second row.
								bMatchingUserExist = true;
							}
						}

						// Create a new assigned User if not found
						if (bMatchingUserExist == false) {
							// Add a new user
							AssignedUser assignedUser = new AssignedUser(mgobjUser);
							MegaObject mgobjTransitionDefinition = null;
							if (bIsSystem) {
								mgobjTransitionDefinition = mgobjNextTransitionInstance.getCollection(
										"~3bPKbTrv9fs0[Workflow Next Transition.Transition Definition]",
										new Object[] {}).get(1);
							} else {
								mgobjTransitionDefinition = mgobjNextTransitionInstance.getCollection(
										"~G4uINsbqJ9RU[Workflow Transition]",
										new Object[] {}).get(1);
							}

							if (mgobjTransitionDefinition.exists()) {
								assignedUser.addTransition(mgobjTransitionDefinition);
							}

							// The user is added even if no definition was found, which yields an
							// empty nested table in that row.
							lstAssignedUsers.add(assignedUser);
						}
					}
				}

				// build the final dataset for the report
				Dataset dataSetAssignedUsers = new Dataset("");
				Dimension dimensionFirstDimension = new Dimension("");
				Dimension dimensionSecondDimension = new Dimension("");

				// Create the header
				dimensionSecondDimension.addItem(
						new Text("~LMSN9EMKHnRA[Assigned user]", true));
				dimensionSecondDimension.addItem(
						new Text("~ILSNlFMKH9XA[Transitions]", true));

				// define the size of the dimensions
				dimensionFirstDimension.setSize(lstAssignedUsers.size());
				dimensionSecondDimension.setSize(2);

				dataSetAssignedUsers.addDimension(dimensionFirstDimension);
				dataSetAssignedUsers.addDimension(dimensionSecondDimension);

				if (lstAssignedUsers.size() != 0) {

					// Sort the Assigned users by short name
					boolean bSorted = false;
					int i = 0;
					// Bubble sort: passes repeat until one makes no swap. For short names C, A, B,
					// pass one gives A, C, B then A, B, C; pass two swaps nothing and ends.
					// compareTo orders by character code, so case matters.
					while (!bSorted) {
						bSorted = true;
						for (int j = 0; j < lstAssignedUsers.size() - 1; j++) {
							if (lstAssignedUsers.get(j).getUser().getProp("~Z20000000D60[Short Name]")
									.compareTo(lstAssignedUsers.get(j + 1).getUser().getProp("~Z20000000D60[Short Name]"))>0) {
								// List.set returns the element it replaced, so this one statement
								// swaps positions j and j+1.
								lstAssignedUsers.set(j + 1, lstAssignedUsers.set(j, lstAssignedUsers.get(j + 1)));
								bSorted = false;
							}
						}
					}

					// fill the dataset
					for (int i2 = 0; i2 < lstAssignedUsers.size(); i2++) {
						// Cells are addressed as "row,column" strings with 1-based rows, so the
						// user at list index 0 goes to "1,1" and its transitions view to "1,2".
						dataSetAssignedUsers.addItem(
								new Text(lstAssignedUsers.get(i2).getUser().getProp("~Z20000000D60[Short Name]"),
										false),
								(i2 + 1) + "," + 1);

						// Fill the cell with transitions
						MegaCollection mgcTransitions = lstAssignedUsers.get(i2).getTransitions();

						// Dataset for the transitions of the user
						Dataset dataSetTransitions = new Dataset("");
						Dimension dimensionTransitionsFirstDimension = new Dimension("");
						Dimension dimensionTransitionsSecondDimension = new Dimension("");

						dimensionTransitionsFirstDimension.setSize(mgcTransitions.size());
						dimensionTransitionsSecondDimension.setSize(1);

						dataSetTransitions.addDimension(dimensionTransitionsFirstDimension);
						dataSetTransitions.addDimension(dimensionTransitionsSecondDimension);

						// Fill the transition dataset
						for (int i3 = 1; i3 <= mgcTransitions.size(); i3++) {
							dataSetTransitions.addItem(new Text(
									mgcTransitions.get(i3).getProp(
											"~Z20000000D60[Short Name]"),
									false), i3 + "," + 1);
						}

						// Insert the dataset and render it
						int iDataSetIndex = reportContent.addDataset(dataSetTransitions);
						// The nested dataset is registered in reportContent first so this view can
						// refer to it by index; the view then sits as a cell of the outer dataset,
						// with border width 0.
						View viewTransitions = new View(iDataSetIndex);
						viewTransitions.addParameter("borderWidth", "0");
						viewTransitions.addRenderer("~WCgdfMQqBzc1[table]");

						dataSetAssignedUsers.addItem(viewTransitions, (i2 + 1) + "," + 2);
					}

					// The outer dataset is added after all nested ones; only its view is passed to
					// addView, while the nested views exist only as cells.
					int iDataSetIndex = reportContent.addDataset(dataSetAssignedUsers);

					// get a new view and add it to the report
					View viewAssignedUsers = new View(iDataSetIndex);
					viewAssignedUsers.addParameter("tabletitle",
							AnalysisRenderingToolbox.getCodeTemplate("~DgsReIAFGbtO[Assignments]", p_mgroot));
					viewAssignedUsers.addRenderer("~WCgdfMQqBzc1[table]");
					reportContent.addView(viewAssignedUsers);
				} else {
					// When no transition instance yields a user, this text replaces the table and
					// the outer dataset is never added to the report.
					reportContent.addText(new Text("~rLSNYwMKHTdA[No assigned user]", true));
				}
			}

		} catch (Exception e) {

			reportLogFormater.logMessage("Report generation failed:");
			reportLogFormater.logMessage(e.toString());
			reportLogFormater.logError(e);
			reportLogFormater.closeSession();
		}

		// With no parameter object, or after a caught failure, this is the empty or partly built
		// content.
		return reportContent;
	}
}
