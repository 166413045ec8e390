/*
 * Drives MainActivity end to end and checks results by reading pixels of Host.surface at fixed
 * coordinates. Each test begins at Host.start. select moves the endless tab strip to a mode, roll
 * presses GO and waits out the whole animation, shake sends two accelerometer readings, and drag
 * sends one touch move. Settings are changed by building SettingActivity from the intent the main
 * screen fires. ImageCache is a shared singleton, so a test that turns the shake off also turns it
 * back on.
 */
package com.torvitia.android.rolling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.torvitia.android.rolling.render.ImageCache;

import com.tencent.exmobwin.a.e;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * Colours read back from the surface: YES and NO are the two yes/no results, and BLACK is the
	 * line at a strip item's edge.
	 */
	static final int YES = 0xFF43A047, NO = 0xFFE53935, BLACK = 0xFF000000;
	/**
	 * One colour per letter, in the same order as the quadrant points in goRollsEachModeToAResult.
	 */
	static final int[] LETTERS = {0xFFD81B60, 0xFFFDD835, 0xFF43A047, 0xFF1E88E5};
	/**
	 * A bluff die counts as shown when its pixel matches any of these colours.
	 */
	static final int[] DICE = {0xFFF44336, 0xFFFF9800, 0xFFFFEB3B, 0xFF4CAF50, 0xFF2196F3, 0xFF9C27B0};
	// tab strip order: yes/no, A-D, things, number, colour, dice, bluff
	static final int[] STRIPS = {0, 0, 0xFFFFB300, 0xFF80DEEA, 0xFFF48FB1, 0xFFC5E1A5};

	/**
	 * Kept so the tests can drive the lifecycle: pause, stop, restart, resume and destroy.
	 */
	ActivityController<MainActivity> controller;
	MainActivity activity;

	@Before
	public void start() {
		controller = Host.start();
		activity = controller.get();
	}

	/**
	 * Reads the renderers' output, not the view tree.
	 */
	int pixel(int x, int y) {
		return Host.surface.getPixel(x, y);
	}

	void select(int mode) {
		// Integer.MAX_VALUE / 2 is 1073741823, which is 7 × 153391689. The position is therefore a
		// multiple of 7 plus mode, and since the icons repeat every 7 it lands on mode's icon near
		// the middle of the endless strip. For example, mode 2 gives 1073741825.
		activity.tabGallery.setSelection(Integer.MAX_VALUE / 2 + mode);
		// Gives the strip time to settle and the mode time to change before the caller checks or
		// rolls.
		Host.idleFor(800);
	}

	/** GO: disabled while its image steps, enabled again at the end; then the draw loop ends. */
	void roll() {
		activity.btnGo.performClick();
		// Checked straight after the click, before any looper task runs, so the button must be
		// disabled synchronously.
		assertFalse(activity.btnGo.isEnabled());
		Set<Integer> images = new HashSet<>();
		Host.waitFor(() -> {
			// Records every image GO shows while the roll runs. More than one distinct image
			// proves the button steps through images.
			images.add(shadowOf(activity.btnGo.getBackground()).getCreatedFromResId());
			return activity.btnGo.isEnabled();
		});
		assertTrue(images.toString(), images.size() > 1);
		// After the roll, GO is back on its normal selector image.
		assertEquals(R.drawable.sel_go, shadowOf(activity.btnGo.getBackground()).getCreatedFromResId());
		// 0 comes as the wait step begins: the loop ends a frame or a few later
		Host.idleFor(300);
	}

	@Test
	public void startSelectsYesNoAndStoresTheFirstLaunch() {
		assertEquals(View.GONE, activity.welcomeBody.getVisibility());
		assertEquals(R.drawable.tab_ic_yesno, (int) activity.modeId);
		// The default "1" comes back only if nothing was stored, so any other value shows that a
		// uuid was written at first launch.
		assertNotEquals("1", activity.prefs.getString("uuid", "1"));
		assertTrue(activity.prefs.contains("loginTime"));
		// The ad view stays hidden while the controls are unlocked.
		assertEquals(View.INVISIBLE, activity.adView.getVisibility());
		assertTrue(e.a().a_3);
		controller.pause().stop().destroy();
		assertFalse(e.a().a_3);
	}

	@Test
	public void goRollsEachModeToAResult() {
		roll();
		// (130, 60) lies inside the yes/no result, which must show one of its two colours.
		assertTrue(Arrays.asList(YES, NO).contains(pixel(130, 60)));

		select(1);
		roll();
		int lit = 0;
		// Quadrant points run clockwise from the top left and match LETTERS by index. Exactly one
		// letter may be lit.
		int[][] quadrants = {{100, 100}, {160, 100}, {160, 160}, {100, 160}};
		for (int i = 0; i < 4; i++) {
			if (pixel(quadrants[i][0], quadrants[i][1]) == LETTERS[i]) {
				lit++;
			}
		}
		assertEquals(1, lit);

		for (int mode = 2; mode <= 5; mode++) {
			select(mode);
			// Confirms the selection landed on the mode, since positions repeat every 7 items.
			assertEquals(mode, activity.tabGallery.getSelectedItemPosition() % 7);
			roll();
			// Strip modes stop with an item centred under x 130, and the expected colour is that
			// mode's entry in STRIPS.
			assertStripCentred(STRIPS[mode]);
		}

		select(6);
		// Mode 6 is bluff.
		assertEquals(R.drawable.tab_ic_bluff, (int) activity.modeId);
		// Rolled twice, so that a roll starting from an already shown result also ends on valid
		// dice.
		for (int twice = 0; twice < 2; twice++) {
			roll();
			// One sampling point per die. Each must show a die colour, and the pixel's hex value
			// serves as the failure message.
			for (int[] at : new int[][] {{180, 48}, {70, 158}, {170, 168}, {70, 58}, {150, 108}}) {
				assertTrue(Integer.toHexString(pixel(at[0], at[1])),
						Arrays.stream(DICE).anyMatch(c -> c == pixel(at[0], at[1])));
			}
		}

		// back to a strip already rolled: two rolls in a row both stop at the centre
		select(2);
		roll();
		assertStripCentred(STRIPS[2]);
		roll();
		assertStripCentred(STRIPS[2]);
	}

	/** A rest, then a change of x within about 120 ms: the speed that ShakeDetector measures. */
	void shake(float x) {
		// getDefaultSensor returns the accelerometer that Host.start added.
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// Two readings, 0 as the rest and then x. Each follows 120 ms of idling, which is more
		// than the 100 ms update interval that RulesTest shows, so neither reading is ignored.
		for (float value : new float[] {0, x}) {
			Host.idleFor(120);
			// RulesTest passes with a constant timestamp, so the detector's timing comes from its
			// own clock rather than from this value.
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[] {value, 0, 0}).setTimestamp(System.nanoTime()).build());
		}
	}

	void drag() {
		// A single ACTION_MOVE at (100, 20), with down and event times of 0 and no DOWN before it,
		// is enough for the tab strip to count a drag in these tests.
		activity.tabGallery.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 20, 0));
	}

	void toggleSpecialInSettings() {
		// The setting button only fires an intent. Robolectric starts no activity on its own, so
		// SettingActivity is built here from that intent.
		activity.btnSetting.performClick();
		// The main activity is paused while settings are in front and resumed afterwards, as when
		// a real screen covers it.
		controller.pause();
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup();
		// Flips the shake setting held in the shared ImageCache.
		settings.get().findViewById(R.id.btn_special).performClick();
		settings.pause().stop().destroy();
		controller.resume();
	}

	@Test
	public void shakeRollsWhenSpecialIsOnAndTheShakeIsStrong() {
		// A shake of 3 is below the threshold, so GO stays enabled and no roll starts.
		shake(3);
		Host.idleFor(300);
		assertTrue("weak shake", activity.btnGo.isEnabled());

		// With the setting now off, even a strong shake must not roll.
		toggleSpecialInSettings();
		assertFalse(ImageCache.getInstance().getShakeEnabled());
		shake(100);
		Host.idleFor(300);
		assertTrue("special off", activity.btnGo.isEnabled());

		// Switching it on again leaves ImageCache as it began. A strong shake then disables GO at
		// once, and the roll is waited out so the test ends idle.
		toggleSpecialInSettings();
		shake(100);
		assertFalse(activity.btnGo.isEnabled());
		Host.waitFor(() -> activity.btnGo.isEnabled());
	}

	@Test
	public void dragOnTheTabStripStopsARoll() {
		// a drag at once, while the draw loop still waits to begin: nothing rolls (the first drag
		// loads the touch path, so that the second comes within the loop's first 100 ms)
		drag();
		activity.btnGo.performClick();
		drag();
		// 600 ms covers the time in which a roll would have stepped GO's image, so GO still
		// showing sel_go means no roll happened.
		Host.idleFor(600);
		assertEquals(R.drawable.sel_go, shadowOf(activity.btnGo.getBackground()).getCreatedFromResId());

		select(1);
		select(0);
		activity.btnGo.performClick();
		// 500 ms lets the roll run before the drag stops it.
		Host.idleFor(500);
		drag();
		Host.idleFor(300);
		// Once the roll has stopped, the result pixel must keep its colour over five more samples
		// 120 ms apart, meaning the animation no longer changes it.
		int shown = pixel(130, 60);
		for (int i = 0; i < 5; i++) {
			Host.idleFor(120);
			assertEquals(shown, pixel(130, 60));
		}
	}

	@Test
	public void lockDisablesTheControlsAndBlinksOnTapDragOrShake() {
		// Mode 2 is the things strip, and the later checks expect tab_ic_things to survive every
		// trigger.
		select(2);
		activity.btnLock.performClick();
		assertFalse(activity.btnGo.isEnabled() || activity.btnShare.isEnabled() || activity.btnSetting.isEnabled());
		// Locking shows the ad view, which is hidden while unlocked.
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		assertEquals(R.drawable.lock, shadowOf(activity.btnLock.getBackground()).getCreatedFromResId());
		// The position before the triggers, which a drag or shake must not change while locked.
		int position = activity.tabGallery.getSelectedItemPosition();
		// A tap on the app body, a drag on the strip and a strong shake: each must only blink the
		// lock tip.
		Runnable[] triggers = {() -> activity.findViewById(R.id.app_body).performClick(), this::drag,
				() -> shake(100)};
		for (Runnable trigger : triggers) {
			trigger.run();
			// The tip appears, and 2 s later it is hidden again.
			Host.waitFor(() -> activity.tipLock.getVisibility() == View.VISIBLE);
			Host.idleFor(2000);
			assertEquals(View.INVISIBLE, activity.tipLock.getVisibility());
			assertEquals(position, activity.tabGallery.getSelectedItemPosition());
			assertEquals(R.drawable.tab_ic_things, (int) activity.modeId);
		}

		activity.btnLock.performClick();
		assertTrue(activity.btnGo.isEnabled() && activity.btnShare.isEnabled() && activity.btnSetting.isEnabled());
		assertEquals(View.INVISIBLE, activity.adView.getVisibility());
		assertEquals(R.drawable.unlock, shadowOf(activity.btnLock.getBackground()).getCreatedFromResId());

		// locked when the user leaves: back in the app, it is unlocked with the controls on
		activity.btnLock.performClick();
		controller.pause().stop().restart().start().resume();
		assertTrue(activity.btnGo.isEnabled() && activity.btnShare.isEnabled() && activity.btnSetting.isEnabled());
		assertEquals(View.INVISIBLE, activity.adView.getVisibility());
		assertEquals(R.drawable.unlock, shadowOf(activity.btnLock.getBackground()).getCreatedFromResId());
	}

	@Test
	public void tapOnTheAnimationFlashesTheTips() {
		// A tap on the GL view shows the GO tip and the three shake tips together. The test waits
		// for all four, then for the GO tip to hide again.
		activity.glSurfaceView.performClick();
		Host.waitFor(() -> activity.tipGo.getVisibility() == View.VISIBLE
				&& activity.tipShakeLeft.getVisibility() == View.VISIBLE
				&& activity.tipShakeRight.getVisibility() == View.VISIBLE
				&& activity.tipShakeTop.getVisibility() == View.VISIBLE);
		Host.waitFor(() -> activity.tipGo.getVisibility() == View.INVISIBLE);
	}

	@Test
	public void shareSendsTheResultPicture() throws Exception {
		// A roll comes first, so the picture holds a result.
		roll();
		activity.btnShare.performClick();
		// Waits, with the looper running meanwhile, until the chooser has been started.
		Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(activity.getString(R.string.shareSmall), send.getStringExtra(Intent.EXTRA_TEXT));
		Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", picture.getScheme());
		Bitmap shared = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(picture));
		// The shared PNG has the same colour at the same point as the surface, so it is the
		// surface picture with its coordinates unchanged.
		assertEquals(pixel(130, 60), shared.getPixel(130, 60));
		// The progress dialog shown during the share is closed again.
		assertFalse(activity.progressDialog.isShowing());

		// the picture can't be stored: the text goes alone
		Host.FullMediaStore.install();
		activity.btnShare.performClick();
		Host.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.getString(R.string.shareSmall), send.getStringExtra(Intent.EXTRA_TEXT));
		assertNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertFalse(activity.progressDialog.isShowing());
	}

	/** The item under the circle's centre (x 130) spans 100..160: its edge line is at 100 (101 as last drawn). */
	void assertStripCentred(int colour) {
		// The colour of the item under the centre line, with its hex value as the failure message.
		assertEquals(Integer.toHexString(pixel(130, 105)), colour, pixel(130, 105));
		// Either column may hold the edge line, depending on how it was last drawn.
		assertTrue(pixel(100, 105) == BLACK || pixel(101, 105) == BLACK);
	}
}
