// Stand-in for the video player SDK (outside code): the video resolutions.
package com.ss.ttvideoengine;

public enum Resolution {
    Standard, High, SuperHigh, ExtremelyHigh
}
