package com.ellaza.navigation.zero.functionModule.voiceAssistant;

import static com.ellaza.navigation.zero.functionModule.userCenter.MainScreens.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.functionModule.userCenter.UserCenterFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The voice assistant on the speech stand-in, which hears nothing, and its help screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistantTest {

    private static void texts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String firstCard(RecyclerView cards) {
        StringBuilder out = new StringBuilder();
        texts(cards.findViewHolderForAdapterPosition(0).itemView, out);
        return out.toString();
    }

    @Test
    public void voiceButtonListensAndSilenceClosesThePanel() {
        MainActivity activity = start();
        View panel = activity.findViewById(R.id.voice_assistant_view);
        activity.findViewById(R.id.voice_wake_up_bt).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // the stand-in answers "ready", then "no speech"
        idle();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void helpCenterShowsTheSampleCommandsOfEachTab() {
        MainActivity activity = start();
        UserCenterFragment page = openUserCenter(activity);
        click(page, R.id.user_center_voice_help_center);
        View help = activity.findViewById(R.id.voiceAssistantHelpView);
        assertEquals(View.VISIBLE, help.getVisibility());
        RecyclerView cards = help.findViewById(R.id.rv_cardList);
        assertEquals(4, cards.getAdapter().getItemCount());
        assertTrue(firstCard(cards), firstCard(cards).startsWith("唤醒|“你好小新”"));

        TabLayout tabs = help.findViewById(R.id.tl_skillTabs);
        tabs.getTabAt(3).select();
        idle();
        assertEquals(5, cards.getAdapter().getItemCount());
        assertTrue(firstCard(cards), firstCard(cards).startsWith("导航控制|“开始导航”|“结束导航”"));
    }
}
