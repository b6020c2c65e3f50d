/*
 * Session-wide context for the current environment: it reports paths, languages, user, profile and
 * role identifiers, and reads or writes user parameters by section and key. It also opens
 * repositories, runs batch and undo groupings, sends notifications and manages named semaphores.
 * Many getters have deprecated twins without the get prefix, so callers should use the get forms.
 */
package com.pribenia.modeling.api;

import com.pribenia.modeling.api.jni.MegaCollectionProxy;
import com.pribenia.modeling.api.util.MegaRepository;
import com.pribenia.modeling.api.util.MegaResources;
import com.pribenia.modeling.api.util.MegaPalette;
import com.pribenia.modeling.api.util.MegaSynchronization;

import java.util.Date;

public interface MegaCurrentEnvironment extends MegaCOMObject {

	void setAsContext();
	
	Object getCurrentLanguageID();
	String getCurrentLanguageName();
	Object getMacro(String id);
	MegaRoot getRoot(String id);
	String getUserPath();
	String getWorkingPath();
	String getPath();
	String getEnvironmentWorkingPath();
	String getMegaUserPath();
	String getEnvironmentPath();
	/** @deprecated */ String userPath();
	/** @deprecated */ String workingPath();
	/** @deprecated */ String path();
	/** @deprecated */ String environmentWorkingPath();
	/** @deprecated */ String megaUserPath();
	/** @deprecated */ String environmentPath();
	/**
	 * The overload without a language argument leaves the language choice to the implementation,
	 * and the second overload names it explicitly.
	 */
	String getMegaFilePath(String id);
	String getMegaFilePath(String id, Object language);
	MegaLanguage getCurrentLanguage();
	void setCurrentLanguage(Object id);
	void setCurrentCurrency(Object id);
	void setOpenToken(String token);
	Object getCurrentUserID();
	MegaToolkit toolkit();
	MegaLanguage getDatabaseLanguage();
	MegaLanguage getSystemLanguage();
	Object getSite();
	boolean isSessionOpen();
	Object getCurrentProfileID();
	Object getCurrentRoleID();
	
	/**
	 * Parameters and options are addressed by a section and a key pair, and setUserParameter
	 * writes back to the same addressing.
	 */
	String getUserParameter(String section, String key);
	String getUserOption(String section, String key);
	void setUserParameter(String section, String key, String value);

	/**
	 * The overload without a password and the one with a password both return the opened MegaRoot,
	 * so either can start repository work.
	 */
	MegaRoot openBase(Object databaseToken, Object login);
	MegaRoot openBase(Object databaseToken, Object login, String password);
	
	MegaSite site();
	/**
	 * Declared alongside leaveBatchUpdate, so updates made between the two calls form one batch.
	 */
	void enterBatchUpdate();
	void leaveBatchUpdate();
	Date getConnectionTime();
	/** @deprecated */ Date connectionTime();
	MegaLanguage getCompilationLanguage();
	boolean isCompiled();
	
	boolean isConfidentialityEnabled();
	boolean isConfidentialityActive();
	boolean isAvailable(Object invariant);
	MegaResources resources();
	
	public MegaCurrency getCurrency();
	public String getCurrentLibrary();
    MegaCOMObject getResources();
    public boolean isVisibleLevel(String visibleLevel);
    public boolean isWindowsMode();
    
    public String getActualFile(String iFileName, Object currentLanguage);
    public String isActualFileExists(String iFileName, Object currentLanguage);
    
    public MegaCOMObject getContext();
    /**
     * Numeric Double identifiers sit beside the Object identifiers above, such as
     * getCurrentUserID, for callers that need a number.
     */
    Double getCurrentLanguageNumID();
    Double getCurrentUserNumID();
    Double getCurrentProfileNumID();
    MegaCOMObject createObject(Object pMetasClassID, String pName);
    MegaCOMObject getDesktopContext(Object... pKey);
    void refreshContext();
    MegaCOMObject getObjectFilters();
    MegaCollectionProxy getAssociationFilters();
    MegaCOMObject monitor(Object pTarget);
    String getStorageType();
    int getTranstateOrigin();
    void metamodelDiscard();
    void metamodelDiscover();
    public boolean isReadOnlySession();
    
    
    /** @deprecated */ MegaCOMObject currentProject();
    /** @deprecated */ MegaCOMObject currentProjectStep();
    /** @deprecated */ MegaCOMObject currentArchitecture();
    /** @deprecated */ MegaCOMObject currentArchitectureView();
    
    
    /**
     * Takes a target, a method name and a parameter string, and passes in a MegaSynchronization
     * and returns one, so a caller can track the asynchronous run.
     */
    MegaSynchronization AsynchronousRun(Object target , String method , String parameters, MegaSynchronization synchronization);

    /**
     * The colours of the current palette of the given palette type.
     */
    MegaPalette getCurrentPaletteColors(String paletteTypeID);
    public MegaObject currentSharedWorkArea();
    public boolean megaNtfQuerySend(String providerID, Object tabData);
    public void megaNtfSend(String providerID, Object tabData);
    /** @deprecated */ public Date getCurrentSnapshotDate();
    /**
     * Replaces the deprecated Date form above; it takes a repository and returns the date as a
     * String.
     */
    public String getCurrentSnapshotDate(MegaRepository inRepository);
    
    /**
     * Semaphores are identified by token strings and can be nested under a parent token;
     * destroySemaphore releases one by the same token.
     */
    public boolean createSemaphore(String token, String parentToken, String desc);
    public void destroySemaphore(String token);
    
    /**
     * The int returned here is the token that undoCollectionStop expects, so each start must pass
     * its own token to its stop.
     */
    public int undoCollectionStart(String inName);
    public void undoCollectionStop(int token);
    public void undoQueueReset();

}
