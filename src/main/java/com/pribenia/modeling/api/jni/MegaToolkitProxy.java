package com.pribenia.modeling.api.jni;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaFunctionalities;
import com.pribenia.modeling.api.MegaLanguage;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.api.MegaShape;
import com.pribenia.modeling.api.MegaToolkit;

/**
 * Most methods call a typed entry in MegaToolkitJNI. The rest go through invokeFunction with a
 * method name held in a string, which the compiler cannot check.
 */
public class MegaToolkitProxy extends ComObjectProxy implements MegaToolkit
{
	public MegaToolkitProxy(long nativeObj)
	{
		super(nativeObj);
	}
	public java.lang.Object getIDFromString(java.lang.String obj1) 
	{
		return MegaToolkitJNI.GetIDFromString(native_object, obj1);
	}
	public java.lang.String getStringFromID(java.lang.Object obj1) 
	{
		return MegaToolkitJNI.GetStringFromID(native_object, obj1);
	}
	public java.lang.Object createMegaObject(java.lang.Object obj1) 
	{
		long result = MegaToolkitJNI.CreateMegaObject(native_object, obj1);
		// The created object is wrapped as a plain ComObjectProxy, not a typed proxy. A zero
		// handle yields null.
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
	public void setInteractiveMode(java.lang.Object obj1) 
	{
		MegaToolkitJNI.SetInteractiveMode(native_object, obj1);
	}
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
	public java.lang.String getString64FromID(java.lang.Object obj1) 
	{
		return MegaToolkitJNI.GetString64FromID(native_object, obj1);
	}
	public java.lang.String convertRTFToHTML(MegaLanguage obj1, java.lang.String obj2) 
	{
		// could be null if not associated to a language
		long cppObjectLanguage = 0;
		// A null language is sent to native code as handle zero instead of being dereferenced.
		if(obj1 != null) {
			cppObjectLanguage = obj1.Native();
		}
		return MegaToolkitJNI.RTFToHTML(native_object, cppObjectLanguage, obj2);
	}
	public java.lang.String convertAnsiToHTML(MegaLanguage obj1, java.lang.String obj2) 
	{
		// could be null if not associated to a language
		long cppObjectLanguage = 0;
		// Same rule as convertRTFToHTML: a null language becomes handle zero.
		if(obj1 != null) {
			cppObjectLanguage = obj1.Native();
		}
		return MegaToolkitJNI.AnsiToHTML(native_object, cppObjectLanguage, obj2);
	}
	public java.lang.String getWorkstationParameter(java.lang.String obj1, java.lang.String obj2) 
	{
		return MegaToolkitJNI.GetWorkstationParameter(native_object, obj1, obj2);
	}
	public void setWorkstationParameter(java.lang.String obj1, java.lang.String obj2, java.lang.String obj3) 
	{
		MegaToolkitJNI.SetWorkstationParameter(native_object, obj1, obj2, obj3);
	}
	public MegaShape getShape(java.lang.String obj1) 
	{
		long result = MegaToolkitJNI.GetShape(native_object, obj1);
		// A zero handle yields null here and in workstationFunctionalities.
		return result == 0 ? null : new MegaShapeProxy(result);
	}
	public MegaFunctionalities workstationFunctionalities() 
	{
		long result = MegaToolkitJNI.WorkstationFunctionalities(native_object);
		return result == 0 ? null : new MegaFunctionalitiesProxy(result);
	}
	public java.lang.String getHelpKeyFileName(java.lang.String obj1) 
	{
		return MegaToolkitJNI.GetHelpKeyFileName(native_object, obj1);
	}
	public void runHelpFromKey(java.lang.String obj1) 
	{
		MegaToolkitJNI.RunHelpFromKey(native_object, obj1);
	}
	public java.lang.String executeCmd(java.lang.String obj1, java.lang.String obj2) 
	{
		return MegaToolkitJNI.ExecCmd(native_object, obj1, obj2);
	}
	public java.lang.String fieldID(java.lang.Object obj1) 
	{
		return MegaToolkitJNI.FieldID(native_object, obj1);
	}
	public java.lang.String convertHTMLToRTF(java.lang.String obj1) 
	{
		return MegaToolkitJNI.HTMLToRTF(native_object, obj1);
	}
	public java.lang.String convertHTMLToRTFWithOptions(java.lang.String obj1, java.lang.String obj2) 
	{
		// The result of invokeFunction is cast to String. Any other returned type throws
		// ClassCastException at this cast, and the same holds for every cast below.
		return (java.lang.String)invokeFunction("HTMLToRTFWithOptions", obj1, obj2);
	}
	public MegaCOMObject getMegaPropBag() 
	{
		// These casts assume invokeFunction already returns an object of the matching proxy type.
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
	public ComObjectProxy makeMultiThread(MegaObject obj1) 
	{
		return (ComObjectProxy)invokeFunction("MakeMultiThread", obj1);
	}
	public void setThreadMessage(java.lang.String obj1) 
	{
		// The value returned by the late-bound call is discarded.
		invokeFunction("ThreadMessageSet", obj1);
	}
	public java.lang.String convertRTFToAnsi(java.lang.String obj1, MegaObject obj2) 
	{
		return (java.lang.String)invokeFunction("RTFToAnsi", obj1, obj2);
	}
	public ComObjectProxy getHTMLDocument() 
	{
		return (ComObjectProxy)invokeFunction("GetHTMLDocument");
	}
	public java.lang.String getJSONStringify(java.lang.String obj1) 
	{
		return (java.lang.String)invokeFunction("JSONStringify", obj1);
	}
	public boolean sameID(java.lang.Object obj1, java.lang.Object obj2) 
	{
		// IDs are compared on the native side, not with equals on the Java objects.
		return MegaToolkitJNI.SameID(native_object, obj1, obj2);
	}
	public MegaPrivateProfile newPrivateProfile() 
	{
		// This cast succeeds at run time only if ComObjectProxy implements MegaCOMObject. A null
		// result passes through the cast unchanged.
		MegaCOMObject mco = (MegaCOMObject) createMegaObject("MegaPrivateProfile");
		MegaPrivateProfile pp = null;
		// Both a failed creation and a zero handle leave pp null, so null is returned.
		if (mco != null && mco.Native() != 0) {
			// The proxy is built on handle zero and receives the created object's handle only
			// through nativeCast, not through its constructor.
			pp = new MegaPrivateProfileProxy(0);
			((MegaPrivateProfileProxy) pp).nativeCast(mco.Native());
		}
		return pp;
	}
	public java.lang.String convertUTF8ToString(java.lang.String obj1) 
	{
		return (java.lang.String)invokeFunction("UTF8ToString", obj1);
	}
	public java.lang.String convertStringToUTF8(java.lang.String obj1) 
	{
		return (java.lang.String)invokeFunction("StringToUTF8", obj1);
	}
	public java.lang.String convertHtmlToPdf(java.lang.String obj1, java.lang.Object obj2) 
	{
		return (java.lang.String)invokeFunction("HTMLToPDF", obj1, obj2);
	}
	public java.lang.String getProp(java.lang.Object obj1) 
	{
		return (java.lang.String)invokeFunction("GetProp", obj1);
	}
	public java.lang.String toJSONObject(java.lang.String obj1, MegaObject obj2) 
	{
		return (java.lang.String)invokeFunction("ToJSONObject", obj1, obj2);
	}
	public java.lang.String getWinDate() 
	{
		// All locale getters below differ only in the fixed key passed to GetLocaleString, so
		// adding a locale value means adding one more key string.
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
	public ComObjectProxy getCurrencyToolkit() 
	{
		return (ComObjectProxy)invokeFunction("CurrencyToolkit");
	}
	public java.lang.String getDateFormat(java.util.Date obj1, java.lang.String obj2) 
	{
		return (java.lang.String)invokeFunction("GetDateFormat", obj1, obj2);
	}
	public java.lang.String getDateFormat(java.util.Date obj1, java.lang.String obj2, int obj3) 
	{
		// Same late-bound call as the two-argument overload, plus an int, so the native side
		// receives three arguments instead of two.
		return (java.lang.String)invokeFunction("GetDateFormat", obj1, obj2, obj3);
	}
	public java.lang.String getJSONStringSearch(java.lang.String obj1, java.lang.String obj2) 
	{
		return (java.lang.String)invokeFunction("JSONStringSearch", obj1, obj2);
	}
}
