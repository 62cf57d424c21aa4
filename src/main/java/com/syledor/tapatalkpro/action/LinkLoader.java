/*
 * Resolves a link through the redirect API and reports a RedirectBean or an error to a
 * LinkCallback. load fetches the redirect URL. On a true status it fills the bean with the
 * returned URL, the forum and that forum's parsed config. The forum is swapped for the locally
 * stored one with the same id when one exists. The response callback reads the listener field, so
 * a pending request reports to whichever listener the latest load set.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tools.http.ApiUrls;
import com.syledor.tools.net.HttpRequester;
import com.syledor.tools.net.JsonConfig;
import com.syledor.tools.net.ResponseCallback;

import org.json.JSONObject;

public final class LinkLoader {

  Context context;
  private LinkCallback listener;

  int configType;

  public LinkLoader(Context context) {
    // Keeps the application context rather than the given one, so the loader does not hold onto an
    // activity.
    this.context = context.getApplicationContext();
  }

  public final void load(String url, int type, LinkCallback listener) {
    this.listener = listener;
    configType = 0;

    String redirectUrl = ApiUrls.getRedirectUrl(url, 0);
    HttpRequester httpRequester = new HttpRequester(context);
    httpRequester.get(redirectUrl, new ResponseCallback() {
      @Override public final void onSuccess(Object result) {
        if (result != null) {
          JsonConfig config = new JsonConfig((JSONObject) result);

          JSONObject redirectObj = config.getJsonObject("data");
          boolean status = config.getBoolean("status");
          String errMsg = config.getString("description", "");

          // A false status passes the server's description, or an empty string when there is none,
          // to onLinkFailed.
          if (status) {
            RedirectBean redirect = new RedirectBean();
            redirect.setUrl(redirectObj.optString("url"));

            JSONObject forumObj = redirectObj.optJSONObject("forum");
            JsonConfig forumConfig = new JsonConfig(forumObj);
            TapatalkForum forum = TapatalkForum.getForum(forumObj);
            TapatalkForum finalForum = forum;
            // Prefer the locally stored copy of the forum when there is one
            if (forum != null) {
              ForumManager forumManager = new ForumManager();
              finalForum = forumManager.getForumById(context, forum.getId().intValue());
              // No stored forum with that id, so the forum parsed from the response is used.
              if (finalForum == null) {
                finalForum = forum;
              }
            }
            redirect.setForum(finalForum);

            JSONObject configObj = forumConfig.getJsonObject("config");
            redirect.setConfig(ForumConfig.parse(context, configType, configObj));

            listener.onLinkLoaded(redirect);
          } else {
            listener.onLinkFailed(errMsg);
          }
        } else {
          // A null result is reported with the fixed message "call error".
          listener.onLinkFailed("call error");
        }
      }
    });
  }
}
