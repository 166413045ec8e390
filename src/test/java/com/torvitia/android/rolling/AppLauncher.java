/*
 * Composes a screenshot of the main screen once Host.start has settled. The decor view tree is
 * drawn first, then the renderers' bitmap is painted over the surface view's window position, and
 * the result is saved as a PNG.
 */
package com.torvitia.android.rolling;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric, its host here, and writes what the window shows, the
 * surface's picture at glsurfaceview's place, to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		MainActivity activity = Host.start().get();
		View window = activity.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		// The view tree does not include what the renderers drew, because that lives in
		// Host.surface. The surface is therefore drawn on top next, at the view's coordinates in
		// the window.
		window.draw(canvas);
		int[] at = new int[2];
		activity.glSurfaceView.getLocationInWindow(at);
		canvas.drawBitmap(Host.surface, at[0], at[1], null);
		// The path is relative to the working directory, and the target folder must already exist,
		// or FileOutputStream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect here.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("main screen: target/main-screen.png");
	}
}
