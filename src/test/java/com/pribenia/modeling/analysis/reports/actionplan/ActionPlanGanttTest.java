package com.pribenia.modeling.analysis.reports.actionplan;

import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.analysis;
import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.content;
import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.dimension;
import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.items;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/** Action plan Gantt: a row a chosen plan, its effective period (begin to real end) and its planned one, each when both its dates are set. */
class ActionPlanGanttTest {

	@Test
	void barsTheEffectiveAndPlannedPeriodsOfEachPlan() {
		JSONObject content = content(analysis("Action plans Gantt", 1));
		assertEquals(List.of("Access review", "Backup policy"), names(dimension(content, 0, 0)));
		assertEquals(Map.of("1,1", "2024/03/01-2024/09/30", "2,1", "2024/02/01-2024/06/30", "2,2", "2024/01/15-2024/06/15"), items(content, 0));
	}

	/** The names in object fields "~id[name]". */
	static List<String> names(List<String> fields) {
		return fields.stream().map(f -> f.substring(f.indexOf('[') + 1, f.length() - 1)).toList();
	}
}
