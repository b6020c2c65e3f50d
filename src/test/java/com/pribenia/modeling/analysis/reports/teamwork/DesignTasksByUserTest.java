package com.pribenia.modeling.analysis.reports.teamwork;

import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.analysis;
import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.content;
import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.dimension;
import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.items;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The design tasks by user reports: the number of the chosen design tasks of each chosen user in the report's
 * workflow status (assigned or completed), users by their login's code or by that number, in a bar chart of
 * the chosen width.
 */
class DesignTasksByUserTest {

	private static final Map<String, List<List<String>>> EXPECTED = Map.of(
			"AssignedDesignTasksByUser", List.of(List.of("ALICE", "BOB", "CARLA"), List.of("2.0", "1.0", "2.0")),
			"AssignedDesignTasksByUserSortedByTasksNb", List.of(List.of("ALICE", "CARLA", "BOB"), List.of("2.0", "2.0", "1.0")),
			"CompletedDesignTasksByUser", List.of(List.of("BOB"), List.of("1.0")),
			"CompletedDesignTasksByUserSortedByTasksNb", List.of(List.of("BOB"), List.of("1.0")));

	@Test
	void countEachUsersTasksInTheirStatus() {
		for (Map.Entry<String, List<List<String>>> e : EXPECTED.entrySet()) {
			JSONObject content = content(analysis("Design tasks", e.getKey()));
			// Carla's Cargo door is assigned but not among the tasks chosen
			assertEquals(e.getValue().get(0), dimension(content, 0, 0), e.getKey());
			Map<String, String> items = items(content, 0);
			for (int row = 1; row <= e.getValue().get(1).size(); row++)
				assertEquals(e.getValue().get(1).get(row - 1), items.get(row + ",1"), e.getKey() + " " + row);
			assertEquals("500", content.getJSONArray("renderItems").getJSONArray(1).getJSONObject(1).getJSONObject("oParameters").getString("width"));
		}
	}

	@Test
	void tasksByStateCountsTheTasksInEachStatusButTheInitialOne() {
		JSONObject content = content(analysis("Design tasks", "TasksByState"));
		assertEquals(List.of("Assigned", "In review", "Completed"), dimension(content, 0, 0));
		assertEquals(Map.of("1", "5.0", "2", "0.0", "3", "1.0"), items(content, 0));
	}
}
