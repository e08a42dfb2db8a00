package com.ellaza.navigation.zero.cache;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ellaza.TestEngine;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.FavoritePresenter;
import com.ellaza.navigation.zero.presenter.SettingManager;
import com.ellaza.navigation.zero.util.StoragePaths;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Opens the app's local (not synced) stores as MainActivity does for a user who is not logged
 * in, and opens them again from disk, as a new start of the app would.
 */
public final class LocalStores {
    private LocalStores() {
    }

    public static Context open() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance().init(context);
        StoragePaths.getInstance().init(context);
        TestEngine.set(SearchHistoryHelper.class, "helper", null);
        reopen(context);
        return context;
    }

    /**
     * A new database manager reads the stores from disk; the singletons forget what they hold.
     */
    public static void reopen(Context context) throws Exception {
        DatabaseManager.getInstance().init(context);
        SettingManager settings = SettingManager.getInstance();
        TestEngine.set(settings, "key", null);
        TestEngine.set(settings, "homePoi", null);
        TestEngine.set(settings, "companyPoi", null);
        settings.init(context, "");
        FavoritePresenter favorites = FavoritePresenter.getInstance();
        TestEngine.set(favorites, "key", null);
        favorites.init(context, "");
        // The favorites' list is read back 3 seconds after their store is opened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
