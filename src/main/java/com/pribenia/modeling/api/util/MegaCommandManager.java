package com.pribenia.modeling.api.util;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;

/**
 * MegaCommandManager class.
 * 
 * CommandManager methods and properties.
 */
public class MegaCommandManager {
  public MegaCOMObject basedObj;

  /**
   * Constructor from /MegaCOMObject/.
   * 
   * @param obj MegaCOMObject
   */
  public MegaCommandManager(MegaCOMObject obj) {
    this.basedObj = obj;
  }

  /**
   * Constructor from an object.
   * 
   * @param obj MegaObject to use
   */
  public MegaCommandManager(MegaObject obj) {
    // Obtains the manager by calling this function ID on obj. The result must be a MegaCOMObject.
    this.basedObj = (MegaCOMObject) obj.callFunction("~RRTD5PZ41900[CommandManager]");
  }

  /**
   * The class instance.
   */
  public MegaObject object() {
    // The instance of the class context whose commands this manager exposes.
    return (MegaObject) basedObj.invokePropertyGet("Object");
  }

  /**
   * Collection of commands for this class context. Returns
   * com.pribenia.modeling.api.MegaCollection
   */
  public MegaCollection commands() {
    return (MegaCollection) basedObj.invokePropertyGet("Commands");
  }

  /**
   * Invokes a Popup menu. Returns the executed command ID (as positive Integer), or -1 (in case nothing was
   * executed) or -1-errorCode (in case an error occurred)
   * 
   * @param popupMenu title of popup menu
   */
  public int trackPopup(String popupMenu) {
    // Per the contract above, a return of -1 means nothing was run. An error code of 5 gives -1-5
    // = -6, so any value below -1 signals an error.
    return (Integer) basedObj.invokeFunction("TrackPopup", popupMenu);
  }

  /**
   * Invokes a Popup menu. Returns the executed command ID (as positive Integer), or -1 (in case nothing was
   * executed) or -1-errorCode (in case an error occurred)
   * 
   * @param x Horizontal location of the popup menu, in screen coordinates. At 0, aligns popup's left border
   *          to left side of screen
   * @param y Vertical location of the popup menu, in screen coordinates. At 0, aligns popup's top border to
   *          top of screen
   */
  public int trackPopup(int x, int y) {
    // The coordinates are boxed as Integer to pass through the generic call. At (0, 0) the popup
    // aligns to the top-left corner of the screen.
    return (Integer) basedObj.invokeFunction("TrackPopup", new Integer(x), new Integer(y));
  }

  /**
   * Invokes a Popup menu. Returns the executed command ID (as positive Integer), or -1 (in case nothing was
   * executed) or -1-errorCode (in case an error occurred)
   * 
   * @param x Horizontal location of the popup menu, in screen coordinates. At 0, aligns popup's left border
   *          to left side of screen
   * @param y Vertical location of the popup menu, in screen coordinates. At 0, aligns popup's top border to
   *          top of screen
   * @param popupMenu title of popup menu
   */
  public int trackPopup(int x, int y, String popupMenu) {
    return (Integer) basedObj.invokeFunction("TrackPopup", new Integer(x), new Integer(y), popupMenu);
  }

  /**
   * Executes a command according to its ID. Returns False if failed.
   * 
   * @param lCmdID ID of command
   */
  public boolean invoke(int lCmdID) {
    // Invoke goes through a property get that takes the command ID as an argument. Unboxing throws
    // if the result is null.
    return (Boolean) basedObj.invokePropertyGet("Invoke", new Integer(lCmdID));
  }

  /**
   * Executes a standard command according to its ID. Returns False if failed.
   * 
   * @param stdCmdID id of the command
   */
  public boolean invokeStandard(Object stdCmdID) {
    // stdCmdID is passed untyped, so it may be a number or a string as the COM side accepts.
    return (Boolean) basedObj.invokePropertyGet("InvokeStandard", stdCmdID);
  }
}
