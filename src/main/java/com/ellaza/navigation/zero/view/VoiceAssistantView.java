/*
 * Shows the voice assistant overlay by inflating its layout into itself and switching between a
 * listening panel and a speaking panel, each driven by looping Lottie animations. show() turns off
 * navigation sound through NaviSession, then sets margins from orientation, route state and notch,
 * then starts the animations for the chosen panel. hide() cancels those animations and removes the
 * view from layout. Result text and hint text are mutually exclusive, so each setter hides the
 * other. Close and help taps go to the hosting activity, which must be a MainActivity.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.gyf.immersionbar.ImmersionBar;
import com.ellaza.navi.NaviSession;
import com.ellaza.navigation.zero.R;
import com.ellaza.navigation.zero.activity.MainActivity;
import com.ellaza.navigation.zero.presenter.NaviPresenter;
import com.ellaza.navigation.zero.util.WindowBarHelper;

public class VoiceAssistantView extends RelativeLayout {
    private TextView resultText;
    private LottieAnimationView bgLottie;
    private LottieAnimationView speakBgLottie;
    private LottieAnimationView listenEmojiLottie;
    private LottieAnimationView speakEmojiLottie;
    private TextView hintText;
    private TextView helpView;
    private LinearLayout hintContainer;
    private Context context;
    private RelativeLayout speakContainer;
    private RelativeLayout listenContainer;


    public VoiceAssistantView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceAssistantView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout and returns this view, so
        // view.findViewById and plain findViewById below search the same tree.
        View view = inflater.inflate(R.layout.voice_interaction_view, this);
        bgLottie = view.findViewById(R.id.lottie_bg);
        speakBgLottie = findViewById(R.id.lottie_speak_bg);
        listenEmojiLottie = view.findViewById(R.id.emoji_listen_iv);
        speakEmojiLottie = findViewById(R.id.emoji_speak_iv);
        hintContainer = view.findViewById(R.id.hint_tv_container);
        resultText = view.findViewById(R.id.result_tv);
        hintText = view.findViewById(R.id.hint_tv);
        helpView = view.findViewById(R.id.iv_help);
        listenContainer = findViewById(R.id.speech_listen_container);
        speakContainer = findViewById(R.id.speech_speak_container);

        // The cast assumes the view was created with a MainActivity context; with any other
        // context a tap throws ClassCastException.
        view.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) VoiceAssistantView.this.context).resetVoiceAssistant();
            }
        });

        // An empty listener still makes the root clickable, so taps on the panel are consumed
        // instead of reaching views underneath.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        helpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) VoiceAssistantView.this.context).showVoiceAssistantHelp();
            }
        });

        // Looping keeps each animation running until cancelAnimation is called in show or hide.
        bgLottie.loop(true);
        speakBgLottie.loop(true);
        listenEmojiLottie.loop(true);
        speakEmojiLottie.loop(true);
    }

    public void setResultContent(String content) {
        hintContainer.setVisibility(View.GONE);
        resultText.setVisibility(View.VISIBLE);
        resultText.setText(content);
    }

    public void setHintContent(String content) {
        hintContainer.setVisibility(View.VISIBLE);
        resultText.setVisibility(View.GONE);
        hintText.setText(content);
    }

    public void setHelpBtVisibility(int visibility) {
        helpView.setVisibility(visibility);
    }

    /**
     * 显示语音助手UI
     *
     * @param listen 语音助手状态
     */
    public void show(boolean listen, int topPadding) {
        WindowBarHelper helper = WindowBarHelper.getInstance();
        NaviSession.getInstance().enableSound(false);
        setVisibility(VISIBLE);
        // The parent must supply RelativeLayout.LayoutParams; the margins are edited in place on
        // this object and applied by setLayoutParams below.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.topMargin = topPadding;
        if (helper.isScreenLandscape()) {
            // 语音助手容器左侧距离
            int leftPadding = 0;
            // During an active route the panel sits right of a fixed-width area: the left margin
            // is the side inset plus two dimension values, and the right margin is the inset plus
            // the small padding.
            if (NaviPresenter.getInstance().isRouteActive()) {
                if (ImmersionBar.hasNotchScreen(this)) {
                    // 适配刘海屏横屏处理
                    leftPadding = helper.getNotchHeight();
                } else if (!helper.isApi23OrLater()) {
                    // Without a notch, devices below API 23 use the status bar height as the side
                    // inset, while API 23 and later keep 0.
                    leftPadding = helper.getStatusBarHeight();
                }
                layoutParams.leftMargin = leftPadding +
                        getResources().getDimensionPixelSize(R.dimen.nz_px_34) +
                        getResources().getDimensionPixelSize(R.dimen.nz_px_372);
                layoutParams.rightMargin = leftPadding + helper.getSmallPadding();
            } else {
                // Without a route the panel fills the right part of the screen: for example, width
                // 1920 and small padding 16 give a left margin of 768 + 16 = 784. The status bar
                // height also replaces the passed topPadding.
                layoutParams.leftMargin = helper.getScreenWidth() * 2 / 5 + helper.getSmallPadding();
                layoutParams.rightMargin = helper.getSmallPadding();
                layoutParams.topMargin = helper.getStatusBarHeight();
            }
        } else {
            layoutParams.leftMargin = helper.getSmallPadding();
            layoutParams.rightMargin = helper.getSmallPadding();
        }
        setLayoutParams(layoutParams);
        // Only one emoji animation runs at a time: starting one cancels the other, so switching
        // modes between calls never leaves both playing.
        if (listen) {
            listenContainer.setVisibility(VISIBLE);
            speakContainer.setVisibility(GONE);
            bgLottie.playAnimation();
            listenEmojiLottie.playAnimation();
            speakEmojiLottie.cancelAnimation();
        } else {
            listenContainer.setVisibility(GONE);
            speakContainer.setVisibility(VISIBLE);
            speakBgLottie.playAnimation();
            speakEmojiLottie.playAnimation();
            listenEmojiLottie.cancelAnimation();
        }
    }

    public void hide() {
        bgLottie.cancelAnimation();
        setVisibility(GONE);
        listenEmojiLottie.cancelAnimation();
        speakEmojiLottie.cancelAnimation();
    }

    /**
     * A view set to INVISIBLE makes both isVisible and isHidden return false.
     */
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public boolean isHidden() {
        return getVisibility() == GONE;
    }
}
