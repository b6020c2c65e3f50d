package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;

/**
 * MegaCompareCollAttDiff class.
 */
public class MegaCompareCollAttDiff
{
  public MegaCOMObject basedObj;
  
  public MegaCompareCollAttDiff(MegaCOMObject obj)
  {
    this.basedObj = obj;
  }
  
  //******************* Exposed Methods Begin *******************//
  
  /**
   * Count of item in collection
   */
  public Integer getCount()
  {
    // The boxed count is returned as given, without unboxing.
    return (Integer)this.basedObj.invokePropertyGet("count");
  }
  
  /**
   * The nth item
   */
  public ICompareAttDiff getItem(int index)
  {
    // Each call wraps a new item object that must be released on its own through release().
    MegaCOMObject item = (MegaCOMObject)this.basedObj.invokeFunction("Item", index);
    return new MegaCompareAttDiff(item);
  }
  
  /**
   * Kept private so callers see only ICompareAttDiff.
   */
  private class MegaCompareAttDiff implements ICompareAttDiff
  {
    public MegaCOMObject basedObj;
    
    private MegaCompareAttDiff(MegaCOMObject obj)
    {
      this.basedObj = obj;
    }
    
    //******************* Exposed Methods Begin *******************//
    
    /**
     * Object Description.
     */
    public MegaObject getDescription()
    {
      MegaObject description = (MegaObject)this.basedObj.invokeFunction("Description");
      return description;
    }
    
    /**
     * Object value.
     */
    public String getValue()
    {
      String value = (String)this.basedObj.invokeFunction("Value");
      return value;
    }
    
    /**
     * Call this function if you do not need the object anymore.
     */
    public void release()
    {
      // The null check makes release idempotent; a second call does nothing. After release,
      // getValue and getDescription throw a NullPointerException.
      if(null != this.basedObj)
      {
        this.basedObj.release();
        this.basedObj = null;
      }
    }
    
    //******************* Exposed Methods End *******************//
    
  }
  
}
