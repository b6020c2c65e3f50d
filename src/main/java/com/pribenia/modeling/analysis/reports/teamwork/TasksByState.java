/*
 * Counts design tasks per workflow status and shows the counts as a pie chart under a title. Tasks
 * come from the repository selection plus any design-task parameters, and a non-null simple
 * parameter sets the chart width. The statuses are those of a fixed repository object, filtered by
 * status type and added to a status selection. Each status then gets one slice whose value is the
 * number of tasks whose current status property equals the status identifier.
 */
package com.pribenia.modeling.analysis.reports.teamwork;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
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
import java.util.Set;

public class TasksByState implements AnalysisReport {

	static final String MC_DesignTask = "~eAMUmpdUBn90[Tache de conception]";
	static final String codeTemplate_DesignTasksByState = "~lSa(DqFRDPTL[Design Tasks sorted by State]";

	@Override
	public ReportContent getReportContent(MegaRoot megaRoot,
			Map<String, List<AnalysisParameter>> mapAnalysisParameters, Object options) {
		ErrorLogFormater errorLogFormater = new ErrorLogFormater(); // logging helper
		errorLogFormater.openSession(megaRoot);
		errorLogFormater.addSessionInfo("Component", "(Java) New Analysis Engine: TestReport: getReportContent");

		int nLandscapeWidth = 600;
		ReportContent reportContent = new ReportContent("");

		try {
			MegaCollection mcDesignTasks = megaRoot.getSelection(MC_DesignTask, new Object[] {});
			MegaObject meDesignTask = megaRoot.getObjectFromID(MC_DesignTask);
			// Parameters are merged only when the metaclass lookup yields an ID.
			if (meDesignTask.getID() != null) {
				Set<String> keys = mapAnalysisParameters.keySet();
				Iterator<String> it = keys.iterator();
				while (it.hasNext()) {
					String roleCharter = it.next();
					List<AnalysisParameter> lstAnalysisParameters = mapAnalysisParameters.get(roleCharter);
					for (AnalysisParameter analysisParameter : lstAnalysisParameters) {
						ArrayList<MegaObject> metaclassParameters = analysisParameter.getValues();
						for (MegaObject moMetaclassParameter : metaclassParameters) {
							// Check the class of the metaclass parameter
							if (meDesignTask.sameID(moMetaclassParameter.getClassID())) {
								mcDesignTasks.insert(moMetaclassParameter);
							}
						}
						ArrayList<AnalysisSimpleTypeValue> simpleParameters = analysisParameter.getSimpleValues();
						for (AnalysisSimpleTypeValue analysisSimpleTypeValue : simpleParameters) {
							Object o = analysisSimpleTypeValue.getValue();
							if (o != null) {
								// The last non-null value wins; a value that is not an Integer
								// throws ClassCastException and ends in the catch block.
								nLandscapeWidth = (int) o;
							}
						}
					}
				}
			}
			// We initialize the dataset that will contain the information to display in the chart
			// This is a 1-dimensional dataset (we count the design tasks in each workflow status)
			Dataset dataset = new Dataset("");
			Dimension dim = new Dimension("");
			dataset.addDimension(dim);

			MegaObject moDesignTasksByState = megaRoot.getObjectFromID("~3VnFy(piBH70[Tache de conception]");
			// If this object does not exist, no status or count is added, and an empty pie chart
			// is still added to the content.
			if (moDesignTasksByState.exists()) {
				MegaCollection mcStatuses = moDesignTasksByState.getCollection("~21(owoym9HG0[Statut detenu]",
						new Object[] { "~410000000H00[Ordre]" });
				MegaCollection mcStatusesToView = megaRoot.getSelection("~P2(ofnym9rA0[Workflow Status]",
						new Object[] { "~410000000H00[Ordre]" });

				for (int nStatusIndex = 1; nStatusIndex <= mcStatuses.size(); nStatusIndex++) {
					MegaObject moStatus = mcStatuses.get(nStatusIndex);
					// Statuses whose WorkflowStatusType is "I" are left out and all others are
					// inserted into mcStatusesToView. Its size below therefore includes whatever
					// the selection already held.
					if (moStatus.getProp("~8HiwY6Fp9z(0[WorkflowStatusType]").compareTo("I") != 0)
						mcStatusesToView.insert(moStatus);
				}
				dim.setSize(mcStatusesToView.size());
				// Indexes run from 1 to size, and the same index becomes the dataset key, so each
				// slice key lines up with the label added to dim in the same pass.
				for (int nStatusIndex = 1; nStatusIndex <= mcStatusesToView.size(); nStatusIndex++) {
					MegaObject moStatus = mcStatusesToView.get(nStatusIndex);
					String strStatusID = moStatus.getProp("~310000000D00[Identifiant absolu]");

					dim.addItem(new Text(moStatus.getProp("~Z20000000D60[Nom court]"), false));
					int nTasksNumber = 0;
					Iterator<MegaObject> iter = mcDesignTasks.iterator();
					// Every task is scanned once per status, so the cost grows with statuses times
					// tasks. A task whose status matches no listed status is counted nowhere.
					while (iter.hasNext()) {
						MegaObject moDesignTask = iter.next();
						if (strStatusID.compareTo(moDesignTask.getProp("~w9KvON(3FHDP[Current Workflow Status]")) == 0)
							nTasksNumber++;
					}
					dataset.addItem(new Value((double) nTasksNumber), nStatusIndex + "");
				}
			}

			// Add a pie chart view on the data, with a predefined color palette
			View viewPie = new View(reportContent.addDataset(dataset));
			viewPie.addRenderer("~pEgd7LQqBLM1[piechart]");
			viewPie.addParameter("colors", "8066cc66,80cc6666,80cccc66,806666cc,80cc0000");
			viewPie.addParameter("width", nLandscapeWidth + "");

			// The title is added whether or not the status object exists, so an empty chart still
			// carries it.
			reportContent.addText(
					new Text(codeTemplate_DesignTasksByState, true, 1));
			reportContent.addView(viewPie);
		} catch (Exception ex) {
			errorLogFormater.logMessage("Report generation failed:");
			errorLogFormater.logError(ex);
		} finally {
			// Runs on success and failure alike; after an exception the partly built content is
			// returned.
			errorLogFormater.closeSession();
		}
		return reportContent;
	}

}
