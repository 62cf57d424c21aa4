package com.syledor.tapatalkpro.link;

import android.net.Uri;

import com.syledor.tapatalkpro.bean.LinkOpenMode;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.activity.BaseActivity;

import rx.Observable;
import rx.Subscriber;

/**
 * Fills the fields of a LinkOpenMode (action, ids, target URL) from one parsed URL.
 */
public interface LinkHandler {
    void applyTo(LinkOpenMode info);

    /**
     * Opens a link from outside the app (fromWebView: it was tapped in the app's web view) with
     * the screen that can show it, and emits the link once it is handed on. The link is read as
     * its handler (UrlHandlerFactory) reads it: one of the app's own pages opens the app's home,
     * any other goes to the link opener, which finds its forum through the directory.
     */
    static Observable<Object> handleLink(final BaseActivity activity, final String url, final boolean fromWebView) {
        return Observable.create((Subscriber<? super Object> subscriber) -> {
            final LinkOpenMode mode = new LinkOpenMode();
            UrlHandlerFactory.createHandler(url).applyTo(mode);
            final String target = mode.getTargetUrl() != null ? mode.getTargetUrl() : mode.getUrl();
            activity.runOnUiThread(() -> {
                if (!mode.isOpenInApp() && StringUtil.isEmpty(Uri.parse(target).getHost())) {
                    LinkOpener.openHomePage(activity, true);
                } else {
                    LinkOpener.openShareLink(activity, 0, target, fromWebView, null);
                }
                subscriber.onNext(target);
                subscriber.onCompleted();
            });
        });
    }
}
