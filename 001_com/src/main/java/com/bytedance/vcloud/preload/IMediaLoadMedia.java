/*
 * Describes one media item for preloading: its urls, file key, play source id, and settable file
 * and downloaded sizes.
 */
package com.bytedance.vcloud.preload;

import java.util.List;

public interface IMediaLoadMedia {

    public List<String> getUrls();

    public void setFileSize(long size);

    public long getFileSize();

    public String getFileKey();

    public String getPlaySourceId();

    public void setDownloadSize(long size);

    public long getDownloadSize();
}
