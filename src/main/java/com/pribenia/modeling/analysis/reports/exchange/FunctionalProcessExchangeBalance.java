/*
 * Builds report content that lists the objects supplied through one analysis parameter and hands
 * them to the exchange-balance renderer. getReportContent copies every value of the parameter
 * entries stored under a fixed key into a MegaCollection obtained from the root. If that
 * collection ends up empty, it adds one message text. Otherwise it builds a single-dimension
 * dataset of those objects and a view that refers to the dataset by its index. An ErrorLogFormater
 * session is opened first so that a caught exception can be logged, and the ReportContent is
 * returned whether or not generation finished.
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

public class FunctionalProcessExchangeBalance implements AnalysisReportWithContext {
  public FunctionalProcessExchangeBalance() {
  }
  
  public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object context) {
	ErrorLogFormater erl = new ErrorLogFormater();
    erl.openSession(root);
    erl.addSessionInfo("Component", "(Java) New Analysis Engine: FunctionalProcessExchangeBalance: getReportContent");

    ReportContent result = new ReportContent("");
    try{

    // get returns null when the map has no entry for this key, and the null check below then
    // leaves the collection unfilled.
    List<AnalysisParameter> listFunctionalProcess = parameters.get("941D9AEB4B6A041D");

    // Insertion de tous les elements necessaires dans la collection
    MegaCollection mcListFunctionalProcess = root.getSelection("", new Object[]{});
    if (listFunctionalProcess != null) {
      Iterator itFonctionalProcess = listFunctionalProcess.iterator();
      while (itFonctionalProcess.hasNext()) {
        // Casting through raw ArrayList lets the values be read as MegaObject; if the runtime
        // value is not an ArrayList, the ClassCastException goes to the catch below.
        ArrayList<MegaObject> objectsListFunctionalProcess = (ArrayList<MegaObject>) (ArrayList) ((AnalysisParameter) itFonctionalProcess.next()).getValues();
        for (MegaObject mo : objectsListFunctionalProcess) {
          // Values from every parameter entry are merged into the one collection, so two entries
          // under the same key contribute together.
          mcListFunctionalProcess.insert(mo);
        }
      }
    }

    // With nothing selected, only the message text is added, and no dataset or view reaches the
    // renderer.
    if (mcListFunctionalProcess.size() == 0) {
      // No result - Only display a message
      result.addText(new Text("~xt1bs5gQBTt1[No functional process]", true));
    } else {
		// Dataset
		Dataset  ds = new Dataset("");

		// Dimension <Items>
		Dimension  dim = new Dimension("");
		ds.addDimension(dim);

    // Items are read with indexes 1 to size inclusive, so three objects give get(1), get(2) and
    // get(3).
    for(int i = 1; i <= mcListFunctionalProcess.size(); i++) {
        // Each item pairs the object's megaField identifier with a property identifier, so the
        // dimension holds one property cell per object rather than the object itself.
        dim.addItem(new MegaObjectProperty((mcListFunctionalProcess.get(Integer.valueOf(i))).megaField(), "~Z20000000D60[Short Name]"));
    }       
		// The index returned here is how the View below is bound to this dataset, so the dataset
		// has to be added first.
		int  idxDs = result.addDataset(ds);

		// View
		View  view = new View(idxDs);

		// Parameters of View
		view.addParameter("Intro of Report", "~Xs1b2BgQB1z1[functional process exchange balance intro]");
		// Both view parameters pass a text identifier to the renderer: one for the introduction
		// and one for the message shown when there is no exchange.
		view.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");

		// Renderer of View
		view.addRenderer("~HstyzmMmDbJC[exchangebalance]");
		result.addView(view);
    }
    } catch (Exception e) {
      // On failure, the content built so far, which may be empty, is still returned below.
      erl.logMessage("Report generation failed:");
      erl.logMessage(e.toString());
      erl.logError(e);
     erl.closeSession();
    }
    
    return result;
  }

}
