/*
 * Wraps a collection-scanner context COM object, forwarding indexed property-name lookups and
 * abort requests to it.
 */
package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;

/**
 * MegaCollectionScannerContext class.
 */
public class MegaCollectionScannerContext {
  public MegaCOMObject basedObj;

  public MegaCollectionScannerContext(MegaCOMObject obj) {
    this.basedObj = obj;
  }

  /**
   * Property name
   */
  public String property(Object oIndex) {
    return (String) basedObj.invokeFunction("Property", oIndex);
  }

  /**
   * Target Property
   */
  public String targetProperty(Object oIndex) {
    return (String) basedObj.invokeFunction("TargetProperty", oIndex);
  }

  /**
   * Abort current scanner work.
   */
  public void Abort() {
    // Only issues the Abort call; whether and when the scan stops is decided by the underlying
    // object.
    basedObj.invokeMethod("Abort");
  }
}
