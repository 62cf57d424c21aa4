/*
 * Runs TapatalkID account flows (normal sign-in, account sign-up, Facebook or Google connect,
 * silent join) and passes each server response to handleResult. handleResult stores the account
 * data, writes login and onboarding preferences, saves returned forums and clears the cache, or
 * shows an error toast. Each flow then logs a return-user event for connect types and hands
 * success to its caller's callback. isNewAccount and errorMessage are instance fields that
 * handleResult sets and the same callback reads right after, so flows sharing one instance share
 * them. Static methods drive onboarding: startSignIn silently joins and offers retries,
 * finishOnboarding saves choices and opens the end screen, and returnToCaller picks where the user
 * goes next.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.syledor.tapatalkpro.action.SignInRequester;
import com.syledor.tapatalkpro.action.RegisterCallback;
import com.syledor.tapatalkpro.action.RegisterService;
import com.syledor.tapatalkpro.action.SignInCallback;
import com.syledor.tapatalkpro.action.SilentRegisterHelper;
import com.syledor.tapatalkpro.action.SilentRegisterListener;
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.bean.AccountManager;
import com.syledor.tapatalkpro.bean.InterestTag;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserBean;
import com.syledor.tapatalkpro.cache.CacheManager;
import com.syledor.tapatalkpro.db.ForumManager;
import com.syledor.tapatalkpro.net.ApiResponse;
import com.syledor.tapatalkpro.onboarding.ActivityThemeManager;
import com.syledor.tapatalkpro.onboarding.OnboardingStore;
import com.syledor.tapatalkpro.onboarding.TapatalkForumManager;
import com.syledor.tapatalkpro.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.util.ForumUtil;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.syledor.tools.Logger;
import com.syledor.tools.net.JsonConfig;
import com.vbulletin.build_890.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TapatalkIdSignHelper {
	/**
	 * Holds the application context so a helper outliving its callback does not keep an Activity
	 * alive.
	 */
	private Context context;
	public TapatalkIdSignHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public enum TIDSignActionType {
		SIGN_UP,
		SIGN_IN,
		FACEBOOK_CONNECT,
		GOOGLE_CONNECT,
		SILENT_SIGNUP;

		/**
		 * Any unknown name, null included (valueOf throws NullPointerException), falls back to
		 * SIGN_IN.
		 */
		public static TIDSignActionType getValue(String name) {
			TIDSignActionType type;
			try {
				type = TIDSignActionType.valueOf(name);
			} catch (Exception e) {
				type = SIGN_IN;
			}
			return type;
		}
	}

	/**
	 * Order matters: account data is saved before preferences and the forum list, and the cache is
	 * cleared last. Callers read isNewAccount only after this returns.
	 */
	private boolean handleResult(final ApiResponse response, TIDSignActionType actionType) {// returns whether the sign action succeeded
		// Reset on every call, so a null response, or a failure with no message whose formatting
		// throws, toasts the network error.
		errorMessage = context.getResources().getString(R.string.network_error);
		boolean isSuccess = false;

		if (response == null) {
			//Toast informing user about the error
			StringUtil.showToast(context, errorMessage);
			Logger.logError("track_account", "Helper - ParseResult - Response is Null");
			StringUtil.trackMessage("No response - " + actionType.name());
		} else {
			if (response.isSuccess()) {// If Sign is success
				Logger.info("track_account", "Sign Success");
				AccountManager accountManager = AccountManager.getInstance();
				Logger.d("vip", "login to save vip");
				accountManager.saveAuInfo(response.getData(), true);
				JsonConfig config = new JsonConfig(response.getData());
				// For SILENT_SIGNUP isNewAccount is left as is; on a fresh instance it is the
				// field default, false.
				if (actionType == TIDSignActionType.SIGN_UP) {
					isNewAccount = true;
				} else if (actionType == TIDSignActionType.SIGN_IN) {
					isNewAccount = false;
				} else if (actionType == TIDSignActionType.FACEBOOK_CONNECT
						|| actionType == TIDSignActionType.GOOGLE_CONNECT) {
					// Defaults to true, so a connect reply without is_register counts as a new
					// account.
					isNewAccount = config.getBoolean("is_register", true);
				} else if (actionType == TIDSignActionType.SILENT_SIGNUP) {
					// a silent sign-up keeps the previous value
				}
				if (actionType == TIDSignActionType.SIGN_IN) {
					OnboardingStore.preferences().edit().putBoolean("check_confirm_userinfo", true).apply();
				}

				SharedPreferences.Editor editor = PreferenceUtil.getPreferences(context).edit();
				editor.putString("tapatalkid_login_type", actionType.toString());
				//After successful sign in, save new mark
				if (isNewAccount || actionType == TIDSignActionType.SIGN_UP || actionType == TIDSignActionType.SILENT_SIGNUP)
					editor.putBoolean(PreferenceUtil.IS_NEW_USER, true);
				JSONObject jsonObject = response.getData();
				if (jsonObject != null && jsonObject.has("forums")) {
					JSONArray forumsArray = jsonObject.optJSONArray("forums");
					TapatalkForumManager.getInstance().saveForums(context, forumsArray);
				}
				// Tab mapping: feed→0, follow→1, notification→3, auprofile→4, anything else or
				// missing→0. For example "auprofile" stores 4.
				String targetTab = config.getString("target_tab", "");
				int target;
				if ("feed".equals(targetTab)) {
					target = 0;
				} else if ("notification".equals(targetTab)) {
					target = 3;
				} else if ("auprofile".equals(targetTab)) {
					target = 4;
				} else if ("follow".equals(targetTab)) {
					target = 1;
				} else {
					target = 0;
				}
				editor.putInt("target_tab_after_onboarding", target);
				editor.putBoolean("should_sync_local_account", true);
				editor.remove(PreferenceUtil.PREF_LOGIN_PENDING);
				editor.remove("register_ttid_times");
				// One apply commits login type, new-user mark, target tab, sync flag and both
				// removals together.
				editor.apply();
				// The onboarding-pending flag lives in the account preferences, a separate file
				// from the editor above, so it needs its own edit.
				PreferenceUtil.getAccountPrefs(context).edit().remove(PreferenceUtil.PREF_ONBOARDING_PENDING).apply();
				CacheManager.clearAll();
				isSuccess = true;
			} else {
				// Error text precedence: the server message if non-empty; else the
				// tk_api_error_param template filled with the lowercased action name (e.g.
				// "google_connect"), error code and server; if formatting throws, the network
				// error stays.
				String tmpDes = response.getMessage();
				if (!StringUtil.isEmpty(tmpDes)) {
					errorMessage = tmpDes;
				} else {
					try {
						String ser = response.getErrorServer();
						int errorCode = response.getErrorCode();

						errorMessage = context.getResources().getString(R.string.tk_api_error_param, actionType.name().toLowerCase(), String.valueOf(errorCode), ser);
					} catch (Exception ignored) {
					}

				}
				// Logs the raw message even when it was empty and the formatted text was shown
				// instead.
				String message = "Helper - ParseResult - Response is failed, description is " + response.getMessage() + ", errorCode=" + response.getErrorCode() + ", ser=" + response.getErrorServer();
				Logger.logError("track_account", message);
				StringUtil.trackMessage(message);
				//Toast informing user about the error
				StringUtil.showToast(context, errorMessage);
			}
		}
		return isSuccess;
	}

	/**
	 * Set by handleResult on success and read by the flow callbacks right after it.
	 */
	boolean isNewAccount;
	/**
	 * Last text shown in the error toast; overwritten at the start of every handleResult.
	 */
	String errorMessage;

	/**
	 * A logged-in user goes straight to the account entry screen with CLEAR_TOP. Otherwise a
	 * silent join runs with a null email under a progress indicator; a failure offers a retry
	 * dialog that calls this method again, and success goes to returnToCaller.
	 */
	public static void startSignIn(final Activity activity) {
		if (AccountManager.getInstance().isLoggedIn()) {
			Intent intent = new Intent(activity, AccountEntryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			ActivityThemeManager.getInstance().reset();
		} else {
			final TapatalkIdSignUtil signUtil = new TapatalkIdSignUtil(activity);
			signUtil.showProgress();
			final SignInResultCallback callback = new SignInResultCallback() {
				@Override
				public void onResult(boolean isSuccess, final ApiResponse response) {
					signUtil.hideProgress();
					if (!isSuccess) {
						//retry
						if (!activity.isFinishing()) {
							new AlertDialog.Builder(activity)
									.setTitle(R.string.opps)
									.setMessage(R.string.ob_silent_register_network_err_tip)
									.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											startSignIn(activity);
										}
									})
									.create().show();
						}
					}
				}
			};
			new TapatalkIdSignHelper(activity).silentJoin(null, new SignInResultCallback() {
				@Override
				public void onResult(boolean success, ApiResponse response) {
					if (callback != null) {
						callback.onResult(success, response);
					}
					// Runs after the inner callback so the progress indicator is already hidden
					// before navigating.
					if (success) {
						returnToCaller(activity);
					}
				}
			});
		}
	}

	/**
	 * Shortcut that passes isAfterSync as false.
	 */
	public static void finishOnboarding(Activity activity, ArrayList<InterestTag> tags, ArrayList<TapatalkForum> subscribedForums, ArrayList<UserBean> followedUsers) {
		finishOnboarding(activity, tags, subscribedForums, followedUsers, false);
	}

	/**
	 * "Try again" hands control back through cb.onComplete; "skip" records IS_SKIP and finishes
	 * onboarding with the tags only, passing null for forums and followed users.
	 */
	public static void showOnboardingError(final Activity activity, final ArrayList<InterestTag> tags, final ArrayList<TapatalkForum> subscribedForums, final ArrayList<UserBean> followedUsers, final ActionCallback cb) {
		if (!activity.isFinishing()) {
			new AlertDialog.Builder(activity)
					.setTitle(R.string.opps)
					.setMessage(R.string.ob_network_err_tip)
					.setPositiveButton(R.string.try_again, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cb.onComplete();
						}
					})
					.setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							OnboardingStore.preferences().edit().putBoolean("IS_SKIP", true).apply();
							finishOnboarding(activity, tags, null, null, false);
						}
					})
					.create().show();
		}
	}

	/**
	 * Tags are stored as their tag strings and forums are written to the database, each only when
	 * the list is non-empty. The followed-forum id list is stored or removed. The user is then
	 * marked as an onboarding user and the end-onboarding screen opens.
	 */
	public static void finishOnboarding(Activity activity, ArrayList<InterestTag> tags, ArrayList<TapatalkForum> subscribedForums, ArrayList<UserBean> followedUsers, boolean isAfterSync) {
		if (!StringUtil.isEmpty(tags)) {
			ArrayList<String> res = new ArrayList<>();
			for (InterestTag each : tags) {
				res.add(each.getTag());
			}
			OnboardingStore.saveSelectedTags(res);
		}
		//save forums to db
		if (!StringUtil.isEmpty(subscribedForums)) {
			SharedPreferences preferences = PreferenceUtil.getPreferences(activity);
			SharedPreferences.Editor edit = preferences.edit();
			for (TapatalkForum item : subscribedForums) {
				new ForumManager().saveForum(item);
			}
			edit.apply();
			String ids = StringUtil.joinForumIds(subscribedForums);
			SharedPreferences preferences2 = OnboardingStore.preferences();
			// An empty joined id string removes the key rather than storing "".
			if (StringUtil.isEmpty(ids)) {
				preferences2.edit().remove("followed_fid_list").apply();
			} else {
				preferences2.edit().putString("followed_fid_list", ids).apply();
			}
		}
		// Called on every path, including the skip path where followedUsers is null.
		OnboardingStore.saveFolloweeIds(followedUsers);
		TapatalkTracker.getInstance().logEvent("ob_finish");
		PreferenceUtil.getPreferences(activity).edit().putBoolean("is_onboarding_user", true).apply();
		Intent intent = new Intent(activity, ObJoinActivity.class);
		intent.putExtra("function", "end_onboarding");
		activity.startActivity(intent);
	}

	/**
	 * The return-to-caller flag is read and then removed, so it applies to one call only. When
	 * set, result code 1 is returned to the caller and the activity stays open; otherwise the
	 * account entry screen opens with fromOnboarding.
	 */
	public static void returnToCaller(Activity activity) {
		boolean returnToCaller = PreferenceUtil.getPreferences(activity).getBoolean(PreferenceUtil.PREF_RETURN_TO_CALLER, false);
		PreferenceUtil.getPreferences(activity).edit().remove(PreferenceUtil.PREF_RETURN_TO_CALLER).apply();
		if (returnToCaller) {
			activity.setResult(1, new Intent());
			ActivityThemeManager.getInstance().reset();
			ForumUtil.notifyForumsChanged();
		} else {
			Intent intent = new Intent(activity, AccountEntryActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("fromOnboarding", true);
			activity.startActivity(intent);
			ActivityThemeManager.getInstance().reset();
		}
	}

	/**
	 * Always uses SIGN_IN, so the switch below logs nothing. The password is saved only after
	 * handleResult reports success. The callback must be non-null; it is always called.
	 */
	public void startNormalSignIn(String username, String email, String password, final SignInResultCallback callback) {
		final TIDSignActionType actionType = TIDSignActionType.SIGN_IN;//Normal sign in is always sign in
		Logger.info("track_account", "Helper - StartNormalSignIn");
		StringUtil.trackMessage("Start Normal Sign In", "email", email);
		new SignInRequester(context).signIn(username, email, password, new SignInCallback() {
			@Override
			public void onResponse(ApiResponse loginResult) {
				Logger.info("track_account", "Helper - StartNormalSignIn - Callback");
				boolean isSuccess = handleResult(loginResult, actionType);
				if (isSuccess) {
					AccountManager.getInstance().savePassword(password);
				}
				// Read after handleResult so it reflects this response, not an earlier one.
				boolean isNewAccount = TapatalkIdSignHelper.this.isNewAccount;
				switch (actionType) {
					case SIGN_UP:
						break;
					case SIGN_IN:
						break;
					case FACEBOOK_CONNECT:
						TapatalkTracker.getInstance().logReturnUser("Facebook", isNewAccount, TrackerType.ALL);
						break;
					case GOOGLE_CONNECT:
						TapatalkTracker.getInstance().logReturnUser("Google", isNewAccount, TrackerType.ALL);
						break;
				}
				callback.onResult(isSuccess, loginResult);
			}
		});
	}

	/**
	 * Always SIGN_UP, so handleResult sets isNewAccount to true and marks IS_NEW_USER. The avatar
	 * URI goes to the register service with the credentials.
	 */
	public void startAuSignUp(String username, String email, String password, Uri avatarUri, final SignInResultCallback callback) {
		TIDSignActionType actionType = TIDSignActionType.SIGN_UP;//au sign up is always sign up
		Logger.info("track_account", "Helper - StartAuSignUp");
		StringUtil.trackMessage("Start Au Sign Up", "email", email);
		final TIDSignActionType _actionType = actionType;
		RegisterService signupService = new RegisterService(context);
		signupService.register(username, email, password, avatarUri, new RegisterCallback() {
			@Override
			public void onRegisterResult(final ApiResponse loginResult) {
				Logger.info("track_account", "Helper - StartSignUp - Callback");
				boolean isSuccess = handleResult(loginResult, _actionType);
				if (isSuccess) {
					// Saved only on success, after handleResult has stored the account data.
					AccountManager.getInstance().savePassword(password);
				}
				boolean isNewAccount = TapatalkIdSignHelper.this.isNewAccount;
				switch (_actionType) {
					case SIGN_UP:
						break;
					case SIGN_IN:
						break;
					case FACEBOOK_CONNECT:
						TapatalkTracker.getInstance().logReturnUser("Facebook", isNewAccount, TrackerType.ALL);
						break;
					case GOOGLE_CONNECT:
						TapatalkTracker.getInstance().logReturnUser("Google", isNewAccount, TrackerType.ALL);
						break;
				}
				callback.onResult(isSuccess, loginResult);
			}
		});
	}

	/**
	 * email may be null (startSignIn) or "" (signIn). The callback may be null, and only then is
	 * it skipped. As SILENT_SIGNUP, isNewAccount keeps whatever value it had before.
	 */
	public void silentJoin(String email, final SignInResultCallback callback) {
		final TIDSignActionType actionType = TIDSignActionType.SILENT_SIGNUP;
		SilentRegisterHelper helper = new SilentRegisterHelper(context);
		Logger.info("track_account", "Helper - StartSilentJoin");
		helper.silentRegister(email, new SilentRegisterListener() {
			@Override
			public void onRegistered(ApiResponse apiResponse) {
				Logger.info("track_account", "Helper - StartSilentJoin - Callback");
				boolean isSuccess = handleResult(apiResponse, actionType);
				boolean isNewAccount = TapatalkIdSignHelper.this.isNewAccount;
				switch (actionType) {
					case SIGN_UP:
						break;
					case SIGN_IN:
						break;
					case FACEBOOK_CONNECT:
						TapatalkTracker.getInstance().logReturnUser("Facebook", isNewAccount, TrackerType.ALL);
						break;
					case GOOGLE_CONNECT:
						TapatalkTracker.getInstance().logReturnUser("Google", isNewAccount, TrackerType.ALL);
						break;
				}
				if (callback != null) {
					callback.onResult(isSuccess, apiResponse);
				}
			}
		});
	}

	/**
	 * Only FACEBOOK_CONNECT and GOOGLE_CONNECT make a request; any other type returns without
	 * calling the callback. The confirmed flag and optional username and avatar are passed through
	 * to the connect request.
	 */
	public void startOAuthSignIn(String token, String email, final TIDSignActionType actionType, String username, Uri avatarUri, boolean confirmed, final SignInResultCallback callback) {
		if (actionType.equals(TIDSignActionType.FACEBOOK_CONNECT) || actionType.equals(TIDSignActionType.GOOGLE_CONNECT)) {
			SignInRequester oAuthSignInRequest = new SignInRequester(context);
			SignInCallback oAuthCallback = new SignInCallback() {
				@Override
				public void onResponse(ApiResponse apiResponse) {
					Logger.info("track_account", "Helper - OAuthSignin - Callback");
					boolean isSuccess = handleResult(apiResponse, actionType);
					boolean isNewAccount = TapatalkIdSignHelper.this.isNewAccount;
					// Here isNewAccount comes from the response's is_register, defaulting to true,
					// and is logged per provider.
					switch (actionType) {
						case SIGN_UP:
							break;
						case SIGN_IN:
							break;
						case FACEBOOK_CONNECT:
							TapatalkTracker.getInstance().logReturnUser("Facebook", isNewAccount, TrackerType.ALL);
							break;
						case GOOGLE_CONNECT:
							TapatalkTracker.getInstance().logReturnUser("Google", isNewAccount, TrackerType.ALL);
							break;
					}
					callback.onResult(isSuccess, apiResponse);
				}
			};
			Logger.info("track_account", "Helper - StartOAuthSignin");
			StringUtil.trackMessage("Start OAuth Sign", "email", email, "action", actionType.toString());
			oAuthSignInRequest.connect(actionType, token, email, username, avatarUri, confirmed, oAuthCallback);
		}
	}

	/** Told, once the sign-in is over, why it failed; null when it worked. */
	public interface SignInFailureListener {
		void onSignIn(String failReason);
	}

	/**
	 * Signs this device in to the directory (a silent account) for the branded build's one forum,
	 * and tells the listener either way.
	 */
	public void signIn(String forumId, final SignInFailureListener listener) {
		// The forumId argument is not used; the join uses an empty email.
		silentJoin("", new SignInResultCallback() {
			@Override
			public void onResult(boolean success, ApiResponse response) {
				// A missing response gives "" as the reason; otherwise the server message is
				// passed on as is, which may itself be empty.
				listener.onSignIn(success ? null : (response == null ? "" : response.getMessage()));
			}
		});
	}
}
