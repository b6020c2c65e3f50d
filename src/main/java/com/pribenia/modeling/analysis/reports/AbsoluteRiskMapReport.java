/*
 * Builds a risk map report: a grid of likelihood rows by severity columns, where each cell counts
 * the risks attached to the objects given as analysis parameters and is coloured green, orange or
 * red by its position. getReportContent merges every parameter value into one selection.
 * fillDataSet walks the likelihood and severity value lists, and for each cell getRiskCollection
 * gathers those objects' risks and keeps the ones whose two attribute values match the cell, while
 * getCellColor picks the colour. Each cell carries its risks' ids, and Callback turns a
 * comma-separated id list of that form back into risks and explores them.
 */
package com.pribenia.modeling.analysis.reports;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisCallback;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AbsoluteRiskMapReport implements AnalysisReportWithContext, AnalysisCallback {

	/**
	 * Six-digit hex colour strings that getCellColor returns and fillDataSet sets as each cell's
	 * color parameter.
	 */
	public static final String rGreenColor = "008000";
	public static final String rOrangeColor = "FFA500";
	public static final String rRedColor = "FF0000";
	/**
	 * Prefix of every cell's drilldown string, followed by a colon and the names of that cell's
	 * risks.
	 */
	private static final String MC_RISK = "~W5faeGPxySL0[Risk]";

	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object userData) {

		// The session is closed on both the normal and the failure path. The single return hands
		// back an empty report when a parameter is confidential, and whatever was added before a
		// failure otherwise.
		ErrorLogFormater error = new ErrorLogFormater();
		error.openSession(root);

		error.addSessionInfo("Component", "(Java) New Analysis Engine: " + "AbsoluteRiskMapReport: " + "getReportContent");

		ReportContent reportContent = new ReportContent("");
		MegaCollection mcCol = root.getSelection("");
		try {
			// Values of all parameters go into one selection. Each object inserted is checked
			// for confidentiality.
			boolean confidential = false;
			for(String key : parameters.keySet()) {
				for(AnalysisParameter ap : parameters.get(key)) {
					for(MegaObject mo : ap.getValues()) {
						mcCol.insert(mo);
						// Flagging does not stop the loop, so every value is still inserted.
						if((Boolean) mo.invokeFunction("isConfidential", "USERLEVEL")) {
							confidential = true;
						}
					}
				}
			}			
			//Skip the report when any parameter is confidential
			if(confidential) {
				error.logMessage("The parameter is confidential");
			} else {
			// The labels are fixed at four per dimension, whatever the number of likelihood and
			// severity values fillDataSet walks. dim1 is added first, matching the likelihood
			// index that leads each cell key.
			Dataset dataset = new Dataset("");
			Dimension dim1 = new Dimension("");
			Dimension dim2 = new Dimension("");

			dim2.addItem(new Text("~Fp9PHMcODTzK[ARM_Insignificant]", true));
			dim2.addItem(new Text("~Ln9P(McODz2L[ARM_Significant]", true));
			dim2.addItem(new Text("~Wp9PeNcOD19L[ARM_Critical]", true));
			dim2.addItem(new Text("~nn9PWOcODXEL[ARM_Strategic]", true));

			dim1.addItem(new Text("~i(QGpCaODvO2[ARM_High]", true));
			dim1.addItem(new Text("~bm9PnJcODziK[ARM_Medium High]", true));
			dim1.addItem(new Text("~)o9PnKcODToK[ARM_Medium]", true));
			dim1.addItem(new Text("~7n9PXLcODztK[ARM_Low]", true));	   

			dataset.addDimension(dim1);
			dataset.addDimension(dim2);

			fillDataSet(root, mcCol, dataset, AnalysisRenderingToolbox.getGenerationMode(analysis.getMegaContext()));

			int idDataset = reportContent.addDataset(dataset);
			View view = new View(idDataset);
			view.addRenderer("~WCgdfMQqBzc1[table]");
			
			// call GetTemplateCode() to get the template for the title 
			String sTitle = AnalysisReportToolbox.getCodeTemplate("~kECdCtfODX)F[ARM_Absolute Risk Map]", root);
			
			// Collections are indexed from 1, so get(1) is the sole selected object; with several
			// objects no title is added.
			if (mcCol.size() == 1) {
				reportContent.addText(new Text(sTitle + " - " + mcCol.get(1).getProp("~Z20000000D60[Short Name]"), false, 1));
			}
			
			reportContent.addView(view);
			}
			error.closeSession();
		} catch(Exception e) {
			error.logMessage("Report generation failed:");
			error.logMessage(e.toString());
			error.logError(e);
			error.closeSession();
		}
		return reportContent;
	}

	/**
	 * Turns a comma-separated id string into a selection. For "a,b,c" the loop inserts a and b and
	 * leaves c for the lookup after it, and an empty string gives an empty selection. Because the
	 * loop needs comma > 0, a string starting with a comma is looked up whole.
	 */
	private MegaCollection getRiskCollectionFromCallback(MegaRoot root, String paramValue) {
		MegaCollection mcRisk = root.getSelection("");
		
	 	//Get risk list 
	 	if (paramValue.length() > 0) {

            	String hNextID = null;
        		
            	String hStringField = new String(paramValue);
            	int comma = hStringField.indexOf(",");
            	
            	while(comma > 0) {
            		// get the objects from the analysis result string
            		hNextID = hStringField.substring(0, comma);  
            		hStringField = hStringField.substring(comma + 1);
            		comma = hStringField.indexOf(","); 
            		MegaObject oRisk = root.getObjectFromID(hNextID);
            		mcRisk.insert(oRisk);
            	}            

            	MegaObject oRisk = root.getObjectFromID(hStringField);
                mcRisk.insert(oRisk);
            }
		
		return mcRisk;
	}

	/**
	 * paramValue is cast to String and must hold an id list in the form built as a cell's
	 * callbackdata. The risks are explored only when at least one is found, and sValue is returned
	 * unchanged.
	 */
	public String Callback(MegaRoot root, String sValue, MegaCollection collection1,
			MegaCollection collection2, Object paramValue) {
	 
		//Get risk list 
		MegaCollection mcRisk = getRiskCollectionFromCallback(root, (String) paramValue);
		
		//Explore the risk list
		if (mcRisk.size() > 0) {
			mcRisk.invokeMethod("Explore");
		}
		return sValue;
	}

	/**
	 * Adds one cell per likelihood and severity value pair, keyed "likelihood position,severity
	 * position", both counted from 1. A non-numeric internal value makes Integer.parseInt throw,
	 * which getReportContent catches and logs.
	 */
	private void fillDataSet(MegaRoot root, MegaCollection mcObject, Dataset dataset, short generation) {

		MegaObject oPotentialite = root.getObjectFromID("~e5faWLPxyKY0[Likelihood]");
		MegaObject oGravite = root.getObjectFromID("~z5fayGPxy0M0[Severity]");

		MegaCollection mcPotentialite = oPotentialite.getCollection("~(0000000C830[MetaAttributeValue]", -1, "order");
		MegaCollection mcGravite = oGravite.getCollection("~(0000000C830[MetaAttributeValue]", "order");

		// lastRow counts rows from the bottom: with four likelihood values the first row passes 4
		// to getCellColor and the last passes 1. row and col both step once per severity value and
		// reset per row, so both hold the column index.
		int lastRow = mcPotentialite.size();
		int col = 0;
		int row = 1;
		int nPotentialite = 1;

		String action = "";

		for(MegaObject oPotentialiteItem : mcPotentialite) // rows
		{
			int potentialiteValue = Integer.parseInt(oPotentialiteItem.getProp("~L20000000L50[Internal Value]"));

			for(MegaObject oGraviteItem : mcGravite) // cols
			{   
				int graviteValue = Integer.parseInt(oGraviteItem.getProp("~L20000000L50[Internal Value]"));
				col++;

				MegaCollection items = getRiskCollection(root, mcObject, graviteValue, potentialiteValue);

				int nbRisk =  items.size();

				// Joined with commas in the form getRiskCollectionFromCallback splits.
				String hexaidList="";
				// With no risks, deleteCharAt below removes the colon and leaves MC_RISK alone;
				// otherwise it drops the trailing comma, so MC_RISK:a,b, becomes MC_RISK:a,b.
				StringBuffer riskListAction = new StringBuffer(MC_RISK+":");

				for(int i = 1; i <= nbRisk ; i++) {

					if(i != 1) {
						hexaidList = hexaidList+ "," ;
					}

					Object hexaObject = items.get(i).getProp("~H20000000550[_HexaIdAbs]");
					hexaidList = hexaidList + hexaObject;

					// get the collection for the callback in the order of cells
					Object oRiskName = items.get(i).megaUnnamedField();
					riskListAction.append(oRiskName + ",");

				}
				String color = getCellColor(root, col, lastRow);
				riskListAction.deleteCharAt(riskListAction.length() - 1);

				Value value = new Value(nbRisk);

				// Get the dimension related to the risk list 
				value.getItemRenderer().addParameter("drilldown", riskListAction.toString());

				// set the dimension
				dataset.addItem(value, nPotentialite + "," + row);
				value.getItemRenderer().addParameter("color", color);
				value.getItemRenderer().addParameter("callbackdata", hexaidList);

				row++;
			}

			// update col and row variables
			col = 0;
			lastRow--;
			row = 1;
			nPotentialite++;

		}

		// call the macro for callback 		
		if (generation != 4) {
			dataset.setCallback(("~nSUX5UeNDbRL[AbsoluteRiskMapMacro]"));
		}
	}

	/*
	 * get the color of the cell
	 * based on the degree of the risk:
	 * Red: pour les Risques forts
	 * Orange: pour les Risques moyens
	 * Green: pour les Risques faibles
	 * 
    */

	private String getCellColor(MegaRoot root, int i, int j) {
		String color = "";

		MegaObject oPotentialite = root.getObjectFromID("~e5faWLPxyKY0[Potentialite]");
		MegaObject oGravite = root.getObjectFromID("~z5fayGPxy0M0[Gravite]");

		MegaCollection  mcPotentialite = oPotentialite.getCollection("~(0000000C830[MetaAttributeValue]");
		MegaCollection  mcGravite = oGravite.getCollection("~(0000000C830[MetaAttributeValue]");

		int nPotentialiteSize = mcPotentialite.size(); 
		int nGraviteSize = mcGravite.size();  

		if ((i <=  ((1.0/3.0) * nGraviteSize) || j <=  ((1.0/3.0) * nPotentialiteSize)) 
				&& (i <  ((2.0/3.0) * nGraviteSize ) && j <  ((2.0/3.0) * nPotentialiteSize))) {


			color=rGreenColor; 

		} else if (((i >=  ((1.0/3.0) * nGraviteSize) || j >=  ((1.0/3.0) * nPotentialiteSize))
				&& ((i <=  ((2.0/3.0) * nGraviteSize) || j <=  ((2.0/3.0) * nPotentialiteSize))))) {

			color=rOrangeColor;    
		} else if (i > ((2.0/3.0) * nGraviteSize) && j > ((2.0/3.0) * nPotentialiteSize)) {
			color=rRedColor;
		}		

		return color;
	}

	/**
	 * Gathers each object's risks through the association chosen by its class, falling back to the
	 * element-at-risk link. It then keeps only the risks whose severity and likelihood values
	 * equal the requested ones.
	 */
	private MegaCollection getRiskCollection(MegaRoot root, MegaCollection mcObject, int graviteValue, int potentialiteValue) {

		MegaCollection mcRiskInt = root.getSelection("");
		MegaCollection mcRisk = root.getSelection("");

		for(MegaObject object : mcObject) {

			// Get the risks from objects
			if(object.getClassObject().sameID("~pj)grmQ9pG90[Processus metier]") )
			{
				MegaCollection mcRiskBusProc = object.getCollection("~V7famQPxyia0[Risque]");
				mcRisk.insert(mcRiskBusProc);
			} else if(object.getClassObject().sameID("~PVzy5Ml74D30[Dispositif de controle]") )
			{
				MegaCollection mcRiskCtrlDevice = object.getCollection("~qSzyz7284Pk0[Risque controle]");
				mcRisk.insert(mcRiskCtrlDevice);
			} else if(object.getClassObject().sameID("~QrUiM9B5iCN0[Acteur]") )
			{
				MegaCollection mcRiskActor = object.getCollection("~p7SZ1ZC)yuj1[Risque]");
				mcRisk.insert(mcRiskActor);
			} else if(object.getClassObject().sameID("~qekPESs3iG30[Projet]") )
			{
				MegaCollection mcRiskProject = object.getCollection("~9V0dU1g15rD0[Risque]");
				mcRisk.insert(mcRiskProject);
			} else if(object.getClassObject().sameID("~gsUiU9B5iiR0[Processus organisationnel]") )
			{
				MegaCollection mcRiskUnitProco = object.getCollection("~i7fanQPxySb0[Risque]");
				mcRisk.insert(mcRiskUnitProco);
			} else if (object.getType("~zr6G03KE9v40[Element at Risk]").getClassObject().sameID("~zr6G03KE9v40[Element at Risk]"))
			{   
				MegaCollection mcRiskMetamodel = object.getCollection("~st6GC8KE9b70[Risk]");
				mcRisk.insert(mcRiskMetamodel);
			}
		}
		// get the risk objects that has the related graviteValue and potentialiteValue
		int graviteId =0;
		int potentialiteId = 0;

		for(MegaObject risk : mcRisk) {

			// Get Gravite internal value 
			String graviteVal = (String) risk.getProp("~z5fayGPxy0M0[Gravite]", "ASCII");
			String potentialiteVal = (String) risk.getProp("~e5faWLPxyKY0[Potentialite]", "ASCII");

			
			// An empty or missing value leaves the id at 0, so an unset attribute matches only a
			// requested value of 0.
			if(graviteVal != null && graviteVal.length() > 0) {
				graviteId = Integer.parseInt(graviteVal);
			}
			if(potentialiteVal != null && potentialiteVal.length() > 0) {
				potentialiteId = Integer.parseInt(potentialiteVal);
			}

			if((graviteValue == graviteId) && (potentialiteValue == potentialiteId)) {
				mcRiskInt.insert(risk);    		  
			}		
			
			// Reset so the next risk does not inherit these values when its attributes are unset.
			graviteId = 0;
			 potentialiteId = 0;
		}
		
		
		
		return mcRiskInt;
	}
}
