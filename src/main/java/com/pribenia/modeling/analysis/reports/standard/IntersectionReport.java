/*
 * Builds a cross table whose rows are the objects of one list parameter and whose columns are the
 * objects of a second list parameter. Each cell is filled by running a parameterized query with
 * that row object and column object substituted into it. getReportContent reads both lists and the
 * query object through ReportParameterFactory, reads the display flag with getOptionParameter,
 * then visits every row-column pair. A cell stays empty when its query returns nothing; otherwise
 * it holds a nested table, a count with drilldown text or HTML text, depending on generation mode
 * and the flag.
 */
package com.pribenia.modeling.analysis.reports.standard;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IntersectionReport implements AnalysisReportWithContext 
{
	MegaRoot _mega = null;

	private MegaCollection mcFirstListObjects;
	private MegaCollection mcSecondListObjects;
	private MegaObject objQuery;
	 private ReportContent _content;
	
	/**
	 * Keys of the parameter map that hold the first list, the second list, the query object and
	 * the view option.
	 */
	private static String hexaFirstListParameter = "7CE988A5514947A1";
	private static String hexaSecondListParameter = "7CE988DA514947FA";
	private static String hexaQueryParameter = "7CE9890C51494852";
	private static String hexaViewOptionParameter = "9E059ECB514C0A33";
	
	  private MegaCOMObject oContext;
	  /**
	   * Set by getOptionParameter; when true, non-empty cells show a result count instead of a
	   * nested table.
	   */
	  private boolean viewOption=false;
	
	public  ReportContent getReportContent(MegaRoot p_mcRoot, Map<String, List<AnalysisParameter>> p_mapParameters, Analysis p_oAnalysis, Object p_reserved) 
	{
		_mega=p_mcRoot;
		_content=new ReportContent("");
		mcFirstListObjects=_mega.getSelection("",new Object[0]);
		mcSecondListObjects=_mega.getSelection("",new Object[0]);
	    oContext = p_oAnalysis.getMegaContext();
	    short shortGenerationMode=AnalysisRenderingToolbox.getGenerationMode(oContext);
	   

		mcFirstListObjects=ReportParameterFactory.getListObjects(_mega, p_mapParameters, hexaFirstListParameter);
		mcSecondListObjects=ReportParameterFactory.getListObjects(_mega,p_mapParameters,hexaSecondListParameter);
		objQuery=ReportParameterFactory.getParamObject(p_mapParameters,hexaQueryParameter);
		
		getOptionParameter(p_mapParameters);
		
		Dataset dts=new Dataset("");
		Dimension cols=new Dimension("");
		Dimension rows=new Dimension("");
		// Columns are the first dimension, so cell keys read "column,row": the third object of the
		// second list against the first object of the first list goes to "3,1".
		dts.addDimension(cols);
		dts.addDimension(rows);
		
		
		
		View view2=new View(_content.addDataset(dts));
		view2.addRenderer("~WCgdfMQqBzc1[table]");
		
		rows.setSize(mcFirstListObjects.size()+1);
		cols.setSize(mcSecondListObjects.size()+1);
		
			// j numbers the rows (first list) from 1; k is reset for each row and numbers the
			// columns (second list).
			int j=1;
			
			if(shortGenerationMode!=2)
			{

				for(MegaObject objItem:mcSecondListObjects)
				{
					
					cols.addItem(new MegaObjectProperty(objItem.megaUnnamedField(),"~Z20000000D60["+"Short Name"+"]"));
				}
				
			
			for(MegaObject objItem : mcFirstListObjects)
			{
				int k = 1;
				
				MegaObject objFirst=objItem;
				rows.addItem(new MegaObjectProperty(objFirst.megaUnnamedField(), "~Z20000000D60["+"Short Name"+"]"));
				for(MegaObject objItem2:mcSecondListObjects)
				{
					MegaObject objSecond=objItem2;
					MegaCollection mcFinal=_mega.getSelection("",new Object[0]);
						// One query runs per row-column pair, so the report issues rows times
						// columns queries.
						mcFinal=ReportParameterFactory.getSelectionMultiParamsQuery(_mega,objQuery,objFirst,objSecond);
						
						if(mcFinal.size()>0)
						{
							if(viewOption!=true){
							dts.addItem(createTable(mcFinal), k + "," + j);
							}
							else
							{
								// Item 1 exists because the result is non-empty, and its class
								// name starts the drilldown text, followed by a colon and each
								// result name plus a comma. For example, class Actor with results
								// A and B gives "Actor:A,B,".
								StringBuffer strin=new StringBuffer(mcFinal.get(Integer.valueOf(1)).getClassObject().megaUnnamedField()+":");
								int h=0;
								int number = mcFinal.size();
								for(MegaObject obj : mcFinal)
								{
									strin.append(obj.megaUnnamedField()+",");
								}
								// Drops the comma after the last name, giving "Actor:A,B".
								// deleteSemiColon then removes one more comma only if the text
								// still ends with one.
								StringBuffer newBuffer=strin.deleteCharAt(strin.length()-1);
								Value val = new Value(number); 								
								ReportParameterFactory.deleteSemiColon(newBuffer);
								val.getItemRenderer().addParameter("drilldown",newBuffer.toString());
								dts.addItem(val, k + "," + j);
								
							}
						}
					k++;
				}
			j++;
			}
			}
			else
			{
				
				for(MegaObject objItem:mcSecondListObjects)
				{
					
					cols.addItem(new MegaObjectProperty(objItem.megaUnnamedField(),"~Z20000000D60["+"Short Name"+"]"));
				}
				
			
			for(MegaObject objItem : mcFirstListObjects)
			{
				int k = 1;
				
				MegaObject objFirst=objItem;
				rows.addItem(new MegaObjectProperty(objFirst.megaUnnamedField(), "~Z20000000D60["+"Short Name"+"]"));
				for(MegaObject objItem2:mcSecondListObjects)
				{
					MegaObject objSecond=objItem2;
					MegaCollection mcFinal=_mega.getSelection("",new Object[0]);
					mcFinal=ReportParameterFactory.getSelectionMultiParamsQuery(_mega,objQuery,objFirst,objSecond);
						
						if(mcFinal.size()>0)
						{
							
							// In generation mode 2, each non-empty cell gets HTML text rather than
							// a nested view.
							dts.addItem(createExcelTable(mcFinal), k + "," + j);
							
							}
						
					k++;
				}
			j++;
			}
				}
		
					_content.addView(view2);
	
			return _content;
	 
	    
	}
	
	/**
	 * Builds a borderless one-column table with one row per object in mc, keyed "row,1" from 1.
	 * Its dataset is added to _content, so _content must already exist, and the call grows the
	 * report as well as returning the view.
	 */
	private View createTable(MegaCollection mc)
	{
		
		Dataset dValues=new Dataset("");
		Dimension dRows=new Dimension("");
		Dimension dCols=new Dimension("");
		dValues.addDimension(dRows);
		dValues.addDimension(dCols);
		
		View view1=new View(_content.addDataset(dValues));
		view1.addRenderer("~WCgdfMQqBzc1[table]");
		view1.addParameter("borderWidth", "0");
		dRows.setSize(mc.size());
		dCols.setSize(1);
		
		int i=1;
		for(MegaObject res:mc)
		{
		
			dValues.addItem(new MegaObjectProperty(res.megaUnnamedField(),"~Z20000000D60["+"Short Name"+"]"),i+","+1);
			i++;
			
			
		}

		return view1;
	}
	
	
	
	/**
	 * Joins the short name of every object in mc, each followed by an HTML line break, into one
	 * text marked as HTML. An empty collection gives empty text.
	 */
	private Text createExcelTable(MegaCollection mc){
		
		MegaObject res ;
		String result = "";
		 Iterator iterator = mc.iterator();
		while (iterator.hasNext()) {
				res = (MegaObject) iterator.next();
				result +=  res.getProp("~Z20000000D60[Short Name]") + "<br/>";
				
			}
		Text txt = new Text(result, false);
		txt.isHtml(true);
		
		return txt;
	}
	/**
	 * Reads the entry whose key is the view option identifier and casts each of its simple values
	 * to Boolean, so the last value decides. The break stops after the first parameter in that
	 * entry. If the key is missing, viewOption keeps its current value.
	 */
	private void getOptionParameter(Map<String, List<AnalysisParameter>> p_mapParameters) {
		for (String megaIdentifier : p_mapParameters.keySet()) 
		{
			List<AnalysisParameter> lstParameters = p_mapParameters.get(megaIdentifier);
			for (AnalysisParameter oAnalysisParameter : lstParameters) 
			{				
				 if(megaIdentifier.equals(hexaViewOptionParameter))  
			        {
						for (Object val : oAnalysisParameter.getSimpleValues()) 
						{
							viewOption = (Boolean)((AnalysisParameter.AnalysisSimpleTypeValue) val).getValue();
							

					
						}
						break;
			      }
			}
		}
		
		}

}
