/*
 * Contract for comparison statistics: the compared metaclass collection, a per-metaclass compared
 * count, and explicit release.
 */
package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCollection;

/**
 * ICompareStatistics interface.
 */
public interface ICompareStatistics
{
  MegaCollection getMetaClassComparedCollection();
  
  Integer getComparedCountFromMetaClassId(Object oMetaclassId);
  
  // Release function.
  void release();
}
