/*
 * Sets up the video engine and drives it for feed playback and preloading. A static initializer
 * registers the SDK environment (context, app id, name, region) when the class loads. initVideo
 * then sets app info, the data loader's cache settings and an event listener the first time it is
 * called. newPlayer and every preload overload call initVideo first, so the engine is configured
 * lazily on first use. Preloads either queue a URL task keyed by file hash, or turn the feed's raw
 * JSON into a VideoModel through convert2VM and report results through IPreloadCallback.
 * Cancellation and cache-size lookups derive the same file hash or VideoModel again from the feed.
 */
package com.bytedance.sdk.dp.core.vod;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.dp.core.DevInfo;
import com.bytedance.sdk.dp.core.vod.player.TTPlayerNetwork;
import com.bytedance.sdk.dp.model.Feed;
import com.bytedance.sdk.dp.model.VideoM;
import com.bytedance.sdk.dp.model.VideoUrl;
import com.bytedance.sdk.dp.utils.FileUtil;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.StackTraceInfoHelper;
import com.bytedance.sdk.dp.utils.ToolUtils;
import com.pandora.common.env.Env;
import com.ss.ttvideoengine.DataLoaderHelper;
import com.ss.ttvideoengine.IPreLoaderItemCallBackListener;
import com.ss.ttvideoengine.PreLoaderItemCallBackInfo;
import com.ss.ttvideoengine.PreloaderVideoModelItem;
import com.ss.ttvideoengine.Resolution;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.log.VideoEventListener;
import com.ss.ttvideoengine.log.VideoEventManager;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.model.VideoRef;
import com.ss.ttvideoengine.utils.TTVideoEngineLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class DPVodManager {
    private static final String TAG = "DPVodManager";

    /**
     * Created on the first getInstance call; the class holds no per-instance state, so the
     * instance mainly serves as the lock for the synchronized initVideo.
     */
    private static DPVodManager sInstance;
    /**
     * Checked first in initVideo and set only at its end, so every later call returns at once; a
     * caught failure in the app-info or data-loader step does not stop the flag being set.
     */
    private static AtomicBoolean sHasInit = new AtomicBoolean(false);

    static {
        // Runs when the class loads, so the environment is registered before getInstance,
        // initVideo or any static helper can run.
        initVodLicense();
    }

    /**
     * Double-checked creation: the unsynchronized null test skips locking once the instance
     * exists, and the second test inside the lock stops two racing threads from each creating one.
     */
    public static DPVodManager getInstance() {
        if (sInstance == null) {
            synchronized (DPVodManager.class) {
                if (sInstance == null) {
                    sInstance = new DPVodManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized on the single instance, so concurrent first calls run one at a time; the second
     * caller sees the flag and returns without configuring again.
     */
    public synchronized void initVideo() {
        if (sHasInit.get()) {
            return;
        }

        if (DevInfo.sIsDebug) {
            TTVideoEngineLog.turnOn(1, 1);
        }

        try {
            Map<String, Object> infoMap = new HashMap<>();
            // Integer.valueOf throws on a non-numeric or out-of-int-range id, for example
            // 5000000000, which does pass getAppID's Long check; the catch below then logs it and
            // the engine gets no app info.
            infoMap.put("appid", Integer.valueOf(DevInfo.sAppId));
            infoMap.put("appname", ToolUtils.getAppName());
            infoMap.put("appchannel", "default_channel");
            infoMap.put("appversion", ToolUtils.getVersionName());
            TTVideoEngine.setAppInfo(InnerManager.getContext(), infoMap);
        } catch (Throwable e) {
            LG.e(TAG, "DPVod init error1: ", e);
        }
        try {
            // data loader: cache dir and size limits
            TTVideoEngine.setStringValue(0,
                    FileUtil.getVideoCache(InnerManager.getContext()).getAbsolutePath());
            // 200 * 1024 * 1024 = 209,715,200 bytes; all four values are set before
            // startDataLoader is called.
            TTVideoEngine.setIntValue(1,
                    200 * 1024 * 1024);
            TTVideoEngine.setIntValue(3,
                    151000);
            TTVideoEngine.setIntValue(2,
                    151000);
            TTVideoEngine.startDataLoader(InnerManager.getContext());
        } catch (Throwable e) {
            // Logged only; init goes on to register the event listener and set the flag.
            LG.e(TAG, "DPVod init error2", e);
        }
        // Registered once per process because of the init flag; onEventV2 ignores its string.
        VideoEventManager.instance.setListener(new VideoEventListener() {
            @Override
            public void onEvent() {
                // drain pending events without handling them
                VideoEventManager.instance.popAllEvents();
            }

            @Override
            public void onEventV2(String s) {
            }
        });
        sHasInit.set(true);
        LG.d(TAG, "DPVod init success");
    }

    /**
     * Public, so it can also be called again after the static initializer has already run it at
     * class load.
     */
    public static void initVodLicense() {
        Env.setupSDKEnv(new Env.SdkContextEnv() {
            @Override
            public Context getApplicationContext() {
                return InnerManager.getContext();
            }

            @Override
            public Thread.UncaughtExceptionHandler getUncaughtExceptionHandler() {
                return new Thread.UncaughtExceptionHandler() {
                    @Override
                    public void uncaughtException(Thread t, Throwable e) {
                        LG.e("InitPlayerTool", "error:", e);
                    }
                };
            }

            @Override
            public String getAppID() {
                // Long.parseLong is used only to validate; for example "12a" raises
                // IllegalArgumentException with the current stack attached, and on success the
                // unparsed string is returned.
                String appIdStr = DevInfo.sAppId;
                try {
                    Long.parseLong(appIdStr);
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("DPVodManager: AppId parsing failed, AppId = " + appIdStr + "\n" + StackTraceInfoHelper.getStackTraceInfo());
                }
                return DevInfo.sAppId;
            }

            @Override
            public String getAppName() {
                return ToolUtils.getAppName();
            }

            @Override
            public String getAppRegion() {
                return "china";
            }

            @Override
            public String getLicenseDir() {
                return "";
            }

            @Override
            public String getLicenseFileName() {
                return "";
            }
        });
    }

    /**
     * Each call builds a new engine that the caller owns and must release; it is always
     * preconfigured for SuperHigh resolution and looping.
     */
    public static TTVideoEngine newPlayer() {
        // 确保播放器已经加载
        getInstance().initVideo();
        TTVideoEngine player = new TTVideoEngine(InnerManager.getContext(), 0);
        player.configResolution(Resolution.SuperHigh);
        player.setIntOption(4, 2);
        player.setIntOption(7, 1);
        player.setIntOption(216, 1);
        player.setIntOption(204, 1);

        // Looping makes a feed video restart by itself instead of stopping at completion.
        player.setLooping(true);

        player.setIntOption(160, 1);

        player.setIntOption(21, 1);

        // Each player gets its own TTPlayerNetwork instance as its network client.
        player.setNetworkClient(new TTPlayerNetwork());
        player.setSubTag("feedcoop");

        return player;
    }

    // region -- preload video
    public static void preload(String fileHash, String videoId, String videoUrl, long size) {
        // 确保播放器已经加载
        getInstance().initVideo();
        // No null or size checks here, unlike the Feed overload; the task is keyed by fileHash,
        // the value cancelPreload(String) later takes.
        TTVideoEngine.addTask(fileHash, videoId, videoUrl, size);
    }

    public static void preload(Feed data, long size) {
        // Same as the three-argument form with no callback, so outcomes are not reported.
        preload(data, size, null);
    }

    public static void preload(final Feed data, final long size, final IPreloadCallback<Feed> callback) {
        // A null feed or a size of 0 or less queues nothing and never invokes the callback.
        if (data == null || size <= 0) {
            return;
        }

        // 确保播放器已经加载
        getInstance().initVideo();
        try {
            if (data.getVideo() != null) {
                // Only the first URL is used; an empty list throws here, the outer catch swallows
                // it, and nothing is queued.
                VideoUrl videoUrl = data.getVideo().getVideoUrls().get(0);
                TTVideoEngine.addTask(videoUrl.getFileHash(),
                        data.getVideoId(),
                        videoUrl.getUrl(),
                        size);
                // The plain-URL path never calls the callback, even when one is passed.
                return;
            }

            // A feed with neither a plain video nor a model is ignored silently.
            if (data.getVideoModel() == null) {
                return;
            }
            VideoModel it = convert2VM(data);
            if (it == null) {
                return;
            }

            // Requests size bytes at SuperHigh resolution; the callback below may lower that once
            // the fetched model is known.
            PreloaderVideoModelItem preloadItem = new PreloaderVideoModelItem(it,
                    Resolution.SuperHigh,
                    size,
                    false);
            preloadItem.setCallBackListener(new IPreLoaderItemCallBackListener() {
                @Override
                public void preloadItemInfo(PreLoaderItemCallBackInfo preloadInfo) {
                    if (preloadInfo == null) {
                        return;
                    }
                    VideoModel vm = preloadInfo.fetchVideoModel;
                    int key = preloadInfo.getKey();
                    LG.d(TAG, "preload status: " + key + "， " + (vm == null ? "VMNULL" : vm.getJsonInfo()));
                    // Keys 4, 2, 3 and 5 are handled as resolution switch, success, failure and
                    // cancel respectively; every other key is ignored.
                    switch (key) {
                        // begin to switch resolution
                        case 4:
                            if (vm == null) {
                                return;
                            }
                            // Picks the engine's default resolution for the fetched model,
                            // starting from SuperHigh, and stores it on the item before data
                            // loading continues.
                            preloadItem.mResolution = TTVideoEngine.findDefaultResolution(preloadInfo.fetchVideoModel, Resolution.SuperHigh);
                            break;
                        case 2:
                            LG.d(TAG, "preload success");
                            String taskKey = null;
                            String taskVideoId = null;
                            String taskPath = null;
                            DataLoaderHelper.DataLoaderTaskProgressInfo taskInfo = preloadInfo.preloadDataInfo;
                            // Without progress info the callback still fires, but with null key,
                            // video id and path.
                            if (taskInfo != null) {
                                taskKey = taskInfo.mKey;
                                taskVideoId = taskInfo.mVideoId;
                                taskPath = taskInfo.mLocalFilePath;
                                long taskMediaSize = taskInfo.mMediaSize;
                                long taskCacheSize = taskInfo.mCacheSizeFromZero;
                                LG.d(TAG, "preload success2: " + taskVideoId + ", " + taskKey + ", " + taskPath + ", " + taskMediaSize + ", " + taskCacheSize + ", ");
                            }
                            if (callback != null) {
                                callback.onSuccess(data, taskKey, taskVideoId, taskPath);
                            }
                            break;
                        case 3:
                            LG.d(TAG, "preload failed");
                            if (callback != null) {
                                callback.onFailure(data);
                            }
                            break;
                        // A cancel is reported through onFailure just like a failure; it then
                        // falls into default, which only breaks.
                        case 5:
                            LG.d(TAG, "preload canceled");
                            if (callback != null) {
                                callback.onFailure(data);
                            }
                        default:
                            break;
                    }
                }
            });
            // Any exception while building or queuing the item is swallowed, and the callback is
            // never invoked.
            TTVideoEngine.addTask(preloadItem);
        } catch (Throwable ignore) {
        }
    }

    /**
     * There is no null check on data: a null makes getOriginal throw inside convert2VM, which
     * returns null, so the method just returns.
     */
    public static void preload(final VideoM data, final long size, final IPreloadCallback<VideoM> callback) {
        if (size <= 0) {
            return;
        }

        // 确保播放器已经加载
        getInstance().initVideo();
        try {
            VideoModel it = convert2VM(data);
            if (it == null) {
                return;
            }

            PreloaderVideoModelItem preloadItem = new PreloaderVideoModelItem(it,
                    Resolution.SuperHigh,
                    size,
                    false);

            preloadItem.setCallBackListener(new IPreLoaderItemCallBackListener() {
                @Override
                public void preloadItemInfo(PreLoaderItemCallBackInfo preloadInfo) {
                    if (preloadInfo == null) {
                        return;
                    }
                    VideoModel vm = preloadInfo.fetchVideoModel;
                    int key = preloadInfo.getKey();
                    LG.d(TAG, "preload status: " + key + "， " + (vm == null ? "VMNULL" : vm.getJsonInfo()));
                    switch (key) {
                        // begin to switch resolution
                        case 4:
                            if (vm == null) {
                                return;
                            }
                            // Same resolution selection as the Feed overload, applied to this
                            // item.
                            preloadItem.mResolution = TTVideoEngine.findDefaultResolution(preloadInfo.fetchVideoModel, Resolution.SuperHigh);
                            break;
                        case 2:
                            LG.d(TAG, "preload success");
                            String taskKey = null;
                            String taskVideoId = null;
                            String taskPath = null;
                            DataLoaderHelper.DataLoaderTaskProgressInfo taskInfo = preloadInfo.preloadDataInfo;
                            if (taskInfo != null) {
                                taskKey = taskInfo.mKey;
                                taskVideoId = taskInfo.mVideoId;
                                taskPath = taskInfo.mLocalFilePath;
                                long taskMediaSize = taskInfo.mMediaSize;
                                long taskCacheSize = taskInfo.mCacheSizeFromZero;
                                LG.d(TAG, "preload success2: " + taskVideoId + ", " + taskKey + ", " + taskPath + ", " + taskMediaSize + ", " + taskCacheSize + ", ");
                            }
                            if (callback != null) {
                                callback.onSuccess(data, taskKey, taskVideoId, taskPath);
                            }
                            break;
                        case 3:
                            LG.d(TAG, "preload failed");
                            if (callback != null) {
                                callback.onFailure(data);
                            }
                            break;
                        case 5:
                            LG.d(TAG, "preload canceled");
                            if (callback != null) {
                                callback.onFailure(data);
                            }
                        default:
                            break;
                    }
                }
            });

            TTVideoEngine.addTask(preloadItem);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Implemented by callers of the Feed and VideoM preload overloads; onFailure covers both
     * failed and canceled tasks, and onSuccess's strings may be null.
     */
    public interface IPreloadCallback<T> {
        void onSuccess(T feed, String taskKey, String taskVideoId, String taskPath);

        void onFailure(T feed);
    }

    public static void cancelPreload(String md5) {
        // A null or empty hash is skipped rather than passed to the engine.
        if (!TextUtils.isEmpty(md5)) {
            TTVideoEngine.cancelPreloadTask(md5);
        }
    }

    /**
     * Checks the plain video first and the model second, the same order preload uses, so it
     * derives the same key preload used.
     */
    public static void cancelPreload(Feed feed) {
        if (feed == null) {
            return;
        }

        if (feed.getVideo() != null) {
            try {
                // The first URL's file hash is the key that preload passed to addTask.
                String md5 = feed.getVideo().getVideoUrls().get(0).getFileHash();
                TTVideoEngine.cancelPreloadTask(md5);
            } catch (Throwable ignore) {
            }
            return;
        }

        if (feed.getVideoModel() != null) {
            try {
                JSONObject jsonContent = feed.getVideoModel().getOriginal();
                if (jsonContent != null) {
                    // Reads video_list.video_1.file_hash from the raw JSON; if either object is
                    // missing it returns without cancelling anything.
                    JSONObject videoList = JSON.getJsonObject(jsonContent, "video_list");
                    if (videoList == null) {
                        return;
                    }
                    JSONObject object = JSON.getJsonObject(videoList, "video_1");
                    if (object == null) {
                        return;
                    }
                    String fileHash = JSON.getString(object, "file_hash");
                    // Goes through the string overload, so a missing or empty hash is skipped.
                    DPVodManager.cancelPreload(fileHash);
                }
            } catch (Throwable ignore) {
            }
            return;
        }
    }

    public static void cancelAllPreload() {
        TTVideoEngine.cancelAllPreloadTasks();
    }
    // endregion

    public static VideoModel convert2VM(Feed data) {
        // data must be non-null; each caller in this class checks it first or lets its own catch
        // absorb the exception.
        if (data.getVideoModel() != null) {
            return convert2VM(data.getVideoModel());
        }
        return null;
    }

    public static VideoModel convert2VM(VideoM video) {
        try {
            // The raw JSON is parsed into a VideoRef and wrapped in a fresh VideoModel; any parse
            // error is logged and yields null instead of being thrown.
            VideoRef ref = new VideoRef();
            ref.extractFields(video.getOriginal());
            VideoModel vm = new VideoModel();
            vm.setVideoRef(ref);
            return vm;
        } catch (Throwable e) {
            LG.d(TAG, "convert2VM error: ", e);
            return null;
        }
    }

    /**
     * Returns 0 for a null feed, a feed without a model (plain-URL feeds included), a failed
     * conversion or any thrown exception; it does not call initVideo.
     */
    public static long getCacheSize(Feed data) {
        try {
            if (data == null || data.getVideoModel() == null) {
                return 0;
            }
            VideoModel vm = convert2VM(data);
            if (vm == null) {
                return 0;
            }
            // Looks up the cached bytes at SuperHigh, the resolution the Feed preload starts from.
            return TTVideoEngine.getCacheFileSize(vm, Resolution.SuperHigh);
        } catch (Throwable e) {
            return 0;
        }
    }
}
