package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;

import java.util.Iterator;

/**
 * A synchronization object of asynchronous runs (MegaCurrentEnvironment.AsynchronousRun): waits for
 * the runs grouped under it and reports the state of each.
 */
public class MegaSynchronization {
  public MegaCOMObject basedObj;

  public MegaSynchronization(MegaCOMObject aBasedObj) {
    basedObj = aBasedObj;
  }

  /**
   * Waits for the grouped runs to end; returns "Timeout" when it stops waiting before they all end.
   */
  public String Complete(Object timeout) {
    Object result = basedObj.invokeFunction("Complete", timeout);
    return (result == null) ? "" : result.toString();
  }

  /**
   * The runs grouped under this object, as they stand now; null when there is none.
   */
  public MegaSynchronizations getSnapshot() {
    Object result = basedObj.invokeFunction("Snapshot");
    return (result instanceof MegaCOMObject) ? new MegaSynchronizations((MegaCOMObject) result) : null;
  }

  public String getName() {
    return (String) basedObj.invokePropertyGet("Name");
  }

  public long getTotalTime() {
    return number("TotalTime");
  }

  public long getRunTime() {
    return number("RunTime");
  }

  public long getSpentTime() {
    return number("SpentTime");
  }

  public long getTotalSpent() {
    return number("TotalSpent");
  }

  public long getGlobalTime() {
    return number("GlobalTime");
  }

  public boolean isCompleted() {
    return number("IsCompleted") != 0;
  }

  public boolean isBusy() {
    return number("IsBusy") != 0;
  }

  public int getExitMode() {
    return (int) number("ExitMode");
  }

  private long number(String name) {
    Object result = basedObj.invokePropertyGet(name);
    if (result instanceof Boolean) {
      return ((Boolean) result) ? 1 : 0;
    }
    return (result == null) ? 0 : ((Number) result).longValue();
  }

  /**
   * How a run ended, from the numeric value of getExitMode().
   */
  public enum ExitMode {
    EXITMODE_UNKNOWN, EXITMODE_OK, EXITMODE_ERROR, EXITMODE_EXCEPTION, EXITMODE_INITERROR, EXITMODE_OUTOFMEMORY, EXITMODE_DISCARD, EXITMODE_STILLRUNNING;

    public static ExitMode valueOf(int mode) {
      return (mode >= 0 && mode < values().length) ? values()[mode] : EXITMODE_UNKNOWN;
    }
  }

  /**
   * The 1-based list of the runs in a snapshot; it is its own iterator.
   */
  public static class MegaSynchronizations implements Iterable<MegaSynchronization>, Iterator<MegaSynchronization> {
    public MegaCOMObject basedObj;
    private int current;

    public MegaSynchronizations(MegaCOMObject aBasedObj) {
      basedObj = aBasedObj;
    }

    public int size() {
      return ((Number) basedObj.invokeFunction("Count")).intValue();
    }

    public MegaSynchronization get(int index) {
      return new MegaSynchronization((MegaCOMObject) basedObj.invokeFunction("Item", index));
    }

    @Override
    public boolean hasNext() {
      return current < size();
    }

    @Override
    public MegaSynchronization next() {
      current++;
      return get(current);
    }

    @Override
    public Iterator<MegaSynchronization> iterator() {
      current = 0;
      return this;
    }
  }
}
