/*
 * Loads one matchday's matches from the openligadb match-data API and shows them in a list. After
 * the views are bound, init shows only the progress bar and queues a GET on the application's
 * shared Volley queue. The reply is parsed into MatchdayItem objects and handed to fillList, while
 * a network or parse failure hides the progress bar and opens an alert. Both callbacks first check
 * getView(), so a page torn down before its answer arrives is left alone.
 */
package de.lorvara.app.spieltage;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import de.lorvara.app.LorvaraApplication_;
import de.lorvara.app.R;
import de.lorvara.app.parser.MatchdayJSONParser;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;

/**
 * One page of the matchdays pager: the matches of one matchday from openligadb.
 */
@EFragment(R.layout.fr_matchday)
public class MatchdaysFragment extends Fragment {

	/**
	 * Base of the request path; init appends the season and the matchday, so SEASON "2015" and
	 * matchdayNumber "3" give a path ending in bl2/2015/3.
	 */
	static final String MATCHDATA_URL = "http://www.openligadb.de/api/getmatchdata/bl2/";
	/**
	 * The season of the 34 matchdays that MatchdayPagerAdapter pages through.
	 */
	static final String SEASON = "2015";

	/**
	 * Read from the fragment's arguments under this field's name and appended to the path as is.
	 */
	@FragmentArg
	String matchdayNumber;

	@ViewById
	ListView lvMatches;
	@ViewById
	ProgressBar pbMatches;
	@ViewById
	TextView tvMessage;

	@AfterViews
	void init() {
		pbMatches.setVisibility(View.VISIBLE);
		lvMatches.setVisibility(View.GONE);
		tvMessage.setVisibility(View.GONE);
		LorvaraApplication_.getInstance().getRequestQueue().add(new StringRequest(Request.Method.GET,
				MATCHDATA_URL + SEASON + "/" + matchdayNumber, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Without a view the page has been left; the answer is dropped so no views
						// or dialogs of a gone page are touched.
						if (getView() != null) {
							try {
								fillList(MatchdayJSONParser.getParsedResults(response));
							} catch (JSONException e) {
								showError(R.string.error_parsing_json);
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (getView() != null) {
							showError(R.string.error_loading_content);
						}
					}
				}));
	}

	/**
	 * A matchday without matches shows a message in place of the list.
	 */
	private void fillList(ArrayList<MatchdayItem> matches) {
		pbMatches.setVisibility(View.GONE);
		if (matches.isEmpty()) {
			tvMessage.setVisibility(View.VISIBLE);
		} else {
			lvMatches.setAdapter(new MatchdayAdapter(getActivity(), matches));
			lvMatches.setVisibility(View.VISIBLE);
		}
	}

	private void showError(int message) {
		pbMatches.setVisibility(View.GONE);
		// Not cancelable, so the user has to confirm with OK; the list and the message stay
		// hidden.
		new AlertDialog.Builder(getActivity()).setMessage(message).setCancelable(false)
				.setPositiveButton(android.R.string.ok, null).create().show();
	}
}
