package com.pribenia.modeling.analysis.reports.archimate;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.analysis.gat.dictionary.ArchiMateDictionaryDataSet;
import com.pribenia.modeling.analysis.gat.dictionary.ArchiMateObject;
import com.pribenia.modeling.analysis.gat.dictionary.ArchiMateObjectDictionary;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * All supported diagram types:
 * 
 * ~r9vhvNxFEjfN[Product ViewPoint Diagram]
 * ~9DlgRVxGEfqF[Application Co-operation Viewpoint Diagram]
 * ~c1G1MNGHEnxD[Application Usage ViewPoint Diagram]
 * ~nU1LlJbGE1nO[Actor Co-operation Viewpoint]
 * ~kC7wOcEIE5uE[Infrastructure Usage ViewPoint Diagram]
 * ~pxAVQ9eGEvmJ[Archimate - Business Function Viewpoint Diagram]
 * ~e7eg5uwGE9r9[Archimate - Business Process Viewpoint Diagram]
 * ~goylU8yGEbP5[Application Structure Viewpoint Diagram]
 * ~WbBdGvfGE9qI[Application Behavior ViewPoint Diagram]
 * ~WJwxIQFHE1zO[Business Process Co-operation Viewpoint Diagram]
 * ~8ng6IkHIEzmB[Implementation and Deployment Viewpoint Diagram]
 * ~7kpBp7JIEbK6[Service Realization Viewpoint Diagram]
 * ~bmf53kHHEj)H[Node Infrastructure Viewpoint Diagram]
 * ~54WdK5Q9EDxI[Layered Viewpoint Diagram]
 * ~cIwx3QFHELwO[Information Structure Viewpoint Diagram]
 * ~asu2msHGEjLL[Organization Viewpoint]
 * ~ZRsqX0VdIzoU[Organizational Process Viewpoint Diagram]
 * ~Mg3K3RLmI9dR[Device Infrastructure Viewpoint Diagram]
 *
 */
public class ArchiMateDictionary implements AnalysisReportWithContext {

	// Actor Co-operation reportID: 
	private static final String reportActorCoOperation = "E48CE4CF4E4B3FB4";
	// Actor Co-operation corresponding diagrams type ID: 
	private static final String diagramTypeActorCoOperation = "~nU1LlJbGE1nO[Actor Co-operation Viewpoint]";
	
	// Application Behavior reportID: 
	private static final String reportApplicationBehavior = "E63AE8EC4E4B583A";
	// Application Behavior  corresponding diagrams type ID: 
	private static final String diagramTypeApplicationBehavior = "~WbBdGvfGE9qI[Application Behavior ViewPoint Diagram]";
	
	// Application Co-operation reportID: 
	private static final String reportApplicationCoOperation = "E63AEA5A4E4B5C27";
	// Application Co-operation corresponding diagrams type ID: 
	private static final String diagramTypeApplicationCoOperation = "~9DlgRVxGEfqF[Application Co-operation Viewpoint Diagram]";
	
	// Application Structure reportID: 
	private static final String reportApplicationStructure = "E63AEB5B4E4B6013";
	// Application Structure corresponding diagrams type ID: 
	private static final String diagramTypeApplicationStructure = "~goylU8yGEbP5[Application Structure Viewpoint Diagram]";
	
	// Application Usage reportID: 
	private static final String reportApplicationUsage = "E63AEC1D4E4B639A";
	// Application Usage corresponding diagrams type ID: 
	private static final String diagramTypeApplicationUsage = "~c1G1MNGHEnxD[Application Usage ViewPoint Diagram]";
	
	// Business Function reportID: 
	private static final String reportBusinessFunction = "E48CE6894E4B4385";
	// Business Function corresponding diagrams type ID: 
	private static final String diagramTypeBusinessFunction = "~pxAVQ9eGEvmJ[Archimate - Business Function Viewpoint Diagram]";
	
	// Business Process Co-operation reportID: 
	private static final String reportBusinessProcessCoOp = "E48CE8BF4E4B4A5C";
	// Business Process Co-operation corresponding diagrams type ID: 
	private static final String diagramTypeBusinessProcessCoOp = "~WJwxIQFHE1zO[Business Process Co-operation Viewpoint Diagram]";
	
	// Business Process reportID: 
	private static final String reportBusinessProcess = "E48CE7D14E4B46CA";
	// Business Process corresponding diagrams type ID: 
	private static final String diagramTypeBusinessProcess = "~e7eg5uwGE9r9[Archimate - Business Process Viewpoint Diagram]";
	
	// Device Infrastructure reportID: 
	private static final String reportDeviceInfrastructure = "2EC632C552CC496E";
	// Device Infrastructure corresponding diagrams type ID: 
	private static final String diagramTypeDeviceInfrastructure = "~Mg3K3RLmI9dR[Device Infrastructure Viewpoint Diagram]";
	
	// Implementation and Deployment reportID: 
	private static final String reportImplementationDeployment = "E63AEF6E4E4B7050";
	// Implementation and Deployment corresponding diagrams type ID: 
	private static final String diagramTypeImplementationDeployment = "~8ng6IkHIEzmB[Implementation and Deployment Viewpoint Diagram]";
	
	// Information Structure reportID: 
	private static final String reportInformationStructure = "E48CE9C04E4B4E23";
	// Information Structure corresponding diagrams type ID: 
	private static final String diagramTypeInformationStructure = "~cIwx3QFHELwO[Information Structure Viewpoint Diagram]";
	
	// Infrastructure Usage reportID: 
	private static final String reportInfrastructureUsage = "E63AEE9D4E4B6CC9";
	// Infrastructure Usage corresponding diagrams type ID: 
	private static final String diagramTypeInfrastructureUsage = "~kC7wOcEIE5uE[Infrastructure Usage ViewPoint Diagram]";
	
	// Layered reportID: 
	private static final String reportLayered = "DBCCE1994E4C6716";
	// Layered corresponding diagrams type ID: 
	private static final String diagramTypeLayered = "~54WdK5Q9EDxI[Layered Viewpoint Diagram]";
	
	// Node Infrastructure reportID: 
	private static final String reportNodeInfrastructure = "2EC6328852CC48DD";
	// Node Infrastructure corresponding diagrams type ID: 
	private static final String diagramTypeNodeInfrastructure = "~bmf53kHHEj)H[Node Infrastructure Viewpoint Diagram]";
	
	// Organization reportID: 
	private static final String reportOrganization = "C676CA944E4B7F9A";
	// Organization corresponding diagrams type ID: 
	private static final String diagramTypeOrganization = "~asu2msHGEjLL[Organization Viewpoint]";

	// Organizational Process reportID: 
	private static final String reportOrganizationalProcess = "2EC6318752CC4844";
	// Organizational Process corresponding diagrams type ID: 
	private static final String diagramTypeOrganizationalProcess = "~ZRsqX0VdIzoU[Organizational Process Viewpoint Diagram]";
	
	// Product reportID: 
	private static final String reportProduct = "E63AE67A4E4B540F";
	// Product corresponding diagrams type ID: 
	private static final String diagramTypeProduct = "~r9vhvNxFEjfN[Product ViewPoint Diagram]";
	
	// Service Realization reportID: 
	private static final String reportServiceRealization = "E63AF0524E4B73DB";
	// Service Realization corresponding diagrams type ID: 
	private static final String diagramTypeServiceRealization = "~7kpBp7JIEbK6[Service Realization Viewpoint Diagram]";
	
	
	public ArchiMateDictionary() {	
	}
	
	/**
	 * Flattens every parameter value of every enclosing report into one list, following the map's
	 * iteration order. Duplicates are kept.
	 */
	public List<MegaObject> paramsGet(Map<String, List<AnalysisParameter>> parameters){
		List<MegaObject> objects = new ArrayList<MegaObject>();
		
		for (String enclosingReportId : parameters.keySet())
		{
			List<AnalysisParameter> params = parameters.get(enclosingReportId);
			for (AnalysisParameter param : params)
			{ 
				// The cast is unchecked. A value list that is not an ArrayList fails here with
				// ClassCastException. A non-MegaObject element fails only when it is read in the
				// loop below.
				ArrayList<MegaObject> values = (ArrayList<MegaObject>) (ArrayList<?>) param.getValues();					
				for (MegaObject object : values)
				{
					objects.add(object);	
				}							
			}
		}
		return objects;
	}

	
	/**
	 * Builds the report for the diagram type bound to this analysis. It adds one full-page diagram
	 * view per matching diagram, then the object dictionary.
	 */
	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object context) {

		ReportContent reportContent = new ReportContent("");
		
    	// create logging session
		ErrorLogFormater log = new ErrorLogFormater();
		log.openSession(root);            	
		log.addSessionInfo("Component", "(Java) New Analysis Engine: ArchiMate Report");

		try {
			// create empty collection
			MegaCollection selection = root.getSelection("");
			
			// add all objects from parameter - unorganized
			for (MegaObject object: paramsGet(parameters))
			{
				selection.insert(object);
			}
			
			// create empty collection
			MegaCollection diagType = root.getSelection("");
			
			// get the report ID so we choose the right diagram types
			String reportId = analysis.getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]");
			// The analysis template's absolute hex ID selects the single diagram type for this
			// report. If no constant matches, diagType stays empty, so no diagram view is added
			// and no diagram is collected for the dictionary.
			if (reportId.equals(reportInformationStructure)) {
				// add diagram type to selection
				diagType.insert(root.getCollection("~b200)))vXxQC[DiagramType]").get(diagramTypeInformationStructure));
			} else if (reportId.equals(reportActorCoOperation)) {
				// add diagram type to selection
				diagType.insert(root.getCollection("~b200)))vXxQC[DiagramType]").get(diagramTypeActorCoOperation));
			} else if (reportId.equals(reportApplicationBehavior)) {
				// add diagram type to selection
				diagType.insert(root.getCollection("~b200)))vXxQC[DiagramType]").get(diagramTypeApplicationBehavior));
			} else if (reportId.equals(reportApplicationCoOperation)) {
				// add diagram type to selection
				diagType.insert(root.getCollection("~b200)))vXxQC[DiagramType]").get(diagramTypeApplicationCoOperation));
			} else if (reportId.equals(reportApplicationStructure)) {
				// add diagram type to selection
				diagType.insert(root.getCollection("~b200)))vXxQC[DiagramType]").get(diagramTypeApplicationStructure));
			} else if (reportId.equals(reportApplicationUsage)) {
				// add diagram type to selection
				diagType.insert(root.getCollection("~b200)))vXxQC[DiagramType]").get(diagramTypeApplicationUsage));
			} else if (reportId.equals(reportBusinessFunction)) {
				// add diagram type to selection
				diagType.insert(root.getCollection("~b200)))vXxQC[DiagramType]").get(diagramTypeBusinessFunction));
			} else if (reportId.equals(reportBusinessProcess)) {
				// add diagram type to selection
				diagType.insert(root.getCollection("~b200)))vXxQC[DiagramType]").get(diagramTypeBusinessProcess));
			} else if (reportId.equals(reportBusinessProcessCoOp)) {
				// add diagram type to selection
				diagType.insert(root.getCollection("~b200)))vXxQC[DiagramType]").get(diagramTypeBusinessProcessCoOp));
			} else if (reportId.equals(reportDeviceInfrastructure)) {
				// add diagram type to selection
				diagType.insert(root.getCollection("~b200)))vXxQC[DiagramType]").get(diagramTypeDeviceInfrastructure));
			} else if (reportId.equals(reportImplementationDeployment)) {
				// add diagram type to selection
				diagType.insert(root.getCollection("~b200)))vXxQC[DiagramType]").get(diagramTypeImplementationDeployment));
			} else if (reportId.equals(reportInfrastructureUsage)) {
				// add diagram type to selection
				diagType.insert(root.getCollection("~b200)))vXxQC[DiagramType]").get(diagramTypeInfrastructureUsage));
			} else if (reportId.equals(reportLayered)) {
				// add diagram type to selection
				diagType.insert(root.getCollection("~b200)))vXxQC[DiagramType]").get(diagramTypeLayered));
			} else if (reportId.equals(reportNodeInfrastructure)) {
				// add diagram type to selection
				diagType.insert(root.getCollection("~b200)))vXxQC[DiagramType]").get(diagramTypeNodeInfrastructure));
			} else if (reportId.equals(reportOrganization)) {
				// add diagram type to selection
				diagType.insert(root.getCollection("~b200)))vXxQC[DiagramType]").get(diagramTypeOrganization));
			} else if (reportId.equals(reportOrganizationalProcess)) {
				// add diagram type to selection
				diagType.insert(root.getCollection("~b200)))vXxQC[DiagramType]").get(diagramTypeOrganizationalProcess));
			} else if (reportId.equals(reportProduct)) {
				// add diagram type to selection
				diagType.insert(root.getCollection("~b200)))vXxQC[DiagramType]").get(diagramTypeProduct));
			} else if (reportId.equals(reportServiceRealization)) {
				// add diagram type to selection
				diagType.insert(root.getCollection("~b200)))vXxQC[DiagramType]").get(diagramTypeServiceRealization));
			}
			
			// if there are any selected objects, generate the corresponding dataset and/or add it to the reportContent
			if (selection.size() > 0) {
				// Diagram views are built only from the diagrams that describe the first selected
				// object, and MEGA collections are 1-based. Other selected objects only reach the
				// dictionary below.
				MegaCollection diagramSet = selection.get(1).getCollection("~HIedE)fyADy0[Description]", "~Z20000000D60[Short Name]");
				
				// check which diagram of this type is the correct one
				for (MegaObject type : diagType) {
					for (MegaObject diagram : diagramSet) {
						// A diagram is kept only when its own type is the diagram type chosen for
						// this report.
						if (diagram.getCollection("~5300L1mGOHQC[Diagram Type]", "~Z20000000D60[Short Name]").get(1).megaField().equals(type.megaField())) {
				
							try {
								Dataset ds;
								ds = new Dataset("");
								Dimension dim = new Dimension("");
								ds.addDimension(dim);
								dim.addItem(new MegaObjectProperty(diagram.megaField(), "~Z20000000D60[Short Name]"));

								// Adding dataset to the report and creating the dataset View.
								int dsIndex = reportContent.addDataset(ds);
								View dsView = new View(dsIndex);
								dsView.addRenderer("~EFgd7GQqBHi0[diagrams]");
			
								dsView.addParameter("format", "fullpage");
								reportContent.addView(dsView);
							} catch (IllegalArgumentException e) {}
						}
					}
				}
			}
			
			// write the object dictionary
			writeObjectDictionary(root, selection, diagType, reportContent);
			log.closeSession();
						
		} catch (Exception e) {
			// On any failure the error is logged, and the content added up to that point is still
			// returned.
			log.logMessage("Report generation failed:");
			log.logMessage(e.toString());
			log.logError(e);
			log.closeSession();
		}
		
		return reportContent;
	}


	// write one dictionary per selected object, based on the diagrams of the given types
	private void writeObjectDictionary(MegaRoot root, MegaCollection selectedObjects, MegaCollection diagramType, ReportContent content) {
		
		// for every selected object
		for (MegaObject obj : selectedObjects) {
			
			// make a diagram collection to fill it with the diagrams we need information from
			MegaCollection becauseOfIndirectLink = root.getSelection("~KekPBSs3iS10[Diagram]", "~Z20000000D60[Short Name]");
			
			// get a collection of all the diagrams where it occurs
			MegaCollection diagramCol = obj.getCollection("~HIedE)fyADy0[Description]", 
								"~Z20000000D60[Short Name]");

			// if there are any, add any of them that are of the correct diagram type to the diagram collection
			for (MegaObject type : diagramType) {
				for (MegaObject diagram : diagramCol) {
					if (diagram.getCollection("~5300L1mGOHQC[Diagram Type]", "~Z20000000D60[Short Name]").get(1).megaField().equals(type.megaField())) {
						becauseOfIndirectLink.insert(diagram);
					}
				}
			}
			
			List<ArchiMateObject> objects = getObjectsDiagram(becauseOfIndirectLink);
			ArchiMateObjectDictionary dictionary = new ArchiMateObjectDictionary(objects, becauseOfIndirectLink);
			
			// add header if multiple objects
			if (selectedObjects.size()>1) {
				content.addMegaObject(new MegaObjectProperty(obj.megaUnnamedField(),"~Z20000000D60[Short Name]"));
			}
			ArchiMateDictionaryDataSet dicEx = new ArchiMateDictionaryDataSet(root, dictionary, content);
			// The dataset is generated for the diagram type of the first collected diagram, even
			// when diagrams of several types were collected.
			dicEx.generateDataset(becauseOfIndirectLink.get(1).getCollection("~5300L1mGOHQC[Diagram Type]").get(1));
			
			// An HTML line break separates one object's dictionary from the next.
			Text text = new Text("\n", false);
			text.isHtml(true);
			content.addText(text);
		}
	}
	

	// helper function: get the metaclasses that can be added in a diagram type
	private MegaCollection getDiagramTypeObject(MegaObject diagramTypeParam) {
		
		MegaCollection types = diagramTypeParam.getRoot().getSelection("");
		
		MegaCollection diagramTypeObjects = diagramTypeParam.getCollection("~I300L1mkZxQC[DiagramTypeParam]").get(1).getCollection("~y200L1GEPHQC[DiagramTypeObject]");
		
		for (MegaObject object : diagramTypeObjects) {
			if (object.getAttribute("~ZuMbTN9L6H10[DiagramTypeObject AddAble]").getValue().equals("1")) {
				types.insert(object.getCollection("~m100L1GxPHQC[MetaClass]").get(1));
			}
		}
		
		return types;
	}
	
	// helper function: get all objects specified in a diagram type
	private List<ArchiMateObject> getObjectsDiagram (MegaCollection diagram) {

		// Builds one ArchiMateObject per element type found in the diagrams. Direct links and path
		// definitions are read only from the type of the first diagram in the collection, and they
		// are applied to every element type.
		List<ArchiMateObject> dictionary = new ArrayList<ArchiMateObject>();
		
		// create a set of the object types that should be included so we can make a dictionary table
		List<MegaObject> objectTypes = new ArrayList<MegaObject>();
		
		// first: the existing objects
		for (MegaObject d : diagram) {
			// for every diagram, append the described element to the list of types to list
			if (!present(objectTypes, d.getType().getCollection("~GIedE)fyA9y0[Described Element]").get(1))) {
				objectTypes.add(d.getType().getCollection("~GIedE)fyA9y0[Described Element]").get(1));
			}
			// follow the diagram links and append their targets whose class is allowed by the diagram type
			for (String link : ArchiMateDictionaryDataSet.tDiagramLinks) {
				// The diagram is fetched again from the root by its ID, so the link is followed on
				// the Diagram metaclass.
				for (MegaObject object : d.getRoot().getCollection("~KekPBSs3iS10[Diagram]").get(d.megaField())
							.getCollection(link)) {
					// Link targets that can be viewed as a Composite Realization are never added
					// as element types.
					if ( ! object.getTarget().getType("~7tY2rdcABbB1[Composite Realization]").exists()) {
						// The allowed metaclasses are rebuilt for every link target. A target is
						// added only when its class is one the diagram type marks as addable.
						for (MegaObject allowed : getDiagramTypeObject(d.getCollection("~5300L1mGOHQC[Diagram Type]").get(1))) {
							if (object.getType().getClassObject().sameID(allowed.megaField())) {
								if (!present(objectTypes, object.getTarget())) {
									objectTypes.add(object.getTarget());
								}
								// The first matching metaclass is enough to decide.
								break;
							}
						}
					}
				}
			}
		}
		
		// create a set of links to include as direct links
		List<String> linksStrings = new ArrayList<String>();
		
		// search for direct links and add them to the list
		for (MegaObject obj : diagram.get(1).getCollection("~5300L1mGOHQC[Diagram Type]").get(1)
				.getCollection("~I300L1mkZxQC[DiagramTypeParam]").get(1)
				.getCollection("~N300L10LPHQC[DiagramTypeLink]")) {
			// The ID list keeps its first-seen order: diagram type links come first, then the
			// hard-coded links in tDiagramLinks, with no duplicates.
			if (!linksStrings.contains(obj.getCollection("~M100L1mqPHQC[MetaAssociationEnd]").get(1).megaField())) {
				linksStrings.add(obj.getCollection("~M100L1mqPHQC[MetaAssociationEnd]").get(1).megaField());
			}
		}
		
		// add all hard-coded links to the set as well
		for (String link : ArchiMateDictionaryDataSet.tDiagramLinks) {
			if (!linksStrings.contains(link)) {
				linksStrings.add(link);
			}
		}
		
		// search for indirect links  
		List<List<String>> pathsLinks = new ArrayList<List<String>>();
		
		// traverse the indirect links found in the diagram type params
		for (MegaObject obj : diagram.get(1).getCollection("~5300L1mGOHQC[Diagram Type]").get(1)
				.getCollection("~I300L1mkZxQC[DiagramTypeParam]").get(1)
				.getCollection("~0JPLx16rxqE0[DiagramTypePath]")) {
			// Each path is stored as an ordered list of end IDs, which is later matched against
			// each element type.
			pathsLinks.add(extractIndirectLinks(obj.getCollection("~NIPLiW6rxaW0[DiagramTypePathPart]")));
		}
		
		// for every object in this diagram, make a corresponding empty ArchiMateObject
		for (MegaObject objectType : objectTypes) {
			ArchiMateObject arch = new ArchiMateObject(objectType);
			
			// for every direct link, if the other end is found somewhere, add it to the direct links
			for (String linkString : linksStrings) {
				
				// A link ID that does not resolve to a DiagramTypeLink, or resolves to one without
				// an ID, is ignored for this object.
				if (objectType.getRoot().getCollection("~n300))FoMHQC[DiagramTypeLink]").get(linkString) != null) {
					if (objectType.getRoot().getCollection("~n300))FoMHQC[DiagramTypeLink]").get(linkString).getID() != null) {
						//first, if the first end of the link is this type
						if ((objectType.getRoot().getCollection("~n300))FoMHQC[DiagramTypeLink]").get(linkString)
									.getCollection("~d00000008y10[MetaAssociation]").size() > 0)
										&&(objectType.getRoot().getCollection("~n300))FoMHQC[DiagramTypeLink]").get(linkString)
									.getCollection("~d00000008y10[MetaAssociation]").get(1)
									.getCollection("~h0000000Cy10[MetaAssociationEnd]").size() > 0)
										&&(objectType.getType().getCollection(objectType.getRoot().getCollection("~n300))FoMHQC[DiagramTypeLink]")
												.get(linkString).getCollection("~d00000008y10[MetaAssociation]").get(1)
												.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(1).megaField()) != null)
										&&(objectType.getType().getCollection(objectType.getRoot().getCollection("~n300))FoMHQC[DiagramTypeLink]")
												.get(linkString).getCollection("~d00000008y10[MetaAssociation]").get(1)
												.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(1).megaField()).size() > 0) ) {
							// End 1 is recorded only when this object's type has at least one
							// object reachable through that end.
							arch.addLink(objectType.getRoot().getCollection("~n300))FoMHQC[DiagramTypeLink]").get(linkString)
									.getCollection("~d00000008y10[MetaAssociation]").get(1)
									.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(1).megaField());
						}
						
						//second, if the second end of the link is this type
						if ( (objectType.getRoot().getCollection("~n300))FoMHQC[DiagramTypeLink]").get(linkString).getCollection("~d00000008y10[MetaAssociation]").size() > 0)
									&& ( objectType.getRoot().getCollection("~n300))FoMHQC[DiagramTypeLink]").get(linkString).getCollection("~d00000008y10[MetaAssociation]").get(1)
										.getCollection("~h0000000Cy10[MetaAssociationEnd]").size() > 1 )
									&& (objectType.getType().getCollection(objectType.getRoot().getCollection("~n300))FoMHQC[DiagramTypeLink]")
											.get(linkString).getCollection("~d00000008y10[MetaAssociation]").get(1)
											.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(2).megaField()) != null)
									&& (objectType.getType().getCollection(objectType.getRoot().getCollection("~n300))FoMHQC[DiagramTypeLink]")
											.get(linkString).getCollection("~d00000008y10[MetaAssociation]").get(1)
											.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(2).megaField()).size() > 0) ){
							// End 2 requires the association to have at least two ends, and at
							// least one object reachable through end 2.
							arch.addLink(objectType.getRoot().getCollection("~n300))FoMHQC[DiagramTypeLink]").get(linkString)
									.getCollection("~d00000008y10[MetaAssociation]").get(1)
									.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(2).megaField());
						}
					}
				} 
			}
			
			// for every indirect link
			for (List<String> linkList : pathsLinks) {
				// if the returned array is not empty, add it to the list of indirect links to transfer
				List<String> list = getObjectPath(objectType, linkList);
				// Paths that do not start or end at this object come back empty and are not kept.
				if (list.size() > 0) {
					arch.getIndirectLinks().add(list.toArray(new String[0]));
				}
			}

			// drop the direct links that are already part of an indirect path
			for(int i = arch.getLinks().size() - 1; i > -1 ; i-- ) {
				boolean removed = false;
				for (String[] path : arch.getIndirectLinks()) {
					
					for (String id : path) {
						if(arch.getLinks().get(i).equals(id)) {
							arch.getLinks().remove(i);
							removed = true;
							// Leave both inner loops right after a removal, because index i now
							// points to another entry or past the end of the list.
							break;
						}
					}
					if (removed == true) {
						break;
					}
				}
			}
			
			dictionary.add(arch);
		}
		return dictionary;
	}
	
	// check if an object is already in a list of objects
	private boolean present(List<MegaObject> objects, MegaObject obj) {
		for (MegaObject obj1 : objects) {
			if (obj.sameID(obj1.megaField())) {
				// if found, return 
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Follows one indirect path, given as an ordered list of link IDs, starting from type. Returns
	 * the MetaAssociationEnd IDs actually traversed. If a step cannot be linked, the partial list
	 * is returned. If neither end of the first or last link fits, an empty list is returned.
	 * Example: for path [A, B, C] where the object sits on C, the walk goes C, then B, then A.
	 */
	private List<String> getObjectPath(MegaObject type, List<String> indirectLinks) {
		
		List<String> list = new ArrayList<String>();
		boolean backward = true;
		boolean found = false;
		
		try {
			//first, if the first end of the first link is this type
			if ((type.getType().getCollection(type.getRoot().getObjectFromID(indirectLinks.get(0)).getCollection("~d00000008y10[MetaAssociation]").get(1)
						.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(1).megaField()) != null)
							&&(type.getType().getCollection(type.getRoot().getObjectFromID(indirectLinks.get(0)).getCollection("~d00000008y10[MetaAssociation]").get(1)
									.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(1).megaField()).size() > 0) ) {
				backward = false;
				found = true; 
			}
		} catch (Exception e) {}
			
		try {

			//second, if the second end of the first link is this type
			if ((type.getType().getCollection(type.getRoot().getObjectFromID(indirectLinks.get(0)).getCollection("~d00000008y10[MetaAssociation]").get(1)
						.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(2).megaField()) != null)
							&& (type.getType().getCollection(type.getRoot().getObjectFromID(indirectLinks.get(0)).getCollection("~d00000008y10[MetaAssociation]").get(1)
								.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(2).megaField()).size() > 0) ){
				backward = false;
				found = true;  
			}
		} catch (Exception e) {}
		
		try {
			//third, if the first end of the last link is this type
			if ((type.getType().getCollection(type.getRoot().getObjectFromID(indirectLinks.get(indirectLinks.size() - 1)).getCollection("~d00000008y10[MetaAssociation]").get(1)
						.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(1).megaField()) != null) 
							&& (type.getType().getCollection(type.getRoot().getObjectFromID(indirectLinks.get(indirectLinks.size() - 1)).getCollection("~d00000008y10[MetaAssociation]").get(1)
									.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(1).megaField()).size() > 0) ) {
				backward = true;
				found = true;
			}
		} catch (Exception e) {}
		
		try {
			//fourth, if the second end of the last link is this type
			if ((type.getType().getCollection(type.getRoot().getObjectFromID(indirectLinks.get(indirectLinks.size() - 1)).getCollection("~d00000008y10[MetaAssociation]").get(1)
						.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(2).megaField()) != null) 
							&& (type.getType().getCollection(type.getRoot().getObjectFromID(indirectLinks.get(indirectLinks.size() - 1)).getCollection("~d00000008y10[MetaAssociation]").get(1)
									.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(2).megaField()).size() > 0) ) {
				backward = true;
				found = true;
			}
		} catch (Exception e) {}

		if (found) {
			if (backward) {
				MegaObject obj = type;
				// link from the back
				for (int i = indirectLinks.size() - 1; i >= 0; i--) {

					// A link step succeeds when the current object's type reaches at least one
					// object through either end. Exceptions from the lookup count as no link.
					boolean linked = false;
					
					try {
						//step 1
						//first, if the first end of the link is this type
						if ((obj.getType().getCollection(obj.getRoot().getObjectFromID(indirectLinks.get(i)).getCollection("~d00000008y10[MetaAssociation]").get(1)
									.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(1).megaField()) != null)
										&& ( obj.getType().getCollection(obj.getRoot().getObjectFromID(indirectLinks.get(i)).getCollection("~d00000008y10[MetaAssociation]").get(1)
												.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(1).megaField()).size() > 0)) {
							//add to list of links
							list.add(obj.getRoot().getObjectFromID(indirectLinks.get(i)).getCollection("~d00000008y10[MetaAssociation]").get(1)
									.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(1).megaField());
							
							linked = true;
						}
					} catch (Exception e) {}
					
					try {
						//step 2
						//second, if the second end of the link is this type
						if ((obj.getType().getCollection(obj.getRoot().getObjectFromID(indirectLinks.get(i)).getCollection("~d00000008y10[MetaAssociation]").get(1)
									.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(2).megaField()) != null) 
											&& ( obj.getType().getCollection(obj.getRoot().getObjectFromID(indirectLinks.get(i)).getCollection("~d00000008y10[MetaAssociation]").get(1)
													.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(2).megaField()).size() > 0)) {
								//add to list of links
								list.add(obj.getRoot().getObjectFromID(indirectLinks.get(i)).getCollection("~d00000008y10[MetaAssociation]").get(1)
										.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(2).megaField());
								linked = true;
							}
						} catch (Exception e) {}
					// Stop at the first link the current object cannot follow, and return the ends
					// gathered so far.
					if (linked == false) {
						//linked road broken
						return list;
					}
					//update object to current link destination
					String destination = list.get(list.size() - 1);
					// Move on through the last end added, and only to its first member, so only
					// one chain is followed. If both ends of a link matched, both IDs were added
					// and the walk continues through end 2.
					obj = obj.getType().getCollection(destination).get(1);
				}
			} else {
				MegaObject obj = type;
				
				// link from the start
				for (String link : indirectLinks) {
					boolean linked = false;

					try {
						//step 1
						//first, if the first end of the link is this type
						if ((obj.getType().getCollection(obj.getRoot().getObjectFromID(link).getCollection("~d00000008y10[MetaAssociation]").get(1)
									.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(1).megaField()) != null)
										&& (obj.getType().getCollection(obj.getRoot().getObjectFromID(link).getCollection("~d00000008y10[MetaAssociation]").get(1)
												.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(1).megaField()).size() > 0) ) {
							//add to list of links
							list.add(obj.getRoot().getObjectFromID(link).getCollection("~d00000008y10[MetaAssociation]").get(1)
										.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(1).megaField());
							linked = true;
						}
					} catch (Exception e) {}
										
					try {
						//step 2
						//second, if the second end of the link is this type
						if ((obj.getType().getCollection(obj.getRoot().getObjectFromID(link).getCollection("~d00000008y10[MetaAssociation]").get(1)
									.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(2).megaField()) != null) 
										&& (obj.getType().getCollection(obj.getRoot().getObjectFromID(link).getCollection("~d00000008y10[MetaAssociation]").get(1)
												.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(2).megaField()).size() > 0) ) {
							//add to list of links
							list.add(obj.getRoot().getObjectFromID(link).getCollection("~d00000008y10[MetaAssociation]").get(1)
									.getCollection("~h0000000Cy10[MetaAssociationEnd]").get(2).megaField());
							linked = true;
						}
					} catch (Exception e) {}
					
					if (linked == true) {
						//update object to current link destination
						String destination = list.get(list.size() - 1);
						// Same rule as the backward walk: continue from the first object reached
						// through the most recently added end.
						obj = obj.getType().getCollection(destination).get(1);
					} else {
						//linked road broken
						return list;
					}
					
				}
			}
		}

		return list;
	}
	
	/**
	 * Flattens a DiagramTypePath into an ordered list of MetaAssociationEnd IDs. Only parts 1 to 3
	 * are read, and any further parts are ignored. A part based on a DiagramTypeObject contributes
	 * nothing. A part based on another path is expanded recursively in place. Any other part
	 * contributes the end of its DiagramTypeLink.
	 */
	private List<String> extractIndirectLinks(MegaCollection pathPart) {
		
		List<String> list = new ArrayList<String>();
		
		// check if the first one is a link
		if (pathPart.get(1).getType().getCollection("~uFTBD)Y)xCC0[Based on DiagramTypeObject]").size() == 0) {
			if (pathPart.get(1).getCollection("~aqXM1yb)xCH0[Based on DiagramTypePath]").size() != 0) {
				
				list.addAll(extractIndirectLinks(pathPart.get(1).getCollection("~aqXM1yb)xCH0[Based on DiagramTypePath]").get(1)
						.getCollection("~NIPLiW6rxaW0[DiagramTypePathPart]")));
			} else {
				list.add(pathPart.get(1).getCollection("~TFTB12Z)xCF0[Based on DiagramTypeLink]").get(1)
						.getCollection("~M100L1mqPHQC[MetaAssociationEnd]").get(1).megaField());
			}
		}
		
		// check if the second one is a link
		if (pathPart.get(2).getType().getCollection("~uFTBD)Y)xCC0[Based on DiagramTypeObject]").size() == 0) {
			if (pathPart.get(2).getCollection("~aqXM1yb)xCH0[Based on DiagramTypePath]").size() != 0) {
				
				list.addAll(extractIndirectLinks(pathPart.get(2).getCollection("~aqXM1yb)xCH0[Based on DiagramTypePath]").get(1)
											.getCollection("~NIPLiW6rxaW0[DiagramTypePathPart]")));
			} else {
				list.add(pathPart.get(2).getCollection("~TFTB12Z)xCF0[Based on DiagramTypeLink]")
						.get(1).getCollection("~M100L1mqPHQC[MetaAssociationEnd]").get(1).megaField());
			}
		}
		
		// check if the third one is a link
		if (pathPart.get(3).getType().getCollection("~uFTBD)Y)xCC0[Based on DiagramTypeObject]").size() == 0) {
			
			if (pathPart.get(3).getCollection("~aqXM1yb)xCH0[Based on DiagramTypePath]").size() != 0) {
				list.addAll(extractIndirectLinks(pathPart.get(3).getCollection("~aqXM1yb)xCH0[Based on DiagramTypePath]").get(1)
											.getCollection("~NIPLiW6rxaW0[DiagramTypePathPart]")));
			} else {
				list.add(pathPart.get(3).getCollection("~TFTB12Z)xCF0[Based on DiagramTypeLink]")
						.get(1).getCollection("~M100L1mqPHQC[MetaAssociationEnd]").get(1).megaField());
			}
		}
		
		return list;
		
	}
	
}
