package de.lorvara.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.lorvara.app.spieltage.MatchdaysFragment;

import org.junit.Test;

/**
 * Opens the matchdays pager through the menu and checks which matchday it starts on, that a chosen
 * page is titled and remembered in the preferences, that the last chosen page is used when the
 * current matchday cannot be fetched, that leaving early changes nothing, and how one matchday's
 * rows are labelled.
 */
public class MatchdaysTest extends AppTest {

	static ViewPager openMatchdays(HomeActivity_ activity) {
		shadowOf(activity).clickMenuItem(R.id.menuMatchdays);
		// screen idles the main looper first, so the menu's fragment transaction has run before
		// the pager is looked up.
		return (ViewPager) screen(activity).getView().findViewById(R.id.pager);
	}

	@Test
	public void overviewOpensAtTheCurrentMatchdayAndStoresTheSelectedOne() throws Exception {
		HomeActivity_ activity = start();
		ViewPager pager = openMatchdays(activity);
		// Pager positions start at zero, so position 2 is the page titled as the third matchday.
		waitUntil(() -> pager.getCurrentItem() == 2);
		assertEquals("3. Spieltag", activity.getSupportActionBar().getTitle());

		pager.setCurrentItem(6);
		assertEquals("7. Spieltag", activity.getSupportActionBar().getTitle());
		// The stored value is the pager position, 6, not the matchday number 7.
		assertEquals(6, prefs().matchLastSelected().get().intValue());
	}

	@Test
	public void overviewFallsBackToTheLastSelectedMatchday() throws Exception {
		prefs().matchLastSelected().put(4);
		// An empty JSON object carries no current matchday, so the stored position 4 is used; the
		// server error below falls back the same way to 9.
		proxy(200, "{}");
		ViewPager pager = openMatchdays(start());
		waitUntil(() -> pager.getCurrentItem() == 4);

		stopProxy();
		prefs().matchLastSelected().put(9);
		proxy(500, "");
		ViewPager again = openMatchdays(start());
		waitUntil(() -> again.getCurrentItem() == 9);
	}

	@Test
	public void leavingBeforeTheCurrentMatchdayArrivesChangesNothing() throws Exception {
		HomeActivity_ activity = leaveBeforeTheAnswer(R.id.menuMatchdays);
		// The slow answer arrives after News is shown and must not retitle it.
		assertEquals("News", activity.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void matchdayListsItsMatchesWithDateLabelsWhereKickOffChanges() throws Exception {
		HomeActivity_ activity = start();
		ViewPager pager = openMatchdays(activity);
		waitUntil(() -> pager.getCurrentItem() == 2);
		// Jumps straight to the first page; its fragment is then found by its matchdayNumber
		// argument "1", not by its position.
		pager.setCurrentItem(0, false);
		Fragment page = null;
		for (Fragment fragment : screen(activity).getChildFragmentManager().getFragments()) {
			if ("1".equals(fragment.getArguments().getString("matchdayNumber"))) {
				page = fragment;
			}
		}
		final MatchdaysFragment matchday = (MatchdaysFragment) page;
		waitUntil(() -> shown(matchday, R.id.lvMatches));
		ListView list = (ListView) matchday.getView().findViewById(R.id.lvMatches);
		assertEquals(3, list.getAdapter().getCount());

		// drawn bottom up, as when the list is scrolled back up
		View third = list.getAdapter().getView(2, null, list);
		View second = list.getAdapter().getView(1, null, list);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("1. FC Kaiserslautern - Eintracht Braunschweig", text(first, R.id.tv_match));
		assertEquals("1:1 (0:1)", text(first, R.id.tv_result));
		assertEquals("Frankfurt - SC Paderborn 07", text(third, R.id.tv_match));
		// Labels follow the kick-off of the row above, not the order of drawing: the first row
		// always gets one, the second differs from the first, and the third shares the second's
		// kick-off.
		assertEquals(View.VISIBLE, first.findViewById(R.id.co_date_label).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.co_date_label).getVisibility());
		assertEquals(View.GONE, third.findViewById(R.id.co_date_label).getVisibility());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
