/*
 * Builds one dynamic Gantt view for each object selected in the parameters, each view backed by
 * its own single-dimension dataset. If the type of the object's type is the Object Story
 * metaclass, the dataset takes the Time Period collection of the object's type; otherwise it takes
 * the Period Of Validity collection. Every view gets fixed display parameters. In generation mode
 * 3, an HTML line break is added to the report before each view. An exception stops the loop but
 * keeps the views already added, and the log session closes in the finally block.
 */
package com.pribenia.modeling.analysis.reports.itplanning;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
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

import java.util.List;
import java.util.Map;

public class ObjectStoryReport implements AnalysisReportWithContext {

	@Override
	public ReportContent getReportContent(MegaRoot root,Map<String, List<AnalysisParameter>> parameterValues, Analysis analysis, Object context) {
		ErrorLogFormater log=new ErrorLogFormater();
		log.openSession(root);
		log.addSessionInfo("Component", "(Java) New Analysis Engine: ObjectStoryReport: getReportContent");
		
		final String OBJECTSTORY="E59512894F986792";
		final String OBJECT_STORY_METACLASS = "~C)p4hjNaF9eC[Object Story]";
		final String PERIOD_OF_VALIDITY = "~YChrYpDo4ri0[Period Of Validity]";
		final String TIME_PERIOD = "~KJ(GMcKbFHdT[Time Period]";
		final String DYNAMICGANTT_RENDERER = "~BCgdoRQqBv02[dynamicgantt]";
			
		ReportContent report = new ReportContent("");
		try {
		
		
			// A missing entry makes the loop below throw NullPointerException. The catch block
			// logs it and the report is returned without views.
			List<AnalysisParameter> objectsParam =parameterValues.get(OBJECTSTORY);
			AnalysisParameter thisParameter;
			List<MegaObject> currentValues;
			MegaObject mparent = null;
			MegaObject mparentType=null;
			
			for (AnalysisParameter param :objectsParam) {
				thisParameter=param;
				// Unchecked cast: every value of the parameter is treated as a MegaObject.
				currentValues=(List<MegaObject>)thisParameter.getValues();
				// One gantt view per selected object
				for (MegaObject o : currentValues) {
					mparent=o;
					// The period collections and both metaclass tests go through this value, not
					// through o itself.
					mparentType=mparent.getType(null);
			
					// A fresh empty selection for each object, so each dataset holds only that
					// object's periods.
					MegaCollection collection = root.getSelection("", new Object[0]);
			
					Dataset ds = new Dataset("");
					Dimension applicationDimension = new Dimension("");
					ds.addDimension(applicationDimension);
					int sessionMode;
					// Checked further down to decide whether a line break precedes this view.
					sessionMode = AnalysisRenderingToolbox.getGenerationMode(analysis.getMegaContext());
			
					// Calls getType once more on mparentType and compares the class object of the
					// result with the Object Story identifier. The same test later adds the
					// timeline parameter.
					if (mparentType.getType(null).getClassObject().sameID(OBJECT_STORY_METACLASS)){
						MegaCollection timePeriodsCol = mparentType.getCollection(TIME_PERIOD, new Object[0]);
						for (MegaObject periodObject : timePeriodsCol)
							collection.insert(periodObject);
					}  else {
						MegaCollection periodCol = mparentType.getCollection(PERIOD_OF_VALIDITY, new Object[0]);
						{
						for (MegaObject periodObject : periodCol)
							collection.insert(periodObject);
						}
					}
//		Adding context objects to dataset
					for (int k = 1; k <= collection.size(); k++) {
						// Indexing here starts at 1 and runs through size inclusive. With three
						// periods, the loop reads indices 1, 2 and 3.
						MegaObject megaObject = collection.get(k);
					applicationDimension.addItem(new MegaObjectProperty(megaObject.megaField(), "~Z20000000D60[Short Name]"));
					}
					// Each object gets its own dataset, and the returned sequence ties this view
					// to it.
					int seq = report.addDataset(ds);
					View v = new View(seq);
		
					// Every view gets these two parameters; only objects that pass the Object
					// Story test also get the timeline parameter.
					v.addParameter("Display of Conflicts", "No");
					v.addParameter("Object Story", "Yes");
					if (mparentType.getType(null).getClassObject().sameID(OBJECT_STORY_METACLASS)) {
						v.addParameter("Object Story Timeline", "Yes");
					}
			
					v.addRenderer(DYNAMICGANTT_RENDERER);
					// In mode 3, a "<br/>" text flagged as HTML is added just before the view.
					// With two objects, the report receives break, view, break, view.
					if (sessionMode == 3) {
						Text text = new Text("<br/>", false);
						text.isHtml(true);
						report.addText(text);
					}
					report.addView(v);
				}
			}
				
			
		} catch (Exception e) {
			log.logMessage("Report generation failed:");
			log.logMessage(e.toString());
			log.logError(e);
		} finally {
			// Closing in finally covers both the normal and the failed path.
			log.closeSession();
		}
		return report;
	}
}
