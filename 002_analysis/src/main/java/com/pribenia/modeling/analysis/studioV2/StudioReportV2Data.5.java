package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.util.MegaErrorManager;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** This class contains all the data read from the ReportV2 object.
 */
public class StudioReportV2Data {

	/** This class contains all the data related to a ReportMatrixCell.
	*/
	public static class ReportCell {
		private String m_strCellId; 
		private String m_strCellName; 
		private MegaObject m_mgobjReportMatrixCellDataSetItem;
		private MegaObject m_mgobjReportMatrixCellDataSetItemRef;
		// for element selected in MTX cells edition then check if this element
		// is navigated using property which is a reference to set ID in WebTool Designer.
		// The goal is to add the ReportFilter on the Property.
		private MegaObject m_mgobjReportMatrixCellDataSetItemRefFromRef = null;
		private boolean m_bAttFromAssoc = false ;

		private String m_strReportMatrixCellDataSetItem;
		private String m_strReportMatrixCellPropertyField = "";  //$NON-NLS-1$
		private String m_strReportCellDisplay;
		private String m_strReportValueFunction;
		private String m_strObjectEditionMode = "M";  //$NON-NLS-1$
		private StudioReportV2.TypeOfItem m_tTypeOfItem;
		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>();

		/** Create from ReportMatrixCell Object
		 */
		public ReportCell(MegaObject mgobjRptMtxCell) throws Exception{
			m_strCellId =  mgobjRptMtxCell.getProp("~H20000000550[_HexaIdAbs]"); //$NON-NLS-1$
			m_strCellName = mgobjRptMtxCell.getProp("~hXFYOdOKsC00[_GUIName]"); //$NON-NLS-1$

			try{
				// Any failure here, including a cell with no Report Data Source Element, is
				// reported to the error manager and then rethrown, so no ReportCell is built
				// without a data set item.
				m_mgobjReportMatrixCellDataSetItem = mgobjRptMtxCell.getCollection("~WJR8HPpEMfRE[Report Data Source Element]").get(1).getType(null); //$NON-NLS-1$
				// result: can be a Reference (then the attribute will be a CU or ComputedEnum),
				// a DataSetItem (then the attribut will be a property of a list to display)
			} catch (Exception e){
				String strErrorMessage = "Report Cell '" + mgobjRptMtxCell.megaField() + "' has no Report DataSource Element."; //$NON-NLS-1$ //$NON-NLS-2$
				MegaException me2 = new MegaException(strErrorMessage, MegaException.Mode.APPLICATIF);
				// The original stack trace is kept so the reported error points at the failing
				// lookup, not at this handler.
				me2.setStackTrace(e.getStackTrace());
				MegaErrorManager.getErrorManager(mgobjRptMtxCell.getRoot()).exceptionReport(me2);

				// A plain Exception carrying the same message is rethrown, so callers get the text
				// but not the MegaException mode.
				throw new Exception(strErrorMessage);
			}
			m_strReportMatrixCellDataSetItem = m_mgobjReportMatrixCellDataSetItem.megaField();
			m_strReportCellDisplay = mgobjRptMtxCell.getProp("~y98XCWuCMfp7[Report Cell Display]"); //$NON-NLS-1$
			m_strReportValueFunction = mgobjRptMtxCell.getProp("~IdJXwvw5Mz2K[Report Value Function]"); //$NON-NLS-1$

			//				Main Collection :m_mgobjReportMatrixCellDataSetItem can be :
			//					 Collection_to     Collection_from
			//          ref  ->       X
			//			ref2->                         X
			//              or a DataSetItem ie a property of a collection.
			//				X represent a metaAssociationEnd in the FW model
			m_tTypeOfItem = StudioReportV2Data.getDataSetItemType(m_mgobjReportMatrixCellDataSetItem);

			// This replaces the "M" default; the XML constructor never sets this field, so cells
			// built from XML keep "M".
			m_strObjectEditionMode = mgobjRptMtxCell.getProp("~AUWkOMmpMPQO[]"); //$NON-NLS-1$

			MegaObject mgobjStyle;
			// Conditions are added in the collection's order, Order first and then Short Name, and
			// the list keeps that order.
			MegaCollection mgcStyles = mgobjRptMtxCell.getCollection("~PCIhkqhWMnYM[Use Style on Condition]", "~410000000H00[Order]", "~Z20000000D60[Short Name]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			for (Iterator<MegaObject> iteStyles = mgcStyles.iterator(); iteStyles.hasNext();) {
				mgobjStyle = iteStyles.next();

				StudioReportV2Style.ReportStyleCondition associatedStyle = new StudioReportV2Style.ReportStyleCondition(mgobjStyle, mgobjRptMtxCell, StudioReportV2.TypeOfCondition.CELL);
				m_lReportStyleConditions.add(associatedStyle);
			}
			// These two calls must stay last: the first needs the data set item, and the second
			// also needs m_tTypeOfItem.
			getRefCollection();
			getPropertyFieldForDisplay();
		}

		/**
		 * This path reads no style conditions and wraps no errors, so the style list stays empty.
		 */
		public ReportCell(StudioReportV2XML.ReportMatrixCellXML reportMatrixCellXml) {
			m_strCellId = reportMatrixCellXml.m_strMatrixCellId;
			m_strCellName = reportMatrixCellXml.m_strMatrixCellName;
			m_mgobjReportMatrixCellDataSetItem = reportMatrixCellXml.m_mgobjReportDataSetItem;
			m_strReportMatrixCellDataSetItem = m_mgobjReportMatrixCellDataSetItem.megaField();
			m_strReportCellDisplay = reportMatrixCellXml.m_strCellDisplay;
			m_strReportValueFunction = reportMatrixCellXml.m_strValueFunction;
			// "Main Collection :m_mgobjReportMatrixCellDataSetItem can be :
			//					 Collection_to     Collection_from
			//          ref  ->       X
			//			ref2->                         X
			//              or a DataSetItem ie a property of a collection.
			//				X represent a metaAssociationEnd in the FW model"
			m_tTypeOfItem = StudioReportV2Data.getDataSetItemType(m_mgobjReportMatrixCellDataSetItem);
			getRefCollection();
			getPropertyFieldForDisplay();
		}

		/**
		 * The Ref field is always assigned, even when exists() is false. RefFromRef is set only
		 * when a second parent exists, otherwise it stays null. m_bAttFromAssoc becomes true only
		 * if every link in the chain exists.
		 */
		private void getRefCollection() {
			///"WEB TOOL DESIGNER | Knowledge Reporting | Report DataSet Collection Technical References | l0000000AAV0 Parent Report DataSet Collection"
			// illustration :
			//"Collection_to                         Collection_from"
			//"ReportDataSetCollection     (   =refCollection   ) ->  ReportDataSetCollection"

			 m_mgobjReportMatrixCellDataSetItemRef = m_mgobjReportMatrixCellDataSetItem.getCollection("~E9ZyIBVzKHRQ[Parent Report DataSet Collection]").get(1); //ReportDataSetCollection  //$NON-NLS-1$
			 if (m_mgobjReportMatrixCellDataSetItemRef.exists()) {
				 MegaObject mgobjRefFromRef =  m_mgobjReportMatrixCellDataSetItemRef.getCollection("~E9ZyIBVzKHRQ[Parent Report DataSet Collection]").get(1); //ReportDataSetCollection  //$NON-NLS-1$
				 if (mgobjRefFromRef.exists()) {
					m_mgobjReportMatrixCellDataSetItemRefFromRef = mgobjRefFromRef ;

					// Find if attribute selected in MTX cell is "FromAssoc" .
					// in this case we saved something like ...[Filter on FirstName FromAssoc]
					//  ie on An attribute that are the assoc navigability.
					MegaObject mgobj1 = m_mgobjReportMatrixCellDataSetItemRef.getCollection("~fjlXcsArK9qA[Populating MetaAssociationEnd]").get(1); //$NON-NLS-1$
					if (mgobj1.exists()) {
						MegaObject mgobjAssociation = mgobj1.getCollection("~d00000008y10[MetaAssociation]").get(1);  //$NON-NLS-1$
						/// check that the property is filled using a DS from HexaRef
						if (mgobjAssociation.exists()) {
							//Check also that the attribute is an attribute of management
							MegaObject mgobjCollTo = m_mgobjReportMatrixCellDataSetItem.getType("~rllXkXArKrGA[Report DataSet Property]"); //$NON-NLS-1$
							if (mgobjCollTo.exists()) {
								// the attribute used in the MTX CEll  -- may be "FromAssoc"
								MegaObject mgobjAttUsed = m_mgobjReportMatrixCellDataSetItem.getCollection("~DesjBwSxK5HG[MetaAttribute]").get(1);   //$NON-NLS-1$
								if (mgobjAttUsed.exists()) {
									// the attributes composing the assoc termination is ~l0000000CC20[MetaAttribute]
									MegaObject mgobjDesiredAtt = mgobjAssociation.getCollection("~l0000000CC20[MetaAttribute]").get(mgobjAttUsed.getID()); //$NON-NLS-1$
									if (mgobjDesiredAtt.exists())
										m_bAttFromAssoc = true ;
								}
							}
						}
					}
				 }
			 }
		}

		/**
		 * Only ENUM and COMPUTEDENUM items get a property field. For every other type it keeps its
		 * empty default.
		 */
		private void getPropertyFieldForDisplay() {
			if (m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM) || m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
				MegaCollection mgCollAtt = m_mgobjReportMatrixCellDataSetItem.getCollection("~DesjBwSxK5HG[MetaAttribute]"); //$NON-NLS-1$
				// This prefers the first MetaAttribute's field and falls back to the data set
				// item's own field.
				if (mgCollAtt.get(1).exists()) 					// check ENUM or the CompEnum is a att.
					m_strReportMatrixCellPropertyField = mgCollAtt.get(1).megaField();
				else {
					//check ENUM or the CompEnum is a ref to STEREOTYPE/SHORTCUT HEXA
					m_strReportMatrixCellPropertyField = m_mgobjReportMatrixCellDataSetItem.megaField();
				}
			}
		}

		public String getPropertyField() {
			return m_strReportMatrixCellPropertyField;
		}
		/**@return the ReportCell HexaId */
		public String getReportCellId() {
			return m_strCellId;
		}
		public MegaObject getDataSetItem() {
			return m_mgobjReportMatrixCellDataSetItem;
		}
		public String getDataSetItemField() {
			return m_strReportMatrixCellDataSetItem;
		}
		public MegaObject getDataSetItemRef() {
			// This may be an object whose exists() is false, so test it before use.
			return m_mgobjReportMatrixCellDataSetItemRef;
		}
		/**
		 * When we select e.g "RefAppli1 -> itsRefAppli5 -> itsAtt" then "itsRefAppli5" navigation is so on "built using a set of collection to "  not by assoc
		 * so it must be filtered by the ReportFilter
		 */
		public MegaObject getDataSetItemRefFromRef() {
			// This is null unless both parent collections exist.
			return m_mgobjReportMatrixCellDataSetItemRefFromRef ;
		}
		/**
		  * @return true if the attribute is an Attribute built using an association end
		  * e.g. Associate1 -> endA2 -> EndA1 -> attA1
		  * then when we use the attribute attA1 with the datasetItem Associate1 then the set must be built using a "pathLink using assoc end Ids".
		  */
		public boolean isAttributeFromAssoc () { return m_bAttFromAssoc ;}

		public String getCellDisplay() {
			return m_strReportCellDisplay;
		}
		/**@return the cell name (when non empty replace the value data)*/
		public String getCellName() {
			return m_strCellName;
		}

		public String getReportValueFunction() {
			return m_strReportValueFunction;
		}
		public String getObjectEditionMode() {
			return m_strObjectEditionMode;
		}
		public StudioReportV2.TypeOfItem getTypeOfItem() {
			return m_tTypeOfItem;
		}
		public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditions() {
			// The live list is returned, so callers' changes alter this cell's conditions.
			return m_lReportStyleConditions;
		}
	}

	public static class PropertyRefData {
		/**
		 * These default to empty strings rather than null.
		 */
		public String m_strRef = "" ;  //$NON-NLS-1$
		public String m_strRefFromRef = "" ;  //$NON-NLS-1$
		public String m_strAssociationEnd = "" ;  //$NON-NLS-1$
	}
}
