package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * MegaPad Proxy implementation.
 */
public class MegaRootProxy extends MegaObjectProxy implements MegaRoot {
    /**
     * Root operations forward the held native_object to MegaRootJNI. Methods returning objects map
     * a zero handle to null.
     */
    public MegaRootProxy(long pointer) {
        super(pointer);
    }

    /**
     * Allow to commit the current transaction.
     */
    public void megaCommit() {
        MegaRootJNI.MegaCommit(native_object);
    }

    /**
     * Allow to rollback the current transaction.
     */
    public void megaRollback() {
        MegaRootJNI.MegaRollback(native_object);
    }

    /**
     * Enter a specific privilege.
     *
     * @param sPrivileg
     *         the privilege
     *
     * @return the result of the native call
     * @see #leavePrivilege()
     * @see #tryPrivilege(String[])
     * @see MegaRoot#enterPrivilege(String)
     */
    public Object enterPrivilege(String sPrivileg) {
        return MegaRootJNI.getEnterPrivilege(native_object, sPrivileg);
    }

    /**
     * Leave the current privilege.
     *
     * @see #enterPrivilege(String)
     * @see #tryPrivilege(String[])
     * @see MegaRoot#leavePrivilege()
     */
    public void leavePrivilege() {
        MegaRootJNI.LeavePrivilege(native_object);
    }

    /**
     * Enter a specific privilege.
     *
     * @param vsPrivileges
     *         the privilege table
     *
     * @return the result of the native call
     * @see #leavePrivilege()
     * @see #enterPrivilege(String)
     * @see MegaRoot#tryPrivilege(String[])
     */

    public Object tryPrivilege(String[] vsPrivileges) {
        return MegaRootJNI.getTryPrivilege(native_object, vsPrivileges);
    }

    /**
     * Get a native object from an ID.
     *
     * @param idObjects
     *         the ID
     *
     * @return MegaObject the object, or null
     * @see MegaRoot#getObjectFromID(Object)
     */

    public MegaObject getObjectFromID(Object idObjects) {
        long result = MegaRootJNI.getGetObjectFromID(native_object, idObjects);
        // A zero handle means no object for that ID and is returned as null.
        return (result == 0) ? null : new MegaObjectProxy(result);
    }

    /**
     * Put a vba to strOut.
     *
     * @param strOut
     *         the text to be edited
     *
     * @see MegaRoot#print(Object)
     */
    public void print(Object strOut) {
        MegaRootJNI.Print(native_object, strOut);
    }

    /**
     * Get a selection from a stereotype, status or linklist.
     *
     * @param sStereotype
     *         the stereotype (0)
     * @param coParams
     *         the pararmeter
     *
     * @return MegaCollection all objects
     * @see MegaRoot#getSelection(String, Object[])
     */
    public MegaCollection getSelection(String sStereotype, Object... coParams) {
        long result;
        // The native call has a fixed arity of six, so missing parameters are filled with null.
        // For example, two parameters go as (p0, p1, null, null, null, null).
        switch (coParams.length) {
            case 0:
                result = MegaRootJNI.getGetSelection(native_object, sStereotype,null,null,null,null,null,null);
                break;
            case 1:
                result = MegaRootJNI.getGetSelection(native_object, sStereotype,coParams[0],null,null,null,null,null);
                break;
            case 2:
                result = MegaRootJNI.getGetSelection(native_object, sStereotype,coParams[0],coParams[1],null,null,null,null);
                break;
            case 3:
                result = MegaRootJNI.getGetSelection(native_object, sStereotype,coParams[0],coParams[1],coParams[2],null,null,null);
                break;
            case 4:
                result = MegaRootJNI.getGetSelection(native_object, sStereotype,coParams[0],coParams[1],coParams[2],coParams[3],null,null);
                break;
            case 5:
                result = MegaRootJNI.getGetSelection(native_object, sStereotype,coParams[0],coParams[1],coParams[2],coParams[3],coParams[4],null);
                break;
            // Only the first six parameters are passed, and any further ones are ignored.
            default:
                result = MegaRootJNI.getGetSelection(native_object, sStereotype,coParams[0],coParams[1],coParams[2],coParams[3],coParams[4], coParams[5]);
                break;
        }
        
        // A zero handle yields null instead of an empty collection proxy.
        return (result == 0) ? null : new MegaCollectionProxy(result);
    }

    /**
     * Get status to execute this root.
     *
     * @return int
     * @see MegaRoot#getExecutionStatus()
     */
    public int getExecutionStatus() {
        return MegaRootJNI.getGetExecutionStatus(native_object);
    }

    /**
     * Get current environment
     *
     * @return MegaCurrentEnvironment
     * @see MegaRoot#currentEnvironment()
     */
    public MegaCurrentEnvironment currentEnvironment() {
        long result = MegaRootJNI.getCurrentEnvironment(native_object);
        return (result == 0) ? null : new MegaCurrentEnvironmentProxy(result);
    }

    /**
     * Set current to open token
     *
     * @param idToken
     *
     * @see MegaRoot#setOpenToken(String)
     */
    public void setOpenToken(String idToken) {
        MegaRootJNI.SetOpenToken(native_object, idToken);
    }

    /**
     * Set modifier
     *
     * @param idModifier
     *
     * @return true if operation succeed
     * @see MegaRoot#setModifier(Object)
     */
    public boolean setModifier(Object idModifier) {
        return MegaRootJNI.SetModifier(native_object, idModifier);
    }

    /**
     * Get modifier .
     *
     * @return the identifier of the modifier
     * @see MegaRoot#getModifier()
     */
    public Object getModifier() {
        // This has no MegaRootJNI stub and goes through callFunction with the name "GetUpdator".
        return callFunction("GetUpdator");
    }


    /**
     * Check if the script has been closed
     */
    public boolean isClosed() {
        // This returns the native CanClose result, and the deprecated canClose() delegates here.
        return MegaRootJNI.CanClose(native_object);
    }

    /**
     * Closes the script
     */
    public void close() {
        MegaRootJNI.Close(native_object);
    }

    /**
     *  Gets the context object for the given name
     * @param objectName the name of the propoerty
     * @return the context object
     */
    public MegaCOMObject getContextObject (String objectName) {
      long res = MegaRootJNI.ContextObject(native_object, objectName);
      if (res==0) {
          return null;
      }
      else{
          // The handle is wrapped as a generic ComObjectProxy, not as a more specific proxy type.
          return new ComObjectProxy(res);
      }
    }
    
    /**
     * @deprecated 
     * @see #getContextObject(String)
     */
    public MegaCOMObject contextObject (String objectName) {
        return getContextObject (objectName);
    }
    
    /**
     *  Sets the context object for the given name
     * @param objectName the name of the propoerty
     * @param val the value of the property
     */
    public void setContextObject (String objectName, MegaCOMObject val) {
        // Only the raw handle from val.Native() is passed, so a null val throws
        // NullPointerException before the native call.
        MegaRootJNI.SetContextObject(native_object, objectName, val.Native());
    }

    /**
     * @deprecated 
     * @see #setContextObject(String, MegaCOMObject)
     */
    public void contextObject (String objectName, MegaCOMObject val) {
        setContextObject (objectName, val);
    }

    
    /**
     * @deprecated
     * @see #isClosed()
     */
    public boolean canClose() {
        return isClosed();
    }
    
    /**
     * Gets the system root object
     * @return The system root object
     */
    public MegaRoot getSystemRoot(){
        long result = MegaRootJNI.GetSystemRoot(native_object);
        // The system root is wrapped as another MegaRootProxy, so every root operation applies to
        // it as well.
        return (result==0)?null:new MegaRootProxy(result);
    }

    /**
     * Gets the description of the given class name
     * @return The description of the given class name
     */
    public MegaObject getClassDescription(Object className){
        long result = MegaRootJNI.GetClassDescription(native_object, className);
        // A zero handle means the class name was not resolved and is returned as null.
        return (result==0)?null:new MegaObjectProxy(result);
    }

    /**
     * Gets the description of the given collection name
     * @return The description of the given collection name
     */
    public MegaObject getCollectionDescription(Object collectionName){
        long result = MegaRootJNI.GetCollectionDescription(native_object, collectionName);
        return (result==0)?null:new MegaObjectProxy(result);
    }
    
    
    public void test(){
        // The native return value is ignored here.
        MegaRootJNI.test(native_object);
    }
}
