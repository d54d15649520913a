package de.lorvara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import de.lorvara.app.home.HomeFragment_;

import org.junit.Test;

public class HomeTest extends AppTest {

	@Test
	public void appStartsWithHomeAndSixTabs() throws Exception {
		assertTrue(RuntimeEnvironmentApp() instanceof LorvaraApplication_);
		HomeActivity_ activity = start();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment_);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			titles.append(pager.getAdapter().getPageTitle(i)).append(' ');
		}
		assertEquals("Presse Cabine Kurve Wall Mediathek Jukebox ", titles.toString());
		assertEquals("News", activity.getSupportActionBar().getTitle());
	}

	private static Object RuntimeEnvironmentApp() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}
}
