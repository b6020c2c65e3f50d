/*
 * Builds a report content listing the analysis parameters in use and, for each one, a table of its
 * values. getReportContent walks the parameter map twice. The first pass fills a list dataset of
 * links and builds one table dataset per parameter. The second pass appends each parameter's short
 * name, an anchor holding its comment, and its table view. Rows are written by
 * GroupOfValuesDisplay or NotGroupOfValuesDisplay, which delegate to four fill methods that differ
 * by whether a value holds model objects or simple typed values. Row position and two header flags
 * travel between them in a small Integer array, and per-value detail text comes from
 * getDetailedReportS.
 */
package com.pribenia.modeling.analysis.reports;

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
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instance fields carry state between the display and fill methods, and iContext is only assigned
 * inside getReportContent, so the other methods expect that call to be under way.
 */
public class ReportInput implements AnalysisReportWithContext {
	/**
	 * Running number shown in column 1 of a table; reset to 1 for each parameter and advanced once
	 * per non-group value and once per row written for a group.
	 */
	int paramValueIndex = 1;
	boolean haveComment = false;
	/**
	 * Identifiers used by getDetailedReportS to go from a parameter to its detail report generator
	 * and from that generator to its macro.
	 */
	public static final String MAE_DetailReportGenerator = "~YQhwPjkE6v30[Report Parameter.Detail Report Generator]";
	public static final String MAE_Macro = "~DGiRmC8A6Xh0[Report Chapter.Macro]";
	
	/**
	 * Returns a heading, a list of links to each parameter, then per parameter a named anchor
	 * followed by its value table; the link target "#P_" plus the hexa id matches the anchor name
	 * written in the second loop.
	 */
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> analysisParameters, Analysis analysis, Object context){
		ReportContent content = new ReportContent("");
		Dataset dataSet = new Dataset("");
		Dimension dimension = new Dimension("");
		// The list dataset has a single dimension with one slot per parameter key.
		dimension.setSize(analysisParameters.size());
		dataSet.addDimension(dimension);
		
		// One-based position of the current parameter; the matching table sits at
		// tableDataSet[compteur-1].
		Integer compteur = 1;
		
		// Must be set before any fill method runs, because they test it to decide whether to write
		// the detail column.
		iContext = AnalysisRenderingToolbox.getGenerationMode(analysis.getMegaContext());
		
		// One table per parameter, stored in the order the map's keys are visited.
		Dataset[] tableDataSet = new Dataset[analysisParameters.size()];
		
		content.addText(new Text("~KoUGwAab6z80[Analysis Parameter List]", true));
				
		for(String parameterIdAbs : analysisParameters.keySet()){
			haveComment = false;
			// The map key is an absolute id string, turned into an id so the Report Parameter
			// collection can return the parameter object.
			MegaObject param = root.getCollection("~T(HX7NuE3vI0[Report Parameter]", new Object[0]).get(root.currentEnvironment().toolkit().getIDFromString(parameterIdAbs));
						
			dimension.addItem(new Text(param.getProp("~Z20000000D60[Short Name]"),false));//Affichage des paramètres utilisés
			//Lien hypertexte pour cibler le tableau
			Text text =new Text("<a href=\"#P_"+ param.getProp("~H20000000550[_HexaIdAbs]") + "\">"+param.getProp("~Z20000000D60[Short Name]") + "</a>", false);
			text.isHtml(true);
			// The item key is the parameter's one-based position in the list, so the first
			// parameter is "1", the second "2".
			dataSet.addItem(text,String.valueOf(compteur));
			List<AnalysisParameter> values = analysisParameters.get(parameterIdAbs);
			
			
			tableDataSet[compteur-1] = new Dataset("");
			
			Dimension dim2 = new Dimension("");
			Dimension dim3 = new Dimension("");
			
			// Six table columns: number, name, value, long value name, comment and detail; the
			// last two headers are added only if some row fills them.
			dim2.setSize(6);
			
	        // Row count is the sum over values of object values, or of simple values when a value
	        // has no object values; a group of 3 objects plus one simple value gives 3 + 1 = 4
	        // rows.
	        Integer nbValues = 0;
			for(AnalysisParameter val:values){
	        	    if(val.getValues().size() == 0)
	        	    	nbValues += val.getSimpleValues().size();
	        	    else
	        	    	nbValues += val.getValues().size();
	        }
			
			dim3.setSize(nbValues);

			// Rows are added before columns, so each table cell key reads "row,column", as in
			// "2,3".
			tableDataSet[compteur-1].addDimension(dim3);
			tableDataSet[compteur-1].addDimension(dim2);
			
			Text numberHeader = new Text("N°", false);
			numberHeader.isHtml(true);
			
			dim2.addItem(numberHeader,1);
			dim2.addItem(new Text("~TpUGh9ab6T20[Name]",true),2);
			dim2.addItem(new Text("~BmUG)9ab6540[Value]",true),3);	
			dim2.addItem(new Text("~p2zWxM8aCH40[Value (Long name)]",true),4);
			 
	
			
			//Affichage des valeurs utilisées
		       
				Integer[] counters = new Integer[3];
				counters[0] = 1;//i
				counters[1] = 0;//haveComment
				counters[2] = 0;//iNrbImplZone
				Integer i = 1;//compteur
				// Numbering in column 1 restarts at 1 for each parameter's table.
				paramValueIndex = 1;
				// Each call returns updated counters that are fed into the next call, so rows from
				// successive values follow one another without gaps.
				for(AnalysisParameter val:values){
					
					//Group of values or single value
					if(val.isGroupOfValues()){
						counters = GroupOfValuesDisplay(root, analysis, val, tableDataSet[compteur-1],counters, param);
					}
					else{
						counters = NotGroupOfValuesDisplay(root, analysis, val, tableDataSet[compteur-1],counters, param);
					}
				}
				
				compteur ++;
				
				int havecomment = counters[1];
				int iNrbImplZone = counters[2];
				
				// The optional headers can only be decided here, after every row of this parameter
				// has been written and the flags are final.
				if (havecomment == 1)
					dim2.addItem(new Text("~vmUGJAab6j50[Comment]",true),5);
				if (iNrbImplZone == 1)
					dim2.addItem(new Text("~fnUGfAab6L70[Detail]",true),6);
			

		}
        
		// The parameter list is shown through the list renderer before any table.
		int index = content.addDataset(dataSet);
		View view = new View(index);
		view.addRenderer("~YEgdzIQqB1E1[list]");
		content.addView(view);
		content.addText(new Text("",false));
		content.addText(new Text("",false));
		content.addText(new Text("",false));
		
		// Now zero-based: the second loop relies on the key set being visited in the same order as
		// in the first loop, so tableDataSet[compteur] belongs to this parameter.
		compteur = 0;
		for(String parameterIdAbs : analysisParameters.keySet()){
			MegaObject param = root.getCollection("~T(HX7NuE3vI0[Report Parameter]", new Object[0]).get(root.currentEnvironment().toolkit().getIDFromString(parameterIdAbs));	
			content.addMegaObject(new MegaObjectProperty(param.megaField(), "~Z20000000D60[Short Name]"));
			// Named anchor that the list links jump to; its visible text is the parameter's
			// comment in display format.
			Text text =new Text("<A name=\"P_"+param.getProp("~H20000000550[_HexaIdAbs]") + "\" >"+param.getProp("~f10000000b20[Comment]","Display") + "</A>", false);
			text.isHtml(true);
			content.addText(text);
							
			// Each parameter's table is appended right after its anchor and rendered with the
			// table renderer.
			int tableIndex = content.addDataset(tableDataSet[compteur]);
			View view2 = new View(tableIndex);
			view2.addRenderer("~WCgdfMQqBzc1[table]");
			content.addView(view2);
			compteur ++;
			content.addText(new Text("",false));
			content.addText(new Text("",false));
			
		}
		return content;
	}


	/**
	 * Writes every member of a group value as its own row, dispatching on whether the group holds
	 * model objects or simple values, and returns the updated row, comment flag and detail flag.
	 */
	public Integer[] GroupOfValuesDisplay(MegaRoot root, Analysis analysis,AnalysisParameter value, Dataset tableDataSet, Integer[] counters, MegaObject parameter){
			
			Integer i = counters[0];
			Integer j = counters[1];
			Integer l = counters [2];
			
	        //Pour les groupes de valeurs simples : on itère sur la collection des valeurs simples
			boolean isSimpleGroupedValue = false;			
	        // A group with no object values is treated as a group of simple values.
	        if(value.getValues().size() == 0){
	        	isSimpleGroupedValue = true;
	        }
	        // This local shadows the field, so the "(n)" suffix in the name column restarts at 1
	        // for each group, while column 1 keeps the field's running number.
	        int paramValueIndex = 1;
	        if(isSimpleGroupedValue == false){
	        	
	        	Integer[] counts = fillTableNotSimpleGroupOfValues(root, analysis, value, tableDataSet, parameter, paramValueIndex, i, j, l);
	        	int compteur = counts[0];
	        	
	        	i = counts[1];
				j = counts[2];
				l = counts[3];
	        }
	        else{
	        	
	        		Integer[] counts = fillTableSimpleGroupOfValues(root, analysis, value, tableDataSet, parameter, paramValueIndex, i, j, l);
	        		int compteur = counts[0];
	        		
	        		i = counts[1];
					j = counts[2];
					l = counts[3];
	        }
	        
	        
			return new Integer[] {i, j, l} ;
	}
	
	/**
	 * Writes one non-group value: columns 1 and 2 go on the starting row only, and the fill method
	 * adds columns 3 to 6 for each object or simple value, advancing the row for each.
	 */
	public Integer[] NotGroupOfValuesDisplay(MegaRoot root, Analysis analysis,AnalysisParameter value, Dataset tableDataSet, Integer[] counters, MegaObject parameter){
		
		Integer i = counters[0];
		Integer j = counters[1];
		Integer l = counters [2];
		
        tableDataSet.addItem(new Text (String.valueOf(paramValueIndex),false),i+","+1);
        tableDataSet.addItem(new MegaObjectProperty(value.getParameterObject().megaField(), "~Z20000000D60[Short Name]"),
						 	i+","+2);//Affichage des noms des paramètres
		
		boolean isSimpleGroupedValue = false;			
        if(value.getValues().size() == 0){
        	isSimpleGroupedValue = true;
        }
        
        if(isSimpleGroupedValue == false){
        	Integer[] counts = fillTableNotSimpleValueNotGroupOfValue(root, analysis, value, tableDataSet, parameter, i, j, l);
        	i = counts[0];
        	j = counts[1];
        	l = counts[2];
        }
        else{
        	Integer[] counts = fillTableSimpleValueNotGroupOfValue(root, analysis, value, tableDataSet, parameter, i, j, l);
        	i = counts[0];
        	j = counts[1];
        	l = counts[2];
        }
        
        // Advanced once per non-group value, however many rows the fill method wrote.
        ++paramValueIndex;

    	
		return new Integer[] {i, j, l} ;
}

	/**
	 * Writes one row per simple value in a group; the returned array holds the next suffix index,
	 * then row, comment flag and detail flag, and the caller reads the last three.
	 */
	private Integer[] fillTableSimpleGroupOfValues(MegaRoot root, Analysis analysis,AnalysisParameter value, Dataset tableDataSet, 
										 MegaObject parameter, int firstValueIndex,int i ,int j,int l) {

		Map<String, String> valuesDetailsMap = getDetailedReportS(root, parameter, analysis, value);
		int valueIndex = firstValueIndex;
		for (AnalysisParameter.AnalysisSimpleTypeValue ang : (ArrayList<AnalysisParameter.AnalysisSimpleTypeValue>) (ArrayList) value.getSimpleValues()) {
			tmpparam = ang;
			String detailValueText = "";

			// Column 1 shows the running number from the field, not the group-local suffix index.
			tableDataSet.addItem(new Text(String.valueOf(paramValueIndex), false), i + "," + 1);

			String paramName = value.getParameterObject().getProp("~Z20000000D60[Short Name]");
			// The label shows the parameter's short name with the value's position in the group,
			// such as "Name(1)" for the first value.
			tableDataSet.addItem(
					new MegaObjectProperty(value.getParameterObject().megaField(), "~Z20000000D60[Short Name]",
							true, paramName + "(" + String.valueOf(valueIndex) + ")"),
					i + "," + 2);// Affichage des noms des paramètres
			// After this increment valueIndex - 1 equals the current value's one-based position,
			// which selects the matching date below: the first value gives get(2 - 1) = get(1).
			valueIndex++;

			// A value with an empty string gets empty cells in columns 3 and 4.
			if (ang.getStringValue().equals("") == false && ang.getStringValue() != null) {
				Object pValue = ang.getValue();

				// For type "D" the displayed value is read from the parameter's Date Report Value
				// collection, ordered by "order", at this value's position.
				if (ang.getType().equals("D")) {
					MegaObject dateValue = value.getParameterObject().getCollection("~hvnNMQcEFDa9[Date Report Value]",
							new Object[] { "order" }).get(valueIndex - 1);
					pValue =  dateValue.getProp("~QwnNyKcEFzC9[Date", "display");
				}

				// The first Valuated Report Parameter decides the format; when its
				// AtExternalFormat is "F" and it has a property type, the value shown is that
				// property read from the parameter object in external format.
				MegaObject reportParamPropValuePropType = value.getParameterObject()
						.getCollection("~d(HXXOuE3rT0[Valuated Report Parameter]", new Object[] {}).get(1);
				String external = reportParamPropValuePropType
						.getProp("~S10000000n10[AtExternalFormat]");

				if (external.equals("F")) {
					MegaObject reportParamPropValue = reportParamPropValuePropType
							.getCollection("~YSz4j6YoEDnF[Property Type]", new Object[] {}).get(1);

					if (reportParamPropValue.exists()) {
						pValue = value.getParameterObject().getProp(reportParamPropValue.megaUnnamedField(),
								"external");
					}
				}

				tableDataSet.addItem(new Text(pValue + "", false), new StringBuilder().append(i).append(",").append(3).toString());// Affichage
																											// des
																											// valeurs
																											// utilisées
																											// simple

			} else {
				tableDataSet.addItem(new Text("", false), new StringBuilder().append(i).append(",").append(3).toString());// Affichage
																													// des
																													// valeurs
																													// utilisées
																													// simple
			}

			// Column 4 receives a value computed by the same steps as column 3.
			if (ang.getStringValue().equals("") == false && ang.getStringValue() != null) {
				Object pValue = ang.getValue();

				if (ang.getType().equals("D")) {
					MegaObject dateValue = value.getParameterObject().getCollection("~hvnNMQcEFDa9[Date Report Value]",
							new Object[] { "order" }).get(valueIndex - 1);
					pValue = dateValue.getProp("~QwnNyKcEFzC9[Date", "display");
				}

				MegaObject reportParamPropValuePropType = value.getParameterObject()
						.getCollection("~d(HXXOuE3rT0[Valuated Report Parameter]", new Object[] {}).get(1);
				String external = reportParamPropValuePropType
						.getProp("~S10000000n10[AtExternalFormat]");

				if (external.equals("F")) {
					MegaObject reportParamPropValue = reportParamPropValuePropType
							.getCollection("~YSz4j6YoEDnF[Property Type]", new Object[] {}).get(1);

					if (reportParamPropValue.exists()) {
						pValue = value.getParameterObject().getProp(reportParamPropValue.megaUnnamedField(),
								"external");
					}
				}

				tableDataSet.addItem(new Text(pValue + "", false), new StringBuilder().append(i).append(",").append(4).toString());// Affichage
																											// des
																											// valeurs
																											// utilisées
																											// simple
			} else {
				tableDataSet.addItem(new Text("",false),new StringBuilder().append(i).append(",").append(4).toString());// Affichage des valeurs utilisées simple
			}
			// Affichage du commentaire du paramètre
		    String comment = (String) value.getParameterObject().getProp("~f10000000b20[Comment]","Display");
		    if(comment.equals("") == false && comment != null){
		    	tableDataSet.addItem(new Text((String) value.getParameterObject().getProp("~f10000000b20[Comment]","Display"),false),i +","+5);
		    	j = 1;
		    }
			// Affichage du détail de la valeur
			if (detailValueText != null && !detailValueText.equals("") && iContext != 2) {
				Text dt = new Text(detailValueText, false);
				dt.isHtml(true);
				tableDataSet.addItem(dt, i + "," + 6);
				l = 1;
			}

			// Both the row and the running number advance once per simple value.
			i++;
			paramValueIndex++;
		}

		return new Integer[] { valueIndex, i, j, l };
	}
	
	/**
	 * Writes one row per model object in a group: column 3 shows the object's short name, column 4
	 * its Name, and the returned array has the same layout as for simple groups.
	 */
	private Integer[] fillTableNotSimpleGroupOfValues(MegaRoot root, Analysis analysis,AnalysisParameter value,
			Dataset tableDataSet, MegaObject parameter, int firstValueIndex,int i ,int j, int l) {
		Map<String, String> valuesDetailsMap = getDetailedReportS(root, parameter, analysis, value);
		int valueIndex = firstValueIndex;
		for (MegaObject ang : (ArrayList<MegaObject>) (ArrayList) value.getValues()) {
			
			tableDataSet.addItem(new Text(String.valueOf(paramValueIndex), false), i + "," + 1);

			String paramName = value.getParameterObject().getProp("~Z20000000D60[Short Name]");
			tableDataSet.addItem(
					new MegaObjectProperty(value.getParameterObject().megaField(), "~Z20000000D60[Short Name]",
							true, paramName + "(" + String.valueOf(valueIndex) + ")"),
					i + "," + 2);// Affichage des noms des paramètres
			valueIndex++;
			
			tableDataSet.addItem(new MegaObjectProperty(ang.megaField(), "~Z20000000D60[Short Name]"),
					i + "," + 3);

			tableDataSet.addItem(new MegaObjectProperty(ang.megaField(), "~210000000900[Name]"),
					i + "," + 4);															
			
			// Affichage du commentaire du paramètre
			String comment = (String) value.getParameterObject().getProp("~f10000000b20[Comment]","Display");
		    if(comment.equals("") == false && comment != null){
		    	tableDataSet.addItem(new Text((String) value.getParameterObject().getProp("~f10000000b20[Comment]","Display"),false),i +","+5);
		    	j = 1;
		    }
	
			// Detail text is looked up by the object's unnamed field, which is the key
			// getDetailedReportS stores; objects without an entry get no detail cell.
			String detailValueText = valuesDetailsMap.get(ang.megaUnnamedField());
			if (detailValueText != null && !detailValueText.equals("") && iContext != 2)
					
			{
				Text dt = new Text(detailValueText, false);
				dt.isHtml(true);
				tableDataSet.addItem(dt, i + "," + 6);
				l = 1;
			}

			i++;
			paramValueIndex++;
		}

		// The first element is the next suffix index; the caller keeps only row and flags.
		return new Integer[] { valueIndex, i, j, l };
	}
	
	/**
	 * Writes columns 3 to 6 for each simple value of a non-group value; a date value always reads
	 * the first entry of the Date Report Value collection.
	 */
	private Integer[] fillTableSimpleValueNotGroupOfValue(MegaRoot root, Analysis analysis,AnalysisParameter value, Dataset tableDataSet, MegaObject parameter, int i, int j,int l) {
		Map<String, String> valuesDetailsMap = getDetailedReportS(root, parameter, analysis, value);
		for (AnalysisParameter.AnalysisSimpleTypeValue ang : (ArrayList<AnalysisParameter.AnalysisSimpleTypeValue>) (ArrayList) value.getSimpleValues()) {
			tmpparam = ang;
			String detailValueText="";
	
			if (ang.getStringValue().equals("") == false && ang.getStringValue() != null) {
				Object pValue = ang.getValue();

				if (ang.getType().equals("D")) {
					MegaObject dateValue = value.getParameterObject().getCollection("~hvnNMQcEFDa9[Date Report Value]",
							new Object[] { "order" }).get(1);
					pValue =  dateValue.getProp("~QwnNyKcEFzC9[Date", "display");
				}

				MegaObject reportParamPropValuePropType = value.getParameterObject()
						.getCollection("~d(HXXOuE3rT0[Valuated Report Parameter]", new Object[] {}).get(1);
				String external = reportParamPropValuePropType
						.getProp("~S10000000n10[AtExternalFormat]");

				if (external.equals("F")) {
					MegaObject reportParamPropValue = reportParamPropValuePropType
							.getCollection("~YSz4j6YoEDnF[Property Type]", new Object[] {}).get(1);

					if (reportParamPropValue.exists()) {
						pValue = value.getParameterObject().getProp(reportParamPropValue.megaUnnamedField(),
								"external");
					}
				}

				tableDataSet.addItem(new Text(pValue + "", false), new StringBuilder().append(i).append(",").append(3).toString());// Affichage
																											// des
																											// valeurs
																											// utilisées
																											// simple

			} else {
				tableDataSet.addItem(new Text("", false), new StringBuilder().append(i).append(",").append(3).toString());// Affichage
																													// des
																													// valeurs
																													// utilisées
																													// simple
			}

			// Affichage des valeurs utilisées simple
			if (ang.getStringValue().equals("") == false && ang.getStringValue() != null) {
				Object pValue = ang.getValue();

				if (ang.getType().equals("D")) {
					MegaObject dateValue = value.getParameterObject().getCollection("~hvnNMQcEFDa9[Date Report Value]",
							new Object[] { "order" }).get(1);
					pValue =  dateValue.getProp("~QwnNyKcEFzC9[Date", "display");
				}

				MegaObject reportParamPropValuePropType = value.getParameterObject()
						.getCollection("~d(HXXOuE3rT0[Valuated Report Parameter]", new Object[] {}).get(1);
				String external = reportParamPropValuePropType
						.getProp("~S10000000n10[AtExternalFormat]");

				if (external.equals("F")) {
					MegaObject reportParamPropValue = reportParamPropValuePropType
							.getCollection("~YSz4j6YoEDnF[Property Type]", new Object[] {}).get(1);

					if (reportParamPropValue.exists()) {
						pValue = value.getParameterObject().getProp(reportParamPropValue.megaUnnamedField(),
								"external");
					}
				}

				tableDataSet.addItem(new Text(pValue + "", false), new StringBuilder().append(i).append(",").append(4).toString());// Affichage
																											// des
																											// valeurs
																											// utilisées
																											// simple

			} else {
				tableDataSet.addItem(new Text("",false),new StringBuilder().append(i).append(",").append(4).toString());// Affichage des valeurs utilisées simple
			}

			// Affichage du commentaire du paramètre
		    String comment = (String) value.getParameterObject().getProp("~f10000000b20[Comment]","Display");
		    if(comment.equals("") == false && comment != null){
		    	tableDataSet.addItem(new Text((String) value.getParameterObject().getProp("~f10000000b20[Comment]","Display"),false),i +","+5);
		    	j = 1;
		    }

			// Affichage du détail de la valeur
	
			if (detailValueText != null && detailValueText.equals("")==false && iContext != 2)
					
			{
				Text dt = new Text(detailValueText, false);
				dt.isHtml(true);
				tableDataSet.addItem(dt, i + "," + 6);
				l = 1;
			}

			// Only the row advances here; the caller moves the running number once for the whole
			// value.
			i++;
			}

		return new Integer[] { i, j, l };
	}
	
	/**
	 * Writes columns 3 to 6 for each model object of a non-group value, taking detail text from
	 * the map built by getDetailedReportS.
	 */
	private Integer[] fillTableNotSimpleValueNotGroupOfValue(MegaRoot root, Analysis analysis,AnalysisParameter value, Dataset tableDataSet, MegaObject parameter, int i, int j,int l) {
		
		Map<String, String> valuesDetailsMap = getDetailedReportS(root, parameter, analysis, value);
		
		
		for (MegaObject ang : (ArrayList<MegaObject>) (ArrayList) value.getValues()) {

			tableDataSet.addItem(new MegaObjectProperty(ang.megaField(), "~Z20000000D60[Short Name]"),
					i + "," + 3);

			tableDataSet.addItem(new MegaObjectProperty(ang.megaField(), "~210000000900[Name]"),
					i + "," + 4);

			
			// Affichage du commentaire du paramètre
			String comment = (String) value.getParameterObject().getProp("~f10000000b20[Comment]","Display");
		    if(comment.equals("") == false && comment != null){
		    	tableDataSet.addItem(new Text((String) value.getParameterObject().getProp("~f10000000b20[Comment]","Display"),false),i +","+5);
		    	j = 1;
		    }
			
			String detailValueText = valuesDetailsMap.get(ang.megaUnnamedField());
			if (detailValueText != null && !detailValueText.equals("") && iContext != 2)
					
			{
				Text dt = new Text(detailValueText, false);
				dt.isHtml(true);
				tableDataSet.addItem(dt, i + "," + 6);
				l = 1;
			}

			i++;
			}

		return new Integer[] { i, j, l };
	}
	

	
	
	/**
	 * Formats as two-digit day, two-digit month and four-digit year separated by slashes; a new
	 * formatter per call means no formatter instance is shared between calls.
	 */
	public String getFormatedDate(Date date){
		SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy");
		return sdf.format(date);
	}

	

	/**
	 * Returns a map from each object value's unnamed field to detail text produced by the macro
	 * linked to the parameter; when the parameter has no detail report generator the map is empty.
	 */
	public Map<String,String> getDetailedReportS(MegaRoot root,MegaObject param, Analysis analisys,AnalysisParameter value){
		Map<String,String> parameterValueDetailsMap = new HashMap<String,String>();
			  String parameterDetailListText="";
			  if(param.getCollection(MAE_DetailReportGenerator,new Object[]{}).size() != 0){
				  MegaObject detailReportGenerator=param.getCollection(MAE_DetailReportGenerator,new Object[]{}).get(1);
				  MegaObject macro=detailReportGenerator.getCollection(MAE_Macro,new Object[]{}).get(1);
				  MegaCOMObject vbMacro=(MegaCOMObject)root.currentEnvironment().getMacro(macro.megaField());
			      MegaCOMObject dllManager= (MegaCOMObject)root.currentEnvironment().getMacro("~gxWZy7hZ4zC0[Analysis - dllManager]");
			         
			      // A generation context built from the analysis context is passed to every macro
			      // call below.
			      MegaCOMObject vbContext=	(MegaCOMObject)dllManager.invokeFunction("newAnalysisGenerationContext", new Object[]{root,analisys.getMegaContext()});      
			      MegaCOMObject vbAnalysisParameter=analisys.getVBAnalysisParameter(param);
			      
			      // Collection indexes are 1-based
			      for(int i=1;i<((Integer)vbAnalysisParameter.invokeFunction("count", new Object[]{})).intValue()+1;i++){
			    	  MegaCOMObject vbAnalysisParameterValue=(MegaCOMObject)vbAnalysisParameter.invokeFunction("item", new Object[]{i});
			          parameterDetailListText   = (String)vbMacro.invokeFunction("IParameterDescriptor_getAnalysisParameterValueDetails", new Object[]{root,vbAnalysisParameterValue,vbContext});
			          // Item i is paired with the object value at zero-based position i - 1; items
			          // beyond the object values get no map entry.
			          if (i - 1 < value.getValues().size())
			        	  parameterValueDetailsMap.put(value.getValues().get(i-1).megaUnnamedField(), parameterDetailListText);
			          // Each item is released as soon as its text has been read.
			          vbAnalysisParameterValue.release();		          
			    	}

			      // The shared COM objects are released once, after the loop has used them for
			      // every item.
			      dllManager.release();
			      vbContext.release();
			      vbAnalysisParameter.release();
			      vbMacro.release();
			    
			  }
			  return parameterValueDetailsMap;
		}
	
	/**
	 * Generation mode read at the start of getReportContent and compared with 2 by every fill
	 * method.
	 */
	private short iContext;
	
	/**
	 * Holds the simple value most recently handled by a simple-value fill method.
	 */
	private AnalysisParameter.AnalysisSimpleTypeValue  tmpparam; 
}
