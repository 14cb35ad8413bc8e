/*
 * Checks the catalogue's behaviour once it is filled. A tap on a cell starts ViewActivity for that
 * recipe, whose steps and pictures are verified. The back key opens an exit dialog whose cancel
 * keeps the app and whose exit finishes it and kills the process. A repeated back event opens
 * nothing, and dip/px conversion follows the screen density.
 */
package org.vv.homemade.ghongz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void tappingACakeShowsItsRecipeWithItsStepsInOrder() throws Exception {
		MainActivity main = AppStart.launchCatalogue();
		// Position 1 is the second recipe, the one whose texts are checked below.
		main.gvCatelog.performItemClick(main.gvCatelog.getChildAt(1), 1, 1);

		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ViewActivity.class.getName(), started.getComponent().getClassName());
		// Robolectric only records the started intent, so the test builds ViewActivity from it.
		final ViewActivity view = Robolectric.buildActivity(ViewActivity.class, started).setup().get();
		assertEquals("南瓜小米粥", ((TextView) view.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("小米80克，南瓜200克，冰糖适量。", ((TextView) view.findViewById(R.id.tv_content)).getText().toString());

		final LinearLayout steps = (LinearLayout) view.findViewById(R.id.ll_steps);
		// Three steps of text plus picture give six children: texts at 0, 2 and 4, and pictures at
		// 1, 3 and 5.
		assertEquals(6, steps.getChildCount());
		assertEquals("1. 南瓜去皮去瓤，切成小块。", ((TextView) steps.getChildAt(0)).getText().toString());
		assertEquals("2. 小米淘洗干净，与南瓜一同放入锅中，加足量清水。", ((TextView) steps.getChildAt(2)).getText().toString());
		assertEquals("3. 大火煮开后转小火熬30分钟，至南瓜软烂，加冰糖搅匀即可。", ((TextView) steps.getChildAt(4)).getText().toString());
		// Waits for the last step picture only; the big picture and the other two are then
		// compared without a wait.
		AppStart.idleUntil(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return AppStart.colorOf((ImageView) steps.getChildAt(5)) == AppStart.colorOf("c2_3.png");
			}
		});
		assertEquals(AppStart.colorOf("c2_l.png"), AppStart.colorOf((ImageView) view.findViewById(R.id.iv_big)));
		assertEquals(AppStart.colorOf("c2_1.png"), AppStart.colorOf((ImageView) steps.getChildAt(1)));
		assertEquals(AppStart.colorOf("c2_2.png"), AppStart.colorOf((ImageView) steps.getChildAt(3)));
	}

	@Test
	public void backAsksBeforeExitingAndCancelKeepsTheAppRunning() throws Exception {
		MainActivity main = AppStart.launchCatalogue();

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", again.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		// Exit both finishes the activity and kills the app's own process, as ShadowProcess
		// records.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void heldBackOpensNoSecondDialog() throws Exception {
		MainActivity main = AppStart.launchCatalogue();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Repeat count 1 marks an event from a held key; the latest dialog must stay the same
		// object.
		main.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dipAndPxConvertAtTheScreenDensity() throws Exception {
		MainActivity main = AppStart.launchCatalogue();
		// hdpi is density 1.5, so 10 dip gives 15 px and 15 px gives 10 dip, while 1 dip gives
		// 1.5, which must round up to 2 rather than truncate to 1.
		assertEquals(15, main.dip2px(10));
		assertEquals(10, main.px2dip(15));
		assertEquals(2, main.dip2px(1));
	}
}
