/*
 * Reads and writes a user's per-forum push notification settings through a remote API. The held
 * activity serves as context for URLs, requests, the local forum database and shared preferences.
 * loadForumSettings wraps one GET in an Rx Observable that emits one SubscribedForum per given
 * forum with its push flag. The update methods build GET URLs that carry settings as query
 * parameters and send them without a callback.
 */
package com.syledor.tapatalkpro.action;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.syledor.tapatalkpro.bean.PushSettings;
import com.syledor.tapatalkpro.bean.SubscribedForum;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.http.ApiUrls;
import com.syledor.tools.http.CommonUrlParams;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public final class PushSettingsManager {
    Activity activity;

    public PushSettingsManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Scans the settings array for entries whose fid equals forumId, and any field missing from an
     * entry defaults to 1. A forum with no entry keeps the PushSettings defaults, and if several
     * entries match, the last one wins. A JSON error stops the scan silently, keeping the values
     * set so far.
     */
    private static PushSettings parsePushSettings(JSONObject jo, String forumId) {
        PushSettings pushSettings = new PushSettings();
        if (jo != null) {
            try {
                if (jo.length() > 0 && jo.has("settings")) {
                    JSONArray settings = jo.getJSONArray("settings");
                    for (int i = 0; i < settings.length(); i++) {
                        JSONObject setingObj = settings.getJSONObject(i);
                        JsonConfig config = new JsonConfig(setingObj);
                        if (forumId.equals(config.getString("fid", ""))) {
                            pushSettings.setAll(config.getInteger("all", 1));
                            pushSettings.setPm(config.getInteger("pm", 1));
                            pushSettings.setSub(config.getInteger("sub", 1));
                            pushSettings.setThank(config.getInteger("thank", 1));
                            pushSettings.setQuote(config.getInteger("quote", 1));
                            pushSettings.setTag(config.getInteger("tag", 1));
                            pushSettings.setNewTopic(config.getInteger("newtopic", 1));
                            pushSettings.setBlog(config.getInteger("blog", 1));
                            pushSettings.setBlogSub(config.getInteger("blog_sub", 1));
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return pushSettings;
    }

    public final Observable<ArrayList<SubscribedForum>> loadForumSettings(@NonNull final ArrayList<TapatalkForum> list) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<SubscribedForum>>() {
            // The request starts only on subscription, and each subscription sends its own
            // request.
            @Override public final void call(final Subscriber<? super ArrayList<SubscribedForum>> subscriber) {
                final String url = CommonUrlParams.buildUrl(activity, "https://api.forumhub.example/api/user/push_settings/get");
                new HttpRequester(activity).get(url, new ResponseCallback() {
                    @Override public final void onSuccess(Object response) {

                        ArrayList<SubscribedForum> result = new ArrayList<>();
                        ApiResponse apiResponse = ApiResponse.parse(response);
                        // A null reply emits an empty list. Otherwise the list follows the input
                        // order with one entry per forum, and the whole reply is re-scanned for
                        // each forum.
                        if (response != null) {
                            for (int i = 0; i < list.size(); ++i) {
                                SubscribedForum sf = new SubscribedForum();
                                TapatalkForum tf = list.get(i);
                                PushSettings ps = parsePushSettings(apiResponse.getData(), String.valueOf(tf.getId()));
                                sf.setForum(tf);
                                // Push counts as enabled only when all is exactly 1. For example,
                                // an entry {"fid":"12"} with no all key gives all=1 and so counts
                                // as enabled.
                                sf.setPushEnabled(ps.getAll() == 1);
                                result.add(sf);
                            }
                        }

                        // onCompleted follows onNext at once; this path never emits onError.
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    }

                });
            }
        });
    }

    public final void updatePushSettings(final int fid, final String uid, PushSettings ps) {
        String getUrl = "";
        // forumId is built from fid and so is never null; the check below matters only for
        // activity and ps.
        String forumId = "" + fid;
        if (activity != null && forumId != null && ps != null) {
            getUrl = CommonUrlParams.buildUrl(activity, "https://api.forumhub.example/api/user/push_settings/update") + "&fid=" + forumId;
            getUrl += "&uid=" + uid;
            getUrl += "&all=" + ps.getAll();
            // The forum is looked up locally to learn its site type. If it is not found, only all
            // and blog_sub are sent, the same as for site type 3.
            TapatalkForum forum = new ForumManager().getForumById(activity, fid);
            // site type 3 only takes the "all" and "blog_sub" settings
            if (forum != null && forum.getSiteType() != 3) {
                getUrl += "&pm=" + ps.getPm();
                getUrl += "&sub=" + ps.getSub();
                getUrl += "&thank=" + ps.getThank();
                getUrl += "&quote=" + ps.getQuote();
                getUrl += "&tag=" + ps.getTag();
                getUrl += "&newtopic=" + ps.getNewTopic();
                getUrl += "&blog=" + ps.getBlog();
            }
            getUrl += "&blog_sub=" + ps.getBlogSub();
        }
        HttpRequester httpRequester = new HttpRequester(this.activity);
        // With a null activity or ps, getUrl stays empty and no request is sent.
        if (!StringUtil.isEmpty(getUrl)) {
            httpRequester.get(getUrl, null);
        }
    }

    public final void updatePushSetting(final int fid, final String uid, String type, String value) {
        String getUrl = "";
        String forumId = "" + fid;
        if (activity != null && forumId != null) {
            getUrl = CommonUrlParams.buildUrl(activity, "https://api.forumhub.example/api/user/push_settings/update") + "&fid=" + forumId;
            getUrl += "&uid=" + uid;
            // Neither type nor value is encoded, so both must already be URL-safe.
            getUrl += "&" + type + "=" + value;
        }
        HttpRequester httpRequester = new HttpRequester(this.activity);
        if (!StringUtil.isEmpty(getUrl)) {
            httpRequester.get(getUrl, null);
        }
    }

    public final void saveRecommendTopicSetting(String tid, int state) {
        String url = ApiUrls.getAddSettingUrl(activity, tid, state);
        ApiRequestHelper.requestWithCallback(activity, url, null);
        // The choice is cached locally under pushsetting_recommend_topic: true for state 1, false
        // for any other state.
        SharedPreferences prefs = activity.getSharedPreferences("pushsetting_remote_cache", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("pushsetting_recommend_topic", state == 1 ? true : false);
        editor.apply();
    }
}
