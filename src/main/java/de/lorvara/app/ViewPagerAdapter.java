/*
 * Supplies fragments and tab titles to a pager: getItem builds a new fragment for a position,
 * getPageTitle reads the same position from titles, and getCount reports numberOfTabs, so titles
 * needs at least that many entries.
 */
package de.lorvara.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.lorvara.app.news.CabineFragment_;
import de.lorvara.app.news.FanNewsFragment_;
import de.lorvara.app.news.JukeboxFragment_;
import de.lorvara.app.news.MediathekFragment_;
import de.lorvara.app.news.PressFragment_;
import de.lorvara.app.news.WallFragment_;

/**
 * Pages of a tabbed screen, titled for the PagerTabStrip. The location names the screen:
 * "locationNews" gives the six news tabs in title order.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

	private final String[] titles;
	private final int numberOfTabs;
	private final String location;

	public ViewPagerAdapter(FragmentManager fm, String[] titles, int numberOfTabs, String location) {
		super(fm);
		this.titles = titles;
		this.numberOfTabs = numberOfTabs;
		this.location = location;
	}

	@Override
	public Fragment getItem(int position) {
		// Any other location, or a position past 5, yields null, so a numberOfTabs above 6 for
		// news would hand the pager a null fragment.
		if ("locationNews".equals(location)) {
			switch (position) {
			case 0:
				return new PressFragment_();
			case 1:
				return new CabineFragment_();
			case 2:
				return new FanNewsFragment_();
			case 3:
				return new WallFragment_();
			case 4:
				return new MediathekFragment_();
			case 5:
				return new JukeboxFragment_();
			}
		}
		return null;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return numberOfTabs;
	}
}
