// Stand-in for an outside networking utility that no served library provides: the SQLite table
// where DownloadTask keeps each unfinished download (by task id) so that it can resume later.
package com.common.net.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellaza.android.net.download.bean.DownloadFileInfo;

public class DownloadDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "download_file";

    public DownloadDbHelper(Context context) {
        super(context, "download.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, url TEXT, path TEXT,"
                + " file_length INTEGER, downloaded_length INTEGER, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The stored record of the download id, or null. */
    public synchronized DownloadFileInfo queryFileInfo(String id) {
        try (Cursor c = getReadableDatabase().query(TABLE,
                new String[] { "url", "path", "file_length", "downloaded_length", "status" },
                "id = ?", new String[] { id }, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            DownloadFileInfo info = new DownloadFileInfo();
            info.setId(id);
            info.setUrl(c.getString(0));
            info.setPath(c.getString(1));
            info.setFileLength(c.getLong(2));
            info.setDownloadedLength(c.getLong(3));
            info.setStatus(c.getInt(4));
            return info;
        }
    }

    /** Inserts or replaces the record of info.getId(). */
    public synchronized void saveFileInfo(DownloadFileInfo info) {
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("url", info.getUrl());
        values.put("path", info.getPath());
        values.put("file_length", info.getFileLength());
        values.put("downloaded_length", info.getDownloadedLength());
        values.put("status", info.getStatus());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteFileInfo(String id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[] { id });
    }
}
