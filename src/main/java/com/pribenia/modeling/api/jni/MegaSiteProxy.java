/*
 * Presents a native site object as MegaSite through two routes. Most getters call a dedicated
 * static method in MegaSiteJNI with the inherited native_object handle; those that receive a
 * handle wrap it in the matching proxy, or return null when it is zero. The getters from
 * getRunningObjects onward instead read named properties through the generic invokePropertyGet and
 * cast the result, which ties each one to the type the native side returns. The unprefixed
 * deprecated methods only delegate to the getters, so behaviour changes belong in the getters.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaEnvironments;
import com.pribenia.modeling.api.MegaFunctionalities;
import com.pribenia.modeling.api.MegaLanguage;
import com.pribenia.modeling.api.MegaProducts;
import com.pribenia.modeling.api.MegaSite;
import com.pribenia.modeling.api.MegaToolkit;

/**
 * Proxy implementation for the MegaSite object
 */
public class MegaSiteProxy extends ComObjectProxy implements MegaSite {
  
  /**
   * JNI Constructor
   * @param pointer the pointer
   */
  public MegaSiteProxy (long pointer) {
    super (pointer);
  }
  
  public String getCompanyName () {
    return MegaSiteJNI.CompanyName (this.native_object);
  }
  
  public String getConfigurationPath () {
    return MegaSiteJNI.ConfigurationPath (this.native_object);
  }
  
  public MegaEnvironments getEnvironments () {
    // A zero handle means no environments collection came back. The same zero-to-null rule repeats
    // for functionalities, language, version information and toolkit.
    long envir = MegaSiteJNI.Environments (this.native_object);
    if (envir == 0) {
      return null;
    }
    return new MegaEnvironmentsProxy (envir);
  }
  
  public String getExeFilePath () {
    return MegaSiteJNI.ExeFilePath (this.native_object);
  }
  
  public MegaFunctionalities getFunctionalities () {
    // Reuses the variable name envir from getEnvironments, but the value here is the
    // functionalities handle, wrapped in the same proxy type that MegaProfileProxy uses.
    long envir = MegaSiteJNI.Functionalities (this.native_object);
    if (envir == 0) {
      return null;
    }
    return new MegaFunctionalitiesProxy (envir);
  }
  
  public String getHostComputerID () {
    return MegaSiteJNI.HostComputerID (this.native_object);
  }
  
  public String getHostComputerName () {
    return MegaSiteJNI.HostComputerName (this.native_object);
  }
  
  public String getInstallationPath () {
    return MegaSiteJNI.InstallationPath (this.native_object);
  }
  
  public MegaLanguage getLanguage () {
    long envir = MegaSiteJNI.Language (this.native_object);
    if (envir == 0) {
      return null;
    }
    return new MegaLanguageProxy (envir);
  }
  
  public String getLocalApplicationDataPath () {
    return MegaSiteJNI.LocalApplicationDataPath (this.native_object);
  }
  
  public String getPath () {
    return MegaSiteJNI.Path (this.native_object);
  }
  
  public String getProfileFileName () {
    return MegaSiteJNI.ProfileFileName (this.native_object);
  }
  
  public String getStandardPath () {
    return MegaSiteJNI.StandardPath (this.native_object);
  }
  
  public String getUserName () {
    // Backed by the native Name call, so the user name is whatever the site reports as its name;
    // name() returns the same value.
    return MegaSiteJNI.Name (this.native_object);
  }
  
  public String getUserPath () {
    return MegaSiteJNI.UserPath (this.native_object);
  }
  
  public VersionInformation getVersionInformation () {
    long envir = MegaSiteJNI.VersionInformation (this.native_object);
    if (envir == 0) {
      return null;
    }
    return new MegaVersionInformationProxy (envir);
  }
  
  public String getWorkStationConfigurationFileName () {
    return MegaSiteJNI.WorkStationConfigurationFileName (this.native_object);
  }
  
  public String getProcessID () {
    return MegaSiteJNI.ProcessID (this.native_object);
  }
  
  public String getProductName (int alone) {
    // The int is passed unchanged to the native ProductName call; productName(int) routes through
    // here.
    return MegaSiteJNI.ProductName (this.native_object, alone);
  }
  
  public boolean isAvailable (Object name) {
    // Passes the name object straight to the native IsAvailable call and returns its answer; the
    // Java side does no checking.
    return MegaSiteJNI.IsAvailable (this.native_object, name);
  }

  /**
   * Unlike its neighbours, this accessor has no get prefix and no deprecated alias.
   */
  public MegaToolkit toolkit(){
    long toolkit = MegaSiteJNI.Toolkit(this.native_object);
    if (toolkit==0){
      return null;
    }
    return new MegaToolkitProxy(toolkit);
  }

    
    /**
     * @deprecated
     * @see #getUserName()
     */
    public String name(){
      return getUserName();
    }
	
	 /**
     * @deprecated
     * @see #getCompanyName()
     */
    public String companyName(){
      return getCompanyName();
    }
    
	 /**
     * @deprecated
     * @see #getPath()
     */
    public String path(){
      return getPath();
    }
    
	 /**
     * @deprecated
     * @see #getInstallationPath()
     */
    public String installationPath(){
      return getInstallationPath();
    }
    
	 /**
     * @deprecated
     * @see #getExeFilePath()
     */
    public String exeFilePath(){
      return getExeFilePath();
    }
    
	 /**
     * @deprecated
     * @see #getConfigurationPath()
     */
    public String configurationPath(){
      return getConfigurationPath();
    }
    
    /**
     * @deprecated
     * @see #getStandardPath()
     */
    public String standardPath() {
      return getStandardPath();
    }
    
    /**
     * @deprecated
     * @see #getUserPath()
     */
    public String userPath(){
      return getUserPath();
    }
	 
    /**
     * @deprecated
     * @see #getLocalApplicationDataPath()
     */
    public String localApplicationDataPath(){
      return getLocalApplicationDataPath();
    }
	 
    /**
     * @deprecated
     * @see #getProfileFileName()
     */
    public String profileFileName(){
      return getProfileFileName();
    }
	
	 /**
     * @deprecated
     * @see #getWorkStationConfigurationFileName()
     */
    public String workStationConfigurationFileName(){
      return getWorkStationConfigurationFileName();
    }
    
	 /**
     * @deprecated
     * @see #getEnvironments()
     */
    public MegaEnvironments environments(){
      return getEnvironments();
    }

	 /**
     * @deprecated
     * @see #getFunctionalities()
     */
    public MegaFunctionalities functionalities(){
      return getFunctionalities();
    }

	 /**
     * @deprecated
     * @see #getLanguage()
     */
    public MegaLanguage language(){
      return getLanguage();
    }
	

	 /**
     * @deprecated
     * @see #getVersionInformation()
     */
    public  VersionInformation versionInformation(){
      return getVersionInformation();
    }
	

	 /**
     * @deprecated
     * @see #getHostComputerID()
     */
    public String hostComputerID(){
      return getHostComputerID();
    }
	

	 /**
     * @deprecated
     * @see #getHostComputerName()
     */
    public String hostComputerName(){
      return getHostComputerName();
    }
	
    
	 /**
     * @deprecated
     * @see #getProcessID()
     */
    public String processID(){
      return getProcessID();
    }

	 /**
     * @deprecated
     * @see #getProductName(int)
     */
    public String productName(int alone){
      return getProductName(alone);
    }

    public String getSKeyValidate() {
      return MegaSiteJNI.getSKeyValidate(this.native_object);
    }
    
  public MegaCOMObject getRunningObjects () {
    // The property result is cast straight to MegaCOMObject, so the native reply must be a COM
    // object wrapper or null. getDebug and getNet follow the same pattern with the DEBUG and Net
    // names.
    return (MegaCOMObject) this.invokePropertyGet ("RunningObjects");
  }
  
  public MegaCOMObject getDebug () {
    return (MegaCOMObject) this.invokePropertyGet ("DEBUG");
  }
    
  public MegaCOMObject getNet () {
    return (MegaCOMObject) this.invokePropertyGet ("Net");
  }
  
  public boolean getJScriptMode () {
    // The property value is unboxed from Boolean, so a null or non-Boolean reply raises an
    // exception here rather than returning false; getDebugJava behaves the same.
    return ((Boolean) this.invokePropertyGet ("JScriptMode")).booleanValue ();
  }
  
  public boolean getDebugJava () {
    return ((Boolean) this.invokePropertyGet ("DEBUGJAVA")).booleanValue ();
  }
  
  public MegaProducts getProducts () {
    // Products arrives as a generic COM wrapper rather than a raw handle, unlike the JNI-backed
    // collection getters above.
    MegaCOMObject pkgs = (MegaCOMObject) this.invokePropertyGet ("Products");
    MegaProductsProxy received = null;
    if (pkgs.Native () != 0) {
      // The proxy starts with a zero handle and takes the real handle through nativeCast. When the
      // wrapper's handle is zero, received stays null.
      received = new MegaProductsProxy (0);
      received.nativeCast (pkgs.Native ());
    }
    return received;
  }
  
  public String getSystemInformations () {
    // Cast to String, so a null property comes back as null, while a non-String reply throws
    // ClassCastException.
    return (String) this.invokePropertyGet ("SystemInformations");
  }
  
  public Integer getThreadDispatchMegaIDMode () {
    // Returns the boxed Integer without unboxing, so a null property value reaches the caller
    // unchanged.
    return ((Integer) this.invokePropertyGet ("ThreadDispatchMegaIDMode"));
  }
}
