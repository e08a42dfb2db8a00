/*
 * Checks that a favorite added on one device reaches the server and comes back on another.
 * openFavorites initializes DatabaseManager and the FavoritePresenter singleton for a given
 * context and user. The first call uses the application context; the second uses a ContextWrapper
 * whose files directory is a subfolder, so its store starts empty. The upload is read straight
 * from the server through documentCount, and the second init is then expected to pull the favorite
 * down.
 */
package com.ellaza.navigation.zero.presenter.server;

import static com.ellaza.navigation.zero.presenter.server.ServerTestSupport.await;
import static com.ellaza.navigation.zero.presenter.server.ServerTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.os.Looper;

import com.ellaza.TestEngine;
import com.ellaza.mapdal.NcPoiFavoriteItem;
import com.ellaza.navigation.zero.cache.DatabaseManager;
import com.ellaza.navigation.zero.cache.ShadowPoiItem;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.FavoritePresenter;
import com.ellaza.navigation.zero.util.NetworkClient;
import com.ellaza.navigation.zero.util.ServerUrls;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

import okhttp3.Response;

/**
 * Job 28 against the stand-in sync service: a signed-in user's favorite goes to the cloud and
 * comes back on a device that has none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPoiItem.class)
public class SyncServerTest {
    @Test
    public void favoriteFollowsUserToNewDevice() throws Exception {
        Context context = ServerTestSupport.start();
        signIn("8613800008888");
        // The id that signIn left in the preferences; both devices use it.
        String userId = AppPreferences.getInstance().loadString("userId", "");
        FavoritePresenter favorites = openFavorites(context, userId);
        // addFavorite returns true once the item is stored locally.
        assertTrue(favorites.addFavorite(new NcPoiFavoriteItem("西单", new Point(11637000, 3990700),
                new Point(11637010, 3990710), "北京")));
        // A change is sent 30 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The private name of the local store also names the remote path that the upload is
        // checked at.
        String name = TestEngine.get(favorites, "databaseName");
        // Base URL plus /sync/ plus the store name; a GET on it answers JSON whose doc_count is
        // the number of stored documents.
        String remote = ServerUrls.getUserCenterBaseUrl() + "/sync/" + name + "/";
        // Exactly one document for the one favorite added.
        await("the upload", () -> documentCount(remote) == 1);

        // Another device, with a store of its own: the sync at the start brings the favorite.
        Context device = new ContextWrapper(context) {
            @Override
            public File getFilesDir() {
                // A subfolder of the real files directory, so the second store cannot see the
                // first one's files.
                return new File(super.getFilesDir(), "other-device");
            }

            @Override
            public Context getApplicationContext() {
                // Returns itself so that code asking for the application context still gets the
                // redirected files directory.
                return this;
            }
        };
        FavoritePresenter again = openFavorites(device, userId);
        // The second init has to fetch the favorite on its own, since nothing is added on this
        // device.
        await("the favorite", () -> again.getFavorites().size() == 1);
        assertEquals("西单", again.getFavorites().get(0).name);
    }

    private static int documentCount(String remote) {
        NetworkClient client = NetworkClient.getInstance();
        try (Response response = client.getClient().newCall(client.getRequest(remote)).execute()) {
            // Any status other than 200 gives -1, which never equals 1, so the wait keeps polling;
            // the BooleanSupplier in await cannot throw checked exceptions, hence the
            // IllegalStateException.
            return response.code() == 200 ? new JSONObject(response.body().string()).getInt("doc_count") : -1;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static FavoritePresenter openFavorites(Context context, String userId) throws Exception {
        DatabaseManager.getInstance().init(context);
        FavoritePresenter favorites = FavoritePresenter.getInstance();
        // Cleared by reflection so that init on the singleton does not carry over the key from the
        // previous context.
        TestEngine.set(favorites, "key", null);
        favorites.init(context, userId);
        // 100 ms of looper time lets the work posted by init run before the presenter is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return favorites;
    }
}
