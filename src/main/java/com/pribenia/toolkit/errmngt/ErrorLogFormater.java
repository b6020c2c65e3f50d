package com.pribenia.toolkit.errmngt;

import com.pribenia.modeling.api.MegaCurrentEnvironment;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaSite;
import com.pribenia.modeling.api.util.MegaErrorManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes errors and messages through a MegaErrorManager, grouped into sessions. The session header
 * is written just before the first error or message of a session, and the footer only when a
 * header was written, so a session with no output leaves nothing in the log.
 */
public class ErrorLogFormater {
      public ErrorLogFormater() {
          // empty body
      }

      /**
       * This method associates an Exception with the log
       *
       * @param x     an Exception
       */
      public void logError(Throwable x) {

            // The header is written at most once per session, on the first output, so sessions
            // that log nothing write nothing.
            if (isSessionOpened && !isSessionHeaderWritten) {
                  printSessionHeader();
            }
            // Without an error manager nothing is written, but the header still counts as written.
            if (errorManager != null) {
                  StringBuilder builder = new StringBuilder();
                  builder.append("Error : " + x.getClass().getName());
                  if (x.getMessage() != null)
                        builder.append(" : " + x.getMessage());
                  builder.append(sLineFeed);

                  // The first pass only measures the widest file, class and method names so the
                  // second pass can pad every row into aligned columns. For example, with file
                  // names of 6 and 13 characters, every file column is padded to 14.
                  int maxFileLen = 0, maxClassLen = 0, maxMethodLen = 0;
                  for (StackTraceElement el : x.getStackTrace())
                  {
                        // Null names are replaced by the placeholder before measuring, so the
                        // placeholder's length counts toward the column width.
                        String file = el.getFileName() != null ? el.getFileName() : MISSING_DEBUG_INFO;
                        String cls = el.getClassName() != null ? el.getClassName() : MISSING_DEBUG_INFO;
                        String method = el.getMethodName() != null ? el.getMethodName() : MISSING_DEBUG_INFO;

                        maxFileLen = Math.max(maxFileLen, file.length());
                        maxClassLen = Math.max(maxClassLen, cls.length());
                        maxMethodLen = Math.max(maxMethodLen, method.length());
                  }
                  builder.append(sLineFeed);

                  for (StackTraceElement el : x.getStackTrace())
                  {
                        String file = el.getFileName() != null ? el.getFileName() : MISSING_DEBUG_INFO;
                        String cls = el.getClassName() != null ? el.getClassName() : MISSING_DEBUG_INFO;
                        String method = el.getMethodName() != null ? el.getMethodName() : MISSING_DEBUG_INFO;

                        builder.append("in file ").append(padRight(file, maxFileLen + 1));
                        builder.append("in class ").append(padRight(cls, maxClassLen + 1));
                        builder.append("in method ").append(padRight(method, maxMethodLen + 1));
                        // Only positive line numbers are printed; zero and negative values show
                        // the placeholder instead.
                        builder.append("at line ").append(el.getLineNumber() > 0 ? el.getLineNumber() : MISSING_DEBUG_INFO);
                        builder.append(sLineFeed);
                  }
                  builder.append(sLineFeed);

                  errorManager.errWrite(builder.toString());
                  // Causes are logged recursively after the trace of their wrapper, one nesting
                  // level per cause.
                  if (x.getCause() != null)
                  {
                        errorManager.errWrite("Caused by :" + sLineFeed);
                        logError(x.getCause());
                  }
            }
      }

      /**
       * Add some space to a String to construct a string of a certain length.
       * Use as a printf-like helper.
       * @param s the value to pad
       * @param n the minimal length
       * @return a string whose len is at least equal to n. The value is left aligned, and the missing character are horizontal white space
       */
      public static String padRight(String s, int n) {
            // The padding becomes the format width, so n must be at least 1, or the format throws.
            // logError always passes length + 1. Longer values are not truncated, and
            // padRight("ab", 4) gives "ab  ".
            return String.format("%1$-" + n + "s", s);
       }

      /**
       * Add some space to a String to construct a string of a certain length.
       * Use as a printf-like helper.
       * @param s the value to pad
       * @param n the minimal length
       * @return a string whose len is at least equal to n. The value is right aligned, and the missing character are horizontal white space
       */
       public static String padLeft(String s, int n) {
           // Same width rule as padRight: n must be at least 1. padLeft("ab", 4) gives "  ab".
           return String.format("%1$" + n + "s", s);
       }

     /**
     * This method add a message to the log
     *
     * @param message a message
     */
      public void logMessage(String message) {
            // Same lazy header rule as logError.
            if (isSessionOpened && !isSessionHeaderWritten)
            {
                  printSessionHeader();
            }
            if (errorManager != null)
            {
                  errorManager.errWrite(message + sLineFeed);
            }
      }

      /**
       * This method open a session object for a sequence of error logging
       * that belongs to a same session (for example a service call).
       * The session information is collected here; the header of the session is logged
       * with the first error or message of the session.
       *
       * @param root the current root
       */
      public void openSession(MegaRoot root) {
            // The session flags are set only at the end, so if reading any of this information
            // throws, the session stays unopened and no header is ever written.
            MegaCurrentEnvironment env = root.currentEnvironment();
            MegaSite site = env.site();

            /* Intitialize the error manager to be sure that the log will be usable.
             * If the initialization failed, all method must handle the null error Manager to prevent NullPointerException.
             */
            this.errorManager = new MegaErrorManager(root.currentEnvironment().site());
            // Formatted as "<name> <release>.<patch>"; for example, name N, release 5 and patch 3
            // give "N 5.3".
            this.addSessionInfo(INFO_TITLE_VERSION, site.getVersionInformation().getName() + " " + site.getVersionInformation().getReleaseNumber() + "." + site.getVersionInformation().getPatchNumber());
            StringBuilder s = new StringBuilder();
            // Yields "<company>  (<path>)  <language>", with a fixed text when the site has no
            // language.
            s.append(site.getCompanyName()).append(" ");
            s.append(" (").append(site.getPath()).append(")  ");
            s.append(site.getLanguage() == null ? "Unknown Language" : site.getLanguage().getName());
            this.addSessionInfo(INFO_TITLE_SITE, s.toString());
            this.addSessionInfo(INFO_TITLE_ENVIRONMENT, env.getEnvironmentPath());
            this.addSessionInfo(INFO_TITLE_DATABASE, root.getProp("Name"));
            s = new StringBuilder();
            // Yields the user ID as a string in brackets, followed by the user's short name.
            s.append("[").append(site.toolkit().getStringFromID(env.getCurrentUserID())).append("] ");
            s.append(root.getCollection(MC_User).get(env.getCurrentUserID()).getProp(MA_ShortName));
            this.addSessionInfo(INFO_TITLE_USER, s.toString());

            isSessionOpened = true;
            isSessionHeaderWritten = false;
      }

      /**
       * This method resets the isSessionOpened flag.
       * If the isSessionHeaderWritten is still true, the session footer is printed.
       * isSessionHeaderWritten is reset to false, ready for another session opening,
       * and the error manager is released.
       */
      public void closeSession() {
            // The footer is written only if a header was, matching the lazy header in logError and
            // logMessage.
            if (isSessionOpened && isSessionHeaderWritten) {
                  printSessionFooter();
            }
            isSessionOpened = false;
            isSessionHeaderWritten = false;
            if (this.errorManager != null) {
                  this.errorManager.basedObj.release();
                  this.errorManager = null;
            }
      }

      /**
       * This method add an information to the log, that will be shown in the session initial information block.
       * Be aware that the information is actually put in a map.
       * If you add a info with the same key, it suppress the same key with a previous value.
       *
       * @param key     the key
       * @param value   a message to show
       */
      public void addSessionInfo(String key, String value) {
            // Insertion order is kept, so the header lists entries in the order their keys were
            // first added. Replacing a value keeps the key's original position. The map is never
            // cleared, so entries carry over to later sessions of the same instance.
            this.sessionInfos.put(key, value);
      }





      /**
       * Write the session info to the log
       */
      private void printSessionHeader() {
            // The flag is set before the null check, so the header is attempted only once per
            // session, even without an error manager.
            isSessionHeaderWritten = true;
            if (this.errorManager != null)
            {
                  this.errorManager.errWrite(SESSION_SEPARATOR + sLineFeed);

                  for (Map.Entry<String, String> entry : sessionInfos.entrySet())
                  {
                        this.errorManager.errWrite(SESSION_INFO_PREFIX + entry.getKey() + SESSION_INFO_SEPARATOR + entry.getValue() + sLineFeed);
                  }

                  this.errorManager.errWrite(SESSION_SEPARATOR + sLineFeed + sLineFeed);
            }
      }

      private void printSessionFooter() {
            if (this.errorManager != null)
            {
                  this.errorManager.errWrite(SESSION_SEPARATOR + sLineFeed);
                  this.errorManager.errWrite("- End" + sLineFeed);
                  this.errorManager.errWrite(SESSION_SEPARATOR + sLineFeed + sLineFeed);
            }
      }

      /**
       * Identifiers passed to getCollection and getProp when reading the current user's short
       * name.
       */
      private final static String MC_User = "~T20000000s10[User]";
      private final static String MA_ShortName = "~Z20000000D60[Short Name]";
      /**
       * Constant used in a session header
       */
      private final static String INFO_TITLE_VERSION = "Version";
      private final static String INFO_TITLE_SITE = "Site";
      private final static String INFO_TITLE_ENVIRONMENT = "Environment";
      private final static String INFO_TITLE_DATABASE = "Database";
      private final static String INFO_TITLE_USER = "User";

      private final static String SESSION_SEPARATOR = "-------------------------------------------------------------------";
      private final static String SESSION_INFO_PREFIX = "- ";
      private final static String SESSION_INFO_SEPARATOR = " : ";
      private final static String SESSION_ERROR_PREFIX = "Error : ";
      private final static String MISSING_DEBUG_INFO = "<missing debug info>";

      /**
       * the line feed string as write by the error manager
       */
      private final static String sLineFeed = "\r\n";

      /**
       * The error manager to use to write in the log file
       */
      private MegaErrorManager errorManager;

      private final LinkedHashMap<String, String> sessionInfos = new LinkedHashMap<String, String>();
      private Boolean isSessionOpened = false;
      private Boolean isSessionHeaderWritten = false;
}
