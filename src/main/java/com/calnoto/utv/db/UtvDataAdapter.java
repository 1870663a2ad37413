/*
 * Stores chat strings and per-video records in a local SQLite database through DbHelper, opening a
 * database on every call and closing it before returning. Every public method takes the class-wide
 * LOCK_OBJECT, so calls from any instance run one at a time. Methods that call each other, such as
 * insertPlayHis calling getPlayHisById and updatePlayTime, re-enter the same monitor, which Java
 * allows. Each playhis row carries three independent flags: isDelete hides it from history without
 * removing it, isCollection marks favourites, and isDownload marks downloads, so one row can
 * appear in several lists. The list readers map every column into a PlayHistory and skip later
 * rows whose videoId is already in the list.
 */
package com.calnoto.utv.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnoto.utv.UtvApp;
import com.calnoto.utv.bean.PlayHistory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UtvDataAdapter {
	
	/**
	 * Shared by all instances and by the static updateDownloadVideo. It is only assigned inside
	 * the constructor, so that static method needs at least one instance to have been created
	 * first.
	 */
	private static DbHelper dbOpenHelper = null;
	/**
	 * Static, so one monitor covers every instance and the static method. Being public, other code
	 * can also synchronize on it to group several calls.
	 */
	public static final Object LOCK_OBJECT = new Object();
	/** 构造函数的参数为应用环境上下文 */
	public UtvDataAdapter(Context context) {
		// 获取数据库操作辅助对象
		this.dbOpenHelper = DbHelper.getHelper(context);
	}
	/** 获取本类的实例*/
	public static UtvDataAdapter getUtvDataAdapter() {
		// Builds a new instance on each call with the application context. Each construction
		// fetches the helper again and reassigns the shared static field.
		return new UtvDataAdapter(UtvApp.getContext());
	}

	/**
	 * 插入聊天记录
	 * @param chatStr
	 */
	public void save(String chatStr) {
		synchronized (LOCK_OBJECT) {
			// The database is opened and closed inside the lock, so no connection is kept between
			// calls.
			SQLiteDatabase sqliteDatabase = dbOpenHelper.getWritableDatabase();
			String sql = "insert into chatstrs(chatstr) values(?)";
			sqliteDatabase.execSQL(sql, new Object[]{chatStr});
			sqliteDatabase.close();
		}
	}

	/**
	 * 删除所有聊天记录
	 */
	public void deleteAll() {
		synchronized (LOCK_OBJECT) {
			SQLiteDatabase sqliteDatabase = dbOpenHelper.getWritableDatabase();
			// Matches every row whose chatId differs from -1. Under SQL comparison rules, rows
			// with chatId -1 or NULL are not matched and stay.
			String sql = "delete from chatstrs where chatId <> ?";
			sqliteDatabase.execSQL(sql, new Object[]{-1});
			sqliteDatabase.close();
		}
	}
	/**
	 * 删除单条聊天记录
	 */
	public void deleteById(int id) {
		synchronized (LOCK_OBJECT) {
			SQLiteDatabase sqliteDatabase = dbOpenHelper.getWritableDatabase();
			String sql = "delete from chatstrs where chatId = ?";
			sqliteDatabase.execSQL(sql, new Object[]{id});
			sqliteDatabase.close();
		}
	}
	/**
	 * 查询单条聊天记录，没有时返回null
	 */
	public String findById(int id) {
		synchronized (LOCK_OBJECT) {
			SQLiteDatabase sqliteDatabase = dbOpenHelper.getWritableDatabase();
			String sql = "select chatstr from chatstrs where chatId = ?";
			// rawQuery only takes String arguments, so the int id is passed as its decimal text.
			Cursor cursor = sqliteDatabase.rawQuery(sql, new String[]{String.valueOf(id)});
			// moveToFirst is false on an empty result, which gives null. If chatIds repeat, only
			// the first row is read.
			String chatStr = cursor.moveToFirst() ? cursor.getString(0) : null;
			cursor.close();
			sqliteDatabase.close();
			return chatStr;
		}
	}

	/**
	 * 获取数据库中缓存的历史聊天记录总数
	 */
	public long getCount() {
		synchronized (LOCK_OBJECT) {
			SQLiteDatabase sqliteDatabase = dbOpenHelper.getWritableDatabase();
			String sql = "select count(*) from chatstrs";
			Cursor cursor = sqliteDatabase.rawQuery(sql, null);// 获得游标
			// count(*) always yields exactly one row, so the first row exists, and an empty table
			// gives 0.
			cursor.moveToFirst();
			sqliteDatabase.close();
			long count = cursor.getLong(0);// 获得查询结果
			cursor.close();// 关闭游标 
			return count; // 返回查询结果
		}
	}
	
	/**
	 * 数据插入
	 * @param playHistory
	 */
	public void insertPlayHis(PlayHistory playHistory){
		synchronized (LOCK_OBJECT) {
			// Looks up by videoId first. An existing row, even one hidden by isDelete, is only
			// refreshed through updatePlayTime: it is unhidden and given the new shareurl and the
			// current time. This avoids a second row for the same video.
			PlayHistory p = getPlayHisById(playHistory.getVideoId());
			if (p != null) {
				updatePlayTime(playHistory.getShareurl(), playHistory.getVideoId());
			} else {
				SQLiteDatabase sqliteDatabase = dbOpenHelper.getWritableDatabase();
				String sql="insert into playhis(shareurl,playtime,name,videoId,time,collecttime,downloadtime,clickcount,playurl,picurl,downloadurl,isDelete,isCollection,isDownload,progress,cuctvurl,username) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				// playtime comes from the clock, not from the bean. isDelete starts at 0 so the
				// row shows in getAllPlayHis. saveuri is not written here; updateSaveuri sets it.
				sqliteDatabase.execSQL(sql, new Object[]{playHistory.getShareurl(),System.currentTimeMillis(),playHistory.getName(),playHistory.getVideoId(),playHistory.getTime(),
						playHistory.getCollecttime(),playHistory.getDownloadtime(),playHistory.getClickcount(),
						playHistory.getPlayurl(),playHistory.getPicurl(),playHistory.getDownloadurl(),
						0,playHistory.getIsCollection(),playHistory.getIsDownload(),playHistory.getProgress(),
						playHistory.getCuctvurl(),playHistory.getUserName()});
				sqliteDatabase.close();
			}
		}
	}

	/**
	 * 更新数据库中收藏的数据
	 * 
	 */
	public void setCollectVideo(String id) {
		synchronized (LOCK_OBJECT) {
			
			// Only an existing row can be toggled. For an unknown id nothing is written.
			PlayHistory playHistory = getPlayHisById(id);
			if (playHistory != null) {
				int isCL = 0;
				// Toggles the flag: 0 becomes 1, and any other value becomes 0. For example, a row
				// with isCollection 1 turns to 0 and drops out of getAllCollectPlayHis.
				if (playHistory.getIsCollection() == 0) {
					isCL = 1;
				}
				SQLiteDatabase sqliteDatabase = dbOpenHelper.getWritableDatabase();
				String sql = "update playhis set isCollection = ? , collecttime = ?  where videoId = ?";
				// collecttime is refreshed on both adding and removing, so a re-added favourite
				// sorts to the top of getAllCollectPlayHis.
				sqliteDatabase.execSQL(sql,new Object[]{isCL,System.currentTimeMillis(),id});
				sqliteDatabase.close();
			}
		}

	}

	/**
	 * 更新下载状态
	 * 
	 * @param id
	 */
	public void setDownloadVideo(String id) {
		synchronized (LOCK_OBJECT) {
			// Unlike setCollectVideo, there is no existence check here. An unknown videoId updates
			// zero rows.
			SQLiteDatabase sqliteDatabase = dbOpenHelper.getWritableDatabase();
			String sql = "update playhis set isDownload = ? , downloadtime = ? where videoId = ?";
			// downloadtime is the sort key of getAllDownLoad, which lists the newest first.
			sqliteDatabase.execSQL(sql,new Object[]{1,System.currentTimeMillis(),id});
			sqliteDatabase.close();
		
		}

	}

	/**
	 * 删除videoId下载状态
	 * 
	 * @param id
	 */
	public  void deleteDownloadVideo(String id) {
		synchronized (LOCK_OBJECT) {
			SQLiteDatabase sqliteDatabase = dbOpenHelper.getWritableDatabase();
			String sql = "update playhis set isDownload = ?,progress = ? where videoId = ?";
			// progress is reset to the string "0", in the same String form that
			// updateDownloadVideo writes.
			sqliteDatabase.execSQL(sql,new Object[]{0,"0",id});
			sqliteDatabase.close();
		
		}
	}

	/**
	 * 更新下载进度
	 * 
	 * @param videoId
	 * @param progress
	 */
	public static void updateDownloadVideo(String videoId, String progress) {
	
		// Static, and relies on dbOpenHelper having been set by an earlier constructor call. It
		// shares the same lock as the instance methods.
		synchronized (LOCK_OBJECT) {
			SQLiteDatabase sqliteDatabase = dbOpenHelper.getWritableDatabase();
			String sql = "update playhis set progress = ?   where videoId = ?";
			sqliteDatabase.execSQL(sql,new Object[]{progress , videoId});
			sqliteDatabase.close();
		
		}
	}

	/**
	 * 更新下载地址
	 * 
	 * @param videoId
	 * @param saveuri
	 */
	public void updateSaveuri(String videoId, String saveuri) {
		
		synchronized (LOCK_OBJECT) {
			SQLiteDatabase sqliteDatabase = dbOpenHelper.getWritableDatabase();
			// saveuri is written only here. The row readers map it back into PlayHistory.
			String sql = "update playhis set saveuri = ? where videoId = ?";
			sqliteDatabase.execSQL(sql,new Object[]{saveuri ,videoId});
			sqliteDatabase.close();
		
		
		}
		
	}

	/**
	 * 更新播放时间，将isDelete设置为0，置顶
	 * 
	 * @param shareurl
	 * @param videoId
	 */
	public void updatePlayTime(String shareurl, String videoId) {
		synchronized (LOCK_OBJECT) {
			SQLiteDatabase sqliteDatabase = dbOpenHelper.getWritableDatabase();
			// Sets isDelete back to 0 and playtime to now. This brings a hidden or older row back
			// to the top of getAllPlayHis, which orders by playtime descending.
			String sql = "update playhis set  isDelete = ? , shareurl = ? , playtime = ? where videoId = ?";
			sqliteDatabase.execSQL(sql,new Object[]{0, shareurl ,System.currentTimeMillis(), videoId});
			sqliteDatabase.close();
		
		}
	}

	/**
	 * 删除全部下载数据
	 */
	public void deleteAllDownLoad() {
		synchronized (LOCK_OBJECT) {
			SQLiteDatabase sqliteDatabase = dbOpenHelper.getWritableDatabase();
			// Clears the download flag on every row with isDownload above 0. Progress,
			// downloadtime and saveuri keep their values, and the rows themselves stay.
			String sql = "update playhis set isDownload = ? where isDownload > ?";
			sqliteDatabase.execSQL(sql, new Object[]{0,0});
			sqliteDatabase.close();
		
		}
	}

	/**
	 * 删除收藏
	 */
	public void deleteCollectionById(String id){
		synchronized (LOCK_OBJECT) {
			SQLiteDatabase sqliteDatabase = dbOpenHelper.getWritableDatabase();
			// Always clears the flag, never toggles it, and leaves collecttime unchanged, unlike
			// setCollectVideo.
			String sql = "update playhis set isCollection = ? where videoId = ?";
			sqliteDatabase.execSQL(sql, new Object[]{0,id});
			sqliteDatabase.close();
		
		}
	}

	/**
	 * 清除历史记录
	 */
	public void deleteAllPlayHis(){
		synchronized (LOCK_OBJECT) {
			SQLiteDatabase sqliteDatabase = dbOpenHelper.getWritableDatabase();
			// There is no WHERE clause, so every row is hidden from getAllPlayHis. The collection
			// and download flags, and so those lists, are not touched.
			String sql = "update playhis set isDelete = ?";
			sqliteDatabase.execSQL(sql, new Object[]{1});
			sqliteDatabase.close();
		
		}
	}
	/**
     * 删除播放记录
     */
	public void deletePlayHisById(String videoId) {
		synchronized (LOCK_OBJECT) {
			SQLiteDatabase sqliteDatabase = dbOpenHelper.getWritableDatabase();
			// Hides one video from history. A later insertPlayHis or updatePlayTime for the same
			// videoId makes it visible again.
			String sql = "update playhis set isDelete = ?  where videoId = ?";
			sqliteDatabase.execSQL(sql, new Object[]{1,videoId});
			sqliteDatabase.close();
    }
	}
    /**
     * 通过videoId查询播放历史记录表的单条记录
     * 
     * @param videoId
     */
	public PlayHistory getPlayHisById(String videoId) {
		PlayHistory playHistory = null;
		synchronized (LOCK_OBJECT) {
			SQLiteDatabase sqliteDatabase = dbOpenHelper.getReadableDatabase();
			String sql = "select * from playhis where videoId = ?";
			// 绑定参数不能为null，videoId为null时查询不到任何记录
			Cursor cursor = videoId != null
					? sqliteDatabase.rawQuery(sql, new String[]{videoId})
					: sqliteDatabase.rawQuery("select * from playhis where videoId = null", null);
			// When several rows share the videoId, each one overwrites the last, so the final row
			// in cursor order is returned. If none match, the result is null.
			while (cursor.moveToNext()) {
				playHistory = new PlayHistory();
				// Columns are found by name, so the mapping does not depend on column order in
				// select *.
				playHistory.setId(cursor.getInt(cursor.getColumnIndex("Id")));
				playHistory.setShareurl(cursor.getString(cursor.getColumnIndex("shareurl")));
				playHistory.setName(cursor.getString(cursor.getColumnIndex("name")));
				playHistory.setVideoId(cursor.getString(cursor.getColumnIndex("videoId")));
				playHistory.setTime(cursor.getString(cursor.getColumnIndex("time")));
				playHistory.setCollecttime(cursor.getString(cursor.getColumnIndex("collecttime")));
				playHistory.setDownloadtime(cursor.getString(cursor.getColumnIndex("downloadtime")));
				playHistory.setClickcount(cursor.getInt(cursor.getColumnIndex("clickcount")));
				playHistory.setPlayurl(cursor.getString(cursor.getColumnIndex("playurl")));
				playHistory.setPicurl(cursor.getString(cursor.getColumnIndex("picurl")));
				playHistory.setDownloadurl(cursor.getString(cursor.getColumnIndex("downloadurl")));
				playHistory.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
				playHistory.setIsCollection(cursor.getInt(cursor.getColumnIndex("isCollection")));
				playHistory.setIsDownload(cursor.getInt(cursor.getColumnIndex("isDownload")));
				playHistory.setProgress(cursor.getString(cursor.getColumnIndex("progress")));
				playHistory.setSaveuri(cursor.getString(cursor.getColumnIndex("saveuri")));
				playHistory.setCuctvurl(cursor.getString(cursor.getColumnIndex("cuctvurl")));
				playHistory.setUserName(cursor.getString(cursor.getColumnIndex("username")));
			}
			cursor.close();
			sqliteDatabase.close();
		}
		
		// The result is returned after the lock is released. It is a detached bean, not tied to
		// the cursor.
		return playHistory;
	}
	
	/**
	 * 获取所有未被删除的播放历史记录，
	 */
	public List<PlayHistory> getAllPlayHis() {
		synchronized (LOCK_OBJECT) {
			List<PlayHistory> list = new ArrayList<PlayHistory>();
			SQLiteDatabase sqliteDatabase = dbOpenHelper.getReadableDatabase();
			// Only rows that are not soft-deleted, newest playtime first. Because of this order,
			// the videoId check below keeps the most recently played row for each video.
			String sql = "select * from playhis where isDelete = 0 order by playtime desc";
			Cursor cursor = sqliteDatabase.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				PlayHistory playHistory = new PlayHistory();
				playHistory.setId(cursor.getInt(cursor.getColumnIndex("Id")));
				playHistory.setShareurl(cursor.getString(cursor
						.getColumnIndex("shareurl")));
				playHistory.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				playHistory.setVideoId(cursor.getString(cursor
						.getColumnIndex("videoId")));
				playHistory.setTime(cursor.getString(cursor
						.getColumnIndex("time")));
				playHistory.setCollecttime(cursor.getString(cursor
						.getColumnIndex("collecttime")));
				playHistory.setDownloadtime(cursor.getString(cursor
						.getColumnIndex("downloadtime")));
				playHistory.setClickcount(cursor.getInt(cursor
						.getColumnIndex("clickcount")));
				playHistory.setPlayurl(cursor.getString(cursor
						.getColumnIndex("playurl")));
				playHistory.setPicurl(cursor.getString(cursor
						.getColumnIndex("picurl")));
				playHistory.setDownloadurl(cursor.getString(cursor
						.getColumnIndex("downloadurl")));
				playHistory.setIsDelete(cursor.getInt(cursor
						.getColumnIndex("isDelete")));
				playHistory.setIsCollection(cursor.getInt(cursor
						.getColumnIndex("isCollection")));
				playHistory.setIsDownload(cursor.getInt(cursor
						.getColumnIndex("isDownload")));
				playHistory.setProgress(cursor.getString(cursor
						.getColumnIndex("progress")));
				playHistory.setSaveuri(cursor.getString(cursor
						.getColumnIndex("saveuri")));
				playHistory.setCuctvurl(cursor.getString(cursor
						.getColumnIndex("cuctvurl")));
				playHistory.setUserName(cursor.getString(cursor
						.getColumnIndex("username")));
				// isNotInList scans the whole list, so each row costs time in proportion to the
				// rows already kept. Rows with a null videoId are always added.
				if (isNotInList(playHistory.getVideoId(), list)) {
					list.add(playHistory);
				}
			}
			cursor.close();
			sqliteDatabase.close();
			return list;
		}
	}
	
	/**
	 * Linear search by videoId. A null videoId returns true without scanning. Example: with ids
	 * "a" and "b" in the list, "b" gives false and "c" gives true.
	 */
	private boolean isNotInList(String videoId, List<PlayHistory> mList) {
		boolean flag = true;
		if (videoId != null) {
			Iterator<PlayHistory> hisIter = mList.iterator();
			while (hisIter.hasNext()) {
				PlayHistory history = hisIter.next();
				if (videoId.equals(history.getVideoId())) {
					flag = false;
					break;
				}
			}
		}
		return flag;
	}

	/**
	 * 获取所有的收藏视频数据
	 */
	public List<PlayHistory> getAllCollectPlayHis() {
		synchronized (LOCK_OBJECT) {
			List<PlayHistory> list = new ArrayList<PlayHistory>();
			SQLiteDatabase sqliteDatabase = dbOpenHelper.getReadableDatabase();
			// Only rows with isCollection equal to 1, ordered by collecttime, which
			// setCollectVideo refreshes on every toggle.
			String sql = "select * from playhis where isCollection = 1 order by collecttime desc";
			Cursor cursor = sqliteDatabase.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				PlayHistory playHistory = new PlayHistory();
				playHistory.setId(cursor.getInt(cursor.getColumnIndex("Id")));
				playHistory.setShareurl(cursor.getString(cursor
						.getColumnIndex("shareurl")));
				playHistory.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				playHistory.setVideoId(cursor.getString(cursor
						.getColumnIndex("videoId")));
				playHistory.setTime(cursor.getString(cursor
						.getColumnIndex("time")));
				playHistory.setCollecttime(cursor.getString(cursor
						.getColumnIndex("collecttime")));
				playHistory.setDownloadtime(cursor.getString(cursor
						.getColumnIndex("downloadtime")));
				playHistory.setClickcount(cursor.getInt(cursor
						.getColumnIndex("clickcount")));
				playHistory.setPlayurl(cursor.getString(cursor
						.getColumnIndex("playurl")));
				playHistory.setPicurl(cursor.getString(cursor
						.getColumnIndex("picurl")));
				playHistory.setDownloadurl(cursor.getString(cursor
						.getColumnIndex("downloadurl")));
				playHistory.setIsDelete(cursor.getInt(cursor
						.getColumnIndex("isDelete")));
				playHistory.setIsCollection(cursor.getInt(cursor
						.getColumnIndex("isCollection")));
				playHistory.setIsDownload(cursor.getInt(cursor
						.getColumnIndex("isDownload")));
				playHistory.setProgress(cursor.getString(cursor
						.getColumnIndex("progress")));
				playHistory.setSaveuri(cursor.getString(cursor
						.getColumnIndex("saveuri")));
				playHistory.setCuctvurl(cursor.getString(cursor
						.getColumnIndex("cuctvurl")));
				playHistory.setUserName(cursor.getString(cursor
						.getColumnIndex("username")));
				if (isNotInList(playHistory.getVideoId(), list)) {
					list.add(playHistory);
				}
			}
			cursor.close();
			sqliteDatabase.close();
			return list;
		}
	}

	/**
	 * 获取所有已下载的视频数据
	 */

	public List<PlayHistory> getAllDownLoad() {
		synchronized (LOCK_OBJECT) {
			List<PlayHistory> list = new ArrayList<PlayHistory>();
			// Only this reader catches exceptions. Any failure is printed, and the rows added so
			// far are returned, possibly an empty list.
			try {
				SQLiteDatabase sqliteDatabase = dbOpenHelper.getReadableDatabase();
				// Rows with isDownload equal to 1, newest downloadtime first. deleteDownloadVideo
				// and deleteAllDownLoad take rows out of this list by resetting the flag.
				String sql = "select * from playhis where isDownload = 1 order by downloadtime desc";
				Cursor cursor = sqliteDatabase.rawQuery(sql, null);
				while (cursor.moveToNext()) {
					PlayHistory playHistory = new PlayHistory();
					playHistory.setId(cursor.getInt(cursor.getColumnIndex("Id")));
					playHistory.setShareurl(cursor.getString(cursor
							.getColumnIndex("shareurl")));
					playHistory.setName(cursor.getString(cursor
							.getColumnIndex("name")));
					playHistory.setVideoId(cursor.getString(cursor
							.getColumnIndex("videoId")));
					playHistory.setTime(cursor.getString(cursor
							.getColumnIndex("time")));
					playHistory.setCollecttime(cursor.getString(cursor
							.getColumnIndex("collecttime")));
					playHistory.setDownloadtime(cursor.getString(cursor
							.getColumnIndex("downloadtime")));
					playHistory.setClickcount(cursor.getInt(cursor
							.getColumnIndex("clickcount")));
					playHistory.setPlayurl(cursor.getString(cursor
							.getColumnIndex("playurl")));
					playHistory.setPicurl(cursor.getString(cursor
							.getColumnIndex("picurl")));
					playHistory.setDownloadurl(cursor.getString(cursor
							.getColumnIndex("downloadurl")));
					playHistory.setIsDelete(cursor.getInt(cursor
							.getColumnIndex("isDelete")));
					playHistory.setIsCollection(cursor.getInt(cursor
							.getColumnIndex("isCollection")));
					playHistory.setIsDownload(cursor.getInt(cursor
							.getColumnIndex("isDownload")));
					playHistory.setProgress(cursor.getString(cursor
							.getColumnIndex("progress")));
					playHistory.setSaveuri(cursor.getString(cursor
							.getColumnIndex("saveuri")));
					playHistory.setCuctvurl(cursor.getString(cursor
							.getColumnIndex("cuctvurl")));
					playHistory.setUserName(cursor.getString(cursor
							.getColumnIndex("username")));
					if (isNotInList(playHistory.getVideoId(), list)) {
						list.add(playHistory);
					}
				}
				cursor.close();
				sqliteDatabase.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return list;
		}
	}
	/**
	 * 获得所有视频数据
	 */
	public List<PlayHistory> getAllData() {
		synchronized (LOCK_OBJECT) {
			List<PlayHistory> list = new ArrayList<PlayHistory>();
			SQLiteDatabase sqliteDatabase = dbOpenHelper.getReadableDatabase();
			// No filter: soft-deleted, collected and downloaded rows are all included, in the
			// order SQLite returns them. Duplicates by videoId are dropped, keeping the first
			// seen.
			String sql = "select * from playhis";
			Cursor cursor = sqliteDatabase.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				PlayHistory playHistory = new PlayHistory();
				playHistory.setId(cursor.getInt(cursor.getColumnIndex("Id")));
				playHistory.setShareurl(cursor.getString(cursor.getColumnIndex("shareurl")));
				playHistory.setName(cursor.getString(cursor.getColumnIndex("name")));
				playHistory.setVideoId(cursor.getString(cursor.getColumnIndex("videoId")));
				playHistory.setTime(cursor.getString(cursor.getColumnIndex("time")));
				playHistory.setCollecttime(cursor.getString(cursor.getColumnIndex("collecttime")));
				playHistory.setDownloadtime(cursor.getString(cursor.getColumnIndex("downloadtime")));
				playHistory.setClickcount(cursor.getInt(cursor.getColumnIndex("clickcount")));
				playHistory.setPlayurl(cursor.getString(cursor.getColumnIndex("playurl")));
				playHistory.setPicurl(cursor.getString(cursor.getColumnIndex("picurl")));
				playHistory.setDownloadurl(cursor.getString(cursor.getColumnIndex("downloadurl")));
				playHistory.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
				playHistory.setIsCollection(cursor.getInt(cursor.getColumnIndex("isCollection")));
				playHistory.setIsDownload(cursor.getInt(cursor.getColumnIndex("isDownload")));
				playHistory.setProgress(cursor.getString(cursor.getColumnIndex("progress")));
				playHistory.setSaveuri(cursor.getString(cursor.getColumnIndex("saveuri")));
				playHistory.setCuctvurl(cursor.getString(cursor
						.getColumnIndex("cuctvurl")));
				playHistory.setUserName(cursor.getString(cursor
						.getColumnIndex("username")));
				if (isNotInList(playHistory.getVideoId(), list)) {
					list.add(playHistory);
				}
			}
			cursor.close();
			sqliteDatabase.close();
			return list;
		}
	}

}
