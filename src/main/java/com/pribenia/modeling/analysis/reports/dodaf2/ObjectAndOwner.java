/*
 * Holds a model object and its owner, both set once by the constructor.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.modeling.api.MegaObject;

class ObjectAndOwner
{
  public ObjectAndOwner(MegaObject a_mo, MegaObject a_oAnOwner)
  {
    m_omoObject = a_mo;
    m_omoOwner = a_oAnOwner;
  }
  
  public MegaObject m_omoObject;
  public MegaObject m_omoOwner;
}
