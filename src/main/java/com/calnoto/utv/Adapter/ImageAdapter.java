/*
 * Feeds a banner gallery with ad images and keeps the host activity's indicator dots in step.
 * setData supplies the banners and a type code: 1 means the context is a UtcAct and 2 a
 * RecommendAct. The adapter casts the context to that class to read and set the current dot. Each
 * image's touch listener treats a horizontal move of more than 50 pixels as a swipe that steps the
 * dot, and a release within 100 ms as a tap that opens BannerAct for that banner.
 */
package com.calnoto.utv.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calnoto.utv.BannerAct;
import com.calnoto.utv.R;
import com.calnoto.utv.RecommendAct;
import com.calnoto.utv.UtcAct;
import com.calnoto.utv.bean.ArrayOfLabel;
import com.calnoto.utv.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseImageAdapter {
	private List<ArrayOfLabel> bills = new ArrayList<ArrayOfLabel>();
	private Context context;

	/**
	 * Shared by every row's touch listener, so they hold the state of the one gesture in progress.
	 */
	private int downX = 0, upX = 0;
	private long timestamp;

	/**
	 * Hides the inherited type field; setData writes this one and every check here reads it.
	 */
	private int type;

	public ImageAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<ArrayOfLabel> bills, int type) {
		this.bills = bills;
		this.type = type;
	}

	public class VideoHolder {
		public ImageView imageView;
	}

	@Override
	public int getCount() {
		// Near-endless count; a position past the banner list shows banner_err until the selection
		// goes back to the first banner.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoHolder vh;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gallery_item, null);
			vh = new VideoHolder();
			vh.imageView = (ImageView) convertView
					.findViewById(R.id.gallery_image);
			convertView.setTag(vh);
		} else {
			vh = (VideoHolder) convertView.getTag();
		}
		vh.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// With no banners the image is left untouched, so a recycled view keeps its old picture.
		if (bills.size() != 0) {
			if (position < bills.size()) {
				displayImage(context, bills.get(position).getAdpic(),vh.imageView,3);
			} else {
				vh.imageView.setImageResource(R.drawable.banner_err);
			}
		}

		vh.imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					downX = (int) event.getX();
					timestamp = System.currentTimeMillis();
					LogUtil.i("cur ------------------------"
							+ "ACTION_DOWN");
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					LogUtil.e("cur ------------------------"
							+ "ACTION_UP");
					upX = (int) event.getX();
					// A finger moved right by more than 50 px steps the dot back; moved left, it
					// steps forward. Example: down at 300, up at 200 gives downX - upX = 100, so
					// setCurPoint(false) moves forward.
					if ((upX - downX) > 50) {
						LogUtil.i("cur ------------------------"
								+ 3);
						if (1 == type) {
							((UtcAct) context)
									.changePointView(setCurPoint(true));
						} else if (2 == type) {
							((RecommendAct) context)
									.changePointView(setCurPoint(true));
						}
					} else if ((downX - upX) > 50) {
						LogUtil.i("cur ------------------------"
								+ 4);
						if (1 == type) {
							((UtcAct) context)
									.changePointView(setCurPoint(false));
						} else if (2 == type) {
							((RecommendAct) context)
									.changePointView(setCurPoint(false));
						}
					}
					// 短按视为点击，打开横幅页面
					if (event.getAction() == MotionEvent.ACTION_UP
							&& System.currentTimeMillis() - timestamp < 100
							&& position < bills.size()) {
						Intent intent = new Intent();
						intent.putExtra("trends", bills.get(position)
								.getAdtitle());
						intent.putExtra("specailsId", bills.get(position).getSpecialId() + "");
						intent.setClass(context, BannerAct.class);
						context.startActivity(intent);
					}
				}

				// Returns true for every event, so the image consumes each one.
				return true;
			}
		});

		// Past the last banner the indicator, and with it the selection, goes back to the first.
		if (1 == type) {
			((UtcAct) context).changePointView(position % bills.size());
		} else if (2 == type) {
			((RecommendAct) context).changePointView(position % bills.size());
		}
		return convertView;
	}

	/**
	 * 
	 * @param isBack
	 *            true 为减，否则为增
	 * @return 新的指示点位置
	 */
	private int setCurPoint(boolean isBack) {
		// Steps through exactly three dots, 0 to 2, with wrap-around, whatever the number of
		// banners: forward from 2 gives 0, back from 0 gives 2. With a type other than 1 or 2 the
		// start value is 0.
		int cur = 0;
		if (1 == type) {
			cur = ((UtcAct) context).getCurPoint();
		} else if (2 == type) {
			cur = ((RecommendAct) context).getCurPoint();
		}
		LogUtil.i("cur ---------------------- 1 isBack = "
				+ (isBack ? "<--" : "-->") + " ,cur = " + cur);
		LogUtil.i("");
		if (!isBack) {
			if (cur < 2) {
				++cur;
			} else {
				cur = 0;
			}
		} else {
			if (cur > 0) {
				--cur;
			} else if (cur == 0) {
				cur = 2;
			}
		}
		LogUtil.i("cur ---------------------- 2 isBack = "
				+ (isBack ? "<--" : "-->") + " ,cur = " + cur);
		return cur;
	}

}
