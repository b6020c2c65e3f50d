package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.util.MegaErrorManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the data classes of a studio report: table columns, picture views and matrix views. Each
 * one can be built either from a repository MegaObject or from its parsed XML definition.
 */
public class StudioReportV2Data {

  /* ================================================ */
  /* INTERNAL CLASS : REPORT TABLE COLUMN DEFINITION  */
  /* ================================================ */
  public static class TableColumn {
    private String m_strColumnId = "";
    private String m_strColumnName = "";
    private MegaObject m_mgobjReportDataSetItem;
    private MegaObject m_mgobjReportDataSetItemRef = null;
    private MegaObject m_mgobjReportDataSetItemRefFromRef = null;
    private String m_strReportDataSetItemField = "";
    private String m_strReportDataSetItemRefField = "";
    private String m_strReportDataSetItemRefFromRefField = "";
    private String m_strPopulatingMetaAssociationEnd = ""; // Populating MetaAssociationEnd of DataSetItemRef
    private String m_strReportTableColumnPropertyField = "";
    /**
     * Null until one of the setReportTableSubTotal overloads runs. getReportTableSubTotalList must
     * not be called before that.
     */
    private List<ReportTableSubTotal> m_lReportTableSubTotal;
    private StudioReportV2.TypeOfItem m_tTypeOfItem;
    /**
     * Stays TEXT unless setTypeOfDisplay changes it. Neither constructor sets it.
     */
    private StudioReportV2.TypeOfDisplay m_tTypeOfDisplay = StudioReportV2.TypeOfDisplay.TEXT;
    private String m_strReportColumnDisplayOrder;
    private String m_strReportColumnFunction;
    private String m_strReportColumnGroup;
    private String m_strReportColumnGroupOrder;
    private String m_strReportColumnSort;
    private String m_strReportColumnSortOrder;
    private String m_strReportColumnVisibility;
    private String m_strOnColumnValueChangeSubTotals = "";
    /**
     * Overwritten by both constructors. getShowAllValues treats only "1" as true.
     */
    private String m_strShowAllValues = "0";
    /**
     * Default edition mode. The repository constructor overwrites it, but the XML constructor
     * never sets it, so XML columns always keep "M".
     */
    private String m_strObjectEditionMode = "M";
    /**
     * Real display order and column count stay 0 until the setters are called from outside.
     */
    private int m_iRealReportColumnDisplayOrder = 0;
    private int m_iNumOfRealReportColumn = 0;
    private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>();

    /**
     * Builds the column from its repository object. The name falls back to Short Name when the GUI
     * name is empty. A column without a DataSet Item is reported through the error manager and
     * then fails construction.
     */
    public TableColumn(MegaObject mgobjReportTableColumn) throws Exception {
      m_strColumnId = mgobjReportTableColumn.getProp("~H20000000550[_HexaIdAbs]");
      m_strColumnName = mgobjReportTableColumn.getProp("~hXFYOdOKsC00[_GUIName]");
      if (m_strColumnName.equals(""))
        m_strColumnName = mgobjReportTableColumn.getProp("~Z20000000D60[Short Name]");
      try {
        // The first linked data source element is taken. Any failure while reading it goes to the
        // catch below.
        m_mgobjReportDataSetItem = mgobjReportTableColumn.getCollection("~WJR8HPpEMfRE[Report Data Source Element]", new Object[0]).get(1).getType(null);
      } catch (Exception e) {
        String strMessage = "Column '" + mgobjReportTableColumn.megaField() + "' has no DataSet Item.";
        MegaException mex = new MegaException(strMessage, MegaException.Mode.APPLICATIF);
        // The original stack trace is copied onto the reported exception so the report points at
        // the real failure. The exception thrown afterwards carries only the message.
        mex.setStackTrace(e.getStackTrace());
        MegaErrorManager.getErrorManager(mgobjReportTableColumn.getRoot()).exceptionReport(mex);
        throw new Exception(strMessage);
      }
      m_strReportDataSetItemField = m_mgobjReportDataSetItem.megaUnnamedField();
      m_tTypeOfItem = getDataSetItemType(m_mgobjReportDataSetItem);
      m_strReportColumnDisplayOrder = mgobjReportTableColumn.getProp("~pisNb3sDMvHU[Report Column Display Order]");
      m_strReportColumnFunction = mgobjReportTableColumn.getProp("~IdJXwvw5Mz2K[Report Value Function]");
      m_strReportColumnGroup = mgobjReportTableColumn.getProp("~FUB9)Wf5MXUY[Report Column Group]");
      m_strReportColumnGroupOrder = mgobjReportTableColumn.getProp("~tlsN3HsDM1OU[Report Column Group Order]");
      m_strReportColumnSort = mgobjReportTableColumn.getProp("~vUB92Xf5MvWY[Report Column Sort]");
      m_strReportColumnSortOrder = mgobjReportTableColumn.getProp("~rksNcGsDMjLU[Report Column Sort Order]");
      m_strReportColumnVisibility = mgobjReportTableColumn.getProp("~ocJXkWw5M9sJ[Report Column Visibility]");
      m_strShowAllValues = mgobjReportTableColumn.getProp("~lmXLG(NPM1)0[Report show all values]");
      m_strObjectEditionMode = mgobjReportTableColumn.getProp("~AUWkOMmpMPQO[]");
      MegaCollection mgcollReportTableSubTotal = mgobjReportTableColumn.getCollection("~UejZW8wCMra7[Report Table Subtotal]", new Object[0]);
      for (Iterator tableSubTotal = mgcollReportTableSubTotal.iterator(); tableSubTotal.hasNext(); ) {
        MegaObject mgobjReportTableSubTotal = (MegaObject) tableSubTotal.next();
        // Each subtotal id gets a "#_#" prefix, so ids A and B give "#_#A#_#B".
        // setReportTableSubTotal later checks ids against this string with contains(), which is a
        // substring test.
        m_strOnColumnValueChangeSubTotals += "#_#" + mgobjReportTableSubTotal.getProp("~H20000000550[_HexaIdAbs]");
      }
      // Style conditions are requested with Order, then Short Name, as sort attributes. They keep
      // that sequence in m_lReportStyleConditions.
      MegaCollection mgcollReportStyleConditions = mgobjReportTableColumn.getCollection("~PCIhkqhWMnYM[Use Style on Condition]",
              new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
      for (Iterator iterReportStyleCondition = mgcollReportStyleConditions.iterator(); iterReportStyleCondition.hasNext(); ) {
        MegaObject mgobjUseStyleOnCondition = (MegaObject) iterReportStyleCondition.next();
        StudioReportV2Style.ReportStyleCondition styleCond = new StudioReportV2Style.ReportStyleCondition(mgobjUseStyleOnCondition, mgobjReportTableColumn, StudioReportV2.TypeOfCondition.COLUMN);
        m_lReportStyleConditions.add(styleCond);
      }
      // These calls need m_mgobjReportDataSetItem and m_tTypeOfItem already set. They must stay
      // after the data set item is read.
      getRefCollection();
      getPropertyFieldForDisplay();
    }

    public TableColumn(StudioReportV2XML.ReportTableColumnXML column) {
      m_strColumnId = column.m_strTableColumnId;
      m_strColumnName = column.m_strTableColumnName;
      m_mgobjReportDataSetItem = column.m_mgobjReportDataSetItem;
      m_strReportDataSetItemField = m_mgobjReportDataSetItem.megaUnnamedField();
      m_tTypeOfItem = getDataSetItemType(column.m_mgobjReportDataSetItem);
      m_strReportColumnDisplayOrder = column.m_strReportColumnDisplayOrder;
      m_strReportColumnFunction = column.m_strReportColumnFunction;
      m_strReportColumnGroup = column.m_strReportColumnGroup;
      m_strReportColumnGroupOrder = column.m_strReportColumnGroupOrder;
      m_strReportColumnSort = column.m_strReportColumnSort;
      m_strReportColumnSortOrder = column.m_strReportColumnSortOrder;
      m_strReportColumnVisibility = column.m_strReportColumnVisibility;
      m_strShowAllValues = column.m_strShowAllValues;
      // The XML list is comma separated. Empty entries are skipped, so "" or "A,,B" adds no empty
      // id. An empty string splits to a single "" and adds nothing.
      for (String strTableSubTotal : column.m_strReportTableSubTotal.split(",")) {
        if (strTableSubTotal.equals(""))
          continue;
        m_strOnColumnValueChangeSubTotals += "#_#" + strTableSubTotal;
      }
      // Same order rule as the repository constructor: the data set item and its type must be set
      // first.
      getRefCollection();
      getPropertyFieldForDisplay();
    }

    /**
     * Walks up to two levels of Parent Report DataSet Collection. The parent is stored even when
     * it does not exist, so the getter returns a non-null object whose exists() may be false. The
     * grandparent field stays null unless it exists. The populating MetaAssociationEnd is read
     * from the parent, and only when a grandparent exists.
     */
    private void getRefCollection() {
      m_mgobjReportDataSetItemRef = m_mgobjReportDataSetItem.getCollection("~E9ZyIBVzKHRQ[Parent Report DataSet Collection]", new Object[0]).get(1);
      if (m_mgobjReportDataSetItemRef.exists()) {
        m_strReportDataSetItemRefField = m_mgobjReportDataSetItemRef.megaUnnamedField();
        MegaObject mgobjReportDataSetItemRefFromRef = m_mgobjReportDataSetItemRef.getCollection("~E9ZyIBVzKHRQ[Parent Report DataSet Collection]", new Object[0]).get(1);
        if (mgobjReportDataSetItemRefFromRef.exists()) {
          m_mgobjReportDataSetItemRefFromRef = mgobjReportDataSetItemRefFromRef;
          m_strReportDataSetItemRefFromRefField = m_mgobjReportDataSetItemRefFromRef.megaUnnamedField();
          MegaObject mgobjCompositionMetaAssociationEnd = m_mgobjReportDataSetItemRef.getCollection("~fjlXcsArK9qA[Populating MetaAssociationEnd]", new Object[0]).get(1);
          if (mgobjCompositionMetaAssociationEnd.exists()) {
            m_strPopulatingMetaAssociationEnd = mgobjCompositionMetaAssociationEnd.megaField();
          }
        }
      }
    }

    /**
     * Only ENUM and COMPUTEDENUM items get a property field. It prefers the linked MetaAttribute
     * and falls back to the item itself. All other types keep "".
     */
    private void getPropertyFieldForDisplay() {
      if (m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM) || m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
        MegaCollection mgcollMetaAttribute = m_mgobjReportDataSetItem.getCollection("~DesjBwSxK5HG[MetaAttribute]", new Object[0]);
        if (mgcollMetaAttribute.get(1).exists()) {
          m_strReportTableColumnPropertyField = mgcollMetaAttribute.get(1).megaField();
        } else {
          m_strReportTableColumnPropertyField = m_mgobjReportDataSetItem.megaField();
        }
      }
    }

    public String getPropertyField() {
      return m_strReportTableColumnPropertyField;
    }

    /**
     * Rebuilds the subtotal list from the repository on each call and replaces any earlier list.
     */
    public void setReportTableSubTotal(MegaCollection mgcollReportTableSubTotal) throws Exception {
      m_lReportTableSubTotal = new ArrayList<ReportTableSubTotal>();
      for (Iterator iterReportTableSubTotal = mgcollReportTableSubTotal.iterator(); iterReportTableSubTotal.hasNext(); ) {
        MegaObject mgobjReportTableSubTotal = (MegaObject) iterReportTableSubTotal.next();
        ReportTableSubTotal rts = new ReportTableSubTotal(mgobjReportTableSubTotal);
        // The subtotal is flagged when its id appears anywhere in this column's value-change id
        // string. Subtotals that are not flagged are still kept in the list.
        if (m_strOnColumnValueChangeSubTotals.contains(mgobjReportTableSubTotal.getProp("~H20000000550[_HexaIdAbs]")))
          rts.setIsOnThisColumnValueChange(true);
        else
          rts.setIsOnThisColumnValueChange(false);
        m_lReportTableSubTotal.add(rts);
      }
    }

    /**
     * XML variant of the same rebuild. Subtotals are matched by m_strReportTableSubTotalId against
     * the value-change id string.
     */
    public void setReportTableSubTotal(List<StudioReportV2XML.ReportTableSubTotalXML> mgcollReportTableSubTotal) {
      m_lReportTableSubTotal = new ArrayList<ReportTableSubTotal>();
      for (StudioReportV2XML.ReportTableSubTotalXML iterReportTableSubTotal : mgcollReportTableSubTotal) {
        ReportTableSubTotal rts = new ReportTableSubTotal(iterReportTableSubTotal, true);
        if (m_strOnColumnValueChangeSubTotals.contains(iterReportTableSubTotal.m_strReportTableSubTotalId))
          rts.setIsOnThisColumnValueChange(true);
        else
          rts.setIsOnThisColumnValueChange(false);
        m_lReportTableSubTotal.add(rts);
      }
    }

    public String getColumnName() {
      return m_strColumnName;
    }

    public String getColumnId() {
      return m_strColumnId;
    }

    public MegaObject getDataSetItem() {
      return m_mgobjReportDataSetItem;
    }

    public MegaObject getDataSetItemRef() {
      return m_mgobjReportDataSetItemRef;
    }

    public MegaObject getDataSetItemRefFromRef() {
      return m_mgobjReportDataSetItemRefFromRef;
    }

    public String getDataSetItemField() {
      return m_strReportDataSetItemField;
    }

    public String getDataSetItemRefField() {
      return m_strReportDataSetItemRefField;
    }

    public String getDataSetItemRefFromRefField() {
      return m_strReportDataSetItemRefFromRefField;
    }

    public String getPopulatingMetaAssociationEnd() {
      return m_strPopulatingMetaAssociationEnd;
    }

    public StudioReportV2.TypeOfDisplay getTypeOfDisplay() {
      return m_tTypeOfDisplay;
    }

    public void setTypeOfDisplay(StudioReportV2.TypeOfDisplay _tTypeOfDisplay) {
      m_tTypeOfDisplay = _tTypeOfDisplay;
    }

    public StudioReportV2.TypeOfItem getTypeOfItem() {
      return m_tTypeOfItem;
    }

    public String getColumnDisplayOrder() {
      return m_strReportColumnDisplayOrder;
    }

    public void setRealReportColumnDisplayOrder(int _iRealReportColumnDisplayOrder) {
      m_iRealReportColumnDisplayOrder = _iRealReportColumnDisplayOrder;
    }

    public int getRealReportColumnDisplayOrder() {
      return m_iRealReportColumnDisplayOrder;
    }

    public void setNumOfRealReportColumn(int _iNumOfRealReportColumn) {
      m_iNumOfRealReportColumn = _iNumOfRealReportColumn;
    }

    public int getNumOfRealReportColumn() {
      return m_iNumOfRealReportColumn;
    }

    public String getColumnSort() {
      return m_strReportColumnSort;
    }

    public String getColumnSortOrder() {
      return m_strReportColumnSortOrder;
    }

    public String getColumnGroup() {
      return m_strReportColumnGroup;
    }

    public String getColumnGroupOrder() {
      return m_strReportColumnGroupOrder;
    }

    public String getColumnFunction(String strReportPresentationType) {
      // The "L" function is only kept when the presentation goes into a table
      if (!StudioReportV2.putInPresentationTable(strReportPresentationType) && m_strReportColumnFunction.equals("L"))
        return "";
      return m_strReportColumnFunction;
    }

    public String getVisibility() {
      return m_strReportColumnVisibility;
    }

    /**
     * Any value other than "1", including "" or "0", gives false.
     */
    public boolean getShowAllValues() {
      return m_strShowAllValues.equals("1") ? true : false;
    }

    public String getObjectEditionMode() {
      return m_strObjectEditionMode;
    }

    public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditions() {
      return m_lReportStyleConditions;
    }

    public String getOnColumnValueChangeSubTotalIds() {
      return m_strOnColumnValueChangeSubTotals;
    }

    /**
     * With the filter off this returns the column's own list, not a copy. Changes made by the
     * caller affect later calls. With the filter on, a new list is built on each call.
     */
    public List<ReportTableSubTotal> getReportTableSubTotalList(boolean _bFilterByExistingTotalsOnly) {
      if (_bFilterByExistingTotalsOnly) {
        // Only the subtotals triggered by a value change on this column
        List<ReportTableSubTotal> lReportTableSubTotalCVC = new ArrayList<ReportTableSubTotal>();
        for (ReportTableSubTotal reportTableSubTotal : m_lReportTableSubTotal) {
          if (reportTableSubTotal.isOnthisColumnValueChange()) {
            lReportTableSubTotalCVC.add(reportTableSubTotal);
          }
        }
        return lReportTableSubTotalCVC;
      }
      return m_lReportTableSubTotal;
    }
  }

  /* ================================================ */
  /* INTERNAL CLASS : REPORT PICTURE VIEW             */
  /* ================================================ */
  public static class ReportPictureView extends StudioReportV2.ReportReusableContent {
    private MegaObject m_mgobjMetaPicture = null;

    public ReportPictureView(MegaObject mgobjReportPictureView) {
      this.m_strReportReusableContentId = mgobjReportPictureView.getProp("~H20000000550[_HexaIdAbs]");
      this.m_tContent = StudioReportV2.TypeOfReusableContent.PICTURE;
      // The first linked MetaPicture. It may be an object whose exists() is false when none is
      // linked.
      this.m_mgobjMetaPicture = mgobjReportPictureView.getCollection("~cTB9DwZ5M5zW[MetaPicture]", new Object[0]).get(1);
    }

    public MegaObject getMetaPicture() {
      return m_mgobjMetaPicture;
    }
  }

  /* ================================================ */
  /* INTERNAL CLASS : REPORT MATRIX VIEW              */
  /* ================================================ */
  public static class ReportMatrixView extends StudioReportV2.ReportReusableContent {
    private MegaObject m_mgobjReportMatrixView = null;
    private MegaObject m_mgobjReportDataSetInstance = null;
    private MegaObject m_mgobjReportDataSetDefinition = null;
    private String m_strVirtualDataSetInstanceId = "";
    private String m_strReportMatrixViewContent = "";
    private String m_strReportMatrixViewGraphic = "";
    private List<ReportCell> m_lReportMatrixCell = new ArrayList<ReportCell>();
    private List<ReportMatrixRowOrColumn> m_lReportMatrixRow = new ArrayList<ReportMatrixRowOrColumn>();
    private List<ReportMatrixRowOrColumn> m_lReportMatrixColumn = new ArrayList<ReportMatrixRowOrColumn>();
    private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>();
    /**
     * Public and also read through isVirtualDataSet. Writes to the field change what the getter
     * returns.
     */
    public boolean m_bIsVirtualDataSet = false;
    // Collections and properties taken from the XML matrix view
    private String m_sCollections = "";
    private String m_sProperties = "";

    /**
     * Builds a matrix view from its repository object. A view without a Report Data Source is
     * reported and fails construction. The data set instance and virtual data set fields are not
     * filled on this path.
     */
    public ReportMatrixView(MegaObject mgobjReportMatrixView) throws Exception {
      m_tContent = StudioReportV2.TypeOfReusableContent.MATRIX;
      m_strReportReusableContentId = mgobjReportMatrixView.getProp("~H20000000550[_HexaIdAbs]");
      m_strReportReusableContentName = mgobjReportMatrixView.getProp("~hXFYOdOKsC00[_GUIName]");
      m_mgobjReportMatrixView = mgobjReportMatrixView;
      m_strReportMatrixViewContent = mgobjReportMatrixView.getProp("~ZzZ9Gx3LMDmG[Report Matrix View Content]");
      m_strReportMatrixViewGraphic = mgobjReportMatrixView.getProp("~Y(Z9gx3LMXoG[Report Matrix View Graphic]");
      MegaObject mgobjReportDatasource = null;
      try {
        mgobjReportDatasource = mgobjReportMatrixView.getCollection("~SIR8cLpEMD6E[Report Data Source]", new Object[0]).get(1).getType(null);
      } catch (Exception e) {
        String strMessage = "Report Matrix View '" + mgobjReportMatrixView.megaField() + "' has no Report DataSource.";
        MegaException mex = new MegaException(strMessage, MegaException.Mode.APPLICATIF);
        mex.setStackTrace(e.getStackTrace());
        MegaErrorManager.getErrorManager(mgobjReportMatrixView.getRoot()).exceptionReport(mex);
        throw new Exception(strMessage);
      }
      // The definition is set only when the data source can be typed as a Report DataSet
      // Definition. Otherwise getDataSetDefinition returns null.
      if (mgobjReportDatasource != null)
        if (mgobjReportDatasource.getType("~1LU9GTYtKP76[Report DataSet Definition]").exists())
          m_mgobjReportDataSetDefinition = mgobjReportDatasource.getType("~1LU9GTYtKP76[Report DataSet Definition]");
      // Cells, rows and columns are each requested with Order, then Short Name, as sort
      // attributes. Their lists keep that sequence.
      MegaCollection mgcollReportMatrixCell = mgobjReportMatrixView.getCollection("~rBpNhKQwLrHE[Report Matrix Cells]", new Object[]{
              "~410000000H00[Order]", "~Z20000000D60[Short Name]"});
      MegaCollection mgcollReportMatrixRow = mgobjReportMatrixView.getCollection("~fBpN7wPwL9yC[Report Matrix Rows]", new Object[]{
              "~410000000H00[Order]", "~Z20000000D60[Short Name]"});
      MegaCollection mgcollReportMatrixColumn = mgobjReportMatrixView.getCollection("~w8pNkCQwLHcD[Report Matrix Columns]", new Object[]{
              "~410000000H00[Order]", "~Z20000000D60[Short Name]"});
      for (Iterator intReportMatrixCell = mgcollReportMatrixCell.iterator(); intReportMatrixCell.hasNext(); ) {
        MegaObject mgobjReportMatrixCell = (MegaObject) intReportMatrixCell.next();

        ReportCell rmc = new ReportCell(mgobjReportMatrixCell);
        m_lReportMatrixCell.add(rmc);
      }
      for (Iterator intReportMatrixRow = mgcollReportMatrixRow.iterator(); intReportMatrixRow.hasNext(); ) {
        MegaObject mgobjReportMatrixRow = (MegaObject) intReportMatrixRow.next();

        ReportMatrixRowOrColumn rmr = new ReportMatrixRowOrColumn(mgobjReportMatrixRow, StudioReportV2.TypeOfCondition.ROW);
        m_lReportMatrixRow.add(rmr);
      }
      for (Iterator intReportMatrixColumn = mgcollReportMatrixColumn.iterator(); intReportMatrixColumn.hasNext(); ) {
        MegaObject mgobjReportMatrixColumn = (MegaObject) intReportMatrixColumn.next();

        ReportMatrixRowOrColumn rmc = new ReportMatrixRowOrColumn(mgobjReportMatrixColumn, StudioReportV2.TypeOfCondition.COLUMN);
        m_lReportMatrixColumn.add(rmc);
      }
      MegaCollection mgcollReportFilter = mgobjReportMatrixView.getCollection("~MbJXmSx5M5)K[Report Element Filter]",
              new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
      for (Iterator iterReportFilter = mgcollReportFilter.iterator(); iterReportFilter.hasNext(); ) {
        MegaObject mgobjReportFilter = (MegaObject) iterReportFilter.next();
        StudioReportV2Toolbox.ReportFilter rpf = new StudioReportV2Toolbox.ReportFilter(mgobjReportFilter, m_strReportReusableContentId);
        m_lReportFilters.add(rpf);
      }
      // Condition styles are added before general styles, and both are typed TABLE. Callers
      // walking the list therefore see the specific styles first.
      MegaCollection mgcollReportStyleConditions = mgobjReportMatrixView.getCollection("~PCIhkqhWMnYM[Use Style on Condition]",
              new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
      for (Iterator specificStyle = mgcollReportStyleConditions.iterator(); specificStyle.hasNext(); ) {
        MegaObject mgobjReportStyle = (MegaObject) specificStyle.next();
        StudioReportV2Style.ReportStyleCondition rsc = new StudioReportV2Style.ReportStyleCondition(mgobjReportStyle, mgobjReportMatrixView, StudioReportV2.TypeOfCondition.TABLE);
        m_lReportStyleConditions.add(rsc);
      }
      MegaCollection mgcollGeneralStyle = mgobjReportMatrixView.getCollection("~L5LaknfZMTYN[General Style]",
              new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
      for (Iterator generalStyle = mgcollGeneralStyle.iterator(); generalStyle.hasNext(); ) {
        MegaObject mgobjGeneralStyle = (MegaObject) generalStyle.next();
        StudioReportV2Style.ReportStyleCondition rsc = new StudioReportV2Style.ReportStyleCondition(mgobjGeneralStyle, mgobjReportMatrixView, StudioReportV2.TypeOfCondition.TABLE);
        m_lReportStyleConditions.add(rsc);
      }
    }

    /**
     * Builds the matrix view from XML. The repository object stays null here, so
     * getReportMatrixViewMegaObject returns null for XML views.
     */
    public ReportMatrixView(StudioReportV2XML.ReportMatrixViewXML matrixView) {
      m_tContent = StudioReportV2.TypeOfReusableContent.MATRIX;
      m_strReportReusableContentId = matrixView.m_strMatrixViewId;
      m_strReportReusableContentName = matrixView.m_strMatrixViewName;
      m_strReportMatrixViewContent = matrixView.m_strReportMatrixViewContent;
      m_strReportMatrixViewGraphic = matrixView.m_strReportMatrixViewGraphic;
      m_mgobjReportDataSetInstance = matrixView.m_mgobjReportDataSourceInstance;
      m_mgobjReportDataSetDefinition = matrixView.m_mgobjReportDataSourceDefinition;
      for (StudioReportV2XML.ReportFilterXML reportFilter : matrixView.m_lReportFilterXML) {
        StudioReportV2Toolbox.ReportFilter rpf = new StudioReportV2Toolbox.ReportFilter(reportFilter, m_strReportReusableContentId);
        m_lReportFilters.add(rpf);
      }
      for (StudioReportV2XML.ReportMatrixColumnsXML matrixColumn : matrixView.m_lReportMatrixColumnsXML) {
        ReportMatrixRowOrColumn rmc = new ReportMatrixRowOrColumn(matrixColumn);
        m_lReportMatrixColumn.add(rmc);
      }
      for (StudioReportV2XML.ReportMatrixRowsXML matrixRow : matrixView.m_lReportMatrixRowsXML) {
        ReportMatrixRowOrColumn rmr = new ReportMatrixRowOrColumn(matrixRow);
        m_lReportMatrixRow.add(rmr);
      }
      for (StudioReportV2XML.ReportMatrixCellXML matrixCell : matrixView.m_lReportMatrixCellXML) {
        ReportCell rmc = new ReportCell(matrixCell);
        m_lReportMatrixCell.add(rmc);
      }
      m_bIsVirtualDataSet = matrixView.m_bIsVirtualDataSet;
      // The virtual data set id is copied only for a virtual data set. Otherwise it stays "".
      if (m_bIsVirtualDataSet)
        m_strVirtualDataSetInstanceId = matrixView.m_strVirtualDataSourceInstanceId;
      m_sCollections = matrixView.m_sCollections;
      m_sProperties = matrixView.m_sProperties;
    }

    public boolean isVirtualDataSet() {
      return m_bIsVirtualDataSet;
    }

    public String getVirtualDataSetId() {
      return m_strVirtualDataSetInstanceId;
    }

    public String getCollections() {return m_sCollections;}

    public String getProperties() {return m_sProperties;}

    public MegaObject getReportMatrixViewMegaObject() {
      return m_mgobjReportMatrixView;
    }

    public String getReportMatrixViewContent() {
      return m_strReportMatrixViewContent;
    }

    public String getReportMatrixViewGraphic() {
      return m_strReportMatrixViewGraphic;
    }

    public List<ReportCell> getReportCells() {
      return m_lReportMatrixCell;
    }

    public List<ReportMatrixRowOrColumn> getReportRows() {
      return m_lReportMatrixRow;
    }

    public List<ReportMatrixRowOrColumn> getReportColumns() {
      return m_lReportMatrixColumn;
    }

    public MegaObject getDataSet() {
      return m_mgobjReportDataSetInstance;
    }

    public MegaObject getDataSetDefinition() {
      return m_mgobjReportDataSetDefinition;
    }

    public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditions() {
      return m_lReportStyleConditions;
    }
  }
}
