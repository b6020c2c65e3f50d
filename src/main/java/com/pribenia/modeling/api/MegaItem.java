package com.pribenia.modeling.api;

/**
 * Allows different methods to be called for different object types, such as
 * hypermodels, environments, databases, etc.
 */

public interface MegaItem extends MegaCOMObject {
    /**
     * Returns the MEGA reference's root.
     */
    public MegaRoot getRoot();
    /**
     * Returns the MEGA Class identifier.
     */
    public Object getTypeID();
    /**
     * Returns the MEGA Class natures.
     */
    public String getNature(String iNature);
    /**
     * Returns the root source object.
     */
    public MegaObject getSource();
    /**
     * Returns the method ID from the method name
     */
    public Object getMethodID(Object methodName);
    /**
     * Calls a method.
     */
    public void callMethod(Object methodID, Object... args);
    /**
     * Calls a function of an object repository which has a return value.
     */
    public Object callFunction(Object methodID, Object... args);
    /**
     * Sets the default value.
     */
    public void setDefault(String value);
    
    /** 
     * Accesses the root repository only. You can only use this method for an object belonging to the root repository.
     */
    public MegaObject getTypeObject();

    /**
     * Each method gives one of the three typed views of the same item: object, collection or root.
     */
    public MegaObject toMegaObject();
    public MegaCollection toMegaCollection();
    public MegaRoot toMegaRoot();
    
    // ------------------------ MegaCOMAdviseTarget interface ------------------------
    public interface MegaAdviseToken extends MegaCOMObject {
    	/**
    	 * The token carries a caller-set stamp string and int data, together with the item and any
    	 * added object.
    	 */
    	void revoke();
    	String getStamp();
    	void setStamp(String stamp);
    	int getData();
    	void setData(int data);
    	MegaItem getItem();
    	MegaObject getAddedObject();
    	void lock(MegaAdviseToken token);
    };
    /**
     * Implemented by the caller and passed to adviseRegister. Each event method receives a
     * MegaAdviseToken.
     */
    public interface MegaAdviseTarget {
    	void onDestroy(MegaAdviseToken token);
    	void onChange(MegaAdviseToken token);
    	void onAdd(MegaAdviseToken token);
    	void onRemove(MegaAdviseToken token);
    };
}
