package com.pribenia.toolkit.json;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * The one JSON mapper of the plug-in, shared by every caller: a visibility set on it (the chapter
 * cache sets fields visible) holds for all later reads and writes.
 */
public class CommonJson {
  private static final ObjectMapper MAPPER = new ObjectMapper();

  static {
    // Content written by an earlier version may hold properties that this one no longer knows.
    MAPPER.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
  }

  public static ObjectMapper getJSONObjectMapper() {
    return MAPPER;
  }
}
