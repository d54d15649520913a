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

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.joda.time.DateTime;

/**
 * Press articles from the Parse "News" class, newest first, without the sources the user switched
 * off.
 */
@EFragment(R.layout.fr_list)
public class PressFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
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
	private PressAdapter adapter;

	@AfterViews
	protected void init() {
		adapter = new PressAdapter(getActivity());
		tvMessage.setText(R.string.no_news_press);
		lvNews.setOnScrollListener(this);
		swipeContainer.setOnRefreshListener(this);
		newsList = new ArrayList<NewsItem>();
		load();
		LorvaraApplication_.getInstance().trackView(getString(R.string.press));
	}

	private void populate() {
		if (!LorvaraApplication_.getInstance().isNetworkAvailable()) {
			return;
		}
		ParseQuery<ParseObject> query = ParseQuery.getQuery("News");
		query.setMaxCacheAge(1000 * 60 * 60);
		query.setLimit(60);
		query.addDescendingOrder("pubDate");
		query.whereEqualTo("fannews", false);
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> parseNewsList, ParseException e) {
				if (parseNewsList != null && getView() != null) {
					for (ParseObject parseNewsItem : parseNewsList) {
						NewsItem item = new NewsItem();
						item.setTitle(parseNewsItem.getString("title"));
						item.setSource(parseNewsItem.getString("source"));
						item.setExcerpt(parseNewsItem.getString("excerpt"));
						item.setLink(parseNewsItem.getString("link"));
						item.setImageUrl(parseNewsItem.getString("imageUrl"));
						item.setNewsDateTime(new DateTime(parseNewsItem.getDate("pubDate")));
						BooleanPrefField receive = preferenceOf(item.getSource());
						if (receive == null || receive.get()) {
							newsList.add(item);
						}
					}
					fillList();
				}
			}
		});
	}

	/**
	 * The receive...News setting of a press source, or null for a source that has none (such as
	 * intern), which is always shown.
	 */
	private BooleanPrefField preferenceOf(String source) {
		int[] sources = { R.string.kaiserslautern_news, R.string.allgemeine_zeitung, R.string.bundesliga,
				R.string.kicker, R.string.liga2, R.string.der_betze_brennt, R.string.bild_bundesliga,
				R.string.ssnhd, R.string.fcktv, R.string.harry_meier };
		BooleanPrefField[] preferences = { prefs.receiveKaiserslauternNews(),
				prefs.receiveAllgemeineZeitungNews(), prefs.receiveBundesligaNews(), prefs.receiveKickerNews(),
				prefs.receiveLiga2News(), prefs.receiveDerBetzeBrenntNews(), prefs.receiveBildBundesligaNews(),
				prefs.receiveSSNHDNews(), prefs.receiveFCKTVNews(), prefs.receiveHarryMeierNews() };
		for (int i = 0; i < sources.length; i++) {
			if (getString(sources[i]).equals(source)) {
				return preferences[i];
			}
		}
		return null;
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
					.setAction(getString(R.string.track_action_press_article_click))
					.setCategory(newsItem.getSource()).build());
		}
		if (prefs.useExternalBrowser().get()) {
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
