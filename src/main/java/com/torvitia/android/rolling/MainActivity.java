/*
 * Hosts the rolling screen: a tab gallery picks one of four renderers that all draw on one
 * SurfaceView, and the go button or a shake starts a roll. Listener and task classes hold a
 * reference to this activity and read or write its package-private fields directly, reaching
 * private helpers through the static access methods. Background work reports back by posting
 * numbered messages to messageHandler, which applies them on the main thread. A lock flag freezes
 * the controls, and any blocked input blinks the lock tip instead.
 */
package com.torvitia.android.rolling;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torvitia.android.rolling.anim.flip.DiceRollAnimation;
import com.torvitia.android.rolling.anim.flip.RotatingAnimation;
import com.torvitia.android.rolling.anim.flip.ScrollAnimation;
import com.torvitia.android.rolling.anim.flip.YesNoRenderer;
import com.torvitia.android.rolling.render.ImageCache;
import com.torvitia.android.rolling.sensor.ShakeDetector;
import com.torvitia.android.rolling.view.adapter.GalleryAdapter;
import com.tencent.exmobwin.banner.TAdView;

import java.io.File;

public class MainActivity extends Activity {
	SurfaceView glSurfaceView;
	Uri shareUri;
	ImageButton btnGo, btnSetting, btnLock, btnShare;
	RelativeLayout welcomeBody;
	/**
	 * True while the lock is engaged; startGame, the gallery touch handler and the tap listeners
	 * then only blink the lock tip. onResume always clears it.
	 */
	Boolean locked = false;
	ImageView tipGo, tipLock, tipShakeLeft, tipShakeRight, tipShakeTop;
	/**
	 * Gallery position recorded when the lock is engaged, restored by GalleryListener on each
	 * touch while locked.
	 */
	int savedPosition = 0;
	SharedPreferences prefs = null;
	Gallery tabGallery;
	ProgressDialog progressDialog;
	/**
	 * Tip flash thread, created by MainClickListener and checked there so that only one runs at a
	 * time.
	 */
	Thread flashThread;
	/**
	 * Lock blink thread; startLockBlink starts a new one only when none is alive.
	 */
	private Thread lockThread;
	TAdView adView;

	/**
	 * All four renderers are built with this activity and, in onCreate, given messageHandler and
	 * registered on the same surface holder; modeId decides which one is used.
	 */
	final RotatingAnimation abcdRenderer = new RotatingAnimation(this);
	final YesNoRenderer yesNoRenderer = new YesNoRenderer(this);
	final DiceRollAnimation bluffRenderer = new DiceRollAnimation(this);
	final ScrollAnimation pictureRenderer = new ScrollAnimation(this);

	GalleryAdapter tabAdapter;
	private ShakeDetector shakeDetector;
	private Vibrator vibrator;

	private FrameLayout appBody;

	/**
	 * Drawable id of the selected tab icon, set only by selectMode and read by startGame and
	 * ShareImageTask to pick the renderer.
	 */
	Integer modeId;

	// listener for application directive
	final Handler messageHandler = new MainMessageHandler(this);

	// helper function to challenge fate
	final void startGame() {
		// The enabled state of btnGo doubles as a busy flag: it is cleared here before the draw
		// loop starts, so a second tap or shake is ignored until message 0 or a new tab selection
		// enables it again.
		if (locked) {
			startLockBlink();
		}
		else if (btnGo.isEnabled()) {
			btnGo.setEnabled(false);
			vibrator.vibrate(100);
			if (modeId == R.drawable.tab_ic_yesno) {
				yesNoRenderer.startDrawLoop();
			}
			else if (modeId == R.drawable.tab_ic_bluff) {
				bluffRenderer.startDrawLoop();
			}
			else if (modeId == R.drawable.tab_ic_abcd) {
				abcdRenderer.startDrawLoop();
			}
			else {
				// Any mode other than the three named ones uses the picture renderer as configured
				// by selectMode.
				pictureRenderer.startDrawLoop();
			}
		}
	}

	// api for activate corresponding renderer
	private void selectMode(int position) {
		// The position is reduced modulo the icon count so the strip can scroll endlessly; with 7
		// icons, position 15 gives 15 % 7 = 1, the second icon.
		int modePos = position % tabAdapter.iconCount();
		modeId = tabAdapter.getIcon(modePos);

		// Yes/no resumes its renderer and bluff and abcd restart theirs, while the picture modes
		// only reconfigure the shared picture renderer with an image count and a resource pair;
		// the color tab, for example, gives 9 images from color and cv_color.
		if (modeId == R.drawable.tab_ic_yesno) {
			yesNoRenderer.resume();
		}
		else if (modeId == R.drawable.tab_ic_bluff) {
			bluffRenderer.restart();
		}
		else if (modeId == R.drawable.tab_ic_abcd) {
			abcdRenderer.restart();
		}
		else if (modeId == R.drawable.tab_ic_things) {
			pictureRenderer.setCount(12);
			pictureRenderer.setResources(R.drawable.dowhat,
					R.drawable.cv_dowhat);
		}
		else if (modeId == R.drawable.tab_ic_color) {
			pictureRenderer.setCount(9);
			pictureRenderer.setResources(R.drawable.color, R.drawable.cv_color);
		}
		else if (modeId == R.drawable.tab_ic_number) {
			pictureRenderer.setCount(10);
			pictureRenderer.setResources(R.drawable.number,
					R.drawable.cv_number);
		}
		else {
			// Every other icon falls back to 6 images.
			pictureRenderer.setCount(6);
			pictureRenderer.setResources(R.drawable.dick, R.drawable.cv_dick);
		}
	}

	// accessors for the private helpers, used by the listener and task classes
	static void accessSelectMode(MainActivity activity, int position) {
		// Static bridge so classes outside MainActivity can call the private selectMode; the two
		// below do the same for installApk and showUpdateDialog.
		activity.selectMode(position);
	}

	static void accessInstallApk(MainActivity activity, File apkPath) {
		activity.installApk(apkPath);
	}

	static void accessShowUpdateDialog(MainActivity activity, String apkUrl) {
		activity.showUpdateDialog(apkUrl);
	}

	/* apk update handling goes below */

	String pendingApkPath = null;

	/**
	 * Opens the downloaded file with the Android package archive MIME type, which hands it to the
	 * system package installer.
	 */
	private void installApk(File apkPath) {
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkPath),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Asks the user to update; Yes passes apkUrl to UpdateConfirmListener, which starts the
	 * download, and No only closes the dialog.
	 */
	private void showUpdateDialog(String apkUrl) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.updateTip));
		builder.setTitle(null);
		// updating listener
		builder.setPositiveButton(getResources().getString(R.string.yes),
				new UpdateConfirmListener(this, apkUrl));

		// cancelling listener
		builder.setNegativeButton(getResources().getString(R.string.no),
				new DismissDialogListener(this));

		builder.create().show();
	}

	/* lock button handling goes below */

	final void startLockBlink() {
		// The alive check keeps one blink sequence at a time, so blocked taps during a blink are
		// dropped rather than stacking blinks.
		synchronized (this) {
			if (lockThread != null && lockThread.isAlive()) {
				return;
			}
		}
		lockThread = new Thread(new LockBlinkTask(this));
		lockThread.start();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The title and fullscreen features are requested before setContentView, since the
		// platform rejects feature requests once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.rolling);

		com.tencent.exmobwin.a_2.a(this, 1);

		// tab strip for mode selection
		tabAdapter = new GalleryAdapter(this);

		MainClickListener clickListener = new MainClickListener(this);

		tabGallery = (Gallery) findViewById(R.id.tab_gallery);

		// One GalleryListener serves both item selection and touch events.
		GalleryListener galleryListener = new GalleryListener(this);

		tabGallery.setAdapter(tabAdapter);
		tabGallery.setFadingEdgeLength(0);

		tabGallery.setOnItemSelectedListener(galleryListener);
		tabGallery.setOnTouchListener(galleryListener);

		// handle the renderers
		pictureRenderer.setHandler(messageHandler);

		bluffRenderer.setHandler(messageHandler);

		abcdRenderer.setHandler(messageHandler);

		yesNoRenderer.setHandler(messageHandler);

		// handler rendering
		glSurfaceView = (SurfaceView) findViewById(R.id.glsurfaceview);
		// Every renderer is registered on the same holder, so all four receive the surface
		// callbacks whichever mode is active.
		glSurfaceView.getHolder().addCallback(pictureRenderer);
		glSurfaceView.getHolder().addCallback(bluffRenderer);
		glSurfaceView.getHolder().addCallback(abcdRenderer);
		glSurfaceView.getHolder().addCallback(yesNoRenderer);

		glSurfaceView.setOnClickListener(clickListener);

		btnGo = (ImageButton) findViewById(R.id.btn_go);
		btnGo.setOnClickListener(new GoButtonListener(this));

		btnSetting = (ImageButton) findViewById(R.id.btn_setting);
		btnSetting.setOnClickListener(clickListener);

		welcomeBody = (RelativeLayout) findViewById(R.id.welcome_body);

		tipGo = (ImageView) findViewById(R.id.tip_go);
		tipLock = (ImageView) findViewById(R.id.tip_lock);
		tipShakeLeft = (ImageView) findViewById(R.id.tip_shake_left);
		tipShakeRight = (ImageView) findViewById(R.id.tip_shake_right);
		tipShakeTop = (ImageView) findViewById(R.id.tip_shake_top);

		// The tips start hidden; TipFlashTask and LockBlinkTask show them only briefly through
		// handler messages.
		tipGo.setVisibility(View.INVISIBLE);
		tipLock.setVisibility(View.INVISIBLE);
		tipShakeLeft.setVisibility(View.INVISIBLE);
		tipShakeRight.setVisibility(View.INVISIBLE);
		tipShakeTop.setVisibility(View.INVISIBLE);

		// The detector is started in onResume and stopped in onPause, and its listener rolls only
		// while the ImageCache shake setting is on; each creation turns that setting back on.
		shakeDetector = new ShakeDetector(this);
		shakeDetector.addListener(new ShakeTriggerListener(this));

		// enable shake-triggered rolling
		ImageCache.getInstance().setShakeEnabled(true);

		btnShare = (ImageButton) findViewById(R.id.btn_share);
		btnShare.setOnClickListener(clickListener);

		btnLock = (ImageButton) findViewById(R.id.btn_lock);
		btnLock.setOnClickListener(clickListener);

		appBody = (FrameLayout) findViewById(R.id.app_body);

		// Taps on the app body only matter while locked, where they blink the lock tip.
		appBody.setOnClickListener(new MainTapListener(this));

		adView = (TAdView) findViewById(R.id.adview);

		// check if app is first-launched
		prefs = getSharedPreferences("visit", MODE_PRIVATE);

		vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);

		// Started last because StartupTask reads prefs, glSurfaceView and tabAdapter, all assigned
		// above; it ends by posting message -1, which hides the welcome view.
		new Thread(new StartupTask(this)).start();
	}

	@Override
	protected void onDestroy() {
		com.tencent.exmobwin.a_2.a();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		shakeDetector.stop();

		// A recorded apk path is deleted here and then cleared, so the file is removed at most
		// once.
		if (pendingApkPath != null) {
			File f = new File(pendingApkPath);
			if (f.exists()) {
				f.delete();
			}
			pendingApkPath = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// shake detection
		shakeDetector.start();

		// Resuming always ends unlocked: controls disabled by the lock are re-enabled, the ad view
		// is hidden and the lock icon is reset.
		if (locked) {
			btnGo.setEnabled(true);
			btnShare.setEnabled(true);
			btnSetting.setEnabled(true);
		}
		locked = false;
		adView.setVisibility(View.INVISIBLE);

		btnLock.setBackgroundResource(R.drawable.unlock);

		// Starting near the middle of the range lets the strip scroll both ways; Integer.MAX_VALUE
		// / 2 is 1073741823, and with 7 icons selectMode gets 1073741823 % 7 = 0, the first icon.
		tabGallery.setSelection(Integer.MAX_VALUE / 2);

	}
}
