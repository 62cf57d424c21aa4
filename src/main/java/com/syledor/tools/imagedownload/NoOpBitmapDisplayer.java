/*
 * A bitmap displayer whose display method does nothing, so loaded bitmaps are never put into the
 * target view through it.
 */
package com.syledor.tools.imagedownload;

import android.graphics.Bitmap;

public final class NoOpBitmapDisplayer implements com.nostra13.universalimageloader.core.display.BitmapDisplayer {
	// intentionally displays nothing
	@Override
	public final void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageAware, com.nostra13.universalimageloader.core.assist.LoadedFrom loadedFrom) {

	}
}
