/*
 * Plain holder for one shop entry; every field is null until set, and the price is a String, so no
 * arithmetic or formatting happens here.
 */
package de.lorvara.app.parser;

/**
 * One shop item of the shop strip.
 */
public class AmazonItem {

	private String imageUrl;
	private String price;
	private String title;
	private String link;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
