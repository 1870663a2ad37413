/*
 * Downloads a file from a URL into the MainConstants.URL_LOCAL folder on a background thread,
 * shows a progress dialog while it runs, and then hands the saved file to the system package
 * installer. onPreExecute creates and shows the dialog. doInBackground streams the bytes and
 * publishes a percentage. onPostExecute either starts installSoftware with the saved path or shows
 * a failure toast. stopDownload sets a flag that the copy loop checks and cancels the task, so
 * completion goes to onCancelled instead.
 */
package com.calnoto.utv.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.calnoto.utv.constants.MainConstants;
import com.calnoto.utv.utils.LogUtil;
import com.calnoto.utv.utils.MiscUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.NumberFormat;

/**
 * 
 * 软件下载
 *
 */
public class DownloadTask extends AsyncTask<String, String, String> {
	private Context context;
	private String url;
	private ProgressDialog downLoading;
	private static String TAG = "DownloadTask";
	/**
	 * Set by stopDownload on the caller's thread and read by the copy loop after each block read,
	 * so the copy stops at the next block.
	 */
	private boolean interrupt = false;

	public DownloadTask() {
	}

	public DownloadTask(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	/**
	 * 结束下载
	 */
	public void stopDownload() {
		interrupt = true;
		// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so a partly
		// written file is never passed to the installer.
		cancel(true);
	}
	
	

	@Override
	protected String doInBackground(String... params) {
		FileOutputStream outStream = null;
		InputStream is = null;
		try {

			if ("".equals(url)) {
				return null;
			}
			if (!MiscUtils.checkSDCard()) {
				return null;
			}

			String downFile = url.substring(url.lastIndexOf("/") + 1, url
					.length());
			File df = new File(MainConstants.URL_LOCAL + "/" + downFile);
			if (df.exists()) {
				df.delete();
			}

			HttpURLConnection huc = NetUtil.getConnection("GET", url);
			// 获取文件大小
			int rawLen = huc.getContentLength();
			is = huc.getInputStream();

			// The folder is checked only after the connection is open; if it cannot be created the
			// method returns null and the finally block still closes the open input stream.
			if (!bIfExistFolder(MainConstants.URL_LOCAL)) {
				return null;
			}

			File fp = new File(MainConstants.URL_LOCAL, downFile);

			outStream = new FileOutputStream(fp);

			byte[] bt = new byte[1024];
			int len = 0;
			int j = 0;
			NumberFormat nf = NumberFormat.getPercentInstance();
			nf.setMinimumFractionDigits(0);
			// Each block of up to 1024 bytes is written and the running total j becomes a whole
			// percentage of rawLen, e.g. rawLen 2048 after the first full block gives 50%. When
			// the server sends no length, rawLen is -1, so nothing is published but the value is
			// still logged.
			while ((len = is.read(bt)) > 0) {
				if (interrupt) {
					break;
				}
				j += len;
				outStream.write(bt, 0, len);
				String progress = nf.format((double) j / rawLen);
				if (rawLen > 0)
					publishProgress(progress);
				LogUtil.i(TAG, progress);
			}

			return MainConstants.URL_LOCAL + "/" + downFile;
		} catch (Exception e) {
			// Any failure, including a null url reaching substring, returns null, so onPostExecute
			// shows the failure toast.
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (outStream != null)
					outStream.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCancelled() {
		if (downLoading != null) {
			downLoading.dismiss();
		}
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		if (result != null) {
			downLoading.dismiss();
			installSoftware(result);

		} else {
			if (downLoading != null) {
				downLoading.dismiss();
			}
			Toast.makeText(context, "未检测到SD卡或下载链接错误，下载失败",
					Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		downLoading = new ProgressDialog(context);
		// Not cancelable with the back key; the listener routes any programmatic cancel to
		// stopDownload.
		downLoading.setCancelable(false);
		downLoading.setMessage("建立连接中...");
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
		if (downLoading != null) {
			downLoading.setMessage("下载进度：" + values[0]);
		}
	}

	/**
	 * 安装
	 */
	private void installSoftware(String str) {
		// Requires the constructor's context to be an Activity, because the intent is started with
		// startActivityForResult. The package-archive MIME type lets the installer handle the file
		// URI.
		Uri uri = Uri.fromFile(new File(str));

		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.setDataAndType(uri, "application/vnd.android.package-archive");
		it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		((Activity) (context)).startActivityForResult(it, 0);

	}

	/**
	 * 建立目录，如果目录存在，那么什么都不做；如果目录不存在，则建立相应目录
	 */
	public boolean bIfExistFolder(String strFolder) {
		boolean bReturn;

		// Returns true when the path already exists or mkdirs creates it with any missing parents,
		// and false only when creation fails.
		File f = new File(strFolder);
		if (!f.exists()) {
			if (f.mkdirs()) {
				bReturn = true;
			} else {
				bReturn = false;
			}
		} else {
			bReturn = true;
		}

		return bReturn;
	}

}
