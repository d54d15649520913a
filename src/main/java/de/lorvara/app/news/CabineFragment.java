/*
 * Shows a list of social-media posts fetched from the Parse class "Cabine", keeping only posts
 * whose source key the user follows in the app preferences, with a row of shop tiles above the
 * list. init sets up the adapter and query and calls populate. populate either shows the empty
 * message when nothing is followed, or runs the query in the background and feeds each result
 * through addItem before calling fillList. fillList sorts newsList, hands it to the adapter and
 * restores the list position that onPause stored on the hosting activity. A swipe refresh clears
 * newsList and the Parse cache and calls populate again; onScroll allows that swipe only when the
 * list is at its very top.
 */
package de.lorvara.app.news;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.squareup.picasso.Picasso;

import de.lorvara.app.AmazonLinearLayout;
import de.lorvara.app.HomeActivity;
import de.lorvara.app.HomeActivity_;
import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication;
import de.lorvara.app.LorvaraApplication_;
import de.lorvara.app.parser.AmazonItem;
import de.lorvara.app.preferences.AppPrefs_;
import de.lorvara.app.preferences.PreferencesCabineFeedFragment_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fr_list)
public class CabineFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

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
	/**
	 * Follow flags are read in two places: in populate, to decide whether to query at all, and in
	 * addItem, to filter each result by its source.
	 */
	@Pref
	AppPrefs_ prefs;
	@ViewById
	LinearLayout coShop;
	@ViewById
	ImageView ivShadow;
	/**
	 * Posts that passed the follow filter, collected across query results; only refreshData clears
	 * it, and fillList renders it.
	 */
	private ArrayList<NewsItem> newsList;
	private CabineAdapter adapter;
	/**
	 * Built once in init and reused by every populate; the limit, order, filter and cache policy
	 * are set again on each call.
	 */
	private ParseQuery<ParseObject> query;

	@AfterViews
	protected void init() {
		adapter = new CabineAdapter(getActivity());
		query = ParseQuery.getQuery("Cabine");
		// Results may be served from the local cache for up to one hour.
		query.setMaxCacheAge(DateUtils.HOUR_IN_MILLIS);
		// Starts with only the spinner visible; populate or fillList later switches to either the
		// list or the empty message.
		pbNews.setVisibility(View.VISIBLE);
		lvNews.setVisibility(View.GONE);
		tvMessage.setVisibility(View.GONE);
		// One message serves both empty cases: nothing followed, or nothing left after filtering.
		tvMessage.setText(R.string.no_news_cabine);
		btShowPrefs.setVisibility(View.GONE);

		// The fragment itself receives scroll events, which gate the swipe gesture, and refresh
		// events.
		lvNews.setOnScrollListener(this);
		swipeContainer.setOnRefreshListener(this);
		newsList = new ArrayList<NewsItem>();
		populate();
		LorvaraApplication_.getInstance().trackView(getString(R.string.cabine));
	}

	/**
	 * Chooses between the empty state and a fetch. The long condition is true only when every
	 * follow flag is off; then no query runs, and the message with the preferences button appears.
	 */
	private void populate() {
		if (!prefs.followKaiserslauternFb().get()
				&& !prefs.followMuellerFb().get()
				&& !prefs.followLoeweFb().get()
				&& !prefs.followLoeweFb().get()
				&& !prefs.followZimmerFb().get()
				&& !prefs.followSchulzeFb().get()
				&& !prefs.followHeubachFb().get()
				&& !prefs.followRiedelFb().get()
				&& !prefs.followRingFb().get()
				&& !prefs.followJacobFb().get()
				&& !prefs.followAlomerovicFb().get()
				&& !prefs.followVucurFb().get()
				&& !prefs.followKlichFb().get()
				&& !prefs.followHalfarFb().get()
				&& !prefs.followThommyFb().get()
				&& !prefs.followKaiserslauternInsta().get()
				&& !prefs.followAlomerovicInsta().get()
				&& !prefs.followHeubachInsta().get()
				&& !prefs.followRiedelInsta().get()
				&& !prefs.followVucurInsta().get()
				&& !prefs.followKlichInsta().get()
				&& !prefs.followRingInsta().get()) {

			// Stops the refresh indicator as well, because a swipe refresh also ends up here.
			swipeContainer.setRefreshing(false);
			lvNews.setVisibility(View.GONE);
			pbNews.setVisibility(View.GONE);
			tvMessage.setVisibility(View.VISIBLE);
			btShowPrefs.setVisibility(View.VISIBLE);

		} else {
			// Without a network nothing is loaded and fillList shows what newsList holds.
			if (LorvaraApplication_.getInstance().isNetworkAvailable()) {
				try {
					// Asks for at most 60 posts, newest createdTime first, without rows flagged as
					// fan news. Filtering by source happens afterwards on the device, so fewer
					// than 60 may be shown.
					query.setLimit(60);
					query.addDescendingOrder("createdTime");
					query.whereEqualTo("fannews", false);
					// CACHE_ELSE_NETWORK answers from the cache while an entry exists within the
					// max age set in init, and goes to the network otherwise; refreshData empties
					// the cache, so a swipe fetches fresh data.
					query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
					query.findInBackground(new FindCallback<ParseObject>() {

						@Override
						public void done(List<ParseObject> parseNewsList,
								ParseException e) {
							// On a failed query the list is null and fillList shows what newsList
							// holds. Nothing is shown once the view is gone (the tab was left).
							if (getView() != null) {
								for (ParseObject parseNewsItem : parseNewsList != null ? parseNewsList
										: Collections.<ParseObject>emptyList()) {
									// Each result is converted and then filtered by addItem;
									// fillList runs once, after the whole batch.
									addItem(NewsItem.fromCabine(parseNewsItem));
								}
								fillList();
							}
						}
					});
				} catch (Exception e) {
				}
			} else {
				fillList();
			}
		}
	}

	/**
	 * Appends the item only when the fragment is attached and the flag for its exact source key is
	 * set; a key not listed here is dropped. For example, an item with source "ig_FCK" is kept
	 * only while followKaiserslauternInsta is true.
	 */
	private void addItem(NewsItem item) {
		// Results that arrive after the fragment was detached are ignored.
		if (isAdded()) {
			if ("fb_FCK".equals(item.getSource())) {
				if (prefs.followKaiserslauternFb().get())
					newsList.add(item);
			} else if ("fb_Müller".equals(item.getSource())) {
				if (prefs.followMuellerFb().get())
					newsList.add(item);
			} else if ("fb_Löwe".equals(item.getSource())) {
				if (prefs.followLoeweFb().get())
					newsList.add(item);
			} else if ("fb_Zimmer".equals(item.getSource())) {
				if (prefs.followZimmerFb().get())
					newsList.add(item);
			} else if ("fb_Schulze".equals(item.getSource())) {
				if (prefs.followSchulzeFb().get())
					newsList.add(item);
			} else if ("fb_Heubach".equals(item.getSource())) {
				if (prefs.followHeubachFb().get())
					newsList.add(item);
			} else if ("fb_Riedel".equals(item.getSource())) {
				if (prefs.followRiedelFb().get())
					newsList.add(item);
			} else if ("fb_Ring".equals(item.getSource())) {
				if (prefs.followRingFb().get())
					newsList.add(item);
			} else if ("fb_Jacob".equals(item.getSource())) {
				if (prefs.followJacobFb().get())
					newsList.add(item);
			} else if ("fb_Alomerovic".equals(item.getSource())) {
				if (prefs.followAlomerovicFb().get())
					newsList.add(item);
			} else if ("fb_Vucur".equals(item.getSource())) {
				if (prefs.followVucurFb().get())
					newsList.add(item);
			} else if ("fb_Klich".equals(item.getSource())) {
				if (prefs.followKlichFb().get())
					newsList.add(item);
			} else if ("fb_Halfar".equals(item.getSource())) {
				if (prefs.followHalfarFb().get())
					newsList.add(item);
			} else if ("fb_Thommy".equals(item.getSource())) {
				if (prefs.followThommyFb().get())
					newsList.add(item);
			} else if ("ig_FCK".equals(item.getSource())) {
				if (prefs.followKaiserslauternInsta().get())
					newsList.add(item);
			} else if ("ig_Alomerovic".equals(item.getSource())) {
				if (prefs.followAlomerovicInsta().get())
					newsList.add(item);
			} else if ("ig_Heubach".equals(item.getSource())) {
				if (prefs.followHeubachInsta().get())
					newsList.add(item);
			} else if ("ig_Riedel".equals(item.getSource())) {
				if (prefs.followRiedelInsta().get())
					newsList.add(item);
			} else if ("ig_Vucur".equals(item.getSource())) {
				if (prefs.followVucurInsta().get())
					newsList.add(item);
			} else if ("ig_Klich".equals(item.getSource())) {
				if (prefs.followKlichInsta().get())
					newsList.add(item);
			} else if ("ig_Ring".equals(item.getSource())) {
				if (prefs.followRingInsta().get())
					newsList.add(item);
			}
		}
	}

	/**
	 * Renders newsList. The shop row is rebuilt on every call, then either the empty message with
	 * the preferences button or the filled list is shown.
	 */
	protected void fillList() {
		showShopItems();
		if (newsList.size() == 0) {
			swipeContainer.setRefreshing(false);
			lvNews.setVisibility(View.GONE);
			pbNews.setVisibility(View.GONE);
			tvMessage.setVisibility(View.VISIBLE);
			btShowPrefs.setVisibility(View.VISIBLE);
		} else {
			// Sorting and then reversing gives the descending natural order of NewsItem, with the
			// greatest item by compareTo first.
			Collections.sort(newsList);
			Collections.reverse(newsList);

			// The adapter is emptied and refilled from newsList, so its rows match newsList index
			// for index, which showNews relies on.
			adapter.clear();
			adapter.addAll(newsList);
			lvNews.setAdapter(adapter);
			swipeContainer.setRefreshing(false);
			pbNews.setVisibility(View.GONE);
			btShowPrefs.setVisibility(View.GONE);
			tvMessage.setVisibility(View.GONE);
			lvNews.setVisibility(View.VISIBLE);
		}
		try {
			// restore last list view position
			if (((HomeActivity_) getActivity()).lvCabineState != null) {
				lvNews.onRestoreInstanceState(((HomeActivity_) getActivity()).lvCabineState);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Handles a row tap. When tracking is allowed, it sends an analytics event with the post's
	 * source as the category, then opens the link. Instagram posts open with an ACTION_VIEW intent
	 * whenever the Instagram app is installed, regardless of the browser preference; other posts
	 * follow that preference. position indexes newsList directly, because fillList filled the
	 * adapter in the same order.
	 */
	@ItemClick(R.id.lvNews)
	void showNews(int position) {
		// track click
		if (prefs.allowTracking().get()) {
			Tracker tracker = ((LorvaraApplication) getActivity().getApplication()).getTracker();
			tracker.send(new HitBuilders.EventBuilder()
					.setAction(getString(R.string.track_action_player_article_click))
					.setCategory(newsList.get(position).getSource()).build());
		}
		if (newsList.get(position).getSource().contains("ig_") && LorvaraApplication_.appInstalledOrNot(getActivity(), "com.instagram.android")) {
			openInExternalBrowser(newsList.get(position));
		} else {
			if (prefs.useExternalBrowser().get()) {
				openInExternalBrowser(newsList.get(position));
			} else {
				openInAppBrowser(newsList.get(position));
			}
		}
	}

	/**
	 * Opens the post in the app's WebViewActivity, passing link, title and source through the
	 * generated intent builder.
	 */
	private void openInAppBrowser(NewsItem newsItem) {
		WebViewActivity_
		.intent(getActivity())
		.url(newsItem.getLink())
		.title(newsItem.getTitle())
		.source(newsItem.getSource()).start();
	}

	/**
	 * Passes the link to whichever app handles ACTION_VIEW for that URI.
	 */
	private void openInExternalBrowser(NewsItem newsItem) {
		Intent browserIntent = new Intent(
				Intent.ACTION_VIEW,
				Uri.parse(newsItem.getLink()));
		startActivity(browserIntent);
	}

	/**
	 * The button is visible only in the empty state; it opens the feed preferences through the
	 * hosting activity.
	 */
	@Click
	void btShowPrefsClicked() {
		((HomeActivity_) getActivity())
		.startWorkflow(new PreferencesCabineFeedFragment_());
	}

	/**
	 * Resets everything populate and fillList depend on: the collected items, the whole Parse
	 * query cache (so CACHE_ELSE_NETWORK must go to the network) and the saved list position. It
	 * then shows the spinner and loads again.
	 */
	private void refreshData() {
		newsList.clear();
		ParseQuery.clearAllCachedResults();
		((HomeActivity_) getActivity()).lvCabineState = null;
		// Detaching the adapter clears the visible rows while the new fetch runs.
		lvNews.setAdapter(null);
		pbNews.setVisibility(View.VISIBLE);
		lvNews.setVisibility(View.GONE);
		tvMessage.setVisibility(View.GONE);
		btShowPrefs.setVisibility(View.GONE);
		populate();

	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onPause() {
		// save position before leaving
		((HomeActivity_) getActivity()).lvCabineState = lvNews.onSaveInstanceState();
		super.onPause();
	}

	/**
	 * Enables swipe-to-refresh only when the first row is the first item and its top is not above
	 * the list edge, so a downward swipe further down the list scrolls instead of refreshing.
	 * Example: item 0 with its top at -12 px gives false. An empty list counts as top 0 and gives
	 * true.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int topRowVerticalPosition = (lvNews == null || lvNews
				.getChildCount() == 0) ? 0 : lvNews.getChildAt(0).getTop();
				swipeContainer.setEnabled(firstVisibleItem == 0
						&& topRowVerticalPosition >= 0);
	}

	/**
	 * Fills the shop row with items picked at random from the activity, possibly repeating, 260 px
	 * per slot, until the next slot would reach the screen width. On a 1080 px screen, widths 0,
	 * 260, 520 and 780 pass the check and 1040 fails, so four tiles are added. Having no items, or
	 * any exception, hides the row and its shadow.
	 */
	private void showShopItems() {
		try {
			// Cleared first because fillList calls this on every render; otherwise tiles would
			// pile up.
			coShop.removeAllViews();
			ArrayList<AmazonItem> shopItems = ((HomeActivity) getActivity()).fetchShopItems();
			if (shopItems.size() > 0) {
				DisplayMetrics metrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
				int maxItemWidth = metrics.widthPixels;
				int currentItemWidth = 0;
				while (currentItemWidth + 260 < maxItemWidth) {
					int randomNum = LorvaraApplication.randInt(0, shopItems.size());
					AmazonLinearLayout shopItem = buildShopItem(shopItems.get(randomNum));
					currentItemWidth = currentItemWidth + 260;
					coShop.addView(shopItem);
				}
				if (coShop.getChildCount() > 0) {
					coShop.setVisibility(View.VISIBLE);
					ivShadow.setVisibility(View.VISIBLE);
				} else {
					ivShadow.setVisibility(View.GONE);
					coShop.setVisibility(View.GONE);
				}
			} else {
				ivShadow.setVisibility(View.GONE);
				coShop.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ivShadow.setVisibility(View.GONE);
			coShop.setVisibility(View.GONE);
		}
	}

	/**
	 * Inflates one shop tile with its price and an image that Picasso loads asynchronously. A tap
	 * opens the item link only when the link is not empty.
	 */
	private AmazonLinearLayout buildShopItem(AmazonItem item) {
		final AmazonLinearLayout shopItem = (AmazonLinearLayout) LayoutInflater
				.from(getActivity()).inflate(R.layout.li_shop, null);
		TextView tvPrice = (TextView) shopItem.findViewById(R.id.tvPrice);
		ImageView ivItem = (ImageView) shopItem
				.findViewById(R.id.ivShopItem);
		tvPrice.setText(item.getPrice());
		Picasso.with(getActivity()).load(item.getImageUrl())
		.into(ivItem);
		shopItem.setLink(item.getLink());
		shopItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(shopItem.getLink())) {
					Intent browserIntent = new Intent(
							Intent.ACTION_VIEW, Uri.parse(shopItem
									.getLink()));
					startActivity(browserIntent);
				}
			}
		});

		float scale = getResources().getDisplayMetrics().density;
		// 15 dp converted to pixels and rounded: at density 2.0 this is (int) 30.5 = 30 px, used
		// as right padding between tiles.
		int paddingInPx = (int) (15 * scale + 0.5f);

		shopItem.setPadding(0, 0, paddingInPx, 0);
		return shopItem;
	}
}
