/*
 * Decodes a local file path at a power-of-two sample size chosen so the result stays near the
 * screen size or a smaller target size.
 */
package com.syledor.tools.imagedownload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.assist.ImageSize;

public final class SampledBitmapDownloader extends JpegFixingDownloader {

	public SampledBitmapDownloader(boolean loggingEnabled) {
		super(false);
	}

	@Override
	protected final Bitmap decodeSampledFile(String imageUri, ImageSize targetSize) {
		// Bounds start at the screen size and shrink to any smaller non-zero target width or
		// height.
		int scale = 1;
		int outWidth = getScreenSize()[0];
		int outHeight = getScreenSize()[1];
		if (targetSize != null) {
			if (outWidth > targetSize.getWidth() && targetSize.getWidth() != 0) {
				outWidth = targetSize.getWidth();
			}
			if (outHeight > targetSize.getHeight() && targetSize.getHeight() != 0) {
				outHeight = targetSize.getHeight();
			}
		}
		final BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
		// First decode with inJustDecodeBounds=true to check dimensions
		decodingOptions.inJustDecodeBounds = true;
		// The bounds-only pass just fills outWidth and outHeight; an unreadable file leaves them
		// at -1, so scale stays 1.
		BitmapFactory.decodeFile(imageUri, decodingOptions);
		int imageWidth = decodingOptions.outWidth;
		int imageHeight = decodingOptions.outHeight;

		// Calculate inSampleSize as a power of two
		if (imageWidth > outWidth
				|| imageHeight > outHeight) {
			final int halfHeight = imageHeight / 2;
			final int halfWidth = imageWidth / 2;
			// Scale doubles while both halves still exceed the bounds. Example: a 4000×3000 image
			// with 1000×750 bounds has halves 2000×1500. Scale 1 passes, scale 2 fails on
			// 1000>1000, so the image is decoded at 2000×1500.
			while (halfWidth / scale > outWidth
					&& halfHeight / scale > outHeight) {
				scale = scale * 2;
			}
		}

		decodingOptions.inJustDecodeBounds = false;
		decodingOptions.inSampleSize = scale;

		return BitmapFactory.decodeFile(imageUri, decodingOptions);
	}

}
