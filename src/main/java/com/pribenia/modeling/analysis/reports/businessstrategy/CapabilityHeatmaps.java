/*
 * Builds a heatmap report: a grid whose cells each hold a small table of elements, each element
 * coloured by a cost or revenue amount. getReportContent gathers the selected objects and up to
 * three positive amounts from the analysis parameters, and sorts the amounts into colour
 * thresholds. It then takes the grid columns from getVerticalObjects and the grid rows from
 * getHorizontalObjects, both chosen by the report template ID. For each row and column pair,
 * getCellObjects finds the matching elements and getObjectColor colours each one. The thresholds
 * and the reversed-colour flag are instance fields that getReportContent sets before any colour is
 * computed, and a legend table is placed above the grid.
 */
package com.pribenia.modeling.analysis.reports.businessstrategy;

import com.pribenia.extraction.ExtractionPath;
import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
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

/**
 * Reports are told apart only by the hex ID of the analysis template, and every helper branches on
 * one of the six template constants.
 */
public class CapabilityHeatmaps
implements AnalysisReportWithContext
{
  // Kinds of available reports
  private static final String cReportTemplateCapabilityCost          = "7D7C86E24E322970";
  private static final String cReportTemplateCapabilityRevenue       = "EC05FBD24E372A62";
  /**
   * The templates whose constant ends in Keyword use keywords from the selection as grid rows
   * instead of the values of a type attribute.
   */
  private static final String cReportTemplateCapabilityCostKeyword   = "EC05FC924E372D77";
  private static final String cReportTemplateCapabilityRevenueKeyword= "EC05FD014E372DF4";
  private static final String cReportTemplateApplicationCost         = "EC05FD6E4E372E6F";
  private static final String cReportTemplateApplicationCostKeyword  = "EC05FDD04E372EF6";
  // Thresholds for red, orange, yellow, green;
  private double dSeuilVert    = 10000;
  /**
   * These are the upper bounds of the colour bands: below dSeuilVert is the first band, below
   * dSeuilJaune the second, below dSeuilOrange the third, and anything else the last; the defaults
   * stay until the parameters supply positive amounts.
   */
  private double dSeuilJaune   = 50000;
  private double dSeuilOrange  = 100000;
  /**
   * When true, the bands run from red for low amounts to green for high ones; getReportContent
   * sets it only for the two revenue templates.
   */
  private boolean isReversedColored = false;
  // IDs
  private static final String MC_COSTING_OBJECT = "~Kr120bZQ9rl1[Costing Object]";
  /**
   * Objects and numeric amounts are read from every parameter list whatever its key, so the key a
   * value arrives under does not change the result.
   */
  public ReportContent getReportContent(MegaRoot megaRoot, Map<String, List<AnalysisParameter>> parameters, Analysis report, Object mng)
  {
    ReportContent content = new ReportContent("");
    // get the report template
    String sTemplateId=report.getAnalysisTemplateObject().getProp("~H20000000550[_HexaIdAbs]");
    // Get the parameters
    MegaCollection applications=megaRoot.getSelection("", new Object[0]);
    // Holds the positive amounts in ascending order; only the first three entries become
    // thresholds and any further ones are ignored.
    List amountParameter=new ArrayList();
    Iterator params=parameters.keySet().iterator();
    while (params.hasNext()) 
    {
      String param=(String)params.next();
      Iterator values=((List)parameters.get(param)).iterator();
      while (values.hasNext()) 
      {
        AnalysisParameter value=(AnalysisParameter)values.next();
        Iterator objects=value.getValues().iterator();
        // Every object value, from any parameter, joins the one selection that drives both the
        // columns and the rows.
        while (objects.hasNext()) 
          applications.insert((MegaObject)objects.next());
        Iterator valuesNum=value.getSimpleValues().iterator();
        while (valuesNum.hasNext()) 
        {
          AnalysisParameter.AnalysisSimpleTypeValue valueNumeric=(AnalysisParameter.AnalysisSimpleTypeValue)valuesNum.next();
          try
          {
            // A simple value that is not a Double fails this cast; the error is logged and only
            // that value is skipped, so the remaining values are still read.
            double currentValue=((Double)valueNumeric.getValue()).doubleValue();
            // Zero and negative amounts are dropped and never replace a default threshold.
            if (currentValue>0)
            {
              // The value is inserted into list amountParameter, keeping it sorted.
              int insertionIndex=0;
              // insertionIndex ends one past the last entry smaller than the new value, so an
              // equal value goes before its duplicate; entering 50000, 10000 and 200000 gives
              // [50000], then [10000, 50000], then [10000, 50000, 200000].
              for (int i=0; i<amountParameter.size();i++) 
              {
                if (currentValue>((Double)amountParameter.get(i)).doubleValue())
                  insertionIndex=i+1;
              }
              amountParameter.add(insertionIndex,new Double(currentValue));
            }
          }
          catch (Exception lException)
          {
            ErrorLogFormater lLogger = new ErrorLogFormater();
            lLogger.openSession(megaRoot);
            lLogger.addSessionInfo("Component", "Capability Heatmaps: getReportContent");
            lLogger.logMessage("Invalid simple type value : waiting for double but got "+valueNumeric.getType()+":");
            lLogger.logError(lException);
            lLogger.closeSession();
          }
        }
      }
    }  
    // Thresholds determined through the amounts filled in the parameters
    if (amountParameter.size()>0)
      dSeuilVert=((Double)amountParameter.get(0)).doubleValue();
    // With the example above, dSeuilVert becomes 10000, dSeuilJaune 50000 and dSeuilOrange 200000;
    // with a single amount only dSeuilVert changes and the other two keep their current values.
    if (amountParameter.size()>1)
      dSeuilJaune=((Double)amountParameter.get(1)).doubleValue();
    if (amountParameter.size()>2)
      dSeuilOrange=((Double)amountParameter.get(2)).doubleValue();
    // In case revenue has to be managed => thresholds are reversed (from red to green)
    if (sTemplateId.equals(cReportTemplateCapabilityRevenue) || sTemplateId.equals(cReportTemplateCapabilityRevenueKeyword))
      isReversedColored=true;
    // Build the dataset
    Dataset dSet=new Dataset("");
    // verticalDim receives the grid's row titles and horizontalDim its column titles.
    Dimension verticalDim=new Dimension("");
    dSet.addDimension(verticalDim);
    Dimension horizontalDim=new Dimension("");
    dSet.addDimension(horizontalDim);
    // Compute the column titles ==> Computed first since it will allow to compute vertical titles
    MegaCollection verticalObjects= getVerticalObjects(sTemplateId, applications);
    Iterator verticalIterator=verticalObjects.iterator();
    while (verticalIterator.hasNext()) 
    {
      MegaObject vObj=(MegaObject)verticalIterator.next();
      // Objects that do not exist are skipped here and in the inner cell loop alike, which keeps
      // each column title at the same index as the cells beneath it.
      if (vObj.exists())
      {
        // In case of "Application", an MkItem can be added for drilldown
        StringBuffer drillDown=new StringBuffer("~MrUiM9B5iyM0[Application]:");
        // The drilldown parameter takes the form "metaclass ID:object ID", here built with the
        // Application metaclass.
        drillDown.append(vObj.megaUnnamedField());
        MegaObjectProperty mProp1=new MegaObjectProperty(vObj.megaUnnamedField(),"~Z20000000D60[Short Name]");
        mProp1.getItemRenderer().addParameter("drilldown",drillDown.toString());
        horizontalDim.addItem(mProp1);
      }
    }
    // Compute the line titles
    // Index for lines starts at 1
    int line=1;
    MegaCollection horizontalObjects= getHorizontalObjects(sTemplateId, applications);
    Iterator horizontalIterator=horizontalObjects.iterator();
    while (horizontalIterator.hasNext())
    {
      MegaObject col=(MegaObject)horizontalIterator.next();
      // Rows that are attribute values show their Value Name; the other rows, such as keywords,
      // show their Short Name.
      if (col.exists())
      {
        // Add the row title 
        if (col.getTypeObject().sameID("~(0000000C830[MetaAttributeValue]"))
          verticalDim.addItem(new MegaObjectProperty(col.megaUnnamedField(),"~H3l5fU1F3n80[Value Name]"));
        else
          verticalDim.addItem(new MegaObjectProperty(col.megaUnnamedField(),"~Z20000000D60[Short Name]"));
        // Grid cells are addressed by 1-based "line,column" strings, so the first cell of the
        // first row is "1,1".
        int column=1;
        // We loop on all column elements = capabilities / applications
        Iterator columnIterator=verticalObjects.iterator();
        while (columnIterator.hasNext())
        {
          MegaObject row=(MegaObject)columnIterator.next();
          if (row.exists())
          {
            // The argument named row is the grid's column object, and col is the grid's row
            // object.
            MegaCollection cellObjects=getCellObjects(sTemplateId,row, col);
            // Then we add the current row into the H dimension
            Dataset cellDataSet=new Dataset("");
            Dimension cellVerticalDim=new Dimension("");
            Dimension cellHorizontalDim=new Dimension("");
            cellDataSet.addDimension(cellVerticalDim);
            cellDataSet.addDimension(cellHorizontalDim);
            // Each cell is a nested dataset with one column and one line per matching element;
            // when nothing matches, its size is zero.
            cellVerticalDim.setSize(cellObjects.size());
            cellHorizontalDim.setSize(1);
            int lineNb=1;
            Iterator cells=cellObjects.iterator();
            while (cells.hasNext()) 
            {
              MegaObject cell=(MegaObject)cells.next();
              // Display the applications or costing objects
              StringBuffer drillDown=new StringBuffer(MC_COSTING_OBJECT);
              drillDown.append(":");
              MegaObjectProperty mProp=new MegaObjectProperty(cell.megaUnnamedField(), "~Z20000000D60[Short Name]");
              drillDown.append(cell.megaUnnamedField());
              mProp.getItemRenderer().addParameter("drilldown", drillDown.toString());
              // The colour depends on the template and on this element's own amount, compared with
              // the thresholds set above.
              mProp.getItemRenderer().addParameter("color", getObjectColor(sTemplateId, cell));
              cellDataSet.addItem(mProp, new StringBuilder().append(lineNb).append(",1").toString());
              lineNb++;
            }
            // The nested dataset is registered in content first, because the View placed in the
            // outer cell refers to it by the returned ID.
            View cellView=new View(content.addDataset(cellDataSet));
            cellView.addRenderer("~WCgdfMQqBzc1[table]");
            cellView.addParameter("tablewidth", "100%");
            dSet.addItem(cellView, new StringBuilder().append("").append(line).append(",").append(column).toString());
            column++;
          }
        }
        line++;
      }
    }
    int dataID=content.addDataset(dSet);
    // Add a default view
    View view0=new View(dataID);
    view0.addRenderer("~WCgdfMQqBzc1[table]");
    view0.addParameter("orientation", "landscape");
    // Add the thresholds
    Dataset squareDSet=new Dataset("");
    Dimension squareV=new Dimension("");
    squareDSet.addDimension(squareV);
    Dimension squareH=new Dimension("");
    squareDSet.addDimension(squareH);
    squareV.setSize(1);
    squareH.setSize(5);
    squareDSet.addItem(new Text("~TDFgciQ9Ef4D[Not Available]", true),"1,1");
    // Legend texts are HTML, so the entities render as < and > signs; the thresholds print as Java
    // doubles, e.g. 10000.0.
    Text squareValues=new Text("&lt;&nbsp;"+dSeuilVert,false);
    squareValues.isHtml(true);
    if (isReversedColored)
      squareValues.getItemRenderer().addParameter("color", "ff0000");
    else
      squareValues.getItemRenderer().addParameter("color", "00ff00");
    squareDSet.addItem(squareValues,"1,2");
    squareValues=new Text("&gt;&nbsp;"+dSeuilVert+"<br/>&lt;&nbsp;"+dSeuilJaune,false);
    squareValues.isHtml(true);
    if (isReversedColored)
      squareValues.getItemRenderer().addParameter("color", "ff9900");
    else
      squareValues.getItemRenderer().addParameter("color", "ffff00");
    squareDSet.addItem(squareValues,"1,3");
    squareValues=new Text("&gt;&nbsp;"+dSeuilJaune+"<br/>&lt;&nbsp;"+dSeuilOrange,false);
    squareValues.isHtml(true);
    if (isReversedColored)
      squareValues.getItemRenderer().addParameter("color", "ffff00");
    else
      squareValues.getItemRenderer().addParameter("color", "ff9900");
    squareDSet.addItem(squareValues,"1,4");
    squareValues=new Text("&gt;&nbsp;"+dSeuilOrange,false);
    squareValues.isHtml(true);
    if (isReversedColored)
      squareValues.getItemRenderer().addParameter("color", "00ff00");
    else
      squareValues.getItemRenderer().addParameter("color", "ff0000");
    squareDSet.addItem(squareValues,"1,5");
    int squareDataID=content.addDataset(squareDSet);
    View squareView=new View(squareDataID);
    squareView.addRenderer("~WCgdfMQqBzc1[table]");
    // The legend view is added before the line break and the grid view, so it appears above the
    // grid.
    content.addView(squareView);
    Text carriage = new Text("<br/>",false);
    carriage.isHtml(true);
    content.addText(carriage);
    content.addView(view0);
    return content;
  }
  
  /**
   * Revenue templates read the Revenue attribute and every other template reads Cost, each as an
   * internal Double, and amounts of zero or less stay white; a value equal to a threshold falls
   * into the next band. With the default thresholds, a cost of 30000 is not below 10000 but is
   * below 50000, so it gets ffff00; a revenue of 30000 gets ff9900 because the colours are
   * reversed.
   */
  private String getObjectColor(String sTemplateID, MegaObject cell)
  {
    String rgb="ffffff";
    // Compute depending on the type of report, the MegaObjectProperty, and the thresholds 
    double dTmp=-1;
    if (sTemplateID.equals(cReportTemplateCapabilityRevenue) || sTemplateID.equals(cReportTemplateCapabilityRevenueKeyword))
      dTmp=((Double)cell.getProp("~)s12(bZQ9bo1[Revenue]", "Internal")).doubleValue();
    else
      dTmp=((Double)cell.getProp("~7s12PbZQ9Pn1[Cost]", "Internal")).doubleValue();
    if (isReversedColored)
    {
      if (dTmp<=0)
        rgb="ffffff";
      else if (dTmp< dSeuilVert)
        rgb=new String("ff0000");
      else if (dTmp< dSeuilJaune)
        rgb=new String("ff9900");
      else if (dTmp< dSeuilOrange)
        rgb=new String("ffff00");
      else 
        rgb=new String("00ff00");
    }
    else
    {
      if (dTmp<=0)
        rgb="ffffff";      
      else if (dTmp< dSeuilVert)
        rgb=new String("00ff00");
      else if (dTmp< dSeuilJaune)
        rgb=new String("ffff00");
      else if (dTmp< dSeuilOrange)
        rgb=new String("ff9900");
      else 
        rgb=new String("ff0000");
    }
    return rgb;
  }    
  /**
   * The Application Cost template uses the values of the Application Type attribute, the three
   * keyword templates use the Keyword objects in the selection itself, and any other ID, including
   * the two capability type templates, uses the values of Capability Type.
   */
  private MegaCollection getHorizontalObjects(String sTemplateID, MegaCollection initRow)
  {
    if (sTemplateID.equals(cReportTemplateApplicationCost))
    {
      MegaObject applicationType=initRow.getRoot().getObjectFromID("~)Sgoy)ygu020[Application Type]");
      return applicationType.getCollection("~(0000000C830[MetaAttributeValue]", new Object[0]);
    }
    else if (sTemplateID.equals(cReportTemplateApplicationCostKeyword) || sTemplateID.equals(cReportTemplateCapabilityCostKeyword) || sTemplateID.equals(cReportTemplateCapabilityRevenueKeyword))
    {
      return initRow.filter("~VrUiN9B5iSN0[Keyword]");
    }
    else
    {
      MegaObject capabilityType=initRow.getRoot().getObjectFromID("~kIrJU(K7ET97[Capability Type]");
      return capabilityType.getCollection("~(0000000C830[MetaAttributeValue]", new Object[0]);
    }
  }
  /**
   * Starts from the selection, follows Strategic Model owned ends into objectives and their linked
   * elements, and keeps only Applications or Capabilities depending on the template.
   */
  private MegaCollection getVerticalObjects(String sTemplateID, MegaCollection initCollection)
  {
    MegaRoot megaRoot=initCollection.getRoot();
    ExtractionPath toCapabilities=new ExtractionPath();
    toCapabilities.initExtractionPath(megaRoot, null);
    toCapabilities.addPathItem("~(zOOXMMBE9wQ[Strategic Model]", "~0zOOMSMBEjUR[Owned End]", false, true); 
    String extractedObjects;
    if (sTemplateID.equals(cReportTemplateApplicationCost) || sTemplateID.equals(cReportTemplateApplicationCostKeyword))
    {
      // For the two application templates the concerned and contributing applications are added to
      // the same path, alongside the concerned and contributing element steps that every template
      // adds below.
      toCapabilities.addPathItem("~nQ65TIXKp400[Objective]", "~LY(x6hZ3z8N0[Concerned Application]", true, false); 
      toCapabilities.addPathItem("~nQ65TIXKp400[Objective]", "~ZzKilSx0ymZ0[Contributing Application]", true, false); 
      extractedObjects="~MrUiM9B5iyM0[Application]";
    }
    else
      extractedObjects="~IcfsZhjW9T90[Capability]";
    toCapabilities.addPathItem("~nQ65TIXKp400[Objective]", "~PimAPs2x9fj3[Concerned element]", true, false); 
    toCapabilities.addPathItem("~nQ65TIXKp400[Objective]", "~rimANu2x9Pt3[Contributing element]", true, false); 
    // Get all the capabilities
    MegaCollection colAllObjects=toCapabilities.extractDataFromPath(initCollection, true);
    return colAllObjects.filter(extractedObjects);
  }
  /**
   * Starts from the row argument alone, follows its components or its sub-capabilities and used
   * capabilities, and keeps only the elements that belong to the col argument.
   */
  private MegaCollection getCellObjects(String sTemplateID, MegaObject row, MegaObject col)
  {
    MegaRoot megaRoot=row.getRoot();
    ExtractionPath l_Path = new ExtractionPath();
    l_Path.initExtractionPath(megaRoot,null);
    if (sTemplateID.equals(cReportTemplateApplicationCost) || sTemplateID.equals(cReportTemplateApplicationCostKeyword))
    {
      l_Path.addPathItem("~MrUiM9B5iyM0[Application]", "~msUikEB5iGM3[Component]", true, true);
    }
    else
    {
      l_Path.addPathItem("~IcfsZhjW9T90[Capability]", "~vcfsV3lW9jQ0[Sub-Capability]", false, true);
      l_Path.addPathItem("~RdfsUljW9HE0[Capability Composition]", "~DdfsQ9lW95a0[Capability Used]", true, true);
    }
    // Filter only the capabilities
    MegaCollection colAll=megaRoot.getSelection("", new Object[0]);
    colAll.insert(row);
    MegaCollection colAllObjects=l_Path.extractDataFromPath(colAll, false);
    MegaCollection colObjects =megaRoot.getSelection("", new Object[0]);
    Iterator iterator = colAllObjects.iterator();
    while (iterator.hasNext())
    {
      MegaObject tempObject = (MegaObject)iterator.next();
      // For the three type-based templates, an element matches when its internal type value equals
      // col's Internal Value; the type is Application Type for Application Cost and Capability
      // Type otherwise.
      if (sTemplateID.equals(cReportTemplateApplicationCost) || sTemplateID.equals(cReportTemplateCapabilityCost) || sTemplateID.equals(cReportTemplateCapabilityRevenue))
      {
        String columnValue=col.getProp("~L20000000L50[Internal Value]");
        String rowValue;
        if (sTemplateID.equals(cReportTemplateApplicationCost))
          rowValue=(String)tempObject.getProp("~)Sgoy)ygu020[Application Type]", "Internal");
        else
          rowValue=(String)tempObject.getProp("~kIrJU(K7ET97[Capability Type]", "Internal");
        if (rowValue.equals(columnValue))
          colObjects.insert(tempObject);
      }
      else
      {
        // The rule will be refined with the current object by identifying if the IDs match
        if (sTemplateID.equals(cReportTemplateApplicationCostKeyword))
        {  
          // Checks in keywords on
          MegaCollection keywordsOnElement=tempObject.getCollection("~UrUim9B5imb0[Keyword]", new Object[0]);
          Iterator keywordIterator=keywordsOnElement.iterator();
          while (keywordIterator.hasNext())
          {
            MegaObject keyword=(MegaObject)keywordIterator.next();
            // A match compares object identity against col's identifier, not names, so a keyword
            // matches only when it is the very same object.
            if (keyword.sameID(col.megaUnnamedField()))
              colObjects.insert(tempObject);
          }
        }
        // Checks on keyword on
        MegaCollection keywordsOnElement=tempObject.getCollection("~PNBAAlJF9XM2[Keyword]", new Object[0]);
        Iterator keywordIterator=keywordsOnElement.iterator();
        while (keywordIterator.hasNext())
        {
          MegaObject keyword=(MegaObject)keywordIterator.next();
          if (keyword.sameID(col.megaUnnamedField()))
            colObjects.insert(tempObject);
        }
      }
    } 
    // The result is a new selection holding only the matched elements, separate from the
    // collection the path extraction returned.
    return colObjects;
  }
}
