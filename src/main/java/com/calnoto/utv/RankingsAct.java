/*
 * Shows three ranking tabs: videos, lives and nine-second clips. Each tab is a PullDownListView
 * with its own adapter, data list and page counter. Pull-down refresh resets the tab's page to 1
 * and load-more increments it. Either action then queues a ServiceTask with ServiceManager, whose
 * parsed list comes back to that tab's Handler. The handler clears the loading state, replaces the
 * data on page 1 or appends it on later pages, and marks no-data or end-of-list when the result is
 * null or empty. Only the video tab is fetched in onCreate; the other tabs fetch their first page
 * the first time they are selected while their lists are still empty.
 */
package com.calnoto.utv;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoto.utv.Adapter.LivesAdapter;
import com.calnoto.utv.Adapter.VMicroBlogAdapter;
import com.calnoto.utv.Adapter.VRideoAdapter;
import com.calnoto.utv.bean.ArrayOfLive;
import com.calnoto.utv.bean.ArrayOfVMicroBlog;
import com.calnoto.utv.bean.ArrayOfVRepository;
import com.calnoto.utv.constants.ServiceConstants;
import com.calnoto.utv.constants.UrlConstants;
import com.calnoto.utv.svc.ServiceManager;
import com.calnoto.utv.svc.ServiceTask;
import com.calnoto.utv.utils.LogUtil;
import com.calnoto.utv.view.PullDownListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RankingsAct extends Activity implements View.OnClickListener
{
	private TextView t_video;
	private TextView t_live;
	private TextView t_nineseconds;
	private PullDownListView pv_lives;
	private PullDownListView pv_video;
	private PullDownListView pv_nines;
	private ListView lv_nines;
	private ListView lv_lives;
	private ListView lv_video;
	private LivesAdapter livesAdapter;
	private VMicroBlogAdapter ninesAdapter;
	private VRideoAdapter videoAdapter;
	/**
	 * These lists stay empty until a handler stores data, and onClick uses their size to decide
	 * whether a tab still needs its first fetch.
	 */
	private List<ArrayOfLive> lives = new ArrayList<ArrayOfLive>();
	private List<ArrayOfVMicroBlog> nines = new ArrayList<ArrayOfVMicroBlog>();
	private List<ArrayOfVRepository> videos = new ArrayList<ArrayOfVRepository>();
	private Context context;
	/**
	 * Page counters are 1-based, and every handler uses page > 1 to tell a load-more result from a
	 * refresh.
	 */
	private int vpage = 1;
	private int npage = 1;
	private int lpage = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		setContentView(R.layout.layout2);
		context = this;
		ninesAdapter = new VMicroBlogAdapter(context);
		livesAdapter = new LivesAdapter(context);
		videoAdapter = new VRideoAdapter(context, 1);
		pv_video = (PullDownListView) findViewById(R.id.lv_video);
		pv_video.setRefreshListioner(new PullDownListView.OnRefreshListioner()
		{

			public void onRefresh()
			{
				// 清空必要标记位，从头开始刷新
				vpage = 1;
				getVideosService();
				pv_video.setIsOnfresh(true);
			}

			public void onLoadMore()
			{
				vpage = vpage + 1;
				getVideosService();
			}
		});
		pv_video.setMore(true);
		// The adapter is set on the ListView held inside the pull-down wrapper, which is the view
		// that displays the rows.
		lv_video = pv_video.mListView;
		lv_video.setAdapter(videoAdapter);
		pv_video.setIsOnfresh(true);
		// Only the video tab is put into its loading state here, because only its data is
		// requested during onCreate.
		pv_video.startLoadData();

		pv_lives = (PullDownListView) findViewById(R.id.lv_lives);
		pv_lives.setRefreshListioner(new PullDownListView.OnRefreshListioner()
		{

			public void onRefresh()
			{
				// 清空必要标记位，从头开始刷新
				lpage = 1;
				getLivesService();
				pv_lives.setIsOnfresh(true);
			}

			public void onLoadMore()
			{
				lpage = lpage + 1;
				getLivesService();
			}
		});
		lv_lives = pv_lives.mListView;
		pv_lives.setMore(true);
		lv_lives.setAdapter(livesAdapter);
		pv_lives.setIsOnfresh(true);

		pv_nines = (PullDownListView) findViewById(R.id.lv_nines);
		pv_nines.setRefreshListioner(new PullDownListView.OnRefreshListioner()
		{

			public void onRefresh()
			{
				// 清空必要标记位，从头开始刷新
				npage = 1;
				getNineSecondsService();
				pv_nines.setIsOnfresh(true);
			}

			public void onLoadMore()
			{
				npage = npage + 1;
				getNineSecondsService();
			}
		});
		lv_nines = pv_nines.mListView;
		pv_nines.setMore(true);
		lv_nines.setAdapter(ninesAdapter);
		pv_nines.setIsOnfresh(true);

		t_video = (TextView) findViewById(R.id.t_video);
		t_video.setOnClickListener(this);
		t_live = (TextView) findViewById(R.id.t_live);
		t_live.setOnClickListener(this);
		t_nineseconds = (TextView) findViewById(R.id.t_nineseconds);
		t_nineseconds.setOnClickListener(this);

		t_video.setBackgroundResource(R.drawable.isshow);
		t_live.setBackgroundResource(R.drawable.isnotshow);
		t_nineseconds.setBackgroundResource(R.drawable.isnotshow);

		// Only the default tab's first page is requested now, and showView(0) makes it the visible
		// one.
		getVideosService();
		showView(0);

	}

	@Override
	protected void onResume()
	{

		super.onResume();
	}

	/**
	 * showId 0 is video, 1 is live and 2 is nine-second. Exactly one wrapper becomes visible and
	 * its tab gets the isshow background. Any other value changes nothing.
	 */
	private void showView(int showId)
	{
		if (showId == 0)
		{
			pv_lives.setVisibility(View.GONE);
			pv_nines.setVisibility(View.GONE);
			pv_video.setVisibility(View.VISIBLE);
			t_video.setBackgroundResource(R.drawable.isshow);
			t_live.setBackgroundResource(R.drawable.isnotshow);
			t_nineseconds.setBackgroundResource(R.drawable.isnotshow);
		} else if (1 == showId)
		{
			pv_video.setVisibility(View.GONE);
			pv_nines.setVisibility(View.GONE);
			pv_lives.setVisibility(View.VISIBLE);
			t_video.setBackgroundResource(R.drawable.isnotshow);
			t_live.setBackgroundResource(R.drawable.isshow);
			t_nineseconds.setBackgroundResource(R.drawable.isnotshow);
		} else if (2 == showId)
		{
			pv_video.setVisibility(View.GONE);
			pv_lives.setVisibility(View.GONE);
			pv_nines.setVisibility(View.VISIBLE);
			t_video.setBackgroundResource(R.drawable.isnotshow);
			t_live.setBackgroundResource(R.drawable.isnotshow);
			t_nineseconds.setBackgroundResource(R.drawable.isshow);
		}

	}

	private void getVideosService()
	{
		LogUtil.i("getVideosService -");
		// vpage is read when the task is built, so callers must update it first, as the refresh
		// and load-more listeners do.
		ServiceTask hotListTast = new ServiceTask(UrlConstants.getRankVedioUrl(),
				UrlConstants.getRankVedioPara(vpage), ServiceConstants.SERVICE_TYPE_GET_RANK_VIDEO,
				ServiceConstants.SERVICE_TYPE_GET_RANK_VIDEO_LIST, videoHandler, UtvApp.getContext());

		LogUtil.i("getdata videos - " + UrlConstants.getVideosUrl() + "?" + UrlConstants.getVideosPara("", vpage));
		// The request is only queued here. Its result arrives later through videoHandler, which is
		// created as a field on the main thread, so its callback runs on the UI thread.
		ServiceManager.getInstance().addService(hotListTast);
	}

	private void getLivesService()
	{
		LogUtil.i("getVideosService -");
		ServiceTask hotListTast = new ServiceTask(UrlConstants.getRankLivesUrl(),
				UrlConstants.getRankLivesPara(lpage), ServiceConstants.SERVICE_TYPE_GET_RANK_LIVE,
				ServiceConstants.SERVICE_TYPE_GET_RANK_LIVE_LIST, liveHandler, UtvApp.getContext());
		LogUtil.i("getdata lives - " + UrlConstants.getRankLivesUrl() + "?" + UrlConstants.getRankLivesPara(lpage));
		ServiceManager.getInstance().addService(hotListTast);
	}

	private void getNineSecondsService()
	{
		LogUtil.i("getVideosService -");
		// This follows the same pattern with a fixed first argument for the parameter builder and
		// the nine-second service constants.
		ServiceTask hotListTast = new ServiceTask(UrlConstants.getRankNineSecondsUrl(),
				UrlConstants.getRankNineSecondsPara("8923243", npage), ServiceConstants.GET_ARRAY_OF_NINESECOND,
				ServiceConstants.GET_ARRAY_OF_NINESECOND_LIST, nineSecondsHandler, UtvApp.getContext());

		LogUtil.i("getdata nines - " + UrlConstants.getRankNineSecondsUrl() + "?"
				+ UrlConstants.getRankNineSecondsPara("", npage));
		ServiceManager.getInstance().addService(hotListTast);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.t_video:
			// A fetch happens only if this tab has never stored data; otherwise switching tabs
			// just shows the list already loaded.
			if (videos.size() == 0)
			{
				getVideosService();
				pv_video.startLoadData();
			}
			showView(0);
			break;
		case R.id.t_live:
			showView(1);
			if (lives.size() == 0)
			{
				getLivesService();
				pv_lives.startLoadData();
			}
			break;
		case R.id.t_nineseconds:
			if (nines.size() == 0)
			{
				getNineSecondsService();
				pv_nines.startLoadData();
			}

			showView(2);
			break;
		default:
			break;
		}
	}

	private Handler videoHandler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			// The loading indicators are cleared first so that every outcome below, including
			// null, leaves the list out of its loading state.
			pv_video.onLoadMoreComplete();
			pv_video.setIsOnfresh(false);
			if (vpage > 1)
			{
				pv_video.onLoadMoreComplete();
			} else
			{
				pv_video.onRefreshComplete();
			}
			pv_video.setIsOnfresh(false);
			@SuppressWarnings("unchecked")
			List<ArrayOfVRepository> videoList = (List<ArrayOfVRepository>) msg.obj;
			// Null and empty results are handled alike. On page 1 they show no-data; on later
			// pages they mark the end of the list.
			if (videoList == null)
			{
				if (vpage > 1)
				{
					pv_video.onMoreComplete();
				} else
				{
					pv_video.setNoData();
				}
			} else
			{
				if (videoList.size() == 0)
				{
					if (vpage > 1)
					{
						pv_video.onMoreComplete();
					} else
					{
						pv_video.setNoData();
					}
				} else
				{
					// If every returned item is already present, nothing is added, and on a later
					// page this is taken as the end. For example, if page 3 returns the same rows
					// as page 2, loading more stops. The comparison relies on ArrayOfVRepository's
					// equals.
					if (videos.containsAll(videoList) || videos == videoList)
					{

						if (vpage > 1)
						{
							pv_video.onMoreComplete();
						}

					} else
					{
						LogUtil.i("vpage = " + vpage + ",(List<ArrayOfVRepository>) msg.obj = "
								+ Collections.disjoint(videos, (List<ArrayOfVRepository>) msg.obj));
						if (vpage > 1)
						{
							// Later pages append to videos and only notify the adapter. Page 1
							// replaces the videos reference and passes the new list through
							// setData with mode 0.
							videos.addAll(videoList);
							videoAdapter.notifyDataSetChanged();
						} else
						{
							videos = videoList;
							if (videos.size() > 0)
							{
								pv_video.setMore(true);
								videoAdapter.setData(videos, 0);
								videoAdapter.notifyDataSetChanged();
							}
						}

					}

				}

			}
			// Returning false lets the Handler also call its own handleMessage, which does nothing
			// for a plain Handler.
			return false;
		}

	});

	private Handler liveHandler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{
			pv_lives.onLoadMoreComplete();
			pv_lives.setIsOnfresh(false);

			@SuppressWarnings("unchecked")
			List<ArrayOfLive> liveList = (List<ArrayOfLive>) msg.obj;
			// Null and empty results are handled the same way here as in the video handler.
			if (liveList == null)
			{
				if (lpage > 1)
				{
					pv_lives.onMoreComplete();
				} else
				{
					pv_lives.setNoData();
				}
			} else
			{
				if (liveList.size() == 0)
				{
					if (lpage > 1)
					{
						pv_lives.onMoreComplete();
					} else
					{
						pv_lives.setNoData();
					}
				} else
				{
					// Page 1 replaces lives and ends the refresh, while later pages append and end
					// the load-more. Both paths then hand the whole list to the adapter with mode
					// 1.
					if (lpage > 1)
					{
						lives.addAll(liveList);
						pv_lives.onLoadMoreComplete();
						pv_lives.setMore(true);
					} else
					{
						lives = liveList;
						pv_lives.onRefreshComplete();
						pv_lives.setMore(true);
					}

					livesAdapter.setData(lives, 1);
					livesAdapter.notifyDataSetChanged();
				}

			}

			return false;
		}
	});

	/**
	 * Follows the same flow as liveHandler for the nine-second tab, except that the adapter is
	 * given mode 2.
	 */
	private Handler nineSecondsHandler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message msg)
		{

			pv_nines.onLoadMoreComplete();
			pv_nines.setIsOnfresh(false);

			@SuppressWarnings("unchecked")
			List<ArrayOfVMicroBlog> videoList = (List<ArrayOfVMicroBlog>) msg.obj;
			if (videoList == null)
			{
				if (npage > 1)
				{
					pv_nines.onMoreComplete();
				} else
				{
					pv_nines.setNoData();
				}
			} else
			{
				if (videoList.size() == 0)
				{
					if (npage > 1)
					{
						pv_nines.onMoreComplete();
					} else
					{
						pv_nines.setNoData();
					}
				} else
				{
					// npage decides the path: page 1 swaps in the returned list, and later pages
					// append to what is already stored in nines.
					if (npage > 1)
					{
						nines.addAll(videoList);
						pv_nines.onLoadMoreComplete();
						pv_nines.setMore(true);
					} else
					{
						nines = videoList;
						pv_nines.onRefreshComplete();
						pv_nines.setMore(true);
					}

					if (nines.size() > 0)
					{
						ninesAdapter.setData(nines, 2);
						ninesAdapter.notifyDataSetChanged();
					}

				}

			}

			return false;
		}
	});

}
