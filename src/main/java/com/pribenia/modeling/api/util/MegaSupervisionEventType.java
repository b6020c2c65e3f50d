package com.pribenia.modeling.api.util;

/**
 * The kinds of supervision event, with the value the host takes.
 */
public enum MegaSupervisionEventType {
  USER_ACTION(1);

  private final int value;

  MegaSupervisionEventType(int value) {
    this.value = value;
  }

  public int value() {
    return value;
  }
}
