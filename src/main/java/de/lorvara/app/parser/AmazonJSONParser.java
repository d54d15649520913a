package de.lorvara.app.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AmazonJSONParser {

	public static ArrayList<AmazonItem> getParsedResults(String amazonData) throws JSONException {

		// Throws JSONException if the input is not a JSON object or has no "pages" array, so the
		// caller gets nothing rather than a partial list.
		JSONObject jsonObject = new JSONObject(amazonData);
		JSONArray pages = jsonObject.getJSONArray("pages");

		// 250 is only the starting capacity; the list grows past it.
		ArrayList<AmazonItem> amazonItems = new ArrayList<AmazonItem>(250);

		for (int i = 0; i < pages.length(); i++) {
			JSONObject jsonPageObject = pages.getJSONObject(i);
			JSONArray pageResults = jsonPageObject.getJSONArray("results");

			// Each page must have a "results" array and each item all four keys read below, or the
			// whole parse fails with JSONException.
			for (int j = 0; j < pageResults.length(); j++) {
				JSONObject jsonItem = pageResults.getJSONObject(j);
				AmazonItem amazonItem = new AmazonItem();
				amazonItem.setImageUrl(jsonItem.getString("bild"));
				amazonItem.setPrice(getPrice(jsonItem.getString("preis/_text")));
				amazonItem.setTitle(jsonItem.getString("produktname/_title"));
				// The tag is appended with "&", so the "produktname" value must already contain a
				// query string.
				amazonItem.setLink(jsonItem.getString("produktname") + "&tag=YOUR_ASSOCIATE_TAG");
				amazonItems.add(amazonItem);
			}
		}

		return amazonItems;
	}

	/**
	 * Keeps the amount from the last space before the first comma to two digits after it, then
	 * strips the letters E, U and R and appends the euro sign. Example: "EUR 1.299,99" has its
	 * comma at 9 and the space before it at 3, substring(3, 12) is " 1.299,99", result
	 * "1.299,99€".
	 */
	private static String getPrice(String priceText) {
		String price;

		try {
			// No comma, or no space before it, gives a start index of -1, which throws and falls
			// through to the catch below. So do fewer than two characters after the comma.
			price = priceText.substring(priceText.lastIndexOf(" ", priceText.indexOf(",")), priceText.indexOf(",") + 3).replace("E", "").trim()
					.replace("U", "").replace("R", "");
			price = price + "€";
		} catch (Exception e) { // no usable comma position - only strip the
								// currency text
			price = priceText.replace("EUR", "") + "€";
		}

		return price;
	}

}
