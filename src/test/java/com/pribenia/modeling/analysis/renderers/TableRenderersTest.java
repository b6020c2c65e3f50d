package com.pribenia.modeling.analysis.renderers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Tables, lists, trees, tabs, table of contents, texts and object properties: the views of a studio report
 * modeled in the repository (a tabbed view over a table, a list and a tree of the services of a programme's
 * projects), and of the book report (a handbook's contents, chapter titles and paragraph comments).
 */
class TableRenderersTest extends RendererFamilyTest {

	@Test
	void tablesListsTreesTabsAndBooks() throws Exception {
		String html = report("~RRepTables01", 0);
		// tab: one tab a grouped view, named by the view
		assertTrue(html.contains(",3,'Services table|Services list|Project tree|');"), html);
		String[] tabs = html.split("<p class=\"charttitle\">");
		// table: the sub-projects as row headers (Data platform over its two services), the services in the cells
		String table = tabs[2];
		assertTrue(table.startsWith("Services by sub-project</p><table class=\"nae-table-visible\""), table);
		assertEquals("Services by sub-project Services Billing Invoicing Data platform Archive Storage", text(table.substring(0, table.indexOf("</table>"))));
		assertTrue(table.contains("rowspan=\"2\">") && table.contains("contextmenu|RSvcStorag01.Sv1cQ2rT3u40\">Storage</a>"), table);
		// list: one entry a cell of the dataset (a cell's first service), in the order the cells were computed in
		assertEquals(List.of("Archive", "Invoicing"), all("<li style=\"\" >.*?>([^<>]+)</a></li>", tabs[3]).stream().sorted().toList());
		// tree: the programme, its sub-projects one level down (folded), each with its services
		String tree = tabs[4];
		assertEquals(List.of("_1\" >", "_1_1\" style=\"visibility:hidden;display:none;\">", "_1_2\" style=\"visibility:hidden;display:none;\">"),
				all("<tr class=\"nae\" id=\"ST_[0-9A-F]+(_[^>]*>)", tree));
		assertEquals("Project tree Services Transformation Data platform Archive Billing Invoicing", text(tree.substring(0, tree.indexOf("</tbody></table>"))));
		// the view's header, a text in the table that frames the view
		assertTrue(html.contains(">Services of the transformation programme</td>"), html);

		String book = report("~RRepBook0001", 0);
		// table of contents: a numbered link to each chapter title (a level 2 text) of the book
		List<String> anchors = all("<li class=\"nae\"><a href=\"#([0-9A-F]+)\">", book);
		assertEquals(List.of("1. Getting started", "2. Running the platform"), all("<li class=\"nae\"><a href=\"#[0-9A-F]+\">([^<]+)</a>", book));
		for (String anchor : anchors)
			assertTrue(book.contains("<h2><a name=\"" + anchor + "\">"), book);
		// the paragraphs' comments, object properties placed in the content
		assertEquals(List.of("This handbook tells how the platform is run.", "Install the agent on every server.", "Watch the dashboards every morning."),
				all("<p>([A-Z][^<]+\\.)</p>", book));
		// in the web front-end (mode 4), each paragraph with the panel that adds a note to it
		String web = report("~RRepBook0001", 4);
		assertTrue(web.contains("NAECreateLinkedObjectAndUpdate('~RParaPurp001[X]','~(Vq4OhHF9jI0[Note]'"), web);
	}

	/** A tree whose dimension skips a level (a service at level 3 right under a level-1 project), then climbs back to level 1. */
	@Test
	void treeRowTwoLevelsDeeperThenBackToTheTop() throws Exception {
		String tree = report("~RRepTree0002", 0);
		assertEquals(List.of("_1\" >", "_1_1_1\" style=\"visibility:hidden;display:none;\">", "_2\" >"),
				all("<tr class=\"nae\" id=\"ST_[0-9A-F]+(_[^>]*>)", tree));
		assertEquals("Projects and services Services Transformation Storage Billing",
				text(tree.substring(tree.indexOf("<p class=\"charttitle\">"), tree.indexOf("</tbody></table>"))));
	}
}
