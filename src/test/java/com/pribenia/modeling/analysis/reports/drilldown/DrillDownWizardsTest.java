package com.pribenia.modeling.analysis.reports.drilldown;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.DrillDownRepository;
import com.pribenia.modeling.analysis.reports.RootReportsTest;
import com.pribenia.modeling.api.MegaObject;

/**
 * The drill-down menu, wizards and page commands, through the start's by-name call: a wizard's context
 * is that of a wizard on its template (page:&lt;template&gt;), "Applications chooser" for the instant
 * reports (choices: qualitative, then quantitative) and "Application costs chooser" for the data set's.
 */
class DrillDownWizardsTest {

	static final String DRILL = "com.pribenia.modeling.analysis.reports.drilldown.", CHOICE = "~(iE0XHWDH1pD[ListFromReport.Choice]";
	final DrillDownRepository repository = new DrillDownRepository();

	String defaultChoice() {
		return repository.root.currentEnvironment().toolkit().getWorkstationParameter("DrillDown", "DEF");
	}

	@Test
	void menuOffersTheInstantReportsThatTheAttributesOfTheClassAllow() {
		// Application: a qualitative attribute, two quantitative ones, and subject to a life cycle; a process: nothing
		assertEquals("emLzral)FTID:List,nhiNHBc8H1(G:Qualitative,dgiNVDc8HP0H:Quantitative,veiN1Fc8HP3H:Tridimensional,4giNbFc8Hr5H:Gantt",
				repository.call(DRILL + "DrillDownMenuBuilder", "InvokeOnRoot", "root", "DdApplic0001:wizard"));
		assertEquals("emLzral)FTID:List", repository.call(DRILL + "DrillDownMenuBuilder", "InvokeOnRoot", "root", "DdBusProc001"));
	}

	@Test
	void choosersPreselectTheLastChoiceOrTheFirstAndRememberTheOneTaken() {
		MegaObject template = repository.object("~DdTemplate01"), dataSet = repository.object("~DsTemplate01");
		repository.call(DRILL + "ChooserWizard", "OnWizInitialize", "page:~DdTemplate01");
		assertEquals("~nhiNHBc8H1(G[X]", template.getProp(CHOICE));
		assertEquals(0, template.getCollection("~CUexLCV9Hb84[ListFromReport.Attributes]").size());
		template.setProp(CHOICE, "~dgiNVDc8HP0H[X]");
		repository.call(DRILL + "ChooserWizard", "OnWizTerminate", "page:~DdTemplate01");
		assertEquals("dgiNVDc8HP0H", defaultChoice());
		// the data set's chooser takes the last choice when it is one of its own, else its first
		repository.call(DRILL + "dataset.ChooserWizard", "OnWizInitialize", "page:~DsTemplate01");
		assertEquals("~tuILpVb7LvT6[X]", dataSet.getProp("~MMDXemv8L5BK[DataSetReportParam.Choice]"));
		dataSet.setProp("~MMDXemv8L5BK[DataSetReportParam.Choice]", "~73iL8abDLjfA[X]");
		repository.call(DRILL + "dataset.ChooserWizard", "OnWizTerminate", "page:~DsTemplate01");
		assertEquals("73iL8abDLjfA", defaultChoice());
		repository.call(DRILL + "dataset.ChooserWizard", "OnWizInitialize", "page:~DsTemplate01");
		assertEquals("~73iL8abDLjfA[X]", dataSet.getProp("~MMDXemv8L5BK[DataSetReportParam.Choice]"));
	}

	@Test
	void aPresetChoiceLoadsTheListedObjectsAndGoesStraightToTheChosenWizard() {
		MegaObject template = repository.object("~DdTemplate01");
		template.setProp(CHOICE, "~dgiNVDc8HP0H[X]");
		repository.call(DRILL + "ChooserWizard", "OnWizInitialize", "page:~DdTemplate01");
		assertEquals("dgiNVDc8HP0H", defaultChoice());
		assertEquals("Billing CRM", names(template, "~rmLz5el)FDMD[ListFromReport.ListContent]"));
		// the macros start the launchers with the choice given
		assertEquals("[Wizard] DrillDown Launcher", RootReportsTest.printed(
				() -> repository.call(DRILL + "ChooserWizard", "InvokeOnRoot", "root", "~dgiNVDc8HP0H[X]$|$b$|$DdApplic0001:DdAppBill001")));
		assertEquals("[Wizard] Data Set Instant Report", RootReportsTest.printed(
				() -> repository.call(DRILL + "dataset.ChooserWizard", "InvokeOnRoot", "root", "~73iL8abDLjfA[X]$|$b$|$")));
		// with no listed objects
		assertEquals("[Wizard] DrillDown Launcher", RootReportsTest.printed(
				() -> repository.call(DRILL + "ChooserWizard", "InvokeOnRoot", "root", "~dgiNVDc8HP0H[X]$|$b$|$")));
	}

	@Test
	void dataSetWizardsRestoreTheChoicesThatTheirReportLastUsed() {
		for (String report : new String[] { "QualitativeReport", "MatrixReport", "QuantitativeReport" })
			repository.chapter("Data set drill-down", report, "JSON", 0);
		MegaObject template = repository.object("~DsTemplate01");
		repository.call(DRILL + "dataset.MatrixWizard", "OnWizInitialize", "page:~DsTemplate01");
		assertEquals("~DsColDomain1[X] ~DsColRisk001[X] ~DsColCost001[X] ~VKCax7vYInID[X]", props(template, "~o3iLT9cDLTsA", "~j3iLrUcDL5mB", "~mTVh60RMLLoG", "~(vILEwb7Lbt8"));
		repository.call(DRILL + "dataset.QualitativeWizard", "OnWizInitialize", "page:~DsTemplate01");
		assertEquals("~DsColDomain1[X] ~DsColCost001[X] ~VKCax7vYInID[X] 0 0", props(template, "~4wILjrb7L9g8", "~3uILcvb7LPo8", "~(vILEwb7Lbt8", "~AwILpxb7Lz19", "~0uILzwb7Lny8"));
		repository.call(DRILL + "dataset.QuantitativeWizard", "OnWizInitialize", "page:~DsTemplate01");
		StringBuilder series = new StringBuilder(template.getProp("~4wILjrb7L9g8"));
		for (MegaObject serie : template.getCollection("~EMT2((WEL9Z8[DataSetReportParam.QuantitativeCharacteristics]"))
			series.append(" ").append(serie.getProp("~DTgIloaELDuJ")).append(serie.getProp("~JUgI9paELzwJ"));
		assertEquals("~DsColDomain1[X] ~DsColCost001[X]~UNCaG4vYITDD[X] ~DsColCost001[X]~rKCaU9vYIvTD[X]", series.toString());
	}

	/** Opened first, with nothing saved: a column of the report is the line (Cost), and a line that is the last of its parents gives no column. */
	@Test
	void matrixWizardOpenedFirstTakesALineWithNoColumn() {
		MegaObject template = repository.object("~DsTemplate01");
		repository.call(DRILL + "dataset.MatrixWizard", "OnWizInitialize", "page:~DsTemplate01");
		assertEquals("~DsColCost001[X] ", props(template, "~o3iLT9cDLTsA", "~j3iLrUcDL5mB"));
	}

	@Test
	void qualitativeMatrixAndTridimensionalWizardsSetTheTemplateUpWithTheHostsChoices() {
		MegaObject template = repository.object("~DdTemplate01");
		// with nothing saved: the first qualitative attribute of the listed applications and the threshold 2
		repository.call(DRILL + "QualitativeWizard", "OnWizInitialize", "page:~DdTemplate01");
		assertEquals("~DdCritic0001[X] 2", props(template, "~sjE0oHWDHTrD", "~)kgOpD6KHnxV"));
		// the first of the association ends and queries of the applications
		repository.call(DRILL + "MatrixWizard", "OnWizInitialize", "page:~DdTemplate01");
		assertEquals("~DdSuppProc10[X]", template.getProp("~RpXBb03KHT4L"));
		// the axes criticality (3 values) by hosting (2); a colour saved that fits no such grid gives way to the first group that does
		repository.root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown", "TRIY~DdApplic0001[X]", "~DdHostin0001[X]");
		repository.root.currentEnvironment().toolkit().setWorkstationParameter("DrillDown", "TRIC~DdApplic0001[X]", "~DdTemplate01[X]");
		repository.call(DRILL + "TridimensionalWizard", "OnWizInitialize", "page:~DdTemplate01");
		assertEquals("~DdCritic0001[X] ~DdHostin0001[X] ~DdLights0001[X] 0", props(template, "~OmXB)(2KHn(K", "~ToXBK03KHf1L", "~7DwH56rdIne2", "~O7cY(g8gID3U"));
	}

	@Test
	void pageCommandsUpdateTheTemplate() {
		MegaObject template = repository.object("~DdTemplate01");
		String computed = "~PCaAmgoZIXRE[ListFromReport.QualitativeAttribute]";
		// a characteristic chosen with no computation yet: the sum; none chosen: no computation
		repository.call(DRILL + "QualitativeWizard", "OnCommand", "page:~DdTemplate01:computeCharacteristics=DdCost000001", "9", "0");
		assertEquals("~VKCax7vYInID", template.getProp(computed));
		repository.call(DRILL + "QualitativeWizard", "OnCommand", "page:~DdTemplate01:computeCharacteristics=", "9", "0");
		assertEquals("", template.getProp(computed));
		// a link that is no association end: the matrix's attribute list is emptied
		repository.call(DRILL + "MatrixWizard", "OnCommand", "page:~DdTemplate01:links", "9", "0");
		assertEquals("", names(template, "~CUexLCV9Hb84[ListFromReport.Attributes]"));
	}

	@Test
	void quantitativePageKeepsSelectedOnlyTheAttributesCheckedInItsList() {
		MegaObject template = repository.object("~DdTemplate01");
		// the list shows the attribute Cost, not checked: it leaves the selection; Users, not listed, stays
		repository.call(DRILL + "QuantitativeWizard", "OnCommand", "page:~DdTemplate01:~DdAttrList01", "1", "0");
		assertEquals("Users", names(template, "~Dp02NZmKH1WD[ListFromReport.SelectedAttributes]"));
	}

	@Test
	void listCommandStartsTheLauncherOfTheListsKindOnTheObjectsOfTheList() {
		// the applications supporting a process (a qualitative column shown), then the rows of a data set
		assertEquals("[Wizard] DrillDown Launcher", RootReportsTest.printed(() -> repository.call(DRILL + "DrillDownListCommand", "OnCommand",
				"page:~DdProcOrder1:~DdAppList001", "1", "0")));
		assertEquals("[Wizard] Data Set Instant Report", RootReportsTest.printed(() -> repository.call(DRILL + "DrillDownListCommand", "OnCommand",
				"page:~DsDataSet001:~DdRowList001", "1", "0")));
	}

	static String names(MegaObject template, String leg) {
		StringBuilder names = new StringBuilder();
		for (MegaObject o : template.getCollection(leg))
			names.append(names.length() == 0 ? "" : " ").append(o.getProp("~210000000900[Name]"));
		return names.toString();
	}

	static String props(MegaObject o, String... keys) {
		StringBuilder values = new StringBuilder();
		for (String k : keys)
			values.append(values.length() == 0 ? "" : " ").append(o.getProp(k));
		return values.toString();
	}
}
