/*
 * Gantt wizard initialization hook that leaves the context unchanged.
 */
package com.pribenia.modeling.analysis.reports.drilldown;

import com.pribenia.modeling.api.util.MegaWizardContext;

public class GanttWizard
{
  public void OnWizInitialize(MegaWizardContext context)
  {
  }
}
