package com.pribenia.modeling.analysis.reports.apm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.StrategyRepository;

/**
 * The scenario reports on "Growth scenario": each roadmap not rejected, with the initiatives not rejected of it and of its
 * sub-configurations not rejected, summed by cost nature and type (read in the JSON document: the HTML draws them as bars).
 */
class ScenarioReportsTest {

	private static void assertValues(String report, String... expected) {
		List<String> values = StrategyRepository.values(report);
		for (String e : expected)
			assertTrue(values.contains(e), e + " in " + values);
	}

	@Test
	void roadmapCostsByNatureAndType() {
		// "Fast track": the web shop renewal, and the planner upgrade of its second phase (not the rejected CRM)
		assertValues("~RpScenCompar", "1,1 1500.0", "1,2 2000.0", "1,3 300.0", "1,4 400.0", "1,1 3000.0", "1,2 700.0");
	}

	/** In HTML, the bars of the cost natures in the report palette's colours (the host's default: the file names none): infrastructure (2000) over development (1500). */
	@Test
	void roadmapCostBarsInThePaletteColours() throws Exception {
		String html = StrategyRepository.document(StrategyRepository.open(), "~RpScenCompar", "HTML");
		BufferedImage bars = ImageIO.read(new File(html.replaceFirst("(?s).*?<img src=\"([^\"]+\\.png)\".*", "$1")));
		int development = 0, infrastructure = 0;
		for (int x = 0; x < bars.getWidth(); x++)
			for (int y = 0; y < bars.getHeight(); y++) {
				development += (bars.getRGB(x, y) & 0xFFFFFF) == 0x3cb7e0 ? 1 : 0;
				infrastructure += (bars.getRGB(x, y) & 0xFFFFFF) == 0xff9a33 ? 1 : 0;
			}
		assertEquals(2000 / 1500.0, infrastructure / (double) development, 0.15);
	}

	/** A roadmap's reference costs (row 1) against its costs (row 2). */
	@Test
	void roadmapCostsAgainstTheReference() {
		assertValues("~RpScenCosts0", "1,1 900.0", "2,1 1500.0", "1,4 500.0", "2,4 400.0", "1,1 2300.0", "2,1 3000.0", "1,2 800.0", "2,2 700.0");
	}
}
