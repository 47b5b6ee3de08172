/*
 * Holds one load job: the media, start offset and priority are set at construction. The load size,
 * progress and status fields start at zero and are public, so any holder may write them. toString
 * builds a multi-line description for logging.
 */
package com.bytedance.vcloud.preload;

public class MediaLoadTask{
    public IMediaLoadMedia media = null;
    public long loadByteSize = 0;
    public long startOffset = 0;
    public int priority = 0;
    public float loadProgress = 0.0f;
    public int status = 0;

    public MediaLoadTask(IMediaLoadMedia media, long start_offset, int priority) {
        this.media = media;
        this.startOffset = start_offset;
        this.priority = priority;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n MediaLoadTask: \n");
        if (media != null) {
            sb.append("file_key: ").append(media.getFileKey()).append("\n");
            sb.append("playsourceid: ").append(media.getPlaySourceId()).append("\n");
            // The url line is skipped when getUrls returns null, and the list that gets printed
            // comes from a second call to getUrls.
            if (media.getUrls() != null) {
                sb.append("urls: ").append(media.getUrls().toString()).append("\n");
            }
        }
        sb.append("mLoadByteSize: ").append(loadByteSize).append("\n");
        sb.append("mPriority: ").append(priority).append("\n");
        sb.append("mLoadProgress: ").append(loadProgress).append("\n");
        sb.append("mStatus: ").append(status).append("\n");
        return sb.toString();
    }
}
