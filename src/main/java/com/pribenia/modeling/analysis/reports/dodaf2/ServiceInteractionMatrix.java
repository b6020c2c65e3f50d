/*
 * Builds a service interaction matrix report for one physical resource: rows and columns are
 * components found under it, and each cell shows whether and how a row element reaches a column
 * element. getElements walks the component tree first and fills the owner list that the link
 * gatherers later query through getOwner. getMatrixElementsFromServiceRequestPoint,
 * getMatrixElementsFromElements and their two recursive helpers then append SourceAndTarget links,
 * each with the path of model items that proves it, to one shared list. getReportContent places
 * those links on matrix positions, and putIcons turns each position into a nested table with an
 * icon and its paths. Diagrams of the resource's description are added as further views.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.extraction.PathItem;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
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

/**
 * The report entry point is getReportContent; the other public methods are helpers that share
 * collections passed in as arguments rather than instance state.
 */
public class ServiceInteractionMatrix 
  implements AnalysisReportWithContext
{
 /**
  * Link kinds stored in SourceAndTarget and MatrixPosition: delegation links come from the
  * resource's own service and request points, and channel links come from elements that share an
  * interaction; putIcons picks the cell image by this value.
  */
 static int iNoWay = 0;
 static int iChannel = 1;
  static int iDelegation = 2;
  
  public ServiceInteractionMatrix() {}
  
  /**
   * Returns the report even on failure, because any exception is logged and whatever was already
   * added to MetaResult is still returned.
   */
  public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> params, Analysis analysis, Object ctx)
  {
    ReportContent MetaResult = new ReportContent("");
    // dataSet0 is the matrix; its first dimension holds the rows and its second the columns, in
    // the order they are added below.
    Dataset dataSet0 = new Dataset("");
    Dimension dim_liste_0_a_liste_0_b = new Dimension("");
    Dimension dim_liste_0_b_liste_0_a = new Dimension("");
    try
    {
      // Parameter lists are looked up by fixed keys; the first supplies the resources to report
      // on, while the other two are checked for null and skipped when absent.
      List resourceParameters = (List)params.get("467F51FC4EC160B0");
      List outResourceParameters = (List)params.get("C2EB04884EC52E1C");
      List exceptionalParameters = (List)params.get("467F51FC4EC160CD");
      // resourceList starts as a selection over the Interacting Physical Resource class, and each
      // parameter value is inserted into it.
      MegaCollection resourceList = root.getSelection("~Hqv6hnXBAf50[Interacting Physical Resource]", new Object[] { "~Z20000000D60[Short Name]" });
      MegaCollection outResourceList = root.getSelection("", new Object[] { "~Z20000000D60[Short Name]" });
      MegaCollection exceptionnalObjects = root.getSelection("", new Object[] { "~Z20000000D60[Short Name]" });
      Iterator it = resourceParameters.iterator();
      while (it.hasNext())
      {
        List<MegaObject> objectList = (ArrayList<MegaObject>)(ArrayList)((AnalysisParameter)it.next()).getValues();
        for (MegaObject resource : objectList) {
          resourceList.insert(resource);
        }
      }
      if (outResourceParameters != null)
      {
        Iterator exit = outResourceParameters.iterator();
        while (exit.hasNext())
        {
          List<MegaObject> objectList = (ArrayList<MegaObject>)(ArrayList)((AnalysisParameter)exit.next()).getValues();
          for (MegaObject resource : objectList) {
            // Resources already chosen for reporting are not added to outResourceList, which later
            // limits which child resources getElements may explore.
            if (!resourceList.get(resource.getID()).exists()) {
              outResourceList.insert(resource);
            }
          }
        }
      }
      if (exceptionalParameters != null)
      {
        Iterator extra = exceptionalParameters.iterator();
        while (extra.hasNext())
        {
          List<MegaObject> objectList = (ArrayList<MegaObject>)(ArrayList)((AnalysisParameter)extra.next()).getValues();
          for (MegaObject resource : objectList) {
            // exceptionnalObjects later acts as a class filter: when it is not empty, only objects
            // whose class ID is found in it are shown as rows or columns.
            exceptionnalObjects.insert(resource);
          }
        }
      }
      // Item 1 of the collection is the reported resource; only this one drives the report even
      // when several resources were passed.
      MegaObject theObject = resourceList.get(1).getType(null);
      
      // theColumns and theRows collect the resource's own service points and request points, while
      // foundColumns and foundRows collect the components discovered beneath it.
      MegaCollection theColumns = root.getSelection("~qtv62qXBALA0[Service Point]", new Object[] { "~Z20000000D60[Short Name]" });
      MegaCollection theRows = root.getSelection("~cqv6TqXBAnB0[Request Point]", new Object[] { "~Z20000000D60[Short Name]" });
      MegaCollection foundColumns = root.getSelection("~p20000000E30[Generic Object]", new Object[] { "~Z20000000D60[Short Name]" });
      MegaCollection foundRows = root.getSelection("~p20000000E30[Generic Object]", new Object[] { "~Z20000000D60[Short Name]" });
      
      // Maps endpoints and components to their owning resource; getOwner reads it, so it must be
      // filled before any link gatherer runs.
      List<ObjectAndOwner> iEndpointObjectArray = new ArrayList();
      
      MegaCollection iMetaCollectionEndpoint = theObject.getCollection("~zqv6P0YBADT0[Owned Interaction Endpoint]", new Object[0]);
      Iterator itEP = iMetaCollectionEndpoint.iterator();
      while (itEP.hasNext())
      {
        MegaObject endpoint = (MegaObject)itEP.next();
        // The resource's own endpoints are registered with itself as owner, so chains that reach
        // one of them can resolve where to continue.
        if (IsFromType(endpoint, "~qtv62qXBALA0[Service Point]"))
        {
          iEndpointObjectArray.add(new ObjectAndOwner(endpoint, theObject));
          theColumns.insert(endpoint.getType(null));
        }
        else if (IsFromType(endpoint, "~cqv6TqXBAnB0[Request Point]"))
        {
          iEndpointObjectArray.add(new ObjectAndOwner(endpoint, theObject));
          theRows.insert(endpoint.getType(null));
        }
      }
      // Must run before the gatherers below, because they test membership in foundColumns and
      // foundRows and look up owners in iEndpointObjectArray.
      getElements(root, iEndpointObjectArray, theObject, foundColumns, foundRows, exceptionnalObjects, outResourceList);
      
      List<SourceAndTarget> outSrcAndTgtCollection = new ArrayList();
      
      // Adds delegation links that start from the resource's own service and request points.
      getMatrixElementsFromServiceRequestPoint(root, outSrcAndTgtCollection, iEndpointObjectArray, theObject, foundColumns, foundRows);
      
      // Adds channel links between elements that share an interaction owned directly by the
      // resource.
      getMatrixElementsFromElements(root, outSrcAndTgtCollection, iEndpointObjectArray, theObject, foundColumns, foundRows);
      
      MegaCollection iMetaCollection0bis = root.getSelection("", new Object[0]);
      iMetaCollection0bis.insert(foundRows);
      iMetaCollection0bis.insert(foundColumns);
      // The resource used by each found component is scanned as well, so interactions owned one
      // level down also yield links, still limited to the same rows and columns.
      for (MegaObject iObject0bis : iMetaCollection0bis)
      {
        MegaObject iObject1bis = getUsedObjectFromComponent(iObject0bis);
        if (iObject1bis != null) {
          getMatrixElementsFromElements(root, outSrcAndTgtCollection, iEndpointObjectArray, iObject1bis.getType(null), foundColumns, foundRows);
        }
      }
      // Own service points become extra rows and own request points extra columns; this happens
      // after gathering, so the gatherers' membership checks see only components. It matches link
      // direction: a service point is a link source and a request point a link target.
      foundRows.insert(theColumns);
      foundColumns.insert(theRows);
      
      // Counts rows and columns with the same class filter used when placing cells, so the
      // dimension sizes equal the number of items added later.
      int iColSize = 0;int iRowSize = 0;
      
      boolean isOk = true;
      for (MegaObject iObject : foundRows)
      {
        isOk = true;
        // Example: if the exceptional list holds one class, a row object of another class is left
        // out and iRowSize is not increased for it.
        if ((exceptionnalObjects.size() != 0) && (!exceptionnalObjects.get(iObject.getClassID()).exists())) {
          isOk = false;
        }
        if (isOk) {
          iRowSize++;
        }
      }
      for (MegaObject iObject : foundColumns)
      {
        isOk = true;
        if ((exceptionnalObjects.size() != 0) && (!exceptionnalObjects.get(iObject.getClassID()).exists())) {
          isOk = false;
        }
        if (isOk) {
          iColSize++;
        }
      }
      // Sizes are set before any item is added, and putIcons addresses cells by these row and
      // column counts.
      dim_liste_0_a_liste_0_b.setSize(iRowSize);
      dim_liste_0_b_liste_0_a.setSize(iColSize);
      
      dataSet0.addDimension(dim_liste_0_a_liste_0_b);
      dataSet0.addDimension(dim_liste_0_b_liste_0_a);
      
      // Cursors count only the rows and columns that pass the filter, so a position (x, y) matches
      // the x-th shown row and the y-th shown column, both from zero.
      int iColCursor = 0;int iRowCursor = 0;
      List<MatrixPosition> positionMatrix = new ArrayList();
      for (MegaObject iObject : foundRows)
      {
        isOk = true;
        if ((exceptionnalObjects.size() != 0) && (!exceptionnalObjects.get(iObject.getClassID()).exists())) {
          isOk = false;
        }
        if (isOk)
        {
          dim_liste_0_a_liste_0_b.addItem(new MegaObjectProperty(iObject.megaField(), "~Z20000000D60[Short Name]"));
          
          // Reset for each row, because columns are scanned again from the start.
          iColCursor = 0;
          for (MegaObject iObject2 : foundColumns)
          {
            isOk = true;
            if ((exceptionnalObjects.size() != 0) && (!exceptionnalObjects.get(iObject2.getClassID()).exists())) {
              isOk = false;
            }
            if (isOk)
            {
              // A row object is never linked to itself, but the column cursor below still advances
              // so later columns keep their positions.
              if (!iObject.sameID(iObject2.getID()))
              {
                boolean positionExists = false;
                boolean srcAndTgtPositionFound = false;
                // First looks for direct links whose source is the row object and whose target is
                // the column object.
                for (SourceAndTarget iSourceAndTarget : outSrcAndTgtCollection) {
                  if ((iObject.sameID(iSourceAndTarget.m_omoSource.getID())) && 
                    (iObject2.sameID(iSourceAndTarget.m_omoTarget.getID())))
                  {
                    srcAndTgtPositionFound = true;
                    for (MatrixPosition iMatrixPosition : positionMatrix) {
                      // Positions are scanned linearly; when one already exists for this cell, the
                      // new path is added to its path list instead of creating a second position.
                      if ((iMatrixPosition.x == iRowCursor) && (iMatrixPosition.y == iColCursor))
                      {
                        positionExists = true;
                        iMatrixPosition.lPathItemArray.add(iSourceAndTarget.m_lPathItemArray);
                        break;
                      }
                    }
                    if (!positionExists) {
                      // The cell's link kind comes from the first link that created the position;
                      // later links only add paths.
                      positionMatrix.add(new MatrixPosition(iRowCursor, iColCursor, iSourceAndTarget.m_iType, iSourceAndTarget.m_lPathItemArray));
                    }
                  }
                }
                // No direct link: combine two links that belong to the same interaction
                if (!srcAndTgtPositionFound) {
                  // Example: link A goes from the row object to some element and link B from
                  // another element to the column object; when both were recorded for the same
                  // interaction, the cell receives one path made of A's items followed by B's
                  // items.
                  for (SourceAndTarget iSourceAndTarget : outSrcAndTgtCollection) {
                    if (iObject.sameID(iSourceAndTarget.m_omoSource.getID())) {
                      for (SourceAndTarget iSourceAndTarget2 : outSrcAndTgtCollection) {
                        if ((iObject2.sameID(iSourceAndTarget2.m_omoTarget.getID())) && 
                          (!iSourceAndTarget.equals(iSourceAndTarget2)))
                        {
                          boolean areSameInteraction = iSourceAndTarget.m_omoInteraction.sameID(iSourceAndTarget2.m_omoInteraction.getID());
                          if (areSameInteraction)
                          {
                            // Reset for each matching pair, because an earlier pair may already
                            // have created this cell.
                            positionExists = false;
                            for (MatrixPosition iMatrixPosition : positionMatrix) {
                              if ((iMatrixPosition.x == iRowCursor) && (iMatrixPosition.y == iColCursor))
                              {
                                positionExists = true;
                                List<PathItem> pathArray = new ArrayList();
                                pathArray.addAll(iSourceAndTarget.m_lPathItemArray);
                                pathArray.addAll(iSourceAndTarget2.m_lPathItemArray);
                                iMatrixPosition.lPathItemArray.add(pathArray);
                                break;
                              }
                            }
                            if (!positionExists)
                            {
                              List<PathItem> pathArray = new ArrayList();
                              pathArray.addAll(iSourceAndTarget.m_lPathItemArray);
                              pathArray.addAll(iSourceAndTarget2.m_lPathItemArray);
                              // As in the direct case, the first combined pair sets the cell's
                              // link kind.
                              positionMatrix.add(new MatrixPosition(iRowCursor, iColCursor, iSourceAndTarget.m_iType, pathArray));
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
              // Advanced only for columns that pass the filter, keeping it in step with iColSize.
              iColCursor++;
            }
          }
          iRowCursor++;
        }
      }
      // Column headers are added with the same filter and order as the cursor used above, so
      // header y lines up with cell column y.
      for (MegaObject iObject2 : foundColumns)
      {
        isOk = true;
        if ((exceptionnalObjects.size() != 0) && (!exceptionnalObjects.get(iObject2.getClassID()).exists())) {
          isOk = false;
        }
        if (isOk) {
          dim_liste_0_b_liste_0_a.addItem(new MegaObjectProperty(iObject2.megaField(), "~Z20000000D60[Short Name]"));
        }
      }
      // putIcons reads this mode: 2 gives plain 1 or 0 text cells, any other value gives icon and
      // path tables.
      short iReportOptions = AnalysisRenderingToolbox.getGenerationMode(analysis.getMegaContext());
      
      // Runs before dataSet0 is added to the result; the cell views it creates refer to datasets
      // by the index each addDataset call returns.
      putIcons(MetaResult, root, dataSet0, positionMatrix, iReportOptions);
      
      // Its returned index is what the main matrix view refers to.
      int MetaTableIndex = MetaResult.addDataset(dataSet0);
      
      // Holds an association identifier, chosen from the exact class of the reported resource; the
      // first matching class wins, and two architecture classes share the same identifier.
      String iSourceAndTarget = "";
      if (IsFromType(theObject, "~MrUiM9B5iyM0[Application]")) {
        iSourceAndTarget = "~urUi(CB5i0Q2[Description]";
      } else if (IsFromType(theObject, "~P2p0eDn)9nv1[Artifact]")) {
        iSourceAndTarget = "~MezKOCQ0AfT2[Description]";
      } else if (IsFromType(theObject, "~irUiO9B5iCO0[Business Function]")) {
        iSourceAndTarget = "~0qUiBBB5i0Q1[Description]";
      } else if (IsFromType(theObject, "~1vwxp3VdBXT0[Business Service]")) {
        iSourceAndTarget = "~6QP8tSagB9b2[Description]";
      } else if (IsFromType(theObject, "~QrUiM9B5iCN0[Org-Unit]")) {
        iSourceAndTarget = "~AsUi0DB5i0R2[Description]";
      } else if (IsFromType(theObject, "~Y4zR017Y9560[Resource Architecture]")) {
        iSourceAndTarget = "~5bscErPY9DO0[Description]";
      } else if (IsFromType(theObject, "~Gs57AhIZFbWF[Application Architecture]")) {
        iSourceAndTarget = "~HIedE)fyADy0[Description]";
      } else if (IsFromType(theObject, "~8zN)NufTE1p8[Software Service Architecture]")) {
        iSourceAndTarget = "~HIedE)fyADy0[Description]";
      } else if (IsFromType(theObject, "~TsUiT9B5iyQ0[IT Service]")) {
        iSourceAndTarget = "~kqUi1CB5iKv1[Description]";
      }
      // Descriptions are read through the chosen association and later matched against diagram
      // types.
      MegaCollection descriptions = theObject.getCollection(iSourceAndTarget, new Object[] { "~Z20000000D60[Short Name]" });
      
      MegaCollection outObjectCollection = root.getSelection("", new Object[0]);
      // Each diagram type is fetched by identifier from the DiagramType collection and inserted
      // into one selection.
      outObjectCollection.insert(root.getCollection("~b200)))vXxQC[DiagramType]", new Object[0]).get("~qd8jnMxzCngO[Application Structure Diagram]"));
      
      outObjectCollection.insert(root.getCollection("~b200)))vXxQC[DiagramType]", new Object[0]).get("~yAcp0OzcAvy0[Business Function Structure Diagram]"));
      
      outObjectCollection.insert(root.getCollection("~b200)))vXxQC[DiagramType]", new Object[0]).get("~GQ8zxI))9z10[Artifact Assembly Diagram]"));
      
      outObjectCollection.insert(root.getCollection("~b200)))vXxQC[DiagramType]", new Object[0]).get("~kQP8SHYgB980[Business Service Structure Diagram]"));
      
      outObjectCollection.insert(root.getCollection("~b200)))vXxQC[DiagramType]", new Object[0]).get("~7AtHqZs0C9I0[Organizational-Unit Structure Diagram]"));
      
      outObjectCollection.insert(root.getCollection("~b200)))vXxQC[DiagramType]", new Object[0]).get("~YWfLTvM(9PI0[Resource Architecture Structure Diagram]"));
      // The three architecture diagram types are added only when the first of them exists, all
      // under this one check.
      if (root.getCollection("~b200)))vXxQC[DiagramType]", new Object[0]).get("~bs57S8LZFf9I[Application Architecture Structure Diagram]").exists())
      {
        outObjectCollection.insert(root.getCollection("~b200)))vXxQC[DiagramType]", new Object[0]).get("~bs57S8LZFf9I[Application Architecture Structure Diagram]"));
        
        outObjectCollection.insert(root.getCollection("~b200)))vXxQC[DiagramType]", new Object[0]).get("~hq2loqUZEL)K[Software Service Architecture Structure Diagram]"));
        
        outObjectCollection.insert(root.getCollection("~b200)))vXxQC[DiagramType]", new Object[0]).get("~QnfDtApUE1fH[Software Service Structure Diagram]"));
      }
      for (MegaObject iObject : outObjectCollection) {
        for (MegaObject iTestObject : descriptions) {
          // A description is shown when its Nature equals the Internal Value of item 1 of the
          // diagram type's MetaAttributeValue collection.
          if ((iTestObject.getProp("~PekPCSs3ii10[Nature]").equals((iObject.getCollection("~7Qe)xG2Oxa00[MetaAttributeValue]", new Object[0]).get(1)).getProp("~L20000000L50[Internal Value]")))) {
            try
            {
              // Each matching description gets its own one-item dataset and a multipage diagrams
              // view that points at it by index.
              Dataset dataSet2 = new Dataset("");
              Dimension dim_liste_1_a = new Dimension("");
              dataSet2.addDimension(dim_liste_1_a);
              
              dim_liste_1_a.addItem(new MegaObjectProperty(iTestObject.megaField(), "~Z20000000D60[Short Name]"));
              
              int dataSet2Index = MetaResult.addDataset(dataSet2);
              View dataSet2View = new View(dataSet2Index);
              dataSet2View.addRenderer("~EFgd7GQqBHi0[diagrams]");
              dataSet2View.addParameter("format", "multipage");
              MetaResult.addView(dataSet2View);
            }
            catch (IllegalArgumentException e) {}
          }
        }
      }
      // The matrix view refers to dataSet0 by the index returned when it was added.
      View iView = new View(MetaTableIndex);
      iView.addRenderer("~1FgdsOQqB5u1[verticaltexttable]");
      iView.addParameter("Icon before Text", "Yes");
      
      MetaResult.addMegaObject(new MegaObjectProperty(theObject.megaField(), "~Z20000000D60[Short Name]", true, null));
      MetaResult.addView(iView);
    }
    catch (Exception pe)
    {
      // Any exception in the steps above is written to an error log session opened on the root and
      // closed again after the error is logged.
      ErrorLogFormater iLogFormater = new ErrorLogFormater();
      iLogFormater.openSession(root);
      iLogFormater.addSessionInfo("Component", "(Java) Service Interaction Matrix : getReportContent");
      iLogFormater.logMessage("Report generation failed:");
      iLogFormater.logError(pe);
      iLogFormater.closeSession();
    }
    return MetaResult;
  }
  
  /**
   * Returns the owner of the first entry whose object has the same ID as the endpoint, or null
   * when there is none; entries added earlier win over duplicates added later.
   */
  public MegaObject getOwner(MegaObject objectEndpoint, List<ObjectAndOwner> endpointObjectArray)
  {
    MegaObject outObjectObject = null;
    
    for (ObjectAndOwner iEndpointAndOwner : endpointObjectArray) {
      if (objectEndpoint.sameID(iEndpointAndOwner.m_omoObject.getID()))
      {
        outObjectObject = iEndpointAndOwner.m_omoOwner;
        break;
      }
    }
    return outObjectObject;
  }
  
  /**
   * Records delegation links for the service and request points of the given object. For each
   * owned interaction, every such point is paired with the other Interacting Element Endpoints of
   * the same interaction; matching elements give a link at once, and points targeted by those
   * endpoints start a chain into the owning resource.
   */
  public void getMatrixElementsFromServiceRequestPoint(MegaRoot root, List<SourceAndTarget> outSrcAndTgtCollection, List<ObjectAndOwner> endpointObjectArray, MegaObject object, MegaCollection foundColumns, MegaCollection foundRows)
  {
    MegaCollection OwnedInteractionCollection = object.getCollection("~6YBMwuQ88b13[Owned Interaction]", new Object[0]);
    
    MegaCollection endpointColl = null;
    MegaObject current = null;
    for (MegaObject iMegaObject : OwnedInteractionCollection)
    {
      // The same interaction's endpoints are read again below for the inner loop, so every ordered
      // pair of endpoints in one interaction is considered.
      endpointColl = iMegaObject.getCollection("~e5V9VaYBA5P0[Interaction End Point]", new Object[0]);
      for (MegaObject sourceObject : endpointColl)
      {
        MegaObject tsource = sourceObject.getType(null);
        if ((IsFromType(tsource, "~qtv62qXBALA0[Service Point]")) || (IsFromType(tsource, "~cqv6TqXBAnB0[Request Point]")))
        {
          MegaCollection targETEndPointCollection = iMegaObject.getCollection("~e5V9VaYBA5P0[Interaction End Point]", new Object[0]);
          for (MegaObject targetEndPoint : targETEndPointCollection)
          {
            MegaObject ttarget = targetEndPoint.getType(null);
            // Skips the point itself and any endpoint that is not an Interacting Element Endpoint.
            if ((ttarget.sameID(tsource.getID())) || 
              (!IsFromType(ttarget, "~Vrv6)qXBADD0[Interacting Element Endpoint]"))) {
              continue;
            }
            MegaCollection targetEndPointElementCollection = ttarget.getCollection("~ttv6tyXBA1N0[Interacting Element]", new Object[0]);
            
            MegaObject tEndPointElt = null;
            for (MegaObject EndPointElementObject : targetEndPointElementCollection)
            {
              tEndPointElt = EndPointElementObject.getType(null);
              
              boolean isReadyFound = false;
              // A service point is linked only to elements already found as columns, and a request
              // point only to elements already found as rows.
              if (IsFromType(tsource, "~qtv62qXBALA0[Service Point]"))
              {
                if (foundColumns.get(tEndPointElt.getID()).exists()) {
                  isReadyFound = true;
                }
              }
              else if ((IsFromType(tsource, "~cqv6TqXBAnB0[Request Point]")) && 
                (foundRows.get(tEndPointElt.getID()).exists())) {
                isReadyFound = true;
              }
              if (isReadyFound)
              {
                // The path has two legs that both start at the owned interaction: one to the point
                // and one to the element, each leg ending with an item that has no target.
                List<PathItem> pathArray = new ArrayList();
                pathArray.add(new PathItem(object, iMegaObject, "~6YBMwuQ88b13[Owned Interaction]"));
                pathArray.add(new PathItem(iMegaObject, tsource, "~e5V9VaYBA5P0[Interaction End Point]"));
                pathArray.add(new PathItem(tsource, null, ""));
                pathArray.add(new PathItem(object, iMegaObject, "~6YBMwuQ88b13[Owned Interaction]"));
                pathArray.add(new PathItem(iMegaObject, ttarget, "~e5V9VaYBA5P0[Interaction End Point]"));
                pathArray.add(new PathItem(ttarget, tEndPointElt, "~ttv6tyXBA1N0[Interacting Element]"));
                pathArray.add(new PathItem(tEndPointElt, null, ""));
                // Direction follows the point's class: a service point is the source towards the
                // element, while the element is the source towards a request point.
                if (IsFromType(tsource, "~qtv62qXBALA0[Service Point]")) {
                  SourceAndTarget srcAndTgt = new SourceAndTarget(tsource, tEndPointElt, iMegaObject, iDelegation);
                  srcAndTgt.m_lPathItemArray = pathArray;
                  outSrcAndTgtCollection.add(srcAndTgt);
                } else if (IsFromType(tsource, "~cqv6TqXBAnB0[Request Point]")) {
                  SourceAndTarget srcAndTgt = new SourceAndTarget(tEndPointElt, tsource, iMegaObject, iDelegation);
                  srcAndTgt.m_lPathItemArray = pathArray;
                  outSrcAndTgtCollection.add(srcAndTgt);
                }
              }
            }
            // Endpoint targets continue the search through another resource's point of the same
            // class as the starting point.
            MegaCollection targetEndPointTargetCollection = ttarget.getCollection("~Ssv6f(XBADQ0[Interaction Endpoint Target]", new Object[0]);
            for (MegaObject targetEndPointTarget : targetEndPointTargetCollection)
            {
              MegaObject ttarget2 = targetEndPointTarget.getType(null);
              
              boolean isReadyFound = false;
              String classTarget = "";
              // A target counts only when it has the same class as the starting point, and
              // classTarget carries that class into the recursion.
              if ((IsFromType(tsource, "~qtv62qXBALA0[Service Point]")) && (IsFromType(ttarget2, "~qtv62qXBALA0[Service Point]")))
              {
                isReadyFound = true;
                classTarget = "~qtv62qXBALA0[Service Point]";
              }
              if ((IsFromType(tsource, "~cqv6TqXBAnB0[Request Point]")) && (IsFromType(ttarget2, "~cqv6TqXBAnB0[Request Point]")))
              {
                isReadyFound = true;
                classTarget = "~cqv6TqXBAnB0[Request Point]";
              }
              if (isReadyFound)
              {
                // The owner comes from the list filled by getElements; a target whose owner was
                // never registered ends the chain there.
                current = getOwner(ttarget2, endpointObjectArray);
                if (current != null)
                {
                  List<PathItem> pathArray = new ArrayList();
                  pathArray.add(new PathItem(object, iMegaObject, "~6YBMwuQ88b13[Owned Interaction]"));
                  pathArray.add(new PathItem(iMegaObject, tsource, "~e5V9VaYBA5P0[Interaction End Point]"));
                  pathArray.add(new PathItem(tsource, null, ""));
                  pathArray.add(new PathItem(object, iMegaObject, "~6YBMwuQ88b13[Owned Interaction]"));
                  pathArray.add(new PathItem(iMegaObject, ttarget, "~e5V9VaYBA5P0[Interaction End Point]"));
                  pathArray.add(new PathItem(ttarget, ttarget2, "~Ssv6f(XBADQ0[Interaction Endpoint Target]"));
                  pathArray.add(new PathItem(ttarget2, current, "~(qv6P0YBAHT0[Owner Physical Resource]"));
                  
                  // The path built so far is passed down, and the recursion adds the items for
                  // each further hop.
                  RecurrenceForServiceRequestPoint(root, iMegaObject, ttarget2, tsource, outSrcAndTgtCollection, endpointObjectArray, current, foundColumns, foundRows, pathArray, classTarget);
                }
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Continues a chain started from the resource's service or request point inside the owner of the
   * point reached. Links found here still use the original tsource and the original interaction,
   * so the matrix can combine them with other links of that interaction.
   */
  public void RecurrenceForServiceRequestPoint(MegaRoot root, MegaObject interaction, MegaObject currentTarget, MegaObject tsource, List<SourceAndTarget> outSrcAndTgtCollection, List<ObjectAndOwner> endpointObjectArray, MegaObject object, MegaCollection foundColumns, MegaCollection foundRows, List<PathItem> outPathArray, String iClassTarget)
  {
    List<PathItem> pathArray = null;
    
    // object is the owner of currentTarget, as resolved by getOwner in the caller.
    MegaCollection prm_OwnedInteractionCollection = object.getCollection("~6YBMwuQ88b13[Owned Interaction]", new Object[0]);
    
    MegaObject eObjectSource = null;
    
    MegaCollection endPoints = null;
    for (MegaObject iMegaObject : prm_OwnedInteractionCollection)
    {
      endPoints = iMegaObject.getCollection("~e5V9VaYBA5P0[Interaction End Point]", new Object[0]);
      for (MegaObject sourceObject : endPoints)
      {
        eObjectSource = sourceObject.getType(null);
        // Only interactions that have currentTarget among their endpoints are followed.
        if (currentTarget.sameID(eObjectSource.getID()))
        {
          MegaCollection targETEndPointCollection = iMegaObject.getCollection("~e5V9VaYBA5P0[Interaction End Point]", new Object[0]);
          for (MegaObject targetEndPoint : targETEndPointCollection)
          {
            MegaObject ttarget = targetEndPoint.getType(null);
            if ((ttarget.sameID(eObjectSource.getID())) || 
              (!IsFromType(ttarget, "~Vrv6)qXBADD0[Interacting Element Endpoint]"))) {
              continue;
            }
            MegaCollection targetEndPointElementCollection = ttarget.getCollection("~ttv6tyXBA1N0[Interacting Element]", new Object[0]);
            
            MegaObject tEndPointElt = null;
            for (MegaObject EndPointElementObject : targetEndPointElementCollection)
            {
              tEndPointElt = EndPointElementObject.getType(null);
              
              boolean isReadyFound = false;
              // The class carried from the first hop replaces the test on tsource: service point
              // chains need column elements and request point chains need row elements.
              if (iClassTarget.equals("~qtv62qXBALA0[Service Point]"))
              {
                if (foundColumns.get(tEndPointElt.getID()).exists()) {
                  isReadyFound = true;
                }
              }
              else if ((iClassTarget.equals("~cqv6TqXBAnB0[Request Point]")) && 
                (foundRows.get(tEndPointElt.getID()).exists())) {
                isReadyFound = true;
              }
              if (isReadyFound)
              {
                pathArray = new ArrayList();
                // Each link gets its own copy of the prefix path, so later branches do not change
                // paths already recorded.
                pathArray.addAll(outPathArray);
                pathArray.add(new PathItem(object, iMegaObject, "~6YBMwuQ88b13[Owned Interaction]"));
                pathArray.add(new PathItem(iMegaObject, ttarget, "~e5V9VaYBA5P0[Interaction End Point]"));
                pathArray.add(new PathItem(ttarget, tEndPointElt, "~ttv6tyXBA1N0[Interacting Element]"));
                pathArray.add(new PathItem(tEndPointElt, null, ""));
                if (iClassTarget.equals("~qtv62qXBALA0[Service Point]")) {
                  // interaction is the one from the first hop, not iMegaObject, which keeps the
                  // link tied to the interaction owned by the reported resource.
                  SourceAndTarget srcAndTgt = new SourceAndTarget(tsource, tEndPointElt, interaction, iDelegation);
                  srcAndTgt.m_lPathItemArray = pathArray;
                  outSrcAndTgtCollection.add(srcAndTgt);
                } else if (iClassTarget.equals("~cqv6TqXBAnB0[Request Point]")) {
                  SourceAndTarget srcAndTgt = new SourceAndTarget(tEndPointElt, tsource, interaction, iDelegation);
                  srcAndTgt.m_lPathItemArray = pathArray;
                  outSrcAndTgtCollection.add(srcAndTgt);
                }
              }
            }
            MegaCollection targetEndPointTargetCollection = ttarget.getCollection("~Ssv6f(XBADQ0[Interaction Endpoint Target]", new Object[0]);
            for (MegaObject targetEndPointTarget : targetEndPointTargetCollection)
            {
              MegaObject ttarget2 = targetEndPointTarget.getType(null);
              
              boolean isReadyFound = false;
              // Only targets of the carried class continue the chain.
              if (IsFromType(ttarget2, iClassTarget)) {
                isReadyFound = true;
              }
              if (isReadyFound)
              {
                MegaObject current = getOwner(ttarget2, endpointObjectArray);
                if (current != null)
                {
                  pathArray = new ArrayList();
                  pathArray.addAll(outPathArray);
                  pathArray.add(new PathItem(object, iMegaObject, "~6YBMwuQ88b13[Owned Interaction]"));
                  pathArray.add(new PathItem(iMegaObject, ttarget, "~e5V9VaYBA5P0[Interaction End Point]"));
                  pathArray.add(new PathItem(ttarget, ttarget2, "~Ssv6f(XBADQ0[Interaction Endpoint Target]"));
                  pathArray.add(new PathItem(ttarget2, current, "~(qv6P0YBAHT0[Owner Physical Resource]"));
                  
                  // Recursion goes one resource deeper for each target that has a registered owner
                  // and stops when none is found.
                  RecurrenceForServiceRequestPoint(root, interaction, ttarget2, tsource, outSrcAndTgtCollection, endpointObjectArray, current, foundColumns, foundRows, pathArray, iClassTarget);
                }
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Records channel links between elements that share an owned interaction of the given object.
   * Every ordered pair of distinct Interacting Element Endpoints is tried, so a pair of elements
   * can give links in both directions; a second endpoint that targets a service or request point
   * also starts a chain into that point's owner.
   */
  public void getMatrixElementsFromElements(MegaRoot root, List<SourceAndTarget> outSrcAndTgtCollection, List<ObjectAndOwner> endpointObjectArray, MegaObject object, MegaCollection foundColumns, MegaCollection foundRows)
  {
    MegaCollection prm_OwnedInteractionCollection = object.getCollection("~6YBMwuQ88b13[Owned Interaction]", new Object[0]);
    
    MegaCollection robjects = null;
    MegaCollection sobjects = null;
    MegaObject sobject = null;
    MegaObject rObject = null;
    for (MegaObject iMegaObject : prm_OwnedInteractionCollection)
    {
      robjects = iMegaObject.getCollection("~e5V9VaYBA5P0[Interaction End Point]", new Object[0]);
      for (MegaObject iRObject : robjects)
      {
        rObject = iRObject.getType(null);
        // Only Interacting Element Endpoints can supply the row side of a link.
        if (IsFromType(rObject, "~Vrv6)qXBADD0[Interacting Element Endpoint]"))
        {
          MegaCollection metaElementCollection = rObject.getCollection("~ttv6tyXBA1N0[Interacting Element]", new Object[0]);
          for (MegaObject metaElementObject : metaElementCollection)
          {
            MegaObject rElement = metaElementObject.getType(null);
            // Read again for the inner loop, so the second endpoint ranges over the same
            // interaction's endpoints.
            sobjects = iMegaObject.getCollection("~e5V9VaYBA5P0[Interaction End Point]", new Object[0]);
            for (MegaObject iSObject2 : sobjects)
            {
              sobject = iSObject2.getType(null);
              // Skips pairing an endpoint with itself.
              if ((!sobject.sameID(rObject.getID())) && 
                (IsFromType(sobject, "~Vrv6)qXBADD0[Interacting Element Endpoint]")))
              {
                MegaCollection metaElementCollection2 = sobject.getCollection("~ttv6tyXBA1N0[Interacting Element]", new Object[0]);
                for (MegaObject metaElementObject2 : metaElementCollection2)
                {
                  MegaObject sElement = metaElementObject2.getType(null);
                  // A link is kept only when the first element is a found row and the second a
                  // found column.
                  if ((foundRows.get(rElement.getID()).exists()) && (foundColumns.get(sElement.getID()).exists()))
                  {
                    List<PathItem> pathArray = new ArrayList();
                    pathArray.add(new PathItem(object, iMegaObject, "~6YBMwuQ88b13[Owned Interaction]"));
                    pathArray.add(new PathItem(iMegaObject, rObject, "~e5V9VaYBA5P0[Interaction End Point]"));
                    pathArray.add(new PathItem(rObject, rElement, "~ttv6tyXBA1N0[Interacting Element]"));
                    pathArray.add(new PathItem(rElement, null, ""));
                    pathArray.add(new PathItem(object, iMegaObject, "~6YBMwuQ88b13[Owned Interaction]"));
                    pathArray.add(new PathItem(iMegaObject, sobject, "~e5V9VaYBA5P0[Interaction End Point]"));
                    pathArray.add(new PathItem(sobject, sElement, "~ttv6tyXBA1N0[Interacting Element]"));
                    pathArray.add(new PathItem(sElement, null, ""));
                    
                    // Example: endpoints r and s in one interaction, with r's element a row and
                    // s's element a column, give one channel link from r's element to s's element
                    // whose path holds eight items.
                    SourceAndTarget srcAndTgt = new SourceAndTarget(rElement, sElement, iMegaObject, iChannel);
                    srcAndTgt.m_lPathItemArray = pathArray;
                    outSrcAndTgtCollection.add(srcAndTgt);
                  }
                }
                // Runs once per second endpoint, whether or not it has elements. A point targeted
                // by the second endpoint starts a chain through that point's owner.
                MegaCollection targetEndPointTargetCollection = sobject.getCollection("~Ssv6f(XBADQ0[Interaction Endpoint Target]", new Object[0]);
                for (MegaObject targetEndPointTarget : targetEndPointTargetCollection)
                {
                  MegaObject ttarget2 = targetEndPointTarget.getType(null);
                  
                  boolean isReadyFound = false;
                  String classTarget = "";
                  // The target's exact class sets classTarget; a target of any other class does
                  // not start a chain.
                  if (IsFromType(ttarget2, "~qtv62qXBALA0[Service Point]"))
                  {
                    isReadyFound = true;
                    classTarget = "~qtv62qXBALA0[Service Point]";
                  }
                  if (IsFromType(ttarget2, "~cqv6TqXBAnB0[Request Point]"))
                  {
                    isReadyFound = true;
                    classTarget = "~cqv6TqXBAnB0[Request Point]";
                  }
                  if (isReadyFound)
                  {
                    // Without a registered owner for the targeted point, no chain is followed.
                    MegaObject current = getOwner(ttarget2, endpointObjectArray);
                    if (current != null)
                    {
                      List<PathItem> pathArray = new ArrayList();
                      pathArray.add(new PathItem(object, iMegaObject, "~6YBMwuQ88b13[Owned Interaction]"));
                      pathArray.add(new PathItem(iMegaObject, rObject, "~e5V9VaYBA5P0[Interaction End Point]"));
                      pathArray.add(new PathItem(rObject, rElement, "~ttv6tyXBA1N0[Interacting Element]"));
                      pathArray.add(new PathItem(rElement, null, ""));
                      pathArray.add(new PathItem(object, iMegaObject, "~6YBMwuQ88b13[Owned Interaction]"));
                      pathArray.add(new PathItem(iMegaObject, sobject, "~e5V9VaYBA5P0[Interaction End Point]"));
                      pathArray.add(new PathItem(sobject, ttarget2, "~Ssv6f(XBADQ0[Interaction Endpoint Target]"));
                      pathArray.add(new PathItem(ttarget2, current, "~(qv6P0YBAHT0[Owner Physical Resource]"));
                      
                      // rElement is passed as the fixed element at the near end of every link the
                      // chain will produce.
                      RecurrenceForElementFromServiceRequestPoint(root, iMegaObject, rElement, ttarget2, outSrcAndTgtCollection, endpointObjectArray, current, foundColumns, foundRows, pathArray, classTarget);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Continues a channel chain inside the owner of the point reached. Every element of the other
   * element endpoints in interactions touching that point is linked to the fixed element
   * iEndPointElement, under the first hop's interaction.
   */
  public void RecurrenceForElementFromServiceRequestPoint(MegaRoot root, MegaObject interaction, MegaObject iEndPointElement, MegaObject currentTarget, List<SourceAndTarget> outSrcAndTgtCollection, List<ObjectAndOwner> endpointObjectArray, MegaObject object, MegaCollection foundColumns, MegaCollection foundRows, List<PathItem> outPathArray, String iClassTarget)
  {
    List<PathItem> pathArray = null;
    
    MegaCollection prm_OwnedInteractionCollection = object.getCollection("~6YBMwuQ88b13[Owned Interaction]", new Object[0]);
    
    MegaObject eObjectSource = null;
    
    MegaCollection endPoints = null;
    for (MegaObject iMegaObject : prm_OwnedInteractionCollection)
    {
      endPoints = iMegaObject.getCollection("~e5V9VaYBA5P0[Interaction End Point]", new Object[0]);
      for (MegaObject sourceObject : endPoints)
      {
        eObjectSource = sourceObject.getType(null);
        if (currentTarget.sameID(eObjectSource.getID()))
        {
          MegaCollection targETEndPointCollection = iMegaObject.getCollection("~e5V9VaYBA5P0[Interaction End Point]", new Object[0]);
          for (MegaObject targetEndPoint : targETEndPointCollection)
          {
            MegaObject ttarget = targetEndPoint.getType(null);
            if ((ttarget.sameID(eObjectSource.getID())) || 
              (!IsFromType(ttarget, "~Vrv6)qXBADD0[Interacting Element Endpoint]"))) {
              continue;
            }
            MegaCollection targetEndPointElementCollection = ttarget.getCollection("~ttv6tyXBA1N0[Interacting Element]", new Object[0]);
            
            MegaObject tEndPointElt = null;
            // Unlike the other gatherers, no row or column membership test is made here; the
            // matrix loop later keeps only links whose ends are shown.
            for (MegaObject EndPointElementObject : targetEndPointElementCollection)
            {
              tEndPointElt = EndPointElementObject.getType(null);
              
              pathArray = new ArrayList();
              pathArray.addAll(outPathArray);
              pathArray.add(new PathItem(object, iMegaObject, "~6YBMwuQ88b13[Owned Interaction]"));
              pathArray.add(new PathItem(iMegaObject, ttarget, "~e5V9VaYBA5P0[Interaction End Point]"));
              pathArray.add(new PathItem(ttarget, tEndPointElt, "~ttv6tyXBA1N0[Interacting Element]"));
              pathArray.add(new PathItem(tEndPointElt, null, ""));
              // A service point chain makes the fixed element the source, and a request point
              // chain makes it the target.
              if (iClassTarget.equals("~qtv62qXBALA0[Service Point]")) {
                SourceAndTarget srcAndTgt = new SourceAndTarget(iEndPointElement, tEndPointElt, interaction, iChannel);
                srcAndTgt.m_lPathItemArray = pathArray;
                outSrcAndTgtCollection.add(srcAndTgt);
              } else if (iClassTarget.equals("~cqv6TqXBAnB0[Request Point]")) {
                SourceAndTarget srcAndTgt = new SourceAndTarget(tEndPointElt, iEndPointElement, interaction, iChannel);
                srcAndTgt.m_lPathItemArray = pathArray;
                outSrcAndTgtCollection.add(srcAndTgt);
              }
            }
            MegaCollection targetEndPointTargetCollection = ttarget.getCollection("~Ssv6f(XBADQ0[Interaction Endpoint Target]", new Object[0]);
            for (MegaObject targetEndPointTarget : targetEndPointTargetCollection)
            {
              MegaObject ttarget2 = targetEndPointTarget.getType(null);
              
              // Only targets of the carried class extend the chain.
              if (IsFromType(ttarget2, iClassTarget))
              {
                MegaObject current = getOwner(ttarget2, endpointObjectArray);
                if (current != null)
                {
                  pathArray = new ArrayList();
                  pathArray.addAll(outPathArray);
                  pathArray.add(new PathItem(object, iMegaObject, "~6YBMwuQ88b13[Owned Interaction]"));
                  pathArray.add(new PathItem(iMegaObject, ttarget, "~e5V9VaYBA5P0[Interaction End Point]"));
                  pathArray.add(new PathItem(ttarget, ttarget2, "~Ssv6f(XBADQ0[Interaction Endpoint Target]"));
                  pathArray.add(new PathItem(ttarget2, current, "~(qv6P0YBAHT0[Owner Physical Resource]"));
                  
                  // The fixed element and the first interaction are passed on unchanged while the
                  // path grows by four items per hop.
                  RecurrenceForElementFromServiceRequestPoint(root, interaction, iEndPointElement, ttarget2, outSrcAndTgtCollection, endpointObjectArray, current, foundColumns, foundRows, pathArray, iClassTarget);
                }
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Starts the recursive walk with an empty chain of visited resources.
   */
  public void getElements(MegaRoot root, List<ObjectAndOwner> endpointObjectArray, MegaObject object, MegaCollection columns, MegaCollection rows, MegaCollection exceptionnalObjects, MegaCollection outResourceList)
  {
    getElements(root, endpointObjectArray, object, columns, rows, exceptionnalObjects, outResourceList, new ArrayList<MegaObject>());
  }
  
  // Resources on the current chain are not searched again
  private void getElements(MegaRoot root, List<ObjectAndOwner> endpointObjectArray, MegaObject object, MegaCollection columns, MegaCollection rows, MegaCollection exceptionnalObjects, MegaCollection outResourceList, List<MegaObject> chain)
  {
    // The resource is pushed here and popped at the end, so the chain holds just the current
    // branch and a resource can still be visited again from a different branch.
    chain.add(object);
    MegaObject iParent = null;
    MegaObject iChild = null;
    MegaCollection componentCollection = root.getSelection("", new Object[0]);
    // Collects the components owned by the resource; getComponents decides which collections apply
    // by the resource's class.
    getComponents(object, componentCollection);
    
    MegaCollection targETEndPointCollection = null;
    MegaCollection children = null;
    MegaObject current = null;
    for (MegaObject iMegaComponent : componentCollection)
    {
      iParent = iMegaComponent.getType(null);
      
      // Each component is resolved to the object it uses; components that use nothing are skipped.
      iChild = getUsedObjectFromComponent(iParent);
      if (iChild != null)
      {
        iChild = iChild.getType(null);
        // Only used objects that are subclasses of Interacting Physical Resource are explored.
        if (IsSubClass(iChild, "~Hqv6hnXBAf50[Interacting Physical Resource]"))
        {
          Boolean isOk = Boolean.valueOf(true);
          // When resources are listed, only their subtypes are explored
          if (outResourceList.size() != 0)
          {
            // The allowed set is rebuilt for each component from the subtypes of every listed out
            // resource.
            MegaCollection allowedTypes = root.getSelection("", new Object[0]);
            for (MegaObject iOutResource : outResourceList) {
              allowedTypes.insert(getSubtypes(iOutResource));
            }
            if (!allowedTypes.get(iChild.getID()).exists()) {
              isOk = Boolean.valueOf(false);
            }
          }
          if (isOk.booleanValue())
          {
            children = root.getSelection("", new Object[0]);
            // children receives the child's service and request points that are connected to an
            // endpoint owned by the current resource.
            getAgentConnectedPoints(object, iChild, children);
            targETEndPointCollection = iChild.getCollection("~zqv6P0YBADT0[Owned Interaction Endpoint]", new Object[0]);
            for (MegaObject sourceObject : targETEndPointCollection) {
              // A component whose child has a connected service point becomes a column, and one
              // with a connected request point becomes a row; a child with both kinds makes it
              // both.
              if ((IsFromType(sourceObject, "~qtv62qXBALA0[Service Point]")) && (children.get(sourceObject.getID()).exists()))
              {
                // Two owner entries are recorded: the component belongs to the current resource
                // and the point belongs to the child, which lets getOwner resolve either one.
                endpointObjectArray.add(new ObjectAndOwner(iParent, object));
                endpointObjectArray.add(new ObjectAndOwner(sourceObject, iChild));
                columns.insert(iParent);
              }
              else if ((IsFromType(sourceObject, "~cqv6TqXBAnB0[Request Point]")) && (children.get(sourceObject.getID()).exists()))
              {
                endpointObjectArray.add(new ObjectAndOwner(iParent, object));
                endpointObjectArray.add(new ObjectAndOwner(sourceObject, iChild));
                rows.insert(iParent);
              }
            }
            current = iChild;
            
            // The child is explored unless it is already on the current chain, which stops a
            // resource from recursing into itself through a cycle.
            if (!isOnChain(current, chain)) {
              getElements(root, endpointObjectArray, current, columns, rows, exceptionnalObjects, outResourceList, chain);
            }
          }
        }
      }
    }
    chain.remove(chain.size() - 1);
  }
  
  /**
   * Compares by ID rather than by object identity.
   */
  private boolean isOnChain(MegaObject iObject, List<MegaObject> chain)
  {
    for (MegaObject iChainObject : chain) {
      if (iChainObject.sameID(iObject.getID())) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Adds to connectedEndpoint each service or request point of childObject whose connected
   * endpoint has agent among its owning physical resources.
   */
  public void getAgentConnectedPoints(MegaObject agent, MegaObject childObject, MegaCollection connectedEndpoint)
  {
    MegaCollection targetEndPointCollection = childObject.getCollection("~zqv6P0YBADT0[Owned Interaction Endpoint]", new Object[0]);
    MegaObject potentialEP = null;
    
    MegaCollection targETEndPointCollection = null;
    MegaCollection children = null;
    MegaObject current = null;
    for (MegaObject iMegaEndPoint : targetEndPointCollection)
    {
      potentialEP = iMegaEndPoint.getType(null);
      if ((IsFromType(potentialEP, "~qtv62qXBALA0[Service Point]")) || (IsFromType(potentialEP, "~cqv6TqXBAnB0[Request Point]")))
      {
        // Points reached through Target EndPoint Connection are checked by their owners, not by
        // their own class.
        targETEndPointCollection = potentialEP.getCollection("~Tsv6f(XBAHQ0[Target EndPoint Connection]", new Object[0]);
        for (MegaObject sourceObject : targETEndPointCollection)
        {
          current = sourceObject.getType(null);
          children = current.getCollection("~(qv6P0YBAHT0[Owner Physical Resource]", new Object[0]);
          for (MegaObject iMegaOwner : children) {
            if (iMegaOwner.sameID(agent.getID())) {
              connectedEndpoint.insert(potentialEP);
            }
          }
        }
      }
    }
  }
  
  /**
   * Collects the variants reachable from the given object through variation links, using a new
   * selection on the object's root.
   */
  public MegaCollection getSubtypes(MegaObject iUsedObject)
  {
    MegaCollection subtypesColl = iUsedObject.getRoot().getSelection("", new Object[0]);
    getSubtypesRecursive(iUsedObject.getRoot(), iUsedObject, subtypesColl, false);
    return subtypesColl;
  }

  // Follows variations recursively; the starting object itself is not added
  private void getSubtypesRecursive(MegaRoot root, MegaObject iUsedObject, MegaCollection subtypesColl, boolean iAdd)
  {
    // Objects already in the collection are not visited again, which also ends the recursion when
    // variation links loop.
    if (!subtypesColl.get(iUsedObject.getID()).exists())
    {
      if (iAdd) {
        subtypesColl.insert(iUsedObject);
      }
      // Each variation link is followed to its variant objects, which are added and then searched
      // in turn.
      MegaCollection linkCollection = iUsedObject.getCollection("~tXAXOUeI6n90[Varied Side Variation]", new Object[0]);
      for (MegaObject iMegaObjectLink : linkCollection)
      {
        MegaCollection objectCollection = iMegaObjectLink.getCollection("~NWAXSxeI65F0[Variant Object]", new Object[0]);
        for (MegaObject iMegaObject : objectCollection) {
          getSubtypesRecursive(root, iMegaObject, subtypesColl, true);
        }
      }
    }
  }
  
  /**
   * Returns the object used by a component, or null. The first chain of checks returns as soon as
   * a matching class has a non-empty collection; the Agent Component case is a subclass test and
   * returns the type of the used agent, the others return item 1 as it is. When nothing is
   * returned there, the second chain is tried and its result, possibly null, is returned.
   */
  public MegaObject getUsedObjectFromComponent(MegaObject iComponent)
  {
    MegaObject firstObject = null;
    if (IsSubClass(iComponent, "~0tpSyWdEFbeI[Agent Component]"))
    {
      if (iComponent.getCollection("~1ahD6kLeF9(N[Agent Component - Used Agents]", new Object[0]).size() != 0)
      {
        firstObject = iComponent.getCollection("~1ahD6kLeF9(N[Agent Component - Used Agents]", new Object[0]).get(1);
        return firstObject.getType(null);
      }
    }
    else if (IsFromType(iComponent, "~LfF68l1cAv70[Business Function Component]"))
    {
      if (iComponent.getCollection("~veF6Rt1cAnK0[Business Function Used]", new Object[0]).size() != 0) {
        return iComponent.getCollection("~veF6Rt1cAnK0[Business Function Used]", new Object[0]).get(1);
      }
    }
    else if (IsFromType(iComponent, "~v3p0iJn)9P72[Application Host]"))
    {
      if (iComponent.getCollection("~F2p01On)9LF2[Hosted Application]", new Object[0]).size() != 0) {
        return iComponent.getCollection("~F2p01On)9LF2[Hosted Application]", new Object[0]).get(1);
      }
    }
    else if ((IsFromType(iComponent, "~IgzKewM0A101[Physical Asset]")) && 
      (iComponent.getCollection("~I5zRt97Y9Pb0[Deployed Resource]", new Object[0]).size() != 0)) {
      return iComponent.getCollection("~I5zRt97Y9Pb0[Deployed Resource]", new Object[0]).get(1);
    }
    // Reached also when a class in the first chain matched but its collection was empty.
    if (IsFromType(iComponent, "~X3p0IEn)9fx1[Artifact Component]"))
    {
      if (iComponent.getCollection("~s0p0hHn)9H32[Artifact Used]", new Object[0]).size() != 0) {
        firstObject = iComponent.getCollection("~s0p0hHn)9H32[Artifact Used]", new Object[0]).get(1);
      }
    }
    else if (IsFromType(iComponent, "~kgzKivQ0AvW3[Architecture Use]"))
    {
      if (iComponent.getCollection("~I5zRt97Y9Pb0[Deployed Resource]", new Object[0]).size() != 0) {
        firstObject = iComponent.getCollection("~I5zRt97Y9Pb0[Deployed Resource]", new Object[0]).get(1);
      }
    }
    else if (IsFromType(iComponent, "~vfzKeyM0AP61[Human Asset]"))
    {
      if (iComponent.getCollection("~I5zRt97Y9Pb0[Deployed Resource]", new Object[0]).size() != 0) {
        firstObject = iComponent.getCollection("~I5zRt97Y9Pb0[Deployed Resource]", new Object[0]).get(1);
      }
    }
    else if (IsFromType(iComponent, "~ZQbgk(wyCPG0[Application Component]"))
    {
      if (iComponent.getCollection("~mObg2lxyC171[Application Used]", new Object[0]).size() != 0) {
        firstObject = iComponent.getCollection("~mObg2lxyC171[Application Used]", new Object[0]).get(1);
      }
    }
    else if (IsFromType(iComponent, "~G0S2MnG)Bjf0[Org-Unit Component]"))
    {
      if (iComponent.getCollection("~13S2olH)B1w0[Org-Unit Used]", new Object[0]).size() != 0) {
        firstObject = iComponent.getCollection("~13S2olH)B1w0[Org-Unit Used]", new Object[0]).get(1);
      }
    }
    else if (IsFromType(iComponent, "~7mDxfCIxBHv9[Database Host]")) {
      if (iComponent.getCollection("~(pDxdOJxBDdB[Hosted Database]", new Object[0]).size() != 0) {
        firstObject = iComponent.getCollection("~(pDxdOJxBDdB[Hosted Database]", new Object[0]).get(1);
      }
    }
    return firstObject;
  }
  
  /**
   * Adds component collections to iComponentColl by the exact class of iObject; an object that is
   * also an Agent subclass additionally gets its owned agent components, so both groups can be
   * added.
   */
  public void getComponents(MegaObject iObject, MegaCollection iComponentColl)
  {
    if (IsFromType(iObject, "~MrUiM9B5iyM0[Application]")) {
      iComponentColl.insert(iObject.getCollection("~KQbgBkxyCj01[Owned Application Component]", new Object[0]));
    } else if (IsFromType(iObject, "~P2p0eDn)9nv1[Artifact]"))
    {
      iComponentColl.insert(iObject.getCollection("~T0p0sJn)9192[Owned Application Host]", new Object[0]));
      
      iComponentColl.insert(iObject.getCollection("~f0p0nEn)9D(1[Owned Artifact Component]", new Object[0]));
      
      iComponentColl.insert(iObject.getCollection("~7mDxkLJxBTJB[Owned Database Host]", new Object[0]));
    }
    else if (IsFromType(iObject, "~Y4zR017Y9560[Resource Architecture]")) {
      iComponentColl.insert(iObject.getCollection("~H7zR)67Y9zO0[Owned Architecture Element]", new Object[0]));
    } else if (IsFromType(iObject, "~irUiO9B5iCO0[Business Function]")) {
      iComponentColl.insert(iObject.getCollection("~UgF6fo1cALE0[Owned Business Function Component]", new Object[0]));
    } else if (IsFromType(iObject, "~QrUiM9B5iCN0[Org-Unit]")) {
      iComponentColl.insert(iObject.getCollection("~00S2fkH)BXo0[Org-Unit Component]", new Object[0]));
    }
    if (IsSubClass(iObject, "~r2tIU7zRBvu0[Agent]")) {
      iComponentColl.insert(iObject.getCollection("~gCVRmFhcF1hZ[Agent - Owned Agent Components]", new Object[0]));
    }
  }
  
  /**
   * Matches only the exact class: the class object of the object's type must have the given
   * identifier, so subclasses do not match.
   */
  public boolean IsFromType(MegaObject iObject, String iClassName)
  {
    if (iObject.getType(null).getClassObject().sameID(iClassName)) {
      return true;
    }
    return false;
  }
  
  /**
   * Asks the type object whether it is a subclass of the given class through the IsSubClassOf
   * function and unboxes the Boolean result.
   */
  public boolean IsSubClass(MegaObject iObject, String iClassName)
  {
    if (((Boolean)iObject.getType(null).getTypeObject().invokeFunction("IsSubClassOf", new Object[] { iClassName })).booleanValue()) {
      return true;
    }
    return false;
  }
  
  /**
   * Writes one item into iDataSet for each matrix position, addressed as "row,column" counted from
   * 1. In mode 2 the item is text; otherwise it is a view over nested datasets that are added to
   * iMetaResult first, so each view can refer to its dataset by index.
   */
  private void putIcons(ReportContent iMetaResult, MegaRoot root, Dataset iDataSet, List<MatrixPosition> positionMatrix, short iReportOptions)
  {
    // The two images are created once and shared by every cell.
    Image iChannelImg = new Image("channel.gif", "");
    Image iDelegationImg = new Image("delegation.gif", "");
    for (MatrixPosition iMatrixPosition : positionMatrix) {
      if (iMatrixPosition != null)
      {
        if (iReportOptions == 2)
        {
          String value = "";
          // Positions are created only from links, so a cell holds "1" unless a link kind equals
          // iNoWay.
          value = (iMatrixPosition.iType != iNoWay) ? "1" : "0";
          
          Text cellText = new Text(value, false);
          cellText.isHtml(true);
          // Example: position x = 0, y = 2 is written at "1,3".
          iDataSet.addItem(cellText, new StringBuilder().append(iMatrixPosition.x + 1).append(",").append(iMatrixPosition.y + 1).toString());
        }
        else if (iMatrixPosition.iType != iNoWay)
        {
          // Each cell is a two-row, one-column table: the link image at "1,1" and the table of
          // paths at "2,1".
          Dataset datasetCell = new Dataset("");
          Dimension dimCell_1 = new Dimension("");
          Dimension dimCell_2 = new Dimension("");
          
          dimCell_1.setSize(2);
          dimCell_2.setSize(1);
          
          datasetCell.addDimension(dimCell_1);
          datasetCell.addDimension(dimCell_2);
          // The image follows the cell's link kind, which was set by the first link placed there.
          if (iMatrixPosition.iType == iChannel) {
            datasetCell.addItem(iChannelImg, "1,1");
          } else if (iMatrixPosition.iType == iDelegation) {
            datasetCell.addItem(iDelegationImg, "1,1");
          }
          if (iMatrixPosition.iType != iNoWay)
          {
            Dataset datasetTableCells = new Dataset("");
            Dimension dimTableCells_1 = new Dimension("");
            Dimension dimTableCells_2 = new Dimension("");
            
            // One row for each path recorded for the cell.
            dimTableCells_1.setSize(iMatrixPosition.lPathItemArray.size());
            dimTableCells_2.setSize(1);
            
            datasetTableCells.addDimension(dimTableCells_1);
            datasetTableCells.addDimension(dimTableCells_2);
            
            int pathIndex = 0;
            for (List<PathItem> pathArray : iMatrixPosition.lPathItemArray)
            {
              pathIndex++;
              Dataset datasetPathCells = new Dataset("");
              Dimension dimPathCells_1 = new Dimension("");
              Dimension dimPathCells_2 = new Dimension("");
              
              // Example: a seven-item path from getMatrixElementsFromServiceRequestPoint gives a
              // row size of 8, while its items fill rows 1 to 7.
              dimPathCells_1.setSize(pathArray.size() + 1);
              dimPathCells_2.setSize(3);
              
              datasetPathCells.addDimension(dimPathCells_1);
              datasetPathCells.addDimension(dimPathCells_2);
              
              // The three column headings are set on the second dimension: obtained instance,
              // instance type and explored association.
              dimPathCells_2.addItem(new Text("~RvRNDntaCLv0[Analysis - Obtained instance]", true));
              dimPathCells_2.addItem(new Text("~pxRNDotaCr(0[Analysis - Instance type]", true));
              dimPathCells_2.addItem(new Text("~UwRNultaCvo0[Analysis - Explored association]", true));
              
              int endPointIndex = 0;
              for (PathItem iPathItem : pathArray)
              {
                endPointIndex++;
                // Each path item fills one row: the source object's name in column 1 and its class
                // name in column 2.
                datasetPathCells.addItem(new MegaObjectProperty(iPathItem.omoSource.megaUnnamedField(), "~Z20000000D60[Short Name]"), new StringBuilder().append(endPointIndex).append(",").append(1).toString());
                
                datasetPathCells.addItem(new MegaObjectProperty(iPathItem.omoSource.getClassObject().megaUnnamedField(), "~Z20000000D60[Short Name]"), new StringBuilder().append(endPointIndex).append(",").append(2).toString());
                // The association column is filled only when the item names an association end;
                // items that end a leg leave it blank.
                if (!iPathItem.sMetaAssociationEndId.equals("")) {
                  datasetPathCells.addItem(new MegaObjectProperty(root.getCollection("~R20000000k10[MetaAssociationEnd]", new Object[0]).get(iPathItem.sMetaAssociationEndId).megaUnnamedField(), "~Z20000000D60[Short Name]"), new StringBuilder().append(endPointIndex).append(",").append(3).toString());
                }
              }
              // Each path table is added to the report first, and the view placed in the cell
              // refers to it by the returned index.
              int datasetIndex = iMetaResult.addDataset(datasetPathCells);
              
              View iView = new View(datasetIndex);
              iView.addRenderer("~WCgdfMQqBzc1[table]");
              datasetTableCells.addItem(iView, new StringBuilder().append(pathIndex).append(",").append(1).toString());
            }
            int datasetTableCellsIndex = iMetaResult.addDataset(datasetTableCells);
            // The table holding all paths of a cell is drawn without a border.
            View iView = new View(datasetTableCellsIndex, true, false);
            iView.addParameter("borderWidth", "0");
            iView.addRenderer("~WCgdfMQqBzc1[table]");
            datasetCell.addItem(iView, "2,1");
          }
          int datasetCellIndex = iMetaResult.addDataset(datasetCell);
          View iView = new View(datasetCellIndex);
          iView.addParameter("borderWidth", "0");
          iView.addRenderer("~WCgdfMQqBzc1[table]");
          // The cell's outer view goes into the matrix at the same 1-based "row,column" address as
          // in text mode.
          iDataSet.addItem(iView, new StringBuilder().append(iMatrixPosition.x + 1).append(",").append(iMatrixPosition.y + 1).toString());
        }
      }
    }
  }
}
