/*
 * Sends HTTP requests described by a NetTask and returns the whole response body as bytes, or null
 * on any failure. sendRequest builds the connection through getConnection, which first calls
 * prepareGetConn to refresh the shared static proxyHost from the active network. When a proxy is
 * found, the URL's host is swapped for the proxy and the real host travels in an X-Online-Host
 * header. getNetworkType separately classifies the current connection as none, Wi-Fi, net or wap.
 */
package com.calnoto.utv.net;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.widget.Toast;

import com.calnoto.utv.R;
import com.calnoto.utv.UtvApp;
import com.calnoto.utv.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络通信类
 * 
 */
public class NetUtil {
	/**
	 * Shared by all callers and rewritten by prepareGetConn on every getConnection call; null
	 * means the URL host is left unchanged, and it keeps its last value when there is no active
	 * network.
	 */
	public static String proxyHost = "";

	private static String TAG = "NetUtil";

	/**
	 * 输入 url地址为例 http://www.baidu.com/wellCome
	 * 
	 * @param method
	 *            URL请求方式
	 * @return
	 * @throws Exception
	 */
	public static HttpURLConnection getConnection(String method, String url)
			throws Exception {
		HttpURLConnection conn = null;
		// 判断URL是否合法
		if (!url.contains("/")) {
			return conn;
		}
		// 获得请求url域名
		int indexFrist = url.indexOf("/", 7);
		String node = url.substring(7, indexFrist < 0 ? url.length() : indexFrist);

		prepareGetConn();
		// One read, so that the address and the header below agree while other requests rewrite it.
		String proxy = proxyHost;
		if (proxy != null) {
			url = url.replaceFirst(node, proxy);
		}

		URL serverUrl = new URL(url);
		conn = (HttpURLConnection) serverUrl.openConnection();
		if (proxy != null) {
			// The proxy needs the original host to forward the request, since the URL now names
			// the proxy instead.
			conn.setRequestProperty("X-Online-Host", node);
		}
		if (conn != null) {
			conn.setConnectTimeout(30 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setRequestMethod(method);
			conn.setDoInput(true);
			// Output is enabled only for POST, so a GET connection never opens a request body.
			conn.setDoOutput(method.equalsIgnoreCase("POST"));
			// 不压缩，有些手机下载如果压缩、解压缩就要损坏大量的时间
			conn.setRequestProperty("Accept-Encoding", "identity");
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
		}
		return conn;
	}

	/**
	 * 通信请求
	 * 
	 * @param task
	 * @return
	 */
	public static byte[] sendRequest(NetTask task) {
		HttpURLConnection conn = null;
		// 输出流
		OutputStream out = null;
		// 输出流
		ByteArrayOutputStream bout = null;
		// 输入流
		InputStream in = null;
		try {
			// A null or blank address returns null before any connection or proxy lookup happens.
			if (task.commURL == null || task.commURL.trim().equals("")) {
				return null;
			}

			// 判断请求方式
			if (task.method.equalsIgnoreCase("POST")) {
				// 转化编码
				task.commURL = new String(task.commURL.getBytes("UTF-8"));
				// 取得连接对象
				conn = NetUtil.getConnection("POST", task.commURL);
				if (conn == null) {
					return null;
				}

				// A POST with empty parameters sends no body and sets no Content-Length.
				if (task.paramURL == null || task.paramURL.equals("")) {
				} else {
					LogUtil.i(TAG, "URL------>" + task.commURL + "?"
							+ task.paramURL);

					// 输入请求参数
					byte[] param_bs = task.paramURL.getBytes("UTF-8");
					conn.setRequestProperty("Content-Length", String
							.valueOf(param_bs.length));
					out = conn.getOutputStream();
					out.write(param_bs);
				}
			} else if (task.method.equalsIgnoreCase("GET")) {
				String url = task.commURL;
				if (task.paramURL == null || task.paramURL.equals("")) {
				} else {
					LogUtil.i(TAG, "paramURL: " + task.paramURL);
					// For GET, the parameters become the query string, joined with '?'.
					url = url + "?" + task.paramURL;
				}

				url = new String(url.getBytes("UTF-8"));
				
				conn = NetUtil.getConnection("GET", url);
				if (conn == null) {
					return null;
				}
			}
			// 网络连接成功,返回
			int responseCode = conn.getResponseCode();
			// Only 200 reads the body; any other status returns null, as do the cancel and
			// exception paths.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				// 输入流
				in = conn.getInputStream();
				// 输出流
				bout = new ByteArrayOutputStream();
				// 定义一个1K的缓存
				byte[] buffer = new byte[1024];
				int len;
				if (task.isCancel) {
					LogUtil.i(TAG, task.isCancel + "");
				}
				// isCancel is checked between 1 KB reads, so a cancel stops the loop and leaves
				// the method through the final return null.
				while ((len = in.read(buffer)) != -1 && !task.isCancel) {
					bout.write(buffer, 0, len);
				}
				if (task.isCancel) {
					LogUtil.i(TAG, task.isCancel + "");
				}
				// 响应客户端
				if (!task.isCancel) {
					return bout.toByteArray();
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// 网络连接不成功，提示用户网络错误
			if (!task.isCancel && task.context != null) {
				Activity activity = null;
				try {
					activity = (Activity) task.context;
				} catch (ClassCastException e1) {
					e1.printStackTrace();
				}
				if (activity != null && task.m_isShow) {
					activity.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(
									UtvApp.getContext(),
									UtvApp.getContext().getText(
											R.string.net_toast_content_final),
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		} finally {
			// This also runs after the return inside try; the bytes were already copied by
			// toByteArray.
			if (conn != null) {
				conn.disconnect(); // 关闭连接
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bout != null) {
				try {
					bout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	/**
	 * 针对移动wap网络获得
	 */
	private static void prepareGetConn() {
		NetworkInfo info = getNetworkInfo();
		if (info != null) {
			// On Wi-Fi, the context's proxy is used, but it becomes null when it equals the
			// default mobile proxy host. On any other network type, the default mobile proxy host
			// is used.
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				proxyHost = getProxyHost(false);
				if (proxyHost != null && proxyHost.length() > 0 && 
						proxyHost.equalsIgnoreCase(Proxy.getDefaultHost())) {
					proxyHost = null;
				}
			} else {
				proxyHost = getProxyHost(true);
			}
		}
	}

	private static NetworkInfo getNetworkInfo() {
		ConnectivityManager connMgr = (ConnectivityManager) UtvApp
				.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		return connMgr.getActiveNetworkInfo();
	}

	private static String getProxyHost(boolean wap) {
		return wap ? Proxy.getDefaultHost() : Proxy.getHost(UtvApp
				.getContext());
	}

	private static int getProxyPort(boolean wap) {
		return wap ? Proxy.getDefaultPort() : Proxy.getPort(UtvApp.getContext());
	}

	/**
	 * 获取当前网络类型
	 * @param context
	 * @return 0：没有网络   1：WIFI网络   2：net网络   3：wap网络   4：无法获取网络服务
	 */
	public static int getNetworkType(Context context) {
		// The first connected Wi-Fi or mobile entry decides the result. A mobile APN named cmwap,
		// cmwap:gsm or uniwap counts as wap (3), and any other mobile APN as net (2). If none is
		// connected, the result stays 0.
		int netType = 0;  
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return 4;
		}
		NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
		if (networkInfo != null) {
			for (int i = 0; i < networkInfo.length; i++) {
				if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
					if (networkInfo[i].getType() == ConnectivityManager.TYPE_WIFI) {
						netType = 1;
						break;
					} else if(networkInfo[i].getType() == ConnectivityManager.TYPE_MOBILE){
						String netWorkTypeTag = networkInfo[i].getExtraInfo();
						if (!"cmwap".equalsIgnoreCase(netWorkTypeTag)
								&& !"cmwap:gsm".equalsIgnoreCase(netWorkTypeTag)
								&& !"uniwap".equalsIgnoreCase(netWorkTypeTag)) {
							netType = 2;
						} else {
							netType = 3;
						}
						break;
					}
				}
			}
		}
		return netType;
	}
}
