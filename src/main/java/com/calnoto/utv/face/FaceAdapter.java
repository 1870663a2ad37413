/*
 * Feeds a list of faces to an adapter view, showing each face's image and match text in a grid
 * item layout. getView inflates the layout only when no recycled view is passed. It keeps the
 * image and title views in a FaceItem stored as the view's tag, and on reuse reads them back
 * instead of looking them up again.
 */
package com.calnoto.utv.face;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnoto.utv.R;

import java.util.List;

public class FaceAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Face> mFaceList;

	public FaceAdapter(Context context, List<Face> faceList) {
		mInflater = LayoutInflater.from(context);
		mFaceList = faceList;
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
		// Position doubles as the ID, so an item's ID changes whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaceItem faceItem;
		if (convertView == null) {
			faceItem = new FaceItem();
			convertView = mInflater.inflate(R.layout.griditem, null);
			faceItem.img = (ImageView) convertView.findViewById(R.id.face_item_img);
			faceItem.title = (TextView) convertView.findViewById(R.id.face_item_title);
			convertView.setTag(faceItem);
		} else {
			faceItem = (FaceItem) convertView.getTag();
		}
		Face curFace = mFaceList.get(position);
		faceItem.img.setBackgroundDrawable(curFace.getFaceDrawable());
		faceItem.title.setText(curFace.getFaceName());
		return convertView;
	}

	private final class FaceItem {
		ImageView img;
		TextView title;
	}
}
