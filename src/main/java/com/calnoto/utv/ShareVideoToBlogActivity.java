/*
 * Lets the user edit a text about a video and post it to up to three targets from one screen: the
 * app's own calnoto service, Sina Weibo and Renren. initData reads the video's title, URLs,
 * picture and user name from the launching intent, fills the editor with the title and may
 * preselect one target from the SHARE_TO extra. Each target icon sets a boolean flag, though a
 * Sina or Renren tap first runs that platform's login when needed, and calnoto opens LoginActivity
 * if no token is stored. Pressing send posts to every flagged target, and each post reports back
 * through its own Handler. m_share_list closes the screen once the number of successes equals the
 * number of flagged targets.
 */
package com.calnoto.utv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.utv.bean.ArrayOfVMicroBlog;
import com.calnoto.utv.config.Preferences;
import com.calnoto.utv.constants.MainConstants;
import com.calnoto.utv.constants.ServiceConstants;
import com.calnoto.utv.constants.UrlConstants;
import com.calnoto.utv.emotion.AutoSpanEditText;
import com.calnoto.utv.emotion.Emotion;
import com.calnoto.utv.emotion.EmotionView;
import com.calnoto.utv.share.RenRenSDK;
import com.calnoto.utv.share.SendWeiboToSina;
import com.calnoto.utv.share.ShareOperate;
import com.calnoto.utv.share.SinaAuthListener;
import com.calnoto.utv.svc.ServiceManager;
import com.calnoto.utv.svc.ServiceTask;
import com.calnoto.utv.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renn.rennsdk.RennClient;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.io.UnsupportedEncodingException;

/**
 * 视频分享
 */
public class ShareVideoToBlogActivity extends Activity implements
		View.OnClickListener, EmotionView.OnEmotionSelectedListener {

	/**
	 * Intent extra key whose int value picks a target to preselect; the values read are 198532,
	 * 198533 and 198534, and the default -1 selects none.
	 */
	public static String SHARE_TO = "share_to";
	private RelativeLayout back, send;
	private AutoSpanEditText et_suggest;
	private EmotionView emotionView;
	private TextView tv_face, tv_text_limit;
	private LinearLayout ll_text_limit_unit;
	private ImageView m_video_image_weibo, m_iv_share_calnoto, m_iv_share_sina,
			m_iv_share_renren;
	private int m_share_to = -1;
	private Context context = null;
	private String v_title, v_url, userName, v_picurl, shareurl;
	private long vm_id;
	/**
	 * Selection flags for each target. They set the icon image and decide which posts send
	 * performs, and m_share_list recounts them to know how many successes to wait for.
	 */
	private boolean m_is_share_calnoto = false, m_is_share_sina = false,
			m_is_share_renren = false;
	/**
	 * Short video URL from the intent; it is folded into the counted and sent text by
	 * ShareOperate.getUserInputShareDefaultText.
	 */
	private String m_shortUrl = "";
	private String m_suggestContent = "";
	private int type = -1;
	private boolean isLoginCalnotoAct = false;
	private InputMethodManager inputMethodManager;
	/**
	 * True while the emotion panel is shown in place of the soft keyboard; selectFace and the
	 * editor's move handler flip it together with the panel visibility and the face button image.
	 */
	private boolean isFaceShowing = false;
	private Preferences pre;
	private String m_for_sina_text = "";
	/**
	 * renren
	 */
	private RenRenSDK renRenSDK;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced here, which is why initData can treat the shorter screen side as the
        // width.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sharevideotoblog);
        context = ShareVideoToBlogActivity.this;
        pre = Preferences.getInstance(UtvApp.getContext());
      //获取软键盘的控制对象
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initData();
        //切换软键盘显示状态
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    private void initData(){
    	//获得屏幕宽度，高度
    	Display display = getWindowManager().getDefaultDisplay();  
    	// Stores the shorter side as width whatever the current orientation: a display reported as
    	// 1920 by 1080 gives SCREEN_WIDTH 1080 and SCREEN_HEIGHT 1920. These are static fields on
    	// MainConstants, so the values outlive this screen.
    	if(display.getWidth() > display.getHeight()){
    		MainConstants.SCREEN_WIDTH = getWindowManager().getDefaultDisplay().getHeight();
    		MainConstants.SCREEN_HEIGHT = getWindowManager().getDefaultDisplay().getWidth();
    	}else{
    		MainConstants.SCREEN_WIDTH = getWindowManager().getDefaultDisplay().getWidth();
    		MainConstants.SCREEN_HEIGHT = getWindowManager().getDefaultDisplay().getHeight();
    	}
    	
    	renRenSDK = new RenRenSDK(this);
    	
		// The launching intent must carry extras, including a non-null title, since the editor
		// setup below reads the title's length.
		Bundle bundle = getIntent().getExtras();
		v_title = bundle.getString("title");
		v_url = bundle.getString("shortUrl");
		v_picurl = bundle.getString("picurl");
		shareurl = bundle.getString("shareurl");
		userName = bundle.getString("userName");
		// A missing videoid falls back to "0", so vm_id becomes 0 rather than failing to parse.
		vm_id = Long.parseLong((bundle.getString("videoid") == null ? "0"
				: bundle.getString("videoid")));
		type = bundle.getInt("type");
		this.m_iv_share_calnoto = (ImageView) this
				.findViewById(R.id.share_calnoto);
		this.m_iv_share_sina = (ImageView) this.findViewById(R.id.share_sina);
		this.m_iv_share_renren = (ImageView) this
				.findViewById(R.id.share_renren);

		this.m_iv_share_calnoto.setOnClickListener(this);
		this.m_iv_share_sina.setOnClickListener(this);
		this.m_iv_share_renren.setOnClickListener(this);
		
		emotionView = (EmotionView) findViewById(R.id.emotionView);
		emotionView.setOnEmotionSelected(this);
		emotionView.setVisibility(View.GONE);
		tv_face = (TextView) findViewById(R.id.tv_face);
		tv_face.setOnClickListener(this);
		ll_text_limit_unit = (LinearLayout) findViewById(R.id.ll_text_limit_unit);
		ll_text_limit_unit.setOnClickListener(this);
		tv_text_limit = (TextView) findViewById(R.id.tv_text_limit);

		back = (RelativeLayout) this.findViewById(R.id.back);
		back.setOnClickListener(this);
		send = (RelativeLayout) this.findViewById(R.id.send);
		send.setOnClickListener(this);
		et_suggest = (AutoSpanEditText) this.findViewById(R.id.et_suggestion);
		et_suggest.requestFocus();
		et_suggest.setOnClickListener(this);
        
        // Recounts the remaining allowance on every edit, including the setText of the title later
        // in initData, so the limit label already holds a number by the time send parses it.
        et_suggest.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				try {
					// The count is taken on the full text that would be posted, built from the
					// typed text and the short URL, not on the editor contents alone.
					String str = ShareOperate.getUserInputShareDefaultText(ShareVideoToBlogActivity.this, s.toString(), m_shortUrl);
					// Allows 280 UTF-8 bytes and shows half of what is left, with integer division
					// rounding toward zero: 40 bytes shows 120, and 281 bytes gives -1 / 2 = 0, so
					// the label first turns negative at 282 bytes, showing -1.
					tv_text_limit.setText((String.valueOf((280 - str.getBytes("utf-8").length) / 2)));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		});
        // Dragging on the editor while the emotion panel is open closes the panel and brings the
        // keyboard back, like the hide branch of selectFace.
        et_suggest.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE: {
					if (isFaceShowing) {
						inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						emotionView.setVisibility(View.GONE);
						tv_face.setBackgroundResource(R.drawable.btn_insert_face);
						isFaceShowing = false;
					}
					break;
				}
				}
				// Returning false leaves the touch to the editor, so scrolling and cursor
				// placement still work.
				return false;
			}
		});
        // Assigned before the title is set below, so the watcher's first recount already includes
        // the URL.
        m_shortUrl = getIntent().getStringExtra("shortUrl");
        m_share_to = getIntent().getIntExtra(SHARE_TO, -1);
        
        m_video_image_weibo = (ImageView) findViewById(R.id.video_image_weibo);
        UtvApp.initImageLoader(context);
        ImageLoader.getInstance().displayImage(v_picurl, m_video_image_weibo, UtvApp.options);

		et_suggest.setText(v_title);
		et_suggest.setSelection(v_title.length());

		// Codes 198532, 198533 and 198534 are calnoto, renren and sina, matching setShareItem.
		// Preselection goes through onClick, which toggles. Because the flags start false, the
		// first call selects the target, or starts a login if the user is signed out.
		switch (m_share_to) {
		case 198532:
			onClick(m_iv_share_calnoto);
			break;
		case 198533:
			onClick(m_iv_share_renren);
			break;
		case 198534:
			onClick(m_iv_share_sina);
			break;
		}
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key closes the screen at once, without the keyboard hiding that the
		// on-screen back button does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// SSO 授权回调
    	// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
    	if (mSsoHandler != null) {
			// mSsoHandler exists only after a Sina login was started from onClick; until then,
			// results are only passed to super and logged.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
    	LogUtil.i("ShareVideoToBlogActivity onActivityResult");
    }
    
    @Override
	protected void onResume() {
		// This re-checks the calnoto token after returning from LoginActivity. isLoginCalnotoAct is
		// set only when isCalnotoLogin launched that screen.
		if (m_share_to == 198532 || isLoginCalnotoAct) {
			String token = pre.getCalnotoAccessToken("accesstoken");
			String exp = pre.getCalnotoExpires_in("expire");
			if (!"".equals(token) && !"".equals(exp) && exp != null && token != null) {
				setShareImage(m_iv_share_calnoto, true, 
						R.drawable.share_to_calnoto_1,
						R.drawable.share_to_calnoto_2);
				m_is_share_calnoto = true;
			} else {
				this.setShareImage(m_iv_share_calnoto, false,
						R.drawable.share_to_calnoto_1,
						R.drawable.share_to_calnoto_2);
				m_is_share_calnoto = false;
			}
		}
		// This is cleared on every resume, so later resumes skip the check unless the intent asked
		// for calnoto.
		isLoginCalnotoAct = false;
		super.onResume();
	}

    @Override
	public void onClick(View v) {
		// Calnoto needs no platform login here; setShareItem checks the stored token and may open
		// LoginActivity.
		if (v == m_iv_share_calnoto) {
			this.setShareItem(198532,
					!m_is_share_calnoto);
		} else if(v == m_iv_share_sina) {// 分享到新浪微博
			//如果未登录
			if (!ShareOperate.isLoginSina()) {
				// When not logged in, the tap starts SSO instead of toggling. The result comes
				// back through onActivityResult to mSsoHandler, and SinaAuthListener is given
				// share_to_sina_login, which selects Sina on what 0 or 1.
				mWeiboAuth = new WeiboAuth(this, "YOUR_SINA_APP_KEY", "http://www.sina.com",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				mSsoHandler = new SsoHandler(this, mWeiboAuth);
				mSsoHandler.authorize(new SinaAuthListener(share_to_sina_login));
			} else {
				this.setShareItem(198534, !m_is_share_sina);
			}
		}else if (v == m_iv_share_renren) {
			// A logged-in tap toggles; otherwise login runs, and on success the token and uid are
			// saved and Renren is selected, not toggled.
			if (renRenSDK.isLogin()) {
				this.setShareItem(198533, !m_is_share_renren);
			}else{
				renRenSDK.login(this, new RennClient.LoginListener() {
					@Override
					public void onLoginSuccess() {
						Preferences preferences = Preferences.getInstance(ShareVideoToBlogActivity.this);
						preferences.setRenrenAccessToken(
								"renrentoken",
								renRenSDK.getAccessToken());
						preferences.setRenrenUid(renRenSDK.getUid());
						setShareItem(198533, true);
					}
					@Override
					public void onLoginCanceled() {
						showToast("人人登录失败");
					}
				});
			}
		} else if(v == back){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			ShareVideoToBlogActivity.this.finish();
			
		} else if (v == send) {// 确认发送
			// Both texts are reset on each press so that no text from an earlier press is left
			// behind when a check stops the send.
			m_suggestContent = "";
			m_for_sina_text = "";
			// Parses the label kept by the text watcher; a negative value means the byte limit is
			// exceeded and nothing is sent.
			if (Integer.parseInt(tv_text_limit.getText().toString()) < 0) {
				Toast.makeText(this, "字数受限", Toast.LENGTH_SHORT).show();
				return;
			}
			// Unlike the watcher, this trims the typed text before building the full share text.
			String st = ShareOperate.getUserInputShareDefaultText(this, et_suggest.getText().toString().trim(), m_shortUrl);
			
			if (st.equals("")) {
				Toast.makeText(ShareVideoToBlogActivity.this, "内容不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				// Sina gets the text captured before the byte round trip below. The calnoto and
				// renren paths use m_suggestContent.
				m_for_sina_text = st;
				try {
					// Encodes with the platform default charset and decodes as UTF-8; the result
					// equals st whenever the default charset is UTF-8.
					st = new String(st.getBytes(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				m_suggestContent = st;
				// The counter starts at zero before any post goes out, so m_share_list counts only
				// replies to this press.
				m_success_count = 0;
				int share_to_item = 0;
				if (m_is_share_calnoto) {
					share_to_item ++;
					// The calnoto post appends the user name, turns the attribution marker into
					// one that opens a parenthesis, and then adds a closing parenthesis, which is
					// added even when no marker is present.
					String video_content = st + userName;
					video_content = video_content.replace("分享自  @","(分享自  @");
					video_content = video_content + ")";
					// shareurl is used when present, with the short URL as the fallback.
					addShareVideo(shareurl == null ? v_url : shareurl,
							video_content);
				}
				if (m_is_share_sina) {
					share_to_item ++;
					share_to_sina();
				}
				if (m_is_share_renren) {
					share_to_item ++;
					share_to_renren();
				}
				// Counted separately from m_share_list, only to warn when no target is flagged.
				if (share_to_item == 0) Toast.makeText(context, context.getString(R.string.share_operate_to_item_please_one), Toast.LENGTH_SHORT).show();
			}
		} else if (v == ll_text_limit_unit) {
			// Tapping the counter area clears the editor, and the watcher then recounts.
			et_suggest.setText("");
		} else if (v == tv_face) {
			selectFace();
		} 
	}
	/**
	 * 人人微博
	 */
	private void share_to_renren() {
		if(renRenSDK.isLogin()){
			// Renren gets the title, picture and URL plus the prepared text with a fixed suffix;
			// results arrive on share_to_renren_lister.
			renRenSDK.shareToRenn(v_title,v_picurl,v_url,share_to_renren_lister, m_suggestContent + "视友高校");
		}else{
			// After a login from here Renren is only selected; a post to Renren goes out only on a
			// later send.
			renRenSDK.login(this, new RennClient.LoginListener() {
				@Override
				public void onLoginSuccess() {
					Preferences preferences = Preferences.getInstance(ShareVideoToBlogActivity.this);
					preferences.setRenrenAccessToken(
							"renrentoken",
							renRenSDK.getAccessToken());
					preferences.setRenrenUid(renRenSDK.getUid());
					setShareItem(198533, true);
				}
				@Override
				public void onLoginCanceled() {
					showToast("人人登录失败");
				}
			});
		}
	}
	public void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 回调处理结果新浪微博
	 */
	private SendWeiboToSina m_SendWeiboToSina;
	private void share_to_sina() {
		// Created on first use and reused, so every Sina result reaches share_to_sina_lister.
		if (null == m_SendWeiboToSina) {
			m_SendWeiboToSina = new SendWeiboToSina(share_to_sina_lister);
		}
		// Sends the text taken before the byte conversion, with the same fixed suffix used for
		// Renren.
		ShareOperate.shareToSina(context, m_SendWeiboToSina, v_title, v_picurl, v_url, m_for_sina_text + "视友高校");
	}
	private void addShareVideo(String video_url, String content) {
		String token = pre.getCalnotoAccessToken("accesstoken");
		String exp = pre.getCalnotoExpires_in("expire");
		// Both values must be non-null and non-empty, the same test that isCalnotoLogin and
		// onResume use.
		if (!"".equals(token) && !"".equals(exp) && exp != null && token != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// Queued on ServiceManager; the reply goes to addShareHandler, which expects an
			// ArrayOfVMicroBlog as msg.obj.
			ServiceTask shareTask = new ServiceTask(
					UrlConstants.IP_VIDEO_SHARE,
					UrlConstants.getVideoSharePara(video_url, content),
					ServiceConstants.SERVICE_TYPE_GET_ARRAY_OF_VMICROBLOGSINGLE,
					ServiceConstants.SERVICE_KEY_VIDEO_SHARE, addShareHandler,
					context);
			ServiceManager.getInstance().addService(shareTask);
		}else{
			// This path opens LoginActivity without setting isLoginCalnotoAct, so onResume
			// rechecks the token only if the intent preselected calnoto.
			Toast.makeText(context, "您的视友登录信息已过期，请重新分享该视频", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			startActivity(intent);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler addShareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A missing result object is treated as a failed calnoto share.
			if (null == msg || null == msg.obj) {
				Toast.makeText(context, "分享到视友失败", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// msg.obj is cast directly, so the task must deliver an ArrayOfVMicroBlog here.
			ArrayOfVMicroBlog arrayOfVMicroBlog = (ArrayOfVMicroBlog) msg.obj;
			// Success means no error info. The count in m_share_list is bumped, and the page closes
			// there once every selected target has reported success.
			if (arrayOfVMicroBlog == null
					|| arrayOfVMicroBlog.getErrorInfo() == null) {
				Toast.makeText(context,
						context.getString(R.string.share_operate_to_weibo_success),
						Toast.LENGTH_SHORT).show();
				m_share_list.sendEmptyMessage(198532);
				super.handleMessage(msg);
				return;
			} else {
				// The login screen opens only when dealError returns false. The stored calnoto name
				// is passed along to prefill it.
				if (!arrayOfVMicroBlog.getErrorInfo().dealError(context)) {
					Toast.makeText(context, "您的登录信息已过期，请重新分享该视频",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					intent.putExtra("userNameStr", pre.getCalnotoName("name"));
					intent.setClass(context, LoginActivity.class);
					startActivity(intent);
				}
				return;
			}
		}
	};
	
	private Handler share_to_renren_lister = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg == null)
				return false;
			// what 3 counts a success, 4 and 5 show the same failure text, and 6 shows a
			// no-network notice. Returning false lets the Handler's own handleMessage run too.
			switch (msg.what) {
			case 3:// 转发成功
				Toast.makeText(context, context.getString(R.string.share_operate_to_weibo_success_renren),
						Toast.LENGTH_SHORT).show();
				m_share_list.sendEmptyMessage(198533);
				break;
			case 4:// 转发失败
				Toast.makeText(context, context.getString(R.string.share_operate_to_weibo_final_renren),
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(context, context.getString(R.string.share_operate_to_weibo_final_renren),
						Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(context, context.getString(R.string.share_operate_to_weibo_fail_no_net),
						Toast.LENGTH_SHORT).show();
			default:
				break;
			}
			return false;
		}
	});
	/**
	 * 分享到新浪微博
	 */
	private Handler share_to_sina_lister = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg == null)
				return false;
			// what 0 posts again with the current fields, 3 counts a success, and 4 and 5 show the
			// same failure text.
			switch (msg.what) {
			case 0:
				share_to_sina();
				break;
			case 3:// 转发成功
				Toast.makeText(context, context.getString(R.string.share_operate_to_weibo_success_sina),
						Toast.LENGTH_SHORT).show();
				m_share_list.sendEmptyMessage(198534);
				break;
			case 4:// 转发失败
				Toast.makeText(context, context.getString(R.string.share_operate_to_weibo_final_sina),
						Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(context, context.getString(R.string.share_operate_to_weibo_final_sina),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			return false;
		}
	});
	private WeiboAuth mWeiboAuth;
	private SsoHandler mSsoHandler;
	private Handler share_to_sina_login = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg == null)
				return false;
			switch (msg.what) {
			// Both codes select Sina directly; this handler never posts, so sending still waits
			// for the send button.
			case 0:
			case 1:
				setShareItem(198534, true);
				break;
			default:
				break;
			}
			return false;
		}
	});
	/**
	 * Success replies received since the last send press; reset in onClick and compared in
	 * m_share_list.
	 */
	private int m_success_count = 0;

	/**
	 * 各平台分享成功时的回调，全部成功后关闭页面
	 */
	private Handler m_share_list = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg == null)
				return false;
			switch (msg.what) {
			case 198532:
			case 198533:
			case 198534:
				// The three codes only say which target succeeded; all add to one counter. Each
				// message recounts the flags at that moment, so with calnoto and Sina selected the
				// page closes on the second success, while any failure leaves it open.
				m_success_count++;
				int share_to_item = 0;
				if (m_is_share_calnoto)
					share_to_item++;
				if (m_is_share_renren)
					share_to_item++;
				if (m_is_share_sina)
					share_to_item++;
				if (m_success_count == share_to_item) {
					finish();
				}
				break;
			default:
				break;
			}
			return false;
		}
	});
	
	/**
	 * 判断当前用户是否登陆视通，未登录时跳转登录页
	 */
	private void isCalnotoLogin() {
		String token = pre.getCalnotoAccessToken("accesstoken");
		String exp = pre.getCalnotoExpires_in("expire");
		// A login is needed when either value is null or empty; the flag set below tells onResume
		// to recheck once the user returns.
		if ("".equals(token) || "".equals(exp) || exp == null || token == null) {
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			startActivity(intent);
			isLoginCalnotoAct = true;
		}
	}

	/**
	 * 设置分享按钮标志
	 * 
	 * @param type
	 * @param is_share
	 */
	private void setShareItem(int type, boolean is_share) {
		switch (type) {
		case 198532:
			// The flag is set even when isCalnotoLogin opens LoginActivity. onResume corrects it
			// from the stored token after the user returns.
			if (is_share) isCalnotoLogin();
			m_is_share_calnoto = is_share;
			setShareImage(m_iv_share_calnoto, is_share, R.drawable.share_to_calnoto_1,
					R.drawable.share_to_calnoto_2);
			break;
		case 198533:
			// Renren and Sina only record the flag here; their login checks happen in onClick
			// before this is called.
			m_is_share_renren = is_share;
			setShareImage(m_iv_share_renren, is_share, R.drawable.share_to_renren_1,
					R.drawable.share_to_renren_2);
			break;
		case 198534:
			m_is_share_sina = is_share;
			setShareImage(m_iv_share_sina, is_share, R.drawable.share_to_sina_1,
					R.drawable.share_to_sina_2);
			break;
		}		
	}
	
	private void setShareImage(ImageView imgv, boolean is_share, int resid1, int resid2) {
		// Selected targets show the first drawable and unselected ones the second.
		imgv.setImageResource(is_share ? resid1 : resid2);
	}
	
	/**
	 * 选择表情
	 */
	private void selectFace() {
		// Each call switches between panel and keyboard and swaps the face button image to show
		// which one the next tap brings back.
		if (isFaceShowing) {
			//显示软键盘
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			emotionView.setVisibility(View.GONE);
			tv_face.setBackgroundResource(R.drawable.btn_insert_face);
			isFaceShowing = false;
		} else {
			//隐藏软键盘
			inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			emotionView.setVisibility(View.VISIBLE);
			tv_face.setBackgroundResource(R.drawable.btn_insert_keyboard);
			isFaceShowing = true;
		}
	}
	@Override
	public void onEmotionSelected(Emotion emotion) {
		// The delete entry acts like a backspace key at the cursor and does nothing when the
		// cursor is at the start.
		if (Emotion.DELETE.equals(emotion.getName())) {
			LogUtil.e("----" + et_suggest.getSelectionStart());
			int len = et_suggest.getSelectionStart();
			if (len > 0) {
				KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN,  
		                KeyEvent.KEYCODE_DEL);  
				et_suggest.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);  
			}
		}else{
			int start = et_suggest.getSelectionStart();
			// The emotion's name is inserted as real text and then covered by an image, so the
			// byte count and the posted text contain the name.
			Spannable ss = et_suggest.getText().insert(start, emotion.getName());
			Drawable drawable = getResources().getDrawable(emotion.getResId());  
			int height = (int) et_suggest.getTextSize();
			// Scales the icon to 1.5 times the text size, starting 5 pixels down; a text size of
			// 40 gives bounds 0, 5, 60, 60.
			drawable.setBounds(0, 5, height * 3 / 2, height * 3 / 2);  
			ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BOTTOM);  
			// EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the image span.
			ss.setSpan(span, start, start + emotion.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);  
		}		
	}
	@Override
	public void onDelete() {
		
	}
}
