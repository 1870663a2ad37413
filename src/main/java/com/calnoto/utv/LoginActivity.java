/*
 * Collects a user name and password and sends them as an OAuth2 password-grant token request
 * through ServiceManager; the reply arrives on loginHandler. When the reply carries a user id
 * above zero, the access token and expiry are saved in Preferences, the account is stored in
 * MainConstants and the activity finishes. An error reply or any other reply shows a toast.
 * onCreate first clears the account, then uses the int "flag" extra to choose: 1 shows the back
 * button, 2 and 4 prefill the name, and 3 prefills both fields and logs in at once. The name and
 * password live in static fields, so they are kept across instances within one process.
 */
package com.calnoto.utv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.utv.bean.UserLoginInfo;
import com.calnoto.utv.config.Preferences;
import com.calnoto.utv.constants.MainConstants;
import com.calnoto.utv.constants.ServiceConstants;
import com.calnoto.utv.constants.UrlConstants;
import com.calnoto.utv.svc.ServiceManager;
import com.calnoto.utv.svc.ServiceTask;
import com.calnoto.utv.utils.LogUtil;

/***
 * 登录界面
 */

public class LoginActivity extends Activity implements View.OnClickListener {

	private Button loginButton;
	/**
	 * Static: a value left by an earlier instance stays set, and the fallback to the saved name in
	 * onCreate is then skipped.
	 */
	private static String userNameStr;
	private UserLoginInfo userInfo;
	private Dialog dialog;
	private Context context;
	private static String passwordStr;
	private boolean isSaved;
	/**
	 * Stays 0 when the intent has no extras; Bundle.getInt also gives 0 when the "flag" key is
	 * missing.
	 */
	private int flag = 0;

	private TextView tv_title;

	EditText userNameET;
	EditText passwordET;

	private ImageButton back_manage; // 返回键
	 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		LogUtil.i("calnoto---------------->  0     LoginActivity " );
		context = LoginActivity.this;
		// Clears any current account before a new login attempt.
		MainConstants.setAccount(null);
		back_manage = (ImageButton) findViewById(R.id.back_manage);

		userNameET = (EditText) findViewById(R.id.et_name);
		passwordET = (EditText) findViewById(R.id.et_password);
		loginButton = (Button) findViewById(R.id.login);
		loginButton.setOnClickListener(this);
		String userName = getIntent().getStringExtra("userName");
		String password = getIntent().getStringExtra("password");
		// Fields are prefilled only when both extras are non-null and non-empty.
		if (userName != null && password != null && !"".equals(userName)
				&& !"".equals(password)) {
			userNameET.setText(userName);
			passwordET.setText(password);
		}
		String errorInfo = getIntent().getStringExtra("errorInfo");
		if (errorInfo != null && !"".equals(errorInfo)) {
			Toast.makeText(context, errorInfo, Toast.LENGTH_SHORT).show();
		}
		Bundle bundle = getIntent().getExtras();
		// The title text is set only when there are no extras at all; with extras, the title view
		// is left as it is in the layout.
		if (bundle != null) {
			flag = bundle.getInt("flag");
		} else {
			tv_title = (TextView) findViewById(R.id.tvTitle);
			tv_title.setText(R.string.login_title);
		}
		if (flag == 1) {
			back_manage.setVisibility(View.VISIBLE);
			back_manage.setOnClickListener(this);
		} else if (flag == 2) {
			userNameStr = getIntent().getExtras().getString("userNameStr");
			userNameET.setText(userNameStr);
		} else if (flag == 3) {// 使用传入的用户名和密码直接登录
			userNameStr = getIntent().getExtras().getString("userNameStr");
			passwordStr = getIntent().getExtras().getString("passwordStr");
			userNameET.setText(userNameStr);
			passwordET.setText(passwordStr);
			// Logs in without a click, so no progress dialog is created; loginHandler finds dialog
			// null unless an earlier click made one.
			addLoginService();

		} else if (flag == 4) {
			userNameStr = getIntent().getExtras().getString("userNameStr");
			userNameET.setText(userNameStr);
			userNameET.setSelectAllOnFocus(true);
		}
		// Falls back to the name that addLoginService last stored under the "name" key.
		if (TextUtils.isEmpty(userNameStr)) {
			userNameStr = Preferences.getInstance(UtvApp.getContext())
					.getCalnotoName("name");
			userNameET.setText(userNameStr);
			userNameET.setSelectAllOnFocus(true);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == loginButton) {
			// With flag 3 the credentials passed in are kept, and edits to the text fields are
			// ignored.
			if (flag != 3) {
				userNameStr = userNameET.getText().toString().trim();
				passwordStr = passwordET.getText().toString().trim();
			}
			// Both values must be non-empty after trimming, so a name of only spaces counts as
			// empty.
			if (!userNameStr.equals("") && !passwordStr.equals("")) {
				if (!isSaved) {
					dialog = new Dialog(LoginActivity.this);
					dialog.setTitle("登录中，请稍后...");
					dialog.show();

					addLoginService();
				} else {
					Toast.makeText(context, "该用户已经存在！", Toast.LENGTH_SHORT)
							.show();
					finish();
				}
			} else {
				Toast.makeText(context, "用户名或密码不能为空", Toast.LENGTH_SHORT)
						.show();
			}
		} else if (v == back_manage) {
			finish();
		}

	}

	/**
	 * 添加登录服务
	 */
	private void addLoginService() {
		// The request carries the static name and password with the "password" grant type, and the
		// reply goes to loginHandler.
		ServiceTask task = new ServiceTask(
				UrlConstants.URL_OAUTH2_ACCESS_TOKEN,
				UrlConstants.Oauth2AccessToken(userNameStr, passwordStr,
						"password", null), ServiceConstants.SERVICE_TYPE_LOGIN, ServiceConstants.SERVICE_KEY_LOGIN_LOGIN,
				loginHandler, context);
		Preferences pre = Preferences.getInstance(UtvApp.getContext());
		// The name is stored before the request is sent, so it is kept even when the login fails.
		pre.setCalnotoName("name", userNameStr);
		LogUtil.i("calnoto------------------->"+UrlConstants.URL_OAUTH2_ACCESS_TOKEN);
		ServiceManager.getInstance().addService(task);
	}

	private Handler loginHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// A null reply skips straight to dismissing the dialog.
			if (null != msg.obj) {
				userInfo = (UserLoginInfo) msg.obj;
				if (userInfo == null) {
					return false;
				}
				// An error in the reply is checked before the user id, so it wins even if an id is
				// present.
				if (userInfo.getErrorInfo() != null) {
					Toast.makeText(LoginActivity.this,
							userInfo.getErrorInfo().getError_description(),
							Toast.LENGTH_SHORT).show();
				} else if (userInfo.getUserId() > 0) {
					LogUtil.i("calnoto---------------->登录成功 expire:"+userInfo.getExpires_in());
					Preferences pre = Preferences.getInstance(UtvApp.getContext());
					pre.setCalnotoAccessToken(
							"accesstoken",
							userInfo.getAccess_token());
					pre.setCalnotoExpires_in(
							"expire",
							userInfo.getExpires_in());
					MainConstants.setAccount(userInfo);

					// finish() is called first, and the dialog below is still dismissed in the
					// same call.
					finish();
				} else if (userInfo != null) {
					Toast.makeText(context, R.string.login_failed,
							Toast.LENGTH_SHORT).show();
				}
			}
			// The dialog is dismissed on every reply, whatever its outcome.
			if (dialog != null) {
				dialog.dismiss();
			}
			return false;
		}
	});
}
