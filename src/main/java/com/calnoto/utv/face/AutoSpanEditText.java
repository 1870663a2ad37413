/*
 * Renders bracketed emotion tokens in a string as inline images. strToImage finds tokens of the
 * form "[...]" with a regex and works out each token's position in the full original string. It
 * hands each token to replaceImage, which asks EmotionManager for a drawable by the token text
 * and, when one exists, covers the token's characters with an image span. The result is a new
 * SpannableString built from the given text, and these methods do not change the view's own
 * content.
 */
package com.calnoto.utv.face;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.calnoto.utv.emotion.EmotionManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoSpanEditText extends EditText {
    private ClipboardManager clipboardManager;  
    private Context c;

	public AutoSpanEditText(Context context) {	
		super(context);
        this.c = context;
        this.clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
	}

	public AutoSpanEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.c = context;
        this.clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public AutoSpanEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.c = context;
        this.clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	/**
	 * Turns each "[...]" token in res into an image span; a token runs to the first "]", so
	 * "[a]b]" yields "[a]". A "[" with no text before its "]", as in "[]", starts no match, so
	 * the match's own start locates it.
	 */
	public SpannableString strToImage(String res,Context c) {   
		SpannableString spannableString = new SpannableString(res);
        Pattern pattern = Pattern.compile("\\[[^\\]]+\\]");// 获取到匹配表情的信息   
        Matcher matcher = pattern.matcher(res);        
        int pos = 0;
        String str ="";
        while(matcher.find()) {
        	// pos holds the token's start in the original text. Each pass adds the previous
        	// token's length and the match start within the remaining suffix. For "a[x]bc[y]", the
        	// first pass gives pos 1 and pos2 3 and leaves "bc[y]". The second pass gives 1+3+2 =
        	// 6 and pos2 8.
        	pos += str.length();
        	pos += matcher.start();
        	int pos2 = pos + matcher.group().length() -1;
        	str = matcher.group();
            replaceImage(c, res,matcher.group(), spannableString, pos, pos2);
        	// Drop everything up to the end of this token and rematch, so the next find reports a
        	// start relative to the new suffix.
        	res =res.substring(res.indexOf(matcher.group()) + matcher.group().length());
        	matcher = pattern.matcher(res);   
        }
        return spannableString;   
     }
	
	public void replaceImage(Context c, String response, String resname,SpannableString spannableString, int pos1, int pos2) {
		Drawable drawable = EmotionManager.getInstance(c).getDrawableEmotionByName(resname);      
		// A token with no known drawable stays as plain text.
		if (drawable == null) return;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());   
        ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        // pos2 is the inclusive last index, hence the +1 for the span's exclusive end.
        spannableString.setSpan(span, pos1, pos2+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	}
}
