/*
 * Renders NewsItem rows in one of three layouts chosen by the item's source key: keys containing
 * "ig_" get the Instagram row, keys containing "fb_" get the Facebook row, and everything else
 * gets a plain article row. getView asks getItemViewType for the layout and hands off to a builder
 * that reuses the recycled view and its holder, then fills text, date, counts and image. Captions
 * in the social rows pass through styleText, which wraps hashtags and mentions in colored font
 * tags, and then through Html.fromHtml. Article excerpts are flattened to plain text by stripHtml.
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

/**
 * The layout passed to super is only ArrayAdapter's default; every row is inflated by the builders
 * below.
 */
public class FanNewsAdapter extends ArrayAdapter<NewsItem> {

	/**
	 * These values must stay within 0 to getViewTypeCount() - 1, because ListView uses them as
	 * indexes into its pools of recycled views; hence the count of 3 below.
	 */
	private static final int TYPE_INSTAGRAM = 0;
	private static final int TYPE_OTHER = 1;
	private static final int TYPE_FACEBOOK = 2;

	public FanNewsAdapter(Context context) {
		super(context, R.layout.li_news_article);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// ListView hands in a convertView from the same type's pool, so each builder can cast the
		// tag to its own holder class.
		int type = getItemViewType(position);
		View vi = null;

		switch (type) {
		case TYPE_OTHER:
			vi = getOtherView(position, convertView, parent);
			break;
		case TYPE_INSTAGRAM:
			vi = getInstagramView(position, convertView, parent);
			break;
		case TYPE_FACEBOOK:
			vi = getFacebookView(position, convertView, parent);
			break;
		}

		return vi;
	}

	/**
	 * Article row: a fixed icon stands in for the picture, the excerpt is shown as plain text with
	 * line breaks turned into spaces, the source gets a label prefix, and the title is hidden when
	 * empty.
	 */
	private View getOtherView(int position, View convertView, ViewGroup parent) {

		NewsHolder holder = null;

		// Only a fresh view is inflated and searched with findViewById; later calls take the
		// holder from the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context
					.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.li_news_article, parent, false);
			holder = new NewsHolder();
			holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivThumbnail);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title_recent_news);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.tv_excerpt_recent_news);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvSource = (TextView) convertView.findViewById(R.id.tvSource);
			convertView.setTag(holder);
		} else {
			holder = (NewsHolder) convertView.getTag();
		}

		NewsItem news = getItem(position);

		if (news != null) {
			// Each view is null-checked, so a layout may leave out any of them.
			if (holder.ivPicture != null) {
				holder.ivPicture.setImageResource(R.drawable.ic_wordpress);
				holder.ivPicture.setVisibility(View.VISIBLE);
			}
			if (holder.tvMessage != null) {
				holder.tvMessage.setText(stripHtml(news.getExcerpt()).toString());
			}
			if (holder.tvSource != null) {
				holder.tvSource.setText("Quelle: " + news.getSource());
			}
			if (holder.tvDate != null) {
				// The date is printed with the shared formatter from AppUtils, followed by the
				// suffix " Uhr".
				holder.tvDate.setText(AppUtils.printFormatter
						.print(new DateTime(news.getNewsDateTime()))
						+ " Uhr");
			}
			if (holder.tvTitle != null) {
				if (!TextUtils.isEmpty(news.getTitle())) {
					holder.tvTitle.setText(news.getTitle());
					holder.tvTitle.setVisibility(View.VISIBLE);
				} else {
					holder.tvTitle.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	/**
	 * Facebook row: loads the image when a URL is present, shows the styled caption, the source
	 * without its prefix, the date, and the like and comment counts.
	 */
	private View getFacebookView(int position, View convertView, ViewGroup parent) {

		SocialMediaHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context
					.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.li_cabine_fb, parent, false);
			holder = new SocialMediaHolder();
			holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivThumbnail);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvSource = (TextView) convertView.findViewById(R.id.tvSource);
			holder.tvLikes = (TextView) convertView.findViewById(R.id.tvLikes);
			holder.tvComments = (TextView) convertView.findViewById(R.id.tvComments);
			convertView.setTag(holder);
		} else {
			holder = (SocialMediaHolder) convertView.getTag();
		}

		NewsItem news = getItem(position);

		if (news != null) {
			if (holder.ivPicture != null) {
				// Hiding the view on an empty URL also keeps a recycled row from showing the
				// previous item's picture.
				if (!TextUtils.isEmpty(news.getImageUrl())) {
					Picasso.with(getContext()).load(news.getImageUrl())
					.into(holder.ivPicture);
					holder.ivPicture.setVisibility(View.VISIBLE);
				} else {
					holder.ivPicture.setVisibility(View.GONE);
				}
			}
			if (holder.tvMessage != null) {
				// A null excerpt shows empty text; otherwise hashtags and mentions are colored
				// before the HTML is parsed.
				holder.tvMessage.setText(news.getExcerpt() == null ? "" : Html.fromHtml(styleText(news.getExcerpt())));
			}
			if (holder.tvSource != null) {
				// Drops everything up to and including the first underscore, so "fb_FCK" shows as
				// "FCK". A key without an underscore gives index -1 and is shown whole.
				int index = news.getSource().indexOf("_");
				holder.tvSource.setText(news.getSource().substring(
						index + 1, news.getSource().length()));
			}
			if (holder.tvDate != null) {
				holder.tvDate.setText(AppUtils.printFormatter
						.print(new DateTime(news.getNewsDateTime()))
						+ " Uhr");
			}
			if (holder.tvLikes != null) {
				holder.tvLikes.setText(String.valueOf(news.getLikes()));
			}
			if (holder.tvComments != null) {
				holder.tvComments.setText(String.valueOf(news.getComments()));
			}
		}

		return convertView;
	}

	/**
	 * Fills the row exactly like the Facebook one but inflates the Instagram layout; the recycled
	 * view passed in comes from the Instagram type's pool.
	 */
	private View getInstagramView(int position, View convertView, ViewGroup parent) {

		SocialMediaHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context
					.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.li_cabine_instagram, parent, false);
			holder = new SocialMediaHolder();
			holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivThumbnail);
			holder.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			holder.tvSource = (TextView) convertView.findViewById(R.id.tvSource);
			holder.tvLikes = (TextView) convertView.findViewById(R.id.tvLikes);
			holder.tvComments = (TextView) convertView.findViewById(R.id.tvComments);
			convertView.setTag(holder);
		} else {
			holder = (SocialMediaHolder) convertView.getTag();
		}

		NewsItem news = getItem(position);

		if (news != null) {
			// As in the Facebook row, the image is hidden when the URL is empty, which Picasso refuses.
			if (holder.ivPicture != null) {
				if (!TextUtils.isEmpty(news.getImageUrl())) {
					Picasso.with(getContext()).load(news.getImageUrl())
					.into(holder.ivPicture);
					holder.ivPicture.setVisibility(View.VISIBLE);
				} else {
					holder.ivPicture.setVisibility(View.GONE);
				}
			}
			if (holder.tvMessage != null) {
				holder.tvMessage.setText(news.getExcerpt() == null ? "" : Html.fromHtml(styleText(news.getExcerpt())));
			}
			if (holder.tvSource != null) {
				int index = news.getSource().indexOf("_");
				holder.tvSource.setText(news.getSource().substring(
						index + 1, news.getSource().length()));
			}
			if (holder.tvDate != null) {
				holder.tvDate.setText(AppUtils.printFormatter
						.print(new DateTime(news.getNewsDateTime()))
						+ " Uhr");
			}
			if (holder.tvComments != null) {
				holder.tvComments.setText(String.valueOf(news.getComments()));
			}

			if (holder.tvLikes != null) {
				holder.tvLikes.setText(String.valueOf(news.getLikes()));
			}
		}

		return convertView;
	}

	/**
	 * Matches by substring, not by prefix: a source containing "ig_" anywhere counts as Instagram,
	 * and "ig_" is tested before "fb_". getSource() must not return null here.
	 */
	@Override
	public int getItemViewType(int position) {
		return getItem(position).getSource().contains("ig_") ? TYPE_INSTAGRAM :
				getItem(position).getSource().contains("fb_") ? TYPE_FACEBOOK : TYPE_OTHER;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	static class SocialMediaHolder {
		TextView tvMessage;
		TextView tvSource;
		TextView tvDate;
		TextView tvLikes;
		TextView tvComments;
		ImageView ivPicture;

	}

	static class NewsHolder {
		TextView tvTitle;
		TextView tvMessage;
		TextView tvSource;
		TextView tvDate;
		TextView tvLikes;
		TextView tvComments;
		ImageView ivPicture;
	}

	/**
	 * Parses the HTML and flattens it to one trimmed line: newlines, non-breaking spaces and the
	 * object-replacement character that images leave behind all become spaces. If parsing throws,
	 * the empty string is returned.
	 */
	public CharSequence stripHtml(String html) {
		String plain = "";
		try {
			plain = Html.fromHtml(html).toString().replace('\n', ' ')
					.replace('\u00a0', ' ').replace('\ufffc', ' ').trim();
		} catch (Exception e) {

		}
		return plain;
	}

	private String styleText(String text) {
		Pattern mentionPattern = Pattern.compile("(@[A-Za-z0-9_-äöüÄÖÜ]+)");
		Pattern hashtagPattern = Pattern.compile("(#[A-Za-z0-9_-äöüÄÖÜ]+)");

		StringBuffer hashtagged = new StringBuffer(text.length());

		// wrap every hashtag in text with <font color="...">
		Matcher m = hashtagPattern.matcher(text);
		while (m.find()) {
			// appendReplacement copies the text since the previous match and then the wrapped tag;
			// appendTail adds whatever follows the last match.
			m.appendReplacement(hashtagged,
					"<font color=\"#CD0300\">" + m.group(1) + "</font>");
		}
		m.appendTail(hashtagged);

		StringBuffer styled = new StringBuffer(hashtagged.length());

		// wrap every mention in text with <font color="...">
		m = mentionPattern.matcher(hashtagged.toString());
		while (m.find()) {
			m.appendReplacement(styled,
					"<font color=\"#CD0300\">" + m.group(1) + "</font>");
		}
		m.appendTail(styled);

		return styled.toString();
	}
}
