/*
 * Fetches a paged list of school TV entries and shows it in a pull-down list, from one of two
 * endpoints: all schools, or one region picked in a popup grid. listtype selects the endpoint.
 * page and typepage count pages for each endpoint, and users holds the rows gathered so far. Each
 * response replaces users when it is page 1 and appends to it otherwise. Subscription state is
 * then checked through the content resolver before the list is given to the adapter.
 * Pull-to-refresh restarts the active endpoint at page 1, and load-more advances it.
 */
package com.calnoto.utv.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.calnoto.utv.Adapter.UtcAdapter;
import com.calnoto.utv.R;
import com.calnoto.utv.SearchAct;
import com.calnoto.utv.bean.ArrayOfUser;
import com.calnoto.utv.constants.UrlConstants;
import com.calnoto.utv.db.ResolverProxy;
import com.calnoto.utv.utils.ParserJson;
import com.calnoto.utv.view.PullDownListView;
import com.calnoto.utv.volleyutils.VolleyTools;

import java.util.ArrayList;
import java.util.List;

public class UtvFragment extends BaseFragment implements View.OnClickListener, PullDownListView.OnRefreshListioner{
	private TextView fenqu ;
	private TextView title ;
	private TextView upDown ;
	private PopupWindow mPopupWindow;
	private RelativeLayout search;
	private PullDownListView mPullDownView;
	private ListView listView;
	private LinearLayout chooseLayout;
	private UtcAdapter schoolsAdapter ;
	/**
	 * Selected index in listtypeList: 0 requests every school, any higher value is sent as the
	 * region id of the regional request, and the same index picks the highlighted grid cell.
	 */
	private int listtype = 0;
	/**
	 * The all-schools request uses page and the regional one uses typepage, so each source
	 * restarts its own counter at 1.
	 */
	private int page =1;
	
	/**
	 * Rows shared by both response handlers and onResume; page 1 swaps in a new list object, later
	 * pages append to the existing one.
	 */
	private List<ArrayOfUser> users = new ArrayList<ArrayOfUser>();
	private int typepage = 0;
	private List<String>  listtypeList;
	
	public static final BaseFragment newInstance() {
		UtvFragment fragment = new UtvFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public View initUI(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.utv_fragment, null);
		title = (TextView)view.findViewById(R.id.title);
		upDown = (TextView)view.findViewById(R.id.up_down);
		title.setText("高校电视");
		fenqu = (TextView)view.findViewById(R.id.qg);
		fenqu.setOnClickListener(this);
		search = (RelativeLayout)view.findViewById(R.id.search);
		search.setOnClickListener(this);
		mPullDownView = (PullDownListView) view.findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListioner(this);
		listView = mPullDownView.mListView;
		mPullDownView.setMore(true);
		schoolsAdapter = new UtcAdapter(mContext);
		listView.setAdapter(schoolsAdapter);
		mPullDownView.setIsOnfresh(true);
		mPullDownView.startLoadData();
		chooseLayout = (LinearLayout)view.findViewById(R.id.ll);
		chooseLayout.setOnClickListener(this);
		return view;
	}
	@Override
	public void initData() {
		addGetSchoolListService();
		listtypeList = new ArrayList<String>();
		listtypeList.add("全国");
		listtypeList.add("华北区");
		listtypeList.add("华东区");
		listtypeList.add("中南区");
		listtypeList.add("东北区");
		listtypeList.add("西南区");
		listtypeList.add("西北区");
		listtypeList.add("   ");
	}

	@Override
	public void onResume() {
		// Each resume rechecks the current rows through the content resolver and rebinds them, so
		// the subscription marks are recomputed whenever the fragment comes back to the
		// foreground.
		if (users != null && schoolsAdapter != null) {
			ResolverProxy.checkSubscribe(users, mContext.getContentResolver());
			schoolsAdapter.setData(users);
			schoolsAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			Intent searchintent = new Intent();
			searchintent.setClass(mContext, SearchAct.class);
			startActivity(searchintent);
			break;
		case R.id.qg:
		case R.id.ll:
			showPopupWindow(v);
			break;
		default:
			break;
		}
	}
	
	// 显示分区列表
	public void showPopupWindow(View view) {
		// The popup and its grid are built once and reused; later calls only reattach the dismiss
		// listener and show it again.
		if (mPopupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			GridView gridView = (GridView) inflater
					.inflate(R.layout.utv_pop_fq, null);
			gridView.setAdapter(new MyAdapter());
			// 创建一个PopuWidow对象
			mPopupWindow = new PopupWindow(gridView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置允许在外点击消失
			mPopupWindow.setOutsideTouchable(true);
			// 使其聚集
			mPopupWindow.setFocusable(true);
			// 设置背景
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			gridView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						mPopupWindow.dismiss();
					}
					// Returning true consumes every key that reaches the grid; only back does
					// something, dismissing the popup.
					return true;
				}
			});
		}
		// 设置监听
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				upDown.setBackgroundResource(R.drawable.bg_triangle_down);
				// 恢复窗口透明度
				WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
				params.alpha = 1f;
				getActivity().getWindow().setAttributes(params);
			}
		});
		upDown.setBackgroundResource(R.drawable.bg_triangle_up);
		mPopupWindow.showAsDropDown(view);
		// 设置背景颜色变暗
		WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
		// Half alpha dims the whole activity window while the popup is open; the dismiss listener
		// sets it back to 1.
		params.alpha = .5f;
		getActivity().getWindow().setAttributes(params);
	}
	
	/**
	 * Feeds listtypeList to the popup grid, one centered TextView per entry, with the entry at
	 * listtype drawn in green.
	 */
	private class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return listtypeList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			TextView textView;
			if (convertView == null) {
				textView = new TextView(mContext);
				textView.setGravity(Gravity.CENTER);
				textView.setBackgroundColor(Color.WHITE);
				textView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
				textView.setPadding(0, 20, 0, 20);
			} else {
				textView = (TextView) convertView;
			}
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			textView.setText(listtypeList.get(position));
			
			// A new listener is set on every bind, so a recycled cell always acts on the position
			// it currently shows.
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The last entry is a blank filler cell, and clicks on it do nothing.
					if (position != listtypeList.size()-1) {
						// Only a change of selection clears the visible rows and shows the loading
						// toast; picking the same entry again still reloads page 1 but keeps the
						// old rows until the response arrives.
						if (listtype != position) {
							users = new ArrayList<ArrayOfUser>();
							schoolsAdapter.setData(users);
							schoolsAdapter.notifyDataSetChanged();
							Toast.makeText(
								mContext,
								Html.fromHtml("正在加载<font color=#65cc32>"
										+ listtypeList.get(position) + "</font>高校数据"),
								Toast.LENGTH_SHORT).show();
						}
						listtype = position;
						// Position 0 restarts the all-schools request at page 1; any other
						// position is a region, e.g. position 3 sends listtype 3 with typepage 1
						// to the regional request.
						if (position == 0) {
							page = 1;
							mPopupWindow.dismiss();
							addGetSchoolListService();
							fenqu.setText(listtypeList.get(position));
						} else {
							fenqu.setText(listtypeList.get(position));
							typepage = 1;
							mPopupWindow.dismiss();
							getunivtvbyregionid();
						}
					}
				}
			});
			if (listtype == position) {
				textView.setTextColor(getResources().getColor(R.color.text_green_color));
			} else {
				textView.setTextColor(Color.BLACK);
			}
			return textView;
		}
	}
	
	// 全部高校
	private void addGetSchoolListService() {
		String url = UrlConstants.getSerchVideosSchoolsUrl() + "?"
				+ UrlConstants.getSerchVideosSchoolsPara(page);
		VolleyTools.requestString(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// An empty body ends the refresh when it was page 1; on a later page it ends the
				// load-more state.
				if (TextUtils.isEmpty(response)) {
					if (page == 1) {
						mPullDownView.onRefreshComplete();
						mPullDownView.setMore(true);
					} else {
						mPullDownView.onMoreComplete();
					}
				} else {
					try {
						List<ArrayOfUser> usersTemp = ParserJson.parseUsers(response);
						// Page 1 replaces users and later pages append: after onLoadMore raises
						// page from 1 to 2, the parsed rows go to the end, and an empty page 2
						// also calls onMoreComplete.
						if (page == 1) {
							users = usersTemp;
							mPullDownView.onRefreshComplete();
							mPullDownView.setMore(true);
						} else {
							users.addAll(usersTemp);
							mPullDownView.onLoadMoreComplete();
							mPullDownView.setMore(true);
							if (usersTemp.isEmpty()) {
								mPullDownView.onMoreComplete();
							}
						}
						// A parse failure is only printed and leaves users and the adapter
						// unchanged.
						ResolverProxy.checkSubscribe(users,
								mContext.getContentResolver());
						schoolsAdapter.setData(users);
						schoolsAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, null);
	}
	
	// 根据region获取高校
	private void getunivtvbyregionid() {
		String url = UrlConstants.getUnivtvByRegionidUrl() + "?"
				+ UrlConstants.getUnivtvByRegionidPara(listtype, typepage);
		VolleyTools.requestString(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Unlike the all-schools request, an empty body here always ends the load-more
				// state, even on the first page.
				if (TextUtils.isEmpty(response)) {
					mPullDownView.onMoreComplete();
				} else {
					try {
						List<ArrayOfUser> usersTemp = ParserJson.parseUsers(response);
						// Same replace-or-append rule as addGetSchoolListService, keyed on
						// typepage instead of page.
						if (typepage == 1) {
							users = usersTemp;
							mPullDownView.onRefreshComplete();
							mPullDownView.setMore(true);
						} else {
							users.addAll(usersTemp);
							mPullDownView.onLoadMoreComplete();
							mPullDownView.setMore(true);
							if (usersTemp.isEmpty()) {
								mPullDownView.onMoreComplete();
							}
						}
						ResolverProxy.checkSubscribe(users,
								mContext.getContentResolver());
						schoolsAdapter.setData(users);
						schoolsAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, null);
	}
	
	
	@Override
	public void onRefresh() {
		// listtype decides which source restarts at page 1; the list is then marked as refreshing.
		if (listtype > 0) {
			typepage = 1;
			getunivtvbyregionid();
		} else {
			page = 1;
			addGetSchoolListService();
		}
		mPullDownView.setIsOnfresh(true);
	}

	@Override
	public void onLoadMore() {
		// Only the active source's counter advances: with a region selected and typepage 2, this
		// requests typepage 3 and appends its rows.
		if (listtype > 0) {
			typepage++;
			getunivtvbyregionid();
		} else {
			page++;
			addGetSchoolListService();
		}
	}
}
