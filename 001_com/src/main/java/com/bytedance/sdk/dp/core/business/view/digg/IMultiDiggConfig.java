package com.bytedance.sdk.dp.core.business.view.digg;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 快速连点配置
 */
public interface IMultiDiggConfig {

    /**
     * 多击支持例如持续发送连点时间间隔
     */
    long DEFAULT_CHANGE_INTERVAL = 500;

    /**
     * 点赞时风格轮询的 SP 配置
     */
    SharedPreferences getSharedPreference();

    /**
     * @return 是否支持多击
     */
    boolean isMultiDiggEnable();

    /**
     * @return 是否支持多击震动
     */
    boolean isMultiDiggHaptic();

    /**
     * 初始化本地缺省的快速连点资源，包括 splash、number、description
     *
     * @param splashList         splash 资源
     * @param numberMap          number 资源
     * @param descriptionnIconMap description 资源
     */
    void initDefaultResources(@NonNull List<Integer> splashList,
                              @NonNull Map<Integer, Integer> numberMap, @NonNull Map<Integer, Integer> descriptionnIconMap);

    /**
     * 解压缩 zip 包到目录下
     *
     * @param zipFile 待解压的 zip 包
     * @param resDir  资源目录
     */
    void unzipFileToDir(File zipFile, File resDir);

    /**
     * 下载文件
     *
     * @param url      文件url
     * @param fileName 文件名称
     * @param savePath 保存路径
     * @return result
     */
    boolean downloadFile(String url, String fileName, String savePath);

    /**
     * 播放音效
     *
     * @param resId 音效 id
     */
    void playSound(int resId);

    /**
     * 是否 音效循环播放
     */
    boolean isSoundConstantOn();

    /**
     * 停止 音效循环播放
     */
    void stopSoundConstant();

    /**
     * 多击支持例如持续发送连点时间间隔
     */
    long getChangeInterval();

}
