package com.pribenia.modeling.analysis.reports.teamcollaboration;

import static com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository.ROOT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.pribenia.hoststandin.Start;
import com.pribenia.modeling.analysis.reports.supervision.SupervisionRepository;
import com.pribenia.modeling.api.MegaObject;
import com.pribenia.modeling.api.MegaRoot;

/**
 * The post reports: the posts of an element's threads and their answers, oldest first (author, subject, when
 * it was written: hours ago today, the weekday within a week, else the date; text, reply button), or the one
 * post chosen; a reply's callback adds an answer to the post.
 */
class PostReportsTest {

	@Test
	void chronologicReportShowsTheThreadsPostsOldestFirst() {
		String text = SupervisionRepository.text("Fleet forum");
		String[] inOrder = { "Paul", "Kick-off", " at 09:15 ", "Welcome to the project", "Reply", "Carla", "Budget", " at 16:40 ", "Budget approved", "Alice",
				"Which vans?", written("Which vans?"), "Diesel or electric?", "Bob", "Vans answered", "3 hours ago", "Diesel &lt;first&gt;, then electric",
				"Reply" };
		int at = 0;
		for (String part : inOrder) {
			at = text.indexOf(part, at);
			assertTrue(at >= 0, part + " in order in " + text);
		}
		// a post older than a week: its date as the host's Windows short-date form of this machine's locale gives it
		assertTrue(text.matches(".* (0?3/0?4/2024|0?4/0?3/2024|2024/0?3/0?4) at 09:15 .*"), text);
	}

	@Test
	void hierarchicReportShowsThePostChosen() {
		String text = SupervisionRepository.text("Question");
		assertTrue(text.contains("Alice Which vans? " + written("Which vans?") + " Diesel or electric? Reply"), text);
		assertTrue(!text.contains("Vans answered"), text);
	}

	@Test
	void replyCallbackAddsAnAnswer() throws Exception {
		MegaRoot root = SupervisionRepository.open();
		MegaObject question = root.getCollection("Post").get("Which vans?");
		assertEquals("Thanks", Start.macro(root, PostChronologicReport.class.getName(), "Callback", "root", "Thanks", "null", "null", question.megaUnnamedField()));
		assertEquals(2, question.getCollection("~vHNWQB8AILOA[Answer]").size());
	}

	/** "Weekday at HH:mm" of a post written two days ago. */
	private static String written(String post) {
		return new SimpleDateFormat("EEEE 'at' HH:mm").format((Date) ROOT.getCollection("Post").get(post).getProp("~510000000L00[Creation Date]", "Internal"));
	}
}
