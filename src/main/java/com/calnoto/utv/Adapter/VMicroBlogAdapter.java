/*
 * Binds a list of ArrayOfVMicroBlog items into recycled rows of the video_item layout and wires
 * each row to sharing, collecting and playback. getView caches the row's views in a VideoHolder,
 * loads the thumbnail through the inherited displayImage, and reads the local play-history record
 * to pick the collection icon. Tapping the collection button makes sure a history record exists
 * through savePlayHis, then flips its collection flag in the database. The type passed with the
 * data goes to the player and, when it is 1, also makes a collection tap redraw the whole list.
 */
package com.calnoto.utv.Adapter;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteMisuseException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.calnoto.utv.R;
import com.calnoto.utv.UtvApp;
import com.calnoto.utv.bean.ArrayOfVMicroBlog;
import com.calnoto.utv.bean.PlayHistory;
import com.calnoto.utv.db.UtvDataAdapter;
import com.calnoto.utv.share.ShareOperate;
import com.calnoto.utv.view.RoundAngleImageView;

import java.util.List;

/**
 * 微博视频列表Adapter
 */
public class VMicroBlogAdapter extends BaseImageAdapter {

	/**
	 * Null until data is given through the three-argument constructor or setData; getCount reports
	 * 0 while it is null.
	 */
	private List<ArrayOfVMicroBlog> vMicroBlogs;
	private Context context = null;

	public VMicroBlogAdapter(Context context) {
		this.context = context;
	}

	public VMicroBlogAdapter(Context context, List<ArrayOfVMicroBlog> vMicroBlog,
			int type) {
		this.vMicroBlogs = vMicroBlog;
		// The type field is not declared here, so it comes from BaseImageAdapter.
		this.type = type;
		this.context = context;
	}

	public void setData(List<ArrayOfVMicroBlog> vMicroBlog, int type) {
		this.vMicroBlogs = vMicroBlog;
		this.type = type;
	}

	@Override
	public int getCount() {
		return vMicroBlogs == null ? 0 : vMicroBlogs.size();
	}

	@Override
	public Object getItem(int position) {
		return vMicroBlogs == null ? 0 : vMicroBlogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		// Only getCount guards against a null list, so the list view must not ask for rows before
		// data is set.
		final ArrayOfVMicroBlog blog = vMicroBlogs.get(position);

		if (blog != null) {
			VideoHolder holder;
			if (convertView == null) {
				// Inflated only for a fresh row; a recycled convertView keeps its holder in the
				// tag and skips the findViewById lookups.
				convertView = LayoutInflater.from(context).inflate(R.layout.video_item, null);
				holder = new VideoHolder();
				holder.video_longtime = (TextView) convertView.findViewById(R.id.v_time_desc);
				holder.video_img = (RoundAngleImageView) convertView.findViewById(R.id.v_pic);
				holder.video_title = (TextView) convertView.findViewById(R.id.v_name);
				holder.collection = (TextView) convertView.findViewById(R.id.coll);
				holder.share = (TextView) convertView.findViewById(R.id.share);
				convertView.setTag(holder);
			}else {
				holder = (VideoHolder) convertView.getTag();
			}
			holder.video_img.setDirection(2);
			final String picurl;

			{
				String videoJPG_url = blog.getAttachBImg();
				picurl = videoJPG_url;

				// Set on every bind, so a recycled image view always carries the URL of the row it
				// now shows.
				holder.video_img.setTag(videoJPG_url);
				displayImage(context, videoJPG_url, holder.video_img, 2);
			}
			holder.video_title.setText(blog.getAttachTitle());
			holder.video_longtime.setText(blog.getCreatedDate());
			// 设置ImageView的属性
			holder.video_img.setScaleType(ScaleType.FIT_XY);
			// Listeners are attached again on every bind because a recycled row may now show a
			// different blog, and each anonymous listener captures this call's blog.
			holder.share.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String cuctvurl = blog.getAttachVideo();
					if(cuctvurl == null || "".equals(cuctvurl)){
						cuctvurl = blog.getAttachLink();
					}
					// The share address ends in the blog's userID and id; for user 12 and blog 345
					// it ends in "/12/345".
					String shareurl = "http://t.microblog.example/"+blog.getUserID()+"/"+blog.getId();

					// The context is cast to Activity, so sharing needs the adapter to be built
					// with an Activity context.
					ShareOperate.showSharedialog((Activity) context, blog.getAttachLink(),
							blog.getAttachTitle(),picurl, shareurl,blog.getId()+"",0, blog.getVideoplayerS(), blog.getUserName());
				}
			});
			UtvDataAdapter helper = new UtvDataAdapter(UtvApp.getContext());

			// The history record is keyed by the blog id as a string; a missing record and a flag
			// of 0 both mean not collected (cache_up), and any other flag means collected
			// (cache_down).
			PlayHistory playHistory = helper.getPlayHisById(blog.getId() + "");
			if (playHistory == null) {
				holder.collection.setBackgroundResource(R.drawable.cache_up);
			}else if (playHistory.getIsCollection() == 0) {
				holder.collection
						.setBackgroundResource(R.drawable.cache_up);
			}else {
				holder.collection
						.setBackgroundResource(R.drawable.cache_down);
			}
			// A final copy lets the listener below reach this row's holder.
			final VideoHolder holder2 = holder;
			holder.collection.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UtvDataAdapter helper = new UtvDataAdapter(UtvApp.getContext());
					PlayHistory playHistory = helper.getPlayHisById(blog.getId() + "");
					// savePlayHis inserts a record when none exists, so the lookup after it finds
					// one; without this call getVideoId would run on null for a blog that was
					// never played.
					savePlayHis(blog);
					playHistory = helper.getPlayHisById(blog.getId() + "");
					helper.setCollectVideo(playHistory.getVideoId());
					// playHistory holds the state before toggling
					holder2.collection.setBackgroundResource(playHistory.getIsCollection()==0?R.drawable.cache_down:R.drawable.cache_up);
					if(type == 1){
						// A flag of 1 before the toggle means the item was just uncollected; every
						// visible row then rebinds and reads its state from the database again.
						if(1 == playHistory.getIsCollection()){
							notifyDataSetChanged();
						}
					}
				}
			});
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String cuctvurl = blog.getAttachVideo();
					if(cuctvurl == null || "".equals(cuctvurl)){
						cuctvurl = blog.getAttachLink();
					}
					// The playback address sent to videoPlayer is the same page address that
					// sharing uses, and cuctvurl goes along as the stream address.
					String shareurl = "http://t.microblog.example/"+blog.getUserID()+"/"+blog.getId();
					
					
					videoPlayer(context, shareurl,
							blog.getVideoplayerS(), picurl, blog
									.getAttachTitle(), blog.getId()+"",false,type,cuctvurl,blog.getCreatedDate(), blog.getUserName());
				}
			});
			view = convertView;
		}
		return view;
	}

	/**
	 * 保存播放记录
	 */
	private void savePlayHis(ArrayOfVMicroBlog video) {
		
		
		// Prefers the attached video URL and falls back to the attach link when it is null or
		// empty.
		String cuctvurl = video.getAttachVideo();
		if(cuctvurl == null || "".equals(cuctvurl)){
			cuctvurl = video.getAttachLink();
		}
		String shareurl = "http://t.microblog.example/"+video.getUserID()+"/"+video.getId();
		try {
			UtvDataAdapter helper = new UtvDataAdapter(UtvApp.getContext());
			// A new record is inserted only on the first save; later saves just update the play
			// time for the same id.
			if (helper.getPlayHisById(video.getId() + "") == null) {
				PlayHistory playHistory = new PlayHistory(
						shareurl, video.getAttachTitle(),
						video.getId() + "", video.getCreatedDate(), "", "",
						video.getBroadCount(), video.getVideoplayerS(),
						video.getAttachBImg(), video.getVideoplayerS(),
						0, 0, "", "", cuctvurl, video.getUserName());
				helper.insertPlayHis(playHistory);
			} else {
				helper.updatePlayTime(shareurl,
						video.getId() + "");
			}
		} catch (SQLiteMisuseException e) {
			// Both handlers only print the stack trace, so the caller carries on even if the save
			// failed.
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	/**
	 * 视频子条目类，显示每一条的图片和文字
	 */
	public class VideoHolder {
		/**
		 * 标题
		 */
		public TextView video_title;
		/**
		 * 视频图片
		 */
		public RoundAngleImageView video_img;
		/**
		 * 创建时间
		 */
		public TextView video_longtime;
		/**
		 * 分享按钮
		 */
		public TextView share;
		/**
		 * 收藏按钮
		 */
		public TextView collection;
	}

}
