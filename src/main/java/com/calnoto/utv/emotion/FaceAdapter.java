/*
 * Feeds one grid page of emotion cells. Each cell is an inflated image view sized to a ninth of
 * the screen width, with the emotion's drawable as its background.
 */
package com.calnoto.utv.emotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calnoto.utv.R;
import com.calnoto.utv.constants.MainConstants;

import java.util.List;

/*
 * 对列表进行逐个设置的Adapter
 */

public class FaceAdapter extends BaseAdapter 
{

	private LayoutInflater mInflater;

	/** 所有的表情 */
	private List<Emotion> mFaceList;

	public FaceAdapter(Context context, List<Emotion> mFaceList) {
		mInflater = LayoutInflater.from(context);
		this.mFaceList = mFaceList;
	}


	@Override
	public int getCount() {
		return mFaceList.size();
	}


	@Override
	public Object getItem(int position) {
		return mFaceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaceItem item;
		// Views are recycled through the tag holder, so inflation and sizing happen once per cell
		// view and later calls only rebind the image.
		if (convertView == null) 
		{
			item = new FaceItem();
			convertView = mInflater.inflate(R.layout.grid_item_face, null);
			item.img = (ImageView) convertView.findViewById(R.id.face_item_img);
			// Cells are squares of SCREEN_WIDTH/9, for example 120 px each on a screen 1080 px
			// wide.
			item.img.setLayoutParams(new FrameLayout.LayoutParams(MainConstants.SCREEN_WIDTH/9,MainConstants.SCREEN_WIDTH/9));
			convertView.setTag(item);
		}
		else
		{
			item = (FaceItem) convertView.getTag();
		}
		Emotion curFace = mFaceList.get(position);
		// Blank placeholders have id -1 and get no background set.
		if (curFace.getResId() > 0) 
		{
			item.img.setBackgroundResource(curFace.getResId());
		}
		return convertView;
	}
	
	private final class FaceItem 
	{
		ImageView img;
		
	}

}
