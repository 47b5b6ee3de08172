// Stand-in for the video player SDK (outside code): the sample-aspect-ratio callback.
package com.ss.ttvideoengine;

public interface SARChangeListener {
    void onSARChanged(int num, int den);
}
