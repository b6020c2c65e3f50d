package com.pribenia.modeling.api.util;

/**
 * Constants for specifying repository type. 
 * Enumeration for values DATA and SYSTEM.
 *
 */
public enum MegaRepository {
    DATA("DATA"), SYSTEM("SYSTEM");

    private final String type;

    private MegaRepository(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Returns "DATA" or "SYSTEM", the same text as name().
        return type;
    }
}
