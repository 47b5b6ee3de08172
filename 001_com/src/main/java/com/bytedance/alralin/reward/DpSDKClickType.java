/*
 * Enum of four click types, each carrying a fixed int code from 1 to 4, read back through value().
 */
package com.bytedance.alralin.reward;

public enum DpSDKClickType {

    DRAW_VIDEO(1),
    NEWS(2),
    GRID_VIDEO(3),
    DRAMA(4);
    /**
     * The initializer to 0 is always overwritten by the constructor, so no constant ever reports
     * 0.
     */
    private int value = 0;

    private DpSDKClickType(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
