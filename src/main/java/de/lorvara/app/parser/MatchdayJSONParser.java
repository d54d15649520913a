/*
 * Turns openligadb JSON into app values: getCurrentMatchday reads one field, and getParsedResults
 * builds a MatchdayItem per match, fills its scores from the matchResults entries and sorts the
 * list by date.
 */
package de.lorvara.app.parser;

import de.lorvara.app.spieltage.MatchdayItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads openligadb's answers.
 */
public class MatchdayJSONParser {

	private static final int RESULT_TYPE_HALFTIME = 1;
	private static final int RESULT_TYPE_FINAL = 2;

	/**
	 * The number of the current matchday, from 1, in a getcurrentgroup answer.
	 */
	public static int getCurrentMatchday(String currentGroup) throws JSONException {
		return new JSONObject(currentGroup).getInt("groupOrderID");
	}

	/**
	 * The matches of a getmatchdata answer in kick-off order: result like 2:1 and half-time like
	 * (1:0), or -:- and no half-time before kick-off.
	 */
	public static ArrayList<MatchdayItem> getParsedResults(String matchData) throws JSONException {
		JSONArray matches = new JSONArray(matchData);
		ArrayList<MatchdayItem> items = new ArrayList<MatchdayItem>(matches.length());

		for (int i = 0; i < matches.length(); i++) {
			JSONObject match = matches.getJSONObject(i);
			MatchdayItem item = new MatchdayItem();
			item.setDate(DateTime.parse(match.getString("matchDateTime")));
			item.setHomeTeam(match.getJSONObject("team1").getString("teamName"));
			item.setAwayTeam(match.getJSONObject("team2").getString("teamName"));
			// Defaults for a match with no results yet; a later entry of the matching type
			// overwrites them.
			item.setResult("-:-");
			item.setHalftime("");

			JSONArray results = match.optJSONArray("matchResults");
			// A missing matchResults gives null from optJSONArray and skips the loop; entries of
			// other type IDs are ignored, and with two of one type the last wins. E.g. type 1 with
			// 1 and 0, then type 2 with 2 and 1, give result 2:1 and halftime (1:0).
			for (int j = 0; results != null && j < results.length(); j++) {
				JSONObject result = results.getJSONObject(j);
				String score = result.getInt("pointsTeam1") + ":" + result.getInt("pointsTeam2");
				if (result.getInt("resultTypeID") == RESULT_TYPE_FINAL) {
					item.setResult(score);
				} else if (result.getInt("resultTypeID") == RESULT_TYPE_HALFTIME) {
					item.setHalftime("(" + score + ")");
				}
			}
			items.add(item);
		}

		// DateTime comparison orders by instant, so kick-offs given with different time zone
		// offsets still sort by actual time.
		Collections.sort(items, new Comparator<MatchdayItem>() {
			@Override
			public int compare(MatchdayItem first, MatchdayItem second) {
				return first.getDate().compareTo(second.getDate());
			}
		});
		return items;
	}
}
