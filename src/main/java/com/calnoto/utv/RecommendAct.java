/*
 * Shows a recommendation screen with an auto-advancing image banner above a two-page swipeable
 * pager, and fills the banner from an advert list fetched in the background. onCreate starts a
 * Timer that runs ImageTimerTask every 3 seconds after an 8-second delay, plus a polling thread
 * that releases that task whenever timeFlag has been cleared. Each timer tick reads the gallery's
 * selected position, adds one and posts it to autoGalleryHandler, which moves the gallery on the
 * UI thread. init queues the advert request through ServiceManager, and the result returns through
 * advertHandler, which hands the list to the banner's adapter.
 */
package com.calnoto.utv;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnoto.utv.Adapter.ImageAdapter;
import com.calnoto.utv.Adapter.ViewPagerAdapter;
import com.calnoto.utv.bean.ArrayOfLabel;
import com.calnoto.utv.constants.MainConstants;
import com.calnoto.utv.constants.ServiceConstants;
import com.calnoto.utv.constants.UrlConstants;
import com.calnoto.utv.svc.ServiceManager;
import com.calnoto.utv.svc.ServiceTask;
import com.calnoto.utv.utils.LogUtil;
import com.calnoto.utv.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecommendAct extends Activity {

	private LinearLayout[] searchBtns;
	private ImageView[] searchIndicators;

	private ViewPager searchPager;
	private ImageAdapter imageAdapter;
	public GuideGallery images_ga;
	/**
	 * Index of the banner image in view; written by the timer task and by changePointView, and
	 * returned by getCurPoint.
	 */
	private int galleryposition = 0; // banner 浏览图位置
	/**
	 * Index of the dot currently drawn as selected, so changePointView knows which dot to reset.
	 */
	private int positon = 0; // 图片位置
	/**
	 * Also serves as the lock shared by the polling thread and the task itself; its timeCondition
	 * flag gates each tick.
	 */
	public ImageTimerTask timeTaks = null;
	private Timer autoGallery;
	private Thread timeThread = null;
	/**
	 * Public flag read by the polling thread every 1.5 seconds: while it is false the thread sets
	 * timeTaks.timeCondition to true and wakes the task, then sets this flag back to true.
	 */
	public boolean timeFlag = true;
	/**
	 * Checked by the polling thread on each pass; onDestroy sets it so the loop ends after at most
	 * one more 1.5-second sleep.
	 */
	private boolean isExit = false;
	private List<ArrayOfLabel> bills;
	private ArrayList<View> searches = null; // 划页卡表对象
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int page) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.recommtend_act);
		autoGallery = new Timer();
		timeTaks = new ImageTimerTask();
		// First tick after 8000 ms, then one every 3000 ms at a fixed rate.
		autoGallery.scheduleAtFixedRate(timeTaks, 8 * 1000, 3000);
		timeThread = new Thread() {
			public void run() {
				while (!isExit) {
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Locks the same task object that ImageTimerTask.run locks, which notifyAll
					// requires, so a tick blocked in wait is released.
					synchronized (timeTaks) {
						if (!timeFlag) {
							timeTaks.timeCondition = true;
							timeTaks.notifyAll();
						}
					}
					timeFlag = true;
				}
			}
		};

		timeThread.start();
		init();
	}

	@Override
	protected void onDestroy() {
		isExit = true;
		// Cancelling the Timer stops future ticks; the polling thread ends separately through
		// isExit.
		autoGallery.cancel();
		super.onDestroy();
	}

	/**
	 * 初始化UI
	 */
	private void init() {
		searches = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(this);
		View subView = inflater.inflate(R.layout.recomend_hot, null);
		searches.add(subView);
		subView = inflater.inflate(R.layout.recomend_rank, null);
		searches.add(subView);
		images_ga = (GuideGallery) findViewById(R.id.image_wall_gallery);
		int w = Utils.getWidth(this);
		// Banner height is half the screen width, e.g. a width of 720 gives a 720 x 360 banner.
		images_ga
				.setLayoutParams(new LinearLayout.LayoutParams(w, w / 2));
		images_ga.setActivity(this);
		imageAdapter = new ImageAdapter(this);
		images_ga.setAdapter(imageAdapter);
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		pointLinear.setBackgroundColor(Color.argb(200, 135, 135, 152));
		// Builds three indicator dots with only the first marked current; changePointView relies
		// on each dot's child index matching a banner position.
		for (int i = 0; i < 3; i++) {
			ImageView pointView = new ImageView(this);
			if (i == 0) {
				pointView.setBackgroundResource(R.drawable.feature_point_cur);
			} else {
				pointView.setBackgroundResource(R.drawable.feature_point);
			}
			pointLinear.addView(pointView);
		}
		searchPager = (ViewPager) findViewById(R.id.search_viewpager);
		searchPager.setAdapter(new ViewPagerAdapter(searches));
		searchPager.setOnPageChangeListener(onPageChangeListener);
		addGetAdvertListService();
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
		// Moves the highlight from dot positon to dot cur, e.g. positon 0 and cur 2 resets dot 0,
		// highlights dot 2 and leaves both indices at 2. If either dot is missing the indices stay
		// unchanged, yet the gallery is still moved to the stored galleryposition.
		LogUtil.i("cur ---------------------- " + cur);
		LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
		View view = pointLinear.getChildAt(positon);
		View curView = pointLinear.getChildAt(cur);
		if (view != null && curView != null) {
			ImageView pointView = (ImageView) view;
			ImageView curPointView = (ImageView) curView;
			pointView.setBackgroundResource(R.drawable.feature_point);
			curPointView.setBackgroundResource(R.drawable.feature_point_cur);
			positon = cur;
			galleryposition = cur;
		}
		images_ga.setSelection(galleryposition);
	}

	private Handler advertHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(android.os.Message msg) {
			// The ads type is the code given to the ServiceTask in addGetAdvertListService. Every other
			// code is ignored.
			switch (msg.what) {
			case ServiceConstants.SERVICE_TYPE_GET_ARRAY_OF_LABEL_LIST_ADS:
				// Only a non-null, non-empty list whose first entry has no error info is used;
				// each ad title is appended to the shared MainConstants.advises list before the
				// banner is filled. Returning false lets the Handler's own handleMessage run
				// afterwards.
				if (msg != null) {
					if (msg.obj == null) {
						return false;
					} else {
						if (msg.obj != null) {
							bills = (List<ArrayOfLabel>) msg.obj;
							if (bills.isEmpty()
									|| bills.get(0).getErrorInfo() != null) {
								return false;
							}
							if (bills.size() > 0) {
								for (int i = 0; i < bills.size(); i++) {
									MainConstants.advises.add(bills.get(i)
											.getAdtitle());
								}
								fillImageToBanner(bills);
							}
						}
					}
				}
				break;
			default:
				break;
			}
			return false;
		}
	});

	private void addGetAdvertListService() {
		ServiceTask ts = new ServiceTask(UrlConstants.URL_AD_APP_TIMELINE,
				UrlConstants.adAppTimeline(1, 16), ServiceConstants.SERVICE_TYPE_GET_ARRAY_OF_LABEL_LIST_ADS,
				ServiceConstants.SERVICE_KEY_GET_ARRAY_OF_ADVERT_LIST,
				advertHandler, this);
		// The request is queued on the ServiceManager singleton and this method returns at once;
		// the list arrives later on advertHandler.
		ServiceManager mServiceManager = ServiceManager.getInstance();
		mServiceManager.addService(ts);
	}

	/**
	 * Banner填充图片
	 * 
	 * @param billList
	 */
	private void fillImageToBanner(List<ArrayOfLabel> billList) {
		if (billList != null) {
			imageAdapter.setData(billList, 2);
			// Makes the gallery redraw with the new advert list.
			imageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 广告时间线程类
	 * 
	 */
	class ImageTimerTask extends TimerTask {

		public volatile boolean timeCondition = true;

		@Override
		public void run() {
			synchronized (this) {
				// Blocks the tick while timeCondition is false until the polling thread sets it
				// true and calls notifyAll; nothing in this class sets it to false.
				while (!timeCondition) {
					try {
						Thread.sleep(100);
						wait();
					} catch (InterruptedException e) {
						Thread.interrupted();
					}
				}
			}
			try {
				// Runs on the Timer's thread, so it only reads the position and posts it; the
				// selection itself is changed by autoGalleryHandler on the main thread. Example:
				// selected item 4 posts pos 5.
				galleryposition = images_ga.getSelectedItemPosition() + 1;
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("pos", galleryposition);
				msg.setData(data);
				msg.what = 1;
				autoGalleryHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages run on the
	 * main looper; only what == 1 is acted on.
	 */
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1:
				images_ga.setSelection(message.getData().getInt("pos"));
				break;
			}
		}
	};

}
