/*
 * Tests the settings screen: the shake toggle, sharing the app with its demo picture, and the
 * about, support and back buttons. The shake setting lives in the ImageCache singleton, which
 * outlives each test, so it is switched on before every test.
 */
package com.torvitia.android.rolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.torvitia.android.rolling.render.ImageCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	SettingActivity settings;

	@Before
	public void open() {
		// Set before the activity is built, so the special button starts on btn_on.
		ImageCache.getInstance().setShakeEnabled(true);
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	int background(int id) {
		// The resource id that the view's background drawable was made from.
		return shadowOf(settings.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void specialTogglesWithItsImage() {
		// Each click flips the setting and the button image together.
		assertEquals(R.drawable.btn_on, background(R.id.btn_special));
		settings.findViewById(R.id.btn_special).performClick();
		assertFalse(ImageCache.getInstance().getShakeEnabled());
		assertEquals(R.drawable.btn_off, background(R.id.btn_special));
		settings.findViewById(R.id.btn_special).performClick();
		assertTrue(ImageCache.getInstance().getShakeEnabled());
		assertEquals(R.drawable.btn_on, background(R.id.btn_special));
	}

	@Test
	public void shareTheAppSendsTheDemoPicture() {
		// The chooser arrives after the wait, and its EXTRA_INTENT holds the SEND intent.
		settings.findViewById(R.id.btn_share).performClick();
		Host.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent send = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(settings.getString(R.string.shareBig), send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
		assertFalse(settings.progressDialog.isShowing());

		// the picture can't be stored: the text goes alone
		Host.FullMediaStore.install();
		settings.findViewById(R.id.btn_share).performClick();
		Host.waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null);
		send = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(settings.getString(R.string.shareBig), send.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertFalse(settings.progressDialog.isShowing());
	}

	@Test
	public void aboutOpensAndClosesSupportOpensBackCloses() {
		settings.findViewById(R.id.btn_about).performClick();
		// Robolectric only records the intent, so the about screen is built from it here to test
		// its back button.
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		aboutScreen.findViewById(R.id.btn_back).performClick();
		assertTrue(aboutScreen.isFinishing());

		settings.findViewById(R.id.btn_support).performClick();
		assertEquals(SupportActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// Back finishes the settings screen itself.
		settings.findViewById(R.id.btn_back).performClick();
		assertTrue(settings.isFinishing());
	}
}
