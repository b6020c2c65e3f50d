package com.pribenia.modeling.api;

/**
 * This class represents the working site, i.e. the workstation with all of its tools and contexts.
 */
public interface MegaSite extends MegaCOMObject {

    /**
     * Returns the name of the site (or the workstation).
     *
     * @return The name of the site. Exemple: "NOMPC"
     */
    String getUserName();

    /**
     * Returns the Company name for the site.
     *
     * @return The company name.
     */
    String getCompanyName();

    /**
     * Returns the main MEGA path for the site. The main MEGA path for the site corresponds to the variable MISM*
     * (environment variable or Windows registry).
     *
     * @return The main path.
     */
    String getPath();

    /**
     * Returns the path on the server where the MEGA files are installed for the site. This ppath corresponds to the variable MISM*.
     *
     * @return The server path.
     */
    String getInstallationPath();

    /**
     * Returns the name of the MEGA executable file installed on the server. This name is used to define the current version and for
     * launching new versions.
     *
     * @return The name of the file installed on the server. Exemple: "C:\Program Files\MEGA\MEGA5\MEGA_EX.EXE"
     */
    String getExeFilePath();

    /**
     * Returns the path indicating where the Configuration file is placed.
     *
     * @return the path indicating where the Configuration file is placed.
     */
    String getConfigurationPath();

    /**
     * The path to access the default location for configuration files.<br>
     * This is "terminalserver\oplug32\config", the location on each workstation where the working configuration is stored.<br>
     * MEGA installs there all the files required to launch MEGA with optimal performances.
     *
     * @return The path to access the default location for configuration files.
     */
    String getStandardPath();

    /**
     * Returns the path indicating where the users' files are placed relative to the server.
     *
     * @return the path indicating where the users' files are placed relative to the server.
     */
    String getUserPath();

    /**
     * Returns the local path indicating where the users' files are placed.<br>
     * This property corresponds to the Windows Local Application Date path: C:\Documents and Settings\NameUser\Application
     * Data\MEGA\Users\User1.
     *
     * If the Application Date path doesn't exits and the application is running under Windows XP 64 bits, the value of the
     * {@link #getUserPath()} property is returned. {@link #getUserPath()} property returns the computer name as a prefix of the local
     * repository in this case.
     *
     * @return the local path indicating where the users' files are placed.
     */
    String getLocalApplicationDataPath();

    /**
     * Returns the name of the configuration file for the current site.
     *
     * @return The name of the configuration file for the current site.
     */
    String getProfileFileName();

    /**
     * Returns the name of the workstation configuration file for the current site.
     *
     * @return The name of the workstation configuration file for the current site.
     */
    String getWorkStationConfigurationFileName();

    /**
     * Returns a collection of environments for the site (of type MegaEnvironments).
     *
     * @return A collection of environments for the site.
     */
    MegaEnvironments getEnvironments();

    /**
     * Returns the functionalities collection for the site.
     *
     * @return The functionalities collection for the site.
     */
    MegaFunctionalities getFunctionalities();

    /**
     * Returns the language properties of the current site as a MegaLanguage object.
     * <p>
     * Example:
     * </p>
     * <p>
     * Sub TestSite()<br>
     * Dim ApplicationName, Language, LanguageMode<br>
     * 'The current environment returns a MegaEnvironment object<br>
     * ApplicationName = MegaCurrentEnvironment.EnvironmentName<br>
     * Language=MegaSite.Language.Language<br>
     * LanguageMode=MegaSite.Language.LanguageMode<br>
     * MsgBox "You are working in the MEGA application " & ApplicationName & chr(13) & _<br>
     * "Your language is " & Language & " ( "& LanguageMode & " mode )"<br>
     * End Sub<br>
     * </p>
     * <p>
     * The previous example errs if both English and Japanese language features are not installed.
     * </p>
     * <p>
     * Result example:<br>
     * <i>You are working in the MEGA application MEGA Enterprise Architecture Platform<br>
     * Your language is French ( Simple mode )</i>
     *
     * @return The language properties of the current site.
     */
    MegaLanguage getLanguage();

    /**
     * Returns version number of your environment.<br>
     * For example: 310.
     *
     * @return The version number of your environment.
     */
    VersionInformation getVersionInformation();

    /**
     * Returns a reference on the toolkit of the connected user.<br>
     * The Java API is completed with a set of powerful functionalities able to perform a large set of tasks.<br>
     * Currently, this feature doesn't work with an automation client, for example when performing actions from Word.
     *
     * @return a reference on the toolkit of the connected user.
     */
    MegaToolkit toolkit();

    /**
     * Returns the name of the computer which hosts the current application.
     */
    String getHostComputerName();

    /**
     * Returns the ID of the computer which hosts the current application.
     */
    String getHostComputerID();

    /**
     * Returns the ID of the current application instance.
     */
    String getProcessID();

    /**
     * Provides the names of installed products.
     *
     * @param uiSuiteGUID 0 = MEGA environment
     */
    String getProductName(int uiSuiteGUID);

    /**
     * Test the availability of a functionality on the given site.
     *
     * @param functionalities a functionality can be specified either as a string or with its id.
     *
     * @return <code>true</code> if the functionality is installed or if it is a suite from which at least one sub-product is installed
     * , <code>false</code> otherwise.
     */
    boolean isAvailable(Object functionalities);

    /**
     * Returns the site name.<br>
     *
     * @return the site name.
     *
     * @deprecated Use {@link #getUserName()}
     */
    @Deprecated
    String name();

    /**
     * Returns Company name corresponding to the site.
     *
     * @return the company name.
     *
     * @deprecated Use {@link #getCompanyName()}
     */
    @Deprecated
    String companyName();

    /**
     * Returns the main MEGA path relative to the current site.<br>
     * In other words, it is the main MEGA path for the environment relative to the current site (e.g. C:\MegaSS).
     *
     * @return the main MEGA path relative to the current site.
     *
     * @deprecated Use {@link #getPath()}
     */
    @Deprecated
    String path();

    /**
     * Returns the installation path relative to the current site.<br>
     * The installation path corresponds to the {@link #path()} path.
     *
     * @return the installation path relative to the current site.
     *
     * @deprecated Use {@link #getInstallationPath()}
     */
    @Deprecated
    String installationPath();

    /**
     * Returns the name of the MEGA executable file installed on the server.<br> This information is used to specify the part number
     * (e.g. 400) of a new version.<br> The value of this field is the first 3 digits of the executable version number.
     *
     * @return the name of the MEGA executable file installed on the server.
     *
     * @deprecated Use {@link #getExeFilePath()}
     */
    @Deprecated
    String exeFilePath();

    /**
     * Returns the path where the configuration files required to start the current site are installed.<br>
     * This path is defined relative to the environment on the server.
     *
     * @return The path where the configuration files required to start the current site are installed.
     *
     * @deprecated Use {@link #getConfigurationPath()}
     */
    @Deprecated
    String configurationPath();

    /**
     * Returns the standard files path relative to the current site.
     *
     * @return the standard files path relative to the current site.
     *
     * @deprecated Use {@link #getStandardPath()}
     */
    @Deprecated
    String standardPath();

    /**
     * Returns the path indicating where the users' files are placed relative to the server.<br>
     *
     * @return the path indicating where the users' files are placed relative to the server.
     *
     * @deprecated Use {@link #getUserPath()}
     */
    @Deprecated
    String userPath();

    /**
     * Returns the local path indicating where the users' files are placed.<br>
     *
     * @return the local path indicating where the users' files are placed.
     *
     * @deprecated Use {@link #getLocalApplicationDataPath()}
     */
    @Deprecated
    String localApplicationDataPath();

    /**
     * Returns the name of the workstation configuration file for the current site.<br>
     * In other words, this file is accessible by the workstation being used and specifies the configuration to be launched.
     *
     * @return the name of the workstation configuration file for the current site.
     *
     * @deprecated Use {@link #getProfileFileName()}
     */
    @Deprecated
    String profileFileName();

    /**
     * Returns the name of the workstation configuration file for the current site.<br>
     * In other words, this file is accessible by the workstation being used and specifies the configuration to be launched.
     *
     * @return the name of the workstation configuration file for the current site.
     *
     * @deprecated Use {@link #getWorkStationConfigurationFileName()}
     */
    @Deprecated
    String workStationConfigurationFileName();

    /**
     * Returns a collection of environments for the site (of type MegaEnvironments).
     *
     * @return a collection of environments for the site
     *
     * @deprecated Use {@link #getEnvironments()}
     */
    @Deprecated
    MegaEnvironments environments();

    /**
     * Returns the functionalities collection for the site of the current user (e.g. U3).
     *
     * @return the functionalities collection for the site of the current user (e.g. U3).
     *
     * @deprecated Use {@link #getFunctionalities()}
     */
    @Deprecated
    MegaFunctionalities functionalities();

    /**
     * Returns the language properties of the current site as a MegaLanguage object.
     *
     * @return the language.
     *
     * @deprecated Use {@link #getLanguage()}
     */
    @Deprecated
    MegaLanguage language();

    /**
     * Returns version number of your environment.<br>
     * For example: 310.
     *
     * @return the version number of your environment
     *
     * @deprecated Use {@link #getVersionInformation()}
     */
    @Deprecated
    VersionInformation versionInformation();

    /**
     * Returns the name of the computer which hosts the current application.<br>
     *
     * @return the name of the host computer.
     *
     * @deprecated Use {@link #getHostComputerName()}
     */
    @Deprecated
    String hostComputerName();

    /**
     * Returns the id of the computer which hosts the current application.<br>
     *
     * @return the id of the host computer.
     *
     * @deprecated Use {@link #getHostComputerID()}
     */
    @Deprecated
    String hostComputerID();

    /**
     * Returns the ID of the current application instance.<br>
     *
     * @return the ID of the current application instance.
     *
     * @deprecated Use {@link #getProcessID()}
     */
    @Deprecated
    String processID();

    /**
     * Provides the names of installed products.
     *
     * @param uiSuiteGUID 0 = MEGA environment
     *
     * @return the names of installed products.
     *
     * @deprecated Use {@link #getProductName(int)}
     */
    @Deprecated
    String productName(int uiSuiteGUID);

    /**
     * Returned as a String with no format described in this interface; treat it as opaque text and
     * do not parse it.
     */
    String getSKeyValidate();

    /**
     * Returned only as MegaCOMObject, with no typed interface, so its members are reached by name
     * through invokeFunction, invokePropertyGet and invokeMethod. isMemberName can test a name
     * first.
     */
    MegaCOMObject getRunningObjects();

    /**
     * Like getRunningObjects(), reached only through by-name invocation.
     */
    MegaCOMObject getDebug();

    /**
     * Like getRunningObjects(), reached only through by-name invocation.
     */
    MegaCOMObject getNet();

    /**
     * Primitive boolean, so there is no way to report an unknown state; only true or false comes
     * back.
     */
    boolean getJScriptMode();

    /**
     * Primitive boolean, like getJScriptMode().
     */
    boolean getDebugJava();

    /**
     * Typed collection of products. getProductName(int) and isAvailable(Object) give answers about
     * a single product.
     */
    MegaProducts getProducts();

    /**
     * All the information comes back as one String. Callers that need single values must parse it,
     * and no format is given here.
     */
    String getSystemInformations();

    /**
     * Boxed Integer, unlike the primitive getters here, so it can be null. Unboxing a null result
     * into an int throws NullPointerException, so test it first.
     */
    Integer getThreadDispatchMegaIDMode();

    /**
     * Version details of the environment, reached through getVersionInformation(). The internal,
     * patch and release numbers are int and compare directly. The release pack number and the
     * compilation mode are String and need parsing before any numeric comparison. The deprecated
     * name(), internalNumber(), patchNumber() and releaseNumber() are the older forms of the
     * get-prefixed methods.
     */
    public static interface VersionInformation extends MegaCOMObject {

        String getName();

        int getInternalNumber();

        int getPatchNumber();

        int getReleaseNumber();

        /**
         * Reads a version property by name and returns it as a String, for values that have no
         * typed getter here.
         */
        String getProp(Object varName);

        /**
         * Older form of getName(); new code calls the get-prefixed method.
         */
        @Deprecated
        String name();

        /**
         * Older form of getInternalNumber(); both return int.
         */
        @Deprecated
        int internalNumber();

        /**
         * Older form of getPatchNumber().
         */
        @Deprecated
        int patchNumber();

        /**
         * Older form of getReleaseNumber().
         */
        @Deprecated
        int releaseNumber();

        /**
         * Returned as a String; no set of values is listed for it here.
         */
        String getCompilationMode();

        /**
         * A String, unlike the int release and patch numbers, so compare it as text or parse it
         * first. As text, "10" sorts before "9".
         */
        String getReleasePackNumber();

    }

}
