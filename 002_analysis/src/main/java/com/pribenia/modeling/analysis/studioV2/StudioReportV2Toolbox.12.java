package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StudioReportV2Toolbox {

	/**
	 * XML reader with SAX 2.0
	 */
	public static class XmlDataViewHandler extends DefaultHandler {
		/**
		 * At most one of these is non-null, chosen by the constructor. Callers read the result
		 * from the field matching the requested content type after parsing.
		 */
		public StudioReportV2XML.ReportTableViewXML jvobjReportTableView;
		public StudioReportV2XML.ReportMatrixViewXML jvobjReportMatrixView;
		public StudioReportV2XML.ReportGraphViewXML jvobjReportGraphView;
		public StudioReportV2XML.ReportTreeViewXML jvobjReportTreeView;

		private final MegaRoot root;
		
		/**
		 * Gates every child element. It is changed only when a view element starts, never in
		 * endElement, so elements after the matching view's closing tag still count until another
		 * view element begins.
		 */
		private boolean m_bConsider = false;
		private String m_strSearchedReportDataViewId = "";
		/**
		 * Holds the SubTotalId of the last ReportTableSubTotal taken, so a ReportSubTotalOperation
		 * must come after its subtotal in document order. It is not cleared when another view
		 * starts.
		 */
		private String m_strCurReportTableSubTotalId = "";

		/**
		 * Only the view object for the given content type is built and the other three stay null.
		 * An unmatched type leaves all four null. strReportDataViewId must include the type prefix
		 * for startElement to ever match.
		 */
		public XmlDataViewHandler(MegaRoot root, StudioReportV2.TypeOfReusableContent jenuReusableContent, String strReportDataViewId) {
			this.root  = root;
			this.m_strSearchedReportDataViewId = strReportDataViewId;
			if (jenuReusableContent.equals(StudioReportV2.TypeOfReusableContent.TABLE)) {
				jvobjReportTableView = new StudioReportV2XML.ReportTableViewXML(strReportDataViewId);
			} else if (jenuReusableContent.equals(StudioReportV2.TypeOfReusableContent.MATRIX)) {
				jvobjReportMatrixView = new StudioReportV2XML.ReportMatrixViewXML(strReportDataViewId);
			} else if (jenuReusableContent.equals(StudioReportV2.TypeOfReusableContent.GRAPH)) {
				jvobjReportGraphView = new StudioReportV2XML.ReportGraphViewXML(strReportDataViewId);
			} else if (jenuReusableContent.equals(StudioReportV2.TypeOfReusableContent.TREE)) {
				jvobjReportTreeView = new StudioReportV2XML.ReportTreeViewXML(strReportDataViewId);
			}
		}

		@Override
		public void startDocument() throws SAXException {
		}

		@Override
		public void endDocument() throws SAXException {
		}


		@Override
		public void startElement(String uri, String jstrLocalName, String jstrQualifiedName, Attributes jobjAttributes) throws SAXException {
			MegaObject jmgobjMegaObject;

			if (jstrQualifiedName.equals("ReportTableView")) {
				// The searched id carries a type prefix ("T_", "M_", "G_", "R_") that the XML
				// ViewId lacks. For example, "T_42" matches only ReportTableView ViewId="42", not
				// a matrix view with the same ViewId. Every view element resets m_bConsider, so
				// children are captured only until the next view element of any type starts.
				if (m_strSearchedReportDataViewId.equals("T_" + jobjAttributes.getValue("", "ViewId"))) {
					m_bConsider = true;
					// Unguarded attributes are overwritten, with null when absent. The guarded
					// ones below are copied only when present, so a missing attribute leaves the
					// field's existing value.
					jvobjReportTableView.m_strReportTableViewContent = jobjAttributes.getValue("", "ReportTableViewContent");
					jvobjReportTableView.m_strReportTableViewGraphic = jobjAttributes.getValue("", "ReportTableViewGraphic");
					if (jobjAttributes.getValue("", "Legend")!= null) jvobjReportTableView.m_strLegend = jobjAttributes.getValue("", "Legend");
					if (jobjAttributes.getValue("", "Values")!= null) jvobjReportTableView.m_strValues = jobjAttributes.getValue("", "Values");
					if (jobjAttributes.getValue("", "Category")!= null) jvobjReportTableView.m_strCategory = jobjAttributes.getValue("", "Category");
				} else m_bConsider = false;
			} else if (jstrQualifiedName.equals("ReportMatrixView")) {
				if (m_strSearchedReportDataViewId.equals("M_" + jobjAttributes.getValue("", "ViewId"))) {
					m_bConsider = true;
					jvobjReportMatrixView.m_strReportMatrixViewContent = jobjAttributes.getValue("", "ReportMatrixViewContent");
					jvobjReportMatrixView.m_strReportMatrixViewGraphic = jobjAttributes.getValue("", "ReportMatrixViewGraphic");
				} else m_bConsider = false;
			} else if (jstrQualifiedName.equals("ReportGraphView")) {
				// For graph and tree views only the match is recorded here. Their data source
				// comes from ReportGraphSet or ReportTreeSet.
				if (m_strSearchedReportDataViewId.equals("G_" + jobjAttributes.getValue("", "ViewId"))) {
					m_bConsider = true;
				} else m_bConsider = false;
			} else if (jstrQualifiedName.equals("ReportTreeView")) {
				if (m_strSearchedReportDataViewId.equals("R_" + jobjAttributes.getValue("", "ViewId"))) {
					m_bConsider = true;
				} else m_bConsider = false;

			} else if (jstrQualifiedName.equals("ReportTableColumn")) {
				if (m_bConsider) {
					StudioReportV2XML.ReportTableColumnXML jvobjReportTableColumn = new StudioReportV2XML.ReportTableColumnXML(jobjAttributes.getValue("", "ColumnId"));
					if (jobjAttributes.getValue("", "DisplayOrder") != null) jvobjReportTableColumn.m_strReportColumnDisplayOrder = jobjAttributes.getValue("", "DisplayOrder");
					if (jobjAttributes.getValue("", "ReportColumnGroup") != null) jvobjReportTableColumn.m_strReportColumnGroup = jobjAttributes.getValue("", "ReportColumnGroup");
					if (jobjAttributes.getValue("", "ReportColumnGroupOrder") != null) jvobjReportTableColumn.m_strReportColumnGroupOrder = jobjAttributes.getValue("", "ReportColumnGroupOrder");
					if (jobjAttributes.getValue("", "ReportColumnSort") != null) jvobjReportTableColumn.m_strReportColumnSort = jobjAttributes.getValue("", "ReportColumnSort");
					if (jobjAttributes.getValue("", "ReportColumnSortOrder") != null) jvobjReportTableColumn.m_strReportColumnSortOrder = jobjAttributes.getValue("", "ReportColumnSortOrder");
					if (jobjAttributes.getValue("", "ReportColumnVisibility") != null) jvobjReportTableColumn.m_strReportColumnVisibility = jobjAttributes.getValue("", "ReportColumnVisibility");
					if (jobjAttributes.getValue("", "ReportShowAllValues") != null) jvobjReportTableColumn.m_strShowAllValues = jobjAttributes.getValue("", "ReportShowAllValues");
					if (jobjAttributes.getValue("", "ReportValueFunction") != null) jvobjReportTableColumn.m_strReportColumnFunction = jobjAttributes.getValue("", "ReportValueFunction");
					if (jobjAttributes.getValue("", "ReportTableSubTotal") != null) jvobjReportTableColumn.m_strReportTableSubTotal = jobjAttributes.getValue("", "ReportTableSubTotal");
					jmgobjMegaObject = this.root.getObjectFromID(jobjAttributes.getValue("", "ReportDataSourceElementId"));
					jvobjReportTableColumn.m_mgobjReportDataSetItem = jmgobjMegaObject;
					// The parser has already decoded entities once, and unescapeXml decodes again.
					// For example, "&amp;amp;lt;" in the file arrives as "&amp;lt;" and ends as
					// "&lt;" after this call.
					jvobjReportTableColumn.m_strTableColumnName = StringEscapeUtils.unescapeXml(jobjAttributes.getValue("","Name"));
					this.jvobjReportTableView.addReportTableColumnXML(jvobjReportTableColumn);
				}
			} else if (jstrQualifiedName.equals("ReportDataSet")) {
				if (m_bConsider) {
					// Goes to the table view when one was built, otherwise to the matrix view.
					if (jvobjReportTableView != null) {
						jvobjReportTableView.m_mgobjReportDataSourceDefinition = this.root.getObjectFromID(jobjAttributes.getValue("", "DefinitionId"));
						jvobjReportTableView.m_mgobjReportDataSourceInstance = this.root.getObjectFromID(jobjAttributes.getValue("", "InstanceId"));
					} else {
						jvobjReportMatrixView.m_mgobjReportDataSourceDefinition = this.root.getObjectFromID(jobjAttributes.getValue("", "DefinitionId"));
						jvobjReportMatrixView.m_mgobjReportDataSourceInstance = this.root.getObjectFromID(jobjAttributes.getValue("", "InstanceId"));
					}
				}
			} else if (jstrQualifiedName.equals("ReportGraphSet")) {
				if (m_bConsider) {
					if (jvobjReportGraphView != null) {
						jvobjReportGraphView.m_mgobjReportDataSourceDefinition = this.root.getObjectFromID(jobjAttributes.getValue("", "DefinitionId"));
						jvobjReportGraphView.m_mgobjReportDataSourceInstance = this.root.getObjectFromID(jobjAttributes.getValue("", "InstanceId"));
					} 
				}
			} else if (jstrQualifiedName.equals("ReportTreeSet")) {
				if (m_bConsider) {
					if (jvobjReportTreeView != null) {
						jvobjReportTreeView.m_mgobjReportDataSourceDefinition = this.root.getObjectFromID(jobjAttributes.getValue("", "DefinitionId"));
						jvobjReportTreeView.m_mgobjReportDataSourceInstance = this.root.getObjectFromID(jobjAttributes.getValue("", "InstanceId"));
					} 
				}
			} else if (jstrQualifiedName.equals("ReportFilter")) {
				if (m_bConsider) {
					StudioReportV2XML.ReportFilterXML jvobjReportFilter = new StudioReportV2XML.ReportFilterXML(jobjAttributes.getValue("", "FilterId"));   
					jvobjReportFilter.m_mgRoot = this.root;
					jvobjReportFilter.m_strReportFilterName = StringEscapeUtils.unescapeXml(jobjAttributes.getValue("","Name"));
					jmgobjMegaObject = this.root.getObjectFromID(jobjAttributes.getValue("", "ReportDataSourceElementId"));
					jvobjReportFilter.m_mgobjReportDataSetItem = jmgobjMegaObject;
					jvobjReportFilter.m_strReportFilterBehavior = jobjAttributes.getValue("", "ReportFilterBehavior");
					jvobjReportFilter.m_strReportFilterInputType = jobjAttributes.getValue("", "ReportFilterInputType");
					jvobjReportFilter.m_strReportFilterVisibility = jobjAttributes.getValue("", "ReportFilterVisibility");
					if (jobjAttributes.getValue("", "Value") != null ) jvobjReportFilter.m_strValue = jobjAttributes.getValue("", "Value");
					if (jobjAttributes.getValue("", "ValueInferiorTo") != null ) jvobjReportFilter.m_strValueInferiorTo = jobjAttributes.getValue("", "ValueInferiorTo");
					if (jobjAttributes.getValue("", "ValueSuperiorTo") != null ) jvobjReportFilter.m_strValueSuperiorTo = jobjAttributes.getValue("", "ValueSuperiorTo");
					if (jobjAttributes.getValue("", "ShowValues") != null ) jvobjReportFilter.m_strShowEmptyValues = jobjAttributes.getValue("", "ShowValues");
					// Same rule as ReportDataSet: table view if built, otherwise matrix view.
					if (jvobjReportTableView != null) jvobjReportTableView.m_lReportFilterXML.add(jvobjReportFilter); else jvobjReportMatrixView.m_lReportFilterXML.add(jvobjReportFilter);
				}

			} else if (jstrQualifiedName.equals("ReportTableSubTotal")) {
				if (m_bConsider) {
					StudioReportV2XML.ReportTableSubTotalXML jvobjReportTableSubTotal = new StudioReportV2XML.ReportTableSubTotalXML(jobjAttributes.getValue("", "SubTotalId"));
					jvobjReportTableSubTotal.m_mgRoot = this.root;
					jvobjReportTableSubTotal.m_strReportTableSubTotalName = StringEscapeUtils.unescapeXml(jobjAttributes.getValue("","Name"));
					jvobjReportTableSubTotal.m_strReportOperationTitleDisplay = jobjAttributes.getValue("", "ReportOperationTitleDisplay");
					jvobjReportTableSubTotal.m_strReportSubtotalType = jobjAttributes.getValue("", "ReportSubtotalType");
					if (jobjAttributes.getValue("", "ReportSubtotalGrandTotalTitle") != null ) jvobjReportTableSubTotal.m_strGrandTotalTitleDisplay = jobjAttributes.getValue("", "ReportSubtotalGrandTotalTitle");
					// Subtotals always go into the table view.
					this.jvobjReportTableView.m_lReportTableSubTotalXML.add(jvobjReportTableSubTotal);
					m_strCurReportTableSubTotalId = jobjAttributes.getValue("", "SubTotalId");
				}
			} else if (jstrQualifiedName.equals("ReportSubTotalOperation")) {
				if (m_bConsider) {
					StudioReportV2XML.ReportSubTotalOperationXML jvobjReportSubTotalOperation= new StudioReportV2XML.ReportSubTotalOperationXML(jobjAttributes.getValue("", "SubTotalOperationId"));
					jvobjReportSubTotalOperation.m_strReportTableSubTotalOperationName = StringEscapeUtils.unescapeXml(jobjAttributes.getValue("","Name"));
					jvobjReportSubTotalOperation.m_strReportValueFunction = jobjAttributes.getValue("", "ValueComputation");
					jvobjReportSubTotalOperation.m_strColumnConcernedId = jobjAttributes.getValue("", "ColumnConcernedId");
					// An operation met before any subtotal (empty id) or after a subtotal without
					// SubTotalId (null id) is dropped. If several subtotals share the id, only the
					// first in the list receives it.
					if (m_strCurReportTableSubTotalId != null && !m_strCurReportTableSubTotalId.equals("")) {
						for (StudioReportV2XML.ReportTableSubTotalXML jvobjReportTableSubTotal : this.jvobjReportTableView.m_lReportTableSubTotalXML) {
							if (jvobjReportTableSubTotal.m_strReportTableSubTotalId.equals(m_strCurReportTableSubTotalId)) {
								jvobjReportTableSubTotal.m_lReportSubTotalOperationXML.add(jvobjReportSubTotalOperation);
								break;
							}
						}
					}
				}
			} else if (jstrQualifiedName.equals("ReportMatrixRows")) {
				if (m_bConsider) {
					StudioReportV2XML.ReportMatrixRowsXML jvobjReportMatrixRows = new StudioReportV2XML.ReportMatrixRowsXML(jobjAttributes.getValue("", "RowId"));
					if (jobjAttributes.getValue("", "ReportColumnSort") != null) jvobjReportMatrixRows.m_strReportColumnSort = jobjAttributes.getValue("", "ReportColumnSort");
					if (jobjAttributes.getValue("", "ReportShowAllValues") != null) jvobjReportMatrixRows.m_strShowAllValues = jobjAttributes.getValue("", "ReportShowAllValues");
					jmgobjMegaObject = this.root.getObjectFromID(jobjAttributes.getValue("", "ReportDataSourceElementId"));
					jvobjReportMatrixRows.m_mgobjReportDataSetItem = jmgobjMegaObject;
					jvobjReportMatrixRows.m_strMatrixRowName = StringEscapeUtils.unescapeXml(jobjAttributes.getValue("","Name"));
					// Matrix rows, columns and cells always go into the matrix view.
					this.jvobjReportMatrixView.m_lReportMatrixRowsXML.add(jvobjReportMatrixRows);
				}
			} else if (jstrQualifiedName.equals("ReportMatrixColumns")) {
				if (m_bConsider) {
					StudioReportV2XML.ReportMatrixColumnsXML jvobjReportMatrixColumns = new StudioReportV2XML.ReportMatrixColumnsXML(jobjAttributes.getValue("", "ColumnId"));
					if (jobjAttributes.getValue("", "ReportColumnSort") != null) jvobjReportMatrixColumns.m_strReportColumnSort = jobjAttributes.getValue("", "ReportColumnSort");
					if (jobjAttributes.getValue("", "ReportShowAllValues") != null) jvobjReportMatrixColumns.m_strShowAllValues = jobjAttributes.getValue("", "ReportShowAllValues");
					jmgobjMegaObject = this.root.getObjectFromID(jobjAttributes.getValue("", "ReportDataSourceElementId"));
					jvobjReportMatrixColumns.m_mgobjReportDataSetItem = jmgobjMegaObject;
					jvobjReportMatrixColumns.m_strMatrixColumnName = StringEscapeUtils.unescapeXml(jobjAttributes.getValue("","Name"));
					this.jvobjReportMatrixView.m_lReportMatrixColumnsXML.add(jvobjReportMatrixColumns);
				}
			} else if (jstrQualifiedName.equals("ReportMatrixCell")) {
				if (m_bConsider) {
					StudioReportV2XML.ReportMatrixCellXML jvobjReportMatrixCell = new StudioReportV2XML.ReportMatrixCellXML(jobjAttributes.getValue("", "ColumnId"));
					if (jobjAttributes.getValue("", "ReportCellDisplay") != null) jvobjReportMatrixCell.m_strCellDisplay = jobjAttributes.getValue("", "ReportCellDisplay");
					if (jobjAttributes.getValue("", "ReportValueFunction") != null) jvobjReportMatrixCell.m_strValueFunction = jobjAttributes.getValue("", "ReportValueFunction");
					jmgobjMegaObject = this.root.getObjectFromID(jobjAttributes.getValue("", "ReportDataSourceElementId"));
					jvobjReportMatrixCell.m_mgobjReportDataSetItem = jmgobjMegaObject;
					jvobjReportMatrixCell.m_strMatrixCellName = StringEscapeUtils.unescapeXml(jobjAttributes.getValue("","Name"));
					this.jvobjReportMatrixView.m_lReportMatrixCellXML.add(jvobjReportMatrixCell);
				}
			} 
		}


		@Override
		public void endElement(String uri, String jstrLocalName, String jstrQualifiedName) throws SAXException {
		}
	}
	
	/**
	 * Virtual data set storing parameters
	 */
	public static class VirtualDataSet {
		/**
		 * An empty definition id marks a slot as unclaimed.
		 */
		public String m_strDefinitionId = "";
		public String m_strViewId = "";
		public String m_strVirtualId = "";
		public HashMap<String, List<AnalysisParameter>> m_parameters = new HashMap<String, List<AnalysisParameter>>();
	}

	/**
	 * Search for virtual data set; the first unassigned one met is claimed for the given ids
	 */
	public static VirtualDataSet getVirtualDataSet(List<VirtualDataSet> jlVirtualDataSets, String strDefinitionId, String strViewId) {
		VirtualDataSet jvobjVirtualDataSet = null;
		for (VirtualDataSet jvobVirtualDataSet: jlVirtualDataSets) {
			// For example, with slots [A/v1, unclaimed], (A, "v2") skips A/v1 and claims the
			// second slot as A/v2. A later (A, "") returns A/v1, the first of that definition.
			if (jvobVirtualDataSet.m_strDefinitionId.equals("")) {
				jvobVirtualDataSet.m_strDefinitionId = strDefinitionId;
				jvobVirtualDataSet.m_strViewId = strViewId;
				jvobjVirtualDataSet = jvobVirtualDataSet;
				break;
			} else if (jvobVirtualDataSet.m_strDefinitionId.equals(strDefinitionId)) {
				if (strViewId.equals("")) {
					jvobjVirtualDataSet = jvobVirtualDataSet;
					break;
				} else if (jvobVirtualDataSet.m_strViewId.equals(strViewId)) {
					jvobjVirtualDataSet = jvobVirtualDataSet;
					break;
				}
			}
		}
		return jvobjVirtualDataSet;
	}

	/**
	 * Virtual graph set storing parameters
	 */
	public static class VirtualGraphSet {
		/**
		 * An empty definition id marks a slot as unclaimed.
		 */
		public String m_strDefinitionId = "";
		public String m_strViewId = "";
		public HashMap<String, List<AnalysisParameter>> m_parameters = new HashMap<String, List<AnalysisParameter>>();
	}

	/**
	 * Search for virtual graph set; the first unassigned one met is claimed for the given ids
	 */
	public static VirtualGraphSet getVirtualGraphSet(List<VirtualGraphSet> jlVirtualGraphSets, String strDefinitionId, String strViewId) {
		VirtualGraphSet jvobjVirtualGraphSet = null;
		for (VirtualGraphSet jvobVirtualGraphSet: jlVirtualGraphSets) {
			if (jvobVirtualGraphSet.m_strDefinitionId.equals("")) {
				jvobVirtualGraphSet.m_strDefinitionId = strDefinitionId;
				jvobVirtualGraphSet.m_strViewId = strViewId;
				jvobjVirtualGraphSet = jvobVirtualGraphSet;
				break;
			} else if (jvobVirtualGraphSet.m_strDefinitionId.equals(strDefinitionId)) {
				if (strViewId.equals("")) {
					jvobjVirtualGraphSet = jvobVirtualGraphSet;
					break;
				} else if (jvobVirtualGraphSet.m_strViewId.equals(strViewId)) {
					jvobjVirtualGraphSet = jvobVirtualGraphSet;
					break;
				}
			}
		}
		return jvobjVirtualGraphSet;
	}

	/**
	 * Virtual tree set storing parameters
	 */
	public static class VirtualTreeSet {
		/**
		 * An empty definition id marks a slot as unclaimed.
		 */
		public String m_strDefinitionId = "";
		public String m_strViewId = "";
		public HashMap<String, List<AnalysisParameter>> m_parameters = new HashMap<String, List<AnalysisParameter>>();
	}

	/**
	 * Search for virtual tree set; the first unassigned one met is claimed for the given ids
	 */
	public static VirtualTreeSet getVirtualTreeSet(List<VirtualTreeSet> jlVirtualTreeSets, String strDefinitionId, String strViewId) {
		VirtualTreeSet jvobjVirtualTreeSet = null;
		for (VirtualTreeSet jvobVirtualTreeSet: jlVirtualTreeSets) {
			if (jvobVirtualTreeSet.m_strDefinitionId.equals("")) {
				jvobVirtualTreeSet.m_strDefinitionId = strDefinitionId;
				jvobVirtualTreeSet.m_strViewId = strViewId;
				jvobjVirtualTreeSet = jvobVirtualTreeSet;
				break;
			} else if (jvobVirtualTreeSet.m_strDefinitionId.equals(strDefinitionId)) {
				if (strViewId.equals("")) {
					jvobjVirtualTreeSet = jvobVirtualTreeSet;
					break;
				} else if (jvobVirtualTreeSet.m_strViewId.equals(strViewId)) {
					jvobjVirtualTreeSet = jvobVirtualTreeSet;
					break;
				}
			}
		}
		return jvobjVirtualTreeSet;
	}
	
}
