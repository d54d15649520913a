/*
 * Loads fan news from two Parse classes one after the other, keeps only the items whose source the
 * user enabled, and shows them newest-first in a pull-to-refresh list with a row of shop items
 * above it. init builds the queries and views and calls populate. The blog query's callback starts
 * findSocialMediaPosts, and that callback ends in the UI-thread fillList. newsList is shared by
 * addItem, the adapter and the click handler, so list positions must match newsList indices. The
 * scroll position is kept in the host HomeActivity_'s lvFansState between onPause and the next
 * fillList, and a refresh clears the list, the adapter, the Parse cache and that state before
 * loading again.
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
import de.lorvara.app.preferences.PreferencesFanNewsFeedFragment_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

@EFragment(R.layout.fr_list)
public class FanNewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        AbsListView.OnScrollListener {

    @ViewById
    ListView lvNews;

    @ViewById
    TextView tvMessage;

    @ViewById
    Button btShowPrefs;

    @ViewById
    ProgressBar pbNews;

    @ViewById
    SwipeRefreshLayout swipeContainer;

    @ViewById
    LinearLayout coShop;

    @ViewById
    ImageView ivShadow;

    @Pref
    AppPrefs_ prefs;

    /**
     * Both queries are built once in init and reused on every refresh, while populate and
     * findSocialMediaPosts set their limits, orderings and cache policy again on each call.
     */
    private ParseQuery<ParseObject> blogQuery;
    private ParseQuery<ParseObject> socialMediaQuery;

    private FanNewsAdapter adapter;
    /**
     * Holds the items kept after preference filtering, in display order after the final sort.
     * showNews indexes it by list position, so it must stay in step with the adapter's contents.
     */
    private ArrayList<NewsItem> newsList;

    @AfterViews
    protected void init() {
        adapter = new FanNewsAdapter(getActivity());

        // One hour is the longest a cached result is used under CACHE_ELSE_NETWORK.
        socialMediaQuery = ParseQuery.getQuery("Cabine");
        socialMediaQuery.setMaxCacheAge(DateUtils.HOUR_IN_MILLIS);
        blogQuery = ParseQuery.getQuery("News");
        blogQuery.setMaxCacheAge(DateUtils.HOUR_IN_MILLIS);

        // The progress bar stays until fillList or populate's no-source branch replaces it with
        // the list or the empty message.
        pbNews.setVisibility(View.VISIBLE);
        lvNews.setVisibility(View.GONE);
        tvMessage.setVisibility(View.GONE);

        tvMessage.setText(R.string.no_news_fans);
        btShowPrefs.setVisibility(View.GONE);
        // onScroll uses this to turn swipe-to-refresh on only at the top of the list.
        lvNews.setOnScrollListener(this);
        swipeContainer.setOnRefreshListener(this);

        newsList = new ArrayList<NewsItem>();

        populate();
        LorvaraApplication_.getInstance().trackView(getString(R.string.kurve));
    }

    /**
     * Starts both queries when at least one of the listed source preferences is on, otherwise
     * shows the empty message and the preferences button. Without a network connection nothing is
     * started and fillList shows what newsList holds.
     */
    private void populate() {
        // With none of the sources enabled the empty message is shown and no query runs.
        if (prefs.receiveBetziNews().get()
                || prefs.receiveBetzegebabbelNews().get()
                || prefs.receiveFCKBlogNews().get()
                || prefs.receiveFanprojektNews().get()
                || prefs.receiveTreffpunktBetzeNews().get()
                || prefs.receiveGenerationLuziferNews().get()
                || prefs.receiveDerBetzeBrenntInsta().get()) {

            // Offline, newsList is empty here both on a first load and after refreshData, so
            // fillList shows the no-news message with the preferences button.
            if (LorvaraApplication_.getInstance().isNetworkAvailable()) {
                try {
                    // The blog callback only fills newsList and then starts the social query,
                    // whose callback shows the items of both.
                    blogQuery.setLimit(15);
                    // With the limit, this fetches the 15 newest flagged rows by pubDate. addItem
                    // then drops rows from disabled sources, so fewer than 15 may show.
                    blogQuery.addDescendingOrder("pubDate");
                    blogQuery.whereEqualTo("fannews", true);
                    blogQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
                    blogQuery.findInBackground(new FindCallback<ParseObject>() {

                        @Override
                        public void done(List<ParseObject> parseNewsList, ParseException e) {
                            // A failed query gives null here. The social query still starts, so a
                            // failure in one source does not block the other.
                            if (parseNewsList != null) {
                                for (ParseObject parseNewsItem : parseNewsList) {
                                    addItem(NewsItem.fromNews(parseNewsItem));
                                }
                            }
                            findSocialMediaPosts();
                        }
                    });
                } catch (Exception e) {
                }
            } else {
                fillList();
            }
        } else {
            swipeContainer.setRefreshing(false);
            pbNews.setVisibility(View.GONE);
            lvNews.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            btShowPrefs.setVisibility(View.VISIBLE);
        }
    }

    private void findSocialMediaPosts() {
        // This callback is the one that finishes the load: it sorts, reverses and
        // publishes the whole of newsList, also when the query failed and gave null;
        // nothing is shown once the view is gone (the tab was left).
        socialMediaQuery.setLimit(40);
        // Fetches up to 40 of the newest rows by createdTime. As with the blog query, addItem
        // filters only after the limit has been applied.
        socialMediaQuery.addDescendingOrder("createdTime");
        socialMediaQuery.whereEqualTo("fannews", true);
        socialMediaQuery.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
        socialMediaQuery.findInBackground(new FindCallback<ParseObject>() {

            @Override
            public void done(List<ParseObject> parseNewsList, ParseException e) {
                if (getView() != null) {
                    for (ParseObject parseNewsItem : parseNewsList != null ? parseNewsList
                            : Collections.<ParseObject>emptyList()) {
                        addItem(NewsItem.fromCabine(parseNewsItem));
                    }
                    // Sorting by NewsItem's natural order and then reversing interleaves blog and
                    // social items in descending order. For example, natural order [a, b, c] is
                    // shown as [c, b, a].
                    Collections.sort(newsList);
                    Collections.reverse(newsList);
                    // The adapter is empty at this point, either new from init or cleared by
                    // refreshData, so it ends up holding exactly newsList in the same order.
                    adapter.addAll(newsList);
                    fillList();
                }
            }
        });
    }

    /**
     * Keeps an item only when its source matches one of the listed names exactly and the matching
     * preference is on; any other source is dropped. The isAdded check guards getString, which
     * needs an attached fragment, because this runs from Parse callbacks.
     */
    private void addItem(NewsItem item) {
        if (isAdded()) {
            if ("fb_Betzi".equals(item.getSource())) {
                if (prefs.receiveBetziNews().get()) {
                    newsList.add(item);
                }
            }

            else if ("fb_Betze Gebabbel".equals(item.getSource())) {
                if (prefs.receiveBetzegebabbelNews().get()) {
                    newsList.add(item);
                }
            }

            else if ("fb_FCK-Blog".equals(item.getSource())) {
                if (prefs.receiveFCKBlogNews().get()) {
                    newsList.add(item);
                }
            }

            else if ("fb_Fanprojekt".equals(item.getSource())) {
                if (prefs.receiveFanprojektNews().get()) {
                    newsList.add(item);
                }
            }

            else if ("fb_Treffpunkt Betze".equals(item.getSource())) {
                if (prefs.receiveTreffpunktBetzeNews().get()) {
                    newsList.add(item);
                }
            } else if ("ig_Der Betze brennt".equals(item.getSource())) {
                if (prefs.receiveDerBetzeBrenntInsta().get()) {
                    newsList.add(item);
                }
            } else if (getString(R.string.generation_luzifer).equals(item.getSource())) {
                if (prefs.receiveGenerationLuziferNews().get()) {
                    newsList.add(item);
                }
            }
        }
    }

    /**
     * Runs on the UI thread because it is called from a Parse callback. Shows either the list or
     * the empty message and preferences button, and always stops the refresh spinner. Does nothing
     * once the view is gone, which can happen between the callback and this posted call.
     */
    @UiThread
    protected void fillList() {
        if (getView() == null) {
            return;
        }
        // The shop row is rebuilt on every fill, in the empty case as well.
        showShopItems();
        if (newsList.size() == 0) {
            swipeContainer.setRefreshing(false);
            lvNews.setVisibility(View.GONE);
            pbNews.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            btShowPrefs.setVisibility(View.VISIBLE);
        } else {
            // The adapter is attached only here, once it holds the whole result, so the list never
            // shows a half-finished load.
            lvNews.setAdapter(adapter);
            swipeContainer.setRefreshing(false);
            pbNews.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
            btShowPrefs.setVisibility(View.GONE);
            lvNews.setVisibility(View.VISIBLE);
        }

        // Restores the position saved by onPause. After refreshData it is null, so the list starts
        // at the top. An exception here, such as from the cast when the host is another activity,
        // only skips the restore.
        try {
            if (((HomeActivity_) getActivity()).lvFansState != null) {
                lvNews.onRestoreInstanceState(((HomeActivity_) getActivity()).lvFansState);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Row positions index newsList directly. The event is sent only when the user allows tracking,
     * with the item's source as its category.
     */
    @ItemClick(R.id.lvNews)
    void showNews(int position) {

        // track item
        if (prefs.allowTracking().get()) {
            // Get tracker.
            Tracker t = ((LorvaraApplication) getActivity().getApplication()).getTracker();
            // Build and send an Event.
            t.send(new HitBuilders.EventBuilder().setAction(getString(R.string.track_action_fan_article_click))
                    .setCategory(newsList.get(position).getSource()).build());
        }

        // Items whose source contains "ig_" are opened through ACTION_VIEW, ignoring the browser
        // preference, when the Instagram app is installed. All other items follow
        // useExternalBrowser.
        if (newsList.get(position).getSource().contains("ig_")
                && LorvaraApplication_.appInstalledOrNot(getActivity(), "com.instagram.android")) {
            openInExternalBrowser(newsList.get(position));
        } else {
            if (prefs.useExternalBrowser().get()) {
                openInExternalBrowser(newsList.get(position));
            } else {
                openInAppBrowser(newsList.get(position));
            }
        }
    }

    private void openInAppBrowser(NewsItem newsItem) {
        // Passes link, title and source to WebViewActivity through its generated intent builder.
        WebViewActivity_.intent(getActivity()).url(newsItem.getLink()).title(newsItem.getTitle())
                .source(newsItem.getSource()).start();
    }

    private void openInExternalBrowser(NewsItem newsItem) {
        // The system picks the app that handles the link. startActivity throws
        // ActivityNotFoundException if no app can.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.getLink()));
        startActivity(browserIntent);
    }

    @Click
    void btShowPrefsClicked() {
        ((HomeActivity_) getActivity()).startWorkflow(new PreferencesFanNewsFeedFragment_());
    }

    /**
     * The order matters. Emptying the list and adapter keeps reloaded items from being appended to
     * old ones. Clearing the Parse cache makes CACHE_ELSE_NETWORK go to the network. Dropping the
     * saved state keeps fillList from jumping back to an old position.
     */
    private void refreshData() {
        newsList.clear();
        adapter.clear();
        ParseQuery.clearAllCachedResults();
        ((HomeActivity_) getActivity()).lvFansState = null;
        // Detaching the adapter keeps the list from showing its cleared contents until fillList
        // attaches it again.
        lvNews.setAdapter(null);
        pbNews.setVisibility(View.VISIBLE);
        lvNews.setVisibility(View.GONE);
        btShowPrefs.setVisibility(View.GONE);
        populate();
    }

    /**
     * Called by swipeContainer's pull gesture. The spinner is stopped by fillList or by populate's
     * no-source branch.
     */
    @Override
    public void onRefresh() {
        refreshData();
    }

    /**
     * Required by OnScrollListener; only onScroll acts.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onPause() {
        ((HomeActivity_) getActivity()).lvFansState = lvNews.onSaveInstanceState();
        super.onPause();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // allow swipe-to-refresh only when the list is scrolled to the top
        int firstItemTop = (lvNews == null || lvNews.getChildCount() == 0) ? 0 : lvNews.getChildAt(0).getTop();
        // The first child's top turns negative as soon as the list is scrolled at all. For
        // example, first visible 0 with top -12 disables refresh. An empty list counts as being at
        // the top.
        swipeContainer.setEnabled(firstVisibleItem == 0 && firstItemTop >= 0);
    }

    /**
     * Fills coShop with as many shop items as fit the screen width, counting each as 260 pixels.
     * It hides the row and its shadow when nothing is added or any step throws, for example on a
     * null item list or a host that is not HomeActivity.
     */
    private void showShopItems() {
        try {
            coShop.removeAllViews();
            ArrayList<AmazonItem> items = ((HomeActivity) getActivity()).fetchShopItems();
            if (items.size() > 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int width = metrics.widthPixels;

                int itemsWidth = 0;

                // Widths are raw pixels. For a width of 1080, the checks 260, 520, 780 and 1040
                // pass and 1300 fails, so four items are added. A screen 260 pixels wide or
                // narrower gets none.
                while (itemsWidth + 260 < width) {
                    AmazonLinearLayout shopItem = buildShopItem(items.get(LorvaraApplication.randInt(0,
                            items.size())));
                    itemsWidth += 260;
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

    private AmazonLinearLayout buildShopItem(AmazonItem item) {
        // Inflated without a parent, so the layout root's layout parameters are not applied and
        // coShop's addView supplies its defaults.
        final AmazonLinearLayout shopItem = (AmazonLinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.li_shop, null);
        TextView tvPrice = (TextView) shopItem.findViewById(R.id.tvPrice);
        ImageView ivItem = (ImageView) shopItem.findViewById(R.id.ivShopItem);

        tvPrice.setText(item.getPrice());

        Picasso.with(getActivity()).load(item.getImageUrl()).into(ivItem);
        // The link is stored on the view, and the click listener below reads it back from there.
        shopItem.setLink(item.getLink());

        shopItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Items without a link ignore clicks.
                if (!TextUtils.isEmpty(shopItem.getLink())) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(shopItem.getLink()));
                    startActivity(browserIntent);
                }
            }
        });

        // right padding of 15dp
        final float scale = getResources().getDisplayMetrics().density;
        // Converts dp to pixels with rounding: at density 2.0, 15 * 2.0 + 0.5 = 30.5, which the
        // cast truncates to 30 pixels.
        int paddingInPx = (int) (15 * scale + 0.5f);
        shopItem.setPadding(0, 0, paddingInPx, 0);

        return shopItem;
    }

}
