package de.lorvara.app.spieltage;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.lorvara.app.R;

import java.util.ArrayList;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Adapter for one matchday's match list. It shows a date label above a row when that row's
 * kick-off is later than the one of the match before it in the list.
 */
public class MatchdayAdapter extends ArrayAdapter<MatchdayItem> {

    private static final String DORTMUND = "Borussia Dortmund";
    private static final String LEVERKUSEN = "Bayer 04 Leverkusen";
    private static final String FRANKFURT = "Eintracht Frankfurt";
    private static final String HOFFENHEIM = "TSG 1899 Hoffenheim";
    private static final String GLADBACH = "Borussia M\u00f6nchengladbach";

    Context context;
    ArrayList<MatchdayItem> data;

    DateTimeFormatter labelFormatter = DateTimeFormat
            .forPattern("EEE, dd.MM.yyyy, HH:mm");

    public MatchdayAdapter(Context context, ArrayList<MatchdayItem> matchListItems) {
        super(context, R.layout.li_matchday_list);

        this.context = context;
        data = matchListItems;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public MatchdayItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        MatchdayItem item = getItem(position);
        ViewHolder holder;
        // reuse views
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.li_matchday_list, parent, false);

            // set up the ViewHolder
            holder = new ViewHolder();
            holder.coLabel = (FrameLayout) view.findViewById(R.id.co_date_label);
            holder.tvDateLabel = (TextView) view.findViewById(R.id.tv_date_label);
            holder.tvMatch = (TextView) view.findViewById(R.id.tv_match);
            holder.tvResult = (TextView) view.findViewById(R.id.tv_result);

            // store the holder with the view.
            view.setTag(holder);
        } else {
            // re-use an existing view, set holder as tag
            holder = (ViewHolder) view.getTag();
        }

        // The first row always gets a label. Later rows get one only when their date is after
        // the date of the previous match in the list, in whatever order the rows are drawn.
        if (position > 0) {
            // isAfter is strict. Two matches with the same kick-off time share one label, so the
            // second row hides its label.
            if (item.getDate().isAfter(getItem(position - 1).getDate())) {
                holder.coLabel.setVisibility(View.VISIBLE);
            } else {
                holder.coLabel.setVisibility(View.GONE);
            }
        } else {
            holder.coLabel.setVisibility(View.VISIBLE);
        }

        // update values
        holder.tvDateLabel.setText(labelFormatter.print(item.getDate()));
        holder.tvMatch.setText(getTeamName(item.getHomeTeam()) + " - " + getTeamName(item.getAwayTeam()));
        // The test runs on the shortened display text, not on the raw team names. Any pairing
        // whose text contains that name is drawn bold black through Html.fromHtml.
        if (holder.tvMatch.getText().toString().contains("Bayern")) {
            holder.tvMatch.setText(Html.fromHtml("<b><font color='#000000'>" + holder.tvMatch.getText().toString() + "</font></b>"));
        }
        // Result and halftime are joined with a single space. A null value shows up as the text
        // "null".
        holder.tvResult.setText(item.getResult() + " " + item.getHalftime());

        return view;
    }

    /**
     * Maps the long club names to short display forms. Names not listed, including null, are
     * returned unchanged.
     */
    private String getTeamName(String name){

        if(GLADBACH.equals(name)){
            name = "M'gladbach";
        } else if(HOFFENHEIM.equals(name)){
            name = "Hoffenheim";
        } else if(LEVERKUSEN.equals(name)){
            name = "Leverkusen";
        } else if(FRANKFURT.equals(name)){
            name = "Frankfurt";
        } else if(DORTMUND.equals(name)){
            name = "Dortmund";
        }

        return name;
    }

    /**
     * Caches the row's child views in the view tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        FrameLayout coLabel;
        TextView tvDateLabel;
        TextView tvMatch;
        TextView tvResult;
    }
}
