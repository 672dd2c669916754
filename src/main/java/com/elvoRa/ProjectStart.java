/*
 * Splash screen that shows the start layout for two seconds. It then opens MainItemActivity if a
 * network was active when this screen was created, or otherwise shows a toast asking the user to
 * turn the network on.
 */
package com.elvoRa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

public class ProjectStart extends Activity {
	private final int SPLASH_DISPLAY_LENGHT = 2000; // 延迟2秒
	private NetworkInfo networkInfo;
	private ConnectivityManager conManager;
	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.start);
		// 网络是否可用
		conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network state is read once here and is not checked again when the delay ends.
		networkInfo = conManager.getActiveNetworkInfo();

		// 延迟SPLASH_DISPLAY_LENGHT时间然后跳转到主Activity
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 如果有网络连接
				if (networkInfo != null) {
					Intent mainIntent = new Intent(ProjectStart.this,
							MainItemActivity.class);
					ProjectStart.this.startActivity(mainIntent);
				} else {
					Toast.makeText(ProjectStart.this, "网络不可用,请开启网络！",
							Toast.LENGTH_LONG).show();
				}
				// Finishing in both branches keeps the splash out of the back stack; without a
				// network this screen closes after the toast.
				ProjectStart.this.finish();
			}
		}, SPLASH_DISPLAY_LENGHT);
	}

}
