package com.pribenia.modeling.analysis.reports.apm.application;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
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

public class CapabilityMapReport implements AnalysisReportWithContext {

	public static final String PORTFOLIO_ID = "~8A8iK3B1ETM6[Portfolio]";
	public static final String SITE_ID = "~5tUiX9B5iCT0[Site]";
	public static final String ORGUNIT_ID = "~QrUiM9B5iCN0[Org-Unit]";

	public static final String SHORT_NAME_ATTR = "~Z20000000D60[Short Name]";

	public static final String DIAGRAM_METAASSOCIATION_END = "~)2l8iioIHnf7[BackgroundDiagram]";
	

	public ReportContent getReportContent(MegaRoot root,
			Map<String, List<AnalysisParameter>> parameters, Analysis analysis,
			Object context) {
			
			ErrorLogFormater Errorlogformatter = new ErrorLogFormater();
			Errorlogformatter.openSession(root);
			Errorlogformatter.addSessionInfo("Component", "(Java) New Analysis Engine: ObjectStoryReport: getReportContent");
		String szZoningDiagramID;
		ReportContent content = new ReportContent("");

		try {
			for (String key : parameters.keySet()) {
				List<AnalysisParameter> list = parameters.get(key);
				for (AnalysisParameter param : list) {
					for (MegaObject obj : (ArrayList<MegaObject>) (ArrayList) param.getValues()) {
						// The code treats a non-null getType(...).getID() as obj being of that
						// type, so an object of none of the three kinds gets no dataset or view.
						if (obj.getType(PORTFOLIO_ID).getID() == null && obj.getType(SITE_ID).getID() == null && obj.getType(ORGUNIT_ID).getID() == null) {
							continue;
						}
						Dataset dataset = new Dataset("~LshNx7Mw6zE0[No Data To Display]");
						Dimension dimension = new Dimension("");
						dataset.addDimension(dimension);

						// The three branches are tested in order, so an object matching several
						// types takes the Portfolio diagram first, then Site, then Org-Unit.
						MegaObject ZoningDiagram = null;
						if ((obj.getType(PORTFOLIO_ID).getID() != null)) {
							szZoningDiagramID = "~MsEI8mqmFfU4[Potfolio - City Planning Zoning Diagram]";
							ZoningDiagram = root.getObjectFromID(szZoningDiagramID);
						}
						else if ((obj.getType(SITE_ID).getID() != null)) {
							szZoningDiagramID = "~Fjz)62GjFrhB[Site - City Planning Zoning Diagram]";
							ZoningDiagram = root.getObjectFromID(szZoningDiagramID);
						}
						else if ((obj.getType(ORGUNIT_ID).getID() != null)) {
							szZoningDiagramID = "~)8Rckl9qFnFK[Org-Unit - City Planning Zoning Diagram]";
							ZoningDiagram = root.getObjectFromID(szZoningDiagramID);
						}

						// The zoning diagram serves only as a gate: when its ID does not resolve
						// to an existing object, no cleanup runs and earlier generated diagrams
						// stay in Description next to the new ones.
						if (ZoningDiagram != null) {
							if (ZoningDiagram.exists()) {
								// Matches are collected first and deleted after the walk, so the
								// Description collection is not changed while its iterator is
								// still reading it.
								List<MegaObject> Lstremoving = new ArrayList<MegaObject>();
								for (Iterator<MegaObject> iterObtEntity = obj.getCollection("~HIedE)fyADy0[Description]", new Object[0]).iterator(); iterObtEntity.hasNext();) {
									 MegaObject megaEntity = iterObtEntity.next();	
									 if (megaEntity.getProp(SHORT_NAME_ATTR).contains(".AutoGen.")) {
										Lstremoving.add(megaEntity);
									} 
								}
								while (Lstremoving.size() > 0) {
									MegaObject objremoving = Lstremoving.get(0);
									Lstremoving.remove(objremoving);
									objremoving.delete("");
								}
							}
						}

						
						// i numbers only the diagrams actually generated for this object and
						// restarts at 1 for each object; background diagrams that are not flagged
						// use no number.
						int i = 1;
						for (Iterator<MegaObject> iterObtEntity = obj.getCollection(DIAGRAM_METAASSOCIATION_END, new Object[0]).iterator(); iterObtEntity.hasNext();) {
							 MegaObject megaEntity = iterObtEntity.next();
							 if (megaEntity.getProp("~RyZolqi7JDbK[Show In Report]").equals("1")) {

									MegaCollection diagramBranch = root.getCollection("~KekPBSs3iS10[Diagram] ", new Object[0]);
									// Name example: a Short Name of "Zone-A Map" with i = 2 gives
									// "Zone A Map.AutoGen.2", which carries the marker the cleanup
									// above looks for on the next run.
									MegaObject newDiagram = diagramBranch.create(megaEntity.getProp("~Z20000000D60[Short Name]").replace("-", " ") + ".AutoGen." + String.valueOf(i));
									
									if ((obj.getType(PORTFOLIO_ID).getID() != null)) {
										newDiagram.setProp("~PekPCSs3ii10[Nature]","PFCPZONE");
									}
									else if ((obj.getType(SITE_ID).getID() != null)) {
										newDiagram.setProp("~PekPCSs3ii10[Nature]","SCPZONE");
									}
									else if ((obj.getType(ORGUNIT_ID).getID() != null)) {
										newDiagram.setProp("~PekPCSs3ii10[Nature]","OUZONE");
									}
									obj.getCollection("~HIedE)fyADy0[Description]", new Object[0]).add(newDiagram);								 
									// The drawing and the City Planning Area links are copied from
									// the background diagram, so the new diagram shows the same
									// layout and areas.
									newDiagram.setProp("~XekPCSs3iC20{A}[_Drawing]", megaEntity.getProp("~XekPCSs3iC20{A}[_Drawing]"));
									for (Iterator<MegaObject> AreaIter = megaEntity.getCollection("~wCy8SnY(yCv0[City Planning Area]", new Object[0]).iterator(); AreaIter.hasNext();) {
										 MegaObject AreaEntity = AreaIter.next();
										 newDiagram.getCollection("~wCy8SnY(yCv0[City Planning Area]", new Object[0]).add(AreaEntity);
									}

									dimension.addItem(new MegaObjectProperty(newDiagram.megaField(),""));									
									i = i + 1;
							 } 
						}
							
						// An object with no flagged background diagram still gets a dataset with
						// an empty dimension and its own view.
						int datasetID = content.addDataset(dataset);

						View view = new View(datasetID);
						view.addRenderer("~EFgd7GQqBHi0[diagrams]");
						content.addView(view);
					}
				}
			}

		} catch (Exception e) {
			// Any exception lands here, including a ClassCastException from the unchecked cast of
			// the parameter values, so objects after the failing one are not processed.
			Errorlogformatter.logMessage("Report generation failed:");
			Errorlogformatter.logMessage(e.toString());
			Errorlogformatter.logError(e);			
			Errorlogformatter.closeSession();
		}
		return content;

	}

}
