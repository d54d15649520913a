/*
 * Builds the app-wide services once per process: onCreate initializes Parse from three string
 * resources, while the Volley queue and the analytics tracker are created on first request and
 * then handed to every later caller. trackView checks the allowTracking setting before it touches
 * the tracker, so it builds none while tracking is off. The static helpers need no instance: one
 * asks the package manager about a package, the other draws from one shared Random.
 */
package de.lorvara.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;

import de.lorvara.app.preferences.AppPrefs_;

import java.util.Random;

import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Sets up Parse from the parse_* settings and holds what the screens share: the one Volley queue,
 * the analytics tracker and the network check.
 */
@EApplication
public class LorvaraApplication extends Application {

	private static final Random random = new Random();

	@Pref
	AppPrefs_ prefs;

	private RequestQueue requestQueue;
	private Tracker tracker;

	@Override
	public void onCreate() {
		super.onCreate();
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_application_id))
				.clientKey(getString(R.string.parse_client_key))
				.server(getString(R.string.parse_server_url)).build());
	}

	/**
	 * Synchronized so two threads asking at once cannot each build a queue; the first call creates
	 * it and every later call gets that same queue.
	 */
	public synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		return requestQueue;
	}

	public boolean isNetworkAvailable() {
		NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network gives null, which counts as offline, as does a network that exists but
		// is not connected.
		return activeNetwork != null && activeNetwork.isConnected();
	}

	public static boolean appInstalledOrNot(Context context, String packageName) {
		try {
			// Only whether the lookup succeeds matters; NameNotFoundException means the package is
			// not installed.
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public synchronized Tracker getTracker() {
		if (tracker == null) {
			tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_tracking_id));
		}
		return tracker;
	}

	/**
	 * Sends a screen view, only while the user allows tracking.
	 */
	public void trackView(String screenName) {
		if (prefs.allowTracking().get()) {
			Tracker t = getTracker();
			t.setScreenName(screenName);
			t.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	/**
	 * A random number from min up to, but not including, max.
	 */
	public static int randInt(int min, int max) {
		// max - min must be positive or nextInt throws IllegalArgumentException; e.g. randInt(3,
		// 7) draws 0 to 3 and adds 3, giving 3 to 6.
		return random.nextInt(max - min) + min;
	}
}
