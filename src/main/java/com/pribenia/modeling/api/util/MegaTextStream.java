package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;

/**
 * Wraps a text stream of the host (toolkit.createMegaObject("MegaTextStream")): opened by name on
 * basedObj, then written and closed.
 */
public class MegaTextStream {
  public MegaCOMObject basedObj;

  public MegaTextStream(MegaCOMObject aBasedObj) {
    basedObj = aBasedObj;
  }

  public void Write(String text) {
    basedObj.invokeMethod("Write", text);
  }

  public void Close() {
    basedObj.invokeMethod("Close");
  }
}
