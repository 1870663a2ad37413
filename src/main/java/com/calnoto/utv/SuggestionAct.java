/*
 * Collects a contact email and a feedback text, keeps a live count of the characters left in a
 * shared 140-character budget, and submits both through the ServiceManager queue. The send click
 * checks the input, stores it in the email and suggestuion fields, shows a blocking progress
 * dialog and then calls getSendSuggestService, which reads those fields. The reply arrives on
 * sendSuggestHandler, which dismisses that dialog and either closes the screen on success or shows
 * a failure toast.
 */
package com.calnoto.utv;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.utv.bean.StringBean;
import com.calnoto.utv.constants.ServiceConstants;
import com.calnoto.utv.constants.UrlConstants;
import com.calnoto.utv.svc.ServiceManager;
import com.calnoto.utv.svc.ServiceTask;
import com.calnoto.utv.utils.LogUtil;

public class SuggestionAct extends Activity implements View.OnClickListener {

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.suggestion);
		context = this;

		send = (RelativeLayout) findViewById(R.id.send);
		back = (RelativeLayout) findViewById(R.id.back);
		send.setOnClickListener(this);
		back.setOnClickListener(this);
		et_email = (EditText) findViewById(R.id.et_email);
		et_suggestion = (EditText) findViewById(R.id.et_suggestion);
		tv_text_limit = (TextView) findViewById(R.id.tv_text_limit);
		ll_text_limit_unit = (LinearLayout) findViewById(R.id.ll_text_limit_unit);
		
		// Only afterTextChanged does work, so the counter is recomputed once per edit of the email
		// field.
		et_email.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Counts as send does: 140 chars less both fields and 5 reserved. For example, a
					// 9-char email with a 10-char suggestion leaves 140 - 9 - 15 = 116. The value goes
					// negative once over budget.
					tv_text_limit.setText(String.valueOf(140 - s.length() - ( et_suggestion.getText().toString().length() + 5 )));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		et_suggestion.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Uses the same budget as the email watcher, seen from the suggestion side, so
					// editing either field gives the same count.
					tv_text_limit.setText(String.valueOf(140 - s.length() - ( et_email.getText().toString().length() + 5 )));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				
			}
		});
		
		// Tapping the counter area clears both fields. Each setText already fires a watcher, but
		// the email field is still full when the suggestion watcher runs, so the final recompute
		// is what leaves the counter at 135.
		ll_text_limit_unit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_suggestion.setText("");
				et_email.setText("");
				try {
					tv_text_limit.setText(String.valueOf(140 - et_suggestion.getText().toString().length() - ( et_email.getText().toString().length() + 5 )));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		try {
			// Initial count with both fields empty is 140 - 0 - 5 = 135.
			tv_text_limit.setText(String.valueOf(140 - et_suggestion.getText().toString().length() - ( et_email.getText().toString().length() + 5 )));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Context context;
	private RelativeLayout back;
	private RelativeLayout send;
	private TextView tv_text_limit;
	private LinearLayout ll_text_limit_unit;
	
	private EditText et_email;
	private EditText et_suggestion;
	/**
	 * Filled in by the send click and read later by getSendSuggestService, so these two fields
	 * carry the input over to the request.
	 */
	private String email;
	private String suggestuion;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.send:
			
			email = et_email.getText().toString();
			
			// The address pattern takes each run of letters and digits whole, so one without "@"
			// fails at once.
			if (email == null || "".equals(email)) {
				Toast.makeText(this, "请填入邮箱。", Toast.LENGTH_SHORT).show();
			} else if (!email.matches("^[a-z0-9A-Z]([a-z0-9A-Z]+([-|\\.][a-z0-9A-Z]+)*|([-|\\.][a-z0-9A-Z]+)+)@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
				Toast.makeText(this, "邮箱格式不正确。", Toast.LENGTH_SHORT).show();
			} else {

				suggestuion = et_suggestion.getText().toString();
				
				// This is the same budget the counter shows. A 130-character suggestion with a
				// 9-character email gives 130 + 5 + 9 = 144, which is over 140, so it is rejected
				// while the counter reads -4.
				if (suggestuion.length() + 5 + email.length() > 140) {
					Toast.makeText(this, "超过140个字。", Toast.LENGTH_SHORT).show();
				} else if (suggestuion == null || "".equals(suggestuion)) {
					Toast.makeText(this, "请输入意见反馈内容。", Toast.LENGTH_SHORT)
							.show();
				} else {
					// The dialog is indeterminate and cannot be cancelled, so the user waits until
					// sendSuggestHandler dismisses it.
					progressDialog = ProgressDialog.show(context, "正在发送...", "请稍后...", true, false);
					getSendSuggestService();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * A null msg.obj counts as failure. A StringBean with null error info counts as success, and
	 * one with error info set counts as failure. The callback returns false and does not consume
	 * the message.
	 */
	private Handler sendSuggestHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// The isShowing check means dismiss is skipped when the dialog is already gone.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.obj == null) {
				Toast.makeText(context, "意见反馈发送失败，稍后再试。",
						Toast.LENGTH_SHORT).show();
			} else {
				StringBean sb = (StringBean) msg.obj;
				if (sb.getErrorInfo() == null) {
					Toast.makeText(context, "发送意见反馈成功！",
							Toast.LENGTH_SHORT).show();
					// The screen closes only on success, so after a failure the entered text stays
					// for a retry.
					finish();
				} else {
					Toast.makeText(context, "意见反馈发送失败，稍后再试。",
							Toast.LENGTH_SHORT).show();
				}
			}
			return false;
		}
	});

	private ProgressDialog progressDialog;
	/**
	 * Builds the request from the suggestion URL, parameters made from the stored email and
	 * suggestuion, and two service constants, with sendSuggestHandler as the reply target. It is
	 * queued on the ServiceManager singleton, so the fields must be set before this call.
	 */
	private void getSendSuggestService() {
		LogUtil.i("getVideosService -");
		ServiceTask hotListTast = new ServiceTask(
				UrlConstants.getSuggestionUrl(), UrlConstants
						.getSuggestionPara(email, suggestuion),
				ServiceConstants.GET_SUGGESTION,
				ServiceConstants.GET_SUGGESTION_LIST,
				sendSuggestHandler, this);
		ServiceManager.getInstance().addService(hotListTast);
	}

}
