/*
 * Shows the user's subscriptions read from the local database and keeps the list current through
 * broadcasts. initData loads the users on a background thread, then posts to the main looper to
 * install the adapter or show the empty hint. While the fragment is started, a receiver on
 * SUBSCRIBE_ACTION either shows the empty hint or puts a newly subscribed user at the top. onStart
 * and onStop register and unregister through the activity captured in initData, so they depend on
 * that field being set.
 */
package com.calnoto.utv.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnoto.utv.Adapter.UtcAdapter;
import com.calnoto.utv.R;
import com.calnoto.utv.SearchAct;
import com.calnoto.utv.bean.ArrayOfUser;
import com.calnoto.utv.db.ResolverProxy;
import com.calnoto.utv.utils.LogUtil;

import java.util.ArrayList;

/**
 * 主页订阅模块<br>
 * 从本地数据库查取订阅进行展示<br>
 */
public class SubscribeFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Action that senders use to update this screen; the extras are the boolean no_subscribe or a
	 * user under INTENT_EXTRA_USER.
	 */
	public static final String SUBSCRIBE_ACTION = "com.calnoto.utv.action.subscribe";
	public static final String INTENT_EXTRA_USER = "subscribeUser";
	private static final String tag = SubscribeFragment.class.getSimpleName();
	/**
	 * Written on the background thread and then read on the main thread; the main-looper post
	 * orders the two.
	 */
	private ArrayList<ArrayOfUser> subscribeList = null;//订阅用户
	private TextView titleTView;//顶部布局
	private RelativeLayout searchIView;//搜索按钮
	private ListView subscribeLView;//订阅列表
	private TextView noSubscribeTView;//提示还没订阅
	private UtcAdapter subscribeAdapter;//订阅适配器
	private SubscribeReceiver subscribeReceiver = new SubscribeReceiver();//订阅广播
	private Activity activity;
	
	
	@Override
	public View initUI(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.subscribe, null);
		titleTView = (TextView) view.findViewById(R.id.title);
		searchIView = (RelativeLayout) view.findViewById(R.id.search);
		subscribeLView = (ListView) view.findViewById(R.id.lv_subscribe);
		noSubscribeTView = (TextView) view.findViewById(R.id.tv_no_subscribe);
		return view;
	}

	@Override
	public void initData() {
		activity = getActivity();
		titleTView.setText("订阅");
		noSubscribeTView.setText("马上添加喜欢的电台吧");
		noSubscribeTView.setOnClickListener(this);
		searchIView.setOnClickListener(this);
		new Thread(){
			public void run() {
				// The database query runs off the main thread, and the cast expects getUsers to
				// return an ArrayList.
				subscribeList = (ArrayList<ArrayOfUser>) ResolverProxy.getUsers(activity.getContentResolver());
				// The main-looper Handler brings the view update back to the main thread; a null
				// or empty result becomes an empty list, so the receiver can still add to it.
				new Handler(Looper.getMainLooper(),new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						if(subscribeList == null || subscribeList.isEmpty()){
							subscribeList = new ArrayList<ArrayOfUser>();
							noSubscribeTView.setVisibility(View.VISIBLE);
						}else{
							noSubscribeTView.setVisibility(View.GONE);
						}
						subscribeAdapter = new UtcAdapter(activity, subscribeList);
						subscribeAdapter.setSubscribe(true);
						subscribeLView.setAdapter(subscribeAdapter);
						return false;
					}
				}).sendEmptyMessage(0);
			};
		}.start();
	}
	
	@Override
	public void onStop() {
		// Pairs with the registration in onStart, so the receiver updates views only while the
		// fragment is started.
		activity.unregisterReceiver(subscribeReceiver);
		LogUtil.e(tag, "onstop");
		super.onStop();
	}
	
	@Override
	public void onStart() {
		LogUtil.e(tag, "onStart");
		IntentFilter filter = new IntentFilter(SUBSCRIBE_ACTION);
		activity.registerReceiver(subscribeReceiver, filter);
		super.onStart();
	}
	/**
	 * 订阅广播<br>
	 * 收听广播修改当前集合。<br>
	 */
	private class SubscribeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent!=null){
				if (intent.getAction().equals(SUBSCRIBE_ACTION)) {
					// no_subscribe only shows the hint and leaves the list as it is; otherwise the
					// user is put first, so the newest subscription shows at the top, and it is
					// ignored until initData has built the adapter.
					boolean no_subscribe = intent.getBooleanExtra("no_subscribe", false);
					if (no_subscribe) {
						noSubscribeTView.setVisibility(View.VISIBLE);
					}else{
						ArrayOfUser user = (ArrayOfUser) intent.getSerializableExtra(INTENT_EXTRA_USER);
						if(user!=null && subscribeAdapter!=null && subscribeList!=null){
							noSubscribeTView.setVisibility(View.GONE);
							subscribeList.add(0, user);
							subscribeAdapter.notifyDataSetChanged();
						}
					}
				}
				// Removes the sticky broadcast after handling, whatever its action, so it is not
				// delivered again at the next registration.
				context.removeStickyBroadcast(intent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if(v==searchIView){
			startActivity(new Intent(activity,SearchAct.class));
		}else if(v==noSubscribeTView){
			// The empty hint hands off to the host's checkUtv only when the host is a
			// UtvMainActivity.
			if(activity instanceof UtvMainActivity){
				((UtvMainActivity)activity).checkUtv();
			}
		}
	}
}
