/*
 * Presents a native profile object as MegaProfile. Name and ID come straight from MegaProfileJNI.
 * The functionalities and users getters receive a handle and wrap it in the matching proxy, or
 * return null when the handle is zero. The unprefixed deprecated methods only delegate to the
 * getters.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaFunctionalities;
import com.pribenia.modeling.api.MegaProfile;
import com.pribenia.modeling.api.MegaUsers;

public class MegaProfileProxy extends ComObjectProxy implements MegaProfile {
    /**
     * JNI Constructor
     */
  public MegaProfileProxy (long pointer) {
    super (pointer);
}
  
  public String getName () {
    return MegaProfileJNI.getName (this.native_object);
  }
  
  public Object getID () {
    return MegaProfileJNI.getObjectID (this.native_object);
  }
  
  public MegaFunctionalities getFunctionalities () {
    long result = MegaProfileJNI.Functionalities (this.native_object);
    return (result==0)?null:new MegaFunctionalitiesProxy (result);
  }
  
  public MegaUsers getUsers () {
    long result = MegaProfileJNI.Users (this.native_object);
    return (result==0)?null:new MegaUsersProxy (result);
  }
  
  /**
   * @deprecated
   * @see #getName()
   */
  public String name () {
    return getName ();
  }
  
  /**
   * @deprecated
   * @see #getID()
   */
  public Object objectID () {
    return getID ();
  }
  
  /**
   * @deprecated
   * @see #getFunctionalities()
   */
  public MegaFunctionalities functionalities () {
    return getFunctionalities ();
  }
  
  /**
   * @deprecated
   * @see #getUsers()
   */
  public MegaUsers users () {
    return getUsers ();
  }
  
  public String getProp() {
    // Unlike the other getters, this reads the GetProp property through the generic
    // invokePropertyGet path and casts the result to String.
    return (String) invokePropertyGet ("GetProp");
  }
  
  
}
