/*
 * Declares the native entry points behind MegaToolkitProxy as static methods whose bodies live in
 * a native library. Every method takes the handle of the receiving native object as its first
 * argument. The methods that return long hand back a handle to another native object, which the
 * proxy treats as absent when it is zero and otherwise wraps in a proxy class. The other methods
 * return plain Java values or objects directly.
 */
package com.pribenia.modeling.api.jni;

public class MegaToolkitJNI {
	public native static java.lang.Object GetIDFromString(long megaCOMObject, java.lang.String id);
	public native static java.lang.String GetStringFromID(long megaCOMObject, java.lang.Object moid);
	/**
	 * Returns a native handle for the created object, or zero when nothing is created, which is
	 * how MegaToolkitProxy.createMegaObject reads it.
	 */
	public native static long CreateMegaObject(long megaCOMObject, java.lang.Object classIDorName);
	public native static void SetCursorAsHourGlass(long megaCOMObject);
	public native static void RestoreCursor(long megaCOMObject);
	public native static void SetInteractiveMode(long megaCOMObject, java.lang.Object interactiveMode);
	public native static int LastErrorCode(long megaCOMObject);
	public native static java.lang.String LastErrorComment(long megaCOMObject);
	public native static boolean IsDebugMode(long megaCOMObject);
	public native static boolean IsQAMode(long megaCOMObject);
	public native static boolean IsTerminalServerMode(long megaCOMObject);
	public native static java.lang.Object GenerateID(long megaCOMObject);
	public native static java.lang.String GetString64FromID(long megaCOMObject, java.lang.Object moid);
	/**
	 * The language argument is itself a native handle; MegaToolkitProxy passes zero when no
	 * MegaLanguage is given, and AnsiToHTML takes it the same way.
	 */
	public native static java.lang.String RTFToHTML(long megaCOMObject, long language, java.lang.String richText);
	public native static java.lang.String AnsiToHTML(long megaCOMObject, long language, java.lang.String ansiText);
	public native static java.lang.String GetWorkstationParameter(long megaCOMObject, java.lang.String section, java.lang.String key);
	public native static void SetWorkstationParameter(long megaCOMObject, java.lang.String section, java.lang.String key, java.lang.String value);
	/**
	 * Returns a handle that MegaToolkitProxy wraps as a MegaShapeProxy, or zero for none.
	 */
	public native static long GetShape(long megaCOMObject, java.lang.String object);
	/**
	 * Returns a handle wrapped as a MegaFunctionalitiesProxy, with zero meaning none.
	 */
	public native static long WorkstationFunctionalities(long megaCOMObject);
	public native static java.lang.String GetHelpKeyFileName(long megaCOMObject, java.lang.String keyWord);
	public native static void RunHelpFromKey(long megaCOMObject, java.lang.String keyWord);
	public native static java.lang.String HTMLToRTF(long megaCOMObject, java.lang.String html);
	public native static boolean SameID(long megaCOMObject, java.lang.Object firstID, java.lang.Object secondID);
	public native static java.lang.String FieldID(long megaCOMObject, java.lang.Object fieldObject);
	public native static java.lang.String ExecCmd(long megaCOMObject, java.lang.String command, java.lang.String arguments);
	public native static java.lang.String convertUTF8ToString(long megaCOMObject, java.lang.String messageUTF8);
	public native static java.lang.String convertStringToUTF8(long megaCOMObject, java.lang.String message);
	public native static java.lang.String convertHtmlToPdf(long megaCOMObject, java.lang.String sHTML, java.lang.Object vMode);
	public native static java.lang.String HTMLToRTFWithOptions(long megaCOMObject, java.lang.String sRTF, java.lang.Object sHTMLOptionSet);
}
