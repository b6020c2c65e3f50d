package com.pribenia.modeling.analysis.reports.dodaf2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

/**
 * The communication channel and service interaction matrices of a resource architecture (seen in the
 * chapter's content: the verticaltexttable view has no HTML renderer): its components that use a resource
 * wired to it and its own ports or points as rows and columns; a cell holds the channel or delegation icon
 * over the path that links its row to its column. The structure diagram of the architecture gets a diagrams view.
 */
class InteractionMatricesTest {

	private static final String RADIO_TO_DISPLAY = "channel.gif Field station Backplane Backplane radio end Station radio Field station Backplane Backplane display end Station display";
	private static final String PORT_TO_RADIO = "delegation.gif Field station Uplink Station port Field station Uplink Uplink radio end Station radio";

	@Test
	void eachCellShowsTheLinkAndItsPath() {
		check("CommunicationChannelMatrix", List.of("Station radio", "Station display", "Station port"), List.of("Station radio", "Station display", "Station port"),
				Map.of("1,2", RADIO_TO_DISPLAY, "2,1", RADIO_TO_DISPLAY, "1,3", PORT_TO_RADIO, "3,1", PORT_TO_RADIO));
		check("ServiceInteractionMatrix", List.of("Station display", "Station service"), List.of("Station radio", "Station request"),
				Map.of("1,1", "channel.gif Field station Display feed Display element end Station display Field station Display feed Radio feed end Station radio",
						"2,1", "delegation.gif Field station Service delegation Station service Field station Service delegation Radio element end Station radio"));
	}

	/** A channel whose second end only targets a port: the link behind the port fills the cell. */
	@Test
	void aChannelEndingOnAPortReachesTheElementBehindIt() {
		JSONObject content = Dodaf2Repository.content("Relays", "CommunicationChannelMatrix");
		JSONArray views = content.getJSONArray("renderItems");
		JSONObject matrix = dataset(content, views.getJSONArray(views.length() - 1));
		assertEquals(List.of("Relay radio", "Relay screen", "Relay port"), names(matrix, 0));
		assertEquals("channel.gif Relay station Relay feed Feed radio end Relay radio Relay station Relay feed Feed port end Relay port"
				+ " Relay station Relay wiring Wiring screen end Relay screen", column1(content, matrix.getJSONObject("items").getJSONArray("1,2")));
	}

	/** An interaction whose second end only targets a point: the element interacting behind the point fills the cell. */
	@Test
	void anInteractionEndingOnAPointReachesTheElementBehindIt() {
		JSONObject content = Dodaf2Repository.content("Relays", "ServiceInteractionMatrix");
		JSONArray views = content.getJSONArray("renderItems");
		JSONObject matrix = dataset(content, views.getJSONArray(views.length() - 1));
		assertEquals(List.of("Relay screen", "Relay service"), names(matrix, 0));
		assertEquals(List.of("Relay radio", "Relay request"), names(matrix, 1));
		assertEquals("channel.gif Relay station Relay call Call screen end Relay screen Relay station Relay call Call point end Relay service"
				+ " Relay station Relay serving Serving radio end Relay radio", column1(content, matrix.getJSONObject("items").getJSONArray("1,1")));
	}

	private static void check(String chapter, List<String> rows, List<String> columns, Map<String, String> cells) {
		JSONObject content = Dodaf2Repository.content("Matrices", chapter);
		List<String> outline = Dodaf2Repository.outline(content);
		assertTrue(outline.get(0).equals("diagrams{\"format\":\"multipage\"}: Field station structure") && outline.get(1).equals("Field station"), chapter + ": " + outline);
		JSONArray views = content.getJSONArray("renderItems");
		JSONObject matrix = dataset(content, views.getJSONArray(views.length() - 1));
		assertEquals(rows, names(matrix, 0), chapter);
		assertEquals(columns, names(matrix, 1), chapter);
		Map<String, String> found = new TreeMap<>();
		for (String coords : matrix.getJSONObject("items").keySet())
			found.put(coords, column1(content, matrix.getJSONObject("items").getJSONArray(coords)));
		assertEquals(new TreeMap<>(cells), found, chapter);
	}

	private static JSONObject dataset(JSONObject content, JSONArray view) {
		return content.getJSONObject("datasets").getJSONObject(String.valueOf(view.getJSONObject(1).getInt("dataset")));
	}

	private static List<String> names(JSONObject dataset, int dimension) {
		List<String> names = new ArrayList<>();
		for (Object item : dataset.getJSONArray("dimensions").getJSONObject(dimension).getJSONArray("items"))
			names.add(Dodaf2Repository.name((JSONArray) item));
		return names;
	}

	/** What an item shows in its first column: an image's file, an object's name, or the first column of a view's table, row by row. */
	private static String column1(JSONObject content, JSONArray item) {
		if (item.getString(0).equals("Image"))
			return item.getJSONObject(1).getString("file");
		if (!item.getString(0).equals("View"))
			return Dodaf2Repository.name(item);
		JSONObject items = dataset(content, item).getJSONObject("items");
		StringJoiner shown = new StringJoiner(" ");
		for (int row = 1; items.has(row + ",1"); row++)
			shown.add(column1(content, items.getJSONArray(row + ",1")));
		return shown.toString();
	}
}
