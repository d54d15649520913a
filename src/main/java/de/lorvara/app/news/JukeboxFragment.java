/*
 * Shows a list of songs from a fixed JSON address, read from the app-wide Volley queue's cache
 * when an entry exists and fetched otherwise. init shows the progress bar and either parses the
 * cached bytes or calls createSongsRequest. That request's listener passes the body to fillList,
 * and on an error it shows a dialog. Tapping a row opens that song's video on the mobile YouTube
 * watch page.
 */
package de.lorvara.app.news;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.lorvara.app.HomeActivity_;
import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication_;
import de.lorvara.app.Utf8StringRequest;
import de.lorvara.app.preferences.AppPrefs_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONException;

@EFragment(R.layout.fr_list_jukebox)
@SuppressWarnings("deprecation")
public class JukeboxFragment extends Fragment {

    /**
     * This string is both the requested URL and the key looked up in the request queue's cache.
     */
    static final String SONGS_URL = "http://www.fanapp.example/json/songs/songs_kaiserslautern.json";

    @ViewById
    ListView lvVideos;

    @ViewById
    TextView tvMessage;

    @ViewById
    Button btShowPrefs;

    @ViewById
    ProgressBar pbVideos;

    @ViewById
    SwipeRefreshLayout swipeContainer;

    @Pref
    AppPrefs_ prefs;

    private SongAdapter adapter;
    /**
     * The shared application queue, whose cache init checks before any request is made.
     */
    private RequestQueue requestQueue;

    @AfterViews
    protected void init() {
        adapter = new SongAdapter(getActivity());
        requestQueue = LorvaraApplication_.getInstance().getRequestQueue();

        pbVideos.setVisibility(View.VISIBLE);
        tvMessage.setVisibility(View.GONE);
        btShowPrefs.setVisibility(View.GONE);
        lvVideos.setVisibility(View.GONE);

        // A cache hit is parsed straight from the stored bytes with no network request and without
        // checking whether the entry has expired, so content only refreshes when the entry is
        // missing or cannot be parsed.
        if (requestQueue.getCache().get(SONGS_URL) != null) {
            try {
                // The cached bytes are decoded with the platform default charset.
                fillList(new String(requestQueue.getCache()
                        .get(SONGS_URL).data));
            } catch (JSONException e) {
                e.printStackTrace();
                // The unparsable entry is removed before the refetch so that the cache check does
                // not find it again.
                requestQueue.getCache().remove(SONGS_URL);
                createSongsRequest(SONGS_URL);
            }
        } else {
            createSongsRequest(SONGS_URL);
        }

        LorvaraApplication_.getInstance().trackView(getString(R.string.jukebox));
        ((HomeActivity_) getActivity()).getSupportActionBar().setTitle(Html.fromHtml(getString(R.string.news)));

    }

    @Background
    void createSongsRequest(String targetUrl) {
        Utf8StringRequest request = new Utf8StringRequest(Request.Method.GET, targetUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // A malformed body is only logged, which leaves the progress bar
                            // showing.
                            fillList(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is not cancelable, so it closes only through the OK button.
                        new AlertDialog.Builder(getActivity()).setMessage(getResources().getString(R.string.error_loading_content))
                                .setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                });

        requestQueue.add(request);
    }

    /**
     * Expects a JSON array of objects, each with videoId, artist and title, sorted by Song's natural
     * ordering; a missing key throws JSONException and none of the list is shown. An empty array
     * leaves the progress bar visible, and an answer for a view that is gone (the tab was left)
     * changes nothing.
     */
    private void fillList(String response) throws JSONException {
        // Parsing happens before the view check, so a bad body throws even after the tab was left.
        ArrayList<Song> videoList = Song.listFrom(response);

        if (getView() != null && videoList.size() > 0) {
            adapter.addAll(videoList);
            lvVideos.setAdapter(adapter);
            pbVideos.setVisibility(View.GONE);
            lvVideos.setVisibility(View.VISIBLE);
        }
    }

    @ItemClick(R.id.lvVideos)
    void showVideo(int position) {
        openInExternalBrowser(adapter.getItem(position));
    }

    private void openInExternalBrowser(Song song) {
        // A song without a video ID ignores the tap. Otherwise the ID becomes the v parameter: ID
        // abc gives watch?v=abc.
        if (!TextUtils.isEmpty(song.getYoutubeId())) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.youtube.com/" + "watch?v="
                    + song.getYoutubeId()));
            startActivity(browserIntent);
        }
    }

}
