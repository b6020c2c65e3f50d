package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDatabase;
import com.pribenia.modeling.api.MegaDatabases;
import com.pribenia.modeling.api.MegaException;

import java.util.Iterator;

/**
 * The Class MegaDatabasesProxy.
 */
public class MegaDatabasesProxy extends ComObjectProxy implements MegaDatabases,
    Iterable<MegaDatabase>, Iterator<MegaDatabase> {

  /**
   * Instantiates a new mega databases proxy.
   *
   * @param aNativeObject
   *          the a native object
   */
  public MegaDatabasesProxy(long aNativeObject) {
    super(aNativeObject);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabases#get(java.lang.Object)
   */
  @Override
  public MegaDatabase get(Object anIndex) {
    // A 0 handle becomes null instead of a proxy.
    long result = MegaDatabasesJNI.getItem(native_object, anIndex);
    return (result == 0) ? null : new MegaDatabaseProxy(result);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabases#size()
   */
  @Override
  public int size() {
    return MegaDatabasesJNI.getCount(native_object);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabases#create(java.lang.String, java.lang.String,
   * java.lang.String)
   */
  @Override
  public MegaDatabase create(String aDatabaseName, String aDatabasePath, String aDatabaseFormat) {
    long result = MegaDatabasesJNI.Create(native_object, aDatabaseName, aDatabasePath,
        aDatabaseFormat);
    return (result == 0) ? null : new MegaDatabaseProxy(result);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabases#reference(java.lang.String)
   */
  @Override
  public MegaDatabase reference(String aDatabaseName) {
    long result = MegaDatabasesJNI.Reference(native_object, aDatabaseName);
    return (result == 0) ? null : new MegaDatabaseProxy(result);
  }

  /** The current mega database. */
  private int currentMegaDatabase = 1;

  /*
   * (non-Javadoc)
   * @see java.lang.Iterable#iterator()
   */
  @Override
  public Iterator<MegaDatabase> iterator() {
    // The iterator is the collection.
    currentMegaDatabase = 1;
    // The collection is its own iterator, so each instance has only one cursor. Starting a new
    // loop resets any loop still in progress, and nested loops or two threads over the same
    // instance interfere with each other.
    return this;
  }

  /*
   * (non-Javadoc)
   * @see java.util.Iterator#hasNext()
   */
  @Override
  public boolean hasNext() {
    // Positions are 1-based and the count is re-read on every call. With 3 databases the cursor
    // visits 1, 2 and 3, and stops at 4.
    return (currentMegaDatabase <= size());
  }

  /*
   * (non-Javadoc)
   * @see java.util.Iterator#next()
   */
  @Override
  public MegaDatabase next() {
    // Passe au suivant
    currentMegaDatabase = currentMegaDatabase + 1;
    // Retourne l'objet
    return get(currentMegaDatabase - 1);
  }

  /*
   * (non-Javadoc)
   * @see java.util.Iterator#remove()
   */
  @Override
  public void remove() {
    // Removal is not supported. This prints a stack trace and returns without throwing, leaving
    // the collection unchanged.
    new MegaException(
        "You can not remove a MegaDatabase into an iterator of a MegaDatabases collection.")
            .printStackTrace();
  }

  @Override
  @Deprecated
  public int count() {
    // This only delegates to size().
    return size();
  }

  @Override
  public MegaDatabase item(Object anIndex) {
    return get(anIndex);
  }

}
