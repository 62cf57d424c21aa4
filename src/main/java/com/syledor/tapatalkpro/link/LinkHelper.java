package com.syledor.tapatalkpro.link;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.syledor.tools.activity.BaseActivity;

/**
 * Makes the web addresses and e-mail addresses of a chat message tappable; a tap opens the address
 * with a view intent.
 */
public final class LinkHelper {

    private LinkHelper() {
    }

    public static Spannable linkify(Spannable spannable, BaseActivity activity, String uid, int color) {
        Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        return spannable;
    }

    public static void setLinkMovementMethod(TextView view) {
        if (view.getLinksClickable()) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
