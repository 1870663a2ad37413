/*
 * onCreate lays out the banner gallery and page dots and queues two requests through
 * ServiceManager, whose replies reach advertHandler and schoolHandler. page is the shared state of
 * the list: onRefresh sets it to 1, onLoadMore raises it, and schoolHandler reads it to replace or
 * append. Subscription flags come from the provider each time the list changes or the activity
 * resumes.
 */
package com.calnoto.utv;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnoto.utv.Adapter.ImageAdapter;
import com.calnoto.utv.Adapter.UtcAdapter;
import com.calnoto.utv.bean.ArrayOfLabel;
import com.calnoto.utv.bean.ArrayOfUser;
import com.calnoto.utv.constants.ServiceConstants;
import com.calnoto.utv.constants.UrlConstants;
import com.calnoto.utv.db.ResolverProxy;
import com.calnoto.utv.svc.ServiceManager;
import com.calnoto.utv.svc.ServiceTask;
import com.calnoto.utv.utils.Utils;
import com.calnoto.utv.view.PullDownListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 高校电视：广告图集和按粉丝数排列的高校电台列表（下拉刷新、加载更多、订阅）。
 */
public class UtcAct extends Activity implements PullDownListView.OnRefreshListioner {
	private Gallery images_ga;
	private ImageAdapter imageAdapter;
	private int galleryposition = 0; // banner 浏览图位置
	private PullDownListView mPullDownView;
	private UtcAdapter schoolsAdapter;
	private List<ArrayOfUser> users = new ArrayList<ArrayOfUser>();
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout1);
		images_ga = (Gallery) findViewById(R.id.image_wall_gallery);
		int w = Utils.getWidth(this);
		// The gallery is half as tall as the screen is wide: a screen 720 px wide gives 720 x 360.
		images_ga.setLayoutParams(new LinearLayout.LayoutParams(w, w / 2));
		imageAdapter = new ImageAdapter(this);
		images_ga.setAdapter(imageAdapter);
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		// Three dots, with the first marked current.
		for (int i = 0; i < 3; i++) {
			ImageView pointView = new ImageView(this);
			pointView.setBackgroundResource(i == 0 ? R.drawable.feature_point_cur : R.drawable.feature_point);
			pointLinear.addView(pointView);
		}
		mPullDownView = (PullDownListView) findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListioner(this);
		schoolsAdapter = new UtcAdapter(this);
		mPullDownView.mListView.setAdapter(schoolsAdapter);
		// The list starts in its loading state while the first page is queued.
		mPullDownView.setMore(true);
		mPullDownView.setIsOnfresh(true);
		mPullDownView.startLoadData();
		ServiceManager.getInstance().addService(new ServiceTask(UrlConstants.getBannerListUrl(),
				UrlConstants.getBannerListPara(), ServiceConstants.SERVICE_TYPE_GET_ARRAY_OF_LABEL_LIST_ADS, ServiceConstants.SERVICE_KEY_GET_ARRAY_OF_ADVERT_LIST, advertHandler, this));
		addGetSchoolListService();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate, while users is still empty; afterwards it re-marks
		// subscriptions on the loaded list.
		ResolverProxy.checkSubscribe(users, getContentResolver());
		schoolsAdapter.setData(users);
		schoolsAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取当前选中点索引
	 */
	public int getCurPoint() {
		return galleryposition;
	}

	/**
	 * 改变点背景
	 */
	public void changePointView(int cur) {
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		// A cur beyond the dot count changes no dot and keeps galleryposition; with three dots,
		// cur 3 leaves it and only reselects the old position.
		if (cur < pointLinear.getChildCount()) {
			for (int i = 0; i < pointLinear.getChildCount(); i++) {
				pointLinear.getChildAt(i).setBackgroundResource(i == cur ? R.drawable.feature_point_cur : R.drawable.feature_point);
			}
			galleryposition = cur;
		}
		images_ga.setSelection(galleryposition);
	}

	private Handler advertHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			List<ArrayOfLabel> bills = (List<ArrayOfLabel>) msg.obj;
			// A null or empty reply, or one whose first item carries errorInfo, leaves the current
			// banners.
			if (bills != null && !bills.isEmpty() && bills.get(0).getErrorInfo() == null) {
				imageAdapter.setData(bills, 1);
				imageAdapter.notifyDataSetChanged();
			}
			return false;
		}
	});

	private void addGetSchoolListService() {
		ServiceManager.getInstance().addService(new ServiceTask(UrlConstants.getSerchVideosSchoolsUrl(),
				UrlConstants.getSerchVideosSchoolsPara(page), ServiceConstants.SERVICE_TYPE_GET_ARRAY_OF_UTV_LIST, ServiceConstants.SERVICE_KEY_GET_ARRAY_OF_UTV_LIST, schoolHandler, this));
	}

	private Handler schoolHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			List<ArrayOfUser> usersTemp = (List<ArrayOfUser>) msg.obj;
			// Ends the pull-down or load-more spinner by the current value of page, before the
			// data is checked.
			if (page == 1) {
				mPullDownView.onRefreshComplete();
			} else {
				mPullDownView.onLoadMoreComplete();
			}
			// An empty first page shows the no-data state; an empty later page ends loading more,
			// and page stays raised.
			if (usersTemp == null || usersTemp.isEmpty()) {
				if (page == 1) {
					mPullDownView.setNoData();
				} else {
					mPullDownView.onMoreComplete();
				}
				return false;
			}
			if (page == 1) {
				// Page 1 takes the reply list itself as users; later pages append to it.
				users = usersTemp;
			} else {
				users.addAll(usersTemp);
			}
			// Each non-empty page turns loading more back on.
			mPullDownView.setMore(true);
			ResolverProxy.checkSubscribe(users, getContentResolver());
			schoolsAdapter.setData(users);
			schoolsAdapter.notifyDataSetChanged();
			return false;
		}
	});

	@Override
	public void onRefresh() {
		page = 1;
		addGetSchoolListService();
		mPullDownView.setIsOnfresh(true);
	}

	@Override
	public void onLoadMore() {
		// Raised before the request because addGetSchoolListService reads page when building its
		// parameters.
		page++;
		addGetSchoolListService();
	}
}
