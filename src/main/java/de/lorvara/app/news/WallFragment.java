package de.lorvara.app.news;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import de.lorvara.app.HomeActivity_;
import de.lorvara.app.LorvaraApplication_;
import de.lorvara.app.R;
import de.lorvara.app.preferences.AppPrefs_;
import de.lorvara.app.preferences.PreferencesFragment_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.joda.time.DateTime;

/**
 * The social wall: posts from the Parse "Cabine" class that carry the hashtag kept in
 * hashtagForWall, newest first, without those that name an entry of blacklistForWall.
 */
@EFragment(R.layout.fr_list)
public class WallFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener {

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
	private ArrayList<NewsItem> newsList;
	private CabineAdapter adapter;

	@AfterViews
	protected void init() {
		adapter = new CabineAdapter(getActivity());
		tvMessage.setText(R.string.no_news_wall);
		lvNews.setOnScrollListener(this);
		swipeContainer.setOnRefreshListener(this);
		newsList = new ArrayList<NewsItem>();
		load();
		LorvaraApplication_.getInstance().trackView(getString(R.string.wall));
	}

	private void populate() {
		if (!LorvaraApplication_.getInstance().isNetworkAvailable()) {
			return;
		}
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Cabine");
		query.setMaxCacheAge(1000 * 60 * 60);
		query.setLimit(60);
		query.addDescendingOrder("createdTime");
		query.whereContains("message", "#" + prefs.hashtagForWall().get());
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> parseNewsList, ParseException e) {
				if (parseNewsList != null && getView() != null) {
					for (ParseObject parseNewsItem : parseNewsList) {
						NewsItem item = new NewsItem();
						item.setSource(parseNewsItem.getString("source"));
						item.setExcerpt(parseNewsItem.getString("message"));
						item.setLink(parseNewsItem.getString("link"));
						item.setLikes(parseNewsItem.getInt("likes"));
						item.setComments(parseNewsItem.getInt("comments"));
						item.setImageUrl(parseNewsItem.getString("imageUrl"));
						item.setNewsDateTime(new DateTime(parseNewsItem.getDate("createdTime")));
						if (!isBlacklisted(item)) {
							newsList.add(item);
						}
					}
					fillList();
				}
			}
		});
	}

	/**
	 * Whether the post's source or message contains an entry of the comma-separated blacklist,
	 * case ignored; empty entries match nothing.
	 */
	private boolean isBlacklisted(NewsItem item) {
		String text = (item.getSource() + " " + item.getExcerpt()).toLowerCase(Locale.GERMAN);
		for (String entry : prefs.blacklistForWall().get().split(",")) {
			String word = entry.trim().toLowerCase(Locale.GERMAN);
			if (word.length() > 0 && text.contains(word)) {
				return true;
			}
		}
		return false;
	}

	protected void fillList() {
		swipeContainer.setRefreshing(false);
		pbNews.setVisibility(View.GONE);
		boolean empty = newsList.isEmpty();
		if (!empty) {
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

	@ItemClick(R.id.lvNews)
	void showNews(int position) {
		NewsItem newsItem = newsList.get(position);
		if (prefs.allowTracking().get()) {
			LorvaraApplication_.getInstance().getTracker().send(new HitBuilders.EventBuilder()
					.setAction(getString(R.string.track_action_wall_article_click))
					.setCategory(newsItem.getSource()).build());
		}
		// Instagram posts open in the Instagram app when it is installed.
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
		newsList.clear();
		lvNews.setAdapter(null);
		pbNews.setVisibility(View.VISIBLE);
		lvNews.setVisibility(View.GONE);
		tvMessage.setVisibility(View.GONE);
		btShowPrefs.setVisibility(View.GONE);
		populate();
	}

	/**
	 * Clears the query cache, so the reload reads from the network.
	 */
	@Override
	public void onRefresh() {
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
