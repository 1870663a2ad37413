/*
 * Downloads the file at the given url into MainConstants.URL_LOCAL on a background thread, then
 * opens the system package installer on it. onPreExecute shows a progress dialog. doInBackground
 * streams the body in 1 KB chunks and publishes a percentage, which onProgressUpdate writes into
 * the dialog. onPostExecute dismisses the dialog and either installs the saved file or shows a
 * failure toast. stopDownload sets interrupt, which the copy loop checks on every chunk, and
 * cancels the task so that onCancelled dismisses the dialog instead.
 */
package com.calnoto.utv.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.calnoto.utv.constants.MainConstants;
import com.calnoto.utv.net.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.NumberFormat;

public class DownloadApkTask extends AsyncTask<String, String, String> {

	private static String TAG = "DownloadTask";

	private String url;

	private ProgressDialog downLoading;

	private Context context;

	private String title = "";

	private boolean interrupt = false;

	/**
	 * Leaves context and url null; onPreExecute needs context, so the three-argument constructor
	 * must be used before execute.
	 */
	public DownloadApkTask() {

	}

	public DownloadApkTask(Context c, String u,String title) {
		context = c;
		url = u;
		this.title = title;
	}

	/**
	 * cancel(true) makes AsyncTask call onCancelled rather than onPostExecute, so a partly written
	 * file is not installed.
	 */
	public void stopDownload() {
		interrupt = true;
		cancel(true);
	}

	@Override
	protected String doInBackground(String... params) {
		FileOutputStream fos = null;
		InputStream is = null;
		try {
			// The params passed to execute are ignored and the url field is used. An empty url or
			// a failed SD card check returns null, which leads to the failure toast.
			if ("".equals(url) || !MiscUtils.checkSDCard())
				return null;
			// Takes the text after the last slash as the file name, e.g. .../files/app.apk gives
			// app.apk; an older file of that name is deleted first.
			String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
			java.io.File file = new File(MainConstants.URL_LOCAL + "/" + fileName);
			if (file.exists()) {
				file.delete();
			}
			HttpURLConnection urlConnection = NetUtil.getConnection("GET", url);

			int totalFileSize = urlConnection.getContentLength();

			is = urlConnection.getInputStream();

			// Returns null when the folder is missing and cannot be created.
			if (!bIfExistFolder(MainConstants.URL_LOCAL)) {
				return null;
			}
			File file1 = new File(MainConstants.URL_LOCAL, fileName);
			fos = new FileOutputStream(file1);
			byte[] bt = new byte[1024];
			int length = -1;
			int readFileSize = 0;
			// Whole-percent formatting: 512000 of 1024000 bytes gives 50%.
			NumberFormat nf = NumberFormat.getPercentInstance();
			nf.setMinimumFractionDigits(0);
			while ((length = is.read(bt)) > 0 && !interrupt) {
				readFileSize += length;
				fos.write(bt, 0, length);
				String per = nf.format((double) readFileSize / totalFileSize);
				publishProgress(per);
				LogUtil.i(TAG, per);
			}

			// The path is returned even when the loop stopped on interrupt.
			return MainConstants.URL_LOCAL + "/" + fileName;

		} catch (Exception e) {
			// Any exception, including one from a null url or a failed connection, ends here, and
			// the method returns null once the streams are closed.
			e.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	protected void onCancelled() {
		if (downLoading != null)
			downLoading.dismiss();
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {

		if (result != null) {
			downLoading.dismiss();
			installSoftware(result);
		} else {
			if (downLoading != null)
				downLoading.dismiss();
			Toast.makeText(context, "未检测到SD卡或下载链接错误，下载失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		downLoading = new ProgressDialog(context);
		// With setCancelable(false) the back key does not cancel the dialog, so the cancel
		// listener runs only when the dialog is cancelled from code.
		downLoading.setCancelable(false);
		downLoading.setMessage(title+" 建立连接中...");
		downLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				stopDownload();
			}
		});
		downLoading.show();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		if (downLoading != null)
			downLoading.setMessage(title+" 下载进度：" + values[0]);
	}

	private void installSoftware(String filePath) {
		// The cast below requires context to be an Activity. The intent marks the file as a
		// package archive and starts the installer with request code 0.
		Uri fileUri = Uri.fromFile(new File(filePath));
		Intent it = new Intent(Intent.ACTION_VIEW, fileUri);
		it.setDataAndType(fileUri, "application/vnd.android.package-archive");
		it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		((Activity) context).startActivityForResult(it, 0);
	}

	/**
	 * Returns true when the folder exists or mkdirs creates it, and false only when creation
	 * fails.
	 */
	public boolean bIfExistFolder(String strFolder) {
		boolean bReturn = true;
		File f = new File(strFolder);
		if (!f.exists()) {
			if (f.mkdirs()) {
				bReturn = true;
			} else {
				bReturn = false;
			}
		}
		return bReturn;
	}
}
