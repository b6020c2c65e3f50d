/*
 * Turns one selected investment into report content for the Exhibit 300 Part I Section C form. The
 * content holds an intro text table, a contract table with one row per linked contract, a
 * one-column earned value explanation table and a seven-row acquisition questionnaire.
 * getReportContent reads the investment id from the parameter map and resolves the object through
 * the root. Unless that investment is confidential at user level, it fills four datasets whose
 * cells are keyed by "row,column" strings and wraps each dataset in a table view. Contract and
 * contracting officer cells are masked with asterisks when the object itself is confidential. An
 * error log session frames the whole run and is closed on both the normal path and the exception
 * path.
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
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as both report builder and callback target; it declares no fields, so each call works
 * only on its own arguments and locals.
 */
public class Exhibit300PartISectionC implements AnalysisReport, AnalysisCallback {

	/**
	 * Returns the content even after a failure: an exception from lookup or building is logged,
	 * and any datasets and views added before it stay in the returned content. userData is never
	 * read.
	 */
	public ReportContent getReportContent(MegaRoot root,
			Map<String, List<AnalysisParameter>> parameters, Object userData) {
		// creating the error formater
		final ErrorLogFormater formater = new ErrorLogFormater();
		// The session opened here must be closed on every exit; both the try body and the catch
		// handler call closeSession, so any new early return would need its own close.
		formater.openSession(root);
		formater.addSessionInfo("Component", "FEA Exhibit 300 : Part I - Section C");
		// The empty string only feeds the ReportContent constructor and is not used again.
		String param = "";
		// creating the report content
		ReportContent content = new ReportContent(param);
		try {

			// Capturing the selected investment
			String strInv = null;

			// Every value of every parameter under every key is visited, and each one overwrites
			// strInv, so with several selected objects the last one visited decides the
			// investment.
			final Set<String> keySet = parameters.keySet();

			// looping on all parameterized values to get them from the instigator object
			for (final String key : keySet) {

				// loops on all AnalysisParamter of the Set
				for (final AnalysisParameter parameter : parameters.get(key)) {

					// loop on all parameter values.
					for (final MegaObject investment : (ArrayList<MegaObject>) (ArrayList) parameter.getValues()) {
						// megaField gives the identifier string that getObjectFromID below turns
						// back into an object.
						strInv = investment.megaField();
					}
				}
			}
			// *******************************************
			// Creation de l'objet a partir de l'id passe en parametre
			MegaObject inv = root.getObjectFromID(strInv);

			// *******************************************
			// verify the object is confidential
			boolean isConf = (Boolean) inv.invokeFunction("isConfidential", new Object[] { "USERLEVEL" });

			// For a confidential investment nothing is added to content, so the caller gets an
			// empty report and only a console line marks the case.
			if (isConf) {
				// *******************************************
				// Write the sentence if true
				System.out.println("The investment is confidentiel");
			} else {
				// Exhibit 300 : Part I - Section C : ROW 1: Intro Text
				Dataset dataset = new Dataset("");

				// Dimension
				Dimension dim = new Dimension("");
				// Two dimensions of size 1 make a single-cell grid, one row by one column, whose
				// only key is "1,1".
				Dimension dim1 = new Dimension("");
				dim.setSize(1);
				dim1.setSize(1);

				// Add Dimension to Dataset
				dataset.addDimension(dim);
				dataset.addDimension(dim1);

				// Add Items
				Text text = new Text("1. Complete the table for all (including all non-Federal) contracts and/or task orders currently in place or planned for this investment. "
						+ " Total Value should include all option years for each contract.  Contracts and/or task orders completed do not need to be included. ",
						false);

				// Cell keys are 1-based "row,column" strings in the order the dimensions were
				// added, so "1,1" is the first row of the first column.
				dataset.addItem(text, "1,1");
				// addDataset returns the number that View needs to point at this dataset, so a
				// dataset must be added before its view is built.
				int newView = content.addDataset(dataset);
				View view = new View(newView);

				// Add renderer regardless dimensions
				view.addRenderer("~WCgdfMQqBzc1[table]");

				// add view to the report content.
				content.addView(view);

				// Exhibit 300: Part I Section C ROW 2 : contract table
				Dataset dataset2 = new Dataset("");

				// Dimension for exhibit300 table
				Dimension dim4 = new Dimension("");
				// dim4 becomes the row dimension and dim5 the column dimension because dim4 is
				// added first; that order decides which half of each "row,column" key means what.
				Dimension dim5 = new Dimension("");
				
				// Contracts linked to the investment
				String type = "~SHaCiaJsBXL1[Acquisition and Contract]";

				// rows
				MegaCollection contrats = inv.getCollection(type, new Object[] { -1, "order" });
				// With no linked contracts size is 0, the loop below never runs, and the table
				// gets no data rows. The arguments -1 and "order" are the same ones used later for
				// the officer and person collections.
				int size = contrats.count();
				dim4.setSize(size);

				// Add Dimension to Dataset
				dataset2.addDimension(dim4);

				// Columns
				dim5.setSize(17);

				dataset2.addDimension(dim5);

				// *******************************************
				// Add Items ro the dimensions
				// Headers
				dim5.addItem(new Text("Contract or Task Order Number", false));
				dim5.addItem(new Text("Type of Contract/ Task Order (In accordance with FAR Part 16)", false));
				dim5.addItem(new Text("Has the contract been awarded (Y/N)", false));
				dim5.addItem(new Text("If so what is the date of the award? If not, what is the planned award date?",
						false));
				dim5.addItem(new Text("Start date of Contract/ Task Order ", false));
				dim5.addItem(new Text("End date of Contract/ Task Order", false));
				dim5.addItem(new Text("Total Value of Contract/ Task Order ($M) ", false));
				dim5.addItem(new Text("Is this an Interagency Acquisition? (Y/N)", false));
				dim5.addItem(new Text("Is it performance based? (Y/N)", false));
				dim5.addItem(new Text("Competitively awarded? (Y/N) ", false));
				dim5.addItem(new Text("What, if any, alternative financing option is being used? (ESPC, UESC, EUL, N/A)",
						false));
				dim5.addItem(new Text("Is EVM in the contract? (Y/N)", false));
				dim5.addItem(new Text("Does the contract include the required security & privacy clauses? (Y/N)", false));
				dim5.addItem(new Text("Name of CO ", false));
				dim5.addItem(new Text("CO Contact information (phone/email)", false));
				dim5.addItem(new Text("Contracting Officer FAC-C or DAWIA Certification Level (Level 1, 2, 3, N/A)",
						false));
				dim5.addItem(new Text("If N/A, has the agency determined the CO assigned has the competencies and skills necessary to support this acquisition? (Y/N) ",
						false));

				// Collection items are fetched 1-based, so i runs from 1 to size inclusive and
				// doubles as the row number; for the third contract the seventh column key is "3"
				// + "," + 7, giving "3,7".
				MegaObject contrat;
				// looping on number of contract tasks order
				for (int i = 1; i < size + 1; i++) {
					// take the metaobject contract or task order
					contrat = contrats.item(i);

					// check if we have permission confidential or not
					isConf = (Boolean) contrat.invokeFunction("isConfidential", new Object[] { "USERLEVEL" });

					// *******************************************
					// Value or Confidential for 1st column
					if (isConf) {
						// A confidential contract gets the mask in each of its own columns 1 to 13
						// and 17, while the officer columns 14 to 16 depend only on the officer's
						// own confidentiality.
						dataset2.addItem(new Text("*******", false), i + "," + 1);
					} else {
						// Each MegaObjectProperty carries the object id, the attribute to show and
						// a third identifier string. Every contract column passes the same third
						// string, the officer columns pass another, and the investment rows a
						// third one.
						MegaObjectProperty co = new MegaObjectProperty(contrat.megaField(),
								"~CGaCFdJsBDs1[Contract or Task Order Number]", "{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}");
						dataset2.addItem(co, i + "," + 1);
					}

					// *******************************************
					// Value or Confidential for 2nd column
					if (isConf) {
						dataset2.addItem(new Text("*******", false), i + "," + 2);
					} else {
						MegaObjectProperty co = new MegaObjectProperty(contrat.megaField(),
								"~tHaCndJsBnw1[Type of Contract/Task Order]", "{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}");
						dataset2.addItem(co, i + "," + 2);
					}

					// *******************************************
					// Value or Confidential for 3rd column
					if (isConf) {
						dataset2.addItem(new Text("*******", false), i + "," + 3);
					} else {
						MegaObjectProperty co = new MegaObjectProperty(contrat.megaField(),
								"~9JaC8tJsBzn2[Contract Awarded]", "{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}");
						dataset2.addItem(co, i + "," + 3);
					}

					// *******************************************
					// Value or Confidential for 4th column
					if (isConf) {
						dataset2.addItem(new Text("*******", false), i + "," + 4);
					} else {
						MegaObjectProperty co = new MegaObjectProperty(contrat.megaField(),
								"~SHaCxtJsBzt2[Date or Planned Date of the Contract Award]",
								"{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}");
						dataset2.addItem(co, i + "," + 4);
					}

					// *******************************************
					// Value or Confidential for 5th column
					if (isConf) {
						dataset2.addItem(new Text("*******", false), i + "," + 5);
					} else {
						MegaObjectProperty co = new MegaObjectProperty(contrat.megaField(),
								"~)JaCduJsBL)2[Start Date of Contract/Task Order]",
								"{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}");
						dataset2.addItem(co, i + "," + 5);
					}

					// *******************************************
					// Value or Confidential for 6th column
					if (isConf) {
						dataset2.addItem(new Text("*******", false), i + "," + 6);
					} else {
						MegaObjectProperty co = new MegaObjectProperty(contrat.megaField(),
								"~6JaCYvJsB183[End Date of Contract/Task Order]",
								"{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}");
						dataset2.addItem(co, i + "," + 6);
					}

					// *******************************************
					// Value or Confidential for 7th column
					if (isConf) {
						dataset2.addItem(new Text("*******", false), i + "," + 7);
					} else {
						MegaObjectProperty co = new MegaObjectProperty(contrat.megaField(),
								"~sHaCKwJsBvF3[Total Value of Contract ($M)]",
								"{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}");
						dataset2.addItem(co, i + "," + 7);
					}

					// *******************************************
					// Value or Confidential for 8th column
					if (isConf) {
						dataset2.addItem(new Text("*******", false), i + "," + 8);
					} else {
						MegaObjectProperty co = new MegaObjectProperty(contrat.megaField(),
								"~RJaCewJsBvK3[Interagency Acquisition]", "{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}");
						dataset2.addItem(co, i + "," + 8);
					}

					// *******************************************
					// Value or Confidential for 9th column
					if (isConf) {
						dataset2.addItem(new Text("*******", false), i + "," + 9);
					} else {
						MegaObjectProperty co = new MegaObjectProperty(contrat.megaField(),
								"~nIaC(xJsBvS3[Contract is Performanced Based]",
								"{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}");
						dataset2.addItem(co, i + "," + 9);
					}

					// *******************************************
					// Value or Confidential for 10th column
					if (isConf) {
						dataset2.addItem(new Text("*******", false), i + "," + 10);
					} else {
						MegaObjectProperty co = new MegaObjectProperty(contrat.megaField(),
								"~NGaCIyJsBvX3[Contract is Competitively Awarded]",
								"{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}");
						dataset2.addItem(co, i + "," + 10);
					}

					// *******************************************
					// Value or Confidential for 11th column
					if (isConf) {
						dataset2.addItem(new Text("*******", false), i + "," + 11);
					} else {
						MegaObjectProperty co = new MegaObjectProperty(contrat.megaField(),
								"~QIaC5zJsBvc3[Alternative Financing Option]",
								"{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}");
						dataset2.addItem(co, i + "," + 11);
					}

					// *******************************************
					// Value or Confidential for 12th column
					if (isConf) {
						dataset2.addItem(new Text("*******", false), i + "," + 12);
					} else {
						MegaObjectProperty co = new MegaObjectProperty(contrat.megaField(),
								"~hIaCT(JsBL24[EVM in the Contract]", "{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}");
						dataset2.addItem(co, i + "," + 12);
					}

					// *******************************************
					// Value or Confidential for 13th column
					if (isConf) {
						dataset2.addItem(new Text("*******", false), i + "," + 13);
					} else {
						MegaObjectProperty co = new MegaObjectProperty(contrat.megaField(),
								"~DGaCl(JsBL74[Includes the Required Security & Privacy Clauses]",
								"{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}");
						dataset2.addItem(co, i + "," + 13);
					}

					// *******************************************
					// Contracting Officer columns (14th to 16th)
					MegaCollection COColl = contrat.getCollection("~SHaCKSKsBz46[Contracting Officer]",
							new Object[] { -1, "order" });

					// Only the first contracting officer is used; when a contract has none,
					// columns 14 to 16 get no item for that row.
					if (COColl.count() > 0) {
						// The officer item is followed through getType(null) to its Person
						// collection, and again only the first person is read; without a person
						// the three officer columns also stay empty.
						MegaCollection personColl = COColl.item(1).getType(null).getCollection("~ZjRX0OOKni10[Person]",
								new Object[] { -1, "order" });

						if (personColl.count() > 0) {
							MegaObject CO = personColl.item(1);

							// *******************************************
							// Value or Confidential for 14th column
							// Check if the object is confidential or not
							boolean isItConf = (Boolean) CO.invokeFunction("isConfidential", new Object[] { "USERLEVEL" });
							// isItConf is judged on the person, independently of the contract's
							// isConf, so a visible contract can show a masked officer and the
							// other way round.
							if (isItConf) {
								dataset2.addItem(new Text("*******", false), i + "," + 14);
							} else {

								MegaObjectProperty co = new MegaObjectProperty(CO.megaField(),
										"~g20000000f60[Generic Local name]",
										"{7830759A-3F40-00B2-FFFF-FFFFFFFFFFFF}");
								dataset2.addItem(co, i + "," + 14);
							}

							// *******************************************
							// Value or Confidential for 15th column
							// *******************************************
							if (isItConf) {
								// Column 15 receives three items under the same key: phone, a line
								// break text, then email. For a masked officer it therefore holds
								// two mask texts around the break.
								dataset2.addItem(new Text("*******", false), i + "," + 15);
							} else {
								MegaObjectProperty phoneNumber = new MegaObjectProperty(CO.megaField(),
										"~)6RMgT6qBDi1[Phone Number]",
										"{7830759A-3F40-00B2-FFFF-FFFFFFFFFFFF}");
								dataset2.addItem(phoneNumber, i + "," + 15);
							}

							// add a breaking line
							Text breakLine = new Text(" <br> ", false);
							dataset2.addItem(breakLine, i + "," + 15);

							// *******************************************
							// Column 15 : add the Contracting Officer contact email
							// after the phone number
							// *******************************************
							if (isItConf) {
								dataset2.addItem(new Text("*******", false), i + "," + 15);
							} else {
								MegaObjectProperty email = new MegaObjectProperty(CO.megaField(),
										"~Sy64inney0Y5[E-mail]", "{7830759A-3F40-00B2-FFFF-FFFFFFFFFFFF}");
								dataset2.addItem(email, i + "," + 15);
							}

							// *******************************************
							// Value or Confidential for 16th column
							// *******************************************
							if (isItConf) {
								dataset2.addItem(new Text("*******", false), i + "," + 16);
							} else {
								MegaObjectProperty certificationLevel = new MegaObjectProperty(CO.megaField(),
										"~zGaCDQKsBfh5[FAC-C or DAWIA Certification Level]",
										"{7830759A-3F40-00B2-FFFF-FFFFFFFFFFFF}");
								dataset2.addItem(certificationLevel, i + "," + 16);
							}
						}
					}
					// *******************************************
					// Value or Confidential for 17th column
					// *******************************************
					if (isConf) {
						// Column 17 uses the contract's isConf again and is reached after the
						// officer block whether or not an officer or person was found.
						dataset2.addItem(new Text("*******", false), i + "," + 17);
					} else {
						// *******************************************
						MegaObjectProperty co = new MegaObjectProperty(contrat.megaField(),
								"~BIaCqUKsBvD6[The CO Has the Necessary Skills]",
								"{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}");
						dataset2.addItem(co, i + "," + 17);
					}
				}

				// *******************************************
				// Display it
				final int newView2 = content.addDataset(dataset2);
				View view2 = new View(newView2);

				// we render it as table
				view2.addRenderer("~WCgdfMQqBzc1[table]");

				// add extra text to header line
				Text htmlText = new Text("<div style=\"float:left\"><b>Contracts/Task Orders Table: </b></div>"
						+ "<div style=\"float:right\">* Costs in millions </div>", false);
				// isHtml(true) marks the div markup as HTML.
				htmlText.isHtml(true);
				// The header text is added to content before view2 is, so in the content's
				// sequence it comes ahead of the contract table.
				content.addText(htmlText);

				// Finally, add view to content
				content.addView(view2);

				// ***************************************************
				// Exhibit 300 : Part I Section C ROW 3
				// ***************************************************
				Dataset dataset3 = new Dataset("");
				// Dimension
				Dimension dim6 = new Dimension("");
				Dimension dim7 = new Dimension("");
				// dataset3 is 2 rows by 1 column: the question text goes in "1,1" and the
				// investment's explanation attribute goes below it in "2,1".
				dim6.setSize(2);
				dim7.setSize(1);
				dataset3.addDimension(dim6);
				dataset3.addDimension(dim7);

				// *******************************************
				// ROW1
				// *******************************************
				// add Item in it
				Text textE = new Text(
						"2. If earned value is not required or will not be a contract requirement for any of the contracts or task orders above, explain why:",
						false);
				dataset3.addItem(textE, "1,1");

				// *******************************************
				// ROW2
				// *******************************************
				MegaObjectProperty megaObject = new MegaObjectProperty(inv.megaField(),
						"~0GaCe3KsBnY4[Earned Value not Required Explanation]", "{CC49CA53-4BCE-0184-FFFF-FFFFFFFFFFFF}");
				dataset3.addItem(megaObject, "2,1");

				int newView3 = content.addDataset(dataset3);
				View view3 = new View(newView3);

				// we render it as table
				view3.addRenderer("~WCgdfMQqBzc1[table]");

				// add view to content
				content.addView(view3);

				// ***************************************************
				// ***************************************************
				// Exhibit 300 : Part I Section C ROW 4
				// ***************************************************
				// ***************************************************
				Dataset dataset4 = new Dataset("");
				// Dimension
				Dimension dim8 = new Dimension("");
				Dimension dim9 = new Dimension("");
				// dataset4 is a 7 by 2 grid: column 1 holds each question and column 2 the
				// investment's answer, and some answer cells are left empty depending on earlier
				// answers.
				dim8.setSize(7);
				dim9.setSize(2);
				dataset4.addDimension(dim8);
				dataset4.addDimension(dim9);

				// *******************************************
				// Add Row 1
				// *******************************************
				// ROW1
				Text section508Question = new Text("3. Do the contracts ensure Section 508 compliance? ", false);
				dataset4.addItem(section508Question, "1,1");

				// ROW1 Column2
				MegaObjectProperty boolProp = new MegaObjectProperty(inv.megaField(),
						"~uIaC35KsBXe4[Ensures Section 508 Compliance]", "{CC49CA53-4BCE-0184-FFFF-FFFFFFFFFFFF}");
				dataset4.addItem(boolProp, "1,2");

				// *******************************************
				// Add Row 2
				// *******************************************
				// ROW2
				Text section508DetailsQuestion = new Text("&nbsp;&nbsp;&nbsp; a. Explain why not or how this is being done? ", false);
				// The &nbsp; entities indent the sub-questions: three for lettered items and six
				// for the numbered items beneath them.
				dataset4.addItem(section508DetailsQuestion, "2,1");
				// ROW2 Column2
				MegaObjectProperty txtProp = new MegaObjectProperty(inv.megaField(),
						"~MXWQRRNsBvM0[Section 508 Compliance Details]", "{CC49CA53-4BCE-0184-FFFF-FFFFFFFFFFFF}");
				dataset4.addItem(txtProp, "2,2");

				// *******************************************
				// Add Row 3
				// *******************************************
				// ROW3
				Text acquisitionPlanQuestion = new Text(
						"4. Is there an acquisition plan which reflects the requirements of FAR Subpart 7.1 and has been approved in accordance with agency requirements? ",
						false);
				dataset4.addItem(acquisitionPlanQuestion, "3,1");

				// ROW3 Column2
				// Convert to Yes/No
				String prop1 = "~OIaCv6KsB5)4[Acquisition Plan Conforming the FAR SubPart 7.1 Requirements]";
				// The converted string only chooses which follow-up rows get answers; the cell
				// itself shows the property through MegaObjectProperty. "1" becomes "Yes" and row
				// 4 gets the date; "0" becomes "No" and row 6 gets its answer; any other value
				// becomes "" and fills neither.
				String acquisitionPlanConfStr = convertBooleanToYesNo(inv.getProp(prop1));
				// Display it
				MegaObjectProperty acquisitionPlanProp = new MegaObjectProperty(inv.megaField(), prop1,
						"{CC49CA53-4BCE-0184-FFFF-FFFFFFFFFFFF}");
				dataset4.addItem(acquisitionPlanProp, "3,2");

				// *******************************************
				// Add Row 4
				// *******************************************
				// ROW4
				Text acquisitionPlanDateQuestion = new Text("&nbsp;&nbsp;&nbsp; a. If \"yes,\" what is the date? ", false);
				dataset4.addItem(acquisitionPlanDateQuestion, "4,1");
				// ROW4 Column2
				if (acquisitionPlanConfStr.equalsIgnoreCase("Yes")) {
					MegaObjectProperty acquisitionPlanDateProp = new MegaObjectProperty(inv.megaField(),
							"~3GaCU7KsBP35[Date of The Acquisition Plan Conforming the FAR SubPart 7.1 Requirements]",
							"{CC49CA53-4BCE-0184-FFFF-FFFFFFFFFFFF}");
					dataset4.addItem(acquisitionPlanDateProp, "4,2");
				}

				// *******************************************
				// ROW5
				// *******************
				Text acquisitionPlanCurrentQuestion = new Text("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 1. Is it Current? ", false);
				// Row 5's answer is added unconditionally, unlike rows 4, 6 and 7, so it shows
				// even when no plan exists.
				dataset4.addItem(acquisitionPlanCurrentQuestion, "5,1");
				// ROW5 Column2
				String prop2 = "~NHaCj7KsBj75[Acquisition Plan Conforming the FAR SubPart 7.1 Requirements Is Current]";
				// Display it
				MegaObjectProperty acquisitionPlanCurrentProp = new MegaObjectProperty(inv.megaField(), prop2,
						"{CC49CA53-4BCE-0184-FFFF-FFFFFFFFFFFF}");
				dataset4.addItem(acquisitionPlanCurrentProp, "5,2");

				// *******************************************
				// ROW6
				// if No Acquisition Plan Conforming the FAR SubPart 7.1 Requirements
				// *******************************************
				Text acquisitionPlanDevelopedQuestion = new Text("&nbsp;&nbsp;&nbsp; b. If \"no,\" will an acquisition plan be developed?  ",
						false);
				dataset4.addItem(acquisitionPlanDevelopedQuestion, "6,1");
				// ROW6 Column2
				// Convert to Yes/No
				String noAcquisitionPlanConfStr = "";
				if (acquisitionPlanConfStr.equalsIgnoreCase("No")) {
					String prop3 = "~6JaCM8KsB1C5[Acquisition Plan Conforming the FAR SubPart 7.1 Requirements Will Be Developed]";
					// The will-be-developed property is read and converted only on this branch, so
					// its value matters only when the plan answer is "No".
					noAcquisitionPlanConfStr = convertBooleanToYesNo(inv.getProp(prop3));
					// Display it
					MegaObjectProperty acquisitionPlanDevelopedProp = new MegaObjectProperty(inv.megaField(), prop3,
							"{CC49CA53-4BCE-0184-FFFF-FFFFFFFFFFFF}");
					dataset4.addItem(acquisitionPlanDevelopedProp, "6,2");
				}

				// *******************************************
				// ROW7
				// briefly explain why
				// *******************************************
				Text noAcquisitionPlanExplanationQuestion = new Text("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; 1. If \"no,\" briefly explain why: ", false);
				// Row 7's answer needs both the plan answer "No" and the will-be-developed answer
				// "No"; for example, properties "0" and "0" show the explanation, while "0" and
				// "1" leave it out.
				dataset4.addItem(noAcquisitionPlanExplanationQuestion, "7,1");

				// ROW7 Column2
				// IF plan will be developed is no
				if (noAcquisitionPlanConfStr.equalsIgnoreCase("No")) {
					// Display it
					MegaObjectProperty noAcquisitionPlanExplanationProp = new MegaObjectProperty(inv.megaField(),
							"~VGaCf8KsBLG5[No Acquisition Plan Conforming the FAR SubPart 7.1 Requirements Explanation]",
							"{CC49CA53-4BCE-0184-FFFF-FFFFFFFFFFFF}");
					dataset4.addItem(noAcquisitionPlanExplanationProp, "7,2");
				}

				// Finally, add view to content
				int newView4 = content.addDataset(dataset4);
				View view4 = new View(newView4);

				// we render it as table
				view4.addRenderer("~WCgdfMQqBzc1[table]");
				// Views are added in build order, so the intro, the contract table with its header
				// text, the earned value table and the questionnaire follow one another in the
				// content.
				content.addView(view4);

			}
			// Closing here covers only the normal path; the catch handler closes the session
			// itself.
			formater.closeSession();
		} catch (Exception ex) {
			// The message and the exception go to the session before it closes. The exception is
			// not rethrown, so apart from the log a caller sees only a partial or empty report.
			formater.logMessage("Report generation failed:");
			formater.logError(ex);
			formater.closeSession();

		}
		return content;
	}

	/***
	 * Callback example
	 */
	public String Callback(MegaRoot root, String text, MegaCollection collection, MegaCollection collection1, Object userData) {

		// Returns a fixed confirmation with the text argument embedded; text "abc" yields "[TEST]
		// Was called back successfully, was[abc]". root, both collections and userData are
		// ignored.
		return "[TEST] Was called back successfully, was[" + text + "]";
	}

	/**
	 * Maps the property string "0" to "No" and "1" to "Yes"; any other string, including an empty
	 * one, gives "". A null argument throws at the first equals, which inside getReportContent
	 * ends in the catch handler.
	 */
	private String convertBooleanToYesNo(String boolValue) {
		String outputStr = "";
		if (boolValue.equals("0"))
			outputStr = "No";
		else if(boolValue.equals("1"))
			outputStr = "Yes";

		return outputStr;
	}
}
