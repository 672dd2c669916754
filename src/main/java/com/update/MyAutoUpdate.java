package com.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.elvoRa.UrlBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 语音识别程序的下载安装：asks the user, downloads VoiceRecognition.apk from the code server on a
 * worker thread and hands the file to the package installer.
 */
public class MyAutoUpdate {
	private Activity activity;
	private ProgressDialog proDialog;
	private final String apkUrl = new UrlBean().getUrlPrex_code() + "/VoiceRecognition.apk";

	public MyAutoUpdate(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Called when no speech recognizer is installed; "否" only closes the question.
	 */
	public void loadVoiceApk() {
		new AlertDialog.Builder(activity).setTitle("语音识别")
				.setMessage("本机没有安装语音识别程序，是否下载安装？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						downloadApk();
					}
				})
				.setNegativeButton("否", null).show();
	}

	private void downloadApk() {
		proDialog = new ProgressDialog(activity);
		proDialog.setTitle("请稍等");
		proDialog.setMessage("正在下载语音识别程序");
		proDialog.setCancelable(false);
		proDialog.show();
		new Thread() {
			public void run() {
				// The installer must be able to read the file: external cache first, else the
				// app's files dir.
				File dir = activity.getExternalCacheDir();
				if (dir == null) {
					dir = activity.getFilesDir();
				}
				final File apk = new File(dir, "VoiceRecognition.apk");
				boolean ok = true;
				try {
					InputStream in = new URL(apkUrl).openConnection().getInputStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[4096];
					int len;
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
				} catch (IOException e) {
					Log.i("msg", "" + e.getMessage());
					ok = false;
				}
				final boolean downloaded = ok;
				activity.runOnUiThread(new Runnable() {
					public void run() {
						proDialog.dismiss();
						if (downloaded) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
							activity.startActivity(intent);
						} else {
							Toast.makeText(activity, "下载失败，请检查网络", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}.start();
	}
}
