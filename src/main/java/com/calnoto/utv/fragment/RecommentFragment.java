/*
 * Builds the recommendation screen: a banner gallery with a page-indicator image above a two-tab
 * pager that holds a hot-video grid and a ranked-video pull-down list. initUI inflates and wires
 * the views, then initData fills the hot grid and hooks up tab switches, refresh, load-more and
 * gallery callbacks. Banner ads are fetched again on every onResume into bills, which the
 * gallery's click and change callbacks read modulo its size. Ranked pages go out as a ServiceTask
 * whose result comes back on videoHandler, which either replaces or extends videos depending on
 * vpage.
 */
package com.calnoto.utv.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.calnoto.utv.Adapter.RecommentHotAdapter;
import com.calnoto.utv.Adapter.VRideoAdapter;
import com.calnoto.utv.Adapter.recommentViewPagerAdapter;
import com.calnoto.utv.BannerAct;
import com.calnoto.utv.R;
import com.calnoto.utv.SearchAct;
import com.calnoto.utv.UtvApp;
import com.calnoto.utv.bean.ArrayOfLabel;
import com.calnoto.utv.bean.ArrayOfVRepository;
import com.calnoto.utv.constants.MainConstants;
import com.calnoto.utv.constants.ServiceConstants;
import com.calnoto.utv.constants.UrlConstants;
import com.calnoto.utv.svc.ServiceManager;
import com.calnoto.utv.svc.ServiceTask;
import com.calnoto.utv.utils.LogUtil;
import com.calnoto.utv.utils.ParserJson;
import com.calnoto.utv.view.MyGallery;
import com.calnoto.utv.view.PagerSlidingTabStrip;
import com.calnoto.utv.view.PullDownListView;
import com.calnoto.utv.volleyutils.VolleyTools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class RecommentFragment extends BaseFragment implements View.OnClickListener {

	private GridView recommentHotGv;

	private PagerSlidingTabStrip psTabStrip;

	private MyGallery recommentGallery;
	private ImageView recommentPointImageView;
	/**
	 * Banner entries from the latest ad response; null until the first parse, and replaced as a
	 * whole on each fetch.
	 */
	private List<ArrayOfLabel> bills;
	private View recomment_head;
	private View recommentGalleryLayout;
	private RelativeLayout recommentSearch;
	private RecommentHotAdapter rhAdapter;
	private TextView recommentTitle;

	private TextView recommentRankTv;
	private TextView recommentHotTv;
	private MyGallery.RecommentAdapter recommentAdapter;
	private ViewPager recommentViewPager;

	private PullDownListView rankVideo;
	private ListView lv_video;
	/**
	 * Ranked-list page number, starting at 1; reset to 1 on pull-to-refresh and incremented on
	 * load-more before the request is sent, so the handler reads it to tell a first page from an
	 * appended one.
	 */
	private int vpage = 1;
	private List<ArrayOfVRepository> videos = new ArrayList<ArrayOfVRepository>();
	/**
	 * Receives ranked-video pages; it first ends every pending refresh and load-more indicator, so
	 * the list stops spinning whatever the outcome.
	 */
	private Handler videoHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			rankVideo.onLoadMoreComplete();
			rankVideo.setIsOnfresh(false);
			rankVideo.onRefreshComplete();
			// A null or empty result on page 1 shows the no-data state; on a later page it marks
			// the end of the list.
			if (msg.obj == null) {
				if(vpage>1){
					rankVideo.onMoreComplete();
				}else{
					rankVideo.setNoData();
				}
			} else {
				if (((List<ArrayOfVRepository>) msg.obj).size() == 0) {
					if(vpage>1){
						rankVideo.onMoreComplete();
					}else{
						rankVideo.setNoData();
					}
				} else {
					// A page is used only if it holds at least one item not already in videos and
					// is not the same list object; e.g. a page 3 whose items all match earlier
					// ones falls to the else branch.
					if (!videos.containsAll((List<ArrayOfVRepository>) msg.obj)&&videos!=((List<ArrayOfVRepository>) msg.obj)) {
						LogUtil.i("vpage = " + vpage + ",(List<ArrayOfVRepository>) msg.obj = " + Collections.disjoint(videos, ((List<ArrayOfVRepository>) msg.obj)));
						if (vpage > 1) {
							videos.addAll((List<ArrayOfVRepository>) msg.obj);
							videoAdapter.notifyDataSetChanged();
						} else {
							// Page 1 replaces the whole list instead of appending, so a refresh
							// drops every page loaded before it.
							videos = (List<ArrayOfVRepository>) msg.obj;
							if (videos.size() > 0) {
								rankVideo.setMore(true);
								videoAdapter.setData(videos, 0);
								videoAdapter.notifyDataSetChanged();
							}
						}
					} else {
						// A later page with nothing new is treated as the end of the list; on page
						// 1 nothing changes.
						if (vpage > 1) {
							rankVideo.onMoreComplete();
						}
					}
				}
			}
			return false;
		}
	});

	/**
	 * Creates the fragment with an empty arguments bundle, so getArguments() returns a bundle
	 * rather than null.
	 */
	public static final BaseFragment newInstance() {
		BaseFragment bf = new RecommentFragment();
		Bundle bundle = new Bundle();
		bf.setArguments(bundle);
		return bf;
	}

	@SuppressLint("NewApi")
	@Override
	public View initUI(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.recomment_layout, null);
		recomment_head = view.findViewById(R.id.recomment_head);
		recommentTitle = (TextView) recomment_head.findViewById(R.id.title);
		recommentSearch = (RelativeLayout) recomment_head
				.findViewById(R.id.search);
		recommentSearch.setOnClickListener(this);
		recommentGalleryLayout = view.findViewById(R.id.recomment_gallery);
		recommentGallery = (MyGallery) view.findViewById(R.id.my_gallery);
		recommentPointImageView = (ImageView) view.findViewById(R.id.my_point);
		psTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.psts_title);
		recommentViewPager = (ViewPager) view.findViewById(R.id.vp_content);
		
		// Pages are added in tab order, index 0 the hot grid and index 1 the ranked list;
		// onPageSelected in initData relies on this order, and the two titles must stay in step
		// with it.
		List<View> views = new ArrayList<View>();
		View viewHotGv = inflater.inflate(R.layout.recomment_gridview_layout,
				null);
		views.add(viewHotGv);
		View viewRankVideo = inflater.inflate(R.layout.recomment_listview_layout, null);
		views.add(viewRankVideo);
		String[] titles = {"热门","排行榜"};
		recommentViewPager.setAdapter(new recommentViewPagerAdapter(views,titles));
		psTabStrip.setViewPager(recommentViewPager);
		recommentHotGv = (GridView) viewHotGv
				.findViewById(R.id.recomment_hot_gv);
		
		rankVideo = (PullDownListView) viewRankVideo.findViewById(R.id.lv_video);

		return view;
	}

	@Override
	public void initData() {

		recommentTitle.setText("推荐");
		// Hot videos load at once because tab 0 is the one shown first.
		getHotVideo();
		
		psTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				if(arg0 == 0){
					recommentHotGv.setVisibility(View.VISIBLE);
					rankVideo.setVisibility(View.GONE);
					// Going back to the hot tab refetches the grid every time, while the ranked
					// tab fetches only when videos is still empty, so its paging survives tab
					// switches.
					getHotVideo();
				}else if(arg0 == 1){
					recommentHotGv.setVisibility(View.GONE);
					rankVideo.setVisibility(View.VISIBLE);
					if(videos.size()<=0)
						getVideosService();
				}
					
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// The adapter has to exist before any ranked request is sent, because videoHandler writes
		// results through it.
		videoAdapter = new VRideoAdapter(getActivity(), 1);
		rankVideo.setRefreshListioner(new PullDownListView.OnRefreshListioner() {
			@Override
			public void onRefresh() {
				vpage = 1;
				getVideosService();
				rankVideo.setIsOnfresh(true);
			}

			@Override
			public void onLoadMore() {
				vpage++;
				getVideosService();
			}
		});

		rankVideo.setMore(true);
		lv_video = rankVideo.mListView;
		lv_video.setAdapter(videoAdapter);

		// Marks the list as refreshing before its first load, the same way onRefresh does;
		// videoHandler clears the flag when the result arrives.
		rankVideo.setIsOnfresh(true);
		rankVideo.startLoadData();

		recommentGallery.setOnItemClick(new MyGallery.OnItemClick() {

			@Override
			public void click(int position) {
				// The gallery position can exceed the list length, so it is taken modulo
				// bills.size(); e.g. position 7 with 3 banners opens banner 1.
				if (bills != null) {
					Intent intent = new Intent();
					intent.putExtra("trends", bills.get(
							position % bills.size()).getAdtitle());
					intent.putExtra("specailsId", bills.get(
							position % bills.size()).getSpecialId() + "");
					intent.setClass(getActivity(), BannerAct.class);
					getActivity().startActivity(intent);
				}
			}
		});
		recommentGallery.setOnItemChanged(new MyGallery.ItemChange() {

			@Override
			public void change(int position) {
				if (bills != null && bills.size() > 0) {
					if (getActivity() != null) {
						// Redraws one dot per banner with the current one at position modulo
						// count; the size is 12 scaled by density, e.g. 24 at density 2.0.
						Bitmap bitmap = MyGallery.drawPoint(bills.size(),
								position % bills.size(), getActivity(),
								R.drawable.feature_point,
								R.drawable.feature_point_cur,
								(int) (12 * dm.density));
						recommentPointImageView.setImageBitmap(bitmap);
					}
				}
			}
		});

	}

	@Override
	public void onResume() {
		// Ads are requested on every resume, before the superclass call.
		addGetAdvertListService();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.search:
			Intent intent = new Intent();
			intent.setClass(getActivity(), SearchAct.class);
			startActivity(intent);
			break;
		default:
			break;

		}

	}

	private void addGetAdvertListService() {

		// Requests the first page of at most 16 ads.
		HashMap<String, String> parmas = new HashMap<String, String>();
		parmas.put("api_key", MainConstants.API_KEY);
		parmas.put("page", "1");
		parmas.put("count", "16");
		VolleyTools.requestString(UrlConstants.URL_AD_APP_TIMELINE, parmas,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {

						try {
							// An empty body, an empty list or an error entry in the first item
							// ends handling without changing the gallery.
							if (arg0 == null || "".equals(arg0)) {
								return;
							}
							try {
								bills = ParserJson.parseArrayOfLabelList(arg0,
										"ads");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if (bills.isEmpty()
									|| bills.get(0).getErrorInfo() != null) {
								return;
							}

							if (bills != null && bills.size() > 0) {
								for (int i = 0; i < bills.size(); i++) {
									// Every title is appended to the shared MainConstants.advises
									// list.
									MainConstants.advises.add(bills.get(i)
											.getAdtitle());
								}
								// Each fetched list gets its own adapter, so the banners shown are the ones clicks read.
								recommentAdapter = new MyGallery.RecommentAdapter(
										bills, recommentGallery);
								recommentGallery
										.setAdapter(recommentAdapter);
								if (getActivity() != null) {
									// The first indicator marks banner 0 as current, since 0 %
									// size is always 0.
									Bitmap bitmap = MyGallery.drawPoint(
											bills.size(), 0 % bills.size(),
											getActivity(),
											R.drawable.feature_point,
											R.drawable.feature_point_cur,
											(int) (12 * dm.density));
									recommentPointImageView
											.setImageBitmap(bitmap);
								}

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, null);
	}

	private void getVideosService() {
		// The request carries the current vpage; ServiceManager runs the task and its result is
		// delivered to videoHandler.
		ServiceTask hotListTast = new ServiceTask(
				UrlConstants.getRankVedioUrl(),
				UrlConstants.getRankVedioPara(vpage), ServiceConstants.SERVICE_TYPE_GET_RANK_VIDEO, ServiceConstants.SERVICE_TYPE_GET_RANK_VIDEO_LIST, videoHandler,
				UtvApp.getContext());

		LogUtil.i("getdata videos - " + UrlConstants.getVideosUrl() + "?"
				+ UrlConstants.getVideosPara("", vpage));
		ServiceManager.getInstance().addService(hotListTast);

	}

	private void getHotVideo() {
		// Asks for 10 hot videos with 120 by 90 thumbnails; a non-null parse replaces the grid
		// adapter outright, while a failed parse leaves the previous grid in place.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("api_key", MainConstants.API_KEY);
		params.put("count", 10 + "");
		params.put("width", 120 + "");
		params.put("height", 90 + "");
		VolleyTools.requestString(UrlConstants.getHotVedioUrl(), params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						if (arg0 == null || "".equals(arg0)) {
							return;
						}
						List<ArrayOfVRepository> listhot = null;
						try {
							listhot = ParserJson.parseArrayOfVRepository(arg0);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (listhot != null) {
							rhAdapter = new RecommentHotAdapter(listhot,
									getActivity(), dm.density);
							recommentHotGv.setAdapter(rhAdapter);
						}
					}
				}, null);
	}

	/**
	 * Created in initData before any ranked request is sent, because videoHandler writes through
	 * it.
	 */
	private VRideoAdapter videoAdapter;

}
