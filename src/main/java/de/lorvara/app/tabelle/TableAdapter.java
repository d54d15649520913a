/*
 * Renders each league table row: position, team, matches, goals and points, with the position
 * number coloured by the row's place and alternating row backgrounds. Recycled rows are reused
 * when given, but the child views are looked up again on each call, and every styled property is
 * set on every call so no recycled row keeps old styling.
 */
package de.lorvara.app.tabelle;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.lorvara.app.R;

import java.util.ArrayList;

public class TableAdapter extends ArrayAdapter<TableItem> {

	Context context;
	ArrayList<TableItem> data; 

	public TableAdapter(Context context, ArrayList<TableItem> dataElements) {
		super(context, R.layout.li_table_list);

		this.context = context; 
		this.data = dataElements;
	}

	@Override
	public int getCount() {
		return data.size(); 
	}

	@Override
	public TableItem getItem(int position) {		
		return data.get(position); 
	}

	@Override
	public long getItemId(int position) {
		// Ids are just list positions, so they change if the data order changes.
		return position; 
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TableItem item = getItem(position);

		View row = convertView;

		// Only inflate when the list has no old row to recycle.
		if (row == null) { 
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.li_table_list, parent, false);
		}

		LinearLayout coTableItem = (LinearLayout)row.findViewById(R.id.co_table_item);
		
		TextView tvPosition = (TextView) row.findViewById(R.id.tv_position);
		TextView tvTeam = (TextView) row.findViewById(R.id.tv_team);
		TextView tvMatches = (TextView) row.findViewById(R.id.tv_matches);
		TextView tvGoals = (TextView) row.findViewById(R.id.tv_goals);
		TextView tvPoints = (TextView) row.findViewById(R.id.tv_points);

		tvPosition.setText(String.valueOf(item.getPosition()));
		tvTeam.setText(item.getTeamName());
		// The plain name is always set first, so a recycled row that held the bold label gets
		// reset; any name containing "Kaiserslautern" is then replaced by the bold black short
		// label.
		if(item.getTeamName().contains("Kaiserslautern")){
			tvTeam.setText(Html.fromHtml("<b><font color='#000000'>" + "1. FCK" + "</font></b>"));
		}
		tvMatches.setText(String.valueOf(item.getMatchesPlayed()));
		tvGoals.setText(String.valueOf(item.getGoals()));
		tvPoints.setText(String.valueOf(item.getPoints()));

		// Every branch sets a colour, so a recycled row never keeps the previous row's position
		// colour; places 4 to 15 (indexes 3 to 14) get the normal one.
		switch (position) {
		// Index 0 and 1 (places 1 and 2) are green, index 2 (place 3) and index 15 (place 16)
		// yellow, and index 16 and 17 (places 17 and 18) red.
		case 0:
			tvPosition.setTextColor(context.getResources().getColor(R.color.table_green));
			break;
		case 1:
			tvPosition.setTextColor(context.getResources().getColor(R.color.table_green));
			break;
		case 2:
			tvPosition.setTextColor(context.getResources().getColor(R.color.table_yellow));
			break;
		case 15:
			tvPosition.setTextColor(context.getResources().getColor(R.color.table_yellow));
			break;
		case 16:
			tvPosition.setTextColor(Color.RED);
			break;
		case 17:
			tvPosition.setTextColor(Color.RED);
			break;
		default:
			tvPosition.setTextColor(Color.BLACK);
			break;
		}

		// Even indexes (places 1, 3, 5 and so on) get the alternate colour, odd ones white; both
		// branches set a colour for the same reason as above.
		if (position % 2 == 0) {
			coTableItem.setBackgroundColor(getContext().getResources().getColor(R.color.table_alternate));
		} else {
			coTableItem.setBackgroundColor(Color.WHITE);
		}

		return row; 
	}

}
