package de.lorvara.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of a shop item (R.layout.li_shop) that keeps the item's shop link.
 */
public class AmazonLinearLayout extends LinearLayout {

	/**
	 * Null until setLink is called.
	 */
	private String link;

	/**
	 * The two-argument constructor is the one the layout inflater calls for R.layout.li_shop.
	 */
	public AmazonLinearLayout(Context context) {
		super(context);
	}

	public AmazonLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
