package com.pribenia.modeling.api;

import java.util.Iterator;

/**
 * Manages all the functions available for an MEGA application.
 */
public interface MegaFunctionalities extends MegaCOMObject, Iterable<MegaFunctionalities.Functionality>, Iterator<MegaFunctionalities.Functionality> {
    /**
     * Returns a functionality by key or by a one based index in the list.
     */
    Functionality get(Object keyOrIndex);
    /**
     * Returns the list count.
     */
    int size();
    /**
     * Saves the current values of each parameter and each functionality.
     */
    void flush();
    /**
     * Returns a parameter value. Generic environment sections like DISPLAY_DIALOG do not need to be
     * prefixed with the functionality internal name, for instance: ".:DISPLAY_DIALOG:const.MegaUseSynchroName"
     */
    String getValue(String section, String entry);
    /**
     * Sets a parameter value. Generic environment sections like DISPLAY_DIALOG do not need to be
     * prefixed with the functionality internal name, for instance: ".:DISPLAY_DIALOG:const.MegaUseSynchroName"
     */
    void setValue(String section, String entry, String value);
    /**
     * The collection also implements Iterator, so next() can be called on it directly.
     */
    Iterator<Functionality> iterator();
    /**
     * @deprecated  
     */
    int count();
    /**
     * @deprecated  
     */
    Functionality item(Object keyOrIndex);
    
    /**
     * A single parameter. getValue and getDefaultValue return Object, while getStringValue gives a
     * String form of the value.
     */
    public interface MegaParameter extends MegaCOMObject {
		String getName();
		String getInternalName();
		String getType();
		Object getValue();
		Object getDefaultValue();
		String getSection();
		void setValue(Object value);
        String getProp(String prop, String localization);
        void setProp(String prop, String value, String localization);

		/** @deprecated */ String name();
		/** @deprecated */ String internalName();
		/** @deprecated */ String type();
		/** @deprecated */ Object value();
		/** @deprecated */ Object defaultValue();
		/** @deprecated */ String section();

		String getStringValue();
		String getFormat();
		String getLevel();
		String getId();
		/**
		 * The locked state is read as a boolean; this interface has no setter for it.
		 */
		boolean getLocked();
		String getLocalisation();

		String getKey();

		String getDisplayMode();

		/**
		 * getLocalisation and getFoundLocalisation are separate values, each returned as a String.
		 */
		String getFoundLocalisation();

	}
    /**
     * Nested interface
     */
    public interface Parameters extends MegaCOMObject, Iterable<MegaParameter>, Iterator<MegaParameter> {
        /**
         * Parameters are looked up through get() with an Object key, and can also be walked with
         * for-each or next().
         */
        MegaParameter get(Object index);
        int size();
        Iterator<MegaParameter> iterator();
        /** @deprecated */ MegaParameter item(Object index);
        /** @deprecated */ int count();
    }
    /**
     * Nested interface
     */
    public interface Functionality extends MegaCOMObject {
        String getName();
        String getComment();
        String getInternalName();
        String getType();
        Object getDefaultValue();
        Parameters getParameters();
        /**
         * flush works on this single functionality, while MegaFunctionalities.flush covers every
         * functionality.
         */
        void flush();
        String getValue(String section, String entry);
        void setValue(String section, String entry, String value);
        /** @deprecated */ String name();
        /** @deprecated */ String comment();
        /** @deprecated */ Parameters parameters();
    }
}
