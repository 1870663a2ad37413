/*
 * Builds the "More" tab. initUI inflates the layout and registers this fragment as the click
 * listener of every row, and onClick picks an action by view id: open a screen, clear caches,
 * launch or download a companion app, or start an update check. The update check runs
 * asynchronously: addUpdateService queues a ServiceTask whose reply comes back through
 * updateHandler, which either shows a toast or calls updateVersion to offer the upgrade dialog.
 * onResume refreshes the offline-video size label each time the tab resumes, and two flags stop
 * repeated taps from starting duplicate APK downloads.
 */
package com.calnoto.utv.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnoto.utv.About;
import com.calnoto.utv.CacheAct;
import com.calnoto.utv.CollectAct;
import com.calnoto.utv.MoreApp;
import com.calnoto.utv.PlayHisAct;
import com.calnoto.utv.R;
import com.calnoto.utv.SearchAct;
import com.calnoto.utv.ShareManAct;
import com.calnoto.utv.SuggestionAct;
import com.calnoto.utv.UtvApp;
import com.calnoto.utv.bean.StringBean;
import com.calnoto.utv.constants.MainConstants;
import com.calnoto.utv.constants.ServiceConstants;
import com.calnoto.utv.constants.UrlConstants;
import com.calnoto.utv.db.UtvDataAdapter;
import com.calnoto.utv.download.DownLoadApkTask;
import com.calnoto.utv.svc.ServiceManager;
import com.calnoto.utv.svc.ServiceTask;
import com.calnoto.utv.utils.DownloadApkTask;
import com.calnoto.utv.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class MoreFragment extends BaseFragment implements View.OnClickListener {
    private TextView title;// 左上角显示的类别
    private RelativeLayout about, cache, history, search, check, suggest,
            cweibo, clive, clearcache, collection, shareman, moreApp;// 关于，离线，历史，搜索，检查更新，意见反馈

    private TextView videosize;// 缓存视频大小

    /**
     * Holds the last measured size; onResume and the clear-cache action both overwrite it.
     */
    private long cacheLen;

    private UtvDataAdapter helper;

    /**
     * Set to true when the first download starts; from then on, taps on the row while the app is
     * still missing return early instead of starting another download.
     */
    private boolean isCWeiboDownloading = false;
    private boolean isCLiveDowanloading = false;

    /**
     * Arguments are an empty Bundle, so the fragment carries no parameters; it is built this way
     * so that FragmentFactory can create it.
     */
    public static final Fragment newInstance() {
        MoreFragment f = new MoreFragment();

        Bundle bundle = new Bundle();

        f.setArguments(bundle);

        return f;
    }

    @Override
    public View initUI(LayoutInflater inflater) {
        // Inflating with a null parent means the root layout's own layout parameters are not
        // applied against a container.
        view = inflater.inflate(R.layout.more, null);
        // 关于
        about = (RelativeLayout) view.findViewById(R.id.about);
        about.setOnClickListener(this);
        // 意见反馈
        suggest = (RelativeLayout) view.findViewById(R.id.suggest);
        suggest.setOnClickListener(this);
        // 离线
        cache = (RelativeLayout) view.findViewById(R.id.cache);
        cache.setOnClickListener(this);
        // 历史
        history = (RelativeLayout) view.findViewById(R.id.history);
        history.setOnClickListener(this);
        // 收藏夹
        collection = (RelativeLayout) view.findViewById(R.id.collection);
        collection.setOnClickListener(this);
        // 分享管理
        shareman = (RelativeLayout) view.findViewById(R.id.shareman);
        shareman.setOnClickListener(this);
        cweibo = (RelativeLayout) view.findViewById(R.id.cweibo);
        cweibo.setOnClickListener(this);
        clive = (RelativeLayout) view.findViewById(R.id.clive);
        clive.setOnClickListener(this);

        title = (TextView) view.findViewById(R.id.title);

        title.setText("更多");
        // 搜索
        search = (RelativeLayout) view.findViewById(R.id.search);
        search.setOnClickListener(this);
        // 检查更新
        check = (RelativeLayout) view.findViewById(R.id.check);
        check.setOnClickListener(this);
        // 清除缓存
        clearcache = (RelativeLayout) view.findViewById(R.id.clearcache);
        clearcache.setOnClickListener(this);
        // 显示缓存视频大小
        videosize = (TextView) view.findViewById(R.id.videosize);
        moreApp = (RelativeLayout) view.findViewById(R.id.more_app);
        moreApp.setOnClickListener(this);
        return view;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        // The count is rebuilt on every resume, so the label reflects downloads added or removed
        // on other screens before the user returns.
        UtvDataAdapter helper = new UtvDataAdapter(mContext);

        cacheLen = Utils.getFolderSizeDown(helper.getAllDownLoad());

        // The label appends "M" to whatever number getFolderSizeDown returns.
        videosize.setText("  (共" + cacheLen + "M)");
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.search:// 搜索
                Intent searchInt = new Intent();
                searchInt.setClass(mContext, SearchAct.class);
                startActivity(searchInt);
                break;
            case R.id.cache:// 离线
                Intent cacheInt = new Intent();
                cacheInt.setClass(mContext, CacheAct.class);
                startActivity(cacheInt);
                break;
            case R.id.collection:// 收藏夹
                Intent collectInt = new Intent();
                collectInt.setClass(mContext, CollectAct.class);
                startActivity(collectInt);
                break;
            case R.id.history:// 历史
                Intent historyInt = new Intent();
                historyInt.setClass(mContext, PlayHisAct.class);
                startActivity(historyInt);
                break;
            case R.id.clearcache:// 清除缓存
                cacheLen = Utils.getFolderSize(new File(MainConstants.URL_LOCAL));
                // 下面获取应用缓存目录的大小并提示，随后清除图片缓存
                cacheLen = Utils.getFolderSize(new File(MainConstants.URL_LOCAL));

                // The path built below is external storage/Android/data/<package name>/cache; any
                // exception while measuring it only skips the toast, and the image cache is
                // cleared anyway.
                try {
                    File externalStorageDirectory = Environment.getExternalStorageDirectory();
                    File tempdir = new File(externalStorageDirectory, "Android");
                    File cacheFile = new File(tempdir, "data");
                    File cacheFile1 = new File(cacheFile, mContext.getPackageName());
                    File cacheFile2 = new File(cacheFile1, "cache");
                    // The size is taken before anything is cleared, so the toast reports the size
                    // measured just before clearing.
                    long len = Utils.getFolderSizeByK(cacheFile2);
                    // Thresholds treat len as bytes with integer division: 800 shows "800B", 2048
                    // shows "2K", and 3000000 shows "2M" because 3000000 / 1048576 truncates to 2.
                    if (len < 1024) {
                        Toast.makeText(mContext, "已清除" + len + "B缓存",
                                Toast.LENGTH_SHORT).show();
                    } else if (len >= 1024 && len < 1048576) {
                        Toast.makeText(mContext, "已清除" + len / 1024 + "K缓存",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "已清除" + len / 1048576 + "M缓存",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs after the try block whatever happened there, so the image loader's disk
                // cache is always emptied on this tap.
                ImageLoader.getInstance().clearDiscCache();
                break;
            case R.id.shareman:// 分享管理
                Intent shareIntent = new Intent();
                shareIntent.setClass(mContext, ShareManAct.class);
                startActivity(shareIntent);
                break;
            case R.id.suggest:// 意见反馈
                Intent suggestIntent = new Intent();
                suggestIntent.setClass(mContext, SuggestionAct.class);
                startActivity(suggestIntent);
                break;
            case R.id.check:// 检查更新
                addUpdateService();
                break;
            case R.id.about:// 关于
                Intent aboutIntent = new Intent();
                aboutIntent.setClass(mContext, About.class);
                startActivity(aboutIntent);
                break;
            case R.id.cweibo:// 微吧
                // When the companion app is installed, its launch intent is fetched from the
                // PackageManager and started in its own task.
                if (Utils.isInstalledCalnotoWeibo(mContext)) {
                    Intent cweiboIntent = new Intent();
                    cweiboIntent = mContext.getPackageManager()
                            .getLaunchIntentForPackage("com.calnoto.weibo");
                    cweiboIntent
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(cweiboIntent);
                } else {
                    // This check only guards the download path; once the app is installed, the
                    // launch branch above is taken instead.
                    if (isCWeiboDownloading) {
                        return;
                    } else {
                        isCWeiboDownloading = true;
                        DownloadApkTask downloadTask = new DownloadApkTask(mContext, "http://downloads.example/Android/weibo.apk", "视友");
                        // The download task receives an empty string as its only parameter; the
                        // download address and display name are supplied through the constructor.
                        downloadTask.execute("");
                    }
                }

                break;
            case R.id.clive:// 微直播
                if (Utils.isInstalledCalnotoLive(mContext)) {
                    Intent cliveIntent = new Intent();
                    cliveIntent = mContext.getPackageManager()
                            .getLaunchIntentForPackage("com.calnoto.activity");
                    cliveIntent
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(cliveIntent);
                } else {
                    // Same guard as the first companion app, with its own flag, so the two
                    // downloads are tracked separately.
                    if (isCLiveDowanloading) {
                        return;
                    } else {
                        isCLiveDowanloading = true;
                        DownloadApkTask downloadTask = new DownloadApkTask(mContext, "http://downloads.example/Android/zhibo.apk", "微直播");
                        downloadTask.execute("");
                    }
                }

                break;
            case R.id.more_app:
                Intent intent = new Intent();
                intent.setClass(mContext, MoreApp.class);
                startActivity(intent);
                break;


        }
    }

    /**
     * The callback runs on the looper of the thread that builds this fragment. It expects msg.obj
     * to be a StringBean, and ignores messages with no object.
     */
    private Handler updateHandler = new Handler(
            new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if ((msg != null) && msg.obj != null) {
                        StringBean bean = (StringBean) msg.obj;
                        bean.getErrorInfo();
                        // An upgrade is offered only when isUpdate is non-zero and the result
                        // string is non-empty. That string becomes the download address handed to
                        // updateVersion.
                        if ((bean.getisUpdate() != 0)
                                && (bean.getResultStr() != null)
                                && (!bean.getResultStr().equals(""))) {
                            String temp = bean.getupdateInfo();
                            // An empty or null update text falls back to a fixed prompt, so the
                            // dialog always has a message.
                            if ((temp != null) && !temp.equals("")) {
                                updateVersion(bean.getResultStr(),
                                        bean.getupdateInfo(),
                                        bean.getmustUpdate());
                            } else {
                                updateVersion(bean.getResultStr(), "检测到新版本，是否升级", bean.getmustUpdate());
                            }
                        } else {
                            Toast.makeText(mContext, "已经是最新版本", Toast.LENGTH_SHORT).show();
                        }

                    }
                    // Returning false lets the Handler's own handleMessage run as well after this
                    // callback.
                    return false;
                }
            });

    /**
     * Sends the installed versionCode of this package as the check parameter. The reply goes to
     * updateHandler, and if the package lookup throws NameNotFoundException the exception is only
     * printed and no check is made.
     */
    private void addUpdateService() {
        try {
            ServiceTask utask = new ServiceTask(
                    UrlConstants.URL_CLIENT_UPDATE, UrlConstants.clientUpdate(mContext
                    .getPackageManager().getPackageInfo(
                            mContext.getPackageName(), 0).versionCode),
                    ServiceConstants.SERVICE_TYPE_GET_UPDATE_VERSION,
                    ServiceConstants.SERVICE_KEY_GET_UPDATE_VERSION, updateHandler,
                    UtvApp.getContext());

            // addService is given the task and returns without waiting for the reply.
            ServiceManager.getInstance().addService(utask);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 版本是否更新
     *
     * @param url
     * @param updateInfo
     * @param mustUpdate
     */
    private void updateVersion(final String url, String updateInfo, int mustUpdate) {
        // With mustUpdate 0 the dialog gets a "暂不" button and can be dismissed with back. Any
        // other value passes a null label, which AlertDialog does not show, and makes the dialog
        // non-cancelable, so only the upgrade button remains.
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.app_name)
                .setMessage(
                        updateInfo)
                .setPositiveButton("升级",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The url parameter is declared final because this listener reads
                                // it after updateVersion has returned. DownLoadApkTask here is not
                                // the same class as the DownloadApkTask used for the companion
                                // apps.
                                DownLoadApkTask downloadTask = new DownLoadApkTask(mContext, url);
                                downloadTask.execute("");
                            }
                        })
                .setNegativeButton(mustUpdate == 0 ? "暂不" : null, null) // 点取消的话什么都不执行
                .setCancelable(mustUpdate == 0)
                .show();
    }

}
