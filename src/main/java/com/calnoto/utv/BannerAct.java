/*
 * Shows the paged item list for one banner section. onCreate reads "trends" (shown as the title)
 * and "specailsId" from the intent, then queues a page-1 request through ServiceManager. Replies
 * arrive on videoHandler as a list in msg.obj. A page-1 reply replaces the held list and later
 * pages are appended, then the whole list goes to the adapter. onRefresh and onLoadMore only
 * change the shared page field before sending the same request, so that field decides both what is
 * asked for and how the reply is merged.
 */
package com.calnoto.utv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.calnoto.utv.Adapter.VMicroBlogAdapter;
import com.calnoto.utv.bean.ArrayOfVMicroBlog;
import com.calnoto.utv.constants.ServiceConstants;
import com.calnoto.utv.constants.UrlConstants;
import com.calnoto.utv.svc.ServiceManager;
import com.calnoto.utv.svc.ServiceTask;
import com.calnoto.utv.utils.LogUtil;
import com.calnoto.utv.view.MarqueeTextView;
import com.calnoto.utv.view.PullDownListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 横幅栏目详情页面
 */
public class BannerAct extends Activity implements View.OnClickListener,
		PullDownListView.OnRefreshListioner {

	private Context context;
	private PullDownListView mPullDownView;
	private ListView listView;
	private VMicroBlogAdapter vMicroBlogAdapter;
	/**
	 * Merged list handed to the adapter; it is replaced by the page-1 reply's own list object and
	 * appended to for later pages.
	 */
	private List<ArrayOfVMicroBlog> videos = new ArrayList<ArrayOfVMicroBlog>();
	private String trends;
	private MarqueeTextView title;
	private ImageView back;
	private String specailsId;
	/**
	 * 1-based page number sent with each request. The handler reads it again to choose between
	 * replacing and appending, so it must not change between a request and its reply.
	 */
	private int page = 1;
	private ImageView search;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.banner_trends_layout);
		context = this;
		vMicroBlogAdapter = new VMicroBlogAdapter(context);
		trends = getIntent().getStringExtra("trends");
		specailsId = getIntent().getStringExtra("specailsId");
		title = (MarqueeTextView) findViewById(R.id.title);
		search = (ImageView) findViewById(R.id.search);
		search.setOnClickListener(this);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);
		title.setText(trends);
		mPullDownView = (PullDownListView) findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListioner(this);
		listView = mPullDownView.mListView;
		mPullDownView.setMore(true);
		listView.setAdapter(vMicroBlogAdapter);
		// The first request is queued before the pull-down view is put into its loading state.
		getBannerService();
		mPullDownView.setIsOnfresh(true);
		mPullDownView.startLoadData();
	}

	/***
	 * 获取栏目详情服务
	 */
	private void getBannerService() {
		// Builds the request from the current page and specailsId; the reply is delivered to
		// videoHandler.
		ServiceTask hotListTast = new ServiceTask(
				UrlConstants.getTrendsVideoUrl(),
				UrlConstants.getTrendsVideoPara(page, specailsId), ServiceConstants.GET_BANNER, ServiceConstants.GET_BANNER_LIST,
				videoHandler, context);
		ServiceManager.getInstance().addService(hotListTast);
	}

	/***
	 * 热点微博列表
	 */
	private Handler videoHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			LogUtil.i("msg.objmsg.objmsg.objmsg.objmsg.obj -page " + page
					+ "--  " + page);
			// These run for every reply, including null or empty ones, so the loading state is
			// always cleared.
			mPullDownView.onLoadMoreComplete();
			mPullDownView.setIsOnfresh(false);
			// For a null or empty reply, onMoreComplete is called only for page 2 and later, and
			// the list and adapter stay as they were. page is not moved back: after an empty page
			// 3, page stays 3 and the next onLoadMore asks for 4.
			if (msg.obj == null) {
				if (page > 1) {
					mPullDownView.onMoreComplete();
				}
				return false;
			} else if (((List<ArrayOfVMicroBlog>) msg.obj).size() == 0) {
				if (page > 1) {
					mPullDownView.onMoreComplete();
				}
				return false;
			}

			LogUtil.i("msg.objmsg.objmsg.objmsg.objmsg.obj -page " + page
					+ "--  " + ((List<ArrayOfVMicroBlog>) msg.obj).size());
			// Example: after pages 1 and 2 of 10 items each, videos holds 20; a refresh then
			// resets it to the 10 items of the new page 1.
			if (page == 1) {
				videos = (List<ArrayOfVMicroBlog>) msg.obj;
				mPullDownView.onRefreshComplete();
				mPullDownView.setMore(true);
			} else {
				videos.addAll((List<ArrayOfVMicroBlog>) msg.obj);
				mPullDownView.onLoadMoreComplete();
				mPullDownView.setMore(true);
			}
			// The adapter always receives the whole merged list, not just the newly arrived page.
			vMicroBlogAdapter.setData(videos, 0);
			vMicroBlogAdapter.notifyDataSetChanged();
			return false;
		}
	});

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			Intent intent =new Intent();
			intent.setClass(this, SearchAct.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		LogUtil.i("msg.objmsg.objmsg.objmsg.objmsg.obj -page " + page
				+ "--  刷新");
		// Reset before the request is queued so that its reply replaces the list instead of being
		// appended.
		page = 1;
		getBannerService();
		mPullDownView.setIsOnfresh(true);
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request, so going from 1 to 2 asks for page 2, and the reply is
		// appended.
		page++;
		getBannerService();
	}

}
