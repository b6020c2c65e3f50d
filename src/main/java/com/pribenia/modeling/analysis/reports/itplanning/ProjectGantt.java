/*
 * Builds a project Gantt report. The selected projects come from one parameter, and an optional
 * boolean parameter controls whether sublines are displayed. getRootObjects reduces the selection
 * to its top projects by walking each project's Parent Project chain through an ExtractionPath and
 * keeping only projects with no ancestor in the selection. The remaining projects become Short
 * Name items of a single-dimension dataset. A view bound to that dataset carries the sublines
 * setting as "Yes" or "No" and a renderer id. Any exception is logged and yields the empty initial
 * content.
 */
package com.pribenia.modeling.analysis.reports.itplanning;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ProjectGantt implements AnalysisReport {
	
	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> params, Object userData) {
		
		ErrorLogFormater eLog = new ErrorLogFormater();
		eLog.openSession(root);
		eLog.addSessionInfo("Component", "(Java) New Analysis Engine: ProjectGantt: getReportContent");
		
		ReportContent resultContent = new ReportContent("");
		try {
			
			// Extract typed parameters and build rootProject selection 
			List<AnalysisParameter> projectParams =  params.get("856C87DC4E80113A");
			List<AnalysisParameter> DisplaySublinesParams =  params.get("8D5C90374E8060BE");
			MegaCollection selectedRootItems = root.getSelection("",new Object[] { });
			MegaCollection wholeProjectsHierarchy = root.getSelection("~qekPESs3iG30[Project]", new Object[] { "~Z20000000D60[Short Name]" });
				
			//Parameters Section
						
			//Project
			AnalysisParameter itemParam;
			MegaObject project;
				
			//DisplaySublines
			boolean DisplaySublines = true;
			AnalysisParameter DisplaySublinesParam;
			if (DisplaySublinesParams != null) {
				 Iterator<AnalysisParameter> itParams = DisplaySublinesParams.iterator(); 
				 while (itParams.hasNext())
				{
					DisplaySublinesParam = itParams.next();
					
					ArrayList<AnalysisSimpleTypeValue> alSimpleValues;
					Iterator<AnalysisSimpleTypeValue> itSimpleValues;
					for (alSimpleValues = DisplaySublinesParam.getSimpleValues(), itSimpleValues = alSimpleValues.iterator(); itSimpleValues.hasNext() ; )
					{
						AnalysisSimpleTypeValue sv = itSimpleValues.next();
						// The value is cast and unboxed to boolean; a non-Boolean value throws,
						// and the outer catch turns that into an empty report.
						DisplaySublines = (boolean)sv.getValue();
					}
				}
			}

			// Insert the selected projects in selectedRootItems selection
			Iterator<AnalysisParameter> itProjectParams = projectParams.iterator();
			while (itProjectParams.hasNext())
			{
				itemParam = itProjectParams.next();
				
				ArrayList<MegaObject> alMegaObjects;
				Iterator<MegaObject> itMegaObjects;
				for (alMegaObjects = itemParam.getValues(), itMegaObjects = alMegaObjects.iterator(); itMegaObjects.hasNext() ; )
				{
					project =  itMegaObjects.next();
					selectedRootItems.insert(project);
				}
			}
			
			// Example: with projects A and B selected and A being B's parent, only A is returned,
			// so B appears only through A's hierarchy in the chart.
			MegaCollection rootProjects = getRootObjects(root, selectedRootItems);

			// Build datasets
			Dataset dataSet = new Dataset("");
			Dimension rootOfProjects = new Dimension("");
			dataSet.addDimension(rootOfProjects);
			
			// Collection indexes start at 1
			for (int i = 1; i <= rootProjects.size(); i++) {
				MegaObject currObj = rootProjects.get(i);
				rootOfProjects.addItem(new MegaObjectProperty(currObj.megaField(), "~Z20000000D60[Short Name]"));
			}
			// The returned id is what binds the view created next to this dataset.
			int datasetId = resultContent.addDataset(dataSet);
			
			//DisplaySublines
			View view = new View(datasetId);
			
			// The renderer receives this setting as the strings "Yes" or "No", not as a boolean.
			if (DisplaySublines) {
				view.addParameter("Display of Sublines", "Yes");
			}
			else {
				view.addParameter("Display of Sublines", "No");
			}

			//RendererId
			view.addRenderer("~Uhluou)9EPr1[projectganttchart]");
			resultContent.addView(view);
			// Closed here only on success; the catch closes it on the failure path.
			eLog.closeSession();
		}
		catch (Exception e) {
			eLog.logMessage("Report generation failed:");
			eLog.logMessage(e.toString());
			eLog.logError(e);
			eLog.closeSession();
		}
		return resultContent;
	}
	
	/**
	 * For each item, collects its Parent Project ancestors and returns the item in rootSelection
	 * when it has none, or when none of those ancestors is itself in allItems. Example: allItems
	 * {A, B, C} with B's parent A and C's parent D outside the selection returns A and C.
	 */
	private MegaCollection getRootObjects(MegaRoot root, MegaCollection allItems) {
		MegaCollection rootSelection = root.getSelection("~p20000000E30[Generic Object]", new Object[] { "~Z20000000D60[Short Name]" });
		for (Iterator<?> iterator = allItems.iterator(); iterator.hasNext();) {
			MegaObject object = (MegaObject)iterator.next();
			// Created fresh for each item so that the ancestors of one project never affect the
			// test for the next.
			MegaCollection parentTreeToProject = root.getSelection("", new Object[] { });
			ExtractionPath traversalPath = new ExtractionPath();
			traversalPath.initExtractionPath(root, null);
			traversalPath.addPathItem("~qekPESs3iG30[Project]", "~CfkPESs3im40[Parent Project]", true, true);			
			// The extraction works on a collection, so the single item is wrapped in a one-element
			// selection first.
			MegaCollection obj = root.getSelection("", new Object[] { });
			obj.insert(object);			
			parentTreeToProject.insert(traversalPath.extractDataFromPath(obj, false));
			
			// A first element that does not exist means the extraction found no parent, so the
			// item is kept as a root.
			if (!parentTreeToProject.get(1).exists()) {
				
				//Pas de parent
				rootSelection.insert(object);
			}
			else {
				
				//Verifier si le parent n'est pas present dans la selection
				boolean add = true;
				// Stops at the first ancestor found in allItems, since one such ancestor is enough
				// to exclude the item.
				while (add && parentTreeToProject.hasNext()) {
					
					MegaObject item = parentTreeToProject.next();
					// Looks the ancestor up in allItems by its unnamed field; when it is absent,
					// the returned object reports exists() as false.
					MegaObject inList = allItems.get(item.megaUnnamedField());
					if (inList.exists())
					{
						add = false;
					}
				}
				
				if (add) {
					rootSelection.insert(object);
				}
			}
		}		
		return rootSelection;
	}
}
