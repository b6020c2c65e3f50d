package com.pribenia.modeling.analysis.reports.dodaf2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * PV-2 project timeline: a Gantt view (projectganttchart, seen in the chapter's content) of the root
 * projects of the architecture, or, given root projects, of those of them whose parent project is not
 * among them.
 */
class ProjectTimelineTest {

	@Test
	void theArchitectureChartsItsRootProjects() {
		assertEquals(List.of("projectganttchart{\"Display of Sublines\":\"Yes\"}: Digital programme"),
				Dodaf2Repository.outline(Dodaf2Repository.content("Timeline", "PV2ProjectTimeline")));
	}

	@Test
	void aProjectWhoseParentIsGivenIsLeftOut() {
		assertEquals(List.of("projectganttchart{\"Display of Sublines\":\"Yes\"}: Digital programme, Modernisation"),
				Dodaf2Repository.outline(Dodaf2Repository.content("Timeline of projects", "PV2ProjectTimeline")));
	}
}
