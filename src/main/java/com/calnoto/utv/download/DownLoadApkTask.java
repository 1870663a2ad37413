/*
 * Downloads one APK from a URL into the folder MainConstants.URL_LOCAL and then opens the system
 * installer on it. onPreExecute shows a progress dialog. doInBackground streams the body to a file
 * while publishing percentage strings, and onProgressUpdate writes them into the dialog.
 * onPostExecute either launches the install or shows a failure toast. stopDownload sets a flag
 * that the copy loop checks between reads and also cancels the task, so onCancelled runs instead
 * of onPostExecute. Use the two-argument constructor, with a Context that is an Activity, because
 * the install step casts it.
 */
package com.calnoto.utv.download;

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
import com.calnoto.utv.utils.LogUtil;
import com.calnoto.utv.utils.MiscUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.text.NumberFormat;

/**
 *下载apk的异步任务
 *
 */
public class DownLoadApkTask extends AsyncTask<String, String, String> {
	private String url;
	private Context context;
	private ProgressDialog downLoading;
	/**
	 * Set from stopDownload and read by the background copy loop once per buffer read.
	 */
	private boolean interrupt = false;
	private static String TAG = "DownLoadApkTask";
	
	
	public DownLoadApkTask(){}
	
	public DownLoadApkTask(Context c,String u){
		this.context = c;
		this.url = u;
	}
	
	/**
	 * 停止下载
	 */
	public void stopDownload() {
		// The flag ends the copy loop at its next read. cancel(true) makes AsyncTask call
		// onCancelled, which dismisses the dialog, instead of onPostExecute.
		interrupt = true;
		cancel(true);
	}
	
	/**
	 * Returns the saved file's path, or null when the URL is empty, no SD card is found, the
	 * folder can't be made, or any exception occurs. A null url fails at substring and lands in
	 * the catch, which also gives null.
	 */
	@Override
	protected String doInBackground(String... params) {
		
		String fileName = "";
		String result = null;
		int fileSize = 0;
		int readFileSize = 0;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			LogUtil.i("DownLoadApkTask  MiscUtils.checkSDCard "+MiscUtils.checkSDCard());
			if(!"".equals(url) && MiscUtils.checkSDCard()){
				// Takes the text after the last slash, so ".../files/app.apk" gives "app.apk".
				fileName = url.substring(url.lastIndexOf("/") + 1, url.length());

				File file = new File(MainConstants.URL_LOCAL + "/" + fileName);
				// Any earlier copy is removed so the new download starts from an empty file.
				if (file.exists()) {
					file.delete();
				}

				HttpURLConnection connection = NetUtil.getConnection("GET", url);
				fileSize = connection.getContentLength();

				is = connection.getInputStream();
				
				if (bIfExistFolder(MainConstants.URL_LOCAL)) {
					
					File resultFile = new File(MainConstants.URL_LOCAL, fileName);
					fos = new FileOutputStream(resultFile);
					byte[] bt = new byte[1024];
					int length = -1;
					NumberFormat numberFormat = NumberFormat.getPercentInstance();

					numberFormat.setMinimumFractionDigits(0);
					while ((length = is.read(bt)) > 0 && !interrupt) {
						readFileSize += length;
						fos.write(bt, 0, length);
						// Progress is the ratio of bytes read to Content-Length, shown as a whole
						// percent; e.g. 512 of 2048 bytes gives 0.25, formatted as "25%".
						String schedule = numberFormat.format((double)readFileSize / (double)fileSize);
						publishProgress(schedule);
						LogUtil.i(TAG,schedule);
					}
					result = MainConstants.URL_LOCAL + "/" + fileName;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null){
					fos.close();
					}
				if (is != null){
					is.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return result;	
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
			/* 安装程序 */
			installSoftware(result);
		} else {
			if (downLoading != null) {
				downLoading.dismiss();
			}
			// The same message is shown for every null result, whatever the cause in
			// doInBackground.
			Toast.makeText(context, "未检测到SD卡或下载链接错误，下载失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		downLoading = new ProgressDialog(context);
		// Back key and outside touches can't dismiss the dialog, so the cancel listener below runs
		// only when the dialog is cancelled in code.
		downLoading.setCancelable(false);
		downLoading.setMessage("建立连接中...");

		downLoading.setOnCancelListener(new DialogInterface.OnCancelListener() {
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
	

	/***
	 * 安装下载的软件
	 * 
	 * @param path
	 *            下载文件的路径
	 */
	private void installSoftware(String path) {
		Uri path1 = Uri.fromFile(new File(path));
		// Setting the APK MIME type on the file URI lets the package installer handle the view
		// intent.
		Intent it = new Intent(Intent.ACTION_VIEW, path1);
		it.setDataAndType(path1, "application/vnd.android.package-archive");
		it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		((Activity) context).startActivityForResult(it, 0);
	}

    /**
     * 判断是否存在文件夹
     */
    public boolean bIfExistFolder(String strFolder) {
        // Returns true when the folder already exists or mkdirs created it, along with any missing
        // parents. Returns false only if creation failed.
        boolean bReturn = false;
        File f = new File(strFolder);

        if (!f.exists()) {
            if (f.mkdirs()) {
                bReturn = true;
            }

        } else {
            bReturn = true;
        }
        return bReturn;
    }
}
