/*
 * Builds exchange-balance report content for agents passed in through one analysis parameter. All
 * parameter values are inserted into one selection. With no objects the content holds just a text
 * message. Otherwise it holds a dataset whose single dimension lists each object's short name, and
 * a view bound to that dataset's index using the exchangebalance renderer. Exceptions are logged
 * and the partial content is returned.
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
import java.util.List;
import java.util.Map;

public class AgentExchangeBalance implements AnalysisReportWithContext {

	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> parameters, Analysis analysis,
			Object javaContext) {
		
		ErrorLogFormater log = new ErrorLogFormater();
		log.openSession(root);
		log.addSessionInfo("Component",
				"(Java) New Analysis Engine: AgentExchangeBalance: getReportContent");

		ReportContent content = new ReportContent("");

		try{
			// A null list for this key skips the merge, so the selection stays empty and only the
			// message text is produced.
			List<AnalysisParameter> mcParameter  = parameters.get("E199E22A4FBC3711");
			MegaCollection mc = root.getSelection("", new Object[0]);
			if(mcParameter != null){
				for(AnalysisParameter ap : mcParameter){
					for(MegaObject tmpMo : ap.getValues()){
						mc.insert(tmpMo);
					}
				}
			}
			
			if(mc.size() == 0){
				Text noObjectText = new Text("~HbPuQTElFD5E[No agent for balance]", true);
				content.addText(noObjectText);
			}
			else{
				Dataset dataset = new Dataset("");

				Dimension objectDimension = new Dimension("");
				dataset.addDimension(objectDimension);

				// The loop reads positions 1 through size inclusive, adding one dimension item per
				// object, keyed by its field and the Short Name property.
				for (int i = 1; i <= mc.size(); i++) {
					MegaObjectProperty  object = new MegaObjectProperty(mc.get(i).megaField(),"~Z20000000D60[Short Name]");
					objectDimension.addItem(object);
				}

				// The view must be created after this call, since its constructor takes the
				// returned dataset index.
				int iDataset = content.addDataset(dataset);

				View view = new View(iDataset);

				view.addParameter("Intro of Report", "~qbPujQElFH2E[Agent Exchange Balance Intro]");
				view.addParameter("No Exchange", "~1oZ3ND1)AT80[No exchange to display]");
				view.addRenderer("~HstyzmMmDbJC[exchangebalance]");

				content.addView(view);
				
			}
		}
		catch(Exception e){
			// The method does not rethrow; callers receive the content as it stood when the
			// exception occurred.
			log.logMessage("Report generation failed:");
			log.logMessage(e.toString());
			log.logError(e);
			log.closeSession();
		}
		
		return content;
	}
}
