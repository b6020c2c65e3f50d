package com.pribenia.modeling.analysis.renderers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The views the browser draws from data the renderers write (ExtJS charts, tree maps, dendrograms, bow ties,
 * boxes in boxes, word clouds, gauges, chord diagrams, graphs, maps of flows), with the user option "Use
 * ExtJS" on, in generation mode 0: the charts of the action plan, capability and initiative reports, and a
 * studio report whose views name these renderer types in the repository.
 */
class ExtJsRenderersTest extends RendererFamilyTest {

	@BeforeEach
	void useExtJs() {
		root.currentEnvironment().setUserParameter("Report", "Use ExtJS", "1");
	}

	@Test
	void extJsViews() throws Exception {
		List<JSONObject> charts = charts(report("~RRepCharts01", 0));
		// priority pie, status bars, progress lines: the categories with their values
		assertEquals("[Critical=25.0, High=50.0, Medium=0.0, Low=25.0]", points(charts.get(0), "1").toString());
		assertEquals("pie", charts.get(0).getJSONArray("series").getJSONObject(0).getString("type"));
		assertEquals("[To be submitted=1.0, In progress=2.0, Closed=1.0]", points(charts.get(2), "1").toString());
		assertEquals("bar", charts.get(2).getJSONArray("series").getJSONObject(0).getString("type"));
		// progress lines: a series a plan with progress updates (in no fixed order), its percentage a month
		JSONObject lines = charts.get(6);
		List<String> plans = words(lines.getJSONArray("series"), "title");
		assertEquals(2, plans.size());
		String secure = String.valueOf(plans.indexOf("Secure the data centre") + 1), train = String.valueOf(plans.indexOf("Train the help desk") + 1);
		assertEquals("[1-2024=10.0, 2-2024=0.0, 3-2024=40.0, 4-2024=0.0, 5-2024=70.0]", points(lines, secure).subList(0, 5).toString());
		assertEquals("[1-2024=0.0, 2-2024=20.0, 3-2024=0.0, 4-2024=50.0, 5-2024=0.0]", points(lines, train).subList(0, 5).toString());

		// capability bubbles: ROI, revenue and cost of each
		JSONArray bubbles = charts(report("~RRepCharts02", 0)).get(0).getJSONArray("data");
		assertEquals("Sell online 12.0 40000.0 15000.0", bubble(bubbles.getJSONObject(0)));
		assertEquals("Take payments 20.0 60000.0 9000.0", bubble(bubbles.getJSONObject(2)));

		// initiative radars: the tagged values of each initiative
		charts = charts(report("~RRepCharts03", 0));
		assertEquals("[Business value=8.0, Delivery risk=3.0, Effort=6.0]", points(charts.get(0), "value1").toString());
		assertEquals("[Business value=5.0, Delivery risk=7.0, Effort=9.0]", points(charts.get(1), "value1").toString());

		String html = report("~RRepMaps0001", 0);
		assertTrue(html.contains(",3,'treemap|dendrogram|bowtie|')") && html.contains(",3,'chorddiagram|graphchart|areachart|')"), html);
		charts = charts(html);
		// the programme over its sub-projects: tree map, dendrogram, bow tie, boxes in boxes
		assertEquals("treemap Transformation(Data platform() Billing())", tree(charts.get(0), "data", "key", "children"));
		assertEquals("dendrogram Transformation(Data platform() Billing())", tree(charts.get(1), "data", "name", "children"));
		assertEquals("bowtie Transformation(Data platform() Billing())", tree(charts.get(2), "dataLeft", "name", "children"));
		JSONObject boxes = charts.get(3).getJSONObject("data");
		charts.get(3).put("rows", boxes.getJSONArray("dim1"));
		assertEquals("boxinbox Transformation(Data platform() Billing())", tree(charts.get(3), "rows", "name", "childrens"));
		// the sub-projects as words; the number of services of one on a gauge
		assertEquals("[Billing, Data platform]", words(charts.get(4).getJSONArray("data"), "word").toString());
		assertEquals(2, charts.get(5).getJSONArray("data").getJSONObject(0).getInt("1"));
		// a gauge of a numeric property of an object: the ROI of Take payments
		assertEquals(20, charts(report("~RRepNumber01", 0)).get(0).getJSONArray("data").getJSONObject(0).getInt("1"));
		// sub-projects by sub-projects: chords of their numbers of services, drilling down to the services; the graph of them
		JSONObject chord = charts.get(6).getJSONObject("data");
		assertEquals("[Data platform, Billing]", words(chord.getJSONArray("dim1"), "name").toString());
		assertEquals("[[2,2],[1,1]]", chord.getJSONArray("dataset").toString());
		assertTrue(chord.getJSONArray("datasetDrillDown").getJSONArray(0).getString(0).contains(":~RSvcArchiv01[X],~RSvcStorag01[X]"), chord.toString());
		assertEquals("[Data platform, Billing]", words(charts.get(7).getJSONArray("nodes"), "name").toString());
		assertEquals("graph", charts.get(7).getString("type"));
		// flows from Paris to Lyon and Nice
		JSONObject geo = charts.get(8);
		assertEquals("[PARIS, LYON, NICE]", words(geo.getJSONArray("cities"), "legend").toString());
		assertEquals("[PARIS>LYON Data, PARIS>NICE Data]", flows(geo.getJSONArray("data")).toString());
	}

	@Test
	void barChartsSayWhetherTheyAreStatic() throws Exception {
		// the status bars: static in the HTML files of mode 0, interactive on the web front end (mode 4)
		assertTrue(charts(report("~RRepCharts01", 0)).get(2).getBoolean("static"));
		assertFalse(charts(report("~RRepCharts01", 4)).get(2).getBoolean("static"));
	}

	@Test
	void barsInThousandsKeepTheirSign() throws Exception {
		assertEquals("[Gain=0.5, Loss=-1.5]", points(charts(report("~RRepScaled01", 0)).get(0), "1").toString());
	}

	@Test
	void bubbleOfARiskLevelAboveOne() throws Exception {
		// a capability whose risk (likelihood 60, absolute risk 8) weighs 1.2: its bubble takes the colour of the top of the scale
		JSONObject bubble = charts(report("~RRepCharts05", 0)).get(0).getJSONArray("data").getJSONObject(0);
		assertEquals("Open stores #ff0080", bubble.getString("name") + " " + bubble.getString("color"));
	}

	@Test
	void treeMapOfSeveralTopRows() throws Exception {
		// both sub-projects at the top level: the tree map puts them under a root of its own
		JSONObject map = charts(report("~RRepTwoTop01", 0)).get(0);
		assertEquals("treemap (Data platform() Billing())", tree(map, "data", "key", "children"));
	}

	@Test
	void bowTieWithTheFirstNameAgainBelowTheTop() throws Exception {
		// the programme again under one of its sub-projects stays in the left tree
		JSONObject bowTie = charts(report("~RRepLoop0001", 0)).get(0);
		assertEquals("bowtie Transformation(Data platform(Transformation()))", tree(bowTie, "dataLeft", "name", "children"));
		assertEquals(0, bowTie.getJSONArray("dataRight").length());
	}

	/** Boxes in boxes over two sub-projects, both at level 1: their cards in the order of the data set. */
	@Test
	void topLevelBoxesInTheOrderOfTheDataSet() throws Exception {
		assertEquals(List.of("Data platform", "Billing"), all("id='cardHeader_[0-9A-F]+'.*?>([^<>]+)</span>", report("~RRepBoxes002", 0)));
	}

	/** The data of the ExtJS views of a document, in order. */
	static List<JSONObject> charts(String html) {
		List<JSONObject> charts = new ArrayList<>();
		for (String json : all("NAEDisplayChart\\(\"(.*?)\"\\);\\}\\);", html))
			charts.add(new JSONObject(StringEscapeUtils.unescapeJava(json)));
		return charts;
	}

	/** "name=value" of each point of a chart's data, for one field. */
	static List<String> points(JSONObject chart, String field) {
		List<String> points = new ArrayList<>();
		for (Object o : chart.getJSONArray("data"))
			points.add(((JSONObject) o).getString("name") + "=" + ((JSONObject) o).getDouble(field));
		return points;
	}

	static String bubble(JSONObject b) {
		return b.getString("name") + " " + b.getDouble("XAxeValue") + " " + b.getDouble("YAxeValue") + " " + b.getDouble("size");
	}

	static List<String> words(JSONArray items, String field) {
		List<String> words = new ArrayList<>();
		for (Object o : items)
			words.add(((JSONObject) o).getString(field));
		return words;
	}

	static List<String> flows(JSONArray data) {
		List<String> flows = new ArrayList<>();
		for (Object o : data)
			flows.add(((JSONObject) o).getString("source") + ">" + ((JSONObject) o).getString("target") + " " + ((JSONObject) o).getString("flowType"));
		return flows;
	}

	/** The type of a view and its nodes as "name(children…)". */
	static String tree(JSONObject chart, String data, String name, String children) {
		return chart.getString("type") + " " + nodes(chart.getJSONArray(data), name, children);
	}

	static String nodes(JSONArray nodes, String name, String children) {
		List<String> out = new ArrayList<>();
		for (Object o : nodes) {
			JSONObject n = (JSONObject) o;
			out.add(n.getString(name) + "(" + nodes(n.optJSONArray(children, new JSONArray()), name, children) + ")");
		}
		return String.join(" ", out);
	}
}
