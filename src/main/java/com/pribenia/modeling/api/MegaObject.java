/*
 * Declares the operations one item offers: identity and class lookups, typed and language-specific
 * property reads and writes, attribute and collection access, removal and existence checks.
 * Identifiers are typed Object, so callers need no concrete id type and compare ids through
 * sameID.
 */
package com.pribenia.modeling.api;

public interface MegaObject extends MegaItem {

    public Object item();

    public Object get();

    public Object getID();

    public Object getClassID();
    
    public MegaObject getClassObject();

    public void remove();

    public void delete(String s); 

    public MegaObject getTarget();

    public MegaObject getRelationship();

    public Object getPropID(Object object);

    public Object getCollectionID(Object object); 
    
    public MegaObject getType(Object object); 
    
    public MegaObject getType(); 

    public Object getProp(Object object, String lang);  

    public String getProp(Object object);  
    
    public void setProp(Object key, Object value, String lang);  

    public void setProp(Object key, String value);  
    
    public MegaAttribute getAttribute(Object object);  

    /**
     * When no values follow the key, args is an empty array, not null.
     */
    public MegaCollection getCollection(Object object, Object... args);  
    
    public String megaField(); 
    
    public String megaUnnamedField(); 
    
    public boolean isConfidential(); 
    
    public boolean sameID(Object otherId);
    
    public boolean exists();
    
    public String getPath();
}
