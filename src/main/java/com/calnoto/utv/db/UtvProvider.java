/*
 * Exposes the user table of the DbHelper database to other components as a ContentProvider under
 * the com.calnoto.utv.provider authority. The path user addresses the whole table and user/#
 * addresses one row by its number. The code returned by uriMatcher decides whether the caller's
 * selection is used alone or joined to an id condition. Insert, delete and update then notify
 * observers of the URI.
 */
package com.calnoto.utv.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

public class UtvProvider extends ContentProvider{

	private SQLiteOpenHelper helper;
	/**
	 * Code 1 means the whole table and code 2 a single row. Any other URI yields NO_MATCH, and
	 * every operation throws IllegalArgumentException for it.
	 */
	private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	{
		uriMatcher.addURI("com.calnoto.utv.provider", "user", 1);
		uriMatcher.addURI("com.calnoto.utv.provider", "user/#", 2);
	}
	@Override
	public boolean onCreate() {
		// Gets its helper through the same DbHelper.getHelper call that UtvDataAdapter uses.
		helper = DbHelper.getHelper(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase database = helper.getReadableDatabase();
		Cursor cursor = null;
		switch(uriMatcher.match(uri)){
		case 1:
			cursor = database.query("user", projection, selection, selectionArgs, null, null, sortOrder);
			break;
		case 2:
			// Path segment 0 is user, and segment 1 is the number matched by #.
			String id = uri.getPathSegments().get(1);
			// Turns the caller's selection into a suffix: null or empty gives "", anything else
			// gives " and " plus the selection. For example, user/5 with name=? becomes id=5 and
			// name=?.
			selection = TextUtils.isEmpty(selection)?"":" and "+selection;
			cursor = database.query("user", projection, "id="+id+selection, selectionArgs, null, null, sortOrder);
			break;
		default:
			throw new IllegalArgumentException("no exist query uri :"+uri.toString());
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase database = helper.getWritableDatabase();
		Uri inserUri = null;
		switch(uriMatcher.match(uri)){
		case 1:
			// userName is the null-column argument, which lets an empty ContentValues still insert
			// a row. A failed insert returns -1, so the result stays null and no notification is
			// sent.
			long index = database.insert("user", "userName", values);
			if(index>=0){
				inserUri = ContentUris.withAppendedId(uri, index);
				getContext().getContentResolver().notifyChange(inserUri, null);
			}
			break;
		default:
			throw new IllegalArgumentException("invalid insert uri :"+uri.toString());
		}
		return inserUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase database = helper.getWritableDatabase();
		int index = 0;
		switch(uriMatcher.match(uri)){
		case 1:
			index = database.delete("user", selection, selectionArgs);
			break;
		case 2:
			String id = uri.getPathSegments().get(1);
			selection = TextUtils.isEmpty(selection)?"":" and "+selection;
			index = database.delete("user", "id="+id+selection, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("no exit delete uri :"+uri.toString());
		}
		// Observers are notified even when zero rows were affected.
		getContext().getContentResolver().notifyChange(uri, null);
		return index;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SQLiteDatabase database = helper.getWritableDatabase();
		int index = 0;
		switch(uriMatcher.match(uri)){
		case 1:
			index = database.update("user", values, selection, selectionArgs);
			break;
		case 2:
			String id = uri.getPathSegments().get(1);
			selection = TextUtils.isEmpty(selection)?"":" and "+selection;
			index = database.update("user",values,"id="+id+selection,selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("no exit update uri :"+uri.toString());
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return index;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
    
}
