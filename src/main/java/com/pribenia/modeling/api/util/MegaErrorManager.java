package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaSite;

/**
 * 
 * The Internal ErrorManager
 * 
 *
 */
public class MegaErrorManager {

	/**
	 * Wraps the site's Debug object; every method below forwards to it by member name.
	 */
	public MegaCOMObject basedObj;

	/**
	 * Each factory call builds a new wrapper. The overloads walk from object to root, then to
	 * environment, then to site.
	 */
	static public MegaErrorManager getErrorManager(MegaSite site) {
		return new MegaErrorManager(site);
	}

	static public MegaErrorManager getErrorManager(
			MegaCurrentEnvironment context) {
		return getErrorManager(context.site());
	}

	static public MegaErrorManager getErrorManager(MegaRoot root) {
		return getErrorManager(root.currentEnvironment());
	}

	static public MegaErrorManager getErrorManager(MegaObject object) {
		return getErrorManager(object.getRoot());
	}

	public MegaErrorManager(MegaCOMObject obj) {
		basedObj = obj;
	}

	public MegaErrorManager(MegaSite site) {
		// Throws ClassCastException if the Debug property is not a MegaCOMObject.
		basedObj = (MegaCOMObject) site.invokePropertyGet("Debug");
	}

	/**
	 * add the specified message in the MEGA session log file
	 * 
	 * @param message
	 * 
	 */
	public void logWrite(String message) {
		basedObj.invokeMethod("LogWrite", new Object[] { message });
	}

	/**
	 * raise the specified message as an Error
	 * 
	 * @param message
	 * 
	 */
	public void errWrite(String message) {
		basedObj.invokeMethod("ErrWrite", new Object[] { message });
	}

	/**
	 * report an exception
	 * 
	 * @param e
	 */
	public void exceptionReport(Throwable e) {
		// Defaults to SYSTEM; only a MegaException supplies its own mode.
		MegaException.Mode mode = MegaException.Mode.SYSTEM;
		String message = e.toString();
		StringBuilder sb = new StringBuilder();

		// Lists only e's own frames, not its causes. One frame gives "<<<Java Stack Trace Begin",
		// "com.x.A.run(42)" and ">>>Java Stack Trace End" on CRLF-separated lines. An empty trace
		// gives just the two markers.
		sb.append("<<<Java Stack Trace Begin");
		for (StackTraceElement stackelt : e.getStackTrace()) {
			sb.append("\r\n");
			sb.append(stackelt.getClassName());
			sb.append(".");
			sb.append(stackelt.getMethodName());
			sb.append("(");
			// This is negative when the line is unknown or the frame is native.
			sb.append(stackelt.getLineNumber());
			sb.append(")");
		}
		sb.append("\r\n");
		sb.append(">>>Java Stack Trace End");

		String traceMessage = sb.toString();
		if (MegaException.class.isInstance(e)) {
			MegaException excp = (MegaException) e;
			mode = excp.getMode();
		}

		int flags = mode.getModeId();

		basedObj.invokeMethod("ExceptionReport", new Object[] { message,
				traceMessage, flags });
	}

	/**
	 * Error count
	 * 
	 * @return
	 */
	public int errorCount() {
		// Unboxing throws NullPointerException if the property comes back null; the same holds for
		// globalErrorCount.
		return (Integer) basedObj.invokePropertyGet("ErrorCount");
	}

	/**
	 * Global Error count
	 * 
	 * @return
	 */
	public int globalErrorCount() {
		return (Integer) basedObj.invokePropertyGet("GlobalErrorCount");
	}

	/**
	 * Last Error Message
	 * 
	 * @return
	 */
	public String lastErrorMessage() {
		return (String) basedObj.invokePropertyGet("LastErrorMessage");
	}

	/**
	 * Last Error Status
	 * 
	 * @return
	 */
	public String lastErrorStatus() {
		return (String) basedObj.invokePropertyGet("LastErrorStatus");
	}

	/**
	 * Last Error Code
	 * 
	 * @return
	 */
	public String lastErrorCode() {
		return (String) basedObj.invokePropertyGet("LastErrorCode");
	}

	/**
	 * Last Error Line
	 * 
	 * @return
	 */
	public String lastErrorLine() {
		return (String) basedObj.invokePropertyGet("LastErrorLine");
	}

	/**
	 * Last Error Source File
	 * 
	 * @return
	 */
	public String lastErrorSourceFile() {
		return (String) basedObj.invokePropertyGet("LastErrorSourceFile");
	}

	/**
	 * Returns the path used to store the log file if defined
	 * 
	 * @return
	 */
	public String errorLogPath() {
		return (String) basedObj.invokePropertyGet("ErrorLogPath");
	}

	/**
	 * Returns the log file if defined
	 * 
	 * @return
	 */
	public String errorLogFile() {
		return (String) basedObj.invokePropertyGet("ErrorLogFile");
	}

}
