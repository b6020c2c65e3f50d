package com.pribenia.toolkit.liblic;

import com.pribenia.modeling.api.MegaRoot;

/**
 * Sets the licences of the document and chart libraries before they are used. This build holds no
 * licence: each call leaves its library unlicensed.
 */
public class Licenses {
  public static void setAsposePdfLicense(MegaRoot root) {
    // no licence to set
  }

  public static void setAsposeCellsLicense(MegaRoot root) {
    // no licence to set
  }

  public static void setChartDirectorLicense(MegaRoot root) {
    // no licence to set
  }
}
