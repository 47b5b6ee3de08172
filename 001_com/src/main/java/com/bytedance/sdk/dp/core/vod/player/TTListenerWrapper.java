/*
 * Empty base type that merges the engine's aspect-ratio and playback listener interfaces, so one
 * object can implement both.
 */
package com.bytedance.sdk.dp.core.vod.player;

import com.ss.ttvideoengine.SARChangeListener;
import com.ss.ttvideoengine.VideoEngineListener;

abstract class TTListenerWrapper implements SARChangeListener, VideoEngineListener {
}
