/*
 * Collects the objects passed in a single analysis parameter and turns them into report content
 * for the exchange-balance renderer. getReportContent merges every value of the parameter entries
 * found under a fixed key into a MegaCollection taken from the root. It then either adds a single
 * message, when nothing was collected, or adds a one-dimension dataset of the objects plus a view
 * bound to that dataset's index. Errors are logged through an ErrorLogFormater session opened at
 * the start, and the result object is returned even after an exception.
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

public class OrganizationalProcessExchangeBalance implements AnalysisReportWithContext {
  public OrganizationalProcessExchangeBalance() {
  }
  
  public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis, Object context) {
	ErrorLogFormater erl = new ErrorLogFormater();
    erl.openSession(root);
    erl.addSessionInfo("Component", "(Java) New Analysis Engine: OrganizationalProcessExchangeBalance: getReportContent");

    ReportContent result = new ReportContent("");
    try{

    // A missing key yields null here, which the check below treats the same as an empty selection.
    List<AnalysisParameter> listOrgPro = parameters.get("9548CC214A407C30");

    // Insertion de tous les elements necessaires dans la collection
    MegaCollection mcListOrgPro = root.getSelection("", new Object[]{});
    if (listOrgPro != null) {
      Iterator itOrgPro = listOrgPro.iterator();
      while (itOrgPro.hasNext()) {
        // The raw ArrayList cast lets the values be iterated as MegaObject; a value of another
        // runtime type raises ClassCastException, which is handled by the catch.
        ArrayList<MegaObject> objectsListOrgPro = (ArrayList<MegaObject>) (ArrayList) ((AnalysisParameter) itOrgPro.next()).getValues();
        for (MegaObject mo : objectsListOrgPro) {
          mcListOrgPro.insert(mo);
        }
      }
    }

    // Zero objects means only a message text is produced, with no dataset or view.
    if (mcListOrgPro.size() == 0) {
      // No result - Only display a message
      result.addText(new Text("~QtgtBBUGAT10[No org pro]", true));
    } else {
		// Dataset
		Dataset  ds = new Dataset("");

		// Dimension <Items>
		Dimension  dim = new Dimension("");
		ds.addDimension(dim);

    // Collection indexes run from 1 through size, so for two objects the loop reads get(1) and
    // get(2).
    for(int i = 1; i <= mcListOrgPro.size(); i++) {
        // Each dimension item is a property reference built from the object's megaField and a
        // property identifier, so one cell is created per object.
        dim.addItem(new MegaObjectProperty((mcListOrgPro.get(Integer.valueOf(i))).megaField(), "~Z20000000D60[Short Name]"));
    }       
		// The View constructor takes this returned dataset index, so the dataset is added before
		// the view is built.
		int  idxDs = result.addDataset(ds);

		// View
		View  view = new View(idxDs);

		// Parameters of View
		view.addParameter("Intro of Report", "~lqgtDCUGAb20[Org pro balance intro]");
		// The renderer receives these as named text identifiers: an introduction and a message for
		// the case with no exchange.
		view.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");

		// Renderer of View
		view.addRenderer("~HstyzmMmDbJC[exchangebalance]");
		result.addView(view);
    }
    } catch (Exception e) {
      // Any exception ends generation here, and whatever was already added to result is returned.
      erl.logMessage("Report generation failed:");
      erl.logMessage(e.toString());
      erl.logError(e);
     erl.closeSession();
    }
    
    return result;
  }

}
