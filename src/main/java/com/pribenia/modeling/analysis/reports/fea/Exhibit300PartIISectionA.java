/*
 * Builds an investment-evaluation report for one object and returns it as a ReportContent. The
 * object is found from the last object id carried by the parameters, and is checked for
 * confidentiality at user level. If it is not confidential, an intro table, three question tables
 * and a heading are added to the content. Each table pairs question texts with property cells of
 * that object, or of the items in its related collection. Each table is a Dataset with a row and a
 * column Dimension, wrapped in a View that uses the table renderer. convertBooleanToYesNo turns
 * stored "0"/"1" values into the Yes/No tests that decide which follow-up cells appear.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

//************************************************************************************************************
// Java external program: Produces the Report  "FEA Exhibit 300 : Part II - Section A" of the Web portal
//************************************************************************************************************
public class Exhibit300PartIISectionA implements AnalysisReport,AnalysisCallback
{


	/**
	 * The data argument is never read; the content object is returned on every path, whether the
	 * tables were filled, skipped for confidentiality, or cut short by an exception.
	 */
	public ReportContent getReportContent(MegaRoot root, Map<String,List<AnalysisParameter>>parameters, Object data)
	{
        // The logger session opened here is closed at the end of the try block and again in the
        // catch, so each exit path closes it exactly once.
        ErrorLogFormater logger = new ErrorLogFormater();
        logger.openSession(root);
        logger.addSessionInfo("Component", "FEA Exhibit 300 : Part II - Section A");

        // Created outside the try so that it can still be returned after a failure, holding
        // whatever views were added before the exception.
        ReportContent reportContent = new ReportContent("");


    try
      {

        MegaObject aiCurrent;
        // Stays null when no parameter carries any object value.
        String idCurrent= null;
        Iterator<AnalysisParameter> itparametre;
          //Here we keep the id of the last selected object

        for(String nameType: parameters.keySet())
        {
                // Every value of every parameter overwrites idCurrent, so only the last one
                // visited is used; for example, values A then B in one parameter leave B's id, and
                // across several parameters the keySet iteration order decides which is last.
                itparametre=parameters.get(nameType).iterator();
            while(itparametre.hasNext())
                    {
                    // getValues is expected to return an ArrayList of MegaObject; any other type
                    // raises a ClassCastException, which lands in the catch below and is logged.
                    Object items=itparametre.next().getValues();
                      for( MegaObject item : (ArrayList<MegaObject>)items )
                            {
                            idCurrent=item.megaField();
                            } // End of the loop running thru the objects of the parameter
                    }  // While from the iterator loop, in other word running thru the Arraylist of AnalysisParameter (the column values)
        } // Going thru the Map based on the Hashmap


        aiCurrent = root.getObjectFromID(idCurrent);

                         // Checking if object is confidential or not:
                               Boolean isConfidential;
                               // A confidential investment adds nothing to the report, so the
                               // returned content stays empty and only a console line is printed.
                               isConfidential = (Boolean) aiCurrent.invokeFunction( "isConfidential", new Object[] { "USERLEVEL" } );
                               if (isConfidential==true) {
                                        System.out.println("The investment is confidentiel");}
                               else {

        // Start Generating Exhibit

        Dataset dataset;
        Dataset dataset3;
        Dataset dataset4;
        Dimension dimRow;
        Dimension dimColumn;
        Dimension dimen;
        View view;
        View view2;

    //Star of the content Generation

        // Please select three viable alternatives in addition to your current or existing project/initiative for the investment evaluation. If there are alternatives being considered for the investment, answer the following questions:

         dataset= new Dataset("");

        dimRow  = new Dimension("");
        dimColumn = new Dimension("");

        // A one-by-one table whose only cell, addressed as "row,column" starting at 1, holds the
        // introductory guidance text.
        dimRow.setSize(1);
        dimColumn.setSize(1);

        dataset.addDimension(dimRow);
        dataset.addDimension(dimColumn);

        dataset.addItem(new Text("In selecting the best capital asset, you should identify and consider at least three viable alternatives, in addition to the current baseline, i.e., the status quo.  Use OMB Circular A-94 for all investments and the Clinger Cohen Act of 1996 for IT investments to determine the criteria you should use in your Benefit/Cost Analysis", false), "1,1");

        view = new View(reportContent.addDataset(dataset));
        view.addRenderer("~WCgdfMQqBzc1[table]");
        reportContent.addView(view);

        dataset= new Dataset("");

        dimRow  = new Dimension("");
        dimColumn = new Dimension("");

        // Four questions by two columns: question text in column 1, answer cell in column 2.
        dimRow.setSize(4);
        dimColumn.setSize(2);

        dataset.addDimension(dimRow);
        dataset.addDimension(dimColumn);

        dataset.addItem(new Text("1. Did you conduct an alternatives analysis for this investment? ", false), "1,1");

                // The raw property is read only to decide which follow-up date cell to show. Any
                // value other than "0" or "1" converts to an empty string, so neither cell 2,2 nor
                // cell 3,2 is filled. For example, "1" becomes "Yes": the completion date goes to
                // 2,2 and 3,2 is left empty.
                String alternativeAnalysisConducted = aiCurrent.getProp("~OnYQn0eqC9V0[Alternative Analysis Conducted]");
                alternativeAnalysisConducted = convertBooleanToYesNo(alternativeAnalysisConducted);
                // The cell stores the object's id and the property identifier, not the text read
                // above.
                dataset.addItem(new MegaObjectProperty(aiCurrent.megaField(),"~OnYQn0eqC9V0[Alternative Analysis Conducted]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "1,2");
                dataset.addItem(new Text("&nbsp;&nbsp; a. If \u201cyes,\u201d provide the date the analysis was completed?", false), "2,1");
        if(alternativeAnalysisConducted.equalsIgnoreCase("Yes"))
                dataset.addItem(new MegaObjectProperty(aiCurrent.megaField(),"~VmYQ32eqCPc0[Alternative Analysis Completion Date]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "2,2");
        dataset.addItem(new Text("&nbsp;&nbsp; b. If \u201cno,\u201d what is the anticipated date this analysis will be completed? ", false), "3,1");
        if (alternativeAnalysisConducted.equalsIgnoreCase("No"))
                dataset.addItem(new MegaObjectProperty(aiCurrent.megaField(),"~xpYQh7eqCbj0[Alternative Analysis Anticipated Date]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "3,2");
        dataset.addItem(new Text("&nbsp;&nbsp; c. If no analysis is planned, please briefly explain why: ", false), "4,1");
        // The explanation cell is added whatever the answer to question 1 is.
        dataset.addItem(new MegaObjectProperty(aiCurrent.megaField(),"~DoYQY8eqC9p0[No Alternative Analysis Explanation]","{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "4,2");

                view = new View(reportContent.addDataset(dataset));
                view.addRenderer("~WCgdfMQqBzc1[table]");
                reportContent.addView(view);

        // Please select three viable alternatives in addition to your current or existing project/initiative for the investment evaluation. If there are alternatives being considered for the investment, answer the following questions:

                dataset= new Dataset("");

                dimColumn = new Dimension("");

                dimen = new Dimension("");

                // Rows of the alternatives table come from this collection; its count sets the row
                // dimension, so an empty collection yields a table with no data rows.
                MegaCollection colAlternatives=aiCurrent.getCollection("~ayRMf57pBLX1[Evolution Description]", new Object[] { -1, "order"} );
        int nbAlternatives=colAlternatives.count();
        dimen.setSize(nbAlternatives);
        dataset.addDimension(dimen);

                dimColumn.setSize(4);
        dataset.addDimension(dimColumn);

        // Header texts are attached to the column dimension in the same order as column indexes 1
        // to 4 used in the loop below.
        dimColumn.addItem(new Text("Alternative Analyzed  ", false));
        dimColumn.addItem(new Text("Description of Alternative ", false));
        dimColumn.addItem(new Text("Risk Adjusted Lifecycle Costs estimate ", false));
        dimColumn.addItem(new Text("Risk Adjusted Lifecycle Benefits estimate ", false));


               // Iterating throught the collection of options

           for(int Cpt=1;Cpt<nbAlternatives+1;Cpt++)
               {
               // Items are fetched with a 1-based index, and the loop runs from 1 to the count
               // inclusive, so the row number equals the item index; with 3 alternatives, the
               // cells run from "1,1" to "3,4".
               MegaObject megaOptionTemp=colAlternatives.item(Cpt);

                               // Checking if object is confidential or not:
                               isConfidential = (Boolean) megaOptionTemp.invokeFunction( "isConfidential", new Object[] { "USERLEVEL" } );
                               // Confidentiality is checked again before each of the four cells,
                               // with the same call, and each masked cell shows asterisks instead
                               // of the property.
                               if (isConfidential==true) {
                                        dataset.addItem(new Text("*******", false),Cpt+","+1);}
                               else {

                // Property cells in this loop reference the object returned by getType(null) on
                // the collection item, not the item itself.
                dataset.addItem(new MegaObjectProperty(megaOptionTemp.getType(null).megaField(),"~Z20000000D60[Short Name]", "{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"), Cpt+","+1);}

                               // Checking if object is confidential or not:
                               isConfidential = (Boolean) megaOptionTemp.invokeFunction( "isConfidential", new Object[] { "USERLEVEL" } );
                               if (isConfidential==true) {
                                        dataset.addItem(new Text("*******", false),Cpt+","+2);}
                               else {

                dataset.addItem(new MegaObjectProperty(megaOptionTemp.getType(null).megaField(),"~f10000000b20[Comment]", "{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"),Cpt+","+2);
                       }

                               // Checking if object is confidential or not:
                               isConfidential = (Boolean) megaOptionTemp.invokeFunction( "isConfidential", new Object[] { "USERLEVEL" } );
                               if (isConfidential==true) {
                                        dataset.addItem(new Text("*******", false),Cpt+","+3);}
                               else {

                dataset.addItem(new MegaObjectProperty(megaOptionTemp.getType(null).megaField(),"~7s12PbZQ9Pn1[Cost]", "{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"),Cpt+","+3);
            }

                               // Checking if object is confidential or not:
                               isConfidential = (Boolean) megaOptionTemp.invokeFunction( "isConfidential", new Object[] { "USERLEVEL" } );
                               if (isConfidential==true) {
                                        dataset.addItem(new Text("*******", false),Cpt+","+4);}
                               else {

                dataset.addItem(new MegaObjectProperty(megaOptionTemp.getType(null).megaField(),"~)s12(bZQ9bo1[Revenue]", "{453B4478-3D2C-0011-FFFF-FFFFFFFFFFFF}"),Cpt+","+4);}

        }   // End of the Alternative Options Loop
                // The alternatives table gets its own view variable, and its heading, an HTML Text
                // marked with isHtml(true), is added to the content before the view itself.
                view2 = new View(reportContent.addDataset(dataset));
                view2.addRenderer("~WCgdfMQqBzc1[table]");
                Text whitespaceTxt  = new Text("<b>2. Alternatives Analysis Results: </b><br>Use the results of your alternatives analysis to complete the following table:", false);
                whitespaceTxt.isHtml(true);
                reportContent.addText(whitespaceTxt);
                reportContent.addView(view2);

                dataset3= new Dataset("");

                dimRow  = new Dimension("");
                dimColumn = new Dimension("");

                // Three rows, for question 3, its part a, and question 4, each followed by a
                // property cell of the investment.
                dimRow.setSize(3);
                dimColumn.setSize(2);

                dataset3.addDimension(dimRow);
                dataset3.addDimension(dimColumn);

                dataset3.addItem(new Text("3. Which alternative was selected by the Agency\u2019s Executive/Investment Committee and why was it chosen? ", false), "1,1");
                dataset3.addItem(new MegaObjectProperty(aiCurrent.megaField(),"~K6yYe)eqC9R0[Alternative Chosen By The Commitee]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "1,2");
                dataset3.addItem(new Text("&nbsp;&nbsp; a. What year will the investment breakeven? (Specifically, when the budgeted costs savings exceed the cumulative costs.) ", false), "2,1");
                dataset3.addItem(new MegaObjectProperty(aiCurrent.megaField(),"~K6yYg5fqCrY0[Year The Investment Will Breakeven]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "2,2");
                dataset3.addItem(new Text("4. What specific qualitative benefits will be realized? ", false), "3,1");
                dataset3.addItem(new MegaObjectProperty(aiCurrent.megaField(),"~87yYc8fqCHg0[Qualitative Benefits Of The Selected Alternative]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "3,2");

                view= new View(reportContent.addDataset(dataset3));
                view.addRenderer("~WCgdfMQqBzc1[table]");



        // Added after the alternatives table, keeping the questions in their numbered sequence.
        reportContent.addView(view);

                dataset4= new Dataset("");

                dimRow  = new Dimension("");
                dimColumn = new Dimension("");

                // Three rows: question 6, its part a, and part b. Part b gets only its text, so
                // cell 3,2 stays empty.
                dimRow.setSize(3);
                dimColumn.setSize(2);

                dataset4.addDimension(dimRow);
                dataset4.addDimension(dimColumn);

                dataset4.addItem(new Text("6. Will the selected alternative replace a legacy system in-part or in-whole? ", false), "1,1");

               // The raw value is kept so that the migration-type cell can be made conditional on
               // a converted "Yes".
               String  legacygesttxt = aiCurrent.getProp("~M5yYcbgqCbD1[Alternative Replaces The Legacy System]");
               dataset4.addItem(new MegaObjectProperty(aiCurrent.megaField(),"~M5yYcbgqCbD1[Alternative Replaces The Legacy System]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "1,2");
               dataset4.addItem(new Text("&nbsp;&nbsp; a. If \u201cyes,\u201d are the migration costs associated with the migration to the selected alternative included  in this investment, the legacy investment, or in a separate migration investment? ", false), "2,1");

                // Only a stored "1" adds the migration-type cell at 2,2; "0" or any other value
                // leaves it empty.
                if (convertBooleanToYesNo(legacygesttxt).equals("Yes")==true)    {
                dataset4.addItem(new MegaObjectProperty(aiCurrent.megaField(),"~54yYycgqC5J1[Alternative Migration Type]", "{CA77CA53-4BCE-0019-FFFF-FFFFFFFFFFFF}"), "2,2"); }
                dataset4.addItem(new Text("&nbsp;&nbsp; b. If \u201cyes,\u201d please provide the following information:  ", false), "3,1");

                view= new View(reportContent.addDataset(dataset4));
                view.addRenderer("~WCgdfMQqBzc1[table]");
                reportContent.addView(view);


        }       // End of the big If Loop for confidential check


        // Reached only when every table was built without an exception; the catch closes the
        // session otherwise.
        logger.closeSession();
      } // End of Try
      //Starting here the catch !
      catch (Exception e) {
                    // The failure and its exception are written to the logger session before it is
                    // closed, and the content built so far is still returned.
                    logger.logMessage("Report generation failed:");
                    logger.logError(e);
                    logger.closeSession();
      }

      // The same content object is returned whether it is full, empty because of confidentiality,
      // or partial after an error.
      return reportContent;
    } // End of getReportContent function

    //Here starts the Callback function
    public String Callback(MegaRoot root, String CallbackData, MegaCollection CollProp, MegaCollection CollColumns, Object data) {
          // Uses only CallbackData, echoing it inside a fixed test string; the root, both
          // collections and data are ignored.
          return "[TEST] Was called back successfully, was["+CallbackData+"]";
    }  // end of Callback Function


   //*****************************************************************************************************
   // This function is used to transform 0 & 1 in Yes & No
   //*****************************************************************************************************
   private String convertBooleanToYesNo(String value)
   {
          // Matching is exact, with no trimming or case folding, so "1" gives "Yes", "0" gives
          // "No", and values such as " 1" or "true" give an empty string. The value must not be
          // null, because equals is called on it; a NullPointerException here ends in
          // getReportContent's catch.
          String lResult = "";
          if (value.equals("0")) lResult = "No";
          else if (value.equals("1")) lResult = "Yes";
          else lResult = "";
          return lResult;
   }

}  // End of the Java program
