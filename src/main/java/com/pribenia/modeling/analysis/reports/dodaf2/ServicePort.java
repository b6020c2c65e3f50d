/*
 * Mutable holder that pairs a service port with the related objects stored in omoServOp,
 * omoExecution, omoProcess and omoProcPerf; callers read and set all fields directly.
 */
package com.pribenia.modeling.analysis.reports.dodaf2;

import com.pribenia.modeling.api.MegaObject;

class ServicePort {
  public MegaObject omoServicePort;
  public MegaObject omoServOp;
  public MegaObject omoExecution;
  public MegaObject omoProcess;
  public MegaObject omoProcPerf;

  /**
   * Only the port is set; the other four slots start null until a caller fills them.
   */
  public ServicePort(MegaObject omoServicePort) {
    this.omoServicePort = omoServicePort;
    this.omoServOp = null;
    this.omoExecution = null;
    this.omoProcess = null;
    this.omoProcPerf = null;
  }
}
