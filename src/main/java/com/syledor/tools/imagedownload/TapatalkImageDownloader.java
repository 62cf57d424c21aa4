/*
 * Downloads images for the image loader. It repairs scheme-less URLs, follows HTTP redirects
 * itself, and adds the current forum's cookie, referer and headers to requests. getStream sends
 * http and https to openRedirectingStream and other schemes to the base downloader's handlers.
 * openRedirectingStream builds each request through createConnection and reloads forumStatus from
 * the id set by setForumId. It then records the final content length in the app-wide map that
 * ProgressListener reads.
 */
package com.syledor.tools.imagedownload;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.forum.conversation.ConversationManager;
import com.syledor.tapatalkpro.util.ConnectionHelper;
import com.syledor.tapatalkpro.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

public final class TapatalkImageDownloader extends com.nostra13.universalimageloader.core.download.BaseImageDownloader {

	/**
	 * Set through setForumId. openRedirectingStream uses it to look up forumStatus on every HTTP
	 * fetch.
	 */
	private int forumId;
	public TapatalkImageDownloader(Context context) {
		super(context.getApplicationContext());
		this.context = context.getApplicationContext();
	}

	public Context context;
	/**
	 * createConnection reads this field, and it is reloaded only after a fetch's first connection
	 * is made. So that first request uses whatever status the previous fetch left.
	 */
	public ForumStatus forumStatus;

	@Override
	public final InputStream getStream(String imageUri, Object extra) throws IOException {
		String uri =imageUri;
		if (!StringUtil.isEmpty(uri) && !uri.startsWith("http") && StringUtil.isEmpty(URI.create(uri).getScheme())) {
			if (uri.startsWith("//")) {
				uri = "http:" + uri;
			}
			else if (uri.startsWith("://")) {
				uri = "http" + uri;
			}
		}
		InputStream inputStream;
		switch (ImageDownloader.Scheme.ofUri(uri)) {
            case HTTP:
            case HTTPS:
                // The unmodified imageUri is passed on so the recorded content length is keyed by
                // the same string the progress callback receives.
                inputStream = openRedirectingStream(imageUri,uri,extra);
                break;
            case FILE:
                inputStream = getStreamFromFile(uri, extra);
                break;
            case CONTENT:
                inputStream = getStreamFromContent(uri, extra);
                break;
            case ASSETS:
                inputStream = getStreamFromAssets(uri, extra);
                break;
            case DRAWABLE:
                inputStream = getStreamFromDrawable(uri, extra);
                break;
            case UNKNOWN:
            default:
                inputStream = getStreamFromOtherSource(uri, extra);
        }
        return inputStream;
	}

	@Override
	protected final HttpURLConnection createConnection(String url, Object extra) throws IOException {
		// Unescapes HTML ampersands and encodes spaces, e.g. "a b&amp;c" becomes "a%20b&c".
		String connectionUrl = url.replaceAll("&amp;", "&").replaceAll(" ", "%20");
		if (!connectionUrl.startsWith("http://") && !connectionUrl.startsWith("https://")) {
			connectionUrl = "http://" + connectionUrl;
		}
		URL conn = new URL(connectionUrl);
		HttpURLConnection urlConnection = StringUtil.openConnection(conn);
		urlConnection.setConnectTimeout(20000);
		urlConnection.setReadTimeout(5 * 60 * 1000);
		urlConnection.setRequestProperty("Accept-Encoding", "musixmatch");
		// Forum headers are added only when a forum status is known. The cookie is sent only to
		// the forum's own host or its subdomains, and never to hosts containing the excluded cloud
		// domain.
		if (forumStatus != null) {
			String domain = "";
			try {
				domain = URI.create(forumStatus.getUrl()).getHost();
			}
			catch (Exception e) {
			}
			String cookie = forumStatus.getCookie();
			if (!hostContains(url, "cloud.forumapp.example") && !StringUtil.isEmpty(domain)
					&& isForumHost(conn.getHost(), domain)) {
				if (cookie != null && cookie.length() > 0) {
					urlConnection.setRequestProperty("Cookie", forumStatus.getCookie());
				}
			}
			if (forumStatus != null && !hostContains(url, "imgur.com")) {
				urlConnection.setRequestProperty("Referer", forumStatus.getUrl());
			}
			ConnectionHelper.addForumHeaders(context, urlConnection, forumStatus);
			if (forumStatus != null && forumStatus.isContentType()) {
				urlConnection.setRequestProperty("Content-Type", "text/xml");
			}
			if (forumStatus != null && forumStatus.isRequestZip()) {
				urlConnection.setRequestProperty("Content-Encoding", "gzip");
			}
		}
		if (hostContains(url, "monosnap.com"))
			urlConnection.setRequestProperty("Accept", "*/*");
		else
			urlConnection.setRequestProperty("Accept", "image/*");
		// setRequestProperty replaces the Accept-Encoding value set above, so this value is the
		// one sent.
		urlConnection.setRequestProperty("Accept-Encoding", "none");
		urlConnection.setConnectTimeout(20000);
		urlConnection.setReadTimeout(5 * 60 * 1000);
		// Redirects for avatar.php are turned off for this connection only.
		if (!StringUtil.isEmpty(url) && url.contains("avatar.php")) {
			boolean act = false;
			urlConnection.setInstanceFollowRedirects(act);
		}
		urlConnection.setDoInput(true);
		return urlConnection;
	}

	/**
	 * Follows at most five 3xx responses by hand and stops early on an empty Location. The last
	 * connection's stream is returned whatever its status; for an error status,
	 * HttpURLConnection.getInputStream throws.
	 */
	private InputStream openRedirectingStream(String imageUri, String firstURL, Object extra) throws IOException {
		HttpURLConnection conn = createConnection(firstURL, extra);

		int max = 5;
		this.forumStatus = ConversationManager.getInstance().getForumStatus(this.forumId);
		// Only the first response is checked here: a 4xx while logged in marks the forum as not
		// supporting avatars.
		if (this.forumStatus != null && this.forumStatus.isLogin() && conn.getResponseCode() / 100 == 4) {
			forumStatus.setSupportAvatar(false);
		}

		int count = 0;

		while (conn.getResponseCode() / 100 == 3 && count < max) {
			if (StringUtil.isEmpty(conn.getHeaderField("Location"))) {
				break;
			}
			String  firstURL_backup = conn.getHeaderField("Location");
			String firstURL_new = conn.getHeaderField("Location");
			try {
				if(firstURL_new != null) {
					// only checks whether the location is an absolute URL
					new URL(firstURL_new);
				}
			} catch (MalformedURLException e) {
				String scheme = conn.getURL().getProtocol();
				String host = conn.getURL().getHost();
				if(firstURL_new.startsWith("/") || firstURL_new.startsWith("?")) {
					firstURL_new = scheme + "://" + host + firstURL_new;
				}
			} catch (Exception e) {
			}
			conn = createConnection(firstURL_new, extra);

			try {
				if (conn.getResponseCode() / 100 == 4 && !StringUtil.isEmpty(firstURL_backup)
						&& !firstURL_backup.startsWith("http")
						&& StringUtil.isEmpty(URI.create(firstURL_backup).getScheme())) {
					if (firstURL_backup.startsWith("//")) {
						firstURL_backup = "http:" + firstURL_backup;
						conn = createConnection(firstURL_backup, extra);
					}
					else if (firstURL_backup.startsWith("://")) {
						firstURL_backup = "http" + firstURL_backup;
						conn = createConnection(firstURL_backup, extra);
					}
				}
			}
			catch (IOException e) {
			}
			count++;
		}

		// Stores the final response's length, which is -1 when unknown. ProgressListener only uses
		// values above zero.
		TapatalkApp.getInstance().imageContentLengths.put(imageUri, conn.getContentLength());

		return conn.getInputStream();
	}

	private static boolean isForumHost(String host, String domain) {
		if (StringUtil.isEmpty(host) || StringUtil.isEmpty(domain)) {
			return false;
		}
		String h = host.toLowerCase();
		String d = domain.toLowerCase().replaceAll("www\\.", "");
		return h.equals(d) || h.endsWith("." + d);
	}

	/**
	 * A substring test on the parsed host, so any host that contains the given text matches. A URL
	 * that cannot be parsed, or has no host, gives false.
	 */
	private static boolean hostContains(String url, String domain) {
		try {
			URI uri = URI.create(url);
			if (!StringUtil.isEmpty(uri.getHost())) {
				return uri.getHost().contains(domain);
			}
		}
		catch (Exception e) {
		}
		return false;
	}

	public final void setForumId(int forumId) {
		this.forumId = forumId;
	}
}
