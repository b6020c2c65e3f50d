package com.pribenia.modeling.api;

import com.pribenia.modeling.api.jni.ComObjectProxy;

import java.util.Date;

/**
 * Toolkit of the connected user, reached through MegaSite.toolkit(), which the site documentation
 * says does not work with an automation client. Error details after a call are read through
 * lastErrorCode() and lastErrorComment().
 */
public interface MegaToolkit extends MegaCOMObject {

    /**
     * Retrieves the internal identifier of the object whose external persistent identifier is identifier.
     *
     * @param id encoded persistent identifier
     *
     * @return internal identifier
     */
    Object getIDFromString(String id);

    /**
     * Retrieves the external persistent identifier of this object.
     *
     * @param moid internal identifier
     *
     * @return encoded persistent identifier
     */
    String getStringFromID(Object moid);

    /**
     * Creates a new Mega object. The type must be a valid class identifier.
     *
     * @param classIDorName encoded persistent class identifier
     *
     * @return a new object.
     */
    Object createMegaObject(Object classIDorName);

    /**
     * Sets the cursor in wait mode. Next actions launched by the user will not activate the cursor.
     */
    void setCursorAsHourGlass();

    /**
     * Restores the cursor act to its preceding position. Next actions launched by the user will reactivate the cursor.
     */
    void restoreCursor();

    /**
     * Previously intended to set the interactive mode and suppress the query about a Mega message.<br> Only for Mega
     * internal use or compatibility issues with older version of the Java API.
     */
    void setInteractiveMode(Object interactiveMode);

    /**
     * Returns the code of the last error which occurred.
     *
     * @return the code of the last error which occurred.
     */
    int lastErrorCode();

    /**
     * Returns the last error description.
     *
     * @return the last error description.
     */
    String lastErrorComment();

    /**
     * Indicates if debug mode is enabled or not.<br>
     * If <code>true</code>, the debug mode is enabled.<br>
     * If <code>false</code>, the debug mode is disabled.
     */
    boolean isDebugMode();

    /**
     * Indicates whether the MEGA session is a QA session.
     *
     * @return <code>true</code> if the Mega session is a QA session.
     */
    boolean isQAMode();

    /**
     * Returns <code>true</code> if the product is running in Terminal Server mode.
     * <p>
     * In Terminal Server mode, some functionalities become unavailable (e.g. import/export to a local file).
     *
     * @return <code>true</code> if the product is running in Terminal Server mode.
     */
    boolean isTerminalServerMode();

    /**
     * Generates a new persistent identifier.
     *
     * @return a new persistent identifier.
     */
    Object generateID();

    /**
     * Returns the encoded string value of the passed-in persistent identifier.
     *
     * @param moid the object.
     *
     * @return an encoded string value.
     */
    String getString64FromID(Object moid);

    /**
     * Converts Rich Text Format to HTML.
     *
     * @param language  language used for the conversion.
     * @param richText  rich text to convert.
     *
     * @return HTML text converted.
     */
    String convertRTFToHTML(MegaLanguage language, String richText);

    /**
     * Converts ANSI code to HTML.
     *
     * @param language language used for the conversion.
     * @param ansiText ANSI text to convert.
     *
     * @return HTML text converted.
     */
    String convertAnsiToHTML(MegaLanguage language, String ansiText);

    /**
     * Gets the value of the specified parameter of workstation configuration for a MEGA site, section and key.<br>
     * <p>
     * note: you can also use a value to specify a field value. (ex: "Type", "Description", "Name" to obtain the text of the
     * corresponding field)<br>
     *
     * @param section    the section.
     * @param key the key.
     *
     * @return the value of the specified parameter of workstation configuration for a MEGA site, section and key.
     *
     */
    String getWorkstationParameter(String section, String key);

    /**
     * Assigns a value to the specified parameter of workstation configuration for a MEGA site, section and key.<br>
     *
     * @param section    the section.
     * @param key the key.
     * @param value value to assign to the specified parameter.
     *
     */
    void setWorkstationParameter(String section, String key, String value);

    /**
     * Returns a reference on a notation, given its code.<br>
     * <p>
     * <b>Example:</b><i>oNotation = Mega.Toolkit.GetShape("COPROC")</i>
     * </p>
     * <p>
     * It is advised to use this method rather than other methods based on the localized notation name since the control code never
     * changes, while the localized name may well change with versions.<br>
     * To specify a diagram-specific notation (MOCO) or a client-specific notation, specify the Moid of said notation.
     * </p>
     * <p>
     * An object can be:
     * <ul>
     * <li>The control code of an MS/1 notation which starts with a slash.</li>
     * <li>The Moid of a MS/2 notation (exported).</li>
     * <li>The Moid of a MO on the database for a diagram (MOCO).</li>
     * <li>The physical path of an OCA file (SVG or OCA format) for notations used in RadarDoc and on the Web.</li>
     * </ul>
     *
     * @param object Notation code
     *
     * @return If not found, returns Null.
     */
    MegaShape getShape(String object);

    /**
     * Returns the functionalities of the workstation.
     *
     * @return the workstation functionalities.
     */
    MegaFunctionalities workstationFunctionalities();

    /**
     * Provide help file name from help key.
     *
     * @param keyWord High level key
     *
     * @return the help key.
     */
    String getHelpKeyFileName(String keyWord);

    /**
     * Runs the help file corresponding to the specified key.
     *
     * @param keyWord Topic high level key
     */
    void runHelpFromKey(String keyWord);

    /**
     * Converts HTML to RTF.
     *
     * @param html HTML code to be converted
     *
     * @return The rich text (RTF) code
     */
    String convertHTMLToRTF(String html);

    /**
     * This method can be used to compare the values of two Mega IDs, regardless of their format.
     *
     * @param firstID  first ID
     * @param secondID second ID
     *
     * @return <code>true</code> if the values of the two Mega IDs are identical.
     */
    boolean sameID(Object firstID, Object secondID);

    /**
     * Returns internal field ID. You can obtain the internal code of the field.
     */
    String fieldID(Object fieldObject);

    /**
     * Runs a native command from the current directory.
     *
     * @param command   command to run, even if it is not a native command. For example, it could also be a text file.
     * @param arguments command arguments
     *
     * @return The command result or Nothing if the command failed.
     */
    String executeCmd(String command, String arguments);

    /**
     * Create an instance of a PrivateProfile. Return a private profile object moid.
     *
     * @return a new PrivateProfile
     */
    MegaPrivateProfile newPrivateProfile();

    /**
     * Converts UTF-8 code to string.
     *
     * @param messageUTF8 UTF-8 code to convert.
     *
     * @return String
     */
    String convertUTF8ToString(String messageUTF8);

    /**
     * Converts string to UTF-8 code.
     *
     * @param message string code to convert.
     *
     * @return UTF-8 code
     */
    String convertStringToUTF8(String message);

    /**
     * vMode is an untyped Object; no accepted values are listed here.
     */
    String convertHtmlToPdf(String sHTML, Object vMode);

    /**
     * Reads a toolkit property by name and returns it as a String, for values with no typed
     * getter. MegaTransaction, MegaUser and VersionInformation have the same method.
     */
    String getProp(Object p_sPropertyName);

    /**
     * Converts RTF to HTML.
     *
     * @param sRTF           RTF file subject to conversion
     * @param sHTMLOptionSet 0/ Debug option, if “1” is entered this option enables to perform the conversion of an RTF file which has
     *                       been saved as a text file. 1/ Output attachments in the file if “1” is entered. 2/ Apply the default
     *                       SL font (specified in the Mega.ini) to the HTML file if “1” is entered. 3/ Replace the paintbrush icon if
     *                       “1” is entered. 4/ Hide font information if “1” is entered. 5/ Force the conversion in demo mode if "1"
     *                       is entered. 6/ Use a style sheet if “1” is entered. 7/ Display the paragraph numbering if “1” is entered.
     *                       8/ Display a "See attachedfile ..." message instead of images if “1” is entered.
     *
     * @return RTF file subject to conversion.
     */
    String convertHTMLToRTFWithOptions(String sRTF, String sHTMLOptionSet);

    /**
     * These getters return the bare MegaCOMObject, so members are reached by name through
     * invokeFunction and invokePropertyGet. isMemberName can test a name first.
     */
    MegaCOMObject getMegaPropBag();

    MegaCOMObject getMegaDebugMonitor();

    MegaCOMObject getMegaActiveObjectTable();

    MegaCOMObject getMegaControlerWindow();

    MegaCOMObject getMegaPrivateProfile();

    /**
     * Returned as the concrete ComObjectProxy, which adds nativeObject() and nativeCast().
     * release() frees the native reference at once; otherwise finalize() frees it when the proxy
     * is collected. The same holds for getMegaMailSender, getHTMLDocument and getCurrencyToolkit.
     */
    ComObjectProxy getMegaTextStream();

    ComObjectProxy getMegaMailSender();

    void setThreadMessage(String message);

    /**
     * Needs a MegaObject describing the data area alongside the RTF text, where the RTF-to-HTML
     * converter takes a MegaLanguage instead.
     */
    String convertRTFToAnsi(String rtfText, MegaObject dataSubarea);

    ComObjectProxy getHTMLDocument();

    /**
     * JSON goes in and comes out as plain String; callers parse the result themselves.
     */
    String getJSONStringify(String jsonString);

    String toJSONObject(String jsonObject, MegaObject propertyDescription);

    /**
     * Date and time settings come back as String, one getter per setting; none is converted to a
     * Java format object here.
     */
    String getWinDate();

    String getWinTime();

    String getWinSeparator();

    String getWinDateTime();

    String getS1159();

    String getS2359();

    String getPHPDATE();

    String getPHPTIME();

    String getPHPSEPARATOR();

    String getPHPDATETIME();

    /**
     * Currency settings are all String, even those holding counts such as decimal digits and group
     * sizes. Parse them before any arithmetic, for example with Integer.parseInt on the decimal
     * digits value.
     */
    String getCURRENCYDECIMALSEPARATOR();

    String getCURRENCYDECIMALDIGITS();

    String getCURRENCYGROUPSEPARATOR();

    String getCURRENCYGROUPSIZES();

    String getCURRENCYPOSITIVEPATTERN();

    String getCURRENCYNEGATIVEPATTERN();

    String getCURRENCYSYMBOL();

    ComObjectProxy getCurrencyToolkit();

    /**
     * Two overloads; the three-argument form adds nIsFmtDefined, an int whose values are not
     * listed here.
     */
    String getDateFormat(Date date, String format);

    String getDateFormat(Date date, String format, int nIsFmtDefined);

    String getJSONStringSearch(String jsonString, String search);
}
