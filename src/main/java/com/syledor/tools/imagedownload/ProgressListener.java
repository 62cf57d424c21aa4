/*
 * Passes image download progress, as a percentage, to an item view's progress indicator. The view
 * is held weakly, and updates for a collected view are skipped.
 */
package com.syledor.tools.imagedownload;

import com.syledor.tapatalkpro.TapatalkApp;

import java.lang.ref.WeakReference;

public final class ProgressListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener {

	private WeakReference<ImageItemView> viewRef;
	
	public ProgressListener(ImageItemView imageItemView) {
		viewRef = new WeakReference<ImageItemView>(imageItemView);
	}

    @Override
    public final void onProgressUpdate(String imageUri, android.view.View view, int current, int total) {
        if (viewRef == null || viewRef.get() == null) {
            return;
        } else {
            ImageItemView imageItemView = viewRef.get();
            // If the map has no entry for this uri, unboxing null throws, and the catch keeps the
            // loader's own total.
            try {
                // prefer the content length recorded when the connection was opened
                int temp = TapatalkApp.getInstance().imageContentLengths.get(imageUri);
                if (temp > 0) {
                    total = temp;
                }
            } catch (Exception ex) {
            }
            // Example: current 512 of total 2048 gives 25. A total of 0 gives infinity or NaN,
            // which the int cast turns into Integer.MAX_VALUE or 0.
            int percent = (int) ((float) current / (float) total * 100);
            imageItemView.progressView.setPercent(percent);
        }
    }
	
}
