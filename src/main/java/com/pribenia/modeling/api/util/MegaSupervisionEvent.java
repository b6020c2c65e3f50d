package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;

/**
 * A supervision event: its data is set as JSON, then it is published.
 */
public class MegaSupervisionEvent {
  public MegaCOMObject basedObj;

  public MegaSupervisionEvent(MegaCOMObject aBasedObj) {
    basedObj = aBasedObj;
  }

  public void Set(String json) {
    basedObj.invokeMethod("Set", json);
  }

  public void Publish() {
    basedObj.invokeMethod("Publish");
  }
}
