package de.lorvara.app;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.lorvara.app.news.CabineAdapter;
import de.lorvara.app.news.FanNewsAdapter;
import de.lorvara.app.news.NewsItem;
import de.lorvara.app.news.PressAdapter;
import de.lorvara.app.news.WebViewActivity_;
import de.lorvara.app.preferences.AppPrefs;
import de.lorvara.app.preferences.PreferencesCabineFeedFragment_;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Seeds Parse rows through the REST helpers and checks what the four news tabs show: Presse,
 * Cabine, Kurve and the hashtag Wall, each newest first and filtered by the user's source switches
 * and blacklist. Further tests cover where a tap opens a post, the Cabine hint when nothing is
 * followed, that a failing query or an offline refresh ends every spinner, and how reused list
 * rows are redrawn.
 */
public class NewsTest extends AppTest {

	@Test
	public void pressShowsItsRowsNewestFirstWithoutSwitchedOffSources() throws Exception {
		// Days 11 to 14 are seeded out of order, so the expected order proves sorting by date; the
		// fan row is kept out of Presse by its fannews flag.
		news("Kicker", "K", "14", false);
		news("fck.de", "F", "12", false);
		news("intern", "I", "13", false);
		news("Sport1", "S", "11", false);
		news("fb_Betzi", "Fan", "15", true);
		assertEquals(asList("Kicker", "intern", "fck.de", "Sport1"), sources(tab(start(), 0)));

		prefs().receiveKickerNews().put(false);
		assertEquals(asList("intern", "fck.de", "Sport1"), sources(tab(start(), 0)));
	}

	@Test
	public void cabineShowsFollowedSourcesNewestFirst() throws Exception {
		cabine("fb_FCK", "a", "10", false);
		cabine("ig_Klich", "b", "12", false);
		cabine("fb_Klich", "c", "11", false);
		cabine("fb_Unknown", "d", "13", false);
		cabine("fb_Betzi", "e", "14", true);
		// With this player's Facebook switch off only the Instagram row stays; the unknown source
		// and the fan row are not shown either.
		prefs().followKlichFb().put(false);
		assertEquals(asList("ig_Klich", "fb_FCK"), sources(tab(start(), 1)));
	}

	@Test
	public void kurveJoinsBothQueriesAndShowsBetziAlone() throws Exception {
		// Kurve takes fan rows from both News and Cabine; the switched-off source drops out and
		// the rest come newest first, 12 before 11.
		news("fb_Betzi", "Blog", "12", true);
		cabine("fb_Fanprojekt", "a", "13", true);
		cabine("fb_Generation Luzifer", "b", "11", true);
		cabine("fb_FCK", "c", "14", false);
		prefs().receiveFanprojektNews().put(false);
		assertEquals(asList("fb_Betzi", "fb_Generation Luzifer"), sources(tab(start(), 2)));

		// Keys are written directly as receive + feed + News, switching each listed fan feed off
		// without a generated accessor.
		for (String feed : asList("Betzegebabbel", "FCKBlog", "Fanprojekt", "TreffpunktBetze", "GenerationLuzifer")) {
			prefs().getSharedPreferences().edit().putBoolean("receive" + feed + "News", false).commit();
		}
		prefs().receiveDerBetzeBrenntInsta().put(false);
		assertEquals(asList("fb_Betzi"), sources(tab(start(), 2)));
	}

	@Test
	public void wallShowsTheHashtagWithoutBlacklistedPosts() throws Exception {
		cabine("fb_FCK", "Flutlicht #roteteufel", "10", false);
		cabine("fb_Ring", "Gewinnspiel #roteteufel SPAM", "11", true);
		cabine("ig_Klich", "Training #roteteufel", "12", false);
		cabine("fb_Halfar", "Derby #betze", "13", false);
		cabine("fb_Zimmer", "Auswärts #roteteufel", "09", false);
		// Only rows whose message holds the hashtag are shown, fan and non-fan mixed, newest
		// first: days 12, 11, 10, 09.
		assertEquals(asList("ig_Klich", "fb_Ring", "fb_FCK", "fb_Zimmer"), sources(tab(start(), 3)));

		// Entries are split on commas, trimmed and empty ones skipped; matching ignores case and
		// looks at both source and message, so spam removes the fan row by its message and the two
		// names remove their rows by source.
		prefs().blacklistForWall().put(" spam,, KLICH ,zimmer");
		assertEquals(asList("fb_FCK"), sources(tab(start(), 3)));
	}

	@Test
	public void cabineTapOpensTheInAppBrowserOrTheExternalOne() throws Exception {
		cabine("fb_FCK", "Flutlicht", "10", false);
		HomeActivity_ activity = start();
		Fragment cabine = tab(activity, 1);
		assertEquals(asList("fb_FCK"), sources(cabine));
		ListView list = (ListView) cabine.getView().findViewById(R.id.lvNews);
		// The first tap goes to the in-app browser with url and source extras but no title.
		list.performItemClick(null, 0, 0);

		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity_.class.getName(), intent.getComponent().getClassName());
		assertEquals("https://post.example/fb_FCK", intent.getStringExtra("url"));
		assertEquals(null, intent.getStringExtra("title"));
		assertEquals("fb_FCK", intent.getStringExtra("source"));
		WebViewActivity_ browser = Robolectric.buildActivity(WebViewActivity_.class, intent).setup().get();
		assertEquals("fb_FCK", browser.getSupportActionBar().getTitle());
		List<Map<String, String>> hits = LorvaraApplication_.getInstance().getTracker().getSentHits();
		Map<String, String> hit = hits.get(hits.size() - 1);
		assertEquals("fb_FCK", hit.get("ec"));
		assertEquals(activity.getString(R.string.track_action_player_article_click), hit.get("ea"));

		// With the external browser chosen, the same tap becomes a plain VIEW intent for the link.
		prefs().useExternalBrowser().put(true);
		list.performItemClick(null, 0, 0);
		intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://post.example/fb_FCK", intent.getDataString());
	}

	@Test
	public void cabineWithNothingFollowedShowsTheMessageAndOpensItsSettings() throws Exception {
		cabine("fb_FCK", "a", "10", false);
		// Every AppPrefs method starting with follow is taken as a preference key and set false,
		// so new follow switches are covered too.
		for (Method method : AppPrefs.class.getMethods()) {
			if (method.getName().startsWith("follow")) {
				prefs().getSharedPreferences().edit().putBoolean(method.getName(), false).commit();
			}
		}
		HomeActivity_ activity = start();
		// Shows Presse first, so Cabine is loaded as the pager's neighbour rather than as the
		// shown tab.
		sources(tab(activity, 0));
		Fragment cabine = page(activity, 1);
		assertEquals(asList(), sources(cabine));
		assertTrue(shown(cabine, R.id.tvMessage) && shown(cabine, R.id.btShowPrefs));
		cabine.getView().findViewById(R.id.btShowPrefs).performClick();
		assertTrue(screen(activity) instanceof PreferencesCabineFeedFragment_);
	}

	@Test
	public void aFailedCabineQueryEndsTheLoadingOfCabineKurveAndWall() throws Exception {
		news("fb_Betzi", "Blog", "12", true);
		cabine("fb_FCK", "a", "10", false);
		// Shared tail of the Cabine class-level permissions, so only find differs between the two
		// schema updates.
		String others = "\"count\":{\"*\":true},\"get\":{\"*\":true},\"create\":{\"*\":true},\"update\":{\"*\":true},"
				+ "\"delete\":{\"*\":true},\"addField\":{\"*\":true},\"protectedFields\":{\"*\":[]}}}";
		// An empty find permission makes every Cabine query fail, while News stays readable.
		rest("PUT", "schemas/Cabine", "{\"classLevelPermissions\":{\"find\":{}," + others);
		try {
			HomeActivity_ activity = start();
			assertEquals(asList(), sources(tab(activity, 1)));
			assertEquals(asList("fb_Betzi"), sources(tab(activity, 2)));
			assertEquals(asList(), sources(tab(activity, 3)));
		} finally {
			// Restored in finally, so later tests can read Cabine again even when an assertion
			// fails.
			rest("PUT", "schemas/Cabine", "{\"classLevelPermissions\":{\"find\":{\"*\":true}," + others);
		}
	}

	@Test
	public void pullingToRefreshOfflineEndsTheLoadingOfEveryNewsTab() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		HomeActivity_ activity = start();
		for (int position = 0; position < 4; position++) {
			Fragment tab = tab(activity, position);
			SwipeRefreshLayout swipe = (SwipeRefreshLayout) tab.getView().findViewById(R.id.swipeContainer);
			// Sets the spinner on by hand as a pull would, so the test can see the refresh turn it
			// off.
			swipe.setRefreshing(true);
			((SwipeRefreshLayout.OnRefreshListener) tab).onRefresh();
			waitUntil(() -> !shown(tab, R.id.pbNews) && !swipe.isRefreshing());
			assertTrue(shown(tab, R.id.tvMessage));
		}
	}

	@Test
	public void rowsWithoutPictureOrTextShowNeitherAndKeepNothingOfTheRowBefore() throws Exception {
		HomeActivity_ activity = start();
		ListView parent = new ListView(activity);
		for (ArrayAdapter<NewsItem> adapter : asList(new CabineAdapter(activity), new FanNewsAdapter(activity))) {
			for (String source : asList("ig_Klich", "fb_Klich")) {
				adapter.clear();
				adapter.add(item(source, "Training", IMAGE));
				adapter.add(item(source, null, ""));
				// Row 0 is drawn first and its view passed in as convertView for row 1, so
				// anything row 1 does not reset would carry over from the row with picture and
				// text.
				View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
				TextView message = (TextView) row.findViewById(R.id.tvMessage);
				assertFalse(message.getVisibility() == View.VISIBLE && message.getText().length() > 0);
				assertEquals(View.GONE, row.findViewById(R.id.ivThumbnail).getVisibility());
			}
		}
		PressAdapter press = new PressAdapter(activity);
		press.add(item("Bild", "Text", ""));
		// A press row with an empty image URL still gets a drawable, unlike the Cabine and fan
		// rows above.
		assertTrue(((ImageView) press.getView(0, null, parent).findViewById(R.id.ivThumbnail)).getDrawable() != null);
	}

	private static NewsItem item(String source, String excerpt, String imageUrl) {
		NewsItem item = new NewsItem();
		item.setSource(source);
		item.setExcerpt(excerpt);
		item.setImageUrl(imageUrl);
		return item;
	}
}
