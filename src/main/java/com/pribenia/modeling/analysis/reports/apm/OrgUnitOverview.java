/*
 * Builds an overview section for each Org-Unit among the context values: the object itself, five
 * label-value text lines, and a table of its applications. Every parameter list under every key is
 * scanned, and an object is kept only when its type lookup against the Org-Unit identifier gives a
 * non-null ID. Each label is the Short Name of the matching MetaAttribute object, and each value
 * is the attribute's display form. The table has one row per application returned by the chosen
 * query and three columns: code, begin-life date and end-life date.
 */
package com.pribenia.modeling.analysis.reports.apm;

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

public class OrgUnitOverview implements AnalysisReportWithContext{

	@Override
	public ReportContent getReportContent(MegaRoot root, Map<String, List<AnalysisParameter>> params, Analysis analysis,	Object ctx) {
		
		// The log session opened here is closed only in the catch block below.
		ErrorLogFormater errLog = new ErrorLogFormater();
		errLog.openSession(root);
		errLog.addSessionInfo("Component", "(Java) New Analysis Engine: ObjectStoryReport: getReportContent");
		
		ReportContent reportContent = new ReportContent("");
		
		try{
		
			// Keys are not inspected; every value under every key is a candidate.
			for (String key : params.keySet()) {
				List<AnalysisParameter> listparam = params.get(key);
	
				for (AnalysisParameter currentParam : listparam) {
					ArrayList<MegaObject> listval = (ArrayList<MegaObject>) (ArrayList) currentParam.getValues();
					for (MegaObject oObjectStart : listval) {
						if(oObjectStart.getType(ORGUNIT_ID).getID()!=null){
							reportContent.addMegaObject(new MegaObjectProperty(oObjectStart.megaField(), SHORT_NAME_ATTR));
							
							// Each line is "label : value", where the label is the Short Name of
							// the MetaAttribute object and the value is the attribute in display
							// form.
							reportContent.addText(new Text(root.getCollection(METAATTRIBUTE_ID).get(SHORT_NAME_ATTR).getProp(SHORT_NAME_ATTR) + " : " + oObjectStart.getProp(SHORT_NAME_ATTR,"Display").toString(), false));
							reportContent.addText(new Text(root.getCollection(METAATTRIBUTE_ID).get(OWNING_LIBRARY_ATTR).getProp(SHORT_NAME_ATTR) + " : " + oObjectStart.getProp(OWNING_LIBRARY_ATTR,"Display").toString(), false));
							reportContent.addText(new Text(root.getCollection(METAATTRIBUTE_ID).get(ORGUNIT_TYPE_ATTR).getProp(SHORT_NAME_ATTR) + " : " + oObjectStart.getProp(ORGUNIT_TYPE_ATTR,"Display").toString(), false));
							reportContent.addText(new Text(root.getCollection(METAATTRIBUTE_ID).get(INTERNAL_EXTERNAL_ATTR).getProp(SHORT_NAME_ATTR) + " : " + oObjectStart.getProp(INTERNAL_EXTERNAL_ATTR,"Display").toString(), false));
							reportContent.addText(new Text(root.getCollection(METAATTRIBUTE_ID).get(EMAIL_ATTR).getProp(SHORT_NAME_ATTR) + " : " + oObjectStart.getProp(EMAIL_ATTR,"Display").toString(), false));
							
							Dataset dataSet = new Dataset("");
							Dimension dimensionLig = new Dimension("");
							Dimension dimensionColumn = new Dimension("");
							dataSet.addDimension(dimensionLig);
							dataSet.addDimension(dimensionColumn);
							
							oObjectStart.getRoot().getSelection("");
							MegaCollection stringInterc;
							
							// vendors ("V") are queried through their applications, other org-units through ownership
							if (oObjectStart.getProp(ORGUNIT_TYPE_ATTR, "internal").equals("V")) {
								stringInterc = oObjectStart.getCollection(APPLICATION_FROM_VENDOR_QUERY );
							} else {
								stringInterc = oObjectStart.getCollection( APPLICATION_FROM_ORGUNIT_QUERY );
							}
							
							// Table row index; restarts at 1 for each org-unit because each one
							// gets its own dataset.
							int i = 1;
							//column headers
							dimensionColumn.addItem(new Text(root.getCollection(METAATTRIBUTE_ID).get("~2yUL4SsRp4B0[Application Code]").getProp(SHORT_NAME_ATTR), false));
							dimensionColumn.addItem(new Text(root.getCollection(METAATTRIBUTE_ID).get("~Aa7fMPybFLeP[Begin Life date]").getProp(SHORT_NAME_ATTR), false));
							dimensionColumn.addItem(new Text(root.getCollection(METAATTRIBUTE_ID).get("~ka7faPybFjfP[End life date]").getProp(SHORT_NAME_ATTR), false));
							
							for (Iterator itr = stringInterc.iterator(); itr.hasNext();) {
								MegaObject oApp = (MegaObject) itr.next();
								dimensionLig.addItem(new MegaObjectProperty(oApp.megaField(), SHORT_NAME_ATTR));
								
								dataSet.addItem(new Text(oApp.getProp("~2yUL4SsRp4B0[Application Code]"),false)
								  ,i + "," + "1");
								
								String dateAf = oApp.getProp("~Aa7fMPybFLeP[Begin Life date]");
								// Keeps only the text before the first space, so a value such as
								// "A B" becomes "A"; null values and values without a space are
								// used unchanged.
								if (dateAf != null && dateAf.indexOf(" ") >= 0) {
									dateAf=dateAf.substring(0, dateAf.indexOf(" "));
								}
								dataSet.addItem(new Text(dateAf,false)
								  ,i + "," + "2");
								
								String dateBef = oApp.getProp("~ka7faPybFjfP[End life date]");
								if (dateBef != null && dateBef.indexOf(" ") >= 0) {
									dateBef=dateBef.substring(0, dateBef.indexOf(" "));
								}
								dataSet.addItem(new Text(dateBef,false)
								  ,i + "," + "3");
								
								i++ ;
							}
	
							// The dataset is registered and given a table view only after all rows
							// are filled; an org-unit with no applications still gets a table with
							// just the header columns.
							int ref = reportContent.addDataset(dataSet);
							View viewDes = new View(ref);
							viewDes.addRenderer("~WCgdfMQqBzc1[table]");
							
							
							reportContent.addView(viewDes);
						}
					}
	            }
			}
		
		
		}catch(Exception e){
			errLog.logMessage("Report generation failed:");
			errLog.logMessage(e.toString());
			errLog.logError(e);	
			errLog.closeSession();
		}
			
		
		return reportContent;
	}
	
	/**
	 * Repository identifiers used as type, attribute and query keys in the calls above.
	 */
	public static final String ORGUNIT_ID = "~QrUiM9B5iCN0[Org-Unit]";
	public static final String METAATTRIBUTE_ID = "~O20000000Y10[MetaAttribute]";
	public static final String SHORT_NAME_ATTR = "~Z20000000D60[Short Name]";
	public static final String OWNING_LIBRARY_ATTR = "~3GYCQDP0BDN0[Owning Library]";
	public static final String ORGUNIT_TYPE_ATTR = "~XpFbeKfOn400[Org-Unit Type]";
	public static final String INTERNAL_EXTERNAL_ATTR = "~mW6W42O3pG00[Internal/External]";
	public static final String EMAIL_ATTR = "~Sy64inney0Y5[E-mail]";
	
	public static final String APPLICATION_CODE_ATTR = "~2yUL4SsRp4B0[Application Code]";
	public static final String BEGIN_LIFE_DATE_ATTR = "~Aa7fMPybFLeP[Begin Life date]";
	public static final String END_LIFE_DATE_ATTR = "~ka7faPybFjfP[End life date]";
	
	public static final String APPLICATION_FROM_ORGUNIT_QUERY = "~REtURYECH57E[APM - Get Applications For Org-Unit]";
	public static final String APPLICATION_FROM_VENDOR_QUERY = "~ZpjrMTzWH5yR[APM Get Application For Vendor]";

}
