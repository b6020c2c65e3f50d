/*
 * Provides a menu of commands on a validation candidate object through the MegaMacro callbacks.
 * Command 1 is the default entry and command 2 requests a validation. Every higher ID is forwarded
 * to a WorkflowSubjectCommand on the object's current validation with 2 subtracted, so subject
 * command n appears here as n + 2. Each forwarding callback finds that validation through
 * ValidationGet and skips forwarding when it does not exist. CmdCount reports the two own commands
 * plus the subject's count, and CmdInit stamps each command with a category cached on the
 * instance.
 */
package com.pribenia.modeling.workflowengine.gui;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaInstanceCreator;
import com.pribenia.modeling.api.util.MegaMacro;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

public class ValidationCommand extends MegaMacro {
  /**
   * Holds the computed category; 0 means not yet computed, and getCategory replaces it on first
   * use.
   */
  Integer m_intCategory = 0;
  /**
   * Delegate that receives the shifted command IDs; created once in the constructor and shared by
   * all callbacks.
   */
  WorkflowSubjectCommand m_objWokflowSubjectCommand = null;

  public ValidationCommand()
  {
    m_objWokflowSubjectCommand = new WorkflowSubjectCommand();
  }

  private static final String MA_CurrentValidation = "~TUOYtiORGbG1[CurrentValidation]";
  private static final String MA_CurrentWorkflowStatus = "~w9KvON(3FHDP[Current Workflow Status]";
  private static final String MA_Immutability = "~xkUUefdeFbqE[Immutability]";
  private static final String MAV_Protected = "PROT";

  private static final String MAE_ValidationCandidateObject_Validation = "~9d4R6x6MGfWB[Validation]";

  private static final String CodeTemplate_RequestValidation = "~1UiQ85NOGPD4[Request a validation]";
  private static final String CodeTemplate_Validation = "~)RAvio(RGT(D[Validation]";

  private static final String Picture_Validation = "~5V42(A1WGHh8[Validation]";

  @Override
  /** Dispatch for the commands **/
  public void CmdInvoke(MegaObject pMetaobject, Integer CmdID) throws MegaException {
    switch (CmdID) {
      case 1:
        // Default
        break;
      case 2: {
        // RequestValidation
        String lStrUnlockError = "";
        // unlock the object first if it is protected
        boolean bIsProtected = pMetaobject.getProp(MA_Immutability).compareTo(MAV_Protected) == 0;
        if (bIsProtected) {
          // The Unlock call returns an error text. An empty result means the object was unlocked;
          // a non-empty one skips creation and is shown in the message box below.
          lStrUnlockError = (String)pMetaobject.callFunction("~(WYJE7LPG1E5[Unlock]");
        }

        if (lStrUnlockError.isEmpty()) {
          try {
            MegaCollection lMegaCollection = pMetaobject.getCollection(MAE_ValidationCandidateObject_Validation);
            // Creates a new validation in the object's validation collection through
            // MegaInstanceCreator; any exception is written to an error log session instead of
            // propagating.
            MegaInstanceCreator oInstanceCretor = new MegaInstanceCreator(lMegaCollection);
            oInstanceCretor.create();
          } catch (Exception oException) {
            MegaRoot oMetaRoot = pMetaobject.getRoot();
            ErrorLogFormater oErrorLogFormater = new ErrorLogFormater();
            oErrorLogFormater.openSession(oMetaRoot);
            oErrorLogFormater.logError(oException);
            oErrorLogFormater.closeSession();
          } finally {
            if (bIsProtected) {
              // Relocking in finally runs whether or not creation failed. Its result replaces the
              // unlock result, so a lock error is what the message box reports.
              lStrUnlockError = (String)pMetaobject.callFunction("~v5OcIdPPGPUM[Lock]");
            }
          }
        }

        if (!lStrUnlockError.isEmpty()) {
          pMetaobject.getRoot().callMethod("~U7afnoxbAPw0[MessageBox]", lStrUnlockError, "Mega", 48);
        }
      }
      break;
      default: {
        MegaObject lMAValidation = ValidationGet(pMetaobject);
        if (lMAValidation.exists()) {
          // Shifts the ID back so the delegate sees its own numbering; for example, command 5 here
          // becomes command 3 there.
          Integer lIntCmdId = CmdID - 2;
          m_objWokflowSubjectCommand.CmdInvoke(lMAValidation, lIntCmdId);
        }
      }
      break;
    }
  }

  @Override
  public void CmdCount(MegaObject pMetaobject, Integer[] CmdCount) throws MegaException {
    // Starts the delegate count at 0, so a missing validation yields exactly the two own commands.
    Integer[] lWorkflowSubjectCommandCount = new Integer[1];
    lWorkflowSubjectCommandCount[0] = 0;
    MegaObject lMAValidation = ValidationGet(pMetaobject);
    if (lMAValidation.exists()) {
      m_objWokflowSubjectCommand.CmdCount(lMAValidation, lWorkflowSubjectCommandCount);
    }
    // For example, a delegate reporting 3 commands gives a total of 5.
    CmdCount[0] = lWorkflowSubjectCommandCount[0] + 2;
  }

  @SuppressWarnings("rawtypes")
public Integer getCategory(MegaRoot oRoot) {
    // The computed value always has bit 0x400000 set, so it is never 0 again and the lookup runs
    // once per instance.
    if (m_intCategory == 0) {
        // 8 is kept when the manager object is missing or its category name matches none of the
        // names below.
        Integer lCategory = 8;

        // check if ParameterString exists and is correct defined for the given category
        MegaObject oManagerObject = oRoot.getCollection("~p2tJf(Knt000[MetaCommand Manager]").get(getServiceId());
        if (oManagerObject.exists()) {
          // Reads the Category key of the ValidationMenuItem section from the manager's
          // parameterization text, parsed as a private profile.
          String lCategoryName = oManagerObject.getAttribute("~eIXaJCfyhuJ0[_Parameterization]").getAsPrivateProfile()
                  .getKeyValue("ValidationMenuItem", "Category");
          if (lCategoryName.compareTo("Action") == 0) {
            lCategory = 4;
          } else if (lCategoryName.compareTo("Description") == 0) {
            lCategory = 16;
          } else if (lCategoryName.compareTo("Entry") == 0) {
            lCategory = 32;
          } else if (lCategoryName.compareTo("Documentation") == 0) {
            lCategory = 64;
          } else if (lCategoryName.compareTo("Display") == 0) {
            lCategory = 2;
          } else if (lCategoryName.compareTo("Clipboard") == 0) {
            lCategory = 16384;
          } else if (lCategoryName.compareTo("Container") == 0) {
            lCategory = 128;
          } else if (lCategoryName.compareTo("Explore") == 0) {
            lCategory = 8;
          } else if (lCategoryName.compareTo("Manage") == 0) {
            lCategory = 1024;
          }
        }
        // For example, a Category of "Action" gives 0x400000 | 4 = 0x400004.
        m_intCategory = 0x400000 | lCategory;
    }
    return m_intCategory;
  }


  @Override
  public void CmdInit(MegaObject pMetaobject, Integer CmdID, StringBuffer Label, Integer[] CmdStatus) throws MegaException {
    MegaRoot oMetaRoot = pMetaobject.getRoot();
    switch (CmdID) {
      case 1: {
        //get the current toolbar label
        String pToolbarItemNameDynamicPart = "";
        // The label comes from the manager's GUI name; when the manager is missing or the name is
        // empty, the translatable code template is used instead.
        MegaObject oManagerObject = oMetaRoot.getCollection("~p2tJf(Knt000[MetaCommand Manager]").get(getServiceId());
        if (oManagerObject.exists())
          pToolbarItemNameDynamicPart = oManagerObject.getProp("~hXFYOdOKsC00[_GUIName]");
        if (pToolbarItemNameDynamicPart.isEmpty()) {
          pToolbarItemNameDynamicPart = pMetaobject.getRoot().currentEnvironment().resources().codeTemplate(CodeTemplate_Validation, "Translatable");
        }
        Label.append(pToolbarItemNameDynamicPart);
        break;
      }
      case 2: {
        // RequestValidation
        Label.append(pMetaobject.getRoot().currentEnvironment().resources().codeTemplate(CodeTemplate_RequestValidation, "Translatable"));
        break;
      }
      default: {
        MegaObject lMAValidation = ValidationGet(pMetaobject);
        if (lMAValidation.exists()) {
          Integer lIntCmdId = CmdID - 2;
          m_objWokflowSubjectCommand.CmdInit(lMAValidation, lIntCmdId, Label, CmdStatus);
        }
        break;
      }
    }
    // Set after the switch, so forwarded commands also get this category, overwriting any status
    // the delegate wrote.
    CmdStatus[0] = getCategory(oMetaRoot);
  }

  @Override
  public void CmdBitmap(MegaObject pMetaobject, Integer CmdID, StringBuffer OutBuffer) throws MegaException {
    switch (CmdID) {
      case 1: {
        // Default
        OutBuffer.append(Picture_Validation);
      }
      break;
      case 2: {
        // RequestValidation
        // No bitmap
      }
      break;
      default: {
        MegaObject lMAValidation = ValidationGet(pMetaobject);
        if (lMAValidation.exists()) {
          Integer lIntCmdId = CmdID - 2;
          m_objWokflowSubjectCommand.CmdBitmap(lMAValidation, lIntCmdId, OutBuffer);
        }
      }
      break;
    }
  }

  @Override
  public void CmdOrder(MegaObject pMetaobject, Integer CmdID, Integer[] CmdOrder) {
    switch (CmdID) {
      case 1: {
        CmdOrder[0] = 0;
      }
      break;
      case 2: {
        CmdOrder[0] = 1;
      }
      break;
      default: {
        MegaObject lMAValidation = ValidationGet(pMetaobject);
        if (lMAValidation.exists()) {
          Integer lIntCmdId = CmdID - 2;
          Integer[] lCommandOrderTbl = new Integer[1];
          m_objWokflowSubjectCommand.CmdOrder(lMAValidation, lIntCmdId, lCommandOrderTbl);
          // Adds 2 so delegate orders follow the two own commands, whose orders are 0 and 1.
          CmdOrder[0] = lCommandOrderTbl[0] + 2;
        }
      }
      break;
    }
    // The offset applies to every branch; for example, delegate order 0 becomes 2 + 1004 = 1006.
    // When the validation is missing, the offset is added to the value the caller passed in.
    CmdOrder[0] += 1004;
  }

  @Override
  public void CmdStyle(MegaObject pMetaobject, Integer CmdID, Integer[] CmdStyle) {
    switch (CmdID) {
      case 1: {
        // Default
        CmdStyle[0] = 1;
      }
      break;
      case 2: {
        // RequestValidation
        CmdStyle[0] = 8;
      }
      break;
      default: {
        MegaObject lMAValidation = ValidationGet(pMetaobject);
        if (lMAValidation.exists()) {
          Integer lIntCmdId = CmdID - 2;
          m_objWokflowSubjectCommand.CmdStyle(lMAValidation, lIntCmdId, CmdStyle);
        }
      }
      break;
    }
  }

  @Override
  public void CmdPopup(MegaObject pMetaobject, Integer CmdID, Integer[] CmdPopup) {
    switch (CmdID) {
      case 1: {
        // Default
        CmdPopup[0] = 0;
      }
      break;
      case 2: {
        // RequestValidation
        CmdPopup[0] = 1;
      }
      break;
      default: {
        MegaObject lMAValidation = ValidationGet(pMetaobject);
        if (lMAValidation.exists()) {
          Integer lIntCmdId = CmdID - 2;
          Integer[] lCommandPopupTbl = new Integer[1];
          m_objWokflowSubjectCommand.CmdPopup(lMAValidation, lIntCmdId, lCommandPopupTbl);
          // A delegate popup of 0 maps to 1; any other value is shifted by 2 like the command IDs,
          // so 1 becomes 3.
          if (lCommandPopupTbl[0] == 0) {
            CmdPopup[0] = 1;
          } else {
            CmdPopup[0] = lCommandPopupTbl[0] + 2;
          }
        }
      }
      break;
    }
  }

  /** Dispatch for the commands **/
  @SuppressWarnings("rawtypes")
  @Override
  public void CmdCheck(MegaObject pMetaobject, Integer CmdID, Integer[] CmdCheck) throws MegaException {
    //status from the workflow subject
    switch (CmdID) {
      case 1: {
        //Default
        break;
      }
      case 2: {
        // RequestValidation
        //a validation sub-object exist; check if it has a workflow status and if the status is not F
        MegaObject lMACurrentValidation = ValidationGet(pMetaobject);
        if (lMACurrentValidation.exists()) {
          MegaObject lMACurrentWorkflowStatus = WorkflowStatusGet(lMACurrentValidation);
          if (lMACurrentWorkflowStatus.exists()) {
            // Bit 0x200 is set only when the current validation has a workflow status whose value
            // is not "F"; otherwise the flags stay as passed in.
            if (lMACurrentWorkflowStatus.getProp("~8HiwY6Fp9z(0[X]").compareTo("F") != 0) {
              CmdCheck[0] = CmdCheck[0] | 0x200;
            }
          }
        }
        break;
      }
      default: {
        MegaObject lMAValidation = ValidationGet(pMetaobject);
        if (lMAValidation.exists()) {
          Integer lIntCmdId = CmdID - 2;
          m_objWokflowSubjectCommand.CmdCheck(lMAValidation, lIntCmdId, CmdCheck);
        }
        break;
      }
    }

    // Applies to every command: a read-only session adds bit 0x400 to whatever the switch
    // produced.
    boolean isReadOnly = (Boolean) pMetaobject.getRoot().currentEnvironment().invokeFunction("IsReadOnlySession");
    if (isReadOnly) {
      CmdCheck[0] = CmdCheck[0] | 0x400;
    }
  }

  /**
   * Finds the current validation by prefixing "~" to the identifier in the CurrentValidation
   * property and looking it up among the object's validations; callers test exists() on the
   * result.
   */
  public MegaObject ValidationGet(MegaObject pMACurrentObject) {
    MegaCollection lMACValidationCollection = pMACurrentObject.getCollection(MAE_ValidationCandidateObject_Validation);
    String lCurrentValidationID = pMACurrentObject.getProp(MA_CurrentValidation);
    return lMACValidationCollection.get("~" + lCurrentValidationID);
  }

  /**
   * Same lookup as ValidationGet, using the Current Workflow Status property against the object's
   * workflow status collection.
   */
  public MegaObject WorkflowStatusGet(MegaObject pMACurrentObject) {
    MegaCollection lMACCollection = pMACurrentObject.getCollection("~QYRNCM64FjkI[Workflow Status]");
    String lCurrentWorkflowStatusID = pMACurrentObject.getProp(MA_CurrentWorkflowStatus);
    return lMACCollection.get("~" + lCurrentWorkflowStatusID);
  }
}
