/*
 * Builds report content that shows, for each input library, the hierarchy of its sub-libraries.
 * getReportContent gathers every library from the "3D6045D64DB03AE1" parameter values into a
 * temporary selection. For each library it adds an optional short-name heading, then appends
 * hierarchy content built from the definition made by initHierarchy. The same ReportContent is
 * threaded through every HierarchyReportContent, so all libraries accumulate in one result. Errors
 * are logged and swallowed, and whatever content exists at that point is returned.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.gat.hierarchy.GlobalHierarchyDefinition;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyLink;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyProperty;
import com.pribenia.modeling.analysis.gat.hierarchy.HierarchyReportContent;
import com.pribenia.modeling.analysis.gat.hierarchy.ObjectHierarchyDefinition;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// AV-1 report: library organization shown as a hierarchy
public class AV1LibraryOrganization implements AnalysisReportWithContext {
	public ReportContent getReportContent(final MegaRoot root,
			final Map<String, List<AnalysisParameter>> attributes,
			final Analysis analysis, final Object context) {
			
		// The log session is opened first and closed on both the success and catch paths.
		ErrorLogFormater LogOut = new ErrorLogFormater();
		LogOut.openSession(root);
		LogOut.addSessionInfo("Component","(Java) New Analysis Engine: AV1LibraryOrganization: getReportContent");
		// This is the returned value even after an exception, so callers get the content built up
		// to the failure, or an empty one.
		ReportContent colLibViewForAV1 = new ReportContent("");

		try {
			//Get Input library
			List<AnalysisParameter> plibrary = attributes.get("3D6045D64DB03AE1");
			//Create Temporary Collection
			MegaCollection colAVLibs = root.getSelection("");
			root.getSelection("~Q4YSV5O8za40[Library]","~Z20000000D60[Short Name]");
			//Get Hierarchy Definition 
			GlobalHierarchyDefinition globalHierDefinition = initHierarchy();
          	
			// If the parameter key is missing, plibrary is null and the loop throws; the catch
			// then returns the empty content.
			for (Iterator it = plibrary.iterator(); it.hasNext();) {
				ArrayList<MegaObject> aoLibs = (ArrayList<MegaObject>) (ArrayList) ((AnalysisParameter) it.next()).getValues();
				for (MegaObject oLib : aoLibs) {
					colAVLibs.insert(oLib);
				}
			}
			
			// display short name when more than one library is given
			boolean bNameVIsible=false;
			// Short names are added only when the selection has an item at index 2, so a lone
			// library gets its hierarchy without a name heading.
			if( colAVLibs.get(2).exists() == true) {
				bNameVIsible= true;
			}
			
			for (Iterator itL = colAVLibs.iterator(); itL.hasNext();) { 
				MegaObject oLibrary = (MegaObject) itL.next();
					
					// add current library to first column view
					if(bNameVIsible) {	// display short name for current column view
						colLibViewForAV1.addMegaObject(new MegaObjectProperty(oLibrary.megaUnnamedField (),"~Z20000000D60[Short Name]"));
					}
					
					MegaCollection colSubLibs = oLibrary.getCollection(
							"~jrM3K0nX9vV0[Architecture Library]",
							"~Z20000000D60[Short Name]");
					// Generate hierarchy content view to be inserted in column view link.
					 HierarchyReportContent hierarchyContent= new HierarchyReportContent(root,globalHierDefinition, colLibViewForAV1, analysis) ;
					 colLibViewForAV1 = hierarchyContent.generateReportContent(colSubLibs, null);
			}
			LogOut.closeSession();

		} catch (Exception exception) {
			// The failure is logged as a message, the exception text and an error entry. The
			// session is then closed, and the exception is not rethrown.
			LogOut.logMessage("Report generation failed:");
			// Display exception message
			LogOut.logMessage(exception.toString());
			LogOut.logError(exception);
			LogOut.closeSession();
			
		}
		return colLibViewForAV1;
	}
	
	
	// This method define hierarchies to walk onto libraries:
	// Accessed Libraries
	//  	->Library
	// 			-> Sub-Library 
	private GlobalHierarchyDefinition initHierarchy() {
		// The definition holds intro and no-object texts and an Accessed Library collection
		// property filtered to the Library metaclass. It also holds one Library definition whose
		// Sub-Library link is filtered to libraries, so every link followed from a library leads
		// only to other libraries.
		GlobalHierarchyDefinition globalHierDefinition = new GlobalHierarchyDefinition();

		globalHierDefinition.setIntroTxt("~vAq59e1uBv01[Library Hierarchy Intro]");

		globalHierDefinition.setNoObjectTxt("~Z8q5Gf1uB531[No Library to Display]");	

		// Filter Selection of library with Metaclass property
		HierarchyProperty hrcAccLibrariesTh = new HierarchyProperty( "~hPZ9G7p8zSw1[Accessed Library]");
		hrcAccLibrariesTh.setIsCollection(true);
		hrcAccLibrariesTh.setMetaclassFilterField("~Q4YSV5O8za40[Library]");
				
		globalHierDefinition.addProperties(hrcAccLibrariesTh);
		// Set Root Library hierarchy link
		ObjectHierarchyDefinition rootLhyhDef = new ObjectHierarchyDefinition("~Q4YSV5O8za40[Library]");
		HierarchyLink lnkSubLib = new HierarchyLink("~6ZdZI6P8zy30[Sub-Library]");
		//filter on library 
		lnkSubLib.setMetaclassFilterId("~Q4YSV5O8za40[Library]");
		
		// The link is attached before the definition is registered, so the registered definition
		// already carries it.
		rootLhyhDef.addLink(lnkSubLib);
		globalHierDefinition.addHierarchyDefinition(rootLhyhDef);
		return globalHierDefinition;
	}

}
