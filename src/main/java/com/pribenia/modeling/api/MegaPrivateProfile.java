/*
 * Sectioned key-value profile store. Values can be read, written and removed either directly by
 * section and key name, or by walking Sections to Section to Keys to Key. Contents are saved or
 * loaded through a file name or a device object, and isDirty reports unsaved changes. Each
 * collection level is both Iterable and Iterator, and the item and count forms are deprecated in
 * favour of get and size.
 */
package com.pribenia.modeling.api;

import java.util.Iterator;

public interface MegaPrivateProfile extends MegaCOMObject {
    
    void save();
    void saveToDevice(Object pDevice);
    void saveToFile(String pFileName);
    void loadFromFile(String pFileName);
    void loadFromDevice(Object pDevice);
    boolean isDirty();
    String getKeyValue(String pSectionName, String pKeyName);
    void setKeyValue(String pSectionName, String pKeyName, String pValue);
    void removeKey(String pSectionName, String pKeyName);
    void removeSection(String pSectionName);
    /** @deprecated */ String getString(String pSectionName, String pKeyName);
    /** @deprecated */ void setString(String pSectionName, String pKeyName, String pValue);
    /** @deprecated */ void removeString(String pSectionName, String pKeyName);

    /**
     * Entry point to the object tree: Sections holds Section items, each Section holds a Keys
     * list, and each Keys list holds Key items.
     */
    Sections getSections();
    /** @deprecated */ Sections sections();

    // ------------------------ Sections interface ------------------------
    public interface Sections extends MegaCOMObject, Iterable<Section>, Iterator<Section> {
        Section get(Object index);
        /**
         * Adds a section by name and returns it, so keys can then be set on the returned Section.
         */
        Section add(String pSectionName);
        int size();
        /** @deprecated */ Section item(Object index);
        /** @deprecated */ int count();
        Iterator<Section> iterator();
    }
    
    // ------------------------ Section interface ------------------------
    public interface Section extends MegaCOMObject {
        String getName();
        /**
         * Reads within this section only, which matches the outer getKeyValue call that takes both
         * a section name and a key name.
         */
        String getKeyValue(String pKeyName);
        void setKeyValue(String pKeyName, String pValue);
        Keys getKeys();

        /** @deprecated */ String getString(String pKeyName);
        /** @deprecated */ void setString(String pKeyName, String pValue);
        /** @deprecated */ String name();
        /** @deprecated */ Keys keys();
    }
    
    // ------------------------ Keys interface ------------------------
    public interface Keys extends MegaCOMObject, Iterable<Key>, Iterator<Key> {
        Key get(Object index);
        /**
         * Adds a key by name and returns the Key, whose value is then set through setValue.
         */
        Key add(String pKeyName);
        int size();
        /** @deprecated */ Key item(Object index);
        /** @deprecated */ int count();
        Iterator<Key> iterator();
    }
  
    // ------------------------ Key interface ------------------------
    public interface Key extends MegaCOMObject {
        String getName();
        String getValue();
        void setValue(String pValue);
        
        /** @deprecated */ String name();
        /** @deprecated */ String value();
        /** @deprecated */ void value(String pValue);
    }
  
}
