/*
 * Holds app-wide constants and mutable static state: request and click codes, text limits, font
 * and read-mode settings, page sizes, storage paths and the logged-in account. getDataTime and
 * getDataTime2 turn server timestamps of the form date, "T", time into short relative or month-day
 * text by comparing them with the device clock. The two getOptionPath methods shrink a large image
 * by whole-number sampling and save it as a JPEG under the local temp folder. The non-final static
 * fields are one copy for the whole process, so any assignment is seen by every reader.
 */
package com.calnoto.utv.constants;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.calnoto.utv.bean.UserLoginInfo;
import com.calnoto.utv.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainConstants {

    public static final int CERT_NULL = 0;
    public static final int CERT_U = 1;
    public static final int CERT_T = 2;

    /**
     * 140 × 2 = 280; the comment limit is also 280, and the private message limit below is 300 × 2
     * = 600.
     */
    public static final int MAX_BLOG_LENGTH = 140 * 2;
    public static final int MAX_RE_COMMENT_LENGTH = 140 * 2;
    public static final int MAX_PRIVATE_MESSAGE_LENGTH = 300 * 2;

    public static final int DELETE_MY_WEIBO_REFRESH = 14;

    public static final int CLASSIC_MODE = 1;
    public static final int PREVIEW_MODE = 0;
    public static final int TEXT_MODE = 2;
    public static final String MODE_NET_LIVE = "modenetlive";

    /**
     * Request codes 101 to 113, one value each, so a result handler can tell which request came
     * back.
     */
    public static final int REQUEST_CODE_HOMEBACK = 101;
    public static final int REQUEST_CODE_RETURN_COMMENT_LIST = 102;
    public static final int REQUEST_CODE_RETURN_WB_COLLECT = 103;
    public static final int REQUEST_CODE_RETURN_MY_PROFILE = 104;
    public static final int REQUEST_CODE_RETURN_EDIT_USER = 105;
    public static final int REQUEST_CODE_RETURN_FIX_VIDEO_INFO = 106;
    public static final int REQUEST_CODE_REGISTER2_BACK = 107;
    public static final int REQUEST_CODE_REGISTER3_BACK = 108;
    public static final int REQUEST_CODE_RETURN_FOR_ZHIBO_VIDEO_DETAIL = 109;
    public static final int REQUEST_CODE_UNBIND_SUCCESS = 110;
    public static final int REQUEST_CODE_OPTION_PICTURES = 111;
    public static final int REQUEST_CODE_OPTION_PHOTOGRAPH = 112;
    public static final int REQUEST_CODE_SEND_MSG_PICTURES = 113;

    /**
     * Click codes 1 to 10, each value used once.
     */
    public static final int CLICK_MEDIA_CAMEAR = 1;
    public static final int CLICK_MEDIA_PHOTO = 2;
    public static final int CLICK_MEDIA_VIDEOING = 3;
    public static final int CLICK_MEDIA_VIDEO = 4;

    public static final int CLICK_TUYA_CAMEAR = 5;
    public static final int CLICK_TUYA_PHOTO = 6;
    public static final int CLICK_TUYA_BLANK = 7;

    public static final int CLICK_AT_USER = 8;
    public static final int CLICK_EDITOR_USER = 9;

    public static final int CLICK_TOPIC = 10;

    public static final String HELP_SHOW = "help_show";

    public static String UPLOAD_FINISH_BROADCAST = "com.calnoto.zhibo.TASKHEADPIC";

    /**
     * Start at 0 and nothing in this class sets them, so 0 means no measured value has been
     * assigned yet.
     */
    public static int WIDTH_DIP = 0;
    public static int HEIGHT_DIP = 0;
    public static int SCREEN_WIDTH = 0;
    public static int SCREEN_HEIGHT = 0;
    public static String SOURCE = "高校电视Android客户端";

    public static boolean isSoftLogin = true;

    public static boolean isFromHomeBack = false;

    // 字体
    public static final int FONT_LARGE_SIZE = 0;
    public static final int FONT_MIDDLE_SIZE = 1;
    public static final int FONT_SMALL_SIZE = 2;
    public static final String LABEL_FONT_SIZE = "font_size";
    /**
     * Starts at the middle size, value 1; the font constants run 0, 1, 2 from large to small.
     */
    public static int FONT_SIZE = MainConstants.FONT_MIDDLE_SIZE;
    public static int WBTEXT_SIZE = 16;
    public static int WBUSER_SIZE = 16;
    public static int WBTIME_SIZE = 12;
    public static int WBRETEXT_SIZE = 14;

    // 阅读模式
    public static String LABEL_READ_MODE = "read_mode";
    public static int READ_MODE = 0;

    /**
     * Created once when the class loads; every caller shares these same list objects.
     */
    public static List<String> advises = new ArrayList<String>();

    public static List<String> users = new ArrayList<String>();

    // 默认请求网络的分页大小
    public static int REQUEST_PAGE_SIZE = 16;
    public static int REQUEST_PAGE_SIZE_PIC_USER = 15;

    // db type
    public static int DB_TYPE_LIVEHALL = 0;
    /**
     * Chained from DB_TYPE_LIVEHALL, giving 0, 1 and 2.
     */
    public static int DB_TYPE_VIDEO_HOT_PLAY = DB_TYPE_LIVEHALL + 1;
    public static int DB_TYPE_VIDEO_COMMENT = DB_TYPE_VIDEO_HOT_PLAY + 1;

    /**
     * Computed once when the class loads. URL_AUDIO and URL_VIDEO copy URL_LOCAL at that moment,
     * so assigning URL_LOCAL later does not move them.
     */
    public static String URL_LOCAL = Environment.getExternalStorageDirectory() + "/calnoto/utv/temp";
    public static String URL_SAVE_FILE = Environment.getExternalStorageDirectory() + "/calnoto";
    public static String URL_AUDIO = URL_LOCAL + "/audio";
    public static String URL_VIDEO = URL_LOCAL + "/video";

    public static final String USER_ID = "YOUR_USER_ID";

    public static final String SECRET_KEY = "YOUR_SECRET_KEY";
    public static final String API_KEY = "YOUR_API_KEY";

    public static final int APP_ID = 1;

    /**
     * The single account for the whole process, set through setAccount and read through
     * getAccount; null until set.
     */
    private static UserLoginInfo account = null;

    public static final int VIDEO_ADAPTER_TYPE_LIVE_NEW = 11;
    public static final int VIDEO_ADAPTER_VIDEO_ZUIRE = 12;
    public static final int VIDEO_ADAPTER_VIDEO_ZUIXIN = 13;

    public static final String UPLOAD_FILE_SHAREPREFERENCE = "upload_file_sharepreference";

    /**
     * 5 × 60 × 1000 = 300000 milliseconds, that is five minutes.
     */
    public static final int MESSAGE_PUSH_INTERVAL_TIME = 5 * 60 * 1000;

    /**
     * Expects year-month-day, then "T", then hour:minute. Any parse failure, including null or
     * text without "T", is caught and the input comes back unchanged, because created_date is only
     * reassigned after all parsing has worked.
     */
    public static String getDataTime(String created_date) {
        try {
            String[] createTimes = created_date.split("T");
            String createTime = createTimes[0];
            String[] createTimed = createTime.split("-");
            int year1 = Integer.parseInt(createTimed[0]);
            int month1 = Integer.parseInt(createTimed[1]);
            int create = Integer.parseInt(createTimed[2]);

            String createTimeHour = createTimes[1];
            String[] createTimeHoured = createTimeHour.split(":");
            int hour = Integer.parseInt(createTimeHoured[0]);
            int minute = Integer.parseInt(createTimeHoured[1]);

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar months count from 0, so 1 is added to match the month in the text.
            int month = calendar.get(Calendar.MONTH) + 1;
            int current = calendar.get(Calendar.DAY_OF_MONTH);
            int curhour = calendar.get(Calendar.HOUR_OF_DAY);
            int curminute = calendar.get(Calendar.MINUTE);

            if (year1 == year) {
                if (month1 == month) {
                    int i = current - create;
                    // On the same day the relative form is used only while the current hour is not
                    // past the posting hour. At 10:30 a 10:05 post gives isHour 0 and isMinute 25,
                    // so "25" plus the minutes-ago suffix; a 9:50 post gives isHour 1 and falls to
                    // the month-day form.
                    if (i == 0) {
                        int isHour = curhour - hour;
                        if (isHour <= 0) {
                            int isMinute = curminute - minute;
                            // Zero or less, meaning a post timed at or after the current minute,
                            // gives the just-published text.
                            if (isMinute <= 0) {
                                created_date = "刚刚发布";
                            } else {
                                created_date = isMinute + "分钟前";
                            }
                        } else {
                            // Month and day keep their original text while hour and minute print
                            // as plain ints, so a 03-07T09:05 post prints "03-07 9:5".
                            created_date = createTimed[1] + "-" + createTimed[2] + " " + hour + ":" + minute;
                        }
                    } else {
                        created_date = createTimed[1] + "-" + createTimed[2] + " " + hour + ":" + minute;
                    }
                } else {
                    created_date = createTimed[1] + "-" + createTimed[2] + " " + hour + ":" + minute;
                }
            } else {
                // Only the year numbers are compared, so a post from the previous calendar year
                // prints 1 plus the years-ago suffix even if it is only days old.
                int tmpyear = year - year1;
                created_date = tmpyear + "年前";
            }
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return created_date;
    }

    /**
     * Same parsing and same-day rules as getDataTime, but it logs the input, pads minutes to two
     * digits, and for another year prints the full date part instead of a year count.
     */
    public static String getDataTime2(String created_date) {
        LogUtil.e(created_date);
        String disMinute;
        try {
            String[] createTimes = created_date.split("T");
            String createTime = createTimes[0];
            String[] createTimed = createTime.split("-");
            int year1 = Integer.parseInt(createTimed[0]);
            int month1 = Integer.parseInt(createTimed[1]);
            int create = Integer.parseInt(createTimed[2]);

            String createTimeHour = createTimes[1];
            String[] createTimeHoured = createTimeHour.split(":");
            int hour = Integer.parseInt(createTimeHoured[0]);
            int minute = Integer.parseInt(createTimeHoured[1]);

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int current = calendar.get(Calendar.DAY_OF_MONTH);
            int curhour = calendar.get(Calendar.HOUR_OF_DAY);
            int curminute = calendar.get(Calendar.MINUTE);

            // Minute 5 becomes "05", so 9:05 prints as "9:05"; the hour is not padded.
            if (minute < 10) {
                disMinute = "0" + minute;
            } else {
                disMinute = "" + minute;

            }

            if (year1 == year) {
                if (month1 == month) {
                    int i = current - create;
                    if (i == 0) {
                        int isHour = curhour - hour;
                        if (isHour <= 0) {
                            int isMinute = curminute - minute;
                            if (isMinute <= 0) {
                                created_date = "刚刚发布";
                            } else {
                                created_date = isMinute + "分钟前";
                            }
                        } else {
                            created_date = createTimed[1] + "-" + createTimed[2] + " " + hour + ":" + disMinute;
                        }
                    } else {
                        created_date = createTimed[1] + "-" + createTimed[2] + " " + hour + ":" + disMinute;
                    }
                } else {
                    created_date = createTimed[1] + "-" + createTimed[2] + " " + hour + ":" + disMinute;
                }
            } else {
                // createTime is the whole date part, so the result is year-month-day followed by
                // hour:minute.
                created_date = createTime + " " + hour + ":" + disMinute;
            }
        } catch (Exception e) {
        } catch (Throwable e) {
        }
        return created_date;
    }

    /**
     * Returns the path of the shrunk copy, the original path when the image is under 320 wide and
     * under 480 tall, or null when writing the copy fails.
     */
    public static String getOptionPath(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without building the bitmap; the flag
        // is cleared before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        // Ratios are truncated: a 1080 × 1920 image gives beWidth 3 and beHeight 4, so the sample
        // size is 4 and the bitmap is about 270 × 480. An image under both limits gives 0 for both
        // and skips the block.
        int beHeight = (int) (options.outHeight / (float) 480);
        int beWidth = (int) (options.outWidth / (float) 320);
        // 如果超出指定大小，则缩小相应的比例
        if (beHeight > 0 || beWidth > 0) {
            int be = 1;
            if (beHeight > beWidth) {
                be = beHeight;
            } else {
                be = beWidth;
            }
            options.inSampleSize = be;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            // Both overloads write this same file, so each call replaces the last result and a
            // caller must use it before the next call. If the folder under URL_LOCAL is missing,
            // opening the stream throws and the method returns null.
            path = URL_LOCAL + "/d_000000_40X40.jpg";
            File file = new File(path);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 100 is the highest JPEG setting; flush runs only when compress reports
                // success, and try-with-resources closes the stream either way.
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    out.flush();
                }
            } catch (Exception e) {
                path = null;
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Same steps with caller-given limits and integer division. Width and height must be positive:
     * zero throws ArithmeticException outside the try block. A 1000 × 800 image with limits 200
     * and 200 gives beWidth 5 and beHeight 4, so the sample size is 5.
     */
    public static String getOptionPath(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int beHeight = options.outHeight / height;
        int beWidth = options.outWidth / width;
        // 如果超出指定大小，则缩小相应的比例
        if (beHeight > 0 || beWidth > 0) {
            int be = 1;
            if (beHeight > beWidth) {
                be = beHeight;
            } else {
                be = beWidth;
            }
            options.inSampleSize = be;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            path = URL_LOCAL + "/d_000000_40X40.jpg";
            File file = new File(path);
            try (FileOutputStream out = new FileOutputStream(file)) {
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    out.flush();
                }
            } catch (Exception e) {
                path = null;
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Logs when no account is set or its id is not positive, but returns the value anyway, so
     * callers may get null or that account and must check it.
     */
    public static UserLoginInfo getAccount() {
        if (account == null || account.getUserId() <= 0) {
            LogUtil.i("share------------------------------->获取个人资料信息");
        }
        return account;
    }

    public static void setAccount(UserLoginInfo account) {
        MainConstants.account = account;
    }

}
