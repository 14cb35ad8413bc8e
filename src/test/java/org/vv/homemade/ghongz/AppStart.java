/*
 * Helpers that start the app through its manifest launcher and wait for the catalogue, plus a test
 * of that start. idleUntil is the shared waiting loop: background loaders post to the main looper,
 * and the test thread must run that looper itself until a condition holds. Pictures are compared
 * by their top-left pixel, read from what an ImageView shows and from the packaged file of the
 * same name.
 */
package org.vv.homemade.ghongz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start: launches the manifest's launcher activity as the phone would, and shows the
 * catalogue. The other tests start the app through launch().
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** Starts the launcher activity of the manifest, without waiting for the catalogue. */
	public static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The activity that starts comes from the manifest's launch intent, so a change of
		// launcher is followed here, and a launcher other than MainActivity would fail the cast in
		// launchCatalogue.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}

	/** Starts the app and waits until the catalogue is filled and its pictures are loaded. */
	public static MainActivity launchCatalogue() throws Exception {
		MainActivity main = (MainActivity) launch();
		waitForCatalogue(main);
		return main;
	}

	/** Waits until all three cakes are in the grid and the last one's picture has arrived. */
	static void waitForCatalogue(final MainActivity main) throws InterruptedException {
		idleUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// Pixel equality with c3_s.png ends the wait only once the real picture, not a
				// placeholder, is shown in cell 2.
				return main.gvCatelog.getChildCount() == 3 && colorOf(catalogueImage(main, 2)) == colorOf("c3_s.png");
			}
		});
	}

	/** Runs the main looper until done holds, while background threads hand work to it. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Ten-second limit, so a condition that never holds fails the test instead of hanging it.
		long end = System.currentTimeMillis() + 10000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// The sleep lets background threads post; the next idle runs their messages on this
			// test thread.
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static ImageView catalogueImage(MainActivity main, int position) {
		return (ImageView) main.gvCatelog.getChildAt(position).findViewById(R.id.iv_image);
	}

	/** The top-left pixel of what an ImageView shows. */
	public static int colorOf(ImageView imageView) {
		// Throws if the view shows no drawable or one that is not a BitmapDrawable.
		return ((BitmapDrawable) imageView.getDrawable()).getBitmap().getPixel(0, 0);
	}

	/** The top-left pixel of a picture packaged beside index.xml. */
	public static int colorOf(String imgName) {
		Bitmap bitmap = BitmapFactory.decodeStream(AppStart.class.getClassLoader().getResourceAsStream("org/vv/data/" + imgName));
		return bitmap.getPixel(0, 0);
	}

	@Test
	public void startShowsTheCatalogueOfIndexXml() throws Exception {
		MainActivity main = (MainActivity) launch();
		// The loading thread may already be done, so the spinner is checked by its message.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在加载目录...", shadowOf(progress).getMessage());

		waitForCatalogue(main);
		assertFalse(progress.isShowing());
		String[] titles = { "皮蛋瘦肉粥", "南瓜小米粥", "红枣桂圆粥" };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) main.gvCatelog.getChildAt(i).findViewById(R.id.tv_text)).getText().toString());
			// Cell i shows picture c(i+1)_s.png: cell 0 gets c1_s.png and cell 2 gets c3_s.png.
			assertEquals(colorOf("c" + (i + 1) + "_s.png"), colorOf(catalogueImage(main, i)));
		}
	}
}
