/*
 * Loads the video list once the views are ready: a Volley GET goes through the shared queue,
 * Song.listFrom parses the answer, and the rows are shown through a SongAdapter. Any network or
 * parse error ends in an alert instead. The progress bar stays up until a non-empty list arrives.
 */
package de.lorvara.app.news;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.lorvara.app.LorvaraApplication_;
import de.lorvara.app.R;
import de.lorvara.app.Utf8StringRequest;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;

/**
 * The club's videos, loaded from a JSON file of the same shape as the Jukebox's songs and sorted
 * the same way; tapping a row opens the video on YouTube.
 */
@EFragment(R.layout.fr_list_jukebox)
public class MediathekFragment extends Fragment {

	static final String VIDEOS_URL = "http://www.fanapp.example/json/videos/videos_kaiserslautern.json";

	@ViewById
	ListView lvVideos;
	@ViewById
	ProgressBar pbVideos;

	private SongAdapter adapter;

	@AfterViews
	protected void init() {
		// The adapter exists before the request is sent, since fillList adds to it when the answer
		// arrives.
		adapter = new SongAdapter(getActivity());
		pbVideos.setVisibility(View.VISIBLE);
		lvVideos.setVisibility(View.GONE);
		LorvaraApplication_.getInstance().getRequestQueue().add(new Utf8StringRequest(Request.Method.GET,
				VIDEOS_URL, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							fillList(response);
						} catch (JSONException e) {
							showError();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showError();
					}
				}));
		LorvaraApplication_.getInstance().trackView(getString(R.string.mediathek));
	}

	private void showError() {
		// The answer can arrive after the fragment has left its activity; without isAdded,
		// getActivity could be null and building the dialog would fail.
		if (isAdded()) {
			new AlertDialog.Builder(getActivity()).setMessage(R.string.error_loading_content).setCancelable(false)
					.setPositiveButton(android.R.string.ok, null).create().show();
		}
	}

	private void fillList(String response) throws JSONException {
		ArrayList<Song> videoList = Song.listFrom(response);
		// getView is null once the view is destroyed, so a late answer touches no stale views; an
		// empty array leaves the spinner showing and the list hidden.
		if (getView() != null && videoList.size() > 0) {
			adapter.addAll(videoList);
			lvVideos.setAdapter(adapter);
			pbVideos.setVisibility(View.GONE);
			lvVideos.setVisibility(View.VISIBLE);
		}
	}

	@ItemClick(R.id.lvVideos)
	void showVideo(int position) {
		Song video = adapter.getItem(position);
		// A row with an empty id opens nothing rather than a watch URL without a video.
		if (!TextUtils.isEmpty(video.getYoutubeId())) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.youtube.com/watch?v="
					+ video.getYoutubeId())));
		}
	}
}
