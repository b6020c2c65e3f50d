package com.pribenia.modeling.analysis.studioV2;

import static com.pribenia.modeling.analysis.StudioHost.rows;
import static com.pribenia.modeling.analysis.StudioHost.tree;
import static com.pribenia.modeling.analysis.StudioHost.view;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.Start;
import com.pribenia.modeling.analysis.StudioHost;

/**
 * The report studio V2 jobs from the start on the studio repository: the landscape report (a table and a
 * matrix on one data set, a tree set and a graph set; a cost filter on the table), the host's refresh
 * calls of a view and of a filter from the page, the stateful server's generation, and the same report
 * described in an analysis XML.
 */
class StudioReportV2JobsTest {

	static final String TOOLBOX = "com.pribenia.modeling.analysis.studioV2.StudioReportV2Toolbox";

	@Test
	void landscapeReportShowsItsDataSetGraphSetAndTreeSet() throws Exception {
		StudioHost host = new StudioHost(0);
		String page = host.report("~StReptV20001");

		// the table: the applications costing more than 500 (the filter), each with the capabilities it supports
		assertEquals(List.of(List.of("Application", "Cost", "Capability"), List.of("CRM", "1200", "Ordering"), List.of("ERP", "3400", "Invoicing"),
				List.of("ERP", "3400", "Finance")), rows(view(page, host.hex("~StTblView001"))));
		// the matrix (its own filter is not one its container shows): the cost of each application under each capability it supports
		assertEquals(List.of(List.of("Capability"), List.of("Finance", "Invoicing", "Ordering"), List.of("Application", "", "", ""),
				List.of("CRM", "", "", "1200.0"), List.of("ERP", "3400.0", "3400.0", ""), List.of("Legacy Billing", "", "300.0", "")),
				rows(view(page, host.hex("~StMtxView001"))));
		// the tree: the top capabilities of the tree set, their sub-capabilities, and the applications supporting them
		assertEquals(List.of("1", "1_1 Sales", "1_1_1 Invoicing", "1_1_1_1 ERP", "1_1_1_2 Legacy Billing", "1_1_2 Ordering", "1_1_2_1 CRM",
				"1_2 Finance", "1_2_1 ERP"), tree(view(page, host.hex("~StTreeView01"))));
		// the graph: an arc from each application to each capability it supports
		assertEquals(Set.of("CRM>Ordering", "ERP>Invoicing", "ERP>Finance", "Legacy Billing>Invoicing"), arcs(host, view(page, host.hex("~StGraphVw001"))));
	}

	/** A tree view with a column per supporting application (a collection column with no cell id collection). */
	@Test
	void treeWithACollectionColumnShowsTheTreeAndAColumnPerApplication() throws Exception {
		StudioHost host = new StudioHost(0);
		String tree = view(host.report("~StReptV20003"), host.hex("~StTreeView02"));
		assertEquals(List.of("1", "1_1 Sales", "1_1_1 Invoicing", "1_1_1_1 ERP", "1_1_1_2 Legacy Billing", "1_1_2 Ordering", "1_1_2_1 CRM",
				"1_2 Finance", "1_2_1 ERP"), tree(tree));
		assertEquals(Set.of("CRM", "ERP", "Legacy Billing"), Set.copyOf(rows(tree).get(0)));
	}

	/** From a web page of the report: a table view refreshed with a new filter bound, and that filter's control. */
	@Test
	void refreshCallsRebuildAViewAndItsFilterWithNewValues() throws Exception {
		StudioHost host = new StudioHost(1);
		String page = host.report("~StReptV20001");
		String[] filter = filterData(page), table = { host.hex("~StTblView001") };
		String entity = table[0] + "##" + filter[1] + "##" + filter[0] + "%_%ST_2000";

		String refreshed = (String) Start.macro(host.root, TOOLBOX, "getReportDataViewCode", "root", "context", reportXml(page), entity);
		assertEquals(List.of(List.of("Application", "Cost", "Capability"), List.of("ERP", "3400", "Invoicing"), List.of("ERP", "3400", "Finance")),
				rows(refreshed));

		String control = (String) Start.macro(host.root, TOOLBOX, "getReportFilterCode", "root", "context", "", entity, table[0],
				host.hex("~StDs00000001"), host.hex("~StFltCost001"), "", "");
		assertTrue(control.contains("\"title\": \"Cost above\""), control);
		assertTrue(control.matches("(?s).*\"operator\": \"superior\",\\s*\"text\": \"\",\\s*\"value\": \\{\\s*\"internal\":\"1\"\\s*,\"external\":\"2000\"}.*"), control);
	}

	/** The page hands back the keys of its data sources in the generation context; the server, called by the start, touches each one and keeps them. */
	@Test
	void statefulServerGenerationTouchesTheDataSourcesOfThePage() throws Exception {
		StudioHost host = new StudioHost(1);
		String key = StudioReportV2StatefulServer.getKeyForReportDataSourceInstance(host.object("~StDs00000001"));
		StudioReportV2StatefulServer.set(host.root, key, "rows");
		host.context().invokePropertyPut("UserData", "report=1&userdata={\"dataSources\":\"," + key + "\"}");

		Start.macro(host.root, StudioReportV2StatefulServer.class.getName(), "Generate", "~StReptV20001", "context", "", "");
		assertEquals("rows", StudioReportV2StatefulServer.get(host.root, key));
	}

	/** The same views described in XML: the table (filtered on a cost above 1000) and the matrix on one data set instance. */
	@Test
	void xmlStudioReportShowsItsTableAndMatrix() throws Exception {
		String page = new StudioHost(0).xmlReport("studio-report.xml");
		assertEquals(List.of(List.of("Application", "Capability"), List.of("CRM", "Ordering"), List.of("ERP", "Invoicing"), List.of("ERP", "Finance")),
				rows(view(page, "T_XT1")));
		assertEquals(List.of(List.of("CRM", "ERP", "Legacy Billing"), List.of("Finance", "", "3400.0", ""), List.of("Invoicing", "", "3400.0", "300.0"),
				List.of("Ordering", "1200.0", "", "")),
				rows(view(page, "M_XM1")));
	}

	/** From a web page of the XML report: its table refreshed with a new filter bound, and the filter's control. */
	@Test
	void xmlRefreshCallsRebuildAViewAndItsFilterWithNewValues() throws Exception {
		StudioHost host = new StudioHost(1);
		String page = host.xmlReport("studio-report.xml");
		String[] filter = filterData(page);
		String entity = "T_XT1##" + filter[1] + "##" + filter[0] + "%_%ST_2000";

		String refreshed = (String) Start.macro(host.root, TOOLBOX, "getReportDataViewCodeXML", "root", "context", reportXml(page), entity);
		assertEquals(List.of(List.of("Application", "Capability"), List.of("ERP", "Invoicing"), List.of("ERP", "Finance")), rows(refreshed));

		String control = (String) Start.macro(host.root, TOOLBOX, "getReportFilterCodeXML", "root", "context", reportXml(page), entity, "T_XT1",
				host.hex("~StDs00000001"), filter[0], "");
		assertTrue(control.contains("\"external\":\"2000\""), control);
		assertFalse(control.contains("\"external\":\"1000\""), control);
	}

	/** A graph view described in XML with a filter of its own: the host's refresh call gives that filter's control. */
	@Test
	void xmlGraphViewFilterRefreshGivesItsControl() throws Exception {
		StudioHost host = new StudioHost(1);
		String xml = "<Analysis typeId=\"~StTmplV20001\"><ReportContainerSimple ContainerId=\"XC2\"><ReportGraphView ViewId=\"XG1\">"
				+ "<ReportGraphSet DefinitionId=\"~StGsDef00001\" InstanceId=\"~StGs00000001\"/><ReportFilter FilterId=\"XF2\" Name=\"Cost above\""
				+ " ReportDataSourceElementId=\"~StGsFldCost1\" ReportFilterBehavior=\"I\" ReportFilterInputType=\"A\" ReportFilterVisibility=\"RW\"/></ReportGraphView></ReportContainerSimple></Analysis>";
		String control = (String) Start.macro(host.root, TOOLBOX, "getReportFilterCodeXML", "root", "context", xml, "G_XG1##x", "G_XG1",
				host.hex("~StGs00000001"), "XF2", "");
		assertTrue(control != null && control.contains("\"title\": \"Cost above\""), control);
	}

	/** A boolean filter's control in plain HTML (the display of Windows mode): value 1 reads True and value 0 False, as in the script's control. */
	@Test
	void booleanFilterHtmlLabelsValueOneTrue() throws Exception {
		StudioHost host = new StudioHost(1);
		StudioReportV2XML.ReportFilterXML xml = new StudioReportV2XML.ReportFilterXML("XF3");
		xml.m_mgRoot = host.root;
		xml.m_mgobjReportDataSetItem = host.object("~StItBool0001");
		StudioReportV2Toolbox.ReportFilter filter = new StudioReportV2Toolbox.ReportFilter(xml, "T_XT1");
		filter.setDataSource(host.object("~StDs00000001"));
		String html = filter.getFilterHTML(null);
		assertTrue(html.contains("<option value=\"0\" >False</option><option value=\"1\" >True</option>"), html);
	}

	/** A multiple-choice filter on an enumeration, set to all from the page: every value is preselected by its internal value. */
	@Test
	void enumerationFilterSetToAllPreselectsEveryInternalValue() throws Exception {
		StudioHost host = new StudioHost(1);
		StudioReportV2XML.ReportFilterXML xml = new StudioReportV2XML.ReportFilterXML("XF4");
		xml.m_mgRoot = host.root;
		xml.m_mgobjReportDataSetItem = host.object("~StItStat0001");
		xml.m_strReportFilterInputType = "M";
		StudioReportV2Toolbox.ReportFilter filter = new StudioReportV2Toolbox.ReportFilter(xml, "T_XT1");
		filter.setDataSource(host.object("~StDs00000001"));
		filter.setImmediateRefreshValue("T_XT1##x##XF4%_%VA_all");
		String script = filter.getExtJSScript(null, null, null, null, true);
		assertTrue(script.contains("\"defaultValue\":\"P\"}") && script.contains("\"defaultValue\":\"R\"}"), script);
	}

	/**
	 * The analysis XML that a web page carries (still escaped, as the page hands it back): the value of reportxml in the
	 * text of the script the page adds, each a JavaScript string literal (no raw line break in it) read as a browser reads it.
	 */
	static String reportXml(String page) {
		Matcher text = Pattern.compile("scrptVar\\.text = \"(var reportxml = (?:[^\"\\\\\\r\\n]++|\\\\.)*+)\";").matcher(page);
		assertTrue(text.find(), "no report XML in the page");
		Matcher m = Pattern.compile("var reportxml = '((?:[^'\\\\\\r\\n]++|\\\\.)*+)';").matcher(StringEscapeUtils.unescapeJavaScript(text.group(1)));
		assertTrue(m.find(), "no report XML in the page");
		return StringEscapeUtils.unescapeJavaScript(m.group(1));
	}

	/** The first filter control of a web page: its filter id, and the data sources and filters of its contents. */
	static String[] filterData(String page) {
		Matcher m = Pattern.compile("var filterdata(\\w+) = \\\\\"true,\\w+%%_%%\\w+%%_%%\\w+%%_%%,([^,]*),").matcher(page);
		assertTrue(m.find(), "no filter in the page");
		return new String[] { m.group(1), m.group(2) };
	}

	/** The arcs of a graph view, as "master>slave" names. */
	static Set<String> arcs(StudioHost host, String html) {
		Set<String> arcs = new TreeSet<>();
		Matcher m = Pattern.compile("source\\W+(~\\w+)\\[X]\\W+target\\W+(~\\w+)\\[X]").matcher(html);
		while (m.find())
			arcs.add(host.object(m.group(1)).getProp("~210000000900[Name]") + ">" + host.object(m.group(2)).getProp("~210000000900[Name]"));
		return arcs;
	}
}
