package com.pribenia.modeling.analysis.studioV2;

import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.content.BlankItem;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.Value;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaAttribute;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class StudioReportV2Data {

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
				MegaObject dataRow=(MegaObject) it.next();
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
				MegaObject dataRow=(MegaObject) it.next();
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
		List<Object> subItems;
		List<Object> subItems2;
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
			ListIterator<Object> _it = subItems.listIterator();
			while(_it.hasNext()) {
				RowAndColumnItem m_Tup = (RowAndColumnItem) _it.next();
				if(m_Tup.getCommonAbstractObjets().size()==0) {
					_it.remove();
				}
			}
		}

		if(!bEnumColumns) {
			ListIterator<Object> _it = subItems2.listIterator();
			while(_it.hasNext()) {
				RowAndColumnItem m_Tup = (RowAndColumnItem) _it.next();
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
				List comL= ((RowAndColumnItem)subItems.get(i)).getCommonAbstractObjets();
				List comC= ((RowAndColumnItem)subItems2.get(j)).getCommonAbstractObjets();
				//Now, we crossRef those arrayList
				List<MegaObject> cross= new ArrayList<MegaObject>(comL);
				cross.retainAll(comC);

				//We get informations to render the dataTable
				ReportCell rc=((RowAndColumnItem)subItems2.get(j)).getReportCell();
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
					List<Object> liOfStringObject11= new ArrayList<>();
					List<Object> liOfDouble= new ArrayList<>();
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
							if(!referenceID.equals("") && liOfStringObject11.contains(referenceID)){
								if(firstRef.equals("") ) bAlreadyInHashmap=true;
								else{
									List<Object> temp = (List<Object>) mapOfStringObject.get(referenceID);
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
									if(!liOfStringObject11.contains(referenceID)) {
										liOfStringObject11.add(referenceID);
										List<Object> listTemp = new ArrayList<>();
										if(!firstRef.equals("")){
											listTemp.add(firstRef);
										}
										mapOfStringObject.put(referenceID,listTemp);
									}else if(!firstRef.equals("")) {
										List<Object> listTemp = (List<Object>) mapOfStringObject.get(referenceID);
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
								sFilterCol+=(String)listForCollection.get(k);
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
												if(liOfStringObject11.size()>0 && !rc.getPropertyField().equals("")) {
													MegaObjectProperty megaObjectProperty =new MegaObjectProperty("~"+(String)liOfStringObject11.get(0), rc.getPropertyField(),false,null);
													if(!sFilterCol.equals("")){
														megaObjectProperty.getItemRenderer().addParameter("drilldown", sFilterCol);
													}
													li.add(megaObjectProperty);
													bAlreadyAdded=true;
												}
											} else if(bIsComputedEnum) {
												if(liOfStringObject11.size()>0 && !rc.getPropertyField().equals("")) {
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
				String m_strKey=((RowAndColumnItem)subItems2.get(i)).getKeyAndSpan(index).m_strKey;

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
				String m_strKey=((RowAndColumnItem)subItems.get(i)).getKeyAndSpan(index).m_strKey;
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
				int n_iNumberSpan = ((RowAndColumnItem)subItems.get(iTemp)).getKeyAndSpan(index2).m_iSpan;
				Object oo= m_row.getNewValueForKey(((RowAndColumnItem)subItems.get(iTemp)).getKeyAndSpan(index2).m_strKey);
				if(oo!=null) {
					if(index2==0) {

						Item m_label= (Item)oo;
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
						Item m_label= (Item)labelForRows.getItem((iTemp));
						String sRef="";
						if(m_row.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)
								|| m_row.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
							sRef=((MegaObjectProperty)oo).getObject();
						} else {
							sRef=((Text)oo).getText();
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
				int n_iNumberSpan = ((RowAndColumnItem)subItems2.get(iTemp)).getKeyAndSpan(index2).m_iSpan;
				String m_strKey=((RowAndColumnItem)subItems2.get(iTemp)).getKeyAndSpan(index2).m_strKey;
				if(m_strKey!=null){
					Object oo = m_column.getNewValueForKey(m_strKey);
					if(oo!=null) {
						if(index2==0) {
							Item m_label= (Item)oo;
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
							Item m_label= (Item)labelForColumns.getItem((iTemp));
							String sRef="";
							if(m_column.getTypeOfItem().equals(StudioReportV2.TypeOfItem.COLLECTION)
									|| m_column.getTypeOfItem().equals(StudioReportV2.TypeOfItem.OBJECT)) {
								sRef=((MegaObjectProperty)oo).getObject();
							} else {
								sRef=((Text)oo).getText();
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

				Item m_label= (Item)labelForColumns.getItem((iTemp));
				m_label.getItemRenderer().addParameter("headercol"+(index2), ((RowAndColumnItem)subItems2.get(iTemp)).getReportCell().getCellName()+"#_#"+1);
				index2++;

			}
		}




		//We put each rows
		for(int i=0;i<nLabelsRows;i++) {
			for(int j=0;j<nCols;j++) {
				//We must put objectLabel
				labelsSet.addItem((Item)((List<Object>)myInnerMatrix.get(i)).get(j),(i+1)+","+(j+1));
				valuesSet.addItem((Item)((List<Object>)myInnerMatrix2.get(i)).get(j),(i+1)+","+(j+1));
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
							String oo = valueTableView.getParameterForRenderer("direction","~)Cgd65QqBjF0[barchart]");
							boolean isVert=false;
							if(oo!=null && oo.length()>0){
								if(oo.equals("vertical")){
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
							String oo = valueTableView.getParameterForRenderer("direction","~)Cgd65QqBjF0[barchart]");
							boolean isVert=false;
							if(oo!=null && oo.length()>0){
								if(oo.equals("vertical")){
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
							String oo = valueTableView.getParameterForRenderer("direction","~)Cgd65QqBjF0[barchart]");
							boolean isVert=false;
							if(oo!=null && oo.length()>0){
								if(oo.equals("vertical")){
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
}
