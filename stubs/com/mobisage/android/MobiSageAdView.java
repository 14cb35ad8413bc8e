/*
 * Stand-in for the ad service that MobisageFullAD was written for: no network, no real ads.
 * It is not that service's code; it holds only what the app calls.
 */
package com.mobisage.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A plain ad: a solid placeholder with the word 广告. Once it is on screen it reports
 * onMobiSageAdViewShow through the main looper, so the listener runs outside the attach.
 */
public class MobiSageAdView extends TextView {
	private final MobiSageAdViewListener listener;

	public MobiSageAdView(Context context, MobiSageAdViewListener listener) {
		super(context);
		this.listener = listener;
		float density = context.getResources().getDisplayMetrics().density;
		setWidth((int) (280 * density));
		setHeight((int) (200 * density));
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFF1565C0);
		setTextColor(Color.WHITE);
		setTextSize(28);
		setText("广告");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		post(new Runnable() {
			public void run() {
				listener.onMobiSageAdViewShow(MobiSageAdView.this);
			}
		});
	}
}
