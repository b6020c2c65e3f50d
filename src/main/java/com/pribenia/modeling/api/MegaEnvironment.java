package com.pribenia.modeling.api;

/**
 * Represents a hypermodel.
 * 
 * A hypermodel is composed of an environment file (the MegaEnvironment object) and one or several database files (the MegaDatabase object).
 * When you open an environment, all associated database files are implicitly opened as part of the same hypermodel.
 * You can open one or several databases separately by using the open method of the corresponding database.
 * You can modify the list of databases that are used by an environment by using the MegaDatabases collection.
 * You can modify the list of sites used by an environment by using the MegaSites collection.
 */
public interface MegaEnvironment extends MegaCOMObject {
    /**
     * Returns the environment file name.
     */
    String getName();
    /**
     * Returns the full file path without the file name.
     */
    String getPath();
    /**
     * Returns the user directory of MEGA working directory that is defined in "mega.ini" that is used by the environment.
     */
    String userPath();
    /**
     * Returns the name of the current administrator.
     */
    String getCurrentAdministrator();
    /**
     * Sets the name of the current administrator. This method only allows or forbids access for the administrator that is currently set for the session (SetCurrentAdministrator). No authentication is performed.
     */
    void setCurrentAdministrator(String iString);
    /**
     * Returns the working language of the environment.
     */
    MegaLanguage getCurrentLanguage();
    /**
     * Sets the working language for the environment.
     */
    void setCurrentLanguage(MegaLanguage language);
    /**
     * Sets the password of the current administrator. This method initiates authentication for the administrator who is set for the session (SetCurrentAdministrator) with the given password. If this processing fails, only the databases that do not need authentication can be opened (opening the environment). An administrator with the name NoPassword authorizes a session without authentication.
     */
    void setCurrentPassword(String iString);
    /**
     * Closes the environment and resets the object, without closing the database or the sites.
     */
    void unreference();
    /**
     * Performs the deduction phase for a node of the User Graph or the complete graph.
     */
    void compile(Object pID);
    /**
     * Performs the deduction phase for a node of the User Graph or the complete graph.
     */
    void compile(Object pID, String pParameters);
    /**
     * Returns the working language for compilation.
     */
    MegaLanguage getCompilationLanguage();
    /**
     * Returns true if the deduction phase is completed for the complete User Graph.
     */
    boolean isCompiled();
    /**
     * Returns true if the environment is open for this session.
     */
    boolean isAccessible();

    /**
     * @deprecated 
     */
    String name();
    /**
     * @deprecated 
     */
    String path();
    /**
     * Returns the name of the current administrator.
     * @deprecated
     */
    String currentAdministrator();
    /**
     * Returns the working language of the environment.
     * @deprecated
     */
    MegaLanguage currentLanguage();
    /**
     * Sets the working language of the environment.
     * @deprecated
     */
    void setCurrentLanguage(Object Language);
    /**
     * Returns the working language of the compilation
     * @deprecated
     */
    MegaLanguage compilationLanguage();
    /**
     * Returns the MEGA_USER_FUNCTIONALITIES collection for the environment.
     */
    MegaFunctionalities functionalities();
    /**
     * Returns the databases list of the environment.
     */
    MegaDatabases databases();
    /**
     * Returns the MEGA_USERS collection.
     */
    MegaUsers users();
    /**
     * Returns the MEGA_TRANSACTIONS collection.
     */
    MegaTransactions transactions();
    /**
     * Returns the MEGA_LANGUAGES collection.
     */
    MegaLanguages languages();
    /**
     * Returns the MEGA_PROFILES collection of the environment.
     */
    MegaProfiles profiles();

    /**
     * identificationQuery and isIdentificationAvailable are separate calls; neither takes any
     * argument.
     */
    void identificationQuery();
    /**
     * userGraphCompile returns an int, whereas compile returns nothing. The second overload takes
     * a parameter string, in the same way as compile(Object, String).
     */
    int userGraphCompile();
    int userGraphCompile(String iParams);
    boolean isIdentificationAvailable();
    /**
     * The property name is passed as an Object, and the value is returned as a String.
     */
    String getProp(Object iName);
    /**
     * Returns the MegaSite associated with this environment.
     */
    MegaSite site();
}
