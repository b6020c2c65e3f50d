/*
 * Orders action plans for Top10View by a numeric property chosen at construction.
 */
package com.pribenia.modeling.analysis.reports.actionplan;

import com.pribenia.modeling.api.MegaObject;

import java.util.Comparator;

public class ActionPlanComparator  implements Comparator<Object> {

  private final String idActionPlanCost = "~jeGQnfMfEjPK[Real Cost]";
  private final String idActionPlanManDay = "~YfGQXhMfEzbK[Real Cost (Man-Days)]";

  /**
   * Set once in the constructor; it decides which property compare reads.
   */
  private Top10View.CompareType compareWith;

  /**  Creates new ActionPlanComparator object. 
   * @param pCompareWith */
  public ActionPlanComparator(Top10View.CompareType pCompareWith) {
    compareWith = pCompareWith;
  }

  /** Compares action plans by real cost or by man-days, highest first.
   * @param pElem0
   * @param pElem1
   * @return the result of the comparison */
  public int compare(Object pElem0, Object pElem1) {
    MegaObject oFirstMeta = (MegaObject)pElem0;
    MegaObject oSecondMeta = (MegaObject)pElem1;

    // A blank property counts as 0, and a non-numeric one makes parseDouble throw
    // NumberFormatException. Example: a cost of 1200 against a blank cost gives -1, so the 1200
    // plan sorts ahead.
    if (compareWith.equals(Top10View.CompareType.COST)) {
      double oFirstValue = 0;
      if (oFirstMeta.getProp(idActionPlanCost).equals(""))
        oFirstValue = 0;
      else
        oFirstValue = Double.parseDouble(oFirstMeta.getProp(idActionPlanCost));
      double oSecondValue = 0;
      if (oSecondMeta.getProp(idActionPlanCost).equals(""))
        oSecondValue = 0;
      else
        oSecondValue = Double.parseDouble(oSecondMeta.getProp(idActionPlanCost));
      if (oFirstValue > oSecondValue) return -1;
      else if (oFirstValue == oSecondValue) return 0;
      else return 1;
    }
    else if (compareWith.equals(Top10View.CompareType.MANDAY)) {
      double oFirstValue = 0;
      if (oFirstMeta.getProp(idActionPlanManDay).equals(""))
        oFirstValue = 0;
      else
        oFirstValue = Double.parseDouble(oFirstMeta.getProp(idActionPlanManDay));
      double oSecondValue = 0;
      if (oSecondMeta.getProp(idActionPlanManDay).equals(""))
        oSecondValue = 0;
      else
        oSecondValue = Double.parseDouble(oSecondMeta.getProp(idActionPlanManDay));
      if (oFirstValue > oSecondValue) return -1;
      else if (oFirstValue == oSecondValue) return 0;
      else return 1;
    }
    else if (compareWith.equals(Top10View.CompareType.PRIORITY)) {
      return 0;
    }
    return 0;
  }

}
