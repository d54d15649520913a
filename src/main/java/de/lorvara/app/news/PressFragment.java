/*
 * Fills the press tab: populate asks Parse for up to 60 News rows that are not fan news, newest
 * first, answered from the local cache while it is under an hour old. The callback drops each
 * article whose source has a receive setting switched off, then hands the list to fillList. Source
 * names are matched against string resources, each paired with its preference by index.
 */
package de.lorvara.app.news;

import android.text.format.DateUtils;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import de.lorvara.app.R;

import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;

/**
 * Press articles from the Parse "News" class, newest first, without the sources the user switched
 * off.
 */
@EFragment(R.layout.fr_list)
public class PressFragment extends NewsListFragment {

	@AfterViews
	void init() {
		init(new PressAdapter(getActivity()), R.string.no_news_press, R.string.press);
	}

	@Override
	void populate() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("News");
		// With CACHE_ELSE_NETWORK a cached result up to an hour old is used; onRefresh clears the
		// cache to force a network read.
		query.setMaxCacheAge(DateUtils.HOUR_IN_MILLIS);
		query.setLimit(60);
		query.addDescendingOrder("pubDate");
		query.whereEqualTo("fannews", false);
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> parseNewsList, ParseException e) {
				// A callback arriving after the view is gone adds nothing; a failed query gives a
				// null list, treated as empty so fillList shows the empty message.
				if (getView() != null) {
					for (ParseObject parseNewsItem : parseNewsList != null ? parseNewsList
							: Collections.<ParseObject>emptyList()) {
						NewsItem item = NewsItem.fromNews(parseNewsItem);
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
		// sources and preferences are parallel arrays: entry i of one belongs to entry i of the
		// other, so both must grow together and keep the same order.
		int[] sources = { R.string.kaiserslautern_news, R.string.allgemeine_zeitung, R.string.bundesliga,
				R.string.kicker, R.string.liga2, R.string.der_betze_brennt, R.string.bild_bundesliga,
				R.string.ssnhd, R.string.fcktv, R.string.harry_meier };
		BooleanPrefField[] preferences = { prefs.receiveKaiserslauternNews(),
				prefs.receiveAllgemeineZeitungNews(), prefs.receiveBundesligaNews(), prefs.receiveKickerNews(),
				prefs.receiveLiga2News(), prefs.receiveDerBetzeBrenntNews(), prefs.receiveBildBundesligaNews(),
				prefs.receiveSSNHDNews(), prefs.receiveFCKTVNews(), prefs.receiveHarryMeierNews() };
		for (int i = 0; i < sources.length; i++) {
			// Matching is exact and case-sensitive against the localized string, so a source
			// spelled any other way has no setting and is always shown.
			if (getString(sources[i]).equals(source)) {
				return preferences[i];
			}
		}
		return null;
	}

	@ItemClick(R.id.lvNews)
	void showNews(int position) {
		open(newsList.get(position), R.string.track_action_press_article_click);
	}
}
