/*
 * A TextView that adds its own AutoSpanWatcher in each constructor, so every text change turns
 * known face names in its text into image spans.
 */
package com.calnoto.utv.face;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AutoSpanTextView extends TextView {

    public AutoSpanTextView(Context context) {
        super(context);
        this.addTextChangedListener(new AutoSpanWatcher());
    }

    public AutoSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.addTextChangedListener(new AutoSpanWatcher());
    }

    public AutoSpanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.addTextChangedListener(new AutoSpanWatcher());
    }

}
