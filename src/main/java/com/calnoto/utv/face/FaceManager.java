/*
 * Holds the combined face list in static state. init stores a context and builds a manager, whose
 * constructor fills the list with predefined, then extension, then custom faces. getFaceManager
 * builds one when no list exists yet, and returns null if no context was ever given.
 */
package com.calnoto.utv.face;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FaceManager {
	private static Context mContext = null;
	private static List<Face> sFaceList;
	private static FaceManager sFaceManager;

	public static void init(Context mContext) {
		FaceManager.mContext = mContext;
		sFaceManager = new FaceManager();
	}

	private FaceManager() {
		InitFaceList();
	}

	private void InitFaceList() {
		sFaceList = new ArrayList<Face>();
		sFaceList.addAll(PreDefinedFace.InitPreDefinedFaceList(mContext));
		sFaceList.addAll(ExtendFace.InitExtendFaceList(mContext));		
		sFaceList.addAll(CustomFace.InitCustomFaceList(mContext));		
	}

	public List<Face> getFaceList() {
		return sFaceList;
	}

	public static FaceManager getFaceManager() {
		if (sFaceList == null){
			if (mContext == null) return null;
			sFaceManager = new FaceManager();
		}
		return sFaceManager;
	}
	
	public void getFaceFromServer(){
		
	}
}
