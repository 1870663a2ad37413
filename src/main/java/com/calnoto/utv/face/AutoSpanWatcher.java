/*
 * Rebuilds face image spans on every text change. It clears all existing ImageSpans, then checks
 * each position against the face names from FaceManager and covers each match with that face's
 * drawable.
 */
package com.calnoto.utv.face;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ImageSpan;

import java.util.Iterator;
import java.util.List;

public class AutoSpanWatcher implements TextWatcher{
	
	/**
	 * Shared by all watchers and fetched on first use. It stays null while FaceManager has no
	 * context.
	 */
	private static FaceManager faceManager = null;
	
	public AutoSpanWatcher(){
	
	}


	public void afterTextChanged(Editable s) {
		
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	public void onTextChanged(CharSequence cs, int start, int before, int count) {
		if(!(cs instanceof Spannable)) return;
		Spannable s = (Spannable) cs;
		ImageSpan[] is = s.getSpans(0, s.length(), ImageSpan.class);
		for (ImageSpan im : is){
			s.removeSpan(im);
		}
		
		if(faceManager == null)
			faceManager = FaceManager.getFaceManager();
		// Without a FaceManager, the text is left with no image spans at all.
		if(faceManager == null) return;
		// Faces are tried in list order, so list order decides which face wins when two names
		// match at one position.
		List<Face> faceList = faceManager.getFaceList();
		Drawable d;
		int flag;
		Face curFace;
		for (int x = 0; x < cs.length(); x++) {
			flag = 0;
			// stop at the first face whose name matches at position x
			for (Iterator<Face> it = faceList.iterator(); it.hasNext() && flag == 0;){
				curFace = it.next();
				String fn = curFace.getFaceName();
				if (fn.length() + x <= cs.length() && cs.subSequence(x, fn.length() + x).toString().equals(fn)) {
					d = curFace.getFaceDrawable();
					// Shifts the image 10 pixels down while keeping its intrinsic size.
					d.setBounds(0, 10, d.getIntrinsicWidth(),d.getIntrinsicHeight() + 10);
					ImageSpan span = new ImageSpan(d,ImageSpan.ALIGN_BASELINE);
					s.setSpan(span, x, fn.length() + x, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Jumps to the matched name's last character, so the loop's x++ resumes right
					// after it. For example, "[ok][ok]" gets spans 0–4 and then 4–8.
					x += (fn.length() - 1);
					flag = -1;
				}
			}
		}
	}

}
