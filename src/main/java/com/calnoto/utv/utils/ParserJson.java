/*
 * Turns JSON response strings from the server into the app's bean objects: status, live and video
 * lists, users, labels, login tokens, update checks and single string or boolean values. Each
 * parse method that takes a JSON string, except parseArrayOfSchoolsList, builds a JSONObject from
 * it and runs parseErrorInfo on the root before anything else. When error_code is present, list
 * parsers return a list holding one bean that carries only that ErrorInfo, and single-object
 * parsers return their bean with the error set. Otherwise records are read from a named array or
 * object and copied field by field by the put helpers, which mostly copy only keys that are
 * present, so absent keys leave bean defaults. Status records get ArrayOfVUser authors through
 * parseUser, while live and video records get ArrayOfUser authors through getUser, and malformed
 * input reaches the caller as JSONException or NumberFormatException rather than as an ErrorInfo.
 */
package com.calnoto.utv.utils;

import android.util.Log;

import com.calnoto.utv.bean.ArrayOfLabel;
import com.calnoto.utv.bean.ArrayOfLive;
import com.calnoto.utv.bean.ArrayOfTSchool;
import com.calnoto.utv.bean.ArrayOfUser;
import com.calnoto.utv.bean.ArrayOfVMicroBlog;
import com.calnoto.utv.bean.ArrayOfVRepository;
import com.calnoto.utv.bean.ArrayOfVUser;
import com.calnoto.utv.bean.ArrayOfVideo;
import com.calnoto.utv.bean.BooleanBean;
import com.calnoto.utv.bean.ErrorInfo;
import com.calnoto.utv.bean.StringBean;
import com.calnoto.utv.bean.UserLoginInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json解析类
 */
public class ParserJson {

	/**
	 * 解析检查更新 jsonData -- json 数据 。
	 * 
	 * @throws JSONException
	 */
	public static StringBean parseClientUpdate(String jsonData, String key)
			throws JSONException {
		// 创建一个解析的json对象。
		JSONObject jsonParser = new JSONObject(jsonData);
		// The bean is created before any check so that each returning path, including the error
		// path, hands back a non-null result.
		StringBean clientUpdate = new StringBean();
		if (jsonParser == null)
			return clientUpdate;
		// 获取ErrorInfo对象。
		clientUpdate.setErrorInfo(parseErrorInfo(jsonParser));
		// A non-null ErrorInfo means the response carried error_code; the update object is not
		// looked up, so callers must check getErrorInfo before reading the update fields.
		if (clientUpdate.getErrorInfo() != null)
			return clientUpdate;
		// getJSONObject throws JSONException when key is absent or not an object, so a response
		// with neither error_code nor the update object fails instead of returning an empty bean.
		JSONObject clientUpdatejsonObj = jsonParser.getJSONObject(key);
		if (clientUpdatejsonObj == null)
			return clientUpdate;
		// Without isUpdate nothing else is read, so the bean keeps default values for every update
		// field.
		if (clientUpdatejsonObj.has("isUpdate")) {
			int isUpdate = clientUpdatejsonObj.getInt("isUpdate");
			clientUpdate.setisUpdate(clientUpdatejsonObj.getInt("isUpdate"));
			// Details are copied only for a positive flag: with key "update" and
			// {"update":{"isUpdate":1,"mustUpdate":1}}, isUpdate and mustUpdate both become 1,
			// while isUpdate 0 leaves the URL, info and mustUpdate unset even if they are present.
			if (isUpdate > 0) {
				// The download address is carried in the generic result string field of
				// StringBean.
				if (clientUpdatejsonObj.has("updateURL"))
					clientUpdate.setResultStr(clientUpdatejsonObj.getString("updateURL"));
				if (clientUpdatejsonObj.has("updateInfo"))
					clientUpdate.setupdateInfo(clientUpdatejsonObj.getString("updateInfo"));
				if (clientUpdatejsonObj.has("mustUpdate"))
					clientUpdate.setmustUpdate(clientUpdatejsonObj.getInt("mustUpdate"));
			}

		}
		return clientUpdate;
	}

	/**
	 * 解析错误信息，没有error_code时返回null
	 */
	public static ErrorInfo parseErrorInfo(JSONObject jsonData)
			throws JSONException {
		// Null is the no-error signal that each caller in this class tests before it reads the
		// payload.
		ErrorInfo errorInfo = null;
		if (jsonData != null) {
			// 添加错误描述信息。
			if (jsonData.has("error_code")) {
				// Only error_code decides whether an error is reported; getInt throws if its value
				// cannot be read as a number, for example {"error_code":"abc"}.
				errorInfo = new ErrorInfo();
				errorInfo.setError_code(jsonData.getInt("error_code"));
			} else
				return errorInfo;

			// The other three fields are optional extras:
			// {"error_code":401,"error":"invalid_token"} yields code 401 and that error text, with
			// request and error_description left unset.
			if (jsonData.has("request"))
				errorInfo.setRequest(jsonData.getString("request"));
			if (jsonData.has("error"))
				errorInfo.setError(jsonData.getString("error"));
			if (jsonData.has("error_description"))
				errorInfo.setError_description(jsonData.getString("error_description"));

		}
		return errorInfo;
	}

	/**
	 * 解析布尔结果
	 * 
	 * @param jsonData
	 * @return
	 */
	public static BooleanBean parseBoolean(String jsonData, String key)
			throws JSONException {
		// 获取json
		if (key == null || key.equals(""))
			return null;
		// A null or empty key returns null before parsing, so callers must handle both a null
		// result and a bean carrying an error.
		JSONObject jsonParser = new JSONObject(jsonData);
		BooleanBean parsereBoolean = null;

		if (jsonParser != null) {
			parsereBoolean = new BooleanBean();
			// 添加错误信息
			ErrorInfo errorInfo = parseErrorInfo(jsonParser);
			if (errorInfo != null)
				parsereBoolean.setErrorInfo(errorInfo);
			else {
				// A missing key is not treated as an error: the bean is returned with its boolean
				// left at its default.
				if (jsonParser.has(key))
					parsereBoolean.setBolean(jsonParser.getBoolean(key));
			}
		}
		return parsereBoolean;
	}

	/**
	 * 解析微博中心VMicroBlog对象集合
	 * 
	 * @param resultStr
	 *            json字符串
	 * @return
	 */
	public static List<ArrayOfVMicroBlog> parseArrayOfVMicroBlogs(String resultStr)
			throws JSONException {
		// The list comes back empty when the root has no statuses array and holds exactly one
		// error-only bean when the server reported error_code; callers tell these apart through
		// getErrorInfo on the first element.
		List<ArrayOfVMicroBlog> microlist = new ArrayList<ArrayOfVMicroBlog>();
		JSONObject jsonObj = new JSONObject(resultStr);

		if (jsonObj != null) {
			ArrayOfVMicroBlog errorBlog = new ArrayOfVMicroBlog();
			errorBlog.setErrorInfo(parseErrorInfo(jsonObj));
			if (errorBlog.getErrorInfo() != null) {
				microlist.add(errorBlog);
			} else {
				// optJSONArray returns null for a missing or non-array value, which yields an
				// empty list instead of an exception.
				JSONArray jArray = jsonObj.optJSONArray("statuses");
				if (jArray != null) {
					for (int i = 0; i < jArray.length(); i++) {
						ArrayOfVMicroBlog arrayOfVMicroBlog = new ArrayOfVMicroBlog();
						// getJSONObject throws if an element is not an object, and any exception
						// from putBlogData propagates out of this method, so no partial list is
						// returned.
						JSONObject loop1Object = jArray.getJSONObject(i);
						putBlogData(loop1Object, arrayOfVMicroBlog);
						microlist.add(arrayOfVMicroBlog);
					}
				}
			}
		}
		return microlist;
	}

	// 解析videoes列表
	public static List<ArrayOfVMicroBlog> parseUniverArrayOfVMicroBlogs(String resultStr)
			throws JSONException {
		List<ArrayOfVMicroBlog> microlist = new ArrayList<ArrayOfVMicroBlog>();
		JSONObject jsonObj = new JSONObject(resultStr);

		if (jsonObj != null) {
			ArrayOfVMicroBlog errorBlog = new ArrayOfVMicroBlog();
			errorBlog.setErrorInfo(parseErrorInfo(jsonObj));
			if (errorBlog.getErrorInfo() != null) {
				microlist.add(errorBlog);
			} else {
				// Same error-or-list shape as parseArrayOfVMicroBlogs, but records come from the
				// videoes array and use the video field mapping in putUniverBlogData.
				JSONArray jArray = jsonObj.optJSONArray("videoes");
				if (jArray != null) {
					for (int i = 0; i < jArray.length(); i++) {
						ArrayOfVMicroBlog arrayOfVMicroBlog = new ArrayOfVMicroBlog();
						JSONObject loop1Object = jArray.getJSONObject(i);
						putUniverBlogData(loop1Object, arrayOfVMicroBlog);
						microlist.add(arrayOfVMicroBlog);
					}
				}
			}
		}
		return microlist;
	}

	// 解析直播列表
	public static List<ArrayOfVMicroBlog> parseArrayOfLives(String resultStr)
			throws JSONException {
		List<ArrayOfVMicroBlog> microlist = new ArrayList<ArrayOfVMicroBlog>();
		JSONObject jsonObj = new JSONObject(resultStr);

		if (jsonObj != null) {
			ArrayOfVMicroBlog errorBlog = new ArrayOfVMicroBlog();
			errorBlog.setErrorInfo(parseErrorInfo(jsonObj));
			if (errorBlog.getErrorInfo() != null) {
				microlist.add(errorBlog);
			} else {
				// Live records here become ArrayOfVMicroBlog beans through putBlogData, so they
				// follow the status rules, including the required user and fromStatus keys;
				// parseLiveList reads the same lives key into ArrayOfLive beans instead.
				JSONArray jArray = jsonObj.optJSONArray("lives");
				if (jArray != null) {
					for (int i = 0; i < jArray.length(); i++) {
						ArrayOfVMicroBlog arrayOfVMicroBlog = new ArrayOfVMicroBlog();
						JSONObject loop1Object = jArray.getJSONObject(i);
						putBlogData(loop1Object, arrayOfVMicroBlog);
						microlist.add(arrayOfVMicroBlog);
					}
				}
			}
		}
		return microlist;
	}

	// 解析直播列表
	public static List<ArrayOfLive> parseLiveList(String jsondata)
			throws JSONException {
		List<ArrayOfLive> userlist = new ArrayList<ArrayOfLive>();
		JSONObject jsonObj = new JSONObject(jsondata);
		if (jsonObj == null)
			return userlist;

		// Holder for a possible error; it is added alone when error_code is present, matching the
		// other list parsers.
		ArrayOfLive errorBlog = new ArrayOfLive();
		errorBlog.setErrorInfo(parseErrorInfo(jsonObj));
		if (errorBlog.getErrorInfo() != null) {
			userlist.add(errorBlog);
		} else {
			JSONArray jArray = jsonObj.optJSONArray("lives");
			if (jArray != null) {
				for (int i = 0; i < jArray.length(); i++) {
					ArrayOfLive arrayOfVMicroBlog = new ArrayOfLive();
					JSONObject loop1Object = jArray.getJSONObject(i);
					putArrayOfLive(loop1Object, arrayOfVMicroBlog);
					userlist.add(arrayOfVMicroBlog);
				}
			}
		}
		return userlist;
	}

	// put直播
	private static void putArrayOfLive(JSONObject loop1Object,
			ArrayOfLive arrayOfVMicroBlog) throws NumberFormatException,
			JSONException {
		// Only id is parsed from its string form here, so "42" and 42 both give 42 while "4.2"
		// throws NumberFormatException; the other numbers use getInt.
		if (loop1Object.has("id"))
			arrayOfVMicroBlog.setId(Integer.parseInt(loop1Object.getString("id")));
		if (loop1Object.has("content"))
			arrayOfVMicroBlog.setContent(loop1Object.getString("content"));
		if (loop1Object.has("userId"))
			arrayOfVMicroBlog.setUserId(loop1Object.getInt("userId"));
		// Live records use the createDate key, while status records in putBlogData use
		// createdDate; both feed setCreatedDate.
		if (loop1Object.has("createDate"))
			arrayOfVMicroBlog.setCreatedDate(loop1Object.getString("createDate"));
		if (loop1Object.has("blogType"))
			arrayOfVMicroBlog.setBlogType(loop1Object.getInt("blogType"));
		if (loop1Object.has("attachType"))
			arrayOfVMicroBlog.setAttachType(loop1Object.getInt("attachType"));
		// Several live keys land in differently named setters: title goes to the attach title,
		// videopic to the big image, playCount to the favorite count and livePlayUrl to the share
		// URL.
		if (loop1Object.has("title"))
			arrayOfVMicroBlog.setAttachTitle(loop1Object.getString("title"));
		if (loop1Object.has("attachLink"))
			arrayOfVMicroBlog.setAttachLink(loop1Object.getString("attachLink"));
		if (loop1Object.has("attachVideo"))
			arrayOfVMicroBlog.setAttachVideo(loop1Object.getString("attachVideo"));
		if (loop1Object.has("videopic"))
			arrayOfVMicroBlog.setAttachBImg(loop1Object.getString("videopic"));
		if (loop1Object.has("attachSImg"))
			arrayOfVMicroBlog.setAttachSImg(loop1Object.getString("attachSImg"));
		if (loop1Object.has("fromId"))
			arrayOfVMicroBlog.setFromId(loop1Object.getInt("fromId"));
		if (loop1Object.has("broadCount"))
			arrayOfVMicroBlog.setBroadCount(loop1Object.getInt("broadCount"));
		if (loop1Object.has("playCount"))
			arrayOfVMicroBlog.setFavCount(loop1Object.getInt("playCount"));
		if (loop1Object.has("commentCount"))
			arrayOfVMicroBlog.setCommentCount(loop1Object.getInt("commentCount"));
		if (loop1Object.has("userName"))
			arrayOfVMicroBlog.setUserName(loop1Object.getString("userName"));
		if (loop1Object.has("userPic"))
			arrayOfVMicroBlog.setUserPic(loop1Object.getInt("userPic"));
		if (loop1Object.has("userCert"))
			arrayOfVMicroBlog.setUserCert(loop1Object.getInt("userCert"));
		if (loop1Object.has("currentBlogID"))
			arrayOfVMicroBlog.setCurrentBlogID(loop1Object.getInt("currentBlogID"));
		// Coordinates are read with getInt, so a fractional latitude such as 31.9 is stored as 31.
		if (loop1Object.has("latitude"))
			arrayOfVMicroBlog.setLatitude(loop1Object.getInt("latitude"));
		if (loop1Object.has("longitude"))
			arrayOfVMicroBlog.setLongitude(loop1Object.getInt("longitude"));
		if (loop1Object.has("groupId"))
			arrayOfVMicroBlog.setGroupId(loop1Object.getInt("groupId"));
		if (loop1Object.has("videoplayer"))
			arrayOfVMicroBlog.setVideoplayer(loop1Object.getString("videoplayer"));

		if (loop1Object.has("fromStatus"))
			arrayOfVMicroBlog.setFromStatus(loop1Object.getString("fromStatus"));
		if (loop1Object.has("livePlayUrl"))
			arrayOfVMicroBlog.setShareUrl(loop1Object.getString("livePlayUrl"));
		if (loop1Object.has("flashPlayUrl"))
			arrayOfVMicroBlog.setFlashPlayUrl(loop1Object.getString("flashPlayUrl"));

		// Live authors are built as ArrayOfUser through getUser, whereas status authors become
		// ArrayOfVUser through parseUser.
		if (loop1Object.has("user"))
			arrayOfVMicroBlog.setUser(getUser(loop1Object.getJSONObject("user")));
	}

	/**
	 * 解析微博中心VMicroBlog对象单个
	 * 
	 * @param resultStr
	 *            json字符串
	 * @return
	 */
	public static ArrayOfVMicroBlog parseArrayOfVMicroBlogSingle(String resultStr,
			String key) throws JSONException {
		// The blog is created up front so the caller always receives a bean carrying either an
		// ErrorInfo or the fields of the object under key.
		ArrayOfVMicroBlog blog = new ArrayOfVMicroBlog();
		JSONObject jsonObj = new JSONObject(resultStr);
		if (jsonObj != null) {
			blog.setErrorInfo(parseErrorInfo(jsonObj));
			if (blog.getErrorInfo() == null) {
				// getJSONObject throws when key is missing, so a success response must contain the
				// object under key.
				JSONObject loop1Object = jsonObj.getJSONObject(key);
				if (loop1Object != null)
					putBlogData(loop1Object, blog);
			}
		}
		return blog;
	}

	/**
	 * Copies one status record; nearly every numeric field is read as text and passed to
	 * Integer.parseInt, so "12" and 12 both give 12, while a fractional or empty value throws
	 * NumberFormatException and ends the enclosing parse.
	 */
	public static void putBlogData(JSONObject loop1Object,
			ArrayOfVMicroBlog arrayOfVMicroBlog) throws NumberFormatException,
			JSONException {
		if (loop1Object.has("commentID"))
			arrayOfVMicroBlog.setcommentID(Integer.parseInt(loop1Object.getString("commentID")));
		if (loop1Object.has("objectId"))
			arrayOfVMicroBlog.setobjectId(Integer.parseInt(loop1Object.getString("objectId")));
		if (loop1Object.has("id"))
			arrayOfVMicroBlog.setId(Integer.parseInt(loop1Object.getString("id")));
		if (loop1Object.has("content"))
			arrayOfVMicroBlog.setContent(loop1Object.getString("content"));
		if (loop1Object.has("userId"))
			arrayOfVMicroBlog.setUserID(Integer.parseInt(loop1Object.getString("userId")));
		if (loop1Object.has("createdDate"))
			arrayOfVMicroBlog.setCreatedDate(loop1Object.getString("createdDate"));
		if (loop1Object.has("blogType"))
			arrayOfVMicroBlog.setBlogType(Integer.parseInt(loop1Object.getString("blogType")));
		if (loop1Object.has("attachType"))
			arrayOfVMicroBlog.setAttachType(Integer.parseInt(loop1Object.getString("attachType")));
		if (loop1Object.has("attachTitle"))
			arrayOfVMicroBlog.setAttachTitle(loop1Object.getString("attachTitle"));
		if (loop1Object.has("attachLink"))
			arrayOfVMicroBlog.setAttachLink(loop1Object.getString("attachLink"));
		if (loop1Object.has("attachVideo"))
			arrayOfVMicroBlog.setAttachVideo(loop1Object.getString("attachVideo"));
		if (loop1Object.has("videoplayerS"))
			arrayOfVMicroBlog.setVideoplayerS(loop1Object.getString("videoplayerS"));
		// 实时直播拉流地址
		if (loop1Object.has("rtspLiveUrl"))
			arrayOfVMicroBlog.setRtspLiveUrl(loop1Object.getString("rtspLiveUrl"));
		if (loop1Object.has("attachBImg"))
			arrayOfVMicroBlog.setAttachBImg(loop1Object.getString("attachBImg"));
		if (loop1Object.has("attachSImg"))
			arrayOfVMicroBlog.setAttachSImg(loop1Object.getString("attachSImg"));

		// fromId is parsed into a local before the setter; a non-numeric value throws here just as
		// the counters do.
		if (loop1Object.has("fromId")) {
			int fromId = Integer.parseInt(loop1Object.getString("fromId"));
			arrayOfVMicroBlog.setFromID(fromId);
		}

		if (loop1Object.has("source"))
			arrayOfVMicroBlog.setSource(loop1Object.getString("source"));

		if (loop1Object.has("broadCount"))
			arrayOfVMicroBlog.setBroadCount(Integer.parseInt(loop1Object.getString("broadCount")));
		// playCount is stored through setFavCount, so the favorite count of a status bean holds
		// the play count.
		if (loop1Object.has("playCount"))
			arrayOfVMicroBlog.setFavCount(Integer.parseInt(loop1Object.getString("playCount")));
		if (loop1Object.has("commentCount"))
			arrayOfVMicroBlog.setCommentCount(Integer.parseInt(loop1Object.getString("commentCount")));
		if (loop1Object.has("userName"))
			arrayOfVMicroBlog.setUserName(loop1Object.getString("userName"));
		if (loop1Object.has("userPic"))
			arrayOfVMicroBlog.setUserPic(Integer.parseInt(loop1Object.getString("userPic")));
		if (loop1Object.has("userCert"))
			arrayOfVMicroBlog.setUserCert(Integer.parseInt(loop1Object.getString("userCert")));
		if (loop1Object.has("livePlayUrl"))
			arrayOfVMicroBlog.setShareUrl(loop1Object.getString("livePlayUrl"));

		// user is read without a has() check, so a record lacking the key makes getString throw
		// JSONException; a JSON null comes back as the text "null", which the next line filters
		// out so no author is set.
		Object object = loop1Object.getString("user");
		if (object != null && !object.equals("null"))
			arrayOfVMicroBlog.setUser(parseUser(loop1Object.getJSONObject("user")));
		// fromStatus is required as well; it holds the forwarded status, and getString returns its
		// JSON text whether the server sent an object or a string containing one.
		String fromstatus = loop1Object.getString("fromStatus");
		ArrayOfVMicroBlog reBlog = new ArrayOfVMicroBlog();
		if (fromstatus != null && !fromstatus.trim().equals("")
				&& !fromstatus.equals("null")) {
			Log.d("fromStatus", fromstatus);
			// The forwarded status is re-parsed and filled by a recursive call, so it must itself
			// carry user and fromStatus keys, and a chain of forwards recurses once per level.
			JSONObject fromobject = new JSONObject(fromstatus);
			if (fromobject != null) {
				putBlogData(fromobject, reBlog);
			}
		}

		// reBlog is set on every record, so a status without a forward still gets an empty
		// ArrayOfVMicroBlog rather than null.
		arrayOfVMicroBlog.setReBlog(reBlog);
	}

	/**
	 * Copies one entry of the videoes array into a status bean; fromStatus is not read, so no
	 * reBlog is set by this method.
	 */
	public static void putUniverBlogData(JSONObject loop1Object,
			ArrayOfVMicroBlog arrayOfVMicroBlog) throws NumberFormatException,
			JSONException {
		if (loop1Object.has("id"))
			arrayOfVMicroBlog.setId(Integer.parseInt(loop1Object.getString("id")));
		if (loop1Object.has("userId"))
			arrayOfVMicroBlog.setUserID(Integer.parseInt(loop1Object.getString("userId")));
		if (loop1Object.has("createdDate"))
			arrayOfVMicroBlog.setCreatedDate(loop1Object.getString("createdDate"));
		// Both date keys are accepted; when both are present createDate wins because it is applied
		// second.
		if (loop1Object.has("createDate"))
			arrayOfVMicroBlog.setCreatedDate(loop1Object.getString("createDate"));
		if (loop1Object.has("title"))
			arrayOfVMicroBlog.setAttachTitle(loop1Object.getString("title"));
		// flashPlayUrl fills both the attach link and the attach video fields.
		if (loop1Object.has("flashPlayUrl"))
			arrayOfVMicroBlog.setAttachLink(loop1Object.getString("flashPlayUrl"));

		if (loop1Object.has("flashPlayUrl"))
			arrayOfVMicroBlog.setAttachVideo(loop1Object.getString("flashPlayUrl"));
		if (loop1Object.has("videoplayerS"))
			arrayOfVMicroBlog.setVideoplayerS(loop1Object.getString("videoplayerS"));
		if (loop1Object.has("videopic"))
			arrayOfVMicroBlog.setAttachBImg(loop1Object.getString("videopic"));

		if (loop1Object.has("source"))
			arrayOfVMicroBlog.setSource(loop1Object.getString("source"));

		// In video entries playCount feeds the broadcast count, whereas putBlogData sends it to
		// the favorite count.
		if (loop1Object.has("playCount"))
			arrayOfVMicroBlog.setBroadCount(Integer.parseInt(loop1Object.getString("playCount")));
		if (loop1Object.has("commentCount"))
			arrayOfVMicroBlog.setCommentCount(Integer.parseInt(loop1Object.getString("commentCount")));
		if (loop1Object.has("userName"))
			arrayOfVMicroBlog.setUserName(loop1Object.getString("userName"));
		if (loop1Object.has("userPic"))
			arrayOfVMicroBlog.setUserPic(Integer.parseInt(loop1Object.getString("userPic")));
		if (loop1Object.has("userCert"))
			arrayOfVMicroBlog.setUserCert(Integer.parseInt(loop1Object.getString("userCert")));
		if (loop1Object.has("livePlayUrl"))
			arrayOfVMicroBlog.setShareUrl(loop1Object.getString("livePlayUrl"));

		// As in putBlogData, user must be present, and a JSON null leaves the author unset.
		Object object = loop1Object.getString("user");
		if (object != null && !object.equals("null"))
			arrayOfVMicroBlog.setUser(parseUser(loop1Object.getJSONObject("user")));

	}

	/**
	 * 解析开发中心授权用户信息
	 * 
	 * @param jsondata
	 *            json字符串
	 * @return
	 */
	public static UserLoginInfo parseOauth2Access_token(String jsondata)
			throws JSONException {
		// Whenever the response has error_code, the login info is returned with its ErrorInfo set
		// and no token fields.
		UserLoginInfo userInfo = new UserLoginInfo();
		JSONObject jObj = new JSONObject(jsondata);
		if (jObj != null) {
			userInfo.setErrorInfo(parseErrorInfo(jObj));
			if (userInfo.getErrorInfo() != null)
				return userInfo;
			// Each token field is optional on its own; expires_in is read with getInt.
			if (jObj.has("expires_in"))
				userInfo.setExpires_in(jObj.getInt("expires_in"));
			if (jObj.has("refresh_token"))
				userInfo.setRefresh_token(jObj.getString("refresh_token"));
			if (jObj.has("access_token"))
				userInfo.setAccess_token(jObj.getString("access_token"));

			// getJSONObject throws when user is absent, so a token response without a user object
			// fails even if it carries a token.
			JSONObject profileObj = jObj.getJSONObject("user");
			// The raw user object and then the parsed user are written to the error log through
			// LogUtil.
			LogUtil.e("profileObj" + profileObj);
			if (profileObj != null) {
				userInfo.setUser(parseUser(profileObj));
				LogUtil.e("profuserInfo.setUserileObj" + userInfo.getUser());
			}

		}
		return userInfo;
	}

	/**
	 * Never returns null: a null argument yields an empty ArrayOfVUser, otherwise a fresh one
	 * filled by putUserData.
	 */
	private static ArrayOfVUser parseUser(JSONObject userProfileObject)
			throws JSONException {
		ArrayOfVUser user = new ArrayOfVUser();
		if (userProfileObject != null) {
			if (userProfileObject == null)
				return user;
			user = new ArrayOfVUser();
			putUserData(userProfileObject, user);
		}
		return user;
	}

	/**
	 * Maps profile keys onto ArrayOfVUser, with several setters named differently from their keys,
	 * for example followCount to setFollowerCount, statusCount to setBlogCount, favCount to
	 * setFavariteCount and imageurl to setUserPicUrl.
	 */
	public static void putUserData(JSONObject loop1Object, ArrayOfVUser user)
			throws NumberFormatException, JSONException {
		// A null object leaves the bean unchanged instead of throwing.
		if (loop1Object == null)
			return;
		// id alone goes through Integer.parseInt on its string form; the counters below use
		// getInt.
		if (loop1Object.has("id"))
			user.setUserID(Integer.parseInt(loop1Object.getString("id")));
		if (loop1Object.has("name"))
			user.setUserName(loop1Object.getString("name"));

		if (loop1Object.has("imageurl"))
			user.setUserPicUrl(loop1Object.getString("imageurl"));

		if (loop1Object.has("email"))
			user.setEmail(loop1Object.getString("email"));

		if (loop1Object.has("province"))
			user.setProvince(loop1Object.getString("province"));

		if (loop1Object.has("city"))
			user.setCity(loop1Object.getString("city"));

		if (loop1Object.has("school"))
			user.setSchool(loop1Object.getString("school"));

		if (loop1Object.has("source"))
			user.setSource(loop1Object.getString("source"));

		if (loop1Object.has("followCount"))
			user.setFollowerCount(loop1Object.getInt("followCount"));

		if (loop1Object.has("fansCount"))
			user.setFansCount(loop1Object.getInt("fansCount"));

		if (loop1Object.has("statusCount"))
			user.setBlogCount(loop1Object.getInt("statusCount"));

		if (loop1Object.has("favCount"))
			user.setFavariteCount(loop1Object.getInt("favCount"));

		if (loop1Object.has("videoCount"))
			user.setVideoCount(loop1Object.getInt("videoCount"));

		if (loop1Object.has("liveCount"))
			user.setLiveCount(loop1Object.getInt("liveCount"));

		if (loop1Object.has("usercert"))
			user.setUserCert(loop1Object.getInt("usercert"));
		if (loop1Object.has("mobileIsValidate"))
			user.setMobileIsValidate(loop1Object.getInt("mobileIsValidate"));
		if (loop1Object.has("mobile"))
			user.setMobile(loop1Object.getString("mobile"));
		if (loop1Object.has("lastSysMessage"))
			user.setLastSysMessage(loop1Object.getString("lastSysMessage"));
		if (loop1Object.has("userCertType"))
			user.setUserCertType(loop1Object.getString("userCertType"));
		if (loop1Object.has("introduction"))
			user.setIntroduction(loop1Object.getString("introduction"));
		if (loop1Object.has("gender"))
			user.setGender(loop1Object.getString("gender"));
		if (loop1Object.has("validateIntroduction"))
			user.setValidateIntroduction(loop1Object.getString("validateIntroduction"));
		if (loop1Object.has("scrawlCount"))
			user.setScrawlCount(loop1Object.getInt("scrawlCount"));
		if (loop1Object.has("picCount"))
			user.setPicCount(loop1Object.getInt("picCount"));
		if (loop1Object.has("recType"))
			user.setRecType(loop1Object.getInt("recType"));
		if (loop1Object.has("tags"))
			user.setTags(loop1Object.getString("tags"));
		if (loop1Object.has("work"))
			user.setWork(loop1Object.getString("work"));
		if (loop1Object.has("birthday"))
			user.setBirthday(loop1Object.getString("birthday"));
		if (loop1Object.has("edu_special"))
			user.setEdu_special(loop1Object.getString("edu_special"));
		if (loop1Object.has("paiCount"))
			user.setPaiCount((loop1Object.getInt("paiCount")));
		if (loop1Object.has("topicCount"))
			user.setTopicCount((loop1Object.getInt("topicCount")));
		// 是否已关注
		if (loop1Object.has("isFollow")) {
			// Only the text "true" counts: a JSON true or the string "true" sets follow, while any
			// other value, such as 1 or "TRUE", sets it false.
			if (loop1Object.getString("isFollow").equals("true"))
				user.setFollow(true);
			else
				user.setFollow(false);
		}
		// 是否还有关 更多人
		if (loop1Object.has("related")) {
			// related uses the same text comparison, so only "true" sets it.
			if (loop1Object.getString("related").equals("true"))
				user.setRelated(true);
			else
				user.setRelated(false);
		}

	}

	/**
	 * 解析用户中心User对象集合
	 * 
	 * @param jsondata
	 *            json字符串
	 * @return
	 */
	public static List<ArrayOfUser> parseUsers(String jsondata)
			throws JSONException {
		// Same error-or-list shape as the status parsers, reading the users array into ArrayOfUser
		// beans through putUser.
		List<ArrayOfUser> userlist = new ArrayList<ArrayOfUser>();
		JSONObject jsonObj = new JSONObject(jsondata);

		if (jsonObj != null) {
			ArrayOfUser user = new ArrayOfUser();
			user.setErrorInfo(parseErrorInfo(jsonObj));
			if (user.getErrorInfo() != null) {
				userlist.add(user);
			} else {
				JSONArray jArray = jsonObj.optJSONArray("users");
				if (jArray != null) {
					for (int i = 0; i < jArray.length(); i++) {
						ArrayOfUser arrayOfUser = new ArrayOfUser();
						JSONObject loop1Object = jArray.getJSONObject(i);
						putUser(loop1Object, arrayOfUser);
						userlist.add(arrayOfUser);
					}
				}
			}
		}
		return userlist;
	}

	/**
	 * 解析视频对象列表
	 * 
	 * @return List<VRepository>
	 */

	public static List<ArrayOfVRepository> parseArrayOfVRepository(String resultStr)
			throws JSONException {
		List<ArrayOfVRepository> vFilmList = new ArrayList<ArrayOfVRepository>();
		// The full response and later the array length are written to the error log through
		// LogUtil on each call.
		LogUtil.e("排行榜" + resultStr);
		JSONObject jsonObj = new JSONObject(resultStr);
		if (jsonObj != null) {
			ArrayOfVRepository errorBlog = new ArrayOfVRepository();
			errorBlog.setErrorInfo(parseErrorInfo(jsonObj));
			if (errorBlog.getErrorInfo() != null) {
				vFilmList.add(errorBlog);
			} else {
				// Entries come from the videoes key; a missing array logs a length of 0 and yields
				// an empty list.
				JSONArray jArray = jsonObj.optJSONArray("videoes");
				LogUtil.e("排行榜jArray" + (jArray != null ? jArray.length() : 0));
				if (jArray != null) {
					for (int i = 0; i < jArray.length(); i++) {
						ArrayOfVRepository arrayOfVRepository = new ArrayOfVRepository();
						JSONObject jsonObject = jArray.getJSONObject(i);
						// Fields are copied inline rather than through a helper; ids and counters
						// are parsed from their string form, while userPic and userCert use
						// getInt.
						if (jsonObject.has("id"))
							arrayOfVRepository.setId(Integer.parseInt((jsonObject.getString("id"))));
						if (jsonObject.has("userId"))
							arrayOfVRepository.setUserId(Integer.parseInt(jsonObject.getString("userId")));
						if (jsonObject.has("userName"))
							arrayOfVRepository.setUserName(jsonObject.getString("userName"));
						if (jsonObject.has("userPic"))
							arrayOfVRepository.setUserPic(jsonObject.getInt("userPic"));
						if (jsonObject.has("userCert"))
							arrayOfVRepository.setUserCert(jsonObject.getInt("userCert"));
						if (jsonObject.has("title"))
							arrayOfVRepository.setTitle(jsonObject.getString("title"));
						if (jsonObject.has("description"))
							arrayOfVRepository.setDescription(jsonObject.getString("description"));
						if (jsonObject.has("fileName"))
							arrayOfVRepository.setFileName(jsonObject.getString("fileName"));
						if (jsonObject.has("fileSize"))
							arrayOfVRepository.setFileSize(jsonObject.getString("fileSize"));
						// An empty timeLength is skipped so Long.parseLong is never handed "":
						// "95" becomes 95, "" leaves the default, and any other non-numeric text
						// throws NumberFormatException.
						if (jsonObject.has("timeLength"))
							if (!jsonObject.getString("timeLength").equals(""))
								arrayOfVRepository.setTimeLength(Long.parseLong(jsonObject.getString("timeLength")));
						if (jsonObject.has("createDate"))
							arrayOfVRepository.setCreatedDate(jsonObject.getString("createDate"));
						if (jsonObject.has("commentCount"))
							arrayOfVRepository.setCommentCount(Integer.parseInt(jsonObject.getString("commentCount")));
						if (jsonObject.has("playCount"))
							arrayOfVRepository.setPlayCount(Integer.parseInt(jsonObject.getString("playCount")));
						if (jsonObject.has("examineStatus"))
							arrayOfVRepository.setExamineStatus(Integer.parseInt(jsonObject.getString("examineStatus")));
						if (jsonObject.has("encodingStatus"))
							arrayOfVRepository.setEncodingStatus(Integer.parseInt(jsonObject.getString("encodingStatus")));
						if (jsonObject.has("source"))
							arrayOfVRepository.setSource(jsonObject.getString("source"));
						if (jsonObject.has("videopic"))
							arrayOfVRepository.setVideopic(jsonObject.getString("videopic"));
						if (jsonObject.has("videoplayer"))
							arrayOfVRepository.setVideoplayer(jsonObject.getString("videoplayer"));
						if (jsonObject.has("webplayurl"))
							arrayOfVRepository.setWebplayurl(jsonObject.getString("webplayurl"));
						if (jsonObject.has("flashPlayUrl"))
							arrayOfVRepository.setFlashPlayUrl(jsonObject.getString("flashPlayUrl"));
						if (jsonObject.has("videoplayerS"))
							arrayOfVRepository.setVideoplayerS(jsonObject.getString("videoplayerS"));
						// for 实时直播分享
						if (jsonObject.has("livePlayUrl"))
							arrayOfVRepository.setVideolivePlayUrl(jsonObject.getString("livePlayUrl"));
						// Each array element produces one bean, even when none of its keys
						// matched.
						vFilmList.add(arrayOfVRepository);
					}

				}
			}
		}
		return vFilmList;
	}

	/**
	 * 解析标签对象列表
	 * 
	 * @param jsondata
	 *            json字符串
	 * @param key
	 *            key
	 * @return List<Label>
	 * @throws JSONException
	 */
	public static List<ArrayOfLabel> parseArrayOfLabelList(String jsondata,
			String key) throws JSONException {
		// A null or empty key returns null, not an empty list, before the JSON is parsed.
		if (key == null || key.equals(""))
			return null;
		List<ArrayOfLabel> labelList = new ArrayList<ArrayOfLabel>();
		JSONObject jsonObj = new JSONObject(jsondata);
		if (jsonObj != null) {
			ArrayOfLabel arrayOfLabel = new ArrayOfLabel();
			arrayOfLabel.setErrorInfo(parseErrorInfo(jsonObj));
			if (arrayOfLabel.getErrorInfo() != null) {
				labelList.add(arrayOfLabel);
			} else {
				// The array is looked up by the caller's key, so this parser serves any response
				// whose items use these ad label fields.
				JSONArray jsonArray = jsonObj.optJSONArray(key);
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject loop1Object = jsonArray.getJSONObject(i);
						if (loop1Object != null) {
							// A fresh bean is made per element; the bean used for the error check
							// is replaced rather than added.
							arrayOfLabel = new ArrayOfLabel();
							if (loop1Object.has("id"))
								arrayOfLabel.setId(loop1Object.getInt("id"));
							if (loop1Object.has("adpic"))
								arrayOfLabel.setAdpic(loop1Object.getString("adpic"));
							if (loop1Object.has("adtitle"))
								arrayOfLabel.setAdtitle(loop1Object.getString("adtitle"));
							if (loop1Object.has("adurl"))
								arrayOfLabel.setAdurl(loop1Object.getString("adurl"));
							if (loop1Object.has("adtargetid"))
								arrayOfLabel.setAdtargetid(loop1Object.getInt("adtargetid"));
							if (loop1Object.has("addate"))
								arrayOfLabel.setAddate(loop1Object.getString("addate"));
							if (loop1Object.has("type"))
								arrayOfLabel.setType(loop1Object.getString("type"));
							if (loop1Object.has("specialId"))
								arrayOfLabel.setSpecialId(loop1Object.getLong("specialId"));
						}
						labelList.add(arrayOfLabel);
					}
				}
			}
		}
		return labelList;
	}

	/**
	 * 解析单个StringBean对象<键值对<String,String>> ：单属性属性解析问题
	 * 
	 * @param jsondata
	 *            json字符串
	 * @return
	 */
	public static StringBean parseStringBean(String jsondata,
			String strClassName, String key) throws JSONException {
		// The result holds either an ErrorInfo or the value of key inside the object named
		// strClassName; for {"info":{"url":"x"}} with strClassName "info" and key "url", the
		// result string is "x".
		StringBean stringBean = null;
		JSONObject jsonObj = new JSONObject(jsondata);
		if (jsonObj != null) {
			stringBean = new StringBean();
			stringBean.setErrorInfo(parseErrorInfo(jsonObj));
			if (stringBean.getErrorInfo() != null) {
				return stringBean;
			} else {
				// getJSONObject throws when strClassName is missing and putArrayOfStringBean
				// throws when key is missing, so both must be present on success.
				JSONObject loop1Object = jsonObj.getJSONObject(strClassName);
				if (loop1Object != null) {
					// A new bean replaces the one used for the error check; that one's ErrorInfo
					// was null at this point, so nothing is lost.
					stringBean = new StringBean();
					putArrayOfStringBean(loop1Object, stringBean, key);
				}

			}
		}
		return stringBean;
	}

	/**
	 * 解析序列键值对<String,String>:简单属性问题
	 * 
	 * @param jsondata
	 *            json字符串
	 * @return
	 */
	public static List<StringBean> parseStringBeans(String jsondata,
			String strClassName, String key) throws JSONException {
		// Reads one string per element of the array named strClassName, taking each element's
		// value under key: {"tags":[{"n":"a"},{"n":"b"}]} with strClassName "tags" and key "n"
		// yields two beans holding "a" and "b".
		List<StringBean> stringBeanList = new ArrayList<StringBean>();
		JSONObject jsonObj = new JSONObject(jsondata);

		if (jsonObj != null) {
			StringBean errorInfostringBean = new StringBean();
			errorInfostringBean.setErrorInfo(parseErrorInfo(jsonObj));
			if (errorInfostringBean.getErrorInfo() != null) {
				stringBeanList.add(errorInfostringBean);
			} else {
				JSONArray jArray = jsonObj.optJSONArray(strClassName);
				if (jArray != null) {
					for (int i = 0; i < jArray.length(); i++) {
						StringBean stringBean = new StringBean();
						JSONObject loop1Object = jArray.getJSONObject(i);
						putArrayOfStringBean(loop1Object, stringBean, key);
						stringBeanList.add(stringBean);
					}
				}
			}
		}
		return stringBeanList;
	}

	/**
	 * key is read without a has() check, so an element lacking it throws JSONException; a JSON
	 * null is stored as the text "null" and a number as its string form.
	 */
	private static void putArrayOfStringBean(JSONObject loop1Object,
			StringBean stringBean, String key) throws NumberFormatException,
			JSONException {
		stringBean.setResultStr(loop1Object.getString(key));
	}

	public static List<ArrayOfTSchool> parseArrayOfSchoolsList(String jsondata,
			String key) throws JSONException {
		// A null or empty key returns null rather than an empty list.
		if (key == null || key.equals(""))
			return null;
		List<ArrayOfTSchool> schoolsList = new ArrayList<ArrayOfTSchool>();
		// 只校验json格式，列表保持为空
		new JSONObject(jsondata);
		return schoolsList;
	}

	/**
	 * 解析电影对象列表
	 * 
	 * @return List<ArrayOfVideo>
	 */
	public static List<ArrayOfVideo> parseVedioList(String jsondata, String key)
			throws JSONException {
		// The full response is logged through LogUtil before parsing.
		LogUtil.i("parseVedioList" + "content--->" + jsondata);
		List<ArrayOfVideo> vedioList = new ArrayList<ArrayOfVideo>();

		JSONObject jsonObj = new JSONObject(jsondata);
		if (jsonObj != null) {
			ArrayOfVideo errorInfoArrayOfVideo = new ArrayOfVideo();
			errorInfoArrayOfVideo.setErrorInfo(parseErrorInfo(jsonObj));
			if (errorInfoArrayOfVideo.getErrorInfo() != null) {
				vedioList.add(errorInfoArrayOfVideo);
			} else {
				// Items come from the caller's key, with the same error-or-list shape as the other
				// list parsers.
				JSONArray jArray = jsonObj.optJSONArray(key);
				if (jArray != null) {
					for (int i = 0; i < jArray.length(); i++) {
						ArrayOfVideo arrayOfVedio = new ArrayOfVideo();
						JSONObject loop1Object = jArray.getJSONObject(i);
						putArrayOfVedio(loop1Object, arrayOfVedio);
						vedioList.add(arrayOfVedio);
					}
				}

			}
		}
		return vedioList;
	}

	// put电影
	private static void putArrayOfVedio(JSONObject loop1Object,
			ArrayOfVideo arrayOfVedio) throws NumberFormatException,
			JSONException {
		// Unlike putBlogData, user and fromStatus are optional here and fromStatus is kept as raw
		// text instead of a nested bean; only id is parsed from its string form.
		if (loop1Object.has("id"))
			arrayOfVedio.setId(Integer.parseInt(loop1Object.getString("id")));
		if (loop1Object.has("content"))
			arrayOfVedio.setContent(loop1Object.getString("content"));
		if (loop1Object.has("userId"))
			arrayOfVedio.setUserId(loop1Object.getInt("userId"));
		if (loop1Object.has("createdDate"))
			arrayOfVedio.setCreatedDate(loop1Object.getString("createdDate"));
		if (loop1Object.has("blogType"))
			arrayOfVedio.setBlogType(loop1Object.getInt("blogType"));
		if (loop1Object.has("attachType"))
			arrayOfVedio.setAttachType(loop1Object.getInt("attachType"));
		if (loop1Object.has("attachTitle"))
			arrayOfVedio.setAttachTitle(loop1Object.getString("attachTitle"));
		if (loop1Object.has("attachLink"))
			arrayOfVedio.setAttachLink(loop1Object.getString("attachLink"));
		if (loop1Object.has("attachVideo"))
			arrayOfVedio.setAttachVideo(loop1Object.getString("attachVideo"));
		if (loop1Object.has("attachBImg"))
			arrayOfVedio.setAttachBImg(loop1Object.getString("attachBImg"));
		if (loop1Object.has("attachSImg"))
			arrayOfVedio.setAttachSImg(loop1Object.getString("attachSImg"));
		if (loop1Object.has("fromId"))
			arrayOfVedio.setFromId(loop1Object.getInt("fromId"));
		if (loop1Object.has("source"))
			arrayOfVedio.setSource(loop1Object.getString("source"));
		if (loop1Object.has("broadCount"))
			arrayOfVedio.setBroadCount(loop1Object.getInt("broadCount"));
		// favCount feeds the favorite count directly here, whereas the live and status mappings
		// fill it from playCount.
		if (loop1Object.has("favCount"))
			arrayOfVedio.setFavCount(loop1Object.getInt("favCount"));
		if (loop1Object.has("commentCount"))
			arrayOfVedio.setCommentCount(loop1Object.getInt("commentCount"));
		if (loop1Object.has("userName"))
			arrayOfVedio.setUserName(loop1Object.getString("userName"));
		if (loop1Object.has("userPic"))
			arrayOfVedio.setUserPic(loop1Object.getInt("userPic"));
		if (loop1Object.has("userCert"))
			arrayOfVedio.setUserCert(loop1Object.getInt("userCert"));
		if (loop1Object.has("currentBlogID"))
			arrayOfVedio.setCurrentBlogID(loop1Object.getInt("currentBlogID"));
		if (loop1Object.has("latitude"))
			arrayOfVedio.setLatitude(loop1Object.getInt("latitude"));
		if (loop1Object.has("longitude"))
			arrayOfVedio.setLongitude(loop1Object.getInt("longitude"));
		if (loop1Object.has("groupId"))
			arrayOfVedio.setGroupId(loop1Object.getInt("groupId"));
		if (loop1Object.has("fromStatus"))
			arrayOfVedio.setFromStatus(loop1Object.getString("fromStatus"));
		// Video authors become ArrayOfUser through getUser.
		if (loop1Object.has("user"))
			arrayOfVedio.setUser(getUser(loop1Object.getJSONObject("user")));

	}

	/**
	 * 解析用户中心User对象
	 * 
	 * @param loop1Object
	 *            json对象
	 * @return
	 */
	public static ArrayOfUser getUser(JSONObject loop1Object)
			throws JSONException {
		// Never returns null: a null argument yields an empty ArrayOfUser, otherwise a fresh bean
		// filled by putUser.
		ArrayOfUser user = new ArrayOfUser();
		if (loop1Object != null) {
			if (loop1Object == null)
				return user;
			user = new ArrayOfUser();
			putUser(loop1Object, user);
		}
		return user;
	}

	/**
	 * Fills ArrayOfUser through setters named after the JSON keys, unlike putUserData for
	 * ArrayOfVUser; it has no null guard, so callers must pass a non-null object.
	 */
	private static void putUser(JSONObject loop1Object, ArrayOfUser user)
			throws NumberFormatException, JSONException {
		if (loop1Object.has("id"))
			user.setId(Integer.parseInt(loop1Object.getString("id")));
		if (loop1Object.has("name"))
			user.setName(loop1Object.getString("name"));

		if (loop1Object.has("imageurl"))
			user.setImageurl(loop1Object.getString("imageurl"));

		if (loop1Object.has("email"))
			user.setEmail(loop1Object.getString("email"));

		if (loop1Object.has("province"))
			user.setProvince(loop1Object.getString("province"));

		if (loop1Object.has("city"))
			user.setCity(loop1Object.getString("city"));

		if (loop1Object.has("school"))
			user.setSchool(loop1Object.getString("school"));

		if (loop1Object.has("source"))
			user.setSource(loop1Object.getString("source"));

		if (loop1Object.has("followCount"))
			user.setFollowCount(loop1Object.getInt("followCount"));

		if (loop1Object.has("fansCount"))
			user.setFansCount(loop1Object.getInt("fansCount"));

		if (loop1Object.has("statusCount"))
			user.setStatusCount(loop1Object.getInt("statusCount"));

		if (loop1Object.has("favCount"))
			user.setFavCount(loop1Object.getInt("favCount"));

		if (loop1Object.has("videoCount"))
			user.setVideoCount(loop1Object.getInt("videoCount"));

		if (loop1Object.has("liveCount"))
			user.setLiveCount(loop1Object.getInt("liveCount"));

		if (loop1Object.has("usercert"))
			user.setUsercert(loop1Object.getInt("usercert"));
		if (loop1Object.has("userCertType"))
			user.setUserCertType(loop1Object.getString("userCertType"));
		if (loop1Object.has("introduction"))
			user.setIntroduction(loop1Object.getString("introduction"));
		if (loop1Object.has("gender"))
			user.setGender(loop1Object.getString("gender"));
		// banner is copied only into ArrayOfUser; putUserData has no matching field.
		if (loop1Object.has("banner"))
			user.setBanner(loop1Object.getString("banner"));

	}
}
