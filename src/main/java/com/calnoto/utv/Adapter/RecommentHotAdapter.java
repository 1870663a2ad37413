/*
 * Shows hot recommended videos as image-and-title cells. The image size is worked out once from
 * the screen width, and a tapped cell opens the inherited player with that video's urls.
 */
package com.calnoto.utv.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calnoto.utv.R;
import com.calnoto.utv.bean.ArrayOfVRepository;
import com.calnoto.utv.view.RoundAngleImageView;

import java.util.List;

public class RecommentHotAdapter extends BaseImageAdapter {
	private Context context;
	private List<ArrayOfVRepository> hotList;
	private WindowManager wm;
	/**
	 * Scale factor supplied by the caller; newWidth subtracts 16 times it, halved.
	 */
	private float dm;
	private int width;
	private int newWidth;

	/**
	 * 数据绑定中间件
	 * 
	 * @param hotList
	 * @param con
	 * @param dmf
	 */
	public RecommentHotAdapter(List<ArrayOfVRepository> hotList, Context con,
			float dmf) {
		this.hotList = hotList;
		this.context = con;
		this.dm = dmf;
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		// Half the screen width minus half of the scaled gap. For example, width 1080 and dm 3
		// give 540 - 24 = 516 pixels.
		newWidth = (int) (width / 2 - 16 * dm / 2);
	}

	@Override
	public int getCount() {
		return hotList == null ? 0 : hotList.size();
	}

	@Override
	public Object getItem(int postion) {
		return postion;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		// A new row is inflated on every call; convertView is overwritten, so no holder is kept.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.recomment_hot_item, null);
		RoundAngleImageView recommentHotItemIv = (RoundAngleImageView) convertView
				.findViewById(R.id.recomment_hot_item_iv);
		// The image keeps a 120:90 ratio: a width of 516 gets a height of 516 * 90 / 120 = 387.
		recommentHotItemIv.setLayoutParams(new FrameLayout.LayoutParams(newWidth,
				(newWidth * 90) / 120));
		TextView recommentHotTv = (TextView) convertView
				.findViewById(R.id.recomment_hot_tv);
		// Null picture urls and titles are bound as empty strings.
		displayImage(context,hotList.get(position).getVideopic() == null ? ""
						: hotList.get(position).getVideopic(), 
				recommentHotItemIv, 3);

		recommentHotTv
				.setText(hotList.get(position).getTitle() == null ? ""
						: hotList.get(position).getTitle());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 求播放cuctv地址
				String cuctvurl = hotList.get(position).getFlashPlayUrl();
				// Falls back to the attached video address when there is no flash play url.
				if (cuctvurl == null) {
					cuctvurl = hotList.get(position).GetAttachVideo();
				}
				// 求播放即时地址地址
				String shareurl = hotList.get(position).getVideolivePlayUrl();
				if (shareurl != null) {
					// Removes every "_live" from the live url, so "a_live.m3u8" becomes "a.m3u8";
					// a null live url stays null.
					shareurl = shareurl.replace("_live", "");
				}
				// type is the inherited field; this class never sets it.
				videoPlayer(context, shareurl, hotList.get(position)
						.getVideoplayerS(), hotList.get(position).getVideopic(),
						hotList.get(position).getTitle(), hotList.get(position)
								.getId()
								+ "", false, type, cuctvurl, hotList
								.get(position).getCreatedDate(), hotList
								.get(position).getUserName());
			}
		});

		return convertView;
	}

}
