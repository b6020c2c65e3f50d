/*
 * Wraps a host supervision manager built from the root's toolkit; EventCreate returns new events
 * wrapped as MegaSupervisionEvent, and EventDestroy passes an event's underlying object back to
 * the same manager.
 */
package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * Creates and destroys the supervision events that the host publishes.
 */
public class MegaSupervisionManager {
  public MegaCOMObject basedObj;

  public MegaSupervisionManager(MegaRoot root) {
    basedObj = (MegaCOMObject) root.currentEnvironment().toolkit().createMegaObject("MegaSupervisionManager");
  }

  public MegaSupervisionEvent EventCreate(String name, MegaSupervisionEventType type, int level) {
    // The enum is sent as its int value, so USER_ACTION goes as 1.
    return new MegaSupervisionEvent((MegaCOMObject) basedObj.invokeFunction("EventCreate", name, type.value(), level));
  }

  public void EventDestroy(MegaSupervisionEvent event) {
    basedObj.invokeMethod("EventDestroy", event.basedObj);
  }
}
