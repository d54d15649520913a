/*
 * Feeds hand-written JSON strings to the static Amazon, Facebook and matchday parsers and checks
 * the items they return, under Robolectric. Each test builds its input inline. The two helpers
 * only build one shop result and join a match's fields into one line of text.
 */
package de.lorvara.app;

import static org.junit.Assert.assertEquals;

import de.lorvara.app.news.NewsItem;
import de.lorvara.app.parser.AmazonJSONParser;
import de.lorvara.app.parser.FacebookJSONParser;
import de.lorvara.app.parser.MatchdayJSONParser;
import de.lorvara.app.spieltage.MatchdayItem;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	@Test
	public void amazonPriceKeepsTheAmountAroundTheCommaOrStripsTheCurrency() throws JSONException {
		// The first price has a comma and keeps the amount around it. The second has none and
		// loses only the currency word, which leaves the leading space asserted below.
		String json = "{\"pages\":[{\"results\":[" + shopItem("EUR 1.234,50") + "," + shopItem("EUR 20")
				+ "]}]}";
		assertEquals("1.234,50€", AmazonJSONParser.getParsedResults(json).get(0).getPrice());
		assertEquals(" 20€", AmazonJSONParser.getParsedResults(json).get(1).getPrice());
		// The link is the produktname value with the associate-tag parameter appended.
		assertEquals("x&tag=YOUR_ASSOCIATE_TAG", AmazonJSONParser.getParsedResults(json).get(1).getLink());
	}

	private static String shopItem(String price) {
		return "{\"bild\":\"b\",\"preis/_text\":\"" + price + "\",\"produktname\":\"x\",\"produktname/_title\":\"t\"}";
	}

	@Test
	public void facebookItemsFallBackFieldByField() throws JSONException {
		List<NewsItem> items = FacebookJSONParser.getParsedResults(new JSONArray("["
				+ "{\"object_id\":\"7\",\"id\":\"1_2\",\"message\":\"Hallo\",\"link\":\"https://fb.example/7\","
				+ "\"created_time\":\"2015-03-01T12:34:56+0000\",\"likes\":{\"summary\":{\"total_count\":12}},"
				+ "\"comments\":{\"summary\":{\"total_count\":3}}},"
				+ "{\"id\":\"1_3\",\"created_time\":\"2015-03-02T08:00:00+0000\",\"likes\":{}}]"));
		NewsItem full = items.get(0);
		// object_id wins over id when both are present; the bare item below falls back to id.
		assertEquals("7", full.getId());
		assertEquals("Hallo", full.getExcerpt());
		assertEquals(12, full.getLikes());
		assertEquals(3, full.getComments());
		// The created_time value parses to this epoch-millisecond count, with its +0000 offset
		// read as UTC.
		assertEquals(1425213296000L, full.getNewsDateTime().getMillis());
		NewsItem bare = items.get(1);
		assertEquals("1_3", bare.getId());
		// A missing picture, message and link each become an empty string, so the three
		// concatenate to nothing.
		assertEquals("", bare.getImageUrl() + bare.getExcerpt() + bare.getLink());
		// likes without a summary and absent comments both count as 0.
		assertEquals(0, bare.getLikes() + bare.getComments());
	}

	@Test(expected = JSONException.class)
	public void facebookItemWithoutCreatedTimeFailsTheWholeFeed() throws JSONException {
		// created_time is required: one item without it throws for the whole array instead of
		// being skipped.
		FacebookJSONParser.getParsedResults(new JSONArray("[{\"id\":\"1\"}]"));
	}

	@Test
	public void matchdayParserReadsPlayedAndUnplayedMatchesInKickOffOrder() throws JSONException {
		assertEquals(3, MatchdayJSONParser.getCurrentMatchday("{\"groupName\":\"3. Spieltag\",\"groupOrderID\":3}"));
		// The A-B match kicks off two days after C-D yet comes first in the input, so the reversed
		// output shows that the parser sorts by kick-off time.
		List<MatchdayItem> matches = MatchdayJSONParser.getParsedResults("["
				+ "{\"matchDateTime\":\"2015-08-16T13:30:00\",\"team1\":{\"teamName\":\"A\"},\"team2\":{\"teamName\":\"B\"},"
				+ "\"matchResults\":[]},"
				+ "{\"matchDateTime\":\"2015-08-14T18:30:00\",\"team1\":{\"teamName\":\"C\"},\"team2\":{\"teamName\":\"D\"},"
				+ "\"matchResults\":[{\"pointsTeam1\":2,\"pointsTeam2\":1,\"resultTypeID\":2},"
				+ "{\"pointsTeam1\":1,\"pointsTeam2\":0,\"resultTypeID\":1}]}]");
		// Result type 2 gives the score 2:1, and type 1 gives the half-time 1:0 in parentheses.
		assertEquals("C D 2:1 (1:0)", text(matches.get(0)));
		// An empty matchResults gives -:- and an empty half-time, hence the trailing space.
		assertEquals("A B -:- ", text(matches.get(1)));
		assertEquals(18, matches.get(0).getDate().getHourOfDay());
	}

	private static String text(MatchdayItem match) {
		return match.getHomeTeam() + " " + match.getAwayTeam() + " " + match.getResult() + " " + match.getHalftime();
	}
}
