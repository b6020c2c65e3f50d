/*
 * Builds a matrix of services (x axis) against user interfaces (y axis) for one project and its
 * direct child projects, marking each pair that exchanges messages. The project id comes from the
 * session parameters, and the two object sets are fetched with repository queries. Every pair is
 * then tested with two more queries: one for message instances between them and one for UML
 * messages along their lifelines. A pair hit by both queries gets a double-check image, and a pair
 * hit by one gets a true value. The dataset is shown through a vertical-text table renderer, and
 * on error the partly built content is returned after logging.
 */
package com.pribenia.modeling.analysis.reports.bluePrint;

import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReport;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class InterfacesByServices implements AnalysisReport {

	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> sessionParameters, Object request) {

		ReportContent	 reportContent = new ReportContent("");
		Dataset 		 dataSet 	= new Dataset(""); 
		Dimension 		 xAxis 		= new Dimension(""); 
		Dimension 		 yAxis 		= new Dimension("");

		try {

			// Uses the field of the last object visited across all parameters as the project id;
			// see currentObject.
			Object currentID = currentObject(sessionParameters);

			MegaObject 			oProject = root.getCollection("~qekPESs3iG30[Project]").get(currentID);
			MegaCollection 		interfaces = collectInterfaces(root, oProject);
			MegaCollection 		services = collectServices(root, oProject);

			// Axis sizes are set from the collection sizes before any item is added, e.g. 3
			// services and 4 interfaces give a 3 by 4 grid.
			xAxis.setSize(services.size());
			yAxis.setSize(interfaces.size());

			dataSet.addDimension(xAxis);
			dataSet.addDimension(yAxis);

			// i counts services and j counts interfaces, both from 0; j is reset for each service
			// so positions follow the order of the two collections.
			int i = 0;
			int j = 0;
			List<MatrixPosition> checkedIntersects = new ArrayList<MatrixPosition>();
			// This iterator walks the services, and each service is added to the x axis as it is
			// visited.
			for (Iterator<MegaObject> interfacesIt = services.iterator(); interfacesIt.hasNext();) {
				MegaObject ir = interfacesIt.next();
				xAxis.addItem(new MegaObjectProperty(ir.megaField(), "Short Name"));
				j = 0;
				for (Iterator<MegaObject> ncIt = interfaces.iterator(); ncIt.hasNext();) {
					MegaObject nc = ncIt.next();
					
					// Each pair runs both selections, so n services and m interfaces issue 2·n·m
					// queries.
					String umlSelect = selectMessageInstance(ir, nc);
					MegaCollection messageInstances = root.getSelection(selectUMLMessage(ir, nc));
					MegaCollection umlMessage = root.getSelection(umlSelect);
					
					// Both kinds of exchange found: double check, only one: single check
					if((umlMessage.size() > 0 && messageInstances.size() > 0) ){
						checkedIntersects.add(new MatrixPosition(i, j, true));
					} else if(umlMessage.size() > 0 || messageInstances.size() > 0){
						checkedIntersects.add(new MatrixPosition(i, j, false));
					}					
					
					j++;
				}
				i++;
			}

			// The y axis is filled in a second pass over the same collection the inner loop
			// walked, so its items line up with the j positions.
			for (Iterator<MegaObject> iterator = interfaces.iterator(); iterator.hasNext();) {
				MegaObject ql = iterator.next();
				yAxis.addItem(new MegaObjectProperty(ql.megaField(), "Short Name"));
			}

			// Pairs with no recorded position get no item and stay empty in the table.
			putIcons(dataSet, checkedIntersects);

			int nNum = reportContent.addDataset(dataSet);
			View view = new View(nNum);

			view.addRenderer("~1FgdsOQqB5u1[verticaltexttable]");

			reportContent.addView(view);

		}catch (Exception e) {
			ErrorLogFormater errFormater = new ErrorLogFormater();
			errFormater.openSession(root);
			errFormater.addSessionInfo("Component", "(Java) System Blue Print : Interfaces by Services : getReportContent");
			errFormater.logMessage("Report generation failed:");			
			errFormater.logError(e);
			errFormater.closeSession();
		}
		return reportContent;
	}

	
	/**
	 * Writes one cell per recorded position, turning the 0-based counters into keys starting at 1,
	 * e.g. service 0 with interface 2 becomes "1,3". A single Image object is reused for every
	 * double-check cell, and null entries are skipped.
	 */
	private void putIcons(Dataset dataSet, List<MatrixPosition> checkedIntersects) {
		Image imageCheck = new Image( "doublecheck.gif", "" );
		for (MatrixPosition matrixPosition : checkedIntersects) {
			if(matrixPosition != null){
				if(matrixPosition.doubleCheck){
					dataSet.addItem(imageCheck, String.valueOf(matrixPosition.x + 1) + ","+ String.valueOf(matrixPosition.y + 1));
				} else {
					dataSet.addItem(new Value(true), String.valueOf(matrixPosition.x + 1) + ","+ String.valueOf(matrixPosition.y + 1));
				}
			}							
		}	

	}

	private String selectUMLMessage(MegaObject ir, MegaObject nc) {
		String umlCollectQuery = "Select [Execution Specification] Into @eSpec Where [Covered LifeLine].[Element Represented by a Lifeline] = \"" + ir.megaUnnamedField() + "\"\r\n ";
		umlCollectQuery += " Select [Execution Specification] Into @eSpec2 Where [Nesting Execution Specification] Deeply in @eSpec \r\n" ; 
		umlCollectQuery += "Select [Execution Specification] Into @eSpecGui Where [Covered LifeLine].[Element Represented by a Lifeline] = \"" + nc.megaUnnamedField() + "\"\r\n ";
		umlCollectQuery += " Select [Execution Specification] Into @eSpecGui2 Where [Nesting Execution Specification] Deeply in @eSpecGui \r\n" ; 
		umlCollectQuery += " Select [Message (UML)] Where ((((([Sender]:[Occurrence Specification].[Execution Specification] in (@eSpec Or @eSpec2 Or @eSpecGui2 Or @eSpecGui)) And [Receiver]:[Occurrence Specification].[Covered LifeLine].[Element Represented by a Lifeline] = \"" + nc.megaUnnamedField() + "\") Or (([Sender]:[Occurrence Specification].[Execution Specification] in (@eSpec Or @eSpec2 Or @eSpecGui2 Or @eSpecGui)) And [Receiver]:[Occurrence Specification].[Covered LifeLine].[Element Represented by a Lifeline] = \"" + ir.megaUnnamedField() + "\" )) Or (([Sender]:[Occurrence Specification].[Covered LifeLine].[Element Represented by a Lifeline] = \"" + nc.megaUnnamedField() + "\" And ([Receiver]:[Occurrence Specification].[Execution Specification] in (@eSpec Or @eSpec2 Or @eSpecGui2 Or @eSpecGui)) ) Or ([Sender]:[Occurrence Specification].[Covered LifeLine].[Element Represented by a Lifeline] = \"" + ir.megaUnnamedField() + "\" And ([Receiver]:[Occurrence Specification].[Execution Specification] in (@eSpec Or @eSpec2 Or @eSpecGui2 Or @eSpecGui) ))) ) Or ((([Sender]:[Occurrence Specification].[Execution Specification] in (@eSpec Or @eSpec2)) And [Receiver]:[Occurrence Specification].[Execution Specification] in (@eSpecGui2 Or @eSpecGui)) ) Or (([Sender]:[Occurrence Specification].[Execution Specification] in (@eSpecGui2 Or @eSpecGui)) And (([Receiver]:[Occurrence Specification].[Execution Specification] in (@eSpec Or @eSpec2)) )) Or (([Sender]:[Occurrence Specification].[Covered LifeLine].[Element Represented by a Lifeline] = \"" + ir.megaUnnamedField() + "\" And [Receiver]:[Occurrence Specification].[Covered LifeLine].[Element Represented by a Lifeline] = \"" + nc.megaUnnamedField() + "\") Or ([Sender]:[Occurrence Specification].[Covered LifeLine].[Element Represented by a Lifeline] = \"" + nc.megaUnnamedField() + "\" And [Receiver]:[Occurrence Specification].[Covered LifeLine].[Element Represented by a Lifeline] = \"" + ir.megaUnnamedField() + "\")) )" ;
		return umlCollectQuery;
	}

	/**
	 * Matches message instances sent from the interface's instance to the service's instance or
	 * the other way, so direction does not matter.
	 */
	private String selectMessageInstance(MegaObject ir, MegaObject nc) {
		return "Select [Message Instance] Where ([Instance Sender].[Represented User Interface] = \"" + nc.megaUnnamedField() + "\" And [Instance Receiver].[Represented Service] = \"" + ir.megaUnnamedField() + "\") Or ([Instance Sender].[Represented Service] = \"" + ir.megaUnnamedField() + "\" And [Instance Receiver].[Represented User Interface] = \"" + nc.megaUnnamedField() + "\")"
				;
	}

	/**
	 * Covers the project itself and the projects whose Parent Project is it, without the Deeply
	 * operator used elsewhere, so only direct children are included.
	 */
	private MegaCollection collectServices(MegaRoot root, MegaObject oCurrent) {
		return root.getSelection("Select [Project] Into @Projects Where"
				+ "  [Name] = \"" + oCurrent.megaUnnamedField()
				+ "\"  or  [Parent Project] = \"" + oCurrent.megaUnnamedField() + "\"\r\n "
				
				+ "Select [Service] Where [Project] in @Projects\r\n ");
	}

	/**
	 * Walks from the same project set to its packages and all their sub-packages, and keeps those
	 * stereotyped User Interface group. From there it follows the system processes they reference
	 * and every nested sub-process, then the tasks of those processes, and ends with the user
	 * interfaces owned by those tasks.
	 */
	private MegaCollection collectInterfaces(MegaRoot root, MegaObject oCurrent) {
		return root.getSelection("Select [Project] Into @Projects Where "
				+ " [Name] = \"" + oCurrent.megaUnnamedField()
				+ "\"  or  [Parent Project] = \"" + oCurrent.megaUnnamedField() + "\"\r\n "
				
				+ "Select ~h8rEkjZmo400{S}[Package] Into @pkgroot Where ~J)PuYAUWtS10{P}[Project] in @Projects\r\n "
		
				+ "Select ~h8rEkjZmo400{S}[Package] Into @subpkg Where ~76NGuBcmoOO0{P}[Owner Package] Deeply in @pkgroot\r\n "
		
				+ "Select ~h8rEkjZmo400{S}[Package] From @pkgroot Or @subpkg Into @pkgs Where ~NG9g1Zwqoq60{P}[Stereotype] =  \"~cBl0oJ1a91)8[User Interface group]\"\r\n "
		
				+ "Select ~uBbwXfEhwi80{S}[System Process] Into @MainSystemProcesses Where   [Referencing Package] in @pkgs\r\n "
	
				+ "Select ~uBbwXfEhwi80{S}[System Process] Into @SubSystemProcesses Where ~CyIHNMaPza10{P}[Owner System Process]  Deeply in @MainSystemProcesses\r\n "
				
				+ "Select ~Pyc40Cn08f30{S}[Task] Into @tasks Where ~uZqt8X(C8Do0{P}[Owner System Process] in  (@MainSystemProcesses Or @SubSystemProcesses)\r\n "
				
				+ "Select  [User Interface] Where [Owner Task] in @tasks"
				);
		
				}

	/**
	 * Returns the field of the last value visited across every parameter list, whatever its key,
	 * or null when no list holds a value.
	 */
	private Object currentObject(Map<String, List<AnalysisParameter>> sessionParameters) {
		Object value = null;
		for (Iterator<String> iterator = sessionParameters.keySet().iterator(); iterator.hasNext();) {
			String param = iterator.next();
			List<AnalysisParameter> analysisParams = sessionParameters.get(param);
			for (Iterator<AnalysisParameter> iterator2 = analysisParams.iterator(); iterator2.hasNext();) {
				AnalysisParameter analysisParameter = iterator2.next();
				for (MegaObject megaObject : analysisParameter.getValues()) {
					value = megaObject.megaField();
				}
			}
		}
		return value;		
	}

}
