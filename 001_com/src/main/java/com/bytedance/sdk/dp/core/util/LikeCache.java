/*
 * Keeps like, favor and read flags for numeric item ids in memory as bit sets, and saves them to a
 * cache file so they outlast the process. The singleton's constructor starts a background load of
 * that file into sLikes. Each add or remove changes one bit through Status and then calls
 * refreshCache. refreshCache writes the whole map to disk on the executor and queues extra writes
 * for changes that arrive while a write is running. Pending like requests are tracked in a
 * separate map that lives in memory only.
 */
package com.bytedance.sdk.dp.core.util;

import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.sdk.dp.utils.FileUtil;
import com.bytedance.sdk.dp.utils.IOUtil;
import com.bytedance.sdk.dp.utils.InnerManager;
import com.bytedance.sdk.dp.utils.JSON;
import com.bytedance.sdk.dp.utils.LG;
import com.bytedance.sdk.dp.utils.thread.TTExecutor;
import com.bytedance.sdk.dp.utils.thread.TTRunnable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

public class LikeCache {

    private static final String TAG = "LikeCache";
    /**
     * volatile is required so that the double-checked locking in inst() never hands out a partly
     * built instance.
     */
    private static volatile LikeCache sInstance;

    /**
     * Written as the decimal text prefix of the file. loadCache reads exactly three characters for
     * it, so the value must stay three digits long.
     */
    private static final int VERSION = 100;

    /**
     * These are bit positions, not masks: like is bit value 2, favor is 4 and read is 8. An item
     * that is liked and read stores 2|8 = 10.
     */
    private static final int STATUS_LIKE = 1;
    private static final int STATUS_FAVOR = 2;
    private static final int STATUS_READ = 3;

    /**
     * Keyed by the decimal id string and never written to the file.
     */
    private final Map<String, Boolean> sRequestMap = new ConcurrentHashMap<>();
    /**
     * Maps the decimal id string to its status bit set. Entries whose value drops to 0 stay in
     * memory but are skipped when the file is written.
     */
    private final Map<String, Integer> sLikes = new ConcurrentHashMap<>();
    private final File mFile;

    private final AtomicBoolean mRefreshing = new AtomicBoolean(false);

    /**
     * Counts refresh requests that arrive while a write is running. After each write, one mark is
     * used up and triggers another write.
     */
    private final AtomicInteger mTaskMark = new AtomicInteger();

    /**
     * Only the first call builds the instance, and that also starts the file load.
     */
    public static LikeCache inst() {
        if (sInstance == null) {
            synchronized (LikeCache.class) {
                if (sInstance == null) {
                    sInstance = new LikeCache();
                }
            }
        }

        return sInstance;
    }

    private LikeCache() {
        mFile = new File(
                FileUtil.getCacheRoot(InnerManager.getContext()),
                "like_status.cache"
        );

        // Loading begins as soon as the first caller obtains the instance.
        init();
    }

    private void init() {
        // The load runs off the caller's thread, so queries made before it finishes see no stored
        // status.
        TTExecutor.get().executeDefaultTask(new TTRunnable() {
            @Override
            public void run() {
                // A missing file just means nothing has been saved yet.
                if (mFile == null || !mFile.exists()) {
                    LG.d(TAG, "like cache init error: file null");
                    return;
                }

                loadCache();
            }
        });
    }

    private void loadCache() {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(mFile);
            // file content: Base64 of a 3-digit version prefix followed by a JSON array of "id_status"
            byte[] dec = Base64.decode(FileUtil.read(fis), Base64.DEFAULT);
            String data = new String(dec);
            // Fewer than three characters leaves no room for the version prefix.
            if (TextUtils.isEmpty(data) || data.length() < 3) {
                LG.d(TAG, "like cache load1");
                return;
            }

            // For example, the decoded text 100["42_2"] gives version 100 and json ["42_2"]. A
            // non-numeric prefix throws, and the outer catch logs it.
            int version = Integer.parseInt(data.substring(0, 3));
            String json = data.substring(3);
            if (TextUtils.isEmpty(json)) {
                LG.d(TAG, "like cache load2");
                return;
            }

            LG.d(TAG, "like cache: " + json);

            // A mismatched version discards the whole file, and the next write replaces it.
            if (version != VERSION) {
                return;
            }

            JSONArray array = JSON.buildArr(json);
            if (array == null || array.length() == 0) {
                return;
            }

            int count = 0;
            for (int i = 0; i < array.length(); i++) {
                try {
                    // For example, "42_10" gives id "42" and status 10, meaning like plus read.
                    // Any parts after the second are ignored.
                    String[] parts = array.getString(i).split("_");
                    if (parts == null || parts.length < 2) {
                        continue;
                    }

                    String id = parts[0];
                    int status  = Integer.parseInt(parts[1]);
                    if (TextUtils.isEmpty(id) || status <= 0) {
                        continue;
                    }

                    sLikes.put(id, status);

                    count++;
                    // count is incremented after each put, so at most 5001 entries are loaded.
                    // Writing has no such limit.
                    if (count > 5000) {
                        break;
                    }
                } catch (Throwable throwable) {

                }
            }
        } catch (Throwable throwable) {
            LG.d(TAG, "like cache init error: ", throwable);
        } finally {
            IOUtil.closeIOQuietly(fis);
        }
    }

    /**
     * If a write is in progress, this only records a pending mark, resetting a negative counter to
     * 0 first, and schedules nothing.
     */
    private void refreshCache() {
        if (mRefreshing.get()) {
            if (mTaskMark.get() < 0) {
                mTaskMark.set(0);
            }

            mTaskMark.incrementAndGet();
            return;
        }

        TTExecutor.get().executeDefaultTask(new TTRunnable() {
            @Override
            public void run() {
                // A task that starts while another is still writing returns without writing.
                if (mRefreshing.get()) {
                    return;
                }

                mRefreshing.set(true);
                doRefreshTask();
                mRefreshing.set(false);

                // Changes made during the write have to reach disk. For example, three calls
                // during one write leave the mark at 3, which leads to three further writes one
                // after another.
                if (mTaskMark.get() > 0) {
                    mTaskMark.decrementAndGet();
                    refreshCache();
                }
            }
        });
    }

    private void doRefreshTask() {
        FileWriter fw = null;

        try {
            // With an empty map the existing file is left untouched; with only zero statuses below,
            // the file is deleted.
            if (sLikes.isEmpty()) {
                return;
            }

            JSONArray arr = JSON.buildArr();
            for (Map.Entry<String, Integer> entry : sLikes.entrySet()) {
                if (entry == null) {
                    continue;
                }

                String id = entry.getKey();
                int status = entry.getValue();
                if (!TextUtils.isEmpty(id) && status > 0) {
                    arr.put(id + "_" + status);
                }
            }

            String enc = null;
            if (arr.length() > 0) {
                String json = arr.toString();
                // The three-digit version is prepended to the JSON text and the result is
                // Base64-encoded, e.g. 100["42_2"]. getBytes and loadCache's new String both use
                // the platform default charset.
                byte[] dec = (VERSION + json).getBytes();
                enc = Base64.encodeToString(dec, Base64.DEFAULT);
            }

            if (TextUtils.isEmpty(enc)) {
                mFile.delete();
                return;
            }

            if (!mFile.exists()) {
                mFile.createNewFile();
            }
            // FileWriter replaces the file's earlier contents with the new snapshot.
            fw = new FileWriter(mFile);
            fw.write(enc);
            fw.flush();
        } catch (Throwable throwable) {
            LG.d(TAG, "like cache refresh error: ", throwable);
        } finally {
            IOUtil.closeIOQuietly(fw);
        }
    }

    /**
     * Ids of zero or below are ignored by every public method. A positive id is keyed as its
     * decimal string, e.g. 42 becomes "42".
     */
    public void addRead(long id) {
        if (id <= 0) {
            return;
        }

        statusChanged(true, String.valueOf(id), STATUS_READ);
    }

    public void removeRead(long id) {
        if (id <= 0) {
            return;
        }

        statusChanged(false, String.valueOf(id), STATUS_READ);
    }

    public boolean isRead(long id) {
        if (id <= 0) {
            return false;
        }

        return containsStatus(String.valueOf(id), STATUS_READ);
    }

    public void addFavor(long id) {
        if (id <= 0) {
            return;
        }

        statusChanged(true, String.valueOf(id), STATUS_FAVOR);
    }

    public void removeFavor(long id) {
        if (id <= 0) {
            return;
        }

        statusChanged(false, String.valueOf(id), STATUS_FAVOR);
    }

    public boolean isFavor(long id) {
        if (id <= 0) {
            return false;
        }

        return containsStatus(String.valueOf(id), STATUS_FAVOR);
    }

    public void addLike(long id) {
        if (id <= 0) {
            return;
        }

        statusChanged(true, String.valueOf(id), STATUS_LIKE);
    }

    public void removeLike(long id) {
        if (id <= 0) {
            return;
        }

        statusChanged(false, String.valueOf(id), STATUS_LIKE);
    }

    public boolean isLike(long id) {
        if (id <= 0) {
            return false;
        }

        return containsStatus(String.valueOf(id), STATUS_LIKE);
    }

    /**
     * Kept only in memory and independent of the like bit, so removeLike does not clear it.
     */
    public void addLikeReq(long id) {
        if (id <= 0) {
            return;
        }

        sRequestMap.put("" + id, true);
    }

    public boolean hasLikeReq(long id) {
        if (id <= 0) {
            return false;
        }

        Boolean result = sRequestMap.get("" + id);
        // An id that was never added, or has been removed, gives false.
        return result != null && result;
    }

    public void removeLikeReq(long id) {
        if (id <= 0) {
            return;
        }

        sRequestMap.remove("" + id);
    }

    /**
     * Adding creates an entry at 0 if needed and sets the bit. Removing touches only ids already
     * present and clears the bit, so 10 with like removed becomes 8. Both paths trigger a disk
     * write even when the bit was already in the requested state.
     */
    private void statusChanged(boolean add, String id, int flag) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        try {
            if (add) {
                if (!sLikes.containsKey(id)) {
                    sLikes.put(id, 0);
                }

                int oldStatus = sLikes.get(id);
                int newStatus = Status.add(oldStatus, flag);
                sLikes.put(id, newStatus);

                refreshCache();
            } else {
                if (sLikes.containsKey(id)) {
                    int oldStatus = sLikes.get(id);
                    int newStatus = Status.remove(oldStatus, flag);
                    sLikes.put(id, newStatus);

                    refreshCache();
                }
            }
        } catch (Throwable throwable) {

        }
    }

    /**
     * Returns false for an empty or unknown id, and also if the lookup throws.
     */
    private boolean containsStatus(String id, int flag) {
        try {
            if (TextUtils.isEmpty(id)) {
                return false;
            }

            if (!sLikes.containsKey(id)) {
                return false;
            }

            return Status.contain(sLikes.get(id), flag);
        } catch (Throwable throwable) {
            return false;
        }
    }

    // each status is stored as the bit at position "flag"
    public static final class Status {
        /**
         * Sets the bit with OR, e.g. add(8, 1) = 10. Java masks the shift count to five bits, so a
         * flag of 32 would act like 0.
         */
        public static int add(int status, int newStatus) {
            int oldStatus = status;
            oldStatus |= 1 << newStatus;

            return oldStatus;
        }

        /**
         * Clears the bit, e.g. remove(10, 1) = 8. Removing a bit that is not set leaves the value
         * unchanged.
         */
        public static int remove(int status, int oldStatus) {
            int newStatus = status;
            newStatus &= ~(1 << oldStatus);

            return newStatus;
        }

        /**
         * For example, contain(10, 3) is true because bit value 8 is set.
         */
        public static boolean contain(int status, int newStatus) {
            return ((status & (1 << newStatus)) != 0);
        }
    }
}
