/*
 * Drives a native preload manager through a long handle that the constructor gets from _create
 * with an IMediaLoadMDL handler. The constructor first loads the library through PreloadLoader,
 * and if that fails the handle stays 0. Every public method checks the handle, and when it is 0 it
 * returns without native work, with getters giving fixed fallbacks. Otherwise each method forwards
 * its arguments, with the handle first, to a matching private native method.
 */
package com.bytedance.vcloud.preload;

import android.util.Log;

public class MediaLoadManager {
    /**
     * Zero means there is no native manager. It is assigned only in the constructor and guards
     * every public method.
     */
    private long nativeHandle = 0;
    /**
     * start sets this true and stop sets it false, each only when a handle exists and only after
     * the native call returns.
     */
    private boolean mRunning = false;

    public MediaLoadManager(IMediaLoadMDL handler) {
        PreloadLoader.loadLibrary();
        // loadLibrary catches its own errors, so the loaded flag is the only sign of failure.
        // Returning here leaves nativeHandle at 0.
        if (!PreloadLoader.loaded) {
            Log.i("MediaLoadManager", "load library fail.");
            return;
        }
        // If _create itself returns 0, the object behaves exactly as if the library had failed to
        // load.
        nativeHandle = _create(handler);
    }

    /**
     * Without a native manager this call is ignored and mRunning stays false.
     */
    public void start(){
        if (nativeHandle == 0) {
            return;
        }
        _start(nativeHandle);
        mRunning = true;
    }

    public void stop() {
        if (nativeHandle == 0) {
            return;
        }
        _stop(nativeHandle);
        mRunning = false;
    }

    public void setProbeType(int probe_type) {
        if (nativeHandle == 0) {
            return;
        }
        _setProbeType(nativeHandle, probe_type);
    }

    /**
     * Returns 0 when no native manager exists.
     */
    public int getProbeType() {
        if (nativeHandle == 0) {
            return 0;
        }
        return _getProbeType(nativeHandle);
    }

    public void setIntervalMs(int time_ms) {
        if (nativeHandle == 0) {
            return;
        }
        _setIntervalMS(nativeHandle, time_ms);
    }

    /**
     * Without a native manager this reports 500 instead of calling native code.
     */
    public int getIntervalMs() {
        if (nativeHandle == 0) {
            return 500;
        }
        return _getIntervalMS(nativeHandle);
    }

    public void setPlayTaskProgress(float progLevel) {
        if (nativeHandle == 0) {
            return;
        }
        _setPlayTaskProgress(nativeHandle, progLevel);
    }

    /**
     * Without a native manager this reports 1.0f.
     */
    public float getPlayTaskProgress() {
        if (nativeHandle == 0) {
            return 1.0f;
        }
        return _getPlayTaskProgress(nativeHandle);
    }

    /**
     * The task object itself is passed to native code together with the handle.
     */
    public void addPlayTask(MediaLoadTask taskInfo) {
        if (nativeHandle == 0) {
            return;
        }
        _addPlayTask(nativeHandle, taskInfo);
    }

    public void stopPlayTask(MediaLoadTask taskInfo) {
        if (nativeHandle == 0) {
            return;
        }
        _stopPlayTask(nativeHandle, taskInfo);
    }

    /**
     * This class keeps no Java-side list of media. The media object and sceneId go to native code
     * unchanged.
     */
    public void addMedia(IMediaLoadMedia media, String sceneId) {
        if (nativeHandle == 0) {
            return;
        }
        _addMedia(nativeHandle, media, sceneId);
    }

    public void removeMedia(IMediaLoadMedia media, String sceneId) {
        if (nativeHandle == 0) {
            return;
        }
        _removeMedia(nativeHandle, media, sceneId);
    }

    /**
     * filterKey and type are not checked here, and native code decides which media they match.
     */
    public void removeAllMedia(String filterKey, int type) {
        if (nativeHandle == 0) {
            return;
        }
        _removeAllMedia(nativeHandle, filterKey, type);
    }

    public void setLoadStrategy(IMediaLoadStrategy supplier) {
        if (nativeHandle == 0) {
            return;
        }
        _setLoadStrategy(nativeHandle, supplier);
    }

    /**
     * Returns null when no native manager exists, even after setLoadStrategy was called, so
     * callers must allow for null.
     */
    public IMediaLoadStrategy getLoadStrategy() {
        if (nativeHandle == 0) {
            return null;
        }
        return _getLoadStrategy(nativeHandle);
    }

    public void setStateSupplier(IMediaLoadStateSupplier supplier) {
        if (nativeHandle == 0) {
            return;
        }
        _setStateSupplier(nativeHandle, supplier);
    }

    public void reportPlayerStall() {
        if (nativeHandle == 0) {
            return;
        }
        _playerStall(nativeHandle);
    }

    /**
     * Progress and failure reports are keyed by a file key string and do nothing when no native
     * manager exists.
     */
    public void reportLoadProgress(String file_key, int loadByteSize) {
        if (nativeHandle == 0) {
            return;
        }
        _loadProgress(nativeHandle, file_key, loadByteSize);
    }

    public void reportLoadFail(String file_key, int err_code) {
        if (nativeHandle == 0) {
            return;
        }
        _loadFail(nativeHandle, file_key, err_code);
    }

    /**
     * No range check is made on flag or value before they reach native code.
     */
    public void setIntValue(int flag, int value) {
        if (nativeHandle == 0) {
            return;
        }
        _setIntValue(nativeHandle, flag, value);
    }

    public void updatePreloadTaskMedia(String sceneId, String first_play_key) {
        if (nativeHandle == 0) {
            return;
        }
        _updatePreloadTaskMedia(nativeHandle, sceneId, first_play_key);
    }

    /**
     * Scenes are named by strings, and this class does not enforce creating a scene before moving
     * to it or destroying it.
     */
    public void createScene(String scenario) {
        if (nativeHandle == 0) {
            return;
        }
        _createScene(nativeHandle, scenario);
    }

    public void destroyScene(String scenario) {
        if (nativeHandle == 0) {
            return;
        }
        _destroyScene(nativeHandle, scenario);
    }

    public void moveToScene(String scenario) {
        if (nativeHandle == 0) {
            return;
        }
        _moveToScene(nativeHandle, scenario);
    }

    // native method
    private native long _create(IMediaLoadMDL handler);
    /**
     * Each native method takes the handle returned by _create as its first argument.
     */
    private native void _start(long self_nativeHandle);
    private native void _stop(long self_nativeHandle);

    private native void _setIntValue(long self_nativeHandle, int flag, int value);
    private native void _setProbeType(long self_nativeHandle, int probe_type);
    private native int _getProbeType(long self_nativeHandle);
    private native void _setPlayTaskProgress(long self_nativeHandle, float progLevel);
    private native float _getPlayTaskProgress(long self_nativeHandle);
    private native void _setIntervalMS(long self_nativeHandle, int time_ms);
    private native int _getIntervalMS(long self_nativeHandle);

    private native void _setLoadStrategy(long self_nativeHandle, IMediaLoadStrategy supplier);
    private native IMediaLoadStrategy _getLoadStrategy(long self_nativeHandle);
    private native void _setStateSupplier(long self_nativeHandle, IMediaLoadStateSupplier supplier);

    private native void _addMedia(long self_nativeHandle, IMediaLoadMedia media, String sceneId);
    private native void _removeMedia(long self_nativeHandle, IMediaLoadMedia media, String sceneId);
    private native void _removeAllMedia(long self_nativeHandle, String filterKey, int type);

    private native void _addPlayTask(long self_nativeHandle, MediaLoadTask taskInfo);
    private native void _stopPlayTask(long self_nativeHandle, MediaLoadTask taskInfo);

    private native void _playerStall(long self_nativeHandle);

    private native void _loadProgress(long self_nativeHandle, String file_key, int loadByteSize);
    private native void _loadFail(long self_nativeHandle, String file_key, int errCode);

    private native void _updatePreloadTaskMedia(long self_nativeHandle, String sceneId, String first_play_key);

    private native void _createScene(long self_nativeHandle, String scenario);
    private native void _destroyScene(long self_nativeHandle, String sceneId);
    private native void _moveToScene(long self_nativeHandle, String scenario);
}
