/*
 * Wraps a native private-profile object, a store of string values grouped by section and key,
 * behind the MegaPrivateProfile interface. Each method passes the inherited native_object handle
 * and its arguments to the matching static call in MegaPrivateProfileJNI and returns that result
 * unchanged. Only getSections converts a returned handle: zero becomes null and anything else
 * becomes a SectionsProxy. The deprecated string-named methods delegate to the key-value methods,
 * so changes belong in the latter.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaPrivateProfile;

public class MegaPrivateProfileProxy extends ComObjectProxy implements MegaPrivateProfile {
  public MegaPrivateProfileProxy(long pointer) {
    super(pointer);
  }

  public String getKeyValue(String sSection, String sKey) {
    // Reads through the native GetString entry; getString delegates here, so both names share this
    // path.
    return MegaPrivateProfileJNI.GetString(native_object, sSection, sKey);
  }

  public void setKeyValue(String sSection, String sKey, String sValue) {
    MegaPrivateProfileJNI.SetString(native_object, sSection, sKey, sValue);
  }

  public boolean isDirty() {
    return MegaPrivateProfileJNI.IsDirty(native_object);
  }

  public void loadFromDevice(Object device) {
    MegaPrivateProfileJNI.LoadFromDevice(native_object, device);
  }

  public void loadFromFile(String sFileName) {
    MegaPrivateProfileJNI.LoadFromFile(native_object, sFileName);
  }

  public void removeSection(String sSection) {
    MegaPrivateProfileJNI.RemoveSection(native_object, sSection);
  }

  public void removeKey(String sSection, String sKey) {
    // The key-based name maps onto the native RemoveString entry, and removeString routes here
    // too.
    MegaPrivateProfileJNI.RemoveString(native_object, sSection, sKey);
  }

  public void save() {
    MegaPrivateProfileJNI.Save(native_object);
  }

  public void saveToDevice(Object device) {
    MegaPrivateProfileJNI.SaveToDevice(native_object, device);
  }

  public void saveToFile(String sFileName) {
    MegaPrivateProfileJNI.SaveToFile(native_object, sFileName);
  }

  public Sections getSections() {
    long result = MegaPrivateProfileJNI.Sections(native_object);
    return (result==0)?null:new SectionsProxy(result);
  }
  
  /**
   * @deprecated
   * @see #getKeyValue(String, String)
   */
  public String getString(String sSection, String sKey) {
    return getKeyValue(sSection, sKey);
  }

  /**
   * @deprecated
   * @see #setKeyValue(String, String, String)
   */
  public void setString(String sSection, String sKey, String sValue) {
    setKeyValue(sSection, sKey, sValue);
  }

  /**
   * @deprecated
   * @see #removeKey(String, String)
   */
  public void removeString(String sSection, String sKey) {
    removeKey(sSection, sKey);
  }

  /**
   * @deprecated
   * @see #getSections()
   */
  public Sections sections() {
    return getSections();
  }
}
