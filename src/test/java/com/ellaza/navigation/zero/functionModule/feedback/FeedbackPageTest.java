package com.ellaza.navigation.zero.functionModule.feedback;

import static com.ellaza.navigation.zero.functionModule.userCenter.MainScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.BrowseImageActivity;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.event.dialog.CountFlag;
import com.ellaza.navigation.zero.event.dialog.ShareRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The feedback page, opened from a POI's "new place" entry: its name from the search view, and a
 * photo from the album.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPageTest {

    @Test
    public void newPlaceTakesItsNameFromTheSearchAndAsksForAPhoto() {
        MainActivity activity = start();
        EventBus.getDefault().post(new CountFlag(1, false));
        idle();
        FeedbackFragment page = (FeedbackFragment) page(activity, R.id.fragmentContainer_userFeedback);
        click(page, R.id.name_text);
        View search = page.getView().findViewById(R.id.poi_search_view);
        assertEquals(View.VISIBLE, search.getVisibility());
        ((EditText) search.findViewById(R.id.find_edit)).setText("新开的咖啡店");
        search.findViewById(R.id.confirm).performClick();
        idle();
        assertEquals(View.GONE, search.getVisibility());
        assertEquals("新开的咖啡店", ((TextView) page.getView().findViewById(R.id.name_text)).getText().toString());

        click(page, R.id.user_feedback_confirm);
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void albumPhotoShowsAndOpensTheImageBrowser() throws Exception {
        MainActivity activity = start();
        // what the POI detail page posts for a new place
        EventBus.getDefault().post(new CountFlag(1, false));
        idle();
        FeedbackFragment page = (FeedbackFragment) page(activity, R.id.fragmentContainer_userFeedback);
        ViewGroup photos = page.getView().findViewById(R.id.photo_show_container);
        assertEquals(1, photos.getChildCount());

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri uri = Uri.fromFile(file);
        page.onActivityResult(111, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        assertEquals(2, photos.getChildCount());

        photos.getChildAt(0).performClick();
        Intent browse = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BrowseImageActivity.class.getName(), browse.getComponent().getClassName());
        ShareRequest shared = EventBus.getDefault().getStickyEvent(ShareRequest.class);
        assertEquals(uri, shared.uris.get(0));
    }
}
