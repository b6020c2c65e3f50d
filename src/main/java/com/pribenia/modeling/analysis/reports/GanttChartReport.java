/*
 * Builds report content for master plans in one of two ways, chosen by a user option. In the
 * filtered way, each master plan gets its own dataset whose single dimension lists the plan, its
 * owned milestones, its time periods and its plannable types, shown through a dynamic Gantt view.
 * That view may be preceded by a heading and, in generation modes 3 and 4, by HTML from a
 * regulation report assembled through an XML analysis builder. Otherwise all requested plans are
 * handed together to a master plan Gantt chart generator, whose HTML is the only content. The
 * read-only check decides whether plan dates are recomputed, and the timeline helpers gather the
 * objects fed to the regulation report.
 */
package com.pribenia.modeling.analysis.reports;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the context-aware report interface, so getReportContent receives the Analysis, whose
 * MegaContext supplies the generation mode and is passed on when an XML analysis is rebuilt from a
 * string.
 */
public class GanttChartReport implements AnalysisReportWithContext
{

    /**
     * Appends the two given values as one comma-separated line to a CSV file.
     * 
     * @param nametime
     *            the first column value
     * @param total_planBudget
     *            the second column value
     */
    @SuppressWarnings("unused")
    private void WriteInCsvFile( String nametime, String total_planBudget )
    {
        BufferedWriter bw = null;

        try {
            String csvstate = "C:\\TestCharge.csv";
            // The file is opened in append mode, so each call adds one line and existing lines are
            // kept.
            bw = new BufferedWriter( new FileWriter( csvstate, true ) );
            bw.write( nametime );
            bw.write( ',' );
            bw.write( total_planBudget );
            bw.newLine();
            bw.flush();

        }
        catch ( IOException e1 ) {

            e1.printStackTrace();

        }
        finally { // always close the file

            if ( bw != null ) try {
                bw.close();
            }
            catch ( IOException e2 ) {
            }
        }
    }

    // #region Timeline
    public void getAllReferenceTimelinesRec( MegaObject currentTimeline, MegaCollection resultCollection )
    {
        // The walk is depth-first: each timeline is inserted before its own descendants.
        MegaCollection timelines = currentTimeline.getCollection( "~SZ0JMTNAEro5[Refenrece Timeline]" );
        Iterator<MegaObject> timeLinesIterator = timelines.iterator();

        // No visited set is kept, so this recursion ends only if the timelines reachable through
        // this collection form no cycle.
        while ( timeLinesIterator.hasNext() )
        {
            MegaObject currentObject = timeLinesIterator.next();
            // Inserting before recursing places a parent ahead of its descendants in
            // resultCollection.
            resultCollection.insert( currentObject );
            getAllReferenceTimelinesRec( currentObject, resultCollection );
        }
    }

    /**
     * Fills the caller's collection and returns that same collection, so the caller may ignore the
     * return value, as the regulation report code does.
     */
    public MegaCollection getAllReferenceTimelines( MegaObject currentTimeline, MegaCollection resultCollection )
    {
        // Only the first level is read through this collection. Deeper levels go through
        // getAllReferenceTimelinesRec, which follows a different one.
        MegaCollection timelines = currentTimeline.getCollection( "~QIh1Ngm9E1dM[Reference Timeline]" );
        Iterator<MegaObject> timeLinesIterator = timelines.iterator();

        while ( timeLinesIterator.hasNext() )
        {
            MegaObject currentObject = timeLinesIterator.next();
            resultCollection.insert( currentObject );
            getAllReferenceTimelinesRec( currentObject, resultCollection );
        }

        return resultCollection;
    }

    /**
     * A null object returns false. Otherwise any query result without an uppercase "U" counts as
     * read-only.
     */
    public static boolean isMasterPlanInReadOnlyMode( MegaObject object )
    {
        boolean ret = false;

        if ( object != null )
        {
            // The result is cast to String, and a null result would make the contains call below
            // throw.
            String str_WFQuery = (String) object.callFunction( "~R2mHVReGFP46[WFQuery]",
                    new Object[] { "~jBkX7VOo5b20[Time Period]", "~7ChrtiDo4vb0[Time Period]" } );

            if ( !str_WFQuery.contains( "U" ) )
                ret = true;
        }

        return ret;
    }

    // #endregion

    // #region getReportContent
    @Override
    public ReportContent getReportContent( MegaRoot root, Map<String, List<AnalysisParameter>> paramMap, Analysis analysis,
            Object vDoc )
    {
        // One session serves the whole method, and each catch below logs the exception through it
        // and then calls closeSession.
        ErrorLogFormater errorLogFormater = new ErrorLogFormater();
        errorLogFormater.openSession( root );
        errorLogFormater.addSessionInfo( "Component",
                "(Java) New Analysis Engine: GanttChartReport: getReportContent" );

        ReportContent rc = new ReportContent( "" );
        // The filtered branch runs only when the user option equals "0". Any other value produces
        // a single HTML report from the macro in the else branch.
        boolean bUseFilter = root.currentEnvironment().getUserOption( "Filter",
                "F282F5D04D0158E2" ).compareToIgnoreCase( "0" ) == 0 ? true : false;

        // compareToIgnoreCase with "0" matches that single character only, so an option of "00" or
        // " 0" takes the else branch.
        if ( bUseFilter )
        {
            // Declared outside the try so the finally block can release the macro even when the
            // loop fails part way.
            MegaCOMObject dateComputing = null;
            try
            {
                // A missing key makes the loop throw NullPointerException. The outer catch then
                // returns whatever was added to rc before the failure.
                List<AnalysisParameter> paramsMP = paramMap.get( "A3C5A6B4481A0045" );
                MegaObject masterplan = null;
                MegaObject targetCurrancy = null;
                MegaObject targetTimeFrame = null;
                // The macro is fetched once and reused for every master plan in the loop below.
                dateComputing = (MegaCOMObject) root.currentEnvironment().getMacro( "~HkoGtVKPC9Z0[date computation for master plan]" );
                // Plans are processed in parameter order and then in value order within each
                // parameter, which sets the order of datasets, texts and views in rc.
                for ( AnalysisParameter paramMasterPlan : paramsMP )
                {
                    for ( MegaObject masterPlan : paramMasterPlan.getValues() )
                    {
                        Dataset dtVis = new Dataset( "" );
                        Dimension dim = new Dimension( "" );
                        dtVis.addDimension( dim );

                        // A fresh selection is created for each master plan, so plannable types
                        // never leak between plans.
                        MegaCollection resultCollection = root.getSelection( "" );
                        // The generation mode is read again for each plan from the analysis
                        // context and drives three later choices: date recomputation, the
                        // separator text and the appended regulation report.
                        MegaCOMObject AnContext = analysis.getMegaContext();
                        short genMode = AnalysisRenderingToolbox.getGenerationMode( AnContext );

                        // Dates are recomputed only for plans that are not read-only and only
                        // outside generation modes 1 and 2. A failure is logged and the plan is
                        // still rendered.
                        if ( false == isMasterPlanInReadOnlyMode( masterPlan ) )
                        {
                            if ( genMode != 1 && genMode != 2 )
                            {
                                try
                                {
                                    // DatesComputing receives the plan as its only argument and
                                    // runs before the plan's items are read, so the chart uses the
                                    // recomputed dates.
                                    dateComputing.invokeMethod( "DatesComputing", new Object[] { masterPlan } );
                                }
                                catch ( Exception e )
                                {
                                    errorLogFormater.logMessage( "Dates Computing failed:" );
                                    errorLogFormater.logMessage( e.toString() );
                                    errorLogFormater.logError( e );
                                    errorLogFormater.closeSession();
                                }
                            }    
                        }
                       
                        // Item order in the dimension is the master plan, then milestones, time
                        // periods and plannable types.
                        dim.addItem( new MegaObjectProperty( masterPlan.megaField(), "~Z20000000D60[Short Name]" ) );

                        // Plannable types go into resultCollection first and only reach the
                        // dimension in the last loop, after milestones and time periods.
                        MegaCollection plannableTypes = masterPlan.getCollection(
                                "~(mag4qg0Aj40[IT Planning - List Of Planable Types For Master Plan Wizard]" );
                        // MegaCollection indices start at 1, so the loop runs from 1 to size
                        // inclusive.
                        for ( int i = 1; i <= plannableTypes.size(); i++ )
                        {
                            resultCollection.insert( plannableTypes.get( i ) );
                        }

                        MegaCollection milestones = masterPlan.getCollection( "~2mdl)LY)7rj0[Owned Milestone]" );
                        for ( int i = 1; i <= milestones.size(); i++ )
                        {
                            MegaObject milestone = milestones.get( i );
                            // Each item is keyed by the object's megaField, with the short name as
                            // its display property, like every other item in this dimension.
                            dim.addItem( new MegaObjectProperty( milestone.megaField(), "~Z20000000D60[Short Name]" ) );
                        }

                        MegaCollection timePeriod = masterPlan.getCollection( "~jBkX7VOo5b20[Time Period]" );
                        for ( int i = 1; i <= timePeriod.size(); i++ )
                        {
                            MegaObject timePeriodOfMasterPlan = timePeriod.get( i );
                            dim.addItem( new MegaObjectProperty( timePeriodOfMasterPlan.megaField(),
                                    "~Z20000000D60[Short Name]" ) );
                        }

                        // resultCollection was created empty for this plan, so it holds exactly
                        // the plannable types gathered above.
                        for ( int i = 1; i <= resultCollection.size(); i++ )
                        {
                            MegaObject obj = resultCollection.get( i );
                            dim.addItem( new MegaObjectProperty( obj.megaField(), "~Z20000000D60[Short Name]" ) );
                        }
                        
                        // addDataset returns the dataset's index, and the view refers to its data
                        // through that index.
                        int ds = rc.addDataset( dtVis );
                        View rg = new View( ds );
                        // Conflict display is turned off for every chart built in this branch.
                        rg.addParameter( "Display of Conflicts", "No" );
                        rg.addRenderer( "~BCgdoRQqBv02[dynamicgantt]" );

                        // The plan's short name is written as a heading only when several master
                        // plans are requested in total. A single plan in mode 3 gets an HTML line
                        // break instead.
                        if ( paramsMP.size() > 1 || paramMasterPlan.getValues().size() > 1 )
                        {
                            // For example, one parameter holding two plans, or two parameters
                            // holding one plan each, both make each plan get its own heading.
                            Text tx = new Text( masterPlan.getProp( "~Z20000000D60[Short Name]" ), false );
                            rc.addText( tx );
                        }
                        else if ( genMode == 3 )
                        {
                            Text tx = new Text( "<br/>", false );
                            // Marked as HTML so the "<br/>" is output as a line break rather than
                            // as literal text.
                            tx.isHtml( true );
                            rc.addText( tx );
                        }

                        // In modes 3 and 4 the HTML of a second report is appended for this plan.
                        // A failure there is logged and the chart view is still added.
                        if ( genMode == 3 || genMode == 4 )
                        {
                            // Declared before the try so the finally block can release whichever
                            // COM objects were obtained before any failure.
                            MegaCOMObject AnEngXmlFunc = null;
                            MegaCOMObject xmlTool = null;
                            MegaCOMObject rg_classCOM = null;
                            MegaCOMObject AnalysisToolBox = null;
                            try
                            {
                                AnEngXmlFunc = (MegaCOMObject) root.currentEnvironment()
                                        .getMacro( "~gxWZy7hZ4zC0[Analysis - dllManager]" );
                                // builder of the analysis XML description
                                xmlTool = (MegaCOMObject) AnEngXmlFunc
                                        .invokeFunction( "newXmlAnalysisBuilder", new Object[] {} );
                                // This macro is the regulation report generator whose
                                // IReportGenerator_getAnalysisReport returns the HTML added below.
                                rg_classCOM = (MegaCOMObject) root.currentEnvironment()
                                        .getMacro( "~pPMPecs)CviV[Regulation Compliance]" );
                                // The analysis type and report generator are set on the builder
                                // before any parameter value is added.
                                xmlTool.invokeMethod( "setAnalysisType", new Object[] { "~dRMPuZs)CHVV[Regulation Compliance]" } );
                                xmlTool.invokeMethod( "addReportGenerator", new Object[] { "~rOMPdcs)C5fV[Regulation Report]" } );

                                // The first parameter value collects the plan together with its
                                // whole time period collection, inserted as one collection.
                                MegaCollection mapObjAP_Report = root.getSelection( "" );
                                mapObjAP_Report.insert( masterPlan );
                                mapObjAP_Report.insert( masterPlan.getCollection( "~jBkX7VOo5b20[Time Period]" ) );

                                // The metamodel's association ends are read so the code below can
                                // check whether the reference timeline end exists.
                                MegaCollection refTimelineAMAssociationEnds = root
                                        .getCollection( "~R20000000k10[MetaAssociationEnd]" );
                                // Reference timelines and their owned time spots are included only
                                // when this association end exists in the metamodel.
                                if ( refTimelineAMAssociationEnds.get( "~QIh1Ngm9E1dM[Reference Timeline]" ).exists() )
                                {
                                    MegaCollection reftimelineColl = root.getSelection( "" );
                                    // The helper fills reftimelineColl directly, so its return
                                    // value is not needed.
                                    getAllReferenceTimelines( masterPlan, reftimelineColl );
                                    // Each reference timeline is added together with its owned
                                    // time spots.
                                    for ( int i = 1; i <= reftimelineColl.size(); i++ )
                                    {
                                        mapObjAP_Report.insert( reftimelineColl.get( i ) );
                                        mapObjAP_Report.insert( reftimelineColl.get( i )
                                                .getCollection( "~zdn9djIAELw3[Owned TimeSpot]" ) );
                                    }
                                }

                                // The first parameter value is passed under this identifier with
                                // an empty second argument.
                                xmlTool.invokeMethod( "addAnalysisParameterValue",
                                        new Object[] { "F0C5F3314D0119AB", "", mapObjAP_Report } );

                                MegaCollection mapObjAP_CD = root.getSelection( "" );
                                // The second parameter holds a single object, fetched by
                                // identifier from the plan's own root.
                                mapObjAP_CD.insert(
                                        masterPlan.getRoot().getObjectFromID( "435043724643000C" ) );

                                xmlTool.invokeMethod( "addAnalysisParameterValue",
                                        new Object[] { "F0C5F2F04D011924", "", mapObjAP_CD } );

                                // The XML is read only after both parameter values have been
                                // added, so it describes all of them.
                                String dataXML = (String) xmlTool.invokePropertyGet( "xmlAnalysis", new Object[] {} );
                                // The XML is turned back into an analysis object, together with
                                // the root and the current analysis context, for the generator to
                                // consume.
                                AnalysisToolBox = (MegaCOMObject) AnEngXmlFunc
                                        .invokeFunction( "newXmlAnalysisFromString", new Object[] { root, dataXML, AnContext } );
                                String reportHtml = (String) rg_classCOM
                                        .invokeFunction( "IReportGenerator_getAnalysisReport", new Object[] { root, AnalysisToolBox } );
                                Text tx = new Text( reportHtml, false );
                                tx.isHtml( true );
                                rc.addText( tx );

                            }
                            catch ( Exception e )
                            {
                                errorLogFormater.logMessage( "Report generation failed:" );
                                errorLogFormater.logMessage( e.toString() );
                                errorLogFormater.logError( e );
                                errorLogFormater.closeSession();
                            }
                            finally
                            {
                                // Released in the reverse order of acquisition, and the null
                                // checks skip any object not obtained because an earlier step
                                // threw.
                                if ( AnalysisToolBox != null ) AnalysisToolBox.release();
                                if ( rg_classCOM != null ) rg_classCOM.release();
                                if ( xmlTool != null ) xmlTool.release();
                                if ( AnEngXmlFunc != null ) AnEngXmlFunc.release();
                            }
                        }
                        // The view is added after this plan's texts.
                        rc.addView( rg );
                    }
                }
            }
            catch ( Exception e )
            {
                // Failures here include a missing parameter key, an empty list or any error thrown
                // while building a plan's dataset, and the remaining plans are then skipped.
                errorLogFormater.logMessage( "Report generation failed:" );
                errorLogFormater.logMessage( e.toString() );
                errorLogFormater.logError( e );
                errorLogFormater.closeSession();
            }
            finally
            {
                // The date-computation macro is released whether or not every plan was processed.
                if ( dateComputing != null ) dateComputing.release();
            }
        }
        else
        {
            // Declared before the try so the finally block can release whatever was obtained
            // before a failure.
            MegaCOMObject AnEngXmlFunc = null;
            MegaCOMObject xmlTool = null;
            MegaCOMObject rg_classCOM = null;
            MegaCOMObject AnalysisToolBox = null;
            try
            {
                AnEngXmlFunc = (MegaCOMObject) root.currentEnvironment()
                        .getMacro( "~gxWZy7hZ4zC0[Analysis - dllManager]" );
                // builder of the analysis XML description
                xmlTool = (MegaCOMObject) AnEngXmlFunc
                        .invokeFunction( "newXmlAnalysisBuilder", new Object[] {} );
                // The master plan wizard macro provides the report generator whose HTML becomes
                // the whole result of this branch.
                rg_classCOM = (MegaCOMObject) root.currentEnvironment()
                        .getMacro( "~Mw7hzoQV8v30[Master Plan Wizard]" );

                // The analysis type and report generator are set before the parameter value, as in
                // the filtered branch.
                xmlTool.invokeMethod( "setAnalysisType", new Object[] { "~(KyevMg68P10[Master Plan Analysis]" } );
                xmlTool.invokeMethod( "addReportGenerator",
                        new Object[] { "~1w7huoQV8v20[Master Plan Gantt Chart]" } );

                // All requested master plans go into one collection, passed as a single parameter
                // value, so the result is one combined HTML text with no dataset or view.
                List<AnalysisParameter> paramsMP = paramMap.get( "A3C5A6B4481A0045" );
                MegaCollection mapObjAP = root.getSelection( "" );
                // A missing key leaves paramsMP null, so iterator() throws, the catch logs it and
                // rc is returned with no content.
                Iterator<AnalysisParameter> it = paramsMP.iterator();
                while ( it.hasNext() )
                {
                    AnalysisParameter anParam = it.next();
                    ArrayList<MegaObject> masterPlanValues = anParam.getValues();
                    for ( MegaObject masterPlan : masterPlanValues )
                    {
                        mapObjAP.insert( masterPlan );
                    }
                }
                // The plans are passed under the same identifier that was used to read them from
                // paramMap.
                xmlTool.invokeMethod( "addAnalysisParameterValue",
                        new Object[] { "A3C5A6B4481A0045", "", mapObjAP } );

                String dataXML = (String) xmlTool.invokePropertyGet( "xmlAnalysis", new Object[] {} );
                // The context is passed along so the rebuilt analysis runs under the caller's
                // analysis context.
                MegaCOMObject AnContext = analysis.getMegaContext();
                AnalysisToolBox = (MegaCOMObject) AnEngXmlFunc
                        .invokeFunction( "newXmlAnalysisFromString", new Object[] { root, dataXML, AnContext } );

                String reportHtml = (String) rg_classCOM
                        .invokeFunction( "IReportGenerator_getAnalysisReport", new Object[] { root, AnalysisToolBox } );

                // This single HTML text is the only content added in this branch, and no dataset
                // or view is created.
                Text tx = new Text( reportHtml, false );
                tx.isHtml( true );
                rc.addText( tx );

            }
            catch ( Exception e )
            {
                errorLogFormater.logMessage( "Report generation failed:" );
                errorLogFormater.logMessage( e.toString() );
                errorLogFormater.logError( e );
                errorLogFormater.closeSession();
            }
            finally
            {
                if ( AnalysisToolBox != null ) AnalysisToolBox.release();
                // The null checks skip any COM object not obtained because an earlier step threw.
                if ( xmlTool != null ) xmlTool.release();
                if ( rg_classCOM != null ) rg_classCOM.release();
                if ( AnEngXmlFunc != null ) AnEngXmlFunc.release();
            }
        }
        // In both branches rc is returned even after a logged failure, holding only what was added
        // before it.
        return rc;
    }
    // #endregion

}
