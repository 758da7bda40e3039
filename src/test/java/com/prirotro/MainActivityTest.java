/*
 * Checks the main screen's first state and the help screen it opens. Each test builds a fresh
 * MainActivity with Robolectric. The help test takes the intent MainActivity started from its
 * shadow, builds HelpActivity from it, pages its ViewPager and waits on the main looper through
 * Phone.waitUntil. shows looks through the pager's laid-out image children for the picture wanted.
 */
package com.prirotro;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.prirotro.Phone.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithTheCamLibCameraAndShowsStartAndHelp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// With newipbool left false the app uses the CamLib path, so camera_mgr must exist.
		assertFalse(MyApplication.newipbool);
		assertNotNull(main.camera_mgr);
		assertEquals(View.VISIBLE, main.findViewById(R.id.start_button).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.help_button).getVisibility());

		// Back on the main screen must finish the activity itself.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void helpPagesThroughTheIntroductionAndCloses() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.help_button).performClick();
		// performClick only records the start request on the shadow, so the test builds
		// HelpActivity from that intent.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();

		ViewPager pager = (ViewPager) help.findViewById(R.id.viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		// Paging settles through posted work, so the test waits until the index and a laid-out
		// picture agree.
		waitUntil(() -> pager.getCurrentItem() == 1 && shows(pager, R.drawable.introduce2));

		help.findViewById(R.id.help_back_btn).performClick();
		assertTrue(help.isFinishing());
	}

	/**
	 * True once any child was drawn from picture; every child must be an ImageView or the cast
	 * throws.
	 */
	private static boolean shows(ViewGroup pager, int picture) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			Drawable d = ((ImageView) pager.getChildAt(i)).getDrawable();
			if (shadowOf(d).getCreatedFromResId() == picture) {
				return true;
			}
		}
		return false;
	}
}
