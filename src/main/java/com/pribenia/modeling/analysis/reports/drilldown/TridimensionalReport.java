/*
 * Builds an instant drill-down report that places a list of objects by an X and a Y attribute. An
 * optional Z attribute supplies values that are summed per bubble, and an optional C attribute
 * colours the table cells. getReportContent reads the argument, axis, title and width parameters
 * and stores the chosen axes in the DrillDown workstation parameters. It also checks whether each
 * axis attribute has values whose orders differ. It then calls makeDatasetBubble to group objects
 * into one bubble row per distinct (X, Y) pair. When there is no Z axis and both axes have
 * tabulated values, it also calls makeDatasetTable to count objects per header cell. The
 * generation mode decides whether the two views go into one tab view or are added side by side.
 */
package com.pribenia.modeling.analysis.reports.drilldown;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.modeling.api.MegaToolkit;
import com.pribenia.modeling.api.util.MegaResources;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

/**
 * Holds no fields, so all state lives in the arguments and locals of each call.
 */
public class TridimensionalReport implements AnalysisReportWithContext {

	/**
	 * Expects the argument parameter to supply at least one object and the X and Y parameters to
	 * supply one value each. Every workstation key is built from the class of listObjects.get(0),
	 * and both axis types are read without a null check.
	 */
	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> mapParams, Analysis analysis, Object previousAnalysis) {
		ReportContent reportContent = new ReportContent("");
		
		
		// Each axis stays null when its parameter is absent; Z and C are optional, while X and Y
		// are dereferenced further down.
		MegaObject attributeAxisX = null;
		MegaObject attributeAxisY = null;
		MegaObject attributeAxisZ = null;
		MegaObject attributeAxisC = null;
		List<MegaObject> listObjects = new ArrayList<MegaObject>();
		// Each list is looked up by its fixed key, and Map.get returns null when the caller
		// supplied no such parameter.
		List<AnalysisParameter> listX = mapParams.get("3FF443CB513760AE");
		List<AnalysisParameter> listY = mapParams.get("3FF443F651376106");
		List<AnalysisParameter> listZ = mapParams.get("3FF444165137615E");
		List<AnalysisParameter> listArgument = mapParams.get("3FF4427C51375E1E");
		List<AnalysisParameter> listC = mapParams.get("47A35503529F0C5F");
		List<AnalysisParameter> listWidth = mapParams.get("2F8E36D152FA7A50");
		
		// Stays empty unless a width is given, and an empty width adds no width parameter to
		// either view.
		String width = "";
		if (listWidth != null) {
			// only the first width parameter is read
			for (AnalysisParameter ap : listWidth) {
				// Inside the first parameter every simple value overwrites width, so the last one
				// wins.
				for (AnalysisParameter.AnalysisSimpleTypeValue stv : ap.getSimpleValues())
					width = stv.getValue().toString();
				break;
			}
		}

		// argument
		if (listArgument != null) {
			for (AnalysisParameter ap : listArgument) {
				for (MegaObject object : ap.getValues()) {
					// Inserting at index 0 reverses the order in which objects arrive, so
					// listObjects.get(0), used for every key below, is the last object supplied.
					listObjects.add(0, object);
				}
			}
		}
		
		MegaToolkit tk = root.currentEnvironment().toolkit();

		// axis attributes, remembered in the workstation parameters
		if (listX != null) {
			// Because of the break only the first value of each parameter is kept, but a later
			// parameter in listX would replace it.
			for (AnalysisParameter ap : listX) {
				for (MegaObject object : ap.getValues()) {
					attributeAxisX = object;
					
					// TRIX is joined with the field of the first object's class, so each class
					// remembers its own X axis.
					tk.setWorkstationParameter("DrillDown", "TRIX" + listObjects.get(0).getClassObject().megaUnnamedField(), attributeAxisX.megaUnnamedField());
					break;
				}
			}
		}

		if (listY != null) {
			for (AnalysisParameter ap : listY) {
				for (MegaObject object : ap.getValues()) {
					attributeAxisY = object;
					// Same rule for Y, stored under TRIY plus the class field.
					tk.setWorkstationParameter("DrillDown", "TRIY" + listObjects.get(0).getClassObject().megaUnnamedField(), attributeAxisY.megaUnnamedField());
					break;
				}
			}
		}
		
        // Stores an empty value before the Z lookup, so a Z axis from an earlier run does not
        // remain when none is chosen now.
        tk.setWorkstationParameter("DrillDown", "TRIS" + listObjects.get(0).getClassObject().megaUnnamedField(), "");
		if (listZ != null) {
			for (AnalysisParameter ap : listZ) {
				for (MegaObject object : ap.getValues()) {
					attributeAxisZ = object;
					
					tk.setWorkstationParameter("DrillDown", "TRIS" + listObjects.get(0).getClassObject().megaUnnamedField(), attributeAxisZ.megaUnnamedField());
					break;
				}
			}
		}

        // Clears the colour axis key the same way before it may be set from listC.
        tk.setWorkstationParameter("DrillDown", "TRIC" + listObjects.get(0).getClassObject().megaUnnamedField(), "");
		if (listC != null) {
			for (AnalysisParameter ap : listC) {
				for (MegaObject object : ap.getValues()) {
					attributeAxisC = object;
					
					tk.setWorkstationParameter("DrillDown", "TRIC" + listObjects.get(0).getClassObject().megaUnnamedField(), attributeAxisC.megaUnnamedField());
					break;
				}
			}
		}

		boolean isMixedOrderX = false;
		boolean isMixedOrderY = false;
		
		// From here on only the axis types are used: the mixed-order checks, the bubble data and
		// the table all read these type objects.
		MegaObject attribute3DTypeX = attributeAxisX.getType();
		MegaObject attribute3DTypeY = attributeAxisY.getType();

		// check if attributeAxisX is a mixed type
		if( attribute3DTypeX.getClassObject().sameID("~O20000000Y10[MetaAttribute]") ) {
			MegaCollection list = attribute3DTypeX.getCollection("~(0000000C830[MetaAttributeValue]");
			
    		if (list.size() != 0) {
    			// Index 1 is the first value, matching the 1-based indices that makeDatasetTable
    			// uses on these collections.
    			MegaObject attributeValue = list.get(1);					
				String originalOrder = attributeValue.getProp("order");
	    		for (MegaObject lineTemp : list) {
	    			String order = lineTemp.getProp("Order");
	    	    	if( order.equals(originalOrder) )
	    	    		continue;
	    	    	
	    	    	// if the orders differ => it's a 'mixed' attribute
	    	    	isMixedOrderX = true;
	    	    	break;
	    		}
    		}
		}
		
		// check if attributeAxisY is a mixed type
		if( attribute3DTypeY.getClassObject().sameID("~O20000000Y10[MetaAttribute]") ) {
			MegaCollection list = attribute3DTypeY.getCollection("~(0000000C830[MetaAttributeValue]");
			
    		if (list.size() != 0) {
    			MegaObject attributeValue = list.get(1);					
				String originalOrder = attributeValue.getProp("order");
	    		for (MegaObject lineTemp : list) {
	    			String order = lineTemp.getProp("Order");
	    	    	if( order.equals(originalOrder) )
	    	    		continue;
	    	    	
	    	    	// if the orders differ => it's a 'mixed' attribute
	    	    	isMixedOrderY = true;
	    	    	break;
	    		}
    		}
		}

		// dataset
		Dataset datasetBubble = new Dataset("");
		// Both datasets start untitled and are replaced below only when a title parameter exists.
		Dataset datasetTable = new Dataset("");
		
		
		//title
		if (mapParams.get("ED14EDE4529D1B28") != null) {
			// When a title is given both datasets are recreated with the same text, and with
			// several values the last one wins.
			for (AnalysisParameter ap : mapParams.get("ED14EDE4529D1B28")) {
				for (AnalysisParameter.AnalysisSimpleTypeValue stv : ap.getSimpleValues()) {
					datasetBubble = new Dataset(new Text(stv.getStringValue(), false));
					datasetTable = new Dataset(new Text(stv.getStringValue(), false));
				}
			}
		}

		// Runs for every report, before the table decision, and fills datasetBubble in place.
		makeDatasetBubble(datasetBubble, attribute3DTypeX, attribute3DTypeY, listObjects, attributeAxisZ, root, mapParams, isMixedOrderY, isMixedOrderX);
		// make dataset with all dimensions

		Dataset datasetTabulated = new Dataset("");
		
		// Holds the tab labels, whose order must match the views added to datasetTabulated under
		// keys 1 and 2.
		Dimension dimension = new Dimension("");
		
		// add dataset to report content
		View view = new View(reportContent.addDataset(datasetBubble));
		// The bubble view is added to the tabulated dataset first, so it always takes key 1.
		view.addRenderer("~cDgdSDQqBXW0[bubblechart]"); // add renderer for view

		dimension.addItem(new Text("~)EC8A1aQIXbF[Instant Report BubbleChart]", true));
		
		// The key 1 pairs this view with the first label in dimension.
		datasetTabulated.addItem(view, "1");
		
		// Stays null unless the table branch below builds it.
		View tableView = null;
		
		// the table is only built without a Z axis, when neither X nor Y is a MetaAssociationEnd and both have tabulated values
		if (attributeAxisZ == null
				&& !attribute3DTypeX.getClassObject().sameID("~R20000000k10[MetaAssociationEnd]")
				&& !attribute3DTypeY.getClassObject().sameID("~R20000000k10[MetaAssociationEnd]") 
				&& DrillDownUtilities.isTabulatedValue(attribute3DTypeY) && DrillDownUtilities.isTabulatedValue(attribute3DTypeX)) {
			// Receives the axis types, not the axis objects, so table headers come from the value
			// collections of the types.
			makeDatasetTable(datasetTable, attribute3DTypeX, attribute3DTypeY, listObjects, attributeAxisZ, root, mapParams, attributeAxisC, isMixedOrderY, isMixedOrderX);

			tableView = new View(reportContent.addDataset(datasetTable));
			tableView.addRenderer("~WCgdfMQqBzc1[table]");
			
			// Each supplied value adds one bottomline parameter, and without the parameter the
			// bottom line defaults to sum.
			if (mapParams.get("09770BB7529E5B4C") != null) {
				for (AnalysisParameter ap : mapParams.get("09770BB7529E5B4C")) {
					for (AnalysisParameter.AnalysisSimpleTypeValue stv : ap.getSimpleValues()) {
						tableView.addParameter("bottomline", stv.getStringValue());
					}
				}
			}
			else
				tableView.addParameter("bottomline", "sum");
			
			// endcol follows the same rule, defaulting to sum.
			if (mapParams.get("22C12AEB52A862C9") != null) {
				for (AnalysisParameter ap : mapParams.get("22C12AEB52A862C9")) {
					for (AnalysisParameter.AnalysisSimpleTypeValue stv : ap.getSimpleValues()) {
						tableView.addParameter("endcol", stv.getStringValue());
					}
				}
			}
			else
				tableView.addParameter("endcol", "sum");
			
			dimension.addItem(new Text("~0CC8ZuZQIDSF[Instant Report Table]", true));
			// Key 2 pairs the table view with the second tab label added just above.
			datasetTabulated.addItem(tableView, "2");
			
			// The table gets tablewidth, while the bubble view gets width further down.
			if (!width.equals("")) tableView.addParameter("tablewidth", width);
		}
		
		// Added after the table branch so that the dimension already holds the table label
		// whenever a table was built.
		datasetTabulated.addDimension(dimension);
		
		
		if (!width.equals("")) view.addParameter("width", width);
		// Modes 3, 4 and 3000 wrap both views in one dataset drawn with the tab renderer. Any
		// other mode adds the table view and then the bubble view directly.
		if (analysis.getGenerationMode() == 4 ||
				analysis.getGenerationMode() == 3000 ||
				analysis.getGenerationMode() == 3) {
			
			// datasetTabulated is registered as its own dataset, which nests the two views added
			// to it above.
			View viewTabulated = new View(reportContent.addDataset(datasetTabulated));
			viewTabulated.addRenderer("~nheZk(ugFLNB[tab]");
			reportContent.addView(viewTabulated);
		}
		else {
			reportContent.addView(tableView);
			reportContent.addView(view);
		}

		return reportContent;
	}
	
	/**
	 * Fills a two-dimensional dataset whose cells are keyed "y,x" by 1-based header positions.
	 * Each cell holds the number of listed objects that carry that pair of values. The method also
	 * stores the axis inversion choices in the DrillDown workstation parameters.
	 */
	public void makeDatasetTable(Dataset dataset, MegaObject attributeAxisX, MegaObject attributeAxisY, List<MegaObject> listObjects, MegaObject attributeAxisZ, MegaRoot root, Map<String, List<AnalysisParameter>> mapParams, MegaObject attributeAxisC, boolean isMixedOrderY,	boolean isMixedOrderX) {
		MegaResources resources = root.currentEnvironment().resources();
		// Y is added before X, so the first number of every cell key is the Y position.
		Dimension dimensionY = new Dimension("");
		Dimension dimensionX = new Dimension("");
		
		// y axis title
		if (mapParams.get("ED14EF77529D1BBC") != null) {
			for (AnalysisParameter ap : mapParams.get("ED14EF77529D1BBC")) {
				for (AnalysisParameter.AnalysisSimpleTypeValue stv : ap.getSimpleValues()) {
					// A title parameter replaces the untitled dimension, and with several values
					// the last one wins.
					dimensionY = new Dimension(new Text(stv.getStringValue(), false));
				}
			}
		}
		
		// x axis title
		if (mapParams.get("ED14EFA3529D1C4C") != null) {
			for (AnalysisParameter ap : mapParams.get("ED14EFA3529D1C4C")) {
				for (AnalysisParameter.AnalysisSimpleTypeValue stv : ap.getSimpleValues()) {
					dimensionX = new Dimension(new Text(stv.getStringValue(), false));
				}
			}
		}

		// Both dimensions are registered before their items are added and keep receiving items
		// afterwards.
		dataset.addDimension(dimensionY);
		dataset.addDimension(dimensionX);

		// Each list holds the Value Name of every header in display order. A header's index plus
		// one is its position in the cell keys, so each list must be filled in step with its
		// dimension's items.
		List<String> listYHeaderValueShortName = new ArrayList<String>();
		List<String> listXHeaderValueShortName = new ArrayList<String>();
		
		// invert axis parameter
		Boolean invertYAxis = false;
		
		
		// The parsed flag is stored under the TRIRX key for the first object's class.
		// Boolean.parseBoolean gives true only for "true" in any case, so any other text leaves
		// the axis unflipped.
		if (mapParams.get("8A618E7352A87C1E") != null) {
			for (AnalysisParameter ap : mapParams.get("8A618E7352A87C1E")) {
				for (AnalysisParameter.AnalysisSimpleTypeValue stv : ap.getSimpleValues()) {
					invertYAxis = Boolean.parseBoolean(stv.getStringValue());
					
					MegaToolkit tk = root.currentEnvironment().toolkit();
					tk.setWorkstationParameter("DrillDown", "TRIRX" + listObjects.get(0).getClassObject().megaUnnamedField(), Boolean.toString(invertYAxis));
				}
			}
		}		
		
		if (attributeAxisY.getClassObject().sameID("~O20000000Y10[MetaAttribute]")) { // a MetaAttribute: headers come from its MetaAttributeValues
			
			// Values are fetched ordered by Order and then by Short Name, which fixes the header
			// order.
			MegaCollection mcAttributesValuesY = attributeAxisY.getCollection("~(0000000C830[MetaAttributeValue]", "~410000000H00[Order]", "~Z20000000D60[Short Name]");
			
			MegaObject attributeValueObjectY;
			
			if (invertYAxis) {
				// Walks the 1-based collection from its last value down to its first, so three
				// values are read as get(3), get(2), get(1) and the headers come out reversed.
				for (int i = mcAttributesValuesY.size(); i > 0; i--) {
					attributeValueObjectY = mcAttributesValuesY.get(i);
					
					// Shows the value's ShortName as the header text.
					dimensionY.addItem(new Text(resources.name(attributeValueObjectY.megaUnnamedField(), "ShortName"), false));
					// Keeps the Value Name, which findIndexHeader compares with each object's
					// value to find its row.
					listYHeaderValueShortName.add( root.getObjectFromID(attributeValueObjectY.megaUnnamedField()).getAttribute("~H3l5fU1F3n80[Value Name]").getValue());
				}
			}
			else {
				Iterator<MegaObject> iteratorAttributesValuesY = mcAttributesValuesY.iterator();
			
				while (iteratorAttributesValuesY.hasNext()) {
					attributeValueObjectY = iteratorAttributesValuesY.next();
					
					dimensionY.addItem(new Text(resources.name(attributeValueObjectY.megaUnnamedField(), "ShortName"), false));
					listYHeaderValueShortName.add( root.getObjectFromID(attributeValueObjectY.megaUnnamedField()).getAttribute("~H3l5fU1F3n80[Value Name]").getValue());
				}
			}
		} else { // otherwise headers come from its ParameterValues
			// ParameterValue headers have no inverted branch, so they always keep the collection
			// order.
			MegaCollection mcParametersValuesY = attributeAxisY.getCollection("~uGZC89p5ua00[ParameterValue]", "~410000000H00[Order]", "~Z20000000D60[Short Name]");
			Iterator<MegaObject> iteratorParametersValuesY = mcParametersValuesY.iterator();
			MegaObject parameterValueObjectY;			
			
			while (iteratorParametersValuesY.hasNext()) {
				parameterValueObjectY = iteratorParametersValuesY.next();
				
				dimensionY.addItem(new Text(resources.name(parameterValueObjectY.megaUnnamedField(), "ShortName"), false));
				listYHeaderValueShortName.add( root.getObjectFromID(parameterValueObjectY.megaUnnamedField()).getAttribute("~H3l5fU1F3n80[Value Name]").getValue());
			}
		}

		// invert axis parameter
		Boolean invertXAxis = false;
		
		if (mapParams.get("8A618E5D52A87BCB") != null) {
			for (AnalysisParameter ap : mapParams.get("8A618E5D52A87BCB")) {
				for (AnalysisParameter.AnalysisSimpleTypeValue stv : ap.getSimpleValues()) {
					// The X inversion flag is parsed the same way but stored under the TRIRY key.
					invertXAxis = Boolean.parseBoolean(stv.getStringValue());
					MegaToolkit tk = root.currentEnvironment().toolkit();
					tk.setWorkstationParameter("DrillDown", "TRIRY" + listObjects.get(0).getClassObject().megaUnnamedField(), Boolean.toString(invertXAxis));
				}
			}
		}
		
		
		// X headers are built exactly like the Y headers, again with a reversed walk when the flag
		// is true.
		if (attributeAxisX.getClassObject().sameID("~O20000000Y10[MetaAttribute]")) { // a MetaAttribute: headers come from its MetaAttributeValues

			MegaCollection mcAttributesValuesX = attributeAxisX.getCollection("~(0000000C830[MetaAttributeValue]", "~410000000H00[Order]", "~Z20000000D60[Short Name]");
			MegaObject attributeValueObjectX;
			
			if (invertXAxis) {
				for (int i = mcAttributesValuesX.size(); i > 0; i--) {
					attributeValueObjectX = mcAttributesValuesX.get(i);
					dimensionX.addItem(new Text(resources.name(attributeValueObjectX.megaUnnamedField(), "ShortName"), false));
					listXHeaderValueShortName.add( root.getObjectFromID(attributeValueObjectX.megaUnnamedField()).getAttribute("~H3l5fU1F3n80[Value Name]").getValue());
				}
			}
			else {
				Iterator<MegaObject> iteratorAttributesValuesX = mcAttributesValuesX.iterator();
				while (iteratorAttributesValuesX.hasNext()) {
					attributeValueObjectX = iteratorAttributesValuesX.next();
					dimensionX.addItem(new Text(resources.name(attributeValueObjectX.megaUnnamedField(), "ShortName"), false));
					listXHeaderValueShortName.add( root.getObjectFromID(attributeValueObjectX.megaUnnamedField()).getAttribute("~H3l5fU1F3n80[Value Name]").getValue());
				}
			}
		} else { // otherwise headers come from its ParameterValues
			// As for Y, ParameterValue headers ignore the inversion flag.
			MegaCollection mcParametersValuesX = attributeAxisX.getCollection("~uGZC89p5ua00[ParameterValue]", "~410000000H00[Order]", "~Z20000000D60[Short Name]");
			Iterator<MegaObject> iteratorParametersValuesX = mcParametersValuesX.iterator();
			MegaObject parameterValueObjectX;
			
			while (iteratorParametersValuesX.hasNext()) {
				parameterValueObjectX = iteratorParametersValuesX.next();
				dimensionX.addItem(new Text(resources.name(parameterValueObjectX.megaUnnamedField(), "ShortName"), false));
				listXHeaderValueShortName.add( root.getObjectFromID(parameterValueObjectX.megaUnnamedField()).getAttribute("~H3l5fU1F3n80[Value Name]").getValue());
			}
		}
		
		// Maps each "y,x" key to the _idAbs of the objects in that cell. TreeMap sorts these
		// String keys lexically, so "10,1" comes before "2,1".
		SortedMap<String, List<String>> mapList = new TreeMap<String, List<String>>();
		
		// loop on objects to display
		Iterator<MegaObject> iteratorObjects = listObjects.iterator();
		while (iteratorObjects.hasNext()) {
			MegaObject megaObject = iteratorObjects.next();
			
		    // Passes true and the mixed-order flag through to DrillDownUtilities; only the value
		    // field of the result is compared with the headers.
		    OrderValue attributeValueObjectY = DrillDownUtilities.getMixedAttributeValue(megaObject, attributeAxisY, true, isMixedOrderY);
		    OrderValue attributeValueObjectX = DrillDownUtilities.getMixedAttributeValue(megaObject, attributeAxisX, true, isMixedOrderX);
		    
			// Adding one turns the 0-based index into a 1-based position and turns -1 into 0. For
			// example, a Y value matching the third header and an X value matching the first give
			// the key "3,1".
			int indexHeaderY = findIndexHeader(attributeValueObjectY.value, listYHeaderValueShortName, root) + 1;
			int indexHeaderX = findIndexHeader(attributeValueObjectX.value, listXHeaderValueShortName, root) + 1;
			
			// Objects whose value matches no shown header on either axis are left out of the
			// table.
			if (indexHeaderY > 0 && indexHeaderX > 0) { // if the Object uses the values shown
				String dataOrder = indexHeaderY + "," + indexHeaderX;
				
				// The first object in a cell creates its list, and later objects in that cell
				// append their ids to it.
				if (mapList.containsKey(dataOrder)) {
					mapList.get(dataOrder).add(megaObject.getProp("~310000000D00[_idAbs]"));
				} else {
					List<String> objList = new ArrayList<String>();
					objList.add(megaObject.getProp("~310000000D00[_idAbs]"));
					mapList.put(dataOrder, objList);
				}
			}
		}
		
		for (String dataOrder : mapList.keySet()) {
			List<String> listInternal = mapList.get(dataOrder);
			
			// The cell shows how many objects fall in it, for example 4 when four ids share the
			// key.
			Value valueTable = new Value(listInternal.size());
			
			// The drilldown parameter lists exactly this cell's objects as comma-joined ids after
			// the fixed prefix.
			valueTable.getItemRenderer().addParameter("drilldown", "~p20000000E30:" + StringUtils.join(listInternal, ","));
			
			valueTable.getItemRenderer().addParameter("class", "nae centered");
			// add color if there is color axis
			if (attributeAxisC != null) {
				// getColor receives the cell key together with the number of Y and X headers.
				valueTable.getItemRenderer().addParameter("color", DrillDownUtilities.getColor(dataOrder, attributeAxisC, listYHeaderValueShortName.size(), listXHeaderValueShortName.size()));
			}
			
			dataset.addItem(valueTable, dataOrder);
		}
		
		//fill the empty cells of the table
		for (int y = 1; y <= listYHeaderValueShortName.size(); y++) {
			for (int x = 1; x <= listXHeaderValueShortName.size(); x++) {
				if (!mapList.containsKey(y + "," + x)) {
					Value valueTable = new Value(0);
					valueTable.getItemRenderer().addParameter("class", "nae centered");
					
					// add color if there is color axis
					if (attributeAxisC != null) {
						// Empty cells are coloured with the same getColor call as filled cells, so
						// the colouring does not depend on whether a cell has objects.
						valueTable.getItemRenderer().addParameter("color", DrillDownUtilities.getColor(y + "," + x , attributeAxisC, listYHeaderValueShortName.size(), listXHeaderValueShortName.size()));
					}
					
					dataset.addItem(valueTable, y + "," + x);
				}
			}
		}
	}
	
    /**
     * Returns the index of the given value among the header values shown in the report, or -1 if it is not shown.
     */
	private int findIndexHeader(String lineHeaderValue, List<String> headerValuesShowedInTheReport, MegaRoot root) {
	
		// Linear scan that returns the first match, so a header value that appears twice always
		// resolves to its lower index, and a null lineHeaderValue yields -1.
		for (int i = 0; i < headerValuesShowedInTheReport.size(); i++) {
			String headerValue = headerValuesShowedInTheReport.get(i);
			if( headerValue.equals( lineHeaderValue ) )
				return i;
		}
		
		return -1;
	}

	/**
	 * Builds the bubble dataset with one row per distinct (X, Y) pair. Its three columns are the X
	 * value, the Y value and either the summed Z values or the object count. Objects are first
	 * grouped in one of four nested sorted maps, chosen by whether each axis is quantitative. The
	 * rows are then written in ascending X order, then ascending Y order.
	 */
	public void makeDatasetBubble(Dataset dataset, MegaObject attributeAxisX, MegaObject attributeAxisY, 
			List<MegaObject> listObjects, MegaObject attributeAxisZ, MegaRoot root, Map<String, List<AnalysisParameter>> mapParams, 
			boolean isMixedOrderY,	boolean isMixedOrderX) {
		
		// dimension1 gets one label per row, each with a drilldown to the objects in that row, and
		// dimension2 holds the column headers.
		Dimension dimension1 = new Dimension("");
		Dimension dimension2 = new Dimension("");
		dimension2.setSize(3);
		
		// The first header is taken from this parameter's values when it is given, otherwise from
		// the X attribute's Short Name.
		if (mapParams.get("ED14EF77529D1BBC") != null) {
			for (AnalysisParameter ap : mapParams.get("ED14EF77529D1BBC")) {
				for (AnalysisParameter.AnalysisSimpleTypeValue stv : ap.getSimpleValues()) {
					dimension2.addItem(new Text(stv.getStringValue(), false));
				}
			}
		}
		else {
			dimension2.addItem(new MegaObjectProperty(attributeAxisX.megaUnnamedField(), "~Z20000000D60[Short Name]"));
		}
		
		// The second header is built the same way, falling back to the Y attribute's Short Name.
		if (mapParams.get("ED14EFA3529D1C4C") != null) {
			for (AnalysisParameter ap : mapParams.get("ED14EFA3529D1C4C")) {
				for (AnalysisParameter.AnalysisSimpleTypeValue stv : ap.getSimpleValues()) {
					dimension2.addItem(new Text(stv.getStringValue(), false));
				}
			}
		}
		else {
			dimension2.addItem(new MegaObjectProperty(attributeAxisY.megaUnnamedField(), "~Z20000000D60[Short Name]"));
		}
		
		// A third header names the Z attribute only when a Z axis exists.
		if (attributeAxisZ != null) {
            MegaObjectProperty valueAxisR1 = new MegaObjectProperty(attributeAxisZ.megaUnnamedField(), "~Z20000000D60[Short Name]");            
			dimension2.addItem(valueAxisR1);
		}
		
		dataset.addDimension(dimension1);
		dataset.addDimension(dimension2);

    	// The objects loop and the output loop use the same isQuantitative tests to pick one of
    	// these maps. Numeric values become Double keys and the others OrderValue keys, which
    	// TreeMap orders by their natural ordering.
    	Map<OrderValue, Map<OrderValue, List<String>>> attributeQualitative = new TreeMap<OrderValue, Map<OrderValue, List<String>>>();
    	Map<Double, Map<Double, List<String>>> attributeQuantitative = new TreeMap<Double, Map<Double, List<String>>>();
    	
    	Map<Double, Map<OrderValue, List<String>>> attributeQuantitativeVsQualitative = new TreeMap<Double, Map<OrderValue, List<String>>>();
    	Map<OrderValue, Map<Double, List<String>>> attributeQualitativeVsQuantitative = new TreeMap<OrderValue, Map<Double, List<String>>>();
    	
    	
		// loop on objects to display
		Iterator<MegaObject> iteratorObjects = listObjects.iterator();
		// Each leaf list stores pairs of the object's _idAbs and its Z value as a string, or an
		// empty string when there is no Z axis. For example, two objects at one point with Z
		// values 2.0 and 3.5 give [id1, 2.0, id2, 3.5].
		while (iteratorObjects.hasNext()) {
			MegaObject megaObject = iteratorObjects.next();
			
			// Both axes numeric: objects are grouped by the Double X value, then by the Double Y
			// value.
			if (DrillDownUtilities.isQuantitative(attributeAxisX, false) && DrillDownUtilities.isQuantitative(attributeAxisY, false)) {
				Double attributeValueObjectX = DrillDownUtilities.getNumericalAttributeValue(megaObject, attributeAxisX, true);
				Double attributeValueObjectY = DrillDownUtilities.getNumericalAttributeValue(megaObject, attributeAxisY, true);
				
				// A new X creates the inner map holding this pair, a known X with a new Y adds a
				// fresh list, and a known X and Y append the pair to the existing list.
				if (attributeQuantitative.containsKey(attributeValueObjectX)) {
					if (!attributeQuantitative.get(attributeValueObjectX).containsKey(attributeValueObjectY)) {
						List<String> lObject = new ArrayList<String>();
						lObject.add(megaObject.getProp("~310000000D00[_idAbs]"));
						
						if (attributeAxisZ != null) {
							Double attributeValueObjectR = DrillDownUtilities.getNumericalAttributeValue(megaObject, attributeAxisZ, true);							
							lObject.add(String.valueOf(attributeValueObjectR));
						} else 
							lObject.add("");
						
						attributeQuantitative.get(attributeValueObjectX).put(attributeValueObjectY, lObject);
					} else {
						attributeQuantitative.get(attributeValueObjectX).get(attributeValueObjectY).add(megaObject.getProp("~310000000D00[_idAbs]"));
						
						if (attributeAxisZ != null) {
							Double attributeValueObjectR = DrillDownUtilities.getNumericalAttributeValue(megaObject, attributeAxisZ, true);
							attributeQuantitative.get(attributeValueObjectX).get(attributeValueObjectY).add(String.valueOf(attributeValueObjectR));
						} else 
							attributeQuantitative.get(attributeValueObjectX).get(attributeValueObjectY).add("");
					}
				} else {
					List<String> lObject = new ArrayList<String>();
					
					lObject.add(megaObject.getProp("~310000000D00[_idAbs]"));
					
					if (attributeAxisZ != null) {
						Double attributeValueObjectR = DrillDownUtilities.getNumericalAttributeValue(megaObject, attributeAxisZ, true);
						lObject.add(String.valueOf(attributeValueObjectR));
					} else 
						lObject.add("");
					
					
					Map<Double, List<String>> mCategories = new TreeMap<Double, List<String>>();
					mCategories.put(attributeValueObjectY, lObject);
					
					attributeQuantitative.put(attributeValueObjectX, mCategories);
				}
			} else if (DrillDownUtilities.isQuantitative(attributeAxisX, false)) {
				// Only X is numeric: X is a Double key and Y an OrderValue built with the Y
				// mixed-order flag.
				Double attributeValueObjectX = DrillDownUtilities.getNumericalAttributeValue(megaObject, attributeAxisX, true);
				
				OrderValue attributeValueObjectY = DrillDownUtilities.getMixedAttributeValue(megaObject, attributeAxisY, true, isMixedOrderY);
			    
				if (attributeQuantitativeVsQualitative.containsKey(attributeValueObjectX)) {
					if (!attributeQuantitativeVsQualitative.get(attributeValueObjectX).containsKey(attributeValueObjectY)) {
						List<String> lObject = new ArrayList<String>();
						lObject.add(megaObject.getProp("~310000000D00[_idAbs]"));
						
						if (attributeAxisZ != null) {
							Double attributeValueObjectR = DrillDownUtilities.getNumericalAttributeValue(megaObject, attributeAxisZ, true);
							lObject.add(String.valueOf(attributeValueObjectR));
						} else 
							lObject.add("");
						
						attributeQuantitativeVsQualitative.get(attributeValueObjectX).put(attributeValueObjectY, lObject);
					} else {
						attributeQuantitativeVsQualitative.get(attributeValueObjectX).get(attributeValueObjectY).add(megaObject.getProp("~310000000D00[_idAbs]"));
						
						if (attributeAxisZ != null) {
							Double attributeValueObjectR = DrillDownUtilities.getNumericalAttributeValue(megaObject, attributeAxisZ, true);
							
							attributeQuantitativeVsQualitative.get(attributeValueObjectX).get(attributeValueObjectY).add(String.valueOf(attributeValueObjectR));
						} else 
							attributeQuantitativeVsQualitative.get(attributeValueObjectX).get(attributeValueObjectY).add("");
					}
				} else {
					List<String> lObject = new ArrayList<String>();
					
					lObject.add(megaObject.getProp("~310000000D00[_idAbs]"));
					
					if (attributeAxisZ != null) {
						Double attributeValueObjectR = DrillDownUtilities.getNumericalAttributeValue(megaObject, attributeAxisZ, true);	
	
						lObject.add(String.valueOf(attributeValueObjectR));
					} else 
						lObject.add("");
					
					Map<OrderValue, List<String>> mCategories = new TreeMap<OrderValue, List<String>>();
					mCategories.put(attributeValueObjectY, lObject);
					
					attributeQuantitativeVsQualitative.put(attributeValueObjectX, mCategories);
				}
			} else if (DrillDownUtilities.isQuantitative(attributeAxisY, false)) {
				
				// Only Y is numeric: X is grouped by OrderValue and Y by Double.
				OrderValue attributeValueObjectX = DrillDownUtilities.getMixedAttributeValue(megaObject, attributeAxisX, true, isMixedOrderX);
		    	Double attributeValueObjectY = DrillDownUtilities.getNumericalAttributeValue(megaObject, attributeAxisY, true);
			    
				if (attributeQualitativeVsQuantitative.containsKey(attributeValueObjectX)) {
					if (!attributeQualitativeVsQuantitative.get(attributeValueObjectX).containsKey(attributeValueObjectY)) {
						List<String> lObject = new ArrayList<String>();
						lObject.add(megaObject.getProp("~310000000D00[_idAbs]"));
						
						if (attributeAxisZ != null) {
							Double attributeValueObjectR = DrillDownUtilities.getNumericalAttributeValue(megaObject, attributeAxisZ, true);
							lObject.add(String.valueOf(attributeValueObjectR));
						} else 
							lObject.add("");
						
						attributeQualitativeVsQuantitative.get(attributeValueObjectX).put(attributeValueObjectY, lObject);
					} else {
						attributeQualitativeVsQuantitative.get(attributeValueObjectX).get(attributeValueObjectY).add(megaObject.getProp("~310000000D00[_idAbs]"));
						
						if (attributeAxisZ != null) {
							Double attributeValueObjectR = DrillDownUtilities.getNumericalAttributeValue(megaObject, attributeAxisZ, true);
							
							attributeQualitativeVsQuantitative.get(attributeValueObjectX).get(attributeValueObjectY).add(String.valueOf(attributeValueObjectR));
						} else 
							attributeQualitativeVsQuantitative.get(attributeValueObjectX).get(attributeValueObjectY).add("");
					}
				} else {
					List<String> lObject = new ArrayList<String>();
					lObject.add(megaObject.getProp("~310000000D00[_idAbs]"));
					
					if (attributeAxisZ != null) {
						Double attributeValueObjectR = DrillDownUtilities.getNumericalAttributeValue(megaObject, attributeAxisZ, true);	
	
						lObject.add(String.valueOf(attributeValueObjectR));
					} else 
						lObject.add("");
					
					Map<Double, List<String>> mCategories = new TreeMap<Double, List<String>>();
					mCategories.put(attributeValueObjectY, lObject);
					
					attributeQualitativeVsQuantitative.put(attributeValueObjectX, mCategories);
				}
			} else {
				// Neither axis is numeric: both are grouped by OrderValue, each using its own
				// mixed-order flag.
				OrderValue attributeValueObjectX = DrillDownUtilities.getMixedAttributeValue(megaObject, attributeAxisX, true, isMixedOrderX);
				OrderValue attributeValueObjectY = DrillDownUtilities.getMixedAttributeValue(megaObject, attributeAxisY, true, isMixedOrderY);
				
			    // if the ValueAxisX already exists inside the dictionary
				if (attributeQualitative.containsKey(attributeValueObjectX)) {
					// if the ValueAxisY doesn't exist in the last dictionary, create the entry
					if (! attributeQualitative.get(attributeValueObjectX).containsKey(attributeValueObjectY)) {
						List<String> lObject = new ArrayList<String>();
						lObject.add(megaObject.getProp("~310000000D00[_idAbs]"));
						
						if (attributeAxisZ != null) {
							Double attributeValueObjectR = DrillDownUtilities.getNumericalAttributeValue(megaObject, attributeAxisZ, true);
							lObject.add(String.valueOf(attributeValueObjectR));
						} else 
							lObject.add("");
						
						attributeQualitative.get(attributeValueObjectX).put(attributeValueObjectY, lObject);
					} else { // add the ID to the list of the ValueAxisY
						attributeQualitative.get(attributeValueObjectX).get(attributeValueObjectY).add(megaObject.getProp("~310000000D00[_idAbs]"));
						
						if (attributeAxisZ != null) {
							Double attributeValueObjectR = DrillDownUtilities.getNumericalAttributeValue(megaObject, attributeAxisZ, true);							
							attributeQualitative.get(attributeValueObjectX).get(attributeValueObjectY).add(String.valueOf(attributeValueObjectR));
						} else 
							attributeQualitative.get(attributeValueObjectX).get(attributeValueObjectY).add("");
					}
				} else { // the ValueAxisX is not present in the dictionary yet
					List<String> lObject = new ArrayList<String>();
					lObject.add(megaObject.getProp("~310000000D00[_idAbs]"));
					
					if (attributeAxisZ != null) {
						Double attributeValueObjectR = DrillDownUtilities.getNumericalAttributeValue(megaObject, attributeAxisZ, true);	

						lObject.add(String.valueOf(attributeValueObjectR));
					} else 
						lObject.add("");
					
					Map<OrderValue, List<String>> mCategories = new TreeMap<OrderValue, List<String>>();
					mCategories.put(attributeValueObjectY, lObject);
					
					attributeQualitative.put(attributeValueObjectX, mCategories);
				}
			}
		}

		// cnt is the 1-based row number shared by the three columns of one bubble.
		int cnt = 1;        

		if (DrillDownUtilities.isQuantitative(attributeAxisX, false) && DrillDownUtilities.isQuantitative(attributeAxisY, false)) {
            for (Map.Entry<Double, Map<Double, List<String>>> oEntry : attributeQuantitative.entrySet()) {
    			for (Map.Entry<Double, List<String>> yEntry : oEntry.getValue().entrySet()) {
    				// A two-entry list means exactly one object, labelled with its Short Name. A
    				// bubble that groups several objects gets an empty label but still drills down
    				// to all of them.
    				if ( yEntry.getValue().size() == 2 ) {
        				MegaObjectProperty valueAxisPIF = new MegaObjectProperty(yEntry.getValue().get(0), "~Z20000000D60[Short Name]");
                		// The drilldown target joins the class ID of the first listed object with
                		// the ids kept in this leaf list.
                		valueAxisPIF.getItemRenderer().addParameter("drilldown", "~" + root.currentEnvironment().toolkit().getString64FromID(listObjects.get(0).getClassID()) + ":" + DrillDownUtilities.getHexaIdAbsFromList(yEntry.getValue()));
                		dimension1.addItem(valueAxisPIF);
        			} else {
                		Text valueAxisPIF = new Text("", false);
                		valueAxisPIF.getItemRenderer().addParameter("drilldown", "~" + root.currentEnvironment().toolkit().getString64FromID(listObjects.get(0).getClassID()) + ":" + DrillDownUtilities.getHexaIdAbsFromList(yEntry.getValue()));
                		dimension1.addItem(valueAxisPIF);
        			}
            		
            		// Row cnt stores the X key in column 1 and the Y key in column 2.
            		dataset.addItem(new Value(oEntry.getKey()), cnt + ",1");    
            		dataset.addItem(new Value(yEntry.getKey()), cnt + ",2");
    				
    				// With a Z axis, column 3 is the sum of the Z values, so 2.0 and 3.5 give 5.5.
    				// Without one it is size / 2, which is exact because each object adds two
    				// entries, so 6 entries give 3.
    				if (attributeAxisZ != null) {
        				Double total = 0.0;
        				for (String value : DrillDownUtilities.getValuesFromList(yEntry.getValue())) {
            				total += Double.parseDouble(value);
            			}
    					dataset.addItem(new Value(total), cnt + ",3");
    				} else {
    					dataset.addItem(new Value(yEntry.getValue().size() / 2), cnt + ",3");
    				}
    				
    				cnt++;
    			}
    	  	}
		} else if (DrillDownUtilities.isQuantitative(attributeAxisX, false)) {
            // Same output for numeric X, but the Y OrderValue is written as text.
            for (Map.Entry<Double, Map<OrderValue, List<String>>> oEntry : attributeQuantitativeVsQualitative.entrySet()) {
    			for (Map.Entry<OrderValue, List<String>> yEntry : oEntry.getValue().entrySet()) {
    				if ( yEntry.getValue().size() == 2 ) {
        				MegaObjectProperty valueAxisPIF = new MegaObjectProperty(yEntry.getValue().get(0), "~Z20000000D60[Short Name]");
                		valueAxisPIF.getItemRenderer().addParameter("drilldown", "~" + root.currentEnvironment().toolkit().getString64FromID(listObjects.get(0).getClassID()) + ":" + DrillDownUtilities.getHexaIdAbsFromList(yEntry.getValue()));
                		dimension1.addItem(valueAxisPIF);
        			} else {
                		Text valueAxisPIF = new Text("", false);
                		valueAxisPIF.getItemRenderer().addParameter("drilldown", "~" + root.currentEnvironment().toolkit().getString64FromID(listObjects.get(0).getClassID()) + ":" + DrillDownUtilities.getHexaIdAbsFromList(yEntry.getValue()));
                		dimension1.addItem(valueAxisPIF);
        			}
            		
            		dataset.addItem(new Value(oEntry.getKey()), cnt + ",1");
            		dataset.addItem(new Text(yEntry.getKey().getValue(), false), cnt + ",2");
    
    				if (attributeAxisZ != null) {
        				Double total = 0.0;
        				for (String value : DrillDownUtilities.getValuesFromList(yEntry.getValue())) {
            				total += Double.parseDouble(value);
            			}
    					dataset.addItem(new Value(total), cnt + ",3");
    				} else {
    					dataset.addItem(new Value(yEntry.getValue().size() / 2), cnt + ",3");
    				}
    				
    				cnt++;
    			}
    	  	}
		} else if (DrillDownUtilities.isQuantitative(attributeAxisY, false)) {
            // Same output for numeric Y, but the X OrderValue is written as text.
            for (Map.Entry<OrderValue, Map<Double, List<String>>> oEntry : attributeQualitativeVsQuantitative.entrySet()) {
    			for (Map.Entry<Double, List<String>> yEntry : oEntry.getValue().entrySet()) {
    				if ( yEntry.getValue().size() == 2 ) {
        				MegaObjectProperty valueAxisPIF = new MegaObjectProperty(yEntry.getValue().get(0), "~Z20000000D60[Short Name]");
                		valueAxisPIF.getItemRenderer().addParameter("drilldown", "~" + root.currentEnvironment().toolkit().getString64FromID(listObjects.get(0).getClassID()) + ":" + DrillDownUtilities.getHexaIdAbsFromList(yEntry.getValue()));
                		dimension1.addItem(valueAxisPIF);
        			} else {
                		Text valueAxisPIF = new Text("", false);
                		valueAxisPIF.getItemRenderer().addParameter("drilldown", "~" + root.currentEnvironment().toolkit().getString64FromID(listObjects.get(0).getClassID()) + ":" + DrillDownUtilities.getHexaIdAbsFromList(yEntry.getValue()));
                		dimension1.addItem(valueAxisPIF);
        			}
            		
            		dataset.addItem(new Text(oEntry.getKey().getValue(), false), cnt + ",1");    
            		dataset.addItem(new Value(yEntry.getKey()), cnt + ",2");
    
    				if (attributeAxisZ != null) {
        				Double total = 0.0;
        				for (String value : DrillDownUtilities.getValuesFromList(yEntry.getValue())) {
            				total += Double.parseDouble(value);
            			}
    					dataset.addItem(new Value(total), cnt + ",3");
    				} else {
    					dataset.addItem(new Value(yEntry.getValue().size() / 2), cnt + ",3");
    				}
    				
    				cnt++;
    			}
    	  	}
		} else {
            // With both axes qualitative, both keys are written as text and the rows still follow
            // the sort order of the OrderValue keys.
            for (Map.Entry<OrderValue, Map<OrderValue, List<String>>> oEntry : attributeQualitative.entrySet()) {
    			for (Map.Entry<OrderValue, List<String>> yEntry : oEntry.getValue().entrySet()) {
    				if ( yEntry.getValue().size() == 2 ) {
        				MegaObjectProperty valueAxisPIF = new MegaObjectProperty(yEntry.getValue().get(0), "~Z20000000D60[Short Name]");
                		valueAxisPIF.getItemRenderer().addParameter("drilldown", "~" + root.currentEnvironment().toolkit().getString64FromID(listObjects.get(0).getClassID()) + ":" + DrillDownUtilities.getHexaIdAbsFromList(yEntry.getValue()));
                		dimension1.addItem(valueAxisPIF);
        			} else {
                		Text valueAxisPIF = new Text("", false);
                		valueAxisPIF.getItemRenderer().addParameter("drilldown", "~" + root.currentEnvironment().toolkit().getString64FromID(listObjects.get(0).getClassID()) + ":" + DrillDownUtilities.getHexaIdAbsFromList(yEntry.getValue()));
                		dimension1.addItem(valueAxisPIF);
        			}
            		
            		dataset.addItem(new Text(oEntry.getKey().getValue(), false), cnt + ",1");
            		dataset.addItem(new Text(yEntry.getKey().getValue(), false), cnt + ",2");
            		
    				if (attributeAxisZ != null) {
        				Double total = 0.0;
        				for (String value : DrillDownUtilities.getValuesFromList(yEntry.getValue())) {
            				total += Double.parseDouble(value);
            			}
    					dataset.addItem(new Value(total), cnt + ",3");
    				} else {
    					// Without a Z axis each object contributes two entries, so the count is
    					// half the list size.
    					dataset.addItem(new Value(yEntry.getValue().size() / 2), cnt + ",3");
    				}
    				
    				cnt++;
    			}
    	  	}
		}
	}
}
