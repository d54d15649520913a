/*
 * Turns a Facebook Graph JSON array into NewsItem objects in array order, filling a missing
 * optional field with empty text or zero so one incomplete entry does not stop the parse.
 */
package de.lorvara.app.parser;

import de.lorvara.app.AppUtils;
import de.lorvara.app.news.NewsItem;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookJSONParser {

	public static ArrayList<NewsItem> getParsedResults(JSONArray newsitems) throws JSONException {


		ArrayList<NewsItem> data = new ArrayList<NewsItem>(3);

		for (int i = 0; i < newsitems.length(); i++) {
			JSONObject itemToParse = newsitems.getJSONObject(i);
			NewsItem item = new NewsItem();

			try {
				item.setLink(itemToParse.getString("link"));
			} catch (Exception e) {
				item.setLink("");
			}

			// Prefers object_id, then id, then empty text.
			try {
				item.setId(itemToParse.getString("object_id"));
			} catch (Exception e) {
				try {
				item.setId(itemToParse.getString("id"));
				} catch (Exception e1) {
					item.setId("");
				}
			}

			// Built from object_id only, so an entry that has just id gets an empty image URL.
			try {
				item.setImageUrl("https://graph.facebook.com/v2.3/" + itemToParse.getString("object_id")
						+ "/picture?access_token=YOUR_APP_ID|YOUR_APP_SECRET");
			} catch (Exception e) {
				item.setImageUrl("");
			}

			try {
				item.setExcerpt(itemToParse.getString("message"));
			} catch (Exception e) {
				item.setExcerpt("");
			}

			// created_time has no fallback: a missing key throws JSONException out of the method
			// and no list is returned.
			item.setNewsDateTime(new DateTime(AppUtils.facebookJsonParseFormatter.parseDateTime(itemToParse
					.getString("created_time"))));

			try {
			// Reads likes.summary.total_count; a missing level at any depth gives 0.
			item.setLikes(itemToParse.getJSONObject("likes").getJSONObject("summary").getInt("total_count"));
			} catch (Exception e) {
				item.setLikes(0);
				}
			
			try {
				item.setComments(itemToParse.getJSONObject("comments").getJSONObject("summary").getInt("total_count"));
				} catch (Exception e) {
					item.setComments(0);
					}
			
			data.add(item);

		}

		return data;
	}

}
