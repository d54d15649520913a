package de.lorvara.app.news;

import android.text.format.DateUtils;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import de.lorvara.app.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;

/**
 * The social wall: posts from the Parse "Cabine" class that carry the hashtag kept in
 * hashtagForWall, newest first, without those that name an entry of blacklistForWall.
 */
@EFragment(R.layout.fr_list)
public class WallFragment extends NewsListFragment {

	@AfterViews
	void init() {
		init(new CabineAdapter(getActivity()), R.string.no_news_wall, R.string.wall);
	}

	@Override
	void populate() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Cabine");
		query.setMaxCacheAge(DateUtils.HOUR_IN_MILLIS);
		query.setLimit(60);
		query.addDescendingOrder("createdTime");
		// Matches the hashtag anywhere in the message. For example, hashtag betze matches "#betze"
		// and also "#betzeland".
		query.whereContains("message", "#" + prefs.hashtagForWall().get());
		query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> parseNewsList, ParseException e) {
				if (getView() != null) {
					for (ParseObject parseNewsItem : parseNewsList != null ? parseNewsList
							: Collections.<ParseObject>emptyList()) {
						NewsItem item = NewsItem.fromCabine(parseNewsItem);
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
		// Lower case in a fixed locale, so matching does not depend on the device language.
		String text = (item.getSource() + " " + item.getExcerpt()).toLowerCase(Locale.GERMAN);
		// For example, " Spam, ,Werbung" gives the words "spam" and "werbung". The blank entry is
		// skipped.
		for (String entry : prefs.blacklistForWall().get().split(",")) {
			String word = entry.trim().toLowerCase(Locale.GERMAN);
			if (word.length() > 0 && text.contains(word)) {
				return true;
			}
		}
		return false;
	}

	@ItemClick(R.id.lvNews)
	void showNews(int position) {
		open(newsList.get(position), R.string.track_action_wall_article_click);
	}
}
