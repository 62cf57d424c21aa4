/*
 * Turns web addresses, email addresses and street addresses in text into clickable MyClickSpan
 * links, and chooses how forum and other URLs are opened. linkify strips MyClickSpans left by an
 * earlier pass and collects LinkMatch records through addMatches and addAddresses. removeOverlaps
 * then keeps one match per overlapping region, and each survivor gets a span. The spans react to
 * taps once enableLinkClicks has given the TextView a SpanSelectionMovement.
 */
package com.syledor.tapatalkpro.link;

import android.app.Activity;
import android.support.v4.util.PatternsCompat;
import android.text.Spannable;
import android.text.method.MovementMethod;
import android.util.Patterns;
import android.webkit.WebView;
import android.widget.TextView;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.ActivityUtils;
import com.syledor.tools.activity.BaseActivity;
import com.syledor.tools.net.QueryParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Linkifier {

    public static final SpanFilter spanFilter = new SpanFilter() {
        @Override
        public final boolean accepts(final CharSequence s, final int start) {
            return start == 0 || s.charAt(start - 1) != '@';
        }
    };

    public static final Spannable linkify(final Spannable spannable, final BaseActivity activity, final String uid, final int color) {
        // Earlier link spans are removed so that linkifying the same text again does not stack two
        // spans on one link.
        final MyClickSpan[] links = spannable.getSpans(0, spannable.length(), MyClickSpan.class);
        for (int i = links.length - 1; i >= 0; i--) {
            spannable.removeSpan(links[i]);
        }

        // All three searches share one list; after the stable sort, a match with exactly the same
        // span as an earlier one is removed, so on a tie a web link beats an email.
        final ArrayList<LinkMatch> matches = new ArrayList<LinkMatch>();
        addMatches(matches, spannable, Patterns.WEB_URL, new String[]{"http://", "https://", "rtsp://"}, spanFilter, null);
        addMatches(matches, spannable, PatternsCompat.EMAIL_ADDRESS, new String[]{"mailto:"}, null, null);
        addAddresses(matches, spannable);
        removeOverlaps(matches);

        for (final LinkMatch m : matches) {
            final String url = m.url;
            final int start = m.start;
            final int end = m.end;
            spannable.setSpan(new MyClickSpan(url, activity, uid, color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        return spannable;
    }

    public static void handleForumUrl(Activity activity, ForumStatus forumStatus, String url, boolean hasShareImage) {
        String currentForumUrl = forumStatus.getUrl().replace("www.", "").replace("http://", "").replace("https://", "");

        HashMap<String, String> map = QueryParser.parseQuery(url);
        if (!url.toLowerCase().contains(currentForumUrl.toLowerCase()) || map.size() <= 0)
            ActivityUtils.openUrl(activity,url);
        else {
            LinkOpener.openByParams(activity, forumStatus, map, false);
        }
    }

    public static void openUrl(Activity activity, String url) {
        ActivityUtils.openUrl(activity, url);
    }

    /**
     * Installs SpanSelectionMovement only when the view's links are clickable and it does not
     * already have one, so repeated calls change nothing.
     */
    public static final void enableLinkClicks(final TextView view) {
        final MovementMethod m = view.getMovementMethod();
        if (m == null || !(m instanceof SpanSelectionMovement)) {
            if (view.getLinksClickable()) {
                view.setMovementMethod(SpanSelectionMovement.getInstance());
            }
        }
    }


    /**
     * Walks adjacent pairs after sorting. When the second starts inside the first, the contained
     * or shorter match is removed and the same index is checked again, so the survivor is compared
     * with the following match.
     */
    private static final void removeOverlaps(final ArrayList<LinkMatch> matches) {

        // sort by start, the longer match first when both start together
        Collections.sort(matches, new Comparator<LinkMatch>() {
            @Override
            public final boolean equals(final Object object) {
                return false;
            }

            @Override
            public final int compare(final LinkMatch a, final LinkMatch b) {
                return a.start < b.start ? -1 : a.start > b.start ? 1 : a.end > b.end ? -1 : a.end < b.end ? 1 : 0;
            }
        });

        // Remove the possible matches which are overlapped by other matches
        int size = matches.size();
        int i = 0;
        while (i < size - 1) {
            int remove = -1;
            final LinkMatch a = matches.get(i);
            final LinkMatch b = matches.get(i + 1);

            // For a = [0,10) and b = [5,20), b reaches past a and is longer (15 against 10), so a
            // is removed. Partly overlapping matches of equal length are both kept.
            if (a.start <= b.start && a.end > b.start) {

                if (b.end <= a.end) {
                    remove = i + 1;
                } else if (a.end - a.start > b.end - b.start) {
                    remove = i + 1;
                } else if (a.end - a.start < b.end - b.start) {
                    remove = i;
                }
                if (remove != -1) {
                    matches.remove(remove);
                    size--;
                    continue;
                }
            }
            i++;
        }
        return;
    }

    /**
     * After each hit the text is cut just past it and base counts the characters cut. So a hit at
     * 6 of length 20 covers [6,26), and a hit at 3 in the rest covers from 29. Each address
     * becomes a geo:0,0?q= URI, UTF-8 URL-encoded.
     */
    private static final void addAddresses(final ArrayList<LinkMatch> matches, final Spannable s) {
        String ignore = s.toString();
        int base = 0;
        while (true) {
            try {
                final String address = WebView.findAddress(ignore);
                if (address == null) {
                    break;
                }
                final int start = ignore.indexOf(address);
                if (start < 0) {
                    break;
                }
                final LinkMatch i = new LinkMatch();
                final int length = address.length();
                final int end = start + length;

                i.start = start + base;
                i.end = end + base;

                // The cut and base move before encoding, so an encoding failure skips only this
                // address and the search still advances.
                ignore = ignore.substring(end);
                base += end;
                String encodedAddress = null;
                try {
                    encodedAddress = URLEncoder.encode(address, "UTF-8");
                    ;
                } catch (UnsupportedEncodingException e) {
                    continue;
                }
                i.url = "geo:0,0?q=" + encodedAddress;
                matches.add(i);
            } catch (UnsupportedOperationException e) {
                break;
            }
        }
    }

    private static final void addMatches(final ArrayList<LinkMatch> matches, final Spannable spannable, final Pattern pattern, final String[] schemes, final SpanFilter spanFilter, final TextSource source) {
        final Matcher matcher = pattern.matcher(spannable);

        while (matcher.find()) {
            final int start = matcher.start();
            final int end = matcher.end();

            if (spanFilter!= null && !spanFilter.accepts(spannable, start)) {
                continue;
            }
            final LinkMatch linkMatch = new LinkMatch();
            String url = matcher.group(0);

            if (source != null) {
                url = source.getText();
            }
            boolean hasPrefix = false;
            for (int i = 0; i < schemes.length; i++) {
                if (url.regionMatches(true, 0, schemes[i], 0,
                        schemes[i].length())) {
                    hasPrefix = true;
                    if (!url.regionMatches(false, 0, schemes[i], 0,
                            schemes[i].length())) {
                        url = schemes[i]+ url.substring(schemes[i].length());
                    }
                    break;
                }
            }

            if (!hasPrefix) {
                url = schemes[0] + url;
            }
            linkMatch.url = url;
            linkMatch.start = start;
            linkMatch.end = end;
            matches.add(linkMatch);
        }
    }

    public static void openUrlWithAction(Activity activity, String url) {
        ActivityUtils.openUrl(activity, url);
    }

}
