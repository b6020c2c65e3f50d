/*
 * Exposes the session environment to Java by forwarding each interface call to a native object
 * whose handle sits in the inherited native_object field. Most calls go through static methods of
 * MegaCurrentEnvironmentJNI that take that handle first. The rest pass a member name and arguments
 * to the inherited invokeFunction, invokePropertyGet or invokeMethod and cast the returned Object.
 * When a JNI call yields another native object it comes back as a long handle, which is wrapped in
 * a new proxy of the matching type, with 0 mapped to null. Deprecated accessors delegate to their
 * get-prefixed counterparts, so both names reach the same native call.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCurrency;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaLanguage;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaSite;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.modeling.api.util.MegaRepository;
import com.pribenia.modeling.api.util.MegaResources;
import com.pribenia.modeling.api.util.MegaPalette;
import com.pribenia.modeling.api.util.MegaSynchronization;

import java.util.Date;

public class MegaCurrentEnvironmentProxy extends ComObjectProxy implements MegaCurrentEnvironment{

	/**
	 * The handle is stored by the superclass and used unchanged by every later call; this class
	 * adds no state of its own.
	 */
	public MegaCurrentEnvironmentProxy(long nativeObject) {
		super(nativeObject);
	}

	@Override
	public Object getCurrentLanguageID() {
		return com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.getGetCurrentLanguageID(native_object);
	}
	@Override
	public String getCurrentLanguageName() {
		return com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.getGetCurrentLanguageName(native_object);
	}
	
	@Override
	public Object getMacro(String name) {
		long result = com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.getGetMacro(native_object,name);
		if(result == 0) {
			return null;
		}
		return new ComObjectProxy(result);
	
	}
	
	@Override
	public MegaRoot getRoot(String name) {
		// A non-zero handle becomes a new MegaRootProxy on each call, so two calls with the same
		// name give two distinct Java objects.
		long result = com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.getGetRoot(native_object,name);
		if(result == 0) {
			return null;
		}
		return new MegaRootProxy(result);
		
	}
	
	@Override
	public String getUserPath() {
		return com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.getUserPath(native_object);
	}
	
	@Override
	public String getWorkingPath() {
		return com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.getWorkingPath(native_object);
	}
	
	@Override
	public String getPath() {
		return com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.getPath(native_object);
	}
	
	@Override
	public String getEnvironmentWorkingPath() {
		return com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.getEnvironmentWorkingPath(native_object);
	}
	
	@Override
	public String getMegaUserPath() {
		return com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.getMegaUserPath(native_object);
	}
	
	@Override
	public String getEnvironmentPath() {
		return com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.getEnvironmentPath(native_object);
	}
	
	/**
	 * Delegates to the two-argument overload with an empty string as OLDValue, so both forms end
	 * in the same native call.
	 */
	@Override
	public String getMegaFilePath(String fileName) {
		return getMegaFilePath(fileName, "");
	}
	
	@Override
	public String getMegaFilePath(String fileName, Object OLDValue) {
		return com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.getGetMegaFilePath(native_object,fileName, OLDValue);
	}
	
	@Override
	public MegaLanguage getCurrentLanguage() {
		long result = com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.getGetCurrentLanguage(native_object);
		if(result == 0)
			return null;
		return new MegaLanguageProxy(result);
	}
	
	@Override
	public void setCurrentLanguage(Object language) {
		com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.SetCurrentLanguage(native_object,language);
		
	}
	
	@Override
	public void setOpenToken(String token) {
		com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.SetOpenToken(native_object,token);
		
	}
	
	@Override
	public Object getCurrentUserID() {
		// The user, profile and role IDs come back as plain Object values from JNI, while the
		// NumID variants further down come back as Double through property dispatch.
		return com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.getGetCurrentUserID(native_object);
	}
	
	@Override
	public MegaToolkit toolkit() {
		long result = com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.Toolkit(native_object);
		if(result == 0)
			return null;
		return new MegaToolkitProxy(result);
		
	}
	
	@Override
	public MegaLanguage getDatabaseLanguage() {
		long result = com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.getGetDatabaseLanguage(native_object);
		if(result == 0)
			return null;
		return new MegaLanguageProxy(result);
	}
	
	@Override
	public MegaLanguage getSystemLanguage() {
		long result = com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.getGetSystemLanguage(native_object);
		if(result == 0) {
			return null;
		}
		return new MegaLanguageProxy(result);
	}
	
	@Override
	public boolean isSessionOpen() {
		return com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.getIsSessionOpen( native_object);
	}
	
	@Override
	public Object getCurrentProfileID() {
		return com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.getGetCurrentProfileID( native_object);
	}
	
	@Override
	public Object getCurrentRoleID() {
		return com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.getGetCurrentRoleID( native_object);
	}
	
	@Override
	public String getUserParameter(String section, String value) {
		return com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.GetUserParameter(native_object,section,value);
	}
	
	@Override
	public String getUserOption(String section, String value) {
		return com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.GetUserOption(native_object,section,value);
	}
	
	@Override
	public void setUserParameter(String section, String option, String value) {
		com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.SetUserParameter(native_object,section,option,value);
		
	}
	
	/**
	 * Passes an empty string as dbName to the three-argument overload.
	 */
	@Override
	public MegaRoot openBase(Object logBaseName, Object pass) {
		return openBase( logBaseName,  pass, "");
	}
	
	@Override
	public MegaRoot openBase(Object logBaseName, Object pass, String dbName) {
		// A handle of 0 means the native open produced no root; it is returned as null instead of
		// a proxy around 0, so callers must null-check before use.
		long result = com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.getOpenBase(native_object,logBaseName,pass,dbName);
		if(result == 0) {
			return null;
		}
		return new MegaRootProxy(result);
	}
	
	/**
	 * Same native call and wrapping as getSite below; each call builds a fresh MegaSiteProxy.
	 */
	@Override
	public MegaSite site() {
		long result = com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.getSite(native_object);
		if(result == 0) {
			return null;
		}
		return new MegaSiteProxy(result);
	}
	
	@Override
	public void enterBatchUpdate() {
		com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.EnterBatchUpdate(native_object);
	}
	
	@Override
	public void leaveBatchUpdate() {
		com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.LeaveBatchUpdate(native_object);
	}
	
	@Override
	public Date getConnectionTime() {
		return com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.ConnectionTime(native_object);
	}
	
	@Override
	public MegaLanguage getCompilationLanguage() {
		long result = com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.GetCompilationLanguage(native_object);
		if(result == 0)
			return null;
		return new MegaLanguageProxy(result);
	}
	
	@Override
	public boolean isCompiled() {
		return com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.IsCompiled(native_object);
	}
	
	@Override
	public boolean isConfidentialityEnabled() {
		return com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.IsConfidentialityEnabled(native_object);
	}
	
	@Override
	public boolean isConfidentialityActive() {
		return com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.IsConfidentialityActive(native_object);
	}
	
	@Override
	public boolean isAvailable(Object langId) {
		return com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.IsAvailable(native_object,langId);
	}
	
	@Override
	public MegaResources resources() {
		return new MegaResources(this);
	}
	
	@Override
	public MegaSynchronization AsynchronousRun(Object langId, String name, String parms, MegaSynchronization sync) {

		// The caller's sync object is passed through as a dispatch argument, and the returned COM
		// object is wrapped in a new MegaSynchronization.
		return new MegaSynchronization((MegaCOMObject)invokeFunction("AsynchronousRun", langId, name, parms,sync));

	}

	@Override
	public MegaPalette getCurrentPaletteColors(String paletteTypeID) {
		return new MegaPalette((MegaCOMObject)invokeFunction("GetCurrentPaletteColors", paletteTypeID));
	}
	
	@Override
	@Deprecated
	public String userPath() {
		
		return getUserPath();
	}
	
	@Override
	@Deprecated
	public String workingPath() {
		return getWorkingPath();
	}
	
	@Override
	@Deprecated
	public String path() {
		return getPath();
		
	}
	
	@Override
	@Deprecated
	public String environmentWorkingPath() {
		return getEnvironmentWorkingPath();
	}
	
	@Override
	@Deprecated
	public String megaUserPath() {
		return getMegaUserPath();
		
	}
	@Override
	@Deprecated
	public String environmentPath() {
		return getEnvironmentPath();
	}
	
	@Override
	@Deprecated
	public Date connectionTime() {
		return getConnectionTime();
	}
	
	@Override
	public MegaSite getSite() {
		long result = com.pribenia.modeling.api.jni.MegaCurrentEnvironmentJNI.getSite(native_object);
		if(result == 0) {
			return null;
		}
		return new MegaSiteProxy(result);
	}
	
	@Override	public MegaCOMObject getResources(){
		return (MegaCOMObject)invokeFunction("Resources");
	}
	@Override	public boolean isVisibleLevel(String name){
		// The dispatch result is cast to Boolean and auto-unboxed, so a null result throws
		// NullPointerException; the other boolean and int getters here behave the same way.
		return (Boolean)invokeFunction("IsVisibleLevel", name);
	}
	@Override	public boolean isWindowsMode(){
		return (Boolean)invokeFunction("IsWindowsMode");
	}
	@Override	public String getActualFile(String folder, Object fileName){
		return (String)invokeFunction("GetActualFile", folder, fileName);
	}
	@Override	public String isActualFileExists(String folder, Object fileName){
		// Despite the is-prefix, this returns the native ActualFileExists result cast to String
		// rather than a boolean.
		return (String)invokeFunction("ActualFileExists", folder, fileName);
	}
	@Override	public MegaCOMObject getContext(){
		return (MegaCOMObject)invokePropertyGet("Context");
	}
	@Override	public Double getCurrentLanguageNumID(){
		return (Double)invokePropertyGet("GetCurrentLanguageNumID");
	}
	@Override	public Double getCurrentUserNumID(){
		return (Double)invokePropertyGet("GetCurrentUserNumID");
	}
	@Override	public Double getCurrentProfileNumID(){
		return (Double)invokePropertyGet("GetCurrentProfileNumID");
	}
	@Override	public String getCurrentLibrary(){
		return (String)invokePropertyGet("CurrentLibrary");
	}
	@Override	public MegaCOMObject createObject(Object objectValue, String objectType){
		// Goes through property-get dispatch, passing both arguments, rather than a function call.
		return (MegaCOMObject)invokePropertyGet("CreateObject", objectValue, objectType);
	}
	@Override	public MegaCOMObject getDesktopContext(Object... params){
		return (MegaCOMObject)invokePropertyGet("DesktopContext", params);
	}
	@Override	public void refreshContext(){
		invokeMethod("RefreshContext");
	}
	@Override	public MegaCollectionProxy getObjectFilters(){
		return (MegaCollectionProxy)invokeFunction("ObjectFilters");
	}
	@Override	public MegaCollectionProxy getAssociationFilters(){
		return (MegaCollectionProxy)invokeFunction("AssociationFilters");
	}
	@Override	public MegaCOMObject monitor(Object monitorValue){
		return (MegaCOMObject)invokeFunction("Monitor", monitorValue);
	}
	@Override	public String getStorageType(){
		return (String)invokeFunction("StorageType");
	}
	@Override	public int getTranstateOrigin(){
		// Unboxed from Integer, so the native value must arrive as an Integer; a Double or null
		// would throw on the cast or unboxing.
		return (Integer)invokeFunction("TranstateOrigin");
	}
	@Override	public void metamodelDiscard(){
		invokeMethod("MetamodelDiscard");
	}
	@Override	public void metamodelDiscover(){
		invokeMethod("MetamodelDiscover");
	}
	@Override	public boolean isReadOnlySession(){
		return (Boolean)invokeFunction("IsReadOnlySession");
	}
	@Override	public void setAsContext(){
		invokeMethod("SetAsContext");
	}
	@Override	public MegaCurrency getCurrency(){
		// The dispatch result must be a ComObjectProxy; its native handle decides the outcome. A
		// handle of 0 returns null, while any other handle, say 42, is bound into a new
		// MegaCurrencyProxy.
		ComObjectProxy dispatchResult = (ComObjectProxy) invokeFunction("Currency");
		MegaCurrencyProxy currency = null;
		if(dispatchResult.Native() != 0) {
			// The currency proxy starts on handle 0 and is then bound to the dispatched handle
			// through nativeCast, not built with that handle directly.
			currency = new MegaCurrencyProxy(0);
			currency.nativeCast(dispatchResult.Native());
		}
		return currency;
	}
	@Override	public void setCurrentCurrency(Object curr){
		invokeMethod("SetCurrentCurrency", curr);
	}
	@Override	public MegaCOMObject currentProject(){
		return (MegaCOMObject)invokeFunction("CurrentProject");
	}
	@Override	public MegaCOMObject currentProjectStep(){
		return (MegaCOMObject)invokeFunction("CurrentProjectStep");
	}
	@Override	public MegaCOMObject currentArchitecture(){
		return (MegaCOMObject)invokeFunction("CurrentArchitecture");
	}
	@Override	public MegaCOMObject currentArchitectureView(){
		return (MegaCOMObject)invokeFunction("CurrentArchitectureView");
	}
	@Override	public MegaObject currentSharedWorkArea(){
		return (MegaObject)invokeFunction("CurrentSharedWorkArea");
	}
	@Override	public boolean megaNtfQuerySend(String notifier, Object body){
		return (Boolean)invokeFunction("MegaNtfQuerySend", notifier, body);
	}
	@Override	public void megaNtfSend(String notifier, Object body){
		invokeMethod("MegaNtfSend", notifier, body);
	}
	@Override	public Date getCurrentSnapshotDate(){
		// Both overloads dispatch the same member name: this one casts the result to Date, while
		// the overload below passes the repository's toString value and casts the result to
		// String.
		return (Date)invokeFunction("getCurrentSnapshotDate");
	}
	@Override	public String getCurrentSnapshotDate(MegaRepository repository){
		return (String)invokeFunction("getCurrentSnapshotDate", repository.toString());
	}
	@Override	public boolean createSemaphore(String semaphoreName, String entityServer, String wms){
		// The boolean comes from the native CreateSemaphore; destroySemaphore below takes only the
		// name, so the same name must be used to release it.
		return (Boolean)invokeFunction("CreateSemaphore", semaphoreName, entityServer, wms);
	}
	@Override	public void destroySemaphore(String semaphoreName){
		invokeMethod("DestroySemaphore", semaphoreName);
	}
	@Override	public int undoCollectionStart(String undoName){
		// The returned nesting level is what undoCollectionStop expects, and it is passed back
		// unchanged to the native UndoCollectionStop.
		return (Integer)invokeFunction("UndoCollectionStart", undoName);
	}
	@Override	public void undoCollectionStop(int nestingLevel){
		invokeMethod("UndoCollectionStop", nestingLevel);
	}
	@Override	public void undoQueueReset(){
		invokeMethod("UndoQueueReset");
	}
}
