/*
 * Turns a list of action plans into a three-item percentage dataset for a chart. The items count
 * the plans whose Successful property is T, F or N respectively.
 */
package com.pribenia.modeling.analysis.reports.actionplan;

import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.api.MegaObject;

import java.util.List;

public class AccomplishmentView {

  private final String idSuccessful = "~PeGQCdMfErIK[Successful]";
  private final String idFailed = "~pcFbg(PfEP9L[successful - False]";
  private final String idSuccess = "~zaFbuzPfE95L[successful - True]";
  private final String idNone = "~ndFbm(PfEvCL[successful - None]";

  private Dataset dataSet;

  /**
   * Counters are filled once by accomplishmentCount during construction. A Successful value other
   * than T, F or N is counted in none of them.
   */
  private int nbrSuccess = 0;
  private int nbrFailed = 0;
  private int nbrNone = 0;

  /**  Returns the accomplishment dataset.
   * @return */
  public Dataset getDataSet() {
    return dataSet;
  }

  /**  Creates new AccomplishmentView object. 
   * @param objMetas */
  public AccomplishmentView(List<MegaObject> objMetas) {
    dataSet = new Dataset("");
    accomplishmentChart(objMetas);
  }

  private void accomplishmentChart(List<MegaObject> objMetas) {

    // The total is at least 1, so an empty list gives 0 percent for each item instead of dividing
    // by zero. Example: 4 plans with Successful values T, T, T and blank give 75, 0 and 0, so the
    // items need not add up to 100.
    int totalPlan = Math.max(objMetas.size(), 1);

    Dimension oDimension = new Dimension("");
    dataSet.addDimension(oDimension);

    for (MegaObject objectMeta : objMetas) {
      accomplishmentCount(objectMeta);
    }

    int ii = 1;
    //Success
    dataSet.addItem(new Value(((double)nbrSuccess / totalPlan) * 100), Integer.toString(ii));
    oDimension.addItem(new MegaObjectProperty(idSuccess, "~H3l5fU1F3n80[Value Name]"));
    ii++;

    //Failed
    dataSet.addItem(new Value(((double)nbrFailed / totalPlan) * 100), Integer.toString(ii));
    oDimension.addItem(new MegaObjectProperty(idFailed, "~H3l5fU1F3n80[Value Name]"));
    ii++;

    //none
    dataSet.addItem(new Value(((double)nbrNone / totalPlan) * 100), Integer.toString(ii));
    oDimension.addItem(new MegaObjectProperty(idNone, "~H3l5fU1F3n80[Value Name]"));

  }

  private void accomplishmentCount(MegaObject objectMeta) {
    if (objectMeta.getProp(idSuccessful).equals("T")) {
      nbrSuccess++;
    }
    else if (objectMeta.getProp(idSuccessful).equals("F")) {
      nbrFailed++;
    }
    else if (objectMeta.getProp(idSuccessful).equals("N")) {
      nbrNone++;
    }
  }
}
