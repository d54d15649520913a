/*
 * Opens the preference screens inside HomeActivity_ and checks that a switch or text changed there
 * shows up in the feed tabs once the back stack is popped. Feed data, activity start-up and the
 * tab readers come from AppTest. The open and click helpers are shared by the tests.
 */
package de.lorvara.app;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.TwoStatePreference;

import de.lorvara.app.preferences.PreferencesCabineFeedFragment_;
import de.lorvara.app.preferences.PreferencesFanNewsFeedFragment_;
import de.lorvara.app.preferences.PreferencesFragment_;

import org.junit.Test;

public class SettingsTest extends AppTest {

	/**
	 * screen returns whichever fragment the activity shows after startWorkflow, cast here to a
	 * preference screen.
	 */
	static PreferenceFragmentCompat open(HomeActivity_ activity, PreferenceFragmentCompat settings) {
		activity.startWorkflow(settings);
		return (PreferenceFragmentCompat) screen(activity);
	}

	static void click(PreferenceFragmentCompat settings, String key) {
		Preference entry = settings.findPreference(key);
		// Calls the entry's click listener directly instead of simulating a tap. An entry without
		// a listener would throw a NullPointerException here.
		entry.getOnPreferenceClickListener().onPreferenceClick(entry);
	}

	@Test
	public void aFollowSwitchedOffOnTheCabineFeedScreenLeavesTheCabineTab() throws Exception {
		cabine("fb_FCK", "a", "10", false);
		cabine("fb_Klich", "b", "11", false);
		HomeActivity_ activity = start();
		// The entry given 11 is listed before the one given 10.
		assertEquals(asList("fb_Klich", "fb_FCK"), sources(tab(activity, 1)));
		sources(page(activity, 2));

		PreferenceFragmentCompat feeds = open(activity, new PreferencesCabineFeedFragment_());
		assertEquals("Cabine-Feeds", activity.getSupportActionBar().getTitle());
		TwoStatePreference klich = (TwoStatePreference) feeds.findPreference("followKlichFb");
		assertTrue(klich.isChecked());
		// Switching the follow off and popping back to the tabs must drop fb_Klich from tab 1.
		klich.setChecked(false);
		activity.getSupportFragmentManager().popBackStack();
		assertEquals(asList("fb_FCK"), sources(tab(activity, 1)));
	}

	@Test
	public void theGeneralScreenOpensBothFeedScreens() throws Exception {
		HomeActivity_ activity = start();
		click(open(activity, new PreferencesFragment_()), "showCabineFeedPrefs");
		assertTrue(screen(activity) instanceof PreferencesCabineFeedFragment_);
		activity.getSupportFragmentManager().popBackStack();
		// Idling the main looper lets the pop finish, so the title check sees the general screen
		// again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Einstellungen", activity.getSupportActionBar().getTitle());
		click((PreferenceFragmentCompat) screen(activity), "showFanNewsFeedPrefs");
		assertTrue(screen(activity) instanceof PreferencesFanNewsFeedFragment_);
		assertEquals("Fan-News-Feeds", activity.getSupportActionBar().getTitle());
	}

	@Test
	public void aHashtagTypedOnTheGeneralScreenChangesTheWall() throws Exception {
		cabine("fb_FCK", "Flutlicht #roteteufel", "10", false);
		cabine("fb_Ring", "Derby #betze", "11", false);
		HomeActivity_ activity = start();
		// With the default hashtag roteteufel, only the FCK post that carries it appears on the
		// wall tab.
		assertEquals(asList("fb_FCK"), sources(tab(activity, 3)));
		sources(page(activity, 2));

		PreferenceFragmentCompat general = open(activity, new PreferencesFragment_());
		EditTextPreference hashtag = (EditTextPreference) general.findPreference("hashtagForWall");
		assertEquals("roteteufel", hashtag.getText());
		// Changing the hashtag to betze swaps the wall to the fb_Ring post after going back.
		hashtag.setText("betze");
		activity.getSupportFragmentManager().popBackStack();
		assertEquals(asList("fb_Ring"), sources(tab(activity, 3)));
	}
}
