/*
 * Builds a generalization hierarchy report for the objects chosen in the parameters.
 * getReportContent opens an error-log session and builds a fixed hierarchy definition through
 * initHierarchy. It applies any write-mode values and gathers the parameter objects into one
 * collection. getRootObjects then narrows that collection to the objects whose parent is not also
 * in it. HierarchyReportContent turns those roots and the definition into the returned content,
 * and any exception along the way is logged while the empty content created before the try is
 * returned.
 */
package com.pribenia.modeling.analysis.reports;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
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

public class GeneralizationHierarchy implements AnalysisReportWithContext
{

    /**
     * Builds the generalization hierarchy report of the given objects.
     * 
     * @param paramMap
     *            The input parameters value
     * 
     * @return the content that represents the result of this report
     */
    public ReportContent getReportContent( MegaRoot root, Map<String, List<AnalysisParameter>> paramMap, Analysis analysis,
            Object vDoc )
    {
        ErrorLogFormater errorLogFormater = new ErrorLogFormater();
        errorLogFormater.openSession( root );
        errorLogFormater.addSessionInfo( "Component",
                "(Java) New Analysis Engine: GeneralizationHierarchy: getReportContent" );

        // This is the fallback result. It is replaced only when generation finishes, so a failure
        // at any step returns this empty content.
        ReportContent rc = new ReportContent( "" );
        try
        {
            // Initialization
            GlobalHierarchyDefinition hierarchyDefinition = initHierarchy();

            // Getting the parameter objects
            List<AnalysisParameter> paramTLElts = paramMap
                    .get( "975C98584BFF00ED" );

            if ( paramTLElts != null )
            {
                // Generation mode
                Iterator<AnalysisParameter> paramTLEltsIt = paramTLElts.iterator();
                while ( paramTLEltsIt.hasNext() )
                {
                    AnalysisParameter analysisParameter = paramTLEltsIt.next();
                    ArrayList<AnalysisParameter.AnalysisSimpleTypeValue> simpleValues = analysisParameter.getSimpleValues();
                    for ( AnalysisParameter.AnalysisSimpleTypeValue aSimpleValue : simpleValues )
                    {
                        // Each simple value must be a String holding an integer; otherwise
                        // parseInt or the cast throws and the report falls back to empty. With
                        // several values, the last one set wins.
                        hierarchyDefinition.setWriteMode( Integer.parseInt( (String) aSimpleValue.getValue() ) );
                    }
                }
            }

            List<AnalysisParameter> rootObjects = paramMap
                    .get( "975C97F24BFF007A" );

            // Get the roots objects
            MegaCollection objects = root.getSelection( "" );
            // The root-object key is read without a null check. The object values of all its
            // parameters are merged into one selection.
            Iterator<AnalysisParameter> paramElts = rootObjects.iterator();
            while ( paramElts.hasNext() )
            {
                AnalysisParameter analysisParameter = paramElts.next();
                ArrayList<MegaObject> objectValues = analysisParameter.getValues();
                for ( MegaObject adObject : objectValues )
                {
                    objects.insert( adObject );
                }
            }

            // Only objects with no selected parent remain as roots.
            objects = getRootObjects( root, objects );
            rc = new HierarchyReportContent(
                    root, hierarchyDefinition, rc, analysis ).generateReportContent( objects, null );
        }
        catch ( Exception e )
        {
            errorLogFormater.logMessage( "Report generation failed:" );
            errorLogFormater.logMessage( e.toString() );
            errorLogFormater.logError( e );
            errorLogFormater.closeSession();
        }
        return rc;
    }

    private GlobalHierarchyDefinition initHierarchy()
    {
        GlobalHierarchyDefinition hierarchyDefinition = new GlobalHierarchyDefinition();
        hierarchyDefinition.setIntroTxt( "~gwEk1yz)BrR7[The following table shows the generalization hierarchy of the objects]" );
        hierarchyDefinition.setNoObjectTxt( "~ZwEkI(z)BHY7[There is no object to be generalised]" );

        HierarchyProperty libProp = new HierarchyProperty(
                "~tYUyJ9nA8HW0[Owner Library]" );
        libProp.setIsCollection( true );
        libProp.setMetaclassFilterField( "~1Knf6iQA8D20[Library Element]" );
        hierarchyDefinition.addProperties( libProp );

        // One object definition carries the single link named below, and it is the only hierarchy
        // definition added.
        ObjectHierarchyDefinition varObjectDef = new ObjectHierarchyDefinition(
                "~cZAX(LeI6T20[Variable Object]" );
        HierarchyLink genLink = new HierarchyLink(
                "~NFUZX(ew7LG0[Varied Object from Variant Object]" );
        varObjectDef.addLink( genLink );

        hierarchyDefinition.addHierarchyDefinition( varObjectDef );

        return hierarchyDefinition;
    }


    /**
     * Returns the objects of the given collection that have no parent within that same collection,
     * where the parents are the objects the extraction path below yields. Example: with A and B
     * selected and A the parent of B, only A is returned; if B's parent were an unselected C, both
     * A and B would be returned.
     */
    public MegaCollection getRootObjects(MegaRoot root, MegaCollection objects)
    {
        MegaCollection resultCollection = root.getSelection( "~cZAX(LeI6T20[Variable Object]", "~Z20000000D60[Short Name]" );
        Iterator<MegaObject> iterator = objects.iterator();
        
        // iterate over objects
        while(iterator.hasNext()) {
            MegaObject currentObj = iterator.next();                    
            // A fresh collection is made for each object, so parents found for earlier objects do
            // not mix in.
            MegaCollection involvedParents = root.getSelection( "" );
            
             // extraction path 
            ExtractionPath path = new ExtractionPath(); 
            path.initExtractionPath(root, null);
            path.addPathItem( "~cZAX(LeI6T20[Variable Object]", "~G0a7gz1bAj40[Variant Object From Varied Object]", true, true );
            
            // The path runs on a one-object collection, so the extracted parents belong to
            // currentObj alone.
            MegaCollection containingObjects = root.getSelection( "" );
            containingObjects.insert( currentObj );
            involvedParents.insert( path.extractDataFromPath( containingObjects, false ) );
            
            // A missing first item means the path produced no parent, so the object counts as a
            // root at once.
            if (!involvedParents.get( 1 ).exists())
            {
                resultCollection.insert( currentObj );
            }
            else
            {
                boolean isRoot = true;
                
                // The loop stops at the first parent found in objects, looked up by its
                // megaUnnamedField value, and that object is then not a root.
                while (isRoot && involvedParents.hasNext())
                {                  
                    MegaObject nextParent = involvedParents.next();
                    if (objects.get( nextParent.megaUnnamedField() ).exists())
                    {                        
                        isRoot = false;
                    }
                }
                
                if (isRoot)
                {
                    resultCollection.insert( currentObj );
                }
            }
        }
        
        return resultCollection;
    }
}
