package de.lorvara.app;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import de.lorvara.app.home.HomeFragment_;
import de.lorvara.app.parser.AmazonItem;
import de.lorvara.app.parser.AmazonJSONParser;
import de.lorvara.app.preferences.PreferencesFragment_;
import de.lorvara.app.spieltage.MatchdaysOverview_;
import de.lorvara.app.tabelle.TableFragment_;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.json.JSONException;

/**
 * The launcher: one container that shows a screen at a time, News first. It keeps the state the
 * screens hand back when they are shown again, and the shop items for the shop strip.
 */
@EActivity(R.layout.ac_home)
@OptionsMenu(R.menu.home)
public class HomeActivity extends AppCompatActivity {

	static final String SHOP_URL = "http://www.fanapp.example/json/shop/shop_kaiserslautern.json";

	public int pagerState;
	public Parcelable lvCabineState;
	public Parcelable lvFansState;

	private ArrayList<AmazonItem> shopItems = new ArrayList<AmazonItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation. After a recreation the fragment manager restores the screen that
		// was shown, and a replace here would throw that screen away.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment_()).commit();
		}
		// Runs on every creation, including recreation, so the shop list is requested again each
		// time.
		loadShopItems();
	}

	private void loadShopItems() {
		LorvaraApplication_.getInstance().getRequestQueue().add(new Utf8StringRequest(Request.Method.GET, SHOP_URL,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Swaps in a new list rather than filling the old one. A caller that
							// took the list from fetchShopItems before the answer arrived keeps
							// the old, empty list.
							shopItems = AmazonJSONParser.getParsedResults(response);
						} catch (JSONException e) {
							// An answer that cannot be parsed leaves an empty list, the same as no
							// answer.
							shopItems = new ArrayList<AmazonItem>();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}));
	}

	/**
	 * The shop items loaded at start; empty until they have arrived, or when loading failed.
	 */
	public ArrayList<AmazonItem> fetchShopItems() {
		return shopItems;
	}

	/**
	 * Shows the fragment in place of the current screen; Back returns to that screen.
	 */
	public void startWorkflow(Fragment fragment) {
		// Every screen change gets its own back stack entry, so Back walks through the screens in
		// the order they were shown.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).addToBackStack(null)
				.commit();
	}

	@OptionsItem(R.id.menuNews)
	void showNews() {
		// Always builds a new News screen, even when News is already shown.
		startWorkflow(new HomeFragment_());
	}

	@OptionsItem(R.id.menuMatchdays)
	void showMatchdays() {
		startWorkflow(new MatchdaysOverview_());
	}

	@OptionsItem(R.id.menuTable)
	void showTable() {
		startWorkflow(new TableFragment_());
	}

	@OptionsItem(R.id.menuSettings)
	void showSettings() {
		startWorkflow(new PreferencesFragment_());
	}
}
