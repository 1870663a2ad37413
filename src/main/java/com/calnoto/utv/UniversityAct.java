/*
 * Shows one user's channel page with three pull-down lists for videos, lives and nine-second
 * clips. Each list has its own page counter, backing list, adapter, request method and reply
 * handler. onCreate reads the id, image URL and user from the Intent, loads only the video list,
 * and shows that tab; the other two tabs fetch their data the first time they are opened while
 * their list is still empty. Pull-to-refresh resets a counter to 1 and load-more raises it, and
 * the handler then either replaces or appends to its list. The subscribe button stores the user
 * through ResolverProxy and announces it with a sticky broadcast.
 */
package com.calnoto.utv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.utv.Adapter.VMicroBlogAdapter;
import com.calnoto.utv.bean.ArrayOfUser;
import com.calnoto.utv.bean.ArrayOfVMicroBlog;
import com.calnoto.utv.constants.ServiceConstants;
import com.calnoto.utv.constants.UrlConstants;
import com.calnoto.utv.db.ResolverProxy;
import com.calnoto.utv.fragment.SubscribeFragment;
import com.calnoto.utv.svc.ServiceManager;
import com.calnoto.utv.svc.ServiceTask;
import com.calnoto.utv.utils.LogUtil;
import com.calnoto.utv.view.MarqueeTextView;
import com.calnoto.utv.view.PullDownListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UniversityAct extends Activity implements View.OnClickListener{
	
	
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.university);
		context = this;
		
		// The "id" extra must be a numeric string, because Integer.parseInt below throws on null
		// or non-numeric text. The same value is passed to every list request.
		uid =  getIntent().getStringExtra("id");
		imageurl = getIntent().getStringExtra("imageurl");
		// The deserialized user is needed only by the subscribe click, for the stored record, the
		// toast text and the broadcast.
		user = (ArrayOfUser) getIntent().getSerializableExtra("user");
		
		// The last argument, 0, 1 or 2, is the same index used by showView and by each handler's
		// setData call.
		videoAdapter = new VMicroBlogAdapter(context, videos, 0);
		liveAdapter = new VMicroBlogAdapter(context, lives, 1);
		ninesAdapter = new VMicroBlogAdapter(context, nines, 2);
		
		iv = (ImageView)findViewById(R.id.imageView1);
		
		subscribe = (TextView) findViewById(R.id.subscribe);
		boolean res = ResolverProxy.checkSubscribe(Integer.parseInt(uid), this.getContentResolver());
		// INVISIBLE keeps the button's space in the layout. The button is hidden when a
		// subscription for this id already exists.
		subscribe.setVisibility(res ? View.INVISIBLE : View.VISIBLE);
		subscribe.setOnClickListener(this);
		
		back = (ImageView)findViewById(R.id.back);
		back.setOnClickListener(this);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		
		pv_video = (PullDownListView) findViewById(R.id.lv_video);
		// Refresh sets vpage back to 1 so the handler replaces the list. Load-more raises vpage so
		// the handler appends the next page.
		pv_video.setRefreshListioner(new PullDownListView.OnRefreshListioner() {
			@Override
			public void onRefresh() {
				vpage = 1;
				// do work to refresh list here
				getVideosService();
				pv_video.setIsOnfresh(true);
			}

			@Override
			public void onLoadMore() {
				vpage += 1;
				getVideosService();
			}
		});
		pv_video.setMore(true);
		lv_video = pv_video.mListView;
		lv_video.setAdapter(videoAdapter);
		// The video list starts in the loading state because onCreate requests videos at once. The
		// lives and nine-second lists are started only from their tab clicks.
		pv_video.setIsOnfresh(true);
		pv_video.startLoadData();
		
		pv_lives = (PullDownListView) findViewById(R.id.lv_lives);
		pv_lives.setRefreshListioner(new PullDownListView.OnRefreshListioner() {
			@Override
			public void onRefresh() {
				lpage = 1;
				// do work to refresh list here
				getLivesService();
				pv_lives.setIsOnfresh(true);
			}
			@Override
			public void onLoadMore() {
				lpage += 1;
				
				getLivesService();
			}
		});
		lv_lives = pv_lives.mListView;
		pv_lives.setMore(true);
		lv_lives.setAdapter(liveAdapter);

		pv_nines = (PullDownListView) findViewById(R.id.lv_nines);
		pv_nines.setRefreshListioner(new PullDownListView.OnRefreshListioner() {
			@Override
			public void onRefresh() {
				npage = 1;
				// do work to refresh list here
				getNineSecondsService();
				pv_nines.setIsOnfresh(true);
			}

			@Override
			public void onLoadMore() {
				npage += 1;
				getNineSecondsService();
			}
		});
		lv_nines = pv_nines.mListView;
		pv_nines.setMore(true);
		lv_nines.setAdapter(ninesAdapter);
		pv_nines.setIsOnfresh(true);
		
		u_name = (MarqueeTextView) findViewById(R.id.title);
		u_name.setText(getIntent().getStringExtra("name"));
		
		t_video = (TextView) findViewById(R.id.t_video);
		t_video.setOnClickListener(this);
		t_live = (TextView) findViewById(R.id.t_live);
		t_live.setOnClickListener(this);
		t_nineseconds = (TextView) findViewById(R.id.t_nineseconds);
		t_nineseconds.setOnClickListener(this);
		
		t_video.setBackgroundResource(R.drawable.isshow);
		t_live.setBackgroundResource(R.drawable.isnotshow);
		t_nineseconds.setBackgroundResource(R.drawable.isnotshow);
		
		// The image loader is configured here, before displayImage runs below on the ImageLoader
		// instance taken when the field was set.
		UtvApp.initImageLoader(this);
		
		// A null or empty URL shows the placeholder drawable instead of starting a download.
		if(imageurl != null && !"".equals(imageurl)){
			imageLoader.displayImage(imageurl, iv, UtvApp.utOptions);
		}else{
			iv.setImageResource(R.drawable.isdownloading);
		}
		getVideosService();
		showView(0);
	}
	
	
	/**
	 * Shows the list for index 0 (videos), 1 (lives) or 2 (nine-second clips), hides the other
	 * two, and gives only the matching tab the selected background. Any other index changes
	 * nothing.
	 */
	private void showView(int showId){
		if(showId == 0){
			pv_lives.setVisibility(View.GONE);
			pv_nines.setVisibility(View.GONE);
			pv_video.setVisibility(View.VISIBLE);
			t_video.setBackgroundResource(R.drawable.isshow);
			t_live.setBackgroundResource(R.drawable.isnotshow);
			t_nineseconds.setBackgroundResource(R.drawable.isnotshow);
		} else if (1 == showId){
			pv_video.setVisibility(View.GONE);
			pv_nines.setVisibility(View.GONE);
			pv_lives.setVisibility(View.VISIBLE);
			t_video.setBackgroundResource(R.drawable.isnotshow);
			t_live.setBackgroundResource(R.drawable.isshow);
			t_nineseconds.setBackgroundResource(R.drawable.isnotshow);
		} else if (2 == showId){
			pv_video.setVisibility(View.GONE);
			pv_lives.setVisibility(View.GONE);
			pv_nines.setVisibility(View.VISIBLE);
			t_video.setBackgroundResource(R.drawable.isnotshow);
			t_live.setBackgroundResource(R.drawable.isnotshow);
			t_nineseconds.setBackgroundResource(R.drawable.isshow);
		}
	}
	
	private ImageView back;
	private TextView subscribe;
	private Context context;
	private MarqueeTextView u_name;
	private String uid;
	private TextView t_video;
	private TextView t_live;
	private TextView t_nineseconds;
	private ImageView iv;
	
	/**
	 * A first-page reply replaces these references with the list from the reply, and later pages
	 * are appended to that list. Each handler passes the current reference to its adapter through
	 * setData.
	 */
	private List<ArrayOfVMicroBlog> videos = new ArrayList<ArrayOfVMicroBlog>();
	private List<ArrayOfVMicroBlog> lives = new ArrayList<ArrayOfVMicroBlog>();
	private List<ArrayOfVMicroBlog> nines = new ArrayList<ArrayOfVMicroBlog>();

	private VMicroBlogAdapter videoAdapter;
	private VMicroBlogAdapter liveAdapter;
	private VMicroBlogAdapter ninesAdapter;
	private PullDownListView pv_video;
	private PullDownListView pv_lives;
	private PullDownListView pv_nines;
	private ListView lv_video;
	private ListView lv_lives;
	private ListView lv_nines;
	
	private ArrayOfUser user;

	private String imageurl;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The page counters are 1-based. Each handler checks whether the page is above 1 to choose
	 * between appending and replacing, and to tell an empty later page from an empty first page.
	 */
	private int vpage = 1;
	private int npage = 1;
	private int lpage = 1;
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.search:
			intent = new Intent();
			intent.setClass(this, SearchAct.class);
			startActivity(intent);
			break;
		case R.id.t_video:
			// A fetch starts only when the tab's list is empty, so returning to a tab that already
			// has data just shows it again.
			if(videos.size()==0){
				getVideosService();
				pv_video.startLoadData();
			}
			showView(0);
			break;
		case R.id.t_live:
			if(lives.size()==0){
				getLivesService();
				pv_lives.startLoadData();
			}
			showView(1);
			break;
		case R.id.t_nineseconds:
			if(nines.size()==0) {
				getNineSecondsService();
				pv_nines.startLoadData();
			}
			showView(2);
			break;
		case R.id.subscribe:
			// If the user is not yet stored, it is inserted through the content resolver. On
			// success the name is shown in green using Html markup, the user is marked subscribed,
			// and a sticky broadcast carries it to SubscribeFragment.
			if (!ResolverProxy.checkSubscribe(user, context.getContentResolver())) {
				boolean isSuccess = ResolverProxy.insertUser(user, context.getContentResolver());
				if (isSuccess) {
					Toast.makeText(context, Html.fromHtml("<font color=#65cc32>" + user.getName() + "</font>订阅成功"), Toast.LENGTH_LONG).show();
					Intent in = new Intent(SubscribeFragment.SUBSCRIBE_ACTION);
					in.putExtra(SubscribeFragment.INTENT_EXTRA_USER, user);
					user.setSubscribe(true);
					context.sendStickyBroadcast(in);
				} else {
					Toast.makeText(context, Html.fromHtml("订阅失败"), Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(context, "已经订阅过该电台", Toast.LENGTH_SHORT).show();
			}
			// The button is hidden in all three cases, including a failed insert.
			subscribe.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
	
	private void getVideosService() {
		
		// Requests page vpage for this uid, with videoHandler as the reply target, through the
		// ServiceManager queue.
		ServiceTask hotListTast = new ServiceTask(UrlConstants.getLivesUrlNew(), UrlConstants.getVideosPara(uid, vpage),
				ServiceConstants.GET_ARRAY_OF_VIDEO, ServiceConstants.GET_ARRAY_OF_VIDEO_LIST, videoHandler, context);
		ServiceManager.getInstance().addService(hotListTast);
		LogUtil.i("getVideosService - " + UrlConstants.getVideosUrl() + "?" + UrlConstants.getVideosPara(uid, vpage));
	}

	/**
	 * Works like the video request but uses lpage and liveHandler.
	 */
	private void getLivesService() {
		ServiceTask hotListTast = new ServiceTask(UrlConstants.getLivesUrlNew(), UrlConstants.getLivesPara(uid, lpage), ServiceConstants.GET_ARRAY_OF_LIVES,
				ServiceConstants.GET_ARRAY_OF_LIVES_LIST,
				liveHandler, context);
		ServiceManager.getInstance().addService(hotListTast);
	}
	
	private void getNineSecondsService() {
		LogUtil.i("getVideosService -");
		ServiceTask hotListTast = new ServiceTask(UrlConstants.getNineSecondsUrl(), UrlConstants.getNineSecondsPara(uid, npage), ServiceConstants.GET_ARRAY_OF_NINESECOND, ServiceConstants.GET_ARRAY_OF_NINESECOND_LIST,
				nineSecondsHandler, context);
		ServiceManager.getInstance().addService(hotListTast);
		LogUtil.i("九秒拍-->getNineSecondsService-->"+UrlConstants.getNineSecondsUrl()  + "?" + UrlConstants.getNineSecondsPara(uid, npage));
	}
	
	/**
	 * Load-more and refreshing are cleared first on every reply, so the next page can still be
	 * requested after a failure. A null or empty reply on a later page only ends paging, while on
	 * page 1 it ends the refresh and shows the no-data state. For example, if vpage is 3 and the
	 * reply has 10 items, they are added to the 40 already held and the adapter gets all 50.
	 */
	private Handler videoHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			pv_video.onLoadMoreComplete();// 不论成功与否，将该两项设置为false，否则无法继续获取下一页内容
			pv_video.setIsOnfresh(false);
			LogUtil.i("msg.obj = " + msg.obj);
			if (msg.obj == null) {
				if (vpage > 1) {
					pv_video.onMoreComplete();
				} else {
					pv_video.onRefreshComplete();
					pv_video.setNoData();
				}
			} else {
				if (((List<ArrayOfVMicroBlog>) msg.obj).size() == 0) {
					if (vpage > 1) {
						pv_video.onMoreComplete();
					} else {
						pv_video.onRefreshComplete();
						pv_video.setNoData();
					}
				} else {
					if (vpage > 1) {
						videos.addAll((List<ArrayOfVMicroBlog>) msg.obj);
						pv_video.onLoadMoreComplete();
						pv_video.setMore(true);
					} else {
						videos = (List<ArrayOfVMicroBlog>) msg.obj;
						pv_video.onRefreshComplete();
						pv_video.setMore(true);
					}

					if (videos.size() > 0) {
						videoAdapter.setData(videos, 0);
						videoAdapter.notifyDataSetChanged();
					}
				}
			}
			return false;
		}
	});
	
	/**
	 * Follows the same steps as videoHandler, except that any non-empty reply is always pushed to
	 * the adapter.
	 */
	private Handler liveHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			pv_lives.onLoadMoreComplete();// 不论成功与否，将该两项设置为false，否则无法继续获取下一页内容
			pv_lives.setIsOnfresh(false);
			if (msg.obj == null) {
				if (lpage > 1) {
					pv_lives.onMoreComplete();
				} else {
					pv_lives.onRefreshComplete();
					pv_lives.setNoData();
				}
			} else {
				if (((List<ArrayOfVMicroBlog>) msg.obj).size() == 0) {
					if (lpage > 1) {
						pv_lives.onMoreComplete();
					} else {
						pv_lives.onRefreshComplete();
						pv_lives.setNoData();
					}
				} else {
					if (lpage > 1) {
						lives.addAll((List<ArrayOfVMicroBlog>) msg.obj);
						pv_lives.onLoadMoreComplete();
						pv_lives.setMore(true);
					} else {
						lives = (List<ArrayOfVMicroBlog>) msg.obj;
						pv_lives.onRefreshComplete();
						pv_lives.setMore(true);
					}
					pv_lives.setMore(true);
					
					liveAdapter.setData(lives, 1);
					liveAdapter.notifyDataSetChanged();
				}
			}
			return false;
		}
	});
	
	/**
	 * Follows videoHandler, except that an empty or failed first page marks the list as refreshing
	 * again after the no-data state is set.
	 */
	private Handler nineSecondsHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			LogUtil.i("nineSecondsHandler msg.obj = " + msg.obj);
			pv_nines.onLoadMoreComplete();// 不论成功与否，将该两项设置为false，否则无法继续获取下一页内容
			pv_nines.setIsOnfresh(false);
			if (msg.obj == null) {
				if (npage > 1) {
					pv_nines.onMoreComplete();
				} else {
					pv_nines.onRefreshComplete();
					pv_nines.setNoData();
					pv_nines.setIsOnfresh(true);
				}
			} else {
				if (((List<ArrayOfVMicroBlog>) msg.obj).size() == 0) {
					if (npage > 1) {
						pv_nines.onMoreComplete();
					} else {
						pv_nines.onRefreshComplete();
						pv_nines.setNoData();
						pv_nines.setIsOnfresh(true);
					}
				} else {
					if (npage > 1) {
						nines.addAll((List<ArrayOfVMicroBlog>) msg.obj);
						pv_nines.onLoadMoreComplete();
						pv_nines.setMore(true);
					} else {
						nines = (List<ArrayOfVMicroBlog>) msg.obj;
						pv_nines.onRefreshComplete();
						pv_nines.setMore(true);
					}
					if (nines.size() > 0) {
						ninesAdapter.setData(nines, 2);
						ninesAdapter.notifyDataSetChanged();
					}
				}
			}
			return false;
		}
	});

	
}
