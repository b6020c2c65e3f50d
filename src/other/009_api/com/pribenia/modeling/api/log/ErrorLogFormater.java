/*
 * Formats session headers, footers, messages and exception stack traces, and writes them to the
 * error log through a MegaErrorManager. openSession must run first: it builds the error manager
 * from the root's site and fills sessionInfos with version, site, environment, database and user
 * lines. The header is written lazily by the first logError or logMessage call after openSession.
 * closeSession writes a footer only if a header was written, then resets both flags and releases
 * the manager's COM object. Without openSession, errorManager stays null and the logging methods
 * write nothing.
 */
package com.pribenia.modeling.api.log;

import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaSite;
import com.pribenia.modeling.api.util.MegaErrorManager;

import java.util.LinkedHashMap;

public class ErrorLogFormater {

  /*
   * User MetaClass.
   * Used to get the collection of users.
   */
  private static final String MC_User = "~T20000000s10[User]";

  /*
   * Short Name attribute.
   * Used to get associated property of User object.
   */
  private static final String MA_ShortName = "~Z20000000D60[Short Name]";

  // Session header predefined info titles.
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

  /**
   * Set only by openSession; while it is null, every write is skipped.
   */
  private MegaErrorManager errorManager;

  /**
   * LinkedHashMap keeps insertion order, so the header lists the predefined entries first and
   * later addSessionInfo entries after them; adding an existing title replaces its value but keeps
   * its original position.
   */
  private final LinkedHashMap<String, String> sessionInfos = new LinkedHashMap<>();

  /**
   * Together with the next flag, this decides output: the header is written once per session
   * before the first logged text, and the footer only if a header went out.
   */
  private Boolean isSessionOpened = false;

  private Boolean isSessionHeaderWritten = false;

  /**
   * Constructor.
   */
  public ErrorLogFormater() {

  }

  // Open session.

  /**
   * Open session.
   * 
   * @param root current root
   */
  public void openSession(MegaRoot root) {

    MegaCurrentEnvironment env = root.currentEnvironment();
    MegaSite site = env.site();

    // Initialize error manager.
    this.errorManager = new MegaErrorManager(root.currentEnvironment().site());

    // Add predefined session information.
    addSessionInfo(INFO_TITLE_VERSION, site.versionInformation().name() + " " + site.versionInformation().releaseNumber()
        + "." + site.versionInformation().patchNumber());
    addSessionInfo(INFO_TITLE_SITE, site.companyName() + "  (" + site.path() + ")  " + site.language().name());
    addSessionInfo(INFO_TITLE_ENVIRONMENT, env.environmentPath());
    addSessionInfo(INFO_TITLE_DATABASE, root.getProp("Name"));
    // The user ID is turned into a string for display, while the raw ID looks up the User object
    // whose short name follows it, giving a line such as "[id] shortName".
    String currentUserID = site.toolkit().getStringFromID(env.getCurrentUserID());
    addSessionInfo(INFO_TITLE_USER,
        "[" + currentUserID + "] " + root.getCollection(MC_User).item(env.getCurrentUserID()).getProp(MA_ShortName));
    // Reopening resets the header flag, so the next logged text prints a fresh header with the
    // current session infos.
    this.isSessionOpened = true;
    this.isSessionHeaderWritten = false;
  }

  /**
   * Close session.
   */
  public void closeSession() {

    // A session that logged nothing gets no footer, matching the lazily written header.
    if (this.isSessionOpened && this.isSessionHeaderWritten) {
      printSessionFooter();
    }
    this.isSessionOpened = false;
    this.isSessionHeaderWritten = false;
    if (this.errorManager != null) {
      this.errorManager.basedObj.release();
    }
  }

  /**
   * Add session information.
   * 
   * @param title title
   * @param value value
   */
  public void addSessionInfo(String title, String value) {
    // Entries added after the header has been written appear only in a header printed after the
    // session is reopened.
    this.sessionInfos.put(title, value);
  }

  /**
   * Log error.
   * 
   * @param exception exception
   */
  public void logError(Exception exception) {

    // Writing the header only here means sessions with no errors leave nothing in the log.
    if (this.isSessionOpened && !this.isSessionHeaderWritten) {
      printSessionHeader();
    }
    if (this.errorManager != null) {
      StringBuilder sb = new StringBuilder();

      sb.append(SESSION_ERROR_PREFIX + exception.getMessage() + "\r\n");

      // Column widths are computed in a first pass over the frames so the second pass can align
      // each field.
      int lengthFileName = 0;
      int lengthClassName = 0;
      int lengthMethodName = 0;

      for (StackTraceElement ste : exception.getStackTrace()) {
        // Frames without debug info have null names; the placeholder is substituted here and again
        // in the second pass, so the widths match the printed text.
        String fileName = ste.getFileName() != null ? ste.getFileName() : MISSING_DEBUG_INFO;
        String className = ste.getClassName() != null ? ste.getClassName() : MISSING_DEBUG_INFO;
        String methodName = ste.getMethodName() != null ? ste.getMethodName() : MISSING_DEBUG_INFO;

        lengthFileName = Math.max(lengthFileName, fileName.length());
        lengthClassName = Math.max(lengthClassName, className.length());
        lengthMethodName = Math.max(lengthMethodName, methodName.length());
      }

      sb.append("\r\n");

      for (StackTraceElement ste : exception.getStackTrace()) {
        String fileName = ste.getFileName() != null ? ste.getFileName() : MISSING_DEBUG_INFO;
        String className = ste.getClassName() != null ? ste.getClassName() : MISSING_DEBUG_INFO;
        String methodName = ste.getMethodName() != null ? ste.getMethodName() : MISSING_DEBUG_INFO;

        // Each field is padded to its column's longest value plus one space; for example, with
        // file names Foo.java and Bar2.java the width is 10, so Foo.java gets two trailing spaces.
        sb.append("in file ").append(padRight(fileName, lengthFileName + 1));
        sb.append("in class ").append(padRight(className, lengthClassName + 1));
        sb.append("in method ").append(padRight(methodName, lengthMethodName + 1));
        // Line numbers of zero or less (unknown or native frames) print the placeholder instead.
        sb.append("at line ").append(ste.getLineNumber() > 0 ? ste.getLineNumber() : MISSING_DEBUG_INFO);

        sb.append("\r\n");
      }

      sb.append("\r\n");

      // The whole trace goes out in one write, after any header.
      this.errorManager.errWrite(sb.toString());
    }
  }

  /**
   * Left-justifies s in a field n wide through a %-ns format; n must be at least 1 or the format
   * is rejected, and longer strings are not cut.
   */
  public static String padRight(String s, int n) {
    return String.format("%1$-" + n + "s", s);
  }

  /**
   * Right-justifies s in a field n wide; as with padRight, n must be at least 1.
   */
  public static String padLeft(String s, int n) {
    return String.format("%1$" + n + "s", s);
  }

  /**
   * Write a message to the error log.
   * 
   * @param message message
   */
  public void logMessage(String message) {

    // Same lazy header as logError; the message is written as given, followed by a CRLF.
    if (this.isSessionOpened && !this.isSessionHeaderWritten) {
      printSessionHeader();
    }
    if (this.errorManager != null) {
      this.errorManager.errWrite(message + "\r\n");
    }
  }

  /**
   * Print session header.
   */
  private void printSessionHeader() {

    // The flag is set before the null check, so with no error manager the header counts as written
    // even though nothing was output.
    this.isSessionHeaderWritten = true;
    if (this.errorManager != null) {
      this.errorManager.errWrite(SESSION_SEPARATOR + "\r\n");
      // Write session information in insertion order
      for (String title : this.sessionInfos.keySet()) {
        // Iteration follows insertion order, each entry rendered as "- Title : value".
        String value = this.sessionInfos.get(title);
        String line = SESSION_INFO_PREFIX + title + SESSION_INFO_SEPARATOR + value + "\r\n";
        this.errorManager.errWrite(line);
      }
      // The blank line after the closing separator sets the header apart from the first logged
      // entry.
      this.errorManager.errWrite(SESSION_SEPARATOR + "\r\n\r\n");
    }
  }

  /**
   * Print session footer.
   */
  private void printSessionFooter() {

    if (this.errorManager != null) {
      this.errorManager.errWrite(SESSION_SEPARATOR + "\r\n");
      // The footer reuses the info prefix, producing a "- End" line between two separators.
      this.errorManager.errWrite(SESSION_INFO_PREFIX + "End" + "\r\n");
      this.errorManager.errWrite(SESSION_SEPARATOR + "\r\n\r\n");
    }
  }
}
