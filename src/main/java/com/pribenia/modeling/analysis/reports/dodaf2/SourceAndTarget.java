/*
 * Mutable holder grouping a source, a target and an interaction object with an integer type and a
 * list of extraction path items; every field is public and is read or set directly by callers.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.extraction.PathItem;
import com.pribenia.modeling.api.MegaObject;

import java.util.ArrayList;
import java.util.List;

class SourceAndTarget
{
  public MegaObject m_omoSource;
  public MegaObject m_omoTarget;
  public MegaObject m_omoInteraction;
  public int m_iType;
  public List<PathItem> m_lPathItemArray;

  /**
   * Stores the three objects and the type as given, with no null checks.
   */
  public SourceAndTarget(MegaObject m_omoSource, MegaObject m_omoTarget, MegaObject m_omoInteraction, int m_iType)
  {
    this.m_omoSource = m_omoSource;
    this.m_omoTarget = m_omoTarget;
    this.m_omoInteraction = m_omoInteraction;
    this.m_iType = m_iType;
    // Each instance gets its own empty list, which callers fill later.
    this.m_lPathItemArray = new ArrayList<>();
  }
}
