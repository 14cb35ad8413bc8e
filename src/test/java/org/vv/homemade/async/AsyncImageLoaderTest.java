/*
 * Loads c1_l.png once and waits until the callback has received it. It then asks again with
 * networkState false, which can only succeed from the cache, and expects the very same Drawable.
 */
package org.vv.homemade.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.vv.homemade.ghongz.AppStart;

@RunWith(RobolectricTestRunner.class)
public class AsyncImageLoaderTest {

	final List<Drawable> handedOver = new ArrayList<Drawable>();
	final AsyncImageLoader.ImageCallback callback = new AsyncImageLoader.ImageCallback() {
		public void imageLoaded(Drawable drawable, String imageUrl) {
			handedOver.add(drawable);
		}
	};

	@Test
	public void aLoadedPictureIsCachedAndReturnedAtOnce() throws Exception {
		AsyncImageLoader loader = new AsyncImageLoader();
		// A first request always misses, so null comes back while the thread loads.
		assertNull(loader.loadDrawable("c1_l.png", true, callback));
		AppStart.idleUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return handedOver.size() == 1;
			}
		});
		assertSame(handedOver.get(0), loader.loadDrawable("c1_l.png", false, callback));
		// Idling once more proves the cache hit queued nothing: the callback count stays at 1.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, handedOver.size());
	}
}
