/*
 * Fetches a forum's configuration with the get_config call and reports the outcome to a
 * ConfigLoadListener. loadConfig stores the listener and sends the request through a new
 * TapatalkEngine, asynchronously or synchronously by the chosen CallMethod, and the engine calls
 * onResponse back on this object. Failures that are not parse errors are retried up to four times,
 * each retry changing one connection setting on the shared ForumStatus. On success the settings
 * that worked are saved to the default SharedPreferences, and the parsed config is stored on the
 * ForumStatus and in the memory cache.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.cache.ForumConfigMemoryCache;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.net.MapConfig;
import com.syledor.tools.net.forum.AbstractEngineCallback;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.syledor.tools.net.forum.TapatalkEngine.CallMethod;
import com.vbulletin.build_890.R;

import java.util.ArrayList;
import java.util.HashMap;

public final class ConfigLoader extends AbstractEngineCallback {
	private TapatalkEngine engine;
	private Context context;
    private ForumStatus forumStatus;
    private ConfigLoadListener listener;
    private CallMethod   callMethod;
    private String       resultText;
	/**
	 * Retries already made after non-parse failures; reset to 0 once they are used up.
	 */
	private int          retryCount = 0;

    public ConfigLoader(Context context, ForumStatus forumStatus, CallMethod callMethod) {
    	this.context = context.getApplicationContext();
    	this.forumStatus = forumStatus;
        this.callMethod = callMethod;
    }

    /**
     * Send Config API
     */
    private void requestConfig() {
    	// A new engine is built for every request, retries included, so updateProgress pages the
    	// latest engine and does nothing before the first request.
    	this.engine = new TapatalkEngine(this, this.forumStatus,
				context);
		setLoading(true);
        ArrayList<String> list = new ArrayList<String>();
        if (callMethod == CallMethod.ASNC) {
            // Both paths send get_config with an empty parameter list.
            engine.send("get_config", list);
        } else {
            engine.sendSync("get_config", list);
        }
    }

	public void updateProgress(int start, int end) {
		if (engine != null)
			engine.setPaging(start, end);
	}
    
    /**
     * Loads the forum config and reports the result to the listener.
     * @param listener
     */
    public final void loadConfig(ConfigLoadListener listener) {
        // The listener must be set before the request, because onResponse drops any result while
        // it is null.
        this.listener = listener;
        requestConfig();
    }

	@Override
	public void onResponse(EngineResponse result) {
		if (context == null || listener == null)
			return;
		if (result == null) {
			listener.onFailure(false, context.getString(R.string.network_error_param, "get_config"), false);
		} else {
			if (!result.isSuccess()) {
				// Retry the config request a few times with changed
				// connection settings before reporting the failure
				if (result.isParseError()) {
					// Parse errors are reported at once with no retry.
					listener.onFailure(true, result.getErrorMessage(), false);
				} else {
					// Each failure here changes one setting and resends: count 0 turns the agent
					// flag on, 1 turns content type off, 2 turns it on, and 3 switches an http URL
					// to https, so the fifth failure reaches the else branch.
					if (retryCount < 4) {

						if (retryCount == 0) {
							forumStatus.setAgent(true);
						}
						if (retryCount == 1) {
							forumStatus.setContentType(false);
						}
						if (retryCount == 2) {
							forumStatus.setContentType(true);
						}
						if (retryCount == 3) {

							if (forumStatus != null
									&& !StringUtil.isEmpty(forumStatus.getUrl())
									&& forumStatus.getUrl().startsWith("http://")) {

								SharedPreferences sp = PreferenceManager
										.getDefaultSharedPreferences(
												context);
								SharedPreferences.Editor edit = sp.edit();
								edit.remove(forumStatus.getForumId()
																			+ "|response_zip");
								edit.remove(forumStatus.getForumId()
																			+ "|agent");
								edit.remove(forumStatus.getForumId()
																			+ "|request_zip");
								edit.remove(forumStatus.getForumId()
																			+ "|content_type");
								edit.apply();
								String newUrl = forumStatus.getUrl().replace(
										"http://", "https://");
								forumStatus.tapatalkForum
										.setUrl(newUrl);
							}

						}
						// Counting up before resending makes the next failure apply the next step.
						retryCount += 1;
						requestConfig();

					} else {

						// Resetting the count lets a later loadConfig run the whole retry sequence
						// again.
						retryCount = 0;

						// Clears the four per-forum keys that a successful load writes.
						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(context);
						SharedPreferences.Editor edit = sp.edit();
						edit.remove(forumStatus.getForumId() + "|response_zip");
						edit.remove(forumStatus.getForumId() + "|agent");
						edit.remove(forumStatus.getForumId() + "|request_zip");
						edit.remove(forumStatus.getForumId() + "|content_type");
						edit.apply();

						// A server error message is passed on with hasError true; otherwise a
						// generic network error naming get_config is sent.
						if (!StringUtil.isEmpty(result.getErrorMessage())) {
							listener.onFailure(true,
									result.getErrorMessage(), false);
						} else {
							listener.onFailure(
									false,
									context.getString(
											R.string.network_error_param,
											"get_config"), false);
						}
					}
				}

			} else {

				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) result
						.getResponse();

				// A successful response with no map body still counts as a failure.
				if (map == null) {
					listener.onFailure(false,
							context.getString(
									R.string.network_error_param, "get_config"), false);
				} else {

					// Stays true unless the result field is false or anything in the try block
					// throws.
					boolean hasConfig = true;

					try {
						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(context);
						SharedPreferences.Editor edit = sp.edit();
						// Keys are prefixed with the forum id; for forum 12 they read
						// 12|response_zip, 12|agent, and so on.
						edit.putBoolean(forumStatus.getForumId() + "|response_zip", forumStatus.getUseZip());
						edit.putBoolean(forumStatus.getForumId() + "|agent", forumStatus.isAgent());
						edit.putBoolean(forumStatus.getForumId() + "|request_zip", forumStatus.isRequestZip());
						edit.putBoolean(forumStatus.getForumId() + "|content_type", forumStatus.isContentType());
						edit.apply();

						MapConfig config = new MapConfig(map);
						// A missing result field counts as true.
						hasConfig = config.getBoolean("result", Boolean.valueOf(true));
						resultText = config.getString("result_text", "");

						// Integer.valueOf throws for a non-numeric forum id, and the catch below
						// turns that into a failure.
						ForumConfig conf = ForumConfig.parse(context,
								Integer.valueOf(forumStatus.getForumId()), map);

						if (conf != null && hasConfig) {

							forumStatus.setConfig(conf);
							// Ads show unless the response sets ads_disabled to true.
							forumStatus.setAdShow(!config.getBoolean("ads_disabled", false));
							ForumConfigMemoryCache.saveConfig(context, conf, 0L);
							conf.copyPropertyToForum(forumStatus.tapatalkForum);

							// Config versions starting with wbb or dev turn off the should_rate
							// preference.
							if (conf.getVersion().startsWith("wbb")
								|| conf.getVersion().startsWith("dev")) {
								PreferenceUtil.getPreferences(context).edit().
										putBoolean("should_rate", false).apply();
							}
						}
					} catch (Exception e) {
						// Any exception, from preference writes or parsing, ends as a failure
						// report.
						hasConfig = false;
					}

					if (!hasConfig) {

						// Marks the forum status as holding a failed config; the success branch
						// clears the mark.
						forumStatus.setExceptionConfig(true);

                        if (TextUtils.isEmpty(resultText)) {
                            resultText = context.getString(
										R.string.network_error_param, "get_config");
                        }

						listener.onFailure(false, resultText, false);
						// Clearing the text stops a later exception thrown before result_text is
						// read from reporting this stale message.
						resultText = "";

					} else {
						forumStatus.setExceptionConfig(false);
						listener.onSuccess(forumStatus);
					}
				}
			}
		}
	}
}
