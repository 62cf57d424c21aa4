/*
 * Assembles the shared client query parameters that are appended to API URLs. Each small param
 * method makes one "name=value" fragment, and some return an empty fragment when data is missing.
 * appendQuery joins a fragment with "?" or "&" and skips empty fragments, and the build methods
 * chain these in a fixed order. The version and build-time fragments are cached in static fields
 * after first use, while locale, device and account values are read again on each call.
 * appendParams and appendQueryParts are separate helpers for adding pairs or fragments supplied by
 * the caller.
 */
package com.syledor.tools.http;

import android.content.Context;
import android.text.TextUtils;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.util.StringUtil;

import java.util.Locale;
import java.util.TimeZone;

public final class CommonUrlParams {

    /**
     * These fields are public and non-final, so any code can reassign them. appIdParam,
     * appKeyParam and UrlBuilder.build read the current values each time a URL is built.
     */
    public static String appUrl = TapatalkApp.appUrl;
    public static String appLabel = TapatalkApp.appLabel;
    public static String appId = "YOUR_APP_ID";
    public static String appKey = "YOUR_APP_KEY";

    /**
     * The cached fragments are recomputed while empty. A version code of -1 gives an empty
     * fragment, so the lookup repeats on every call.
     */
    private static String cachedVersionParam;
    private static String cachedBuildTimeParam;

    public static String appParams() {
        // Gives "app_key=…&app_id=…" with no leading separator, so the caller must add "?" or "&"
        // before it.
        return appKeyParam() + "&" + appIdParam();
    }

    /**
     * Package-private so UrlBuilder can reuse the same cached fragment.
     */
    static String versionParam() {
        if (StringUtil.isEmpty(cachedVersionParam)) {
            int version = StringUtil.getVersionCode();
            StringBuilder sb = new StringBuilder();
            if (version != -1) {
                sb.append("version=").append(version);
            }
            cachedVersionParam = sb.toString();
        }
        return cachedVersionParam;
    }

    private static String appKeyParam() {
        Context context = TapatalkApp.getInstance().getApplicationContext();
        // StringUtil.checkBuildVariant runs before the key is read, on every call.
        StringUtil.checkBuildVariant();
        return "app_key=" + appKey;
    }

    private static String appIdParam() {
        Context context = TapatalkApp.getInstance().getApplicationContext();
        StringUtil.checkBuildVariant();
        return "app_id=" + appId;
    }

    private static String timezoneParam() {
        // getRawOffset excludes daylight saving and is in milliseconds, so UTC+5:30 gives
        // "timezone=19800" and UTC-8 gives "timezone=-28800".
        return "timezone=" + TimeZone.getDefault().getRawOffset() / 1000;
    }

    private static String localeParam(Context context) {
        // A null context falls back to the application context, as do the country, device type and
        // device id lookups.
        Context appCtx = context == null ? TapatalkApp.getInstance().getApplicationContext() : context;
        return "locale=" + StringUtil.getLocale(appCtx);
    }

    static String countryParam(Context context) {
        Context appCtx = context == null ? TapatalkApp.getInstance().getApplicationContext() : context;
        Locale locale = appCtx.getResources().getConfiguration().locale;
        StringBuilder sb = new StringBuilder();
        // If the locale is null, the fragment stays empty and appendQuery leaves it out.
        if (locale != null) {
            sb.append("country=").append(locale.getCountry());
        }
        return sb.toString();
    }

    static String auIdParam(Context context) {
        AccountManager am = AccountManager.getInstance();
        StringBuilder sb = new StringBuilder();
        // Both account fragments are emitted only when au_id is not -1 and the token is non-null.
        // A signed-out account therefore adds neither au_id nor token.
        if (am.getAuId() != -1 && am.getToken() != null) {
            sb.append("au_id=").append(am.getAuId());
        }
        return sb.toString();
    }

    static String tokenParam(Context context) {
        AccountManager am = AccountManager.getInstance();
        StringBuilder sb = new StringBuilder();
        if (am.getAuId() != -1 && am.getToken() != null) {
            sb.append("token=").append(am.getToken());
        }
        return sb.toString();
    }

    private static String deviceTypeParam(Context context) {
        Context appCtx = context == null ? TapatalkApp.getInstance().getApplicationContext() : context;
        return "device_type=" + StringUtil.getDeviceType();
    }

    private static String appendQuery(String url, String query) {
        if (!TextUtils.isEmpty(query)) {
            StringBuilder sb = new StringBuilder(url);
            if (url.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            sb.append(query);
            url = sb.toString();
        }
        return url;
    }

    /**
     * Fixed order: version, app_id, optional app_key, locale, country, timezone, device_id,
     * device_type, then the optional au_id and token. app_id is added even when addAppKey is
     * false.
     */
    private static String buildUrlInternal(Context ctx, String base, boolean addAuId, boolean addToken,
            boolean addAppKey) {
        String url = base;
        url = appendQuery(url, versionParam());
        if (addAppKey) {
            url = appendQuery(url, appIdParam());
            url = appendQuery(url, appKeyParam());
        } else {
            url = appendQuery(url, appIdParam());
        }
        url = appendQuery(url, localeParam(ctx));
        url = appendQuery(url, countryParam(ctx));
        url = appendQuery(url, timezoneParam());
        url = appendQuery(
                url, "device_id=" + StringUtil.encode(StringUtil.getDeviceId(ctx == null ? TapatalkApp.getInstance().getApplicationContext() : ctx)));
        url = appendQuery(url, deviceTypeParam(ctx));
        if (addAuId) {
            url = appendQuery(url, auIdParam(ctx));
        }
        if (addToken) {
            url = appendQuery(url, tokenParam(ctx));
        }
        return url;
    }

    public static String buildUrl(Context ctx, String base) {
        // Routes through buildUrlInternal with every flag on, not through the four-argument
        // overload, so app_type, language and build_time are not added here.
        return buildUrlWithFlags(ctx, base, true, true);
    }

    public static String buildUrl(Context ctx, String base, boolean addAuId, boolean addToken) {
        String url = base;
        // Unlike buildUrlInternal, this overload also sends app_type, language and lang (two pairs
        // in one fragment), and build_time.
        url = appendQuery(url, "app_type=android");
        url = appendQuery(url, versionParam());
        url = appendQuery(url, appIdParam());
        url = appendQuery(url, appKeyParam());
        Context appCtx = ctx == null ? TapatalkApp.getInstance().getApplicationContext() : ctx;
        url = appendQuery(url, "language=" + StringUtil.getLanguage(appCtx) + "&lang=" + StringUtil.getLanguage(appCtx));
        url = appendQuery(url, localeParam(ctx));
        url = appendQuery(url, countryParam(ctx));
        url = appendQuery(url, timezoneParam());
        url = appendQuery(
                url, "device_id=" + StringUtil.encode(StringUtil.getDeviceId(ctx == null ? TapatalkApp.getInstance().getApplicationContext() : ctx)));
        url = appendQuery(url, deviceTypeParam(ctx));
        // The "build_time=" prefix makes the cached value non-empty, so StringUtil.getBuildTime is
        // called only once per process.
        if (StringUtil.isEmpty(cachedBuildTimeParam)) {
            cachedBuildTimeParam = "build_time=" + StringUtil.getBuildTime();
        }
        url = appendQuery(url, cachedBuildTimeParam);
        if (addAuId) {
            url = appendQuery(url, auIdParam(ctx));
        }
        if (addToken) {
            url = appendQuery(url, tokenParam(ctx));
        }
        return url;
    }

    public static String buildUrlWithAuId(Context ctx, String base) {
        // Adds au_id without the token and leaves out app_key.
        return buildUrlInternal(ctx, base, true, false, false);
    }

    public static String buildPlainUrl(Context ctx, String base) {
        // Leaves out au_id and token but still sends app_key.
        return buildUrlWithFlags(ctx, base, false, false);
    }

    private static String buildUrlWithFlags(Context ctx, String base, boolean addAuId, boolean addToken) {
        return buildUrlInternal(ctx, base, addAuId, addToken, true);
    }

    public static String appendParams(String base, Object... params) {
        if (StringUtil.isEmpty(base)) {
            return base;
        }
        StringBuilder sb = new StringBuilder(base);
        boolean firstPair = true;
        boolean expectKey = true;
        // arguments are appended as alternating keys and values
        for (int i = 0; i < params.length; i++) {
            Object o = params[i];
            if (o == null) {
                o = "";
            }
            if (expectKey) {
                if (firstPair) {
                    sb.append(base.contains("?") ? "&" : "?");
                    firstPair = false;
                } else {
                    sb.append("&");
                }
            } else {
                sb.append("=");
            }
            sb.append(o);
            expectKey = !expectKey;
        }
        return sb.toString();
    }

    public static String appendQueryParts(String base, String... parts) {
        if (StringUtil.isEmpty(base)) {
            return base;
        }
        StringBuilder sb = new StringBuilder(base);
        boolean firstPart = true;
        // all non-empty parts are appended
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i];
            if (!StringUtil.isEmpty(p)) {
                if (firstPart) {
                    sb.append(base.contains("?") ? "&" : "?");
                    firstPart = false;
                } else {
                    sb.append("&");
                }
                sb.append(p);
            }
        }
        return sb.toString();
    }
}
