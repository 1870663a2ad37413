/*
 * Describes extension faces read from the private preferences file "extendFaceConfig", keyed by
 * "count", then "efn"+i for names and "efd"+i for descriptions. InitExtendFaceList stores the
 * context in a static field shared by all instances and returns the faces in index order. A face's
 * match text is "(name)", and its image path appends ".png" to the name.
 */
package com.calnoto.utv.face;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.LinkedList;
import java.util.List;

public class ExtendFace implements Face {
	private static final String EXTEND_FACE_CFG_FILE = "extendFaceConfig";
	private static Context mContext = null;
	private String faceName;
	private String faceDescription;

	public static List<ExtendFace> InitExtendFaceList(Context mContex) {
		ExtendFace.mContext  = mContex;
		List<ExtendFace> extendFaceList = new LinkedList<ExtendFace>();
		SharedPreferences sp = mContex.getSharedPreferences(EXTEND_FACE_CFG_FILE, Context.MODE_PRIVATE);
		int count = sp.getInt("count", 0);
		for (int i = 0; i < count; i++) {
			// A missing key falls back to the key text itself, such as "efn0" for index 0.
			extendFaceList.add(new ExtendFace(sp.getString("efn"+i, "efn"+i), sp.getString("efd"+i, "efd"+i)));			
		}
		return extendFaceList;
	}
	
	public ExtendFace(String faceName, String faceDescription) {
		this.faceName = faceName;
		this.faceDescription = faceDescription;
	}

	@Override
	public FaceType getFaceType() {
		return FaceType.ExtendFace;
	}

	@Override
	public String getFaceName() {
		return "(" + faceName + ")";
	}
	
	public String getFaceDescription(){
		return faceDescription;
	}

	@Override
	public Drawable getFaceDrawable() {
		// Needs InitExtendFaceList to have set mContext first. The image file is named after the face.
		return new BitmapDrawable(mContext.getResources(), "/images/extension/" + faceName + ".png");
	}
}
