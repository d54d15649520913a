/*
 * Sets up the Home screen as six titled pages in a ViewPager with a tab strip. The selected page
 * is kept in a field on the host activity so it survives pause and resume. init runs once after
 * the views are injected and again on every resume, each time building a fresh adapter. While the
 * firstStart preference is still true, init also shows the preferences dialog once.
 */
package de.lorvara.app.home;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;

import de.lorvara.app.HomeActivity_;
import de.lorvara.app.R;
import de.lorvara.app.ViewPagerAdapter;
import de.lorvara.app.preferences.AppPrefs_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

// this is just a container for the page system of Home
@EFragment(R.layout.fr_home)
public class HomeFragment extends Fragment {

	@ViewById
	ViewPager pager;

	@ViewById
	PagerTabStrip pagerTabStrip;

	@Pref
	AppPrefs_ prefs;

	/**
	 * Must match the count of the six titles built in init.
	 */
	int numberOfTabs = 6;

	ViewPagerAdapter adapter;

	@AfterViews
	void init() {

		pagerTabStrip.setTabIndicatorColor(getResources().getColor(R.color.farbe3));

		String[] titles = { getString(R.string.press), getString(R.string.cabine), getString(R.string.kurve), getString(R.string.wall), getString(R.string.mediathek), getString(R.string.jukebox) };

		adapter = new ViewPagerAdapter(getChildFragmentManager(), titles, numberOfTabs, "locationNews");

		pager.setAdapter(adapter);

		// The flag is cleared before the dialog is shown, so the second init call from onResume
		// finds it false and never shows the dialog twice.
		if (prefs.firstStart().get()) {
			prefs.firstStart().put(false);
			GoToPrefsDialog_.builder().build().show(getActivity().getFragmentManager(), GoToPrefsDialog_.class.getSimpleName());
		}
		
		// Restores the page that onPause stored on the activity, after the new adapter has been
		// set.
		pager.setCurrentItem(((HomeActivity_)getActivity()).pagerState);

	}

	/**
	 * Saving the current page here lets the following onResume, through init, return to the same
	 * tab.
	 */
	@Override
	public void onPause() {
		((HomeActivity_) getActivity()).pagerState = pager.getCurrentItem();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		init();
		((HomeActivity_) getActivity()).getSupportActionBar().setTitle(getString(R.string.news));
	}

}
