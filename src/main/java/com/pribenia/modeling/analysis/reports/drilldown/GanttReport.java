/*
 * Builds a Gantt report: one dataset with a single dimension, holding the Short Name of each
 * period of validity of the objects passed in the parameters, shown through a dynamicgantt view.
 * Two parameters keyed by fixed codes supply an optional view width and dataset title text. Every
 * value of every parameter, those two included, is treated as an object whose periods become
 * items. In generation mode 3, an HTML line break precedes the view.
 */
package com.pribenia.modeling.analysis.reports.drilldown;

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
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GanttReport implements AnalysisReportWithContext
{
  public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis instantiatedTemplate, Object megaContext)
  {
    ReportContent rc = new ReportContent("");
    
    short rendering_way = AnalysisRenderingToolbox.getGenerationMode(instantiatedTemplate.getMegaContext());  
    
    //Get content of parameter width, if available
    String szDatasetWidth ="";
    // Only the first AnalysisParameter under this key is read, and the loop keeps its last simple
    // value, so values 400 then 600 give a width of "600".
    List<AnalysisParameter> liste= (List)parameters.get("2F8E36D152FA7A50");
    if (liste!=null) {
       Iterator<AnalysisParameter> paramIter = liste.iterator();
       // only the first entry of the parameter is read
       if (paramIter.hasNext()) {
         AnalysisParameter p = paramIter.next();
         for (AnalysisParameter.AnalysisSimpleTypeValue param_value : (ArrayList<AnalysisParameter.AnalysisSimpleTypeValue>)(ArrayList)p.getSimpleValues()) {
            szDatasetWidth = param_value.getValue().toString();
         }
      }  
    }
    
        
    //Create dataset       
    Dataset dataset=new Dataset("");
    // Each simple value under this key replaces the dataset with one titled by that value, so the
    // last one wins; without the key the dataset keeps an empty title.
    if (parameters.get("03600462529E6BCD")!=null) {
       for (AnalysisParameter parameter : parameters.get("03600462529E6BCD")) {
         // note here that a single item has been entered for the parameter
         for (AnalysisParameter.AnalysisSimpleTypeValue param_value : (ArrayList<AnalysisParameter.AnalysisSimpleTypeValue>)(ArrayList)parameter.getSimpleValues()) {
            String szItemID=param_value.getStringValue();
            dataset=new Dataset(new Text(szItemID, false));
         }
       }
    }
       
    //One dimension
    Dimension root_dim=new Dimension("");
    // The dimension is attached only after the titled dataset has been chosen; attaching it
    // earlier would leave it on a discarded dataset.
    dataset.addDimension(root_dim);
         
    //Iterate over all parameters (parametring elements)
    for (String param_num : parameters.keySet()) {
      
      //Iterate over each parameter value for the given "param_num"
      for (AnalysisParameter parameter : parameters.get(param_num)) {
        
        //Iterate over each item entered for the parameter       
        for (Object value : parameter.getValues()) {
          // Every value of every parameter is cast to MegaObject; a value of another type throws
          // ClassCastException, which this method does not catch.
          MegaObject obj = (MegaObject)value;
          MegaCollection coll = obj.getType(null).getCollection("~YChrYpDo4ri0[Period Of Validity]");
          
          //Create items based on the Period Of Validity of each object
          for (Iterator poofIter = coll.iterator(); poofIter.hasNext();) {
            MegaObject poof = (MegaObject)poofIter.next();
            
            double dStart = (Double)poof.getProp("~F76((mmW9zL0[Computed Start Date]","Internal");
            double dEnd = (Double)poof.getProp("~H46(bnmW9fN0[Computed End Date]","Internal");
            // A period is kept only when neither computed date equals 25569.0; each kept period
            // adds one item showing its Short Name.
            if ((dStart != 25569.0) && (dEnd != 25569.0)) { 
              root_dim.addItem(new MegaObjectProperty(poof.megaField(), "~Z20000000D60[Short Name]"));

            }
          }
        }
      }      
    }
         
    //View on the dataset
    int dsid=rc.addDataset(dataset);
    View gantt_view=new  View(dsid);
    gantt_view.addParameter("Display of Conflicts", "No");
    gantt_view.addParameter("Object Story", "Yes");
    gantt_view.addRenderer("~BCgdoRQqBv02[dynamicgantt]");
    // The width parameter is added only when a width value was read above.
    if (szDatasetWidth.equals("")==false) {
      gantt_view.addParameter("width",szDatasetWidth);
    }
     
    
    //Add a section separator before the view
    if (rendering_way==3) {
       Text html_sep=new Text("<br/>", false);
       html_sep.isHtml(true);
       rc.addText(html_sep);
    }
    rc.addView(gantt_view);
    return(rc);
  }
}
