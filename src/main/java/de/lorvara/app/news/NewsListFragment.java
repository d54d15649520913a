package de.lorvara.app.news;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.parse.ParseQuery;

import de.lorvara.app.HomeActivity_;
import de.lorvara.app.LorvaraApplication_;
import de.lorvara.app.R;
import de.lorvara.app.preferences.AppPrefs_;
import de.lorvara.app.preferences.PreferencesFragment_;

import java.util.ArrayList;
import java.util.Collections;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * A news tab in CabineFragment's style that reads one Parse query: its rows newest first, pull to
 * refresh, and a message with a button to the general settings when there is nothing to show.
 */
@EFragment(R.layout.fr_list)
public abstract class NewsListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener {

	/**
	 * All views are bound before init runs, since init and load use them.
	 */
	@ViewById
	SwipeRefreshLayout swipeContainer;
	@ViewById
	ListView lvNews;
	@ViewById
	ProgressBar pbNews;
	@ViewById
	TextView tvMessage;
	@ViewById
	Button btShowPrefs;
	@Pref
	AppPrefs_ prefs;
	/**
	 * After fillList it has the same order as the adapter, so the tabs' click positions index
	 * straight into it.
	 */
	final ArrayList<NewsItem> newsList = new ArrayList<NewsItem>();
	private ArrayAdapter<NewsItem> adapter;

	/**
	 * Starts the tab's query, unless there is no network; its callback adds the rows to keep to
	 * newsList, none when the query failed, and calls fillList, while the view is still there.
	 */
	abstract void populate();

	void init(ArrayAdapter<NewsItem> adapter, int emptyMessage, int screenName) {
		this.adapter = adapter;
		tvMessage.setText(emptyMessage);
		lvNews.setOnScrollListener(this);
		swipeContainer.setOnRefreshListener(this);
		load();
		LorvaraApplication_.getInstance().trackView(getString(screenName));
	}

	void fillList() {
		swipeContainer.setRefreshing(false);
		pbNews.setVisibility(View.GONE);
		boolean empty = newsList.isEmpty();
		if (!empty) {
			// Ascending by date, then reversed, gives newest first. Items with the same date also
			// come out in reverse order.
			Collections.sort(newsList);
			Collections.reverse(newsList);
			adapter.clear();
			adapter.addAll(newsList);
			lvNews.setAdapter(adapter);
		}
		lvNews.setVisibility(empty ? View.GONE : View.VISIBLE);
		tvMessage.setVisibility(empty ? View.VISIBLE : View.GONE);
		btShowPrefs.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	/**
	 * Tracks the tap while tracking is allowed, then opens the item's link in the in-app browser,
	 * or outside it with useExternalBrowser, or in the Instagram app where that is installed.
	 */
	void open(NewsItem newsItem, int trackAction) {
		if (prefs.allowTracking().get()) {
			LorvaraApplication_.getInstance().getTracker().send(new HitBuilders.EventBuilder()
					.setAction(getString(trackAction)).setCategory(newsItem.getSource()).build());
		}
		// Opens outside the app for an Instagram source ("ig_" in the source) when the Instagram
		// app is installed, or for every item when the setting asks for it.
		if ((newsItem.getSource().contains("ig_")
				&& LorvaraApplication_.appInstalledOrNot(getActivity(), "com.instagram.android"))
				|| prefs.useExternalBrowser().get()) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.getLink())));
		} else {
			WebViewActivity_.intent(getActivity()).url(newsItem.getLink()).title(newsItem.getTitle())
					.source(newsItem.getSource()).start();
		}
	}

	@Click
	void btShowPrefsClicked() {
		((HomeActivity_) getActivity()).startWorkflow(new PreferencesFragment_());
	}

	private void load() {
		// Clears the old rows before populate adds new ones. Without it a refresh would show every
		// row twice.
		newsList.clear();
		lvNews.setAdapter(null);
		pbNews.setVisibility(View.VISIBLE);
		lvNews.setVisibility(View.GONE);
		tvMessage.setVisibility(View.GONE);
		btShowPrefs.setVisibility(View.GONE);
		if (LorvaraApplication_.getInstance().isNetworkAvailable()) {
			populate();
		} else {
			// Without a network the tab goes straight to the empty message and its settings
			// button.
			fillList();
		}
	}

	/**
	 * Clears the query cache, so the reload reads from the network.
	 */
	@Override
	public void onRefresh() {
		// With CACHE_ELSE_NETWORK a cached answer up to an hour old would otherwise be returned
		// again.
		ParseQuery.clearAllCachedResults();
		load();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Pull-to-refresh only while the first row is fully in view.
		int topRowVerticalPosition = (lvNews == null || lvNews.getChildCount() == 0) ? 0
				: lvNews.getChildAt(0).getTop();
		swipeContainer.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
	}
}
