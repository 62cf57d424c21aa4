/*
 * Shows a one-button dialog at most once per two days, and only while WiFi or mobile data is up.
 * The time of the last showing is kept in shared preferences. The dialog is rebuilt and stored in
 * the public field each time it is shown.
 */
package com.syledor.tools.net;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.util.PreferenceUtil;
import com.syledor.tapatalkpro.view.TtfTypeTextView;
import com.vbulletin.build_890.R;

public final class NetworkBlockDialog {
	
	public AlertDialog dialog;
	private Context context;

	public NetworkBlockDialog(Context context) {
		this.context = context == null ? TapatalkApp.getInstance()
				.getApplicationContext() : context;
	}

	private SharedPreferences preferences;

	public final void showIfBlocked(boolean cancelable) {

		preferences = PreferenceUtil.getPreferences(context);

		long lastBlockTime = preferences.getLong(
				PreferenceUtil.LAST_NETWORK_BLOCK_TIME, 0);
		long currentTime = System.currentTimeMillis();

		// 1000*60*60*24*2 is 172,800,000 ms, or 48 hours, which fits in an int. With no stored
		// time the default 0 makes the gap huge, so the first call on a live network shows the
		// dialog.
		if (NetworkUtils.isNetworkAvailable(context)
				&& currentTime - lastBlockTime > 1000 * 60 * 60 * 24 * 2)
		{
			try {
				dialog = new AlertDialog.Builder(context).create();

				View convertView = LayoutInflater.from(context).inflate(
						R.layout.dialog_network_block, null);
				convertView.findViewById(R.id.title);
				TtfTypeTextView positiveButton = (TtfTypeTextView) convertView
						.findViewById(R.id.positive_btn);

				dialog.setView(convertView);
				positiveButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
				dialog.show();

			}

			catch (Exception e) {
				e.printStackTrace();
			}

			// The time is stored after the try, whether or not showing the dialog succeeded;
			// commit writes synchronously.
			preferences
					.edit()
					.putLong(PreferenceUtil.LAST_NETWORK_BLOCK_TIME,
							currentTime).commit();

		}

	}

}
