/*
 * Builds one URL from a base and caller-added parameters, appending the same kinds of client
 * parameters as CommonUrlParams but writing most separators itself. The expected order is to
 * construct with a context, call setBaseUrl, add any number of parameters, then call build. Caller
 * parameters always come after the common ones.
 */
package com.syledor.tools.http;

import android.content.Context;

import com.syledor.tapatalkpro.util.StringUtil;

import java.util.TimeZone;

public final class UrlBuilder {

    private String baseUrl;
    /**
     * Each flag controls whether build adds app_key, token or au_id, and all three start as true.
     */
    private boolean includeAppKey = true;
    private boolean includeToken = true;
    private boolean includeAuId = true;
    private Context context;
    /**
     * Holds caller parameters as "&name=value" pairs in the order they were added.
     */
    private StringBuilder extraParams;

    public UrlBuilder(Context context) {
        this.context = context;
        this.extraParams = new StringBuilder();
    }

    public UrlBuilder setBaseUrl(String url) {
        this.baseUrl = url;
        return this;
    }

    public UrlBuilder addParam(String name, Object value) {
        // An empty name or null value is ignored, so optional parameters can be passed without
        // checks. Values are appended unencoded.
        if (StringUtil.isEmpty(name) || value == null) {
            return this;
        }
        // Normalizes the name: a leading "?" is dropped and "=" is added unless already present,
        // so "tid" with 42 gives "&tid=42" and "?fid=" with 3 gives "&fid=3".
        if (!name.startsWith("&")) {
            extraParams.append("&");
        }
        if (name.startsWith("?")) {
            extraParams.append(name.substring(1));
        } else {
            extraParams.append(name);
        }
        if (!name.endsWith("=")) {
            extraParams.append("=");
        }
        extraParams.append(value);
        return this;
    }

    public String build() {
        // baseUrl must be set first, because a null base makes this constructor throw.
        StringBuilder sb = new StringBuilder(baseUrl);

        sb.append(baseUrl.indexOf('?') < 0 ? "?" : "&").append(CommonUrlParams.versionParam());
        sb.append("&app_id=");
        StringUtil.checkBuildVariant();
        sb.append(CommonUrlParams.appId);
        if (includeAppKey) {
            sb.append("&app_key=");
            StringUtil.checkBuildVariant();
            sb.append(CommonUrlParams.appKey);
        }

        sb.append("&locale=").append(StringUtil.getLocale(context));
        // countryParam, auIdParam and tokenParam return the whole "name=value" fragment, so only
        // "&" is written here.
        sb.append("&").append(CommonUrlParams.countryParam(context));
        sb.append("&timezone=").append(TimeZone.getDefault().getRawOffset() / 1000);
        sb.append("&device_id=").append(StringUtil.encode(StringUtil.getDeviceId(context)));
        sb.append("&device_type=").append(StringUtil.getDeviceType());

        if (includeAuId) {
            sb.append("&").append(CommonUrlParams.auIdParam(context));
        }
        if (includeToken) {
            sb.append("&").append(CommonUrlParams.tokenParam(context));
        }

        // The stored pairs already begin with "&", so they are appended directly.
        if (extraParams.length() > 0) {
            sb.append(extraParams);
        }

        return sb.toString();
    }

}
