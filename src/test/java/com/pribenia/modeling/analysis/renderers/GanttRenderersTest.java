package com.pribenia.modeling.analysis.renderers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.Start;

/**
 * Gantt charts of an application's time periods between the milestones of a master plan: the dynamic Gantt
 * of the object story report (the application's periods by life cycle status) and the report Gantt of the
 * objectives report (the objectives the application achieves, over the plan's periods), and the capability
 * phasing of a capability whose two periods overlap (a conflict), as the Gantt player's XML in the web front end
 * (mode 4), as pictures in HTML files (mode 0) and in a PDF document.
 */
class GanttRenderersTest extends RendererFamilyTest {

	@Test
	void ganttChartsOfTimePeriods() throws Exception {
		List<String> charts = all("data[0-9A-F]+ = '(.*?)';\n", report("~RRepGantt001", 4));
		assertEquals(3, charts.size());
		// object story: rows of the application's class, the application, a row a status; a bar a period, and one over the whole life
		String story = StringEscapeUtils.unescapeJavaScript(charts.get(0));
		assertEquals(List.of("Application", "CRM", "Preparation", "Production"), all("<resource id=\"R_\\w+\" name=\"([^\"]+)\"", story));
		assertEquals(List.of("CRM build 01/01/2024-01/07/2024 Period_Preparation_Style_00", "CRM 01/01/2024-01/07/2025 Object_Style",
				"CRM run 01/07/2024-01/07/2025 Period_Production_Style_00"), bars(story));
		// objectives: the objective's class, the objective, a bar for each period of the plan in which it is achieved
		String objectives = StringEscapeUtils.unescapeJavaScript(charts.get(1));
		assertEquals(List.of("Objective", "Faster sales"), all("<resource id=\"R_\\w+\" name=\"([^\"]+)\"", objectives));
		assertEquals(List.of("CRM 01/01/2024-01/07/2024 Period_Preparation_Style_11", "CRM 01/07/2024-01/07/2025 Period_Production_Style_11"), bars(objectives));

		// capability phasing: the plan's milestones, the capability's periods and its whole life, the conflict over the overlap
		String phasing = StringEscapeUtils.unescapeJavaScript(charts.get(2));
		assertEquals(List.of("Pilot start 01/01/2024-01/01/2024 Milestone_Style", "Rollout start 01/07/2024-01/07/2024 Milestone_Style",
				"Rollout done 01/07/2025-01/07/2025 Milestone_Style", "Pilot end 01/10/2024-01/10/2024 Milestone_Style",
				"Payments pilot 01/01/2024-01/10/2024 Period_NoStereotype_Style_00", "Take payments 01/01/2024-01/07/2025 Object_Style",
				"Payments rollout 01/07/2024-01/07/2025 Period_NoStereotype_Style_00"), bars(phasing).subList(0, 7));
		assertTrue(phasing.contains("<period end=\"01/10/2024\" id=\"P_0\" name=\"\" resource_id=\"R_0\" start=\"01/07/2024\">")
				&& phasing.contains("Take payments: Payments pilot and Payments rollout overlap."), phasing);

		// the same charts drawn as pictures: the two periods' bars in the colours of their statuses; the conflict in red
		String html = report("~RRepGantt001", 0);
		List<String> pictures = all("<img src=\"([^\"]+\\.jpg)\"", html);
		assertEquals(3, pictures.size(), html);
		BufferedImage picture = ImageIO.read(new File(pictures.get(0)));
		int preparation = near(picture, 0xA44805), production = near(picture, 0x5AE65A);
		assertTrue(preparation > 500 && production > 1.5 * preparation, preparation + " " + production);
		picture = ImageIO.read(new File(pictures.get(1)));
		assertTrue(near(picture, 0x5AE65A) > 500);
		picture = ImageIO.read(new File(pictures.get(2)));
		assertTrue(near(picture, 0xFF0000) > 500 && near(picture, 0x5AE65A) > 2 * near(picture, 0xFF0000));
		// in PDF, each chart a picture, as tall as its rows (2 periods, 2 objective bars, milestones, periods and a conflict)
		assertEquals(List.of("640x70", "640x130", "640x190"), pdfPictures("~RRepGantt001"));
	}

	/** The start's report command in generation mode 1 (a web site): the phasing's periods dated by the master plan's date computation, read only. */
	@Test
	void webSiteGanttFromTheStartsReportCommand() throws Exception {
		File out = new File(WORK, "RRepGantt001-1.html");
		Start.main(new String[] { REPOSITORY, "report", "~RRepGantt001", "HTML", out.getPath(), "1" });
		List<String> charts = all("data[0-9A-F]+ = '(.*?)';\n", Files.readString(out.toPath(), StandardCharsets.UTF_8));
		assertEquals(List.of("Payments pilot 01/01/2024-01/10/2024 Period_NoStereotype_Style_00", "Take payments 01/01/2024-01/07/2025 Object_Style",
				"Payments rollout 01/07/2024-01/07/2025 Period_NoStereotype_Style_00"), bars(StringEscapeUtils.unescapeJavaScript(charts.get(2))).subList(4, 7));
	}

	/** The bars of a chart's XML: "name start-end style". */
	static List<String> bars(String xml) {
		return all("(<period [^>]*>)", xml).stream()
				.map(p -> p.replaceFirst(".* end=\"([^\"]+)\".* name=\"([^\"]+)\".* start=\"([^\"]+)\" style=\"([^\"]+)\".*", "$2 $3-$1 $4")).toList();
	}

	/** The number of pixels close to a colour (the pictures are JPEG). */
	static int near(BufferedImage image, int rgb) {
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++) {
				int p = image.getRGB(x, y);
				n += Math.abs((p >> 16 & 255) - (rgb >> 16 & 255)) + Math.abs((p >> 8 & 255) - (rgb >> 8 & 255)) + Math.abs((p & 255) - (rgb & 255)) < 30 ? 1 : 0;
			}
		return n;
	}
}
