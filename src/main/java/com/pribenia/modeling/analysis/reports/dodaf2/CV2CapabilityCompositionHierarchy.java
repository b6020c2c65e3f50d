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
import com.pribenia.modeling.analysis.gat.hierarchy.InsertableDrawingPlugin;
import com.pribenia.modeling.analysis.gat.hierarchy.ObjectHierarchyDefinition;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaDrawing;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This java class implements the AnalysisReportWithContext interface 
 * and it corresponds to the analysis "capability composition hierarchy".
 * 
 * @see com.pribenia.modeling.analysis.Analysis
 *
 */
public class CV2CapabilityCompositionHierarchy implements AnalysisReportWithContext , InsertableDrawingPlugin {

	/**
	 * This function has to be defined because it is called in the Analysis. 
	 * It indicates the report content to Analysis engine, and
	 * displays the program log.
	 */
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters,
			Analysis analyse, Object userData)  {

		// Content starts as an empty report, so a non-null report is returned even when generation
		// fails; the catch block only logs.
		ReportContent content = null;
		ErrorLogFormater sessionLogger = new ErrorLogFormater();
		sessionLogger.openSession(root);
		sessionLogger.addSessionInfo("Component",
				"(Java) New Analysis Engine: CV2CapabilityCompositionHierarchy: getReportContent");

		content = new ReportContent("");
		try {
			
			boolean isMultiGAT = false;
			// Parameter lists are looked up by key, and an absent key yields null. A null
			// repository list selects the first branch below.
			List<AnalysisParameter> parametersRepository = parameters.get("D40EE8374DB748ED");
			List<AnalysisParameter> parametersR1 = parameters.get("529054B54DB0122D");
			
			MegaCollection megaCollectionSorted = root.getSelection("");
			MegaCollection megaCollection = root.getSelection("");
			root.getSelection("~IcfsZhjW9T90[Capability]", "~Z20000000D60[Short Name]");
			/**
			 * Initialization of hierarchy (i.e. the definition of the hierarchy)
			 */
			GlobalHierarchyDefinition hierarchyDefinition = initHierarchy();
			
			// This loop collects the objects given by the parameters
			for (Iterator<AnalysisParameter> iterator = parametersR1.iterator(); iterator.hasNext();) {
				AnalysisParameter repositoryParam = iterator.next();
				
				@SuppressWarnings("unchecked")
				ArrayList<MegaObject> parameterList = repositoryParam.getValues();
				
				for (Iterator<MegaObject> iterator2 = parameterList.iterator(); iterator2.hasNext();) {
					megaCollection.insert((MegaObject) iterator2.next());
				}
			}

			// An item at position 2 exists only when two or more objects were passed. Only then is
			// each object's name written as a heading, to separate their hierarchies.
			if (megaCollection.get(2).exists()){
				isMultiGAT = true;
			}
			
			if (parametersRepository == null) {
				for (Iterator<MegaObject> iterator = megaCollection.iterator(); iterator.hasNext();) {
					MegaObject itObject = iterator.next();
					if (isMultiGAT == true){
						content.addMegaObject(new MegaObjectProperty(itObject.megaUnnamedField(), "~Z20000000D60[Short Name]"));
					}
					
					// Without repository parameters, each passed object is expanded through its
					// Root Capabilities (EAF) link, and one hierarchy is generated per object.
					MegaCollection multiCollection = itObject.getCollection("~GdZK9L5Y9PD0[Root Capabilities (EAF)]", "~Z20000000D60[Short Name]");

					GlobalHierarchyDefinition hierarchy = hierarchyDefinition;

					HierarchyReportContent hierarchyReportContent = new HierarchyReportContent(
							root, hierarchy, content, analyse);
					// The returned content is passed into the next iteration's
					// HierarchyReportContent, so each object's hierarchy is appended after the
					// previous one.
					content = hierarchyReportContent
							.generateReportContent(multiCollection, null);
				}	
				
			} else {
			
				// With repository parameters, all headings come first, followed by one hierarchy
				// for the union of the repository parameter objects.
				if (isMultiGAT == true){
					for (Iterator<MegaObject> iterator = megaCollection.iterator(); iterator.hasNext();) {
						MegaObject itObject = iterator.next();
						content.addMegaObject(new MegaObjectProperty(itObject.megaUnnamedField(), "~Z20000000D60[Short Name]"));
						content.addText(new Text("", false));
					}
				}
				
				for (Iterator<AnalysisParameter> iterator = parametersRepository.iterator(); iterator.hasNext();) {
					AnalysisParameter repositoryParam = iterator.next();
					
					@SuppressWarnings("unchecked")
					ArrayList<MegaObject> parameterList = repositoryParam.getValues();
					
					for (Iterator<MegaObject> iterator2 = parameterList.iterator(); iterator2.hasNext();) {
						megaCollectionSorted.insert((MegaObject) iterator2.next());
					}
				}	
				
				// Only capabilities without a parent inside the passed set are used as starting
				// points, so a sub-capability is not repeated at top level when its parent is
				// listed.
				megaCollectionSorted = getRootCapabilities(root,megaCollectionSorted);
				
				HierarchyReportContent hierarchyReportContent = new HierarchyReportContent(
						root, hierarchyDefinition, content, analyse);
				content = hierarchyReportContent.generateReportContent(megaCollectionSorted, null);
			}

			
		} catch (Exception mge) {
			// On failure the session is logged and closed, and the partly built content is still
			// returned.
			sessionLogger.logMessage("Report generation failed:");
			sessionLogger.logMessage(mge.toString());
			sessionLogger.logError(mge);

		} finally {
			sessionLogger.closeSession();
		}
		return content;

	}
	
	/**
	 * To allow the modification of the drawing opened, 
	 * this class implements InsertableDrawingPlugin.
	 * @param drawing MegaDrawing
	 */
	@Override
	public void OnLoadDrawing(MegaDrawing drawing) {
		
	}
	
	/**
	 * During the report generation, 
	 * this method allows to decide, 
	 * for a given object and for a given diagram, 
	 * if the diagram has to be inserted in the document.
	 */
	@Override
	public boolean insertDiagram(MegaObject diagram) {
		// Every diagram is accepted. Returning false would leave that diagram out of the generated
		// document.
		return true;
	}

	/**
	 * This method defines the hierarchical tree.
	 * @return definition The definition of the hierarchical tree.
	 */
	private GlobalHierarchyDefinition initHierarchy(){
		//the definition of the hierarchy as it is presented in the report
		GlobalHierarchyDefinition definition = new GlobalHierarchyDefinition();
		definition.setIntroTxt("~qIu4IaXv9fR2[Capability Node Tree Table]");
		definition.setNoObjectTxt("~IHu4fZXv99O2[No capability node]");
		definition.setIntroDiagramTxt("~GGu4YWXv9TG2[Capability Node Diagram]");
		definition.setIntroDiagramsTxt("~THu4sWXv91K2[Capability Node Diagrams]");
		// An empty no-diagram text is set.
		definition.setNoDiagramTxt("");
		
		//definition of the first level of hierarchy. 
		ObjectHierarchyDefinition level1Capability = new ObjectHierarchyDefinition("~IcfsZhjW9T90[Capability]");
		
		//definition of the link between the first level (capability) and the second level (capability used)
		HierarchyLink level1Capability_level2Capability =  new HierarchyLink("~DdfsQ9lW95a0[Capability Used]");
		
		//definition of the link between the second level (capability used) and the third level (sub-Capability)
		HierarchyLink level2_level3 = new HierarchyLink("~vcfsV3lW9jQ0[Sub-Capability]", level1Capability_level2Capability);
		
		// Intro and title belong to the chained link, which is the only link added to
		// level1Capability. Capability Used is reached only as its first hop, so children are
		// found through the capability usage, not directly.
		level2_level3.setIntroTxt("~PvjTytee9r81[NAF - Capability Composition Layout]");
		level2_level3.setTitleTxt("~5Hu41eXv9fb2[Composition]");
		
		//the chained link (capability used, then sub-capability) 
		//is registered in the definition of the capability element
		level1Capability.addLink(level2_level3);
		
		// Each capability also gets its Description diagram, identified for the hierarchy engine
		// as CAPABILITY_TREE.
		level1Capability.addDiagram(new HierarchyDiagram("~PsKBn5pW9zg0[Description]","CAPABILITY_TREE"));
		
		//the definition of the first level is registered in the definition of the hierarchy
		definition.addHierarchyDefinition(level1Capability);
		
		return definition;
	}
	
	/**
	 * This method gets the root elements without parent in the architecture.
	 * @param root MegaRoot
	 * @param collection MegaCollection
	 * @return rootCollection
	 */
	public MegaCollection getRootCapabilities(MegaRoot root, MegaCollection collection){
		// Result collection: each capability of collection with no parent inside collection is
		// added here.
		MegaCollection rootCollection = root.getSelection("~p20000000E30[Generic Object]","~Z20000000D60[Short Name]");

			for (Iterator<MegaObject> iterator = collection.iterator(); iterator.hasNext();) {
				MegaObject itObject = iterator.next();
				// Fresh collections per capability, so one capability's parents are never checked
				// for the next.
				MegaCollection parentCollection = root.getSelection("");
				MegaCollection megacollection = root.getSelection("");
			
				ExtractionPath automaticLevel = new ExtractionPath();
				automaticLevel .initExtractionPath(root, null);
				// Two-hop path: Capability to its Capability Usage, then that Capability
				// Composition to its Parent Capability. A parent is therefore found only through a
				// usage object.
				automaticLevel.addPathItem("~IcfsZhjW9T90[Capability]","~CdfsQ9lW91a0[Capability Usage]",true,true);
				automaticLevel.addPathItem("~RdfsUljW9HE0[Capability Composition]","~ucfsV3lW9fQ0[Parent Capability]",true,true);
				megacollection.insert(itObject);
				parentCollection.insert(automaticLevel.extractDataFromPath(megacollection,false));
				
				// A capability with no parent through this path is a root.
				if (parentCollection.get(1).exists() == false){
					rootCollection.insert(itObject);
				} else{	
					boolean noParent = true;
	
					// The loop stops at the first parent that is also in collection. A capability
					// whose parents all lie outside the set still counts as a root.
					while(noParent && parentCollection.hasNext()) {
						MegaObject parent = parentCollection.next();
						MegaObject objectInArchitecture = collection.get(parent.megaUnnamedField());
						if (objectInArchitecture.exists()){
							noParent = false;
						}
					}
	
					if (noParent == true){
						rootCollection.insert(itObject);
					}				
				}			
			}
		return rootCollection;
	}
}
