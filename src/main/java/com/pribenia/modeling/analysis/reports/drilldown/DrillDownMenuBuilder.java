/*
 * Builds the drill-down menu as a comma-separated string of "identifier:label" entries, with
 * labels resolved through code templates. InvokeOnObject delegates to InvokeOnRoot with the
 * object's root. The list entry always comes first, followed by one entry per capability that
 * DrillDownUtilities reports for the source's class.
 */
package com.pribenia.modeling.analysis.reports.drilldown;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

public class DrillDownMenuBuilder
{
  public int InvokeArgCount() {
    return 1;
  }

  //Function to generate the drilldown menu: the list item is always present, and if a source is given
  // one item is added for each instant report capability of its class
  public String InvokeOnRoot(MegaRoot root, String source)
  {
    String drillMenu = "emLzral)FTID:" + AnalysisRenderingToolbox.getCodeTemplate("~xNlGQBr8HjRQ[DrillDown List]",root);
    
	if ((source != null) && (source.length() > 0))
    {
      // Only the part before the first ':' is taken as the class identifier; "ABC:xyz" gives
      // "ABC", and a source without ':' is used whole.
      String splittedSource = source.split(":")[0];
      MegaObject classdesc = root.getClassDescription(splittedSource);
      if (classdesc.exists())
      {
        // The class description is replaced by the first item of its Description collection, and
        // capabilities are checked only when that item exists.
        classdesc = classdesc.getCollection("Description").get(1);
        if (classdesc.exists())
        {
          if (DrillDownUtilities.hasQualitative(classdesc,null)) {
            drillMenu = drillMenu + "," + "nhiNHBc8H1(G" + ":" + AnalysisRenderingToolbox.getCodeTemplate("~vKlGeBr8HjUQ[DrillDown Qualitative]",root);
          }
          if (DrillDownUtilities.hasQuantitative(classdesc,null)) {
            drillMenu = drillMenu + "," + "dgiNVDc8HP0H" + ":" + AnalysisRenderingToolbox.getCodeTemplate("~qLlGpBr8HfXQ[DrillDown Quantitative]",root);
          }
          if (DrillDownUtilities.hasTridimensional(classdesc,null)) {
            drillMenu = drillMenu + "," + "veiN1Fc8HP3H" + ":" + AnalysisRenderingToolbox.getCodeTemplate("~kMlG(Br8HbaQ[DrillDown Tridimensional]",root);
          }
          if (DrillDownUtilities.hasGantt(classdesc)) {
            drillMenu = drillMenu + "," + "4giNbFc8Hr5H" + ":" + AnalysisRenderingToolbox.getCodeTemplate("~dNlG7Cr8HXdQ[DrillDown Gantt]",root);
          }
        }
      }
    }
    return drillMenu; 
  }

  /**
   * Gives the same result as InvokeOnRoot called with the object's root.
   */
  public String InvokeOnObject(MegaObject obj, String source)
  {
    return InvokeOnRoot(obj.getRoot(), source);
  }
}
