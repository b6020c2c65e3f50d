package com.pribenia.modeling.analysis.renderers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;
import com.pribenia.hoststandin.Start;
import com.pribenia.modeling.analysis.AnalysisPlugin;

/**
 * Diagrams drawn from the repository's drawings (host stand-in) in the views of a studio report: the
 * diagrams that illustrate two capabilities, each a picture with the image map of its objects, and two
 * diagrams compared side by side (their elements and pictures, for the browser).
 */
class DiagramRenderersTest extends RendererFamilyTest {

	@Test
	void diagramPicturesMapsAndComparison() throws Exception {
		String html = report("~RRepDiagr001", 0);
		// illustrating diagrams (in no fixed order): the diagram's name, then its map (an area a box, linking to its object) and picture
		TreeMap<String, String> diagrams = new TreeMap<>();
		for (String diagram : html.split("extcontext = \"contextmenu\\|"))
			if (diagram.contains("<MAP name="))
				diagrams.put(diagram.substring(diagram.indexOf('>') + 1, diagram.indexOf("</a>")), diagram.substring(0, diagram.indexOf("</div>")));
		assertEquals("[Delivery map, Sales map]", diagrams.keySet().toString());
		String sell = hex("~RCapSell0001"), pay = hex("~RCapPay00001"), ship = hex("~RCapShip0001");
		assertEquals(List.of("0, 0, 140, 40 " + sell, "200, 0, 540, 80 " + pay), areas(diagrams.get("Sales map")));
		assertEquals(List.of("0, 0, 140, 40 " + sell, "0, 80, 140, 120 " + ship), areas(diagrams.get("Delivery map")));
		BufferedImage sales = picture(diagrams.get("Sales map"));
		assertEquals("541x81", sales.getWidth() + "x" + sales.getHeight());
		assertEquals("141x121", picture(diagrams.get("Delivery map")).getWidth() + "x" + picture(diagrams.get("Delivery map")).getHeight());

		// comparison: the source and target diagrams, their elements with their boxes, their pictures and sizes in pixels
		String json = html.substring(html.indexOf("<!--", html.indexOf("extjschartJSON_")) + 4, html.indexOf("-->", html.indexOf("extjschartJSON_")));
		JSONObject comparison = new JSONObject(StringEscapeUtils.unescapeJava(json));
		assertEquals("diagramcomp", comparison.getString("type"));
		assertEquals("RDiagSales01 [Sell online 0,0-140,40, Take payments 200,0-540,80] 541x81", diagram(comparison.getJSONObject("source")));
		assertEquals("RDiagDeliv01 [Sell online 0,0-140,40, Ship parcels 0,80-140,120] 141x121", diagram(comparison.getJSONObject("target")));
		BufferedImage target = ImageIO.read(new File(comparison.getJSONObject("target").getString("image")));
		assertTrue(target.getWidth() == 141 && target.getHeight() == 121);
	}

	/**
	 * A diagram's drawing, handed in by the start ("drawing:<id>"), saved as a picture of its boxes, and a part of it
	 * (top, left, width, height in twips) as a picture of that part.
	 */
	@Test
	void aDrawingSavedAsAPictureWholeOrCropped() throws Exception {
		File file = new File(WORK, "sales-map.png"), part = new File(WORK, "sales-map-part.png");
		Start.macro(root, AnalysisPlugin.class.getName(), "SaveAsPicture", "drawing:~RDiagSales01", file.getPath());
		BufferedImage picture = ImageIO.read(file);
		assertEquals("541x81", picture.getWidth() + "x" + picture.getHeight());
		// the gap before the box of Take payments (3300-8400, 300-1500) and its top left part: the whole picture's pixels from 180, 0
		Start.macro(root, AnalysisPlugin.class.getName(), "SaveAsPictureCropping", "drawing:~RDiagSales01", part.getPath(), "300", "3000", "2400", "600");
		BufferedImage cropped = ImageIO.read(part);
		assertEquals("161x41", cropped.getWidth() + "x" + cropped.getHeight());
		assertArrayEquals(picture.getRGB(180, 0, 161, 41, null, 0, 161), cropped.getRGB(0, 0, 161, 41, null, 0, 161));
	}

	/**
	 * The diagrams' chapter as PDF: its comparison view has no PDF renderer, so the chapter is rendered in HTML and
	 * converted by the host, which shows each picture in the flow of the text: the Sales map's 541 pixels scaled
	 * down to the page's text width (523 points from the margin at 36), no picture over a line of text.
	 */
	@Test
	void convertedChapterShowsEachPictureInTheFlowOfTheText() throws Exception {
		File out = new File(WORK, "diagrams.pdf");
		Start.report(root, "~RRepDiagr001", "PDF", out);
		String page = new String(new PdfReader(out.getPath()).getPageContent(2), StandardCharsets.ISO_8859_1);
		// the pictures drawn (width, height, left, bottom), and the baselines of the lines of text that the page flows
		List<String> pictures = all("q (\\S+ 0 0 \\S+ \\S+ \\S+) cm /img\\d+ Do Q", page);
		assertEquals(List.of("523 0 0 78.3 36", "141 0 0 121 36"), pictures.stream().map(p -> p.replaceFirst(" \\S+$", "")).toList());
		List<Float> lines = new ArrayList<>();
		float y = 0;
		Matcher m = Pattern.compile("\\S+ (\\S+) Td|\\((.*?)\\)Tj").matcher(page.substring(page.indexOf("BT"), page.indexOf("ET")));
		while (m.find())
			if (m.group(1) != null)
				y += Float.parseFloat(m.group(1));
			else if (!m.group(2).isBlank())
				lines.add(y);
		assertTrue(lines.size() >= 4, lines.toString());
		for (String p : pictures) {
			float bottom = Float.parseFloat(p.split(" ")[5]), top = bottom + Float.parseFloat(p.split(" ")[3]);
			// a line of 12-point text reaches 3 points below its baseline and 9 above
			assertTrue(lines.stream().allMatch(line -> line + 9 <= bottom || line - 3 >= top), p + " " + lines);
		}
	}

	/** The rectangles of a map, with the page (the hex id of the object) each links to. */
	static List<String> areas(String diagram) {
		return all("(<AREA shape=\"rect\"[^>]*>)", diagram).stream()
				.map(a -> a.replaceFirst(".*coords=\"([^\"]+)\".* href=\"(\\w+)\\.htm\".*", "$1 $2")).toList();
	}

	String hex(String id) {
		return root.currentEnvironment().toolkit().getStringFromID(id);
	}

	static BufferedImage picture(String diagram) throws Exception {
		return ImageIO.read(new File(all("src=\"([^\"]+\\.png)\"", diagram).get(0)));
	}

	static String diagram(JSONObject d) {
		List<String> elements = new ArrayList<>();
		for (Object o : d.getJSONArray("elements")) {
			JSONObject e = (JSONObject) o;
			elements.add(e.getString("name") + " " + e.getInt("left") + "," + e.getInt("top") + "-" + e.getInt("right") + "," + e.getInt("bottom"));
		}
		return d.getString("idabs") + " " + elements + " " + d.getInt("imageWidth") + "x" + d.getInt("imageHeight");
	}
}
