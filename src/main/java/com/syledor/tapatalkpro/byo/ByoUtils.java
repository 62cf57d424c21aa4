/*
 * Decides whether the branded app may open, and supplies the brand colours. checkAccess asks
 * RebrandingManager for the config and starts a 10-second watchdog. Whichever result reaches
 * onConfigFetched first is handled, guarded by the shared accessInProgress flag, and a missing
 * forum or config counts as a failure and starts another round. A purchased config goes through
 * verifyPurchase, which settles the sign-in state and then opens the launch link or the forum. An
 * unpurchased config, or repeated failures, end in a dialog that finishes the activity. The colour
 * getters derive from one stored colour string and cache each result in a static field.
 */
package com.syledor.tapatalkpro.byo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorInt;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.action.RebrandingManager;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.action.directory.ForumSsoSync;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.RebrandingConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.chat.api.ChatRequest;
import com.syledor.tapatalkpro.chat.api.ChatRequestCallback;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.link.LinkHandler;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tools.http.ApiParams;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.syledor.tools.activity.BaseActivity;
import com.vbulletin.build_890.R;

import org.jdeferred.Deferred;
import org.jdeferred.impl.DeferredObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class ByoUtils {
    /**
     * -1 means not yet computed, here and in the other cached colour fields; cachedIsLight instead
     * holds 1 for light and 0 for dark once set.
     */
    private static int primaryColor = -1;
    public static String defaultColorStyle = "#20b8dc";
    public static String defaultName = "";
    private static int lightColor = -1;
    private static int darkColor = -1;
    private static int cachedAccent = -1;
    private static int cachedText = -1;
    private static int cachedIcon = -1;
    private static int cachedIsLight = -1;


    /**
     * Resolves the colour in order: the stored preference (which ConfigResponseHandler writes),
     * then defaultColorStyle, then a fixed colour. The result is kept for the life of the process,
     * and nothing in this class resets it, so a colour stored later is not picked up by this
     * getter.
     */
    @ColorInt
    public static int getPrimaryColor(Context context) {
        if (primaryColor == -1) {
            try {
                String byoColorStyle = PreferenceUtil.getPreferences(context).getString("prefernece.debug.byo.colorstyle_value", defaultColorStyle);
                if (!StringUtil.isEmpty(byoColorStyle)) {
                    try {
                        // A string that fails to parse resets the field to the sentinel so the
                        // default below is tried.
                        primaryColor = StringUtil.parseColor(byoColorStyle);
                    } catch (Exception ignore) {
                        primaryColor = -1;
                    }
                }
                if (primaryColor == -1) {
                    primaryColor = StringUtil.parseColor(defaultColorStyle);
                }
                if (primaryColor == -1) {
                    primaryColor = StringUtil.parseColor("#2e6fc2");
                }
            } catch (Exception ignore) {
                // Any exception, including one from reading preferences, skips straight to the
                // fixed colour.
                primaryColor = StringUtil.parseColor("#2e6fc2");
            }
        }
        return primaryColor;
    }

    public static int defaultTimeout = 20;
    private final static Boolean defaultFlag = false;


    private static void showInvalidLicenseDialog(Activity activity) {
        // The cache is cleared before the activity check, so it is cleared even when no dialog can
        // be shown.
        new RebrandingManager().clearCache();
        if (activity == null || activity.isFinishing()) return;

        // The dialog is not cancelable, so its one button is the only way out and it finishes the
        // activity.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.byo_invalid_license)
                .setMessage(R.string.byo_invalid_license_description)
                .setCancelable(false)
                .setPositiveButton(R.string.dlg_positive_button, (dialog1, which) -> {
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }).create();
        // show can throw if the activity window is already gone; the dialog is then silently
        // dropped.
        try {
            dialog.show();
        } catch (Exception ignore) {

        }
    }

    private static void openForum(Activity activity, RebrandingConfig rebrandingConfig, TapatalkForum tapatalkForum) {
        Intent intent = new Intent();
        // The forum id goes in as a string alongside the forum object; finishing the caller
        // afterwards keeps it off the back stack.
        intent.setClass(activity, SlidingMenuActivity.class);
        intent.setData(Uri.parse("https://www.community.example/forum"));
        intent.putExtra("forumId", String.valueOf(tapatalkForum.getId()));
        intent.putExtra("forum", tapatalkForum);
        activity.startActivity(intent);
        StringUtil.startActivityAnimation(activity);
        activity.finish();
    }

    /**
     * Branches on the config: not purchased shows the invalid-licence dialog, demo shows a tip
     * whose button continues to verifyPurchase, otherwise verifyPurchase runs at once. The
     * watchdog reaches this method with both arguments null.
     */
    private static void onConfigFetched(TapatalkForum tapatalkForum, RebrandingConfig rebrandingConfig, BaseActivity activity, Intent rebrandingInfoIntent) {
        // only the first result of a check is handled
        if (accessInProgress) return;
        accessInProgress = true;
        if (tapatalkForum != null && rebrandingConfig != null) {
            if (!rebrandingConfig.isPurchase()) {
                showInvalidLicenseDialog(activity);
            } else if (rebrandingConfig.isDemo()) {
                if (activity != null && !activity.isFinishing()) {
                    AlertDialog dialog = new AlertDialog.Builder(activity)
                            .setMessage(R.string.byo_demo_version_tip)
                            .setCancelable(false)
                            .setPositiveButton(R.string.dlg_positive_button, (dialog1, which) ->
                                    verifyPurchase(activity, rebrandingConfig, tapatalkForum, rebrandingInfoIntent))
                            .create();
                    try {
                        dialog.show();
                    } catch (Exception ignore) {

                    }
                }
            } else {
                verifyPurchase(activity, rebrandingConfig, tapatalkForum, rebrandingInfoIntent);
            }
        } else {
            // Failures count up across rounds. Starting at 0, the first failure makes it 1 and
            // retries, and the second makes it 2. checkAccess then sees 2 > 1 and shows the
            // access-denied dialog instead of fetching again.
            failureCount++;
            checkAccess(activity, rebrandingInfoIntent);
        }
    }

    /**
     * Both fields are static, so they are shared by every caller of checkAccess in the process.
     */
    static int failureCount = 0;
    static boolean accessInProgress = false;

    public static void checkAccess(BaseActivity activity, Intent rebrandInfoIntent) {
        // Hitting the limit resets the count to 0, so a later call starts a fresh set of attempts.
        if (failureCount > 1) {
            failureCount = 0;
            RebrandingManager rebrandingManager = new RebrandingManager();
            rebrandingManager.clearCache();
            if (activity == null || activity.isFinishing()) return;

            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle(R.string.byo_access_denied)
                    .setMessage(R.string.byo_access_denied_description)
                    .setCancelable(false)
                    .setPositiveButton(R.string.dlg_positive_button, (dialog1, which) -> {
                        if (activity.isFinishing()) return;
                        activity.finish();
                    }).create();
            try {
                dialog.show();
            } catch (Exception ignore) {

            }
        } else {
            // Cleared before each fetch, so the first result of this round, real or from the
            // watchdog, is accepted.
            accessInProgress = false;
            RebrandingManager rebrandingManager = new RebrandingManager();
            rebrandingManager.fetchRebrandingConfig((forum, config) ->
                    onConfigFetched(forum, config, activity, rebrandInfoIntent));
            // If no result has been handled after 10 seconds, a null result is posted on the UI
            // thread, which counts as a failure. A result that did arrive has set
            // accessInProgress, so the watchdog then does nothing.
            Thread noResponseWatchDog = new Thread(() -> {
                try {
                    Thread.sleep(10 * 1000);
                    if (!accessInProgress) {
                        if (activity == null || activity.isFinishing()) return;
                        activity.runOnUiThread(() -> onConfigFetched(null, null, activity, rebrandInfoIntent));
                    }
                } catch (InterruptedException ignore) {

                }
            });
            noResponseWatchDog.start();
        }
    }

    public static void trackSessionStart(boolean force) {
        long current = System.currentTimeMillis();
        SharedPreferences sharedPreferences = PreferenceUtil.getPreferences(TapatalkApp.getInstance());
        // 24*60*60*1000 is 86,400,000 ms. For example, a previous start stored 23 hours ago gives
        // false, and the event is skipped unless force is set.
        boolean ok = force || (current - sharedPreferences.getLong("byo_last_flurry_start_session", 0) > 24 * 60 * 60 * 1000);
        if (ok) {
            // The timestamp is stored before the event is logged, so the 24-hour window starts
            // from this call.
            sharedPreferences.edit().putLong("byo_last_flurry_start_session", current).apply();
        } else {
            return;
        }
        String beat = "Start_Session_" + StringUtil.toTrackingName("https://www.community.example/forum");
        TapatalkTracker.getInstance().logSimpleEvent(beat, TapatalkTracker.TrackerType.Flurry);
    }

    public static int getLightColor(Context context) {
        if (lightColor == -1) {
            // Mixes the primary colour with white at a ratio of 0.4 through
            // StringUtil.blendColors, and caches the result on the first call.
            lightColor = StringUtil.blendColors(0xFFFFFF, getPrimaryColor(context), 0.4f);

        }
        return lightColor;
    }

    private static void openLink(BaseActivity activity, RebrandingConfig rebrandingConfig, TapatalkForum tapatalkForum, Intent rebrandingInfoIntent) {
        StringUtil.isValidUrl(rebrandingInfoIntent.getDataString());
        // LinkHandler runs on the io scheduler and reports on the main thread, and the
        // subscription ends with the activity's lifecycle. Any emitted result finishes the
        // activity, while an error falls back to opening the forum.
        LinkHandler.handleLink(activity, rebrandingInfoIntent.getDataString(), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!activity.isFinishing()) {
                            openForum(activity, rebrandingConfig, tapatalkForum);
                        }
                    }

                    @Override
                    public void onNext(Object result) {
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                });
    }

    /** Opens the app's home (the signed-in home and its tabs), handing it the extras given (may be null). */
    public static void openHome(Activity activity, Bundle extras) {
        Intent intent = new Intent(activity, AccountEntryActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    public static int getDarkColor(Context context) {
        if (darkColor == -1) {
            // Mixes the primary colour with black at a ratio of 0.7, and caches it like the light
            // colour.
            darkColor = StringUtil.blendColors(0x000000, getPrimaryColor(context), 0.7f);
        }
        return darkColor;
    }

    /**
     * Re-checks the licence, then resolves a deferred once sign-in is settled. A positive forum
     * user id resolves at once. A signed-in account without one runs SSO sync, and an account that
     * is not signed in runs Tapatalk ID sign-in. Navigation waits for that resolution.
     */
    static void verifyPurchase(final BaseActivity activity, RebrandingConfig rebrandingConfig, final TapatalkForum tapatalkForum, final Intent rebrandingInfoIntent) {
        if (!rebrandingConfig.isPurchase()) {
            showInvalidLicenseDialog(activity);
        } else {
            Deferred<Boolean, Object, Object> deferred = new DeferredObject<>();
            boolean isLoggedIn = AccountManager.getInstance().isLoggedIn();
            if (isLoggedIn) {
                boolean loggedInForThisForum = tapatalkForum.getUserIdInt() > 0;
                if (loggedInForThisForum) {
                    deferred.resolve(false);
                } else {
                    ForumSsoSync sso = new ForumSsoSync(activity);
                    // Resolves with the negation of the sync result; the always handler below
                    // ignores the value, so it continues either way.
                    sso.sync(tapatalkForum, (success, message) -> deferred.resolve(!success));
                }
            } else {
                final Deferred<Boolean, Object, Object> d0 = deferred;
                TapatalkIdSignHelper tapatalkIdSignHelper = new TapatalkIdSignHelper(activity);
                // The deferred resolves only from this callback, so the chat sync and navigation
                // below wait until it is invoked.
                tapatalkIdSignHelper.signIn(String.valueOf(tapatalkForum.getId()), failReason -> d0.resolve(true));
            }
            deferred.promise()
                    .always((state, resolved, rejected) -> {
                        syncChat(activity);
                        // A launch intent carrying a data string is routed through LinkHandler;
                        // without one, the forum opens directly.
                        if (rebrandingInfoIntent != null && !StringUtil.isEmpty(rebrandingInfoIntent.getDataString())) {
                            openLink(activity, rebrandingConfig, tapatalkForum, rebrandingInfoIntent);
                        } else {
                            openForum(activity, rebrandingConfig, tapatalkForum);
                        }
                    });

            // Forced, so the session is logged even within 24 hours of the last one. It runs right
            // away rather than after the deferred settles.
            trackSessionStart(true);
        }
    }

    /** The brand colour for text on the dark theme's cards: the primary colour, lightened when it is dark. */
    public static int getAccentColor(Context context) {
        if (cachedAccent == -1) {
            // For example, the default #20b8dc counts as dark (see isLightBackground), so its
            // light blend is used. The result is cached separately from the colours it uses.
            cachedAccent = isLightBackground(context) ? getPrimaryColor(context) : getLightColor(context);
        }
        return cachedAccent;
    }

    public static boolean isLightBackground(Context context) {
        if (cachedIsLight == -1) {
            int color = getPrimaryColor(context);
            // Weighted luminance with the 0.299/0.587/0.114 weights, truncated to int and compared
            // against 192. For #20b8dc: 0.299*32 + 0.587*184 + 0.114*220 = 142.656, which
            // truncates to 142. That is not above 192, so the colour is dark.
            cachedIsLight = (int) (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) > 192 ? 1 : 0;
        }
        return cachedIsLight == 1;
    }

    private static void syncChat(Context context) {
        // Sends the SNC chat call with no callback, so its outcome is not observed here.
        new ChatRequest(context, TapatalkEngine.CallMethod.SNC)
                .send(ApiParams.build(context, null), (ChatRequestCallback) null);
    }
}
