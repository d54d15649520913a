/*
 * Hosts a swipeable pager of matchday pages and opens it on the league's current matchday. init
 * sets up the adapter and page listener, then getCurrentMatchday queues a GET to the public league
 * API; the answer is parsed into a matchday number and the pager moves to that page. On a parse or
 * network error it falls back to the page index kept in prefs. onPageSelected keeps the action bar
 * title in step and stores each selected index, which is what that fallback reads.
 */
package de.lorvara.app.spieltage;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import de.lorvara.app.HomeActivity_;
import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication_;
import de.lorvara.app.parser.MatchdayJSONParser;
import de.lorvara.app.preferences.AppPrefs_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONException;

@EFragment(R.layout.fr_matchdays_overview)
public class MatchdaysOverview extends Fragment implements ViewPager.OnPageChangeListener {

    MatchdayPagerAdapter adapter;
    @ViewById
    ViewPager pager;

    @Pref
    AppPrefs_ prefs;

    private RequestQueue requestQueue;

    @AfterViews
    void init() {
        adapter = new MatchdayPagerAdapter(getChildFragmentManager());
        // The request queue comes from the application object rather than being built per
        // fragment.
        requestQueue = LorvaraApplication_.getInstance().getRequestQueue();

        pager.setAdapter(adapter);
        // The listener is set before the fetch so that a page change made by the fetch result also
        // updates the title and the stored index.
        pager.setOnPageChangeListener(this);

        getCurrentMatchday();
    }

    @Background
    void getCurrentMatchday(){
        StringRequest requestMatch = new StringRequest(Request.Method.GET, "http://www.openligadb.de/api/getcurrentgroup/bl2", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An answer for a view that is gone (the screen was left) changes nothing.
                if (getView() == null) {
                    return;
                }
                try {
                    // Matchday numbers start at 1 and page indexes at 0, so matchday 5 opens page
                    // 4.
                    pager.setCurrentItem(MatchdayJSONParser.getCurrentMatchday(response) - 1);
                } catch (JSONException e) {
                    // The stored value is already a page index, written by onPageSelected, so no
                    // offset is applied here.
                    pager.setCurrentItem(prefs.matchLastSelected().get());
                    Log.e(this.getClass().getSimpleName(), "Error retrieving currentMatchdayNumber", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same guard as the success path: if the screen was left, the failure changes
                // nothing.
                if (getView() != null) {
                    pager.setCurrentItem(prefs.matchLastSelected().get());
                }
            }
        });

        // The request is only queued here; Volley calls the listeners later on the main thread,
        // where touching the pager is allowed.
        requestQueue.add(requestMatch);
    }

    @Override
    public void onResume() {
        // The title uses the page currently shown; on first resume the fetch may not have answered
        // yet, so it can show matchday 1 until onPageSelected corrects it.
        super.onResume();

        ((HomeActivity_) getActivity()).getSupportActionBar().setTitle((pager.getCurrentItem() + 1) + ". Spieltag");
        LorvaraApplication_.getInstance().trackView(getString(R.string.matchdays));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // add 1, position starts at 0
        ((HomeActivity_) getActivity()).getSupportActionBar().setTitle(position + 1 + ". Spieltag");
        // Saved on every page change so the next failed fetch reopens the last viewed matchday.
        prefs.matchLastSelected().put(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
