/*
 * Formats session details, exception stack traces and plain messages into a text log written
 * through a MegaErrorManager. openSession creates the manager, fills an ordered map of session
 * infos and resets the header flag. The header built from those infos is written lazily, just
 * before the first logError or logMessage, so a session with nothing logged writes nothing.
 * closeSession writes a footer only if a header was written, then releases the manager's COM
 * object. While no manager exists, logError and logMessage write nothing.
 */
package com.pribenia.modeling.api.log;

import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaSite;
import com.pribenia.modeling.api.util.MegaErrorManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Class to format errors
 */
public class ErrorLogFormater {
	private static final String MC_User="~T20000000s10[User]";
	private static final String MA_ShortName="~Z20000000D60[Short Name]";
	
	private static final String INFO_TITLE_VERSION = "Version";
	private static final String INFO_TITLE_SITE = "Site";
	private static final String INFO_TITLE_ENVIRONMENT = "Environment";
	private static final String INFO_TITLE_DATABASE = "Database";
	private static final String INFO_TITLE_USER = "User";

	private static final String SESSION_SEPARATOR = "-------------------------------------------------------------------";
	private static final String SESSION_INFO_PREFIX = "- ";
	private static final String SESSION_INFO_SEPARATOR = " : ";
	private static final String SESSION_ERROR_PREFIX = "Error : ";
	
	private static final String MISSING_DEBUG_INFO = "<missing debug info>";
	private static final String sLineFeed = "\r\n";
	
	private MegaErrorManager errorManager;
	/**
	 * Keeps insertion order, so the header lists infos in the order they were added. Entries are
	 * never cleared, so infos from an earlier session persist, and re-adding an existing title
	 * replaces its value but keeps its first position.
	 */
	final private LinkedHashMap<String, String> sessionInfos = new LinkedHashMap<String, String>();
	private Boolean isSessionOpened = false;
	private Boolean isSessionHeaderWritten = false;

	/**
	 * Opens a session: initializes the error manager of MEGA and collects the session infos
	 */
	public void openSession(MegaRoot root)
	{
		MegaCurrentEnvironment environment = root.currentEnvironment();
		MegaSite site = environment.site();
		
		errorManager = new MegaErrorManager (root.currentEnvironment().site());
		
		this.addSessionInfo(INFO_TITLE_VERSION, site.getVersionInformation().getName() + " " + site.getVersionInformation().getReleaseNumber() + "." + site.getVersionInformation().getPatchNumber());
		this.addSessionInfo(INFO_TITLE_SITE, site.getCompanyName() + "  (" + site.getPath() + ")  " + (site.getLanguage() == null ? "Unknown Language" : site.getLanguage().getName()));
		this.addSessionInfo(INFO_TITLE_ENVIRONMENT, environment.getEnvironmentPath());
		this.addSessionInfo(INFO_TITLE_DATABASE, root.getProp("Name"));
		String id = site.toolkit().getStringFromID(environment.getCurrentUserID());
		// The value reads as the bracketed ID string followed by the short name of the current
		// user, looked up by ID in the collection.
		this.addSessionInfo(INFO_TITLE_USER, "[" + id + "] " + root.getCollection(MC_User).get(environment.getCurrentUserID()).getProp(MA_ShortName));
		
		// Clearing the header flag makes the next log call write a fresh header for this session.
		isSessionOpened = true;
		isSessionHeaderWritten = false;
	}
	
	/**
	 * Closes the current Session and release the error manager of MEGA 
	 */
	public void closeSession()
	{
		// A footer is written only under a written header, so an empty session leaves no trace in
		// the log.
		if(isSessionOpened && isSessionHeaderWritten)
		{
			this.printSessionFooter();
		}
		
		isSessionOpened = false;
		isSessionHeaderWritten = false;
		if(errorManager != null)
		{
			// Nulling the manager after release turns later log calls into no-ops and prevents a
			// second release.
			errorManager.basedObj.release ();
			errorManager = null;
		}
	}
	
	/**
	 * Add an info to a session.
	 * @param title title of the info
	 * @param value value of the info
	 */
	public void addSessionInfo(String title, String value)
	{
		sessionInfos.put(title, value);
	}
	
	/**
	 * Log the Stack of an error
	 * @param e the error to log, its causes are logged too
	 */
	public void logError(Throwable e)
	{
		// The header flag is already set on recursive calls for causes, so the header appears once
		// per session.
		if(isSessionOpened && !isSessionHeaderWritten)
		{
			this.printSessionHeader();
		}
		
		if(errorManager != null)
		{
			StringBuilder sb = new StringBuilder();
			sb.append(SESSION_ERROR_PREFIX + e.getClass().getName());
			if (e.getMessage() != null)
			{
				sb.append(SESSION_INFO_SEPARATOR + e.getMessage());
			}
			sb.append(sLineFeed);
	
			// The first pass finds the widest file, class and method names so the second pass can
			// align columns. For example, with file names "A.java" (6) and "Main.java" (9) the
			// width is 10, so "A.java" is followed by four spaces.
			int maxFileNameLength = 0;
			int maxClassNameLength = 0;
			int maxMethodNameLength = 0;
			
			for (StackTraceElement element : e.getStackTrace())
			{
				final String fileName = element.getFileName() != null ? element.getFileName() : MISSING_DEBUG_INFO;
				final String className = element.getClassName() != null ? element.getClassName() : MISSING_DEBUG_INFO;
				final String methodName = element.getMethodName() != null ? element.getMethodName() : MISSING_DEBUG_INFO;
				
				maxFileNameLength = Math.max(maxFileNameLength, fileName.length()); 
				maxClassNameLength = Math.max(maxClassNameLength, className.length()); 
				maxMethodNameLength = Math.max(maxMethodNameLength, methodName.length()); 
			}
			
			sb.append(sLineFeed);
			for (StackTraceElement element : e.getStackTrace())
			{
				final String fileName = element.getFileName() != null ? element.getFileName() : MISSING_DEBUG_INFO;
				final String className = element.getClassName() != null ? element.getClassName() : MISSING_DEBUG_INFO;
				final String methodName = element.getMethodName() != null ? element.getMethodName() : MISSING_DEBUG_INFO;
				
				sb.append("in file ").append(padRight(fileName, maxFileNameLength + 1));
				sb.append("in class ").append(padRight(className, maxClassNameLength + 1));
				sb.append("in method ").append(padRight(methodName, maxMethodNameLength + 1));
				// A line number of zero or below is replaced by the placeholder.
				sb.append("at line ").append(element.getLineNumber() > 0 ? element.getLineNumber() : MISSING_DEBUG_INFO);
				sb.append(sLineFeed);
			}
			
			sb.append(sLineFeed);
			
		    errorManager.errWrite(sb.toString());
		    
			// Each cause is logged as its own full block, introduced by "Caused by :", recursing
			// down the chain.
			if(e.getCause() != null)
			{
				errorManager.errWrite("Caused by :" + sLineFeed);
				this.logError(e.getCause());
			}
		}
	}
	
	public static String padRight(String s, int n) {
	     // Left-justifies s in a field n wide and never truncates longer strings. Callers here
	     // pass a maximum length plus one, so n is at least 1.
	     return String.format("%1$-" + n + "s", s);  
	}

	public static String padLeft(String s, int n) {
	    // Right-justifies s in a field n wide, padding with spaces on the left.
	    return String.format("%1$" + n + "s", s);  
	}

	/**
	 * Composes a message while taking care of session headers
	 * @param message the message to log. 
	 */
	public void logMessage(String message)
	{
		if(isSessionOpened && !isSessionHeaderWritten)
		{
			this.printSessionHeader();
		}

		if(errorManager != null)
		{
			errorManager.errWrite(message + sLineFeed);
		}
	}

	private void printSessionHeader()
	{
		// The flag is set before writing, so a header is not retried even when no manager exists.
		isSessionHeaderWritten = true;

		if(errorManager != null)
		{
			errorManager.errWrite(SESSION_SEPARATOR + sLineFeed);
			
			for(Map.Entry<String, String> pair : sessionInfos.entrySet())
			{
				errorManager.errWrite(SESSION_INFO_PREFIX + pair.getKey() + SESSION_INFO_SEPARATOR + pair.getValue() + sLineFeed);
			}
			
			errorManager.errWrite(SESSION_SEPARATOR + sLineFeed);
			errorManager.errWrite(sLineFeed);
		}
	}
	
	private void printSessionFooter()
	{
		if(errorManager != null)
		{
			errorManager.errWrite(SESSION_SEPARATOR + sLineFeed);
			errorManager.errWrite(SESSION_INFO_PREFIX + "End" + sLineFeed);
			errorManager.errWrite(SESSION_SEPARATOR + sLineFeed);
			errorManager.errWrite(sLineFeed);
		}
	}
}
