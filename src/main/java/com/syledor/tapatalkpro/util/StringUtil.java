/*
 * Stateless static helpers used across the app. They cover null-tolerant emptiness and number
 * parsing, text joining and formatting, device, locale and permission queries, tracking calls and
 * per-forum keys and addresses. The only shared state is the cached install time, which
 * getBuildTime fills lazily through initBuildInfo. Helpers with no context parameter read
 * TapatalkApp's application context or instance, so the application must be set up before they
 * run.
 */
package com.syledor.tapatalkpro.util;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.FeedActionRequest;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.Topic;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.TkForum;
import com.syledor.tapatalkpro.directory.feed.CardActionListener;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tools.Logger;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.okhttp.OkDirectoryHttpUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.InflaterInputStream;

/**
 * The app's catch-all static helpers: emptiness checks, parsing and formatting, and the small
 * screen and device helpers that the screens share.
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Both null and zero length count as empty; whitespace-only text such as " " does not, unlike
     * in isValidName, which trims first.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Null counts as empty, so callers need no separate null check before asking.
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * This is the same test as isEmpty(Collection), limited to lists.
     */
    public static boolean isEmptyList(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * The loop stops at the first null or empty entry. An empty array gives false, and a null
     * array throws.
     */
    public static boolean isAnyEmpty(String[] texts) {
        for (String text : texts) {
            if (isEmpty(text)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** A missing count or time counts as zero. */
    public static boolean isZero(Number number) {
        // The test compares longValue, so a Double of 0.4 is truncated to 0 and counts as zero.
        return number == null || number.longValue() == 0;
    }

    /**
     * Whether the forum account can be signed in through the directory account: that needs a
     * signed-in directory account with a confirmed e-mail and a member (not a guest) on the forum.
     */
    public static boolean isSsoAvailable(Context context, TapatalkForum forum) {
        // forum must be non-null. The account state comes from the AccountManager singleton, and
        // all three conditions must hold.
        AccountManager account = AccountManager.getInstance();
        return account.isLoggedIn() && account.isEmailConfirmed() && !forum.isGuest();
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
    /** Joins the items' text with commas, e.g. ["a", 5] gives "a,5"; null or empty gives "". */
    public static String join(Collection<?> items) {
        StringBuilder builder = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                // The comma test looks at the builder's length, so leading empty items add no
                // comma: ["", "b"] gives "b", not ",b". A null item appends as the text null.
                if (builder.length() > 0) {
                    builder.append(",");
                }
                builder.append(item);
            }
        }
        return builder.toString();
    }

    /**
     * The result is each forum's getId joined by join. A null list throws, and an empty one gives
     * "".
     */
    public static String joinForumIds(List<TapatalkForum> forums) {
        List<Object> ids = new ArrayList<>();
        for (TapatalkForum forum : forums) {
            ids.add(forum.getId());
        }
        return join(ids);
    }

    public static int dpToPx(Context context, float dp) {
        // The value is scaled by display density and rounded, so 12dp at density 2.75 gives 33px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The display's width and height in pixels, as the screen is turned now. */
    public static int[] getScreenSize(Context context) {
        // Index 0 is the width and index 1 the height; the two swap when the device rotates.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[] { metrics.widthPixels, metrics.heightPixels };
    }

    /**
     * Sets a screen up before it is created: the onboarding and sign-in screens are laid out for
     * portrait, so a phone keeps them upright; a tablet may turn them.
     */
    public static void setupScreen(Activity activity) {
        // Only the size bits of screenLayout are kept. Small, normal and undefined (0) sizes are
        // all below large and get pinned to portrait. Large and xlarge screens keep the
        // orientation the system would give them.
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Lays a screen out in the process's current language (Locale.getDefault), which may have
     * changed since the resources were loaded, so its texts agree with the app's formatting.
     */
    public static void applyLocale(Activity activity) {
        Resources res = activity.getResources();
        Configuration config = res.getConfiguration();
        Locale locale = Locale.getDefault();
        // The update runs only when the languages differ, so a screen already in the default
        // locale is not reconfigured.
        if (!locale.equals(config.locale)) {
            config.setLocale(locale);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Leaves a trace of an account step in the log: the message, then its name/value pairs. */
    public static void trackMessage(String... parts) {
        // The parts are joined with commas, so ("login", "step", "2") is logged as login,step,2
        // under the track_account tag.
        Logger.info("track_account", join(Arrays.asList(parts)));
    }

    /** A debuggable build is a debug build. */
    public static boolean isDebugMode() {
        // The answer comes from the FLAG_DEBUGGABLE bit of the installed application info, so it
        // reflects the build rather than any runtime switch.
        return (TapatalkApp.getInstance().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** In a debug build, notes in the log where the call came from; a release build notes nothing. */
    public static void logDebug() {
        if (isDebugMode()) {
            // getCallInfo(true) names the code that called logDebug, with its line number, because
            // index 2 of the trace skips both getCallInfo and logDebug.
            Logger.d("debug", getCallInfo(true));
        }
    }

    /** Text of bytes in the given charset; the platform charset if that one is unknown. */
    public static String bytesToString(byte[] bytes, String charset) {
        // Null bytes give "" instead of throwing; only UnsupportedEncodingException is caught
        // below.
        if (bytes == null) {
            return "";
        }
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    /** The items' text joined with the separator; null gives "". */
    public static String arrayToString(Object[] items, String separator) {
        if (items == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            // The separator goes only between items, so [1, 2, 3] with "; " gives "1; 2; 3", and
            // an empty array gives "".
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(items[i]);
        }
        return builder.toString();
    }

    /** HTTP traffic is logged only when the "forum" log tag is switched on (adb setprop). */
    public static boolean isLoggingEnabled() {
        return Log.isLoggable("forum", Log.DEBUG);
    }

    /** URL-encodes a query value as UTF-8; null gives "". */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        // Spaces become "+", as URLEncoder does for form encoding, so "a b&c" gives "a+b%26c".
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /** Server ids start at 1, so 0 and negatives mean "none". */
    public static boolean isInvalidId(int id) {
        return id <= 0;
    }

    /** The installed version code, or -1 if the package cannot be read. */
    public static int getVersionCode() {
        try {
            Context context = TapatalkApp.getAppContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /** Whether this build was given its own app id and key, not the placeholders it ships with. */
    public static boolean checkBuildVariant() {
        // Only the exact placeholder text counts as unconfigured; any other appId, null included,
        // makes this true.
        return !"YOUR_APP_ID".equals(CommonUrlParams.appId);
    }

    /** The user's language as an HTTP Accept-Language value, e.g. "en-US", so forums answer in it. */
    public static String getAcceptLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // With no country only the language is sent: French alone gives "fr", and French in Canada
        // gives "fr-CA".
        return locale.getCountry().length() == 0 ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }

    /** The installed version name, or "" if the package cannot be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The user's locale as the directory expects it, e.g. "en_US". */
    public static String getLocale(Context context) {
        // Locale.toString joins language and country with an underscore, as in en_US; a locale
        // with only a language gives just "en".
        return context.getResources().getConfiguration().locale.toString();
    }

    public static String getLanguage(Context context) {
        // Only the language part is returned, so German in Austria gives "de".
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /** "tablet" for screens of 600dp and more, else "phone". */
    public static String getDeviceType() {
        int smallestWidth = TapatalkApp.getAppContext().getResources().getConfiguration().smallestScreenWidthDp;
        // The smallest width does not change when the device rotates, so the answer is stable, and
        // exactly 600dp counts as a tablet.
        return smallestWidth >= 600 ? "tablet" : "phone";
    }

    /** The id Android gives this device for this app's signing key. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null from the system becomes "", so callers can concatenate the result without a
        // check.
        return id == null ? "" : id;
    }

    /**
     * -1 means not read yet. initBuildInfo replaces it with seconds, or with 0 on any failure, so
     * the lazy read in getBuildTime happens once per process.
     */
    private static long buildTime = -1;

    /** Reads the build info: when this build was installed or last updated, in seconds (0 if unknown). */
    public static void initBuildInfo() {
        try {
            Context context = TapatalkApp.getAppContext();
            // lastUpdateTime is in milliseconds and integer division gives whole seconds, so 12345
            // ms becomes 12.
            buildTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime / 1000;
        } catch (Exception e) {
            buildTime = 0;
        }
    }

    /** The build time initBuildInfo read; read first when nothing has yet. */
    public static long getBuildTime() {
        // A cached 0 from a failed read is returned as it is; the read is not tried again.
        if (buildTime < 0) {
            initBuildInfo();
        }
        return buildTime;
    }

    /** Notes that the user asked for a subforum's shortcut on the home screen. */
    public static void handleCreateShortcut() {
        TapatalkTracker.getInstance().logEvent("create_shortcut");
    }

    /**
     * Whether the app runs as a forum's own branded build. This build is one (its start checks the
     * brand's licence, RebrandingManager fetches the one brand "579"); the answer is the build's,
     * not whether a config is cached, as a refusal deletes the cached one.
     */
    public static boolean isRebranding() {
        return true;
    }

    /** The same question as {@link #isRebranding()}, under the name the online list asks it. */
    public static boolean isBrandedBuild() {
        return isRebranding();
    }

    /** An ad's more icon leads to the app's own offers, which a branded build does not make. */
    public static boolean shouldHideAdMoreIcon() {
        return isRebranding();
    }

    /**
     * Following members goes through the app's own directory, which a branded build does not
     * offer (the online list hides its follow button there too).
     */
    public static boolean shouldHideFollow() {
        // This returns isRebranding's answer, so follow buttons are hidden whenever the build is
        // branded.
        return isRebranding();
    }

    /** Passwords go to the directory as the lower-case hex MD5 of their UTF-8 bytes, never in clear. */
    public static String encodePassword(String password) {
        if (password == null) {
            return "";
        }
        try {
            // getBytes with a charset name declares a checked exception. It is rethrown unchecked
            // together with any digest failure, so callers never handle a checked exception.
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // "b & 0xff" turns the signed byte into 0..255, so %02x always gives two digits:
                // -1 gives "ff" and 10 gives "0a". The 16 digest bytes become 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isUriEmpty(Uri uri) {
        // A Uri whose string is empty counts as empty, not only a null reference.
        return uri == null || uri.toString().length() == 0;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static HttpURLConnection openConnection(URL url) throws IOException {
        // With the API_SERVER setting, the API hosts (*.example) are reached at that server, as
        // the OkHttp clients do; the path and query are kept.
        String server = System.getProperty(OkDirectoryHttpUtils.API_SERVER);
        // The URL is redirected only when the system property is set and the host ends in the
        // checked suffix. url.getFile keeps the path and query, so /api/x?y=1 becomes server +
        // "/api/x?y=1". server must begin with a scheme, or new URL throws MalformedURLException,
        // which is an IOException.
        if (server != null && url.getHost().endsWith(".example")) {
            url = new URL(server + url.getFile());
        }
        // openConnection does not connect; the caller sets the request up and then connects.
        return (HttpURLConnection) url.openConnection();
    }

    /** The object as JSON text (its fields, by gson's rules). */
    public static String toJson(Object value) {
        // A new Gson with default settings is built on every call, so fields that are null are
        // left out of the text.
        return new Gson().toJson(value);
    }

    /** A search key as typed, without surrounding blanks. */
    public static String normalize(String key) {
        // trim removes only characters up to U+0020, so a non-breaking space at either end stays.
        return key == null ? "" : key.trim();
    }

    /** The host name of a forum address, with or without its scheme; "" when it has none. */
    public static String getHost(String url) {
        if (isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url.contains("://") ? url : "http://" + url).getHost();
        return host == null ? "" : host;
    }

    /** Gives a framed button the colour: its text and, for a shape background, its frame. */
    public static void setButtonColor(TextView button, int color) {
        button.setTextColor(color);
        // Only a GradientDrawable background gets a frame; any other background keeps its look,
        // and only the text is coloured.
        if (button.getBackground() instanceof GradientDrawable) {
            GradientDrawable frame =
                    (GradientDrawable) button.getBackground().mutate();
            frame.setStroke(dpToPx(button.getContext(), 1), color);
        }
    }

    /** The exception with its stack trace, as one text for the log. */
    public static String exceptionToString(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /** The entries of a comma-separated list; empty text gives none. */
    public static String[] splitItems(String text) {
        // Nothing is trimmed, and split drops trailing empty entries, so "a,,b," gives a, "" and
        // b.
        return isEmpty(text) ? new String[0] : text.split(",");
    }

    /** Counts as shown on cards: 999, then 1.2k, then 3.4m. */
    public static String formatNumber(int number) {
        // The cut-offs are 1000 and 1000000, with one decimal and US digits: 1234 gives 1.2k and
        // 2500000 gives 2.5m. Negative numbers stay plain.
        if (number < 1000) {
            return String.valueOf(number);
        }
        if (number < 1000000) {
            return String.format(Locale.US, "%.1fk", number / 1000f);
        }
        return String.format(Locale.US, "%.1fm", number / 1000000f);
    }

    /** Drops the forum's own settings file ("forum_" and its id), kept apart from the app's. */
    public static void clearForumData(Context context, TapatalkForum forum) {
        // Every key is cleared but the file itself stays, and its name takes the forum's getId, so
        // forum 7 uses forum_7.
        context.getSharedPreferences("forum_" + forum.getId(), Context.MODE_PRIVATE).edit().clear().apply();
    }

    /** A member's avatar as the forum's API folder serves it, e.g. ".../mobiquo/avatar.php?user_id=7". */
    public static String getAvatarUrl(ForumStatus forumStatus, String userId) {
        // forumStatus and its tapatalkForum must be non-null. The user id is URL-encoded, so
        // reserved characters such as & stay inside the query value.
        TkForum forum = forumStatus.tapatalkForum.getTkForum();
        return forum.getUrl() + "/" + forum.getFolder() + "/avatar." + forum.getExt() + "?user_id=" + encode(userId);
    }
    /** The terms page for one forum's members: the app's terms, naming the forum. */
    public static String getEulaUrl(Context context, ForumStatus forum) {
        return "https://forum-app.example/license.php?from=app&fid=" + forum.getForumId();
    }

    /** The privacy page for one forum's members: the app's policy, naming the forum. */
    public static String getPrivacyUrl(Context context, ForumStatus forum) {
        return "https://forum-app.example/privacy.php?from=app&fid=" + forum.getForumId();
    }

    /** A link the app can open: an http(s) address as Android's web-URL pattern reads it. */
    public static boolean isValidUrl(String url) {
        // matches() requires the whole text to fit the pattern, so a leading or trailing space
        // makes it fail.
        return !isEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    /** Where the caller of the current method was called from, so logs can trace unexpected calls. */
    public static String getCallInfo(boolean withLine) {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        // Index 0 is this method, 1 the method that called it and 2 that method's caller; Math.min
        // keeps a short trace within bounds.
        StackTraceElement caller = trace[Math.min(2, trace.length - 1)];
        // withLine adds ":" and the line number, as in com.a.B.run:42.
        return caller.getClassName() + "." + caller.getMethodName() + (withLine ? ":" + caller.getLineNumber() : "");
    }

    /** Today as yyyy-MM-dd, the day stamp of the app's logs. */
    public static String currentDateString() {
        // A new formatter is made on every call, because a SimpleDateFormat may not be shared
        // between threads. Locale.US keeps the digits Western.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * The "origin" extra of a thread screen: where it was opened from, marked "outside" when it came
     * from outside the forum's own screens (a push, a link, the feed).
     */
    public static String getOrigin(boolean outside, String source) {
        // The prefix marks where the screen was opened from, so getOrigin(true, "push") gives
        // "outside|push" and getOrigin(false, "list") gives "forum|list".
        return (outside ? "outside|" : "forum|") + source;
    }

    /** A card's tap goes to its list only while the card still stands at a position in it. */
    public static void dispatchCardAction(CardActionListener listener, int position,
                                          CardActionName name) {
        // A null listener or a negative position drops the tap without calling anything.
        if (listener != null && position >= 0) {
            listener.onCardAction(name, position);
        }
    }

    /** A time (seconds since 1970) as a short span from now, such as "5 min. ago". */
    public static String formatCompactTime(Context context, int seconds) {
        // seconds * 1000L is widened to long before multiplying, so an int count of seconds cannot
        // overflow on its way to milliseconds.
        return DateUtils.getRelativeTimeSpanString(seconds * 1000L, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE).toString();
    }

    /** A time (seconds since 1970) as the device's date and time. */
    public static String formatTime(Context context, int seconds) {
        return DateUtils.formatDateTime(context, seconds * 1000L,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    /** A spinner dialog with the message, in the given ProgressDialog style; the caller shows it. */
    public static ProgressDialog showProgressDialog(Activity activity, String message, int style) {
        // style should be one of ProgressDialog's STYLE_ constants; the dialog is only configured
        // here and is not shown.
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setProgressStyle(style);
        return dialog;
    }

    /** The home is built afresh each time it opens, so nothing is kept ready for it. */
    public static void prepareHome() {
    }

    /** The slide a screen opened from a list comes in with. */
    public static void startActivityAnimation(Activity activity) {
        // This takes effect only when called right after startActivity or finish.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /** The bytes of a text a forum sent, as they are to be read (the XML-RPC reader decoded them). */
    public static byte[] decode(byte[] data) {
        return data;
    }

    /** A forum's address as the app keeps it: with a scheme and without a final slash. */
    public static String formatUrl(String url) {
        String formatted = url.trim().replaceFirst("/+$", "");
        return formatted.matches("^[a-zA-Z]+://.*") ? formatted : "http://" + formatted;
    }

    /** The topics' ids, joined with commas. */
    public static String joinTopicIds(List<Topic> topics) {
        StringBuilder ids = new StringBuilder();
        for (Topic topic : topics) {
            // The comma rule is the same as in join, so an empty first id means the next id gets
            // no comma in front of it.
            ids.append(ids.length() > 0 ? "," : "").append(topic.getId());
        }
        return ids.toString();
    }

    /** Counts a tap on an ad row of a list. */
    public static void handleAdClick() {
        TapatalkTracker.getInstance().logSimpleEvent("ad_click", TapatalkTracker.TrackerType.ALL);
    }

    /** The number in the text, or 0 when it holds none. */
    public static int parseInt(String text) {
        try {
            // The text is trimmed, then parsed. A null text throws NullPointerException, which is
            // caught like any RuntimeException, so null, "", "12a" and values outside int range
            // all give 0, while " 42 " gives 42.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** A text's comma-separated items, trimmed. */
    public static List<String> splitToList(String text) {
        ArrayList<String> items = new ArrayList<String>();
        // text must be non-null. split drops trailing empty items, and each item is trimmed, so
        // "a, b ,," gives [a, b], while "" gives a list holding one empty string, unlike
        // splitItems.
        for (String item : text.split(",")) {
            items.add(item.trim());
        }
        return items;
    }

    /** A Date as seconds since 1970; 0 for none. */
    public static int parseTimestamp(Date date) {
        // Milliseconds are divided down to seconds and then cast to int.
        return date == null ? 0 : (int) (date.getTime() / 1000L);
    }

    /** The picture at the uri, sampled down by powers of two to about the given size; null when unreadable. */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the picture's dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            options.inSampleSize = 1;
            // The sample size doubles while the next halving still stays at or above the target on
            // both sides. A 4000x3000 picture asked for at 1000x700 stops at 4, which decodes to
            // 1000x750. If the bounds are unreadable, outWidth is -1 and the size stays 1.
            while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            // The decode reads a second stream, opened on the line above, because the bounds pass
            // already used up the first.
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | RuntimeException e) {
            // Any failure gives null, whether it is a missing uri (FileNotFoundException is an
            // IOException) or a decoder error.
            return null;
        }
    }

    public static boolean hasStoragePermission(Context context) {
        // Only the read permission is checked; write access is not looked at.
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether files can be read here: the permission is granted and the shared storage is mounted. */
    public static boolean isStorageAvailable(Context context) {
        return hasStoragePermission(context)
                && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasCamera(Context context) {
        // FEATURE_CAMERA_ANY counts a front, back or external camera.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /** A camera is there and an app takes pictures for others. */
    public static boolean canUseCamera(Activity activity) {
        // Both a camera and an activity that answers ACTION_IMAGE_CAPTURE are needed before the
        // camera is offered.
        return hasCamera(activity) && new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .resolveActivity(activity.getPackageManager()) != null;
    }

    public static void trackAttachAction() {
        // This goes through trackMessage with no pairs, so only the step name reaches the log.
        trackMessage("attach");
    }

    public static void trackUploadFailure() {
        trackMessage("upload_failure");
    }

    /** The upload address and field are read from the forum each time; nothing is prepared ahead. */
    public static void prepareUploadUrl() {
    }

    public static void prepareUploadField() {
    }

    /** The forum session's cookie is sent with each upload as it stands. */
    public static void refreshSession() {
    }

    /** Participant lists keep no state of their own to reset. */
    public static void reset() {
    }

    // ---- feed cards ----

    /** "#20b8dc" and the like as a colour; a text that is no colour throws, as Color.parseColor does. */
    public static int parseColor(String colorText) {
        // Accepts #RRGGBB, #AARRGGBB and the colour names that Color knows.
        return Color.parseColor(colorText);
    }

    /** Mixes two RGB colours: ratio 0 gives from, 1 gives to; the result is opaque. */
    public static int blendColors(int from, int to, float ratio) {
        // Each channel is interpolated and then truncated, so red 255 blended toward 0 at 0.5
        // gives 127. The alpha of both inputs is dropped, and the ratio is used as given without
        // clamping.
        float inverse = 1f - ratio;
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.rgb(r, g, b);
    }

    /** A forum address as an event name can hold it: its host and path with "_" for the rest. */
    public static String toTrackingName(String url) {
        return isEmpty(url) ? "" : url.replaceFirst("^[a-zA-Z]+://", "").replaceAll("[^A-Za-z0-9]+", "_");
    }

    /** The directory ids (au_id) of the users, joined with commas; those without one are left out. */
    public static String joinUserIds(List<UserBean> users) {
        List<Object> ids = new ArrayList<>();
        if (users != null) {
            for (UserBean user : users) {
                // A null user, or one with an au_id of 0 or below, is skipped, so the result can
                // hold fewer ids than the list or be "".
                if (user != null && user.getAuid() > 0) {
                    ids.add(user.getAuid());
                }
            }
        }
        return join(ids);
    }

    /** The ids of a card's users, as joinUserIds joins them. */
    public static String joinIds(List<com.syledor.tapatalkpro.bean.UserBean> users) {
        return joinUserIds(users);
    }

    /** The gap a card keeps to the cards around it: 12dp above, below, or none. */
    public static void setCardMargin(Activity activity, View card, CardPositionStatus status) {
        // A view whose layout params carry no margins is left as it is.
        if (!(card.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) card.getLayoutParams();
        // At most one margin can be 12dp; any other status, null included, clears both.
        params.topMargin = status == CardPositionStatus.margin_top ? dpToPx(activity, 12) : 0;
        params.bottomMargin = status == CardPositionStatus.margin_bottom ? dpToPx(activity, 12) : 0;
        // Setting the params back makes the view request a new layout with the changed margins.
        card.setLayoutParams(params);
    }

    /** Counts a recommendation card shown in the feed. */
    public static void trackCardShown() {
        TapatalkTracker.getInstance().logEvent("feed_recommend_card_shown");
    }

    /** The settings these screens read are read where they are used, so there is nothing to prepare. */
    public static void init() {
    }

    /** The theme is read where it is used, so there is nothing to prepare. */
    public static void initTheme() {
    }

    /**
     * Before a request, a share link or a themed drawable is built: what they read is read where
     * it is used, so there is nothing to prepare.
     */
    public static void prepare() {
    }

    /**
     * Tells the feed service what the user did with a feed item (hid it, or is not interested), so
     * that the next pages leave it out. The answer is not waited for.
     */
    public static void sendFeedAction(Activity activity, FeedActionRequest request) {
        // Three fields are posted: feed_id, action_type and reason, with each value as the request
        // returns it.
        HashMap<String, Object> params = new HashMap<>();
        params.put("feed_id", request.getFeedId());
        params.put("action_type", request.getActionType());
        params.put("reason", request.getReason());
        new HttpRequester(activity).post(CommonUrlParams.buildUrl(activity,
                "http://api.feedservice.example/api/feed/action"), params, null);
    }

    // ---- profiles, follow lists and the account page ----

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /** Nothing is kept between the checks of a follow list: each asks afresh. */
    public static void checkState() {
    }

    /** Whether the layout runs right to left, as the device's language writes. */
    public static boolean isRtl() {
        // This reads the application context's configuration, not a screen's.
        return TapatalkApp.getAppContext().getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL;
    }

    /** Tips (the banners that explain a screen) show in this build. */
    public static boolean isTipEnabled() {
        return true;
    }

    /** VIP badges show in this build; what makes a member VIP is the directory's. */
    public static boolean isVipEnabled() {
        return true;
    }

    /** The app's own chat is part of this build. */
    public static boolean isChatSdkEnabled() {
        return true;
    }

    /** The user keeps an account of the forum to sign in with, not only a guest's visits. */
    public static boolean isForumLoggedIn(Context context, TapatalkForum forum) {
        // The check rests only on the forum's stored user or display name, and a name of blanks
        // alone still counts as signed in.
        return !isEmpty(forum.getUserNameOrDisplayName());
    }

    /** A forum password can be reset from the app for a forum account the user signed in with. */
    public static boolean canResetPassword(Context context, TapatalkForum forum) {
        return !forum.isGuest();
    }

    /** The version as the account page shows it in full: name and build number. */
    public static String getAppVersionDetail(Context context) {
        // A failed read shows as the empty name and -1, giving " (-1)".
        return getVersionName(context) + " (" + getVersionCode() + ")";
    }

    /** A forum's answer text, sent as bytes. */
    public static void showMessage(Context context, byte[] text) {
        // The bytes are read as UTF-8, and text must be non-null.
        showToast(context, new String(text, StandardCharsets.UTF_8));
    }

    /**
     * Whether pictures on the device may be read; if not, the fragment asks for it (request
     * code 2) and false is returned.
     */
    public static boolean checkStoragePermission(Activity activity, Fragment fragment) {
        // The check runs on the activity but the request goes through the fragment, so the answer
        // arrives in the fragment's onRequestPermissionsResult with code 2.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        return false;
    }

    /** A post's time as the device's date and time. */
    public static String formatDate(Date date, Context context) {
        // date must be non-null. Milliseconds are cut to whole seconds before formatting, which
        // shows only hours and minutes anyway.
        return formatTime(context, (int) (date.getTime() / 1000));
    }

    /** Inflates a post's content as the forum sends it, zlib-compressed. */
    public static byte[] decompress(byte[] compressed) throws IOException {
        // Data that is not zlib makes read throw a ZipException, an IOException that reaches the
        // caller.
        InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(compressed));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream and never returns 0 with a non-empty buffer, so
        // the loop ends only there.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- the composer: new topics, replies, edits and their uploads ----

    /** A text as the forum's XML-RPC calls send it: UTF-8 bytes; null gives none. */
    public static byte[] toBytes(String text) {
        // null gives an empty array rather than null, so callers can always take its length.
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    /** A file's size as the attachment tiles show it, e.g. "512 B", "12.5 KB", "3.1 MB". */
    public static String formatFileSize(long bytes) {
        // Sizes are 1024-based with one decimal, so 12800 gives "12.5 KB" and 3250586 gives "3.1
        // MB"; larger sizes stay in MB.
        if (bytes < 1024) {
            return bytes + " B";
        }
        return bytes < 1024 * 1024 ? String.format(Locale.US, "%.1f KB", bytes / 1024f)
                : String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024f));
    }

    // ---- forum search ----

    /** How far the list's first row is scrolled under its top, in pixels; 0 at the top. */
    public static int getListScrollTop(AbsListView list) {
        View first = list.getChildAt(0);
        // The offset is estimated from the first visible row's height, so rows of uneven height
        // give an approximate value. At position 3, with rows 100px high and a top at -40, it
        // gives 340.
        return first == null ? 0 : list.getFirstVisiblePosition() * first.getHeight() - first.getTop();
    }

    /** Lists of key people (KOL) are not offered in this app. */
    public static boolean isKolEnabled() {
        return false;
    }

    /** Whether the user is signed in to the app. */
    public static boolean checkLogin() {
        return AccountManager.getInstance().isLoggedIn();
    }

    /** A device whose smaller screen side is at least 600dp. */
    public static boolean isTablet() {
        // Resources.getSystem reads the system configuration, while getDeviceType reads the app's;
        // both use the same 600dp test.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** How a forum user is named in its forum's group chat: by the forum user's id. */
    public static String getForumUserLabel(ForumStatus forumStatus, String forumUserId) {
        return forumUserId == null ? "" : forumUserId;
    }

    /** Staff of the app (user type 9) may moderate every chat room. */
    public static boolean isStaffUser() {
        return AccountManager.getInstance().getUserType() == 9;
    }

    /** A number written as text; 0 when it is none. */
    public static int toInt(String text) {
        try {
            // Unlike parseInt, only NumberFormatException and NullPointerException are caught;
            // both give 0, so null, "" and " 7 " give 0, 0 and 7.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    /** A time (seconds since 1970) as date and time on a 24-hour clock. */
    public static String formatDateTime(Context context, int seconds) {
        // FORMAT_24HOUR forces a 24-hour clock whatever the device is set to.
        return DateUtils.formatDateTime(context, seconds * 1000L,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_24HOUR);
    }

    /** A name that can be shown and looked up: not blank. */
    public static boolean isValidName(String name) {
        // The name is trimmed before the test, so "  " is not a valid name here, though isNotEmpty
        // accepts it.
        return name != null && !name.trim().isEmpty();
    }

    /**
     * Whether pictures on the device may be read; if not, the fragment asks for it (request
     * code 2) and false is returned.
     */
    public static boolean hasStoragePermission(Activity activity, Fragment fragment) {
        // The check and request are the same as in checkStoragePermission, so the answer reaches
        // the fragment with request code 2.
        if (hasStoragePermission(activity)) {
            return true;
        }
        fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        return false;
    }

    /**
     * Called before a forum's membership is read again; the membership is read from the store
     * each time, so nothing kept here can be stale.
     */
    public static void refresh() {
    }
}
