/*
 * Builds a horizontal bar chart report that plots a numeric value for every pair of selected
 * attribute and selected object. Arguments keyed by fixed identifiers supply the objects, the
 * attributes, names for the dataset and its two dimensions, a height, and legend and label
 * settings. Values come from DrillDownUtilities.getNumericalAttributeValue and are placed in the
 * dataset by attribute and object position.
 */
package com.pribenia.modeling.analysis.reports.drilldown;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuantitativeReport implements AnalysisReportWithContext {

	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> argument,
			Analysis analysis, Object context) {
		
		List<MegaObject> objects = new ArrayList<MegaObject>();
		List<MegaObject> attributes = new ArrayList<MegaObject>();
		ReportContent reportContent = new ReportContent("");
		List<AnalysisParameter> listOfObjects = argument.get("3FF443A551376055");
		List<AnalysisParameter> listOfHeight = argument.get("2F8E36D152FA7A50");
		String height = "";
		
		// For the height of the graph
		if (listOfHeight !=null) {
			// Only the first height parameter is read, and within it the last simple value wins.
			for (AnalysisParameter analysisParameter : listOfHeight) {	
				for (AnalysisSimpleTypeValue v : analysisParameter.getSimpleValues()) 
					height = v.getValue().toString();
				// only the first parameter is read
				break;
			}
		}
		if (listOfObjects !=null) {
			for (AnalysisParameter analysisParameter : listOfObjects) {				
				for (MegaObject ObjectValue : analysisParameter.getValues()) 
					objects.add(ObjectValue);
			}
		}
        
		// This argument list is iterated without a null check, so the map must contain it;
		// inserting at index 0 reverses the order, so values A, B, C end up as C, B, A.
		for (AnalysisParameter analysisParameter : argument.get("3FF4422151375C16")) {				
			for (MegaObject attributeValue : analysisParameter.getValues()) {
				attributes.add(0,attributeValue);
			}
		}

		Dataset dataset = new Dataset("");
		// For the dataset name and both dimension names, the last string value replaces earlier
		// ones, and without the argument the name stays empty.
		if ((argument.get("FA83FACC529D2A4E"))!=null) {
			
			for (AnalysisParameter analysisParameter : argument.get("FA83FACC529D2A4E")) {
				for (AnalysisSimpleTypeValue v : analysisParameter.getSimpleValues()) {
				String shortName = v.getStringValue();
				dataset = new Dataset(new Text(shortName, false));
			}}}
		Dimension dimensionObjects = new Dimension("");
		if ((argument.get("FA83FB5F529D2ADE"))!=null) {
			
			for (AnalysisParameter analysisParameter : argument.get("FA83FB5F529D2ADE")) {
				for (AnalysisSimpleTypeValue v : analysisParameter.getSimpleValues()) {
				String shortName = v.getStringValue();
				dimensionObjects = new Dimension(new Text(shortName, false));
		}}}
		Dimension dimensionAttributes = new Dimension("");
		if ((argument.get("FA83FB7A529D2B68"))!=null) {
			
			for (AnalysisParameter analysisParameter : argument.get("FA83FB7A529D2B68")) {
				for (AnalysisSimpleTypeValue v : analysisParameter.getSimpleValues()) {
				String shortName = v.getStringValue();
				dimensionAttributes = new Dimension(new Text(shortName, false));
		}}}
			
			
		
		// Attributes form the first dimension and objects the second, matching the order of the
		// "i,j" keys below.
		dataset.addDimension(dimensionAttributes);
		dataset.addDimension(dimensionObjects);
		
		for (MegaObject object : objects) {
			dimensionObjects.addItem(new MegaObjectProperty(object.megaUnnamedField(), "~Z20000000D60[Short Name]"));

		}
		// Both counters are 1-based and j restarts for each attribute: with two attributes and
		// three objects, the keys run 1,1 to 1,3 and then 2,1 to 2,3.
		int i =1;
		int j =1;
		double value = 0;
		for (MegaObject attributeValue : attributes) {
			dimensionAttributes.addItem(new MegaObjectProperty(attributeValue.megaUnnamedField(), "~Z20000000D60[Short Name]"));
			j=1;
			for (MegaObject object : objects) {
				value = DrillDownUtilities.getNumericalAttributeValue(object, attributeValue, true).doubleValue();
				dataset.addItem(new Value(value),i + "," + j);
				j++;
			}
			i++;
		}
		
			View view = new View(reportContent.addDataset(dataset));
			view.addRenderer("~)Cgd65QqBjF0[barchart]");	
			view.addParameter("direction", "horizontal");		
			//Chart properties
			if ((argument.get("FA83FBFE529D2BFB"))!=null) {
				for (AnalysisParameter analysisParameter : argument.get("FA83FBFE529D2BFB")) {
					for (AnalysisSimpleTypeValue v : analysisParameter.getSimpleValues()) {
						{view.addParameter("legend", v.getStringValue());}}}}
			// When the label argument is present, the aggregate label format is set only for a
			// "Yes" value; when the argument is absent, the format is set by default.
			if ((argument.get("FA83FCD7529D2D13"))!=null) {
			for (AnalysisParameter analysisParameter : argument.get("FA83FCD7529D2D13")) {
				for (AnalysisSimpleTypeValue v : analysisParameter.getSimpleValues()) {
					{if (v.getStringValue().equals("Yes")) {view.addParameter("AggregateLabelFormat", "{value}");}}}}}
			else {view.addParameter("AggregateLabelFormat", "{value}");}

			reportContent.addView(view);	

			// The height argument is applied as the view's width parameter, and only when a
			// non-empty value was given.
			if (!height.equals("")) {		view.addParameter("width", height);}
		
			return reportContent;
	}
	
}
