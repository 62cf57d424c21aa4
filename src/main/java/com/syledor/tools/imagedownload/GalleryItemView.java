/*
 * Builds one gallery page: it inflates the item layout and loads imageUrl into a zoomable
 * PhotoView through the gallery activity's image loader. When sourcePath names an image already in
 * the app-wide disk cache, the constructor first shows that cached image in the GifImageView while
 * the full image loads. If that cached file is a GIF, its path replaces imageUrl instead. On
 * completion, GIFs are decoded from the disk-cache file into an animated GifDrawable in the
 * GifImageView. Other images go to the PhotoView, which is revealed after 300 ms while the
 * GifImageView is cleared. readFileType sniffs the content type for both decisions.
 */
package com.syledor.tools.imagedownload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.FileTypeConstants;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.ThemeUtil;
import com.syledor.tools.GalleryDataSource;
import com.syledor.tools.SyledorGalleryActivity;
import com.vbulletin.build_890.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifImageView;
import uk.co.senab.photoview.PhotoView;

public class GalleryItemView extends FrameLayout {
	private Context context;
	public String imageUrl;
	public int position;
	public GalleryDataSource dataSource;
	private LayoutInflater inflater;
	private View itemView;
	public PhotoView photoView;
	public View progressView;
	ImageView brokenImageView;
	public GifImageView imageView;
	/**
	 * Empty until a cached file is inspected; afterwards it holds whatever readFileType returned.
	 */
	public String fileType = "";
	private String sourcePath;
	/**
	 * Holds the screen dimension at index 1 after construction, then the decoded bitmap's width
	 * once loading completes.
	 */
	public int width = 0;
	public int height = 0;
	private DisplayImageOptions displayOptions;
	private SyledorGalleryActivity galleryActivity;

	/**
	 * Constructor for XML inflation; it does no inflation or loading and leaves every field at its
	 * default.
	 */
	public GalleryItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public GalleryItemView(final Context context, final String imageUrl,
			int position, GalleryDataSource dataSource,
			SyledorGalleryActivity galleryActivity, String sourcePath) {
		super(context);
		this.context = context;
		this.imageUrl = imageUrl;
		this.position = position;
		this.dataSource = dataSource;
		this.galleryActivity = galleryActivity;
		this.sourcePath = sourcePath;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemView = inflater.inflate(R.layout.gallery_item, this);
		photoView = (PhotoView) itemView.findViewById(R.id.gp_view);
		progressView = itemView.findViewById(R.id.pb_progress);
		brokenImageView = (ImageView) itemView.findViewById(R.id.iv_broken);
		brokenImageView.setImageResource(ThemeUtil.getThemedResource(this.context,
				R.drawable.image_broken, R.drawable.image_broken_dark));
		imageView = (GifImageView) itemView.findViewById(R.id.thumbnail_imageview);

		// Images are cached in memory and on disk and decoded with integer subsampling; the
		// listener below sets the bitmap on photoView itself.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).considerExifParams(true).displayer(new NoOpBitmapDisplayer())
				.build();
		this.width = StringUtil.getScreenSize((Activity) this.context)[1];

		if (!StringUtil.isEmpty(sourcePath)) {
			File cacheFile1 = TapatalkApp.getInstance().diskCache
					.get(sourcePath);
			// Only an existing cached copy of sourcePath is used; otherwise the view goes straight
			// to loading imageUrl.
			if (cacheFile1 != null && cacheFile1.exists()) {
				fileType = readFileType(cacheFile1);
				if (!FileTypeConstants.GIF.equals(fileType)) {
					// Show the cached thumbnail while the full image loads
					Bitmap thumbnailBitmap = galleryActivity.imageLoader
							.loadImageSync(sourcePath);
					if (thumbnailBitmap != null) {
						int w = StringUtil.getScreenSize((Activity) this.context)[0];
						int h = StringUtil.getScreenSize((Activity) this.context)[1];
						// Scale fits the thumbnail to screen width. With w 1080 and h 1920, a
						// 540×1200 thumbnail gives scale 2.0 and mH 2400, which exceeds 1920 and
						// takes the matrix branch. A 540×600 thumbnail gives mH 1200 and goes
						// through extractThumbnail.
						float scale = (float) w * 1.0f / (float) thumbnailBitmap.getWidth();
						int mH = (int) ((float) thumbnailBitmap.getHeight() * scale);
						if (mH > h) {
							// Taller than the screen: scale to screen width, anchored at the top
							imageView.setImageBitmap(thumbnailBitmap);
							if (imageView.getDrawable() != null) {
								imageView.setScaleType(ImageView.ScaleType.MATRIX);
								Matrix matrix = new Matrix();
								matrix.postScale(scale, scale, 0, 0);
								matrix.postTranslate(0, 0);
								imageView.setImageMatrix(matrix);
							}
						} else {
							// extractThumbnail scales and center-crops to w×mH;
							// OPTIONS_RECYCLE_INPUT recycles thumbnailBitmap once a new bitmap is
							// made.
							Bitmap bitmap = ThumbnailUtils
									.extractThumbnail(thumbnailBitmap, w, mH,
											ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
							imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
							imageView.setImageBitmap(bitmap);
						}
						imageView.setVisibility(View.VISIBLE);
						// The progress indicator stays over the cached image until a listener
						// callback hides it.
						progressView.setVisibility(View.VISIBLE);
					}
				} else {
					// A cached GIF is loaded from sourcePath itself, so its disk-cache file can be
					// decoded as an animation on completion.
					this.imageUrl = sourcePath;
				}
			}
		} 
		// With no URL to load, the broken-image icon appears only if no cached bitmap is already
		// showing.
		if (StringUtil.isEmpty(this.imageUrl)) {
			if (!(imageView.getDrawable() instanceof BitmapDrawable)) {
				brokenImageView.setVisibility(View.VISIBLE);
			}
			progressView.setVisibility(View.GONE);
			return;
		}
		
		if (this.imageUrl.startsWith("file")) {
			this.imageUrl = this.imageUrl.replaceAll("\\?w=(\\d+)&h=(\\d+)$", "");
		}
		galleryActivity.imageLoader.displayImage(this.imageUrl, photoView,
				displayOptions, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				brokenImageView
						.setVisibility(View.GONE);
				progressView
						.setVisibility(View.VISIBLE);
			}

			
			@Override
			public void onLoadingComplete(String imageUri,
					View view, Bitmap loadedImage) {
				// Records the decoded size, replacing the screen value stored in width.
				width = loadedImage.getWidth();
				height = loadedImage.getHeight();
				progressView.setVisibility(View.GONE);
				// PhotoView stays hidden while its image is set, so the cached image in imageView
				// remains on top until the delayed swap.
				photoView.setVisibility(View.INVISIBLE);
				File cacheFile = TapatalkApp.getInstance().diskCache.get(imageUri);
				// The type is sniffed from the disk-cache entry for imageUri.
				fileType = readFileType(cacheFile);
				if (FileTypeConstants.GIF.equals(fileType)) {
					try {
						// The GIF is built from the cache file and shown animated in imageView.
						// The decoded static bitmap is then recycled, since photoView does not
						// display it on this path.
						GifDrawableBuilder builder = (GifDrawableBuilder) TapatalkApp.getInstance().gifDrawableBuilder.from(cacheFile);
						GifDrawable gifDraw = builder.build();
						imageView.setImageDrawable(gifDraw);
						imageView.setVisibility(View.VISIBLE);
						if (loadedImage != null && !loadedImage.isRecycled()) {
							loadedImage.recycle();
						}
					} catch (IOException e) {
						// If the GIF cannot be decoded, this falls back to showing the static
						// bitmap the same way as a non-GIF image.
						photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						photoView.setImageBitmap(loadedImage);
						postDelayed(new Runnable() {
							
							@Override
							public void run() {
								photoView.setVisibility(View.VISIBLE);
								imageView.setVisibility(View.GONE);
								imageView.setImageBitmap(null);
							}
						}, 300);
					}
				} else {
					photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					photoView.setImageBitmap(loadedImage);
					// After 300 ms photoView is shown and imageView is emptied, dropping the
					// bitmap it showed while loading.
					postDelayed(new Runnable() {
						
						@Override
						public void run() {
							photoView.setVisibility(View.VISIBLE);
							imageView.setVisibility(View.GONE);
							imageView.setImageBitmap(null);
						}
					}, 300);
				}
				
			}

			@Override
			public void onLoadingFailed(String imageUri,
					View view, FailReason failReason) {
				// Failure keeps any cached bitmap visible and shows the broken icon only when
				// there is none.
				if (!(imageView.getDrawable() instanceof BitmapDrawable)) {
					brokenImageView
					.setVisibility(View.VISIBLE);
				}
				progressView
						.setVisibility(View.GONE);
			}

		});
	}
	
	/**
	 * Sniffs the type from the file's leading bytes through FileTypeConstants.getFileType. It
	 * returns OTHER when more than 30,000,000 bytes are still reported available after sniffing.
	 * It also returns OTHER on any exception, including a null or missing file, and when detection
	 * yields null.
	 */
	static String readFileType(File file) {
		String fileType = null;
		try {
			InputStream fileInputStream = new FileInputStream(file);
			fileType = FileTypeConstants.getFileType(fileInputStream);
			// Very large files are not treated as their detected type
			if (fileInputStream.available() > 30000000) {
				fileType = FileTypeConstants.OTHER;
			}
			fileInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (fileType == null) {
			fileType = FileTypeConstants.OTHER;
		}
		return fileType;
	}

}
