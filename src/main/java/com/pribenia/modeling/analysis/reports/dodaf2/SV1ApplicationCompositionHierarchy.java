/*
 * Builds a report that lays out applications as a composition hierarchy, table and diagrams
 * included. The main method gathers objects from two analysis parameters and opens an error-log
 * session that is closed on both the success and the failure path. When the first parameter is
 * absent, the hierarchy is drawn once for each selected object, starting from that object's
 * root-applications collection. Otherwise the given applications are merged, only the top-level
 * ones are kept by getRootObjects, and a single hierarchy is drawn from them. initHierarchy
 * supplies the texts, link chain and diagram that drive the hierarchy engine.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.gat.hierarchy.GlobalHierarchyDefinition;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyDiagram;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyLink;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyReportContent;
import com.pribenia.modeling.analysis.gat.hierarchy.ObjectHierarchyDefinition;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SV1ApplicationCompositionHierarchy implements AnalysisReportWithContext
{
	/**
	 * Returns whatever content exists when an exception occurs, so a failure part-way still yields
	 * the object names and sections added before it.
	 */
	public ReportContent getReportContent(MegaRoot megaRoot, Map<String, List<AnalysisParameter>> params, Analysis analysis, Object resolver) 
	{
		// The session is opened before the try block so that both the normal end and the catch
		// block can close it.
		ErrorLogFormater error = new ErrorLogFormater();
		error.openSession(megaRoot);
		error.addSessionInfo("Component", "(Java) New Analysis Engine: SV1ApplicationCompositionHierarchy: getReportContent");
		
		ReportContent content = new ReportContent("");
		
		try
		{
			// When set, each selected object's short name is written into the report, so its
			// section can be told apart from the others.
			boolean filterByRootObjects = false;
			
			//Retrieve the parameters
			List<AnalysisParameter> providedApps = params.get("EB9FF3E94DAB940F");
			List<AnalysisParameter> selectedObjects = params.get("EE4706ED4DA8385D");
			
			// Both start as empty selections and work as mutable collections that the parameter
			// values are inserted into.
			MegaCollection applications = megaRoot.getSelection("");
			
			MegaCollection selectedApps = megaRoot.getSelection("");
			
			megaRoot.getSelection("~MrUiM9B5iyM0[Application]", "~Z20000000D60[Short Name]");
			GlobalHierarchyDefinition globalHierarchyDef = initHierarchy();
			
			// Flattens every parameter value into one collection; a parameter holding two values
			// counts the same as two parameters holding one each.
			for (AnalysisParameter par : selectedObjects)
			{
				List<MegaObject> objects = par.getValues();
				
				for (MegaObject obj: objects)
					selectedApps.insert(obj);
			}
			// Several selected objects: each one is named in the report
			if (selectedApps.get(2).exists())
				filterByRootObjects = true;
			
			// Without provided applications, the roots come from each selected object's own
			// collection rather than from getRootObjects.
			if(providedApps == null)
			{
				for (MegaObject architecturalDescription : selectedApps)
				{
					if (filterByRootObjects) {
						content.addMegaObject(new MegaObjectProperty(architecturalDescription.megaUnnamedField(), "~Z20000000D60[Short Name]"));
					}
					
					// Each selected object gets its own engine and hierarchy pass, and the content
					// returned by one pass is handed to the next pass's engine.
					MegaCollection roots = architecturalDescription.getCollection("~jZXd9USLA5q1[Root Applications (EAF)]","~Z20000000D60[Short Name]");
					HierarchyReportContent engine = new HierarchyReportContent(megaRoot, globalHierarchyDef, content, analysis);
					content = engine.generateReportContent(roots, null);
				}
			}
			else
			{
				// All names are listed up front here, each followed by an empty line, because this
				// branch produces one combined hierarchy and not one per object.
				if (filterByRootObjects) 
				{
					for (MegaObject architecturalDescription : selectedApps)
					{
						content.addMegaObject(new MegaObjectProperty(architecturalDescription.megaUnnamedField(), "~Z20000000D60[Short Name]"));
						content.addText(new Text("", false));
					}
				}
			
				for (AnalysisParameter par: providedApps)
				{
					List<MegaObject> applis = par.getValues();
					
					for (MegaObject ai: applis)
						applications.insert(ai);
				}
				
				
				
				// Only applications that are not reached through another given application become
				// starting points, so nested ones show up under their parents instead of twice.
				MegaCollection roots = getRootObjects(megaRoot, applications);
				HierarchyReportContent engine = new HierarchyReportContent(megaRoot, globalHierarchyDef, content, analysis);
				content = engine.generateReportContent(roots, null);
			}
			error.closeSession();
		}
		catch (Exception e)
		{
			// Logs a heading, the exception text and then the full error.
			error.logMessage("Report generation failed:");
			error.logMessage(e.toString());
			error.logError(e);
			error.closeSession();
		}
		
		return content;
	}
	
	/**
	 * Builds a single object definition for applications with one two-step link chain, and adds
	 * one diagram to it.
	 */
	private GlobalHierarchyDefinition initHierarchy()
	{
		GlobalHierarchyDefinition globalHierarchyDef = new GlobalHierarchyDefinition();
		
		globalHierarchyDef.setIntroTxt("~mkKtV(U2DX6F[The following table shows the structure of the applications.]");
		globalHierarchyDef.setNoObjectTxt("~3lKtD4V2DfGF[There are no applications in the architecture.]");
		
		globalHierarchyDef.setIntroDiagramTxt("~UiKtGBV2D5QF[The following diagram shows the applications.]");
		globalHierarchyDef.setIntroDiagramsTxt("~3jKtGBV2DPSF[The following diagrams show the applications.]");
		
		// Application Dict
		ObjectHierarchyDefinition appDict = new ObjectHierarchyDefinition("~MrUiM9B5iyM0[Application]");
		// Connector Implementer
		HierarchyLink conImp = new HierarchyLink("~mObg2lxyC171[Application Used]");
		// Connector Application
		HierarchyLink conApp = new HierarchyLink("~KQbgBkxyCj01[Owned Application Component]",conImp);
		
		// The texts apply to the outer link, which is followed first; the inner link given to its
		// constructor is then followed from each object it reaches.
		conApp.setIntroTxt("~PvjTytee9r81[NAF - Capability Composition Layout]");
		conApp.setTitleTxt("~5Hu41eXv9fb2[Composition]");
		
		appDict.addLink(conApp);
		
		HierarchyDiagram diagram = new HierarchyDiagram("~urUi(CB5i0Q2[Description]","ATD");
		appDict.addDiagram(diagram);
		globalHierarchyDef.addHierarchyDefinition(appDict);
		
		
		return globalHierarchyDef;
	}
	
	/**
	 * Keeps each object whose extraction path reaches nothing, or reaches no member of the given
	 * collection. Example: given {A, B} where A's path reaches B, A is left out and B is kept if
	 * its own path reaches neither.
	 */
	private MegaCollection getRootObjects(MegaRoot megaRoot, MegaCollection objects) 
	{
		
		MegaCollection roots = megaRoot.getSelection("~p20000000E30[Generic Object]", new Object[]{"~Z20000000D60[Short Name]"});
		
		for (MegaObject obj : objects) 
		{
			
			// Made fresh for each object so that results extracted for one object never affect the
			// test for the next.
			MegaCollection hierarchies = megaRoot.getSelection("");
			
			for (int i = 1; i <= 1; i++) 
			{
				
				// The path goes through two metaclass and link steps, starting from a selection
				// that holds only the current object.
				ExtractionPath path = new ExtractionPath();
				path.initExtractionPath(megaRoot, null);
				path.addPathItem("~MrUiM9B5iyM0[Application]", "~lObg2lxyCz61[User Application Component]", true, true);
				path.addPathItem("~ZQbgk(wyCPG0[Application Component]", "~JQbgBkxyCf01[Owner Application]", true, true);
				
				MegaCollection pathSelection = megaRoot.getSelection("");
				
				pathSelection.insert(obj);
				hierarchies.insert(path.extractDataFromPath(pathSelection, false));
			
				// An empty result means no link leads away from the object, so it is a root.
				if (!hierarchies.get(1).exists())
				
					roots.insert(obj);
				
				else 
				{ 
					// Keep the object only if none of its owners is part of the given objects
					boolean add = true;
					
					// Stops as soon as one extracted object is found in the given collection;
					// lookup is by the object's identifier.
					while (add && hierarchies.hasNext()) 
						if (objects.get(hierarchies.next().megaUnnamedField()).exists())
							add = false;
					
					if (add)
					
						roots.insert(obj);
				}
			}
		}
		
		return roots;
	}
}
