/*
 * Search screen that sends the typed keyword to two paged search services, one returning users
 * through the university search and one returning videos, and shows them in a two-page ViewPager
 * of pull-down lists with refresh and load-more. Enter in the text field or the search button
 * resets both page counters to 1 and fires both requests through ServiceManager; each response
 * comes back on its own Handler, which replaces the list for page 1 and appends for later pages.
 * currentKey, pageNoVideo and pageNoUser are shared by the key, click and pull listeners and the
 * handlers, so a load-more reuses the last keyword. The pager stays hidden until a search returns
 * a non-empty list.
 */
package com.calnoto.utv;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.utv.Adapter.SvRideoAdapter;
import com.calnoto.utv.Adapter.UtcAdapter;
import com.calnoto.utv.Adapter.ViewPagerAdapter;
import com.calnoto.utv.bean.ArrayOfUser;
import com.calnoto.utv.bean.ArrayOfVRepository;
import com.calnoto.utv.constants.ServiceConstants;
import com.calnoto.utv.constants.UrlConstants;
import com.calnoto.utv.db.ResolverProxy;
import com.calnoto.utv.svc.ServiceManager;
import com.calnoto.utv.svc.ServiceTask;
import com.calnoto.utv.view.PullDownListView;

import java.util.ArrayList;
import java.util.List;

public class SearchAct extends Activity implements View.OnClickListener {

	private ImageView backBtn;
	private ImageView clearBtn;
	private LinearLayout[] searchBtns;
	private ImageView[] searchIndicators;

	private PullDownListView pv_video;
	private PullDownListView pv_users;

	private ListView lv_users;
	private ListView lv_video;

	private ViewPager searchPager;

	private EditText searchText;
	private TextView search;
	private InputMethodManager inputMethodManager;

	private Activity mContext;

	private SvRideoAdapter videoAdapter;
	private UtcAdapter utcAdapter;

	private List<ArrayOfVRepository> videos;
	private List<ArrayOfUser> users;

	/**
	 * Page views in pager order: index 0 holds the user list and index 1 the video list; the
	 * button and indicator arrays use the same indices.
	 */
	private ArrayList<View> searches = null; // 划页卡表对象

	/**
	 * Page whose indicator is shown; onPageSelected hides this one before showing the new one.
	 */
	private int currentPage = 0;

	/**
	 * Last keyword taken from the text field; every paged request and refresh reuses it, and while
	 * it is empty both search methods return without sending anything.
	 */
	private String currentKey = "";

	/**
	 * Next page to request for each list; 1 means a fresh search whose response replaces the list,
	 * higher values mean the response is appended.
	 */
	private int pageNoVideo = 1;
	private int pageNoUser = 1;

	public SearchAct() {
		super();
		// Starts users as an empty list so onResume before any search passes an empty, non-null
		// list to the adapter.
		users = new ArrayList<ArrayOfUser>();
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);

		mContext = this;

		videoAdapter = new SvRideoAdapter(this);
		utcAdapter = new UtcAdapter(this);

		initUI();
		obtainFocus(currentPage);
	}

	@Override
	protected void onResume() {
		// Re-runs checkSubscribe against the content resolver each time the activity resumes, so
		// the subscription state shown for users matches the resolver on return to this screen.
		if (users != null && utcAdapter != null) {
			ResolverProxy.checkSubscribe(users, mContext.getContentResolver());
			utcAdapter.setData(users);
			utcAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	private void initUI() {
		searches = new ArrayList<View>();

		LayoutInflater inflater = LayoutInflater.from(this);
		View subView = inflater.inflate(R.layout.search_university, null);
		searches.add(subView);

		subView = inflater.inflate(R.layout.search_video, null);
		searches.add(subView);

		pv_users = (PullDownListView) searches.get(0).findViewById(R.id.lv_user);
		pv_video = (PullDownListView) searches.get(1).findViewById(R.id.lv_video);

		// The PullDownListView wrappers drive refresh and paging, while the adapters are set on
		// their inner ListViews.
		lv_video = pv_video.mListView;
		lv_users = pv_users.mListView;

		lv_users.setAdapter(utcAdapter);
		lv_video.setAdapter(videoAdapter);

		searchPager = (ViewPager) findViewById(R.id.search_viewpager);
		searchPager.setAdapter(new ViewPagerAdapter(searches));
		searchPager.setOnPageChangeListener(onPageChangeListener);

		// Both arrays are sized to the page count of 2; ll_search_blog selects page 0 and
		// ll_search_user page 1.
		searchBtns = new LinearLayout[searches.size()];
		searchBtns[0] = (LinearLayout) findViewById(R.id.ll_search_blog);
		searchBtns[0].setOnClickListener(this);

		searchBtns[1] = (LinearLayout) findViewById(R.id.ll_search_user);
		searchBtns[1].setOnClickListener(this);

		searchIndicators = new ImageView[searches.size()];
		searchIndicators[0] = (ImageView) findViewById(R.id.iv_search_blog);
		searchIndicators[1] = (ImageView) findViewById(R.id.iv_search_user);

		backBtn = (ImageView) findViewById(R.id.iv_back);
		backBtn.setOnClickListener(this);
		clearBtn = (ImageView) findViewById(R.id.iv_clear);
		clearBtn.setOnClickListener(this);
		searchText = (EditText) findViewById(R.id.et_search);
		searchText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter hides the keyboard, takes the keyword, resets both counters and starts
				// both searches; returning false lets the field still handle the key itself.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mContext.getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					currentKey = searchText.getText().toString();
					pageNoVideo = pageNoUser = 1;
					searchUniversityService(currentKey);
					searchVideosService(currentKey);
				}
				return false;
			}
		});
		search = (TextView) findViewById(R.id.btn_search_clear);
		search.setOnClickListener(this);

		pv_video.setRefreshListioner(new PullDownListView.OnRefreshListioner() {

			@Override
			public void onRefresh() {
				// Pull-down refresh goes back to page 1 so the handler replaces the list;
				// load-more raises the counter so the next response is appended, e.g. pages 1, 2,
				// 3 in turn.
				pv_video.setIsOnfresh(true);
				pageNoVideo = 1;
				searchVideosService(currentKey);
			}

			@Override
			public void onLoadMore() {
				pageNoVideo++;
				searchVideosService(currentKey);
			}
		});

		pv_video.setMore(true);

		pv_users.setRefreshListioner(new PullDownListView.OnRefreshListioner() {

			@Override
			public void onRefresh() {
				pv_users.setIsOnfresh(true);
				pageNoUser = 1;
				searchUniversityService(currentKey);

			}

			@Override
			public void onLoadMore() {
				pageNoUser++;
				searchUniversityService(currentKey);
			}
		});

		pv_users.setMore(true);

		// Hidden until a handler receives a non-empty result and makes it visible.
		searchPager.setVisibility(View.GONE);
	}

	/**
	 * 获得焦点
	 * 
	 * @param whitch
	 */
	public void obtainFocus(int whitch) {
		// Out-of-range indices are ignored, so only 0 and 1 change an indicator.
		if (whitch < 0 || whitch >= searches.size())
			return;
		searchIndicators[whitch].setVisibility(View.VISIBLE);
		currentPage = whitch;
	}

	/**
	 * 失去焦点
	 * 
	 * @param whitch
	 */
	public void loseFocus(int whitch) {
		if (whitch < 0 || whitch >= searches.size())
			return;
		searchIndicators[whitch].setVisibility(View.INVISIBLE);
	}

	private void searchVideosService(String search_key) {
		// Tests the field currentKey rather than search_key; every caller passes currentKey, so
		// both hold the same text.
		if (TextUtils.isEmpty(currentKey)) {
			return;
		}
		ServiceTask hotListTast = new ServiceTask(
				UrlConstants.getSearchVideoUrl(),
				UrlConstants.getSearchVideoPara(pageNoVideo, search_key),
				ServiceConstants.SEARCH_ARRAY_OF_VIDEO,
				ServiceConstants.SEARCH_ARRAY_OF_VIDEO_LIST, videoHandler,
				UtvApp.getContext());
		ServiceManager.getInstance().addService(hotListTast);
	}

	private void searchUniversityService(String search_key) {
		if (TextUtils.isEmpty(currentKey)) {
			return;
		}
		ServiceTask hotListTast = new ServiceTask(
				UrlConstants.getSearchUniversityUrl(),
				UrlConstants.getSearchUniversityPara(pageNoUser, search_key),
				ServiceConstants.SEARCH_ARRAY_OF_UNIVERSITY,
				ServiceConstants.SEARCH_ARRAY_OF_UNIVERSITY_LIST,
				universityHandler, UtvApp.getContext());
		ServiceManager.getInstance().addService(hotListTast);
	}

	/**
	 * 收起键盘
	 */
	public void collapseSoftInputMethod() {
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		// toggleSoftInput flips the keyboard's current shown or hidden state.
		inputMethodManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int page) {
			// Hides the old page's indicator first, because obtainFocus then overwrites
			// currentPage with the new page.
			loseFocus(currentPage);
			obtainFocus(page);
		}
	};

	@Override
	public void onClick(View v) {
		// The text is read on every click, including tab, clear and back clicks, so later
		// refreshes and load-mores use whatever the field held at that click.
		currentKey = searchText.getText().toString();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_clear:
			searchText.setText("");
			break;
		case R.id.btn_search_clear:
			// An empty field does nothing; otherwise the button behaves like pressing Enter.
			if (TextUtils.isEmpty(currentKey)) {
				return;
			}
			collapseSoftInputMethod();
			mContext.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			pageNoVideo = pageNoUser = 1;
			searchUniversityService(currentKey);
			searchVideosService(currentKey);
			break;
		case R.id.ll_search_blog:
			searchPager.setCurrentItem(0);

			break;
		case R.id.ll_search_user:
			searchPager.setCurrentItem(1);

			break;
		}
	}

	private Handler videoHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(android.os.Message msg) {

			// Ends any load-more and refresh states first, whatever the response holds.
			pv_video.onLoadMoreComplete();
			pv_video.setIsOnfresh(false);
			// A null result on page 1 empties the list, shows a no-match toast and turns load-more
			// off; on later pages it only ends paging with onMoreComplete.
			if (msg.obj == null) {
				if (pageNoVideo == 1) {
					videos = new ArrayList<ArrayOfVRepository>();
					videoAdapter.setData(videos, 0);
					videoAdapter.notifyDataSetChanged();
					Toast.makeText(mContext, "无匹配内容!", Toast.LENGTH_SHORT)
							.show();
					pv_video.onRefreshComplete();
					pv_video.setMore(false);
				} else {
					pv_video.onMoreComplete();
				}
			} else {
				// An empty list is treated like null for the list and toast, but on page 1 it
				// leaves the refresh and load-more state as they were.
				if(((List<ArrayOfVRepository>) msg.obj).size()==0){
					if (pageNoVideo == 1) {
						videos = new ArrayList<ArrayOfVRepository>();
						videoAdapter.setData(videos, 0);
						videoAdapter.notifyDataSetChanged();
						Toast.makeText(mContext, "无匹配内容!", Toast.LENGTH_SHORT)
								.show();
					} else {
						pv_video.onMoreComplete();
					}
				}else{
					// A non-empty result shows the pager; page 1 replaces videos with the
					// response, later pages append to it, e.g. 20 items then a page of 10 gives
					// 30, and load-more stays enabled.
					searchPager.setVisibility(View.VISIBLE);
					if (pageNoVideo == 1) {
						videos = (List<ArrayOfVRepository>) msg.obj;
						pv_video.onRefreshComplete();
						pv_video.setMore(true);
					} else {
						videos.addAll(
								(List<ArrayOfVRepository>) msg.obj);
						pv_video.onLoadMoreComplete();
						pv_video.setMore(true);
					}

					videoAdapter.setData(videos, 0);
					videoAdapter.notifyDataSetChanged();
				}
				
			}
			return false;
		}
	});

	private Handler universityHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(android.os.Message msg) {

			// Mirrors videoHandler for the user list, keyed on pageNoUser.
			pv_users.onLoadMoreComplete();
			pv_users.setIsOnfresh(false);
			if (msg.obj == null) {
				if (pageNoUser == 1) {
					users = new ArrayList<ArrayOfUser>();
					utcAdapter.setData(users);
					utcAdapter.notifyDataSetChanged();
					Toast.makeText(mContext, "无匹配内容!", Toast.LENGTH_SHORT)
							.show();
					pv_users.onRefreshComplete();
					pv_users.setMore(false);
				} else {
					pv_users.onMoreComplete();
				}
			} else {
				if(((List<ArrayOfUser>) msg.obj).size()==0){
					if (pageNoUser == 1) {
						users = new ArrayList<ArrayOfUser>();
						utcAdapter.setData(users);
						utcAdapter.notifyDataSetChanged();
						Toast.makeText(mContext, "无匹配内容!", Toast.LENGTH_SHORT)
								.show();
					} else {
						pv_users.onMoreComplete();
					}
				}else{
					searchPager.setVisibility(View.VISIBLE);
					if (pageNoUser == 1) {
						users = (List<ArrayOfUser>) msg.obj;
						pv_users.onRefreshComplete();
						pv_users.setMore(true);
					} else {
						users.addAll(
								(List<ArrayOfUser>) msg.obj);
						pv_users.onLoadMoreComplete();
						pv_users.setMore(true);
					}
					// Subscription marks are refreshed over the whole merged list before the
					// adapter receives it, so appended pages are checked too.
					ResolverProxy.checkSubscribe(users, mContext.getContentResolver());
					utcAdapter.setData(users);
					utcAdapter.notifyDataSetChanged();
				}
			}
			return false;
		}
	});
}
