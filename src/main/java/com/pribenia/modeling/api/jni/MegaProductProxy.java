/*
 * Exposes a native product object through MegaProduct by calling invokeFunction with a member name
 * and casting the reply. Numeric and flag members are cast to Integer or Boolean and unboxed, so
 * the reply must be of that type and not null. getId returns the raw Object as received.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaProduct;

/**
 * Proxy implementation for the MegaProduct object
 */
public class MegaProductProxy extends ComObjectProxy implements MegaProduct {
  /**
   * JNI constructor
   * @param pointer native pointer
   */
  public MegaProductProxy (long pointer) {
    super (pointer);
  }
  
  public Object getId () {
    return invokeFunction ("GetID");
  }
  
  public int getProductId () {
    return ((Integer) invokeFunction ("ProductID")).intValue ();
  }
  
  public String getName () {
    return (String) invokeFunction ("Name");
  }
  
  public String getAbbreviation () {
    return (String) invokeFunction ("Abbreviation");
  }
  
  public int getNature () {
    return ((Integer) invokeFunction ("Nature")).intValue ();
  }

  public boolean isAvailable () {
    return ((Boolean) invokeFunction ("IsAvailable")).booleanValue ();
  }

  public boolean isAloneAvailable () {
    return ((Boolean) invokeFunction ("IsAloneAvailable")).booleanValue ();
  }
  
  public String getDisplayName () {
    return (String) invokeFunction ("DisplayName");
  }
}
