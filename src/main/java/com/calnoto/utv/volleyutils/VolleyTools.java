package com.calnoto.utv.volleyutils;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calnoto.utv.UtvApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 通过Volley 简单封装的工具类【注意：仅把常用的方法写在了里边】，具体用法 参照下边写的各个方法
 * 
 * 注意它的图片加载的配置，ImageLoader类构造参数：加载到内存的缓存类
 * 可以自己定义ImageCache实现针对图片加载时的内存策略(eg:LruCache)
 * ImageLoader类的get(String requestUrl, ImageListener
 * imageListener)方法的参数ImageListener是属于ImageLoader的一个回调接口， 该接口有两个回调函数
 * onResponse(ImageContainer response, boolean isImmediate)
 * onErrorResponse(VolleyError error) 失败时的回调
 * 
 * ImageLoader.getImageListener(ImageView view,final int defaultImageResId,final int errorImageResId)
 * 返回一个ImageListener，当网络或者获取缓存失败时会显示默认的图片错误图片。
 * 
 * 另外，这里有个网络图片显示自定义控件NetworkImageView。
 * 它可以通过内部的setImageUrl(String url, ImageLoader imageLoader)实现图片的加载显示
 * （该方法封装了ImageLoader的get()）
 */
public class VolleyTools {

	/**
	 * 自定义的图片缓存大小（缓存的图片个数）
	 */
	private static final int MAXCUSTOMIMAGECACHESIZE = 10;

	/***
	 * 初始化请求队列
	 */
	private static RequestQueue requestQueue = null;
	
	/**
	 * 自定义内存缓存
	 */
	private static CustomImageCache customImageCache = null;

	/**
	 * Uses customImageCache as its memory cache, so all loader calls together keep at most ten
	 * decoded bitmaps.
	 */
	private static ImageLoader imageLoader = null;
	
	/***
	 * 默认的error监听
	 */
	public static Response.ErrorListener defaultErrorListener = null;

	/**************************请求队列初始化**************************/
	
	public final static RequestQueue getRequestQueue() {
		// customImageCache, imageLoader and defaultErrorListener are created only inside this
		// block. All of them stay null until the first call, which is why every method that uses
		// imageLoader calls getRequestQueue() first.
		if (requestQueue == null) {
			synchronized (VolleyTools.class) {
				if (requestQueue == null) {
					requestQueue = Volley.newRequestQueue(UtvApp.getContext());
					customImageCache = new CustomImageCache(MAXCUSTOMIMAGECACHESIZE);
					imageLoader = new ImageLoader(requestQueue,customImageCache);
					//自定义一下默认的error监听，这样可以省去了在使用volley时每个请求都得写一个errorlistener
					//因此，公共的error处理在这里进行处理
					defaultErrorListener = new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							VolleyLog.e(error, "comm error");
							// This toast is shown for every failed request that uses this
							// listener, on top of the log entry.
							Toast.makeText(UtvApp.getContext(), "请求失败，请稍后再试！",Toast.LENGTH_SHORT).show();
						}
					};
				}
			}
		}
		return requestQueue;
	}

	/**************************通过request的方式请求图片开始***************************/

	/***
	 * 通过ImageRequest来下载或获取磁盘缓存图片，然后显示在ImageView
	 * 它可以通过request队列来管理(cancel)请求
	 * 
	 * @param view
	 *            需要显示该图片的View
	 * @param imgUrl
	 *            图片地址
	 */
	public static Request<Bitmap> loadImgByRequest(final ImageView view, final String imgUrl) {
		// Passing 0 for width and height means no scaling, and passing no tag means this request
		// cannot be cancelled by tag.
		return loadImgByRequest(view, imgUrl, 0, 0, null);
	}

	/***
	 * 通过这个方法来设定加载图片的大小，避免ImageView本身在设置大图片的时候进行缩小，
	 * 有效避免OOM（out of memory）
	 * 
	 * @param view
	 *            需要显示该图片的View
	 * @param imgUrl
	 *            图片地址
	 * @param maxWidth
	 *            图片最大宽度
	 * @param maxHeight
	 *            图片最大高度
	 * @param tag
	 *            请求的tag，可为null
	 * @return
	 */
	public static Request<Bitmap> loadImgByRequest(final ImageView view, String imgUrl, int maxWidth, int maxHeight, Object tag) {
		// A null or empty URL returns null without queueing anything, so callers must handle a
		// null result.
		if (imgUrl == null || "".equals(imgUrl)) {
			return null;
		}
		//定义请求返回内容
		Response.Listener<Bitmap> listener = new Response.Listener<Bitmap>() {
			// Volley delivers responses on the main thread, so the view is set directly; the
			// listener holds the view until the request ends.
			@Override
			public void onResponse(Bitmap bitmap) {
				//正常响应时显示图片
				view.setImageBitmap(bitmap);
			}
		};
		// Failures go to the shared defaultErrorListener, which logs the error and shows a toast.
		return loadImgByRequest(imgUrl, listener, defaultErrorListener, maxWidth, maxHeight, tag);
	}
	
	/***
	 * 
	 * @param imgUrl
	 * @param listener
	 * @param errorListener
	 */
	public static Request<Bitmap> loadImgByRequest(final String imgUrl, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
		return loadImgByRequest(imgUrl, listener, errorListener, 0, 0, null);
	}
	
	/***
	 * 
	 * @param imgUrl
	 * @param listener
	 * @param errorListener
	 * @param maxWidth
	 * @param maxHeight
	 * @param tag
	 */
	public static Request<Bitmap> loadImgByRequest(final String imgUrl, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener, int maxWidth, int maxHeight, Object tag) {
		if (imgUrl == null || "".equals(imgUrl)) {
			return null;
		}
		//maxHeight, maxWidth：
		//1.如果设定了这个值的话，图片会按比例缩放到与这个值接近的长宽。主要是防止大图片所占内存大
		//2.它的值0为不对图片大小做转换
		ImageRequest mImageRequest = new ImageRequest(imgUrl, 
											 listener, 
											 maxWidth, 
											 maxHeight,
											 //Config的值有：ARGB_8888（32位）,ARGB_4444（16位）,RGB_565（16位）,ALPHA_8（8位）
											 Bitmap.Config.RGB_565, 
											 errorListener);
		mImageRequest.setShouldCache(true);//是否缓存到本地

		//设置TAG，可以根据tag来cancel请求
		if (tag != null) {
			// Only a non-null tag is set, so a request made without a tag cannot be cancelled
			// through cancelImg.
			mImageRequest.setTag(tag);
		}
		return getRequestQueue().add(mImageRequest);
	}
	
	/***
	 * 
	 * 结束相关的访问
	 * @param tag
	 */
	public static void cancelImg(Object tag) {
		// Volley's cancelAll throws on a null tag, and it cancels only the requests that were
		// added with this same tag.
		getRequestQueue().cancelAll(tag);
	}
	
	/**************************通过request的方式请求图片结束***************************/
	
	/**************************通过loader的方式请求图片开始**************************/
	/***
	 * 通过ImageLoader来下载或获取内存缓存图片，借助自定义的ImageCache来管理内存缓存
	 * @param imageListener
	 *            用来管理这个item显示问题
	 * @param imgUrl
	 *            	  图片地址
	 * @return
	 */
	public static ImageLoader.ImageContainer loadImgByLoader(ImageLoader.ImageListener imageListener, String imgUrl) {
		return loadImgByLoader(imageListener, imgUrl, 0, 0);
	}

	/***
	 * 通过这个方法来设定加载图片的大小，避免ImageView本身在设置大图片的时候进行缩小，
	 * 有效避免OOM（out of memory）
	 * 
	 * @param imageListener
	 *            用来管理这个item显示问题
	 * @param imgUrl
	 *            	  图片地址
	 * @return
	 */
	public static ImageLoader.ImageContainer loadImgByLoader(ImageLoader.ImageListener imageListener, String imgUrl, int maxWidth, int maxHeight) {
		if (imgUrl == null || "".equals(imgUrl)) {
			return null;
		}
		//初始化config等 
		getRequestQueue();
		// Passing 0 for maxWidth and maxHeight keeps the decoded image at full size.
		return imageLoader.get(imgUrl, imageListener, maxWidth, maxHeight);
	}

	/**
	 * 直接传入自定义显示的ImageView
	 * @param view
	 * @param imgUrl
	 * @return
	 */
	public static ImageLoader.ImageContainer loadImgByLoader(ImageView view,String imgUrl) {
		return loadImgByLoader(view,imgUrl,0, 0, 0, 0);
	}

	/**
	 * 直接传入自定义显示的ImageView和网络失败默认显示的图片
	 * @param view
	 * @param imgUrl
	 * @return
	 */
	public static ImageLoader.ImageContainer loadImgByLoader(ImageView view,String imgUrl,int defaultImageResId, int errorImageResId) {
		return loadImgByLoader(view,imgUrl,defaultImageResId, errorImageResId, 0, 0);
	}

	/**
	 * 直接传入自定义显示的ImageView和网络失败默认显示的图片以及缩放的最大宽高
	 * @param view
	 * @param imgUrl
	 * @return
	 */
	public static ImageLoader.ImageContainer loadImgByLoader(ImageView view,String imgUrl,int defaultImageResId, int errorImageResId, int maxWidth, int maxHeight) {
		//ImageLoader.getImageListener(view, defaultImageResId, errorImageResId)
		//当网络或者获取缓存失败时会显示默认的图片错误图片。
		if (imgUrl == null || "".equals(imgUrl)) {
			return null;
		}
		//初始化config等 
		getRequestQueue();
		// With Volley's getImageListener, a resource id of 0 leaves the view unchanged while
		// loading and on failure.
		return imageLoader.get(imgUrl, ImageLoader.getImageListener(view, defaultImageResId, errorImageResId), maxWidth, maxHeight);
	}
	
	/**************************通过loader的方式请求图片结束**************************/
	
	/**************************加载本地图片开始**************************/

	/**
	 * 同步获取本地图片
	 * @param filePath 本地图片路径 eg."/myphoto/20150101.jpg"
	 * @param maxWidth
	 * @param maxHeight
	 */
	public static Bitmap createLocalBitmap(String filePath,int maxWidth,int maxHeight) {
		// The future is both listeners; get() blocks until the bitmap arrives (null on an error),
		// so this must not run on the main thread, where Volley delivers.
		RequestFuture<Bitmap> future = RequestFuture.newFuture();
		ImageRequest mImageRequest = new ImageRequest(filePath, 
				 								future, 
				 								maxWidth, 
				 								maxHeight, 
				 								Bitmap.Config.RGB_565, 
				 								future);
		getRequestQueue().add(mImageRequest);
		try {
			return future.get();
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * 获取本地图片
	 * @param imageListener 用来处理返回图片后的操作
	 * @param filePath 本地图片路径 eg."/myphoto/20150101.jpg"
	 * @return
	 */
	public static ImageLoader.ImageContainer loadLocalImg(ImageLoader.ImageListener imageListener,String filePath) {
		return loadLocalImg(imageListener, filePath, 0, 0);
	}

	/**
	 * 
	 * @param imageListener 用来处理返回图片后的操作
	 * @param filePath 本地图片路径 eg."/myphoto/20150101.jpg"
	 * @param maxWidth
	 * @param maxHeight
	 */
	public static ImageLoader.ImageContainer loadLocalImg(ImageLoader.ImageListener imageListener,String filePath,int maxWidth,int maxHeight) {
		getRequestQueue();
		return imageLoader.get(filePath, imageListener, maxWidth, maxHeight);
	}

	/**************************加载本地图片结束**************************/
	
	/**************************通过NetworkImageView显示网络图片开始**************************/
	
	/**
	 * 通过NetworkImageView显示网络图片，使用全局的ImageLoader
	 */
	public static void loadImgByNetworkImgView(NetworkImageView networkImgView,String imgUrl){
		// An empty URL returns before the view is touched, so the view keeps whatever image it
		// showed before.
		if (imgUrl == null || "".equals(imgUrl)) {
			return;
		}
		//初始化config等 
		getRequestQueue();
		//设置url
		networkImgView.setImageUrl(imgUrl, imageLoader);
	}

	/**************************通过NetworkImageView显示网络图片结束**************************/

	/***************************JsonObjRequest请求开始**************************/

	private static final String FORM_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";

	/** The params as the UTF-8 form that Request.getBody() makes of getParams(). */
	private static byte[] formBody(Map<String, String> params) {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> param : params.entrySet())
				body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8")).append('&');
			return body.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	
	/***
	 * get请求json
	 * 
	 * @param url
	 * @param onResponseListener
	 * @param errorListener
	 */
	public static Request<JSONObject> loadJsonObject(final String url, Response.Listener<JSONObject> onResponseListener,Response.ErrorListener errorListener) {
		
		if (url == null || "".equals(url)) {
			return null;
		}
		
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET, 
				url, 
				(JSONObject) null, 
				onResponseListener, 
				errorListener);
		
		return getRequestQueue().add(jsonObjRequest);
	}

	/***
	 * post请求json
	 */
	public static Request<JSONObject> loadJsonObject(final String url, final Map<String, String> params, Response.Listener<JSONObject> onResponseListener,Response.ErrorListener errorListener) {
		
		if (url == null || "".equals(url)) {
			return null;
		}
		
		JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, 
																url, 
																(JSONObject) null, 
																onResponseListener, 
																errorListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

			// JsonRequest sends its JSON body and never getParams(): send the params as a form.
			@Override
			public String getBodyContentType() {
				return FORM_CONTENT_TYPE;
			}

			@Override
			public byte[] getBody() {
				return formBody(params);
			}
		};
		
		return getRequestQueue().add(jsonObjRequest);
	}

	/***************************JsonObjRequest请求结束**************************/

	/***************************JsonArrayRequest请求开始**************************/
	
	/***
	 * get请求jsonarray
	 * 
	 * @param url
	 * @param onResponseListener
	 * @param errorListener
	 */
	public static Request<JSONArray> loadJsonArray(final String url, Response.Listener<JSONArray> onResponseListener,Response.ErrorListener errorListener) {
		
		if (url == null || "".equals(url)) {
			return null;
		}
		
		// This constructor sends a GET request.
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, 
																 onResponseListener, 
																 errorListener);
		
		return getRequestQueue().add(jsonArrayRequest);
	}

	/***
	 * post请求jsonarray
	 */
	public static Request<JSONArray> loadJsonArray(final String url, final Map<String, String> params, Response.Listener<JSONArray> onResponseListener,Response.ErrorListener errorListener) {
		
		if (url == null || "".equals(url)) {
			return null;
		}
		
		JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, 
																 url, 
																 (JSONArray) null, 
																 onResponseListener, 
																 errorListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

			// JsonRequest sends its JSON body and never getParams(): send the params as a form.
			@Override
			public String getBodyContentType() {
				return FORM_CONTENT_TYPE;
			}

			@Override
			public byte[] getBody() {
				return formBody(params);
			}
		};
		
		return getRequestQueue().add(jsonArrayRequest);
	}

	/***************************JsonArrayRequest请求结束**************************/

	/***************************string请求开始**************************/
	
	/**
	 * String类型的Volley的get请求
	 * @param url
	 * @param onResponseListener
	 * @param onErrorListener
	 * @return
	 */
	public static Request<String> requestString(String url, Response.Listener<String> onResponseListener, Response.ErrorListener onErrorListener) {
		if (url == null || "".equals(url)) {
			return null;
		}
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
														url, 
														onResponseListener, 
														onErrorListener);
		return getRequestQueue().add(stringRequest);
	}

	/**
	 * String类型的Volley的post请求，参数为空时改用get请求
	 * @param url
	 * @param params
	 * @param onResponseListener
	 * @param onErrorListener
	 * @return
	 */
	public static Request<String> requestString(String url, final Map<String, String> params, Response.Listener<String> onResponseListener, Response.ErrorListener onErrorListener) {
		if (url == null || "".equals(url)) {
			return null;
		}

		// A null or empty map falls back to GET, so this method never sends a POST without
		// parameters.
		if (params == null || params.isEmpty()) {
			return requestString(url, onResponseListener, onErrorListener);
		}

		/***
		 * 重写StringRequest的getParams来提交post参数
		 */
		StringRequest stringRequest = new StringRequest(Request.Method.POST, 
														url,
														onResponseListener, 
														onErrorListener) {
			@Override
			protected Map<String, String> getParams()
					throws com.android.volley.AuthFailureError {
				// This returns the caller's own map, so changes made to it before the request body
				// is built are sent too.
				return params;
			};
		};

		return getRequestQueue().add(stringRequest);
	}

	/***************************string请求结束**************************/

}
