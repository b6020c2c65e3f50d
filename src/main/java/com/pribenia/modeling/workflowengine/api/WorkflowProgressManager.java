package com.pribenia.modeling.workflowengine.api;

import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.util.MegaProgressControl;

/**
 * Managing not dialog progress during the scripts execution.
 * If a progress control is already registered in the "WorkflowUIControllerContext" context object,
 * it is simply reused. If not, it is created on the fly and registered there.
 *
 */
public class WorkflowProgressManager
{
  private MegaRoot        m_mgRoot;
  private boolean         m_bDestroy;
  private MegaProgressControl m_objProgressCtl;
  /**
   * This counter is static, so it is shared by every manager. It goes up when a control is created
   * here and down when one is released.
   */
  private static int      m_iSubCreateCount;
  
  /**
   * Constructs a Workflow Progress Manager with a MegaRoot.
   *
   * @param   objRoot   MegaRoot of Mega Tcl Engine.
   *
   */
  public WorkflowProgressManager(MegaRoot objRoot)
  {
      m_mgRoot   = objRoot;
      m_bDestroy = false;
      m_objProgressCtl = null;
  }
  
  /**
   * Constructs a MegaProgressControl object.
   *
   * @return MegaProgressControl.
   */
  public MegaProgressControl queryProgressControl()
  {
    MegaCOMObject objTclToolkit = null;
    MegaCOMObject objPropBag = null;    
    // If a controller is already registered under this context name, it is wrapped and reused.
    // m_bDestroy then stays false, so releaseProgressControl leaves that control alone.
    MegaCOMObject comobject = (MegaCOMObject)m_mgRoot.callFunction("ContextObject", new Object[] {"WorkflowUIControllerContext"});
    if (comobject != null) {
      MegaCOMObject uicontroller = (MegaCOMObject)comobject.invokePropertyGet("UIController");
      if (uicontroller != null)
        this.m_objProgressCtl = new MegaProgressControl(uicontroller);
    }
    // Also true when an earlier call on this manager already set the control, so creation happens
    // at most once per manager.
    if (this.m_objProgressCtl == null) {
      m_iSubCreateCount++;
      objTclToolkit = (MegaCOMObject)m_mgRoot.currentEnvironment().site().toolkit().createMegaObject("MegaPropBag");
      objPropBag = (MegaCOMObject)this.m_mgRoot.callFunction("ContextObject", new Object[] {"#Window"});
      this.m_objProgressCtl = new MegaProgressControl(objPropBag);
      objTclToolkit.invokeMethod("Dim", new Object[] {"UIController"});
      objTclToolkit.invokePropertyPut("UIController", objPropBag);
      // Registers the new bag so later managers find and reuse this control instead of creating
      // their own.
      this.m_mgRoot.callMethod("ContextObject", new Object[] {"WorkflowUIControllerContext", objTclToolkit});
      this.m_objProgressCtl.create();
      // Only a control created here is marked for destruction on release.
      this.m_bDestroy = true;
    }
    objTclToolkit = null;
    return this.m_objProgressCtl;
  }
  
  /**
   * To destroy MegaProgressControl.
   */
  public void releaseProgressControl()
  {
    if (this.m_bDestroy) {
      try {
        this.m_iSubCreateCount--;
        this.m_objProgressCtl.destroy();
      } finally {
        this.m_bDestroy = false;
        this.m_mgRoot.callMethod("ContextObject", new Object[] {"WorkflowUIControllerContext", "Nothing"});
      }
    }
  }
}
