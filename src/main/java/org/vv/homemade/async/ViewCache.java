/*
 * Finds the picture and title children of one cell view on first request and keeps them for later
 * calls.
 */
package org.vv.homemade.async;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.vv.homemade.ghongz.R;

/**
 * Holds the children of one R.layout.gv_item view, each looked up once.
 */
public class ViewCache {
	private View baseView;
	private ImageView imageView;
	private TextView textView;

	public ViewCache(View baseView) {
		this.baseView = baseView;
	}

	public ImageView getImageView() {
		// If the id is absent the field stays null and every call searches again.
		if (imageView == null) {
			imageView = (ImageView) baseView.findViewById(R.id.iv_image);
		}
		return imageView;
	}

	public TextView getTextView() {
		if (textView == null) {
			textView = (TextView) baseView.findViewById(R.id.tv_text);
		}
		return textView;
	}
}
