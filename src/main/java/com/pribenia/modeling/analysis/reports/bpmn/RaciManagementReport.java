/*
 * Builds a matrix report of org-units against operations and processes, and handles the click
 * callback that edits one cell's RACI link through a wizard. getReportContent first has
 * loadParameters sort the selected objects into three collections. It then records a
 * MatrixPosition for each org-unit and element pair and renders each cell either as HTML text or
 * as a clickable RACI view, with a participant table when there are participants. A click sends
 * back "orgId::elementId", which Callback parses to find or create the link, run the wizard and
 * return the new display value. The collections and isExcel are instance state shared across these
 * calls, so one instance holds one report run at a time.
 */
package com.pribenia.modeling.analysis.reports.bpmn;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisCallback;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ItemRenderer;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaWizard;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RaciManagementReport implements AnalysisReportWithContext,
		AnalysisCallback {

	/**
	 * Filled by loadParameters and read by getReportContent to size and fill the matrix; they stay
	 * null until loadParameters has run.
	 */
	MegaCollection										orgUnits, operations, organizationProcesses;

	// Class properties needed
	final String									idMcOrganizationalProcess = "~gsUiU9B5iiR0[Organizational Process]";
	/**
	 * Compared with getClassObject() results to pick the branch for each object class.
	 */
	final String									idMcBusinessProcess = "~pj)grmQ9pG90[Business Process]";
	final String									idMcOperation = "~OsUiS9B5iiQ0[Operation]";
	final String									idMcOrgUnit = "~QrUiM9B5iCN0[Org-Unit]";
	/**
	 * Link collections read from an org-unit; the matching element is looked up in them to find
	 * the RACI link object.
	 */
	final String									idMaeOrgUnitToOrganizationalProcess = "~ge(xpTF3naQ0[Organizational Process]";
	final String									idMaeOrgUnitToBusinessProcess = "~wj)gsmQ9pe90[Business Process]";
	final String									idMaeOrgUnitToOperation = "~dqUitAB5imD1[Operation]";
	final String									idMaeOwnerElement = "~6yUBY83C9fn0[Owner Element]";
	/**
	 * Property whose first one or two characters become the displayed RACI value in getValueRaci.
	 */
	final String									idMaRaciBPMNManagement = "~3O2os7l6ETuF[RACI BPMN Management]";
	final String									idMaRaci = "~kBiGYBqao400[RACI]";

	/**
	 * Set on each RACI cell dataset so a click on the cell reaches Callback with that cell's
	 * callbackdata.
	 */
	final String									idMacroCallBack = "~ctOhAtAOEvN2[Bpmn Raci Management Matrix CallBack]";
	
	/**
	 * Shown in parentheses, so an implied value can be told apart from one that is stored on a
	 * link.
	 */
	final String									sRaciDefaultValueForOperation = "(R)";
	final String									sRaciDefaultValueForProcess = "(A)";
	/**
	 * Joins the org-unit ID and the element ID in callbackdata, and Callback splits on it again.
	 */
	final String									sSeparator = "::";
	final String									sRaciUpdating = "New Value ...";
	
	/**
	 * Handles a click on a RACI cell and returns the HTML to display; when nothing changes, it
	 * returns the escaped value it was given.
	 */
	public String Callback(MegaRoot root, String megaEscapedValue,
		MegaCollection c1out, MegaCollection c2out, Object data) {

		MegaObject m_Org = null, m_current = null, m_RACI = null;
		String rv = megaEscapedValue;

		// data is the callbackdata set in getRaciView; a non-String value would fail at the cast
		// below.
		if (!data.equals("")) {
			int os = ((String) data).indexOf(this.sSeparator);
			// os > 0 requires text before the separator. For example, "123::456" gives os = 3,
			// sOrgId "123" and sCurrentId "456", because the cut starts at 3 + 2 = 5.
			if (os > 0) {
				// Split callback parameter
				String sOrgId = ((String) data).substring(0, os);
				String sCurrentId = ((String) data).substring(os + this.sSeparator.length());

				m_Org = root.getObjectFromID(new Double(sOrgId));
				m_current = root.getObjectFromID(new Double(sCurrentId));

				// Only acts when both IDs resolve to existing objects; otherwise rv is returned
				// unchanged.
				if (m_Org.exists() && m_current.exists()) {
					boolean bNewRaci = false;
					// Operation Or Process?
					MegaObject cCl = m_current.getClassObject();
					// Each class uses its own org-unit link collection. Operations also fall back
					// to a different initial RACI value ("E") than processes ("R").
					if (cCl.sameID(this.idMcOperation)) {
						m_RACI = getMegaObjectInCollection(m_current, m_Org.getCollection(this.idMaeOrgUnitToOperation));
						// No link exists yet, so one is added and then looked up again, because
						// the element returned from the collection is the one whose RACI property
						// gets set.
						if (m_RACI == null) {
							m_Org.getCollection(this.idMaeOrgUnitToOperation).add(m_current);
							bNewRaci = true;
							m_RACI = getMegaObjectInCollection(m_current, m_Org.getCollection(this.idMaeOrgUnitToOperation));
							m_RACI.setProp(this.idMaRaci, "E");
						}
					}
					else if (cCl.sameID(this.idMcBusinessProcess)) {
						m_RACI = getMegaObjectInCollection(m_current, m_Org.getCollection(this.idMaeOrgUnitToBusinessProcess));
						if (m_RACI == null) {
							m_Org.getCollection(this.idMaeOrgUnitToBusinessProcess).add(m_current);
							bNewRaci = true;
							m_RACI = getMegaObjectInCollection(m_current, m_Org.getCollection(this.idMaeOrgUnitToBusinessProcess));
							m_RACI.setProp(this.idMaRaci, "R");
						}
					}
					else {
						m_RACI = getMegaObjectInCollection(m_current, m_Org.getCollection(this.idMaeOrgUnitToOrganizationalProcess));
						if (m_RACI == null) {
							m_Org.getCollection(this.idMaeOrgUnitToOrganizationalProcess).add(m_current);
							bNewRaci = true;
							m_RACI = getMegaObjectInCollection(m_current, m_Org.getCollection(this.idMaeOrgUnitToOrganizationalProcess));
							m_RACI.setProp(this.idMaRaci, "R");
						}
					}
						// Lauching RACI Wizard
					if (m_RACI != null) {
						MegaWizard wizard = new MegaWizard(m_RACI, "~XrOhc5COEXa2[Bpmn Raci Selection]");

						// wizard.run() returns false on cancel. The new value comes from
						// getValueRaci and is padded by getValueRaciDisplay, while an existing
						// link is left as the wizard left it.
						if (wizard.run()) {
							
							// Display new RACI value
							rv = getValueRaciDisplay(root, getValueRaci(m_RACI, m_Org, m_RACI));
						}
						else {
							// Removing current RACI if new and cancelled
							if (bNewRaci) m_RACI.remove();
						}
					}
				}
			}
		}
		return rv;
	}

	/**
	 * Works out the short RACI code for one cell. With a link, it takes the first character of the
	 * RACI BPMN property, or the first two when the org-unit's assignment is "T". Without a link,
	 * it returns "(R)" for an operation or "(A)" for other elements, but only when participants
	 * match; otherwise it returns "". In that case m_Org must not be null, since its root is used.
	 */
	private String getValueRaci(MegaObject m_RACI, MegaObject m_Org, MegaObject m_Operation) {
		String rv = "";

		if (m_RACI != null) {
			String sRaciAssignement = "";
			// The assignment is read only for organizational process and operation links; for
			// other classes, sRaciAssignement stays "" and the one-character branch applies.
			if (m_Org != null) {
				// Search Participant Assignement for current Org-Unit
				MegaObject cCl = m_RACI.getClassObject();
				if (cCl.sameID(this.idMcOrganizationalProcess)) {
					sRaciAssignement = m_RACI.getCollection("~je(xpTF3nmQ0[Acteur]").get(m_Org.megaUnnamedField()).getProp("~kBiGYBqao400[Responsabilite]");
				}
				else if (cCl.sameID(this.idMcOperation)) {
					sRaciAssignement = m_RACI.getCollection("~ZqUisAB5iaD1[Acteur]").get(m_Org.megaUnnamedField()).getProp("~kBiGYBqao400[Responsabilite]");
				}
			}
			// For example, a stored value "RA" gives "RA" here, and "R" in the other branch.
			if (sRaciAssignement.equals("T")) {
				rv = m_RACI.getProp(this.idMaRaciBPMNManagement);
				// Only display first 2 characters, if required
				if (rv.length() > 2) rv = rv.substring(0, 2);
			}
			else {
				rv = m_RACI.getProp(this.idMaRaciBPMNManagement);
				// Only display first character, if required
				if (rv.length() > 0) rv = rv.substring(0, 1);
			}
		}
		else {
			// Checking Operations For Participants
			if (collectParticipants(m_Org.getRoot(), m_Org, m_Operation).size() > 0) {
				// If participant to an Operation, Add a default R (for Responsible)
				MegaObject cCl = m_Operation.getClassObject();
				// Only the class of m_Operation decides between the two defaults, whatever the
				// participant count.
				if (cCl.sameID(this.idMcOperation)) {
					rv = this.sRaciDefaultValueForOperation;
				}
				else {
					rv = this.sRaciDefaultValueForProcess;
				}
			}
		}
		
		return rv;
	}

	/**
	 * Pads the value with three non-breaking spaces on each side, e.g. "R" becomes
	 * "&nbsp;&nbsp;&nbsp;R&nbsp;&nbsp;&nbsp;". "T" is shown as "RA", and an empty value becomes
	 * seven spaces so the cell still has width and can be clicked.
	 */
	private String getValueRaciDisplay(MegaRoot root, String sRACI) {

		// sRACI must not be null, since its length is read first.
		String rv = "";
		String sSpaceH = "&nbsp;&nbsp;&nbsp;";
		
		if (sRACI.length() == 0) {
			rv = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
		}
		else {
			if (sRACI.equals("T")) {
				rv = sSpaceH + "RA" + sSpaceH;
			}
			else {
				rv = sSpaceH+sRACI+sSpaceH;
			}
		}

		return rv;
	}

	/**
	 * Selects the participants whose Assignment is m_Org and whose BPMN Element is m_Process,
	 * matched by each object's megaUnnamedField value embedded in quotes in the query text.
	 */
	private MegaCollection collectParticipants(MegaRoot root, MegaObject m_Org, MegaObject m_Process) {

		return root.getSelection(
				"Select [Participant] Where [Assignment] = \"" + m_Org.megaUnnamedField() + "\"" +
					" and [BPMN Element] = \"" + m_Process.megaUnnamedField() + "\"" +
			"\r\n " 
				);
	}

	/**
	 * Linear scan that compares IDs through the toolkit's sameID and returns the collection's own
	 * element on the first match. It returns null when m_Obj is null or does not exist, or when
	 * nothing matches.
	 */
	private MegaObject getMegaObjectInCollection(MegaObject m_Obj, MegaCollection collection) {
		MegaObject m_rv = null;
		if (m_Obj != null && m_Obj.exists()) {
			for (Iterator iter = collection.iterator(); iter.hasNext();) {
				MegaObject megaObject = (MegaObject) iter.next();
				if (m_Obj.getRoot().currentEnvironment().toolkit().sameID(m_Obj
						.getID(), megaObject.getID())) {
					m_rv = megaObject;
					break;
				}
			}
		}
		return m_rv;
	}


	/**
	 * Same scan as getMegaObjectInCollection, but it only reports whether a match was found.
	 */
	protected boolean isMegaObjectInCollection(MegaObject m_Obj,
			MegaCollection c_Coll) {
		boolean b_rv = false;
		if (m_Obj != null && m_Obj.exists()) {
			for (Iterator iter = c_Coll.iterator(); iter.hasNext();) {
				MegaObject megaObject = (MegaObject) iter.next();
				if (m_Obj.getRoot().currentEnvironment().toolkit().sameID(m_Obj
						.getID(), megaObject.getID())) {
					b_rv = true;
					break;
				}
			}
		}
		return b_rv;
	}

	/**
	 * Rebuilds the three collections from every value of every parameter. Each value is filed by
	 * its class, and values of any other class are skipped.
	 */
	public void loadParameters(MegaRoot root, Map<String, List<AnalysisParameter>> params) {

		// Replaces the collections on each call, so objects from an earlier run are not carried
		// over.
		this.orgUnits		 = root.getSelection("");
		this.operations		 = root.getSelection("");
		this.organizationProcesses = root.getSelection("");

		for (Iterator itParams = params.keySet().iterator(); itParams
				.hasNext();) {
			String sParamName = (String) itParams.next();
			
			List valParams = (List) params.get(sParamName);

			for (Iterator itValParams = valParams.iterator(); itValParams
					.hasNext();) {

				AnalysisParameter param = (AnalysisParameter) itValParams
						.next();

				List values = param.getValues();
				for (Iterator itValues = values.iterator(); itValues.hasNext();) {
					MegaObject value = (MegaObject) itValues.next();

					MegaObject cCl = value.getClassObject();
					if (cCl.sameID(this.idMcOrgUnit)) {
						this.orgUnits.insert(value);
						}
					else if (cCl.sameID(this.idMcOperation)) {
						this.operations.insert(value);
					}
					else if (cCl.sameID(this.idMcOrganizationalProcess)) {
						this.organizationProcesses.insert(value);					
						}
					}

				}
			}
		
		}

	/**
	 * Returns null when the cell has no participants; getTreeView relies on that to show the RACI
	 * view alone.
	 */
	private View getParticipantView(ReportContent content, MatrixPosition mp) {

		View view = null;
		MegaCollection c_participants;
		c_participants = collectParticipants(mp.getColumnObject().getRoot(), mp.getColumnObject(), mp.getLineObject());

		// Rows are participants and there are two columns: the participant's short name, then its
		// owner element's short name.
		if (c_participants.size() > 0) {
		
			// Participants is present
			Dataset dataset = new Dataset("");
			Dimension dimX = new Dimension("");
			Dimension dimY = new Dimension("");

			dimX.setSize(c_participants.size());
			dimY.setSize(2);

			dataset.addDimension(dimX);
			dataset.addDimension(dimY);
			int i_participant = 0;
			for (Iterator iterator = c_participants.iterator(); iterator.hasNext();) {
				MegaObject mParticipant = (MegaObject) iterator.next();
				i_participant++;

				// Add Participant Name
				StringBuffer sbDrillDown;
				MegaObjectProperty shortNameProperty = null;
				sbDrillDown = new StringBuffer("~OyUB663C9fi0[BPMN Owned Element]:");
				sbDrillDown.append(mParticipant.megaUnnamedField());
				
				shortNameProperty = new MegaObjectProperty(mParticipant.megaUnnamedField(), "Short Name");
				shortNameProperty.getItemRenderer().addParameter("drilldown", sbDrillDown.toString());
				// Keys are "row,column" starting at 1; two participants fill "1,1", "1,2", "2,1"
				// and "2,2".
				dataset.addItem(shortNameProperty, String.valueOf(i_participant) 	+ "," + 1);

				// Add Participant BPMN Process
				MegaObject mProcess = 	mParticipant.getCollection(this.idMaeOwnerElement).get(1);
				
				// Item 1 of the owner element collection is used. When it is missing, an empty
				// Text still fills column 2, so every row has both cells.
				if (mProcess != null && mProcess.exists()) {
					sbDrillDown = new StringBuffer("~w)UB063C99h0[BPMN Process]:");
					sbDrillDown.append(mProcess.megaUnnamedField());
					
					shortNameProperty = new MegaObjectProperty(mProcess.megaUnnamedField(), "Short Name");
					shortNameProperty.getItemRenderer().addParameter("drilldown", sbDrillDown.toString());
					dataset.addItem(shortNameProperty, String.valueOf(i_participant) 	+ "," + 2);
				}

				else {
					dataset.addItem(new Text("", false), String.valueOf(i_participant) 	+ "," + 2);
					}
				
			}
			// The dataset must be registered with content before a View can refer to it by the
			// returned index.
			int nbDataset2 = content.addDataset(dataset);

			view = new View(nbDataset2);
			view.addRenderer("~WCgdfMQqBzc1[table]");
			view.addParameter("borderWidth", "0");
			view.addParameter("bgcolor",  "FFFFFF");
		}
		
		return view;
	}
	
	/**
	 * Plain HTML cell used for spreadsheet output, with no callback. It shows the RACI code
	 * followed by one "participant / owner" line per participant, each ending in <br/>.
	 */
	private Text getCellContent(MatrixPosition mp) {
		String sRACI = "";
		MegaObject mRACI  = null;
		// Lookup order is operation links, then organizational process links, then business
		// process links; the first match wins. getTreeView uses the same order.
		mRACI = getMegaObjectInCollection(mp.getLineObject(), mp.getColumnObject().getCollection(this.idMaeOrgUnitToOperation));
		if (mRACI == null) {
			mRACI = getMegaObjectInCollection(mp.getLineObject(), mp.getColumnObject().getCollection(this.idMaeOrgUnitToOrganizationalProcess));
			}
		if (mRACI == null) {
			mRACI = getMegaObjectInCollection(mp.getLineObject(), mp.getColumnObject().getCollection(this.idMaeOrgUnitToBusinessProcess));
		}
		// The column object is passed as the org-unit and the line object as the element, in the
		// same order Callback splits callbackdata.
		sRACI = getValueRaci(mRACI, mp.getColumnObject(), mp.getLineObject());
		if (!(sRACI.equalsIgnoreCase(""))) sRACI += "<br/>";
		String sParticipant = "";
		MegaCollection c_participants;
		c_participants = collectParticipants(mp.getColumnObject().getRoot(), mp.getColumnObject(), mp.getLineObject());

		if (c_participants.size() > 0) {
			for (Iterator iterator2 = c_participants.iterator(); iterator2.hasNext();) {
				MegaObject mParticipant = (MegaObject) iterator2.next();
				sParticipant += mParticipant.getProp("Short Name");

				// Item 1 of the owner element collection; its short name is appended after " / "
				// only when it has an ID.
				MegaObject mProcess = 	mParticipant.getCollection(this.idMaeOwnerElement).get(1);

				if (mProcess != null && mProcess.getID() != null) {
					sParticipant += " / "+mProcess.getProp("Short Name");
				}
			
				if (!(sParticipant.equalsIgnoreCase(""))) sParticipant += "<br/>";				
			}
		}
		
		Text text = new Text(sRACI+sParticipant, false);
		text.isHtml(true);
		return text;
	}
	
	/**
	 * Wraps the padded RACI value in a 1x1 clickable dataset so that a click triggers the callback
	 * macro.
	 */
	private View getRaciView(ReportContent content, String sRACI, MatrixPosition matrixPosition) {

		Dataset dataset = new Dataset("");

		dataset.setCallback(this.idMacroCallBack);

		Dimension dimX = new Dimension("");
		Dimension dimY = new Dimension("");

		dimX.setSize(1);
		dimY.setSize(1);

		dataset.addDimension(dimX);
		dataset.addDimension(dimY);

		Text text = new Text(getValueRaciDisplay(matrixPosition.getColumnObject().getRoot(), sRACI), false);
		text.isHtml(true);
		dataset.addItem(text, "1,1");

		ItemRenderer ir = dataset.getItem("1,1").getItemRenderer();
		// The column ID comes first and the line ID second, matching the order Callback parses
		// into m_Org and m_current.
		ir.addParameter("callbackdata", matrixPosition.getColumnObject().getID() + this.sSeparator + matrixPosition.getLineObject().getID());
		
		int nbDataset = content.addDataset(dataset);

		View view = new View(nbDataset);
		view.addRenderer("~WCgdfMQqBzc1[table]");
		view.addParameter("borderWidth", "0");
		view.addParameter("tablewidth", "100%");
		view.addParameter("bgcolor",  "FFFFFF");
		view.addParameter("halign", "center");
		return view;
	}

	/**
	 * Return a view representing a cell of the table
	 * 
	 * @param content
	 *            report content the datasets are added to
	 * @param matrixPosition
	 *            position of the cell, with its column and line objects
	 * @return the RACI view, combined with the participant view when there
	 *         are participants
	 */
	protected View getTreeView(ReportContent content, MatrixPosition matrixPosition) {
		
		// Finds the link in the same order as getCellContent, so both output modes show the same
		// RACI code.
		String sRACI = "";
		MegaObject mRACI  = null;
		mRACI = getMegaObjectInCollection(matrixPosition.getLineObject(), matrixPosition.getColumnObject().getCollection(this.idMaeOrgUnitToOperation));
		if (mRACI == null) {
			mRACI = getMegaObjectInCollection(matrixPosition.getLineObject(), matrixPosition.getColumnObject().getCollection(this.idMaeOrgUnitToOrganizationalProcess));
			}
		if (mRACI == null) {
			mRACI = getMegaObjectInCollection(matrixPosition.getLineObject(), matrixPosition.getColumnObject().getCollection(this.idMaeOrgUnitToBusinessProcess));
		}
		sRACI = getValueRaci(mRACI, matrixPosition.getColumnObject(), matrixPosition.getLineObject());
		
		// Both datasets are added to content here, even when no participant view follows.
		View view = getRaciView(content, sRACI, matrixPosition);

		View view2 = getParticipantView(content, matrixPosition);
				
		View view3;
		// With participants, the two views become items 1 and 2 of a new dataset rendered as a
		// tree, with the RACI view in "1,1" and the participant view in "2,1".
		if (view2 == null) {
			view3 = view;
		} else {

			Dataset d3 = new Dataset("");
			Dimension dimX = new Dimension("");
			Dimension dimY = new Dimension("");

			dimY.setSize(1);

			d3.addDimension(dimX);
			d3.addDimension(dimY);

			// The X dimension has no size set; its two entries are added by index instead.
			dimX.addItem(new Text("", false), 1);

			d3.addItem(view, "1,1");

			dimX.addItem(new Text("", false), 2);

			d3.addItem(view2, "2,1");

			int nioba = content.addDataset(d3);

			view3 = new View(nioba);
			view3.addRenderer("~IFgdENQqBnl1[tree]");
		}

		return view3;
	}	

	/**
	 * Chooses between plain HTML cells (getCellContent) and nested clickable views (getTreeView);
	 * it is only ever set to true here.
	 */
	boolean																					isExcel = false;
	
	/**
	 * Builds the matrix. Columns are operations and then processes, and rows are org-units. Any
	 * exception is logged, and the model built so far is returned.
	 */
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> params, Analysis anal,
			Object meganalyData) {
		
		// The decision rests only on the text of anal.getDr() containing "XLS".
		if (anal.getDr().toString().contains("XLS")) isExcel = true;

		ReportContent mymodel = new ReportContent("");
		Dataset dataset = new Dataset("");
		Dimension dX = new Dimension("");
		Dimension dY = new Dimension("");

		try {
			// Calls the loadParameters of whichever listed subclass this instance is, or this
			// class's own; the collections must be filled before they are sized below.
			if (this instanceof OrgUnitRaciMatrixReport) {
				((OrgUnitRaciMatrixReport) this).loadParameters(root, params);
				}else{
				if (this instanceof OrgProcessRaciMatrixReport) {
					((OrgProcessRaciMatrixReport) this).loadParameters(root, params);
					}else{
					if (this instanceof BusinessProcessRaciMatrixReport) {
						((BusinessProcessRaciMatrixReport) this).loadParameters(root, params);
						}else{
						this.loadParameters(root, params);
						}	
					}
				}


			// For example, 2 operations, 1 process and 3 org-units give a 3 x 3 matrix.
			dX.setSize(operations.size() + organizationProcesses.size());
			dY.setSize(orgUnits.size());

			// Dimensions which will be used to display data.
			// The first dimension is on Operations and Processes
			// The second is on Organizational Units
			dataset.addDimension(dX);
			dataset.addDimension(dY);

			int pi = 0;

			List<MatrixPosition> le = new ArrayList<MatrixPosition>();

			// pi counts columns and carries on from the operations into the process loop, so in
			// the example the process gets pi = 2. pj counts rows for each column.
			for (Iterator iterator = operations.iterator(); iterator.hasNext();) {
				MegaObject operation = (MegaObject) iterator.next();
				dX.addItem(new MegaObjectProperty(operation
						.megaUnnamedField(), "Short Name"));
				// For each Operations
				int pj = 0;
				for (Iterator iterator2 = orgUnits.iterator(); iterator2
						.hasNext();) {
					MegaObject org = (MegaObject) iterator2.next();
					// Check that the currently selected org. unit
					// contains the operation
					if (isMegaObjectInCollection(operation, 
							org.getCollection(this.idMaeOrgUnitToOperation)
							)) {
						// The boolean records whether the org-unit links to the operation; a cell
						// is recorded either way.
						le.add(new MatrixPosition(pi, pj, true, org, operation, 1));
					} else {
						le.add(new MatrixPosition(pi, pj, false, org, operation, 1));
					}
					pj++;
				}
				pi++;
			}

			for (Iterator iterator = organizationProcesses.iterator(); iterator.hasNext();) {
				MegaObject process = (MegaObject) iterator.next();
				dX.addItem(new MegaObjectProperty(process
						.megaUnnamedField(), "Short Name"));
				// For each Processes
				int pj = 0;
				for (Iterator iterator2 = orgUnits.iterator(); iterator2
						.hasNext();) {
					MegaObject org = (MegaObject) iterator2.next();
					// Check that the currently selected org. unit
					// contains the process
					MegaObject zcClass = process.getClassObject();
					// A process of neither class gets a column header but no cell positions; pj
					// still advances, so row indexes stay aligned with orgUnits.
					if (zcClass.sameID(this.idMcOrganizationalProcess)) {
						if (isMegaObjectInCollection(process, 
								org.getCollection(this.idMaeOrgUnitToOrganizationalProcess)
								)) {
							le.add(new MatrixPosition(pi, pj, true, org, process, 2));
						} else {
							le.add(new MatrixPosition(pi, pj, false, org, process, 2));
						}
					}
					else if (zcClass.sameID(this.idMcBusinessProcess)) {
						if (isMegaObjectInCollection(process, 
								org.getCollection(this.idMaeOrgUnitToBusinessProcess)
								)) {
							le.add(new MatrixPosition(pi, pj, true, org, process, 2));
						} else {
							le.add(new MatrixPosition(pi, pj, false, org, process, 2));
						}
					}

					pj++;
				}
				pi++;
			}
			
			// Row headers are added in the same iteration order the loops above used for pj.
			for (Iterator iterator = orgUnits.iterator(); iterator.hasNext();) {
				MegaObject org = (MegaObject) iterator.next();
				dY.addItem(new MegaObjectProperty(org.megaUnnamedField(),
						"Short Name"));
			}

			// For each cell of the table :
			// - Set a default position of the cell 
			// - Set a renderer for the cell
			for (Iterator iterator = le.iterator(); iterator.hasNext();) {
				MatrixPosition mp = (MatrixPosition) iterator.next();
				if (mp != null) {
					Item item = null;
					// Cells are rendered only after all positions are collected; in tree mode,
					// each cell also adds its own datasets to mymodel.
					if (this.isExcel) {
						item = getCellContent(mp);
					}
					else {
						item = getTreeView(mymodel, mp);
					}
					// Converts the zero-based position to the dataset's one-based "x,y" key; in
					// the example, pi = 2 and pj = 0 give "3,1".
					dataset.addItem(item, String
							.valueOf(mp.x + 1)
							+ "," + String.valueOf(mp.y + 1));
				}
			}

			// The main dataset is added last, after the datasets that its cell views refer to.
			int idDataSet = mymodel.addDataset(dataset);

			View view = new View(idDataSet);
			view.addRenderer("~1FgdsOQqB5u1[verticaltexttable]");
			mymodel.addView(view);
		} catch (Exception e) {
			// The error is written to a logging session opened on root and closed again, so
			// nothing is thrown back to the caller.
			ErrorLogFormater elf = new ErrorLogFormater();
			elf.openSession(root);
			elf.addSessionInfo("Component", "(Java) BPMN : Raci Management : getReportContent");
			elf.logMessage("Report generation failed:");
			elf.logError(e);
			elf.closeSession();
		}
		return mymodel;
	}


}
