package com.pribenia.modeling.analysis.studioV2;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import java.util.Comparator;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCOMObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;
import java.util.Arrays;
import java.util.Collections;
import com.pribenia.modeling.api.MegaException;
import com.pribenia.modeling.api.util.MegaCurrencyToolkit;
import com.pribenia.modeling.api.util.MegaErrorManager;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.pribenia.modeling.api.MegaCollection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.LinkedHashMap;
import java.util.Set;
import com.pribenia.modeling.api.MegaPrivateProfile;
import com.pribenia.modeling.analysis.studioV2.StudioReportV2.TypeOfItem;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.commons.lang.math.NumberUtils;


public class StudioReportV2Data
{

  // ===============================================================
  // Reusable content of type 'PICTURE'
  // ===============================================================
  /**
   * This class stores the properties of a picture content in the catalog
   */
  /*
  /* ================================================
  /* INTERNAL CLASS : REPORT PICTURE VIEW
   */
  public static class ReportPictureView extends StudioReportV2.ReportReusableContent
  {
    private MegaObject     m_mgobjMetaPicture = null;

    /**
     * Constructor
     * @param metaReport The object holding the picture content
     */
    // The first linked MetaPicture. It may be an object whose exists() is false when none is
    // linked.
    public ReportPictureView(MegaObject metaReport)
    {
      m_strReportReusableContentId = metaReport.getProp("~H20000000550[_HexaIdAbs]");
      m_tContent = StudioReportV2.TypeOfReusableContent.PICTURE;
      // Keeps the item that get(1) returns from the MetaPicture collection of the holding object.
      m_mgobjMetaPicture = metaReport.getCollection("~cTB9DwZ5M5zW[MetaPicture]", new Object[0]).get(1);
    }

    /**
     * Returns the picture linked to the reusable content in the catalogue
     * @return the linked picture
     */
    public MegaObject getMetaPicture()
    {
      return m_mgobjMetaPicture;
    }
  }

	/**
	 * This class provides a comparator to sort String
	 * This comparator handles plain values and the short names of objects
	 */
	public static class StringComparator implements Comparator<String>
	{
		/**
	   * The current MEGA root
	   */
	  private MegaRoot m_mgRoot = null;

	  /**
	   * Type of String to manage
	   */
	  private StudioReportV2.TypeOfItem m_tType = null;

	  /**
	   * Type of comparator
	   */
	  private StudioReportV2.TypeOfCompare m_tTypeOfCompare = null;

	  /**
	   * Fix the type of String to manage
	   * @param megaRoot The current MEGA root
	   * @param type Type of String to manage
	   * @param typeOfCompare Type of Comparator
	   */
	  public void setTypeOfItem(MegaRoot megaRoot, StudioReportV2.TypeOfItem type, StudioReportV2.TypeOfCompare typeOfCompare)
	  {
	  	// setTypeOfItem must be called before the comparator is used; compare() dereferences the
	  	// type and compare mode, so leaving them null throws a NullPointerException.
	  	m_mgRoot = megaRoot;
	  	m_tType = type;
	  	m_tTypeOfCompare = typeOfCompare;
	  }

	  /**
	   * Compares its two arguments for order. Returns a negative integer, zero, or a positive integer 
	   * as the first argument is less than, equal to, or greater than the second.
	   * @param first The first object to be compared.
	   * @param second The second object to be compared.
	   * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second.
	   */
		public int compare(String first, String second)
		{
			String strFirstValue = "";
			String strSecondValue = "";
			MegaObject mgObjFirst = null;
			MegaObject mgObjSecond = null;

			// First element
			if (m_tType.equals(StudioReportV2.TypeOfItem.COLLECTION) || m_tType.equals(StudioReportV2.TypeOfItem.OBJECT))
			{
				// The strings being sorted are object ids without the leading '~', which is added
				// here to build the identifier passed to getObjectFromID.
				mgObjFirst = m_mgRoot.getObjectFromID("~"+first);
				mgObjSecond = m_mgRoot.getObjectFromID("~"+second);

				// When an object does not exist, its value stays the empty string, so it sorts
				// before every named object in ascending order and after them in descending order.
				// Such an object is also not released here.
				if (mgObjFirst.exists())
		    {
		    	strFirstValue = mgObjFirst.getProp("~Z20000000D60[Short Name]");
		    	mgObjFirst.release();
		    }

		    // Second element
		    if (mgObjSecond.exists())
		    {
		    	strSecondValue = mgObjSecond.getProp("~Z20000000D60[Short Name]");
		    	mgObjSecond.release();
		    }
			}
			else
					{
						// Specific values
						strFirstValue = first;
						strSecondValue = second;
					}

			// Any compare mode other than ASCENDING gives descending order. Both values are
			// lowercased, so "Apple" and "apple" compare equal (0).
			if (m_tTypeOfCompare.equals(StudioReportV2.TypeOfCompare.ASCENDING))
				return strFirstValue.toLowerCase().compareTo(strSecondValue.toLowerCase());
			else
				return strSecondValue.toLowerCase().compareTo(strFirstValue.toLowerCase());
		}
	}

	/**
	 * This class provides a comparator to sort a list into ascending order.
	 */
	public static class StringComparatorAsc implements Comparator<String>
	{
		/**
	   * Compares its two arguments for order. Returns a negative integer, zero, or a positive integer 
	   * as the first argument is less than, equal to, or greater than the second.
	   * @param first The first object to be compared.
	   * @param second The second object to be compared.
	   * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second.
	   */
		public int compare(String first, String second)
		{
			// Lowercasing makes the order ignore case: plain compareTo puts "B" (66) before "a"
			// (97), but here "a" comes first.
			return first.toLowerCase().compareTo(second.toLowerCase());
		}
	}

	/**
	 * This class provides a comparator to sort a list into descending order.
	 */
	public static class StringComparatorDesc implements Comparator<String>
	{
		/**
	   * Compares its two arguments for order. Returns a negative integer, zero, or a positive integer 
	   * as the first argument is less than, equal to, or greater than the second.
	   * @param first The first object to be compared.
	   * @param second The second object to be compared.
	   * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second.
	   */
		public int compare(String first, String second)
		{
			// Swapping the arguments reverses the ascending order. Strings that differ only by
			// case still return 0.
			return second.toLowerCase().compareTo(first.toLowerCase());
		}
	}

  /**
   * Builds the view with the picture
   * @param report
   * @param reportContainer
   * @param reportPictureView
   * @param strReportId
   */
  static final void buildReportPictureView(ReportContent report, StudioReportV2.ReportContainerSimpleOrGroup reportContainer, ReportPictureView reportPictureView, String strReportId)
  {
    // The view and its filter are added only when the picture exists. Otherwise the container
    // receives nothing.
    MegaObject metaPicture = reportPictureView.getMetaPicture();

    // Add the picture in the view located on line '1', column '1'
    if (metaPicture.exists())
    {
      Image image = new Image(metaPicture.megaField());           // Add the picture

      Dataset dataset = new Dataset("");                          // Add the dataset and two columns
      Dimension dimensionX = new Dimension("");
      Dimension dimensionY = new Dimension("");

      dataset.addDimension(dimensionX);
      dataset.addDimension(dimensionY);

      dimensionX.setSize(1);                                      // To force the display of the table
      dimensionY.setSize(2);

      dataset.addItem(image, "1,1");

      View view = new View(report.addDataset(dataset));           // Add the resulting view to the report
      view.addRenderer("~WCgdfMQqBzc1[table]");
      view.setEditable(false);                                    // Not editable
      // A border width of 0 shows the picture without a table border.
      view.addParameter("borderWidth", Integer.toString(0));
      reportContainer.addViewForContainerSimple(view);
      reportContainer.addHTMLFilterForView(null);                 // Add the filter in the container
    }
  }

	/**
	 * Builds one matrix report view: row value combinations down the side, column value
	 * combinations times report cells across the top, and one aggregated item per intersection.
	 * Two parallel grids are filled: myInnerMatrix feeds the table dataset and myInnerMatrix2
	 * feeds the chart dataset. When a group is given and it isn't refreshing, the finished view is
	 * registered with the group and the method returns null. Otherwise the view is returned.
	 */
	static final View buildReportMatrixView(MegaRoot root,ReportContent content,StudioReportV2.TypeOfContainerWithoutView containers[],StringBuffer matrixName,StudioReportV2.ReportContainerSimpleOrGroup group,String sNCol,ReportMatrixView myView,MegaObject report,MegaObject dataSourceOfReport,String viewID,String reportAbsID,MegaCOMObject _Env,String outputType) throws Exception {

		short originalRendering = AnalysisRenderingToolbox.getGenerationMode(_Env);
		MegaObject PictureCheck =  root.getCollection("~VkKHULaDr400[MetaPicture]", new Object[0]).get("~XRNWz9ONHPzP[check]");
		MegaObject PictureCross =  root.getCollection("~VkKHULaDr400[MetaPicture]", new Object[0]).get("~oPNWwDONHX6Q[cross]");
		String sCheckURL = AnalysisRenderingToolbox.getObjectIconURL(PictureCheck, _Env);
		String sCrossURL = AnalysisRenderingToolbox.getObjectIconURL(PictureCross, _Env);

		List<ReportCell> cells=myView.getReportCells();
		List<ReportMatrixRowOrColumn> rows=myView.getReportRows();
		List<ReportMatrixRowOrColumn> columns=myView.getReportColumns();

		//We add the view in the list
		if(group!=null && !group.getIsForRefresh()) {
			group.addViewObjectForContainerSimple(myView);
		}

		String _strFilterFromParent="";
		if(viewID.equals("")) {
			// The first render builds the filter from the column prefix plus "Y_Y", then appends
			// the filters shown by the enclosing containers.
			_strFilterFromParent=sNCol+"Y_Y";
			if(group!= null && !group.getIsForRefresh()) {
				_strFilterFromParent += group.getDisplayedContainerFilters(containers, matrixName);
			}
		} else {
			// On refresh, the filter is taken from the part of viewID after the first "##". viewID
			// must therefore contain "##".
			_strFilterFromParent=viewID.split("##")[1];
		}

		//GET DATA of SOURCE REPORT----------------------------------------------------
		StudioReportV2Toolbox.DataSetComputer reportComputer = new StudioReportV2Toolbox.DataSetComputer(root,myView,_strFilterFromParent,content,report,dataSourceOfReport,reportAbsID,viewID,_Env);
		List<MegaObject> elementsInDataSet=new ArrayList<>();
		StringBuffer txtToAdd = new StringBuffer();
		reportComputer.getDataSetValues(elementsInDataSet,true,txtToAdd);
		View myFilterHTML=null;
		// Filter HTML is built only when the generation mode is neither 0 nor 2. The same test
		// decides, further down, whether the filter is handed to the group.
		if(originalRendering!=2 && originalRendering!=0) {

			if(!StudioReportV2Toolbox.isExtJSDisplay(root)){
				myFilterHTML=StudioReportV2Toolbox.getFilterHTML(root,_Env,content,reportComputer.getReportFilters(),_strFilterFromParent,group,elementsInDataSet);
			}else{
				myFilterHTML=StudioReportV2Toolbox.getExtJSHTML(root,_Env,myView,content,!viewID.equals(""),reportComputer.getReportFilters(),_strFilterFromParent,group,elementsInDataSet,null,null);
			}
		}
		//--------------------------------------------------------------------------

		//We create the dataset
		Dataset labelsSet=new Dataset("");
		Dataset valuesSet=new Dataset("");

		Dimension labelForRows = new Dimension("");
		labelsSet.addDimension(labelForRows);
		Dimension labelForColumns = new Dimension("");
		labelsSet.addDimension(labelForColumns);

		Dimension valueForRows = new Dimension("");
		valuesSet.addDimension(valueForRows);
		Dimension valueForColumns = new Dimension("");
		valuesSet.addDimension(valueForColumns);

		//LETS put DataElements in object for each row and column
		int nLabelsRows=1;
		int nCols=1;

		boolean bEnumRows=false;
		boolean bEnumColumns=false;

		//First object of the data set, used to read the enum attribute values
		MegaObject sampleFirstObject=null;
		if(elementsInDataSet.size()>0) {
			sampleFirstObject=elementsInDataSet.get(0);
		}

		//For each row
		Iterator _exploRows = rows.iterator();
		while(_exploRows.hasNext()) {
			ReportMatrixRowOrColumn m_Row= (ReportMatrixRowOrColumn) _exploRows.next();

			MegaObject m_ReportSourceElement=m_Row.getReportDataSourceElement();
			boolean m_bAll = m_Row.getShowAllValues();

			StudioReportV2.TypeOfItem typeOfItem = getDataSetItemType(m_ReportSourceElement);

			// "Show all values" on an enum row pre-seeds every declared value with a null data
			// object. Combinations with no data then still get a row, and bEnumRows stops those
			// empty rows from being pruned later.
			if( m_bAll && (typeOfItem.equals(StudioReportV2.TypeOfItem.ENUM)||typeOfItem.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM))){
				bEnumRows=true;
				MegaObject attribute= m_ReportSourceElement.getCollection("~DesjBwSxK5HG[MetaAttribute]", new Object[0]).get(1);
				if(attribute.exists()) {

					Iterator<MegaObject> itVal= attribute.getCollection("~(0000000C830[MetaAttributeValue]", new Object[0]).iterator();
					while(itVal.hasNext()) {
						MegaObject valObject=itVal.next();
						m_Row.addRowOrColObject(root.currentEnvironment().resources().name(valObject,"ShortName"), null);

						m_Row.addInternalValue(root.currentEnvironment().resources().name(valObject,"ShortName"), valObject.getProp("~L20000000L50[Internal Value]"));
					}

				} else {
					// When no attribute is found, the property's literal values are used to
					// enumerate the possible values instead.
					if(m_ReportSourceElement.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]).size()>0) {
						Iterator<MegaObject> itVal= m_ReportSourceElement.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]).iterator();
						while(itVal.hasNext()) {
							MegaObject valObjectLiteral=itVal.next();
							MegaObject TypeValue = valObjectLiteral.getType(null);
							m_Row.addRowOrColObject(root.currentEnvironment().resources().name(TypeValue,"ShortName"), null);
							m_Row.addInternalValue(root.currentEnvironment().resources().name(TypeValue,"ShortName"), TypeValue.getProp("~L20000000L50[Internal Value]"));
						}
					}
				}
			}

			Iterator<MegaObject> it = elementsInDataSet.iterator();
			while(it.hasNext()) {
				MegaObject dataRow=it.next();
				String val=getValue(dataRow,m_ReportSourceElement,typeOfItem);
				// Data objects whose value is empty are not placed on this row level. They drop
				// out of every row combination.
				if(!val.equals("")) {
					m_Row.addRowOrColObject(val, dataRow);
					if(typeOfItem.equals(StudioReportV2.TypeOfItem.DATE)){
						m_Row.addInternalValue(val,dataRow.getProp(m_ReportSourceElement.megaField()));
					}else if (typeOfItem.equals(StudioReportV2.TypeOfItem.ENUM)||typeOfItem.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)){
						m_Row.addInternalValue(val,dataRow.getProp(m_ReportSourceElement.megaField()));
					}
				}
			}

			//And we compute the multiplication of each element
			nLabelsRows*=m_Row.getRowOrColObject().size();
		}

		//For each columns
		Iterator _exploCols = columns.iterator();
		while(_exploCols.hasNext()) {
			ReportMatrixRowOrColumn m_Col= (ReportMatrixRowOrColumn) _exploCols.next();

			MegaObject m_ReportSourceElement=m_Col.getReportDataSourceElement();
			boolean m_bAll = m_Col.getShowAllValues();

			StudioReportV2.TypeOfItem typeOfItem = getDataSetItemType(m_ReportSourceElement);

			if( m_bAll && (typeOfItem.equals(StudioReportV2.TypeOfItem.ENUM)||typeOfItem.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM))){
				bEnumColumns=true;
				MegaObject attribute= m_ReportSourceElement.getCollection("~DesjBwSxK5HG[MetaAttribute]", new Object[0]).get(1);
				if(attribute.exists()) {
					Iterator<MegaObject> itVal= attribute.getCollection("~(0000000C830[MetaAttributeValue]", new Object[0]).iterator();
					while(itVal.hasNext()) {
						MegaObject valObject=itVal.next();
						m_Col.addRowOrColObject(root.currentEnvironment().resources().name(valObject,"ShortName"), null);
						m_Col.addInternalValue(root.currentEnvironment().resources().name(valObject,"ShortName"), valObject.getProp("~L20000000L50[Internal Value]"));
					}
				} else {
					if(m_ReportSourceElement.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]).size()>0) {
						Iterator<MegaObject> itVal= m_ReportSourceElement.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]).iterator();
						while(itVal.hasNext()) {
							MegaObject valObjectLiteral=itVal.next();
							MegaObject TypeValue = valObjectLiteral.getType(null);
							m_Col.addRowOrColObject(root.currentEnvironment().resources().name(TypeValue,"ShortName"), null);
							m_Col.addInternalValue(root.currentEnvironment().resources().name(TypeValue,"ShortName"), TypeValue.getProp("~L20000000L50[Internal Value]"));
						}
					}
				}
			}

			Iterator<MegaObject> it = elementsInDataSet.iterator();
			while(it.hasNext()) {
				MegaObject dataRow=it.next();
				String val=getValue(dataRow,m_ReportSourceElement,typeOfItem);
				if(!val.equals("")) {
					m_Col.addRowOrColObject(val, dataRow);
					if(typeOfItem.equals(StudioReportV2.TypeOfItem.DATE)){
						m_Col.addInternalValue(val,dataRow.getProp(m_ReportSourceElement.megaField()));
					}else if (typeOfItem.equals(StudioReportV2.TypeOfItem.ENUM)||typeOfItem.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)){
						m_Col.addInternalValue(val,dataRow.getProp(m_ReportSourceElement.megaField()));
					}

				}
			}

			nCols*=m_Col.getRowOrColObject().size();

		}

		//We Multiply the number of columns through the number of cells
		nCols*=cells.size();

		//We create the Matrix that will be in the Dataset
		List<RowAndColumnItem> subItems;
		List<RowAndColumnItem> subItems2;
		List<List<Object>> myInnerMatrix= new ArrayList<>();
		List<List<Object>> myInnerMatrix2= new ArrayList<>();

		//One item per row combination and one per column combination
		subItems=new ArrayList<>();
		subItems2=new ArrayList<>();

		// Placeholders are created first. computeValueForEachCell and getCommonObjects fill in
		// their values and the objects they share.
		for(int i=0;i<nLabelsRows;i++) {
			subItems.add(new RowAndColumnItem());
		}

		for(int i=0;i<nCols;i++) {
			subItems2.add(new RowAndColumnItem());
		}

		//Method to precalulate the list of values for each cell
		computeValueForEachCell(root,cells,rows,columns,subItems,subItems2,nLabelsRows,nCols);

		//Method to get elements for each cell
		getCommonObjects(subItems,subItems2,nLabelsRows,nCols);

		//Items without common objects are removed unless all enum values are shown

		if(!bEnumRows) {
			ListIterator<RowAndColumnItem> _it = subItems.listIterator();
			while(_it.hasNext()) {
				RowAndColumnItem m_Tup = _it.next();
				if(m_Tup.getCommonAbstractObjets().size()==0) {
					_it.remove();
				}
			}
		}

		if(!bEnumColumns) {
			ListIterator<RowAndColumnItem> _it = subItems2.listIterator();
			while(_it.hasNext()) {
				RowAndColumnItem m_Tup = _it.next();
				if(m_Tup.getCommonAbstractObjets().size()==0) {
					_it.remove();
				}
			}
		}

		// The counts are reset after pruning. The dimension sizes, getSpans and every later loop
		// must use the pruned sizes.
		nLabelsRows=subItems.size();
		nCols=subItems2.size();

		getSpans(subItems,subItems2,nLabelsRows,nCols,rows.size(),columns.size());

		labelForRows.setSize(nLabelsRows);
		labelForColumns.setSize(nCols);
		valueForRows.setSize(nLabelsRows);
		valueForColumns.setSize(nCols);




		//We Create the Matrix and we fill it
		for(int i=0;i<nLabelsRows;i++) {
			//We create the row
			List<Object> li = new ArrayList();
			List<Object> liSum = new ArrayList();
			for(int j=0;j<nCols;j++) {
				List comL= subItems.get(i).getCommonAbstractObjets();
				List comC= subItems2.get(j).getCommonAbstractObjets();
				//Now, we crossRef those arrayList
				List<MegaObject> cross= new ArrayList<MegaObject>(comL);
				cross.retainAll(comC);

				//We get informations to render the dataTable
				ReportCell rc=subItems2.get(j).getReportCell();
				String cellDisplay=rc.getCellDisplay();
				String reportValueFunction=rc.getReportValueFunction();

				if(cross.size()>0) {

					StudioReportV2.TypeOfDisplay display = StudioReportV2.TypeOfDisplay.NUM;

					boolean bIsEuros = rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.CURRENCY) || rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY) ;
					boolean bIsPercent = rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.PERCENTILE);
					boolean bIsEnum = rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM);
					boolean bIsComputedEnum = rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM);
					boolean bIsBoolean = rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.BOOLEAN);
					boolean bIsDate = rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.DATE);



					//Initialisation of lists
					List<Object> liOfString= new ArrayList<>();
					List<Object> liOfStringExtra= new ArrayList<>();
					List<Object> liOfStringObject= new ArrayList<>();
					List<Object> liOfReferenceID= new ArrayList<>();
					List<Double> liOfDouble= new ArrayList<>();
					List<Object> liOfStringObject1N= new ArrayList<>();
					Map<Object, List<Object>> mapOfStringObject = new HashMap<>();

					boolean bAllisDouble=true;

					//Initializations for collection
					List<String> listForCollection= new ArrayList<>();
					String metaClassId="";

					Iterator<MegaObject> itA = cross.iterator();
					while(itA.hasNext()) {
						MegaObject dataElement=itA.next();

						String result=getValue(dataElement,rc.getDataSetItemField(),rc.getTypeOfItem());
						if(!result.equals("")) {

							String referenceID="";
							String firstRef="";
							if(rc.getDataSetItemRef().exists()) {
								referenceID=dataElement.getProp(rc.getDataSetItemRef().megaField());

								if(rc.getDataSetItemRefFromRef()!=null && rc.isAttributeFromAssoc()){
									firstRef=dataElement.getProp(rc.getDataSetItemRefFromRef().megaField());
								}

								if(!referenceID.equals("") && !rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)) {
									String classID= getMetaClassIDFromReportDataSetCollection(rc.getDataSetItemRef());

									// The first non-empty class id seen fixes metaClassId.
									// References whose class differs are left out of the drilldown
									// list, because one filter can name only one class.
									if(metaClassId.equals("") && !classID.equals("")) metaClassId=classID;

									if(metaClassId.equals(classID)) {
										if(!listForCollection.contains(referenceID)) {
											listForCollection.add(referenceID);
										}
									}

								}
							}

							boolean bAlreadyInHashmap =false;

							// One element is counted once per referenceID. If the reference is
							// reached through an association (firstRef set), the same referenceID
							// counts again for each different firstRef. COLLECTION items skip this
							// de-duplication at the next test.
							if(!referenceID.equals("") && liOfReferenceID.contains(referenceID)){
								if(firstRef.equals("") ) bAlreadyInHashmap=true;
								else{
									List<Object> temp = mapOfStringObject.get(referenceID);
									if(temp.contains(firstRef)) bAlreadyInHashmap=true;
								}
							}

							// A value is taken for COLLECTION items, for elements with no
							// reference, or for references not yet seen. Everything else is
							// ignored, so duplicates never reach the aggregation.
							if(rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION) || referenceID.equals("") || !bAlreadyInHashmap){

								display=StudioReportV2.TypeOfDisplay.NUM;
								//By default we consider we display value
								if(rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)) {
									display=StudioReportV2.TypeOfDisplay.MEGAOBJECT;
								} else if(rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
									//MegaObject we print its name
									display=StudioReportV2.TypeOfDisplay.MEGAOBJECT;
								} else if(rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM)) {
									display=StudioReportV2.TypeOfDisplay.TEXT;
								} else if(rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)){
									display=StudioReportV2.TypeOfDisplay.TEXT;
								} else if(rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.STRING)){
									display=StudioReportV2.TypeOfDisplay.TEXT;
								} else if(rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR)){
									display=StudioReportV2.TypeOfDisplay.TEXT;
								} else if(rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.BOOLEAN)){
									display=StudioReportV2.TypeOfDisplay.TEXT;
								} else if(!isDoubleValue(result)) {
									//The value is not numeric so we display Text
									display=StudioReportV2.TypeOfDisplay.TEXT;
								}

								//Numeric values are kept for the aggregation
								if(display==StudioReportV2.TypeOfDisplay.NUM) {
									liOfDouble.add(Double.valueOf(result));
									bAllisDouble=true;
								} else {
									//We keep each distinct displayed value once
									if(!liOfString.contains(result))
									{
										liOfString.add(result);
										if(rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)){
											MegaAttribute m_Attribute=null;
											m_Attribute = dataElement.getAttribute(rc.getDataSetItem().megaField());
											MegaCOMObject m_objectTypedVal = m_Attribute.getAttributeValue(dataElement.getProp(rc.getDataSetItem().megaField(),"Internal"));
											m_Attribute.release();m_Attribute=null;
											if(m_objectTypedVal!=null){
												String pictureColor = (String)m_objectTypedVal.invokePropertyGet("Color", new Object[] { "Display" });
												String pictureID = (String)m_objectTypedVal.invokePropertyGet("Picture", new Object[] {  });
												// Each entry is "internal:color:picture" for one
												// distinct computed-enum value. It is read back by
												// the same index as liOfString when the cell is
												// rendered.
												liOfStringExtra.add(dataElement.getProp(rc.getDataSetItem().megaField(),"Internal")+":"+pictureColor+":"+pictureID);
												m_objectTypedVal.release();m_objectTypedVal=null;
											}
										}

										liOfStringObject.add(result);
										if(rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM) || rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)){
											// Holds the referenceID beside each distinct enum
											// value. The multi-value list view reads it by the
											// same index as liOfString.
											liOfStringObject1N.add(referenceID);
										}
									}
								}

								// For non-numeric displays of property, boolean, text and enum
								// items, the raw property is still collected as a double when it
								// parses. The "V" aggregates can then work on it. A single
								// non-numeric raw value clears bAllisDouble, and the "V" cell then
								// shows the non-available text.
								if(display!=StudioReportV2.TypeOfDisplay.NUM) {
									if(rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.PROPERTY) || rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.BOOLEAN) || rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR) || rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.STRING)){
										String propertyValue=dataElement.getProp(rc.getDataSetItem().megaField());
										if(isDoubleValue(propertyValue)){
											liOfDouble.add(Double.valueOf(propertyValue));
										}else{
											bAllisDouble=false;
										}
									} else if(rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM) || rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)){
										String propertyValue=dataElement.getProp(rc.getDataSetItem().megaField());
										if(isDoubleValue(propertyValue)){
											liOfDouble.add(Double.valueOf(propertyValue));
										}else{
											bAllisDouble=false;
										}
									} else if(rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.DATE)){
										String propertyDate = dataElement.getProp(rc.getDataSetItem().megaField());
										// For dates, the raw property is kept beside the formatted
										// text. It is placed in a hidden HTML comment when the
										// cell is rendered.
										liOfStringExtra.add(propertyDate);
										bAllisDouble=false;
									}else {
										bAllisDouble=false;
									}
								}

								if(!referenceID.equals("")){
									if(!liOfReferenceID.contains(referenceID)) {
										liOfReferenceID.add(referenceID);
										List<Object> listTemp = new ArrayList<>();
										if(!firstRef.equals("")){
											listTemp.add(firstRef);
										}
										mapOfStringObject.put(referenceID,listTemp);
									}else if(!firstRef.equals("")) {
										List<Object> listTemp = mapOfStringObject.get(referenceID);
										listTemp.add(firstRef);
									}
								}
							}
						}
					}

					// The drilldown filter has the form "classId:id1,id2,…". For two collected ids
					// a and b it is "classId:a,b". It stays empty when no class id is found, and
					// every drilldown parameter below is then skipped or set to "".
					String sFilterCol="";

					// COLLECTION cells build the filter from their displayed object ids. Other
					// cells build it from the referenceIDs gathered in listForCollection.
					if(rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)) {

						if(liOfString.size()>0) {
							String classID="";
							if(reportComputer.isVirtual()){
								classID=getMetaClassIDFromReportDataSetCollection(rc.getDataSetItem());
							}else{
								classID=reportComputer.getDataSetField();
							}

							if(!classID.equals("")){

								sFilterCol= classID+":";
								for(int k=0;k<liOfString.size();k++){
									sFilterCol+=(String)liOfString.get(k);
									if(k<liOfString.size()-1) sFilterCol=sFilterCol.concat(",");
								}

							}
						}

					} else {
						if(!metaClassId.equals("")) {
							String classID="";
							if(reportComputer.isVirtual()){
								classID=metaClassId;
							}else{
								classID=reportComputer.getDataSetField();
							}
							sFilterCol= classID+":";
							for(int k=0;k<listForCollection.size();k++){
								sFilterCol+=listForCollection.get(k);
								if(k<listForCollection.size()-1) sFilterCol=sFilterCol.concat(",");
							}

						}
					}


					//Switch to display the result in each cell
					switch(cellDisplay){
						case "D" : {

							if(liOfString.size()>0) {

								//IF WE ARE In PRESENTATION TABLE
								if(StudioReportV2.putInPresentationTable(outputType)) {

									// In a presentation table, a single value becomes one item,
									// and several values become a nested one-column table with one
									// row per value.
									if(liOfString.size()==1) {
										if(display==StudioReportV2.TypeOfDisplay.MEGAOBJECT) {
											//We add an object edition property
											MegaObjectProperty megaObjectProperty =getObjectEditionProperty("~"+(String)liOfString.get(0), "~Z20000000D60[Short Name]",rc.getObjectEditionMode());
											if(!sFilterCol.equals("")){
												megaObjectProperty.getItemRenderer().addParameter("drilldown", sFilterCol);
											}
											li.add(megaObjectProperty);
										} else if(display==StudioReportV2.TypeOfDisplay.TEXT) {
											//We add an string property

											boolean bAlreadyAdded=false;

											if(bIsEnum) {
												if(liOfReferenceID.size()>0 && !rc.getPropertyField().equals("")) {
													MegaObjectProperty megaObjectProperty =new MegaObjectProperty("~"+(String)liOfReferenceID.get(0), rc.getPropertyField(),false,null);
													if(!sFilterCol.equals("")){
														megaObjectProperty.getItemRenderer().addParameter("drilldown", sFilterCol);
													}
													li.add(megaObjectProperty);
													bAlreadyAdded=true;
												}
											} else if(bIsComputedEnum) {
												if(liOfReferenceID.size()>0 && !rc.getPropertyField().equals("")) {
													Item CellItem = getComputedEnumItem(_Env,root,(String)liOfStringExtra.get(0),rc.getDataSetItem(),rc.getPropertyField(),(String)liOfString.get(0),true);
													if(!sFilterCol.equals("")){
														CellItem.getItemRenderer().addParameter("drilldown", sFilterCol);
													}
													li.add(CellItem);
													bAlreadyAdded=true;
												}
											}

											if(!bAlreadyAdded) {
												if(bIsBoolean) {
													// Boolean text "0" or "1" is drawn as the cross or
													// check picture. Any other text leaves the cell
													// blank.
													if( ((String)liOfString.get(0)).equals("0")) {
														Item CellItem=getBooleanItem(false,outputType,sCheckURL,sCrossURL);
														li.add(CellItem);
														//We had a filter if need to handle filter on boolean
														if(!sFilterCol.equals("")){
															CellItem.getItemRenderer().addParameter("drilldown", sFilterCol);
														}
													} else if( ((String)liOfString.get(0)).equals("1")) {
														Item CellItem=getBooleanItem(true,outputType,sCheckURL,sCrossURL);
														li.add(CellItem);
														if(!sFilterCol.equals("")){
															CellItem.getItemRenderer().addParameter("drilldown", sFilterCol);
														}
													} else {
														li.add(new BlankItem());
													}
												} else if(bIsDate){

													// The raw date goes into an HTML comment ahead of
													// the visible text. It does not show, but it is the
													// first thing in the cell content.
													String buffer = "<!--" + (String)liOfStringExtra.get(0) + "-->";
													buffer += "" + (String)liOfString.get(0);

													//We add an string property
													Text CellItem = new Text(buffer,false);
													CellItem.isHtml(true);
													li.add(CellItem);
													if(!sFilterCol.equals("")){
														CellItem.getItemRenderer().addParameter("drilldown", sFilterCol);
													}

												} else{
													Text CellItem =new Text((String)liOfString.get(0),false);
													if(!sFilterCol.equals("")){
														CellItem.getItemRenderer().addParameter("drilldown", sFilterCol);
													}
													if(rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR)){
														CellItem.isHtml(true);
														li.add(CellItem);
													}else{
														li.add(CellItem);
													}
												}
											}
										}


									} else {
										//On cree un dataSet de list Style
										Dataset reportDataSet = new Dataset("");
										Dimension dimRows = new Dimension("");
										dimRows.setSize(liOfString.size());
										reportDataSet.addDimension(dimRows);
										Dimension dimCols = new Dimension("");
										dimCols.setSize(1);
										reportDataSet.addDimension(dimCols);

										View m_TabView = new View(content.addDataset(reportDataSet));
										m_TabView.addRenderer("~WCgdfMQqBzc1[table]");
										m_TabView.addParameter("borderWidth","0");
										if(!sFilterCol.equals("")){
											m_TabView.getItemRenderer().addParameter("drilldown", sFilterCol);
										}

										for(int nIndex=0;nIndex<liOfString.size();nIndex++) {
											if(display==StudioReportV2.TypeOfDisplay.MEGAOBJECT) {
												//We put the MegaObjectProperty

												reportDataSet.addItem(getObjectEditionProperty("~"+(String)liOfString.get(nIndex), "~Z20000000D60[Short Name]",rc.getObjectEditionMode()),(nIndex+1)+","+(1));

											} else if(display==StudioReportV2.TypeOfDisplay.TEXT) {
												boolean bAlreadyAdded=false;

												if(bIsEnum) {
													if(!rc.getPropertyField().equals("")) {
														reportDataSet.addItem(new MegaObjectProperty("~"+(String)liOfStringObject1N.get(nIndex), rc.getPropertyField(),false,null),(nIndex+1)+","+(1));
														bAlreadyAdded=true;
													}
												} else if(bIsComputedEnum) {
													if(!rc.getPropertyField().equals("")) {
														Item CellItem = getComputedEnumItem(_Env,root,(String)liOfStringExtra.get(nIndex),rc.getDataSetItem(),rc.getPropertyField(),(String)liOfString.get(nIndex),true);
														if(!sFilterCol.equals("")){
															CellItem.getItemRenderer().addParameter("drilldown", sFilterCol);
														}
														reportDataSet.addItem(CellItem,(nIndex+1)+","+(1));
														bAlreadyAdded=true;
													}
												}

												if(!bAlreadyAdded) {
													if(bIsBoolean) {
														if( ((String)liOfString.get(nIndex)).equals("0")){
															reportDataSet.addItem((Text)getBooleanItem(false,outputType,sCheckURL,sCrossURL),(nIndex+1)+","+(1));
														} else if( ((String)liOfString.get(nIndex)).equals("1")) {
															reportDataSet.addItem((Text)getBooleanItem(true,outputType,sCheckURL,sCrossURL),(nIndex+1)+","+(1));
														} else {
															reportDataSet.addItem(new BlankItem(),(nIndex+1)+","+(1));
														}
													}else {
														Text CellItem =new Text((String)liOfString.get(nIndex),false);
														if(rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR)){
															CellItem.isHtml(true);
															reportDataSet.addItem(CellItem,(nIndex+1)+","+(1));
														}else{
															reportDataSet.addItem(CellItem,(nIndex+1)+","+(1));
														}
													}
												}
											}
										}
										li.add(m_TabView);
									}

									//Outside a presentation table the values are concatenated
								}else{

									//We concatenate the different values
									String adtPropVal="";

									for(int nIndex=0;nIndex<liOfString.size();nIndex++) {
										if(nIndex>0) adtPropVal+=",";

										if(display==StudioReportV2.TypeOfDisplay.MEGAOBJECT) {
											//We add the short name of the object
											adtPropVal+=root.getObjectFromID("~"+(String)liOfString.get(nIndex)).getProp("~Z20000000D60[Short Name]");
										} else if(display==StudioReportV2.TypeOfDisplay.TEXT) {
											//We add an string
											adtPropVal+=(String)liOfString.get(nIndex);
										}
									}
									li.add( new Text(adtPropVal,false));
								}


							} else {
								li.add(new BlankItem());
							}

							// In display mode "D", the chart grid gets the number of distinct
							// values. For example, 3 distinct names give 3, and no value gives 0.
							Double numVal= new Double(0);
							if(liOfString.size()>0) {
								numVal= new Double(liOfString.size());
							}
							Value valueElement = new Value((numVal).intValue());
							valueElement.getItemRenderer().addParameter("drilldown", sFilterCol);
							liSum.add(valueElement);

							break;
						}

						case "X" : {
							//WHEN WE ARE IN CASE XLS AND DISPLAY X refers to
							//When res>1 => 1
							//When res==0 => blank Cell
							if(outputType.contains("XLS")){
								//We want numeric behaviour

								if(liOfString.size()>0) {
									li.add(new Value(1));
								}else{
									//Value 0 => BLank Cell
									li.add(new BlankItem());
								}

							} else{
								//We are in HTML cas

								if(liOfString.size()>0) {
									Image CellItem =new Image("~XRNWz9ONHPzP[check]");
									CellItem.getItemRenderer().addParameter("align","center");
									CellItem.getItemRenderer().addParameter("drilldown", sFilterCol);
									//We must have object Image check icon
									li.add(CellItem);
								}else{
									//Value 0 => BLank Cell
									li.add(new BlankItem());
								}
							}

							Double numVal= new Double(0);
							if(liOfString.size()>0) {
								numVal= new Double(liOfString.size());
							}
							Value valueElement = new Value((numVal).intValue());
							valueElement.getItemRenderer().addParameter("drilldown", sFilterCol);
							liSum.add(valueElement);

							break;
						}


						//Default is V
						case "V" :
						default : {

							Double numVal= new Double(0);

							// The aggregation function defaults to sum. Every function except "C"
							// needs all values to be numeric and at least one value present;
							// otherwise the result stays 0.
							switch(reportValueFunction){
								case "S":
								default:

									if(bAllisDouble && liOfDouble.size()>0) {
										numVal= new Double(computeValueForList(liOfDouble,"S").doubleValue());

									}

									break;
								case "A":

									if(bAllisDouble && liOfDouble.size()>0) {
										numVal= new Double(computeValueForList(liOfDouble,"A").doubleValue());
									}

									break;

								case "C":
									// Count mode counts distinct text values first. It falls back
									// to the numeric list only when no text value was collected.
									if(liOfString.size()>0) {
										numVal= new Double(liOfString.size());
									}else if(liOfDouble.size()>0){
										numVal= new Double(computeValueForList(liOfDouble,"C").doubleValue());
									}
									break;

								case "Min":
									if(bAllisDouble && liOfDouble.size()>0) {
										numVal= new Double(computeValueForList(liOfDouble,"Min").doubleValue());
									}

									break;

								case "Max":

									if(bAllisDouble && liOfDouble.size()>0) {
										numVal= new Double(computeValueForList(liOfDouble,"Max").doubleValue());
									}
									break;

								case "Med":

									if(bAllisDouble && liOfDouble.size()>0) {
										numVal= new Double(computeValueForList(liOfDouble,"Med").doubleValue());
									}

									break;
							}

							//get value to display
							if(! (rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM)||rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM))){
								Item CellItem = null;
								//In count mode only the count is displayed
								if(reportValueFunction.equals("C")){
									CellItem = new Value((numVal).intValue());
									CellItem.getItemRenderer().addParameter("drilldown", sFilterCol);

									li.add(CellItem); //We store the number in the matrix
									liSum.add(CellItem); //And in the dataSet
								} else{
									if(bAllisDouble) {
										if(bIsPercent) {
											CellItem = new Value((numVal).doubleValue(),true,false);
										}else if(bIsEuros){
											CellItem = new Value((numVal).doubleValue(),false,true);
										}else if(bIsBoolean){
											if(numVal.doubleValue()==0){
												CellItem = getBooleanItem(false,outputType,sCheckURL,sCrossURL);
											}else{
												CellItem = getBooleanItem(true,outputType,sCheckURL,sCrossURL);
											}
										}else{
											CellItem = new Value((numVal).doubleValue());
										}

										CellItem.getItemRenderer().addParameter("drilldown", sFilterCol);
										li.add(CellItem); //We store the number in the matrix
										liSum.add(CellItem); //And in the dataSet


									} else {
										// Non-numeric data shows the non-available text in the
										// table and 0 in the chart grid.
										CellItem = new Text("~DTeedSQfOzkQ[Non Available]",true);
										li.add(CellItem); //We store the number in the matrix
										liSum.add(new Value(0.0)); //And in the dataSet
									}
								}



							}else{

								//We have enum or computed enum TYPe
								if(display==StudioReportV2.TypeOfDisplay.NUM || bAllisDouble) {

									int indexValue=numVal.intValue();
									boolean bContinue = false;


									//Lets get it in the COM API

									if(sampleFirstObject!=null) {
										MegaAttribute m_Attribute=null;
										m_Attribute = sampleFirstObject.getAttribute(rc.getDataSetItem().megaUnnamedField());
										MegaCOMObject m_objectTypedVal = m_Attribute.getAttributeValue(indexValue);
										m_Attribute.release();m_Attribute=null;

										if(m_objectTypedVal!=null){
											bContinue=true;
											String pictureColor = (String)m_objectTypedVal.invokePropertyGet("Color", new Object[] { "Display" });
											String pictureID = (String)m_objectTypedVal.invokePropertyGet("Picture", new Object[] {  });
											String sPicture="";
											String sTmpPicture="";
											if(pictureID.length()>0) {
												//lets get the picture
												MegaObject zePic= root.getObjectFromID(pictureID);
												if(zePic.exists()) {
													sPicture="<img src=\""+AnalysisRenderingToolbox.getObjectIconURL(zePic,_Env)+"\" width=\"16\" height=\"16\"  />"+"&nbsp;";
												}
												zePic.release();
												zePic=null;

											}

											// The colored square is drawn only when the value has
											// no picture.
											if(sPicture.length()==0 && pictureColor.length()>0) {
												sTmpPicture="<div style=\"background-color:"+pictureColor+";width:16px;height:16px;float:left;\"></div>" +"&nbsp;";
											}

											// The hidden comment holds the internal value ahead of
											// the visible icon and name.
											String buffer = "<!--" + indexValue + "-->";
											buffer += sTmpPicture;
											buffer += sPicture;
											buffer += m_objectTypedVal.invokePropertyGet("name", new Object[] {  });
											Text CellItem=new Text(buffer, false);
											CellItem.isHtml(true);
											if(!sFilterCol.equals("")){
												CellItem.getItemRenderer().addParameter("drilldown", sFilterCol);
											}
											//We put the enum value name
											li.add(CellItem);
											liSum.add(new Value(indexValue));

											m_objectTypedVal.release();m_objectTypedVal=null;

										}
									}

									// If the COM lookup gave nothing, the value name is resolved
									// from the internal value instead.
									if(!bContinue) {
										//We got the intenral value

										Text CellItem=new Text(StudioReportV2Toolbox.getValueNameFromInternalValue(rc.getDataSetItem(),indexValue+""),false);
										CellItem.isHtml(true);
										if(!sFilterCol.equals("")){
											CellItem.getItemRenderer().addParameter("drilldown", sFilterCol);
										}
										li.add(CellItem);
										liSum.add(new Value(indexValue));
									}
								} else {
									li.add(new Text("~DTeedSQfOzkQ[Non Available]",true));
									liSum.add(new Value(0.0));
								}
							}
							break;
						}

					}

				} else {
					//We put blank cell when no value
					if(cellDisplay.equals("V") && reportValueFunction.equals("C") && !(rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM)||rc.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) ) {
						Double numVal=0.;
						Value m_label = new Value((numVal).intValue()); //We store the number in the matrix
						li.add(m_label);
						liSum.add( m_label);
					} else {
						//We put empty Label
						BlankItem blankItem= new BlankItem();
						li.add(blankItem ); //And in the dataSet
						liSum.add( blankItem);
					}
				}
			}

			//We push the line in dataSet
			myInnerMatrix.add(li);
			myInnerMatrix2.add(liSum);
		}

		//We create a new dataset for value
		View lineTableView= new View(content.addDataset(labelsSet));
		View valueTableView= new View(content.addDataset(valuesSet));

		//We check the view to do
		String m_strViewToDo= myView.getReportMatrixViewContent();
		String m_strViewGraphicToDo= myView.getReportMatrixViewGraphic();

		// Each column level gets one header value per physical column, built from the key at that
		// level's index.
		int index=0;
		Iterator _explo = columns.iterator();
		while(_explo.hasNext()) {
			ReportMatrixRowOrColumn m_Col= (ReportMatrixRowOrColumn) _explo.next();
			List m_array = new ArrayList(); List m_arrayObject = new ArrayList();
			for(int i=0;i<nCols;i++) {
				String m_strKey=subItems2.get(i).getKeyAndSpan(index).m_strKey;

				m_array.add(m_Col.createNewValueForKey(m_strKey));
				m_arrayObject.add(m_strKey);
			}

			m_Col.setValues(m_array);
			m_Col.setRefs(m_arrayObject);

			index++;
		}

		index=0;
		_explo = rows.iterator();
		while(_explo.hasNext()) {
			ReportMatrixRowOrColumn m_Row= (ReportMatrixRowOrColumn) _explo.next();
			List m_array = new ArrayList(); List m_arrayObject = new ArrayList();
			for(int i=0;i<nLabelsRows;i++) {
				String m_strKey=subItems.get(i).getKeyAndSpan(index).m_strKey;
				m_array.add(m_Row.createNewValueForKey(m_strKey));
				m_arrayObject.add(m_strKey);
			}

			m_Row.setValues(m_array);

			m_Row.setRefs(m_arrayObject);

			index++;
		}

		_explo = rows.iterator();
		while(_explo.hasNext()) {
			ReportMatrixRowOrColumn m_Row= (ReportMatrixRowOrColumn) _explo.next();


			List<StudioReportV2Style.ReportStyleCondition> listRules = m_Row.getReportStyleConditions();
			Iterator<StudioReportV2Style.ReportStyleCondition> it= listRules.iterator();
			while(it.hasNext()) {
				StudioReportV2Style.ReportStyleCondition m_rule= it.next();
				m_rule.setReportXML(reportAbsID);

				//If we have to put view for Table
				if(m_strViewToDo.contains("T")) {
					m_rule.completeMatrixViewWithParameters(lineTableView,myView.getReportMatrixViewMegaObject(), m_Row.getReportDataSourceElement(),null,m_Row.getValues(),null,myInnerMatrix,m_Row.getTypeOfItem(),null,null,"T",m_strViewGraphicToDo);
				}

				//If we have to put view for Graph
				if(m_strViewToDo.contains("G")) {
					m_rule.completeMatrixViewWithParameters(valueTableView,myView.getReportMatrixViewMegaObject(), m_Row.getReportDataSourceElement(),null,m_Row.getValues(),null,myInnerMatrix,m_Row.getTypeOfItem(),null,null,"G",m_strViewGraphicToDo);
				}
			}
		}

		_explo = columns.iterator();
		while(_explo.hasNext()) {
			ReportMatrixRowOrColumn m_Column= (ReportMatrixRowOrColumn) _explo.next();

			List<StudioReportV2Style.ReportStyleCondition> listRules = m_Column.getReportStyleConditions();
			Iterator<StudioReportV2Style.ReportStyleCondition> it= listRules.iterator();
			while(it.hasNext()) {
				StudioReportV2Style.ReportStyleCondition m_rule= it.next();
				m_rule.setReportXML(reportAbsID);
				//If we have to put view for Table
				if(m_strViewToDo.contains("T")) {
					m_rule.completeMatrixViewWithParameters(lineTableView,myView.getReportMatrixViewMegaObject(), null,m_Column.getReportDataSourceElement(),null,m_Column.getValues(),myInnerMatrix,null,m_Column.getTypeOfItem(),null,"T",m_strViewGraphicToDo);
				}

				//If we have to put view for Graph
				if(m_strViewToDo.contains("G")) {
					m_rule.completeMatrixViewWithParameters(valueTableView,myView.getReportMatrixViewMegaObject(), null,m_Column.getReportDataSourceElement(),null,m_Column.getValues(),myInnerMatrix,null,m_Column.getTypeOfItem(),null,"G",m_strViewGraphicToDo);
				}

			}
		}

		Iterator _exploCell = cells.iterator();
		while(_exploCell.hasNext()) {
			ReportCell m_Cell= (ReportCell) _exploCell.next();

			List<StudioReportV2Style.ReportStyleCondition> listRules = m_Cell.getReportStyleConditions();
			Iterator<StudioReportV2Style.ReportStyleCondition> it= listRules.iterator();
			while(it.hasNext()) {
				StudioReportV2Style.ReportStyleCondition m_rule= it.next();

				// Cell style rules are applied once for every pair of a row level and a column
				// level.
				_explo = rows.iterator();
				while(_explo.hasNext()) {
					ReportMatrixRowOrColumn m_Row= (ReportMatrixRowOrColumn) _explo.next();

					Iterator _explo2 = columns.iterator();
					while(_explo2.hasNext()) {
						ReportMatrixRowOrColumn m_Column= (ReportMatrixRowOrColumn) _explo2.next();
						m_rule.setReportXML(reportAbsID);

						//If we have to put view for Table
						if(m_strViewToDo.contains("T")) {
							m_rule.completeMatrixViewWithParameters(lineTableView,myView.getReportMatrixViewMegaObject(), m_Row.getReportDataSourceElement(),m_Column.getReportDataSourceElement(),m_Row.getValues(),m_Column.getValues(),myInnerMatrix,m_Row.getTypeOfItem(),m_Column.getTypeOfItem(),m_Cell.getTypeOfItem(),"T",m_strViewGraphicToDo);
						}

						//If we have to put view for Graph
						if(m_strViewToDo.contains("G")) {
							m_rule.completeMatrixViewWithParameters(valueTableView,myView.getReportMatrixViewMegaObject(), m_Row.getReportDataSourceElement(),m_Column.getReportDataSourceElement(),m_Row.getValues(),m_Column.getValues(),myInnerMatrix,m_Row.getTypeOfItem(),m_Column.getTypeOfItem(),m_Cell.getTypeOfItem(),"G",m_strViewGraphicToDo);
						}
					}
				}
			}
		}


		int m_nbCellInViewCol=cells.size();


		String titleColForCurrentLabel="";
		boolean bRowsExist=false;
		boolean bRowNamesExist=false;
		boolean bColumnsExist=false;
		String titleRowForCurrentLabel="";
		boolean bTempBool=false;



		//Compute Row Titles and column titles

		_explo = rows.iterator();
		while(_explo.hasNext()) {

			ReportMatrixRowOrColumn m_row= (ReportMatrixRowOrColumn) _explo.next();
			if(m_row.getShowTitle()) {
				bRowsExist=true;
				// Row level titles are joined with "#_#". Untitled levels leave an empty slot so
				// positions stay aligned. For example, a titled "A" then an untitled level gives
				// "A#_#".
				if(bTempBool==true) titleColForCurrentLabel=titleColForCurrentLabel.concat("#_#");

				String eName = m_row.getName();
				if(!eName.equals("")){
					bRowNamesExist=true;
				}
				titleColForCurrentLabel=titleColForCurrentLabel+eName;

			} else {
				if(bTempBool==true) titleColForCurrentLabel=titleColForCurrentLabel.concat("#_#");
				titleColForCurrentLabel=titleColForCurrentLabel.concat("");
			}
			bTempBool=true;


		}


		// Row headers: the first level is stored as the row label. Deeper levels are stored on
		// that label as "headerrowN" parameters of the form "ref#_#span".
		for(int iTemp=0; iTemp<nLabelsRows;iTemp++) {


			int index2=0;

			_explo = rows.iterator();
			while(_explo.hasNext()) {

				ReportMatrixRowOrColumn m_row= (ReportMatrixRowOrColumn) _explo.next();
				int n_iNumberSpan = subItems.get(iTemp).getKeyAndSpan(index2).m_iSpan;
				Object newValue= m_row.getNewValueForKey(subItems.get(iTemp).getKeyAndSpan(index2).m_strKey);
				if(newValue!=null) {
					if(index2==0) {

						Item m_label= (Item)newValue;
						// The first-level label gets a rowspan only where its value differs from
						// the previous row's. A repeated value therefore spans down from its first
						// row.
						if(iTemp>=1) {
							Item old= labelForRows.getItem((iTemp-1));
							String sOldRef="";
							String sNewRef="";

							if(m_row.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)
									|| m_row.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
								sNewRef=((MegaObjectProperty)m_label).getObject();
								sOldRef=((MegaObjectProperty)old).getObject();
							} else {
								sNewRef=((Text)m_label).getText();
								sOldRef=((Text)old).getText();
							}

							//If new one is different than old, we put the span
							if(!sNewRef.equals(sOldRef)) {
								m_label.getItemRenderer().addParameter("rowspan",""+n_iNumberSpan);
							}

						} else {
							m_label.getItemRenderer().addParameter("rowspan",""+n_iNumberSpan);
						}

						labelForRows.addItem( m_label);
						valueForRows.addItem( m_label);


					} else {
						Item m_label= labelForRows.getItem((iTemp));
						String sRef="";
						if(m_row.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)
								|| m_row.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
							sRef=((MegaObjectProperty)newValue).getObject();
						} else {
							sRef=((Text)newValue).getText();
						}

						// A deeper level already carried by the previous row with the same span is
						// marked "skip_". The last level is never marked this way.
						if(iTemp>=1 && index2<rows.size()-1) {
							Item old= labelForRows.getItem((iTemp-1));
							if(!old.getItemRenderer().getParameter("headerrow"+index2).contains(sRef+"#_#"+n_iNumberSpan)) {
								m_label.getItemRenderer().addParameter("headerrow"+index2, sRef+"#_#"+n_iNumberSpan);
							} else {
								m_label.getItemRenderer().addParameter("headerrow"+index2, "skip_"+sRef+"#_#"+n_iNumberSpan);
							}
						} else {
							m_label.getItemRenderer().addParameter("headerrow"+index2, sRef+"#_#"+n_iNumberSpan);
						}

					}

				}
				index2++;
			}
		}



		index=0;
		_explo = columns.iterator();
		while(_explo.hasNext()) {

			ReportMatrixRowOrColumn m_column= (ReportMatrixRowOrColumn) _explo.next();
			if(m_column.getShowTitle()) {
				bColumnsExist=true;
				// Column titles are joined with " / " for titled levels and "#_#" for untitled
				// ones. For example, "X" and "Y" give "X / Y".
				if(index==1) titleRowForCurrentLabel=titleRowForCurrentLabel.concat(" / ");
				titleRowForCurrentLabel=titleRowForCurrentLabel.concat(m_column.getName());
			} else {
				if(index==1) titleRowForCurrentLabel=titleRowForCurrentLabel.concat("#_#");
				titleRowForCurrentLabel=titleRowForCurrentLabel.concat("");
			}
			index=1;
		}



		// The first column level carries the colspan. Text stays horizontal when there are several
		// column levels and is vertical when there is only one.
		for(int iTemp=0; iTemp<nCols;iTemp++) {


			int index2=0;

			_explo = columns.iterator();
			while(_explo.hasNext()) {

				ReportMatrixRowOrColumn m_column= (ReportMatrixRowOrColumn) _explo.next();
				int n_iNumberSpan = subItems2.get(iTemp).getKeyAndSpan(index2).m_iSpan;
				String m_strKey=subItems2.get(iTemp).getKeyAndSpan(index2).m_strKey;
				if(m_strKey!=null){
					Object newValue = m_column.getNewValueForKey(m_strKey);
					if(newValue!=null) {
						if(index2==0) {
							Item m_label= (Item)newValue;
							m_label.getItemRenderer().addParameter("colspan",""+n_iNumberSpan);
							if(columns.size()>1)
							{
								m_label.getItemRenderer().addParameter("verticaltext","false");
							}else{
								m_label.getItemRenderer().addParameter("verticaltext","true");
							}
							labelForColumns.addItem( m_label);
							valueForColumns.addItem( m_label);
						} else {
							Item m_label= labelForColumns.getItem((iTemp));
							String sRef="";
							if(m_column.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)
									|| m_column.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
								sRef=((MegaObjectProperty)newValue).getObject();
							} else {
								sRef=((Text)newValue).getText();
							}

							if(sRef!=null){
								m_label.getItemRenderer().addParameter("headercol"+index2, sRef+"#_#"+n_iNumberSpan);
							}
							m_label.getItemRenderer().addParameter("verticaltext"+index2, "true");
						}

					}
				}
				index2++;
			}

			// With several report cells, the cell name is added as one more header level with span
			// 1.
			if(m_nbCellInViewCol>1) {

				Item m_label= labelForColumns.getItem((iTemp));
				m_label.getItemRenderer().addParameter("headercol"+(index2), subItems2.get(iTemp).getReportCell().getCellName()+"#_#"+1);
				index2++;

			}
		}




		//We put each rows
		for(int i=0;i<nLabelsRows;i++) {
			for(int j=0;j<nCols;j++) {
				//We must put objectLabel
				labelsSet.addItem((Item)myInnerMatrix.get(i).get(j),(i+1)+","+(j+1));
				valuesSet.addItem((Item)myInnerMatrix2.get(i).get(j),(i+1)+","+(j+1));
			}
		}


		//An extra header column holds the cell names when there are several cells
		int rightShift=0;
		if(m_nbCellInViewCol>1) {
			rightShift=1;
		}


		//lets initialize the table parameters

		String borderRenderer ="0";
		int maxWidth=0;

		if(group!=null){
			maxWidth=group.getMaxWidthOfEachElement();
		}




		switch(m_strViewToDo){

			//Default behaviour if 'T' (Table)
			default:
			case "T":

				// When both axes are empty, a single message cell replaces the matrix. The message
				// includes the applied filter text when some was collected.
				if(nLabelsRows==0 && nCols==0) {

					//Ajout d'un text qui 'report is empty'
					labelForRows.setSize(1);

					labelForColumns.setSize(1);

					lineTableView.addRenderer("~WCgdfMQqBzc1[table]");

					lineTableView.addParameter("sortablecol","false");

					lineTableView.addParameter("tabledivid",StudioReportV2.getDivID(myView));

					lineTableView.addParameter("borderWidth",borderRenderer);


					String sMess="";
					if(txtToAdd.length()==0){

						sMess=AnalysisRenderingToolbox.getEmptyReportMessage(root,_Env,null,null);

					}else{

						//Message indiquant les filtres utilises
						sMess=AnalysisRenderingToolbox.getEmptyReportMessage(root,_Env,null,txtToAdd.toString());

					}

					Text m_label = new Text(sMess,false);
					m_label.isHtml(true);
					labelsSet.addItem((Item)m_label,"1,1");

				} else {

					//Init de la matrix
					lineTableView.addRenderer("~WCgdfMQqBzc1[table]");

					lineTableView.addParameter("tabledivid",StudioReportV2.getDivID(myView));

					lineTableView.addParameter("verticaltext","true");

					lineTableView.addParameter("sortablecol","false");

					lineTableView.addParameter("Icon before Text","No");

					// The header depth is the level count minus one. For example, 2 column levels
					// with several cells gives "2".
					lineTableView.addParameter("headercolnum",""+(columns.size()-1+rightShift));
					lineTableView.addParameter("headerrownum",""+(rows.size()-1));




					// Row titles are set only when at least one titled row level has a non-empty
					// name.
					if(bRowsExist==true && bRowNamesExist==true){
						lineTableView.addParameter("rowtitles",titleColForCurrentLabel);
					}

					if(bColumnsExist==true) {
						lineTableView.addParameter("columntitles",titleRowForCurrentLabel);
					}

					for(StudioReportV2Style.ReportStyleCondition m_Rule : myView.getReportStyleConditions()
							){
						m_Rule.setReportXML(reportAbsID);
						m_Rule.completeMatrixViewWithParameters(lineTableView,myView.getReportMatrixViewMegaObject(), null,null,null,null,myInnerMatrix,null,null,null,"T",m_strViewGraphicToDo);
					}

				}


				// With an active group, the view and its filter HTML (or null) are registered
				// together. The method then ends by returning null.
				if(group!=null && !group.getIsForRefresh()) {
					group.addViewForContainerSimple(lineTableView);

					if (originalRendering!=2 && originalRendering!=0) {
						group.addHTMLFilterForView(myFilterHTML);
					}else {
						group.addHTMLFilterForView(null);
					}

				} else {
					return lineTableView;
				}


				break;


			case "G" :{
				// In a presentation table, the chart is wrapped in a 1×1 table that carries the
				// div id.
				if(StudioReportV2.putInPresentationTable(outputType)) {

					//Default behaviour is Bar chart
					switch(m_strViewGraphicToDo){
						case "L":
							valueTableView.addRenderer("~vFgdPIQqBj51[linechart]");
							break;
						case "B":
						default:

							valueTableView.addRenderer("~)Cgd65QqBjF0[barchart]");
							//Check if BarChart has orientation
							String direction = valueTableView.getParameterForRenderer("direction","~)Cgd65QqBjF0[barchart]");
							boolean isVert=false;
							if(direction!=null && direction.length()>0){
								if(direction.equals("vertical")){
									isVert=true;
								}
							}
							if(!isVert){
								valueTableView.addParameter("direction","horizontal");
							}
							break;
						case "R":
							valueTableView.addRenderer("~xDgdAMQqBfU1[radarchart]");
							break;
						case "A":
							valueTableView.addRenderer("~9Cgd5)PqBX40[areachart]");
							break;
					}

					if(maxWidth!=0){
						valueTableView.addParameter("width",""+maxWidth);
					}

					StudioReportV2.setPadding(group, valueTableView, true, true);

					valueTableView.addParameter("3Ddepth", "00");

					for(StudioReportV2Style.ReportStyleCondition m_Rule :myView.getReportStyleConditions()
							){
						m_Rule.setReportXML(reportAbsID);
						m_Rule.completeMatrixViewWithParameters(valueTableView, myView.getReportMatrixViewMegaObject(), null,null,null,null,myInnerMatrix,null,null,null,"G",m_strViewGraphicToDo);
					}


					Dataset controlerSet = new Dataset("");
					Dimension dimCols = new Dimension("");
					dimCols.setSize(1);
					controlerSet.addDimension(dimCols);
					Dimension dimRows = new Dimension("");
					dimRows.setSize(1);
					controlerSet.addDimension(dimRows);

					View superviewTable = new View(content.addDataset(controlerSet));
					superviewTable.setEditable(false);
					superviewTable.addRenderer("~WCgdfMQqBzc1[table]");
					superviewTable.addParameter("borderWidth",borderRenderer);
					//We add to the simple a own ID
					superviewTable.addParameter("tabledivid",StudioReportV2.getDivID(myView));
					if(viewID.equals("")){
						superviewTable.addParameter("tabledivstyle", "");
					}
					controlerSet.addItem(valueTableView, "1,1");


					if(group!=null && !group.getIsForRefresh()) {
						group.addViewForContainerSimple(superviewTable);
						if (originalRendering!=2 && originalRendering!=0) {
							group.addHTMLFilterForView(myFilterHTML);
						}else {
							group.addHTMLFilterForView(null);
						}

					} else {
						return superviewTable;
					}


				} else {

					if(group!=null && !group.getIsForRefresh()) {
						group.addViewForContainerSimple(valueTableView);
						group.addHTMLFilterForView(null);
					} else {
						return valueTableView;
					}

				}


				break;
			}

			// "TG" builds a tab view with the matrix under the first header and the chart under
			// the second.
			case "TG" : {

				if(StudioReportV2.putInPresentationTable(outputType)) {

					Dataset controlerSet = new Dataset("");
					Dimension dimCols = new Dimension("");
					dimCols.setSize(2);
					controlerSet.addDimension(dimCols);

					//We Check if we have to display single call
					if(nLabelsRows==0 && nCols==0) {
						//Ajout d'un text qui 'report is empty'
						labelForRows.setSize(1);
						labelForColumns.setSize(1);

						lineTableView.addRenderer("~WCgdfMQqBzc1[table]");
						lineTableView.addParameter("sortablecol","false");
						lineTableView.addParameter("tabledivid",StudioReportV2.getDivID(myView));

						lineTableView.addParameter("borderWidth",borderRenderer);

						String sMess="";
						if(txtToAdd.length()==0){

							sMess=AnalysisRenderingToolbox.getEmptyReportMessage(root,_Env,null,null);

						}else{

							//Message indiquant les filtres utilises
							sMess=AnalysisRenderingToolbox.getEmptyReportMessage(root,_Env,null,txtToAdd.toString());

						}

						Text m_label = new Text(sMess,false);
						m_label.isHtml(true);
						labelsSet.addItem((Item)m_label,"1,1");

						// For an empty report, the switch ends here and no view is registered or
						// returned, so the method returns null.
						break;

					} else {

						lineTableView.addRenderer("~WCgdfMQqBzc1[table]");

						lineTableView.addParameter("sortablecol","false");

						lineTableView.addParameter("tabledivid",StudioReportV2.getDivID(myView));

						lineTableView.addParameter("verticaltext","true");

						lineTableView.addParameter("Icon before Text","No");

						lineTableView.addParameter("headercolnum",""+(columns.size()-1+rightShift));
						lineTableView.addParameter("headerrownum",""+(rows.size()-1));

						if(bRowsExist==true){
							lineTableView.addParameter("rowtitles",titleColForCurrentLabel);
						}
						if(bColumnsExist==true) {
							lineTableView.addParameter("columntitles",titleRowForCurrentLabel);
						}

						dimCols.addItem(new Text("~gq22N71w6rj0[Matrix]",true));
						controlerSet.addItem(lineTableView, "1");

					}

					Text textToPut =null;
					switch(m_strViewGraphicToDo){
						case "L":
							valueTableView.addRenderer("~vFgdPIQqBj51[linechart]");
							textToPut = new Text("~ri4btTP0QHU2[Line Chart]",true);
							break;
						case "B":
						default:
							valueTableView.addRenderer("~)Cgd65QqBjF0[barchart]");
							//Check if BarChart has orientation
							String direction = valueTableView.getParameterForRenderer("direction","~)Cgd65QqBjF0[barchart]");
							boolean isVert=false;
							if(direction!=null && direction.length()>0){
								if(direction.equals("vertical")){
									isVert=true;
								}
							}
							if(!isVert){
								valueTableView.addParameter("direction","horizontal");
							}
							textToPut = new Text("~5i4bmTP0QjR2[Bar Chart]",true);
							break;
						case "R":
							valueTableView.addRenderer("~xDgdAMQqBfU1[radarchart]");
							textToPut = new Text("~9l4bIUP0Qnb2[Radar Chart]",true);
							break;
						case "A":
							valueTableView.addRenderer("~9Cgd5)PqBX40[areachart]");
							textToPut = new Text("~hj4b4UP0QnW2[Area Chart]",true);
							break;
						case "G":
						case "S":
							valueTableView.addRenderer("~ZNVQgkMEIvx9[gauge]");
							textToPut = new Text("~Pk4bAUP0QHZ2[Gauge Chart]",true);
							break;
					}

					if(maxWidth!=0){
						valueTableView.addParameter("width",""+maxWidth);
					}

					StudioReportV2.setPadding(group, valueTableView, true, true);

					valueTableView.addParameter("3Ddepth", "00");

					dimCols.addItem(textToPut);
					controlerSet.addItem(valueTableView, "2");

					for(StudioReportV2Style.ReportStyleCondition m_Rule :myView.getReportStyleConditions()
							){
						m_Rule.setReportXML(reportAbsID);
						m_Rule.completeMatrixViewWithParameters(lineTableView,myView.getReportMatrixViewMegaObject(), null,null,null,null,myInnerMatrix,null,null,null,"T",m_strViewGraphicToDo);
						m_Rule.completeMatrixViewWithParameters(valueTableView,myView.getReportMatrixViewMegaObject(), null,null,null,null,myInnerMatrix,null,null,null,"G",m_strViewGraphicToDo);
					}


					View superviewTable = new View(content.addDataset(controlerSet));

					superviewTable.addRenderer("~nheZk(ugFLNB[tab]");

					superviewTable.setEditable(false);

					Dataset controlerSet2 = new Dataset("");
					Dimension dimCols2 = new Dimension("");
					dimCols2.setSize(1);
					controlerSet2.addDimension(dimCols2);
					Dimension dimRows2 = new Dimension("");
					dimRows2.setSize(1);
					controlerSet2.addDimension(dimRows2);

					View superviewTable2 = new View(content.addDataset(controlerSet2));
					superviewTable2.setEditable(false);
					superviewTable2.addRenderer("~WCgdfMQqBzc1[table]");
					superviewTable2.addParameter("borderWidth",borderRenderer);
					//We add to the simple a own ID
					superviewTable2.addParameter("tabledivid",StudioReportV2.getDivID(myView));
					if(viewID.equals("")){
						superviewTable2.addParameter("tabledivstyle", "");
					}
					controlerSet2.addItem(superviewTable, "1,1");

					if(group!=null && !group.getIsForRefresh()) {
						group.addViewForContainerSimple(superviewTable2);
						if (originalRendering!=2 && originalRendering!=0) {
							group.addHTMLFilterForView(myFilterHTML);
						}else {
							group.addHTMLFilterForView(null);
						}
					} else {
						return superviewTable2;
					}
				} else {
					// Outside a presentation table, the chart and the table are registered
					// separately. Without a group, only the table is returned.
					switch(m_strViewGraphicToDo){
						case "L":
							valueTableView.addRenderer("~vFgdPIQqBj51[linechart]");
							break;
						case "B":
						default:
							valueTableView.addRenderer("~)Cgd65QqBjF0[barchart]");
							//Check if BarChart has orientation
							String direction = valueTableView.getParameterForRenderer("direction","~)Cgd65QqBjF0[barchart]");
							boolean isVert=false;
							if(direction!=null && direction.length()>0){
								if(direction.equals("vertical")){
									isVert=true;
								}
							}
							if(!isVert){
								valueTableView.addParameter("direction","horizontal");
							}
							break;
						case "R":
							valueTableView.addRenderer("~xDgdAMQqBfU1[radarchart]");
							break;
						case "A":
							valueTableView.addRenderer("~9Cgd5)PqBX40[areachart]");
							break;
					}

					if(maxWidth!=0){
						valueTableView.addParameter("width",""+maxWidth);
					}

					StudioReportV2.setPadding(group, valueTableView, true, true);

					valueTableView.addParameter("3Ddepth", "00");

					if(group!=null && !group.getIsForRefresh()) {
						group.addViewForContainerSimple(valueTableView);
						group.addHTMLFilterForView(null);
					}

					lineTableView.addRenderer("~WCgdfMQqBzc1[table]");

					if(group!=null && !group.getIsForRefresh()) {
						group.addViewForContainerSimple( lineTableView);
						group.addHTMLFilterForView(null);
					}

					if(group==null){
						return lineTableView;
					}
				}

				break;
			}
		}

		// Reached when the view was handed to the group rather than returned.
		return null;

	}
  /**
   * Data classes for the Studio report
   */

	
	/**
	 * Fills the row and column items with the objects and the key of each level of the matrix
	 */
	private static void computeValueForEachCell		(	MegaRoot 										jvobjMegaRoot,
														List<ReportCell> 								m_lCells,
														List<ReportMatrixRowOrColumn> 					lReportMatrixRow,
														List<ReportMatrixRowOrColumn> 					lReportMatrixColumn,
														List<RowAndColumnItem>							m_lRowCellsItems,
														List<RowAndColumnItem>							m_lColumnCellsItems,
														int												m_iNbRows,
														int												m_iNbColumns)
	{
		int iRepeat = 0;
		int iRowRepeat = 0;
		int iNbSortedKeys = 0;
		List<MegaObject> lMegaObject = null;
		int iRow = 0;	
		int iColumn = 0;
		
		ReportMatrixRowOrColumn 			jvobjReportMatrixRow 		= null;	
		ReportMatrixRowOrColumn 			jvobjReportMatrixColumn 	= null;	
		
		ErrorLogFormater 					jvobjErrMgt 	 			= new ErrorLogFormater ();
		
		jvobjErrMgt.openSession (jvobjMegaRoot);
		for (int iRowLevel = 0 ; iRowLevel < lReportMatrixRow.size () ; iRowLevel ++)
		{
			jvobjReportMatrixRow = lReportMatrixRow.get (iRowLevel);
			iNbSortedKeys = jvobjReportMatrixRow.getSortedKey ().size ();
			
			// each key of this level is repeated once for every combination of the lower levels
			iRowRepeat = 1;
			if (lReportMatrixRow.size () > 1 && iRowLevel < lReportMatrixRow.size () -1)
			{
				for (int iRepeatRow = iRowLevel+1 ; iRepeatRow < lReportMatrixRow.size () ; iRepeatRow ++)
				{
					// iRowRepeat is the product of the key counts of all lower levels. With levels
					// of 2 and 3 keys, each level 0 key repeats 3 times and each level 1 key once,
					// so rows read (A,x)(A,y)(A,z)(B,x)(B,y)(B,z).
					iRowRepeat = iRowRepeat * lReportMatrixRow.get (iRepeatRow).getSortedKey ().size ();
				}
			}
		
			// The key pattern is replayed until all rows are filled. m_iNbRows is expected to be a
			// multiple of the key count times iRowRepeat, because the inner loops do not check the
			// bound.
			for (  iRow = 0 ; iRow < m_iNbRows ; )
			{
				for (int i = 0; i < iNbSortedKeys; i++)
				{
					String strKey = jvobjReportMatrixRow.getSortedKey ().get (i);
					lMegaObject = jvobjReportMatrixRow.getRowOrColObject ().get (strKey);
					
					for (int iR = 0 ; iR < iRowRepeat; iR ++ )
					{
						// The list is copied because findCommonObjects later calls retainAll on an
						// item's first list. Sharing the level's own list would shrink it for
						// every other row that uses the same key.
						m_lRowCellsItems.get (iRow).updateItem (new ArrayList<MegaObject> (lMegaObject));
						// Keys are added level by level, so index n of each item's key list is
						// level n, and getSpans relies on that. The span of 1 is replaced in
						// getSpans.
						m_lRowCellsItems.get (iRow).addKeyAndSpan (strKey,1);						
						iRow ++;
					}
				}
			}
		}
		
		
		for (int iColumnLevel = 0 ; iColumnLevel < lReportMatrixColumn.size () ; iColumnLevel ++)
		{
			jvobjReportMatrixColumn = lReportMatrixColumn.get (iColumnLevel);
			iNbSortedKeys = jvobjReportMatrixColumn.getSortedKey ().size ();
			
			iRowRepeat = 1;
			if (lReportMatrixColumn.size () > 1 && iColumnLevel < lReportMatrixColumn.size () -1)
			{
				for (int iRepeatRow = iColumnLevel+1 ; iRepeatRow < lReportMatrixColumn.size () ; iRepeatRow ++)
				{
					iRowRepeat = iRowRepeat * lReportMatrixColumn.get (iRepeatRow).getSortedKey ().size ();
				}
			}
					
			for (  iColumn = 0 ; iColumn < m_iNbColumns ; )
			{
				for (int i = 0; i < iNbSortedKeys; i++)
				{
					String strKey = jvobjReportMatrixColumn.getSortedKey ().get (i);
					lMegaObject = jvobjReportMatrixColumn.getRowOrColObject ().get (strKey);
					
					for (int iR = 0 ; iR < iRowRepeat; iR ++ )
					{
						// Report cells vary fastest: each key combination gets one column per
						// cell, so m_iNbColumns is expected to be the key product times
						// m_lCells.size(). One level with keys a,b and two cells gives
						// (a,c1)(a,c2)(b,c1)(b,c2).
						for (ReportCell jvobjCell : m_lCells)
						{
							m_lColumnCellsItems.get (iColumn).updateItem (new ArrayList<MegaObject> (lMegaObject));
							
							m_lColumnCellsItems.get (iColumn).setReportCell(jvobjCell);
							m_lColumnCellsItems.get (iColumn).addKeyAndSpan (strKey,1);
							iColumn ++; 
						}
					}
				}
			}
		}
		
		 jvobjErrMgt.closeSession ();
		 
	}
	
	
	
	/**
	 * Computes the span of each key: consecutive items sharing the same key and the same parent key are merged
	 */
	private static void getSpans 					(	List<RowAndColumnItem>							m_lRowCellsItems,
														List<RowAndColumnItem>							m_lColumnCellsItems, 
														int 											m_iNbRows,
														int 											m_iNbColumns,
														int 											iRowLevels, 
														int 											iColumnLevels)
	{		
		int iCompSpan = 1;
		String m_strNextCellValue = null;
		String m_strPreviousCellKey = null;
		String m_strNextCellKey = null;
		
		String m_strCurrentCellKey = null;
		
		Map<String,Integer>  mapSpans = null;
		
		for (int iCol = 0 ; iCol < iRowLevels ; iCol ++)
		{
			mapSpans = new HashMap<String, Integer> ();
			iCompSpan = 1;
			for (int iRow = 0 ; iRow < m_iNbRows ; iRow ++)
			{
				
				m_strNextCellValue = "";
				m_strPreviousCellKey = "";
				 
				m_strCurrentCellKey = m_lRowCellsItems.get (iRow).getKeyAndSpan (iCol).m_strKey;
				if (iCol > 0)
				{
					m_strPreviousCellKey = m_lRowCellsItems.get (iRow).getKeyAndSpan (iCol-1).m_strKey;
				}
				
				// This sentinel makes the last row always close its run.
				m_strNextCellKey =  "novalue";
				if (iRow < m_iNbRows -1)
				{
					m_strNextCellKey = m_lRowCellsItems.get (iRow+1).getKeyAndSpan (iCol).m_strKey;
					
					if (iCol > 0)
					{
						m_strNextCellValue = m_lRowCellsItems.get (iRow+1).getKeyAndSpan (iCol-1).m_strKey;
					}
				}
					
				// A row joins the current run only if the next row has the same key at this level
				// and the same key at the level just above. Higher ancestors are not compared.
				if (m_strCurrentCellKey.equals(m_strNextCellKey) && m_strPreviousCellKey.equals(m_strNextCellValue))
				{
					iCompSpan = iCompSpan + 1;
				}
				else
				{
					for (int i = 0 ; i < iCompSpan ; i ++)
					{
						int iFirst = iRow - iCompSpan + 1;
						// Every row of the finished run is recorded under "index_key" with the run
						// length. For example, keys A,A,B give 0_A=2, 1_A=2 and 2_B=1.
						mapSpans.put ((iFirst+i)+"_"+m_strCurrentCellKey, iCompSpan);
					}
					
					m_lRowCellsItems.get (iRow).getKeyAndSpan (iCol).m_iSpan = iCompSpan;
					
					iCompSpan = 1;
				
				}
			}
			
			for (int iRow = 0 ; iRow < m_iNbRows ; iRow ++)
			{
				// This second pass gives every row of a run the run length, not just the last row
				// set above.
				m_lRowCellsItems.get (iRow).getKeyAndSpan (iCol).m_iSpan =  mapSpans.get (iRow+"_"+m_lRowCellsItems.get (iRow).getKeyAndSpan (iCol).m_strKey);
			}
		}
		
		
		for (int iRow = 0 ; iRow < iColumnLevels ; iRow ++)
		{
			mapSpans = new HashMap<String, Integer> ();
			iCompSpan = 1;
			for (int iCol = 0 ; iCol < m_iNbColumns ; iCol ++)
			{
				
				m_strNextCellValue = "";
				m_strPreviousCellKey = "";
				 
				m_strCurrentCellKey = m_lColumnCellsItems.get (iCol).getKeyAndSpan (iRow).m_strKey;
				if (iRow > 0)
				{
					m_strPreviousCellKey = m_lColumnCellsItems.get (iCol).getKeyAndSpan (iRow-1).m_strKey;
				}
				
				m_strNextCellKey =  "novalue";
				if (iCol < m_iNbColumns -1)
				{
					m_strNextCellKey = m_lColumnCellsItems.get (iCol+1).getKeyAndSpan (iRow).m_strKey;
					
					if (iRow > 0)
					{
						m_strNextCellValue = m_lColumnCellsItems.get (iCol+1).getKeyAndSpan (iRow-1).m_strKey;
					}
				}
					
				if (m_strCurrentCellKey.equals(m_strNextCellKey) && m_strPreviousCellKey.equals(m_strNextCellValue))
				{
					iCompSpan = iCompSpan + 1;
				}
				else
				{
					
					for (int i = 0 ; i < iCompSpan ; i ++)
					{
						int iFirst = iCol - iCompSpan + 1;
						mapSpans.put ((iFirst+i)+"_"+m_strCurrentCellKey, iCompSpan);
					}
					
					m_lColumnCellsItems.get (iCol).getKeyAndSpan (iRow).m_iSpan = iCompSpan;
					
					iCompSpan = 1;
				
				}
			}
			
			for (int iCol = 0 ; iCol < m_iNbColumns ; iCol ++)
			{
				m_lColumnCellsItems.get (iCol).getKeyAndSpan (iRow).m_iSpan =  mapSpans.get (iCol+"_"+m_lColumnCellsItems.get (iCol).getKeyAndSpan (iRow).m_strKey);
			}
			
		}
	}
	
	
	private static void getCommonObjects 			(	List<RowAndColumnItem>							m_lRowCellsItems,
														List<RowAndColumnItem>							m_lColumnCellsItems, 
														int 											m_iNbRows,
														int 											m_iNbColumns)
	{
		// This must run after computeValueForEachCell has filled every item's object lists.
		for (int iRow = 0 ; iRow < m_iNbRows ; iRow ++)
		{
			m_lRowCellsItems.get (iRow).findCommonObjects ();
		}
		
		for (int iColumn = 0 ; iColumn < m_iNbColumns ; iColumn ++)
		{
			m_lColumnCellsItems.get (iColumn).findCommonObjects ();
		}
	}
	
	
	public static class KeyAndSpan
	{
		public String	m_strKey = null;
		public int		m_iSpan  = 0;
		
		public KeyAndSpan (String strKey, int iSpan)
		{
			m_strKey = strKey;
			m_iSpan  = iSpan ; 
		}
	}
	
	/** A table row or column: the objects and the key of each level */
	public static class RowAndColumnItem
	{
		private List<List<MegaObject>> 				m_lAbstractObjets 		   		= new ArrayList<List<MegaObject>> ();
		private List<MegaObject> 					m_lCommonAbstractObjets 	  	= new ArrayList<MegaObject> ();
		private ReportCell 							m_jvobjMatrixCell 				= null;
		private List<KeyAndSpan>					m_lKeyAndSpan					= new ArrayList<KeyAndSpan> ();

		
		public void addKeyAndSpan (String strKey, int iSpan)
		{
			m_lKeyAndSpan.add (new KeyAndSpan (strKey, iSpan));
		}
		
		public KeyAndSpan getKeyAndSpan (int iIndex)
		{
			return m_lKeyAndSpan.get (iIndex);
		}
		
		public List<MegaObject> getCommonAbstractObjets() {
			return m_lCommonAbstractObjets;
		}
		
		public ReportCell getReportCell ()
		{
			return m_jvobjMatrixCell;
		}
		
		public void updateItem (List<MegaObject> lObjects)
		{
	 		if (lObjects != null) 
	 		{
	 			m_lAbstractObjets.add (lObjects);
	 		}
		}
		
		public ReportCell setReportCell (ReportCell jvobjMatrixCell)
		{
			m_jvobjMatrixCell = jvobjMatrixCell;
			return m_jvobjMatrixCell;
		}

		/** Keeps in the first list only the objects found in every list */
		public void findCommonObjects() {
			int iMapSize = m_lAbstractObjets.size ();

			if (iMapSize > 1) {
				for (int i = 1; i < iMapSize; i++) {
					// retainAll changes the first list in place, and that same list becomes the
					// common list. With no lists, the common list stays empty.
					m_lAbstractObjets.get(0).retainAll(m_lAbstractObjets.get(i));
				}
			}

			if (iMapSize > 0) {
				m_lCommonAbstractObjets = m_lAbstractObjets.get (0);
			}
		}
	}
	
	private static Double computeValueForArray (Double [] valuesArray, String strAgregatName)
	{
		double valueTot = 0.0d;
		int Size = valuesArray.length;
		
		if (Size != 0)
		{
			switch (strAgregatName)
			{
				// Unknown aggregate names fall back to the sum, and an empty array gives 0. A null
				// name or a null element throws NullPointerException on the switch or on unboxing.
				case "S":
				default:
					for (int i = 0; i < Size; i++)
					{
						valueTot += valuesArray[i];
					}
					break;
				case "A":
					for (int i = 0; i < Size; i++)
					{
						valueTot += valuesArray[i];
					}
					valueTot = valueTot / Size;
					break;
				case "Min":
					// Sorting reorders the caller's array.
					Arrays.sort (valuesArray);
					valueTot = valuesArray[0];
					break;
				case "Max":
					Arrays.sort (valuesArray);
					valueTot = valuesArray[Size - 1];
					break;
				case "C":
					valueTot = Size;
					break;
				case "Med":
					Arrays.sort (valuesArray);
					if((Size % 2) == 0 )
					{
						// An even size averages the two middle values: {1,2,3,4} gives (3+2)/2 =
						// 2.5.
						valueTot = (valuesArray[Size / 2] + valuesArray[(Size / 2)-1]) / 2;
					}
					else
					valueTot = valuesArray[Size / 2];
			}
		}
		
		return valueTot;
	}
	
	private static Double computeValueForList	(	List<Double> 										m_listValues, 
													String 												strAgregatName)
	{
		Double valueTot = 0.0d;
		int Size = m_listValues.size();
		
		if (Size != 0)
		{
			switch (strAgregatName)
			{
			// The same rules apply as in computeValueForArray: unknown names sum, and an empty
			// list gives 0.
			case "S":
			default:
				for (int i = 0; i < Size; i++)
				{
					valueTot += m_listValues.get(i);
				}
				break;
			case "A":
				for (int i = 0; i < Size; i++)
				{
					valueTot += m_listValues.get(i);
				}
				valueTot = valueTot / Size;
				break;
			case "Min":
				// This sorts the caller's list in place, so the list must be modifiable.
				Collections.sort(m_listValues);
				valueTot = m_listValues.get(0);
				break;
			case "Max":
				Collections.sort(m_listValues);
				valueTot = m_listValues.get(Size - 1);
				break;
			case "C":
				valueTot = (double) Size;
				break;
			case "Med":
				Collections.sort(m_listValues);
				if((Size % 2) == 0 )
				{
					valueTot = (m_listValues.get(Size / 2) + m_listValues.get((Size / 2)-1)) / 2;
				}
				else
					valueTot = m_listValues.get(Size / 2);
			}
		}
		
		return valueTot;
	}
  /**
   * This class only groups the nested report matrix types.
   */


  /**
  * The {@code ReportMatrixRowOrColumn} class is used to represent a row or a column in attributs matrix reports .
  *
  */ 
  public static class ReportMatrixRowOrColumn {
    /**
    * ID of the current ReportMatrixRowOrColumn that can be either ID of the row or the 
    * column.
    */
    private String m_strRowOrColumnId = "";
    /**
    * Name of the current ReportMatrixRowOrColumn element.
    */
    private String m_strName = "";
    /**
    * Sort order of the current ReportMatrixRowOrColumn elements.
    */
    private String m_strSort;
    /**
    * Report Data Source Element object of the current ReportMatrixRowOrColumn elements.
    */
    private MegaObject m_mgobjReportDataSourceElement;
    /**
    * Map of objects for each row or column of the current ReportMatrixRowsOrColumns element.
    */
    private Map<String, ArrayList<MegaObject>> m_mAbstractObjects = new HashMap<String, ArrayList<MegaObject>>();
    /**
    * Map of internal values for each row or column of the current ReportMatrixRowsOrColumns element.
    */
    private Map<String, String> m_mInternalValues = new HashMap<String, String>();
    /**
    * Map of values for each key of the current ReportMatrixRowOrColumns element.
    */
    private Map<String, Object> m_lAllValuesForStyle = new HashMap<String, Object>();
    /**
    * List of sorted keys for the current ReportMatrixRowsOrColumns element.
    */
    private List<String> m_lSortedKeys = null;
    /**
    * Boolean defining if all values must be displayed for the current ReportMatrixRowsOrColumns element.
    */
    private boolean m_bShowAllValues;
    /**
    * Boolean defining if the title must be displayed for the current ReportMatrixRowsOrColumns element.
    */
    private boolean m_bShowTitle = true;
    /**
    * Object edition mode, defaulted to "M".
    */
    private String m_strObjectEditionMode = "M";
    /**
    * List of styles on rule element for the current ReportMatrixRowOrColumn element.
    */
    private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>();
    /**
    * Type of Item of the current ReportMatrixRowOrColumn element.
    */
    private StudioReportV2.TypeOfItem m_tTypeOfItem;
    
    /**
     * These two lists are read as parallel lists: the ref at index i names the value at index i.
     */
    private List<Object> m_lObjects = null;
    private List<Object> m_lRefs = null;
   
    /**
    * Constructor that takes a report matrix for rows or columns as an argument.
    *
    * @param mgobjReportRowOrColumn the report matrix for rows or columns
    * @param tTypeOfCondition the type of condition used for the styles on condition
    * @throws Exception if the Report Matrix Row or Column has no Report DataSource Element
    */ 
    public ReportMatrixRowOrColumn(MegaObject mgobjReportRowOrColumn, StudioReportV2.TypeOfCondition tTypeOfCondition) throws Exception {
      this.m_strRowOrColumnId = mgobjReportRowOrColumn.getProp("~H20000000550[_HexaIdAbs]");
      this.m_strName = mgobjReportRowOrColumn.getProp("~hXFYOdOKsC00[_GUIName]");
      this.m_strSort = mgobjReportRowOrColumn.getProp("~vUB92Xf5MvWY[Report Column Sort]");
      try {
        // The element is taken at index 1 of the collection and replaced by its type. Any failure
        // of this lookup is reported to the error manager and then rethrown as a plain Exception,
        // so the constructor never returns without a data source element.
        this.m_mgobjReportDataSourceElement = mgobjReportRowOrColumn.getCollection("~WJR8HPpEMfRE[Report Data Source Element]", new Object[0]).get(1).getType(null);
      } catch (Exception e) {
        MegaException throwexc = new MegaException("Report Matrix Row or Column '"+mgobjReportRowOrColumn.megaField()+"' has no Report DataSource Element.", MegaException.Mode.APPLICATIF);
        // The stack trace is copied so the reported exception points at the original failure
        // rather than at this handler.
        throwexc.setStackTrace(e.getStackTrace());
        MegaErrorManager.getErrorManager(mgobjReportRowOrColumn.getRoot()).exceptionReport(throwexc);
        throw new Exception("Report Matrix Row or Column '"+mgobjReportRowOrColumn.megaField()+"' has no Report DataSource Element.");
      }
      // Only the exact string "1" turns on show-all-values, and any other property value means
      // false.
      this.m_bShowAllValues = mgobjReportRowOrColumn.getProp("~lmXLG(NPM1)0[Report show all values]").equals("1");
      // This replaces the "M" default with the stored edition mode. The XML constructors keep "M".
      this.m_strObjectEditionMode = mgobjReportRowOrColumn.getProp("~AUWkOMmpMPQO[]");
      this.m_tTypeOfItem = StudioReportV2Data.getDataSetItemType(this.m_mgobjReportDataSourceElement);
      // Style conditions are created in Order and then Short Name order, so the list keeps that
      // order. The XML constructors leave the list empty.
      for (MegaObject mgobjUseStyleOnCondition : mgobjReportRowOrColumn.getCollection("~PCIhkqhWMnYM[Use Style on Condition]",
                                                                                      new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"})) {
        StudioReportV2Style.ReportStyleCondition reportStyleCondition = new StudioReportV2Style.ReportStyleCondition(mgobjUseStyleOnCondition, mgobjReportRowOrColumn, tTypeOfCondition);
        this.m_lReportStyleConditions.add(reportStyleCondition);
      }
    }

    /**
    * Constructor that takes the contents of a ReportMatrixColumnsXML object as an argument.
    *
    * @param reportMatrixColumn the report matrix column XML file
    */
    public ReportMatrixRowOrColumn(StudioReportV2XML.ReportMatrixColumnsXML reportMatrixColumn) {
      this.m_strRowOrColumnId = reportMatrixColumn.m_strMatrixColumnId;
      this.m_strName = reportMatrixColumn.m_strMatrixColumnName;
      this.m_strSort = reportMatrixColumn.m_strReportColumnSort;
      this.m_mgobjReportDataSourceElement = reportMatrixColumn.m_mgobjReportDataSetItem;
      this.m_bShowAllValues = reportMatrixColumn.m_strShowAllValues.equals("1");
      // Only the XML constructors read the show-title flag. The MegaObject constructor leaves it
      // true.
      this.m_bShowTitle = reportMatrixColumn.m_sShowTitle.equals("1");
      this.m_tTypeOfItem = StudioReportV2Data.getDataSetItemType(this.m_mgobjReportDataSourceElement);
    }
    
    /**
    * Constructor that takes the contents of a ReportMatrixRowsXML object as an argument.
    *
    * @param reportMatrixRow the report matrix row XML file
    */
    public ReportMatrixRowOrColumn(StudioReportV2XML.ReportMatrixRowsXML reportMatrixRow) {
      this.m_strRowOrColumnId = reportMatrixRow.m_strMatrixRowId;
      this.m_strName = reportMatrixRow.m_strMatrixRowName;
      this.m_strSort = reportMatrixRow.m_strReportColumnSort;
      this.m_mgobjReportDataSourceElement = reportMatrixRow.m_mgobjReportDataSetItem;
      this.m_bShowAllValues = reportMatrixRow.m_strShowAllValues.equals("1");
      this.m_bShowTitle = reportMatrixRow.m_sShowTitle.equals("1");
      this.m_tTypeOfItem = StudioReportV2Data.getDataSetItemType(this.m_mgobjReportDataSourceElement);
    }

    /**
    * Add a value to the current ReportMatrixRowsOrColumns element.
    *
    * @param strKey one row or column of the current ReportMatrixRowsOrColumns element
    * @param mgobj the value to add to the current ReportMatrixRowsOrColumns element
    */
    public void addRowOrColObject(String strKey, MegaObject mgobj) {
      // A null object maps the key to an empty list. If the key already exists, this put replaces
      // its list and drops the objects already added.
      if (mgobj == null) {
        this.m_mAbstractObjects.put(strKey, new ArrayList<MegaObject>());
      } else if (this.m_mAbstractObjects.containsKey(strKey) == false) {
        ArrayList<MegaObject> lObject = new ArrayList<MegaObject>();
        lObject.add(mgobj);
        this.m_mAbstractObjects.put(strKey, lObject);
      } else {
        this.m_mAbstractObjects.get(strKey).add(mgobj);
      }
    }

    /**
    * Add a value to the current ReportMatrixRowsOrColumns elements.
    *
    * @param strKey one row or column of the current ReportMatrixRowsOrColumns elements
    * @param strValue the value to add to the current ReportMatrixRowsOrColumns element
    */
    public void addInternalValue(String strKey, String strValue) {
      // The first value stored for a key wins, and later values for the same key are ignored.
      if (this.m_mInternalValues.containsKey(strKey) == false) {
        this.m_mInternalValues.put(strKey, strValue);
      }
    }

    /**
    * Getter for the objects of each key of the current ReportMatrixRowsOrColumns Element.
    *
    * @return the map of objects by key of the current ReportMatrixRowsOrColumns Element
    */
    public Map<String, ArrayList<MegaObject>> getRowOrColObject() {
      // This returns the live map, not a copy, so changes made by the caller alter this element's
      // keys.
      return this.m_mAbstractObjects;
    }

    /**
    * Getter for the list of ordered keys for the current ReportMatrixRowsOrColumns element.
    *
    * @return the list of ordered keys for the current ReportMatrixRowsOrColumns element
    */
    public List<String> getSortedKey() {
      // The sorted keys and the display items are built once and cached. Keys added through
      // addRowOrColObject after the first call are not included.
      if (this.m_lSortedKeys == null) {
        this.m_lSortedKeys = new ArrayList<String>(this.m_mAbstractObjects.keySet());
        // These item types are ordered by StringComparator, which is configured with the
        // repository root, the item type and the direction.
        if (this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.COLLECTION) || 
            this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.STRING) ||
            this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.VARCHAR) ||
            this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.PROPERTY) ||
            this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.OBJECT)) {
          // m_strSort must not be null, because a switch on a null String throws
          // NullPointerException.
          switch (this.m_strSort) {
            // Because default shares the block of "A", any unrecognised sort code sorts ascending.
            default:
            case "A": {
              StringComparator comp = new StringComparator();
              comp.setTypeOfItem(this.m_mgobjReportDataSourceElement.getRoot(), this.m_tTypeOfItem, StudioReportV2.TypeOfCompare.ASCENDING);              
              Collections.sort(this.m_lSortedKeys, comp);
              break;
            }
            case "D": {
              StringComparator comp = new StringComparator();
              comp.setTypeOfItem(this.m_mgobjReportDataSourceElement.getRoot(), this.m_tTypeOfItem, StudioReportV2.TypeOfCompare.DESCENDING);
              Collections.sort(this.m_lSortedKeys, comp);
            }
          }
        } else if (this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.ENUM) || this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
          // Enum values sort numerically only when every stored internal value parses as a double.
          // A single non-numeric value sends all keys through the string comparator instead. An
          // empty internal-value map counts as all-numeric.
          boolean areValuesDouble = true;
          for (Map.Entry<String, String> mapentry : this.m_mInternalValues.entrySet()) {
            if (StudioReportV2Data.isDoubleValue(mapentry.getValue()) == false) {
              areValuesDouble = false;
              break;
            }
          }
          if (areValuesDouble == false) {
            switch (this.m_strSort) {
              default:
              case "A": {
                StringComparator comp = new StringComparator();
                comp.setTypeOfItem(this.m_mgobjReportDataSourceElement.getRoot(), this.m_tTypeOfItem, StudioReportV2.TypeOfCompare.ASCENDING);
                Collections.sort(this.m_lSortedKeys, comp);                          
              }
              break;
            case "D": {
              StringComparator comp = new StringComparator();
              comp.setTypeOfItem(this.m_mgobjReportDataSourceElement.getRoot(), this.m_tTypeOfItem, StudioReportV2.TypeOfCompare.DESCENDING);
              Collections.sort(this.m_lSortedKeys, comp); 
            }
            }
          } else {
            // This is a bubble sort that repeats passes until one pass makes no swap. For internal
            // values 3, 1, 2 ascending, the first pass gives 1, 3, 2 and then 1, 2, 3, and the
            // second pass ends the loop. Equal values are never swapped, so they keep the key
            // set's iteration order.
            boolean finished_algorithm = false;
            int nNbOfKeys = this.m_lSortedKeys.size();
            while (finished_algorithm == false) {
              finished_algorithm = true;
              for (int nKeyIndex = 0; nKeyIndex < nNbOfKeys - 1; nKeyIndex++) {
                // In the numeric branch every key needs an internal value. For a key without one,
                // Double.valueOf receives null and throws NullPointerException.
                String strFirstKeyValue = this.m_mInternalValues.get(this.m_lSortedKeys.get(nKeyIndex));
                String strSecondKeyValue = this.m_mInternalValues.get(this.m_lSortedKeys.get(nKeyIndex + 1));
                boolean needToSwap = false;
                /*The sort order decides whether two keys need to be swaped or not*/
                Double firstKeyNb = Double.valueOf(strFirstKeyValue);
                Double secondKeyNb = Double.valueOf(strSecondKeyValue);
                // Only "D", "A" and "" are handled here. Any other sort code never swaps, so the
                // keys stay in key-set order, unlike the comparator path, which treats unknown
                // codes as ascending.
                switch (this.m_strSort) {
                  case "D": {
                    if (secondKeyNb > firstKeyNb) {
                      needToSwap = true;
                    }
                    break;
                  }
                  case "A":
                  case "": {
                    if (firstKeyNb > secondKeyNb) {
                      needToSwap = true;
                    }
                    break;
                  }
                }
                //if the element is unsorted
                if (needToSwap == true) {
                  //Swapping values
                  String strSwapKey = this.m_lSortedKeys.set(nKeyIndex, this.m_lSortedKeys.get(nKeyIndex + 1));
                  this.m_lSortedKeys.set(nKeyIndex + 1, strSwapKey);
                  //The algorithm is not finished
                  finished_algorithm = false;
                }
              }
            }
          }
        } else if (this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.DATE)) {
          // In SimpleDateFormat, HH is the 0 to 23 hour field of the host's internal dates.
          String patternString = "yyyy/MM/dd HH:mm:ss";
          SimpleDateFormat format = new SimpleDateFormat(patternString);
          Date firstDate;
          Date secondDate;
          boolean finished_algorithm = false;
          int nNbOfKeys = this.m_lSortedKeys.size();
          while (finished_algorithm == false) {
            finished_algorithm = true;
            for (int nKeyIndex = 0; nKeyIndex < nNbOfKeys - 1; nKeyIndex++) {
              String strFirstKeyValue = this.m_mInternalValues.get(this.m_lSortedKeys.get(nKeyIndex));
              String strSecondKeyValue = this.m_mInternalValues.get(this.m_lSortedKeys.get(nKeyIndex + 1));
              boolean needToSwap = false;
              // A value that fails to parse keeps the current time, so it sorts as "now". A null
              // value is not a ParseException: format.parse throws NullPointerException and
              // escapes this method.
              firstDate = new Date();
              try {
                firstDate = format.parse(strFirstKeyValue);
              } catch (ParseException ex) {
              }
              secondDate = new Date();
              try {
                secondDate = format.parse(strSecondKeyValue);
              } catch (ParseException ex) {
              }
              /*The sort order decides whether two dates need to be swaped or not*/
              switch (this.m_strSort) {
                case "D": {
                  if (secondDate.after(firstDate)) {
                    needToSwap = true;
                  }
                  break;
                }
                //By default, dates are sorted in ascending order
                case "A": 
                case "": {
                  if (firstDate.after(secondDate)) {
                    needToSwap = true;
                    break;
                  }
                }
              }
              //if the element is unsorted
              if (needToSwap == true) {
                //Swapping keys
                String strSwapKey = this.m_lSortedKeys.set(nKeyIndex, this.m_lSortedKeys.get(nKeyIndex + 1));
                this.m_lSortedKeys.set(nKeyIndex + 1, strSwapKey);
                //The algorithm is not finished
                finished_algorithm = false;
              }
            }
          }
        } else {
          // For other item types the keys themselves are compared, and only when both neighbours
          // parse as doubles. Non-numeric keys therefore act as fixed barriers. With ascending
          // order, "3", "x", "1", "2" becomes "3", "x", "1", "2", because only the "1", "2" run
          // can be reordered.
          boolean finished_algorithm = false;
          int nNbOfKeys = this.m_lSortedKeys.size();
          while (finished_algorithm == false) {
            finished_algorithm = true;
            for (int nKeyIndex = 0;  nKeyIndex < nNbOfKeys - 1; nKeyIndex++) {
              String strFirstKeyValue = this.m_lSortedKeys.get(nKeyIndex);
              String strSecondKeyValue = this.m_lSortedKeys.get(nKeyIndex + 1);
              boolean needToSwap = false;
              //We verify if both String can be cast as a Double
              if (StudioReportV2Data.isDoubleValue(strFirstKeyValue) == true && StudioReportV2Data.isDoubleValue(strSecondKeyValue) == true) {
                Double firstKeyNb = Double.valueOf(strFirstKeyValue);
                Double secondKeyNb = Double.valueOf(strSecondKeyValue);
                /*The sort order decides whether two keys need to be swaped or not*/
                switch (this.m_strSort) {
                  case "D": {
                    if (secondKeyNb > firstKeyNb) {
                      needToSwap = true;
                    }
                    break;
                  }
                  case "A": 
                  case "": {
                    if (firstKeyNb > secondKeyNb) {
                      needToSwap = true;
                    }
                    break;
                  }
                }
                if (needToSwap == true) {
                  //Swapping values
                  String strSwapKey = this.m_lSortedKeys.set(nKeyIndex, this.m_lSortedKeys.get(nKeyIndex + 1));
                  this.m_lSortedKeys.set(nKeyIndex + 1, strSwapKey);
                  finished_algorithm = false; //The algorithm is not finished
                }
              }
            }
          }
        }
        // For collection and object items each key is an identifier without its leading "~". The
        // "~" is added here to build an object edition property shown by short name. All other
        // types display the key as plain text.
        if (this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.COLLECTION) == true || 
            this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.OBJECT) == true) {
          for (String strKey : this.m_lSortedKeys) {
            MegaObjectProperty opObjProp = StudioReportV2Data.getObjectEditionProperty("~"+strKey, "~Z20000000D60[Short Name]", this.m_strObjectEditionMode);
            this.m_lAllValuesForStyle.put(strKey, opObjProp);
          }
        } else {
          for (String strKey : this.m_lSortedKeys) {
            Text t = new Text(strKey, false);
            this.m_lAllValuesForStyle.put(strKey, t);
          }
        }
      }
      return this.m_lSortedKeys;
    }

    /**
    * Getter for the Item of an index of the current ReportMatrixRowsOrColumns element.
    *
    * @param strKey one key of the current ReportMatrixRowsOrColumns element
    * @return the Item of the key in argument
    */
    public Item getValueForKey(String strKey) {
      // This returns null for an unknown key and for every key until getSortedKey has filled the
      // map.
      return (Item) this.m_lAllValuesForStyle.get(strKey);
    }
    
    public void setValues(List<Object> lObjects) {
      this.m_lObjects = lObjects;
    }
    
    public void setRefs(List<Object> lRefs) {
      this.m_lRefs = lRefs;
    }
    
    public List<Object> getValues() {
      return this.m_lObjects;
    }
    
    public List<Object> getRefs() {
      return this.m_lRefs;
    }
    
    /**
     * Percentile keys get a "%" suffix, so "12.5" shows as "12.5%". Currency keys must parse as a
     * double or Double.parseDouble throws NumberFormatException. Each call builds a new item and
     * stores nothing.
     */
    public Item createNewValueForKey(String strKey) {
      Item b = null;
      if (this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.COLLECTION) == true || 
          this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.OBJECT) == true) {
        b = StudioReportV2Data.getObjectEditionProperty("~"+strKey, "~Z20000000D60[Short Name]", this.m_strObjectEditionMode); 
      } else {
        boolean bIsCurrency = this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.CURRENCY) ||  this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY);
        if (this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.PERCENTILE) == true) {
          b = new Text(strKey+"%", false);
        } else if (bIsCurrency == true){
          MegaCurrencyToolkit megaCurrencyToolkit = new MegaCurrencyToolkit(this.m_mgobjReportDataSourceElement.getRoot().currentEnvironment().toolkit());
          b = new Text(megaCurrencyToolkit.format(Double.parseDouble(strKey)), false);
        } else {
          b = new Text(strKey, false);
        }
      }
      return b;
    }
    
    /**
     * This looks the key up in the refs list and takes the value at the same index, so refs and
     * values are treated as parallel lists. It returns null when no refs were set or when the key
     * is absent or past the end of the values list. If refs are set, values must be set too,
     * otherwise size() throws.
     */
    public Item getNewValueForKey(String strKey) {
      Item avi = null;
      if (this.m_lRefs != null) {
        int idx = this.m_lRefs.indexOf(strKey);
        int size = this.m_lObjects.size();
        if (idx > -1 && idx < size) {
          Item aviTMP = ((Item)this.m_lObjects.get(idx));
          if (this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.COLLECTION) == true || 
              this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.OBJECT) == true) {
            avi = StudioReportV2Data.getObjectEditionProperty("~"+strKey, "~Z20000000D60[Short Name]", this.m_strObjectEditionMode); 
          } else {
            boolean bIsCurrency = this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.CURRENCY) ||  this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY);
            if (this.m_tTypeOfItem.equals(StudioReportV2.TypeOfItem.PERCENTILE) == true) {
              avi = new Text(strKey+"%", false);
            } else if (bIsCurrency == true){
              MegaCurrencyToolkit megaCurrencyToolkit = new MegaCurrencyToolkit(this.m_mgobjReportDataSourceElement.getRoot().currentEnvironment().toolkit());
              avi = new Text(megaCurrencyToolkit.format(Double.parseDouble(strKey)), false);
            } else {
              avi = new Text(strKey, false);
            }
          }
          // The new item gets its renderer parameters from the positional value, while its text is
          // rebuilt from the key as in createNewValueForKey.
          avi.getItemRenderer().copyParameters(aviTMP.getItemRenderer());
        }
      }
      return avi;
    }

    /**
    * Getter for the ID of the current ReportMatrixRowsOrColumns element.
    *
    * @return the ID of the current ReportMatrixRowsOrColumns element
    */
    public String getID() {
      return this.m_strRowOrColumnId;
    }

    /**
    * Getter for the boolean defining if the title must be displayed for the current ReportMatrixRowsOrColumns element.
    *
    * @return the boolean defining if the title must be displayed for the current ReportMatrixRowsOrColumns element
    */
    public boolean getShowTitle() {
      return this.m_bShowTitle;
    }

    /**
    * Getter for the name of the current ReportMatrixRowsOrColumns element
    *
    * @return the name of the current ReportMatrixRowsOrColumns element
    */
    public String getName() {
      return this.m_strName;
    }

    /**
    * Getter for the sort order (Ascending or Descending) of the current ReportMatrixRowsOrColumns element
    *
    * @return the sort order of the current ReportMatrixRowsOrColumns element
    */
    public String getSort() {
      return this.m_strSort;
    }

    /**
    * Getter for the Report Data Source Element object of the current ReportMatrixRowsOrColumns element
    *
    * @return the Report Data Source Element object of the current ReportMatrixRowsOrColumns element
    */
    public MegaObject getReportDataSourceElement() {
      return this.m_mgobjReportDataSourceElement;
    }

    /**
    * Getter for the boolean used to know if all values must be displayed for the current ReportMatrixRowsOrColumns element
    *
    * @return the boolean used to know if all values must be displayed for the current ReportMatrixRowsOrColumns element
    */
    public boolean getShowAllValues() {
      return this.m_bShowAllValues;
    }

    /**
    * Getter for the Type of Item of the current ReportMatrixRowsOrColumns element
    *
    * @return the Type of Item of the current ReportMatrixRowsOrColumns element
    */
    public StudioReportV2.TypeOfItem getTypeOfItem() {
      return this.m_tTypeOfItem;
    }
    
    /**
    * Getter for the object edition mode of the current ReportMatrixRowsOrColumns element
    *
    * @return the object edition mode of the current ReportMatrixRowsOrColumns element
    */
    public String getObjectEditionMode() {
      return this.m_strObjectEditionMode;
    }

    /**
    * Getter for the list of styles of the current ReportMatrixRowsOrColumns element
    *
    * @return the list of styles of the current ReportMatrixRowsOrColumns element
    */
    public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditions() {
      return this.m_lReportStyleConditions;
    }
  }
  /** This class contains all the data read from the ReportV2 object.
   */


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
					MegaObject mgobjAssociationEnd = m_mgobjReportMatrixCellDataSetItemRef.getCollection("~fjlXcsArK9qA[Populating MetaAssociationEnd]").get(1); //$NON-NLS-1$
					if (mgobjAssociationEnd.exists()) {
						MegaObject mgobjAssociation = mgobjAssociationEnd.getCollection("~d00000008y10[MetaAssociation]").get(1);  //$NON-NLS-1$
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

	/*
	 * Reference data kept for one cell: the object reference read from the column's reference field,
	 * the reference it was reached from, and the association end used to reach it. All three start
	 * as empty strings, so readers test them with equals("") and never meet null.
	 */
	/*
	 * All three references start as empty strings rather than null.
	 */
	public static class PropertyRefData {
		/**
		 * These default to empty strings rather than null.
		 */
		public String m_strRef = "" ;  //$NON-NLS-1$
		public String m_strRefFromRef = "" ;  //$NON-NLS-1$
		public String m_strAssociationEnd = "" ;  //$NON-NLS-1$
    
    public PropertyRefData() {
      m_strRef = "";
      m_strRefFromRef = "";
      m_strAssociationEnd = "";
    }
	}
  /**
   * Builds the report-content views for a studio report table view. These are the data table (sorted
   * rows, merged group cells, subtotal and grand-total rows) and the pie, word-cloud, gauge, bar,
   * area, line or radar charts drawn from the same dataset values.
   */

  
  /**=====================================================================================================================
   * Class ItemInArray (Internal class of table view)   
   *=====================================================================================================================*/
  /*
   * One item placed in a row, with its two coordinates and its row span.
   */
  public static class ItemInArray {
    /**
     * One laid-out cell. m_iAbs is the 1-based row where the cell starts, counting total rows.
     * m_iOrd is the 1-based display index of its column, hidden columns included. m_iRowspan is
     * the number of rows it covers. No equals override exists, so two instances are equal only
     * when they are the same object. The grid relies on this to recognise one cell spanning
     * several rows.
     */
    public ItemInArray(int Abs, int Ord, int Rowspan, Item item) {
      m_iAbs = Abs;
      m_iOrd = Ord;
      m_iRowspan = Rowspan;
      m_item = item;
    }
  
    public int m_iAbs;
    public int m_iOrd;
    public int m_iRowspan;
    public Item m_item;
  }
  
  /**=====================================================================================================================
   * Build the table and/or chart views of a report table view.
   *=====================================================================================================================*/
  static final View buildReportTableView(MegaRoot root, ReportContent content,
      StudioReportV2.TypeOfContainerWithoutView[] containersWithoutView, StringBuffer filterBuffer,
      StudioReportV2.ReportContainerSimpleOrGroup group, String strViewKey, ReportTableView view, MegaObject dataSetObject,
      MegaObject reportObject, String strRefreshData, String strReportXml, MegaCOMObject renderer, String strReportType) throws Exception {
    // Returns the view to display, or null once the views have been handed to the group. Whenever
    // group is set and not for refresh, each case of the final switch registers its views on the
    // group and breaks out to the closing return null.
    int iUnusedIndex = 0;
    short generationMode = AnalysisRenderingToolbox.getGenerationMode(renderer);
    // The check and cross icons are resolved once, up front. Boolean cells with value "1" or "0"
    // use them through getBooleanItem in every layout branch.
    MegaObject checkPicture = root.getCollection("~VkKHULaDr400[MetaPicture]", new Object[0]).get("~XRNWz9ONHPzP[check]");
    MegaObject crossPicture = root.getCollection("~VkKHULaDr400[MetaPicture]", new Object[0]).get("~oPNWwDONHX6Q[cross]");
    String strCheckIconURL = AnalysisRenderingToolbox.getObjectIconURL(checkPicture, renderer);
    String strCrossIconURL = AnalysisRenderingToolbox.getObjectIconURL(crossPicture, renderer);
    // On refresh every group registration is skipped. The same guard appears before each call on
    // the group.
    if (group != null && !group.getIsForRefresh()) {
      group.addViewObjectForContainerSimple(view);
    }
    String strUnused = "";
    String strFilterId;
    // An empty strRefreshData means a first generation. The filter id is then the view key plus
    // "Y_Y", extended with the displayed container filters when a group owns the view. On refresh
    // the id is the second "##"-separated field, so strRefreshData must contain "##" or
    // split(...)[1] throws ArrayIndexOutOfBoundsException.
    if (strRefreshData.equals("")) {
      strFilterId = strViewKey + "Y_Y";
      if (group != null && !group.getIsForRefresh()) {
        strFilterId = strFilterId + group.getDisplayedContainerFilters(containersWithoutView, filterBuffer);
      }
    } else {
      strFilterId = strRefreshData.split("##")[1];
    }
    StudioReportV2Toolbox.DataSetComputer dataSetComputer = new StudioReportV2Toolbox.DataSetComputer(root, view, strFilterId,
        content, dataSetObject, reportObject, strReportXml, strRefreshData, renderer);
    List dataSetValues = new ArrayList<>();
    StringBuffer messageBuffer = new StringBuffer();
    // Fills dataSetValues with the rows to show and may leave text in messageBuffer. That text is
    // shown in place of the table when no row comes back.
    dataSetComputer.getDataSetValues(dataSetValues, true, messageBuffer);
    View filterView = null;
    // The filter view exists only when the generation mode is neither 0 nor 2. The same test later
    // decides whether it is passed to the group; otherwise null is passed.
    if (generationMode != 2 && generationMode != 0) {
      if (!StudioReportV2Toolbox.isExtJSDisplay(root)) {
        filterView = StudioReportV2Toolbox.getFilterHTML(root, renderer, content, dataSetComputer.getReportFilters(), strFilterId,
            group, dataSetValues);
      } else {
        filterView = StudioReportV2Toolbox.getExtJSHTML(root, renderer, view, content, !strRefreshData.equals(""),
            dataSetComputer.getReportFilters(), strFilterId, group, dataSetValues, null, null);
      }
    }
    // strContent selects the parts: a "T" builds the data table and a "G" builds charts. The final
    // switch lays out "G", "TG" or "T". strGraphic picks the chart kind.
    String strContent = view.getReportTableViewContent();
    String strGraphic = view.getReportTableViewGraphic();
    Dataset tableDataset = new Dataset("");
    View tableResultView = new View(content.addDataset(tableDataset));
    tableResultView.addParameter("tablewidth", "fit-content");
    // A line limit of 0 means no limit, so no parameter is set.
    if (view.getLineLimit() != 0) {
      tableResultView.addParameter("linelimit", "" + view.getLineLimit());
    }
    if (strContent.contains("T")) {
      List displayedColumns = view.getDisplayedColumns();
      Dimension rowDimension = new Dimension("");
      tableDataset.addDimension(rowDimension);
      Dimension columnDimension = new Dimension("");
      // The column dimension is sized on all displayed columns, hidden ones included. At the end,
      // only the headers of columns not marked "N" are added.
      columnDimension.setSize(displayedColumns.size());
      tableDataset.addDimension(columnDimension);
      // Sort the displayed columns by display order
      int iColumnsSorted = 0;
      int iColumnCount = displayedColumns.size();
      // Bubble sort on display order. A pair is swapped only when both orders are non-empty, so a
      // column with no order stays put and the others only move within runs of numbered
      // neighbours: "2", "", "1" stays in that order. A non-empty order that is not an integer
      // throws NumberFormatException. The list is reordered in place, and every column index below
      // refers to this order.
      while (iColumnsSorted == 0) {
        iColumnsSorted = 1;
        for (int iColumn = 0; iColumn < iColumnCount - 1; iColumn++) {
          String strDisplayOrder = ((TableColumn) displayedColumns.get(iColumn)).getColumnDisplayOrder();
          String strNextDisplayOrder = ((TableColumn) displayedColumns.get(iColumn + 1)).getColumnDisplayOrder();
          if (!strDisplayOrder.equals("") && !strNextDisplayOrder.equals("")
              && Integer.valueOf(strDisplayOrder).intValue() > Integer.valueOf(strNextDisplayOrder).intValue()) {
            displayedColumns.set(iColumn + 1, (TableColumn) displayedColumns.set(iColumn, displayedColumns.get(iColumn + 1)));
            iColumnsSorted = 0;
          }
        }
      }
      List headerItems = new ArrayList<>();
      int iHiddenCount = 0;
      for (int iColumn = 0; iColumn < iColumnCount; iColumn++) {
        Text header = new Text(((TableColumn) displayedColumns.get(iColumn)).getColumnName(), false);
        // Visibility "H" keeps the column, with a hiddencolumn flag on its header. "N" removes it
        // from the laid-out table and is counted in iHiddenCount.
        if (((TableColumn) displayedColumns.get(iColumn)).getVisibility().equals("H")) {
          header.getItemRenderer().addParameter("hiddencolumn", "yes");
        }
        if (((TableColumn) displayedColumns.get(iColumn)).getVisibility().equals("N")) {
          iHiddenCount++;
        }
        headerItems.add(header);
      }
      int iVisibleIndex = 0;
      List sortedColumns = new ArrayList<>();
      for (TableColumn column : (List<TableColumn>) displayedColumns) {
        // A sort of "N" or empty means the column takes no part in row sorting.
        if (!column.getColumnSort().equals("N") && !column.getColumnSort().equals("")) {
          sortedColumns.add(column);
        }
        // Only columns not marked "N" get a 1-based real display order and the count of such
        // columns. Example: five columns with the third marked "N" get orders 1, 2, -, 3, 4 and a
        // count of 4.
        if (!column.getVisibility().equals("N")) {
          column.setRealReportColumnDisplayOrder(iVisibleIndex + 1);
          column.setNumOfRealReportColumn(iColumnCount - iHiddenCount);
          iVisibleIndex++;
        }
      }
      // Sort the sorted columns by sort order
      int iSortSorted = 0;
      int iSortStep = 0;
      int iSortedColumnCount = sortedColumns.size();
      // Same barrier rule as the display-order sort: empty sort orders are never swapped, and
      // non-empty ones must parse as integers. Columns with equal order keep their display order.
      while (iSortSorted == 0) {
        iSortSorted = 1;
        for (int iColumn = 0; iColumn < iSortedColumnCount - 1; iColumn++) {
          String strSortOrder = ((TableColumn) sortedColumns.get(iColumn)).getColumnSortOrder();
          String strNextSortOrder = ((TableColumn) sortedColumns.get(iColumn + 1)).getColumnSortOrder();
          if (!strSortOrder.equals("") && !strNextSortOrder.equals("") && Integer.valueOf(strSortOrder)
              .intValue() > Integer.valueOf(strNextSortOrder).intValue()) {
            sortedColumns.set(iColumn + 1, (TableColumn) sortedColumns.set(iColumn, sortedColumns.get(iColumn + 1)));
            iSortSorted = 0;
          }
        }
      }
      // Kept to resolve enumerated attribute values for computed group cells. It is null when the
      // dataset is empty, and those cells then stay empty.
      MegaObject firstValue = dataSetValues.size() > 0 ? (MegaObject) dataSetValues.get(0) : null;
      ArrayList rows = new ArrayList<>();
      for (MegaObject valueObject : (List<MegaObject>) dataSetValues) {
        RowInTable row = new RowInTable();
        ArrayList rowValues = new ArrayList<>();
        HashMap internalValues = null;
        HashMap valueRefs = null;
        int iColumn = 0;
        for (TableColumn column : (List<TableColumn>) displayedColumns) {
          String strField = column.getDataSetItemField();
          // rowValues is indexed by display index, so getValues().get(i) matches
          // displayedColumns.get(i).
          String strValue = getValue(valueObject, strField, column.getTypeOfItem());
          rowValues.add(strValue);
          // Internal values, also keyed by display index, exist only for types that need a second
          // form. DATE keeps the raw date, enumerations keep "internal:color:picture", and
          // collections and objects keep the display text. Other columns leave no entry.
          if (column.getTypeOfItem().equals(StudioReportV2.TypeOfItem.DATE)) {
            if (internalValues == null) {
              internalValues = new HashMap<>();
            }
            // This raw text is what the date row sort parses with "yyyy/MM/dd HH:mm:ss".
            internalValues.put(iColumn, valueObject.getProp(strField));
          } else if (!column.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)
              && !column.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
            if (column.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM)
                || column.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
              if (internalValues == null) {
                internalValues = new HashMap<>();
              }
              MegaAttribute attribute = valueObject.getAttribute(strField);
              // The attribute value is found through the internal form of the property. When none
              // matches, this cell gets no internal value.
              MegaCOMObject attributeValue = attribute.getAttributeValue(valueObject.getProp(strField, "Internal"));
              attribute.release();
              if (attributeValue != null) {
                String strColor = (String) attributeValue.invokePropertyGet("Color", new Object[]{"Display"});
                String strPicture = (String) attributeValue.invokePropertyGet("Picture", new Object[0]);
                // Readers take split(":")[0] to recover the internal value, so any part after a
                // ':' inside the internal value itself is not kept there.
                internalValues.put(iColumn, valueObject.getProp(strField, "Internal") + ":" + strColor + ":" + strPicture);
                attributeValue.release();
              }
            }
          } else {
            if (internalValues == null) {
              internalValues = new HashMap<>();
            }
            // Text sorting of collection and object columns compares this display text rather than
            // the stored value.
            internalValues.put(iColumn, (String) valueObject.getProp(strField, "display"));
          }
          // Enumerations, strings, varchars and booleans are TEXT, and objects and collections are
          // MEGAOBJECT. Every other type is NUM only when this row's value parses as a double.
          StudioReportV2.TypeOfDisplay display = StudioReportV2.TypeOfDisplay.NUM;
          switch (column.getTypeOfItem()) {
            case COLLECTION:
              display = StudioReportV2.TypeOfDisplay.MEGAOBJECT;
              break;
            case OBJECT:
              display = StudioReportV2.TypeOfDisplay.MEGAOBJECT;
              break;
            case ENUM:
              display = StudioReportV2.TypeOfDisplay.TEXT;
              break;
            case COMPUTEDENUM:
              display = StudioReportV2.TypeOfDisplay.TEXT;
              break;
            case STRING:
              display = StudioReportV2.TypeOfDisplay.TEXT;
              break;
            case VARCHAR:
              display = StudioReportV2.TypeOfDisplay.TEXT;
              break;
            case BOOLEAN:
              display = StudioReportV2.TypeOfDisplay.TEXT;
              break;
            default:
              if (!isDoubleValue(strValue)) {
                display = StudioReportV2.TypeOfDisplay.TEXT;
              }
              break;
          }
          // The display type is set on every row. For types resolved in the default branch, the
          // column ends up NUM or TEXT according to the last row's value. With no row at all it is
          // not set here.
          column.setTypeOfDisplay(display);
          // A PropertyRefData is kept only when the column's dataset item has an existing
          // reference. Its m_strRef deduplicates numeric totals and is opened as an object
          // property by enumerated cells.
          if (column.getDataSetItemRef().exists()) {
            if (valueRefs == null) {
              valueRefs = new HashMap<>();
            }
            PropertyRefData refData = new PropertyRefData();
            refData.m_strRef = valueObject.getProp(column.getDataSetItemRefField());
            if (column.getDataSetItemRefFromRef() != null) {
              refData.m_strRefFromRef = valueObject.getProp(column.getDataSetItemRefFromRefField());
            }
            if (!column.getPopulatingMetaAssociationEnd().equals("")) {
              refData.m_strAssociationEnd = column.getPopulatingMetaAssociationEnd();
            }
            valueRefs.put(iColumn, refData);
          }
          iColumn++;
        }
        row.setType(StudioReportV2.TypeOfRow.VALUE);
        row.setValues(rowValues);
        row.setInternalValues(internalValues);
        row.setValueRefs(valueRefs);
        rows.add(row);
      }
      // Sort the rows column by column, only inside groups of rows equal on the previously sorted columns
      if (sortedColumns.size() > 0) {
        // Display indexes of the columns already sorted. Rows must be equal on these before they
        // may be reordered.
        List sortedIndexes = new ArrayList<>();
        for (int iSortColumn = 0; iSortColumn < iSortedColumnCount; iSortColumn++) {
          int iColumnIndex = displayedColumns.indexOf(sortedColumns.get(iSortColumn));
          String strSort = ((TableColumn) displayedColumns.get(iColumnIndex)).getColumnSort();
          int iRowsSorted = 0;
          int iUnusedRow = 0;
          int iRowCount = rows.size();
          List sameGroup = new ArrayList<>();
          // sameGroup.get(i) tells whether rows i and i+1 are equal on every previously sorted
          // column. It is computed once per sort column. Swaps only happen between rows equal on
          // those columns, so the flags stay valid through all passes. With no previous column
          // every flag is true.
          for (int iRow = 0; iRow < iRowCount - 1; iRow++) {
            boolean bSame = true;
            for (int iPrevious = 0; iPrevious < sortedIndexes.size() && bSame; iPrevious++) {
              int iPreviousColumn = (Integer) sortedIndexes.get(iPrevious);
              if (!(((RowInTable) rows.get(iRow)).getValues().get(iPreviousColumn))
                  .equals(((RowInTable) rows.get(iRow + 1)).getValues().get(iPreviousColumn))) {
                bSame = false;
              }
            }
            sameGroup.add(Boolean.valueOf(bSame));
          }
          // An extra false so the list holds one flag per row; the last row has no successor.
          sameGroup.add(Boolean.valueOf(false));
          // A failed parse keeps new Date(), the current time, so an unparsable date sorts as now.
          SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
          while (iRowsSorted == 0) {
            iRowsSorted = 1;
            // Adjacent swaps never exchange equal rows, so ties keep the order left by earlier
            // sort columns.
            for (int iRow = 0; iRow < iRowCount - 1; iRow++) {
              String strValue = ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
              String strNextValue = ((RowInTable) rows.get(iRow + 1)).getValues().get(iColumnIndex);
              boolean bNumeric = ((TableColumn) sortedColumns.get(iSortColumn)).getTypeOfDisplay()
                  .equals(StudioReportV2.TypeOfDisplay.NUM);
              int iSwap = 0;
              // Rows that differ on an earlier sort column are never swapped, which keeps the
              // earlier sort intact.
              if ((Boolean) sameGroup.get(iRow)) {
                if (((TableColumn) displayedColumns.get(iColumnIndex)).getTypeOfItem()
                    .equals(StudioReportV2.TypeOfItem.DATE)) {
                  String strInternal = ((RowInTable) rows.get(iRow)).getInternalValues(iColumnIndex);
                  String strNextInternal = ((RowInTable) rows.get(iRow + 1)).getInternalValues(iColumnIndex);
                  // Empty values count as the smallest. In "A" a non-empty value before an empty
                  // one is swapped, and in "D" an empty one before a non-empty one is swapped.
                  // Example for "A": ["b", ""] becomes ["", "b"].
                  if (!strValue.equals("") && strNextValue.equals("")) {
                    if (strSort.equals("A")) {
                      iSwap = 1;
                    }
                  } else if (strValue.equals("") && !strNextValue.equals("")) {
                    if (strSort.equals("D")) {
                      iSwap = 1;
                    }
                  } else if (!strInternal.equals("") && !strNextInternal.equals("")) {
                    // Dates are compared through their internal raw text. When either internal
                    // text is empty, the pair is left as it is.
                    Date date = new Date();
                    try {
                      date = dateFormat.parse(strInternal);
                    } catch (ParseException e) {}
                    Date nextDate = new Date();
                    try {
                      nextDate = dateFormat.parse(strNextInternal);
                    } catch (ParseException e) {}
                    if (strSort.equals("A")) {
                      if (date.after(nextDate)) {
                        iSwap = 1;
                      }
                    } else if (strSort.equals("D") && nextDate.after(date)) {
                      iSwap = 1;
                    }
                  }
                } else if (!bNumeric) {
                  if (!strValue.equals("") && strNextValue.equals("")) {
                    if (strSort.equals("A")) {
                      iSwap = 1;
                    }
                  } else if (strValue.equals("") && !strNextValue.equals("")) {
                    if (strSort.equals("D")) {
                      iSwap = 1;
                    }
                  } else if (!strValue.equals("") && !strNextValue.equals("")) {
                    if (((TableColumn) displayedColumns.get(iColumnIndex)).getTypeOfItem()
                        .equals(StudioReportV2.TypeOfItem.COLLECTION)
                        || ((TableColumn) displayedColumns.get(iColumnIndex)).getTypeOfItem()
                        .equals(StudioReportV2.TypeOfItem.OBJECT)) {
                      strValue = ((RowInTable) rows.get(iRow)).getInternalValues(iColumnIndex);
                      strNextValue = ((RowInTable) rows.get(iRow + 1)).getInternalValues(iColumnIndex);
                    }
                    // Both sides are lower-cased before compareTo, so "a" and "A" tie and keep
                    // their order.
                    if (strSort.equals("A")) {
                      if (strValue.toLowerCase().compareTo(strNextValue.toLowerCase()) > 0) {
                        iSwap = 1;
                      }
                    } else if (strSort.equals("D")
                        && strValue.toLowerCase().compareTo(strNextValue.toLowerCase()) < 0) {
                      iSwap = 1;
                    }
                  }
                } else {
                  // In numeric columns an empty value sorts as 0.0. Any other non-numeric text
                  // makes parseDouble throw NumberFormatException.
                  if (strValue.equals("")) {
                    strValue = "0.0";
                  }
                  if (strNextValue.equals("")) {
                    strNextValue = "0.0";
                  }
                  if (strSort.equals("A")) {
                    if (Double.parseDouble(strValue) > Double.parseDouble(strNextValue)) {
                      iSwap = 1;
                    }
                  } else if (strSort.equals("D") && Double.parseDouble(strValue) < Double.parseDouble(strNextValue)) {
                    iSwap = 1;
                  }
                }
                if (iSwap != 0) {
                  rows.set(iRow + 1, (RowInTable) rows.set(iRow, rows.get(iRow + 1)));
                  iRowsSorted = 0;
                }
              }
            }
          }
          // Recorded after this column is done, so it only restricts the columns sorted after it.
          sortedIndexes.add(Integer.valueOf(iColumnIndex));
        }
      }
      int iTotalColumnCount = displayedColumns.size();
      int iUnusedTotal = 0;
      // Subtotal rows are inserted column by column. Every total row then receives one computed
      // value per column.
      if (view.getReportTableSubTotal().size() > 0) {
        // Insert the subtotal and grand total rows
        for (int iColumn = 0; iColumn < iTotalColumnCount; iColumn++) {
          TableColumn column = (TableColumn) displayedColumns.get(iColumn);
          List subTotals = column.getReportTableSubTotalList(true);
          int iSubTotalCount = subTotals.size();
          if (iSubTotalCount > 0) {
            // The loop reads a snapshot while inserting into rows. iInserted counts the rows
            // already added, so copy index iRow sits at rows index iRow + iInserted and the new
            // subtotal goes right after it. Example: copy A, A, B with one subtotal gives A, A,
            // Sub, B, Sub.
            List rowsCopy = new ArrayList<>(rows);
            int iCopyCount = rowsCopy.size();
            int iInserted = 0;
            for (int iRow = 0; iRow < iCopyCount; iRow++) {
              // Only value rows open or close a group. Total rows inserted for earlier columns are
              // skipped but keep their place.
              if (((RowInTable) rowsCopy.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.VALUE)) {
                String strValue = ((RowInTable) rowsCopy.get(iRow)).getValues().get(iColumn);
                String strNextValue = "";
                // "#LAST VALUE UNDEFINED#" stands for "no following value row", so the last value
                // row closes its group.
                if (iRow == iCopyCount - 1) {
                  strNextValue = "#LAST VALUE UNDEFINED#";
                } else if (((RowInTable) rowsCopy.get(iRow + 1)).getType()
                    .equals(StudioReportV2.TypeOfRow.VALUE)) {
                  strNextValue = ((RowInTable) rowsCopy.get(iRow + 1)).getValues().get(iColumn);
                } else {
                  // When the next row is a total row, the search moves on to the next value row.
                  // Totals from earlier columns therefore do not split this column's groups.
                  for (int iNext = iRow; iNext < iCopyCount; iNext++) {
                    if (iNext == iCopyCount - 1) {
                      strNextValue = "#LAST VALUE UNDEFINED#";
                    } else if (((RowInTable) rowsCopy.get(iNext + 1)).getType()
                        .equals(StudioReportV2.TypeOfRow.VALUE)) {
                      strNextValue = ((RowInTable) rowsCopy.get(iNext + 1)).getValues().get(iColumn);
                      break;
                    }
                  }
                }
                // One subtotal row is added per subtotal of the column, in list order. Each
                // carries the operation of every column and names this column as its value-change
                // column.
                if (!strValue.equals(strNextValue)) {
                  for (int iSubTotal = 0; iSubTotal < iSubTotalCount; iSubTotal++) {
                    RowInTable subTotalRow = new RowInTable();
                    subTotalRow.setType(StudioReportV2.TypeOfRow.SUBTOTAL);
                    subTotalRow.setReportTableSubTotal((ReportTableSubTotal) subTotals.get(iSubTotal));
                    subTotalRow.setValueChangeCol(column);
                    for (int iOperationColumn = 0; iOperationColumn < iTotalColumnCount; iOperationColumn++) {
                      ReportSubTotalOperation operation = ((ReportTableSubTotal) subTotals.get(iSubTotal))
                          .getReportSubTotalOperationForColumn((TableColumn) displayedColumns.get(iOperationColumn));
                      if (operation != null) {
                        subTotalRow.addOperationForColumn((TableColumn) displayedColumns.get(iOperationColumn), operation);
                      }
                    }
                    rows.add(iRow + 1 + iInserted, subTotalRow);
                    iInserted++;
                  }
                }
              }
            }
            // Grand totals are appended at the end of rows. Later columns skip them as non-value
            // rows, so every grand total ends up after the last subtotal, grouped by column.
            for (int iSubTotal = 0; iSubTotal < iSubTotalCount; iSubTotal++) {
              if (((ReportTableSubTotal) subTotals.get(iSubTotal)).isGrandTotalDisplayed()) {
                RowInTable grandTotalRow = new RowInTable();
                grandTotalRow.setType(StudioReportV2.TypeOfRow.GRANDTOTAL);
                grandTotalRow.setReportTableSubTotal((ReportTableSubTotal) subTotals.get(iSubTotal));
                grandTotalRow.setValueChangeCol(column);
                for (int iOperationColumn = 0; iOperationColumn < iTotalColumnCount; iOperationColumn++) {
                  ReportSubTotalOperation operation = ((ReportTableSubTotal) subTotals.get(iSubTotal))
                      .getReportSubTotalOperationForColumn((TableColumn) displayedColumns.get(iOperationColumn));
                  if (operation != null) {
                    grandTotalRow.addOperationForColumn((TableColumn) displayedColumns.get(iOperationColumn), operation);
                  }
                }
                rows.add(grandTotalRow);
              }
            }
          }
        }
        // Totals that are grand total only are tied to no column, so their value-change column is
        // null. The layout below reads getValueChangeCol only on SUBTOTAL rows.
        for (ReportTableSubTotal total : view.getReportTableSubTotal()) {
          if (total.isOnlyGrandTotal()) {
            RowInTable grandTotalRow = new RowInTable();
            grandTotalRow.setType(StudioReportV2.TypeOfRow.GRANDTOTAL);
            grandTotalRow.setReportTableSubTotal(total);
            grandTotalRow.setValueChangeCol(null);
            for (int iOperationColumn = 0; iOperationColumn < iTotalColumnCount; iOperationColumn++) {
              ReportSubTotalOperation operation = total.getReportSubTotalOperationForColumn((TableColumn) displayedColumns.get(iOperationColumn));
              if (operation != null) {
                grandTotalRow.addOperationForColumn((TableColumn) displayedColumns.get(iOperationColumn), operation);
              }
            }
            rows.add(grandTotalRow);
          }
        }
        // Compute the values of the subtotal and grand total rows
        for (int iColumn = 0; iColumn < iTotalColumnCount; iColumn++) {
          boolean bNumeric = ((TableColumn) displayedColumns.get(iColumn)).getTypeOfDisplay()
              .equals(StudioReportV2.TypeOfDisplay.NUM);
          TableColumn column = (TableColumn) displayedColumns.get(iColumn);
          // The accumulators are keyed by subtotal ID. They are filled from this column's subtotal
          // list and read back through the ID stored on each row's operation.
          List subTotals = column.getReportTableSubTotalList(false);
          int iSubTotalCount = subTotals.size();
          Map textsBySubTotal = new HashMap<>();
          Map numbersBySubTotal = new HashMap<>();
          Map refsBySubTotal = new HashMap<>();
          List allTexts = new ArrayList<>();
          List allNumbers = new ArrayList<>();
          List allRefs = new ArrayList<>();
          int iRowCount = rows.size();
          // Each subtotal or grand-total row receives exactly one addValue per column, in column
          // order, so its values line up with display indexes like those of value rows. Every
          // branch below must add something, even an empty string.
          for (int iRow = 0; iRow < iRowCount; iRow++) {
            if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.VALUE)) {
              String strValue = ((RowInTable) rows.get(iRow)).getValues().get(iColumn);
              String strRef = "";
              if (((RowInTable) rows.get(iRow)).getValueRefs(iColumn) != null) {
                strRef = ((RowInTable) rows.get(iRow)).getValueRefs(iColumn).m_strRef;
              }
              // Text columns collect distinct non-empty values. Numeric columns collect one number
              // per row, except that rows sharing a non-empty reference count once. Example:
              // values 2, 2 and 5 with refs R, R and none give 2 and 5.
              if (!bNumeric) {
                if (!strValue.equalsIgnoreCase("") && !allTexts.contains(strValue)) {
                  allTexts.add(strValue);
                }
              } else if (strRef.equals("") || !allRefs.contains(strRef)) {
                if (strValue.equals("")) {
                  strValue = "0.0";
                }
                allNumbers.add(Double.valueOf(strValue));
                if (!strRef.equals("")) {
                  allRefs.add(strRef);
                }
              }
              for (int iSubTotal = 0; iSubTotal < iSubTotalCount; iSubTotal++) {
                ReportTableSubTotal total = (ReportTableSubTotal) subTotals.get(iSubTotal);
                if (!bNumeric) {
                  if (!strValue.equalsIgnoreCase("")) {
                    if (!textsBySubTotal.containsKey(total.getID())) {
                      List texts = new ArrayList<>();
                      texts.add(strValue);
                      textsBySubTotal.put(total.getID(), texts);
                    } else if (!((List) textsBySubTotal.get(total.getID())).contains(strValue)) {
                      ((List) textsBySubTotal.get(total.getID())).add(strValue);
                    }
                  }
                } else {
                  // The same reference rule applies per subtotal: a ref already counted since the
                  // last subtotal row with this ID is skipped.
                  if (!refsBySubTotal.containsKey(total.getID())) {
                    refsBySubTotal.put(total.getID(), new ArrayList<>());
                  }
                  if (strRef.equals("") || !((List) refsBySubTotal.get(total.getID())).contains(strRef)) {
                    if (strValue.equals("")) {
                      strValue = "0.0";
                    }
                    Double dValue = Double.valueOf(strValue);
                    if (!numbersBySubTotal.containsKey(total.getID())) {
                      List numbers = new ArrayList<>();
                      numbers.add(dValue);
                      numbersBySubTotal.put(total.getID(), numbers);
                    } else {
                      ((List) numbersBySubTotal.get(total.getID())).add(dValue);
                    }
                    if (!strRef.equals("")) {
                      ((List) refsBySubTotal.get(total.getID())).add(strRef);
                    }
                  }
                }
              }
            } else if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.SUBTOTAL)) {
              // A subtotal row consumes what its subtotal collected and then resets those lists.
              // Each subtotal therefore covers only the value rows back to its previous
              // occurrence.
              if (((RowInTable) rows.get(iRow)).getOperationForColumn(column) != null) {
                String strFunction = ((RowInTable) rows.get(iRow)).getOperationForColumn(column)
                    .getReportValueFunction();
                if (!strFunction.equals("")) {
                  // Only "C" is defined for text columns: it gives the number of distinct
                  // non-empty values, or 0 when nothing was collected. Any other function gives
                  // 0.0.
                  Double dResult = new Double(0.0);
                  if (!bNumeric) {
                    List texts = (List) textsBySubTotal.get(((RowInTable) rows.get(iRow))
                        .getOperationForColumn(column).getReportTableSubTotalID());
                    switch (strFunction) {
                      case "C":
                        if (texts == null) {
                          dResult = new Double(0.0);
                          break;
                        }
                        dResult = new Double(texts.size());
                        break;
                      default:
                        break;
                    }
                    textsBySubTotal.put(((RowInTable) rows.get(iRow)).getOperationForColumn(column)
                        .getReportTableSubTotalID(), new ArrayList<>());
                  } else {
                    List numbers = (List) numbersBySubTotal.get(((RowInTable) rows.get(iRow))
                        .getOperationForColumn(column).getReportTableSubTotalID());
                    switch (strFunction) {
                      case "S":
                        if (numbers.size() > 0) {
                          dResult = new Double(computeValueForList(numbers, "S").doubleValue());
                        }
                        break;
                      case "A":
                        if (numbers.size() > 0) {
                          dResult = new Double(computeValueForList(numbers, "A").doubleValue());
                        }
                        break;
                      case "Min":
                        if (numbers.size() > 0) {
                          dResult = new Double(computeValueForList(numbers, "Min").doubleValue());
                        }
                        break;
                      case "Max":
                        if (numbers.size() > 0) {
                          dResult = new Double(computeValueForList(numbers, "Max").doubleValue());
                        }
                        break;
                      case "C":
                        if (numbers.size() > 0) {
                          dResult = new Double(computeValueForList(numbers, "C").doubleValue());
                        }
                        break;
                      case "Med":
                        if (numbers.size() > 0) {
                          dResult = new Double(computeValueForList(numbers, "Med").doubleValue());
                        }
                        break;
                      default:
                        break;
                    }
                    numbersBySubTotal.put(((RowInTable) rows.get(iRow)).getOperationForColumn(column)
                        .getReportTableSubTotalID(), new ArrayList<>());
                    refsBySubTotal.put(((RowInTable) rows.get(iRow)).getOperationForColumn(column)
                        .getReportTableSubTotalID(), new ArrayList<>());
                  }
                  String strUnusedText = "";
                  String strResult;
                  // "C" results are written as integers, such as "3". Every other result is
                  // written as a Double string, such as "12.5" or "3.0".
                  if (strFunction.equals("C")) {
                    strResult = "" + dResult.intValue();
                  } else {
                    strResult = "" + dResult;
                  }
                  ((RowInTable) rows.get(iRow)).addValue(strResult);
                } else {
                  ((RowInTable) rows.get(iRow)).addValue("");
                }
              } else {
                ((RowInTable) rows.get(iRow)).addValue("");
              }
            } else if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.GRANDTOTAL)) {
              // Grand totals use the lists collected over all value rows of the column, under the
              // same distinct-text and reference rules. These lists are never reset.
              if (((RowInTable) rows.get(iRow)).getOperationForColumn(column) != null) {
                String strFunction = ((RowInTable) rows.get(iRow)).getOperationForColumn(column)
                    .getReportValueFunction();
                if (!strFunction.equals("")) {
                  Double dResult = new Double(0.0);
                  if (!bNumeric) {
                    switch (strFunction) {
                      case "C":
                        dResult = new Double(allTexts.size());
                        break;
                      default:
                        break;
                    }
                  } else {
                    switch (strFunction) {
                      case "S":
                        if (allNumbers.size() > 0) {
                          dResult = new Double(computeValueForList(allNumbers, "S").doubleValue());
                        }
                        break;
                      case "A":
                        if (allNumbers.size() > 0) {
                          dResult = new Double(computeValueForList(allNumbers, "A").doubleValue());
                        }
                        break;
                      case "Min":
                        if (allNumbers.size() > 0) {
                          dResult = new Double(computeValueForList(allNumbers, "Min").doubleValue());
                        }
                        break;
                      case "Max":
                        if (allNumbers.size() > 0) {
                          dResult = new Double(computeValueForList(allNumbers, "Max").doubleValue());
                        }
                        break;
                      case "C":
                        if (allNumbers.size() > 0) {
                          dResult = new Double(computeValueForList(allNumbers, "C").doubleValue());
                        }
                        break;
                      case "Med":
                        if (allNumbers.size() > 0) {
                          dResult = new Double(computeValueForList(allNumbers, "Med").doubleValue());
                        }
                        break;
                      default:
                        break;
                    }
                  }
                  String strUnusedText = "";
                  String strResult;
                  if (strFunction.equals("C")) {
                    strResult = "" + dResult.intValue();
                  } else {
                    strResult = "" + dResult;
                  }
                  ((RowInTable) rows.get(iRow)).addValue(strResult);
                } else {
                  ((RowInTable) rows.get(iRow)).addValue("");
                }
              } else {
                ((RowInTable) rows.get(iRow)).addValue("");
              }
            }
          }
        }
      }
      // Grouped columns come first, ordered by group order, then the ungrouped columns
      int iHasGroup = 0;
      // Grouped columns ("Y") come first, bubble-sorted by group order with the same empty-order
      // barrier. Columns whose group is "N" or empty follow in display order. Each displayed
      // column is expected in one of the two parts, because the loop below reads orderedColumns up
      // to the displayed column count.
      List orderedColumns = new ArrayList<>();
      for (TableColumn column : (List<TableColumn>) displayedColumns) {
        if (column.getColumnGroup().equals("Y")) {
          orderedColumns.add(column);
          iHasGroup = 1;
        }
      }
      int iGroupsSorted = 0;
      int iUnusedGroup = 0;
      int iGroupCount = orderedColumns.size();
      while (iGroupsSorted == 0) {
        iGroupsSorted = 1;
        for (int iColumn = 0; iColumn < iGroupCount - 1; iColumn++) {
          String strGroupOrder = ((TableColumn) orderedColumns.get(iColumn)).getColumnGroupOrder();
          String strNextGroupOrder = ((TableColumn) orderedColumns.get(iColumn + 1)).getColumnGroupOrder();
          if (!strGroupOrder.equals("") && !strNextGroupOrder.equals("")
              && Integer.valueOf(strGroupOrder).intValue() > Integer.valueOf(strNextGroupOrder).intValue()) {
            orderedColumns.set(iColumn + 1, (TableColumn) orderedColumns.set(iColumn, orderedColumns.get(iColumn + 1)));
            iGroupsSorted = 0;
          }
        }
      }
      for (TableColumn column : (List<TableColumn>) displayedColumns) {
        if (!column.getColumnGroup().equals("N") && !column.getColumnGroup().equals("")) {
          continue;
        }
        orderedColumns.add(column);
      }
      int iUnusedStart = 1;
      int iRowCount = rows.size();
      int iColumnTotal = displayedColumns.size();
      // While iLastGroupColumn equals iColumnTotal, no grouped column has been laid out yet. After
      // one has, it holds that column's position in orderedColumns.
      int iLastGroupColumn = iColumnTotal;
      int iHiddenColumns = 0;
      // Each row gets one null item slot per displayed column, so cells can be set by display
      // index whatever order the columns are laid out in.
      if (iRowCount > 0) {
        for (int iRow = 0; iRow < iRowCount; iRow++) {
          for (int iColumn = 0; iColumn < iColumnTotal; iColumn++) {
            ((RowInTable) rows.get(iRow)).addItem(null);
          }
        }
        for (int iOrdered = 0; iOrdered < iColumnTotal; iOrdered++) {
          int iColumnIndex = displayedColumns.indexOf(orderedColumns.get(iOrdered));
          TableColumn orderedColumn = (TableColumn) orderedColumns.get(iOrdered);
          if (orderedColumn.getVisibility().equals("N")) {
            iHiddenColumns++;
          }
          boolean bCurrency = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.CURRENCY)
              || orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY);
          boolean bPercent = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.PERCENTILE);
          // Grouped layout applies to columns whose group is neither "N" nor empty. A "Y" column
          // that has a function only takes this branch while it is the first grouped column. After
          // that, any column with a function goes to the per-group function branch, and every
          // other column gets one cell per row.
          if (!orderedColumn.getColumnGroup().equals("N")
              && !orderedColumn.getColumnGroup().equals("")
              && (!orderedColumn.getColumnGroup().equals("Y")
              || orderedColumn.getColumnFunction(strReportType).equals("") || iLastGroupColumn == iColumnTotal)) {
            // Grouped column: equal consecutive values are merged into one cell
            int iRowspan = 1;
            // iFirstRow is the 1-based row where the current merged cell starts, and iRowspan is
            // its height. iFirstRow also advances over total rows, so iFirstRow - 1 is always the
            // rows index of the span's first row, and that is where the cell is stored.
            int iFirstRow = 1;
            for (int iRow = 0; iRow < iRowCount; iRow++) {
              if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.VALUE)) {
                String strValue = ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                String strUnusedPrevious = "";
                String strNextValue;
                // A span stops at the last row and before any total row; both give the sentinel as
                // the next value.
                if (iRow == iRowCount - 1) {
                  strNextValue = "#LAST VALUE UNDEFINED#";
                } else if (((RowInTable) rows.get(iRow + 1)).getType()
                    .equals(StudioReportV2.TypeOfRow.VALUE)) {
                  strNextValue = ((RowInTable) rows.get(iRow + 1)).getValues().get(iColumnIndex);
                } else {
                  strNextValue = "#LAST VALUE UNDEFINED#";
                }
                int iSameGroup = 1;
                // When there is an outer grouped column, rows merge only if they also share its
                // span start, so inner cells never cross an outer group boundary.
                if (iLastGroupColumn != iColumnTotal) {
                  // The marker read here is the one left by the previous grouped column. Neither
                  // this row nor the next row has been rewritten in this pass yet, so both sides
                  // compare the start rows of the outer group. Writing the marker before this read
                  // would let cells merge across an outer group boundary.
                  String strPreviousGroup = ((RowInTable) rows.get(iRow)).getPreviousRowValue();
                  String strUnusedGroup = "";
                  String strNextPreviousGroup;
                  if (iRow == iRowCount - 1) {
                    strNextPreviousGroup = "#LAST VALUE UNDEFINED#";
                  } else if (((RowInTable) rows.get(iRow + 1)).getType()
                      .equals(StudioReportV2.TypeOfRow.VALUE)) {
                    strNextPreviousGroup = ((RowInTable) rows.get(iRow + 1)).getPreviousRowValue();
                  } else {
                    strNextPreviousGroup = "#LAST VALUE UNDEFINED#";
                  }
                  if (!strPreviousGroup.equals(strNextPreviousGroup)) {
                    iSameGroup = 0;
                  }
                }
                // The row's marker becomes this column's span start (iFirstRow) whether the span
                // continues or closes, and the next grouped or function column compares against
                // it. Example: rows 1 to 3 equal here all get "1", and row 4 starts "4".
                if (strValue.equals(strNextValue) && iSameGroup != 0) {
                  ((RowInTable) rows.get(iRow)).setPreviousRowValue("" + iFirstRow);
                  iRowspan++;
                } else {
                  ((RowInTable) rows.get(iRow)).setPreviousRowValue("" + iFirstRow);
                  // The cell is written when the span closes, on the span's first row, from the
                  // closing row's value. All rows of the span hold the same value here.
                  if (!orderedColumn.getTypeOfDisplay().equals(StudioReportV2.TypeOfDisplay.NUM)) {
                    if (!strValue.equals("")) {
                      if (!orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)
                          && !orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
                        Item item = null;
                        boolean bEnum = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM);
                        boolean bComputedEnum = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM);
                        boolean bBoolean = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.BOOLEAN);
                        boolean bDate = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.DATE);
                        int iDone = 0;
                        if (bEnum) {
                          if (((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex) != null) {
                            PropertyRefData refData = ((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex);
                            if (!refData.m_strRef.equals("") && !orderedColumn.getPropertyField().equals("")) {
                              if (!refData.m_strRefFromRef.equals("") && !refData.m_strAssociationEnd.equals("")) {
                                // With a source reference and an association end, the property is
                                // opened on the object reached through that association, by its
                                // path. Otherwise it is opened on the referenced id directly.
                                item = new MegaObjectProperty((String) root.getObjectFromID("~" + refData.m_strRefFromRef)
                                    .getCollection(refData.m_strAssociationEnd, new Object[0]).get("~" + refData.m_strRef)
                                    .invokeFunction("getPath", new Object[0]),
                                    orderedColumn.getPropertyField(), false, null);
                              } else {
                                item = new MegaObjectProperty("~" + refData.m_strRef,
                                    orderedColumn.getPropertyField(), false, null);
                              }
                              iDone = 1;
                            }
                          }
                        } else if (bComputedEnum
                            && ((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex) != null
                            && !((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex).m_strRef.equals("")
                            && !orderedColumn.getPropertyField().equals("")) {
                          item = getComputedEnumItem(renderer, root,
                              ((RowInTable) rows.get(iRow)).getInternalValues(iColumnIndex),
                              orderedColumn.getDataSetItem(),
                              orderedColumn.getPropertyField(),
                              ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex), true);
                          iDone = 1;
                        }
                        // Fallback when no reference applied. Booleans "0" and "1" show the cross
                        // or check item and anything else a blank. Dates go through getDateItem,
                        // and other text is plain, with VARCHAR rendered as HTML.
                        if (iDone == 0) {
                          if (bBoolean) {
                            if (strValue.equals("0")) {
                              item = getBooleanItem(false, strReportType, strCheckIconURL, strCrossIconURL);
                            } else if (strValue.equals("1")) {
                              item = getBooleanItem(true, strReportType, strCheckIconURL, strCrossIconURL);
                            } else {
                              item = new BlankItem();
                            }
                          } else if (bDate) {
                            item = getDateItem(rows, iColumnIndex, iRow, strReportType);
                          } else {
                            item = new Text(((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex), false);
                            if (orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR)) {
                              ((Text) item).isHtml(true);
                            }
                          }
                        }
                        ((RowInTable) rows.get(iFirstRow - 1))
                            .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, iRowspan, item));
                      } else {
                        // Collections and objects show the referenced object's short name as a
                        // property item, using the column's object-edition mode.
                        MegaObjectProperty objectEditionProperty = getObjectEditionProperty("~"
                            + ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex),
                            "~Z20000000D60[Short Name]", orderedColumn.getObjectEditionMode());
                        ((RowInTable) rows.get(iFirstRow - 1))
                            .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, iRowspan, objectEditionProperty));
                      }
                    } else {
                      Text emptyText = new Text("", false);
                      emptyText.getItemRenderer().addParameter("displayemptycell", "yes");
                      ((RowInTable) rows.get(iFirstRow - 1))
                          .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, iRowspan, emptyText));
                    }
                  } else {
                    Value value;
                    // An empty number counts as 0. NUMINT text goes through Integer.parseInt, so
                    // "3.0" in a NUMINT column throws NumberFormatException. Other types are
                    // parsed as doubles and flagged as percent or currency.
                    if (!orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.NUMINT)) {
                      String strNumber = ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                      if (strNumber.equals("")) {
                        strNumber = "0.0";
                      }
                      if (bPercent) {
                        value = new Value(Double.parseDouble(strNumber), true, false);
                      } else if (bCurrency) {
                        value = new Value(Double.parseDouble(strNumber), false, true);
                      } else {
                        value = new Value(Double.parseDouble(strNumber));
                      }
                    } else {
                      String strNumber = ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                      if (strNumber.equals("")) {
                        strNumber = "0";
                      }
                      value = new Value(Integer.parseInt(strNumber));
                    }
                    ((RowInTable) rows.get(iFirstRow - 1))
                        .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, iRowspan, value));
                  }
                  iFirstRow += iRowspan;
                  iRowspan = 1;
                }
              } else if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.SUBTOTAL)) {
                // A subtotal row shows its title only in the column whose value change created it.
                // Every total cell is one row high and coloured DCDCDC.
                boolean bValueChangeColumn = orderedColumn.getColumnId()
                    .equals(((RowInTable) rows.get(iRow)).getValueChangeCol().getColumnId());
                String strValue = ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                String strTitle = "";
                if (bValueChangeColumn) {
                  strTitle = ((RowInTable) rows.get(iRow)).getReportTableSubTotal().getTitleDisplay();
                }
                Item functionText = getFunctionText(renderer, root, (RowInTable) rows.get(iRow),
                    orderedColumn, strValue, bCurrency, bPercent, strTitle);
                functionText.getItemRenderer().addParameter("color", "DCDCDC");
                ((RowInTable) rows.get(iFirstRow - 1))
                    .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, 1, functionText));
                iFirstRow++;
              } else if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.GRANDTOTAL)) {
                String strValue = ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                String strTitle = "";
                // The grand-total title goes only in the first laid-out column.
                if (iOrdered == 0) {
                  strTitle = ((RowInTable) rows.get(iRow)).getReportTableSubTotal().getGrandTotalTitleDisplay();
                }
                Item functionText = getFunctionText(renderer, root, (RowInTable) rows.get(iRow),
                    orderedColumn, strValue, bCurrency, bPercent, strTitle);
                functionText.getItemRenderer().addParameter("color", "DCDCDC");
                ((RowInTable) rows.get(iFirstRow - 1))
                    .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, 1, functionText));
                iFirstRow++;
              }
            }
            // Remember this column, so that later columns are grouped inside its spans.
            iLastGroupColumn = iOrdered;
          } else if (!orderedColumn.getColumnFunction(strReportType).equals("") && iLastGroupColumn != iColumnTotal) {
            // Column with a function computed on each group of rows
            int iRowspan = 1;
            // Function column: one computed cell per span of the last grouped column. Group
            // boundaries come only from the span-start markers, not from this column's own values.
            int iFirstRow = 1;
            boolean bNumericColumn = orderedColumn.getTypeOfDisplay().equals(StudioReportV2.TypeOfDisplay.NUM);
            List groupTexts = new ArrayList<>();
            List groupInternalValues = new ArrayList<>();
            List groupItems = new ArrayList<>();
            List groupNumbers = new ArrayList<>();
            // For each distinct text of the group, enumValues holds its internal value as a
            // number, or 0.0 when that value is not numeric. It is rebuilt at each group end.
            Double[] enumValues = null;
            String strSeenTexts = "";
            String strSeenRefs = "";
            for (int iRow = 0; iRow < iRowCount; iRow++) {
              if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.VALUE)) {
                String strFunction = orderedColumn.getColumnFunction(strReportType);
                String strValue = ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                String strRef = "";
                if (((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex) != null) {
                  strRef = ((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex).m_strRef;
                }
                int iSameGroup = 1;
                if (iLastGroupColumn != iColumnTotal) {
                  String strPreviousGroup = ((RowInTable) rows.get(iRow)).getPreviousRowValue();
                  String strUnusedGroup = "";
                  String strNextPreviousGroup;
                  if (iRow == iRowCount - 1) {
                    strNextPreviousGroup = "#LAST VALUE UNDEFINED#";
                  } else if (((RowInTable) rows.get(iRow + 1)).getType()
                      .equals(StudioReportV2.TypeOfRow.VALUE)) {
                    strNextPreviousGroup = ((RowInTable) rows.get(iRow + 1)).getPreviousRowValue();
                  } else {
                    strNextPreviousGroup = "#LAST VALUE UNDEFINED#";
                  }
                  if (!strPreviousGroup.equals(strNextPreviousGroup)) {
                    iSameGroup = 0;
                  }
                }
                ((RowInTable) rows.get(iRow)).setPreviousRowValue("" + iFirstRow);
                if (!bNumericColumn) {
                  // Texts are deduplicated per group by a contains test on strSeenTexts, which
                  // holds the values joined with '#'.
                  if (!strSeenTexts.contains(strValue)) {
                    boolean bEnum = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM);
                    boolean bComputedEnum = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM);
                    boolean bBoolean = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.BOOLEAN);
                    boolean bDate = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.DATE);
                    int iDone = 0;
                    groupTexts.add(strValue);
                    if (bEnum || bComputedEnum) {
                      // The internal value is stored at the same index as in groupTexts, so
                      // enumValues can be filled index by index.
                      groupInternalValues.add(((RowInTable) rows.get(iRow))
                          .getInternalValues(Integer.valueOf(iColumnIndex)).split(":")[0]);
                    }
                    // With function "L", each distinct non-empty value also becomes an item of the
                    // list shown in the cell. Empty values are left out of the list but still
                    // counted as texts.
                    if (strFunction.equals("L") && !strValue.equals("")) {
                      Item item = null;
                      if (!orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)
                          && !orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
                        if (bEnum) {
                          if (((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex) != null) {
                            PropertyRefData refData = ((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex);
                            if (!refData.m_strRef.equals("") && !orderedColumn.getPropertyField().equals("")) {
                              if (!refData.m_strRefFromRef.equals("") && !refData.m_strAssociationEnd.equals("")) {
                                item = new MegaObjectProperty((String) root.getObjectFromID("~" + refData.m_strRefFromRef)
                                    .getCollection(refData.m_strAssociationEnd, new Object[0]).get("~" + refData.m_strRef)
                                    .invokeFunction("getPath", new Object[0]),
                                    orderedColumn.getPropertyField(), false, null);
                              } else {
                                item = new MegaObjectProperty("~" + refData.m_strRef,
                                    orderedColumn.getPropertyField(), false, null);
                              }
                              iDone = 1;
                            }
                          }
                        } else if (bComputedEnum
                            && ((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex) != null
                            && !((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex).m_strRef.equals("")
                            && !orderedColumn.getPropertyField().equals("")) {
                          item = getComputedEnumItem(renderer, root,
                              ((RowInTable) rows.get(iRow)).getInternalValues(iColumnIndex),
                              orderedColumn.getDataSetItem(),
                              orderedColumn.getPropertyField(),
                              ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex), true);
                          iDone = 1;
                        }
                        if (iDone == 0) {
                          if (bBoolean) {
                            if (strValue.equals("0")) {
                              item = getBooleanItem(false, strReportType, strCheckIconURL, strCrossIconURL);
                            } else if (strValue.equals("1")) {
                              item = getBooleanItem(true, strReportType, strCheckIconURL, strCrossIconURL);
                            } else {
                              item = new BlankItem();
                            }
                          } else if (bDate) {
                            item = getDateItem(rows, iColumnIndex, iRow, strReportType);
                          } else {
                            item = new Text(((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex), false);
                            if (orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR)) {
                              ((Text) item).isHtml(true);
                            }
                          }
                        }
                      } else {
                        item = getObjectEditionProperty("~" + strValue, "~Z20000000D60[Short Name]",
                            orderedColumn.getObjectEditionMode());
                      }
                      if (item != null) {
                        groupItems.add(item);
                      }
                    }
                    strSeenTexts = strSeenTexts + "#" + strValue;
                  }
                } else if (strRef.equals("") || !strSeenRefs.contains(strRef)) {
                  if (strValue.equals("")) {
                    strValue = "0.0";
                  }
                  // Numbers follow the reference rule: a ref already seen in this group is
                  // skipped, and rows without a ref always count. An empty value counts as 0.0.
                  groupNumbers.add(Double.valueOf(strValue));
                  if (strFunction.equals("L")) {
                    Value value;
                    if (!orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.NUMINT)) {
                      String strNumber = ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                      if (strNumber.equals("")) {
                        strNumber = "0.0";
                      }
                      if (bPercent) {
                        value = new Value(Double.parseDouble(strNumber), true, false);
                      } else if (bCurrency) {
                        value = new Value(Double.parseDouble(strNumber), false, true);
                      } else {
                        value = new Value(Double.parseDouble(strNumber));
                      }
                    } else {
                      String strNumber = ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                      if (strNumber.equals("")) {
                        strNumber = "0";
                      }
                      value = new Value(Integer.parseInt(strNumber));
                    }
                    if (value != null) {
                      groupItems.add(value);
                    }
                  }
                  if (!strRef.equals("")) {
                    strSeenRefs = strSeenRefs + "#" + strRef;
                  }
                }
                // The cell is written on the group's last row, placed at the group's first row
                // with the group's height.
                if (iSameGroup != 0) {
                  iRowspan++;
                } else {
                  // End of the group: write the computed cell
                  int iComputable = 0;
                  // Numeric columns can always be computed. Enumerations can be computed only when
                  // the group has at least one distinct text.
                  if (bNumericColumn) {
                    iComputable = 1;
                  } else if ((orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM)
                      || orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM))
                      && groupTexts != null && groupTexts.size() > 0) {
                    iComputable = 1;
                    enumValues = new Double[groupTexts.size()];
                    for (int iText = 0; iText < groupTexts.size(); iText++) {
                      enumValues[iText] = 0.0;
                    }
                    for (int iText = 0; iText < groupTexts.size(); iText++) {
                      String strInternal = (String) groupInternalValues.get(iText);
                      if (isDoubleValue(strInternal)) {
                        enumValues[iText] = Double.valueOf(strInternal);
                      }
                    }
                  }
                  // Function "L" puts a nested editable list view, with one item per collected
                  // value, in the cell.
                  if (strFunction.equals("L")) {
                    Dataset listDataset = new Dataset("");
                    View listView = new View(content.addDataset(listDataset));
                    int iItemCount = groupItems.size();
                    Dimension listDimension = new Dimension("");
                    listDimension.setSize(iItemCount);
                    listDataset.addDimension(listDimension);
                    listView.setEditable(true);
                    listView.addRenderer("~YEgdzIQqB1E1[list]");
                    for (int iItem = 0; iItem < iItemCount; iItem++) {
                      listDataset.addItem((Item) groupItems.get(iItem), "" + (iItem + 1));
                    }
                    ((RowInTable) rows.get(iFirstRow - 1))
                        .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, iRowspan, listView));
                  } else {
                    Double dResult = new Double(0.0);
                    switch (strFunction) {
                      case "S":
                        if (bNumericColumn) {
                          dResult = new Double(computeValueForList(groupNumbers, "S").doubleValue());
                          break;
                        }
                        if (enumValues != null && enumValues.length > 0) {
                          dResult = new Double(computeValueForArray(enumValues, "S").doubleValue());
                        }
                        break;
                      case "A":
                        if (bNumericColumn) {
                          dResult = new Double(computeValueForList(groupNumbers, "A").doubleValue());
                          break;
                        }
                        if (enumValues != null && enumValues.length > 0) {
                          dResult = new Double(computeValueForArray(enumValues, "A").doubleValue());
                        }
                        break;
                      case "Min":
                        if (bNumericColumn) {
                          dResult = new Double(computeValueForList(groupNumbers, "Min").doubleValue());
                          break;
                        }
                        if (enumValues != null && enumValues.length > 0) {
                          dResult = new Double(computeValueForArray(enumValues, "Min").doubleValue());
                        }
                        break;
                      case "Max":
                        if (bNumericColumn) {
                          dResult = new Double(computeValueForList(groupNumbers, "Max").doubleValue());
                          break;
                        }
                        if (enumValues != null && enumValues.length > 0) {
                          dResult = new Double(computeValueForArray(enumValues, "Max").doubleValue());
                        }
                        break;
                      case "C":
                        // "C" counts distinct texts first. Numeric columns collect no texts, so
                        // they fall through to computeValueForList.
                        if (groupTexts.size() > 0) {
                          dResult = new Double(groupTexts.size());
                          break;
                        }
                        if (bNumericColumn) {
                          dResult = new Double(computeValueForList(groupNumbers, "C").doubleValue());
                          break;
                        }
                        if (enumValues != null && enumValues.length > 0) {
                          dResult = new Double(computeValueForArray(enumValues, "C").doubleValue());
                        }
                        break;
                      case "Med":
                        if (bNumericColumn) {
                          dResult = new Double(computeValueForList(groupNumbers, "Med").doubleValue());
                          break;
                        }
                        if (enumValues != null && enumValues.length > 0) {
                          dResult = new Double(computeValueForArray(enumValues, "Med").doubleValue());
                        }
                        break;
                      default:
                        break;
                    }
                    // Non-enumerated columns show the number: "C" and NUMINT as integers, other
                    // types as doubles with the percent or currency flag.
                    if (!orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM)
                        && !orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
                      Value value;
                      if (strFunction.equals("C")) {
                        value = new Value(dResult.intValue());
                      } else if (!orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.NUMINT)) {
                        if (bPercent) {
                          value = new Value(dResult.doubleValue(), true, false);
                        } else if (bCurrency) {
                          value = new Value(dResult.doubleValue(), false, true);
                        } else {
                          value = new Value(dResult.doubleValue());
                        }
                      } else {
                        value = new Value(dResult.intValue());
                      }
                      ((RowInTable) rows.get(iFirstRow - 1))
                          .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, iRowspan, value));
                    } else if (iComputable == 1 && (strFunction.equals("A")
                        || strFunction.equals("Min") || strFunction.equals("Max")
                        || strFunction.equals("Med"))) {
                      // Display the enumerated value matching the computed internal value
                      int iEnumValue = dResult.intValue();
                      // For enumerations with "A", "Min", "Max" or "Med", the result is truncated
                      // to an int and looked up as an internal value of the attribute on the first
                      // dataset row, so 2.7 becomes 2. With no match or no dataset row, the cell
                      // is empty.
                      int iFound = 0;
                      if (firstValue != null) {
                        MegaAttribute attribute = firstValue.getAttribute(orderedColumn.getDataSetItem().megaUnnamedField());
                        MegaCOMObject attributeValue = attribute.getAttributeValue(iEnumValue);
                        attribute.release();
                        if (attributeValue != null) {
                          iFound = 1;
                          String strColor = (String) attributeValue.invokePropertyGet("Color", new Object[]{"Display"});
                          String strPicture = (String) attributeValue.invokePropertyGet("Picture", new Object[0]);
                          String strImage = "";
                          String strColorBox = "";
                          // The picture is shown as a 16x16 icon when its object exists. The
                          // colour box is drawn only when there is no image and the value has a
                          // colour.
                          if (strPicture.length() > 0) {
                            MegaObject pictureObject = root.getObjectFromID(strPicture);
                            if (pictureObject.exists()) {
                              strImage = "<img src=\""
                                  + AnalysisRenderingToolbox.getObjectIconURL(pictureObject, renderer)
                                  + "\" width=\"16\" height=\"16\"  />&nbsp;";
                            }
                            pictureObject.release();
                          }
                          if (strImage.length() == 0 && strColor.length() > 0) {
                            strColorBox = "<div style=\"background-color:" + strColor
                                + ";width:16px;height:16px;float:left;\"></div>&nbsp;";
                          }
                          // The numeric internal value is placed in an HTML comment ahead of the
                          // shown name.
                          String strComment = "<!--" + iEnumValue + "-->";
                          Text enumText = new Text(strComment + strColorBox + strImage
                              + attributeValue.invokePropertyGet("name", new Object[0]), false);
                          enumText.isHtml(true);
                          ((RowInTable) rows.get(iFirstRow - 1))
                              .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, iRowspan, enumText));
                          attributeValue.release();
                        }
                      }
                      if (iFound == 0) {
                        ((RowInTable) rows.get(iFirstRow - 1))
                            .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, iRowspan, new Text("", false)));
                      }
                    } else if (iComputable == 1 && strFunction.equals("C")) {
                      Value value = new Value(dResult.intValue());
                      ((RowInTable) rows.get(iFirstRow - 1))
                          .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, iRowspan, value));
                    } else {
                      ((RowInTable) rows.get(iFirstRow - 1))
                          .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, iRowspan, new Text("", false)));
                    }
                  }
                  // Clears everything collected for the group, then moves the span start past it.
                  groupTexts = new ArrayList<>();
                  groupInternalValues = new ArrayList<>();
                  groupNumbers = new ArrayList<>();
                  groupItems = new ArrayList<>();
                  enumValues = null;
                  strSeenTexts = "";
                  strSeenRefs = "";
                  iFirstRow += iRowspan;
                  iRowspan = 1;
                }
              } else if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.SUBTOTAL)) {
                boolean bValueChangeColumn = orderedColumn.getColumnId()
                    .equals(((RowInTable) rows.get(iRow)).getValueChangeCol().getColumnId());
                String strValue = ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                String strTitle = "";
                if (bValueChangeColumn) {
                  strTitle = ((RowInTable) rows.get(iRow)).getReportTableSubTotal().getTitleDisplay();
                }
                Item functionText = getFunctionText(renderer, root, (RowInTable) rows.get(iRow),
                    orderedColumn, strValue, bCurrency, bPercent, strTitle);
                functionText.getItemRenderer().addParameter("color", "DCDCDC");
                ((RowInTable) rows.get(iFirstRow - 1))
                    .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, 1, functionText));
                iFirstRow++;
              } else if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.GRANDTOTAL)) {
                String strValue = ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                String strTitle = "";
                if (iOrdered == 0) {
                  strTitle = ((RowInTable) rows.get(iRow)).getReportTableSubTotal().getGrandTotalTitleDisplay();
                }
                Item functionText = getFunctionText(renderer, root, (RowInTable) rows.get(iRow),
                    orderedColumn, strValue, bCurrency, bPercent, strTitle);
                functionText.getItemRenderer().addParameter("color", "DCDCDC");
                ((RowInTable) rows.get(iFirstRow - 1))
                    .setItem(iColumnIndex, new ItemInArray(iFirstRow, iColumnIndex + 1, 1, functionText));
                iFirstRow++;
              }
            }
          } else {
            // Plain column: one cell per row
            int iRowNumber = 1;
            // Plain column: one cell per row, total rows included, so iRowNumber - 1 always equals
            // iRow.
            for (int iRow = 0; iRow < iRowCount; iRow++) {
              if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.VALUE)) {
                if (!orderedColumn.getTypeOfDisplay().equals(StudioReportV2.TypeOfDisplay.NUM)) {
                  String strValue = ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                  if (!strValue.equals("")) {
                    Item item = null;
                    if (!orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)
                        && !orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
                      boolean bEnum = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM);
                      boolean bComputedEnum = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM);
                      boolean bBoolean = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.BOOLEAN);
                      boolean bDate = orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.DATE);
                      int iDone = 0;
                      if (bEnum) {
                        if (((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex) != null) {
                          PropertyRefData refData = ((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex);
                          if (!refData.m_strRef.equals("") && !orderedColumn.getPropertyField().equals("")) {
                            if (!refData.m_strRefFromRef.equals("") && !refData.m_strAssociationEnd.equals("")) {
                              item = new MegaObjectProperty((String) root.getObjectFromID("~" + refData.m_strRefFromRef)
                                  .getCollection(refData.m_strAssociationEnd, new Object[0]).get("~" + refData.m_strRef)
                                  .invokeFunction("getPath", new Object[0]),
                                  orderedColumn.getPropertyField(), false, null);
                            } else {
                              item = new MegaObjectProperty("~" + refData.m_strRef,
                                  orderedColumn.getPropertyField(), false, null);
                            }
                            iDone = 1;
                          }
                        }
                      } else if (bComputedEnum
                          && ((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex) != null
                          && !((RowInTable) rows.get(iRow)).getValueRefs(iColumnIndex).m_strRef.equals("")
                          && !orderedColumn.getPropertyField().equals("")) {
                        item = getComputedEnumItem(renderer, root,
                            ((RowInTable) rows.get(iRow)).getInternalValues(iColumnIndex),
                            orderedColumn.getDataSetItem(),
                            orderedColumn.getPropertyField(),
                            ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex), true);
                        iDone = 1;
                      }
                      if (iDone == 0) {
                        if (bBoolean) {
                          if (strValue.equals("0")) {
                            item = getBooleanItem(false, strReportType, strCheckIconURL, strCrossIconURL);
                          } else if (strValue.equals("1")) {
                            item = getBooleanItem(true, strReportType, strCheckIconURL, strCrossIconURL);
                          } else {
                            item = new BlankItem();
                          }
                        } else if (bDate) {
                          item = getDateItem(rows, iColumnIndex, iRow, strReportType);
                        } else {
                          item = new Text(((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex), false);
                          if (orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR)) {
                            ((Text) item).isHtml(true);
                          }
                        }
                      }
                    } else {
                      item = getObjectEditionProperty("~"
                          + ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex),
                          "~Z20000000D60[Short Name]", orderedColumn.getObjectEditionMode());
                    }
                    ((RowInTable) rows.get(iRowNumber - 1))
                        .setItem(iColumnIndex, new ItemInArray(iRowNumber, iColumnIndex + 1, 1, item));
                  } else {
                    Text emptyText = new Text("", false);
                    emptyText.getItemRenderer().addParameter("displayemptycell", "yes");
                    ((RowInTable) rows.get(iRowNumber - 1))
                        .setItem(iColumnIndex, new ItemInArray(iRowNumber, iColumnIndex + 1, 1, emptyText));
                  }
                } else {
                  Value value;
                  if (!orderedColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.NUMINT)) {
                    String strNumber = ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                    if (strNumber.equals("")) {
                      strNumber = "0.0";
                    }
                    if (bPercent) {
                      value = new Value(Double.parseDouble(strNumber), true, false);
                    } else if (bCurrency) {
                      value = new Value(Double.parseDouble(strNumber), false, true);
                    } else {
                      value = new Value(Double.parseDouble(strNumber));
                    }
                  } else {
                    String strNumber = ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                    if (strNumber.equals("")) {
                      strNumber = "0";
                    }
                    value = new Value(Integer.parseInt(strNumber));
                  }
                  ((RowInTable) rows.get(iRowNumber - 1))
                      .setItem(iColumnIndex, new ItemInArray(iRowNumber, iColumnIndex + 1, 1, value));
                }
              } else if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.SUBTOTAL)) {
                boolean bValueChangeColumn = orderedColumn.getColumnId()
                    .equals(((RowInTable) rows.get(iRow)).getValueChangeCol().getColumnId());
                String strValue = ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                String strTitle = "";
                if (bValueChangeColumn) {
                  strTitle = ((RowInTable) rows.get(iRow)).getReportTableSubTotal().getTitleDisplay();
                }
                Item functionText = getFunctionText(renderer, root, (RowInTable) rows.get(iRow),
                    orderedColumn, strValue, bCurrency, bPercent, strTitle);
                functionText.getItemRenderer().addParameter("color", "DCDCDC");
                ((RowInTable) rows.get(iRowNumber - 1))
                    .setItem(iColumnIndex, new ItemInArray(iRowNumber, iColumnIndex + 1, 1, functionText));
              } else if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.GRANDTOTAL)) {
                String strValue = ((RowInTable) rows.get(iRow)).getValues().get(iColumnIndex);
                String strTitle = "";
                if (iOrdered == 0) {
                  strTitle = ((RowInTable) rows.get(iRow)).getReportTableSubTotal().getGrandTotalTitleDisplay();
                }
                Item functionText = getFunctionText(renderer, root, (RowInTable) rows.get(iRow),
                    orderedColumn, strValue, bCurrency, bPercent, strTitle);
                functionText.getItemRenderer().addParameter("color", "DCDCDC");
                ((RowInTable) rows.get(iRowNumber - 1))
                    .setItem(iColumnIndex, new ItemInArray(iRowNumber, iColumnIndex + 1, 1, functionText));
              }
              iRowNumber++;
            }
          }
        }
        int iDisplayedCount = displayedColumns.size();
        int iMaxRow = 0;
        // Style conditions run only once every cell is set, because they receive the final rows
        // and columns. View-wide conditions come first, then per-column ones with the display
        // index, then per total row and per total operation with the row index.
        for (StudioReportV2Style.ReportStyleCondition condition : view.getReportStyleConditions()) {
          condition.setTableColumns(displayedColumns);
          condition.setRowsList(rows);
          condition.setReportXML(strReportXml);
          condition.completeTableViewWithParameters(tableResultView, view, headerItems, null, null, null,
              "~WCgdfMQqBzc1[table]");
        }
        for (int iColumn = 0; iColumn < iDisplayedCount; iColumn++) {
          for (StudioReportV2Style.ReportStyleCondition condition : ((TableColumn) displayedColumns.get(iColumn))
              .getReportStyleConditions()) {
            condition.setTableColumns(displayedColumns);
            condition.setRowsList(rows);
            condition.setReportXML(strReportXml);
            condition.completeTableViewWithParameters(tableResultView, view, headerItems, null, iColumn,
                ((TableColumn) displayedColumns.get(iColumn)).getTypeOfItem(), "~WCgdfMQqBzc1[table]");
          }
        }
        for (int iRow = 0; iRow < iRowCount; iRow++) {
          if (((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.SUBTOTAL)
              || ((RowInTable) rows.get(iRow)).getType().equals(StudioReportV2.TypeOfRow.GRANDTOTAL)) {
            for (StudioReportV2Style.ReportStyleCondition condition : ((RowInTable) rows.get(iRow))
                .getReportTableSubTotal().getReportStyleConditions()) {
              condition.setTableColumns(displayedColumns);
              condition.setRowsList(rows);
              condition.setReportXML(strReportXml);
              condition.completeTableViewWithParameters(tableResultView, view, headerItems, iRow, null,
                  StudioReportV2.TypeOfItem.NUMINT, "~WCgdfMQqBzc1[table]");
            }
            for (int iColumn = 0; iColumn < iDisplayedCount; iColumn++) {
              ReportTableSubTotal reportTableSubTotal = ((RowInTable) rows.get(iRow)).getReportTableSubTotal();
              if (reportTableSubTotal != null) {
                ReportSubTotalOperation operation = reportTableSubTotal.getReportSubTotalOperationForColumn((TableColumn) displayedColumns.get(iColumn));
                if (operation != null) {
                  for (StudioReportV2Style.ReportStyleCondition condition : operation.getReportStyleConditions()) {
                    condition.setTableColumns(displayedColumns);
                    condition.setRowsList(rows);
                    condition.setReportXML(strReportXml);
                    condition.completeTableViewWithParameters(tableResultView, view, headerItems, iRow, iColumn,
                        StudioReportV2.TypeOfItem.NUMINT, "~WCgdfMQqBzc1[table]");
                  }
                }
              }
            }
          }
        }
        // Without grouped columns every cell is one row high. Row numbers are assigned per column
        // by counting the cells found, and iMaxRow gives the size of the row dimension.
        if (iHasGroup == 0) {
          int iVisibleCount = iDisplayedCount - iHiddenCount;
          for (int iColumn = 0; iColumn < iVisibleCount; iColumn++) {
            int iRowNumber = 1;
            for (int iRow = 0; iRow < iRowCount; iRow++) {
              ItemInArray cell = ((RowInTable) rows.get(iRow)).getItems(iColumn);
              if (cell != null) {
                cell.m_item.getItemRenderer().addParameter("valign", "middle");
                tableDataset.addItem(cell.m_item, iRowNumber + "," + (iColumn + 1));
                iMaxRow = Math.max(iRowNumber, iMaxRow);
                iRowNumber++;
              }
            }
          }
        } else {
          int iVisibleCount = iDisplayedCount - iHiddenCount;
          if (iDisplayedCount > 0) {
            // Place each cell on every row it spans
            ItemInArray[][] grid = new ItemInArray[iRowCount][iVisibleCount];
            // grid holds the visible columns only. A cell is copied into every row it spans, and
            // its column is shifted left by the number of "N" columns before it. Example: a cell
            // starting at row 2 with rowspan 3 fills grid rows 1 to 3 (0-based).
            for (int iRow = 0; iRow < iRowCount; iRow++) {
              int iHiddenBefore = 0;
              for (int iColumn = 0; iColumn < iDisplayedCount; iColumn++) {
                if (!((TableColumn) displayedColumns.get(iColumn)).getVisibility().equals("N")) {
                  ItemInArray cell = ((RowInTable) rows.get(iRow)).getItems(iColumn);
                  if (cell != null) {
                    for (int iSpan = 0; iSpan < cell.m_iRowspan; iSpan++) {
                      grid[cell.m_iAbs - 1 + iSpan][cell.m_iOrd - 1 - iHiddenBefore] = cell;
                    }
                  }
                } else {
                  iHiddenBefore++;
                }
              }
            }
            // Drop rows fully identical to the next one
            for (int iRow = 0; iRow < iRowCount - 1; iRow++) {
              // A row is cleared when every visible entry is the same instance as the entry in the
              // row below. ItemInArray keeps Object equality, so only a cell spanning both rows
              // matches. A null entry stops the test.
              boolean bDuplicate = true;
              for (int iColumn = 0; iColumn < iVisibleCount && bDuplicate; iColumn++) {
                if (grid[iRow][iColumn] == null) {
                  bDuplicate = false;
                } else {
                  bDuplicate = grid[iRow][iColumn].equals(grid[iRow + 1][iColumn]);
                }
              }
              if (bDuplicate) {
                for (int iColumn = 0; iColumn < iVisibleCount && bDuplicate; iColumn++) {
                  grid[iRow][iColumn] = null;
                }
              }
            }
            for (int iColumn = 0; iColumn < iVisibleCount; iColumn++) {
              int iRowNumber = 1;
              int iSpan = 1;
              // A null entry reuses the last cell that was followed by a null, so a span carries
              // on over cleared rows.
              ItemInArray pendingCell = null;
              for (int iRow = 0; iRow < iRowCount; iRow++) {
                ItemInArray cell = null;
                if (grid[iRow][iColumn] != null) {
                  cell = grid[iRow][iColumn];
                } else if (pendingCell != null) {
                  cell = pendingCell;
                }
                if (cell != null) {
                  // The cell is written when the next entry is a different cell, or at the last
                  // row, with the rowspan counted so far. iRowNumber then moves past the span.
                  if (iRow < iRowCount - 1 && grid[iRow + 1][iColumn] != null) {
                    if (cell.equals(grid[iRow + 1][iColumn])) {
                      iSpan++;
                    } else {
                      Item cellItem = cell.m_item;
                      cellItem.getItemRenderer().addParameter("rowspan", iSpan + "");
                      cellItem.getItemRenderer().addParameter("valign", "middle");
                      tableDataset.addItem(cellItem, iRowNumber + "," + (iColumn + 1));
                      iMaxRow = Math.max(iRowNumber, iMaxRow);
                      iRowNumber += iSpan;
                      iSpan = 1;
                    }
                  } else if (iRow == iRowCount - 1) {
                    Item cellItem = cell.m_item;
                    cellItem.getItemRenderer().addParameter("rowspan", iSpan + "");
                    cellItem.getItemRenderer().addParameter("valign", "middle");
                    tableDataset.addItem(cellItem, iRowNumber + "," + (iColumn + 1));
                    iMaxRow = Math.max(iRowNumber, iMaxRow);
                    iRowNumber += iSpan;
                    iSpan = 1;
                  } else if (grid[iRow + 1][iColumn] == null) {
                    pendingCell = cell;
                  }
                }
              }
            }
          }
        }
        // The row dimension is sized from the highest starting row written. Headers are added only
        // for columns not marked "N", in display order.
        rowDimension.setSize(iMaxRow);
        int iHeaderCount = displayedColumns.size();
        for (int iColumn = 0; iColumn < iHeaderCount; iColumn++) {
          if (!((TableColumn) displayedColumns.get(iColumn)).getVisibility().equals("N")) {
            columnDimension.addItem((Item) headerItems.get(iColumn));
          }
        }
      } else {
        // With no rows, a single borderless cell shows the empty-report message, including the
        // dataset message when one was produced.
        rowDimension.setSize(1);
        columnDimension.setSize(1);
        tableResultView.addParameter("borderWidth", "0");
        String emptyReportMessage;
        if (messageBuffer.length() == 0) {
          emptyReportMessage = AnalysisRenderingToolbox.getEmptyReportMessage(root, renderer, null, null);
        } else {
          emptyReportMessage = AnalysisRenderingToolbox.getEmptyReportMessage(root, renderer, null,
              messageBuffer.toString());
        }
        Text messageText = new Text(emptyReportMessage, false);
        messageText.isHtml(true);
        tableDataset.addItem(messageText, "1,1");
      }
    }
    List chartViews = new ArrayList<>();
    String strValuesName = "";
    if (strContent.contains("G")) {
      // Pie chart, one slice per legend value. Without both a legend column and a values column,
      // the chart view is still added but stays empty.
      if (strGraphic.equals("P")) {
        // Pie chart
        Dataset chartDataset = new Dataset("");
        View chartView = new View(content.addDataset(chartDataset));
        chartViews.add(chartView);
        String legendColumn = view.getLegendColumn();
        String valuesColumn = view.getValuesColumn();
        if (legendColumn != null && !legendColumn.isEmpty() && valuesColumn != null && !valuesColumn.isEmpty()) {
          Dimension legendDimension = new Dimension("");
          chartDataset.addDimension(legendDimension);
          MegaObject valuesItem = null;
          MegaObject legendItem = null;
          boolean bShowAllValues = false;
          List displayedColumns = view.getDisplayedColumns();
          for (TableColumn column : (List<TableColumn>) displayedColumns) {
            if (column.getColumnId().equals(valuesColumn)) {
              valuesItem = column.getDataSetItem();
              break;
            }
          }
          TableColumn legendTableColumn = null;
          for (TableColumn column : (List<TableColumn>) displayedColumns) {
            if (column.getColumnId().equals(legendColumn)) {
              legendTableColumn = column;
              legendItem = column.getDataSetItem();
              bShowAllValues = column.getShowAllValues();
              break;
            }
          }
          StudioReportV2.TypeOfItem legendType = getDataSetItemType(legendItem);
          StudioReportV2.TypeOfItem valuesType = getDataSetItemType(valuesItem);
          Map valuesByLegend = new HashMap<>();
          Map refsByLegend = new HashMap<>();
          String strEmptyLabel = root.currentEnvironment().resources()
              .codeTemplate("~Diib5ZfRHH4J[DrillDown Empty]", "defaultgui");
          String strColors = "";
          Map orderByValue = new LinkedHashMap<>();
          Map colorByValue = new LinkedHashMap<>();
          int iHasColors = 0;
          // With show-all-values on an enumerated legend, every possible value and the empty label
          // are seeded with an empty list, so each gets a slice even without data.
          if (bShowAllValues && (legendType.equals(StudioReportV2.TypeOfItem.ENUM)
              || legendType.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM))) {
            // The first MetaAttribute of the legend item supplies the possible values. When it
            // does not exist, the property literal values are used instead.
            MegaObject metaAttribute = legendItem.getCollection("~DesjBwSxK5HG[MetaAttribute]", new Object[0]).get(1);
            if (metaAttribute.exists()) {
              for (Iterator valueIterator = metaAttribute.getCollection("~(0000000C830[MetaAttributeValue]",
                  new Object[0]).iterator(); valueIterator.hasNext();) {
                MegaObject attributeValue = (MegaObject) valueIterator.next();
                valuesByLegend.put(root.currentEnvironment().resources().name(attributeValue, "ShortName"),
                    new ArrayList<>());
              }
              valuesByLegend.put(strEmptyLabel, new ArrayList<>());
            } else if (legendItem.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]).size() > 0) {
              for (Iterator valueIterator = legendItem.getCollection("~LOTx87GkEjmT[Property Literal Value]",
                  new Object[0]).iterator(); valueIterator.hasNext();) {
                MegaObject literalValue = (MegaObject) valueIterator.next();
                MegaObject type = literalValue.getType(null);
                valuesByLegend.put(root.currentEnvironment().resources().name(type, "ShortName"),
                    new ArrayList<>());
              }
              valuesByLegend.put(strEmptyLabel, new ArrayList<>());
            }
            // Slice order and colours come from the values in their Order sort, reversed when the
            // legend column sorts "D". A numeric internal value is its own order, and non-numeric
            // ones get 0, 1, 2 and so on in reading order. A value without a colour gets FFFFFF, a
            // leading '#' is dropped, and the empty label is placed last with the largest order
            // plus 1.
            if (metaAttribute.exists() || legendItem.getCollection("~LOTx87GkEjmT[Property Literal Value]",
                new Object[0]).size() > 0) {
              Double dNextOrder = 0.0;
              int iDirection = 1;
              if (legendTableColumn.getColumnSort().equals("D")) {
                iDirection = -1;
              }
              MegaCollection selection;
              if (metaAttribute.exists()) {
                selection = root.getSelection("~a20000000I20[MetaAttributeValue]",
                    new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
                selection.insert(metaAttribute.getCollection("~(0000000C830[MetaAttributeValue]",
                    new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"}));
              } else {
                selection = root.getSelection("~eOTxC5GkEjfT[Abstract PropertyLiteralValue]",
                    new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
                selection.insert(legendItem.getCollection("~LOTx87GkEjmT[Property Literal Value]",
                    new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"}));
              }
              int iValueCount = selection.size();
              double dMaxOrder = 0.0;
              for (int iValue = 1; iValue <= iValueCount; iValue++) {
                MegaObject valueObject;
                if (iDirection == 1) {
                  valueObject = selection.get(iValue);
                } else {
                  valueObject = selection.get(iValueCount - iValue + 1);
                }
                String strInternal = valueObject.getProp("~L20000000L50[Internal Value]");
                double dUnusedValue = 0.0;
                if (isDoubleValue(strInternal)) {
                  orderByValue.put(strInternal, Double.parseDouble(strInternal));
                  dMaxOrder = Math.max(Double.parseDouble(strInternal), dMaxOrder);
                } else {
                  orderByValue.put(strInternal, dNextOrder);
                  dMaxOrder = Math.max(dNextOrder.doubleValue(), dMaxOrder);
                  dNextOrder = dNextOrder + 1.0;
                }
                String strColor = AnalysisRenderingToolbox.getColorForMAV(valueObject);
                if (strColor.equals("")) {
                  colorByValue.put(strInternal, "FFFFFF");
                } else {
                  if (strColor.startsWith("#")) {
                    strColor = strColor.substring(1);
                  }
                  colorByValue.put(strInternal, strColor);
                  iHasColors = 1;
                }
              }
              orderByValue.put(strEmptyLabel, dMaxOrder + 1.0);
              colorByValue.put(strEmptyLabel, AnalysisRenderingToolbox.getEmptySeriesColor(root).substring(1));
            }
          }
          int iCountValues = 0;
          for (MegaObject valueObject : (List<MegaObject>) dataSetValues) {
            String strValue = valueObject.getProp(valuesItem.megaField());
            String strUnusedValue = "";
            String strLegend;
            // VARCHAR legends use the display form of the property.
            if (legendType.equals(StudioReportV2.TypeOfItem.VARCHAR)) {
              strLegend = (String) valueObject.getProp(legendItem.megaField(), "display");
            } else {
              strLegend = getValue(valueObject, legendItem, legendType);
            }
            // Numeric values with a non-text legend are collected per legend and later combined
            // with a function. Rows with an empty legend are dropped here.
            if (isDoubleValue(strValue) && !legendType.equals(StudioReportV2.TypeOfItem.STRING)
                && !legendType.equals(StudioReportV2.TypeOfItem.VARCHAR)) {
              if (!strLegend.equals("")) {
                if (!valuesByLegend.containsKey(strLegend)) {
                  List values = new ArrayList<>();
                  values.add(Double.valueOf(strValue));
                  valuesByLegend.put(strLegend, values);
                } else {
                  ((List) valuesByLegend.get(strLegend)).add(Double.valueOf(strValue));
                }
              }
              continue;
            }
            // Non numeric values are counted
            iCountValues = 1;
            // Once any row is counted, every slice uses "C", including legends that received
            // numbers. Counted rows with an empty legend go to the empty label.
            if (strLegend.equals("")) {
              strLegend = strEmptyLabel;
            }
            // The value itself also serves as a drill-down reference, and a value already seen
            // under this legend adds nothing. Example: values X, X and Y under one legend give a
            // count of 2.
            if (!strValue.equals("") && (refsByLegend.get(strLegend) == null || !((List) refsByLegend.get(strLegend)).contains(strValue))) {
              if (!valuesByLegend.containsKey(strLegend)) {
                List values = new ArrayList<>();
                values.add(Double.valueOf(1.0));
                valuesByLegend.put(strLegend, values);
              } else {
                ((List) valuesByLegend.get(strLegend)).add(Double.valueOf(1.0));
              }
              if (refsByLegend.get(strLegend) == null) {
                List refs = new ArrayList<>();
                refs.add(strValue);
                refsByLegend.put(strLegend, refs);
              } else {
                ((List) refsByLegend.get(strLegend)).add(strValue);
              }
            }
          }
          int iOnlyEmpty = 0;
          List legendItems = new ArrayList<>();
          List legendValues;
          // Legends without an enumerated order are sorted ascending as text for the legend type.
          if (orderByValue.size() == 0) {
            // When the empty label is the only legend, no slice is built.
            if (valuesByLegend.keySet().size() == 1 && valuesByLegend.keySet().contains(strEmptyLabel)) {
              iOnlyEmpty = 1;
            }
            legendValues = new ArrayList<>(valuesByLegend.keySet());
            StringComparator comparator = new StringComparator();
            comparator.setTypeOfItem(root, legendType, StudioReportV2.TypeOfCompare.ASCENDING);
            Collections.sort(legendValues, comparator);
          } else {
            if (orderByValue.keySet().size() == 1 && orderByValue.keySet().contains(strEmptyLabel)) {
              iOnlyEmpty = 1;
            }
            legendValues = new ArrayList<>();
            List orderedKeys = new ArrayList<>(orderByValue.keySet());
            int iKeyCount = orderedKeys.size();
            int iKeysSorted = 0;
            // The bound iKeyCount - 2 keeps the last key out of the sort. That key is the empty
            // label, added with the largest order, so it stays last.
            while (iKeysSorted == 0) {
              iKeysSorted = 1;
              for (int iKey = 0; iKey < iKeyCount - 2; iKey++) {
                if ((Double) orderByValue.get(orderedKeys.get(iKey)) > (Double) orderByValue.get(orderedKeys.get(iKey + 1))) {
                  orderedKeys.set(iKey + 1, (String) orderedKeys.set(iKey, orderedKeys.get(iKey + 1)));
                  iKeysSorted = 0;
                }
              }
            }
            // All keys except the last are internal values and are turned into value names. The
            // last key is the empty label, which is already display text.
            for (int iKey = 0; iKey < iKeyCount - 1; iKey++) {
              legendValues.add(StudioReportV2Toolbox.getValueNameFromInternalValue(legendItem,
                  (String) orderedKeys.get(iKey)));
            }
            legendValues.add(orderedKeys.get(iKeyCount - 1));
            // Colours are listed in slice order with the empty label's colour last. They are
            // listed only when at least one value had its own colour.
            if (iHasColors == 1) {
              for (int iKey = 0; iKey < iKeyCount - 1; iKey++) {
                if (!strColors.equals("")) {
                  strColors = strColors.concat(",");
                }
                strColors = strColors.concat((String) colorByValue.get(orderedKeys.get(iKey)));
              }
              chartView.addParameter("colors", strColors.concat(",").concat((String) colorByValue.get(orderedKeys.get(iKeyCount - 1))));
            }
          }
          if (iOnlyEmpty == 0) {
            int iIndex = 1;
            for (String strLabel : (List<String>) legendValues) {
              Double dValue = 0.0;
              List values = (List) valuesByLegend.get(strLabel);
              if (values != null) {
                // A legend with no collected list keeps a value of 0.
                if (iCountValues != 0) {
                  dValue = new Double(computeValueForList(values, "C").doubleValue());
                } else {
                  // In numeric mode the slice combines its numbers with the legend column's
                  // function, not the values column's.
                  String columnFunction = legendTableColumn.getColumnFunction(strReportType);
                  dValue = new Double(computeValueForList(values, columnFunction).doubleValue());
                }
              }
              Value value = new Value(dValue.doubleValue());
              // Collection values get a drill-down "<metaclass>:<ref1>,<ref2>:<legend
              // field>:<label>", with an empty label part for the empty legend. The metaclass
              // comes from the values item for a virtual dataset and from the dataset field
              // otherwise. With no metaclass, no drill-down is set.
              if (valuesType.equals(StudioReportV2.TypeOfItem.COLLECTION)) {
                String strUnusedDrillDown = "";
                String metaClassIDFromReportDataSetCollection;
                if (dataSetComputer.isVirtual()) {
                  metaClassIDFromReportDataSetCollection = getMetaClassIDFromReportDataSetCollection(valuesItem);
                } else {
                  metaClassIDFromReportDataSetCollection = dataSetComputer.getDataSetField();
                }
                if (!metaClassIDFromReportDataSetCollection.equals("")) {
                  String strDrillDown = metaClassIDFromReportDataSetCollection + ":";
                  List refs = (List) refsByLegend.get(strLabel);
                  if (refs != null) {
                    for (int iRef = 0; iRef < refs.size(); iRef++) {
                      strDrillDown = strDrillDown + (String) refs.get(iRef);
                      if (iRef < refs.size() - 1) {
                        strDrillDown = strDrillDown.concat(",");
                      }
                    }
                    if (refs.size() > 0) {
                      String strPrefix = strDrillDown.concat(":").concat(legendItem.megaUnnamedField()).concat(":");
                      if (strLabel.equals(strEmptyLabel)) {
                        strDrillDown = strPrefix.concat("");
                      } else {
                        strDrillDown = strPrefix.concat(strLabel);
                      }
                    }
                  }
                  value.getItemRenderer().addParameter("drilldown", strDrillDown);
                }
              }
              chartDataset.addItem(value, "" + iIndex);
              Item labelItem;
              // Object and collection legends show the object's short name. Other legends and the
              // empty label show plain text.
              if (!legendType.equals(StudioReportV2.TypeOfItem.COLLECTION)
                  && !legendType.equals(StudioReportV2.TypeOfItem.OBJECT) || strLabel.equals(strEmptyLabel)) {
                labelItem = new Text(strLabel, false);
              } else {
                labelItem = getObjectEditionProperty("~" + strLabel, "~Z20000000D60[Short Name]", "M");
              }
              legendItems.add(labelItem);
              iIndex++;
            }
          }
          for (StudioReportV2Style.ReportStyleCondition condition : view.getReportStyleConditions()) {
            condition.setReportXML(strReportXml);
            condition.completeChartFromTableViewWithParameters(chartView, view, legendItems, null,
                "~pEgd7LQqBLM1[piechart]");
          }
          for (StudioReportV2Style.ReportStyleCondition condition : legendTableColumn.getReportStyleConditions()) {
            condition.setReportXML(strReportXml);
            condition.completeChartFromTableViewWithParameters(chartView, view, legendItems, null,
                "~pEgd7LQqBLM1[piechart]");
          }
          for (Item item : (List<Item>) legendItems) {
            legendDimension.addItem(item);
          }
        }
      } else if (strGraphic.equals("W")) {
        // Word cloud
        Dataset chartDataset = new Dataset("");
        View chartView = new View(content.addDataset(chartDataset));
        chartViews.add(chartView);
        String legendColumn = view.getLegendColumn();
        String valuesColumn = view.getValuesColumn();
        // Word cloud: only the legend column is required. A values column, when given, drives
        // importance and drill-down.
        if (legendColumn != null && !legendColumn.isEmpty()) {
          Dimension wordDimension = new Dimension("");
          chartDataset.addDimension(wordDimension);
          MegaObject valuesItem = null;
          MegaObject valuesItemRef = null;
          MegaObject legendItem = null;
          List displayedColumns = view.getDisplayedColumns();
          TableColumn legendTableColumn = null;
          for (TableColumn column : (List<TableColumn>) displayedColumns) {
            if (column.getColumnId().equals(legendColumn)) {
              legendTableColumn = column;
              legendItem = column.getDataSetItem();
              break;
            }
          }
          StudioReportV2.TypeOfItem legendType = getDataSetItemType(legendItem);
          StudioReportV2.TypeOfDisplay display = StudioReportV2.TypeOfDisplay.NUM;
          if (legendTableColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)) {
            display = StudioReportV2.TypeOfDisplay.MEGAOBJECT;
          } else if (legendTableColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
            display = StudioReportV2.TypeOfDisplay.MEGAOBJECT;
          } else if (legendTableColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM)) {
            display = StudioReportV2.TypeOfDisplay.TEXT;
          } else if (legendTableColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
            display = StudioReportV2.TypeOfDisplay.TEXT;
          } else if (legendTableColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.STRING)) {
            display = StudioReportV2.TypeOfDisplay.TEXT;
          } else if (legendTableColumn.getTypeOfItem().equals(StudioReportV2.TypeOfItem.VARCHAR)) {
            display = StudioReportV2.TypeOfDisplay.TEXT;
          }
          // Currency and percent formatting follow the legend item's own type.
          int iCurrency = !legendType.equals(StudioReportV2.TypeOfItem.CURRENCY)
              && !legendType.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY) ? 0 : 1;
          boolean bPercent = legendType.equals(StudioReportV2.TypeOfItem.PERCENTILE);
          StudioReportV2.TypeOfItem valuesType = null;
          if (valuesColumn != null && !valuesColumn.isEmpty()) {
            for (TableColumn column : (List<TableColumn>) displayedColumns) {
              if (column.getColumnId().equals(valuesColumn)) {
                valuesItem = column.getDataSetItem();
                valuesItemRef = column.getDataSetItemRef();
                valuesType = getDataSetItemType(valuesItem);
                break;
              }
            }
          }
          HashMap valuesByWord = new HashMap<>();
          HashMap importanceByWord = new HashMap<>();
          ArrayList seenKeys = new ArrayList<>();
          List wordItems = new ArrayList<>();
          MegaCurrencyToolkit toolkit = new MegaCurrencyToolkit(root.currentEnvironment().toolkit());
          Boolean bAllNumeric = true;
          for (MegaObject valueObject : (List<MegaObject>) dataSetValues) {
            String strWord = getValue(valueObject, legendItem, legendType);
            if (!strWord.equals("")) {
              String strValue = "";
              if (valuesItem != null) {
                strValue = valueObject.getProp(valuesItem.megaField());
              }
              // An object word is replaced by the object's short name when the object exists, so
              // distinct objects with the same name merge into one word.
              if (display.equals(StudioReportV2.TypeOfDisplay.MEGAOBJECT)) {
                MegaObject wordObject = root.getObjectFromID("~".concat(strWord));
                if (wordObject.exists()) {
                  strWord = wordObject.getProp("~Z20000000D60[Short Name]");
                }
              } else if (bPercent) {
                // Percent words get a '%' suffix. Numeric currency words are formatted by the
                // currency toolkit.
                strWord = strWord.concat("%");
              } else if (iCurrency != 0 && isDoubleValue(strWord)) {
                strWord = toolkit.format(Double.parseDouble(strWord));
              }
              int iNew = 0;
              // Each word and reference pair is summed once. With no reference field the key is
              // the word plus "_", so only the first numeric value of a word is added. Example:
              // word W with 3 (ref r1), 3 (ref r1) and 5 (ref r2) gets importance 8.
              if (!strValue.equals("") && isDoubleValue(strValue)) {
                String strRef = "";
                if (valuesItemRef != null && valuesItemRef.exists()) {
                  strRef = valueObject.getProp(valuesItemRef.megaField());
                }
                String strKey = strWord + "_" + strRef;
                if (!seenKeys.contains(strKey)) {
                  seenKeys.add(strKey);
                  iNew = 1;
                }
              } else {
                // A single empty or non-numeric value switches every word to importance by count.
                bAllNumeric = false;
              }
              // Keeps the distinct values per word. Their number is the importance in count mode,
              // and for object values they are the drill-down ids.
              if (valuesByWord.containsKey(strWord)) {
                ArrayList values = (ArrayList) valuesByWord.get(strWord);
                if (!values.contains(strValue)) {
                  values.add(strValue);
                }
                valuesByWord.put(strWord, values);
              } else {
                ArrayList values = new ArrayList<>();
                values.add(strValue);
                valuesByWord.put(strWord, values);
              }
              if (iNew == 1) {
                if (importanceByWord.containsKey(strWord)) {
                  importanceByWord.put(strWord, (Double) importanceByWord.get(strWord) + Double.valueOf(strValue));
                } else {
                  importanceByWord.put(strWord, Double.valueOf(strValue));
                }
              }
            }
          }
          // One dimension entry per distinct word, in HashMap iteration order, which is not fixed.
          wordDimension.setSize(valuesByWord.size());
          if (valuesByWord.keySet().size() > 0) {
            for (Map.Entry entry : (Set<Map.Entry>) valuesByWord.entrySet()) {
              Text wordText = new Text((String) entry.getKey(), false);
              wordDimension.addItem(wordText);
              ArrayList values = (ArrayList) valuesByWord.get(entry.getKey());
              Double dImportance = 0.0;
              if (importanceByWord.containsKey(entry.getKey())) {
                dImportance = (Double) importanceByWord.get(entry.getKey());
              }
              if (valuesType != null && (valuesType.equals(StudioReportV2.TypeOfItem.COLLECTION)
                  || valuesType.equals(StudioReportV2.TypeOfItem.OBJECT))) {
                String strIds = "";
                for (String strId : (ArrayList<String>) values) {
                  if (strIds.equals("")) {
                    strIds = strId;
                  } else {
                    strIds = strIds + "," + strId;
                  }
                }
                if (valuesItem != null) {
                  String metaClassIDFromReportDataSetCollection = getMetaClassIDFromReportDataSetCollection(valuesItem);
                  if (!metaClassIDFromReportDataSetCollection.equals("")) {
                    wordText.getItemRenderer().addParameter("drilldown",
                        metaClassIDFromReportDataSetCollection + ":" + strIds);
                  }
                }
              }
              // The summed value is used only when a values column exists and every value was
              // numeric; otherwise the count of distinct values is used. Example: W above holds 3
              // and 5, so its count importance is 2.
              if (valuesItem != null && bAllNumeric) {
                wordText.getItemRenderer().addParameter("importance", "" + dImportance);
              } else {
                wordText.getItemRenderer().addParameter("importance", "" + values.size());
              }
              wordItems.add(wordText);
            }
          }
          for (StudioReportV2Style.ReportStyleCondition condition : view.getReportStyleConditions()) {
            condition.setReportXML(strReportXml);
            condition.completeChartFromTableViewWithParameters(chartView, view, wordItems, null,
                "~olz5ZXHtOLnE[wordcloud]");
          }
          if (legendTableColumn != null) {
            for (StudioReportV2Style.ReportStyleCondition condition : legendTableColumn.getReportStyleConditions()) {
              condition.setReportXML(strReportXml);
              condition.completeChartFromTableViewWithParameters(chartView, view, wordItems, null,
                  "~olz5ZXHtOLnE[wordcloud]");
            }
          }
        }
      } else if (strGraphic.equals("G") || strGraphic.equals("S")) {
        // Gauge charts
        TableColumn valuesTableColumn = null;
        MegaObject valuesItem = null;
        // Gauge charts: "G" draws one gauge for the whole dataset, and "S" draws one gauge per
        // title value.
        String valuesColumn = view.getValuesColumn();
        List displayedColumns = view.getDisplayedColumns();
        for (TableColumn column : (List<TableColumn>) displayedColumns) {
          if (column.getColumnId().equals(valuesColumn)) {
            valuesTableColumn = column;
            valuesItem = column.getDataSetItem();
            break;
          }
        }
        StudioReportV2.TypeOfItem valuesType;
        // valuesItem is null when no displayed column matches the values column. Any failure to
        // type it is reported through the error manager and rethrown as an Exception with a
        // readable message.
        try {
          valuesType = getDataSetItemType(valuesItem);
        } catch (Exception e) {
          String strMessage = "Values column for chart is not defined.";
          MegaException megaException = new MegaException(strMessage, MegaException.Mode.APPLICATIF);
          megaException.setStackTrace(e.getStackTrace());
          MegaErrorManager.getErrorManager(root).exceptionReport(megaException);
          throw new Exception(strMessage);
        }
        int iIsEnum = 0;
        boolean displayGaugeAsValue = view.isDisplayGaugeAsValue();
        Double dMax = 0.0;
        // The max and min settings are computed from the view settings and the dataset values. A
        // max above 0 later overrides the scale.
        Double dMaxSetting = computeValueFromSettings(view.getMaxValue(), view, dataSetValues);
        Double dMinSetting = computeValueFromSettings(view.getMinValue(), view, dataSetValues);
        // These are the configured colour zones. When empty, enumerated values may build zones of
        // their own below.
        String strZones = getColorZonesForGauge(view.getColors(), dMaxSetting.intValue(),
            view.isDisplayGaugeAsValue());
        Map enumValues = new LinkedHashMap<>();
        List zoneColors = new ArrayList<>();
        List zoneValues = new ArrayList<>();
        // Enumerated values are mapped to numbers: numeric internal values to themselves, others
        // to 0, 1, 2 and so on in Order sort, reversed when the column sorts "D". dMax becomes the
        // largest of these numbers.
        if (valuesType.equals(StudioReportV2.TypeOfItem.ENUM)
            || valuesType.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
          iIsEnum = 1;
          MegaObject metaAttribute = valuesItem.getCollection("~DesjBwSxK5HG[MetaAttribute]", new Object[0]).get(1);
          if (metaAttribute.exists()
              || valuesItem.getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]).size() > 0) {
            Double dNextOrder = 0.0;
            int iDirection = 1;
            if (valuesTableColumn.getColumnSort().equals("D")) {
              iDirection = -1;
            }
            MegaCollection selection;
            if (metaAttribute.exists()) {
              selection = root.getSelection("~a20000000I20[MetaAttributeValue]",
                  new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
              selection.insert(metaAttribute.getCollection("~(0000000C830[MetaAttributeValue]",
                  new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"}));
            } else {
              selection = root.getSelection("~eOTxC5GkEjfT[Abstract PropertyLiteralValue]",
                  new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
              selection.insert(valuesItem.getCollection("~LOTx87GkEjmT[Property Literal Value]",
                  new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"}));
            }
            int iValueCount = selection.size();
            int iHasColors = 0;
            // The decimal separator is forced to '.', so Double.valueOf can read back the
            // formatted midpoint whatever the default locale.
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            decimalFormat.setDecimalFormatSymbols(symbols);
            for (int iValue = 1; iValue <= iValueCount; iValue++) {
              MegaObject valueObject;
              if (iDirection == 1) {
                valueObject = selection.get(iValue);
              } else {
                valueObject = selection.get(iValueCount - iValue + 1);
              }
              String strInternal = valueObject.getProp("~L20000000L50[Internal Value]");
              Double dValue;
              if (isDoubleValue(strInternal)) {
                enumValues.put(strInternal, Double.parseDouble(strInternal));
                dValue = Double.parseDouble(strInternal);
                dMax = Math.max(dMax.doubleValue(), dValue.doubleValue());
              } else {
                enumValues.put(strInternal, dNextOrder);
                dValue = dNextOrder;
                dMax = Math.max(dMax.doubleValue(), dNextOrder.doubleValue());
                dNextOrder = dNextOrder + 1.0;
              }
              // Zone colours are collected only when no zones were configured. Values without a
              // colour get FFFFFF.
              if (strZones.equals("")) {
                String strColor = AnalysisRenderingToolbox.getColorForMAV(valueObject);
                if (strColor.equals("")) {
                  zoneColors.add("FFFFFF");
                  zoneValues.add(dValue);
                } else {
                  if (strColor.startsWith("#")) {
                    strColor = strColor.substring(1);
                  }
                  zoneColors.add(strColor);
                  zoneValues.add(dValue);
                  iHasColors = 1;
                }
              }
              // valuesname pairs each value's number with its name as "n#_#name", joined by "::",
              // for example "0#_#Low::1#_#High". It is built only when the gauge shows the value
              // itself.
              if (view.isDisplayGaugeAsValue()) {
                if (!strValuesName.equals("")) {
                  strValuesName = strValuesName + "::";
                }
                MegaObject type = valueObject.getType(null);
                if (type.getClassObject().sameID("~a20000000I20[MetaAttributeValue]")) {
                  strValuesName = strValuesName + dValue.intValue() + "#_#"
                      + root.currentEnvironment().resources().name(type, "ShortName");
                } else if (type.getClassObject().sameID("~Okke3IQiHXfI[MetaLiteralValue]")) {
                  strValuesName = strValuesName + dValue.intValue() + "#_#" + type.getProp("~Z20000000D60[Short Name]");
                }
              }
            }
            // Zones are built only when at least one value has a colour. Values are sorted with
            // their colours kept aligned. Each zone runs from the previous boundary to the
            // midpoint with the next value, rounded to one decimal; the first starts at 0.0 and
            // the last ends at the last value. Example: 0, 1, 2 with colours a, b, c give
            // "0.0:a:0.5,0.5:b:1.5,1.5:c:2.0".
            if (iHasColors == 1) {
              // Build the color zones from the enumerated value colors
              int iSorted = 0;
              while (iSorted == 0) {
                iSorted = 1;
                for (int iZone = 0; iZone < iValueCount - 1; iZone++) {
                  if ((Double) zoneValues.get(iZone) > (Double) zoneValues.get(iZone + 1)) {
                    zoneValues.set(iZone + 1, (Double) zoneValues.set(iZone, zoneValues.get(iZone + 1)));
                    zoneColors.set(iZone + 1, (String) zoneColors.set(iZone, zoneColors.get(iZone + 1)));
                    iSorted = 0;
                  }
                }
              }
              double dZoneStart = 0.0;
              for (int iZone = 1; iZone <= iValueCount; iZone++) {
                if (!strZones.equals("")) {
                  strZones = strZones + ",";
                }
                String strZoneStart = strZones + dZoneStart + ":";
                String strZoneColor = strZoneStart + (String) zoneColors.get(iZone - 1) + ":";
                Double dZoneValue = (Double) zoneValues.get(iZone - 1);
                if (iZone < iValueCount) {
                  Double dNextZoneValue = (Double) zoneValues.get(iZone);
                  double dMiddle = Double.valueOf(decimalFormat.format((dZoneValue.doubleValue()
                      + dNextZoneValue.doubleValue()) / 2.0));
                  strZones = strZoneColor.concat("" + dMiddle);
                  dZoneStart = dMiddle;
                } else {
                  strZones = strZoneColor.concat("" + dZoneValue);
                }
              }
            }
          }
        }
        // A specific drill-down that is a report table column supplies its item field and
        // reference. Without a specific drill-down, the values column reference is used. A
        // specific drill-down of another type leaves both fields empty.
        MegaObject valuesItemRef = valuesTableColumn.getDataSetItemRef();
        String strDrillDownRefField = "";
        String strDrillDownField = "";
        MegaObject drillDownRef = null;
        if (view.isDrillDownForGaugeChart()) {
          if (view.getSpecificDrillDownForGaugeChart() != null) {
            MegaObject specificDrillDownForGaugeChart = view.getSpecificDrillDownForGaugeChart();
            if (specificDrillDownForGaugeChart.getType("~r8pN07OwLjlA[Report Table Column]").exists()) {
              strDrillDownField = view.getColumnFromProperty(specificDrillDownForGaugeChart).getDataSetItem()
                  .megaUnnamedField();
              drillDownRef = view.getColumnFromProperty(specificDrillDownForGaugeChart).getDataSetItemRef();
              strDrillDownRefField = drillDownRef.megaUnnamedField();
            }
          } else {
            drillDownRef = valuesItemRef;
            strDrillDownRefField = valuesItemRef.megaUnnamedField();
          }
        }
        if (strGraphic.equals("G")) {
          int iAllNumeric = 1;
          // For non-enumerated values, a second retrieval (false, no message buffer) checks that
          // every non-empty value is numeric and takes the largest as dMax.
          if (!valuesType.equals(StudioReportV2.TypeOfItem.ENUM)
              && !valuesType.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
            List allValues = new ArrayList<>();
            dataSetComputer.getDataSetValues(allValues, false, null);
            for (MegaObject valueObject : (List<MegaObject>) allValues) {
              String strValue = valueObject.getProp(valuesItem.megaField());
              if (!strValue.equals("")) {
                if (!isDoubleValue(strValue)) {
                  iAllNumeric = 0;
                } else {
                  Double dValue = Double.parseDouble(strValue);
                  dMax = Math.max(dMax.doubleValue(), dValue.doubleValue());
                }
              }
            }
          }
          // Any non-numeric value replaces the gauge with a one-cell table showing the "No numeric
          // values" text.
          if (iAllNumeric == 1) {
            Dataset chartDataset = new Dataset("");
            View chartView = new View(content.addDataset(chartDataset));
            chartViews.add(chartView);
            Dimension gaugeDimension = new Dimension("");
            gaugeDimension.setSize(1);
            chartDataset.addDimension(gaugeDimension);
            String columnName = valuesTableColumn.getColumnName();
            List gaugeValues = new ArrayList<>();
            List seenRefs = new ArrayList<>();
            List drillDownRefs = new ArrayList<>();
            // One gauge input per distinct reference, or per row when the row has none. An empty
            // value counts as 0, and an enumerated value counts as its mapped number.
            for (MegaObject valueObject : (List<MegaObject>) dataSetValues) {
              Double dValue = 0.0;
              String strValue = valueObject.getProp(valuesItem.megaField());
              if (!strValue.equals("")) {
                if (iIsEnum != 0) {
                  dValue = (Double) enumValues.get(strValue);
                } else {
                  dValue = Double.parseDouble(strValue);
                }
              }
              String strRef = "";
              if (valuesItemRef != null && valuesItemRef.exists()) {
                strRef = valueObject.getProp(valuesItemRef.megaField());
              }
              if (!strRef.equals("")) {
                if (!seenRefs.contains(strRef)) {
                  seenRefs.add(strRef);
                  gaugeValues.add(dValue);
                }
              } else {
                gaugeValues.add(dValue);
              }
              // Drill-down references come from rows whose specific field is non-empty or, without
              // a specific column, from rows with a value above 0. Each reference is listed once.
              if (view.isDrillDownForGaugeChart()) {
                if (!strDrillDownField.equals("")) {
                  String strDrillDownValue = valueObject.getProp(strDrillDownField);
                  if (!strDrillDownRefField.equals("") && !strDrillDownValue.equals("")) {
                    String strDrillDownRef = valueObject.getProp(strDrillDownRefField);
                    if (!drillDownRefs.contains(strDrillDownRef)) {
                      drillDownRefs.add(strDrillDownRef);
                    }
                  }
                } else if (!strDrillDownRefField.equals("") && dValue > 0.0) {
                  String strDrillDownRef = valueObject.getProp(strDrillDownRefField);
                  if (!drillDownRefs.contains(strDrillDownRef)) {
                    drillDownRefs.add(strDrillDownRef);
                  }
                }
              }
            }
            Double dGaugeValue = 0.0;
            Double dComputed = 0.0;
            // The function defaults to "A" when the column sets none.
            String columnFunction = valuesTableColumn.getColumnFunction(strReportType);
            if (columnFunction.equals("")) {
              columnFunction = "A";
            }
            if (gaugeValues.size() > 0) {
              dComputed = computeValueForList(gaugeValues, columnFunction);
            }
            // AddedToMin adds the min setting and caps the result at the max setting.
            // SubstrFromMax subtracts from the max setting and floors at 0. Example: min 10, max
            // 100 and computed 95 give 100 with AddedToMin.
            switch (view.getComputation()) {
              case AddedToMin:
                dComputed = Math.min(dMinSetting.doubleValue() + dComputed.doubleValue(), dMaxSetting.doubleValue());
                break;
              case SubstrFromMax:
                dComputed = Math.max(dMaxSetting.doubleValue() - dComputed.doubleValue(), 0.0);
                break;
              default:
                break;
            }
            // Shown either as the value itself or as a percentage of dMax: 30 with dMax 120 gives
            // 25.0. A dMax of 0 leaves 0.
            if (displayGaugeAsValue) {
              dGaugeValue = dComputed;
            } else if (dMax.doubleValue() != 0.0) {
              dGaugeValue = 100.0 * dComputed / dMax;
            }
            // With "A", the text shows the computed value times the number of gauge inputs: 2.5
            // over 4 inputs gives "10.0".
            if (view.isDisplayValueInText()) {
              if (columnFunction.equals("A")) {
                chartView.addParameter("valueInText",
                    Double.valueOf(dComputed.doubleValue() * gaugeValues.size()).toString());
              } else {
                chartView.addParameter("valueInText", dComputed.toString());
              }
            }
            Value value = new Value(dGaugeValue.doubleValue());
            chartDataset.addItem(value, "1");
            chartView.addParameter("title", columnName);
            // The scale is dMax in value mode and 100 in percent mode. A max setting above 0
            // replaces either one.
            if (displayGaugeAsValue) {
              chartView.addParameter("scale", "" + dMax.intValue());
              if (valuesType.equals(StudioReportV2.TypeOfItem.CURRENCY)
                  || valuesType.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY)) {
                chartView.addParameter("currency", "yes");
              }
            } else {
              chartView.addParameter("scale", "100");
              chartView.addParameter("valueInPercent", "yes");
            }
            if (dMaxSetting > 0.0) {
              chartView.addParameter("scale", "" + dMaxSetting.intValue());
            }
            chartView.addParameter("minimum", "" + dMinSetting.intValue());
            // "MAX" in the zone string is replaced by dMax only in value mode.
            if (!strZones.equals("")) {
              if (displayGaugeAsValue) {
                strZones = strZones.replace("MAX", "" + dMax.intValue());
              }
              chartView.addParameter("zones", strZones);
            }
            // The drill-down is the metaclass of the drill-down reference followed by the
            // collected ids, comma-separated. With no ids, a specific drill-down that is a Query
            // passes its absolute identifier instead.
            if (view.isDrillDownForGaugeChart()) {
              if (drillDownRefs.size() > 0) {
                String strDrillDown = "";
                if (drillDownRef != null) {
                  for (String strRef : (List<String>) drillDownRefs) {
                    if (strDrillDown.equals("")) {
                      strDrillDown = strRef;
                    } else {
                      strDrillDown = strDrillDown + "," + strRef;
                    }
                  }
                  String metaClassIDFromReportDataSetCollection = getMetaClassIDFromReportDataSetCollection(drillDownRef);
                  if (!metaClassIDFromReportDataSetCollection.equals("")) {
                    strDrillDown = metaClassIDFromReportDataSetCollection + ":" + strDrillDown;
                  }
                  value.getItemRenderer().addParameter("drilldown", strDrillDown);
                }
              } else if (view.getSpecificDrillDownForGaugeChart() != null
                  && view.getSpecificDrillDownForGaugeChart().getType("~aHXaGCfyhuF0[Query]").exists()) {
                value.getItemRenderer().addParameter("drilldown",
                    view.getSpecificDrillDownForGaugeChart().getProp("~310000000D00[Absolute Identifier]"));
              }
            }
          } else {
            Dataset messageDataset = new Dataset("");
            View messageView = new View(content.addDataset(messageDataset));
            Dimension messageRows = new Dimension("");
            Dimension messageColumns = new Dimension("");
            messageDataset.addDimension(messageRows);
            messageDataset.addDimension(messageColumns);
            messageRows.setSize(1);
            messageColumns.setSize(1);
            messageView.addRenderer("~WCgdfMQqBzc1[table]");
            messageDataset.addItem(new Text("~2bf1QSGvODWG[No numeric values]", true), "1,1");
            chartViews.add(messageView);
          }
        } else if (strGraphic.equals("S")) {
          // One gauge per title
          TableColumn titlesTableColumn = null;
          // One gauge per title of the titles column. A failure to type the titles item is
          // reported like the values column.
          for (TableColumn column : (List<TableColumn>) displayedColumns) {
            if (column.getColumnId().equals(view.getTitlesColumn())) {
              titlesTableColumn = column;
              break;
            }
          }
          int iAllNumeric = 1;
          if (!valuesType.equals(StudioReportV2.TypeOfItem.ENUM)
              && !valuesType.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
            List allValues = new ArrayList<>();
            dataSetComputer.getDataSetValues(allValues, false, null);
            for (MegaObject valueObject : (List<MegaObject>) allValues) {
              String strValue = valueObject.getProp(valuesItem.megaField());
              if (!strValue.equals("")) {
                if (!isDoubleValue(strValue)) {
                  iAllNumeric = 0;
                } else {
                  Double dValue = Double.parseDouble(strValue);
                  dMax = Math.max(dMax.doubleValue(), dValue.doubleValue());
                }
              }
            }
          }
          StudioReportV2.TypeOfItem titlesType;
          try {
            titlesType = getDataSetItemType(titlesTableColumn.getDataSetItem());
          } catch (Exception e) {
            String strMessage = "Titles column for chart is not defined.";
            MegaException megaException = new MegaException(strMessage, MegaException.Mode.APPLICATIF);
            megaException.setStackTrace(e.getStackTrace());
            MegaErrorManager.getErrorManager(root).exceptionReport(megaException);
            throw new Exception(strMessage);
          }
          Map numbersByTitle = new HashMap<>();
          Map valuesByTitle = new HashMap<>();
          Map refsByTitle = new HashMap<>();
          List gaugeValues = new ArrayList<>();
          List computedValues = new ArrayList<>();
          List drillDowns = new ArrayList<>();
          for (MegaObject valueObject : (List<MegaObject>) dataSetValues) {
            String strTitle = (String) valueObject.getProp(titlesTableColumn.getDataSetItemField(), "display");
            // Rows with an empty title are ignored. Titles use the display form of the property.
            if (!strTitle.equals("")) {
              String strValue = valueObject.getProp(valuesTableColumn.getDataSetItemField());
              String strRef = "";
              // A reference is used only when it differs from the titles item, and each title
              // counts a given reference once.
              if (valuesTableColumn.getDataSetItemRef() != null && valuesTableColumn.getDataSetItemRef().exists()
                  && !valuesTableColumn.getDataSetItemRef().sameID(titlesTableColumn.getDataSetItem().getID())) {
                strRef = valueObject.getProp(valuesTableColumn.getDataSetItemRefField());
              }
              int iKeep = 1;
              if (!strRef.equals("")) {
                if (refsByTitle.containsKey(strTitle)) {
                  if (((List) refsByTitle.get(strTitle)).contains(strRef)) {
                    iKeep = 0;
                  } else {
                    ((List) refsByTitle.get(strTitle)).add(strRef);
                  }
                } else {
                  refsByTitle.put(strTitle, new ArrayList<>());
                  ((List) refsByTitle.get(strTitle)).add(strRef);
                }
              }
              if (iKeep == 1) {
                // Numeric mode keeps every number per title. Otherwise the distinct non-empty
                // values per title are kept and counted.
                if (iAllNumeric == 1) {
                  Double dValue = 0.0;
                  if (!strValue.equals("")) {
                    if (iIsEnum != 0) {
                      dValue = (Double) enumValues.get(strValue);
                    } else {
                      dValue = Double.parseDouble(strValue);
                      dMax = Math.max(dMax.doubleValue(), dValue.doubleValue());
                    }
                  }
                  if (!numbersByTitle.containsKey(strTitle)) {
                    numbersByTitle.put(strTitle, new ArrayList<>());
                  }
                  ((List) numbersByTitle.get(strTitle)).add(dValue);
                } else if (!strValue.equals("")) {
                  if (!valuesByTitle.containsKey(strTitle)) {
                    valuesByTitle.put(strTitle, new ArrayList<>());
                    ((List) valuesByTitle.get(strTitle)).add(strValue);
                  } else if (!((List) valuesByTitle.get(strTitle)).contains(strValue)) {
                    ((List) valuesByTitle.get(strTitle)).add(strValue);
                  }
                }
              }
            }
          }
          // Show-all-values on an enumerated title seeds every possible title with an empty list,
          // in count mode only.
          if (iAllNumeric == 0 && valuesTableColumn.getShowAllValues() && (titlesType.equals(StudioReportV2.TypeOfItem.ENUM)
              || titlesType.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM))) {
            MegaObject metaAttribute = titlesTableColumn.getDataSetItem()
                .getCollection("~DesjBwSxK5HG[MetaAttribute]", new Object[0]).get(1);
            MegaCollection collection;
            if (metaAttribute.exists()) {
              collection = metaAttribute.getCollection("~(0000000C830[MetaAttributeValue]", new Object[0]);
            } else {
              collection = titlesTableColumn.getDataSetItem().getType(null)
                  .getCollection("~LOTx87GkEjmT[Property Literal Value]", new Object[0]);
            }
            for (Iterator valueIterator = collection.iterator(); valueIterator.hasNext();) {
              MegaObject valueObject = (MegaObject) valueIterator.next();
              String strName = root.currentEnvironment().resources().name(valueObject.getType(null), "ShortName");
              if (!valuesByTitle.containsKey(strName)) {
                valuesByTitle.put(strName, new ArrayList<>());
              }
            }
          }
          List titles;
          if (iAllNumeric == 1) {
            titles = new ArrayList<>(numbersByTitle.keySet());
          } else {
            titles = new ArrayList<>(valuesByTitle.keySet());
          }
          // Text-like titles are sorted by name, descending for any sort other than empty or "A".
          // Other types keep HashMap order.
          if (titlesType.equals(StudioReportV2.TypeOfItem.COLLECTION)
              || titlesType.equals(StudioReportV2.TypeOfItem.OBJECT)
              || titlesType.equals(StudioReportV2.TypeOfItem.ENUM)
              || titlesType.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)
              || titlesType.equals(StudioReportV2.TypeOfItem.VARCHAR)
              || titlesType.equals(StudioReportV2.TypeOfItem.STRING)) {
            StringComparator comparator = new StringComparator();
            if (!titlesTableColumn.getColumnSort().equals("") && !titlesTableColumn.getColumnSort().equals("A")) {
              comparator.setTypeOfItem(root, StudioReportV2.TypeOfItem.STRING,
                  StudioReportV2.TypeOfCompare.DESCENDING);
            } else {
              comparator.setTypeOfItem(root, StudioReportV2.TypeOfItem.STRING,
                  StudioReportV2.TypeOfCompare.ASCENDING);
            }
            Collections.sort(titles, comparator);
          }
          // Per title: apply the function to its numbers (default "A"), apply the same min/max
          // adjustment, then show it as a value or as a percent of the overall dMax.
          if (iAllNumeric == 1) {
            for (String strTitle : (List<String>) titles) {
              Double dGaugeValue = 0.0;
              Double dComputed = 0.0;
              Double[] values = new Double[((List) numbersByTitle.get(strTitle)).size()];
              for (int iValue = 0; iValue < ((List) numbersByTitle.get(strTitle)).size(); iValue++) {
                values[iValue] = (Double) ((List) numbersByTitle.get(strTitle)).get(iValue);
              }
              if (values.length > 0) {
                String columnFunction = valuesTableColumn.getColumnFunction(strReportType);
                if (columnFunction.equals("")) {
                  columnFunction = "A";
                }
                dComputed = computeValueForArray(values, columnFunction);
              }
              switch (view.getComputation()) {
                case AddedToMin:
                  dComputed = Math.min(dMinSetting.doubleValue() + dComputed.doubleValue(), dMaxSetting.doubleValue());
                  break;
                case SubstrFromMax:
                  dComputed = Math.max(dMaxSetting.doubleValue() - dComputed.doubleValue(), 0.0);
                  break;
                default:
                  break;
              }
              if (displayGaugeAsValue) {
                dGaugeValue = dComputed;
              } else if (dMax.doubleValue() != 0.0) {
                dGaugeValue = 100.0 * dComputed / dMax;
              }
              drillDowns.add("");
              computedValues.add(dComputed);
              gaugeValues.add(dGaugeValue);
            }
          } else {
            // In count mode dMax is the largest number of distinct values under one title.
            // Example: counts 2 and 5 give 40.0 and 100.0 in percent mode.
            for (Map.Entry entry : (Set<Map.Entry>) valuesByTitle.entrySet()) {
              dMax = Math.max(dMax.doubleValue(), ((List) entry.getValue()).size());
            }
            for (String strTitle : (List<String>) titles) {
              Double dGaugeValue = 0.0;
              Double dCount = new Double(((List) valuesByTitle.get(strTitle)).size());
              String strDrillDown = "";
              // Object and collection values drill down to their ids, prefixed with the values
              // item's metaclass when it has one.
              if (valuesType != null && (valuesType.equals(StudioReportV2.TypeOfItem.COLLECTION)
                  || valuesType.equals(StudioReportV2.TypeOfItem.OBJECT))) {
                for (String strRef : (List<String>) valuesByTitle.get(strTitle)) {
                  if (strDrillDown.equals("")) {
                    strDrillDown = strRef;
                  } else {
                    strDrillDown = strDrillDown + "," + strRef;
                  }
                }
                if (valuesItem != null) {
                  String metaClassIDFromReportDataSetCollection = getMetaClassIDFromReportDataSetCollection(valuesItem);
                  if (!metaClassIDFromReportDataSetCollection.equals("")) {
                    strDrillDown = metaClassIDFromReportDataSetCollection + ":" + strDrillDown;
                  }
                }
              }
              if (displayGaugeAsValue) {
                dGaugeValue = dCount;
              } else if (dMax.doubleValue() != 0.0) {
                dGaugeValue = 100.0 * dCount / dMax;
              }
              drillDowns.add(strDrillDown);
              gaugeValues.add(dGaugeValue);
            }
          }
          int iTitle = 0;
          for (String strTitle : (List<String>) titles) {
            // Each gauge has its own dataset, titled with the title value, and a fixed size of 300
            // x 250.
            Dataset chartDataset = new Dataset(new Text(strTitle, false));
            View chartView = new View(content.addDataset(chartDataset));
            // In count mode the chart title adds the Count label to the column name.
            if (iAllNumeric == 1) {
              chartView.addParameter("title", valuesTableColumn.getColumnName());
            } else {
              chartView.addParameter("title",
                  valuesTableColumn.getColumnName() + " ("
                  + AnalysisRenderingToolbox.getCodeTemplate("~0FGtwcFCLDO9[Count]", root) + ")");
            }
            chartViews.add(chartView);
            Dimension gaugeDimension = new Dimension("");
            gaugeDimension.setSize(1);
            chartDataset.addDimension(gaugeDimension);
            Value value = new Value(((Double) gaugeValues.get(iTitle)).doubleValue());
            chartDataset.addItem(value, "1");
            if (!((String) drillDowns.get(iTitle)).equals("")) {
              value.getItemRenderer().addParameter("drilldown", (String) drillDowns.get(iTitle));
            }
            if (view.isDisplayValueInText()) {
              chartView.addParameter("valueInText", ((Double) computedValues.get(iTitle)).toString());
            }
            if (displayGaugeAsValue) {
              chartView.addParameter("scale", "" + dMax.intValue());
              if (valuesType.equals(StudioReportV2.TypeOfItem.CURRENCY)
                  || valuesType.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY)) {
                chartView.addParameter("currency", "yes");
              }
            } else {
              chartView.addParameter("scale", "100");
              chartView.addParameter("valueInPercent", "yes");
            }
            if (dMaxSetting > 0.0) {
              chartView.addParameter("scale", "" + dMaxSetting.intValue());
            }
            chartView.addParameter("minimum", "" + dMinSetting.intValue());
            if (!strZones.equals("")) {
              if (displayGaugeAsValue) {
                strZones = strZones.replace("MAX", "" + dMax.intValue());
              }
              chartView.addParameter("zones", strZones);
            }
            chartView.addParameter("width", "300");
            chartView.addParameter("height", "250");
            iTitle++;
          }
        }
      } else {
        // Bar, area, line and radar charts
        Dataset chartDataset = new Dataset("");
        View chartView = new View(content.addDataset(chartDataset));
        chartViews.add(chartView);
        String[] allLegendColumn = view.getAllLegendColumn();
        String categoryColumn = view.getCategoryColumn();
        // Bar, area, line and radar charts need the series columns and a category column. Each
        // series gives one value per category.
        if (allLegendColumn != null && allLegendColumn.length > 0 && categoryColumn != null
            && !categoryColumn.isEmpty()) {
          Dimension categoryDimension = new Dimension("");
          Dimension seriesDimension = new Dimension("");
          chartDataset.addDimension(categoryDimension);
          chartDataset.addDimension(seriesDimension);
          seriesDimension.setSize(allLegendColumn.length);
          MegaObject categoryItem = null;
          String strCategorySort = "";
          List displayedColumns = view.getDisplayedColumns();
          for (TableColumn column : (List<TableColumn>) displayedColumns) {
            if (column.getColumnId().equals(categoryColumn)) {
              categoryItem = column.getDataSetItem();
              strCategorySort = column.getColumnSort();
              break;
            }
          }
          StudioReportV2.TypeOfItem categoryType;
          try {
            categoryType = getDataSetItemType(categoryItem);
          } catch (Exception e) {
            String strMessage = "Category column for chart is not defined.";
            MegaException megaException = new MegaException(strMessage, MegaException.Mode.APPLICATIF);
            megaException.setStackTrace(e.getStackTrace());
            MegaErrorManager.getErrorManager(root).exceptionReport(megaException);
            throw new Exception(strMessage);
          }
          // Dataset rows are grouped by category value, and empty categories are dropped. For
          // dates, the raw text of the first row in each category is kept for sorting.
          Map objectsByCategory = new HashMap<>();
          Map dateByCategory = new HashMap<>();
          for (MegaObject valueObject : (List<MegaObject>) dataSetValues) {
            String strCategory = getValue(valueObject, categoryItem, categoryType);
            if (!strCategory.equals("")) {
              if (!objectsByCategory.containsKey(strCategory)) {
                ArrayList objects = new ArrayList<>();
                objects.add(valueObject);
                objectsByCategory.put(strCategory, objects);
              } else {
                ArrayList objects = (ArrayList) objectsByCategory.get(strCategory);
                objects.add(valueObject);
                objectsByCategory.put(strCategory, objects);
              }
              if (categoryType.equals(StudioReportV2.TypeOfItem.DATE) && !dateByCategory.containsKey(strCategory)) {
                dateByCategory.put(strCategory, valueObject.getProp(categoryItem.megaField()));
              }
            }
          }
          List categories = new ArrayList<>(objectsByCategory.keySet());
          // Types outside the text, object, property and enumeration group are sorted here. Dates
          // sort by parsed raw text; others sort numerically when both neighbours parse as
          // doubles, and non-numeric pairs are left as they are. "D" is descending, "A" or empty
          // is ascending, and any other sort keeps HashMap order.
          if (!categoryType.equals(StudioReportV2.TypeOfItem.COLLECTION)
              && !categoryType.equals(StudioReportV2.TypeOfItem.OBJECT)
              && !categoryType.equals(StudioReportV2.TypeOfItem.STRING)
              && !categoryType.equals(StudioReportV2.TypeOfItem.VARCHAR)
              && !categoryType.equals(StudioReportV2.TypeOfItem.PROPERTY)
              && !categoryType.equals(StudioReportV2.TypeOfItem.ENUM)
              && !categoryType.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)
              && !categoryType.equals(StudioReportV2.TypeOfItem.OBJECT)) {
            if (categoryType.equals(StudioReportV2.TypeOfItem.DATE)) {
              // A failed parse leaves the current time.
              SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
              int iSorted = 0;
              int iCategoryCount = categories.size();
              while (iSorted == 0) {
                iSorted = 1;
                for (int iCategory = 0; iCategory < iCategoryCount - 1; iCategory++) {
                  int iSwap = 0;
                  String strDate = (String) dateByCategory.get(categories.get(iCategory));
                  String strNextDate = (String) dateByCategory.get(categories.get(iCategory + 1));
                  if (!strDate.equals("") && !strNextDate.equals("")) {
                    Date date = new Date();
                    try {
                      date = dateFormat.parse(strDate);
                    } catch (ParseException e) {}
                    Date nextDate = new Date();
                    try {
                      nextDate = dateFormat.parse(strNextDate);
                    } catch (ParseException e) {}
                    if (!strCategorySort.equals("A") && !strCategorySort.equals("")) {
                      if (strCategorySort.equals("D") && nextDate.after(date)) {
                        iSwap = 1;
                      }
                    } else if (date.after(nextDate)) {
                      iSwap = 1;
                    }
                  }
                  if (iSwap == 1) {
                    categories.set(iCategory + 1, (String) categories.set(iCategory, categories.get(iCategory + 1)));
                    iSorted = 0;
                  }
                }
              }
            } else {
              int iSorted = 0;
              int iCategoryCount = categories.size();
              while (iSorted == 0) {
                iSorted = 1;
                for (int iCategory = 0; iCategory < iCategoryCount - 1; iCategory++) {
                  String strCategory = (String) categories.get(iCategory);
                  String strNextCategory = (String) categories.get(iCategory + 1);
                  int iSwap = 0;
                  if (isDoubleValue(strCategory) && isDoubleValue(strNextCategory)) {
                    Double dValue = Double.valueOf(strCategory);
                    Double dNextValue = Double.valueOf(strNextCategory);
                    if (!strCategorySort.equals("A") && !strCategorySort.equals("")) {
                      if (strCategorySort.equals("D") && dNextValue > dValue) {
                        iSwap = 1;
                      }
                    } else if (dValue > dNextValue) {
                      iSwap = 1;
                    }
                    if (iSwap == 1) {
                      categories.set(iCategory + 1, (String) categories.set(iCategory, categories.get(iCategory + 1)));
                      iSorted = 0;
                    }
                  }
                }
              }
            }
          } else if (!strCategorySort.equals("A") && !strCategorySort.equals("")) {
            // Text-like categories use StringComparator for their type. A sort that is not "A",
            // empty or "D" leaves them unsorted.
            if (strCategorySort.equals("D")) {
              StringComparator comparator = new StringComparator();
              comparator.setTypeOfItem(root, categoryType, StudioReportV2.TypeOfCompare.DESCENDING);
              Collections.sort(categories, comparator);
            }
          } else {
            StringComparator comparator = new StringComparator();
            comparator.setTypeOfItem(root, categoryType, StudioReportV2.TypeOfCompare.ASCENDING);
            Collections.sort(categories, comparator);
          }
          categoryDimension.setSize(categories.size());
          // Object and collection categories show the object's short name.
          if (!categoryType.equals(StudioReportV2.TypeOfItem.COLLECTION)
              && !categoryType.equals(StudioReportV2.TypeOfItem.OBJECT)) {
            for (String strCategory : (List<String>) categories) {
              categoryDimension.addItem(new Text(strCategory, false));
            }
          } else {
            for (String strCategory : (List<String>) categories) {
              categoryDimension.addItem(getObjectEditionProperty("~" + strCategory, "~Z20000000D60[Short Name]", "M"));
            }
          }
          Map itemsBySeries = new HashMap<>();
          Map columnsBySeries = new HashMap<>();
          List seriesItems = new ArrayList<>();
          Map enumValues = new LinkedHashMap<>();
          for (String strSeries : allLegendColumn) {
            for (TableColumn column : (List<TableColumn>) displayedColumns) {
              if (!column.getColumnId().equals(strSeries)) {
                continue;
              }
              MegaObject dataSetItem = column.getDataSetItem();
              itemsBySeries.put(strSeries, dataSetItem);
              columnsBySeries.put(strSeries, column);
              Item item = new Text(column.getColumnName(), false);
              seriesItems.add(item);
              // Radar series on enumerations map each internal value to a number, keyed by field +
              // "_" + internal value. They also set the n#_#name list as valuesname on the series
              // item.
              if (strGraphic.equals("R")) {
                StudioReportV2.TypeOfItem seriesType = getDataSetItemType(dataSetItem);
                if (seriesType.equals(StudioReportV2.TypeOfItem.ENUM)
                    || seriesType.equals(StudioReportV2.TypeOfItem.COMPUTEDENUM)) {
                  MegaObject metaAttribute = dataSetItem.getCollection("~DesjBwSxK5HG[MetaAttribute]",
                      new Object[0]).get(1);
                  if (metaAttribute.exists()
                      || dataSetItem.getCollection("~LOTx87GkEjmT[Property Literal Value]",
                      new Object[0]).size() > 0) {
                    String strSeriesValuesName = "";
                    MegaCollection selection;
                    if (metaAttribute.exists()) {
                      selection = root.getSelection("~a20000000I20[MetaAttributeValue]",
                          new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
                      selection.insert(metaAttribute.getCollection("~(0000000C830[MetaAttributeValue]",
                          new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"}));
                    } else {
                      selection = root.getSelection("~eOTxC5GkEjfT[Abstract PropertyLiteralValue]",
                          new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"});
                      selection.insert(dataSetItem.getCollection("~LOTx87GkEjmT[Property Literal Value]",
                          new Object[]{"~410000000H00[Order]", "~Z20000000D60[Short Name]"}));
                    }
                    int iValueCount = selection.size();
                    double dNextOrder = 0.0;
                    for (int iValue = 1; iValue <= iValueCount; iValue++) {
                      MegaObject valueObject = selection.get(iValue);
                      String strInternal = valueObject.getProp("~L20000000L50[Internal Value]");
                      Double dValue;
                      if (isDoubleValue(strInternal)) {
                        enumValues.put(dataSetItem.megaUnnamedField() + "_" + strInternal,
                            Double.parseDouble(strInternal));
                        dValue = Double.parseDouble(strInternal);
                      } else {
                        enumValues.put(dataSetItem.megaUnnamedField() + "_" + strInternal, dNextOrder);
                        dValue = dNextOrder;
                        dNextOrder += 1.0;
                      }
                      if (!strSeriesValuesName.equals("")) {
                        strSeriesValuesName = strSeriesValuesName + "::";
                      }
                      MegaObject type = valueObject.getType(null);
                      if (type.getClassObject().sameID("~a20000000I20[MetaAttributeValue]")) {
                        strSeriesValuesName = strSeriesValuesName + dValue.intValue() + "#_#"
                            + root.currentEnvironment().resources().name(type, "ShortName");
                      } else if (type.getClassObject().sameID("~Okke3IQiHXfI[MetaLiteralValue]")) {
                        strSeriesValuesName = strSeriesValuesName + dValue.intValue() + "#_#"
                            + type.getProp("~Z20000000D60[Short Name]");
                      }
                    }
                    item.getItemRenderer().addParameter("valuesname", strSeriesValuesName);
                  }
                }
              }
              break;
            }
          }
          int iUnusedRow = 1;
          int iSeries = 1;
          for (String strSeries : allLegendColumn) {
            int iCategory = 1;
            int iSameAsCategory = 0;
            for (TableColumn column : (List<TableColumn>) displayedColumns) {
              if (!column.getColumnId().equals(strSeries)) {
                continue;
              }
              MegaObject dataSetItemRef = column.getDataSetItemRef();
              // When the series reference is the category item itself, only the first row of each
              // category is read, except for collections. This keeps a value repeated on each row
              // from being combined several times.
              if (dataSetItemRef != null && dataSetItemRef.exists()
                  && categoryItem.sameID(dataSetItemRef.getID())) {
                iSameAsCategory = 1;
              }
              break;
            }
            for (String strCategory : (List<String>) categories) {
              ArrayList objects = (ArrayList) objectsByCategory.get(strCategory);
              String strTexts = "";
              MegaObject seriesItem = (MegaObject) itemsBySeries.get(strSeries);
              if (seriesItem != null) {
                int iText = 0;
                Double dValue = 0.0;
                List numbers = new ArrayList<>();
                int iObjectCount = objects.size();
                if (iSameAsCategory == 1 && !((TableColumn) columnsBySeries.get(strSeries)).getTypeOfItem()
                    .equals(StudioReportV2.TypeOfItem.COLLECTION)) {
                  iObjectCount = 1;
                }
                for (int iObject = 0; iObject < iObjectCount; iObject++) {
                  String strValue = ((MegaObject) objects.get(iObject)).getProp(seriesItem.megaField());
                  if (!strValue.equals("")) {
                    // Radar enumerations use their mapped number, and numeric text in non-text
                    // columns is collected. Anything else switches the cell to counting distinct
                    // values.
                    if (strGraphic.equals("R") && (((TableColumn) columnsBySeries.get(strSeries))
                        .getTypeOfItem().equals(StudioReportV2.TypeOfItem.ENUM)
                        || ((TableColumn) columnsBySeries.get(strSeries)).getTypeOfItem()
                        .equals(StudioReportV2.TypeOfItem.COMPUTEDENUM))) {
                      numbers.add(enumValues.get(seriesItem.megaUnnamedField() + "_" + strValue));
                    } else if (isDoubleValue(strValue) && !((TableColumn) columnsBySeries.get(strSeries)).getTypeOfItem()
                        .equals(StudioReportV2.TypeOfItem.STRING)
                        && !((TableColumn) columnsBySeries.get(strSeries)).getTypeOfItem()
                        .equals(StudioReportV2.TypeOfItem.VARCHAR)) {
                      numbers.add(Double.valueOf(strValue));
                    } else {
                      // Non numeric values are counted
                      iText = 1;
                      if (!strTexts.contains(strValue)) {
                        dValue = dValue + 1.0;
                        strTexts = strTexts.concat(strValue).concat(",");
                      }
                    }
                  }
                }
                // When no text was counted, the numbers are combined with the series column's
                // function.
                if (iText == 0) {
                  String columnFunction = ((TableColumn) columnsBySeries.get(strSeries)).getColumnFunction(strReportType);
                  dValue = new Double(computeValueForList(numbers, columnFunction).doubleValue());
                }
                StudioReportV2.TypeOfItem seriesType = getDataSetItemType(seriesItem);
                Value value;
                if (!seriesType.equals(StudioReportV2.TypeOfItem.CURRENCY)
                    && !seriesType.equals(StudioReportV2.TypeOfItem.CURRENCYTYPECURRENCY)) {
                  if (seriesType.equals(StudioReportV2.TypeOfItem.NUMINT)) {
                    value = new Value(dValue.intValue());
                  } else {
                    value = new Value(dValue.doubleValue());
                  }
                } else {
                  value = new Value(dValue.doubleValue(), false, true);
                }
                // Collection series drill down with "<metaclass>:<values>", where the values keep
                // a trailing comma. ":<category field>:<category>" is appended when any value was
                // counted.
                if (seriesType.equals(StudioReportV2.TypeOfItem.COLLECTION)) {
                  String strUnusedDrillDown = "";
                  String metaClassIDFromReportDataSetCollection;
                  if (dataSetComputer.isVirtual()) {
                    metaClassIDFromReportDataSetCollection = getMetaClassIDFromReportDataSetCollection(seriesItem);
                  } else {
                    metaClassIDFromReportDataSetCollection = dataSetComputer.getDataSetField();
                  }
                  if (!metaClassIDFromReportDataSetCollection.equals("")) {
                    String strPrefix = metaClassIDFromReportDataSetCollection + ":";
                    String strDrillDown = strPrefix + strTexts;
                    if (!strTexts.equals("")) {
                      strDrillDown = strDrillDown.concat(":").concat(categoryItem.megaUnnamedField()).concat(":")
                          .concat(strCategory);
                    }
                    value.getItemRenderer().addParameter("drilldown", strDrillDown);
                  }
                }
                // The item position is "category,series", both 1-based.
                chartDataset.addItem(value, iCategory + "," + iSeries);
                iCategory++;
              }
            }
            iSeries++;
          }
          // This renderer is used for the style conditions; barchart is the default for any other
          // code.
          String strRenderer = "~)Cgd65QqBjF0[barchart]";
          switch (strGraphic) {
            case "A":
              strRenderer = "~9Cgd5)PqBX40[areachart]";
              break;
            case "P":
              strRenderer = "~pEgd7LQqBLM1[piechart]";
              break;
            case "W":
              strRenderer = "~olz5ZXHtOLnE[wordcloud]";
              break;
            case "L":
              strRenderer = "~vFgdPIQqBj51[linechart]";
              break;
            case "R":
              strRenderer = "~xDgdAMQqBfU1[radarchart]";
              break;
            default:
              break;
          }
          for (StudioReportV2Style.ReportStyleCondition condition : view.getReportStyleConditions()) {
            condition.setReportXML(strReportXml);
            condition.completeChartFromTableViewWithParameters(chartView, view, seriesItems, null, strRenderer);
          }
          int iSeriesIndex = 0;
          Iterator columnIterator = columnsBySeries.values().iterator();
          while (columnIterator.hasNext()) {
            for (StudioReportV2Style.ReportStyleCondition condition : ((TableColumn) columnIterator.next())
                .getReportStyleConditions()) {
              condition.setReportXML(strReportXml);
              condition.completeChartFromTableViewWithParameters(chartView, view, seriesItems, iSeriesIndex, strRenderer);
            }
            iSeriesIndex++;
          }
          // Series listed as second-scale columns get the AxisY2 parameter on their legend item.
          int iLegend = 0;
          for (String strLegend : allLegendColumn) {
            Item item = (Item) seriesItems.get(iLegend);
            iLegend++;
            if (view.getAllSecondScaleColumn() != null
                && Arrays.asList(view.getAllSecondScaleColumn()).contains(strLegend)) {
              item.getItemRenderer().addParameter("AxisY2", " ");
              ((Text) item).setText(((Text) item).getText());
            }
            seriesDimension.addItem(item);
          }
        }
      }
    }
    // Layout settings from the group: element width (0 means unset), elements per line (3 without
    // a group) and spacing in pixels.
    int iMaxWidth = 0;
    int iPerLine = 3;
    int iSpacing = 0;
    if (group != null) {
      iMaxWidth = group.getMaxWidthOfEachElement();
      iPerLine = group.getMaxNumberOfElemPerLine();
      iSpacing = group.getElementSpacing();
    }
    // spacerItem and cellItem carry the widths of the spacer and chart columns in the layout
    // tables.
    BlankItem spacerItem = new BlankItem();
    spacerItem.getItemRenderer().addParameter("columnwidth", iSpacing + "px");
    BlankItem cellItem = new BlankItem();
    if (iMaxWidth != 0) {
      cellItem.getItemRenderer().addParameter("columnwidth", iMaxWidth + "px");
    }
    Text spaceText = new Text("&nbsp;", false);
    spaceText.isHtml(true);
    // Width assumed per chart when no element width is set: 600, or 300 for one-gauge-per-title
    // charts.
    int iDefaultWidth = 600;
    switch (strContent) {
      case "G":
        for (View chartView : (List<View>) chartViews) {
          if (iMaxWidth != 0) {
            chartView.addParameter("width", "" + iMaxWidth);
          }
          // Inside this switch, continue moves to the next chart and skips the gauge setup that
          // follows. Only "S" and "G" break out of the switch and reach the gauge renderer.
          switch (strGraphic) {
            case "P":
              chartView.addRenderer("~pEgd7LQqBLM1[piechart]");
              chartView.addParameter("3Ddepth", "00");
              chartView.addParameter("sectorstyle", "7");
              chartView.addParameter("labelformat", "{percent|0}%");
              chartView.addParameter("fontsize", "12");
              continue;
            case "W":
              chartView.addRenderer("~olz5ZXHtOLnE[wordcloud]");
              continue;
            case "B":
              {
                chartView.addRenderer("~)Cgd65QqBjF0[barchart]");
                String parameterForRenderer = chartView.getParameterForRenderer("direction",
                    "~)Cgd65QqBjF0[barchart]");
                int iVertical = 0;
                if (parameterForRenderer != null && parameterForRenderer.length() > 0
                    && parameterForRenderer.equals("vertical")) {
                  iVertical = 1;
                }
                // Bars are horizontal unless a vertical direction was already set or the view has
                // a second scale.
                if (!view.hasSecondScale() && iVertical == 0) {
                  chartView.addParameter("direction", "horizontal");
                }
                chartView.addParameter("3Ddepth", "00");
                continue;
              }
            case "A":
              chartView.addRenderer("~9Cgd5)PqBX40[areachart]");
              continue;
            case "L":
              chartView.addRenderer("~vFgdPIQqBj51[linechart]");
              continue;
            case "R":
              chartView.addRenderer("~xDgdAMQqBfU1[radarchart]");
              continue;
            case "S":
              iDefaultWidth = 300;
              break;
            case "G":
              break;
            default:
              continue;
          }
          chartView.addRenderer("~ZNVQgkMEIvx9[gauge]");
          if (!strValuesName.equals("")) {
            chartView.addParameter("valuesname", strValuesName);
          }
        }
        // Charts go into a borderless table. With at least iPerLine charts they fill rows of
        // iPerLine; otherwise they share one row. With spacing, every other column is a spacer, so
        // n charts on a line take 2n - 1 columns. Example: 5 charts, 3 per line, spacing 10 and
        // width 200 give 2 rows, 5 columns and a table 3 * 200 + 2 * 10 = 620px wide.
        if (StudioReportV2.putInPresentationTable(strReportType)) {
          // Lay out the charts in a table
          Dataset layoutDataset = new Dataset("");
          Dimension layoutRows = new Dimension("");
          layoutDataset.addDimension(layoutRows);
          Dimension layoutColumns = new Dimension("");
          layoutDataset.addDimension(layoutColumns);
          View layoutView = new View(content.addDataset(layoutDataset));
          layoutView.setEditable(false);
          layoutView.addRenderer("~WCgdfMQqBzc1[table]");
          layoutView.addParameter("borderWidth", "0");
          layoutView.addParameter("tabledivid", StudioReportV2.getDivID(view));
          // tabledivstyle is set only on first generation, not on refresh.
          if (strRefreshData.equals("")) {
            layoutView.addParameter("tabledivstyle", "");
          }
          int iViewCount = chartViews.size();
          int iTableWidth = 0;
          if (iPerLine != 0 && iViewCount / iPerLine != 0) {
            int iFullRows = iViewCount / iPerLine;
            int iExtraRow = 0;
            if (iViewCount % iPerLine != 0) {
              iExtraRow = 1;
            }
            layoutRows.setSize(iFullRows + iExtraRow);
            int iCellCount;
            if (iSpacing != 0) {
              layoutColumns.setSize(2 * iPerLine - 1);
              iCellCount = 2 * iPerLine - 1;
              for (int iCell = 0; iCell < iCellCount; iCell++) {
                if (iCell % 2 == 0) {
                  layoutColumns.addItem(cellItem);
                } else {
                  layoutColumns.addItem(spacerItem);
                }
              }
            } else {
              layoutColumns.setSize(iPerLine);
              iCellCount = iPerLine;
              for (int iCell = 0; iCell < iCellCount; iCell++) {
                layoutColumns.addItem(cellItem);
              }
            }
            if (iMaxWidth != 0) {
              iTableWidth = iPerLine * iMaxWidth + (iPerLine - 1) * iSpacing;
            } else if (iSpacing != 0) {
              iTableWidth = iPerLine * iDefaultWidth + (iPerLine - 1) * iSpacing;
            }
            int iView = 0;
            for (int iRow = 1; iRow <= iFullRows + iExtraRow; iRow++) {
              int iCell = 1;
              // Chart and spacer cells alternate. iCell skips the spacer column after each chart
              // except the last of a line.
              for (; iCell <= iCellCount && iView < iViewCount; iView++, iCell++) {
                layoutDataset.addItem((Item) chartViews.get(iView), iRow + "," + iCell);
                StudioReportV2.setPadding(group, (View) chartViews.get(iView), true, true);
                if (iSpacing != 0 && iCell != iCellCount) {
                  layoutDataset.addItem(spaceText, iRow + "," + (iCell + 1));
                  iCell++;
                }
              }
            }
          } else {
            layoutRows.setSize(1);
            int iCellCount;
            if (iSpacing != 0) {
              layoutColumns.setSize(2 * iViewCount - 1);
              iCellCount = 2 * iViewCount - 1;
              for (int iCell = 0; iCell < iCellCount; iCell++) {
                if (iCell % 2 == 0) {
                  layoutColumns.addItem(cellItem);
                } else {
                  layoutColumns.addItem(spacerItem);
                }
              }
            } else {
              layoutColumns.setSize(iViewCount);
              iCellCount = iViewCount;
              for (int iCell = 0; iCell < iCellCount; iCell++) {
                layoutColumns.addItem(cellItem);
              }
            }
            if (iMaxWidth != 0) {
              iTableWidth = iViewCount * iMaxWidth + (iViewCount - 1) * iSpacing;
            } else if (iSpacing != 0) {
              iTableWidth = iViewCount * iDefaultWidth + (iViewCount - 1) * iSpacing;
            }
            int iView = 0;
            for (int iCell = 1; iCell <= iCellCount; iCell++) {
              layoutDataset.addItem((Item) chartViews.get(iView), "1," + iCell);
              StudioReportV2.setPadding(group, (View) chartViews.get(iView), true, true);
              if (iSpacing != 0 && iCell != iCellCount) {
                layoutDataset.addItem(spaceText, "1," + (iCell + 1));
                iCell++;
              }
              iView++;
            }
          }
          // The table width is set only when there is more than one chart.
          if (iTableWidth != 0 && iViewCount != 1) {
            layoutView.addParameter("tablewidth", iTableWidth + "px");
          }
          // With a group (and not on refresh), the layout and any built filter view are
          // registered, and the break leads to the final return null.
          if (group != null && !group.getIsForRefresh()) {
            group.addViewForContainerSimple(layoutView);
            if (generationMode != 2 && generationMode != 0) {
              group.addHTMLFilterForView(filterView);
            } else {
              group.addHTMLFilterForView(null);
            }
            break;
          }
          return layoutView;
        }
        // Without a presentation table, each chart is registered on its own; otherwise the first
        // chart is returned.
        if (group != null && !group.getIsForRefresh()) {
          for (View chartView : (List<View>) chartViews) {
            group.addViewForContainerSimple(chartView);
          }
          group.addHTMLFilterForView(null);
          break;
        }
        return (View) chartViews.get(0);
      // Table and charts: in a presentation table, a two-tab view with the charts first and the
      // data second, wrapped in a one-cell container table.
      case "TG":
        if (StudioReportV2.putInPresentationTable(strReportType)) {
          // Charts and table displayed in two tabs
          Dataset tabDataset = new Dataset("");
          Dimension tabDimension = new Dimension("");
          tabDimension.setSize(2);
          tabDataset.addDimension(tabDimension);
          // The charts tab title follows the chart kind. All charts share strGraphic, so the last
          // one sets it.
          Text tabTitle = null;
          int iChartWidth = 600;
          for (View chartView : (List<View>) chartViews) {
            if (iMaxWidth != 0) {
              chartView.addParameter("width", "" + iMaxWidth);
            }
            switch (strGraphic) {
              case "P":
                chartView.addRenderer("~pEgd7LQqBLM1[piechart]");
                chartView.addParameter("3Ddepth", "00");
                chartView.addParameter("sectorstyle", "7");
                chartView.addParameter("labelformat", "{percent|0}%");
                chartView.addParameter("fontsize", "12");
                tabTitle = new Text("~4i4bbUP0QHe2[Pie Chart]", true);
                continue;
              case "W":
                chartView.addRenderer("~olz5ZXHtOLnE[wordcloud]");
                tabTitle = new Text("~9gFKuC5nRb1V[Word Cloud]", true);
                continue;
              case "B":
                {
                  chartView.addRenderer("~)Cgd65QqBjF0[barchart]");
                  String parameterForRenderer = chartView.getParameterForRenderer("direction",
                      "~)Cgd65QqBjF0[barchart]");
                  int iVertical = 0;
                  if (parameterForRenderer != null && parameterForRenderer.length() > 0
                      && parameterForRenderer.equals("vertical")) {
                    iVertical = 1;
                  }
                  if (!view.hasSecondScale() && iVertical == 0) {
                    chartView.addParameter("direction", "horizontal");
                  }
                  chartView.addParameter("3Ddepth", "00");
                  tabTitle = new Text("~5i4bmTP0QjR2[Bar Chart]", true);
                  continue;
                }
              case "A":
                chartView.addRenderer("~9Cgd5)PqBX40[areachart]");
                tabTitle = new Text("~hj4b4UP0QnW2[Area Chart]", true);
                continue;
              case "L":
                chartView.addRenderer("~vFgdPIQqBj51[linechart]");
                tabTitle = new Text("~ri4btTP0QHU2[Line Chart]", true);
                continue;
              case "R":
                chartView.addRenderer("~xDgdAMQqBfU1[radarchart]");
                tabTitle = new Text("~9l4bIUP0Qnb2[Radar Chart]", true);
                continue;
              case "S":
                iChartWidth = 300;
                break;
              case "G":
                break;
              default:
                continue;
            }
            chartView.addRenderer("~ZNVQgkMEIvx9[gauge]");
            if (!strValuesName.equals("")) {
              chartView.addParameter("valuesname", strValuesName);
            }
            tabTitle = new Text("~Pk4bAUP0QHZ2[Gauge Chart]", true);
          }
          tabDimension.addItem(tabTitle);
          Dataset layoutDataset = new Dataset("");
          Dimension layoutRows = new Dimension("");
          layoutDataset.addDimension(layoutRows);
          Dimension layoutColumns = new Dimension("");
          layoutDataset.addDimension(layoutColumns);
          View layoutView = new View(content.addDataset(layoutDataset));
          layoutView.setEditable(false);
          layoutView.addRenderer("~WCgdfMQqBzc1[table]");
          layoutView.addParameter("borderWidth", "0");
          int iViewCount = chartViews.size();
          int iTableWidth = 0;
          if (iPerLine != 0 && iViewCount / iPerLine != 0) {
            int iFullRows = iViewCount / iPerLine;
            int iExtraRow = 0;
            if (iViewCount % iPerLine != 0) {
              iExtraRow = 1;
            }
            layoutRows.setSize(iFullRows + iExtraRow);
            int iCellCount;
            if (iSpacing != 0) {
              layoutColumns.setSize(2 * iPerLine - 1);
              iCellCount = 2 * iPerLine - 1;
              for (int iCell = 0; iCell < iCellCount; iCell++) {
                if (iCell % 2 == 0) {
                  layoutColumns.addItem(cellItem);
                } else {
                  layoutColumns.addItem(spacerItem);
                }
              }
            } else {
              layoutColumns.setSize(iPerLine);
              iCellCount = iPerLine;
              for (int iCell = 0; iCell < iCellCount; iCell++) {
                layoutColumns.addItem(cellItem);
              }
            }
            // Unlike the chart-only layout, a table width is computed here even without spacing.
            if (iMaxWidth != 0) {
              iTableWidth = iPerLine * iMaxWidth + (iPerLine - 1) * iSpacing;
            } else {
              iTableWidth = iPerLine * iChartWidth + (iPerLine - 1) * iSpacing;
            }
            int iView = 0;
            for (int iRow = 1; iRow <= iFullRows + iExtraRow; iRow++) {
              int iCell = 1;
              for (; iCell <= iCellCount && iView < iViewCount; iView++, iCell++) {
                layoutDataset.addItem((Item) chartViews.get(iView), iRow + "," + iCell);
                StudioReportV2.setPadding(group, (View) chartViews.get(iView), true, true);
                if (iSpacing != 0 && iCell != iCellCount) {
                  layoutDataset.addItem(spaceText, iRow + "," + (iCell + 1));
                  iCell++;
                }
              }
            }
          } else {
            layoutRows.setSize(1);
            int iCellCount;
            if (iSpacing != 0) {
              layoutColumns.setSize(2 * iViewCount - 1);
              iCellCount = 2 * iViewCount - 1;
              for (int iCell = 0; iCell < iCellCount; iCell++) {
                if (iCell % 2 == 0) {
                  layoutColumns.addItem(cellItem);
                } else {
                  layoutColumns.addItem(spacerItem);
                }
              }
            } else {
              layoutColumns.setSize(iViewCount);
              iCellCount = iViewCount;
              for (int iCell = 0; iCell < iCellCount; iCell++) {
                layoutColumns.addItem(cellItem);
              }
            }
            if (iMaxWidth != 0) {
              iTableWidth = iViewCount * iMaxWidth + (iViewCount - 1) * iSpacing;
            } else if (iSpacing != 0) {
              iTableWidth = iViewCount * iChartWidth + (iViewCount - 1) * iSpacing;
            }
            int iView = 0;
            for (int iCell = 1; iCell <= iCellCount; iCell++) {
              layoutDataset.addItem((Item) chartViews.get(iView), "1," + iCell);
              StudioReportV2.setPadding(group, (View) chartViews.get(iView), true, true);
              if (iSpacing != 0 && iCell != iCellCount) {
                layoutDataset.addItem(spaceText, "1," + (iCell + 1));
                iCell++;
              }
              iView++;
            }
          }
          if (iTableWidth != 0 && iViewCount != 1) {
            layoutView.addParameter("tablewidth", iTableWidth + "px");
          }
          tabDataset.addItem(layoutView, "1");
          tableResultView.addRenderer("~WCgdfMQqBzc1[table]");
          tableResultView.addParameter("sortablecol", "false");
          tabDimension.addItem(new Text("~dl4bIXP0Qbh2[Data]", true));
          tabDataset.addItem(tableResultView, "2");
          View tabView = new View(content.addDataset(tabDataset));
          tabView.addRenderer("~nheZk(ugFLNB[tab]");
          tabView.setEditable(false);
          Dataset containerDataset = new Dataset("");
          Dimension containerRows = new Dimension("");
          containerRows.setSize(1);
          containerDataset.addDimension(containerRows);
          Dimension containerColumns = new Dimension("");
          containerColumns.setSize(1);
          containerDataset.addDimension(containerColumns);
          View containerView = new View(content.addDataset(containerDataset));
          containerView.addRenderer("~WCgdfMQqBzc1[table]");
          containerView.setEditable(false);
          containerView.addParameter("borderWidth", "0");
          containerView.addParameter("tabledivid", StudioReportV2.getDivID(view));
          if (strRefreshData.equals("")) {
            containerView.addParameter("tabledivstyle", "");
          }
          containerDataset.addItem(tabView, "1,1");
          if (group != null && !group.getIsForRefresh()) {
            group.addViewForContainerSimple(containerView);
            if (generationMode != 2 && generationMode != 0) {
              group.addHTMLFilterForView(filterView);
            } else {
              group.addHTMLFilterForView(null);
            }
            break;
          }
          return containerView;
        }
        // Outside a presentation table, bars are horizontal unless a vertical direction was set,
        // with no second-scale test.
        for (View chartView : (List<View>) chartViews) {
          switch (strGraphic) {
            case "P":
              chartView.addRenderer("~pEgd7LQqBLM1[piechart]");
              chartView.addParameter("3Ddepth", "00");
              chartView.addParameter("sectorstyle", "7");
              chartView.addParameter("labelformat", "{percent|0}%");
              chartView.addParameter("fontsize", "12");
              continue;
            case "W":
              chartView.addRenderer("~olz5ZXHtOLnE[wordcloud]");
              continue;
            case "B":
              {
                chartView.addRenderer("~)Cgd65QqBjF0[barchart]");
                String parameterForRenderer = chartView.getParameterForRenderer("direction",
                    "~)Cgd65QqBjF0[barchart]");
                int iVertical = 0;
                if (parameterForRenderer != null && parameterForRenderer.length() > 0
                    && parameterForRenderer.equals("vertical")) {
                  iVertical = 1;
                }
                if (iVertical == 0) {
                  chartView.addParameter("direction", "horizontal");
                }
                chartView.addParameter("3Ddepth", "00");
                continue;
              }
            case "A":
              chartView.addRenderer("~9Cgd5)PqBX40[areachart]");
              continue;
            case "L":
              chartView.addRenderer("~vFgdPIQqBj51[linechart]");
              continue;
            case "R":
              chartView.addRenderer("~xDgdAMQqBfU1[radarchart]");
              continue;
            case "G":
            case "S":
              chartView.addRenderer("~ZNVQgkMEIvx9[gauge]");
              if (!strValuesName.equals("")) {
                chartView.addParameter("valuesname", strValuesName);
              }
              continue;
            default:
              continue;
          }
        }
        tableResultView.addRenderer("~WCgdfMQqBzc1[table]");
        tableResultView.addParameter("sortablecol", "false");
        // Charts and table are registered one after another, each with no filter view.
        if (group != null && !group.getIsForRefresh()) {
          for (View chartView : (List<View>) chartViews) {
            group.addViewForContainerSimple(chartView);
          }
          group.addHTMLFilterForView(null);
          group.addViewForContainerSimple(tableResultView);
          group.addHTMLFilterForView(null);
          break;
        }
        return tableResultView;
      case "T":
      default:
        // Table only, which is also the fallback for any other content code. Columns are not
        // sortable, and the div id identifies the view.
        tableResultView.addRenderer("~WCgdfMQqBzc1[table]");
        tableResultView.addParameter("sortablecol", "false");
        tableResultView.addParameter("tabledivid", StudioReportV2.getDivID(view));
        if (group != null && !group.getIsForRefresh()) {
          group.addViewForContainerSimple(tableResultView);
          if (generationMode != 2 && generationMode != 0) {
            group.addHTMLFilterForView(filterView);
          } else {
            group.addHTMLFilterForView(null);
          }
          break;
        }
        return tableResultView;
    }
    // Reached only through the breaks taken after registering views on the group.
    return null;
  }
  /**
   * Data holders for studio V2 report tables: rows, placed items, subtotals and their operations.
   */


 

   
   /**
    * Builds the item shown in one column of a subtotal row, from the row's operation for that
    * column, the value and the style HTML.
    */
   private static Item getFunctionText( MegaCOMObject root, MegaRoot environment, RowInTable row, TableColumn column, String value, boolean numeric, boolean bPositiveOnly, String style ) {
      Item item = new Text( "", false );
      
      // The lookup goes through the row's operation map, so it needs the same precondition as
      // getOperationForColumn.
      ReportSubTotalOperation operation = row.getOperationForColumn( column );
      if( operation != null ) {
         String PrefixDisplayed = new String( "" );
         String sDisplay = operation.getDisplay();
         // an empty value is computed as zero, the original value is kept in the HTML comment
         String sValue = value;
         if( sValue.equals( "" ) ) {
            sValue = "0.0";
         }
         
         // A plain Value is built only when there is neither a display label nor a style. Any
         // value text that is not a number makes Double.parseDouble throw NumberFormatException
         // here.
         if( sDisplay.equals( "" ) && style.equals( "" ) ) {
            if( bPositiveOnly ) {
               item = new Value( Double.parseDouble( sValue ), true, false );
            } else if( numeric ) {
               item = new Value( Double.parseDouble( sValue ), false, true );
            } else {
               item = new Value( Double.parseDouble( sValue ) );
            }
         } else {
            String HTMLCurrency = "";
            // bPositiveOnly is tested before numeric, so it takes precedence when both are set.
            if( bPositiveOnly ) {
               Value valueItem = new Value( Double.parseDouble( sValue ), true, false );
               HTMLCurrency = AnalysisRenderingToolbox.getHTMLValueContent( valueItem, root, environment );
            } else if( numeric ) {
               Value valueItem = new Value( Double.parseDouble( sValue ), false, true );
               HTMLCurrency = AnalysisRenderingToolbox.getHTMLValueContent( valueItem, root, environment );
            } else {
               // Without either flag the value is neither parsed nor formatted, so it is shown as
               // it stands, including "0.0" for an empty value.
               HTMLCurrency = sValue;
            }
            // Example: display "Sum", value "" and neither flag set give
            // "<div>Sum</div><!----><div align=\"right\";>0.0</div>".
            String Text = "<div>" + sDisplay + "</div><!--" + value + "--><div align=\"right\";>" + HTMLCurrency + "</div>";
            if( !style.equals( "" ) ) {
               // The style goes in front of the label and value, separated by a line break.
               Text = style + "<br/>" + Text;
            }
            item = new Text( Text, false );
            ((Text)item).isHtml( true );
         }
      } else if( !style.equals( "" ) ) {
         // With no operation but a style, only the style is shown. With neither, the empty
         // non-HTML text from the start is returned.
         item = new Text( style, false );
         ((Text)item).isHtml( true );
      }
      return item;
   }
   


 
   

   /**
    * One table row: its values, per-column internal values and references, its placed items and,
    * for subtotal rows, the subtotal and per-column operations.
    */
   public static class RowInTable {
      private ReportTableSubTotal m_jvobjReportSubTotal;
      private ArrayList<String> m_lRowValues;
      private HashMap<Integer,String> m_mRowInternalValues;
      private HashMap<Integer,PropertyRefData> m_mRowValueRefs;
      private StudioReportV2.TypeOfRow m_strType;
      private TableColumn m_jvobjValueChangeCol;
      private Map<String,ReportSubTotalOperation> m_mOperations;
      private String m_strPreviousRowValue;
      private ArrayList<ItemInArray> m_lItemInArray;
      
      /**
       * Empty string when no subtotal is attached to this row.
       */
      public String getID( ) {
         if( m_jvobjReportSubTotal == null ) {
            return new String( "" );
		   }
		   return m_jvobjReportSubTotal.getID( );
      }
      public RowInTable( ) {
         m_jvobjReportSubTotal = null;
         m_lRowValues = new ArrayList<String>();
         m_mRowInternalValues = null;
         m_mRowValueRefs = null;
         m_strType = null;
         m_jvobjValueChangeCol = null;
         m_mOperations = null;
         // The previous row value starts as the string "0", not empty.
         m_strPreviousRowValue = "0";
         m_lItemInArray = new ArrayList<ItemInArray>();
      }
      
      public void setReportTableSubTotal( ReportTableSubTotal jvobjReportSubTotal ) {
         m_jvobjReportSubTotal = jvobjReportSubTotal;
      }
      public ReportTableSubTotal getReportTableSubTotal( ) {
         return m_jvobjReportSubTotal;
      }
      public void setPreviousRowValue( String strPreviousRowValue ) {
         m_strPreviousRowValue = strPreviousRowValue;
      }
      public String getPreviousRowValue( ) {
         return m_strPreviousRowValue;
      }
      /**
       * Keeps the caller's list itself, not a copy, so later addValue calls also change that list.
       */
      public void setValues( ArrayList<String> lRowValues ) {
         m_lRowValues = lRowValues;
      }
      public void setInternalValues( HashMap<Integer,String> mRowInternalValues ) {
         m_mRowInternalValues = mRowInternalValues;
      }
      public void addValue( String strRowValue ) {
         m_lRowValues.add( strRowValue );
      }
      
      public ArrayList<String> getValues( ) {
         return m_lRowValues;
      }
      /**
       * Throws NullPointerException until setInternalValues has been called. Returns null for a
       * column index that has no entry.
       */
      public String getInternalValues( Integer iColumnIndex ) {
         return m_mRowInternalValues.get( iColumnIndex );
      }
      public void setValueRefs( HashMap<Integer,PropertyRefData> mRowValueRefs ) {
         m_mRowValueRefs = mRowValueRefs;
      }
      
      /**
       * Same rule as getInternalValues: the map must have been set with setValueRefs first.
       */
      public PropertyRefData getValueRefs( Integer iColumnIndex ) {
         return m_mRowValueRefs.get( iColumnIndex );
      }
      public void addItem( ItemInArray item ) {
         m_lItemInArray.add( item );
      }
      public void setItem( int iIndex, ItemInArray item ) {
         m_lItemInArray.set( iIndex, item );
      }
      
      /**
       * Returns a new list with the null slots skipped, so positions in it need not match the
       * indexes used by setItem and getItems(int).
       */
      public List<ItemInArray> getItems( ) {
         List<ItemInArray> lItems = new ArrayList<ItemInArray>();
         for( ItemInArray item : m_lItemInArray ) {
            if( item != null ) {
               lItems.add( item );
            }
         }
         return lItems;
      }

      /**
       * Unlike getItems(), this may return a null entry stored through setItem.
       */
      public ItemInArray getItems( int iIndex ) {
         return m_lItemInArray.get( iIndex );
      }
      
      public void setType( StudioReportV2.TypeOfRow strType ) {
         m_strType = strType;
      }
      public StudioReportV2.TypeOfRow getType( ) {
         return m_strType;
      }
      
      public void setValueChangeCol( TableColumn jvobjValueChangeCol ) {
         m_jvobjValueChangeCol = jvobjValueChangeCol;
      }
      public TableColumn getValueChangeCol( ) {
         return m_jvobjValueChangeCol;
      }
      
      public void addOperationForColumn( TableColumn jvobjColumn, ReportSubTotalOperation jvobjOperation ) {
         if( m_mOperations == null ) {
            m_mOperations = new HashMap<String,ReportSubTotalOperation>( );
         }
         // Operations are keyed by column id, so a second operation for the same column replaces
         // the first.
         m_mOperations.put( jvobjColumn.getColumnId( ), jvobjOperation );
      }

      /**
       * Precondition: addOperationForColumn must have run at least once on this row. Until then
       * m_mOperations is null and this call throws NullPointerException.
       */
      public ReportSubTotalOperation getOperationForColumn( TableColumn jvobjColumn ) {
         return m_mOperations.get( jvobjColumn.getColumnId( ) );
      }
   }
   

   
   /**
    * One compute operation of a subtotal: the column it applies to, its label and value function,
    * and its style conditions.
    */
   public static class ReportSubTotalOperation {
      private String m_strConcernedColumnId;
      private String m_strDisplay;
      private String m_strReportValueFunction;
      private String m_strReportSubTotalID;
      private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditions;
     
      public String getConcernedColumnId( ) {
         return m_strConcernedColumnId;
      }
      
      public String getDisplay( ) {
         return m_strDisplay;
      }

      public String getReportValueFunction( ) {
         return m_strReportValueFunction;
      }

      public String getReportTableSubTotalID( ) {
         return m_strReportSubTotalID;
      }

      public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditions( ) {
         return m_lReportStyleConditions;
      }
      
      public ReportSubTotalOperation( MegaObject reportSubTotalOperation, MegaObject reportSubTotal, String strDisplayType ) throws Exception {
         m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>( );
         m_strDisplay = new String( "" );
         
         // Display type codes: "N" shows nothing, "D" and unknown codes show the GUI name, "A"
         // shows the display text of the report value function.
         switch( strDisplayType ) {
            case "N":
               m_strDisplay = new String( "" );
               break;
            case "D":
               m_strDisplay = reportSubTotalOperation.getProp( "~hXFYOdOKsC00[_GUIName]" );
               break;
            case "A":
               m_strDisplay = (String) reportSubTotalOperation.getProp("~IdJXwvw5Mz2K[Report Value Function]", "display");
               break;
            default:
               m_strDisplay = reportSubTotalOperation.getProp( "~hXFYOdOKsC00[_GUIName]" );
               break;
         }

         m_strReportValueFunction = reportSubTotalOperation.getProp("~IdJXwvw5Mz2K[Report Value Function]");
         try {
            // Only the first concerned column is used. Any failure while reading it is reported
            // through the error manager, then rethrown as a plain Exception with the same message.
            MegaCollection collConcernedColumn = reportSubTotalOperation.getCollection( "~nZNUCbxBMDnO[Column Concerned]", new Object[0] );
            m_strConcernedColumnId = collConcernedColumn.get( 1 ).getProp( "~H20000000550[_HexaIdAbs]" );
         } catch( Exception e ) {
            String strMessage = new String( "Report SubTotal Operation '" + reportSubTotalOperation.megaField( ) + "' has no Concerned Column." );
            MegaException megaException = new MegaException( strMessage, MegaException.Mode.APPLICATIF );
            // The reported exception carries the stack trace of the original failure; the rethrown
            // one does not.
            megaException.setStackTrace( e.getStackTrace( ) );
            MegaErrorManager.getErrorManager( reportSubTotalOperation.getRoot( ) ).exceptionReport( megaException );
            throw new Exception( strMessage );
         }
         m_strReportSubTotalID = reportSubTotal.getProp("~H20000000550[_HexaIdAbs]");
         
         // Conditions are read ordered by Order, then Short Name, and kept in that order.
         MegaCollection collStyleOnCondition = reportSubTotalOperation.getCollection("~PCIhkqhWMnYM[Use Style on Condition]", new Object[]{ "~410000000H00[Order]", "~Z20000000D60[Short Name]" });
         for( Iterator itStyleCondition = collStyleOnCondition.iterator( ); itStyleCondition.hasNext( ); ) {
            MegaObject cptStyleCondition = (MegaObject) itStyleCondition.next( );
            StudioReportV2Style.ReportStyleCondition jvobjStyleCondition = new StudioReportV2Style.ReportStyleCondition( cptStyleCondition, reportSubTotalOperation, StudioReportV2.TypeOfCondition.OPERATION );
            m_lReportStyleConditions.add( jvobjStyleCondition );
         }
                  
      }
      /**
       * Builds the operation from XML data. Style conditions are not read on this path, so the
       * list stays empty.
       */
      public ReportSubTotalOperation( MegaRoot root, StudioReportV2XML.ReportSubTotalOperationXML cptReportSubTotalOperationXML, StudioReportV2XML.ReportTableSubTotalXML cptReportSubTotalXML, String strDisplayType )
      {
         m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>( );
         m_strDisplay = new String( "" );
         switch( strDisplayType ) {
            case "N":
               m_strDisplay = "";
               break;
            case "D":
               m_strDisplay = cptReportSubTotalOperationXML.m_strReportTableSubTotalOperationName;
               break;
            // For "A" the label is the translated short name of the MetaAttributeValue matching
            // the value function code. An unknown code falls back to the operation name.
            case "A": {
               MegaCollection collMetaAttributeValues = root.getCollection( "~a20000000I20[MetaAttributeValue]", new Object[0] );
               switch( cptReportSubTotalOperationXML.m_strReportValueFunction ) {
                  case "S":
                     m_strDisplay = root.currentEnvironment().resources().name(collMetaAttributeValues.get( "~uaJXkww5M56K[MetaAttributeValue-272]" ),"ShortName");
                     break;
                  case "A":
                     m_strDisplay = root.currentEnvironment().resources().name(collMetaAttributeValues.get( "~sbJXxww5M99K[MetaAttributeValue-273]" ),"ShortName");
                     break;
                  case "Min":
                     m_strDisplay = root.currentEnvironment().resources().name(collMetaAttributeValues.get( "~scJXAxw5MDCK[MetaAttributeValue-274]" ),"ShortName");
                     break;
                  case "Max":
                     m_strDisplay = root.currentEnvironment().resources().name(collMetaAttributeValues.get( "~wdJXTxw5MHFK[MetaAttributeValue-275]" ),"ShortName");
                     break;
                  case "C":
                     m_strDisplay = root.currentEnvironment().resources().name(collMetaAttributeValues.get( "~MbJX6yw5MLIK[MetaAttributeValue-276]" ),"ShortName");
                     break;
                  case "Med":
                     m_strDisplay = root.currentEnvironment().resources().name(collMetaAttributeValues.get( "~4ZNU(gxBMDtO[MetaAttributeValue-291]" ),"ShortName");
                     break;
                  default:
                     m_strDisplay = cptReportSubTotalOperationXML.m_strReportTableSubTotalOperationName;
                     break;
               }
               // Released once the lookup is done, whichever inner case ran.
               collMetaAttributeValues.release( );
               break;
            }
            default:
               m_strDisplay = cptReportSubTotalOperationXML.m_strReportTableSubTotalOperationName;
               break;
         }
         m_strReportValueFunction = cptReportSubTotalOperationXML.m_strReportValueFunction;
         m_strConcernedColumnId = cptReportSubTotalOperationXML.m_strColumnConcernedId;
         m_strReportSubTotalID = cptReportSubTotalXML.m_strReportTableSubTotalId;
      }
   }
   

   
   /**
    * A subtotal definition read either from the repository or from XML, with its operations and
    * grand total settings.
    */
   public static class ReportTableSubTotal {
      private String m_strID;
      private String m_strTitleDisplay;
      private String m_strGrandTotalTitleDisplay;
      private boolean m_bDisplayGrandTotal;
      private List<ReportSubTotalOperation> m_lReportSubTotalOperation;
      private boolean m_bIsOnThisColumnValueChange;
      private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditions;
      private boolean bIsOnlyGrandTotal;
      
      public String getID( ) {
         return m_strID;
      }
      public String getTitleDisplay( ) {
         return m_strTitleDisplay;
      }
      public String getGrandTotalTitleDisplay( ) {
         return m_strGrandTotalTitleDisplay;
      }
      public boolean isGrandTotalDisplayed( ) {
         return m_bDisplayGrandTotal;
      }
      public boolean isOnlyGrandTotal( ) {
          return bIsOnlyGrandTotal;
       }
      public boolean isOnthisColumnValueChange( ) {
         return m_bIsOnThisColumnValueChange;
      }
      public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditions( ) {
         return m_lReportStyleConditions;
      }
      /**
       * Returns the first operation whose concerned column id matches the column, or null when
       * none does.
       */
      public ReportSubTotalOperation getReportSubTotalOperationForColumn( TableColumn jvobjColumn ) {
         ReportSubTotalOperation rsto = null;
         for( ReportSubTotalOperation rstoLoop : m_lReportSubTotalOperation ) {
            if( rstoLoop.getConcernedColumnId( ).equals( jvobjColumn.getColumnId( ) ) ) {
               rsto = rstoLoop;
               break;
            }
         }
         return rsto;
      }
      
      /**
       * Neither constructor sets this flag, so it stays false until this is called.
       */
      public void setIsOnThisColumnValueChange( boolean m_bIsOnThisColumnValueChange ) {
         this.m_bIsOnThisColumnValueChange = m_bIsOnThisColumnValueChange;
      }

      public ReportTableSubTotal( MegaObject reportSubTotal ) throws Exception {
          m_strID = "";
          m_strID = reportSubTotal.getProp("~H20000000550[_HexaIdAbs]");
          m_strGrandTotalTitleDisplay = "";
          // On this path the grand total title is always loaded, whatever the subtotal type.
          m_strGrandTotalTitleDisplay = reportSubTotal.getRoot().currentEnvironment().resources().name("~BLmMbuMyMHUB[Grand Total]", "GuiShortName");
          m_strTitleDisplay = reportSubTotal.getProp("~hXFYOdOKsC00[_GUIName]");
          String strOperationDisplayTitle = reportSubTotal.getProp( "~TXNUPHxBMf7O[Report Operation Title Display]" );
          String strReportSubtotalType = reportSubTotal.getProp("~PgjZP9wCMze7[Report Subtotal Type]");
          m_bDisplayGrandTotal = false;
          // Only subtotal type "G" displays a grand total.
          if( strReportSubtotalType.equals( "G" ) ) {
             m_bDisplayGrandTotal = true;
          }
          m_lReportSubTotalOperation = new ArrayList<ReportSubTotalOperation>();
          MegaCollection collReportOperations = reportSubTotal.getCollection("~WYNUuaxBMTjO[Compute Operation]", new Object[0]);
          for( Iterator itReportOperation = collReportOperations.iterator( ); itReportOperation.hasNext( ); ) {
             MegaObject cptReportOperation = (MegaObject) itReportOperation.next( );
             // Every operation takes the subtotal's Report Operation Title Display as its display
             // type code.
             ReportSubTotalOperation jvobjReportSubTotalOperation = new ReportSubTotalOperation( cptReportOperation, reportSubTotal, strOperationDisplayTitle );
             m_lReportSubTotalOperation.add( jvobjReportSubTotalOperation );
         }
          
          m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>( );
          MegaCollection collStyleOnCondition = reportSubTotal.getCollection("~PCIhkqhWMnYM[Use Style on Condition]", new Object[]{ "~410000000H00[Order]", "~Z20000000D60[Short Name]" });
          for( Iterator itStyleCondition = collStyleOnCondition.iterator( ); itStyleCondition.hasNext( ); ) {
              MegaObject cptStyleCondition = (MegaObject) itStyleCondition.next( );
              StudioReportV2Style.ReportStyleCondition jvobjStyleCondition = new StudioReportV2Style.ReportStyleCondition( cptStyleCondition, reportSubTotal, StudioReportV2.TypeOfCondition.TOTAL );
              m_lReportStyleConditions.add( jvobjStyleCondition );
         }
          
          MegaCollection collValueChanges = reportSubTotal.getCollection("~VejZW8wCMva7[On Column value change]", new Object[0]);
          bIsOnlyGrandTotal = false;
          // With no "On Column value change" column, the subtotal is treated as grand total only.
          if( collValueChanges.size( ) == 0 ) {
             bIsOnlyGrandTotal = true;
          }
      }

      /**
       * Constructor for ReportTableSubTotal class. Creates a ReportTableSubTotal using the given ReportTableSubTotalXML
       * @param cptXML ReportTableSubTotalXML that defines the ReportTableSubTotal to create
       * @param bGrandTotalOnly defines if the subtotal is computed for the grand total only
       */
      public ReportTableSubTotal( StudioReportV2XML.ReportTableSubTotalXML cptXML, boolean bGrandTotalOnly
      ) {
         m_strGrandTotalTitleDisplay = "";
         m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>( );
         m_strID = cptXML.m_strReportTableSubTotalId;
         m_strTitleDisplay = cptXML.m_strReportTableSubTotalName;
         String strOperationDisplayTitle = cptXML.m_strReportOperationTitleDisplay;
         String strReportSubtotalType = cptXML.m_strReportSubtotalType;
         m_bDisplayGrandTotal = false;
         // The grand total title is set only for type "G". An empty title from XML falls back to
         // the translated "Grand Total" name; for other types it stays empty.
         if( strReportSubtotalType.equals("G" ) ) {
            m_bDisplayGrandTotal = true;
            m_strGrandTotalTitleDisplay = cptXML.m_strGrandTotalTitleDisplay;
            if( m_strGrandTotalTitleDisplay.equals( "" ) ) {
               m_strGrandTotalTitleDisplay = cptXML.m_mgRoot.currentEnvironment().resources().name("~BLmMbuMyMHUB[Grand Total]", "GuiShortName");
            }
         }
         m_lReportSubTotalOperation = new ArrayList<ReportSubTotalOperation>();
         for( StudioReportV2XML.ReportSubTotalOperationXML cptReportOperationXML : cptXML.m_lReportSubTotalOperationXML ) {
             ReportSubTotalOperation jvobjReportSubTotalOperation = new ReportSubTotalOperation( cptXML.m_mgRoot, cptReportOperationXML, cptXML, strOperationDisplayTitle );
             m_lReportSubTotalOperation.add( jvobjReportSubTotalOperation );
         }
         // On this path the grand-total-only flag comes from the caller, not from the XML.
         bIsOnlyGrandTotal = bGrandTotalOnly;
      }
   }
  /**
   * Holds the data classes of a studio report: table columns, picture views and matrix views. Each
   * one can be built either from a repository MegaObject or from its parsed XML definition.
   */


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

	/**
	 * Table view read either from a repository object or from its XML form. The two constructors
	 * fill different fields: only the repository one sets the table view object, the root and the
	 * gauge settings, and only the XML one sets the data set instance, line limit, collections,
	 * properties and virtual data set fields.
	 */
	public static class ReportTableView extends StudioReportV2.ReportReusableContent {

		private MegaRoot m_mgRoot = null;

		// Def, Instance
		private MegaObject m_mgobjReportTableView = null;

		private List<TableColumn> m_lDisplayedColumns = new ArrayList<TableColumn>();
		private List<ReportTableSubTotal> m_lReportTableSubTotal = new ArrayList<ReportTableSubTotal>();
		private MegaObject m_mgobjReportDataSetInstance = null;
		private MegaObject m_mgobjReportDataSetDefinition = null;

		private String m_strVirtualDataSetInstanceId = "";

		// Def
		private String m_strReportTableViewContent = "";

		private String m_strReportTableViewGraphic = "";
		/**
		 * Stays 0 when built from the repository object.
		 */
		private int m_iLineLimit = 0;
		private String m_strLegendColumn = "";
		private String m_strValuesColumn = "";
		private String m_strAllLegendColumn = "";
		private String[] m_straAllLegendColumn = null;
		private String m_strAllSecondScaleColumn = "";
		private String[] m_straAllSecondScaleColumn = null;
		private String m_strCategoryColumn = "";

		private boolean m_bSecondScale = false;

		private boolean m_bIsVirtualDataSet = false;

		private String m_sCollections = "";
		private String m_sProperties = "";
		private String m_strSetTitlesColumn;

		//
		// REPORT GAUGE
		//

		private MegaObject m_mgobjMaxValue = null;
		private MegaObject m_mgobjMinValue = null;
		private MegaObject m_mgobjTooltipText = null;
		private String m_strColors = "";
		private StudioReportV2Value.Computation m_Computation = StudioReportV2Value.Computation.Default;
		private MegaObject m_mgobjSpecificDrillDown = null;
		private boolean m_bDrillDown = true;
		private boolean m_bDisplayGaugeAsValue = true;
		private boolean m_bDisplayValueInText = false;

		private List<StudioReportV2Style.ReportStyleCondition> m_lReportStyleConditions = new ArrayList<StudioReportV2Style.ReportStyleCondition>();

		/**
		 * Throws when the view has no report data source. Graphic settings are read only when the
		 * content code contains "G".
		 */
		public ReportTableView(MegaObject p_mgobjReportTableView) throws Exception {
			m_tContent = StudioReportV2.TypeOfReusableContent.TABLE;
			m_strReportReusableContentId = p_mgobjReportTableView.getProp("~H20000000550[_HexaIdAbs]");
			m_strReportReusableContentName = p_mgobjReportTableView.getProp("~hXFYOdOKsC00[_GUIName]");

			// Table View object
			m_mgobjReportTableView = p_mgobjReportTableView;
			m_mgRoot = p_mgobjReportTableView.getRoot();

			m_strReportTableViewContent = p_mgobjReportTableView.getProp("~LrMqvKTJM5IH[Report Table View Content]");
			m_strReportTableViewGraphic = p_mgobjReportTableView.getProp("~ktMq(NTJMLVH[Report Table View Graphic]");

			MegaCollection mgcolSubTotal = p_mgobjReportTableView.getCollection("~)hjZ55wCMjG7[Report Table Subtotal]", "~410000000H00[Order]", "~Z20000000D60[Short Name]");
			for (Iterator iterator = mgcolSubTotal.iterator(); iterator.hasNext();) {
				MegaObject mgobjReportTableSubTotal = (MegaObject) iterator.next();
				m_lReportTableSubTotal.add(new ReportTableSubTotal(mgobjReportTableSubTotal));
			}

			MegaCollection mgcolDisplayedColumns = p_mgobjReportTableView.getCollection("~W8pNS7OwLbyA[Columns Displayed]", "~410000000H00[Order]", "~Z20000000D60[Short Name]");
			for (Iterator iterator = mgcolDisplayedColumns.iterator(); iterator.hasNext();) {
				MegaObject mgobjDisplayedColumns = (MegaObject) iterator.next();
				TableColumn col = new TableColumn(mgobjDisplayedColumns);
				// Receives the whole subtotal collection, so subtotals must be loaded before the
				// columns.
				col.setReportTableSubTotal(mgcolSubTotal); // Post-traitement pour lister les totaux
				m_lDisplayedColumns.add(col);
			}

			MegaObject mgobjReportDataSet = null;
			try {
				// Any failure here, including an empty data source collection, is treated as a
				// missing data source. It is reported through the error manager and then rethrown
				// as a plain Exception with the same message.
				mgobjReportDataSet = p_mgobjReportTableView.getCollection("~SIR8cLpEMD6E[Report Data Source]").get(1).getType(null);
			} catch (Exception e) {
				String sErr = "Report Table View '" + p_mgobjReportTableView.megaField() + "' has no Report DataSource.";
				MegaException megaException = new MegaException(sErr, MegaException.Mode.APPLICATIF);
				megaException.setStackTrace(e.getStackTrace());
				MegaErrorManager.getErrorManager(p_mgobjReportTableView.getRoot()).exceptionReport(megaException);
				throw new Exception(sErr);
			}

			// The definition is kept only when the data source has that type; otherwise it stays
			// null.
			if ((mgobjReportDataSet != null) && (mgobjReportDataSet.getType("~1LU9GTYtKP76[Report DataSet Definition]").exists())) {
				m_mgobjReportDataSetDefinition = mgobjReportDataSet.getType("~1LU9GTYtKP76[Report DataSet Definition]");
			}

			// Display colors and values of Graphic
			if (m_strReportTableViewContent.contains("G")) {
				MegaPrivateProfile settings = p_mgobjReportTableView.getAttribute("~T000)))yNHQC[_Settings]").getAsPrivateProfile();
				if (settings != null) {
					// Pie chart
					if (m_strReportTableViewGraphic.equals("P")) {
						MegaPrivateProfile.Section gaugeChart = settings.getSections().get("TablePieChart");
						if (gaugeChart != null) {
							m_strLegendColumn = gaugeChart.getKeyValue("Legend");
							m_strValuesColumn = gaugeChart.getKeyValue("Values");

							// Settings may hold ids without the leading "~", so "abc" becomes
							// "~abc" before the lookup. The result is then replaced by the
							// object's _HexaIdAbs, the same form getColumnFromProperty matches
							// against.
							if (!m_strLegendColumn.startsWith("~")) {
								m_strLegendColumn = "~" + m_strLegendColumn;
							}
							m_strLegendColumn = m_mgRoot.getObjectFromID(m_strLegendColumn).getProp("~H20000000550[_HexaIdAbs]");

							if (!m_strValuesColumn.startsWith("~")) {
								m_strValuesColumn = "~" + m_strValuesColumn;
							}
							m_strValuesColumn = m_mgRoot.getObjectFromID(m_strValuesColumn).getProp("~H20000000550[_HexaIdAbs]");
						}
					}
					// WordCloud
					else if (m_strReportTableViewGraphic.equals("W")) {
						MegaPrivateProfile.Section wordCloud = settings.getSections().get("TableWordCloud");
						if (wordCloud != null) {
							m_strLegendColumn = wordCloud.getKeyValue("Legend");
							m_strValuesColumn = wordCloud.getKeyValue("Values");

							if (!m_strLegendColumn.startsWith("~")) {
								m_strLegendColumn = "~" + m_strLegendColumn;
							}
							m_strLegendColumn = m_mgRoot.getObjectFromID(m_strLegendColumn).getProp("~H20000000550[_HexaIdAbs]");

							if (!m_strValuesColumn.startsWith("~")) {
								m_strValuesColumn = "~" + m_strValuesColumn;
							}
							m_strValuesColumn = m_mgRoot.getObjectFromID(m_strValuesColumn).getProp("~H20000000550[_HexaIdAbs]");
						}
					}
					// GaugeChart and GaugeCollectionChart
					else if (m_strReportTableViewGraphic.equals("G") || m_strReportTableViewGraphic.equals("S")) {
						MegaPrivateProfile.Section gaugeChart = null;
						if (m_strReportTableViewGraphic.equals("G")) {
							gaugeChart = settings.getSections().get("Gauge");
						} else if (m_strReportTableViewGraphic.equals("S")) {
							gaugeChart = settings.getSections().get("Gauges");
						}

						if (gaugeChart != null) {
							MegaCollection codeTemplates = m_mgRoot.getCollection("~W42uX0Uuz000[_Code Template]");
							if (m_strReportTableViewGraphic.equals("G")) {
								m_strValuesColumn = gaugeChart.getKeyValue("Values");
								if (!m_strValuesColumn.startsWith("~"))
									m_strValuesColumn = "~" + m_strValuesColumn;
								m_strValuesColumn = m_mgRoot.getObjectFromID(m_strValuesColumn).getProp("~H20000000550[_HexaIdAbs]");
							} else if (m_strReportTableViewGraphic.equals("S")) {
								m_strValuesColumn = gaugeChart.getKeyValue("Values");
								if (!m_strValuesColumn.startsWith("~"))
									m_strValuesColumn = "~" + m_strValuesColumn;
								m_strValuesColumn = m_mgRoot.getObjectFromID(m_strValuesColumn).getProp("~H20000000550[_HexaIdAbs]");
								m_strSetTitlesColumn = gaugeChart.getKeyValue("Titles");
								if (!m_strSetTitlesColumn.startsWith("~"))
									m_strSetTitlesColumn = "~" + m_strSetTitlesColumn;
								m_strSetTitlesColumn = m_mgRoot.getObjectFromID(m_strSetTitlesColumn).getProp("~H20000000550[_HexaIdAbs]");
							}

							// Max, Min and DrillDownValues are looked up as given, without adding
							// "~". A blank key or a missing object leaves the field null.
							String max = gaugeChart.getKeyValue("Max");
							if (!max.equals("")) {
								MegaObject mgobjMax = m_mgRoot.getObjectFromID(max);
								if (mgobjMax.exists()) {
									m_mgobjMaxValue = mgobjMax;
								}
							}

							String min = gaugeChart.getKeyValue("Min");
							if (!min.equals("")) {
								MegaObject mgobjMin = m_mgRoot.getObjectFromID(min);
								if (mgobjMin.exists()) {
									m_mgobjMinValue = mgobjMin;
								}
							}

							// A blank key keeps the default of true; any value other than "1"
							// gives false.
							String DisplayGaugeAsValue = gaugeChart.getKeyValue("DisplayGaugeAsValue");
							if (!DisplayGaugeAsValue.equals("")) {
								m_bDisplayGaugeAsValue = DisplayGaugeAsValue.equals("1") ? true : false;
							}

							String DisplayValueInText = gaugeChart.getKeyValue("DisplayValueInText");
							if (!DisplayValueInText.equals("")) {
								m_bDisplayValueInText = DisplayValueInText.equals("1") ? true : false;
							}

							// A blank or unknown value falls back to Default.
							String Computation = gaugeChart.getKeyValue("ValueComputation");
							switch (Computation) {
							case "added to min":
								m_Computation = StudioReportV2Value.Computation.AddedToMin;
								break;
							case "substracted from max":
								m_Computation = StudioReportV2Value.Computation.SubstrFromMax;
								break;
							case "default":
							default:
								m_Computation = StudioReportV2Value.Computation.Default;
							}

							// Only "no" disables drill-down; a blank or any other value keeps it
							// enabled.
							String DrillDownGaugeChart = gaugeChart.getKeyValue("DrillDown");
							switch (DrillDownGaugeChart) {
							case "yes":
								m_bDrillDown = true;
								break;
							case "no":
								m_bDrillDown = false;
								break;
							default:
								m_bDrillDown = true;
							}

							String DrillDownValues = gaugeChart.getKeyValue("DrillDownValues");
							if (!DrillDownValues.equals("")) {
								MegaObject mgobjDrillDownValues = m_mgRoot.getObjectFromID(DrillDownValues);
								if (mgobjDrillDownValues.exists()) {
									m_mgobjSpecificDrillDown = mgobjDrillDownValues;
								}
							}

							String TooltipText = gaugeChart.getKeyValue("TooltipText");
							if (!TooltipText.equals("")) {
								// The tooltip is found by key within the code template collection,
								// not by object id.
								MegaObject mgobjTooltipText = codeTemplates.get(TooltipText);
								if (mgobjTooltipText.exists()) {
									m_mgobjTooltipText = mgobjTooltipText;
								}
							}

							m_strColors = gaugeChart.getKeyValue("Colors");
							// Released only on this path, the only one that fetches the
							// collection.
							codeTemplates.release();
						}
					}
					// Other 2D Chart
					else {
						MegaPrivateProfile.Section chart2DChart = settings.getSections().get("Table2DChart");
						if (chart2DChart != null) {
							// Legend and Scale2 hold comma-separated column ids, and each entry is
							// normalised like the single columns.
							m_strAllLegendColumn = chart2DChart.getKeyValue("Legend");
							m_strAllSecondScaleColumn = chart2DChart.getKeyValue("Scale2");
							m_strCategoryColumn = chart2DChart.getKeyValue("Category");

							if (!m_strCategoryColumn.startsWith("~")) {
								m_strCategoryColumn = "~" + m_strCategoryColumn;
							}
							m_strCategoryColumn = m_mgRoot.getObjectFromID(m_strCategoryColumn).getProp("~H20000000550[_HexaIdAbs]");
							
							if (m_strAllLegendColumn != null && !m_strAllLegendColumn.equals("")) {
								m_straAllLegendColumn = m_strAllLegendColumn.split(",");
								for (int i = 0; i < m_straAllLegendColumn.length; i++) {
									String colId = m_straAllLegendColumn[i];
									if (!colId.startsWith("~"))
										colId = "~" + colId;

									m_straAllLegendColumn[i] = m_mgRoot.getObjectFromID(colId).getProp("~H20000000550[_HexaIdAbs]");
								}
							}

							if (m_strAllSecondScaleColumn != null && !m_strAllSecondScaleColumn.equals("")) {
								m_straAllSecondScaleColumn = m_strAllSecondScaleColumn.split(",");
								for (int i = 0; i < m_straAllSecondScaleColumn.length; i++) {
									String colId = m_straAllSecondScaleColumn[i];
									if (!colId.startsWith("~"))
										colId = "~" + colId;

									m_straAllSecondScaleColumn[i] = m_mgRoot.getObjectFromID(colId).getProp("~H20000000550[_HexaIdAbs]");
									// Set only when at least one entry survives the split. For
									// ",", split returns an empty array, so the flag stays false.
									m_bSecondScale = true;
								}
							}
						}
					}
				}
			}

			// Loading Report Filters
			MegaCollection mgcolReportFilter = p_mgobjReportTableView.getCollection("~MbJXmSx5M5)K[Report Element Filter]", "~410000000H00[Order]", "~Z20000000D60[Short Name]");
			for (Iterator iteFilters = mgcolReportFilter.iterator(); iteFilters.hasNext();) {
				MegaObject mgobjReportFilter = (MegaObject) iteFilters.next();
				// Filters go into the inherited filter list, tagged with this content's id.
				StudioReportV2Toolbox.ReportFilter reportFilter = new StudioReportV2Toolbox.ReportFilter(mgobjReportFilter, m_strReportReusableContentId);
				m_lReportFilters.add(reportFilter);
			}

			// Loading style conditions
			MegaCollection mgcolReportTableViewStyle;
			// Conditional styles and general styles share one list: conditions first, then general
			// styles, each ordered by Order and then Short Name.
			mgcolReportTableViewStyle = p_mgobjReportTableView.getCollection("~PCIhkqhWMnYM[Use Style on Condition]", "~410000000H00[Order]", "~Z20000000D60[Short Name]");
			for (Iterator iteReportTableViewConditions = mgcolReportTableViewStyle.iterator(); iteReportTableViewConditions.hasNext();) {
				MegaObject mgobjReportTableViewStyle = (MegaObject) iteReportTableViewConditions.next();
				StudioReportV2Style.ReportStyleCondition ReportStyleCondition = new StudioReportV2Style.ReportStyleCondition(mgobjReportTableViewStyle, p_mgobjReportTableView, StudioReportV2.TypeOfCondition.TABLE);
				m_lReportStyleConditions.add(ReportStyleCondition);
			}

			// Loading Report Table View Style
			mgcolReportTableViewStyle = p_mgobjReportTableView.getCollection("~L5LaknfZMTYN[General Style]", "~410000000H00[Order]", "~Z20000000D60[Short Name]");
			for (Iterator iteReportTableViewConditions = mgcolReportTableViewStyle.iterator(); iteReportTableViewConditions.hasNext();) {
				MegaObject mgobjReportTableViewStyle = (MegaObject) iteReportTableViewConditions.next();
				StudioReportV2Style.ReportStyleCondition ReportStyleCondition = new StudioReportV2Style.ReportStyleCondition(mgobjReportTableViewStyle, p_mgobjReportTableView, StudioReportV2.TypeOfCondition.TABLE);
				m_lReportStyleConditions.add(ReportStyleCondition);
			}
		}

		/**
		 * Values from XML are used as stored. There is no "~" prefixing and no id lookup, so they
		 * must already be in the final id form. Second scale and gauge options keep their defaults
		 * here.
		 */
		public ReportTableView(StudioReportV2XML.ReportTableViewXML p_tableXML) {
			m_tContent = StudioReportV2.TypeOfReusableContent.TABLE;
			m_strReportReusableContentId = p_tableXML.m_strTableViewId;
			m_strReportReusableContentName = p_tableXML.m_strTableViewName;

			m_strReportTableViewContent = p_tableXML.m_strReportTableViewContent;
			m_strReportTableViewGraphic = p_tableXML.m_strReportTableViewGraphic;

			m_mgobjReportDataSetInstance = p_tableXML.m_mgobjReportDataSourceInstance;
			m_mgobjReportDataSetDefinition = p_tableXML.m_mgobjReportDataSourceDefinition;

			// Integer.parseInt throws NumberFormatException if the stored limit is null or not
			// numeric.
			m_iLineLimit = Integer.parseInt(p_tableXML.m_strLineLimit);

			for (StudioReportV2XML.ReportTableColumnXML tableColumnXML : p_tableXML.m_lReportTableColumnXML) {
				TableColumn col = new TableColumn(tableColumnXML);
				col.setReportTableSubTotal(p_tableXML.m_lReportTableSubTotalXML); // Post-traitement pour lister les totaux
				m_lDisplayedColumns.add(col);
			}

			// Must run after the columns are built. A subtotal is global unless some displayed
			// column lists it among its on-value-change subtotals.
			for (StudioReportV2XML.ReportTableSubTotalXML tableSubTotalXML : p_tableXML.m_lReportTableSubTotalXML) {
				boolean isGlobal = true;
				for (TableColumn tableColumn : m_lDisplayedColumns) {
					if (tableColumn.getOnColumnValueChangeSubTotalIds().contains(tableSubTotalXML.m_strReportTableSubTotalId)) {
						isGlobal = false;
						break;
					}
				}
				m_lReportTableSubTotal.add(new ReportTableSubTotal(tableSubTotalXML, isGlobal));
			}

			// Loading Report Filters
			for (StudioReportV2XML.ReportFilterXML reportFilterXML : p_tableXML.m_lReportFilterXML) {
				StudioReportV2Toolbox.ReportFilter reportFilter = new StudioReportV2Toolbox.ReportFilter(reportFilterXML, m_strReportReusableContentId);
				m_lReportFilters.add(reportFilter);
			}

			// Display colors and values of Graphic
			if (m_strReportTableViewContent.contains("G")) {
				// Pie chart
				if (m_strReportTableViewGraphic.equals("P")) {
					m_strLegendColumn = p_tableXML.m_strLegend;
					m_strValuesColumn = p_tableXML.m_strValues;
				}

				// WordCloud
				else if (m_strReportTableViewGraphic.equals("W")) {
					m_strLegendColumn = p_tableXML.m_strLegend;
					m_strValuesColumn = p_tableXML.m_strValues;
				}
				// GaugeChart and GaugeCollectionChart
				else if (m_strReportTableViewGraphic.equals("G") || m_strReportTableViewGraphic.equals("S")) {
					if (m_strReportTableViewGraphic.equals("G")) {
						m_strValuesColumn = p_tableXML.m_strValues;
					} else if (m_strReportTableViewGraphic.equals("S")) {
						m_strValuesColumn = p_tableXML.m_strValues;
						// For "S", the titles column is stored in the XML legend field.
						m_strSetTitlesColumn = p_tableXML.m_strLegend;
					}
				}
				// Other 2D Chart
				else {
					m_strAllLegendColumn = p_tableXML.m_strLegend;
					m_strCategoryColumn = p_tableXML.m_strCategory;

					if (m_strAllLegendColumn != null && !m_strAllLegendColumn.equals("")) {
						// Entries are kept as stored, without normalisation.
						m_straAllLegendColumn = m_strAllLegendColumn.split(",");
					}
				}
			}

			m_bIsVirtualDataSet = p_tableXML.m_bIsVirtualDataSet;
			// Without the virtual flag the instance id stays "".
			if (m_bIsVirtualDataSet) {
				m_strVirtualDataSetInstanceId = p_tableXML.m_strVirtualDataSourceInstanceId;
			}

			m_sCollections = p_tableXML.m_sCollections;
			m_sProperties = p_tableXML.m_sProperties;
		}

		public boolean isVirtualDataSet() {
			return m_bIsVirtualDataSet;
		}

		public String getVirtualDataSetId() {
			return m_strVirtualDataSetInstanceId;
		}

		public int getLineLimit() {
			return m_iLineLimit;
		}

		/**
		 * An empty value is returned as the literal "empty", never as "".
		 */
		public String getCollections() {
			String sCollections = m_sCollections;
			if (sCollections.equals("")) {
				sCollections = "empty";
			}
			return sCollections;
		}

		/**
		 * An empty value is returned as the literal "empty", never as "".
		 */
		public String getProperties() {
			String sProperties = m_sProperties;
			if (sProperties.equals("")) {
				sProperties = "empty";
			}
			return sProperties;
		}

		/**
		 * Null when built from XML.
		 */
		public MegaObject getReportTableViewMegaObject() {
			return m_mgobjReportTableView;
		}

		public List<StudioReportV2Style.ReportStyleCondition> getReportStyleConditions() {
			return m_lReportStyleConditions;
		}

		public List<ReportTableSubTotal> getReportTableSubTotal() {
			return m_lReportTableSubTotal;
		}

		public String getLegendColumn() {
			return m_strLegendColumn;
		}

		public String getValuesColumn() {
			return m_strValuesColumn;
		}

		/**
		 * Null unless the graphic is "S" and its settings were read.
		 */
		public String getTitlesColumn() {
			return m_strSetTitlesColumn;
		}

		/**
		 * Null when no legend list was configured.
		 */
		public String[] getAllLegendColumn() {
			return m_straAllLegendColumn;
		}

		/**
		 * Null when built from XML or when no second-scale list was configured.
		 */
		public String[] getAllSecondScaleColumn() {
			return m_straAllSecondScaleColumn;
		}

		public String getCategoryColumn() {
			return m_strCategoryColumn;
		}

		public boolean hasSecondScale() {
			return m_bSecondScale;
		}

		public MegaObject getMaxValue() {
			return m_mgobjMaxValue;
		}

		public MegaObject getMinValue() {
			return m_mgobjMinValue;
		}

		public boolean isDisplayGaugeAsValue() {
			return m_bDisplayGaugeAsValue;
		}

		public boolean isDisplayValueInText() {
			return m_bDisplayValueInText;
		}

		public StudioReportV2Value.Computation getComputation() {
			return m_Computation;
		}

		public boolean isDrillDownForGaugeChart() {
			return m_bDrillDown;
		}

		public MegaObject getSpecificDrillDownForGaugeChart() {
			return m_mgobjSpecificDrillDown;
		}

		public MegaObject getTooltipText() {
			return m_mgobjTooltipText;
		}

		public String getColors() {
			return m_strColors;
		}

		/**
		 * Null when built from the repository object.
		 */
		public MegaObject getDataSet() {
			return m_mgobjReportDataSetInstance;
		}

		public MegaObject getDataSetDefinition() {
			return m_mgobjReportDataSetDefinition;
		}

		public List<TableColumn> getDisplayedColumns() {
			return m_lDisplayedColumns;
		}

		public String getReportTableViewContent() {
			return m_strReportTableViewContent;
		}

		public String getReportTableViewGraphic() {
			return m_strReportTableViewGraphic;
		}

		// The source collection is the data set item that has no parent collection
		public MegaObject getDataSetDefinitionSourceCollection() {
			MegaObject sourceCollection = null;
			MegaObject structure = m_mgobjReportDataSetDefinition.getCollection("~NMU9ZfYtKHh6[Report DataSet Structure]").get(1);
			MegaCollection items = structure.getCollection("~pjlXeYArK5LA[Report DataSet Item]");
			for (Iterator iterator = items.iterator(); iterator.hasNext();) {
				MegaObject item = (MegaObject) iterator.next();
				MegaCollection subParents = item.getCollection("~E9ZyIBVzKHRQ[Parent Report DataSet Collection]");
				if (subParents.size() == 0) {
					sourceCollection = item;
					break;
				}
			}

			return sourceCollection;
		}

		/**
		 * Matches on _HexaIdAbs and returns the first displayed column with that id, or null if
		 * none matches.
		 */
		public TableColumn getColumnFromProperty(MegaObject mgobjColumn) {
			TableColumn ret = null;

			String columnId = mgobjColumn.getProp("~H20000000550[_HexaIdAbs]");
			for (TableColumn col : m_lDisplayedColumns) {
				if (col.getColumnId().equals(columnId)) {
					ret = col;
					break;
				}
			}
			return ret;
		}
	}
	
	static TypeOfItem getDataSetItemType(MegaObject dataSetItem) {
		//1. determine if it is a property or a collection
		TypeOfItem ret = TypeOfItem.PROPERTY;		
		
		//Metaclass data set collection
		MegaObject mco = dataSetItem.getType(null);
		// These checks run in order and return early. A collection or a property type of "2" is
		// classified without reading any format.
		if ( mco.getType("~yklXYXArK5EA[Report DataSet Collection]").exists() ) {
			ret = TypeOfItem.COLLECTION;
			return ret;
		}
		if ( mco.getProp("~arWnMSjzKHWL[Property type]").equals("2") ) {
			ret = TypeOfItem.NUMINT;
			return ret;
		}
		
		String propertyFormat = "";
		String propertyType = "";
		// Meta Attribute
		if (mco.getProp("~arWnMSjzKHWL[Property type]").equals("1")) {
			propertyFormat = mco.getProp("~S10000000n10[MetaAttribute Format]");
			propertyType = mco.getProp("~Q10000000f10[MetaAttribute Type]");	
		}
		else {
			// fetching in Meta Attribute of another class, may not find any
			MegaCollection coll = mco.getCollection("~DesjBwSxK5HG[MetaAttribute]");
			MegaObject attribute = coll.get(1);
			if (attribute.exists()) {
				propertyFormat = attribute.getProp("~S10000000n10[MetaAttribute Format]");
				propertyType = attribute.getProp("~Q10000000f10[MetaAttribute Type]");
			}
			else {
				coll = mco.getCollection("~ntVivNBKLzQG[TaggedValue]");
				attribute = coll.get(1);
				if (attribute.exists()) {
					propertyFormat = attribute.getProp("~S10000000n10[MetaAttribute Format]");
					propertyType = attribute.getProp("~Q10000000f10[MetaAttribute Type]");
				}
			}
		}

		// F and T formats count as computed enums only when the item's own property type is "1".
		if ((propertyFormat.equals("F") || propertyFormat.equals("T")) && mco.getProp("~arWnMSjzKHWL[Property type]").equals("1"))
			ret = TypeOfItem.COMPUTEDENUM;
		else if ((propertyFormat.equals("F") || propertyFormat.equals("T")))
			ret = TypeOfItem.ENUM;
		else if ( propertyFormat.equals("C") ) {
			if (propertyType.equals("C"))
				ret = TypeOfItem.CURRENCYTYPECURRENCY;
			else
				ret = TypeOfItem.CURRENCY;
		}
		else if ( propertyFormat.equals("P") )
			ret = TypeOfItem.PERCENTILE;
		else if (propertyFormat.equals("O")) {
			ret = TypeOfItem.OBJECT;
		}
		// The MetaAttribute type, when it matches, overrides the format.
		if (propertyType.equals("1"))
			ret = TypeOfItem.BOOLEAN;
		else if (propertyType.equals("D") || propertyType.equals("W") || propertyType.equals("U"))
			ret = TypeOfItem.DATE;
		else if (propertyType.equals("A"))
			ret = TypeOfItem.VARCHAR;
		else if ((propertyFormat.equals("S") || propertyFormat.equals(""))
				&& (propertyType.equals("S") || propertyType.equals("L")))
			ret = TypeOfItem.NUMINT;
		else if ((propertyFormat.equals("S") || propertyFormat.equals("")) && propertyType.equals("X"))
			ret = TypeOfItem.STRING;
		return ret;
	}	
	
	public static Item getBooleanItem(boolean booleanValue, String keyID, String booleanTrueIcon, String booleanFalseIcon) {
		Object dataObject = null;
		if(StudioReportV2.putInPresentationTable(keyID)) {
			if(!booleanValue) {
				// The raw 0 or 1 goes into an HTML comment ahead of the icon, so the value stays
				// in the cell's text.
				String html = "<!--0-->";
				html = html + "<img src=\"" +booleanFalseIcon+ "\" width=\"16\" height=\"16\" />&nbsp;";
				dataObject = new Text(html, false);
				((Text)dataObject).isHtml(true);
			}
			else {
				String html = "<!--1-->";
				html = html + "<img src=\"" +booleanTrueIcon+ "\" width=\"16\" height=\"16\" />&nbsp;";
				dataObject = new Text(html, false);
				((Text)dataObject).isHtml(true);
			}
		}
		else {
			String displayValue = "0";
			if(booleanValue) displayValue = "1";
			dataObject = new Text(displayValue, false);
		}
		return (Item) dataObject;
	}
	
	private static Item getDateItem(ArrayList<RowInTable> rowsDetail, final int i, final int offset, final String mockID) {
		Item dateItem = null;
		Object dataObject = null;
		String internalValue = rowsDetail.get(offset).getInternalValues(i);
		// An empty internal value takes this branch, because it could not be parsed as a date.
		if(StudioReportV2.putInPresentationTable(mockID) || internalValue.equals("")) {
			String presentationValue = "<!--" + internalValue + "-->";
			presentationValue = presentationValue + rowsDetail.get(offset).getValues().get(i);
			dataObject = new Text(presentationValue, false);
			((Text)dataObject).isHtml(true);
			return (Item) dataObject;
		}
		else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date d = new Date();		
			try {
				d = sdf.parse(internalValue);
			} 
			catch (ParseException e) {}	
			dataObject = new Value(d);
		}
		dateItem = (Item) dataObject;
		return dateItem;
	}
	
	@SuppressWarnings("unused")
	public static Item getComputedEnumItem(MegaCOMObject mcom, MegaRoot r, String prop, MegaObject option, String category, String display, boolean filledBackgroundColor) {
		Object dataObject = null;
		// prop must split into at least three parts. split drops trailing empty strings, so
		// "X:red:" yields two parts and array[2] throws.
		String[] array = prop.split(":");
		String computedEnum = array[0];
		String computedColor = array[1];
		String computedIcon = array[2];
		String iconImage = "";
		String computedColorStyle = "";
		// The color square is drawn only when no icon was resolved from the icon ID.
		if (computedIcon.length()>0) {
			MegaObject mo = r.getObjectFromID(computedIcon);
			if ( mo.exists()) {
				String path =  AnalysisRenderingToolbox.getObjectIconURL(mo,mcom);
				iconImage = "<img src=\"" + path + "\" width=\"16\" height=\"16\"  />&nbsp;";
			} 
			// The object from getObjectFromID is released whether or not it exists.
			mo.release();
		}
		if(iconImage.length()==0 && computedColor.length()>0)	computedColorStyle = "<div style=\"background-color:" +computedColor+  ";width:16px;height:16px;float:left;\"></div>&nbsp;";	
		// The raw enum value goes into an HTML comment ahead of the rendered content, the same way
		// as the boolean and date items.
		String presentationValue = "<!--" + computedEnum + "-->";
		presentationValue = presentationValue + computedColorStyle;
		presentationValue = presentationValue + iconImage;
		presentationValue = presentationValue + display;
		dataObject = new Text(presentationValue, false);
		((Text)dataObject).isHtml(true);
		return (Item) dataObject;
	}
	
	
	/**
	 * Go through the MetaCollection, and compute the MetaClass ID.
	 */
	public static String getMetaClassIDFromReportDataSetCollection(MegaObject dataSetCollection) {
		String metaClassID = "";
		// importance order
		MegaObject targetElement = null;

		// 1. first : is there something coming from a collection parameter ?
		MegaCollection collectionParameters = dataSetCollection.getCollection("~Y8J9GoowKrx4[Populating Collection Parameter]");
		// Sources are checked in order: collection parameter, then query, then association end.
		// Only the first element of each collection is read. The result is "" when nothing
		// matches.
		if (collectionParameters.size() > 0) {
			MegaObject sourceElement = collectionParameters.get(1);
			MegaCollection collectionTypes = sourceElement.getCollection("~KOTxwFGkELDU[Collection Type]");
			targetElement = collectionTypes.get(1);
			if (targetElement.exists()) {
				metaClassID = targetElement.megaUnnamedField();
			}
		} else {
			// 2. second : is there something coming from a Query ?
			MegaCollection populatingQueries = dataSetCollection.getCollection("~bilXTsArKTmA[Populating Query]");
			if (populatingQueries.size() > 0) {
				MegaObject sourceElement = populatingQueries.get(1);
				MegaCollection collectionTypes = sourceElement.getCollection("~KOTxwFGkELDU[Collection Type]");
				targetElement = collectionTypes.get(1);
				if (targetElement.exists()) {
					metaClassID = targetElement.megaUnnamedField();
				}
			} else {
				// 3. third : is there something coming from an association ?
				MegaCollection populatingAssociationEnds = dataSetCollection.getCollection("~fjlXcsArK9qA[Populating MetaAssociationEnd]");
				if (populatingAssociationEnds.size() > 0) {
					MegaObject metaAssocEnd = populatingAssociationEnds.get(1);

					MegaCollection metaClasses = metaAssocEnd.getCollection("~j0000000C420[MetaClass]");
					targetElement = metaClasses.get(1);
					if (targetElement.exists()) {
						metaClassID = targetElement.megaUnnamedField();
					}
				}
				// 4. fourth : a target MetaClass, if any, takes precedence.
				MegaCollection targetMetaClasses = dataSetCollection.getCollection("~tllXvtArKrtA[Target MetaClass]");

				if (targetMetaClasses.size() > 0) {
					metaClassID = targetMetaClasses.get(1).megaUnnamedField();
				}
			}
		}
		return metaClassID;
	}
	
	public static boolean isDoubleValue(String strVal) {
		String doubleStrVal="";
		doubleStrVal = strVal;
		// A trailing dot is completed so that "12." is accepted, as "12.0". strVal must not be
		// null.
		if (doubleStrVal.endsWith(".")) {
			doubleStrVal = doubleStrVal +"0";
		}
		return NumberUtils.isNumber(doubleStrVal);	
	}
	
	public static String getValue(MegaObject currentObject, String prop, TypeOfItem itemType) {
		String value = "";
		if(itemType.equals(TypeOfItem.COLLECTION) || itemType.equals(TypeOfItem.OBJECT) || itemType.equals(TypeOfItem.PROPERTY)
				|| itemType.equals(TypeOfItem.CURRENCY) || itemType.equals(TypeOfItem.NUMINT) || itemType.equals(TypeOfItem.VARCHAR)) {
			value = currentObject.getProp(prop);
			// Rich text is converted to HTML in the current language, and only for VARCHAR items.
			if (itemType.equals(TypeOfItem.VARCHAR) && value.contains("\\rtf1")) {
				value = currentObject.getRoot().currentEnvironment().toolkit()
						.convertRTFToHTML(currentObject.getRoot().currentEnvironment().getCurrentLanguage(), value);
			}
		}
		else if (itemType.equals(TypeOfItem.PERCENTILE)) {
			value = (String) currentObject.getProp(prop,"display");
			// The percent sign is stripped, so "45%" becomes "45".
			String fmtName = value.replaceAll("%", "");
			value = fmtName;
		}
		else if (itemType.equals(TypeOfItem.CURRENCYTYPECURRENCY)) {
			value = (String) currentObject.getProp(prop,"display");
			// The character class keeps digits, '.', spaces, '(', ')' and '|', and strips
			// everything else. The spaces are then removed, so "1 234.50 €" becomes "1234.50".
			Pattern pat = Pattern.compile("[^(\\d | \\.)]");  
			if(value.length() != 0) {
				Matcher mat = pat.matcher(value); 			        
				value = mat.replaceAll("");
				value = value.replaceAll(" ", "");
			}

		}
		else {
			value = (String) currentObject.getProp(prop,"display");
		}
		return value;
	}
	
	public static String getValue(MegaObject currentObject, MegaObject dataSetItem, TypeOfItem itemType) {
		String value = "";
		if(dataSetItem.exists()) {
			value = getValue(currentObject,dataSetItem.megaField(),itemType);
		}
		return value;
	}
	
	public static MegaObjectProperty getObjectEditionProperty(String propID, String propName, String editable) {
		MegaObjectProperty prop = null;
		switch (editable) {
		case "M":
		// "M" and any unknown code both get the default constructor. A null editable throws.
		default:
			prop = new MegaObjectProperty(propID, propName);
			break;
		case "I":
			prop = new MegaObjectProperty(propID, propName, true, true);
			break;
		case "N":
			prop = new MegaObjectProperty(propID, propName, true, false, null);
			break;
		}
		return prop;
	}
	
	public static double computeValueFromSettings(MegaObject settings, ReportTableView currentTableView, List<MegaObject> currentElements) throws Exception {
		double value = 0 ;
		if(settings!=null) {
			if(settings.getType("~aHXaGCfyhuF0[Query]").exists()){
				//------------------------------------------------------
				//Manage the case of settings coming from a query.
				//------------------------------------------------------
				MegaCollection queryResult = settings.getRoot().getCollection(settings.megaUnnamedField());
				// For a query, the value is the number of objects it returns.
				value = queryResult.size();
			}
			else if(settings.getType("~r8pN07OwLjlA[Report Table Column]").exists()) {
				TableColumn selectedColumn = null;
				//1. Find the relevant column. 				
				String hexaAbsID = settings.getProp("~H20000000550[_HexaIdAbs]");
				List<TableColumn> allColumns = currentTableView.getDisplayedColumns();
				MegaObject ditotDataSetItem = null;
				MegaObject ditotDataSetItemRF = null;
				// The column is matched on its ID against the settings' absolute hex ID. With no
				// match, the value stays 0.
				for(TableColumn col : allColumns) {
					String colID = col.getColumnId();
					if(colID.equals(hexaAbsID)) {
						selectedColumn = col;
						ditotDataSetItem = col.getDataSetItem();
						ditotDataSetItemRF = col.getDataSetItemRef();
						break;
					}
				}
				if(selectedColumn != null && ditotDataSetItem!=null) {
					List<Double> valueList = new ArrayList<Double>();
					List<String> refIDList = new ArrayList<String>();
					for (MegaObject item : currentElements) {
						Double colValue = 0.0;
						String propertyContent = item.getProp(ditotDataSetItem.megaField());
						// Non-numeric property content counts as 0.
						if(StudioReportV2Data.isDoubleValue(propertyContent)) {
							colValue = Double.parseDouble(propertyContent); 
						}
						String refFieldValue = "";
						if(ditotDataSetItemRF!=null && ditotDataSetItemRF.exists()) refFieldValue = item.getProp(ditotDataSetItemRF.megaField());
						// Elements that share a reference field value count once, and the first
						// one seen wins. Elements with an empty reference are always kept.
						if(!refFieldValue.equals("")) {
							if(!refIDList.contains(refFieldValue)) {
								refIDList.add(refFieldValue);
								valueList.add(colValue);
							}
						}
						else valueList.add(colValue);
					}
					if(valueList.size()>0) {
						value = StudioReportV2Data.computeValueForList(valueList,"Max");
					}
				}
				
			}
		}
		return value;
	}
	
	static String getColorZonesForGauge(String colorZones, int goalValue, boolean max) {
		String ret = "";
		if(!colorZones.equals("")) {
			// A string that already holds ':' is taken to be in triple form and only has its
			// spaces removed.
			if(colorZones.contains(":")) {
				//Keep it as it is.
				ret = colorZones;
			}
			else {
				//Conversion of the format !
				String previousValue = "0";
				String[] array = colorZones.split(",");
				boolean add = true;
				// Turns the short form "#color,value,#color,...,#color" into "from:color:to"
				// triples. substring(1) drops the leading '#', and a value that follows a color
				// becomes that zone's upper bound and the next zone's lower bound. For example,
				// "#FF0000,30%,#00FF00" with goalValue 0 and max false gives
				// "0:FF0000:30,30:00FF00:100".
				for(int i = 0; i<array.length; i++) {
					// The value element was already used as the previous zone's upper bound, so it
					// is skipped here and the flag is reset.
					if(!add) {
						add = true;
						continue;
					}
					String currentElement = array[i];
					if(!(i==0)) {
						ret = ret.concat(",");
					}
					if(i<array.length-1) {
						//Find if the next element is a % or a value
						String nextElement = array[i+1];
						if(nextElement.contains("%") || (!nextElement.contains("#"))) {
							nextElement = nextElement.replace("%", "");
							ret = ret.concat(previousValue).concat(":").concat(currentElement.substring(1)).concat(":").concat(nextElement);
							previousValue = nextElement;
							add = false;
						}
					}
					else {
						// The last zone ends at goalValue when that is positive. Otherwise it ends
						// at 100, or at "MAX" when max is set.
						if(goalValue>0){
							ret = ret.concat(previousValue).concat(":").concat(currentElement.substring(1)).concat(":").concat(String.valueOf(goalValue));
						}
						else {
							if(!max)
								ret = ret.concat(previousValue).concat(":").concat(currentElement.substring(1)).concat(":").concat("100");
							else 
								ret = ret.concat(previousValue).concat(":").concat(currentElement.substring(1)).concat(":").concat("MAX");
						}
					}
				}
			}
		}
		
		ret = ret.replace(" ", "");
		return ret;
	}
}
