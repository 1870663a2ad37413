/*
 * Converts ArrayOfUser objects to and from rows of the user table through a ContentResolver at
 * ArrayOfUser.CONTENT_URI. Each resolver call runs inside a block synchronized on
 * UtvDataAdapter.LOCK_OBJECT, so it cannot overlap other code holding that lock. A stored row
 * stands for a subscribed user: checkSubscribe tests whether a row exists, and fillUser marks
 * every loaded user as subscribed. fillValues and fillUser mirror each other over the DBConfig
 * columns, so a new column must be added to both and to DbHelper.
 */
package com.calnoto.utv.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.calnoto.utv.bean.ArrayOfUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResolverProxy {

	/**
	 * 插入用户
	 * 
	 * @param msg
	 * @param cr
	 * @return
	 */
	public static boolean insertUser(ArrayOfUser msg, ContentResolver cr) {
		// Returns false when msg or cr is null; otherwise true only if the resolver returns a Uri
		// for the new row.
		boolean ret = false;
		if (!(msg == null || cr == null)) {
			synchronized (UtvDataAdapter.LOCK_OBJECT) {
				ContentValues values = new ContentValues();
				fillValues(msg, values);
				Uri uri = cr.insert(ArrayOfUser.CONTENT_URI, values);
				ret = uri != null;
			}
		}

		return ret;
	}

	/**
	 * 插入用户
	 * 
	 * @param messages
	 * @param cr
	 * @return
	 */
	public static boolean insertUsers(List<ArrayOfUser> messages, ContentResolver cr) {
		// ret starts true and is ANDed with each insert, so every user is still tried after a
		// failure. Three users with the second failing gives three inserts and false. A null or
		// empty list, or a null cr, gives false.
		boolean ret = false;
		if (messages != null && !messages.isEmpty()) {
			if (cr != null) {
				ret = true;
				Iterator<ArrayOfUser> iterator = messages.iterator();
				while (iterator.hasNext()) {
					ArrayOfUser msg = iterator.next();
					ret &= insertUser(msg, cr);
				}
			}
		}

		return ret;
	}

	public static int deleteUserById(int userId, ContentResolver cr) {
		// -1 means no delete was attempted because cr was null; otherwise the resolver's row count
		// is returned.
		int num = -1;
		if (cr != null) {
			synchronized (UtvDataAdapter.LOCK_OBJECT) {
				// Matches the userId column, not the autoincrement id, and removes every row with
				// that value.
				num = cr.delete(ArrayOfUser.CONTENT_URI, DBConfig.USER_ID + "=" + userId, null);
			}
		}
		return num;
	}

	public static int deleteUser(ArrayOfUser msg, ContentResolver cr) {
		int num = -1;
		if (msg != null) {
			// getId is the value fillValues stored under USER_ID, so this reaches the row inserted
			// for this user.
			return deleteUserById(msg.getId(), cr);
		}
		return num;
	}

	public static ArrayOfUser getUserById(int userId, ContentResolver cr) {
		ArrayOfUser user = null;
		// cr must not be null here; unlike the insert and delete helpers, this method does not
		// check it.
		synchronized (UtvDataAdapter.LOCK_OBJECT) {
			Cursor cursor = cr.query(ArrayOfUser.CONTENT_URI, null, DBConfig.USER_ID + "=" + userId, null, null);
			if (cursor != null && !cursor.isClosed()) {
				// Returns null when no row matches; when several match, only the first is read.
				if (cursor.moveToFirst()) {
					user = new ArrayOfUser();
					fillUser(user, cursor);
				}
				cursor.close();
			}
		}
		return user;
	}

	public static List<ArrayOfUser> getUsers(ContentResolver cr) {
		List<ArrayOfUser> list = null;
		synchronized (UtvDataAdapter.LOCK_OBJECT) {
			// Sorted by the autoincrement id in descending order, so the most recently inserted
			// user comes first.
			Cursor cursor = cr.query(ArrayOfUser.CONTENT_URI, null, null, null, "id desc");
			if (cursor != null && !cursor.isClosed()) {
				// The list is created before iterating, so a query with no rows gives an empty
				// list while a null cursor gives null.
				list = new ArrayList<ArrayOfUser>();
				while (cursor.moveToNext()) {
					ArrayOfUser msg = new ArrayOfUser();
					fillUser(msg, cursor);
					list.add(msg);
				}
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 判断当前用是否为订阅用户
	 * 
	 * @param userId
	 * @param cr
	 * @return
	 */
	public static boolean checkSubscribe(int userId, ContentResolver cr) {
		boolean result = false;
		Cursor cursor = null;
		synchronized (UtvDataAdapter.LOCK_OBJECT) {
			// Projects only USER_ID, because the check needs nothing more than whether a row
			// exists.
			cursor = cr.query(ArrayOfUser.CONTENT_URI, new String[] { DBConfig.USER_ID }, DBConfig.USER_ID + "=" + userId, null, null);
			if (cursor != null && !cursor.isClosed()) {
				if (cursor.moveToFirst()) {
					result = true;
					cursor.close();
				} else {
					cursor.close();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 判断当前用是否为订阅用户
	 * @param user
	 * @param cr
	 * @return
	 */
	public static boolean checkSubscribe(ArrayOfUser user, ContentResolver cr) {
		if (user == null) {
			return false;
		}
		// The result is written back into user, so any code holding the object sees the same flag.
		boolean result = checkSubscribe(user.getId(), cr);
		user.setSubscribe(result);
		return result;
	}

	/**
	 * Runs one query per user, and each query takes the lock on its own, so other lock holders can
	 * run between checks.
	 */
	public static void checkSubscribe(List<ArrayOfUser> users, ContentResolver cr) {
		if (users != null && !users.isEmpty()) {
			Iterator<ArrayOfUser> iterator = users.iterator();
			while (iterator.hasNext()) {
				ArrayOfUser msg = iterator.next();
				checkSubscribe(msg, cr);
			}
		}
	}

	private static void fillValues(ArrayOfUser msg, ContentValues values) {
		if (!(msg == null || values == null)) {
			values.put(DBConfig.USER_ID, msg.getId());
			values.put(DBConfig.USER_NAME, msg.getName());
			values.put(DBConfig.USER_IMAGE_URL, msg.getImageurl());
			values.put(DBConfig.USER_EMAIL, msg.getEmail());
			values.put(DBConfig.USER_PROVINCE, msg.getProvince());
			values.put(DBConfig.USER_CITY, msg.getCity());
			values.put(DBConfig.USER_SCHOOL, msg.getSchool());
			values.put(DBConfig.USER_SOURCE, msg.getSource());
			values.put(DBConfig.USER_FOLLOW_COUNT, msg.getFollowCount());
			values.put(DBConfig.USER_FANS_COUNT, msg.getFansCount());
			values.put(DBConfig.USER_STATUS_COUNT, msg.getStatusCount());
			values.put(DBConfig.USER_FAV_COUNT, msg.getFavCount());
			values.put(DBConfig.USER_VIDEO_COUNT, msg.getVideoCount());
			values.put(DBConfig.USER_LIVE_COUNT, msg.getLiveCount());
			values.put(DBConfig.USER_CERT, msg.getUsercert());
			values.put(DBConfig.USER_CERT_TYPE, msg.getUserCertType());
			values.put(DBConfig.USER_INTRODUCTION, msg.getIntroduction());
			values.put(DBConfig.USER_GENDER, msg.getGender());
			values.put(DBConfig.USER_BANNER, msg.getBanner());
		}
	}

	private static void fillUser(ArrayOfUser msg, Cursor cursor) {
		if (!(msg == null || cursor == null)) {
			// Each column index is looked up by name, so the order of columns in the table does
			// not matter.
			msg.setId(cursor.getInt(cursor.getColumnIndex(DBConfig.USER_ID)));
			msg.setName(cursor.getString(cursor.getColumnIndex(DBConfig.USER_NAME)));
			msg.setImageurl(cursor.getString(cursor.getColumnIndex(DBConfig.USER_IMAGE_URL)));
			msg.setEmail(cursor.getString(cursor.getColumnIndex(DBConfig.USER_EMAIL)));
			msg.setProvince(cursor.getString(cursor.getColumnIndex(DBConfig.USER_PROVINCE)));
			msg.setCity(cursor.getString(cursor.getColumnIndex(DBConfig.USER_CITY)));
			msg.setSchool(cursor.getString(cursor.getColumnIndex(DBConfig.USER_SCHOOL)));
			msg.setSource(cursor.getString(cursor.getColumnIndex(DBConfig.USER_SOURCE)));
			msg.setFollowCount(cursor.getInt(cursor.getColumnIndex(DBConfig.USER_FOLLOW_COUNT)));
			msg.setFansCount(cursor.getInt(cursor.getColumnIndex(DBConfig.USER_FANS_COUNT)));
			msg.setStatusCount(cursor.getInt(cursor.getColumnIndex(DBConfig.USER_STATUS_COUNT)));
			msg.setFavCount(cursor.getInt(cursor.getColumnIndex(DBConfig.USER_FAV_COUNT)));
			msg.setVideoCount(cursor.getInt(cursor.getColumnIndex(DBConfig.USER_VIDEO_COUNT)));
			msg.setLiveCount(cursor.getInt(cursor.getColumnIndex(DBConfig.USER_LIVE_COUNT)));
			msg.setUsercert(cursor.getInt(cursor.getColumnIndex(DBConfig.USER_CERT)));
			msg.setUserCertType(cursor.getString(cursor.getColumnIndex(DBConfig.USER_CERT_TYPE)));
			msg.setIntroduction(cursor.getString(cursor.getColumnIndex(DBConfig.USER_INTRODUCTION)));
			msg.setGender(cursor.getString(cursor.getColumnIndex(DBConfig.USER_GENDER)));
			msg.setBanner(cursor.getString(cursor.getColumnIndex(DBConfig.USER_BANNER)));
			// Every loaded row is a stored subscription, so the flag is set here without another
			// query.
			msg.setSubscribe(true);
		}
	}
}
