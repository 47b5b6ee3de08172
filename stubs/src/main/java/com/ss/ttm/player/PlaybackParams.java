// Stand-in for the video player SDK (outside code): the play speed.
package com.ss.ttm.player;

public class PlaybackParams {
    private float mSpeed = 1.0f;

    public PlaybackParams setSpeed(float speed) {
        mSpeed = speed;
        return this;
    }

    public float getSpeed() {
        return mSpeed;
    }
}
