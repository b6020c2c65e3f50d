package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaToolkit;

/**
 * MegaCurrencyToolkit class.
 */
public class MegaCurrencyToolkit {
  public MegaCOMObject basedObj;

  /**
   * Constructor.
   * 
   * @param com com object
   */
  public MegaCurrencyToolkit(MegaCOMObject com) {
    this.basedObj = com;
  }

  /**
   * Get an instance to a custom MegaCurrencyToolkit object.
   * 
   * @param toolkit The toolkit
   */
  public MegaCurrencyToolkit(MegaToolkit toolkit) {
    // Obtained through the toolkit's currencyToolkit function. The result must be a MegaCOMObject.
    this.basedObj = (MegaCOMObject) toolkit.invokeFunction("currencyToolkit");
  }

  /**
   * Format a double in localized currency value string.
   * 
   * @param value The value
   */
  public String format(double value) {
    // The value is autoboxed to Double for the call. Localization is applied by the COM side.
    return (String) this.basedObj.invokeFunction("format", value);
  }
}
