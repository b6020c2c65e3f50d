/*
 * A SAX handler that rebuilds an Analysis from its flat XML by dispatching each start tag on its
 * qualified name, resolving id and path attributes through the MegaRoot, and adding reports,
 * parameters, virtual sets, report containers, views and their children to the analysis. Nesting
 * is not tracked with a stack. Fields hold the id of the latest container, view, virtual set and
 * subtotal, and each child element is attached to whatever those fields name when it starts. The
 * XML must therefore present each container before its views and each view before its columns,
 * data sets, filters and subtotals. Title text is collected by characters only while the flag
 * raised by an AnalysisTitle start tag holds.
 */
package com.pribenia.modeling.analysis;

import com.pribenia.modeling.analysis.AnalysisParameter.AnalysisSimpleTypeValue;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportContainerSimpleOrGroupXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportFilterXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportGraphViewXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportMatrixCellXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportMatrixColumnsXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportMatrixRowsXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportMatrixViewXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportSubTotalOperationXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportTableColumnXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportTableSubTotalXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportTableViewXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.ReportTreeViewXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.VirtualDataSetXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.VirtualGraphSetXML;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2XML.VirtualTreeSetXML;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.Date;
import java.util.Iterator;

import org.apache.commons.lang.StringEscapeUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills an Analysis given its flat xml representation
 *
 */
public class XmlAnalysisHandler extends DefaultHandler {

	/**
	 * Target filled in place by every branch of startElement; the handler never replaces it.
	 */
	private final Analysis analysis;
	/**
	 * Parameter named by the latest AnalysisParameter element; AnalyzedObject and SimpleType
	 * values attach to it, so they must come after their AnalysisParameter, and before any such
	 * element it is null.
	 */
	private MegaObject curParam;
	/**
	 * Resolves every id and path attribute into MegaObjects.
	 */
	private final MegaRoot root;
	/**
	 * Set only by the three-argument constructor; when true, AnalysisReportGenerator elements
	 * whose generatorId differs from sSingleReportId are skipped.
	 */
	private boolean isSingleReport = false;
	
	private String sSingleReportId;
	
	/**
	 * True only between an AnalysisTitle start tag and the next start or end event, which confines
	 * characters to the title's own text.
	 */
	private boolean isAnalysisTitle =false;	
	
	/**
	 * Accumulates title text across characters calls, because SAX may deliver one text node in
	 * several chunks; it is emptied at each AnalysisTitle start.
	 */
	private StringBuffer sbAnalysisTitle = new StringBuffer("");
	
	/**
	 * An empty string means no set of that kind has been seen yet. A graph or tree set start clears
	 * the ids checked before it, so virtual parameters route to the latest set.
	 */
	private String strCurVirtualReportDataSetId = "";
	/**
	 * Cleared only when a tree set starts, so a graph set keeps receiving virtual parameters until
	 * then, unless a later data set start takes precedence.
	 */
	private String strCurVirtualReportGraphSetId = "";
	/**
	 * No shown code clears this id, so once a tree set has started it remains the last fallback
	 * for virtual parameters.
	 */
	private String strCurVirtualReportTreeSetId = "";	
	/**
	 * Every view and child lookup goes through the container stored under this id, so a
	 * ReportContainerSimple must start before its views.
	 */
	private String strCurReportContainerSimpleId = "";	
	
	/**
	 * View ids are the ViewId attribute with a kind prefix ("T_", "M_", "G_", "R_"), so the same
	 * ViewId used by two kinds of view gives distinct keys. Child branches test these fields in a
	 * fixed order (table, matrix, graph, tree), and the first non-empty one wins.
	 */
	private String strCurReportTableViewId = "";
	private String strCurReportMatrixViewId = "";
	private String strCurReportGraphViewId = "";
	private String strCurReportTreeViewId = "";	
	/**
	 * Set for each table column and cleared when a table view starts.
	 */
	private String strCurTableColumnId = "";
	/**
	 * Set when a subtotal is attached to a table view; ReportSubTotalOperation uses it to find the
	 * parent subtotal in that view's list.
	 */
	private String strCurReportTableSubTotalId = "";
			
	/**
	 * Full load: every AnalysisReportGenerator in the XML adds its report.
	 */
	public XmlAnalysisHandler(final Analysis analysis, final MegaRoot root) {
		this.analysis = analysis;
		this.root = root;
	}
	
	/**
	 * Single-report load: sSrId is compared with each generatorId, and only an equal one adds its
	 * report; every other element is still processed.
	 */
	public XmlAnalysisHandler(final Analysis analysis, final MegaRoot root,final String sSrId ) {
		this.analysis = analysis;
		this.root = root;
		this.isSingleReport = true;
		this.sSingleReportId = sSrId;
	}

	/**
	 * Nothing is reset here, so if an instance is reused, a second parse starts with the parameter
	 * and current ids left by the first.
	 */
	public void startDocument() throws SAXException {

	}

	public void endDocument() throws SAXException {

	}

	/**
	 * Unknown element names fall through every branch and are ignored. Every attribute is read
	 * with an empty namespace URI and its local name.
	 */
	public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {
		
		// Lowered first so title collection stops as soon as any element starts, even an element
		// nested inside AnalysisTitle.
		isAnalysisTitle = false;
		
		if (qName.equals("AnalysisReportGenerator")) {
		
		    //--- Single report : we add a report only if it corresponds to the report id
			String sReportId = attributes.getValue("","generatorId");
			// Example: in single mode with id "A", generators "A" and "B" add only the report for
			// "A"; in full mode both are added.
			if(isSingleReport){
			  if(sReportId.equals(sSingleReportId) ) analysis.addReport(root.getObjectFromID(sReportId));
			
			}else analysis.addReport(root.getObjectFromID(sReportId));
			
		} else if (qName.equals("AnalysisParameter")) {
			// Becomes the target for the AnalyzedObject and SimpleType elements that follow, until
			// the next AnalysisParameter.
			curParam = root.getObjectFromID(attributes.getValue("","parameterId"));
			
		}else if (qName.equals("Analysis")) {
			// The typeId attribute of the root element becomes the analysis template object.
			analysis.templateObject = root.getObjectFromID(attributes.getValue("","typeId"));
			
		} else if (qName.equals("AnalyzedObject")) {
			// objectPath wins when both attributes are present. The path is resolved through the
			// root's getObjectFromPath function, and the result of getType(null) on that object is
			// added, not the object itself. When neither attribute is present, nothing is added.
			if (attributes.getValue("","objectPath") != null) {
				final MegaObject object = (MegaObject) root.invokeFunction("getObjectFromPath", new Object[] { attributes.getValue("","objectPath") });
				analysis.addParameter(curParam, object.getType(null));
			} else if (attributes.getValue("","objectId") != null) {
				analysis.addParameter(curParam, root.getObjectFromID(attributes.getValue("","objectId")));
			}
		} else if (qName.equals("SimpleType")) {
			final AnalysisSimpleTypeValue value = new AnalysisSimpleTypeValue(root);
			final String type = attributes.getValue("","type");
			Object fval;
			String fvalloc;
			final String val = attributes.getValue("","value");
			// The type code picks the Java type of the typed value: "1" uses Boolean.parseBoolean,
			// so any text other than a case-insensitive "true" gives false; "S", "L" and "F" parse
			// a short, an int and a float, and throw NumberFormatException on bad text; "D" uses
			// Date's string constructor. "X" and any other code keep the string. Example: type "L"
			// with value "42" stores Integer 42.
			if (type.equals("X")) {
				fval = val;
			} else if (type.equals("1")) {
				fval = Boolean.parseBoolean(val);
			} else if (type.equals("S")) {
				fval = Short.parseShort(val);
			} else if (type.equals("L")) {
				fval = Integer.parseInt(val);
			} else if (type.equals("D")) {
				fval = new Date(val);
			} else if (type.equals("F")) {
				fval = Float.parseFloat(val);
			} else {
				fval = val;
			}
			// The raw attribute text is stored next to the typed value whatever the type code.
			fvalloc = val;
			value.setType(type);
			value.setValue(fval);
			value.setStringValue(fvalloc);
			analysis.addSimpleTypeValue(curParam, value);
		} else if (qName.equals("AnalysisTitle")) {
			// Opens title collection; the buffer is emptied so that text from an earlier title
			// element is not carried over.
			isAnalysisTitle = true;
			sbAnalysisTitle.setLength(0);
		}else if (qName.equals("AnalysisEditionObject")) {
			String strObjectId = attributes.getValue("","objectId");
			
			// "CurrentRole" and "CurrentUser" resolve through the current environment. Any other
			// id starting with "Current" matches neither case and sets nothing, and every
			// remaining id is resolved directly.
			if(strObjectId.startsWith("Current")){				
				switch(strObjectId){
				case ("CurrentRole"):
					analysis.setAnalysisEditionObject(root.getObjectFromID(root.currentEnvironment().getCurrentRoleID()));
				break;
				case ("CurrentUser"):
					analysis.setAnalysisEditionObject(root.getObjectFromID(root.currentEnvironment().getCurrentUserID()));
				break;
				}				
			}else analysis.setAnalysisEditionObject(root.getObjectFromID(attributes.getValue("","objectId")));

			
			
		} else if (qName.equals("AnalysisVirtualDataSet")) {			
			// viewId defaults to empty. The key is definitionId + viewId, so one definition used
			// by two views gets two entries: definition "D1" with view "V2" gives key "D1V2", and
			// with no viewId it gives "D1".
			String viewId = "";			
			if(attributes.getValue("","viewId")!=null) viewId  = attributes.getValue("","viewId");
			
			// Stored as the set's virtual id; it stays empty when the attribute is absent.
			String strInstanceId = "";
			if(attributes.getValue("","InstanceId")!=null) strInstanceId  = attributes.getValue("","InstanceId");	
			
			strCurVirtualReportDataSetId = attributes.getValue("","definitionId") + viewId;
			VirtualDataSetXML virtualDataSetXML = new VirtualDataSetXML(attributes.getValue("","definitionId"));
			virtualDataSetXML.m_strVirtualId = strInstanceId;
			virtualDataSetXML.m_strViewId = viewId;
			analysis.addVirtualDataSetXML(strCurVirtualReportDataSetId, virtualDataSetXML);
			
			
		} else if (qName.equals("AnalysisVirtualGraphSet")) {			
			String viewId = "";			
			if(attributes.getValue("","viewId")!=null) viewId  = attributes.getValue("","viewId");
					
			// Clearing the data set id sends later virtual parameters to this graph set, since
			// routing tests the data set id first.
			strCurVirtualReportDataSetId = "";
			strCurVirtualReportGraphSetId = attributes.getValue("","definitionId") + viewId;
			VirtualGraphSetXML virtualGraphSetXML = new VirtualGraphSetXML(attributes.getValue("","definitionId"));
			virtualGraphSetXML.m_strViewId = viewId;
			analysis.addVirtualGraphSetXML(strCurVirtualReportGraphSetId, virtualGraphSetXML);
			
			
			
		}else if (qName.equals("AnalysisVirtualTreeSet")) {			
			// Both earlier ids are cleared so that virtual parameters after this element reach the
			// tree set, which routing checks last.
			strCurVirtualReportDataSetId = "";
			strCurVirtualReportGraphSetId = "";
			String viewId = "";			
			if(attributes.getValue("","viewId")!=null) viewId  = attributes.getValue("","viewId");
					
			strCurVirtualReportTreeSetId = attributes.getValue("","definitionId") + viewId;
			VirtualTreeSetXML virtualTreeSetXML = new VirtualTreeSetXML(attributes.getValue("","definitionId"));
			virtualTreeSetXML.m_strViewId = viewId;
			analysis.addVirtualTreeSetXML(strCurVirtualReportTreeSetId, virtualTreeSetXML);
			
			
			
		}else if (qName.equals("AnalysisVirtualTreeSet")) {			
			String viewId = "";			
			if(attributes.getValue("","viewId")!=null) viewId  = attributes.getValue("","viewId");
					
			strCurVirtualReportTreeSetId = attributes.getValue("","definitionId") + viewId;
			VirtualTreeSetXML virtualTreeSetXML = new VirtualTreeSetXML(attributes.getValue("","definitionId"));
			virtualTreeSetXML.m_strViewId = viewId;
			analysis.addVirtualTreeSetXML(strCurVirtualReportTreeSetId, virtualTreeSetXML);
			
			
			
		} else if (qName.equals("VirtualCollectionParameter")) {
			
			// Routed to the first non-empty id in the order data set, graph set, tree set. When
			// all three are empty, the parameter is dropped.
			if(!strCurVirtualReportDataSetId.equals("")) analysis.getVirtualDataSetXML(strCurVirtualReportDataSetId).addCollection(attributes.getValue("","ParameterId"), attributes.getValue("","Collection"));	
			else if(!strCurVirtualReportGraphSetId.equals("")) analysis.getVirtualGraphSetXML(strCurVirtualReportGraphSetId).addCollection(attributes.getValue("","ParameterId"), attributes.getValue("","Collection"));
			else if(!strCurVirtualReportTreeSetId.equals("")) analysis.getVirtualTreeSetXML(strCurVirtualReportTreeSetId).addCollection(attributes.getValue("","ParameterId"), attributes.getValue("","Collection"));
			
			
		} else if (qName.equals("VirtualPropertyParameter")) {	

			if(!strCurVirtualReportDataSetId.equals("")) analysis.getVirtualDataSetXML(strCurVirtualReportDataSetId).addProperty(attributes.getValue("","ParameterId"), attributes.getValue("","Property"));	
			else if(!strCurVirtualReportGraphSetId.equals("")) analysis.getVirtualGraphSetXML(strCurVirtualReportGraphSetId).addProperty(attributes.getValue("","ParameterId"), attributes.getValue("","Property"));
			else if(!strCurVirtualReportTreeSetId.equals("")) analysis.getVirtualTreeSetXML(strCurVirtualReportTreeSetId).addProperty(attributes.getValue("","ParameterId"), attributes.getValue("","Property"));
			
			
		}else if (qName.equals("ReportContainerSimple")) {		
			// Every container read here is created with the flag true, and the id stays current
			// for all views until the next ReportContainerSimple.
			strCurReportContainerSimpleId = attributes.getValue("","ContainerId");			
			ReportContainerSimpleOrGroupXML reportContainerSimpleOrGroupXML = new ReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId,true);
			analysis.addReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId, reportContainerSimpleOrGroupXML);
		}else if (qName.equals("ReportTableView")) {			
			// Clearing the other view ids makes the following data sets, parameters and filters
			// route to this table. Example: ViewId "7" gives key "T_7".
			strCurTableColumnId = "";
			strCurReportMatrixViewId = "";
			strCurReportGraphViewId = "";		
			strCurReportTreeViewId = "";
			
			strCurReportTableViewId = "T_" + attributes.getValue("","ViewId");		
			ReportTableViewXML reportTableViewXML = new ReportTableViewXML(strCurReportTableViewId);		
			reportTableViewXML.m_strReportTableViewContent = attributes.getValue("","ReportTableViewContent");
			reportTableViewXML.m_strReportTableViewGraphic = attributes.getValue("","ReportTableViewGraphic");
			
			// Optional attributes overwrite a field only when present, leaving whatever
			// ReportTableViewXML holds otherwise.
			if(attributes.getValue("","Legend")!=null)			
				reportTableViewXML.m_strLegend = attributes.getValue("","Legend");
			if(attributes.getValue("","Values")!=null)		
				reportTableViewXML.m_strValues = attributes.getValue("","Values");
			if(attributes.getValue("","Category")!=null)			
				reportTableViewXML.m_strCategory = attributes.getValue("","Category");					
			if(attributes.getValue("","LineLimit")!=null)					
				reportTableViewXML.m_strLineLimit = attributes.getValue("","LineLimit");			
			
			analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).addReportTableViewXML(strCurReportTableViewId, reportTableViewXML);
			
		}else if (qName.equals("ReportTableColumn")) {
			// Columns are recorded only while a table view is current; elsewhere they are ignored.
			if(!strCurReportTableViewId.equals("")){
				strCurTableColumnId = attributes.getValue("","ColumnId");
				ReportTableColumnXML reportTableColumnXML = new ReportTableColumnXML(strCurTableColumnId);						
				
				if(attributes.getValue("","DisplayOrder")!=null)
					reportTableColumnXML.m_strReportColumnDisplayOrder = attributes.getValue("","DisplayOrder");
				if(attributes.getValue("","ReportColumnGroup")!=null)
					reportTableColumnXML.m_strReportColumnGroup = attributes.getValue("","ReportColumnGroup");
				if(attributes.getValue("","ReportColumnGroupOrder")!=null)
					reportTableColumnXML.m_strReportColumnGroupOrder = attributes.getValue("","ReportColumnGroupOrder");
				if(attributes.getValue("","ReportColumnSort")!=null)
					reportTableColumnXML.m_strReportColumnSort = attributes.getValue("","ReportColumnSort");
				if(attributes.getValue("","ReportColumnSortOrder")!=null)
					reportTableColumnXML.m_strReportColumnSortOrder = attributes.getValue("","ReportColumnSortOrder");			
				if(attributes.getValue("","ReportColumnVisibility")!=null)
					reportTableColumnXML.m_strReportColumnVisibility = attributes.getValue("","ReportColumnVisibility");	
				if(attributes.getValue("","ReportShowAllValues")!=null)
					reportTableColumnXML.m_strShowAllValues = attributes.getValue("","ReportShowAllValues");	
				
				if(attributes.getValue("","ReportValueFunction")!=null)
					reportTableColumnXML.m_strReportColumnFunction = attributes.getValue("","ReportValueFunction");	
				if(attributes.getValue("","ReportTableSubTotal")!=null)
					reportTableColumnXML.m_strReportTableSubTotal = attributes.getValue("","ReportTableSubTotal");	
				
					
				reportTableColumnXML.m_mgobjReportDataSetItem = root.getObjectFromID(attributes.getValue("","ReportDataSourceElementId"));
				
				// SAX already decodes entities once, and unescapeXml decodes what remains.
				// "&amp;lt;" in the file arrives as "&lt;" and is stored as "<".
				reportTableColumnXML.m_strTableColumnName = StringEscapeUtils.unescapeXml(attributes.getValue("","Name"));
				// The column is appended to the table view found again through the current
				// container and view keys.
				analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportTableViewXML(strCurReportTableViewId).addReportTableColumnXML(reportTableColumnXML);
			}
		}else if (qName.equals("ReportDataSet")) {
			
			// Applies to the current table view first, otherwise to the current matrix view; graph
			// and tree views take their sources from ReportGraphSet and ReportTreeSet instead.
			if(!strCurReportTableViewId.equals("")){
				MegaObject mgobjReportDataSourceDefinition = root.getObjectFromID(attributes.getValue("","DefinitionId"));
				analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportTableViewXML(strCurReportTableViewId).m_mgobjReportDataSourceDefinition = mgobjReportDataSourceDefinition;
				
				String sVirtual  = attributes.getValue("","Virtual");
				
				// With Virtual "1", the InstanceId stays a string naming a virtual data set; any
				// other value, or no attribute, resolves InstanceId through the root into an
				// object.
				if (sVirtual != null && sVirtual.equals("1")){					
					analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportTableViewXML(strCurReportTableViewId).m_bIsVirtualDataSet = true;
					analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportTableViewXML(strCurReportTableViewId).m_strVirtualDataSourceInstanceId = attributes.getValue("","InstanceId");
				}else{
					MegaObject mgobjReportDataSourceInstance = root.getObjectFromID(attributes.getValue("","InstanceId"));
					analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportTableViewXML(strCurReportTableViewId).m_mgobjReportDataSourceInstance = mgobjReportDataSourceInstance;				
				}
				
			}else if(!strCurReportMatrixViewId.equals("")){
				MegaObject mgobjReportDataSourceDefinition = root.getObjectFromID(attributes.getValue("","DefinitionId"));
				analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportMatrixViewXML(strCurReportMatrixViewId).m_mgobjReportDataSourceDefinition = mgobjReportDataSourceDefinition;
				
				String sVirtual  = attributes.getValue("","Virtual");
				if(sVirtual!=null && sVirtual.equals("1")){					
					analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportMatrixViewXML(strCurReportMatrixViewId).m_bIsVirtualDataSet = true;
					analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportMatrixViewXML(strCurReportMatrixViewId).m_strVirtualDataSourceInstanceId = attributes.getValue("","InstanceId");
				}else{
					MegaObject mgobjReportDataSourceInstance = root.getObjectFromID(attributes.getValue("","InstanceId"));
					analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportMatrixViewXML(strCurReportMatrixViewId).m_mgobjReportDataSourceInstance = mgobjReportDataSourceInstance;				
				}
			}
			
			
		}else if (qName.equals("ReportGraphSet")) {			
			// For a virtual graph set only the flag is set; unlike the data set branch, no
			// instance id is stored.
			if(!strCurReportGraphViewId.equals("")){
				MegaObject mgobjReportDataSourceDefinition = root.getObjectFromID(attributes.getValue("","DefinitionId"));
				analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportGraphViewXML(strCurReportGraphViewId).m_mgobjReportDataSourceDefinition = mgobjReportDataSourceDefinition;
				
				String sVirtual  = attributes.getValue("","Virtual");

				if(sVirtual!=null && sVirtual.equals("1"))
					analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportGraphViewXML(strCurReportGraphViewId).m_bIsVirtualGraphSet = true;
				else{
					MegaObject mgobjReportDataSourceInstance = root.getObjectFromID(attributes.getValue("","InstanceId"));
					analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportGraphViewXML(strCurReportGraphViewId).m_mgobjReportDataSourceInstance = mgobjReportDataSourceInstance;				
				}					
			}
			
		}else if (qName.equals("ReportTreeSet")) {			
			// Mirrors the graph set branch for the current tree view: a virtual set only sets its
			// flag, otherwise the instance is resolved.
			if(!strCurReportTreeViewId.equals("")){
				MegaObject mgobjReportDataSourceDefinition = root.getObjectFromID(attributes.getValue("","DefinitionId"));
				analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportTreeViewXML(strCurReportTreeViewId).m_mgobjReportDataSourceDefinition = mgobjReportDataSourceDefinition;
				
				String sVirtual  = attributes.getValue("","Virtual");

				if(sVirtual!=null && sVirtual.equals("1"))
					analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportTreeViewXML(strCurReportTreeViewId).m_bIsVirtualTreeSet = true;
				else{
					MegaObject mgobjReportDataSourceInstance = root.getObjectFromID(attributes.getValue("","InstanceId"));
					analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportTreeViewXML(strCurReportTreeViewId).m_mgobjReportDataSourceInstance = mgobjReportDataSourceInstance;				
				}						
			}
			
		}
		
		else if (qName.equals("CollectionParameter")) {			
			// Each pair is appended to the view's collection string as id + "_Val_" + value +
			// "_End_". Example: ParameterId "P1" with Collection "C9" appends "P1_Val_C9_End_",
			// and a second pair follows directly after it.
			String strParameterId = attributes.getValue("","ParameterId");
			String strCollection = attributes.getValue("","Collection");
			
			
			if(!strCurReportTableViewId.equals("")){
				ReportTableViewXML reportTableViewXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportTableViewXML(strCurReportTableViewId);
				reportTableViewXML.m_sCollections = reportTableViewXML.m_sCollections + strParameterId + "_Val_" +strCollection + "_End_";				
			}else if(!strCurReportMatrixViewId.equals("")){
				ReportMatrixViewXML reportMatrixViewXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportMatrixViewXML(strCurReportMatrixViewId);
				reportMatrixViewXML.m_sCollections = reportMatrixViewXML.m_sCollections + strParameterId + "_Val_" +strCollection + "_End_";				
			}else if(!strCurReportGraphViewId.equals("")){
				ReportGraphViewXML reportGraphViewXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportGraphViewXML(strCurReportGraphViewId);
				reportGraphViewXML.m_sCollections = reportGraphViewXML.m_sCollections + strParameterId + "_Val_" +strCollection + "_End_";							
			}else if(!strCurReportTreeViewId.equals("")){
				ReportTreeViewXML reportTreeViewXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportTreeViewXML(strCurReportTreeViewId);
				reportTreeViewXML.m_sCollections = reportTreeViewXML.m_sCollections + strParameterId + "_Val_" +strCollection + "_End_";							
			}
			
			
			
		} else if (qName.equals("PropertyParameter")) {			
			// Same encoding and routing as CollectionParameter, applied to the view's property
			// string.
			String strParameterId = attributes.getValue("","ParameterId");
			String strProperty = attributes.getValue("","Property");
			
			
			if(!strCurReportTableViewId.equals("")){
				ReportTableViewXML reportTableViewXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportTableViewXML(strCurReportTableViewId);
				reportTableViewXML.m_sProperties = reportTableViewXML.m_sProperties + strParameterId + "_Val_" +strProperty + "_End_";				
			}else if(!strCurReportMatrixViewId.equals("")){
				ReportMatrixViewXML reportMatrixViewXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportMatrixViewXML(strCurReportMatrixViewId);
				reportMatrixViewXML.m_sProperties = reportMatrixViewXML.m_sProperties + strParameterId + "_Val_" +strProperty + "_End_";				
			}else if(!strCurReportGraphViewId.equals("")){
				ReportGraphViewXML reportGraphViewXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportGraphViewXML(strCurReportGraphViewId);
				reportGraphViewXML.m_sProperties = reportGraphViewXML.m_sProperties + strParameterId + "_Val_" +strProperty + "_End_";							
			}else if(!strCurReportTreeViewId.equals("")){
				ReportTreeViewXML reportTreeViewXML = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportTreeViewXML(strCurReportTreeViewId);
				reportTreeViewXML.m_sProperties = reportTreeViewXML.m_sProperties + strParameterId + "_Val_" +strProperty + "_End_";							
			}
			
			
			
		} else if (qName.equals("ReportFilter")) {			
			// Name and value texts go through unescapeXml after SAX's own decoding, so entities
			// that were escaped twice in the file end up as plain characters.
			ReportFilterXML reportFilterXML = new ReportFilterXML(attributes.getValue("","FilterId")); 
			
			reportFilterXML.m_mgRoot = root;
			reportFilterXML.m_strReportFilterName = StringEscapeUtils.unescapeXml(attributes.getValue("","Name"));
			reportFilterXML.m_mgobjReportDataSetItem = root.getObjectFromID(attributes.getValue("","ReportDataSourceElementId"));
			reportFilterXML.m_strReportFilterBehavior = attributes.getValue("","ReportFilterBehavior");
			
			reportFilterXML.m_strReportFilterInputType = attributes.getValue("","ReportFilterInputType");	
			reportFilterXML.m_strReportFilterVisibility = attributes.getValue("","ReportFilterVisibility");
			
			if(attributes.getValue("","Value")!=null)				
				reportFilterXML.m_strValue = StringEscapeUtils.unescapeXml(attributes.getValue("","Value"));	
			if(attributes.getValue("","ValueInferiorTo")!=null)				
				reportFilterXML.m_strValueInferiorTo = StringEscapeUtils.unescapeXml(attributes.getValue("","ValueInferiorTo"));	
			if(attributes.getValue("","ValueSuperiorTo")!=null)				
				reportFilterXML.m_strValueSuperiorTo = StringEscapeUtils.unescapeXml(attributes.getValue("","ValueSuperiorTo"));
			if(attributes.getValue("","ShowValues")!=null)		
				reportFilterXML.m_strShowEmptyValues = attributes.getValue("","ShowValues");
			
			
			// Only table and matrix views receive filters, and the filter records the prefixed
			// view key. Under a graph or tree view the filter is built but not stored.
			if(!strCurReportTableViewId.equals("")){
				reportFilterXML.m_strViewId = strCurReportTableViewId;
				analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportTableViewXML(strCurReportTableViewId).m_lReportFilterXML.add(reportFilterXML);
			}else if(!strCurReportMatrixViewId.equals("")){
				reportFilterXML.m_strViewId = strCurReportMatrixViewId;
				analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportMatrixViewXML(strCurReportMatrixViewId).m_lReportFilterXML.add(reportFilterXML);
			}
			
			
		} else if (qName.equals("ReportTableSubTotal")) {			
			// A subtotal is built from its attributes whatever view is current.
			ReportTableSubTotalXML reportTableSubTotalXML = new ReportTableSubTotalXML(attributes.getValue("","SubTotalId")); 
			
			reportTableSubTotalXML.m_mgRoot = root;
			reportTableSubTotalXML.m_strReportTableSubTotalName = StringEscapeUtils.unescapeXml(attributes.getValue("","Name"));
			reportTableSubTotalXML.m_strReportOperationTitleDisplay = attributes.getValue("","ReportOperationTitleDisplay");
			reportTableSubTotalXML.m_strReportSubtotalType = attributes.getValue("","ReportSubtotalType");	
			
			if(attributes.getValue("","ReportSubtotalGrandTotalTitle")!=null)				
				reportTableSubTotalXML.m_strGrandTotalTitleDisplay = attributes.getValue("","ReportSubtotalGrandTotalTitle");			
			// Attached, and its id remembered for the following operations, only while a table
			// view is current.
			if(!strCurReportTableViewId.equals("")){
				analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportTableViewXML(strCurReportTableViewId).m_lReportTableSubTotalXML.add(reportTableSubTotalXML);
				strCurReportTableSubTotalId = attributes.getValue("","SubTotalId");
			}		
			
		} else if (qName.equals("ReportSubTotalOperation")) {

			// An operation is built before its parent is located.
			ReportSubTotalOperationXML reportSubTotalOperationXML = new ReportSubTotalOperationXML(attributes.getValue("","SubTotalOperationId")); 			
			reportSubTotalOperationXML.m_strReportTableSubTotalOperationName = StringEscapeUtils.unescapeXml(attributes.getValue("","Name"));
			reportSubTotalOperationXML.m_strReportValueFunction = attributes.getValue("","ValueComputation");	
			reportSubTotalOperationXML.m_strColumnConcernedId = attributes.getValue("","ColumnConcernedId");	
			
			// Scans the current table's subtotals and gives the operation to the first one whose
			// id equals the remembered subtotal id. If none matches, the operation is dropped.
			if(!strCurReportTableViewId.equals("")&&!strCurReportTableSubTotalId.equals("")){				
				Iterator<ReportTableSubTotalXML> itrST = analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportTableViewXML(strCurReportTableViewId).m_lReportTableSubTotalXML.iterator();
			
				while(itrST.hasNext()){
					ReportTableSubTotalXML reportTableSubTotalXML = itrST.next();
					
					if(reportTableSubTotalXML.m_strReportTableSubTotalId.equals(strCurReportTableSubTotalId)){
						reportTableSubTotalXML.m_lReportSubTotalOperationXML.add(reportSubTotalOperationXML);
						break;
					}
					
				}							
			}
		
		//--- Matrix View 
		} else if (qName.equals("ReportMatrixView")) {	
			// Matrix view keys take the "M_" prefix; the other view ids are cleared so that matrix
			// children route here.
			strCurReportMatrixViewId = "M_" + attributes.getValue("","ViewId");			
			strCurReportTableViewId ="";
			strCurReportGraphViewId = "";
			strCurReportTreeViewId = "";
			
			ReportMatrixViewXML reportMatrixViewXML = new ReportMatrixViewXML(strCurReportMatrixViewId); 
			reportMatrixViewXML.m_strReportMatrixViewContent = attributes.getValue("","ReportMatrixViewContent");
			reportMatrixViewXML.m_strReportMatrixViewGraphic = attributes.getValue("","ReportMatrixViewGraphic");	

			analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).addReportMatrixViewXML(strCurReportMatrixViewId,reportMatrixViewXML);
			
		}else if (qName.equals("ReportMatrixRows")) {	

			// Rows, columns and cells are recorded only while a matrix view is current.
			if(!strCurReportMatrixViewId.equals("")){	
				ReportMatrixRowsXML reportMatrixRowsXML = new ReportMatrixRowsXML(attributes.getValue("","RowId")); 
				
				if(attributes.getValue("","ShowTitle")!=null)
					reportMatrixRowsXML.m_sShowTitle = attributes.getValue("","ShowTitle");		
				if(attributes.getValue("","ReportColumnSort")!=null)
					reportMatrixRowsXML.m_strReportColumnSort = attributes.getValue("","ReportColumnSort");	
				if(attributes.getValue("","ReportShowAllValues")!=null)
					reportMatrixRowsXML.m_strShowAllValues = attributes.getValue("","ReportShowAllValues");		
					
				reportMatrixRowsXML.m_mgobjReportDataSetItem = root.getObjectFromID(attributes.getValue("","ReportDataSourceElementId"));		
				reportMatrixRowsXML.m_strMatrixRowName = StringEscapeUtils.unescapeXml(attributes.getValue("","Name"));	
				
				analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportMatrixViewXML(strCurReportMatrixViewId).m_lReportMatrixRowsXML.add(reportMatrixRowsXML);							
			}		
		}else if (qName.equals("ReportMatrixColumns")) {	

			if(!strCurReportMatrixViewId.equals("")){	
				ReportMatrixColumnsXML reportMatrixColumnsXML = new ReportMatrixColumnsXML(attributes.getValue("","ColumnId")); 
				
				if(attributes.getValue("","ShowTitle")!=null)
					reportMatrixColumnsXML.m_sShowTitle = attributes.getValue("","ShowTitle");		
				if(attributes.getValue("","ReportColumnSort")!=null)
					reportMatrixColumnsXML.m_strReportColumnSort = attributes.getValue("","ReportColumnSort");	
				if(attributes.getValue("","ReportShowAllValues")!=null)
					reportMatrixColumnsXML.m_strShowAllValues = attributes.getValue("","ReportShowAllValues");			

				reportMatrixColumnsXML.m_mgobjReportDataSetItem = root.getObjectFromID(attributes.getValue("","ReportDataSourceElementId"));		
				reportMatrixColumnsXML.m_strMatrixColumnName = StringEscapeUtils.unescapeXml(attributes.getValue("","Name"));	

				analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportMatrixViewXML(strCurReportMatrixViewId).m_lReportMatrixColumnsXML.add(reportMatrixColumnsXML);							
			}		
		}else if (qName.equals("ReportMatrixCell")) {	

			if(!strCurReportMatrixViewId.equals("")){	
				ReportMatrixCellXML reportMatrixCellXML = new ReportMatrixCellXML(attributes.getValue("","CellId")); 
				
				if(attributes.getValue("","ReportCellDisplay")!=null)
					reportMatrixCellXML.m_strCellDisplay = attributes.getValue("","ReportCellDisplay");		
				if(attributes.getValue("","ReportValueFunction")!=null)
					reportMatrixCellXML.m_strValueFunction = attributes.getValue("","ReportValueFunction");					

				reportMatrixCellXML.m_mgobjReportDataSetItem = root.getObjectFromID(attributes.getValue("","ReportDataSourceElementId"));		
				reportMatrixCellXML.m_strMatrixCellName = StringEscapeUtils.unescapeXml(attributes.getValue("","Name"));	
				analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).getReportMatrixViewXML(strCurReportMatrixViewId).m_lReportMatrixCellXML.add(reportMatrixCellXML);							
			}		
		}
		
		else if (qName.equals("ReportGraphView")) {	
			// Clears the table and matrix ids but leaves the tree id as it is; graph children
			// still route here because graph is tested before tree.
			strCurReportGraphViewId = "G_" + attributes.getValue("","ViewId");				
			strCurReportMatrixViewId ="";
			strCurReportTableViewId = "";
			
			ReportGraphViewXML reportGraphViewXML = new ReportGraphViewXML(strCurReportGraphViewId); 

			analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).addReportGraphViewXML(strCurReportGraphViewId, reportGraphViewXML);
			
		} else if (qName.equals("ReportTreeView")) {			
			// Clears every other view id so that tree sets and parameters after this element reach
			// this tree view.
			strCurReportGraphViewId = "";
			strCurReportMatrixViewId ="";
			strCurReportTableViewId = "";
			
			strCurReportTreeViewId = "R_" + attributes.getValue("","ViewId");				
	
			ReportTreeViewXML reportTreeViewXML = new ReportTreeViewXML(strCurReportTreeViewId); 
			analysis.getReportContainerSimpleOrGroupXML(strCurReportContainerSimpleId).addReportTreeViewXML(strCurReportTreeViewId, reportTreeViewXML);
			
		}
	}

	/**
	 * Only the title flag is closed on end tags. Every current id stays set until a later start tag replaces
	 * or clears it, so routing depends only on document order.
	 */
	public void endElement(final String uri, final String localName, final String qName) throws SAXException {
		isAnalysisTitle = false;
	}

	/**
	 * Appends each chunk to the buffer and sets the title from all text gathered so far, so the
	 * last chunk leaves the full title. unescapeJava turns backslash sequences into characters:
	 * the text "Q1\tSales" becomes a tab between the words. Each call also sets hasReportTitle to
	 * false.
	 */
	public void characters(final char ch[], final int start, final int length) throws SAXException {		
		if(isAnalysisTitle){

			StringBuffer sb = sbAnalysisTitle;
			
			// Copies exactly the characters from start to start + length - 1; the rest of the
			// array belongs to the parser.
			for(int i=start;i<(start+length);i++){
				sb.append(ch[i]);
			}

			analysis.setTitleToShow(StringEscapeUtils.unescapeJava(sb.toString()));
			analysis.setHasReportTitle(false);		
		}		
	}

}
