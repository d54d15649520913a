/*
 * Loads the league table as JSON and shows it in a list, with a progress bar until it arrives. The
 * activity is kept as context in onAttach; init hides the list, builds a Volley queue and sends
 * the request. A good answer is parsed and handed to fillTable, which adds a header row, sets the
 * adapter and swaps the progress bar for the list. A parse error shows a dialog with OK only; a
 * network error reaches this fragment's onErrorResponse, whose dialog offers a retry that sends
 * the same request again. onDestroyView stops the queue.
 */
package de.lorvara.app.tabelle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import de.lorvara.app.HomeActivity_;
import de.lorvara.app.R;
import de.lorvara.app.LorvaraApplication_;
import de.lorvara.app.parser.TableJSONParser;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;

@EFragment(R.layout.fr_table)
public class TableFragment extends Fragment implements Response.ErrorListener {

	/**
	 * One queue per view: created in init and stopped in onDestroyView.
	 */
	private RequestQueue requestQueue;

	@ViewById
	ListView listView;
	@ViewById
	ProgressBar progressBar;
	
	/**
	 * Used for the queue, the adapter, inflating the header and building dialogs.
	 */
	private Context context; 
	
	@AfterViews
	protected void init() {
		// The list stays hidden until fillTable has data to show.
		listView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);

		// Builds its own Volley queue from the activity context, which is stored in onAttach.
		// onAttach runs before the views are set up. onDestroyView stops it.
		requestQueue = Volley.newRequestQueue(context);
		// The same URL is used again by the retry in onErrorResponse, so both must be changed
		// together.
		createTableRequest("http://www.appmaker.example/club-app/json/tabelle_2liga.json");
	}

	@Background
	void createTableRequest(String targetUrl) {
		// Only the success listener is defined here; failures go to this fragment's
		// onErrorResponse.
		StringRequest request = new StringRequest(Request.Method.GET, targetUrl,
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					// Parsing runs in the response callback. On success, fillTable swaps the
					// progress bar for the list, unless the view is gone (the screen was left).
					if (getView() != null) {
						fillTable(TableJSONParser.getParsedResults(response));
					}
				} catch (JSONException e) {
					// Parse failures get no retry, and fillTable is not reached, so the progress
					// bar keeps showing behind the dialog.
					new AlertDialog.Builder(context)
							.setMessage(
									getResources().getString(
											R.string.error_parsing_json))
											.setCancelable(false)
											.setPositiveButton(android.R.string.ok,
													new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog, int id) {
													dialog.dismiss();
												}
											}).create().show();
				}
			}
		}, this);
		
		requestQueue.add(request);
	}

	private void fillTable(ArrayList<TableItem> parsedResults) {
		
		// Inflated against the list only for layout parameters; it is attached by addHeaderView
		// below, not by inflate.
		ViewGroup header = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.li_table_header, listView, false);
		LinearLayout coTableItem = (LinearLayout) header.findViewById(R.id.co_table_item);
		// The header reuses the row container id so it lines up with the rows, but gets a gradient
		// background.
		coTableItem.setBackgroundResource(R.drawable.tab_gradient_background);
        // The header is added before setAdapter, the order older ListView versions require; false
        // makes it unselectable.
        listView.addHeaderView(header, null, false);
        
		listView.setAdapter(new TableAdapter(context, parsedResults));

		// Done last so the list only appears once it has its header and adapter.
		listView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();

		((HomeActivity_) getActivity()).getSupportActionBar().setTitle(
				getString(R.string.tables));

		LorvaraApplication_.getInstance().trackView(getString(R.string.tables));

	}
	
	@Override
	public void onDestroyView() {
		// Stops the queue built in init; each new view builds its own queue again in init.
		requestQueue.stop();
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		context = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
        // After detach the fragment has no resources or window to show a dialog in, so the failure
        // is dropped.
        if (isAdded()) {
            new AlertDialog.Builder(context)
                    .setMessage(
                            getResources().getString(R.string.error_loading_content))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // Retrying reuses the same queue; if it fails again this
                                    // dialog appears again. Cancel leaves the progress bar
                                    // showing.
                                    createTableRequest("http://www.appmaker.example/club-app/json/tabelle_2liga.json");
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    dialog.dismiss();
                                }
                            }).create().show();
        }
	}

}
