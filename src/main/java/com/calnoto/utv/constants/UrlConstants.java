/*
 * Builds the endpoint URLs and parameter strings for the video portal's HTTP API. Most features
 * come as a pair: a getXxxUrl method or a URL_/IP_ constant names the endpoint, and a getXxxPara
 * method returns its key=value&... string with no leading '?'. Free text goes through URLEncoder
 * before it is concatenated, while numbers and ids are appended as they are. The share builders
 * also read the stored access token from Preferences through UtvApp's context, so the application
 * context must exist before they run.
 */
package com.calnoto.utv.constants;

import android.os.Build;

import com.calnoto.utv.UtvApp;
import com.calnoto.utv.config.Preferences;
import com.calnoto.utv.utils.LogUtil;

import java.net.URLEncoder;

public class UrlConstants {

	/**
	 * Read at call time by getUnivtvByRegionidUrl only. It holds the same host as AD_TITLE_HTTP,
	 * so giving the two different values moves that one endpoint away from all the others.
	 */
	public static String TEST_TITLE_HTTP = "http://api.videoportal.example"; 
	/**
	 * Base host for nearly every endpoint. It is not final. The getXxxUrl methods read it on each
	 * call, but the static final URL_ and IP_ constants were built from it once at class
	 * initialization, so they keep the old host if this field is reassigned later.
	 */
	public static String AD_TITLE_HTTP = "http://api.videoportal.example";

	
	/**
	 * Fragment that starts with '&' so it can follow other parameters; it fixes page 1 with 16
	 * items.
	 */
	public static String TYPE_PAGE_COUNT = "&typeid=5&page=1&count=16";	
	/**
	 * The same paging without typeid; getBannerListPara appends it right after the api key, which
	 * gives api_key=...&page=1&count=16.
	 */
	public static String PAGE_COUNT = "&page=1&count=16";
	
	/**
	 * cv is appended as a plain integer, so cv=12 gives ...&cv=12.
	 */
	public static final String clientUpdate(int cv) {
		return "api_key=YOUR_API_KEY&cv=" + cv;
	}
	public static final String URL_CLIENT_UPDATE = UrlConstants.AD_TITLE_HTTP + "/client/update.json";
	
	// 1、播放添加接口
	public static final String URL_PLAY_ADD_VIDEO = UrlConstants.AD_TITLE_HTTP + "/4/live/1/2/play/add.json";
	
	public static final String getPlayAddVideo(String lid) {
		return "lid=" + lid + "&api_key=YOUR_API_KEY";
	}
	
	// 2、首页搜索
	public static final String getSerchVideosSchoolsPara(int page, String keyword) {
		// URLEncoder uses the platform default charset, turns spaces into '+' and escapes
		// non-ASCII text, so the keyword "new york" is sent as q=new+york. The page comes from the
		// caller and count stays at 16.
		return "api_key=YOUR_API_KEY&q=" + URLEncoder.encode(keyword) + "&typeid=5&page=" + page + "&count=16";
	}
	
	/**
	 * 地址：/user/rank.json
	 * <br>参数：
	 * <br>------     用户类型       可选         默认
	 * <br>usertype   integer        否
	 * <br>page       integer        是           1
	 * <br>count        integer        是           20
	 * <br>listtype   integer        否           0
	 * @param page 页数
	 */
	public static final String getSerchVideosSchoolsPara(int page) {
		// This overload takes no keyword. It pages 20 at a time and sends listtype with an empty
		// value.
		return "api_key=YOUR_API_KEY&usertype=5&listtype=&page=" + page + "&count=20";
	}
	
	
	/**
	 * 通过区域获取大学列表
	 * <br>地址：/user/4/1/5/getunivtvbyregionid.json
	 * <br>参数：
	 * <br>------     用户类型       可选         默认
	 * <br>listtype   integer
	 * <br>page       integer        是           1
	 * <br>count      integer        是           20
	 * @param page 页数
	 */
	public static final String getUnivtvByRegionidPara(int listtype, int page) {
		// Both arguments are appended as integers, so (2, 3) gives ...&listtype=2&page=3&count=20.
		return "api_key=YOUR_API_KEY&listtype="+listtype+"&page=" + page + "&count=20";
	}
	
	
	public static final String getSerchVideosSchoolsUrl() {
		return AD_TITLE_HTTP + "/user/rank.json";
	}
	
	public static final String getUnivtvByRegionidUrl() {
		// Reads TEST_TITLE_HTTP instead of AD_TITLE_HTTP, so it follows that field if the two
		// hosts diverge.
		return TEST_TITLE_HTTP + "/user/4/1/5/getunivtvbyregionid.json";
	}
	
	// 3、显示某大学下面的所有视频
	public static final String getVideosPara(String uid, int page) {
		// uid is appended without encoding, so it has to be a plain id. The attachtype/blogtype
		// pair is what sets this request apart from getLivesPara and getNineSecondsPara, which go
		// to the same endpoint.
		return "api_key=YOUR_API_KEY&uid=" + uid + "&attachtype=3&blogtype=0"
				+ "&page=" + page + "&count=20"
				+ "&width=200&height=150";
	}

	public static final String getVideosUrl() {
		// Same path as getLivesUrl and getNineSecondsUrl; the three requests differ only in their
		// parameter strings.
		return AD_TITLE_HTTP + "/statuses/user_timeline.json";
	}

	// 4、直播回顾
	public static final String getLivesPara(String uid, int page) {
		return "api_key=YOUR_API_KEY&uid=" + uid + "&attachtype=5&blogtype=1"
				+ "&page=" + page + "&count=20"
				+ "&width=200&height=150";
	}
	
	public static final String getLivesUrl() {
		return AD_TITLE_HTTP + "/statuses/user_timeline.json";
	}
	
	// 系友
	public static final String getLivesUrlNew() {
		// Shares the user_timeline.json name with getLivesUrl but lives under /video rather than
		// /statuses.
		return AD_TITLE_HTTP + "/video/user_timeline.json";
	}
	
	
	// 5、9秒视频
	public static final String getNineSecondsPara(String uid, int page) {
		// Asks for an 11x11 size where the other timeline builders ask for 200x150.
		return "api_key=YOUR_API_KEY&uid=" + uid + "&attachtype=7&blogtype=0"
				+ "&page=" + page + "&count=20"
				+ "&width=11&height=11";
	}
	
	public static final String getNineSecondsUrl() {
		return AD_TITLE_HTTP + "/statuses/user_timeline.json";
	}
	
	// 6、9秒排行榜
	public static final String getRankNineSecondsPara(String uid, int page) {
		return "api_key=YOUR_API_KEY&uid=8923243" + "&page=" + page + "&count=20"
				+ "&width=200&height=150"
				+ "&attachtype=7&blogtype=1";
	}
	
	public static final String getRankNineSecondsUrl() {
		return AD_TITLE_HTTP + "/statuses/follower.json";
	}
	
	// 7、查找视频
	public static final String getSearchVideoPara(int page, String keyword) {
		// Only the keyword is encoded, into video_tag; type=1 and the 200x150 size are fixed.
		return "api_key=YOUR_API_KEY&video_tag=" + URLEncoder.encode(keyword) + "&page=" + page
				+ "&count=20"
				+ "&width=200&height=150"
				+ "&type=1";
	}
	
	public static final String getSearchVideoUrl() {
		return AD_TITLE_HTTP + "/video/search_tag.json";
	}
	
	// 8、查找大学
	public static final String getSearchUniversityPara(int page, String keyword) {
		return "api_key=YOUR_API_KEY&q=" + URLEncoder.encode(keyword) + "&typeid=5" + "&page=" + page
				+ "&count=20";
	}
	
	public static final String getSearchUniversityUrl() {
		return AD_TITLE_HTTP + "/user/4/1/search.json";
	}
	
	// 10、热门视频排行
	public static final String getHotVedioUrl() {
		return AD_TITLE_HTTP + "/4/video/1/5/getunivhotvideos.json";
	}
	
	public static final String getRankVedioPara(int page) {
		// Asks for 100 items per page, more than the 16 or 20 used elsewhere.
		return "api_key=YOUR_API_KEY&categoryId=3000&typeid=5&page=" + page
				+ "&count=100&width=200&height=150";
	}
	
	public static final String getRankVedioUrl() {
		return AD_TITLE_HTTP + "/4/video/1/2/hits_rank_category.json";
	}
	
	// 11、直播排行榜
	public static final String getRankLivesPara(int page) {
		// q is sent empty, so page is the only value the caller supplies.
		return "api_key=YOUR_API_KEY&q=&page=" + page + "&count=20"
				+ "&width=200&height=150"
				+ "&type=1";
	}
	
	public static final String getRankLivesUrl() {
		return AD_TITLE_HTTP + "/live/search.json";
	}
	
	// 12、学校封面图
	public static final String getUniversityPicPara(String uid) {
		return "api_key=YOUR_API_KEY&uid=" + uid;
	}
	
	public static final String getUniversityPicUrl() {
		return AD_TITLE_HTTP + "/system/4/2/school_cover.json";
	}
	
	// 13、获取最新专题列表
	public static final String getTrendsVideoUrl() {
		return AD_TITLE_HTTP + "/specials/video.json";
	}
	
	public static final String getTrendsVideoPara(int page, String specailsid) {
		// specailsid is appended without encoding, and each page holds 10 items.
		return "api_key=YOUR_API_KEY&specialsid=" + specailsid  + "&page=" + page + "&count=10";
	}
	
	
	// 15、意见反馈
	public static final String getSuggestionUrl() {
		return AD_TITLE_HTTP + "/messages/4/1/create.json";
	}
	
	public static final String getSuggestionPara(String email, String text) {
		String api_key = "YOUR_API_KEY";
		String suid = "8658469";
		// Device details from Build, the feedback text and the email are packed into this one
		// value. Only the whole message is encoded when para is built, so text and email are not
		// encoded on their own.
		String message = "版本信息:2.0.0"
					+ "设备信息:"
					+ "Ver:" + Build.VERSION.RELEASE + ";"
					+ "Name:android;"
					+ "Model:" + Build.MODEL
					+ "反馈内容:" + text
					+ "邮箱:" + email;
		String ouid = "8864899";
		String attachtype = "1";
		// suid, ouid and attachtype are fixed strings; only message depends on the arguments.
		String para = "api_key=" + api_key
				+ "&suid=" + suid
				+ "&message=" + URLEncoder.encode(message)
				+ "&ouid=" + ouid
				+ "&attachtype=" + attachtype;
		
		return para;
	}
	
	public static final String IP_ACCOUNTSERVICE = "http://graph.videoportal.example/oauth2/";
	
	public static final String URL_OAUTH2_ACCESS_TOKEN = "http://"+ (AD_TITLE_HTTP.contains("test")  ? "test." : "") + "graph.videoportal.example/oauth2/access_token.json";
	
	public static final String Oauth2AccessToken(String username, String password, String grant_type, String refresh_token){
		// username and password are URL-encoded, but grant_type is appended as given. The string
		// also carries the app's api_key and secret_key.
		String para = "grant_type="
				+ grant_type 
				+ "&username=" + URLEncoder.encode(username)
				+ "&password=" + URLEncoder.encode(password)
				+ "&api_key=YOUR_API_KEY"
				+ "&secret_key=YOUR_SECRET_KEY";
		return para;
	}
	
	// 直播分享
	public static final String IP_LIVE_SHARE = AD_TITLE_HTTP + "/4/video/1/video_share.json";
	
	public static final String getLiveShare(String key, String content, boolean live){
		// The token is read from Preferences on every call, so a token saved after login is used
		// by the next share.
		String token = Preferences.getInstance(UtvApp.getContext()).getCalnotoAccessToken("accesstoken");
		
		String para = "api_key=YOUR_API_KEY"
				+ "&access_token=" + token
				+ "&video_url=" + URLEncoder.encode(key)
				+ "&content=" + URLEncoder.encode(content)
				+ "&live=" + live;
		return para;
	}

	// 短域名转换借口
	public static final String URL_VIDEODETAIL_SHORTURL = AD_TITLE_HTTP + "/system/4/1/shorturl.json";
	
	public static final String getShortUrl(String url) {
		String para = "api_key=YOUR_API_KEY"
				+ "&url=" + URLEncoder.encode(url);
		return para;
	}
	
	public static final String IP_NINE_SHARE = UrlConstants.AD_TITLE_HTTP + "/4/video/2/video9_share.json";
	
	public static final String getNineSharePara(long tid, String content) {
		String token = Preferences.getInstance(UtvApp.getContext()).getCalnotoAccessToken("accesstoken");
		
		String para = "api_key=YOUR_API_KEY"
				+ "&access_token=" + token
				+ "&tid=" + tid
				+ "&content=" + URLEncoder.encode(content);
		return para;
	}

	/**
	 * Same endpoint as IP_LIVE_SHARE; getVideoSharePara differs from getLiveShare only in leaving
	 * out the live flag.
	 */
	public static final String IP_VIDEO_SHARE = AD_TITLE_HTTP + "/4/video/1/video_share.json";
	
	public static final String getVideoSharePara(String url, String content) {
		String token = Preferences.getInstance(UtvApp.getContext()).getCalnotoAccessToken("accesstoken");
		
		String para = "api_key=YOUR_API_KEY"
				+ "&access_token=" + token
				+ "&video_url=" + URLEncoder.encode(url)
				+ "&content=" + URLEncoder.encode(content);
		return para;
	}

	
	
	
	//广告图
	public static final String IP_AD = AD_TITLE_HTTP + "/ad";
	
	public static final String getBannerListPara() {
		return "api_key=YOUR_API_KEY" + PAGE_COUNT;
	}
	
	public static final String getBannerListUrl() {
		// Logs the URL on every call. URL_AD_APP_TIMELINE is declared further down, but as a
		// static field it is already set by the time this method can be called.
		LogUtil.i("URL_AD_APP_TIMELINE: " + URL_AD_APP_TIMELINE);
		return URL_AD_APP_TIMELINE;
	}
	
	public static final String URL_AD_APP_TIMELINE = AD_TITLE_HTTP + "/ad/tvspecial.json";
	
	/**
	 * Unlike getBannerListPara, page and count come from the caller, so (2, 10) gives
	 * ...&page=2&count=10.
	 */
	public static final String adAppTimeline(int page, int count) {
		return "api_key=YOUR_API_KEY&page=" + page + "&count=" + count;
	}
}
