/*
 * Builds a grid report in which each cell shows a check image telling whether a row object from
 * one list is linked to a column object from the other list, either through a given association
 * end or through a query. Clicking a cell runs Callback, which toggles that link. getReportContent
 * reads the form parameters into fields, fills the dataset, and stores in each cell a callbackdata
 * string made of column id, row id, and association-end or query id. Callback splits that string,
 * tells association mode from query mode by the separator, and hands off to setCheck. In query
 * mode, links change through the macro that isQueryConnectDisconnectObjects resolves into
 * macroOfQuery, so that method must run before the connect and disconnect helpers.
 */
package com.pribenia.modeling.analysis.reports.standard;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisCallback;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Image;
import com.pribenia.modeling.analysis.content.MegaObjectProperty;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCOMObject;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

import java.util.List;
import java.util.Map;

public class CheckmarkReport implements AnalysisCallback, AnalysisReportWithContext {
	MegaRoot root;
	private MegaCollection mcFirstListObjects;
	private MegaCollection mcSecondListObjects;
	private MegaObject objMetaAssociationEnd;
	private MegaObject objQuery;
	private ReportContent reportContent;
	/**
	 * Keys looked up in formParameters through ReportParameterFactory for the two object lists,
	 * the query and the association end.
	 */
	private static String hexaFirstListParameter = "6A5B6B8651480521";
	private static String hexaSecondListParameter = "6A5B6BE95148057C";
	private static String hexaQueryParameter = "7F0E8FA551503FFB";
	private static String hexaMetaAssociationEndParameter = "6A5B71CB514807C4";
	/**
	 * "::" joins callbackdata ids in association-end cells and ";;" in query cells; Callback tells
	 * the two modes apart only by whether ";;" occurs.
	 */
	private final String strSeparator = "::";
	private final String strSeparatorForQueryCase = ";;";
	final String idMacroCallBack = "~tH)iQNRIHD89[Checkmark Report Callback]";
	private MegaCOMObject oContext;
	/**
	 * Set from the query macro. It picks a green or grey image for linked query cells, decides
	 * whether the callback is registered, and gates the query branch of setCheck.
	 */
	private boolean isQueryConnect = true;
	/**
	 * Stays null until isQueryConnectDisconnectObjects runs; the connect and disconnect helpers
	 * call through it.
	 */
	private MegaCOMObject macroOfQuery = null;

	public CheckmarkReport() {
		super();
	}

	/**
	 * Rows come from the second list (firstDimension) and columns from the first list
	 * (secondDimension), so a cell key is "row,column" with both counted from 1.
	 */
	public ReportContent getReportContent(MegaRoot pRoot,
	        Map<String, List<AnalysisParameter>> formParameters, Analysis analysis, Object resultContext) {

		root = pRoot;
		// creates the object in which the analysis result will be stored
		reportContent = new ReportContent("");

		mcFirstListObjects = root.getSelection("");
		mcSecondListObjects = root.getSelection("");

		oContext = analysis.getMegaContext();
		// Generation mode 2 is the one case in which no callback is attached to the dataset
		// further down.
		short iGenerationMode = AnalysisRenderingToolbox.getGenerationMode(oContext);

		mcFirstListObjects = ReportParameterFactory.getListObjects(root, formParameters, hexaFirstListParameter);
		mcSecondListObjects = ReportParameterFactory.getListObjects(root, formParameters, hexaSecondListParameter);
		objMetaAssociationEnd = ReportParameterFactory.getParamObject(formParameters,
		        hexaMetaAssociationEndParameter);
		objQuery = ReportParameterFactory.getParamObject(formParameters, hexaQueryParameter);
		// Must run before the cell loop, because the image chosen for linked query cells depends
		// on it.
		isQueryConnect = isQueryConnectDisconnectObjects(root, objQuery);

		// creates the two-dimensional dataset
		Dataset dataSet = new Dataset("");
		Dimension firstDimension = new Dimension("");
		Dimension secondDimension = new Dimension("");
		dataSet.addDimension(firstDimension);
		dataSet.addDimension(secondDimension);

		View firstView = new View(reportContent.addDataset(dataSet));
		firstView.addRenderer("~WCgdfMQqBzc1[table]");

		// size allocation: one extra slot per dimension
		firstDimension.setSize(mcSecondListObjects.size() + 1);
		secondDimension.setSize(mcFirstListObjects.size() + 1);

		for (MegaObject oItem : mcFirstListObjects) {
			secondDimension.addItem(new MegaObjectProperty(oItem.megaUnnamedField(),
			        "~Z20000000D60[Short Name]"));
		}

		// Counters start at 1 so that keys match the order in which items are added, e.g. the
		// second row's third column is "2,3".
		int iLine = 1;
		for (MegaObject oRow : mcSecondListObjects) {
			firstDimension.addItem(new MegaObjectProperty(oRow.megaUnnamedField(),
			        "~Z20000000D60[Short Name]"));
			int iColumn = 1;
			for (MegaObject oColumn : mcFirstListObjects) {
				// When both an association end and a query are given, the association end wins;
				// when neither is given, no cells are added.
				if (objMetaAssociationEnd != null) {
					Image itemGreenChk = new Image("check_green.gif", "");
					Image itemWhiteChk = new Image("check_white.gif", "");

					// A row and a column are linked when the row's collection along the
					// association end contains the column object.
					if (oRow.getCollection(objMetaAssociationEnd.megaUnnamedField()).get(oColumn).exists()) {
						dataSet.addItem(itemGreenChk, iLine + "," + iColumn);
					} else {
						dataSet.addItem(itemWhiteChk, iLine + "," + iColumn);
					}
					// The value reads column id, then row id, then association-end id, e.g.
					// "C::R::A"; Callback relies on this order.
					dataSet.getItem(iLine + "," + iColumn).getItemRenderer().addParameter("callbackdata",
					        oColumn.megaUnnamedField() + strSeparator + oRow.megaUnnamedField() + strSeparator
					                + objMetaAssociationEnd.megaUnnamedField());

				} else if (objQuery != null) {
					Image itemGreenChk = null;
					if (isQueryConnect) {
						itemGreenChk = new Image("check_green.gif", "");
					} else {
						itemGreenChk = new Image("check_grey.gif", "");
					}
					Image itemWhiteChk = new Image("check_white.gif", "");
					MegaCollection mcQuery = null;
					MegaObject oMetaCSource = null;
					// Only rows whose class matches the query's first MetaClass Source get cells;
					// other rows, or a query with no source, leave their cells empty.
					mcQuery = objQuery.getCollection("~Rv)atLPVFDxF[MetaClass Source]");
					if (mcQuery.size() > 0) {
						oMetaCSource = mcQuery.get(1);
						if (oRow.getClassObject().sameID(oMetaCSource.megaUnnamedField())) {
							// The query's own id is used as the name of the row's collection to
							// test membership.
							if (oRow.getCollection(objQuery.megaUnnamedField()).get(oColumn).exists()) {
								dataSet.addItem(itemGreenChk, iLine + "," + iColumn);
							} else {
								dataSet.addItem(itemWhiteChk, iLine + "," + iColumn);
							}
							dataSet.getItem(iLine + "," + iColumn).getItemRenderer()
							        .addParameter("callbackdata",
							                oColumn.megaUnnamedField() + strSeparatorForQueryCase
							                        + oRow.megaUnnamedField() + strSeparatorForQueryCase
							                        + objQuery.megaUnnamedField());
						}
					}
				}
				iColumn++;
			}
			iLine++;
		}

		if (iGenerationMode != 2) {
			reportContent.addView(firstView);

			if (isQueryConnect || objMetaAssociationEnd != null) {
				dataSet.setCallback(this.idMacroCallBack);
			}
		} else {
			reportContent.addView(firstView);
		}
		return reportContent;
	}

	@SuppressWarnings("unused")
	private static boolean iSmetaAssociationEndForMetaClass(MegaRoot root, MegaObject higherClass,
	        MegaObject class2) {
		boolean resultat = false;
		String higherClassID = higherClass.megaUnnamedField();
		if (class2.getCollection("~i0000000C020[MetaOppositeClass]").get(higherClassID).exists()) {
			return true;
		}

		MegaObject higherCollectionDescription = root.getCollectionDescription(higherClassID);
		for (MegaObject childMetaClass : higherClass.getCollection("~B10000008C40[SubMetaClass]")) {
			Boolean b = (Boolean) higherCollectionDescription.invokeFunction("IsSubClassOf",
			        new Object[] { childMetaClass.megaUnnamedField() });
			if (b.booleanValue()) {
				return true;
			}
		}

		return resultat;

	}

	/*
	 * (non-Javadoc) Allow update metaAssociationEnd at CallBack
	 */
	public String Callback(MegaRoot root, String currentValue, MegaCollection mcFirst, MegaCollection mcSecond,
	        Object objCallbackData) {
		// The value returned is the cell's new rendering; currentValue comes back unchanged when
		// the data is empty, an id is empty, or setCheck throws.
		String newValue = currentValue;
		if (!objCallbackData.equals("")) {
			String firstObj, secondObj, metaAssociationEnd;
			firstObj = secondObj = metaAssociationEnd = "";
			String strGivenSeparator = (((String) objCallbackData).contains(strSeparatorForQueryCase)) ? strSeparatorForQueryCase
			        : strSeparator;

			// Three parts are expected, in the order written by getReportContent: column id, row
			// id, and association-end or query id.
			String[] tabIds = ((String) objCallbackData).split(strGivenSeparator);
			firstObj = tabIds[0];
			secondObj = tabIds[1];
			metaAssociationEnd = tabIds[2];

			if (!firstObj.equals("") && !secondObj.equals("") && !metaAssociationEnd.equals("")) {
				root.getContextObject(firstObj);
				MegaObject oFirstObj = root.getObjectFromID(firstObj);
				MegaObject oSecondObj = root.getObjectFromID(secondObj);
				MegaObject oMetaA = null;
				if (((String) objCallbackData).contains(strSeparatorForQueryCase)) {
					oMetaA = root.getObjectFromID(metaAssociationEnd);
					// Resolves the query's macro again into macroOfQuery and refreshes
					// isQueryConnect, both of which setCheck and the connect helpers read.
					isQueryConnect = isQueryConnectDisconnectObjects(root, oMetaA);
				} else {
					oMetaA = root.getObjectFromID(metaAssociationEnd);
				}

				try {
					// The column object becomes speciesNode and the row becomes classNode; bQuery
					// is true only for ";;" data.
					newValue = (((String) objCallbackData).contains(strSeparatorForQueryCase)) ? setCheck(oFirstObj,
					        oSecondObj, oMetaA, newValue, true) : setCheck(oFirstObj, oSecondObj, oMetaA, newValue,
					        false);
				} catch (Exception e) {
					// Any exception, including the RuntimeException thrown around query macro
					// calls, leaves the cell as it was.
					newValue = currentValue;
				}
			}

		}
		return newValue;
	}

	/**
	 * Toggles the link: if classNode's collection already holds speciesNode it is removed, and
	 * otherwise it is added. The returned value swaps "green" and "white" in the current
	 * rendering, e.g. "check_white.gif" becomes "check_green.gif". It returns "" when no branch
	 * applies, such as a null oMetaA.
	 */
	protected String setCheck(MegaObject speciesNode, MegaObject classNode, MegaObject oMetaA, String newValue,
	        boolean bQuery) {
		String value = "";
		if (isQueryConnect || oMetaA != null) {
			// association connection/disconnection
			if (oMetaA != null && !bQuery) {
				if (classNode.getCollection(oMetaA.megaUnnamedField()).get(speciesNode).exists()) {
					classNode.getCollection(oMetaA.megaUnnamedField()).get(speciesNode).remove();
					// displays
					value = newValue.replace("green", "white");
				} else {
					classNode.getCollection(oMetaA.megaUnnamedField()).add(speciesNode);
					// displays
					value = newValue.replace("white", "green");
				}
			}
			// query connection/disconnection
			if (isQueryConnect && oMetaA != null && bQuery) {
				// Membership is tested through the query id as a collection name, but the change
				// itself goes through the query macro.
				if (classNode.getCollection(oMetaA.megaUnnamedField()).get(speciesNode).exists()) {
					disconnectObjectsByQuery(speciesNode, classNode);
					value = newValue.replace("green", "white");
				} else {
					connectObjectsByQuery(speciesNode, classNode);
					value = newValue.replace("white", "green");
				}
			}
		}
		return value;
	}

	/**
	 * Returns a 20px-wide HTML span that holds the green check image when bLink is true and is
	 * empty otherwise.
	 */
	protected String getCheckLinkDisplay(MegaRoot root, boolean bLink, MegaCOMObject megaContext) {
		String link = "";
		if (bLink) {
			link = "<span style=\"width:20px\"><IMG SRC=\""
			        + AnalysisRenderingToolbox.getResourceURL("check_green.gif", megaContext, root) + "\"/></span>";
		} else {
			link = "<span style=\"width:20px\">" + "</span>";
		}
		return link;
	}

	protected String getMacroCallBack() {
		return this.idMacroCallBack;
	}

	/**
	 * Reads a macro name from the UIManager key in the Services section of the query's
	 * parameterization, loads that macro into macroOfQuery, and asks it whether the query can
	 * connect and disconnect. It returns false for a null query or when the macro call throws.
	 */
	private boolean isQueryConnectDisconnectObjects(MegaRoot root, MegaObject objQuery) {
		boolean isConnectDisconnect = false;
		if (objQuery != null) {
			String strMacroName = objQuery.getAttribute("~eIXaJCfyhuJ0[_Parameterization]").getAsPrivateProfile()
			        .getKeyValue("Services", "UIManager");
			macroOfQuery = (MegaCOMObject) root.currentEnvironment().getMacro(strMacroName);
			try {
				isConnectDisconnect = (Boolean) macroOfQuery.invokeFunction("IsQueryConnectDisconnectObjects",
				        new Object[] {});
			} catch (Exception e) {
				return false;
			}
		}
		return isConnectDisconnect;
	}

	// failures of the query macro are passed on to the caller
	private void connectObjectsByQuery(MegaObject oNode, MegaObject oCurrentNode) {
		try {
			// Arguments go to the macro in setCheck's order: column object first, then row object.
			macroOfQuery.invokeFunction("ConnectObjects", new Object[] { oNode, oCurrentNode });
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// failures of the query macro are passed on to the caller
	private void disconnectObjectsByQuery(MegaObject oNode, MegaObject oCurrentNode) {
		try {
			macroOfQuery.invokeFunction("DisConnectObjects", new Object[] { oNode, oCurrentNode });
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}
