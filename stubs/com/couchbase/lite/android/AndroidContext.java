// Stand-in for Couchbase Lite 1.x (see com.couchbase.lite.Database): gives the Manager the app's
// files directory, under which the databases are stored.
package com.couchbase.lite.android;

import android.content.Context;

import java.io.File;

public class AndroidContext {
    private final Context context;

    public AndroidContext(Context context) {
        this.context = context;
    }

    public File getFilesDir() {
        return context.getFilesDir();
    }
}
