package com.pribenia.modeling.api.jni;

/**
 * The Class MegaDatabasesJNI.
 */
public class MegaDatabasesJNI {

  /**
   * Gets the enumeration.
   *
   * @param reference
   *          the reference
   * @return the enumeration
   */
  public static native long getEnumeration(long reference);

  /**
   * Gets the item.
   *
   * @param reference
   *          the reference
   * @param anIndex
   *          the an index
   * @return the item
   */
  public static native long getItem(long reference, Object anIndex);

  /**
   * Gets the count.
   *
   * @param reference
   *          the reference
   * @return the count
   */
  public static native int getCount(long reference);

  /**
   * Creates the.
   *
   * @param reference
   *          the reference
   * @param aDatabaseName
   *          the a database name
   * @param aDatabasePath
   *          the a database path
   * @param aDatabaseFormat
   *          the a database format
   * @return the long
   */
  public static native long Create(long reference, String aDatabaseName, String aDatabasePath,
      String aDatabaseFormat);

  /**
   * Reference.
   *
   * @param reference
   *          the reference
   * @param aDatabaseName
   *          the a database name
   * @return the long
   */
  public static native long Reference(long reference, String aDatabaseName);

}
