/*
 * Turns one ServiceTask into a parsed result object. operate picks a fetch method by serviceType.
 * Each fetch method sends the task's commURL and paramURL through NetManager as a POST NetTask
 * tagged with the task's key and context. It then decodes the response bytes as a String in the
 * platform default charset and passes it to a ParserJson routine. Each fetch method returns null
 * when the network layer yields no bytes, and the parsing ones also return null when a
 * JSONException is caught. The class keeps no state except its lazily created instance;
 * ServiceManager's worker threads call operate and put its result into the handler message.
 */
package com.calnoto.utv.svc;

import com.calnoto.utv.bean.ArrayOfLabel;
import com.calnoto.utv.bean.ArrayOfLive;
import com.calnoto.utv.bean.ArrayOfTSchool;
import com.calnoto.utv.bean.ArrayOfUser;
import com.calnoto.utv.bean.ArrayOfVMicroBlog;
import com.calnoto.utv.bean.ArrayOfVRepository;
import com.calnoto.utv.bean.BooleanBean;
import com.calnoto.utv.bean.ShorurlInfo;
import com.calnoto.utv.bean.StringBean;
import com.calnoto.utv.bean.UserLoginInfo;
import com.calnoto.utv.constants.ServiceConstants;
import com.calnoto.utv.net.NetManager;
import com.calnoto.utv.net.NetTask;
import com.calnoto.utv.utils.LogUtil;
import com.calnoto.utv.utils.ParserJson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainService {
	/**
	 * Created on the first getInstance call.
	 */
	private static MainService singleInstance = null;
	private static Object mlock = new Object();

	/**
	 * The first null check lets later calls skip the lock. The second check, inside the lock,
	 * stops two threads that both saw null from each building an instance.
	 */
	public static MainService getInstance() {
		if (singleInstance == null) {
			synchronized (mlock) {
				if (singleInstance == null)
					singleInstance = new MainService();
			}
		}
		return singleInstance;
	}

	/**
	 * Returns Object, so the receiver must cast it according to serviceType, which ServiceTask
	 * also copies into message.what. Several constants share one fetch method:
	 * SERVICE_TYPE_GET_ARRAY_OF_VIDEO, SEARCH_ARRAY_OF_UNIVERSITY and
	 * SERVICE_TYPE_GET_ARRAY_OF_UTV_LIST all parse a user list. Any serviceType without a case
	 * falls to default and yields null.
	 */
	protected Object operate(ServiceTask serTask) {
		LogUtil.i("MainService serTask - " + serTask.serviceType);
		Object result = null;

		switch (serTask.serviceType) {
		case ServiceConstants.SERVICE_TYPE_GET_ARRAY_OF_VIDEO:
		case ServiceConstants.SEARCH_ARRAY_OF_UNIVERSITY:
			result = getUser(serTask);
			break;
		case ServiceConstants.GET_ARRAY_OF_VIDEO:
		case ServiceConstants.GET_ARRAY_OF_LIVES:
		case ServiceConstants.GET_BANNER:
			result = getUniversArrayOfVMicroBlogs(serTask);
			break;
		case ServiceConstants.GET_ARRAY_OF_NINESECOND:
			result = getArrayOfVMicroBlogs(serTask);
			break;
		case ServiceConstants.SEARCH_ARRAY_OF_VIDEO:
		case ServiceConstants.SERVICE_TYPE_GET_RANK_VIDEO:
			result = getRVideo(serTask);
			break;
		case ServiceConstants.GET_UNIVERSITY_PIC:
			result = getStringBean(serTask);
			break;
		case ServiceConstants.GET_SUGGESTION:
			result = getMessageBean(serTask);
			break;
		case ServiceConstants.SERVICE_TYPE_LOGIN:
			result = login(serTask);
			break;
		case ServiceConstants.SERVICE_TYPE_GET_ARRAY_OF_VMICROBLOGSINGLE:
			result = getArrayOfVMicroBlog(serTask);
			break;
		case ServiceConstants.SERVICE_TYPE_GET_RANK_LIVE:
			result = getArrayOfLives(serTask);
			break;
		case ServiceConstants.SERVICE_TYPE_GET_VIDEO_SHORTURL:
			result = getShortUrl(serTask);
			break;
		case ServiceConstants.SERVICE_TYPE_GET_BOOLEAN:
			// The boolean is read from the "result" node of the response.
			result = getBooleanBean(serTask, "result");
			break;
		case ServiceConstants.SERVICE_TYPE_GET_UPDATE_VERSION:
			result = getNewSoftwareVersion(serTask, "result");
			break;
		case ServiceConstants.SERVICE_TYPE_GET_ARRAY_OF_UTV_LIST:
			result = getUser(serTask);
			break;
		case ServiceConstants.SERVICE_TYPE_GET_ARRAY_OF_LABEL_LIST_ADS:
			// The label list is read from the "ads" node.
			result = getArrayOfLabelList(serTask, "ads");
			break;
		default:
			break;
		}

		return result;

	}

	/**
	 * Parses the update information found under nodeName with parseClientUpdate. It returns null
	 * when nothing comes back or when parsing raises a JSONException.
	 */
	public StringBean getNewSoftwareVersion(ServiceTask serTask,
			String nodeName) {
		StringBean updateUrl = null;
		NetTask task = new NetTask(serTask.commURL, serTask.paramURL, "POST",
				serTask.key, serTask.context);
		byte[] data = null;

		data = NetManager.getInstance().startNetTask(task);
		if (data != null) {
			LogUtil.e("获取服务端新版本的version值", new String(data));
			try {
				updateUrl = ParserJson.parseClientUpdate(new String(data),
						nodeName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return updateUrl;

	}

	/**
	 * Unlike most methods here, this one catches every Exception from parseBoolean, not only
	 * JSONException, so any parser failure yields null.
	 */
	public BooleanBean getBooleanBean(ServiceTask serTask, String nodeName) {
		BooleanBean booleanBean = null;
		NetTask attentionTask = new NetTask(serTask.commURL,
				serTask.paramURL, "POST", serTask.key, serTask.context);
		byte[] attentionData = NetManager.getInstance().startNetTask(
				attentionTask);
		if (attentionData != null) {
			LogUtil.i("utv", new String(attentionData));
			try {
				booleanBean = ParserJson.parseBoolean(new String(attentionData),
						nodeName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return booleanBean;
	}

	/**
	 * When the server reports an error, the returned ShorurlInfo carries only that error and its
	 * url fields stay unset. Otherwise url and shorturl are copied from the "shorurl" object, each
	 * only if its key is present.
	 */
	public ShorurlInfo getShortUrl(ServiceTask serTask) {
		ShorurlInfo shorurlInfo = null;
		NetTask task = new NetTask(serTask.commURL, serTask.paramURL, "POST",
				serTask.key, serTask.context);
		byte[] data = null;

		data = NetManager.getInstance().startNetTask(task);
		if (data != null) {
			try {
				LogUtil.i("data:" + new String(data));
				JSONObject jsonObj = new JSONObject(new String(data));
				if (jsonObj != null) {
					shorurlInfo = new ShorurlInfo();
					// A non-null error here skips the "shorurl" lookup entirely.
					shorurlInfo.setErrorInfo(ParserJson.parseErrorInfo(jsonObj));
					if (shorurlInfo.getErrorInfo() == null) {
						// getJSONObject throws if "shorurl" is absent; the catch then returns null.
						JSONObject jsonObject2 = jsonObj
								.getJSONObject("shorurl");
						if (jsonObject2 != null) {
							if (jsonObject2.has("url")) {
								shorurlInfo.seturl(jsonObject2
										.getString("url"));
							}
							if (jsonObject2.has("shorturl")) {
								shorurlInfo.setShorturl(jsonObject2
										.getString("shorturl"));
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Discards any partly filled object, so a parse failure gives null, not a
				// half-populated result.
				shorurlInfo = null;
			}
		}

		return shorurlInfo;
	}

	/**
	 * Reads the "statuses" node into a single ArrayOfVMicroBlog, not a list.
	 */
	public ArrayOfVMicroBlog getArrayOfVMicroBlog(ServiceTask serTask) {
		ArrayOfVMicroBlog arrayOfVMicroBlog = null;
		NetTask userListTask = new NetTask(serTask.commURL,
				serTask.paramURL, "POST", serTask.key, serTask.context);
		byte[] data = NetManager.getInstance().startNetTask(userListTask);
		if (data != null) {
			LogUtil.i("getShareVideo data =" + new String(data));
			try {
				arrayOfVMicroBlog = ParserJson.parseArrayOfVMicroBlogSingle(
						new String(data), "statuses");
				LogUtil.i("getShareVideo size=" + arrayOfVMicroBlog);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arrayOfVMicroBlog;
	}

	/**
	 * Parses an OAuth2 access-token response. It returns null on no data or a JSONException, and
	 * returns the object unchanged when it carries an error.
	 */
	public UserLoginInfo login(ServiceTask serTask) {
		UserLoginInfo userInfo = null;
		NetTask task = new NetTask(serTask.commURL, serTask.paramURL, "POST",
				serTask.key, serTask.context);
		byte[] data = null;

		data = NetManager.getInstance().startNetTask(task);
		if (data != null) {
			try {

				userInfo = ParserJson.parseOauth2Access_token(new String(data));
				// On success, the nested user's id and name are copied onto the top-level object
				// so callers can read them without going through getUser().
				if (userInfo != null && userInfo.getErrorInfo() == null) {
					userInfo.setUserId(userInfo.getUser().getUserID());
					userInfo.setUserName(userInfo.getUser().getUserName());
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return userInfo;
	}

	/**
	 * Does no JSON parsing; it only tests whether the raw body contains the text "messages"
	 * anywhere, key or value. For example, a body of {"messages":[]} gives a bean whose resultStr
	 * is "messages", while {"error":1} gives null.
	 */
	private StringBean getMessageBean(ServiceTask serTask) {
		NetTask userListTask = new NetTask(serTask.commURL,
				serTask.paramURL, "POST", serTask.key, serTask.context);
		byte[] userListData = NetManager.getInstance().startNetTask(
				userListTask);

		if (userListData != null) {
			if (new String(userListData).contains("messages")) {
				StringBean bean = new StringBean();
				bean.setResultStr("messages");

				return bean;
			} else {
				return null;
			}

		}
		return null;
	}

	/**
	 * Parses the "cover" and "topcover" nodes into a StringBean.
	 */
	private StringBean getStringBean(ServiceTask serTask) {
		NetTask userListTask = new NetTask(serTask.commURL,
				serTask.paramURL, "POST", serTask.key, serTask.context);
		byte[] userListData = NetManager.getInstance().startNetTask(
				userListTask);
		try {
			// There is no null check on the fetched bytes. If none come back, building the String
			// throws a NullPointerException, which the generic catch turns into a null return.
			return ParserJson.parseStringBean(new String(userListData), "cover",
					"topcover");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Differs from getUniversArrayOfVMicroBlogs only in the parser: this one uses
	 * parseArrayOfVMicroBlogs.
	 */
	public List<ArrayOfVMicroBlog> getArrayOfVMicroBlogs(ServiceTask serTask) {
		List<ArrayOfVMicroBlog> vMicroBlogs = null;
		NetTask userListTask = new NetTask(serTask.commURL,
				serTask.paramURL, "POST", serTask.key, serTask.context);
		byte[] data = NetManager.getInstance().startNetTask(userListTask);
		if (data != null) {
			LogUtil.i("getShareVideo data = " + new String(data));
			if (data != null)
				try {
					vMicroBlogs = ParserJson.parseArrayOfVMicroBlogs(new String(
							data));

				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
		return vMicroBlogs;
	}

	/**
	 * Serves the video, live and banner service types through parseUniverArrayOfVMicroBlogs.
	 */
	public List<ArrayOfVMicroBlog> getUniversArrayOfVMicroBlogs(
			ServiceTask serTask) {
		List<ArrayOfVMicroBlog> vMicroBlogs = null;
		NetTask userListTask = new NetTask(serTask.commURL,
				serTask.paramURL, "POST", serTask.key, serTask.context);
		byte[] data = NetManager.getInstance().startNetTask(userListTask);
		if (data != null) {
			LogUtil.i("getShareVideo data = " + new String(data));
			if (data != null)
				try {
					vMicroBlogs = ParserJson
							.parseUniverArrayOfVMicroBlogs(new String(data));

				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
		return vMicroBlogs;
	}

	/**
	 * Parses the response with parseLiveList for the live-ranking service type.
	 */
	public List<ArrayOfLive> getArrayOfLives(ServiceTask serTask) {
		List<ArrayOfLive> lives = null;
		NetTask userListTask = new NetTask(serTask.commURL,
				serTask.paramURL, "POST", serTask.key, serTask.context);
		byte[] data = NetManager.getInstance().startNetTask(userListTask);
		if (data != null) {
			LogUtil.i("getArrayOfLives data = " + new String(data));
			if (data != null)
				try {
					lives = ParserJson.parseLiveList(new String(data));

				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
		return lives;
	}

	/**
	 * Shared by the video search and video ranking service types; both parse into an
	 * ArrayOfVRepository list.
	 */
	private List<ArrayOfVRepository> getRVideo(ServiceTask serTask) {
		LogUtil.i("MainService getUser serTask url - " + serTask.commURL
				+ serTask.paramURL);

		List<ArrayOfVRepository> list = null;
		NetTask userListTask = new NetTask(serTask.commURL,
				serTask.paramURL, "POST", serTask.key, serTask.context);
		byte[] userListData = NetManager.getInstance().startNetTask(
				userListTask);

		if (userListData != null) {
			LogUtil.i(new String(userListData));
			try {
				list = ParserJson.parseArrayOfVRepository(new String(
						userListData));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Shared by three service types, all of which expect a user list from parseUsers.
	 */
	private List<ArrayOfUser> getUser(ServiceTask serTask) {

		List<ArrayOfUser> list = null;
		NetTask userListTask = new NetTask(serTask.commURL,
				serTask.paramURL, "POST", serTask.key, serTask.context);
		byte[] userListData = NetManager.getInstance().startNetTask(
				userListTask);

		if (userListData != null) {
			LogUtil.i(new String(userListData));
			try {
				list = ParserJson.parseUsers(new String(userListData));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * nodeName chooses which JSON node holds the labels; operate passes "ads".
	 */
	private List<ArrayOfLabel> getArrayOfLabelList(ServiceTask serTask,
			String nodeName) {
		LogUtil.i("MainService getArrayOfLabelList serTask - "
				+ serTask.serviceType);

		List<ArrayOfLabel> arrayOfLables = null;
		NetTask task = new NetTask(serTask.commURL, serTask.paramURL, "POST",
				serTask.key, serTask.context);
		byte[] data = null;

		data = NetManager.getInstance().startNetTask(task);
		if (data != null) {
			try {
				arrayOfLables = ParserJson.parseArrayOfLabelList(new String(
						data), nodeName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arrayOfLables;
	}

	/**
	 * Same fetch-and-parse pattern as getArrayOfLabelList, but reads schools under nodeName with
	 * parseArrayOfSchoolsList.
	 */
	private List<ArrayOfTSchool> getArrayOfSchoolsList(ServiceTask serTask,
			String nodeName) {
		LogUtil.i("MainService getArrayOfSchoolsList serTask - "
				+ serTask.serviceType);

		List<ArrayOfTSchool> arrayOfSchools = null;
		NetTask task = new NetTask(serTask.commURL, serTask.paramURL, "POST",
				serTask.key, serTask.context);
		byte[] data = null;

		data = NetManager.getInstance().startNetTask(task);
		if (data != null) {
			try {
				arrayOfSchools = ParserJson.parseArrayOfSchoolsList(new String(
						data), nodeName);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return arrayOfSchools;
	}

}
