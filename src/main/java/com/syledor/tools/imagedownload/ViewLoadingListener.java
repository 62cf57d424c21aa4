/*
 * Updates an item view's load button, progress, reload and label views as the image loader reports
 * start, completion and failure. The view is held weakly, and each callback does nothing once the
 * view is gone. A null result or a final failure shows the reload view and the failed state.
 * Recoverable failures on a picture that is not full-size call retryLoad instead.
 */
package com.syledor.tools.imagedownload;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.FailReason.FailType;

import java.lang.ref.WeakReference;

public final class ViewLoadingListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

	private WeakReference<ImageItemView> viewRef;

	public ViewLoadingListener(ImageItemView imageItemView) {
		viewRef = new WeakReference<ImageItemView>(imageItemView);
	}

	@Override
	public final void onLoadingStarted(String imageUri, View view) {
		if (viewRef == null || viewRef.get() == null) {
			return;
		}

		ImageItemView mImageItemView = viewRef.get();

		mImageItemView.loadButton.setVisibility(View.GONE);
		mImageItemView.reloadView.setVisibility(View.GONE);
		// Progress is shown only when the current drawable is a BitmapDrawable with no usable
		// bitmap. Any other drawable, including null, leaves the progress view as it was.
		if (mImageItemView.imageView.getDrawable() instanceof BitmapDrawable) {
			BitmapDrawable mPicDraw = (BitmapDrawable) mImageItemView.imageView.getDrawable();
			if (mPicDraw != null) {
				if ((mPicDraw.getBitmap() == null) || (mPicDraw.getBitmap().isRecycled())) {
					mImageItemView.progressView.setVisibility(View.VISIBLE);
					mImageItemView.reloadView.setVisibility(View.GONE);
				}
				else {
					mImageItemView.setBackgroundDrawable(null);
					mImageItemView.progressView.setVisibility(View.GONE);
				}
			}
			else {
				mImageItemView.progressView.setVisibility(View.VISIBLE);
				mImageItemView.reloadView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (viewRef == null || viewRef.get() == null) {
			return;
		}
		ImageItemView mImageItemView = viewRef.get();
		// A null bitmap leads to the same reload view and failed state as a final failure below.
		if (loadedImage == null) {
			mImageItemView.setLoadingSuccess(true);
			mImageItemView.setStopAnimation(true);
			mImageItemView.progressView.setVisibility(View.GONE);
			mImageItemView.reloadView.setVisibility(View.VISIBLE);
			mImageItemView.labelView.setVisibility(View.GONE);
			mImageItemView.loadButton.setVisibility(View.GONE);
			mImageItemView.showLoadFailed();
		}
		else {
			// autoDownloadFullPic chooses which display method of the view shows the bitmap; the
			// full-picture path passes the view's imageUrl.
			if(!mImageItemView.autoDownloadFullPic){
				mImageItemView.displayBitmap(mImageItemView, loadedImage);
			}else{
				mImageItemView.displayBitmapForUrl(mImageItemView.imageUrl, loadedImage);
			}
		}
	}
	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		if (viewRef == null || viewRef.get() == null) return;
		ImageItemView mImageItemView = viewRef.get();
		// IO, decoding, network-denied and unknown failures on a picture that is not full-size are
		// retried. Any other failure type, such as out of memory, or any failure on a full
		// picture, shows the reload view.
		if (!mImageItemView.fullPic && (failReason.getType() == FailType.IO_ERROR
				|| failReason.getType() == FailType.DECODING_ERROR
				|| failReason.getType() == FailType.NETWORK_DENIED || failReason.getType() == FailType.UNKNOWN)) {
			mImageItemView.setLoadingSuccess(true);
			mImageItemView.retryLoad();
		}
		else {
			mImageItemView.setStopAnimation(true);
			mImageItemView.progressView.setVisibility(View.GONE);
			mImageItemView.reloadView.setVisibility(View.VISIBLE);
			mImageItemView.labelView.setVisibility(View.GONE);
			mImageItemView.loadButton.setVisibility(View.GONE);
			mImageItemView.showLoadFailed();
		}
	}

	/**
	 * A cancelled load leaves the view as it is.
	 */
	@Override
	public final void onLoadingCancelled(String imageUri, View view) {
	}

}
