/*
 * Builds the report content for one investment object, or empty content if the investment is
 * confidential at user level. The investment id is read from the analysis parameters. Each section
 * is a Dataset of Text and MegaObjectProperty cells addressed as "row,column", and each is added
 * to the ReportContent and shown through a table View. In order, the sections are an instruction
 * paragraph, a contracts table with one column per linked acquisition, footnotes, an earned-value
 * explanation and the acquisition-plan questions. Cells carry a "callbackdata" renderer parameter,
 * and the two interactive datasets register a callback macro that reaches Callback, which opens
 * the properties dialog of the object whose id the clicked cell carries.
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

/**
 * Holds no fields: every call builds its own logger and ReportContent, so calls on one instance
 * share no state.
 */
public class Exhibit300PartISectionC2011 implements AnalysisReport,AnalysisCallback {

	/**
	 * contexte maps an object class id to its parameter lists. The returned content is always the
	 * object created here: empty for a confidential investment, and partly filled if an exception
	 * stops generation midway.
	 */
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> contexte, Object source) {
		ErrorLogFormater logging = new ErrorLogFormater();
		// The session opened here is closed in the finally block, so it is closed on success, on a
		// confidential investment and after an exception alike.
		logging.openSession(root);
		logging.addSessionInfo("Component", "FEA Exhibit 300 - 2011 : Part I - Section C");
		// Created outside the try so it can still be returned after a caught exception.
		ReportContent content = new ReportContent("");
		try {
			
			// Stays null if no parameter has any value. With several values, each one overwrites
			// the last, so the id of the last object visited wins, and the map's key iteration
			// order decides which object that is.
			String investmentId = null;
			for (String objectClassId : contexte
					.keySet()) {
				for (AnalysisParameter parameter : contexte
						.get(objectClassId)) {
					// The raw ArrayList cast makes the element cast unchecked. If getValues
					// returns an object that is not an ArrayList, a ClassCastException is thrown
					// and handled by the catch below.
					for (MegaObject o :  (ArrayList<MegaObject>)(ArrayList)parameter.getValues()){
						investmentId = o.megaField();
					}
				}
			}
			MegaObject investment = root.getObjectFromID(investmentId);
			
			// invokeFunction returns Object; the result is cast to Boolean and unboxed by the if
			// that follows.
			Boolean isConfidential = (Boolean)investment.invokeFunction("isConfidential",new Object[]{"USERLEVEL"});
			// A confidential investment only prints a console line, and no dataset or view is
			// added to content.
			if (isConfidential) System.out.println("The investment is confidentiel");
			else
			{
				
			//Information paragraph
    		Dataset infoParagraph = new Dataset("");
			Dimension rows = new Dimension("");
			Dimension columns = new Dimension("");			
			// Three rows by one column, with items addressed from "1,1" to "3,1".
			rows.setSize(3);
			columns.setSize(1);
			infoParagraph.addDimension(rows);
			infoParagraph.addDimension(columns);
			Text phrase1 = new Text("1. Complete the table for all (including all non-Federal) contracts and/or task"
					+ " orders currently in place or planned for this investment.  Contracts and/or task orders"
					+ " completed do not need to be listed.  Total Value should include all option years for each"
					+ " contract. All dates, dollar values and other information should be best available estimates"
					+ " for contracts not yet awarded."
					+ " Data definitions can be found at <a href=\"http://www.usaspending.gov/learn?tab=FAQ#2\">www.usaspending.gov/learn?tab=FAQ#2</a>.",false);
			// Flags this text as HTML, as is done for every Text here that carries markup.
			phrase1.isHtml(true);
			infoParagraph.addItem(phrase1,"1,1");

			Text phrase2 = new Text("Agencies should confirm all Procurement Instrument Identifiers (PIIDs) and" +
					" Indefinite Delivery Vehicle (IDV) PIID entries match with www.usaspending.gov and all" +
					" Solicitation IDs entries match with FedBizOpps at <a href=\"http://www.fbo.gov\">www.fbo.gov</a>.",false);
			phrase2.isHtml(true);
			infoParagraph.addItem(phrase2,"2,1");
			
			infoParagraph.addItem(new Text("Because data can be auto populated from other sources with valid IDV, PIID," +
					" and Solicitation numbers, certain fields are not required for IT investments. For specifics," +
					" please see notes 1 and 2 below the table. ",false),"3,1");
			View infoView = new View(content.addDataset(infoParagraph)); //dataset is added in the reportContent
			// Every view in this report uses the same table renderer id.
			infoView.addRenderer("~WCgdfMQqBzc1[table]");
			content.addView(infoView);
			
			//Main table
		Dataset mainTable = new Dataset("");
		Dimension mainRow = new Dimension("");
		Dimension mainCol = new Dimension("");
		
		// The array passes the order and short-name attributes along with the collection name.
		MegaCollection acquisitions = investment.getCollection("~SHaCiaJsBXL1[Acquisition and Contract]",new Object[] { "~410000000H00[Order]",
			"~Z20000000D60[Short Name]" });
		int numAcquisition = acquisitions.size();
		// Row 0 is the header and rows 1 to 14 hold one field each; the size counts those 14. Row labels are
		// added to mainRow in row order, so a new field needs its label and its "r,c" items
		// inserted at the same position.
		mainRow.setSize(14);
		mainTable.addDimension(mainRow);
		// One column for the field descriptions plus one per acquisition. With 3 acquisitions
		// there are 4 columns, and acquisition i fills column i+1.
		mainCol.setSize(numAcquisition+1);
		mainTable.addDimension(mainCol);
		
		// Labels added to mainCol go in column order: "Data Description " first, then one header
		// per acquisition inside the loop below.
		mainTable.addItem(new Text("Field", false), "0,0");
		mainCol.addItem(new Text("Data Description ",false)); 
		mainRow.addItem(new Text("Contract Status ",false)); 
		mainTable.addItem(new Text("(1) Awarded, (2) Pre-award Post-solicitation, (3) Pre-award Pre-solicitation",false), "1,1");
		mainRow.addItem(new Text("Contracting Agency ID ",false)); 
		mainTable.addItem(new Text("Required only if the contracting agency is different than the agency submitting" +
				" the exhibit.  Use agency 4 digit code as used in FPDS.",false), "2,1");
		mainRow.addItem(new Text("Procurement Instrument Identifier (PIID) ",false)); 
		Text phrase3 = new Text("See <a href=\"http://www.usaspending.gov/learn?tab=FAQ#2\">www.usaspending.gov/learn?tab=FAQ#2</a>",false);
		phrase3.isHtml(true);
		mainTable.addItem(phrase3, "3,1");
		mainRow.addItem(new Text("Indefinite Delivery Vehicle (IDV) Reference ID ",false)); 
		Text phrase4 = new Text("Required only for IDVs.  See <a href=\"http://www.usaspending.gov/learn?tab=FAQ#2\">www.usaspending.gov/learn?tab=FAQ#2</a> ",false);
		phrase4.isHtml(true);
		mainTable.addItem(phrase4, "4,1");
		mainRow.addItem(new Text("Solicitation ID(*) ",false)); 
		Text phrase5 = new Text("See <a href=\"http://www.fbo.gov\">www.fbo.gov</a>",false);
		phrase5.isHtml(true);
		mainTable.addItem(phrase5, "5,1");
		mainRow.addItem(new Text("Alternative financing ",false)); 
		mainTable.addItem(new Text("(ESPC, UESC, EUL or N/A) ",false), "6,1");
		mainRow.addItem(new Text("EVM Required ",false)); 
		mainTable.addItem(new Text("Y/N",false), "7,1");
		mainRow.addItem(new Text("Ultimate Contract Value(*) ",false));
		mainTable.addItem(new Text("Total Value of Contract including base and all options. Complete using dollars to two decimal places. ",false), "8,1");
		mainRow.addItem(new Text("Type of Contract/Task Order (Pricing) (*)  ",false));
		mainTable.addItem(new Text("See FAR Part 16.  Can be fixed price, cost, cost plus, incentive, IDV, time and materials, etc ",false), "9,1");
		mainRow.addItem(new Text("Is the contract a Performance Based Service Acquisition (PBSA)? (1) ",false));
		mainTable.addItem(new Text("Y/N   Indicates whether the contract is a PBSA as defined by FAR 37.601.  A PBSA describes the requirements in terms of results rather than the methods of performance of the work. ",false), "10,1");
		mainRow.addItem(new Text("Effective date (*) ",false));
		mainTable.addItem(new Text("MM/DD/YYYY Actual or expected Start Date of Contract/Task Order, the date that the parties agree will be the starting date for the contract’s requirements.",false), "11,1");
		mainRow.addItem(new Text("Actual or expected End Date of Contract/Task Order (*) ",false));
		mainTable.addItem(new Text("MM/DD/YYYY",false), "12,1");
		mainRow.addItem(new Text("Extent Competed (*) ",false));
		mainTable.addItem(new Text("(A) Full and open competition (B) Not available for competition (C) Not competed " +
				"(D) Full and open competition after exclusion of sources (E) Follow-on to competed action " +
				"(F) Competed under simplified acquisition procedures (G) Not competed under simplified acquisition procedures " +
				"(CDO) Competitive Delivery Order (NDO) Non-competitive Delivery Order ",false), "13,1");
		mainRow.addItem(new Text("Short description of acquisition (**) ",false));
		Text phrase6 = new Text("See <a href=\"http://www.usaspending.gov/learn?tab=FAQ#2\">www.usaspending.gov/learn?tab=FAQ#2</a>",false);
		phrase6.isHtml(true);
		mainTable.addItem(phrase6, "14,1");
		
		// The description cells get an empty callbackdata, so clicking them makes Callback open
		// nothing.
		for (int i = 1; i < 14; i++){
			if(mainTable.getItem(i+","+1) != null){
				mainTable.getItem(i+","+1).getItemRenderer().addParameter("callbackdata", "");
			}
		}
		
		// Runs i from 1 to numAcquisition inclusive and reads acquisitions.get(i). For example,
		// with 2 acquisitions it reads positions 1 and 2 and writes columns 2 and 3.
		for (int i = 1; i < numAcquisition+1; i++){
			
			MegaObject acq = acquisitions.get(i);
			// The column header is a property cell built from the object that getType(null)
			// returns for the acquisition.
			mainCol.addItem(new MegaObjectProperty (acq.getType(null).megaField(), "~Z20000000D60[Short Name]", "{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"));
			
					// Confidentiality is checked again for every field row. A confidential
					// acquisition shows asterisks in all fourteen rows, and those Text cells get
					// no callbackdata parameter.
					if((Boolean)acq.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})){
						mainTable.addItem(new Text("*******",false), "1," + (i+1) );
					}else{
						
						// Plain property cells get an empty callbackdata. Only the two Yes/No rows
						// carry the acquisition's absolute id, so only those cells open a dialog
						// through Callback.
						mainTable.addItem(new MegaObjectProperty (acq.megaField(), "~a99YWRhuC981[Contract Status]","{FAB5DD5D-4D00-16D9-FFFF-FFFFFFFFFFFF}"), "1," + (i+1) );
						mainTable.getItem("1," + (i+1)).getItemRenderer().addParameter("callbackdata", "");
					}
					
					if((Boolean)acq.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})){
						mainTable.addItem(new Text("*******",false), "2," + (i+1) );
					}else{
						mainTable.addItem(new MegaObjectProperty (acq.megaField(), "~C89YYWhuCLU1[Contracting Agency ID]","{FAB5DD5D-4D00-16D9-FFFF-FFFFFFFFFFFF}"), "2," + (i+1) );
						mainTable.getItem("2," + (i+1)).getItemRenderer().addParameter("callbackdata", "");
					}
					
					if((Boolean)acq.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})){
						mainTable.addItem(new Text("*******",false), "3," + (i+1) );
					}else{
						mainTable.addItem(new MegaObjectProperty (acq.megaField(), "~z99Y9XhuCvY1[Procurement Instrument Identifier (PIID)]","{FAB5DD5D-4D00-16D9-FFFF-FFFFFFFFFFFF}"), "3," + (i+1) );
						mainTable.getItem("3," + (i+1)).getItemRenderer().addParameter("callbackdata", "");
					}
					
					if((Boolean)acq.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})){
						mainTable.addItem(new Text("*******",false), "4," + (i+1) );
					}else{
						mainTable.addItem(new MegaObjectProperty (acq.megaField(), "~UB9YXXhuCTd1[Indefinite Delivery Vehicle (IDV) Reference ID]","{FAB5DD5D-4D00-16D9-FFFF-FFFFFFFFFFFF}"), "4," + (i+1) );
						mainTable.getItem("4," + (i+1)).getItemRenderer().addParameter("callbackdata", "");
					}
					
					if((Boolean)acq.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})){
						mainTable.addItem(new Text("*******",false), "5," + (i+1) );
					}else{
						mainTable.addItem(new MegaObjectProperty (acq.megaField(), "~k89YmXhuCXh1[Solicitation ID]","{FAB5DD5D-4D00-16D9-FFFF-FFFFFFFFFFFF}"), "5," + (i+1) );
						mainTable.getItem("5," + (i+1)).getItemRenderer().addParameter("callbackdata", "");
					}
					
					if((Boolean)acq.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})){
						mainTable.addItem(new Text("*******",false), "6," + (i+1) );
					}else{
						mainTable.addItem(new MegaObjectProperty (acq.megaField(), "~QIaC5zJsBvc3[Alternative Financing Option]","{FAB5DD5D-4D00-16D9-FFFF-FFFFFFFFFFFF}"), "6," + (i+1) );
						mainTable.getItem("6," + (i+1)).getItemRenderer().addParameter("callbackdata", "");
					}
					
					if((Boolean)acq.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})){
						mainTable.addItem(new Text("*******",false), "7," + (i+1) );
					}else{
						// The raw flag property is turned into "Yes", "No" or an empty string and
						// wrapped in a span that changes colour and cursor on hover, marking the
						// cell as clickable.
						Text evmService=new Text("<span style=\"color:#000000\" onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';style.cursor='hand';\" onmouseout=\"style.color='#000000'; style.backgroundColor='';\">"
          	              +convertBooleanToYesNo(acq.getProp("~hIaCT(JsBL24[EVM in the Contract]"))+"</span>",false);
          	            evmService.isHtml(true);
          	            mainTable.addItem(evmService, "7," + (i+1));
						
						// The _HexaIdAbs value is what Callback later passes to getObjectFromID to
						// open this acquisition.
						mainTable.getItem("7," + (i+1)).getItemRenderer().addParameter("callbackdata", acq.getProp("~H20000000550[_HexaIdAbs]"));
					}
					
					if((Boolean)acq.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})){
						mainTable.addItem(new Text("*******",false), "8," + (i+1) );
					}else{
						mainTable.addItem(new MegaObjectProperty (acq.megaField(), "~sHaCKwJsBvF3[Total Value of Contract ($M)]","{FAB5DD5D-4D00-16D9-FFFF-FFFFFFFFFFFF}"), "8," + (i+1) );
						mainTable.getItem("8," + (i+1)).getItemRenderer().addParameter("callbackdata", "");
					}
					
					if((Boolean)acq.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})){
						mainTable.addItem(new Text("*******",false), "9," + (i+1) );
					}else{
						
						mainTable.addItem(new MegaObjectProperty (acq.megaField(), "~tHaCndJsBnw1[Type of Contract/Task Order]","{FAB5DD5D-4D00-16D9-FFFF-FFFFFFFFFFFF}"), "9," + (i+1) );
						mainTable.getItem("9," + (i+1)).getItemRenderer().addParameter("callbackdata", "");
					}
					
					if((Boolean)acq.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})){
						mainTable.addItem(new Text("*******",false), "10," + (i+1) );
					}else{
						// Built the same way as the EVM cell: a converted Yes/No flag inside a
						// hover span, with the acquisition's absolute id as its callbackdata.
						Text isPerfBasedService=new Text("<span style=\"color:#000000\" onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';style.cursor='hand';\" onmouseout=\"style.color='#000000'; style.backgroundColor='';\">"
          	              +convertBooleanToYesNo(acq.getProp("~nIaC(xJsBvS3[Contract is Performanced Based]"))+"</span>",false);
						isPerfBasedService.isHtml(true);
						mainTable.addItem(isPerfBasedService, "10," + (i+1) );
						mainTable.getItem("10," + (i+1)).getItemRenderer().addParameter("callbackdata", acq.getProp("~H20000000550[_HexaIdAbs]"));
					}				
					
					if((Boolean)acq.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})){
						mainTable.addItem(new Text("*******",false), "11," + (i+1) );
					}else{
						mainTable.addItem(new MegaObjectProperty (acq.megaField(), "~)JaCduJsBL)2[Start Date of Contract/Task Order]","{FAB5DD5D-4D00-16D9-FFFF-FFFFFFFFFFFF}"), "11," + (i+1) );
						mainTable.getItem("11," + (i+1)).getItemRenderer().addParameter("callbackdata", "");
					}
					
					if((Boolean)acq.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})){
						mainTable.addItem(new Text("*******",false), "12," + (i+1) );
					}else{
						mainTable.addItem(new MegaObjectProperty (acq.megaField(), "~6JaCYvJsB183[End Date of Contract/Task Order]","{FAB5DD5D-4D00-16D9-FFFF-FFFFFFFFFFFF}"), "12," + (i+1) );
						mainTable.getItem("12," + (i+1)).getItemRenderer().addParameter("callbackdata", "");
					}
					
					if((Boolean)acq.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})){
						mainTable.addItem(new Text("*******",false), "13," + (i+1) );
					}else{
						mainTable.addItem(new MegaObjectProperty (acq.megaField(), "~jJ)BF4p1DLI4[Extent Competed]","{FAB5DD5D-4D00-16D9-FFFF-FFFFFFFFFFFF}"), "13," + (i+1) );
						mainTable.getItem("13," + (i+1)).getItemRenderer().addParameter("callbackdata", "");
					}
					
					
					if((Boolean)acq.invokeFunction("isConfidential",new Object[]{"USERLEVEL"})){
						mainTable.addItem(new Text("*******",false), "14," + (i+1) );
					}else{
						mainTable.addItem(new MegaObjectProperty (acq.megaField(), "~f10000000b20[Comment]","{FAB5DD5D-4D00-16D9-FFFF-FFFFFFFFFFFF}"), "14," + (i+1) );
						mainTable.getItem("14," + (i+1)).getItemRenderer().addParameter("callbackdata", "");
					}
					
		}
		
		// Registers the macro that routes cell clicks to Callback; ds2 registers the same macro,
		// so both tables share one handler.
		mainTable.setCallback("~v1HRCssYDLhT[Macro - Exhibit300 Part I Section C Callback]");
		
		View mainView = new View(content.addDataset(mainTable)); //dataset is added in the reportContent
		mainView.addRenderer("~WCgdfMQqBzc1[table]");
		// Only the contracts table is set to landscape orientation.
		mainView.addParameter("orientation", "landscape");
		
		Text textBeforeMaintable = new Text ("Table I.C.1 Contracts Table", false, 3);
		// The caption is added before the view so it appears above the table.
		content.addText(textBeforeMaintable);
		content.addView(mainView);
		
		//footnotes
		Dataset footnotesDS = new Dataset("");
		Dimension row = new Dimension("");
		Dimension column = new Dimension("");			
		// Two rows, one per footnote marker: (*) and (**).
		row.setSize(2);
		column.setSize(1);
		footnotesDS.addDimension(row);
		footnotesDS.addDimension(column);
		footnotesDS.addItem(new Text("(*) Assuming the PIID or IDV PIID match with USAspending, these data elements "
				+ "will be auto populated for awarded IT acquisitions ",false),"1,1");
		footnotesDS.addItem(new Text("(**) Assumingthe PIID, IDV PIID, or Solicitation number match with USAspending"
				+ " or FedBizOpps this data will be auto populated for awarded and pre-award post-solicitation"
				+ " IT acquisitions.",false),"2,1");
		
		View footnotesView = new View(content.addDataset(footnotesDS)); //dataset is added in the reportContent
		footnotesView.addRenderer("~WCgdfMQqBzc1[table]");
		content.addView(footnotesView);
	
			Dataset ds1 = new Dataset("");
			Dimension dimRow = new Dimension("");
			Dimension dimColumn = new Dimension("");			
			dimRow.setSize(2);
			dimColumn.setSize(1);
			ds1.addDimension(dimRow);
			ds1.addDimension(dimColumn);
			ds1.addItem(new Text("2. If earned value is not required or will not be a contract requirement for any of the contracts or task orders above, explain why:",false),"1,1");

			// The answer cell is a property of the investment itself, not of an acquisition. The
			// page id it uses is the same one Callback opens for the first class it recognises.
			ds1.addItem(new MegaObjectProperty (investment.megaField(), "~0GaCe3KsBnY4[Earned Value not Required Explanation]","{F3ADE85E-4CFD-6DD2-FFFF-FFFFFFFFFFFF}"),"2,1");
			View contentView1 = new View(content.addDataset(ds1)); //dataset is added in the reportContent
			contentView1.addRenderer("~WCgdfMQqBzc1[table]");
			content.addView(contentView1);
			
				Dataset ds2 = new Dataset("");
				Dimension dimRow1 = new Dimension("");
				Dimension dimColumn1 = new Dimension("");			
				// Seven question rows by two columns: the question text goes in column 1 and the
				// answer in column 2.
				dimRow1.setSize(7);
				dimColumn1.setSize(2);
				ds2.addDimension(dimRow1);
				ds2.addDimension(dimColumn1);
		
				Text subQinA=new Text("<span style=\"cursor : text;\">3.a. Has an Acquisition Plan been developed?  If yes, please answer the questions that follow: </span>",false);
				subQinA.isHtml(true);
				ds2.addItem(subQinA,"1,1");
				
				// The answer cells use the same hover span and Yes/No conversion as the contracts
				// table, but read properties of the investment.
				Text subQinAAnswer=new Text("<span style=\"color:#000000\" onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';style.cursor='hand';\" onmouseout=\"style.color='#000000'; style.backgroundColor='';\">"
	              +convertBooleanToYesNo(investment.getProp("~6JaCM8KsB1C5[Acquisition Plan Conforming the FAR SubPart 7.1 Requirements Will Be Developed]"))+"</span>",false);
				subQinAAnswer.isHtml(true);
				ds2.addItem(subQinAAnswer,"1,2");
				
				Text subQinB =new Text("<span style=\"cursor : text;\">&nbsp;&nbsp; b. Does the Acquisition Plan reflect the requirements of FAR Subpart 7.1 </span>",false);
				subQinB.isHtml(true);
				ds2.addItem(subQinB,"2,1");
				
				Text subQinBAnswer =new Text("<span style=\"color:#000000\" onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';style.cursor='hand';\" onmouseout=\"style.color='#000000'; style.backgroundColor='';\">"
	                       +convertBooleanToYesNo(investment.getProp("~OIaCv6KsB5)4[Acquisition Plan Conforming the FAR SubPart 7.1 Requirements]"))+"</span>",false);
				subQinBAnswer.isHtml(true);
				ds2.addItem(subQinBAnswer,"2,2");
				
				Text subQinC =new Text("<span style=\"cursor : text;\">&nbsp;&nbsp; c. Was the Acquisition Plan approved in accordance with agency requirements </span>",false);
				subQinC.isHtml(true);
				ds2.addItem(subQinC,"3,1");

				// Kept in a variable because it is used both for display and to decide whether the
				// approval-date cell exists.
				String approved=convertBooleanToYesNo(investment.getProp("~wA9YLkeuC1b0[Acquisition Plan Approved]"));
				Text subQinCAnswer =new Text("<span style=\"color:#000000\" onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';style.cursor='hand';\" onmouseout=\"style.color='#000000'; style.backgroundColor='';\">"
		                   +approved+"</span>",false);
				subQinCAnswer.isHtml(true);
				ds2.addItem(subQinCAnswer,"3,2");											
				
				Text subQinD=new Text("<span style=\"cursor : text;\">&nbsp;&nbsp; d. If \"yes,\" enter the date of approval? </span>",false);
				subQinD.isHtml(true);
				ds2.addItem(subQinD,"4,1");
				// The date cell "4,2" is only added when the plan is approved. For any other value
				// the cell stays empty, which is why the loop below checks for null before setting
				// callbackdata.
				if(approved.equalsIgnoreCase("Yes"))
				ds2.addItem(new MegaObjectProperty (investment.megaField(), "~3GaCU7KsBP35[Date of The Acquisition Plan Conforming the FAR SubPart 7.1 Requirements]","{F3ADE85E-4CFD-6DD2-FFFF-FFFFFFFFFFFF}"),"4,2");
								
				Text subQinE=new Text("<span style=\"cursor : text;\">&nbsp;&nbsp; e. Is the acquisition plan consistent with your agency Strategic Sustainability Performance Plan? </span>",false);
				subQinE.isHtml(true);
				ds2.addItem(subQinE,"5,1");
				
				Text subQinEAnswer=new Text("<span style=\"color:#000000\" onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';style.cursor='hand';\" onmouseout=\"style.color='#000000'; style.backgroundColor='';\">"
			            +convertBooleanToYesNo(investment.getProp("~p99Y2heuCvT0[Acquisition Plan Consistent With the Strategic Sustainability Performance Plan]"))+"</span>",false);
				subQinEAnswer.isHtml(true);
				ds2.addItem(subQinEAnswer,"5,2");	
	 
				Text subQinF=new Text("<span style=\"cursor : text;\">&nbsp;&nbsp; f. Does the acquisition plan meet the requirements of EOs 13423 and 13514? </span>",false);
				subQinF.isHtml(true);
				ds2.addItem(subQinF,"6,1");
				
				Text subQinFAnswer=new Text("<span style=\"color:#000000\" onmouseover=\"style.color='skyblue'; style.backgroundColor='steelblue';style.cursor='hand';\" onmouseout=\"style.color='#000000'; style.backgroundColor='';\">"
    	              +convertBooleanToYesNo(investment.getProp("~289YhneuC5i0[Acquisition Plan Meet The Requirements Of EOs 13423 And 13514]"))+"</span>",false);
				subQinFAnswer.isHtml(true);
				ds2.addItem(subQinFAnswer,"6,2");	
				
	 
				Text subQinG=new Text("<span style=\"cursor : text;\">&nbsp;&nbsp; g. If an Acquisition Plan has not been developed, provide a brief explanation. </span>",false);
				subQinG.isHtml(true);
				ds2.addItem(subQinG,"7,1");
				ds2.addItem(new MegaObjectProperty (investment.megaField(), "~VGaCf8KsBLG5[No Acquisition Plan Conforming the FAR SubPart 7.1 Requirements Explanation]","{F3ADE85E-4CFD-6DD2-FFFF-FFFFFFFFFFFF}"),"7,2");	
				
				// The Yes/No answer cells carry the investment's absolute id, so a click opens its
				// properties. Rows 4 (the date) and 7 (the explanation) get an empty value instead.
				for (int i = 1; i < 8; i++){
					// Skips missing cells such as "4,2" when the plan is not approved, since
					// getItem would return null there.
					if(ds2.getItem(i+","+2) != null){
						if(   i != 4 && i != 7 ){
							ds2.getItem(i+","+2).getItemRenderer().addParameter("callbackdata", investment.getProp("~H20000000550[_HexaIdAbs]"));
						}else{
							ds2.getItem(i+","+2).getItemRenderer().addParameter("callbackdata", "");
						}
					}
				}
				
	
		// Without a registered callback, the callbackdata set on these cells would not lead to
		// Callback.
		ds2.setCallback("~v1HRCssYDLhT[Macro - Exhibit300 Part I Section C Callback]");
		
		// This is the last section added, so the acquisition-plan questions end the report.
		View contentView2 = new View(content.addDataset(ds2)); //dataset is added in the reportContent
		contentView2.addRenderer("~WCgdfMQqBzc1[table]");
		content.addView(contentView2);
			}
				
		}
		catch (Exception e) {
			logging.logMessage("Report generation failed:");
			logging.logError(e);
		} finally {
			logging.closeSession();
		}

		return content;
	}
	
	/**
	 * Always returns sValue unchanged. Opening a dialog is its only side effect.
	 */
	public String Callback(MegaRoot root, String sValue, MegaCollection collection1,MegaCollection collection2, Object context) {
		
		// context is the callbackdata of the clicked cell. An empty string means nothing to open,
		// and sValue is still returned.
		if(!context.equals("")){
		// context holds the _HexaIdAbs value that the report stored as the clicked cell's
		// callbackdata.
		MegaObject connector = root.getObjectFromID(context);
		
		// open the properties dialog on the page matching the clicked object's class
		if(connector.getType(null).getClassObject().sameID("E554E71842E200FE"))
			 connector.invokeMethod("PropertiesDialog",new Object[]{"ActivePage={F3ADE85E-4CFD-6DD2-FFFF-FFFFFFFFFFFF}"});
		else if (connector.getType(null).getClassObject().sameID("848991AF4B33073E"))
			connector.invokeMethod("PropertiesDialog",new Object[]{"ActivePage={FAB5DD5D-4D00-16D9-FFFF-FFFFFFFFFFFF}"});
		}
		
		return sValue;
	}
	
	/**
	 * Maps the property's text value: "1" gives "Yes" and "0" gives "No". Any other value,
	 * including an empty string, gives an empty string, so the cell shows blank and an approval
	 * check against "Yes" fails.
	 */
	private String convertBooleanToYesNo(String value) {
		 String res="";
		  if(value.equals("0")){
			  res="No";
		  }
		  else if(value.equals("1")){
			  res="Yes";
		  }
		  return res;
	  }

}
