/*
 * Supplies image bytes to the Universal Image Loader by turning an image URI into an InputStream
 * according to its scheme. getStream dispatches on the scheme. The http and https schemes go
 * through getStreamFromNetwork, which opens connections with openConnection2 and follows redirects
 * itself. File URIs go through getStreamFromFile, and content, assets and drawable URIs are read
 * through the Context's content resolver, assets and resources. Video files and video content URIs
 * yield a PNG-encoded thumbnail instead of the raw file, and the file and network paths can hand
 * back null when no stream is produced.
 */
package com.syledor.tools.imagedownload;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.syledor.tapatalkpro.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

public final class DefaultImageDownloader implements ImageDownloader {

	/**
	 * Buffer size for the BufferedInputStream wrappers around file and network streams.
	 */
	protected static final int BUFFER_SIZE = 65536; // 64 Kb
	protected static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 7000; // Milliseconds
	protected static final int DEFAULT_HTTP_READ_TIMEOUT = 120000; // Milliseconds

	protected final Context context;
	protected final int connectTimeout;
	protected final int readTimeout;

	private DefaultImageDownloader(Context context, int connectTimeout,
			int readTimeout) {
		// Holding the application context rather than the caller's context ties this long-lived
		// object to no Activity.
		this.context = context.getApplicationContext();
		// Both timeout fields take the default constants regardless of the arguments passed in.
		this.connectTimeout = DEFAULT_HTTP_CONNECT_TIMEOUT;
		this.readTimeout = DEFAULT_HTTP_READ_TIMEOUT;
	}

	public DefaultImageDownloader(Context context) {
		this(context, DEFAULT_HTTP_CONNECT_TIMEOUT, DEFAULT_HTTP_READ_TIMEOUT);
	}

	// Redirects are followed manually in getStreamFromNetwork
	private HttpURLConnection openConnection2(String url) throws IOException {
		// Creates the connection without connecting; the first getResponseCode call in the caller
		// sends the request.
		HttpURLConnection conn = (HttpURLConnection) new URL(url)
				.openConnection();
		conn.setInstanceFollowRedirects(false);
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		return conn;
	}

	private InputStream getStreamFromFile(String imageUri) throws IOException {
		InputStream imageStream = null;
		String filePath = null;
		try {
			filePath = Scheme.FILE.crop(imageUri);
			// Video extensions yield a thumbnail stream, which is null when no frame can be
			// extracted.
			if (isVideoUri(imageUri)) {
				imageStream = createVideoThumbnailStream(filePath);
			} else {
				BufferedInputStream bufferedStream = new BufferedInputStream(new FileInputStream(
						filePath), BUFFER_SIZE);
				// Wraps the buffered stream together with the file size, so the loader knows the
				// total length.
				imageStream = new ContentLengthInputStream(
						bufferedStream, (int) new File(filePath).length());
			}
		} catch (IOException e) {
			filePath = URLDecoder.decode(Scheme.FILE.crop(imageUri), "utf-8");
			if (isVideoUri(imageUri)) {
				imageStream = createVideoThumbnailStream(filePath);
			} else {
				BufferedInputStream bufferedStream = new BufferedInputStream(new FileInputStream(
						filePath), BUFFER_SIZE);
				imageStream = new ContentLengthInputStream(
						bufferedStream, (int) new File(filePath).length());
			}
		}
		return imageStream;
	}

	private InputStream getStreamFromNetwork(String imageUri,
			Object extra) throws IOException {
		HttpURLConnection conn = openConnection2(imageUri);
		int redirectCount = 0;
		ContentLengthInputStream imageStream = null;
		// A 3xx response with no Location header has nowhere to go, so the connection is dropped
		// and null is returned rather than an exception.
		if (conn.getResponseCode() / 100 == 3) {
			if (StringUtil.isEmpty(conn.getHeaderField("Location"))) {
				conn.disconnect();
				return imageStream;
			}
		}
		// Follow at most two redirects
		while (conn.getResponseCode() / 100 == 3 && redirectCount < 2) {
			if (StringUtil.isEmpty(conn.getHeaderField("Location"))) {
				break;
			}
			// Each hop opens a fresh connection to the Location value and counts toward the limit
			// of two.
			conn = openConnection2(conn.getHeaderField("Location"));
			redirectCount++;
		}
		InputStream imageStream2;
		try {
			// For error status codes getInputStream throws; the error body is drained and closed
			// before the exception is rethrown.
			imageStream2 = conn.getInputStream();
		} catch (IOException e) {
			IoUtils.readAndCloseStream(conn.getErrorStream());
			throw e;
		}
		// Only a 2xx response produces a stream; its Content-Length, which is -1 when absent, is
		// passed as the expected size.
		if (conn.getResponseCode() / 100 == 2) {
			imageStream = new ContentLengthInputStream(new BufferedInputStream(imageStream2, BUFFER_SIZE),
					conn.getContentLength());
		}
		// Any other final code ends here. For example, a 301 still pending after two redirects
		// closes its body and is reported as "response code 301".
		if (imageStream == null) {
			IoUtils.closeSilently(imageStream2);
			throw new IOException("Image request failed with response code "
					+ conn.getResponseCode());
		}

		return imageStream;
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	private static InputStream createVideoThumbnailStream(
			final String videoPath) {
		// ThumbnailUtils.createVideoThumbnail needs API 8, so older devices get null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			Bitmap thumbnailForVideo = ThumbnailUtils.createVideoThumbnail(
					videoPath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
			if (thumbnailForVideo != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				// PNG ignores the quality argument, so 0 still gives lossless output.
				thumbnailForVideo.compress(Bitmap.CompressFormat.PNG, 0, bos);
				return new ByteArrayInputStream(bos.toByteArray());
			}
		}
		return null;
	}

	/**
	 * Decides by extension alone: a.mp4 maps to a video/ MIME type and counts, while a URI with no
	 * extension or an unknown one does not.
	 */
	private static boolean isVideoUri(String uri) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(uri);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				extension);
		return mimeType != null && mimeType.startsWith("video/");
	}

	@Override
	public InputStream getStream(String imageUri, Object extra)
			throws IOException {
		Scheme scheme = Scheme.ofUri(imageUri);
		InputStream imageStream;
		switch (scheme) {
		case HTTP:
		case HTTPS:
			imageStream = getStreamFromNetwork(imageUri, extra);
			break;
		case FILE:
			imageStream = getStreamFromFile(imageUri);
			break;
		case CONTENT:
			ContentResolver res = context.getContentResolver();
			Uri uri = Uri.parse(imageUri);
			// Content URIs are classified by the provider's reported MIME type; a null type counts
			// as not video.
			String type = context.getContentResolver().getType(uri);
			boolean isVideo = (type != null && type.startsWith("video/"));
			if (isVideo) {
				Bitmap thumbnail = MediaStore.Video.Thumbnails.getThumbnail(
						res, Long.valueOf(uri.getLastPathSegment()),
						MediaStore.Video.Thumbnails.MINI_KIND, null);
				if (thumbnail != null) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					thumbnail.compress(Bitmap.CompressFormat.PNG, 0, bos);
					imageStream = new ByteArrayInputStream(bos.toByteArray());
				} else {
					imageStream = res.openInputStream(uri);
				}
			} else if (imageUri.startsWith("content://com.android.contacts/")) {
				ContentResolver contentResolver = context.getContentResolver();
				InputStream input = null;
				// From API 14, passing true requests the high-resolution contact photo; earlier
				// versions use the thumbnail-only overload. Either can return null for a contact
				// without a photo.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					input = ContactsContract.Contacts.openContactPhotoInputStream(
							contentResolver, uri, true);
				} else {
					input = ContactsContract.Contacts.openContactPhotoInputStream(
							contentResolver, uri);
				}
				imageStream = input;
			} else {
				imageStream = res.openInputStream(uri);
			}
			break;
		case ASSETS: {
			String filePath = Scheme.ASSETS.crop(imageUri);
			imageStream = context.getAssets().open(filePath);
		}
			break;
		case DRAWABLE: {
			String drawableIdString = Scheme.DRAWABLE.crop(imageUri);
			int drawableId = Integer.parseInt(drawableIdString);
			imageStream = context.getResources().openRawResource(drawableId);
		}
			break;
		case UNKNOWN:
		default:
			throw new UnsupportedOperationException(
					String.format(
							"UIL doesn't support scheme(protocol) by default [%s]. "
									+ "You should implement this support yourself (BaseImageDownloader.getStreamFromOtherSource(...))",
							imageUri));
		}

		return imageStream;
	}
}
