/*
 * Stores search keywords in a one-column SQLite table and serves them newest-first in index
 * ranges. The first range read loads the whole table into an in-memory list, and later reads are
 * served from that list. clearHistory empties the table and drops the list, so the next read
 * reloads it from the table. Access goes through getInstance, which keeps one shared helper.
 */
package com.ellaza.navigation.zero.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * 搜索历史记录的数据库帮助类
 */
public class SearchHistoryHelper extends SQLiteOpenHelper {
	/**
	 * Cache of every stored keyword in reversed row order. A null value means it has not been
	 * loaded yet or was just cleared.
	 */
	public ArrayList<String> historyKeywords;
	private static SearchHistoryHelper helper;
	private static Object obj = new Object();

	public SearchHistoryHelper(Context context) {
		super(context, "searchHistory2", null, 1);
	}
	/**
	 * The first caller's context creates the helper. Later calls ignore their context and return
	 * that same instance.
	 */
	public static SearchHistoryHelper getInstance(Context context){
		synchronized (obj){
			if(helper == null){
				helper = new SearchHistoryHelper(context);
			}
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table searchHistory2 (name varchar(100))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public ArrayList<String> getKeywordRange(int start, int end) {
		if (historyKeywords == null) {
			SQLiteDatabase db = getReadableDatabase();

			Cursor c = db.rawQuery("select * from searchHistory2", null);
			ArrayList<String> items = new ArrayList<>();
			while (c.moveToNext()) {
				items.add(c.getString(0));
			}
			c.close();
			db.close();
			historyKeywords = new ArrayList<>();
			// Reverses the rows as read, so rows returned as A, B, C are cached as C, B, A.
			for (int i = items.size() - 1; i >= 0; i--) {
				historyKeywords.add(items.get(i));
			}
		}

		ArrayList<String> result = new ArrayList<String>();
		// Returns an empty list when start is past the end. When start equals the size, end is
		// clamped below start, so the loop does not run and the result is also empty.
		if (start > historyKeywords.size()) {
			Log.i("SearchHistory","start > historySearchKeywords.size");
			return result;
		}
		// An end beyond the list is clamped. For example, with 5 keywords, start 2 and end 10
		// become indices 2..4, giving three items.
		if (end > historyKeywords.size() - 1) {
			end = historyKeywords.size() - 1;
		}
		for (int i = start; i <= end; i++) {
			result.add(historyKeywords.get(i));
		}

		return result;  //返回的是根据搜索时间添加的顺序，即最后搜索的在前面
	}

	public void clearHistory() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from searchHistory2");
		db.close();
		// Clearing the cache forces the next getKeywordRange call to reload from the now-empty
		// table.
		historyKeywords = null;
	}

}
