/*
 * Plays speech and sound prompts on Android: text goes to a native TTS engine through a handle
 * obtained at construction, raw PCM bytes go to an AudioTrack, and files or assets go to one of
 * two MediaPlayers, one played synchronously by playSound (the caller blocks until it ends) and
 * one prepared and started asynchronously in the background. Audio focus is reference-counted:
 * each granted request increments a counter and each end of playback decrements it, releasing
 * focus (optionally after a delay) only at zero. init must run before playback and most setters
 * take effect, and cleanup releases the players.
 */
package com.ellaza.mapdal;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class TTSPlayer {
    
    private static final String TAG = "[TTSPlayer]";

    /**
     * Monitor shared by playSound, which waits on it, and by the completion and error listeners,
     * forceStop and notifyAudioThread, which notify it.
     */
    private final Object mSynObject = new Object();
    /**
     * Set only at the end of init and cleared first in cleanup, so play methods and guarded
     * setters do nothing outside that window.
     */
    private boolean mInited = false;
    private AudioTrack mAudioTrack = null;
    private MediaPlayer mMediaPlayer = null;
    private MediaPlayer mBackgroundMediaPlayer = null;
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = null;
    private AudioManager mAudioManager = null;
    private int mBufferSize = 0;
    private int mStreamType = AudioManager.STREAM_MUSIC;
    private boolean mEnableRequestAudioFocus = true;
    /**
     * Number of granted focus requests not yet matched by an abandon call; focus is released to
     * the system only when this returns to zero.
     */
    private int mAudioFocusCounter = 0;
    private float mLeftVolume = 1.0f;
    private float mRightVolume = 1.0f;
    /**
     * Read by onFocusLoss and onFocusGain; init resets it to 0, so setFocusLossStrategy only
     * sticks when called after init.
     */
    private int mFocusLossStrategy = 0; // 0.停止播放，1.暂时降低音量，默认是 0.
    private int mDurationHint = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
    /**
     * Suffix appended to every text passed to playTTSText while non-null.
     */
    private String mAppendTailText = null;
    private int mSoundPlayingStrategy = 1; // 1.正常模式，2.通话模式，默认是 1.
    /**
     * Delay in milliseconds before focus is released once the counter reaches zero; zero or
     * negative releases at once.
     */
    private long mDelayedAbandonFocusTime = 0L;
    /**
     * True from prepareAsync until the background player's prepared or error listener runs; while
     * true, playSoundInBackground refuses a second sound.
     */
    private boolean mBackgroundSoundPrepared = false;
    /**
     * Native object handle returned by nativeAlloc and passed to every native call.
     */
    private long mHandle = 0;

    /**
     * Cleared by notifyAudioThread(false); while false, playSound returns without playing and does
     * not block.
     */
    private volatile boolean mNeedPlaySound = true;
    /**
     * False only while a playSound caller is waiting; whoever wakes it sets this true inside the
     * monitor, which also guards against spurious wakeups in the wait loop.
     */
    private volatile boolean mNotifyThread = true;
    /**
     * Polled through isTTSPlayingCompleted; false while a playSound caller is blocked on the
     * monitor.
     */
    private volatile boolean mIsTTSPlayingCompleted = true;
    private MediaPlayer.OnCompletionListener mOnCompletionListener = null;
    private MediaPlayer.OnErrorListener mOnErrorListener = null;

    // 单例
    private static class SingletonHolder {
        /**
         * Holder-class idiom: the shared instance is created on the first getInstance call, and
         * nativeAlloc is told it is the shared one.
         */
        public static final TTSPlayer ttsPlayer = new TTSPlayer(true);
    }

    /**
     * Each instance gets its own native handle at construction, before init, so native setters
     * work even when init has not run.
     */
    protected TTSPlayer(boolean singleton) {
        mHandle = nativeAlloc(this, singleton);
    }

    /**
     * Public constructor for a separate, non-shared instance with its own native handle.
     */
    public TTSPlayer() {
        this(false);
    }

    public static TTSPlayer getInstance() {
        return SingletonHolder.ttsPlayer;
    }

    protected void setTTSStreamDataChangeListener(TTSManager.TTSStreamDataChangeListener listener) {
        nativeSetTTSStreamDataChangeListener(mHandle, listener);
    }

    // 打开Asset文件，失败时返回 null
    private static AssetFileDescriptor openAssetFile(AssetManager manager, String file) {
        try {
            return manager.openFd(file);
        } catch (IOException e) {
            return null;
        }
    }

    // 获取资源的Asset文件句柄，没有后缀时依次尝试 navicore 目录下的 .png 和 .ogg
    private static AssetFileDescriptor getAssetFile(String res) {
        // Names with a .png or .ogg extension are opened as given; other names are looked up under
        // navicore, first with .png then with .ogg.
        final AssetManager asset = NativeEnv.getContext().getAssets();
        AssetFileDescriptor descriptor = null;
        try {
            if (!res.endsWith(".png") && !res.endsWith(".ogg")) {
                final StringBuilder file = new StringBuilder();
                file.append("navicore").append("/").append(res);
                file.append(".png");
                descriptor = openAssetFile(asset, file.toString());
                if (descriptor == null) {
                    // Strips the four characters of ".png" before appending ".ogg"; for "beep"
                    // this tries "navicore/beep.png" and then "navicore/beep.ogg".
                    file.setLength(file.length() - 4);
                    descriptor = openAssetFile(asset, file.append(".ogg").toString());
                }
            } else {
                descriptor = asset.openFd(res);
            }
        } catch (IOException e) {
            // A missing explicit asset yields null, which callers turn into a
            // FileNotFoundException.
            descriptor = null;
        }
        return descriptor;
    }

    // 播放TTS的内容
    protected void play(byte[] data) {
        // Writes a PCM buffer to the AudioTrack synchronously on the calling thread, holding one
        // focus reference for the duration.
        if (mInited) {
            final int result = requestAudioFocus();
            // Any failed precondition returns early; a focus reference taken by a granted request
            // is given back first so the counter stays balanced.
            if (mAudioTrack == null
                    || mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED
                    || result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    abandonAudioFocus();
                }
                return;
            }
            try {
                // Flushing drops data left from an earlier or stopped write before this buffer
                // starts.
                mAudioTrack.flush();
                mAudioTrack.play();
                int offset = 0, size = 0;
                // AudioTrack in stream mode may accept fewer bytes than offered, so the offset
                // advances by each returned count until the whole array is written; a non-positive
                // return ends the loop and drops the rest.
                while (offset < data.length) {
                    size = mAudioTrack.write(data, offset, data.length - offset);
                    if (size > 0) {
                        offset += size;
                    } else if (result != AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                        break;
                    } else {
                        try {
                            Thread.sleep(1L);
                        } catch (InterruptedException e) {
                        }
                    }
                }
            } catch (IllegalStateException e) {
            } finally {
                // Runs on every path after the focus request succeeded, matching the increment in
                // requestAudioFocus.
                abandonAudioFocus();
            }
        }
    }
    
    /**
     * Prefixes the PCM bytes with a 44-byte RIFF/WAVE header and writes the result to welcome.wav
     * in the root directory, overwriting any existing file.
     */
    private static void writeFile(byte[] audio_data) {
        int dataSize = audio_data.length;
        byte[] header = new byte[44];
        header[0] = 'R'; // RIFF
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // RIFF chunk size is data length plus the 36 header bytes after this field, stored
        // little-endian; for 1000 bytes of audio that is 1036, written as 0x0C, 0x04, 0, 0.
        header[4] = (byte) ((dataSize + 36) & 0xff); // Size
        header[5] = (byte) (((dataSize + 36) >> 8) & 0xff);
        header[6] = (byte) (((dataSize + 36) >> 16) & 0xff);
        header[7] = (byte) (((dataSize + 36) >> 24) & 0xff);
        header[8] = 'W'; // WAVE
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f'; // 'fmt '
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16; // fmt 块大小
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1; // PCM 格式
        header[21] = 0;
        header[22] = 1; // 声道个数
        header[23] = 0; // 声道个数
        header[24] = (byte) 0x80; // 采样率
        header[25] = 0x3e;
        header[26] = 0;
        header[27] = 0;
        header[28] = 0x40; // 字节率
        header[29] = 0x1f;
        header[30] = 0;
        header[31] = 0;
        header[32] = 4; // 块对齐
        header[33] = 0; // 块对齐
        header[34] = 16; // 采样位数
        header[35] = 0; // 采样位数
        header[36] = 'd'; // 'data'
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        // Data chunk size is the raw audio length, little-endian like the RIFF size.
        header[40] = (byte) (dataSize & 0xff); // 数据总大小
        header[41] = (byte) ((dataSize >> 8) & 0xff); // 数据总大小
        header[42] = (byte) ((dataSize >> 16) & 0xff); // 数据总大小
        header[43] = (byte) ((dataSize >> 24) & 0xff);
        String wavPath = NativeEnv.getRootDirectory() + "/welcome.wav";
        File file = new File(wavPath);
        try {
            FileOutputStream stream = new FileOutputStream(file);
            stream.write(header);
            stream.write(audio_data);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在后台播放文件音频
     * 
     * @param res 文件名：文件路径或assets/res的名称。
     */
    public int playSoundInBackground(String res) {
        // Return codes: 0 preparing started or cancelled by a force stop, 1 file missing or
        // rejected, 2 busy or focus refused, 3 not initialized, 4 I/O failure.
        if (mInited) {
            int result = requestAudioFocus();
            // A sound already playing or still preparing blocks a new one; the focus just granted
            // is handed back.
            if (mBackgroundMediaPlayer.isPlaying() || mBackgroundSoundPrepared) {
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    abandonAudioFocus();
                }
                return 2;
            }
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                return 2;
            }
            try {
                // Reset returns the player to the idle state so a new data source can be set after
                // a previous sound.
                mBackgroundMediaPlayer.reset();
                mBackgroundMediaPlayer.setVolume(mLeftVolume, mRightVolume);
                mBackgroundMediaPlayer.setAudioStreamType(mStreamType);
                if (res.startsWith("/")) {
                    // The player keeps its own reference to the descriptor, so the stream can be
                    // closed right after setDataSource.
                    final FileInputStream stream = new FileInputStream(res);
                    try {
                        mBackgroundMediaPlayer.setDataSource(stream.getFD());
                    } finally {
                        stream.close();
                    }
                } else {
                    AssetFileDescriptor descriptor = getAssetFile(res);
                    if (descriptor == null) {
                        throw new FileNotFoundException(res);
                    }
                    mBackgroundMediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                            descriptor.getStartOffset(), descriptor.getLength());
                }
                // Stops before preparing if a global force stop was requested meanwhile.
                if (TTSManager.isForceStop()) {
                    return 0;
                }
                // Preparation is asynchronous; the prepared listener set in init starts playback,
                // and the completion or error listener gives the focus reference back.
                mBackgroundMediaPlayer.prepareAsync();
                mBackgroundSoundPrepared = true;
            } catch (FileNotFoundException e) {
                return 1;
            } catch (IllegalArgumentException e) {
                return 1;
            } catch (IOException e) {
                return 4;
            }
        } else {
            return 3;
        }
        return 0;
    }

    protected boolean isTTSPlayingCompleted() {
        return mIsTTSPlayingCompleted;
    }

    /**
     * 播放文件音频
     * 
     * @param res 文件名：文件路径或assets/res的名称。
     */
    public void playSound(String res) {
        // Plays one sound and blocks the caller until the completion or error listener, forceStop
        // or notifyAudioThread(false) wakes it.
        if (mInited) {
            final int result = requestAudioFocus();
            // A player absent before init, or playback switched off by notifyAudioThread, skips
            // the sound and returns any focus just taken.
            if (mMediaPlayer == null || !mNeedPlaySound
                    || result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    abandonAudioFocus();
                }
                return;
            }
            try {
                // 音频播放器
                mMediaPlayer.reset();
                // Listeners are reattached after reset so the wakeup and focus release run for
                // this sound.
                mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
                mMediaPlayer.setOnErrorListener(mOnErrorListener);
                mMediaPlayer.setAudioStreamType(mStreamType);
                mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
                // 选择文件或asset资源
                if (res.startsWith("/")) {
                    final FileInputStream stream = new FileInputStream(res);
                    try {
                        mMediaPlayer.setDataSource(stream.getFD());
                    } finally {
                        stream.close();
                    }
                } else {
                    AssetFileDescriptor descriptor = getAssetFile(res);
                    if (descriptor == null) {
                        throw new FileNotFoundException(res);
                    }
                    mMediaPlayer.setDataSource(descriptor.getFileDescriptor(),
                            descriptor.getStartOffset(), descriptor.getLength());
                }
                if (TTSManager.isForceStop()) {
                    return;
                }
                // Unlike the background player, preparation is synchronous here because the thread
                // is going to block anyway.
                mMediaPlayer.prepare();
                if (TTSManager.isForceStop()) {
                    return;
                }
                mMediaPlayer.start();
                try {
                    synchronized (mSynObject) {
                        // Rechecked inside the monitor so a notifyAudioThread(false) that ran
                        // while the sound was loading does not leave this thread waiting with
                        // nobody to wake it.
                        if (mNeedPlaySound) {
                            mIsTTSPlayingCompleted = false;
                            mNotifyThread = false;
                            while (!mNotifyThread) {
                                mSynObject.wait();
                            }
                        }
                    }
                } catch (InterruptedException e) {
                }
            } catch (IOException e) {
            }
        }
        // Reached on every path out of the method, including early returns that never blocked.
        mIsTTSPlayingCompleted = true;
    }

    /**
     * 播放文字TTS
     * 
     * @param text 文字
     */
    public void playTTSText(String text) {
        // The native engine receives the text with the configured tail appended, e.g. "Turn left"
        // plus a non-null suffix.
        if (mAppendTailText == null) {
            nativePlayTTSText(mHandle, text);
        } else {
            nativePlayTTSText(mHandle, text + mAppendTailText);
        }
    }

    // 按目标值逐级调整系统音量
    protected void setStreamVolume(int vol) {
        // Moves the system volume one step toward the target per call rather than setting it; the
        // local variable is reused to hold the direction, e.g. current 5 and target 8 gives one
        // ADJUST_RAISE.
        int volume = getStreamVolume();
        if (vol != volume && mAudioManager != null) {
            if (volume > vol) {
                volume = AudioManager.ADJUST_LOWER;
            } else if (volume < vol) {
                volume = AudioManager.ADJUST_RAISE;
            } else {
                volume = AudioManager.ADJUST_SAME;
            }
            mAudioManager.adjustStreamVolume(mStreamType, volume, AudioManager.FLAG_SHOW_UI);
        }
    }

    // 获取声音大小
    protected int getStreamVolume() {
        if (mAudioManager != null) {
            return mAudioManager.getStreamVolume(mStreamType);
        }
        // -1 marks that init has not supplied an AudioManager.
        return -1;
    }

    // 设置播放的声音大小
    protected void setPlayerVolume(float leftVolume, float rightVolume) {
        // Values are clamped to the range 0 to 1, e.g. 1.5 becomes 1 and -0.2 becomes 0; nothing
        // is stored before init because the player is absent.
        if (mMediaPlayer != null) {
            if (leftVolume > 0f) {
                mLeftVolume = leftVolume;
            } else {
                mLeftVolume = 0f;
            }
            if (rightVolume > 0f) {
                mRightVolume = rightVolume;
            } else {
                mRightVolume = 0f;
            }
            if (leftVolume > 1f) {
                mLeftVolume = 1f;
            }
            if (rightVolume > 1f) {
                mRightVolume = 1f;
            }
            mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
        }
    }

    // 获取播放器的声音大小
    protected void getPlayerVolume(float[] values) {
        // The caller's array must hold at least two elements: left then right.
        values[0] = mLeftVolume;
        values[1] = mRightVolume;
    }

    // 强制停止所有的播放
    public void forceStop() {
        // The track is only flushed and stopped while actively playing, so an idle track is left
        // alone.
        if (mAudioTrack != null && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            try {
                mAudioTrack.flush();
                mAudioTrack.stop();
            } catch (IllegalStateException e) {
            }
        }
        if (mMediaPlayer != null) {
            try {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            } catch (Exception e) {
                // 忽略播放器状态异常
            }
            // Wakes a blocked playSound caller so it can return after its player was stopped.
            synchronized (mSynObject) {
                if (!mNotifyThread) {
                    mSynObject.notifyAll();
                    mNotifyThread = true;
                }
                mIsTTSPlayingCompleted = true;
            }
        }
        if (mBackgroundMediaPlayer != null) {
            try {
                if (mBackgroundMediaPlayer.isPlaying()) {
                    mBackgroundMediaPlayer.stop();
                }
            } catch (Exception e) {
                // 忽略播放器状态异常
            }
        }
        // Drops every outstanding focus reference at once and releases focus immediately, ignoring
        // the delayed-release setting.
        abandonAllAudioFocus();
    }

    // 停止/开启声音线程
    protected void notifyAudioThread(boolean needPlaySound) {
        // Passing false also stops the foreground player and releases a blocked playSound caller;
        // passing true only allows later sounds to play.
        if (mInited) {
            mNeedPlaySound = needPlaySound;
            if (!mNeedPlaySound) {
                synchronized (mSynObject) {
                    // The player is checked under the monitor so the stop and the wakeup happen
                    // together relative to playSound's wait.
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                    }
                    if (!mNotifyThread) {
                        mSynObject.notifyAll();
                        mNotifyThread = true;
                    }
                    mIsTTSPlayingCompleted = true;
                }
            }
        }
    }

    private int requestAudioFocus() {
        // With focus requests disabled the result is reported as granted without touching the
        // counter, so later abandon calls do nothing unless earlier references remain.
        if (mEnableRequestAudioFocus) {
            int result = mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, mStreamType,
                    mDurationHint);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                mAudioFocusCounter++;
            }
            return result;
        } else {
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        }
    }

    /**
     * Posted after the delay; it rechecks the counter so a request made during the delay keeps
     * focus instead of losing it.
     */
    private Runnable mDelayedAbandonFocusTask = new Runnable() {
        @Override
        public void run() {
            if (mAudioFocusCounter == 0) {
                Logger.d(TAG, "abandonAudioFocus");
                mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
            }
        }
    };

    private void abandonAudioFocus() {
        // Calls beyond the number of granted requests are ignored, so the counter never goes
        // negative.
        if (mAudioFocusCounter > 0) {
            --mAudioFocusCounter;
            if (mAudioFocusCounter == 0) {
                if (mDelayedAbandonFocusTime > 0) {
                    NativeEnv.postDelayed(mDelayedAbandonFocusTask, mDelayedAbandonFocusTime);
                } else {
                    mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
                }
            }
        }
    }

    /**
     * Resets the counter to zero before releasing, so a pending delayed task that runs afterwards
     * finds zero and releases again harmlessly.
     */
    protected void abandonAllAudioFocus() {
        if (mAudioFocusCounter > 0) {
            mAudioFocusCounter = 0;
            mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);
        }
    }

    protected void appendContentToTTSText(String content) {
        mAppendTailText = content;
    }

    /**
     * init replaces this listener with its own, so a value set here before init is overwritten.
     */
    protected void setOnAudioFocusChangeListener(
            AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener) {
        mOnAudioFocusChangeListener = onAudioFocusChangeListener;
    }

    /**
     * 丢失音频焦点后按策略处理
     */
    private void onFocusLoss() {
        // Strategy 0 stops all playback; strategy 1 ducks both players to half the stored volume,
        // e.g. 0.8 becomes 0.4, while the stored values stay unchanged so onFocusGain can restore
        // them; the AudioTrack is not ducked.
        if (mFocusLossStrategy == 0) {
            forceStop();
        } else if (mFocusLossStrategy == 1) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(mLeftVolume / 2, mRightVolume / 2);
            }
            if (mBackgroundMediaPlayer != null) {
                mBackgroundMediaPlayer.setVolume(mLeftVolume / 2, mRightVolume / 2);
            }
        }
    }

    /**
     * 重新获取音频焦点后处理策略
     */
    private void onFocusGain() {
        // Only the ducking strategy needs undoing; after a strategy 0 stop nothing is restarted.
        if (mFocusLossStrategy == 1) {
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
            }
            if (mBackgroundMediaPlayer != null) {
                mBackgroundMediaPlayer.setVolume(mLeftVolume, mRightVolume);
            }
        }
    }

    /**
     * 初始化
     * 
     * @param audioManager 声音管理器
     */
    public void init(AudioManager audioManager, int streamType) {
        // Runs once; repeated calls are ignored until cleanup clears the initialized flag.
        if (!mInited) {
            mAudioManager = audioManager;
            mStreamType = streamType;
            mFocusLossStrategy = 0;
            int rateInHz = 16000; // 采样频率
            int channelConfig = AudioFormat.CHANNEL_OUT_MONO; // 单声道
            int audioFormat = AudioFormat.ENCODING_PCM_16BIT; // 16位片段
            // The track buffer is three times the platform minimum for 16 kHz mono 16-bit, but at
            // least 8000 bytes; a minimum of 1280 gives 3840, so 8000 is used.
            mBufferSize = AudioTrack.getMinBufferSize(rateInHz, channelConfig, audioFormat);
            try {
                // If construction fails the track stays null and play returns without output.
                mAudioTrack = new AudioTrack(mStreamType, rateInHz, channelConfig, audioFormat,
                        Math.max(mBufferSize * 3, 8000), AudioTrack.MODE_STREAM);
            } catch (Exception e) {
            }
            mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // All three gain kinds restore volume and all three loss kinds apply the loss
                    // strategy; other codes are ignored.
                    switch (focusChange) {
                        case AudioManager.AUDIOFOCUS_GAIN:
                            onFocusGain();
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                            onFocusGain();
                            break;
                        case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                            onFocusGain();
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS:
                            onFocusLoss();
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            onFocusLoss();
                            break;
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                            onFocusLoss();
                            break;
                    }
                }
            };
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(mStreamType);
            mMediaPlayer.setVolume(mLeftVolume, mRightVolume);
            // Completion wakes the blocked playSound caller and returns the focus reference taken
            // for that sound.
            mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    synchronized (mSynObject) {
                        if (!mNotifyThread) {
                            mSynObject.notifyAll();
                            mNotifyThread = true;
                            mIsTTSPlayingCompleted = true;
                        }
                    }
                    abandonAudioFocus();
                }
            };
            // Returning true marks the error as handled; the waiter is woken and focus returned
            // just as on completion.
            mOnErrorListener = new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    synchronized (mSynObject) {
                        if (!mNotifyThread) {
                            mSynObject.notifyAll();
                            mNotifyThread = true;
                            mIsTTSPlayingCompleted = true;
                        }
                    }
                    abandonAudioFocus();
                    return true;
                }
            };
            
          //实例化MediaPlayer对象
            mBackgroundMediaPlayer = new MediaPlayer();
            //监听是否准备完毕
            mBackgroundMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Clearing the flag first lets a new background sound be requested even when a
					// force stop skips starting this one.
					mBackgroundSoundPrepared = false;
					if (TTSManager.isForceStop()) {
	                    return;
	                }
					mp.start();
				}
			});
            
            mBackgroundMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Gives back the focus reference and clears the preparing flag so a later
					// background sound is accepted.
					abandonAudioFocus();
					mBackgroundSoundPrepared = false;
					return false;
				}
			});
            
            mBackgroundMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					abandonAudioFocus();
				}
			});
            mNeedPlaySound = true;
            mNotifyThread = true;
            mInited = true;
        }
    }

    // 清除和释放资源
    protected void cleanup() {
        if (mInited) {
            // Cleared first so play methods and guarded setters ignore calls made during and after
            // teardown.
            mInited = false;
            // Stops players and wakes any blocked playSound caller before the players are
            // released.
            forceStop();
            if (mAudioTrack != null) {
                mAudioTrack.release();
                mAudioTrack = null;
            }
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                } catch (Exception e) {
                }
            }
            if (mBackgroundMediaPlayer != null) {
                try {
                    mBackgroundMediaPlayer.release();
                    mBackgroundMediaPlayer = null;
                } catch (Exception e) {
                }
            }
        }
    }

    public void setFocusLossStrategy(int focusLossStrategy) {
        mFocusLossStrategy = focusLossStrategy;
    }

    protected boolean isMediaPlaying() {
        // isPlaying can throw on a player in an error or released state; whatever was read before
        // the exception is still used.
        boolean isOddTTSPlaying = false;
        boolean isBackgroundSoundPlaying = false;
        try {
            if (mMediaPlayer != null) {
                isOddTTSPlaying = mMediaPlayer.isPlaying();
            }
            if (mBackgroundMediaPlayer != null) {
                isBackgroundSoundPlaying = mBackgroundMediaPlayer.isPlaying();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (isOddTTSPlaying || isBackgroundSoundPlaying) {
            return true;
        } else {
            return false;
        }
    }

    protected void pausePlay() {
        try {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            }
            if (mBackgroundMediaPlayer != null) {
                if (mBackgroundMediaPlayer.isPlaying()) {
                    mBackgroundMediaPlayer.pause();
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * start is called on both players unconditionally; an exception from the foreground player
     * skips resuming the background one.
     */
    protected void resumePlay() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.start();
            }
            if (mBackgroundMediaPlayer != null) {
                mBackgroundMediaPlayer.start();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否开启请求音频焦点的功能
     * 
     * @param enable true 开启 false 关闭
     */
    public void enableRequestAudioFocus(boolean enable) {
        // Ignored before init, so it must be called after init to take effect.
        if (mInited) {
            mEnableRequestAudioFocus = enable;
        }
    }

    /**
     * 设置请求音频焦点时使用的 durationHint
     * @param durationHint 请求音频焦点的说明
     */
    public void setDurationHint(int durationHint) {
        if (mInited) {
            mDurationHint = durationHint;
        }
    }

    /**
     * 设置声音播放的策略
     * 
     * @param soundPlayingStrategy 1.正常模式，2.通话模式，默认是 1.
     */
    public void setSoundPlayingStrategy(int soundPlayingStrategy) {
        // The mode is only changed when the value differs; a value set before init is stored
        // without changing the mode, and repeating it later does nothing.
        if (mSoundPlayingStrategy != soundPlayingStrategy) {
            mSoundPlayingStrategy = soundPlayingStrategy;
            if (mAudioManager == null) {
                return;
            }
            switch (soundPlayingStrategy) {
                case 1:
                    mAudioManager.setMode(AudioManager.MODE_NORMAL);
                    break;
                case 2:
                    mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    break;
                default:
                    break;
            }
        }
    }

    public int getSoundPlayingStrategy() {
        return mSoundPlayingStrategy;
    }

    public void setDelayedAbandonAudioFocusTime(long delayedAbandonFocusTime) {
        mDelayedAbandonFocusTime = delayedAbandonFocusTime;
    }

    // 是否使用 AudioTrack 播放
    private static boolean mAudioTrackModel = false;

    private native void nativePlayTTSText(long handle, String text);

    /**
     * Before init the setter does nothing and the getter reports 100.
     */
    public void setTTSVolume(int volume) {
        if (mInited) {
            nativeSetTTSVolume(mHandle, volume);
        }
    }

    public int getTTSVolume() {
        if (mInited) {
            return nativeGetTTSVolume(mHandle);
        }
        return 100;
    }

    /**
     * Not gated on init; the handle exists from construction.
     */
    public void setTTSPitchRelative(int semitone) {
        nativeSetTTSPitchRelative(mHandle, semitone);
    }

    public void enlargeTTSAmplitude(float multiple) {
        nativeEnlargeTTSAmplitude(mHandle, multiple);
    }

    /**
     * Only accepted after init; each play call applies the new stream type to its player and to
     * focus requests, while the AudioTrack keeps the type given at init.
     */
    public void setStreamType(int streamType) {
        if (mMediaPlayer != null) {
            mStreamType = streamType;
        }
    }

    /**
     * Only accepted after init; the flag is static and so shared by every instance.
     */
    public void enablePlayWithAudioTrack(boolean enable) {
        if (mMediaPlayer != null) {
            mAudioTrackModel = enable;
            nativeEnablePlayWithAudioTrack(mHandle, enable);
        }
    }

    public void enableCallbackTTSStream(boolean enable) {
        nativeEnableCallbackTTSStream(mHandle, enable);
    }

    public boolean isCallbackTTSStreamEnabled() {
        return nativeIsCallbackTTSStreamEnabled(mHandle);
    }

    private static native long nativeAlloc(TTSPlayer thiz, boolean isShared);

    private static native void nativeSetTTSVolume(long handle, int volume);

    private static native int nativeGetTTSVolume(long handle);

    private static native void nativeSetTTSPitchRelative(long handle, int semitone);

    private static native void nativeEnlargeTTSAmplitude(long handle, float multiple);

    private static native void nativeEnablePlayWithAudioTrack(long handle, boolean enable);

    private static native void nativeEnableCallbackTTSStream(long handle, boolean enable);

    private static native boolean nativeIsCallbackTTSStreamEnabled(long handle);

	private static native void nativeSetTTSStreamDataChangeListener(long handle,
			TTSManager.TTSStreamDataChangeListener listener);
	
}
