/*
 * Exposes a native toolkit object to Java through two routes. Most methods call a static
 * MegaToolkitJNI method with the inherited native_object handle and return its result as is.
 * Methods that get a handle back map zero to null and otherwise wrap the handle in the proxy class
 * that matches the return type. The remaining methods go through the inherited invokeFunction with
 * a function name and arguments, then cast whatever comes back to the declared type, so a result
 * of another type fails with a ClassCastException at the cast. Apart from that handle, the proxy
 * keeps no state of its own.
 */
package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaFunctionalities;
import com.pribenia.modeling.api.MegaLanguage;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaShape;
import com.pribenia.modeling.api.MegaToolkit;

public class MegaToolkitProxy extends ComObjectProxy implements MegaToolkit
{
	public MegaToolkitProxy(long nativeObj)
	{
		super(nativeObj);
	}
	public java.lang.Object getIDFromString(java.lang.String id) 
	{
		return MegaToolkitJNI.GetIDFromString(native_object, id);
	}
	public java.lang.String getStringFromID(java.lang.Object moid) 
	{
		return MegaToolkitJNI.GetStringFromID(native_object, moid);
	}
	/**
	 * The created object comes back as a generic ComObjectProxy whatever its class, and a zero
	 * handle gives null; newPrivateProfile builds on this and retypes the result.
	 */
	public java.lang.Object createMegaObject(java.lang.Object classIDorName) 
	{
		long result = MegaToolkitJNI.CreateMegaObject(native_object, classIDorName);
		return result == 0 ? null : new ComObjectProxy(result);
	}
	public void setCursorAsHourGlass() 
	{
		MegaToolkitJNI.SetCursorAsHourGlass(native_object);
	}
	public void restoreCursor() 
	{
		MegaToolkitJNI.RestoreCursor(native_object);
	}
	public void setInteractiveMode(java.lang.Object interactiveMode) 
	{
		MegaToolkitJNI.SetInteractiveMode(native_object, interactiveMode);
	}
	/**
	 * This method and lastErrorComment query the native object on each call; the proxy stores no
	 * error state between calls.
	 */
	public int lastErrorCode() 
	{
		return MegaToolkitJNI.LastErrorCode(native_object);
	}
	public java.lang.String lastErrorComment() 
	{
		return MegaToolkitJNI.LastErrorComment(native_object);
	}
	public boolean isDebugMode() 
	{
		return MegaToolkitJNI.IsDebugMode(native_object);
	}
	public boolean isQAMode() 
	{
		return MegaToolkitJNI.IsQAMode(native_object);
	}
	public boolean isTerminalServerMode() 
	{
		return MegaToolkitJNI.IsTerminalServerMode(native_object);
	}
	public java.lang.Object generateID() 
	{
		return MegaToolkitJNI.GenerateID(native_object);
	}
	public java.lang.String getString64FromID(java.lang.Object moid) 
	{
		return MegaToolkitJNI.GetString64FromID(native_object, moid);
	}
	/**
	 * A null language is sent as handle zero instead of calling Native() on it, so no
	 * NullPointerException arises; otherwise the language's own native handle is passed.
	 */
	public java.lang.String convertRTFToHTML(MegaLanguage language, java.lang.String richText) 
	{
		// could be null if not associated to a language
		long cppObjectLanguage = 0;
		if(language != null) {
			cppObjectLanguage = language.Native();
		}
		return MegaToolkitJNI.RTFToHTML(native_object, cppObjectLanguage, richText);
	}
	/**
	 * Handles the language the same way as convertRTFToHTML: null maps to handle zero.
	 */
	public java.lang.String convertAnsiToHTML(MegaLanguage language, java.lang.String ansiText) 
	{
		// could be null if not associated to a language
		long cppObjectLanguage = 0;
		if(language != null) {
			cppObjectLanguage = language.Native();
		}
		return MegaToolkitJNI.AnsiToHTML(native_object, cppObjectLanguage, ansiText);
	}
	public java.lang.String getWorkstationParameter(java.lang.String section, java.lang.String key) 
	{
		return MegaToolkitJNI.GetWorkstationParameter(native_object, section, key);
	}
	public void setWorkstationParameter(java.lang.String section, java.lang.String key, java.lang.String value) 
	{
		MegaToolkitJNI.SetWorkstationParameter(native_object, section, key, value);
	}
	/**
	 * Zero from the native side means no shape and yields null; otherwise the handle is wrapped in
	 * a new MegaShapeProxy on each call.
	 */
	public MegaShape getShape(java.lang.String object) 
	{
		long result = MegaToolkitJNI.GetShape(native_object, object);
		return result == 0 ? null : new MegaShapeProxy(result);
	}
	/**
	 * Each call wraps the returned handle in a fresh MegaFunctionalitiesProxy, or returns null for
	 * zero.
	 */
	public MegaFunctionalities workstationFunctionalities() 
	{
		long result = MegaToolkitJNI.WorkstationFunctionalities(native_object);
		return result == 0 ? null : new MegaFunctionalitiesProxy(result);
	}
	public java.lang.String getHelpKeyFileName(java.lang.String keyWord) 
	{
		return MegaToolkitJNI.GetHelpKeyFileName(native_object, keyWord);
	}
	public void runHelpFromKey(java.lang.String keyWord) 
	{
		MegaToolkitJNI.RunHelpFromKey(native_object, keyWord);
	}
	public java.lang.String executeCmd(java.lang.String command, java.lang.String arguments) 
	{
		return MegaToolkitJNI.ExecCmd(native_object, command, arguments);
	}
	public java.lang.String fieldID(java.lang.Object fieldObject) 
	{
		return MegaToolkitJNI.FieldID(native_object, fieldObject);
	}
	public java.lang.String convertHTMLToRTF(java.lang.String html) 
	{
		return MegaToolkitJNI.HTMLToRTF(native_object, html);
	}
	/**
	 * Unlike convertHTMLToRTF, this goes through invokeFunction by name and casts the result to
	 * String.
	 */
	public java.lang.String convertHTMLToRTFWithOptions(java.lang.String sRTF, java.lang.String sHTMLOptionSet) 
	{
		return (java.lang.String)invokeFunction("HTMLToRTFWithOptions", sRTF, sHTMLOptionSet);
	}
	/**
	 * Each getter from here through getMegaPrivateProfile invokes a named function with no
	 * arguments and casts the returned object to the declared interface.
	 */
	public MegaCOMObject getMegaPropBag() 
	{
		return (MegaCOMObject)invokeFunction("MegaPropBag");
	}
	public MegaCOMObject getMegaDebugMonitor() 
	{
		return (MegaCOMObject)invokeFunction("MegaDebugMonitor");
	}
	public MegaCOMObject getMegaActiveObjectTable() 
	{
		return (MegaCOMObject)invokeFunction("MegaActiveObjectTable");
	}
	public MegaCOMObject getMegaControlerWindow() 
	{
		return (MegaCOMObject)invokeFunction("MegaControlerWindow");
	}
	public MegaPrivateProfile getMegaPrivateProfile() 
	{
		return (MegaPrivateProfile)invokeFunction("MegaPrivateProfile");
	}
	public ComObjectProxy getMegaTextStream() 
	{
		return (ComObjectProxy)invokeFunction("MegaTextStream");
	}
	public ComObjectProxy getMegaMailSender() 
	{
		return (ComObjectProxy)invokeFunction("MegaMailSender");
	}
	/**
	 * The MegaObject argument is passed to invokeFunction as is, and the result is cast to
	 * ComObjectProxy.
	 */
	public ComObjectProxy makeMultiThread(MegaObject megaObject) 
	{
		return (ComObjectProxy)invokeFunction("MakeMultiThread", megaObject);
	}
	/**
	 * Any value returned by the invoked function is discarded.
	 */
	public void setThreadMessage(java.lang.String message) 
	{
		invokeFunction("ThreadMessageSet", message);
	}
	public java.lang.String convertRTFToAnsi(java.lang.String rtfText, MegaObject dataSubarea) 
	{
		return (java.lang.String)invokeFunction("RTFToAnsi", rtfText, dataSubarea);
	}
	public ComObjectProxy getHTMLDocument() 
	{
		return (ComObjectProxy)invokeFunction("GetHTMLDocument");
	}
	public java.lang.String getJSONStringify(java.lang.String jsonString) 
	{
		return (java.lang.String)invokeFunction("JSONStringify", jsonString);
	}
	/**
	 * Compares the two IDs on the native side rather than with Java equals.
	 */
	public boolean sameID(java.lang.Object firstID, java.lang.Object secondID) 
	{
		return MegaToolkitJNI.SameID(native_object, firstID, secondID);
	}
	public MegaPrivateProfile newPrivateProfile() 
	{
		// The result is read through MegaCOMObject so that its native handle is reachable through
		// Native().
		MegaCOMObject mco = (MegaCOMObject) createMegaObject("MegaPrivateProfile");
		MegaPrivateProfile pp = null;
		// A null result or a zero handle leaves pp null, so the method returns null when creation
		// yields nothing. Otherwise a proxy is built with a zero handle and is then given the
		// created object's handle through nativeCast.
		if (mco != null && mco.Native() != 0) {
			pp = new MegaPrivateProfileProxy(0);
			((MegaPrivateProfileProxy) pp).nativeCast(mco.Native());
		}
		return pp;
	}
	public java.lang.String convertUTF8ToString(java.lang.String messageUTF8) 
	{
		return (java.lang.String)invokeFunction("UTF8ToString", messageUTF8);
	}
	public java.lang.String convertStringToUTF8(java.lang.String message) 
	{
		return (java.lang.String)invokeFunction("StringToUTF8", message);
	}
	/**
	 * The Java signature mirrors MegaToolkitJNI.convertHtmlToPdf, but the call is made by the
	 * function name HTMLToPDF through invokeFunction.
	 */
	public java.lang.String convertHtmlToPdf(java.lang.String sHTML, java.lang.Object vMode) 
	{
		return (java.lang.String)invokeFunction("HTMLToPDF", sHTML, vMode);
	}
	public java.lang.String getProp(java.lang.Object p_sPropertyName) 
	{
		return (java.lang.String)invokeFunction("GetProp", p_sPropertyName);
	}
	public java.lang.String toJSONObject(java.lang.String jsonObject, MegaObject propertyDescription) 
	{
		return (java.lang.String)invokeFunction("ToJSONObject", jsonObject, propertyDescription);
	}
	/**
	 * This method and each getter down to getCURRENCYSYMBOL call GetLocaleString with one fixed
	 * key and differ only in that key; the returned object is cast to String.
	 */
	public java.lang.String getWinDate() 
	{
		return (java.lang.String)invokeFunction("GetLocaleString", "WINDATE");
	}
	public java.lang.String getWinTime() 
	{
		return (java.lang.String)invokeFunction("GetLocaleString", "WINTIME");
	}
	public java.lang.String getWinSeparator() 
	{
		return (java.lang.String)invokeFunction("GetLocaleString", "WINSEPARATOR");
	}
	public java.lang.String getWinDateTime() 
	{
		return (java.lang.String)invokeFunction("GetLocaleString", "WINDATETIME");
	}
	public java.lang.String getS1159() 
	{
		return (java.lang.String)invokeFunction("GetLocaleString", "S1159");
	}
	public java.lang.String getS2359() 
	{
		return (java.lang.String)invokeFunction("GetLocaleString", "S2359");
	}
	public java.lang.String getPHPDATE() 
	{
		return (java.lang.String)invokeFunction("GetLocaleString", "PHPDATE");
	}
	public java.lang.String getPHPTIME() 
	{
		return (java.lang.String)invokeFunction("GetLocaleString", "PHPTIME");
	}
	public java.lang.String getPHPSEPARATOR() 
	{
		return (java.lang.String)invokeFunction("GetLocaleString", "PHPSEPARATOR");
	}
	public java.lang.String getPHPDATETIME() 
	{
		return (java.lang.String)invokeFunction("GetLocaleString", "PHPDATETIME");
	}
	public java.lang.String getCURRENCYDECIMALSEPARATOR() 
	{
		return (java.lang.String)invokeFunction("GetLocaleString", "CURRENCYDECIMALSEPARATOR");
	}
	public java.lang.String getCURRENCYDECIMALDIGITS() 
	{
		return (java.lang.String)invokeFunction("GetLocaleString", "CURRENCYDECIMALDIGITS");
	}
	public java.lang.String getCURRENCYGROUPSEPARATOR() 
	{
		return (java.lang.String)invokeFunction("GetLocaleString", "CURRENCYGROUPSEPARATOR");
	}
	public java.lang.String getCURRENCYGROUPSIZES() 
	{
		return (java.lang.String)invokeFunction("GetLocaleString", "CURRENCYGROUPSIZES");
	}
	public java.lang.String getCURRENCYPOSITIVEPATTERN() 
	{
		return (java.lang.String)invokeFunction("GetLocaleString", "CURRENCYPOSITIVEPATTERN");
	}
	public java.lang.String getCURRENCYNEGATIVEPATTERN() 
	{
		return (java.lang.String)invokeFunction("GetLocaleString", "CURRENCYNEGATIVEPATTERN");
	}
	public java.lang.String getCURRENCYSYMBOL() 
	{
		return (java.lang.String)invokeFunction("GetLocaleString", "CURRENCYSYMBOL");
	}
	/**
	 * Invokes a named function with no arguments and casts its result to ComObjectProxy.
	 */
	public ComObjectProxy getCurrencyToolkit() 
	{
		return (ComObjectProxy)invokeFunction("CurrencyToolkit");
	}
	/**
	 * Passes the Date and the format string as they are; the three-argument overload adds the
	 * integer nIsFmtDefined as a third argument to the same function.
	 */
	public java.lang.String getDateFormat(java.util.Date date, java.lang.String format) 
	{
		return (java.lang.String)invokeFunction("GetDateFormat", date, format);
	}
	public java.lang.String getDateFormat(java.util.Date date, java.lang.String format, int nIsFmtDefined) 
	{
		return (java.lang.String)invokeFunction("GetDateFormat", date, format, nIsFmtDefined);
	}
	/**
	 * Sends both strings to the JSONStringSearch function and casts its result to String.
	 */
	public java.lang.String getJSONStringSearch(java.lang.String jsonString, java.lang.String search) 
	{
		return (java.lang.String)invokeFunction("JSONStringSearch", jsonString, search);
	}
}
