/*
 * One repository database file in an environment: it reports its name, paths, format, sizes and
 * dates, opens it as a MegaRoot, and imports, saves, resets or destroys its contents. Operations
 * on files take a destination path and a server string, and the nested Log handles the database's
 * secure log and object tracking.
 */
package com.pribenia.modeling.api;

import java.util.Date;

public interface MegaDatabase extends MegaCOMObject {
	String getName();
	String getPath();
	String getBaseFileName();
	String getSemaphoreFileName();
	Object getObjectID();
	boolean isSystem();
	String getWorkingDirectory();
	int getStateNumber();
	int getDiskSize();
	String getFormat();
	boolean hasTransaction();
	Date getCreationDate();
	Date getLastFlushDate();
	/**
	 * Works with getLanguage below; changeLanguage is a separate operation that takes any Object
	 * identifier.
	 */
	void setLanguage(MegaLanguage inLanguage);
	/** @deprecated */ MegaLanguage language();
	MegaLanguage getLanguage();
	void unreference();
	/**
	 * Both open and openEx return a MegaRoot, and openEx also takes a name.
	 */
	MegaRoot open();
	void destroy(String server);
	void logicalSave(String destPath, String server);
	/**
	 * Returns an int, whereas Import below returns a long for similar path, server and parameter
	 * arguments.
	 */
	int fileImport(String destPath, String server, String parameters);
	void historyReset(Date stateDate, String attrLocalisation);
	Log log();
	void reset();
	void changeLanguage(Object pLanguage);
	void lockPurge(String parameters);
	String getProp(Object pName);
	
	/** @deprecated */ int check(String aCheckMode, String aFileName);
	/** @deprecated */ String name();
	/** @deprecated */ Object objectID();
	/** @deprecated */ Object baseFileName();
	/** @deprecated */ String semaphoreFileName(); 
	/** @deprecated */ String path();
	/** @deprecated */ String workingDirectory();
	/** @deprecated */ int stateNumber();
	/** @deprecated */ int diskSize();
	/** @deprecated */ String format();
	/** @deprecated */ Date creationDate();
	/** @deprecated */ Date lastFlushDate();
	
	long Import(String iPath, String iServer, String iParameters);
	
    String getUserAccess(Object iUser);
    long getUsedSize(Object iState);
    String getStartState();
    
    String getStorageType();
    
    String getEnvironmentIdentifier();
    
    MegaRoot openEx(String name);
    
    public boolean checkMicroTran();

    // Nested interface
	public interface Log extends MegaCOMObject {
		/**
		 * The secure log can be exported to a destination path and server, reset or consolidated,
		 * and its activation mode and advanced tracking flag can each be read and set.
		 */
		String getSecureFileName();
		int getSecureActivation();
		void setSecureActivation(int mode);
		void export(String destPath, String server);
		void reset();
		void consolidate();
		/** @deprecated */ String secureFileName();
		
		boolean getAdvancedObjectTracking();
		void setAdvancedObjectTracking(boolean bit);
		void resetAdvancedObjectTracking();
		
	}
}
