/*
 * Lays a tappable offer image over the activity's top-left corner and an empty centered
 * FrameLayout above it. Tapping the image puts a MobiSageAdView into that container. The
 * listener's callbacks react: a show adds the close button, while an error or hide clears the
 * container and re-enables the image. viewFlag is shared between the two click handlers and the
 * show callback. show() then disables the image at random with a chance set by the constructor.
 */
package org.vv.business;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

import com.mobisage.android.MobiSageAdView;
import com.mobisage.android.MobiSageAdViewListener;

import org.vv.homemade.ghongz.R;

public class MobisageFullAD {
	
	FrameLayout container ;  //包含在ivAppOffer 之上
	FrameLayout.LayoutParams closeImageParams; 	
	ImageView ivAppOffer;
	ImageView ivClose;
	int screenWidth;
	/**
	 * Replaced by the constructor argument; Random.nextInt throws IllegalArgumentException unless
	 * it is positive.
	 */
	int seed = 3;
	/**
	 * Set true by a tap on the offer and false by the close button; the show callback adds the
	 * close button only while it is true.
	 */
	boolean viewFlag = true;
	
	private PosterListener posterListener;
	
	public MobisageFullAD(int probability,final Activity context){
		this.seed = probability;
		
		posterListener = new PosterListener();
		
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		//====静态广告
		FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imageParams.topMargin = 0;
		imageParams.leftMargin = 0;
		imageParams.gravity = Gravity.LEFT|Gravity.TOP;
		
		ivAppOffer = new ImageView(context);
		ivAppOffer.setBackgroundResource(R.drawable.app_offers);
		
		context.addContentView(ivAppOffer, imageParams);
		ivAppOffer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAppOffers(context);
				// Disabled right after adding the ad so further taps can't stack more ad views in
				// the container.
				ivAppOffer.setEnabled(false);		
				viewFlag = true;
			}
		});
		FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		adParams.topMargin = 0;
		adParams.leftMargin = 0;
		adParams.gravity = Gravity.CENTER;
		
		closeImageParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeImageParams.topMargin = 0;
		closeImageParams.rightMargin = 0;
		closeImageParams.gravity = Gravity.RIGHT|Gravity.TOP;
		
		//关闭按钮
		ivClose = new ImageView(context);
		ivClose.setImageResource(R.drawable.ic_full_ad_close);
		ivClose.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Removes the ad view and the close button together, since both live in container.
				container.removeAllViews();
				viewFlag = false;
				ivAppOffer.setEnabled(true);
			}

		});

		container=new FrameLayout(context);
		context.addContentView(container, adParams);
		
	}
	
	private void showAppOffers(Activity context){
		container.addView(new MobiSageAdView(context, posterListener));
	}
	
	public void show(Context context){
		// 以 1/seed 的几率禁用 ivAppOffer
		Random rand = new Random(System.currentTimeMillis());
		// With seed 3, r is 0, 1 or 2, so the image is disabled only when r is 0, about one call
		// in three.
		int r = rand.nextInt(seed);
		if (r == 0) {
			ivAppOffer.setEnabled(false);
		}
	}
	
	/**
	 * Ad callbacks that keep container and the offer image in step with the ad's state.
	 */
	class PosterListener implements MobiSageAdViewListener{
		public void onMobiSageAdViewClick(Object arg0) {
		}

		public void onMobiSageAdViewClose(Object arg0) {
		}

		public void onMobiSageAdViewError(Object arg0) {
			// Clearing and re-enabling lets the user tap the offer again after a failed load.
			container.removeAllViews();
			ivAppOffer.setEnabled(true);
		}

		public void onMobiSageAdViewHide(Object arg0) {
			container.removeAllViews();
			ivAppOffer.setEnabled(true);
		}

		public void onMobiSageAdViewShow(Object arg0) {
			if(viewFlag){
				container.addView(ivClose, closeImageParams);
				ivAppOffer.setEnabled(false);
			}
		}

		public void onMobiSageAdViewUpdate(Object arg0) {
		}
	}
}
