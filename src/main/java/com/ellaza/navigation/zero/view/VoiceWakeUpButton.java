/*
 * Wake-up button whose looping hint animation is replayed every 8 seconds by a message chain on a
 * handler bound to the creating thread. The chain starts in initView. restartTimer drops any
 * pending message before queuing a new one, so only one chain runs. setActive(true) stops the
 * chain and pauses the animation.
 */
package com.ellaza.navigation.zero.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.ellaza.navigation.zero.R;

import java.lang.ref.WeakReference;

public class VoiceWakeUpButton extends RelativeLayout {

    private LottieAnimationView animView;
    private Context context;

    private WakeUpHandler handler;


    public VoiceWakeUpButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceWakeUpButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.voice_wake_up_view, this);

        animView = view.findViewById(R.id.anim_view);
        animView.loop(true);

        // Handler() binds to the creating thread's Looper, so the view must be built on a thread
        // that has one, such as the UI thread.
        handler = new WakeUpHandler(this);
        handler.sendEmptyMessageDelayed(WakeUpHandler.HIDE_MESSAGE, 8000);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        restartTimer();
    }

    public void setHidden(boolean isHide) {
        // Neither branch makes the button visible: true gives GONE, which frees the layout space,
        // and false gives INVISIBLE, which keeps it. show() restores visibility.
        setVisibility(isHide ? View.GONE : View.INVISIBLE);
    }

    public void restartTimer() {
        handler.removeMessages(WakeUpHandler.HIDE_MESSAGE);
        animView.playAnimation();
        handler.sendEmptyMessageDelayed(WakeUpHandler.HIDE_MESSAGE, 8000);
    }

    /**
     * While active (the assistant answers this page) the button is selected and its hint animation
     * and timer stop; inactive it plays and ticks again.
     */
    public void setActive(boolean active) {
        setSelected(active);
        if (active) {
            handler.removeMessages(WakeUpHandler.HIDE_MESSAGE);
            animView.pauseAnimation();
        } else {
            restartTimer();
        }
    }

    public void reset() {
        setActive(false);
    }

    /**
     * The handler is static and holds only a weak reference, so queued messages do not keep the
     * button alive; once the button is collected, the message is ignored and the chain stops.
     */
    private static class WakeUpHandler extends Handler {
        static final int HIDE_MESSAGE = 111;
        private WeakReference<VoiceWakeUpButton> buttonRef;

        WakeUpHandler(VoiceWakeUpButton button) {
            this.buttonRef = new WeakReference<>(button);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VoiceWakeUpButton button = buttonRef.get();
            if (button == null) {
                return;
            }
            // Each tick replays the animation and queues the next tick 8000 ms later, so the loop
            // continues until removeMessages clears it.
            if (msg.what == HIDE_MESSAGE) {
                button.animView.playAnimation();
                button.handler.sendEmptyMessageDelayed(HIDE_MESSAGE, 8000);
            }
        }
    }
}
