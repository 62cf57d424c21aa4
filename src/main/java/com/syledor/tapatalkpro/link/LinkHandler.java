package com.syledor.tapatalkpro.link;

import android.content.Intent;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.LinkOpenMode;
import com.syledor.tools.activity.BaseActivity;

import rx.Observable;

/**
 * Fills the fields of a LinkOpenMode (action, ids, target URL) from one parsed URL.
 */
public interface LinkHandler {
    void applyTo(LinkOpenMode info);

    /**
     * Opens a link from outside the app (fromWebView: it was tapped in the app's web view) with
     * the screen that can show it, and emits the link once it is handed on.
     */
    static Observable<Object> handleLink(final BaseActivity activity, final String url, boolean fromWebView) {
        return Observable.defer(() -> {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return Observable.just((Object) url);
        });
    }
}
