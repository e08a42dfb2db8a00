/*
 * Drives MainActivity's user center under Robolectric: each test opens it through the MainScreens
 * helpers, acts on an entry, and checks the activity started, what the views show, or what
 * AppPreferences and NaviSettings keep. Sign-in state comes from two places. logIn writes it
 * straight into preferences; ServerTestSupport.signIn gets it from the server that StandIn.start
 * runs. Tests that reach the network wait until the OkHttp dispatcher of NetworkClient has no
 * running or queued calls before asserting. The nested shadows replace Datastore's native methods
 * with a fixed province tree or voice list, and keep created tasks in static collections that
 * outlive a single test.
 */
package com.ellaza.navigation.zero.functionModule.userCenter;

import static com.ellaza.navigation.zero.functionModule.userCenter.MainScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.TestEngine;
import com.ellaza.mapdal.DataUpdateTask;
import com.ellaza.mapdal.Datastore;
import com.ellaza.mapdal.DatastoreItem;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.AboutActivity;
import com.ellaza.navigation.zero.activity.DataStoresActivity;
import com.ellaza.navigation.zero.activity.HttpTrafficActivity;
import com.ellaza.navigation.zero.activity.LogActivity;
import com.ellaza.navigation.zero.activity.LoginActivity;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.activity.NavigationSpeechActivity;
import com.ellaza.navigation.zero.activity.UserInfoActivity;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.cache.LocalStores;
import com.ellaza.navigation.zero.event.text.LabelHolder;
import com.ellaza.navigation.zero.event.text.LogoutEvent;
import com.ellaza.navigation.zero.functionModule.trip.TripHistory;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.TrafficFeedbackPresenter;
import com.ellaza.navigation.zero.presenter.UserInfoManager;
import com.ellaza.navigation.zero.presenter.server.ServerTestSupport;
import com.ellaza.navigation.zero.util.NetworkClient;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.navigation.zero.view.SettingItemView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.time.Duration;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import standin.server.StandIn;

/**
 * The user center, opened from the main screen, and the pages its entries open.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Reads the target class name of an explicit intent. getComponent is null for an implicit
     * intent, so this only suits intents that name their activity.
     */
    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Looks ids up under the fragment's root view, so the fragment's view must exist; getView is
     * null before the view is created or after it is destroyed.
     */
    private static View view(UserCenterFragment page, int id) {
        return page.getView().findViewById(id);
    }

    /**
     * Seeds a signed-in account with no server involved, using the keys the user center reads.
     * Call it before openUserCenter so the page binds with these values. byPhone decides
     * isLoginByPhone, which the tests tie to the password entry being visible.
     */
    private static void logIn(boolean byPhone) {
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.saveBoolean("loginState", true);
        prefs.saveString("userId", "u1");
        prefs.saveString("wechatLoginName", "张三");
        prefs.saveBoolean("isLoginByPhone", byPhone);
    }

    @Test
    public void logInStartsFromTheUserInfoEntry() {
        // Without a seeded login the name reads 点击登录 and the password entry is gone. Login is
        // started for a result, so it is read with getNextStartedActivityForResult rather than
        // getNextStartedActivity.
        UserCenterFragment page = openUserCenter(start());
        assertEquals("点击登录", ((TextView) view(page, R.id.tv_userName)).getText().toString());
        assertEquals(View.GONE, view(page, R.id.user_center_password_setting).getVisibility());
        click(page, R.id.ll_userInfo);
        Intent login = shadowOf(page.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), started(login));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void getCodeAndLogInSendNothingUntilTheirFieldsAreFilled() throws Exception {
        // The server and preferences are set up before start(), so the activity reads them from
        // the start.
        StandIn.start();
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication());
        MainActivity activity = start();
        tap(activity.findViewById(R.id.iv_userHead));
        tap(view((UserCenterFragment) page(activity, R.id.fragmentContainer_userCenter), R.id.ll_userInfo));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
        tap(login.findViewById(R.id.ll_phoneLogin));
        TextView getCode = login.findViewById(R.id.tv_getVerificationCode);
        TextView logIn = login.findViewById(R.id.tv_login);
        EditText number = login.findViewById(R.id.et_phoneNumber);
        // newBuilder clients share this dispatcher, so its running-plus-queued count reaching zero
        // means every request the taps fired has been answered.
        Dispatcher requests = NetworkClient.getInstance().getClient().dispatcher();
        // Both buttons are tapped with empty fields; neither should send anything.
        tap(getCode);
        tap(logIn);
        ServerTestSupport.await("the answers", () -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        // Once the calls have drained, idle runs main-looper callbacks, so any toast or state
        // change they post is visible to the checks below.
        idle();
        // An empty number with the prefix would reach the server as "86" alone, so no SMS under
        // that key means no code was requested.
        assertNull(StandIn.lastSms("86"));
        assertNull(ShadowToast.getTextOfLatestToast());   // no 验证码错误: 登录 sent no code either
        assertFalse(logIn.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(number.isEnabled());
        // The disabled button must still keep a text contrast above 3.
        assertTrue(textContrast(getCode) > 3);   // greyed out, still readable

        // A filled number makes the request go out, and the number field locks while the code is
        // pending.
        number.setText("13800003333");
        tap(getCode);
        ServerTestSupport.await("the answers", () -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        assertNotNull(StandIn.lastSms("8613800003333"));
        assertFalse(number.isEnabled());
        assertTrue(textContrast(logIn) > 3);   // 登录 waits for the code, readable

        ((EditText) login.findViewById(R.id.et_verificationCode)).setText(
                StandIn.lastSms("8613800003333").replaceAll("\\D", "").substring(0, 4));
        assertTrue(logIn.isEnabled());
        assertTrue(textContrast(logIn) > 3);   // 登录 takes the tap, readable
        tap(logIn);
        // The login is done once loginState is stored as true.
        ServerTestSupport.await("the login", () -> AppPreferences.getInstance().loadBoolean("loginState", false));

        // 设置密码, with the code the login kept: 确定 sends nothing until a new password is typed
        View setPasswordEntry = view((UserCenterFragment) page(activity, R.id.fragmentContainer_userCenter), R.id.user_center_password_setting);
        ServerTestSupport.await("设置密码", setPasswordEntry::isShown);
        tap(setPasswordEntry);
        // Unlike the login, setting a password is started without a result, hence
        // getNextStartedActivity.
        LoginActivity setPassword = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView confirm = setPassword.findViewById(R.id.tv_confirm);
        // Tapping 确定 with no new password must send nothing: afterwards the button is disabled and
        // the activity is still open.
        tap(confirm);
        ServerTestSupport.await("the answers", () -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        idle();
        assertFalse(confirm.isEnabled());
        assertFalse(setPassword.isFinishing());   // no empty password was set
        ((EditText) setPassword.findViewById(R.id.et_newPhoneNumberPassword)).setText("secret-9");
        assertTrue(confirm.isEnabled());
        tap(confirm);
        ServerTestSupport.await("the new password", setPassword::isFinishing);
        assertTrue(AppPreferences.getInstance().loadBoolean("loginState", false));
    }

    @Test
    public void aClosedUserCenterLeavesTheTripHistory() throws Exception {
        MainActivity activity = start();
        List<?> listeners = TestEngine.get(TripHistory.getInstance(), "dataChangeListeners");
        List<Object> before = new ArrayList<>(listeners);
        openUserCenter(activity);
        List<Object> added = new ArrayList<>(listeners);
        added.removeAll(before);
        // Posting LabelHolder("MainView") returns to the main view, which removes the user-center
        // fragment.
        EventBus.getDefault().post(new LabelHolder("MainView"));
        idle();
        assertNull(page(activity, R.id.fragmentContainer_userCenter));
        // retainAll keeps only the added listeners that are still registered, and none may be.
        added.retainAll(listeners);
        assertEquals(Collections.emptyList(), added);
    }

    @Test
    public void passwordEntryShowsForPhoneLoginAndOpensLogin() {
        MainActivity activity = start();
        // Seeded as a phone login, so the password entry shows and opens LoginActivity.
        logIn(true);
        UserCenterFragment page = openUserCenter(activity);
        assertEquals("张三", ((TextView) view(page, R.id.tv_userName)).getText().toString());
        assertEquals(View.VISIBLE, view(page, R.id.user_center_password_setting).getVisibility());
        click(page, R.id.user_center_password_setting);
        assertEquals(LoginActivity.class.getName(), started(nextStarted()));
    }

    @Test
    public void loggedInUserInfoOpensProfileAndLogoutResetsTheHead() {
        MainActivity activity = start();
        logIn(true);
        UserCenterFragment page = openUserCenter(activity);
        // With a login seeded, the user-info entry opens the profile instead of the login.
        click(page, R.id.ll_userInfo);
        assertEquals(UserInfoActivity.class.getName(), started(nextStarted()));

        // The flag is cleared before LogoutEvent is posted, so when the page reacts to the event
        // it reads a logged-out state and shows 点击登录 again.
        AppPreferences.getInstance().saveBoolean("loginState", false);
        EventBus.getDefault().post(new LogoutEvent());
        idle();
        assertEquals("点击登录", ((TextView) view(page, R.id.tv_userName)).getText().toString());
        assertEquals(View.GONE, view(page, R.id.user_center_password_setting).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void navigationSettingsOpen() {
        UserCenterFragment page = openUserCenter(start());
        click(page, R.id.user_center_navigation_setting);
        // unusable returns the problems found under a view; an empty list means every control in
        // the panel can be used.
        assertTrue(view(page, R.id.naving_setting_view).isShown());
        assertEquals(Collections.emptyList(), unusable(view(page, R.id.naving_setting_view)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumAvatarIsStoredAndShown() throws Exception {
        StandIn.start();
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication());
        AppPreferences.getInstance().saveString("trafficEyeUrl", StandIn.TRAFFIC_EYE_URL);
        MainActivity activity = start();
        ServerTestSupport.signIn("8613800007777");
        click(openUserCenter(activity), R.id.ll_userInfo);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, nextStarted()).setup().get();
        idle();
        // an album app to pick from
        ResolveInfo album = new ResolveInfo();
        album.activityInfo = new ActivityInfo();
        album.activityInfo.packageName = "album";
        album.activityInfo.name = "album.Pick";
        shadowOf(info.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), album);

        tap(info.findViewById(R.id.rl_head));
        // Choosing from the album shows in the latest popup window that the profile page opened.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.select_from_photo_album));
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        File photo = ServerTestSupport.photo("head.jpg", Color.BLUE);
        // The picked photo is returned as a file URI of a solid blue image. The page must store it
        // and show it as the head.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ImageView head = info.findViewById(R.id.iv_head);
        // Polls at most 1000 times. Each step advances the main looper 10 ms and sleeps 10 ms of
        // real time so other threads can finish, which gives roughly ten seconds before the
        // assertion fails.
        for (int step = 0; !blue(head); step++) {
            assertTrue("the avatar doesn't show", step < 1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarArrivingAfterTheProfileIsLeftIsDropped() throws Exception {
        StandIn.start();
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication());
        start();
        ServerTestSupport.signIn("8613800006666");
        // headImgId is emptied first, so the await below sees only the id this upload produces.
        AppPreferences.getInstance().saveString("headImgId", "");
        UserInfoManager.getInstance().setUserInfoListener(new ServerTestSupport.Calls());
        UserInfoManager.getInstance().uploadUserInfo("avatar", null, 0, ServerTestSupport.photo("head.jpg", Color.RED).getPath());
        ServerTestSupport.await("the avatar's id", () -> !AppPreferences.getInstance().loadString("headImgId", "").isEmpty());
        // Deleting the local head file makes the profile page ask the server for the avatar.
        new File(UserInfoManager.getInstance().getHeadImagePath()).delete();
        // the page asks the server for the avatar and is left before the answer comes
        OkHttpClient client = NetworkClient.getInstance().getClient();
        CompletableFuture<Void> left = new CompletableFuture<>();
        // The client is swapped for a copy whose interceptor blocks every request until left
        // completes. That holds the avatar answer back until the page is gone. The copy shares the
        // original dispatcher, so the drain check below covers its calls.
        TestEngine.set(NetworkClient.getInstance(), "client", client.newBuilder().addInterceptor(chain -> {
            left.join();
            return chain.proceed(chain.request());
        }).build());
        try {
            // The page is created, run through its whole lifecycle and destroyed before any answer
            // is let through.
            Robolectric.buildActivity(UserInfoActivity.class).setup().pause().stop().destroy();
            left.complete(null);
            Dispatcher requests = client.dispatcher();
            ServerTestSupport.await("the avatar", () -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        } finally {
            // The original client is put back even on failure; otherwise later requests would meet
            // the blocking interceptor.
            TestEngine.set(NetworkClient.getInstance(), "client", client);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pastFeedbacksSupplementFormClosesOnceSent() throws Exception {
        StandIn.start();
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication());
        AppPreferences.getInstance().saveString("trafficEyeUrl", StandIn.TRAFFIC_EYE_URL);
        MainActivity activity = start();
        ServerTestSupport.signIn("8613800004444");
        // a feedback without a photo, which the service asks more of
        TrafficFeedbackPresenter.getInstance().submitEventReport("otherProblem", "应用问题", "", "", "", "8613800004444", "", "搜索没有结果", null, null, null);
        ServerTestSupport.await("the feedback", () -> "反馈成功，我们尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        // The success toast is cleared, so the later wait for any toast sees only the one the
        // addition produces.
        ShadowToast.reset();

        UserCenterFragment page = openUserCenter(activity);
        scrollTo(view(page, R.id.user_center_feedback));
        tap(view(page, R.id.user_center_feedback));
        RecyclerView list = (RecyclerView) view(page, R.id.feedback_recy);
        // More than one row means the list has loaded from the server; the first row is then
        // opened.
        ServerTestSupport.await("the list", () -> list.getChildCount() > 1);
        tap(list.getChildAt(0));
        ViewGroup log = (ViewGroup) view(page, R.id.feedback_details_successful_container);
        ServerTestSupport.await("the details", () -> log.getChildCount() > 0);
        // The first entry of the details log carries the supplement-message link that opens the
        // form.
        tap(log.getChildAt(0).findViewById(R.id.supplement_message));
        View form = view(page, R.id.supplement_message_container);
        assertTrue(form.isShown());
        ((EditText) form.findViewById(R.id.question_view).findViewById(R.id.feedback_edit)).setText("搜索“西单”没有结果");
        tap(form.findViewById(R.id.confirm));
        // Any toast marks the addition's answer, after which the form must be hidden.
        ServerTestSupport.await("the addition", () -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(form.isShown());
    }

    /**
     * Samples only the center pixel. Color.BLUE (red 0, green 0, blue 255) passes; a drawable that
     * is not a BitmapDrawable, such as a placeholder shape, returns false.
     */
    private static boolean blue(ImageView view) {
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        return Color.blue(pixel) > 200 && Color.red(pixel) < 50 && Color.green(pixel) < 50;
    }

    @Test
    public void voicePacketOpensTheVoicePackages() {
        UserCenterFragment page = openUserCenter(start());
        click(page, R.id.user_center_voice_packet);
        assertEquals(NavigationSpeechActivity.class.getName(), started(nextStarted()));
    }

    @Test
    public void gridItemOpensOfflineMaps() {
        UserCenterFragment page = openUserCenter(start());
        RecyclerView grid = (RecyclerView) view(page, R.id.rv_item);
        // The grid holds six entries, and entry 0 opens the offline maps.
        assertEquals(6, grid.getAdapter().getItemCount());
        openGridItem(page, 0);
        assertEquals(DataStoresActivity.class.getName(), started(nextStarted()));
    }

    /** Scrolls the page until the entry is on screen, as a finger's swipe would. */
    private static void scrollTo(View entry) {
        // The rectangle is in the entry's own coordinates. With immediate set to true, ancestors
        // scroll without animation, and idle lets the layout settle before the entry is tapped.
        entry.requestRectangleOnScreen(new Rect(0, 0, entry.getWidth(), entry.getHeight()), true);
        idle();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void entriesAreReachedByScrollingAndBackLeavesTheUserCenter() {
        MainActivity activity = start();
        tap(activity.findViewById(R.id.iv_userHead));
        UserCenterFragment page = (UserCenterFragment) page(activity, R.id.fragmentContainer_userCenter);
        // Opening through the head icon, as a user would, the whole page must have no unusable
        // control.
        assertEquals(Collections.emptyList(), unusable(page.getView()));

        View about = view(page, R.id.user_center_about_navizero);
        scrollTo(about);
        tap(about);
        // its title 关于导航零号 reads below the status bar's strip
        TextView aboutTitle = open(nextStarted()).findViewById(R.id.tv_title);
        // getLocationInWindow gives the title's top in window pixels. It must not be above the
        // status bar's height, or the bar would cover it.
        int[] titleAt = new int[2];
        aboutTitle.getLocationInWindow(titleAt);
        assertEquals("关于导航零号", aboutTitle.getText().toString());
        assertTrue(titleAt[1] >= WindowBarHelper.getInstance().getStatusBarHeight());

        // the voice settings open in place of the list, and back returns to it
        View voice = view(page, R.id.user_center_voice_setting);
        scrollTo(voice);
        tap(voice);
        // The voice settings replace the list: wake-up is shown and the user-info row is not.
        assertTrue(view(page, R.id.user_center_voice_wake_up).isShown());
        assertFalse(view(page, R.id.ll_userInfo).isShown());
        assertEquals(Collections.emptyList(), unusable(page.getView()));
        tap(view(page, R.id.iv_back));
        assertTrue(view(page, R.id.ll_userInfo).isShown());

        // A second back leaves the user center altogether and shows the main top bar again.
        tap(view(page, R.id.iv_back));
        assertFalse(activity.findViewById(R.id.fragmentContainer_userCenter).isShown());
        assertTrue(activity.findViewById(R.id.rl_topBar).isShown());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void vehiclePageOpensOnItsListAndStoresThePowerTypeItsLabelSays() {
        MainActivity activity = start();
        tap(activity.findViewById(R.id.iv_userHead));
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_item);
        // findViewHolderForAdapterPosition needs a laid-out grid, which the screen qualifiers and
        // native graphics give. Entry 4 opens vehicle management.
        tap(grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.ll_userCenterParent));
        View vehicles = page(activity, R.id.fragmentContainer_vehicleManagementView).getView();
        TextView add = vehicles.findViewById(R.id.tv_right);
        assertEquals("添加", add.getText().toString());
        assertEquals(Collections.emptyList(), unusable(vehicles));

        tap(add);
        assertTrue(vehicles.findViewById(R.id.ll_editCar).isShown());
        assertEquals(Collections.emptyList(), unusable(vehicles));
        tap(vehicles.findViewById(R.id.rl_powerType));
        ViewGroup menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.select_dialog_content_view);
        assertEquals(Collections.emptyList(), unusable(menu));
        // Taps every menu row whose text is 纯电动. The label shown afterwards must match the chosen
        // type.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if ("纯电动".equals(((TextView) menu.getChildAt(i)).getText().toString())) {
                tap(menu.getChildAt(i));
            }
        }
        assertEquals("纯电动", ((TextView) vehicles.findViewById(R.id.tv_powerType)).getText().toString());

        // back: from the form to the list
        tap(vehicles.findViewById(R.id.iv_back));
        assertFalse(vehicles.findViewById(R.id.ll_editCar).isShown());
        assertEquals("添加", add.getText().toString());
    }

    /** The page the last tap started, as the system would show it. */
    private static android.app.Activity open(Intent intent) {
        // setup runs the created activity through create, start and resume. idle then lets posted
        // work finish before the whole window is checked for unusable controls.
        android.app.Activity opened = Robolectric.buildActivity(
                (Class<? extends android.app.Activity>) classOf(intent), intent).setup().get();
        idle();
        assertEquals(Collections.emptyList(), unusable(opened.getWindow().getDecorView()));
        return opened;
    }

    /**
     * A class name that cannot be loaded becomes an AssertionError, so it fails the test rather
     * than erroring out of it.
     */
    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the grid's item as it is bound at that position. */
    private static void openGridItem(UserCenterFragment page, int position) {
        // Creates and binds a fresh holder with view type 0 for the position. This does not need
        // the grid to have laid out children, so it works without a sized screen. The holder is
        // never attached to the grid.
        RecyclerView grid = (RecyclerView) view(page, R.id.rv_item);
        RecyclerView.ViewHolder item = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().bindViewHolder(item, position);
        item.itemView.findViewById(R.id.ll_userCenterParent).performClick();
        idle();
    }

    /** The engine's offline-data tree, a province with one city, refreshed when asked. */
    @Implements(value = Datastore.class, isInAndroidSdk = false)
    public static class ShadowProvinceTree {
        /**
         * Shared by every Datastore the app creates; the last nativeCreate wins, and refresh and
         * failure callbacks go to that handler.
         */
        private static Datastore.EventHandler handler;

        @Implementation
        protected static long nativeCreate(Datastore.EventHandler handler, String serverUrl, String dataPath) {
            ShadowProvinceTree.handler = handler;
            // The returned handle is passed back to the other native methods, which ignore it.
            return 1;
        }

        @Implementation
        protected static void nativeSetNeedsRefresh(long handle) {
            // The refresh is posted to the main looper, so callers see it only after the looper
            // runs, much as an engine's callback would arrive later.
            new Handler(Looper.getMainLooper()).post(handler::onDatastoreRefreshed);
        }

        @Implementation
        protected static DatastoreItem nativeGetRoot(long handle) {
            // A new tree is built on each call: an unnamed root, one province, and one city under
            // it.
            DatastoreItem province = new DatastoreItem("河北", "130000");
            province.setSubnodes(new DatastoreItem[] { new DatastoreItem("石家庄", "130100") });
            DatastoreItem root = new DatastoreItem("", "");
            root.setSubnodes(new DatastoreItem[] { province });
            return root;
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pagesOpenedFromTheUserCenterShowTheirControls() {
        MainActivity activity = start();
        tap(activity.findViewById(R.id.iv_userHead));
        UserCenterFragment page = (UserCenterFragment) page(activity, R.id.fragmentContainer_userCenter);

        tap(view(page, R.id.ll_userInfo));
        // From the login page the phone form must open and show its number field.
        android.app.Activity login = open(shadowOf(activity).getNextStartedActivityForResult().intent);
        tap(login.findViewById(R.id.ll_phoneLogin));
        assertTrue(login.findViewById(R.id.et_phoneNumber).isShown());
        assertEquals(Collections.emptyList(), unusable(login.getWindow().getDecorView()));

        RecyclerView grid = (RecyclerView) view(page, R.id.rv_item);
        tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_userCenterParent));
        android.app.Activity stores = open(nextStarted());
        // The offline-maps settings must show the offline-route item.
        tap(stores.findViewById(R.id.iv_right));   // its settings
        assertTrue(((SettingItemView) stores.findViewById(R.id.setting_offline_route)).isShown());
        assertEquals(Collections.emptyList(), unusable(stores.getWindow().getDecorView()));

        tap(view(page, R.id.user_center_voice_setting));
        tap(view(page, R.id.user_center_voice_packet));
        // The voice-package page opens with 管理 as its right button.
        android.app.Activity speech = open(nextStarted());
        assertEquals("管理", ((TextView) speech.findViewById(R.id.tv_right)).getText().toString());
    }

    /**
     * The engine's voice store, made and refreshed as the tree above: one package with an update on
     * its server and one installed; the tasks asked for are kept.
     */
    @Implements(value = Datastore.class, isInAndroidSdk = false)
    public static class ShadowVoiceStore extends ShadowProvinceTree {
        /**
         * Ids of the update tasks asked for, in order. The shown tests never clear this list.
         */
        static final List<String> TASKS = new ArrayList<>();

        @Implementation
        protected static DatastoreItem nativeGetRoot(long handle) {
            DatastoreItem voice = new DatastoreItem("粤语男声", "tts/yue");
            voice.state = 1;
            DatastoreItem installed = new DatastoreItem("东北话", "tts/dongbei");
            installed.state = 2;
            DatastoreItem root = new DatastoreItem("", "");
            root.setSubnodes(new DatastoreItem[] { voice, installed });
            return root;
        }

        @Implementation
        protected static void nativeCreateUpdateTask(long handle, String id) {
            TASKS.add(id);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowVoiceStore.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUpdatableVoicePackageSaysUpdateAndATapStartsIt() {
        MainActivity activity = start();
        tap(activity.findViewById(R.id.iv_userHead));
        UserCenterFragment page = (UserCenterFragment) page(activity, R.id.fragmentContainer_userCenter);
        tap(view(page, R.id.user_center_voice_setting));
        tap(view(page, R.id.user_center_voice_packet));
        android.app.Activity speech = open(nextStarted());
        RecyclerView voices = speech.findViewById(R.id.rv_navigation_speech);
        // after 东北话 is chosen, the built-in voice is chosen again with nothing downloaded
        tap(voices.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_useType));
        assertEquals("东北话", NaviSettings.getTtsRoleName());
        // After choosing 东北话, the built-in row reads 使用. Choosing it back must restore the default
        // role and must start no download.
        TextView builtIn = voices.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_useType);
        assertEquals("使用", builtIn.getText().toString());
        tap(builtIn);
        assertEquals("默认(普通话女声)", NaviSettings.getTtsRoleName());
        assertEquals("使用中", builtIn.getText().toString());
        assertEquals(List.of(), ShadowVoiceStore.TASKS);

        // The package with an update reads 更新, and tapping it asks for exactly one task for its
        // id.
        TextView update = voices.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_useType);
        assertEquals("更新", update.getText().toString());
        tap(update);
        assertEquals(List.of("tts/yue"), ShadowVoiceStore.TASKS);
    }

    @Test
    @Config(shadows = ShadowProvinceTree.class)
    public void offlineCitySearchFindsACityInAProvince() throws Exception {
        UserCenterFragment page = openUserCenter(start());
        openGridItem(page, 0);
        DataStoresActivity data = Robolectric.buildActivity(DataStoresActivity.class, nextStarted()).setup().get();
        idle();
        // choiceButton is read by field name; its child 1 switches to the city list.
        ViewGroup choices = TestEngine.get(data, "choiceButton");
        choices.getChildAt(1).performClick();   // 城市列表
        idle();
        ((EditText) data.findViewById(R.id.find_edit)).setText("石家庄");
        idle();
        ExpandableListView list = data.findViewById(R.id.expandLv);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        View row = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals("石家庄", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }

    /** 我的, 离线地图, 城市列表, then a finger on 河北's fold. */
    private static ExpandableListView cityListWithHebeiUnfolded() throws Exception {
        MainActivity activity = start();
        tap(activity.findViewById(R.id.iv_userHead));
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.rv_item);
        tap(grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_userCenterParent));
        DataStoresActivity data = Robolectric.buildActivity(DataStoresActivity.class, nextStarted()).setup().get();
        idle();
        tap(((ViewGroup) TestEngine.get(data, "choiceButton")).getChildAt(1));   // 城市列表
        ExpandableListView list = data.findViewById(R.id.expandLv);
        tap(list.getChildAt(0).findViewById(R.id.fold_state_container));   // 河北 unfolds
        return list;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowProvinceTree.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void offlineCityRowsShowTheirNames() throws Exception {
        ExpandableListView list = cityListWithHebeiUnfolded();
        TextView city = list.getChildAt(1).findViewById(R.id.tv_name);
        assertEquals("石家庄", city.getText().toString());
        // The row's name view must be at least as wide as the measured text, or the name would be
        // cut off.
        assertTrue(city.isShown() && city.getWidth() >= city.getPaint().measureText("石家庄"));
    }

    /** The province tree above, whose engine keeps each city's task: created running, failed by the test. */
    @Implements(value = Datastore.class, isInAndroidSdk = false)
    public static class ShadowCityTasks extends ShadowProvinceTree {
        /**
         * Keeps creation order, so the download list returns tasks in the order they were asked
         * for.
         */
        static final java.util.Map<String, DataUpdateTask> TASKS = new java.util.LinkedHashMap<>();

        @Implementation
        protected static void nativeCreateUpdateTask(long handle, String id) {
            // put replaces any earlier task for the same id. A repeated request therefore starts
            // again at state 2 with progress 0.3.
            TASKS.put(id, new DataUpdateTask(id, 2, 0.3f, 0));
        }

        @Implementation
        protected static void nativeCancelItem(long handle, String id) {
            TASKS.remove(id);
        }

        @Implementation
        protected static DataUpdateTask nativeGetUpdateTaskWithId(long handle, String id) {
            return TASKS.get(id);
        }

        @Implementation
        protected static DataUpdateTask[] nativeGetDownloadTaskList(long handle) {
            return TASKS.values().toArray(new DataUpdateTask[0]);
        }

        /**
         * Sets the task's state to 7 and calls the failure callback directly on the calling
         * thread, so the test idles afterwards. The id must have a task, or get returns null.
         */
        static void fail(String id) {
            TASKS.get(id).state = 7;
            ShadowProvinceTree.handler.onDatastoreDownloadingDataItemFailed(id, 1);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowCityTasks.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCityWhoseDownloadFailedShowsRetryAndATapRetries() throws Exception {
        // The map is static and outlives tests, so it is emptied before this one.
        ShadowCityTasks.TASKS.clear();
        ExpandableListView list = cityListWithHebeiUnfolded();
        tap(list.getChildAt(1));   // 石家庄 downloads
        assertEquals(2, ShadowCityTasks.TASKS.get("130100").state);

        ShadowCityTasks.fail("130100");
        idle();
        ImageView state = list.getChildAt(1).findViewById(R.id.iv_state);
        // After the failure, the row's state icon is the download_failed drawable.
        assertEquals(R.drawable.download_failed, shadowOf(state.getDrawable()).getCreatedFromResId());
        tap(list.getChildAt(1));
        // Tapping the failed row asks for the task again, which puts it back at state 2.
        assertEquals(2, ShadowCityTasks.TASKS.get("130100").state);
    }

    @Test
    public void voiceWakeUpSettingIsKeptAcrossARestart() throws Exception {
        UserCenterFragment page = openUserCenter(start());
        SettingItemView wakeUp = (SettingItemView) view(page, R.id.user_center_voice_wake_up);
        // Wake-up starts checked. One click turns it off, both on the switch and in NaviSettings.
        assertTrue(wakeUp.isLockChecked());
        click(page, R.id.user_center_voice_wake_up);
        assertFalse(wakeUp.isLockChecked());
        assertFalse(NaviSettings.isEnableVoiceWakeUp());

        // reopen reloads the stored settings as a restart would; the new page must show wake-up
        // still off.
        LocalStores.reopen(RuntimeEnvironment.getApplication());
        page = openUserCenter(start());
        assertFalse(((SettingItemView) view(page, R.id.user_center_voice_wake_up)).isLockChecked());
    }

    @Test
    public void mapStyleIsKeptAcrossARestart() throws Exception {
        UserCenterFragment page = openUserCenter(start());
        click(page, R.id.user_center_map_setting);
        // the day, night and auto choice shows in vehicle mode
        click(page, R.id.setting_view_vehicle_mode);
        assertEquals(View.VISIBLE, view(page, R.id.map_style_setting_container).getVisibility());
        click(page, R.id.tv_night);
        assertEquals(1, NaviSettings.getDayNightMode());

        LocalStores.reopen(RuntimeEnvironment.getApplication());
        page = openUserCenter(start());
        click(page, R.id.user_center_map_setting);
        // After the restart, night is selected and day is not.
        assertTrue(view(page, R.id.tv_night).isSelected());
        assertFalse(view(page, R.id.tv_day).isSelected());
    }

    @Test
    public void debugPanelShowsOnlyInDebugModeAndRecordsGps() {
        UserCenterFragment page = openUserCenter(start());
        assertEquals(View.GONE, view(page, R.id.user_center_debug_mode).getVisibility());

        // The page reads the debug flag on resume, so onResume is called directly after the flag
        // is saved.
        AppPreferences.getInstance().saveBoolean("isDebugMode", true);
        page.onResume();
        assertEquals(View.VISIBLE, view(page, R.id.user_center_debug_mode).getVisibility());
        click(page, R.id.user_center_debug_mode);
        click(page, R.id.setting_view_recordGps);
        assertTrue(((SettingItemView) view(page, R.id.setting_view_recordGps)).isLockChecked());
        // The default of false means the check passes only if true was actually stored.
        assertTrue(AppPreferences.getInstance().loadBoolean("debugRecordGps", false));
    }

    @Test
    public void aboutPageVersionLongPressSwitchesDebugModeOnAndOff() {
        UserCenterFragment page = openUserCenter(start());
        assertEquals(View.GONE, view(page, R.id.user_center_debug_mode).getVisibility());
        click(page, R.id.user_center_about_navizero);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, nextStarted()).setup().get();
        View version = about.findViewById(R.id.tv_version);
        // A long press on the version turns debug mode on, and the toast says so.
        assertTrue(version.performLongClick());
        assertEquals("调试模式已开启", ShadowToast.getTextOfLatestToast());
        about.finish();

        // The page shows the debug entry only after resuming, as it would when the about page
        // closes.
        page.onResume();   // back in the user center
        assertEquals(View.VISIBLE, view(page, R.id.user_center_debug_mode).getVisibility());
        click(page, R.id.user_center_debug_mode);
        assertTrue(view(page, R.id.setting_view_recordGps).isShown());

        // The same view still carries its listener after finish. A second long press switches the
        // mode off, and the default of true proves false was stored.
        assertTrue(version.performLongClick());
        assertEquals("调试模式已关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.getInstance().loadBoolean("isDebugMode", true));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void debugPanelGroupsShowTheirTitlesAndTheNaviServerIsChosenByTouch() {
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication());
        AppPreferences.getInstance().saveBoolean("isDebugMode", true);
        MainActivity activity = start();
        tap(activity.findViewById(R.id.iv_userHead));
        UserCenterFragment page = (UserCenterFragment) page(activity, R.id.fragmentContainer_userCenter);
        scrollTo(view(page, R.id.user_center_debug_mode));
        tap(view(page, R.id.user_center_debug_mode));
        String[] titles = {"卫星图源", "导航服务器", "用户中心服务器", "搜索源"};
        int[] groups = {R.id.mcb_satelliteSource, R.id.mcb_navi_serverType, R.id.mcb_user_serverType, R.id.mcb_searchSource};
        for (int i = 0; i < groups.length; i++) {
            // Each group's title is the sibling just before it in the same parent, so it is found
            // by index minus one.
            ViewGroup panel = (ViewGroup) view(page, groups[i]).getParent();
            TextView title = (TextView) panel.getChildAt(panel.indexOfChild(view(page, groups[i])) - 1);
            scrollTo(title);
            assertEquals(titles[i], title.getText().toString());
            assertTrue(title.isShown() && title.getHeight() > 0);
        }
        // 外网 under 导航服务器
        View internet = ((ViewGroup) view(page, R.id.mcb_navi_serverType)).getChildAt(1);
        scrollTo(internet);
        tap(internet);
        assertEquals(1, AppPreferences.getInstance().loadInt("serviceType", 2));
        assertTrue(textContrast((TextView) internet) > 3);
    }

    @Test
    public void debugPanelOpensHttpTraffic() {
        UserCenterFragment page = openUserCenter(start());
        // The flag is set after the page is built, so onResume is needed before the debug entry
        // shows.
        AppPreferences.getInstance().saveBoolean("isDebugMode", true);
        page.onResume();
        click(page, R.id.user_center_debug_mode);
        click(page, R.id.setting_view_trafficStatistics);
        assertEquals(HttpTrafficActivity.class.getName(), started(nextStarted()));
    }

    @Test
    public void changeLogOpens() {
        UserCenterFragment page = openUserCenter(start());
        // The change-log item opens LogActivity.
        click(page, R.id.setting_view_change_log);
        assertEquals(LogActivity.class.getName(), started(nextStarted()));
    }

    @Test
    public void aboutOpens() {
        UserCenterFragment page = openUserCenter(start());
        // The about item opens AboutActivity.
        click(page, R.id.user_center_about_navizero);
        assertEquals(AboutActivity.class.getName(), started(nextStarted()));
    }
}
