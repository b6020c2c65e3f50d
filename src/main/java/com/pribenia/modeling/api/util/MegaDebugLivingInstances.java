package com.pribenia.modeling.api.util;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Set of debug tools enabling management of living objects.
 */
public class MegaDebugLivingInstances {

  /**
   * Debug active.
   */
  private static boolean active = false;

  /**
   * List of living objects instances. Instance pointer (Key), Caller stack (Value).
   */
  private static Map<Long, String> livingInstances = new ConcurrentHashMap<>();

  /**
   * List of stacks. Each line contain a stack concerning one or more living instances. By line,
   * stack is catalogued by an unique ID (Key). Also, contain counted stack as value (Value).
   */
  private static Map<String, Object[]> stacks = new ConcurrentHashMap<>();

  /**
   * Default constructor. Debug mode non active by default.
   */
  public MegaDebugLivingInstances() {
    super();
  }

  /**
   * Enable debug mode (living object's count).
   */
  public static void activate() {
    active = true;
  }

  /**
   * Disable debug mode (living object's count).
   */
  public static void desactivate() {
    active = false;
  }

  /**
   * Give the debug mode state.
   * 
   * @return Debug mode state
   */
  public static boolean isActive() {
    return active;
  }

  /**
   * Add an instance from the debug counter (to be used inside constructor of instanciable object).
   * 
   * @param instance Instance memory adress (Native)
   */
  public static void addInstance(long instance) {
    // Calls with a zero pointer, or made while inactive, are ignored. Adding the same pointer
    // twice overwrites its stack ID but increments a stack count each time.
    if( active && instance != 0 ) {

      // Treatment
      String stackID = addStack(getStack());
      livingInstances.put(instance, stackID);

    }
  }

  /**
   * Remove an instance from the debug counter (to be used on release() method of an instanciable object).
   * 
   * @param instance Instance memory adress (Native)
   */
  public static void removeInstance(long instance) {
    // While inactive nothing is removed, so instances added earlier stay recorded. An unknown
    // pointer yields a null stack ID and leaves the stack counts alone.
    if( active && instance != 0 ) {

      // Treatment
      String stack = getStackRef(instance);

      removeStack(stack);

      livingInstances.remove(instance);
    }
  }

  /**
   * Get current count of living instances.
   * 
   * @return Living objects count
   */
  public static int getLivingInstancesCount() {
    // Returns 0 while inactive, even if instances are still recorded.
    if( active ) {
      return livingInstances.size();
    }
    return 0;
  }

  /**
   * Write the living instance stack trace file for a specific path.
   * 
   * @param path file to save
   * @throws IOException exception
   */
  public static void dumpLivingInstances(String path) throws IOException {
    if( active ) {
      FileOutputStream fos = new FileOutputStream(path);
      OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
      BufferedWriter bw = new BufferedWriter(osw);
      // Closing pw also closes the streams it wraps. The later close calls then act on streams
      // that are already closed.
      PrintWriter pw = new PrintWriter(bw, true);

      String content = getLivingInstances();

      pw.write(content);
      pw.close();
      bw.close();
      osw.close();
      fos.close();
    }
  }

  /**
   * Get living instance stack trace content.
   * 
   * @return Content
   */
  public static String getLivingInstances() {
    String result = "";
    if( active ) {
      String separator = "******************************************************************************************\n";
      // %n gives the platform line separator, while the separator lines always end with "\n".
      result = separator + String.format(" THERE ARE ACTUALLY %s LIVING OBJECT(S)%n",
          Integer.valueOf(getLivingInstancesCount()));
      result += separator;

      Map<String, Object[]> sortedStacks = new LinkedHashMap<>();
      Map<String, Object[]> tmpStacks = stacks;
      // Sorted by count, highest first, so the most frequent stacks are listed first. The
      // LinkedHashMap keeps that order.
      tmpStacks.entrySet().stream().sorted(Map.Entry.<String, Object[]> comparingByValue(new Comparator<Object[]>() {
        @Override
        public int compare(Object[] o1, Object[] o2) {
          return ((Integer) o2[1]).compareTo((Integer) o1[1]);
        }
      })).forEachOrdered(x -> sortedStacks.put(x.getKey(), x.getValue()));

      Iterator<String> keys = sortedStacks.keySet().iterator();
      int count = 0;
      // count advances for every stack, including stacks that are skipped. With 5 stacks, the
      // third printed title may read "4/5" if one earlier stack has no living instance.
      int maxCount = stacks.size();

      while (keys.hasNext()) {
        count++;
        String key = keys.next();

        // Only stacks still referenced by a living instance are printed.
        if( livingInstances.containsValue(key) ) {
          Object[] elt = sortedStacks.get(key);
          String currentTitle = String.format("* %s/%s [Concerns %s living object(s)] ***************************************************%n", Integer.valueOf(count), Integer.valueOf(maxCount),
              elt[1]);

          result = result.concat(currentTitle).concat(elt[0] + "\n");
        }
      }
    }

    return result;
  }

  /**
   * Get current calling stack trace code.
   * 
   * @return Current calling stack
   */
  private static String getStack() {
    // With i starting at 1, the first three frames are dropped. These are usually
    // Thread.getStackTrace, getStack and addInstance, so the trace starts at addInstance's caller.
    int i = 1;
    String currentStack = "";

    for (StackTraceElement elt : Thread.currentThread().getStackTrace()) {
      // Skip the frames of the debug tool itself
      if( i > 3 ) {
        currentStack = currentStack.concat( elt.toString() + "\n" );
      }

      i++;
    }

    return currentStack;
  }

  /**
   * Add a new calling stack trace code (or increment one of them). Retrieve stack unique id.
   * 
   * @param toAdd stack trace to add/increment
   * 
   * @return Result stack unique id
   */
  private static synchronized String addStack(String toAdd) {
    // Stack text is compared ignoring case. Matching stacks share one ID, and index 1 holds how
    // many instances use that ID.
    for (String key : stacks.keySet()) {
      Object[] elt = stacks.get(key);
      if( elt != null && elt[0] != null ) {
        String value = (String) elt[0];
        if( value.equalsIgnoreCase(toAdd) ) {
          elt[1] = ((Integer) elt[1]) + 1;
          stacks.put(key, elt);

          return key;
        }
      }
    }

    Object[] newElt = new Object[2];
    newElt[0] = toAdd;
    newElt[1] = 1;

    // A new stack text gets a random UUID key and a count of 1.
    String id = UUID.randomUUID().toString();
    stacks.put(id, newElt);

    return id;
  }

  /**
   * Remove a calling stack trace code by an unique id of it.
   * 
   * @param id The stack unique id to remove
   */
  private static synchronized void removeStack(String id) {
    if( id == null ) {
      return;
    }

    Object[] current = getStackObject(id);
    if( current != null ) {
      // An entry at a count of 1 or below is removed, so no stack is kept with a count of zero.
      if( ((Integer) current[1]) <= 1 ) {
        stacks.remove(id);
      }

      else {

        current[1] = ((Integer) current[1]) - 1;
        stacks.put(id, current);
      }
    }

  }

  /**
   * Retrieve the id of the stack associated to an object.
   * 
   * @param obj Object to get stack id
   * 
   * @return The associated stack id
   */
  private static String getStackRef(long obj) {
    // Returns null when the pointer is not registered.
    Iterator<Long> i = livingInstances.keySet().iterator();
    while (i.hasNext()) {
      long pointer = i.next();
      if( pointer == obj ) {
        return livingInstances.get(pointer);
      }
    }

    return null;
  }

  /**
   * Retrieve array object of a stack id.
   * 
   * @param id The stack id
   * 
   * @return The stack array object
   */
  private static Object[] getStackObject(String id) {
    // Returns null when no stack has this ID.
    for (String key : stacks.keySet()) {
      if( key.equals(id) ) {
        return stacks.get(key);
      }
    }

    return null;
  }
}
