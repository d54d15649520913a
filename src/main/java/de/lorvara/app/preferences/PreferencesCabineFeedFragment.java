/*
 * Shows the Cabine feed switches from prefs_cabine_feed and sets the action bar title each time
 * the screen comes to the front.
 */
package de.lorvara.app.preferences;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import de.lorvara.app.HomeActivity_;
import de.lorvara.app.R;

import org.androidannotations.annotations.EFragment;

/**
 * Switches for the Cabine posts of each followed Facebook and Instagram account.
 */
@EFragment
public class PreferencesCabineFeedFragment extends PreferenceFragmentCompat {

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// Runs before addPreferencesFromResource, so whatever it sets on this fragment is in place
		// when the switches are created.
		PreferencesFragment.useAppPrefs(this);
		addPreferencesFromResource(R.xml.prefs_cabine_feed);
	}

	@Override
	public void onResume() {
		// The cast requires HomeActivity_ to host this fragment.
		super.onResume();
		((HomeActivity_) getActivity()).getSupportActionBar().setTitle(R.string.settings_cabine);
	}
}
