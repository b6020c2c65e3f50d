/*
 * Produces report content for the exchange-compliance renderer from the objects given in one
 * analysis parameter. getReportContent gathers all values of the parameter entries under a fixed
 * key into a MegaCollection from the root. An empty collection leads to a single message text.
 * Otherwise the objects go into a one-dimension dataset, and a view bound to that dataset's index
 * carries an introduction text, a no-exchange message and the renderer identifier. An
 * ErrorLogFormater session records any exception, and the result is returned in either case.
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

public class SiteExchangeCompliance implements AnalysisReportWithContext {
  public SiteExchangeCompliance() {
  }
  
  public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object context) {
	ErrorLogFormater erl = new ErrorLogFormater();
    erl.openSession(root);
    erl.addSessionInfo("Component", "(Java) New Analysis Engine: SiteExchangeCompliance: getReportContent");

    ReportContent result = new ReportContent("");
    try{

    // When the key is absent this is null, and the collection below then stays as created.
    List<AnalysisParameter> listSite = parameters.get("9548D10B4A407E84");

    // Insertion de tous les elements necessaires dans la collection
    MegaCollection mcListSite = root.getSelection("", new Object[]{});
    if (listSite != null) {
      Iterator itSite = listSite.iterator();
      while (itSite.hasNext()) {
        // Reading the values through a raw ArrayList cast gives MegaObject elements; any other
        // runtime type throws ClassCastException into the catch.
        ArrayList<MegaObject> objectsListSite = (ArrayList<MegaObject>) (ArrayList) ((AnalysisParameter) itSite.next()).getValues();
        for (MegaObject mo : objectsListSite) {
          mcListSite.insert(mo);
        }
      }
    }

    // With no objects, only the message text is added and the renderer gets no dataset.
    if (mcListSite.size() == 0) {
      // No result - Only display a message
      result.addText(new Text("~LQS(35GGAPG0[no needline tout court]", true));
    } else {
		// Dataset
		Dataset  ds = new Dataset("");

		// Dimension <Items>
		Dimension  dim = new Dimension("");
		ds.addDimension(dim);
    
    // The 1-based loop reads every object once, from get(1) up to get(size).
    for(int i = 1; i <= mcListSite.size(); i++) {
        // Each item references one property of the object, located through its megaField, instead
        // of storing the object itself.
        dim.addItem(new MegaObjectProperty((mcListSite.get(Integer.valueOf(i))).megaField(), "~Z20000000D60[Short Name]"));
    }        
		// The returned index links the View to this dataset, so the order of these two steps
		// matters.
		int  idxDs = result.addDataset(ds);

		// View
		View  view = new View(idxDs);

		// Parameters of View
		view.addParameter("Intro of Report", "~rydJU2tGAji0[Channels content compliance]");
		view.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");

		// Renderer of View
		view.addRenderer("~7EmgcwyoD9q2[exchangecompliance]");
		result.addView(view);
    }
    } catch (Exception e) {
      // After a failure, the partly built result is still returned below.
      erl.logMessage("Report generation failed:");
      erl.logMessage(e.toString());
      erl.logError(e);
     erl.closeSession();
    }
    
    return result;
  }

}
