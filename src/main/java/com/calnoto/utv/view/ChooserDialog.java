/*
 * A confirm/cancel dialog with a title and a message, sized to four fifths of the screen width.
 * onCreate inflates the layout and finds the two buttons and two text views, so setTitle and
 * setContent work only after the dialog has been created. Each button press is reported to an
 * optional listener as 0 or 1, and then the dialog closes.
 */
package com.calnoto.utv.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.calnoto.utv.R;

public class ChooserDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context context;
	private TextView titleTView, contentTView;
	private Button sureBtn, cancelBtn;
	private OnClickListener clickListener = null;

	public ChooserDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public ChooserDialog(Context context) {
		super(context);
		init(context);
	}

	public ChooserDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	/**
	 * Optional; when it is null, taps still dismiss the dialog but nothing is reported.
	 */
	public void setOnclickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	private void init(Context context) {
		this.context = context;
	}

	public void setContent(int resId) {
		contentTView.setText(resId);
	}

	public void setContent(CharSequence text) {
		contentTView.setText(text);
	}

	public void setTitle(int resid) {
		titleTView.setText(resid);
	}

	public void setTitle(CharSequence text) {
		titleTView.setText(text);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chooser_dialog);
		WindowManager windowManager = getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams layoutParams = getWindow()
				.getAttributes();
		// Uses integer arithmetic: on a 1080-pixel-wide display this gives 864 pixels.
		layoutParams.width = display.getWidth() * 4 / 5;
		getWindow().setAttributes(layoutParams);
		sureBtn = (Button) findViewById(R.id.btn_sure);
		cancelBtn = (Button) findViewById(R.id.btn_cancel);
		titleTView = (TextView) findViewById(R.id.tv_title);
		contentTView = (TextView) findViewById(R.id.tv_content);
		sureBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	/**
	 * Maps the sure button to 0 and the cancel button to 1; dismiss runs for every click, even
	 * when no listener is set.
	 */
	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			if (v == sureBtn) {
				clickListener.onClick(v, 0);
			} else if (v == cancelBtn) {
				clickListener.onClick(v, 1);
			}
		}
		dismiss();
	}

	/**
	 * Receives the pressed button and its code: 0 for sure, 1 for cancel.
	 */
	public static interface OnClickListener {
		public abstract void onClick(View v, int num);
	}

}
