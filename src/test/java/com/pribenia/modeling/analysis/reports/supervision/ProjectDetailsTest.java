package com.pribenia.modeling.analysis.reports.supervision;

import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.monday;
import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.shortDate;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Project details: the tree of the planned project of the parameter (its manager after its name, its
 * comment), its phases and tasks, each with its dates and figures, a task with its planning type, its
 * planned hours or its percentage of activity, and its resource.
 */
class ProjectDetailsTest {

	@Test
	void showsTheProjectTreeWithItsFigures() {
		String text = SupervisionRepository.text("Project details");
		String expected = "Fleet renewal [Paul] Replace the delivery vans " + dates(-35, 25) + " 200 320 44 200 Design " + dates(-21, 4) + " 90 80 40 0 Specify "
				+ dates(-21, -10) + " 0 0 0 0 H 40 Alice Prototype " + dates(-7, 4) + " 0 0 0 0 P 50% Bob Review " + dates(7, 11)
				+ " 0 0 0 120 H 120 Design team Deploy " + dates(14, 25) + " 0 0 0 80 H 80 Alice";
		assertTrue(text.contains(expected), text);
	}

	private static String dates(int start, int end) {
		return shortDate(monday(start)) + " " + shortDate(monday(end));
	}
}
