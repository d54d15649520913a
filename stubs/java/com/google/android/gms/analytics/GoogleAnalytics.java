/*
 * Stand-in for Google Analytics (com.google.android.gms.analytics), which no registry here serves:
 * only the members the app calls. It sends nothing anywhere; each Tracker records its hits.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics instance;

	/**
	 * The context is ignored, unlike in Google Analytics.
	 */
	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}
