/*
 * Contract for one attribute difference giving its value, description object and explicit release.
 */
package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaObject;

/**
 * ICompareAttDiff interface.
 */
public interface ICompareAttDiff
{
  String getValue();
  
  MegaObject getDescription();
  
  // Release function.
  void release();
}
