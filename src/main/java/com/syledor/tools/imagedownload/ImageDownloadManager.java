/*
 * Provides one process-wide image loader, configured once with the app's memory and disk caches,
 * the JPEG-fixing decoder and DefaultImageDownloader. It also remembers URIs that failed.
 * onLoadFailed stores a reason per URI, displayImage checks that map before delegating to the base
 * loader, and clearFailReasons lets blocked URIs be loaded again.
 */
package com.syledor.tools.imagedownload;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.syledor.tapatalkpro.TapatalkApp;

import java.util.HashMap;

public final class ImageDownloadManager extends
		ImageLoader {
	private static volatile ImageDownloadManager instance = null;

	/**
	 * Keyed by URI; only a non-null stored reason blocks a URI, because displayImage tests the
	 * stored value.
	 */
	private HashMap<String, FailReason> failReasons;

	private ImageDownloadManager() {
		if (failReasons == null)
			failReasons = new HashMap<String, FailReason>();
	}

	public static ImageDownloadManager getInstance() {
		// Double-checked locking on the volatile field, so construction and init run once even
		// with concurrent callers.
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageDownloadManager();
					// LIFO ordering serves the most recently requested images first, across a pool
					// of 20 threads.
					final ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
							TapatalkApp.getInstance())
							.tasksProcessingOrder(QueueProcessingType.LIFO)
							.memoryCache(TapatalkApp.getInstance().imageCache)
							.diskCache(TapatalkApp.getInstance().diskCache)
							.imageDecoder(new JpegFixingDownloader(
									false))
							.imageDownloader(new DefaultImageDownloader(
									TapatalkApp.getInstance()))
							.threadPoolSize(20).threadPriority(10).build();
					instance.init(config);
				}
			}

		}
		return instance;
	}

	public void onLoadFailed(String url, FailReason failReason) {
		failReasons.put(url, failReason);
	}

	// Previously failed or missing URIs are reported as failed without loading again
	@Override
	public void displayImage(String uri, ImageAware imageAware,
			DisplayImageOptions options, ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener) {
		// A null URI is reported as failed only when a listener is given; without a listener,
		// every request, including null, goes to the base loader.
		if ((failReasons.get(uri) != null || uri == null) && listener != null) {

			listener.onLoadingFailed(uri, imageAware.getWrappedView(), failReasons.get(uri));

		} else {
			super.displayImage(uri, imageAware, options, listener,
					progressListener);
		}

	}

	public void clearFailReasons() {
		failReasons.clear();
	}

}
