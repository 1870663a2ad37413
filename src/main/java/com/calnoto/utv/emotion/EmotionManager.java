/*
 * A lazily built, process-wide catalogue of emotions. The first getInstance call builds two lists
 * from the EmotionResource tables and stores them under keys 0 and 1; later calls return the same
 * instance. EmotionView reads the lists by kind index, and AutoSpanEditText resolves names to
 * drawables through getDrawableEmotionByName.
 */
package com.calnoto.utv.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import java.util.ArrayList;

public class EmotionManager {

	private Context context;

	private SparseArray<ArrayList<Emotion>> emotionMap;

	private static EmotionManager emotionManager;

	private EmotionManager(Context context) {
		this.context = context;
		emotionMap = new SparseArray<ArrayList<Emotion>>();
		ArrayList<Emotion> emotions = new ArrayList<Emotion>();
		for (int i = 0; i < EmotionResource.ALI_EMOTION.length; i++) {
			// Each table row is read as {name, drawable resource id}; a row holding other types
			// fails with a ClassCastException.
			Emotion emotion = new Emotion((String) EmotionResource.ALI_EMOTION[i][0],
					(Integer) EmotionResource.ALI_EMOTION[i][1]);
			emotions.add(emotion);
		}
		emotionMap.put(0, emotions);

		emotions = new ArrayList<Emotion>();
		for (int i = 0; i < EmotionResource.U_EMOTION.length; i++) {
			Emotion emotion = new Emotion((String) EmotionResource.U_EMOTION[i][0],
					(Integer) EmotionResource.U_EMOTION[i][1]);
			emotions.add(emotion);
		}
		emotionMap.put(1, emotions);
		
	}

	public static EmotionManager getInstance(Context context) {
		if (emotionManager == null) {
			// The context from the first call is kept for all later resource lookups, and contexts
			// passed afterwards are ignored.
			emotionManager = new EmotionManager(context);
		}
		return emotionManager;
	}

	public SparseArray<ArrayList<Emotion>> getEmotionMap() {
		return emotionMap;
	}

	public Drawable getDrawableEmotionByName(String name) {
		Drawable drawable = null;
		if (name != null) {
			// The loop index is used as a key, which reaches every list only because the keys are
			// the contiguous 0 and 1. The first name match wins, and a null or unknown name gives
			// null.
			for (int i = 0; i < emotionMap.size(); i++) {
				ArrayList<Emotion> emotions = emotionMap.get(i);
				if (emotions != null) {
					for (int j = 0; j < emotions.size(); j++) {
						if (emotions.get(j).getName().equals(name)) {
							drawable = context.getResources().getDrawable(
									emotions.get(j).getResId());
							return drawable;
						}
					}
				}
			}
		}
		return drawable;
	}

}
