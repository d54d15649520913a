/*
 * Turns NewsItem posts into list rows of two kinds, Instagram and Facebook, chosen for each item
 * by whether its source string contains "ig_". getView asks getItemViewType for the kind and hands
 * off to one of two builders. When no row is recycled, each builder inflates its own layout and
 * caches the child views in a SocialMediaHolder stored as the row's tag. It then fills in the
 * image, message, source, date, likes and comments. Message text passes through styleText, which
 * wraps hashtags and mentions in coloured font tags before Html.fromHtml renders it.
 */
package de.lorvara.app.news;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.lorvara.app.AppUtils;
import de.lorvara.app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;

public class CabineAdapter extends ArrayAdapter<NewsItem> {

	/**
	 * Caches the child views so a recycled row skips findViewById. A field stays null when its
	 * layout lacks that view, and the binders check each one before use.
	 */
	static class SocialMediaHolder {
		ImageView ivPicture;
		TextView tvMessage, tvDate, tvSource, tvComments, tvLikes;
	}

	/**
	 * The values returned by getItemViewType must stay between 0 and getViewTypeCount() - 1, so
	 * the list keeps a separate recycling pool for each kind.
	 */
	private static final int TYPE_INSTAGRAM = 0;
	private static final int TYPE_FACEBOOK = 1;

	public CabineAdapter(Context context) {
		super(context, R.layout.li_cabine_instagram);
	}

	/**
	 * A view type other than the two constants would leave v null, but getItemViewType only
	 * returns those two.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = null;

		int viewType = getItemViewType(position);

		switch (viewType) {

		case TYPE_FACEBOOK:
			v = getFacebookView(position, convertView, parent);
			break;
		case TYPE_INSTAGRAM:
			v = getInstagramView(position, convertView, parent);
			break;
		}

		return v;
	}

	private View getFacebookView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		SocialMediaHolder facebookHolder = null;

		// A null convertView means there is no row to reuse. A new one is inflated without
		// attaching it to the parent, since the list attaches rows itself.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.li_cabine_fb, parent, false);
			facebookHolder = new SocialMediaHolder();
			facebookHolder.ivPicture = (ImageView) v.findViewById(R.id.ivThumbnail);
			facebookHolder.tvMessage = (TextView) v.findViewById(R.id.tvMessage);
			facebookHolder.tvDate = (TextView) v.findViewById(R.id.tvDate);
			facebookHolder.tvSource = (TextView) v.findViewById(R.id.tvSource);
			facebookHolder.tvLikes = (TextView) v.findViewById(R.id.tvLikes);
			facebookHolder.tvComments = (TextView) v.findViewById(R.id.tvComments);
			v.setTag(facebookHolder);

		} else {
			facebookHolder = (SocialMediaHolder) v.getTag();
		}

		NewsItem news = getItem(position);

		if (news != null) {
			if (facebookHolder.ivPicture != null) {
				if (!TextUtils.isEmpty(news.getImageUrl())) {
					Picasso.with(getContext()).load(news.getImageUrl()).into(facebookHolder.ivPicture);
					facebookHolder.ivPicture.setVisibility(View.VISIBLE);
				} else {
					facebookHolder.ivPicture.setVisibility(View.GONE);
				}
			}
			if (facebookHolder.tvMessage != null) {
				// Hidden when there is no text, so a recycled row never keeps the previous item's.
				if (!TextUtils.isEmpty(news.getExcerpt())) {
					facebookHolder.tvMessage.setText(Html.fromHtml(styleText(news.getExcerpt())));
					facebookHolder.tvMessage.setVisibility(View.VISIBLE);
				} else {
					facebookHolder.tvMessage.setVisibility(View.GONE);
				}
			}
			if (facebookHolder.tvSource != null) {
				// Shows the text after the first underscore, so "fb_Page" gives "Page". With no
				// underscore, indexOf returns -1, the start becomes 0 and the whole source is
				// shown.
				int index = news.getSource().indexOf("_");
				facebookHolder.tvSource.setText(news.getSource().substring(index + 1, news.getSource().length()));
			}
			if (facebookHolder.tvDate != null) {
				// The post time is printed by the shared formatter with " Uhr" appended.
				facebookHolder.tvDate.setText(AppUtils.printFormatter.print(new LocalDateTime(news.getNewsDateTime())) + " Uhr");
			}
			if (facebookHolder.tvLikes != null) {
				facebookHolder.tvLikes.setText(String.valueOf(news.getLikes()));
			}
			if (facebookHolder.tvComments != null) {
				facebookHolder.tvComments.setText(String.valueOf(news.getComments()));
			}
		}
		return v;
	}

	/**
	 * Builds an Instagram row in the same steps as the Facebook row, but from its own layout.
	 */
	private View getInstagramView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		SocialMediaHolder instagramHolder = null;

		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.li_cabine_instagram, parent, false);
			instagramHolder = new SocialMediaHolder();
			instagramHolder.ivPicture = (ImageView) v.findViewById(R.id.ivThumbnail);
			instagramHolder.tvMessage = (TextView) v.findViewById(R.id.tvMessage);
			instagramHolder.tvDate = (TextView) v.findViewById(R.id.tvDate);
			instagramHolder.tvSource = (TextView) v.findViewById(R.id.tvSource);
			instagramHolder.tvLikes = (TextView) v.findViewById(R.id.tvLikes);
			instagramHolder.tvComments = (TextView) v.findViewById(R.id.tvComments);
			v.setTag(instagramHolder);

		} else {
			instagramHolder = (SocialMediaHolder) v.getTag();
		}

		NewsItem news = getItem(position);

		if (news != null) {
			if (instagramHolder.ivPicture != null) {
				// As in the Facebook row, hidden when there is no URL, which Picasso refuses.
				if (!TextUtils.isEmpty(news.getImageUrl())) {
					Picasso.with(getContext()).load(news.getImageUrl()).into(instagramHolder.ivPicture);
					instagramHolder.ivPicture.setVisibility(View.VISIBLE);
				} else {
					instagramHolder.ivPicture.setVisibility(View.GONE);
				}
			}
			if (instagramHolder.tvMessage != null) {
				// Unlike the Facebook row, a null excerpt clears the text here instead of hiding
				// the view.
				instagramHolder.tvMessage.setText(news.getExcerpt() == null ? "" : Html.fromHtml(styleText(news.getExcerpt())));
			}
			if (instagramHolder.tvSource != null) {
				int index = news.getSource().indexOf("_");
				instagramHolder.tvSource.setText(news.getSource().substring(index + 1, news.getSource().length()));
			}
			if (instagramHolder.tvDate != null) {
				instagramHolder.tvDate.setText(AppUtils.printFormatter.print(new DateTime(news.getNewsDateTime())) + " Uhr");
			}
			if (instagramHolder.tvComments != null) {
				instagramHolder.tvComments.setText(String.valueOf(news.getComments()));
			}
			if (instagramHolder.tvLikes != null) {
				instagramHolder.tvLikes.setText(String.valueOf(news.getLikes()));
			}
		}
		return v;
	}

	/**
	 * "ig_" may appear anywhere in the source, so "ig_account" gives type 0 and "fb_page" falls to
	 * type 1. The item and its source are dereferenced, so a null item or a null source throws.
	 */
	@Override
	public int getItemViewType(int position) {
		return getItem(position).getSource().contains("ig_") ? TYPE_INSTAGRAM : TYPE_FACEBOOK;
	}

	@Override
	public int getViewTypeCount() {
		// One pool for each TYPE constant.
		return 2;
	}

	private String styleText(String text) {
		Pattern mentionPattern = Pattern.compile("(@[A-Za-z0-9_-äöüÄÖÜ]+)");
		Pattern hashtagPattern = Pattern.compile("(#[A-Za-z0-9_-äöüÄÖÜ]+)");
		StringBuffer hashtagged = new StringBuffer(text.length());

		// Hashtags go first because the colour attribute written into every tag itself starts with
		// '#'. Running the hashtag pass after the mention pass would wrap that attribute value a
		// second time.
		Matcher hashtagMatcher = hashtagPattern.matcher(text);
		while (hashtagMatcher.find()) {
			String replacement = "<font color=\"#CD0300\">" + hashtagMatcher.group(1) + "</font>";
			hashtagMatcher.appendReplacement(hashtagged, replacement);
		}
		// appendTail copies whatever follows the last match, or the whole text when nothing
		// matched.
		hashtagMatcher.appendTail(hashtagged);

		StringBuffer styled = new StringBuffer(hashtagged.length());
		// Runs over the hashtag output, whose added tags contain no '@', so only mentions from the
		// original text get wrapped.
		Matcher mentionMatcher = mentionPattern.matcher(hashtagged.toString());
		while (mentionMatcher.find()) {
			String replacement = "<font color=\"#CD0300\">" + mentionMatcher.group(1) + "</font>";
			mentionMatcher.appendReplacement(styled, replacement);
		}
		mentionMatcher.appendTail(styled);
		return styled.toString();
	}

	/**
	 * The id is simply the row position.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
}
