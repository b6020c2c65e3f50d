package com.pribenia.modeling.analysis.reports.bluePrint;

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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Requirements and GUIs
 * Displays the requirements by GUI implementation tasks.
 */
public class RequirementsByServicesGuiTasksReport implements AnalysisReport, AnalysisCallback {
	
	/**
	 * Two-column table. Column 1 holds each requirement's short name. Column 2 holds a nested list
	 * view of the objects linked to it, from four object types. Requirements are chosen by the
	 * same project and package selection used in RequirementsByOperations.
	 */
	public ReportContent getReportContent(MegaRoot pMegaRoot,
			Map<String, List<AnalysisParameter>> pInputParameters,
			Object pCallback) {
		
		//Init
		ErrorLogFormater logger = new ErrorLogFormater();
		logger.openSession(pMegaRoot);
		logger.addSessionInfo("Component",
				"(Java) New Analysis Engine: GUI by Services : getReportContent");
		
		ReportContent reportContent = new ReportContent("");
		// The Dataset for the main 2D display
		Dataset datas = new Dataset("");
		Dimension rows = new Dimension("");
		Dimension columns = new Dimension("");
		
		
		try {


			//Here we will have a Map of an Array of MegaObjects
			Map<String, ArrayList<MegaObject>> guiTasks = new HashMap<String, ArrayList<MegaObject>>();

			//We get the context object, we need its ID to find out its remote selection
			String currentObjectID = null;
			for (String apName : pInputParameters.keySet()) {
				for (Iterator<AnalysisParameter> iterator = pInputParameters
						.get(apName).iterator(); iterator.hasNext();) {
					AnalysisParameter apParameter = iterator
							.next();

					ArrayList<MegaObject> values = apParameter
							.getValues();
					for (MegaObject megaObject : values) {
						currentObjectID = megaObject.megaField();
					}
				}
			}

			
			//For each requirement, find all tasks and put them in array.
			MegaObject thisProject = pMegaRoot
					.getObjectFromID(currentObjectID);

			// The context project and its child projects lead to packages, then requirement-group
			// packages, then their sub-packages, and finally the requirements attached to any of
			// these.
			String syntax = "Select [Project] Into @Projects Where  [Name] = \""
					+ thisProject.megaUnnamedField()
					+ "\"  or  [Parent Project] = \""
					+ thisProject.megaUnnamedField()
					+ "\"\r\n "
					+ "Select [Package] Into @Mainpackages Where [Project] in @Projects\r\n "
					+ "Select[Package] Into @RequirementPackages Where ([Owner Package] in @MainPackages) and [Stereotype] = \"~e0)(vy)Y9530[Requirement Group]\"\r\n "
					+ "Select[Package] Into @Packages Where [Owner Package] Deeply in @RequirementPackages\r\n "
					+ "Select [Requirement] Where [Element Constrained by a Requirement] in (@Packages Or @RequirementPackages)\r\n ";
					

			MegaCollection coll = pMegaRoot.getSelection(
					syntax, new Object[] { });
			
			//For each requirement
			for (int i = 0; i < coll.count(); i++) {
				MegaObject req = coll.item(i + 1);
				
				// put replaces any earlier entry. A requirement returned twice keeps only the
				// objects gathered on its last pass, yet it still gets two rows.
				guiTasks.put(req.megaUnnamedField(), new ArrayList<MegaObject>());
								
				// Linked objects are split by type with getType and appended in a fixed group
				// order. Linked objects of any other type are not listed.
				ArrayList<MegaObject> tasks = new ArrayList<MegaObject>();
				
				//Get its "Element contraint" realms
				MegaCollection tasksToShow = req.getCollection(
						"~xvvNhKcp8TR8[Element contraint par une exigence]",
						new Object[] { -1, "order" });
				
				//Get its Use Cases
				MegaCollection ucCol = tasksToShow.getType("TsUiT9B5iyQ0");
				ArrayList<MegaObject> liste = new ArrayList<MegaObject>();
				
				for(int j=0;j<ucCol.count();j++)
				{
					MegaObject usc=ucCol.item(j+1);
					liste.add(usc);
				}
				tasks.addAll(liste);
				
				//Get its Screens
				MegaCollection screenCol = tasksToShow.getType("Pyc40Cn08f30");

				liste = new ArrayList<MegaObject>();
				for(int j=0;j<screenCol.count();j++)
				{
					MegaObject usc=screenCol.item(j+1);
					liste.add(usc);
				}
				tasks.addAll(liste);
				
				//Get its Requirement Constraint
				MegaCollection cCol = tasksToShow.getType("(dHkVbBr(800");
				
				liste = new ArrayList<MegaObject>();
				for(int j=0;j<cCol.count();j++)
				{
					MegaObject usc=cCol.item(j+1);
					liste.add(usc);
				}
				tasks.addAll(liste);
				
				//Get its Black box diagrams
				MegaCollection bCol = tasksToShow.getType("wlNuc7(Mzy30");
				
				liste = new ArrayList<MegaObject>();
				for(int j=0;j<bCol.count();j++)
				{
					MegaObject usc=bCol.item(j+1);
					liste.add(usc);
				}
				tasks.addAll(liste);
			
				guiTasks.get(req.megaUnnamedField()).addAll(tasks);
			}
			
			
			//Populate the dataset. Let's do it by hand.
			//Rows = requirements.
			//Cols = two only = one for the requirement name, and one for the list of GUIs.
			rows.setSize(coll.count());
			columns.setSize(2);

			// The dataset contains dimensions
			datas.addDimension(rows);
			datas.addDimension(columns);
			
			String requirementHeader = "Requirement";
			String implementationHeader = "Implementation objects";
			
			// Headers switch to French only when the language name equals "Français", ignoring
			// case. Every other language gets the English headers.
			String locale = pMegaRoot.currentEnvironment().getCurrentLanguageName();

			// The literal uses a Unicode escape, so the comparison does not depend on the source
			// file's encoding.
			if(locale.equalsIgnoreCase("Fran\u00e7ais")) {
				requirementHeader = "Exigence";
				implementationHeader = "Objets d'impl\u00e9mentation";
			}

			//Headers
			columns.addItem(new Text(requirementHeader, false));
			columns.addItem(new Text(implementationHeader, false));
			
			//Titles
			int y=0;
			for(int i=0;i<coll.count();i++){
				MegaObject service = coll.item(i+1);
				y++;
				// y always equals i + 1, the 1-based row of this requirement.
				datas.addItem(new MegaObjectProperty(service.megaField(), "Short Name"),
										"" + (y) + "," + (1));
				
				//Now we go through our list of GUIs and create a dataset with them each time.
				//first, get the GUI list from its key
				
				ArrayList<MegaObject> GUIs = guiTasks.get(service.megaUnnamedField());
				//then, create its own dataset + dimension. One col.
				Dataset nestedDatas = new Dataset("");
				Dimension nestedrows = new Dimension("");

					//Nested dimension
					nestedrows.setSize(GUIs.size());
					
					//Insert the dimension in the dataset.
					nestedDatas.addDimension(nestedrows);
					
					//Populate the dataset, 1 item at a time
					for(int n=0;n<GUIs.size();n++) {
						// A requirement with no linked objects gets a nested dimension of size 0,
						// so its list is empty.
						MegaObject gui = GUIs.get(n);
							nestedDatas.addItem(new MegaObjectProperty(gui.megaField(), "Short Name"), (n+1)+"");
					}
					
					//Insert the dataset in the workbook.
					int first = reportContent.addDataset(nestedDatas);
					// Each nested dataset is added to reportContent before the main one, and the
					// main table reaches it only through this View placed in column 2.
					View dataSetView = new View(first);

					dataSetView.addRenderer("~YEgdzIQqB1E1[list]");
					
					//Insert the nested view in our info dataset.
					datas.addItem(dataSetView,"" + y + "," + (2));
			}
			
			//Create the workbook containing all the sub dataset.
			int first = reportContent.addDataset(datas);
			// The main dataset is added last, after all the nested datasets it refers to.
			View dataSetView = new View(first);

			dataSetView.addRenderer("~WCgdfMQqBzc1[table]");

			//Add the workbook to the report.
			reportContent.addView(dataSetView);
			logger.closeSession();

			
		} catch (Exception ex) {
			logger.logMessage("Report generation failed:");
			logger.logError(ex);
			logger.closeSession();
		}
		return reportContent;
	}

	public String Callback(MegaRoot pMegaRoot, String pCall,
			MegaCollection pContext, MegaCollection pSelection, Object pObject) {

		return ("[TEST] Was called back successfully" + ", was[" + pCall+"]");
	}
}
