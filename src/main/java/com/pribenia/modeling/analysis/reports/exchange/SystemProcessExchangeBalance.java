/*
 * Turns the objects selected in one analysis parameter into report content for the
 * exchange-balance renderer. getReportContent merges every value of the parameter entries under a
 * fixed key into a MegaCollection obtained from the root. An empty collection produces a single
 * message. Otherwise it produces a one-dimension dataset, with one property item per object, and a
 * view that refers to that dataset by index and carries an introduction, a no-exchange message and
 * the renderer. An ErrorLogFormater session is opened for logging, and the result is returned even
 * when an exception was caught.
 */
package com.pribenia.modeling.analysis.reports.exchange;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SystemProcessExchangeBalance implements AnalysisReportWithContext {
  public SystemProcessExchangeBalance() {
  }
  
  public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object context) {
	ErrorLogFormater erl = new ErrorLogFormater();
    erl.openSession(root);
    erl.addSessionInfo("Component", "(Java) New Analysis Engine: SystemProcessExchangeBalance: getReportContent");

    ReportContent result = new ReportContent("");
    try{

    // A null here, from a key that is not present, is treated below as no selection at all.
    List<AnalysisParameter> listSystemProcess = parameters.get("9548E8BE4A408699");

    // Insertion de tous les elements necessaires dans la collection
    MegaCollection mcListSystemProcess = root.getSelection("", new Object[]{});
    if (listSystemProcess != null) {
      Iterator itSystemProcess = listSystemProcess.iterator();
      while (itSystemProcess.hasNext()) {
        // The cast through raw ArrayList exposes the values as MegaObject; a different runtime
        // type ends in the catch with ClassCastException.
        ArrayList<MegaObject> objectsListSystemProcess = (ArrayList<MegaObject>) (ArrayList) ((AnalysisParameter) itSystemProcess.next()).getValues();
        for (MegaObject mo : objectsListSystemProcess) {
          // Entries from every parameter object under this key are merged into one collection.
          mcListSystemProcess.insert(mo);
        }
      }
    }

    // An empty collection gives a message-only report with no dataset or view.
    if (mcListSystemProcess.size() == 0) {
      // No result - Only display a message
      result.addText(new Text("~osgtNJUGA5E0[no system process]", true));
    } else {
		// Dataset
		Dataset  ds = new Dataset("");

		// Dimension <Items>
		Dimension  dim = new Dimension("");
		ds.addDimension(dim);

    // Indexing starts at 1 and includes size, so each collected object becomes exactly one item.
    for(int i = 1; i <= mcListSystemProcess.size(); i++) {
        // The item refers to a property of the object through its megaField identifier, so each
        // row is one property value.
        dim.addItem(new MegaObjectProperty((mcListSystemProcess.get(Integer.valueOf(i))).megaField(), "~Z20000000D60[Short Name]"));
    }      
		// The View built next is bound through this index, so the dataset must be registered
		// before it.
		int  idxDs = result.addDataset(ds);

		// View
		View  view = new View(idxDs);

		// Parameters of View
		view.addParameter("Intro of Report", "~aGQA5X3a9zl0[System Process Balance Exchange Intro]");
		// These named parameters give the renderer its introduction text and the message used when
		// there is no exchange.
		view.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");

		// Renderer of View
		view.addRenderer("~HstyzmMmDbJC[exchangebalance]");
		result.addView(view);
    }
    } catch (Exception e) {
      // The catch logs the failure, and generation stops with whatever content was already added.
      erl.logMessage("Report generation failed:");
      erl.logMessage(e.toString());
      erl.logError(e);
     erl.closeSession();
    }
    
    return result;
  }

}
