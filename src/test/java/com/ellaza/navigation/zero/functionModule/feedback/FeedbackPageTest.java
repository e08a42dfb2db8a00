/*
 * Drives the feedback page inside a started MainActivity under Robolectric. Tests reach it in one
 * of two ways: they post a FeedbackMenuEvent and pick an entry from the popup window it opens, or
 * they click the main screen's grid. They type into the page's POI search view, hand search
 * results straight to the presenter's listener, and pass album photos to onActivityResult. They
 * also open the map point picker and the image browser, then check toasts, view visibility and the
 * sticky event the browser shares with the form. The MainScreens helpers start the activity and
 * run the looper between steps. One test starts StandIn, signs in and reads the submission back
 * through FeedbackServerTest.
 */
package com.ellaza.navigation.zero.functionModule.feedback;

import static com.ellaza.navigation.zero.functionModule.userCenter.MainScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.app.Fragment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.TestEngine;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.BrowseImageActivity;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.event.dialog.FeedbackMenuEvent;
import com.ellaza.navigation.zero.event.dialog.CheckBigImageEvent;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackEditCommonView;
import com.ellaza.navigation.zero.functionModule.feedback.bean.FeedbackItemDetailsBean;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.presenter.server.FeedbackServerTest;
import com.ellaza.navigation.zero.presenter.server.ServerTestSupport;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.time.Duration;

import standin.server.StandIn;

/**
 * The feedback page, opened from a POI's "new place" and "error" entries and from the main
 * screen's grid: a name from the search view, a photo from the album, a position from the map.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPageTest {

    @Test
    public void newPlaceTakesItsNameFromTheSearchAndAsksForAPhoto() {
        MainActivity activity = start();
        EventBus.getDefault().post(new FeedbackMenuEvent(1, false));
        idle();
        // The event opens a popup window rather than the page itself, so the page exists only
        // after this entry is clicked.
        pick(R.id.new_poi_item);
        FeedbackFragment page = (FeedbackFragment) page(activity, R.id.fragmentContainer_userFeedback);
        // Clicking the name field opens the page's own POI search view instead of editing the name
        // in place.
        click(page, R.id.name_text);
        View search = page.getView().findViewById(R.id.poi_search_view);
        assertEquals(View.VISIBLE, search.getVisibility());
        ((EditText) search.findViewById(R.id.find_edit)).setText("新开的咖啡店");
        // Confirm takes the typed text as the name and hides the search view, which the next two
        // assertions check.
        search.findViewById(R.id.confirm).performClick();
        idle();
        assertEquals(View.GONE, search.getVisibility());
        assertEquals("新开的咖啡店", ((TextView) page.getView().findViewById(R.id.name_text)).getText().toString());

        // With a name but no photo, the new-place form refuses to submit and asks for a photo
        // first.
        click(page, R.id.user_feedback_confirm);
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void albumPhotoShowsAndOpensTheImageBrowserWhichDeletesIt() throws Exception {
        MainActivity activity = start();
        // what the POI detail page posts for a new place
        EventBus.getDefault().post(new FeedbackMenuEvent(1, false));
        idle();
        pick(R.id.new_poi_item);
        FeedbackFragment page = (FeedbackFragment) page(activity, R.id.fragmentContainer_userFeedback);
        ViewGroup photos = page.getView().findViewById(R.id.photo_show_container);
        // Before any photo is chosen the container holds one child, and each added photo adds one
        // more, placed at index 0.
        assertEquals(1, photos.getChildCount());

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 64 by 48 JPEG in the cache directory gives the page a file it can decode and
            // show.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Uri uri = Uri.fromFile(file);
        // Replays an album pick by calling onActivityResult directly, with the file's Uri as the
        // Intent's data.
        page.onActivityResult(111, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        assertEquals(2, photos.getChildCount());
        // The picture loads off the main thread, so the test waits for a bitmap before clicking
        // it.
        awaitPicture((ImageView) photos.getChildAt(0));

        photos.getChildAt(0).performClick();
        // The browser is started for a result, and the Uris reach it through a sticky
        // CheckBigImageEvent; the test keeps that same object so it can see the browser's deletion
        // in it.
        Intent browse = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BrowseImageActivity.class.getName(), browse.getComponent().getClassName());
        CheckBigImageEvent shared = EventBus.getDefault().getStickyEvent(CheckBigImageEvent.class);
        assertEquals(uri, shared.uris.get(0));

        // Builds the browser from the captured Intent, as the system would have started it.
        BrowseImageActivity browser = Robolectric.buildActivity(BrowseImageActivity.class, browse).setup().get();
        awaitPicture((ImageView) browser.findViewById(R.id.check_big_iv));
        // the browser's title bar holds 删除, which takes the photo shown off the form's list
        TextView delete = browser.findViewById(R.id.tv_right);
        assertEquals("删除", delete.getText().toString());
        tap(delete);
        assertTrue(browser.isFinishing());
        // Deleting finishes the browser and removes the Uri from the shared list itself, which is
        // how the form learns of the deletion.
        assertTrue(shared.uris.isEmpty());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void appFeedbackSentAfterTheImageBrowserCarriesEachPhotoOnce() throws Exception {
        StandIn.start();
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication());
        MainActivity activity = start();
        // The submission needs a signed-in user, so the test signs in after the activity has
        // started.
        ServerTestSupport.signIn("8613800009999");
        FeedbackFragment page = openFeedbackMenu(activity);
        tap(page.getView().findViewById(R.id.error_app));
        // Two photos in different colours give two distinct files, so a duplicate upload would
        // show as an extra image.
        for (int color : new int[] {Color.RED, Color.GREEN}) {
            File photo = ServerTestSupport.photo(color + ".jpg", color);
            page.onActivityResult(111, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        ViewGroup photos = page.getView().findViewById(R.id.photo_show_container);
        awaitPicture((ImageView) photos.getChildAt(0));
        tap(photos.getChildAt(0));
        Intent browse = shadowOf(activity).getNextStartedActivityForResult().intent;
        tap(Robolectric.buildActivity(BrowseImageActivity.class, browse).setup().get().findViewById(R.id.tv_right));
        // Hands the browser's RESULT_OK back to the activity, so the form takes the deletion into
        // account before sending.
        shadowOf(activity).receiveResult(browse, Activity.RESULT_OK, null);

        tap(page.getView().findViewById(R.id.app_suggest));
        ((FeedbackEditCommonView) page.getView().findViewById(R.id.question_view)).getFeedbackEdit().setText("地图不动");
        tap(page.getView().findViewById(R.id.user_feedback_confirm));
        // Waits for the success toast because the submission goes to the server asynchronously.
        ServerTestSupport.await("the submission", () -> "反馈成功，我们尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        FeedbackItemDetailsBean details = TestEngine.get(FeedbackServerTest.openBrowser(), "details");
        // Two photos were added and one was deleted in the browser, so exactly one image must
        // reach the server, not the deleted one and not a repeat.
        assertEquals(1, details.getImages().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void trafficReportButtonsAreUsableByTouchAndOpenTheirForm() {
        MainActivity activity = start();
        View page = openFeedbackMenu(activity).getView();
        // Checked once on the menu and again after the road-closure form opens, since each shows
        // different buttons.
        assertEquals(Collections.emptyList(), unusable(page));
        tap(page.findViewById(R.id.report_road_closure_bt));
        assertEquals("封路上报", ((TextView) page.findViewById(R.id.traffic_report_type_title)).getText().toString());
        assertEquals(Collections.emptyList(), unusable(page));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aChosenCameraProblemKeepsItsWordReadable() {
        MainActivity activity = start();
        View page = openFeedbackMenu(activity).getView();
        tap(page.findViewById(R.id.camera_error));
        TextView lack = page.findViewById(R.id.tv_camera_lack);
        tap(lack);
        assertTrue(lack.isSelected());
        // A selected chip must keep its text at a contrast ratio above 3 against its background.
        assertTrue(textContrast(lack) > 3);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void liveTrafficReportWithoutAPickedPointAsksForOne() {
        MainActivity activity = start();
        View page = openFeedbackMenu(activity).getView();
        tap(page.findViewById(R.id.report_accident_bt));
        View confirm = page.findViewById(R.id.user_feedback_confirm);
        // Scrolls the confirm button into view on the 640dp-high screen so the tap reaches it.
        confirm.requestRectangleOnScreen(new Rect(0, 0, confirm.getWidth(), confirm.getHeight()), true);
        idle();
        tap(confirm);
        // An accident report without a picked map point is refused before anything is sent.
        assertEquals("请选择位置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void poiErrorSearchWithNoResultSaysSo() {
        MainActivity activity = start();
        FeedbackFragment page = openFeedbackMenu(activity);
        click(page, R.id.error_poi);
        View search = page.getView().findViewById(R.id.poi_search_view);
        ((EditText) search.findViewById(R.id.find_edit)).setText("不存在的地点");
        // what the presenter hands on when the engine's search finds nothing
        TrafficFeedbackPresenter.getInstance().feedbackListener.onPoiResult(new ArrayList<>(), true);
        idle();
        RecyclerView results = search.findViewById(R.id.feedback_poi_search_recy);
        TextView message = results.getChildAt(0).findViewById(R.id.feedback_search_header_content);
        // With an empty result list, the search shows a header row whose text begins with 无搜索结果.
        assertTrue(message.getText().toString().startsWith("无搜索结果"));
    }

    @Test
    public void infoErrorOnASearchedPlaceWithoutPhoneAsksForAChange() throws Exception {
        MainActivity activity = start();
        FeedbackFragment page = openFeedbackMenu(activity);
        click(page, R.id.error_poi);
        View search = page.getView().findViewById(R.id.poi_search_view);
        ((EditText) search.findViewById(R.id.find_edit)).setText("咖啡");
        ArrayList<PoiItem> found = new ArrayList<>();
        PoiItem noPhone = new PoiItem("街角咖啡", new Point(11640700, 3990300), new Point(11640700, 3990300));
        noPhone.address = "东长安街16号";
        found.add(noPhone);
        TrafficFeedbackPresenter.getInstance().feedbackListener.onPoiResult(found, true);
        idle();
        RecyclerView results = search.findViewById(R.id.feedback_poi_search_recy);
        // Child 0 is the header row, so the first found place is child 1.
        results.getChildAt(1).findViewById(R.id.root_view).performClick();
        idle();
        pick(R.id.poi_message_error);
        // The form opened by the popup entry is read from the page's currentView field, not looked
        // up by id.
        View form = TestEngine.get(page, "currentView");
        form.findViewById(R.id.user_feedback_confirm).performClick();
        idle();
        // The place's data was left unchanged, so the info-error form refuses to submit.
        assertEquals("需要修改后才能提交", ShadowToast.getTextOfLatestToast());
    }

    /** Lets frames and the image loader's threads run until the view shows a picture, 10 s at most. */
    static void awaitPicture(ImageView view) throws InterruptedException {
        // Each step advances the main looper's clock by 20 ms so posted frames run, and sleeps 20
        // ms of real time so the loader's threads can finish.
        for (int step = 0; !(view.getDrawable() instanceof BitmapDrawable); step++) {
            // Fails on step 500, which is 500 × 20 ms = 10 s of real sleep.
            assertTrue("no picture shows", step < 500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void poiErrorFormPicksItsNewPlaceOnTheMap() {
        MainActivity activity = start();
        // what the POI detail page posts for an error
        EventBus.getDefault().post(new FeedbackMenuEvent(2, false));
        idle();
        // The error popup's change-address entry opens a form with a position picker.
        pick(R.id.poi_change_address);
        FeedbackFragment page = (FeedbackFragment) page(activity, R.id.fragmentContainer_userFeedback);
        click(page, R.id.position_select_iv);
        // The position picker shows the select-point map over the form.
        assertTrue(activity.findViewById(R.id.fragmentContainer_selectNaviPointView).isShown());

        // back leaves the map without a point, and the form shows again
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(activity.findViewById(R.id.fragmentContainer_selectNaviPointView).isShown());
        assertTrue(page.getView().findViewById(R.id.position_select_iv).isShown());

        // a point picked: the form shows the map around it in place of its placeholder
        ImageView position = page.getView().findViewById(R.id.position_select_iv);
        // The placeholder drawable is kept so the test can check that it has been replaced, not
        // just that some drawable is set.
        Object placeholder = position.getDrawable();
        click(page, R.id.position_select_iv);
        // Confirming on the map picks the map's point and closes the picker.
        activity.findViewById(R.id.tv_selectPoint).performClick();
        // Gives the picker time to close and the form time to set its new image.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(activity.findViewById(R.id.fragmentContainer_selectNaviPointView).isShown());
        assertNotSame(placeholder, position.getDrawable());
    }

    @Test
    public void homeGridOpensTheMenuAndItsRoadClosureReportPicksItsStartOnTheMap() {
        MainActivity activity = start();
        FeedbackFragment page = openFeedbackMenu(activity);
        assertTrue(page.getView().findViewById(R.id.feedback_main_view).isShown());

        click(page, R.id.report_road_closure_bt);
        click(page, R.id.position_select_iv);
        Fragment picker = page(activity, R.id.fragmentContainer_selectNaviPointView);
        // A road-closure report asks first for the closure's start point, as the picker's title
        // shows.
        assertEquals("选择封路起点", ((TextView) picker.getView().findViewById(R.id.tv_title)).getText().toString());
    }

    /** The main screen's grid item 意见反馈. */
    private static FeedbackFragment openFeedbackMenu(MainActivity activity) {
        // Builds and binds a view holder for grid position 7 by hand, so the item can be clicked
        // whether or not the grid has laid out that row.
        RecyclerView grid = activity.findViewById(R.id.rv_homePage);
        RecyclerView.ViewHolder item = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(item, 7);
        item.itemView.findViewById(R.id.ll_userCenterParent).performClick();
        idle();
        return (FeedbackFragment) page(activity, R.id.fragmentContainer_userFeedback);
    }

    /**
     * Clicks an item inside the most recently shown popup window, then runs the looper so the page
     * it opens is attached.
     */
    private static void pick(int item) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        idle();
    }
}
