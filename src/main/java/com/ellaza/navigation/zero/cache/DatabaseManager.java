/*
 * Wraps one Couchbase Lite Manager behind a lazily created singleton, so that every caller opens
 * its named databases through the same manager. init must run before getDatabase.
 */
package com.ellaza.navigation.zero.cache;

import android.content.Context;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Manager;
import com.couchbase.lite.android.AndroidContext;

import java.io.IOException;

public class DatabaseManager {
	private Manager manager;

	private DatabaseManager() {
	}

	/**
	 * The holder class is loaded only on first use, so the instance is created lazily and
	 * thread-safely by the class loader.
	 */
	public static DatabaseManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	public void init(Context context) {
		try {
			// The application context is used, so the manager does not hold on to whatever
			// Activity or Service was passed in.
			manager = new Manager(new AndroidContext(context.getApplicationContext()), Manager
					.DEFAULT_OPTIONS);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when Couchbase Lite throws, so callers receive no error beyond the printed
	 * stack trace.
	 */
	public Database getDatabase(String databaseName) {
		try {
			return manager.getDatabase(databaseName);
		} catch (CouchbaseLiteException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static class InstanceHolder {
		public static DatabaseManager INSTANCE=new DatabaseManager();
	}
}
