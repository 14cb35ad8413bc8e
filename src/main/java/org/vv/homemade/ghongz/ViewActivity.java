/*
 * Fills the recipe screen from Commons.menu, not from the Intent: title, big picture and
 * description, then one numbered text and one picture per step. Each picture is requested from
 * this activity's own loader with networkState true.
 */
package org.vv.homemade.ghongz;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.vv.homemade.async.AsyncImageLoader;
import org.vv.vo.Menu;
import org.vv.vo.Step;

/**
 * 显示一个菜谱: the menu that MainActivity put in Commons.menu, with its steps in order.
 */
public class ViewActivity extends Activity {

	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view);

		Menu menu = Commons.menu;
		((TextView) findViewById(R.id.tv_title)).setText(menu.getTitle());
		showImage((ImageView) findViewById(R.id.iv_big), menu.getbImgName());
		((TextView) findViewById(R.id.tv_content)).setText(menu.getContent());

		LinearLayout llSteps = (LinearLayout) findViewById(R.id.ll_steps);
		// Steps go in list order as text then picture, so step k (counting from 0) has its text at
		// child 2k and its picture at 2k+1.
		for (Step step : menu.getSteps()) {
			TextView tvStep = new TextView(this);
			tvStep.setText(step.getId() + ". " + step.getContent());
			ImageView ivStep = new ImageView(this);
			showImage(ivStep, step.getImgName());
			llSteps.addView(tvStep);
			llSteps.addView(ivStep);
		}
	}

	/**
	 * Shows no_photo until the loader hands the picture over.
	 */
	private void showImage(final ImageView imageView, String imgName) {
		Drawable cachedImage = asyncImageLoader.loadDrawable(imgName, true, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable drawable, String imageUrl) {
				imageView.setImageDrawable(drawable);
			}
		});
		// The callback cannot beat this line, because its message waits for this same looper,
		// which is busy here, so no_photo never hides a loaded picture.
		if (cachedImage == null) {
			imageView.setImageResource(R.drawable.no_photo);
		} else {
			imageView.setImageDrawable(cachedImage);
		}
	}
}
