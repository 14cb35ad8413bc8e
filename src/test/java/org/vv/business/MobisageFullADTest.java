/*
 * Drives the offer overlay of the catalogue. After launchCatalogue it taps the offer image and
 * runs the main looper, then checks that the offer is disabled and that the empty container now
 * holds the ad text and a close button in its top-right corner. The second test closes the ad,
 * expects an empty container and an enabled offer, and taps again to get a new ad view.
 */
package org.vv.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.vv.homemade.ghongz.AppStart;
import org.vv.homemade.ghongz.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class MobisageFullADTest {

	/** The offer image and the container that onResume put over the catalogue, in that order. */
	static View[] overlay(MainActivity main) {
		ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
		// Children are found by index, so any view added to the content frame before them shifts
		// these.
		return new View[] { content.getChildAt(1), content.getChildAt(2) };
	}

	static void assertAdWithCloseButton(FrameLayout container) {
		assertEquals(2, container.getChildCount());
		assertEquals("广告", ((TextView) container.getChildAt(0)).getText().toString());
		View close = container.getChildAt(1);
		assertTrue(close.getLeft() > 0);
		// Right edge equals the container width and top is 0, so the button sits in the top-right
		// corner.
		assertEquals(container.getWidth(), close.getRight());
		assertEquals(0, close.getTop());
	}

	@Test
	public void tappingTheOfferShowsTheAdWithItsCloseButton() throws Exception {
		View[] overlay = overlay(AppStart.launchCatalogue());
		View offer = overlay[0];
		FrameLayout container = (FrameLayout) overlay[1];
		assertEquals(0, container.getChildCount());

		offer.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(offer.isEnabled());
		assertAdWithCloseButton(container);
	}

	@Test
	public void closingEnablesTheOfferAgainForASecondAd() throws Exception {
		View[] overlay = overlay(AppStart.launchCatalogue());
		View offer = overlay[0];
		FrameLayout container = (FrameLayout) overlay[1];
		offer.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View firstAd = container.getChildAt(0);

		container.getChildAt(1).performClick();
		assertEquals(0, container.getChildCount());
		assertTrue(offer.isEnabled());

		offer.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(offer.isEnabled());
		assertAdWithCloseButton(container);
		// Compared by identity: the second ad must be a new view, not the first one reattached.
		assertFalse(firstAd == container.getChildAt(0));
	}
}
