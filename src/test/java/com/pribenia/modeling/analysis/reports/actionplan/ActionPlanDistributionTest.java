package com.pribenia.modeling.analysis.reports.actionplan;

import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.analysis;
import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.content;
import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.items;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository;

/**
 * Action plan distribution: the plans chosen (a library gives those of its plans owned by the chosen entity
 * and within the chosen period) shared out by priority, level, status, origin, nature and accomplishment, and
 * the ten first by priority, then cost, then man-days.
 */
class ActionPlanDistributionTest {

	@Test
	void sharesOutTheChosenPlans() {
		JSONObject content = content(analysis("Action plans distribution", 1));
		// the library's Access review, Backup policy and Vendor audit (Legacy cleanup: another entity; Next year plan: 2025), and Data retention
		assertEquals("Action plans analysed : 4", content.getJSONArray("renderItems").getJSONArray(0).getJSONObject(1).getString("text"));
		assertEquals(Map.of("1", "50.0", "2", "25.0", "3", "25.0", "4", "0.0"), items(content, 1), "priority, %");
		assertEquals(Map.of("1", "50.0", "2", "50.0"), items(content, 3), "global, local, %");
		assertEquals(Map.of("1,1", "1", "2,1", "2", "3,1", "1"), items(content, 5), "to be submitted, in progress, closed");
		assertEquals(Map.of("1,1", "2", "2,1", "1", "3,1", "1"), items(content, 7), "audit, compliance, risk");
		assertEquals(Map.of("1", "25.0", "2", "25.0", "3", "25.0", "4", "25.0"), items(content, 9), "nature, %");
		assertEquals(Map.of("1", "50.0", "2", "25.0", "3", "25.0"), items(content, 11), "success, failure, none, %");
		String text = SupervisionRepository.text("Action plans distribution");
		assertTrue(text.contains("Top 10 Description Priority of plan Effective Date Cost Man-days Access review H 2024/03/01 00:00:00 12000 30"
				+ " Data retention C 2024/05/01 00:00:00 5000 20 Backup policy C 2024/02/01 00:00:00 5000 10 Vendor audit M 2024/01/10 00:00:00 800 "), text);
	}
}
