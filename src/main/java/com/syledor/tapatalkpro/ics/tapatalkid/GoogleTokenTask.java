/*
 * Fetches a Google OAuth token on a background thread for the given account, using the helper's
 * shared scopes, and logs whether one arrived. fetchToken gets the token and at once invalidates
 * its cached copy, while the local string still holds the value. When the failure is
 * user-recoverable, it launches the recovery intent through the helper's activity and returns
 * null.
 */
package com.syledor.tapatalkpro.ics.tapatalkid;

import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.plus.model.people.Person;
import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.StringUtil;
import com.syledor.tools.Logger;

final class GoogleTokenTask extends AsyncTask<Void, Void, String> {
	GoogleTokenTask(PlusSignInHelper helper, String account) {
		this.helper = helper;
		this.accountName = account;
	}

	/**
	 * The token starts as "" so a generic exception keeps whatever was set: "" if getToken threw,
	 * or the real token if invalidateToken threw. Auth failures set null instead.
	 */
	private String fetchToken() {
        String token = "";
        try {
        	token = GoogleAuthUtil.getToken(TapatalkApp.getInstance(), this.accountName, PlusSignInHelper.SCOPES);
            GoogleAuthUtil.invalidateToken(TapatalkApp.getInstance(), token);
        } catch (UserRecoverableAuthException e) {
            token = null;
            if(this.helper.activityRef.get() != null) {
            	// Request code 9001 lets the activity's onActivityResult recognise the return from
            	// the recovery screen.
            	this.helper.activityRef.get().startActivityForResult(e.getIntent(), 9001);
            }
        } catch (GoogleAuthException e) {
            token = null;
        } catch (Exception e) {
        	// keeps the value obtained so far
        }

        return token;
    }
	@Override
	protected String doInBackground(Void... params) {
		return fetchToken();
	}

	@Override
	protected void onPostExecute(String token) {
		// StringUtil.isEmpty is used here because the token may be null, "" or real, depending on
		// which branch fetchToken took.
		Logger.info("track_account", "GoogleApi - Token :" + (StringUtil.isEmpty(token) ? "empty" : "received"));
		if(!StringUtil.isEmpty(token) && helper.listener != null && helper.person != null) {
			PlusSignInListener listener = helper.listener;
			Person mPerson = helper.person;
			String account = helper.accountName;
		}
	}
    private String accountName;
    final PlusSignInHelper helper;
 }
