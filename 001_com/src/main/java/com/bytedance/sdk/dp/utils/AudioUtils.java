/*
 * Manages the app's audio focus as a singleton, requesting focus for media playback and relaying
 * the system's focus changes to registered listeners. Focus changes arrive in onAudioFocusChange,
 * which calls the matching listener method and updates two flags remembering a transient loss or a
 * delayed grant. Those flags decide whether a later gain is passed on. hasAudioFocus makes
 * repeated requests or abandons no-ops until the state changes. It also mutes or unmutes the music
 * stream on request.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioUtils implements AudioManager.OnAudioFocusChangeListener {

    private static final String TAG = "AudioUtils";
    private static volatile AudioUtils sInstance = null;
    private final AudioManager mAudioManager;
    /**
     * lossTransient and gainDelayed record that focus is expected back; a later AUDIOFOCUS_GAIN
     * reaches listeners only when one of them is set.
     */
    private boolean lossTransient = false;
    private boolean gainDelayed = false;
    private final List<IAudioFocusChangeListener> mFocusListeners = new CopyOnWriteArrayList<>();
    private boolean hasAudioFocus = false;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static AudioUtils getInstance() {
        if (sInstance == null) {
            synchronized (AudioUtils.class) {
                if (sInstance == null) {
                    sInstance = new AudioUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Uses the context from InnerManager, so that context must be available before the first
     * getInstance call.
     */
    private AudioUtils() {
        Context context = InnerManager.getContext();
        mAudioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
    }

    public void addFocusChangeListener(IAudioFocusChangeListener listener) {
        // A listener already in the list is not added again; null is not rejected here, but
        // dispatch skips null entries.
        if (!mFocusListeners.contains(listener)) {
            mFocusListeners.add(listener);
        }
    }

    public void removeFocusChangeListener(IAudioFocusChangeListener listener) {
        if (listener != null) {
            mFocusListeners.remove(listener);
        }
    }

    /**
     * Returns at once while focus is held, so a second request is not sent to the system.
     */
    public void requestAudioFocus() {
        if (hasAudioFocus) {
            return;
        }
        LG.d(TAG, "Request audio focus");
        int result;
        // On API 26 and above the request says playback is movie-type media and accepts a delayed
        // grant, so the system may answer later instead of failing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            result = mAudioManager.requestAudioFocus(new AudioFocusRequest
                    .Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                            .build())
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this)
                    .build());
        } else {
            result = mAudioManager.requestAudioFocus(this
                    , AudioManager.STREAM_MUSIC
                    , AudioManager.AUDIOFOCUS_GAIN);
        }
        // Both a granted and a delayed result count as holding focus; only FAILED leaves
        // hasAudioFocus false, so a later call can try again.
        synchronized (this) {
            if (result == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                gainDelayed = true;
            }
            hasAudioFocus = result != AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }
    }

    /**
     * Skips the system call when focus is not held, so repeated abandons do nothing.
     */
    public void abandonAudioFocus() {
        if (!hasAudioFocus) {
            return;
        }
        LG.d(TAG, "Abandon audio focus");
        mAudioManager.abandonAudioFocus(this);
        synchronized (this) {
            hasAudioFocus = false;
        }
    }

    /**
     * The copy-on-write list's iterator works on a snapshot, so listeners may change the list
     * during dispatch; each listener call is wrapped so one that throws does not stop the rest.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        Iterator<IAudioFocusChangeListener> iterator = mFocusListeners.iterator();
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // A gain with no pending transient loss or delayed grant, such as after only a
                // duck, is logged but not passed to listeners.
                if (lossTransient || gainDelayed) {
                    while (iterator.hasNext()) {
                        try {
                            IAudioFocusChangeListener next = iterator.next();
                            if (next != null) {
                                next.gain();
                            }
                        } catch (Throwable e) {
                            // no-op
                        }
                    }
                    synchronized (this) {
                        lossTransient = false;
                        gainDelayed = false;
                    }
                }
                LG.d(TAG, "AUDIOFOCUS_GAIN");
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                while (iterator.hasNext()) {
                    try {
                        IAudioFocusChangeListener next = iterator.next();
                        if (next != null) {
                            next.loss();
                        }
                    } catch (Throwable e) {
                        // no-op
                    }
                }
                synchronized (this) {
                    lossTransient = false;
                    gainDelayed = false;
                }
                // After a permanent loss, focus is abandoned and hasAudioFocus cleared, so the
                // next requestAudioFocus asks the system again.
                abandonAudioFocus();
                LG.d(TAG, "AUDIOFOCUS_LOSS");
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                while (iterator.hasNext()) {
                    try {
                        IAudioFocusChangeListener next = iterator.next();
                        if (next != null) {
                            next.lossTransient();
                        }
                    } catch (Throwable e) {
                        // no-op
                    }
                }
                synchronized (this) {
                    // Marks focus as coming back, so the next AUDIOFOCUS_GAIN calls gain on every
                    // listener and then clears the flag.
                    lossTransient = true;
                    gainDelayed = false;
                }
                LG.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                break;
            // Ducking changes neither flag, so the gain that follows it reaches listeners only if
            // an earlier transient loss or delayed grant is still pending.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                while (iterator.hasNext()) {
                    try {
                        IAudioFocusChangeListener next = iterator.next();
                        if (next != null) {
                            next.lossTransientCanDuck();
                        }
                    } catch (Throwable e) {
                        // no-op
                    }
                }
                LG.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;
            default:
                break;
        }
    }

    /**
     * Each method matches one focus-change constant: duck, transient loss, permanent loss, and
     * regained focus.
     */
    public interface IAudioFocusChangeListener {
        void lossTransientCanDuck();

        void lossTransient();

        void loss();

        void gain();
    }

    /**
     * Changes the global music stream. On API 23 and above it uses adjustStreamVolume with
     * ADJUST_MUTE or ADJUST_UNMUTE and flags 0, so no volume UI appears; older releases use
     * setStreamMute.
     */
    public void setStreamMute(Context context, boolean isMute) {
        WeakReference<Context> weakReference = new WeakReference<>(context);
        AudioManager manager = (AudioManager) weakReference.get().getSystemService(Context.AUDIO_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                    isMute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        } else {
            manager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
        }
    }
}
