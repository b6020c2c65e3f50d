/*
 * Wraps a native database handle so Java callers can use the MegaDatabase interface. Most methods
 * pass the stored handle, native_object, to a static MegaDatabaseJNI call and return its result
 * unchanged. Calls that yield another native object return a long handle: zero becomes null, and
 * any other value is wrapped in a new proxy of the matching type. A later group of methods instead
 * calls the inherited invokeFunction or invokePropertyGet with a member name given as a string and
 * casts the untyped result. The deprecated unprefixed accessors only delegate to the matching get
 * methods.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaDatabase;
import com.pribenia.modeling.api.MegaLanguage;
import com.pribenia.modeling.api.MegaRoot;

import java.util.Date;

/**
 * The Class MegaDatabaseProxy.
 */
public class MegaDatabaseProxy extends ComObjectProxy implements MegaDatabase {

  /**
   * Instantiates a new mega database proxy.
   *
   * @param aNativeObject
   *          the a native object
   */
  public MegaDatabaseProxy(long aNativeObject) {
    // The handle is kept by ComObjectProxy and read back as native_object by every JNI call in
    // this class.
    super(aNativeObject);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#getName()
   */
  @Override
  public String getName() {
    return MegaDatabaseJNI.getName(native_object);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#getObjectID()
   */
  @Override
  public Object getObjectID() {
    return MegaDatabaseJNI.getObjectID(native_object);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#isSystem()
   */
  @Override
  public boolean isSystem() {
    return MegaDatabaseJNI.getIsSystem(native_object);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#getBaseFileName()
   */
  @Override
  public String getBaseFileName() {
    return MegaDatabaseJNI.getBaseFileName(native_object);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#getSemaphoreFileName()
   */
  @Override
  public String getSemaphoreFileName() {
    return MegaDatabaseJNI.getSemaphoreFileName(native_object);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#getPath()
   */
  @Override
  public String getPath() {
    return MegaDatabaseJNI.getPath(native_object);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#getWorkingDirectory()
   */
  @Override
  public String getWorkingDirectory() {
    return MegaDatabaseJNI.getWorkingDirectory(native_object);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#getStateNumber()
   */
  @Override
  public int getStateNumber() {
    return MegaDatabaseJNI.getStateNumber(native_object);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#getDiskSize()
   */
  @Override
  public int getDiskSize() {
    return MegaDatabaseJNI.getDiskSize(native_object);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#getFormat()
   */
  @Override
  public String getFormat() {
    return MegaDatabaseJNI.getFormat(native_object);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#hasTransaction()
   */
  @Override
  public boolean hasTransaction() {
    return MegaDatabaseJNI.getHasTransaction(native_object);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#getCreationDate()
   */
  @Override
  public Date getCreationDate() {
    return MegaDatabaseJNI.getCreationDate(native_object);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#getLastFlushDate()
   */
  @Override
  public Date getLastFlushDate() {
    return MegaDatabaseJNI.getLastFlushDate(native_object);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#language()
   */
  @Override
  public MegaLanguage language() {
    long result = MegaDatabaseJNI.Language(native_object);
    // A zero handle means there is no language object, so null is returned instead of a proxy
    // around handle 0; each call builds a fresh proxy, so two calls return distinct Java objects.
    return (result == 0) ? null : new MegaLanguageProxy(result);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#getLanguage()
   */
  @Override
  public MegaLanguage getLanguage() {
    long result = MegaDatabaseJNI.Language(native_object);
    // Same native call and null rule as language(), so both methods return equivalent proxies.
    return (result == 0) ? null : new MegaLanguageProxy(result);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#unreference()
   */
  @Override
  public void unreference() {
    MegaDatabaseJNI.Unreference(native_object);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#open()
   */
  @Override
  public MegaRoot open() {
    long result = MegaDatabaseJNI.Open(native_object);
    // Wraps a non-zero handle as the root proxy that further work on the opened database goes
    // through; a zero handle yields null.
    return (result == 0) ? null : new MegaRootProxy(result);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#destroy(java.lang.String)
   */
  @Override
  public void destroy(String aDestroyMode) {
    MegaDatabaseJNI.Destroy(native_object, aDestroyMode);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#check(java.lang.String, java.lang.String)
   */
  @Override
  public int check(String aCheckMode, String aFileName) {
    return MegaDatabaseJNI.Check(native_object, aCheckMode, aFileName);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#logicalSave(java.lang.String, java.lang.String)
   */
  @Override
  public void logicalSave(String aFileName, String aFileFormat) {
    MegaDatabaseJNI.LogicalSave(native_object, aFileName, aFileFormat);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#fileImport(java.lang.String, java.lang.String,
   * java.lang.String)
   */
  @Override
  public int fileImport(String aFileName, String aFileFormat, String aImportMode) {
    // Uses the typed JNI entry point, so the count comes back as a primitive int without casting,
    // unlike Import below.
    return MegaDatabaseJNI.Import(native_object, aFileName, aFileFormat, aImportMode);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#historyReset(Date, java.lang.String)
   */
  @Override
  public void historyReset(Date aHistoryInitializationDate, String aHistoryInitializationUser) {
    // The Date and user name are handed to the native side as they are; no conversion or null
    // check happens here.
    MegaDatabaseJNI.HistoryReset(native_object, aHistoryInitializationDate,
        aHistoryInitializationUser);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#log()
   */
  @Override
  public com.pribenia.modeling.api.MegaDatabase.Log log() {
    long result = MegaDatabaseJNI.Log(native_object);
    // Wraps the handle in the nested Log type's proxy under the same zero-means-null rule.
    return (result == 0) ? null : new MegaDatabaseLogProxy(result);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#reset()
   */
  @Override
  public void reset() {
    MegaDatabaseJNI.Reset(native_object);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#changeLanguage(java.lang.Object)
   */
  @Override
  public void changeLanguage(Object aLanguageName) {
    // The argument is typed Object, so any value reaches the native call; setLanguage below uses
    // this same entry point.
    MegaDatabaseJNI.ChangeLanguage(native_object, aLanguageName);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#lockPurge(java.lang.String)
   */
  @Override
  public void lockPurge(String aPurgeAll) {
    MegaDatabaseJNI.LockPurge(native_object, aPurgeAll);
  }

  /*
   * (non-Javadoc)
   * @see com.pribenia.modeling.api.MegaDatabase#getProp(java.lang.Object)
   */
  @Override
  public String getProp(Object aPropName) {
    return MegaDatabaseJNI.GetProp(native_object, aPropName);
  }

  @Override
  @Deprecated
  public String name() {
    return getName();
  }

  @Override
  @Deprecated
  public Object objectID() {
    return getObjectID();
  }

  @Override
  @Deprecated
  public Object baseFileName() {
    // Declared to return Object although the delegate returns a String, so callers of this form
    // must cast.
    return getBaseFileName();
  }

  @Override
  @Deprecated
  public String semaphoreFileName() {
    return getSemaphoreFileName();
  }

  @Override
  @Deprecated
  public String path() {
    return getPath();
  }

  @Override
  @Deprecated
  public String workingDirectory() {
    return getWorkingDirectory();
  }

  @Override
  @Deprecated
  public int stateNumber() {
    return getStateNumber();
  }

  @Override
  @Deprecated
  public int diskSize() {
    return getDiskSize();
  }

  @Override
  @Deprecated
  public String format() {
    return getFormat();
  }

  @Override
  @Deprecated
  public Date creationDate() {
    return getCreationDate();
  }

  @Override
  @Deprecated
  public Date lastFlushDate() {
    return getLastFlushDate();
  }

  @Override
  public void setLanguage(MegaLanguage aLanguage) {
    // Passes the MegaLanguage object itself, not a name, to the same native call that
    // changeLanguage uses.
    MegaDatabaseJNI.ChangeLanguage(native_object, aLanguage);
  }

  @Override
  public long Import(String aFileName, String aFileFormat, String aImportMode) {
    // The call is dispatched by name, and the untyped result is cast to Integer and widened to
    // long; a null result throws NullPointerException and any other type throws
    // ClassCastException.
    return ((Integer) invokeFunction("Import", aFileName, aFileFormat, aImportMode)).intValue();
  }

  @Override
  public String getUserAccess(Object aUserReference) {
    // The reference is passed through unchanged to the named UserAccess call, and the result is
    // cast to String.
    return (String) invokeFunction("UserAccess", aUserReference);
  }

  @Override
  public long getUsedSize(Object aSizeUnit) {
    // Reads UsedSize as a property with the unit as its argument; the Long cast is then unboxed,
    // so a null result throws NullPointerException.
    return (Long) invokePropertyGet("UsedSize", aSizeUnit);
  }

  @Override
  public String getStartState() {
    // Reads the StartState property through a GetProp call dispatched by name rather than through
    // MegaDatabaseJNI.GetProp.
    return (String) invokeFunction("GetProp", "StartState");
  }

  @Override
  public String getStorageType() {
    // Reads the StorageType property through the same named GetProp call.
    return (String) invokeFunction("GetProp", "StorageType");
  }

  @Override
  public String getEnvironmentIdentifier() {
    // Reads the EnvHexaIdAbs property through the same named GetProp call; the returned string is
    // passed on as it is.
    return (String) invokeFunction("GetProp", "EnvHexaIdAbs");
  }

  @Override
  public MegaRoot openEx(String aKey) {
    // Unlike open(), no handle is wrapped here: the dynamic result is cast straight to MegaRoot,
    // so it must already be one.
    return (MegaRoot) invokeFunction("OpenEx", aKey);
  }

  @Override
  public boolean checkMicroTran() {
    // Unboxes the Boolean result, so a null result throws NullPointerException instead of
    // returning false.
    return (Boolean) invokeFunction("CheckMicroTran");
  }

}
