/*
 * Captures the active renderer's picture on a background thread, stores it in the media store and
 * posts code 21 so MainMessageHandler can share it.
 */
package com.torvitia.android.rolling;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;

class ShareImageTask implements Runnable {

	final MainClickListener owner;

	ShareImageTask(MainClickListener listener) {
		owner = listener;
	}

	@Override
	public void run() {
		// The renderer is chosen by modeId just as in startGame, falling back to the picture
		// renderer.
		Bitmap bitmap = (owner.activity.modeId == R.drawable.tab_ic_yesno) ? owner.activity.yesNoRenderer
				.captureBitmap()
				: (owner.activity.modeId == R.drawable.tab_ic_bluff) ? owner.activity.bluffRenderer
						.captureBitmap()
						: (owner.activity.modeId == R.drawable.tab_ic_abcd) ? owner.activity.abcdRenderer
								.captureBitmap()
								: owner.activity.pictureRenderer.captureBitmap();

		String url = MediaStore.Images.Media.insertImage(owner.activity.getContentResolver(),
				bitmap, null, null);

		// null when the picture could not be stored: the text is shared alone
		owner.activity.shareUri = url == null ? null : Uri.parse(url);

		// shareUri is written before code 21 is posted, so the handler reads the value set here.
		Message.obtain(owner.activity.messageHandler, 21).sendToTarget();
	}

}
