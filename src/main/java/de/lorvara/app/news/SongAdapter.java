/*
 * Binds each Song to an li_song row, reusing a recycled row when the list hands one back and
 * inflating a new one otherwise.
 */
package de.lorvara.app.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.lorvara.app.R;

/**
 * Rows of videos with their title and artist.
 */
public class SongAdapter extends ArrayAdapter<Song> {

	public SongAdapter(Context context) {
		super(context, R.layout.li_song);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// attachToRoot is false because the ListView adds the row to the parent itself.
			row = LayoutInflater.from(getContext()).inflate(R.layout.li_song, parent, false);
		}
		Song song = getItem(position);
		((TextView) row.findViewById(R.id.tvTitle)).setText(song.getTitle());
		((TextView) row.findViewById(R.id.tvArtist)).setText(song.getArtist());
		return row;
	}
}
