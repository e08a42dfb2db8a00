/*
 * Speaks text through a TTSPlayer and tells registered listeners when each text starts and
 * finishes. speak() queues the text in pendingTexts, plays it on a background executor and marks
 * it current through playNext. Texts the engine starts itself arrive through the listener that
 * init4 installs and take the same playNext and finishCurrent path. Start and finish notices are
 * posted through AppHelper with zero delay rather than called inline. init4 must run before
 * speak(), which uses the player created there.
 */
package com.ellaza.navigation.zero.presenter;

import android.content.Context;
import android.media.AudioManager;

import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.TTSManager;
import com.ellaza.mapdal.TTSPlayer;
import com.ellaza.navigation.zero.util.AppHelper;
import com.ellaza.navigation.zero.util.BackgroundExecutor;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TtsManager {
    private TTSPlayer player;
    private Context context;
    private boolean interruptible;
    private ArrayList<TtsListener> listeners = new ArrayList<>();
    /**
     * Texts accepted by speak() that have not yet been marked current; playNext only takes the
     * head, so texts become current in the order they were queued.
     */
    private ConcurrentLinkedQueue<String> pendingTexts = new ConcurrentLinkedQueue<>();
    /**
     * Text whose start has been announced and whose finish has not; while it is null,
     * finishCurrent posts nothing.
     */
    private String currentText = null;
    /**
     * Reads currentText when the post runs, not when it is queued, so listeners get whatever value
     * is current at that moment.
     */
    private Runnable startNotifier = new Runnable() {
        @Override
        public void run() {
            for (TtsListener listener : listeners) {
                listener.onStart(currentText);
            }
        }
    };

    private Runnable finishNotifier = new Runnable() {
        @Override
        public void run() {
            for (TtsListener listener : listeners) {
                listener.onFinish();
            }
        }
    };

    private TtsManager() {
    }

    /**
     * The nested holder class is initialised on the first getInstance() call, and JVM class
     * initialisation creates the instance exactly once.
     */
    private static class TtsManagerHolder {
        public static final TtsManager instance = new TtsManager();
    }

    public static TtsManager getInstance() {
        return TtsManagerHolder.instance;
    }


    public void init4(Context context) {
        this.context = context;
        // The player is created only on the first call, but the engine listener below is replaced
        // on every call.
        if (player == null) {
            player = new TTSPlayer();
            // The stream type comes from the native environment parameters, so speech plays on the
            // same audio stream the native side uses.
            player.init((AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE), NativeEnv.getNativeEnvParams().audioStreamType);
        }

        TTSManager.setListener(new TTSManager.TTSPlayerListener() {
            @Override
            public void onPlayTTSText(String s) {
                // Texts spoken by the engine get the same start and finish notifications as
                // speak(). They notify only if the text is at the head of pendingTexts, and finish
                // only that text, not one that speak() is still playing.
                playNext(s);
                TTSPlayer.getInstance().playTTSText(s);
                if (s.equals(currentText)) {
                    finishCurrent();
                }
            }

            @Override
            public void onPlaySound(String s) {
                TTSPlayer.getInstance().playSound(s);
            }

            @Override
            public int onPlaySoundInBackground(String s) {
                return TTSPlayer.getInstance().playSoundInBackground(s);
            }

            @Override
            public void onForceStop() {
                TTSPlayer.getInstance().forceStop();
            }
        });
    }

    public void release() {
        TTSManager.setListener(null);
    }

    public void speak(final String text, boolean interruptible) {
        this.interruptible = interruptible;
        pendingTexts.add(text);
        // The text is queued before playback is submitted, so the playNext call below finds it at
        // the head unless an earlier text is still waiting.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                player.playTTSText(text);
                // Clears whatever text is current when playback returns, which may be a later text
                // started by the engine.
                finishCurrent();
            }
        });
        playNext(text);
    }

    public void addListener(TtsListener listener) {
        // Registering the same listener twice is ignored, so each listener gets one notice per
        // event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TtsListener listener) {
        listeners.remove(listener);
    }

    public void setInterruptible(boolean interruptible) {
        this.interruptible = interruptible;
    }

    public boolean isInterruptible() {
        return interruptible;
    }

    /**
     * Changes nothing unless the text equals the queue head. For example, with [A, B] queued,
     * playNext("B") does nothing, while playNext("A") makes A current and leaves [B].
     */
    private void playNext(String text) {
        if (text.equals(pendingTexts.peek())) {
            currentText = text;
            pendingTexts.poll();
            AppHelper.getInstance().postDelayed(startNotifier, 0);
        }
    }

    private void finishCurrent() {
        // A second call with nothing current posts no extra finish notice.
        if (currentText != null) {
            AppHelper.getInstance().postDelayed(finishNotifier, 0);
            currentText = null;
        }
    }

    public interface TtsListener {
        void onStart(String text);

        void onFinish();
    }

    // The names the pages call this by: the assistant may speak over what is playing.

    public boolean isAvailable() {
        return isInterruptible();
    }

    public boolean isEnabled() {
        return isInterruptible();
    }
}
