/*
 * Drives TrafficFeedbackPresenter against the local server that ServerTestSupport.start brings up
 * before each test, then checks the results through the screens a user would see. Each submitting
 * test signs in with its own phone number and calls submitEventReport. It then waits for the toast
 * held in SUBMITTED, since the presenter reports success only through a toast. openBrowser builds
 * a FeedbackBrowserView, opens the first row of its list and waits until the details are filled.
 * Answers come in on other threads, so every step that depends on the server goes through
 * ServerTestSupport.await, which idles the main looper until its condition holds.
 */
package com.ellaza.navigation.zero.presenter.server;

import static com.ellaza.navigation.zero.presenter.server.ServerTestSupport.await;
import static com.ellaza.navigation.zero.presenter.server.ServerTestSupport.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.TestEngine;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.functionModule.userCenter.MainScreens;
import com.ellaza.navigation.zero.functionModule.feedback.FeedbackBrowserView;
import com.ellaza.navigation.zero.functionModule.feedback.baseView.FeedbackEditCommonView;
import com.ellaza.navigation.zero.functionModule.feedback.bean.FeedbackItemDetailsBean;
import com.ellaza.navigation.zero.presenter.LoginPresenter;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.util.NetworkClient;
import com.ellaza.navigation.zero.util.ServerUrls;
import com.ellaza.navigation.zero.view.ViewTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.Response;

/**
 * Jobs 32 and 34 against the stand-in feedback service: a feedback with a photo is submitted and
 * read back in the feedback browser; an addition answers the service's request for a photo; a lost
 * session asks the user to log in again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackServerTest {
    /**
     * Toast text that the submitting tests wait for as the sign that the server accepted a report
     * or an addition.
     */
    private static final String SUBMITTED = "反馈成功，我们尽快处理";
    private TrafficFeedbackPresenter presenter;

    @Before
    public void setUp() throws Exception {
        ServerTestSupport.start();
        // Taken after start(), which has already called init on this same singleton with the
        // application context.
        presenter = TrafficFeedbackPresenter.getInstance();
    }

    @Test
    public void feedbackWithPhotoReadsBack() throws Exception {
        String phone = "8613800005555";
        signIn(phone);
        // A 640x480 red JPEG written into the feedback folder; its bytes are compared at the end
        // with what the server hands back.
        File photo = ServerTestSupport.photo("poi.jpg", Color.RED);
        // The same phone goes into the report and is later read back from tv_user_phone; the
        // single point is in the integer coordinates the app uses, and the photo is passed as a
        // file Uri.
        presenter.submitEventReport("poiError", "西单商场", "西城区西单北大街", "", "", phone, "名称错误", "名称写错了",
                Collections.singletonList(new Point(11637000, 3990700)), null, Collections.singletonList(Uri.fromFile(photo)));
        // If no such toast appears, await fails after 1500 looper steps of about 10 ms each.
        await("the submission", () -> SUBMITTED.equals(ShadowToast.getTextOfLatestToast()));

        FeedbackBrowserView browser = openBrowser();
        // The expected title is none of the strings passed to submitEventReport, so the browser
        // derives it from the report rather than echoing a field.
        assertEquals("地点信息错误", text(browser, R.id.feedback_title));
        assertEquals("名称写错了", text(browser, R.id.tv_user_description));
        assertEquals(phone, text(browser, R.id.tv_user_phone));
        ViewGroup images = browser.findViewById(R.id.ll_image_container);
        // One child view for the one photo sent.
        assertEquals(1, images.getChildCount());

        // The photo as the app compressed and sent it is what the service hands back.
        FeedbackItemDetailsBean details = TestEngine.get(browser, "details");
        // details is the browser's private field, read through TestEngine; its image ids are the
        // names the server gave the stored photos.
        NetworkClient client = NetworkClient.getInstance();
        // The URL is the feedback base URL plus /images/ plus the first id, and the request is
        // built by the app's own NetworkClient.getRequest.
        try (Response image = client.getClient().newCall(client.getRequest(
                ServerUrls.getFeedbackUrl() + "/images/" + details.getImages().get(0))).execute()) {
            // The file is read only now, after the submission, so the comparison is with the bytes
            // on disk as they stand once the app has sent them.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), image.body().bytes());
        }
    }

    @Test
    public void cameraPhotoReachesTheService() throws Exception {
        String phone = "8613800008888";
        signIn(phone);
        // the camera app writes to the file the form handed it through the app's FileProvider
        Context context = RuntimeEnvironment.getApplication();
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths, so the photo has to be under getExternalFilesDir.
        File photo = new File(context.getExternalFilesDir(null), "camera.jpg");
        // renameTo reports failure by returning false rather than throwing, hence the assertTrue.
        assertTrue(ServerTestSupport.photo("camera.jpg", Color.RED).renameTo(photo));
        // Unlike the first test, this hands the presenter a content Uri from the app's provider
        // instead of a file Uri.
        Uri taken = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", photo);
        presenter.submitEventReport("poiError", "西单商场", "西城区西单北大街", "", "", phone, "名称错误", "名称写错了",
                Collections.singletonList(new Point(11637000, 3990700)), null, Collections.singletonList(taken));
        await("the submission", () -> SUBMITTED.equals(ShadowToast.getTextOfLatestToast()));

        FeedbackItemDetailsBean details = TestEngine.get(openBrowser(), "details");
        // Only the count is checked: one image reached the server and was attached to the report.
        assertEquals(1, details.getImages().size());
    }

    @Test
    public void additionAnswersRequestForPhoto() throws Exception {
        String phone = "8613800006666";
        signIn(phone);
        // A report with no point, no images and no photos; the server answers it with a request
        // for more information, which the browser shows as the first log step.
        presenter.submitEventReport("otherProblem", "应用问题", "", "", "", phone, "", "搜索没有结果", null, null, null);
        await("the submission", () -> SUBMITTED.equals(ShadowToast.getTextOfLatestToast()));
        // Cleared because the addition below ends with the same toast text, and without this the
        // next wait would succeed at once on the old toast.
        ShadowToast.reset();

        FeedbackBrowserView browser = openBrowser();
        // Child 0 of the log container is the newest step; it is the only step whose title changes
        // once the addition is sent.
        ViewGroup log = browser.findViewById(R.id.feedback_details_successful_container);
        assertEquals("需要补充信息", ((TextView) log.getChildAt(0).findViewById(R.id.details_title)).getText().toString());
        View supplement = log.getChildAt(0).findViewById(R.id.supplement_message);
        assertEquals(View.VISIBLE, supplement.getVisibility());
        // Opens the supplement form inside the same browser, which holds question_view and the
        // confirm button used below.
        supplement.performClick();

        FeedbackEditCommonView question = browser.findViewById(R.id.question_view);
        question.getFeedbackEdit().setText("搜索“西单”没有结果");
        // The picked picture is delivered straight to handleActivityResult with request code 111,
        // instead of through a started activity.
        browser.handleActivityResult(111, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(ServerTestSupport.photo("screen.jpg", Color.GREEN))));
        browser.findViewById(R.id.confirm).performClick();
        await("the addition", () -> SUBMITTED.equals(ShadowToast.getTextOfLatestToast()));

        browser = openBrowser();
        log = browser.findViewById(R.id.feedback_details_successful_container);
        assertEquals("正在处理中", ((TextView) log.getChildAt(0).findViewById(R.id.details_title)).getText().toString());
        // Three log steps once the addition is in, and the newest title has moved on from the
        // request for more.
        assertEquals(3, log.getChildCount());
        // The original report had no photo, so the one image is the one sent with the addition.
        assertEquals(1, ((ViewGroup) browser.findViewById(R.id.ll_image_container)).getChildCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void pastFeedbackRowShowsItsStatusSteps() throws Exception {
        // The qualifiers above give a 720x1280 px screen, 360x640 dp at xhdpi's factor of 2, so
        // the three status labels must fit in a narrow row.
        String phone = "8613800004444";
        signIn(phone);
        presenter.submitEventReport("otherProblem", "应用问题", "", "", "", phone, "", "地图不动", null, null, null);
        await("the submission", () -> SUBMITTED.equals(ShadowToast.getTextOfLatestToast()));

        // Reaches the list the way a user does: the main activity, then the user head, then the
        // feedback entry in the user center.
        MainActivity activity = MainScreens.start();
        MainScreens.tap(activity.findViewById(R.id.iv_userHead));
        View entry = activity.findViewById(R.id.user_center_feedback);
        // With immediate set to true, requestRectangleOnScreen scrolls any scrolling parent at
        // once so the whole entry is on screen before it is tapped.
        entry.requestRectangleOnScreen(new Rect(0, 0, entry.getWidth(), entry.getHeight()), true);
        MainScreens.tap(entry);
        RecyclerView list = activity.findViewById(R.id.feedback_recy);
        await("the list", () -> list.getChildCount() > 1);
        View row = list.getChildAt(0);
        // The three status steps of the newest row, in order.
        assertEquals(Arrays.asList("已提交", "处理中", "已处理"), Arrays.asList(text(row, R.id.first_tv), text(row, R.id.second_tv), text(row, R.id.third_tv)));
        for (int id : new int[] {R.id.first_tv, R.id.second_tv, R.id.third_tv}) {
            TextView step = row.findViewById(id);
            // Each label must be shown and at least as wide as its whole text measured with its
            // own paint, so no step is cut off at this screen width.
            assertTrue(step.isShown() && step.getWidth() >= step.getPaint().measureText(text(row, id)));
        }
        View dot = row.findViewById(R.id.second_point);
        assertTrue(dot.isShown() && dot.getWidth() > 0);
        // The middle dot must be drawn square: equal width and height.
        assertEquals(dot.getWidth(), dot.getHeight());
    }

    @Test
    public void lostSessionAsksToLogInAgain() throws Exception {
        // Ends the session first, and awaitAnswers lets the logout's own request finish so that
        // its callbacks cannot be mistaken for the submission's answer.
        LoginPresenter.getInstance().logout();
        ServerTestSupport.awaitAnswers();
        presenter.submitEventReport("otherProblem", "应用问题", "", "", "", "", "", "地图不动", null, null, null);
        // Waits for any toast at all, then checks that it is the request to log in again rather
        // than the success text.
        await("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
    }

    /** The user's feedback browser, with the newest feedback opened. */
    public static FeedbackBrowserView openBrowser() throws Exception {
        Activity activity = ViewTestSupport.startActivity();
        // Shown at 1080x1920 px so that the RecyclerView lays out rows that can be clicked.
        FeedbackBrowserView browser = ViewTestSupport.show(activity, new FeedbackBrowserView(activity), 1080, 1920);
        RecyclerView list = browser.findViewById(R.id.feedback_recy);
        await("the list", () -> list.getChildCount() > 1);
        // Row 0 is clicked only after the list holds more than one child.
        list.getChildAt(0).performClick();
        ViewGroup log = browser.findViewById(R.id.feedback_details_successful_container);
        await("the details", () -> log.getChildCount() > 0);
        return browser;
    }

    /**
     * Throws ClassCastException if id is not a TextView, and NullPointerException if the view has
     * no such child.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
