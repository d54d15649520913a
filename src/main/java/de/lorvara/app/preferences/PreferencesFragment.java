package de.lorvara.app.preferences;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import de.lorvara.app.HomeActivity_;
import de.lorvara.app.R;

import org.androidannotations.annotations.EFragment;

/**
 * The general settings, with entries that open the Cabine and the fan-news feed settings. Like
 * every settings screen it keeps its values where AppPrefs_ reads them.
 */
@EFragment
public class PreferencesFragment extends PreferenceFragmentCompat {

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// Must come before the XML is added, for the same reason as in the fan-news screen.
		useAppPrefs(this);
		addPreferencesFromResource(R.xml.prefs_general);
		// Both keys must exist in prefs_general: findPreference gives null for an unknown key, and
		// openOnClick would then throw.
		openOnClick("showCabineFeedPrefs", new PreferencesCabineFeedFragment_());
		openOnClick("showFanNewsFeedPrefs", new PreferencesFanNewsFeedFragment_());
	}

	/**
	 * Points the screen at the SharedPreferences file of AppPrefs_; call it before the preferences
	 * are added.
	 */
	static void useAppPrefs(PreferenceFragmentCompat screen) {
		// This name has to match the file AppPrefs_ uses, or the screens and the app would keep
		// two separate sets of values.
		screen.getPreferenceManager().setSharedPreferencesName("AppPrefs");
		screen.getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);
	}

	private void openOnClick(String key, final Fragment screen) {
		findPreference(key).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				((HomeActivity_) getActivity()).startWorkflow(screen);
				// Returning true marks the click as handled.
				return true;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		((HomeActivity_) getActivity()).getSupportActionBar().setTitle(R.string.settings);
	}
}
