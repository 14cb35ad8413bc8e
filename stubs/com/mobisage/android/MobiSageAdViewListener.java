/*
 * Stand-in for the ad service that MobisageFullAD was written for: no network, no real ads.
 * It is not that service's code; it holds only what the app calls.
 */
package com.mobisage.android;

/**
 * Told what happens to a MobiSageAdView.
 */
public interface MobiSageAdViewListener {
	public void onMobiSageAdViewShow(Object adView);
}
