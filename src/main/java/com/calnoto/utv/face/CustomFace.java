/*
 * Describes user-defined faces read from the private preferences file "customFaceConfig".
 * InitCustomFaceList reads an int "count" and, for each index, a name and a description. It stores
 * the context in a static field shared by all instances and returns the faces in index order. A
 * face's match text wraps its stored name as "(:name)", and its image is loaded from a file path
 * built from that name.
 */
package com.calnoto.utv.face;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.LinkedList;
import java.util.List;

public class CustomFace implements Face {
	private static final String CUSTOM_FACE_CFG_FILE = "customFaceConfig";
	private static Context mContext = null;
	private String faceName;
	private String faceDescription;

	public static List<CustomFace> InitCustomFaceList(Context mContex) {
		CustomFace.mContext  = mContex;
		List<CustomFace> customFaceList = new LinkedList<CustomFace>();
		SharedPreferences sp = mContex.getSharedPreferences(CUSTOM_FACE_CFG_FILE, Context.MODE_PRIVATE);
		// A missing or zero count gives an empty list.
		int count = sp.getInt("count", 0);
		for (int i = 0; i < count; i++) {
			// A missing key falls back to the key itself, so index 2 with no "cfn2" entry gets the
			// name "cfn2".
			customFaceList.add(new CustomFace(sp.getString("cfn"+i, "cfn"+i), sp.getString("cfd"+i, "cfd"+i)));			
		}
		return customFaceList;
	}
	
	public CustomFace(String faceName, String faceDescription) {
		this.faceName = faceName;
		this.faceDescription = faceDescription;
	}

	@Override
	public FaceType getFaceType() {
		return FaceType.CustomFace;
	}

	@Override
	public String getFaceName() {
		return "(:" + faceName + ")";
	}
	
	public String getFaceDescription(){
		return faceDescription;
	}

	@Override
	public Drawable getFaceDrawable() {
		// Needs InitCustomFaceList to have set mContext first. The image file is named after the face.
		return new BitmapDrawable(mContext.getResources(), "/images/user/" + faceName);
	}
}
