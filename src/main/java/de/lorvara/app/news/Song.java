package de.lorvara.app.news;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A video of the Jukebox or the Mediathek. The natural order is by title, alphabetical with case
 * ignored.
 */
public class Song implements Comparable<Song> {

	private String youtubeId;
	private String artist;
	private String title;

	@Override
	public int compareTo(Song another) {
		// Throws NullPointerException when either title is null.
		return title.compareToIgnoreCase(another.title);
	}

	public String getYoutubeId() {
		return youtubeId;
	}

	public void setYoutubeId(String youtubeId) {
		this.youtubeId = youtubeId;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * The songs of a JSON array of objects, each with videoId, artist and title, in natural order; a
	 * missing key throws JSONException.
	 */
	static ArrayList<Song> listFrom(String json) throws JSONException {
		JSONArray jsonArray = new JSONArray(json);
		// The capacity is only a size hint. An empty array gives an empty list.
		ArrayList<Song> songs = new ArrayList<Song>(jsonArray.length());
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject songJSON = jsonArray.getJSONObject(i);
			Song song = new Song();
			song.setYoutubeId(songJSON.getString("videoId"));
			song.setArtist(songJSON.getString("artist"));
			song.setTitle(songJSON.getString("title"));
			songs.add(song);
		}
		// Sorted here, so callers get the list alphabetical by title without sorting again.
		Collections.sort(songs);
		return songs;
	}
}
