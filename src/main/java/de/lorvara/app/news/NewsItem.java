/*
 * Holds one feed entry built from a Parse row by one of two factories, one per Parse class, each
 * copying only the fields that class has. Fields a class lacks stay null or 0, e.g. an article has
 * no likes or comments and a post has no title. Neither factory sets the id. compareTo lets lists
 * sort by date, which NewsListFragment then reverses to show newest first.
 */
package de.lorvara.app.news;

import com.parse.ParseObject;

import org.joda.time.DateTime;

/**
 * One entry of a news feed, an article or a social media post. The natural order is by date,
 * oldest first.
 */
public class NewsItem implements Comparable<NewsItem> {

	private String id;
	private String title;
	private String source;
	private String excerpt;
	private String link;
	private String imageUrl;
	private int likes;
	private int comments;
	private DateTime newsDateTime;

	/**
	 * An article, a row of the Parse class News.
	 */
	static NewsItem fromNews(ParseObject row) {
		NewsItem item = new NewsItem();
		item.setTitle(row.getString("title"));
		item.setSource(row.getString("source"));
		item.setExcerpt(row.getString("excerpt"));
		item.setLink(row.getString("link"));
		item.setImageUrl(row.getString("imageUrl"));
		// compareTo reads newsDateTime, so each factory must set it.
		item.setNewsDateTime(new DateTime(row.getDate("pubDate")));
		return item;
	}

	/**
	 * A social media post, a row of the Parse class Cabine.
	 */
	static NewsItem fromCabine(ParseObject row) {
		NewsItem item = new NewsItem();
		item.setSource(row.getString("source"));
		item.setExcerpt(row.getString("message"));
		item.setLink(row.getString("link"));
		item.setLikes(row.getInt("likes"));
		item.setComments(row.getInt("comments"));
		item.setImageUrl(row.getString("imageUrl"));
		item.setNewsDateTime(new DateTime(row.getDate("createdTime")));
		return item;
	}

	@Override
	public int compareTo(NewsItem another) {
		// Dereferences newsDateTime, so an item whose date is null throws NullPointerException
		// while a list is sorted.
		return newsDateTime.compareTo(another.newsDateTime);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getExcerpt() {
		return excerpt;
	}

	public void setExcerpt(String excerpt) {
		this.excerpt = excerpt;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public DateTime getNewsDateTime() {
		return newsDateTime;
	}

	public void setNewsDateTime(DateTime newsDateTime) {
		this.newsDateTime = newsDateTime;
	}
}
