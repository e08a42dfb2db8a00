/*
 * A toggle button for navigation voice prompts. A click flips soundEnabled through
 * setSoundEnabled. setSoundEnabled pushes the flag to NaviSession, stops NaviSpeaker when
 * disabling, redraws the icon for day or night mode and notifies the listener. refreshSoundState
 * changes only the local flag and icon, for state that was set elsewhere.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellaza.navi.NaviSession;
import com.ellaza.navi.NaviSpeaker;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.util.AppHelper;

/**
 * 声音设置View
 */

public class SoundSettingView extends RelativeLayout implements View.OnClickListener {

    private View container;
    private ImageView soundIcon;
    private SoundEnableListener enableListener;

    private boolean soundEnabled = true;

    public SoundSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    private void initView(Context context) {
        // With a root given, inflate attaches the layout to this view and returns it, so container
        // is this view itself.
        container = LayoutInflater.from(context).inflate(R.layout.sound_setting_view, this);
        soundIcon = (ImageView) findViewById(R.id.iv_soundInNavingView);
        // The whole view acts as the toggle, not just the icon.
        setOnClickListener(this);

        // 默认打开
        setSoundEnabled(true);
    }

    @Override
    public void onClick(View v) {
        if (soundEnabled) {
            setSoundEnabled(false);
        } else {
            setSoundEnabled(true);
        }
    }

    /**
     * 是否允许播放提示信息
     */
    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
        if (soundEnabled) {
            NaviSession.getInstance().enableSound(true);
            updateIcon(true);
        } else {
            NaviSession.getInstance().enableSound(false);
            // Cuts off any prompt that is already playing, rather than letting it finish.
            NaviSpeaker.stop();
            updateIcon(false);
        }

        if (enableListener != null) {
            enableListener.onSoundEnableChanged(this.soundEnabled);
        }
    }

    /**
     * 切换昼夜模式
     */
    public void setDayNightMode(boolean isNight) {
        if (isNight) {
            container.setBackgroundResource(R.drawable.radiu_shade_bg_night_selector);
        } else {
            container.setBackgroundResource(R.drawable.radiu_shade_bg_selector);
        }
        // The icon follows the session's sound state, not the local flag.
        updateIcon(NaviSession.getInstance().isSoundEnabled());
    }

    public void updateIcon(boolean soundEnabled) {
        if (soundEnabled) {
            // One of four icons, chosen by the enabled flag and by AppHelper's night mode.
            soundIcon.setImageResource(AppHelper.getInstance().isNightMode() ? R.drawable.open_sound_night : R.drawable.open_sound);
        } else {
            soundIcon.setImageResource(AppHelper.getInstance().isNightMode() ? R.drawable.close_sound_night : R.drawable.close_sound);
        }
    }

    /**
     * Shows a state set elsewhere, without touching the session or the listener.
     */
    public void refreshSoundState(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
        updateIcon(soundEnabled);
    }

    public void setOnSoundEnableChangedListener(SoundEnableListener enableListener) {
        this.enableListener = enableListener;
    }

    public interface SoundEnableListener {
        void onSoundEnableChanged(boolean enabled);
    }
}
