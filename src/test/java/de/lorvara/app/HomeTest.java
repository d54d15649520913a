package de.lorvara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lorvara.app.home.GoToPrefsDialog_;
import de.lorvara.app.home.HomeFragment_;
import de.lorvara.app.news.CabineFragment_;
import de.lorvara.app.parser.AmazonItem;
import de.lorvara.app.preferences.PreferencesFragment_;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Checks app start-up as the launcher sees it: the home screen with its six news tabs and its
 * title, the one-time first-start dialog that leads to the settings, screen-view tracking that
 * stops once the user turns it off, and the shop strip filled from the shop JSON and shown on a
 * Cabine refresh.
 */
public class HomeTest extends AppTest {

	@Test
	public void appStartsWithHomeAndSixTabs() throws Exception {
		// Other tests reach the tracker through LorvaraApplication_.getInstance(), so the running
		// application has to be this generated class.
		assertTrue(RuntimeEnvironment.getApplication() instanceof LorvaraApplication_);
		HomeActivity_ activity = start();
		assertTrue(screen(activity) instanceof HomeFragment_);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			titles.append(pager.getAdapter().getPageTitle(i)).append(' ');
		}
		assertEquals("Presse Cabine Kurve Wall Mediathek Jukebox ", titles.toString());
		assertEquals("News", activity.getSupportActionBar().getTitle());
	}

	@Test
	public void firstStartShowsTheDialogOnceAndOkOpensTheSettings() throws Exception {
		// Built without start(), which would mark the first start as done, so the dialog has to
		// appear here.
		HomeActivity_ activity = Robolectric.buildActivity(HomeActivity_.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.go_to_prefs_title),
				((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
		dialog.findViewById(R.id.btOk).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(screen(activity) instanceof PreferencesFragment_);

		// A second launch after OK must not show the dialog again, so no fragment with its tag
		// exists.
		HomeActivity_ second = Robolectric.buildActivity(HomeActivity_.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(second.getFragmentManager().findFragmentByTag(GoToPrefsDialog_.class.getSimpleName()));
	}

	@Test
	public void screenViewsAreTrackedOnlyWhileTrackingIsAllowed() throws Exception {
		start();
		List<Map<String, String>> hits = LorvaraApplication_.getInstance().getTracker().getSentHits();
		// The first sent hit is a screen view named after the first tab.
		assertEquals("screenview", hits.get(0).get("t"));
		assertEquals("Presse", hits.get(0).get("cd"));

		prefs().allowTracking().put(false);
		start();
		// A second start with tracking off must leave the number of sent hits unchanged.
		assertEquals(hits.size(), LorvaraApplication_.getInstance().getTracker().getSentHits().size());
	}

	@Test
	public void shopStripShowsItemsFromTheShopJson() throws Exception {
		cabine("fb_FCK", "a", "10", false);
		final HomeActivity_ activity = start();
		// The shop items arrive asynchronously, so the looper runs until all three entries are
		// parsed.
		waitUntil(() -> activity.fetchShopItems().size() == 3);
		AmazonItem item = activity.fetchShopItems().get(0);
		assertEquals("Heimtrikot", item.getTitle());
		assertEquals("59,95€", item.getPrice());

		CabineFragment_ cabine = (CabineFragment_) page(activity, 1);
		// Waits until Cabine's first load has shown its list or message, so the refresh below
		// starts from a finished load.
		sources(cabine);
		cabine.onRefresh();
		waitUntil(() -> shown(cabine, R.id.coShop));
		LinearLayout strip = (LinearLayout) cabine.getView().findViewById(R.id.coShop);
		AmazonLinearLayout shopItem = (AmazonLinearLayout) strip.getChildAt(0);
		assertTrue(shopItem.getLink().startsWith("http://shop.fanapp.example/item?id="));
		assertTrue(shown(cabine, R.id.ivShadow));
	}
}
