package com.pribenia.modeling.analysis.reports.apm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.StrategyRepository;

/**
 * The Shop portfolio's generated city planning diagram of the current user (the other user's is left out) drawn at each date
 * of the portfolio's timeline (a timespot's date, else its earliest date; a tab a date, a date met twice once): the hot zone of each application of an initiative painted
 * in the colour of the status of its time period at that date (an ended period only when it ended in retirement), the
 * statuses met in the legend.
 */
class DatedPictureApplicationTest {

	@Test
	void paintsEachApplicationInTheColourOfItsStatusAtEachDate() throws IOException {
		String html = StrategyRepository.document(StrategyRepository.open(), "~RpDatedPict0", "HTML");
		assertTrue(html.contains("'2025/02/01|2025/05/01|2025/09/01|'"), html);
		String legend = StrategyRepository.coloured(html);
		assertTrue(legend.contains(" #a44805 Preparation #5ae65a Production #e6675a Retirement "), legend);
		// the middle of Shop front's zone and of Payments' in the picture of each date (written in the folder that the page reads)
		Matcher picture = Pattern.compile("src=\"([^\"]*)/([^\"/]*\\.png)\"").matcher(html);
		for (String colours : new String[] { "a44805 5ae65a", "5ae65a 5ae65a", "ffffff e6675a" }) {
			assertTrue(picture.find(), html);
			BufferedImage image = ImageIO.read(new File(picture.group(1), picture.group(2)));
			assertEquals(colours, Integer.toHexString(image.getRGB(100, 50) & 0xffffff) + " " + Integer.toHexString(image.getRGB(300, 50) & 0xffffff));
		}
		assertFalse(picture.find(), html);
	}
}
