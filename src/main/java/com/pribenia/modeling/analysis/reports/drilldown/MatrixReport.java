/*
 * Builds a two-axis matrix report. The first axis lists the selected objects that exist, are not
 * confidential at user level and are available. The second axis lists the objects those rows reach
 * through the link given by the mainClass parameter, passed through the same filter, without
 * duplicates and in first-seen order. getCoord then fills each row with a boolean mark, or with an
 * attribute's display text when the attribute parameter is set. The chosen link and attribute are
 * stored as DrillDown workstation parameters named MATRIX_ASSOC and MATRIX_ATT plus the first
 * object's class identifier, the same names MatrixWizard reads when it initializes.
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
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Has no fields, so each call of getReportContent rebuilds the whole report from its parameters.
 */
public class MatrixReport implements AnalysisReportWithContext {

	/**
	 * Reads the options from params and builds the row and column dimensions. It then fills one
	 * dataset and wraps it in a single table view.
	 */
	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> params, Analysis analysis, Object context) {
		
		ReportContent rc = new ReportContent("");
		List<AnalysisParameter> mainClass = params.get("3A6E3ADA52820589");
		List<AnalysisParameter> att = params.get("3A6E3B0F528205E2");
		List<AnalysisParameter> listObjects = params.get("416541A0528257AA");
		
		
		List<AnalysisParameter.AnalysisSimpleTypeValue> simpleValues = null;
		List<AnalysisParameter> dd = params.get("E9A3EB7B52F074ED");
		// Any value other than exactly "Yes" turns this off, so "yes" or "No" gives false. With
		// the parameter absent or holding no values, the flag stays true.
		boolean displayMainObjetcsShortname = true;
		if(dd != null){
			for(AnalysisParameter ap : dd)
			{
				simpleValues = ap.getSimpleValues();
				for(AnalysisParameter.AnalysisSimpleTypeValue astv : simpleValues)
					if (!astv.getStringValue().equals("Yes")) displayMainObjetcsShortname = false;
			}
		}
		
		dd = params.get("2C9A2CED529F6750");
		// Same rule for the column axis: values "Yes" and "No" together give false.
		boolean displayConnectedObjectsShortname = true;
		if(dd != null){
			for(AnalysisParameter ap : dd)
			{
		 simpleValues = ap.getSimpleValues();
				for(AnalysisParameter.AnalysisSimpleTypeValue astv : simpleValues)
					if (!astv.getStringValue().equals("Yes")) displayConnectedObjectsShortname = false;
			}
		}
		
		dd = params.get("2F8E36D152FA7A50");
		// The break reads only the first parameter entry, and within it the last simple value
		// wins. An empty width means no width option is added to the view.
		String width = "";
		if(dd != null){
			List<AnalysisParameter.AnalysisSimpleTypeValue> widthValues = null;
			for(AnalysisParameter ap : dd)
			{
			 widthValues = ap.getSimpleValues();
				for(AnalysisParameter.AnalysisSimpleTypeValue astv : widthValues)
					width = astv.getValue().toString();
				break;
			}
		}
			
		
		Dimension dim = new Dimension("");
		Dimension dim2 = new Dimension("");
		

		// The order of this list is the row order; row numbers start at 1 in the same order as the
		// items of dim.
		List<MegaObject> mainObjects = new ArrayList<MegaObject>();
		// premier axe
		if(listObjects != null){
			for(AnalysisParameter mc : listObjects){
				for(Object value : mc.getValues()){
					MegaObject con = (MegaObject) value;
					if (con.exists() && !((Boolean)con.invokeFunction("isConfidential", "USERLEVEL")) && ((Boolean)con.invokePropertyGet("isAvailable"))){
						mainObjects.add(con);
						if (displayMainObjetcsShortname)
							dim.addItem(new MegaObjectProperty(con.megaUnnamedField(), "~Z20000000D60[Short Name]"));
						else
							dim.addItem(new MegaObjectProperty(con.megaUnnamedField(), "~Z20000000D60[Short Name]",false,null));
					}
				}
			}
		}
		
		MegaObject theAtt = null;
		// Only the first value of the first entry is used. When the parameter is absent, theAtt
		// stays null and every cell becomes a boolean mark.
		if(att != null  ) theAtt = att.get(0).getValues().get(0);
 		

		
		// The link parameter is required here. With no visible main object the matrix stays empty.
		MegaObject theMainClass = mainClass.get(0).getValues().get(0);
		// The workstation parameters are written only when at least one object passed the filter,
		// because their names need the first object's class.
		MegaObject firstMainObject = mainObjects.isEmpty() ? null : mainObjects.get(0);
		MegaObject mc = firstMainObject != null ? firstMainObject.getClassObject() : null;
		if (mc != null) {
			root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown","MATRIX_ASSOC" + mc.megaUnnamedField(),theMainClass.megaUnnamedField());
			root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown","MATRIX_ATT" + mc.megaUnnamedField(), theAtt != null ? theAtt.megaUnnamedField() : null );
		}
 
		// LinkedHashSet keeps columns in first-seen order and drops repeats. If rows A and B both
		// link to X, X gets one column, numbered by when A reached it.
		Set<String> s = new LinkedHashSet<>();
		
		for(MegaObject c : mainObjects)
		{
			
			MegaCollection coll = c.getCollection(theMainClass.megaUnnamedField());
			for(Iterator ifile = coll.iterator(); ifile.hasNext();)
	 		{
	 			MegaObject refObj = (MegaObject) ifile.next();
				if (refObj.exists() &&  !((Boolean)refObj.invokeFunction("isConfidential", "USERLEVEL")) && ((Boolean)refObj.invokePropertyGet("isAvailable")))
				{
					String key = refObj.megaUnnamedField();
					// add returns false for an identifier already present, so each connected
					// object gets exactly one column item.
					if (s.add(key)){
						if (displayConnectedObjectsShortname)
							dim2.addItem(new MegaObjectProperty(key,"~Z20000000D60[Short Name]"));
						else
							dim2.addItem(new MegaObjectProperty(key,"~Z20000000D60[Short Name]",false,null));						
					}
				}
	 		}
		}
		
		 
		Text title = null;
		// As with width, only the first entry is read and its last simple value becomes the title.
		if( params.get("FF9E009C529E481A") != null)
		{
		
			for(AnalysisParameter ap : params.get("FF9E009C529E481A"))
			{
				 simpleValues = ap.getSimpleValues();
				for(AnalysisParameter.AnalysisSimpleTypeValue astv : simpleValues)
					title = new Text(astv.getStringValue(),false);	
				break;
			}
		}
		// The fallback title is "<class Name> x <link short name>", with "?" for any part that
		// cannot be found.
		if (title == null){
			String nameMainClass = mc != null ? mc.getProp("Name") : "?";
			String nameLink = "?";
			// The MetaClass collection of the link is tried first, then MetaClass Target. A
			// collection is released only on the branch where it was non-empty.
			MegaCollection coll = theMainClass.getCollection("~j0000000C420[MetaClass]");
			if(coll.size() > 0)
			{
				nameLink = coll.get(1).getProp("~Z20000000D60[Short Name]");
				coll.release();
			}else
			{
				coll = theMainClass.getCollection("~MIXaICfyhqI0[MetaClass Target]");
				if(coll.size() > 0)
				{
					nameLink = coll.get(1).getProp("~Z20000000D60[Short Name]");
					coll.release();
				}
				
			}
			
			title = new Text(nameMainClass + " x " + nameLink,false);
		}
		
		// on cree le dataset
		Dataset d = new Dataset(title);
		d.addDimension(dim);
		d.addDimension(dim2);
		
		// nb is incremented even when getCoord throws, so later rows keep positions matching dim.
		int nb = 1;
		for (MegaObject obj : mainObjects){
			try {
			Map<String,Object> m = getCoord(root,obj,s,theMainClass.megaUnnamedField(),theAtt);
 			for (Map.Entry<String, Object> entry : m.entrySet()) {
 			    // The item key is "row,column": "2,3" is the second main object against the third
 			    // column. The Boolean cast holds because getCoord stores true when no attribute is
 			    // set.
 			    if (theAtt == null) d.addItem(new Value((Boolean)entry.getValue()),nb+","+entry.getKey());
 			    else d.addItem(new Text((String)entry.getValue(),false),nb+","+entry.getKey());
 			}
 			} catch (Exception e) {
				// A failing row is logged and left without cells; the report is still produced.
				ErrorLogFormater elf = new ErrorLogFormater();
				elf.openSession(root);
				elf.logError(e);
				elf.closeSession();
			}
 			nb++;
		}
		
		// ajout des datas
 		int index = rc.addDataset(d);

 		// The view refers to the dataset through the index returned by addDataset.
 		View v = new View(index);
		
 		v.addRenderer("~WCgdfMQqBzc1[table]");
		v.addParameter("verticaltext", "true");
		// taille du tableau
		if (!width.equals("") ) v.addParameter("width", width);		
		rc.addView(v);
	
		return rc;
	}
	
	
	/**
	 * For each identifier in s, in set order, rescans o's link collection and records the first
	 * matching object under its 1-based column number. It stores true, or that object's Display
	 * value of the attribute. Columns with no match get no entry, so the map is sparse. Cost grows
	 * as columns times links per row.
	 */
	private Map<String,Object> getCoord( MegaRoot root, MegaObject o, Set<String> s,String theMainClass, MegaObject att) throws Exception{
		Map<String,Object> ret = new HashMap<String, Object>();
		MegaCollection coll;
		MegaObject con;
		int nb = 1;
		for(String key : s)
 		{
			coll = o.getCollection(theMainClass);
			for(Iterator ifile = coll.iterator(); ifile.hasNext();)
			{
				con = (MegaObject) ifile.next();
				if(con.megaUnnamedField().equals(key))
				{		
					if (att == null) ret.put(nb+"",true);
					else ret.put(nb+"",con.getProp(att.megaUnnamedField(),"Display"));
					break;
				}
			}
		// nb advances for every key, matched or not, so the numbers stay aligned with the columns
		// of dim2.
		nb++;
		}
		return ret;
	}


}
