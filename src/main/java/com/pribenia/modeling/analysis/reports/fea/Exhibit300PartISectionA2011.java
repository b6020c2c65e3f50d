/*
 * Builds a form-style report for one investment object, or an empty one when that investment is
 * confidential. The investment is chosen by the last object ID found in the analysis parameters.
 * The report is filled with up to five tabular datasets (basic facts, description, external
 * references, contacts, PM qualifications), each wrapped in a View with the table renderer and
 * appended to the shared ReportContent in that order. Cells are addressed by "row,column" strings
 * counted from 1, inside dimensions sized beforehand. Some cells carry a "callbackdata" renderer
 * parameter holding an object's hex ID, and Callback uses such an ID to open that object's
 * properties dialog on a page chosen by its class.
 */
package com.pribenia.modeling.analysis.reports.fea;

import com.pribenia.modeling.analysis.AnalysisCallback;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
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
 * Serves both as the report generator and as the callback named by the contact and qualification
 * datasets it builds.
 */
public class Exhibit300PartISectionA2011 implements AnalysisReport,
		AnalysisCallback {

	/**
	 * Returns the report even on failure; the error log session spans the whole build so every
	 * failure is recorded with this report's component name.
	 */
	@Override
	public ReportContent getReportContent(MegaRoot root,
			Map<String, List<AnalysisParameter>> params, Object customParam) {

		// The session is opened before the try block so the finally clause can always close it.
		ErrorLogFormater errorLog = new ErrorLogFormater();
		errorLog.openSession(root);

		errorLog.addSessionInfo("Component",
				"FEA Exhibit 300 - 2011 : Part I - Section A");

		// Created outside the try so it can still be returned after an exception.
		ReportContent report = new ReportContent("");

		try {
			// Every parameter's values are walked, and id is overwritten each time, so only the
			// last object visited is kept; with several objects the choice depends on the map's
			// iteration order.
			String id = null;

			for (String s : params.keySet()) {
				Iterator itv = params.get(s).iterator();

				while (itv.hasNext()) {
					AnalysisParameter v = (AnalysisParameter) itv.next();

					// The cast through the raw ArrayList reinterprets the value list as
					// MegaObjects; a value of another type throws ClassCastException, which the
					// outer catch logs.
					for (MegaObject obj : (ArrayList<MegaObject>) (ArrayList) v.getValues()) {
						id = obj.megaField();
					}
				}
			}

			// This investment supplies the properties and collections used by every dataset below.
			MegaObject eafInvestment = root.getObjectFromID(id);

			// Verify if investment is confidential
			Boolean isConfidential = (Boolean) eafInvestment.invokeFunction(
					"isConfidential", new Object[]{"USERLEVEL"});

			// A confidential investment gets no views at all, so the caller receives an empty
			// ReportContent.
			if (isConfidential)
				System.out.println("The investment is confidentiel");
			else {
				// create dataset

				Dataset dataset = new Dataset("");

				Dimension rowDimension = new Dimension("");
				Dimension columnDimension = new Dimension("");

				// Seven rows by two columns: column 1 holds the question label, column 2 the
				// matching investment property, one row per question 1 to 7.
				rowDimension.setSize(7);
				columnDimension.setSize(2);

				dataset.addDimension(rowDimension);
				dataset.addDimension(columnDimension);

				// first cell
				dataset.addItem(new Text("1. Date of Submission: ", false),
						"1,1");

				// Reused for every property cell; each assignment creates a new
				// MegaObjectProperty, so cells added earlier are not affected.
				MegaObjectProperty item;

				// add a MegaObjectProperty to the data set

				item = new MegaObjectProperty(eafInvestment.megaField(),
						"~ufw)rC0qBbt0[Date of Submission]",
						"{ED70E3D4-4CF8-0CA5-FFFF-FFFFFFFFFFFF}");
				// Binds the cell to the investment through its megaField, so the table shows that
				// property's value rather than a copied string.
				dataset.addItem(item, "1,2");

				dataset.addItem(new Text("2. Agency: ", false), "2,1");

				// add a MegaObjectProperty to the data set

				item = new MegaObjectProperty(eafInvestment.megaField(),
						"~xZLnX1D33f51[Submitting Org-Unit]",
						"{ED70E3D4-4CF8-0CA5-FFFF-FFFFFFFFFFFF}");
				dataset.addItem(item, "2,2");

				dataset.addItem(new Text("3. Bureau: ", false), "3,1");

				// add a MegaObjectProperty to the data set

				item = new MegaObjectProperty(eafInvestment.megaField(),
						"~MImnjCjtBDv3[Submitting Bureau]",
						"{ED70E3D4-4CF8-0CA5-FFFF-FFFFFFFFFFFF}");

				dataset.addItem(item, "3,2");

				dataset.addItem(new Text("4. Name of this Capital Asset: ",
						false), "4,1");
				item = new MegaObjectProperty(eafInvestment.megaField(),
						"~Z20000000D60[Short Name]",
						"{ED70E3D4-4CF8-0CA5-FFFF-FFFFFFFFFFFF}");
				dataset.addItem(item, "4,2");

				dataset
						.addItem(
								new Text(
										"5. Unique Project (Investment) Identifier: "
												+ " (For IT investment only, see section 53. For all other, use agency ID system.)",
										false), "5,1");
				item = new MegaObjectProperty(eafInvestment.megaField(),
						"~xBDGdprXCDD0[Unique Project Identifier (UPI)]",
						"{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}");
				dataset.addItem(item, "5,2");

				// Read once and spliced three times into question 6, so all three mentions of the
				// fiscal year always agree.
				String fy = eafInvestment
						.getProp("~5mjcpzfyBzJ0[Investment Fiscal Year (FY)]");

				dataset
						.addItem(
								new Text("6. What kind of investment will this be in FY "
										+ fy
										+ "? "
										+ "(Please NOTE: Investments moving to O&M in FY "
										+ fy
										+ ", with Planning/Acquisition activities FY "
										+ fy
										+ " should not select O&M. These investments should indicate their current status.) ",
										false), "6,1");
				item = new MegaObjectProperty(eafInvestment.megaField(),
						"~41w4Ck2qBnx0[Investment Kind]",
						"{ED70E3D4-4CF8-0CA5-FFFF-FFFFFFFFFFFF}");
				dataset.addItem(item, "6,2");

				dataset.addItem(
						new Text(
								"7. What was the first budget year this investment was submitted to OMB? ",
								false), "7,1");
				item = new MegaObjectProperty(eafInvestment.megaField(),
						"~t0w4OD3qBbT1[First BY Date of Submission]",
						"{ED70E3D4-4CF8-0CA5-FFFF-FFFFFFFFFFFF}");
				dataset.addItem(item, "7,2");

				// set the dataset renderer
				View view = new View(report.addDataset(dataset));
				// Every view in this report uses this same table renderer identifier.
				view.addRenderer("~WCgdfMQqBzc1[table]");
				report.addView(view);

				// -----------------------
				// 8. description of the EAF
				// -----------------------

				Dataset dataset_description = new Dataset("");

				Dimension rowDimension2 = new Dimension("");
				Dimension columnDimension2 = new Dimension("");

				// Three rows in one column: the 8.a label, the investment's Comment property below
				// it, then the 8.b label, which has no answer cell.
				rowDimension2.setSize(3);
				columnDimension2.setSize(1);

				dataset_description.addDimension(rowDimension2);
				dataset_description.addDimension(columnDimension2);

				dataset_description
						.addItem(
								new Text(
										"8.a. Provide a brief summary and justification for this investment, including a brief description of how this closes in part or in whole an identified agency performance gap:",
										false), "1,1");

				item = new MegaObjectProperty(eafInvestment.megaField(),
						"~f10000000b20[Comment]",
						"{ED70E3D4-4CF8-0CA5-FFFF-FFFFFFFFFFFF}");
				dataset_description.addItem(item, "2,1");

				dataset_description
						.addItem(
								new Text(
										"8.b. Provide any links to relevant websites that would be useful to gain additional information on the investment "
												+ "including links to GAO and IG reports. \n For each link, provide a title of the content found at that link. ",
										false), "3,1");

				// set the second dataset renderer
				View view2 = new View(report.addDataset(dataset_description));
				view2.addRenderer("~WCgdfMQqBzc1[table]");
				report.addView(view2);

				// end of description of the EAF

				// -----------------------
				// External Reference
				// -----------------------
				Dataset datasetReference = new Dataset("");

				Dimension rowDimensionReference = new Dimension("");
				Dimension columnDimensionReference = new Dimension("");

				// Fetched with the same argument pair used for every collection in this method.
				MegaCollection externalReferences = eafInvestment
						.getCollection("~lMBAYIKF9P54[External Reference]",
								new Object[]{-1, "order"});

				// With no references no dataset or view is added, so the view that follows becomes
				// the third one instead of the fourth.
				if (externalReferences.size() > 0) {

					// One row more than there are references; for example 3 references give 4
					// rows, of which rows 1 to 3 are filled and row 4 stays empty.
					rowDimensionReference.setSize(externalReferences.size() + 1);
					columnDimensionReference.setSize(2);
					datasetReference.addDimension(rowDimensionReference);
					datasetReference.addDimension(columnDimensionReference);

					MegaObject externalReference = null;
					// The loop index is 0-based while the collection's get is 1-based and rows
					// start at 1, so t = 0 reads get(1) and fills cells "1,1" and "1,2".
					for (int t = 0; t < externalReferences.size(); t++) {
						externalReference = externalReferences
								.get(t + 1);
						item = new MegaObjectProperty(externalReference
								.megaField(), "~g20000000f60[GenericLocalName]",
								"{7830759A-3F40-00B2-FFFF-FFFFFFFFFFFF}");

						datasetReference.addItem(item, (t + 1) + "" + ","
								+ 1);

						item = new MegaObjectProperty(externalReference
								.megaField(), "~TvWvcgkGyi50[Extension]",
								"{7830759A-3F40-00B2-FFFF-FFFFFFFFFFFF}");

						datasetReference.addItem(item, (t + 1) + "" + ","
								+ 2);

					}

					// set the third dataset renderer
					View view3 = new View(report
							.addDataset(datasetReference));
					view3.addRenderer("~WCgdfMQqBzc1[table]");
					report.addView(view3);
				}

				// Begin Project Manager Details
				// -----------------------
				// 9. Did the Agency's
				// Executive/Investment
				// Committee approve this
				// request?
				// -----------------------

				Dataset dataset_project_manager_details = new Dataset("");

				Dimension rowDimension3 = new Dimension("");
				Dimension columnDimension3 = new Dimension("");

				// Rows 1 to 11 are used: question 9 and its two sub-questions, then a label and
				// name, phone and email for the manager (rows 4 to 7) and again for the owner
				// (rows 8 to 11).
				rowDimension3.setSize(12);
				columnDimension3.setSize(2);

				dataset_project_manager_details.addDimension(rowDimension3);
				dataset_project_manager_details
						.addDimension(columnDimension3);

				dataset_project_manager_details
						.addItem(
								new Text(
										"9. Did the Agency's Executive/Investment Committee approve this request? ",
										false), "1,1");

				// Stored as "0" or "1", which convertBooleanToYesNo turns into the displayed
				// answer.
				String isExecutiveApproved = eafInvestment
						.getProp("~U2w4dM3qBvk1[Executive-Investment Committee Approval]");
				
				
				   // The answer is wrapped in an HTML span with hover styling; it only renders as
				   // HTML because isHtml(true) is set on the next line.
				   Text txt_description = new Text("<span style=\"color:#000000\""
								+ " onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';style.cursor='hand';\""
								+ " onmouseout=\"style.color='#000000'; style.backgroundColor='';\">" 
								+ convertBooleanToYesNo(isExecutiveApproved) + "</span>", false);
	                txt_description.isHtml(true);
				
				dataset_project_manager_details.addItem(txt_description, "1,2");
				
				// The &nbsp; entities indent the sub-question, which needs the text marked as
				// HTML.
				Text txt =new Text("&nbsp;&nbsp;&nbsp; a. If \"yes,\" what was the date of this approval? ",
								false);
				txt.isHtml(true);
				
				dataset_project_manager_details.addItem(txt,
						"2,1");
				
				// The approval date cell 2,2 is filled only when the answer is "Yes"; for "No" or
				// an unrecognised value it stays empty.
				if(convertBooleanToYesNo(isExecutiveApproved).equals("Yes"))
				{
				item = new MegaObjectProperty(
						eafInvestment.megaField(),
						"~h3w4hQ3qBH32[Executive-Investment Committee Approval Date]",
						"{ED70E3D4-4CF8-0CA5-FFFF-FFFFFFFFFFFF}");
				dataset_project_manager_details.addItem(item, "2,2");
				}
				
				txt =new Text("&nbsp;&nbsp;&nbsp; b. Provide the date of the most recent or planned approved project charter. ",
						false);
				txt.isHtml(true);
				dataset_project_manager_details.addItem(txt,
						"3,1");
				// Same "Yes" condition as the approval date, so the charter date cell 3,2 is empty
				// whenever that one is.
				if(convertBooleanToYesNo(isExecutiveApproved).equals("Yes")){
					item = new MegaObjectProperty(
							eafInvestment.megaField(),
							"~yrvNpydsCTP4[Last Project Charter Date]",
							"{ED70E3D4-4CF8-0CA5-FFFF-FFFFFFFFFFFF}");

					dataset_project_manager_details.addItem(item, "3,2");
					}

				dataset_project_manager_details
						.addItem(
								new Text(
										"10.a. Contact information of Program/Project Manager? ",
										false), "4,1");
				// Both stay null when the investment has no manager or the manager has no linked
				// person; the name, phone, email and qualification cells test them.
				MegaObject projectManager = null;
				MegaObject personAssociated = null;

				MegaCollection projectManagers = eafInvestment.getCollection(
						"~E5RMZk6qB5X2[Program/Project Manager]",
						new Object[]{-1, "order"});
				if (projectManagers.size() > 0) {
					// Only the first manager, and below only its first person, are ever shown.
					projectManager = projectManagers.get(1);
					MegaCollection persons = projectManager.getType(null)
							.getCollection("~ZjRX0OOKni10[Person]",
									new Object[]{-1, "order"});
               
					if(persons.size()>0)
						personAssociated = persons.get(1);
				}
				
				// Cell 4,2 shows the investment's Program/Project Manager property, not a property
				// of the manager object itself.
				if(projectManager!=null) {
				item = new MegaObjectProperty(
						eafInvestment.megaField(),
						"~E5RMZk6qB5X2[Program/Project Manager]",
						"{ED70E3D4-4CF8-0CA5-FFFF-FFFFFFFFFFFF}");
				
				dataset_project_manager_details.addItem(item, "4,2");

				}
				dataset_project_manager_details.addItem(
						new Text("Name ", false), "5,1");

				// Confidentiality is checked per person, so a confidential person's name is masked
				// with asterisks even though the investment itself is visible.
				if (personAssociated!=null) {
					Boolean isConfidentialP = (Boolean) personAssociated
							.invokeFunction("isConfidential",
									new Object[]{"USERLEVEL"});
					
					if(isConfidentialP)
					   dataset_project_manager_details.addItem(
								new Text("*******", false), "5,2");
					else
					{
					item = new MegaObjectProperty(
							personAssociated.megaField(),
							"~Z20000000D60[Short Name]",
							"{7830759A-3F40-00B2-FFFF-FFFFFFFFFFFF}");

					dataset_project_manager_details.addItem(item, "5,2");
					}
					
				}

				dataset_project_manager_details.addItem(new Text(
						"Phone Number ", false), "6,1");
				if (personAssociated!=null) {
					
					Boolean isConfidentialP = (Boolean) personAssociated
							.invokeFunction("isConfidential",
									new Object[]{"USERLEVEL"});
					
					if(isConfidentialP)
						dataset_project_manager_details.addItem(
								new Text("*******", false), "6,2");
					else
					{
				
					item = new MegaObjectProperty(
							personAssociated.megaField(),
							"~)6RMgT6qBDi1[Phone Number]",
							"{7830759A-3F40-00B2-FFFF-FFFFFFFFFFFF}");

					dataset_project_manager_details.addItem(item, "6,2");
					}
				}

				dataset_project_manager_details
						.addItem(new Text("Email ", false), "7,1");
				if (personAssociated!=null) {
					
					Boolean isConfidentialP = (Boolean) personAssociated
							.invokeFunction("isConfidential",
									new Object[]{"USERLEVEL"});
					
					if(isConfidentialP)
						dataset_project_manager_details.addItem(
								new Text("*******", false), "7,2");
					else
					{
					item = new MegaObjectProperty(
							personAssociated.megaField(),
							"~Sy64inney0Y5[E-mail]",
							"{7830759A-3F40-00B2-FFFF-FFFFFFFFFFFF}");

					dataset_project_manager_details.addItem(item, "7,2");
					}
				}

				// Section 10b
				dataset_project_manager_details
						.addItem(
								new Text("10.b. Contact information of Owner ",
										false), "8,1");

				// Same pattern as the manager: first owner, then its first linked person, both
				// null when absent.
				MegaObject businessFunction = null;
				MegaObject owner = null;

				MegaCollection businessFunctions = eafInvestment
						.getCollection("~ltvN8CesCzo4[Business Function Owner]",
								new Object[]{-1, "order"});
                
				if (businessFunctions.size() > 0) {
					businessFunction = businessFunctions
							.get(1);
					MegaCollection persons = businessFunction.getType(null)
							.getCollection("~ZjRX0OOKni10[Person]",
									new Object[]{-1, "order"});
					if(persons.size()>0)
						 owner = persons.get(1);
				}
				
				if(businessFunction!=null) {
				item = new MegaObjectProperty(
						eafInvestment.megaField(),
						"~ltvN8CesCzo4[Business Function Owner]",
						"{ED70E3D4-4CF8-0CA5-FFFF-FFFFFFFFFFFF}");
				
				dataset_project_manager_details.addItem(item, "8,2");

				}
				dataset_project_manager_details.addItem(new Text("Name ",
						false), "9,1");

				// Rows 9 to 11 mirror rows 5 to 7, masking each field separately when the owner is
				// confidential.
				if (owner!=null) {
					
					Boolean isConfidentialP = (Boolean) owner
							.invokeFunction("isConfidential",
									new Object[]{"USERLEVEL"});
					
					if(isConfidentialP)
						   dataset_project_manager_details.addItem(
									new Text("*******", false), "9,2");	
					
					else
					{
					item = new MegaObjectProperty(owner.megaField(),
							"~Z20000000D60[Short Name]",
							"{7830759A-3F40-00B2-FFFF-FFFFFFFFFFFF}");

					dataset_project_manager_details.addItem(item, "9,2");
					}
				}

				dataset_project_manager_details.addItem(new Text(
						"Phone Number ", false), "10,1");
				
				if (owner!=null) {
				
					Boolean isConfidentialP = (Boolean) owner
							.invokeFunction("isConfidential",
									new Object[]{"USERLEVEL"});
					
					if(isConfidentialP)
						   dataset_project_manager_details.addItem(
									new Text("*******", false), "10,2");
					
					else
					{
					item = new MegaObjectProperty(owner.megaField(),
							"~)6RMgT6qBDi1[Phone Number]",
							"{7830759A-3F40-00B2-FFFF-FFFFFFFFFFFF}");

					dataset_project_manager_details.addItem(item, "10,2");
					}
				}

				dataset_project_manager_details.addItem(
						new Text("Email ", false), "11,1");
				if (owner!=null) {
					
					Boolean isConfidentialP = (Boolean) owner
							.invokeFunction("isConfidential",
									new Object[]{"USERLEVEL"});
					
					if(isConfidentialP)
						   dataset_project_manager_details.addItem(
									new Text("*******", false), "11,2");
					
					else
					{
					item = new MegaObjectProperty(owner.megaField(),
							"~Sy64inney0Y5[E-mail]",
							"{7830759A-3F40-00B2-FFFF-FFFFFFFFFFFF}");
				
					dataset_project_manager_details.addItem(item, "11,2");
					}
				}
				// Visits column 2 of rows 1 to 10; getItem returns null for cells never filled,
				// which are skipped.
				for(int g =1;g<11;g++) {
				if(dataset_project_manager_details
						.getItem(g+""+","+2)!=null)
				{
					// Only cell 1,2 gets the investment's hex ID, so Callback opens a dialog for
					// it; every other filled cell gets an empty string, which Callback ignores.
					if(g==1)
					dataset_project_manager_details
						.getItem(g+""+","+2).getItemRenderer().addParameter("callbackdata",
								eafInvestment.getProp("~H20000000550[_HexaIdAbs]"));
					else
						dataset_project_manager_details
						.getItem(g+""+","+2).getItemRenderer().addParameter("callbackdata",
								"");	
				}
				}
				// Names the macro invoked for this dataset's cells; the qualifications dataset
				// below uses the same macro.
				dataset_project_manager_details.setCallback("~T50n9JCTDjp3[Macro - Exhibit300 Part I Section A Callback]");

				View viewpm = new View(report
						.addDataset(dataset_project_manager_details));
				viewpm.addRenderer("~WCgdfMQqBzc1[table]");
				report.addView(viewpm);

				// end of project manager details

				// ------------- section 11:What project management
				// qualifications does the Project Manager have?_____________

				Dataset dataset_project_manager_qualifications = new Dataset("");

				Dimension rowDimension4 = new Dimension("");
				Dimension columnDimension4 = new Dimension("");

				// One row: the question in 1,1 and a single answer cell in 1,2.
				rowDimension4.setSize(1);
				columnDimension4.setSize(2);

				dataset_project_manager_qualifications.addDimension(rowDimension4);
				dataset_project_manager_qualifications
						.addDimension(columnDimension4);

				Text txt_question = new Text(
						"<span style=\"cursor : text;\">11. What project management qualifications does the Project Manager have? (choose only one per FAC-P/PM or DAWIA)</span>",
						false);
				txt_question.isHtml(true);
				
				

				dataset_project_manager_qualifications.addItem(txt_question, "1,1");

				// Cell 1,2 is always filled by exactly one branch: the person's qualifications or
				// a mask when a person exists, otherwise a prompt to add persons when only the
				// manager exists, otherwise a prompt to add the manager.
				if (personAssociated!=null) {
					
					
					Boolean isConfidentialP = (Boolean) personAssociated
							.invokeFunction("isConfidential",
									new Object[]{"USERLEVEL"});
					
					if(isConfidentialP)
						   dataset_project_manager_qualifications.addItem(
									new Text("*******", false), "1,2");
					
					else
					{
					   // The attribute is formatted as HTML before being wrapped in the hover
					   // span, so markup in its value is rendered rather than escaped.
					   Text txt_qualifications = new Text("<span style=\"color:#000000\""
								+ " onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';style.cursor='hand';\""
								+ " onmouseout=\"style.color='#000000'; style.backgroundColor='';\">"
								+ personAssociated
										.getAttribute(
												"~V(IEM65qBzY1[Project Management Qualifications of the Project Manager]")
										.getFormated("html", "") + "</span>",
								false);
				           txt_qualifications.isHtml(true);
				           dataset_project_manager_qualifications
							.addItem(txt_qualifications, "1,2");
					}
				} else {
					if(projectManager != null)
					{
					Text txt_prompt = new Text("<span style=\"color:#2256a4\" "
							+ "onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';style.cursor='hand';\" "
							+ "onmouseout=\"style.color='#2256a4'; style.backgroundColor='';\">"
							+ "[Add: Persons...]</span>", false);
					
					txt_prompt.isHtml(true);
					dataset_project_manager_qualifications
							.addItem(txt_prompt, "1,2");
					}
					else {
						Text txt_prompt = new Text("<span style=\"color:#2256a4\" "
								+ "onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';style.cursor='hand';\" "
								+ "onmouseout=\"style.color='#2256a4'; style.backgroundColor='';\">"
								+ "[Add: Project Manager information...]</span>", false);
						
						txt_prompt.isHtml(true);
						dataset_project_manager_qualifications
								.addItem(txt_prompt, "1,2");	
						
					}
	

				}

				// The question cell gets empty callback data so acting on it opens nothing.
				dataset_project_manager_qualifications.getItem("1,1").getItemRenderer().addParameter("callbackdata","");
				// The callback target follows the same order as the branches above: the person if
				// found, else the manager, else the investment, so the ID always matches what cell
				// 1,2 displays.
				if(personAssociated !=null)
				dataset_project_manager_qualifications.getItem("1,2").getItemRenderer().addParameter("callbackdata",personAssociated.getProp("~H20000000550[_HexaIdAbs]"));
				else if(projectManager != null) 	
					dataset_project_manager_qualifications.getItem("1,2").getItemRenderer().addParameter("callbackdata",projectManager.getProp("~H20000000550[_HexaIdAbs]"));
				else
					dataset_project_manager_qualifications.getItem("1,2").getItemRenderer().addParameter("callbackdata",eafInvestment.getProp("~H20000000550[_HexaIdAbs]"));
				dataset_project_manager_qualifications.setCallback("~T50n9JCTDjp3[Macro - Exhibit300 Part I Section A Callback]");
				View viewpmq = new View(report
						.addDataset(dataset_project_manager_qualifications));
				viewpmq.addRenderer("~WCgdfMQqBzc1[table]");
				report.addView(viewpmq);

				// end of project manager qualification
			}
		} catch (Exception e) {
			// On failure the report is still returned, holding whatever views were added before
			// the exception. The log session is closed on every path.
			errorLog.logMessage("Report generation failed:");
			errorLog.logError(e);
		} finally {
			errorLog.closeSession();
		}
		// Returned on success, on confidentiality and after a logged exception alike.
		return report;
	}

	/**
	 * Returns str unchanged; its only effect is opening a properties dialog when callback data is
	 * non-empty.
	 */
	public String Callback(MegaRoot root, String str,
			MegaCollection megaCollection, MegaCollection megaCollection1,
			Object objCallBackData) {
	
		// The empty string written into most callback cells by getReportContent lands here and
		// results in no action.
		if (!objCallBackData.equals("")) {
			// The callback data is a hex ID written by getReportContent, resolved back to its
			// object in the same repository.
			MegaObject objSelected = root.getObjectFromID(objCallBackData);
			
			// open the properties dialog on the page matching the object's class
			if (objSelected.getType(null).getClassObject().sameID("4572458C31510001"))
			{
				// Objects of the first class ID open on one properties page and objects of the
				// second class ID on another.
				objSelected.invokeMethod("PropertiesDialog",
						new Object[]{"ActivePage={DE76DD5D-4D00-072C-FFFF-FFFFFFFFFFFF}"});
			} else if (objSelected.getType(null).getClassObject().sameID(
					"B1EDB2562C140173"))
			{
				objSelected.invokeMethod("PropertiesDialog",
						new Object[]{"ActivePage={8C5C8313-3BA8-004C-FFFF-FFFFFFFFFFFF}"});
			}

			else {
				// All other classes, the investment included, open on the page whose ID matches
				// the one passed to most investment property cells.
				objSelected.invokeMethod("PropertiesDialog",
						new Object[]{"ActivePage={ED70E3D4-4CF8-0CA5-FFFF-FFFFFFFFFFFF}"});

			}
		}

		return str;
	}
	
	/**
	 * Maps "0" to "No" and "1" to "Yes"; any other string gives "", so callers comparing with
	 * "Yes" treat it as not approved. A null value throws NullPointerException, which the caller's
	 * catch logs.
	 */
	private String convertBooleanToYesNo(String val)
	{
		String result = "";
		
		if(val.equals("0"))
			result = "No";
		else if(val.equals("1"))
			result="Yes";
		
		return result;
	}
}
