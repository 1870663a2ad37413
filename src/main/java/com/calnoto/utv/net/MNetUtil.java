/*
 * Detects the device's network state and performs HTTP requests, choosing a carrier proxy when the
 * active mobile connection needs one. getInstance creates a single instance from the first context
 * it gets. That instance answers network checks and runs executeRequest, which builds an
 * HttpClient, refreshes Globe.CURRENT_NET_STATUS, sends a GET or a POST body and returns the
 * outcome as a string map. Static helpers issue plain GETs, parse JSON bodies and turn live-stream
 * replies into Live_init objects. Each status check overwrites the shared state: the static apn
 * field and Globe.CURRENT_NET_STATUS.
 */
package com.calnoto.utv.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

import com.calnoto.utv.bean.Live_init;
import com.calnoto.utv.constants.MainConstants;
import com.calnoto.utv.utils.LogUtil;
import com.calnoto.utv.utils.PreferencesUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MNetUtil {

	/**
	 * Type name of the active network, overwritten by every NetWorkStatus call.
	 */
	static String apn = null;
	private static final String DEFAULT_CHARSET = "utf-8";
	private static final String DEFAULT_CHARSET_GBK = "GBK";
	/**
	 * Created once; later getInstance calls keep the first context and ignore their argument.
	 */
	private static MNetUtil instance = null;
	private Context context;

	private MNetUtil(Context context) {
		this.context = context;
	}

	public boolean checkNetwork() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True only when an active network exists and reports itself available; no active network
		// gives false.
		boolean flag = false;
		if (connectivityManager.getActiveNetworkInfo() != null) {
			flag = connectivityManager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	public static MNetUtil getInstance(Context context) {
		if (instance == null) {
			instance = new MNetUtil(context);
		}
		return instance;
	}

	/**
	 * 获取网络类型
	 * 
	 * @return 返回0表示无网络,1表示wifi类型,2代表cmwap类型,3表示cmnet类型。
	 */
	public int getNetworkType() {
		// Returns at the first connected network of type wifi or mobile. Wifi gives 1. Mobile
		// gives 2 when its extra info is cmwap, cmwap:gsm or uniwap in any case, and 3 otherwise,
		// including a null extra info. Connected networks of other types are skipped, and 0 means
		// none matched.
		int netType = 0;
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						NetworkInfo netWorkInfo = info[i];
						if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
							return 1;
						} else if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
							String extrainfo = netWorkInfo.getExtraInfo();
							if (!"cmwap".equalsIgnoreCase(extrainfo)
									&& !"cmwap:gsm".equalsIgnoreCase(extrainfo)
									&& !"uniwap".equalsIgnoreCase(extrainfo)) {
								return 3;
							} else {
								return 2;
							}
						}
					}
				}
			}
		}
		return netType;
	}

	/**
	 * 判断当前网络模式是否为省流模式或是否允许使用流量进行直播，是否为2G3G网络
	 * 
	 * @return
	 */
	public boolean checkLiveMode() {
		PreferencesUtils store = new PreferencesUtils(context);
		// True when the stored MODE_NET_LIVE setting is anything but 1 (default 0), or when
		// getNetworkType is 0 or 1; e.g. setting 1 on a mobile network of type 3 gives false.
		if (store.getInt(MainConstants.MODE_NET_LIVE, 0) != 1
				|| getNetworkType() <= 1) {
			return true;
		}
		return false;
	}

	/**
	 * 设置连接
	 * 
	 * @return
	 * @throws Exception
	 */
	public HttpURLConnection getURLConnection(Context context, String url)
			throws Exception {
		HttpURLConnection httConnection = null;
		// NetWorkStatus is re-evaluated for each branch; -1 returns null without opening anything.
		// The context argument shadows the field.
		if (NetWorkStatus(context) == -1) {
			return httConnection;
		}
		if (NetWorkStatus(context) == 0) {
			// wifi网络
			httConnection = (HttpURLConnection) (new URL(url)).openConnection();
		} else if (NetWorkStatus(context) == 1) {
			// On a non-wifi network the system default proxy carries the connection when one is
			// configured; otherwise the connection goes direct.
			String proxyHost = Proxy.getDefaultHost();
			if (proxyHost != null) {// cmwap,ctwap等走代理
				LogUtil.i("proxyHost", "have proxyHost");
				java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP,
						new InetSocketAddress(Proxy.getDefaultHost(), Proxy
								.getDefaultPort()));
				httConnection = (HttpURLConnection) (new URL(url))
						.openConnection(p);
			} else {// 不走代理cmnet等网络
				httConnection = (HttpURLConnection) (new URL(url))
						.openConnection();
			}

		}
		if (null != httConnection) {
			// Only the connect timeout is set here, 30000 ms from Globe.
			httConnection.setConnectTimeout(Globe.TIMEOUT_CONNECTION);
		}
		return httConnection;

	}

	/**
	 * 返回现在网络状态 0为wifi 1为其他网络类型 -1为无可用网络
	 * 
	 * @param context
	 * @return
	 */
	public static int NetWorkStatus(Context context) {
		// Also records the active network's type name in apn. Wifi is matched case-insensitively,
		// and an active but unavailable network falls through to -1.
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager.getActiveNetworkInfo() != null) {
			apn = cwjManager.getActiveNetworkInfo().getTypeName();
			boolean isNet = cwjManager.getActiveNetworkInfo().isAvailable();
			if (isNet) {
				if ("wifi".equalsIgnoreCase(apn)) {

					return 0;
				} else {

					return 1;
				}
			}

		}
		return -1;
	}

	/**
	 * 执行请求
	 * 
	 * @param requestUrl
	 * @param requestDataMap
	 * @param requestType
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	@SuppressWarnings("deprecation")
	protected HashMap<String, String> executeRequest(String requestUrl,
			HashMap<String, String> requestDataMap, String requestType)
			throws ClientProtocolException, IOException, Exception {
		HashMap<String, String> return_bundle = null;
		int statusCode = 0;
		HttpUriRequest httpRequest = null;
		HttpClient httpClient = null;
		try {
			// Each call builds its own client with connect and socket timeouts and shuts it down
			// in finally, so no connection manager is shared between calls.
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					Globe.TIMEOUT_CONNECTION);
			HttpConnectionParams.setSoTimeout(httpParameters,
					Globe.TIMEOUT_SOCKET);
			httpClient = new DefaultHttpClient(httpParameters);
			// 设置wap代理
			getCurrentNetStatus();
			// getCurrentNetStatus always leaves a non-null value, so this comparison has a string
			// to work on; only CMWAP and CTWAP add a fixed proxy on Globe.PROXY_PORT.
			if (Globe.CURRENT_NET_STATUS.equalsIgnoreCase(Globe.CM_WAP)) {
				HttpHost proxy = new HttpHost(Globe.PROXY_IP_CW,
						Globe.PROXY_PORT, "http");
				httpClient.getParams().setParameter(
						ConnRouteParams.DEFAULT_PROXY, proxy);
			} else if (Globe.CURRENT_NET_STATUS.equalsIgnoreCase(Globe.CT_WAP)) {
				HttpHost proxy = new HttpHost(Globe.PROXY_IP_CT,
						Globe.PROXY_PORT, "http");
				httpClient.getParams().setParameter(
						ConnRouteParams.DEFAULT_PROXY, proxy);
			}
			try {
				// Any type other than GET, in any case, is sent as POST with the map encoded by
				// setXmlRequestData; a null requestType throws here and ends in the failure
				// message below.
				if (requestType.equalsIgnoreCase(Globe.REQUEST_TYPE_GET)) {
					httpRequest = new HttpGet(requestUrl);
				} else {
					httpRequest = new HttpPost(requestUrl);
					setXmlRequestData((HttpPost) httpRequest, requestDataMap);
				}
				HttpResponse httpResponse = httpClient.execute(httpRequest);
				statusCode = httpResponse.getStatusLine().getStatusCode();
				// A 200 reply maps RESPONSE_BODYS to the body text; any other status maps
				// RESPONSE_RESULT to the code as text, e.g. 404 gives "404".
				if (statusCode == 200) {
					return_bundle = getRequestData(httpResponse);
				} else {
					return_bundle = new HashMap<String, String>();
					try {
						return_bundle.put(Globe.RESPONSE_RESULT, statusCode
								+ "");
					} catch (Exception e) {

					}
				}

			} catch (Exception e) {
				LogUtil.i("Exception", e.toString());
				// Failures while building or sending the request are not rethrown; the caller gets
				// RESPONSE_RESULT holding a fixed failure message instead of a body.
				return_bundle = new HashMap<String, String>();
				try {
					return_bundle.put(Globe.RESPONSE_RESULT, "网络连接失败，请检查网络状态");
				} catch (Exception e2) {
				}
			}
			return return_bundle;

		} finally {
			if (httpClient != null) {
				// Runs after getRequestData has already read the body into a string, so shutting
				// down the connection manager does not lose the response.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * 获取返回的数据
	 * 
	 * @param httpResponse
	 * @return
	 * @throws Exception
	 */
	private HashMap<String, String> getRequestData(HttpResponse httpResponse)
			throws Exception {
		HashMap<String, String> return_bundle = new HashMap<String, String>();
		// Reads the whole entity as text, using the charset from the response's Content-Type when
		// present, else the library default.
		String retSrc = EntityUtils.toString(httpResponse.getEntity());
		return_bundle.put(Globe.RESPONSE_BODYS, retSrc);
		return return_bundle;
	}

	/**
	 * 设置请求数据 UTF-8
	 * 
	 * @param httpRequest
	 * @param requestDataMap
	 * @throws IOException
	 */
	private void setXmlRequestData(HttpPost httpRequest,
			HashMap<String, String> requestDataMap) throws IOException {
		// An empty map leaves the POST without any entity.
		if (!requestDataMap.isEmpty()) {
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			Iterator<Map.Entry<String, String>> iter = requestDataMap.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> para = iter.next();
				String key = para.getKey();
				String value = para.getValue();
				// REQUEST_BODY becomes the raw body, CONTENT_TYPE and ACCEPT become headers,
				// REQUEST_TYPE and REQUEST_URL are skipped, and every other key becomes a trimmed
				// form field.
				if (Globe.REQUEST_BODY.equals(key)) {
					if (value != null && !"".equals(value)) {
						InputStream is = new ByteArrayInputStream(
								value.getBytes("UTF-8"));
						// Length -1 marks the size as unknown, so the UTF-8 bytes are sent
						// chunked.
						InputStreamEntity reqEntity = new InputStreamEntity(is,
								-1);
						reqEntity.setChunked(true);
						httpRequest.setEntity(reqEntity);
						// Closing a ByteArrayInputStream has no effect, so the entity can still be
						// read when the request is sent.
						is.close();
					}
				} else if (key.equals(Globe.CONTENT_TYPE)
						|| key.equals(Globe.ACCEPT)) {
					httpRequest.setHeader(key, value);
				} else if (key.equals(Globe.REQUEST_TYPE)
						|| key.equals(Globe.REQUEST_URL)) {
					// 请求类型和URL不作为表单参数
				} else {
					// A null value for an ordinary key throws a NullPointerException here, which
					// executeRequest turns into its failure message.
					value.trim();
					formparams.add(new BasicNameValuePair(key, value.trim()));
				}
			}
			// Form fields are used only when no REQUEST_BODY entity was set, so a non-empty body
			// replaces all of them.
			if (httpRequest.getEntity() == null) {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams,
						"UTF-8");
				httpRequest.setEntity(entity);
			}
		}
	}

	/**
	 * 获取当前网络模式
	 */
	public void getCurrentNetStatus() {
		try {
			// No active network, or a null extra info on a non-wifi network, throws inside the
			// try, which records "ERROR"; executeRequest then uses no proxy.
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			String netType = cm.getActiveNetworkInfo().getTypeName();
			String extraInfo = cm.getActiveNetworkInfo().getExtraInfo();

			if (netType.equalsIgnoreCase("wifi")) {
				// For wifi the stored value is the type name itself, not a Globe constant.
				Globe.CURRENT_NET_STATUS = netType;
			} else if (extraInfo.equalsIgnoreCase("cmwap")
					|| extraInfo.equalsIgnoreCase("cmwap:gsm")) {
				Globe.CURRENT_NET_STATUS = Globe.CM_WAP;
			} else if (extraInfo.equalsIgnoreCase("ctwap")
					|| extraInfo.equalsIgnoreCase("ctwap:cdma")) {
				Globe.CURRENT_NET_STATUS = Globe.CT_WAP;
			} else {
				Globe.CURRENT_NET_STATUS = "cmnet";
			}
		} catch (Exception e) {
			Globe.CURRENT_NET_STATUS = "ERROR";
		}
	}

	public static Live_init getLive_init(String urlPath) throws ClientProtocolException, IOException, JSONException {
		// Plain GET with no proxy; a missing response gives null. A reply whose code field is 200
		// is read into a Live_init with code "200", any other code gives null, and missing JSON
		// keys throw JSONException to the caller.
		HttpResponse httpResponse = getHttpResponse(null, urlPath);
		Live_init li=null;
		if (httpResponse != null) {
			JSONObject jsonObject = getJsonObject(httpResponse);
			
			if (jsonObject.getInt("code")==200) {
				jsonObject=jsonObject.getJSONObject("data");
				li=new Live_init();
				li.setLiveid(jsonObject.getString("liveid"));
				li.setCode("200");
				li.setLive_url(jsonObject.getString("live_url"));
				li.setStream_name(jsonObject.getString("stream_name"));
				li.setTimestamp(jsonObject.getString("timestamp"));
			}
			
		}
		return li;
	}

	protected static HttpResponse getHttpResponse(HttpHost localProxy,
			String urlPath) throws ClientProtocolException, IOException {
		// An empty or null URL returns null without sending anything.
		if (TextUtils.isEmpty(urlPath)) {
			return null;
		}
		LogUtil.i("1111HttpResponse getHttpResponse");
		HttpParams httpParameters = new BasicHttpParams();
		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
		HttpConnectionParams.setSoTimeout(httpParameters, Globe.TIMEOUT_SOCKET);
		if (localProxy != null) {
			// A proxy is used only when the caller passes one; getLive_init and getLive_pause pass
			// null.
			ConnRouteParams.setDefaultProxy(httpParameters, localProxy);
		}
		HttpClient httpClient = new DefaultHttpClient(httpParameters);

		HttpGet httpGet = new HttpGet(urlPath);
		HttpResponse response = null;
		try {
			LogUtil.i("1111HttpResponse getHttpResponse start");
			response = httpClient.execute(httpGet);
			LogUtil.i("1111HttpResponse getHttpResponse end");
		} catch (Exception e) {
			// Any failure during execution is reported as a null response rather than thrown.
			response = null;
		}
		return response;
	}

	protected static JSONObject getJsonObject(HttpResponse httpResponse)
			throws IOException, JSONException {
		if (httpResponse == null) {
			return null;
		}
		// Decodes as UTF-8.
		return getJsonObject(httpResponse, false);
	}

	protected static JSONObject getJsonObject(HttpResponse httpResponse,
			boolean GBK) throws IOException, JSONException {
		if (httpResponse == null) {
			return null;
		}
		JSONObject jsonObj = null;
		HttpEntity httpEntity = httpResponse.getEntity();
		if (httpEntity != null) {

			// The GBK flag selects the charset; a missing entity gives null, and text that is not
			// a JSON object throws JSONException.
			String result = EntityUtils.toString(httpEntity, GBK ? DEFAULT_CHARSET_GBK : DEFAULT_CHARSET);

			jsonObj = new JSONObject(result);
		}
		return jsonObj;
	}

	protected static JSONArray getJsonArray(HttpResponse httpResponse)
			throws IllegalStateException, IOException, JSONException {
		if (httpResponse == null) {
			return null;
		}
		JSONArray jsonArray = null;
		HttpEntity httpEntity = httpResponse.getEntity();
		if (httpEntity != null) {

			// Decodes with the response's declared charset or the library default, not the UTF-8
			// used by getJsonObject.
			String result = EntityUtils.toString(httpEntity);
			jsonArray = new JSONArray(result);
		}
		return jsonArray;
	}
	/**
	 * 输入流转为字节数组
	 * @param inStream
	 * @return 字节数组
	 * @throws Exception
	 */
	public static byte[] readStream(InputStream inStream) throws Exception{   
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();   
        byte[] buffer = new byte[1024];   
        int len = -1;   
        // Copies until read returns -1, then closes both streams, so the caller's input stream
        // cannot be reused.
        while ((len = inStream.read(buffer)) != -1) {   
        	LogUtil.i("buffer:"+new String(buffer));
        	
            outStream.write(buffer, 0, len);   
        }   
        outStream.close();   
        inStream.close();   
        return outStream.toByteArray();   
    }
	public static Live_init getLive_pause(String urlPath,String userId,String liveid) throws ClientProtocolException, IOException, JSONException {
		// Same request and parsing as getLive_init.
		HttpResponse httpResponse = getHttpResponse(null, urlPath);
		Live_init li=null;
		if (httpResponse != null) {
			JSONObject jsonObject = getJsonObject(httpResponse);
			
			if (jsonObject.getInt("code")==200) {
				jsonObject=jsonObject.getJSONObject("data");
				li=new Live_init();
				li.setLiveid(jsonObject.getString("liveid"));
				li.setCode("200");
				li.setLive_url(jsonObject.getString("live_url"));
				li.setStream_name(jsonObject.getString("stream_name"));
				li.setTimestamp(jsonObject.getString("timestamp"));
			}
			
		}
		return li;
	}
}
