/*
 * Opens the league table from the menu and checks its rows, colours and error dialogs, using
 * AppTest's start, proxy and wait helpers. The error tests route the request through a proxy that
 * answers with a set status and body. After a failure, the OK button triggers a fresh load.
 */
package de.lorvara.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class TableTest extends AppTest {

	static ListView openTable(HomeActivity_ activity) {
		// The click goes through Robolectric's shadow menu handling. The table list is then looked
		// up in the fragment now on screen.
		shadowOf(activity).clickMenuItem(R.id.menuTable);
		return (ListView) screen(activity).getView().findViewById(R.id.listView);
	}

	static int positionColour(ListAdapter adapter, int position, View recycled, ListView list) {
		// Passing a recycled view checks that getView sets the colour anew instead of keeping the
		// old one.
		return ((TextView) adapter.getView(position, recycled, list).findViewById(R.id.tv_position)).getCurrentTextColor();
	}

	@Test
	public void tableShowsTheHeaderAndEighteenTeamsColouredByPlace() throws Exception {
		HomeActivity_ activity = start();
		ListView list = openTable(activity);
		waitUntil(() -> list.getVisibility() == View.VISIBLE);
		assertEquals("Tabelle", activity.getSupportActionBar().getTitle());
		assertEquals(1, list.getHeaderViewsCount());
		// The list wraps the table adapter to add the header, so its own count includes the header
		// row. The inner adapter holds only the 18 teams.
		ListAdapter table = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(18, table.getCount());

		TextView team = (TextView) table.getView(5, null, list).findViewById(R.id.tv_team);
		assertEquals("1. FCK", team.getText().toString());
		// The bold span must start at character 0 and cover the whole of "1. FCK", which is 6
		// characters long.
		StyleSpan bold = ((Spanned) team.getText()).getSpans(0, 6, StyleSpan.class)[0];
		assertEquals(Typeface.BOLD, bold.getStyle());

		int green = activity.getResources().getColor(R.color.table_green);
		int yellow = activity.getResources().getColor(R.color.table_yellow);
		// Position 1 is green, positions 2 and 15 are yellow, and position 17, the last, is red.
		assertEquals(green, positionColour(table, 1, null, list));
		assertEquals(yellow, positionColour(table, 2, null, list));
		assertEquals(yellow, positionColour(table, 15, null, list));
		assertEquals(Color.RED, positionColour(table, 17, null, list));
		View recycled = table.getView(0, null, list);
		// Row 0's view, reused for row 9, ends up black whatever colour it had before.
		assertEquals(Color.BLACK, positionColour(table, 9, recycled, list));
	}

	@Test
	public void aBodyThatIsNotTheTableShowsTheParseError() throws Exception {
		// A 200 answer with an HTML body gets past loading and fails in the parser, giving the
		// parsing error rather than the loading one.
		proxy(200, "<html>Wartung</html>");
		HomeActivity_ activity = start();
		openTable(activity);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(activity.getString(R.string.error_parsing_json),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void aServerErrorShowsTheErrorAndOkLoadsAgain() throws Exception {
		proxy(500, "");
		HomeActivity_ activity = start();
		ListView list = openTable(activity);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.error_loading_content), shadowOf(dialog).getMessage());

		// With the proxy stopped, the retry goes to the running backend.
		stopProxy();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> list.getVisibility() == View.VISIBLE);
		// This is the wrapping adapter, header included, so a full table gives more than 18.
		assertTrue(list.getAdapter().getCount() > 18);
	}

	@Test
	public void leavingBeforeTheTableArrivesChangesNothing() throws Exception {
		HomeActivity_ activity = leaveBeforeTheAnswer(R.id.menuTable);
		// The title is still News after leaving, so the table screen never took over.
		assertEquals("News", activity.getSupportActionBar().getTitle().toString());
	}
}
