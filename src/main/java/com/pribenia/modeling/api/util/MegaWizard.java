package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;

/**
 * Wraps a wizard of the host: the wizard is prepared (WizardRun), its context filled, then run.
 */
public class MegaWizard {
  /** The method that prepares a wizard on an object. */
  private static final String WIZARD_RUN = "~AfLYxbu47b00[WizardRun]";

  public MegaCOMObject basedObj;

  /**
   * @param wizard the wizard object returned by WizardRun
   */
  public MegaWizard(MegaCOMObject wizard) {
    basedObj = wizard;
  }

  /**
   * @param metaWizard the wizard to run, with no object in context
   */
  public MegaWizard(MegaObject metaWizard) {
    this((MegaCOMObject) metaWizard.getRoot().callFunction(WIZARD_RUN, metaWizard.getID()));
  }

  /**
   * @param object the object the wizard runs on
   * @param wizardID the id of the wizard to run
   */
  public MegaWizard(MegaObject object, Object wizardID) {
    this((MegaCOMObject) object.callFunction(WIZARD_RUN, wizardID));
  }

  /**
   * Runs the wizard; false when it could not run.
   */
  public boolean run() {
    return Boolean.TRUE.equals(basedObj.invokeFunction("Run"));
  }

  public MegaWizardContext context() {
    return new MegaWizardContext((MegaCOMObject) basedObj.invokePropertyGet("Context"));
  }
}
