/*
 * Turns bracketed emotion codes in a string into inline images. strToImage finds each "[...]"
 * token and passes it to replaceImage, which asks the shared EmotionManager for a matching
 * drawable and, if one exists, covers the token's characters with an ImageSpan. Tokens with no
 * known emotion stay as plain text. The constructors mirror EditText's and also keep the context
 * and the clipboard service.
 */
package com.calnoto.utv.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoSpanEditText extends EditText {

	private Context context;
	private ClipboardManager clipboardManager;

	public AutoSpanEditText(Context context) {
		super(context);
		this.context = context;
		clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public AutoSpanEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public AutoSpanEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		clipboardManager = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	public SpannableString strToImage(String str, Context context) {
		SpannableString ss;
		ss = new SpannableString(str);
		int start = 0;
		String content = str;
		// Matches a "[" followed by one or more non-"]" characters and a "]", so "[]" starts no
		// match and "[[a]" matches as a whole.
		Pattern pattern = Pattern.compile("\\[[^\\]]+\\]");
		Matcher matcher = pattern.matcher(content);
		String temp = "";
		while (matcher.find()) {
			// start is an absolute offset in str: previous start, plus previous match length, plus
			// the match's start in the unmatched tail (a "[]" before it starts no match).
			start = start + temp.length() + matcher.start();
			// end is inclusive. For "hi[a]x[b]" the first match gives start 2 and end 4. The tail
			// then becomes "x[b]", so the second match gives start 2+3+1 = 6 and end 8.
			int end = start + matcher.group().length() - 1;
			temp = matcher.group();

			replaceImage(context, content, matcher.group(), ss, start, end);// matcher.group()
																			// 表情的文字
			content = content.substring(content.indexOf(matcher.group())
					+ matcher.group().length());
			// 在剩余的文字上重新匹配
			matcher = pattern.matcher(content);
		}
		return ss;
	}

	/**
	 * @param faceName
	 *            表情的文字形式
	 */
	public void replaceImage(Context context, String sb, String faceName,
			SpannableString ss, int start, int end) {
		Drawable drawable = EmotionManager.getInstance(context)
				.getDrawableEmotionByName(faceName);
		// An unknown name leaves the bracketed text visible as typed.
		if (drawable == null) {
			return;
		}
		// An ImageSpan draws its drawable within the drawable's bounds, so these are set to the
		// image's natural size first.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		// end + 1 is passed because setSpan takes an exclusive end. EXCLUSIVE_EXCLUSIVE keeps text
		// typed at either edge out of the image span.
		ss.setSpan(imageSpan, start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

}
