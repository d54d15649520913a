package de.lorvara.app;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import de.lorvara.app.news.Song;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Checks the Mediathek and Jukebox tabs: both list their entries by title, a Jukebox tap opens the
 * video in an outside app, the Jukebox falls back to its cache when the server cannot be reached
 * and fills in when shown again after a slow answer, and the Mediathek reports a failed load in a
 * dialog.
 */
public class MediaTest extends AppTest {

	/**
	 * Pager positions of the two media tabs among the six home tabs.
	 */
	static final int MEDIATHEK = 4;
	static final int JUKEBOX = 5;

	static List<String> titles(Fragment tab) throws Exception {
		// Waits only for the list, so a tab that shows an error instead times out.
		waitUntil(() -> shown(tab, R.id.lvVideos));
		ListView list = (ListView) tab.getView().findViewById(R.id.lvVideos);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((Song) list.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	@Test
	public void jukeboxListsTheSongsByTitleAndATapOpensTheVideo() throws Exception {
		Fragment jukebox = tab(start(), JUKEBOX);
		assertEquals(asList("auf geht's Lautern", "Betzenberg bei Nacht", "Rot-Weiß-Rot für immer", "Wir sind Lautern"),
				titles(jukebox));
		ListView list = (ListView) jukebox.getView().findViewById(R.id.lvVideos);
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://m.youtube.com/watch?v=Bt3mW8xQe4R", intent.getDataString());

		// The first row is expected to open nothing, so no further activity is queued.
		list.performItemClick(null, 0, 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void jukeboxIsServedFromTheCacheWhenTheServerIsDown() throws Exception {
		assertEquals(4, titles(tab(start(), JUKEBOX)).size());
		// Starting a proxy and stopping it at once leaves the proxy properties pointing at a
		// closed port, so every plain HTTP request fails.
		proxy(200, "").stop(0);
		assertEquals(4, titles(tab(start(), JUKEBOX)).size());
	}

	@Test
	public void jukeboxLeftBeforeItsSongsArriveShowsThemWhenShownAgain() throws Exception {
		// Every plain HTTP answer is held back 1500 ms; the tabs below are switched away within
		// that time and the looper runs 2500 ms, past the answers.
		slowProxy(1500);
		HomeActivity_ activity = start();
		tab(activity, MEDIATHEK);
		tab(activity, 2);
		idleFor(2500);
		assertEquals(4, titles(tab(activity, JUKEBOX)).size());
	}

	@Test
	public void mediathekListsTheVideosByTitle() throws Exception {
		assertEquals(asList("Abschlusstraining vor dem Derby", "Stimmen zum Spiel", "Trainingsauftakt im Fritz-Walter-Stadion"),
				titles(tab(start(), MEDIATHEK)));
	}

	@Test
	public void mediathekShowsAnErrorWhenItsJsonCannotBeLoaded() throws Exception {
		proxy(404, "not found");
		HomeActivity_ activity = start();
		tab(activity, MEDIATHEK);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.error_loading_content), shadowOf(dialog).getMessage());
	}
}
