package com.pribenia.modeling.workflowengine.vocabulary;

/**
 * Value for Query from Query Repository.
 */
public class Query implements ElementWithSystemNote, ConfidentialGenericObjectSystem {
    public static String ID = "~aHXaGCfyhuF0[Query]";

    /**
     * Query.MA_Comment resolves to this field even if an implemented interface declares one.
     */
    public static final String MA_Comment = "~f10000000b20[X]"; // Comment

}
