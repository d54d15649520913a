package de.lorvara.app;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import de.lorvara.app.news.WebViewActivity_;
import de.lorvara.app.preferences.AppPrefs;
import de.lorvara.app.preferences.PreferencesCabineFeedFragment_;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NewsTest extends AppTest {

	@Test
	public void pressShowsItsRowsNewestFirstWithoutSwitchedOffSources() throws Exception {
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
		prefs().followKlichFb().put(false);
		assertEquals(asList("ig_Klich", "fb_FCK"), sources(tab(start(), 1)));
	}

	@Test
	public void kurveJoinsBothQueriesAndShowsBetziAlone() throws Exception {
		news("fb_Betzi", "Blog", "12", true);
		cabine("fb_Fanprojekt", "a", "13", true);
		cabine("fb_Generation Luzifer", "b", "11", true);
		cabine("fb_FCK", "c", "14", false);
		prefs().receiveFanprojektNews().put(false);
		assertEquals(asList("fb_Betzi", "fb_Generation Luzifer"), sources(tab(start(), 2)));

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
		assertEquals(asList("ig_Klich", "fb_Ring", "fb_FCK", "fb_Zimmer"), sources(tab(start(), 3)));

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

		prefs().useExternalBrowser().put(true);
		list.performItemClick(null, 0, 0);
		intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://post.example/fb_FCK", intent.getDataString());
	}

	@Test
	public void cabineWithNothingFollowedShowsTheMessageAndOpensItsSettings() throws Exception {
		cabine("fb_FCK", "a", "10", false);
		for (Method method : AppPrefs.class.getMethods()) {
			if (method.getName().startsWith("follow")) {
				prefs().getSharedPreferences().edit().putBoolean(method.getName(), false).commit();
			}
		}
		HomeActivity_ activity = start();
		sources(tab(activity, 0));
		Fragment cabine = page(activity, 1);
		assertEquals(asList(), sources(cabine));
		assertTrue(shown(cabine, R.id.tvMessage) && shown(cabine, R.id.btShowPrefs));
		cabine.getView().findViewById(R.id.btShowPrefs).performClick();
		assertTrue(screen(activity) instanceof PreferencesCabineFeedFragment_);
	}
}
