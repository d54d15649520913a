/*
 * Renders NewsItems as article rows with a thumbnail, title, plain-text excerpt, source line and
 * date. The thumbnail is chosen by source: a bundled icon for five known sources, a remote image
 * loaded with Picasso for any other non-empty source, and none for an empty source. Items whose
 * source equals NEWS_INTERN hide the source and date lines.
 */
package de.lorvara.app.news;

import android.content.Context;
import android.content.res.Resources;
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

import org.joda.time.DateTime;

@SuppressWarnings("deprecation")
public class PressAdapter extends ArrayAdapter<NewsItem> {

    /**
     * Field initializers run after the ArrayAdapter constructor returns, so getContext is already
     * set here.
     */
    private Resources res = getContext().getResources();

    public PressAdapter(Context context) {
        super(context, R.layout.li_news_article);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // A new row is inflated on every call and the recycled view is ignored. With attachToRoot
        // false, parent only supplies the layout parameters.
        View itemView = inflater.inflate(R.layout.li_news_article, parent, false);

        NewsItem news = getItem(position);

        ImageView ivThumbnail = (ImageView) itemView.findViewById(R.id.ivThumbnail);
        TextView tvTitleRecentNews = (TextView) itemView.findViewById(R.id.tv_title_recent_news);
        TextView tvExcerpt = (TextView) itemView.findViewById(R.id.tv_excerpt_recent_news);
        TextView tvDate = (TextView) itemView.findViewById(R.id.tvDate);
        TextView tvSource = (TextView) itemView.findViewById(R.id.tvSource);

        // The checks run in order and the first match wins. Sources are compared with string
        // resources, so the matching follows the current locale's values.
        if (res.getString(R.string.kicker).equals(news.getSource())) {
            ivThumbnail.setVisibility(View.VISIBLE);
            ivThumbnail.setImageResource(R.drawable.ic_source_kicker);
        }

        else if (res.getString(R.string.kaiserslautern_news).equals(news.getSource())) {
            ivThumbnail.setVisibility(View.VISIBLE);
            ivThumbnail.setImageResource(R.drawable.ic_fck);
        }

        else if (res.getString(R.string.liga2).equals(news.getSource())) {
            ivThumbnail.setVisibility(View.VISIBLE);
            ivThumbnail.setImageResource(R.drawable.ic_liga2);
        }

        else if (res.getString(R.string.sport1).equals(news.getSource())) {
            ivThumbnail.setVisibility(View.VISIBLE);
            ivThumbnail.setImageResource(R.drawable.ic_sport1);
        }

        else if (res.getString(R.string.der_betze_brennt).equals(news.getSource())) {
            ivThumbnail.setVisibility(View.VISIBLE);
            ivThumbnail.setImageResource(R.drawable.ic_dbb);
        }

        else if (!TextUtils.isEmpty(news.getSource())) {
            ivThumbnail.setVisibility(View.VISIBLE);
            // Picasso refuses an empty URL; a null one shows the placeholder.
            Picasso.with(getContext()).load(TextUtils.isEmpty(news.getImageUrl()) ? null : news.getImageUrl())
                    .placeholder(R.drawable.icon_no_image).into(ivThumbnail);
        } else {
            ivThumbnail.setVisibility(View.GONE);
        }

        // Internal items show no source or date line.
        if (NEWS_INTERN.equals(news.getSource())) {
            tvSource.setVisibility(View.GONE);
            tvDate.setVisibility(View.GONE);
        } else {
            tvSource.setVisibility(View.VISIBLE);
            tvDate.setVisibility(View.VISIBLE);
        }

        tvTitleRecentNews.setText(news.getTitle());
        // With no excerpt, the text view keeps the layout's own text, because every row is newly
        // inflated.
        if (news.getExcerpt() != null) {
            tvExcerpt.setText(stripHtml(news.getExcerpt()).toString());
        }
        // The source string resource is a format pattern that receives the source name.
        tvSource.setText(String.format(getContext().getString(R.string.source), news.getSource()));
        // Formatted with the shared printer from AppUtils and followed by the fixed suffix " Uhr".
        tvDate.setText(AppUtils.printFormatter.print(new DateTime(news.getNewsDateTime())) + " Uhr");

        return itemView;
    }

    /**
     * Turns HTML into one trimmed line. For example, "<p>A&nbsp;B</p>" becomes "A B" once the
     * non-breaking space and the trailing line breaks become spaces and the ends are trimmed. Null
     * or empty input gives an empty string.
     */
    public CharSequence stripHtml(String s) {
        return TextUtils.isEmpty(s) ? "" : Html.fromHtml(s).toString()
                // remove newlines
                .replace('\n', ' ')
                // remove non breaking spaces
                .replace('\u00A0', ' ')
                // remove object replacement characters
                .replace('\uFFFC', ' ').trim();
    }

    /**
     * Source value that marks internal items, whose rows hide the source and date.
     */
    public static final String NEWS_INTERN = "intern";

}
