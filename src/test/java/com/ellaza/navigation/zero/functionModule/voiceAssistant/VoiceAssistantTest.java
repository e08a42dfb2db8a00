/*
 * Drives the voice assistant end to end in MainActivity under Robolectric. The voice button opens
 * the listening panel, a recognizer reply is fed in as JSON, and the tests check which page opens,
 * which engine search or route request follows, which route preferences are saved and what is
 * spoken. Native engine calls are replaced by shadows declared here and in SearchJobsTest and
 * ShadowRoutePlan. The engine's answers are replayed by reaching private listeners through
 * TestEngine. The last two tests check the help center's cards, tabs, back arrow and placement
 * below the status bar.
 */
package com.ellaza.navigation.zero.functionModule.voiceAssistant;

import static com.ellaza.navigation.zero.functionModule.userCenter.MainScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.TestEngine;
import com.ellaza.mapdal.BaseItem;
import com.ellaza.mapdal.PoiItem;
import com.ellaza.mapdal.TTSManager;
import com.ellaza.mapdal.TTSPlayer;
import com.ellaza.navi.NaviSession;
import com.ellaza.navi.RouteBase;
import com.ellaza.navi.RouteCollection;
import com.ellaza.navi.RouteExplorer;
import com.ellaza.navi.ShadowRoutePlan;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.base.NaviSettings;
import com.ellaza.navigation.zero.event.detail.PoiSelection;
import com.ellaza.navigation.zero.event.text.LabelHolder;
import com.ellaza.navigation.zero.functionModule.routePlan.RoutePlanFragment;
import com.ellaza.navigation.zero.functionModule.routePlan.bean.HomeCompanyAddressBean;
import com.ellaza.navigation.zero.functionModule.search.SearchJobsTest;
import com.ellaza.navigation.zero.functionModule.userCenter.UserCenterFragment;
import com.ellaza.navigation.zero.presenter.AppPreferences;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.presenter.PoiPresenter;
import com.ellaza.navigation.zero.presenter.SettingManager;
import com.ellaza.navigation.zero.presenter.TtsManager;
import com.ellaza.navigation.zero.util.BackgroundExecutor;
import com.ellaza.navigation.zero.util.WindowBarHelper;
import com.ellaza.poiquery.PoiSearch;
import com.ellaza.poiquery.PoiSearchResult;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The voice assistant on the speech stand-in, which hears nothing, and its help screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTest {

    /**
     * Walks the views depth first in child order and appends each TextView's text followed by '|'.
     * Views that are neither add nothing, so a card holding title A and line B reads "A|B|".
     */
    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Reads the texts of the card at adapter position 0. That card must already be laid out,
     * because findViewHolderForAdapterPosition gives null otherwise.
     */
    private static String firstCard(RecyclerView cards) {
        StringBuilder out = new StringBuilder();
        texts(cards.findViewHolderForAdapterPosition(0).itemView, out);
        return out.toString();
    }

    @Test
    public void voiceButtonListensAndSilenceClosesThePanel() {
        MainActivity activity = start();
        View panel = activity.findViewById(R.id.voice_assistant_view);
        // The panel shows as soon as the button is tapped and is hidden only once the looper has
        // run the recognizer's callbacks.
        activity.findViewById(R.id.voice_wake_up_bt).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // the stand-in answers "ready", then "no speech"
        idle();
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** The voice button tapped, and what the recogniser understood of the words. */
    private static void speak(MainActivity activity, String words, String results) {
        tap(activity.findViewById(R.id.voice_wake_up_bt));
        understood(activity, words, results);
    }

    /**
     * The reply is passed through showError with words as both raw_text and parsed_text and
     * results spliced in as raw JSON. The main looper then runs for a second so posted page
     * switches finish before the caller asserts.
     */
    private static void understood(MainActivity activity, String words, String results) {
        activity.showError("{\"raw_text\":\"" + words + "\",\"parsed_text\":\"" + words + "\",\"results\":" + results + "}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    @Config(shadows = {SearchJobsTest.ShadowEngineSearch.class, SearchJobsTest.ShadowEngineRequest.class})
    public void aSpokenSearchInAFreshProcessIsSearched() throws Exception {
        MainActivity activity = start();
        // With no search listener the presenter is as it is before any search page was opened, so
        // the spoken search has to open that page itself.
        TestEngine.set(PoiPresenter.getInstance(), "searchListener", null);   // no search page opened yet
        speak(activity, "搜索清华大学", "[{\"domain\":\"map\",\"intent\":\"SEARCH\",\"slots\":{\"user_wild_content\":[{\"word\":\"清华大学\"}]}}]");
        View search = activity.findViewById(R.id.fragmentContainer_poiSearchView);
        assertTrue(search.isShown());
        assertEquals("清华大学", ((TextView) search.findViewById(R.id.et_keyWord)).getText().toString());
        // The keyword must reach the engine's request, not only the page's text field.
        assertEquals("清华大学", SearchJobsTest.sentKeyword());
    }

    /** The engine's search result: two POIs, 清华大学 first. */
    @Implements(value = PoiSearchResult.class, isInAndroidSdk = false)
    public static class ShadowTwoPois {
        @Implementation
        protected static int nativeGetItemNum(long handle, int type) {
            // Every search reports two items, whatever the item type.
            return 2;
        }

        @Implementation
        protected static BaseItem nativeGetItemByIndex(long handle, int type, int index) {
            // Each index moves x by 1000: index 0 is 清华大学 at (11632000, 4000000) and index 1 is
            // 清华大学东门 at (11633000, 4000000). The same point is passed as both point arguments.
            Point p = new Point(11632000 + index * 1000, 4000000);
            return new PoiItem(index == 0 ? "清华大学" : "清华大学东门", p, p);
        }
    }

    @Test
    @Config(shadows = {SearchJobsTest.ShadowEngineSearch.class, SearchJobsTest.ShadowEngineRequest.class, ShadowTwoPois.class,
            ShadowRoutePlan.class, ShadowRoutePlan.Session.class})
    public void aSpokenRouteFromTheMainScreenListsTheDestinationsAndThePickIsPlanned() throws Exception {
        MainActivity activity = start();
        // REQUESTS keeps every route request. Resetting drops those left by earlier tests, so the
        // last entry belongs to this test.
        ShadowRoutePlan.reset();
        ListView list = spokenRouteToTheTwoPois(activity);
        assertTrue(list.isShown());
        assertEquals(2, list.getAdapter().getCount());
        // the list's title reads below the status bar's strip
        int[] title = new int[2];
        activity.findViewById(R.id.fragmentContainer_voiceSelectDestination).findViewById(R.id.tv_title).getLocationInWindow(title);
        // The title's top in window coordinates must be at least the status bar height, so no part
        // of it sits under the bar.
        assertTrue(title[1] >= WindowBarHelper.getInstance().getStatusBarHeight());
        // a finger on the map above the list folds it down to its bar, whose tap raises it again
        View slide = activity.findViewById(R.id.fragmentContainer_voiceSelectDestination).findViewById(R.id.result_slide_view);
        int[] listAt = new int[2];
        list.getLocationInWindow(listAt);
        int[] at = new int[2];
        slide.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point, 100 px inside the slide view's top-left
        // corner, is read as a tap on the map above the list, not as a drag.
        slide.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 100, at[1] + 100, 0));
        slide.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 100, at[1] + 100, 0));
        SearchJobsTest.showFrames(activity, 1000);
        TextView bar = slide.findViewById(R.id.bottom_bar);
        assertEquals("查看列表", bar.getText().toString());
        tap(bar);
        SearchJobsTest.showFrames(activity, 1000);
        int[] raised = new int[2];
        list.getLocationInWindow(raised);
        // Once raised, the list is back at the height it had before it was folded.
        assertEquals(listAt[1], raised[1]);
        tap(list.getChildAt(0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tapping row 0 plans from the current location to 清华大学, and the newest recorded request
        // shows this.
        assertEquals(Arrays.asList("我的位置", "清华大学"), ShadowRoutePlan.REQUESTS.get(ShadowRoutePlan.REQUESTS.size() - 1));
    }

    /** 导航去清华大学 said on the main screen: the engine's two POIs are listed. */
    private static ListView spokenRouteToTheTwoPois(MainActivity activity) throws Exception {
        // The reply carries an arrival slot and a navigate slot. The arrival word is what goes to
        // the engine as the search keyword.
        speak(activity, "导航去清华大学", "[{\"domain\":\"map\",\"intent\":\"ROUTE\",\"slots\":{\"user_route_arrival\":[{\"word\":\"清华大学\"}],\"user_navigate\":[{\"word\":\"导航\"}]}}]");
        assertEquals("清华大学", SearchJobsTest.sentKeyword());
        return theTwoPoisListed(activity);
    }

    /** The engine's answer to the spoken route: its two POIs are listed. */
    private static ListView theTwoPoisListed(MainActivity activity) throws Exception {
        // The search object is private to VoiceAssistantManager. Calling updateResult with a
        // handle and then firing pageLoaded on its inner listener replays the engine's answer.
        // ShadowTwoPois ignores the handle, so any value gives the same two POIs.
        PoiSearch search = TestEngine.get(VoiceAssistantManager.getInstance(), "poiSearch");
        Method updateResult = PoiSearch.class.getDeclaredMethod("updateResult", long.class);
        updateResult.setAccessible(true);
        updateResult.invoke(search, 7L);
        ((PoiSearch.Listener) TestEngine.get(search, "mInnerListener")).onPoiSearch(PoiSearch.Event.pageLoaded, null);
        SearchJobsTest.showFrames(activity, 1000);   // the list slides up
        return activity.findViewById(R.id.fragmentContainer_voiceSelectDestination).findViewById(R.id.select_list);
    }

    @Test
    @Config(shadows = {SearchJobsTest.ShadowEngineSearch.class, SearchJobsTest.ShadowEngineRequest.class, ShadowTwoPois.class,
            ShadowRoutePlan.class, ShadowRoutePlan.Session.class})
    public void aRowSaidByItsNumberOnTheDestinationListIsPlannedAndANumberPastTheListIsNot() throws Exception {
        MainActivity activity = start();
        ShadowRoutePlan.reset();
        ListView list = spokenRouteToTheTwoPois(activity);
        View page = activity.findViewById(R.id.fragmentContainer_voiceSelectDestination);
        // words the recogniser does not understand itself are read as a row's number
        tap(page.findViewById(R.id.voice_wake_up_bt));
        // 第三个 names a third row on a two-row list, so the list stays shown and no route is
        // requested.
        understood(activity, "第三个", "[]");
        assertTrue(list.isShown());
        assertTrue(ShadowRoutePlan.REQUESTS.isEmpty());
        tap(page.findViewById(R.id.voice_wake_up_bt));
        // 第二个 picks the row at index 1, so the request goes to 清华大学东门.
        understood(activity, "第二个", "[]");
        assertEquals(Arrays.asList("我的位置", "清华大学东门"), ShadowRoutePlan.REQUESTS.get(ShadowRoutePlan.REQUESTS.size() - 1));
    }

    @Test
    public void goingHomeBySpeechAsksForTheHomeThenPlansToIt() throws Exception {
        MainActivity activity = start();
        // Clearing homePoi leaves no saved home, so the first 导航回家 must open the route page at its
        // input for setting home.
        TestEngine.set(SettingManager.getInstance(), "homePoi", null);   // none saved
        speak(activity, "导航回家", "[]");
        RoutePlanFragment plan = (RoutePlanFragment) page(activity, R.id.fragmentContainer_routePlanView);
        assertTrue(plan.getView().findViewById(R.id.rl_inputKeywordInSetHomeAndCompanyViewContainer).isShown());
        Point home = new Point(11640000, 3991000);
        // Posting a PoiSelection for 家 answers that input with a home point.
        EventBus.getDefault().post(new PoiSelection(new PoiItem("家", home, home), false));
        leave(() -> {
            EventBus.getDefault().post(new LabelHolder("MainView"));
            idle();
        });

        speak(activity, "导航回家", "[]");
        // The second 导航回家 finds the saved home, so 家 is now a point of the route plan.
        assertEquals("家", NaviPresenter.getInstance().findRoutePlanPoint(6).poiItem.name);
        // 导航: straight into navigation, the planning header hidden
        assertTrue((Boolean) TestEngine.get(page(activity, R.id.fragmentContainer_routePlanView), "directNavigation"));
    }

    /** The engine's speech: keeps each text it is given to say. */
    @Implements(value = TTSPlayer.class, isInAndroidSdk = false)
    public static class ShadowSpeech {
        /**
         * Synchronized because texts may be played on an executor thread while the test thread
         * reads the list.
         */
        static final List<String> spoken = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected void nativePlayTTSText(long handle, String text) {
            spoken.add(text);
        }
    }

    @Test
    @Config(shadows = ShadowSpeech.class)
    public void goingHomeBySpeechOnTheOpenRoutePageAsksToStart() throws Exception {
        // With no player, TtsManager has to build a new one, so speech goes through the shadowed
        // TTSPlayer and is recorded.
        TestEngine.set(TtsManager.getInstance(), "player", null);   // a new process makes its player anew
        MainActivity activity = start();
        Point home = new Point(11640000, 3991000);
        // The home is saved before the route page opens, so 回家 has a destination.
        AppPreferences.getInstance().saveHomeCompanyAddress(new HomeCompanyAddressBean(true, new PoiItem("家", home, home)));
        tap(activity.findViewById(R.id.ll_enterRoutePlanView));
        activity.onStop2();   // the wake-up word heard, as the route page shows no voice button
        understood(activity, "回家", "[]");
        // the engine's routes
        NaviSession.EventHandler engine = TestEngine.get(NaviSession.getInstance(), "mInnerEventListener");
        // Replays the engine reporting routes: session event 1, a route change carrying one route
        // with handle 1, then event 3 with a collection of that route.
        engine.onNaviSessionEvent(1, null);
        RouteBase route = new RouteBase(1L);
        ((RouteExplorer.RouteExplorerListener) TestEngine.get(NaviPresenter.getInstance(), "routeExplorerListener")).onRouteChanged(1, new RouteBase[]{route});
        engine.onNaviSessionEvent(3, new RouteCollection(new RouteBase[]{route}));
        idle();
        CountDownLatch played = new CountDownLatch(1);
        BackgroundExecutor.getInstance().execute(played::countDown);   // the speech queued before it has played
        played.await(5, TimeUnit.SECONDS);
        // If the wait times out after 5 s the assertion still runs, and its message lists
        // everything that was spoken.
        assertTrue(ShadowSpeech.spoken.toString(), ShadowSpeech.spoken.contains("找到以下路线，开始导航吗"));
    }

    /** 路线 tapped, and the wake-up word heard, as the route page shows no voice button. */
    private static RoutePlanFragment routePageListening(MainActivity activity) {
        tap(activity.findViewById(R.id.ll_enterRoutePlanView));
        activity.onStop2();
        return (RoutePlanFragment) page(activity, R.id.fragmentContainer_routePlanView);
    }

    @Test
    public void aPreferenceSpokenOnTheRoutePageBeforeItsPreferencesWereOpenedJoinsTheSavedOnesUnseen() {
        MainActivity activity = start();
        NaviSettings.setRoutePlanPreference(",2");   // 避免收费, saved in an earlier run
        RoutePlanFragment plan = routePageListening(activity);
        understood(activity, "不走高速", "[]");
        // The spoken 不走高速 adds 3 after the saved 2, in the same comma-led format.
        assertEquals(",2,3", NaviSettings.getRoutePlanPreference());
        StringBuilder labels = new StringBuilder();
        texts(plan.getView().findViewById(R.id.ll_routePlanPreferencesContainer), labels);
        // Both labels show in order, yet the preference dialog stays closed.
        assertEquals("避免收费|不走高速|", labels.toString());
        assertFalse(plan.getView().findViewById(R.id.routePlanPreferenceSettingInMainViewDialog).isShown());
    }

    @Test
    @Config(shadows = {SearchJobsTest.ShadowEngineSearch.class, SearchJobsTest.ShadowEngineRequest.class, ShadowTwoPois.class,
            ShadowRoutePlan.class, ShadowRoutePlan.Session.class})
    public void aRouteWithARouteTypeSpokenOnTheRoutePageIsNavigatedWithThatPreference() throws Exception {
        MainActivity activity = start();
        ShadowRoutePlan.reset();
        // An empty preference means only the spoken route type can set what is saved.
        NaviSettings.setRoutePlanPreference("");
        routePageListening(activity);
        understood(activity, "导航去清华大学走高速", "[{\"domain\":\"map\",\"intent\":\"ROUTE\",\"slots\":{\"user_route_arrival\":[{\"word\":\"清华大学\"}],"
                + "\"user_navigate\":[{\"word\":\"导航\"}],\"user_route_type\":[{\"word\":\"走高速\"}]}}]");
        // The spoken route lists the engine's two POIs from the route page as well, and row 0 is
        // picked.
        tap(theTwoPoisListed(activity).getChildAt(0));
        assertEquals(Arrays.asList("我的位置", "清华大学"), ShadowRoutePlan.REQUESTS.get(ShadowRoutePlan.REQUESTS.size() - 1));
        assertEquals(",4", NaviSettings.getRoutePlanPreference());   // 高速优先
    }

    @Test
    public void anEnginePromptDoesNotFinishTheTextSpeakIsStillPlaying() throws Exception {
        start();
        // Synchronized because listener calls may come from another thread than the test's.
        List<String> told = Collections.synchronizedList(new ArrayList<>());
        TtsManager.TtsListener listener = new TtsManager.TtsListener() {
            @Override
            public void onStart(String text) {
                told.add("start " + text);
            }

            @Override
            public void onFinish() {
                told.add("finish");
            }
        };
        TtsManager.getInstance().addListener(listener);
        try {
            CountDownLatch busy = new CountDownLatch(1);
            // Holds the executor for up to 5 s until busy is counted down, so the text queued next
            // cannot finish while the engine prompt arrives.
            BackgroundExecutor.getInstance().execute(() -> {
                try {
                    busy.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
            TtsManager.getInstance().speak("还没有开始导航呢", false);   // still playing: the player waits on busy
            ((TTSManager.TTSPlayerListener) TestEngine.get(TTSManager.class, "mListener")).onPlayTTSText("前方路口右转");
            idle();
            // Only the app's text has started. The engine prompt adds neither a start nor a
            // finish.
            assertEquals(Arrays.asList("start 还没有开始导航呢"), told);
            busy.countDown();
            CountDownLatch played = new CountDownLatch(1);
            BackgroundExecutor.getInstance().execute(played::countDown);
            played.await(5, TimeUnit.SECONDS);
            idle();
            assertEquals(Arrays.asList("start 还没有开始导航呢", "finish"), told);
        } finally {
            // TtsManager is a single shared instance, so the listener is removed even when an
            // assertion fails, to keep it out of later tests.
            TtsManager.getInstance().removeListener(listener);
        }
    }

    @Test
    public void helpCenterShowsTheSampleCommandsOfEachTab() {
        MainActivity activity = start();
        UserCenterFragment page = openUserCenter(activity);
        click(page, R.id.user_center_voice_help_center);
        View help = activity.findViewById(R.id.voiceAssistantHelpView);
        assertEquals(View.VISIBLE, help.getVisibility());
        RecyclerView cards = help.findViewById(R.id.rv_cardList);
        // The first tab holds 4 cards, and the first of them begins with its heading 唤醒 and then a
        // sample command in quotes.
        assertEquals(4, cards.getAdapter().getItemCount());
        assertTrue(firstCard(cards), firstCard(cards).startsWith("唤醒|“你好小新”"));

        TabLayout tabs = help.findViewById(R.id.tl_skillTabs);
        // Selecting tab index 3 swaps the adapter's contents to 5 cards, headed by navigation
        // control.
        tabs.getTabAt(3).select();
        idle();
        assertEquals(5, cards.getAdapter().getItemCount());
        assertTrue(firstCard(cards), firstCard(cards).startsWith("导航控制|“开始导航”|“结束导航”"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void helpCentersBackArrowAndTitleLieWholeBelowTheStatusBarAndTheArrowGoesBack() {
        MainActivity activity = start();
        tap(activity.findViewById(R.id.iv_userHead));
        tap(activity.findViewById(R.id.user_center_voice_setting));
        tap(activity.findViewById(R.id.user_center_voice_help_center));
        View help = activity.findViewById(R.id.voiceAssistantHelpView);
        int[] at = new int[2];
        Rect drawn = new Rect();
        for (View part : new View[]{help.findViewById(R.id.iv_back), help.findViewById(R.id.tv_title)}) {
            part.getLocationInWindow(at);
            assertTrue(at[1] >= WindowBarHelper.getInstance().getStatusBarHeight());
            // A visible rect as tall as the view means no part of the arrow or title is clipped.
            assertTrue(part.getGlobalVisibleRect(drawn));
            assertEquals(part.getHeight(), drawn.height());
        }
        assertEquals("帮助中心", ((TextView) help.findViewById(R.id.tv_title)).getText().toString());
        // a finger on 找地点 shows its label alone: the other tabs' images carry their words
        TabLayout tabs = help.findViewById(R.id.tl_skillTabs);
        tap(tabs.getTabAt(1).view);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Only the tapped tab at index 1 shows its text label; every other tab's label is
            // hidden.
            assertEquals(i == 1, tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab).isShown());
        }
        tap(help.findViewById(R.id.iv_back));
        assertFalse(help.isShown());
        // Back hides the help page and shows the user center page again, with its help entry
        // visible.
        assertTrue(activity.findViewById(R.id.user_center_voice_help_center).isShown());
    }
}
