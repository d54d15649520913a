package de.lorvara.app.parser;

import de.lorvara.app.tabelle.TableItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a league table answer into TableItem rows.
 */
public class TableJSONParser {

	/**
	 * Reads the league table, an array of team objects in table order. Input that is not such an
	 * array, or a team without one of the five values, throws JSONException.
	 */
	public static ArrayList<TableItem> getParsedResults(String tableData) throws JSONException {
		JSONArray teams = new JSONArray(tableData);
		ArrayList<TableItem> tableItems = new ArrayList<TableItem>(teams.length());

		for (int i = 0; i < teams.length(); i++) {
			JSONObject team = teams.getJSONObject(i);
			TableItem item = new TableItem();
			// Kept as given. The list order is the array order, not this value.
			item.setPosition(team.getInt("position"));
			item.setTeamName(team.getString("teamName"));
			item.setMatchesPlayed(team.getInt("matchesPlayed"));
			// Goals stay text and are not parsed.
			item.setGoals(team.getString("goals"));
			item.setPoints(team.getInt("points"));
			tableItems.add(item);
		}

		return tableItems;
	}
}
