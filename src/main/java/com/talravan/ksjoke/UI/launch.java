/*
 * Splash screen that counts launches, lets Init react to a changed app version, then moves to
 * Main. When the stored versionCode differs from T.GetAppVerCode, Init stores the new code and
 * calls KCommand.RestorationInit. It then posts the start of Main plus finish() 3000 ms later on
 * the same Handler, so onPause cancels that step as well.
 */
package com.talravan.ksjoke.UI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.talravan.ksjoke.M8.R;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.util.KCommand;
import com.talravan.ksjoke.util.T;
import com.mobclick.android.MobclickAgent;

public class launch extends Activity {
	// Holds the pending steps, so that leaving the splash cancels them.
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch);
		TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvVersion.setText("V" + KCommand.GetVersionName(this));
		// The stored default is 0, so the count becomes 1 on the first launch.
		int launchCount = SaveData.readPreferencesInt(this, "launchcount", 0) + 1;
		SaveData.writePreferencesInt(this, "launchcount", launchCount);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Init runs 100 ms after each resume; onPause cancels what the last resume scheduled.
		handler.postDelayed(new Runnable() {
			public void run() {
				Init();
			}
		}, 100);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacksAndMessages(null);
	}

	private void Init() {
		MobclickAgent.onError(this);
		int versionCode = SaveData.readPreferencesInt(this, "versionCode");
		// The new code is stored before restoring, so RestorationInit runs once per version change
		// even though Init runs on many resumes.
		if (versionCode != T.GetAppVerCode(this)) {
			SaveData.writePreferencesInt(this, "versionCode",
					T.GetAppVerCode(this));
			KCommand.RestorationInit(this);
		}
		MobclickAgent.setReportPolicy(0);
		handler.postDelayed(new Runnable() {
			public void run() {
				launch.this.startActivity(new Intent(launch.this, Main.class));
				finish();
			}
		}, 3000);
	}
}
