/*
 * Opens More from the catalogue and checks its 32-app grid: titles, icons, install badges, reload
 * on resume, the back button, and what a tap does depending on install state. Cells are built
 * straight from the adapter with getView, and icon pixels are compared with drawable resources.
 */
package org.vv.homemade.ghongz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	/**
	 * Position whose app counts as installed from the start; tapping it only closes More.
	 */
	static final int OWN = 13;
	/**
	 * Position of an app that is not installed at first and is installed mid-test to flip its
	 * badge and its tap.
	 */
	static final int CAKE = 19;

	/** Opens More from the catalogue's btn_more and waits for its 32 apps. */
	static MoreActivity openMore() throws Exception {
		MainActivity main = AppStart.launchCatalogue();
		main.findViewById(R.id.btn_more).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MoreActivity.class.getName(), intent.getComponent().getClassName());
		final MoreActivity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
		AppStart.idleUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return more.gvMore.getAdapter().getCount() == 32;
			}
		});
		return more;
	}

	/** The pixel at x, y of the icon that the grid shows for an app. */
	static int iconPixel(MoreActivity more, int position, int x, int y) {
		// A null convertView makes the adapter build a new cell, so any position can be checked
		// whether or not the grid laid it out.
		LinearLayout cell = (LinearLayout) more.gvMore.getAdapter().getView(position, null, more.gvMore);
		ImageView icon = (ImageView) cell.getChildAt(0);
		return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(x, y);
	}

	static int badgeOf(MoreActivity more, int position) {
		// Reads near the lower-right of the icon bitmap, where the install badge's colour is
		// expected.
		return iconPixel(more, position, 95, 95);
	}

	static int colorOf(int drawableId) {
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawableId).getPixel(0, 0);
	}

	@Test
	public void moreListsTheSiblingAppsWithTheirInstallBadges() throws Exception {
		MoreActivity more = openMore();
		String[] some = { "北京小吃自制大全", "制饼大全" };
		for (int i = 0; i < some.length; i++) {
			LinearLayout cell = (LinearLayout) more.gvMore.getAdapter().getView(i, null, more.gvMore);
			assertEquals(some[i], ((TextView) cell.getChildAt(1)).getText().toString());
		}
		LinearLayout own = (LinearLayout) more.gvMore.getAdapter().getView(OWN, null, more.gvMore);
		assertEquals("美味营养粥谱", ((TextView) own.getChildAt(1)).getText().toString());
		LinearLayout last = (LinearLayout) more.gvMore.getAdapter().getView(31, null, more.gvMore);
		assertEquals("年夜饭菜式大全", ((TextView) last.getChildAt(1)).getText().toString());

		// Cell 0 shows ic2 and cell 1 shows ic0, so icon resources are not picked by position.
		assertEquals(colorOf(R.drawable.ic2), iconPixel(more, 0, 0, 0));
		assertEquals(colorOf(R.drawable.ic0), iconPixel(more, 1, 0, 0));

		assertEquals(colorOf(R.drawable.ic_install), badgeOf(more, OWN));
		assertEquals(colorOf(R.drawable.ic_noinstall), badgeOf(more, CAKE));
	}

	@Test
	public void aResumeReloadsWithoutRewritingTheListTheGridReads() throws Exception {
		final MoreActivity more = openMore();
		final Object first = more.gvMore.getAdapter().getItem(0);
		List<?> shown = more.icons;
		more.onResume();
		AppStart.idleUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				// A new item object at position 0 means the reloaded list is now in the adapter.
				return more.gvMore.getAdapter().getItem(0) != first;
			}
		});
		assertEquals(32, more.gvMore.getAdapter().getCount());
		// The old list still has 32 items and the same first object, so the reload built a new
		// list rather than clearing and refilling the one already handed out.
		assertEquals(32, shown.size());
		assertSame(first, shown.get(0));
	}

	@Test
	public void backButtonClosesMore() throws Exception {
		MoreActivity more = openMore();
		more.findViewById(R.id.btn_back).performClick();
		assertTrue(more.isFinishing());
	}

	@Test
	public void tappingAnAppClosesOpensOrSendsToTheMarket() throws Exception {
		MoreActivity more = openMore();
		View anyCell = more.gvMore.getAdapter().getView(0, null, more.gvMore);

		// The same cell view goes with every tap, so the handler must pick the app by position.
		more.gvMore.performItemClick(anyCell, CAKE, CAKE);
		Intent market = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=org.vv.homemade.cake", market.getDataString());

		PackageInfo cake = new PackageInfo();
		cake.packageName = "org.vv.homemade.cake";
		// Once the package manager lists the package, the badge and the tap change with no reload,
		// and the tap then launches its WelcomeActivity.
		shadowOf(more.getPackageManager()).installPackage(cake);
		assertEquals(colorOf(R.drawable.ic_install), badgeOf(more, CAKE));
		more.gvMore.performItemClick(anyCell, CAKE, CAKE);
		Intent open = shadowOf(more).getNextStartedActivity();
		assertEquals("org.vv.homemade.cake", open.getComponent().getPackageName());
		assertEquals("org.vv.homemade.cake.WelcomeActivity", open.getComponent().getClassName());

		more.gvMore.performItemClick(anyCell, OWN, OWN);
		// For this app's own cell nothing starts and More just finishes.
		assertNull(shadowOf(more).getNextStartedActivity());
		assertTrue(more.isFinishing());
	}
}
