/*
 * Holds one app-wide audio focus request for media playback and passes focus changes on to
 * registered listeners. requestFocus asks the system for focus (an AudioFocusRequest on API 26+,
 * the stream-based call below that) and records whether focus is held; abandonFocus releases it.
 * onAudioFocusChange notifies listeners for each kind of change. It tracks whether the last loss
 * was transient or a duck, and a later gain calls onGain only after one of those. A permanent loss
 * calls onLoss and then abandons focus, so a fresh requestFocus is needed afterwards.
 */
package com.bytedance.sdk.dp.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    private static volatile AudioFocusManager instance = null;

    /**
     * The system service is looked up once, from InnerManager's context, when the singleton is
     * created.
     */
    private final AudioManager audioManager = (AudioManager) InnerManager.getContext().getSystemService(Context.AUDIO_SERVICE);

    /**
     * True after AUDIOFOCUS_LOSS_TRANSIENT until the next gain or permanent loss clears it.
     */
    private boolean wasTransientLoss = false;
    /**
     * Set by a duck or by a delayed grant, so that the eventual gain calls onGain.
     */
    private boolean wasDucked = false;
    /**
     * Copy-on-write iteration uses a snapshot, so a listener may add or remove listeners inside a
     * callback without a ConcurrentModificationException.
     */
    private final List<AudioFocusListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Guards against repeated requests and abandons. It is cleared by abandonFocus, which a
     * permanent loss also calls.
     */
    private boolean hasFocus = false;

    private AudioFocusManager() {
    }

    public static AudioFocusManager getInstance() {
        if (instance == null) {
            synchronized (AudioFocusManager.class) {
                if (instance == null) {
                    instance = new AudioFocusManager();
                }
            }
        }
        return instance;
    }

    public void addListener(AudioFocusListener listener) {
        // Duplicates, judged by equals, are ignored. A null can be added, but the notify loops
        // skip nulls.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AudioFocusListener listener) {
        // Null is ignored; removing a listener that is not registered does nothing.
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public void requestFocus() {
        // Returns without asking the system again while focus is recorded as held.
        if (hasFocus) {
            return;
        }
        LG.d("AudioUtils", "Request audio focus");
        int res = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // setAcceptsDelayedFocusGain(true) lets the system answer AUDIOFOCUS_REQUEST_DELAYED
            // and grant focus later through onAudioFocusChange.
            AudioFocusRequest audioFocusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(
                                    new AudioAttributes.Builder()
                                            .setUsage(AudioAttributes.USAGE_MEDIA)
                                            .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                                            .build())
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(this)
                            .build();
            res = audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            res = audioManager.requestAudioFocus(
                    this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        synchronized (this) {
            // A delayed grant is marked like a duck, so the AUDIOFOCUS_GAIN that arrives later
            // calls onGain on the listeners.
            if (res == AudioManager.AUDIOFOCUS_REQUEST_DELAYED) {
                wasDucked = true;
            }
            // Held only when the request did not fail.
            hasFocus = res != AudioManager.AUDIOFOCUS_REQUEST_FAILED;
        }
    }

    public void abandonFocus() {
        if (!hasFocus) {
            return;
        }
        LG.d("AudioUtils", "Abandon audio focus");
        audioManager.abandonAudioFocus(this);
        synchronized (this) {
            hasFocus = false;
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // One iterator per call is enough, because each case below walks it only once.
        Iterator<AudioFocusListener> iterator = listeners.iterator();
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // A gain with no earlier transient loss or duck, such as an immediate grant, only
                // logs and calls no listener.
                if (wasTransientLoss || wasDucked) {
                    while (iterator.hasNext()) {
                        // Each listener call is wrapped separately, so one throwing listener does
                        // not stop the rest from being notified.
                        try {
                            AudioFocusListener listener = iterator.next();
                            if (listener != null) {
                                listener.onGain();
                            }
                        } catch (Throwable throwable) {
                            //no-op
                        }
                    }
                    synchronized (this) {
                        wasTransientLoss = false;
                        wasDucked = false;
                    }
                }
                LG.d("AudioUtils", "AUDIOFOCUS_GAIN");
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                while (iterator.hasNext()) {
                    try {
                        AudioFocusListener listener = iterator.next();
                        if (listener != null) {
                            listener.onLoss();
                        }
                    } catch (Throwable throwable) {
                        //no-op
                    }
                }
                synchronized (this) {
                    wasTransientLoss = false;
                    wasDucked = false;
                }
                // Runs after the listeners and flag resets; it clears hasFocus so the next
                // requestFocus goes to the system again.
                abandonFocus();
                LG.d("AudioUtils", "AUDIOFOCUS_LOSS");
                break;

            // Ducking notifies listeners and records the duck, so the later gain notifies onGain.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                while (iterator.hasNext()) {
                    try {
                        AudioFocusListener listener = iterator.next();
                        if (listener != null) {
                            listener.onDuck();
                        }
                    } catch (Throwable throwable) {
                        //no-op
                    }
                }
                synchronized (this) {
                    wasDucked = true;
                }
                LG.d("AudioUtils", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                while (iterator.hasNext()) {
                    try {
                        AudioFocusListener listener = iterator.next();
                        if (listener != null) {
                            listener.onTransientLoss();
                        }
                    } catch (Throwable throwable) {
                        //no-op
                    }
                }
                synchronized (this) {
                    // A transient loss replaces any earlier duck state, so the next gain is
                    // treated as a return from the transient loss.
                    wasTransientLoss = true;
                    wasDucked = false;
                }
                LG.d("AudioUtils", "AUDIOFOCUS_LOSS_TRANSIENT");
                break;
            // Any other change code is ignored, and no flags change.
            default:
                break;
        }
    }


    public interface AudioFocusListener {
        void onGain();

        void onLoss();

        void onTransientLoss();

        void onDuck();
    }
}
