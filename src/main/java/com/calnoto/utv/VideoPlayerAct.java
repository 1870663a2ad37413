/*
 * Full-screen landscape video player that drives an FFmpegPlayer through its listener callbacks,
 * with a seek bar, swipe gestures, a volume popup and share, collect and download buttons backed
 * by a local play-history database. onCreate reads the intent extras, builds the views and calls
 * setDataSource to create the player; onFFDataSourceLoaded then starts playback and queues a
 * history save. The back button, back key, end of playback and load-error dialog all call
 * stopMPlayer, which sets finishActivity and stops the player, and the activity finishes only when
 * onFFStop arrives. One Handler, mHandler, runs deferred UI work keyed by message code:
 * auto-hiding the controls, the time label, and refreshing the collect and download icons from the
 * database.
 */
package com.calnoto.utv;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteMisuseException;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.medialib.uplayer.ffmpeg.FFmpegError;
import com.calnoto.medialib.uplayer.ffmpeg.FFmpegListener;
import com.calnoto.medialib.uplayer.ffmpeg.FFmpegPlayer;
import com.calnoto.medialib.uplayer.ffmpeg.FFmpegStreamInfo;
import com.calnoto.medialib.uplayer.ffmpeg.FFmpegSurfaceView;
import com.calnoto.medialib.uplayer.ffmpeg.NotPlayingException;
import com.calnoto.utv.bean.DownloadBean;
import com.calnoto.utv.bean.PlayHistory;
import com.calnoto.utv.bean.ShorurlInfo;
import com.calnoto.utv.constants.MainConstants;
import com.calnoto.utv.constants.ServiceConstants;
import com.calnoto.utv.constants.UrlConstants;
import com.calnoto.utv.db.UtvDataAdapter;
import com.calnoto.utv.download.DownloadListenerImp;
import com.calnoto.utv.download.DownloadManager;
import com.calnoto.utv.download.DownloadTask;
import com.calnoto.utv.share.ShareOperate;
import com.calnoto.utv.svc.ServiceManager;
import com.calnoto.utv.svc.ServiceTask;
import com.calnoto.utv.utils.LogUtil;
import com.calnoto.utv.view.VSeekBar;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

public class VideoPlayerAct extends Activity implements View.OnClickListener,
		FFmpegListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
	private FFmpegSurfaceView videoView;
	private FFmpegPlayer mpegPlayer;
	private SeekBar seekBar;
	/**
	 * True while the user drags the seek bar, so onFFUpdateTime does not overwrite the thumb or
	 * the time fields mid-drag.
	 */
	private boolean mTracking = false;
	private Button playPause;
	private View loadingView;
	/**
	 * Wall-clock millis of the latest controlDismiss call; mHandler compares against it so only
	 * the most recent hide request takes effect.
	 */
	private long controlShow = 0;
	/**
	 * Duration and position in seconds as reported by onFFUpdateTime, read by the time label and
	 * by swipe seeking.
	 */
	private long fulltime = 0;
	private long nowtime = 0;
	private Button voice_contr;
	private AudioManager audiomanage;
	private int maxVolume, currentVolume;
	private RelativeLayout controller;
	public static int STATE = -1;
	private RelativeLayout back;
	private RelativeLayout title;
	private boolean isLive = false;
	private Button share;
	private Button collect;
	private Button download;
	private String attachTitle;
	private String url;
	private TextView mTime;
	private int upX;
	private int upY;
	/**
	 * Set once the data source has loaded; until then touches only show the controls and swipes
	 * are ignored.
	 */
	private boolean isInit = false;
	/**
	 * Tells onFFStop whether to finish the activity after the player has stopped.
	 */
	private boolean finishActivity = false;
	protected int type = -1;
	private String shareurl;
	private TextView video_title;
	private TextView contrtime;
	private String cuctvurl;
	private String picurl;
	private String videoId;
	private String pTime, userName;
	private int clickcount;
	private Button bback;
	private Context context;
	public VideoPlayerAct videoPlayerAct;
	private DisplayMetrics dm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so these calls come ahead of
		// setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.RGB_565);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DITHER);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		getWindow().setBackgroundDrawable(null);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.videoplayer);
		if (dm == null)
			dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		videoPlayerAct = this;
		context = this;
		Bundle bundle = this.getIntent().getExtras();
		attachTitle = bundle.getString("attachTitle");
		url = bundle.getString("url");
		picurl = bundle.getString("picurl");
		shareurl = bundle.getString("shareurl");
		cuctvurl = bundle.getString("cuctvurl");
		videoId = bundle.getString("itemId");
		pTime = bundle.getString("pTime");
		userName = bundle.getString("userName");
		type = bundle.getInt("type");
		clickcount = bundle.getInt("clickcount");

		if (bundle.containsKey("isLive"))
			isLive = bundle.getBoolean("isLive");

		isInit = false;
		isLive = false;
		// A short share link is fetched only when none came with the intent; the reply lands in
		// m_shortUrl and fills shareurl.
		if (shareurl == null || "".equals(shareurl)) {
			addVideoDetailShorturl(url);
		}
		// initView must run before setDataSource, which uses playPause and videoView.
		initView();
		initControlView();
		setDataSource();
		controlDismiss();
	}

	@Override
	protected void onRestart() {
		LogUtil.e("videoplayer VideoPlayerAct onRestart status  onRestart videoView:" + videoView);
		// Resets the surface view through destroy, toThreadOnReStart and resume, then resumes the
		// player, so playback continues after the activity comes back from the stopped state.
		if (videoView != null) {
			videoView.destroy();
			videoView.toThreadOnReStart();
			videoView.resume();
			if (mpegPlayer != null) {
				mpegPlayer.resume();
			}
		}
		super.onRestart();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		LogUtil.i("videoplayer VideoPlayerAct onClick mpegPlayer -> " + mpegPlayer);
		switch (id) {
		case R.id.back:
		case R.id.bback:
			// Finishing waits for onFFStop, which stopMPlayer triggers through destoryPlay.
			stopMPlayer(true);
			break;
		case R.id.share:
			LogUtil.e("addShareVideo videoplayer VideoPlayerAct onClick  R.id.share userName -> " + userName);
			ShareOperate.showSharedialog(isInit ? this : videoPlayerAct, cuctvurl, attachTitle, picurl, shareurl, videoId+"", type, url, userName);
			break;
		case R.id.play_pause:
			resumePause();
			break;
		case R.id.download:
			// Download and collect both need a history row for the video; without one the user is
			// asked to retry and a row is inserted so the next tap succeeds.
			PlayHistory playHistory = new UtvDataAdapter(UtvApp.getContext())
					.getPlayHisById(videoId + "");
			if (playHistory == null) {
				Toast.makeText(this, "请稍后再试!",
						Toast.LENGTH_SHORT).show();
				savePlayHis();
				break;
			}
			// An isDownload value of 0 means not yet downloaded: the task is queued and the row
			// marked, so a second tap only shows the already-downloaded toast.
			if (playHistory.getIsDownload() == 0) {
				Toast.makeText(
						this,
						"下载路径为:" + MainConstants.URL_LOCAL + "/" + attachTitle
								+ ".mp4", Toast.LENGTH_SHORT).show();
				addDownloadTask(url, attachTitle, "desc", "tag");
				addDownloadVideos();
			} else {
				Toast.makeText(this, "该视频已经下载！", Toast.LENGTH_SHORT).show();
			}
			// An absolute uptime of 1000 ms has already passed on a running device, so the icon
			// refresh is handled as soon as the queue reaches it.
			mHandler.sendEmptyMessageAtTime(210001, 1000);
			break;
		case R.id.collect:
			PlayHistory playHistory2 = new UtvDataAdapter(UtvApp.getContext())
					.getPlayHisById(videoId + "");
			if (playHistory2 == null) {
				Toast.makeText(this, "请稍后再试!",
						Toast.LENGTH_SHORT).show();
				savePlayHis();
				break;
			}
			// Toggles the collection: a collected video is removed, any other value adds it;
			// message 210002 then redraws the icon for either state.
			if (1 == playHistory2.getIsCollection()) {
				UtvDataAdapter helper = new UtvDataAdapter(this);
				helper.deleteCollectionById(playHistory2.getVideoId());
			} else {
				addCollectVideos();
			}
			mHandler.sendEmptyMessageAtTime(210002, 1000);
			break;

		default:
			// Any view given this listener must carry one of the ids above, or the click throws.
			throw new RuntimeException();
		}
	}

	private void addDownloadTask(String url, String fileName, String desc,
			String tag) {
		// Each task gets a fresh random UUID as its key, so queuing the same url twice yields two
		// separate tasks.
		DownloadBean downloadBean = new DownloadBean(fileName, UUID
				.randomUUID().toString(), url);
		downloadBean.des = desc;
		downloadBean.tag = tag;
		downloadBean.title = fileName;
		downloadBean.videoId = videoId+"";
		DownloadTask downloadTask = new DownloadTask(downloadBean,
				new DownloadListenerImp(), null);
		DownloadManager.getInstance().addDownloadTask(downloadTask);
	}

	private void stopMPlayer(boolean finishActivity) {
		LogUtil.i("tag", String
				.format("videoplayer VideoPlayerAct stopMPlayer old_finishActivity:%s new_finishActivity:%s",
						String.valueOf(this.finishActivity),
						String.valueOf(finishActivity)));

		this.finishActivity = finishActivity;
		destoryPlay();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.i("videoplayer VideoPlayerAct onKeyDown isInit -> " + isInit);
		// The volume keys are handled here, so they return true and the system does not change
		// the volume a second time; every other key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopMPlayer(true);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
			audiomanage
					.setStreamVolume(
							AudioManager.STREAM_MUSIC,
							(currentVolume <= 0) ? 0
									: (--currentVolume), 0);
			// The popup slider is kept in step only while it is open.
			if (this != null && !isFinishing() && soundPopup != null
					&& soundPopup.isShowing())
				soundBar.setProgress(currentVolume);
			if (currentVolume <= 0) {
				currentVolume = 0;
				voice_contr
						.setBackgroundResource(R.drawable.control_volume2);
			} else {
				voice_contr.setBackgroundResource(R.drawable.control_volume);
			}
			controlDismiss();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
			audiomanage
					.setStreamVolume(
							AudioManager.STREAM_MUSIC,
							(currentVolume >= maxVolume) ? maxVolume
									: (++currentVolume), 0);
			if (this != null && !isFinishing() && soundPopup != null
					&& soundPopup.isShowing())
				soundBar.setProgress(currentVolume);
			if (currentVolume <= 0) {
				currentVolume = 0;
				voice_contr
						.setBackgroundResource(R.drawable.control_volume2);
			} else {
				voice_contr.setBackgroundResource(R.drawable.control_volume);
			}
			controlDismiss();
		}
		return keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP;
	}

	@Override
	public void onFFUpdateTime(int currentTimeS, int videoDurationS,
			boolean finished) {
		LogUtil.i("videoplayer VideoPlayerAct onFFUpdateTime mpegPlayer isPlaying -> "
				+ mpegPlayer.isPlaying());
		// Times are in seconds and the seek bar range equals the duration, so progress can be
		// passed straight to seek.
		if (!mTracking) {
			fulltime = videoDurationS;
			nowtime = currentTimeS;
			mHandler.sendEmptyMessage(100003);
			LogUtil.i("videoDurationS---" + videoDurationS + ",currentTimeS-"
					+ currentTimeS);
			seekBar.setMax(videoDurationS);
			seekBar.setProgress((currentTimeS));
		}
		// End of playback leaves the player through the same path as the back button.
		if (finished) {
			stopMPlayer(true);
		}
	}

	@Override
	public void onFFDataSourceLoaded(FFmpegError err,
			FFmpegStreamInfo[] streamInfo) {
		LogUtil.i("videoplayer VideoPlayerAct onFFDataSourceLoaded mpegPlayer isPlaying -> "
				+ mpegPlayer.isPlaying());
		// On a load error both the OK button and cancelling the dialog stop the player and finish
		// the activity.
		if (err != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.load_video_failed));
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							stopMPlayer(true);
						}
					});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					stopMPlayer(true);
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		} else {
			playPause.setBackgroundResource(R.drawable.control_play);
			playPause.setEnabled(true);
			loadingView.setVisibility(View.GONE);
			videoView.setVisibility(View.VISIBLE);
			// The player is not playing yet here, so resumePause takes its resume branch and
			// starts playback.
			resumePause();
			isInit = true;
			// Message 200003 saves or touches the play history and then redraws the collect and
			// download icons.
			mHandler.sendEmptyMessage(200003);
		}
	}

	private void displaySystemMenu(boolean value) {
		// Picks a variant by API level; below Honeycomb neither is called.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			displaySystemMenu14(value);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			displaySystemMenu11(value);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void displaySystemMenu11(boolean value) {
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void displaySystemMenu14(boolean value) {
	}

	public void resumePause() {
		LogUtil.i("videoplayer VideoPlayerAct resumePause mpegPlayer -> " + mpegPlayer);
		// The button stays disabled until onFFResume or onFFPause re-enables it, which blocks
		// repeated taps while a state change is pending.
		playPause.setEnabled(false);
		if (mpegPlayer != null) {
			LogUtil.i("videoplayer VideoPlayerAct resumePause mpegPlayer isPlaying 1 -> "
					+ mpegPlayer.isPlaying());
			if (mpegPlayer.isPlaying()) {
				mpegPlayer.pause();
			} else {
				LogUtil.i("videoplayer VideoPlayerAct resumePause mpegPlayer isPlaying 2 -> "
						+ mpegPlayer.isPlaying());
				mpegPlayer.resume();
			}
		}
	}

	@Override
	public void onFFResume(NotPlayingException result) {
		LogUtil.i("videoplayer VideoPlayerAct onFFResume mpegPlayer isPlaying -> "
				+ mpegPlayer.isPlaying());
		playPause.setBackgroundResource(R.drawable.control_pause);
		playPause.setEnabled(true);
	}

	@Override
	public void onFFPause(NotPlayingException err) {
		LogUtil.i("videoplayer VideoPlayerAct onFFPause mpegPlayer isPlaying -> "
				+ mpegPlayer.isPlaying());
		playPause.setBackgroundResource(R.drawable.control_play);
		playPause.setEnabled(true);
	}

	private void stop() {
		controller.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onFFStop() {
		LogUtil.i("videoplayer VideoPlayerAct onFFStop mpegPlayer isPlaying -> "
				+ mpegPlayer.isPlaying());
		// The listener is detached before dealloc, so no further callbacks reach this activity.
		if (mpegPlayer != null) {
			mpegPlayer.setMpegListener(null);
			mpegPlayer.dealloc();
		}
		if (finishActivity) {
			// The flag is cleared before finish so a later onFFStop cannot finish twice.
			finishActivity = false;
			finish();
		}
	}

	@Override
	public void onFFSeeked(NotPlayingException result) {
		LogUtil.i("videoplayer VideoPlayerAct onFFSeeked mpegPlayer isPlaying -> "
				+ mpegPlayer.isPlaying());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mTracking = true;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// A paused player is resumed first, so dropping the thumb always continues playback from
		// the new position.
		if (mpegPlayer.isPaused()) {
			resumePause();
		}
		mpegPlayer.seek(seekBar.getProgress());
		mTracking = false;
	}

	private void setDataSourceAndResumeState() {
		// The position is read before setDataSource builds a new player, then restored on it.
		int progress = seekBar.getProgress();
		setDataSource();
		mpegPlayer.seek(progress);
		mpegPlayer.resume();
	}

	private void initControlView() {
		controller.setVisibility(View.VISIBLE);
		voice_contr.setVisibility(View.VISIBLE);
		title.setVisibility(View.VISIBLE);
		video_title.setVisibility(View.VISIBLE);
	}

	private void showControlView(boolean show) {
		if (show) {
			controller.setVisibility(View.VISIBLE);
			voice_contr.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			video_title.setVisibility(View.VISIBLE);
		} else {
			// The controller becomes INVISIBLE, keeping its layout space, while title goes GONE;
			// the 100002 handler checks title for GONE to know the controls are already hidden.
			controller.setVisibility(View.INVISIBLE);
			title.setVisibility(View.GONE);
			if (this != null && !isFinishing() && soundPopup != null
					&& soundPopup.isShowing()) {
				// showPopuSound disabled the volume button, so closing the popup must enable it
				// again.
				voice_contr.setClickable(true);
				soundPopup.dismiss();
			}
			// The volume button stays visible in both states.
			voice_contr.setVisibility(View.VISIBLE);
			video_title.setVisibility(View.GONE);
		}
	}

	private void initView() {
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		seekBar.setOnSeekBarChangeListener(this);
		playPause = (Button) findViewById(R.id.play_pause);
		back = (RelativeLayout) findViewById(R.id.back);
		controller = (RelativeLayout) findViewById(R.id.controller);
		title = (RelativeLayout) findViewById(R.id.title);
		back.setOnClickListener(this);
		share = (Button) findViewById(R.id.share);
		share.setOnClickListener(this);
		collect = (Button) findViewById(R.id.collect);
		collect.setOnClickListener(this);
		download = (Button) findViewById(R.id.download);
		download.setOnClickListener(this);
		bback = (Button) findViewById(R.id.bback);
		bback.setOnClickListener(this);
		playPause.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resumePause();
			}
		});
		loadingView = findViewById(R.id.loading_view);
		voice_contr = (Button) findViewById(R.id.voice_contr);
		videoView = (FFmpegSurfaceView) findViewById(R.id.video_view);
		videoView.setOnTouchListener(this);
		audiomanage = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audiomanage
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		title = (RelativeLayout) findViewById(R.id.title);
		video_title = (TextView) findViewById(R.id.video_title);
		video_title.setText(attachTitle);
		contrtime = (TextView) findViewById(R.id.contrtime);
		mHandler.sendEmptyMessageDelayed(100001, 1000);
		// Only the muted icon is set here; a nonzero volume keeps the layout's default background.
		if (currentVolume == 0) {
			voice_contr.setBackgroundResource(R.drawable.control_volume2);
		}
		voice_contr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopuSound(v);
				controlDismiss();
			}
		});
		videoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the controls: a hidden title brings it back and restarts the hide timer,
				// otherwise everything hides.
				if (title.getVisibility() != View.VISIBLE) {
					title.setVisibility(View.VISIBLE);
					controlDismiss();
					checkIsLive();
				} else {
					showControlView(false);
				}
			}

		});
		this.mHandler.sendEmptyMessageAtTime(210001, 1000);
	}

	/**
	 * Touch-down coordinates kept between ACTION_DOWN and ACTION_UP to measure the swipe.
	 */
	private int downX = 0, downY = 0;
	private PopupWindow soundPopup;
	private VSeekBar soundBar;

	// Horizontal swipes seek, vertical swipes change the volume, a tap toggles the controls.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// DOWN and UP return true so the view keeps receiving the gesture; other actions return
		// false.
		boolean flag = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = (int) event.getX();
			downY = (int) event.getY();
			flag = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			flag = true;
			if (!isInit) {
				initControlView();
			} else {
				upX = (int) event.getX();
				upY = (int) event.getY();
				// Branches are tested in order and the first match wins; a rightward move over 200
				// px with less than 200 px downward drift seeks forward by duration/30 + 1
				// seconds, e.g. 600 s gives 21 s.
				if ((upX - downX > 200) && (upY - downY < 200)) {
					int goTime = (int) (fulltime / 30 + 1);
					mpegPlayer.seek(seekBar.getProgress() + goTime);
					seekBar.setProgress(seekBar.getProgress() + goTime);
				} else if ((downX - upX > 200) && (downY - upY < 200)) {
					int goTime = (int) (fulltime / 30 + 1);
					mpegPlayer.seek(seekBar.getProgress() - goTime);
					seekBar.setProgress(seekBar.getProgress() - goTime);
				} else if ((upX - downX < 200) && (upY - downY > 200)) {
					audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
							audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC) - 1,
							0);
				} else if ((downX - upX < 200) && (downY - upY > 200)) {
					audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
							audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC) + 1,
							0);
				}
				// The icon and currentVolume are refreshed from the stream itself after any
				// gesture, tap or swipe.
				if (audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
					voice_contr.setBackgroundResource(R.drawable.control_volume);
				} else {
					currentVolume = 0;
					voice_contr
							.setBackgroundResource(R.drawable.control_volume2);
				}
				currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (this != null && !isFinishing() && soundPopup != null
						&& soundPopup.isShowing())
					soundBar.setProgress(currentVolume);
				// Every touch-up also toggles the controls: fully shown controls hide, otherwise
				// they show and the hide timer restarts.
				if (controller.getVisibility() == View.VISIBLE
						&& title.getVisibility() == View.VISIBLE) {
					showControlView(false);
				} else {
					showControlView(true);
					controlDismiss();
				}
			}
		}
		return flag;
	}

	private void checkIsLive() {
	}

	private void showPopuSound(View v) {
		// Disabled while the popup is open; showControlView, onResume and onDestroy enable it
		// again when they dismiss it.
		voice_contr.setClickable(false);
		View soundView = LayoutInflater.from(context).inflate(
				R.layout.popu_soundbar, null);
		soundBar = (VSeekBar) soundView.findViewById(R.id.soundBar);
		// A new PopupWindow and slider are built on each open and replace the fields.
		soundPopup = new PopupWindow(soundView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		soundPopup.setBackgroundDrawable(new BitmapDrawable());
		soundPopup.showAsDropDown(v, 10, v.getHeight() - 20);
		soundPopup.update();
		maxVolume = audiomanage.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		soundBar.setMax(maxVolume);
		currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC);
		soundBar.setProgress(currentVolume);
		soundBar.setOnSeekBarChangeListener(new VSeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(VSeekBar VerticalSeekBar) {
			}

			@Override
			public void onStartTrackingTouch(VSeekBar VerticalSeekBar) {
			}

			@Override
			public void onProgressChanged(VSeekBar VerticalSeekBar,
					int progress, boolean arg2) {
				// The slider sets the stream volume directly, then reads it back so the slider,
				// currentVolume and icon reflect the value the system kept.
				audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC,
						progress, 0);
				currentVolume = audiomanage
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				soundBar.setProgress(currentVolume);
				if (currentVolume == 0) {
					voice_contr
							.setBackgroundResource(R.drawable.control_volume2);
				} else {
					voice_contr
							.setBackgroundResource(R.drawable.control_volume);
				}
				// Moving the slider counts as interaction and restarts the hide timer.
				controlDismiss();
			}
		});
	}

	// Schedules hiding the controls after five seconds without interaction.
	private void controlDismiss() {
		controlShow = System.currentTimeMillis();
		mHandler.sendEmptyMessageDelayed(100002, 5000);
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100002:
				// Hides only if this message belongs to the latest controlDismiss: with calls at 0
				// and 3000 ms, the first message sees 2000 ms elapsed (-3000 after the offset) and
				// is ignored, the second sees 5000 ms (0) and hides; a controlShow of 0 also
				// hides.
				if (View.GONE != title.getVisibility()) {
					long time = System.currentTimeMillis() - controlShow;
					time -= 5000;
					if ((time < 500 && time > -1) || 0 == controlShow) {
						showControlView(false);
					}
				}
				break;
			case 100003:
				if (contrtime != null) {
					contrtime.setText(secToTime((int) nowtime) + "/"
							+ secToTime((int) fulltime));
				}
				break;
			case 200003:
				// Saves or updates the history row first so the lookup below finds it; the else-if
				// draws the download icon only when the video is not collected.
				savePlayHis();
				PlayHistory playHistory = new UtvDataAdapter(UtvApp
						.getContext()).getPlayHisById(videoId + "");
				if (playHistory != null) {
					if (1 == playHistory.getIsCollection()) {
						collect.setBackgroundResource(R.drawable.collect_down);
					} else if (0 != playHistory.getIsDownload()) {
						download.setBackgroundResource(R.drawable.download_1);
					}
				}
				break;
			case 210001:
				// Unlike 200003, the collected and downloaded states are checked independently, so
				// both icons can change.
				PlayHistory playHistory3 = new UtvDataAdapter(UtvApp
						.getContext()).getPlayHisById(videoId + "");
				if (playHistory3 != null) {
					if (1 == playHistory3.getIsCollection()) {
						collect.setBackgroundResource(R.drawable.collect_down);
					}
					if (0 != playHistory3.getIsDownload()) {
						download.setBackgroundResource(R.drawable.download_1);
					}
				}
				break;
			// Draws the collect icon for both states, undoing collect_down after a removal.
			case 210002:
				PlayHistory playHistory2 = new UtvDataAdapter(UtvApp
						.getContext()).getPlayHisById(videoId + "");
				LogUtil.i("playHistory---->1->" + playHistory2);
				if (playHistory2 != null) {
					if (1 == playHistory2.getIsCollection()) {
						collect.setBackgroundResource(R.drawable.collect_down);
					} else {
						collect.setBackgroundResource(R.drawable.collect);
					}
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 转换成时间格式
	 */
	public static String secToTime(int time) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		// Zero or negative input gives "00:00". Under an hour it is mm:ss, e.g. 75 gives "01:15";
		// otherwise hh:mm:ss, e.g. 3725 gives minute 62, hour 1, minute 2, second 5, so
		// "01:02:05"; above 99 hours the value is capped at "99:59:59".
		if (time <= 0) {
			timeStr = "00:00";
		} else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				hour = minute / 60;
				if (hour > 99) {
					timeStr = "99:59:59";
				} else {
					minute = minute % 60;
					second = time - hour * 3600 - minute * 60;
					timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
							+ unitFormat(second);
				}
			}
		}
		return timeStr;
	}

	public static String unitFormat(int i) {
		String retStr = null;
		// Pads 0 to 9 to two digits; values of 10 or more and negatives are printed as they are.
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

	public void destoryPlay() {
		// Does nothing when no player exists; otherwise the stop leads to onFFStop, which
		// deallocates the player and finishes if requested.
		if (mpegPlayer != null) {
			mpegPlayer.destroy();
			mpegPlayer.stop();
		}
	}

	private void setDataSource() {
		HashMap<String, String> ffmpegOptions = new HashMap<String, String>();
		// The subtitle default font path points at Roboto.ttf in the external storage root.
		File ass_font = new File(Environment.getExternalStorageDirectory(),
				"Roboto.ttf");
		ffmpegOptions.put("ass_default_font_path", ass_font.getAbsolutePath());
		Intent intent = getIntent();
		// The source is read from the intent again rather than from the url field; a missing url
		// throws.
		String filepath = intent.getStringExtra("url");
		if (filepath == null) {

			throw new IllegalArgumentException(String.format(
					"\"%s\" did not provided", new Object[] { "url" }));
		}
		// An optional encryption_key extra is passed to the player under the option name aeskey.
		if (intent.hasExtra("encryption_key")) {
			ffmpegOptions.put("aeskey",
					intent.getStringExtra("encryption_key"));
		}

		playPause.setBackgroundResource(R.drawable.control_play);
		playPause.setEnabled(true);
		// Each call initialises the view and builds a new player registered to this activity, then
		// sets the source; loading completes in onFFDataSourceLoaded.
		videoView.init();
		mpegPlayer = null;
		Log.e("fmpeg", "videoView ---------------------  " + videoView);
		mpegPlayer = new FFmpegPlayer(videoView, this, false);
		mpegPlayer.setMpegListener(this);
		mpegPlayer.startSurfaceView();
		mpegPlayer.setDataSource(filepath, ffmpegOptions, null, null, null);
	}

	private void addVideoDetailShorturl(String url) {
		// The service result is delivered to the m_shortUrl handler.
		ServiceTask shortUrlTask = new ServiceTask(
				UrlConstants.URL_VIDEODETAIL_SHORTURL,
				UrlConstants.getShortUrl(url)
						, ServiceConstants.SERVICE_TYPE_GET_VIDEO_SHORTURL, ServiceConstants.SERVICE_KEY_GET_VIDEO_SHORTURL,
				m_shortUrl, UtvApp.getContext());
		ServiceManager.getInstance().addService(shortUrlTask);
	}

	private void savePlayHis() {
		try {
			UtvDataAdapter helper = new UtvDataAdapter(UtvApp.getContext());
			PlayHistory readHistory = helper.getPlayHisById(videoId);
			// With no row for this video a new one is built from the intent extras; otherwise only
			// its play time is updated with the current share url.
			if (null == readHistory) {
				PlayHistory playhistory = new PlayHistory(shareurl, attachTitle,
						videoId + "", pTime, "", "", clickcount, url, picurl,
						url, 0, 0, "", "", this.cuctvurl, userName);
				helper.insertPlayHis(playhistory);
			} else {
				helper.updatePlayTime(shareurl, videoId);
			}
		} catch (SQLiteMisuseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler m_shortUrl = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.obj != null) {
				ShorurlInfo shorturl = (ShorurlInfo) msg.obj;
				// The short link is taken when the reply has no error, or when the error's
				// dealError returns true.
				if ((shorturl != null && null == shorturl.getErrorInfo())
						|| shorturl.getErrorInfo().dealError(context)) {
					shareurl = shorturl.getShorturl();
				}
			}
			return false;
		}
	});

	private void addCollectVideos() {
		UtvDataAdapter helper = new UtvDataAdapter(UtvApp.getContext());
		// Only sets the database flag; the icon is redrawn by the 210002 message that onClick
		// queues.
		helper.setCollectVideo(videoId);
	}

	private void addDownloadVideos() {
		UtvDataAdapter helper = new UtvDataAdapter(UtvApp.getContext());
		// Only sets the database flag; the icon is redrawn by the 210001 message that onClick
		// queues.
		helper.setDownloadVideo(videoId);
	}

    @Override
    protected void onStart() {
        LogUtil.e("videoplayer VideoPlayerAct status  onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Any volume popup still open is closed on return and the volume button re-enabled.
        if(this!=null&&!isFinishing()&&soundPopup != null && soundPopup.isShowing()){
            voice_contr.setClickable(true);
            soundPopup.dismiss();
        }
        LogUtil.e("videoplayer VideoPlayerAct status  onResume----- mpegPlayer:" + mpegPlayer);
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtil.i("videoplayer VideoPlayerAct onPause mpegPlayer -> " + mpegPlayer);
        // The button stays disabled until onFFPause re-enables it.
        playPause.setEnabled(false);
        if (mpegPlayer != null) {
            mpegPlayer.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        LogUtil.i("videoplayer VideoPlayerAct onDestroy  ");
        if(this!=null&&soundPopup != null && soundPopup.isShowing()){
            voice_contr.setClickable(true);
            soundPopup.dismiss();
        }
        // The history is saved once more before the views are switched to the loading state.
        savePlayHis();
        stop();
        super.onDestroy();
    }
}
