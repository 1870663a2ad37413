/*
 * Lists users with avatar, name and a subscribe control, and opens UniversityAct for a tapped
 * user. The isSubscribe flag switches the whole list between two modes. In subscribed mode, every
 * row offers cancel. In browse mode, only unsubscribed users show an add icon. Subscription
 * changes are written through ResolverProxy, announced with a sticky broadcast on
 * com.calnoto.utv.action.subscribe, and followed by a redraw.
 */
package com.calnoto.utv.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.utv.R;
import com.calnoto.utv.UniversityAct;
import com.calnoto.utv.bean.ArrayOfUser;
import com.calnoto.utv.db.ResolverProxy;
import com.calnoto.utv.view.ChooserDialog;
import com.calnoto.utv.view.RoundedImageView;

import java.util.List;

public class UtcAdapter extends BaseImageAdapter {

	private Context context;
	private List<ArrayOfUser> users;
	/**
	 * Read on every bind and every click, so call notifyDataSetChanged after setSubscribe for rows
	 * to switch mode.
	 */
	private boolean isSubscribe = false;

	public UtcAdapter(Context con) {
		this.context = con;
	}

	/**
	 * 数据绑定中间件
	 * 
	 * @param con
	 * @param users
	 */
	public UtcAdapter(Context con, List<ArrayOfUser> users) {
		this.context = con;
		this.users = users;
	}

	public boolean isSubscribe() {
		return isSubscribe;
	}

	public void setData(List<ArrayOfUser> users) {
		this.users = users;
	}
	
	public void setSubscribe(boolean isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	@Override
	public int getCount() {

		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoHolder vh = null;
		final ArrayOfUser user = users.get(position);
		if (user == null) {
			return null;
		}
		// A holder is created only for a freshly inflated row; recycled rows reuse it and are
		// rebound below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.utc_list_item, null);
			vh = new VideoHolder();
			vh.imageView = (RoundedImageView) convertView
					.findViewById(R.id.utcImageView);
			vh.textView = (TextView) convertView.findViewById(R.id.utcTextview);
			vh.subscribeIView = (ImageView) convertView.findViewById(R.id.iv_subscribe);
			convertView.setTag(vh);
		} else {
			vh = (VideoHolder) convertView.getTag();
		}
		
		setSubscribeView(vh.subscribeIView, user);

		vh.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		vh.textView.setText(user.getName());
		String videoJPG_url = user.getImageurl();// 电台的图片地址
		displayImage(context, videoJPG_url, vh.imageView, 0);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes the id as a string plus the name and banner url as extras. The user
				// object itself goes in a bundle under "user".
				Intent intent = new Intent();
				intent.setClass(context, UniversityAct.class);
				// 请求需要TeleID
				intent.putExtra("id", user.getId() + "");
				// 上级页面传递需要台的名称
				intent.putExtra("name", user.getName());
				// 上级页面需要背景图片
				intent.putExtra("imageurl", user.getBanner());

				// 跳转传递对象
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", user);
				intent.putExtras(bundle);

				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	private void setSubscribeView(final ImageView view, final ArrayOfUser user) {
		// Three cases: subscribed mode shows cancel; browse mode shows add for a user not yet
		// subscribed; a subscribed user in browse mode hides the control.
		if(isSubscribe) {
			view.setVisibility(View.VISIBLE);
			view.setImageResource(R.drawable.bg_subscribe_cancel);
		} else if(!user.isSubscribe()) {
			view.setVisibility(View.VISIBLE);
			view.setImageResource(R.drawable.bg_subscribe_add);
		} else {
			view.setVisibility(View.INVISIBLE);
		}
		// A click handler is attached only while the control is shown.
		if(view.getVisibility() == View.VISIBLE) {
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(isSubscribe) {
						ChooserDialog dialog = new ChooserDialog(context, R.style.myDialog);
						dialog.setOnclickListener(new ChooserDialog.OnClickListener() {

							@Override
							public void onClick(View v, int which) {
								// Only choice 0 confirms the cancel; every choice still ends with
								// notifyDataSetChanged.
								switch (which) {
								case 0:
				                    // Any result of 0 or more counts as success. The user is then
				                    // marked unsubscribed and removed from the shared users list.
				                    // When that empties the list, a sticky broadcast with
				                    // no_subscribe=true is sent.
				                    if(ResolverProxy.deleteUser(user, context.getContentResolver()) >= 0) {
				                    	user.setSubscribe(false);
				                    	users.remove(user);
				                    	view.setImageResource(R.drawable.bg_subscribe_add);
				                    	if(users.isEmpty()) {
				                    		Intent intent = new Intent("com.calnoto.utv.action.subscribe");
				                    		intent.putExtra("no_subscribe", true);
				                    		context.sendStickyBroadcast(intent);
				                    	}
				                    } else {
				                    	Toast.makeText(context, "取消订阅失败", Toast.LENGTH_SHORT).show();
				                    }
				                    break;
								default:
									break;
								}
								notifyDataSetChanged();
							}
						});
						dialog.show();
						dialog.setContent(Html.fromHtml("是否取消订阅<font color=#65cc32>" + user.getName() + "</font>"));
						
					} else {
						// The provider is checked first so a user already stored is not inserted
						// twice. A successful insert broadcasts the user as subscribeUser.
						if(!ResolverProxy.checkSubscribe(user, context.getContentResolver())) {
							if(ResolverProxy.insertUser(user, context.getContentResolver())) {
								Toast.makeText(context, Html.fromHtml("<font color=#65cc32>" + user.getName() + "</font>订阅成功"), Toast.LENGTH_LONG).show();
								Intent intent = new Intent("com.calnoto.utv.action.subscribe");
								intent.putExtra("subscribeUser", user);
								user.setSubscribe(true);
								context.sendStickyBroadcast(intent);
							} else {
								Toast.makeText(context,Html.fromHtml("订阅失败"), Toast.LENGTH_LONG).show();
							}
						} else {
						Toast.makeText(context, "已经订阅过该电台", Toast.LENGTH_SHORT).show();
						}
						// The icon switches to cancel after every outcome, including a failed
						// insert or an existing subscription, and then the list is redrawn.
						view.setImageResource(R.drawable.bg_subscribe_cancel);
						notifyDataSetChanged();
					}
				}
			});	
		}
	}
	
	public class VideoHolder {
		public RoundedImageView imageView;
		public TextView textView;
		public ImageView subscribeIView;
	}

}
