package com.pribenia.modeling.analysis.renderers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.IntPredicate;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Charts drawn as pictures (the chart library's replacement) with their image maps, in the web front end
 * (generation mode 4, where the maps carry drill-downs): pie, bar and line charts of action plans, a bubble
 * chart of capabilities, radar charts of initiatives' tagged values, a gauge and an area chart of a studio report's
 * numbers of services, an area chart of a numeric property; the same charts in PDF documents.
 */
class ChartRenderersTest extends RendererFamilyTest {

	@Test
	void chartPicturesAndImageMaps() throws Exception {
		String html = report("~RRepCharts01", 4);
		List<BufferedImage> charts = pictures(html);
		assertEquals(7, charts.size(), html);
		// priority pie (450 wide): one area a priority with its share and the plans it drills down to
		assertEquals(List.of("Critical: 25 (25%)|~RApPlan00001[X]", "High: 50 (50%)|~RApPlan00002[X],~RApPlan00003[X]", "Low: 25 (25%)|~RApPlan00004[X]"),
				areas(html.substring(0, html.indexOf("</map>"))));
		assertEquals(450, charts.get(0).getWidth());
		// its slices in the colours of the view: High (0x00cc00) twice Critical (0xc41414)
		assertEquals(2.0, count(charts.get(0), 0x00cc00) / (double) count(charts.get(0), 0xc41414), 0.3);
		// status bars (500 wide): one plan to be submitted, two in progress, one closed
		List<Integer> bars = columns(charts.get(2), p -> red(p) > 100 && green(p) < 90 && blue(p) < 90);
		assertEquals(3, bars.size(), bars.toString());
		assertEquals(bars.get(0), bars.get(2));
		assertTrue(bars.get(1) > 1.5 * bars.get(0), bars.toString());
		// progress lines (1000 wide): the series of the two plans with progress updates
		assertEquals(1000, charts.get(6).getWidth());
		assertTrue(count(charts.get(6), 0xc41414) > 0 && count(charts.get(6), 0x00cc00) > 0);

		html = report("~RRepCharts02", 4);
		// capability bubbles: ROI (x) and revenue (y) of each, drilling down to the capability
		assertEquals(List.of("Take payments 20: 60000|~RCapPay00001[X]", "Ship parcels 8: 25000|~RCapShip0001[X]", "Sell online 12: 40000|~RCapSell0001[X]"),
				areas(html.replace("~IcfsZhjW9T90[Capability]:", "")));
		assertEquals(1, pictures(html).size());

		// in generation mode 0, the picture is written to the temporary folder and read from there
		html = report("~RRepCharts02", 0);
		assertTrue(all("<img src=\"([^\"]+\\.png)\"", html).get(0).startsWith(new File(System.getProperty("java.io.tmpdir"), "mega.tmp").getPath() + File.separator), html);
		assertEquals(1, pictures(html).size());

		html = report("~RRepCharts03", 4);
		// one radar an initiative, in the report palette's first colour: ERP upgrade (5, 7, 9 of 9) covers more than New CRM (8, 3, 6 of 8)
		charts = pictures(html);
		assertEquals(2, charts.size());
		assertTrue(html.indexOf("New CRM") < html.indexOf("ERP upgrade"));
		assertTrue(count(charts.get(1), 0x3cb7e0) > count(charts.get(0), 0x3cb7e0) && count(charts.get(0), 0x3cb7e0) > 1000);

		// studio report views: a gauge of the services of a sub-project, an area chart of the services by sub-project
		charts = pictures(report("~RRepMaps0001", 4));
		assertEquals(2, charts.size());
		assertEquals(600, charts.get(0).getWidth());
		assertTrue(count(charts.get(0), 0x3cb7e0) > 10000);
		// the area (left of the legend) falls from Data platform (2 services) to Billing (1)
		List<Integer> area = area(charts.get(1));
		assertEquals(2.0, area.get(0) / (double) area.get(area.size() - 1), 0.1);
		// an area chart of a numeric property of objects: the ROI of Sell online (12), Ship parcels (8), Take payments (20)
		area = area(pictures(report("~RRepNumber01", 4)).get(1));
		assertEquals(0.6, area.get(0) / (double) area.get(area.size() - 1), 0.05);

		// in PDF: the status and origin bars and the progress lines (pies have no PDF renderer), the bubbles, the radars
		assertEquals(List.of("600x280", "600x280", "600x260"), pdfPictures("~RRepCharts01"));
		assertEquals(List.of("600x700"), pdfPictures("~RRepCharts02"));
		assertEquals(List.of("600x400", "600x400"), pdfPictures("~RRepCharts03"));
	}

	/** Four plans with progress updates, one more than the three colours of the progress lines: the fourth line takes the first colour again. */
	@Test
	void moreLinesThanColours() throws Exception {
		String html = report("~RRepCharts04", 4);
		assertEquals(1, pictures(html).size(), html);
		assertTrue(count(pictures(html).get(0), 0x019bbe) > 0);
		assertEquals(List.of("600x260"), pdfPictures("~RRepCharts04"));
	}

	/** A gauge without zones, in PDF: the gauge of the ROI of Take payments (600x300) beside the area chart of the capabilities' ROI. */
	@Test
	void gaugeWithoutZonesInPdf() throws Exception {
		List<String> pictures = pdfPictures("~RRepNumber01");
		assertTrue(pictures.contains("600x300") && pictures.contains("600x260"), pictures.toString());
	}

	/** The height of the first area of an area chart (in the first palette colour) in each pixel column, left to right. */
	static List<Integer> area(BufferedImage chart) {
		List<Integer> area = new ArrayList<>();
		for (int x = 0; x < chart.getWidth(); x++) {
			int n = 0;
			for (int y = 0; y < chart.getHeight(); y++)
				n += (chart.getRGB(x, y) & 0xFFFFFF) == 0x3cb7e0 ? 1 : 0;
			if (n > 10)
				area.add(n);
			else if (!area.isEmpty())
				break;
		}
		return area;
	}

	/** The areas of the image maps: "title|drill-down objects". */
	static List<String> areas(String html) {
		List<String> areas = new ArrayList<>();
		for (String area : all("(<area [^>]*>)", html))
			areas.add(area.replaceFirst(".* title=\"([^\"]+)\" onclick=\"NAEDrillDown\\('(?:[^:']*:)?([^']+)'.*", "$1|$2"));
		return areas;
	}

	/** The chart pictures of a document, read from the files that its img elements name. */
	static List<BufferedImage> pictures(String html) throws Exception {
		List<BufferedImage> pictures = new ArrayList<>();
		for (String src : all("<img src=\"([^\"]+\\.png)\"", html))
			pictures.add(ImageIO.read(new File(src)));
		return pictures;
	}

	static int count(BufferedImage image, int rgb) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				n += (image.getRGB(x, y) & 0xFFFFFF) == rgb && image.getRGB(x, y) >>> 24 > 0 ? 1 : 0;
		return n;
	}

	/** The height of each run of adjacent pixel columns holding pixels of a kind (the bars of a bar chart). */
	static List<Integer> columns(BufferedImage image, IntPredicate kind) {
		List<Integer> runs = new ArrayList<>();
		int run = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			int n = 0;
			for (int y = 0; y < image.getHeight(); y++)
				n += image.getRGB(x, y) >>> 24 > 0 && kind.test(image.getRGB(x, y)) ? 1 : 0;
			if (n > 0)
				run = Math.max(run, n);
			else if (run > 0) {
				runs.add(run);
				run = 0;
			}
		}
		return runs;
	}

	static int red(int p) {
		return p >> 16 & 255;
	}

	static int green(int p) {
		return p >> 8 & 255;
	}

	static int blue(int p) {
		return p & 255;
	}
}
