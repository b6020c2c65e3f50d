/*
 * Builds a two-by-two Johari window report for one risk named by an analysis parameter. Each risk
 * linked to it goes into one of four cells, chosen by its two numeric knowledge properties. The
 * cells become HTML text items in a table view. Each cell carries a drilldown list of risk names
 * and, as callback data, a comma-separated list of absolute hex ids. Callback treats its data
 * value as such a list: getRiskCollectionFromCallback rebuilds a selection from it, and Callback
 * explores that selection.
 */
package com.pribenia.modeling.analysis.reports;

import com.pribenia.modeling.analysis.Analysis;
import com.pribenia.modeling.analysis.AnalysisCallback;
import com.pribenia.modeling.analysis.AnalysisParameter;
import com.pribenia.modeling.analysis.AnalysisRenderingToolbox;
import com.pribenia.modeling.analysis.AnalysisReportToolbox;
import com.pribenia.modeling.analysis.AnalysisReportWithContext;
import com.pribenia.modeling.analysis.content.Dataset;
import com.pribenia.modeling.analysis.content.Dimension;
import com.pribenia.modeling.analysis.content.Item;
import com.pribenia.modeling.analysis.content.ReportContent;
import com.pribenia.modeling.analysis.content.Text;
import com.pribenia.modeling.analysis.content.View;
import com.pribenia.modeling.api.MegaCollection;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;
import com.pribenia.toolkit.errmngt.ErrorLogFormater;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements both the report side and the callback side, so one class both writes the cell id
 * lists and reads them back.
 */
public class JohariReport implements AnalysisReportWithContext, AnalysisCallback {

	// Constantes metiers
	private static final String MC_RISK = "~W5faeGPxySL0[Risk]";

	/**
	 * Returns a report even when generation fails or the risk is confidential; in those cases the
	 * report holds no dataset, text or view.
	 */
	public ReportContent getReportContent(MegaRoot iRoot,
			Map<String, List<AnalysisParameter>> iParams, Analysis iAnalysis,
			Object iContext) {
		ErrorLogFormater lsfError = new ErrorLogFormater();

		// The error session is bound to the root so that anything caught below is logged against
		// it.
		lsfError.openSession(iRoot);

		lsfError.addSessionInfo("Component",
				"(Java) New Analysis Engine: AbsoluteRiskMapReport: getReportContent");

		// Created before the try block so that the return at the end always has an object, even
		// after an exception.
		ReportContent lsoReport = new ReportContent("");

		// Stays null if the parameter list holds no values, and the lookup below then runs with a
		// null id.
		String lsCurrentRisk = null;
		try { 

			// Recuperation du parametre du analysis
			List<AnalysisParameter> lsoParameters = iParams
					.get("5DAC611E4D7741D1");

			// Recuperation du megaID du risque courant
			for (Iterator<AnalysisParameter> lIterator = lsoParameters
					.iterator(); lIterator.hasNext();) {
				// Each value overwrites the previous one, so the last value of the last parameter
				// wins; if the parameter key is absent, the call to iterator() throws
				// NullPointerException, which the catch block logs.
				for (Iterator<MegaObject> lIterator2 = (lIterator
						.next()).getValues().iterator(); lIterator2.hasNext();) {
					lsCurrentRisk = lIterator2.next().megaField();
				}
			}

			// The parameter value's megaField is taken as an id and resolved to the risk object
			// whose linked risks are classified below.
			MegaObject lmoCurrentRisk = iRoot.getObjectFromID(lsCurrentRisk);

			// The result is cast to Boolean and unboxed, so a non-Boolean result raises
			// ClassCastException and is handled by the catch block.
			if ((Boolean) lmoCurrentRisk.invokeFunction("isConfidential",
					new Object[] { "USERLEVEL" }) == false) {

				// Initialisation de variable compteurs
				int liBlindCount = 0;
				int liUnknownCount = 0;
				int liOpenCount = 0;
				int liHiddenCount = 0;

				// Initialisation des informations de drill
				StringBuffer lsDrilldownBlind = new StringBuffer(MC_RISK + ":");
				StringBuffer lsDrilldownUnknown = new StringBuffer(MC_RISK
						+ ":");
				StringBuffer lsDrilldownOpen = new StringBuffer(MC_RISK + ":");
				StringBuffer lsDrilldownHidden = new StringBuffer(MC_RISK + ":");

				// Compteur des cas a non traiter
				int liOther = 0;

				MegaCollection lmcSelection = iRoot.getSelection("");

				int liCount = 0;
				MegaCollection lmcLinkedRisks = lmoCurrentRisk
						.getCollection("~qSzyz7284Pk0[Risque controle]");

				String lsRiskSelection = "";
				String lsRiskReevaluation = "";
				String lsRiskOptimization = "";
				String lsRiskReoptimization = "";

				// The collection is read with 1-based indexes, from 1 to size inclusive.
				liCount = lmcLinkedRisks.size();
				if (liCount != 0) {
					// Risks with either property empty are skipped and counted nowhere, not even
					// in liOther.
					for (int liIx = 1; liIx <= liCount; liIx++) {
						// Recuperation des proprietes du risque courant
						String lsRiskManagerKnowledge = lmcLinkedRisks
								.get(liIx).getProp("~dRtHsoK459D0[Risk Manager Knowledge]");
						String lsStakeholderKnowledge = lmcLinkedRisks
								.get(liIx).getProp("~JOtHJpK455E0[Stakeholder Knowledge]");

						// Ne traiter que si les proprietes contiennent une
						// valeur ( !="")
						if (!lsRiskManagerKnowledge.isEmpty()
								&& !lsStakeholderKnowledge.isEmpty()) {
							// Conversion en valeur numerique
							int liRiskManagerKnowledge = Integer
									.parseInt(lsRiskManagerKnowledge);
							// A non-numeric property value makes parseInt throw
							// NumberFormatException, which aborts the whole report through the
							// catch block. From the cell layout below, 10 means known and 20
							// unknown: manager 20 with stakeholder 10 is blind, 20/20 unknown,
							// 10/10 open, 10/20 hidden, and any other pair goes to liOther.
							int liStakeholderKnowledge = Integer
									.parseInt(lsStakeholderKnowledge);

							// Recuperation des identifiants chaine des valeurs
							// pour chaque cas
							if (liRiskManagerKnowledge == 20
									&& liStakeholderKnowledge == 10) // BLIND
							{
								// Determination des risques a recuperer sur le
								// callback
								if (liIx != 1 && !lsRiskSelection.isEmpty())
									lsRiskSelection += ",";
								// The guard above adds a comma only when the list already holds an
								// id, so blind risks at indexes 2 and 5 give "id2,id5" with no
								// leading or trailing comma.
								lsRiskSelection += lmcLinkedRisks.get(liIx)
										.getProp("~H20000000550[_HexaIdAbs]");

								// Incrementation du compteur
								liBlindCount++;
								// The name goes to the drilldown buffer while the hex id goes to
								// the callback list, so each cell keeps two parallel lists.
								lsDrilldownBlind
										.append(lmcLinkedRisks.get(liIx)
												.megaUnnamedField() + ",");
							} else if (liRiskManagerKnowledge == 20
									&& liStakeholderKnowledge == 20) // UNKNOWN
							{
								// Determination des risques a recuperer sur le
								// callback
								if (liIx != 1 && !lsRiskReevaluation.isEmpty())
									lsRiskReevaluation += ",";
								// Same accumulation as the blind cell, feeding the unknown cell's
								// callback list.
								lsRiskReevaluation += lmcLinkedRisks.get(liIx)
										.getProp("~H20000000550[_HexaIdAbs]");

								// Incrementation du compteur
								liUnknownCount++;
								lsDrilldownUnknown
										.append(lmcLinkedRisks.get(liIx)
												.megaUnnamedField() + ",");
							} else if (liRiskManagerKnowledge == 10
									&& liStakeholderKnowledge == 10) // OPEN
							{
								// Determination des risques a recuperer sur le
								// callback
								if (liIx != 1 && !lsRiskOptimization.isEmpty())
									lsRiskOptimization += ",";
								// Same accumulation, feeding the open cell's callback list.
								lsRiskOptimization += lmcLinkedRisks.get(liIx)
										.getProp("~H20000000550[_HexaIdAbs]");

								// Incrementation du compteur
								liOpenCount++;
								lsDrilldownOpen.append(lmcLinkedRisks
										.get(liIx).megaUnnamedField() + ",");
							} else if (liRiskManagerKnowledge == 10
									&& liStakeholderKnowledge == 20) // HIDDEN
							{
								// Determination des risques a recuperer sur le
								// callback
								if (liIx != 1 && !lsRiskReoptimization.isEmpty())
									lsRiskReoptimization += ",";
								// Same accumulation, feeding the hidden cell's callback list.
								lsRiskReoptimization += lmcLinkedRisks.get(liIx)
										.getProp("~H20000000550[_HexaIdAbs]");

								// Incrementation du compteur
								liHiddenCount++;
								lsDrilldownHidden
										.append(lmcLinkedRisks
												.get(liIx)
												.megaUnnamedField() + ",");
							} else {
								// Incrementation du compteur liens risque
								// impossible a determiner
								liOther++;
							}
						}
					}
				}

				// Creation du dataset
				Dataset lsoDataset = new Dataset("");

				// Creation de la premiere dimension
				Dimension lsoRootDimension = new Dimension("");

				// Creation deuxieme dimension
				Dimension lsoSubDimension = new Dimension("");

				// Creation d'une premiere ligne
				Item lsoRowItem1 = lsoRootDimension.getItem(1);

				// Labels of the root dimension are the rows: risk-manager unknown first, then
				// known.
				String lsCS_JohariWindow_RiskManagerKnowledge_Unknown = AnalysisReportToolbox
						.getCodeTemplate(
								"~4pQNQdvTDzJH[JohariWin_unknown of risk manager]",
								iRoot);

				// The label is HTML markup and is flagged as HTML on the next line so it renders
				// rather than showing as text.
				Item lsoLabel1 = new Text("<div align=\"center\"><b>"
						+ lsCS_JohariWindow_RiskManagerKnowledge_Unknown
						+ "</b></div>", false);
				((Text) lsoLabel1).isHtml(true);
				lsoRootDimension.addItem(lsoLabel1);

				// Creation d'une deuxieme ligne
				Item lsoRowItem2 = lsoRootDimension.getItem(4);

				String lsCS_JohariWindow_RiskManagerKnowledge_Known = AnalysisReportToolbox
						.getCodeTemplate(
								"~PnQNvcvTDPFH[JohariWin_known of risk manager]",
								iRoot);

				Item lsoLabel2 = new Text("<div align=\"center\"><b>"
						+ lsCS_JohariWindow_RiskManagerKnowledge_Known
						+ "</b></div>", false);
				((Text) lsoLabel2).isHtml(true);
				lsoRootDimension.addItem(lsoLabel2);

				// Creation d'une premiere colonne
				Item lsoColumnItem1 = lsoSubDimension.getItem(1);

				// Labels of the sub dimension are the columns: stakeholder known first, then
				// unknown.
				String lsCS_JohariWindow_StakeholderKnowledge_Known = AnalysisReportToolbox
						.getCodeTemplate(
								"~jnQNYavTD5AH[JohariWin_known of stakeholders]",
								iRoot);

				Item lsoLabel3 = new Text("<div align=\"center\"><b>"
						+ lsCS_JohariWindow_StakeholderKnowledge_Known
						+ "</b></div>", false);
				((Text) lsoLabel3).isHtml(true);
				lsoSubDimension.addItem(lsoLabel3);

				// Creation d'une deuxieme colonne
				Item lsoColumnItem2 = lsoSubDimension.getItem(4);

				String lsCS_JohariWindow_StakeholderKnowledge_Unknown = AnalysisReportToolbox
						.getCodeTemplate(
								"~ZoQNoYvTDX4H[JohariWin_unknown of stakeholders]",
								iRoot);

				Item lsoLabel4 = new Text("<div align=\"center\"><b>"
						+ lsCS_JohariWindow_StakeholderKnowledge_Unknown
						+ "</b></div>", false);
				((Text) lsoLabel4).isHtml(true);
				lsoSubDimension.addItem(lsoLabel4);

				// The root dimension is added first, so in the "row,column" keys used below the
				// first number picks a manager row and the second a stakeholder column.
				lsoDataset.addDimension(lsoRootDimension);
				lsoDataset.addDimension(lsoSubDimension);

				Item lsoBlindItem = lsoRootDimension.getItem(2);
				String lsCodeBlind = AnalysisReportToolbox.getCodeTemplate(
						"~k0mGlJaB5L40[CC_JohariWindow_Cell_Blind]", iRoot);
				// Upper-cased so the cell title stands out from the count beside it.
				lsCodeBlind = lsCodeBlind.toUpperCase();
				Item lsoLabel5 = new Text("<div align=\"center\"><b>"
						+ lsCodeBlind
						+ " : "
						+ "<span style=\"color:#0066FF\">"
						+ liBlindCount
						+ "</span>"
						+ "</b></div>", false);
				((Text) lsoLabel5).isHtml(true);
				// Removes the last character: with risks A and B this turns "prefix:A,B," into
				// "prefix:A,B"; with no risks it removes the colon instead, leaving just the
				// prefix.
				lsDrilldownBlind.deleteCharAt(lsDrilldownBlind.length() - 1);
				lsoLabel5.getItemRenderer().addParameter("drilldown",
						lsDrilldownBlind.toString());

				// Cell 1,1: manager unknown with stakeholder known, which is the blind case.
				lsoDataset.addItem(lsoLabel5, "1,1");
				// Colours are passed as six hex digits with no leading "#".
				lsoLabel5.getItemRenderer().addParameter("color", "F7FF3C");
				lsoLabel5.getItemRenderer().addParameter("callbackdata",
						lsRiskSelection);

				Item lsoUnknownItem = lsoRootDimension.getItem(3);

				String lsCodeUnknown = AnalysisReportToolbox.getCodeTemplate(
						"~63mGSLaB5z60[CC_JohariWindow_Cell_Unknown]", iRoot);
				lsCodeUnknown = lsCodeUnknown.toUpperCase();
				Item lsoLabel6 = new Text("<div align=\"center\"><b>"
						+ lsCodeUnknown
						+ " : "
						+ "<span style=\"color:#0066FF\">"
						+ liUnknownCount
						+ "</span>"
						+ "</b></div>", false);
				((Text) lsoLabel6).isHtml(true);
				lsDrilldownUnknown.deleteCharAt(lsDrilldownUnknown.length() - 1);
				lsoLabel6.getItemRenderer().addParameter("drilldown",
						lsDrilldownUnknown.toString());

				// Cell 1,2: both parties unknown.
				lsoDataset.addItem(lsoLabel6, "1,2");
				lsoLabel6.getItemRenderer().addParameter("color", "FF0000");
				lsoLabel6.getItemRenderer().addParameter("callbackdata",
						lsRiskReevaluation);

				Item lsoOpenItem = lsoRootDimension.getItem(5);

				String lsCodeOpen = AnalysisReportToolbox.getCodeTemplate(
						"~j3mGkLaB5H80[CC_JohariWindow_Cell_Open]", iRoot);
				lsCodeOpen = lsCodeOpen.toUpperCase();
				Item lsoLabel7 = new Text("<div align=\"center\"><b>"
						+ lsCodeOpen
						+ " : "
						+ "<span style=\"color:#0066FF\">"
						+ liOpenCount
						+ "</span>"
						+ "</b></div>", false);
				((Text) lsoLabel7).isHtml(true);
				lsDrilldownOpen.deleteCharAt(lsDrilldownOpen.length() - 1);
				lsoLabel7.getItemRenderer().addParameter("drilldown",
						lsDrilldownOpen.toString());

				// Cell 2,1: both parties known.
				lsoDataset.addItem(lsoLabel7, "2,1");
				lsoLabel7.getItemRenderer().addParameter("color", "00FF00");
				lsoLabel7.getItemRenderer().addParameter("callbackdata",
						lsRiskOptimization);

				Item lsoHiddenItem = lsoRootDimension.getItem(6);

				String lsCodeHidden = AnalysisReportToolbox.getCodeTemplate(
						"~H0mGzLaB5b90[CC_JohariWindow_Cell_Hidden]", iRoot);
				lsCodeHidden = lsCodeHidden.toUpperCase();
				Item lsoLabel8 = new Text("<div align=\"center\"><b>"
						+ lsCodeHidden
						+ " : "
						+ "<span style=\"color:#0066FF\">"
						+ liHiddenCount
						+ "</span>"
						+ "</b></div>", false);
				((Text) lsoLabel8).isHtml(true);
				lsDrilldownHidden.deleteCharAt(lsDrilldownHidden.length() - 1);
				lsoLabel8.getItemRenderer().addParameter("drilldown",
						lsDrilldownHidden.toString());

				// Cell 2,2: manager known with stakeholder unknown, which is the hidden case.
				lsoDataset.addItem(lsoLabel8, "2,2");
				lsoLabel8.getItemRenderer().addParameter("color", "FFA500");
				// The callback data is set through the item stored under key "2,2" rather than
				// through the local variable.
				lsoDataset.getItem("2,2").getItemRenderer()
						.addParameter("callbackdata", lsRiskReoptimization);

				// Pas de callback en mode de generation 4
				if (AnalysisRenderingToolbox.getGenerationMode(iAnalysis
						.getMegaContext()) != 4) {
					// The callback macro is attached only when the generation mode is not 4, so in
					// that mode the cells carry callback data but no macro.
					lsoDataset.setCallback("~mmQNp4sTDreG[JohariWindow.Macro]");
				}

				// addDataset returns the index the view needs to find this dataset.
				int liDataset = lsoReport.addDataset(lsoDataset);
				View lsoView = new View(liDataset);
				lsoView.addRenderer("~WCgdfMQqBzc1[table]");

				// Ajout du texte et de la vue
				String lsCS_JohariWindow_Title = AnalysisReportToolbox
						.getCodeTemplate("~S1vdyew45zE0[CC_JohariWindow_Title]", iRoot);

				// The title is followed by the risk's short name, so each report names the risk it
				// was built for.
				lsoReport.addText(new Text(lsCS_JohariWindow_Title + " - "
						+ lmoCurrentRisk.getProp("~Z20000000D60[Short Name]"), false, 1));
				lsoReport.addView(lsoView);
			} else {
				// The confidential branch leaves the report empty and only prints to standard
				// output.
				System.out.println("The parameter is confidential");
			}
		} catch (Exception e) {
			// Failures are logged with their message and stack before the session is closed, and
			// the method still returns the report built so far.
			lsfError.logMessage("Report generation failed:");
			lsfError.logMessage(e.toString());
			lsfError.logError(e);
			lsfError.closeSession();
		}
		return lsoReport;
	}

	/***
	 * Determine la selection a utiliser
	 * 
	 * @param iRoot
	 * @param asCallback
	 *            identifiants des risques separes par des virgules
	 * @return la selection des risques
	 */
	private MegaCollection getRiskCollectionFromCallback(MegaRoot iRoot,
			String asCallback) {
		// Splits the comma list by hand: for "A,B,C" the loop inserts A and then B, and the insert
		// after the loop adds C. An empty string gives an empty selection, and a null string
		// throws NullPointerException at length().
		MegaCollection lmcSelection = iRoot.getSelection("");
		if (asCallback.length() > 0) {
			String lsCallback = asCallback;
			int liCommaIndex = lsCallback.indexOf(",");
			// The test is greater than 0, so a comma at index 0 ends the loop and the rest, comma
			// included, goes to the final lookup.
			while (liCommaIndex > 0) {
				String lsTmpCallback = lsCallback.substring(0, liCommaIndex);
				lsCallback = lsCallback.substring(liCommaIndex + 1);
				liCommaIndex = lsCallback.indexOf(",");
				lmcSelection.insert(iRoot.getObjectFromID(lsTmpCallback));
			}
			lmcSelection.insert(iRoot.getObjectFromID(lsCallback));
		}

		return lmcSelection;
	}

	/***
	 * Le callback d'exploration des risques de la cellule
	 */
	@Override
	public String Callback(MegaRoot iRoot, String asMode,
			MegaCollection amSource, MegaCollection amDestination,
			Object aoDataValue) {
		// The data value must be a String; any other type throws ClassCastException here.
		String asCallback = (String) aoDataValue;
		MegaCollection lmcSelection = getRiskCollectionFromCallback(iRoot,
				asCallback);

		// Explore de la selection
		if (lmcSelection.size() > 0) {
			// Explore is invoked only when at least one risk was resolved.
			lmcSelection.invokeMethod("Explore");
		}
		// Returns the mode it received, unchanged.
		return asMode;
	}
}
