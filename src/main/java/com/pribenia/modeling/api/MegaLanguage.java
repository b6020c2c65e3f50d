/*
 * A repository language: it gives names, ISO codes and a locale ID, and applies that language's
 * rules to uppercase and compare text.
 */
package com.pribenia.modeling.api;

public interface MegaLanguage extends MegaCOMObject {
    String getName();
    Object getObjectID();
    String getAbbreviationName();
    int getLocaleID();
    String megaUpper(String text);
    /**
     * The comparison result is a short, and its values come from the native implementation.
     */
    short megaStringCompare(String text1, String text2);
    String getDBCSSpecificUpper(short p1);

    boolean isGuiLanguage();
    String getISO639Name();
    String getISO3166Name();

    /** @deprecated */ String name();
    /** @deprecated */ Object objectID();
    /** @deprecated */ String abbreviation();
    /** @deprecated */ int localeID();
}
